/*
 * Builds the tabbed main screen and checks its options menu: there is no Search item, About is
 * present, Send_Error and Player start their screens, and About shows a dialog with the app's
 * title and text. External storage state, the shared database handle and FinishApp are all set
 * before the screen is built, so the result does not depend on what an earlier test left in them.
 */
package com.solretra.android.universalradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabMenuTest {

	/** The tab screen's menu (no Search here): Send report, About and Player. */
	@Test
	public void menuOpensReportAboutAndPlayer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyMediaEngine.obj_DB_ArijaRadio = null;
		DataEngine_Reg_Login.FinishApp = false;
		ActivityController<Radio_Tabs_View> c = Robolectric.buildActivity(Radio_Tabs_View.class).setup();
		Radio_Tabs_View a = c.get();
		// RoboMenu is Robolectric's in-memory Menu; calling onCreateOptionsMenu on it directly
		// lets the test look up the inflated items.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.Search));
		assertNotNull(menu.findItem(R.id.About_App));

		// getNextStartedActivity removes the intent it returns, so the following check sees only
		// the Player's intent.
		shadowOf(a).clickMenuItem(R.id.Send_Error);
		assertEquals(SendRequest_Bug_Fun.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.Player);
		assertEquals(Solretra_StreamPlayer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.About_App);
		// Lets the About dialog be shown before the latest alert dialog is taken.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("UK Radio(LITE)", shadowOf(about).getTitle());
		assertEquals(a.getString(R.string.about_Onlineradio_App_UKradio), shadowOf(about).getMessage());
		// Ends the activity's lifecycle so it does not outlive the test.
		c.destroy();
	}
}
