/*
 * Fetches an XML media-selection document, SAX-parses its media and connection elements into Media
 * objects, and turns the first suitable live AAC RTMP entry into connection data stored in the
 * static RTMPParms fields. parse() drives the sequence: connectStream opens the URL and fills
 * mediaVctr, then checkParsing calls prepareConnectionData. That method builds the app and tcurl
 * strings and queries the server's /fcs/ident page for the IP and port. An error element in the
 * document discards the collected entries, so parse() returns false; it returns true only when
 * RTMPParms received an ip and port.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import android.content.Context;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class RtmpXmlParser_bbc extends DefaultHandler 
{ 
	InputStream is = null;

	//the factory and parser that prepared to be used in parsing the xml
	SAXParserFactory factory = null;
	SAXParser       saxParser = null;

	int port;
	/**
	 * Each startElement pushes and each endElement pops, keeping the stack depth equal to the
	 * current element depth.
	 */
	private Stack<String> localNameStack = new Stack<String>();
	Vector<Media> mediaVctr;
	/**
	 * The Media being filled; replaced at each media start tag and appended to mediaVctr at its
	 * end tag.
	 */
	Media media;
	Context m_context;
	/**
	 * Holds the id attribute of the last error element, or an empty string when attributes are
	 * null.
	 */
	String ErrorInChannel;

	//	overrides
	public  void    startDocument() throws SAXException 
	{
		return;
	}//startDocument()


	public  void    endDocument() throws SAXException
	{
		return;
	}//endDocument()

	final String MEDIA = "media";
	final String KIND = "kind";
	final String EXPIRES = "expires";
	final String AUTH_EXPIRES = "authExpires";
	final String BITRATE = "bitrate";
	final String SERVICE = "service";
	final String TYPE = "type";
	final String ENCODING = "encoding";
	final String CONNECTION = "connection";
	final String PRIORITY = "priority";
	final String APPLICATION = "application";
	final String CONN_KIND = "kind";
	final String SERVER = "server";
	final String IDENTIFIER = "identifier";
	final String AUTHSTRING = "authString";
	final String HREF = "href";
	final String ERROR="error";
	final String ERROR_ID="id";
	String stationId;

	public  void   startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException 
	{	
		// localName is filled only because the factory is made namespace-aware in connectStream;
		// attributes absent from the tag leave the Media field at its default.
		if(MEDIA.equalsIgnoreCase(localName))
		{
			media = new Media();

			String kind = attributes.getValue(KIND);
			if(kind != null)
				media.kind = kind;
			MyDebug.i("PARSER->","kind->"+kind);		

			String bitrate = attributes.getValue(BITRATE);
			if(bitrate != null)
				media.bitrate = bitrate;
			MyDebug.i("PARSER->","kindbitrate->"+bitrate);		

			String service = attributes.getValue(SERVICE);
			if(service != null)
				media.service = service;
			MyDebug.i("PARSER->","service->"+service);		

			String type = attributes.getValue(TYPE);
			if(type != null)
				media.type = type;
			MyDebug.i("PARSER->","type->"+type);		

			String encoding = attributes.getValue(ENCODING);
			if(encoding != null)
				media.encoding = encoding;
			MyDebug.i("PARSER->","encoding->"+encoding);		
		}//if(MEDIA.equalsIgnoreCase(localName))


		// Connection attributes go into the current Media, creating one if no media element
		// preceded. With several connections inside one media, each non-null attribute of a later
		// connection overwrites the earlier value.
		if(CONNECTION.equalsIgnoreCase(localName))
		{
			if(media == null)
				media = new Media();

			String priority 	= attributes.getValue(PRIORITY);
			if(priority != null)
				media.priority = priority;


			String application 	= attributes.getValue(APPLICATION);
			MyDebug.i("PARSER->","application->"+application);		
			if(application != null)
				media.application = application;



			String kind = attributes.getValue(CONN_KIND);
			if(kind != null)
				media.conn_kind = kind;


			String server = attributes.getValue(SERVER);
			if(server != null)
				media.server = server;
			MyDebug.i("PARSER->","server->"+server);		


			String identifier = attributes.getValue(IDENTIFIER);
			if(identifier != null)
				media.identifier = identifier;
			MyDebug.i("PARSER->","identifier->"+identifier);		


			String authStr = attributes.getValue(AUTHSTRING);
			if(authStr != null)
				media.authString = authStr;
			MyDebug.i("PARSER->","authStr->"+authStr);		

			String href = attributes.getValue(HREF);
			if(href != null)
				media.href = href;
			MyDebug.i("PARSER->","href->"+href);		

			String expires = attributes.getValue(AUTH_EXPIRES);
			if(expires != null)
				media.expires = expires;
			MyDebug.i("PARSER->","expires->"+expires);		

		}//if(CONNECTION.equalsIgnoreCase(localName))
		// Nulling mediaVctr makes endElement stop collecting and makes parse() return false for
		// this document.
		if(ERROR.equalsIgnoreCase(localName))
		{
			MyDebug.i("ErrorIn XML", "We got error in xml response Ha");
			ErrorInChannel	= (attributes != null) ?  attributes.getValue(ERROR_ID) : "";
			MyDebug.i("PARSER ERROR->","ErrorInChannel[" +ErrorInChannel +"]");
			if(mediaVctr != null)
				mediaVctr.removeAllElements();
			mediaVctr = null;			
		}
		localNameStack.push(localName);
	}//startElement()                     


	//Characters 
	public  void   characters(char[] ch, int start, int length) throws SAXException
	{
	}

	public  void   endElement(String uri, String localName, String qName) throws SAXException
	{
		// Appending only at the closing tag means the entry already carries the attributes of
		// every nested connection element.
		if(localName.equals((MEDIA)))
		{
			if(mediaVctr != null && media != null)
				mediaVctr.add(media);
		}//if(localName.equals((MEDIA)))
		localNameStack.pop();
	}//endElement()


	public  void   error(SAXParseException e) throws SAXException
	{
		super.error(e);
	}

	public  void   fatalError(SAXParseException e) throws SAXException
	{
		super.fatalError(e);
	}

	public  void   unparsedEntityDecl(String name,  String publicId, String systemId, String notationName) throws SAXException
	{
		super.unparsedEntityDecl(name, publicId, systemId, notationName);
	}

	public  void   warning(SAXParseException e) throws SAXException
	{
		super.warning(e);
	}

	//external entities are never fetched; they resolve to empty content
	public  InputSource   resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader(""));
	}

	public RtmpXmlParser_bbc()
	{
	}


	/////////////////////////////////////////////////////////////////
	//temporary vars (to permit their life during parsing and
	//after its end.
	String app 			= "";
	/**
	 * application keeps the trimmed application of the chosen entry; app and tcurl hold the
	 * composed connection strings that prepareConnectionData copies into RTMPParms.
	 */
	String application	= "";
	String server 		= "";
	String authstring 	= "";
	String identifier 	= ""; 
	String tcurl 		= "";  
	String ip            = ""; 
	String bitrate      = "";
	/////////////////////////////////////////////////////////////////

	//Actually starts the parsing and analyzation process.
	boolean parse(String rtmpUrl)
	{	
		//connect the service
		connectStream(rtmpUrl);

		//check the array and process on it.
		if(mediaVctr != null)
		{
			// True only after prepareConnectionData found an entry with an application and an
			// authString and got a non-null ip; a false result discards all parsed entries.
			if(checkParsing())
			{
				return true;
			}
			else 
			{	
				MyDebug.i("Null", "Application value is null or not exists , no rtmp");
				if(mediaVctr != null && mediaVctr.size() >0){
					MyDebug.i("other", "RTMP(AAC) not present but other media types are present here....");
				}
				mediaVctr = null;
			}
		}//if(mediaVctr != null)

		return false;
	}//parse()

	void connectStream(String url)
	{
		// Returning here skips creating mediaVctr, so a fresh instance reports failure from
		// parse().
		if(url == null || url.equals(""))
			return;

		String rtmpUrl = null;
		if(url.startsWith("rtmp://")){
			rtmpUrl = url.replace("rtmp://", "http://").replace("/iplayer", "");
		} else {
			rtmpUrl = url;
		}
		MyDebug.i("bbc_rtmpXmlparser",  "The url to be parsed:"+rtmpUrl);
		try 
		{
			URL rtmpURL = new URL(rtmpUrl);
			URLConnection conn = rtmpURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
		}//try 
		catch (Exception e) 
		{
			MyDebug.e(e);
			MyDebug.i("","InputException bbc_rtmpXmlparser.java : "+e+", for the url->\n"+rtmpUrl);
			return;
		}//catch (Exception e) 
		// The vector exists only once the connection opened, so a connection failure leaves
		// mediaVctr as it was.
		mediaVctr = new Vector<Media>();
		try 
		{
			factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			saxParser = factory.newSAXParser();
			if(is != null)
			{
				saxParser.parse(is, this);
			}//if(is != null)
			if(is != null)
			{
				is.close();
				is = null;
			}//if(is != null)
		}//try 
		catch (Exception e) 
		{
			// On any failure of the first parse, one retry runs with a new parser on the same
			// stream; if that retry throws a SAX or I/O error, the collected entries are dropped
			// and mediaVctr becomes null.
			MyDebug.e(e);
			try {
				saxParser = factory.newSAXParser();
			} catch (ParserConfigurationException e1) {
				MyDebug.e(e1);
			} catch (SAXException e1) {
				MyDebug.e(e1);
			}
			try {
				saxParser.parse(is, this);
			} catch (SAXException e2) {
				MyDebug.e(e2);
				if(mediaVctr != null){
					mediaVctr.removeAllElements();
					mediaVctr = null;
				}
			} catch (IOException e2) {
				MyDebug.e(e2);
				if(mediaVctr != null){
					mediaVctr.removeAllElements();
					mediaVctr = null;
				}
			}
		}//catch (Exception e) 
	}//connectStream()

	private boolean checkParsing()
	{
		if(prepareConnectionData())
		{
			prepareConnectionDataForLiveApplication();
			return true;
		}//if(prepareConnectionData())
		else 
		{
			MyDebug.i("Null", "prepareConnectionData() failed");
			return false;
		}//else
	}//checkParsing();

	/**
	 * check the media vector obtained and filter out the desired information
	 * and do actual preparation of the RTMP connection data.
	 * @return true if successful preparation made, false otherwise.
	 */
	private boolean prepareConnectionData()
	{
		// The first loop only logs every entry; the second stops at the first entry whose service
		// matches and that has both a non-empty application and an authString.
		if(mediaVctr != null)
		{
			for(int i = 0;i < mediaVctr.size();i++)
			{
				Media entry = mediaVctr.elementAt(i);
				entry.print();
			}
			for(int i = 0;i < mediaVctr.size();i++)
			{
				Media entry = mediaVctr.elementAt(i);
				if(entry != null && entry.service.compareToIgnoreCase("iplayer_intl_stream_aac_rtmp_live") == 0)
				{
					application = entry.application != null ? entry.application.trim() : ""; 
					// A blank bitrate keeps the value left by an earlier entry or the initial
					// empty string.
					if(entry.bitrate != null && !entry.bitrate.trim().equals(""))
						bitrate = entry.bitrate;

					if(application == null || application.length() <= 0)
					{
						if(entry != null)
						{
							String Encode = entry.encoding;
							String type = entry.type;
							MyDebug.i("Encode", "Encode of other type here ["+Encode +"]");
							MyDebug.i("type", "type of other  here ["+type +"]");
						}
						continue;
					}

					server 		= entry.server;
					authstring 	= entry.authString;
					if(authstring == null || authstring.equals(""))
						continue;
					identifier 	= entry.identifier; 
					app 		= application+"?_fcv_host="+server+"@auth="+authstring+"&aifp=v001&slist="+identifier;
					tcurl 		= "rtmp://"+server+"/"+app;

					// These static fields are written before the ip lookup, so they keep the new
					// values even when the method then returns false for a null ip.
					RTMPParms.authstring  = authstring;
					RTMPParms.identifier  = identifier;
					RTMPParms.bitrate 	  = bitrate;
					MyMediaEngine.browser_URL_Brate = bitrate;
					RTMPParms.app 		  = app;
					RTMPParms.tcurl 	  = tcurl;

					MyDebug.i("bitrate",  "["+bitrate+"]");
					MyDebug.i("authstring",  "["+authstring+"]");
					MyDebug.i("identifier",  "["+identifier+"]");
					MyDebug.i("app",  "["+app+"]");
					MyDebug.i("tcurl",  "["+tcurl+"]");

					String urlToConnect = "http://"+server+"/fcs/ident";
					MyDebug.i("urlToConnect",  "["+urlToConnect+"]");

					// getResponse gives null only when the request throws, and an empty string
					// when the body lacks ip tags; an empty ip has no colon and still succeeds
					// with port 1935.
					ip = getResponse(urlToConnect); 
					ip = (ip != null) ? ip.trim() : ip;
					MyDebug.i("bbc_rtmpXmlparser",  "ip = "+ip);
					if(ip != null && ip.indexOf(':') == -1)
					{
						port = 1935;
					}//if(ip.indexOf(':') == -1)
					else if(ip != null) 
					{
						port = Integer.parseInt(ip.substring(ip.indexOf(':')+1));	
					}//else 

					if(ip == null)
						return false;

					MyDebug.i("bbc_rtmpXmlparser",  "port = "+port);
					RTMPParms.ip = ip;
					RTMPParms.port = port;
					return true;
				}
			}
			// No usable entry was found: RTMPParms was not written.
			if(application == null || application.equals(""))
			{
				MyDebug.i("Null", "application value in xml not exists .... no rtmp here...");
				return false;
			}
			return false;
		}//if(mediaVctr != null)
		return false;
	}//prepareConnectionData()


	/**
	 * Matches entries whose application equals the composed app string and rewrites the instance
	 * fields only; RTMPParms keeps what prepareConnectionData stored. After the loop, application
	 * holds the last entry's value.
	 */
	private void prepareConnectionDataForLiveApplication() 
	{
		if(mediaVctr == null)
			return;
		for(int i = 0; i < mediaVctr.size();i++)
		{
			Media entry = mediaVctr.elementAt(i);
			application = entry.application;
			if(this.app.equals(entry.application))
			{
				server 		= entry.server;
				authstring 	= entry.authString;
				identifier 	= entry.identifier; 
				app 		= application+"?_fcv_host="+server+"@auth="+authstring+"&aifp=v001&slist="+identifier;
				tcurl 		= "http://"+server+"/app";

				MyDebug.i("bbc_rtmpXmlparser",  "the app string is :\n"+app);
				MyDebug.i("bbc_rtmpXmlparser",  "the tcurl is :\n"+tcurl);
			}//if(this.app.equals(entry.application))
		}//for
	}//prepareConnectionDataForLiveApplication


	String getResponse(String url)
	{
		String ip = null;
		try 
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = httpclient.execute(httpget, responseHandler);
			MyDebug.i("responseBody[",responseBody+"]");

			if(responseBody != null)
			{
				if(!responseBody.contains("<ip>") || !responseBody.contains("</ip>"))
				{
					ip = "";
				}
				else
				{
					ip = responseBody.substring(responseBody.indexOf("<ip>")+4, responseBody.indexOf("</ip>"));	
				}
			}
			else
			{
				ip = "";
			}
		} 
		catch (Exception e) 
		{
			MyDebug.e(e);
		}//catch (Exception e)
		return ip;		
	}//getResponse()
}//RtmpXmlParser_bbc
