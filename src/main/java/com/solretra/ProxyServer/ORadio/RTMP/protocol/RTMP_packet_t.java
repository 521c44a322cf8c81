/*
 * Holds the header fields of one RTMP packet together with its body; setallZero sets every numeric
 * field back to zero and the body to null.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

/**
 * One RTMP chunk-stream header with the message body.
 */
public class RTMP_packet_t
{
	int length_header;
	int stream_index;
	long timestamp;
	long timestamp_relative;
	long length_encoded;
	long length_body;
	int content_type;
	long src_dst;
	RTMP_body_t body;

	void setallZero()
	{
		length_header = 0;
		stream_index = 0;
		timestamp = 0;
		timestamp_relative = 0;
		length_encoded = 0;
		length_body = 0;
		content_type = 0;
		src_dst = 0;
		body = null;
	}
}
