/*
 * Exercises the Bloomberg screens under Robolectric: the live list activity is built, each row is
 * clicked, and the Intent it starts is checked for the player class and stream URL. The podcast
 * screen opens a category list whose rows play as podcasts. ChannelLists supplies the shared
 * reset, row reading, clicking and looper pumping, and the private player helper dequeues the next
 * started Intent and asserts that it targets Solretra_Universal_Player.
 */
package com.solretra.android.radio.bloomberg;

import static com.solretra.android.universalradio.ChannelLists.click;
import static com.solretra.android.universalradio.ChannelLists.next;
import static com.solretra.android.universalradio.ChannelLists.rows;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.universalradio.ChannelLists;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BloombergTest {

	@Before
	public void setUp() {
		// Clears the ChannelEngine lists and MyMediaEngine statics shared by all tests, so
		// channels or flags parsed by one test do not show up in the next.
		ChannelLists.reset();
	}

	/** Each of the four live links resolves to its stream (the hosts hand it to their MMS server) and opens the player. */
	@Test
	public void liveLinksOpenThePlayer() throws Exception {
		Bb_radio bb = Robolectric.buildActivity(Bb_radio.class).setup().get();
		// Expected stream paths, by row index. The row text asserted below is only the last path
		// segment: row 2 shows reflector:49876 for /D/1531/24898/v0001/reflector:49876.
		String[] paths = { "/wbbr_sirus.asf", "/wbbr_us.asf", "/D/1531/24898/v0001/reflector:49876", "/D/1042/24898/v0001/reflector:51244" };
		assertEquals(Arrays.asList("wbbr_sirus.asf", "wbbr_us.asf", "reflector:49876", "reflector:51244"), rows(bb));
		for (int i = 0; i < 4; i++) {
			// Each click is checked before the next one, because player() consumes the started
			// Intent; a leftover Intent would make the next iteration read the previous stream.
			bb.getListView().performItemClick(null, i, i);
			assertEquals("http://uk.stream.example:8081" + paths[i], player(bb).getStringExtra(MyMediaEngine.URL_PLAY));
		}
	}

	/** A podcast category lists the feed's audio items and those without an enclosure (video skipped); a tap plays the item as a podcast. */
	@Test
	public void podcastItemsPlay() throws Exception {
		// Nulled so that the PODCAST assertion at the end proves this tap set the stream type, not
		// an earlier test.
		MyMediaEngine.Channel_Stream_Type = null;
		Bb_Podcasts pods = Robolectric.buildActivity(Bb_Podcasts.class).setup().get();
		click(pods, "Economics");
		// The category click starts the item screen asynchronously, so the looper is pumped until
		// an Intent is queued before next() takes it.
		assertTrue(waitFor(() -> shadowOf(pods).peekNextStartedActivity() != null));
		Bb_Display_Channels items = next(pods, Bb_Display_Channels.class);
		// The feed items load in the background; the rows are empty until then.
		assertTrue(waitFor(() -> rows(items).size() > 0));
		assertEquals(Arrays.asList("Rates and Growth", "Café Notes"), rows(items));
		click(items, "Rates and Growth");
		assertEquals("http://www.bloomberg.com/podcast/economics-1.mp3", player(items).getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("PODCAST", MyMediaEngine.Channel_Stream_Type);
	}

	/**
	 * Pumps until the activity has started something, then dequeues that Intent, so repeated calls
	 * each see a fresh one, and fails unless it targets the universal player.
	 */
	private static Intent player(Activity a) throws Exception {
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Solretra_Universal_Player.class.getName(), i.getComponent().getClassName());
		return i;
	}
}
