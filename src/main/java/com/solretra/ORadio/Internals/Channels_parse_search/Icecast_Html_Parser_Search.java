/*
 * Scrapes station listings from Icecast directory HTML pages, either for a search term or for a
 * given directory URL, and adds each station whose format is not Ogg Vorbis to the shared
 * ChannelEngine. start_parsing_IcecastPage builds a base URL, then fetches numbered pages in turn.
 * On each page it skips lines until the servers-list table and pulls the name, listener count,
 * description, playlist link and format out of single lines by fixed text markers. A station is
 * added when its format line is seen, using the latest values read for the other fields. Paging
 * stops at a page without the table, on any network or read error, or at the page limit.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Icecast_Html_Parser_Search {

	/**
	 * With page_count starting at 0 and the check made after the increment, at most four pages
	 * (page=0 to page=3) are requested: the fifth pass forms page=4, raises the count to 5 and
	 * returns before connecting.
	 */
	final int max_PageCount=5;
	private BufferedReader iceCastReader = null;
	ChannelEngine chEngne = null;
	
	
	public Icecast_Html_Parser_Search() 
	{
		super();
	}
	/**
	 * Does its network I/O on the calling thread and only adds to ChannelEngine, never clearing
	 * it, so channels from earlier calls stay in the list.
	 */
	public void start_parsing_IcecastPage(String arg_searchStr, boolean isSearch)
	{
		//assign channel object..
		if(chEngne == null ) chEngne = ChannelEngine.getChObj();
		//Allocate Memory.
		if(chEngne.isNullObj()) chEngne.allocateMemory();


		String search_str = "";
		String search_PageStr= "";
		String url_add_formed = "";

		int page_count = 0;

		boolean Server_List_Found = false;
		boolean stop_parsing = false;

		String url_address = "";

		String read_Line = "";

		String channel_Name="";
		String channel_Listeners="";
		String channel_Desc="";
		String channel_Url="";
		String channel_Mtype="";
		
		//if called for search...
		if(isSearch)
		{
			// Uri.encode leaves spaces as they are and they then become '+', e.g. 'jazz radio'
			// gives 'jazz+radio'; a one-word term is trimmed first, a multi-word one is not.
			if(arg_searchStr.contains(" "))
			{
				search_str = Uri.encode(arg_searchStr, " ").replaceAll(" ", "+");
			}
			else search_str = Uri.encode(arg_searchStr.trim());
			url_add_formed = Data_engine.IceCast_Search_URL + search_str ;

			// The search URL already carries a query string, so the page number follows '&'; a
			// plain directory URL passed in takes '?' instead.
			search_PageStr = "&page=";
		}
		else {
			url_add_formed = arg_searchStr;

			search_PageStr = "?page=";
		}
		//Go to all pages....
		while(true)
		{
			Server_List_Found = false;
			stop_parsing = false;
			
			// These reset once per page, not per row, so within a page a row lacking one of these
			// lines keeps the value from the row before it.
			channel_Url="";
			channel_Name="";
			channel_Desc="";
			channel_Listeners="";
			
			url_address = url_add_formed + search_PageStr + page_count;

			MyDebug.i("url_address" , "*********************url_address[" + url_address +"]");

			page_count++;

			if(max_PageCount == page_count) 	return;
			
			HttpURLConnection conn_yp = null;
			InputStream obj_is;
			
			try{
				URL url_web = new URL(url_address);
				conn_yp = (HttpURLConnection)url_web.openConnection();
				conn_yp.setRequestMethod("GET");
				conn_yp.connect();
				
				obj_is = conn_yp.getInputStream();
				
				if(obj_is == null) 
				{
					return;
				}
			}
			catch (Exception e) {
				MyDebug.e(e);
				
				return;
			}
			//create new buffer..for this connection....
			this.iceCastReader = new BufferedReader(new InputStreamReader(obj_is));	

			// The first loop only moves the reader to the servers-list table; if the table never
			// appears the reader is at its end, the next loop reads null at once and
			// Server_List_Found stays false.
			try {
				while(true)
				{
					read_Line = this.iceCastReader.readLine();

					if(read_Line == null) 	break;

					if(read_Line.contains("<table class=\"servers-list\">"))	//Atlast Server List Found..just parse it..
					{
						Server_List_Found = true;
						break;
					}
				}
				//Just Continue Parsing.... (reader is already at its end when no server list was found)
				while(true)
				{
					read_Line = this.iceCastReader.readLine();

					if(read_Line == null) 	break;

					// Only the first row marker matters: the inner loop then keeps reading through
					// all later rows until the closing table tag, so every row is handled there.
					if(read_Line.contains("<tr class=\"row"))
					{
						while(true)
						{
							read_Line = this.iceCastReader.readLine();

							if(read_Line == null) 	break;

							read_Line.trim();

							if(read_Line.contains("<span class=\"name\">") && read_Line.contains("</a></span>") && 
									read_Line.contains("/stream/website');\">"))	
							{
								String str_name = "/stream/website');\">";
								// The name is the text between the end of the link's onclick
								// marker and the closing link tag on the same line.
								int start_index = read_Line.indexOf(str_name);
								start_index += str_name.length();
								int end_index = read_Line.indexOf("</a></span>");
								channel_Name = read_Line.substring(start_index, end_index);
							}
							//Get C_NO of Listeners..
							if(read_Line.contains("<span class=\"listeners\">") && read_Line.contains("&nbsp;"))	
							{
								// The marker includes the opening bracket, so '[42&nbsp;' yields
								// '42'.
								String listen_str = "<span class=\"listeners\">[";
								int start_index = read_Line.indexOf(listen_str);
								start_index += listen_str.length();
								int end_index = read_Line.indexOf("&nbsp;");
								channel_Listeners = read_Line.substring(start_index, end_index);
							}
							//Get C_Desc..
							if(read_Line.contains("<p class=\"stream-description\">") && read_Line.contains("</p>"))	
							{
								String str_desc = "<p class=\"stream-description\">";
								int start_index = read_Line.indexOf(str_desc);
								start_index += str_desc.length();
								int end_index = read_Line.indexOf("</p>");
								channel_Desc = read_Line.substring(start_index, end_index);
							}
							//Get C_Url...
							if(read_Line.contains("<p>[ <a href=") && read_Line.contains(".m3u"))
							{
								String url_str = "<p>[ <a href=\"";
								int start_index = read_Line.indexOf(url_str);
								start_index += url_str.length();
								int end_index = read_Line.indexOf(".m3u");
								// end_index+4 keeps the '.m3u' extension, so an href of
								// '/listen/x.m3u' yields '/listen/x.m3u', which is later appended
								// to Data_engine.Icecast_Directory.
								channel_Url = read_Line.substring(start_index, end_index+4);
							}	
							//Channel Type.........
							if(read_Line.contains("<a href=\"/by_format") && read_Line.contains("streams\">") && read_Line.contains("<span class=\"stream\">"))
							{
								String mtype_str = "streams\">";
								int start_index = read_Line.indexOf(mtype_str);
								start_index += mtype_str.length();
								int end_index = read_Line.indexOf("<span class=\"stream\">");
								channel_Mtype = read_Line.substring(start_index, end_index);
								
								// Stations whose format text is Ogg Vorbis are skipped; every
								// other format is added with genre, bitrate, id and the last
								// argument passed as empty strings.
								if(!channel_Mtype.trim().equals("Ogg Vorbis"))
								{
									String Url = Data_engine.Icecast_Directory + channel_Url;
									
									//Add the channel to Channel List...
									chEngne.addChanneldata(channel_Name, "", "", "", channel_Mtype, channel_Desc, 
											channel_Listeners, Url, "");
									
								}
							}		

							if(read_Line.contains("</table>"))	//End of Server List..
							{
								stop_parsing = true;
								break;
							}

						}
						//OK come out of paging loop...
						if(true == stop_parsing) 	break;
					}

				}
			}
			catch (Exception e) {
				// A read error ends all paging; stations already added from this and earlier pages
				// remain in ChannelEngine.
				return;
			}
			//Server List Not Found at all in this Page....
			if(!Server_List_Found)
			{
				//All pages are parsed at this level.. so direct break
				
				MyDebug.i("Completed Pages", "===TotalPages Parsed =["+ (page_count-1) + "]====================");
				MyDebug.i("NO Servers", " NO SERVERS ===Found in this ["+ (page_count-1) + "] page so completely exit====================");
				
				// A page without the table is taken as past the last result page, so the method
				// ends here.
				return;
			}
			else MyDebug.i("Parsing", " completed");
		}//while(true)// Pages for loop....
	}//void method ends
}
