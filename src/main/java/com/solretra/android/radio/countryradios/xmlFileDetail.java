/*
 * Holds one XML file's name, last-modified date and ETag.
 */
package com.solretra.android.radio.countryradios;

public class xmlFileDetail {

	public String xmlName = "";
	public String xmlLmd = "";
	public String xmlEtag = "";
	
	public xmlFileDetail () {
		
	}
}
