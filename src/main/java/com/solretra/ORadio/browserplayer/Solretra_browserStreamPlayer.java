/*
 * Takes a stream link from the launching intent and resolves it to a playable URL on a worker
 * thread. It then either hands that URL to Solretra_Universal_Player or shows an error toast, and
 * the activity finishes on both paths. onCreate also fills shared login state (device id, package
 * version) and starts a lyric server fetch. The worker never touches views itself: it posts
 * Runnables to the handler created with the activity, so they run on the main thread, and the
 * progress dialog shown at start is dismissed on either outcome.
 */
package com.solretra.ORadio.browserplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;
import com.solretra.ORadio.Internals.ProbeEngine.parsingError;
import com.solretra.ORadio.Internals.Reg_Login.CheckSiteLogging;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.Solretra_Oradio_Entry;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.streamPlayer.lyrics.Get_servers;

public class Solretra_browserStreamPlayer extends Activity 
{
	/**
	 * Set only by onCreateDialog and null until the dialog has been built, which is why the
	 * dismiss runnable checks it first.
	 */
	ProgressDialog workProgress_vis;
	Process_Get_Working_URL my_urlproc = null;
	private final int DIALOG_WORK_PROG = 1000;
	String url_Found = "";
	String url_ToPlay = "";
	String url_Kbps = "";
	String bit_rate = "";
	TextView footer_text3 = null;
	private TelephonyManager my_TP_Manager = null;
	
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity, the
	 * main thread; the worker thread posts every UI step here.
	 */
	final Handler myBrowserplyerActivityHandler = new Handler();
	final Runnable HandleActivity = new Runnable() 
	{
		public void run() 
		{
			MyDebug.i("Calling","starting player");
			startPlayer();    
		}
	};
	
	final Runnable mHandleErrorMsg = new Runnable() {
		public void run() {
			MyDebug.i("Calling","-------------HANDLING NW()---------------");
			showErrorMsg();
		}
	};
	
	final Runnable showWorkProg_Dialog = new Runnable() {
		public void run() {
			MyDebug.i("Calling","-------------SHOW DIALOG)---------------");
			showDialog(DIALOG_WORK_PROG);
		}
	};
	
