/*
 * Checks whether a URL answers an HTTP GET with a status line containing "200", within 5-second
 * connect and read timeouts. A null or blank URL, any other status and any exception all give
 * false.
 */
package com.solretra.android.utils;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyNetworkUtils {


	//Function to check for URL is responding
	//Given properly formatted URL 
	//returns boolean whether page is accessible.
		public static boolean isUrlWorking(final String argUrl)
		{
			String UrlStr = "";
			
			if( argUrl != null )
			{
				UrlStr = argUrl.trim();
			}
			
	
			// Trimming first means a whitespace-only argument is treated as empty and skips the
			// request.
			if( !UrlStr.equals("") )
			{
				try
				{
				      final int TIMEOUT_MILLISEC = 5000;  // = 5 seconds
				      HttpParams my_httpParams = new BasicHttpParams();
				      HttpConnectionParams
				          .setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
				      HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
				      DefaultHttpClient httpclient = new DefaultHttpClient(my_httpParams);
				      
				      HttpGet m_httget = new HttpGet(UrlStr);
				      HttpResponse response;
				      response = httpclient.execute(m_httget);

				      StatusLine stl = response.getStatusLine(); 
				      String Status = "";
				      if( stl != null )
				      {
				    	  Status = stl.toString().trim();
				      }
						if( !Status.equals("") )
						{
							// Only the status text is checked, so a response such as "HTTP/1.1 200
							// OK" returns true whatever the body holds.
							if( Status.contains("200") )
							{
								return true;
							}
						}
						
				 }
				 catch(Exception e)
				 {
					 MyDebug.e(e);
				 }
			}
			return false;
		  
		}
	
}
