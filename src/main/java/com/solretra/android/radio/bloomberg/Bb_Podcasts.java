/*
 * Lists podcast categories and, when one is tapped, downloads and parses the matching feed on a
 * background thread, then opens the entry list screen. The worker clears the shared
 * Bb_PodcastChannelData, parses, stores the result there, and posts showPodcasts to the UI
 * handler, which starts Bb_Display_Channels. That screen reads its entries from the same holder.
 * Showing and dismissing the progress dialog are posted to the UI thread around the parse.
 */
package com.solretra.android.radio.bloomberg;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.android.UKradio.lite.R;

import java.util.Vector;

public class Bb_Podcasts extends ListActivity {
	Bb_PodcastParser obj_pParser = null;
	final int DIALOG_WORK_PROG = 1423;
	ProgressDialog workProgress_BB = null;
	/**
	 * Created on the main thread, so runnables the worker thread posts here run on the UI thread.
	 */
	Handler myUiHandler = new Handler();
	Vector<Bb_PodcastParser.PodcastData> mypodcastdata = null;
	Bb_PodcastChannelData obj_Podcastdata = null;

	private Runnable showPodcasts = new Runnable() {
		public void run() {

			launchChanneldisplay();
		}
	};

	final Runnable Show_Progress_Bar = new Runnable() {
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar = new Runnable() {
		public void run() {
			progress_Stop();
		}
	};

	/**
	 * Parallel to PodcastLinks: list position i selects name i and feed i, so both arrays must
	 * have the same length and order.
	 */
	private final String[] Podcasts = new String[] { "Economics", "Markets",
			"News", "Politics", "Views" };
	private final String[] PodcastLinks = new String[] {
		  "http://www.bloomberg.com/tvradio/podcast/cat_economics.xml",
		  "http://www.bloomberg.com/tvradio/podcast/cat_markets.xml",
		  "http://www.bloomberg.com/tvradio/podcast/cat_news.xml",
		  "http://www.bloomberg.com/tvradio/podcast/cat_politics.xml",
		  "http://www.bloomberg.com/tvradio/podcast/cat_views.xml"

	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		obj_pParser = new Bb_PodcastParser();
		// The adapter is built from Podcasts, so each click position indexes the matching entry in
		// PodcastLinks.
		setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, Podcasts));
		getListView().setTextFilterEnabled(true);
		getListView().setSelector(R.drawable.list_item_selector);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MyDebug.i("bbpodcast", "Parse [" + PodcastLinks[position]+"]");
		parseThePodcasts(position);
	}
	
	/**
	 * The download and parse run on a new thread, and only UI changes are posted back through
	 * myUiHandler.
	 */
	private void parseThePodcasts(final int pos){
		
		Runnable parse = new Runnable() {
			public void run() {
				if (obj_Podcastdata == null) {
					obj_Podcastdata = Bb_PodcastChannelData.getObjPodcastData();
				}
				myUiHandler.post(Show_Progress_Bar);
				// Empties the previous category's vector in place, so any screen still holding
				// that vector sees it empty.
				obj_Podcastdata.unPopulateData();
				mypodcastdata = obj_pParser.parsePodcast(PodcastLinks[pos]);
				myUiHandler.post(Cancel_Progress_Bar);
				// On a null result the dialog is still dismissed, but no screen opens and the
				// holder stays empty.
				if (mypodcastdata != null) {
					obj_Podcastdata.PopulateData(mypodcastdata);
					MyDebug.i("Total", "[" + mypodcastdata.size() + "]");
					myUiHandler.post(showPodcasts);
				}
			}

		};
		new Thread(parse).start();
	}

	private void launchChanneldisplay() {

		Intent chdispIntent = new Intent(this, Bb_Display_Channels.class);
		startActivity(chdispIntent);

	}

	private void progress_Show() {
		// The first showDialog for this ID calls onCreateDialog; later calls reuse the same
		// dialog.
		showDialog(DIALOG_WORK_PROG);
	}

	private void progress_Stop() {
		try {
			if (workProgress_BB != null) {
				workProgress_BB.dismiss();
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}
	
	@Override
	protected Dialog onCreateDialog(int dialogID){
		switch(dialogID){
			case DIALOG_WORK_PROG:
	        	Resources mRes = getResources();
	        	workProgress_BB = new ProgressDialog(this);
	        	workProgress_BB.setMessage(mRes.getText(R.string.work_Progress));
	        	workProgress_BB.setIndeterminate(true);
	        	workProgress_BB.setCancelable(false);
	        	return workProgress_BB;
	        default:
	        	break;
		}
		return null;
	}
}
