/*
 * Sends an HTTP/1.0 request asking for inline metadata, checks the status line, and reads the
 * headers for the metadata interval. It then wraps the socket stream in IcyStream, so readers see
 * audio bytes only. closeMOP drops both the socket and the wrapped stream, and each connection
 * attempt calls it first, so one instance holds at most one connection.
 */
package com.solretra.ProxyServer.ORadio.Mp3.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadata;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Connects to an HTTP/ICY station and hands out its audio bytes with the ICY metadata blocks
 * taken out; each StreamTitle goes to MyMetadata.
 */
public class MyOnlineRadioPlayer_MP3 {

	/**
	 * Milliseconds allowed for the TCP connect only; no read timeout is set on the socket.
	 */
	final int SOCKET_TIMEOUT = 5000;
	Socket player_requestSocket = null;
	InputStream audio_Stream = null;

	/**
	 * True once the station answered ICY 200 or HTTP/1.x 200 and its headers are read.
	 */
	public boolean MakeconnectionandTest(String url)
	{
		closeMOP();
		try
		{
			URI auri = new URI(url);
			String path = auri.getRawPath() == null || auri.getRawPath().equals("") ? "/" : auri.getRawPath();
			if (auri.getRawQuery() != null)
				path += "?" + auri.getRawQuery();

			player_requestSocket = new Socket();
			player_requestSocket.connect(new InetSocketAddress(auri.getHost(), auri.getPort() == -1 ? 80 : auri.getPort()), SOCKET_TIMEOUT);
			OutputStream out_Stream = player_requestSocket.getOutputStream();
			out_Stream.write(("GET " + path + " HTTP/1.0\r\nHost: " + auri.getHost() + "\r\nUser-Agent: SolretraAndroidRadio/2.0\r\n"
					+ "Accept: */*\r\nIcy-MetaData: 1\r\n\r\n").getBytes());
			out_Stream.flush();

			InputStream input_Stream = player_requestSocket.getInputStream();
			String status = readLine(input_Stream);
			// Accepts an ICY 200 line or any HTTP/1.x 200. A line such as "HTTP/1.1 302 Found"
			// fails and closes the socket, so redirects are not followed.
			if (status == null || !(status.startsWith("ICY 200") || status.matches("HTTP/1\\.\\d 200.*")))
			{
				MyDebug.i("MP3Player", "Not OK [" + status + "]");
				closeMOP();
				return false;
			}
			// Stays -1 when no icy-metaint header arrives, and IcyStream then passes every byte
			// through unchanged.
			int metaint = -1;
			String line;
			while ((line = readLine(input_Stream)) != null && line.length() > 0)
			{
				// "icy-metaint:" is 12 characters long, so substring(12) is the number that
				// follows.
				if (line.toLowerCase().startsWith("icy-metaint:"))
					metaint = Integer.parseInt(line.substring(12).trim());
			}
			MyMediaEngine.setM_metaint(metaint);
			audio_Stream = new IcyStream(input_Stream, metaint);
			return true;
		}
		catch (Exception e)
		{
			MyDebug.e(e);
		}
		closeMOP();
		return false;
	}

	public InputStream GetInputStream()
	{
		return audio_Stream;
	}

	public void closeMOP()
	{
		audio_Stream = null;
		if (player_requestSocket != null)
		{
			try {
				player_requestSocket.close();
			} catch (IOException e) {
				MyDebug.e(e);
			}
			player_requestSocket = null;
		}
	}

	/**
	 * Reads bytes up to a newline and drops carriage returns, one char per byte. At end of stream
	 * it returns the partial line, or null if nothing was read.
	 */
	static String readLine(InputStream is) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = is.read()) != '\n')
		{
			if (c == -1)
				return sb.length() > 0 ? sb.toString() : null;
			if (c != '\r')
				sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * Passes the audio bytes through and reads each metadata block (a length byte times 16 bytes)
	 * that follows every metaint audio bytes.
	 */
	static class IcyStream extends FilterInputStream
	{
		final int metaint;
		int toMeta;

		IcyStream(InputStream in, int metaint)
		{
			super(in);
			this.metaint = metaint;
			toMeta = metaint;
		}

		@Override
		public int read() throws IOException
		{
			byte[] b = new byte[1];
			return read(b, 0, 1) == 1 ? (b[0] & 0xFF) : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			// toMeta counts the audio bytes left before the next block. At 0 the length byte and
			// the block are consumed before any audio is read. A length byte of 0 gives an empty
			// block and only resets the count.
			if (metaint > 0 && toMeta == 0)
			{
				int n = in.read();
				if (n < 0)
					return -1;
				byte[] meta = new byte[n * 16];
				int got = 0;
				while (got < meta.length)
				{
					int r = in.read(meta, got, meta.length - got);
					if (r < 0)
						return -1;
					got += r;
				}
				String text = new String(meta, "ISO-8859-1");
				int start = text.indexOf("StreamTitle='");
				// The search starts 13 characters after start, just past the opening quote. When
				// start is -1 no title is stored, whatever end turns out to be.
				int end = text.indexOf("';", start + 13);
				if (start >= 0 && end >= 0)
					MyMetadata.get_MetadataStoreObj().setStreamTitle(text.substring(start + 13, end));
				toMeta = metaint;
			}
			// A read never crosses into a metadata block: with metaint 16000 and 100 bytes left, a
			// 4096-byte request returns at most 100.
			int r = in.read(b, off, metaint > 0 ? Math.min(len, toMeta) : len);
			if (r > 0)
			{
				if (metaint > 0)
					toMeta -= r;
				// Only audio bytes are added to m_bandwidth; the length byte and metadata are not
				// counted.
				MyMediaEngine.m_bandwidth += r;
			}
			return r;
		}

		@Override
		public long skip(long n) throws IOException
		{
			// Skips by reading through the overridden read, so metadata blocks are still handled.
			// It skips at most 8192 bytes per call and returns 0 at end of stream.
			return Math.max(0, read(new byte[(int) Math.min(n, 8192)]));
		}
	}
}
