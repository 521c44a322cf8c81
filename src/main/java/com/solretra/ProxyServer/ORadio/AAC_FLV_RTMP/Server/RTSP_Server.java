/*
 * Serves RTSP on a local port from one background thread that accepts one client connection at a
 * time and answers its requests in order. SETUP stores the client's address and RTP port. PLAY
 * starts a second thread that pulls frames from the AudioStream and sends them as RTP over UDP.
 * The two threads share RTSP_Consts.state and framenb, which StartServer and StopServer also
 * reset. StartServer first shuts down any earlier instance held in obj_server.
 */
package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Local RTSP server for the frames of one AudioStream (AAC, FLV or RTMP), one client at a time:
 * OPTIONS, DESCRIBE (SDP for mpeg4-generic AAC from MyMediaEngine), SETUP (the client's RTP port),
 * PLAY (each frame as an RTPpacket over UDP), PAUSE and TEARDOWN. Its state is RTSP_Consts.state.
 */
public class RTSP_Server extends Thread {

	static final String TAG = "RTSP_Server";
	static RTSP_Server obj_server = null;

	final ServerSocket listenSocket;
	final AudioStream audioStream;
	/**
	 * Fixed session number sent in the SETUP, PLAY, PAUSE and TEARDOWN replies; the Session header
	 * of incoming requests is not read.
	 */
	final int session = 0x3D3C;
	/**
	 * Volatile because StopServer sets it from another thread while run and sendFrames poll it.
	 */
	volatile boolean closed = false;
	Socket rtspSocket = null;
	DatagramSocket rtpSocket = null;
	InetAddress clientAddr;
	int clientRtpPort;
	Thread sender = null;

	RTSP_Server(AudioStream stream, int port) throws IOException
	{
		audioStream = stream;
		listenSocket = new ServerSocket(port);
		setDaemon(true);
	}

	/**
	 * Serves the stream on the port (any earlier server is stopped first); returns the port, -1
	 * when it can't be bound.
	 */
	public static synchronized int StartServer(AudioStream stream, int port)
	{
		// Stopping first closes the previous listening socket before a new one is bound, which can
		// be on the same port.
		StopServer();
		try
		{
			obj_server = new RTSP_Server(stream, port);
		}
		catch (IOException e)
		{
			MyDebug.e(e);
			return -1;
		}
		// Set before the thread starts, so the new client never sees a READY or PLAYING state left
		// from an earlier session.
		RTSP_Consts.state = RTSP_Consts.INIT;
		obj_server.start();
		return port;
	}

	/**
	 * Closes the listener, the client connection and the AudioStream.
	 */
	public static synchronized void StopServer()
	{
		if (obj_server == null)
			return;
		// Clearing obj_server before closing makes a second call return at once. Closing the
		// listen socket makes a blocked accept in run throw, and the loop then ends because closed
		// is true.
		RTSP_Server s = obj_server;
		obj_server = null;
		s.closed = true;
		RTSP_Consts.state = RTSP_Consts.INIT;
		try {
			s.listenSocket.close();
			if (s.rtspSocket != null)
				s.rtspSocket.close();
		} catch (IOException e) {
			MyDebug.e(e);
		}
		if (s.rtpSocket != null)
			s.rtpSocket.close();
		if (s.audioStream != null)
			s.audioStream.Close_AudioStream();
	}

	@Override
	public void run()
	{
		while (!closed)
		{
			try
			{
				// Blocks until a client connects. The next client is accepted only after serve
				// returns, on TEARDOWN or when the client closes.
				rtspSocket = listenSocket.accept();
				serve(rtspSocket);
			}
			catch (IOException e)
			{
				MyDebug.e(e);
			}
			finally
			{
				try {
					if (rtspSocket != null)
						rtspSocket.close();
				} catch (IOException e) {
					MyDebug.e(e);
				}
			}
		}
	}

	void serve(Socket s) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		OutputStream out = s.getOutputStream();
		String line;
		while ((line = in.readLine()) != null)
		{
			if (line.length() == 0)
				continue;
			String[] req = line.split(" ");
			String cseq = "0", transport = "";
			int contentLength = 0;
			while ((line = in.readLine()) != null && line.length() > 0)
			{
				int c = line.indexOf(':');
				if (c < 0)
					continue;
				String key = line.substring(0, c).trim().toLowerCase();
				String val = line.substring(c + 1).trim();
				if (key.equals("cseq"))
					cseq = val;
				else if (key.equals("transport"))
					transport = val;
				else if (key.equals("content-length"))
					contentLength = Integer.parseInt(val);
			}
			// Skips any request body so it is not read as the next request line. With ISO-8859-1
			// each character is one byte, so the count matches Content-Length.
			in.skip(contentLength);

			String url = req.length > 1 ? req[1] : "*";
			String status = "200 OK", headers = "", body = "";
			switch (messageType(req[0]))
			{
			case RTSP_Consts.OPTIONS:
				headers = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN\r\n";
				break;
			case RTSP_Consts.DESCRIBE:
				body = sdp();
				// Content-Base gets a trailing slash so the client can resolve the relative
				// control path trackID=0 from the SDP against it.
				headers = "Content-Base: " + url + (url.endsWith("/") ? "" : "/") + "\r\nContent-Type: application/sdp\r\n";
				break;
			case RTSP_Consts.SETUP:
				int p = transport.indexOf("client_port=");
				if (p < 0)
				{
					status = "461 Unsupported Transport";
					break;
				}
				clientRtpPort = Integer.parseInt(transport.substring(p + 12).split("[-;]")[0].trim());
				clientAddr = s.getInetAddress();
				// One UDP socket is kept across SETUPs, and its local port is reported as
				// server_port.
				if (rtpSocket == null)
					rtpSocket = new DatagramSocket();
				// Resetting the frame count makes RTP timestamps start at 0 for the new setup.
				RTSP_Consts.framenb = 0;
				RTSP_Consts.state = RTSP_Consts.READY;
				headers = "Transport: RTP/AVP;unicast;client_port=" + clientRtpPort + "-" + (clientRtpPort + 1)
						+ ";server_port=" + rtpSocket.getLocalPort() + "-" + (rtpSocket.getLocalPort() + 1) + "\r\nSession: " + session + "\r\n";
				break;
			case RTSP_Consts.PLAY:
				if (RTSP_Consts.state == RTSP_Consts.INIT)
				{
					status = "455 Method Not Valid in This State";
					break;
				}
				RTSP_Consts.state = RTSP_Consts.PLAYING;
				// A sender still running from an earlier PLAY keeps going, so PLAY after PAUSE
				// only changes the state it watches.
				if (sender == null || !sender.isAlive())
				{
					sender = new Thread() {
						public void run() {
							sendFrames();
						}
					};
					sender.setDaemon(true);
					sender.start();
				}
				headers = "Session: " + session + "\r\n";
				break;
			case RTSP_Consts.PAUSE:
				if (RTSP_Consts.state == RTSP_Consts.PLAYING)
					RTSP_Consts.state = RTSP_Consts.READY;
				headers = "Session: " + session + "\r\n";
				break;
			case RTSP_Consts.TEARDOWN:
				RTSP_Consts.state = RTSP_Consts.INIT;
				headers = "Session: " + session + "\r\n";
				break;
			default:
				status = "501 Not Implemented";
			}
			byte[] content = body.getBytes("ISO-8859-1");
			out.write(("RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n" + headers
					+ (content.length > 0 ? "Content-Length: " + content.length + "\r\n" : "") + "\r\n").getBytes("ISO-8859-1"));
			out.write(content);
			out.flush();
			// Once TEARDOWN is answered the connection is dropped, and run closes the socket and
			// accepts the next client.
			if (messageType(req[0]) == RTSP_Consts.TEARDOWN)
				return;
		}
	}

	/**
	 * Maps a method name to RTSP_Consts.SETUP plus its index in names, so "PAUSE" gives SETUP + 2
	 * and unknown names give -1, which ends in the 501 reply. The switch cases must equal SETUP
	 * plus these offsets in this order.
	 */
	static int messageType(String method)
	{
		String[] names = { "SETUP", "PLAY", "PAUSE", "TEARDOWN", "OPTIONS", "DESCRIBE" };
		int i = Arrays.asList(names).indexOf(method);
		return i < 0 ? -1 : RTSP_Consts.SETUP + i;
	}

	/**
	 * One AAC track (RFC 3640, AAC-hbr) whose AudioSpecificConfig is built from MyMediaEngine.
	 */
	static String sdp()
	{
		// Packs the AudioSpecificConfig: a 5-bit object type (profile + 1), a 4-bit sampling
		// index, a 4-bit channel count and 3 zero bits. Example: profile 1, index 4 (44100) and 2
		// channels give 0x1000 | 0x200 | 0x10 = 0x1210.
		int config = ((MyMediaEngine.profile + 1) << 11) | (MyMediaEngine.samplingFrequencyIndex << 7)
				| (MyMediaEngine.channel_configuration << 3);
		return "v=0\r\no=- " + System.currentTimeMillis() + " 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\nm=audio 0 RTP/AVP 96\r\n"
				+ "a=rtpmap:96 mpeg4-generic/" + MyMediaEngine.Stream_Sampling_Rate + "/" + MyMediaEngine.channel_configuration + "\r\n"
				+ "a=fmtp:96 streamtype=5;profile-level-id=15;mode=AAC-hbr;config=" + String.format("%04x", config)
				+ ";SizeLength=13;IndexLength=3;IndexDeltaLength=3\r\na=control:trackID=0\r\n";
	}

	/**
	 * Reads frames until TEARDOWN or the end of the stream; sends them while PLAYING and drops
	 * them while paused. ADTS frames lose their header: RTP carries raw access units.
	 */
	void sendFrames()
	{
		try
		{
			while (RTSP_Consts.state != RTSP_Consts.INIT && !closed)
			{
				// Frames are pulled even while paused, so the source keeps draining; a null frame
				// ends the sending thread.
				byte[] frame = audioStream.getnextframe();
				if (frame == null)
					break;
				if (RTSP_Consts.state != RTSP_Consts.PLAYING)
					continue;
				// The low bit of ADTS byte 1 is protection_absent. A 0 means a 2-byte CRC follows,
				// so the header is 9 bytes; otherwise it is 7. Frames of other stream types are
				// sent whole.
				int off = audioStream instanceof AudioStream_AAC ? ((frame[1] & 1) == 0 ? 9 : 7) : 0;
				// an AAC frame holds 1024 samples
				RTPpacket pkt = new RTPpacket(RTSP_Consts.framenb * 1024, Arrays.copyOfRange(frame, off, frame.length), frame.length - off);
				// Counted only for sent frames, so frames dropped while paused do not advance the
				// timestamp; the fourth frame sent is stamped 3 × 1024 = 3072.
				RTSP_Consts.framenb++;
				// Each packet goes to the address and port saved by the last SETUP.
				rtpSocket.send(new DatagramPacket(pkt.getpacket(pkt.getlength()), pkt.getlength(), clientAddr, clientRtpPort));
			}
		}
		catch (IOException e)
		{
			MyDebug.e(e);
		}
	}
}
