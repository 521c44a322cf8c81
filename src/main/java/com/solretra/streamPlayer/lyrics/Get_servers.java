/*
 * Downloads an XML document from the given address with an HTTP GET, parses it with a DOM parser
 * that rejects DOCTYPE declarations, and copies the name, location, edit and siteurl attributes of
 * every "server" element into one flat table. A null or blank address returns null without any
 * network access, as does a failed connection or parse.
 */
package com.solretra.streamPlayer.lyrics;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Get_servers
{
	static String TAG = "Get_servers";

	public static Hashtable<String, String> parseGetServers(String Url)
	{
		Hashtable<String, String> lyricServer = null;
		if(Url!=null && !Url.trim().equals(""))
		{
			MyDebug.i(TAG,"In parseGetServers().....");
			Document obj_doc = null;
			try
			{
				MyDebug.i(TAG," -> Getting DOM parser properties servers Parser" );
				DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
				// If the parser does not support this feature, the exception is swallowed and
				// parsing continues without the DOCTYPE restriction.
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
				
				URL url = new URL(Url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();
				
				InputStream obj_is = conn.getInputStream();
				if (obj_is != null)
				{
					MyDebug.i(TAG, " -> Servers inputstream is not null!!!");
					obj_doc = doc_builder.parse(obj_is);
				}
				else
				{
					MyDebug.i(TAG, " Servers Inputstream is null!!!");
				}
				
				if(obj_doc == null)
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
			// Matches "server" elements at any depth below the root, in document order.
			NodeList obj_nod_list = feed.getElementsByTagName("server");
			MyDebug.i(TAG, "Total elements ["+obj_nod_list.getLength()+"]");
			
			if (obj_nod_list != null && obj_nod_list.getLength() > 0)
			{
				lyricServer = new Hashtable<String, String>();
				// The index becomes part of each key, so the third server yields name_2,
				// location_2, edit_2 and siteurl_2; by the DOM standard, an absent attribute is
				// stored as an empty string.
				for(int i=0; i < obj_nod_list.getLength(); i++)
				{
					try
					{
						String name = ((Element)obj_nod_list.item(i)).getAttribute("name");
						String location = ((Element)obj_nod_list.item(i)).getAttribute("location");
						String edit = ((Element)obj_nod_list.item(i)).getAttribute("edit");
						String siteurl = ((Element)obj_nod_list.item(i)).getAttribute("siteurl");
						
						lyricServer.put("name_"+i, name);
						lyricServer.put("location_"+i, location);
						lyricServer.put("edit_"+i, edit);
						lyricServer.put("siteurl_"+i, siteurl);
					}
					catch (Exception e)
					{
						// A failure on any one server discards the whole table, including entries
						// already added.
						return null;
					}
				}
			}
			else
			{
				MyDebug.i(TAG,"--- No nodes founded in respone .....---");
				// An empty server list returns null rather than an empty table, so callers cannot
				// tell it apart from a failed fetch.
				return null;
			}
		}
		return lyricServer;
	}   	
}
