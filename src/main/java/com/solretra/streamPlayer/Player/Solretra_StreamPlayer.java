/*
 * Runs the full-screen player screen for a radio stream that is played by a separate playback
 * service. onStart binds to the service through MusicUtils and registers for its status
 * broadcasts, and onStop undoes both. While the screen is active, a self-rescheduling REFRESH
 * message redraws the bitrate, genre, track, state and sleep-timer views from the service and
 * starts a lyric lookup when the track changes. The screen shares the current channel's URL, name,
 * genre and database handle with other screens through static fields of MyMediaEngine and
 * DataEngine_Reg_Login. Database writes and lyric lookups run on background threads, and lyric
 * results reach the views through a UI-thread Handler. The volume seek bar works in units of seven
 * per stream volume step.
 */
package com.solretra.streamPlayer.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadata;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Radio_Tabs_View;
import com.solretra.android.universalradio.WebPageViewer;
import com.solretra.streamPlayer.lyrics.GetLyrics;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * The playback service proxy is held in mService between service connection and onStop, and most
 * display data is read from it or from MyMediaEngine statics.
 */
public class Solretra_StreamPlayer extends Activity implements MusicUtils.Defs {

	/**
	 * When true, stopping the activity (other than for a configuration change) also stops
	 * playback, and a PLAYBACK_COMPLETE broadcast finishes the screen; it is restored from saved
	 * state or the launching intent's "oneshot" extra.
	 */
	private boolean mOneShot = false;

	/**
	 * Message codes handled by mHandler: REFRESH redraws the views and re-arms itself, and QUIT
	 * shows the service start error dialog.
	 */
	private static final int REFRESH = 1;
	private static final int QUIT = 2;
	private static final int ALBUM_ART_DECODED = 4;

	// To Display Ad
	private AdView adView;
	private AdRequest request;

	/**
	 * Binder proxy to the playback service, set in osc.onServiceConnected and cleared in onStop;
	 * it is null before the asynchronous bind completes, so most callers test it first.
	 */
	private IMediaPlaybackService mService = null;

