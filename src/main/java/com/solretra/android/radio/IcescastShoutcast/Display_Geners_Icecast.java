/*
 * Shows a fixed list of Icecast formats and genres and, when one is tapped, opens the
 * Display_Channels activity with a listing URL built for it. onCreate fills the list from
 * My_Icecast_Genres, makes sure the shared ChannelEngine has storage, and loads a banner ad. A tap
 * goes through onListItemClick to get_gener_details, which picks the URL prefix, records the genre
 * in Data_engine.currentGenre, launches the channel screen and then clears the engine's channels.
 * The isActivityAlive flag, set in onCreate and onResume and cleared in onDestroy, gates every
 * launch.
 */
package com.solretra.android.radio.IcescastShoutcast;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Data_engine;
import com.solretra.ORadio.Internals.Channels_parse_search.Icecast_Html_Parser_Search;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Display_Channels;

public class Display_Geners_Icecast extends ListActivity {
	// ProgressDialog
	ProgressDialog workProgress_UP_Ice_Genre;
	// parse obj
	Icecast_Html_Parser_Search obj_Icecast_Html_Parse = null;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG_Ice_Genre = 1999;
	private boolean isActivityAlive = false;

	ChannelEngine chEngne = null;
	ProgressBar progressBar_shg = null;

	/**
	 * The first three entries are stream formats and the rest are genres; get_gener_details tells
	 * them apart by exact text, so renaming one of the three sends it to the genre URL instead.
	 */
	private String[] My_Icecast_Genres = { "MP3", "AAC", "AAC+", "80s", "Alternative",
			"Dance", "Electronic", "House", "Metal", "Mixed", "Pop", "Radio",
			"Reggae", "Rock", "Scanner", "Techno", "Trance", "Various" };

	/**
	 * Set by get_gener_details before each launch and sent as the CHANNEL_URL extra; empty until
	 * the first tap.
	 */
	String parse_URL = "";
	/**
	 * Created with the activity on the UI thread, so runnables posted to it from another thread
	 * run where views may be touched.
	 */
	final Handler my_UI_Handler_Ice_Genre = new Handler();
	final Runnable Error_View_Ice = new Runnable() {
		public void run() {
			Error_Message_Ic_Genre();
		}
	};
	/**
	 * Checks the flag so a post arriving after onDestroy does not start a new screen.
	 */
	final Runnable Start_Channel_Activity_Ice = new Runnable() {
		public void run() {
			if (isActivityAlive) {
				Fill_show_channels_Ice();
			}
		}
	};

	final Runnable Show_Progress_Bar_Ice_GenreParsing = new Runnable() {
		public void run() {
			progress_Show_Ice_Genre();
		}
	};

	final Runnable Cancel_Progress_Bar_Ice_GenreParsing = new Runnable() {
		public void run() {
			progress_Stop_Ice_Genre();

		}
	};

	private AdView adView;
	private AdRequest request;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.genre_indexlayout);

		progressBar_shg = (ProgressBar) findViewById(R.id.progress_large_shg);
		setProgressBarVisibility(false);
		progressBar_shg.setVisibility(View.GONE);

		TextView headerTxt = (TextView) findViewById(R.id.TV_Header_title);
		headerTxt.setText("IceCast Genres");

		// The engine is obtained through getChObj and allocated only when it reports itself empty,
		// so its channel store exists before a tap clears it.
		chEngne = ChannelEngine.getChObj();
		if (chEngne.isNullObj())
			chEngne.allocateMemory();

		setListAdapter(new ArrayAdapter<String>(this, R.layout.group_item,
				My_Icecast_Genres));

		getListView().setTextFilterEnabled(true);
		isActivityAlive = true;
		getListView().setSelector(R.drawable.list_item_selector);
		obj_Icecast_Html_Parse = new Icecast_Html_Parser_Search();

		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER,
				MyMediaEngine.MY_BANNER_UNIT_ID);
		layout.addView(adView);
		request = new AdRequest();
		// When the test flag is set, the emulator is registered as a test device for the ad
		// request.
		if (MyMediaEngine.ad_test)
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(request);
	}

	/**
	 * Dismissal is wrapped because the dialog may already be gone or its window detached; the
	 * toast is shown either way.
	 */
	private void Error_Message_Ic_Genre() {
		try {
			if (workProgress_UP_Ice_Genre != null)
				workProgress_UP_Ice_Genre.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}
		Toast.makeText(this, R.string.err_network, Toast.LENGTH_LONG).show();
	}

	private void Fill_show_channels_Ice() {
		Intent channel_Intent = new Intent(this, Display_Channels.class);
		// Guarded here as well as in the runnable, because get_gener_details calls this method
		// directly.
		if (isActivityAlive) {
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The URL and the source name travel to Display_Channels as these two extras.
			channel_Intent.putExtra("CHANNEL_URL", parse_URL);
			channel_Intent.putExtra("CHANNEL_IDENTITY", "Icecast");
			startActivity(channel_Intent);
		}
	}

	private void progress_Show_Ice_Genre() {
		showDialog(DIALOG_WORK_PROG_Ice_Genre);
	}

	private void progress_Stop_Ice_Genre() {
		try {
			if (workProgress_UP_Ice_Genre != null)
				workProgress_UP_Ice_Genre.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		get_gener_details(getListView().getItemAtPosition(position).toString());
	}

	/**
	 * Example: tapping "AAC+" gives Icecast_Channels_ByFormat_URL + "AAC+", while tapping "Rock"
	 * gives Icecast_Channels_ByGenre_URl + "Rock"; the match is case-sensitive.
	 */
	private void get_gener_details(String arg_gener) {

		if (arg_gener.equals("MP3") || arg_gener.equals("AAC")
				|| arg_gener.equals("AAC+"))
			parse_URL = Data_engine.Icecast_Channels_ByFormat_URL
					+ arg_gener.trim();
		else
			parse_URL = Data_engine.Icecast_Channels_ByGenre_URl
					+ arg_gener.trim();
		Data_engine.currentGenre = arg_gener;
		// startActivity only queues the launch, so the channel clear below still runs within this
		// call, before the new screen is created.
		Fill_show_channels_Ice();
		if (chEngne != null) {
			MyDebug.i("Clear", "In get_gener_details()");
			chEngne.clearAllChannels();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// ignore orientation/keyboard change
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int dialogID) {
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		Dialog dialog;
		switch (dialogID) {

		case DIALOG_WORK_PROG_Ice_Genre:

			Resources mRes = getResources();
			workProgress_UP_Ice_Genre = new ProgressDialog(this);
			workProgress_UP_Ice_Genre.setMessage(mRes
					.getText(R.string.work_Progress));
			workProgress_UP_Ice_Genre.setIndeterminate(true);
			// Cancelable, so the user can back out while it is showing.
			workProgress_UP_Ice_Genre.setCancelable(true);
			dialog = workProgress_UP_Ice_Genre;
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so later handler posts stop launching screens; the ad view is destroyed along
		// with the activity.
		isActivityAlive = false;
		if (adView != null)
			adView.destroy();
		MyDebug.i("onDestroy",
				"------- DISPLAY GENERS ICE CAST------ON DESTROY------");

	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityAlive = true;
		MyDebug.i("OnResume", "------- DISPLAY GENERS ICE CAST------ON RESUME------");
	}

}
