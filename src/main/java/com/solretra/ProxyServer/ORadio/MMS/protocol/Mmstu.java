/*
 * Implements the client side of the MMS streaming protocol: commands travel over a TCP connection,
 * and media arrives on that connection or on a UDP socket. MMSTUOpen parses the URL and chooses
 * TCP or UDP. When the access name does not decide, it tries TCP first and then UDP. It runs
 * MMSOpen's handshake, which ends with the ASF header buffered and the streams selected, and then
 * calls MMSStart to request playback. Read serves bytes first from the buffered header and then
 * from the current media packet, which mms_HeaderMediaRead refills through mms_ReceivePacket and
 * the two parse functions. The other methods all cast p_access.p_sys to the access_sys_t that
 * MMSTUOpen creates, so MMSTUOpen must run first; Seek stops the stream and restarts it at a
 * packet computed from the byte position.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.math.BigInteger;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Java Implementation of MMS Protocol Plugin
 */

public class Mmstu implements Access_interface
{

    /**
     * All three message helpers log at the same info level under the tag "mmstu" and ignore
     * p_access, so errors, warnings and debug output differ only in their text.
     */
    static public void msg_Err(Access_t p_access, String errmsg )
    {
        MyDebug.i("mmstu", errmsg);
    }

    static public void msg_Dbg(Access_t p_access, String errmsg )
    {
        MyDebug.i("mmstu", errmsg);
    }

    static public void msg_Warn(Access_t p_access, String errmsg )
    {
        MyDebug.i("mmstu", errmsg);
    }

    /**
     * Holds the URL parts that vlc_UrlParse fills in; MMSOpen later reads the host, port and path
     * from it, and vlc_UrlClean nulls every field again.
     */
    class vlc_url_t
    {
        String psz_protocol;
        String psz_username;
        String psz_password;
        String psz_host;
        int    i_port;
        String psz_path;
        String psz_option;

        String psz_buffer;
        public vlc_url_t()
        {
            psz_protocol = null;
            psz_username = null;
            psz_password = null;
            psz_host = null;
            i_port = 0;
            psz_path = null;
            psz_option = null;
            psz_buffer = null;
        }
    };

    /**
     * Splits fullpath with java.net.URI and copies scheme, host, port, path, query and user info
     * into urlobject; the option character is not used. If the URI cannot be parsed, the exception
     * is logged and the fields keep their previous values, which after construction means a null
     * host, so MMSTUOpen rejects it as an invalid server name.
     */
    public void vlc_UrlParse(vlc_url_t urlobject, String fullpath, char option)
    {
        try
        {
            URI auri = new URI(fullpath);
            MyDebug.i("","auri.getScheme():"+auri.getScheme());
            urlobject.psz_protocol = auri.getScheme();
            MyDebug.i("","auri.getHost()"+auri.getHost());
            urlobject.psz_host = auri.getHost();
            MyDebug.i("","auri.getPort() "+auri.getPort());
            // URI reports -1 when the URL has no explicit port, which is why MMSTUOpen treats any
            // port of zero or less as missing.
            urlobject.i_port = auri.getPort();
            MyDebug.i("","auri.getPath() "+auri.getPath());
            urlobject.psz_path = auri.getPath();
            MyDebug.i("","auri.getQuery() "+auri.getQuery());
            urlobject.psz_option = auri.getQuery();
            MyDebug.i("","auri.getRawUserInfo() "+auri.getRawUserInfo());
            urlobject.psz_username = auri.getUserInfo();
            MyDebug.i("","auri.getUserInfo() "+auri.getUserInfo());
            urlobject.psz_password = auri.getAuthority();
            MyDebug.i("", " auri.getAuthority();"+auri.getAuthority());
        }
        catch (Exception e)
        {
            MyDebug.e(e);
        }
    }

    /**
     * Resets every field to null or zero, so the same object can be refilled; MMSTUOpen calls it
     * on each failure path and MMSTUClose calls it after closing.
     */
    static void vlc_UrlClean(vlc_url_t url )
    {
        url.psz_protocol = null;
        url.psz_username = null;
        url.psz_password = null;
        url.psz_host = null;
        url.i_port = 0;
        url.psz_path = null;
        url.psz_option = null;
        url.psz_buffer = null;
    };


    /**
     * Return codes: callers test for failure with either "!= 0" or "< 0", and both tests reject
     * VLC_EGENERIC because it is negative.
     */
    static final int VLC_SUCCESS = 0;
    static final int VLC_EGENERIC = -666;

    static final boolean VLC_TRUE = true;
    static final boolean VLC_FALSE = false;

    /****************************************************************************
     * Open:
     ****************************************************************************/
    int MMSTUOpen(Access_t p_access)
    {
        // Auto mode tries TCP and then UDP; only an access name beginning with "mmsu" or "mmst"
        // forces one transport.
        int i_proto = MMS.MMS_PROTO_AUTO;
        p_access.setListener(this);
        p_access.m_info = new Cinfo();
        p_access.m_info.i_update   = 0;
        p_access.m_info.i_size     = 0;
        p_access.m_info.i_pos      = 0;
        p_access.m_info.b_eof      = 0;
        p_access.m_info.i_title    = 0;
        p_access.m_info.i_seekpoint = 0;

        p_access.p_sys = new access_sys_t();

        access_sys_t p_sys = (access_sys_t )p_access.p_sys;
        p_sys.url = new vlc_url_t ();

        // The path bytes hold the full URL, and the parsed result stays in p_sys.url for the
        // lifetime of the connection, including for the transport and file-name commands in
        // MMSOpen.
        vlc_UrlParse( p_sys.url, new String(p_access.psz_path), '\0' );

        if( p_sys.url.psz_host == null || p_sys.url.psz_host.length() == 0)
        {
            msg_Err( p_access, "invalid server name" );
            vlc_UrlClean( p_sys.url );
            return( VLC_EGENERIC );
        }
        if( p_sys.url.i_port <= 0 )
        {
            p_sys.url.i_port = 1755;
        }

        if( p_access.psz_access  != null &&
                p_access.psz_access.length != 0 )
        {
            // Only the first four characters are compared, case-insensitively, so "MMSU" or
            // "mmsuxyz" select UDP, while any other name such as "mms" leaves the protocol on
            // auto.
            String psz_access_l = new String(p_access.psz_access).toLowerCase().substring(0, Math.min(4, p_access.psz_access.length));
            if( psz_access_l.equalsIgnoreCase("mmsu"))
            {
                i_proto = MMS.MMS_PROTO_UDP;
            }
            else
            {
                if( psz_access_l.equalsIgnoreCase("mmst"))
                {
                    i_proto = MMS.MMS_PROTO_TCP;
                }
            }
        }

        int i_status;
        // Each MMSOpen attempt opens its own TCP connection, so the UDP retry starts a fresh
        // handshake rather than reusing the failed one.
        if( i_proto == MMS.MMS_PROTO_AUTO )
        {
            i_status = MMSOpen( p_access, p_sys.url,  MMS.MMS_PROTO_TCP );
            if( i_status !=  0 )
            {
                i_status = MMSOpen( p_access, p_sys.url,  MMS.MMS_PROTO_UDP );
            }
        }
        else
        {
            i_status = MMSOpen( p_access, p_sys.url, i_proto );
        }
        if( i_status !=  0 )
        {
            msg_Err( p_access, "cannot connect to server" );
            vlc_UrlClean( p_sys.url );
            return( VLC_EGENERIC );
        }

        msg_Dbg( p_access, "connected to " + p_sys.url.psz_host +
                ":" + p_sys.url.i_port );


        /* Parse the header to get infos ( length, number of packet ) */
        if( p_sys.i_packet_count <= 0 && p_sys.asfh.i_data_packets_count > 0 )
        {
            // The packet count from the 0x06 reply wins; the ASF header's data packet count is
            // used only when the reply gave zero or less.
            p_sys.i_packet_count = p_sys.asfh.i_data_packets_count;
        }

        /* stream is seekable is it not a live stream */
        if( p_sys.i_packet_count > 0 && (p_sys.i_flags_broadcast >> 24) != 0x02 )
        {
            p_sys.b_seekable = VLC_TRUE;
            // The total size assumes every packet has the fixed length; for example, a 5000-byte
            // header with 100 packets of 1444 bytes gives 5000 + 100 * 1444 = 149400.
            p_access.m_info.i_size =  p_sys.i_header + p_sys.i_packet_count * p_sys.i_packet_length;
        }
        else
        {
            p_sys.b_seekable = VLC_FALSE;
        }

        // -1 asks the server for the stream from its start; MMSStart also reads the first media
        // packet, so Read has data immediately after a successful open.
        if( MMSStart( p_access, -1 ) <  0 )
        {
            msg_Err( p_access, "cannot start stream" );
            MMSClose( p_access );
            vlc_UrlClean( p_sys.url );
            return( VLC_EGENERIC );
        }

        return( VLC_SUCCESS );
    }

    /****************************************************************************
     * pf_control
     ****************************************************************************/
    @Override
    public int pf_controlx(Access_t p_access, int i_query, List<?> args)
    {
        return 0;
    }

    /****************************************************************************
     * pf_read
     ****************************************************************************/
    @Override
    public int pf_read(Access_t p_access, byte[] p_buffer, int i_len)
    {
        return 0;
    }

