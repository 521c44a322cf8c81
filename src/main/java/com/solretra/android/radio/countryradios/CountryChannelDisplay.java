/*
 * Shows a country's radio channels in an expandable list grouped by state, and starts a player
 * activity when a channel is tapped. onCreate sets up the screen and starts a background thread
 * that fills the ChannelEngine object only when it has no channel names yet. That thread then
 * posts progress and list-display runnables to myUihandler. A child click runs on a worker thread
 * that resolves a playable URL into shared fields, and then posts the runnable that launches
 * Solretra_Universal_Player with those fields as extras. A long click opens a menu for an About
 * dialog or a bug-report activity.
 */
package com.solretra.android.radio.countryradios;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Get_WorkingURL;
import com.solretra.android.universalradio.Radio_Tabs_View;
import com.solretra.android.universalradio.SendRequest_Bug_Fun;

@SuppressWarnings("deprecation")
public class CountryChannelDisplay extends ExpandableListActivity implements android.widget.AdapterView.OnItemLongClickListener 
{
	/**
	 * Distinct ids passed to showDialog and matched in onCreateDialog. Their values only need to
	 * differ from each other.
	 */
	private final int DIALOG_LONG_CLICK = 12412;
	private final int DIALOG_WORK_PROG = 19293;
	private final int DIALOG_ABOUT_APP_MESSAGE = 21323;
			
	/**
	 * Resolver used on every child click to turn a stored channel URL into a working one. It is
	 * created in onCreate.
	 */
	private Get_WorkingURL obj_workurl_channels = null;
	
	/**
	 * Per-click selection fields. The click worker thread writes them, and launchPlayer reads them
	 * later on the UI thread, so the last click's values are what the player receives.
	 */
	private String get_Url_Str = "";
	private String get_Url_Info = "";
	private String get_Url_Genre = "";
	private String working_Url_ch = "";
	private String Radio_Name = "";
	private String ChannelInfoUrl = "";
	
	/**
	 * Created once by onCreateDialog(DIALOG_WORK_PROG). After that, showDialog reuses the managed
	 * dialog and progress_Stop dismisses it.
	 */
	private ProgressDialog workProgress_UP;
	/**
	 * True from onCreate and onResume until onDestroy. setChannellistDisplay checks it so a list
	 * load that finishes late is not bound to a destroyed activity.
	 */
	private boolean isActivityAlive = false;
	/**
	 * Channel data returned by ChannelEngine.getChObj(). Its parallel arrays are indexed
	 * [state][channel], and together with Country_States they back the adapter and the click
	 * handling.
	 */
	ChannelEngine chEngne = null;
	
	/**
	 * Header bar, hidden when Radio_Tabs_View.Tabs_bottom is false.
	 */
	LinearLayout header_ChDisp = null;
	
