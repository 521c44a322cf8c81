/*
 * Checks that four kinds of station each end up on a local proxy: an MMS playlist, an AAC
 * playlist, an FLV playlist and a BBC RTMP URL. Each URL is resolved by Process_Get_Working_URL
 * and played by one shared MediaPlaybackService, and the test checks the URL scheme handed to
 * MediaPlayer. It then connects to that proxy's port, sends a request in the matching protocol and
 * reads until the expected marker appears. The service is stopped after each case, so the next
 * case starts from idle.
 */
package com.solretra.streamPlayer.Player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;
import com.solretra.ORadio.Internals.Reg_Login.AppHost;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** MMS, AAC, FLV and RTMP stations, probed and played by the service, are served on their local proxy. */
@RunWith(RobolectricTestRunner.class)
public class ProxyByStreamTypeTest {

	@Test
	public void eachStationIsServedOnTheProxyOfItsType() throws Exception {
		StandIn.start();
		MediaPlaybackService service = AppHost.player().get();
		// Each row holds the station URL, the prefix the data source must start with, the request
		// to send (its %s is replaced by the data source) and a text the proxy's reply must
		// contain.
		String[][] cases = {
				{ "http://uk.stream.example/mms.asx", "http://127.0.0.1:", "GET / HTTP/1.0\r\n\r\n", "Content-Type: video/x-ms-asf" },
				{ "http://uk.stream.example/aac.pls", "rtsp://127.0.0.1:", "DESCRIBE %s RTSP/1.0\r\nCSeq: 1\r\n\r\n", "mpeg4-generic/16000/2" },
				{ "http://uk.stream.example/flv.asx", "rtsp://127.0.0.1:", "DESCRIBE %s RTSP/1.0\r\nCSeq: 1\r\n\r\n", "mpeg4-generic/16000/2" },
				{ "rtmp://www.bbc.co.uk/iplayer/mediaselector/4/mtis/stream/bbc_test_one", "rtsp://127.0.0.1:",
						"DESCRIBE %s RTSP/1.0\r\nCSeq: 1\r\n\r\n", "mpeg4-generic/16000/2" } };
		for (String[] c : cases) {
			Process_Get_Working_URL probe = new Process_Get_Working_URL();
			probe.set_Url_Value(c[0]);
			MyMediaEngine.channel_Url = probe.get_Url_Working();
			service.play();
			// Waits at most 100 rounds, each 100 ms of real time plus 100 ms of looper clock,
			// about 10 s in all.
			for (int i = 0; i < 100 && !service.isPlaying(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			String source = dataSource(service);
			assertTrue(c[0] + " plays " + source, service.isPlaying() && source.startsWith(c[1]));
			int port = Integer.parseInt(source.replaceAll(".*:(\\d+)/$", "$1"));
			try (Socket s = new Socket("127.0.0.1", port)) {
				// The 5 s read timeout stops a silent proxy from holding the test.
				s.setSoTimeout(5000);
				s.getOutputStream().write(String.format(c[2], source).getBytes());
				assertTrue(c[0] + " serves " + c[3], readUntil(s.getInputStream(), c[3]));
			}
			service.stop();
		}
	}

	/**
	 * Reads the private mPlayer field by reflection, then the dataSource field of the object the
	 * shadow recorded, which holds the URL string.
	 */
	private static String dataSource(MediaPlaybackService service) throws Exception {
		Field player = MediaPlaybackService.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		Object source = shadowOf((MediaPlayer) player.get(service)).getDataSource();
		Field name = source.getClass().getDeclaredField("dataSource");
		name.setAccessible(true);
		return (String) name.get(source);
	}

	/**
	 * Reads one byte at a time, each taken as a char, and stops when the text is found, the stream
	 * ends or 1024 characters have been read, so a missing marker fails after at most 1 KB.
	 */
	private static boolean readUntil(InputStream in, String text) throws Exception {
		StringBuilder read = new StringBuilder();
		for (int ch; read.indexOf(text) < 0 && read.length() < 1024 && (ch = in.read()) >= 0;)
			read.append((char) ch);
		return read.indexOf(text) >= 0;
	}
}
