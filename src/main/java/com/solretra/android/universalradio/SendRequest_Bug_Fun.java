/*
 * Lets a user pick a request type, enter a subject and description, and send them to a logging
 * server; it then thanks the user and closes, or shows an error toast. A click validates the
 * fields, builds a URL-encoded query string, shows a progress dialog and starts a background
 * thread that POSTs to the logger URL with that string appended. The thread never touches views
 * itself: it sets toast_Message and posts runnables to my_Bug_ReportHandler, which run them on the
 * main thread. isActivityAlive gates dialogs and toasts across the lifecycle, and a TextWatcher
 * caps the description length.
 */
package com.solretra.android.universalradio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendRequest_Bug_Fun extends Activity implements TextWatcher
{

	/**
	 * Upper bound on description characters, enforced in onTextChanged by reverting any edit that
	 * goes past it.
	 */
	int MSG_MAX_SIZE=310;
	
	boolean isActivityAlive = false;
	
	Button send_Req_Button = null;
	
	Spinner bug_Spinner = null;
	
	EditText bug_Subject = null;
	EditText bug_Description= null;
	
	
	/**
	 * Filled from string resources in onResume; valid_Fields indexes it with the spinner's
	 * selected item id, which for an ArrayAdapter is the position 0 to 4.
	 */
	private String[] bug_Types = new String[5];
	
	/**
	 * Set by valid_Fields on each click; description_bug is also overwritten by beforeTextChanged
	 * so the watcher can restore the text.
	 */
	private String subj_bug = "",description_bug = "",bug_type = "",args_ToSend = "";
	
	 Resources mRes;
	 

	 
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the progress dialog.
	 */
	final int DIALOG_WORK_PROG_SENDING_BUG = 1818; 
		
		//Progress dialog shown while the request is being sent
		ProgressDialog workProgress_SendBug;
	 
		
		
		 private AdView adView;
	     private AdRequest request;
	     String Request_type ="";
	     
	    	/** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	    	super.onCreate(savedInstanceState);
	    	
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	
	    	setContentView(R.layout.send_req_bug);
	    	
	    	mRes = this.getResources();
	    	
	    	// Cleared again in onSaveInstanceState and onDestroy, set again in onResume; dialogs
	    	// and toasts are skipped while false.
	    	isActivityAlive = true;
	    	
	    	// Extras are null when the starting intent carried none, and getString gives null when
	    	// the key is absent; onResume checks for both.
	    	Bundle extras_request = getIntent().getExtras();   			   						
			 
   		 	  if(extras_request!= null)
   		 	  {
   		 		MyDebug.i("SendReport","--Functionality Bundle not null so get request type value");
   				 Request_type =  extras_request.getString("Request_1");   				   				 
   		 	  }
			
	    	//Intialize Compnents....
	    	bug_Spinner = (Spinner) findViewById(R.id.Spinner_BugType);
	    	
	    	send_Req_Button = (Button) findViewById(R.id.send_bug_Button);
	    	
	    	bug_Subject = ((EditText) findViewById(R.id.Sub_EditText));
	    	bug_Description = ((EditText) findViewById(R.id.Description_EditText));
	    	
	    	// Only the description box is watched, so only it is length-capped.
	    	bug_Description.addTextChangedListener(SendRequest_Bug_Fun.this);
	    	
	    	send_Req_Button.setOnClickListener(new OnClickListener() 
	    	{
				
				@Override
				public void onClick(View v) 
				{
					if(valid_Fields())
					{
						// Each value is URL-encoded on its own, and the summary gets the bracketed
						// package version in front. For example, the description "No sound"
						// becomes "%5B" + encoded version + "%5DNo%20sound".
						args_ToSend = 	  "type="+Uri.encode(bug_type)+
										  "&subject="+Uri.encode(subj_bug)+
										  "&summary="+Uri.encode("["+DataEngine_Reg_Login.PACKAGE_VERSION+"]"+description_bug)+
										  "&devid="+Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)+
										  "&emailid="+Uri.encode(DataEngine_Reg_Login.cur_UserEmail);
						
						// The progress dialog is queued on the main thread before the worker
						// starts, and the worker later posts Cancel_Progress_Bar_sending to the
						// same handler.
						my_Bug_ReportHandler.post(Show_Progress_Bar_sending);
						
						send_Error_Message(args_ToSend);
					}
					else
					{
						// toast_Message was already set by the failed check inside valid_Fields.
						my_Bug_ReportHandler.post(show_Error);
					}
				}
			});
	    	
	    	  LinearLayout layout = (LinearLayout)findViewById(R.id.LL_AdView);
	            // Create the adView
	    		 adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);

	    		 // Add the adView to it
	    		 layout.addView(adView);

	    		 // Initiate a generic request to load it with an ad
	    		
	            request = new AdRequest();
	           
	            
	            // With the test flag on, the emulator is registered as a test device so it
	            // receives test ads.
	            if(MyMediaEngine.ad_test)
	    		{
	    			request.addTestDevice(AdRequest.TEST_EMULATOR);// Emulator
	    		}
	    		adView.loadAd(request);
	    		 
	    		
	    }

		 
	    protected void onResume() 
	    {
			super.onResume();
			isActivityAlive = true;
			
			// Labels are reloaded and a new adapter is set on each resume.
			bug_Types[0]= (String)mRes.getText(R.string.Reqtype1_str);   
			bug_Types[1]= (String)mRes.getText(R.string.Reqtype_2str);
			bug_Types[2]= (String)mRes.getText(R.string.Reqtype_3str);
			bug_Types[3]= (String)mRes.getText(R.string.Reqtype_4str);
			bug_Types[4]= (String)mRes.getText(R.string.Reqtype_5str);
			
			ArrayAdapter<String> adapter_BugType_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, bug_Types);    		
			 adapter_BugType_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 
			 bug_Spinner.setAdapter(adapter_BugType_Adapter);
			 // A "Channel" request type preselects the second entry and fills in the subject, so a
			 // validated channel request passes the nonzero-selection check.
			 if((Request_type != null )&&( Request_type.trim().equals("Channel")))
			 {
				 bug_Spinner.setSelection(1);				
				 bug_Subject.setText("Channel Request");
			 }
	    }
	    
		private void send_Error_Message(final String req_args)
		{
			// Runs off the main thread because the HTTP call blocks for up to the timeouts below;
			// every UI effect goes through my_Bug_ReportHandler.
			Runnable sendMsg = new Runnable() 
			{
				
				@Override
				public void run() 
				{
					// When logging to the site is off, the thanks toast and close are posted at
					// once, but the request below still runs whenever req_args is non-empty.
					if(!DataEngine_Reg_Login.LogMsgstoSite)
					{
						my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
						
						// toast_Message is set before the post so the posted runnable reads this
						// message.
						toast_Message = (mRes != null)?mRes.getText(R.string.report_thx):"";
						
						my_Bug_ReportHandler .post(completed_SendMsg);
					}
					
					if(!req_args.equals(""))
					{
						// The query string is appended straight to the logger URL, so the POST
						// carries its data in the URL and has no body.
						String url_ToReq = DataEngine_Reg_Login.url_Error_Msg_Logger_URL+req_args;
						
						// The 5000 ms is applied twice: as the connect timeout and as the socket
						// read timeout.
						int TIMEOUT_MILLISEC = 5000; // = 5 seconds
				 		  HttpParams my_httpParams = new BasicHttpParams();
						  HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
						  HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
						  HttpClient ErrorMsgClient = new DefaultHttpClient(my_httpParams);
						  
						  HttpPost myHttpPost =null ;
						  String responseBody = "";
						       					
							try
			        		{		 
								myHttpPost = new HttpPost(url_ToReq);
			        		    MyDebug.i("Logging content", "executing request in POST"+myHttpPost.getURI());  
			        		    
			        		    
			        		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
			        		    
			        		    // BasicResponseHandler returns the body as a String and throws for
			        		    // status codes of 300 and above, so those also end in the catch
			        		    // below.
			        		    responseBody = ErrorMsgClient.execute(myHttpPost, responseHandler);
			        		    
			        		  
			        		}            		
			        		catch(Exception e)
			        		{
			        			// On any failure responseBody stays "", which is reported as an
			        			// error below.
			        			MyDebug.e(e);   			
			        		}
							
							
							MyDebug.i("", "-------------responseBody---------------------");
							MyDebug.i("Response", "["+responseBody+"]");
							
							// A trimmed "success" body thanks and closes; any other body, or a
							// failed request, says sorry and leaves the activity open.
							if(responseBody.trim().equals("success"))
							{
								//Complete Sending
								my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
								
								toast_Message = (mRes != null)?mRes.getText(R.string.report_thx):"";
								
								my_Bug_ReportHandler .post(completed_SendMsg);
								
							}
							else
							{
								//Complete Sending
								my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
								
								toast_Message = (mRes != null)?mRes.getText(R.string.report_sorry):"";
								
								my_Bug_ReportHandler .post(show_Error);
								
							}
							
					}
				}
			};
			
			new Thread(sendMsg).start();
			
		}
		
		/**
		 * Checks run in order and the first failure sets toast_Message. Failure also clears
		 * args_ToSend.
		 */
		private boolean valid_Fields()
		{
			
			boolean isValidate = true;
			subj_bug = bug_Subject.getText().toString().trim();
			description_bug = bug_Description.getText().toString().trim();
			
			// The lookup runs before the checks, so bug_type holds the label even when validation
			// fails.
			bug_type = bug_Types[(int)bug_Spinner.getSelectedItemId()];
			
			// Subjects over 30 characters after trimming are refused before the empty check; a
			// 31-character subject fails here.
			if(subj_bug.length() > 30)
			{
				
				toast_Message = (mRes != null)?mRes.getText(R.string.report_subjmax):"";
				args_ToSend = "";
				isValidate = false;
			}
			
			else if(subj_bug.equals(""))
			{
				toast_Message = (mRes != null)?mRes.getText(R.string.report_subnonempt):"";
				args_ToSend = "";
				isValidate = false;
			}
			else if(bug_Spinner.getSelectedItemId() == 0)
			{
				toast_Message = (mRes != null)?mRes.getText(R.string.report_selrequest):"";
				args_ToSend = "";
				isValidate = false;
			}
			
			else if(description_bug.equals(""))
			{
				toast_Message = (mRes != null)?mRes.getText(R.string.report_enterdesc):"";
				args_ToSend = "";
				isValidate = false;
			}
			
			return isValidate;
		}
		
		private void error()
		{
			// A toast is skipped once the activity is no longer alive, but the message stays in
			// toast_Message.
			if(isActivityAlive)
			Toast.makeText(this, toast_Message, Toast.LENGTH_LONG).show();
		}
		
		private void Completed_MessageSending_Close()
		{
			if(isActivityAlive)
			Toast.makeText(this, toast_Message, Toast.LENGTH_LONG).show();
			
			// finish is called even when the toast was skipped, so a completed send always closes
			// the activity.
			finish();
		}
		
		@Override
		protected void onDestroy() 
		{
			super.onDestroy();
			// Releases the banner created in onCreate.
			if (adView != null) 
	        {
	              adView.destroy();
	        }
			isActivityAlive = false;
		}
		
		/**
		 * Created during field initialization on the thread that constructs the activity, so
		 * posted runnables run on the main thread.
		 */
		Handler my_Bug_ReportHandler = new Handler();
		/**
		 * Written by the worker thread and by valid_Fields, read by error and
		 * Completed_MessageSending_Close.
		 */
		CharSequence toast_Message;
		
		final Runnable Show_Progress_Bar_sending = new Runnable() 
		{
			
			@Override
			public void run() 
			{
				progress_Show_sending();
			}
		};
		
		final Runnable Cancel_Progress_Bar_sending = new Runnable() 
		{
			
			@Override
			public void run() 
			{
				progress_Stop_sending();
			}
		};
		
		private Runnable show_Error = new Runnable()
		{
			
			@Override
			public void run() 
			{
				error();
			}
		};
		
		private Runnable completed_SendMsg = new Runnable()
		{
			
			@Override
			public void run() 
			{
				Completed_MessageSending_Close();
			}
		};
		
		
		@Override
		public void afterTextChanged(Editable s) 
		{
			
			
		}
		@Override
		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) 
		{
			// Keeps the text as it was before each edit so onTextChanged can put it back.
			description_bug = s.toString();
		}


		@Override
		public void onTextChanged(CharSequence s,
				int start, int before, int count) 
		{
			// For example, with 310 characters present, pasting 5 more gives 315, so the old
			// 310-character text is restored and the cursor goes back to where the paste began.
			// The restored text is within the limit, so the watcher call that setText triggers
			// does nothing.
			if(s.length() > MSG_MAX_SIZE)
			{
				bug_Description.setText(description_bug);
				bug_Description.setSelection(start);
			}			
		}
		
		private void progress_Show_sending()
		{
			if(isActivityAlive)
			showDialog( DIALOG_WORK_PROG_SENDING_BUG);
		}
		
		
		private void progress_Stop_sending()
		{
			 // Null until onCreateDialog has built the dialog, for example when the show was
			 // skipped because the activity was not alive.
			 if(workProgress_SendBug != null) 
			{
				 workProgress_SendBug.dismiss();
			 }
		}
		
		 
			@Override
			protected Dialog onCreateDialog(int id) 
			{
				Dialog dialog = null;
				switch(id) 
				{
					case DIALOG_WORK_PROG_SENDING_BUG:
							// This local shadows the mRes field; both come from getResources.
							Resources mRes = getResources();
							workProgress_SendBug = new ProgressDialog(SendRequest_Bug_Fun.this);
							workProgress_SendBug.setMessage(mRes.getText(R.string.err_sending));
							workProgress_SendBug.setIndeterminate(true);
							// Back can close the dialog, but the worker thread keeps running and
							// still posts its result.
							workProgress_SendBug.setCancelable(true);
							dialog = workProgress_SendBug;						    
					break;
					default:
						dialog = null;
					break;
				}
				return dialog;
			}
		 
			//We're going to be dead soon :(
			@Override
			protected void onSaveInstanceState(Bundle outState) 
			{
				super.onSaveInstanceState(outState);
				// Set once state is saved, so later posted runnables skip showDialog and toasts
				// until the activity resumes.
				isActivityAlive = false;
			}

}
