package com.solretra.ProxyServer.ORadio.MMS.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.MediaTypeProbe;
import com.solretra.ProxyServer.ORadio.MMS.server.MMS_server;
import com.solretra.ProxyServer.ORadio.MMS.streamconvert.AsfstreamToAsfFileStream;
import com.solretra.ProxyServer.ORadio.MMS.streamconvert.ByteIOContext;
import com.solretra.ProxyServer.ORadio.MMS.streamconvert.CustomsASFOutStreamer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

	/** An access name shorter than four characters opens as if none was given: MMS over TCP. */
	@Test(timeout = 30000)
	public void threeLetterAccessNameOpens() {
		Access_t a = new Access_t();
		a.psz_path = "mms://uk.stream.example:1755/live".toCharArray();
		a.psz_access = "mms".toCharArray();
		MMS mms = new MMS();
		assertEquals(1, mms.Open(a));
		assertEquals("mmst", new String(a.psz_access));
		mms.Close(a);
	}

	/** An extended stream properties object with a stream name and 8 bytes after it: the audio stream behind it is found. */
	@Test
	public void headerWithStreamNamesFindsTheAudioStream() {
		byte[] s = MmsStandIn.header(), x = new byte[102], h = new byte[s.length + x.length];
		ByteBuffer.wrap(x).order(ByteOrder.LITTLE_ENDIAN).putInt(0x14E6A5CB).putShort((short) 0xC672).putShort((short) 0x4332)
				.put(new byte[] { (byte) 0x83, (byte) 0x99, (byte) 0xA9, 0x69, 0x52, 0x06, 0x5B, 0x5A }).putLong(x.length)
				.putShort(84, (short) 1).putShort(90, (short) 2);
		System.arraycopy(s, 0, h, 0, 30);
		System.arraycopy(x, 0, h, 30, x.length);
		System.arraycopy(s, 30, h, 30 + x.length, s.length - 30);
		Asf_header asfh = new Asf_header();
		asfh.asf_HeaderParse(h, h.length);
		assertEquals(Asf_header.ASF_STREAM_AUDIO, asfh.stream[1].i_cat);
	}

	/** A UDP read gives the datagram's length, and -1 when none comes. */
	@Test(timeout = 10000)
	public void udpReadsGiveWhatArrived() throws Exception {
		UDPEntries u = new UDPEntries();
		u.Open("127.0.0.1".toCharArray(), 0);
		byte[] b = new byte[100];
		try (DatagramSocket d = new DatagramSocket()) {
			d.send(new DatagramPacket(new byte[5], 5, u.player_DatagramSocket.getLocalSocketAddress()));
			assertEquals(5, u.Read(b, 0, b.length));
			d.send(new DatagramPacket(new byte[3], 3, u.player_DatagramSocket.getLocalSocketAddress()));
			assertEquals(3, u.Read_ReqLen_Fully(b, 0, b.length));
			assertEquals(-1, u.Read(b, 0, b.length));
			assertEquals(-1, u.Read_ReqLen_Fully(b, 0, b.length));
		} finally {
			u.Close();
		}
	}

	/** ASF fields from fixed bytes come out unsigned, without the sign of a middle byte, and the end of the bytes shows. */
	@Test
	public void asfFieldsReadUnsigned() throws Exception {
		byte[] w = { 0x01, (byte) 0x80, (byte) 0x90, 0x00, (byte) 0xFF, (byte) 0xFF };
		ByteIOContext bio = new ByteIOContext(new ByteArrayInputStream(w));
		bio.Set_dontWriteTpOutHdr();
		assertEquals(0x00908001, bio.get_le32());
		assertEquals(0xFFFF, bio.get_le16());
		assertEquals(0, bio.url_feof());
		assertEquals(-1, bio.get_byte());
		assertEquals(1, bio.url_feof());
		assertEquals(0x00908001, AsfstreamToAsfFileStream.getAsfToFileStream().get_le32(0, w));
		Method be32 = ByteIOContext.class.getDeclaredMethod("get_be32", byte[].class, int.class);
		Method be24 = ByteIOContext.class.getDeclaredMethod("get_be24", byte[].class, int.class);
		be32.setAccessible(true);
		be24.setAccessible(true);
		byte[] v = { (byte) 0x80, (byte) 0x90, (byte) 0xA0, 0x01 };
		assertEquals(0x8090A001L, be32.invoke(bio, v, 0));
		assertEquals(0x90A001, be24.invoke(bio, v, 1));
	}

	/** The header file then the live stream, in reads of the length asked for; close releases the header file. */
	@Test
	public void headerFileThenStreamInShortReads() throws Exception {
		File f = File.createTempFile("mmshdr", null);
		f.deleteOnExit();
		Files.write(f.toPath(), new byte[10]);
		FileInputStream fis = new FileInputStream(f);
		CustomsASFOutStreamer cio = new CustomsASFOutStreamer();
		cio.setStreams(fis, new ByteArrayInputStream(new byte[300]));
		assertEquals(8, cio.read(new byte[8], 0, 8));
		cio.close();
		assertFalse(fis.getChannel().isOpen());
		assertEquals(8, cio.read(new byte[8]));
		assertEquals(8, cio.read(new byte[16], 8, 8));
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
