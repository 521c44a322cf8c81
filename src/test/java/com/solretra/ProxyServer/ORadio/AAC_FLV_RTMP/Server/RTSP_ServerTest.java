package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.FLV.DS.AVFormatContext;
import com.solretra.ProxyServer.ORadio.FLV.DS.AVPacket;
import com.solretra.ProxyServer.ORadio.FLV.DS.FlvDecoder;
import com.solretra.ProxyServer.ORadio.FLV.DS.OnlineRadioSiteToApp_Streamer;
import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;
import com.solretra.ProxyServer.ORadio.RTMP.DS.Rtmp_netio;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandIn;
import standin.StreamStandIn;

/**
 * A station of each AAC-family type, from its URL to the RTP packets a client of the local RTSP
 * server receives.
 */
public class RTSP_ServerTest {

	static final String STATION = "http://uk.stream.example:8000";

	@Before
	public void setUp() {
		StandIn.start();
		MyMediaEngine.samplingFrequencyIndex = 0;
		MyMediaEngine.channel_configuration = 0;
		MyMediaEngine.Stream_Sampling_Rate = 8000;
		MyMediaEngine.profile = 1;
	}

	@After
	public void tearDown() {
		RTSP_Server.StopServer();
	}

	@Test(timeout = 20000)
	public void aacStationIsServedAsRtp() throws Exception {
		MyMediaEngine.channel_Url = STATION + "/aac";
		playThroughRtsp("AAC");
	}

	@Test(timeout = 20000)
	public void flvStationIsServedAsRtp() throws Exception {
		MyMediaEngine.channel_Url = STATION + "/flv";
		playThroughRtsp("FLV");
	}

	/** Started off a Looper thread, as the player's service does. */
	@Test(timeout = 20000)
	public void rtmpStationIsServedAsRtp() throws Exception {
		rtmpStation("uk.stream.example", 1935);
		playThroughRtsp("RTMP");
	}

	/** Once closed, the RTMP reader gives the frames already received, then null. */
	@Test(timeout = 20000)
	public void rtmpStreamClosedGivesNull() throws Exception {
		rtmpStation("uk.stream.example", 1935);
		AudioStream stream = openOffLooper("RTMP");
		assertArrayEquals(StreamStandIn.au(0), stream.getnextframe());
		stream.Close_AudioStream();
		while (stream.getnextframe() != null)
			;
		assertNull(stream.getnextframe());
	}

