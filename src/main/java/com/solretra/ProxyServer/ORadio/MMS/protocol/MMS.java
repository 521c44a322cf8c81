/*
 * Chooses a transport for an MMS stream and then routes reads and closes to it. Open first tries
 * the TCP/UDP handler. If that returns nonzero, it falls back to the HTTP handler and stores
 * "mmsh" in p_access.psz_access; otherwise it stores "mmst". Read and Close later look only at the
 * first four lowercased characters of psz_access to pick a handler, so Open must run before either
 * of them. Both handler fields are created inside Open, so Read and Close return or do nothing
 * until it has run.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class MMS {
    /**
     * Open returns SUCCESS when the TCP/UDP attempt works; only the HTTP fallback replaces it with
     * MMSHOpen's own result.
     */
    static final int FAILURE = 0 ;
    static final int SUCCESS = 1 ;

    /**
     * Transport selectors; Netio_MMS.NetFillBuffer compares p_sys.i_proto with MMS_PROTO_UDP to
     * decide whether the UDP buffer gets filled.
     */
    static final int MMS_PROTO_AUTO = 0;
    static final int MMS_PROTO_TCP = 1;
    static final int MMS_PROTO_UDP = 2;
    static final int MMS_PROTO_HTTP = 3;

    private Mmstu m_mmstu = null ;
    private Mmsh m_mmsh = null ;

    public int Open(Access_t p_access) {
        int ret = SUCCESS ;
        p_access.proto_ipv4  = true ;
        p_access.proto_ipv6  = true ;

        m_mmstu = new  Mmstu ();
        m_mmsh = new Mmsh();

        // Set before either handler is opened, so whichever transport ends up used is opened with
        // this value in place.
        p_access.m_mms_caching = 5 ;

        /* First try MMS over TCP and UDP */
        if( m_mmstu.MMSTUOpen( p_access ) != 0 ) {
            /* Then only try MMS over HTTP */
            if( m_mmsh == null )
            {
                m_mmsh = new  Mmsh();
            }

            MyDebug.i("Connecting "," USING PROTOCOL MMSH  HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH " ) ;
            MyDebug.i("Connecting "," USING PROTOCOL MMSH  HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH" ) ;
            MyDebug.i("Connecting "," USING PROTOCOL MMSH  HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH" ) ;

            // Recorded so that later Read and Close calls dispatch to the HTTP handler; a name
            // starting with "http" selects the same handler.
            p_access.psz_access = "mmsh".toCharArray() ;
            ret = m_mmsh.MMSHOpen( p_access ) ;
        }
        else {
            MyDebug.i("Connecting "," USING PROTOCOL MMST  TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT  " ) ;
            MyDebug.i("Connecting "," USING PROTOCOL MMST  TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT  " ) ;
            MyDebug.i("Connecting "," USING PROTOCOL MMST  TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT  " ) ;
            // "mmst" and "mmsu" both route to the TCP/UDP handler in Read and Close.
            p_access.psz_access = "mmst".toCharArray() ;
        }

        return ret ;
    }

    /**
     * Returns -1 for a null access, a null access name, or a prefix that matches no handler;
     * otherwise it returns the handler's count. Only the HTTP handler receives offset.
     */
    public int Read( Access_t p_access, byte[] p_buffer, int i_len, int offset ) {
        int ret = -1 ;

        if( p_access == null )
            return ret ;

        if ( p_access.psz_access == null )  {
            return ret ;
        }

        // psz_access must hold at least four characters, or substring throws; for example "MMSH"
        // becomes "mmsh" and selects the HTTP branch.
        String psz_access_l = new String(p_access.psz_access).toLowerCase().substring(0, 4) ;
        if( psz_access_l.compareTo( "mmsu" ) == 0 ) {

            if( m_mmstu != null )
                ret = m_mmstu.Read( p_access, p_buffer,i_len ) ;

        }
        else if( psz_access_l.compareTo( "mmst" ) == 0 ) {

            if( m_mmstu != null )
                ret =m_mmstu.Read( p_access, p_buffer,i_len) ;

        }
        else if( ( psz_access_l.compareTo( "mmsh" ) == 0 ) || ( psz_access_l.compareTo( "http" ) == 0 ) ) {
            if( m_mmsh != null )
                ret = m_mmsh.Read( p_buffer, i_len, offset ) ;
        }
        return ret ;
    }

    /**
     * Dispatches on the same four-character prefix as Read and does nothing when psz_access is
     * null; p_this itself must be non-null.
     */
    public void Close(Access_t p_this) {
        if( p_this.psz_access != null ) {
            String psz_access_l = new String(p_this.psz_access).toLowerCase().substring(0, 4) ;

            if( psz_access_l.compareTo( "mmsu" ) == 0 ) {
                MyDebug.i("mms.java","Call Close of MMSU");
                if( m_mmstu != null )
                    m_mmstu.MMSTUClose(p_this );
            }
            else if( psz_access_l.compareTo( "mmst" ) == 0 ) {
                MyDebug.i("mms.java","Call Close of MMST");
                if( m_mmstu != null )
                    m_mmstu.MMSTUClose(p_this );
            }
            else if( ( psz_access_l.compareTo( "mmsh" ) == 0 ) || ( psz_access_l.compareTo( "http" ) == 0 ) ) {
                MyDebug.i("mms.java","Call Close of MMSH");
                if( m_mmsh != null )
                    m_mmsh.MMSHClose(p_this );
            }
        }
    }
};
