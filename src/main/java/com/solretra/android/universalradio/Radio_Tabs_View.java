/*
 * Builds the app's tabbed home screen, where the set of tabs depends on AppConstant.appName and
 * each tab hosts a child activity launched through an Intent. For "AOR", "AORPRO" and "UOR" it
 * uses a custom layout with a header and four clickable button rows that switch tabs through
 * displayTabContent. For every other name it uses the activity's default TabHost. The static
 * currentTabIndex records the selection and is reapplied on each resume. A shared database handle
 * in MyMediaEngine.obj_DB_ArijaRadio is opened lazily in onCreate and onResume, read into
 * XmlResourceMap.xmldtls on resume, and closed and nulled in onDestroy.
 */
package com.solretra.android.universalradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.radio.bloomberg.Bb_Podcasts;
import com.solretra.android.radio.bloomberg.Bb_radio;
import com.solretra.android.radio.countryradios.CountryChannelDisplay;
import com.solretra.android.radio.countryradios.XmlResourceMap;
import com.solretra.android.radio.countryradios.xmlFileDetail;
import com.solretra.android.radio.espn.ESPNChannels;
import com.solretra.android.radio.uschannels.Display_States_Us;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import java.util.Vector;

public class Radio_Tabs_View extends TabActivity 
{
	/**
	 * Recomputed in each onCreate from the app name; true selects the custom layout with the
	 * button row and also gates the button wiring and tab restore in onResume.
	 */
	public static boolean Tabs_bottom	= true;
	/**
	 * Set to false whenever an app-specific tab is added ahead of the shared tabs.
	 */
	public static boolean Live_type_list = true;
	/**
	 * Static, so the last selected tab carries over to a new instance; it indexes mytabImages, so
	 * displayTabContent resets it to 0 when it falls outside 0..3.
	 */
	static int currentTabIndex			= 0;	
	/**
	 * Posting to this handler makes the About dialog open from a later message instead of directly
	 * inside onOptionsItemSelected.
	 */
	static Handler myTabsUIHandler		= new Handler();
	private Menu			myMenu_Tabs;
	TabHost  mytab_host;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private final int DIALOG_ABOUT_APP_MESSAGE  = 5432;
    /**
     * Constant true, so the favourites and visited tabs are always added after the live tab.
     */
    private final boolean dispFavandVisTab		= true;
    private final boolean displiveSrctab		= true;
	ImageView butImage_tab_play		= null;
	LinearLayout butImage_0			= null;
	LinearLayout butImage_1			= null;
	LinearLayout butImage_2			= null;
	LinearLayout butImage_3			= null;
	/**
	 * Filled in onResume in the same order as displayTabContent positions: 0 live, 1 favourites, 2
	 * visited, 3 search; slots stay null until then.
	 */
	LinearLayout mytabImages[]		= new LinearLayout[4];
	TextView Tv_Tabheader	=	null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
                             
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
        // These three names are the only ones that get the custom bottom-button layout; the same
        // three also get the search tab further down.
        if(AppConstant.appName.equals("AOR") ||
        		AppConstant.appName.equals("AORPRO") ||
        	   AppConstant.appName.equals("UOR"))
        	Tabs_bottom = true;
        else Tabs_bottom = false;

