// Stand-in for the station directories: the Shoutcast-style XML API and tune-in playlists (stubs/data/directory.xml) and the Icecast-style HTML pages (stubs/data/icecast.xml).
package standin;

import static standin.StandIn.data;
import static standin.StandIn.esc;
import static standin.StandIn.has;
import static standin.StandIn.notFound;
import static standin.StandIn.number;
import static standin.StandIn.station;
import static standin.StandIn.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import standin.StandIn.Reply;
import standin.StandIn.Req;

import org.w3c.dom.Element;

class Directories {

	static final int ICECAST_PAGE = 3;

	/** api.shoutcast.com/legacy/{genrelist,genresearch,Top500,stationsearch}?k=... */
	static Reply shoutcastApi(Req r) throws Exception {
		switch (r.path) {
		case "/legacy/genrelist":
			return genres();
		case "/legacy/genresearch":
			return stations(r, s -> hasWord(s, r.param("genre")), false);
		case "/legacy/Top500":
			return stations(r, s -> true, true);
		case "/legacy/stationsearch":
			return search(r, r.param("search"));
		default:
			return notFound();
		}
	}

	/** yp.shoutcast.com/sbin/newxml.phtml[?genre=|?search=]: the genre list without parameters. */
	static Reply shoutcastYp(Req r) throws Exception {
		if (r.params.containsKey("search"))
			return search(r, r.param("search"));
		if (r.param("genre").equals("Top500"))
			return stations(r, s -> true, true);
		if (r.params.containsKey("genre"))
			return stations(r, s -> hasWord(s, r.param("genre")), false);
		return genres();
	}

	private static boolean hasWord(Element s, String genre) {
		for (String g : s.getAttribute("genre").split("\\s+"))
			if (g.equalsIgnoreCase(genre.trim()))
				return true;
		return false;
	}

	private static Reply search(Req r, String term) throws Exception {
		return stations(r, s -> !term.trim().isEmpty() && (has(s.getAttribute("name"), term.trim()) || has(s.getAttribute("genre"), term.trim())
				|| has(s.getAttribute("ct"), term.trim())), false);
	}

	private static Reply genres() throws Exception {
		TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		for (Element s : data("directory.xml", "station"))
			for (String g : s.getAttribute("genre").split("\\s+"))
				if (!g.isEmpty())
					names.add(g);
		StringBuilder b = new StringBuilder("<genrelist>\n");
		for (String g : names)
			b.append("<genre name=\"").append(esc(g)).append("\"/>\n");
		return xml(b.append("</genrelist>\n").toString());
	}

	private static Reply stations(Req r, Predicate<Element> keep, boolean byListeners) throws Exception {
		List<Element> list = new ArrayList<>(data("directory.xml", "station"));
		list.removeIf(keep.negate());
		if (byListeners)
			list.sort((a, b) -> number(b.getAttribute("lc"), 0) - number(a.getAttribute("lc"), 0));
		StringBuilder b = new StringBuilder("<stationlist>\n<tunein base=\"/sbin/tunein-station.pls\"/>\n");
		for (Element s : list.subList(0, Math.min(list.size(), number(r.param("limit"), 500))))
			b.append(station(s));
		return xml(b.append("</stationlist>\n").toString());
	}

	/** yp.shoutcast.com/sbin/tunein-station.pls?id=: a PLS playlist of the station's stream. */
	static Reply tuneIn(Req r) throws Exception {
		for (Element s : data("directory.xml", "station"))
			if (s.getAttribute("id").equals(r.param("id")))
				return new Reply(200, "audio/x-scpls", "[playlist]\nNumberOfEntries=1\nFile1=" + s.getAttribute("url") + "\nTitle1=" + s.getAttribute("name")
						+ "\nLength1=-1\nVersion=2\n");
		return notFound();
	}

	static Reply icecastByFormat(Req r) throws Exception {
		String format = r.path.substring("/by_format/".length());
		return icecastPage(r, s -> s.getAttribute("format").equalsIgnoreCase(format));
	}

	static Reply icecastByGenre(Req r) throws Exception {
		String genre = r.path.substring("/by_genre/".length());
		return icecastPage(r, s -> has(s.getAttribute("genre"), genre));
	}

	/** search?search=: streams whose name, description or genre holds the term. */
	static Reply icecastSearch(Req r) throws Exception {
		String term = r.param("search").trim();
		return icecastPage(r, s -> !term.isEmpty() && (has(s.getAttribute("name"), term) || has(s.getAttribute("desc"), term) || has(s.getAttribute("genre"), term)));
	}

	/** One page (?page=n) of the matching streams; a page past the last one has no server list. */
	private static Reply icecastPage(Req r, Predicate<Element> keep) throws Exception {
		List<Element> list = new ArrayList<>(data("icecast.xml", "station"));
		list.removeIf(keep.negate());
		int from = number(r.param("page"), 0) * ICECAST_PAGE;
		StringBuilder b = new StringBuilder("<html>\n<head><title>Icecast Stream Directory</title></head>\n<body>\n");
		if (from >= 0 && from < list.size()) {
			b.append("<table class=\"servers-list\">\n");
			for (int i = from; i < Math.min(list.size(), from + ICECAST_PAGE); i++) {
				Element s = list.get(i);
				String id = s.getAttribute("id"), format = s.getAttribute("format");
				b.append("<tr class=\"row").append(i % 2).append("\">\n<td class=\"description\">\n");
				b.append("<span class=\"name\"><a href=\"").append(esc(s.getAttribute("url"))).append("\" onclick=\"$.get('/click/").append(id)
						.append("/stream/website');\">").append(esc(s.getAttribute("name"))).append("</a></span>\n");
				b.append("<span class=\"listeners\">[").append(s.getAttribute("listeners")).append("&nbsp;listeners]</span>\n");
				b.append("<p class=\"stream-description\">").append(esc(s.getAttribute("desc"))).append("</p>\n</td>\n<td class=\"tune-in\">\n");
				b.append("<p>[ <a href=\"/listen/").append(id).append("/listen.m3u\" title=\"Listen\">M3U</a> ]</p>\n");
				b.append("<p class=\"format\"><a href=\"/by_format/").append(esc(format)).append("\" title=\"").append(esc(format)).append(" streams\">")
						.append(esc(format)).append("<span class=\"stream\"></span></a></p>\n</td>\n</tr>\n");
			}
			b.append("</table>\n");
		} else
			b.append("<p>No streams found.</p>\n");
		return new Reply(200, "text/html; charset=UTF-8", b.append("</body>\n</html>\n").toString());
	}

	/** listen/&lt;id&gt;/listen.m3u: an M3U playlist of the stream. */
	static Reply icecastListen(Req r) throws Exception {
		String[] parts = r.path.split("/");
		for (Element s : data("icecast.xml", "station"))
			if (parts.length == 4 && parts[2].equals(s.getAttribute("id")) && parts[3].equals("listen.m3u"))
				return new Reply(200, "audio/x-mpegurl", s.getAttribute("url") + "\n");
		return notFound();
	}
}
