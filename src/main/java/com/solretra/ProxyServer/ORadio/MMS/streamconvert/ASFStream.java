package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

/**
 * Per-stream ASF state, held in AVStream.priv_data and ASFContext.streams.
 */
public class ASFStream 
{
	int ds_span;                      ///< departure time span in 100 nanoseconds
	int ds_packet_size;               ///< packet size in bytes
	int ds_chunk_size;                ///< chunk size in bytes
	

	int stream_language_index;          ///< Reference to the stream language
	int timestamp;
	long duration;
	AVPacket pkt;

	int num;
	short seq;
	int frag_offset;
	long packet_pos;
	
}
