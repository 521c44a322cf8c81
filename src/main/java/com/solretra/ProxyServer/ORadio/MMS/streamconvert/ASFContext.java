package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

/**
 * holds ASFContext & related info
 */
public class ASFContext
{
	/**
	 * ASF demux state. The 128-entry tables are indexed by ASF stream number.
	 */
	ASFStream asf_st;
	ASFMainHeader hdr;
	int[] asfid2avid= new int[128];                 ///< conversion table from asf ID 2 AV stream ID
	ASFStream[] streams = new ASFStream[128];  ///< it's max number and the video & audio can share the same
	long[] stream_bitrates = new long[128];
	char[][] stream_languages; ///< max stream and strlen(ISO 639 2B)
	long data_object_offset;     ///< data object offset (excl. GUID & size)
	long data_object_size;       ///<  size of the data object
	short maximum_packet;
	long nb_packets;
	char multi_payloads_present;
	int packet_padsize;
	int is_streamed;
	long duration;
	
    int packet_seq;
    long packet_frag_timestamp;
    int packet_key_frame;	
	int stream_index;
	int packet_flags;
	int packet_property;
	int packet_timestamp;
	int packet_segsizetype;
	int packet_segments;
	int packet_replic_size;
	long packet_frag_offset;
	long packet_frag_size;
	long packet_multi_size;
	int packet_obj_size;
	int packet_time_delta;
	long packet_time_start;
	
	long packet_nb_payloads;
	int packet_timestamp_start;     /* packet timestamp start */
	int packet_timestamp_end;       /* packet timestamp end */
	int packet_size_left;
	long packet_pos;
	long data_offset;             ///< beginning of the first data packet
	
	long  last_indexed_pts;
	long  nb_index_count;
	long nb_index_memory_alloc;
	int seqno;
	int packet_nb_frames;
	byte[]  packet_buf; //intiialize to 3200 iin constructor
	int index_read;
	
	ByteIOContext pb;
		
	/**
	 * Constructor
	 */
	public ASFContext()
	{
		// 128 language rows of 6 chars each, 5 plus one.
		stream_languages = new char[128][5 + 1];
		
		// Fixed 3200-byte packet buffer, allocated once per context.
		packet_buf = new byte[3200];
		
	}

}
