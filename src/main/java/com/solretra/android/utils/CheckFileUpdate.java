/*
 * Decides whether a remote resource has changed by sending a POST to its URL and comparing the
 * returned ETag header with one the caller supplies. isFileUpdated makes the request and stores
 * the server's ETag, its Last-Modified value and the status line in fields. The getters return
 * those fields, so they reflect the most recent call on the same instance.
 */
package com.solretra.android.utils;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckFileUpdate {


		/**
		 * The ETag and Last-Modified fields are overwritten only when the matching header appears,
		 * so they keep values from an earlier call when a later response lacks that header.
		 */
		private String ServerRespEtag = "";
		private String ServerRespLMDate = "";
		private String Status = "";
		
		
		
		
		//LastmodDate : "Date" of the string
		//Etag : "Etag" of the string (server)
		//Url : Url to Check for response
		//returns boolean whether page has had changes.
		public boolean isFileUpdated(final String LastmodDate, final String Etag, final String Url)
		{
			String UrlStr = "";
			
			if( Url != null )
			{
				UrlStr = Url.trim();
			}
			
			String InputEtagStr = "";
			
			if( Etag != null )
            {
				InputEtagStr = Etag.trim();
            }
			
	
			// UrlStr is never null here, so a null or blank Url returns false without any network
			// request.
			if( UrlStr != null && UrlStr.equals("") )
			{
				return false;
			}
			
			final String EtagStr = "etag";
			final String LmdStr= "last-modified";
		
			boolean bFlgchanged = false;
		    final int TIMEOUT_MILLISEC = 5000;  // = 5 seconds
		      
			
			try
			{
				
			    HttpParams my_httpParams = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
				HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
			    
				DefaultHttpClient httpclient = new DefaultHttpClient(my_httpParams);
				// Both the connect and the read timeouts are 5 seconds. Any exception, including a
				// timeout, is logged and ends in false.
				HttpPost httpost = new HttpPost(UrlStr);
				
				
				HttpResponse response = httpclient.execute(httpost);
				StatusLine stl = response.getStatusLine();
				Status = "";
				if( stl != null )
				{
					Status = stl.toString().trim();
				}
				// The test passes when the status line text contains "200" anywhere, for example
				// "HTTP/1.1 200 OK".
				if( !Status.equals("") && Status.contains("200") )
				{
					MyDebug.i("Status Line", " [" + stl.toString() + "]");
					Header[] RespHeaders = response.getAllHeaders();
					if( RespHeaders != null )
					{
						int hdrlen = RespHeaders.length;
						if( hdrlen > 0 )
						{
							MyDebug.i("Total Headers", " [" + hdrlen + "]" );
							String Name = "";
							String Value = "";
							
							for(int i=0; i< hdrlen; i++ )
							{
								Name = RespHeaders[i].getName();
								Value = RespHeaders[i].getValue();

								if( Name != null )
								{
									// Names are lowercased so "ETag" and "etag" both match
									// EtagStr. Values are lowercased too, so the stored ETag and
									// date are in lower case.
									Name = Name.toLowerCase();
								}
								else
								{
									Name = "";
								}
								if( Value != null )
								{
									Value = Value.toLowerCase();
								}
								else
								{
									Value = "";
								}
								MyDebug.i("Name"," [" + Name + "] & Value [" + Value + "]");
								if( Name != null && !Name.equals("") && Name.equals(EtagStr))
								{
									if( Value != null )
									{
										// Quotes are removed, so a header value of "AbC" is stored
										// as abc. Passing getNewEtagValue back as Etag on the next
										// call therefore matches an unchanged tag.
										Value = Value.replaceAll("\"", "");
									}
									else
									{
										Value = "";
									}
									ServerRespEtag = Value;
								}
								
								if( Name != null && !Name.equals("") && Name.equals(LmdStr))
								{
									ServerRespLMDate = Value;
								}
								
							}
							boolean blnContent2change = false;
							// The input ETag is only trimmed, not lowercased or unquoted. With
							// server tag abc, an input of AbC counts as a change and the method
							// returns true.
							if( (ServerRespEtag != null) && ServerRespEtag.equals(InputEtagStr) )
							{ // NO CHANGE FOUND
								MyDebug.i("SAME","NO CHANGE AT SERVER SIDE - ETAG [" + ServerRespEtag + "]");
								bFlgchanged = (bFlgchanged || false);
								blnContent2change = (bFlgchanged || blnContent2change);
							}
							else
							{// CHANGE FOUND
								MyDebug.i("DIFF","CHANGE AT SERVER SIDE - ETAG [" + ServerRespEtag + "]");
								bFlgchanged = (bFlgchanged || true);
								blnContent2change = (bFlgchanged || blnContent2change);
							}
							
							
							if( blnContent2change )
							{
								MyDebug.i("Finally", "Files are changed");
								return true;
							}
							else
							{
								MyDebug.i("Finally", "Files are Not changed");
							}
							
						}
						else
						{
							MyDebug.i("No Headers", " NULL or Empty");
						}
					}
					else
					{
						MyDebug.i("No Headers", " NULL or Empty");
					}
				}
				else
				{
					MyDebug.i("Server Status", "IS not correct");
					MyDebug.i("STATUS", "[" + Status + "]");
				}
	        
			}
			  catch(Exception e)
			  {
				  MyDebug.e(e);
			  }
			  // Reached for a non-200 status, missing headers, an unchanged ETag or any exception.
			  return false;
		}
		//Getters of Etag and LmD String Based on server.
		public String getNewEtagValue(){
			return ServerRespEtag;
		}
		public String getNewLmdDateValue(){
			return ServerRespLMDate;
		}
		
		public String getServerStatusCode(){
			return Status;
		}
		

}