    /****************************************************************************
     * pf_seek
     ****************************************************************************/
    @Override
    public int pf_seek(Access_t p_access, long i_pos)
    {
        return 0;
    }

    /*****************************************************************************
     * Close: close the target
     *****************************************************************************/
    void MMSTUClose(Access_t p_access )
    {
        // MMSClose sends the close command and drops the buffers before the URL fields are
        // cleared, because MMSClose still needs the handles stored in p_sys.
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;
        MMSClose( p_access );
        vlc_UrlClean( p_sys.url );
    }

    /*****************************************************************************
     * Seek: try to go at the selected position
     *****************************************************************************/
    static int Seek( Access_t p_access, long i_pos )
    {
        // Stops the stream and restarts it at the packet that contains i_pos, then skips into that
        // packet by advancing i_media_used. The server must answer with 0x1e and then 0x05 before
        // media flows again.
        access_sys_t p_sys = (access_sys_t)p_access.p_sys;
        Var_buffer_t    buffer     = new Var_buffer_t();

        long   i_packet;
        long   i_offset;

        // Negative positions are rejected before any command is sent, so the stream keeps playing.
        if( i_pos < 0 )
        {
            return( VLC_EGENERIC );
        }

        /* find the packet and stop and restart the streaming */
        if( i_pos < p_sys.i_header )
        {
            // When both the target and the current position lie inside the header, the header is
            // already fully buffered in p_header, so only the position changes and the server is
            // not contacted.
            if( p_access.m_info.i_pos < p_sys.i_header )
            {
                // we already have the data so we can just read
                p_access.m_info.i_pos = i_pos;
                return( VLC_SUCCESS );
            }
            // A target inside the header while the current position is past it requests packet -1,
            // the same value MMSStart uses, so playback restarts from the beginning after Read has
            // served the header.
            i_packet = -1;
            i_offset = 0;
        }
        else
        {
            // With a 5000-byte header and 1444-byte packets, i_pos 8000 gives (8000 - 5000) / 1444
            // = packet 2 and an offset of 3000 - 2888 = 112 bytes into it.
            i_packet = (i_pos - p_sys.i_header)   / p_sys.i_packet_length;
            i_offset = (i_pos - p_sys.i_header) % p_sys.i_packet_length;
        }

        msg_Dbg( p_access, "seeking to I64Fd" + i_pos + " (packet:%d)" + i_packet);



        /* stop the stream by sending a 0x09 command */
        MMSStop( p_access );
        msg_Dbg( p_access, "stream stopped (seek)" );

        /* send another play packet */
        buffer.var_buffer_initwrite( 0 );
        {
            // The play command payload mirrors the one in MMSStart: an 8-byte zero, 0xffffffff,
            // the packet number, three 0xff bytes, a zero byte and the media packet id type.
            Uint64_t zero = new Uint64_t();
            buffer.var_buffer_add64( zero );
        }
        buffer.var_buffer_add32(0xffffffff );
        buffer.var_buffer_add32(i_packet );
        buffer.var_buffer_add8( (short)0xff );
        buffer.var_buffer_add8( (short)0xff );
        buffer.var_buffer_add8( (short)0xff );
        buffer.var_buffer_add8((short)0 );
        buffer.var_buffer_add32( p_sys.i_media_packet_id_type );

        mms_CommandSend(p_access,  7, p_sys.i_command_level,
                0x1FFFF, buffer.p_data,buffer.i_data);

        /* don't need those data any more */
        buffer.var_buffer_free();

        /* JUST cancel received data to read again new data */
        /* got command 0x1e ask for resume */
        while( p_access.b_die == VLC_FALSE)
        {
            // Reading with MMS_PACKET_CMD matches any command, so mms_HeaderMediaRead returns
            // before its switch; a 0x1e here is therefore not treated as end of stream and is only
            // tested for here. Both loops end early if b_die is set.
            mms_HeaderMediaRead(p_access, MMS_PACKET_CMD );

            if (p_sys.i_command == 0x1e)
            {
                msg_Dbg(p_access, "received 0x1e (seek)");
                break;
            }
        }

        /* is it realy usefull ? */
        while( p_access.b_die == VLC_FALSE)
        {
            mms_HeaderMediaRead(p_access, MMS_PACKET_CMD );

            if ( p_sys.i_command == 0x05 )
            {
                msg_Dbg( p_access, "received 0x05 (seek)" );
                break;
            }
        }
        /* TODO parse the play command reply (TODO find true values) */

        mms_HeaderMediaRead(p_access, MMS_PACKET_MEDIA );

        msg_Dbg( p_access, "Streaming restarted" ) ;

        // Skips the bytes in front of the target inside the restarted packet; in the example above
        // Read then starts at byte 112 of the new packet.
        p_sys.i_media_used += i_offset;

        p_access.m_info.i_pos    = i_pos;
        // Clears any end-of-stream flag left from before, so Read fetches packets again.
        p_access.m_info.b_eof = 0;

        return( VLC_SUCCESS );
    }


    /**
     * Copies i_copy bytes from src starting at src_offset into dest starting at i_data. A null
     * array makes it a no-op, and an index past either array is logged and leaves the copy
     * partial, with no error reported to the caller.
     */
    static void memcpy(byte dest[], long i_data, byte src[], long src_offset, long i_copy)
    {
        int X = 0;

        if ( dest == null || src == null )
        {
            return;
        }

        try
        {
            for (X = 0; X < i_copy; X++)
            {
                dest[(int) (X + i_data)] = src[(int) (X + src_offset)];
            }
        }
        catch (Exception e)
        {
            MyDebug.e(e);
        }
    }

    /**
     * Returns the smaller of two longs; Read uses it to limit each copy to both the space left and
     * the data available.
     */
    static long __MIN(long a , long b )
    {
        if( a < b )
        {
            return a;
        }
        else
        {
            return b;
        }

    }
    /**
     * Buffer filling
     */
    int Read(Access_t p_access, byte[] p_buffer, int i_len )
    {
        // Fills p_buffer in stream order until i_len bytes are copied. Header bytes come first
        // while the position is inside the header; then the unread part of the current media
        // packet; then zeros up to the fixed packet length; and only when all of these are used up
        // is the next media packet fetched. It returns the byte count, or -1 once end of stream is
        // flagged or a fetch fails.
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        long  i_data = 0;

        int i_ret = 0;

        while( i_data < i_len )
        {
            if (p_access == null)
            {
                return( -1 );
            }

            // The header is held whole in p_header, so the stream position doubles as the index
            // into it.
            if( p_access.m_info.i_pos < p_sys.i_header )
            {
                long i_copy = __MIN( i_len, p_sys.i_header - p_access.m_info.i_pos );
                memcpy( p_buffer, i_data, p_sys.p_header, p_access.m_info.i_pos, i_copy );
                i_data += i_copy;
                p_access.m_info.i_pos += i_copy;
            }
            else if( p_sys.i_media_used < p_sys.i_media)
            {
                // Media bytes are taken from the cursor i_media_used, which mms_ParsePacket resets
                // to 0 whenever it stores a new packet.
                long i_copy = __MIN( i_len - i_data, p_sys.i_media - p_sys.i_media_used );
                memcpy( p_buffer, i_data, p_sys.p_media, p_sys.i_media_used, i_copy );

                i_data += i_copy;
                p_sys.i_media_used += i_copy;
                p_access.m_info.i_pos += i_copy;
            }
            else if( ( p_sys.p_media != null ) &&
                    ( p_sys.i_media_used < p_sys.i_packet_length ) )
            {
                long bc;
                // Media payloads can be shorter than the fixed packet length; the gap is filled
                // with zeros so that every packet occupies exactly i_packet_length bytes, which
                // keeps the position arithmetic in Seek and the size computed in MMSTUOpen
                // correct. For example, a 1000-byte payload with a packet length of 1444 is
                // followed by 444 zero bytes.
                long i_copy = __MIN( i_len - i_data, p_sys.i_packet_length -
                        p_sys.i_media_used );

                for (bc = 0; bc < i_copy; bc++)
                {
                    p_buffer[(int) (bc + i_data) ] = 0;
                }

                i_data+= i_copy;
                p_sys.i_media_used += i_copy;
                p_access.m_info.i_pos += i_copy;
            }
            else if( p_access.m_info.b_eof == 1  ||      ( i_ret  = mms_HeaderMediaRead(p_access, MMS_PACKET_MEDIA) ) < 0)
            {

                if ( p_access.m_info.b_eof == 0)
                {
                    MyDebug.i("mmstu ", "if(p_access.m_info.b_eof == 0)");
                }

                // A successful fetch does not enter this branch: the loop continues and the first
                // media branch copies from the new packet. Only end of stream or a failed read
                // gets here.
                if (p_access.m_info.b_eof == 1)
                {
                    return (-1);
                }
                else if (i_ret < 0)
                {
                    MyDebug.i("mmstu ", "mms_HeaderMediaRead(p_access, MMS_PACKET_MEDIA) < 0");
                    return (-1);
                }
                else
                {
                    MyDebug.i("mmstu ", "else if (p_access.m_info.b_eof == 0 || mms_HeaderMediaRead(p_access, MMS_PACKET_MEDIA) < 0)   BREAK");
                    break;
                }


            }

        }

        return( (int)i_data );
    }

