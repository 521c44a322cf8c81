/*
 * Adapts an RTMP frame source to the AudioStream interface: the constructor creates it, and
 * connection checks, frame reads and closing go straight to it.
 */
package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMP_Frame;

public class AudioStream_RTMP extends AudioStream {

	RTMP_Frame obj_AAC_RTMP_FRAME = null;
	public AudioStream_RTMP() {
		obj_AAC_RTMP_FRAME = new RTMP_Frame();
	}

	public boolean isStreamSuccess(){
		return obj_AAC_RTMP_FRAME != null ? obj_AAC_RTMP_FRAME.getConnectionState() : false;
	}
	/**
	 * The source field stays set after closing, so later calls still reach the closed source.
	 */
	public void Close_AudioStream(){
		if(obj_AAC_RTMP_FRAME!=null){
			MyDebug.i("AudioStream_RTMP", "Close_AudioStream() in RTMP called here &&&& ******** $$$$$$ @@@@@@@@@ ");
			obj_AAC_RTMP_FRAME.RTMP_CloseConnection();
		}
	}

	public byte[] getnextframe(){
		return obj_AAC_RTMP_FRAME != null ? obj_AAC_RTMP_FRAME.getNext_RTMP_Frame() : null;
	}
}
