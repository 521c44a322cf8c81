/*
 * Draws the home screen widget for the stream player and wires up its buttons. onEnabled loads the
 * most recently visited channel that has a URL from the database into static MyMediaEngine fields.
 * onUpdate then draws a default view from those fields and broadcasts an update command to
 * receivers registered for MediaPlaybackService.SERVICECMD. MediaPlaybackService calls
 * notifyChange, and performUpdate rebuilds the full view from the service's channel name, genre,
 * media type, bitrate, player state and play status. Both drawing paths finish by linking buttons
 * to pending intents and pushing the RemoteViews through AppWidgetManager.
 */
package com.solretra.streamPlayer.Player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;

import com.solretra.android.UKradio.lite.R;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.android.universalradio.Radio_Tabs_View;

/**
 * Home screen widget showing the current channel along
 * with play/pause and open application buttons.
 */
public class MediaAppWidgetProvider extends AppWidgetProvider {
    static final String TAG = "MusicAppWidgetProvider";
    
    public final static String CMDAPPWIDGETUPDATE = "appwidgetupdate";
    /**
     * This is a lazily created shared instance. The class holds no other instance state, so it
     * renders the same as any instance the framework creates.
     */
    private static MediaAppWidgetProvider sInstance;
    
    /**
     * This component is used to address every placed instance of this widget, both when pushing
     * without ids and when counting instances.
     */
    static final ComponentName THIS_APPWIDGET =
	    new ComponentName("com.solretra.android.UKradio.lite",
	            "com.solretra.streamPlayer.Player.MediaAppWidgetProvider");
    
    /**
     * The synchronized modifier ensures that concurrent first calls create only one instance.
     */
    static synchronized MediaAppWidgetProvider getInstance() {
        if (sInstance == null) {
            sInstance =new MediaAppWidgetProvider();
        }
        return sInstance;
    }

	@Override
    public void onEnabled(Context context) {
    	
    	MyDebug.i("widget onEnabled(..)","called");
    	
    	super.onEnabled(context);

    	// Fills the MyMediaEngine fields that defaultAppWidget reads, so a newly placed widget can
    	// show the last channel.
    	getLastPlayedChannel(context);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

    	MyDebug.i("widget onUpdate(..)","called");
    	
    	// The default view is drawn first, so the widget shows content even if no running service
    	// answers the broadcast.
    	defaultAppWidget(context, appWidgetIds);
        // Send broadcast intent to any running MediaPlaybackService so it can
        // wrap around with an immediate update.
        Intent updateIntent = new Intent(MediaPlaybackService.SERVICECMD);
        updateIntent.putExtra("command", CMDAPPWIDGETUPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Only dynamically registered receivers get this broadcast, so it reaches a service that
        // is already running and never starts components declared in the manifest.
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        
        context.sendBroadcast(updateIntent);
    }

    /**
     * Initialize given widgets to default state, showing the last played channel
     * or the empty playlist message.
     */
    private void defaultAppWidget(Context context, int[] appWidgetIds) {
    	MyDebug.i("widget defaultAppWidget(..)","called");
    	
        final Resources res = context.getResources();
        final RemoteViews views = new RemoteViews(context.getPackageName(),
                					R.layout.album_appwidget);
        
        // Any non-empty title counts as a last channel. The genre is shown exactly as stored and
        // may be null.
        if((MyMediaEngine.cur_Info != null) && !MyMediaEngine.cur_Info.equals("")){
	        views.setTextViewText(R.id.title_widget, MyMediaEngine.cur_Info);
	        views.setTextViewText(R.id.artist_widget, MyMediaEngine.cur_GENER);
        }else{
            views.setViewVisibility(R.id.title_widget, View.GONE);
        	views.setTextViewText(R.id.artist_widget,
            		res.getText(R.string.emptyplaylist));
        	
        }
        // No playback state is known at this point, so the state line is hidden and the buttons
        // are linked as not playing.
        views.setViewVisibility(R.id.playerstate_widget, View.GONE);
        
        // Link actions buttons to intents
        linkButtons(context, views, false /* not playing */);

        pushUpdate(context, appWidgetIds, views);
    }

    /**
     * Push the given views to the given widgets, or to all instances when no ids are given.
     */
    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
    	MyDebug.i("widget pushUpdate(..)","called");
    	
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // A null id array means every instance of this provider gets the same views.
        if (appWidgetIds != null) {
            gm.updateAppWidget(appWidgetIds, views);
        } else {
            gm.updateAppWidget(THIS_APPWIDGET, views);
        }
    }

