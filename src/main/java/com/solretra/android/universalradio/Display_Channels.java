/*
 * Shows a filterable list of radio channels held by the shared ChannelEngine and starts playback
 * of the one the user picks. onResume either reuses the channels already loaded for the same URL
 * or runs backgroundLoadListView, which picks a parser from the CHANNEL_IDENTITY extra, fills the
 * engine off the UI thread, and rebuilds ShowChVect, the list of engine indexes that the visible
 * rows map to. Typing in the search box drives MyFilter, which replaces ShowChVect with the
 * matching indexes and refreshes MyEfficientAdapter; whenever ShowChVect exists, the adapter adds
 * one trailing row that opens a web page instead of a channel. A tap or the long-press dialog
 * resolves the stream on a worker thread, then posts Runnables to my_UI_Handler_Channels so that
 * the player launch or error message happens on the UI thread.
 */
package com.solretra.android.universalradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Icecast_Html_Parser_Search;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;

import java.util.Hashtable;
import java.util.Vector;

public class Display_Channels extends ListActivity implements AdapterView.OnItemLongClickListener{

	/**
	 * Search box; its key listener set in onCreate turns typing into list filtering.
	 */
	EditText Iner_searchT; 

	private AdView adView;
	private AdRequest request;

	/**
	 * Dialog ID for showDialog; onCreateDialog builds an indeterminate, non-cancelable progress
	 * dialog for it and keeps it in workProgress_UP so progress_Stop can dismiss it.
	 */
	final int DIALOG_WORK_PROG = 1999;		
	ProgressDialog workProgress_UP;
	String Working_Url;	
	/**
	 * Turns a channel's listed URL into the one handed to the player; created in onCreate and
	 * called only from the worker thread in start_UniversalPlayer.
	 */
	Get_WorkingURL obj_workurl_channels=null;

	ProgressBar progressBar_lv=null;

	/**
	 * Shared channel store from ChannelEngine.getChObj(); the parsers fill it, and every row,
	 * filter and click reads channels from it by index.
	 */
	ChannelEngine chEngne=null;     
	MyEfficientAdapter myListAdapter=null;


	String enteredtext="";

	
	
	
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels=null;

	
	Get_Search_Channels obj_Get_All_Channels=null;

	
	Icecast_Html_Parser_Search obj_Icecast_Html_Parse=null;

	/**
	 * CHANNEL_URL extra; onResume compares it with MyMediaEngine.Disp_cur_Parse_Url to decide
	 * whether the page must be parsed again.
	 */
	String parse_url="";



	/**
	 * CHANNEL_IDENTITY extra; selects the parser in doInBackground, and the value "Search" makes
	 * onResume show the engine's current content without parsing.
	 */
	String Channel_Disply="";


	//Handler For Channels
	final Runnable Show_SelectChannel_Dialog_Channels = new Runnable() 
	{
		public void run() 
		{
			scroll_AndSelectChannel();
		}
			
	};
     
	/**
	 * Maps visible row to engine index: with a filter matching engine channels 3 and 7 it holds
	 * [3,7], so row 1 plays channel 7 and row 2 is the trailing web row. ChNameKeyword holds
	 * channel names by engine index for the filter.
	 */
	Vector<Integer>ShowChVect=null;
	Vector<String> ChNameKeyword=null;



	/**
	 * Created as the activity is constructed on the main thread, so posted Runnables run on that
	 * thread.
	 */
	final Handler my_UI_Handler_Channels = new Handler();


	final Runnable Show_List_channel_View = new Runnable() 
	{
		public void run() 
		{
			fill_set_channel_ListItems();
		}

	};

	final Runnable  Show_Progress_Bar = new Runnable() 
	{
		public void run() 
		{
			progress_Show();
		}

	};


	final Runnable  Cancel_Progress_Bar = new Runnable() 
	{
		public void run() 
		{
			progress_Stop();
		}

	};

	/**
	 * Name and genre of the last tapped channel; the worker thread writes them before posting
	 * start_Player_Channels, which reads them.
	 */
	String get_Url_Info="";
	String get_Url_Genre="";




	/**
	 * Playable URL produced by the worker thread for the current tap.
	 */
	String working_Url_ch="";	
	final Runnable  channel_notwork_Ch = new Runnable() 
	{
		public void run() 
		{
			display_channelNotWorkMsg_Ch();
		}

	};

