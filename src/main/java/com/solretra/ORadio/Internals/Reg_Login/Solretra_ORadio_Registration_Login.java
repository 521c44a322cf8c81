/*
 * Registers or logs in the device at startup, saves the outcome and a starter set of favourite
 * channels, then opens the tab view. onCreate stores the package version and device id in
 * DataEngine_Reg_Login statics, uses the device id as both login name and password, posts the
 * progress dialog and takes one of two paths. The login path only posts start_Radio. The
 * registration path uses a worker thread to call the server, record the result and start a second
 * thread that loads channels and saves favourites before posting back to the UI handler. The
 * database in MyMediaEngine.obj_DB_ArijaRadio is opened lazily here and closed before leaving, and
 * isActivityAlive decides whether the next activity is started.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.android.radio.countryradios.Countries_Xml_Parser;
import com.solretra.android.universalradio.Radio_Tabs_View;

import java.util.Hashtable;
import java.util.Vector;

public class Solretra_ORadio_Registration_Login extends Activity {

	/**
	 * Read once in onCreate to obtain the device id.
	 */
	private TelephonyManager my_TP_Manager = null;
	Countries_Xml_Parser obj_countries = null;
	/**
	 * The device id, or "NODEVID" when getDeviceId returns null; it stays null when no telephony
	 * service is returned.
	 */
	String reg_Dev_ID;
	/**
	 * Set in onCreate and cleared by onDestroy and onConfigurationChanged; the navigation methods
	 * and show_Registration_Page check it before touching the screen.
	 */
	private boolean isActivityAlive = false;
	Request_And_Get_Response obj_Request_And_Get_Response = null;


	Get_Search_Channels obj_Get_Search_Channels = null;
	Parse_SH_Geners_Channels obj_sh_gener_Popular = null;
	ChannelEngine chEngne = null;

	// Form ELEMENTS
	Spinner reg_Country_Spinner = null;
	Button Reg_Login_Button = null;



	/**
	 * Email and password are overwritten with the device id, while age and country stay empty
	 * unless get_validate_Reg_Fields fills in the country.
	 */
	String Email_Reg_Login = "";
	String Paswd_Reg_Login = "";
	String Age_Reg = "";
	String Country_Reg = "";
	String Reg_Error = "";

	// Progress Bar
	ProgressDialog workProgress_RG;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG = 1234;
	final int DIALOG_UPDATE_APP_MESSAGE = 2345;
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted to
	 * it from the worker threads run on the UI thread.
	 */
	final Handler my_Reg_UI_Handler = new Handler();

	/**
	 * Filled lazily by start_Processing_and_show_Form and read by the spinner adapter and by
	 * get_validate_Reg_Fields.
	 */
	Vector<String> countries_All = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.or_register);
		isActivityAlive = true;
		// Package information
		PackageManager my_Pack_Man = this.getPackageManager();
		try {
			PackageInfo my_Pack_Info = my_Pack_Man.getPackageInfo(this.getPackageName(), 0);
			MyDebug.i("PackageName=", "--->" + my_Pack_Info.packageName);
			MyDebug.i("PackageVersionCode=", "--->" + my_Pack_Info.versionCode);
			MyDebug.i("PackageVersionName=", "--->" + my_Pack_Info.versionName);
			// Published statically so that other screens can read the running version name.
			DataEngine_Reg_Login.PACKAGE_VERSION = my_Pack_Info.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			MyDebug.e(e);
		}
		my_TP_Manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (my_TP_Manager != null) {
			// Falls back to a fixed marker so the device id is never null whenever the service
			// exists.
			reg_Dev_ID = (my_TP_Manager.getDeviceId() != null) ? my_TP_Manager
			             .getDeviceId() : "NODEVID";
			DataEngine_Reg_Login.DEVIEC_ID = reg_Dev_ID;
			MyDebug.i("******", "my_TP_Manager reg_Dev_ID[" + reg_Dev_ID + "]");
		}
		else {
			MyDebug.i("******", "my_TP_Manager == null");
		}
		obj_countries = new Countries_Xml_Parser();
		obj_countries.set_Owner_Countries_Xml_Parser(this);
		obj_Request_And_Get_Response = Request_And_Get_Response.get_obj_Req_Response();

		obj_Get_Search_Channels = new Get_Search_Channels(this);
		obj_sh_gener_Popular = new Parse_SH_Geners_Channels();
		chEngne = ChannelEngine.getChObj();
		// The device id serves as both login name and password
		Email_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		Paswd_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		// The flag chooses the path. The progress dialog is posted rather than shown directly, so
		// it appears after onCreate returns.
		if (DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN) {
			my_Reg_UI_Handler.post(showProgress);
			do_Login();
		}
		else {
			my_Reg_UI_Handler.post(showProgress);
			do_Regestration();
		}
		if (DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN) {
		}
	}
	// 1) USER REGISTRATOIN AND THEN I MEAN SENDING DETAILS
	// 2) RESPONSE REGARDING REQ REG WHEN completed do all other calling

	private void do_Regestration() {
		Runnable t_reg = new Runnable() {
			public void run() {

				MyDebug.i("Email_Reg", "[" + Email_Reg_Login + "]");
				MyDebug.i("Paswd_Reg", "[" + Paswd_Reg_Login + "]");
				MyDebug.i("Age_Reg", "[" + Age_Reg + "]");
				MyDebug.i("Country_Reg", "[" + Country_Reg + "]");
				MyDebug.i("Device Unique ID", "=[" + reg_Dev_ID + "]");
				// Opens the shared database only if no other screen left it open;
				// close_All_DB_Connections closes it again before this screen leaves.
				if (MyMediaEngine.obj_DB_ArijaRadio == null) {
					MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(
					Solretra_ORadio_Registration_Login.this);
					MyMediaEngine.obj_DB_ArijaRadio.open();
					MyDebug.i("OPENED",
					          "___________________________________DB OPENED REGISTRATION PAGE_____________________________");
				}
				// Each value is appended to its fixed parameter prefix after Uri.encode, so a
				// country of "United Kingdom" is sent as "United%20Kingdom".
				String url_toReq_Register = DataEngine_Reg_Login.url_Req_Register_URL
				                            + DataEngine_Reg_Login.url_arg_EmailId
				                            + Uri.encode(Email_Reg_Login)
				                            + DataEngine_Reg_Login.url_arg_Password
				                            + Uri.encode(Paswd_Reg_Login)
				                            + DataEngine_Reg_Login.url_arg_DeviceId
				                            + Uri.encode(reg_Dev_ID)
				                            + DataEngine_Reg_Login.url_arg_Age
				                            + Uri.encode(Age_Reg)
				                            + DataEngine_Reg_Login.url_arg_Country
				                            + Uri.encode(Country_Reg);

				DataEngine_Reg_Login.userCounntry = Country_Reg;
				MyDebug.i("RegistrationURl", "=[" + url_toReq_Register + "]");
				// A blocking network call, which is why this runs on a worker thread and not on
				// the UI thread.
				String server_result = obj_Request_And_Get_Response
				                       .Connect_And_getResult(url_toReq_Register);
				MyDebug.i("server_result=", "[" + server_result + "]");
				// "Exception" marks a failure and stores REG_FAIL placeholders, while "ok" or
				// "Error" count as success and store the real details. A null or any other reply
				// changes no flag and inserts no row.
				if (server_result != null && server_result.equals("Exception")) {
					MyMediaEngine.RegistrationProcessSuccess = false;
					if (MyMediaEngine.obj_DB_ArijaRadio != null) {
						long res = MyMediaEngine.obj_DB_ArijaRadio
						           .enter_User_Config_Details("REG_FAIL", "REG_FAIL",
						                                     "", "REG_FAIL");
						MyDebug.i("Inserted Config Details", "==[" + res + "]");
					}
				}
				else if (server_result != null && (server_result.equals("ok") || server_result.equals("Error"))) {
					MyMediaEngine.RegistrationProcessSuccess = true;
					long res = MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details(
					Email_Reg_Login, Paswd_Reg_Login, Country_Reg, Age_Reg);
					MyDebug.i("Inserted Config Details", "==[" + res + "]");
				}
				// Channels load whatever the registration outcome was, so the user still reaches
				// the radio.
				parse_GetChannels_UserCountry();
			}
		};
		Thread t_a = new Thread(t_reg);
		t_a.start();
	}

	// /START_Getting_CHANNELSLIST
	private void parse_GetChannels_UserCountry() {
		Runnable c_ch = new Runnable() {
			public void run() {
				MyDebug.i("Calling", "..Search_Channels with arg..[" + Country_Reg + "]");
				obj_Get_Search_Channels.Search_Channels(Country_Reg, false);
				// When the country search leaves the channel engine empty, the genre parser is
				// tried for the same country as a fallback.
				if (chEngne != null && chEngne.getChannelSize() == 0) {
					MyDebug.i("Contry of",
					          " - user [" + Country_Reg + "] has no channels so load to channels of shoutcast _+++++++++++++");
					obj_sh_gener_Popular.parse_Geners_Channels(Country_Reg, true, false, false);
				}
				if (MyMediaEngine.obj_DB_ArijaRadio != null && chEngne != null && chEngne.getChannelSize() > 0) {
					// j counts the stored rows and the loop stops at 25, so with 40 channels only
					// indices 0 to 24 are saved. An exception ends the loop early but the progress
					// dialog and navigation below still run.
					int j = 0;
					try {
						// Store at most the first 25 channels as favourites
						for (int i = 0; i < chEngne.getChannelSize(); i++) {
							Hashtable<String, String> data = chEngne.getChannelData(i);
							j++;
							String creg_c_Name = data.get("Name");
							String creg_c_url = data.get("Url");
							String creg_c_Genr = data.get("Genre");
							String creg_c_Mtype = data.get("Mtype");
							MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(creg_c_Name, creg_c_url, creg_c_Genr, creg_c_Mtype);
							if (j == 25) {
								break;
							}
						}
					}
					catch (Exception e) {
						MyDebug.e(e);
					}
				}
				// Both posts run on the UI thread in order, so the dialog is dismissed before the
				// activity switches.
				my_Reg_UI_Handler.post(cancleProgress);
				my_Reg_UI_Handler.post(start_Radio);
			}
		};
		Thread t_a = new Thread(c_ch);
		t_a.start();
	}

	// /END_Getting_CHANNELSLIST
	private Runnable start_Radio = new Runnable() {
		public void run() {

			// Dismisses the progress dialog again, which also covers the login path and the update
			// dialog, since neither posts cancleProgress before start_Radio.
			my_Reg_UI_Handler.post(cancleProgress);
			start_ArijaRadio();
		}
	};

	private void do_Login() {
		Runnable login = new Runnable() {
			public void run() {
				// Login does no network work: it marks login as not successful and goes straight
				// to the radio screen.
				MyMediaEngine.LoginProcessSuccess = false;
				my_Reg_UI_Handler.post(start_Radio);
			}
		};
		Thread t_a = new Thread(login);
		t_a.start();
	}

	Runnable outOfCredit_Reg_Login_Failed_finish_App = new Runnable() {
		public void run() {
			finish_app_exit();
		}
	};

	/**
	 * Closes the database and opens the failure screen with CLEAR_TOP only while the activity is
	 * alive. finish runs in every case.
	 */
	private void finish_app_exit() {
		close_All_DB_Connections();
		Intent Error_Activity_Intent = new Intent(this, RegistrationFailed_Exit.class);
		Error_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isActivityAlive)
			startActivity(Error_Activity_Intent);
		finish();
	}


	/**
	 * Closes the shared database first so the next screen opens its own, and sets unicast_istrue
	 * before the tab view starts. If the activity is no longer alive, it only finishes.
	 */
	private void start_ArijaRadio() {
		close_All_DB_Connections();
		DataEngine_Reg_Login.unicast_istrue = true;
		Intent Login_Activity_Intent = new Intent(this, Radio_Tabs_View.class);
		Login_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isActivityAlive)
			startActivity(Login_Activity_Intent);
		finish();
	}



	private Runnable show_Reg_Page = new Runnable() {
		public void run() {
			show_Registration_Page();
		}
	};


	/**
	 * Country parsing runs off the UI thread and happens only while the list is null or empty. The
	 * adapter is then attached on the UI thread through show_Reg_Page.
	 */
	private void start_Processing_and_show_Form() {
		Runnable rwg = new Runnable() {
			public void run() {
				my_Reg_UI_Handler.post(showProgress);
				if (countries_All == null || countries_All.size() == 0) {
					countries_All = obj_countries.parseCountriesAvailable();
				}

				my_Reg_UI_Handler.post(show_Reg_Page);
			}
		};
		Thread t_a = new Thread(rwg);
		t_a.start();
	}

	/**
	 * Binds the countries to the spinner and dismisses the progress dialog. Any exception is only
	 * logged, and in that case the dialog stays up.
	 */
	private void show_Registration_Page() {
		if (isActivityAlive) {
			try {
				// All Countries Listing
				ArrayAdapter<String> adapter_Country_Adapter = new ArrayAdapter<String>(this,
				                                                                        android.R.layout.simple_spinner_item,
				                                                                        countries_All);
				adapter_Country_Adapter
				    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				reg_Country_Spinner.setAdapter(adapter_Country_Adapter);
				my_Reg_UI_Handler.post(cancleProgress);
			}
			catch (Exception e) {
				MyDebug.e(e);
			}
		}
	}

	public void reset_Fields() {
	}

	/**
	 * Resets the credentials to the device id, then takes the country at the spinner's selected id
	 * if that id lies inside the list: id 3 with 10 countries picks element 3, while -1 (no
	 * selection) keeps the previous country. It fails only in registration mode with an empty
	 * country, and Reg_Error holds the message.
	 */
	public boolean get_validate_Reg_Fields() {
		Email_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		Paswd_Reg_Login = DataEngine_Reg_Login.DEVIEC_ID;
		// Country List
		long sel_Country_pos = this.reg_Country_Spinner.getSelectedItemId();
		if (countries_All != null && sel_Country_pos >= 0 && countries_All.size() > sel_Country_pos)
			Country_Reg = countries_All.elementAt((int) sel_Country_pos);
		if (!(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN) && Country_Reg.equals("")) {
			Reg_Error = "Please Enter your country.";
			return false;
		}

		Reg_Error = "Register fieds validation success";
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isActivityAlive = false;
	}

	/**
	 * Nulls the shared reference after closing so the next user reopens the database instead of
	 * using a closed one.
	 */
	private void close_All_DB_Connections() {
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			MyMediaEngine.obj_DB_ArijaRadio.close();
			MyMediaEngine.obj_DB_ArijaRadio = null;
			MyDebug.i("CLOSED",
			          "___________________________________DB CLOSED__UESR REGISTRATION___________________________");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityAlive = false;
	}

	private Runnable updateApp = new Runnable() {
		public void run() {
			show_UpdatAppDialogue();
		}
	};

	/**
	 * Dismisses the progress dialog before the update prompt appears.
	 */
	private void show_UpdatAppDialogue() {
		my_Reg_UI_Handler.post(cancleProgress);
		showDialog(DIALOG_UPDATE_APP_MESSAGE);
	}

	private Runnable showProgress = new Runnable() {
		public void run() {
			show_ProgressBar();
		}
	};

	private void show_ProgressBar() {
		showDialog(DIALOG_WORK_PROG);
	}

	private Runnable cancleProgress = new Runnable() {
		public void run() {
			cancel_ProgressBar();
		}
	};

	/**
	 * Dismiss errors, for example when the window is already gone, are logged and not rethrown.
	 */
	private void cancel_ProgressBar() {
		try {
			if (workProgress_RG != null) {
				workProgress_RG.dismiss();
			}
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogID) {
		// This local hides the field. The progress branch also stores the dialog in the field so
		// cancel_ProgressBar can dismiss it, and an unknown id returns null.
		AlertDialog workProgress_RG = null;
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		switch (dialogID) {
			case DIALOG_WORK_PROG:
				Resources mRes_ = this.getResources();
				this.workProgress_RG = new ProgressDialog(this);
				this.workProgress_RG
				.setMessage(mRes_.getText(com.solretra.android.UKradio.lite.R.string.work_Progress));
				this.workProgress_RG.setIndeterminate(true);
				this.workProgress_RG.setCancelable(true);
				workProgress_RG = this.workProgress_RG;
				break;
			case DIALOG_UPDATE_APP_MESSAGE:
				// Not cancellable, so the user must pick Later, which continues to the radio
				// screen, or Go To Market, which opens the update link.
				workProgress_RG = new AlertDialog.Builder(this)
				.setIcon(com.solretra.android.UKradio.lite.R.drawable.alert_dialog_icon).setCancelable(false)
				.setTitle("Update Application")
				.setMessage("New version is available in Market \nUpdate to New")
				.setPositiveButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MyDebug.i("User Clicked", " on Later so go a head");
						my_Reg_UI_Handler.post(start_Radio);
					}
				})
				.setNegativeButton("Go To Market", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MyDebug.i("User Clicked", " on Go to Market so go to market");
						goto_Market_Updates();
					}
				})
				.create();
				break;
			default:
		}
		return workProgress_RG;
	}

	private void goto_Market_Updates() {
		MyDebug.i("Clicked On Market", "--Go to market......");
		// With an empty update URL nothing is opened, and the screen stays where it is.
		if (!DataEngine_Reg_Login.server_Response_updateURl.equals("")) {
			startActivity(new Intent(Intent.ACTION_VIEW,
			                         Uri.parse(DataEngine_Reg_Login.server_Response_updateURl)));
		}
	}
}
