/*
 * Holds the values for an RTMP connect command. populateTheDataForBBC copies app and tcUrl from
 * the shared RTMPParms and sets every other field to a fixed value, so RTMPParms must be filled
 * before it runs.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;

public class RTMPConnectCommandParams
{

	String app ; // The Name of the RTMP application/instance
	String flashver ;
	String swfUrl ;
	String tcUrl ;
	boolean fpad ;
	long audioCodecs ;
	long videoCodecs ;
	String pageUrl ; // a page url
	int object ; // Filled with -1
	long videoFunction ;

	public void populateTheDataForBBC()
	{
		// app and tcUrl are read only when this method runs, so later changes to RTMPParms do not
		// show here until it is called again.
		this.app = RTMPParms.app ;
		this.flashver = "WIN 10,0,22,87" ;
		this.swfUrl = "http://www.bbc.co.uk/emp/10player.swf?revisio\u00c3n=14992_15196" ;
		this.tcUrl = RTMPParms.tcurl ;
		this.fpad = false ;
		this.audioCodecs = 0x40A8EE0000000000L ;
		this.videoCodecs = 0x406F800000000000L ;
		this.pageUrl = "http://www.bbc.co.uk/iplayer/console/radio1" ;
		this.object = -1 ;
		this.videoFunction = 0x3FF0000000000000L ;
	}

}
