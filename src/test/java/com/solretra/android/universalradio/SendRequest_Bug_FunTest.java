/*
 * Exercises the report and request screen: the checks on its fields that are reported as toasts, a
 * channel request that is sent and recorded, and a send to a logger that cannot be reached. setUp
 * sets static fields of DataEngine_Reg_Login that go into the request (version, device id, email),
 * turns LogMsgstoSite on, and deletes LOG so that each test reads only the lines its own sends
 * wrote. Because these fields are static and shared, a test that changes the logger URL restores
 * it in a finally block.
 */
package com.solretra.android.universalradio;

import com.solretra.ORadio.Internals.Reg_Login.AppHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SendRequest_Bug_FunTest {

	/**
	 * The last line of this file is read as the request that was sent. It is deleted in setUp, so
	 * its absence later means nothing was sent.
	 */
	static final File LOG = new File("target/standin/buglogger.log");

	@Before
	public void setUp() {
		StandIn.start();
		DataEngine_Reg_Login.PACKAGE_VERSION = "1.0";
		DataEngine_Reg_Login.DEVIEC_ID = "SIDE-REPORT";
		DataEngine_Reg_Login.cur_UserEmail = "SIDE-REPORT";
		DataEngine_Reg_Login.LogMsgstoSite = true;
		LOG.delete();
	}

	static void idle() {
		// Advances the main looper by 100 ms of simulated time, so posted handlers and toasts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// AppHost.waitFor returns false when the condition never holds, which this turns into a
		// "timed out" failure.
		assertTrue("timed out", AppHost.waitFor(done));
	}

	/** Each check in turn names what is missing, nothing is sent; a description past 310 characters is cut back. */
	@Test
	public void validatesTheReport() {
		SendRequest_Bug_Fun a = Robolectric.buildActivity(SendRequest_Bug_Fun.class).setup().get();
		EditText subject = a.findViewById(R.id.Sub_EditText), desc = a.findViewById(R.id.Description_EditText);
		Spinner type = a.findViewById(R.id.Spinner_BugType);
		// One toast per step; each step fixes the previous failure so the next check is reached:
		// an empty subject, a 31-character subject, a valid subject with no type chosen, then a
		// type with an empty description.
		int[] expected = { R.string.report_subnonempt, R.string.report_subjmax, R.string.report_selrequest, R.string.report_enterdesc };
		for (int step = 0; step < expected.length; step++) {
			if (step == 1)
				subject.setText("x".repeat(31));
			if (step == 2)
				subject.setText("  Dead stream on Thames Test  ");
			if (step == 3)
				type.setSelection(2);
			// Runs pending main-looper work so the text and spinner changes made above take effect
			// before the click.
			idle();
			a.findViewById(R.id.send_bug_Button).performClick();
			idle();
			assertEquals(a.getString(expected[step]), ShadowToast.getTextOfLatestToast());
		}
		// The description field refuses input past 310 characters: appending "e" to 310 "d"s
		// leaves the text unchanged.
		desc.setText("d".repeat(310));
		desc.append("e");
		assertEquals("d".repeat(310), desc.getText().toString());
		// Every step failed validation, so the screen stays open and LOG was never written.
		assertFalse(a.isFinishing());
		assertFalse(LOG.exists());
	}

	/** Add channel's request: type and subject preset; a refused POST says sorry and stays, an accepted one thanks and closes. */
	@Test
	public void sendsAChannelRequest() throws Exception {
		// The "Request_1" extra set to "Channel" presets the request type and the subject "Channel
		// Request".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendRequest_Bug_Fun.class).putExtra("Request_1", "Channel");
		SendRequest_Bug_Fun a = Robolectric.buildActivity(SendRequest_Bug_Fun.class, i).setup().get();
		idle();
		assertEquals(a.getString(R.string.Reqtype_2str), ((Spinner) a.findViewById(R.id.Spinner_BugType)).getSelectedItem());
		((EditText) a.findViewById(R.id.Description_EditText)).setText("Please add Thames Test FM");
		// With an empty email the POST is refused, and the screen shows report_sorry and stays
		// open; the email is then restored for the accepted send.
		DataEngine_Reg_Login.cur_UserEmail = "";
		a.findViewById(R.id.send_bug_Button).performClick();
		waitFor(() -> a.getString(R.string.report_sorry).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		DataEngine_Reg_Login.cur_UserEmail = "SIDE-REPORT";
		a.findViewById(R.id.send_bug_Button).performClick();
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.report_thx), ShadowToast.getTextOfLatestToast());
		List<String> sent = Files.readAllLines(LOG.toPath());
		// Query values are percent-encoded (space as %20, brackets as %5B and %5D), and the
		// summary is the description prefixed with "[1.0]", taken from PACKAGE_VERSION.
		assertEquals("POST /CountryRadios/Ukradio/v1_0_0/buglogger.php?type=Channel%20request&subject=Channel%20Request"
				+ "&summary=%5B1.0%5DPlease%20add%20Thames%20Test%20FM&devid=SIDE-REPORT&emailid=SIDE-REPORT", sent.get(sent.size() - 1));
	}

	/** Back after leaving the app, a send to a logger that cannot be reached says sorry, closes its progress and stays. */
	@Test
	public void saysSorryWhenTheLoggerIsDownAfterAReturn() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendRequest_Bug_Fun.class).putExtra("Request_1", "Channel");
		// Pausing, saving state, stopping, restarting and resuming stands for leaving the app and
		// coming back before the send.
		SendRequest_Bug_Fun a = Robolectric.buildActivity(SendRequest_Bug_Fun.class, i).setup().pause().saveInstanceState(new Bundle()).stop()
				.restart().resume().get();
		idle();
		((EditText) a.findViewById(R.id.Description_EditText)).setText("Please add Thames Test FM");
		String logger = DataEngine_Reg_Login.url_Error_Msg_Logger_URL;
		// Port 1 on the loopback address, where the connection is expected to fail.
		DataEngine_Reg_Login.url_Error_Msg_Logger_URL = "http://127.0.0.1:1/buglogger.php?";
		try {
			a.findViewById(R.id.send_bug_Button).performClick();
			waitFor(() -> a.getString(R.string.report_sorry).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			DataEngine_Reg_Login.url_Error_Msg_Logger_URL = logger;
		}
		// After the failure the progress dialog has been dismissed, and the screen has not closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}
}
