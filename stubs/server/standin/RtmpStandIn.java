// Stand-in for an RTMP live-audio server on port 1935: handshake, connect, createStream, play, then AAC audio messages.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RtmpStandIn {

	public static final int PORT = 1935;

	static void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] c01 = new byte[1537];
			in.readFully(c01);
			// S0, S1, then S2 echoing C1
			byte[] s012 = new byte[3073];
			s012[0] = 3;
			System.arraycopy(c01, 1, s012, 1537, 1536);
			out.write(s012);
			in.readFully(new byte[1536]);

			Map<Integer, int[]> headers = new HashMap<>();
			Map<Integer, ByteArrayOutputStream> bodies = new HashMap<>();
			while (true) {
				int b0 = in.readUnsignedByte(), fmt = b0 >> 6, csid = b0 & 0x3F;
				int[] h = headers.computeIfAbsent(csid, c -> new int[2]);
				if (fmt <= 2)
					in.readFully(new byte[3]);
				if (fmt <= 1) {
					h[0] = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
					h[1] = in.readUnsignedByte();
				}
				if (fmt == 0)
					in.readFully(new byte[4]);
				ByteArrayOutputStream body = bodies.computeIfAbsent(csid, c -> new ByteArrayOutputStream());
				// Chunk size stays 128 here whatever Set Chunk Size (type 1) message the client
				// sends, whereas RTMP peers switch to the announced size.
				byte[] chunk = new byte[Math.min(128, h[0] - body.size())];
				in.readFully(chunk);
				body.writeBytes(chunk);
				if (body.size() < h[0])
					continue;
				bodies.remove(csid);
				byte[] m = body.toByteArray();
				// createStream gets no reply here, though RTMP servers answer it with a _result
				// holding the new stream id.
				if (h[1] != 0x14)
					continue;
				String name = new String(m, 3, ((m[1] & 0xFF) << 8) | (m[2] & 0xFF));
				if (name.equals("connect")) {
					send(out, 3, 0x14, 0, amf("_result", 1.0, null, new String[] { "level", "status", "code", "NetConnection.Connect.Success" }));
				} else if (name.equals("play")) {
					send(out, 5, 0x14, 1, amf("onStatus", 0.0, null, new String[] { "level", "status", "code", "NetStream.Play.Start" }));
					send(out, 4, 8, 1, new byte[] { (byte) 0xAF, 0, StreamStandIn.AAC_CONFIG[0], StreamStandIn.AAC_CONFIG[1] });
					for (int k = 0; ; k++) {
						send(out, 4, 8, 1, StreamStandIn.concat(new byte[] { (byte) 0xAF, 1 }, StreamStandIn.au(k)));
						StreamStandIn.pace(k, 64);
					}
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** AMF0 values: String, Double, null, or String[] as an object of key/value pairs. */
	static byte[] amf(Object... values) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Object v : values) {
			if (v instanceof String) {
				b.write(2);
				str(b, (String) v);
			} else if (v instanceof Double) {
				long d = Double.doubleToLongBits((Double) v);
				b.write(0);
				for (int i = 56; i >= 0; i -= 8)
					b.write((int) (d >> i));
			} else if (v == null) {
				b.write(5);
			} else {
				String[] kv = (String[]) v;
				b.write(3);
				for (int i = 0; i < kv.length; i += 2) {
					str(b, kv[i]);
					b.write(2);
					str(b, kv[i + 1]);
				}
				b.writeBytes(new byte[] { 0, 0, 9 });
			}
		}
		return b.toByteArray();
	}

	static void str(ByteArrayOutputStream b, String s) {
		b.write(s.length() >> 8);
		b.write(s.length());
		b.writeBytes(s.getBytes());
	}

	/** One message: a 12-byte header, the body in 128-byte chunks. */
	static void send(OutputStream out, int csid, int type, int msid, byte[] body) throws IOException {
		int n = body.length;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Timestamps are always 0 here, audio included; live RTMP servers stamp each message with
		// its time.
		b.writeBytes(new byte[] { (byte) csid, 0, 0, 0, (byte) (n >> 16), (byte) (n >> 8), (byte) n, (byte) type, (byte) msid, 0, 0, 0 });
		for (int i = 0; i < n; i += 128) {
			if (i > 0)
				b.write(0xC0 | csid);
			b.write(body, i, Math.min(128, n - i));
		}
		out.write(b.toByteArray());
		out.flush();
	}
}
