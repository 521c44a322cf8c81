/*
 * Checks that Process_Get_Working_URL, run against the StandIn servers, turns playlists, redirects
 * and padded URLs into the playable stream URL. It also checks that each probe leaves the stream
 * type and bitrate in MyMediaEngine. A BBC rtmp link must fill RTMPParms through the media
 * selector, and a station that is off the air or silent must give null.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaTypeProbeTest {

	@Before
	public void setUp() {
		StandIn.start();
		// The redirect result is static and lives across tests, so it is emptied before each one.
		parsingError.RedirectUrl_founded = "";
	}

	/** One prober for all, as a screen keeps one for its lifetime. */
	private final Process_Get_Working_URL prober = new Process_Get_Working_URL();

	private String probe(String url) {
		prober.set_Url_Value(url);
		return prober.get_Url_Working();
	}

	@Test
	public void playlistsRedirectAndPlainStreamResolveToTheStream() {
		String[][] cases = {
				{ "http://uk.stream.example/mp3.m3u", "http://uk.stream.example:8000/mp3", "MP3", "128" },
				{ "http://uk.stream.example/aac.pls", "http://uk.stream.example:8000/aac?sid=1", "AAC", "64" },
				{ "http://uk.stream.example/flv.asx", "http://uk.stream.example:8000/flv", "FLV", "64" },
				{ "http://uk.stream.example/mms.asx", "http://uk.stream.example:8081/live", "MMS", "64" },
				{ "http://uk.stream.example/moved/mp3", "http://uk.stream.example:8000/mp3", "MP3", "128" },
				{ " http://uk.stream.example:8000/mp3 ", "http://uk.stream.example:8000/mp3", "MP3", "128" } };
		for (String[] c : cases) {
			// Cleared for each case so the assertion below sees only the type this probe set.
			MyMediaEngine.Channel_Stream_Type = "";
			// The input URL is used as the assertion message, so a failure names its case. The
			// padded case must come back trimmed.
			assertEquals(c[0], c[1], probe(c[0]));
			// Type and trimmed bitrate are compared as one string, such as "MP3 128".
			assertEquals(c[0], c[2] + " " + c[3], MyMediaEngine.Channel_Stream_Type + " " + MyMediaEngine.browser_URL_Brate.trim());
		}
	}

	@Test
	public void bbcRtmpLinkResolvesThroughTheMediaSelector() {
		String link = "rtmp://www.bbc.co.uk/iplayer/mediaselector/4/mtis/stream/bbc_test_one";
		assertEquals(link, probe(link));
		assertEquals("RTMP", MyMediaEngine.Channel_Stream_Type);
		assertEquals("uk.stream.example", RTMPParms.ip);
		assertEquals("bbc_test_one_aac", RTMPParms.identifier);

		RtmpXmlParser_bbc noAuth = new RtmpXmlParser_bbc();
		noAuth.mediaVctr = new Vector<Media>();
		noAuth.mediaVctr.add(new Media());
		noAuth.mediaVctr.get(0).service = "iplayer_intl_stream_aac_rtmp_live";
		noAuth.mediaVctr.get(0).application = "live";
		// A parser holding only one entry with this service and application, given empty XML, must
		// report false.
		assertFalse(noAuth.parse(""));
	}

	/** A station that is off the air, or that accepts the connection and then says nothing. */
	@Test
	public void deadStationGivesNull() throws Exception {
		assertNull(probe("http://uk.stream.example/offair"));
		// Port 0 lets the system pick a free port. The socket accepts connections but never reads
		// or writes, which stands in for a station that goes quiet after connecting.
		try (ServerSocket silent = new ServerSocket(0)) {
			String[] got = { "still waiting" };
			Thread t = new Thread(() -> got[0] = probe("http://127.0.0.1:" + silent.getLocalPort() + "/"));
			t.start();
			// If the probe is still hanging after 15 s, got[0] keeps "still waiting" and the
			// assertNull below fails.
			t.join(15000);
			assertNull(got[0]);
		}
	}
}
