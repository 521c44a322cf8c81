/*
 * Shows the SHOUTcast genre list, fetching it on a background thread when the shared ChannelEngine
 * does not already hold one, and opens Display_Channels for the tapped genre. onCreate shows the
 * logo header (a tap opens WebPageViewer on the brand URL), starts download_and_setList and loads
 * a banner ad. The worker thread parses genres into chEngne.Geners_List and posts either
 * Show_List_View or Error_View to my_UI_Handler, so all view changes happen on the UI thread. The
 * isDGSActAlive flag, true from onCreate and onResume and false after onSaveInstanceState or
 * onDestroy, decides whether a posted result may fill the list and whether a tap may start a
 * screen.
 */
package com.solretra.android.radio.IcescastShoutcast;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Display_Channels;
import com.solretra.android.universalradio.WebPageViewer;

public class Display_Geners_Shoutcast extends ListActivity {
	// ProgressDialog
	ProgressDialog workProgress_UP;
	ChannelEngine chEngne = null;
	// parse obj
	Parse_SH_Geners obj_xml_parse_sh_Geners = null;
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels = null;
	ImageView genre_imgHeader = null;

	final int DIALOG_WORK_PROG = 1999;
	/**
	 * Holds the tapped genre name itself, not a URL, and is sent as the CHANNEL_URL extra.
	 */
	String parse_url = "";
	private boolean isDGSActAlive = false;
	String click_text = "";
	int cur_pos = 0;
	ProgressBar progressBar_shg = null;
	/**
	 * Created on the UI thread with the activity, so the worker thread hands its result back
	 * through it.
	 */
	final Handler my_UI_Handler = new Handler();

	final Runnable Error_View = new Runnable() {
		public void run() {
			Error_Message();
		}
	};

	final Runnable Show_List_View = new Runnable() {
		public void run() {
			fill_set_ListItems();
		}
	};

	final Runnable Start_Channel_Activity = new Runnable() {
		public void run() {
			Fill_show_channels();
		}
	};

	final Runnable Show_Progress_Bar = new Runnable() {
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar = new Runnable() {
		public void run() {
			progress_Stop();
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

		genre_imgHeader = (ImageView) findViewById(R.id.imv_gener_header);
		Bitmap sh_powerImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.shoutcast_logo_white);
		genre_imgHeader.setImageBitmap(sh_powerImg);

		// The header logo doubles as a link that opens the SHOUTcast brand page in WebPageViewer.
		genre_imgHeader.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				start_ShoutcastBrowser();

			}
		});

		setProgressBarVisibility(true);
		TextView headerTxt = (TextView) findViewById(R.id.TV_Header_title);
		headerTxt.setText("SHOUTCast Radio Genres");

		// The shared engine's Geners_List serves as the genre cache checked by the worker thread.
		if (chEngne == null)
			chEngne = ChannelEngine.getChObj();

		progressBar_shg = (ProgressBar) findViewById(R.id.progress_large_shg);

		// Set before the download starts so a fast result is not dropped by fill_set_ListItems.
		isDGSActAlive = true;
		obj_Parse_SH_Geners_Channels = new Parse_SH_Geners_Channels();
		download_and_setList();
		getListView().setSelector(R.drawable.list_item_selector);

		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER,
				MyMediaEngine.MY_BANNER_UNIT_ID);
		layout.addView(adView);
		request = new AdRequest();
		if (MyMediaEngine.ad_test)
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(request);
	}

	private void start_ShoutcastBrowser() {
		Intent intent_webpage = new Intent(this, WebPageViewer.class);
		intent_webpage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_webpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_webpage.putExtra("WEB_LOAD_URL",
				DataEngine_Reg_Login.ShoutcastBrandUrl);
		startActivity(intent_webpage);

	}

	private void download_and_setList() {
		// loads the genre list in the background unless it is already cached
		Runnable par_show = new Runnable() {

			public void run() {

				// A null or empty list triggers a fresh parse; a non-empty list already on the
				// engine is reused without a download.
				if (chEngne.Geners_List == null
						|| chEngne.Geners_List.size() == 0) {
					obj_xml_parse_sh_Geners = new Parse_SH_Geners();
					chEngne.Geners_List = obj_xml_parse_sh_Geners
							.parse_Geners();
				}
				// Only null counts as failure here; an empty list from the parser is still posted
				// and shown as an empty list.
				if (chEngne.Geners_List != null)
					my_UI_Handler.post(Show_List_View);
				else
					my_UI_Handler.post(Error_View);
			}
		};
		// A plain thread with no cancel; its result reaches the screen only through the handler
		// posts above.
		Thread thread = new Thread(par_show);
		thread.start();
	}

	/**
	 * Everything sits in one try, so an exception from dismissing the dialog or hiding the spinner
	 * also skips the toast.
	 */
	private void Error_Message() {
		try {
			if (workProgress_UP != null)
				workProgress_UP.dismiss();
			stopProgressbar();

			Toast.makeText(this, R.string.err_network, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * Called from both the success and the error path, so the spinner stops whichever way the load
	 * ends.
	 */
	private void stopProgressbar() {
		setProgressBarVisibility(false);
		progressBar_shg.setVisibility(View.GONE);
	}

	private void fill_set_ListItems() {
		stopProgressbar();
		// The spinner is hidden even when the flag is false; only the adapter update is skipped.
		if (isDGSActAlive) {
			setListAdapter(new ArrayAdapter<String>(this,
					R.layout.group_item, chEngne.Geners_List));
			getListView().setTextFilterEnabled(true);
		}
	}

	private void Fill_show_channels() {
		if (isDGSActAlive) {
			Intent channel_Intent = new Intent(this, Display_Channels.class);
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			channel_Intent.putExtra("CHANNEL_URL", parse_url);
			// The identity value "Shoutcast" marks which source the CHANNEL_URL extra belongs to.
			channel_Intent.putExtra("CHANNEL_IDENTITY", "Shoutcast");
			startActivity(channel_Intent);
		}
	}

	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG);
	}

	private void progress_Stop() {
		try {
			if (workProgress_UP != null)
				workProgress_UP.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		MyDebug.i("ClickedOn", "--"
				+ getListView().getItemAtPosition(position).toString());

		get_gener_details(getListView().getItemAtPosition(position).toString());
	}

	/**
	 * Example: tapping a row showing "Jazz" sets parse_url to "Jazz" and launches Display_Channels
	 * with that text as CHANNEL_URL.
	 */
	private void get_gener_details(String arg_gener) {
		this.parse_url = arg_gener;
		Fill_show_channels();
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

		case DIALOG_WORK_PROG:
			Resources mRes = getResources();
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(mRes.getText(R.string.work_Progress));
			workProgress_UP.setIndeterminate(true);
			// Not cancelable, so it stays up until progress_Stop or Error_Message dismisses it.
			workProgress_UP.setCancelable(false);
			dialog = workProgress_UP;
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

		// Cleared so a worker thread finishing after destruction only hides the spinner and no
		// longer fills the list.
		isDGSActAlive = false;
		if (adView != null)
			adView.destroy();
		MyDebug.i("onDestroy",
				"-------VISITED CHANNELS USER------ON DESTROY------");

	}

	@Override
	protected void onResume() {
		super.onResume();
		isDGSActAlive = true;
		MyDebug.i("OnResume",
				"------- GENRES DISPLAY CHANNELS USER------ON RESUME------");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Cleared once state is saved so a result posted in that window skips the adapter update
		// and taps start no screen; onResume sets it again.
		isDGSActAlive = false;

	}
}
