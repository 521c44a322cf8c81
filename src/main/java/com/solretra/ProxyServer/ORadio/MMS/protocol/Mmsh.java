package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.net.URI;

/**
 * MMS over HTTP: one GET with the NSPlayer agent, then the ASF header from the $H chunks and the
 * data packets from the $D chunks, each padded to the packet size. $E ends the stream.
 */
public class Mmsh {

	static final int CHUNK_HEADER = 0x4824; // "$H"
	static final int CHUNK_DATA = 0x4424;   // "$D"
	static final int CHUNK_END = 0x4524;    // "$E"

	Access_t p_access = null;
	int i_handle = -1;
	Asf_header asfh = new Asf_header();

	byte[] p_header = null;
	int i_header = 0;
	int i_pos = 0;

	byte[] p_packet = null;
	int i_packet_length = 0;
	int i_packet_used = 0;
	boolean b_eof = false;

	/**
	 * Returns MMS.SUCCESS once the server answered 200 and the ASF header is read, otherwise -1.
	 */
	int MMSHOpen(Access_t p_access) {
		this.p_access = p_access;
		String host;
		int port;
		String path;
		try {
			URI uri = new URI(new String(p_access.psz_path));
			host = uri.getHost();
			port = uri.getPort() <= 0 ? 80 : uri.getPort();
			path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
			if (uri.getRawQuery() != null)
				path += "?" + uri.getRawQuery();
		} catch (Exception e) {
			MyDebug.e(e);
			return -1;
		}
		if (host == null)
			return -1;

		i_handle = Netio_MMS.net_ConnectTCP(p_access, host, port);
		if (i_handle < 0)
			return -1;

		Guid_t guid = new Guid_t();
		Guid_t.GenerateGuid(guid);
		String req = "GET " + path + " HTTP/1.0\r\n"
				+ "Accept: */*\r\n"
				+ "User-Agent: NSPlayer/7.0.0.1956\r\n"
				+ "Host: " + host + ":" + port + "\r\n"
				+ "Pragma: no-cache,rate=1.000000,stream-time=0,stream-offset=0:0,request-context=1,max-duration=0\r\n"
				+ "Pragma: xClientGUID={" + guid.PrintIt() + "}\r\n"
				+ "Pragma: xPlayStrm=1\r\n"
				+ "Connection: Close\r\n\r\n";
		byte[] b = req.getBytes();
		String line;
		if (Netio_MMS.net_Write(p_access, i_handle, null, b, b.length) != b.length
				|| (line = Netio_MMS.net_Gets(p_access, i_handle, "")) == null
				|| line.split(" ").length < 2 || !line.split(" ")[1].equals("200")) {
			MyDebug.i("mmsh", "no 200 answer");
			MMSHClose(p_access);
			return -1;
		}
		do {
			line = Netio_MMS.net_Gets(p_access, i_handle, "");
			if (line == null) {
				MMSHClose(p_access);
				return -1;
			}
		} while (!line.equals("\r\n"));

		// The header is every $H chunk before the first data packet.
		Chunk_t ck = new Chunk_t();
		int i_ret;
		while ((i_ret = GetChunk(ck)) == 0 && ck.i_type == CHUNK_HEADER) {
			p_header = p_header == null ? new byte[ck.i_data] : Var_buffer_t.realloc(p_header, i_header + ck.i_data);
			System.arraycopy(ck.p_data, 0, p_header, i_header, ck.i_data);
			i_header += ck.i_data;
		}
		if (i_header == 0) {
			MyDebug.i("mmsh", "no header");
			MMSHClose(p_access);
			return -1;
		}
		asfh.asf_HeaderParse(p_header, i_header);
		if (i_ret == 0 && ck.i_type == CHUNK_DATA) {
			p_packet = ck.p_data;
			i_packet_length = ck.i_data;
		} else if (i_ret != 0 || ck.i_type == CHUNK_END) {
			b_eof = true;
		}
		return MMS.SUCCESS;
	}

	/**
	 * Copies the header, then the packets padded to the packet size, until len bytes are given or
	 * the stream ends. Returns the count, or -1 at the end of the stream.
	 */
	int Read(byte[] p_buffer, int i_len, int offset) {
		int i_data = 0;
		while (i_data < i_len) {
			if (i_pos < i_header) {
				int i_copy = Math.min(i_len - i_data, i_header - i_pos);
				System.arraycopy(p_header, i_pos, p_buffer, offset + i_data, i_copy);
				i_pos += i_copy;
				i_data += i_copy;
			} else if (i_packet_used < i_packet_length) {
				int i_copy = Math.min(i_len - i_data, i_packet_length - i_packet_used);
				System.arraycopy(p_packet, i_packet_used, p_buffer, offset + i_data, i_copy);
				i_packet_used += i_copy;
				i_data += i_copy;
			} else if (p_packet != null && i_packet_used < asfh.i_min_data_packet_size) {
				int i_copy = Math.min(i_len - i_data, asfh.i_min_data_packet_size - i_packet_used);
				for (int i = 0; i < i_copy; i++)
					p_buffer[offset + i_data + i] = 0;
				i_packet_used += i_copy;
				i_data += i_copy;
			} else if (b_eof || GetPacket() < 0) {
				break;
			}
		}
		return (i_data == 0 && b_eof) ? -1 : i_data;
	}

	void MMSHClose(Access_t p_access) {
		b_eof = true;
		if (i_handle >= 0)
			Netio_MMS.net_Close(i_handle);
		i_handle = -1;
	}

	/**
	 * Takes the next $D chunk as the current packet; $E or a read error ends the stream.
	 */
	private int GetPacket() {
		Chunk_t ck = new Chunk_t();
		while (GetChunk(ck) == 0) {
			if (ck.i_type == CHUNK_DATA) {
				p_packet = ck.p_data;
				i_packet_length = ck.i_data;
				i_packet_used = 0;
				return 0;
			}
			if (ck.i_type == CHUNK_END)
				break;
		}
		b_eof = true;
		return -1;
	}

	/**
	 * Reads one chunk: "$" and its type, a 16-bit size counting the 8 bytes after it, the sequence,
	 * a 16-bit unknown, the size again, then the data.
	 */
	private int GetChunk(Chunk_t ck) {
		byte[] h = new byte[12];
		if (Netio_MMS.net_Read(p_access, i_handle, h, 0, 12, true) != 12)
			return -1;
		ck.i_type = Mmstu.GetWLE(h, 0);
		ck.i_size = Mmstu.GetWLE(h, 2);
		ck.i_sequence = Mmstu.GetDWLE(h, 4) & 0xFFFFFFFFL;
		ck.i_unknown = Mmstu.GetWLE(h, 8);
		ck.i_size2 = Mmstu.GetWLE(h, 10);
		if ((ck.i_type & 0xFF) != '$' || ck.i_size < 8)
			return -1;
		ck.i_data = ck.i_size - 8;
		ck.p_data = new byte[ck.i_data];
		if (ck.i_data > 0 && Netio_MMS.net_Read(p_access, i_handle, ck.p_data, 0, ck.i_data, true) != ck.i_data)
			return -1;
		return 0;
	}
}