    /**
     * Moves bb forward by sz UTF-16 code units, clamped to zero and to the whole characters
     * remaining. For example, with 10 bytes left and sz 8 only 5 characters are read. Its lasting
     * effect is the advanced position, so successive calls walk the four strings of the 0x01 reply
     * in order.
     */
    private static void GETUTF16( ByteBuffer bb,char[] psz, int sz )
    {
        int i_avail = bb.remaining() / 2;
        if( sz < 0 )
        {
            sz = 0;
        }
        if( sz > i_avail )
        {
            sz = i_avail;
        }
        char rp[] = new char[sz + 1];

        for( int i = 0; i < sz ; i++ )
        {
            rp[i] = bb.getChar();
        }

        rp[sz] = 0;
    }

    /**
     * Open a mms connection
     */
    static int MMSOpen(Access_t p_access, vlc_url_t p_url, int i_proto )
    {
        // Performs the connection handshake in a fixed order: TCP connect, optional UDP socket,
        // command 0x01 with player info, command 0x02 for the transport, command 0x05 with the
        // file path, command 0x15 to fetch the ASF header, and command 0x33 to select streams.
        // Each step depends on the reply to the one before, and any failure after the connect
        // closes the connection through MMSClose.
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        int b_udp = (i_proto == MMS.MMS_PROTO_UDP ) ? 1 : 0;

        Var_buffer_t    buffer = new Var_buffer_t();

        String tmp = new String();

        msg_Dbg( p_access, "waiting for connection..." );


        /* cannot used http connect ! */
        p_sys.i_handle_tcp = Netio_MMS.net_ConnectTCP(p_access, p_url.psz_host, p_url.i_port );
        // The TCP connection carries every command even in UDP mode; it is opened first because
        // later steps send on i_handle_tcp.
        if( p_sys.i_handle_tcp < 0 )
        {
            msg_Err( p_access, "failed to open a connection (tcp)" );
            return( VLC_EGENERIC );
        }
        msg_Dbg( p_access, "connection(tcp) with \" +" + p_url.psz_host + ":" + p_url.psz_host + " successful" );


        /* Open an UDP socket for incoming stream if requested */
        if( b_udp != 0 )
        {
            MyDebug.i("mmstu.java"," UDP Protocol is selected ......");

            // sz_bind_addr is passed to net_GetSockAddress for the TCP handle; a nonzero result
            // ends the attempt after closing the TCP handle.
            if (Netio_MMS.net_GetSockAddress(p_sys.i_handle_tcp, p_sys.sz_bind_addr, null) != 0)
            {
                Netio_MMS.net_Close(p_sys.i_handle_tcp);
                return (VLC_EGENERIC);
            }


            // The UDP socket is bound on port 7000 at sz_bind_addr. The transport string sent with
            // command 0x02 announces the same address and port, so the two must be changed
            // together.
            p_sys.i_handle_udp = Netio_MMS.net_OpenUDP(p_access, p_sys.sz_bind_addr, 7000, "", 0);

            if (p_sys.i_handle_udp < 0) {
                msg_Err(p_access, "failed to open a connection (udp)");
                Netio_MMS.net_Close(p_sys.i_handle_tcp);
                return (VLC_EGENERIC);
            }

            msg_Dbg(p_access, "connection(udp) at " + p_sys.sz_bind_addr.toString() + ":" + 7000 + " successful");

        }

        /* generate guid */
        p_sys.guid = new Guid_t();

        Guid_t.GenerateGuid(p_sys.guid);

        tmp = String.format("generated guid: " + p_sys.guid.PrintIt() );

        MyDebug.i("","guid is created successfully");

        msg_Dbg(p_access, tmp);

        /* Init context */
        p_sys.i_command_level = 1;
        p_sys.i_seq_num = 0;
        // The packet id types set here are what mms_ParsePacket compares against: 0x02 marks
        // header packets and 0x04 marks media packets, and any other id is rejected.
        p_sys.i_media_packet_id_type = 0x04;
        p_sys.i_header_packet_id_type = 0x02;
        p_sys.i_proto = i_proto;
        p_sys.i_packet_seq_num = 0;

        // The header and media buffers start empty, so the first header packet becomes p_header
        // and Read starts at position 0.
        p_sys.p_header = null;
        p_sys.i_header = 0;
        p_sys.p_media = null;
        p_sys.i_media = 0;
        p_sys.i_media_used = 0;

        p_access.m_info.i_pos = 0;

        p_sys.i_buffer_tcp = 0;
        p_sys.i_buffer_udp = 0;

        p_sys.p_cmd = null;
        p_sys.i_cmd = 0;

        p_access.m_info.b_eof = 0;


        /* Init communication by asking the server information */


        MyDebug.i("mmstu","1)The client requests a connection from the server by sending a \n");
        MyDebug.i("mmstu", "\n\n----LinkViewerToMacConnect---> message.\n\n");


        // The command 0x01 payload is two 16-bit values followed by a UTF-16 player string that
        // embeds the generated GUID and the host name.
        buffer.var_buffer_initwrite( 0 );

        buffer.var_buffer_add16((char) 0x1c);

        buffer.var_buffer_add16((char) 0x03);


        String psz_player_info = String.format("NSPlayer/7.0.0.1956; {" +
                p_sys.guid.PrintIt()  +
                "}; Host: %1$s" , p_url.psz_host);
        MyDebug.i("tmp2",psz_player_info);
        MyDebug.i("host",p_url.psz_host);
        buffer.var_buffer_addUTF16(psz_player_info.toCharArray());

        mms_CommandSend(p_access, 1, 0x00,0x4000B, buffer.p_data, buffer.i_data);

        // The first reply has a command code of 1, or 0 for any command because both filters are
        // zero; a failed read closes the connection before returning.
        if (mms_CommandRead(p_access, 1, 0x00) < 0)
        {
            buffer.var_buffer_free();
            MMSClose(p_access);
            return (VLC_EGENERIC);
        }

        /* decode server data */
        {
            MyDebug.i("mmstu","1R)The server responds with a\n\n\n--------LinkMacToViewerReportConnectedEX----> message\n\n");

            // Four little-endian dwords at offsets 80 to 95 give character counts, and the UTF-16
            // strings follow from offset 96, so shorter replies cannot be decoded.
            if( p_sys.p_cmd == null || p_sys.p_cmd.length < 96 )
            {
                msg_Err( p_access, "truncated answer to command 0x01" );
                buffer.var_buffer_free();
                MMSClose(p_access);
                return (VLC_EGENERIC);
            }

            int i_server_version = (int) GetDWLE(p_sys.p_cmd, 80);
            int i_tool_version = (int) GetDWLE(p_sys.p_cmd, 84);
            int i_update_player_url = (int) GetDWLE(p_sys.p_cmd, 88);
            int i_encryption_type = (int) GetDWLE(p_sys.p_cmd, 92);

            // wrap with an offset sets the position to 96 and leaves the limit at the array end,
            // so remaining() is length - 96 for the clamping in GETUTF16.
            ByteBuffer bb = ByteBuffer.wrap(p_sys.p_cmd , 96 , p_sys.p_cmd.length - 96);

            /* UTF16 decoding */
            GETUTF16(bb, p_sys.psz_server_version, i_server_version);
            GETUTF16(bb, p_sys.psz_tool_version, i_tool_version);
            GETUTF16(bb, p_sys.psz_update_player_url, i_update_player_url);
            GETUTF16(bb, p_sys.psz_encryption_type, i_encryption_type);

            msg_Dbg( p_access, "\n 0x01 - server_version:" + (p_sys.psz_server_version != null ? p_sys.psz_server_version.toString() : "") +
                    "\n tool_version:" + (p_sys.psz_tool_version !=null ? p_sys.psz_tool_version.toString():"") +
                    "\n update_player_url:" + (p_sys.psz_update_player_url!=null ? p_sys.psz_update_player_url.toString() : "") +
                    "\n encryption_type:" + (p_sys.psz_encryption_type != null ? p_sys.psz_encryption_type.toString() : "")
            );
        }

        MyDebug.i("mmstu","2)The client requests information from the server with a \n");

        MyDebug.i("mmstu","\n\n------LinkViewerToMacFunnelInfo message---->\n\n");

        MyDebug.i("mmstu","send command 2 : transport protocol selection ");

        // The command 0x02 payload is three dwords followed by a UTF-16 transport string that
        // tells the server where to send media.
        buffer.var_buffer_reinitwrite(0);
        buffer.var_buffer_add32(0);
        buffer.var_buffer_add32(0x000a0000);
        buffer.var_buffer_add32(0x00000002);


        char psz_transport[] = null;
        // UDP mode announces the bind address and port 7000 that were opened above; TCP mode sends
        // a fixed string.
        if (b_udp!= 0)
        {
            MyDebug.i("mmstu","   UDP Protocol is selected" );
            psz_transport =  String.format("\\\\%s\\UDP\\%d",new String(p_sys.sz_bind_addr).trim(),7000 ).toCharArray();
        }
        else
        {
            MyDebug.i("mmstu","   TCP Protocol is selected" );
            psz_transport =  String.format("\\\\192.168.0.1\\TCP\\1242").toCharArray();
        }


        buffer.var_buffer_addUTF16(psz_transport);
        buffer.var_buffer_add16('0');

        int res  = 0;
        res = mms_CommandSend(p_access, 2, 0x00,-1, buffer.p_data, buffer.i_data);
        MyDebug.i("mmstu","Command send result res =[ " + res + " ]");


        /* select transport (UDP or TCP) */
        MyDebug.i("mmstu","4. The server responds with a \n");
        MyDebug.i("mmstu","\n\n---------LinkMacToViewerReportFunnelInfo-----> message.\n\n");

        // 0x03 is passed as an accepted answer, so mms_CommandRead returns normally on it instead
        // of flagging end of stream, and the check below can report that the protocol selection
        // was refused.
        mms_CommandRead(p_access, 2, 3);
        if( p_sys.i_command == 0x03 )
        {
            msg_Err( p_access, String.format("%s protocol selection failed",
                    ((b_udp != 0 ? "UDP" : "TCP"))));
            buffer.var_buffer_free();
            MMSClose( p_access );
            return( VLC_EGENERIC );
        }
        else if( p_sys.i_command != 0x02 )
        {
            msg_Warn( p_access, "received command isn't 0x02 in reponse to 0x02" );
        }

        /* get play time and stream selection info ? */
        buffer.var_buffer_reinitwrite( 0 );
        // The command 0x05 payload is an 8-byte zero followed by the URL path in UTF-16, which
        // names the file to open.
        buffer.var_buffer_add64(new Uint64_t());
        buffer.var_buffer_addUTF16(p_url.psz_path.toCharArray());

        mms_CommandSend(p_access, 5, p_sys.i_command_level, 0xffffffff, buffer.p_data, buffer.i_data);

        // The server answers either 0x1a, meaning credentials are requested, or 0x06 with the
        // media description; both are accepted here so the branches below can tell them apart.
        mms_CommandRead(p_access, 0x1a, 6 );
        MyDebug.i("mmtsu","p_sys.i_command ["+p_sys.i_command+"]");

        if( p_sys.i_command == 0x1a )
        {
            msg_Err( p_access, "id/password requested (not yet supported)" );
            buffer.var_buffer_free();
            MMSClose( p_access );
            return( VLC_EGENERIC );
        }
        else if( p_sys.i_command == 0x06 )
        {
            /* let 'pipe' the header */
            if( p_sys.p_cmd == null || p_sys.p_cmd.length < 112 )
            {
                msg_Err( p_access, "truncated answer to command 0x05" );
                buffer.var_buffer_free();
                MMSClose( p_access );
                return( VLC_EGENERIC );
            }
            // The result dword at offset 48 must be 1 (path accepted) or 2 (authentication
            // accepted); any other value aborts. The length check before it guarantees that
            // offsets up to 111 can be read.
            int    i_result = (int) GetDWLE(p_sys.p_cmd, 48);

            switch( i_result )
            {
                case 0x01:
                    msg_Dbg( p_access, "media file name/path accepted" );
                    break;

                case 0x02:
                    msg_Dbg( p_access, "authentication accepted" );
                    break;

                default:
                    msg_Err( p_access, String.format("error while asking for file %d", GetDWLE(p_sys.p_cmd, 48)));
                    buffer.var_buffer_free();
                    MMSClose( p_access );

                    return( VLC_EGENERIC );
            }

            // The stream description is read from fixed offsets in the 0x06 reply. Packet length
            // and count drive the seek and size arithmetic, and header_size tells the loop below
            // when the whole ASF header has arrived.
            p_sys.i_flags_broadcast = GetDWLE(p_sys.p_cmd, 60);
            p_sys.i_media_length    = GetDWLE(p_sys.p_cmd, 72);
            p_sys.i_packet_length   = GetDWLE(p_sys.p_cmd, 92);
            p_sys.i_packet_count    = GetDWLE(p_sys.p_cmd, 96);
            p_sys.i_max_bit_rate    = (int)  GetDWLE(p_sys.p_cmd, 104);
            p_sys.i_header_size     = (int)  GetDWLE(p_sys.p_cmd, 108);

            msg_Dbg(p_access,

                    "answer 0x06 flags: [" + p_sys.i_flags_broadcast + "]" +
                            "media_length: ["+ p_sys.i_media_length + "]" +
                            "packet_length: ["+p_sys.i_packet_length+"]" +
                            "packet_count: ["+ p_sys.i_packet_count+"]" +
                            "max_bit_rate: ["+ p_sys.i_max_bit_rate+"]" +
                            "header_size: ["+  p_sys.i_header_size);


            // What are the following data and where are they used ???
            // are they documented, is there anyone which know this protocol
            // enough ?

            buffer.var_buffer_reinitwrite( 0 );
            // The command 0x15 payload ends with the header packet id type, which requests the ASF
            // header; the header then arrives as packets of that type.
            buffer.var_buffer_add32( 0 );
            buffer.var_buffer_add32(0x8000);
            buffer.var_buffer_add32(0xffffffff);
            buffer.var_buffer_add32( 0 );
            buffer.var_buffer_add32(0 );
            buffer.var_buffer_add32(0);
            Uint64_t avar =  new Uint64_t();
            int value = 0x40AC2000;
            BigInteger b = new BigInteger(""+value);
            avar.add(b);
            avar.shiftLeft(0x20);
            buffer.var_buffer_add64(avar);
            buffer.var_buffer_add32(p_sys.i_header_packet_id_type);
            buffer.var_buffer_add32( 0 );

            mms_CommandSend(p_access, 21, p_sys.i_command_level, 0, buffer.p_data, buffer.i_data);

            /* read the header and clean up data since we know we won't seek */
            msg_Dbg( p_access, "reading header" );

            boolean b_header_complete = false;
            // Each header packet is appended to p_header by mms_ParsePacket. The loop stops when
            // the accumulated length reaches the announced header size, or when a read fails,
            // which leaves b_header_complete false.
            while( mms_HeaderMediaRead(p_access, MMS_PACKET_HEADER) >= 0 )
            {
                if( p_sys.i_header >= p_sys.i_header_size )
                {
                    /* We have the complete header */
                    msg_Dbg( p_access, String.format("header complete(%d)", p_sys.i_header ));
                    b_header_complete = true;
                    break;
                }
                MyDebug.i("mmstu"," header incomplete ["+p_sys.i_header+"/"+p_sys.i_header_size + "] so reading more");

            }

            if( !b_header_complete )
            {
                msg_Err( p_access, "cannot receive header" );
                buffer.var_buffer_free();
                MMSClose( p_access );
                return( VLC_EGENERIC );
            }

            // The ASF header is parsed only once it is complete, because stream numbers and packet
            // counts come from it.
            p_sys.asfh.asf_HeaderParse(p_sys.p_header, p_sys.i_header );
            MyDebug.i("mmstu","asfh.asf_HeaderParse -- DONE");


            MyDebug.i("mmstu","asfh.asf_StreamSelect -- STARTING.....");

            // Selection uses the configured maximum bit rate and the all-streams flag; the loop
            // below reads the resulting i_selected marks.
            p_sys.asfh.asf_StreamSelect(p_sys.m_mms_maxbitrate, p_sys.m_mms_all, true, false);
            MyDebug.i("mmstu","asfh.asf_StreamSelection AUDIO -- DONE.....");


            int i_streams = 0;
            int i_first = -1;

            buffer.var_buffer_reinitwrite( 0 );

            // Stream number 0 is skipped; each known stream adds one entry to the 0x33 payload.
            for( int stream = 1; stream < Asf_header.ASF_STREAM_NUMBER_MAX; stream++ )
            {
                if( p_sys.asfh.stream[stream].i_cat == Asf_header.ASF_STREAM_UNKNOWN )
                {
                    continue;
                }

                i_streams++;
                // The first known stream's number is carried in the command's second prefix rather
                // than the payload; each later stream is introduced by 0xffff and its number.
                if( i_first != -1 )
                {
                    buffer.var_buffer_add16( (char)0xffff );
                    buffer.var_buffer_add16( (char)stream );
                }
                else
                {
                    i_first = stream;
                }

                // Each stream's entry ends with 0 when it is selected and 2 when it is ignored.
                if( p_sys.asfh.stream[stream].i_selected != 0 )
                {
                    buffer.var_buffer_add16((char)0 );
                    msg_Dbg( p_access, String.format("selecting stream[0x%x] %s (%d kb/s)",
                            stream, p_sys.asfh.stream[stream].i_cat == Asf_header.ASF_STREAM_AUDIO ? "audio" : "video",
                            p_sys.asfh.stream[stream].i_bitrate / 1024 ));
                }
                else
                {
                    buffer.var_buffer_add16( (char)2 );
                    msg_Dbg(p_access, String.format("ignoring stream[0x%x] %s (%d kb/s)",
                            stream, p_sys.asfh.stream[stream].i_cat == Asf_header.ASF_STREAM_AUDIO ? "audio" : "video",
                            p_sys.asfh.stream[stream].i_bitrate / 1024 ));
                }

            }
            // With no known stream the 0x33 command would be empty, so the connection is closed
            // instead.
            if( i_streams == 0 )
            {
                msg_Err( p_access, "cannot find any stream" );
                buffer.var_buffer_free();
                MMSClose( p_access );
                return( VLC_EGENERIC );
            }

            MyDebug.i("mmstu" ,"SENDING COMMAND: 0x33");
            // The first prefix is the stream count and the second is 0xffff with the first stream
            // number in its upper half. For example, with stream 1 selected and stream 2 ignored,
            // the prefixes are 2 and 0x1FFFF and the payload is 0x0000, 0xffff, 0x0002, 0x0002.
            mms_CommandSend(p_access, 0x33, i_streams, 0xffff | i_first << 16, buffer.p_data, buffer.i_data);

            MyDebug.i("mmstu","WAITING FOR COMMAND: 0x21;0");

            /* and wait 0x21 */
            mms_CommandRead(p_access, 0x21, 0 );
            // Passing 0 as the second filter still accepts only 0x21 or failure here, because only
            // the pair 0,0 means any command.
            if( p_sys.i_command != 0x21 )
            {
                msg_Err( p_access, "unknown answer (decimal:" + (p_sys.i_command & 0xff) + " instead of 0x21)" );

                buffer.var_buffer_free();
                MMSClose( p_access );
                return( VLC_EGENERIC );
            }
            MyDebug.i("mmstu","RECEIVED COMMAND: 0x21;0");
            buffer.var_buffer_free();

            msg_Dbg( p_access, "connection successful" );
            return( VLC_SUCCESS );
        }
        else
        {
            msg_Err( p_access, "unknown answer [" +
                    p_sys.i_command + "] instead of 0x06)" );
            buffer.var_buffer_free();
            MMSClose( p_access );
            return( -1 );
        }
    }

