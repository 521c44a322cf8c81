package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileNotFoundException;
import java.util.Vector;

public class MediaTypeProbe
{
	plainUrlParser      plain_parser_obj    = null;
	PlsContentParser    plsParser_obj       = null;
	m3uContentParser    m3uParser_obj       = null;
	String url_To_Caller                    = "";
	AsxContentParser         asx_parser     = null;
	 Vector<AsxContentParser.ChannelsList> mymmsChannels  = null;
	final int maxRetrys;

	public enum eMediaType
	{
		M3U,
		SHOUTCAST,
		ICECAST,
		SIMPLE_MP3,
		SIMPLE_AAC,
		SIMPLE_M4A,
		SIMPLE_WMA,
		SIMPLE_MEDIA,
		DEFAULT_MEDIA	
	}//eMediaType_Enum end..............................................
	
	public MediaTypeProbe() 
	  {
		maxRetrys = 4;
		plain_parser_obj=new plainUrlParser();
	  }
	
	/**
	 * Returns null for null or empty input and whenever no candidate passes; a non-null result is
	 * url_To_Caller as last set by check_Working_URL.
	 */
	public String getWorkingUrl(String MediaLink) 
	{
		if(MediaLink==null ||  MediaLink.equals(""))
			return null;
		
		if (MediaLink.endsWith(".m3u")) 
		{
			MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------M3U---------------------------------");
			m3uParser_obj = new m3uContentParser(MediaLink);
			Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();
			if (m3u_urls_Found == null)
			{
				return null;
			}
			if (m3u_urls_Found.size() > 0)
			{
				for(int cc = 0;cc < m3u_urls_Found.size();cc++)
				{
					url_To_Caller = m3u_urls_Found.elementAt(cc);
					// An empty entry ends the search with null, so entries after it are never
					// tried.
					if(url_To_Caller == null || url_To_Caller.equals(""))
						return null;
					
					if(url_To_Caller.startsWith("http://") ||  url_To_Caller.startsWith("www"))
					{
						MyDebug.i("Media Type Probe:::::::::::::","url:::"+url_To_Caller);
						if(url_To_Caller.endsWith(".m3u") || url_To_Caller.endsWith(".pls") || url_To_Caller.contains(".asx") || url_To_Caller.contains(".ASX"))
							getWorkingUrl(url_To_Caller);
						if (check_Working_URL(url_To_Caller))
							return url_To_Caller;
					}
					
				}
			}
		}
		else if (MediaLink.endsWith(".pls")) 
		{
			MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------PLS---------------------------------");
			Vector<String> Plsurls_Found = null;
			plsParser_obj = new PlsContentParser(MediaLink);
			try 
			{
				Plsurls_Found = plsParser_obj.processLineByLine();
			} 
			catch (FileNotFoundException e) 
			{
				MyDebug.e(e);
			}
			
			// A FileNotFoundException leaves the list null, which ends here with null.
			if (Plsurls_Found == null || Plsurls_Found.size() <= 0)
			{
				return null;
			}
			
			for(int cc = 0;cc < Plsurls_Found.size();cc++)
			{
				url_To_Caller = Plsurls_Found.elementAt(cc);
				if(url_To_Caller.equals(""))
					return null;
				if(url_To_Caller.endsWith(".pls") || url_To_Caller.endsWith(".m3u") || url_To_Caller.contains(".asx") || url_To_Caller.contains(".ASX"))
					getWorkingUrl(url_To_Caller);
				if (check_Working_URL(url_To_Caller))
					return url_To_Caller;
			}
			
		}
		else if (MediaLink.contains(".asx") || MediaLink.contains(".ASX"))
		{
			// One AsxContentParser is created on first use and kept for later calls.
			if(asx_parser == null)
			   asx_parser = new AsxContentParser();
			
			mymmsChannels =  asx_parser.ParseAsxLink(MediaLink);
			if(mymmsChannels != null  &&  mymmsChannels.size()>0)
			{
				MyDebug.i("Details "," ******* MMS Channel details ********");
				
				for(int i=0;i<mymmsChannels.size();i++)
				{
					MyDebug.i("","\n\n");
					MyDebug.i("title","["+mymmsChannels.elementAt(i).title+"]");
					MyDebug.i("author","["+mymmsChannels.elementAt(i).author+"]");
					MyDebug.i("copyright","["+mymmsChannels.elementAt(i).copyright+"]");
					
					if(mymmsChannels.elementAt(i).Links!=null && mymmsChannels.elementAt(i).Links.size()>0)
						for(int j=0;j<mymmsChannels.elementAt(i).Links.size();j++)
						{
							MyDebug.i("URLS","["+mymmsChannels.elementAt(i).Links.elementAt(j)+"]");
							url_To_Caller = mymmsChannels.elementAt(i).Links.elementAt(j);
							if(url_To_Caller!=null  &&  url_To_Caller.contains("mms://"))
								url_To_Caller = url_To_Caller.replace("mms://", "http://");
							
							if(url_To_Caller.contains(".asx") || url_To_Caller.contains(".ASX") || url_To_Caller.endsWith(".m3u") || url_To_Caller.endsWith(".pls"))
								getWorkingUrl(url_To_Caller);
							if (url_To_Caller != null && !url_To_Caller.equals(""))
							{
								if (check_Working_URL(url_To_Caller))
									return url_To_Caller;
							}
						}
						
						if(mymmsChannels.elementAt(i).name!=null && mymmsChannels.elementAt(i).name.size()>0)
							for(int j=0;j<mymmsChannels.elementAt(i).name.size();j++)
							{
								MyDebug.i("Name","["+mymmsChannels.elementAt(i).name.elementAt(j)+"]");
							}
						
						
						if(mymmsChannels.elementAt(i).value!=null && mymmsChannels.elementAt(i).value.size()>0)
							for(int j=0;j<mymmsChannels.elementAt(i).value.size();j++)
							{
								MyDebug.i("Value","["+mymmsChannels.elementAt(i).value.elementAt(j)+"]");
							}
						MyDebug.i("","\n\n");
						
						// Only channels without any link move on to the next one
						if(url_To_Caller!=null && !url_To_Caller.equals(""))
							break;
				}
			}
			// An ASX link never falls through to the plain-URL path: without a confirmed link it
			// returns null.
			return null;
		}
		else if(MediaLink.trim().startsWith("rtmp://") )
		{
			// Only links carrying that media-selector address are accepted, and only when
			// RtmpXmlParser_bbc.parse returns true; acceptance also sets the shared
			// Channel_Stream_Type to RTMP.
			if(MediaLink.contains("www.bbc.co.uk/iplayer/mediaselector"))
			{
				RtmpXmlParser_bbc bbcXmlPrsr = new RtmpXmlParser_bbc();
				boolean isItValid  = bbcXmlPrsr.parse(MediaLink);
				if(isItValid)
				{
					MyMediaEngine.Channel_Stream_Type="RTMP";
					return MediaLink;
				}	
			}
			return null;
		}

		else 
		{
			MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------NORMAL---------------------------------");
			String type   = plain_parser_obj.parsr_url(MediaLink);
			if (type != null && type.equals("SHOUTCAST")) 
			{
					url_To_Caller = MediaLink;
					return url_To_Caller;
			}
			else if(type != null && type.equals("URL_REDIRECT"))
			{
				// Follows the redirect address by re-probing it. no_try counts 0 to 4 and the
				// check comes after the probe, so at most five re-probes run; if no redirect
				// address is stored, the loop spins those five times without probing.
				int no_try = 0;
				while(type != null && type.equals("URL_REDIRECT"))
				{
					MyDebug.i("Plain URL", " Reconnect loop to get Redirected working Url");
				    if(parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals(""))
				    {
				    	url_To_Caller = parsingError.RedirectUrl_founded;
					    type   = plain_parser_obj.parsr_url(url_To_Caller);
				    }
				    if(no_try==4)
				    	break;
				   
				    no_try++;
				}
				if (type != null && type.equals("SHOUTCAST")) 
				{
					// Clears the shared redirect address after a confirmed redirect so a later
					// call does not find this one's address.
					parsingError.RedirectUrl_founded = "";
					return url_To_Caller;
				}
			}
			
			// A null type with Content_Type_IN_PLAIN_URL set to Inner_Pls or Inner_M3u sends the
			// original link to the matching playlist parser; the flag is cleared first so later
			// calls do not repeat that choice.
			if (type == null)
			{
				if (parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_Pls")) 
				{
					parsingError.Content_Type_IN_PLAIN_URL = "";
					MyDebug.i("MEDIATYPE--PROBE--","-----------------------IN PLAIN PLS-------------------");
					Vector<String> Plsurls_Found = null;
					plsParser_obj = new PlsContentParser(MediaLink);
					
					try 
					{
						Plsurls_Found = plsParser_obj.processLineByLine();
					} 
					catch (FileNotFoundException e) 
					{
						MyDebug.e(e);
					}
					
					if (Plsurls_Found == null)
					{
						return null;
					}
					if (Plsurls_Found.size() > 0) 
					{
						for(int cc = 0;cc < Plsurls_Found.size();cc++)
						{
							url_To_Caller = Plsurls_Found.elementAt(cc);
							if(url_To_Caller.equals(""))
								return null;
							if (check_Working_URL(url_To_Caller))
								return url_To_Caller;
						}
					}
				} 
				else if (parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_M3u")) 
				{
					parsingError.Content_Type_IN_PLAIN_URL = "";
					MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------M3U---------------------------------");
					m3uParser_obj = new m3uContentParser(MediaLink);
					Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();
					
					if (m3u_urls_Found == null)
					{
						return null;
					}
					if (m3u_urls_Found.size() > 0) 
					{
						for(int cc = 0;cc < m3u_urls_Found.size();cc++)
						{
							url_To_Caller = m3u_urls_Found.elementAt(cc);
							if(url_To_Caller.equals(""))
								return null;
							if (check_Working_URL(url_To_Caller))
								return url_To_Caller;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Returns true only for a SHOUTCAST result. On URL_REDIRECT it stores the redirect address in
	 * url_To_Caller and re-checks it recursively with no depth limit, which is how getWorkingUrl
	 * ends up returning the redirect target instead of the listed URL.
	 */
	public boolean check_Working_URL(String arg_urlToCheck)
	{
		MyDebug.i("MEDIATYPE--PROBE--","------------------------------------------CHECK FOR SHOUT CAST ---------------------------------");
		if(arg_urlToCheck==null || arg_urlToCheck.equals(""))
			return false;
		
		String type = plain_parser_obj.parsr_url(arg_urlToCheck);
		if (type != null && type.equals("SHOUTCAST")) 
		{
			return true;
		}
		else if (type != null && type.equals("URL_REDIRECT"))
		{
			if(parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals(""))
		    {
				url_To_Caller = parsingError.RedirectUrl_founded;
				return check_Working_URL(url_To_Caller);
		    }
			else 
			{
				return false;
			}
		}
		else if (type == null || type.equals(""))
		{
			return false;
		}
		return false;
	}
}
