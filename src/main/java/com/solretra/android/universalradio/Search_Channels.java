/*
 * Search screen where the user types a keyword, optionally picks a genre and bitrate, and starts a
 * search that runs on a background thread through Get_Search_Channels. That thread posts runnables
 * to a UI-thread Handler: it shows the progress dialog, dismisses it, then either opens
 * Display_Channels or shows a "no channels" or "enter keyword" dialog. The choice depends on the
 * channel count of the shared ChannelEngine once the search call returns. The flag
 * search_act_alive is shared between lifecycle callbacks and those runnables so that nothing is
 * shown after onDestroy. onCreate must run before any search, since it assigns the views, the
 * engine and the search helper.
 */
package com.solretra.android.universalradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.UKradio.lite.R;

public class Search_Channels extends Activity {
	Button search_type_Button = null;
	Button go_search_button = null;
	/**
	 * True means simple mode. process_Button_Event toggles it, and the worker thread reads it to
	 * pick between the simple and the genre/bitrate search call.
	 */
	boolean button_simple = true;
	Spinner Gener_Spinner = null;
	Spinner Bitrate_Spinner = null;
	EditText user_search_TextBox = null;
	LinearLayout Adv_Header_Lout = null;

	Resources mRes;

	Get_Search_Channels obj_Get_Search_Channels = null;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; the three values must differ or the
	 * wrong dialog would be built.
	 */
	private final int DIALOG_NO_CHANNEL_FOUND = 19090;
	private final int DIALOG_YES_MESSAGE = 24585;
	private final int DIALOG_WORK_PROG_SEARCH_CHANNELS = 12569;

	/**
	 * Assigned only when onCreateDialog builds the progress dialog. showDialog reuses that dialog
	 * afterwards, so this reference keeps pointing at the one being shown.
	 */
	ProgressDialog workProgress_Search;
	/**
	 * Set true in onCreate and onResume and false in onDestroy; onPause leaves it unchanged.
	 * Posted runnables check it so a search finishing after destruction opens no dialog or
	 * activity.
	 */
	private boolean search_act_alive = false;

	/**
	 * Process-wide engine from ChannelEngine.getChObj; its getChannelSize after a search decides
	 * between showing results and the not-found dialog.
	 */
	ChannelEngine chEngne = null;

	/* ---------------------------Ad-------------------------------- */
	private AdView adView;
	private AdRequest request;

	/* ---------------------------Ad-------------------------------- */

	final Handler my_Search_UI_Handler = new Handler();

	/**
	 * Each runnable below only forwards to a UI method, so the worker thread never touches views
	 * or dialogs directly.
	 */
	final Runnable Error_fill_Text = new Runnable() {
		public void run() {

			show_FillText_Dialogue();
		}
	};

	final Runnable Search_Ch_NotFound = new Runnable() {
		public void run() {

			no_ChannelsFound();
		}
	};

	final Runnable start_Search_Ch_Disp_Activity = new Runnable() {
		public void run() {
			// Checked here and again inside Fill_show_channels; either check alone stops a late
			// result from launching the list screen.
			if (search_act_alive) {
				Fill_show_channels();
			}
		}
	};

	final Runnable Show_Progress_Bar_search = new Runnable() {
		public void run() {
			progress_Show_search();
		}
	};

	final Runnable Cancel_Progress_Bar_search = new Runnable() {
		public void run() {
			progress_Stop_search();
		}
	};

	/**
	 * Order matters: the spinner position is used as an index back into this array. For example,
	 * the third entry has position 2 and yields "224 kbps".
	 */
	String Bitrate_search_strings[] = { "320 kbps", "256 kbps", "224 kbps",
			"192 kbps", "160 kbps", "144 kbps", "128 kbps", "112 kbps",
			"96 kbps", "80 kbps", "64 kbps", "56 kbps", "48 kbps", "40 kbps",
			"32 kbps", "28 kbps", "24 kbps", "16 kbps" };

