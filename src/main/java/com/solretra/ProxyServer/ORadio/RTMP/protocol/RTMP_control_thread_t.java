/*
 * Bundles the state of one RTMP connection: the parsed URL, two locks with their conditions, a
 * queue of incoming blocks and one of empty blocks, 64 header slots for each direction, chunk
 * sizes, and the flags and results that the protocol steps set. The constructor only prepares the
 * header slots and the first-media-packet flag.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State of one RTMP connection, shared by the sender and the receive thread. A new one is set up
 * as RTMP_access_t.Open sets it: chunk sizes 128, connect and play pending, send headers unset.
 */
public class RTMP_control_thread_t
{
	public class vlc_url_t
	{
		public String psz_host, psz_path, psz_username;
		public int i_port;

		/**
		 * Fills the object passed as u, not this one. A string that URI rejects leaves psz_host
		 * null as the failure signal, and a URL with no port gives -1, as URI reports it.
		 */
		public void vlc_UrlParse(vlc_url_t u, String s, char opt)
		{
			try
			{
				URI uri = new URI(s);
				u.psz_host = uri.getHost();
				u.i_port = uri.getPort();
				u.psz_path = uri.getRawPath();
				u.psz_username = uri.getUserInfo();
			}
			catch (Exception e)
			{
				u.psz_host = null;
			}
		}
	}

	int fd;
	vlc_url_t url = new vlc_url_t();

	ReentrantLock lock = new ReentrantLock();
	Condition wait = lock.newCondition();
	ReentrantLock cntrlpkt_recvlock = new ReentrantLock();
	Condition cntrlpkt_recvCnd = cntrlpkt_recvlock.newCondition();
	BlockingQueue<RTMP_block_t> p_fifo_input = new LinkedBlockingQueue<RTMP_block_t>();
	BlockingQueue<RTMP_block_t> p_empty_blocks = new LinkedBlockingQueue<RTMP_block_t>();

	int[] rtmp_handler = new int[21];
	/**
	 * One slot per chunk stream id from 0 to 63, so any index used here must stay below 64.
	 */
	RTMP_packet_t[] rtmp_headers_recv = new RTMP_packet_t[64];
	RTMP_packet_t[] rtmp_headers_send = new RTMP_packet_t[64];

	int b_die;
	boolean b_eof, b_error;
	String psz_application, psz_media, psz_publish;
	int has_audio, has_video, metadata_received, first_media_packet;
	int result_connect = 1, result_play = 1, result_stop, result_publish;
	int flv_tag_previous_tag_size;
	long chunk_size_recv = 128;
	long chunk_size_send = 128;
	Object p_base_object;
	double stream_client_id, stream_server_id;
	int metadata_stereo, metadata_samplesize, metadata_samplerate, metadata_audiocodecid;

	public RTMP_control_thread_t()
	{
		first_media_packet = 1;
		for (int i = 0; i < 64; i++)
		{
			rtmp_headers_recv[i] = new RTMP_packet_t();
			rtmp_headers_send[i] = new RTMP_packet_t();
			// Unlike the receive slots, which keep zero defaults, every send field starts at -1.
			rtmp_headers_send[i].length_header = -1;
			rtmp_headers_send[i].stream_index = -1;
			rtmp_headers_send[i].timestamp = -1;
			rtmp_headers_send[i].timestamp_relative = -1;
			rtmp_headers_send[i].length_encoded = -1;
			rtmp_headers_send[i].length_body = -1;
			rtmp_headers_send[i].content_type = -1;
			rtmp_headers_send[i].src_dst = -1;
		}
	}

	/**
	 * Returns 0, and vlc_restorecancel does nothing with it; no cancellation state is kept.
	 */
	int vlc_savecancel()
	{
		return 0;
	}

	void vlc_restorecancel(int canc)
	{
	}
}