    /****************************************************************************
     * MMSStart:
     ****************************************************************************/
    static int MMSStart(Access_t p_access, long i_packet )
    {
        // Sends play command 0x07 starting at i_packet, waits for reply 0x05, and reads one media
        // packet. A -1 return leaves the connection open, and MMSTUOpen then closes it.
        MyDebug.i("mmstu","In "+" MMSStart(.......) function");

        MyDebug.i("mmstu"," MMSStart : Start streaming\n");

        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        Var_buffer_t   buffer = new Var_buffer_t();

        MyDebug.i("mmstu"," MMSStart :  start stream from packet 0\n");

        buffer.var_buffer_initwrite( 0 );
        {
            Uint64_t zero = new Uint64_t();
            buffer.var_buffer_add64( zero );
        }
        // The payload layout is the same as the play command built in Seek; only the packet number
        // differs.
        buffer.var_buffer_add32(0xffffffff);
        buffer.var_buffer_add32(i_packet);
        buffer.var_buffer_add8((short) 0xff);
        buffer.var_buffer_add8((short) 0xff);
        buffer.var_buffer_add8((short) 0xff);
        buffer.var_buffer_add8((short) 0);
        buffer.var_buffer_add32(p_sys.i_media_packet_id_type);

        MyDebug.i("mmstu"," MMSStart : mms_CommandSend- 0x07 \n");

        mms_CommandSend(p_access, 7, p_sys.i_command_level, 0x1FFFF, buffer.p_data, buffer.i_data);


        buffer.var_buffer_free();

        MyDebug.i("mmstu"," MMSStart : mms_CommandRead- 0x05- Waiting........... \n");

        // A result other than 0x05, including a failed read that leaves i_command unchanged or 0,
        // fails the start.
        mms_CommandRead(p_access, 5, 0x00 );

        MyDebug.i("mmstu"," MMSStart : mms_CommandRead- 0x05- DONE........... \n");

        if ( p_sys.i_command != 0x05 )
        {
            msg_Err( p_access, "unknown answer " + p_sys.i_command + "instead of 0x05)" );

            return( -1);
        }
        MyDebug.i("mmstu"," MMSStart :get a packet*****************\n");
        // The result of this first media read is not checked; Read fetches again when p_media is
        // empty.
        mms_HeaderMediaRead(p_access, MMS_PACKET_MEDIA );

        /* we are now ready to stream */
        MyDebug.i("mmstu"," MMSStart : STREAMING STARTED...........\n");
        msg_Dbg( p_access, "streaming started" );

        return( VLC_SUCCESS );
    }