	/**
	 * Indexed the same way as the bitrate array; position 0 yields "24hs".
	 */
	String Gener_search_strings[] = { "24hs", "40s", "50s", "60s", "70s",
			"80er", "80s", "90s", "Acid", "Adult", "Adulto", "Africa",
			"African", "Albanian", "All", "Alles", "Alt", "Alternative",
			"Alternativo", "Amateur", "Ambient", "Americana", "Anime",
			"Anything", "Arabesk", "Arabic", "Armenian", "Art", "Asian",
			"Audio", "Auto", "Autopilot", "Autorun", "Bachata", "Backup",
			"Baladas", "Beatles", "Best", "Bible", "Big", "Black", "Bluegrass",
			"Blues", "Boleros", "Bollywood", "Brazilian", "Breakbeat",
			"Breakcore", "Breaks", "Bulgarca", "Business", "C64", "Campus",
			"Canal", "Caribbean", "Cat", "Celtic", "Chanson", "Charts",
			"Chill", "Chillout", "Chinese", "Chr", "Christian", "Christmas",
			"Clasic", "Classic", "Classical", "Club", "College", "Comedy",
			"Community", "Compas", "Comunitaria", "Contemporary", "Country",
			"Cristian", "Croatia", "Croatian", "Cultura", "Cultural", "Cumbia",
			"Damar", "Dance", "Dancehall", "Dark", "Darkwave", "Das", "Decades",
			"Deep", "Deportes", "Deportiva", "Der", "Desi", "Deutsch", "Die",
			"Dirty", "Disco", "Discofox", "Disney", "Diverse", "Dnb", "Domaca",
			"Downtempo", "Drum", "Dub", "Dubstep", "Dutch", "Easy", "Ebm",
			"Ecl", "Eclectic", "Education", "Electro", "Electronic",
			"Electronica", "Electronique", "Eletro", "Eletronic", "Emisora",
			"Emo", "Euro", "Eurodance", "European", "Evergreen", "Everything",
			"Exitos", "Experimental", "Fantasy", "Filipino", "Film",
			"Flamenco", "Folk", "Folklore", "Fox", "Francais", "Free",
			"Freeform", "Freestyle", "French", "Fresh", "Full", "Funk",
			"Funky", "Game", "Garage", "Gay", "Generaliste", "Genero", "German",
			"Goa", "Golden", "Good", "Gospel", "Goth", "Gothic", "Gra",
			"Greece", "Greek", "Grupero", "Haiti", "Haitian", "Halk", "Ham",
			"Hands", "Handsup", "Happy", "Hard", "Hardcore", "Hardstyle",
			"Hbwa", "Heavy", "Her", "Hindi", "Hip", "Hiphop", "Hit", "Hits",
			"Hity", "Holiday", "Hollands", "Hollandse", "Hot", "House",
			"Hrvatska", "Http", "Hungarian", "Hungaryan", "Idm",
			"Independent", "Indian", "Indie", "Indonesia", "Industrial",
			"Infantil", "Info", "Informaci", "Informacion", "Inspirational",
			"Instrumental", "International", "Islam", "Italian", "Italiana",
			"Italo", "Izvorna", "Japanese", "Jazz", "Jewish", "Jornalismo",
			"Jpop", "Jump", "Jungle", "Karadeniz", "Karma", "Kizomba", "Kompa",
			"Laika", "Latin", "Latina", "Latino", "Lexx", "Life", "Light",
			"Live", "Local", "Lokaal", "Lokale", "Lounge", "Love", "Low",
			"Main", "Mainstream", "Malaysia", "Manele", "Mbalakh", "Mdr",
			"Merengue", "Metal", "Mexican", "Middle", "Minimal", "Misc", "Mix",
			"Mixed", "Modern", "More", "Music", "Musica", "Musical", "Musik",
			"Musique", "Muzica", "Muziek", "Muzika", "Muzyczny", "Muzyka",
			"Narodna", "Native", "Ned", "Nederland", "Nederlands",
			"Nederlandse", "Nederlandstalig", "New", "Newage", "News",
			"Nigerian", "Non", "Noticias", "Npr", "Old", "Oldies", "Oldskool",
			"Online", "Only", "Orthodox", "Other", "Otr", "Party", "Persian",
			"Pilot", "Pinoy", "Piraat", "Piraten", "Piratenhits", "Playlist",
			"Podcast", "Political", "Polka", "Polska", "Polskie", "Pop",
			"Popular", "Populara", "Por", "Portuguese", "Praise", "Private",
			"Prog", "Progressive", "Psy", "Psychedelic", "Psytrance", "Public",
			"Punjabi", "Punk", "R&b", "Radio", "Radiostation", "Radyo",
			"Railroad", "Random", "Rap", "Reggae", "Reggaeton", "Regional",
			"Relax", "Religioso", "Religious", "Retro", "Rhythmic", "Rnb",
			"Rock", "Rom", "Romaneasca", "Romania", "Romanian", "Romantic",
			"Roots", "Russian", "Salsa", "Scanner", "Schlager", "Sega",
			"Sertanejo", "Shortwave", "Show", "Shqip", "Sinhala", "Ska",
			"Slow", "Smooth", "Smoothjazz", "Soca", "Soft", "Solo", "Soul",
			"Soundtrack", "Soundtracks", "Southern", "Spain", "Spanish",
			"Spiritual", "Spoken", "Sport", "Sports", "Student", "Studio",
			"Super", "Synthpop", "Talk", "Tamil", "Tango", "Tasavvuf", "Tech",
			"Techno", "Test", "Thai", "The", "Todo", "Todos", "Top", "Top40",
			"Total", "Trance", "Tropical", "Trova", "Tsm", "Turk", "Turkce",
			"Turkish", "Tylko", "Ukg", "Underground", "Unsigned", "Urban",
			"Vari", "Variado", "Variados", "Varied", "Variety", "Varios",
			"Various", "Varius", "Vedic", "Video", "Vitrol", "Vocal", "Web",
			"West", "Wir", "World", "Wusf", "Www", "Xltrax", "Your",
			"Zabavna", "Zam", "Zouk" };

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws, so
		// this pair stays ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.search_layout);
		search_act_alive = true;

