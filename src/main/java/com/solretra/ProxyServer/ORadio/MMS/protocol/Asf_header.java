/*
 * Parses an ASF header from a byte array, then picks which streams to use. asf_HeaderParse walks
 * the header object by object with a Var_buffer_t cursor. It keeps the file size, data packet
 * count and minimum packet size, and fills a 128-slot stream table with each stream's category and
 * bitrate. asf_StreamSelect must run after it, because it reads that table and sets each slot's
 * selected flag. Unless every known stream is wanted, it picks at most one audio and one video
 * stream under an optional bitrate cap.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class Asf_header {

	void asf_HeaderParse(byte[] p_header, int i_header) {
		MyDebug.i("asf_header", "args: i_header" + i_header);

		Var_buffer_t buffer = new Var_buffer_t();
		Guid_t guid = new Guid_t(0, (char) 0, (char) 0, new short[8]);

		i_file_size = 0;
		i_data_packets_count = 0;
		i_min_data_packet_size = 0;
		System.gc();
		// The table is rebuilt on every parse and each slot starts as unknown, unselected, with
		// bitrate -1, so nothing from a previous header survives.
		stream = new Asf_stream[ASF_STREAM_NUMBER_MAX];
		if (stream == null) {
			MyDebug.i("", "Stream***** is null");
		}

		for (int i = 0; i < ASF_STREAM_NUMBER_MAX; i++) { // 128
			stream[i] = new Asf_stream();
			stream[i].i_cat = ASF_STREAM_UNKNOWN;
			stream[i].i_selected = 0;
			stream[i].i_bitrate = -1;
		}

		MyDebug.i("asf_header", "args: i_header" + i_header);
		buffer.var_buffer_initread(p_header, i_header);

		buffer.var_buffer_getguid(guid);

		MyDebug.i("asf_header", "Here we found the gui id as ::>[" + guid.PrintIt() + "]");

		// CmpGuid returns 0 when the guids differ
		if (Guid_t.CmpGuid(guid, Guid_t.asf_object_header_guid) == 0) {
			MyDebug.i("asf_header", " ---------------------ERROR------\n");
		} else {
			MyDebug.i("asf_header", " Here we found the gui id as ::>[" + guid.PrintIt() + "]");
			MyDebug.i("asf_header",
					" Founded gui id is equal to [" + Guid_t.asf_object_header_guid.PrintIt() + "]");
		}

		// The first GUID plus these 14 bytes make 30, which puts the cursor on the first object
		// nested in the header.
		buffer.var_buffer_getmemory(null, 14); // skip rest of the header object
		// Every object starts with a 16-byte GUID and a 64-bit size that includes those 24 bytes,
		// so skipping size minus the bytes already read lands on the next object; the loop stops
		// once var_buffer_readempty reports nonzero.
		do {
			MyDebug.i("asf_header.java", " ---------------------data:" + buffer.i_data + "\n");
			buffer.var_buffer_getguid(guid);
			Uint64_t i_size = buffer.var_buffer_get64();

			MyDebug.i("asf_header.java", "Next guiId is ::>[" + guid.PrintIt() + "]");

			if (Guid_t.CmpGuid(guid, Guid_t.asf_object_file_properties_guid) != 0) {
				MyDebug.i("asf_header", "0 != guid_t.CmpGuid( guid, guid_t.asf_object_file_properties_guid )  case");
				buffer.var_buffer_getmemory(null, 16);
				i_file_size = buffer.var_buffer_get64().longValue();
				buffer.var_buffer_getmemory(null, 8);
				i_data_packets_count = buffer.var_buffer_get64().longValue();
				buffer.var_buffer_getmemory(null, 20 + 4 + 4);
				i_min_data_packet_size = (int) buffer.var_buffer_get32();

				// Bytes read so far are 24 + 16 + 8 + 8 + 8 + 28 + 4 = 96, which is what the
				// subtraction removes; a 104-byte object has its last 8 bytes skipped.
				skipBytes(buffer, i_size.longValue() - 24 - 16 - 8 - 8 - 8 - 8 - 8 - 8 - 4 - 4);
			} else if (Guid_t.CmpGuid(guid, Guid_t.asf_object_header_extension_guid) != 0) {
				MyDebug.i("asf_header", " 0 !=  guid_t.CmpGuid( guid, guid_t.asf_object_header_extension_guid )");
				// Only the fixed 22 bytes are skipped, not the whole object, so the objects nested
				// inside it are read by this same loop like top-level ones.
				buffer.var_buffer_getmemory(null, 22);
			} else if (Guid_t.CmpGuid(guid, Guid_t.asf_object_extended_stream_properties_guid) != 0) {
				MyDebug.i("asf_header",
						" 0 != guid_t.CmpGuid( guid, guid_t.asf_object_extended_stream_properties_guid )");
				MyDebug.i("asf_header", "extended stream properties\n");

				int i_name_count;
				int i_payload_ext_count;
				// 88 is 24 header bytes, 60 skipped bytes and two 2-byte counts. Each name adds 4
				// plus its length, and each payload extension adds 18 + 4 plus its length; one
				// 10-byte name and no extensions gives 102.
				int i_subsize = 88;

				buffer.var_buffer_getmemory(null, 60);

				i_name_count = buffer.var_buffer_get16() & 0xFFFF;
				i_payload_ext_count = buffer.var_buffer_get16() & 0xFFFF;

				for (int i = 0; i < i_name_count; i++) {
					buffer.var_buffer_get16();
					int i_len = buffer.var_buffer_get16() & 0xFFFF;
					buffer.var_buffer_getmemory(null, i_len);
					i_subsize += 4 + i_len;
				}

				for (int i = 0; i < i_payload_ext_count; i++) {
					buffer.var_buffer_getmemory(null, 18);
					int i_len = (int) (buffer.var_buffer_get32() & 0xFFFFFFFF);

					skipBytes(buffer, i_len);

					i_subsize += 22 + i_len;
				}

				MyDebug.i("asf_header", "extended stream properties left=" + (i_size.longValue() - i_subsize) + "\n");
				// When more than 24 bytes remain they are left unread, so the next pass of the
				// loop reads them as an object with its own GUID and size.
				if (((i_size.longValue() - i_subsize) <= 24))
					skipBytes(buffer, i_size.longValue() - i_subsize);

			} else if (Guid_t.CmpGuid(guid, Guid_t.asf_object_stream_properties_guid) != 0) {
				MyDebug.i("asf_header", "0 != guid_t.CmpGuid( guid, guid_t.asf_object_stream_properties_guid )");

				Guid_t stream_type = new Guid_t(0, (char) 0, (char) 0, new short[8]);
				int i_stream_id;

				MyDebug.i("asf_header", "stream properties\n");

				buffer.var_buffer_getguid(stream_type);
				buffer.var_buffer_getmemory(null, 32);

				// Keeping the low 7 bits gives 0 to 127, always a valid index into the 128-slot
				// table; 24 + 16 + 32 + 1 = 73 bytes are consumed by this point, which the skip
				// below subtracts.
				i_stream_id = buffer.var_buffer_get8() & 0x7f & 0xFF;
				MyDebug.i("asf_header",
						" 1---------------------skip:" + (i_size.longValue() - 24 - 32 - 16 - 1) + "\n");

				skipBytes(buffer, i_size.longValue() - 24 - 32 - 16 - 1);

				// Only the video and audio type GUIDs set a category; any other type marks the
				// slot unknown, so asf_StreamSelect passes over it.
				if (Guid_t.CmpGuid(stream_type, Guid_t.asf_object_stream_type_video) != 0) {
					MyDebug.i("asf_header", "\n video stream[" + i_stream_id + "] found\n");

					stream[i_stream_id].i_cat = ASF_STREAM_VIDEO;
				} else if (Guid_t.CmpGuid(stream_type, Guid_t.asf_object_stream_type_audio) != 0) {
					MyDebug.i("asf_header", "\n audio stream[" + i_stream_id + "] found\n");

					stream[i_stream_id].i_cat = ASF_STREAM_AUDIO;
				} else {
					stream[i_stream_id].i_cat = ASF_STREAM_UNKNOWN;
				}
			}

			else if (Guid_t.CmpGuid(guid, Guid_t.asf_object_bitrate_properties_guid) != 0) {
				MyDebug.i("asf_header", "bitrate properties\n");

				{
					short i_stream_id;
					int i_count;

					i_count = buffer.var_buffer_get16();

					i_size.subtract(2);
					while (i_count > 0) {
						// Each record is 6 bytes: a 16-bit value whose low 7 bits are the stream
						// number, then a 32-bit bitrate. The mask keeps the index inside the
						// table, and a later record for the same stream overwrites the earlier
						// bitrate.
						i_stream_id = (short) (buffer.var_buffer_get16() & 0x7f & 0xFF);
						stream[i_stream_id].i_bitrate = (int) (buffer.var_buffer_get32() & 0xFFFFFFFF);
						i_count--;
						i_size.subtract(6);
					}

					MyDebug.i("asf_header",
							" 2---------------------skip:" + (i_size.longValue() - 24) + "\n");

					skipBytes(buffer, i_size.longValue() - 24);
				}
			}

			else {
				MyDebug.i("asf_header", "unknown\n");
				MyDebug.i("asf_header", "3---------------------skip:" + (i_size.longValue() - 24) + "\n");

				skipBytes(buffer, i_size.longValue() - 24);
			}
		} while (buffer.var_buffer_readempty() == 0);

	}

	/**
	 * Counts of zero or below are dropped here, so an object size smaller than the bytes already
	 * read never reaches var_buffer_getmemory as a negative length.
	 */
	private static void skipBytes(Var_buffer_t buffer, long i_count) {
		if (i_count > 0) {
			buffer.var_buffer_getmemory(null, i_count);
		}
	}

	/**
	 * Needs the table built by asf_HeaderParse; this method never selects slot 0, so an i_audio or
	 * i_video of 0 means none of that kind is chosen yet.
	 */
	void asf_StreamSelect(int i_bitrate_max, boolean b_all, boolean b_audio, boolean b_video) {
		int i_audio;
		int i_video;

		i_audio = 0;
		i_video = 0;
		int i_bitrate_total = 0;

		// With b_all every stream of known category is marked, with no cap and without clearing
		// flags set by an earlier call.
		if (b_all) {
			for (int i = 1; i < ASF_STREAM_NUMBER_MAX; i++) {
				if (stream[i].i_cat != ASF_STREAM_UNKNOWN) {
					stream[i].i_selected = 1;
				}
			}
			return;
		}

		for (int i = 0; i < ASF_STREAM_NUMBER_MAX; i++) {
			stream[i].i_selected = 0;
		}

		// A candidate replaces the current pick of its kind in three cases: when none is picked
		// yet; when it has a higher bitrate and the total after the swap stays under the cap (or
		// the cap is 0); or when it has a lower bitrate and the total already exceeds a nonzero
		// cap. With cap 100 and audio streams 1, 2 and 3 at 32, 64 and 128, stream 1 is taken
		// (total 32). Stream 2 replaces it (64 + 32 - 32 = 64 < 100), and stream 3 is refused (128
		// + 64 - 64 = 128).
		for (int i = 1; i < ASF_STREAM_NUMBER_MAX; i++) {
			if (stream[i].i_cat == ASF_STREAM_UNKNOWN) {
				continue;
			} else if ((stream[i].i_cat == ASF_STREAM_AUDIO) && (b_audio)
					&& ((i_audio <= 0) || ((stream[i].i_bitrate > stream[i_audio].i_bitrate)
							&& ((stream[i].i_bitrate + i_bitrate_total - stream[i_audio].i_bitrate < i_bitrate_max)
									|| (i_bitrate_max == 0)))
							|| ((stream[i].i_bitrate < stream[i_audio].i_bitrate) && (i_bitrate_max != 0)
									&& (i_bitrate_total > i_bitrate_max)))) {
				if (i_audio > 0) {
					stream[i_audio].i_selected = 0;
					// Bitrates of -1 or 0 stay out of the running total, which is the sum of the
					// chosen streams' positive bitrates.
					if (stream[i_audio].i_bitrate > 0) {
						i_bitrate_total -= stream[i_audio].i_bitrate;
					}
				}
				MyDebug.i("asfHeader",
						" 1 stream selected [" + i + "] ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				stream[i].i_selected = 1;
				if (stream[i].i_bitrate > 0) {
					i_bitrate_total += stream[i].i_bitrate;
				}
				i_audio = i;
			} else if ((stream[i].i_cat == ASF_STREAM_VIDEO) && (b_video)
					&& ((i_video <= 0) || ((stream[i].i_bitrate > stream[i_video].i_bitrate)
							&& ((stream[i].i_bitrate + i_bitrate_total - stream[i_video].i_bitrate < i_bitrate_max)
									|| (i_bitrate_max == 0)))
							|| ((stream[i].i_bitrate < stream[i_video].i_bitrate) && (i_bitrate_max != 0)
									&& (i_bitrate_total > i_bitrate_max)))) {
				// Same replacement rule as audio, using the one shared running total, so a stream
				// chosen of either kind uses up room under the cap for the other.
				if (i_video > 0) {
					stream[i_video].i_selected = 0;
					if (stream[i_video].i_bitrate > 0) {
						i_bitrate_total -= stream[i_video].i_bitrate;
					}
				}
				MyDebug.i("asfHeader",
						" 2 stream selected [" + i + "] ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

				stream[i].i_selected = 1;
				if (stream[i].i_bitrate > 0) {
					i_bitrate_total += stream[i].i_bitrate;
				}
				i_video = i;
			}
		}

	}

	// VARIABLES
	final static int ASF_STREAM_VIDEO = 1;
	final static int ASF_STREAM_AUDIO = 2;
	/**
	 * Category values for Asf_stream.i_cat; UNKNOWN marks a slot with no stream or an unrecognised
	 * type.
	 */
	final static int ASF_STREAM_UNKNOWN = 0xFFFF;

	/**
	 * Reset to 0 at the start of each parse, then set from the file properties object if one is
	 * found.
	 */
	long i_file_size;
	long i_data_packets_count;
	int i_min_data_packet_size;

	final static int ASF_STREAM_NUMBER_MAX = 128;

	/**
	 * Null until asf_HeaderParse runs; asf_StreamSelect relies on it.
	 */
	Asf_stream stream[] = null;

	final static String GUID_FMT = "%1$8x-%2$4x-%3$4x-%4$2x%5$2x%6$2x%7$2x%8$2x%9$2x%10$2x%11$2x";

}
