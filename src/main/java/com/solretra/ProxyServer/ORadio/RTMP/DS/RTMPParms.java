/*
 * Process-wide RTMP connection settings held in static fields; port starts at -999 and every
 * string at null.
 */
package com.solretra.ProxyServer.ORadio.RTMP.DS;

public class RTMPParms {

	public static String ip = null;
	public static int port = -999;
	public static String app =null;
	public static String tcurl = null;
	public static String identifier = null;
	public static String authstring=null;
	public static String bitrate = null;
	
}
