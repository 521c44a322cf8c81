/*
 * Covers the favourites, visited and add-channel screens against the app's database
 * (obj_DB_ArijaRadio) and servers started by StandIn.start(). setUp opens the database and resets
 * static fields of MyMediaEngine, DataEngine_Reg_Login and MediaPlaybackService that the screens
 * and player under test read, so no test inherits another's playback state. Tests add rows
 * straight into the database, build a screen with show, act on it by tap, long press or options
 * menu, and then compare the rendered rows from rows and the database counts from count. longPress
 * sends real touch events so the list's own long-press menu opens, and settle and waitFor give
 * background probes time to finish.
 */
package com.solretra.android.universalradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.AppHost;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.streamPlayer.Player.MediaPlaybackService;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Favourites, Visited and Add channel against the stand-in servers and the app's database. */
@RunWith(RobolectricTestRunner.class)
public class UserChannelsTest {

	/**
	 * The station the tests treat as working: process_GetWorkingURL returns it unchanged and it is
	 * the URL the player receives.
	 */
	static final String STATION = "http://uk.stream.example:8000/mp3";
	/** Off the air; provisioning knows where its mount now plays. */
	static final String MOVED = "http://uk.stream.example/offair";
	/**
	 * A station that does not play; with no provisioned server for it, a tap ends in the
	 * not-working toast.
	 */
	static final String DEAD = "http://uk.stream.example:8000/gone";

	Application app;

	@Before
	public void setUp() {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		MyMediaEngine.obj_DB_ArijaRadio = null;
		// Tests use obj_DB_ArijaRadio directly right after setUp, so this call must leave it set.
		MyMediaEngine.open_CompleteDB(app); // as the tab screen does
		MyMediaEngine.channel_Url = "";
		MyMediaEngine.channel_Url_cur = "";
		MyMediaEngine.cur_Info = null;
		MyMediaEngine.Channel_Stream_Type = "";
		MyMediaEngine.browser_URL_Name = "";
		MyMediaEngine.browser_URL_Gener = "";
		MyMediaEngine.browser_URL_Brate = "";
		// Playback and reconnection flags are reset so a failed probe or reconnection from an
		// earlier test does not change how this one resolves a URL.
		MyMediaEngine.response_Pls_Is_Empty = false;
		DataEngine_Reg_Login.LogMsgstoSite = false;
		DataEngine_Reg_Login.reconnection_state = false;
		MediaPlaybackService.mnetNotAlive = false;
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// ChannelLists.waitFor returns false on timeout; what names the awaited condition in the
		// failure message.
		assertTrue(what, ChannelLists.waitFor(done));
	}

