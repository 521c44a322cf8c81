/*
 * Uses AppHost's device setup and its run and idle helpers. Once the tab screen is up and has
 * idled, it prints the texts of all visible views, the tab labels with the current tab marked, any
 * dialog still showing and the latest toast. It then draws the screen's decor view into a PNG
 * file.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solretra.android.universalradio.Radio_Tabs_View;

/**
 * Starts the app as its user would: mvn -B test -Dtest=Launcher [-Dlauncher.seconds=5]
 * [-Dlauncher.png=target/screen.png]. Boots the manifest's launcher activity, runs the app until
 * the tab screen is up and then for launcher.seconds more, prints what the screen shows and saves
 * a screenshot.
 */
public class Launcher extends AppHost {

	@Test
	public void launch() throws Exception {
		host();
		// run returns null if the tab activity is not reached within 60 seconds.
		Activity screen = run(Radio_Tabs_View.class, 60);
		if (screen == null)
			throw new AssertionError("the tab screen did not come up");
		// The launcher.seconds property defaults to 5 and is converted to milliseconds, so the
		// default is 5000 ms of idling.
		idle(Long.getLong("launcher.seconds", 5) * 1000);
		System.out.println("== screen of " + screen.getClass().getSimpleName() + " (title: " + screen.getTitle() + ")");
		texts(screen.getWindow().getDecorView());
		if (screen instanceof TabActivity) {
			List<String> labels = tabLabels((TabActivity) screen);
			int current = ((TabActivity) screen).getTabHost().getCurrentTab();
			for (int i = 0; i < labels.size(); i++)
				System.out.println("  Tab: " + labels.get(i) + (i == current ? " (current)" : ""));
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so it is printed only while showing.
		if (d != null && d.isShowing()) {
			System.out.println("== dialog");
			texts(d.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		File png = new File(System.getProperty("launcher.png", "target/screen.png"));
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a view that was never laid out would
		// have zero size here.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot " + png + " " + bmp.getWidth() + "x" + bmp.getHeight());
	}

	private static void texts(View v) {
		// A view that is not shown is skipped along with all its children.
		if (!v.isShown())
			return;
		// TextViews with empty text are skipped; ViewGroups are walked depth-first in child order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i));
	}
}
