/*
 * Reads an input stream for the ASF parser, counting the bytes it consumes and copying every
 * completed read into an ASFOutStreamer unless b_dontWriteTpOutHdr is set. All reads and skips go
 * through ReadComplete, so skipped bytes are counted and copied too. End of stream or an I/O error
 * sets m_bstop, which url_feof and url_ferror then report.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.IOException;
import java.io.InputStream;

public class ByteIOContext
{
	final static int SEEK_CUR = 1;

	byte[] d;

	private InputStream m_is;
	boolean m_bstop;
	ASFOutStreamer m_outhdr = null;
	boolean b_dontWriteTpOutHdr = false;
	/**
	 * Counts only reads that completed in full; url_ftell returns this count as the position.
	 */
	int nConsumed = 0;

	public ByteIOContext(InputStream is)
	{
		m_is = is;
		m_bstop = false;
		m_outhdr = ASFOutStreamer.getAsfoutstreamer();
	}

	public void SetASFOutStreamer(ASFOutStreamer arg_outhdr)
	{
		m_outhdr = arg_outhdr;
	}

	public void Set_dontWriteTpOutHdr()
	{
		b_dontWriteTpOutHdr = true;
	}

	public void UnSet_dontWriteTpOutHdr()
	{
		b_dontWriteTpOutHdr = false;
	}

	/**
	 * Skips by reading and discarding in chunks of up to 1024 bytes, and returns the count
	 * skipped, or -1 if a read fails.
	 */
	long DoFullSkip(long l) // full reading
	{
		long nTotalskipped = 0;
		long anskip = 0;
		byte[] bb;

		while (l > 0 && m_is != null)
		{
			long nActualskipped = 0;

			if (l < 1024)
			{
				anskip = l;
			} else
			{
				anskip = 1024;
			}

			try
			{
				bb = new byte[(int) anskip];
				nActualskipped = ReadComplete(bb, 0, (int) anskip);
				if (nActualskipped < 0)
				{
					return -1;
				}
			} catch (Exception e)
			{
				MyDebug.e(e);
			}

			l -= nActualskipped;
			nTotalskipped += nActualskipped;
		}

		return nTotalskipped;
	}

	/**
	 * Loops until len bytes have been read. On end of stream or an IOException it sets m_bstop and
	 * returns -1, and the partial bytes are neither counted nor copied.
	 */
	int ReadComplete(byte[] b, int off, int len)
	{
		int nReadSofar = 0;
		while (len > 0 && m_is != null)
		{
			try
			{
				int nRead = m_is.read(b, off + nReadSofar, len);
				if (nRead < 0)
				{
					m_bstop = true;
					nReadSofar = -1;
					return nReadSofar;
				} else
				{
					nReadSofar += nRead;
				}
				len -= nRead;
			} catch (IOException e)
			{
				MyDebug.e(e);
				m_bstop = true;
				nReadSofar = -1;
				return nReadSofar;
			}
		}

		// The bytes are counted and mirrored only after the full length has arrived. With m_is
		// null the loop is skipped and 0 is returned.
		nConsumed += nReadSofar;

		if (!b_dontWriteTpOutHdr)
			m_outhdr.put_buffer(b, off, nReadSofar);

		return nReadSofar;

	}

	/**
	 * The long cast on the top byte keeps results of 0x80000000 and above positive. Example: bytes
	 * FF 00 00 01 give 4278190081.
	 */
	long get_be32(byte[] bx, int off)
	{
		long l = 0;
		try
		{
			l = ((long) (bx[off + 0] & 0xFF) << 24) | ((bx[off + 1] & 0xFF) << 16) | ((bx[off + 2] & 0xFF) << 8) | (bx[off + 3] & 0xFF);
		} catch (Exception e)
		{
			MyDebug.e(e);
		}
		return l;
	}

	int get_be24(byte[] bx, int off)
	{
		int i = 0;
		try
		{
			i = ((bx[off + 0] & 0xFF) << 16) | ((bx[off + 1] & 0xFF) << 8) | (bx[off + 2] & 0xFF);
		} catch (Exception e)
		{
			MyDebug.e(e);
		}
		return i;
	}

	/**
	 * The read result is discarded here, so a failure shows only through url_feof and url_ferror.
	 */
	public void get_buffer(byte[] g, int length)
	{
		ReadComplete(g, 0, length);
	}

	public void get_buffer(byte[] g, int l, int m)
	{
		ReadComplete(g, l, m);
	}

	/**
	 * Little-endian: bytes 01 02 03 04 give 0x04030201, and a short read gives -1.
	 */
	public int get_le32()
	{
		byte[] b = new byte[4];
		int nRead = this.ReadComplete(b, 0, 4);
		if (nRead != 4)
			return -1;
		else
			return ((b[3] << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
	}

	/**
	 * The low word is masked to avoid sign extension, and the high word is shifted into bits 32 to
	 * 63.
	 */
	public long get_le64()
	{
		int a = get_le32();

		long b = get_le32();
		return (0xFFFFFFFFL & a) | (b << 32);
	}

	/**
	 * Valid results fall in 0..65535, so -1 clearly marks a short read.
	 */
	public int get_le16()
	{
		byte[] b = new byte[2];
		int nRead = this.ReadComplete(b, 0, 2);
		if (nRead != 2)
			return -1;
		else
			return (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
	}

	public int get_byte()
	{
		byte[] b = new byte[1];
		int nRead = this.ReadComplete(b, 0, 1);
		if (nRead != 1)
			return -1;
		else
			return ((b[0] & 0xFF));
	}

	public long url_ftell()
	{
		return this.nConsumed;
	}

	/**
	 * Only forward moves work: offset is skipped from the current position, and whence is ignored.
	 */
	public void url_fseek(long offset, int whence)
	{
		DoFullSkip(offset);
	}

	public int url_feof()
	{
		return this.m_bstop ? 1 : 0;
	}

	public int url_ferror()
	{
		return this.m_bstop ? -1 : 0;
	}

	public void url_fskip(int count)
	{
		DoFullSkip(count);
	}
}
