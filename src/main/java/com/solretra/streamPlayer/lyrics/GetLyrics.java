package com.solretra.streamPlayer.lyrics;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a lyrics lookup URL from the song text, posts it, and parses the XML reply into
 * LyricDetails, which getLyricOfSong hands back to the caller.
 */
public class GetLyrics
{
	String		ApiKey		= "YOUR_LYRICS_API_KEY";
	String		url_AT		= "/api.php?i=";	// Artist Title
	String		url_L			= "/txt-api.php?i=";	// Lyric
	Hashtable<String, String>	LyricDetails	= null;
	
	/**
	 * @param serverLink : URL of lyrics engine
	 * @param songDetails : "Artist - Title" of the song, or a line of its lyrics
	 * @return lyric details table
	 */
	public Hashtable<String, String> getLyricOfSong(String serverLink,String songDetails)
	{
		Hashtable<String, String> lyrics = null;
		String finUrl = "";
		// Be careful about duplicate quotes in song or artist name, it will append extra "" in search url. Remove same
		String playingSong = songDetails.replace("'", "").trim();
		// Text that is empty after removing single quotes and trimming returns null without any
		// request.
		if(playingSong!=null && !playingSong.equals(""))
		{
			// A "-" selects an artist/title lookup; otherwise the whole text is sent as one lyric
			// line. The split is at the first "-", so "A - B - C" gives artist "A" and title "B -
			// C".
			if(playingSong.contains("-"))
			{
				try
				{
					MyDebug.i("GetLyrics", "get lyrics of songDetails ["+playingSong+"]");
					String artist = playingSong.substring(0, playingSong.indexOf("-")).trim();
					String title = playingSong.substring(playingSong.indexOf("-")+1, playingSong.length()).trim();
					if(serverLink.contains("lyricsfly"))
					{
						// Spaces become "%" before Uri.encode, which then escapes them, so "Pink
						// Floyd" goes out as "Pink%25Floyd".
						artist = artist.replace(" ", "%");
						title = title.replace(" ", "%");
						finUrl = serverLink+url_AT+ApiKey+"&a="+Uri.encode(artist)+"&t="+Uri.encode(title);
						MyDebug.i("GetLyrics", "songDetails url finUrl["+finUrl+"]");
						getlyric(finUrl);
					}
					else
					{
						finUrl = serverLink+"?k="+ApiKey+"&a="+Uri.encode(artist)+"&t="+Uri.encode(title);
						MyDebug.i("GetLyrics", "songDetails url finUrl["+finUrl+"]");
						getlyric(finUrl);
					}
					// The result is read from the field, not from getlyric's return. The field is
					// replaced only once a response body reaches parseLyricsResponse, so an
					// earlier call's table comes back if the request fails first.
					lyrics = LyricDetails;
				}
				catch(Exception e)
				{
					MyDebug.e(e);
				}
			}
			else
			{
				if(serverLink.contains("lyricsfly"))
				{
					String songName = playingSong.replace(" ", "%");
					finUrl = serverLink+url_L+ApiKey+"&l="+Uri.encode(songName);
					MyDebug.i("GetLyrics", "songDetails url finUrl["+finUrl+"]");
					getlyric(finUrl);
				}
				else
				{
					finUrl = serverLink+"?k="+ApiKey+"&l="+Uri.encode(playingSong);
					MyDebug.i("GetLyrics", "songDetails url finUrl["+finUrl+"]");
					getlyric(finUrl);
				}
				lyrics = LyricDetails;
			}
		}
		return lyrics;
	}
	
	/**
	 * Posts the URL and returns the raw body. It returns null when there is no entity or an empty
	 * one; a body of unknown length (chunked) is buffered first to learn its length.
	 */
	private String getlyric(String urlToProcess)   
	{
	    String response = null;
	    if(urlToProcess!=null && !urlToProcess.equals(""))
	    {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httpost = new HttpPost(urlToProcess);
			try
			{
				HttpResponse response_my = httpclient.execute(httpost);
				HttpEntity my_entity = response_my.getEntity();
				if (my_entity != null)
				{
					my_entity = new BufferedHttpEntity(my_entity);
					InputStream input_Stream = my_entity.getContent();
					int contentlen = (int) my_entity.getContentLength();
					if (contentlen > 0)
					{
						byte[] byteresp = new byte[contentlen];
						int st_pos = 0;
						int req_sz = contentlen; // No of bytes to read.
						int read_now = 0;
						int bytes_toRead = contentlen; // Expected NO of bytes to read.
						int read_cnt = 0;
						// Loop to read until the read count is not a expected read count
						while ( read_cnt < bytes_toRead)
						{
							if (input_Stream != null)
							{
								read_now = input_Stream.read(byteresp, st_pos, req_sz);
							}
							if (-1 == read_now)
								break;
							read_cnt = read_cnt + read_now;
							st_pos = st_pos + read_now;
							req_sz = bytes_toRead - read_cnt;
						}
						// Decodes with the platform default charset.
						response = new String(byteresp);
						parseLyricsResponse(response);
					}

				}
			}
			catch (Exception e)
			{
				MyDebug.e(e);
			}
		}
	    return response;
	}

