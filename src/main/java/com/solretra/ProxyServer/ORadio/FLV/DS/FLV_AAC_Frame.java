/*
 * Wraps an OnlineRadioSiteToApp_Streamer: the constructor starts it on MyMediaEngine.channel_Url
 * and records whether that succeeded, after which getNext_AAC_Frame hands out its packets and
 * aac_CloseConnection stops it.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class FLV_AAC_Frame {
	
	
	boolean ConnectionSuccess = false;
	OnlineRadioSiteToApp_Streamer m_OnlineRadioSiteToApp_Streamer = new OnlineRadioSiteToApp_Streamer();
	
	public FLV_AAC_Frame()
	{
		ConnectionSuccess = m_OnlineRadioSiteToApp_Streamer.startStreamer(MyMediaEngine.channel_Url);
	}
	
	public boolean getConnectionState()
	{
		return ConnectionSuccess;
	}
	public void aac_CloseConnection()
	{
		m_OnlineRadioSiteToApp_Streamer.stopStreamer();
	}
	
	public byte[] getNext_AAC_Frame()
	{
		return (m_OnlineRadioSiteToApp_Streamer.GetNextPkt());
	}
}
