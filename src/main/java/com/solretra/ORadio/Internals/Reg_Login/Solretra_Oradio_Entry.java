/*
 * Launcher activity that reads the device id and finishes at once when that id is blank or equals
 * myEmuId. Otherwise it opens the shared database on MyMediaEngine, reads the stored user config,
 * and starts two background threads: one chooses a channel XML server and the other loads the
 * lyric server list. When a config cursor was obtained, it sets the registration and login flags
 * and posts a task that closes the cursor and database and opens the registration/login screen.
 * The device id also serves as the stored e-mail and password, and results from the threads reach
 * other screens only through static fields of DataEngine_Reg_Login.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.android.utils.MyNetworkUtils;
import com.solretra.streamPlayer.lyrics.Get_servers;

import java.util.Hashtable;

public class Solretra_Oradio_Entry extends Activity {

	/**
	 * Appended straight after each candidate location, so a location counts as usable only if this
	 * file answers there, and it must end with "/".
	 */
	static final String siteAvailChkXml= "isavail.xml";

	Cursor User_Config = null;

	private final String myEmuId = "000000000000000";

	private TelephonyManager my_TP_Manager = null;

	/**
	 * Created during construction, so it binds to the main thread and posted tasks run there.
	 */
	Handler my_REG_LOG_Handlew = new Handler();

	/** 
	 * Called when the activity is first created.
	 */

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			      
		  setContentView(R.layout.or_register);


		   try {
			   my_TP_Manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 

			   if (my_TP_Manager != null) {

				   
				   String deviceId = "NODEVID";
				   
				   // getDeviceId can return null, for example on hardware without telephony, in
				   // which case "NODEVID" is kept; a missing phone-state permission throws and
				   // lands in the catch below.
				   if (my_TP_Manager.getDeviceId() != null) {
					   deviceId = my_TP_Manager.getDeviceId();
				   }

				   
				   MyDebug.i("** HERE **", "MY IS DEVID[" + deviceId + "]");

				   DataEngine_Reg_Login.DEVIEC_ID = deviceId;
				   DataEngine_Reg_Login.cur_UserEmail = deviceId;
				   DataEngine_Reg_Login.cur_UserPassword = deviceId;

			   }// if tp manager not null

			   // The return is needed because finish() does not stop onCreate; a rejected device
			   // never opens the database or starts the server threads.
			   if (DataEngine_Reg_Login.DEVIEC_ID.trim().equals(myEmuId)
					   || DataEngine_Reg_Login.DEVIEC_ID.trim().equals("")) {


				   MyDebug.i("Emulator", "not supported device...");

				   finish();

				   return;
			   }

		   } catch (Exception e) {
			   // On any exception startup continues, and DEVIEC_ID keeps the value it held before.
			   MyDebug.e(e);
		   }


		   // Opened only if no open instance is already shared; close_DB_Connections later closes
		   // it and sets it to null, so the next screen to need it opens it again.
		   if (MyMediaEngine.obj_DB_ArijaRadio == null) {
			   
			MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(Solretra_Oradio_Entry.this) ;
			
			

			MyMediaEngine.obj_DB_ArijaRadio.open() ;
			MyDebug.i("OPENED", "___________________________________DB OPENED_ USER ENTRY ____________________________");

		}

		 if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			 User_Config = MyMediaEngine.obj_DB_ArijaRadio.get_User_Config_Details();
		 }

		  String user_mail = "" ;
		  String user_pwd = "" ;

		  // Pick a working channel XML server in the background
		  getDetailsOfXmlServer();

		  CheckSiteLogging.checkLogState() ;
		  
		  //Get lyric servers
		  getLyricServerDetails();

		  if(User_Config != null) {

			  if (User_Config.getCount() > 0) {

				  if (User_Config.getCount() > 0) {
					  if (User_Config.moveToFirst()) {
						  // Every row is visited, but only the last row's mail, password and
						  // country survive the loop.
						  do {
							  user_mail = User_Config.getString(0);
							  user_pwd = User_Config.getString(1);
							  DataEngine_Reg_Login.userCounntry = User_Config.getString(2);

						  } while (User_Config.moveToNext());
					  }
				  }

				  // "REG_FAIL" stored as the mail marks an earlier failed registration; a null or
				  // empty mail leaves RegistrationProcessSuccess unchanged.
				  if (user_mail != null && user_mail.equals("REG_FAIL")) {
					  MyDebug.i("entry", "RegistrationProcess REG_FAIL");
					  MyMediaEngine.RegistrationProcessSuccess = false;
				  } else if (user_mail != null && !user_mail.equals("")) {
					  MyDebug.i("entry", "RegistrationProcess REG_SUCCESS");
					  MyMediaEngine.RegistrationProcessSuccess = true;
				  }

				  MyDebug.i("LaunchLogin", "True");
				  // Set whenever at least one config row exists, whatever the mail value is.
				  DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN = true;

			  } else {
				  MyDebug.i("LaunchLogin", "false");
				  DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN = false;
			  }

			  // The password is logged only as "***" or as empty, never in plain text.
			  MyDebug.i("entry", "user_mail = [" + user_mail + "]user_pwd = ["
					  + (user_pwd != null && !user_pwd.equals("") ? "***" : "") + "]");




			  // Only posted when a cursor was obtained; with no cursor, this activity stays open
			  // and no hand-over happens.
			  my_REG_LOG_Handlew.post(start_Registration);


		  }//if user credentials are there properly..

	 
	 }//OnCreate

	// -------------------------------------------------

	 private Runnable start_Registration = new Runnable() {
		 public void run() {

			 start_RegistrationActivity();
		 }
	 };

	 public void start_RegistrationActivity() {

		 // The cursor and database must be closed before leaving, since the database field is set
		 // to null and reopened by whichever screen needs it next.
		 close_DB_Connections();

		 // starting the registration/login screen..
		 Intent Registration_Activity_Intent = new Intent(Solretra_Oradio_Entry.this,Solretra_ORadio_Registration_Login.class) ;
		 Registration_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
		 startActivity(Registration_Activity_Intent) ;		
		 finish() ;

	}

	 private void close_DB_Connections() {
		 if (User_Config != null) {
			 if (!User_Config.isClosed()) {
				 User_Config.close();
				 User_Config = null;
			 }
		 }

		 if (MyMediaEngine.obj_DB_ArijaRadio != null) {

			 MyMediaEngine.obj_DB_ArijaRadio.close() ;
			 MyMediaEngine.obj_DB_ArijaRadio = null;
			 
			 MyDebug.i("CLOSED", "___________________________________DB CLOSED__UESR ENTRY___________________________");
			
			
		}


	 }
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig) ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy() ;
	
	}

	// ---------------------------------------------------

	public static void getDetailsOfXmlServer() {
		try {
			Runnable chxsrver = new Runnable() {

				public void run() {

					String XmlServerLoc = "";

					// Tried in order: XmlServerLoc_leadapp, then XmlServerLoc_google; if neither
					// answers, "" is passed to parseGetServers.
					if(MyNetworkUtils.isUrlWorking(DataEngine_Reg_Login.XmlServerLoc_leadapp)){
						XmlServerLoc = DataEngine_Reg_Login.XmlServerLoc_leadapp;
					}else{

						if(MyNetworkUtils.isUrlWorking(DataEngine_Reg_Login.XmlServerLoc_google)){
							XmlServerLoc = DataEngine_Reg_Login.XmlServerLoc_google;
						}

					}


					// Using this xml site to get xmlservers
					Hashtable<String, String> xmlServers = Get_servers.parseGetServers(XmlServerLoc);
					if (xmlServers != null && !xmlServers.isEmpty()) {
						// The loop counts four map entries per server, so 12 entries check indices
						// 0 to 2. The first location that serves isavail.xml becomes
						// channelXmlLocation; if none answers, the field keeps its earlier value.
						for (int j = 0; j < xmlServers.size() / 4; j++) {

							String serverName = "";
							if (xmlServers.containsKey("name_" + j)) {
								serverName = xmlServers.get("name_" + j);
							}

							String serverLoc = "";
							if (xmlServers.containsKey("location_" + j)) {
								serverLoc = xmlServers.get("location_" + j);
							}

							String ChkServer = serverLoc + siteAvailChkXml;

							MyDebug.i("serverName", "serverName[" + serverName + "]");
							MyDebug.i("serverLoc", "serverLoc[" + ChkServer + "]");

							if (MyNetworkUtils.isUrlWorking(ChkServer)) {

								MyDebug.i("Server", "[" + serverLoc + "] OK proceed with it...");

								DataEngine_Reg_Login.channelXmlLocation = serverLoc;
								break;

							}// if its working

						}// for

					} else {
						// No server list: use the base server if it answers,
						// otherwise the backup server
						String curUrl = DataEngine_Reg_Login.channelXmlLocation_base + siteAvailChkXml;

						boolean res = MyNetworkUtils.isUrlWorking(curUrl);

						if (res) {
							MyDebug.i("SERVER OK", "Main server working so go with that");
							DataEngine_Reg_Login.channelXmlLocation = DataEngine_Reg_Login.channelXmlLocation_base;

						} else {
							MyDebug.i("SERVER NOT OK",
									"Main server Not working so go with BackupServer");
							DataEngine_Reg_Login.channelXmlLocation = DataEngine_Reg_Login.channelXmlLocation_bkp;

						}
					}
				}

			};

			// The network checks run on a new plain thread, so onCreate continues at once, and
			// readers of channelXmlLocation can see the old value until this thread finishes.
			new Thread(chxsrver).start();

		} catch (Exception e) {
			MyDebug.e(e);

		}
	}
	
	private void getLyricServerDetails() {
		Runnable lyser = new Runnable() {

			public void run() {

				// Fetched only when no list exists yet, so a list loaded earlier in the process is
				// reused.
				if(DataEngine_Reg_Login.lyricServerlst == null || DataEngine_Reg_Login.lyricServerlst.size() == 0){
					MyDebug.i("entry", "Go get lyric servers...");
					DataEngine_Reg_Login.lyricServerlst = Get_servers.parseGetServers(DataEngine_Reg_Login.lyricsServerLoc);				
				}

			}};

			// Runs independently of the server-check thread; neither waits for the other, and
			// onCreate does not wait for either.
			new Thread(lyser).start();
	}

}//class
