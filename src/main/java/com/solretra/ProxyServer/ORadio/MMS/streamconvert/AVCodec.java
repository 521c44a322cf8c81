/*
 * Holds one stream's codec parameters: ID constants, extradata, type, bitrate, dimensions, sample
 * rate, channels, bits per sample, tag, frame size and palette.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

public class AVCodec 
{
    /**
     * The constants named for audio formats, and CODEC_ID_PROBE, are multiples of 0x10. The
     * video-named ones are small integers from 2 to 0xb, so no two IDs are equal.
     */
    public static final int CODEC_ID_PCM = 0x00000000;
    public static final int CODEC_ID_ADPCM = 0x00000010;

	public static final int CODEC_ID_AAC = 0x000000a0;
	public static final int CODEC_ID_MP3 = 0x00000020;
	public static final int CODEC_ID_PCM_U8 = 0x00000130;
	public static final int CODEC_ID_PCM_S8 = 0x000000c0;
	public static final int CODEC_ID_PCM_U16LE = 0x00000100;
	public static final int CODEC_ID_PCM_S16BE = 0x000000e0;
	public static final int CODEC_ID_PCM_S16LE = 0x000000f0;
	public static final int CODEC_ID_SPEEX = 0x000000b0;
	public static final int CODEC_ID_PCM_LE = 0x00000030;
	public static final int CODEC_ID_PCM_U16BE = 0x00000110;
	public static final int CODEC_ID_PCM_ALAW = 0x00000140;
	public static final int CODEC_ID_PCM_MULAW = 0x00000150;



	static final int CODEC_ID_FLASHSV = 9;
	static final int CODEC_ID_H264 = 7;

	public static final int CODEC_ID_MPEG2VIDEO = 0xb ;


	public static final int  CODEC_ID_NELLYMOSER = 0x00000060;
	public static final int  CODEC_ID_NELLYMOSER_8KHZ_MONO = 0x00000050;
	public static final int CODEC_ID_ADPCM_SWF = 0x000000d0;

	static final int CODEC_ID_FLV1 = 8;
	static final int CODEC_ID_H263 = 2;
	static final int CODEC_ID_SCREEN2 = 6;
	static final int CODEC_ID_VP6 = 4;        ///< Duck TrueMotion VP6
	static final int CODEC_ID_VP6A = 0x5;     ///< Duck TrueMotion VP6 with Alpha channel
	
	static final int CODEC_ID_VP6F = 0xa;	
	static final int CODEC_ID_SCREEN = 3;
	
	
	public static final int CODEC_ID_PROBE = 0x120;    ///< codec_id is not known (like CODEC_ID_NONE) but lavf should attempt to identify it



	public static final int AUDIO_CODECID_OFFSET = 4;
	


	
	/**
	 * Kept separately from extradata. The constructor sets both to empty, and they must be changed
	 * together.
	 */
	int extradata_size;
	public byte[] extradata;
	public int codec_type;
	
	public long bit_rate;

	
    public int width;
    public int height;
    
	/**
	 * codec_id starts at 0, which equals CODEC_ID_PCM, so a fresh codec reads as that ID until it
	 * is set. codec_type, bit_rate, width and height keep Java's default of 0.
	 */
	public AVCodec() 
	{
	this.extradata = null;
	this.extradata_size = 0;
	this.bits_per_coded_sample=0;
	this.sample_rate=0;
	this.channels=0;
	this.codec_id=0;
	this.palctrl = null;
	}
    
    public AVPaletteControl palctrl;
    

	int channels;
	int sample_rate;
	int bits_per_coded_sample;
	public int codec_tag;
	int codec_id;
	public int frame_size;
}
