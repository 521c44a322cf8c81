package com.solretra.streamPlayer.Player;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server.AudioStream;
import com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server.RTSP_Server;
import com.solretra.ProxyServer.ORadio.MMS.protocol.MMS_Starter;
import com.solretra.ProxyServer.ORadio.MMS.server.MMS_server;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadata;
import com.solretra.ProxyServer.ORadio.Mp3.Server.Mp3_Server;
import com.solretra.android.UKradio.lite.R;

/**
 * Plays the channel that the screens left in MyMediaEngine (channel_Url, Channel_Stream_Type,
 * cur_Info, cur_GENER, cur_KBPS). By stream type it starts the app's own local proxy and gives
 * MediaPlayer the local URL; other types are played from their own URL. It keeps the state that
 * the player screen and the widget read, and tells them of each change by broadcast.
 */
public class MediaPlaybackService extends Service {

	public static final String SERVICECMD = "com.solretra.android.UKradio.musicservicecommand";
	public static final String TOGGLEPAUSE_ACTION = "com.solretra.android.UKradio.musicservicecommand.togglepause";
	public static final String PLAYSTATE_CHANGED = "com.solretra.android.UKradio.playstatechanged";
	public static final String META_CHANGED = "com.solretra.android.UKradio.metachanged";
	public static final String PLAYBACK_COMPLETE = "com.solretra.android.UKradio.playbackcomplete";
	public static final String PLAYBACK_ERROR = "com.solretra.android.UKradio.playbackerror";
	public static final String PLAYBACK_STOPPED = "com.solretra.android.UKradio.playbackstopped";
	public static final String PLAYBACK_PREPARING = "com.solretra.android.UKradio.playbackpreparing";

	/** True while the network is down, as NetworkBrodcaster_MY_Network records it. */
	public static boolean mnetNotAlive = false;

