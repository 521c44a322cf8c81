/*
 * Shows the channels recorded as visited in the shared database as a list, and lets the user play,
 * delete or favourite them. get_VisitedChannels_Show copies the cursor rows into five parallel
 * vectors, and a list position is used directly as an index into them. A tap starts a background
 * thread that resolves a playable URL and falls back to alternate channel addresses. The thread
 * posts results to my_Visited_UI_Handler, so dialogs, toasts and the player launch all run on the
 * UI thread. A long press opens an options dialog that reaches the same delete, favourite and play
 * paths as the menu.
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
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.espn.StWorld_GetWorkingCh;
import com.solretra.streamPlayer.Player.Solretra_StreamPlayer;

import java.util.Vector;

public class User_Visited_Channels extends ListActivity implements AdapterView.OnItemLongClickListener{

	String Working_Url;

	private AdView adView;
	private AdRequest request;

	/**
	 * Holds the menu passed to onCreateOptionsMenu so an item can be removed from it after the
	 * shared menu resource is inflated.
	 */
	private Menu mMenu_Add_Delete_Visited;

	/**
	 * Replaced on every reload; onDestroy closes it only if it is still open.
	 */
	private Cursor myChannelCursor_Visited;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog to build the progress dialog.
	 */
	final int DIALOG_WORK_PROG_V	= 1999;
	
	Get_WorkingURL			obj_getWorkUrl			= null;
	
	/**
	 * These five vectors run in parallel: index i in each one belongs to the same row, and i
	 * equals the list position. They are filled from cursor columns 0 to 4 in this order.
	 */
	Vector<String>			V_Channel_URL			= null;
	Vector<String>			V_Channel_Name			= null;
	Vector<String>			V_Channel_Genre			= null;
	Vector<String>			V_Channel_CT			= null;
	Vector<String>			V_Channel_MType			= null;

	StWorld_GetWorkingCh 	obj_StwWch				= null;

	/**
	 * Posted when a menu action needs a selected row but the list has none.
	 */
	final Runnable Show_SelectChannel_Dialog_V = new Runnable() {
		public void run() {
			scroll_AndSelectChannel();
		}
	};

	/**
	 * Created on the UI thread when the activity is constructed, so runnables posted here from the
	 * player thread run on the UI thread.
	 */
	final Handler	my_Visited_UI_Handler		= new Handler();
	final Runnable	Show_Visited_List_channel_View	= new Runnable(){
		public void run() {
			fill_set_visited_channel_ListItems();

		}
		};
	final Runnable	Show_Progress_Bar	= new Runnable(){
		public void run() {
			progress_Show();
		}
	};
	final Runnable	Cancel_Progress_Bar	= new Runnable(){
		public void run() {
			progress_Stop();
		}
	};
	
	/**
	 * Assigned only in onCreateDialog, so it stays null until the progress dialog is first shown.
	 */
	ProgressDialog	workProgress_UP_V;
	/**
	 * Written by the player thread and read later by start_Player_vis on the UI thread.
	 */
	String get_Url_Str = "";
	String get_Url_Info   = "";
	String get_Url_Genre  = "";
	String working_Url    = "";
	
	final Runnable	channel_notwork_V	= new Runnable(){
		public void run() {
			display_channelNotWorkMsg_V();
		}
	};
	/**
	 * Reads the fields when it runs, not when it is posted, so it picks up the values the player
	 * thread stored last.
	 */
	final Runnable	start_Player_vis	= new Runnable(){
		public void run() {
			launchPlayer(working_Url, get_Url_Genre, get_Url_Info);
		}
	};

	final int DIALOG_LONG_CLICK = 111;
	/**
	 * The order matters: onCreateDialog maps the clicked index 0 to 4 onto these labels.
	 */
	private String options[] = {"Play","Delete","Add to Favourite","Open Player","Remove all"};
	
	/**
	 * Set by onItemLongClick just before the options dialog is shown; -1 means no row has been
	 * long-pressed.
	 */
	int listpos_LongClicked = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.adview);

		obj_getWorkUrl						= new Get_WorkingURL();
		obj_StwWch							= new StWorld_GetWorkingCh();

		// Fills the list once here; onResume loads it again, so the first start reads the database
		// twice.
		get_VisitedChannels_Show();
		
		
		getListView().setSelector(R.drawable.list_item_selector);
		getListView().setOnItemLongClickListener(this);
		
		// The banner is added to the LL_AdView container in the adview layout.
		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		request = new AdRequest();
		// The emulator is marked as a test device only when the engine's ad_test flag is set.
		if(MyMediaEngine.ad_test) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);      // emulator
		}
		adView.loadAd(request);
		
		
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu myMenu){

		setMMenu_PlayList(myMenu);
		getMenuInflater().inflate(R.menu.all_menuitems, myMenu);

		// The shared menu resource also contains a favourites-only delete item, which does not
		// apply to this screen.
		mMenu_Add_Delete_Visited.removeItem(R.id.Delete_Favourite_Channel);
		
		return true;
	}

	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
		mMenu_Add_Delete_Visited = arg_mMenu_PlayList;
	}
	
	public Menu getMMenu_PlayList() {
		return mMenu_Add_Delete_Visited;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int	pos_Selected	= -1;


		switch (item.getItemId()) {
		case R.id.Delete_Visited_Channel:
			// getSelectedItemPosition returns -1 when no row is selected, for example in touch
			// mode, and the user then gets a toast asking them to pick a channel.
			pos_Selected	= getListView().getSelectedItemPosition();
			MyDebug.i("Add channel to Favourites", "---Delete channel from VISITED database---["+pos_Selected+"]");
			if( -1 != pos_Selected )
			{
				delete_Visited_Channel(pos_Selected);
			} else {
				my_Visited_UI_Handler.post(Show_SelectChannel_Dialog_V);
			}
			break;
		case R.id.AddChannel_To_Favourite:
			int	pos_Selected_add	= getListView().getSelectedItemPosition();
			MyDebug.i("Add channel to Favourites", "---Add channel to FAV database---["+pos_Selected_add+"]");
			if( -1 != pos_Selected_add )
			{
				add_Visited_Channel_ToFav(pos_Selected_add);
			} else {
				my_Visited_UI_Handler.post(Show_SelectChannel_Dialog_V);
			}
			break;
		case R.id.menuitem_Player:
			this.startPlayerIfStarted();
			break;
		}




		return true;
	}

	private void startPlayerIfStarted() {
		// Brings up the stream player without passing any channel extras; NO_HISTORY keeps it off
		// the back stack once the user leaves it.
		Intent intent_Player = new Intent(getApplication(), Solretra_StreamPlayer.class);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
		this.startActivity(intent_Player);
	}
	
	/**
	 * Deletes one row by its URL, or every row when arg_pos is -12121. The two ifs are separate,
	 * but a negative sentinel fails the arg_pos >= 0 check, so only the second branch runs. For
	 * example, arg_pos 2 with five rows deletes V_Channel_URL[2], then reloads the list.
	 */
	private void delete_Visited_Channel(int arg_pos) {
		if(V_Channel_URL != null && V_Channel_URL.size() > arg_pos && arg_pos >=0 ) {
			String Channel_urlToDel = V_Channel_URL.elementAt(arg_pos);
			if( MyMediaEngine.obj_DB_ArijaRadio != null && !Channel_urlToDel.equals(""))
			{
				MyDebug.i("GoingTODelete","[" + V_Channel_URL.elementAt(arg_pos)+"]");
				MyMediaEngine.obj_DB_ArijaRadio.delete_VisitedChannel(Channel_urlToDel);
				get_VisitedChannels_Show();
			}
		} if(arg_pos == -12121) { 
			if(MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyMediaEngine.obj_DB_ArijaRadio.delete_Total_VisitedChannel();
				get_VisitedChannels_Show();
			}
		}
	}



	/**
	 * Callers pass only a selected position (not -1) or a long-press position that is at least 0.
	 * Name, genre and media type are read at the same index as the URL because the vectors are
	 * parallel.
	 */
	private void add_Visited_Channel_ToFav(int arg_pos) {
		if(V_Channel_URL != null && V_Channel_URL.size() > arg_pos && MyMediaEngine.obj_DB_ArijaRadio != null ) {
			String urlToAdd  = V_Channel_URL.elementAt(arg_pos);
			String InfoToAdd = V_Channel_Name.elementAt(arg_pos);
			String GenreToAdd= V_Channel_Genre.elementAt(arg_pos);
			String MTypeToAdd= V_Channel_MType.elementAt(arg_pos);
			if(!urlToAdd.equals(""))
			{
				MyDebug.i("GoingTO ADD","[" + V_Channel_URL.elementAt(arg_pos)+"]");
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(InfoToAdd, urlToAdd, GenreToAdd, MTypeToAdd);
				// Reloads the list after the insert so the adapter sees the current database rows.
				get_VisitedChannels_Show();
			}
		}	
	}

	private void scroll_AndSelectChannel() {
		Toast.makeText(this, R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the database if the shared handle is null. If the handle is still null, the vectors
	 * keep their previous contents. The refresh is posted either way.
	 */
	private void get_VisitedChannels_Show() {
		if( MyMediaEngine.obj_DB_ArijaRadio == null )
			MyMediaEngine.open_CompleteDB(this);
		if( MyMediaEngine.obj_DB_ArijaRadio != null )
			myChannelCursor_Visited	= MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels();

		
		if( MyMediaEngine.obj_DB_ArijaRadio != null && (myChannelCursor_Visited.isClosed() == false))
		{
			// New vectors replace the old ones instead of being cleared, and the adapter reads
			// these fields fresh on every call.
			V_Channel_URL		= new Vector<String>();
			V_Channel_Name		= new Vector<String>();
			V_Channel_Genre		= new Vector<String>();
			V_Channel_CT		= new Vector<String>();
			V_Channel_MType		= new Vector<String>();
			if(myChannelCursor_Visited.getCount() > 0 ) {
				// Walks from the last cursor row to the first, so the list shows rows in reverse
				// cursor order. For example, cursor rows A, B, C become vectors C, B, A.
				if (myChannelCursor_Visited.moveToLast()) {
					do {
						V_Channel_URL.add(myChannelCursor_Visited.getString(0));
						V_Channel_Name.add(myChannelCursor_Visited.getString(1));
						V_Channel_Genre.add(myChannelCursor_Visited.getString(2));
						V_Channel_CT.add(myChannelCursor_Visited.getString(3));
						V_Channel_MType.add(myChannelCursor_Visited.getString(4));
					} while (myChannelCursor_Visited.moveToPrevious());
				}
			}
		} else
			MyDebug.i("In get_VisitedChannels","obj_DB_Visited == null");

		// The adapter is swapped through the handler, so a reload started from a dialog or menu
		// callback redraws after that callback returns.
		my_Visited_UI_Handler.post(Show_Visited_List_channel_View);
	}

	private void fill_set_visited_channel_ListItems() {
		// Builds a new adapter on each reload; it holds no data of its own and indexes the outer
		// vectors.
		setListAdapter(new EfficientAdapter(this));

	}
	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG_V);
	}
	private void progress_Stop() {
		// Dismissal is wrapped in a try block so a dialog that is no longer attached only gets
		// logged.
		try {
			if(workProgress_UP_V != null)
				workProgress_UP_V.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}	
	/**
	 * Resolves a playable URL on a new thread so the work stays off the UI thread. The stored URL
	 * is tried first, then each alternate from getNextWorkingChannel in order, and the first
	 * non-blank result launches the player. For example, if the stored URL resolves blank and the
	 * alternates are null, "" and X, only X is tried. If no address yields a URL, the progress
	 * dialog is cancelled and a toast reports the failure.
	 */
	private void start_UniversalPlayer(final int arg_pos) {
		Runnable player_vis = new Runnable(){
			public void run() {

				MyDebug.i("Clicked On", "--POSITION--->[" + arg_pos + "]");
				MyDebug.i("Clicked On", "--Channel--->["+ V_Channel_Name.elementAt(arg_pos) +"]");

				// Posted before the slow resolution so the non-cancelable progress dialog is up
				// while it runs.
				my_Visited_UI_Handler.post(Show_Progress_Bar);

				if( V_Channel_URL != null && V_Channel_URL.size() >=arg_pos ) {
					get_Url_Str   = V_Channel_URL.elementAt(arg_pos);
					get_Url_Info  = V_Channel_Name.elementAt(arg_pos);
					get_Url_Genre = V_Channel_Genre.elementAt(arg_pos);
				}

				// Resolve a working URL for the selected channel
				if( !get_Url_Str.equals("") && obj_getWorkUrl != null )
					working_Url = obj_getWorkUrl.process_GetWorkingURL(get_Url_Str);
				// A null or whitespace-only result counts as a failure, and the fallback path is
				// taken.
				if(working_Url == null || working_Url.trim().equals("")) {
					String ChannelsFound[] = getNextWorkingChannel(get_Url_Str);
					if(ChannelsFound != null && ChannelsFound.length > 0) {
						for(int j=0; j < ChannelsFound.length; j++){
							if(ChannelsFound[j] != null) {
								if(ChannelsFound[j] != null && ChannelsFound[j].equals("")) {
									// Do Nothing continue
								} else {
									working_Url = obj_getWorkUrl.process_GetWorkingURL(ChannelsFound[j]);
									if (working_Url != null && !working_Url.trim().equals(""))
									{
										my_Visited_UI_Handler.post(start_Player_vis);
										MyDebug.i("vis ","start player");
										// Returning here skips the failure path below;
										// launchPlayer then dismisses the progress dialog.
										return;
									}
								}
							}
						}
						// Cancel progress bar and report the channel as not working.
						my_Visited_UI_Handler.post(Cancel_Progress_Bar);
						MyDebug.i("dont start","dont start player");
						my_Visited_UI_Handler.post(channel_notwork_V);
					} else {
						// The alternates lookup returned null or an empty array, so the same
						// failure steps run without trying alternates.
						my_Visited_UI_Handler.post(Cancel_Progress_Bar);
						MyDebug.i("dont start","dont start player");
						my_Visited_UI_Handler.post(channel_notwork_V);
					}
				} else {
					my_Visited_UI_Handler.post(start_Player_vis);
					MyDebug.i("vis ","start player");
				}

			}
		};

		// A new thread is started for each play request; nothing stops two requests from running
		// at once.
		Thread Player_thread	= new Thread(player_vis);
		Player_thread.start();
	}

	/**
	 * Returns null when the helper is missing or the URL is null or empty, which the caller treats
	 * the same as an empty array.
	 */
	private String[] getNextWorkingChannel(String cur_Url) {
		String ChannelsFound[] = null;
		if( obj_StwWch != null && cur_Url != null && !cur_Url.equals("") )
			ChannelsFound = obj_StwWch.ConnectAndGetWorkingChannels(cur_Url);
		return ChannelsFound;
	}
	private void display_channelNotWorkMsg_V() {
		Toast.makeText(this, R.string.Channel_NotWorking, Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Dismisses the progress dialog before starting the player, and passes URL, genre and info
	 * under the engine's extra keys.
	 */
	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		my_Visited_UI_Handler.post(Cancel_Progress_Bar);
		Intent intent_Player = new Intent(getApplication(), Solretra_Universal_Player.class);
		
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		this.startActivity(intent_Player);
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A plain tap always means play.
		start_UniversalPlayer(position);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each id's dialog is built once and then reused by showDialog. The progress dialog cannot be
	 * cancelled by the user, so only progress_Stop closes it. The options listener reads
	 * listpos_LongClicked when clicked, so the reused dialog acts on the latest long-pressed row.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		Dialog dialog			= null;
        switch (id){
                case DIALOG_WORK_PROG_V:
                	Resources mRes = getResources();
                	workProgress_UP_V = new ProgressDialog(this);
                	workProgress_UP_V.setMessage(mRes.getText(R.string.work_Progress));
                	workProgress_UP_V.setIndeterminate(true);
                	workProgress_UP_V.setCancelable(false);
                        dialog = workProgress_UP_V;
                        break;
                case DIALOG_LONG_CLICK:
                    dialog = new AlertDialog.Builder(this)
                        .setItems(options, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                // Each index matches the entry at the same position in options.
				                if (which == 0) {
				                    if(listpos_LongClicked >= 0)
				                    	start_UniversalPlayer(listpos_LongClicked);
				                } else if (which == 1) {
				                	MyDebug.i("","which[" + which + "]");
				                    if(listpos_LongClicked >= 0)
				                    	delete_Visited_Channel(listpos_LongClicked);
				                } else if (which == 2) {
				                	MyDebug.i("","which[" + which + "]");
				                    if(listpos_LongClicked >= 0)
				                    	add_Visited_Channel_ToFav(listpos_LongClicked);
				                } else if (which == 3) {
				                	MyDebug.i("","which[" + which + "]");
				                    startPlayerIfStarted();
				                } else if (which == 4) {
				                	MyDebug.i("","which[" + which + "]");
				                    // -12121 is the sentinel that delete_Visited_Channel treats as
				                    // removing every visited channel.
				                    delete_Visited_Channel(-12121);
				                }
				            }
				        })
				        .create();
                    break;
        }
        return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view and closes the last cursor when the activity ends.
		if(adView != null) {
			adView.destroy();
		}
		if(myChannelCursor_Visited != null && myChannelCursor_Visited.isClosed() == false)
			myChannelCursor_Visited.close();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whenever the activity returns to the foreground, so the list matches the
		// database's current rows.
		get_VisitedChannels_Show();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyDebug.i("onLongClick()","View here...arg2["+position+"] arg3["+id+"]");
		// Stores the row before showing the dialog, because the dialog's click listener reads it
		// later.
		listpos_LongClicked = position;
		showDialog(DIALOG_LONG_CLICK);
		// Returning true consumes the long press, so lifting the finger does not also play the row.
		return true;
	}
	
	
	/**
	 * Reads the outer vectors by position; the row count comes from V_Channel_Name alone.
	 */
	private	class	EfficientAdapter extends BaseAdapter	 {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context){
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * The number of items in the list is determined by the number of channel
		 * names loaded.
		 *
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			if( V_Channel_Name != null ) {
				return V_Channel_Name.size();
			}
			else
				return 0;
		}
		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data.
		 *
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position itself because the row data lives in the outer vectors.
			return position;
		}
		/**
		 * Use the array index as a unique id.
		 *
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Make a view to hold each row.
		 *
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflated with a null parent, so the ListView supplies the layout parameters when
				// it adds the row.
				convertView = mInflater.inflate(R.layout.list_item_channel, null);
				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.Channel_Text			= (TextView) convertView.findViewById(R.id.Channel);
				holder.MType_Text			= (TextView) convertView.findViewById(R.id.MediaType);
				holder.BRate_Text			= (TextView) convertView.findViewById(R.id.Brate_textView);
				holder.CT_Text				= (TextView) convertView.findViewById(R.id.CT_TextView);
				holder.GENER_Text			= (TextView) convertView.findViewById(R.id.Gener_Text);
				holder.Channel_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.MType_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.BRate_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.CT_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.GENER_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}
			// If the vectors differ in length, elementAt throws; the exception is logged, and a
			// recycled row can keep text from an earlier row.
			try {
				holder.Channel_Text.setText(V_Channel_Name.elementAt(position));
				holder.CT_Text.setText(V_Channel_CT.elementAt(position));
				holder.MType_Text.setText(V_Channel_MType.elementAt(position));
				holder.GENER_Text.setText(V_Channel_Genre.elementAt(position));
			} catch (Exception e) {
				MyDebug.e(e);
			}
			return convertView;
		}
		/**
		 * Caches the row's text views on the recycled view through setTag.
		 */
		private class	ViewHolder {
			TextView Channel_Text   ;
			TextView MType_Text     ;
			TextView BRate_Text     ;
			TextView CT_Text        ;
			TextView GENER_Text     ;
		}
	}
	
}