	final Runnable  start_Player_Channels = new Runnable() 
	{
		public void run() 
		{


			launchPlayer(working_Url_ch,get_Url_Genre,get_Url_Info);

		}

	};

	final int DIALOG_LONG_CLICK = 111;

	/**
	 * Order matters: onCreateDialog treats index 0 as play and index 1 as add to favourites.
	 */
	private String[] options = new String[] {"Play", "Add to Favourite"};


	Menu mMenu_Add_Channel_Fave;


	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		// Hide the Title Bar and Status Bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With the no-title request just above, which must come before setContentView, this makes
		// the screen full screen.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This layout must hold progress_large_lv, EdtTxt_chinnerSearch and LL_AdView, which are
		// looked up below.
		setContentView(R.layout.progressbar_lv);
		setProgressBarVisibility(true);
		progressBar_lv=(ProgressBar)findViewById(R.id.progress_large_lv);


		obj_Parse_SH_Geners_Channels=new Parse_SH_Geners_Channels();
		obj_Get_All_Channels=new Get_Search_Channels(this);
		obj_Icecast_Html_Parse=new Icecast_Html_Parser_Search();

	
		Bundle extras = getIntent().getExtras();

		// Without extras, parse_url and Channel_Disply keep their empty defaults and the shared
		// identity is left as it was.
		if(extras !=null)
		{

			MyDebug.i("Display_Channels:::","Extras not null::");

			

			parse_url = extras.getString("CHANNEL_URL");		
			Channel_Disply = extras.getString("CHANNEL_IDENTITY");

			// Published so that onResume reads the identity from MyMediaEngine; onDestroy clears
			// it again.
			MyMediaEngine.Disp_cur_ChIdentity = Channel_Disply;

		}//if ends here 



		Iner_searchT=(EditText)findViewById(R.id.EdtTxt_chinnerSearch);

		// A key press normally delivers a down and an up event, so counting every non-BACK event
		// and filtering on each second one filters once per key: typing "r" gives cnt 1 on down,
		// then 2 on up, which filters and resets. Returning false lets the EditText still insert
		// the character.
		Iner_searchT.setOnKeyListener(new View.OnKeyListener() 
		{
			int cnt=0;
			public boolean onKey(View v, int keyCode,KeyEvent event) 
			{

				if(keyCode!=KeyEvent.KEYCODE_BACK)
				{
					++cnt;
					if(cnt==2)
					{
						cnt=0;
						processTypeEvent();
					}
				}// if (keyCode!=KeyEvent.KEYCODE_BACK) ends here

				return false;
			}//public boolean onKey(View v, int keyCode,KeyEvent event) ends here			

		});// adding OnKeyListener to EditText ends here 


		// The engine is shared, so a new instance only fetches it; allocateMemory runs only when
		// the engine reports isNullObj.
		if(chEngne==null)
		{

			chEngne=ChannelEngine.getChObj();
		}

		if(chEngne.isNullObj())
			chEngne.allocateMemory();


