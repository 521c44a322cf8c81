package com.solretra.ORadio.Internals.Reg_Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;

import java.util.Arrays;

import org.junit.Test;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.android.universalradio.Radio_Tabs_View;

public class Solretra_Oradio_EntryTest extends AppHost {

	// The first start goes from the launcher screen through registration with the server, which
	// stores the device's row, to the tab screen with this build's tabs.
	@Test
	public void firstStartRegistersAndOpensTheTabs() throws Exception {
		MyMediaEngine.obj_DB_ArijaRadio = null;
		host();
		Activity tabs = run(Radio_Tabs_View.class, 30);
		assertNotNull(tabs);
		assertEquals(Arrays.asList("Ukradio", "World/Live", "Favourites", "Visited"), tabLabels((TabActivity) tabs));
		Cursor user = new ArijaORadio_Database(tabs).open().get_User_Config_Details();
		assertEquals(1, user.getCount());
		user.moveToFirst();
		assertEquals(DataEngine_Reg_Login.DEVIEC_ID, user.getString(0));
	}
}
