/*
 * Wraps one DatagramSocket for a UDP exchange. Open binds it to a local address and port and
 * returns an id taken from the shared counter Netio_MMS.m_gFd. Connect then fixes the remote peer,
 * Write sends one datagram, and the two read methods each wait up to 500 ms for one datagram.
 * Every other method uses the socket that Open creates, so Open has to succeed first. Failures are
 * logged through MyDebug and returned as -1, or as 0 bytes for Write.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

class UDPEntries {
	int m_fd;
	DatagramSocket player_DatagramSocket = null;
	public UDPEntries() {
	}
	
	public int Open( char[] psz_bind_local_addr, int i_bind_local_port) {
		try {
			player_DatagramSocket = 
				new DatagramSocket(i_bind_local_port,InetAddress.getByName(new String(psz_bind_local_addr)));
			// Post-increment, so this instance gets the counter's current value and the next Open
			// on any instance gets the next one.
			m_fd = Netio_MMS.m_gFd++;
			return m_fd;
		} catch (SocketException e) {
			MyDebug.e(e);
		} catch (UnknownHostException e) {
			MyDebug.e(e);
		}
		return -1;
	}

	
	public int Connect(String psz_target_server_addr, int i_target_server_port) {
		if (psz_target_server_addr != "" && i_target_server_port > 0) {
			try {
				player_DatagramSocket.connect(
						InetAddress.getByName(psz_target_server_addr), i_target_server_port);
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

	public int Write(byte[] p_data, int i_data) {
		DatagramPacket dpack = new DatagramPacket(p_data, 0, i_data);
		try {
			player_DatagramSocket.send(dpack);
		} catch (IOException e) {
			MyDebug.e(e);
			// On a send failure the caller sees 0 bytes written; otherwise the whole i_data is
			// reported.
			i_data = 0;
		}
		return i_data;
	}

	/**
	 * Waits at most 500 ms for one datagram. A datagram longer than len is truncated by
	 * DatagramSocket. Returns the datagram's length, or -1 on a timeout or an error.
	 */
	public int Read(byte[] dataholder, int offset, int len) {
		DatagramPacket pack = new DatagramPacket(dataholder, offset, len);
		try {
			player_DatagramSocket.setSoTimeout(500);
		} catch (SocketException e1) {
			MyDebug.e(e1);
		}
		try {
			player_DatagramSocket.receive(pack);
		} catch (IOException e) {
			MyDebug.e(e);
			return -1;
		}   
		return pack.getLength();
	}

	/**
	 * Does a single receive with the same 500 ms timeout as Read, so it can return fewer than len
	 * bytes, or -1 on a timeout.
	 */
	public int Read_ReqLen_Fully(byte[] dataholder, int offset, int len) {
		DatagramPacket pack = new DatagramPacket(dataholder, offset, len );
		try {
			player_DatagramSocket.setSoTimeout(500);
		} catch (SocketException e1) {
			MyDebug.e(e1);
		}
		try {
			player_DatagramSocket.receive(pack);
		} catch (IOException e) {
			MyDebug.e(e);
			return -1;
		}   
		return pack.getLength();
	}
}
