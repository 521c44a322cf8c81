/*
 * Receives a stream url and related info urls through the launching Intent, shows a progress
 * dialog the user cannot cancel, then hands the url to Solretra_StreamPlayer and finishes itself.
 * onCreate reads the extras, shows the dialog and starts a worker thread. That thread only posts
 * back to myUniversalPlayerHandler, so dismissing the dialog and launching the player both happen
 * on the main thread. start_Arija_MainPlayer works out a bitrate and copies the urls into
 * MyMediaEngine's static fields. When fun_registration is set, onCreate also starts background
 * login and registration requests, which record their outcome in MyMediaEngine flags and its
 * database object.
 */
package com.solretra.ORadio.UniversalPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.Request_And_Get_Response;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Player activity that hands a single stream url on to the stream player.
 *
 */
public class Solretra_Universal_Player extends Activity { 
	/**
	 * Id passed to showDialog and matched in onCreateDialog; any other id yields a null dialog.
	 */
	final int DIALOG_WORK_PROG=21999;
	/**
	 * Assigned in onCreateDialog, so it is null until the dialog is first shown;
	 * stop_ProgressDialogue checks for that.
	 */
	ProgressDialog workProgress_UP;
	/**
	 * Stays the empty string when the Intent has no extras. It becomes null when extras exist
	 * without the play key, because Bundle.getString returns null for a missing key, and a null
	 * url makes the worker finish the activity.
	 */
	String url_Success="";
	String url_Genere="";
	String url_Info="";
	String url_ChannelInfo="";
	
	/**
	 * Gates the login and registration calls at the end of onCreate; it is set by the static
	 * initializer below when its check passes.
	 */
	static boolean fun_registration=false;
	static
	{
		try
		{
			if("Ukradio".equals("UOR"))
			{
			   MyDebug.i(" ** UOR","Dont enabling the registration process.");
			   fun_registration = true;
			}
			
		}
		catch(Exception e)
		{
			MyDebug.e(e);
		}
		
	}
	
	/**
	 * Field initialization runs on the main thread that constructs the activity, so this handler's
	 * runnables run on the UI thread even when posted from a worker thread.
	 */
	final Handler myUniversalPlayerHandler = new Handler();
	Request_And_Get_Response obj_req_resp=null;
	final Runnable StartPlayer =new Runnable()
    {
		public void run()
		{
			 // The dismiss is queued rather than run now, so it executes after
			 // start_Arija_MainPlayer has already started the player and called finish.
			 myUniversalPlayerHandler.post(stop_ProgressDialogue); 
			 MyDebug.i("Calling","-------Start Player------HANDLING NW()---------------");
		     start_Arija_MainPlayer();
		}
    };
	