	static Intent started(Activity a) throws InterruptedException {
		waitFor("an activity started", () -> shadowOf(a).peekNextStartedActivity() != null);
		// Removes the intent from the queue, so a later check for a started activity sees only
		// newer ones.
		return shadowOf(a).getNextStartedActivity();
	}

	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so every row is read,
			// including those not on screen.
			View v = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) v.findViewById(R.id.Channel)).getText()).append('|')
					.append(((TextView) v.findViewById(R.id.MediaType)).getText()).append('|')
					.append(((TextView) v.findViewById(R.id.Gener_Text)).getText()).append(';');
		}
		return sb.toString();
	}

	/** A finger held on the row until the list's long press, then lifted; then the menu's option. */
	static void longPress(ListView lv, int pos, int option) {
		// The child index is relative to the first visible row, so the row must be laid out and on
		// screen, or row is null.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		// Touches 10 px in from the row's left edge, halfway down.
		float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time is longer than the system's long-press timeout, so the list
		// fires its long click while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The release keeps the original down time, as one gesture; the tests check that it does
		// not also count as a tap.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// The long press opens an alert dialog listing the options; option is the index of the
		// item clicked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads run for about a second: long enough for a probe of a stand-in. */
	static void settle() throws InterruptedException {
		// 20 rounds of 50 ms is about one second of real time, idling the main looper after each
		// so results that background threads post are handled.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int count(Cursor c) {
		int n = c.getCount();
		// Closes the cursor so callers can pass a query result straight in.
		c.close();
		return n;
	}

	<T extends Activity> T show(Class<T> screen) {
		ActivityController<T> c = Robolectric.buildActivity(screen).setup();
		// Runs work posted during setup, such as the list loading, before the test reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Newest first; a tap plays the channel through the universal player; Delete removes it. */
	@Test
	public void favouriteListedPlayedAndDeleted() throws Exception {
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("Older FM", STATION + "?older", "Jazz", "audio/aacp");
		// Without this pause both rows could share a timestamp and the newest-first order would
		// not be fixed.
		Thread.sleep(1100); // times are kept to the second
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("Stand-in FM", STATION, "Pop", "audio/mpeg");
		User_Favourite_Channels fav = show(User_Favourite_Channels.class);
		ListView lv = fav.getListView();
		assertEquals("Stand-in FM|MP3|Pop;Older FM|AAC+|Jazz;", rows(lv));

		lv.performItemClick(null, 0, 0);
		Intent play = started(fav);
		assertEquals(Solretra_Universal_Player.class.getName(), play.getComponent().getClassName());
		assertEquals(STATION, play.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("Stand-in FM", play.getStringExtra(MyMediaEngine.URL_INFO));
		assertEquals("Pop", play.getStringExtra(MyMediaEngine.URL_GENER));

		longPress(lv, 0, 1); // Delete
		settle();
		// The long press must not also start the player.
		assertEquals("the long press played nothing", null, shadowOf(fav).getNextStartedActivity());
		assertEquals("Older FM|AAC+|Jazz;", rows(lv));
		assertEquals(1, count(MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited()));
	}

	@Test
	public void removeAllEmptiesFavourites() throws Exception {
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("A", STATION, "Pop", "MP3");
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("B", DEAD, "Pop", "MP3");
		User_Favourite_Channels fav = show(User_Favourite_Channels.class);
		// Option 3 on row 1 removes every row, not only the one pressed.
		longPress(fav.getListView(), 1, 3); // Remove all
		assertEquals(0, fav.getListView().getAdapter().getCount());
		assertEquals(0, count(MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited()));
	}

	/** The options menu deletes the selected row and opens the player. */
	@Test
	public void favouritesOptionsMenu() throws Exception {
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("A", STATION, "Pop", "MP3");
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("B", DEAD, "Pop", "MP3");
		User_Favourite_Channels fav = show(User_Favourite_Channels.class);
		Menu menu = new RoboMenu(fav);
		fav.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		ListView lv = fav.getListView();
		// Keeps the first row's text; after the selected row 1 is deleted, only that row should
		// remain.
		String first = rows(lv).split(";")[0] + ";";
		// Marks the row that the menu's Delete acts on.
		lv.setSelection(1);
		fav.onOptionsItemSelected(menu.findItem(R.id.Delete_Favourite_Channel));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, rows(lv));

		fav.onOptionsItemSelected(menu.findItem(R.id.menuitem_Player));
		assertEquals(Solretra_StreamPlayer.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
	}

	/** Visited's options menu adds the selected row to favourites and deletes it. */
	@Test
	public void visitedOptionsMenu() throws Exception {
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToVisitedDB("Stand-in FM", STATION, "Pop", "MP3");
		User_Visited_Channels vis = show(User_Visited_Channels.class);
		Menu menu = new RoboMenu(vis);
		vis.onCreateOptionsMenu(menu);
		// The visited screen's menu has no favourite-deleting item.
		assertEquals(null, menu.findItem(R.id.Delete_Favourite_Channel));
		vis.getListView().setSelection(0);
		// The add runs before the delete, while the selected row still exists.
		vis.onOptionsItemSelected(menu.findItem(R.id.AddChannel_To_Favourite));
		vis.onOptionsItemSelected(menu.findItem(R.id.Delete_Visited_Channel));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited()));
		assertEquals("", rows(vis.getListView()));
		assertEquals(0, count(MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels()));
	}

	/** A dead favourite plays the server provisioning names for its mount; with none it is reported. */
	@Test
	public void deadFavouriteFallsBackToProvisionedServer() throws Exception {
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("Gone FM", DEAD, "Pop", "MP3");
		Thread.sleep(1100);
		// Added later, Moved FM is the newest and so sits at position 0.
		MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite("Moved FM", MOVED, "Sports", "MP3");
		User_Favourite_Channels fav = show(User_Favourite_Channels.class);
		ListView lv = fav.getListView();
		lv.performItemClick(null, 0, 0);
		Intent play = started(fav);
		// Moved FM's own URL is off the air, so the player gets STATION, the server provisioning
		// names for its mount.
		assertEquals(STATION, play.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("Moved FM", play.getStringExtra(MyMediaEngine.URL_INFO));

		// Position 1 is Gone FM, which has no provisioned server, so the result is a toast and no
		// started activity.
		lv.performItemClick(null, 1, 1);
		String notWorking = app.getString(R.string.Channel_NotWorking);
		waitFor("not-working toast", () -> notWorking.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(fav).getNextStartedActivity());
	}

	/** A play through the app's player records the channel; Visited lists it and adds it to favourites. */
	@Test
	public void playedChannelIsVisitedAndMovesToFavourites() throws Exception {
		// Done here the way a list tap does before the player is started.
		assertEquals(STATION, new Get_WorkingURL().process_GetWorkingURL(STATION)); // as a list's tap does
		Intent univ = new Intent(app, Solretra_Universal_Player.class).putExtra(MyMediaEngine.URL_PLAY, STATION)
				.putExtra(MyMediaEngine.URL_GENER, "Pop").putExtra(MyMediaEngine.URL_INFO, "Stand-in FM");
		Solretra_Universal_Player up = Robolectric.buildActivity(Solretra_Universal_Player.class, univ).setup().get();
		// The universal player goes on to start the stream player screen; this is that intent.
		Intent player = started(up);
		// Kept so the finally block can stop and destroy the playback service.
		MediaPlaybackService service = AppHost.player().get();
		ActivityController<Solretra_StreamPlayer> sp = Robolectric.buildActivity(Solretra_StreamPlayer.class, player).setup();
		try {
			// The visited row is written while the channel plays, so the test waits for it.
			waitFor("visited row", () -> count(MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels()) == 1);
		} finally {
			// Runs even if the wait fails, so playback and the player screen do not carry over
			// into later tests.
			service.stop();
			sp.pause().stop().destroy();
			service.onDestroy();
		}
		User_Visited_Channels vis = show(User_Visited_Channels.class);
		ListView lv = vis.getListView();
		assertEquals("Stand-in FM|MP3|Pop;", rows(lv));

		// Option 2 of the long-press menu is Add to Favourite.
		longPress(lv, 0, 2); // Add to Favourite
		Cursor c = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(c.moveToFirst());
		// Columns 0, 1, 2 and 4 hold URL, name, genre and type; column 3 is not compared.
		assertEquals(STATION + "|Stand-in FM|Pop|MP3", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(4));
		assertEquals(1, c.getCount());
		c.close();
	}

	/** A working URL is added under the name the probe found, and the screen closes with its toast. */
	@Test
	public void addChannelWithWorkingUrl() throws Exception {
		Add_User_Channel add = show(Add_User_Channel.class);
		((TextView) add.findViewById(R.id.add_channel_url_Text)).setText(STATION);
		add.findViewById(R.id.add_channel_Button).performClick();
		waitFor("screen closed", add::isFinishing);
		assertEquals("[   Stand-in FM ]\nAdded to Favourites", ShadowToast.getTextOfLatestToast());
		Cursor c = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(c.moveToFirst());
		assertEquals(STATION + "| Stand-in FM| Pop|MP3", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(4));
		c.close();
	}

	/** An empty field and a dead URL show their dialogs; the latter leads to a channel request. */
	@Test
	public void addChannelWithEmptyOrDeadUrl() throws Exception {
		Add_User_Channel add = show(Add_User_Channel.class);
		// An empty field shows the enter-URL dialog without probing anything.
		add.findViewById(R.id.add_channel_Button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.addchnl_enturl_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Dismissed so the dead-URL dialog is the only one showing next.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((TextView) add.findViewById(R.id.add_channel_url_Text)).setText(DEAD);
		add.findViewById(R.id.add_channel_Button).performClick();
		String title = app.getString(R.string.addchnl_urlnotwork);
		waitFor("not-working dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		View request = add.findViewById(R.id.Channel_req_Layout);
		// The request layout stays hidden until the positive button of the not-working dialog is
		// pressed.
		assertEquals(View.GONE, request.getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, request.getVisibility());
		// A URL that does not work adds nothing to favourites.
		assertEquals(0, count(MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited()));

		add.findViewById(R.id.Channel_req_Button).performClick();
		Intent req = shadowOf(add).getNextStartedActivity();
		assertEquals(SendRequest_Bug_Fun.class.getName(), req.getComponent().getClassName());
		SendRequest_Bug_Fun send = Robolectric.buildActivity(SendRequest_Bug_Fun.class, req).setup().get();
		// The request screen built from that intent has its subject preset to "Channel Request".
		assertEquals("Channel Request", ((TextView) send.findViewById(R.id.Sub_EditText)).getText().toString());
	}
}
