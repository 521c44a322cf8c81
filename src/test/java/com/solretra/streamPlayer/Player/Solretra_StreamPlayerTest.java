/*
 * Plays a UK MP3 station end to end under Robolectric. The URL is probed and handed to
 * Solretra_Universal_Player, whose started intent opens Solretra_StreamPlayer, while
 * MediaPlaybackService plays through a local HTTP proxy that the test reads as MediaPlayer would.
 * The tests check the screen texts, the visited row and the channel log, the stop button closing
 * the proxy, the sleep timer, and lyrics. setUp resets statics that survive between tests and
 * records each new MediaPlayer for source(). tearDown closes the proxy socket, then the screen,
 * then the service.
 */
package com.solretra.streamPlayer.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.AppHost;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.UKradio.lite.R;
import com.solretra.android.universalradio.Get_WorkingURL;
import com.solretra.streamPlayer.lyrics.GetLyrics;
import com.solretra.streamPlayer.lyrics.Get_servers;

import java.io.DataInputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Solretra_StreamPlayerTest {

	/** The UK MP3 station, ending before its second song. */
	static final String STATION = "http://uk.stream.example:8000/mp3?frames=100";

	ServiceController<MediaPlaybackService> service;
	ActivityController<Solretra_StreamPlayer> screen;
	/**
	 * The newest MediaPlayer created, set by the create listener in setUp; source() reads its data
	 * source.
	 */
	MediaPlayer player;
	/**
	 * Socket opened by listen() to the proxy; tearDown closes it.
	 */
	Socket listener;

	@Before
	public void setUp() {
		StandIn.start();
		// These statics persist between tests in one JVM. Resetting them keeps a database, current
		// channel, lyric server list or logging flag left by one test out of the next.
		MyMediaEngine.obj_DB_ArijaRadio = null;
		MyMediaEngine.channel_Url_cur = "";
		MyMediaEngine.cur_Channel_SITEINFOURL = "";
		DataEngine_Reg_Login.lyricServerlst = null;
		DataEngine_Reg_Login.LogMsgstoSite = false;
		service = AppHost.player();
		// Keeps the latest MediaPlayer so source() reads the one the service is playing on.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
	}

	@After
	public void tearDown() throws Exception {
		if (listener != null)
			listener.close();
		// The activity goes through pause, stop and destroy in lifecycle order, and the service
		// goes last.
		if (screen != null)
			screen.pause().stop().destroy();
		service.destroy();
	}

	/** Idles the main looper (a second of its clock each round) until the condition holds. */
	static void await(String what, BooleanSupplier cond) throws InterruptedException {
		// At most 200 rounds. Each round sleeps 50 ms of real time so other threads can work, then
		// advances the looper clock by one second. Timers up to about 200 s of looper time can
		// therefore fire while waiting.
		for (int i = 0; i < 200; i++) {
			if (cond.getAsBoolean())
				return;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		fail("timed out waiting for " + what);
	}

	String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	/** The UK station as its list plays it: probed, handed to the universal player, which opens the player screen. */
	void play(String station) throws Exception {
		// The probed URL goes into the intent as URL_PLAY, together with the genre, the channel
		// name and an empty channel info.
		String url = new Get_WorkingURL().process_GetWorkingURL(station);
		Intent pick = new Intent().putExtra(MyMediaEngine.URL_PLAY, url).putExtra(MyMediaEngine.URL_GENER, "Pop")
				.putExtra(MyMediaEngine.URL_INFO, "Thames Test FM").putExtra(MyMediaEngine.URL_CH_INFO, "");
		Solretra_Universal_Player universal = Robolectric.buildActivity(Solretra_Universal_Player.class, pick).setup().get();
		// A one-element array, so the lambda can keep the intent it found.
		Intent[] next = new Intent[1];
		await("the player screen", () -> (next[0] = shadowOf(universal).getNextStartedActivity()) != null);
		screen = Robolectric.buildActivity(Solretra_StreamPlayer.class, next[0]).setup();
		await("playback", () -> service.get().isPlaying());
	}

	/** The URL the service gave MediaPlayer. */
	URI source() {
		// The shadow's data source object keeps the URL in a private dataSource field, which
		// ReflectionHelpers reads.
		return URI.create(ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
	}

	/** Reads the local proxy as MediaPlayer would: the response head, then the audio. */
	DataInputStream listen() throws Exception {
		// The data source's host and port are the proxy's listening address.
		listener = new Socket(source().getHost(), source().getPort());
		listener.getOutputStream().write("GET / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes());
		DataInputStream in = new DataInputStream(listener.getInputStream());
		StringBuilder head = new StringBuilder();
		// Reads the head one byte at a time up to the blank line, so no audio byte is consumed
		// before the caller reads.
		while (!head.toString().endsWith("\r\n\r\n"))
			head.append((char) in.read());
		assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 200") && head.toString().contains("audio/mpeg"));
		return in;
	}

	@Test(timeout = 60000)
	public void playsStationThroughProxyShowsTitleAddsVisitedAndLogsIt() throws Exception {
		// Deleted first so the wait below can only see a log written during this run.
		File log = new File("target/standin/channellogger.log");
		log.delete();
		DataEngine_Reg_Login.LogMsgstoSite = true;
		play(STATION);
		assertEquals("MP3", text(R.id.TV_Mtype));
		assertEquals("128 kbps", text(R.id.TV_Bitrate));
		// past the first metadata point (1000 bytes): whole MP3 frames only
		byte[] audio = new byte[417 * 4];
		listen().readFully(audio);
		// At each 417-byte step the four bytes are joined big-endian into one int, and every frame
		// start must hold the same header.
		for (int off = 0; off < audio.length; off += 417)
			assertEquals("frame at " + off, 0xFFFB9064,
					((audio[off] & 0xFF) << 24) | ((audio[off + 1] & 0xFF) << 16) | ((audio[off + 2] & 0xFF) << 8) | (audio[off + 3] & 0xFF));
		await("the title", () -> text(R.id.TV_currentSong).equals("Test Band - Loud Song"));
		assertEquals("Playing", text(R.id.TV_playerstate));
		// The database field was set to null in setUp, so the check waits until it is set again.
		// The last visited row must then hold the station URL in column 0 and the name in column
		// 1.
		await("the visited row", () -> {
			if (MyMediaEngine.obj_DB_ArijaRadio == null)
				return false;
			try (Cursor c = MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels()) {
				return c.moveToLast() && c.getString(0).equals(STATION) && c.getString(1).equals("Thames Test FM");
			}
		});
		await("the channel log", () -> log.exists());
		// %3A%3A%5B and %5D are the URL-encoded form of "::[" and "]", so the log must hold
		// ChannelName::[Thames Test FM] encoded as a query parameter.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("&ChannelName=ChannelName%3A%3A%5BThames%20Test%20FM%5D&"));
	}

	@Test(timeout = 60000)
	public void stopButtonStopsPlayerAndProxy() throws Exception {
		play(STATION);
		// The port is taken before stopping, because afterwards the proxy must refuse connections
		// on it.
		int port = source().getPort();
		screen.get().findViewById(R.id.IMG_Button_playpause).performClick();
		await("the stop", () -> text(R.id.TV_playerstate).equals("Stopped"));
		assertFalse(service.get().isPlaying());
		// A ConnectException means nothing listens on the port any more. An accepted connection or
		// any other error keeps the wait going.
		await("the proxy closing", () -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return false;
			} catch (ConnectException e) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test(timeout = 60000)
	public void sleepTimerStopsPlayback() throws Exception {
		play(STATION);
		screen.get().findViewById(R.id.IMV_sleep).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.findViewById(R.id.IMV_plus).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After one press of plus and OK, the screen must show a 6-minute timer.
		await("the timer", () -> text(R.id.TV_sleeptime).equals("Player will stop in 6 min."));
		// Five minutes of looper time must leave the player playing; one more minute reaches the
		// sixth and must stop it and clear the timer text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("Playing", text(R.id.TV_playerstate));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("Stopped", text(R.id.TV_playerstate));
		assertEquals("", text(R.id.TV_sleeptime));
		assertFalse(service.get().isPlaying());
	}

	@Test(timeout = 60000)
	public void showsLyricsOfTheTitle() throws Exception {
		// setUp cleared the lyric server list, so this test loads it again from lyricsServerLoc.
		DataEngine_Reg_Login.lyricServerlst = Get_servers.parseGetServers(DataEngine_Reg_Login.lyricsServerLoc);
		// frames=200 gives a longer stream than STATION, so a second song follows the first.
		play("http://uk.stream.example:8000/mp3?frames=200");
		DataInputStream audio = listen();
		// Reading from the proxy moves the stream on; 2000 bytes pass the first metadata point at
		// byte 1000.
		audio.readFully(new byte[2000]);
		await("the lyrics", () -> text(R.id.TextView_lyric).contains("This is the loud song"));
		String lyric = text(R.id.TextView_lyric);
		assertTrue(lyric, lyric.contains("Test Band") && lyric.contains("Loud Song") && lyric.contains("First Noise"));
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.LL_LyricLayout).getVisibility());
		assertEquals("Lyrics by: Lyrics", text(R.id.TextView_linktosite));
		// the second song has no lyrics on any server
		audio.readFully(new byte[41000]);
		await("the next title", () -> text(R.id.TV_currentSong).equals("Test Quartet - Silent Track"));
		await("no lyrics", () -> text(R.id.TextView_lyric).equals(screen.get().getString(R.string.NoLyrics)));
		assertEquals(View.GONE, screen.get().findViewById(R.id.LL_LyricLayout).getVisibility());
	}

	/** Lyrics with quotes, which the API sends escaped, keep them. */
	@Test
	public void lyricsKeepTheirQuotes() {
		// Uses the first server in the parsed list, under the key location_0.
		String server = Get_servers.parseGetServers(DataEngine_Reg_Login.lyricsServerLoc).get("location_0");
		assertEquals("She said \"hold on\"", new GetLyrics().getLyricOfSong(server, "Test Choir - Quote Song").get("lyrics"));
	}
}
