/*
 * Wraps one DatagramSocket for the RTMP network layer. Open binds it locally and takes an id from
 * the counter shared with TCP entries, Connect fixes the remote peer, and Write and the Read
 * methods send and receive single datagrams.
 */
package com.solretra.ProxyServer.ORadio.RTMP.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

class Rtmp_UDPEntries {
	DatagramSocket player_DatagramSocket = null;
	int m_fd;

	/**
	 * Returns the new id, or -1 if the local address cannot be resolved or bound.
	 */
	public int Open(char psz_bind_local_addr[], int i_bind_local_port) {

		try {

			player_DatagramSocket = new DatagramSocket(i_bind_local_port,
					InetAddress.getByName(new String(psz_bind_local_addr)));
			m_fd = Rtmp_netio.m_gFd++;

			return m_fd;
		} catch (SocketException e) {
			MyDebug.e(e);

		} catch (UnknownHostException e) {
			MyDebug.e(e);

		}

		return -1;
	}

	public int Connect(String psz_target_server_addr, int i_target_server_port) {

		// An empty address or a port of 0 or below returns -1 without touching the socket.
		if (!"".equals(psz_target_server_addr) && i_target_server_port > 0) {
			try {
				player_DatagramSocket.connect(InetAddress
						.getByName(psz_target_server_addr),
						i_target_server_port);
				return 0;
			} catch (UnknownHostException e) {
				MyDebug.e(e);
			}
		}
		return -1;

	}

	public void Close() {
		player_DatagramSocket.close();
	}

	public int Write(byte[] p_data, int i_data, int offset) {
		// The packet carries no address, so it goes to the peer set by Connect.
		DatagramPacket dpack = new DatagramPacket(p_data, offset, i_data);

		try {
			player_DatagramSocket.send(dpack);
		} catch (IOException e) {
			MyDebug.e(e);
			i_data = 0;
		}

		return i_data;
	}

	public int Read(byte[] dataholder, int offset, int len) {
		DatagramPacket pack = new DatagramPacket(dataholder, offset, len);

		try {
			// Each receive waits at most 500 ms.
			player_DatagramSocket.setSoTimeout(500);
		} catch (SocketException e) {
			MyDebug.e(e);
		}

		try {
			player_DatagramSocket.receive(pack);
		} catch (IOException e) {
			MyDebug.e(e);
		}

		return len;

	}

	public int Read_ReqLen_Fully(byte[] dataholder, int offset, int len) {
		DatagramPacket pack = new DatagramPacket(dataholder, offset, len);

		try {
			player_DatagramSocket.setSoTimeout(500);
		} catch (SocketException e) {
			MyDebug.e(e);
		}

		try {
			player_DatagramSocket.receive(pack);
		} catch (IOException e) {
			MyDebug.e(e);
		}

		return len;

	}
}
