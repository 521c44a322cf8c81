/*
 * Shows a full-screen WebView that loads either a URL or inline HTML passed in the launching
 * intent. Links to .mp3, .m3u or .pls resources go to the app's player instead of the browser.
 * onCreate reads the intent extras, and onResume configures the WebView, installs the clients and
 * the script bridge, and loads the content. The page client opens an indeterminate progress dialog
 * when it is first built and closes it when a page finishes or a 10-second timer thread runs out;
 * both sides use m_prgisShowing, mProgressDialog and threadToKill. A clicked media link is
 * resolved on a worker thread, and the results come back through Handlers, which show the player,
 * close the dialog or show an error toast.
 */
package com.solretra.android.universalradio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;

public class WebPageViewer extends Activity {
	private WebView mWebView;
	private Handler mHandler = new Handler();
	MyWebClient webClient = null;
	/**
	 * Holds the 10-second timeout thread started by MyWebClient; stopThread interrupts it so that
	 * it never calls dismissDialog.
	 */
	Thread threadToKill = null;
	ProgressDialog mProgressDialog = null;
	/**
	 * Set by showProgressBar and cleared by dismissDialog, so a finished page only tries to close
	 * a dialog that was opened.
	 */
	boolean m_prgisShowing = false;
	/**
	 * Either this or HtmlData may be empty; onResume loads the URL when it is non-empty and falls
	 * back to HtmlData otherwise.
	 */
	String UrlToLoad = "";
	String HtmlData = "";
	WebSettings webSettings = null;
	LinearLayout hdr_browser = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before setContentView, or Android throws when content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.webview_layout);
		// The header is only shown when the tabs are at the bottom
		hdr_browser = (LinearLayout) findViewById(R.id.browser_HeaderLayout);
		if (!Radio_Tabs_View.Tabs_bottom) {
			hdr_browser.setVisibility(View.GONE);
		}
		MyDebug.i("WebPageViewer", "onCreate()");
		// With no extras both fields stay "". Bundle.getString returns null for an absent key,
		// which is why onResume checks for null as well as empty.
		Bundle myExt = getIntent().getExtras();
		if (myExt != null) {
			UrlToLoad = myExt.getString("WEB_LOAD_URL");
			HtmlData = myExt.getString("WEB_LOAD_DATA");
		}
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so each time the activity returns to the front it reloads
		// UrlToLoad or HtmlData and drops the page the user had moved to.
		mWebView = (WebView) findViewById(R.id.webview);
		webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setPluginsEnabled(true);

		// The client is kept across resumes, so its constructor runs once per activity instance
		// and opens the progress dialog and timeout only on the first resume.
		if (webClient == null) {
			webClient = new MyWebClient();
		}

		mWebView.setWebViewClient(webClient);

		mWebView.setWebChromeClient(new MyWebChromeClient());

		// The bridge is added only where it exposes no more than its @JavascriptInterface
		// methods (API 17 and up, for an app that targets 17 and up); elsewhere a page's
		// script could reach any Java method through it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Page script reaches the bridge as SolretraWebViewer.clickOnAndroid().
			mWebView.addJavascriptInterface(new SolretraScriptInterface(),
					"SolretraWebViewer");
		}

		// A URL takes precedence over inline HTML data
		if (UrlToLoad != null && !UrlToLoad.equals("")) {
			mWebView.loadUrl(UrlToLoad);
		} else if (HtmlData != null && !HtmlData.equals("")) {
			mWebView.loadData(HtmlData, "text/html", "utf-8");
			MyDebug.i("WebData", "Load webpage data [" + HtmlData + "]");
		}
	}

	/**
	 * For back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history. Only when there is no page to go back to
		// does the key reach Activity's default handling, which closes the activity.
		boolean consumedprev = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
				&& (mWebView.canGoBack() == true)) {
			mWebView.goBack();
			consumedprev = true;
		} else {
			consumedprev = super.onKeyDown(keyCode, event);

		}
		return consumedprev;
	}

	/**
	 * Dialog id 1000 is built by onCreateDialog the first time and then reused by the Activity's
	 * managed-dialog mechanism.
	 */
	public void showProgressBar() {
		try {
			m_prgisShowing = true;
			showDialog(1000);
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * This is called on the main thread through hideProg and also directly from the timeout
	 * thread. The flag is cleared even when no dialog object exists.
	 */
	public void dismissDialog() {
		try {
			if (m_prgisShowing == true) {
				if ((mProgressDialog != null)) {
					MyDebug.i("WebView", "close dialogue...");
					mProgressDialog.dismiss();

				}
			}
			m_prgisShowing = false;
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	public void stopThread() {
		if (threadToKill != null) {
			threadToKill.interrupt();
			threadToKill = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1000:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Loading ...");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			MyDebug.i("WebView", "show dialogue");
			dialog = mProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the URL is written here; onCreate reads its values from the intent extras, not from
		// the saved state.
		outState.putString("WEB_LOAD_URL", UrlToLoad);
		super.onSaveInstanceState(outState);
	}

	/**
	 * showProg and hideProg are posted to Handlers so that dialog calls made from worker threads
	 * run on the Handler's thread.
	 */
	private Runnable showProg = new Runnable() {
		public void run() {

			showProgressBar();
		}
	};

	private Runnable hideProg = new Runnable() {
		public void run() {

			dismissDialog();
		}
	};

	/**
	 * Written by the worker thread in process_and_StartPlayer_Browser and read by startPlayer
	 * after it is posted.
	 */
	String url_ToPlay = "";

	private Runnable startPlayer = new Runnable() {
		public void run() {
			if (url_ToPlay != null && !url_ToPlay.equals("")) {
				Intent player = new Intent(WebPageViewer.this,
						Solretra_Universal_Player.class);
				// The resolved link is passed as a podcast file with preseek "0". Name, bitrate
				// and genre come from MyMediaEngine's static browser fields.
				player.putExtra(MyMediaEngine.URL_PLAY, url_ToPlay);
				player.putExtra("CHANNEL_NAME", "PODCAST");
				player.putExtra("CHANNEL_TYPE", "FILE");
				player.putExtra("CHANNEL_PRESEEK", "0");
				player.putExtra(MyMediaEngine.URL_INFO,
						MyMediaEngine.browser_URL_Name);
				player.putExtra(MyMediaEngine.URL_KBPS,
						MyMediaEngine.browser_URL_Brate);
				player.putExtra(MyMediaEngine.URL_GENER,
						MyMediaEngine.browser_URL_Gener);
				WebPageViewer.this.startActivity(player);
			}
		}
	};

	final Runnable mHandleErrorMsg = new Runnable() {
		@Override
		public void run() {
			MyDebug.i("Calling", " channel not working message to show....");
			showErrorMsg();
		}
	};

	// Resolves the clicked media link in the background and starts the player
	private void process_and_StartPlayer_Browser(final String arg_Clicked_url) {
		// The steps run in order: post the progress dialog, resolve the link through
		// Process_Get_Working_URL off the main thread, then post hideProg before either
		// startPlayer or the error toast, so the dialog is queued to close first.
		Runnable bRunPlayer = new Runnable() {
			@Override
			public void run() {
				mHandler.post(showProg);
				Process_Get_Working_URL my_urlproc = new Process_Get_Working_URL();
				my_urlproc.set_Url_Value(arg_Clicked_url);
				String urlwork = my_urlproc.get_Url_Working();
				if (urlwork != null && !urlwork.equals("")) {
					MyDebug.i("play", " The final url [" + urlwork + "]");
					url_ToPlay = urlwork;
					if (url_ToPlay != null && !url_ToPlay.equals("")) {
						mHandler.post(hideProg);
						mHandler.post(startPlayer);
					}
				} else {
					mHandler.post(hideProg);
					mHandler.post(mHandleErrorMsg);
				}
			}
		};
		// A new untracked thread is started for each media click, so two quick clicks resolve in
		// parallel and each may start the player.
		new Thread(bRunPlayer).start();
	}

	void showErrorMsg() {
		try {
			Toast.makeText(this, R.string.err_channel_notwork,
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			try {
				mWebView.clearHistory();
			} catch (Exception e) {
				MyDebug.e(e);
			}
		}
	}

	/**
	 * JavaScript alerts are only logged and confirmed at once, so no alert dialog appears and the
	 * page script carries on.
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			MyDebug.i("MyWebChromeClient", message);
			result.confirm();
			return true;
		}

	}

	final class MyWebClient extends WebViewClient {
		/**
		 * This Handler hides the activity's mHandler inside this class. It is bound to the thread
		 * that builds the client, which is the main thread in onResume.
		 */
		final Handler mHandler = new Handler();

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			WebPageViewer.this.setProgressBarIndeterminateVisibility(true);
		}

		/**
		 * Posts showProg from a short-lived thread, then starts a timer thread that closes the
		 * dialog after 10 seconds unless onPageFinished interrupts it first.
		 */
		MyWebClient() {

			Runnable show_Progress = new Runnable() {

				@Override
				public void run() {
					mHandler.post(showProg);

				}
			};

			new Thread(show_Progress).start();

			// Interrupts any earlier timer still recorded in threadToKill before the new one
			// records itself.
			if (threadToKill != null) {
				threadToKill.interrupt();
			}
			// Closes the progress dialog after 10 seconds if the page has not finished
			Runnable dismiss_After_Timeout = new Runnable() {
				public void run() {
					try {
						// It records itself so that stopThread can interrupt it. The interrupt
						// ends the sleep with InterruptedException, which is caught below, and
						// dismissDialog is skipped.
						threadToKill = Thread.currentThread();
						MyDebug.i("Thread sleeps ", "for 10 seconds!!!");
						Thread.sleep(10000);
						MyDebug.i("Thread slept for ", "10 seconds:(");
						dismissDialog();
					} catch (Exception e) {
						MyDebug.e(e);
					}
				}
			};

			new Thread(dismiss_After_Timeout).start();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			MyDebug.i("WebView", "page finished....");
			MyDebug.i("WebView", "dismiss dialogue");

			WebPageViewer.this.setProgressBarIndeterminateVisibility(false);
			// For example, if the page finishes after 3 seconds, hideProg closes the dialog and
			// the sleeping timer is interrupted, so no second dismissal happens at 10 seconds.
			if (m_prgisShowing == true) {

				mHandler.post(hideProg);
				stopThread();

			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			MyDebug.i("WEB_VIEW_DEMO", "URL is here :  [" + url + "]");
			boolean blnFlgPlay = false;

			// Media links are handed to the player instead of the browser
			if (url != null && (url.contains(".mp3") || url.contains(".m3u")
					|| url.contains(".pls"))) {
				blnFlgPlay = true;
				process_and_StartPlayer_Browser(url);

			}

			// Returning true cancels the WebView's own navigation; false lets the WebView load the
			// URL itself.
			if (blnFlgPlay) {
				return true;
			} else {
				return false;
			}

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}
	}

	/**
	 * WebView calls interface methods on a background thread, so clickOnAndroid posts to mHandler
	 * and touches the WebView only on the main thread, where it runs the page's wave() function.
	 */
	final class SolretraScriptInterface {
		SolretraScriptInterface() {
			MyDebug.i("Constructor",
					"SolretraJavaScriptInterface() called");
		}

		@JavascriptInterface
		public void clickOnAndroid() {
			MyDebug.i("clickOnAndroid() ", "clickOnAndroid() called");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mWebView != null) {
						mWebView.loadUrl("javascript:wave()");
					}
				}
			});
		}
	}

}
