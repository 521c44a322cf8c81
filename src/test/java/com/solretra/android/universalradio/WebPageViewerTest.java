/*
 * Loads an HTML snippet into WebPageViewer through the "WEB_LOAD_DATA" extra and follows a link in
 * it to an M3U playlist. The page's WebViewClient takes over the link, the playlist is fetched off
 * the main thread, and the universal player is started with the playlist's stream URL and station
 * name. The test then checks that Back steps through the WebView's history instead of closing the
 * screen. StandIn.start() runs first because the playlist is fetched during the test.
 */
package com.solretra.android.universalradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebPageViewerTest {

	/** A page's link to an M3U playlist is resolved and played; back steps through the pages seen. */
	@Test
	public void playsAPlaylistLinkOfThePage() throws Exception {
		StandIn.start();
		String page = "<a href=\"http://uk.stream.example/mp3.m3u\">Thames Test FM</a>";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebPageViewer.class).putExtra("WEB_LOAD_DATA", page);
		WebPageViewer a = Robolectric.buildActivity(WebPageViewer.class, i).setup().get();
		WebView web = a.findViewById(R.id.webview);
		// The data given to loadData is the extra, unchanged.
		assertEquals(page, shadowOf(web).getLastLoadData().data);
		assertNull("no script bridge for an app that targets API 4", shadowOf(web).getJavascriptInterface("SolretraWebViewer"));
		// True means the client handles the link itself instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://uk.stream.example/mp3.m3u"));
		// Polls up to 100 rounds, sleeping 100 ms for the background fetch and then advancing the
		// looper so that the player start it posts can run.
		for (int n = 0; n < 100 && shadowOf(a).peekNextStartedActivity() == null; n++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(Solretra_Universal_Player.class.getName(), player.getComponent().getClassName());
		assertEquals("http://uk.stream.example:8000/mp3", player.getStringExtra(MyMediaEngine.URL_PLAY));
		// The station name keeps the leading space it had when it was read.
		assertEquals(" Stand-in FM", player.getStringExtra(MyMediaEngine.URL_INFO));

		// Two history entries give Back a page to return to.
		shadowOf(web).pushEntryToHistory("http://radio-links.example/home");
		shadowOf(web).pushEntryToHistory("http://radio-links.example/more");
		// onKeyDown returns true because Back was consumed by a single goBack on the WebView, so
		// the screen stays open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
	}
}
