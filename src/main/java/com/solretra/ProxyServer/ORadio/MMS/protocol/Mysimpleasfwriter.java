/*
 * Appends raw ASF header bytes and data packet bytes to one file output stream shared by all
 * instances through a static field. Each write is skipped with a log message when that stream is
 * null.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mysimpleasfwriter {
    /**
     * Static, so the header writer on an instance and the static packet writer share the same
     * file.
     */
    static FileOutputStream fos = null;
    File f = null;

    void addasfhdr( byte[] bufferhdr, int offset , int hdrlen ){
        if( fos != null ){
            try {
                fos.write( bufferhdr, offset, hdrlen );
            } catch (IOException e) {
                MyDebug.e( e );
            }
        }
        else {
            MyDebug.i("mysimpleasfwriter", "failed to write header");
        }
    }

    static void adddatapktpartfull( byte[] data, int offset, int len ){
        if (fos != null) {
            try {
                fos.write( data, offset, len );
            } catch (IOException e) {
                MyDebug.e( e );
            }
        }
        else {
            MyDebug.i("mysimpleasfwriter", "failed to write adddatapktpartfull");
        }
    }


    /**
     * fos must be non-null here; only IOException is caught, so a null stream throws
     * NullPointerException.
     */
    void close(){
        try{
            fos.close();
            fos = null;
        } catch (IOException e) {
            MyDebug.e(e);
        }

    }
}
