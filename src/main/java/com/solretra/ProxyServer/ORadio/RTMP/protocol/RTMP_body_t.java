/*
 * A growable byte buffer for a packet body: length_buffer is the capacity of body and length_body
 * is the count of bytes in use.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

public class RTMP_body_t {
	long length_buffer;
	byte[]  body = null ;
	long  length_body ;

	static RTMP_body_t rtmp_body_new( int alength_buffer )
	{
		RTMP_body_t rtn = null ;
		RTMP_body_t rtmp_body = null ;

		rtmp_body = new RTMP_body_t();
		if( rtmp_body != null )
		{
			rtmp_body.length_body = 0 ;

			// A negative size gives a 1024-byte buffer; 0 gives an empty array that grows on the
			// first append.
			if( alength_buffer < 0 )
			{
				rtmp_body.length_buffer = 1024 ;
			}
			else
			{
				rtmp_body.length_buffer = alength_buffer ;
			}

			rtmp_body.body = new byte[(int)rtmp_body.length_buffer];

			if( rtmp_body.body != null  )
			{
				rtn = rtmp_body ;
			}
		}
		return rtn ;

	}

	void rtmp_body_reset( RTMP_body_t rtmp_body )
	{
		// Only the used length is reset; the array and its capacity are kept for reuse.
		if( rtmp_body != null )
		{
			rtmp_body.length_body = 0 ;
		}
	}


	static void rtmp_body_append( RTMP_body_t rtmp_body, byte[] buffer, int offset, long length )
	{
		// Grows to exactly the size needed. For example, capacity 128 with 100 bytes used and 50
		// appended becomes 150.
		if( ( rtmp_body.length_body + length ) > rtmp_body.length_buffer )
		{
			rtmp_body.length_buffer = rtmp_body.length_body + length ;
			byte[] tmp = RTMP_basefuncs.realloc( rtmp_body.body,
					(int)rtmp_body.length_buffer );
			// If realloc fails, nothing is copied and length_body stays unchanged.
			if( tmp == null )
			{
				return ;
			}
			else
			{
				rtmp_body.body = tmp ;
			}
		}


		// copy to aByte array
		RTMP_basefuncs.memcpy( rtmp_body.body, rtmp_body.length_body, buffer, offset, length );

		rtmp_body.length_body += length;


	}


}