	/**
	 * Created once in onCreate and never reset, so log_To_ArijaSite_Db reports the day and time at
	 * which this activity was created.
	 */
	private Calendar obj_Calendar;
	AudioManager arija_My_AudioManager;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 in Calendar and maps to index 0
	 * "Sun", Saturday is 7 and maps to index 6 "Sat".
	 */
	private String[] day_of_week = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
			"Sat" };
	LinearLayout LL_PlayerView = null;
	LinearLayout LL_LyricView = null;
	LinearLayout LL_PowerdBySH = null;
	Animation mySimAnim_LR = null;
	Animation mySimAnim_RL = null;
	SeekBar SKB_volume = null;
	Resources mRes;
	String CurrentLyrics = "";
	TextView LyrictextView = null;
	TextView LfEdtLinkTxtView = null;
	TextView LfSLinkTextView = null;

	/**
	 * When false, onCreate hides the Twitter, Facebook and email share buttons.
	 */
	static boolean mEnableSharing = true;

	// Sharing depends on the application flavour
	static {
		// Only a branch whose flavour name matches the fixed string changes the flag; with no
		// match it keeps the true set here.
		mEnableSharing = true;
		try {
			if ("Ukradio".equals("AOR")) {
				MyDebug.i(" ** AOR", "Don't Enabling sharing feature.");
				mEnableSharing = false;
			} else if ("Ukradio".equals("UOR")) {
				MyDebug.i(" ** UOR", "Enabling sharing feature.");
				mEnableSharing = true;
			} else if ("Ukradio".equals("AORPRO")) {
				MyDebug.i(" ** APP AORPRO", "Enabling sharing feature.");
				mEnableSharing = true;
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// requesting to turn the title OFF
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// making it full screen
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.player_screen);
		arija_My_AudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// refreshNow only touches the views while this flag is true.
		isActivityAlive = true;
		mRes = getResources();
		obj_Calendar = Calendar.getInstance();
		GenreText = (TextView) findViewById(R.id.TV_Genre);
		MTypeText = (TextView) findViewById(R.id.TV_Mtype);
		PlayerStateText = (TextView) findViewById(R.id.TV_playerstate);
		ChnlNameText = (TextView) findViewById(R.id.TV_RadioReleaseName);
		Chnlbitratetext = (TextView) findViewById(R.id.TV_Bitrate);
		CurPlayTrackText = (TextView) findViewById(R.id.TV_currentSong);
		SleepTimerText = (TextView) findViewById(R.id.TV_sleeptime);

		LyrictextView = (TextView) findViewById(R.id.TextView_lyric);
		LfEdtLinkTxtView = (TextView) findViewById(R.id.TextView_editLyric);
		LfSLinkTextView = (TextView) findViewById(R.id.TextView_linktosite);

		LL_PlayerView = (LinearLayout) findViewById(R.id.LL_Image_details);
		LL_LyricView = (LinearLayout) findViewById(R.id.LL_LyricLayout);
		LL_PowerdBySH = (LinearLayout) findViewById(R.id.LL_player_shpowered);
		mySimAnim_LR = AnimationUtils.loadAnimation(this,
				R.anim.left_to_right);
		mySimAnim_RL = AnimationUtils.loadAnimation(this,
				R.anim.right_to_left);
		// Each text view gets a shadow with blur radius 2 offset 4 pixels right and down.
		GenreText.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MTypeText.setShadowLayer(2, 4, 4, R.color.na_cooler);
		PlayerStateText.setShadowLayer(2, 4, 4, R.color.na_cooler);
		ChnlNameText.setShadowLayer(2, 4, 4, R.color.na_cooler);
		Chnlbitratetext.setShadowLayer(2, 4, 4, R.color.na_cooler);
		CurPlayTrackText.setShadowLayer(2, 4, 4, R.color.na_cooler);
		SleepTimerText.setShadowLayer(2, 4, 4, R.color.na_cooler);
		LyrictextView.setShadowLayer(2, 4, 4, R.color.na_cooler);

		// The channel name comes from the shared MyMediaEngine.cur_Info set by whichever screen
		// chose the channel.
		ChnlNameText.setText(MyMediaEngine.cur_Info);
		LyrictextView.setText("");

		mPauseButton = (ImageButton) findViewById(R.id.IMG_Button_playpause);
		// Focus starts on the play/stop button so key navigation begins there.
		mPauseButton.requestFocus();
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPauseResume(false);
			}
		});
		ImageView sleepButton = (ImageView) findViewById(R.id.IMV_sleep);
		sleepButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Activity caches the dialog after the first onCreateDialog call, so later presses
				// show the same instance with its last entered time.
				showDialog(DIALOG_MY_MUSIC_SLEEP);
			}
		});
		ImageView favouriteButton = (ImageView) findViewById(R.id.IMV_fav);
		favouriteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				add_Channel_toFavourites();
			}
		});
		ImageView playlistButton = (ImageView) findViewById(R.id.IMV_Playlist);
		playlistButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				show_Channels_Display_View();
			}
		});

		TextView displayLyric = (TextView) findViewById(R.id.displayLyrics);
		displayLyric.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowLyricView();
			}
		});
		TextView displayPlayer = (TextView) findViewById(R.id.displayPlayer);
		displayPlayer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowPlayerView();
			}
		});
		ImageView channelInfoButton = (ImageView) findViewById(R.id.IMV_SolretraSiteInfo);
		channelInfoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showChannelInfo();
			}
		});

		ImageView twitterButton = (ImageView) findViewById(R.id.IMV_twitter);
		// INVISIBLE keeps the button's layout space, so the remaining buttons do not shift when
		// sharing is off.
		if (!mEnableSharing) {
			twitterButton.setVisibility(View.INVISIBLE);
		}
		twitterButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shareThePlayingChDetails(share_twitter);
			}
		});
		ImageView facebookButton = (ImageView) findViewById(R.id.IMV_facebook);
		if (!mEnableSharing) {
			facebookButton.setVisibility(View.INVISIBLE);
		}
		facebookButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shareThePlayingChDetails(share_facebook);
			}
		});
		ImageView emailButton = (ImageView) findViewById(R.id.IMV_email);
		if (!mEnableSharing) {
			emailButton.setVisibility(View.INVISIBLE);
		}
		emailButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shareThePlayingChDetails(share_email);
			}
		});

		if (arija_My_AudioManager == null) {
			arija_My_AudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		// Stores the shared metadata store in MyMediaEngine for code that reads it from there.
		MyMediaEngine.obj_myMetadata = MyMetadata.get_MetadataStoreObj();

		SKB_volume = (SeekBar) findViewById(R.id.SKB_volume);
		SKB_volume.setOnSeekBarChangeListener(myVolChngListener);
		// MaxVolume is only used as a greater-than-zero check in setRJPlayerVolume.
		if (arija_My_AudioManager != null) {
			MaxVolume = arija_My_AudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// The seek bar listener is already attached, so setting the progress here writes the
		// volume back; it round-trips to the same level, for example level 5 becomes progress 35
		// and 35 / 7 is 5 again.
		setVolumeLevel();
		// Saved state wins over the intent, so a recreated activity keeps the oneshot value it
		// had.
		if (icicle != null) {
			mOneShot = icicle.getBoolean("oneshot");
		} else {
			mOneShot = getIntent().getBooleanExtra("oneshot", false);
		}

		// Ad View here..
		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
		// Create the adView
		adView = new AdView(this, AdSize.BANNER,
				MyMediaEngine.MY_BANNER_UNIT_ID);
		// Add the ad view to your activity layout
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		request = new AdRequest();
		// With the ad_test flag set the emulator is registered as a test device so test ads are
		// served.
		if (MyMediaEngine.ad_test == true) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		}
		// Load the adView with ad
		adView.loadAd(request);
	}

	@Override
	public void onStop() {
		// Setting paused makes queueNextRefresh stop re-arming the refresh loop.
		paused = true;

		// getChangingConfigurations() is zero unless the stop is part of a configuration change
		// such as rotation, so one-shot playback survives rotation.
		if (mService != null && mOneShot && getChangingConfigurations() == 0) {
			try {
				mService.stop();
			} catch (RemoteException ex) {
			}
		}
		mHandler.removeMessages(REFRESH);
		// Paired with registerReceiver in onStart; the two must stay balanced or the second
		// unregister would throw.
		unregisterReceiver(mStatusListener);
		MusicUtils.unbindFromService(this);
		// Clearing the proxy makes later refreshes and clicks take their no-service paths until
		// the next bind.
		mService = null;
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outcicle) {
		outcicle.putBoolean("oneshot", mOneShot);
		// Stops refreshNow from drawing until onResume sets the flag again.
		isActivityAlive = false;
		super.onSaveInstanceState(outcicle);
	}

	@Override
	public void onStart() {
		super.onStart();
		paused = false;

		// Binding is asynchronous; only a failed bind request posts QUIT, while a successful one
		// continues in osc.onServiceConnected.
		if (!MusicUtils.bindToService(this, osc)) {

			mHandler.sendEmptyMessage(QUIT);
		}

		IntentFilter f = new IntentFilter();
		f.addAction(MediaPlaybackService.PLAYSTATE_CHANGED);
		f.addAction(MediaPlaybackService.META_CHANGED);
		f.addAction(MediaPlaybackService.PLAYBACK_COMPLETE);
		f.addAction(MediaPlaybackService.PLAYBACK_ERROR);
		f.addAction(MediaPlaybackService.PLAYBACK_STOPPED);
		f.addAction(MediaPlaybackService.PLAYBACK_PREPARING);
		// The receiver is registered with a copy of the filter holding the six service actions.
		registerReceiver(mStatusListener, new IntentFilter(f));
		// On a first start mService is still null here, so updateTrackInfo returns at once and the
		// refresh below only yields the default 1000 ms delay.
		updateTrackInfo();

		long next = refreshNow();
		queueNextRefresh(next);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the new one; only the oneshot
		// flag is taken from it and playback is not restarted.
		setIntent(intent);
		mOneShot = intent.getBooleanExtra("oneshot", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again here because onSaveInstanceState cleared it.
		isActivityAlive = true;
		updateTrackInfo();
		setPauseButtonImage();
		MyDebug.i("onResume", "onResume() called");
	}

	@Override
	public void onDestroy() {
		// Release the ad view
		if (adView != null) {
			adView.destroy();
		}
		// Only closes the database if this screen opened it, leaving a connection owned by another
		// screen open.
		close_Db_Connections();
		isActivityAlive = false;
		super.onDestroy();
	}

	/**
	 * Three paths: with both reconnection flags set it clears mnetNotAlive and stops, with
	 * stop_exit true it stops only if playing, and otherwise it toggles between stop and play;
	 * each path then updates the button image.
	 */
	private void doPauseResume(boolean stop_exit) {
		try {
			// This branch calls mService.stop() without a null check, so a null proxy here raises
			// a NullPointerException that the RemoteException handler does not catch.
			if (DataEngine_Reg_Login.reconnection_state == true
					&& MediaPlaybackService.mnetNotAlive == true) {
				MyDebug.i("MediaPlaybackService:::",
						"NetnotAlive" + ":" + MediaPlaybackService.mnetNotAlive);
				MediaPlaybackService.mnetNotAlive = false;
				mService.stop();
				setPauseButtonImage();
			} else {
				MyDebug.i("doPauseResume", "doPauseResume() called stopexit["
						+ stop_exit + "]");
				// stop_exit is true only from the Quit menu, which must never start playback.
				if (stop_exit == true && mService != null) {
					// Stop at exit: If it is already playing then only stop
					if (mService.isPlaying()) {
						mService.stop();
					}
					refreshNow();
					setPauseButtonImage();
				} else {
					if (mService != null) {
						if (mService.isPlaying()) {
							MyDebug.i("STOP", "Stop the player");
							mService.stop();
						} else {
							MyDebug.i("PLAY", "Play the player");
							mService.play();
						}
						refreshNow();
						setPauseButtonImage();
					} else {
						MyDebug.i("doPauseResume",
								"mService is NULL");
					}
				}
			}
		} catch (RemoteException ex) {
			MyDebug.i(Solretra_StreamPlayer.class.getSimpleName()
					+ ":::", "Exception raised::");
			ex.printStackTrace();
		}
	}

	/**
	 * Compares the requested MyMediaEngine.channel_Url with channel_Url_cur, the URL last started.
	 * Example: cur "A", requested "B" stops a playing stream, sets cur to "B", plays and records
	 * the visit; requested "A" again plays only when idle.
	 */
	private void startPlayback() {
		MyDebug.i("startPlayback()", "called");
		if (mService == null) {
			return;
		}
		try {
			// A null or blank requested URL skips all playback changes but still refreshes the
			// views below.
			if (MyMediaEngine.channel_Url != null
					&& !MyMediaEngine.channel_Url.trim().equals("")) {
				if (!MyMediaEngine.channel_Url_cur
						.equals(MyMediaEngine.channel_Url)) {
					MyDebug.i("NOT EQUAL",
							"Channels are not equal");

					if (mService.isPlaying()) {
						MyDebug.i("Playing",
								"Channels are diff & playing already so stop");
						mService.stop();
					}
					// channel_Url_cur is updated before play() so a repeated call with the same
					// URL takes the equal branch.
					MyMediaEngine.channel_Url_cur = MyMediaEngine.channel_Url;
					MyDebug.i("Not Playing",
							"Start Play with new url");
					mService.play();
					// Here we add that playing channel details to db

					add_Channel_toVisited();

				} else {
					MyDebug.i("EQUAL", "Channels are equal");
					// Same channel: start it only if it is not playing yet
					if (!mService.isPlaying()) {
						MyDebug.i("Not Playing",
								"Not Playing so start play");
						mService.play();
						add_Channel_toVisited();
					} else {
						MyDebug.i("Playing", "AlreadyPlaying");
						// queueNextRefresh drops any pending REFRESH first, so the extra refresh
						// queued here leaves only one message waiting.
						long next = refreshNow();
						queueNextRefresh(next);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including after an exception, so the views match the service state.
		updateTrackInfo();
		long next = refreshNow();
		queueNextRefresh(next);
	}

	private void setPauseButtonImage() {

		try {
			// While reconnection is pending with the network down, the stop image is shown even
			// though the service may not be playing.
			if (DataEngine_Reg_Login.reconnection_state == true
					&& MediaPlaybackService.mnetNotAlive == true) {
				mPauseButton.setImageResource(R.drawable.my_stopbutton);
			} else {
				if (mService != null && mService.isPlaying())
					mPauseButton.setImageResource(R.drawable.my_stopbutton);
				else
					mPauseButton.setImageResource(R.drawable.my_playbutton);
			}
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}

	private void queueNextRefresh(long delay) {
		// Removing pending REFRESH messages before sending keeps at most one in the queue; nothing
		// is queued while the activity is stopped.
		if (!paused) {
			Message msg = mHandler.obtainMessage(REFRESH);
			mHandler.removeMessages(REFRESH);
			mHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run there and may touch the
	 * views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				long next = refreshNow();
				queueNextRefresh(next);
				break;

			case QUIT:
				// The dialog cannot be cancelled, so the only way out is the button that finishes
				// the activity.
				new AlertDialog.Builder(Solretra_StreamPlayer.this)
						.setTitle(R.string.service_start_error_title)
						.setMessage(R.string.service_start_error_msg)
						.setPositiveButton(R.string.service_start_error_button,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).setCancelable(false).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the milliseconds until the next whole second of playback position, or 1000 when
	 * there is no service or the activity is inactive. Example: position 2350 gives 1000 - 350 =
	 * 650.
	 */
	private long refreshNow() {
		long delay = 1000;
		if (mService != null && isActivityAlive) {
			MyDebug.i("refreshNow()", "Refresh the player views now..");
			try {

				int br = mService.getChannelBitrate();
				// A non-positive bitrate leaves the previous bitrate text in place.
				if (br > 0) {
					Chnlbitratetext.setText(br + " kbps");
				}
				GenreText.setText(mService.getChannelGenre());
				MTypeText.setText(mService.getChnlMediaType());
				String track = mService.getTrackName();
				// Names over 65 characters switch to text size 10, and nothing here restores the
				// size for shorter names later.
				if (track != null && track.length() > 65) {
					CurPlayTrackText.setTextSize(10);
					CurPlayTrackText.setText(track);
				} else {
					CurPlayTrackText.setText(track);
				}
				PlayerStateText.setText(mService.getPlayerState());

				int sleepTime = mService.getRemainSleepTime();
				// The remaining sleep time is in minutes; zero or less means no timer and clears
				// the text.
				if (sleepTime > 0) {
					String sleepText = "";
					try {
						sleepText = sleepText + mRes.getText(R.string.sleeptimer_txt).toString() + " " + sleepTime + " min.";
					} catch (Exception e) {
						MyDebug.e(e);
						// Falls back to a fixed English sentence when the resource text cannot be
						// read.
						sleepText = "Player will stop in " + sleepTime + " min.";
					}
					SleepTimerText.setText(sleepText);
				} else {
					SleepTimerText.setText("");
				}
				// Fetch the lyrics when the track changes
				String song = mService.getTrackName();
				// A lookup starts when the stored name is empty or differs from the service's
				// track name. Example: "" then "Song A" stores "Song A" and fetches its lyrics;
				// later refreshes with "Song A" do nothing.
				if (current_Song != null
						&& (current_Song.equals("") || !current_Song
								.equals(song))) {
					current_Song = song;
					if (current_Song != null && !current_Song.equals("")) {
						getLyricsOfSong();
					}
				}
				// A null track name is stored as "", so the null check above keeps passing on
				// later refreshes.
				current_Song = current_Song == null ? "" : current_Song;
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
			try {
				long position;
				// mPosOverride, when non-negative, replaces the position reported by the service.
				if (mPosOverride < 0) {
					position = mService.position();
				} else {
					position = mPosOverride;
				}
				delay = 1000 - (position % 1000);

				if ((position >= 0) && (mDuration > 0)) {
					mService.isPlaying();
				}

			} catch (RemoteException ex) {
				ex.printStackTrace();
				delay = 1000;
			}

		} else {
			MyDebug.i("refreshNow()", "Activity not Alive so dont do anything.");
		}
		return delay;
	}

	private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			MyDebug.i("ServiceConnection", "ServiceConnection called");

			// Wraps the raw binder in the AIDL proxy that every other method calls.
			mService = IMediaPlaybackService.Stub.asInterface(obj);

			// During a network reconnection the service is left alone so playback is not
			// restarted.
			if (DataEngine_Reg_Login.reconnection_state == true
					&& MediaPlaybackService.mnetNotAlive == true) {
				MyDebug.i("","Network checkng so Dont start again...");
			} else {
				startPlayback();
				// Set the playbutton image based on playback state
				try {
					// Finishes the screen when the service is neither playing nor holding a path,
					// since there is nothing to show.
					if (mService.isPlaying() == true
							|| mService.getPath() != null) {
						MyDebug.i("Display View", "Playing or path not null");
						setPauseButtonImage();
					} else {
						finish();
					}
				} catch (RemoteException ex) {
				}
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
		}
	};

	/**
	 * Negative means use the service position; refreshNow reads it.
	 */
	private long mPosOverride = -1;

	/**
	 * Finishes the activity when the service has no path loaded or a remote call fails, and
	 * records the duration for refreshNow.
	 */
	private void updateTrackInfo() {
		if (mService == null) {
			return;
		}
		try {
			String path = mService.getPath();

			if (path == null) {
				MyDebug.i("", "path == null so finish()");
				finish();
				return;
			}
			long songid = mService.getAudioId();
			if (songid >= 0 || !path.toLowerCase().startsWith("http://")) {
				String artistName = mService.getArtistName();
				MyDebug.i("", "artistName["
						+ artistName + "]");
			}

			mDuration = mService.duration();
		} catch (RemoteException ex) {
			finish();
		}

	}

	/**
	 * Runs on the main thread for the six actions registered in onStart.
	 */
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyDebug.i("MediaPlayActivity",
					"onReceive() with action["
							+ action + "]");
			if (action.equals(MediaPlaybackService.META_CHANGED)) {
				// redraw the mp track info
				updateTrackInfo();
				setPauseButtonImage();
				// A 1 ms delay redraws the views almost at once after new metadata, replacing any
				// pending refresh.
				queueNextRefresh(1);
			} else if (action.equals(MediaPlaybackService.PLAYBACK_COMPLETE)) {
				// In one-shot mode the screen closes when the stream ends; otherwise only the
				// button image changes.
				if (mOneShot) {
					finish();
				} else {
					setPauseButtonImage();
				}
			} else if (action
					.equals(MediaPlaybackService.PLAYSTATE_CHANGED)
					|| action.equals(MediaPlaybackService.PLAYBACK_STOPPED)
					|| action.equals(MediaPlaybackService.PLAYBACK_ERROR)
					|| action.equals(MediaPlaybackService.PLAYBACK_PREPARING)) {
				setPauseButtonImage();
			}
		}
	};

	/**
	 * Fields read by refreshNow and the button handlers; the TextViews are filled in onCreate.
	 */
	private ImageButton mPauseButton;
	private long mDuration;
	private boolean paused;
	boolean isActivityAlive = false;
	TextView GenreText = null;
	TextView MTypeText = null;
	TextView PlayerStateText = null;
	TextView ChnlNameText = null;
	TextView Chnlbitratetext = null;
	TextView CurPlayTrackText = null;
	TextView SleepTimerText = null;

	// Add selected channel to visited database
	private void add_Channel_toVisited() {
		// Runs on a new thread so the database write and the site log stay off the UI thread;
		// podcasts are not recorded.
		Runnable addToVisited = new Runnable() {
			public void run() {
				try {
					if (!MyMediaEngine.Channel_Stream_Type
							.equals("PODCAST")) {
						String channelName = "";
						// When cur_Info is null or empty the channel is named by browser_URL_Name.
						if (MyMediaEngine.cur_Info != null
								&& !MyMediaEngine.cur_Info.equals("")) {
							channelName = MyMediaEngine.cur_Info;
						} else {
							channelName = MyMediaEngine.browser_URL_Name;
						}
						if (MyMediaEngine.obj_DB_ArijaRadio == null) {
							// Opening here marks the database as owned by the player, so
							// close_Db_Connections will later close it.
							open_DB_Connection_Pl();
						}
						if (MyMediaEngine.obj_DB_ArijaRadio != null) {
							MyMediaEngine.obj_DB_ArijaRadio
									.add_ChannelToVisitedDB(
											channelName,
											MyMediaEngine.channel_Url,
											MyMediaEngine.cur_GENER,
											MyMediaEngine.Channel_Stream_Type);
						}
						// Called after the visited write, or in its place when no database could
						// be opened.
						log_To_ArijaSite_Db();
					}
				} catch (Exception e) {
					MyDebug.e(e);
				}
			}
		};
		new Thread(addToVisited).start();
	}

	private void log_To_ArijaSite_Db() {
		// Only sends when the shared LogMsgstoSite flag is set; otherwise it only logs locally.
		if (DataEngine_Reg_Login.LogMsgstoSite == false) {
			MyDebug.i(getClass().getSimpleName(),
					"log_To_ArijaSite_Db::::"
							+ "not calling the channel logger");
		} else {
			MyDebug.i(getClass().getSimpleName(),
					"log_To_ArijaSite_Db::::"
							+ "going to call the channel logger");
			// The time string is the short weekday, a comma, and the GMT form of the creation time
			// held in obj_Calendar.
			String time = day_of_week[obj_Calendar.get(Calendar.DAY_OF_WEEK) - 1]
					+ "," + obj_Calendar.getTime().toGMTString();
			// Each entry is "Key=" followed by the value wrapped as "Label::[value]" and
			// percent-encoded with Uri.encode, so characters such as spaces, brackets and colons
			// reach MyMediaEngine.LogMessage_ToSite encoded.
			String LogString[] = {
					"UserMailId="
							+ Uri.encode("MailId::"
									+ "["
									+ DataEngine_Reg_Login.cur_UserEmail + "]"),
					"Time="
							+ Uri.encode("Time::" + "["
									+ time + "]"),
					"DevId="
							+ Uri.encode("DevId::" + "["
									+ DataEngine_Reg_Login.DEVIEC_ID + "]"),
					"ChannelName="
							+ Uri.encode("ChannelName::"
									+ "[" + MyMediaEngine.cur_Info
									+ "]"),
					"Url="
							+ Uri.encode("ChannelUrl::" + "["
									+ MyMediaEngine.channel_Url + "]"),
					"AppVersion="
							+ Uri.encode("AppVersion::"
									+ "["
									+ DataEngine_Reg_Login.PACKAGE_VERSION
									+ "]") };
			MyMediaEngine.LogMessage_ToSite(LogString);
		}
	}

	// Add the selected channel to favourites
	private void add_Channel_toFavourites() {

		// Runs on the UI thread; podcasts are never added, and the toast appears only when a
		// database connection is available.
		if (!MyMediaEngine.Channel_Stream_Type
				.equals("PODCAST")) {
			String cur_Info;
			if (MyMediaEngine.cur_Info != null
					&& !MyMediaEngine.cur_Info.equals("")) {
				cur_Info = MyMediaEngine.cur_Info;
			} else {
				cur_Info = MyMediaEngine.browser_URL_Name;
			}
			if (MyMediaEngine.obj_DB_ArijaRadio == null) {
				open_DB_Connection_Pl();
			}
			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyMediaEngine.obj_DB_ArijaRadio
						.add_ChannelToFavourite(cur_Info,
								MyMediaEngine.channel_Url,
								MyMediaEngine.cur_GENER,
								MyMediaEngine.Channel_Stream_Type);
				Toast.makeText(
						Solretra_StreamPlayer.this,
						"..: Channel :" + cur_Info + " Favourited :..",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sets db_Opened_By_Player before creating the connection so close_Db_Connections knows the
	 * player owns it; an existing connection is reused untouched.
	 */
	private void open_DB_Connection_Pl() {
		try {
			if (MyMediaEngine.obj_DB_ArijaRadio == null) {
				MyMediaEngine.db_Opened_By_Player = true;
				MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(
						Solretra_StreamPlayer.this);
				MyMediaEngine.obj_DB_ArijaRadio.open();
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	private void show_Channels_Display_View() {
		// Clears the shared FinishApp flag before leaving for the channel list.
		DataEngine_Reg_Login.FinishApp = false;
		// release the db connection if exists
		close_Db_Connections();
		// go to the channel list and finish this activity
		Intent intent_Channel_Display_Tab = new Intent(
				Solretra_StreamPlayer.this, Radio_Tabs_View.class);

		// CLEAR_TOP with SINGLE_TOP returns to an existing channel list instance and removes
		// activities above it instead of stacking a new one.
		intent_Channel_Display_Tab.addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_Channel_Display_Tab);

		// This activity finishes after starting the list, so returning to the player requires
		// starting it again.
		finish();
	}

	// Close the db connection if it was opened by the player
	private void close_Db_Connections() {
		try {
			// Only a connection opened by the player is closed; one opened elsewhere is left for
			// its owner.
			if (MyMediaEngine.obj_DB_ArijaRadio != null
					&& MyMediaEngine.db_Opened_By_Player == true) {
				MyMediaEngine.db_Opened_By_Player = false;
				MyDebug.i("Player", "close db");
				MyMediaEngine.obj_DB_ArijaRadio.close();
				MyMediaEngine.obj_DB_ArijaRadio = null;
				MyMediaEngine.db_Opened_By_Player = false;
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * A non-blank site URL is opened through ACTION_VIEW; otherwise a small HTML page built from
	 * the current channel's name, genre, bitrate and stream type is shown in WebPageViewer.
	 */
	private void showChannelInfo() {
		// Channel site info display here...
		String ChSiteUrl = MyMediaEngine.cur_Channel_SITEINFOURL;
		if (ChSiteUrl != null) {

			ChSiteUrl = ChSiteUrl.trim();
		} else {
			ChSiteUrl = "";

		}
		MyDebug.i("SiteUrl","URL [" + ChSiteUrl + "]");
		if (ChSiteUrl.equals("")) {

			String bitrate = "";
			// Showing the currently playing channel details
			if (MyMediaEngine.cur_KBPS != null) {
				// A null bitrate leaves the empty string, so the page shows only " Kbps".
				bitrate = MyMediaEngine.cur_KBPS.trim();
			}
			String htmlData = "<html><head><title>"
					+ "<b>"
					+ MyMediaEngine.cur_Info
					+ "</b>"
					+ "</title></head><body>"
					+ "<br /><br /><center>"
					+ "Playing"
					+ " "
					+ "<b>"
					+ MyMediaEngine.cur_Info
					+ "</b>"
					+ "<br />"
					+ "Genre   :"
					+ MyMediaEngine.cur_GENER
					+ "<br />"
					+ "Bitrate :"
					+ bitrate
					+ " Kbps"
					+ "<br />"
					+ "Stream  :"
					+ MyMediaEngine.Channel_Stream_Type
					+ ""
					+ "<br /></center></body></html>";
			startWebPageofLink(null, htmlData);

		} else {
			startWebPageofLink(ChSiteUrl, null);
		}
	}

	/**
	 * Shows a cancelable alert with the given message whose Ok button only dismisses it.
	 */
	void showSdcardIssueAlert(CharSequence message) {

		new AlertDialog.Builder(Solretra_StreamPlayer.this)
		.setTitle(getResources().getText(R.string.sdcardAlert))
		.setMessage(message)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
			}
		}).setCancelable(true).show();
	}

	/**
	 * A non-empty link wins over htmlData; with neither, nothing starts. Exceptions, such as no
	 * activity able to open the link, are logged instead of thrown.
	 */
	void startWebPageofLink(String argLink, String htmlData) {
		try {
			if (argLink != null && !argLink.equals("")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(argLink.trim())));
			} else if (htmlData != null) {
				Intent viewerIntent = new Intent(this, WebPageViewer.class);
				// WebPageViewer reads the page from the "WEB_LOAD_DATA" extra.
				viewerIntent.putExtra("WEB_LOAD_DATA", htmlData);
				startActivity(viewerIntent);
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * Swaps the player panel for the lyric panel, sliding the lyric panel in from right to left.
	 */
	private void ShowLyricView() {
		try {
			if (LL_PlayerView != null) {
				LL_PlayerView.setVisibility(View.GONE);
			}
			if (LL_LyricView != null) {
				LL_LyricView.setVisibility(View.VISIBLE);
				LL_LyricView.startAnimation(mySimAnim_RL);
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * Swaps back to the player panel with the left-to-right animation.
	 */
	private void ShowPlayerView() {
		try {
			if (LL_LyricView != null) {
				LL_LyricView.setVisibility(View.GONE);
			}
			if (LL_PlayerView != null) {
				LL_PlayerView.setVisibility(View.VISIBLE);
				LL_PlayerView.startAnimation(mySimAnim_LR);
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * VolumeNow holds the stream volume read by setVolumeLevel or the last seek bar progress;
	 * MaxVolume is the stream maximum from onCreate.
	 */
	int VolumeNow = 0;
	int MaxVolume = 0;

	/**
	 * fromUser is ignored, so programmatic setProgress calls also set the stream volume.
	 */
	SeekBar.OnSeekBarChangeListener myVolChngListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			VolumeNow = progress;
			setRJPlayerVolume(VolumeNow);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Maps seek bar progress to a stream volume step by dividing by 7 and truncating. Example:
	 * progress 20 gives 2, progress 6 gives 0, and zero or negative progress gives 0.
	 */
	private void setRJPlayerVolume(int arglevel) {
		try {
			int volumelevel = 0;

			if (arglevel > 0 && MaxVolume > 0) {
				// map the seek bar progress to the stream volume level
				volumelevel = (int) (arglevel / 7.0);
			}
			if (arija_My_AudioManager != null) {
				// FLAG_PLAY_SOUND makes the system play its feedback tone at the new volume.
				arija_My_AudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, volumelevel,
						AudioManager.FLAG_PLAY_SOUND);
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}

	/**
	 * The reverse mapping of setRJPlayerVolume: stream level 3 sets progress 21.
	 */
	private void setVolumeLevel() {
		try {
			if (arija_My_AudioManager != null) {
				VolumeNow = arija_My_AudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				int curlevel = VolumeNow * 7;
				SKB_volume.setProgress(curlevel);
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The super call runs first for every key, and this method then reports the key as not
		// handled by returning false.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			changeVolume(false);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			changeVolume(true);
		}

		return false;
	}

	/**
	 * Steps the stream volume by one through the seek bar scale, then syncs the bar. Example:
	 * level 4 up gives (4 + 1) * 7 = 35, which maps back to 5; level 0 down gives -7, which maps
	 * to 0.
	 */
	private void changeVolume(boolean up) {
		try {
			if (arija_My_AudioManager != null) {
				int level = arija_My_AudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				if (up) {
					setRJPlayerVolume((level + 1) * 7);
				} else {
					setRJPlayerVolume((level - 1) * 7);
				}
				setVolumeLevel();
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	/**
	 * Passes the timer length in minutes to the service; the dialog's Cancel all button passes -1.
	 */
	private void startStopSleepTimer(int cur_time) {
		try {
			if (mService != null) {
				mService.setSleepTime(cur_time);
			}

		} catch (Exception e) {
			MyDebug.e(e);
		}

	}

	/**
	 * Dialog id for the sleep timer, and its limits of 1 to 180 minutes in steps of 5.
	 */
	final int DIALOG_MY_MUSIC_SLEEP = 1323;
	final int MaxSleepTimelimit = 180;
	final int MinSleepTimelimit = 1;
	final int IncrementTime = 5;

	/**
	 * Share type codes for shareThePlayingChDetails; they must stay distinct for its switch.
	 */
	private final int share_twitter = 1122;
	private final int share_facebook = 2211;
	private final int share_email = 1212;

	/**
	 * Share endpoints; the encoded share text or Facebook parameters are appended to them as-is.
	 */
	final String TwitterUrl = "http://twitter.com/home?status=";
	final String FacebookUrl = "http://www.facebook.com/sharer.php?u=";

	/**
	 * shareType must be share_twitter, share_facebook or share_email; any other value does nothing.
	 */
	private void shareThePlayingChDetails(int shareType) {
		String shareText = "" + "Listening to " + MyMediaEngine.cur_Info
				+ "] in Android AOR player and link is "
				+ MyMediaEngine.channel_Url + " here.";
		// The channel URL becomes the sharer's u value and the encoded title follows as a separate
		// t parameter.
		String facebookShareText = Uri.encode(MyMediaEngine.channel_Url) + "&t="
				+ Uri.encode("Listening to " + MyMediaEngine.cur_Info
						+ "] in Android AOR player");

		switch (shareType) {
		case share_twitter:
			String Twurl = TwitterUrl + Uri.encode(shareText);
			MyDebug.i("Share","[" + Twurl + "]");
			startWebPageofLink(Twurl, null);
			MyDebug.i("Sharing","via twitter");
			break;
		case share_facebook:

			String Fburl = FacebookUrl + facebookShareText;
			MyDebug.i("Share","[" + Fburl + "]");
			startWebPageofLink(Fburl, null);
			MyDebug.i("Sharing","via facebook");
			break;
		case share_email:
			// Opens the system chooser for any app accepting ACTION_SEND with a subject and the
			// share text.
			Intent share_via_mail = new Intent(Intent.ACTION_SEND);
			share_via_mail.setType("plain/text");
			share_via_mail.putExtra(Intent.EXTRA_SUBJECT,
			"Listening on AOR Player.");
			share_via_mail.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(share_via_mail,
			"Share via mail ..."));
			MyDebug.i("Sharing","via email");
			break;
		default:
			MyDebug.i("Sharing","Default nothing to do ...");
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_MY_MUSIC_SLEEP:

			// Sleep timer dialog with a custom layout
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.sleep_timedialog, null);
			ImageView inc = (ImageView) textEntryView
					.findViewById(R.id.IMV_plus);
			ImageView dec = (ImageView) textEntryView
					.findViewById(R.id.IMV_minus);
			final EditText timeE = (EditText) textEntryView
					.findViewById(R.id.EditText_sleeptime);
			timeE.setText("1");

			// Plus button. Examples: 1 becomes 6, 178 is capped at 180, 180 or 0 jump to 180, and
			// non-numeric text resets to 1.
			inc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						String time = timeE.getText().toString().trim();
						int cur_time = Integer.parseInt(time);
						if (cur_time < MaxSleepTimelimit
								&& cur_time >= MinSleepTimelimit) {
							if ((cur_time + IncrementTime) <= MaxSleepTimelimit) {
								timeE.setText("" + (cur_time += IncrementTime));
							} else {
								timeE.setText("" + MaxSleepTimelimit);
							}
						} else {
							timeE.setText("" + MaxSleepTimelimit);
						}
					} catch (Exception e) {
						timeE.setText("" + MinSleepTimelimit);
					}

				}
			});
			// Minus button. Examples: 6 becomes 1, 3 is raised to 1, and 0, 200 or non-numeric
			// text reset to 1.
			dec.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						String time = timeE.getText().toString().trim();
						int cur_time = Integer.parseInt(time);
						if (cur_time > MinSleepTimelimit
								&& cur_time <= MaxSleepTimelimit) {
							if ((cur_time - IncrementTime) >= MinSleepTimelimit) {
								timeE.setText("" + (cur_time -= IncrementTime));
							} else {
								timeE.setText("" + MinSleepTimelimit);
							}
						} else {
							timeE.setText("" + MinSleepTimelimit);
						}
					} catch (Exception e) {
						timeE.setText("" + MinSleepTimelimit);
					}
				}
			});
			dialog = new AlertDialog.Builder(Solretra_StreamPlayer.this)
					.setTitle(mRes.getText(R.string.sleeptimesetup_str))
					.setView(textEntryView)
					.setIcon(R.drawable.my_sleep_button)
					.setPositiveButton(mRes.getText(R.string.sleep_str),
							new DialogInterface.OnClickListener() {
						// Starts the timer only for 1 to 180 minutes; otherwise it shows a toast
						// and resets the field to 1, and the dialog is dismissed either way.
						public void onClick(DialogInterface dialog,
								int whichButton) {
							try {
								int cur_time = Integer.parseInt(timeE
										.getText().toString().trim());
								if (cur_time >= MinSleepTimelimit
										&& cur_time <= MaxSleepTimelimit) {
									MyDebug.i("Going to",
											"Sleep timer setup of min ["
											+ cur_time + "]");
									startStopSleepTimer(cur_time);
								} else {
									Toast.makeText(
											Solretra_StreamPlayer.this,
											"Enter valid time between (1-180) ",
											Toast.LENGTH_SHORT)
											.show();
									timeE.setText("1");
								}
							} catch (Exception e) {
								Toast.makeText(
										Solretra_StreamPlayer.this,
										"Enter valid time between (1-180) ",
										Toast.LENGTH_SHORT).show();
								timeE.setText("1");
							}

						}
					})
							.setNegativeButton(
									mRes.getText(R.string.cancelall_str),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											MyDebug.i("Cancel all",
													"Sleep timer now.....");
											startStopSleepTimer(-1);
										}
									}).create();
			break;
		}
		return dialog;
	}

	// / LYRIC CODING STARTED HERE

	private void getLyricsOfSong() {
		// Runs on a new thread and tries each configured lyric server in order until one returns
		// text, then posts shLyrc or shNoLyric to the UI thread.
		Runnable lyricLookup = new Runnable() {
			public void run() {
				try {
					MyDebug.i("Player",
							"get lyrics of [" + current_Song + "]");
					lyric = null;

					if (DataEngine_Reg_Login.lyricServerlst != null
							&& DataEngine_Reg_Login.lyricServerlst.size() > 0) {
						int j = 0;
						// each lyric server has four entries: name, location,
						// edit and siteurl
						for (j = 0; j < DataEngine_Reg_Login.lyricServerlst
								.size() / 4; j++) {
							LySerName = (DataEngine_Reg_Login.lyricServerlst
									.containsKey("name_" + j)) ? DataEngine_Reg_Login.lyricServerlst
											.get("name_" + j) : "";
							LySerLinkApi = (DataEngine_Reg_Login.lyricServerlst
									.containsKey("location_" + j)) ? DataEngine_Reg_Login.lyricServerlst
											.get("location_" + j) : "";
							LySerEditUrl = (DataEngine_Reg_Login.lyricServerlst
									.containsKey("edit_" + j)) ? DataEngine_Reg_Login.lyricServerlst
											.get("edit_" + j) : "";
							LySerSiteUrl = (DataEngine_Reg_Login.lyricServerlst
									.containsKey("siteurl_" + j)) ? DataEngine_Reg_Login.lyricServerlst
											.get("siteurl_" + j) : "";
							MyDebug.i("Player", "LySerLinkApi [" + LySerLinkApi + "]");
							// A server without a location is skipped, and Lyric_Dtls still holds
							// whatever the previous step left in it.
							if (LySerLinkApi != null && !LySerLinkApi.equals("")) {
								GetLyrics obj_lyrics = new GetLyrics();
								Lyric_Dtls = obj_lyrics.getLyricOfSong(LySerLinkApi, current_Song);
							}
							if (Lyric_Dtls != null && Lyric_Dtls.size() > 0) {
								// Each present field is wrapped in newlines: artist "X" and title
								// "Y" give "\nX\n\nY\n".
								lyric = "";
								lyric += (Lyric_Dtls.containsKey("artist")) ? "\n" + Lyric_Dtls.get("artist") + "\n" : "";
								lyric += (Lyric_Dtls.containsKey("title")) ? "\n" + Lyric_Dtls.get("title") + "\n" : "";
								lyric += (Lyric_Dtls.containsKey("album")) ? "\n" + Lyric_Dtls.get("album") + "\n" : "";
								lyric += (Lyric_Dtls.containsKey("lyrics")) ? "\n" + Lyric_Dtls.get("lyrics") + "\n" : "";

								if (lyric != null && !lyric.equals("")) {
									myUiHandler.post(shLyrc);
									// The break leaves j below the server count, which the check
									// after the loop relies on to skip the no-lyric message.
									break;
								}
								if (Lyric_Dtls != null) {
									Lyric_Dtls.clear();
									Lyric_Dtls = null;
								}
								lyric = null;
							}

						}
						// j equals the server count only when the loop ran to the end without
						// finding lyrics.
						if (DataEngine_Reg_Login.lyricServerlst.size() / 4 == j) {
							if (lyric == null || lyric.equals("")) {
								myUiHandler.post(shNoLyric);
								MyDebug.i("Player", "No Lyric found here.,,,,,,,,,,,,,,,");
								lyric = null;
								if (Lyric_Dtls != null) {
									Lyric_Dtls.clear();
									Lyric_Dtls = null;
								}
							}
						}

					} else {
						MyDebug.i("Player", "No Lyric Servers founded here....");
						lyric = null;
						if (Lyric_Dtls != null) {
							Lyric_Dtls.clear();
							Lyric_Dtls = null;
						}
						myUiHandler.post(shNoLyric);
					}
				} catch (Exception e) {
					// On an exception the details are cleared but nothing is posted, so the views
					// keep their previous content.
					if (Lyric_Dtls != null) {
						Lyric_Dtls.clear();
						Lyric_Dtls = null;
					}
				}
			}
		};
		new Thread(lyricLookup).start();
	}

	/**
	 * Created on the main thread during construction, so runnables posted from the lookup thread
	 * run where the views may be changed.
	 */
	Handler myUiHandler = new Handler();
	/**
	 * The last track name a lyric lookup was started for; refreshNow compares it with the
	 * service's track name.
	 */
	String current_Song = "";
	String lyric = "";
	String LySerName = "";
	/**
	 * Server fields filled by the lookup thread for the server being tried, and read by showlyric
	 * to decide on the edit and credit labels.
	 */
	String LySerEditUrl = "";
	String LySerLinkApi = "";
	String LySerSiteUrl = "";
	/**
	 * Fields returned by GetLyrics for the last server tried; only artist, title, album and lyrics
	 * are read.
	 */
	private Hashtable<String, String> Lyric_Dtls = null;

	// Runnables posted to the UI thread to show the lyric or the no-lyric view
	Runnable shLyrc = new Runnable() {
		public void run() {
			showlyric();
		}
	};
	Runnable shNoLyric = new Runnable() {
		public void run() {
			showNolyric();
		}

	};

	private void showlyric() {

		// Does nothing when lyric was cleared between posting and running.
		if (lyric != null && !lyric.equals("")) {
			ShowLyricView();
			LyrictextView.setText(lyric);
			LfEdtLinkTxtView.setVisibility(View.VISIBLE);
			LfSLinkTextView.setVisibility(View.VISIBLE);
			// The Edit label appears only when the server has an edit URL, and the credit only
			// when it has a site URL.
			if (LySerEditUrl != null && !LySerEditUrl.equals("")) {
				LfEdtLinkTxtView.setText("Edit");
			} else {
				LfEdtLinkTxtView.setText("");
			}

			if (LySerSiteUrl != null && !LySerSiteUrl.equals("")) {
				LfSLinkTextView.setText("Lyrics by: " + LySerName);
			} else {
				LfSLinkTextView.setText("");
			}
		}

	}

	private void showNolyric() {
		// Returns to the player panel, shows the NoLyrics text and hides both link views.
		ShowPlayerView();
		LyrictextView.setText(mRes.getText(R.string.NoLyrics));
		LfEdtLinkTxtView.setVisibility(View.GONE);
		LfSLinkTextView.setVisibility(View.GONE);
	}
	/**
	 * Holds the menu passed to onCreateOptionsMenu; the getter returns null before the menu is
	 * first created.
	 */
	private Menu myPlayerMenu_;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setMyMenu_TabsMenu(menu);
		getMenuInflater().inflate(R.menu.player_menu, menu);
		return true;
	}

	private void setMyMenu_TabsMenu(Menu menu) {
		this.myPlayerMenu_ = menu;
	}

	public Menu getMyMenu_TabsMenu() {
		return myPlayerMenu_;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids not handled here.
		switch (item.getItemId()) {
		case R.id.PlayListMenu:
			MyDebug.i("","Playlist menu item clicked");
			show_Channels_Display_View();
			break;
		case R.id.QuitApp:
			MyDebug.i("","QuitApp menu item clicked");
			// Quitting stops playback through the stop_exit path and sets the shared FinishApp
			// flag before finishing.
			doPauseResume(true);
			DataEngine_Reg_Login.FinishApp = true;
			finish();
			break;
		}
		return true;
	}
}
