/*
 * Keeps a fixed five-slot array of AVStream objects alongside an FLVContext; av_new_stream fills
 * the next free slot, stamps the stream with its slot number, and bumps nbStreams.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class AVFormatContext {

	public AVFormatContext()
	{
		m_streams = new AVStream [5];
		nbStreams = 0;
	}
	AVStream m_streams[] = null;
	int nbStreams;
	public FLVContext priv_data = new FLVContext();
	long start_time;
	
	AVStream av_new_stream( int  isStreamTypeAudio)
	{
		MyDebug.i("AVFormatContext "," av_new_stream()");
		
		m_streams[nbStreams] = new AVStream(isStreamTypeAudio);
		m_streams[nbStreams].index = nbStreams;
		nbStreams++;
		return (m_streams[nbStreams-1]);
	}

}
