/*
 * Plain holder for a position, a size and other stream counters and flags; building one only
 * writes three debug log lines.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class Cinfo {

	/* Cinfo */
	long i_pos;
	long i_size;

	long i_update;
	int i_title;

	int i_seekpoint;

	/* */
	boolean b_prebuffered;
	int b_eof;

	public Cinfo() {
		MyDebug.i("Cinfo", "********************************************");
		MyDebug.i("Cinfo", "Cinfo() constructor ....");
		MyDebug.i("Cinfo", "********************************************");

	}
}
