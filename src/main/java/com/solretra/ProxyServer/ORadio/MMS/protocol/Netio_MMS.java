/*
 * Keeps a process-wide registry that maps integer socket handles, stored as decimal strings, to
 * TCPEntries and UDPEntries objects. Connect and open calls register an entry; write, read and
 * line-read calls look it up by handle; net_Close removes it. NetFillBuffer tops up the TCP and
 * UDP receive buffers held in a Mmstu.access_sys_t, up to 50000 bytes each, from the handles
 * recorded there.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.util.HashMap;
import java.util.Map;

public class Netio_MMS {

	/**
	 * Handle counter, advanced by TCPEntries.Connect; starting at 1 lets 0 mean a failed connect.
	 */
	static int m_gFd = 1 ;
	/**
	 * Keyed by the handle's decimal string, so handle 3 is stored under "3".
	 */
	static Map<String, TCPEntries> m_tcp_ds = new HashMap<String, TCPEntries>();
	static Map<String, UDPEntries> m_udp_ds = new HashMap<String, UDPEntries>();

	/**
	 * Converts TCPEntries.Connect's failure value 0 into -1; on success the entry is registered
	 * under its new handle.
	 */
	public static int net_ConnectTCP( Access_t p_access, String pszhost, int i_port ) {

        TCPEntries tcpEntry = new TCPEntries();

        int socketid = tcpEntry.Connect( pszhost, i_port );
        if( socketid == 0 ) {
            MyDebug.i("netio.java", "\n\n......................Connection Failed  while open connection to server...............\n\n");
            socketid = -1;
        }
        else
        {
            if( m_tcp_ds != null )
            {
                m_tcp_ds.put( socketid + "", tcpEntry );
            }else{
                socketid = -1;
            }
        }

		return socketid;
	}

	public static int net_GetSockAddress( int fd, char[] address, Integer port ){
		TCPEntries tcpEntry = null;
		UDPEntries udpEntry = null;

		if( m_tcp_ds != null )
		{
			tcpEntry = m_tcp_ds.get( fd + "" );
		}
		if( tcpEntry != null ) {
			tcpEntry.player_requestSocket.getPort();
			tcpEntry.player_requestSocket.getRemoteSocketAddress().toString().toCharArray();
		}

		if( m_udp_ds != null )
		{
			udpEntry = m_udp_ds.get( fd + "" );
		}
		if( udpEntry != null ) {
			udpEntry.player_DatagramSocket.getPort() ;
			udpEntry.player_DatagramSocket.getInetAddress().getHostName().toCharArray() ;
		}
		return 0;

	}

	/**
	 * Closes and removes the handle from whichever maps hold it; an unknown handle is a no-op.
	 */
	public static void net_Close( int fd ) {

		TCPEntries tcpEntry = null;
		UDPEntries udpEntry = null;

		if( m_tcp_ds != null )
		{
			tcpEntry = m_tcp_ds.get( fd + "" );
		}
		if( tcpEntry != null ) {
			tcpEntry.Close();
			m_tcp_ds.remove( fd + "" );
		}

		if( m_udp_ds != null )
		{
			udpEntry = m_udp_ds.get( fd + "" );
		}
		if( udpEntry != null ) {
			udpEntry.Close();
			m_udp_ds.remove( fd + "" );
		}
	}

	/**
	 * Registers the entry under whatever handle UDPEntries.Open returns, and connects it only when
	 * a target address and a nonzero port are given.
	 */
	public static int net_OpenUDP( Access_t p_this, char[] psz_bind_local_addr, int i_bind_local_port,
			String psz_target_server_addr, int i_target_server_port) {

        UDPEntries udpEntry = new UDPEntries();
        int socketid = udpEntry.Open(psz_bind_local_addr, i_bind_local_port );

        if( psz_target_server_addr != "" && i_target_server_port != 0 ) {
            udpEntry.Connect(psz_target_server_addr, i_target_server_port );
        }

        if( m_udp_ds != null )
        {
            m_udp_ds.put( socketid + "", udpEntry );
        }else{
            socketid = -1;
        }

        return socketid;
	}

	/**
	 * The TCP map is checked first, and UDP only when no TCP entry exists; returns 0 when neither
	 * map has the handle.
	 */
	public static int net_Write( Access_t p_this, int fd, Integer virtual_socket, byte[] p_data, int i_data ) {
		int i_written = 0;
		TCPEntries tcpEntry = null;
		UDPEntries udpEntry = null;

		if( m_tcp_ds != null )
		{
			tcpEntry = m_tcp_ds.get( fd + "" );
		}
		if( tcpEntry != null ) {
			i_written = tcpEntry.Write( p_data, i_data );
		}
		else
		{
			if( m_udp_ds != null )
			{
				udpEntry = m_udp_ds.get( fd + "" );
			}
			if( udpEntry != null ) {
				i_written = udpEntry.Write( p_data, i_data );
			}
		}
        return i_written;
	}

    /**
     * Room left in each buffer is 50000 minus its fill; for example a TCP fill of 20000 gives
     * i_tcp 30000. UDP only gets room when the session protocol is UDP, and otherwise i_udp stays
     * 0.
     */
    static int NetFillBuffer( Access_t p_access ) {
        Mmstu.access_sys_t p_sys = ( Mmstu.access_sys_t )p_access.p_sys;
        long    i_tcp = 50000 - p_sys.i_buffer_tcp;
        long    i_udp	= 0;
        long    i_tcp_read;
        long    i_udp_read;
        int     i_handle_max;
        if( p_sys.i_proto == MMS.MMS_PROTO_UDP )
        {
            i_udp	= 50000 - p_sys.i_buffer_udp;
        }

        // i_handle_max ends as the larger handle among the buffers that still have room; it stays
        // 0 only when neither such buffer has a positive handle.
        i_handle_max = 0;
        if( i_tcp > 0 && i_handle_max <= p_sys.i_handle_tcp )
        {
            i_handle_max = p_sys.i_handle_tcp;
        }
        if( i_udp > 0 && i_handle_max <= p_sys.i_handle_udp )
        {
            i_handle_max = p_sys.i_handle_udp;
        }

        if( i_handle_max == 0 ) {
            Mmstu.msg_Warn( p_access, String.format( "nothing to read %d:%d", (int) i_tcp, (int) i_udp ) );
            return 0;
        }

        i_udp_read = i_tcp_read = 0;

        TCPEntries tcpEntry = null;
        UDPEntries udpEntry = null;

        if( m_tcp_ds != null )
        {
            tcpEntry = m_tcp_ds.get( p_sys.i_handle_tcp + "" );
        }
        if( tcpEntry != null ) {
            // The read length is capped by the space left in the array; with a fill of 20000 it is
            // min(80000, length-20000).
            int i_tcp_len = (int) Math.min( 50000 + i_tcp, (long) p_sys.buffer_tcp.length - p_sys.i_buffer_tcp );
            if( i_tcp_len > 0 ) {
                i_tcp_read = tcpEntry.Read( p_sys.buffer_tcp, ( p_sys.i_buffer_tcp ), i_tcp_len );
            }
        }

        if( m_udp_ds != null )
        {
            udpEntry = m_udp_ds.get( p_sys.i_handle_udp + "" );
        }
        if( udpEntry != null ) {
            MyDebug.i( "netio.java" , "Read data from UDP ..." );
            int i_udp_len = (int) Math.min( 50000 + i_udp, (long) p_sys.buffer_udp.length - p_sys.i_buffer_udp );
            if( i_udp_len > 0 ) {
                i_udp_read = udpEntry.Read( p_sys.buffer_udp, ( p_sys.i_buffer_udp ), i_udp_len );
            }
        }

        // Only positive reads advance the fill counts, so data is appended after what is already
        // buffered.
        if( i_tcp_read > 0 ) {
            p_sys.i_buffer_tcp += i_tcp_read;
        }

        if( i_udp_read > 0 ) {
            p_sys.i_buffer_udp += i_udp_read;
        }

        return (int)(i_tcp_read + i_udp_read);
    }

	/**
	 * Returns the next CRLF-terminated line from a TCP handle, or null for an unknown handle.
	 */
	public static String net_Gets( Access_t p_access, int fd, String extarg ) {
		TCPEntries tcpEntry = null;

		if( m_tcp_ds != null )
		{
			tcpEntry = m_tcp_ds.get( fd + "" );
		}
		if( tcpEntry != null ) {
			return tcpEntry.readLine() ;
		}
		return null;
	}

	/**
	 * Fills exactly i_data bytes or returns -1; returns 0 when the handle is not in the TCP map.
	 */
	public static int net_Read( Access_t p_access, int fd, byte[] p_data, int offset, int i_data, boolean b_retry )
	{
        TCPEntries tcpEntry = null;

        if( m_tcp_ds != null )
        {
            tcpEntry = m_tcp_ds.get( fd + "" );
        }
        if( tcpEntry != null ) {
            return tcpEntry.Read_ReqLen_Fully( p_data,offset, i_data );
        }
        else
        {
            MyDebug.i("In netio.java ", "TCPEntries tcpEntry with [" + fd + "] become null") ;
        }

	    return 0;
	}

}
