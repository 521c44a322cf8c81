/*
 * Robolectric tests that drive the browser entry activity with VIEW intents and follow what it
 * starts. setUp resets the shared static fields so one test's state does not carry into the next.
 * Each test builds an activity, waits until it finishes itself, and then reads the next started
 * intent from its shadow. The playlist test follows the chain from the browser activity to the
 * universal player and then to the stream player.
 */
package com.solretra.ORadio.browserplayer;

import com.solretra.ORadio.Internals.Reg_Login.AppHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Solretra_browserStreamPlayerTest {

	@Before
	public void setUp() {
		StandIn.start();
		// lyricServerlst goes back to null because the playlist test waits for it to turn
		// non-null, and the two URL fields are cleared so an earlier channel cannot satisfy an
		// assertion.
		DataEngine_Reg_Login.lyricServerlst = null;
		MyMediaEngine.browser_URL_Name = "";
		MyMediaEngine.channel_Url = "";
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// A false result from AppHost.waitFor becomes a failure that says "timed out", so no test
		// goes on with an activity that never finished.
		assertTrue("timed out", AppHost.waitFor(done));
	}

	/** The browser's VIEW intent for a playlist link: the lookups run, the stream is resolved and handed to the player. */
	@Test
	public void playsAPlaylistLinkFromTheBrowser() throws Exception {
		// The browsable category and the .pls MIME type together form the intent a browser sends
		// for a playlist link.
		Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)
				.setDataAndType(Uri.parse("http://uk.stream.example/aac.pls"), "audio/x-scpls");
		// Checks that the manifest's intent filter routes this intent to the browser activity
		// before the test builds that activity directly.
		assertEquals(Solretra_browserStreamPlayer.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		Activity a = Robolectric.buildActivity(Solretra_browserStreamPlayer.class, view).setup().get();
		waitFor(a::isFinishing);
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(Solretra_Universal_Player.class.getName(), player.getComponent().getClassName());
		// The playlist resolves to the full stream URL in URL_PLAY, while URL_INFO holds only its
		// host.
		assertEquals("http://uk.stream.example:8000/aac?sid=1", player.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("uk.stream.example", player.getStringExtra(MyMediaEngine.URL_INFO));
		// The intent the browser activity produced goes unchanged into the universal player, which
		// must finish in turn and start the stream player.
		Activity up = Robolectric.buildActivity(Solretra_Universal_Player.class, player).setup().get();
		waitFor(up::isFinishing);
		assertEquals(Solretra_StreamPlayer.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://uk.stream.example:8000/aac?sid=1", MyMediaEngine.channel_Url);
		// The lyric server list is filled later, so the test polls for it instead of asserting at
		// once.
		waitFor(() -> DataEngine_Reg_Login.lyricServerlst != null);
	}

	/** A dead link says so and closes. */
	@Test
	public void reportsADeadLink() throws Exception {
		// Only ACTION_VIEW and a URL are given here, with no category or MIME type.
		Activity a = Robolectric.buildActivity(Solretra_browserStreamPlayer.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://uk.stream.example/closed"))).setup().get();
		waitFor(a::isFinishing);
		// A dead link starts no activity; the err_channel_notwork toast is the only result.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(a.getString(R.string.err_channel_notwork), ShadowToast.getTextOfLatestToast());
	}
}
