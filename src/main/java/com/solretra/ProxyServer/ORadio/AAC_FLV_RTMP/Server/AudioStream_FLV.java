/*
 * Adapts an FLV-carried AAC frame source to the AudioStream interface, creating it in the
 * constructor and forwarding reads, connection checks and closing to it.
 */
package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.FLV.DS.FLV_AAC_Frame;

public class AudioStream_FLV  extends AudioStream {
	FLV_AAC_Frame obj_AAC_FRAME_FLV = null;
	AudioStream_FLV myFLV_AudioStream = null;
	public AudioStream_FLV() {
		obj_AAC_FRAME_FLV = new FLV_AAC_Frame();
		MyDebug.i("FLVAudioStream", " Stream connection , header reading completed ......");
	}
	/**
	 * Creates a separate FLV stream with its own source on the first call and returns that same
	 * one on later calls.
	 */
	public AudioStream_FLV getFLV_AudioStream(){
		if(myFLV_AudioStream == null){
			myFLV_AudioStream = new AudioStream_FLV();
		}
		return myFLV_AudioStream;
	}
	public void Close_AudioStream(){
		if(obj_AAC_FRAME_FLV!=null){
			obj_AAC_FRAME_FLV.aac_CloseConnection();
			// Clearing the field makes later reads return null and connection checks return false,
			// and stops a repeated close from reaching the source.
			obj_AAC_FRAME_FLV=null;
		}
	}

	public byte[] getnextframe(){
		byte[] frame =null;
		if(obj_AAC_FRAME_FLV != null)
			frame = obj_AAC_FRAME_FLV.getNext_AAC_Frame();
		if(frame == null){
			return null;
		}


		return frame;
	}
	
	public boolean isStreamSuccess(){
		return obj_AAC_FRAME_FLV!=null? obj_AAC_FRAME_FLV.getConnectionState():false;
	}
}
