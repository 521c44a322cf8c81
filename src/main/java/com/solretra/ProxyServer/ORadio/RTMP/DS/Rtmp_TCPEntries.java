/*
 * Wraps one blocking TCP socket and its input and output streams for the RTMP network layer.
 * Connect opens the socket and takes an id from the shared counter in Rtmp_netio; Write, the Read
 * methods and readLine then use the streams, and Close releases them. Each method reports failure
 * through its return value instead of throwing.
 */
package com.solretra.ProxyServer.ORadio.RTMP.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Rtmp_TCPEntries {
	Socket player_requestSocket = null;
	OutputStream out_Stream = null;
	InputStream input_Stream = null;
	int m_fd;
	/**
	 * Applies only to connecting; no read timeout is set on the socket.
	 */
	private final int SOCKET_TIMEOUT = 5000; // 5sec

	/**
	 * Each resource is closed in its own try block so one failure does not leave the others open;
	 * m_fd becomes -1 afterwards.
	 */
	public void Close() { // close the connection
		try {
			if (player_requestSocket != null) {
				player_requestSocket.close();
				player_requestSocket = null;
			}
		} catch (IOException e) {
			MyDebug.e(e);
		}

		try {
			if (out_Stream != null) {
				out_Stream.close();
				out_Stream = null;
			}

		} catch (IOException e) {
			MyDebug.e(e);
		}

		try {
			if (input_Stream != null) {
				input_Stream.close();
				input_Stream = null;
			}
		} catch (IOException e) {
			MyDebug.e(e);

		}

		m_fd = -1;
	}

	/**
	 * Returns a positive id on success and 0 on any failure. Rtmp_netio treats 0 as failure, which
	 * works because the counter starts at 1.
	 */
	public int Connect(String dstName, int dstPort) { // connecting to server
														// block

		int result = 0;
		try {
			InetAddress inet_add = InetAddress
					.getByName(dstName);

			// Used only to log every address the name resolves to; the connect uses the single
			// address from getByName.
			InetAddress allAddresses[] = InetAddress.getAllByName(dstName);
			if (allAddresses != null && allAddresses.length > 0) {
				for (int c = 0; c < allAddresses.length; c++) {
					MyDebug.i("TCPEntries",
							"Ip address associate with it   [" + allAddresses[c].toString()
									+ "]");

				}

			}

			MyDebug
					.i("TCPEntries", "Connecting to dstname:  [" + inet_add.toString()
							+ "] and dstPort [" + dstPort + "]");
			player_requestSocket = new Socket();

			InetSocketAddress isa_conAdd = new InetSocketAddress(inet_add,
					dstPort);

			MyDebug.i("Connect to Server", "To connect in [5sec");

			// Throws after 5000 ms if the server does not accept the connection.
			player_requestSocket.connect(isa_conAdd, SOCKET_TIMEOUT); // connect
																		// server
																		// takes
																		// sock_timeout
																		// millisec
																		// if
																		// not
																		// reached
																		// throws
																		// exception
		} catch (UnknownHostException e) {
			MyDebug.e(e);

			return result;
		} catch (IOException e) {
			MyDebug.e(e);

			return result;
		}

		if (player_requestSocket != null) {
			try {
				out_Stream = player_requestSocket.getOutputStream();
			} catch (IOException e) {
				MyDebug.e(e);

				return result;
			}
		}

		if (player_requestSocket != null) {
			try {
				input_Stream = player_requestSocket.getInputStream();
			} catch (IOException e) {
				MyDebug.e(e);

				return result;
			}
		}

		if (player_requestSocket != null && out_Stream != null
				&& input_Stream != null) {
			// Ids come from the counter shared with the UDP entries, so TCP and UDP ids do not
			// repeat each other.
			m_fd = Rtmp_netio.m_gFd++;
			result = m_fd;
		}
		return result;
	}

	/**
	 * Argument order is data, length, offset. Returns i_data when the write succeeds, and 0 when
	 * there is no stream or the write fails.
	 */
	public int Write(byte[] p_data, int i_data, int offset) {
		if (out_Stream != null) {
			try {
				MyDebug.i("TCPEntries", "writing data ..\n");
				out_Stream.write(p_data, offset, i_data);
			} catch (IOException e) {
				MyDebug.e(e);
				i_data = 0;
			}
		} else {
			i_data = 0;

		}

		return i_data;

	}

	/**
	 * Does a single read, so it may return fewer than len bytes. Returns -1 at end of stream or on
	 * error, and 0 when not connected.
	 */
	public int Read(byte[] dataholder, int offset, int len) {

		int nTotalRead = 0;
		int nReadCur = -1;
		if (input_Stream != null) {

			try {
				nReadCur = input_Stream.read(dataholder, offset, len);
				if (nReadCur != -1) {
					nTotalRead += nReadCur;
					offset += nReadCur;
					len -= nReadCur;

				} else {
					return -1;
				}

			} catch (IOException e) {
				MyDebug.e(e);
				return -1;
			}

		}

		return nTotalRead;
	}

	/**
	 * Loops until exactly len bytes are in the buffer; for example, len 10 read as 4 then 6
	 * returns 10. End of stream or an error returns -1 with the buffer partly filled, and len 0
	 * returns 0 at once.
	 */
	public int Read_ReqLen_Fully(byte[] dataholder, int offset, int len) {
		int nTotalRead = 0;
		int bytesToRead = len;
		if (input_Stream != null) {
			while (nTotalRead < len) // read exactly len bytes

			{
				int nReadCur = -1;
				try {

					nReadCur = input_Stream
							.read(dataholder, offset, bytesToRead);
					if (nReadCur != -1) {
						nTotalRead += nReadCur;
						offset += nReadCur;
						bytesToRead -= nReadCur;
					} else {
						MyDebug.i("In TcpEntries.java",
								" end of the stream found so BREAK");
						return -1;
					}
				} catch (IOException e) {
					MyDebug.e(e);
					return -1;

				}
			}
			return nTotalRead;
		} else {
			return nTotalRead;
		}
	}

	/**
	 * Reads byte by byte up to a line feed, widening each byte to one char. Returns the line with
	 * its CRLF included, or null for a bare LF, end of stream or an error.
	 */
	public String readLine() {
		if (input_Stream != null) {
			StringBuffer sb = new StringBuffer();
			int c = 0;
			try {
				while (10 != (c = input_Stream.read()) && -1 != c){
					sb.append((char) c);
				}
				// The terminator is appended too, so a line cut off by end of stream ends with
				// (char)-1 and fails the CRLF check.
				sb.append((char) c);
				String s = (sb.toString());
				if (s.endsWith("\r\n"))
					return s;
			} catch (IOException e) {
				MyDebug.e(e);
				return null;
			}
		}
		return null;
	}

}
