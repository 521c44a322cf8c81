/*
 * Resolves a station request URL to a playable URL through Process_Get_Working_URL. Requests for
 * the playlist form are tried up to no_Retrys times, and after each failed try the URL's host
 * prefix is swapped between the two stored prefixes. Any other request gets a single lookup.
 */
package com.solretra.android.universalradio;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;

public class Get_WorkingURL{
	
	Process_Get_Working_URL obj_Url_Processor = null;
	String working_Url_Link = "";
	String shoutcast_yp = "http://yp.shoutcast" ;
	String shoutcast_classic = "http://classic.shoutcast";
	final int no_Retrys = 3;
	
	public Get_WorkingURL() {
		working_Url_Link = "";
		obj_Url_Processor = new Process_Get_Working_URL();
	}
    public String process_GetWorkingURL(String arg_reqUrl) {
		
 // assume we have to parse the new pls file to find out the workingURL.
    	if (obj_Url_Processor != null ) {
    		obj_Url_Processor.set_Url_Value(arg_reqUrl);
    		if (arg_reqUrl != null && arg_reqUrl.contains("tunein-station.pls?") == true) {
    			MyDebug.i("It's PLS"," so connect and get working urls....");
    			// A try fails when the result is null or empty, or when MyMediaEngine flags an
    			// empty playlist response. For example, a URL with the first prefix fails, is
    			// retried with the second, and on another failure goes back to the first for the
    			// third try.
    			for (int i=0; i < no_Retrys; i++) {
    				working_Url_Link = obj_Url_Processor.get_Url_Working();
      				if ((working_Url_Link == null) || 
            				(working_Url_Link.equals(""))  ||
            				(MyMediaEngine.response_Pls_Is_Empty == true) )
					{
            			if (arg_reqUrl.startsWith(shoutcast_yp)) {
    						arg_reqUrl = arg_reqUrl.replace(shoutcast_yp, shoutcast_classic);
            				MyDebug.i("url_parse - 2", "[" + arg_reqUrl + "]");	
            			}
       					else if (arg_reqUrl.startsWith(shoutcast_classic)) {
       						arg_reqUrl = arg_reqUrl.replace(shoutcast_classic, shoutcast_yp);
            				MyDebug.i("url_parse - 3", "[" + arg_reqUrl + "]");
       					}
       					obj_Url_Processor.set_Url_Value(arg_reqUrl);
       				
       					MyDebug.i("Reconnect with" , "arg_reqUrl == >[" + arg_reqUrl + "]");	
            	
     				} else break;
    			}
     	    	
    		}else {
    			//else simply pass the arg_reqUrl and get correct value...
    			working_Url_Link = obj_Url_Processor.get_Url_Working();
    		}
    	}        	
    	// Empty string if there is no processor; otherwise whatever the last try returned, which
    	// may still be null or empty after three failures.
    	return working_Url_Link;
    }
}
