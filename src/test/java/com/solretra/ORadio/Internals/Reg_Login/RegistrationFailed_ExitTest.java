/*
 * Checks the registration-failed screen against two register replies from the StandIn server.
 * Device id ...811 gets a reply with no Continue, and the test follows Market and Exit. Device id
 * ...810 gets one whose Continue opens the tab screen and closes this screen.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Radio_Tabs_View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFailed_ExitTest {

	/**
	 * Shows the message of the server's register reply; Continue (to the tabs) only where the server allows it; Market
	 * opens the update link; Exit closes the screen.
	 */
	@Test
	public void showsTheServersMessageAndChoices() throws Exception {
		StandIn.start();
		// Registration happens before the screen is built, so the screen shows the reply to this
		// device id.
		register("356938035643811");
		RegistrationFailed_Exit fail = Robolectric.buildActivity(RegistrationFailed_Exit.class).setup().get();
		assertEquals("This version no longer works; please update.", ((TextView) fail.findViewById(R.id.Error_Reg_Fail_TextView)).getText().toString());
		assertEquals(View.GONE, fail.findViewById(R.id.update_continue_button).getVisibility());
		// Market must start an ACTION_VIEW intent whose data is this app's store details link.
		fail.findViewById(R.id.Button_Market).performClick();
		Intent market = shadowOf(fail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.solretra.android.UKradio.lite", market.getDataString());
		fail.findViewById(R.id.Button_Exit).performClick();
		assertTrue(fail.isFinishing());

		register("356938035643810");
		RegistrationFailed_Exit goOn = Robolectric.buildActivity(RegistrationFailed_Exit.class).setup().get();
		assertEquals(View.VISIBLE, goOn.findViewById(R.id.update_continue_button).getVisibility());
		goOn.findViewById(R.id.update_continue_button).performClick();
		// The main looper is idled so the start of the tab activity, posted by the click, has run
		// before it is checked.
		shadowOf(goOn.getMainLooper()).idle();
		assertEquals(Radio_Tabs_View.class.getName(), shadowOf(goOn).getNextStartedActivity().getComponent().getClassName());
		assertTrue(goOn.isFinishing());
	}

	private static void register(String devid) {
		// The register URL carries the same device id as the email, the password and the device
		// id.
		Request_And_Get_Response.get_obj_Req_Response().Connect_And_getResult(DataEngine_Reg_Login.url_Req_Register_URL
				+ DataEngine_Reg_Login.url_arg_EmailId + devid + DataEngine_Reg_Login.url_arg_Password + devid
				+ DataEngine_Reg_Login.url_arg_DeviceId + devid);
	}
}
