/*
 * Adapts an AAC frame source to the AudioStream interface: the constructor creates the source, and
 * connection checks, frame reads and closing pass straight to it, giving null or false when the
 * source is absent.
 */
package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import com.solretra.ProxyServer.ORadio.AAC.DS.AAC_Frame;

public class AudioStream_AAC extends AudioStream {

	AAC_Frame obj_AAC_FRAME = null;
	public AudioStream_AAC() {
		obj_AAC_FRAME = new AAC_Frame();
	}

	public boolean isStreamSuccess(){
		return obj_AAC_FRAME != null ? obj_AAC_FRAME.getConnectionState() : false;
	}
	public void Close_AudioStream(){
		if(obj_AAC_FRAME!=null){
			obj_AAC_FRAME.aac_CloseConnection();
		}
	}

	public byte[] getnextframe(){
		byte[] frame =null;
		if(obj_AAC_FRAME != null)
			frame = obj_AAC_FRAME.getNext_AAC_Frame();
		if(frame == null){
			return null;
		}


		return frame;
	}
}
