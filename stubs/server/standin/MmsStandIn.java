// Stand-in MMS server: MMS over TCP on 1755 (which also answers HTTP) and MMS over HTTP on 8081, serving a generated ASF stream with one PCM audio stream.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The stream is endless, unless the last part of the path is a number: "/live/40" ends after 40
 * packets (MMS over TCP sends command 0x1E, MMS over HTTP a $E chunk).
 */
public class MmsStandIn {
    public static final int MMS_PORT = 1755, MMSH_PORT = 8081;
    /** Every data packet is this long once padded; 60 ms of 8 kHz 16-bit mono PCM each. */
    public static final int PACKET_SIZE = 1000;
    private static final int AUDIO_BYTES = 960, PAYLOAD_AT = 28;

    /** A connection that starts with "GET " is MMS over HTTP; anything else is MMS over TCP if allowed, else closed. */
    static void serve(Socket s, boolean mms) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] first = new byte[4];
            in.readFully(first);
            if (new String(first, StandardCharsets.ISO_8859_1).equals("GET ")) mmsh(in, out);
            else if (mms && first[0] == 1) mmst(first, in, out);
            else return;
            // end the stream with a FIN: wait for the client to close, so unread request bytes cause no reset
            sock.shutdownOutput();
            sock.setSoTimeout(10000);
            while (in.read() >= 0) { }
        } catch (IOException e) {
            // the client went away
        }
    }

    // ---- MMS over HTTP ----
    private static void mmsh(DataInputStream in, OutputStream out) throws IOException {
        String path = line(in).split(" ")[0];
        while (!line(in).isEmpty()) { }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/x-mms-framed\r\n"
                + "Pragma: features=\"broadcast\"\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        int seq = 0;
        out.write(chunk('H', seq++, header()));
        int n = packets(path);
        for (int i = 0; n < 0 || i < n; i++) out.write(chunk('D', seq++, packet(i)));
        out.write(chunk('E', seq, new byte[0]));
        out.flush();
    }

    private static String line(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("end of request");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static byte[] chunk(char type, int seq, byte[] data) {
        ByteBuffer b = le(12 + data.length);
        b.put((byte) '$').put((byte) type).putShort((short) (data.length + 8)).putInt(seq)
                .putShort((short) 0).putShort((short) (data.length + 8)).put(data);
        return b.array();
    }

    // ---- MMS over TCP: 48-byte command header, payload padded to 8 ----
    private static void mmst(byte[] first, DataInputStream in, OutputStream out) throws IOException {
        int seq = 0, pkt = 0, n = -1;
        byte[] head = new byte[48];
        System.arraycopy(first, 0, head, 0, 4);
        in.readFully(head, 4, 44);
        while (true) {
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            byte[] payload = new byte[h.getInt(8) + 16 - 48];
            in.readFully(payload);
            int cmd = h.getInt(36) & 0xFFFF;
            switch (cmd) {
                case 0x01: out.write(command(0x01, seq++, new byte[48])); break;
                case 0x02: out.write(command(0x02, seq++, new byte[8])); break;
                case 0x05: {
                    String path = new String(payload, 8, payload.length - 8, StandardCharsets.UTF_16LE);
                    n = packets(path.substring(0, Math.max(0, path.indexOf('\0'))));
                    ByteBuffer r = le(64);
                    r.putInt(0, 1).putInt(12, 0x02000000).putInt(44, PACKET_SIZE).putInt(48, 0)
                            .putInt(56, AUDIO_BYTES * 8 * 1000 / 60).putInt(60, header().length);
                    out.write(command(0x06, seq++, r.array()));
                    break;
                }
                case 0x15: out.write(data(0x02, pkt++, header())); break;
                case 0x33: out.write(command(0x21, seq++, new byte[8])); break;
                case 0x07:
                    out.write(command(0x05, seq++, new byte[8]));
                    for (int i = 0; n < 0 || i < n; i++) out.write(data(0x04, pkt++, packet(i)));
                    out.write(command(0x1E, seq++, new byte[8]));
                    break;
                case 0x0D: return;
                default: break;
            }
            out.flush();
            in.readFully(head);
        }
    }

    private static byte[] command(int cmd, int seq, byte[] payload) {
        int len = (payload.length + 7) & ~7;
        ByteBuffer b = le(48 + len);
        b.putInt(1).putInt(0xB00BFACE).putInt(len + 32).put("MMS ".getBytes(StandardCharsets.ISO_8859_1))
                .putInt(len / 8 + 4).putInt(seq).putLong(0).putInt(len / 8 + 2).putInt(0x00040000 | cmd)
                .putInt(0).putInt(0).put(payload);
        return b.array();
    }

    private static byte[] data(int id, int seq, byte[] d) {
        ByteBuffer b = le(8 + d.length);
        b.putInt(seq).put((byte) id).put((byte) 0).putShort((short) (d.length + 8)).put(d);
        return b.array();
    }

    // ---- the generated ASF stream ----
    private static int packets(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.matches("\\d+") ? Integer.parseInt(last) : -1;
    }

    private static final byte[] HEADER_OBJECT = guid("75B22630-668E-11CF-A6D9-00AA0062CE6C"),
            FILE_PROPERTIES = guid("8CABDCA1-A947-11CF-8EE4-00C00C205365"),
            STREAM_PROPERTIES = guid("B7DC0791-A9B7-11CF-8EE6-00C00C205365"),
            AUDIO_MEDIA = guid("F8699E40-5B4D-11CF-A8FD-00805F5C442B"),
            NO_ERROR_CORRECTION = guid("20FB5700-5B55-11CF-A8FD-00805F5C442B"),
            DATA_OBJECT = guid("75B22636-668E-11CF-A6D9-00AA0062CE6C"),
            FILE_ID = guid("5D5A6A3E-0B1C-4A55-9D3B-6D6D73737464");

    /** The Header Object (File and Stream Properties) and the 50-byte Data Object header. */
    public static byte[] header() {
        ByteBuffer b = le(30 + 104 + 96 + 50);
        b.put(HEADER_OBJECT).putLong(30 + 104 + 96).putInt(2).put((byte) 1).put((byte) 2);
        b.put(FILE_PROPERTIES).putLong(104).put(FILE_ID).putLong(0).putLong(0).putLong(0)
                .putLong(0).putLong(0).putLong(0).putInt(1) // broadcast
                .putInt(PACKET_SIZE).putInt(PACKET_SIZE).putInt(AUDIO_BYTES * 8 * 1000 / 60);
        b.put(STREAM_PROPERTIES).putLong(96).put(AUDIO_MEDIA).put(NO_ERROR_CORRECTION).putLong(0)
                .putInt(18).putInt(0).putShort((short) 1).putInt(0)
                // WAVEFORMATEX: PCM, mono, 8000 Hz, 16000 B/s, block 2, 16 bits, no extra
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).putShort((short) 0);
        b.put(DATA_OBJECT).putLong(50).put(FILE_ID).putLong(0).put((byte) 1).put((byte) 1);
        return b.array();
    }

    /**
     * Data packet i without its trailing padding (the client pads it to PACKET_SIZE): one payload
     * of stream 1 carrying 60 ms of a 440 Hz tone.
     */
    public static byte[] packet(int i) {
        int ms = i * 60;
        ByteBuffer b = le(PAYLOAD_AT + AUDIO_BYTES);
        b.put((byte) 0x82).put((byte) 0).put((byte) 0)
                .put((byte) 0x10) // padding length as a WORD, no packet length, no sequence
                .put((byte) 0x5D) // replicated data length BYTE, offset DWORD, object number BYTE, stream BYTE
                .putShort((short) (PACKET_SIZE - PAYLOAD_AT - AUDIO_BYTES)).putInt(ms).putShort((short) 60)
                .put((byte) 0x81).put((byte) i).putInt(0).put((byte) 8).putInt(AUDIO_BYTES).putInt(ms);
        for (int k = 0; k < AUDIO_BYTES / 2; k++)
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * (i * AUDIO_BYTES / 2 + k) / 8000.0)));
        return b.array();
    }

    private static byte[] guid(String g) {
        String[] p = g.split("-");
        ByteBuffer b = le(16);
        b.putInt((int) Long.parseLong(p[0], 16)).putShort((short) Integer.parseInt(p[1], 16))
                .putShort((short) Integer.parseInt(p[2], 16));
        String t = p[3] + p[4];
        for (int k = 0; k < 16; k += 2) b.put((byte) Integer.parseInt(t.substring(k, k + 2), 16));
        return b.array();
    }

    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }
}
