/*
 * Shows the user's favourite radio channels as a list, lets them play, delete or clear entries,
 * and hosts a banner ad. Each load reads the favourites cursor from the shared database in
 * MyMediaEngine into five parallel vectors (URL, name, genre, CT, MType), which the inner adapter
 * indexes by row position. Playing a row runs on a worker thread that resolves a working stream
 * URL and tries alternative channels when the first one fails. The worker hands its result back
 * through fields and Runnables posted to my_Favourite_UI_Handler. The progress dialog and the
 * long-press menu are managed dialogs built in onCreateDialog.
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
import android.view.MenuInflater;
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

public class User_Favourite_Channels extends ListActivity implements
		AdapterView.OnItemLongClickListener {

	String Working_Url;

	private Cursor myChannelCursor_Favourite;

	private Menu mMenu_Add_Delete_favourites;

	final int DIALOG_WORK_PROG_F = 1999;
	ProgressDialog workProgress_UP_F;
	Get_WorkingURL obj_workurl = null;
	/**
	 * Parallel lists filled together in get_FavouriteChannels_Show; index i in each describes the
	 * same favourite. They are replaced, not cleared, on each reload.
	 */
	Vector<String> F_Channel_URL = null;
	Vector<String> F_Channel_Name = null;
	Vector<String> F_Channel_Genre = null;
	Vector<String> F_Channel_CT = null;
	Vector<String> F_Channel_MType = null;
	StWorld_GetWorkingCh obj_StwWch = null;

	/**
	 * The Runnables below are posted to my_Favourite_UI_Handler, so their work runs on the UI
	 * thread even when the player worker thread posts them.
	 */
	final Runnable Show_SelectChannel_Dialog_F = new Runnable() {
		public void run() {
			scroll_AndSelectChannel();
		}
	};

	/**
	 * Created without a Looper argument, so it binds to the thread constructing the activity.
	 * Posts made during a UI callback run after that callback returns, in the order they were
	 * posted.
	 */
	final Handler my_Favourite_UI_Handler = new Handler();

	final Runnable Show_Favourite_List_channel_View = new Runnable() {
		public void run() {
			fill_set_Favourite_channel_ListItems();
		}
	};

	final Runnable Show_Progress_Bar_F = new Runnable() {
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar_F = new Runnable() {
		public void run() {
			progress_Stop();
		}
	};

	/**
	 * Hand-off fields: the worker thread in start_UniversalPlayer writes them, and
	 * start_Player_fav reads them later on the UI thread, so it uses whatever values they hold
	 * when it runs.
	 */
	String get_Url_Str = "";
	String get_Url_Info = "";
	String get_Url_Genre = "";
	String working_Url = "";

	final Runnable channel_notwork_F = new Runnable() {
		public void run() {
			display_channelNotWorkMsg_F();
		}
	};

	final Runnable start_Player_fav = new Runnable() {
		public void run() {
			launchPlayer(working_Url, get_Url_Genre, get_Url_Info);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.adview);

		obj_workurl = new Get_WorkingURL();
		obj_StwWch = new StWorld_GetWorkingCh();
		// onResume calls the same loader again, so on first start the database is read twice.
		get_FavouriteChannels_Show();
		getListView().setSelector(com.solretra.android.UKradio.lite.R.drawable.list_item_selector);
		getListView().setOnItemLongClickListener(this);

		LinearLayout layout = (LinearLayout) findViewById(com.solretra.android.UKradio.lite.R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		request = new AdRequest();

		// Requests test ads for the emulator only when the shared ad_test flag is on.
		if (MyMediaEngine.ad_test == true)
			request.addTestDevice(AdRequest.TEST_EMULATOR);

		adView.loadAd(request);
	}

	final int DIALOG_LONG_CLICK = 111;

	/**
	 * Item order matters: onCreateDialog maps click indices 0 to 3 onto these labels in this
	 * order.
	 */
	private String[] options = { "Play", "Delete", "Open Player",
			"Remove all" };

	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {

		// Keeps the menu so the two removals below act on it; those items are removed right after
		// inflation, so they never appear on this screen.
		setMMenu_PlayList(myMenu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(com.solretra.android.UKradio.lite.R.menu.all_menuitems, myMenu);

		mMenu_Add_Delete_favourites.removeItem(com.solretra.android.UKradio.lite.R.id.AddChannel_To_Favourite);
		mMenu_Add_Delete_favourites.removeItem(com.solretra.android.UKradio.lite.R.id.Delete_Visited_Channel);

		return true;
	}

	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
		mMenu_Add_Delete_favourites = arg_mMenu_PlayList;
	}

	public Menu getMMenu_PlayList() {
		return mMenu_Add_Delete_favourites;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int pos_Selected_todel = -1;
		switch (item.getItemId()) {
		case com.solretra.android.UKradio.lite.R.id.Delete_Favourite_Channel:
			// In touch mode nothing is selected and this returns -1. The delete then only happens
			// after a row was selected with keys or a trackball; otherwise a toast asks the user
			// to select a channel.
			pos_Selected_todel = getListView().getSelectedItemPosition();
			MyDebug.i("Delete Favourite", "---Delete channel from favourite---["
					+ pos_Selected_todel + "]");

			if (-1 != pos_Selected_todel) {
				delete_Favourite_Channel(pos_Selected_todel);
			} else {
				my_Favourite_UI_Handler.post(Show_SelectChannel_Dialog_F);
			}
			break;

		case com.solretra.android.UKradio.lite.R.id.menuitem_Player:
			startPlayerIfStarted();
			break;
		}
		return true;
	}

	/**
	 * Deletes by the stored URL, not by row id, then reloads the whole list. Valid rows are 0 to
	 * size-1; for example, with 3 favourites, position 3 fails the size check and nothing happens.
	 * The sentinel -12121 never passes the first block because it is negative, and the second
	 * block clears every favourite instead.
	 */
	private void delete_Favourite_Channel(int arg_pos) {
		/*
		 * Single channel Delete
		 */
		if ((F_Channel_URL != null) && (F_Channel_URL.size() > arg_pos)
				&& (arg_pos >= 0)) {
			String Channel_urlToDel = F_Channel_URL.elementAt(arg_pos);

			// An empty URL is skipped rather than passed to the database.
			if ((MyMediaEngine.obj_DB_ArijaRadio != null)
					&& (!Channel_urlToDel.equals(""))) {

				MyDebug.i("GoingTODelete", "["
						+ F_Channel_Name.elementAt(arg_pos) + "]");
				MyMediaEngine.obj_DB_ArijaRadio
						.delete_FavouriteChannel(Channel_urlToDel);
				get_FavouriteChannels_Show();
			}
		}

		/*
		 * Complete Channel Delete
		 */
		if (arg_pos == -12121) {

			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyMediaEngine.obj_DB_ArijaRadio.delete_Totla_FavouriteChannel();
				get_FavouriteChannels_Show();
			}

		}

	}

	/**
	 * Opens the stream player without extras. SINGLE_TOP reuses an instance already at the top of
	 * the stack, and NO_HISTORY keeps it off the back stack once the user leaves it.
	 */
	private void startPlayerIfStarted() {
		Intent intent_Player = new Intent(this.getApplication(),
				Solretra_StreamPlayer.class);

		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		startActivity(intent_Player);
	}

	private void scroll_AndSelectChannel() {
		Toast.makeText(this, com.solretra.android.UKradio.lite.R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	/************************************************************************
	 * 																		*
	 * Favourite Channel														*
	 * 																		*
	 * **********************************************************************/

	private void get_FavouriteChannels_Show() {
		// The show, cancel and list-refresh posts run later in that order. When this is called on
		// the UI thread, all the cursor reading below finishes before the dialog appears.
		my_Favourite_UI_Handler.post(Show_Progress_Bar_F);

		// Opens the shared database lazily. If it is still null afterwards, the vectors keep their
		// previous contents and only a log line is written.
		if (MyMediaEngine.obj_DB_ArijaRadio == null)
			MyMediaEngine.open_CompleteDB(this);

		if (MyMediaEngine.obj_DB_ArijaRadio != null)
			myChannelCursor_Favourite = MyMediaEngine.obj_DB_ArijaRadio
					.get_AllChannelsFavourited();

		if ((MyMediaEngine.obj_DB_ArijaRadio != null)
				&& (!myChannelCursor_Favourite.isClosed())) {// Go Ahead
			F_Channel_URL = new Vector<String>();
			F_Channel_Name = new Vector<String>();
			F_Channel_Genre = new Vector<String>();
			F_Channel_CT = new Vector<String>();
			F_Channel_MType = new Vector<String>();

			if (myChannelCursor_Favourite.getCount() > 0) {

				// Walks from the last row back to the first, so the list shows the cursor's rows
				// in reverse order. Column indices 0 to 4 give the order URL, name, genre, CT,
				// MType.
				if (myChannelCursor_Favourite.moveToLast()) {
					do {
						F_Channel_URL.add(myChannelCursor_Favourite.getString(0));
						F_Channel_Name.add(myChannelCursor_Favourite.getString(1));
						F_Channel_Genre.add(myChannelCursor_Favourite
								.getString(2));
						F_Channel_CT.add(myChannelCursor_Favourite.getString(3));
						F_Channel_MType.add(myChannelCursor_Favourite
								.getString(4));

					} while (myChannelCursor_Favourite.moveToPrevious());
				}

			}

		} else {
			MyDebug.i("In get_VisitedChannels", "obj_DB_Favourite == null");
		}

		my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
		my_Favourite_UI_Handler.post(Show_Favourite_List_channel_View);
	}

	public void fill_set_Favourite_channel_ListItems() {
		// A new adapter each time, so the list view picks up the freshly replaced vectors.
		setListAdapter(new EfficientAdapter(this));
	}

	private void progress_Show() {
		// The first call creates the dialog through onCreateDialog; later calls reuse the same
		// managed dialog.
		User_Favourite_Channels.this.showDialog(DIALOG_WORK_PROG_F);

	}

	private void progress_Stop() {
		try {
			// workProgress_UP_F stays null until the first showDialog call creates it. Exceptions
			// from dismiss are only logged.
			if (workProgress_UP_F != null)
				workProgress_UP_F.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}

	/*
	 * Class for adapting listitem
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The row count follows the URL vector; null gives an empty list.
			return (F_Channel_URL != null) ? F_Channel_URL.size() : 0;
		}

		public Object getItem(int position) {
			// Returns the position itself; callers work with positions into the parallel vectors.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				// Inflated with a null parent, so no parent applies the row root's layout params.
				convertView = mInflater.inflate(com.solretra.android.UKradio.lite.R.layout.list_item_channel,
						null);

				// Creates a ViewHolder and store references to the child views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView
						.findViewById(com.solretra.android.UKradio.lite.R.id.Channel);
				holder.MType_Text = (TextView) convertView
						.findViewById(com.solretra.android.UKradio.lite.R.id.MediaType);
				holder.BRate_Text = (TextView) convertView
						.findViewById(com.solretra.android.UKradio.lite.R.id.Brate_textView);
				holder.CT_Text = (TextView) convertView
						.findViewById(com.solretra.android.UKradio.lite.R.id.CT_TextView);
				holder.GENER_Text = (TextView) convertView
						.findViewById(com.solretra.android.UKradio.lite.R.id.Gener_Text);
				holder.Channel_Text.setShadowLayer(2, 4, 4,
						com.solretra.android.UKradio.lite.R.color.na_cooler);
				holder.MType_Text
						.setShadowLayer(2, 4, 4, com.solretra.android.UKradio.lite.R.color.na_cooler);
				holder.BRate_Text
						.setShadowLayer(2, 4, 4, com.solretra.android.UKradio.lite.R.color.na_cooler);
				holder.CT_Text.setShadowLayer(2, 4, 4,
						com.solretra.android.UKradio.lite.R.color.na_cooler);
				holder.GENER_Text.setShadowLayer(2, 4, 4,
						com.solretra.android.UKradio.lite.R.color.na_cooler);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			try {
				// Index failures are logged, and the recycled row keeps whatever text it had.
				holder.Channel_Text.setText(F_Channel_Name.elementAt(position));
				holder.CT_Text.setText(F_Channel_CT.elementAt(position));
				holder.MType_Text.setText(F_Channel_MType.elementAt(position));
				holder.GENER_Text.setText(F_Channel_Genre.elementAt(position));

			} catch (Exception e) {
				MyDebug.e(e);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;// Bitrate
			TextView CT_Text;// ChannelType
			TextView GENER_Text;// Genre
		}
	}

	/**
	 * Resolution runs on a new thread for each call. The order is: resolve the stored URL;
	 * otherwise ask getNextWorkingChannel for alternatives and take the first that resolves to a
	 * non-blank URL; otherwise cancel the progress dialog and show the not-working toast.
	 */
	private void start_UniversalPlayer(final int arg_pos) {
		Runnable player = new Runnable() {
			public void run() {

				MyDebug.i("Clicked On", "--POSITION--->[" + arg_pos + "]");
				MyDebug.i("Clicked On", "--Channel--->["
						+ F_Channel_Name.elementAt(arg_pos) + "]");

				my_Favourite_UI_Handler.post(Show_Progress_Bar_F);

				if ((F_Channel_URL != null)
						&& (F_Channel_URL.size() >= arg_pos)) {
					get_Url_Str = F_Channel_URL.elementAt(arg_pos);
					get_Url_Info = F_Channel_Name.elementAt(arg_pos);
					get_Url_Genre = F_Channel_Genre.elementAt(arg_pos);
				}

				if ((!get_Url_Str.equals("")) && (obj_workurl != null)) {
					working_Url = obj_workurl
							.process_GetWorkingURL(get_Url_Str);
				}

				if ((working_Url != null) && (!working_Url.trim().equals(""))) {
					my_Favourite_UI_Handler.post(start_Player_fav);
					MyDebug.i("fav", "start player");
				} else {
					String[] ChannelsFound = getNextWorkingChannel(get_Url_Str);
					if ((ChannelsFound != null) && (ChannelsFound.length > 0)) {
						for (int j = 0; j < ChannelsFound.length; j++) {
							// Skips null or empty candidates. The first candidate that resolves to
							// a non-blank URL starts the player and ends the thread through the
							// return.
							if ((ChannelsFound[j] != null)
									&& ((ChannelsFound[j] == null) || (!ChannelsFound[j]
											.equals("")))) {
								working_Url = obj_workurl
										.process_GetWorkingURL(ChannelsFound[j]);

								if ((working_Url != null)
										&& (!working_Url.trim().equals(""))) {
									my_Favourite_UI_Handler
											.post(start_Player_fav);
									MyDebug.i("fav", "start player");
									return;
								}
							}
						}

						// Reached when no candidate resolved to a usable URL.
						my_Favourite_UI_Handler
								.post(Cancel_Progress_Bar_F);
						MyDebug.i("fav", "dont start player");
						my_Favourite_UI_Handler.post(channel_notwork_F);
					} else {
						my_Favourite_UI_Handler
								.post(Cancel_Progress_Bar_F);
						MyDebug.i("fav", "dont start player");
						my_Favourite_UI_Handler.post(channel_notwork_F);
					}
				}
			}
		};
		Thread thread_Player = new Thread(player);
		thread_Player.start();
	}

	/**
	 * Returns null when there is no lookup object or the URL is null or empty, and the caller
	 * treats that like finding no alternatives.
	 */
	private String[] getNextWorkingChannel(String cur_Url) {
		String[] nextChannels = null;

		if ((obj_StwWch != null) && (cur_Url != null) && (!cur_Url.equals("")))
			nextChannels = obj_StwWch.ConnectAndGetWorkingChannels(cur_Url);

		return nextChannels;
	}

	private void display_channelNotWorkMsg_F() {
		Toast.makeText(this, com.solretra.android.UKradio.lite.R.string.Channel_NotWorking, Toast.LENGTH_LONG)
				.show();
	}

	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		// Dismisses the progress dialog shown while resolving, before handing off to the player.
		my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
		Intent intent_Player = new Intent(this.getApplication(),
				Solretra_Universal_Player.class);

		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);

		// SINGLE_TOP delivers the new URL to a player instance already at the top instead of
		// stacking another one.
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent_Player);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		start_UniversalPlayer(position);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		MyDebug.i("onCreateDialog", "Dialog Create called...!");

		switch (id) {
		case DIALOG_WORK_PROG_F:
			Resources mRes = getResources();

			// Stored in the field so progress_Stop can dismiss it. Because it is not cancelable,
			// the back key cannot close it; Cancel_Progress_Bar_F does.
			workProgress_UP_F = new ProgressDialog(this);
			workProgress_UP_F.setMessage(mRes
					.getText(com.solretra.android.UKradio.lite.R.string.work_Progress));
			workProgress_UP_F.setIndeterminate(true);
			workProgress_UP_F.setCancelable(false);

			dialog = workProgress_UP_F;
			break;
		case DIALOG_LONG_CLICK:

			// Built once and cached as a managed dialog, so the listener reads listpos_LongClicked
			// at click time instead of capturing a position.
			dialog = new AlertDialog.Builder(this).setItems(options,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog_AR,
								int which) {

							if (which == 0) {// Play

								// listpos_LongClicked comes from the last long press and stays -1
								// until the first one.
								if (listpos_LongClicked >= 0) {
									start_UniversalPlayer(listpos_LongClicked);
								}

								
							} else if (which == 1) {// Delete
								MyDebug.i("", "which[" + which + "]");
								if (listpos_LongClicked >= 0) {
									delete_Favourite_Channel(listpos_LongClicked);
								}

							} else if (which == 2) {// Open Player
								MyDebug.i("", "which[" + which + "]");
								startPlayerIfStarted();

							} else if (which == 3) {// Delete Complete List
								MyDebug.i("", "which[" + which + "]");
								// Passes the sentinel that makes delete_Favourite_Channel clear
								// every favourite.
								delete_Favourite_Channel(-12121);

							}
						}
					}).create();
			break;

		default:
			dialog = null;
			break;

		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adView != null)
			adView.destroy();

		// Closes the cursor held from the latest load.
		if ((myChannelCursor_Favourite != null)
				&& (!myChannelCursor_Favourite.isClosed())) {
			MyDebug.i("cursor close", "close fav cursor");
			myChannelCursor_Favourite.close();
		}

	}

	private AdView adView;
	private AdRequest request;

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads each time the screen comes back, so the list reflects the database at that
		// moment.
		get_FavouriteChannels_Show();
	}

	/**
	 * Written by onItemLongClick and read by the cached long-click dialog's listener.
	 */
	int listpos_LongClicked = -1;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyDebug.i("onLongClick()", "View here...arg2[" + position + "] arg3["
				+ id + "]");
		// Stored before showDialog so the dialog's listener acts on this row.
		listpos_LongClicked = position;
		showDialog(DIALOG_LONG_CLICK);
		// Returning true consumes the long press, so lifting the finger does not also play the row.
		return true;
	}
}
