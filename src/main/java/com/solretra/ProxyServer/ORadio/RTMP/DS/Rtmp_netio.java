/*
 * Keeps process-wide tables of open TCP and UDP entries, keyed by their id as a string. It routes
 * connect, read, write, line-read and close calls to the entry for a given id. Ids from both kinds
 * come from one counter, so an id names at most one entry across the two tables. Callers hold only
 * the int id.
 */
package com.solretra.ProxyServer.ORadio.RTMP.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.util.HashMap;
import java.util.Map;

public class Rtmp_netio {

	/**
	 * Next id to hand out; each successful open in either entry class increments it.
	 */
	static int m_gFd = 1;
	/**
	 * Keys are the decimal id as a string; for example, id 3 is stored under "3".
	 */
	static Map<String, Rtmp_TCPEntries> m_tcp_ds = new HashMap<String, Rtmp_TCPEntries>();
	static Map<String, Rtmp_UDPEntries> m_udp_ds = new HashMap<String, Rtmp_UDPEntries>();

	public static int net_ConnectTCP(String pszhost, int i_port) {

		Rtmp_TCPEntries tcpEntry = new Rtmp_TCPEntries();

		// Connect returns 0 on failure, which is turned into -1 here; only a successful entry is
		// stored.
		int socketid = tcpEntry.Connect(pszhost, i_port);
		if (socketid == 0) {
			MyDebug.i("netio.java",
					"\n\n......................Connection Failed  while open connection to server...............\n\n");
			socketid = -1;

		} else {
			if (m_tcp_ds != null)
				m_tcp_ds.put(socketid + "", tcpEntry);
			else
				socketid = -1;
		}
		return socketid;
	}

	public static int net_GetSockAddress(int fd, char dest_sock_ip_addr[],
			Integer source_sock) {
		Rtmp_TCPEntries t = null;
		Rtmp_UDPEntries u = null;
		if (m_tcp_ds != null){
			
			t = m_tcp_ds.get(fd+ "");
		}
		if (t != null) {
			Integer port = t.player_requestSocket.getPort();
			char[] address = t.player_requestSocket.getRemoteSocketAddress()
					.toString().toCharArray();

		}

		if (m_udp_ds != null)
		{
			u = m_udp_ds.get(fd+ "");
		}
		if (u != null) {
			Integer port = u.player_DatagramSocket.getPort();
			char[] address = u.player_DatagramSocket.getInetAddress().getHostName().toCharArray();

		}

		return 0;
	}

	/**
	 * Closes the entry and removes it from whichever table holds the id; an unknown id does
	 * nothing.
	 */
	public static void net_Close(int fd) {
		Rtmp_TCPEntries t = null;
		Rtmp_UDPEntries u = null;
		if (m_tcp_ds != null)
			
			t = m_tcp_ds.get(fd + "");

		if (t != null) {
			t.Close();
			m_tcp_ds.remove(fd + "");
		}

		if (m_udp_ds != null)
			
			u = m_udp_ds.get(fd + "");
		if (u != null) {
			u.Close();
			m_udp_ds.remove(fd + "");
		}
	}

	/**
	 * Registers the entry even when Open returned -1, under key "-1". A failed Connect is not
	 * reported. The target connect is skipped for an empty address or port 0, or when Open failed.
	 */
	public static int net_OpenUDP(char psz_bind_local_addr[],
			int i_bind_local_port, String psz_target_server_addr,
			int i_target_server_port) {

		Rtmp_UDPEntries udpEntry = new Rtmp_UDPEntries();

		int socketid = udpEntry.Open(psz_bind_local_addr, i_bind_local_port);
		if (socketid != -1 && !"".equals(psz_target_server_addr) && i_target_server_port != 0) {
			udpEntry.Connect(psz_target_server_addr, i_target_server_port);
		}
		if (m_udp_ds != null) {
			m_udp_ds.put(socketid + "", udpEntry);
		} else
			socketid = -1;
		return socketid;
	}

	/**
	 * TCP is checked before UDP. Returns the byte count written, or 0 when the id is unknown or
	 * the write fails.
	 */
	public static int net_Write(int fd, Integer virtual_socket, byte[] p_data,
			int i_data, int offset) {
		Rtmp_TCPEntries tcpEntry = null;
		Rtmp_UDPEntries udpEntry = null;
		int written = 0;

		if (m_tcp_ds != null)
			tcpEntry = m_tcp_ds.get(fd + "");

		if (tcpEntry != null) {
			MyDebug.i("netio", "..trying to send data(TCPEntries)...\n");
			written = tcpEntry.Write(p_data, i_data, offset);
		} else {
			if (m_udp_ds != null)
				udpEntry = m_udp_ds.get(fd + "");
			if (udpEntry != null) {
				MyDebug.i("netio", "..trying to send data(UDPEntries)...\n");
				written = udpEntry.Write(p_data, i_data, offset);
			} else
				written = 0;

		}

		return written;
	}

	/**
	 * Reads one CRLF-terminated line from a TCP entry; returns null for an unknown id or a line
	 * not ending in CRLF.
	 */
	public static String net_Gets(int fd, String extarg) {
		Rtmp_TCPEntries tcpEntry = null;
		tcpEntry = m_tcp_ds.get(fd + "");
		if (tcpEntry != null)
			return tcpEntry.readLine();

		return null;
	}

	/**
	 * Blocks until i_data bytes are read into p_data at offset and returns that count. Returns -1
	 * on end of stream or error, and 0 for an unknown id.
	 */
	public static int net_Read(int fd, byte[] p_data, int offset, int i_data,
			boolean b_retry) {
		int count = 0;
		Rtmp_TCPEntries tcpEntry = null;

		if (m_tcp_ds != null)
			tcpEntry = m_tcp_ds.get(fd + "");

		if (tcpEntry != null) {
			count = tcpEntry.Read_ReqLen_Fully(p_data, offset, i_data);
		} else {
			MyDebug.i("In netio.java ",
					"TCPEntries aret with [" + fd + "] become null");
			count = 0;
		}

		return count;
	}
}
