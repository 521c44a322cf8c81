/*
 * Decides on a background thread whether this app should send log messages to the site. It
 * downloads an XML document from DataEngine_Reg_Login.url_SiteLogState and finds the radio element
 * whose radioname matches DataEngine_Reg_Login.RadioAppName. The outcome goes into the shared
 * static flag DataEngine_Reg_Login.LogMsgstoSite. checkLogState returns at once, so the flag is
 * written later by the worker thread.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckSiteLogging {
	
	public static void checkLogState(){
		Runnable ls = new Runnable() {			
			@Override
			public void run() {
				CheckSiteLogging.checkSiteLogState();				
			}
		};
		new Thread(ls).start();
	}
	
	private static void checkSiteLogState(){
		Document obj_doc = null;
		try{

			MyDebug.i("", " -> Getting DOM parser properties");
			DocumentBuilderFactory doc_factory = DocumentBuilderFactory.newInstance();
			// Turning off external entities stops the parser from fetching other resources named
			// in the downloaded XML. A parser that rejects these features throws, and the check
			// still goes on.
			try{
				doc_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				doc_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException pce){
				// Parser does not support these features; it does not resolve external entities then.
			}
			doc_factory.setExpandEntityReferences(false);
			DocumentBuilder doc_builder = doc_factory.newDocumentBuilder();
			
			String url_address = DataEngine_Reg_Login.url_SiteLogState;
			URL url;
			
			url= new URL(url_address);
			HttpURLConnection conn= (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			InputStream obj_is = conn.getInputStream();
			
			if( obj_is != null){
				MyDebug.i("Check Site log state", " -> inputstream is not null!!!");
				obj_doc = doc_builder.parse(obj_is);
			}else
				MyDebug.i("Check Site log state","Inputstream is On Both Connections null!!!");
			}catch(Exception e){
				// Any failure to connect, read or parse ends the check with logging turned off.
				MyDebug.e(e);
				DataEngine_Reg_Login.LogMsgstoSite = false;
				return;
			}
			
		try{				
		
		MyDebug.i("Check Site log state"," -> Started getting the elements and its values....");
		
		NodeList obj_nod_list = null;
		if( obj_doc !=null){
			obj_nod_list = obj_doc.getDocumentElement().getElementsByTagName("radio");			
		}
		
		if(obj_nod_list == null){
			DataEngine_Reg_Login.LogMsgstoSite = false;
		}else{
			// Each element that doesn't match, or matches with another logvalue, sets the flag
			// false and the loop goes on. Only a match with logvalue 1 sets true and stops. For
			// example, entries Ukradio=0 then Ukradio=1 give true. An empty list leaves the flag
			// as it was.
			for (int i = 0; i < obj_nod_list.getLength(); i++) {				 	
				String Radio = ((Element)obj_nod_list.item(i)).getAttribute("radioname");				
				String logstate = ((Element)obj_nod_list.item(i)).getAttribute("logvalue");
					
				MyDebug.i("Check Site log state","Radio [" + Radio + "]");							
				MyDebug.i("Check Site log state","logstate [" + logstate + "]");
				
				if (Radio != null && Radio.trim().equals(DataEngine_Reg_Login.RadioAppName)){
					try{
						// getAttribute gives an empty string for a missing attribute, so parseInt
						// throws here and the catch turns logging off and stops the search.
						if (Integer.parseInt(logstate) == 1){
							MyDebug.i("Check Site log state","Log enable for [" + Radio + "]");
							DataEngine_Reg_Login.LogMsgstoSite = true;
							break;
						 }
					}catch(Exception e){
						DataEngine_Reg_Login.LogMsgstoSite = false;
						MyDebug.e(e);
						break;
					}
				}
				DataEngine_Reg_Login.LogMsgstoSite = false;
			}					
		}			
		} catch(Exception e){
			DataEngine_Reg_Login.LogMsgstoSite = false;
		    MyDebug.e(e);
		    }
	}
}
