/*
 * Constant values for FLV container parsing: AMF script-data type tags, tag types, header flags,
 * and the masks, shift offsets and pre-shifted codes for decoding the audio and video flag bytes.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class FLVconsts {

	static final int AMF_DATA_TYPE_NUMBER      =0x00;
	static final int AMF_DATA_TYPE_BOOL        =0x01;
	static final int AMF_DATA_TYPE_STRING      =0x02;
	static final int AMF_DATA_TYPE_OBJECT      =0x03;
	static final int AMF_DATA_TYPE_NULL        =0x05;
	static final int AMF_DATA_TYPE_UNDEFINED   =0x06;
	static final int AMF_DATA_TYPE_REFERENCE   =0x07;
	static final int AMF_DATA_TYPE_MIXEDARRAY  =0x08;
	static final int AMF_END_OF_OBJECT         =0x09;
	static final int AMF_DATA_TYPE_ARRAY       =0x0a;
	static final int AMF_DATA_TYPE_DATE        =0x0b;
	static final int AMF_DATA_TYPE_UNSUPPORTED =0x0d;

	// offsets for packed values

	static final int FLV_AUDIO_SAMPLESSIZE_OFFSET =1;
	/**
	 * Shift counts applied after masking the audio flag byte; for 0xAF, (0xAF & 0x0C) >> 2 gives 3
	 * and (0xAF & 0x02) >> 1 gives 1.
	 */
	static final int FLV_AUDIO_SAMPLERATE_OFFSET  =2;
	static final int FLV_AUDIO_CODECID_OFFSET     =4;

	static final int FLV_VIDEO_FRAMETYPE_OFFSET   =4;

	// bitmasks to isolate specific values
	static final int FLV_AUDIO_CHANNEL_MASK       =0x01;
	/**
	 * Masks are applied to the raw flag byte; 0xAF & 0xF0 gives 0xA0, matching FLV_CODECID_AAC.
	 */
	static final int FLV_AUDIO_SAMPLESIZE_MASK    =0x02;
	static final int FLV_AUDIO_SAMPLERATE_MASK    =0x0c;
	static final int FLV_AUDIO_CODECID_MASK       =0xf0;

	static final int FLV_VIDEO_CODECID_MASK       =0x0f;
	static final int FLV_VIDEO_FRAMETYPE_MASK     =0xf0;

	/**
	 * Audio codec IDs sit in the upper nibble already, so they compare against the masked byte
	 * without shifting.
	 */
	static final int  FLV_CODECID_PCM                  =0x00;
	static final int  FLV_CODECID_ADPCM                =0x10;
	static final int  FLV_CODECID_MP3                  =0x20;
	static final int  FLV_CODECID_PCM_LE               =0x30;
	static final int  FLV_CODECID_NELLYMOSER_8KHZ_MONO =0x50;
	static final int  FLV_CODECID_NELLYMOSER           =0x60;
	static final int  FLV_CODECID_AAC                  =0xa0;
	static final int  FLV_CODECID_SPEEX                =0xb0;

	static final int FLV_TAG_TYPE_AUDIO    =0x08;
	static final int FLV_TAG_TYPE_VIDEO    =0x09;
	static final int FLV_TAG_TYPE_META     =0x12;

	/**
	 * Video codec IDs occupy the low nibble isolated by FLV_VIDEO_CODECID_MASK and are not
	 * shifted.
	 */
	static final int FLV_CODECID_H263    =2;
	static final int FLV_CODECID_SCREEN  =3;
	static final int FLV_CODECID_VP6     =4;
	static final int FLV_CODECID_VP6A    =5;
	static final int FLV_CODECID_SCREEN2 =6;
	static final int FLV_CODECID_H264    =7;

	/**
	 * Frame types sit in the upper nibble, matching FLV_VIDEO_FRAMETYPE_MASK unshifted.
	 */
	static final int FLV_FRAME_KEY               =0x10; /** < key frame (for AVC, a seekable frame) */
	static final int FLV_FRAME_INTER             =0x20; /** < inter frame (for AVC, a non-seekable frame) */
	static final int FLV_FRAME_DISP_INTER        =0x30; /** < disposable inter frame (H.263 only) */

	static final int FLV_HEADER_FLAG_HASVIDEO =0x01;
	static final int FLV_HEADER_FLAG_HASAUDIO =0x04;

	public static final int FF_INPUT_BUFFER_PADDING_SIZE = 8;
	static final int PKT_FLAG_KEY = 0x10;

	static final int FLV_MONO   =0;
	static final int FLV_STEREO =1;

	/**
	 * 16-bit is 0x02, the unshifted sample-size bit.
	 */
	static final int FLV_SAMPLESSIZE_8BIT  =0x00;
	static final int FLV_SAMPLESSIZE_16BIT =0x02;

	/**
	 * Sample-rate codes are unshifted values of the 0x0c field, so 0xAF & 0x0c equals
	 * FLV_SAMPLERATE_44100HZ.
	 */
	static final int FLV_SAMPLERATE_SPECIAL  =0x00; /**< signifies 5512Hz and 8000Hz in the case of NELLYMOSER */
	static final int FLV_SAMPLERATE_11025HZ  =0x04;
	static final int FLV_SAMPLERATE_22050HZ  =0x08;
	static final int FLV_SAMPLERATE_44100HZ  =0x0c;
}
