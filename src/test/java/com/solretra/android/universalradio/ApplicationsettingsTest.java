/*
 * Checks the settings screen against a real ArijaORadio_Database. The test seeds a user config,
 * installs the database in MyMediaEngine, opens Applicationsettings, picks another country in the
 * spinner and saves. It then checks that the activity finishes and that both
 * DataEngine_Reg_Login.userCounntry and the stored row hold the new country.
 */
package com.solretra.android.universalradio;

import static com.solretra.android.universalradio.ChannelLists.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.Spinner;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.radio.countryradios.XmlResourceMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsettingsTest {

	/** The spinner lists the countries with the user's own selected; saving another stores it as the user's country. */
	@Test
	public void savesTheChosenCountry() throws Exception {
		ChannelLists.reset();
		// Nulled so the stored ETags are read again for this test.
		XmlResourceMap.xmldtls = null;
		// Installed in the static field so the activity uses this instance; the third argument,
		// Australia, is the user's country.
		ArijaORadio_Database db = new ArijaORadio_Database(RuntimeEnvironment.getApplication()).open();
		MyMediaEngine.obj_DB_ArijaRadio = db;
		db.enter_User_Config_Details("dev", "dev", "Australia", "");
		Applicationsettings set = Robolectric.buildActivity(Applicationsettings.class).setup().get();
		Spinner countries = set.findViewById(R.id.Settings_Country_Spinner);
		// The spinner adapter is set asynchronously.
		assertTrue(waitFor(() -> countries.getAdapter() != null));
		assertEquals("Australia", countries.getSelectedItem());
		// Ireland is found by its text, because its index depends on the order of the list; the
		// selection stays on the last match.
		for (int i = 0; i < countries.getAdapter().getCount(); i++)
			if (countries.getAdapter().getItem(i).equals("Ireland"))
				countries.setSelection(i);
		set.findViewById(R.id.Button_settings_save).performClick();
		assertTrue(set.isFinishing());
		assertEquals("Ireland", DataEngine_Reg_Login.userCounntry);
		Cursor c = db.get_User_Config_Details();
		assertTrue(c.moveToFirst());
		// Column 2 of the user config row is the country, the third value passed to
		// enter_User_Config_Details.
		assertEquals("Ireland", c.getString(2));
		c.close();
		// The cursor is closed before the database; the database was opened here, so the test
		// closes it.
		db.close();
	}
}
