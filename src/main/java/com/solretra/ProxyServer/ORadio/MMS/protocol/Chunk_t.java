package com.solretra.ProxyServer.ORadio.MMS.protocol;

/**
 * Holds one chunk of stream data together with its type, sequence number and
 * sizes.
 */
public class Chunk_t {

	char i_type;
	char i_unknown;
	long i_sequence;
	char i_size2;
	char i_size;
	int i_data;
	byte[] p_data;

	Chunk_t() {

	}

	public void setallzero() {
		i_data = 0;
		i_sequence = 0;

	}

}
