/*
 * Gathers static settings for building directory requests: base URLs for genre lists, genre
 * search, top stations, station search and tune-in, most in two forms, plus the key and limit
 * fragments appended to them. It also builds the state-list links from the base location in
 * DataEngine_Reg_Login. It maps channel names to bundled logo images by matching name fragments.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;

/*
 * Addresses, keys and limits of the directory services that the parsers compose into URLs.
 */
public class Data_engine {

	public static String ShoutcastDevKey_Pro = "YOUR_SHOUTCAST_DEV_KEY";
	public static String search_limitStr = "&limit=";

	public static String geners_addr = "http://api.shoutcast.com/legacy/genrelist?k=";
	public static String geners_addr_yp = "http://yp.shoutcast.com/sbin/newxml.phtml";
	public static String gener_channel_parse = "http://api.shoutcast.com/legacy/genresearch?k=";
	public static String gener_channel_parse_yp = "http://yp.shoutcast.com/sbin/newxml.phtml?genre=";
	public static String channles_Most_Popular_www = "http://api.shoutcast.com/legacy/Top500?k=";
	public static String channles_Most_Popular_yp = "http://yp.shoutcast.com/sbin/newxml.phtml?genre=Top500";
	public static String channel_Search = "http://api.shoutcast.com/legacy/stationsearch?k=";
	public static String channel_Search_yp = "http://yp.shoutcast.com/sbin/newxml.phtml?search=";
	public static String station_tunein = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=";
	public static String station_tunein_yp = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=";

	public static String Icecast_Directory = "http://dir.xiph.org";
	public static String Icecast_Channels_ByFormat_URL = Icecast_Directory + "/by_format/";
	public static String Icecast_Channels_ByGenre_URl = Icecast_Directory + "/by_genre/";
	public static String IceCast_Search_URL = Icecast_Directory + "/search?search=";
	public static String currentGenre = "";

	/**
	 * Computed once when the class initializes, so a later change to the base location does not
	 * reach these two links.
	 */
	public static String usStateXmlLink = DataEngine_Reg_Login.channelXmlLocation_base + "UnitedStates/UnitedStates_states.xml";
	public static String usStationsXmlLink = DataEngine_Reg_Login.channelXmlLocation_base + "UnitedStates/";

	public static String user_Added_Channel = "";

	/**
	 * Kept in step with ChannelImageData: the name at index i goes with the drawable at index i,
	 * so a new logo must be added to both arrays at the same position.
	 */
	private static final String[] ChannelImageNames = { "chicago", "dallas", "deportes", "espn", "losangeles",
			"newyork", "pittsburgh", "cleveland", "denver", "knr", "madison", "milwaukee", "orlando", "tampa", "palm" };

	public static int[] ChannelImageData = { R.drawable.live_chicago_v2, R.drawable.live_dallas_v4,
			R.drawable.live_deportes_v2, R.drawable.live_espnradio_v2, R.drawable.live_losangeles_v2,
			R.drawable.live_newyork_v4, R.drawable.live_pittsburgh_v3, R.drawable.cleveland_live,
			R.drawable.denver_live, R.drawable.knr_live, R.drawable.madison_live, R.drawable.milwaukee_live,
			R.drawable.orlando_live, R.drawable.tampa_live, R.drawable.wpalm_live };

	// Position in ChannelImageData of the logo whose name the channel's name holds, -1 if none.
	public static int getChannelposition(String channelName)
	{
		// Lowercases the name and strips its spaces, so "New York Live" becomes "newyorklive" and
		// matches "newyork" at index 5. The first match in array order wins, and a null name
		// throws.
		String name = channelName.toLowerCase().replace(" ", "");
		for(int i = 0; i < ChannelImageNames.length; i++)
		{
			if(name.contains(ChannelImageNames[i]))
				return i;
		}
		return -1;
	}
}
