package com.solretra.android.radio.countryradios;

import java.util.Vector;

/**
 * maps the radio names with xmls in resource folder
 * and returns the respective resource based on the radio name selected...
 *
 */
public class XmlResourceMap {

	/**
	 * Stored name, Etag and date for each xml file, searched by name when checking for updates. It
	 * may be null, which the check allows.
	 */
	public static Vector<xmlFileDetail> xmldtls = null;
	// these are channel xml resource ids with the respective raw index
	int RawXmlData[] = {
	};	
	
	// this array saves channel xml names with the respective index of Raw folder
	// so using this array after selecting station we can get the respective channel xml of country from
	// /res/raw folder...
	String XmlNamesData[] = {
		
	};	

	
	public XmlResourceMap() {	
	}
	
	/**
	 * this method returns the resource id of the xml file  
	 * based on the radio name selected; state selects the states xml
	 */
	public int getResourceId (String RadioName, boolean state) {
		// Returns -1 for a null, empty or unknown name. A match at index loc returns
		// RawXmlData[loc] for channels and RawXmlData[loc+1] for states. The match is exact and
		// case-sensitive on the trimmed name.
		if (RadioName==null || RadioName.equals(""))
			return -1;
		int loc = 0;
		boolean found=false;
		for (loc=0;loc<XmlNamesData.length;loc++) {
			if (RadioName.trim().equals(XmlNamesData[loc])) {
				found=true;
				break;
			}
		}
		if (found && state && RawXmlData.length>loc+1) {// states xml follows the channel xml
			return RawXmlData[loc+1];
		}
		if (found && RawXmlData.length>loc) {
			return RawXmlData[loc];
		}
		return -1;
	}	
}
