/*
 * Joins the saved header file and the live stream into one InputStream. Bytes come from the file
 * first; once the file is exhausted it is closed, and every later read goes to the live stream.
 * setStreams must be called before any read. Bulk reads return at most 256 bytes per call, and
 * mcnt keeps a running tally of reads.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomsASFOutStreamer extends InputStream
{
	FileInputStream fis;
	InputStream is;

	int mcnt = 0;

	public void setStreams(FileInputStream mfis, InputStream mis)
	{
		fis = mfis;
		is = mis;
	}

	public int read() throws IOException
	{
		int x = -1;

		mcnt++;
		if (fis == null)
		{
			return is.read();
		} else
		{
			x = fis == null ? -1 : fis.read();
			// Reaching end of file closes it, so later calls go straight to the live stream.
			if (x == -1)
			{
				if (fis != null)
				{
					fis.close();
					fis = null;
				}
				return is.read();
			} else
				return (x & 0xFF);
		}
	}

	public int read(byte b[], int off, int len) throws IOException
	{
		int avail = -1;
		// Example: a request for 1024 bytes returns at most 256.
		int N = Math.min(len, 256);
		int n = -1;

		if (fis == null)
		{
			n = is.read(b, off, N);
			mcnt += n;
		} else
		{
			// The switch is decided by available(), so the file is left as soon as it reports no
			// bytes remaining.
			avail = fis == null ? -1 : fis.available();
			if (avail <= 0)
			{
				if (fis != null)
				{
					fis.close();
					MyDebug.i("fis ", " ^^^^^^^^^^^^^^^^^ closing fis ^^^^^^^^^^^^^^^  [" + avail + "]");
					fis = null;
				}
				n = is.read(b, off, N);
			} else
				n = fis.read(b, off, N);
			mcnt += n;
		}

		return n;
	}

	public int read(byte b[]) throws IOException
	{
		int avail = -1;
		int off = 0;
		int N = Math.min(b.length, 256);
		int n;

		if (b.length > 1518)
		{
		}

		if (fis == null)
		{
			n = is.read(b, off, N);
			mcnt += n;
		} else
		{
			avail = fis == null ? -1 : fis.available();
			if (avail <= 0)
			{
				if (fis != null)
				{
					fis.close();
					MyDebug.i("fis ", " ^^^^^^^^^^^^^^^^^ closing fis ^^^^^^^^^^^^^^^  [" + avail + "]");
					fis = null;
				}
				n = is.read(b, off, N);
			} else
				n = fis.read(b, off, N);
			mcnt += n;
		}

		return n;
	}

	/**
	 * Closes the header file if it is still open. The live stream is left to its owner.
	 */
	public void close() throws IOException
	{
		if (fis != null)
		{
			fis.close();
			fis = null;
		}
	}
}
