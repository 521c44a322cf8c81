package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

public class AVPacket 
{
	public static final int PKT_FLAG_KEY = 0;

	public long pts;      ///< presentation time stamp in time_base units
	public long dts;                            ///< decompression time stamp in time_base units
	public byte[] data ;
	public int size;
	public int stream_index;
	public int flags;
	public int duration;                        ///< presentation duration in time_base units (0 if not available)
	public long pos;                            ///< byte position in stream, -1 if unknown
	public int  convergence_duration;           ///< time in time_base units until the packet can be decoded correctly
	public Object  destruct;
	
	
	public byte[] buf = null;
	
	/**
	 * Zeroes size, timestamps, stream index and flags. data and buf stay null until filled.
	 */
	public AVPacket()
	{
		size = 0;
		pts = dts = 0;
		stream_index = 0;
		flags = 0;
		
		buf = null;
	}
	
}
