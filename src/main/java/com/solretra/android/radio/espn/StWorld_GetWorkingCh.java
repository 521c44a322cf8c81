/*
 * Turns a StreamTheWorld stream URL into a list of direct server URLs.
 * ConnectAndGetWorkingChannels splits the URL with ParseUrls, whose inner ProperChannel writes the
 * path and query into url_Extension. That string becomes the mount of a provisioning request sent
 * by GetCorrectChannel. LiveStreamConfig_Parser reads the returned XML into ServerList and
 * ServerIpport objects and counts the URLs to come in TotalServerUrlCnt. FormUrlsFromserverList
 * then builds one http URL per server port into an array of exactly that size. The steps pass data
 * through instance fields, so one instance serves one lookup at a time.
 */
package com.solretra.android.radio.espn;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StWorld_GetWorkingCh {
	/**
	 * Last parsed server configuration, replaced on each lookup that gets a response.
	 */
	ServerList FoundServerList = null;
	/**
	 * Result of the lookup: null after a failed one, else one URL per server port.
	 */
	String[] ServerIpList = null;
	/**
	 * Number of URLs the parser expects FormUrlsFromserverList to write. The parser only adds to
	 * it, so it must be reset before parsing.
	 */
	int TotalServerUrlCnt=0;
	/**
	 * Path plus optional query of the parsed URL. ProperChannel.publish sets it and the lookup
	 * uses it as the mount.
	 */
	String url_Extension;
	/**
	 * url_connect and port are also set by publish; the lookup itself reads only url_Extension.
	 */
	String url_connect;
	int port;
	
	public StWorld_GetWorkingCh()
	{
		FoundServerList = null;
		ServerIpList = null;
		TotalServerUrlCnt=0;
		url_Extension="";
		url_connect="";
		port=0;
	}
	
	/**
	 * Returns null when the URL cannot be parsed or the request fails or gives an empty body.
	 * Otherwise returns ServerIpList, which is null if the XML is rejected and an empty array if
	 * it lists no servers.
	 */
	public String[] ConnectAndGetWorkingChannels(String UrlToProcess)
	{
		/* 
		UrlToProcess ->yes format :http://whfs.streamtheworld.com:4540/WHFS_64.aac 
		UrlToProcess ->NO  format :http://mp3.streamtheworld.com:8000/lrutabaga/classical
		*/
		
		// Each lookup starts afresh, so a failed one returns no servers of an earlier channel.
		ServerIpList = null;
		TotalServerUrlCnt = 0;
		//actual channel string to connect to streamthereworld
		String ChSubStr = GetChannelToGetActualUrl(UrlToProcess);
		
		//Connect to the and Get Server List and its properties
		//verify against ...Null Objects
		if(ChSubStr != null && !ChSubStr.equals(""))
		{
		String resp = GetCorrectChannel(ChSubStr);
		if(resp != null && !resp.equals(""))
		{
			FoundServerList = LiveStreamConfig_Parser(resp);
			if(FoundServerList != null)
			{
				FormUrlsFromserverList(FoundServerList);
			}
			return ServerIpList;
		}
		}
		return null;
	}
	
	/*
	Form URL's from IpList Found
	 * */
	private void FormUrlsFromserverList(ServerList arg_ServerList) 
	{
		if(arg_ServerList != null)
		{
			MyDebug.i("Server", "details Founded .........START");
			// The size comes from TotalServerUrlCnt, the number of URLs counted by the parser for this
			// lookup: one per port element, or one for a server without any.
			ServerIpList = new String[(TotalServerUrlCnt)];
			// cnt walks the array in the same server and port order in which the parser counted,
			// so it ends at TotalServerUrlCnt.
			int cnt =0;
			if(arg_ServerList.IpConfig != null && arg_ServerList.IpConfig.length>0)
			{
				for(int c=0;c<arg_ServerList.IpConfig.length;c++)
				{
					MyDebug.i("ServerID","["+arg_ServerList.IpConfig[c].Sid+"]");
					MyDebug.i("IpAddress","["+arg_ServerList.IpConfig[c].Ip+"]");
					
					if(arg_ServerList.IpConfig[c].Ports != null && arg_ServerList.IpConfig[c].Ports.length>0)
					{
						for(int c1=0;c1<arg_ServerList.IpConfig[c].Ports.length;c1++)
						{
							MyDebug.i("Port","["+c1+"] is ["+arg_ServerList.IpConfig[c].Ports[c1]+"]");
							ServerIpList[cnt] = "http://"+arg_ServerList.IpConfig[c].Ip+":"+arg_ServerList.IpConfig[c].Ports[c1] +"/"+arg_ServerList.Mount;
							cnt++;
						}
					}
					else
					{
						// A server without ports gets a URL with no port, so the default HTTP port
						// applies.
						ServerIpList[cnt] ="http://"+arg_ServerList.IpConfig[c].Ip +"/"+arg_ServerList.Mount;
						cnt++;
					}
					
				}
			}
			
			MyDebug.i("Mount","["+arg_ServerList.Mount+"]");
			MyDebug.i("Format","["+arg_ServerList.Format+"]");
			MyDebug.i("Bitrate","["+arg_ServerList.Bitrate+"]");
			MyDebug.i("Authentication","["+arg_ServerList.Authentication+"]");
			MyDebug.i("TimeOut","["+arg_ServerList.TimeOut+"]");
			
			MyDebug.i("Server", "details Founded ...........END");
		}
	}
	
	/*
	  Returns the path and query of the URL, e.g.
	  http://mp3.streamtheworld.com:8000/lrutabaga/classical -> /lrutabaga/classical
	*/
	private String GetChannelToGetActualUrl(String url) 
	{
		String ChString = null;
		boolean success = ParseUrls(url);
		if(success)
		{
			ChString = url_Extension;
		}
		return ChString;
			
	}
	
	//--To form the Url
	private String formConnectionUrl(String arg_ChStr)
	{
		if(arg_ChStr == null | arg_ChStr.equals(""))
		{return null;}
		
	       // The path taken from the stream URL is appended unencoded after mount=, followed by
	       // fixed language and nobuf parameters. Example: /lrutabaga/classical gives
	       // "...livestream?version=1.2&mount=/lrutabaga/classical&lang=EN&nobuf=...".
	       String mainSite = "http://provisioning.streamtheworld.com/player/livestream?version=1.2&";
	       String mount="mount="+arg_ChStr;
	       String endstr="&lang=EN&nobuf=1258475993593";
	       String ret = mainSite+mount+endstr;
	       MyDebug.i("FinalConnect", "Url should be ["+ret+"]");
		return ret;
	}
	
	
	// Fetches the livestream configuration XML for the given mount
	private String GetCorrectChannel(String arg_ChStr)
	{
		String arg_url_Connect = formConnectionUrl(arg_ChStr);
		String response = null;
		  HttpParams my_httpParams = new BasicHttpParams();
		  // Both connecting and waiting for data give up after 5000 ms. A timeout becomes an
		  // exception and a null response.
		  HttpConnectionParams.setConnectionTimeout(my_httpParams, 5000);
		  HttpConnectionParams.setSoTimeout(my_httpParams, 5000);
		  
		  final HttpClient my_httpclient = new DefaultHttpClient(my_httpParams);
		  
		  try 
		  {
			  
		   MyDebug.i("Timeout","is--->" + HttpConnectionParams.getConnectionTimeout(my_httpParams));
		   
		   HttpGet myHttpGet = new HttpGet(arg_url_Connect);
		   
		   MyDebug.i("connecting to srver", "executing request " + myHttpGet.getURI());
		   // BasicResponseHandler returns the body as a string and throws for status codes of 300
		   // and above, which the catch turns into a null return.
		   ResponseHandler<String> responseHandler = new BasicResponseHandler();
		   
		   response = my_httpclient.execute(myHttpGet, responseHandler);
		   
		  }
		  catch (Exception e) 
		  {
			  MyDebug.i("Exception","Http Connection"+e.toString());
			  MyDebug.i("Here Exception Got", ""+e.toString());
		  }
		  
		  return response;	    

	}
	
	
	
	private ServerList LiveStreamConfig_Parser(String RespString) 
	{
		try 
		{
			//Document Builder Factory
		DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		try
		{
			doc_build_fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			doc_build_fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc_build_fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException pce)
		{
			MyDebug.e(pce);
		}
		
		DocumentBuilder doc_builder = null;
		
		doc_builder = doc_build_fact.newDocumentBuilder();
		//Getting inputstream to Document
		
		InputStream obj_is = null;
		
		Document obj_doc = null;
		
		// getBytes encodes with the platform default charset.
		byte[] bytedata = RespString.getBytes(); 
		
		obj_is = new ByteArrayInputStream(bytedata); 
		
		if(obj_is != null)
		{
		 MyDebug.i("getworkingch", " -> inputstream is not null!!!");
		 obj_doc = doc_builder.parse(obj_is);
		}
		else
		{
		 MyDebug.i("getworkingch","Inputstream is null!!!");
		}
		
		if(obj_doc == null)
		{
		 return null;
		}
		
		Element feed = obj_doc.getDocumentElement();
		// Without any status element the method returns null (the else branch below), whatever
		// servers the document lists.
		NodeList obj_nod_list = feed.getElementsByTagName("status");
		

		if(obj_nod_list != null && obj_nod_list.getLength() > 0)
		{
			MyDebug.i("obj_nod_list.getLength()","[" + obj_nod_list.getLength()+"]");
			String StatusCode = "";
			String StatusMessage = "";
			Node el = obj_nod_list.item(0);
			
			try
			{
				NodeList stcode = ((Element)el).getElementsByTagName("status-code");
				if(stcode != null && stcode.getLength() > 0)
				{
					Node el1 = stcode.item(0);
					// An empty status-code element has no first child, so this throws. The catch
					// leaves StatusCode empty and parsing continues.
					StatusCode = el1.getFirstChild().getNodeValue();
					MyDebug.i("Status Code","["+StatusCode+"]");
				}
				
				NodeList stmsg = ((Element)el).getElementsByTagName("status-message");
				if(stmsg != null && stmsg.getLength() > 0)
				{
					Node el1msg = stmsg.item(0);
					StatusMessage = el1msg.getFirstChild().getNodeValue();
					MyDebug.i("Status Message","["+StatusMessage+"]");
				}
			}
			catch(Exception ex)
			{
				MyDebug.e(ex);
			}
			
			// Only "404" stops the parse. A 200 with another message, any other code, or an empty
			// code goes on to read servers.
			if(StatusCode != null &&  StatusCode.trim().equals("200") )
			{
				if(StatusMessage != null && StatusMessage.trim().toLowerCase().equals("ok"))
				{
					MyDebug.i("Status Ok ","Process the next values now ....I'ts OK");
				}
			}
			else if(StatusCode != null &&  StatusCode.trim().equals("404") )
			{
				MyDebug.i("Status Notok"," Status message NOT FOUND 404 Error so return null ....");	
				return null;
			}
			
				ServerList serversFound = new ServerList();
				
				obj_nod_list = feed.getElementsByTagName("server");
				
				if(obj_nod_list != null && obj_nod_list.getLength() > 0)
				{
					MyDebug.i("Total Serevrs found", "[" + obj_nod_list.getLength() + "]");
					// One ServerIpport per server element, in document order.
					serversFound.IpConfig = new ServerIpport[obj_nod_list.getLength()];
					
					for(int i=0;i<obj_nod_list.getLength();i++)
		                {

		            	serversFound.IpConfig[i] = new ServerIpport();
                		// Each server counts one URL here, and the line after its ports array adds
                		// the other ports. Example: servers with 3 and 0 ports give
                		// TotalServerUrlCnt 4.
                		TotalServerUrlCnt++;
                		serversFound.IpConfig[i].Sid = ((Element)obj_nod_list.item(i)).getAttribute("sid");
                		
		            		try 
		                	{
                				Node n1 = obj_nod_list.item(i);
 
                				NodeList Ip = ((Element)n1).getElementsByTagName("ip");
		                		
                				if(Ip != null && Ip.getLength() > 0)
                				{
                					Node ele_ip = Ip.item(0);
                					// An ip element without text throws here. The catch then skips
                					// this server's ports, so the server keeps a null Ip and
                					// counts as one URL.
                					String IpAdd = ele_ip.getFirstChild().getNodeValue();
                					serversFound.IpConfig[i].Ip = IpAdd; 
                				}

		                		NodeList Ports = ((Element)n1).getElementsByTagName("port");
		                		if(Ports != null && Ports.getLength() > 0)
                				{
		                			serversFound.IpConfig[i].Ports = new int[Ports.getLength()];
		                			// Counted right after the array is made. If a later port fails
		                			// to read, the array length and the count still agree, and
		                			// that port stays 0.
		                			TotalServerUrlCnt += Ports.getLength() - 1;
		                			
		                			for(int j=0;j<Ports.getLength();j++)
		                			{
		                				Node el1port = Ports.item(j);
		                				String PortStr = el1port.getFirstChild().getNodeValue();
		                				
		                				try
		                				{
		                					// A port that is not a number is logged and stays 0 in
		                					// the array.
		                					serversFound.IpConfig[i].Ports[j] = Integer.parseInt(PortStr);
		                				}
		                				catch(Exception exp)
		                				{
		                					MyDebug.e(exp);
		                				}
		                			}
                				}
		                	}
		            		catch(Exception e )
		            		{
		            			MyDebug.e(e);
		            		}
		                	
		                }
				}
				
				try
				{
					// getValueOfNode searches the whole document, so the first element of each
					// name anywhere in it is used.
					String Mount = getValueOfNode(feed,"mount");
					String Format = getValueOfNode(feed,"format");
					String Bitrate = getValueOfNode(feed,"bitrate");
					String Authe = getValueOfNode(feed,"authentication");
					String Timeout = getValueOfNode(feed,"timeout");
					
					serversFound.Mount = Mount;
					serversFound.Format = Format;
					// Fields are set in order, so a missing or non-numeric bitrate stops at its
					// parseInt. Mount and Format are kept, while Bitrate, Authentication and
					// TimeOut stay 0.
					serversFound.Bitrate = Integer.parseInt(Bitrate);
					serversFound.Authentication = Integer.parseInt(Authe);
					serversFound.TimeOut = Integer.parseInt(Timeout);
				}
				catch(Exception e)
				{
					MyDebug.e(e);
				}
				
				return serversFound;
		}
		else
		{
			return null;
		}
		
		
		} 
		catch (IOException e) 
		{
			// Parse and configuration failures end here and yield null, like a missing status
			// element.
			MyDebug.e(e);
		} 
		catch (ParserConfigurationException e) 
		{
			MyDebug.e(e);
		} 
		catch (SAXException e) 
		{
			MyDebug.e(e);
		} 
		
		return null;
	
	}
	
	/**
	 * Returns the text of the first element named val under arg_feed. Returns null when there is
	 * none or the element is empty.
	 */
	private String getValueOfNode(Element arg_feed,String val)
	{
		if(val == null | val.equals("") | arg_feed == null)
		{
			return null;
		}
		String s = null;
		NodeList obj_nod_list = arg_feed.getElementsByTagName(val);
		
		if(obj_nod_list != null && obj_nod_list.getLength() > 0)
		{
			try
			{
				Node ele = obj_nod_list.item(0);
				// An element with no child makes getFirstChild return null. The exception that
				// follows is caught, so s stays null.
				s = ele.getFirstChild().getNodeValue();
			}
			catch(Exception e)
			{
				MyDebug.e(e);
			}
		}
		return s;
	}
	
	
	/**
	 * Parsed livestream configuration: shared stream fields plus one entry per server. Bitrate,
	 * Authentication and TimeOut stay 0 when absent or not numeric.
	 */
	class ServerList
	{
		String Mount;
		String Format;
		int Bitrate;
		int Authentication;
		int TimeOut;
		
		ServerIpport[] IpConfig;
	}
	
	/**
	 * One server: its sid attribute, ip text and port list. Ports stays null for a server without
	 * port elements.
	 */
	class ServerIpport
	{
		String Sid;
		String Ip;
		int[] Ports;
	}
	
	/**
	 * Holds the parts of one URL split by ParseUrls. As an inner class, its publish writes them
	 * into the enclosing object's fields.
	 */
	public class ProperChannel
	{
		public String IpUri;
		public String Port;
		public String QueryStr;
		public String KextStr;
		
		public void publish() 
		{
			MyDebug.i("IpUri", IpUri);
			MyDebug.i("Port", Port);
			MyDebug.i("KextStr", KextStr);
			
			url_connect = IpUri;
			try
			{
				// ParseUrls sets Port to "80" or to the URI's port digits, so the fallback to 80
				// applies only if Port is set some other way.
				port = Integer.parseInt(Port.trim());
			}
			catch(Exception numE)
			{
				MyDebug.i("In urlparse publish()","--"+ numE.toString());
				port = 80;
			}
			
			// Example: path /WHFS_64.aac with query a=1 gives "/WHFS_64.aac?a=1"; with no query
			// only the path is kept.
			url_Extension = KextStr + (( (QueryStr == null || QueryStr.length() <= 0) ? "" : ("?" + QueryStr)));
			
			MyDebug.i("In urlparse publish()","url_connect[" + url_connect + "]" + "port[" + port +"]" + "url_Extension[" + url_Extension + "]" );
		}
	}
	/*
	Splits the URL with the URI class into host, port, path and query and publishes them.
	When the URL has no port, "80" is used.
	*/
	public boolean ParseUrls(String fullUrl)
	{
		boolean success = false;
		
		if(fullUrl == null || fullUrl.equals(""))
		{
			return success;
		}
		MyDebug.i("Uri",fullUrl);
		ProperChannel pc = new ProperChannel();
		try
		{
        // URI rejects malformed input with an exception, handled below as failure. getPath and
        // getQuery return decoded forms, and a string without scheme or host still parses, leaving
        // the host null.
        URI auri = new URI(fullUrl);
        if(auri == null)
        {
        	return success;
        }
        pc.IpUri = auri.getHost();
        pc.KextStr = auri.getPath();
        pc.QueryStr = auri.getQuery();
        pc.Port = auri.getPort() == -1 ? "80":""+auri.getPort();
	    }
	    catch(Exception e)
	    {
	    	MyDebug.e(e);  	
	    	return success;
	    }
	    
	    pc.publish();
        success = true;
        return success;
}
	
	}