    /**
     * Check against {@link AppWidgetManager} if there are any instances of this widget.
     */
    private boolean hasInstances(Context context) {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = gm.getAppWidgetIds(THIS_APPWIDGET);
        // A zero count makes notifyChange skip rendering entirely.
        return (appWidgetIds.length > 0);
    }


    /**
     * Handle a change notification coming over from {@link MediaPlaybackService}
     */
    void notifyChange(MediaPlaybackService service, String what) {
    	MyDebug.i("widget notifyChange(..)","called");
    	
        if (hasInstances(service)) {
        	MyDebug.i("INWIDGET","Perform updates");
        	
        	// Each of these six events triggers a full redraw of every instance. Any other event
        	// name leaves the widget unchanged.
        	if(MediaPlaybackService.PLAYBACK_COMPLETE.equals(what)
                    || MediaPlaybackService.META_CHANGED.equals(what)
                    || MediaPlaybackService.PLAYSTATE_CHANGED.equals(what)
                    || MediaPlaybackService.PLAYBACK_STOPPED.equals(what)
                    || MediaPlaybackService.PLAYBACK_PREPARING.equals(what)
                    || MediaPlaybackService.PLAYBACK_ERROR.equals(what)){
                performUpdate(service, null);
        	}

        } else {
        	MyDebug.i("INWIDGET","hasInstances(service) failed so dont update widget");
        }
    }



    /**
     * Update all active widget instances by pushing changes
     */
    void performUpdate(MediaPlaybackService service, int[] appWidgetIds) {
    	MyDebug.i("widget performUpdate(..)","called");
    	
        final Resources res = service.getResources();
        final RemoteViews views = new RemoteViews(service.getPackageName(),
                R.layout.album_appwidget);

        // A null channel name switches the view to the empty playlist state below.
        CharSequence titleName = service.getAlbumName();//(in a way its a ALBUM NAME)//current channel's name
        String artistName = service.getChannelGenre(); //(in a way its a ARTIST NAME)// current channel's genre
        String playerState = service.getPlayerstate(); 
        
        String chnl_media = service.getChnlMediaType();
        
        // A media type of "AAC" becomes " [AAC]"; a null or blank type appends nothing.
        if(chnl_media != null && !chnl_media.trim().equals("")){
        	chnl_media = " ["+chnl_media+"]";
        }else{
        	chnl_media = "";
        }
        
        artistName +=  chnl_media;
        
        int chnl_btr = service.getChannelBitrate();
        // Only a positive bitrate is shown. For example, genre "Jazz", media "AAC" and bitrate 64
        // give "Jazz [AAC] [64 kbps]".
        if(chnl_btr > 0){
        	String chnl_bitrate = "" + chnl_btr;
        	
        	if(chnl_bitrate != null && !chnl_bitrate.trim().equals("")){
        		chnl_bitrate = " ["+chnl_bitrate+" kbps]";
        	}else{
        		chnl_bitrate = "";
        	}
        	
        	artistName +=  chnl_bitrate;
        }
        
        CharSequence errorState = null;
        
         // Only a null title is an error. An empty title still takes the normal branch and shows
         // the genre and state lines.
         if (titleName == null) {
            errorState = res.getText(R.string.emptyplaylist);
        }

        if (errorState != null) {
        	MyDebug.i("error","Show no playlist error ["+errorState+"]");
            // Show error state to user
            views.setTextViewText(R.id.artist_widget, errorState);
            views.setViewVisibility(R.id.title_widget, View.GONE);
            views.setViewVisibility(R.id.playerstate_widget, View.GONE);

        } else {
        	MyDebug.i("no error","show play details");
        
            // No error, so show normal titles
            views.setViewVisibility(R.id.title_widget, View.VISIBLE);
            views.setViewVisibility(R.id.playerstate_widget, View.VISIBLE);
            views.setTextViewText(R.id.title_widget, titleName);
            views.setTextViewText(R.id.artist_widget, artistName);
            views.setTextViewText(R.id.playerstate_widget, playerState);
        }

        // Set correct drawable for pause state
        final boolean playing = service.isPlaying();

        // The icon shows the action a tap will perform: pause while playing, play otherwise.
        if (playing) {
        	MyDebug.i("","playing");
            views.setImageViewResource(R.id.control_play,
                    R.drawable.ic_appwidget_music_pause);
        } else {
        	MyDebug.i("","not playing");
            views.setImageViewResource(R.id.control_play,
                    R.drawable.ic_appwidget_music_play);
        }

        // Link actions buttons to intents
        linkButtons(service, views, playing);

        // notifyChange passes null ids, so the redraw goes to all instances.
        pushUpdate(service, appWidgetIds, views);
    }
    

