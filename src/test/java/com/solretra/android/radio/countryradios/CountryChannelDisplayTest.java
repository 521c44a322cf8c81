/*
 * Drives the country tab, CountryChannelDisplay, against the files under SITE. The tabs activity
 * is built first so that the stored ETags are read; the tab then fills an expandable list of
 * regions and stations and writes the downloaded XML under /sdcard/UK. The tests cover the list
 * content, reuse or refetch of the stored channels file by ETag, station taps that reach the
 * player or raise a toast, the long-press menu, and the country list parser. setUp clears the
 * statics in DataEngine_Reg_Login, MyMediaEngine, XmlResourceMap and ChannelEngine and deletes the
 * three cached files, so each test starts like a first run.
 */
package com.solretra.android.radio.countryradios;

import com.solretra.android.universalradio.ChannelLists;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Radio_Tabs_View;
import com.solretra.android.universalradio.SendRequest_Bug_Fun;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CountryChannelDisplayTest {

	/**
	 * Local copy of the served files. Tests compare the bytes written to the /sdcard paths with
	 * these to tell a fresh download from a kept local file.
	 */
	static final String SITE = "stubs/data/www/www.radiovendor.example/aorc/oem/v1.5.1/merge/";
	static final File STATES = new File("/sdcard/UK/UnitedKingdom_states.xml");
	static final File CHANNELS = new File("/sdcard/UK/UnitedKingdom_channels.xml");
	static final File COUNTRY = new File("/sdcard/UK/Country.xml");

	@Before
	public void setUp() {
		StandIn.start();
		// External storage is reported as mounted so that the /sdcard files below can be used by
		// the code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Restores the XML location to its base value, in case an earlier test pointed it
		// elsewhere.
		DataEngine_Reg_Login.channelXmlLocation = DataEngine_Reg_Login.channelXmlLocation_base;
		DataEngine_Reg_Login.FinishApp = false;
		MyMediaEngine.obj_DB_ArijaRadio = null;
		// Nulling the ETag list and the country states forces them to be loaded again instead of
		// reused from an earlier test.
		XmlResourceMap.xmldtls = null;
		ChannelEngine.getChObj().Country_States = null;
		// With no cached files present, the first open of the tab has to download all three.
		STATES.delete();
		CHANNELS.delete();
		COUNTRY.delete();
	}

	/**
	 * Turns a ChannelLists.waitFor timeout (false after about 20 s) into an assertion failure.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue(ChannelLists.waitFor(done));
	}

	/** The app (re)started: the tabs screen reads the stored ETags, then the Ukradio tab opens. */
	static CountryChannelDisplay openTab() throws InterruptedException {
		// Cleared so the tab rebuilds its station names rather than showing the previous open's
		// list; the tabs activity is then built so the stored ETags are read, as on app start.
		ChannelEngine.getChObj().Channel_Name_Array = null;
		Robolectric.buildActivity(Radio_Tabs_View.class).setup();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CountryChannelDisplay.class).putExtra("COUNTRY_NAME", "Ukradio");
		// The COUNTRY_NAME extra "Ukradio" selects this tab; the adapter is set asynchronously, so
		// openTab waits for it.
		CountryChannelDisplay a = Robolectric.buildActivity(CountryChannelDisplay.class, i).setup().get();
		waitFor(() -> a.getExpandableListAdapter() != null);
		return a;
	}

	/**
	 * Group g's children as an array; the cast requires that getChild returns the station name as
	 * a String.
	 */
	static String[] children(ExpandableListAdapter ad, int g) {
		String[] names = new String[ad.getChildrenCount(g)];
		for (int c = 0; c < names.length; c++)
			names[c] = (String) ad.getChild(g, c);
		return names;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * ETag recorded for an XML name, or null if it is not listed. XmlResourceMap.xmldtls must be
	 * non-null here (the for-each would throw otherwise), so this is called only after openTab.
	 */
	static String storedEtag(String name) {
		for (xmlFileDetail d : XmlResourceMap.xmldtls)
			if (d.xmlName.equals(name))
				return d.xmlEtag;
		return null;
	}

	@Test
	public void tabListsTheStandInsRegionsAndStations() throws Exception {
		CountryChannelDisplay a = openTab();
		ExpandableListAdapter ad = a.getExpandableListAdapter();
		assertEquals(4, ad.getGroupCount());
		assertEquals("Northern Ireland", ad.getGroup(3));
		assertArrayEquals(new String[] { "Thames Test FM", "Capital AAC+", "Rock & Roll Radio" }, children(ad, 0));
		assertArrayEquals(new String[] { "Northern Ireland [Country]", "Belfast Off Air" }, children(ad, 3));
		// Builds the first station's row and joins five of its text views with | so that a single
		// assertion covers Channel, MediaType, Brate_textView, CT_TextView and Gener_Text.
		View row = ad.getChildView(0, 0, false, null, a.getExpandableListView());
		assertEquals("Thames Test FM|audio/mpeg|128 kbps|Hits all day|Pop", text(row, R.id.Channel) + "|" + text(row, R.id.MediaType) + "|"
				+ text(row, R.id.Brate_textView) + "|" + text(row, R.id.CT_TextView) + "|" + text(row, R.id.Gener_Text));
		// After a first open, the channels file on the sdcard holds exactly the served bytes.
		assertArrayEquals(Files.readAllBytes(new File(SITE + "UnitedKingdom/UnitedKingdom_channels.xml").toPath()), Files.readAllBytes(CHANNELS.toPath()));
	}

	@Test
	public void storedFileIsKeptWhileTheEtagIsUnchangedAndFetchedWhenItChanged() throws Exception {
		// A local channels file with a single station, "Local Only", different from the served
		// file, so the list shows which copy was used.
		byte[] local = "<root><station name=\"Local Only\" id=\"http://uk.stream.example:8000/mp3\" state=\"London\"/></root>".getBytes();
		Files.copy(new File(SITE + "UnitedKingdom/UnitedKingdom_states.xml").toPath(), STATES.toPath());
		Files.write(CHANNELS.toPath(), local);
		Robolectric.buildActivity(Radio_Tabs_View.class).setup();
		// Records the ETag "stale" for the channels file. The first open below sees a mismatch and
		// refetches: it lists the three served stations and overwrites the local bytes.
		MyMediaEngine.obj_DB_ArijaRadio.addXml_Details("UnitedKingdom_channels", "", "stale");

		ExpandableListAdapter ad = openTab().getExpandableListAdapter();
		assertEquals(3, ad.getChildrenCount(0));
		assertArrayEquals(Files.readAllBytes(new File(SITE + "UnitedKingdom/UnitedKingdom_channels.xml").toPath()), Files.readAllBytes(CHANNELS.toPath()));
		// Puts the local file back. The stored ETag now matches the served one, so the second open
		// keeps this file and lists only Local Only.
		Files.write(CHANNELS.toPath(), local);

		ad = openTab().getExpandableListAdapter();
		String etag = storedEtag("UnitedKingdom_channels");
		// The etag itself is the failure message; the stored value must have been replaced by a
		// real, non-empty ETag.
		assertTrue(etag, !etag.isEmpty() && !etag.equals("stale"));
		assertArrayEquals(new String[] { "Local Only" }, children(ad, 0));
		assertArrayEquals(local, Files.readAllBytes(CHANNELS.toPath()));
	}

	@Test
	public void stationResolvesAndReachesThePlayerOrShowsNotWorking() throws Exception {
		CountryChannelDisplay a = openTab();
		ExpandableListView lv = a.getExpandableListView();
		// Groups are expanded first because getFlatListPosition gives -1 for children of a
		// collapsed group, and the clicks below would miss.
		lv.expandGroup(0);
		lv.expandGroup(3);
		// Group 0, child 2 is Rock & Roll Radio, whose URL the player Intent must carry.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent up = shadowOf(a).getNextStartedActivity();
		assertEquals(Solretra_Universal_Player.class.getName(), up.getComponent().getClassName());
		assertEquals("http://uk.stream.example:8000/mp3", up.getStringExtra(MyMediaEngine.URL_PLAY));

		// Building the player from that Intent makes it hand off to Solretra_StreamPlayer and fill
		// the MyMediaEngine current-channel statics, which the next line joins and checks.
		Solretra_Universal_Player p = Robolectric.buildActivity(Solretra_Universal_Player.class, up).setup().get();
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals(Solretra_StreamPlayer.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://uk.stream.example:8000/mp3|Rock & Roll Radio|Rock|http://www.radiovendor.example/stations/rock.html", MyMediaEngine.channel_Url
				+ "|" + MyMediaEngine.cur_Info + "|" + MyMediaEngine.cur_GENER + "|" + MyMediaEngine.cur_Channel_SITEINFOURL);

		ChannelEngine.getChObj().Channel_URL_Array[0][0] = ""; // a station stored without a URL does not replay the last one
		// Thames Test FM, now with an empty URL, must raise a toast and start nothing.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertNull(shadowOf(a).getNextStartedActivity());
		// Cleared so the next wait only passes on a new toast.
		ShadowToast.reset();

		// Group 3, child 1 is Belfast Off Air; its tap must end in the err_channel_notwork toast
		// and no started activity.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.err_channel_notwork), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void longPressOffersAboutAndSendReport() throws Exception {
		CountryChannelDisplay a = openTab();
		ExpandableListView lv = a.getExpandableListView();
		// The listener is called directly with a null view for row 0; only the position matters to
		// the menu.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "About", "Send Report" }, shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(0);
		// Idling lets the About dialog opened by item 0 appear, so it becomes the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("UK Radio(LITE)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		// Clicks item 1 on the first menu captured above, which starts SendRequest_Bug_Fun.
		shadowOf(menu).clickOnItem(1);
		assertEquals(SendRequest_Bug_Fun.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countriesComeFromTheStoredFileWhenUnchangedElseFromTheRawList() throws Exception {
		Robolectric.buildActivity(Radio_Tabs_View.class).setup();
		// The owner context must be set before parsing.
		Countries_Xml_Parser p = new Countries_Xml_Parser();
		p.set_Owner_Countries_Xml_Parser(RuntimeEnvironment.getApplication());
		// With no stored Country.xml, the served list is downloaded and parsed (Argentina first)
		// and saved byte for byte.
		assertEquals("Argentina", p.parseCountriesAvailable().get(0));
		assertArrayEquals(Files.readAllBytes(new File(SITE + "Country.xml").toPath()), Files.readAllBytes(COUNTRY.toPath()));
		p.parseCountriesAvailable();
		// After the stored file has been parsed and the tabs screen rebuilt, the parser returns
		// these three countries, not the served file's list.
		Robolectric.buildActivity(Radio_Tabs_View.class).setup();
		assertEquals(List.of("United Kingdom", "Ireland", "United States"), p.parseCountriesAvailable());
	}
}
