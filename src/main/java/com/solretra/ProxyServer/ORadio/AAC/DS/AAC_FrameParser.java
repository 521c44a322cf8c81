package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads ADTS frames from a stream: syncs on 0xFFF, keeps the 7-byte header of the frame it is on.
 */
public class AAC_FrameParser {

	static final int[] sampling_rates = { 96000, 88200, 64000, 48000, 44100, 32000,
		24000, 22050, 16000, 12000, 11025, 8000, 7350, 0, 0, 0 };

	InputStream m_is;
	byte[] header = new byte[7];
	int lastSync = 0;

	public AAC_FrameParser(InputStream is)
	{
		m_is = is;
		if (is == null)
			MyMediaEngine.Stream_Ended = true;
	}

	/**
	 * Skips to the next ADTS header and holds it. Returns the bytes skipped, -1 at end of stream.
	 */
	public int AacSeekSyncWrap()
	{
		lastSync = 0;
		int skipped = 0;
		try
		{
			int prev = read1(), c;
			while (prev >= 0 && (c = read1()) >= 0)
			{
				// sync word, then layer 00
				if (prev == 0xFF && (c & 0xF6) == 0xF0)
				{
					header[0] = (byte) prev;
					header[1] = (byte) c;
					if (readFully(header, 2, 5))
					{
						lastSync = 1;
						return skipped;
					}
					break;
				}
				prev = c;
				skipped++;
			}
		}
		catch (IOException e)
		{
			MyDebug.e(e);
		}
		MyMediaEngine.Stream_Ended = true;
		return -1;
	}

	/**
	 * Puts the held header's profile, sampling index and channels into MyMediaEngine; returns the
	 * frame length, header included.
	 */
	public int GetAacFrameInfoWrap()
	{
		if (lastSync != 1)
			return -1;
		MyMediaEngine.profile = (header[2] >> 6) & 0x03;
		MyMediaEngine.samplingFrequencyIndex = (header[2] >> 2) & 0x0F;
		MyMediaEngine.channel_configuration = ((header[2] & 0x01) << 2) | ((header[3] >> 6) & 0x03);
		MyMediaEngine.Stream_Sampling_Rate = sampling_rates[MyMediaEngine.samplingFrequencyIndex];
		return frameLength();
	}

	public int get_LastSync()
	{
		return lastSync;
	}

	/**
	 * A whole ADTS frame, header included; null at end of stream.
	 */
	public byte[] get_Next_AAC_Frame_FromStream()
	{
		if (lastSync != 1 && AacSeekSyncWrap() < 0)
			return null;
		lastSync = 0;
		int len = frameLength();
		if (len < 7)
			return null;
		byte[] frame = new byte[len];
		System.arraycopy(header, 0, frame, 0, 7);
		try
		{
			if (readFully(frame, 7, len - 7))
				return frame;
		}
		catch (IOException e)
		{
			MyDebug.e(e);
		}
		MyMediaEngine.Stream_Ended = true;
		return null;
	}

	public void close_AAC_Connections()
	{
		try
		{
			if (m_is != null)
				m_is.close();
		}
		catch (IOException e)
		{
			MyDebug.e(e);
		}
		m_is = null;
	}

	int frameLength()
	{
		return ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xFF) >> 5);
	}

	int read1() throws IOException
	{
		return m_is == null ? -1 : m_is.read();
	}

	boolean readFully(byte[] buf, int off, int len) throws IOException
	{
		while (len > 0)
		{
			int n = m_is == null ? -1 : m_is.read(buf, off, len);
			if (n < 0)
				return false;
			off += n;
			len -= n;
		}
		return true;
	}
}