	final Runnable stop_ProgressDialogue =new Runnable()
    {
		public void run()
		{
			MyDebug.i("Closing","-DIALOGUE - STOPPING---");
			// Guards the case where no dialog was ever created.
			if(workProgress_UP!=null)
			{
		        workProgress_UP.dismiss();
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MyDebug.i("Solretra_Universal_Player","onCreate start******************\n");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.browser_player);
		Bundle extras_ArijaUP = getIntent().getExtras();
		if(extras_ArijaUP != null)
		{   
			MyDebug.i("FROM","************(((((((((((((((( TAB VIEW [IN Universal Player]  FLIP ))))))))))))))))****************");
			url_Success = extras_ArijaUP.getString(MyMediaEngine.URL_PLAY);
			url_Genere = extras_ArijaUP.getString(MyMediaEngine.URL_GENER);
			url_Info = extras_ArijaUP.getString(MyMediaEngine.URL_INFO);
			url_ChannelInfo = extras_ArijaUP.getString(MyMediaEngine.URL_CH_INFO);
			
			MyDebug.i("FROM List activity","===Player_Url["+url_Success+"]");
		}
		// Kept in a field because the registration thread uses it for its request.
		obj_req_resp= Request_And_Get_Response.get_obj_Req_Response();
		// The dialog is up before the worker starts, so whichever runnable the worker posts has a
		// dialog to dismiss.
		showDialog(DIALOG_WORK_PROG);
		startPorcessingUrl_Player(url_Success); 
		MyDebug.i("Solretra_Universal_Player","onCreate END*****************\n");
		
		if(fun_registration)
		{
		MyDebug.i("Leadapps_Universal_Player===========","Registration/Login Process");
		// Login and registration each start their own thread, so the two requests run
		// concurrently.
		if(!MyMediaEngine.LoginProcessSuccess )
		{
			do_Login_Entry_IfNotDone();
		}
		if(!MyMediaEngine.RegistrationProcessSuccess)
		{
			do_Registration_Entry_IfNotDone();
		} 
		}
	}
	/**
	 * Branches only on null, so an empty url still goes on to the player; the thread does no
	 * blocking work and only posts to the main-thread handler.
	 */
	private void startPorcessingUrl_Player(final String arg_url)
	{
		Runnable UP=new Runnable()
		{
        	public void run()
			{
        		if(arg_url!=null)
				{
					myUniversalPlayerHandler.post(StartPlayer);
				}
				else
				{
					myUniversalPlayerHandler.post(stop_ProgressDialogue);
					finish();
				}
			}
        };
        Thread tread=new Thread(UP);
        tread.start(); 
		
	}
	/**
	 * Runs on the main thread via StartPlayer, and finishes this activity once the player has been
	 * started.
	 */
	public void start_Arija_MainPlayer()
	{
		Intent main_Streaming_Player = new Intent(Solretra_Universal_Player.this ,Solretra_StreamPlayer.class);
		main_Streaming_Player.putExtra(MyMediaEngine.URL_PLAY, url_Success);
		// Example: a value of " 128 " trims and parses to 128, so the extra is "128" and cur_KBPS
		// is "128"; "abc" throws NumberFormatException and takes the catch path.
		int b_rate=-1;
		if(!MyMediaEngine.browser_URL_Brate.equals(""))
		{
		  try{
		     b_rate = Integer.parseInt(MyMediaEngine.browser_URL_Brate.trim());
		     main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS, ""+b_rate);
		     
		    }catch(Exception e)
		    {
		    	main_Streaming_Player.putExtra( MyMediaEngine.URL_KBPS  , MyMediaEngine.default_Bitrate );
				// In this case cur_KBPS records 64, while the extra carries default_Bitrate.
				b_rate=64;
		    }
		}
		else
		{
			main_Streaming_Player.putExtra( MyMediaEngine.URL_KBPS  , MyMediaEngine.default_Bitrate );
			b_rate=64;
		}
		
		// These static fields receive the current stream details before the player starts.
		MyMediaEngine.cur_URL=url_Success;
		MyMediaEngine.channel_Url=url_Success;
		MyMediaEngine.cur_Info=url_Info;
		MyMediaEngine.cur_KBPS=""+b_rate;
		MyMediaEngine.cur_GENER=url_Genere;
		MyMediaEngine.cur_Channel_SITEINFOURL=url_ChannelInfo;
		
		// An existing Solretra_StreamPlayer on top of the stack is reused instead of stacking a
		// second one.
		main_Streaming_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
 		startActivity(main_Streaming_Player);
 		// Finishing removes this loading screen from the back stack, so Back from the player does
 		// not land on it.
 		finish();
		
	}
	
