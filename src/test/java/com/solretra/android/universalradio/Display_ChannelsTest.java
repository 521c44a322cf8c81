/*
 * Checks the Display_Channels station lists. Each list is opened either through a My_Live_Sources
 * row or directly with CHANNEL_URL and CHANNEL_IDENTITY extras; the screen fetches and lists
 * stations and keeps their data in ChannelEngine. The tests cover the directory and vendor lists,
 * the filter box, adding a favourite on long-press, and taps that resolve to the player or show a
 * toast. Each list ends with a powered-by row, which stations() removes and rows() keeps.
 */
package com.solretra.android.universalradio;

import static com.solretra.android.universalradio.ChannelLists.next;
import static com.solretra.android.universalradio.ChannelLists.stations;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Display_ChannelsTest {

	@Before
	public void setUp() {
		ChannelLists.reset();
	}

	/**
	 * Clicks the live-sources row whose text is the given string resource, then builds the
	 * Display_Channels it started.
	 */
	private static Display_Channels open(int item) {
		My_Live_Sources live = Robolectric.buildActivity(My_Live_Sources.class).setup().get();
		ChannelLists.click(live, live.getString(item));
		return next(live, Display_Channels.class);
	}

	/**
	 * Opens the list directly; ("popular", "mostpopular") gives the same top list that the popular
	 * row opens.
	 */
	private static Display_Channels list(String url, String identity) {
		Intent i = new Intent().putExtra("CHANNEL_URL", url).putExtra("CHANNEL_IDENTITY", identity);
		return Robolectric.buildActivity(Display_Channels.class, i).setup().get();
	}

	/** Popular: the directory's top list, most listeners first, each played through its tune-in playlist. */
	@Test
	public void popularListsTheTopStations() throws Exception {
		// Six stations, ordered by listener count as the directory returns them.
		List<String> rows = stations(open(R.string.popular_shtcast_str));
		assertEquals(Arrays.asList("Pop Hits AAC+", "Rock Test Radio", "Dance Floor Test", "Smooth Jazz Test", "World News Test", "Gone Rock Station"), rows);
		// Popular URLs are tune-in playlist links carrying id and k parameters, resolved only on
		// tap.
		assertTrue(ChannelEngine.getChObj().getChannelData(0).get("Url").startsWith("http://yp.shoutcast.com/sbin/tunein-station.pls?id=1002&k="));
	}

	/** User-populated: the vendor's list, stream URLs as given; AAC and AAC+: directory search, Icecast format pages and vendor search. */
	@Test
	public void userPopulatedAndAacLists() throws Exception {
		assertEquals(Arrays.asList("Listener Rock Mix", "Listener Jazz Corner", "Listener Lost Station"), stations(open(R.string.userpopulated_chnl_str)));
		// User-populated URLs are kept exactly as given, playlist extension included.
		assertEquals("http://uk.stream.example/mp3.m3u", ChannelEngine.getChObj().getChannelData(0).get("Url"));
		assertEquals(Arrays.asList("Pop Hits AAC+", "Ice AAC Test", "Capital AAC+"), stations(open(R.string.AAC_chnl_str)));
		assertEquals(Arrays.asList("Ice AAC Plus Test"), stations(open(R.string.AACP_chnl_str)));
	}

	/** Typing in the box keeps the stations whose name holds the text. */
	@Test
	public void filterBoxNarrowsTheList() throws Exception {
		Display_Channels dc = list("popular", "mostpopular");
		// Six stations plus the powered-by row before filtering.
		assertEquals(6, stations(dc).size());
		EditText box = dc.findViewById(R.id.EdtTxt_chinnerSearch);
		// Down and up are both sent for each key, so the box receives "rock".
		for (int code : new int[] { KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_K }) {
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// Three rows: the two names that contain rock, matched regardless of case (Rock Test
		// Radio, Gone Rock Station), plus the powered-by row.
		assertTrue(waitFor(() -> ChannelLists.rows(dc).size() == 3));
		assertEquals(Arrays.asList("Rock Test Radio", "Gone Rock Station"), stations(dc));
	}

	/** Emptying the box shows every station again, one-word names too. */
	@Test
	public void emptiedFilterBoxShowsEveryStation() throws Exception {
		// Two stations are added straight to ChannelEngine; the identity "Search" with an empty
		// URL lists them as held.
		for (String name : new String[] { "Jazzland", "Rock Test Radio" })
			ChannelEngine.getChObj().addChanneldata(name, "Pop", "128", "1", "audio/mpeg", "", "1", "http://uk.stream.example:8000/mp3", "");
		Display_Channels dc = list("", "Search");
		EditText box = dc.findViewById(R.id.EdtTxt_chinnerSearch);
		for (int code : new int[] { KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_DEL }) {
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			// After R, only Rock Test Radio matches, giving 2 rows with the footer. After DEL the
			// box is empty and all rows return: both stations, including the one-word Jazzland,
			// plus the footer, giving 3.
			assertTrue(waitFor(() -> ChannelLists.rows(dc).size() == (box.length() == 0 ? 3 : 2)));
		}
		assertEquals(Arrays.asList("Jazzland", "Rock Test Radio"), stations(dc));
	}

	/** Long-press, "Add to Favourite": the station goes into the favourites table. */
	@Test
	public void longPressAddsToFavourites() throws Exception {
		Display_Channels dc = list("popular", "mostpopular");
		stations(dc);
		// Opens the full database so the favourites table can be written.
		MyMediaEngine.open_CompleteDB(dc);
		ListView lv = dc.getListView();
		// Long-press on row 1 (Rock Test Radio); dialog item 1 is Add to Favourite.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Cursor c = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(c.moveToFirst());
		assertEquals("Rock Test Radio", c.getString(1));
		// Column 0 holds the station's tune-in link, id 1001, stored unresolved.
		assertTrue(c.getString(0), c.getString(0).contains("tunein-station.pls?id=1001&k="));
		assertEquals("MP3", c.getString(4));
		// Exactly one favourite, so the long-press added the station once.
		assertEquals(1, c.getCount());
		c.close();
		MyMediaEngine.obj_DB_ArijaRadio.close();
	}

	/** A tap resolves the station's tune-in playlist and opens the player on its stream; a station without a URL does not play. */
	@Test
	public void tapOpensThePlayerOnTheStream() throws Exception {
		// Lists the Shoutcast results for "Rock"; its first row is Rock Test Radio.
		Display_Channels dc = list("Rock", "Shoutcast");
		assertEquals("Rock Test Radio", stations(dc).get(0));
		// The tap resolves the tune-in playlist to the stream URL before the player starts.
		dc.getListView().performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> shadowOf(dc).peekNextStartedActivity() != null));
		Intent player = shadowOf(dc).getNextStartedActivity();
		assertEquals(Solretra_Universal_Player.class.getName(), player.getComponent().getClassName());
		assertEquals("http://uk.stream.example:8000/mp3", player.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("Rock Test Radio", player.getStringExtra(MyMediaEngine.URL_INFO));

		ChannelEngine.getChObj().getChannelData(1).put("Url", ""); // listed without a URL: not the last station again
		dc.getListView().performItemClick(null, 1, 1);
		// The test waits for this exact toast text, since the tap resolves asynchronously.
		assertTrue(waitFor(() -> dc.getString(R.string.Channel_NotWorking).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(dc).getNextStartedActivity());
	}
}
