/*
 * Holds demuxing state for one input: byte source, ASF private context, stream array, key, packet
 * size, data offset and a key/value metadata list. Both arrays double when full.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.util.Arrays;

public class AVFormatContext
{
	ByteIOContext pb;
	public ASFContext priv_data;
	AVStream[] m_streams;
	int nbStreams;
	
	public byte[] key;
	public int keylen;
	public long packet_size;
	public long data_offset;
	
	long start_time;
	
	class Cmetadata
	{
		String key;
		String val;
	}
	
	Cmetadata []metadata;
	int n_metadata;
	
	void av_metadata_set(String k, String v)
	{
		// Adding the 33rd entry grows the array from 32 to 64. A repeated key is appended as a new
		// entry, not replaced.
		if(n_metadata >= this.metadata.length)
		{
			this.metadata = Arrays.copyOf(this.metadata, this.metadata.length * 2);
		}
		this.metadata[n_metadata] = new Cmetadata();
		this.metadata[n_metadata].key = k;
		this.metadata[n_metadata++].val = v;
	}
	
	/**
	 * Constructor
	 */
	public AVFormatContext()
	{
		m_streams = new AVStream[5]; ///< streams belonging to this file
		pb = null; //It is to Input or Output file
		metadata = new Cmetadata[32];
		n_metadata = 0;
		packet_size = 0;
		nbStreams = 0;
	}
	
	/**
	 * Each stream's index equals its slot. The sixth stream grows the array from 5 to 10.
	 */
	AVStream av_new_stream(int is_audio)
	{
		MyDebug.i("AVFormatContext ", " av_new_stream()" );
		if(nbStreams >= m_streams.length)
		{
			m_streams = Arrays.copyOf(m_streams, m_streams.length * 2);
		}
		m_streams[nbStreams] = new AVStream(is_audio);
		m_streams[nbStreams].index = nbStreams;
		
		
		nbStreams++;
		return(m_streams[nbStreams - 1]);
	}
}
