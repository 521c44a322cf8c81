package com.solretra.streamPlayer.Player;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashMap;

/**
 * Starts and binds MediaPlaybackService for the player screen. The service is started as well
 * as bound, so it keeps playing (and takes the widget's commands) after the screen unbinds.
 */
public class MusicUtils {

	public interface Defs {
	}

	private static HashMap<Context, ServiceConnection> sConnectionMap = new HashMap<Context, ServiceConnection>();

	public static boolean bindToService(Context context, ServiceConnection callback) {
		Intent service = new Intent(context, MediaPlaybackService.class);
		context.startService(service);
		if (context.bindService(service, callback, Context.BIND_AUTO_CREATE)) {
			sConnectionMap.put(context, callback);
			return true;
		}
		return false;
	}

	public static void unbindFromService(Context context) {
		ServiceConnection callback = sConnectionMap.remove(context);
		if (callback != null) {
			context.unbindService(callback);
		}
	}
}
