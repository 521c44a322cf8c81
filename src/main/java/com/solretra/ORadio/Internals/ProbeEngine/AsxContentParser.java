package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AsxContentParser 
{
	/**
	 * Entry currently being filled; it is reset to null once stored and replaced whenever a new
	 * <entry> line starts.
	 */
	ChannelsList 				obj_Channels    = null;
	Vector<ChannelsList> 	    myChannels      = null;
	private BufferedReader 		asxReader       = null;

	/**
	 * Returns null when the download fails or no entry was closed; otherwise it returns the
	 * instance's own myChannels vector, not a copy.
	 */
	public Vector<ChannelsList> ParseAsxLink(String arg_asx_Url)
	{
        Vector<ChannelsList> ret = null;		
		/************************SERVER CONNECTION******************************/
		String Response_From_Sever = connectToServer_Get_Result(arg_asx_Url);
		if(Response_From_Sever != null)
		{
			MyDebug.i("Response"," ["+Response_From_Sever+"]");
			/***************************PARSING SERVER RESPONSE (XML)*********************************/
			MyDebug.i("Clear","Clear the channel list in the current vector");
			// Earlier results were this same vector, so emptying it here also empties any list a
			// caller still holds from the previous call.
			if(myChannels != null)
				myChannels.removeAllElements();
			
			myChannels = new Vector<ChannelsList>();
			Parse_Asx_Response(Response_From_Sever);
			if(myChannels != null && myChannels.size()>0)
				ret = myChannels;
		}
		return ret;
	}

	/**
	 * Connect and read both time out after 5000 ms; BasicResponseHandler throws for HTTP status
	 * 300 or above, so such replies, timeouts and bad URLs all come back as null.
	 */
	private String connectToServer_Get_Result(String arg_url_Connect)
	{
		 String ret;
		 HttpParams my_httpParams = new BasicHttpParams();
		 HttpConnectionParams.setConnectionTimeout(my_httpParams, 5000);
		 HttpConnectionParams.setSoTimeout(my_httpParams, 5000);
		 HttpClient my_httpclient = new DefaultHttpClient(my_httpParams);
	
		 try
		 {
			 MyDebug.i("Timeout", "is--->"+HttpConnectionParams.getConnectionTimeout(my_httpParams));
			 HttpGet myHttpGet = new HttpGet(arg_url_Connect);
			 MyDebug.i("connecting to srver", "executing request "+ myHttpGet.getURI());
			 ResponseHandler<String> responseHandler = new BasicResponseHandler();
			 ret = my_httpclient.execute(myHttpGet, responseHandler);
		 }
		 catch (Exception e) 
		 {
			 MyDebug.e(e);
			 ret = null;
		 }
		 return ret;
   }

	public void Parse_Asx_Response(String argAsxResp)
	{
		if(argAsxResp == null || argAsxResp.equals(""))
			{
				return;
			}
		
		try
		{
			// The text goes through a reader only to split it into lines; getBytes and
			// InputStreamReader both use the platform default charset.
			byte[] asxBytes = argAsxResp.getBytes();
			InputStream asxRespIPS = new ByteArrayInputStream(asxBytes);
			asxReader 		       = new BufferedReader(new InputStreamReader(asxRespIPS));
			String read_Line       = "";
			
			
		/************************GO THROUGH RESPONS******************************/
		// A malformed line abandons the current entry and resumes the search for the next <entry>
		entries:
		while((read_Line = asxReader.readLine()) != null)
			{
				read_Line = read_Line.trim();
				if(read_Line.equals(""))
				{
					continue;
				}
				// Lines outside an <entry> block are ignored; the inner loop below reads the
				// entry's own lines, which are not trimmed.
				if(read_Line.matches("(?i).*<entry>.*"))
				{
					obj_Channels = new ChannelsList();
					while((read_Line = asxReader.readLine()) != null)
					{
						if(read_Line.equals(""))
						{
							continue;
						}
						try
						{
							if(read_Line.matches("(?i).*<ref href.*"))
							{
								int f_Q = read_Line.indexOf("\"");
								if(f_Q<0)
									continue entries;
								int s_Q = read_Line.indexOf("\"",f_Q+1);
								if(s_Q<0)
									continue entries;
								String Url = read_Line.substring(f_Q+1,s_Q);
								MyDebug.i("URL", " = ["+Url+"]");
								obj_Channels.Links.add(Url);
							}
							if(read_Line.matches("(?i).*<title>.*"))
							{
								// Lowercasing keeps the search case-blind but also stores the
								// value lowercased, so <Title>Radio One</Title> gives radio one;
								// without </title> on the same line indexOf returns -1, substring
								// throws and the catch below drops the entry.
								read_Line = read_Line.toLowerCase();
								String Title = read_Line.substring(read_Line.indexOf("<title>") + ("<title>").length(), read_Line.indexOf("</title>"));
								MyDebug.i("TITLE"," = ["+Title+"]");
								obj_Channels.title = Title;
							}
							if(read_Line.matches("(?i).*<author>.*"))
							{
								read_Line = read_Line.toLowerCase();
								String Author = read_Line.substring(read_Line.indexOf("<author>") + ("<author>").length(), read_Line.indexOf("</author>"));
								MyDebug.i("AUTHOR"," = ["+Author+"]");
								obj_Channels.author = Author;
							}
							if(read_Line.matches("(?i).*<copyright>.*"))
							{
								read_Line = read_Line.toLowerCase();
								String CopyRight = read_Line.substring(read_Line.indexOf("<copyright>") + ("<copyright>").length(), read_Line.indexOf("</copyright>"));
								MyDebug.i("COPYRIGHT"," = ["+CopyRight+"]");
								obj_Channels.copyright = CopyRight;
							}
						}
						catch(Exception e)
						{
							MyDebug.e(e);
							continue entries;
						}
						if(read_Line.matches("(?i).*<param.*"))
						{
							try
							{
								// Each value is read from just after name=" up to the next quote,
								// so <param name="bitrate" value="64"/> adds bitrate to name and
								// 64 to value; the two vectors line up only when every param
								// carries both.
								if(read_Line.matches("(?i).*name=\".*"))
								{
									int s_ = read_Line.indexOf("name=\"");
									int e_ = 0;
									if(s_>0)
									{
										s_ = s_ + ("name=\"").length();
										e_ = read_Line.indexOf("\"",s_);
									}
									if(s_>0 && e_>0)
									{
										String Name = read_Line.substring(s_,e_);
										MyDebug.i("Name"," ["+Name+"]");
										obj_Channels.name.add(Name);
									}
								}
								if(read_Line.matches("(?i).*value=\".*"))
								{
									int s_ = read_Line.indexOf("value=\"");
									int e_ = 0;
									if(s_>0)
									{
										s_ = s_ + ("value=\"").length();
										e_ = read_Line.indexOf("\"",s_);
									}
									if(s_>0 && e_>0)
									{
										String Value = read_Line.substring(s_,e_);
										MyDebug.i("Value"," ["+Value+"]");
										obj_Channels.value.add(Value);
									}
								}
							}
							catch(Exception e)
							{
								MyDebug.e(e);
							}
						}
						
						// An entry counts only once its closing tag is read, so an entry still
						// open at the end of the text is never added.
						if(read_Line.matches("(?i).*</entry>.*"))
						{
							if(obj_Channels != null)
							{
								myChannels.add(obj_Channels);
								obj_Channels = null;
							}
							continue entries;
						}
					}//while end
				}//first if           
			}//while end
		}
		catch(Exception e)
		{
			// A read failure ends parsing but keeps the entries already added.
			MyDebug.e(e);
		}
	}
	
	/**
	 * Inner, non-static class, so an instance can only be created through an enclosing
	 * AsxContentParser.
	 */
	class  ChannelsList
	{
		public String       title;
		public String       author;
		public String       copyright;
		public Vector<String>  Links         = new Vector<String>();
		public Vector<String>  name          = new Vector<String>();
		public Vector<String>  value         = new Vector<String>();
		
		public ChannelsList()
		{
		}
		
		/**
		 * Resets the texts to empty strings, not null, and empties the three vectors in place.
		 */
		public void ClearChannels()
		{
			title 	  = "";
			author    = "";
			copyright = "";
			if(Links!=null)
				Links.removeAllElements();
			if(name!=null)
				name.removeAllElements();
			if(value!=null)
				value.removeAllElements();
			
		}
	}//ChannelList clss end
}//main class end
