/*
 * Writes ASF header fields to a header file through one shared instance. getAsfoutstreamer creates
 * it on first use. setUpFiledetails opens the file and allocates the 2, 4 and 8-byte scratch
 * buffers, the put methods append fields, and ASFOutStreamer_Close ends the file. Each write is
 * skipped while no stream is open. IOExceptions are logged, not thrown.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * This class is the Singlton class is used to write header & polulate header of myHdrStreamFile
 * to be used later.
 */
public class ASFOutStreamer 
{
	private static ASFOutStreamer obj_ASFOutStreamer = null;
	
	byte[]b2, b4, b8 = null;
	FileOutputStream m_fout=null;
	File m_hdrPartFile = null;
	long FILESIZE = 0;
		
	public void ASFOutStreamer_Close()
	{
		try {
			if (null != m_fout)m_fout.close();
			m_fout =null;
		} catch (IOException e) 
		{
			MyDebug.e(e);
		}
	}

	private ASFOutStreamer() {
	}
	
	
	/**
	 * Later calls return the same object, together with whatever stream it currently holds.
	 */
	public static ASFOutStreamer getAsfoutstreamer() {
		if(null == obj_ASFOutStreamer)
			obj_ASFOutStreamer = new ASFOutStreamer();
		return obj_ASFOutStreamer;
	}

	public void setUpFiledetails(String FileName_hdr) {
		
		m_hdrPartFile = new File(FileName_hdr);

		try {
			// If the open fails, the method returns before b2, b4 and b8 are allocated, so
			// put_le16, put_le32 and put_le64 need a successful call here first.
			m_fout = new FileOutputStream(m_hdrPartFile);
		} catch (FileNotFoundException e) {
			MyDebug.e(e);
			return;
		}
			
 		b2 = new byte[2];
		b4= new byte[4]; 
		b8= new byte[8];
	}
	
	/**
	 * Closes the current stream and adopts the caller's. If the close throws, the old reference is
	 * kept and fout is not taken.
	 */
	public void resetASFoutStreamer(FileOutputStream fout)
	{
		try {
			if (null != m_fout)
				m_fout.close();
		} catch (IOException e) {
			MyDebug.e(e);
			return;
		}
		m_fout = null;
		m_fout = fout;
	}
   
    void put_guid(byte [] guidval)
    {
        put_buffer (guidval, 0, 16);
    }
    
    void put_buffer(byte[] b, int off, int len)
    {
        try 
        {
			if(null != m_fout)m_fout.write(b, off, len);
		} catch (IOException e) {
            MyDebug.e(e);
		}
    }
    
    void put_byte(byte b)
    {
        try {
			if(null != m_fout)m_fout.write(b&0xFF);
		} catch (IOException e) 
		{
            MyDebug.e(e);
		}
    }
    
    void put_byte(byte [] b, int v)
    {
        try {
			if(null != m_fout)m_fout.write(b, 0, 1);
		} catch (IOException e) 
		{
            MyDebug.e(e);
		}
    }
    
    /**
     * Writes the two bytes at offset in reverse order: 0x12 0x34 goes out as 0x34 0x12, turning a
     * big-endian field into little-endian. put_le32 and put_le64 do the same over 4 and 8 bytes.
     */
    void put_le16( byte[] b, int offset)
    {
    	int p,xl;
    	for(p=0, xl=2 ; p<xl; p++)
    	{
    		b2[p] = b[offset + xl-p-1];
    	}    	
        put_buffer(b2, 0, xl);
    }
    
    void put_le32(byte[] b, int offset)
    {
    	int p,xl;
    	for(p=0, xl=4 ; p<xl; p++)
    	{
    		b4[p] = b[offset + xl-p-1];
    	}    	
        put_buffer(b4, 0, xl);
    }
    
    void put_le64(byte []b, int offset ) 
    {
    	int p,xl;
    	for(p=0, xl=8 ; p<xl; p++)
    	{
    		b8[p] = b[offset + xl-p-1];
    	}    	
        put_buffer(b8, 0, xl);
    }

    public void puthdrFileSize() 
    {        
    	// FILESIZE is stored because puthdrFileDataObjsSize subtracts from it, so this must run
    	// first. Passing 5000 there then writes 2092152.
    	FILESIZE = 2097152L;
    	putThisInlen(FILESIZE, 8);
    }
    
    public void putNBPkts() 
    {     
    	putThisInlen(2000L, 8);
    }
    
    public void putflags() 
    {
    	byte[] b = new byte[4];	
        
    	for(int i=0;i<4;i++)b[i]=0;        
        // In little-endian order this writes the 4-byte value 2.
        b[0]=0x02;	
    	put_buffer(b, 0, 4);
    }
    
    public void puthdrFileDataObjsSize(long l) 
    {      
    	putThisInlen(FILESIZE - l, 8);
    }
    
    /**
     * With preroll 3000, this writes a play time of 60000003000 (8 bytes), then a send time of 0
     * (8 bytes), then a preroll of 5000 (4 bytes), in that order.
     */
    public void putPlayTimeSendTimePreroll(long preroll)
    {    
    	long playTime = 60000000000l;
    	playTime+=preroll;
    	long prerollTime = 2000+preroll;

		putThisInlen(playTime, 8);
		putThisInlen(0, 8);
		putThisInlen(prerollTime, 4);

    	MyDebug.i("Play Duration", " xPLUSy [" + playTime+"]");
    }

    /**
     * Bytes above nbytesMode are dropped. For example, 300 with nbytesMode 2 writes 0x2C 0x01,
     * while 70000 with 2 writes only 0x70 0x11.
     */
    public void putThisInlen(long mylvalue, int nbytesMode)
    {
    	long ln = mylvalue;
    	byte[] b = new byte[nbytesMode];

    	for(int i=0;i<nbytesMode;i++)b[i]=0;

    	//little-endian: least significant byte first, non-positive values stay zero
    	for(int i=0; ln > 0 && i < nbytesMode; i++, ln /= 256)
    	{
    		b[i] = (byte)(ln % 256);
    	}
    	put_buffer(b, 0, nbytesMode);
    }

 }
