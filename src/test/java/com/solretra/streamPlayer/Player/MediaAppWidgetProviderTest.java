/*
 * Drives MediaAppWidgetProvider under Robolectric. A visited channel is written to the app
 * database, a widget is created, and its texts are read. The play button's service intent is then
 * delivered by hand to MediaPlaybackService, and a second update broadcast is checked. The
 * assertions expect the first update to show the database row's name and genre with no state. They
 * expect the second, once the service plays, to add the stream type in brackets and the word
 * Playing, so the steps must run in this order.
 */
package com.solretra.streamPlayer.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.AppHost;
import com.solretra.android.UKradio.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaAppWidgetProviderTest {

	/**
	 * Returns null when the TextView is hidden or gone, so a null expectation means the view is
	 * not shown at all.
	 */
	static String text(View widget, int id) {
		TextView v = (TextView) widget.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/** A placed widget shows the last visited channel; its play button starts the service, whose state the next update shows. */
	@Test(timeout = 60000)
	public void showsLastChannelThenPlaysIt() throws Exception {
		StandIn.start();
		// cur_KBPS is a static of MyMediaEngine that outlives one test in the same JVM, so it is
		// cleared before the widget reads anything.
		MyMediaEngine.cur_KBPS = "";
		ServiceController<MediaPlaybackService> service = AppHost.player();
		Application app = RuntimeEnvironment.getApplication();
		ArijaORadio_Database db = new ArijaORadio_Database(app);
		db.open();
		// As the later assertions show, the arguments are name, stream URL, genre and stream type.
		db.add_ChannelToVisitedDB("Thames Test FM", "http://uk.stream.example:8000/mp3", "Pop", "MP3");
		db.close();

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(MediaAppWidgetProvider.class, R.layout.album_appwidget);
		View widget = widgets.getViewFor(id);
		assertEquals("Thames Test FM", text(widget, R.id.title_widget));
		assertEquals("Pop", text(widget, R.id.artist_widget));
		assertEquals(null, text(widget, R.id.playerstate_widget));

		widget.findViewById(R.id.control_play).performClick();
		// Under Robolectric the click's intent is only recorded by the shadow application, so the
		// test takes it and starts the service with it itself.
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(MediaPlaybackService.TOGGLEPAUSE_ACTION, command.getAction());
		// Delivers the command with flags 0 and start id 1.
		service.withIntent(command).startCommand(0, 1);
		// Polls at most 200 rounds of 50 ms, about 10 s, idling the main looper each round so
		// callbacks the service posted can run.
		for (int i = 0; !service.get().isPlaying(); i++) {
			if (i == 200)
				fail("not playing");
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// An update broadcast limited to this one widget id makes the provider redraw; idling the
		// looper afterwards lets the receiver run before the view is fetched again.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MediaAppWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		// The view is fetched again because the update may have replaced it.
		widget = widgets.getViewFor(id);
		assertEquals("Thames Test FM", text(widget, R.id.title_widget));
		assertEquals("Pop [MP3]", text(widget, R.id.artist_widget));
		assertEquals("Playing", text(widget, R.id.playerstate_widget));
		// Destroys the service so its playback does not carry over into another test.
		service.destroy();
	}
}
