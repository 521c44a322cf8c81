package com.solretra.android.universalradio;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

/**
 * Lists the unicast messages held in DataEngine_Reg_Login.User_Unicast, in the rows that
 * Display_Buntyes uses. The screen closes at once when there are none.
 */
public class Display_Unicast extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (DataEngine_Reg_Login.User_Unicast != null
				&& DataEngine_Reg_Login.User_Unicast.size() > 0) {
			setListAdapter(new ArrayAdapter<String>(this, R.layout.bunty_meg, R.id.buntyMsg,
					DataEngine_Reg_Login.User_Unicast));
			this.getListView().setSelector(R.drawable.list_item_selector);
		} else {
			finish();
		}
	}
}
