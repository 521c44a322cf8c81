/*
 * Holds the text attributes of one media stream description, each starting as an empty string, and
 * writes them all to the debug log through print.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

class Media
{
	 String                   kind                = null;
	 String                   expires             = null;
	 String                   bitrate             = null;
	 String                   service             = null;
	 String                   type                = null;
	 String 			      encoding            = null;
	 String                   priority            = null;
	 String                   application         = null;
	 String 			      conn_kind           = null;
	 String                   server              = null;
	 String                   identifier          = null;
	 String                   authString          = null;
	 String                   href                = null;
	 
	 
	 /**
	  * Starting every field at an empty string means a fresh Media has no null fields for string
	  * checks or logging.
	  */
	 Media()
	 {
		 kind           = "";
		 expires        = "";
		 bitrate        = "";
		 service        = "";
		 type           = "";
		 encoding       = "";
		 priority       = "";
		 application    = "";
		 conn_kind      = "";
		 server         = "";
		 identifier     = "";
		 authString     = "";
		 href           = "";
	 }
	 
	 /**
	  * Logs one line per field with the field name as tag; the ""+ concatenation turns a field
	  * later set to null into the text null instead of passing a null reference.
	  */
	 public void print()
	 {
		 MyDebug.i("Media kind \t\t=",""+kind);
		 MyDebug.i("Media expires \t= ",""+expires);
		 MyDebug.i("Media  bitrate \t=",""+bitrate);
		 MyDebug.i("Media service \t=",""+service);
		 MyDebug.i("Media type \t\t=",""+type);
		 MyDebug.i("Media encoding \t=",""+encoding);
		 MyDebug.i("Media priority \t=",""+priority);
		 MyDebug.i("Media application =",""+application);
		 MyDebug.i("Media conn_kind \t=",""+conn_kind);
		 MyDebug.i("Media server \t\t=",""+server);
		 MyDebug.i("Media identifier \t=",""+identifier);
		 MyDebug.i("Media authString \t=",""+authString);
		 MyDebug.i("Media href \t=",""+href);
	 }
}
