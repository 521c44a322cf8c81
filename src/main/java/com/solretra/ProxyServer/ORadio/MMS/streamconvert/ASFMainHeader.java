/*
 * Holds ASF main-header values (packet sizes, times, flags, preroll, bitrate, GUID) as plain
 * fields.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

public class ASFMainHeader 
{
	long max_pktsize;
	long min_pktsize;
	long send_time;
	long file_size;
	long create_time;
	long flags;
	long play_time;
	long preroll;
	long ignore;
	long max_bitrate;
	byte[] guid = null;
	
}
