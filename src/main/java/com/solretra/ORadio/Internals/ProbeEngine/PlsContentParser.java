/*
 * Downloads a PLS playlist over HTTP and collects the value of every line whose key contains
 * "File" as a stream URL. The constructor stores the playlist address and creates the result
 * vector. processLineByLine then calls get_Pls to fetch the body, feeds each line to processLine,
 * and publishes whether any URL was found through the static flag
 * MyMediaEngine.response_Pls_Is_Empty. A failed download yields null instead of a vector.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileNotFoundException;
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

public class PlsContentParser {

	/**
	 * Created once per instance, so URLs from repeated processLineByLine calls accumulate; set to
	 * null when the download fails.
	 */
	Vector<String> url_Address = null;
	String pls_To_Parse = null;

	public PlsContentParser(String pls_File){
		pls_To_Parse = pls_File;
		url_Address = new Vector<String>();
	}

	/**
	 * Method to process the PLS file line by line so as to obtain the 
	 * location of the resource
	 * @throws FileNotFoundException 
	 */
	public final Vector<String> processLineByLine() throws FileNotFoundException {
		String pls_Content = null;
		try {
			// get_Pls catches its own exceptions and returns null, so a failed or non-2xx request
			// reaches the null branch below rather than this catch.
			pls_Content = get_Pls(pls_To_Parse);
		} catch (Exception e) {
			MyDebug.e(e);
		}
		if (pls_Content != null) {
			Scanner scanner = new Scanner(pls_Content);
			try {
				while (scanner.hasNextLine()) {
					processLine(scanner.nextLine());
				}
			} finally{
				scanner.close();
			}
			// The static flag is set only when a body was received; on a failed download it keeps
			// its previous value.
			if (url_Address != null && url_Address.size() > 0) {
				MyDebug.i("Response PLS", "[______________________ PLS FULL OK ______________________]");
				MyMediaEngine.response_Pls_Is_Empty = false;
			} else {
				MyDebug.i("Response PLS", "[______________________ PLS IS EMPTY SO RECONNECT AND GET PLS AGAIN (try 3 times) ______________________]");
				MyMediaEngine.response_Pls_Is_Empty = true;
			}

			MyDebug.i("URL", "<=========FOUND URL VALUES==========>");
			for (int j = 0; j < url_Address.size(); j++) {
				MyDebug.i("Url::>" + j, "-->IS-->" + url_Address.elementAt(j));
			}
			MyDebug.i("URL", "<=========FOUND URL VALUES ENDED==========>");
		} else{
			MyDebug.i("ERROR", "===================STATION NOT WORKING====================");
			url_Address = null;
		}
		return url_Address;
	}

	/**
	 * Method to process the line to grab the URL string.
	 * @param aLine the given line of the PLS file.
	 */
	protected void processLine(String aLine){
		Scanner scanner_line = new Scanner(aLine);
		scanner_line.useDelimiter("=");
		if (scanner_line.hasNext()){
			String name = scanner_line.next();
			String value = null;
			if(scanner_line.findInLine("=") != null){

				if(scanner_line.hasNext()){
					value = scanner_line.nextLine();
				}

				// The match is case-sensitive and substring-based: "File2" matches, while "file2"
				// and "Title1" do not.
				if(name.contains("File")){
					if(value != null)
						url_Address.add(value);
				}
			}
		} else {
			MyDebug.i("Empty or invalid line. Unable to process.", "");
		}
		scanner_line.close();
	}

	public String get_Pls(String url_Pls){
		// 5000 ms applies both to establishing the connection and to each socket read.
		// BasicResponseHandler throws for status 300 and above, which the catch turns into a null
		// return.
		int TIMEOUT_MILLISEC  = 5000;
		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);


		HttpClient httpclient = new DefaultHttpClient(my_httpParams);
		String responseBody = null;
		try {
			HttpGet httpget = new HttpGet(url_Pls);
			MyDebug.i("PLS CONTENT GET", "executing request " + httpget.getURI());
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = httpclient.execute(httpget, responseHandler);
		} catch (Exception e) {
			MyDebug.e(e);
		}
		MyDebug.i("Response", "" + responseBody);
		return responseBody;
	}
}