    /**
     * Link up various button actions using {@link PendingIntent}.
     *
     * @param playerActive True if player is active in background, in which case
     *            a click on the album area launches the player screen.
     */
    private void linkButtons(Context context, RemoteViews views, boolean playerActive) {
    	MyDebug.i("widget linkButtons(..)","called");
    	
		Intent buttonIntent;
		PendingIntent buttonPendingIntent;
        // Connect up various buttons and touches
        ComponentName serviceName = new ComponentName(context, MediaPlaybackService.class);

        // These views are freshly built on each call, so when nothing is playing the album area
        // gets no click target.
        if (playerActive) {
            // Launch full application for background playback
            Intent intent = new Intent(context, Solretra_StreamPlayer.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.album_appwidget, pendingIntent);
        }
            
        // Setting the component makes this intent explicit, so a tap delivers TOGGLEPAUSE_ACTION
        // straight to MediaPlaybackService.
        buttonIntent = new Intent(MediaPlaybackService.TOGGLEPAUSE_ACTION);
        buttonIntent.setComponent(serviceName);
        buttonPendingIntent = PendingIntent.getService(context, 0, buttonIntent, 0);
        views.setOnClickPendingIntent(R.id.control_play, buttonPendingIntent);

        // Open Channel(s) when clicked
        buttonIntent = new Intent(context, Radio_Tabs_View.class);
        // Request code 0 is shared with the player-screen intent, but the target activities
        // differ, so the two pending intents stay distinct.
        buttonPendingIntent = PendingIntent.getActivity(context, 0, buttonIntent, 0);

        views.setOnClickPendingIntent(R.id.control_app, buttonPendingIntent);
    }
    
    
    /**
     * Loads the newest visited channel that has a non-blank URL into the static MyMediaEngine
     * fields read by defaultAppWidget.
     */
    private void getLastPlayedChannel(Context context){

		MyDebug.i("getLastPlayedChannel()", "Get last channels from DB");

		ArijaORadio_Database mdbHelper =  new ArijaORadio_Database(context);
		Cursor curr_all_stations  = null;

		String chnl_url = null;
		String chnl_title = null;
		String chnl_genre = null;
		String chnl_media = null;
		
		try {
			mdbHelper.open();
			if (mdbHelper != null) {
				curr_all_stations  = mdbHelper.get_AllVisitedChannels();
				if (curr_all_stations != null && curr_all_stations.getCount() > 0) {
					// Walk back from the latest visited channel to the last one with a URL
					if (curr_all_stations.moveToLast() ) {
						// Columns 0, 1, 2 and 4 are read as URL, title, genre and media type.
						// Walking back from rows A (with a URL) and B (blank URL) stops at A. If
						// no row has a URL, the first row's values remain.
						do{
							chnl_url = curr_all_stations.getString(0);
							chnl_title = curr_all_stations.getString(1);
							chnl_genre = curr_all_stations.getString(2);
							chnl_media = curr_all_stations.getString(4);
							
							if(chnl_url != null && !chnl_url.trim().equals("")){
								break;
							}
							
						}while(curr_all_stations.moveToPrevious()); 
					}
				}
			}
		} catch (Exception e) {
			// A failure leaves the values null or partly read, and they are still written out
			// below.
			MyDebug.e(e);
		} finally{
			try {
				// The cursor is closed before the helper in every path, including after an
				// exception.
				if (curr_all_stations != null) {
					curr_all_stations.close();
				}
				if (mdbHelper != null) {
					mdbHelper.close();
				}
			} catch (Exception e2) {
				MyDebug.e(e2);
			}
		}
		
		// These assignments happen even when nothing was found, so nulls replace any earlier
		// channel and the widget falls back to the empty playlist message.
		MyMediaEngine.Channel_Stream_Type = chnl_media;
		MyMediaEngine.channel_Url = chnl_url;
		MyMediaEngine.cur_GENER = chnl_genre;
		MyMediaEngine.cur_Info = chnl_title;
    }
}
