/*
 * Hub screen whose buttons open station directories, search, a channel-adding screen or a web
 * page, or load the popular channel list. Most navigation is guarded by isActAlive, which onResume
 * sets and onSaveInstanceState and onDestroy clear, so those intents fire only while the screen is
 * in the foreground. Loading channels runs on a worker thread that posts a progress runnable and
 * then either the result-screen runnable or the error runnable through my_LiveHandler. Launched
 * activities carry SINGLE_TOP and CLEAR_TOP, so an existing instance is brought forward instead of
 * another one being stacked.
 */
package com.solretra.android.universalradio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.radio.IcescastShoutcast.Display_Geners_Icecast;
import com.solretra.android.radio.IcescastShoutcast.Display_Geners_Shoutcast;

public class LiveSources extends Activity {
	LayoutInflater mInflater;
	ProgressDialog workProgress_Live;
	final int DIALOG_WORK_PROG_LIVE = 34333;
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_MostPopular = null;
	Get_Search_Channels obj_Get_All_Channels = null;
	private boolean isActAlive = false;
	/**
	 * Reused for each button lookup; only the last button assigned stays in the field.
	 */
	Button myBtn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.live_sources);
		obj_Parse_SH_Geners_MostPopular = new Parse_SH_Geners_Channels();
		obj_Get_All_Channels = new Get_Search_Channels(this);
		
		myBtn = (Button) findViewById(R.id.Button_icdir);
		myBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start_Icecast_Live();
			}
		});
		myBtn = (Button) findViewById(R.id.Button_search);
		myBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSearchActivity();
			}
		});
		
		myBtn = (Button) findViewById(R.id.Button_shdir);
		myBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start_Shoutcast_Live();
			}
		});
		myBtn = (Button) findViewById(R.id.Button_sh_pop);
		myBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With isPopularChannel true and is_usrPopulated false this takes the popular
				// branch, calling parse_Geners_Channels with the flags true, false, false.
				get_All_Channels_of_Selected("popular" , true, false);
			}
		});
		
		myBtn = (Button) findViewById(R.id.Button_addch);
		myBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start_AddChannelActivity();
			}
		});
		myBtn = (Button) findViewById(R.id.Button_moreUkst);
		myBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				start_MoreUkstations();
			}
		});
	}
	private void start_MoreUkstations() 
	{
		if (isActAlive ==true) {
			Intent intent_webpage = new Intent(this,WebPageViewer.class);
			intent_webpage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    intent_webpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The page to load is passed to WebPageViewer under the WEB_LOAD_URL extra.
			intent_webpage.putExtra("WEB_LOAD_URL", "https://radio-links.example/home");
			startActivity(intent_webpage);
		}
	}
	private void start_Icecast_Live() {
		if (isActAlive ==true) {
			Intent IceCast_channel_Intent = new Intent(this,Display_Geners_Icecast.class);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(IceCast_channel_Intent);
		}
	}
	private void start_Shoutcast_Live() {
		if (isActAlive ==true) {
			Intent ShoutCast_channel_Intent = new Intent(this,Display_Geners_Shoutcast.class);
			ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(ShoutCast_channel_Intent);
		}
	}
	private void start_AddChannelActivity() {
		if (isActAlive ==true) {
			Intent intent_AddChannel = new Intent(this,Add_User_Channel.class);
			intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_AddChannel);
		}
	}
	/**
	 * Unlike the other launchers, this one has no isActAlive check and starts the search screen
	 * even when the flag is false.
	 */
	private void startSearchActivity() {
		Intent intent_Search = new Intent(this,Search_Channels.class);
		intent_Search.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_Search);
	}
	
	private final Handler my_LiveHandler = new Handler();
	
    /**
     * Runs from the posted runnable after loading; if the user has left the screen meanwhile,
     * isActAlive is false and no list screen opens.
     */
    public void Fill_show_channels() {
    	if (isActAlive ==true) {
 		Intent popular_channel_Intent = new Intent(this,Display_Channels.class);
 		popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
 		popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		startActivity(popular_channel_Intent);
    	}
 	}
 	final Runnable Start_Channel_Activity_MostPopular = new Runnable() {
		public void run() {
			Fill_show_channels();
		}
	};
	
	/**
	 * The worker picks a loader in priority order: is_usrPopulated first, then isPopularChannel,
	 * else a search for arg_gener. The progress dialog is hidden before the outcome is posted, and
	 * the boolean result chooses between opening Display_Channels and showing the network error
	 * toast.
	 */
	public void get_All_Channels_of_Selected(final String arg_gener ,final boolean isPopularChannel ,final boolean is_usrPopulated ) {
		Runnable popular_channels = new Runnable() {
			public void run() {
				boolean isSuccess = false;
				my_LiveHandler.post(Show_Progress_Bar_Live);
				if (is_usrPopulated  ==true) {
					isSuccess = obj_Parse_SH_Geners_MostPopular.parse_Geners_Channels(arg_gener , false, true , false);
				} else if(isPopularChannel ==true) {	
					isSuccess = obj_Parse_SH_Geners_MostPopular.parse_Geners_Channels(arg_gener , true , false , false);
				} else {
					isSuccess =	obj_Get_All_Channels.Search_Channels(arg_gener , true);
				}
				my_LiveHandler.post(Cancel_Progress_Bar_Live);
				if (isSuccess == true ) {
					my_LiveHandler.post(Start_Channel_Activity_MostPopular);
				} else {
					my_LiveHandler.post(Error_View_Live);
				}
			}
		};
		Thread t = new Thread(popular_channels);
		t.start();
	}
	final Runnable Error_View_Live = new Runnable() {
		public void run() {
			Error_Message();
		}
	};
	public void Error_Message() {
		// Shown on the UI thread via Error_View_Live, since Toast must be created there.
		Toast.makeText(this, R.string.err_network, Toast.LENGTH_LONG).show();
	}
	final Runnable Show_Progress_Bar_Live = new Runnable() {
		public void run() {
			LiveSources.this.progress_Show_Live();
		}

	};

	final Runnable Cancel_Progress_Bar_Live = new Runnable() {
		public void run() {
			LiveSources.this.progress_Stop_Live();
		}
	};

	private void progress_Show_Live() {
		showDialog(DIALOG_WORK_PROG_LIVE);

	}

	private void progress_Stop_Live() {
		try {
			if (workProgress_Live != null)
				workProgress_Live.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		switch (id) {

		case DIALOG_WORK_PROG_LIVE: {

			Resources mRes = this.getResources();
			// Cancelable here, so Back can close the dialog while the worker keeps running and
			// still posts its result.
			workProgress_Live = new ProgressDialog(this);
			workProgress_Live.setMessage(mRes.getText(R.string.work_Progress));
			workProgress_Live.setIndeterminate(true);
			workProgress_Live.setCancelable(true);
			dialog = workProgress_Live;

		}

		break;

		default:
			dialog = null;
		}

		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActAlive = false;
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		isActAlive = true;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing the flag here means navigation posted after the state is saved is skipped until
		// onResume sets it again.
		isActAlive = false;
	}
	
	
}