    /****************************************************************************
     * MMSStop:
     ****************************************************************************/
    static int MMSStop(Access_t p_access )
    {
        // Sends command 0x09 with no payload and does not wait for a reply; Seek reads the
        // server's answers itself afterwards.
        MyDebug.i("mmstu","In "+" MMSStop(.......) function");
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;
        mms_CommandSend(p_access, 9, p_sys.i_command_level, 0x1FFFFF, null, 0 );
        return( VLC_SUCCESS );
    }

    /****************************************************************************
     * MMSClose:
     ****************************************************************************/
    static void MMSClose(Access_t p_access )
    {
        // Sends the close command 0x0D over TCP, closes the sockets and releases the buffers and
        // the strings from the server's 0x01 reply.
        MyDebug.i("mmstu","In "+" MMSClose(.......) function");
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        mms_CommandSend(p_access, 0x0D, p_sys.i_command_level, 0x01, null, 0 );

        Netio_MMS.net_Close( p_sys.i_handle_tcp );
        // The UDP handle exists only when the UDP transport was chosen, so it is closed only in
        // that case.
        if( p_sys.i_proto == MMS.MMS_PROTO_UDP )
        {
            Netio_MMS.net_Close( p_sys.i_handle_udp );
        }


        p_sys.p_cmd = null;
        p_sys.p_media = null;
        p_sys.p_header = null;

        p_sys.psz_server_version = null;
        p_sys.psz_tool_version = null;
        p_sys.psz_update_player_url = null;
        p_sys.psz_encryption_type = null;

        System.gc();

        msg_Dbg( p_access, "Connection closed" );
    }

    /*****************************************************************************
     * mms_CommandSend: send a command, payload padded to a multiple of 8 bytes
     *****************************************************************************/
    static int mms_CommandSend(Access_t p_access, int i_command, long i_prefix1, long i_prefix2, byte[] p_data, int i_data_old)
    {
        // Builds the 48-byte command header followed by the payload and sends it on the TCP
        // handle. The payload length is rounded up to a multiple of 8 in the header fields, and
        // the missing bytes are taken from zero padding. i_seq_num increases by one for each
        // command sent.
        MyDebug.i("mmstu","In "+" mms_CommandSend(.......) function");
        MyDebug.i("mmstu","i_command [" + i_command + "] i_prefix1 [" + i_prefix1 + "] i_prefix2 [" + i_prefix2 + "] i_data_old [" + i_data_old + "]");

        Var_buffer_t buffer = new Var_buffer_t();
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        /* round the payload length up to a multiple of 8 */
        int i_data = i_data_old;
        // Rounds up to a multiple of 8; for example, i_data_old 13 gives i_data 16 and i_data_by8
        // 2, while an i_data_old already divisible by 8 is unchanged.
        while( (i_data & 7) != 0 )
        {
            i_data++;
        }
        int i_data_by8 = i_data >> 3;

        buffer.var_buffer_initwrite( 0 );
        buffer.var_buffer_add32( 1 );
        buffer.var_buffer_add32( 0xB00BFACE );
        // The length field counts the bytes after the first 16, i_data + 32; with i_data 16 it is
        // 48.
        buffer.var_buffer_add32( i_data + MMS_CMD_HEADERSIZE - 16 );
        buffer.var_buffer_add32( 0x20534d4d );
        // This count is in 8-byte units and covers the padded payload plus the 32 header bytes
        // after offset 16; it is 2 + 4 = 6 for the example.
        buffer.var_buffer_add32( i_data_by8 + 4 );
        buffer.var_buffer_add32( p_sys.i_seq_num );
        p_sys.i_seq_num++;
        buffer.var_buffer_add64( new Uint64_t() );
        // The second 8-byte count covers the payload plus the last 16 header bytes: 2 + 2 = 4 for
        // the example.
        buffer.var_buffer_add32( i_data_by8 + 2 );
        // The low 16 bits hold the command code, and mms_ParseCommand reads incoming commands back
        // from this same position at offset 0x24.
        buffer.var_buffer_add32( 0x00030000 | i_command );
        buffer.var_buffer_add32( i_prefix1 );
        buffer.var_buffer_add32( i_prefix2 );

        if( p_data != null && i_data > 0 )
        {
            // Only the real i_data_old bytes are copied; the alignment bytes come from the zero
            // padding added after them.
            buffer.var_buffer_addmemory( p_data, i_data_old );
        }

        /* padding, only the part needed for the alignment is sent */
        buffer.var_buffer_add64( new Uint64_t() );

        int i_ret = Netio_MMS.net_Write( p_access, p_sys.i_handle_tcp, null, buffer.p_data,
                buffer.i_data - ( 8 - ( i_data - i_data_old ) ) );
        // A short write counts as failure, and the caller sees VLC_EGENERIC.
        if( i_ret != buffer.i_data - ( 8 - ( i_data - i_data_old ) ) )
        {
            msg_Err( p_access, "failed to send command" );
            return( VLC_EGENERIC );
        }

        buffer.var_buffer_free();
        return( VLC_SUCCESS );
    }

