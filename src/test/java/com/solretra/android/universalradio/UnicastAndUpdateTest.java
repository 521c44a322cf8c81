/*
 * Tests two rows of the live-sources list. Messages fetches the device's messages and either opens
 * Display_Unicast with them or shows a no-message dialog; Update opens a version page through an
 * ACTION_VIEW intent. setUp clears the shared messages, country and database handle, and fixes the
 * version that ends up in the update URL. click builds a fresh screen and clicks the row with the
 * given text; started polls until that screen starts an activity or shows a dialog, and returns
 * the intent or null.
 */
package com.solretra.android.universalradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** World/Live's Messages and Update items. */
@RunWith(RobolectricTestRunner.class)
public class UnicastAndUpdateTest {

	@Before
	public void setUp() {
		StandIn.start();
		MyMediaEngine.obj_DB_ArijaRadio = null;
		// Cleared so values set by an earlier test cannot take part in this one.
		DataEngine_Reg_Login.User_Unicast = null;
		DataEngine_Reg_Login.userCounntry = "";
		// Shows up in the update URL as version=1.0.
		DataEngine_Reg_Login.PACKAGE_VERSION = "1.0";
	}

	/** Clicks the World/Live item with that text; returns the screen. */
	static My_Live_Sources click(int item) {
		My_Live_Sources a = Robolectric.buildActivity(My_Live_Sources.class).setup().get();
		ListView lv = a.getListView();
		ListAdapter ad = lv.getAdapter();
		// Every row whose text matches is clicked; if none matches, nothing happens and started
		// later returns null.
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i).equals(a.getString(item)))
				lv.performItemClick(null, i, i);
		return a;
	}

	static Intent started(My_Live_Sources a) throws InterruptedException {
		// Up to 100 rounds, each sleeping 100 ms of real time for background threads and then
		// advancing the looper by 100 ms, so about 10 s at most. It stops early on a started
		// activity or on any alert dialog.
		for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Null when the loop ended on a dialog or ran out of rounds.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The device's messages are fetched and listed. */
	@Test
	public void listsTheDevicesMessages() throws Exception {
		// The messages returned depend on the device id; this one has two.
		DataEngine_Reg_Login.DEVIEC_ID = "NODEVID";
		Intent next = started(click(R.string.Unicast_Msg_str));
		assertEquals(Display_Unicast.class.getName(), next.getComponent().getClassName());
		// Builds the message screen from the same intent the list started, as the app would.
		Display_Unicast list = Robolectric.buildActivity(Display_Unicast.class, next).setup().get();
		ListAdapter ad = list.getListView().getAdapter();
		assertEquals(2, ad.getCount());
		assertEquals("Welcome to UK Radio on the test network.", ad.getItem(0));
		assertEquals("New stations were added in Scotland.", ad.getItem(1));
		assertFalse(list.isFinishing());
	}

	/** A device without messages gets the no-message dialog. */
	@Test
	public void saysWhenThereAreNoMessages() throws Exception {
		DataEngine_Reg_Login.DEVIEC_ID = "SIDE-NO-MESSAGES";
		My_Live_Sources a = click(R.string.Unicast_Msg_str);
		// Null because the polling stopped on the no-message dialog instead of a started activity.
		assertEquals(null, started(a));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.no_msg), shadowOf(d).getMessage());
	}

	/** Update opens the version page in a browser; so does a long press's "View", once. */
	@Test
	public void opensTheUpdatePage() throws Exception {
		Intent view = started(click(R.string.Upadte_New));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(DataEngine_Reg_Login.Host_URL + "updatever.php?version=1.0", view.getDataString());

		My_Live_Sources a = Robolectric.buildActivity(My_Live_Sources.class).setup().get();
		ListView lv = a.getListView();
		// The cast to ArrayAdapter is unchecked; getPosition gives the index of the Update row.
		int update = ((ArrayAdapter<String>) lv.getAdapter()).getPosition(a.getString(R.string.Upadte_New));
		// Selecting the row and idling lays it out, because longPress looks up the child view by
		// its position on screen.
		lv.setSelection(update);
		shadowOf(Looper.getMainLooper()).idle();
		UserChannelsTest.longPress(lv, update, 0);
		assertEquals(view.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
		// The first intent comes from the menu's View option; a second one would mean the finger's
		// release also counted as a tap.
		assertNull("lifting the finger opened it again", shadowOf(a).getNextStartedActivity());
	}
}
