/*
 * Lets the user pick a country from a spinner and stores it as the user's country setting.
 * onResume reads the saved country from the user-config cursor of the database object shared
 * through MyMediaEngine. It then starts a background thread that parses the country list with
 * Countries_Xml_Parser. That thread posts the show-progress, hide-progress and fill-spinner
 * runnables back to the UI thread through my_UI_Handler. Save clears the ChannelEngine channels,
 * writes the chosen country to DataEngine_Reg_Login and the database, and finishes the activity;
 * cancel only finishes it.
 */
package com.solretra.android.universalradio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.countryradios.Countries_Xml_Parser;

import java.util.Vector;

public class Applicationsettings extends Activity {
	Countries_Xml_Parser country_parser = null;
	ProgressDialog workProgress_UP;
	/**
	 * Id passed to showDialog; onCreateDialog builds the progress dialog only for this id and
	 * returns null for any other.
	 */
	final int DIALOG_WORK_PROG = 12872;
	/**
	 * Created with the activity, so runnables posted from the loader thread run on the UI thread,
	 * where views and dialogs may be touched.
	 */
	Handler my_UI_Handler = new Handler();
	Vector<String> Countries = null;
	Spinner CountriesSpinner = null;
	ChannelEngine chEngne = null;
	Cursor User_Config = null;
	/**
	 * Starts empty, is filled from the saved config in onResume and from the spinner on save, and
	 * is used to preselect the spinner entry.
	 */
	String userCountry = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Initializing the Application values
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyDebug.i("Applicationsettings","onCreate()");
        setContentView(R.layout.app_settings);
        CountriesSpinner = (Spinner) findViewById(com.solretra.android.UKradio.lite.R.id.Settings_Country_Spinner);
        country_parser = new Countries_Xml_Parser();
        country_parser.set_Owner_Countries_Xml_Parser(this);
        Button saveButton = (Button) findViewById(com.solretra.android.UKradio.lite.R.id.Button_settings_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDebug.i("Applicationsettings","click on save so do operation and exit.");
				saveCurrentSettings();
				
			}
		});
        Button cancelButton = (Button) findViewById(com.solretra.android.UKradio.lite.R.id.Button_settings_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDebug.i("Applicationsettings","clicks on cancel then finish this activity.");
				Applicationsettings.this.finish();
				
			}
		});
        
        if (chEngne ==null)  
        	chEngne = ChannelEngine.getChObj();
		
    }
	@Override
    protected void onResume() {
        super.onResume();
        MyDebug.i("Applicationsettings","onResume()");
       // get the last Country selected...
       try {
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			User_Config = MyMediaEngine.obj_DB_ArijaRadio
					.get_User_Config_Details();
		}
		// The loop overwrites userCountry on every row, so with several config rows the last row's
		// column 2 wins; with no rows or no database the earlier value, initially empty, stays.
		if (User_Config != null && User_Config.getCount() > 0) {
			if (User_Config != null && User_Config.getCount() > 0
					&& User_Config.moveToFirst() == true) {
				do {
					userCountry = User_Config.getString(2);
					MyDebug.i("Country", "UserPrevious [" + userCountry + "]");
				} while (User_Config.moveToNext());
			}
		}
		// The cursor is closed once read, so it is not held open while the activity lives.
		if (User_Config != null)
			User_Config.close();
       	} catch (Exception e)
       	{
       		MyDebug.e(e);
       	}
       // Runs after the saved country is read, so setCountryDisplay can preselect it once the list
       // arrives.
       getCountriesAndDisplay();
       
	}
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		MyDebug.i("Applicationsettings","ondestroy()");
	}
	/**
	 * The channels are cleared before the country is resolved. A spinner position of -1 (nothing
	 * selected) or a position beyond the list keeps the previously loaded userCountry. If any
	 * exception occurs it is only logged, and the activity stays open.
	 */
	private void saveCurrentSettings() {
		// save the current Settings..
		if (chEngne !=null)
			chEngne.clearAllChannels();
		try {
			int sel_Country_Position = -1;
			if (CountriesSpinner != null)
				sel_Country_Position = CountriesSpinner.getSelectedItemPosition();
			// For example, position 3 in a list of 10 countries picks element 3; position 10 fails
			// the size check and leaves userCountry unchanged.
			if ((sel_Country_Position >=0)  && (Countries.size() > sel_Country_Position) ) {
				userCountry = Countries.elementAt(sel_Country_Position);
				MyDebug.i("Change", "in Country [" + userCountry + "]");
			}
			DataEngine_Reg_Login.userCounntry = userCountry;
			if (MyMediaEngine.obj_DB_ArijaRadio == null) {
				// The opened database is stored back into the shared MyMediaEngine field, so later
				// code reuses this instance.
				MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(this);
				MyMediaEngine.obj_DB_ArijaRadio = MyMediaEngine.obj_DB_ArijaRadio
						.open();
			}
			MyMediaEngine.obj_DB_ArijaRadio.update_UserConfig_Details(userCountry);
			finish();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}
	/**
	 * Parsing runs on a new thread, while each UI step is posted to my_UI_Handler so the steps run
	 * in order on the UI thread: show progress, hide progress, fill the spinner.
	 */
	private void getCountriesAndDisplay() {
		Runnable loadCountries = new Runnable() {
			@Override
			public void run() {
				my_UI_Handler.post(Show_Progress_Bar);
				// Reparses when Countries is null, or when it is empty while a parser exists; a
				// list filled on an earlier resume is reused.
				if (Countries == null || Countries.size() == 0 && country_parser != null)
					Countries = country_parser.parseCountriesAvailable();
				my_UI_Handler.post(Cancel_Progress_Bar);
				my_UI_Handler.post(populateCountries);
			}
		};
		Thread t = new Thread(loadCountries);
		t.start();
	}
	private Runnable populateCountries = new Runnable() {
		public void run() {
			setCountryDisplay();
		}
	};
	/**
	 * indexOf returns -1 when userCountry is not in the list (for example the initial empty
	 * string), so setSelection is skipped and the spinner keeps its first item.
	 */
	private void setCountryDisplay() {
		ArrayAdapter<String> adapter_Country_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Countries );
		adapter_Country_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CountriesSpinner.setAdapter(adapter_Country_Adapter);	
		 int pos = 0;
		 if (Countries != null && Countries.size() > 0)
			pos =	Countries.indexOf(userCountry);
		if (pos >=0) 
		    CountriesSpinner.setSelection(pos);	
	}

	final Runnable Show_Progress_Bar = new Runnable() {
		public void run() {
			Applicationsettings.this.progress_Show();
		}

	};

	final Runnable Cancel_Progress_Bar = new Runnable() {
		public void run() {
			Applicationsettings.this.progress_Stop();
		}
	};

	/**
	 * showDialog has the activity call onCreateDialog the first time this id is shown and reuse
	 * that dialog afterwards.
	 */
	private void progress_Show() {
		try {
			showDialog(DIALOG_WORK_PROG);
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}

	/**
	 * workProgress_UP is null until onCreateDialog has run, hence the check before dismissing.
	 */
	private void progress_Stop() {
		try {
			if (workProgress_UP != null)
				workProgress_UP.dismiss();
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}

	/**
	 * The dialog is indeterminate and not cancelable, so it stays until Cancel_Progress_Bar
	 * dismisses it through the reference kept in workProgress_UP.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		MyDebug.i("onCreateDialog", "Dialog Create called...!");
		switch (id) {

		case DIALOG_WORK_PROG: {

			Resources mRes = this.getResources();
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(mRes.getText(com.solretra.android.UKradio.lite.R.string.work_Progress));
			workProgress_UP.setIndeterminate(true);
			workProgress_UP.setCancelable(false);
			dialog = workProgress_UP;

		}

			break;

		default:
			dialog = null;
		}

		return dialog;
	}

	

}
