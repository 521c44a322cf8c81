/*
 * Holds app-wide playback, channel and login state as public static fields shared by every caller,
 * plus three helpers. open_CompleteDB creates and opens the database object kept in
 * obj_DB_ArijaRadio. LogMessage_ToSite sends a fire-and-forget HTTP GET on a background thread.
 * The m_metaint accessors wrap one private value.
 */
package com.solretra.ORadio.Internals.DataEngine;

import android.content.Context;

import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadata;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyMediaEngine 
{
	
	/**
	 * Null until open_CompleteDB runs, and each later call stores a new ArijaORadio_Database in
	 * its place.
	 */
	public static ArijaORadio_Database obj_DB_ArijaRadio = null;
	
	public static String MY_BANNER_UNIT_ID = "YOUR_BANNER_UNIT_ID";

	public static boolean ad_test = false;
	
	public static boolean LoginProcessSuccess = false;
	
	public static boolean RegistrationProcessSuccess = false;

	public static int download_FileSize = 15;
	
	public static int Stream_Sampling_Rate = 8000;

	public static int Stream_Channels = 0;
	
	public static int samplingFrequencyIndex = 0;

	public static int profile = 1;

	public static int channel_configuration = 0;

	public static int  m_bandwidth = 0;

	public static String default_Bitrate = "64";

	public static String channel_Url = "";

	public static String channel_Url_cur = "";

	public static String URL_PLAY = "shoutCast_URL";
	public static String URL_INFO = "shoutCast_Info";
	public static String URL_KBPS = "shoutCast_Kbps";
	public static String URL_GENER = "shoutCast_Geners";
	public static String URL_CH_INFO = "ChannelInfoUrl";
	
	public static String Disp_cur_Parse_Url = "";
	public static String Disp_cur_ChIdentity = "";
	
	public static boolean FlagFeature_Search_Called = false;
	
	public static String cur_URL = "";
	public static String cur_Info = null;
	public static String cur_KBPS = "";
	public static String cur_GENER = "";
	
	public static String browser_URL_Name = "";
	public static String browser_URL_Brate = "";
	public static String browser_URL_Gener = "";
	
	
	public static String cur_Channel_GENER = "";
	public static String cur_Channel_NAME = "";
	public static String cur_Channel_BITRATE	= "";
	public static String cur_Channel_SITEINFOURL = "";
	
	public static String WEB_LAUNCH_URL = "WEB_LAUNCH_URL";
	
	public static String aac_channel_To_Play = "";

	public static String Channel_Stream_Type="";  // basically it is like "AAC", "AAC+","MP3" ..
	
	public static boolean db_Opened_By_Player = false;
	public static boolean Stream_Ended = false; //Initially false
	public static boolean network_Connection_Alive = true;
	
	public static int STREAM_ERROR = -1;
	public static boolean response_Pls_Is_Empty = false;
	
	/**
	 * Starts at -1 until setM_metaint or ResetM_metaint assigns it; both store the argument
	 * unchanged.
	 */
	private static int m_metaint = -1;
	
	/**
	 * Taken once from MyMetadata.get_MetadataStoreObj() when this class is first initialized.
	 */
	public static MyMetadata obj_myMetadata = MyMetadata.get_MetadataStoreObj();
	
	
	public static void open_CompleteDB(Context arg_context)
	{
		obj_DB_ArijaRadio = new ArijaORadio_Database(arg_context);
		obj_DB_ArijaRadio.open();
	}
	
	/**
	 * Joins the arguments with & and appends them to DataEngine_Reg_Login.url_Channel_Logger_URL,
	 * so {"a=1","b=2"} requests that URL followed by "a=1&b=2". The response is discarded, and
	 * failures only reach MyDebug.e.
	 */
	public static void LogMessage_ToSite(final String[] args_tosend )
	{
		Runnable logger = new Runnable() 
		{
			@Override
			public void run() 
			{
				String req_args = "";
				
               // Only 1 to 9 arguments are sent. An empty array, ten or more arguments, or a
               // single empty string sends nothing, since in each case req_args stays empty or is
               // never built.
               if(args_tosend.length > 0 && args_tosend.length < 10)
               {
				  // Adds & after every element except the last, so no trailing separator appears.
				  for(int c =0; c < args_tosend.length ; c++ )
				  {
				    if(c+1 != args_tosend.length)
					req_args  = req_args + args_tosend[c] +"&";
				    else
				    req_args  = req_args + args_tosend[c];	
				  }

				  if(!req_args.equals(""))
				  {			   
					String url_ToReq = DataEngine_Reg_Login.url_Channel_Logger_URL + req_args;
					
					// Both the connect and the socket-read timeouts are 10 s, which bounds how
					// long this thread can block.
					final int TIMEOUT_MILLISEC = 10000;  // = 10 seconds
				   
				 	HttpParams my_httpParams = new BasicHttpParams();
				 	HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
				 	HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
				 
				 	HttpClient LoggerClient  = new DefaultHttpClient(my_httpParams);
				 
				 	try
				 	{
					 	HttpGet httpget = new HttpGet(url_ToReq);
					 	MyDebug.i("Logging content", "executing request " + httpget.getURI());
					 	LoggerClient.execute(httpget);
				 	}
				 	catch(Exception e)
				 	{
						MyDebug.e(e);
					}
				  }
               }
			
			}
		};
		// Each call starts its own thread with its own client, so the caller returns at once and
		// separate calls are not ordered relative to each other.
		new Thread(logger).start();
	}
   
    
	public static void setM_metaint(int metaInt) 
	{
		m_metaint = metaInt;
	}
	
	public static int getM_metaint() 
	{
		return m_metaint;
	}
	
	public static void ResetM_metaint(int metaInt) 
	{
		m_metaint = metaInt;
	}
	
}
