/*
 * Fills the shared ChannelEngine channel vectors for one country and keeps a per-country XML copy
 * on external storage current. GetChannelsOfCountry asks CheckChannelXmlAvail whether the stored
 * file is fresh. If it is, populateCountryChannels parses that file. If it is not, or that parse
 * fails, it parses the packaged raw resource instead, and DownLoadChannelXml fetches a new copy on
 * a background thread. The download runs on after the call returns, so the fresh copy only serves
 * a later call. Each parse replaces the engine's vectors, so readers of the engine see only the
 * latest country.
 */
package com.solretra.android.radio.espn;

import android.content.Context;
import android.net.Uri;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.countryradios.XmlResourceMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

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
import org.w3c.dom.NodeList;

/**
 * Loads one country's station list into the shared ChannelEngine vectors. It prefers a cached XML
 * file under directory_sdcard and falls back to the bundled raw resource, which triggers a
 * background refresh of the cache.
 */
public class GetESPNChannels {

	private static final String TAG = "GetEspnch";
	/**
	 * Storage directory. A country's file path is this directory, the country name and a suffix,
	 * e.g. "/sdcard/AOR/" + "India" + "_channels.xml".
	 */
	private String directory_sdcard = "/sdcard/AOR/";
	private String postChxmlStr = "_channels.xml";
	/**
	 * Suffix of the states file. Only DownLoadChannelXml uses it, when states is true, and both
	 * calls shown pass false.
	 */
	private String postStxmlStr = "_states.xml";
	/**
	 * Shared engine whose vectors receive the parsed stations. The constructor sets it from
	 * ChannelEngine.getChObj().
	 */
	ChannelEngine chEngne = null;
	Context AppContext;
	public GetESPNChannels(Context argContext)
	{
		AppContext = argContext;
		// chEngne starts null for every new object, so this check always passes and each instance
		// takes the engine from getChObj().
		if(chEngne == null)
		{
			chEngne = ChannelEngine.getChObj();
		}
	}
	
	/**
	 * Gives no status. Success shows only as non-empty vectors in the engine. When the stored file
	 * is missing, stale or unparsable, the raw resource is parsed and a download is started, and
	 * the result of parsing the raw resource is not checked.
	 */
	public void GetChannelsOfCountry(String argCountryName)
	{

			if(CheckChannelXmlAvail(argCountryName))
			{
				if(populateCountryChannels(true,argCountryName))
				{
					MyDebug.i(TAG, "Processing and parsing of channel xml done success return success...");
				}
				else
				{
					// The failed parse left the vectors empty, so they are filled again from the
					// packaged resource before the refresh is started.
					MyDebug.i(TAG, "Parsing of channel xml failed so proceed with raw xml and download the xml from site...");
					populateCountryChannels(false,argCountryName);
				    DownLoadChannelXml(argCountryName,false);
				}
			}
			else
			{
				MyDebug.i(TAG, "File not founded at /sdcard/AOR/ location so process from raw resources folder....");
				populateCountryChannels(false,argCountryName);
			    DownLoadChannelXml(argCountryName,false);
			}
	
	}

