/*
 * Holds codec id, channels, sample rate, sample size and extradata.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class AVCodec {
	int codec_id;
	int channels;
	int sample_rate;
	int bits_per_coded_sample;
	int extradata_size;
	byte[] extradata;
}
