/*
 * Collects radio station search results from several sources into one channel list held by a
 * ChannelEngine object. Each public search first clears that list. It then fetches a station XML
 * directory over HTTP GET and, if that fails, tries a second "yp" directory, turning each
 * "station" element's attributes into a channel entry. Next it calls obj_Icecast_Html_Search,
 * queries a further XML search service and appends stations from the local XML search, so all
 * sources add to the same list. The type field, set only by Search_Channels, decides whether the
 * local search runs, and both public methods return whether the list ends up non-empty.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.content.Context;
import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Get_Search_Channels {
	/**
	 * Created once in the constructor and reused by both public searches with the trimmed search
	 * text or a format URL.
	 */
	Icecast_Html_Parser_Search obj_Icecast_Html_Search = null;
	/**
	 * Created once with the constructor's Context; get_ChannelsFrom_LocalXml runs its search and
	 * reads its found stations.
	 */
	LocalXmlsearch obj_Localxmlsearch = null ;
	Context fromCntxt = null;
	/**
	 * Shared by all three fetches: each one overwrites it with the URL it is about to open.
	 */
	String url_TO_Parse;
	/**
	 * Holds the raw search string of the last Search_Channels call. get_ChannelsFrom_LocalXml
	 * checks it, so a later genre search still sees the value left by the previous Search_Channels
	 * call.
	 */
	String type = "";
	
	/**
	 * Fetched from ChannelEngine.getChObj() on first use; every method also calls allocateMemory
	 * when isNullObj reports true before adding channels.
	 */
	ChannelEngine chEngne = null;

	public Get_Search_Channels(Context argCntxt)
	{
		fromCntxt = argCntxt;
		url_TO_Parse = "";
		obj_Icecast_Html_Search = new Icecast_Html_Parser_Search();
		obj_Localxmlsearch = new LocalXmlsearch(fromCntxt);
	}

	/**
	 * Keyword or format search; returns true when the channel list holds at least one entry after
	 * all sources have run. by_Format only changes what is passed to obj_Icecast_Html_Search.
	 */
	public boolean Search_Channels(String arg_search_Str, boolean by_Format)
	{
		// Recorded before any fetching so that get_ChannelsFrom_LocalXml, called last, sees this
		// search string.
		type = arg_search_Str;
		MyDebug.i("Get_Search_Channels*********", "type" +type);
		
		boolean got_Exception_WWW = false;
		Document obj_doc = null;
		InputStream obj_is = null;
		DocumentBuilderFactory obj_doc_builder_factory = null;
		DocumentBuilder doc_builder =null;
		if(chEngne == null)
			chEngne = ChannelEngine.getChObj();
		if(chEngne.isNullObj())
			chEngne.allocateMemory();
		MyDebug.i("Clear", "In Search_Channels()");
		// The list is cleared before any source adds to it; every later step appends, so the
		// return value depends on all sources together.
		chEngne.clearAllChannels();
		try
		{
			MyDebug.i("search", " -> Getting DOM parser properties www");
			obj_doc_builder_factory = DocumentBuilderFactory.newInstance();
			doc_builder = obj_doc_builder_factory.newDocumentBuilder();
			// The search text is trimmed and URI-encoded, so " jazz rock " is sent as
			// "jazz%20rock" after "&search=".
			url_TO_Parse = Data_engine.channel_Search +Data_engine.ShoutcastDevKey_Pro +"&search=" +Uri.encode(arg_search_Str.trim());
			MyDebug.i("url_TO_Parse", " shoutcast ["+url_TO_Parse+"]");
			URL url = new URL(url_TO_Parse);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			obj_is = conn.getInputStream();
			if(obj_is != null) {
				MyDebug.i("search============00000000", " -> inputstream is not null www !!!"+obj_is);
				obj_doc = doc_builder.parse(obj_is);
			}
			else {
				MyDebug.i("search***************","Inputstream is null www !!!");
				got_Exception_WWW =true;
			}
		} catch(Exception ex_value)
		{
			MyDebug.e(ex_value);
			got_Exception_WWW =true;
		}		
		// The main directory failed, so fall back to the yp directory
		if(got_Exception_WWW)
		{
			// Failures in the fallback are only logged, leaving obj_doc null; the later steps then
			// add nothing from the directories but still run the other sources.
			try
			{
				MyDebug.i("search", " ->get properties");
				obj_doc_builder_factory = DocumentBuilderFactory.newInstance();
				doc_builder = obj_doc_builder_factory.newDocumentBuilder();
				MyDebug.i("NUL-----", "In WWW -- so use yp. in Channel Parsing");
				
				// The yp query carries no key; the limit suffix is followed by the number 100.
				url_TO_Parse = Data_engine.channel_Search_yp + Uri.encode(arg_search_Str.trim()) + Data_engine.search_limitStr + 100;
				MyDebug.i("url_TO_Parse", " shoutcast ["+url_TO_Parse+"]");
				URL url = new URL(url_TO_Parse);
				HttpURLConnection conn_yp = (HttpURLConnection)url.openConnection();
				conn_yp.setRequestMethod("GET");
				conn_yp.connect();
				obj_is = conn_yp.getInputStream();
				if(obj_is != null) {
					MyDebug.i("search===============11111111111111", " -> inputstream is not null!!!  yp");
					obj_doc = doc_builder.parse(obj_is);
				}
				else {
					MyDebug.i("search******************", "Inputstream is null!!! yp");
				}
			} catch(Exception ex_value)
			{
				MyDebug.e(ex_value);
			}
		}		
		MyDebug.i("search", " -> Started getting the elements and its values.... yp  ");
		Element feed = null;
		NodeList obj_nod_list = null;
		// With no parsed document, feed and the node list stay null and the station loop is
		// skipped.
		if(obj_doc != null)
			feed = obj_doc.getDocumentElement();
		else
			MyDebug.i("total ", "---[obj_doc == null] shoutcast");
		if(feed != null)
		{
			obj_nod_list = feed.getElementsByTagName("station");
			MyDebug.i("total ", "---->["+obj_nod_list.getLength()+"]");
		}
		else
			MyDebug.i("total ", "---[obj_nod_list == null] shoutcast");		
		if(obj_nod_list != null &&  obj_nod_list.getLength() > 0)
		{
			for(int i=0; i<obj_nod_list.getLength(); i++)
			{
				String name = ((Element)obj_nod_list.item(i)).getAttribute("name");
				String id = ((Element)obj_nod_list.item(i)).getAttribute("id");
				String br = ((Element)obj_nod_list.item(i)).getAttribute("br");
				String mt = ((Element)obj_nod_list.item(i)).getAttribute("mt");
				String ct = ((Element)obj_nod_list.item(i)).getAttribute("ct");
				String lc = ((Element)obj_nod_list.item(i)).getAttribute("lc");
				String genre = ((Element)obj_nod_list.item(i)).getAttribute("genre");
				String url = "";
				// The tune-in URL follows whichever directory supplied the stations: after a
				// fallback it is the yp prefix plus the id; otherwise it is the main prefix, the
				// id, "&k=" and the key.
				if(got_Exception_WWW)
					url = Data_engine.station_tunein_yp + ((Element)obj_nod_list.item(i)).getAttribute("id");
				else
					url = Data_engine.station_tunein +((Element)obj_nod_list.item(i)).getAttribute("id") +"&k=" +Data_engine.ShoutcastDevKey_Pro;
				chEngne.addChanneldata(name, genre, br, id, mt, ct, lc, url,"");
			}
		} 
		if(by_Format)
		{
			String parse_URL;
			
			// The check is exact and case-sensitive after trimming: "AACP" is sent as the format
			// "AAC+", while "MP3" is appended unchanged.
			if(arg_search_Str.trim().equals("AACP"))
				parse_URL =Data_engine.Icecast_Channels_ByFormat_URL +"AAC+";
			else
				parse_URL =Data_engine.Icecast_Channels_ByFormat_URL +arg_search_Str.trim();
			
			obj_Icecast_Html_Search.start_parsing_IcecastPage(parse_URL, false);
		}
		else
		{
			// Without by_Format, the trimmed search text itself is passed with the flag set to
			// true.
			obj_Icecast_Html_Search.start_parsing_IcecastPage(arg_search_Str.trim(), true);
		}
		// Passing "NONE" for genre and bitrate makes get_Channels_LeadaapsSearch build its
		// keyword-only query; its return value is ignored.
		get_Channels_LeadaapsSearch("NONE", "NONE", arg_search_Str);
		MyDebug.i("Get_Search_Channels----============", "***********");
		get_ChannelsFrom_LocalXml(arg_search_Str);
		if(chEngne != null && chEngne.getChannelSize() > 0) 
			return true;
		
		return false;
	}

	/**
	 * Genre search. It fetches up to 100 stations of arg_Gener and keeps those whose name, genre
	 * or ct contains arg_userText. If none match, it keeps those whose br equals the number in
	 * arg_Brate. It then appends the same other sources as Search_Channels and returns whether the
	 * list is non-empty. It does not update type.
	 */
	public boolean get_Gener_Search_Channels(String arg_Gener, String arg_Brate, String arg_userText)
	{
		Document obj_doc = null;
		InputStream obj_is = null;
		DocumentBuilderFactory obj_doc_builder_factory = null;
		DocumentBuilder doc_builder =null;
		Vector<String> m_Channel_Name = null;
		Vector<String> m_Channel_Genre= null;
		Vector<String> m_Channel_Brate= null;
		Vector<String> m_Channel_Id= null;
		Vector<String> m_Channel_MType= null;
		Vector<String> m_Channel_CT= null;
		Vector<String> m_Channel_LC = null;
		Vector<String> m_Channel_URL = null;
		boolean got_exception_www = false;
		if(chEngne == null)
			chEngne = ChannelEngine.getChObj();
		if(chEngne.isNullObj())
			chEngne.allocateMemory();
		MyDebug.i("Clear", "In get_Gener_Search_Channels()");
		chEngne.clearAllChannels();
		
		try
		{
			MyDebug.i("search", " -> Getting DOM parser properties");
			obj_doc_builder_factory = DocumentBuilderFactory.newInstance();
			doc_builder = obj_doc_builder_factory.newDocumentBuilder();
			// The genre is URI-encoded and the result size is limited to 100.
			url_TO_Parse = Data_engine.gener_channel_parse + Data_engine.ShoutcastDevKey_Pro +"&genre=" +Uri.encode(arg_Gener) + Data_engine.search_limitStr + 100;
			MyDebug.i("GetFrom", "["+url_TO_Parse+"]");
			URL url = new URL(url_TO_Parse);
			MyDebug.i("url_TO_Parse", " yp ["+url_TO_Parse+"]");
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			obj_is = conn.getInputStream();
			if(obj_is != null) {
				MyDebug.i("search===============2222222222222", " -> inputstream is not null!!!");
				obj_doc = doc_builder.parse(obj_is);
			}
			else
			{
				MyDebug.i("search***************","Inputstream is null!!!");
				got_exception_www = true;
			}
		} catch(Exception ex_value)
		{
			MyDebug.e(ex_value);
			got_exception_www =true;
		}	
		// Same fallback as in Search_Channels: a null stream or any exception above switches to
		// the yp genre URL, whose failures are only logged.
		if(got_exception_www)
		{
			try
			{
				MyDebug.i("search", " -> parser properties");
				obj_doc_builder_factory = DocumentBuilderFactory.newInstance();
				doc_builder = obj_doc_builder_factory.newDocumentBuilder();
				//Here www is null so use yp 
				MyDebug.i("null", "w null so yp" +Data_engine.gener_channel_parse_yp);
				url_TO_Parse = Data_engine.gener_channel_parse_yp + Uri.encode(arg_Gener) + Data_engine.search_limitStr +100;
				URL url = new URL(url_TO_Parse);
				MyDebug.i("url_TO_Parse", " shoutcast www ["+url_TO_Parse+"]");
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();
				
				obj_is = conn.getInputStream();
				if(obj_is != null) {
					MyDebug.i("search=============33333333", " -> inputstream is not null!!!");
					obj_doc = doc_builder.parse(obj_is);
				}
				else
					MyDebug.i("search**********************","Inputstream is null!!!");
			} catch(Exception ex_value)
			{
				MyDebug.e(ex_value);
			}
		}
		NodeList obj_nod_list = null;
		Element feed = null;
		if(obj_doc != null)
		{
			feed = obj_doc.getDocumentElement();
			obj_nod_list = feed.getElementsByTagName("station");
			//Each vectors volume >> total stations of corresponding gener
			m_Channel_Name = new Vector<String>();
			m_Channel_Genre= new Vector<String>();
			m_Channel_Brate= new Vector<String>();
			m_Channel_Id= new Vector<String>();
			m_Channel_MType= new Vector<String>();
			m_Channel_CT= new Vector<String>();
			m_Channel_LC = new Vector<String>();
			m_Channel_URL = new Vector<String>();
		}
		if(m_Channel_Name != null && obj_nod_list != null &&  obj_nod_list.getLength() > 0)
		{
			for(int i=0; i<obj_nod_list.getLength(); i++)
			{
				m_Channel_Name.add(((Element)obj_nod_list.item(i)).getAttribute("name"));
				m_Channel_Id.add(((Element)obj_nod_list.item(i)).getAttribute("id"));
				m_Channel_Brate.add(((Element)obj_nod_list.item(i)).getAttribute("br"));
				m_Channel_MType.add(((Element)obj_nod_list.item(i)).getAttribute("mt"));
				m_Channel_CT.add(((Element)obj_nod_list.item(i)).getAttribute("ct"));
				m_Channel_LC.add(((Element)obj_nod_list.item(i)).getAttribute("lc"));
				m_Channel_Genre.add(((Element)obj_nod_list.item(i)).getAttribute("genre"));
				m_Channel_URL.add(Data_engine.station_tunein_yp + ((Element)obj_nod_list.item(i)).getAttribute("id"));
			}
		}
		String name;
		String id;
		String br;
		String mt;
		String ct;
		String lc;
		String genre;
		String url;
		boolean  channels_Found = false;
		if(m_Channel_Name != null && m_Channel_Name.size() > 0)
		{
			for(int i=0; i<m_Channel_Name.size(); i++)
			{			
				// A case-insensitive substring test on name, genre or ct; an empty arg_userText
				// matches every station, because contains("") is always true.
				if(((m_Channel_Name.elementAt(i).toLowerCase().contains(arg_userText.toLowerCase()))
					|| (m_Channel_Genre.elementAt(i).toLowerCase().contains(arg_userText.toLowerCase()))
					|| (m_Channel_CT.elementAt(i).toLowerCase().contains(arg_userText.toLowerCase()))))
				{
					channels_Found = true;
					
					name = m_Channel_Name.elementAt(i);
					id = m_Channel_Id.elementAt(i);
					br = m_Channel_Brate.elementAt(i);
					mt = m_Channel_MType.elementAt(i);
					ct= m_Channel_CT.elementAt(i);
					lc = m_Channel_LC.elementAt(i);
					genre = m_Channel_Genre.elementAt(i);
					url = m_Channel_URL.elementAt(i);
					
					chEngne.addChanneldata(name, genre, br, id, mt, ct, lc, url, "");
				}
			}
		}
		if(!channels_Found)
		{
			//No match found from stations, so add the channels of the selected gener with the selected bit rate
			try
			{
				MyDebug.i("No Match Found ", "===User entered text and gener so display all channels of the gener selected");
				// The text is cut two characters before the first "k": "128 kbps" has "k" at index
				// 4, so substring(0, 3) gives "128". With no "k", indexOf returns -1 and
				// substring(0, -2) throws; the catch below logs it and no fallback stations are
				// added.
				String bitRate = arg_Brate.substring(0, arg_Brate.indexOf("k") -1 ).trim();
				MyDebug.i("bitRate", "==========="+"["+bitRate+"]");

				if(m_Channel_Name != null && m_Channel_Name.size() > 0)
				{
					for(int i=0; i<m_Channel_Name.size(); i++)
					{			
						// An exact string comparison with the station's br attribute.
						if((m_Channel_Brate.elementAt(i).equals(bitRate)))
						{
							name = m_Channel_Name.elementAt(i);
							id = m_Channel_Id.elementAt(i);
							br = m_Channel_Brate.elementAt(i);
							mt = m_Channel_MType.elementAt(i);
							ct= m_Channel_CT.elementAt(i);
							lc = m_Channel_LC.elementAt(i);
							genre = m_Channel_Genre.elementAt(i);
							url = m_Channel_URL.elementAt(i);

							chEngne.addChanneldata(name, genre, br, id, mt, ct, lc, url, "");
						}
					}
				}
			}
			catch(Exception ex_value)
			{
				MyDebug.e(ex_value);
			}
		}
		// Unlike Search_Channels, this always passes the trimmed user text with the flag true.
		if(obj_Icecast_Html_Search != null)
			obj_Icecast_Html_Search.start_parsing_IcecastPage(arg_userText.trim(), true);
		// The genre and bitrate are passed through, so the combined query is used unless either is
		// literally "NONE".
		get_Channels_LeadaapsSearch(arg_Gener, arg_Brate, arg_userText);
		MyDebug.i("Get_Search_Channels----============", "From what");
		// Whether this runs the local search depends on type from the last Search_Channels call,
		// not on this call's arguments.
		get_ChannelsFrom_LocalXml(arg_userText);
		try
		{
			// Each clear is guarded because the vectors stay null when no document was parsed.
			if(m_Channel_Name != null)
				m_Channel_Name.removeAllElements();
			
			if(m_Channel_Id != null)
				m_Channel_Id.removeAllElements();
			
			if(m_Channel_Brate != null)
				m_Channel_Brate.removeAllElements();
			
			if(m_Channel_MType != null)
				m_Channel_MType.removeAllElements();
			
			if(m_Channel_CT != null)
				m_Channel_CT.removeAllElements();
			
			if(m_Channel_LC != null)
				m_Channel_LC.removeAllElements();
			
			if(m_Channel_Genre != null)
				m_Channel_Genre.removeAllElements();
			
			if(m_Channel_URL != null)
				m_Channel_URL.removeAllElements();
		}
		catch(Exception ex_value)
		{
			MyDebug.e(ex_value);
		}
		if(chEngne != null && chEngne.getChannelSize() > 0) 
			return true;
		
		return false;
	}

	/**
	 * Runs the local search only when type, trimmed and compared ignoring case, is neither "AAC"
	 * nor "AACP", and MyMediaEngine.FlagFeature_Search_Called is false. getFoundedstations is read
	 * in every case, and each non-null station is added.
	 */
	private void get_ChannelsFrom_LocalXml(String argSearchStr)
	{
		if(!type.trim().equalsIgnoreCase("AAC") && !type.trim().equalsIgnoreCase("AACP") && MyMediaEngine.FlagFeature_Search_Called == false)
		{
			obj_Localxmlsearch.searchLocaly(argSearchStr);
			MyMediaEngine.FlagFeature_Search_Called = false;
		}
		
		Vector<LocalXmlsearch.Station> locStations = obj_Localxmlsearch.getFoundedstations();
		if(locStations != null && locStations.size() > 0)
		{
			MyDebug.i("Local", "Search stations founded cnt ["+locStations.size()+"]");
			for(int c =0; c < locStations.size(); c++)
			{
				LocalXmlsearch.Station fndSt = locStations.elementAt(c);
				// Null entries in the found list are skipped; ct and lc are passed as empty
				// strings for local stations.
				if(fndSt != null)
				{
					String name= fndSt.Name;
					String mType= fndSt.MType;
					String genre = fndSt.Genre;
					String brate= fndSt.Brate;
					String url = fndSt.Url;

					// Local stations use their url as id as well
					if(chEngne != null)
						chEngne.addChanneldata(name, genre, brate, url, mType, "", "", url, "");
				}
			}
		}
	}

	/**
	 * Queries a further XML search service and adds each returned station. It returns false on an
	 * exception or a missing root element, and when the stream was null. Otherwise it returns
	 * true, even when no station was found; neither caller uses the result.
	 */
	private boolean get_Channels_LeadaapsSearch(String arg_Gener_lap, String arg_Brate_lap, String arg_userText_lap)
	{
		Document obj_doc_lap = null;
		InputStream obj_is_lap = null;
		DocumentBuilderFactory obj_doc_builder_factory_lap = null;
		DocumentBuilder doc_builder_lap =null;
		boolean got_exception_www_lap = false;
		// "Keyword=" has no leading "&", so it must come directly after the base URL, with the
		// genre and bitrate fragments after it.
		String search_lap_Genre = "&Genre=";
		String search_lap_Br = "&Br=";
		String search_lap_Keword = "Keyword=";
		if(chEngne == null)
			chEngne = ChannelEngine.getChObj();
		if(chEngne.isNullObj())
			chEngne.allocateMemory();
		MyDebug.i("search", " -> Getting DOM parser properties of Our Search Radiohub.example search");
		try
		{
			obj_doc_builder_factory_lap = DocumentBuilderFactory.newInstance();
			doc_builder_lap = obj_doc_builder_factory_lap.newDocumentBuilder();
			// The combined query is used only when both genre and bitrate differ from "NONE". For
			// example, ("Rock", "128 kbps", "live") yields
			// "Keyword=live&Genre=Rock&Br=128%20kbps", then the limit suffix and 100. Otherwise
			// only the keyword is sent.
			if(!arg_Gener_lap.trim().equals("NONE") && !arg_Brate_lap.trim().equals("NONE"))
				url_TO_Parse =  DataEngine_Reg_Login.solretra_Search + search_lap_Keword+ Uri.encode(arg_userText_lap) + search_lap_Genre + Uri.encode(arg_Gener_lap) + search_lap_Br
			+ Uri.encode(arg_Brate_lap) + Data_engine.search_limitStr + 100;
			else
				url_TO_Parse =  DataEngine_Reg_Login.solretra_Search + search_lap_Keword+ Uri.encode(arg_userText_lap) + Data_engine.search_limitStr + 100;
			MyDebug.i("url_TO_Parse", " radiohub ["+url_TO_Parse+"]");
			URL url = new URL(url_TO_Parse);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			obj_is_lap = conn.getInputStream();
			if(obj_is_lap != null) {
				MyDebug.i("search==========44444444444", " -> inputstream is not null!!!"+obj_is_lap);
				obj_doc_lap = doc_builder_lap.parse(obj_is_lap);
			}
			else {
				MyDebug.i("search*******************","Inputstream is null!!!");
				got_exception_www_lap =true;
			}
		} catch(Exception ex_value)
		{
			// Any failure while building the URL, connecting or parsing returns at once, and
			// nothing is added to the list.
			MyDebug.e(ex_value);
			return false;
		}		
		Element feed_lap = null;
		NodeList obj_nod_list_lap = null;
		if(obj_doc_lap != null)
		{
			feed_lap = obj_doc_lap.getDocumentElement();
			if(feed_lap == null)
				return false;
			obj_nod_list_lap = feed_lap.getElementsByTagName("station");
		}
		if(obj_nod_list_lap != null &&  obj_nod_list_lap.getLength() > 0)
		{
			for(int i=0; i<obj_nod_list_lap.getLength(); i++)
			{
				String name = ((Element)obj_nod_list_lap.item(i)).getAttribute("name");
				String id = ((Element)obj_nod_list_lap.item(i)).getAttribute("id");
				String br = ((Element)obj_nod_list_lap.item(i)).getAttribute("br");
				String mt = ((Element)obj_nod_list_lap.item(i)).getAttribute("mt");
				String ct = ((Element)obj_nod_list_lap.item(i)).getAttribute("ct");
				String lc = ((Element)obj_nod_list_lap.item(i)).getAttribute("lc");
				String genre = ((Element)obj_nod_list_lap.item(i)).getAttribute("genre");
				// For these stations the url argument is the id attribute, the same value passed
				// as id.
				String url = ((Element)obj_nod_list_lap.item(i)).getAttribute("id");
				chEngne.addChanneldata(name, genre, br, id, mt, ct, lc, url,"");
			}	
		} 
			
		// At this point the flag is set only when the stream was null; in that case no document
		// was parsed and false is returned.
		return (got_exception_www_lap ? false : true);
	}

}
