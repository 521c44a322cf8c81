package com.solretra.ProxyServer.ORadio.MMS.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.MediaTypeProbe;
import com.solretra.ProxyServer.ORadio.MMS.server.MMS_server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MmsStandIn;
import standin.StandIn;

/**
 * An MMS station from its URL to what a player reads from MMS_server's local port.
 */
public class MmsStationTest {
	static final int L = MmsStandIn.PACKET_SIZE;
	int port = 0;

	@BeforeClass
	public static void standIn() {
		StandIn.start();
	}

	@After
	public void stop() throws Exception {
		if (port != 0) {
			MMS_server.closeMMSConnections();
			MMS_server.StopMainLocalServer();
		}
	}

	@Test(timeout = 30000)
	public void mmsOverTcpIsServedAsAnAsfFile() throws Exception {
		byte[] body = play("mms://uk.stream.example:1755/live", "mmst", 40);
		assertAsf(body, 40);
	}

	/** The station's .asx gives its mms:// link as http://; MMS over TCP fails there, MMS over HTTP follows. */
	@Test(timeout = 30000)
	public void mmsOverHttpIsServedAsAnAsfFile() throws Exception {
		byte[] body = play("http://uk.stream.example:8081/live", "mmsh", 40);
		assertAsf(body, 40);
	}

	/** A stream that ends after 40 packets gives the header and exactly 40 packets. */
	@Test(timeout = 30000)
	public void endOfAnMmsOverHttpStreamEndsTheFile() throws Exception {
		byte[] body = play("http://uk.stream.example:8081/live/40", "mmsh", Integer.MAX_VALUE);
		assertEquals(MmsStandIn.header().length + 40 * L, body.length);
		assertAsf(body, 40);
	}

	@Test
	public void serverWantsDocrootAndPort() throws Exception {
		assertEquals(-1, MMS_server.main(new String[] { "/sdcard" }));
	}

	private byte[] play(String url, String access, int packets) throws Exception {
		MyMediaEngine.Channel_Stream_Type = "NULL";
		assertEquals(url, new MediaTypeProbe().getWorkingUrl(url));
		assertEquals("MMS", MyMediaEngine.Channel_Stream_Type);

		MMS_Starter starter = MMS_Starter.getMmsStarter();
		assertEquals(1, starter.startmms(url));
		assertEquals(access, new String(starter.p_access.psz_access));
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		assertEquals(port, MMS_server.main(new String[] { "/sdcard", "" + port }));

		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			InputStream in = s.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n"))
				head.write(in.read());
			String h = head.toString("ISO-8859-1");
			assertTrue(h, h.matches("(?s)HTTP/1\\.. 200 .*") && h.contains("Content-Type: video/x-ms-asf"));
			long want = packets == Integer.MAX_VALUE ? Long.MAX_VALUE : MmsStandIn.header().length + (long) packets * L;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; body.size() < want && (n = in.read(b, 0, (int) Math.min(b.length, want - body.size()))) > 0;)
				body.write(b, 0, n);
			return body.toByteArray();
		}
	}

	/** The ASF header, then data packets padded to the packet size, as the station sent them. */
	private static void assertAsf(byte[] body, int packets) {
		byte[] h = MmsStandIn.header();
		assertArrayEquals(h, Arrays.copyOf(body, h.length));
		for (int i = 0; i < packets; i++)
			assertArrayEquals("packet " + i, Arrays.copyOf(MmsStandIn.packet(i), L),
					Arrays.copyOfRange(body, h.length + i * L, h.length + (i + 1) * L));
	}
}
