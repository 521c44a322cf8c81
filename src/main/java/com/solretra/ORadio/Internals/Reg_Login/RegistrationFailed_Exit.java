/*
 * Screen shown after a failed registration check, displaying the pmesg text that the response
 * parser stored on DataEngine_Reg_Login. Exit finishes only this activity, and Market opens the
 * stored update url if one was given. Continue is shown only when the server's continue value is
 * "1"; it posts a task to the handler that opens Radio_Tabs_View and closes this screen.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Radio_Tabs_View;

public class RegistrationFailed_Exit extends Activity {
	// Class Variables


	Button exit_button = null ;
	Button Market_button = null ;
	Button Continue_APP_Button = null ;

	TextView regFailed = null ;

	/**
	 * Runs on the main thread, because my_Reg_Fail_Handler is created during construction of the
	 * activity and binds to that thread's looper.
	 */
	private Runnable start_Radio_continue = new Runnable() {
		public void run() {

			start_ArijaRadio();
		}
	};
	
	Handler my_Reg_Fail_Handler = new Handler() ;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.reg_fail);


		exit_button = (Button) findViewById(R.id.Button_Exit);
		Market_button = (Button) findViewById(R.id.Button_Market);
		regFailed = (TextView) findViewById(R.id.Error_Reg_Fail_TextView);

		Continue_APP_Button = (Button) findViewById(R.id.update_continue_button);

		regFailed.setText(DataEngine_Reg_Login.server_Response_DisplayMsg);
		
		// Any value other than "1" hides Continue, including an empty value or one left over from
		// an earlier reply.
		if (DataEngine_Reg_Login.server_Response_ContinueCtrl.equals("1")) {

			Continue_APP_Button.setVisibility(Button.VISIBLE);

		} else {
			Continue_APP_Button.setVisibility(Button.GONE);
		}
		
		
		
		// events to be handled............

		exit_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish_theTotalApp();
			}
		});
		
		Market_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				gotoMarket_InstallNew() ;

			}
		});
		
		Continue_APP_Button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				my_Reg_Fail_Handler.post(start_Radio_continue);
			}
		});



	}//onCreate
	
	private void start_ArijaRadio() {

		Intent Login_Activity_Intent = new Intent(RegistrationFailed_Exit.this, Radio_Tabs_View.class);
		// CLEAR_TOP: if Radio_Tabs_View is already in the task, the activities above it are
		// removed instead of stacking another copy.
		Login_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Login_Activity_Intent);

		finish();
	}

	private void finish_theTotalApp() {

		// Only this activity closes; other activities in the task and the process keep running.
		finish();

	}
	 
	private void gotoMarket_InstallNew() {

		MyDebug.i("Clicked On Market", "--Go to market......");

		// With an empty url the button does nothing; a non-empty url that no installed app handles
		// makes startActivity throw ActivityNotFoundException.
		if(!DataEngine_Reg_Login.server_Response_updateURl.equals("")){

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataEngine_Reg_Login.server_Response_updateURl)));

		}

	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	

}
