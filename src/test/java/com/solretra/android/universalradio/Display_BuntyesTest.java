/*
 * Parses the vendor's bounty messages into ChannelEngine.User_Buntyes with Parse_Bunty, then
 * checks that Display_Buntyes lists each message, an empty one included. It also checks that the
 * screen finishes at once when no bounties are held.
 */
package com.solretra.android.universalradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_Bunty;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Display_BuntyesTest {

	/** The bounty messages read from the vendor, by the platform's parser, are listed, an empty one too; with none the screen closes. */
	@Test
	public void listsTheVendorsBounties() throws Exception {
		ChannelLists.reset();
		ChannelEngine.getChObj().User_Buntyes = null;
		DataEngine_Reg_Login.DEVIEC_ID = "356938035643809";
		// The JAXP system property selects the Harmony DocumentBuilderFactory for this parse only;
		// finally clears it so later tests get the default parser even if parsing throws.
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
		try {
			new Parse_Bunty().parse_Buntyes();
		} finally {
			System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
		}
		ListView lv = Robolectric.buildActivity(Display_Buntyes.class).setup().get().getListView();
		List<String> shown = new ArrayList<>();
		// Each message is read from the row's buntyMsg view, so the list reflects what the adapter
		// renders.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			shown.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.buntyMsg)).getText().toString());
		// The empty middle message is kept as a blank row, not dropped.
		assertEquals(Arrays.asList("Tell us about a station we miss.", "", "Report a dead stream."), shown);

		ChannelEngine.getChObj().User_Buntyes = null;
		// With User_Buntyes null, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(Display_Buntyes.class).setup().get().isFinishing());
	}
}
