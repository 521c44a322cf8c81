package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.util.Scanner;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class m3uContentParser {

	String m3uToParse = null;
	/**
	 * Created in the constructor and appended to by parse, so entries accumulate if
	 * ProcssM3UContent runs twice on one instance.
	 */
	Vector<String> mcontentVctr = null; 
	Scanner scanner;
	/**
	 * Values for m3uStatus, which stays 0 until parse handles a non-empty body.
	 */
	final int M3USTREAMING = 1;
	final int M3UPLAYLIST= 2;
	final int EXTENDEDM3U= 3;
	int m3uStatus = 0;
	plainUrlParser plainParser = null;
	final String EXTENDEDM3U_TAG = "#EXTM3U";
	final String EXTENDEDM3U_SUB_TAG = "EXTINF";
	
	public m3uContentParser(String arg_url) {
		m3uToParse = arg_url;
		mcontentVctr = new Vector<String>(); 
	}
	
	public Vector<String> ProcssM3UContent(){
		String response= getResponse(m3uToParse);
		return parse(response);
	}
	
	
	public String getResponse(String url){

		int TIMEOUT_MILLISEC  = 5000;
		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);

		HttpClient httpclient = new DefaultHttpClient(my_httpParams);
		String responseBody = null;
		try {
			HttpGet httpget = new HttpGet(url);
			MyDebug.i("m3uparser", "executing request " + httpget.getURI());
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = httpclient.execute(httpget, responseHandler);
		} catch (Exception e) {
			MyDebug.e(e);
		}
		MyDebug.i("m3uparser", responseBody);
		MyDebug.i("m3uparser", "----------------------------------------");
		return responseBody;
	}

	private Vector<String> parse(String response )
	{
		MyDebug.i("m3uparser", "M3U Content= \n"+response);
		try {
			if(response !=null && !response.equals(""))
			{
				MyDebug.i("m3uparser","is extended m3u ? ans:"+ response.contains(EXTENDEDM3U_TAG));
				MyDebug.i("m3uparser","is extended m3u ? ans:"+EXTENDEDM3U_TAG+" ->"+ response.contains(EXTENDEDM3U_TAG.trim()));
				if(!response.contains(EXTENDEDM3U_TAG.trim()))
				{
					scanner = new Scanner(response);
					scanner.useDelimiter("\n");
					try {
						while (scanner.hasNextLine())
						{
							String scanned = scanner.next();
							if(scanned != null && scanned.trim().length() > 1)
							{
								MyDebug.i("m3uparser", "scanner ->"+scanned+" and its length ->"+scanned.length());
								if(scanned != ("\n"))
									if(scanned.startsWith("http://") || scanned.startsWith("www"))
									mcontentVctr.addElement(scanned.trim());
							}
						}
					} catch (Exception e) {
						MyDebug.e(e);
					}

					if(mcontentVctr.size()==1)
					{
						if(mcontentVctr.elementAt(0).endsWith(".mp3"))
							m3uStatus = M3UPLAYLIST;
						else
							m3uStatus = M3USTREAMING;
					}else
					{
						m3uStatus = M3UPLAYLIST;
					}


					for(int i=0;i<mcontentVctr.size();i++)
					{
						MyDebug.i("m3uparser", "Vector elements ->"+mcontentVctr.elementAt(i));
					}
				} else {
					// The +1 skips the character right after "#EXTM3U", normally the newline, so
					// the header line itself is not scanned.
					String newRespo = response.substring(response.indexOf(EXTENDEDM3U_TAG)+EXTENDEDM3U_TAG.length()+1);
					MyDebug.i("m3uparser", "new response: \n"+newRespo);
					scanner = new Scanner(newRespo);
					scanner.useDelimiter("\n");
					try {
						while (scanner.hasNextLine())
						{
							String scanned = scanner.next();
							if(scanned != null && scanned.trim().length() > 1)
							{
								MyDebug.i("m3uparser", "scanner ->"+scanned+" and its length ->"+scanned.length());
								if(scanned != ("\n"))
									if(!scanned.contains(EXTENDEDM3U_SUB_TAG.trim()))
										if(scanned.startsWith("http://") || scanned.startsWith("www"))
										mcontentVctr.addElement(scanned.trim());
							}
						}
						MyDebug.i("m3uparser", "mcontentVctr.size() ->"+mcontentVctr.size());
					} catch (Exception e) {
						MyDebug.e(e);
					}
					// Here a single entry is streaming regardless of its extension, unlike the
					// plain branch.
					if(mcontentVctr.size()==1)
					{
						m3uStatus = M3USTREAMING;
					} else {
						m3uStatus = M3UPLAYLIST;
					}
				}
			}
			else
			{
				MyDebug.i("RESPONCE", "--------NULL------");
				mcontentVctr=null;
			}
		} catch (Exception e) {
			MyDebug.e(e);
		}
		
		return mcontentVctr;
	}

}