	/**
	 * Returns true only when the channels file exists and is at most two days old. Any exception
	 * gives false.
	 */
	private boolean CheckChannelXmlAvail(String argCountry) {
		boolean AvailStatus = false;
		MyDebug.i("Checking for files","["+directory_sdcard + argCountry + postChxmlStr+"]");
    	try
    	{
    		File chxml = new File(directory_sdcard+ argCountry + postChxmlStr);
    		if(chxml.exists())
    		{
    				// Two days in milliseconds. 1000*60*60*24 = 86,400,000 still fits in an int,
    				// and the trailing 2L makes the product long: 172,800,000.
    				Long twoDays = 1000*60*60*24*2L;
    				Long FileTime = chxml.lastModified();
    				Long CurTime = System.currentTimeMillis();
    				
    				// Strictly greater. A file modified 3 days ago differs by 259,200,000 ms and
    				// counts as stale, while one exactly 172,800,000 ms old still counts as fresh.
    				if( (CurTime-FileTime) > twoDays )
    				{
    					MyDebug.i(TAG, "FileTime Elapsed so download new file now ..........");
    				}
    				else
    				{
    					MyDebug.i("Channels xml", "  exists in the location /sdcard/AOR/");
    					AvailStatus = true;
    				}
    		}
    		else
    		{
    			MyDebug.i("Channels xml", "  not found at /sdcard/  so create the directory and proceed...");
    			// mkdir creates only the last directory level and its result is ignored. The
    			// method still returns false, so the caller parses the resource and downloads.
    			File dir = new File(directory_sdcard);
    			dir.mkdir();
    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
		return AvailStatus;
	}
	
	
	/**
	 * Returns true only when at least one station was read. sdcard selects the stored file (true)
	 * or the raw resource chosen by XmlResourceMap (false).
	 */
	public boolean populateCountryChannels(boolean sdcard,String CountryName)
	 {
		    InputStream obj_is_st = null;
		    Document obj_doc_st = null;
		    
		    // Every call starts all nine vectors empty, so a failed parse leaves the engine with
		    // empty lists rather than the previous country's stations.
		    chEngne.Channel_Name_C = new Vector<String>();
		    chEngne.Channel_Id_C = new Vector<String>();
		    chEngne.Channel_Brate_C = new Vector<String>();
		    chEngne.Channel_MType_C = new Vector<String>();
		    chEngne.Channel_CT_C = new Vector<String>();
		    chEngne.Channel_LC_C = new Vector<String>();
		    chEngne.Channel_Genre_C = new Vector<String>();
		    chEngne.Channel_URL_C = new Vector<String>();
		    chEngne.Channel_state_C = new Vector<String>();
		    
				try
				{
					MyDebug.i(TAG, " -> Getting DOM parser properties");
					DocumentBuilderFactory doc_build_fact_st = DocumentBuilderFactory.newInstance();
					// Do not resolve external entities or DTDs
					try
					{
						// If the factory rejects a feature, the exception skips the features after
						// it; it is only logged, and parsing goes on.
						doc_build_fact_st.setFeature("http://xml.org/sax/features/external-general-entities", false);
						doc_build_fact_st.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						doc_build_fact_st.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					}
					catch (ParserConfigurationException pce)
					{
						MyDebug.e(pce);
					}
					DocumentBuilder doc_builder_st = doc_build_fact_st.newDocumentBuilder();
					
		    		if(sdcard == true)
		    		{
		    			 MyDebug.i(TAG, "Process the channels xml from sdcard");
		        		File chXml = new File(directory_sdcard+ CountryName + postChxmlStr);
		        		MyDebug.i("Processing file :",  "[" + directory_sdcard+ CountryName + postChxmlStr+"]" );
		                obj_is_st = new FileInputStream(chXml);
		    		}
		    		else
		    		{
		    			MyDebug.i(TAG, "Process the channels xml from Resources...");
		    	        XmlResourceMap objXmlResmap = new XmlResourceMap();
		    	        int resid_st = objXmlResmap.getResourceId(CountryName,false);
		    			
					try
					{
						// openRawResource throws for an id the resources do not hold, and that
						// ends the method with false.
						obj_is_st = AppContext.getResources().openRawResource(resid_st);
					} 
					catch (Exception e) 
					{
						MyDebug.e(e);
						return false;
					}
		    		}
					
					
					if(obj_is_st == null)
					{
						MyDebug.i(TAG, "Inputstream is null on Both Connections!!!");
						return false;
					}
					
					MyDebug.i(TAG, " -> inputstream is not null!!!");
		    		
					// Any parse or I/O exception lands in the catch below and returns false with
					// the vectors still empty.
					obj_doc_st = doc_builder_st.parse(obj_is_st);
					
		        }
				catch(Exception e)
				{
					MyDebug.e(e);
					return false;
				}
				
				MyDebug.i(TAG, " -> Started getting the elements and its values....");
				NodeList obj_nod_list=null;

 		        if (obj_doc_st!=null ) 
 		        {
 		        	Element feed = obj_doc_st.getDocumentElement();
 		        	// getElementsByTagName searches all descendants, so station elements at any
 		        	// depth are read, in document order.
 		        	obj_nod_list = feed.getElementsByTagName("station");
 		        }
				
				 if (chEngne.Channel_Name_C != null && obj_nod_list != null)
		            {
		            	if (obj_nod_list.getLength()>0) 
		            	{
		            		// Each station adds exactly one entry to each of the nine vectors, so
		            		// index i refers to the same station in all of them. A missing
		            		// attribute adds an empty string, as DOM getAttribute returns.
		            		for(int i=0;i<obj_nod_list.getLength();i++)
		                	{
		            			chEngne.Channel_Name_C.add(((Element)obj_nod_list.item(i)).getAttribute("name"));
		            			chEngne.Channel_Id_C.add(((Element)obj_nod_list.item(i)).getAttribute("id"));
		            			chEngne.Channel_Brate_C.add(((Element)obj_nod_list.item(i)).getAttribute("br"));
		            			chEngne.Channel_MType_C.add(((Element)obj_nod_list.item(i)).getAttribute("mt"));
		            			chEngne.Channel_CT_C.add(((Element)obj_nod_list.item(i)).getAttribute("ct"));
		            			chEngne.Channel_LC_C.add(((Element)obj_nod_list.item(i)).getAttribute("lc"));
		            			chEngne.Channel_Genre_C.add(((Element)obj_nod_list.item(i)).getAttribute("genre"));
		            			// Channel_URL_C receives the id attribute, the same value as
		            			// Channel_Id_C.
		            			chEngne.Channel_URL_C.add(((Element)obj_nod_list.item(i)).getAttribute("id"));
		            			
		            			//Getting States
		            			String State = ((Element)obj_nod_list.item(i)).getAttribute("state");
		            			chEngne.Channel_state_C.add(State.trim());
		                	}
		            	}
		            }
				
				try
				{
					if(obj_is_st != null)
					{obj_is_st.close();}
				} 
				catch (Exception e) 
				{
					MyDebug.e(e);
				}
				
				// The vector was created above, so only the size decides the result.
				if(chEngne.Channel_Name_C == null || chEngne.Channel_Name_C.size() <= 0)
				{
					return false;
				}
				else
				{
					return true;
				}
		 }
		
		/**
		 * Starts a new thread that downloads the country's channels file (states false) or states
		 * file (states true) and replaces the stored copy. Errors are only logged, and the caller
		 * never learns the outcome.
		 */
		private void DownLoadChannelXml(final String CountryName,final boolean states)
		{
			
			Runnable download = new Runnable()
	   		 {
				public void run() 
				{
					String channelXmlUrl = null;
					if(states)
					{
						channelXmlUrl = DataEngine_Reg_Login.channelXmlLocation+Uri.encode(CountryName)+"/" + Uri.encode(CountryName+postStxmlStr);
					}
					else
					{
					 // The folder and the file name are passed through Uri.encode. For example,
					 // "United States" gives ".../United%20States/United%20States_channels.xml".
					 channelXmlUrl = DataEngine_Reg_Login.channelXmlLocation+Uri.encode(CountryName)+"/" + Uri.encode(CountryName+postChxmlStr);
					}
					 
					 MyDebug.i("######","channelXmlUrl [" + channelXmlUrl + "]");
					 DefaultHttpClient my_Client = new DefaultHttpClient();
					 // The request is a POST with no body to the built URL.
					 HttpPost httpost = new HttpPost(channelXmlUrl);
					    
					    try
					    {
					     HttpResponse response = my_Client.execute(httpost);
					     HttpEntity my_entity = response.getEntity();
					     
					     if(my_entity != null)
					     {
					      my_entity = new BufferedHttpEntity(my_entity);
					      InputStream input_Stream = my_entity.getContent();
					      
					      // A body sent without a length (chunked) is buffered above, so its length is
					      // known here; an empty body gives len 0 and nothing is saved.
					      int len = (int) my_entity.getContentLength();
					      
					      if(len > 0)
					      {
					       MyDebug.i("Length of content..","["+len+"]");
					       byte[] byteresp = new byte[len];
					       
					       int st_pos = 0;
					       int req_sz = len;
					       int bytes_toRead = len;
					       int read_cnt = 0;
					       int read_now = 0;
					       
					       // Reads until len bytes are in the array or the stream ends, and each
					       // pass asks only for what is still missing. Example: len 1000 and a
					       // first read of 600 set st_pos to 600 and req_sz to 400.
					       while(read_cnt < bytes_toRead)
					       {
					        read_now = 0;
					        
					        if(input_Stream != null)
					        {
					         read_now = input_Stream.read(byteresp, st_pos, req_sz);
					        }
					        
					        if(-1 == read_now) //---reading complete
					        {
					         break;
					        }
					        
					        read_cnt += read_now;
					        st_pos += read_now;
					        
					        req_sz = bytes_toRead - read_cnt;
					       }
					                   
					       //File Writing Code
					       try
					       {

						       File myXml;
						       if(states)
						       {
						         myXml = new File(directory_sdcard+ CountryName + postStxmlStr); 
						         MyDebug.i("Saving States file in to","["+directory_sdcard + CountryName + postStxmlStr+"]");
						       }
						       else
						       {
						    	   myXml = new File(directory_sdcard+ CountryName + postChxmlStr);
						    	   MyDebug.i("Saving Channel file in to","["+directory_sdcard + CountryName + postChxmlStr+"]"); 
						       }
						       
						       // FileOutputStream truncates an existing file, so the new content
						       // replaces the old copy. The write also resets the modification
						       // time that CheckChannelXmlAvail compares against two days.
						       if(!myXml.exists())
						       {
						        myXml.createNewFile();
						       }
						       FileOutputStream fos = new FileOutputStream(myXml);
						       fos.write(byteresp);
					       }
					       catch(Exception e)
					       {
					        MyDebug.e(e);
					       }
					      }
					     }
					     // Logs the response object itself, and runs even when the entity was null
					     // or empty.
					     MyDebug.i("Length of content..","["+response+"]");
					    }
					    catch(Exception e)
					    {
					     MyDebug.e(e);
					    }
				}
	   		 };
	   		 
	   		 // The thread is started and not joined, so the method returns at once.
	   		 Thread t1 = new Thread(download);
	   		 t1.start();
		}

}
