/*
 * Describes one stream as audio or video, owning a codec object and a rational timing record that
 * av_set_pts_info fills in after construction.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class AVStream {

	
	public int index;
	
	static final int CODEC_TYPE_AUDIO = 1;
	static final int CODEC_TYPE_VIDEO = 0;
	
	int codec_type;
    /**
     * pts generation when outputing stream
     */
    AVRational pts_info;
    
    AVCodec codec = null;

    class AVRational{
    	int no_of_bits;
    	int num;
    	int den;
    };
    
    
    AVStream( int stream_type)
    {
    	MyDebug.i("AVStream"," AVStream() coonstructor with type (is audio)");
    	// Only the value 1 selects audio; every other value, including 0, yields a video stream.
    	if( 1 == stream_type)
    	{
    		MyDebug.i("AVStream","codec_type = CODEC_TYPE_AUDIO");
    		codec_type = CODEC_TYPE_AUDIO;	
    	}
    	else
    	{
    		MyDebug.i("AVStream","codec_type = CODEC_TYPE_VIDEO");
    		codec_type = CODEC_TYPE_VIDEO;	
    	}
    	codec     = new AVCodec();
    	pts_info  = new AVRational();
    }
    
    /**
     * Writes into the pts_info built by the constructor rather than replacing it.
     */
    void av_set_pts_info(int no_of_bits, int num, int den)
    {
    	pts_info.no_of_bits = no_of_bits;
    	pts_info.num   = num;
    	pts_info.den   = den;
    }
    
}
