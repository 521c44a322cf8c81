package com.solretra.streamPlayer.Player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of MediaPlaybackService. The player screen and the service run in one
 * process, so the binder is the service's own Stub and no calls are marshalled.
 */
public interface IMediaPlaybackService extends IInterface {

	public static abstract class Stub extends Binder implements IMediaPlaybackService {

		private static final String DESCRIPTOR = "com.solretra.streamPlayer.Player.IMediaPlaybackService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, or null for a null binder. */
		public static IMediaPlaybackService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IMediaPlaybackService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}

	void stop() throws RemoteException;

	void play() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	int getChannelBitrate() throws RemoteException;

	String getChannelGenre() throws RemoteException;

	String getChnlMediaType() throws RemoteException;

	String getTrackName() throws RemoteException;

	String getPlayerState() throws RemoteException;

	int getRemainSleepTime() throws RemoteException;

	long position() throws RemoteException;

	long duration() throws RemoteException;

	String getPath() throws RemoteException;

	long getAudioId() throws RemoteException;

	String getArtistName() throws RemoteException;

	void setSleepTime(int minutes) throws RemoteException;
}
