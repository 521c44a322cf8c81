/*
 * Loads one list of stations into ChannelEngine, replacing whatever it held. parse_Geners_Channels
 * picks a source URL from its flags, fetches it and parses it as XML. On any failure it retries
 * once with yp addresses, except for user-populated lists, which just return false. The attributes
 * of each station element go to addChanneldata together with a play URL built from the id. The
 * return value reports whether the channel list is non-empty afterwards.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Parse_SH_Geners_Channels {

	ChannelEngine chEngne = null;
	String url_TO_Parse = "";

	public Parse_SH_Geners_Channels() 
	{
	}
	/**
	 * The flags are checked in order: isUsChannels wins over user_Populated, which wins over
	 * most_Popular; with none set, the genre's normal list is used. The network request runs on
	 * the calling thread.
	 */
	public boolean parse_Geners_Channels(String arg_Gener, boolean most_Popular, boolean user_Populated, boolean isUsChannels)
	{
		Document obj_doc = null;
		DocumentBuilder doc_builder=null;
		NodeList obj_nod_list = null; 
		Element feed=null;
		boolean got_Exception_WWW = false;
		URL obj_url;
		HttpURLConnection conn;
		InputStream obj_is;
		String name ="", id="", br="", mt="", ct="", lc="", genre="",
				url="";

		chEngne = ChannelEngine.getChObj();

		if(chEngne.isNullObj()) chEngne.allocateMemory();

		MyDebug.i("Clear", "In parse_Geners_Channels()");
		// The list is cleared before the request, so a failed download leaves ChannelEngine empty
		// rather than holding the earlier stations.
		chEngne.clearAllChannels();

		try {
			MyDebug.i("sh_genr_ch" , " -> Getting DOM parser properties" );
			doc_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

			url_TO_Parse = "";

			if(isUsChannels)
			{
				MyDebug.i("us channels" , "Us Channels are to be loaded.....");
				// The genre is URL-encoded and used as the file name, e.g. 'Hip Hop' becomes
				// 'Hip%20Hop.xml'.
				url_TO_Parse = Data_engine.usStationsXmlLink + Uri.encode(arg_Gener) + ".xml";
			}
			else 
			{
				if(user_Populated)
				{
					MyDebug.i("user Populated" , "User populated channels ");

					// search_limitStr + 100 is string concatenation, so the URL ends in that text
					// followed by the digits 100.
					url_TO_Parse = DataEngine_Reg_Login.user_Populated_Channels
							+ Data_engine.search_limitStr + 100;
				}
				else if(!most_Popular)
				{
					MyDebug.i("Channels Normal" , "Normal Channels");
					//Putting genre should be after encoded....otherwise encodings rules will npt apply to URL...
					url_TO_Parse =   Data_engine.gener_channel_parse + Data_engine.ShoutcastDevKey_Pro + "&genre="
							+ Uri.encode(arg_Gener) + Data_engine.search_limitStr + 100;
				}		
				else 
				{
					MyDebug.i("Channels Popular" , "Most Popular Channel Parsing");
					url_TO_Parse =   Data_engine.channles_Most_Popular_www + Data_engine.ShoutcastDevKey_Pro+Data_engine.search_limitStr + 100;
				}
			}

			//developer key is masked in the log
			MyDebug.i("GetFrom", "[" + url_TO_Parse.replace(String.valueOf(Data_engine.ShoutcastDevKey_Pro), "***") + "]");

			obj_url= new URL(url_TO_Parse);
			conn = (HttpURLConnection)obj_url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			obj_is = conn.getInputStream();
			if(obj_is != null)
			{
				MyDebug.i("sh_genr_ch" , " -> inputstream is not null!!!" );
				obj_doc = doc_builder.parse(obj_is);
			}
			else
				MyDebug.i("sh_genr_ch" , "Inputstream is null on Both Connections!!!" );

		} catch (Exception ioe) {
			MyDebug.i("sh_genr_ch" , "Got Exception at parsing ->" + ioe);
			got_Exception_WWW = true;

			//NO need to parse yp..
			if(user_Populated) return false;
		}
		//Try with YP In Case of IO/WWW Problem.....
		if(got_Exception_WWW)
		{
			try{
				MyDebug.i("sh_genr_ch" , " -> Getting DOM parser properties" );
				doc_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

				MyDebug.i("NUL-----" , "In WWW -- so use yp. in Channel Parsing");

				url_TO_Parse = "";

				// The US file URL is built exactly as in the first attempt, so in that case the
				// same address is simply requested again.
				if(isUsChannels)
				{
					MyDebug.i("us channels" , "Us Channels are to be loaded.....");
					url_TO_Parse = Data_engine.usStationsXmlLink + Uri.encode(arg_Gener) + ".xml";
				}
				else 
				{
					if(user_Populated)
					{
						url_TO_Parse = DataEngine_Reg_Login.user_Populated_Channels
								+ Data_engine.search_limitStr + 100;
					}
					else if(!most_Popular)
					{
						MyDebug.i("Channels Normal" , "Normal Channels");
						// The yp genre URL carries no developer key.
						url_TO_Parse =   Data_engine.gener_channel_parse_yp + Uri.encode(arg_Gener) + Data_engine.search_limitStr + 100;
					}
					else 
					{
						MyDebug.i("Channels Popular" , "Most Popular Channel Parsing");
						url_TO_Parse =   Data_engine.channles_Most_Popular_yp +Data_engine.search_limitStr + 100;

					}
				}
				obj_url= new URL(url_TO_Parse);
				conn = (HttpURLConnection)obj_url.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();

				obj_is = conn.getInputStream();
				if(obj_is != null)
				{
					MyDebug.i("sh_genr_ch" , " -> inputstream is not null!!!" );
					obj_doc = doc_builder.parse(obj_is);
				}
				else
					MyDebug.i("sh_genr_ch" , "Inputstream is null on Both Connections!!!" );
			}
			catch(Exception e){

				MyDebug.e(e);

				return 	false;
			}
		}

		MyDebug.i("sh_genr_ch" , " -> Started getting the elements and its values....");

		if(obj_doc != null )
		{
			feed = obj_doc.getDocumentElement();
			obj_nod_list = feed.getElementsByTagName("station");
		}
		if(obj_nod_list != null && obj_nod_list.getLength() > 0 )
		{  
			for (int i = 0; i < obj_nod_list.getLength(); i++) 
			{
				name = ((Element) obj_nod_list.item(i)).getAttribute("name");

				id = ((Element) obj_nod_list.item(i)).getAttribute("id");

				br = ((Element) obj_nod_list.item(i)).getAttribute("br");

				mt = ((Element) obj_nod_list.item(i)).getAttribute("mt");

				ct = ((Element) obj_nod_list.item(i)).getAttribute("ct");

				lc = ((Element) obj_nod_list.item(i)).getAttribute("lc");

				genre = ((Element) obj_nod_list.item(i)).getAttribute("genre");

				// For US and user-populated lists the id attribute itself is the play URL. For the
				// other sources the id is appended to a tune-in base: the yp base once the
				// fallback ran, otherwise the primary base with '&k=' and the developer key.
				if(user_Populated || isUsChannels)
				{
					url =  ((Element) obj_nod_list.item(i)).getAttribute("id");
				}
				else{
					if(got_Exception_WWW)
						url =  Data_engine.station_tunein_yp + ((Element) obj_nod_list.item(i)).getAttribute("id");
					else
						url =  Data_engine.station_tunein + ((Element) obj_nod_list.item(i)).getAttribute("id") +
						"&k=" + Data_engine.ShoutcastDevKey_Pro;
				}
				//Add the channel to Channel List...
				chEngne.addChanneldata(name, genre, br, id, mt, ct, lc, url, "");				
			}
		}	
		//Successfully Parsed all channels...
		//only if the list is filled with channel data....
		return (chEngne != null && chEngne.getChannelSize() > 0 );
	}
}
