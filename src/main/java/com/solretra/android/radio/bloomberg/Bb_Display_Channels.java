/*
 * Shows the podcast entries held by the shared Bb_PodcastChannelData instance as a list, and
 * starts the universal player when an entry is tapped. onCreate shows a layout with a large
 * progress bar and reads the entry vector from the shared holder. It then posts
 * Show_List_channel_View to the UI handler, and fill_set_channel_ListItems hides the bar and
 * installs an EfficientAdapter. The adapter and the click handler both index the same
 * mypodcastdata vector by list position, so row i and the stream started for row i come from one
 * entry. The progress dialog is built through the activity's managed-dialog callback under
 * DIALOG_WORK_PROG.
 */
package com.solretra.android.radio.bloomberg;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;

import java.util.Vector;

public class Bb_Display_Channels extends ListActivity implements Filterable {
	
	/**
	 * Dialog ID passed to showDialog and matched in onCreateDialog to build the indeterminate
	 * progress dialog.
	 */
	final int DIALOG_WORK_PROG = 1999;
	String Working_Url;
	/**
	 * Assigned only in onCreateDialog; progress_Stop dismisses it only when it has been created.
	 */
	ProgressDialog workProgress_UP;
	
	Bb_PodcastChannelData obj_Podcastdata = null;
	/**
	 * Same object as the holder's vector, not a copy, so emptying the holder through
	 * unPopulateData also empties this list; null when the holder has no data, and the adapter
	 * then reports zero rows.
	 */
	Vector<Bb_PodcastParser.PodcastData> mypodcastdata = null;
	private Menu mMenu_Add_Channel_Fave;
	ProgressBar progressBar_lv = null;

