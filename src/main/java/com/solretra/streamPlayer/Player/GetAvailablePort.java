/*
 * Finds a free local TCP port by binding a server socket on each candidate port in turn and
 * releasing it at once.
 */
package com.solretra.streamPlayer.Player;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.IOException;
import java.net.ServerSocket;

public class GetAvailablePort {

	/**
	 * Returns the first local port in the range that a server socket can bind to,
	 * or -999 when none is free.
	 */
	public int getAvailServerPort() {
		
	    int defSTART_PORT = 9911;
	    int defMAX_PORT = 10000;
	    ServerSocket forTestPortSocket = null;
	    
	    // Candidates run from 9911 to 9999, because the upper bound is exclusive and 10000 is
	    // never tried.
	    for (int curTryPort = defSTART_PORT; curTryPort < defMAX_PORT; curTryPort++) {
	        
	        try {
	        	forTestPortSocket = new ServerSocket(curTryPort);
	        	// The socket is closed straight away so the port is free again for the caller to
	        	// bind after this returns.
	        	forTestPortSocket.close();
	        	forTestPortSocket = null;
	        	
	            return curTryPort; // available
	        } catch (IOException e) {
	        	MyDebug.i("","err port["+curTryPort+"] Check other port.");
	        } finally {
	            // This is non-null only when the bind succeeded but the close threw, so the close
	            // is tried a second time.
	            if (forTestPortSocket != null) {
	                try {
	                	forTestPortSocket.close();
	                } catch (IOException ee) {
	                    MyDebug.e(ee);
	                }
	                
	                forTestPortSocket = null;            
	            }
	        }
	    }
	    return -999;
	}
	
}
