/*
 * Shows a list of US state names and opens the channel list for the one the user taps. onCreate
 * shows a progress dialog and starts a worker thread that fetches and parses a states XML feed,
 * caching the names on the ChannelEngine object so the download runs only while that cache is
 * null. The worker never touches views; it posts Runnables to my_UI_Handler, which fill the list
 * or show a network error on the main thread. The isActivityAlive flag is raised in onCreate and
 * onResume and cleared in onSaveInstanceState and onDestroy. It stops those posted callbacks from
 * changing the list or starting an activity once the screen is gone.
 */
package com.solretra.android.radio.uschannels;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Data_engine;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Display_Channels;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Display_States_Us extends ListActivity {
	/**
	 * Kept by onCreateDialog so the error and list callbacks can dismiss the same dialog that
	 * showDialog displayed; null until the dialog is first built.
	 */
	private ProgressDialog workProgress_UP;
	private Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels = null;
	private final int DIALOG_WORK_PROG = 1999;
	private boolean isActivityAlive = false;
	/**
	 * Obtained from ChannelEngine.getChObj(); its us_StatesList field caches the parsed names and
	 * is shared with any other code holding that object.
	 */
	ChannelEngine chEngne = null;
	/**
	 * Set to the tapped state's name and sent as the CHANNEL_URL extra, so it holds a state label
	 * rather than an address.
	 */
	String parse_url = "";

	/**
	 * Created on the main thread, so every Runnable posted to it runs there even when posted from
	 * the download thread.
	 */
	final Handler my_UI_Handler = new Handler();

	final Runnable Error_View = new Runnable() {
		public void run() {
			Error_Message();
		}
	};

	// GUI handler for creating listview
	final Runnable Show_List_View = new Runnable() {
		public void run() {
			fill_set_ListItems();
		}
	};

	// GUI handler for starting channel display
	final Runnable Start_Channel_Activity = new Runnable() {
		public void run() {
			Fill_show_channels();
		}
	};

	// GUI handler for showing progress bar
	final Runnable Show_Progress_Bar = new Runnable() {
		public void run() {
			progress_Show();
		}
	};

	// GUI handler for cancelling progress bar
	final Runnable Cancel_Progress_Bar = new Runnable() {
		public void run() {
			progress_Stop();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isActivityAlive = true;
		if (chEngne == null)
			chEngne = ChannelEngine.getChObj();
		obj_Parse_SH_Geners_Channels = new Parse_SH_Geners_Channels();

		// Posted rather than called, and queued before any post from the worker, so the dialog
		// exists by the time fill_set_ListItems or Error_Message tries to dismiss it.
		my_UI_Handler.post(Show_Progress_Bar);
		download_statexml_and_setList();
		getListView().setSelector(R.drawable.list_item_selector);
	}

	// download list of US states
	private void download_statexml_and_setList() {
		// Runs off the main thread because parse_Us_States does blocking network I/O; a null
		// result from any failure leaves the cache null, so the next visit retries the download.
		Runnable par_show = new Runnable() {
			public void run() {
				if (chEngne != null) {
					if (chEngne.us_StatesList == null)
						chEngne.us_StatesList = parse_Us_States();
				}
				if (chEngne.us_StatesList != null) {
					my_UI_Handler.post(Show_List_View);
				} else {
					my_UI_Handler.post(Error_View);
				}
			}
		};
		Thread downlist = new Thread(par_show);
		downlist.start();
	}

	// Display network error occurred
	private void Error_Message() {
		try {
			if (workProgress_UP != null)
				workProgress_UP.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}
		Toast.makeText(this, R.string.err_network, Toast.LENGTH_LONG).show();
	}

	// fill it to list view
	private void fill_set_ListItems() {
		// Posted, so the dismiss runs after this method returns; it is queued even when the
		// activity is no longer alive, so the dialog does not linger.
		my_UI_Handler.post(Cancel_Progress_Bar);
		if (isActivityAlive) {
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1,
					chEngne.us_StatesList));
			// Lets keys typed while the list has focus filter the rows shown.
			getListView().setTextFilterEnabled(true);
		}
	}

	// Call display channels
	private void Fill_show_channels() {
		if (isActivityAlive) {
			Intent channel_Intent = new Intent(this, Display_Channels.class);
			// SINGLE_TOP with CLEAR_TOP reuses a Display_Channels already on the back stack and
			// drops the activities above it, instead of stacking another copy.
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			channel_Intent.putExtra("CHANNEL_URL", parse_url);
			// Tells Display_Channels that the CHANNEL_URL value is a state name coming from this
			// screen.
			channel_Intent.putExtra("CHANNEL_IDENTITY", "States_US");
			startActivity(channel_Intent);
		}
	}

	// ///////////////////////// Progress Bar Related
	// Codes////////////////////////////
	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG);
	}

	private void progress_Stop() {
		try {
			if (workProgress_UP != null)
				workProgress_UP.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	// ///////////// List View
	// Events//////////////////////////////////////////////////////

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MyDebug.i("ClickedOn",
				"--" + getListView().getItemAtPosition(position).toString());
		// The adapter's items are the state name strings, so toString gives the label shown in the
		// row; for example, position 0 yields the first name in us_StatesList.
		get_state_Channels(getListView().getItemAtPosition(position).toString());
	}

	private void get_state_Channels(String arg_state) {
		parse_url = arg_state;
		Fill_show_channels();
	}

	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// IMP..over riding the method for creating the progress bar dialog
	protected Dialog onCreateDialog(int dialogID) {
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		// The result stays null for any id other than DIALOG_WORK_PROG,
		// while the field keeps the instance that progress_Stop and Error_Message dismiss.
		ProgressDialog dialog = null;
		switch (dialogID) {
		// work Progress
		case DIALOG_WORK_PROG:
			Resources mRes = getResources();
			this.workProgress_UP = new ProgressDialog(this);
			this.workProgress_UP.setMessage(mRes.getText(R.string.work_Progress));
			this.workProgress_UP.setIndeterminate(true);
			this.workProgress_UP.setCancelable(true);
			dialog = this.workProgress_UP;
			break;
		}
		return dialog;
	}

	// The OnDestroy method which is invoked before life cycle of the activity
	// is
	// destroyed or before the activity is finished.
	protected void onDestroy() {
		super.onDestroy();
		isActivityAlive = false;
		System.gc();
		MyDebug.i("onDestroy", "destroy  of states us");
	}

	// / The OnResume method which invokes when the activity is in the resumed
	// state
	protected void onResume() {
		super.onResume();
		isActivityAlive = true;
		MyDebug.i("OnResume", "resume of states us");
	}

	// OnSaveInstanceState() method is used to store all the information about
	// the state of the activity stack
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Cleared here so that callbacks arriving after the state is saved skip adapter changes
		// and activity starts; onResume raises it again.
		isActivityAlive = false;
	}

	/**
	 * Returns the names in feed order. It returns an empty Vector when the root holds no states
	 * element, and null when the connection, stream or parse fails or a state element has no child
	 * node.
	 */
	public Vector<String> parse_Us_States() {

		DocumentBuilder doc_builder;
		Document obj_doc;
		try {
			MyDebug.i("ch_us", " -> Getting DOM parser properties");
			doc_builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			String url_address = Data_engine.usStateXmlLink;
			java.net.URL url = new java.net.URL(url_address);
			// A link that is not HTTP makes this cast throw, and the catch below turns that into a
			// null result.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			InputStream obj_is = conn.getInputStream();
			if (obj_is == null) {
				MyDebug.i("ch_us", "Inputstream is On Both Connections null!!!");
				return null;
			}
			MyDebug.i("ch_us", " -> inputstream is not null!!!");
			obj_doc = doc_builder.parse(obj_is);
		} catch (Exception ioe) {
			MyDebug.e(ioe);
			return null;
		}
		MyDebug.i("ch_us", " -> Started getting the elements and its values....");
		Vector<String> states = new Vector<String>();
		Element feed = obj_doc.getDocumentElement();
		Node ele;
		NodeList obj_nod_list = null;
		// Searches every descendant of the root; only the first matching states element is read.
		obj_nod_list = feed.getElementsByTagName("states");
		if (obj_nod_list != null && obj_nod_list.getLength() > 0) {
                        
                        Node el = obj_nod_list.item(0);
                        try{
                            NodeList nl1 = ((Element)el).getElementsByTagName("state");
                            for (int j = 0; j < nl1.getLength(); j++) {
				if (nl1 != null && nl1.getLength() > 0) {
					ele = nl1.item(j);
					// Takes the text of the first child; for example, <state>Ohio</state> adds
					// "Ohio". An empty element has no child and throws, which is caught below.
					states.add(ele.getFirstChild().getNodeValue());
				}
			    }
			    return states;
			} catch(Exception e){
				MyDebug.e(e);
				states = null;
			}
		}
		return states;
	}
}
