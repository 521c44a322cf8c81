/*
 * Covers the ESPN channel screen. A first build downloads the channel list to
 * /sdcard/AOR/Ukradio_channels.xml; a second build lists it with logos matched by name. Taps
 * either reach the player or show a Channel_NotWorking toast. StWorld_GetWorkingCh turns a
 * provisioned server entry into a stream URL.
 */
package com.solretra.android.radio.espn;

import static com.solretra.android.universalradio.ChannelLists.click;
import static com.solretra.android.universalradio.ChannelLists.rows;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.ChannelLists;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ESPNChannelsTest {

	/**
	 * The first open downloads the channel list, a later one shows it with logos by name; a tap plays the station, else
	 * the provisioning service's server for its mount, else says it does not work.
	 */
	@Test
	public void channelsFromTheChannelHostPlayOrFallBack() throws Exception {
		ChannelLists.reset();
		// The cache is deleted and Channel_Name_C nulled so that the first build has to fetch the
		// list.
		File cache = new File("/sdcard/AOR/Ukradio_channels.xml");
		cache.delete();
		ChannelEngine.getChObj().Channel_Name_C = null;
		Robolectric.buildActivity(ESPNChannels.class).setup();
		// The first build is used only for its download; the test waits until the file has
		// content.
		assertTrue(waitFor(() -> cache.length() > 0));

		// The second build lists what was fetched; its rows also appear asynchronously.
		ESPNChannels espn = Robolectric.buildActivity(ESPNChannels.class).setup().get();
		assertTrue(waitFor(() -> rows(espn).size() > 0));
		assertEquals(Arrays.asList("UK Sport Live", "Tampa Sport AAC", "UK Sport Relay", "UK Sport Closed"), rows(espn));
		assertEquals("Live commentary – Café des Sports", ChannelEngine.getChObj().Channel_CT_C.get(0));
		ListView lv = espn.getListView();
		// Row 1, Tampa Sport AAC, gets the tampa_live drawable by its name. Row 0 matches no logo,
		// so its background stays null.
		ImageView logo = lv.getAdapter().getView(1, null, lv).findViewById(R.id.IMV_ChannelImage);
		assertEquals(R.drawable.tampa_live, shadowOf(logo.getBackground()).getCreatedFromResId());
		assertNull(lv.getAdapter().getView(0, null, lv).findViewById(R.id.IMV_ChannelImage).getBackground());

		assertEquals("http://uk.stream.example:8000/mp3", play(espn, "UK Sport Live"));
		// UK Sport Relay reaches the same stream as UK Sport Live through the provisioning
		// service's server for its mount.
		assertEquals("http://uk.stream.example:8000/mp3", play(espn, "UK Sport Relay"));
		// With no working server, the tap shows the toast and starts no player.
		click(espn, "UK Sport Closed");
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0));
		assertEquals(espn.getString(R.string.Channel_NotWorking), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(espn).getNextStartedActivity());
	}

	/** A provisioned server that lists no port is reached on its default port. */
	@Test
	public void serverWithoutPortGivesItsUrl() {
		ChannelLists.reset();
		// The entry lists no port, so the returned URL carries none and the http default port 80
		// applies.
		assertArrayEquals(new String[] { "http://uk.stream.example/mp3" },
				new StWorld_GetWorkingCh().ConnectAndGetWorkingChannels("http://uk.stream.example/noport"));
	}

	/**
	 * Taps the named row, waits for the Intent, and checks that it targets the player and carries
	 * the row name as URL_INFO; returns its URL_PLAY.
	 */
	private static String play(ESPNChannels espn, String name) throws Exception {
		click(espn, name);
		assertTrue(waitFor(() -> shadowOf(espn).peekNextStartedActivity() != null));
		Intent player = shadowOf(espn).getNextStartedActivity();
		assertEquals(Solretra_Universal_Player.class.getName(), player.getComponent().getClassName());
		assertEquals(name, player.getStringExtra(MyMediaEngine.URL_INFO));
		return player.getStringExtra(MyMediaEngine.URL_PLAY);
	}
}
