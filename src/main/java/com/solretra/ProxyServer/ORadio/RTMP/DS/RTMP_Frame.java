package com.solretra.ProxyServer.ORadio.RTMP.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.RTMP.protocol.RTMP;

public class RTMP_Frame {

	boolean ConnectionSuccess = false;
	RTMP m_RTMP_Streamer = new RTMP();

	/**
	 * Connects at construction. A negative start result closes and drops the streamer, so frames
	 * read as null and closing does nothing.
	 */
	public RTMP_Frame()
	{
		if (m_RTMP_Streamer.startStreamer(MyMediaEngine.channel_Url) < 0)
			{
			m_RTMP_Streamer.stopStreamer();
			m_RTMP_Streamer = null;
			ConnectionSuccess = false;
			}
		else
			ConnectionSuccess = true;
	}

	public boolean getConnectionState()
	{
		return ConnectionSuccess;
	}
	
	public void RTMP_CloseConnection()
	{
		if (m_RTMP_Streamer != null)
		m_RTMP_Streamer.stopStreamer();
	}
	
	public byte[] getNext_RTMP_Frame()
	{
		return((m_RTMP_Streamer != null) ? m_RTMP_Streamer.GetNextPkt() : null);
	}
}
