package com.solretra.ORadio.Internals.ProbeEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;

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
		parsingError.RedirectUrl_founded = "";
	}

	/** One prober for all, as a screen keeps one for its lifetime. */
	private final Process_Get_Working_URL prober = new Process_Get_Working_URL();

	private String probe(String url) {
		prober.set_Url_Value(url);
		return prober.get_Url_Woking();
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
			MyMediaEngine.Channel_Stream_Type = "";
			assertEquals(c[0], c[1], probe(c[0]));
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
	}

	@Test
	public void deadStationGivesNull() {
		assertNull(probe("http://uk.stream.example/offair"));
	}
}
