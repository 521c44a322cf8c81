package com.solretra.ORadio.Internals.Reg_Login;

import java.util.function.BooleanSupplier;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;

import com.solretra.streamPlayer.Player.MediaPlaybackService;

import standin.StandIn;

/**
 * The host's part for running the app from its launcher activity: what the device gives it
 * (mounted storage, media info for any stream, a device id, the servers' stand-ins) and the tab
 * machinery that Robolectric's own TabHost shadow leaves out (tabs drawn, the tab's activity
 * started into the tab content, as LocalActivityManager does on a device).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class, AppHost.RealTabActivity.class, AppHost.TabContent.class})
public abstract class AppHost {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabContent {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().postCreate(null).resume().get().getWindow();
		}
	}

	static void host() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		player();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		StandIn.start();
	}

	/**
	 * The device's side of playing: MediaPlayer takes any stream URL and plays it until stopped (a
	 * live stream has no end), and the player screen binds the real service, returned here.
	 */
	public static ServiceController<MediaPlaybackService> player() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(-1, 0);
			live.scheduleEventAtOffset(Integer.MAX_VALUE, (mp, shadow) -> {
			});
			return live;
		});
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
		return service;
	}

	/**
	 * Boots the launcher activity, then each activity the app starts, letting the main looper and
	 * the app's threads run, until an activity of class target is up; null if none comes in time.
	 */
	static Activity run(Class<? extends Activity> target, long seconds) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		next.setClassName(app, app.getPackageManager().queryIntentActivities(next, 0).get(0).activityInfo.name);
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
			if (next != null) {
				System.out.println("== launching " + next.getComponent().getClassName());
				Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				if (target.isInstance(a))
					return a;
			}
			idle(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		return null;
	}

	/** Lets the app run, as idle does, until done holds, at most about 15 s; whether it does. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
			idle(100);
		return done.getAsBoolean();
	}

	/** Lets the app's threads work and the main looper run its messages for about ms milliseconds. */
	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static List<String> tabLabels(TabActivity tabs) {
		TabWidget w = tabs.getTabWidget();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < w.getTabCount(); i++)
			labels.add(((TextView) w.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		return labels;
	}
}
