/*
 * Robolectric tests that walk from My_Live_Sources through a directory's genre list to
 * Display_Channels. The ChannelLists helpers click a row by its text, pick up the activity that
 * was started, and read its rows. The station data is also checked in the ChannelEngine singleton.
 */
package com.solretra.android.radio.IcescastShoutcast;

import static com.solretra.android.universalradio.ChannelLists.click;
import static com.solretra.android.universalradio.ChannelLists.next;
import static com.solretra.android.universalradio.ChannelLists.rows;
import static com.solretra.android.universalradio.ChannelLists.stations;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Data_engine;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.ChannelLists;
import com.solretra.android.universalradio.Display_Channels;
import com.solretra.android.universalradio.My_Live_Sources;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoriesTest {

	private My_Live_Sources live;

	@Before
	public void setUp() {
		// The shared channel state is reset before a fresh source activity is built, so station
		// rows from an earlier test cannot leak in.
		ChannelLists.reset();
		live = Robolectric.buildActivity(My_Live_Sources.class).setup().get();
	}

	/** Shoutcast: the directory's genres (read by the platform's parser), then a genre's stations with their tune-in playlists. */
	@Test
	public void shoutcastGenresAndTheirStations() throws Exception {
		// This property selects the Harmony DocumentBuilderFactory, so the genre XML goes through
		// the platform's parser. The finally block clears it so later tests get the default
		// parser.
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
		Display_Geners_Shoutcast genres;
		try {
			click(live, live.getString(R.string.Shoutcast_dir_str));
			genres = next(live, Display_Geners_Shoutcast.class);
			// Genres arrive after the activity opens, so the test waits for rows before reading
			// them.
			assertTrue(waitFor(() -> rows(genres).size() > 0));
		} finally {
			System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
		}
		assertEquals(Arrays.asList("Dance", "Jazz", "News", "Pop", "Rock"), rows(genres));
		click(genres, "Rock");
		Display_Channels dc = next(genres, Display_Channels.class);
		assertEquals(Arrays.asList("Rock Test Radio", "Gone Rock Station"), stations(dc));
		// The first station's tune-in URL carries Data_engine.ShoutcastDevKey_Pro as its k
		// parameter.
		assertEquals("http://yp.shoutcast.com/sbin/tunein-station.pls?id=1001&k=" + Data_engine.ShoutcastDevKey_Pro,
				ChannelEngine.getChObj().getChannelData(0).get("Url"));
	}

	/** Icecast: a format's streams from every page of the listing, each with its directory playlist. */
	@Test
	public void icecastFormatOverItsPages() throws Exception {
		click(live, live.getString(R.string.Icecast_dir_str));
		Display_Geners_Icecast genres = next(live, Display_Geners_Icecast.class);
		click(genres, "MP3");
		Display_Channels dc = next(genres, Display_Channels.class);
		// These four stations come from more than one page of the listing, so all of them
		// appearing shows the pages were followed.
		assertEquals(Arrays.asList("Ice Rock Test", "Ice Pop Test", "Ice Jazz Test", "Ice Trance Test"), stations(dc));
		Hashtable<String, String> first = ChannelEngine.getChObj().getChannelData(0);
		// Each Icecast entry stores the directory's listen.m3u playlist under "Url", along with
		// its format and its "Lc" value.
		assertEquals("http://dir.xiph.org/listen/7001/listen.m3u", first.get("Url"));
		assertEquals("MP3", first.get("Mtype"));
		assertEquals("41", first.get("Lc"));
	}
}
