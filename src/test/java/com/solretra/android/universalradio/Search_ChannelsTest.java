/*
 * Drives the search screen reached through the live-sources screen's search tab. Each test types
 * into SearchText and presses go_search, then checks either the stations listed on the
 * Display_Channels screen that opens or the message of the dialog shown instead. setUp calls
 * ChannelLists.reset() before building anything, so each test starts from that reset state. The go
 * and dialogMessage helpers hide the view lookups and the wait for a dialog that appears only
 * after the search has run.
 */
package com.solretra.android.universalradio;

import static com.solretra.android.universalradio.ChannelLists.next;
import static com.solretra.android.universalradio.ChannelLists.stations;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.android.UKradio.lite.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Search_ChannelsTest {

	/**
	 * The Search_Channels screen that the tab click opened; every test acts on this one instance.
	 */
	private Search_Channels search;

	@Before
	public void setUp() {
		ChannelLists.reset();
		My_Live_Sources live = Robolectric.buildActivity(My_Live_Sources.class).setup().get();
		ChannelLists.click(live, live.getString(R.string.tab_search_str));
		// The search tab's click starts Search_Channels from live, and next hands that started
		// screen to the tests.
		search = next(live, Search_Channels.class);
	}

	private void go(String text) {
		((EditText) search.findViewById(R.id.SearchText)).setText(text);
		// The click searches with whatever text was set, so a blank string reaches the screen's
		// own check for an empty keyword.
		search.findViewById(R.id.go_search).performClick();
	}

	private String dialogMessage() throws InterruptedException {
		// ProgressDialog is a subclass of AlertDialog, so the latest alert dialog may be the
		// progress shown during the search; waiting for a showing dialog that is not a
		// ProgressDialog yields the result dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null", so a dialog without a message fails the
		// caller's assertEquals instead of throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** A keyword: directory, Icecast (Ogg Vorbis left out) and vendor search results, listed as "Search"; Icecast gets the term as typed. */
	@Test
	public void simpleSearchListsTheMatches() throws Exception {
		go("rock");
		// The search runs after the click returns, so the test waits until an activity start is
		// queued before taking it.
		assertTrue(waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
		Display_Channels dc = next(search, Display_Channels.class);
		assertEquals(Arrays.asList("Rock Test Radio", "Gone Rock Station", "Ice Rock Test", "Listener Rock Mix"), stations(dc));
		go("aac+ dance");
		assertTrue(waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
		assertEquals(Arrays.asList("Ice AAC Plus Test"), stations(next(search, Display_Channels.class)));
		// The first entry ChannelEngine holds has "AAC+ dance" under "Ct", with the format in
		// upper case although it was typed as "aac+".
		assertEquals("AAC+ dance", ChannelEngine.getChObj().getChannelData(0).get("Ct"));
	}

	/** Advanced: the genre's stations matching the text, else those of the chosen bitrate. */
	@Test
	public void advancedSearchFallsBackToTheBitrate() throws Exception {
		// This click comes before the spinners are set, because they are what the advanced search
		// reads.
		search.findViewById(R.id.SearchButton).performClick();
		Spinner genre = search.findViewById(R.id.Gener_Spinner), bitrate = search.findViewById(R.id.Bitrate_Spinner);
		// Positions come from the screen's own label arrays rather than fixed indices; indexOf
		// gives -1 if a label is absent.
		genre.setSelection(Arrays.asList(search.Gener_search_strings).indexOf("Jazz"));
		bitrate.setSelection(Arrays.asList(search.Bitrate_search_strings).indexOf("64 kbps"));
		go("night");
		assertTrue(waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
		assertEquals(Arrays.asList("Smooth Jazz Test", "Ice Jazz Test"), stations(next(search, Display_Channels.class)));
		genre.setSelection(Arrays.asList(search.Gener_search_strings).indexOf("Rock"));
		bitrate.setSelection(Arrays.asList(search.Bitrate_search_strings).indexOf("128 kbps"));
		// No Rock station matches "zzz", so the list falls back to the Rock stations of the chosen
		// 128 kbps bitrate.
		go("zzz");
		assertTrue(waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
		assertEquals(Arrays.asList("Rock Test Radio", "Gone Rock Station"), stations(next(search, Display_Channels.class)));
	}

	@Test
	public void noMatchShowsTheNoChannelsDialog() throws Exception {
		go("qqqq");
		assertEquals(search.getString(R.string.search_nochfound), dialogMessage());
		// A null next activity shows that no result screen was opened alongside the dialog.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void emptyKeywordShowsTheKeywordDialog() throws Exception {
		// Only spaces still counts as an empty keyword.
		go("  ");
		assertEquals(search.getString(R.string.search_enterkeyword), dialogMessage());
	}
}
