/*
 * Probes a stream URL over a raw TCP socket and classifies the reply from its header lines.
 * parsr_url drives the work: ParseUrls splits the URL with java.net.URI, and ProperChannel.publish
 * stores host, port and path plus query in instance fields. PrepareConnectCMD and plain_url_parser
 * then read those fields, send a hand-built HTTP/1.0 GET asking for icy metadata, and read headers
 * until a blank line, end of stream or a read error. Matching lines raise the ok_Count and
 * url_Redirect counters and fill static fields on parsingError and MyMediaEngine. Counters and
 * connection fields live on the instance, so concurrent calls on one instance would share them.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

public class plainUrlParser {

	 String url_connect ="" ;
	 int    port        =0 ;    
	/**
	 * Path plus "?query" when the query is non-empty, built by ProperChannel.publish.
	 */
	String url_Extension ;    
	StringBuffer sb        = new StringBuffer();
	/**
	 * Last byte read: 0x0A at the end of a line, or -1 when the server closed the stream; checked
	 * after each line.
	 */
	int    currentChar = 0 ;
	Socket requestSocket;
	OutputStream  out  ;
    InputStream   in   ;	
    String connectRequest;
	 /**
	  * These tags are compared against lowercased lines; "200 OK" is matched anywhere in a line,
	  * the other status tags only at the start.
	  */
	 final String KSCOKHeader 			  = "ICY 200 OK";
	 final String KSCOKHeader_200 		  = "200 OK";
	 
	 final String KSCOKHeader_Http 		  = "HTTP/1.0 200 OK";
	 final String KSCOKHeader_Http_1	  = "HTTP/1.1 200 OK";
	 	
	 final String KSCContentTypeTag       = "content-type";
	 final String KSCMimeTypeAudioMpeg    = "audio/mpeg";
	 final String KSCMimeTypeAudioAacp    = "audio/aacp";
	 final String KSCMimeTypeAudioAac     = "audio/aac";
	 final String KSCMimeTypeAudioMP4     = "audio/mp4";
	 
	 final String KSCIcyMetaintTag        = "icy-metaint";
	 final String KSCIcyNameTag           = "icy-name";
	 final String KSCIcyGenreTag          = "icy-genre";
	 final String KSCIcyBrTag             = "icy-br";
	 
	 final String KSCMimeType_PLS_1		  = "audio/x-scpls";
	 final String KSCMimeType_PLS_2		  = "audio/scpls";
	 
	 final String KSCMimeType_M3U         = "audio/playlist";
	 final String KSCMimeType_M3U_1       = "audio/x-mpegurl";
	 
	 final String KSCOKHeader_Http_Redirect = "HTTP/1.0 302";
	 final String KSCOKHeader_Http_Redirect_1 = "HTTP/1.1 302";
 	
 	 final String KSCOKHeader_Http_movedPerment = "HTTP/1.0 301";
	 final String KSCOKHeader_Http_movedPerment_1 = "HTTP/1.1 301";
	 
 	 final String KSCRdirectLocationTag   = "Location";
 	final String KSCMimeTypeAudioFLV     = "application/flv";
	
    final String KSCMimeTypeAudioMMS     = "video/x-ms-asf";
	final String KSCMimeTypeAudioMMS_1     = "application/x-mms-framed";
	 
    /**
     * Score for a stream-like reply: each OK status line, each icy-name, icy-genre and icy-br
     * line, and each content-type with a known audio type adds one. A result of 2 or more counts
     * as success; for example "ICY 200 OK" plus "icy-name:..." gives 2.
     */
    int ok_Count = 0;
	/**
	 * Counts 301 and 302 status lines; any nonzero value makes parsr_url report a redirect.
	 */
	int url_Redirect =0;
	/**
	 * Used both as the connect timeout and as the per-read timeout set with setSoTimeout.
	 */
	final int SOCKET_TIMEOUT = 4000 ;//4 seconds
    /**
     * Header values held here first and copied to MyMediaEngine only when ok_Count reaches 2.
     */
    String browser_local_url_Name      ="";
    String browser_local_url_Gener     ="";
    String browser_local_url_Bitrate   ="";
    boolean change = false;
    String channel_Name = "";
	
	 public String PrepareConnectCMD()
	 {
		 String hostHeader = "Host: " + url_connect + "\r\n";
		 
		 // Adds a leading slash only when the stored path lacks one, so "live?x=1" and "/live?x=1"
		 // both give "GET /live?x=1 HTTP/1.0".
		 String RequesParameter = "/";
		 
		 if(url_Extension != null && url_Extension.startsWith("/"))
		 {	 
		   RequesParameter = "";
		 }
		 RequesParameter = RequesParameter + url_Extension;
		 MyDebug.i("plainParse", "SendRequestToServerL:" + RequesParameter);
		 String HttpReq = "GET " + RequesParameter + " HTTP/1.0" + "\r\n";
		 HttpReq = HttpReq + hostHeader;
		 HttpReq = HttpReq + "User-Agent: SolretraAndroidRadio/2.0" + "\r\n";
		 HttpReq = HttpReq + "Accept: */*" + "\r\n";
		 HttpReq = HttpReq + "icy-metadata:1" + "\r\n";
		 // The last header line already ends in CRLF, so the request ends with three CRLF pairs;
		 // plain_url_parser writes one more after it.
		 HttpReq = HttpReq + "\r\n\r\n";
		 
		 return HttpReq ;
	 }
	
	 /**
	  * Returns "URL_REDIRECT" if any 301 or 302 line was seen, which wins over "SHOUTCAST" because
	  * it is checked second, "SHOUTCAST" if ok_Count is 2 or more, and null otherwise or when the
	  * URL is rejected.
	  */
	 public String parsr_url(String totalUrl)
	  {
		String url_To_Parse = totalUrl;
		String plain_Url_Result = null;

		if((url_To_Parse != null) && (!url_To_Parse.contains("window.open")) && (!url_To_Parse.contains("javascript:void")))
		{
		if(ParseUrls(url_To_Parse) == true)
		  {
			plain_Url_Result = null;
			// Static results are cleared before the probe so values from a previous URL do not
			// carry over when this reply lacks those headers.
			parsingError.RedirectUrl_founded = ""; 
			//initiating content_Type here!
			parsingError.Content_Type_IN_PLAIN_URL = "";
			browser_local_url_Name = browser_local_url_Gener = browser_local_url_Bitrate = "";
			plain_url_parser();
			if(ok_Count >= 2)
			{
			  plain_Url_Result = "SHOUTCAST";
			}
			
			if(url_Redirect > 0)
			{
				/**
				 * we got url redirections here!
				 * 
				 */
				plain_Url_Result = "URL_REDIRECT";
		    }
		 // Counters are reset here so the next call starts from zero.
		 ok_Count       = 0;
		 url_Redirect  =  0;
		  }
		}
		return plain_Url_Result ;//this is null so assume url is none ShoutCast
	  }//parsr_url
		
		
		public void  plain_url_parser()
		{
			try
			{
				connectRequest = PrepareConnectCMD();

				// The host is resolved here; if it cannot be resolved, connect throws
				// UnknownHostException, which the outer catch logs.
				InetSocketAddress address =new InetSocketAddress(url_connect,port);

				MyDebug.i("connecting to :" + url_connect +"]"," at port [" + port+"]");

				requestSocket = new Socket();
				try {
					MyDebug.i("Try","To connect in 10 sec");
					// 4000 ms connect timeout. On timeout the socket is set to null, so the probe
					// is skipped and the fields keep their defaults. Each read waits 4000 ms too.
					requestSocket.connect(address , SOCKET_TIMEOUT);
					requestSocket.setSoTimeout(SOCKET_TIMEOUT);
				}catch(SocketTimeoutException SE)
				{
					MyDebug.i("SocketTimeoutException","-----------" +SE.toString());
					// Only a connect timeout lands here; a refused connection throws IOException
					// to the outer catch instead.
					requestSocket.close();
					requestSocket = null;
				}

				if(requestSocket != null)
				{
					if(requestSocket != null)
					{
					   MyDebug.i("SOCKET","Socket connection established.---YES---");
					}else
					{
					   MyDebug.i("SOCKET","Socket connection ---NOT--- established.");	
					}

				  
				out = requestSocket.getOutputStream();
				in = requestSocket.getInputStream();		        

				// Request bytes use the platform default charset, which suffices for the ASCII
				// request line and headers.
				out.write(connectRequest.getBytes());
				out.write("\r\n".getBytes());
				out.flush();
						 	     
				String sr = "";
				
				while(true)
				{ 
					try 
					{
					 // A fresh buffer per header line; the loop below appends bytes one at a time
					 // as chars, so non-ASCII header bytes are not decoded.
					 sb = new StringBuffer();
					 in.available();
					  
					  // read one header line, up to LF or end of stream
					  while(((currentChar = in.read()) != 0x0A) && (currentChar != -1))
					  {
						  sb.append((char)currentChar);
					  }
					  
			 
				} catch (Exception e) 
				{
						// A read timeout after 4000 ms or any other read error ends header
						// reading; the counts gathered so far are still evaluated below.
						MyDebug.e(e);
					   break ;
				}
					sb.append((char)currentChar);
					sr = sb.toString();

					String sr_lowercase =sr.toLowerCase();
					MyDebug.i("Data",sr);
					//OK HEADER PORTION
					if((sr_lowercase.contains(KSCOKHeader_200.toLowerCase())) || (sr_lowercase.startsWith(KSCOKHeader.toLowerCase())) ||
							    (sr_lowercase.startsWith(KSCOKHeader_Http.toLowerCase())) || (sr_lowercase.startsWith(KSCOKHeader_Http_1.toLowerCase())))
					{
						 ok_Count++;
					}
					if((sr_lowercase.startsWith(KSCOKHeader_Http_Redirect.toLowerCase())) ||
							    (sr_lowercase.startsWith(KSCOKHeader_Http_Redirect_1.toLowerCase())))
					{
						 url_Redirect++;
					}
					if((sr_lowercase.startsWith(KSCOKHeader_Http_movedPerment.toLowerCase())) ||
							    (sr_lowercase.startsWith(KSCOKHeader_Http_movedPerment_1.toLowerCase())))
					{
						 url_Redirect++;
					}
					
					if(sr_lowercase.startsWith(KSCRdirectLocationTag.toLowerCase()))
					{
					  // Values are cut from just after the tag and colon up to the CR; for
					  // "icy-br:128\r\n" that is substring(7, 10) = "128". A line without CR gives
					  // indexOf -1, so substring throws and the generic catch closes the
					  // connection.
					  int endofStrIndex   = sr.indexOf("\r\n");
					  String RedirectLink = sr.substring(KSCRdirectLocationTag.length() + 1,endofStrIndex);
					  MyDebug.i("Redirection URL ","Redirect URL founded here ::: ->->->->->->->->->->->->->->->->->->[" + RedirectLink+ "]");
					  parsingError.RedirectUrl_founded = RedirectLink.trim();
					}//END REDIRECTION PARSER
				    
					if(sr_lowercase.startsWith(KSCIcyNameTag.toLowerCase()))
					{
					   int endofStrIndex = sr.indexOf("\r\n");
					   // Unlike the redirect target, this value is not trimmed, so "icy-name: Foo"
					   // stores " Foo".
					   String ChannelName = sr.substring(KSCIcyNameTag.length() + 1,endofStrIndex );
					   browser_local_url_Name = ChannelName;
					   ok_Count++;
					}
					if(sr_lowercase.startsWith(KSCIcyGenreTag.toLowerCase()))
					{
					   int endofStrIndex = sr.indexOf("\r\n");
					   String ChannelGener = sr.substring(KSCIcyGenreTag.length() + 1,endofStrIndex);
					   
					   browser_local_url_Gener = ChannelGener;
					   ok_Count++;
					}
			        if(sr_lowercase.startsWith(KSCIcyBrTag.toLowerCase()))
			        {
			          int endofStrIndex = sr.indexOf("\r\n");
			          String ChannelBitrate = sr.substring(KSCIcyBrTag.length() + 1,endofStrIndex);
					  browser_local_url_Bitrate = ChannelBitrate;
					   ok_Count++;
					   
					   // Written to MyMediaEngine immediately, even if ok_Count never reaches 2.
					   MyMediaEngine.browser_URL_Brate = ChannelBitrate;
			        }

			        if(sr_lowercase.startsWith(KSCContentTypeTag.toLowerCase()))
			        {
			         int endofStrIndex   = sr.indexOf("\r\n");
			         // Only logged; the checks below search the original-case line, so playlist
			         // and audio types match only in lowercase.
			         String ContentTypeStr = sr_lowercase.substring(KSCContentTypeTag.length() + 1,endofStrIndex);
			         MyDebug.i("ContentTypeStr",ContentTypeStr);
			         if(sr.contains(KSCMimeType_PLS_1))
			         {
			        	parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
			        	MyDebug.i("ContentTypeStr","PLS FOUND IN PLAIN LINK #################################");
			         }
			         else if (sr.contains(KSCMimeType_PLS_2))
			         {
			        	 parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
			        	 MyDebug.i("ContentTypeStr","PLS FOUND IN PLAIN LINK ###################################");
			         }
			         else if(sr.contains(KSCMimeType_M3U) || (sr.contains(KSCMimeType_M3U_1)))
			         {
			        	 parsingError.Content_Type_IN_PLAIN_URL = "Inner_M3u"; 
			        	 MyDebug.i("ContentTypeStr","M3U FOUND IN PLAIN LINK ###################################"); 
			         }
			         
			          boolean aac, aacp, itsAudio,itsFlv,itsMp4,itsMms;
			           // "audio/aac" is also contained in "audio/aacp", so both set AAC. The
			           // if-chain gives AAC priority over MP3, FLV, MMS and MP4, in that order.
			           aac     = sr.contains(KSCMimeTypeAudioAac);
			           aacp    = sr.contains(KSCMimeTypeAudioAacp);
			           itsAudio= sr.contains(KSCMimeTypeAudioMpeg);
			           itsFlv  = sr.contains(KSCMimeTypeAudioFLV);
			           itsMp4  = sr.contains(KSCMimeTypeAudioMP4);
			           itsMms  = sr.contains(KSCMimeTypeAudioMMS) || (sr.contains(KSCMimeTypeAudioMMS_1));
			        		   
				        if(aac || aacp)
				        {
				      	  MyMediaEngine.Channel_Stream_Type = "AAC";
				        }
				        else if(itsAudio)
				        {
				      	  MyMediaEngine.Channel_Stream_Type = "MP3";
				        }
				        else if(itsFlv)
				        {
				      	  MyMediaEngine.Channel_Stream_Type = "FLV";
				        }
				        else if(itsMms)
				        {
				      	  MyMediaEngine.Channel_Stream_Type = "MMS";
				        }
				        else if(itsMp4)
				        {
				      	  MyMediaEngine.Channel_Stream_Type = "MP4";
				        }
				        else
				        {
				      	  // Any content-type line without a known audio type overwrites the stream
				      	  // type with "NULL".
				      	  MyMediaEngine.Channel_Stream_Type = "NULL";
				        }
			        if(aac || aacp || itsAudio || itsFlv || itsMms || itsMp4)
			          {
			            ok_Count++;
			          }
			     }//content-type
		         
				    //BREAKING LOOP BASED ON END OF HEADERS!
			     	if(sr.equals("\r\n"))
			     	{
			     		MyDebug.i("plainParse","End of Header---");
			     		MyDebug.i("Shoutcatst","=========================================================");
			     		break;
			     	}
			     	
			     	// The server closed the stream before the blank line; whatever was counted is
			     	// still used below.
			     	if(currentChar == -1) 
			     	{
			     		MyDebug.i("plainParse","OnlineRadio connectin error.");//responding as error
			     		MyDebug.i("ErrorConnection","OnlineRadio connectin error");//responding as error
			     		break;
			     	} 
			       
				 } //END WHILE
				// The name falls back to the host when icy-name is absent; the genre stays empty
				// without icy-genre; the bitrate falls back to MyMediaEngine.default_Bitrate.
				if(ok_Count >= 2)
				{
				  MyMediaEngine.browser_URL_Name = "";
		 		  MyMediaEngine.browser_URL_Gener = "";
		 			
				  MyDebug.i("Response","OK---URL WORKING::ok_count[" + ok_Count + "]");
				  if(!browser_local_url_Name.equals(""))
				  {	  
		 		    MyMediaEngine.browser_URL_Name =  browser_local_url_Name;
				  }else
				  {
					MyMediaEngine.browser_URL_Name =  url_connect; 
				  }
		 		  if(!browser_local_url_Gener.equals(""))
		 		  {
		 		     MyMediaEngine.browser_URL_Gener = browser_local_url_Gener;
		 		  }
		 		  
		 		 if(!browser_local_url_Bitrate.equals(""))
				 {
				  MyMediaEngine.browser_URL_Brate = browser_local_url_Bitrate;
				 }else
				 {
				  //when there is no bitrate found over channel geting default from media engine  
				  MyMediaEngine.browser_URL_Brate = MyMediaEngine.default_Bitrate;//default bitrate!
				 }
					
				}else
				{
					MyDebug.i("Response","NOT--OK" + ok_Count);
				}
				MyDebug.i("Response","Data=====================================END");
			}//ONLY IF SOCKET CONNECTION ESTABLISHED
			else
			{
				MyDebug.i("NOT WORKING","=====================NOT WORKING=======================");
			}
			}catch(UnknownHostException unknownHost)
			{
				MyDebug.e(unknownHost);
			}	
			catch(IOException ioException)
			{
				MyDebug.e(ioException);
			}
			catch(Exception ex)
			{
				// Other exceptions close the streams here and set them to null, so the cleanup
				// below then finds nothing left to close.
				try
				{
				 if(in != null)
				 {
				  in.close();
				  in = null;
				 }
				 if(out != null)
				 {
				  out.close();
				  out = null;
				 }
				 if(requestSocket != null)
				 {
				  requestSocket.close();
				  requestSocket = null;
				 }
				}catch(IOException e)
				{
					MyDebug.e(e);
				}
				MyDebug.e(ex);
			}
			// Reached after the try or any catch, and nulls each field so a later call opens a
			// fresh connection.
			try{
				MyDebug.i("ChannelChecking","============COMPLETED CLOSING CONNECTIONS==========");
			if(in != null)
			{
			  in.close();
			  in = null;
			}
			if(out != null)
			{
			  out.close();  
			  out = null;
			}
			if(requestSocket!=null)
			{
			 requestSocket.close();
			 requestSocket = null;
			}
			}catch(IOException ioException)
			{
				MyDebug.e(ioException);
			}
		}//plain_url_parser()
		
		/**
		 * Returns false for null, empty or javascript-style strings and for text that java.net.URI
		 * cannot parse; on success it stores the parts through ProperChannel.publish and returns
		 * true.
		 */
		public boolean ParseUrls(String fullUrl )
		{
				boolean ret = false;
			
				if((fullUrl == null) || (fullUrl != null && (fullUrl.contains("window.open") == true)) || 
						((fullUrl != null) && (fullUrl.contains("javascript:void") == true)) || (fullUrl.equals("")))
				{
					ret = false;
				}
				else
				{
					MyDebug.i("Uri",fullUrl);

					ProperChannel pc = new ProperChannel();
					try
					{
						URI auri = null;
					   
						auri = new URI(fullUrl);
					   if(auri == null)
					   {
						return ret;   
					   }
					    pc.IpUri = auri.getHost();
					    pc.KextStr = auri.getPath();//getting the path
					    pc.QueryStr = auri.getQuery();
					    if(auri.getPort() == -1)
					    {
					     pc.Port = "80";//no port given, use default HTTP port
					    }	
					    else
					    {
					    pc.Port  = "" + auri.getPort();
					    }
					}catch(Exception ex)
					{
						MyDebug.e(ex);
						return ret;
					}
					pc.publish();	
					ret = true;	
				}
				
		     return ret;
		}//parseUrl()
		
		/**
		 * Inner (non-static) class so publish can write the enclosing parser's host, port and path
		 * fields.
		 */
		public class ProperChannel
		{
		 public String IpUri;
		 public String Port;
		 public String KextStr;
		 public String QueryStr;	
		 
		 public void publish()
		 { 
			 MyDebug.i("IpUri",IpUri);
			 MyDebug.i("Port",Port);
			 MyDebug.i("KextStr",KextStr);
			 url_connect = IpUri ;

			 try
			 {
			  // On a parse failure the port falls back to 80.
			  port     = Integer.parseInt(Port.trim());
			 }catch(Exception numE)
			 {
				 MyDebug.i("In urlparse publish()", "--" + numE.toString() );
				 port = 80;//setting port = 80
			 }
			 // Path "/stream" with query "sid=1" gives "/stream?sid=1"; with a null or empty query
			 // the path is used alone.
			 url_Extension = KextStr +(((QueryStr != null) && (QueryStr.length()>0)) ? ("?" + QueryStr) : "");
			 MyDebug.i("In urlparse publish()","url_connect[" + url_connect + "]port[" + port + "]url_Extension[" +
			   url_Extension+ "]");
		 }
		}
		
		
}
