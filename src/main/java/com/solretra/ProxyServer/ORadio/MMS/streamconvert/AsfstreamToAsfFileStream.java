/*
 * Builds a local ASF header file from a live stream and returns a stream that replays that file
 * before the live data. push_ASFStream_GetInfo parses the header through a ByteIOContext that
 * mirrors its reads into an ASFOutStreamer writing FileName_first. It then appends 30 packets,
 * records their byte count, and wraps the file and the live stream in a CustomsASFOutStreamer.
 * Repush_ASFStream_GetInfo needs a prior push call, because it reuses fis, bio, a_outhdr and that
 * count to rebuild the header file with 30 fresh packets.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.MMS.server.MyInputStreamWrapper_MMS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsfstreamToAsfFileStream
{
	private static AsfstreamToAsfFileStream obj_StoF = null;

	InputStream fis;

	Asfdec asfdecObj = null;
	AVFormatContext s = null;
	ASFOutStreamer a_outhdr = null;
	ByteIOContext bio = null;
	/**
	 * Packet bytes appended after the header in the first file; rewritesecondHeader subtracts them
	 * from the file length to recover the header alone.
	 */
	static int ExtraDataWritten = 0;

	private final String FileName_first = "/sdcard/mmsradio_temp.hdr";
	private final String temphdrFile = "/sdcard/mytemp.hdr";

	private AsfstreamToAsfFileStream()
	{
		// Single Element Lazy Loading
	}

	public static AsfstreamToAsfFileStream getAsfToFileStream()
	{
		if (obj_StoF == null)
		{
			obj_StoF = new AsfstreamToAsfFileStream();
		}

		return obj_StoF;
	}

	/**
	 * Must be set before either push method, since both read through this stream.
	 */
	public void SetIpsForInput(java.io.InputStream a_fis)
	{
		fis = a_fis;
	}

	public InputStream push_ASFStream_GetInfo()
	{
		try
		{
			File hdrFile = new File(FileName_first);
			hdrFile.delete();
			hdrFile = new File(temphdrFile);
			hdrFile.delete();
		} catch (Exception x)
		{
			MyDebug.e(x);
		}

		a_outhdr = ASFOutStreamer.getAsfoutstreamer();
		a_outhdr.setUpFiledetails(FileName_first);

		asfdecObj = new Asfdec();

		s = new AVFormatContext();
		ASFContext asf = new ASFContext();

		s.priv_data = asf;
		bio = new ByteIOContext(fis);
		s.pb = bio;
		bio.SetASFOutStreamer(a_outhdr);

		asfdecObj.asf_read_header(s);

		// A negative packet size is treated as a failed header parse, so no stream is returned.
		if (Asfdec.packetSize < 0)
		{
			return null;
		}

		MyInputStreamWrapper_MMS.setPacketparms(0, Asfdec.packetSize);

		// From here on, reads through bio are copied to the header file, so the 30 packets read
		// next land right after the header.
		bio.UnSet_dontWriteTpOutHdr();

		int moredataWrite = 30;

		//#mdebug
		MyDebug.i("-----------------$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-------------", "-----------------$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-------------");
		MyDebug.i("no of packets", moredataWrite + "");
		MyDebug.i("each packets size", "" + Asfdec.packetSize);
		//#enddebug

		int total = readPackets(moredataWrite);
		if (total < 0)
			return null;

		// Example: a packet size of 3000 gives 30 × 3000 = 90000 bytes.
		ExtraDataWritten = total;

		a_outhdr.ASFOutStreamer_Close();
		CustomsASFOutStreamer cio = new CustomsASFOutStreamer();

		FileInputStream m_fIn = null;
		File m_hdrPartFile = new File(FileName_first);
		try
		{
			m_fIn = new FileInputStream(m_hdrPartFile);

		}
		catch (FileNotFoundException e)
		{
			return null;
		}

		cio.setStreams(m_fIn, fis);
		return cio;
	}

	public InputStream Repush_ASFStream_GetInfo()
	{
		InputStream result = null;
		String FileName = rewritesecondHeader();

		try
		{
			File newHdr = new File(FileName);
			FileOutputStream fos = new FileOutputStream(newHdr, true);

			if (a_outhdr != null && fos != null)
			{
				a_outhdr.resetASFoutStreamer(fos);
			}

		} catch (Exception e)
		{

			return result;
		}

		// These bytes are read straight from fis, not through bio, so the rest of the current
		// packet is dropped rather than written to the new header file.
		int bytesToRead = MyInputStreamWrapper_MMS.getLenOfRemainPktBytes();
		byte b[] = new byte[1024];

		// skip what is left of the current packet
		while (bytesToRead > 0 && fis != null)
		{
			try
			{

				int nR = fis.read(b, 0, bytesToRead > 1024 ? 1024 : bytesToRead);
				if (nR < 0)
					break;
				else
					bytesToRead -= nR;

			} catch (IOException e)
			{
				return null;
			}
		}

		MyInputStreamWrapper_MMS.setPacketparms(0, Asfdec.packetSize);

		int moredataWrite = 30;

		//#mdebug
		MyDebug.i("Packet To Read", "no of packets[" + moredataWrite);
		MyDebug.i("Packet Size", "each packets size[" + Asfdec.packetSize);
		//#enddebug

		int total = readPackets(moredataWrite);
		if (total < 0)
			return null;

		b = null;

		if (a_outhdr != null)
			a_outhdr.ASFOutStreamer_Close();

		CustomsASFOutStreamer cio = new CustomsASFOutStreamer();

		File m_hdrPartFile = new File(FileName);
		FileInputStream m_fIn = null;

		try
		{
			m_fIn = new FileInputStream(m_hdrPartFile);
		}
		catch (Exception e)
		{
			return null;
		}

		cio.setStreams(m_fIn, fis);
		result = cio;

		return result;
	}

	/**
	 * Reads count packets of Asfdec.packetSize bytes through bio in chunks of at most 1024, and
	 * returns the byte total, or -1 once a read fails. Example: a packet size of 3000 is read as
	 * 1024, 1024 and 952.
	 */
	private int readPackets(int count)
	{
		byte[] buf = new byte[1024];
		int total = 0;
		while (count > 0 && bio != null)
		{
			--count;
			long remaining = Asfdec.packetSize;
			while (remaining > 0)
			{
				int cur = bio.ReadComplete(buf, 0, remaining > buf.length ? buf.length : (int) remaining);
				if (cur < 0)
					return -1;
				if (cur == 0)
					break;
				total += cur;
				remaining -= cur;
			}
		}
		return total;
	}

	/**
	 * Copies the first file minus its trailing ExtraDataWritten bytes into temphdrFile and returns
	 * that path, or an empty string on any exception. Example: a 95000-byte file with 90000 extra
	 * bytes yields a 5000-byte copy.
	 */
	private String rewritesecondHeader()
	{
		MyDebug.i("DUMP HEADER ", "Dumping the only header Now ......");

		try
		{
			String tmpHdrPath = temphdrFile;
			String oldhdrFile = FileName_first;

			File mainHdr = new File(oldhdrFile);
			File tmphdr = new File(tmpHdrPath);

			FileInputStream fip = new FileInputStream(mainHdr);
			FileOutputStream fop = new FileOutputStream(tmphdr);

			MyDebug.i("FILE LEN", "mainHdr.length()" + mainHdr.length());

			// copy the header without the packet data appended after it
			long xDataLenTowrite = mainHdr.length() - ExtraDataWritten;

			byte[] xbuf = new byte[1024];
			int nR = 0;

			while (xDataLenTowrite > 0)
			{
				nR = fip.read(xbuf, 0, (xDataLenTowrite > 1024 ? 1024 : (int) xDataLenTowrite));

				fop.write(xbuf, 0, nR);
				xDataLenTowrite -= nR;
			}

			fip.close();
			fop.close();

			return tmpHdrPath;

		} catch (Exception e)
		{
			return "";
		}
	}

	public int readGivenNoOfbytes(FileInputStream argFis, byte[] buf, int offset, int len)
	{
		if (argFis != null)
		{
			int count = 0;
			int off = offset;
			int toRead = len;

			while (count < len)
			{
				try
				{
					int nRead = argFis.read(buf, off, toRead);
					count += nRead;
					off += nRead;
					toRead -= nRead;
				} catch (Exception e)
				{
					return -1;
				}

			}

			return count;
		} else
			return -1;
	}

	public long getheaderLength(byte[] buf, int len)
	{
		if (len < 8)
			return -1;
		else
		{
			int a = get_le32(0, buf);
			long b = get_le32(4, buf);

			// The mask keeps the low word's sign bit out of the high half. Example: bytes 10 00 00
			// 00 00 00 00 00 give 16.
			return (0xFFFFFFFFL & a) | (b << 32);
		}
	}

	/**
	 * Little-endian: bytes 01 02 03 04 at off give 0x04030201.
	 */
	public int get_le32(int off, byte b[])
	{
		return (b[off + 3] << 24) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 1] & 0xFF) << 8) | (b[off + 0] & 0xFF);
	}
}
