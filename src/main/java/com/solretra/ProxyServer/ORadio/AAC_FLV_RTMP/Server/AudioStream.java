/*
 * Chooses and holds one audio source out of three kinds (AAC, FLV, RTMP), keyed by a type string,
 * and gives callers one interface to pull frames, check the connection and close it. The static
 * factory builds the matching subclass and keeps both the instance and the type in static fields
 * shared by every caller. It returns null when the new source reports no connection. Each subclass
 * overrides the three instance methods with its own frame source, while the base versions dispatch
 * on the static type to per-kind delegate fields and fall back to null or false.
 */
package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class AudioStream {
	AudioStream_AAC myAudioStream_aac = null;
	AudioStream_FLV myAudioStream_flv = null;
	AudioStream_RTMP myAudioStream_RTMP = null;

	static AudioStream objMy_AudioStream = null;
	static String curStreamType = null;

	public static AudioStream getMy_AudioStream(String type){
		
		if(type != null){
			// The type is stored before matching, so an unrecognised string still replaces it.
			// Such a string builds nothing, and the instance stored earlier, if any, is checked
			// again and returned. A null type returns the stored instance unchanged.
			curStreamType = type;
			if(type.equals("AAC")){
				objMy_AudioStream = new AudioStream_AAC();
			}else if(type.equals("FLV")){
				objMy_AudioStream = new  AudioStream_FLV();
			}else if(type.equals("RTMP")){
				objMy_AudioStream = new  AudioStream_RTMP();
			}
			/*
			 * Drop the stream if its connection failed.
			 * */
			if(objMy_AudioStream != null)
			{
				if(!objMy_AudioStream.isStreamSuccess()){
					objMy_AudioStream = null;
				}
			}
		}
		return objMy_AudioStream;
	}

	/**
	 * Subclasses override this. The base version closes only the delegate matching curStreamType.
	 */
	public void Close_AudioStream(){
		MyDebug.i("AudioStream_RTMP", "Close_AudioStream() in AudioStream CALLED &&&& ******** $$$$$$ @@@@@@@@@ ");
		if(myAudioStream_aac != null && curStreamType != null)
		{
			if(curStreamType.equals("AAC")){
				MyDebug.i("", "Close AAC");
				myAudioStream_aac.Close_AudioStream();
				myAudioStream_aac = null;
			}
		}
		if(myAudioStream_flv != null && curStreamType != null)
		{
			if(curStreamType.equals("FLV")){
				MyDebug.i("", "Close FLV");
				myAudioStream_flv.Close_AudioStream();
				myAudioStream_flv = null;
			}
		}
		
		if(myAudioStream_RTMP != null && curStreamType != null){
			if(curStreamType.equals("RTMP")){
				MyDebug.i("", "Close FLV");
				myAudioStream_RTMP.Close_AudioStream();
				myAudioStream_RTMP = null;
			}
		}
	}

	public byte[] getnextframe(){

		if(myAudioStream_flv != null && curStreamType != null && curStreamType.equals("FLV"))
		{
			return myAudioStream_flv.getnextframe();
		}
		else if(myAudioStream_aac != null && curStreamType != null && curStreamType.equals("AAC")){
			return myAudioStream_aac.getnextframe();
		}
		else if(myAudioStream_RTMP != null && curStreamType != null && curStreamType.equals("RTMP")){
			return myAudioStream_RTMP.getnextframe();
		}
		return null;
	}

	public boolean isStreamSuccess() {
		if(myAudioStream_flv != null && curStreamType != null && curStreamType.equals("FLV"))
		{
			return myAudioStream_flv.isStreamSuccess();
		}
		else if(myAudioStream_aac != null && curStreamType != null && curStreamType.equals("AAC")){
			return myAudioStream_aac.isStreamSuccess();
		}
		else if(myAudioStream_RTMP != null && curStreamType != null && curStreamType.equals("RTMP")){
			return myAudioStream_RTMP.isStreamSuccess();
		}
		return false;
	}

}