        if(Tabs_bottom){

			// requestWindowFeature has to run before any content is set, and setContentView only
			// comes further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

        // Clears a leftover exit request so that onResume on this fresh instance does not finish
        // it at once.
        DataEngine_Reg_Login.FinishApp = false;

        // Opened here so the handle exists before onResume queries it; an already open handle is
        // reused.
        open_DB_Connections();

		//Check the SDCARD State
		try
		{
			//Check the SDCARD State
	        String state = Environment.getExternalStorageState();
	        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
	        {
	        	MyDebug.i("SDCARD State", "MEDIA_MOUNTED_READ_ONLY");
	        	showSdcardIssueAlert(getResources().getText(R.string.sdcard_readonly));
	        }
	        else if(state.equals(Environment.MEDIA_SHARED))
	        {
	        	MyDebug.i("SDCARD State", "MEDIA_SHARED");
	        	showSdcardIssueAlert(getResources().getText(R.string.sdcard_shared));
	        }
	        else if(!state.equals(Environment.MEDIA_MOUNTED))
	        {
	        	MyDebug.i("SDCARD State", "MEDIA_MOUNTED");
	        	showSdcardIssueAlert(getResources().getText(R.string.no_sdcard));
	        }
		}catch(Exception e)
		{
			MyDebug.e(e);
		}
		//Check the SDCARD State end
		   
        if(Tabs_bottom){
			// The custom layout holds its own TabHost under android.R.id.tabhost, which is looked
			// up after the buttons are wired.
			setContentView(R.layout.tab_content_my);

			Tv_Tabheader = (TextView) findViewById(R.id.TV_tab_Header);

				butImage_tab_play   = (ImageView) findViewById(R.id.IMV_tabHeader_playicon);
		  	    butImage_tab_play.setOnClickListener(new OnClickListener() {
		    		public void onClick(View cv) {
		    			startPlayerIfStarted();
		    		}
		        });
			butImage_0			= (LinearLayout) findViewById(R.id.ll_tab_live);
			// Each button passes a fixed index that must match the order tabs are added below. For
			// these three app names no app-specific branch matches, so live, favourites, visited
			// and search land at indices 0 to 3.
			butImage_0.setOnClickListener(new OnClickListener() {
				public void onClick(View buttonView) {
					displayTabContent(0);
				}
			});

			butImage_1			= (LinearLayout) findViewById(R.id.ll_tab_fav);
			butImage_1.setOnClickListener(new OnClickListener() {
				public void onClick(View buttonView) {
					displayTabContent(1);
				}
			});

			butImage_2			= (LinearLayout) findViewById(R.id.ll_tab_vis);
			butImage_2.setOnClickListener(new OnClickListener() {
				public void onClick(View buttonView) {
					displayTabContent(2);
				}
			});  


				butImage_3			= (LinearLayout) findViewById(R.id.ll_tab_search);
				butImage_3.setOnClickListener(new OnClickListener() {
					public void onClick(View buttonView) {
						displayTabContent(3);
					}
				});


			mytab_host      	= (TabHost) findViewById(android.R.id.tabhost); // The activity TabHost
        }else {
			// In the default path the tabs show their standard indicators and no header or button
			// row exists, so Tv_Tabheader stays null.
			mytab_host      	= getTabHost(); // The activity TabHost
        }

		
	    TabSpec uscity_spec;
	    TabSpec podcast_spec;
	    TabSpec country_spec;
	    TabSpec espn_podcast;
	    TabSpec live_spec;
	    TabSpec favourites_spec;
	    TabSpec visited_spec;
	    TabSpec searchspec;
	    
        Intent liveIntent, usRadio, bloomberg, bloombergPodcast, countryRadio, espnRadio, espnRadioPodcast, favouritesIntent, visitedIntent, searchIntent;
	      
	    Resources res 		= getResources(); // Resource object to get Drawables
		if(AppConstant.appName == null || AppConstant.appName.equals("")) {
			MyDebug.i("tabs", "Radio App Name Error. Set app name");
			finish();
		}

	    // App-specific tabs are added before the shared ones and take the lowest indices. For
	    // "EspnRadio", both the branch at 215 and the one at 226 match, so two tabs come before
	    // the live tab, which ends up at index 2.
	    if(AppConstant.appName.equals("UsRadio"))
	    {
		    usRadio   	= new Intent().setClass(this, Display_States_Us.class);
		    uscity_spec	= mytab_host.newTabSpec("US stations")
                     .setIndicator("Us Radio")
                     .setContent(usRadio);
			mytab_host.addTab(uscity_spec);
			Live_type_list	= false;
	    }


	    if(AppConstant.appName.equals("bloomberg")){
			bloomberg    		= new Intent().setClass(this, Bb_radio.class);
			podcast_spec		= mytab_host.newTabSpec("Bloomberg Radio")
					.setIndicator("Bloomberg Radio", res.getDrawable(R.drawable.cumulus_2525))
					.setContent(bloomberg);
			mytab_host.addTab(podcast_spec);

			bloombergPodcast    		= new Intent().setClass(this, Bb_Podcasts.class);
			podcast_spec		= mytab_host.newTabSpec("Podcasts")
					.setIndicator("Podcasts", res.getDrawable(R.drawable.cumulus_2525))
					.setContent(bloombergPodcast);
			mytab_host.addTab(podcast_spec);
		}

	    if(AppConstant.appName.equals("cumulusradio") ||
	    		AppConstant.appName.equals("cherryrplayer") ||
	    		AppConstant.appName.equals("Ukradio")
	    		)
	    {
		    countryRadio    	= new Intent().setClass(this, CountryChannelDisplay.class);
		    // The child activity receives the app name under the COUNTRY_NAME extra.
		    countryRadio.putExtra("COUNTRY_NAME", AppConstant.appName);
			country_spec		= mytab_host.newTabSpec(AppConstant.appName)
					.setIndicator(AppConstant.appName, res.getDrawable(R.drawable.uk_stations))
					.setContent(countryRadio);
			mytab_host.addTab(country_spec);
			Live_type_list	= false;
	    }
	    if(AppConstant.appName.equals("EspnRadio") ||
	    	AppConstant.appName.equals("ACIR"))
	    {
		    espnRadio    	= new Intent().setClass(this, ESPNChannels.class);
			country_spec		= mytab_host.newTabSpec(AppConstant.appName)
					.setIndicator(AppConstant.appName, res.getDrawable(R.drawable.espnradio))
					.setContent(espnRadio);
			mytab_host.addTab(country_spec);
			Live_type_list	= false;

	    }
	    if(AppConstant.appName.equals("EspnRadio"))
	    {
		    espnRadioPodcast 	= new Intent(this, WebPageViewer.class);
		    espnRadioPodcast.putExtra("WEB_LOAD_URL", "http://sports.espn.go.com/espnradio/podcast/iphone/");
			espn_podcast		= mytab_host.newTabSpec("EspnPodcast")
					.setIndicator("EspnPodcast", res.getDrawable(R.drawable.espn_podcast))
					.setContent(espnRadioPodcast);
			mytab_host.addTab(espn_podcast);
			Live_type_list	= false;
	    }
	    
	    
		    // The live tab is added for every app name.
		    liveIntent   	= new Intent().setClass(this, My_Live_Sources.class);
		    live_spec		= mytab_host.newTabSpec("My_Live_Sources")
                     .setIndicator("World/Live", res.getDrawable(R.drawable.live_channels))
                     .setContent(liveIntent);
			mytab_host.addTab(live_spec);
		
		if(dispFavandVisTab)
		{
		    favouritesIntent    	= new Intent().setClass(this, User_Favourite_Channels.class);
		    favourites_spec		= mytab_host.newTabSpec("User_Favourite_Channels")
                    .setIndicator("Favourites", res.getDrawable(R.drawable.fav_icon))
                    .setContent(favouritesIntent);			    
			mytab_host.addTab(favourites_spec);		
			
			visitedIntent    = new Intent().setClass(this, User_Visited_Channels.class);
			visited_spec		= mytab_host.newTabSpec("User_Visited_Channels")
                    .setIndicator("Visited", res.getDrawable(R.drawable.visited_iconn))
                    .setContent(visitedIntent);			    
			mytab_host.addTab(visited_spec);
        }
	    // AOR AORPRO
	    if(AppConstant.appName.equals("AOR") ||
	    		AppConstant.appName.equals("AORPRO") ||
	    		AppConstant.appName.equals("UOR") )
	    {
		    // Only the three bottom-layout names add this tab, so button 3 has a matching tab only
		    // in that layout.
		    searchIntent    = new Intent().setClass(this, Search_Channels.class);
		    searchspec		= mytab_host.newTabSpec("Search_Channels")
                    .setIndicator("Search", res.getDrawable(R.drawable.search_icon))
                    .setContent(searchIntent);
			mytab_host.addTab(searchspec);
	    }

	}
	/**
	 * Shows a cancelable alert without blocking; its OK handler does nothing beyond the default
	 * dismiss.
	 */
	private void showSdcardIssueAlert(CharSequence message) {
		new AlertDialog.Builder(Radio_Tabs_View.this)
		.setTitle(getResources().getText(R.string.sdcardAlert))
		.setMessage(message)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
			}
		}).setCancelable(true).show();
	}
	/**
	 * Replaces XmlResourceMap.xmldtls with rows from getAll_Xml_Details, copying columns 0, 1 and
	 * 2 into xmlName, xmlLmd and xmlEtag. If the handle or the cursor is null, it returns early
	 * and leaves the previous vector in place. An empty cursor leaves an empty vector.
	 */
	private void getCountryXmlDetails()
	{
		try
		{
			if(MyMediaEngine.obj_DB_ArijaRadio == null)
				return;
			Cursor mc_cfg	        	= MyMediaEngine.obj_DB_ArijaRadio.getAll_Xml_Details();
			if(mc_cfg == null) {
				MyDebug.i("usr config xml details", "mc_cfg == null");
				return;
			}
			try {
				xmlFileDetail det;
				// The new vector is assigned before the rows are read, so an exception partway
				// through leaves a partial list rather than the old one.
				XmlResourceMap.xmldtls	= new Vector<xmlFileDetail>();
				if (mc_cfg.moveToFirst()) {
						do {
							det = new xmlFileDetail();
							det.xmlName = mc_cfg.getString(0);
							det.xmlLmd		= mc_cfg.getString(1);
							det.xmlEtag		= mc_cfg.getString(2);
							XmlResourceMap.xmldtls.addElement(det);
							MyDebug.i("Details of xml ", " founded -> [" + det.xmlName + "]");
				        } while (mc_cfg.moveToNext());
				    }
			}catch (Exception e) {
							MyDebug.e(e);
			}
		}catch(Exception e)
		{
			MyDebug.e(e);
		}

	}
	@Override   
	protected void onResume() 
	{                      
		super.onResume();
		 // The flag is static, so another screen can set it to close this one. finish() does not
		 // return, so the database and tab steps below still run.
		 if(DataEngine_Reg_Login.FinishApp)
	    	{
			 	DataEngine_Reg_Login.FinishApp = false;
			 	finish();
	    	}
		// Recreates the handle if an onDestroy has nulled it since this activity was created.
		open_DB_Connections();
		getCountryXmlDetails();
        MyDebug.i("tab", "onResume()");
    	if(Tabs_bottom) {
			try {
				// The array is refilled on every resume before the stored tab is reapplied, so the
				// highlight and header match the restored selection.
				butImage_0 = (LinearLayout) findViewById(R.id.ll_tab_live);
				butImage_1 = (LinearLayout) findViewById(R.id.ll_tab_fav);
				butImage_2 = (LinearLayout) findViewById(R.id.ll_tab_vis);

					butImage_3 = (LinearLayout) findViewById(R.id.ll_tab_search);

				mytabImages[0] = butImage_0;
				mytabImages[1] = butImage_1;
				mytabImages[2] = butImage_2;
				mytabImages[3] = butImage_3;
			}catch(Exception e)
			{
				MyDebug.e(e);
			}


    		// Because currentTabIndex is static, a recreated activity reopens the tab that was
    		// last chosen.
    		displayTabContent(currentTabIndex);
    	}

	}   
	/**
	 * Switches the host to position pos, moves the button highlight and sets the header text.
	 * Failures are logged and never propagate.
	 */
	private void displayTabContent(int pos)
	{    	
		try {
			if(mytab_host != null) {
		    	try {
		    		// The old button's highlight is cleared before currentTabIndex is overwritten.
		    		// A pos outside 0..3, or an unfilled slot, throws here and falls back to tab
		    		// 0.
		    		mytabImages[currentTabIndex].setBackgroundResource(R.drawable.button_back_normal);
		    		currentTabIndex		= pos;
				    mytabImages[currentTabIndex].setBackgroundResource(R.drawable.button_back_hover);
		    	}catch(Exception e)
		    	{
		    		MyDebug.e(e);
		    		currentTabIndex = 0;
		    	}
				// Uses the possibly reset index, so an out-of-range pos still selects a valid tab.
				mytab_host.setCurrentTab(currentTabIndex);
				
				 Resources res 		= getResources();

				try {
					String streamOnline = res.getText(R.string.title_onlineradio).toString();
					String FinalHeader = "";
					// The header follows pos, not the corrected index: with pos 5, tab 0 is shown
					// and the title_onlineradio text is used.
					if(pos == 0)
					{
						FinalHeader = res.getText(R.string.title_livechannel).toString();
					}
					else if(pos == 1)
					{
						FinalHeader = res.getText(R.string.title_favchannel).toString();
					}
					else if(pos == 2)
					{
						FinalHeader = res.getText(R.string.title_visitchannel).toString();
					}
					else if(pos == 3)
					{
						FinalHeader = res.getText(R.string.title_searchchannel).toString();
					}
					else
					{
						FinalHeader = res.getText(R.string.title_onlineradio).toString();
					}
					// Null in the default layout, where there is no header view.
					if (Tv_Tabheader != null)
						Tv_Tabheader.setText(FinalHeader);
				}catch(Exception e)
				{
					MyDebug.e(e);
				}
			}
		}catch(Exception e)
		{
			MyDebug.e(e);
		}
	}
    /**
     * SINGLE_TOP reuses the player if it is already on top instead of stacking a copy; NO_HISTORY
     * keeps it off the back stack once the user leaves it.
     */
    private void startPlayerIfStarted() {
     	Intent intent_Player	=	new Intent(getApplication(), Solretra_StreamPlayer.class);
     	intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     	intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
     	startActivity(intent_Player);
     }
	/**
	 * Keeps a single shared handle: it is created and opened only when none exists.
	 */
	private void open_DB_Connections()
	{
    	if(MyMediaEngine.obj_DB_ArijaRadio == null)
    	{
    		MyMediaEngine.obj_DB_ArijaRadio	=	new ArijaORadio_Database(this);	
    		MyMediaEngine.obj_DB_ArijaRadio.open();
			MyDebug.i("opened", "db open tabs");
    	}    	
	}
    /**
     * Nulling after close lets the next open_DB_Connections build a fresh handle instead of
     * reusing a closed one.
     */
    private void close_DB_Connections()
    {
    	if(MyMediaEngine.obj_DB_ArijaRadio != null)
    	{
    		MyMediaEngine.obj_DB_ArijaRadio.close();
    		MyMediaEngine.obj_DB_ArijaRadio	=	null;
			MyDebug.i("closed", "db close tabs");
    	}     	
    }  
    
	@Override	
	public boolean onCreateOptionsMenu(Menu myTabMenu) 
	{		
		
	    // The menu is stored before inflation so that removeItem acts on the same menu; the Search
	    // item is removed every time the menu is built.
	    setMyMenu_TabsMenu(myTabMenu);		
	    getMenuInflater().inflate(R.menu.tabview_menu, myTabMenu);
		myMenu_Tabs.removeItem(R.id.Search);
	    return true;	  
	}	

	private void setMyMenu_TabsMenu(Menu arg_TabsMenu)
	{
		myMenu_Tabs	=	arg_TabsMenu;
	}
	public Menu getMyMenu_TabsMenu() 
	{
		return myMenu_Tabs;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem arg_item) 
	{
		switch (arg_item.getItemId()) 
		{
		case R.id.Send_Error:
			start_SendErrorReportActivity();
			break;

		case R.id.About_App:
			// Posted rather than called, so the dialog opens after this callback returns.
			myTabsUIHandler.post(Show_AboutApp);
			break;	
		case R.id.Player:
			startPlayerIfStarted();
			break;	
		case R.id.Search:
			startSearchActivity();
			break;
		}
		// Returns true for every item id, including ones no case handles.
		return true;
	}
    private void startSearchActivity() {
     	Intent intent_Search	=	new Intent(getApplication(), Search_Channels.class);
     	intent_Search.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     	// CLEAR_TOP finishes activities stacked above an existing search screen and returns to it.
     	intent_Search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	startActivity(intent_Search);
     }
    private void start_SendErrorReportActivity() {
     	Intent intent_BugReport	=	new Intent(getApplication(), SendRequest_Bug_Fun.class);
     	intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     	intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	startActivity(intent_BugReport);
     }
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{	    
	    // Only delegates; no tabs or header are rebuilt here.
	    super.onConfigurationChanged(newConfig);	    
	}	
 
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
        // Runs after the superclass teardown; the next onCreate or onResume reopens the handle.
        close_DB_Connections();	     
        System.gc();		
		MyDebug.i("tab", "onDestroy()");
	}	

    private void display_About_App()
    {
    	showDialog(DIALOG_ABOUT_APP_MESSAGE);
    }
    /**
     * Resolves the About title and message resource from the trimmed app name through MyDebug
     * helpers. Under the showDialog mechanism the built dialog is kept and reused on later
     * requests. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        switch(id) 
        {
        case DIALOG_ABOUT_APP_MESSAGE:
    		String title 	= MyDebug.getTheAppName(AppConstant.appName.trim());
    		int MsgId 		= MyDebug.getTheAboutString(AppConstant.appName.trim());
    		
            dialog 		= new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)
            	.setTitle(title)
            	.setMessage(MsgId)   	
            	.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
            	{
            		public void onClick(DialogInterface dialog, int whichButton) 
            		{
            		}
            	})
            	.create();
            break;
        default:
           dialog = null;
        }
        return dialog;
    }
    /**
     * Wraps display_About_App so it can be posted to myTabsUIHandler from the menu handler.
     */
    final Runnable Show_AboutApp = new Runnable()
    {
        public void run()
        {        	
        	display_About_App();
        }
    };  


}
