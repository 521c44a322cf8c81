// Stand-in for the stations' stream servers on port 8000: /mp3 (ICY), /aac (ADTS) and /flv (FLV with AAC), all generated.
package standin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class StreamStandIn {

	public static final int PORT = 8000;
	public static final int METAINT = 1000;
	/** AAC LC, 16 kHz (sampling index 8), 2 channels */
	public static final byte[] AAC_CONFIG = { 0x14, 0x10 };
	/** The request up to its blank line. */
	static String readRequest(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			sb.append((char) c);
			if (sb.length() >= 4 && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4)
				break;
		}
		return sb.toString();
	}

	/** Raw AAC access unit number k: 100..149 bytes starting 0x21. */
	public static byte[] au(int k) {
		byte[] b = new byte[100 + k % 50];
		b[0] = 0x21;
		// The payload is the byte k repeated, not encoded audio, so a decoder fed it gets no real
		// sound, unlike a station's stream.
		for (int i = 1; i < b.length; i++)
			b[i] = (byte) k;
		return b;
	}

	static byte[] adts(byte[] au) {
		int len = au.length + 7;
		byte[] f = new byte[len];
		int sf = ((AAC_CONFIG[0] & 7) << 1) | ((AAC_CONFIG[1] & 0xFF) >> 7), ch = (AAC_CONFIG[1] >> 3) & 0xF;
		f[0] = (byte) 0xFF;
		f[1] = (byte) 0xF1;
		f[2] = (byte) (0x40 | (sf << 2) | (ch >> 2));
		f[3] = (byte) (((ch & 3) << 6) | (len >> 11));
		f[4] = (byte) (len >> 3);
		f[5] = (byte) (((len & 7) << 5) | 0x1F);
		f[6] = (byte) 0xFC;
		System.arraycopy(au, 0, f, 7, au.length);
		return f;
	}

	static byte[] flvTag(int ts, byte... body) {
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		int n = body.length;
		t.write(8);
		t.writeBytes(new byte[] { (byte) (n >> 16), (byte) (n >> 8), (byte) n, (byte) (ts >> 16), (byte) (ts >> 8), (byte) ts, (byte) (ts >> 24), 0, 0, 0 });
		t.writeBytes(body);
		n += 11;
		t.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		return t.toByteArray();
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Real-time pace after a first burst of ten frames. */
	static void pace(int k, int ms) {
		if (k >= 10)
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
			}
	}

	/** The songs the MP3 station announces, "artist - title", from the lyrics API's data. */
	static final java.util.List<String> SONGS = new java.util.ArrayList<>();

	static {
		try {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("artist=\"([^\"]*)\" title=\"([^\"]*)\"")
					.matcher(new String(java.nio.file.Files.readAllBytes(new java.io.File(StandIn.DATA, "lyrics.xml").toPath())));
			while (m.find())
				SONGS.add(m.group(1) + " - " + m.group(2));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void serve(Socket s) {
		try (Socket sock = s) {
			String req = readRequest(s.getInputStream());
			String[] line = req.split(" ");
			String target = line.length > 1 ? line[1] : "/";
			String path = target.replaceAll("\\?.*", "");
			// ?frames=N ends the stream after N frames
			int frames = target.matches(".*[?&]frames=\\d+.*") ? Integer.parseInt(target.replaceAll(".*[?&]frames=(\\d+).*", "$1")) : -1;
			boolean icy = req.matches("(?is).*\r\nicy-metadata:\\s*1\r\n.*");
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			if (path.equals("/mp3")) {
				out.write(("ICY 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: Stand-in FM\r\nicy-genre: Pop\r\nicy-br: 128\r\n"
						+ (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes());
				out.flush();
				byte[] frame = new byte[417];
				frame[0] = (byte) 0xFF;
				frame[1] = (byte) 0xFB;
				frame[2] = (byte) 0x90;
				// Every MP3 frame is these same four header bytes followed by zeros, not the
				// encoded sound a station sends.
				frame[3] = 0x64;
				int sent = 0;
				for (int k = 0; k != frames; k++) {
					for (byte b : frame) {
						if (icy && sent == METAINT) {
							byte[] meta = ("StreamTitle='" + SONGS.get(k / 100 % SONGS.size()) + "';").getBytes();
							byte[] block = new byte[1 + (meta.length + 15) / 16 * 16];
							block[0] = (byte) ((block.length - 1) / 16);
							System.arraycopy(meta, 0, block, 1, meta.length);
							out.write(block);
							sent = 0;
						}
						out.write(b);
						sent++;
					}
					out.flush();
					pace(k, 26);
				}
			} else if (path.equals("/aac")) {
				out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/aacp\r\n\r\n".getBytes());
				out.flush();
				for (int k = 0; k != frames; k++) {
					out.write(adts(au(k)));
					out.flush();
					pace(k, 64);
				}
			} else if (path.equals("/flv")) {
				out.write("HTTP/1.0 200 OK\r\nContent-Type: application/flv\r\n\r\n".getBytes());
				out.write(new byte[] { 'F', 'L', 'V', 1, 4, 0, 0, 0, 9, 0, 0, 0, 0 });
				out.write(flvTag(0, (byte) 0xAF, (byte) 0, AAC_CONFIG[0], AAC_CONFIG[1]));
				out.flush();
				for (int k = 0; k != frames; k++) {
					out.write(flvTag(k * 64, concat(new byte[] { (byte) 0xAF, 1 }, au(k))));
					out.flush();
					pace(k, 64);
				}
			} else {
				out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}
}
