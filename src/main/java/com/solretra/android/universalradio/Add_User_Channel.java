/*
 * Lets the user type a stream link, checks it on a worker thread and saves a working form of it as
 * a favourite channel. The Add button checks the input, stores it in
 * Data_engine.user_Added_Channel and starts a thread that asks Process_Get_Working_URL for a
 * usable link. That thread talks back only through my_UI_Handler_AC. It posts progress show and
 * cancel, then either a toast that closes the screen or an error dialog whose OK button reveals a
 * panel for requesting the channel. A banner ad is loaded into the layout when the screen is
 * created.
 */
package com.solretra.android.universalradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.Channels_parse_search.Data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;

public class Add_User_Channel extends Activity
{

	/**
	 * Hidden until the OK button of the link-not-working dialog reveals it, giving access to the
	 * channel_Request button.
	 */
	LinearLayout channel_Request_Layout = null;
	EditText add_Channel_URL_TextBox = null;
	Button add_Channel_Button =null;
	Button channel_Request = null;
	ProgressDialog workProgress_AC;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds a dialog for each id, and the
	 * framework reuses that dialog on later calls with the same id.
	 */
	final int DIALOG_WORK_PROG = 12899;
	final int DIALOG_YES_MESSAGE = 12869;
	final int DIALOG_CHANNEL_NOTCORRECT = 13685;

	/**
	 * One probe reused by every Add press; each press hands it a new link through set_Url_Value
	 * before get_Url_Working is called.
	 */
	Process_Get_Working_URL obj_Pro_Get_Work_Url_AC = null;	
	/**
	 * Written and read on the probe thread; null means the probe found no working link.
	 */
	String WorkingUrl = "";
	String entered_URL = "";

	/**
	 * Built on the main thread, so the Runnables posted here by the probe thread run on the main
	 * thread in the order they were posted.
	 */
	final Handler my_UI_Handler_AC = new Handler();

	final Runnable Channel_Added = new Runnable()
	{
		public void run()
		{					
			Channel_added_Message();
		}
	};

	final Runnable Error_fill_Text_URl = new Runnable()
	{
		public void run()
		{					
			show_FillText_Dialogue();
		}
	};

	final Runnable Error_In_Entered_URl = new Runnable()
	{
		public void run()
		{					
			show_Error_Url_Dialogue();
		}
	};

	// GUI handler for showing progress bar
	final Runnable Show_Progress_Bar_AC = new Runnable()
	{
		public void run()
		{					
			progress_Show();
		}
	};

