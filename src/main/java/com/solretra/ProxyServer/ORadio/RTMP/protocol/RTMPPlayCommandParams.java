package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;

public class RTMPPlayCommandParams
{

	//AMF encoded String
	String CommandName ;
	//AMF encoded Number => 0
	final long TransactionID ;
	//AMF encoded null or Object.
	Object CommandObject ;
	// AMF encoded String - Name of the file.
	String StreamName ;


	public RTMPPlayCommandParams()
	{
		this.CommandName = "play" ;

		this.TransactionID = 0 ;

		this.CommandObject = null ;

		// The fixed aifp suffix follows the auth string, e.g. identifier "s" and auth "x" give
		// "s?auth=x&aifp=v001".
		this.StreamName = RTMPParms.identifier + "?auth=" + RTMPParms.authstring + "&aifp=v001" ;

	}

}
