/*
 * Clicks each LiveSources button and checks the screen it starts. The popular button fetches the
 * directory's top stations before it starts Display_Channels, whose first listed station is then
 * checked.
 */
package com.solretra.android.universalradio;

import static com.solretra.android.universalradio.ChannelLists.next;
import static com.solretra.android.universalradio.ChannelLists.stations;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solretra.android.UKradio.lite.R;
import com.solretra.android.radio.IcescastShoutcast.Display_Geners_Icecast;
import com.solretra.android.radio.IcescastShoutcast.Display_Geners_Shoutcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveSourcesTest {

	/** Five buttons open their screens; "popular" fetches the directory's top stations and lists them. */
	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		ChannelLists.reset();
		LiveSources live = Robolectric.buildActivity(LiveSources.class).setup().get();
		// Parallel arrays: button i must start screens[i].
		int[] buttons = { R.id.Button_icdir, R.id.Button_search, R.id.Button_shdir, R.id.Button_addch, R.id.Button_moreUkst };
		Class<?>[] screens = { Display_Geners_Icecast.class, Search_Channels.class, Display_Geners_Shoutcast.class, Add_User_Channel.class,
				WebPageViewer.class };
		Intent started = null;
		for (int i = 0; i < buttons.length; i++) {
			live.findViewById(buttons[i]).performClick();
			// getNextStartedActivity dequeues, so each iteration reads only the Intent its own
			// click produced.
			started = shadowOf(live).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// After the loop, started holds the last Intent, WebPageViewer's, with its page URL extra.
		assertEquals("https://radio-links.example/home", started.getStringExtra("WEB_LOAD_URL"));

		// The popular button fetches before it starts anything, so the looper is pumped until an
		// Intent is queued.
		live.findViewById(R.id.Button_sh_pop).performClick();
		assertTrue(waitFor(() -> shadowOf(live).peekNextStartedActivity() != null));
		assertEquals("Pop Hits AAC+", stations(next(live, Display_Channels.class)).get(0));
	}
}
