/*
 * Holds a packet's bytes, size, dts, pts, stream index and flags.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class AVPacket {
	public byte[] buf = null;
	public int size;
	public long dts;
	public long pts;
	public int stream_index;
	public int flags;
}