		// Must exist before any click, since start_UniversalPlayer skips URL resolving when it is
		// null.
		obj_workurl_channels = new Get_WorkingURL();
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
	    adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID );
	    layout.addView(adView);
	    request = new AdRequest();
	    // The emulator is registered as a test device only when MyMediaEngine.ad_test is set.
	    if(MyMediaEngine.ad_test)
	    	request.addTestDevice(AdRequest.TEST_EMULATOR);
	    		    	    
	    	
		adView.loadAd(request);

	}//onCreate(Bundle icicle) close here


	/**
	 * Reads the trimmed search text and hands it to the ListView, whose text filter, enabled in
	 * onResume, forwards it to MyFilter through the adapter's getFilter.
	 */
	private void processTypeEvent()
	{
		try
		{
			if(Iner_searchT!=null)
			{

				enteredtext=Iner_searchT.getText().toString();
			}

			enteredtext=enteredtext!=null?enteredtext.trim():""; 

			// A blank box sets the filter to a single space rather than clearing it, so
			// performFiltering still runs, with a blank constraint that shows every channel.
			if(enteredtext.equals(""))
				getListView().setFilterText(" ");
			else
				getListView().setFilterText(enteredtext);

		}catch(Exception e)
		{
			MyDebug.e(e);
		}
	}// private void processTypeEvent() ends here 

	/**
	 * Static and replaced on every onResume; MyEfficientAdapter.getFilter returns whichever
	 * instance is current.
	 */
	public static MyFilter myOwnFilter;
	protected void onResume() 
	{
		super.onResume();

		if(DataEngine_Reg_Login.FinishApp==true)
			finish();
		
		MyDebug.i("OnResume", "onResume() of Display_Channels ");

	     // Clearing the box goes with the list being rebuilt unfiltered below.
	     Iner_searchT.setText("");
		
		
		myOwnFilter = new MyFilter();

		
		try
		{
			// Three cases: "Search" shows what the engine already holds; no remembered URL or a
			// different one hides the list and parses; an equal URL, such as returning from the
			// player to the same genre, reuses the loaded channels without parsing.
			if(MyMediaEngine.Disp_cur_ChIdentity.equalsIgnoreCase("Search"))
			{
				showChannelsList();
			}
			else
			{

				if (MyMediaEngine.Disp_cur_Parse_Url == null)
				{
					MyDebug.i(this.getClass().getSimpleName(), "The url is empty for the first time");

					getListView().setVisibility(View.GONE);
					parse_gener_and_setList();

				}
				else if ((MyMediaEngine.Disp_cur_Parse_Url != null) && (MyMediaEngine.Disp_cur_Parse_Url.equalsIgnoreCase(parse_url)==false))
				{
					MyDebug.i(this.getClass().getSimpleName(), "The urls are not equal");
					getListView().setVisibility(View.GONE);
					parse_gener_and_setList();

				}
				else 
				{
					MyDebug.i(this.getClass().getSimpleName(), "The urls are equal");
					showChannelsList();
				}

			}



		}catch(Exception e)
		{
			MyDebug.e(e);
		}

		// Applied on every resume so the selector, text filtering and long-click handling hold for
		// whichever adapter is installed.
		getListView().setSelector(R.drawable.list_item_selector);
		getListView().setTextFilterEnabled(true);	
		getListView().setOnItemLongClickListener(this);

	}//onResume() close here

	//---------------------------------------------------------------------------------
	
	private void showChannelsList()
	{
		// Resets ShowChVect to every engine channel, hides the inline spinner, and installs a
		// fresh adapter over the current engine contents.
		gettingElements_Display();

		setProgressBarVisibility(false);
		progressBar_lv.setVisibility(View.GONE);

		myListAdapter=new MyEfficientAdapter(this);
		setListAdapter(myListAdapter);
		getListView().setTextFilterEnabled(true);
	}

	//---------------------------------------------------------------------------------
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) 
	{        
		// Keeps the menu, inflates the shared menu resource and removes the three items this
		// screen does not use.
		setMMenu_PlayList(myMenu);

		MenuInflater mymenuInflater=getMenuInflater();
		mymenuInflater.inflate(R.menu.all_menuitems, myMenu);


		mMenu_Add_Channel_Fave.removeItem(R.id.Delete_Favourite_Channel);
		mMenu_Add_Channel_Fave.removeItem(R.id.Delete_Visited_Channel);
		mMenu_Add_Channel_Fave.removeItem(R.id.menuitem_Player);

		return true;
	}//onCreateOptionsMenu(Menu menu) close here


	private void setMMenu_PlayList(Menu arg_mMenu_PlayList)
	{
		mMenu_Add_Channel_Fave = arg_mMenu_PlayList;

	}

	public Menu getMMenu_PlayList()
	{
		return mMenu_Add_Channel_Fave ;

	}

	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId()) 
		{		

		case R.id.AddChannel_To_Favourite:

			// In touch mode nothing is selected and this is -1, so the user gets a toast; only a
			// D-pad or trackball selection adds a favourite from the menu.
			int pos_Selected_add=Display_Channels.this.getListView().getSelectedItemPosition();	
			MyDebug.i("Add channel to Favourites","---Add channel to FAV database---["+ pos_Selected_add + "]");
			if (-1 != pos_Selected_add ) 
			{
				add_Channel_ToFav(pos_Selected_add);
			} 
			else 
			{
				Display_Channels.this.my_UI_Handler_Channels.post(Show_SelectChannel_Dialog_Channels);
			}

			break;

		

		}//switch (item.getItemId()) ends here


		// Every item is reported handled, including ones the switch ignores.
		return true;

	}//public boolean onOptionsItemSelected(MenuItem item) ends here



	//--------------------------------------------------------------------------------

	
	private void add_Channel_ToFav(int arg_pos)
	{
		// Converts a list row to an engine channel and stores it in the favourites database. Rows
		// inside ShowChVect are mapped, e.g. row 1 of [3,7] becomes channel 7; any other value is
		// used as the engine index directly. Nothing is stored when the database is missing or the
		// URL is empty, and exceptions are only logged.
		Hashtable<String, String>chData = null;

		String chName;

		// Map the list position to the channel index of the (possibly filtered) list
		int pos = ((ShowChVect!=null) && (arg_pos >= 0) && (arg_pos < ShowChVect.size())) ? ShowChVect.elementAt(arg_pos) : arg_pos;

		chData=chEngne!=null? chEngne.getChannelData(pos):null;

		chName =chData!=null? chData.get("Name"):"";

		String mtype =chData!=null? chData.get("Mtype"):"";		
		String genre=chData!=null? chData.get("Genre"):"";
		String url = chData!=null?chData.get("Url"):"";

		
		try
		{
			if( (MyMediaEngine.obj_DB_ArijaRadio!=null) && (url.equals("")==false))
			{			
                  MyDebug.i("Adding to FAV list","["+url+"]");
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(chName, url, genre, mtype);
			}

		}catch(Exception e)
		{	
			MyDebug.e(e);
		}



	}//private void add_Channel_ToFav(int arg_pos) ends here

	
	/**
	 * Shown when the favourites menu item is used with no row selected.
	 */
	private void scroll_AndSelectChannel() 
	{
		Toast.makeText(Display_Channels.this,R.string.Select_Channel, Toast.LENGTH_LONG).show();

	}	

	private void parse_gener_and_setList()
	{
		parse_gener_and_setList_byAsynctask();

	}

	private void parse_gener_and_setList_byAsynctask()
	{

		MyDebug.i("Display_Channels","in parse_gener_and_setList_byAsynctask");

		// The inline bar is hidden because the progress dialog opened in onPreExecute takes its
		// place.
		setProgressBarVisibility(false);
		progressBar_lv.setVisibility(View.GONE);		
		MyDebug.i(this.getClass().getSimpleName(),"Url to Parse:"+parse_url);


		// Each call creates a new task, as an AsyncTask instance can be executed only once.
		new backgroundLoadListView().execute(parse_url);


	}




	/**
	 * Loads channels for one URL: onPreExecute opens the progress dialog, doInBackground parses
	 * into the engine and rebuilds ShowChVect, and onPostExecute, on the UI thread, closes the
	 * dialog and shows the new list.
	 */
	public class backgroundLoadListView extends AsyncTask<String, Void, Void> 
	{
		/**
		 * Builds the adapter from the ShowChVect made in doInBackground and makes visible the list
		 * that onResume hid.
		 */
		protected void onPostExecute(Void result) 
		{		
			try
			{   
				progress_Stop();

				myListAdapter=new MyEfficientAdapter(Display_Channels.this);
				setListAdapter(myListAdapter);	
				getListView().setVisibility(View.VISIBLE);
				
				getListView().setTextFilterEnabled(true);

			}catch(Exception e)
			{
				
				MyDebug.e(e);
			}

		}//protected void onPostExecute(Void result) ends here 

		protected void onPreExecute() 
		{
			progress_Show();			
		}

		/**
		 * Runs on a background thread. An identity not matched by the chain parses nothing, and
		 * the list then shows whatever the engine already holds. The boolean arguments go to
		 * parse_Geners_Channels as given.
		 */
		protected Void doInBackground(String... urls) 
		{

			try
			{

				// Recorded before parsing, so the next onResume with this URL reuses the engine
				// contents even when the parse threw.
				MyMediaEngine.Disp_cur_Parse_Url = urls[0];

				MyDebug.i("AsyncTask:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>:","doInBackground START");

///////////////////////////////////////////////////////////////////////////////////////////////////////////
				if(Channel_Disply.equalsIgnoreCase("AAC_AACP"))
				{

					MyDebug.i("Display_Channels::","url::"+urls[0]);

					obj_Get_All_Channels.Search_Channels(urls[0],true);
				}
				else if(Channel_Disply.equalsIgnoreCase("Icecast"))
				{

					obj_Icecast_Html_Parse.start_parsing_IcecastPage(urls[0],false);
				}//else if(Channel_Disply.equalsIgnoreCase("Icecast")) ends here 
					 
				else if(Channel_Disply.equalsIgnoreCase("mostpopular"))
				{

					MyDebug.i("Display_Channels::","url::"+urls[0]);

					obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0],true,false,false);
				}//else if(Channel_Disply.equalsIgnoreCase("mostpopular")) ends here
					 
				else if(Channel_Disply.equalsIgnoreCase("userPopulated"))
				{

					obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0],false,true,false);
				}//else if(Channel_Disply.equalsIgnoreCase("userPopulated")) ends here
					 
				else if(Channel_Disply.equalsIgnoreCase("Shoutcast"))
				{

					obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0],false,false,false);
				}//else if(Channel_Disply.equalsIgnoreCase("Shoutcast")) ends here
				else if(Channel_Disply.equalsIgnoreCase("States_US"))
				{
					obj_Parse_SH_Geners_Channels.parse_Geners_Channels(urls[0],false,false,true);
				}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


				MyDebug.i("AsyncTask:<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<:","doInBackground DONE");

			}catch(Exception e)
			{
				MyDebug.e(e);
			}		

			// Runs after the try block, so the index list always reflects the engine, whether
			// parsing succeeded or failed, before onPostExecute builds the adapter.
			gettingElements_Display();


			return null;

		}//protected Void doInBackground(String... urls) close here 

	}// END of backgroundLoadListView=======>>>>>>>>>

	
	
	/**
	 * Unlike showChannelsList, this keeps the current ShowChVect, so an active filter stays
	 * applied in the new adapter.
	 */
	public void fill_set_channel_ListItems() 
	{

		setProgressBarVisibility(false);
		progressBar_lv.setVisibility(View.GONE);


		myListAdapter=new MyEfficientAdapter(this);
		setListAdapter(myListAdapter);
		
		getListView().setTextFilterEnabled(true);


	}//public void fill_set_channel_ListItems() ends here 

	/**
	 * Builds new vectors rather than clearing the old ones: with three channels, ShowChVect
	 * becomes [0,1,2] and ChNameKeyword the three names, with "" when a channel's data is null.
	 */
	private void gettingElements_Display()
	{

		ShowChVect=new Vector<Integer>();
		ChNameKeyword=new Vector<String>();

		for(int i=0;i<chEngne.getChannelSize();i++)
		{   
			ShowChVect.add(i);

			Hashtable<String, String>chData = null;

			chData=chEngne!=null? chEngne.getChannelData(i):null;

			ChNameKeyword.add(chData!=null?chData.get("Name"):"");
		}
	}//private void gettingElements_Display() ends here 
	
	
	private void progress_Show() 
	{	
		try
		{        
			// The first call builds the dialog through onCreateDialog; later calls reshow the same
			// instance.
			showDialog(DIALOG_WORK_PROG);

		}catch(Exception e)
		{	
			MyDebug.e(e);
		}

	}//private void progress_Show() close here

	private void progress_Stop()
	{
		try
		{
			// Null until the dialog has been built once, so a stop before any show does nothing.
			if(workProgress_UP !=null)
			{
				workProgress_UP.dismiss();
			}
			
		}catch(Exception e)
		{
			MyDebug.e(e);
		}	

	}//private void progress_Stop() cloe here

   /**
    * Opens WebPageViewer on DataEngine_Reg_Login.ShoutcastBrandUrl; CLEAR_TOP with SINGLE_TOP
    * reuses an existing viewer and removes activities above it.
    */
   private void start_ShoutcastBrowser() 
	{
		
		Intent intent_webpage = new Intent(this,WebPageViewer.class);
		
		intent_webpage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_webpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
		intent_webpage.putExtra("WEB_LOAD_URL", DataEngine_Reg_Login.ShoutcastBrandUrl);
		
		startActivity(intent_webpage);
	}//private void start_ShoutcastBrowser() close here
    
  //This function is used to open the Player with the Displayed Channel  
    private void start_UniversalPlayer(final int arg_pos)
	{

		// A row equal to ShowChVect.size() is the trailing web row: with two channels shown, row 2
		// opens the browser instead of playing.
		if( (ShowChVect!=null) && (arg_pos == ShowChVect.size()) )
		{
			MyDebug.i("", "Poweby Item click do nothing here...");
			
			start_ShoutcastBrowser();
		}
		else
		{

		// URL resolving runs on a new thread, and every UI change from it goes through posted
		// Runnables.
		Runnable player_ch=new Runnable()
		{
			public void run() 
			{
				

				// ShowChVect is read when the thread runs, so the row maps through the list that
				// was current at that moment.
				int pos = ShowChVect.elementAt(arg_pos);

			    Hashtable<String, String>chData = null;

				String chName;
				String genre;
				String url;
				
				chData=chEngne!=null? chEngne.getChannelData(pos):null;

				chName=chData!=null?chData.get("Name"):"";
				genre=chData!=null? chData.get("Genre"):"";			        	
				url=chData!=null? chData.get("Url"):"";

				MyDebug.i("Clicked On","--POSITION--->["+arg_pos+"]");
				MyDebug.i("Clicked On","--Channel--->["+chName+"]");

				// Progress appears before the possibly slow resolving step and is removed by
				// launchPlayer or by Cancel_Progress_Bar.
				my_UI_Handler_Channels.post(Show_Progress_Bar);

				if(url!=null)
				{	
					get_Url_Info=chName;
					get_Url_Genre=genre;			        		
				}//if(url!=null) close here 

				// Each tap starts afresh: an empty URL must not replay the last station.
				working_Url_ch="";
				if((url!=null) && (url.equals("")==false) && (obj_workurl_channels!=null))
				{	
					MyDebug.i(getClass().getSimpleName(),"Url is********************"+url);
					working_Url_ch=obj_workurl_channels.process_GetWorkingURL(url);
					MyDebug.i(getClass().getSimpleName(),"Url is======================="+working_Url_ch);
				}

							
				// A null or blank result closes the progress dialog and shows the not-working
				// toast instead of launching the player.
				if((working_Url_ch!=null) && (working_Url_ch.trim().equals("")==false))
				{				
					my_UI_Handler_Channels .post(start_Player_Channels);
					MyDebug.i("STARTING ","____________________________UNIVERSAL____PLAYER_______________________________________");

				}//if URL is not NULL ends here 
				else
				{
              	
					my_UI_Handler_Channels .post(Cancel_Progress_Bar);
					MyDebug.i("DONT START ","________________________________DONT START PLAYER_______________________________________");
					my_UI_Handler_Channels .post(channel_notwork_Ch);
					
				}//else close


			}//public void run()  close here

		};// Runnabnle ends here 

		(new Thread(player_ch)).start();

		}//else ends here 

	}//private void start_UniversalPlayer(int arg_pos) ends here 


	private void display_channelNotWorkMsg_Ch()
	{	
		Toast.makeText(this,R.string.Channel_NotWorking, Toast.LENGTH_LONG).show();
	}//private void display_channelNotWorkMsg_Ch ends here 




	private void launchPlayer(String arg_url,String arg_genre,String arg_info)
	{
		
		// Passes URL, genre and channel name under the MyMediaEngine keys; NO_HISTORY keeps the
		// player out of the back stack once the user leaves it.
		Intent intent_Player=new Intent(getApplication(), Solretra_Universal_Player.class);
		intent_Player.putExtra( MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	
		// Posted rather than called, so the dialog is dismissed on a later pass of the main
		// looper, after startActivity returns.
		my_UI_Handler_Channels.post(Cancel_Progress_Bar);
		startActivity(intent_Player);

	}//launchPlayer(String arg_url,String arg_genre,String arg_info) close




	protected void onListItemClick(ListView l, View v,int position, long id) 
	{
		super.onListItemClick(l, v, position, id);

		// Every row, including the trailing web row, goes through start_UniversalPlayer, which
		// tells them apart.
		start_UniversalPlayer(position);

	}//protected void onListItemClick(ListView l, View v,int position, long id) close



	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		
	}

	/**
	 * The framework caches the dialog for each ID after the first creation, so the long-click
	 * dialog is built once and reads listpos_LongClicked only when an option is chosen.
	 */
	protected Dialog onCreateDialog(int dialogID) 
	{
		Dialog myDialog =null;
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		switch (dialogID) 
		{

		case DIALOG_LONG_CLICK:

			myDialog = new AlertDialog.Builder(this)
			.setItems(options, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Option 0 is "Play" and option 1 is "Add to Favourite", matching the order in
					// options. listpos_LongClicked is a list row, and both callees map it through
					// ShowChVect.
					if(which == 0)
                    {
                      if(listpos_LongClicked>=0)
                      {	  
                        start_UniversalPlayer(listpos_LongClicked);
                      }
                    }
					
					
					if(which == 1)
                    {
                      if(listpos_LongClicked>=0)
                      {	
                        add_Channel_ToFav(listpos_LongClicked);
                      }
                    }

				}
			}).create();
			
			
			break;	
			
		case DIALOG_WORK_PROG:

			Resources mRes;
			mRes = getResources();

			workProgress_UP=new ProgressDialog(this);

			workProgress_UP.setMessage(mRes.getText(R.string.work_Progress));
			workProgress_UP.setIndeterminate(true);
			workProgress_UP.setCancelable(false);

			myDialog=workProgress_UP;
			break;
			
			
			
		}


		return myDialog;

	}//protected Dialog onCreateDialog(int dialogID) close


	
	protected void onDestroy()
	{
		super.onDestroy();
	    // Clearing the shared URL and identity makes the next instance parse again instead of
	    // reusing engine contents.
	    MyMediaEngine.Disp_cur_Parse_Url="";
		MyMediaEngine.Disp_cur_ChIdentity = "";
		if (adView != null) {
	        adView.destroy();
	      }

	}//protected void onDestroy() ends here 
	
	
	/**
	 * Shows ShowChVect's channels plus one trailing web row; getFilter hands out the activity's
	 * static MyFilter.
	 */
	private class MyEfficientAdapter extends BaseAdapter implements Filterable 
	{
		
		private LayoutInflater mInflater;
		public MyEfficientAdapter(Context context) 
		{
						
			mInflater = LayoutInflater.from(context);
			
		}//public MyEfficientAdapter(Context context) ends here 
		
		// One extra row for the "powered by" item at the end
		public int getCount() 
		{
			// With no index list yet the list is empty; otherwise one row is added for the
			// trailing item, e.g. 5 channels give 6 rows.
			return ShowChVect!=null? ((ShowChVect.size())+1):0;
		}

		/**
		 * Item and ID are just the row position; getView and the click handlers look up channel
		 * data through ShowChVect.
		 */
		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		class ViewHolder 
		{
			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;
			
          
		}

		
		/**
		 * Reuses convertView when its tag holds a ViewHolder. The trailing row is inflated from a
		 * separate layout each time and has no tag, so when recycled into a channel row, gen_View
		 * forces a fresh inflate.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			try
			{
				ViewHolder holder = null;

				boolean gen_View=false;

				if(convertView!=null)
				{
					holder = (ViewHolder) convertView.getTag();	

					if(holder == null)
					{
						gen_View=true;

					}//if(holder == null) ends here	


				}//if(convertView!=null) ends here 


				if((convertView == null) || (gen_View==true) )
				{
					convertView = mInflater.inflate(R.layout.list_item_channel, null);

					holder = new ViewHolder();
					holder.Channel_Text = (TextView) convertView.findViewById(R.id.Channel);
					holder.MType_Text = (TextView) convertView.findViewById(R.id.MediaType);

					holder.BRate_Text=(TextView)convertView.findViewById(R.id.Brate_textView);

					holder.CT_Text=(TextView)convertView.findViewById(R.id.CT_TextView);
					
					holder.GENER_Text = (TextView)convertView.findViewById(R.id.Gener_Text);
					
					holder.Channel_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
					holder.MType_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
					holder.BRate_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
					holder.CT_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
					holder.GENER_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
					
					convertView.setTag(holder);
				}

				if( (ShowChVect!=null) && (position == ShowChVect.size()) )
				{

					MyDebug.i("Last Item","get view ["+position+"]");
					convertView = mInflater.inflate(R.layout.powerby_shoutcast, null);

				}// if( (ShowChVect!=null) && (position == ShowChVect.size()) ) ends here 
				else
				{

					// Maps the row to its engine index before reading the channel's fields.
					int pos = ShowChVect.elementAt(position);

					String chName;
					String ct;
					String br;
					String mtype;
					String genre;

					Hashtable<String, String>chData = null;

					chData=chEngne!=null? chEngne.getChannelData(pos):null;

					chName =chData!=null?chData.get("Name"):"";

					ct=chData!=null?chData.get("Ct"):"";

					br=chData!=null?chData.get("Brate"):"";

					mtype = chData!=null?chData.get("Mtype"):"";

					genre = chData!=null?chData.get("Genre"):"";

					holder.Channel_Text.setText(chName);				
					holder.CT_Text.setText(ct);
					holder.MType_Text.setText(mtype);

					// Only a non-blank bitrate is shown, with a unit suffix: "128" becomes "128
					// kbps".
					if((br!=null) && (br.trim().equals("")==false))
						holder.BRate_Text.setText(br + " kbps");

					holder.GENER_Text.setText(genre);

				}// else ends here 

			}catch(Exception e)
			{	
				MyDebug.e(e);
				
			}
		
			try
			{	
				return convertView;
			}catch(Exception e)
			{
				MyDebug.e(e);
				return null;
			}
			

		}//public View getView(int position, View convertView, ViewGroup parent) ends here 
		


		public Filter getFilter() 
		{
			return myOwnFilter;
		}	


	}//private class MyEfficientAdapter extends BaseAdapter implements Filterable ends here
	
	/**
	 * performFiltering runs on the filter's worker thread and builds a new index vector;
	 * publishResults runs on the UI thread and installs it as ShowChVect. One FilterResults object
	 * is reused for every call.
	 */
	class MyFilter extends Filter
	{
		 Filter.FilterResults myRes = null;
		 Vector<Integer> matchedIndexes=null;

		 MyFilter()
		 {
			 myRes = new Filter.FilterResults();
		 }//MyFilter() close here

		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{
			// Matching is a lowercase substring test: "Jazz" becomes "jazz" and matches both
			// "Smooth Jazz FM" and "JazzRadio".
			String chkval=constraint.toString();

			chkval = chkval.toLowerCase();

			matchedIndexes = new Vector<Integer>();

			// A blank constraint, such as the single space from processTypeEvent, falls into this
			// branch.
			if((constraint == null) || (constraint.toString().trim().equals("")))
			{
				int i=0;
				for( i=0;i<chEngne.getChannelSize();i++)
				{
					matchedIndexes.add(i);

				}//for loop ends here

				// An empty or blank constraint restores every channel in engine order.
				myRes.count = i;
				myRes.values = matchedIndexes;
				return myRes;
			}

			int cnt=0;

			matchedIndexes.removeAllElements();

			for (int i = 0; i < chEngne.getChannelSize(); i++) 
			{

				// ChNameKeyword is indexed by engine position and must match the engine's current
				// size, which gettingElements_Display ensures after each load.
				String chName = ChNameKeyword.elementAt(i).toLowerCase();

				if(chName.contains(chkval))
				{
					++cnt;

					matchedIndexes.add(i);

				}//if(chName.contains(chkval)) endif here

			}//for loop ends here

			myRes.count = cnt;
			myRes.values = matchedIndexes;

			return myRes;
		}//protected FilterResults performFiltering(CharSequence constraint)close

		@Override
		protected void publishResults(CharSequence constraint, final FilterResults results) 
		{
			try
			{
				if(myListAdapter!=null)
				{
					int count = results.count;
					MyDebug.i("TotalResults","["+count+"]");

					// Swapping in the new vector and notifying makes getCount and getView redraw
					// from the filtered indexes.
					ShowChVect = (Vector<Integer>)results.values;

					myListAdapter.notifyDataSetChanged();

				}// if(myListAdapter!=null) ends here 

			}//try ends here
			catch(Exception e)
			{	
				MyDebug.e(e);
			}

		}//protected void publishResults(CharSequence constraint, final FilterResults results) close here 

	}//class MyFilter extends Filter ends here

	
	/**
	 * Row that was long-pressed, kept for the dialog's click handler; -1 until the first long
	 * press.
	 */
	int listpos_LongClicked=-1;

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{	
		
		// The trailing web row opens no dialog, and returning true still consumes the press so no
		// click follows it.
		if( (ShowChVect!=null) && (position == ShowChVect.size()) )
		{
			;// Here Nothing
		}
		
		else
		{	
		 MyDebug.i("onLongClick()" ,"View here...arg2[" + position + "] arg3["+ id + "]");		
					
		 listpos_LongClicked=position;
		
		 showDialog(DIALOG_LONG_CLICK);
		
		
		
		}
		
		
		
		return true;
	}//public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) ends here 

	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Nothing beyond the default is saved; onResume rebuilds the list from the shared engine
		// and URL state.
		super.onSaveInstanceState(outState);

	}//protected void onSaveInstanceState(Bundle map) close here
	
}
