/*
 * Walks the US states screen: it loads the state names, a tap on a state starts Display_Channels
 * for that state's stations, and ChannelEngine holds each station's own stream URL.
 */
package com.solretra.android.radio.uschannels;

import static com.solretra.android.universalradio.ChannelLists.click;
import static com.solretra.android.universalradio.ChannelLists.next;
import static com.solretra.android.universalradio.ChannelLists.rows;
import static com.solretra.android.universalradio.ChannelLists.stations;
import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.android.universalradio.ChannelLists;
import com.solretra.android.universalradio.Display_Channels;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Display_States_UsTest {

	/** The US states, then a state's stations ("States_US"), played by their own URLs. */
	@Test
	public void statesAndTheirStations() throws Exception {
		ChannelLists.reset();
		Display_States_Us states = Robolectric.buildActivity(Display_States_Us.class).setup().get();
		// The state list is filled asynchronously; rows stay empty until then.
		assertTrue(waitFor(() -> rows(states).size() > 0));
		assertEquals(Arrays.asList("New Mexico", "Texas"), rows(states));
		click(states, "New Mexico");
		// The tap starts Display_Channels; next() builds it from that Intent and fails if anything
		// else was started.
		Display_Channels dc = next(states, Display_Channels.class);
		// stations() waits for the list and drops the trailing powered-by row.
		assertEquals(Arrays.asList("Santa Fe Test Country", "Rio Grande AAC"), stations(dc));
		// The first station's Url is a direct stream, not a playlist link.
		assertEquals("http://uk.stream.example:8000/mp3", ChannelEngine.getChObj().getChannelData(0).get("Url"));
	}
}
