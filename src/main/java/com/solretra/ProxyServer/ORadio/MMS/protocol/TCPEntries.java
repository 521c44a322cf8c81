/*
 * Wraps one blocking TCP socket and its two streams. Connect resolves the host, connects with a
 * 5-second timeout and, on success, takes the next handle from Netio_MMS.m_gFd. Write sends a
 * whole buffer, Read makes one read call, Read_ReqLen_Fully loops until the full count arrives,
 * and readLine returns one CRLF-terminated line. Close releases everything and sets m_fd to -1.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPEntries {
	Socket player_requestSocket = null;
	OutputStream out_Stream = null;
	InputStream input_Stream = null;
	int m_fd;
    /**
     * Milliseconds, applied only to the connect call.
     */
    private final int SOCKET_TIMEOUT = 5000;

	/**
	 * Each resource is closed in its own try block so one failure does not stop the others; fields
	 * are nulled so a second call does nothing.
	 */
	public void Close(){

        try{
            if( player_requestSocket != null ){
                player_requestSocket.close();
                player_requestSocket = null;
            }
        }
        catch( IOException ex)
        {
            MyDebug.e(ex);
        }

        try{
			if( out_Stream != null ){
				out_Stream.close();
				out_Stream = null;
			}
		}
		catch( IOException ex)
		{
		    MyDebug.e(ex);
		}

		try{
			if( input_Stream != null ){
				input_Stream.close();
				input_Stream = null;
			}
		}
		catch( IOException ex)
		{
            MyDebug.e(ex);
		}

		m_fd = -1;
	}

	/**
	 * Returns 0 on any failure, whether resolving the host, connecting, or getting either stream;
	 * otherwise it returns the new handle. The getAllByName lookup is used only for logging.
	 */
	public int Connect( String dstName, int dstPort ){
		int result = 0;

		try {
			//create a socket to make the connection with the server
            InetAddress inet_add = InetAddress.getByName( dstName );

            InetAddress[] allAddresses = InetAddress.getAllByName(dstName);
            if( ( allAddresses != null )&&( allAddresses.length > 0 ) ){
                for(int c=0; c<allAddresses.length; c++){
                    MyDebug.i("TCPEntries" ,"Ip address associate with it   [" + allAddresses[ c ].toString() + "]");
                }
            }
            MyDebug.i( "TCPEntries" ,"Connecting to dstname:  [" + inet_add.toString() + "] and dstPort [" + dstPort + "]" );
            player_requestSocket = new Socket() ;
            InetSocketAddress isa_conAdd = new InetSocketAddress(inet_add,dstPort);

            MyDebug.i("Connect to Server","To connect in ["+ SOCKET_TIMEOUT/1000 +"sec");
            player_requestSocket.connect(isa_conAdd, SOCKET_TIMEOUT);
		}
		catch (Exception ex) {
			MyDebug.e(ex);
			return result;
		}

		if( player_requestSocket != null ) {
			try {
					out_Stream = player_requestSocket.getOutputStream();
			}
			catch (Exception xe){
				MyDebug.e(xe);
				return result;
			}
		}
		if( player_requestSocket != null ) {
			try {
					input_Stream = player_requestSocket.getInputStream();
			}
			catch (Exception xe){
				MyDebug.e(xe);
				return result;
			}
		}

		if( ( player_requestSocket != null ) && (  out_Stream != null ) && ( input_Stream != null ) ){
			// Post-increment: the first successful connection gets handle 1 and leaves the counter
			// at 2.
			m_fd = Netio_MMS.m_gFd++;
			result = m_fd;
		}

		return result;
	}

	/**
	 * Always writes from index 0, and reports i_data on success or 0 on an exception or a missing
	 * stream.
	 */
	public int Write( byte[] p_data, int i_data ){
		if( out_Stream != null ) {
			try {
				out_Stream.write( p_data, 0, i_data );
			}
			catch (Exception xe){
				MyDebug.e(xe);
				return 0 ;
			}
		}
		else{
			return 0 ;
		}
		return i_data ;
	}

	/**
	 * May return fewer than len bytes; returns 0 when no input stream exists. The offset and len
	 * updates change only local copies.
	 */
	public int Read( byte[] dataholder, int offset, int len ){

        int nTotalRead = 0;
        int nReadCur = -1;

        if( input_Stream != null )
        {
            try
            {
                // single read; returns -1 at end of stream or on error
                if( input_Stream != null ) {
                    nReadCur = input_Stream.read( dataholder, offset, len );
                }
                else
                {
                    nReadCur = -1;
                }

                if( nReadCur != -1 )
                {
                    nTotalRead += nReadCur;
                    offset += nReadCur;
                    len -= nReadCur;
                    nReadCur = nTotalRead;
                }
            }
            catch( Exception xe )
            {
                MyDebug.e(xe);
            }
        }
        else
        {
            nReadCur = nTotalRead;
        }

        return nReadCur;
	}

	/**
	 * Keeps reading until len bytes arrive; for example, with len 100 and a first read of 60, the
	 * next request asks for 40. End of stream or an exception returns -1, leaving any partial data
	 * in the buffer.
	 */
	public int Read_ReqLen_Fully( byte[] dataholder, int offset, int len ){
		int nTotalRead = 0;
		int nReadCur = -1 ;
        int bytesToRead = len;

		if (input_Stream != null) {

			while( nTotalRead < len ) {
				try {
				    if( input_Stream != null ) {
                        nReadCur = input_Stream.read( dataholder, offset, bytesToRead );
                    }
                    else
                    {
                        nReadCur = -1 ;
                    }

					if(nReadCur != -1)
                    {
						nTotalRead += nReadCur;
						offset += nReadCur;
                        bytesToRead = len - nTotalRead;//remaining bytes still left to read only
					}
                    else
					{
						MyDebug.i("In TcpEntries.java", " end of the stream found so BREAK");
						return -1 ;
					}
				}
				catch( Exception xe )
				{
					MyDebug.e(xe);
					return -1 ;
				}
			}
			return nTotalRead ;
		}
		return nTotalRead ;
	}

	/**
	 * Reads one byte at a time, mapping each byte directly to a char, and stops at '\n' or end of
	 * stream. It returns the line only if it ends with "\r\n"; otherwise the consumed bytes are
	 * dropped and null is returned.
	 */
	public String readLine() {
		if( input_Stream != null ) {
			StringBuffer sb = new StringBuffer();
			int c = 0 ;
			try {
					while (input_Stream != null &&
						   (c = input_Stream.read()) != '\n' && c != -1) {
						sb.append((char)c);
					}
					sb.append((char)c);
					String s = sb.toString();
					if (s.endsWith("\r\n")) {
                        return s ;
					}
				}
				catch( Exception xe )
				{
					MyDebug.e(xe);
					return null ;
				}
        }

		return null ;
	}
}