	/** A server that closes the connection after the handshake gives no stream. */
	@Test(timeout = 20000)
	public void rtmpServerClosingGivesNoStream() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket c = ss.accept()) {
					DataInputStream in = new DataInputStream(c.getInputStream());
					// C0 and C1 land at 1536, so S2 echoes C1
					byte[] s012 = new byte[3073];
					in.readFully(s012, 1536, 1537);
					s012[0] = 3;
					c.getOutputStream().write(s012);
					in.readFully(new byte[1536]);
				} catch (IOException e) {
					// the test fails on its own
				}
			}).start();
			rtmpStation("localhost", ss.getLocalPort());
			assertNull(openOffLooper("RTMP"));
		}
	}

	/** A UDP socket whose local port is taken is not opened. */
	@Test
	public void rtmpUdpOnATakenPortFails() throws Exception {
		try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			assertEquals(-1, Rtmp_netio.net_OpenUDP("127.0.0.1".toCharArray(), taken.getLocalPort(), "127.0.0.1", 9));
		}
	}

	/** Once closed, the AAC reader gives null. */
	@Test(timeout = 20000)
	public void aacStreamClosedGivesNull() throws Exception {
		MyMediaEngine.channel_Url = STATION + "/aac";
		AudioStream stream = AudioStream.getMy_AudioStream("AAC");
		assertNotNull(stream.getnextframe());
		stream.Close_AudioStream();
		assertNull(stream.getnextframe());
	}

	/** The FLV reader gives the frames of a stream that ends, then null. */
	@Test(timeout = 20000)
	public void flvStreamEndGivesNull() throws Exception {
		MyMediaEngine.channel_Url = STATION + "/flv?frames=3";
		AudioStream stream = AudioStream.getMy_AudioStream("FLV");
		for (int k = 0; k < 3; k++)
			assertArrayEquals(StreamStandIn.au(k), stream.getnextframe());
		assertNull(stream.getnextframe());
		stream.Close_AudioStream();
	}

	/** A read error ends an FLV stream as its end does; an H.264 video tag is read. */
	@Test(timeout = 20000)
	public void flvReadErrorEndsStreamAndVideoTagIsRead() throws Exception {
		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("reset");
			}
		};
		assertEquals(-1, new FlvDecoder(broken).flv_read_packet(new AVFormatContext(), new AVPacket()));
		byte[] flv = { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0, 9, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0x17, 1, 0, 0, 0, (byte) 0xAA };
		assertEquals(0, new FlvDecoder(new ByteArrayInputStream(flv)).flv_read_header(new AVFormatContext()));
	}

	/** A URL without a host and a server that closes before its headers fail the start; a stop after them is safe. */
	@Test(timeout = 20000)
	public void flvStartFailuresReturnFalse() throws Exception {
		OnlineRadioSiteToApp_Streamer streamer = new OnlineRadioSiteToApp_Streamer();
		assertFalse(streamer.startStreamer("http:///flv"));
		try (ServerSocket ss = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					ss.accept().close();
				} catch (IOException e) {
					// the test fails on its own
				}
			}).start();
			assertFalse(streamer.startStreamer("http://localhost:" + ss.getLocalPort() + "/flv"));
		}
		streamer.stopStreamer();
	}

	static void rtmpStation(String ip, int port) {
		StandIn.start();
		RTMPParms.ip = ip;
		RTMPParms.port = port;
		RTMPParms.app = "live?_fcv_host=uk.stream.example";
		RTMPParms.tcurl = "rtmp://uk.stream.example/live";
		RTMPParms.identifier = "radio_aac";
		RTMPParms.authstring = "a1";
		MyMediaEngine.channel_Url = "rtmp://www.bbc.co.uk/iplayer/mediaselector/radio";
	}

	/** Opens the stream off a Looper thread, as the player's service does. */
	static AudioStream openOffLooper(String type) throws Exception {
		AtomicReference<AudioStream> ref = new AtomicReference<>();
		Thread t = new Thread(() -> ref.set(AudioStream.getMy_AudioStream(type)));
		t.start();
		t.join();
		return ref.get();
	}

	void playThroughRtsp(String type) throws Exception {
		AudioStream stream = openOffLooper(type);
		assertNotNull(stream);
		int port = RTSP_Server.StartServer(stream, 9911);
		try (Socket s = new Socket("localhost", port); DatagramSocket udp = new DatagramSocket(0)) {
			udp.setSoTimeout(5000);
			String url = "rtsp://localhost:" + port + "/";
			assertTrue(request(s, "OPTIONS " + url, "").contains("DESCRIBE"));
			String sdp = request(s, "DESCRIBE " + url, "");
			assertTrue(sdp, sdp.contains("a=rtpmap:96 mpeg4-generic/16000/2") && sdp.contains("config=1410;"));
			String setup = request(s, "SETUP " + url + "trackID=0", "Transport: RTP/AVP;unicast;client_port=" + udp.getLocalPort() + "-" + (udp.getLocalPort() + 1) + "\r\n");
			assertTrue(setup, setup.startsWith("RTSP/1.0 200") && setup.contains("Session:"));
			assertTrue(request(s, "PLAY " + url, "").startsWith("RTSP/1.0 200"));
			for (int i = 0; i < 3; i++) {
				DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
				udp.receive(p);
				byte[] d = p.getData();
				int auSize = ((d[14] & 0xFF) << 5) | ((d[15] & 0xFF) >> 3);
				assertEquals(0x80E0, ((d[0] & 0xFF) << 8) | (d[1] & 0xFF));
				assertEquals(i * 1024, ((d[6] & 0xFF) << 8) | (d[7] & 0xFF));
				assertEquals(16, d[13]);
				assertEquals(p.getLength() - 16, auSize);
				assertEquals(0x21, d[16]);
			}
			assertTrue(request(s, "TEARDOWN " + url, "").startsWith("RTSP/1.0 200"));
		}
	}

	static int cseq = 0;

	/** Sends one request and returns the response, headers and body. */
	static String request(Socket s, String line, String headers) throws Exception {
		OutputStream out = s.getOutputStream();
		out.write((line + " RTSP/1.0\r\nCSeq: " + ++cseq + "\r\n" + headers + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		InputStream in = s.getInputStream();
		StringBuilder sb = new StringBuilder();
		while (!sb.toString().endsWith("\r\n\r\n"))
			sb.append((char) in.read());
		assertTrue(sb.toString(), sb.toString().contains("CSeq: " + cseq + "\r\n"));
		String resp = sb.toString();
		int i = resp.indexOf("Content-Length: ");
		if (i >= 0)
			for (int n = Integer.parseInt(resp.substring(i + 16, resp.indexOf("\r\n", i))); n > 0; n--)
				sb.append((char) in.read());
		return sb.toString();
	}
}
