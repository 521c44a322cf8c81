/*
 * Shows a list of radio channels held in ChannelEngine's parallel lists and starts a player for
 * the channel that is tapped. Loading and URL resolution run on plain background threads, which
 * hand results back through Handlers that post Runnables to the UI thread. Those Runnables set the
 * adapter, show or dismiss the progress dialog, launch the player or show a toast. A tap copies
 * the channel's URL, name and genre into fields that start_Player_Channels reads later, so these
 * fields carry state between threads. If the stored URL does not resolve, alternative URLs are
 * fetched and tried in order.
 */
package com.solretra.android.radio.espn;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Get_WorkingURL;

public class ESPNChannels extends ListActivity {
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds a dialog only for this value.
	 */
	final int DIALOG_WORK_PROG = 1291;
	/**
	 * Set in onCreateDialog and kept so progress_Stop can dismiss the same instance.
	 */
	ProgressDialog workProgress_UP;
	GetESPNChannels obj_CC = null;
	Get_WorkingURL obj_workurl_channels = null;
	ProgressBar myPro = null;
	/**
	 * Both handlers are created with the activity on the main thread, so Runnables posted to
	 * either one run on the UI thread.
	 */
	private Handler myUihandler = new Handler();
	final Handler my_UI_Handler_Channels = new Handler();
	/**
	 * Per-tap state written by the click worker thread and read by start_Player_Channels; values
	 * from an earlier tap stay until they are overwritten.
	 */
	String get_Url_Str = "";
	String get_Url_Info = "";
	String get_Url_Genre = "";
	/**
	 * Resolved stream URL; null or blank means the last resolution failed.
	 */
	String working_Url_ch = "";
	private String Radio_Name = "";
	// StationWorld objects
	StWorld_GetWorkingCh obj_StwWch = null;
	ChannelEngine chEngne = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (chEngne == null)
			chEngne = ChannelEngine.getChObj();
		obj_workurl_channels = new Get_WorkingURL();
		obj_CC = new GetESPNChannels(this);
		obj_StwWch = new StWorld_GetWorkingCh();
		Radio_Name = "Ukradio";
		// Passed to the loader as the country argument; loading is skipped when the engine already
		// holds channels.
		getChannelsAndDisplay(Radio_Name);
	}

	private void setChannellistDisplay() {
		// The adapter reads chEngne directly, so it is set only after the loader thread finishes,
		// which dispChannel ensures by posting this call afterwards.
		setListAdapter(new MyEfficientAdapter(this));
		getListView().setSelector(R.drawable.list_item_selector);
	}

	private void getChannelsAndDisplay(final String arg_Country) {
		Runnable myChP = new Runnable() {
			public void run() {
				if (obj_CC != null) {
					// Fetches only when the list is missing or empty, so reopening the screen
					// reuses channels already loaded into the engine.
					if (chEngne.Channel_Name_C == null
							|| chEngne.Channel_Name_C.size() == 0) {
						obj_CC.GetChannelsOfCountry(arg_Country);
					}
				}
				// Posted to the UI thread because setting the list adapter touches views; it runs
				// whether or not a fetch happened.
				myUihandler.post(dispChannel);
			}
		};
		Thread myth = new Thread(myChP);
		myth.start();
	}

	private Runnable dispChannel = new Runnable() {
		public void run() {
			setChannellistDisplay();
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

	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG);
	}

	private void progress_Stop() {
		try {
			// Null until the dialog has been shown once; errors from dismiss are logged, not
			// propagated.
			if (workProgress_UP != null) {
				workProgress_UP.dismiss();
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogPro = null;
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		// Any other id yields null. The managed-dialog mechanism caches the returned dialog, so
		// later showDialog calls reuse it without rebuilding it.
		switch (id) {
		case DIALOG_WORK_PROG:
			Resources mRes = getResources();
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(mRes.getText(R.string.work_Progress));
			workProgress_UP.setIndeterminate(true);
			// Not cancelable, so it stays up until Cancel_Progress_Bar runs, either from a failed
			// tap or from launchPlayer.
			workProgress_UP.setCancelable(false);
			dialogPro = workProgress_UP;
			break;
		}
		return dialogPro;
	}

	/**
	 * Adapter over chEngne's parallel Vectors. Every list is read at the same position, so each
	 * must have at least as many entries as Channel_Name_C, which alone sets the count.
	 */
	private class MyEfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyEfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return chEngne.Channel_Name_C != null ? chEngne.Channel_Name_C
					.size() : 0;
		}

		/**
		 * Items are identified only by position; getView looks up the data in chEngne.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only for a new row; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_channel_img, null);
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
				holder.ChIconImv = (ImageView) convertView
						.findViewById(R.id.IMV_ChannelImage);
				holder.Channel_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.MType_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.BRate_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.CT_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				holder.GENER_Text.setShadowLayer(2, 4, 4, R.color.na_cooler);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (chEngne.Channel_Name_C.size() >= position) {
				// Text longer than 32 characters becomes its first 31 characters plus " ...", so a
				// 40-character name shows as 35 characters, while a 32-character name shows whole.
				if (chEngne.Channel_Name_C.elementAt(position).length() > 32)
					holder.Channel_Text.setText(chEngne.Channel_Name_C
							.elementAt(position).substring(0, 31)
							+ " ...");
				else
					holder.Channel_Text.setText(chEngne.Channel_Name_C
							.elementAt(position));
				if (chEngne.Channel_CT_C.elementAt(position).length() > 32)
					holder.CT_Text.setText(chEngne.Channel_CT_C.elementAt(
							position).substring(0, 31)
							+ " ...");
				else
					holder.CT_Text.setText(chEngne.Channel_CT_C
							.elementAt(position));
				holder.MType_Text.setText(chEngne.Channel_MType_C
						.elementAt(position));
				// A blank bitrate leaves the field unchanged; any other value gets a " kbps"
				// suffix, so "128" shows as "128 kbps".
				if (!chEngne.Channel_Brate_C.elementAt(position).trim()
						.equals(""))
					holder.BRate_Text.setText(chEngne.Channel_Brate_C
							.elementAt(position) + " kbps");
				holder.GENER_Text.setText(chEngne.Channel_Genre_C
						.elementAt(position));

				// The channel name is mapped to an index in ChannelImageData, and the drawable is
				// set only when that index is in range; lookup errors are logged and the row is
				// still returned.
				if (Data_engine.ChannelImageData != null
						&& Data_engine.ChannelImageData.length > position) {
					try {
						int loc = Data_engine
								.getChannelposition(chEngne.Channel_Name_C
										.elementAt(position));

						if (Data_engine.ChannelImageData.length > loc)
							holder.ChIconImv
									.setBackgroundResource(Data_engine.ChannelImageData[loc]);
					} catch (Exception e) {
						MyDebug.e(e);
					}
				}
			} else
				MyDebug.i("Elements", "Size is 000000");
			return convertView;
		}

		class ViewHolder {
			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;
			ImageView ChIconImv;

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		start_UniversalPlayer(position);
	}

	/**
	 * Runs on a new thread because resolving a stream URL may block; UI changes go through the
	 * handlers.
	 */
	private void start_UniversalPlayer(final int arg_pos) {
		Runnable player_ch = new Runnable() {
			public void run() {
				MyDebug.i("Clicked On", "--POSITION--->[" + arg_pos + "]");
				MyDebug.i("Clicked On",
						"--Channel--->["
								+ chEngne.Channel_Name_C.elementAt(arg_pos)
								+ "]");
				my_UI_Handler_Channels.post(Show_Progress_Bar);

				// Copies the tapped channel's URL, name and genre into the shared fields that
				// start_Player_Channels reads later.
				if (chEngne.Channel_URL_C != null
						&& chEngne.Channel_URL_C.size() >= arg_pos) {
					get_Url_Str = chEngne.Channel_URL_C.elementAt(arg_pos);
					get_Url_Info = chEngne.Channel_Name_C.elementAt(arg_pos);
					get_Url_Genre = chEngne.Channel_Genre_C.elementAt(arg_pos);
				}
				// An empty stored URL skips resolution and leaves working_Url_ch as it was.
				if (!get_Url_Str.equals("")) {
					if (obj_workurl_channels != null)
						working_Url_ch = obj_workurl_channels
								.process_GetWorkingURL(get_Url_Str);
				}
				if (working_Url_ch != null
						&& !working_Url_ch.trim().equals("")) {
					my_UI_Handler_Channels.post(start_Player_Channels);
					MyDebug.i("Start ", "Universal player");
				} else {
					// My last try here to play the stream..
					String[] ChannelsFound = getNextWorkingChannel(get_Url_Str);
					// Fallback: alternative URLs derived from the failed one are tried in order.
					if (ChannelsFound != null && ChannelsFound.length > 0) {
						for (int j = 0; j < ChannelsFound.length; j++) {
							// Skips null and empty entries.
							if (!(ChannelsFound[j] == null | (ChannelsFound[j] != null && ChannelsFound[j]
									.equals("")))) {
								working_Url_ch = obj_workurl_channels
										.process_GetWorkingURL(ChannelsFound[j]);
								if (working_Url_ch != null
										&& !working_Url_ch.trim().equals("")) {
									myUihandler.post(start_Player_Channels);
									MyDebug.i("Start ", "Universal player");
									// Returns at the first alternative that resolves, so later
									// entries are never tried.
									return;
								}
							}
						}
						// Every alternative failed, so the progress dialog is dismissed and the
						// not-working toast is shown.
						my_UI_Handler_Channels.post(Cancel_Progress_Bar);
						MyDebug.i("dont start", "dont start player");
						my_UI_Handler_Channels.post(channel_notwork_Ch);
						return;
					}
					// Reached when no alternatives came back at all, with the same outcome as when
					// all of them fail.
					my_UI_Handler_Channels.post(Cancel_Progress_Bar);
					MyDebug.i("dont start", "dont start player");
					my_UI_Handler_Channels.post(channel_notwork_Ch);
				}

			}
		};
		Thread pch = new Thread(player_ch);
		pch.start();
	}

	final Runnable channel_notwork_Ch = new Runnable() {
		public void run() {
			display_channelNotWorkMsg_Ch();
		}
	};

	/**
	 * Called through channel_notwork_Ch, which is posted to the UI thread where the Toast is
	 * shown.
	 */
	private void display_channelNotWorkMsg_Ch() {
		Toast.makeText(this, R.string.Channel_NotWorking, Toast.LENGTH_LONG)
				.show();
	}

	final Runnable start_Player_Channels = new Runnable() {
		public void run() {
			// Reads the shared fields when this Runnable runs on the UI thread, not when it was
			// posted.
			launchPlayer(working_Url_ch, get_Url_Genre, get_Url_Info);
		}
	};

	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		Intent intent_Player = new Intent(getApplication(),
				Solretra_Universal_Player.class);
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		// SINGLE_TOP reuses a player already at the top of the task instead of stacking a second
		// one.
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The dismissal is posted, so it runs on the UI thread after this method returns.
		my_UI_Handler_Channels.post(Cancel_Progress_Bar);
		startActivity(intent_Player);
	}

	// Station world call functions
	private String[] getNextWorkingChannel(String cur_Url) {
		// Returns null when the helper is missing or the URL is null or empty; the caller treats
		// null like an empty result.
		String[] UrlStrings = null;
		if (obj_StwWch != null) {
			if (cur_Url != null && !cur_Url.equals("")) {
				UrlStrings = obj_StwWch.ConnectAndGetWorkingChannels(cur_Url);
			}
		}
		return UrlStrings;
	}
}
