package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.util.Arrays;

/**
 * Reads the ASF header of a stream: the Header Object and the 50-byte Data Object header, so the
 * next byte on the stream is the first data packet.
 */
public class Asfdec
{
	/**
	 * Size of every data packet, from File Properties; -1 when the header could not be read.
	 */
	static long packetSize = -1;

	static final byte[] asf_header_guid = { 0x30, 0x26, (byte) 0xB2, 0x75, (byte) 0x8E, 0x66, (byte) 0xCF, 0x11,
			(byte) 0xA6, (byte) 0xD9, 0x00, (byte) 0xAA, 0x00, 0x62, (byte) 0xCE, 0x6C };
	static final byte[] file_header_guid = { (byte) 0xA1, (byte) 0xDC, (byte) 0xAB, (byte) 0x8C, 0x47, (byte) 0xA9,
			(byte) 0xCF, 0x11, (byte) 0x8E, (byte) 0xE4, 0x00, (byte) 0xC0, 0x0C, 0x20, 0x53, 0x65 };
	static final byte[] data_header_guid = { 0x36, 0x26, (byte) 0xB2, 0x75, (byte) 0x8E, 0x66, (byte) 0xCF, 0x11,
			(byte) 0xA6, (byte) 0xD9, 0x00, (byte) 0xAA, 0x00, 0x62, (byte) 0xCE, 0x6C };

	/**
	 * Returns 0 with packetSize set, or -1 with packetSize -1 when the stream does not start with
	 * an ASF header, it ends early, or File Properties gives no fixed packet size.
	 */
	public int asf_read_header(AVFormatContext s)
	{
		ByteIOContext pb = s.pb;
		byte[] guid = new byte[16];
		packetSize = -1;

		if (pb.ReadComplete(guid, 0, 16) != 16 || !Arrays.equals(guid, asf_header_guid))
			return -1;
		long size = pb.get_le64();
		if (size < 30 || size > 0x100000)
			return -1;
		// number of header objects and the two reserved bytes, then the objects themselves
		byte[] hdr = new byte[(int) size - 24];
		if (pb.ReadComplete(hdr, 0, hdr.length) != hdr.length)
			return -1;

		long pktsize = -1;
		for (int off = 6; off + 24 <= hdr.length;)
		{
			long objsize = le(hdr, off + 16, 8);
			if (objsize < 24)
				break;
			if (Arrays.equals(Arrays.copyOfRange(hdr, off, off + 16), file_header_guid) && off + 100 <= hdr.length)
			{
				long min_pktsize = le(hdr, off + 92, 4);
				long max_pktsize = le(hdr, off + 96, 4);
				if (min_pktsize == max_pktsize)
					pktsize = min_pktsize;
			}
			off += objsize;
		}

		byte[] data = new byte[50];
		if (pb.ReadComplete(data, 0, 50) != 50 || !Arrays.equals(Arrays.copyOf(data, 16), data_header_guid) || pktsize <= 0)
			return -1;

		packetSize = pktsize;
		MyDebug.i("Asfdec", "header [" + pb.url_ftell() + "] packet size [" + packetSize + "]");
		return 0;
	}

	static long le(byte[] b, int off, int n)
	{
		long v = 0;
		for (int i = n - 1; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xFF);
		return v;
	}
}
