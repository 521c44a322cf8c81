/*
 * Checked exception usable only within this package, built with or without a message.
 */
package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

class MyOwnException extends Exception {

private static final long serialVersionUID = 1L;
public MyOwnException ()
			 {
			       
			 }
			 public MyOwnException (String message)
			 {
			       super (message);
			 }

}