    private Hashtable<String, String> parseLyricsResponse(String arg_lyric)
    {
    	if(arg_lyric == null)
    		return null;

    	try
    	{
    		// Markers are rewritten before XML parsing, "[br]" to newlines and the entity
    		// fragments left by "&amp;" to spaces; a whole "&quot;" or "&#169;" stays for the parser.
    		if(arg_lyric.contains("[br]"))
    		arg_lyric = arg_lyric.replace("[br]", "\n");
    		if(arg_lyric.contains("[br]"))
    		arg_lyric = arg_lyric.replace("[br]", "\n");
    		if(arg_lyric.contains("&amp;"))
    		arg_lyric = arg_lyric.replace("&amp;", " ");
    		if(arg_lyric.contains("quot;"))
    		arg_lyric = arg_lyric.replaceAll("(?<!&)quot;", " ");
    		if(arg_lyric.contains("#169;"))
    		arg_lyric = arg_lyric.replaceAll("(?<!&)#169;", " ");
    	}
    	catch(Exception e)
    	{
			return null;
		}

    	// The table is created before parsing. If parsing then fails or there is no "sg" element,
    	// this method returns null, but the caller still gets this empty table.
    	LyricDetails =  new Hashtable<String, String>();

    	Document obj_doc = null;
		try
		{
			DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
			try
			{
				// Reject DOCTYPE declarations so external entities are never resolved
				doc_build_fact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{
				// Feature not supported by this parser
			}
			DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
			byte[] bytedata = arg_lyric.getBytes();
			InputStream obj_is = new ByteArrayInputStream(bytedata);
			if (obj_is != null)
			{
				obj_doc = doc_builder.parse(obj_is);
			}
			if (obj_doc == null)
			{
				return null;
			}
		}
		catch (Exception e)
		{
			MyDebug.e(e);
			return null;
		}

		Element feed = obj_doc.getDocumentElement();

		// Only the first "sg" element and the first of each child tag are read, and each tag is
		// optional. A tag with no text throws here, keeping the keys already stored.
		NodeList obj_nod_list_main = feed.getElementsByTagName("sg");

		if (obj_nod_list_main != null && obj_nod_list_main.getLength() > 0)
		{
			Node el = obj_nod_list_main.item(0);
			try
			{
				NodeList nl_cs = ((Element) el).getElementsByTagName("cs");
				if (nl_cs != null && nl_cs.getLength() > 0)
				{
					String cs = nl_cs.item(0).getFirstChild().getNodeValue();
					LyricDetails.put("checksum", cs);
				}
				NodeList nl_id = ((Element) el).getElementsByTagName("id");
				if (nl_id != null && nl_id.getLength() > 0)
				{
					String id = nl_id.item(0).getFirstChild().getNodeValue();
					LyricDetails.put("songID", id);
				}
				NodeList nl_ar = ((Element) el).getElementsByTagName("ar");
				if (nl_ar != null && nl_ar.getLength() > 0)
				{
					String ar = nl_ar.item(0).getFirstChild().getNodeValue();
					LyricDetails.put("artist", ar);
				}
				NodeList nl_tt = ((Element) el).getElementsByTagName("tt");
				if (nl_tt != null && nl_tt.getLength() > 0)
				{
					String tt = nl_tt.item(0).getFirstChild().getNodeValue();
					LyricDetails.put("title", tt);
				}
				NodeList nl_al = ((Element) el).getElementsByTagName("al");
				if (nl_al != null && nl_al.getLength() > 0)
				{
					String al = nl_al.item(0).getFirstChild().getNodeValue();
					LyricDetails.put("album", al);
				}
				NodeList nl_tx = ((Element) el).getElementsByTagName("tx");
				if (nl_tx != null && nl_tx.getLength() > 0)
				{
					String tx = nl_tx.item(0).getFirstChild().getNodeValue();
					LyricDetails.put("lyrics", tx);
				}
			}
			catch (Exception e)
			{
				MyDebug.e(e);
			}

		}
		else
		{
			return null;
		}
    	return(LyricDetails);

    }
}