    /***************************************************************
     * SET/GET single Long values
     ***************************************************************/
    static long GET32( access_sys_t p_sys, int i_pos )
    {
        // Reads a little-endian 32-bit value from p_sys.p_cmd, the copy of the last parsed
        // command, rather than from the receive buffer.
        return( (long)( (p_sys.p_cmd[i_pos + 0]& 0xFF)      |
                ((p_sys.p_cmd[i_pos + 1] & 0xFF) << 8)  |
                ((p_sys.p_cmd[i_pos + 2] & 0xFF) << 16) |
                ((p_sys.p_cmd[i_pos + 3] & 0xFF) << 24) ) );
    }
    /* MACRO to get a DWORD in intel convention */
    static long GetDWLE(byte[] p, int stindex)
    {
        // Builds a little-endian dword as an int, so values with the top bit set, such as
        // 0xB00BFACE, come back sign-extended to a negative long.
        return(
                (p[stindex + 3] & 0xFF) << 24 |
                        (p[stindex + 2] & 0xFF) << 16 |
                        (p[stindex + 1] & 0xFF) << 8  |
                        (p[stindex + 0] & 0xFF));
    }


    /*****************************************************************************
     * mms_ParseCommand:
     *****************************************************************************/
    static int mms_ParseCommand(Access_t p_access, byte[] p_data, int i_data, Integer[] pi_used )
    {
        // Copies the buffered bytes into p_cmd, checks the 48-byte header and the marker at offset
        // 4, and trims the consumed length to the declared command length. It stores the 16-bit
        // command code in i_command, or sets it to 0 on failure, and returns MMS_PACKET_CMD or -1.
        MyDebug.i("mmstu","In "+" mms_ParseCommand(....) function");

        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        long   i_id;
        int    i_length;

        if( p_sys.p_cmd !=  null )
        {
            p_sys.p_cmd = null;
        }

        // The whole buffer is copied first, so p_cmd may hold trailing bytes beyond the command;
        // i_cmd is then trimmed to the declared length.
        p_sys.i_cmd = i_data;
        p_sys.p_cmd = new byte[i_data];


        for ( int index = 0; index < i_data ; index++)
        {
            p_sys.p_cmd[index] = p_data[index];
        }

        MyDebug.i("i_data"," i_data =["+i_data+"]");
        // pi_used starts at all the buffered bytes, so the failures below leave it there and the
        // callers discard everything buffered.
        pi_used[0] =  new Integer( i_data );
        if( i_data < 48 )
        {
            msg_Warn( p_access, "truncated command (header incomplete)" );
            p_sys.i_command = 0;
            return( -1 );
        }

        long ret = GetDWLE(p_data, 0x04);
        i_id = (ret & 0xFFFFFFFF);

        ret = GetDWLE(p_data, 8);
        // The declared length excludes the first 16 bytes, matching the length field written by
        // mms_CommandSend, so 16 is added back to get the full size.
        i_length = (int) (ret + 16);

        // Both sides are sign-extended the same way from int, so the equality matches the marker
        // despite its top bit being set.
        if( (i_id & 0xFFFFFFFF) != (0xB00BFACE & 0xFFFFFFFF) )
        {
            msg_Err(p_access, String.format("incorrect command header [%x]", i_id ));
            p_sys.i_command = 0x00;
            return( -1 );
        }

        msg_Warn(p_access, "Command header Read success[" + Long.toHexString(i_id) + "]\n");

        // A declared length larger than the buffered bytes means the command is incomplete.
        if( i_length > p_sys.i_cmd )
        {
            msg_Warn(p_access, String.format("truncated command (missing %d bytes)", i_length - i_data ) );
            p_sys.i_command = 0x00;
            return( -1 );
        }

        // When more than one message is buffered, only this command's bytes are consumed and the
        // rest stay for the next parse; for example, 120 bytes buffered with a declared length of
        // 48 gives 64 used.
        if( i_length < p_sys.i_cmd )
        {
            p_sys.i_cmd = i_length;
            pi_used[0] =  new Integer( i_length );
        }

        MyDebug.i("mmstu","recv command "+
                        "start_sequence:" +"[0x"+Long.toHexString( GET32( p_sys, 00 ))+"]"+
                        "  command_id:"   + "[0x"+Long.toHexString( GET32( p_sys, 0x04))+"]"+
                        "  length:"       + "["+GET32( p_sys, 0x08)+"]"+
                        "  len8:"         + "["+GET32( p_sys, 0x10)+"]"+
                        "  sequence "     +"[0x"+Long.toHexString(GET32( p_sys, 0x14))+"]"+
                        "  len8_II:"      + "["+GET32( p_sys, 0x20)+"]"+
                        "  dir_comm:"     + "[0x"+Long.toHexString(GET32( p_sys, 0x24))+"]");

        // The command code is the low 16 bits at offset 0x24, which strips the 0x0003 prefix that
        // mms_CommandSend adds on the way out.
        p_sys.i_command = (int)GET32( p_sys, 0x24 )&0xFFFF;

        return( MMS_PACKET_CMD );
    }


    static char GetWLE( byte[] p , int stindex)
    {
        // Reads a little-endian 16-bit value; it is used for packet lengths at offset 6.
        return  (char) ((p[stindex + 1] & 0xFF) << 8 |
                (p[stindex + 0] & 0xFF));
    }

    /*****************************************************************************
     * mms_ParsePacket:
     *****************************************************************************/
    static int mms_ParsePacket(Access_t p_access, byte[] p_data,long i_data, Long[] pi_used )
    {
        // Parses one data packet: a 32-bit sequence number, the id at offset 4, a 16-bit length at
        // offset 6 and the payload from offset 8. Header payloads are appended to p_header, and a
        // media payload replaces p_media with its cursor reset to 0.
        if( p_access == null )
        {
            return( -1 );
        }

        {
            access_sys_t p_sys = (access_sys_t) p_access.p_sys;

            long           i_packet_id;

            int            i_packet_seq_num;

            long           i_packet_length;
        /* not always true but ok for asx redirector */
            pi_used[0] = new Long( i_data );

            // Eight bytes or fewer cannot hold both header and payload; pi_used is still i_data,
            // so the buffered bytes are dropped.
            if( i_data <= 8 )
            {
                msg_Warn( p_access, "truncated packet (header incomplete)" );
                return( -1 );
            }

            i_packet_id = p_data[4];

            /* packet sequence number (used to detect packet loss) */
            i_packet_seq_num = (int) GetDWLE(p_data, 0);

            /* packet length */
            i_packet_length = GetWLE(p_data, 6);
            // A declared length beyond the buffered data sets pi_used to 0 so the bytes are kept
            // for more data to arrive, and a declared length of 8 or less is rejected the same
            // way.
            if ((i_packet_length > i_data) || (i_packet_length <= 8))
            {
                msg_Dbg(p_access, "truncated packet (Declared" + i_packet_length + " bytes, Actual "  + i_data + " bytes)");
                pi_used[0] =  new Long(0);
                return (-1);
            }


            // Packets shorter than the buffer consume only their own length, leaving any following
            // packet buffered.
            if (i_packet_length < i_data)
            {
                pi_used[0] = new Long(i_packet_length);
            }

            // The timing marker returns before the payload copy or the sequence check, so it does
            // not advance i_packet_seq_num.
            if (i_packet_id == 0xFF)
            {
                msg_Warn(p_access, "receive MMS UDP pair timing");
                return (MMS_PACKET_UDP_TIMING);
            }
            else if (i_packet_id != p_sys.i_header_packet_id_type && i_packet_id != p_sys.i_media_packet_id_type) {
                msg_Warn(p_access, String.format("incorrect Packet Id Type (0x%x)", i_packet_id ));
                return (-1);
            }

            /* Now copy payload */
            byte[] p_packet;
            p_packet = new byte[(int) (i_packet_length - 8)];

            memcpy(p_packet, 0, p_data, 8, i_packet_length - 8);


            // On a gap the expected number jumps to the received one, so only the first packet
            // after a loss is reported; the counter then advances by one for every accepted
            // packet.
            if (i_packet_seq_num != p_sys.i_packet_seq_num)
            {
                msg_Warn( p_access, String.format( "detected packet lost (%d != %d)", i_packet_seq_num, p_sys.i_packet_seq_num ) );
                p_sys.i_packet_seq_num = i_packet_seq_num;
            }
            p_sys.i_packet_seq_num++;

            if (i_packet_id == p_sys.i_header_packet_id_type)
            {
                if (p_sys.p_header != null)
                {
                    // The header buffer is resized to the new total and the payload appended after
                    // the bytes already held; for example, 1000 held plus a 508-byte payload gives
                    // 1508.
                    p_sys.p_header = Var_buffer_t.realloc( p_sys.p_header, (int) (p_sys.i_header + i_packet_length - 8) );
                    memcpy(p_sys.p_header, p_sys.i_header, p_packet, 0, i_packet_length - 8);
                    p_sys.i_header += (i_packet_length - 8);
                    p_packet = null;
                }
                else
                {
                    p_sys.p_header =  p_packet;
                    p_sys.i_header = (int) ((i_packet_length - 8)&0xFFFFFFFF);
                }
                return( MMS_PACKET_HEADER );
            }
            else
            {
                // The previous media packet is replaced whether or not Read finished it; its
                // cursor restarts at 0 for the new payload.
                p_sys.p_media = null;
                p_sys.p_media =  p_packet;
                p_sys.i_media = i_packet_length - 8;
                p_sys.i_media_used = 0;
                return( MMS_PACKET_MEDIA );
            }
        }
    }

