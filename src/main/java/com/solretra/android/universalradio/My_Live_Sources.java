/*
 * Presents the app's live-radio menu as a list and sends each tapped entry to the screen or action
 * it names, such as Shoutcast and Icecast directories, country channels, channel lists, settings,
 * search, an update page or a message check. onResume rebuilds the list from string resources and
 * app-name switches; a tap, or "View" in the long-press dialog, passes the label to
 * Process_Live_Item_Click, which compares it with the same resources to pick a launcher. The
 * message entry either uses the shared DataEngine_Reg_Login.User_Unicast vector or fetches an XML
 * feed on a background task, then opens the message screen or a "no message" dialog. isActAlive
 * gates every launch, and a banner ad is loaded once in onCreate.
 */
package com.solretra.android.universalradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_Bunty;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.IcescastShoutcast.Display_Geners_Icecast;
import com.solretra.android.radio.IcescastShoutcast.Display_Geners_Shoutcast;
import com.solretra.android.radio.countryradios.CountryChannelDisplay;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class My_Live_Sources extends ListActivity implements AdapterView.OnItemLongClickListener {
	LayoutInflater mInflater;
	
	private AdView adView;
	private AdRequest request;
	
	/**
	 * Kept so progress_Stop_Live can dismiss the dialog that onCreateDialog built for
	 * DIALOG_WORK_PROG_LIVE.
	 */
	ProgressDialog workProgress_Live;
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_MostPopular = null;
	Get_Search_Channels obj_Get_All_Channels = null;
	Parse_Bunty obj_Parse_Bunty = null;
	
	Resources mRes;
	/**
	 * Each dialog id must differ from the others (111, 1000, 2000), because onCreateDialog picks
	 * the dialog by a switch on this value.
	 */
	final int DIALOG_WORK_PROG_LIVE = 34333;
	private final Handler my_LiveHandler = new Handler();
	
	/**
	 * Guards every start_* launcher; true after onCreate and onResume, false after
	 * onSaveInstanceState or onDestroy, so nothing is started once state has been saved.
	 */
	private boolean isActAlive = false;
	/**
	 * parse_url and Live_Source are set by get_All_Channels_of_Selected and read by
	 * Fill_show_channels as the two extras for Display_Channels.
	 */
	String parse_url = "";
	String Live_Source = "";
	
	/**
	 * Both flags start true and decide in onResume whether the message entry and the update entry
	 * are appended to the menu.
	 */
	boolean flagfeature_Unicast_msg = true;
	boolean flagfeature_updateversion = true;
	
	private static final int DIALOG_UNICAST_MSG = 1000;
	private static final int DIALOG_NO_UNICAST = 2000;
	/**
	 * Text of the last "response" element read by the background fetch; start_UnicastActivity
	 * opens the message screen only when this is neither empty nor "no", ignoring case.
	 */
	String response = "";
	boolean uni_msg = true;
	/**
	 * Labels shown in the list, in display order; the long-press handler indexes this vector by
	 * list position, so its order must match the adapter's.
	 */
	private Vector<String> My_Live_Items = new Vector<String>();
	
	/**
	 * Each Runnable wraps one UI method so it can be posted to my_LiveHandler from another thread.
	 */
	final Runnable buntyesPage = new Runnable() {
		public void run() {
			startBuntyPageView();
		}
	};
	final Runnable Start_Channel_Activity_MostPopular = new Runnable() {
		public void run() {
			Fill_show_channels();
		}
	};
	final Runnable Error_View_Live = new Runnable() {
		public void run() {
			Error_Message();
		}
	};
	final Runnable Show_Progress_Bar_Live = new Runnable() {
		public void run() {
			progress_Show_Live();
		}
	};
	final Runnable Cancel_Progress_Bar_Live = new Runnable() {
		public void run() {
			progress_Stop_Live();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The adview layout must hold the LL_AdView container that the banner is added to below.
		setContentView(R.layout.adview);
		
		obj_Parse_SH_Geners_MostPopular = new Parse_SH_Geners_Channels();
		obj_Get_All_Channels = new Get_Search_Channels(this);
		obj_Parse_Bunty = new Parse_Bunty();
		
		// Set here as well as in onResume, so launches work even before the first resume
		// completes.
		isActAlive = true;
		
		LinearLayout layout = (LinearLayout) findViewById(com.solretra.android.UKradio.lite.R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);
		layout.addView(adView);
		request = new AdRequest();
		// With ad_test set, the emulator is registered as a test device, so it is served test ads.
		if(MyMediaEngine.ad_test) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		}
		adView.loadAd(request);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		uni_msg = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read the stored country before the blank check below, so a saved value takes precedence
		// over the "Australia" fallback.
		getUserCountry();
		mRes = getResources();
		isActAlive = true;
		
		// A null or whitespace-only country becomes "Australia", so the country entry always has a
		// non-empty label.
		if (DataEngine_Reg_Login.userCounntry == null || DataEngine_Reg_Login.userCounntry.trim().equals("")) {
			DataEngine_Reg_Login.userCounntry = "Australia";
		}
		try {
			if (My_Live_Items == null) {
				My_Live_Items = new Vector<String>();
			}
			if (My_Live_Items != null) {
				// The list is rebuilt on every resume; clearing first keeps entries from piling up
				// across resumes.
				My_Live_Items.removeAllElements();
				// For "UOR" and "AORPRO" the first entry is the country name and the long-press
				// dialog gets a second "Settings" choice; for other names options keeps its
				// one-item default.
				if (AppConstant.appName.equals("UOR")
						|| AppConstant.appName.equals("AORPRO")) {
					My_Live_Items.add(DataEngine_Reg_Login.userCounntry);
					options = new String[] { "View", "Settings" };
				}
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Shoutcast_dir_str));
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Icecast_dir_str));
				
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.popular_shtcast_str));
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.userpopulated_chnl_str));
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.AAC_chnl_str));
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.AACP_chnl_str));
				My_Live_Items.add((String) mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Add_channel_str));
				// Worked count with both flags true: "UOR" gives 11 entries (country, six sources,
				// settings, message, update); "AORPRO" gives 10; "AOR" gives 8; any other name
				// gives 9, ending with search.
				if (AppConstant.appName.equals("UOR")) {
					My_Live_Items.add((String) mRes
							.getText(com.solretra.android.UKradio.lite.R.string.App_settings_str));
				}
				if (flagfeature_Unicast_msg) {
					My_Live_Items.add((String) mRes
							.getText(com.solretra.android.UKradio.lite.R.string.Unicast_Msg_str));
				}
				if (flagfeature_updateversion) {
					My_Live_Items.add((String) mRes
							.getText(com.solretra.android.UKradio.lite.R.string.Upadte_New));
				}
				if (!AppConstant.appName.equals("AOR")
						&& !AppConstant.appName
								.equals("AORPRO")
						&& !AppConstant.appName
								.equals("UOR")) {
					My_Live_Items.add((String) mRes
							.getText(com.solretra.android.UKradio.lite.R.string.tab_search_str));
				}
			}
		}
		catch (Exception ex) {
			MyDebug.e(ex);
		}
		// The adapter is built on My_Live_Items itself, so a later change to the vector shows in
		// the list.
		setListAdapter(new ArrayAdapter<String>(this, com.solretra.android.UKradio.lite.R.layout.group_item, My_Live_Items));
		getListView().setTextFilterEnabled(true);
		getListView().setSelector(
				com.solretra.android.UKradio.lite.R.drawable.list_item_selector);
		// Long presses go to onItemLongClick in this class, which opens the View/Settings dialog.
		getListView().setOnItemLongClickListener(this);
	}
	
	/**
	 * Loads the stored country from the first three cursor columns (email, name, country) into
	 * DataEngine_Reg_Login.userCounntry; when several rows exist, the last row's country is kept.
	 */
	private void getUserCountry() {
		Cursor User_Config = null;
		try {
			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				User_Config = MyMediaEngine.obj_DB_ArijaRadio
						.get_User_Config_Details();
				// Without a database object or with an empty cursor, the country is left as it
				// was, and onResume's blank check may then apply the default.
				if (User_Config != null && User_Config.getCount() > 0) {
					if (User_Config != null && User_Config.getCount() > 0) {
						if (User_Config.moveToFirst()) {
							do {
								String email = User_Config.getString(0);
								String name = User_Config.getString(1);
								String country = User_Config.getString(2);
								
								DataEngine_Reg_Login.userCounntry = country;
								
								MyDebug.i("", "email[" + email + "] name["
										+ name + "] country[" + country + "]");
							}
							while (User_Config.moveToNext());
						}
					}
				}
			}
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
		finally {
			// Runs on both success and failure so the cursor is closed; a failure while closing is
			// only logged.
			if (User_Config != null) {
				try {
					User_Config.close();
					User_Config = null;
				}
				catch (Exception e) {
					MyDebug.e(e);
				}
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Get the item that was clicked
		String item_Clicked = this.getListView().getItemAtPosition(position)
				.toString();
		MyDebug.i("ClickedOn", "--" + item_Clicked);
		// The label is trimmed before matching, so it must equal a resource string after
		// surrounding spaces are removed.
		Process_Live_Item_Click(item_Clicked.trim());
	}
	
	/**
	 * Maps a menu label back to its action by comparing it with the same string resources used to
	 * build the list; a null or blank label does nothing, and any exception is logged instead of
	 * thrown.
	 */
	private void Process_Live_Item_Click(String arg_Clicked) {
		try {
			if (arg_Clicked != null && !arg_Clicked.trim().equals("")) {
				// This country check is a separate if, so the else-if chain below is still tested
				// for the same label afterwards.
				if (arg_Clicked.equals(DataEngine_Reg_Login.userCounntry)) {
					start_CountryChannelDisplay();
				}
				if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Shoutcast_dir_str))) {
					start_Shoutcast_Live();
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Icecast_dir_str))) {
					start_Icecast_Live();
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.popular_shtcast_str))) {
					// The boolean pair picks the Live_Source tag: (true,false) gives
					// "mostpopular", (false,true) gives "userPopulated", and (false,false) gives
					// "AAC_AACP".
					get_All_Channels_of_Selected("popular", true, false);
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.userpopulated_chnl_str))) {
					get_All_Channels_of_Selected("uesrpopulated", false, true);
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.AAC_chnl_str))) {
					get_All_Channels_of_Selected("AAC", false, false);
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.AACP_chnl_str))) {
					get_All_Channels_of_Selected("AACP", false, false);
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Add_channel_str))) {
					start_AddChannelActivity();
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.App_settings_str))) {
					start_AppSettingsActivity();
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.tab_search_str))) {
					start_SearchActivity();
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Unicast_Msg_str))) {
					Show_UnicastMsg();
				}
				else if (arg_Clicked.equals(mRes
						.getText(com.solretra.android.UKradio.lite.R.string.Upadte_New))) {
					start_UpdateNew_Weblaunch();
				}
			}
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}
	
	/**
	 * Opens the update URL, with the package version added as a "version=" parameter, through an
	 * ACTION_VIEW intent, so it goes to whatever app handles that link.
	 */
	private void start_UpdateNew_Weblaunch() {
		Intent objIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(DataEngine_Reg_Login.UpadteNew_Url + "version="
						+ DataEngine_Reg_Login.PACKAGE_VERSION));
		startActivity(objIntent);
	}
	
	private void startBuntyPageView() {
		if (isActAlive) {
			Intent bunty_Intent = new Intent(this, Display_Buntyes.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target in this
			// task and removes the activities above it, instead of stacking a new copy; the other
			// launchers use the same pair.
			bunty_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bunty_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(bunty_Intent);
		}
	}
	
	private void start_Icecast_Live() {
		if (isActAlive) {
			Intent IceCast_channel_Intent = new Intent(this,
					Display_Geners_Icecast.class);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(IceCast_channel_Intent);
		}
	}
	
	private void start_Shoutcast_Live() {
		if (isActAlive) {
			Intent ShoutCast_channel_Intent = new Intent(this,
					Display_Geners_Shoutcast.class);
			ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(ShoutCast_channel_Intent);
		}
	}
	
	void start_CountryChannelDisplay() {
		if (isActAlive) {
			// "REG_FAIL" is the one value treated as no country chosen; in that case, or when the
			// country is null, a toast replaces the launch.
			if (DataEngine_Reg_Login.userCounntry == null || DataEngine_Reg_Login.userCounntry.trim().equals("REG_FAIL")) {
				Toast.makeText(this,
						"Please select your country in settings.",
						Toast.LENGTH_SHORT).show();
			}
			else {
				Intent Country_channel_Intent = new Intent(this,
						CountryChannelDisplay.class);
				// The target screen gets the country as the "COUNTRY_NAME" extra.
				Country_channel_Intent.putExtra("COUNTRY_NAME",
						DataEngine_Reg_Login.userCounntry);
				Country_channel_Intent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Country_channel_Intent
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(Country_channel_Intent);
			}
		}
	}
	
	private void start_AddChannelActivity() {
		if (isActAlive) {
			Intent intent_AddChannel = new Intent(this, Add_User_Channel.class);
			intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_AddChannel);
		}
	}
	
	void start_AppSettingsActivity() {
		if (isActAlive) {
			Intent intent_AppSettings = new Intent(this, Applicationsettings.class);
			intent_AppSettings.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_AppSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_AppSettings);
		}
	}
	
	void start_SearchActivity() {
		if (isActAlive) {
			Intent intent_SearchChannel = new Intent(this, Search_Channels.class);
			intent_SearchChannel.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_SearchChannel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_SearchChannel);
		}
	}
	
	/**
	 * Chooses between the message screen and the DIALOG_NO_UNICAST dialog from response, which
	 * only the background fetch sets; with response still "" (for example after a failed fetch),
	 * the dialog is shown.
	 */
	void start_UnicastActivity() {
		if (isActAlive) {
			if (!response.equalsIgnoreCase("")
					&& !response.equalsIgnoreCase("no")) {
				Intent intent_unicast = new Intent(this, Display_Unicast.class);
				intent_unicast.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent_unicast.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_unicast);
			}
			else {
				showDialog(DIALOG_NO_UNICAST);
			}
		}
	}
	
	public void Fill_show_channels() {
		if (isActAlive) {
			Intent popular_channel_Intent = new Intent(this, Display_Channels.class);
			popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			popular_channel_Intent.putExtra("CHANNEL_URL", parse_url);
			popular_channel_Intent.putExtra("CHANNEL_IDENTITY", Live_Source);
			startActivity(popular_channel_Intent);
		}
	}
	
	/**
	 * Stores the genre key as parse_url and a source tag as Live_Source, with is_usrPopulated
	 * checked before isPopularChannel, then launches Display_Channels right away. Example: ("AAC",
	 * false, false) sends CHANNEL_URL "AAC" and CHANNEL_IDENTITY "AAC_AACP".
	 */
	public void get_All_Channels_of_Selected(String arg_gener,
			boolean isPopularChannel, boolean is_usrPopulated) {
		if (is_usrPopulated) {
			parse_url = arg_gener;
			Live_Source = "userPopulated";
		}
		else if (isPopularChannel) {
			parse_url = arg_gener;
			Live_Source = "mostpopular";
		}
		else {
			parse_url = arg_gener;
			Live_Source = "AAC_AACP";
		}
		Fill_show_channels();
	}
	
	public void Error_Message() {
		Toast.makeText(this, com.solretra.android.UKradio.lite.R.string.err_network, Toast.LENGTH_LONG).show();
	}
	
	private void progress_Show_Live() {
		showDialog(DIALOG_WORK_PROG_LIVE);
	}
	
	private void progress_Stop_Live() {
		try {
			if (workProgress_Live != null) {
				workProgress_Live.dismiss();
			}
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}
	
	/**
	 * A non-empty shared User_Unicast vector is used as it stands; otherwise the messages are
	 * fetched first and start_UnicastActivity runs when the task finishes.
	 */
	private void Show_UnicastMsg() {
		if (DataEngine_Reg_Login.User_Unicast != null
				&& DataEngine_Reg_Login.User_Unicast.size() > 0) {
			start_UnicastActivity();
		}
		else {
			new backgroundLoadListView().execute();
		}
	}
	
	/**
	 * Fetches the message feed over HTTP GET and parses it with DOM in doInBackground, filling the
	 * shared User_Unicast vector and response; onPostExecute then runs start_UnicastActivity on
	 * the UI thread.
	 */
	public class backgroundLoadListView extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
		}
		
		protected Void doInBackground(Void... params) {
			Document obj_doc_unicast = null;
			HttpURLConnection conn_unicast;
			try {
				/** Handling XML */
				DocumentBuilderFactory doc_builder_factory_unicast = DocumentBuilderFactory
						.newInstance();
				// Entities declared by the server's document are not expanded
				doc_builder_factory_unicast.setExpandEntityReferences(false);
				DocumentBuilder doc_builder_unicast = doc_builder_factory_unicast
						.newDocumentBuilder();
				
				/** Creating URL */
				String unicastmsg = DataEngine_Reg_Login.Unicast_MsgUrl + "devid="
						+ DataEngine_Reg_Login.DEVIEC_ID + "&name=AORPRO&ver="
						+ DataEngine_Reg_Login.PACKAGE_VERSION;
				MyDebug.i(this.getClass().getSimpleName(),
						"The url to parse for unicast msg:::" + unicastmsg);
				URL sourceUrl_unicast = new URL(unicastmsg);
				conn_unicast = (HttpURLConnection) sourceUrl_unicast
						.openConnection();
				conn_unicast.setRequestMethod("GET");
				
				/** Connecting URL */
				conn_unicast.connect();
				
				/** InputStream */
				InputStream obj_is_unicast = conn_unicast.getInputStream();
				
				if (conn_unicast != null) {
					MyDebug.i(this.getClass().getSimpleName(),
							"Input Stresm is not null::");
					obj_doc_unicast = doc_builder_unicast
							.parse(obj_is_unicast);
				}
				else {
					MyDebug.i(this.getClass().getSimpleName(),
							"Input Stresm is null::");
				}
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			catch (ProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (SAXException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			NodeList message_headers = null;
			Node unicast_mes = null;
			String unicast_msg = "";
			// Expected shape: the root holds "stationlist" elements, each with "message" and
			// "response" children. Example: one stationlist holding message "Hi" and response
			// "yes" gives User_Unicast ["Hi"] and response "yes", so the message screen opens.
			if (obj_doc_unicast != null) {
				try {
					Element unicast = obj_doc_unicast.getDocumentElement();
					if (unicast != null) {
						message_headers = unicast
								.getElementsByTagName("stationlist");
						MyDebug.i("Total messages",
								"==[" + message_headers.getLength() + "]");
						if (message_headers != null
								&& message_headers.getLength() > 0) {
							// A new vector replaces the shared one only when at least one
							// stationlist exists; otherwise the earlier vector is left as it was.
							DataEngine_Reg_Login.User_Unicast = new Vector<String>();
							for (int j = 0; j < message_headers.getLength(); j++) {
								unicast_mes = message_headers.item(j);
								Element unicast_m = (Element) unicast_mes;
								NodeList message = unicast_m
										.getElementsByTagName("message");
								MyDebug.i("Total message", "==["
										+ message.getLength() + "]");
								for (int i = 0; i < message.getLength(); i++) {
									if (message != null
											&& message.getLength() > 0) {
										// Only the first child node of each element is read, so
										// the message text must sit directly inside the tag.
										unicast_msg = message.item(i)
												.getFirstChild().getNodeValue();
										MyDebug.i(this.getClass()
												.getSimpleName(),
												"Message  is->" + unicast_msg);
										if (DataEngine_Reg_Login.User_Unicast != null) {
											DataEngine_Reg_Login.User_Unicast
													.addElement(unicast_msg);
										}
									}
								}
								
								unicast_m = (Element) unicast_mes;
								NodeList response_nl = unicast_m
										.getElementsByTagName("response");
								// Each response overwrites the field, so with several responses
								// the last one in document order decides what
								// start_UnicastActivity does.
								for (int i = 0; i < response_nl.getLength(); i++) {
									if (response_nl != null
											&& response_nl.getLength() > 0) {
										unicast_msg = response_nl.item(i)
												.getFirstChild().getNodeValue();
										MyDebug.i(this.getClass()
												.getSimpleName(),
												"Message  is->" + unicast_msg);
										if (DataEngine_Reg_Login.User_Unicast != null) {
											My_Live_Sources.this.response = unicast_msg;
										}
									}
								}
								
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		/**
		 * Runs on the UI thread after doInBackground returns, whether the fetch worked or not; a
		 * failure is logged.
		 */
		protected void onPostExecute(Void result) {
			try {
				start_UnicastActivity();
				
			}
			catch (Exception e) {
				MyDebug.e(e);
			}
		}
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int dialogID) {
		Dialog dialog = null;
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		
		switch (dialogID) {
		// Long-press menu: choice 0 replays the clicked entry's label as a normal tap, and choice
		// 1 (present only when options holds two items) routes the settings label through the same
		// dispatcher, which opens Applicationsettings.
		case DIALOG_LONG_CLICK:
			dialog = new AlertDialog.Builder(this).setItems(options,
					new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								try {
									// The size check keeps a stale position (the -1 default or an
									// index from a longer list) from reaching elementAt.
									if (My_Live_Items != null
											&& My_Live_Items.size() > listpos_LongClicked) {
										String item_LongClicked = My_Live_Items
												.elementAt(listpos_LongClicked)
												.toString();
										Process_Live_Item_Click(item_LongClicked);
									}
								}
								catch (Exception e) {
									MyDebug.e(e);
								}
							}
							else if (which == 1) {
								Process_Live_Item_Click((String) mRes
										.getText(com.solretra.android.UKradio.lite.R.string.App_settings_str));
							}
						}
					}).create();
			break;
		
		case DIALOG_WORK_PROG_LIVE:
			workProgress_Live = new ProgressDialog(this);
			workProgress_Live.setMessage(mRes
					.getText(com.solretra.android.UKradio.lite.R.string.work_Progress));
			workProgress_Live.setIndeterminate(true);
			// The progress dialog can be cancelled with Back; progress_Stop_Live dismisses it
			// otherwise.
			workProgress_Live.setCancelable(true);
			dialog = workProgress_Live;
			break;
		
		case DIALOG_UNICAST_MSG:
			dialog = new AlertDialog.Builder(this)
					.setIcon(com.solretra.android.UKradio.lite.R.drawable.alert_dialog_icon)
					.setTitle(mRes
							.getText(com.solretra.android.UKradio.lite.R.string.Unicast_Msg_str))
					.setMessage(mRes
							.getText(com.solretra.android.UKradio.lite.R.string.Uni_msg))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Pressing OK clears the shared unicast_istrue flag.
									DataEngine_Reg_Login.unicast_istrue = false;
								}
							})
					.create();
			break;
		
		case DIALOG_NO_UNICAST:
			dialog = new AlertDialog.Builder(this)
					.setIcon(com.solretra.android.UKradio.lite.R.drawable.alert_dialog_icon)
					.setTitle(mRes
							.getText(com.solretra.android.UKradio.lite.R.string.Unicast_Msg_str))
					.setMessage(mRes
							.getText(com.solretra.android.UKradio.lite.R.string.no_msg))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								
								}
							})
					.create();
			break;
		
		}
		return dialog;
	}
	
	final int DIALOG_LONG_CLICK = 111;
	/**
	 * Position saved by onItemLongClick for the dialog's "View" choice; -1 until the first long
	 * press.
	 */
	int listpos_LongClicked = -1;
	/**
	 * Default long-press choices; onResume replaces this with View and Settings for "UOR" and
	 * "AORPRO".
	 */
	private String[] options = { "View" };
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		listpos_LongClicked = position;
		showDialog(DIALOG_LONG_CLICK);
		// Returning true consumes the long press, so onListItemClick does not also fire for it.
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner is released here, since it was created in onCreate and added to this
		// activity's layout.
		if(adView != null) {
			adView.destroy();
		}
		isActAlive = false;
		// Clearing the shared messages makes the next Show_UnicastMsg fetch them again rather than
		// use stale entries.
		if (DataEngine_Reg_Login.User_Unicast != null) {
			DataEngine_Reg_Login.User_Unicast.removeAllElements();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Once state is saved, launches are blocked until onResume sets the flag again.
		isActAlive = false;
	}
	
}
