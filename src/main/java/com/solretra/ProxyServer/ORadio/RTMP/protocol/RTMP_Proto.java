/*
 * Runs the client side of an RTMP session over the descriptor in a shared RTMP_control_thread_t,
 * and answers some server-style invoke commands as well. rtmp_handshake_active exchanges the
 * handshake blocks. rtmp_connect_active then sends connect, createStream, buffer-length and play
 * messages, blocking on p_thread.lock and p_thread.wait until another thread, running
 * rtmp_handler_invoke, clears result_connect and result_play. Incoming chunks are put back
 * together per chunk stream by rtmp_read_net_packet and passed to rtmp_handler_func, whose handler
 * numbers rtmp_init_handler maps from RTMP content types. Handlers update shared p_thread state,
 * answer ping requests and queue copies of audio and video bodies on p_fifo_input; outgoing
 * messages are AMF elements wrapped by rtmp_new_packet and chunked by rtmp_encode_packet.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.RTMP.DS.Rtmp_netio;

import java.util.Random;
import java.util.concurrent.BlockingQueue;

public class RTMP_Proto {
	/**
	 * Log tag passed to the MyDebug calls in this class.
	 */
	static String TAG="RtmpProto";
	/**
	 * Session whose descriptor and send state SendPingResponse_ uses; set by rtmp_connect_active,
	 * and ping requests are only answered once it is non-null.
	 */
	RTMP_control_thread_t m_sibling_thread=null;
	/**
	 * Upper bound on recycled blocks kept in p_empty_blocks; rtmp_new_block releases any extra
	 * before reusing one.
	 */
	static final int MAX_EMPTY_BLOCKS = 20;
	/**
	 * Creates the random source that rtmp_handshake_active uses to fill its handshake block.
	 */
	public RTMP_Proto()
	{
		rand = new Random();
	}
	/**
	 * Inverse of rtmp_decode_header_size: 1, 4, 8 and 12 byte headers map to 192, 128, 64 and 0,
	 * so a 4-byte header on chunk stream 3 gives a first byte of 128 + 3 = 131. An unsupported
	 * size is logged and yields 0, the same bits as a 12-byte header.
	 */
	static short rtmp_encode_header_size(int header_size)
	{
		// maps a header length to the two top bits of the first header byte
		int length_header = 0;
		if (header_size == 1)
			length_header = 192;
		else if (header_size == 4)
			length_header = 128;
		else if (header_size == 8)
			length_header = 64;
		else if (header_size != 12)
		{
			MyDebug.i(TAG,"invalid header size for encoding");
		}
		return (short)length_header;
	}
	/**
	 * Serialises a packet from rtmp_new_packet into length_encoded bytes: the header fields, then
	 * the body split into chunk_size_send pieces with a one-byte header before each later piece.
	 * chunk_size_send must be positive or the division throws.
	 */
	static byte[] rtmp_encode_packet(RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet)
	{
		byte[] out = null;	
		out = new byte[ (int) rtmp_packet.length_encoded];
		if (out == null ){
			out=null;
		}
		else{
			// Number of one-byte headers inserted between chunks. Body 300 with chunk size 128
			// gives 300/128 = 2; body 256 gives 2, minus 1 below because the last chunk ends
			// exactly on a boundary.
			int interchunk_headers = (int)(rtmp_packet.body.length_body / p_thread.chunk_size_send);
			if ( rtmp_packet.body.length_body % p_thread.chunk_size_send == 0)
			{
				// avoids messy division remainders
				interchunk_headers--;
			}
			// Each field is written as a 4-byte big-endian value; the first write lands at offset
			// 0, whose top byte is later replaced by the format and stream byte, leaving the
			// timestamp's low bytes after it.
			if ( rtmp_packet.length_header == 12)
			{
				long timestamp = rtmp_packet.timestamp;
				put_be32( out, 0, timestamp );
				long src_dst = rtmp_packet.src_dst;
				put_be32( out, 8, src_dst );
			}
			// Headers of 8 or 12 bytes carry the body length, written from offset 3, and the
			// content type in byte 7.
			if ( rtmp_packet.length_header >= 8)
			{
				long length_body = hton32( (int)rtmp_packet.body.length_body & ~0 );
				put_be32( out, 3,  length_body );
				out[7]=(byte) rtmp_packet.content_type;			
			}
			// Headers of 4 and 8 bytes carry the timestamp delta in place of the absolute
			// timestamp.
			if ( rtmp_packet.length_header >= 4 && rtmp_packet.length_header != 12)
			{
				long timestamp = hton32( (int)rtmp_packet.timestamp_relative & ~0 );
				put_be32( out, 0, timestamp );
			}

			// Top two bits give the header size, low six bits the chunk stream index; the stream
			// index must stay below 64 or it spills into the size bits.
			out[0] =(byte) (rtmp_encode_header_size( rtmp_packet.length_header ) + rtmp_packet.stream_index);

			int i,j;
			i=0;
			j=0;
			// i walks the encoded output after the header and j walks the body; at each multiple
			// of the chunk size the extra i++ leaves room for the separator byte. For body 300 and
			// chunk 128 the separators land at i = 128 and 258 and the last body byte j = 299 at i
			// = 301, inside the 302 bytes reserved.
			for ( ; i < rtmp_packet.body.length_body + interchunk_headers; i++,j++ )
			{
				// a one byte header precedes every further chunk
				if ( j % p_thread.chunk_size_send == 0 && j != 0)
				{
					out[ rtmp_packet.length_header + i++ ] = (byte) (rtmp_packet.stream_index + 192);
				}
				out[ rtmp_packet.length_header + i ] = rtmp_packet.body.body[j];						
			}
		}
		return out;
	}
	/**
	 * Creates a packet for one outgoing message and updates the per-stream send state in
	 * p_thread.rtmp_headers_send, which must hold an entry at stream_index. The header size
	 * reflects what differs from the previous packet on that stream, so packets on one stream have
	 * to be encoded in the order they are sent.
	 */
	RTMP_packet_t rtmp_new_packet(RTMP_control_thread_t p_thread,
			short stream_index, 
			long timestamp,
			short content_type,
			long src_dst, 
			RTMP_body_t body)
	{
		RTMP_packet_t rtmp_packet=null;
		rtmp_packet = new RTMP_packet_t();
		if (rtmp_packet == null){
			MyDebug.i(TAG,"1. returning rtmp_packet as null");
			rtmp_packet=null;
		}
		else{
			// Same separator count as rtmp_encode_packet, which the length_encoded total below
			// must match.
			int interchunk_headers = (int) (body.length_body / p_thread.chunk_size_send);
			if ((body.length_body % p_thread.chunk_size_send) == 0)
			{
				interchunk_headers--;// avoids messy division remainders
			}
			if (p_thread == null ){
				MyDebug.i(TAG, "p_thread is  null");
			}
			if (p_thread.rtmp_headers_send == null ){
				MyDebug.i(TAG, "p_thread.rtmp_headers_send is  null");
			}
			if (p_thread.rtmp_headers_send[stream_index] == null ){
				MyDebug.i(TAG, "stream_index->"+stream_index+" is null");
			}
			// choose the header size from what changed since the last packet on this stream
			if (src_dst != p_thread.rtmp_headers_send[stream_index].src_dst )
			{
				p_thread.rtmp_headers_send[stream_index].timestamp = timestamp;
				p_thread.rtmp_headers_send[stream_index].length_body = body.length_body;
				p_thread.rtmp_headers_send[stream_index].content_type = content_type;
				p_thread.rtmp_headers_send[stream_index].src_dst = src_dst;
				rtmp_packet.length_header = 12;
			}
			else if (content_type == p_thread.rtmp_headers_send[stream_index].content_type && body.length_body == p_thread.rtmp_headers_send[stream_index].length_body)
			{
				// Same destination, type and length: only a changed timestamp needs a 4-byte
				// header with the delta; an unchanged one needs only the 1-byte header. Example:
				// previous timestamp 1000, new 1040 gives timestamp_relative 40.
				if ( timestamp != p_thread.rtmp_headers_send[stream_index].timestamp )
				{
					p_thread.rtmp_headers_send[stream_index].timestamp_relative = timestamp - p_thread.rtmp_headers_send[stream_index].timestamp;
					p_thread.rtmp_headers_send[stream_index].timestamp = timestamp;
					rtmp_packet.length_header = 4;
				}
				else
					rtmp_packet.length_header = 1;
			}
			else
			{
				// Same destination but a different type or length needs an 8-byte header; the
				// delta and the new type and length are stored for the next comparison.
				p_thread.rtmp_headers_send[stream_index].timestamp_relative = timestamp - p_thread.rtmp_headers_send[stream_index].timestamp;
				p_thread.rtmp_headers_send[stream_index].timestamp = timestamp;
				p_thread.rtmp_headers_send[stream_index].length_body = body.length_body;
				p_thread.rtmp_headers_send[stream_index].content_type = content_type;
				rtmp_packet.length_header = 8;
			}
			rtmp_packet.stream_index = stream_index;
			// A 12-byte header carries the absolute timestamp, so the packet's delta is 0; other
			// sizes take the delta last stored for the stream.
			if ( rtmp_packet.length_header == 12)
			{
				rtmp_packet.timestamp = timestamp;
				rtmp_packet.timestamp_relative = 0;
			}
			else
			{
				rtmp_packet.timestamp = timestamp;
				rtmp_packet.timestamp_relative = p_thread.rtmp_headers_send[stream_index].timestamp_relative;
			}
			// Total bytes rtmp_encode_packet writes: a 12-byte header with a 300-byte body at
			// chunk size 128 gives 12 + 300 + 2 = 314.
			rtmp_packet.length_encoded = rtmp_packet.length_header + body.length_body + interchunk_headers;
			rtmp_packet.length_body = body.length_body;
			rtmp_packet.content_type = content_type;
			rtmp_packet.src_dst = src_dst;
			// The body bytes are copied, so callers may drop their own body once this returns, as
			// the encoders below do.
			rtmp_packet.body = new RTMP_body_t();
			if( rtmp_packet.body == null ){
				MyDebug.i(TAG,"2. returning rtmp_packet as null");
				rtmp_packet =null;
			}
			else{
				rtmp_packet.body.length_body = body.length_body;
				rtmp_packet.body.length_buffer = body.length_body;
				rtmp_packet.body.body = new byte[(int) rtmp_packet.body.length_buffer];
				if ( rtmp_packet.body.body == null ){
					rtmp_packet.body = null;
					MyDebug.i(TAG,"3. returning rtmp_packet as null");
					rtmp_packet=null;
				}
				else{
					RTMP_basefuncs.memcpy(rtmp_packet.body.body, 0L, body.body, 0L, rtmp_packet.body.length_body);
				}
			}
		}
		return rtmp_packet;
	}
	/**
	 * Encodes one object property: a 2-byte big-endian key length, the key bytes, then the value
	 * as amf_encode_element builds it. Lengths are counted in chars, so the layout only holds when
	 * every char of key and value encodes to one byte.
	 */
	byte[] amf_encode_object_variable( String key,short element,Object value )
	{
		byte[] out = null;
		int length_psz = 0;
		int length_psz_cpy = strlen(key);
		length_psz = length_psz_cpy;
		int length_value = 0;

		// Value sizes include the type byte: a number is 9 bytes, a boolean 2, a string 3 plus its
		// length, a null 1.
		if (element == 0)
			length_value = 8 + 1;// number + type byte
		else if (element == 1)
			length_value = 1 + 1;
		else if (element == 2)
			length_value = 3 + strlen((String)value);
		else if (element == 5)
			length_value = 0 + 1;
		else
		{
			// Any other element type returns only this fixed nine-byte filler, with no key.
			out = new byte[9];
			if (out == null)
				return null;
			out[0] = 0;
			out[1] = 13;
			out[2] = 14;
			out[3] = 10;
			out[4] = 13;
			out[5] = 11;
			out[6] = 14;
			out[7] = 14;
			out[8] = 15;
			return out;
		}

		// Key "app" with a 4-char string value needs 3 + 2 + (3 + 4) = 12 bytes.
		out = new byte[( length_psz + 2 + length_value)];
		if (out == null){
			out = null;
		}
		else{
			length_psz= hton16 (length_psz & (0xFFFF));
			put_be16( out, 0, length_psz);
			byte[] bkey=key.getBytes();
			RTMP_basefuncs.memcpy(out, 2L, bkey, 0L, bkey.length);
			byte[] out_value=null;
			out_value=amf_encode_element(element, value);
			// Copies exactly length_value bytes of the encoded value after the key, so it must
			// agree with the size amf_encode_element produced.
			RTMP_basefuncs.memcpy(out, length_psz_cpy + 2, out_value, 0L, length_value);
			out_value=null;
		}
		return out;
	}
	/**
	 * Builds one AMF value as bytes starting with its type byte: 0 number, 1 boolean, 2 string, 3
	 * object start, 5 null, 8 mixed array, 9 object end. Any other type yields a fixed nine-byte
	 * filler.
	 */
	byte[] amf_encode_element( short element,Object value )
	{
		// element and value are passed together because of the "union" datatype
		byte[] out = null;
		int i = 0;
		if (element == 0)
		{
			// numbers come as the bits of a double (Long) or as a Double
			long number = ( value instanceof Double ) ? Double.doubleToLongBits( (Double)value ) : (Long)value;
			// A Long value is taken as raw double bits and a Double is converted to its bits; any
			// other value type fails the cast. Output is type byte 0 then 8 big-endian bytes.
			out = new byte[8 +1];
			if (out == null)
				out = null;
			else{
				number = hton64(~0L & number);
				out[i++] = 0;
				put_be64( out, i, number );
			}
		}
		else if (element == 1)
		{
			out = new byte[1 + 1];
			if (out == null)
				out = null;
			else{
				out[i++] = 1;
				// The boolean value must be a Byte; its byte is written unchanged after the type
				// byte.
				Byte bb=(Byte)value;
				if(bb==null)
					MyDebug.i(TAG, "is null");
				out[i++] = bb;
			}
		}
		else if (element == 2)
		{
			// String layout: type byte 2, a 2-byte big-endian length, then the bytes from
			// getBytes. Example: "play" gives 02 00 04 followed by the four letters, 7 bytes.
			String str=(String)value;
			int length_psz_cpy=strlen(str);
			int length_psz=length_psz_cpy;
			MyDebug.i(TAG, "length_psz["+length_psz+"]");
			byte[] bs=str.getBytes();
			// The array is sized by the encoded bytes while the length field holds the char count;
			// both agree only for one-byte chars.
			out = new byte[bs.length + 3];
			if (out == null)
				out = null;
			else{
				out[i++] = 2;
				length_psz= hton16 (length_psz & (0xFFFF));
				put_be16( out, i, length_psz );
				i += 2;
				if(bs==null)
					MyDebug.i(TAG, "bs is null.");
				if(out==null)
					MyDebug.i(TAG, "out is null.");
				else
					MyDebug.i(TAG, "out is not null.");
				RTMP_basefuncs.memcpy(out, i, bs, 0L, bs.length);
			}
		}
		else if (element == 3)
		{
			// object start
			out = new byte[1];
			if (out == null)
				out=null;
			else
				out[i++] = 3;
		}
		else if (element == 5)
		{
			out = new byte[1];
			if (out == null)
				out=null;
			else
				out[i++] = 5;
		}
		else if (element == 8)
		{
			// The value must be an Integer; it is written as a 4-byte big-endian entry count after
			// type byte 8.
			long highest_index = (Integer)value;
			out = new byte[1 + 4];
			if (out == null)
				out = null;
			else{
				highest_index = hton32( (int)(highest_index & (0xFFFFFFFF)) );
				out[i++] = 8;
				put_be32( out, i, highest_index );
			}
		}
		else if (element == 9)
		{
			// object end: empty key followed by the end marker
			out = new byte[3];
			out[i++]=0;
			out[i++]=0;
			out[i++] = 9;
		}
		else
		{
			// Unknown element types produce this fixed filler instead of a value.
			out = new byte[9];
			if ( out == null )
				out=null;
			else{
				out[i++] = 0;
				out[i++] = 13;
				out[i++] = 14;
				out[i++] = 10;
				out[i++] = 13;
				out[i++] = 11;
				out[i++] = 14;
				out[i++] = 14;
				out[i++] = 15;
			}
		}
		return out;
	}

	private static void put_be32(byte[] inp, int i,long n) {
		put_be( inp, i, n,4 );
	}

	private void put_be16(byte[] inp, int i, int j) {
		put_be( inp, i, j, 2 );
	}

	private void put_be64(byte[] out, int i, long number) {
		put_be( out, i, number, 8 );
	}

	/**
	 * The put_be and get_be helpers already work most significant byte first, so these conversions
	 * return the value unchanged.
	 */
	private static int hton32(int arg) {
		return arg;
	}
	private static int hton16(int arg){
		return arg;
	}
	private static long hton64(long arg) 
	{ 
		return arg;
	}
	/**
	 * Runs the client command sequence on an already handshaken connection: connect, wait for
	 * success, createStream, set buffer length, play, set buffer length again, then wait for the
	 * play reply. Returns 0 only when both waits end with result_connect and result_play cleared,
	 * otherwise -1.
	 */
	public int rtmp_connect_active(RTMP_control_thread_t p_thread) {
		m_sibling_thread = p_thread;
		RTMP_body_t rtmp_body=null;	
		RTMP_packet_t rtmp_packet=null;	
		int length_body = 0;
		byte[] tmp_buffer= null;
		int ret=0;

		// Each command body is built by appending encoded elements; the length passed with each
		// append has to equal the size of the element just encoded.
		rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */	  
		/* encode NetConnection.connect.commandName = "connect" */
		String str = "connect";
		tmp_buffer = amf_encode_element( (short) 2, str );
		// 3 bytes for the type and length field plus the name, so "connect" takes 10 bytes.
		length_body = 3 /* reserve space for DATATYPE and string length field */ + strlen( "connect" );
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
		length_body = 0;
		tmp_buffer=null; 
		/* encode NetConnection.connect transaction id (1.0 as double bits) */
		tmp_buffer = amf_encode_element( (short) 0, 4607182418800017408L );	  
		length_body = 8 + 1;
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
		length_body = 0;
		tmp_buffer=null; 
		/* encode NetConnection.connect.commandObject start */
		tmp_buffer = amf_encode_element( (short) 3, null );
		length_body = 1; 
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer,  0, length_body );
		length_body = 0;
		tmp_buffer=null;
		// Values for the command object fields come from RTMPConnectCommandParams.
		RTMPConnectCommandParams connectCmdParams = new RTMPConnectCommandParams();
		connectCmdParams.populateTheDataForBBC();
		//encode app parameter
		MyDebug.i(TAG, "app value->"+connectCmdParams.app);
		tmp_buffer = amf_encode_object_variable("app", (short) 2, connectCmdParams.app);
		// 2-byte key length, 3 bytes of string type and length, 3 for the key "app", then the
		// value's chars.
		length_body = 2 + 3 + 3 + connectCmdParams.app.length();		
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
		length_body = 0;
		tmp_buffer=null;
		MyDebug.i(TAG, "app parameter is sent.");
		// flashVer is sent as a fixed string rather than taken from the parameters.
		tmp_buffer = amf_encode_object_variable("flashVer", (short) 2, "LNX 9,0,48,0");
		length_body = 2 + 3 + strlen("flashVer") + strlen("LNX 9,0,48,0");		
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
		MyDebug.i(TAG, "flashVer parameter is sent.");
		length_body = 0;
		tmp_buffer=null;

		//encode swfUrl parameter
		MyDebug.i(TAG, "swfUrl value->"+connectCmdParams.swfUrl);
		tmp_buffer = amf_encode_object_variable("swfUrl", (short) 2, connectCmdParams.swfUrl);
		length_body = 2 + 3 + strlen("swfUrl") + strlen(connectCmdParams.swfUrl);		
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
		length_body = 0;
		tmp_buffer=null;
		MyDebug.i(TAG, "swfUrl parameter is sent.");
		//encode tcURL parameter
		MyDebug.i(TAG, "tcUrl value->"+connectCmdParams.tcUrl);	
		// The tcUrl length is taken from its char array, giving the same count as the other string
		// fields.
		String tcUrl=connectCmdParams.tcUrl;
		char [] tmp_url= tcUrl.toCharArray();
		if ( tmp_url == null){
			rtmp_body.body=null;
			ret=-1;
		}
		else{
			tmp_buffer = amf_encode_object_variable("tcUrl", (short) 2, tcUrl);
			length_body = 2 + 3 + strlen("tcUrl") + tmp_url.length;
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;

			MyDebug.i(TAG, "tcUrl parameter is sent.");
			//encode fpad parameter
			tmp_buffer = amf_encode_object_variable("fpad", (short) 1, new Byte((byte)0));
			// fpad is sent as a boolean whose byte is 0.
			length_body = 2 + 2 + strlen("fpad");		
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;

			MyDebug.i(TAG, "fpad parameter is sent.");
			//encode audioCodecs parameter
			MyDebug.i(TAG, "audioCodecs:"+connectCmdParams.audioCodecs);	
			tmp_buffer = amf_encode_object_variable("audioCodecs", (short) 0, connectCmdParams.audioCodecs);
			// Number properties take 2 bytes of key length, 9 bytes of value and the key itself.
			length_body = 2 + 9 + strlen("audioCodecs");		
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;

			MyDebug.i(TAG, "audioCodecs parameter is sent.");
			//encode videoCodecs parameter
			tmp_buffer = amf_encode_object_variable("videoCodecs", (short) 0, 4638426141214900224L);
			length_body = 2 + 9 + strlen("videoCodecs");		
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;

			MyDebug.i(TAG, "videoCodecs parameter is sent.");
			//encode videoFunction parameter
			MyDebug.i(TAG, "videoFunction:"+connectCmdParams.videoFunction);
			tmp_buffer = amf_encode_object_variable("videoFunction", (short) 0, connectCmdParams.videoFunction);
			length_body = 2 + 9 + strlen("videoFunction");		
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;

			MyDebug.i(TAG, "videoFunction parameter is sent.");
			//encode pageUrl parameter
			MyDebug.i(TAG, "pageUrl:"+connectCmdParams.pageUrl);
			tmp_buffer = amf_encode_object_variable("pageUrl", (short) 2, connectCmdParams.pageUrl);
			length_body = 2 + 3 + strlen("pageUrl") + strlen(connectCmdParams.pageUrl);		
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;
			MyDebug.i(TAG, "pageUrl parameter is sent.");
			//encode objectEncoding parameter
			tmp_buffer = amf_encode_object_variable("objectEncoding", (short) 0, 0L);
			length_body = 2 + 9 + strlen("objectEncoding");		
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			tmp_buffer=null;

			MyDebug.i(TAG, "objectEncoding parameter is sent.");

			/* encode NetConnection.connect.commandObject end = 0x09 */
			tmp_buffer = amf_encode_element( (short) 9, null );
			length_body =  3;
			RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
			length_body = 0;
			tmp_buffer=null; 
			/* create packet from encoded body */
			rtmp_packet = rtmp_new_packet(p_thread,
					(short) 3,
					0,
					(short) 20,
					0L,
					rtmp_body);
			// rtmp_new_packet copied the body bytes, so the appended body can be dropped here.
			rtmp_body.body = null;
			// Chunk stream 3, content type 20 (the invoke type in rtmp_init_handler) and
			// destination 0 decide the header chosen by rtmp_new_packet.
			tmp_buffer = rtmp_encode_packet( p_thread, rtmp_packet );
			MyDebug.i(TAG,"rtmp pkt len:"+rtmp_packet.length_encoded);
			// locked before sending, so the reply cannot be signalled before the wait below
			p_thread.lock.lock();
			// A short write counts as a failure; the whole encoded length must go out in one call.
			int i_ret=Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) rtmp_packet.length_encoded, 0);
			if( i_ret != rtmp_packet.length_encoded )
			{
				rtmp_packet.body.body = null;
				rtmp_packet.body = null;
				rtmp_packet = null;
				tmp_buffer=null;
				p_thread.lock.unlock();
				MyDebug.i(TAG,"failed send call NetConnection.connect");
				ret = -1;
			}
			else
			{
				rtmp_packet.body.body = null;
				rtmp_packet.body = null;
				rtmp_packet = null;
				tmp_buffer=null;
				/* Wait for NetConnection.Connect.Success */
				try
				{
					// await releases p_thread.lock while waiting, letting rtmp_handler_invoke lock
					// it to signal; the loop ends when that handler sees
					// NetConnection.Connect.Success and clears result_connect, or sets b_die on
					// NetConnection.Connect.InvalidApp.
					while ( p_thread.result_connect != 0 && p_thread.b_die == 0 )
						p_thread.wait.await();
				} catch ( InterruptedException e )
				{
					MyDebug.e(e);
				}
				finally
				{
					p_thread.lock.unlock();
				}

				// Reached also after an interrupt or a b_die wake-up, so the flag is checked again
				// rather than assuming success.
				if ( p_thread.result_connect != 0 )
				{
					MyDebug.i(TAG,"failed call NetConnection.connect");
					ret = -1;
				}
				else
				{
					MyDebug.i(TAG,"RTMP NetConnection.connect success\n" );
					// held until the reply to the play command has arrived
					p_thread.lock.lock();
					// createStream body: name, transaction id, then a null command object.
					rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
					/* encode NetStream.createStream */
					tmp_buffer = amf_encode_element( (short) 2, "createStream" );
					length_body = 3 /*field type, field length*/ + strlen( "createStream" );
					RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
					length_body = 0;
					tmp_buffer=null;
					/* set transaction id */
					p_thread.stream_client_id = 1;
					try
					{
						// A Long here is written as the raw bits of a double, not converted from
						// an integer value.
						tmp_buffer = amf_encode_element( (short) 0, 3L );
						MyDebug.i(TAG, "TRANSACTION ID FOR CREATESTREAM->"+tmp_buffer);
						length_body = 8 + 1;
						RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
						length_body = 0;
						tmp_buffer=null;
					} catch (Exception e)
					{
						MyDebug.e(e);
					}

					/* encode NetStream.createStream.commandObject = null */
					tmp_buffer = amf_encode_element( (short) 5, null );
					length_body = 1;
					RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
					length_body = 0;
					tmp_buffer=null;
					/* create RTMP_packet_t */
					rtmp_packet = rtmp_new_packet(p_thread,
							(short) 3,
							0,
							(short) 20,
							0L,
							rtmp_body);
					rtmp_body.body = null;
					tmp_buffer = rtmp_encode_packet( p_thread, rtmp_packet );
					if(Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) rtmp_packet.length_encoded, 0) != rtmp_packet.length_encoded )
					{
						rtmp_packet.body.body = null;
						rtmp_packet.body = null;
						rtmp_packet = null;
						tmp_buffer=null;
						MyDebug.i(TAG,"failed send call NetStream.createStream");
						ret = -1;
					}
					else
					{
						rtmp_packet.body.body = null;
						rtmp_packet.body = null;
						rtmp_packet = null;
						tmp_buffer=null;
						/* create packet from body */
						rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
						/* set buffer length event */
						tmp_buffer = rtmp_encode_ping( 3, 0L, 2000, 0 );
						length_body = 2 + 4 + 4;
						RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer,  0, length_body );
						length_body = 0;
						tmp_buffer=null;        		  
						/* create packet from encoded body */
						rtmp_packet = rtmp_new_packet(p_thread,
								(short) 2,
								0,
								(short) 4,
								0L,rtmp_body);
						rtmp_body.body = null;
						tmp_buffer = rtmp_encode_packet( p_thread, rtmp_packet );
						if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) rtmp_packet.length_encoded, 0) != rtmp_packet.length_encoded )
						{
							rtmp_packet.body.body = null;
							rtmp_packet.body = null;
							rtmp_packet = null;
							tmp_buffer=null;								
							MyDebug.i(TAG,"failed send ping BUFFER_TIME_CLIENT");
							ret = -1;
						}
						else
						{
							rtmp_packet.body.body = null;
							rtmp_packet.body = null;
							rtmp_packet = null;
							tmp_buffer=null;

							// play body: command name, transaction id 0, a null command object and
							// the stream name, all from RTMPPlayCommandParams.
							RTMPPlayCommandParams playCmdParams = new RTMPPlayCommandParams();
							rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
							/* commandName */
							tmp_buffer = amf_encode_element( (short) 2, playCmdParams.CommandName );
							length_body = 3 + strlen( playCmdParams.CommandName );
							RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
							length_body = 0;
							tmp_buffer=null;
							/* transaction id */
							tmp_buffer = amf_encode_element( (short) 0, 0L );
							length_body = 8 + 1;
							RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
							length_body = 0;
							tmp_buffer=null;
							/* commandObject */
							tmp_buffer = amf_encode_element( (short) 5, playCmdParams.CommandObject );								
							length_body = 1;
							RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
							length_body = 0;
							tmp_buffer=null;
							/* streamName */
							MyDebug.i(TAG,"play stream name->"+playCmdParams.StreamName);
							tmp_buffer = amf_encode_element( (short) 2, playCmdParams.StreamName);
							length_body = 3 + strlen(playCmdParams.StreamName);
							RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
							length_body = 0;
							tmp_buffer=null;
							/* create packet from encoded body */
							rtmp_packet = rtmp_new_packet(p_thread,
									(short) 3,
									0,
									(short) 20,
									16777216L,
									rtmp_body);
							rtmp_body.body = null;
							tmp_buffer = rtmp_encode_packet( p_thread, rtmp_packet );
							if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) rtmp_packet.length_encoded, 0) != rtmp_packet.length_encoded )
							{
								rtmp_packet.body.body = null;
								rtmp_packet.body = null;
								rtmp_packet = null;
								tmp_buffer=null;
								tmp_buffer=null;			
								MyDebug.i(TAG,"failed send call NetStream.play");
								ret = -1;
							}
							else
							{
								rtmp_packet.body.body = null;
								rtmp_packet.body = null;
								rtmp_packet = null;
								tmp_buffer=null;								
								rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */					
								/* set buffer length event */
								tmp_buffer = rtmp_encode_ping( 3, 1L, 2000, 0 );
								length_body = 2 + 4 + 4;
								RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
								length_body = 0;
								tmp_buffer=null;
								/* create packet from encoded body */
								rtmp_packet = rtmp_new_packet(p_thread,
										(short) 2, 
										0,
										(short) 4,
										0L,
										rtmp_body);
								rtmp_body.body = null;
								tmp_buffer = rtmp_encode_packet( p_thread, rtmp_packet );
								if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) rtmp_packet.length_encoded, 0) != rtmp_packet.length_encoded )
								{
									rtmp_packet.body.body = null;
									rtmp_packet.body = null;
									rtmp_packet = null;
									tmp_buffer=null;			
									MyDebug.i(TAG,"failed send ping BUFFER_TIME_CLIENT");
									ret = -1;
								}
								else
								{
									rtmp_packet.body.body = null;
									rtmp_packet.body = null;
									rtmp_packet = null;
									tmp_buffer=null;
									/* Wait for the reply to the play command */
									try
									{
										MyDebug.i(TAG, "---p_thread.wait.await();----");
										// Ends when result_play is cleared, by the play branch or
										// by a NetStream.Play.Start code in rtmp_handler_invoke,
										// or when b_die is set.
										while ( p_thread.result_play != 0 && p_thread.b_die == 0 )
											p_thread.wait.await();
									} catch ( InterruptedException e )
									{
										MyDebug.e(e);
									}
									finally
									{
										MyDebug.i(TAG, "---p_thread.wait.await()-- CAME OUT SUCCESSFULLY;----\n");
										p_thread.lock.unlock();
									}
									// Success here means the next packets on the connection carry
									// the stream data.
									if ( p_thread.result_play != 0 )
									{
										MyDebug.i(TAG,"failed call NetStream.play");
										ret = -1;
									}
									else
									{
										MyDebug.i(TAG,"next packet is the beginning of flv stream");
										ret=0;
									}
								}	
							}
						}                                        
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Writes the low no_of_bytes bytes of n, most significant first: n = 0x1234 with 2 bytes gives
	 * 0x12 then 0x34; higher bits are dropped.
	 */
	public static void put_be(byte[] inp, int inp_off,long n, int no_of_bytes)
	{
		for ( int i = 0; i < no_of_bytes; i++ )
		{
			int j = (no_of_bytes  - i - 1) * 8;
			inp[inp_off+i]=(byte) ((n >> j) & 0xFF);
		}
	}
	public void block_FifoRelease( BlockingQueue<RTMP_block_t> p_fifo_input )
	{
	}
	/* Callback functions */
	final int rtmp_handler_chunk_size_funnum=1;
	/**
	 * Handler numbers stored by rtmp_init_handler and switched on by rtmp_handler_func; 0, the int
	 * default, matches no case and is ignored.
	 */
	final int rtmp_handler_null_funnum=2;
	final int rtmp_handler_audio_data_num=3;
	final int rtmp_handler_video_data_num=4;
	final int rtmp_handler_notify_num=5;
	final int rtmp_handler_invoke_num=6;
	final int rtmp_handler_UserControlMesgs_funnum=7;
	/**
	 * Random source for the handshake bytes.
	 */
	Random rand;

	/**
	 * Calls the handler matching funnum; every handler except the default case drops the packet
	 * body when it is done.
	 */
	public void rtmp_handler_func(int funnum, RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet) {
		switch(funnum)
		{
		case rtmp_handler_chunk_size_funnum:
			// handling the chunk size type
			MyDebug.i(TAG,"HANDLING CHUNK SIZE TYPE IN HANDLER FUNCTION.");
			rtmp_handler_chunk_size (p_thread, rtmp_packet);
			break;
		case rtmp_handler_null_funnum:
			// packet types that are dropped
			MyDebug.i(TAG,"HANDLING NULL TYPE IN HANDLER FUNCTION.");
			rtmp_handler_null (p_thread, rtmp_packet);
			break;
		case rtmp_handler_audio_data_num:
			//when the rtmp packet is of audio type
			rtmp_handler_audio_data (p_thread, rtmp_packet);
			break;
		case rtmp_handler_video_data_num:
			//when the rtmp packet is of video type
			rtmp_handler_video_data (p_thread, rtmp_packet);
			break;
		case rtmp_handler_notify_num:
			//notify type packets
			MyDebug.i(TAG,"HANDLING NOTIFY TYPE IN HANDLER FUNCTION.");
			rtmp_handler_notify(p_thread,rtmp_packet);	
			break;
		case rtmp_handler_invoke_num:
			//invoke type packets
			MyDebug.i(TAG,"HANDLING INVOKE TYPE IN HANDLER FUNCTION.");
			rtmp_handler_invoke(p_thread,rtmp_packet);
			break;
		case rtmp_handler_UserControlMesgs_funnum:
			MyDebug.i(TAG, "rtmp_handler_UserControlMesgs_funnum.....");
			rtmp_handler_User_ControlMSgs(p_thread, rtmp_packet);
			break;
		default:
			break;
		}
	}
	/**
	 * Drops packets of content types that need no processing.
	 */
	void rtmp_handler_null( RTMP_control_thread_t p_thread,
			RTMP_packet_t rtmp_packet)
	{
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	/**
	 * Fills the table from content type to handler number; the array needs at least 21 entries,
	 * and indexes left unset (0 and 11 to 14) keep their value, so a 0 there goes to the default
	 * case.
	 */
	void rtmp_init_handler( int[] rtmp_handler )
	{
		// index is the RTMP content type, value is the handler number
		rtmp_handler[ 1 ] = rtmp_handler_chunk_size_funnum;
		rtmp_handler[ 2 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 3 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 4 ] = rtmp_handler_UserControlMesgs_funnum;
		rtmp_handler[ 5 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 6 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 7 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 8 ] = rtmp_handler_audio_data_num;
		rtmp_handler[ 9 ] = rtmp_handler_video_data_num;
		rtmp_handler[ 10 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 15 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 16 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 17 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 18 ] = rtmp_handler_notify_num;
		rtmp_handler[ 19 ] = rtmp_handler_null_funnum;
		rtmp_handler[ 20 ] = rtmp_handler_invoke_num;
		// Logs entry 0, which no assignment here touches.
		MyDebug.i(TAG, "rtmp_handler["+0+"]="+rtmp_handler[0]);
	}
	/**
	 * Applies a chunk size message: the first 4 body bytes, big-endian, become chunk_size_recv for
	 * rtmp_read_net_packet. A short body leaves chunk_size at 0 and a value with the top bit set
	 * reads as negative, so both are logged and ignored.
	 */
	void rtmp_handler_chunk_size (RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet)
	{
		long chunk_size = 0;
		if ( rtmp_packet.body.body != null && rtmp_packet.body.body.length >= 4 && rtmp_packet.body.length_body >= 4 )
			chunk_size = ntoh32 (get_be32 (rtmp_packet.body.body, 0));
		if ( chunk_size > 0 )
			p_thread.chunk_size_recv = chunk_size;
		else
			MyDebug.i(TAG,"invalid chunk size ->"+chunk_size);
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	void rtmp_handler_User_ControlMSgs(RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet)
	{
		byte[] ctrl_body = rtmp_packet.body.body;
		int ctrl_length = (ctrl_body == null) ? 0 : (int) Math.min(ctrl_body.length, rtmp_packet.body.length_body);
		// The event type is the first 2 body bytes; a body shorter than 2 gives -1, which no
		// branch handles.
		int eventType = (ctrl_length >= 2) ? ntoh16(get_be16(ctrl_body, 0)) : -1;
		MyDebug.i(TAG, "EventType ["+eventType+"]");
		// ping request
		if(6==eventType && m_sibling_thread!=null && ctrl_length >= 6)
		{
			// A ping request carries a 4-byte timestamp after the event type; those bytes are
			// copied unchanged for the reply.
			byte []pingTimestamp=new byte[4];
			for(int i=0;i<pingTimestamp.length;i++)
			{
				pingTimestamp[i]=rtmp_packet.body.body[i+2];
				MyDebug.i(TAG, " ["+(pingTimestamp[i]&0xFF)+"]");
			}
			sendPong(pingTimestamp);
		}
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	/**
	 * Sends the reply on a new thread so the caller returns at once instead of waiting on the
	 * network write.
	 */
	private void sendPong(final byte[] b) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				SendPingResponse_(b);
			}
		};
		new Thread(r).start(); 
	}
	/**
	 * Reads 4 bytes big-endian: 00 00 10 00 gives 4096. The shifts run in int arithmetic, so a
	 * first byte of 0x80 or more gives a negative result.
	 */
	private long get_be32(byte[] argb, int off)
	{
		return (argb[off + 0]&0xFF) << 24 | (argb[off + 1]&0xFF) << 16 | (argb[off + 2]&0xFF) << 8 | argb[off + 3]&0xFF;
	}
	/**
	 * Identity because get_be32 already returns host values.
	 */
	private long ntoh32(long aval32) {
		return aval32;
	}
	/**
	 * Queues a copy of an audio packet body on p_fifo_input. The first non-empty packet also fills
	 * the FLV audio metadata and the codec config read into MyMediaEngine, then signals
	 * cntrlpkt_recvCnd to whoever waits for that setup.
	 */
	void rtmp_handler_audio_data( RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet )
	{
		/* Put the packet body into p_thread.p_fifo_input; the first audio packet also carries the audio config */
		if ((p_thread.has_audio == 0) && rtmp_packet.body.length_body != 0)
		{
			// has_audio makes the setup below run for only the first audio packet that has a body.
			p_thread.has_audio = 1;
			flv_get_metadata_audio( p_thread, rtmp_packet );
			RTMP_AudioConfigParser cfg=new RTMP_AudioConfigParser();
			if(rtmp_packet!=null && rtmp_packet.body!=null && rtmp_packet.body.length_body>2)
			{
				// The config is parsed from the body after its first two bytes; a body of 2 bytes
				// or less skips parsing but still sends the signal below.
				int dataLen = (int) rtmp_packet.body.length_body-2;
				byte[] mydata = new byte[dataLen];
				System.arraycopy(rtmp_packet.body.body, 2, mydata, 0, dataLen);
				cfg.ff_mpeg4audio_get_config(cfg, mydata, dataLen);
				MyDebug.i(TAG, "cfg.channels\t\t["+cfg.channels+"]");
				MyDebug.i(TAG, "cfg.sampling_index\t["+cfg.sampling_index+"]");
				MyDebug.i(TAG, "cfg.sample_rate\t["+cfg.sample_rate+"]");
				// These static fields receive the parsed sampling index, channel count and sample
				// rate.
				MyMediaEngine.samplingFrequencyIndex=cfg.sampling_index;
				MyMediaEngine.channel_configuration=cfg.channels;
				MyMediaEngine.Stream_Sampling_Rate=cfg.sample_rate;
			}
		    try
			{
	           //signal that the stream properties have been read from the control packet
	      	    	p_thread.cntrlpkt_recvlock.lock();
	      		    MyDebug.i("Signal","Give signal that reading of the control packet done....");
	      		    p_thread.cntrlpkt_recvCnd.signal();
			}catch (Exception e)
	        {
			 	MyDebug.e(e); 
		    }
		    finally
			{
		    	// Unlocked in finally so a failure in signal does not leave cntrlpkt_recvlock
		    	// held.
		    	p_thread.cntrlpkt_recvlock.unlock();
			}
		}
		flv_rebuild( p_thread, rtmp_packet );
		
		// The block gets its own copy of the body, so the packet body can be dropped right after.
		RTMP_block_t p_buffer=rtmp_new_block( p_thread, rtmp_packet.body.body, (int) rtmp_packet.body.length_body );

		// Blocks while a bounded queue is full, so a slow consumer holds back packet reading.
		block_FifoPut( p_thread.p_fifo_input, p_buffer );
		// free the packet body
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	/**
	 * Adds a block with put, waiting for space; an interrupt is logged and the block is not
	 * queued.
	 */
	void block_FifoPut( BlockingQueue<RTMP_block_t> BQ, RTMP_block_t p_buffer )
	{ 
		try
		{
			//ENQUEUE BLOCKING
			BQ.put(p_buffer);
		}catch (InterruptedException e)
		{
			MyDebug.e(e);
		}
	}
	/**
	 * Returns a block holding a copy of length_buffer bytes of buffer, taken from the empty-block
	 * pool when possible so fewer blocks are allocated.
	 */
	private RTMP_block_t rtmp_new_block(RTMP_control_thread_t p_thread,
			byte[] buffer, int length_buffer) {
		RTMP_block_t p_buffer;		  
		// Releases surplus pooled blocks until at most MAX_EMPTY_BLOCKS remain.
		while ( block_FifoCount( p_thread.p_empty_blocks ) > MAX_EMPTY_BLOCKS )
		{
			p_buffer  = block_FifoGet( p_thread.p_empty_blocks );
			RTMP_block_t.block_Release( p_buffer );
		}
		// With no pooled block a new one is made; otherwise one is reused and resized to the
		// needed length.
		if ( block_FifoCount( p_thread.p_empty_blocks ) == 0 )
		{
			p_buffer = RTMP_block_t.block_New( p_thread, length_buffer );
		}
		else
		{
			p_buffer = block_FifoGet( p_thread.p_empty_blocks );
			p_buffer = RTMP_block_t.block_Realloc( p_buffer, 0, length_buffer );
		}
		p_buffer.i_buffer = length_buffer;
		System.arraycopy(buffer, 0, p_buffer.p_buffer, 0, p_buffer.i_buffer);
		return p_buffer;
	}
	/**
	 * Takes a block, waiting until one is there. A block whose p_buffer is null is the end mark
	 * from block_FifoWake; it is put back so any later taker sees it too, and null is returned. An
	 * interrupt also returns null.
	 */
	RTMP_block_t block_FifoGet( BlockingQueue<RTMP_block_t> empty_blocks )
	{
		RTMP_block_t rtmp_block_t=null;
		try
		{
			//DE-QUEUE BLOCKING
			rtmp_block_t=empty_blocks.take();
			// the end mark goes back, so every later get returns null too
			if( rtmp_block_t.p_buffer == null )
			{
				empty_blocks.offer( rtmp_block_t );
				rtmp_block_t=null;
			}
		}
		catch ( InterruptedException e )
		{
			MyDebug.e( e );
			rtmp_block_t=null;
		}
		return rtmp_block_t;
	}
	void block_FifoWake( BlockingQueue<RTMP_block_t> p_fifo_input )
	{
		// offer does not wait; on a full bounded queue it returns false and the end mark is not
		// added.
		try
		{
			// an empty block without a buffer marks the end for the readers in block_FifoGet
			p_fifo_input.offer( new RTMP_block_t() );
		} catch (Exception e)
		{
			MyDebug.e( e );
		}
	}
	/**
	 * Current queue size, read without locking.
	 */
	int block_FifoCount(BlockingQueue<RTMP_block_t> p_empty_blocks) {
		return p_empty_blocks.size();
	}
	private void flv_rebuild( RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet )
	{
	}
	private void flv_get_metadata_video( RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet )
	{
	}
	/**
	 * Queues a copy of a video packet body on p_fifo_input, marking has_video on the first one.
	 */
	void rtmp_handler_video_data( RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet )
	{
		if ( p_thread.has_video == 0 )
		{
			p_thread.has_video = 1;
			flv_get_metadata_video( p_thread, rtmp_packet );
		}
		flv_rebuild( p_thread, rtmp_packet );

		RTMP_block_t p_buffer=rtmp_new_block( p_thread, rtmp_packet.body.body, (int) rtmp_packet.body.length_body );

		block_FifoPut( p_thread.p_fifo_input, p_buffer );
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	/**
	 * Only records that a notify message arrived; its body is not parsed.
	 */
	void rtmp_handler_notify( RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet )
	{
		p_thread.metadata_received = 1;
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	public RTMP_block_t flv_get_metadata()
	{
		return null;
	}
	/**
	 * Replies to a ping request from the server through m_sibling_thread, which must already be
	 * set. Returns 1 when all 18 bytes are written and -1 on a short write.
	 */
	public int SendPingResponse_(byte[] timestamp4bytes) 
	{
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
		// Event 7 with the request's 4 timestamp bytes as its object.
		byte[] tmp_buffer = rtmp_encode_ping( 7, get_be32(timestamp4bytes, 0), 0, 0 );
		// The raw bytes overwrite what rtmp_encode_ping wrote, so the reply repeats exactly what
		// the server sent.
		for(int i=0;i<4;i++)
		{
			tmp_buffer[i+2]=timestamp4bytes[i];
		}
		int length_body = 2 /*type*/ + 4;
		RTMP_body_t.rtmp_body_append( rtmp_body, tmp_buffer, 0, length_body );
		tmp_buffer=null;
		/* create packet from encoded body */
		RTMP_packet_t rtmp_packet = rtmp_new_packet(m_sibling_thread,
				(short) 2,
				0,
		        (short) 4,
		        0L,
		        rtmp_body);
		rtmp_body.body = null;
		// The packet is encoded only to take its body bytes; it also updates the send state for
		// chunk stream 2 in m_sibling_thread.
		tmp_buffer = rtmp_encode_packet( m_sibling_thread, rtmp_packet );

		int i;
		// Logs each encoded byte as an unsigned value.
		for(i=0;i<tmp_buffer.length;i++)
		{
			MyDebug.i(TAG, "SendPingResponse_["+(tmp_buffer[i]&0xFF)+"]");
		}
		// 12 byte header followed by the 6 byte ping response body
		byte[] pong = new byte[18];
		for(i=0;i<tmp_buffer.length;i++)
		{
			pong[i]=(byte) 0;
		}
		// 0x02 is format bits 00, a 12-byte header, on chunk stream 2; timestamp and stream id
		// stay zero.
		pong[0]=(byte) 0x02;
		// Byte 6 is the low byte of the 3-byte body length, here 6.
		pong[6]=(byte) 0x06;
		// Byte 7 is content type 4, the user control type.
		pong[7]=(byte) 0x04;
		// The last 6 encoded bytes are the body, given that chunk_size_send exceeds 6 so no
		// separator falls inside it.
		System.arraycopy(tmp_buffer, tmp_buffer.length-6, pong, 12, 6);
		int i_ret=Rtmp_netio.net_Write(m_sibling_thread.fd, null, pong, pong.length, 0);
		if( i_ret != pong.length)
		{
			rtmp_packet.body.body = null;
			rtmp_packet.body = null;
			rtmp_packet = null;
			tmp_buffer=null;
			MyDebug.i(TAG,"failed send ping BUFFER_TIME_CLIENT");
			return -1;
		}
		else
		{
			rtmp_packet.body.body = null;
			rtmp_packet.body = null;
			rtmp_packet = null;
			tmp_buffer=null;
		}
		return 1;
	}
	/**
	 * Builds a user control payload: a 2-byte event type and a 4-byte object, plus a 4-byte buffer
	 * time for event 3. Example: event 3, object 1, 2000 ms gives 00 03 00 00 00 01 00 00 07 D0.
	 */
	private byte[] rtmp_encode_ping(int eventtype,
			long object,
			int buffer_time_msec,
			int why)
	{
		byte[] out = null;		
		if ( eventtype == 0 )
		{
			out = new byte[2 + 4];
		}
		else if ( eventtype == 1 )
		{
			out = new byte[2 + 4];
		}
		else if ( eventtype == 3 )
		{
			// set buffer length carries the buffer time after the stream id
			out = new byte[2 + 4 + 4];
			if ( out == null )
				return null;
			// The buffer time goes after the event type and object, at offset 6.
			buffer_time_msec = hton32( buffer_time_msec );
			put_be32( out, 2+4, buffer_time_msec );
		}
		else if ( eventtype == 4 )
		{
			out = new byte[2 + 4];
		}
		else if ( eventtype == 7 )
		{
			out = new byte[2 + 4];
		}
		else
		{
			// Unknown event types get 10 bytes whose last four are a fixed filler.
			out = new byte[2 + 4 + 4];
			if ( out == null )
				return null;
			int i=6;
			out[i++] = (byte) 0x0d;
			out[i++] = (byte) 0x0e;
			out[i++] = (byte) 0x0a;
			out[i++] = (byte) 0x0d;
		}
		// Only the low 16 bits of eventtype and the low 32 bits of object are written.
		if ( out != null )
		{
			eventtype = hton16( eventtype );
			put_be16( out, 0, eventtype );
			object = hton32( (int) object );
			put_be32( out, 2, object );
		}
		return out;
	}
	/**
	 * Performs the client handshake on fd: sends a version byte and a 1536-byte block, reads 3073
	 * bytes back, checks the version and the echo of the block, then answers with 1536 bytes.
	 * Returns 0 on success, -1 on any short transfer or mismatch.
	 */
	public int rtmp_handshake_active(int fd) {
		/* handshake data: 1 byte RTMP version + 1536 bytes */
		byte[] p_read = new byte[ 1 + 1536 + 1536];
		// Version byte plus the client's 1536-byte block.
		byte[] p_write = new byte[ 1 + 1536 ];
		int i;

		p_write[0] = 0x03;/* version */
		for ( i = 0; i < 1536; i++ )
		{
			/* first 4 bytes are time, next 4 bytes are zero */
			if ( i < 8 )
			{
				p_write[1+i] = 0x00;
			}
			else
			{
				// Eight leading bytes are zero; the rest are random so the echo check below can
				// catch a bad reply.
				p_write[1+i] = (byte) ((rand.nextInt()) & 0xFF);/* Random data */
			}
		}

		int i_ret=Rtmp_netio.net_Write(fd, null, p_write, 1537, 0);
		if(i_ret != 1537)
		{
			MyDebug.i(TAG,"failed to send handshake");
			return -1;
		}		
		MyDebug.i(TAG,"receiving handshake");
		// 3073 = version byte + the server's block + the server's echo of the client block.
		i_ret=Rtmp_netio.net_Read( fd, p_read, 0, 3073, true );	
		if(i_ret != 3073)
		{
			MyDebug.i(TAG,"failed to receive handshake");
			return -1;
		}
		MyDebug.i(TAG,"RECIEVED handshake");
		
		/* check version */
		if ( p_read[0] == 0x03)
		{
			MyDebug.i(TAG, "Check handshake -- done");
		}
		else
		{
			MyDebug.i(TAG,"first byte in handshake received corrupt");
			return -1;
		}

		/* check that the server echoed our random data */
		for ( i = 8; i < 1536; i++ )
		{
			// Bytes 8 to 1535 of the block sent must match the echo, which starts after the
			// version byte and the server's own block.
			if ( p_write[1+i] != p_read[1+i + 1536] )
			{
				MyDebug.i(TAG,"body handshake received corrupt");
				return -1;
			}
		}

		MyDebug.i(TAG, "Acknowledge handshake -- progress");
		// The acknowledgement is 1536 bytes taken from the received data in p_read; this call
		// passes 1 as the last argument where the other writes pass 0.
		i_ret=Rtmp_netio.net_Write( fd, null, p_read, 1536, 1 );
		if(i_ret != 1536)
		{
			MyDebug.i(TAG,"failed to acknowledge handshake");
			return -1;
		}
		MyDebug.i(TAG, "Acknowledge handshake -- DONE");
		return 0;
	}
	/**
	 * Char count of the string, used for AMF length fields.
	 */
	private int strlen(String arg_string) {
		return arg_string.length();
	}
	/**
	 * Reads an AMF string body: a 2-byte big-endian length at buffer_loc, then one char per byte.
	 * Bytes 00 04 followed by "play" give a 4-char array, and callers advance by length + 2. If
	 * the buffer ends early the array keeps its full length with zero chars at the end.
	 */
	private static char[] amf_decode_string (byte[] buffer, int buffer_loc)
	{
		char[] out=null;
		int val16 = ntoh16 (get_be16 (buffer, buffer_loc));
		buffer_loc += 2;
		out =new char[val16] ;
		if( out != null )
		{
			int i=0;
			int length_psz=val16;
			int x=0;
			while(length_psz > i )
			{
				try
				{
					// Each byte is widened unsigned to one char, so multi-byte text is not
					// decoded.
					x=buffer[buffer_loc + i]&0xFF;
					out[i]=(char)x;
					i++;
				}
				catch (Exception e)
				{
					// string runs past the end of the buffer
					return out;
				}
			}
			MyDebug.i( TAG, " val:" + new String(out) );
		}
		else
		{
			return null;
		}
		return out;
	}
	/**
	 * Identity because get_be16 already returns the host value.
	 */
	private static int ntoh16(short val16) {
		return  val16 ;
	}
	/**
	 * Reads 2 bytes big-endian into a signed short; values of 0x8000 and above come out negative.
	 */
	private static short get_be16(byte[] buffer, int buffer_loc) {
		return (short) ((buffer[buffer_loc + 0] << 8)|(buffer[buffer_loc + 1]&0xFF));
	}
	/**
	 * Returns the 8 big-endian bytes as raw double bits; callers use Double.longBitsToDouble where
	 * the numeric value matters.
	 */
	private long amf_decode_number(byte[] i, int i_loc) {  
		return ntoh64(get_be64(i, i_loc));
	}
	private static long ntoh64(long val64) {
		return  val64 ;
	}
	/**
	 * Assembles 8 bytes, most significant first, into a long.
	 */
	private static long get_be64(byte[] b, int bloc) {
		return 	((long)(b[bloc + 0] & 0xff) << 56) |
				((long)(b[bloc + 1] & 0xff) << 48) |
				((long)(b[bloc + 2] & 0xff) << 40) |
				((long)(b[bloc + 3] & 0xff) << 32) |
				((long)(b[bloc + 4] & 0xff) << 24) |
				((long)(b[bloc + 5] & 0xff) << 16) |
				((long)(b[bloc + 6] & 0xff) << 8)  |
				((long)(b[bloc + 7] & 0xff));
	}


	/**
	 * Returns the next property key of an AMF object, or null at the end marker 00 00 09; at least
	 * three bytes must follow buffer_loc.
	 */
	private static char[] amf_decode_object (byte[] buffer,
			int buffer_loc)
	{
		char[] out=null;
		// an empty key followed by 0x09 ends the object
		if ( !( buffer[buffer_loc] == 0 && buffer[buffer_loc+1] == 0 && buffer[buffer_loc+2] == 9 ) )
		{
			out = amf_decode_string( buffer, buffer_loc );
		}
		return out;
	}
	/**
	 * Returns the boolean byte unsigned; any nonzero value counts as true for callers.
	 */
	private static int amf_decode_boolean (byte buffer[], int buffer_loc)
	{
		return buffer[buffer_loc]&0xFF;
	}
	/**
	 * Returns the bytes to skip past a mixed array as 4 for the count field plus the count itself:
	 * a count of 2 returns 6.
	 */
	private int amf_decode_mixedarray (byte[] buffer, int buffer_loc)
	{
		// The count is read with get_be32, so a first byte of 0x80 or more makes it negative.
		long number = get_be32(buffer, buffer_loc);
		buffer_loc += 4;
		String result="";
		for(int k=0;k<number;k++)
		{
			int ch=buffer[buffer_loc] & 0xFF;
			result=result+ch;
		}
		// bytes used: count field plus the entries
		return (int) (4+number);
	}
	/**
	 * Decodes an invoke message: the command name and transaction number, a reply or state change
	 * for the commands connect, createStream, publish and play, then a walk of the remaining AMF
	 * values. Status codes in object properties set result_connect, b_die, result_play or
	 * result_stop and wake waiters in rtmp_connect_active or readers of p_fifo_input.
	 */
	void rtmp_handler_invoke( RTMP_control_thread_t p_thread, RTMP_packet_t rtmp_packet ) 
	{
		char[] string=null;
		int i=0;
		long temp_number;

		RTMP_packet_t tmp_rtmp_packet = null;
		byte[] tmp_buffer=null;
		byte[] buf = rtmp_packet.body.body;
		int i_loc=0;
		// Decoding stops at the declared body length.
		int end_loc=(int) rtmp_packet.body.length_body;
		/*
		 * Command structure:
		 * String |Number|NULL |Object||Object Props
		 * name   |Txn ID|Null |Info  | level, code, ...
		 */
		// skip the string type byte of the command name
		i_loc++;
		// The command name must be an AMF string starting at offset 0; its type byte is not
		// checked.
		string = amf_decode_string( buf, i_loc );
		// type byte + length field + name, then the number type byte
		i_loc =string.length + 2 + 1
				+ 1;
		// Offset = type byte + 2-byte length + name + number type byte: for "connect" that is 1 +
		// 2 + 7 + 1 = 11, and after the 8 number bytes i_loc is 19.
		temp_number= amf_decode_number( buf, i_loc );
		i_loc += 8;
		MyDebug.i(TAG,"string="+new String(string)+", number="+temp_number);
		// Replies to an incoming connect as a server would: onBWDone, server bandwidth 512, clear
		// stream 0, then a _result echoing the transaction id.
		if (new String(string).equals("connect"))
		{
			/* onBWDone */
			byte[] tmp_buffer1=null;
			// A failed first send aborts the whole handler before the rest are tried; later
			// failures are only logged.
			tmp_rtmp_packet = rtmp_encode_onBWDone( p_thread, 2  );
			tmp_buffer1 = rtmp_encode_packet( p_thread, tmp_rtmp_packet );
			int i_ret=Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer1, (int) tmp_rtmp_packet.length_encoded, 0);
			if( i_ret != tmp_rtmp_packet.length_encoded)
			{
				MyDebug.i(TAG,"failed send connection bandwith");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer1=null;
				return;
			}
			tmp_rtmp_packet.body.body = null;
			tmp_rtmp_packet.body = null;
			tmp_rtmp_packet = null;
			tmp_buffer1=null;
			// Content type 5 message with a 4-byte value of 512.
			tmp_rtmp_packet = rtmp_encode_server_bw( p_thread, 512 );
			tmp_buffer1 = rtmp_encode_packet( p_thread, tmp_rtmp_packet );
			if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer1, (int) tmp_rtmp_packet.length_encoded, 0) != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send server bandwith");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet =null;
				tmp_buffer1=null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer1=null;
			}
			// Event 0 for stream 0.
			tmp_rtmp_packet = rtmp_encode_ping_clear_stream( p_thread, 0  );
			tmp_buffer1 = rtmp_encode_packet( p_thread, tmp_rtmp_packet );
			if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer1, (int) tmp_rtmp_packet.length_encoded, 0)  != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send clear stream");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer1 = null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer1=null;
			}
			/* reply connection */
			tmp_rtmp_packet = rtmp_encode_NetConnection_connect_result(p_thread,Double.longBitsToDouble( temp_number ) );
			// The _result carries back the caller's transaction id, converted from the raw bits
			// read above.
			tmp_buffer1 = rtmp_encode_packet( p_thread, tmp_rtmp_packet );
			if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer1, (int) tmp_rtmp_packet.length_encoded, 0) != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send reply NetConnection.connect");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer1 = null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer1 = null;
			}	
		}
		else if ( "createStream".equals(new String(string)) )
		{
			// The client's transaction id is kept so the _result reply carries it back.
			p_thread.stream_client_id = Double.longBitsToDouble( temp_number );
			// The server always assigns stream id 1 here, the same stream used by the later ping
			// messages.
			p_thread.stream_server_id = 1;
			tmp_rtmp_packet = rtmp_encode_createStream_result (  p_thread, p_thread.stream_client_id, p_thread.stream_server_id );
			tmp_buffer = rtmp_encode_packet( p_thread, tmp_rtmp_packet );
			int i_ret=Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) tmp_rtmp_packet.length_encoded, 0);
			
			if(i_ret !=  tmp_rtmp_packet.length_encoded)
			{
				MyDebug.i(TAG,"failed send reply createStream");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			// Event 4 for stream 1, then event 0 for stream 1 below.
			tmp_rtmp_packet = rtmp_encode_ping_reset_stream (  p_thread );
			tmp_buffer = rtmp_encode_packet( p_thread, tmp_rtmp_packet );				
			if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) tmp_rtmp_packet.length_encoded, 0)  != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send reset stream");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			// Sends event 0 for stream 1, following the reset.
			tmp_rtmp_packet = rtmp_encode_ping_clear_stream( p_thread, 1 );
			tmp_buffer = rtmp_encode_packet( p_thread, tmp_rtmp_packet );				
			if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) tmp_rtmp_packet.length_encoded, 0) != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send clear stream");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
		}
		else if ( "publish".equals(new String(string)) )
		{
			// Skips the type byte of the null after the transaction id and the string type byte of
			// the publish name.
			i_loc++;
			MyDebug.i(TAG,"null");
			i_loc++;
			char[] publish_name = amf_decode_string(buf,i_loc );
			// Advances past the 2-byte length and the name.
			i_loc += publish_name.length + 2;
			MyDebug.i(TAG,"string: ."+new String(publish_name));
			p_thread.psz_publish = new String(publish_name);
			publish_name=null;
		}
		else if ( "play".equals(new String(string)))
		{
			// Same layout as publish: null type byte, string type byte, then the stream name.
			i_loc++;
			MyDebug.i(TAG,"null");
			i_loc++;
			char[] stream_name=null;
			stream_name=amf_decode_string(buf,i_loc );
			i_loc += stream_name.length+ 2;
			MyDebug.i(TAG,"string: ."+new String(stream_name));
			/* reply play reset */
			tmp_rtmp_packet = rtmp_encode_NetStream_play_reset_onStatus ( p_thread, stream_name );
			tmp_buffer = rtmp_encode_packet( p_thread, tmp_rtmp_packet );
			int i_ret=Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) tmp_rtmp_packet.length_encoded, 0);
			if( i_ret != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send reply NetStream.play.reset");
				string = null;
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			/* reply play start */
			tmp_rtmp_packet = rtmp_encode_NetStream_play_start_onStatus( p_thread, stream_name);
			tmp_buffer = rtmp_encode_packet( p_thread, tmp_rtmp_packet );	
			if( Rtmp_netio.net_Write(p_thread.fd, null, tmp_buffer, (int) tmp_rtmp_packet.length_encoded, 0) != tmp_rtmp_packet.length_encoded )
			{
				MyDebug.i(TAG,"failed send reply NetStream.play.start");
				string = null;
				tmp_rtmp_packet.body.body=null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer = null;
			}
			else
			{
				tmp_rtmp_packet.body.body = null;
				tmp_rtmp_packet.body = null;
				tmp_rtmp_packet = null;
				tmp_buffer=null;
			}
			stream_name=null;
			// Clearing result_play and signalling under p_thread.lock ends the play wait in
			// rtmp_connect_active if one is pending.
			p_thread.result_play = 0;
			p_thread.lock.lock();
			try{
				//signal the waiting thread that the play command is done
				p_thread.wait.signal(); 
			}finally{
				p_thread.lock.unlock();
			}
		}
		string=null;
		char[] temp_string;
		//AMF decode loop over the remaining elements
		while(i_loc < end_loc)
		{
			// Reads up to three bytes ahead, so a body must not end in the middle of these checks.
			if ( buf[i_loc]==0 && buf[i_loc+1]==0 && buf[i_loc+2]==9 )
			{
				// object end marker
				i_loc += 3;
			}
			else if ( buf[i_loc]==0 )
			{
				// Number values are logged as raw bits.
				i_loc++;
				MyDebug.i(TAG,"number: "+amf_decode_number( buf, i_loc ));
				i_loc+=8;
			}
			else if ( buf[i_loc]==1 )
			{
				i_loc++;
				MyDebug.i(TAG,"boolean: "+(( amf_decode_boolean( buf, i_loc ) != 0 )?"true":"false"));
				i_loc++;
			}
			else if ( buf[i_loc]==2 )
			{
				i_loc++;
				temp_string = amf_decode_string( buf, i_loc );
				// Advances by the decoded length plus the 2-byte length field.
				i_loc += temp_string.length + 2;
				MyDebug.i(TAG,"string: %s"+new String(temp_string));
				temp_string=null;
			}
			else if ( buf[i_loc]==3 )
			{
				i_loc++;
				MyDebug.i(TAG,"object");
				// Walks key and value pairs until amf_decode_object reports the 00 00 09 end
				// marker, which is skipped as 3 bytes.
				while ( true )
				{
					temp_string = amf_decode_object( buf, i_loc );
					if ( temp_string==null )
					{
						i_loc += 3;
						MyDebug.i(TAG,"end of object");
						break;
					}
					// Moves past the key's length field and chars to its value's type byte.
					i_loc += temp_string.length + 2;
					if ( buf[i_loc]==0 )
					{
						i_loc++;
						temp_number =amf_decode_number( buf, i_loc );
						MyDebug.i(TAG,"key: "+new String(temp_string)+", value: "+temp_number);
						i_loc+=8;
					}
					else if ( buf[i_loc]==1 )
					{
						i_loc++;
						i=amf_decode_boolean( buf, i_loc );
						MyDebug.i(TAG,"key: "+new String(temp_string)+", value: "+(( i != 0 )?"true":"false") );
						i_loc++;
					}
					else if ( buf[i_loc]==2 )
					{
						i_loc++;
						char[] value_string=null;
						value_string= amf_decode_string( buf, i_loc );
						i_loc += value_string.length + 2;
						MyDebug.i(TAG,"key:"+new String(temp_string)+", value: "+new String(value_string));
						// Only the "code" property drives state; for a _result or onStatus reply
						// the status code sits in this object.
						if ( "code".equals(new String(temp_string)) )
						{						
							if ( "NetConnection.Connect.Success".equals(new String(value_string)) )
							{
								MyDebug.i(TAG, "string2 val = "+new String(value_string));
								// Clearing result_connect before signalling lets the wait loop in
								// rtmp_connect_active exit as a success.
								p_thread.result_connect = 0;
								p_thread.lock.lock();
								try{
									p_thread.wait.signal();//signal that result of connect is found
								}finally
								{
									p_thread.lock.unlock();
								}
							}
							else if ("NetConnection.Connect.InvalidApp".equals(new String(value_string)))
							{
								// b_die ends both wait loops in rtmp_connect_active, which then
								// report failure because the result flags stay set.
								p_thread.b_die = 1;
								p_thread.lock.lock();
								try
								{
									p_thread.wait.signal();
								} finally
								{
									p_thread.lock.unlock();
								}
							} 
							else if ("NetStream.Play.Start".equals(new String(value_string)))
							{
								// Wakes the play wait in rtmp_connect_active as a success.
								p_thread.result_play = 0;
								p_thread.lock.lock();
								try
								{
									p_thread.wait.signal();
								}
								finally
								{
									p_thread.lock.unlock();
								}
							}
							else if("NetStream.Play.Stop".equals(new String(value_string)))
							{
								// Marks the stream as stopped and puts an end mark on p_fifo_input
								// so readers blocked in block_FifoGet get null.
								p_thread.result_stop = 1;
								block_FifoWake( p_thread.p_fifo_input );
							}
						}
						value_string=null;
					}
					else if ( buf[i_loc] == 5 )
					{
						i_loc += 1;// null
						MyDebug.i(TAG,"key: %s value: Null"+new String(temp_string));
					}
					else if ( buf[i_loc] == 6 )
					{
						i_loc += 1;// undefined
						MyDebug.i(TAG,"key: "+new String(temp_string)+", value: undefined (Null)");
					}
					else if ( buf[i_loc] == 8 )
					{
						i_loc += 1;// mixed array
						// Skips the 4-byte count plus one byte per entry as computed by
						// amf_decode_mixedarray.
						i_loc += amf_decode_mixedarray( buf, i_loc );
						MyDebug.i(TAG,"[AMF_DATATYPE_MIXED_ARRAY]key: "+new String(temp_string)+", value: undefined AMF type:");
					}
					else 
					{
						// Other types advance only past their type byte; the value bytes are not
						// skipped.
						MyDebug.i(TAG,"data type: "+buf[i_loc]);
						i_loc += 1;
						MyDebug.i(TAG,"key: "+new String(temp_string)+", value: undefined AMF type:");
					}
					temp_string=null;
				}
			}	
			else if(buf[i_loc] == 5)
			{
				i_loc+=1;
				MyDebug.i( TAG, "null datatype" );
			}
			else if(buf[i_loc] == 6)
			{
				i_loc += 1;
				MyDebug.i(TAG,"undefined (null)");
			}
			else 
			{
				// Unknown top-level types advance one byte at a time.
				i_loc+=1;
				MyDebug.i(TAG,"undefined AMF type");
			}
		}
		// The body is dropped once decoded, like in the other handlers.
		rtmp_packet.body.body = null;
		rtmp_packet.body = null;
	}
	private RTMP_packet_t rtmp_encode_NetStream_play_reset_onStatus (  RTMP_control_thread_t p_thread,
			char[]  stream_name )
	{
		return null;
	}

	private RTMP_packet_t rtmp_encode_NetStream_play_start_onStatus ( RTMP_control_thread_t p_thread,
			char[] stream_name ) 
	{
		return null;
	}
	/* Functions that encode a content type into a packet */

	private RTMP_packet_t rtmp_encode_server_bw(  RTMP_control_thread_t p_thread, long number )
	{
		// Builds a content type 5 message with a 4-byte big-endian value on chunk stream 2: 512
		// gives 00 00 02 00.
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
		byte [] buff=new byte[4];
		put_be32(buff, 0, number);
		RTMP_body_t.rtmp_body_append(rtmp_body,buff, 0, 4);
		/* create packet from body */
		RTMP_packet_t rtmp_packet = rtmp_new_packet( p_thread, 
				(short) 2, 
				0, 
				(short) 5, 
				0L, 
				rtmp_body);
		rtmp_body.body = null;
		return rtmp_packet;
	}
	/**
	 * Builds a createStream _result: name, client transaction id, null, server stream id, on chunk
	 * stream 3 as invoke type 20.
	 */
	private RTMP_packet_t rtmp_encode_createStream_result ( RTMP_control_thread_t p_thread,double stream_client_id,double stream_server_id )
	{
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );
		
		String commandName="_result";
		byte[]tmp_buffer= amf_encode_element( (short) 2,commandName );
		long length_body = strlen(commandName) + 3;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body);
		length_body =0;
		tmp_buffer=null;
		// Both ids are Doubles, so amf_encode_element converts them to their double bits.
		tmp_buffer=amf_encode_element( (short) 0, stream_client_id );
		length_body = 9;//8+1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body);
		length_body =0;
		tmp_buffer=null;
		tmp_buffer = amf_encode_element( (short) 5, null );
		length_body = 1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body);
		length_body =0;
		tmp_buffer=null;
		tmp_buffer= amf_encode_element( (short) 0, stream_server_id );
		length_body = 9;//8+1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body);
		length_body =0;
		tmp_buffer=null;
		RTMP_packet_t rtmp_packet = rtmp_new_packet( p_thread, 
				(short) 3,
				0, 
				(short) 20, 
				0L,
				rtmp_body);
		rtmp_body.body = null;
		rtmp_body=null;
		return rtmp_packet;
	}
	/**
	 * Builds user control event 4 for stream 1 on chunk stream 2.
	 */
	private RTMP_packet_t rtmp_encode_ping_reset_stream ( RTMP_control_thread_t p_thread ) 
	{		
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );
		byte[] tmp_buffer = rtmp_encode_ping( 4, 1L, 0, 0);
		int length_body = 2 + 4;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body);
		/* create packet from encoded body */
		tmp_buffer=null;
		RTMP_packet_t rtmp_packet = rtmp_new_packet( p_thread, 
				(short) 2, 
				0, 
				(short) 4, 
				0L,
				rtmp_body);
		rtmp_body.body = null;
		rtmp_body = null;
		return rtmp_packet;
	}
	/**
	 * Builds a connect _result: name, transaction id, null, and an object with level, code
	 * NetConnection.Connect.Success and description, closed by the end marker.
	 */
	private RTMP_packet_t rtmp_encode_NetConnection_connect_result (  RTMP_control_thread_t p_thread,double transaction_id)
	{
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
		String commandName="_result";
		byte[] tmp_buffer = amf_encode_element( (short) 2, commandName );
		long length_body = strlen(commandName) + 3;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		length_body =0;
		tmp_buffer = amf_encode_element( (short) 0, transaction_id);
		length_body = 9;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		length_body =0;
		tmp_buffer = amf_encode_element( (short) 5, null );
		length_body = 1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		length_body =0;
		// Opens the object whose properties follow; the type 9 element below closes it.
		tmp_buffer = amf_encode_element( (short) 3, null );
		length_body = 1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		length_body =0;

		// Each property's length is key length field 2, string type and length 3, plus key and
		// value chars.
		tmp_buffer = amf_encode_object_variable( "level", (short) 2, "status" );
		length_body = 2 + 3 + strlen("level") + strlen("status");	
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		length_body =0;
		tmp_buffer=null;

		tmp_buffer = amf_encode_object_variable( "code", (short) 2, "NetConnection.Connect.Success" );
		length_body = 2 + 3 + strlen("code") + strlen("NetConnection.Connect.Success");		
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		length_body =0;
		tmp_buffer=null;

		tmp_buffer= amf_encode_object_variable( "description", (short) 2, "Connection succeeded." );
		length_body = 2 + 3 + strlen("description") + strlen("Connection succeeded.");
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		length_body =0;

		tmp_buffer = amf_encode_element( (short) 9, null);
		length_body =  3;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		length_body =0;
		tmp_buffer=null;
		
		RTMP_packet_t rtmp_packet = rtmp_new_packet( p_thread,
				(short) 3, 0, (short) 20, 0L,
				rtmp_body);
		rtmp_body.body = null;
		rtmp_body = null;
		return rtmp_packet;
	}
	/**
	 * Builds user control event 0 for the given stream on chunk stream 2.
	 */
	private RTMP_packet_t rtmp_encode_ping_clear_stream ( RTMP_control_thread_t p_thread, long object ) 
	{
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );/* allocate appropriate size */
		byte[] tmp_buffer = rtmp_encode_ping( 0, object, 0, 0 );
		long length_body = 2 + 4;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		/* create packet from encoded body */		
		RTMP_packet_t rtmp_packet = rtmp_new_packet( p_thread,
				(short) 2,
				0, 
				(short) 4, 
				0L,
				rtmp_body);
		rtmp_body.body = null;
		rtmp_body = null;
		return rtmp_packet;
	}
	/**
	 * Builds an onBWDone invoke: name, number and null command object, on chunk stream 3.
	 */
	private RTMP_packet_t rtmp_encode_onBWDone (  RTMP_control_thread_t p_thread, double number )
	{
		RTMP_body_t rtmp_body = RTMP_body_t.rtmp_body_new( -1 );
		//command name
		String commandName="onBWDone";
		byte[] tmp_buffer= amf_encode_element( (short) 2, "onBWDone" );
		long length_body = strlen(commandName) + 3;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		length_body =0;

		//transaction id
		tmp_buffer= amf_encode_element( (short) 0, number );
		length_body = 9;//8+1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;
		length_body =0;

		//command object
		tmp_buffer= amf_encode_element( (short) 5, null );
		length_body = 1;
		RTMP_body_t.rtmp_body_append(rtmp_body,tmp_buffer, 0, length_body );
		tmp_buffer=null;length_body=0;

		RTMP_packet_t rtmp_packet = rtmp_new_packet(p_thread, 
				(short) 3,
				0, 
				(short) 20, 
				0L,
				rtmp_body);
		rtmp_body.body = null;
		rtmp_body = null;
		return rtmp_packet;
	}
	/**
	 * Logs a read failure and returns null, so callers can return its result to report the
	 * failure.
	 */
	public RTMP_packet_t rtmp_net_read_error() {
		MyDebug.i(TAG,"rtmp_read_net_packet: net_Read error\n");
		return null;
	}
	/**
	 * Reads chunks until one chunk stream completes a message, then returns it as a packet, or
	 * null on any read failure or inconsistent size. Partial bodies and last header values are
	 * kept per chunk stream in rtmp_headers_recv, so chunks of other streams read along the way
	 * are stored there. Example: a 300-byte message at chunk size 128 arrives as reads of 128, 128
	 * and 44 bytes.
	 */
	public RTMP_packet_t rtmp_read_net_packet (RTMP_control_thread_t p_thread )
	{
		RTMP_packet_t rtmp_packet=null;
		int i_stream_index = 0;
		int length_header;
		byte[] p_read = new byte[12];
		// read chunks until the packet body of one chunk stream is complete
		do
		{
			// The first header byte holds the header size bits and the chunk stream index.
			if ( Rtmp_netio.net_Read( p_thread.fd, p_read, 0, 1, true ) != 1 )
			{
				return rtmp_packet=rtmp_net_read_error();
			}
			// Masking with 0xC0 leaves only 0, 64, 128 or 192, so one of the four sizes always
			// applies.
			length_header = rtmp_decode_header_size( p_thread, p_read[0] & 0xC0 );		 
			// The low six bits give index 0 to 63; rtmp_headers_recv needs a non-null entry for
			// every index that arrives.
			i_stream_index = p_read[0] & 0x3F;
			// The rest of the header goes into p_read from offset 1, matching the layout
			// rtmp_encode_packet writes.
			int i_ret=Rtmp_netio.net_Read( p_thread.fd, p_read,1, length_header - 1, true);
			if(i_ret != length_header - 1)
			{
				return rtmp_packet=rtmp_net_read_error();
			}
			// A 1-byte header that starts a new message reuses the last delta; on a continuation
			// chunk the timestamp stays unchanged.
			if ( length_header == 1 && p_thread.rtmp_headers_recv[i_stream_index].body==null)
			{
				p_thread.rtmp_headers_recv[i_stream_index].timestamp+=
						p_thread.rtmp_headers_recv[i_stream_index].timestamp_relative;
			}
			if ( length_header == 4 || length_header == 8 )
			{
				// the timestamp is 3 bytes after the flag byte
				p_read[0]=0;
				// Clearing byte 0 makes the 4-byte read at offset 0 yield the 3-byte timestamp
				// delta.
				p_thread.rtmp_headers_recv[i_stream_index].timestamp_relative=ntoh32(get_be32(p_read, 0));
				p_thread.rtmp_headers_recv[i_stream_index].timestamp+=
						p_thread.rtmp_headers_recv[i_stream_index].timestamp_relative;
			}
			if ( length_header >= 8 )
			{
				// the body length is 3 bytes
				p_read[3]=0;
				// Clearing byte 3 after the timestamp was read makes the read at offset 3 yield
				// the 3-byte body length; the content type is byte 7.
				p_thread.rtmp_headers_recv[i_stream_index].length_body=ntoh32(get_be32(p_read, 3));
				p_thread.rtmp_headers_recv[i_stream_index].content_type=p_read[7];
			}
			if ( length_header >= 12 )			  
			{
				p_read[0]=0;
				// A 12-byte header sets the absolute timestamp and the 4-byte destination read
				// big-endian from bytes 8 to 11.
				p_thread.rtmp_headers_recv[i_stream_index].timestamp=ntoh32(get_be32(p_read, 0));
				p_thread.rtmp_headers_recv[i_stream_index].src_dst=ntoh32(get_be32(p_read, 8));
			}
			// A new message gets a body sized from the length in the latest header of this stream.
			if ( p_thread.rtmp_headers_recv[i_stream_index].body == null )
			{
				p_thread.rtmp_headers_recv[i_stream_index].body = 
						RTMP_body_t.rtmp_body_new( (int) p_thread.rtmp_headers_recv[i_stream_index].length_body );
			}
			// Bytes still missing for the message, at most one chunk.
			int i_read_remaining = 
					(int) (p_thread.rtmp_headers_recv[i_stream_index].body.length_buffer - 
							p_thread.rtmp_headers_recv[i_stream_index].body.length_body);
			if ( i_read_remaining > p_thread.chunk_size_recv )
				i_read_remaining = (int) p_thread.chunk_size_recv;
			// Negative space, or none left while the message is still incomplete, means the sizes
			// disagree; the partial body is dropped and null returned.
			if ( i_read_remaining < 0 || ( i_read_remaining == 0 &&
					p_thread.rtmp_headers_recv[i_stream_index].length_body !=
					p_thread.rtmp_headers_recv[i_stream_index].body.length_body ) )
			{
				p_thread.rtmp_headers_recv[i_stream_index].body = null;
				return rtmp_packet=rtmp_net_read_error();
			}
			// read into the packet right where we left off
			if ( Rtmp_netio.net_Read( p_thread.fd, 
					p_thread.rtmp_headers_recv[i_stream_index].body.body,
					(int) p_thread.rtmp_headers_recv[i_stream_index].body.length_body, 
					i_read_remaining, true) != i_read_remaining )
			{
				return rtmp_packet=rtmp_net_read_error();
			}
			// A zero-length message passes with 0 bytes read and completes in the same pass.
			p_thread.rtmp_headers_recv[i_stream_index].body.length_body += i_read_remaining;
		} while ( p_thread.rtmp_headers_recv[i_stream_index].length_body !=
				p_thread.rtmp_headers_recv[i_stream_index].body.length_body );
		rtmp_packet = new RTMP_packet_t();
		if ( rtmp_packet != null )
		{
			rtmp_packet.stream_index = i_stream_index;
			rtmp_packet.timestamp = p_thread.rtmp_headers_recv[i_stream_index].timestamp;
			rtmp_packet.timestamp_relative = p_thread.rtmp_headers_recv[i_stream_index].timestamp_relative;
			rtmp_packet.content_type = p_thread.rtmp_headers_recv[i_stream_index].content_type;
			rtmp_packet.src_dst = p_thread.rtmp_headers_recv[i_stream_index].src_dst;
			rtmp_packet.length_body =p_thread.rtmp_headers_recv[i_stream_index].length_body;
			// The body moves to the packet and the stream's slot is cleared so its next chunk
			// starts a new message.
			rtmp_packet.body=p_thread.rtmp_headers_recv[i_stream_index].body;
			p_thread.rtmp_headers_recv[i_stream_index].body = null;
		}
		else
		{
			return(rtmp_packet=rtmp_net_read_error()); 
		}
		return rtmp_packet;
	}
	/**
	 * Maps the masked top bits of the first header byte to the header length: 192 to 1, 128 to 4,
	 * 64 to 8, 0 to 12. Any other value is logged and gives 0.
	 */
	private int rtmp_decode_header_size (RTMP_control_thread_t p_thread,int header )
	{
		// maps the two top bits of the first header byte to a header length
		int length_header = 0;
		if ( header == 192 )
			length_header = 0x01;
		else if ( header == 128 )
			length_header = 0x04;
		else if ( header == 64 )
			length_header = 0x08;
		else if ( header == 0)
			length_header = 0x0C;
		else
			MyDebug.i(TAG,"invalid RTMP_HEADER_SIZE_XX ->"+header);
		return length_header;
	}
	/**
	 * Reads the flags in the first body byte of an audio packet: bit 0 stereo, bit 1 sample size,
	 * bits 2 and 3 sample rate, bits 4 to 7 codec id. Example: 0x2F gives stereo, 16-bit, 44100
	 * and codec id 2. The body must not be empty.
	 */
	void flv_get_metadata_audio( RTMP_control_thread_t p_thread, RTMP_packet_t packet_audio )
	{
		byte[] buf=packet_audio.body.body;
		// Every body byte is logged in hex before decoding.
		byte data=buf[0];
		MyDebug.i(TAG,"buf length =["+buf.length+"]");
		for(int i=0;i<buf.length;i++)
		{
			MyDebug.i(TAG, String.format("[%x]", buf[i]));
		}
		// A single bit can only be 0 or 1, so one of the first two branches always applies.
		if ( ( (data)&0x01 ) == 0 )
		{
			p_thread.metadata_stereo = 0;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_STEREO_MONO");
		}
		else if ( ((data)& 0x01) == 1 )
		{
			p_thread.metadata_stereo = 1;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_STEREO_STEREO");
		}
		else
		{
			MyDebug.i(TAG,"unknown metadata audio stereo");		
		}		
		if ( ((data)&0x02 ) == 0 )
		{
			p_thread.metadata_samplesize = 0 ;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_SIZE_8_BIT");
		}
		else if ( (( (data)&0x02) == 2) )
		{
			p_thread.metadata_samplesize = 1 ;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_SIZE_16_BIT");
		}
		else
		{
			MyDebug.i(TAG,"unknown metadata audio sample size");		
		}		
		// Rate codes 0, 4, 8 and 12 map to 5512, 11025, 22050 and 44100 samples per second.
		if ( ( (data)&0x0C ) == 0 )
		{
			p_thread.metadata_samplerate = 5512;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_RATE_5_5_KHZ");
		}
		else if ( ( (data)&0x0C ) == 4 )
		{
			p_thread.metadata_samplerate = 11025;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_RATE_11_KHZ");
		}
		else if (( (data) & 0x0C ) == 8 )
		{
			p_thread.metadata_samplerate = 22050;
			MyDebug.i( TAG, "rtmpconsts.FLV_AUDIO_RATE_22_KHZ" );
		}
		else if (( (data) & 0x0C) == 12 )
		{
			p_thread.metadata_samplerate = 44100;
			MyDebug.i( TAG, "rtmpconsts.FLV_AUDIO_RATE_44_KHZ" );
		}
		else
			MyDebug.i( TAG, "unknown metadata audio sample rate" );
		
		// Codec ids 0, 1, 2, 5 and 6 are stored; 3, 4 and 7 to 15 are logged as unknown and leave
		// metadata_audiocodecid unchanged.
		if ( ( (data) & 0xF0 ) == 0 )
		{
			p_thread.metadata_audiocodecid = 0;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_CODEC_ID_UNCOMPRESSED >> 4");
		}
		else if (( (data) & 0xF0 ) == 16 )
		{
			p_thread.metadata_audiocodecid = 1;
			MyDebug.i(TAG,"rtmpconsts.FLV_AUDIO_CODEC_ID_ADPCM >> 4");
		}
		else if (( ( data ) & 0xF0 ) == 32 )
		{
			p_thread.metadata_audiocodecid = 2;
			MyDebug.i( TAG, "rtmpconsts.FLV_AUDIO_CODEC_ID_MP3 >> 4" );
		}
		else if (( ( data ) &0xF0 ) == 0x50 )
		{
			p_thread.metadata_audiocodecid  = 5;
			MyDebug.i( TAG, "rtmpconsts.FLV_AUDIO_CODEC_ID_NELLYMOSER_8KHZ_MONO >> 4" );
		}
		else if (( ( data ) & 0xF0 ) == 0x60 )
		{
			p_thread.metadata_audiocodecid = 6;
			MyDebug.i( TAG, "rtmpconsts.FLV_AUDIO_CODEC_ID_NELLYMOSER >> 4" );
		}
		else
			MyDebug.i( TAG, "unknown metadata audio codec id" );		
	}
}
