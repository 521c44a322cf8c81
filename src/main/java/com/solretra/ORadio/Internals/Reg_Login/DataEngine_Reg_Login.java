/*
 * Holds the app's shared state as public static fields: fixed app identity values, server endpoint
 * URLs, query argument fragments, and strings and flags that other classes read and assign at run
 * time. No locking is done, and callers read and assign the fields directly.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import java.util.Hashtable;
import java.util.Vector;

public class DataEngine_Reg_Login {
	
	public static final String APP_NAME = "UK Radio(LITE)";
	public static final boolean IS_UKLITE_APP = true;
	/**
	 * Matched against the trimmed radioname attribute in the site's logging XML to find this app's
	 * entry.
	 */
	public static final String RadioAppName = "Ukradio";
	
	public static String PACKAGE_VERSION = "";
	public static String DEVIEC_ID = "";
	public static final String COMPANY_NAME = "Example Company Ltd";
	public static boolean LAUNCH_LOGIN_SCREEN = true;
	public static boolean FinishApp = false;
	public static boolean reconnection_state = false;
	
	public static String userCounntry = "";
	
	//Keywords for admob
	public static final String KEYWORDS = "songs + all music + genres + artist" + "+ albums + live + concerts" + "+ trailers + recent music + tracks" +
										  "+ lyrics + tv shows" + "+ tv channels + podcasts + music sales" + "+radio  + playlist + music  library"+
										  "+ audio  books + sports +  business shows + coupons + music tours + entertainment + games + video games";
	
	//Admob ad unit details
	public static final String CLIENT_ID = "YOUR_ADMOB_CLIENT_ID";
	public static final String CHANNEL_ID = "YOUR_ADMOB_CHANNEL_ID";
	
	
	/**
	 * Every endpoint URL below is joined to Host_URL once, when the class is initialized.
	 * Assigning Host_URL later does not change them, so each would have to be rebuilt.
	 */
	public static String Host_URL = "http://develop.radiovendor.example/CountryRadios/Ukradio/v1_0_0/";
	public static String url_Req_Register_URL = DataEngine_Reg_Login.Host_URL + "radioapi.php?request=register";
	public static String url_Req_Login_URL = DataEngine_Reg_Login.Host_URL + "radioapi.php?request=login";
	public static String url_Channel_Logger_URL = DataEngine_Reg_Login.Host_URL + "channellogger.php?";
	public static String url_Error_Msg_Logger_URL = DataEngine_Reg_Login.Host_URL + "buglogger.php?";
	public static String bunty_PageUrl = DataEngine_Reg_Login.Host_URL + "bountys.php?";
	/**
	 * Fetched by CheckSiteLogging with a GET and parsed as XML holding radio elements.
	 */
	public static String url_SiteLogState = DataEngine_Reg_Login.Host_URL + "Logging.xml";

	public static String Unicast_MsgUrl = DataEngine_Reg_Login.Host_URL + "getmessagesn.php?";
	/**
	 * Starts null and nothing here creates the Vector, so a caller must assign one before adding
	 * to it.
	 */
	public static Vector<String> User_Unicast = null;
	public static boolean unicast_istrue = false;
	
	public static String UpadteNew_Url = DataEngine_Reg_Login.Host_URL + "updatever.php?";
	
	public static String channelXmlLocation_base = "http://www.radiovendor.example/aorc/oem/v1.5.1/merge/";
	/**
	 * Starts equal to channelXmlLocation_base; channelXmlLocation_bkp below is a separate address
	 * on another host.
	 */
	public static String channelXmlLocation = "http://www.radiovendor.example/aorc/oem/v1.5.1/merge/";
	public static String channelXmlLocation_bkp = "https://sites.google.com/site/examplestations/v1-5-1/";
	/**
	 * Set only by CheckSiteLogging in the shown code. It is true only when the site lists this app
	 * with logvalue 1 and false after any failure, and it stays false until that check runs.
	 */
	public static boolean LogMsgstoSite = false;
	
	//URL for user populated channels and search concepts.
	public static String user_Populated_Channels = DataEngine_Reg_Login.Host_URL + "searchapis/userpopulated.php?";
	public static String solretra_Search = DataEngine_Reg_Login.Host_URL + "searchapis/search.php?";
	
	public static String lyricsServerLoc = DataEngine_Reg_Login.Host_URL + "lyricsites.xml";
	/**
	 * Starts null like User_Unicast, so it must be assigned before any lookup.
	 */
	public static Hashtable<String, String> lyricServerlst = null;
	
	
	
	public static String XmlServerLoc_leadapp = "http://www.radiovendor.example/aorc/oem/xmlServers.xml";
	public static String XmlServerLoc_google = "https://sites.google.com/site/examplestations/xmlservers/xmlServers.xml";
	public static String ShoutcastBrandUrl = "http://shoutcast.com";
	
	/**
	 * Each argument fragment begins with &, so it can only follow a URL that already carries a
	 * query parameter, such as the request=register and request=login URLs. The value goes right
	 * after the equals sign.
	 */
	public static String url_arg_EmailId = "&email=";
	public static String url_arg_Password = "&pwd=";
	public static String url_arg_DeviceId = "&devid=";
	public static String url_arg_Age= "&age=";
	public static String url_arg_Country= "&country=";
	public static String url_arg_PackageVersion= "&version=";
	
	
	/**
	 * These start as empty strings rather than null, so they can be compared or concatenated
	 * before anything assigns them.
	 */
	public static String server_Response_requestType = "";
	public static String server_Response_result = "";
	public static String server_Response_code = "";
	public static String server_Response_description = "";
	public static String server_Response_VersionResult = "";
	public static String server_Response_updateURl = "";
	public static String server_Response_DisplayMsg = "";
	public static String server_Response_ContinueCtrl = "";
	
	public static String cur_UserEmail = "";
	public static String cur_UserPassword = "";
	

	
}
