// Stand-in for the lyrics API (stubs/data/lyrics.xml), the podcast feeds and episodes (stubs/data/podcasts.xml) and stream provisioning (stubs/data/provisioning.xml).
package standin;

import static standin.StandIn.data;
import static standin.StandIn.esc;
import static standin.StandIn.notFound;
import static standin.StandIn.number;
import static standin.StandIn.xml;

import java.util.zip.CRC32;

import standin.StandIn.Reply;
import standin.StandIn.Req;

import org.w3c.dom.Element;

class Feeds {

	/**
	 * &lt;location&gt;?k=&amp;a=&amp;t= or ?k=&amp;l=, and for "lyricsfly" locations api.php?i=&amp;a=&amp;t= or txt-api.php?i=&amp;l=
	 * (spaces sent as '%'): the song of that artist and title, or the first song holding the line; sent chunked, with no length.
	 */
	static Reply lyrics(Req r) throws Exception {
		boolean fly = r.path.endsWith("api.php");
		String artist = r.param("a"), title = r.param("t"), line = r.param("l");
		if (fly) {
			artist = artist.replace('%', ' ');
			title = title.replace('%', ' ');
			line = line.replace('%', ' ');
		}
		for (Element song : data("lyrics.xml", "song")) {
			String text = song.getTextContent().trim().replaceAll("\\s*\n\\s*", "[br]");
			boolean hit = line.isEmpty() ? song.getAttribute("artist").equalsIgnoreCase(artist.trim()) && song.getAttribute("title").equalsIgnoreCase(title.trim())
					: StandIn.has(text.replace("[br]", " "), line.trim());
			if (hit && !text.isEmpty()) {
				CRC32 crc = new CRC32();
				crc.update(text.getBytes());
				return xml("<start>\n<sg>\n<cs>" + Long.toHexString(crc.getValue()) + "</cs>\n<id>" + esc(song.getAttribute("id")) + "</id>\n<ar>"
						+ esc(song.getAttribute("artist")) + "</ar>\n<tt>" + esc(song.getAttribute("title")) + "</tt>\n<al>" + esc(song.getAttribute("album"))
						+ "</al>\n<tx>" + esc(text) + "</tx>\n</sg>\n</start>\n").header("Transfer-Encoding", "chunked");
			}
		}
		return xml("<start>\n<status>204</status>\n</start>\n").header("Transfer-Encoding", "chunked");
	}

	/**
	 * tvradio/podcast/cat_&lt;category&gt;.xml: RSS of the category's episodes, each with an enclosure unless it has no type.
	 */
	static Reply podcast(Req r) throws Exception {
		String cat = r.path.replaceFirst("^/tvradio/podcast/cat_(.*)\\.xml$", "$1");
		StringBuilder b = new StringBuilder();
		for (Element item : data("podcasts.xml", "item"))
			if (item.getAttribute("cat").equals(cat)) {
				String url = "http://www.bloomberg.com/podcast/" + item.getAttribute("file");
				b.append("<item>\n").append(element("title", item.getAttribute("title"))).append(element("link", url)).append(element("guid", url))
						.append(element("pubDate", item.getAttribute("pubDate")));
				for (String f : new String[] { "author", "subtitle", "summary", "duration", "keywords" })
					b.append(element("itunes:" + f, item.getAttribute(f)));
				if (item.hasAttribute("type"))
					b.append("<enclosure url=\"").append(esc(url)).append("\" length=\"").append(item.getAttribute("length")).append("\" type=\"")
							.append(esc(item.getAttribute("type"))).append("\"/>\n");
				b.append("</item>\n");
			}
		if (b.length() == 0)
			return notFound();
		return xml("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n<title>Bloomberg " + esc(cat)
				+ "</title>\n<link>http://www.bloomberg.com/tvradio/podcast/</link>\n" + b + "</channel>\n</rss>\n");
	}

	private static String element(String tag, String value) {
		return "<" + tag + ">" + esc(value) + "</" + tag + ">\n";
	}

	/** podcast/&lt;file&gt;: the episode as silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), about its length in bytes. */
	static Reply episode(Req r) throws Exception {
		for (Element item : data("podcasts.xml", "item"))
			if (r.path.equals("/podcast/" + item.getAttribute("file"))) {
				byte[] audio = new byte[Math.max(1, number(item.getAttribute("length"), 0) / 417) * 417];
				for (int i = 0; i < audio.length; i += 417) {
					audio[i] = (byte) 0xFF;
					audio[i + 1] = (byte) 0xFB;
					audio[i + 2] = (byte) 0x90;
					audio[i + 3] = (byte) 0xC4;
				}
				return new Reply(200, item.getAttribute("type"), audio);
			}
		return notFound();
	}

	/**
	 * player/livestream?mount=&lt;path of a station URL&gt;: the servers of that mount (no port element where it names no port);
	 * status 404 for an unknown mount.
	 */
	static Reply provisioning(Req r) throws Exception {
		String mount = r.param("mount").replaceFirst("\\?.*", "");
		for (Element m : data("provisioning.xml", "mount"))
			if (m.getAttribute("path").equals(mount))
				return xml("<live_stream_config version=\"1.2\">\n<mountpoints>\n<mountpoint>\n"
						+ "<status><status-code>200</status-code><status-message>OK</status-message></status>\n"
						+ "<servers>\n<server sid=\"1\"><ip>" + esc(m.getAttribute("server")) + "</ip><ports>" + (m.hasAttribute("port") ? element("port", m.getAttribute("port")) : "")
						+ "</ports></server>\n</servers>\n" + element("mount", m.getAttribute("name")) + element("format", m.getAttribute("format"))
						+ element("bitrate", m.getAttribute("bitrate")) + element("authentication", "0") + element("timeout", "0")
						+ "</mountpoint>\n</mountpoints>\n</live_stream_config>\n");
		return xml("<live_stream_config version=\"1.2\">\n<mountpoints>\n<mountpoint>\n"
				+ "<status><status-code>404</status-code><status-message>NOT FOUND</status-message></status>\n</mountpoint>\n</mountpoints>\n</live_stream_config>\n");
	}
}
