/*
 * Per-stream category, bitrate (-1 when unknown) and 0/1 selected flag used by Asf_header.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

public class Asf_stream {
	public int i_cat = 2;
	public int i_bitrate = -1;
	public int i_selected = 0;

}
