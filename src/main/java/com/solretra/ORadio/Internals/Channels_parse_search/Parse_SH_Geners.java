/*
 * Fetches the list of SHOUTcast genre names and stores it in ChannelEngine.Geners_List. The
 * constructor replaces that list with an empty vector. parse_Geners then requests the primary
 * genre URL with the developer key and, on any exception, retries once with the yp address. The
 * name attribute of each genre element is re-decoded and appended. The method returns the shared
 * list, or null when both requests fail.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Parse_SH_Geners {

	String url_address;
	ChannelEngine chEngne = null;

	public Parse_SH_Geners() 
	{
		super();

		if(chEngne == null) chEngne = ChannelEngine.getChObj();

		// Creating an instance empties the shared genre list, even before any download succeeds.
		chEngne.Geners_List = new Vector<String>();
	}
	public Vector<String> parse_Geners()
	{
		Document obj_doc = null;
		DocumentBuilder doc_builder=null;
		NodeList obj_nod_list = null; 
		Element feed=null;
		String Gener = "";
		boolean got_Exception_WWW = false;

		URL url;
		HttpURLConnection conn;
		InputStream obj_is;

		try {
			MyDebug.i("pars_sh_genr" , " -> Getting DOM parser properties" );
			doc_builder = newDocumentBuilder();

			url_address  = Data_engine.geners_addr + Data_engine.ShoutcastDevKey_Pro;

			//developer key is masked in the log
			MyDebug.i("Genre Url", "Url [" + url_address.replace(String.valueOf(Data_engine.ShoutcastDevKey_Pro), "***") + "]");

			url= new URL(url_address);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			obj_is = conn.getInputStream();
			if(obj_is != null)
			{
				MyDebug.i("pars_sh_genr" , " -> inputstream is not null!!!" );
				obj_doc = doc_builder.parse(obj_is);
			}
			else {
				MyDebug.i("pars_sh_genr" , "Inputstream is On Both Connections null!!!" );
			}

		} catch (Exception ioe) {
			MyDebug.e(ioe);
			// Any exception, including an XML parse error, triggers the fallback request, not only
			// network failures.
			got_Exception_WWW = true;
		}
		//Try with YP In Case of IO/WWW Problem.....
		if(got_Exception_WWW)
		{
			try
			{
				MyDebug.i("pars_sh_genr" , " -> Getting DOM parser properties" );

				doc_builder = newDocumentBuilder();

				MyDebug.i("NUL-----" , "In  WWW -- so use yp.   in GENER Parsing");
				url_address  = Data_engine.geners_addr_yp;

				url = new URL(url_address);

				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();

				obj_is = conn.getInputStream();
				if(obj_is != null)
				{
					MyDebug.i("pars_sh_genr" , " -> inputstream is not null!!!" );
					obj_doc = doc_builder.parse(obj_is);
				}
				else {
					MyDebug.i("pars_sh_genr" , "Inputstream is On Both Connections null!!!" );
				}			
			}
			catch (Exception ioe) {
				MyDebug.e(ioe);

				// Callers get null here, while a reply with no genre elements yields the empty
				// shared list.
				return 	null;
			}
		}

		MyDebug.i("pars_sh_genr" , " -> Started getting the elements and its values....");

		if(obj_doc != null )
		{
			feed = obj_doc.getDocumentElement();
			obj_nod_list = feed.getElementsByTagName("genre");
		}

		if(this.chEngne.Geners_List != null && obj_nod_list != null && obj_nod_list.getLength() > 0 )
		{  
			for (int i = 0; i < obj_nod_list.getLength(); i++) 
			{
				Gener = ((Element) obj_nod_list.item(i)).getAttribute("name");

				try {

					// Reinterprets the name: its chars are turned back into bytes as ISO-8859-1
					// and decoded with the platform default charset, which is UTF-8 on Android, so
					// the two chars 'Ã©' become 'é'; chars above U+00FF become '?'.
					this.chEngne.Geners_List.add(new String(Gener.getBytes("ISO8859_1")));

				} catch (UnsupportedEncodingException e) {
					MyDebug.e(e);
				}
			}

		}
		// Entries are appended to the shared list, so calling parse_Geners twice on one instance
		// lists each genre twice.
		return this.chEngne.Geners_List;
	}
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException pce) {
			// Parser does not support these features; it does not resolve external entities then.
		}
		return factory.newDocumentBuilder();
	}
}
