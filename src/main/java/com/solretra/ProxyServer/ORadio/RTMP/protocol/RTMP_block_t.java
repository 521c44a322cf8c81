/*
 * A byte array plus i_buffer, the count of valid bytes, used as a FIFO block. Both block_New and
 * block_Realloc return a new empty block of the requested capacity; block_Realloc keeps none of
 * the old contents.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

public class RTMP_block_t
{

	public byte[] p_buffer ;
	public int i_buffer ;

	public static void block_Release(RTMP_block_t p_buffer) 
	{
    }


	public static RTMP_block_t block_New(RTMP_control_thread_t p_thread,
			int length_buffer) {
		RTMP_block_t block = new RTMP_block_t();

		block.p_buffer = new byte[length_buffer];
		block.i_buffer = 0;
		return block;
	}


	public static RTMP_block_t block_Realloc(RTMP_block_t p_old_buffer, int oldSize,
			int length_buffer) {
		RTMP_block_t block = new RTMP_block_t();

		block.p_buffer = new byte[length_buffer];
		block.i_buffer = 0;
		return block;
	}

}
