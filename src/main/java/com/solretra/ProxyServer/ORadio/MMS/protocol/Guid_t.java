/*
 * Holds a GUID as a 32-bit value, two 16-bit values and eight byte entries, and compares, prints
 * and randomly fills such values. CmpGuid masks every field before comparing, so only the low 32
 * bits of v1 and the low 8 bits of each v4 entry count. GenerateGuid seeds its random source from
 * newTime. The static constants are the object and stream type GUIDs that Asf_header matches
 * parsed GUIDs against.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.util.Random;

public class Guid_t {

	long v1;

	char v2;

	char v3;

	/**
	 * Always 8 entries; the parameterized constructor copies into this array rather than keeping
	 * the caller's.
	 */
	short[] v4 = new short[8];

	// ********************************** constructor
	//
	//
	//

	public Guid_t() {

	}

	// Parameterized Constructor
	public Guid_t(long v1, char v2, char v3, short[] v4) {
		this.v1 = v1;
		this.v2 = v2;
		this.v3 = v3;

		// The source array must have at least 8 entries; any beyond the eighth are ignored.
		for (int i = 0; i < 8; i++) {
			this.v4[i] = (short) (v4[i] & 0xFFFF);
		}
	}

	// *******************************************************************************************
	// ***********************************************************************************************************
	// *******************************************************************************************

	/**
	 * Returns 1 when both guids are equal, 0 otherwise.
	 */
	static int CmpGuid(Guid_t p_guid1, Guid_t p_guid2) {
		MyDebug.i("", "--");
		/*
		 * This is just to debug the program
		 */
		if (Guid_t.enable_check_print != 0) {
			if((p_guid1.v1 & 0xffffffffL) == (p_guid2.v1 & 0xffffffffL))
			{
				MyDebug.i("", "true-");
			}
			else
			{
				MyDebug.i("", "false{"+(p_guid1.v1 & 0xffffffffL)+"}{"+(p_guid2.v1 & 0xffffffffL)+"}");
			}

			if((p_guid1.v2 & 0xFFFF) == (p_guid2.v2 & 0xFFFF))
			{
				MyDebug.i("", "true-");
			}
			else
			{
				MyDebug.i("", "false-");
			}

			if((p_guid1.v3 & 0xFFFF) == (p_guid2.v3 & 0xFFFF))
			{
				MyDebug.i("", "true-");
			}
			else
			{
				MyDebug.i("", "false-");
			}

			for (int i = 0; i < 8; i++) {
				if((p_guid1.v4[i] & 0xFF) == (p_guid2.v4[i] & 0xFF))
				{
					MyDebug.i("", "true-");
				}
				else
				{
					MyDebug.i("", "false-");
				}
			}

			MyDebug.i("", "--");
		}
		/* End of debugging code */

		if (((p_guid1.v1 & 0xffffffffL) != (p_guid2.v1 & 0xffffffffL))
				|| ((p_guid1.v2 & 0xFFFF) != (p_guid2.v2 & 0xFFFF))
				|| ((p_guid1.v3 & 0xFFFF) != (p_guid2.v3 & 0xFFFF))
				|| ((p_guid1.v4[0] & 0xFF) != (p_guid2.v4[0] & 0xFF))
				|| ((p_guid1.v4[1] & 0xFF) != (p_guid2.v4[1] & 0xFF))
				|| ((p_guid1.v4[2] & 0xFF) != (p_guid2.v4[2] & 0xFF))
				|| ((p_guid1.v4[3] & 0xFF) != (p_guid2.v4[3] & 0xFF))
				|| ((p_guid1.v4[4] & 0xFF) != (p_guid2.v4[4] & 0xFF))
				|| ((p_guid1.v4[5] & 0xFF) != (p_guid2.v4[5] & 0xFF))
				|| ((p_guid1.v4[6] & 0xFF) != (p_guid2.v4[6] & 0xFF))
				|| ((p_guid1.v4[7] & 0xFF) != (p_guid2.v4[7] & 0xFF))) {
			return 0;
		} else {
			return 1;
		}

	}

	/**
	 * Reseeds the shared Random from newTime on every call, then sets v1 to a fixed value and
	 * derives v2, v3 and each v4 entry from scaled random ints; the char and short casts keep only
	 * the low 16 bits.
	 */
	public static void GenerateGuid(Guid_t p_guid) {

		m_random.setSeed(newTime() & (-1L));

		p_guid.v1 = 0xBABAC001;
		p_guid.v2 = (char) ((((long) (m_random.nextInt() << 16)) << 16) / Integer.MAX_VALUE);
		p_guid.v3 = (char) ((((long) (m_random.nextInt() << 16)) << 16) / Integer.MAX_VALUE);
		for (int i = 0; i < 8; i++) {
			p_guid.v4[i] = (short) ((256 * (m_random.nextInt() & (-1L))) / Integer.MAX_VALUE);
		}

	}

	/**
	 * v1, v2 and v3 go to Hex.append with widths 8, 4 and 4, each followed by a dash, then the
	 * eight v4 entries with width 2 each and no dashes between them, every field first masked to
	 * its size.
	 */
	public String PrintIt() {
		StringBuffer sb = new StringBuffer();

		Hex.append(sb, (int)(v1 & 0xFFFFFFFFl), 8);
		sb.append('-');
		Hex.append(sb, (short)(v2 & 0xFFFF), 4);
		sb.append('-');
		Hex.append(sb, (short)(v3 & 0xFFFF), 4);
		sb.append('-');
		Hex.append(sb, (byte)(v4[0] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[1] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[2] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[3] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[4] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[5] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[6] & 0xFF), 2);
		Hex.append(sb, (byte)(v4[7] & 0xFF), 2);

		return sb.substring(0);
	}

	/**
	 * Read and written only inside the synchronized newTime, so concurrent callers never get the
	 * same time.
	 */
	private static long lastTime = Long.MIN_VALUE;

	/**
	 * Returns a strictly increasing time value in 100ns units since the UUID
	 * epoch, with its parts rearranged.
	 */
	public static synchronized long newTime() {
		final long MagicalOffset = 0x01B21DD213814000L;
		final long HundredsOfNanoToMillis = 10000L;
		// 10,000 hundred-nanosecond units make one millisecond.
		long t = System.currentTimeMillis() * HundredsOfNanoToMillis
				+ MagicalOffset;
		// If the clock has not moved past the last value (same millisecond or stepped back),
		// lastTime is bumped by one instead; two calls computing the same t = T return T and T + 1
		// before rearranging.
		if (t > lastTime) {
			lastTime = t;
		} else {
			t = ++lastTime;
		}

		// Bits 0-31 of t move to bits 32-63, bits 32-47 to bits 16-31 and bits 48-59 to bits 0-11,
		// then bit 12 is set.
		long uuidTime = t << 32;
		uuidTime |= ((t & 0x0000FFFF00000000L) >> 16);
		uuidTime |= (t >> 48) & 0x0000000000000FFFL;
		uuidTime |= 0x1000;
		return uuidTime;
	}

	// *******************************************************************************************
	// ***********************************************************************************************************
	// *******************************************************************************************

	static short[] asf_object_header_guid_data4 = { 0xA6, 0xD9, 0x00, 0xAA, 0x00,
			0x62, 0xCE, 0x6C };
	/**
	 * The constructor copies each data4 array, so the constants keep their values if an array is
	 * changed later. v1 values above 0x7FFFFFFF written as int literals, such as 0x8CABDCA1, are
	 * stored sign-extended, and CmpGuid's 32-bit mask still matches them.
	 */
	static final Guid_t asf_object_header_guid = new Guid_t(0x75B22630,
			(char) 0x668E, (char)0x11CF, asf_object_header_guid_data4);

	static short[] asf_object_file_properties_guid_data4 = { 0x8E, 0xE4, 0x00,
			0xC0, 0x0C, 0x20, 0x53, 0x65 };
	static final Guid_t asf_object_file_properties_guid = new Guid_t(0x8CABDCA1,
			(char) 0xA947, (char) 0x11CF, asf_object_file_properties_guid_data4);

	static short[] asf_object_stream_properties_guid_data4 = { 0x8E, 0xE6, 0x00,
			0xC0, 0x0C, 0x20, 0x53, 0x65 };
	static final Guid_t asf_object_stream_properties_guid = new Guid_t(0xB7DC0791L,
			(char) 0xA9B7, (char)0x11CF, asf_object_stream_properties_guid_data4);

	static short[] asf_object_stream_type_audio_data4 = { 0xA8, 0xFD, 0x00, 0x80,
			0x5F, 0x5C, 0x44, 0x2B };
	static final Guid_t asf_object_stream_type_audio = new Guid_t(0xF8699E40L,
			(char) 0x5B4D, (char)0x11CF, asf_object_stream_type_audio_data4);

	static short[] asf_object_stream_type_video_data4 = { 0xA8, 0xFD, 0x00, 0x80,
			0x5F, 0x5C, 0x44, 0x2B };
	/**
	 * Shares v2, v3 and v4 with the audio type, so only v1 tells the two apart.
	 */
	static final Guid_t asf_object_stream_type_video = new Guid_t(0xbc19efc0L,
			(char) 0x5B4D, (char)0x11CF, asf_object_stream_type_video_data4);

	static short[] asf_object_bitrate_properties_guid_data4 = { 0x8D, 0x82, 0x00,
			0x60, 0x97, 0xC9, 0xA2, 0xB2 };
	static final Guid_t asf_object_bitrate_properties_guid = new Guid_t(0x7BF875CE,
			(char) 0x468D, (char)0x11D1, asf_object_bitrate_properties_guid_data4);

	static short[] asf_object_bitrate_mutual_exclusion_guid_data4 = { 0x90, 0x34,
			0x00, 0xA0, 0xC9, 0x03, 0x49, 0xBE };
	static final Guid_t asf_object_bitrate_mutual_exclusion_guid = new Guid_t(
			0xD6E229DCL, (char) 0x35DA, (char)0x11D1,
			asf_object_bitrate_mutual_exclusion_guid_data4);

	static short[] asf_object_extended_stream_properties_guid_data4 = { 0x83, 0x99,
			0xA9, 0x69, 0x52, 0x06, 0x5B, 0x5A };
	static final Guid_t asf_object_extended_stream_properties_guid = new Guid_t(
			0x14E6A5CB, (char) 0xC672, (char)0x4332,
			asf_object_extended_stream_properties_guid_data4);

	static short[] asf_object_header_extension_guid_data4 = { 0x8E, 0xE3, 0x00,
			0xC0, 0x0C, 0x20, 0x53, 0x65 };
	static final Guid_t asf_object_header_extension_guid = new Guid_t(
			0x5FBF03B5, (char) 0xA92E, (char)0x11CF, asf_object_header_extension_guid_data4);

	/*
	 * This is just to debug the program, set to 1 to enable the code
	 */
	static int enable_check_print = 0;

	/**
	 * Shared by every GenerateGuid call, which reseeds it before use.
	 */
	static Random m_random = new Random();

}