	// ADMOB code
	private AdView adView;
	private AdRequest request;
			
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.channeldisplay_elv);
        
        header_ChDisp = (LinearLayout) findViewById(R.id.countrych_HeaderLayout);
        
        if(!Radio_Tabs_View.Tabs_bottom)
        {
        	header_ChDisp.setVisibility(View.GONE);
        }
		
		try
		{
			// When storage is not mounted, an alert appears, and tapping its OK button finishes
			// the activity. Loading continues in the meantime.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{			
				showSdcardIssueAlert(getResources().getText(R.string.no_sdcard));
			}
		}
		catch (Exception e)
		{
			MyDebug.e(e);
		}

		// Without extras, Radio_Name stays empty and the header shows only the title text.
		Bundle myextras = getIntent().getExtras();
		if (myextras != null)
		{
			Radio_Name = myextras.getString("COUNTRY_NAME");
		}

		TextView headerText = (TextView) findViewById(R.id.TV_Header_title);
		String chnl = "";
		try
		{
			chnl = getResources().getText(R.string.title_channeldisp).toString();
		}
		catch (Exception e)
		{
			MyDebug.e(e);
		}
		headerText.setText(Radio_Name + " " + chnl);
		
		MyDebug.i("Country", "[" + Radio_Name + "]");
		
		isActivityAlive = true;
	
		if (chEngne == null)
		{
			chEngne = ChannelEngine.getChObj();
		}
		
		// The fetcher is created here, so the worker thread's null check only creates one when
		// this assignment has not happened.
		obj_CC = new GetCountryChannels(this);
		obj_workurl_channels = new Get_WorkingURL();
		// Returns at once because the loading runs on its own thread. The ad setup below runs
		// while channels load.
		getChannelsAndDisplay(Radio_Name);

		// ADMOB code
		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);
		layout.addView(adView);
		request = new AdRequest();
		if (MyMediaEngine.ad_test)
		{
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		}
		adView.loadAd(request);
	}

	@Override
    protected void onResume() 
	{
		super.onResume();
		// Static flag checked on every resume. When it is set, this screen closes itself.
		if (DataEngine_Reg_Login.FinishApp)
		{
			finish();
		}
		
		isActivityAlive = true;
    }
	
	private void showSdcardIssueAlert(CharSequence message)
	{
		 // The dialog is cancelable, so Back dismisses it without finishing. Only the OK button
		 // calls finish().
		 new AlertDialog.Builder(this).
		                setTitle(getResources().getText(R.string.sdcardAlert)).setMessage(message).
		                setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		                {
		                	public void onClick(DialogInterface dialog, int whichButton) 
		                	{
		                		finish();
		                	}
		                }).setCancelable(true).show();		
	}
		
	private GetCountryChannels obj_CC = null;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread. This is how the worker threads touch views and dialogs.
	 */
	private Handler myUihandler = new Handler();
	
	private void getChannelsAndDisplay(String arg_Country) 
	{
		Runnable myChP = new Runnable() 
		{
			public void run() 
			{
				// Posted because showDialog has to run on the UI thread.
				myUihandler.post(Show_Progress_Bar);
				
				if (obj_CC == null) 
				{
					obj_CC = new GetCountryChannels(CountryChannelDisplay.this);
				}
				
				if (obj_CC != null) 
				{
					// Skips the network fetch when the engine already holds channels, for example
					// from an earlier visit. The fetch always asks for "UnitedKingdom", whatever
					// arg_Country is.
					if (chEngne.Channel_Name_Array == null || chEngne.Channel_Name_Array.length == 0) 
					{
						obj_CC.GetStatesOfCountry("UnitedKingdom");
						obj_CC.GetChannelsOfCountry("UnitedKingdom");
					}					
				}

				// The handler queue keeps posting order, so the progress dialog is dismissed
				// before the adapter is set.
				myUihandler.post(Cancel_Progress_Bar);
				myUihandler.post(dispChannel);
			}
		};
		new Thread(myChP).start();		
	}
	
	private Runnable dispChannel = new Runnable() 
	{	
		public void run() 
		{
			setChannellistDisplay();
		}
	};

	private void setChannellistDisplay() 
	{
		if (isActivityAlive)
		{
			try {
					// With no data, a network-error toast appears, but an adapter is still set.
					// getGroupCount and getChildrenCount return 0 on null data, so the list shows
					// empty.
					if (chEngne.Channel_Name_Array == null || chEngne.Channel_Name_Array.length == 0) {
						Toast.makeText(this, R.string.err_network, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
						MyDebug.e(e);
					}
			MyExpandableListAdapter myChexpAdptr = new MyExpandableListAdapter(this);
			setListAdapter(myChexpAdptr);
			getExpandableListView().setSelector(R.drawable.list_item_selector);
			getExpandableListView().setOnItemLongClickListener(this);
		}
	}

	@Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
	{
        MyDebug.i("onChildClick", "groupPosition[" + groupPosition + "] childPosition[" + childPosition + "]");
        start_UniversalPlayer(groupPosition, childPosition);
        // Returning true marks the child click as handled.
        return true;
    }

	private void start_UniversalPlayer(final int arg_grp_pos, final int arg_chld_pos) 
	{		
		Runnable player_ch = new Runnable() 
		{
			public void run() {
				try {

					MyDebug.i("Clicked On", " [" + arg_grp_pos + "] child [" + arg_chld_pos + "]");
					MyDebug.i("Clicked On", " [" + chEngne.Channel_Name_Array[arg_grp_pos][arg_chld_pos] + "]");

					myUihandler.post(Show_Progress_Bar);

					// When the URL array is missing, only the progress dialog is dismissed. No
					// player starts and no error toast appears.
					if (chEngne.Channel_URL_Array != null && chEngne.Channel_URL_Array.length >= arg_grp_pos && chEngne.Channel_URL_Array[arg_grp_pos].length >= arg_chld_pos) 
					{
						get_Url_Str = chEngne.Channel_URL_Array[arg_grp_pos][arg_chld_pos];
						get_Url_Info = chEngne.Channel_Name_Array[arg_grp_pos][arg_chld_pos];
						get_Url_Genre = chEngne.Channel_Genre_Array[arg_grp_pos][arg_chld_pos];
						ChannelInfoUrl = chEngne.Channel_Info_Array[arg_grp_pos][arg_chld_pos];
						// Each click starts afresh: an empty stored URL must not replay the last station.
						working_Url_ch = "";
						
						// play.aspx links are first rewritten by getNextWorkingChannel, and other
						// URLs are used as stored. Either result then goes through
						// process_GetWorkingURL.
						if (get_Url_Str != null && !get_Url_Str.equals("") && obj_workurl_channels != null) 
						{
							if (get_Url_Str.contains("play.aspx")) 
							{
								working_Url_ch = getNextWorkingChannel(get_Url_Str);
							}
							else
							{
								working_Url_ch = get_Url_Str;
							}
							working_Url_ch = obj_workurl_channels.process_GetWorkingURL(working_Url_ch);
						}
						
						// Fallback when resolution gives a blank result. getNextWorkingChannel
						// returns null for URLs without "play.aspx?", so this retry only proceeds
						// for such links.
						if (working_Url_ch != null && !working_Url_ch.trim().equals("")) 
						{								
							myUihandler.post(start_Player_Channels);
							MyDebug.i("Start " , "Universal player");
						}
						else
						{							
							working_Url_ch = getNextWorkingChannel(get_Url_Str);
							if (working_Url_ch != null && !working_Url_ch.equals("")) 
							{
								working_Url_ch = obj_workurl_channels.process_GetWorkingURL(working_Url_ch);								
								if (working_Url_ch != null && !working_Url_ch.trim().equals("")) 
								{
									myUihandler.post(start_Player_Channels);
									MyDebug.i("Start " , "Universal player");
									// Returns early to skip the failure toast. launchPlayer
									// dismisses the progress dialog later.
									return;
								}
							}
							// Failure path: the progress dialog closes first, then the "channel
							// does not work" toast is shown.
							myUihandler.post(Cancel_Progress_Bar);
							
							MyDebug.i("dont start" , "Dont start player");
							myUihandler.post(channel_notwork_Ch);
						}
					} 
					else 
					{
						myUihandler.post(Cancel_Progress_Bar);
					}
				} 
				catch (Exception e) 
				{
					// Any exception here, such as an index outside the arrays, is only logged.
					MyDebug.e(e);
				}
			}
		};
		new Thread(player_ch).start();
	}

	private Runnable channel_notwork_Ch = new Runnable() 
	{
		public void run() 
		{
			display_channelNotWorkMsg_Ch();
		}
	};

	private void display_channelNotWorkMsg_Ch() 
	{
		try 
		{
			Toast.makeText(this, R.string.err_channel_notwork, Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) 
		{
			MyDebug.e(e);
		}	
	}

	private Runnable start_Player_Channels = new Runnable() 
	{
		public void run() 
		{
			// Reads working_Url_ch when this runnable runs on the UI thread, not when it was
			// posted.
			connectAndCheck(working_Url_ch);
		}
	};

	private Runnable Show_Progress_Bar = new Runnable() 
	{
		public void run() 
		{
			progress_Show();
		}
	};

	private void progress_Show() 
	{
		// The first showDialog for an id calls onCreateDialog. Later calls reuse the same dialog.
		showDialog(DIALOG_WORK_PROG);
	}

	private Runnable Cancel_Progress_Bar = new Runnable() 
	{
		public void run() 
		{
			progress_Stop();
		}
	};

	private void progress_Stop() 
	{
		try 
		{
			// Null until the progress dialog has been created once, so an early cancel does
			// nothing.
			if (workProgress_UP != null) 
			{
				workProgress_UP.dismiss();
			}
		} 
		catch (Exception e) 
		{
			MyDebug.e(e);
		}	
	}

	/**
	 * Builds the dialog for each id. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int dialogID) 
	{
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		
		Dialog result = null;
		
		switch (dialogID) 
		{
			case DIALOG_LONG_CLICK:
			{
				return new AlertDialog.Builder(CountryChannelDisplay.this).
		        setItems(options, 
		        		new DialogInterface.OnClickListener(){
	            			public void onClick(DialogInterface dialog, int which) {
	            				// which is the index into options: 0 is "About" and 1 is "Send
	            				// Report".
	            				if(which==0)
	            				{
	            					// About aplication
	            					myUihandler.post(Show_AboutApp);
	            				}
	            				if(which==1)
	            				{
	            					// Report Bug	            					
	            					start_SendErrorReportActivity();
	            				}
	            			}
				        }).create();
			}
		
			case DIALOG_WORK_PROG:
			{
				Resources mRes = getResources();
				workProgress_UP = new ProgressDialog(this);
				workProgress_UP.setMessage(mRes.getText(R.string.work_Progress));
				workProgress_UP.setIndeterminate(true);
				// Not cancelable, so the user cannot close it. Only progress_Stop dismisses it.
				workProgress_UP.setCancelable(false);
				return workProgress_UP;
			}

			
			case DIALOG_ABOUT_APP_MESSAGE:
			{
				// The title and the message resource id both come from MyDebug using the fixed key
				// "Ukradio".
				String title = MyDebug.getTheAppName("Ukradio");
								
				int MsgId = MyDebug.getTheAboutString("Ukradio");
				
				return new AlertDialog.Builder(CountryChannelDisplay.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(title)
                .setMessage(MsgId)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
                {
                    // The click handler is empty because AlertDialog buttons dismiss the dialog by
                    // themselves.
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {            			
                    }
                }).create();
			}
			
			default:
			{
				return result;
			}			
		}		
	}

	/**
	 * Starts a thread that only posts strtPl back to the UI thread. launchPlayer then reads the
	 * shared fields.
	 */
	private void connectAndCheck(final String urlToConnect) 
	{	
		Runnable st = new Runnable() 
		{
			public void run() 
			{
				MyDebug.i("", "Going to start player now ...");
				myUihandler.post(strtPl);
			}
		};
		new Thread(st).start();

	}
	
	public Runnable strtPl = new Runnable() 
	{
		public void run() 
		{
			launchPlayer();
		}
	};

	public void launchPlayer() 
	{
		try 
		{
			Intent intent_Player = new Intent(this, Solretra_Universal_Player.class);
			intent_Player.putExtra(MyMediaEngine.URL_PLAY, working_Url_ch);
			intent_Player.putExtra(MyMediaEngine.URL_GENER, get_Url_Genre);
			intent_Player.putExtra(MyMediaEngine.URL_INFO, get_Url_Info);
			intent_Player.putExtra(MyMediaEngine.URL_CH_INFO, ChannelInfoUrl);
			// SINGLE_TOP reuses a player that is already on top of the task instead of stacking a
			// second one. The existing player receives the new intent.
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Posted rather than called directly, so the dismiss runs after startActivity returns.
			myUihandler.post(Cancel_Progress_Bar);
			startActivity(intent_Player);
		}
		catch (Exception e) 
		{
			MyDebug.e(e);
		}	
	}
	
	private String getNextWorkingChannel(String cur_Url) 
	{
		String PlayStr = "play.aspx?";
		String pthStrng = "Stations/";
		String PubPtASXStrng = "";
		String SiteUrl = null;	
		
		if (cur_Url != null && !cur_Url.equals("") && cur_Url.contains(PlayStr)) 
		{
			try 
			{
				String KeyStr = cur_Url.substring(cur_Url.indexOf(PlayStr) + PlayStr.length(), cur_Url.length());
				SiteUrl = cur_Url.substring(0, cur_Url.indexOf(PlayStr));
				pthStrng = pthStrng + KeyStr;
				PubPtASXStrng = PubPtASXStrng + pthStrng + "/PubPoint.asx";
				SiteUrl = SiteUrl + PubPtASXStrng;
				MyDebug.i("", "SiteUrl[" + SiteUrl + "]");
				return SiteUrl;
			} 
			catch (Exception e) 
			{
				MyDebug.e(e);
			}
		}
		return null;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cleared here so a pending dispChannel posted after destruction does not set an adapter.
		isActivityAlive = false;

		// ADMOB code
		if (adView != null) 
		{
			// Releases the banner's resources together with the activity.
			adView.destroy();
		}
	}
	
	/**
	 * Reads chEngne directly on every call and keeps no copy. Groups are Country_States entries,
	 * and children are the rows of Channel_Name_Array.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{
		int init_done = 0;
		private LayoutInflater mInflater;

		MyExpandableListAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
		}
		
		public Object getChild(int groupPosition, int childPosition) 
		{
			return chEngne.Channel_Name_Array[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) 
		{
			// Positions serve as ids, which hasStableIds reports as stable.
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) 
		{
			// Returns 0 when there are no names or the group index is past the array, so empty
			// data gives empty groups.
			if (chEngne.Channel_Name_Array != null && chEngne.Channel_Name_Array.length > groupPosition) 
			{
				return chEngne.Channel_Name_Array[groupPosition].length;
			} 
			else 
			{
				return 0;
			}
		}

		/**
		 * Cached row views stored in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder 
		{
			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;
		}

		public View MyChildgetView(int groupPosition, int childPosition, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.list_item_channel, null);

				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView.findViewById(R.id.Channel);
				holder.MType_Text = (TextView) convertView.findViewById(R.id.MediaType);
				holder.BRate_Text = (TextView) convertView.findViewById(R.id.Brate_textView);
				holder.CT_Text = (TextView) convertView.findViewById(R.id.CT_TextView);
				holder.GENER_Text = (TextView) convertView.findViewById(R.id.Gener_Text);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (chEngne.Channel_Name_Array != null && chEngne.Channel_Name_Array[groupPosition].length >= childPosition) 
			{
				try 
				{
					holder.Channel_Text.setText(chEngne.Channel_Name_Array[groupPosition][childPosition]);
					holder.MType_Text.setText(chEngne.Channel_MType_Array[groupPosition][childPosition]);
					// The bitrate gets the " kbps" suffix and is set only when it is not blank.
					if (!chEngne.Channel_Brate_Array[groupPosition][childPosition].trim().equals(""))
					{
						holder.BRate_Text.setText(chEngne.Channel_Brate_Array[groupPosition][childPosition] + " kbps");
					}
					
					holder.CT_Text.setText(chEngne.Channel_CT_Array[groupPosition][childPosition]);
					holder.GENER_Text.setText(chEngne.Channel_Genre_Array[groupPosition][childPosition]);
				} 
				catch (Exception e) 
				{
					// Exceptions while filling a row are only logged, and the row is still
					// returned.
					MyDebug.e(e);
				}
			}
			
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
		{
			return MyChildgetView(groupPosition, childPosition, convertView, parent);
		}

		public Object getGroup(int groupPosition) 
		{			
			// Country_States is accessed as a Vector, and getGroupView uses the element's
			// toString() as the label.
			return chEngne.Country_States.elementAt(groupPosition);
		}

		public int getGroupCount() 
		{
			if (chEngne.Country_States != null) 
			{
				return chEngne.Country_States.size();
			}
			return 0;
			
		}

		public long getGroupId(int groupPosition) 
		{
			return groupPosition;
		}

		class GroupHolder 
		{
			TextView Groupname;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
		{
			GroupHolder grpView;
	
			if (convertView == null) 
			{
				grpView = new GroupHolder();
				convertView = mInflater.inflate(R.layout.group_item, null);
				grpView.Groupname = (TextView) convertView.findViewById(R.id.TV_groupItem);
				// The shadow is applied only at inflation. Recycled group views keep it from then
				// on.
				grpView.Groupname.setShadowLayer(2.0F, 4.0F, 4.0F, getResources().getColor(R.color.na_cooler));
				convertView.setTag(grpView);
			} 
			else 
			{
				grpView = (GroupHolder) convertView.getTag();
			}
			
			grpView.Groupname.setText(getGroup(groupPosition).toString());
			
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{
			// Every child is selectable, which lets onChildClick fire.
			return true;
		}

		public boolean hasStableIds() 
		{
			return true;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		MyDebug.i("Long Click on", "arg2["+position+"] arg3["+id+"]");
		
	    showDialog(DIALOG_LONG_CLICK);	    
	    
	    // Returns false, so the long click is reported as not consumed.
	    return false;
	}
	
	private void start_SendErrorReportActivity() 
	{
		Intent intent_BugReport = new Intent(getApplication(), SendRequest_Bug_Fun.class);
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With CLEAR_TOP and SINGLE_TOP together, an existing bug-report activity in the task is
		// brought to the front, and the activities above it are cleared.
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_BugReport);
	}
	
	
	/**
	 * The order has to match the which checks in the DIALOG_LONG_CLICK handler.
	 */
	private String[] options = {"About", "Send Report"};
	
	private Runnable Show_AboutApp = new Runnable() 
	{
		public void run() 
		{
			display_About_App();
		}
	};
	
	private void display_About_App() 
	{
		showDialog(DIALOG_ABOUT_APP_MESSAGE);
	}	
}