	final Runnable dismisWorkProg_Dialog = new Runnable() {
		public void run() {
			MyDebug.i("Calling","-------------DISMISS DIALOG)---------------");
			if(workProgress_vis!= null){
			workProgress_vis.dismiss();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_player);
		
		Intent intent = getIntent();		
		String Data_url = intent.getDataString();
		String Data_scheme = intent.getScheme();
		String Data_mimeType = intent.getType();
		my_TP_Manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (my_TP_Manager != null) 
        {
        	// Shared id used by the login code; falls back to the literal "NODEVID" when the
        	// telephony service reports none. This block, including the lyric fetch, is skipped
        	// entirely when no TelephonyManager is available.
        	DataEngine_Reg_Login.DEVIEC_ID = (my_TP_Manager.getDeviceId() != null ? my_TP_Manager.getDeviceId():"NODEVID");
        	CheckSiteLogging.checkLogState();
        	Solretra_Oradio_Entry.getDetailsOfXmlServer();
        	getLyricServerDetails();
        }
		PackageManager my_Pack_Man = getPackageManager();
        if (my_Pack_Man != null) 
        {
        	PackageInfo my_Pack_Info;
			try {
				my_Pack_Info = my_Pack_Man.getPackageInfo(getPackageName(), 0);
				
				MyDebug.i("PackageName=", "--->" + my_Pack_Info.packageName);
	        	MyDebug.i("pak ver code", "--->" + my_Pack_Info.versionCode);
	        	MyDebug.i("pak ver name=", "--->" + my_Pack_Info.versionName);
	        	
	        	// Only the version name is kept in shared state; the package name and version code
	        	// are just logged.
	        	DataEngine_Reg_Login.PACKAGE_VERSION = my_Pack_Info.versionName;
	        	
        	} catch (PackageManager.NameNotFoundException e) 
			{
				MyDebug.e(e);
			}
        }
        
		
		MyDebug.i("GOT ","DATA::" + Data_url );
		MyDebug.i("GOT ","DATA TYPE::" + Data_scheme );
		MyDebug.i("GOT ","DATA MIME TYPE::" + Data_mimeType);
		
		// With no data in the intent, url_Found keeps its initial empty string rather than
		// becoming null.
		if(Data_url != null)
		{
			url_Found = Data_url;
		}
		my_urlproc  = new Process_Get_Working_URL();
		// A non-null savedInstanceState means the activity is being recreated, for example after
		// rotation, so the lookup is not started a second time.
		if (savedInstanceState == null && url_Found != null) 
		{
			// Posting defers showing the dialog until onCreate returns, while the worker thread
			// below starts at once.
			myBrowserplyerActivityHandler.post(showWorkProg_Dialog);
			process_and_StartPlayer_Browser(url_Found);
		}
		
	}
	
	protected void process_and_StartPlayer_Browser(final String arg_Clicked_url) 
	{
		
		Runnable Browser_myPlayerProcess = new Runnable() 
		{
		@Override
		public void run() 
		{
			// Runs on its own thread so the lookup in get_Url_Working does not hold up the main
			// thread.
			my_urlproc.set_Url_Value(arg_Clicked_url);
			String urlwork = my_urlproc.get_Url_Working();
			
			// A null and an empty result both count as failure and take the same path: the dismiss
			// is posted before the error toast, so they run in that order on the handler.
			if(urlwork != null)
			{
				if(!urlwork.equals("")) 
				{
					MyDebug.i("play"," " + urlwork + " ");
				
					url_ToPlay = urlwork;
					
					url_Kbps = MyMediaEngine.default_Bitrate;
					if (url_ToPlay != null && !url_ToPlay.equals("")) 
					{
						myBrowserplyerActivityHandler.post(HandleActivity);
					}
				}
				else
				{
					myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
					myBrowserplyerActivityHandler.post(mHandleErrorMsg);
				}
			}
			else
			{
				myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
				myBrowserplyerActivityHandler.post(mHandleErrorMsg);
			}
			
			
		}
		};

		Thread thread = new Thread(Browser_myPlayerProcess);
		thread.start();
	}

	
	/**
	 * Reached on the main thread through HandleActivity. The dismiss is posted rather than called,
	 * so it runs only after this method returns.
	 */
	private void startPlayer() 
	{
		//dismiss the dialog for connecting.....
		myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
		
		// Sends the resolved URL plus the browser_URL_* name, bitrate and genre values held in
		// MyMediaEngine. FLAG_ACTIVITY_SINGLE_TOP reuses the player instance if it is already on
		// top of the task.
		Intent intent_Browesr_Player = new Intent(getApplication() , Solretra_Universal_Player.class);
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_PLAY, url_ToPlay);
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_INFO, MyMediaEngine.browser_URL_Name);
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_KBPS, MyMediaEngine.browser_URL_Brate);
		intent_Browesr_Player.putExtra(MyMediaEngine.URL_GENER, MyMediaEngine.browser_URL_Gener);
		
		
		intent_Browesr_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent_Browesr_Player);
		// Removes this activity so going back from the player does not return to it.
		finish();
	}
	

	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		MyDebug.i("browserplayer", "onDestroy");
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		MyDebug.i("browserplayer", "onpause");
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		MyDebug.i("browserplayer", "onRestart");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		MyDebug.i("browserplayer", "onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		MyDebug.i("browser player", "flip");
	}

	/**
	 * Reached on the main thread through mHandleErrorMsg. parse_Error is shared static state set
	 * outside this class. Only the format-not-supported value is cleared after its toast. Null or
	 * any other value shows the generic not-working message and is left as it was.
	 */
	void showErrorMsg() 
	{
		if(parsingError.parse_Error != null)
		{
			if(parsingError.parse_Error.equals(parsingError.format_NotSupport))
			{
				Toast.makeText(this, com.solretra.android.UKradio.lite.R.string.err_channel_notsupport, Toast.LENGTH_LONG).show();
				parsingError.parse_Error = null;	//destroy the variable.
			}
			else
			{
				Toast.makeText(this, com.solretra.android.UKradio.lite.R.string.err_channel_notwork, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, com.solretra.android.UKradio.lite.R.string.err_channel_notwork, Toast.LENGTH_LONG).show();
		}
		finish();
	}
	
	/**
	 * Invoked by showDialog(DIALOG_WORK_PROG). The dialog is kept in workProgress_vis so the
	 * dismiss runnable can reach it, and any other id returns null. Because the dialog is
	 * cancelable, the back key closes it without stopping the worker thread.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		MyDebug.i("browser player", "AlertDialogSamples called...!");
		ProgressDialog mdial = null;
		
        switch (id) {
        case DIALOG_WORK_PROG:
        	 Resources mRes = getResources();
    		   
    		workProgress_vis = new ProgressDialog(this);
    		workProgress_vis.setMessage(mRes.getText(com.solretra.android.UKradio.lite.R.string.work_conn_server));
    		workProgress_vis.setIndeterminate(true);
    		workProgress_vis.setCancelable(true);
    		
    		mdial = workProgress_vis;
        	break;
        }
        return mdial;
    }

	/**
	 * Loads the list on a background thread, and only when the shared list is null or empty, so
	 * later launches reuse a list that is already loaded.
	 */
	private void getLyricServerDetails() {
		
		Runnable lyser = new Runnable() {
			
			@Override
			public void run() {
				if(DataEngine_Reg_Login.lyricServerlst == null || DataEngine_Reg_Login.lyricServerlst.size() == 0)
				{
					MyDebug.i("browser player", "Go get lyric servers...");
					DataEngine_Reg_Login.lyricServerlst = Get_servers.parseGetServers(DataEngine_Reg_Login.lyricsServerLoc);
				}
			}
		};
		Thread th = new Thread(lyser);
		th.start();
	}


}
