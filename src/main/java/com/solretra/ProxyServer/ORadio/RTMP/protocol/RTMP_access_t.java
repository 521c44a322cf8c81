/*
 * Receives an RTMP stream on a background thread and passes the FLV payload blocks on to readers.
 * StartRecvThread runs ThreadControl, which reads packets through RTMP_Proto and hands each one to
 * a handler chosen by its content type. At end of stream ThreadControl marks the shared
 * RTMP_control_thread_t as finished and wakes every waiter. The readers take blocks from
 * p_fifo_input and return used ones to p_empty_blocks. m_rtmpProto must be set through
 * SetSenderReceiver before StartRecvThread, Open or any read is called.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.RTMP.DS.Rtmp_netio;

public class RTMP_access_t
{

	int active ;
	String psz_path ;
	RTMP_control_thread_t m_Recv_thread = null ;
	/**
	 * A nonzero value makes Read fetch a new block. 0 means flv_packet still holds the unread tail
	 * of a block that was split.
	 */
	int read_packet = 1 ;
	/**
	 * The block currently being read. It is shared by all three read methods.
	 */
	RTMP_block_t flv_packet ;
	int rtmp_caching ;
	private static final int VLC_SUCCESS = 0;
	private static final int ERROR = -777;
	private static final int ERROR2 = -775;
	private static final int VLC_EGENERIC = -886;
	static final int VLC_ENOMEM = -888;
	RTMP_Proto m_rtmpProto = null ;

	public void SetSenderReceiver(RTMP_Proto sender, final RTMP_control_thread_t receiver)
	{
		m_rtmpProto = sender ;
		m_Recv_thread = receiver ;
	}

	/**
	 * The thread is kept in m_rtmpThread so Open can interrupt and join it.
	 */
	public void StartRecvThread() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ThreadControl(m_Recv_thread);
			}
		};
		m_rtmpThread = new Thread(r);
		m_rtmpThread.start();
	}

	public void ThreadControl( RTMP_control_thread_t p_this )
	{
		RTMP_control_thread_t p_thread =  p_this ;
		int canc = p_this.vlc_savecancel();

		RTMP_packet_t rtmp_packet = null ;

		// The handler table is set up before the first packet is read, because dispatch indexes
		// into it.
		m_rtmpProto.rtmp_init_handler( p_thread.rtmp_handler ) ;

		while( vlc_object_alive( p_thread ) )
		{
			rtmp_packet = m_rtmpProto.rtmp_read_net_packet( p_thread ) ;

			if( rtmp_packet != null )
			{
				// Only content types 1 to 20 are dispatched; any other packet has its body dropped
				// and the loop reads on.
				if( rtmp_packet.content_type < 1 || rtmp_packet.content_type > 20  )
				{
					rtmp_packet.body.body = null ;
					rtmp_packet.body = null ;
					continue ;
				}
				m_rtmpProto.rtmp_handler_func( p_thread.rtmp_handler[ rtmp_packet.content_type ], p_thread, rtmp_packet ) ;
			}
			else
			{
				// Setting b_die and b_eof ends the loop; they are set first, so each waiter woken
				// below sees the end: one on wait while connect or play is pending, one for the
				// first audio packet, and readers of the input FIFO.
				p_thread.b_die = 1 ;
				p_thread.b_eof = true ;
				if( p_thread.result_connect != 0 || p_thread.result_play != 0 )
				{
					p_thread.lock.lock() ;
					try
					{
						p_thread.wait.signal() ;
					}
					finally
					{
						p_thread.lock.unlock() ; 
					}
				}
				p_thread.cntrlpkt_recvlock.lock() ;
				try
				{
					p_thread.cntrlpkt_recvCnd.signal() ;
				}
				finally
				{
					p_thread.cntrlpkt_recvlock.unlock() ;
				}
				m_rtmpProto.block_FifoWake( p_thread.p_fifo_input ) ;
			}

		}
		p_this.vlc_restorecancel( canc );
	}




	/**
	 * The receiver counts as alive while b_die is not 1 and b_eof is false.
	 */
	private boolean vlc_object_alive(RTMP_control_thread_t p_thread) {
		if( p_thread.b_die == 1 || p_thread.b_eof == true )
		{
			return false ;
		}
		return true ;
	}



	int Open()
	{
		int result = ERROR;
		String psz_application;
		RTMP_control_thread_t p_thread ;

		// Creates a fresh control thread, which replaces any receiver set through
		// SetSenderReceiver.
		m_Recv_thread = new RTMP_control_thread_t();
		p_thread = m_Recv_thread ;
		if( p_thread == null )
		{
			return VLC_ENOMEM ;
		}
		// Read the application

		p_thread.url.vlc_UrlParse( p_thread.url, psz_path, (char)0 );

		if( p_thread.url.psz_host == null || p_thread.url.psz_host.charAt(0) == '\0' )
		{
			MyDebug.i("RTMP_ACCESS", "invalid host" );
			return result;
		}

		// A port that is zero or negative falls back to 1935.
		if( p_thread.url.i_port <= 0 )
		{
			p_thread.url.i_port = 1935 ; /* default port */
		}


		if( p_thread.url.psz_path == null )
		{
			MyDebug.i("p_access", "invalid path" );
			return result ;
		}
		else
		{
			String psz_media = "dummymedia";

			int length_path = p_thread.url.psz_path.length();
			int length_media_name = "dummymedianame".length();

			MyDebug.i("", "length_media_name[" + length_media_name  + "]");
			MyDebug.i("", "length_path[" + length_path  + "]");

			// The application and media names are fixed strings; neither is taken from the path.
			psz_application = "dummyappname";

			p_thread.psz_application = psz_application;
			p_thread.psz_media = psz_media;

			MyDebug.i("RTMP ACCESS", "rtmp: host=" + p_thread.url.psz_host + 
					"port=" + p_thread.url.i_port + " path=" + p_thread.url.psz_path);
			if( p_thread.url.psz_username != null)
			{
				MyDebug.i(" p_access", "user=" + p_thread.url.psz_username);
			}
		}

		// Clears the per-connection state before connecting; both chunk sizes start at 128 bytes.
		p_thread.b_die = 0;
		p_thread.b_error = false ;
		p_thread.has_audio = 0;
		p_thread.has_video = 0;
		p_thread.metadata_received = 0;
		p_thread.first_media_packet = 1;
		p_thread.flv_tag_previous_tag_size = 0;
		p_thread.chunk_size_recv = 128;
		p_thread.chunk_size_send = 128;
		// Each of the 64 receive header slots gets a new zeroed packet. The send slots must
		// already exist and only receive -1 defaults.
		for( int i1 =0 ; i1 < 64 ; ++i1)
		{
			p_thread.rtmp_headers_recv[i1] = new RTMP_packet_t() ;
			p_thread.rtmp_headers_recv[i1].setallZero();

			// assign the default values 
			p_thread.rtmp_headers_send[i1].length_header = -1 ;
			p_thread.rtmp_headers_send[i1].stream_index = -1 ;
			p_thread.rtmp_headers_send[i1].timestamp = -1l ;
			p_thread.rtmp_headers_send[i1].timestamp_relative = -1l ;
			p_thread.rtmp_headers_send[i1].length_encoded = -1 ;
			p_thread.rtmp_headers_send[i1].length_body = -1 ;
			p_thread.rtmp_headers_send[i1].content_type = -1 ;
			p_thread.rtmp_headers_send[i1].src_dst = -1 ;
			p_thread.rtmp_headers_send[i1].body = null ;
		}


		p_thread.p_base_object = this ;

		// A value of 1 marks connect and play as pending; ThreadControl signals wait only while
		// one of them is nonzero.
		p_thread.result_connect = 1 ;
		p_thread.result_play = 1 ;
		p_thread.result_stop = 0 ;

		// A failed connection (-1) goes through return_error2, which releases the FIFOs.
		p_thread.fd = Rtmp_netio.net_ConnectTCP( p_thread.url.psz_host, p_thread.url.i_port ) ;
		if( p_thread.fd == -1 ) 
		{
			return return_error2() ;
		}

		active = 1;

		// Perform handshake 
		if( m_rtmpProto.rtmp_handshake_active(p_thread.fd) < 0 )
		{
			MyDebug.i("RTMP ACCESS", "handshake active failed");
			return result ;
		}

		p_thread.result_publish = 0 ;

		// The receive thread starts before connect is sent so the server's replies are read.
		StartRecvThread() ;
		if( active != 0 && m_rtmpProto.rtmp_connect_active( p_thread ) < 0 )
		{
			MyDebug.i("RTMP ACCESS", "connect active failed");
			// The socket is closed, so the thread's blocked read fails and it ends; it is joined
			// before return_error2 releases the FIFOs.
			m_rtmpThread.interrupt();
			Rtmp_netio.net_Close( p_thread.fd ) ;
			m_rtmpProto.block_FifoWake( p_thread.p_fifo_input ) ;
			try
			{
				m_rtmpThread.join();
			}
			catch( InterruptedException ex )
			{
				MyDebug.e(ex);
			}
			return return_error2() ;
		}

		// Resets the read state so the first Read fetches a new block.
		flv_packet = null;
		read_packet = 1;
		return VLC_SUCCESS;

	}


	Thread m_rtmpThread = null ; 
	/* Error codes */
	public int return_error()
	{
		// Clears the URL and interrupts the receive thread, then returns VLC_EGENERIC.
		m_Recv_thread.url = null ;
		m_rtmpThread.interrupt() ;
		return VLC_EGENERIC;
	}

	public int return_error2()
	{
		// Tears the connection down: it drops the condition and lock, releases both FIFOs, clears
		// the names and closes the socket, then returns ERROR2.
		m_Recv_thread.wait = null ;
		m_Recv_thread.lock = null ;
		m_rtmpProto.block_FifoRelease( m_Recv_thread.p_fifo_input );
		m_rtmpProto.block_FifoRelease( m_Recv_thread.p_empty_blocks );
		m_Recv_thread.psz_application = null ;
		m_Recv_thread.psz_media = null ;
		Rtmp_netio.net_Close( m_Recv_thread.fd ) ;
		return ERROR2 ;
	}


	/**
	 * Loops until it gets a non-empty block. Returns -999 when the block is larger than i_len, and
	 * otherwise returns its size after recycling it; 0 at the end of the stream.
	 */
	public int ReadPKTONLY(byte[] p_buffer, int i_len)
	{
		int i_len_tmp = 0;

		do
		{
			flv_packet = m_rtmpProto.block_FifoGet( m_Recv_thread.p_fifo_input );
			if( flv_packet != null )
			{
				// A zero-length block is skipped without being put back in p_empty_blocks.
				if( flv_packet.i_buffer != 0 )
				{
					// A block too big for the caller's buffer is not copied or recycled, and it
					// stays in flv_packet.
					if( i_len  < flv_packet.i_buffer )
					{
						i_len_tmp = -999;
					}
					else
					{
						System.arraycopy(flv_packet.p_buffer, 0, p_buffer, 0, flv_packet.i_buffer);
						m_rtmpProto.block_FifoPut( m_Recv_thread.p_empty_blocks, flv_packet );
						i_len_tmp = flv_packet.i_buffer;
					}
					break ;
				}
			}
			else
			{
				break ;
			}
		}while (true);

		return i_len_tmp;
	}


	/**
	 * Returns exactly i_len bytes, fewer at the end of the stream, or 0 once result_stop is set. A
	 * block larger than the remaining space is split, e.g. 30 of 100 bytes are copied and the
	 * other 70 shift to the front with i_buffer 70, kept for the next call.
	 */
	public int Read(byte[] p_buffer, int i_len)
	{
		int i_len_tmp = 0;
		while (i_len_tmp < i_len) 
		{
			if( m_Recv_thread.result_stop != 0 )
			{
				return 0;
			}
			// When read_packet is 0, the leftover in flv_packet is used before anything new is
			// fetched.
			if( read_packet != 0 )
			{
				flv_packet = m_rtmpProto.block_FifoGet( m_Recv_thread.p_fifo_input );
			}
			if( flv_packet != null )
			{
				if( (i_len - i_len_tmp) >= flv_packet.i_buffer )
				{
					read_packet = 1;
					System.arraycopy( flv_packet.p_buffer, 0, p_buffer, i_len_tmp, flv_packet.i_buffer);
					m_rtmpProto.block_FifoPut( m_Recv_thread.p_empty_blocks, flv_packet );
					i_len_tmp += flv_packet.i_buffer;
				}
				else
				{
					read_packet = 0;
					System.arraycopy( flv_packet.p_buffer, 0, p_buffer, i_len_tmp, (i_len - i_len_tmp));
					flv_packet.i_buffer -= ( i_len - i_len_tmp );
					byte[] rest = new byte[flv_packet.i_buffer];
					System.arraycopy( flv_packet.p_buffer, (i_len - i_len_tmp), rest, 0, flv_packet.i_buffer);
					System.arraycopy( rest, 0, flv_packet.p_buffer, 0, flv_packet.i_buffer);
					i_len_tmp += ( i_len - i_len_tmp );
				}
			}
			else
			{
				// A null block means end of stream, so the bytes copied so far are returned.
				return i_len_tmp;
			}
		}
		return i_len_tmp;
	}



	/**
	 * Returns the next non-empty block's payload without its first two bytes, e.g. 8 bytes from a
	 * 10-byte block. Blocks starting 0xAF 0x00 are skipped, and null is returned at end of stream.
	 */
	public byte[] ReadPKTONLY1()
	{
		byte[] rtn=null;
		do
		{
			flv_packet = m_rtmpProto.block_FifoGet( m_Recv_thread.p_fifo_input );
			if( flv_packet == null )
			{
				return rtn;
			}
			else if( flv_packet.i_buffer != 0 )
			{
				if( ( flv_packet.p_buffer[ 0 ] & 0xff ) == 0xAF && ( flv_packet.p_buffer[ 1 ] & 0xff ) == 0 )
				{
					MyDebug.i("RTMP PROTO","Ignoring first control pkt");
				}
				else
				{
					break;
				}
			}
		}while(true);

		if((flv_packet.p_buffer[ 0 ] & 0xff) == 0xAF)
		{
			byte m_ctrl = flv_packet.p_buffer[ 1 ];
		}
		int rlen = 2;

		// If the copy throws, null is returned and the block is not put back in p_empty_blocks.
		try {
			rtn = new byte[(flv_packet.i_buffer-rlen)];
			System.arraycopy(flv_packet.p_buffer, 2, rtn, 0, (flv_packet.i_buffer-rlen));

			m_rtmpProto.block_FifoPut( m_Recv_thread.p_empty_blocks, flv_packet );
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
			rtn = null;
		}

		return rtn;
	}





}