	final Runnable Show_SelectChannel_Dialog_Channels= new Runnable() {
		public void run() {
			scroll_AndSelectChannel();
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	final Handler my_UI_Handler_Channels = new Handler();

	/**
	 * Queued rather than run directly, so the adapter is installed on a later pass of the main
	 * loop, after onCreate has returned.
	 */
	final Runnable Show_List_channel_View = new Runnable() {
		public void run() {
			fill_set_channel_ListItems();
		}
	};
	
	
	final Runnable Show_Progress_Bar = new Runnable(){
		public void run(){
			progress_Show();
		}
	};
	
	final Runnable Cancel_Progress_Bar = new Runnable(){
		public void run(){
			progress_Stop();
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.progressbar_lv);
		setProgressBarVisibility(true);
		progressBar_lv = (ProgressBar)findViewById(R.id.progress_large_lv);
		if (obj_Podcastdata == null) {
			obj_Podcastdata = Bb_PodcastChannelData.getObjPodcastData();
		}

		// Takes the data snapshot first, so the adapter queued here reads a vector that has
		// already been set.
		getPodcastDataAndDisplay();
		getListView().setSelector(R.drawable.list_item_selector);
		getListView().setTextFilterEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {
		// Keeps the menu for getMMenu_PlayList; returning true lets the menu be displayed.
		setMMenu_PlayList(myMenu);
		return true;
	}
	
	private void setMMenu_PlayList(Menu menu) {
		mMenu_Add_Channel_Fave = menu;
	}

	public Menu getMMenu_PlayList() {
		return mMenu_Add_Channel_Fave;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return true;
	}
	
	private void scroll_AndSelectChannel() {
		Toast.makeText(this, R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	private void getPodcastDataAndDisplay() {
				
		if (obj_Podcastdata != null) {
			// If the holder is null, mypodcastdata stays null and the list ends up empty rather
			// than failing.
			mypodcastdata = obj_Podcastdata.getPodcastData();
		}
		my_UI_Handler_Channels.post(Show_List_channel_View);
	}

	/**
	 * Runs from the UI handler; hides both the window progress indicator and the layout's progress
	 * bar before showing rows.
	 */
	public void fill_set_channel_ListItems() {
		setProgressBarVisibility(false);
		progressBar_lv.setVisibility(View.GONE);
		setListAdapter(new EfficientAdapter(this));
		getListView().setTextFilterEnabled(true);
	}
	
	private void progress_Show(){
		showDialog(DIALOG_WORK_PROG);
	}
	
	/**
	 * Any exception thrown by dismiss is logged and not rethrown.
	 */
	private void progress_Stop(){
		try {
			if (workProgress_UP != null) {
				workProgress_UP.dismiss();
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l,View v,int position, long id){
		super.onListItemClick(l, v, position, id);
		// The row position is used directly as the vector index, which matches because getView
		// binds row i from element i.
		String Url = mypodcastdata.elementAt(position).Link;
		startArijaPlayerNow(Url, "Podcast", "Espn Podcast");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected Dialog onCreateDialog(int dialogID){
		switch(dialogID){
		case DIALOG_WORK_PROG:
        	Resources mRes = getResources();
        	workProgress_UP = new ProgressDialog(this);
        	workProgress_UP.setMessage(mRes.getText(R.string.work_Progress));
        	workProgress_UP.setIndeterminate(true);
        	workProgress_UP.setCancelable(false);
        	return workProgress_UP;
        default:
        	break;
       }
		return null;		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Adapter that reads mypodcastdata from the enclosing activity each time the list asks for a
	 * count or a row, so it needs no copy of the data.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

		}
		/**
		 * The number of items in the list is determined by the number of
		 * podcast entries loaded.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Returns 0 when the vector is null or empty; otherwise returns the vector size.
			return ((mypodcastdata != null) && (mypodcastdata.size()>0)) ? mypodcastdata.size()
					: 0;
		}

		/**
		 * Returns the index itself; the row data is looked up by position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the index as a unique id.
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
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			// Per-row values; any null field of an entry is replaced with an empty string below.
			String Title = null;
			String SubTitle = null;
			String Mtype = null;
			String Duration = null;
			String Length = null;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.list_item_channel,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView
						.findViewById(R.id.Channel);
				holder.MType_Text = (TextView) convertView
						.findViewById(R.id.MediaType);
				holder.BRate_Text = (TextView) convertView
						.findViewById(R.id.Brate_textView);
				holder.CT_Text = (TextView) convertView
						.findViewById(R.id.CT_TextView);
				holder.GENER_Text = (TextView) convertView
						.findViewById(R.id.Gener_Text);
				
				holder.Channel_Text.setShadowLayer(2, 4, 4,R.color.na_cooler);
				holder.MType_Text.setShadowLayer(2, 4, 4,R.color.na_cooler);
				holder.BRate_Text.setShadowLayer(2, 4, 4,R.color.na_cooler);
				holder.CT_Text.setShadowLayer(2, 4, 4,R.color.na_cooler);
				holder.GENER_Text.setShadowLayer(2, 4, 4,R.color.na_cooler);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are bound only when an entry exists at this position; otherwise a recycled row
			// keeps the text it showed before.
			if (((mypodcastdata != null) && (mypodcastdata.size() >= position) && (mypodcastdata.elementAt(position) != null))) {

				// Replacing null with "" lets the length checks below run without a null test.
				Title = (mypodcastdata.elementAt(position).Title != null) ? mypodcastdata.elementAt(position).Title : "";
				
				SubTitle = (mypodcastdata.elementAt(position).SubTitle != null) ? mypodcastdata.elementAt(position).SubTitle : "";
				
				Mtype = (mypodcastdata.elementAt(position).Mtype != null) ? mypodcastdata.elementAt(position).Mtype : "";
				
				Duration = (mypodcastdata.elementAt(position).Duration != null) ? mypodcastdata.elementAt(position).Duration : "";
				
				Length = (mypodcastdata.elementAt(position).Length != null) ? mypodcastdata.elementAt(position).Length : "";
				

				// Titles of up to 24 characters are shown whole. A 30-character title shows its
				// first 23 characters plus " ...", 27 characters in all. The subtitle below uses
				// the same rule.
				if ((Title.length() > 24)) {
					holder.Channel_Text.setText(Title.substring(0, 23) + " ...");
				} else {
					holder.Channel_Text.setText(Title);
				}

				if ((SubTitle.length() > 24)) {
					holder.CT_Text.setText(SubTitle.substring(0, 23) + " ...");
				} else {
					holder.CT_Text.setText(SubTitle);
				}

				holder.MType_Text.setText(Mtype);
				// The enclosure's length attribute goes into BRate_Text, and the item's duration
				// text goes into GENER_Text.
				holder.BRate_Text.setText(Length);
				holder.GENER_Text.setText(Duration);

			}

			return convertView;
		}

		class ViewHolder {
			TextView Channel_Text;
			TextView CT_Text;
			TextView BRate_Text;
			TextView MType_Text;
			TextView GENER_Text;
		}

	}

	@Override
	public Filter getFilter() {
		return null;
		
	}
	
	/**
	 * Marks the stream type as a podcast in a static field of MyMediaEngine, then starts the
	 * player with the URL, genre and info extras. FLAG_ACTIVITY_SINGLE_TOP reuses the player
	 * instead of stacking a new one when it is already on top of the task.
	 */
	private void startArijaPlayerNow(String url, String genre,String info) {
		MyMediaEngine.Channel_Stream_Type = "PODCAST";
		Intent intent_Player = new Intent(getApplication(), Solretra_Universal_Player.class);
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO,info);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent_Player);

	}
	

}
