package com.solretra.ORadio.Internals.ProbeEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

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

	private static String probe(String url) {
		Process_Get_Working_URL p = new Process_Get_Working_URL();
		p.set_Url_Value(url);
		return p.get_Url_Woking();
	}

	@Test
	public void playlistsRedirectAndPlainStreamResolveToTheStream() {
		String[][] cases = {
				{ "http://uk.stream.example/mp3.m3u", "http://uk.stream.example:8000/mp3", "MP3" },
				{ "http://uk.stream.example/aac.pls", "http://uk.stream.example:8000/aac", "AAC" },
				{ "http://uk.stream.example/flv.asx", "http://uk.stream.example:8000/flv", "FLV" },
				{ "http://uk.stream.example/mms.asx", "http://uk.stream.example:8081/live", "MMS" },
				{ "http://uk.stream.example/moved/mp3", "http://uk.stream.example:8000/mp3", "MP3" },
				{ " http://uk.stream.example:8000/mp3 ", "http://uk.stream.example:8000/mp3", "MP3" } };
		for (String[] c : cases) {
			MyMediaEngine.Channel_Stream_Type = "";
			assertEquals(c[0], c[1], probe(c[0]));
			assertEquals(c[0], c[2], MyMediaEngine.Channel_Stream_Type);
		}
		assertEquals("128", MyMediaEngine.browser_URL_Brate.trim());
	}

	@Test
	public void deadStationGivesNull() {
		assertNull(probe("http://uk.stream.example/offair"));
	}
}
