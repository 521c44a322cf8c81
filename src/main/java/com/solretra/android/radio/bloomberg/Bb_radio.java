/*
 * Shows a fixed list of stream names and plays the one the user taps. A tap turns the matching
 * stream address into a working URL on a background thread, while an indeterminate progress dialog
 * stays up. It then starts the shared player activity with that URL. All dialog work is posted
 * back through the UI handler, and the dialog is built lazily in onCreateDialog the first time its
 * id is shown.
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
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Get_WorkingURL;

public class Bb_radio extends ListActivity
{
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, which is the main thread; the worker thread uses it to show and hide the dialog on
	 * that thread.
	 */
	private Handler myUiHandler_bb = new Handler();
	Get_WorkingURL obj_workurl_channels = null;

	/**
	 * Id given to showDialog; onCreateDialog builds a dialog only for this id and returns null for
	 * any other.
	 */
	final int DIALOG_WORK_PROG = 1423;
	/**
	 * Stays null until onCreateDialog first runs, which is why progress_Stop checks it before
	 * dismissing.
	 */
	ProgressDialog workProgress_BB = null;
	
	public Bb_radio() 
	{
		
	}

	/**
	 * Radiolinks and StreamLinks are parallel arrays: the list shows Radiolinks, and a click at
	 * position n plays StreamLinks[n], so both must keep the same length and order.
	 */
	private final String Radiolinks[] = {
		"wbbr_sirus.asf",
		"wbbr_us.asf",
		"reflector:49876",
		"reflector:51244"			                     
	};
	
	private final String StreamLinks[] = {
		"http://media2.bloomberg.com/wbbr_sirus.asf",
		"mms://media2.bloomberg.com/wbbr_us.asf",
		"mms://a1531.l2489849876.c24898.n.lm.akamaistream.net/D/1531/24898/v0001/reflector:49876",
		"mms://a1042.l2489851244.c24898.n.lm.akamaistream.net/D/1042/24898/v0001/reflector:51244"
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        obj_workurl_channels = new Get_WorkingURL();
        
        setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, Radiolinks));
       
        getListView().setTextFilterEnabled(true);
        getListView().setSelector(R.drawable.list_item_selector);
        
     }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{	
	    super.onListItemClick(l, v, position, id);
	    
	    // The position indexes both arrays, e.g. position 1 lists "wbbr_us.asf" and plays the
	    // second StreamLinks entry.
	    MyDebug.i("Clicked on", "[" + Radiolinks[position] + "]");
	    MyDebug.i("Start with channel", "[" + StreamLinks[position] + "]");
	    start_UniversalPlayer(StreamLinks[position]);
	}
			
	private void start_UniversalPlayer(final String urlToPlay) 
	{
		// process_GetWorkingURL is called synchronously here, so running it on a separate thread
		// keeps the UI thread free while it works.
		Runnable player_ch = new Runnable()
		{
			public void run()
			{
				myUiHandler_bb.post(Show_Progress_Bar);
				
				// A null or empty URL, or a missing resolver, skips straight to cancelling the
				// dialog without launching anything.
				if(urlToPlay != null && !urlToPlay.equals("") && obj_workurl_channels != null)
				{
					working_Url_ch = obj_workurl_channels.process_GetWorkingURL(urlToPlay);
					MyDebug.i("Workingchannel", "Final Channel [" + working_Url_ch + "]");
					
					if(working_Url_ch != null && !working_Url_ch.equals(""))
					{
						launchPlayer();
					}
				 }
				// Posted on every path, so the dialog always closes; when launchPlayer ran, a
				// cancel is posted twice and both go through progress_Stop's try/catch.
				myUiHandler_bb.post(Cancel_Progress_Bar);
			}
		};
		Thread t = new Thread(player_ch);
		t.start();
	}
	
	/**
	 * Written by the worker thread just before launchPlayer reads it on that same thread.
	 */
	String working_Url_ch = "";
	public void launchPlayer()
	{
		myUiHandler_bb.post(Cancel_Progress_Bar);
		
		try
		{
			// launchPlayer runs on the worker thread, using this activity as the context for the
			// intent.
			Intent intent_Player = new Intent(this, Solretra_Universal_Player.class);
			intent_Player.putExtra(MyMediaEngine.URL_PLAY, working_Url_ch);
			intent_Player.putExtra(MyMediaEngine.URL_GENER, "Bloomberg");
			intent_Player.putExtra(MyMediaEngine.URL_INFO, "Bloomberg Radio");
			// If the player activity is already on top of the stack, the intent goes to that
			// instance instead of creating a new one.
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_Player);
		}
		catch(Exception ex)
		{
		}
	}

	final Runnable Show_Progress_Bar = new Runnable() 
	{
		public void run() 
		{
			progress_Show();
		}		 
	};
	
	final Runnable Cancel_Progress_Bar = new Runnable() 
	{
		public void run() 
		{
			progress_Stop();
		}		 
	};
	
	 private void progress_Show()
	 {
			// Only the first call for this id triggers onCreateDialog; later calls reuse the same
			// dialog, so workProgress_BB keeps pointing at the shown one.
			showDialog(DIALOG_WORK_PROG);	
	 }
	
	private void progress_Stop() 
	{
	   	try
	   	{
	   		if(workProgress_BB != null)
	   			workProgress_BB.dismiss();	
	   	}
	   	catch (Exception e) 
	   	{
	   		MyDebug.e(e);
	   	}	
   	
	}
	  
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		Dialog dialog = null;

		switch (id) 
		{
			case DIALOG_WORK_PROG:
		
				Resources mRes = getResources();
		
				workProgress_BB = new ProgressDialog(this);
				workProgress_BB.setMessage(mRes.getText(R.string.work_Progress));
				// Indeterminate and not cancelable, so the user cannot close it; only
				// progress_Stop dismisses it.
				workProgress_BB.setIndeterminate(true);
				workProgress_BB.setCancelable(false);

				dialog = workProgress_BB;
				break;
		}
		return dialog;
	}


	
}
