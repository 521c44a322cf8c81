package com.solretra.android.universalradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandIn;

/** Test plumbing of the World/Live lists: statics reset, waiting for workers, reading and clicking list rows. */
public class ChannelLists {

	public static void reset() {
		StandIn.start();
		ChannelEngine ce = ChannelEngine.getChObj();
		ce.clearAllChannels();
		ce.Geners_List = null;
		ce.us_StatesList = null;
		MyMediaEngine.Disp_cur_Parse_Url = "";
		MyMediaEngine.Disp_cur_ChIdentity = "";
		MyMediaEngine.FlagFeature_Search_Called = false;
		MyMediaEngine.response_Pls_Is_Empty = false;
		MyMediaEngine.obj_DB_ArijaRadio = null;
		DataEngine_Reg_Login.FinishApp = false;
	}

	/** Runs the main looper until ok holds (at most 20 s); returns whether it does. */
	public static boolean waitFor(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The list's rows as text: the channel name of list_item_channel rows, else the row's own text. */
	public static List<String> rows(ListActivity a) {
		ListView lv = a.getListView();
		ListAdapter ad = lv.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			TextView name = ad.getView(i, null, lv).findViewById(R.id.Channel);
			rows.add(name != null ? name.getText().toString() : String.valueOf(ad.getItem(i)));
		}
		return rows;
	}

	/** Display_Channels' station names once its list has loaded, without the closing powered-by row. */
	public static List<String> stations(ListActivity a) throws InterruptedException {
		waitFor(() -> a.getListView().getAdapter() != null && a.getListView().getVisibility() == View.VISIBLE);
		List<String> rows = rows(a);
		return rows.subList(0, rows.size() - 1);
	}

	/** Clicks the row showing text. */
	public static void click(ListActivity a, String text) {
		int pos = rows(a).indexOf(text);
		if (pos < 0)
			throw new AssertionError(text + " not in " + rows(a));
		a.getListView().performItemClick(null, pos, pos);
	}

	/** The activity the given one started last, built and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + i);
		return Robolectric.buildActivity(type, i).setup().get();
	}
}
