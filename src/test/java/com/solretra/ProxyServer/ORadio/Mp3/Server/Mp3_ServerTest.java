/*
 * Runs Mp3_Server against a station URL and reads its HTTP reply through a socket. The test checks
 * that the body is back-to-back MP3 frames. After the server stops, it checks the metadata
 * interval and the stream title that were taken from the station.
 */
package com.solretra.ProxyServer.ORadio.Mp3.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadata;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.Test;

import standin.StandIn;

public class Mp3_ServerTest {

	/** An ICY station through the local server: whole MP3 frames, no metadata, the title kept. */
	@Test(timeout = 20000)
	public void servesStationAudioWithoutMetadata() throws Exception {
		StandIn.start();
		MyMediaEngine.channel_Url = "http://uk.stream.example:8000/mp3";
		// The title is cleared first, so the last assertion can only pass if this stream set it.
		MyMetadata.get_MetadataStoreObj().setStreamTitle("");
		// main returns the port it listens on, which the client then connects to.
		int port = Mp3_Server.main(new String[] { "/", "9912" });
		try (Socket s = new Socket("localhost", port)) {
			s.getOutputStream().write("GET / HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes());
			DataInputStream in = new DataInputStream(s.getInputStream());
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n"))
				head.append((char) in.read());
			assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 200") && head.toString().contains("Content-Type: audio/mpeg"));
			// The header 0xFFFB9064 is MPEG-1 Layer III at 128 kbit/s and 44.1 kHz with no
			// padding, so each frame is 144*128000/44100 = 417 bytes.
			byte[] audio = new byte[417 * 12];
			in.readFully(audio);
			// Each header must sit exactly 417 bytes after the previous one, so any metadata bytes
			// left in the audio would shift a header and fail.
			for (int off = 0; off < audio.length; off += 417)
				assertEquals("frame at " + off, 0xFFFB9064, ((audio[off] & 0xFF) << 24) | ((audio[off + 1] & 0xFF) << 16) | ((audio[off + 2] & 0xFF) << 8) | (audio[off + 3] & 0xFF));
		} finally {
			Mp3_Server.StopMainLocalServer();
		}
		assertEquals(1000, MyMediaEngine.getM_metaint());
		assertEquals("Test Band - Loud Song", MyMetadata.get_MetadataStoreObj().getStreamTitle());
	}
}