		mRes = getResources();

		// A new activity instance always starts with a null field here, so this fetches the shared
		// engine. allocateMemory runs when isNullObj reports true, before any search reads the
		// channel count.
		if (chEngne == null) {
			chEngne = ChannelEngine.getChObj();
		}

		if (chEngne.isNullObj()) {
			chEngne.allocateMemory();
		}

		// The helper receives this activity and carries out the searches started from
		// go_search_button.
		obj_Get_Search_Channels = new Get_Search_Channels(this);

		search_type_Button = (Button) findViewById(R.id.SearchButton);
		go_search_button = (Button) findViewById(R.id.go_search);
		user_search_TextBox = (EditText) findViewById(R.id.SearchText);

		Bitrate_Spinner = (Spinner) findViewById(R.id.Bitrate_Spinner);
		Gener_Spinner = (Spinner) findViewById(R.id.Gener_Spinner);
		Adv_Header_Lout = (LinearLayout) findViewById(R.id.Advanced_Header_layout);

		ArrayAdapter<String> adapter_Gener_Adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, Gener_search_strings);

		adapter_Gener_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Gener_Spinner.setAdapter(adapter_Gener_Adapter);

		ArrayAdapter<String> adapter_Bitrate_Adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				Bitrate_search_strings);

		adapter_Bitrate_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Bitrate_Spinner.setAdapter(adapter_Bitrate_Adapter);

		// The advanced controls start hidden to match the initial simple mode (button_simple
		// true).
		Bitrate_Spinner.setVisibility(View.GONE);
		Gener_Spinner.setVisibility(View.GONE);
		Adv_Header_Lout.setVisibility(View.GONE);

		search_type_Button.setOnClickListener(new OnClickListener() {

			public void onClick(View button_view) {

				process_Button_Event();

			}

		});

		go_search_button.setOnClickListener(new OnClickListener() {

			public void onClick(View button_view) {

				search_channels_and_Display();

			}

		});

		// The banner is added to the LL_AdView container. When MyMediaEngine.ad_test is set, the
		// emulator is registered as a test device before loading.
		LinearLayout layout = (LinearLayout) findViewById(R.id.LL_AdView);
		// Create the adView
	adView = new AdView(this, AdSize.BANNER, MyMediaEngine.MY_BANNER_UNIT_ID);
		
		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		request = new AdRequest();
		if(MyMediaEngine.ad_test){
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		}

		adView.loadAd(request);

	}

	/**
	 * Runs the search on a new thread so the blocking search call stays off the UI thread, and
	 * reports back only through posts. An input of "  " trims to "" and posts Error_fill_Text
	 * without searching. Any other input shows progress, searches, dismisses progress, then
	 * chooses the result screen.
	 */
	private void search_channels_and_Display() {

		Runnable search = new Runnable() {

			public void run() {
				// Raised for the duration of this run and lowered at its end, after every result
				// runnable has been posted.
				MyMediaEngine.FlagFeature_Search_Called = true;
				String user_search_str = user_search_TextBox.getText()
						.toString();

				if (user_search_str.trim().equals("") == false) {

					// The handler queue runs posts in order, so this show always runs before the
					// Cancel_Progress_Bar_search posted after the search.
					my_Search_UI_Handler.post(Show_Progress_Bar_search);

					if (button_simple == false) {
						/* ---------get advance values */
						MyDebug.i("Advance", "------ADVANCED SEARCH----------");
						// For an ArrayAdapter the item id equals the position, so the value can be
						// cast to int and used as an array index.
						long sel_gener_pos = Gener_Spinner
								.getSelectedItemId();
						long sel_brate_pos = Bitrate_Spinner
								.getSelectedItemId();

						MyDebug.i("getSelectedItemId", "["
								+ sel_gener_pos + "]");
						MyDebug.i("Bitrate_Spinner", "["
								+ sel_brate_pos + "]");

						MyDebug.i("Selected Gener", "--["
								+ (Gener_search_strings[(int) sel_gener_pos])
								+ "]");
						MyDebug.i("Selected Bitrate", "--["
								+ (Bitrate_search_strings[(int) sel_brate_pos])
								+ "]");

						String Genre = Gener_search_strings[(int) sel_gener_pos];
						String Brate = Bitrate_search_strings[(int) sel_brate_pos];

						/* ---------try to load the channel list */
						obj_Get_Search_Channels.get_Gener_Search_Channels(
								Genre, Brate, user_search_str);

					} else {
						MyDebug.i("Simple", "------SIMPLE SEARCH----------");
						// The second argument is passed as false for the simple search.
						obj_Get_Search_Channels.Search_Channels(user_search_str,
								false);
					}

					// Posted before the result runnable so the progress dialog is dismissed before
					// the not-found dialog or the list screen appears.
					my_Search_UI_Handler.post(Cancel_Progress_Bar_search);

					// A count above zero opens the list; zero, or a null engine, shows the
					// not-found dialog.
					if ((chEngne != null) && (chEngne.getChannelSize() > 0)) {

						my_Search_UI_Handler
								.post(start_Search_Ch_Disp_Activity);

					} else {

						my_Search_UI_Handler.post(Search_Ch_NotFound);

					}

				} else {

					my_Search_UI_Handler.post(Error_fill_Text);

				}
				MyMediaEngine.FlagFeature_Search_Called = false;

			}

		};

		new Thread(search).start();

	}

	/**
	 * showDialog is skipped once the activity has been destroyed.
	 */
	private void show_FillText_Dialogue() {

		if (search_act_alive) {
			showDialog(DIALOG_YES_MESSAGE);
		}

	}

	private void no_ChannelsFound() {

		if (search_act_alive) {
			showDialog(DIALOG_NO_CHANNEL_FOUND);
		}

	}

	/**
	 * SINGLE_TOP together with CLEAR_TOP means that if Display_Channels is already on the stack,
	 * the activities above it are removed and it gets the intent instead of a second copy. The
	 * extra CHANNEL_IDENTITY is set to "Search" for the receiving screen.
	 */
	private void Fill_show_channels() {

		if (search_act_alive) {
			/* show the channels */
			Intent channel_Intent = new Intent(this, Display_Channels.class);

			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			channel_Intent.putExtra("CHANNEL_IDENTITY", "Search");

			this.startActivity(channel_Intent);
			MyDebug.i("search", "Activity alive show the founded channels +++");
		} else {
			MyDebug.i("search",
					"Activity not alive  so dont show the founded channels ---");
		}

	}

	/**
	 * The first call builds the dialog through onCreateDialog, which also stores it in
	 * workProgress_Search; later calls show the same cached instance.
	 */
	private void progress_Show_search() {
		this.showDialog(DIALOG_WORK_PROG_SEARCH_CHANNELS);
	}

	private void progress_Stop_search() {
		// workProgress_Search stays null until the progress dialog has first been created. Errors
		// from dismiss are logged so a failed dismiss cannot stop the result from being shown.
		try {
			if (workProgress_Search != null) {
				workProgress_Search.dismiss();
			}
		} catch (Exception e) {

			MyDebug.e(e);

		}
	}

	/**
	 * Flips the mode and updates the button label to name the mode the next tap switches to: in
	 * advanced mode it reads Simple_str and the spinners and header are visible.
	 */
	private void process_Button_Event() {

		if (button_simple) {

			button_simple = false;
			search_type_Button.setText(mRes.getText(R.string.Simple_str));
			Bitrate_Spinner.setVisibility(View.VISIBLE);
			Gener_Spinner.setVisibility(View.VISIBLE);
			Adv_Header_Lout.setVisibility(View.VISIBLE);

		} else {

			button_simple = true;
			search_type_Button.setText(mRes.getText(R.string.Advance_str));
			Bitrate_Spinner.setVisibility(View.GONE);
			Gener_Spinner.setVisibility(View.GONE);
			Adv_Header_Lout.setVisibility(View.GONE);

		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

	}

	/**
	 * Releases the banner and clears the alive flag, so runnables posted later by a still-running
	 * search do nothing visible.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		search_act_alive = false;
		MyDebug.i("onDestroy", "------- SEARCH CHANNELS ------ON DESTROY------");

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Restores the flag for a resumed instance; onDestroy is the only place that clears it.
		search_act_alive = true;

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called by showDialog once per id; the result is cached and reused. The OK buttons add no
	 * action beyond closing. The progress dialog is cancelable, so Back hides it while the search
	 * thread keeps running.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {

		case DIALOG_YES_MESSAGE: {

			dialog = new AlertDialog.Builder(Search_Channels.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(mRes.getText(R.string.search_title_keymiss))
					.setMessage(mRes.getText(R.string.search_enterkeyword))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog_Arg, int whichButton) {
								}
							}).create();
			break;

		}

		case DIALOG_NO_CHANNEL_FOUND: {

			dialog = new AlertDialog.Builder(Search_Channels.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(mRes.getText(R.string.search_title_nochnls))
					.setMessage(mRes.getText(R.string.search_nochfound))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog_Arg, int whichButton) {

								}
							}).create();
			break;

		}

		case DIALOG_WORK_PROG_SEARCH_CHANNELS: {

			workProgress_Search = new ProgressDialog(this);
			workProgress_Search.setMessage(mRes
					.getText(R.string.work_search));
			workProgress_Search.setIndeterminate(true);
			workProgress_Search.setCancelable(true);
			dialog = workProgress_Search;
			break;
		}

		}
		// Any id other than the three constants returns null.
		return dialog;
	}

}