    static void memmove(byte[] dest,int dest_stindex,byte[] src,int src_stindex,int lengthv)
    {
        // Copies through a temporary array so the source and destination can overlap in the same
        // array, which is how the receive buffers shift leftover bytes to the front.
        int X  = 0;
        byte[] temp;
        temp = new byte[lengthv];

        for ( X = 0; X < lengthv; X++)
        {
            temp[X] = src[src_stindex+X];
        }

        for ( X = 0; X < lengthv; X++)
        {
            dest[dest_stindex+X] = temp[X];
        }

        temp = null;
    }

    /* TODO make that asynch */
    static int mms_ReceivePacket(Access_t p_access)
    {
        // Ensures a complete message is buffered, refilling from the network when it is not, then
        // parses one message from the TCP buffer or, if that buffer is empty, from the UDP buffer,
        // and shifts the unused bytes to the front. Every path through the loop body returns, so
        // one call handles at most one message.
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        int     i_type;

        while( true )
        {
            boolean b_refill;
            b_refill = VLC_TRUE;

            if (p_sys == null)
            {
                i_type = -1;
                return (i_type);
            }

            /* First check if there is data in buffer (more than 1 asf packet) */
            if( p_sys.i_buffer_tcp >= 48 )
            {
                // Command framing is recognised by the marker at offset 4, and data packets by the
                // 16-bit length at offset 6; either way no refill is needed once the whole message
                // is buffered.
                long ret = GetDWLE(p_sys.buffer_tcp, 0x04);
                if( (ret&0xFFFFFFFF) == (0xB00BFACE&0xFFFFFFFF) )
                {
                    /* it's a command + maybe media subpacket */
                    if( GetDWLE(p_sys.buffer_tcp, 0x08) + 16 <=
                            p_sys.i_buffer_tcp )
                    {
                        /* we get the complete command that will be parsed */
                        b_refill = VLC_FALSE;
                    }
                }
                else if( GetWLE(p_sys.buffer_tcp, 0x06) <= p_sys.i_buffer_tcp )
                {
                    /* we get a complete asf chunk */
                    b_refill = VLC_FALSE;
                }
            }

        /* First check if there is data in buffer (more than 1 asf packet) */
            if( p_sys.i_proto == MMS.MMS_PROTO_UDP && p_sys.i_buffer_udp >= 8 )
            {
                // UDP data needs only the 8-byte packet header before its length can be checked.
                if (GetWLE(p_sys.buffer_udp, 0x06) <= p_sys.i_buffer_udp)
                {
                    /* we get a complete asf chunk */
                    b_refill = VLC_FALSE;
                }
            }

            // The network is read only when neither buffer holds a complete message, so buffered
            // packets are consumed before blocking on more input.
            if( b_refill != VLC_FALSE && Netio_MMS.NetFillBuffer( p_access ) < 0 )
            {
                msg_Warn(p_access, "cannot fill buffer");
                i_type = -1;
                return( i_type);
            }

            i_type    = -1;
            int i_type_udp = -1;


            /* First analyse TCP */
            if( p_sys.i_buffer_tcp > 0 )
            {
                Long[] i_used = { 0L };
                long ret = GetDWLE(p_sys.buffer_tcp, 0x04) ;
                // The same marker test as above decides whether the TCP bytes are a command or a
                // data packet.
                if( (ret & 0xFFFFFFFF)== (0xB00BFACE & 0xFFFFFFFF))
                {
                    Integer []cmdUsed = { 0 };
                    i_type = mms_ParseCommand( p_access, p_sys.buffer_tcp,
                            p_sys.i_buffer_tcp, cmdUsed );
                    i_used[0] = cmdUsed[0].longValue();


                }
                else
                {
                    i_type = mms_ParsePacket( p_access, p_sys.buffer_tcp,
                            p_sys.i_buffer_tcp, i_used );

                }
                // The whole tail of the array from i_used onward is moved, not only the valid
                // bytes, and the fill count then drops by i_used.
                if( i_used[0] > 0 && i_used[0] < MMS_BUFFER_SIZE )
                {

                    memmove( p_sys.buffer_tcp, 0, p_sys.buffer_tcp,
                            i_used[0].intValue(), MMS_BUFFER_SIZE - i_used[0].intValue() );
                }
                p_sys.i_buffer_tcp -= i_used[0].intValue();

            }
            else if( p_sys.i_buffer_udp > 0 )
            {
                MyDebug.i("mmstu.java in mms_ReceivePacket()"," Founded a udp packet so fill UDP buffer now ........");
                /* then analyse UDP */
                Long[] i_used = { 0L };
                // UDP data is parsed only when the TCP buffer is empty, so commands take priority
                // over media from the UDP socket.
                i_type_udp = mms_ParsePacket( p_access, p_sys.buffer_udp,
                        p_sys.i_buffer_udp, i_used );

                if (i_used[0] > 0 && i_used[0] < MMS_BUFFER_SIZE)
                {
                    memmove(p_sys.buffer_udp, 0, p_sys.buffer_udp,
                            i_used[0].intValue(), (int) (MMS_BUFFER_SIZE - i_used[0]));
                }
                p_sys.i_buffer_udp -= i_used[0].intValue();

            }

            // The server's 0x1b ping is answered with a 0x1b command and reported as -1, which
            // callers count as a failed attempt.
            if( i_type == MMS_PACKET_CMD && p_sys.i_command == 0x1b )  /* PING 0x1b */
            {
                /* send PONG */
                mms_CommandSend( p_access, 0x1b, 0, 0, null, 0 );

                /* ignore it */
                i_type = -1;
            }

            if( i_type != -1 )
            {
                return( i_type );
            }
            else if( i_type_udp != -1 )
            {
                return( i_type_udp );
            }
            else if( i_type == -1 || i_type_udp == -1 )
            {
                i_type = -1;
                return( i_type );
            }
        }
    }
    /*****************************************************************************
     * mms_ReceiveCommand:
     *****************************************************************************/
    static int mms_ReceiveCommand(Access_t p_access )
    {
        // Reads from the network until a command other than a ping has been parsed from the TCP
        // buffer, answering each 0x1b ping on the way. It returns 0 on success and VLC_EGENERIC
        // when the fill fails, the buffer is empty or parsing fails.
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        int  i_status;
        Integer [] i_used;
        i_used = new Integer[1];

        for (;; )
        {
            i_used[0] = 0;

            // Unlike mms_ReceivePacket, this always reads from the network first, even if a
            // complete command is already buffered.
            if( Netio_MMS.NetFillBuffer( p_access ) < 0 )
            {
                msg_Warn(p_access, "cannot fill buffer");
                return( VLC_EGENERIC );
            }

            if (p_sys.i_buffer_tcp <= 0)
            {
                return( VLC_EGENERIC );
            }

            i_status = mms_ParseCommand( p_access, p_sys.buffer_tcp,  p_sys.i_buffer_tcp, i_used );


            // The consumed bytes are removed by shifting the rest of the array to the front, and
            // i_buffer_tcp then drops by the same amount.
            if( i_used[0] < MMS_BUFFER_SIZE )
            {
                byte[] tempmem;

                tempmem =  new byte[MMS_BUFFER_SIZE - i_used[0]];

                int X;
                for ( X = 0 ; X < MMS_BUFFER_SIZE - i_used[0] ; X++)
                {
                    tempmem[X] = p_sys.buffer_tcp[i_used[0]+X];
                }

                for (X = 0; X < MMS_BUFFER_SIZE - i_used[0]; X++)
                {
                    p_sys.buffer_tcp[X] = tempmem[X];
                }
                tempmem = null;

                System.gc();

            }
            p_sys.i_buffer_tcp -= i_used[0].intValue();

            // A failed parse has already discarded the buffered bytes, since pi_used was left at
            // the full count.
            if( i_status < 0 )
            {
                return( VLC_EGENERIC );
            }


            if (p_sys.i_command == 0x1b)
            {
                MyDebug.i("mmstu","Sending 0--- PONG PONG PONG--------->\n");
                mms_CommandSend( p_access, 0x1b, 0, 0, null, 0 );
                MyDebug.i("mmstu","Sent 0--- PONG PONG PONG--------->\n");
            }
            else
            {
                break;
            }
        }

        return( 0 );
    }