	/**
	 * Invoked by showDialog the first time DIALOG_WORK_PROG is requested.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		MyDebug.i("onCreateDialog","Dialog Create called...!");
	    
		switch(id)
		{
		   case DIALOG_WORK_PROG:
		   {
			   Resources mRes=getResources();
			   workProgress_UP = new ProgressDialog(Solretra_Universal_Player.this);
			   workProgress_UP.setMessage(mRes.getText(com.solretra.android.UKradio.lite.R.string.work_conn_server));
			   MyDebug.i("OnCreateDialog:::","message:"+mRes.getText(com.solretra.android.UKradio.lite.R.string.work_conn_server));
			   workProgress_UP.setIndeterminate(true);
			   // Non-cancelable, so Back cannot close it and only stop_ProgressDialogue dismisses
			   // it.
			   workProgress_UP.setCancelable(false);
			   dialog = workProgress_UP;
			   break;
		   }
		   default :
		   {
			   dialog = null;
		   }
		}
		return dialog;
        
	}
	
 @Override
 protected void onDestroy() 
 {
	 super.onDestroy();
	 MyDebug.i("OnDestroyOfPlayer","//////////////////////////////////////ON DESTROY OF Arija_Universal_Player/////////////////////////////////////////////");
 }
 @Override
 protected void onResume()
 {
	 super.onResume();
	 MyDebug.i("OnResumeOfPlayer","//////////////////////////////////////ON RESUME OF Arija_Universal_Player///////////////////////////////////////////////");
	 
 }	
 @Override
 protected void onSaveInstanceState(Bundle outState) {
	 super.onSaveInstanceState(outState);
	 MyDebug.i("onSaveInstanceState","=======in Arija_Universal_Player.java=====onSaveInstanceState===================>");
 }

 /**
  * Only forwards to super.
  */
 @Override
 public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	
	}
 /**
  * Sends the registration request on a new thread and stores the result in
  * RegistrationProcessSuccess and in a user config row.
  */
 private void do_Registration_Entry_IfNotDone()
 { 
	 Runnable reg_todo= new Runnable()
	 {
		 public void run()
			{   
				         // The email, password and device id arguments all carry DEVIEC_ID, age
				         // and country are fixed literals, and each value is passed through
				         // Uri.encode.
				         String url_toReq_Register=(DataEngine_Reg_Login.url_Req_Register_URL)+(DataEngine_Reg_Login.url_arg_EmailId)+Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)+
				         (DataEngine_Reg_Login.url_arg_Password)+Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)+
				         (DataEngine_Reg_Login.url_arg_DeviceId)+Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)+
				         (DataEngine_Reg_Login.url_arg_Age)+Uri.encode("21-30")+
				         (DataEngine_Reg_Login.url_arg_Country)+Uri.encode("Unknown");
				         MyDebug.i("RegistrationURl","=["+DataEngine_Reg_Login.url_Req_Register_URL+"]");
				         
				         // Blocking network call, which is why this runs off the main thread.
				         String server_result=obj_req_resp.Connect_And_getResult(url_toReq_Register);
				         // "Exception" marks a failure and stores a REG_FAIL row; "ok" or "Error"
				         // both count as registered. Any other response, including null, leaves
				         // the flag and the database untouched.
				         if(server_result!=null && server_result.equals("Exception"))
				         {
				        	 MyMediaEngine.RegistrationProcessSuccess=false;
				        	 if(MyMediaEngine.obj_DB_ArijaRadio!=null)
				        	 {
				        	 long res=MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details("REG_FAIL", "REG_FAIL", "", "REG_FAIL");
					         					MyDebug.i("Inserted Config Details","==["+res+"]");
				        	 }	
				         }
				         else if(MyMediaEngine.obj_DB_ArijaRadio!=null && server_result!=null && (server_result.equals("ok") || server_result.equals("Error")) ) //Registration done
				         {
				        	 MyMediaEngine.RegistrationProcessSuccess=true;
				         	 long res=MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details(DataEngine_Reg_Login.DEVIEC_ID, DataEngine_Reg_Login.DEVIEC_ID, DataEngine_Reg_Login.userCounntry , "21-30");
					 	     MyDebug.i("Inserted Config Details","==["+res+"]");
				         }
				         
			}
	 };
	 Thread reg_thread=new Thread(reg_todo);
	 reg_thread.start();
 }
 /**
  * Sends the login request on a new thread and sets LoginProcessSuccess when the server returns a
  * body.
  */
 private void do_Login_Entry_IfNotDone()
 {
	 Runnable login_todo= new Runnable()
	 {
		
		public void run()
		{
		
		         MyDebug.i("Login Entry","|||||||||||||||||||||||||"+" Startup login failed due to exception so Login entry in to site "+
	     														" at player startup..|||||||||||||||||||||||||||||||||||||||||||||||");
		 
		         // Unlike the registration URL, the values here are appended without encoding.
		         String url_toReq_Login=(DataEngine_Reg_Login.url_Req_Login_URL)+(DataEngine_Reg_Login.url_arg_EmailId)+DataEngine_Reg_Login.DEVIEC_ID+
		         (DataEngine_Reg_Login.url_arg_Password)+DataEngine_Reg_Login.DEVIEC_ID+
		         (DataEngine_Reg_Login.url_arg_DeviceId)+DataEngine_Reg_Login.DEVIEC_ID+
		         (DataEngine_Reg_Login.url_arg_PackageVersion)+DataEngine_Reg_Login.PACKAGE_VERSION;
		         
		         // Assign HttpParams for HttpClient..To set time out times
		         HttpParams my_httpParams =new BasicHttpParams();
		         // Both the connect and the socket read are limited to 5000 ms, so an unreachable
		         // server ends in the catch below.
		         HttpConnectionParams.setConnectionTimeout(my_httpParams,5000);
		         HttpConnectionParams.setSoTimeout(my_httpParams,5000 );
		         
		         HttpClient my_httpclient =new DefaultHttpClient(my_httpParams);
		         String response_Result=null;
			     try
			     {
			    	MyDebug.i("Timeout","is--->"+HttpConnectionParams.getConnectionTimeout(my_httpParams));
			    	HttpGet myHttpGet=new HttpGet(url_toReq_Login);
			    	MyDebug.i("connecting to srver" ,"executing request " + DataEngine_Reg_Login.url_Req_Login_URL);
			        ResponseHandler<String> responseHandler = new BasicResponseHandler();
			        // BasicResponseHandler throws for HTTP status 300 and above, so error
			        // responses also reach the catch and leave the result null.
			        response_Result = my_httpclient.execute(myHttpGet, responseHandler);
			     }
			     catch(Exception e)
			     {
			    	 response_Result=null;
			     }
			     // Only a non-empty body sets the flag. A failure leaves it as it was, so a later
			     // onCreate tries the login again.
			     if(response_Result!=null && !response_Result.equals(""))
			     {
			    	 MyMediaEngine.LoginProcessSuccess=true;
			     }
			     MyDebug.i("response","["+response_Result+"]");
		
		}
     };
     Thread login_thread=new Thread(login_todo);
     login_thread.start();
 }
 
	

}