	private MediaPlayer mPlayer = null;
	private boolean mPrepared = false;
	private String mPath = null;
	private String mStreamType = null;
	private int mPlayerState = R.string.state_initialize;
	private String mTrackName = "";
	private long mSleepAt = 0;
	private int mPlayToken = 0;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mIntentReceiver, new IntentFilter(SERVICECMD));
		mHandler.postDelayed(mTick, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && TOGGLEPAUSE_ACTION.equals(intent.getAction())) {
			if (isPlaying()) {
				stop();
			} else {
				play();
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stop();
		mHandler.removeCallbacks(mTick);
		unregisterReceiver(mIntentReceiver);
		super.onDestroy();
	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MediaAppWidgetProvider.CMDAPPWIDGETUPDATE.equals(intent.getStringExtra("command"))) {
				int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				MediaAppWidgetProvider.getInstance().performUpdate(MediaPlaybackService.this, appWidgetIds);
			}
		}
	};

	/** Once a second: the network state, the stream title and the sleep timer. */
	private final Runnable mTick = new Runnable() {
		public void run() {
			mnetNotAlive = !MyMediaEngine.network_Connection_Alive;
			String title = MyMetadata.get_MetadataStoreObj().getStreamTitle();
			if (mPath != null && !title.equals(mTrackName)) {
				mTrackName = title;
				notifyChange(META_CHANGED);
			}
			if (mSleepAt > 0 && SystemClock.elapsedRealtime() >= mSleepAt) {
				mSleepAt = 0;
				stop();
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	private void notifyChange(String what) {
		sendBroadcast(new Intent(what));
		MediaAppWidgetProvider.getInstance().notifyChange(this, what);
	}

	/**
	 * Plays MyMediaEngine.channel_Url; a blank URL plays nothing. The proxy is started off the
	 * calling thread, as it may connect to the station; MediaPlayer then starts on the service's
	 * thread unless a stop or another play came first.
	 */
	public void play() {
		stop();
		String url = MyMediaEngine.channel_Url;
		if (url == null || url.trim().equals("")) {
			return;
		}
		mPath = url.trim();
		mStreamType = MyMediaEngine.Channel_Stream_Type;
		MyMetadata.get_MetadataStoreObj().setStreamTitle("");
		mTrackName = "";
		mPlayerState = R.string.state_preparing;
		notifyChange(PLAYBACK_PREPARING);
		final int token = mPlayToken;
		final String path = mPath;
		final String type = mStreamType;
		new Thread(new Runnable() {
			public void run() {
				final String source = startProxy(type, path);
				mHandler.post(new Runnable() {
					public void run() {
						if (token == mPlayToken) {
							startPlayer(source);
						}
					}
				});
			}
		}).start();
	}

	private void startPlayer(String source) {
		if (source == null) {
			stop();
			notifyChange(PLAYBACK_ERROR);
			return;
		}
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					mp.start();
					mPlayerState = R.string.state_playing;
					notifyChange(PLAYSTATE_CHANGED);
				}
			});
			mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						mPlayerState = R.string.state_buffering;
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						mPlayerState = R.string.state_playing;
					}
					return false;
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stop();
					notifyChange(PLAYBACK_COMPLETE);
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stop();
					notifyChange(PLAYBACK_ERROR);
					return true;
				}
			});
			mPlayer.setDataSource(source);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			MyDebug.e(e);
			stop();
			notifyChange(PLAYBACK_ERROR);
		}
	}

	/**
	 * Starts the local proxy for the stream type and returns the URL that MediaPlayer plays, or
	 * null when it could not be started.
	 */
	private String startProxy(String type, String url) {
		try {
			if ("MMS".equals(type)) {
				if (MMS_Starter.getMmsStarter().startmms(url) < 0) {
					return null;
				}
				int port = new GetAvailablePort().getAvailServerPort();
				MMS_server.main(new String[] { "/sdcard", "" + port });
				return "http://127.0.0.1:" + port + "/";
			}
			if ("MP3".equals(type)) {
				int port = new GetAvailablePort().getAvailServerPort();
				Mp3_Server.main(new String[] { "/sdcard", "" + port });
				return "http://127.0.0.1:" + port + "/";
			}
			if ("AAC".equals(type) || "FLV".equals(type) || "RTMP".equals(type)) {
				AudioStream stream = AudioStream.getMy_AudioStream(type);
				int port = stream == null ? -1 : RTSP_Server.StartServer(stream, new GetAvailablePort().getAvailServerPort());
				return port < 0 ? null : "rtsp://127.0.0.1:" + port + "/";
			}
			return url;
		} catch (Exception e) {
			MyDebug.e(e);
			return null;
		}
	}

	private void stopProxy(String type) {
		try {
			if ("MMS".equals(type)) {
				MMS_server.closeMMSConnections();
				MMS_server.StopMainLocalServer();
			} else if ("MP3".equals(type)) {
				Mp3_Server.StopMainLocalServer();
			} else if ("AAC".equals(type) || "FLV".equals(type) || "RTMP".equals(type)) {
				RTSP_Server.StopServer();
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
	}

	public void stop() {
		mPlayToken++;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		if (mStreamType != null) {
			stopProxy(mStreamType);
		}
		mPlayerState = R.string.state_stopped;
		notifyChange(PLAYBACK_STOPPED);
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	public int getChannelBitrate() {
		try {
			return Integer.parseInt(MyMediaEngine.cur_KBPS.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getChannelGenre() {
		return MyMediaEngine.cur_GENER;
	}

	public String getChnlMediaType() {
		return mStreamType;
	}

	/** The channel's name while one is loaded, null when none is. */
	public String getAlbumName() {
		return mPath == null ? null : MyMediaEngine.cur_Info;
	}

	public String getPlayerstate() {
		return getString(mPlayerState);
	}

	private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {
		public void stop() {
			MediaPlaybackService.this.stop();
		}

		public void play() {
			MediaPlaybackService.this.play();
		}

		public boolean isPlaying() {
			return MediaPlaybackService.this.isPlaying();
		}

		public int getChannelBitrate() {
			return MediaPlaybackService.this.getChannelBitrate();
		}

		public String getChannelGenre() {
			return MediaPlaybackService.this.getChannelGenre();
		}

		public String getChnlMediaType() {
			return MediaPlaybackService.this.getChnlMediaType();
		}

		public String getTrackName() {
			return MyMetadata.get_MetadataStoreObj().getStreamTitle();
		}

		public String getPlayerState() {
			return getPlayerstate();
		}

		public int getRemainSleepTime() {
			if (mSleepAt <= 0) {
				return 0;
			}
			return (int) ((mSleepAt - SystemClock.elapsedRealtime() + 59999) / 60000);
		}

		public long position() {
			return mPrepared ? mPlayer.getCurrentPosition() : 0;
		}

		public long duration() {
			return mPrepared ? mPlayer.getDuration() : -1;
		}

		public String getPath() {
			return mPath;
		}

		public long getAudioId() {
			return -1;
		}

		public String getArtistName() {
			return MyMediaEngine.cur_Info;
		}

		public void setSleepTime(int minutes) {
			mSleepAt = minutes > 0 ? SystemClock.elapsedRealtime() + minutes * 60000L : 0;
		}
	};
}
