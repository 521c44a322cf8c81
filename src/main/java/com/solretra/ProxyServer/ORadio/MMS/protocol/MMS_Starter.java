/*
 * Holds the one current MMS session for the process: its Access_t, the MMS transport, the wrapper
 * stream that reads through that transport, and the stream produced by the ASF converter. startmms
 * builds the access object from a link and connects through processInputStream(true).
 * GetInputStream then hands out the converted stream, and stopConnections closes everything and
 * clears the fields. processInputStream(false) reuses the existing access and transport, and asks
 * the converter to re-push instead of starting fresh.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.MMS.server.MyInputStreamWrapper_MMS;
import com.solretra.ProxyServer.ORadio.MMS.streamconvert.AsfstreamToAsfFileStream;

import java.io.InputStream;

public class MMS_Starter {

    /**
     * Created lazily on the first getMmsStarter call and then returned on every later call.
     */
    private static MMS_Starter obj_MMS_Starter = null ;
    MMS ammsObj = null;
    Access_t p_access = null;
    AsfstreamToAsfFileStream asfToFileStream = null ;

    InputStream WrapTo_myWrapIs = null;
    InputStream myWrapIs = null;

    private MMS_Starter(){ }

    public static  MMS_Starter getMmsStarter(){
        if( obj_MMS_Starter == null )
        {
            obj_MMS_Starter = new MMS_Starter ();
        }
        return obj_MMS_Starter ;

    }

    /**
     * Returns -1 for a null or empty link; p_access is replaced before that check, so any earlier
     * access object is dropped either way.
     */
    public int startmms( String channel_Link){
        int result = -1;

        p_access = new Access_t();
        if( (channel_Link == null ) || ( channel_Link.equals("") )  )
        {
            //stream link is not available for playing
            return result;
        }

        if( ( channel_Link != null ) && ( !channel_Link.equals("") ) )
        {
            p_access.psz_path = channel_Link.toCharArray();
            ammsObj = new MMS();
            result = processInputStream(true);
        }
        return result;
    }

    /**
     * Closes the transport first, then the wrapper, then the converter output; each step catches
     * its own exception so a failure does not skip the rest.
     */
    public void stopConnections(){
        MyDebug.i("MMS_starter","stopConnections() mms connections ");
        if( ( ammsObj != null ) && ( p_access != null ) ){
            try{
                ammsObj.Close( p_access);
            }catch( Exception e ){
                MyDebug.e(e);
            }
            ammsObj = null;
            p_access = null;
        }
        if( myWrapIs != null ){
            try{
                myWrapIs.close();
            }catch( Exception e ){
                MyDebug.e(e);
            }
            myWrapIs = null;
        }
        if( WrapTo_myWrapIs != null ){
            try{
                WrapTo_myWrapIs.close();
            }catch( Exception e ){
                MyDebug.e(e);
            }
            WrapTo_myWrapIs = null;
        }
    }

    /**
     * Only a negative Open result aborts; Open yields SUCCESS (1) or MMSHOpen's value, so 0 still
     * goes on to build the streams. With ConnectToserver false, retVal stays -1 even when the
     * streams are rebuilt.
     */
    public int processInputStream( boolean ConnectToserver ){
        int retVal = -1;
        if( ConnectToserver && ( ammsObj != null ) && ( p_access != null ) )
        {
            retVal = ammsObj.Open( p_access );
            if( retVal < 0 ){
                MyDebug.i( "processInputStream" , "Return 0 nw....." );
                return retVal;
            }
        }

        if( ( p_access != null ) && ( ammsObj != null ) )
        {
            // The wrapper pulls bytes from the transport, and the shared converter singleton is
            // fed from it.
            myWrapIs = new MyInputStreamWrapper_MMS( p_access, ammsObj );
            asfToFileStream = AsfstreamToAsfFileStream.getAsfToFileStream() ;
            asfToFileStream.SetIpsForInput(myWrapIs) ;

            // A fresh connection uses the initial push; a reuse without reconnecting uses the
            // re-push call.
            if( ConnectToserver )
            {
                WrapTo_myWrapIs = asfToFileStream.push_ASFStream_GetInfo() ;
            }
            else
            {
                WrapTo_myWrapIs = asfToFileStream.Repush_ASFStream_GetInfo();
            }
            MyDebug.i("processInputStream" , "Return [" + retVal + "]") ;
        }
        else
        {
            retVal = -1;
        }
        return retVal;
    }

    /**
     * Returns null until processInputStream has set both the wrapper and the converter output.
     */
    public InputStream GetInputStream()
    {
        if( ( myWrapIs != null ) && ( WrapTo_myWrapIs != null ) )
        {
            MyDebug.i("", "************************** FOUNDED INPUTSTREAM WRAPPER ^^^^^^^^ ***************************************");
            return WrapTo_myWrapIs ;
        }else
        {
            return null;
        }
    }

    /**
     * Generates 16 GUIDs in all, one before the loop and 15 inside it; only the ones generated in
     * the loop are printed, and the loop stops at the first exception.
     */
    public void testguidprint(){
        int i=0;
        Guid_t guid = new Guid_t();

        Guid_t.GenerateGuid( guid ) ;
        MyDebug.i( "" , "guid is created successfully" ) ;

        while(i<15){
            try{
                Guid_t.GenerateGuid(guid);
                MyDebug.i("","guid is created successfully");
                MyDebug.i("mmscut0",guid.PrintIt());
                i++;
            }catch( Exception e ){
                MyDebug.e(e);
                break;
            }
        }
    }
}
