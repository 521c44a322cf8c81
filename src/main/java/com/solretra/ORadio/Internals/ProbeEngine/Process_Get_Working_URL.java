/*
 * Resets the shared parsingError fields and asks MediaTypeProbe for a working URL from the trimmed
 * input; get_Url_Working returns that result, or null after a null or empty input.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

public class Process_Get_Working_URL {

	MediaTypeProbe mediaProbe_obj = null; 
	String url_To_Process = "";
	String url_To_Give = "";

	public Process_Get_Working_URL(){
		mediaProbe_obj = new MediaTypeProbe();
	}

	public void set_Url_Value(String arg_URL){
		if(arg_URL == null || arg_URL.equals("")){
			url_To_Give = null;
		} else {
			parsingError.Content_Type_IN_PLAIN_URL = "";
			parsingError.parse_Error = "";
			url_To_Process  = arg_URL;
			url_To_Give = mediaProbe_obj.getWorkingUrl(url_To_Process.trim());
		}
	}

	public String get_Url_Working(){
		return url_To_Give;
	}

}
