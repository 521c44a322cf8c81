/*
 * Shows the strings in the shared ChannelEngine's User_Buntyes vector as a full-screen list, one
 * row per entry. onCreate finishes the activity at once when the engine is missing or the vector
 * is missing or empty. Otherwise the inner adapter reads the vector on every count and row
 * request, so rows reflect the vector's contents at that moment.
 */
package com.solretra.android.universalradio;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.android.UKradio.lite.R;

public class Display_Buntyes extends ListActivity {

	ChannelEngine chEngne = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (chEngne == null)
			chEngne = ChannelEngine.getChObj();
		// The adapter is attached only when there is at least one message; an empty screen is
		// never shown.
		if (chEngne != null && chEngne.User_Buntyes != null
				&& chEngne.User_Buntyes.size() > 0) {
			myBuntyiesAdapter buntyAdapter = new myBuntyiesAdapter(this);
			setListAdapter(buntyAdapter);
			this.getListView().setSelector(R.drawable.list_item_selector);
		}else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private class myBuntyiesAdapter extends BaseAdapter {
		private LayoutInflater buntyInflator;

		public myBuntyiesAdapter(Context arg_context) {
			buntyInflator = LayoutInflater.from(arg_context);
		}

		/**
		 * Returns 0 when the engine or vector is missing, otherwise the vector's size, read fresh
		 * on each call.
		 */
		public int getCount() {
			int buntyCount = 0;
			if (chEngne != null && chEngne.User_Buntyes != null
					&& chEngne.User_Buntyes.size() > 0) {
				buntyCount = chEngne.User_Buntyes.size();
			}
			return buntyCount;
		}

		/**
		 * Both item and id are the row index itself, not the message text.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * A recycled convertView brings its ViewHolder in the tag, so findViewById runs only when
		 * a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = buntyInflator.inflate(R.layout.bunty_meg, null);
				holder = new ViewHolder();
				holder.Bunty_Msg = (TextView) convertView.findViewById(R.id.buntyMsg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (Display_Buntyes.this.chEngne != null
					&& Display_Buntyes.this.chEngne.User_Buntyes.size() >= position) {

				holder.Bunty_Msg
						.setText(Display_Buntyes.this.chEngne.User_Buntyes
								.elementAt(position));
			}
			return convertView;
		}

		class ViewHolder {
			TextView Bunty_Msg;

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDebug.i("onDestroy","-------Display_Buntyes------ON DESTROY------");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyDebug.i("OnResume","------- Display_Buntyes------ON RESUME------");
	}
}
