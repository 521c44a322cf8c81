/*
 * Array helpers used when a body grows. realloc returns a new array of the given size holding the
 * old contents, or null if the copy throws. memcpy narrows long offsets to int and logs any
 * failure instead of throwing.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class RTMP_basefuncs 
{

	static byte[] realloc(byte[] p_data_arg, int i_size_arg)
	{
		byte[] p_data = null;
		try
		{
			p_data = new byte[i_size_arg] ;
			System.arraycopy(p_data_arg, 0, p_data, 0, p_data_arg.length);
			System.gc();
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
			p_data = null;
		}
		return p_data;
	}

	static void memcpy(byte[] dest, long i_data, byte[] src, long srcOffset, long i_copy)
	{
		try
		{
			System.arraycopy(src, (int) srcOffset, dest, (int) i_data, (int) i_copy);
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
		}
	}
}
