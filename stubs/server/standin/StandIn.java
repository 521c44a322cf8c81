// Stand-in for the app's web servers: one HTTP server on 127.0.0.1:80 that answers every host of stubs/hosts from stubs/data.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Routes by Host header and path: a registered route (exact "host/path", or a prefix ending in "*") computes its reply from
 * the request and the data files; anything else is the file stubs/data/www/&lt;host&gt;/&lt;path&gt;, sent with Content-Length,
 * ETag (CRC-32 of its bytes) and Last-Modified (its mtime) for every method, so POSTs of data files get them too.
 * Requests to the vendor's logging endpoints are appended to target/standin/&lt;name&gt;.log.
 */
public class StandIn {

	public static final File DATA = new File("stubs/data");
	static final File LOGS = new File("target/standin");
	static final String VENDOR = "develop.radiovendor.example/CountryRadios/Ukradio/v1_0_0/";

	/** A request; params holds the decoded query parameters, first value wins. */
	public static class Req {
		public String method, host, path, query = "";
		public final Map<String, String> params = new LinkedHashMap<>();
		public byte[] body;

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public static class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	public interface Route {
		Reply answer(Req r) throws Exception;
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<>();

	static {
		route(VENDOR + "radioapi.php", VendorApi::radioApi);
		route(VENDOR + "buglogger.php", VendorApi::bugLogger);
		route(VENDOR + "channellogger.php", VendorApi::channelLogger);
		route(VENDOR + "getmessagesn.php", VendorApi::messages);
		route(VENDOR + "bountys.php", VendorApi::bounties);
		route(VENDOR + "updatever.php", VendorApi::updateVersion);
		route(VENDOR + "searchapis/search.php", VendorApi::search);
		route(VENDOR + "searchapis/userpopulated.php", VendorApi::userPopulated);
		route("api.shoutcast.com/legacy/*", Directories::shoutcastApi);
		route("yp.shoutcast.com/sbin/newxml.phtml", Directories::shoutcastYp);
		route("yp.shoutcast.com/sbin/tunein-station.pls", Directories::tuneIn);
		route("classic.shoutcast.com/sbin/tunein-station.pls", Directories::tuneIn);
		route("dir.xiph.org/by_format/*", Directories::icecastByFormat);
		route("dir.xiph.org/by_genre/*", Directories::icecastByGenre);
		route("dir.xiph.org/search", Directories::icecastSearch);
		route("dir.xiph.org/listen/*", Directories::icecastListen);
		route("lyrics.radiovendor.example/*", Feeds::lyrics);
		route("www.bloomberg.com/tvradio/podcast/*", Feeds::podcast);
		route("www.bloomberg.com/podcast/*", Feeds::episode);
		route("provisioning.streamtheworld.com/player/livestream", Feeds::provisioning);
		route("www.bbc.co.uk/mediaselector/*", r -> new Reply(200, "text/xml", BbcStandIn.reply(r.host, r.path)));
		route(BbcStandIn.RTMP_SERVER + "/fcs/ident", r -> new Reply(200, "text/xml", BbcStandIn.reply(r.host, r.path)));
		// the broadcaster's live hosts hand every stream on to their MMS-over-HTTP server, the MMS stand-in, under the same path
		for (String live : new String[] { "media2.bloomberg.com", "a1531.l2489849876.c24898.n.lm.akamaistream.net", "a1042.l2489851244.c24898.n.lm.akamaistream.net" })
			route(live + "/*", r -> new Reply(302, "text/plain", "").header("Location", "http://uk.stream.example:" + MmsStandIn.MMSH_PORT + r.path));
		route("uk.stream.example/moved/*", r -> new Reply(302, "text/plain", "").header("Location", "http://uk.stream.example:" + StreamStandIn.PORT + r.path.substring(6)));
	}

	/** Registers a route for "host/path", or for every path under a prefix ending in "*". */
	public static void route(String hostPath, Route route) {
		ROUTES.put(hostPath, route);
	}

	/**
	 * Starts the server, and the stream, MMS and RTMP stand-ins, once per JVM (a system property marks it, as tests load
	 * this class in several class loaders).
	 */
	public static synchronized void start() {
		if (System.getProperty("standin.port") != null)
			return;
		try {
			listen(80, StandIn::serve);
			listen(StreamStandIn.PORT, StreamStandIn::serve);
			listen(MmsStandIn.MMS_PORT, s -> MmsStandIn.serve(s, true));
			listen(MmsStandIn.MMSH_PORT, s -> MmsStandIn.serve(s, false));
			listen(RtmpStandIn.PORT, RtmpStandIn::serve);
			System.setProperty("standin.port", "80");
		} catch (IOException e) {
			throw new IllegalStateException("stand-in cannot listen", e);
		}
	}

	/** Serves each connection to 127.0.0.1:port on a daemon thread of its own. */
	static void listen(int port, java.util.function.Consumer<Socket> serve) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		daemon(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					daemon(() -> serve.accept(s));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s) {
		try (s) {
			s.setSoTimeout(10000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<>();
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0)
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
			Req r = new Req();
			r.method = line[0];
			String target = line.length > 1 ? line[1] : "/";
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				headers.put("host", target.substring(7, slash < 0 ? target.length() : slash));
				target = slash < 0 ? "/" : target.substring(slash);
			}
			r.host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase();
			int q = target.indexOf('?');
			r.path = decode(q < 0 ? target : target.substring(0, q), false);
			if (q >= 0) {
				r.query = target.substring(q + 1);
				for (String kv : r.query.split("&")) {
					int e = kv.indexOf('=');
					if (!kv.isEmpty())
						r.params.putIfAbsent(decode(e < 0 ? kv : kv.substring(0, e), true), e < 0 ? "" : decode(kv.substring(e + 1), true));
				}
			}
			// The body is read only by Content-Length; a chunked request body is not decoded here,
			// as an HTTP/1.1 server would do.
			r.body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Reply reply;
			try {
				reply = answer(r);
			} catch (Exception e) {
				reply = new Reply(500, "text/plain", "stand-in failed: " + e);
			}
			StringBuilder head = new StringBuilder(line.length > 2 && line[2].equals("HTTP/1.0") ? "HTTP/1.0 " : "HTTP/1.1 ");
			// Any status other than 200 and 404, such as 302 or 500, gets the reason phrase Error
			// here instead of its standard one, such as Found or Internal Server Error.
			head.append(reply.status).append(reply.status == 200 ? " OK" : reply.status == 404 ? " Not Found" : " Error").append("\r\n");
			head.append("Content-Type: ").append(reply.type).append("\r\n");
			boolean chunked = reply.headers.containsKey("Transfer-Encoding");
			if (!chunked)
				head.append("Content-Length: ").append(reply.body.length).append("\r\n");
			reply.headers.forEach((n, v) -> head.append(n).append(": ").append(v).append("\r\n"));
			// Every reply closes the connection, so keep-alive, which HTTP/1.1 servers offer by
			// default, is never available here.
			head.append("Connection: close\r\n\r\n");
			OutputStream out = s.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!r.method.equals("HEAD")) {
				if (chunked)
					out.write((Integer.toHexString(reply.body.length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(reply.body);
				if (chunked)
					out.write("\r\n0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			out.flush();
			s.shutdownOutput();
			// read what the client still sends (the probe adds blank lines) so closing does not reset the connection
			s.setSoTimeout(2000);
			while (in.read() >= 0) {
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			if (c != '\r')
				b.write(c);
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private static String decode(String s, boolean plusIsSpace) {
		try {
			return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Reply answer(Req r) throws Exception {
		String key = r.host + r.path;
		Route route = ROUTES.get(key);
		for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
			String k = e.getKey();
			if (route == null && k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1)))
				route = e.getValue();
		}
		return route != null ? route.answer(r) : file(r);
	}

	static Reply file(Req r) throws IOException {
		File f = new File(DATA, "www/" + r.host + r.path);
		if (r.host.isEmpty() || r.path.contains("..") || !f.isFile())
			return notFound();
		byte[] bytes = Files.readAllBytes(f.toPath());
		CRC32 crc = new CRC32();
		crc.update(bytes);
		String name = f.getName();
		String type = name.endsWith(".xml") ? "text/xml" : name.endsWith(".m3u") ? "audio/x-mpegurl" : name.endsWith(".pls") ? "audio/x-scpls"
				: name.endsWith(".asx") || name.endsWith(".asf") ? "video/x-ms-asf" : name.endsWith(".html") ? "text/html" : "application/octet-stream";
		// If-None-Match, If-Modified-Since and Range are never looked at, so a repeated or partial
		// request still gets 200 with the whole file, where an HTTP server could answer 304 or
		// 206.
		return new Reply(200, type, bytes).header("ETag", "\"" + Long.toHexString(crc.getValue()) + "\"")
				.header("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(f.lastModified()).atZone(ZoneOffset.UTC)));
	}

	static Reply notFound() {
		return new Reply(404, "text/plain", "not found");
	}

	static Reply xml(String body) {
		return new Reply(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
	}

	static Reply text(String body) {
		return new Reply(200, "text/plain", body);
	}

	/** The elements named tag in the data file stubs/data/&lt;name&gt;. */
	static List<Element> data(String name, String tag) throws Exception {
		NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA, name)).getElementsByTagName(tag);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nl.getLength(); i++)
			list.add((Element) nl.item(i));
		return list;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static boolean has(String text, String part) {
		return text.toLowerCase().contains(part.toLowerCase());
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A station element as the directory services write it. */
	static String station(Element e) {
		StringBuilder b = new StringBuilder("<station");
		for (String a : new String[] { "name", "mt", "id", "br", "genre", "ct", "lc" })
			b.append(' ').append(a).append("=\"").append(esc(e.getAttribute(a))).append('"');
		return b.append("/>\n").toString();
	}

	/** Appends the request line to target/standin/&lt;name&gt;.log. */
	static synchronized void record(String name, Req r) throws IOException {
		LOGS.mkdirs();
		String line = r.method + " " + r.path + (r.query.isEmpty() ? "" : "?" + r.query) + "\n";
		Files.write(new File(LOGS, name + ".log").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
