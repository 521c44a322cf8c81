/*
 * Adapts MMS reads into a java.io.InputStream. Each read passes the stored Access_t to MMS.Read,
 * then adds the byte count to MyMediaEngine.m_bandwidth and to a static running total. A negative
 * result drops the MMS reference, so every later read returns -1 at once. readedBytes and
 * packetSize are static and shared by all instances. setPacketparms must set a nonzero packet size
 * before getLenOfRemainPktBytes runs, and close resets both values to zero.
 */
package com.solretra.ProxyServer.ORadio.MMS.server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.MMS.protocol.Access_t;
import com.solretra.ProxyServer.ORadio.MMS.protocol.MMS;

import java.io.IOException;
import java.io.InputStream;

public class MyInputStreamWrapper_MMS extends InputStream 
{	
    private Access_t my_isw_access = null;
	private MMS my_isw_ammsObj  = null;
	
	//temporary variables
	static private long readedBytes=0;
	static private long packetSize=0;
	
	public MyInputStreamWrapper_MMS(Access_t arg_access_t, MMS arg_mms)
	{
		super();
		my_isw_access = arg_access_t;
		my_isw_ammsObj = arg_mms;
		// The bandwidth counter is shared and static, so creating a wrapper restarts it.
		MyMediaEngine.m_bandwidth = 0;
	}
	
	public static void setPacketparms(long arg_readedBytes, long arg_packetSize)
	{
		readedBytes = arg_readedBytes;
		packetSize = arg_packetSize;
	}
	
	/**
	 * Returns the bytes left to the next packet boundary. With readedBytes 2500 and packetSize
	 * 1000, the position is 500 into the packet, so it returns 500. At an exact boundary such as
	 * 2000 it returns a full 1000, not 0. A packetSize of 0 throws ArithmeticException.
	 */
	public static int getLenOfRemainPktBytes()
	{
		int i;
		i = (int)(readedBytes % packetSize);
		i =  (int)(packetSize - i);
		
		MyDebug.i("*******", "Tostart New Packet we have to read ["+i+"] bytes");
		MyDebug.i("*******", "Tostart New Packet we have to read ["+i+"] bytes");
		MyDebug.i("*******", "Tostart New Packet we have to read ["+i+"] bytes");

		
		return i;
	}
	
	
	@Override
	public int read(byte[] b) throws IOException 
	{
		MyDebug.i("myInputStreamWrapper", "read(byte[] b) called +++++++++++++");

		int i;
		if(null == my_isw_access || null == my_isw_ammsObj)
		{
			MyDebug.i("myInputStreamWrapper", "read(byte[] b)  returning -1");
			return -1;
		}
			
		i = my_isw_ammsObj.Read(my_isw_access, b, b.length, 0);
		if(i < 0)
		{
			i = -1;
			// Once the reference is null, the null check above makes every later read return -1
			// without calling MMS.
			my_isw_ammsObj = null;
		}
		else
		{
			MyMediaEngine.m_bandwidth += i;
			readedBytes += i;
		}
		
		return i;		
	}

	@Override
	public int read() throws IOException 
	{	
		MyDebug.i("myInputStreamWrapper", "read() called +++++++++++++");
	
		if(null == my_isw_access || null == my_isw_ammsObj)
		{
			MyDebug.i("myInputStreamWrapper", "read()  returning -1");
			return -1;
		}
		
		byte []ba = new byte[1];
	
		int i;
		i = my_isw_ammsObj.Read(my_isw_access, ba, 1, 0);
		if(i < 0)
		{
			i = -1;
			my_isw_ammsObj = null;
		}
		else
		{
			MyMediaEngine.m_bandwidth += i;
			readedBytes += i;

			// The mask gives 0 to 255, so a byte of 0xFF returns 255 rather than -1, which callers
			// would take as end of stream.
			i = ba[0] & 0x00FF;	
		}

		return i;		
	}

	@Override
	public int read(byte[] b, int offset, int length) throws IOException 
	{
		int i = -1;
		if(null == my_isw_access || null == my_isw_ammsObj)
		{
			return -1;
		}
		
		// MMS.Read takes the length before the offset, the reverse of this method's parameters.
		i = my_isw_ammsObj.Read(my_isw_access, b, length, offset);
		if(i < 0)
		{
			i = -1;
			my_isw_ammsObj = null;
			MyDebug.i("myInputStreamWrapper", "read(byte[] b, int offset, int length)  returning -1");
		}
		else
		{
			MyMediaEngine.m_bandwidth += i;
			readedBytes += i;
		}
		
		return i;	
	}


	@Override
	public void close() throws IOException 
	{
		super.close();
		my_isw_access = null;
		my_isw_ammsObj  = null;		
		
		//temporary variables
		readedBytes=0;
		// These are static, so closing any instance clears the packet position for all of them.
		packetSize=0;
	}	
}