    /*****************************************************************************
     * mms_CommandRead:
     *****************************************************************************/
    static int mms_CommandRead(Access_t p_access, int i_command1, int i_command2 )
    {
        // Waits for a command matching i_command1 or i_command2, or any command when both are 0.
        // Failed reads and a command code of 0 count toward MMS_RETRY_MAX with a pause of
        // MMS_RETRY_SLEEP ms each, up to 10 tries and 500 ms in total. The result is 0 on a match
        // and VLC_EGENERIC otherwise, with the received code left in p_sys.i_command.
        access_sys_t p_sys = (access_sys_t) p_access.p_sys;

        int  i_count = 0;

        /* only failed receptions count as retries */
        while( i_count < MMS_RETRY_MAX )
        {
            int i_status = mms_ReceiveCommand( p_access );

            if( i_status < 0 || p_sys.i_command == 0 )
            {
                MyDebug.i("mmstu","if( i_status < 0 || p_sys.i_command == 0 )");
                i_count++;
                try
                {
                    Thread.sleep(MMS_RETRY_SLEEP);
                }
                catch (InterruptedException e)
                {
                    MyDebug.e(e);
                }
            }
            else if( i_command1 == 0x00 && i_command2 == 0x00 )
            {
                MyDebug.i("mmstu","if ( i_command1 == 0 && i_command2 == 0)");
                return( 0 );
            }
            else if ( p_sys.i_command == i_command1 || p_sys.i_command == i_command2 )
            {
                MyDebug.i("mmstu","if ( p_sys.i_command == i_command1 || p_sys.i_command == i_command2)");
                msg_Warn( p_access, "The COMMAND RECEIVED SUCCESSFULLY\n" );
                msg_Warn( p_access, "i_command1 = [ "+i_command1+"] i_command2= [ "+ i_command2 + " ]" );
                return( 0 );
            }
            else
            {
                MyDebug.i("mmstu","switch( p_sys.i_command )");

                // A close (0x03) or end of media (0x1e) that the caller did not ask for sets b_eof
                // and fails; any other unexpected command is skipped and the loop reads again.
                switch( p_sys.i_command )
                {
                    case 0x03:
                        msg_Warn(p_access, "socket closed by server");
                        p_access.m_info.b_eof = 1;
                        return ( VLC_EGENERIC );

                    case 0x1e:
                        msg_Warn( p_access, "end of media stream" );
                        p_access.m_info.b_eof = 1;
                        return( VLC_EGENERIC );
                }
            }

        }
        msg_Warn( p_access, "failed to receive command (aborting)" );

        return( VLC_EGENERIC );
    }

    /*****************************************************************************
     * mms_HeaderMediaRead:
     *****************************************************************************/
    static int mms_HeaderMediaRead(Access_t p_access, int i_type )
    {
        // Waits for a message of type i_type, or any type for MMS_PACKET_ANY, retrying failed
        // receptions up to MMS_RETRY_MAX times with MMS_RETRY_SLEEP ms between tries. It returns
        // i_type on success and -1 when retries run out, b_die is set or the server ends the
        // stream.
        if( p_access != null )
        {
            access_sys_t p_sys = (access_sys_t) p_access.p_sys;


            int  i_count = 0;

            /* only failed receptions count as retries */
            while (i_count < MMS_RETRY_MAX)
            {
                // b_die is checked before every receive, so a shutdown request stops the wait even
                // while packets keep arriving.
                if (p_access.b_die != VLC_FALSE)
                {
                    return (-1);
                }

                int i_status = mms_ReceivePacket(p_access);

                if (i_status < 0)
                {

                    i_count++;
                    msg_Warn( p_access, "cannot receive header " + i_count + "/" + MMS_RETRY_MAX);
                    try
                    {
                        Thread.sleep(MMS_RETRY_SLEEP);
                    }
                    catch (InterruptedException e)
                    {
                        MyDebug.e(e);
                    }
                }




                else if (i_status == i_type || i_type == MMS_PACKET_ANY)
                {
                    // The requested type is returned rather than the received one, so
                    // MMS_PACKET_ANY comes back as 0.
                    return (i_type);
                }
                else
                {
                    // Commands 0x03, 0x1e and 0x20 end the stream by setting b_eof; other commands
                    // and packets of another type are dropped without counting as retries.
                    if (i_status == MMS_PACKET_CMD)
                    {
                        switch (p_sys.i_command)
                        {
                            case 0x03:
                                msg_Warn(p_access, "socket closed by server");
                                p_access.m_info.b_eof = 1;
                                i_type = -1;
                                return i_type;

                            case 0x1e:
                                msg_Warn(p_access, "end of media stream");
                                p_access.m_info.b_eof = 1;
                                i_type = -1;
                                return i_type;

                            case 0x20:
                                /* TODO? */
                                msg_Err(p_access, "reinitialization needed --> unsupported");
                                p_access.m_info.b_eof = 1;
                                i_type = -1;
                                return i_type;
                        }

                    }


                }
            }
            msg_Err(p_access, String.format(" @@@@@@@@@@@@@@  cannot receive %s (aborting)",
                    i_type == MMS_PACKET_HEADER ? "header" : "media data"));
            i_type = -1;
            return i_type;
        }
        i_type = -1;
        return i_type;
    }

    /**
     * Query codes for control requests, ordered as capability queries, value getters and setters.
     */
    public enum access_query_e {
        /* capabilities query */
        ACCESS_CAN_SEEK,
        ACCESS_CAN_FASTSEEK,
        ACCESS_CAN_PAUSE,
        ACCESS_CAN_CONTROL_PACE,

        /* */
        ACCESS_GET_MTU,
        ACCESS_GET_PTS_DELAY,

        /* */
        ACCESS_GET_TITLE_INFO,
        ACCESS_GET_META,

        /* */
        ACCESS_SET_PAUSE_STATE,
        ACCESS_SET_TITLE,
        ACCESS_SET_SEEKPOINT,
        /* */
        ACCESS_SET_PRIVATE_ID_STATE,
        ACCESS_SET_PRIVATE_ID_CA,
        ACCESS_GET_PRIVATE_ID_STATE,
    };

    /**
     * Capacity of each receive buffer in bytes; the shifts in mms_ReceivePacket and
     * mms_ReceiveCommand move data within this size.
     */
    static final int MMS_BUFFER_SIZE        = 100000;

    /* generic command header */
    static final int MMS_CMD_HEADERSIZE       = 48;

    /**
     * Message types returned by the parse functions and requested through mms_HeaderMediaRead; -1
     * is used for failure, and 0 acts only as a wildcard request.
     */
    static final int MMS_PACKET_ANY           = 0;
    static final int MMS_PACKET_CMD           = 1;
    static final int MMS_PACKET_HEADER        = 2;
    static final int MMS_PACKET_MEDIA         = 3;
    static final int MMS_PACKET_UDP_TIMING    = 4;

    /* Retry count until media or head data isn't read */
    static final int MMS_RETRY_MAX            = 10;
    /* Interval between the Retry until data Read in ms. */
    static final int MMS_RETRY_SLEEP          = 50;


    /**
     * Per-connection state that MMSTUOpen stores in p_access.p_sys: socket handles, sequence
     * counters, the buffered header, the current media packet, the receive buffers and the stream
     * description from the 0x06 reply.
     */
    class access_sys_t extends Aaccess_sys_tbase
    {


        public void setalldataZERO()
        {

        }

        int            i_handle_tcp;
        int            i_handle_udp;



        /* Server address */
        vlc_url_t      url;

        final int NI_MAXNUMERICHOST = 64;

        /**
         * Bind address passed to net_GetSockAddress and reused in the UDP transport string, which
         * trims its padding with String.trim.
         */
        char[] sz_bind_addr = new char[NI_MAXNUMERICHOST];

        /* Context */
        int            i_proto;
        int            i_seq_num;
        int            i_packet_seq_num;
        /**
         * Packet id types from MMSOpen: 0x04 for media and 0x02 for header, compared by
         * mms_ParsePacket and sent in the play and header requests.
         */
        long            i_media_packet_id_type;
        long            i_header_packet_id_type;
        Guid_t         guid;

        int            i_command_level;

        /* Buffers */
        byte[]             p_header;
        /**
         * Byte count of p_header; Read and Seek treat positions below it as header positions.
         */
        int            i_header;

        byte[]             p_media;
        long            i_media;
        /**
         * Read cursor into p_media; Read may advance it past i_media up to i_packet_length while
         * emitting zero padding.
         */
        long            i_media_used;
        boolean b_seekable;

        /* Network receive buffers */
        byte[]              buffer_tcp;
        /**
         * Number of valid bytes at the front of buffer_tcp; the parse and shift steps consume
         * bytes from the front.
         */
        int            i_buffer_tcp;

        byte[]              buffer_udp;
        int            i_buffer_udp;

        /**
         * Copy of the last parsed command; the handshake reads reply fields from it by offset.
         */
        byte[]             p_cmd;
        int            i_cmd;


        /**
         * Low 16 bits of the last parsed command's code, or 0 after a failed parse;
         * mms_CommandRead and Seek test it.
         */
        int            i_command;


        char[]   psz_server_version;
        char[]   psz_tool_version;
        char[]   psz_update_player_url;
        char[]   psz_encryption_type;


        /* asf header */
        Asf_header           asfh;

        /* Meta information */
        long    i_flags_broadcast;
        long    i_media_length;
        long    i_packet_length;
        long    i_packet_count;     /* number of packet */
        int     i_max_bit_rate;
        int     i_header_size;

        /**
         * Tuning values; m_mms_maxbitrate and m_mms_all are passed to asf_StreamSelect during the
         * handshake.
         */
        public int  m_mms_caching = 5;
        public int m_mms_timeout = 5000;
        public boolean m_mms_all = false;

        public int m_mms_maxbitrate = 0;

        public String m_mmsh_proxy = null;

        access_sys_t()
        {
            DataInitialisation();
        }

        /**
         * Allocates both receive buffers at their full MMS_BUFFER_SIZE once, because the fill
         * counters index into these arrays from the start.
         */
        private void DataInitialisation()
        {
            p_cmd = null;
            p_header = null;
            p_media = null;
            asfh = new Asf_header();
            buffer_tcp = new byte[ MMS_BUFFER_SIZE ];
            buffer_udp    = new byte[ MMS_BUFFER_SIZE ];
        }
    }

}