	// GUI handler for cancelling progress bar
	final Runnable Cancel_Progress_Bar_AC = new Runnable()
	{
		public void run()
		{					
			progress_Stop();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.add_channel);
		add_Channel_URL_TextBox = (EditText)findViewById(com.solretra.android.UKradio.lite.R.id.add_channel_url_Text);
		add_Channel_Button = (Button)findViewById(com.solretra.android.UKradio.lite.R.id.add_channel_Button);
		channel_Request_Layout = (LinearLayout)findViewById(com.solretra.android.UKradio.lite.R.id.Channel_req_Layout);
		channel_Request = (Button)findViewById(com.solretra.android.UKradio.lite.R.id.Channel_req_Button);
		obj_Pro_Get_Work_Url_AC = new Process_Get_Working_URL();
		add_Channel_Button.setOnClickListener(new View.OnClickListener()
		{				
			public void onClick(View v)
			{
				check_andAddChannel_To_UserAdded();				
			}
		});

		channel_Request.setOnClickListener(new View.OnClickListener()
		{				
			public void onClick(View v)
			{
				start_SendErrorReportActivity();					
			}
		});
		
		LinearLayout layout = (LinearLayout) findViewById(com.solretra.android.UKradio.lite.R.id.LL_AdView);
		  // The banner unit and test mode come from MyMediaEngine; when ad_test is set, the
		  // emulator is registered as a test device.
		  adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);
		  layout.addView(adView);
		      request = new AdRequest();
		      if(MyMediaEngine.ad_test)
		      {
		    	  request.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		      }
		      adView.loadAd(request);
	}

	//handler for bug report
	private void start_SendErrorReportActivity()
	{
		Intent intent_BugReport= new Intent(getApplication(),SendRequest_Bug_Fun.class);				
		intent_BugReport.putExtra("Request_1","Channel");
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_BugReport);		
	}

	//checking for errors and adding the channel for favourites	
	private void check_andAddChannel_To_UserAdded()
	{
		entered_URL = add_Channel_URL_TextBox.getText().toString();
		// Whitespace-only input counts as empty and shows the enter-a-link dialog; otherwise the
		// untrimmed text is stored and probed.
		if(!(entered_URL.trim()).equals(""))
		{
			// Stored in a static field rather than passed as an argument, because the probe thread
			// reads its link from here.
			Data_engine.user_Added_Channel = entered_URL;
			get_WorkingURL();
		}
		else
		{
			my_UI_Handler_AC.post(Error_fill_Text_URl);
		}		
	}

	//get working url of the entered channel url	
	private void get_WorkingURL()
	{
		Runnable probe_Url = new Runnable()
		{
			public void run()
			{
				String channel_Tocheck = Data_engine.user_Added_Channel;				
				// Posted before the blocking probe call so the progress dialog shows while
				// get_Url_Working runs on this thread.
				my_UI_Handler_AC.post(Show_Progress_Bar_AC);
				obj_Pro_Get_Work_Url_AC.set_Url_Value(channel_Tocheck);
				WorkingUrl = obj_Pro_Get_Work_Url_AC.get_Url_Working();
				MyDebug.i("working_URL_Link","==>[" + WorkingUrl+"]");			
				if (WorkingUrl != null)
				{
					// Called on the probe thread, so the database write happens off the main
					// thread; only the dismiss and the toast are posted back.
					add_UserAdded_Channel_toFavourites();					
				}
				else
				{
					// The cancel is posted before the error, so the progress dialog is gone when
					// the error dialog opens.
					my_UI_Handler_AC.post(Cancel_Progress_Bar_AC);
					my_UI_Handler_AC.post(Error_In_Entered_URl);					
				}
			}
		};
		Thread probe_Thread = new Thread(probe_Url);
		probe_Thread.start();
	}	

	//adding the channel to favourites
	private void add_UserAdded_Channel_toFavourites()
	{
		// Name, genre and stream type are read from static MyMediaEngine fields; only the link
		// comes from this probe's result.
		String Channel_Info_l_UA = MyMediaEngine.browser_URL_Name;
		String Channel_Genre_l_UA = MyMediaEngine.browser_URL_Gener;
		String Channel_Url_l_UA = WorkingUrl;
		String Channel_Type_UA = MyMediaEngine.Channel_Stream_Type;
		// With no database object the save is skipped, yet the success toast is still posted.
		if (MyMediaEngine.obj_DB_ArijaRadio != null)
		{
			MyDebug.i("GOING", "TO FAVOURITE THE CHANNEL");
			MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(Channel_Info_l_UA, Channel_Url_l_UA, Channel_Genre_l_UA,Channel_Type_UA);		
		}
		my_UI_Handler_AC.post(Cancel_Progress_Bar_AC);
		my_UI_Handler_AC.post(Channel_Added);
	}
	
	private AdView adView;
	private AdRequest request;

	@Override
	protected Dialog onCreateDialog(int dialogID)
	{
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		AlertDialog dialog1 = null;
		Resources mRes = getResources();
		switch(dialogID)
		{
		case DIALOG_CHANNEL_NOTCORRECT:
			dialog1 = new AlertDialog.Builder(Add_User_Channel.this)
			.setIcon(com.solretra.android.UKradio.lite.R.drawable.alert_dialog_icon)
			.setTitle(mRes.getText(com.solretra.android.UKradio.lite.R.string.addchnl_urlnotwork))
			.setMessage(mRes.getText(com.solretra.android.UKradio.lite.R.string.addchnl_urlnotworking))
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{	
					// Reveals the request panel so the user can ask for the channel whose link
					// failed.
					channel_Request_Layout.setVisibility(View.VISIBLE);
				}
			}).create();
			break;

		case DIALOG_YES_MESSAGE:
			dialog1 = new AlertDialog.Builder(Add_User_Channel.this)
			.setIcon(com.solretra.android.UKradio.lite.R.drawable.alert_dialog_icon)
			.setTitle(mRes.getText(com.solretra.android.UKradio.lite.R.string.addchnl_enturl_title))
			.setMessage(mRes.getText(com.solretra.android.UKradio.lite.R.string.addchnl_enterurl))
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{									
				}
			}).create();
			break;

		case DIALOG_WORK_PROG:
			// Kept in the field so progress_Stop can dismiss this same instance.
			workProgress_AC = new ProgressDialog(this);
			workProgress_AC.setMessage(mRes.getText(com.solretra.android.UKradio.lite.R.string.work_conn_server));
			workProgress_AC.setIndeterminate(true);
			workProgress_AC.setCancelable(true);
			dialog1 = workProgress_AC;
			break;
		}
		return dialog1;
	}

	//added channel message
	public void Channel_added_Message()
	{
		// Names the channel from MyMediaEngine.browser_URL_Name; finish then closes this screen.
		Toast.makeText(this,"[  "+MyMediaEngine.browser_URL_Name+" ]\nAdded to Favourites", Toast.LENGTH_LONG).show();
		finish();
	}

	//showing helper messages
	private void show_FillText_Dialogue()
	{
		try
		{
			// Exceptions from showDialog are swallowed, so a failure to show leaves the user with
			// no message.
			showDialog(DIALOG_YES_MESSAGE);
		}
		catch(Exception e){}
	}

	//showing helper messages
	private void show_Error_Url_Dialogue()
	{
		try
		{
			showDialog(DIALOG_CHANNEL_NOTCORRECT);
		}
		catch(Exception e){}
	}
	
	//progress bar related
	private void progress_Show()
	{
		showDialog(DIALOG_WORK_PROG);
	}

	//progress bar related
	private void progress_Stop(){
		try
		{if(workProgress_AC!=null)workProgress_AC.dismiss();}catch(Exception e){MyDebug.e(e);}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner view created in onCreate.
		if (adView != null)
			adView.destroy();
	}


	@Override
	protected void onResume() {
		super.onResume();	
	}
	
}
