package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class AVStream 
{
	AVRational time_base;

	public int index; /* stream index in AVFormatContext */
	public int id;
	public String metadata;
	
	AVCodec codec;
	
	public long duration;      ///< duration of the stream, in stream time base.
    public Object need_parsing;

	public int discard;      ///< Selects which packets can be discarded at will and dont need to be demuxed.
	public ASFStream priv_data;
	
	AVRational sample_aspect_ratio;
	
 	public static final Object AVSTREAM_PARSE_NONE=null;
	public static final Object AVSTREAM_PARSE_FULL=null;

	public static final int AVDISCARD_ALL = 255;

	public static final int AVDISCARD_NONKEY =128 ;///< discard all frames except keyframes

	static final int CODEC_TYPE_VIDEO  =0;
	static final int CODEC_TYPE_AUDIO = 1;
	static final int CODEC_TYPE_DATA = 2;
	static final int CODEC_TYPE_UNKNOWN = 3;
	
	int codec_type;
	
	/**
	 * Only is_audio == 1 gives an audio stream, and any other value, 2 included, gives video. A
	 * codec and a time base are always created.
	 */
	AVStream(int is_audio) //constructor
	{
		MyDebug.i("AVStream"," AVStream() coonstructor with type (is audio)");
		codec=null;
		codec_type = 0; //0 for video 1 for audio 2 for data
		discard = 0; //0 discard nothing
		if(1 == is_audio)
		{
			MyDebug.i("AVStream","codec_type = CODEC_TYPE_AUDIO");
			codec_type = CODEC_TYPE_AUDIO;
		}
		else
		{
			MyDebug.i("AVStream","codec_type = CODEC_TYPE_VIDEO");
			codec_type = CODEC_TYPE_VIDEO;
		}
			
		codec = new AVCodec();
		time_base = new AVRational();
	}


	/**
	 * The time unit is num/den seconds, so 1 and 1000 give ticks of one millisecond.
	 */
	void av_set_pts_info(int no_of_bits, int num, int den)
	{
		time_base.no_of_bits = no_of_bits;
		time_base.num = num;
		time_base.den = den;		
	}
}
