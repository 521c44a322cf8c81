// Stand-in for the vendor's API (DataEngine_Reg_Login.Host_URL): sign-in, loggers, messages, version page and station search, from stubs/data/vendor.xml.
package standin;

import static standin.StandIn.data;
import static standin.StandIn.esc;
import static standin.StandIn.has;
import static standin.StandIn.number;
import static standin.StandIn.record;
import static standin.StandIn.station;
import static standin.StandIn.text;
import static standin.StandIn.xml;

import standin.StandIn.Reply;
import standin.StandIn.Req;

import org.w3c.dom.Element;

class VendorApi {

	/**
	 * radioapi.php?request=register|login: accepts any device that names itself; a device the data gives a notice also gets
	 * its message, update link and whether it may go on into the app.
	 */
	static Reply radioApi(Req r) throws Exception {
		record("radioapi", r);
		String request = r.param("request"), notice = "";
		for (Element n : data("vendor.xml", "notice"))
			if (n.getAttribute("devid").equals(r.param("devid")))
				notice = "<url>" + esc(n.getAttribute("url")) + "</url>\n<pmesg>" + esc(n.getTextContent().trim()) + "</pmesg>\n<continue>"
						+ n.getAttribute("continue") + "</continue>\n";
		boolean ok = (request.equals("register") || request.equals("login")) && !r.param("devid").isEmpty() && !r.param("email").isEmpty();
		return xml("<radioapi>\n<apiresponse>\n<request>" + esc(request.isEmpty() ? "none" : request) + "</request>\n<response result=\""
				+ (ok ? "ok" : "error") + "\"/>\n<code>" + (ok ? "200" : "400") + "</code>\n<description>"
				+ (ok ? esc(request + " accepted for " + r.param("devid")) : "unknown request or no device") + "</description>\n" + notice + "</apiresponse>\n</radioapi>\n");
	}

	static Reply bugLogger(Req r) throws Exception {
		return logged("buglogger", r, "type", "subject", "summary", "devid", "emailid");
	}

	static Reply channelLogger(Req r) throws Exception {
		return logged("channellogger", r, "UserMailId", "Time", "DevId", "ChannelName", "Url", "AppVersion");
	}

	private static Reply logged(String name, Req r, String... fields) throws Exception {
		record(name, r);
		for (String f : fields)
			if (r.param(f).trim().isEmpty())
				return text("error");
		return text("success");
	}

	/** getmessagesn.php?devid=: the messages the data holds for that device. */
	static Reply messages(Req r) throws Exception {
		StringBuilder b = new StringBuilder("<root>\n<stationlist>\n");
		boolean any = false;
		for (Element m : data("vendor.xml", "message"))
			if (m.getAttribute("devid").equals(r.param("devid"))) {
				b.append("<message>").append(esc(m.getTextContent().trim())).append("</message>\n");
				any = true;
			}
		return xml(b.append("<response>").append(any ? "yes" : "no").append("</response>\n</stationlist>\n</root>\n").toString());
	}

	static Reply bounties(Req r) throws Exception {
		StringBuilder b = new StringBuilder("<root>\n<messages>\n");
		for (Element m : data("vendor.xml", "bounty"))
			b.append("<message>").append(esc(m.getTextContent().trim())).append("</message>\n");
		return xml(b.append("</messages>\n</root>\n").toString());
	}

	/** updatever.php?version=: a page telling whether that version is the newest one of the data. */
	static Reply updateVersion(Req r) throws Exception {
		String newest = data("vendor.xml", "vendor").get(0).getAttribute("newest");
		String version = r.param("version").trim();
		String[] a = version.split("\\."), n = newest.split("\\.");
		int cmp = version.isEmpty() ? -1 : 0;
		for (int i = 0; cmp == 0 && i < Math.max(a.length, n.length); i++)
			cmp = Integer.compare(i < a.length ? number(a[i], 0) : 0, i < n.length ? number(n[i], 0) : 0);
		String say = cmp >= 0 ? "Version " + esc(version) + " is the newest version." : "Version " + esc(newest) + " is available; you have "
				+ esc(version.isEmpty() ? "an unknown version" : version) + ".";
		return new Reply(200, "text/html", "<html>\n<head><title>UK Radio update</title></head>\n<body>\n<p>" + say + "</p>\n</body>\n</html>\n");
	}

	/** searchapis/search.php?Keyword=[&Genre=&Br=]&limit=: stations whose name holds the keyword (none for no keyword). */
	static Reply search(Req r) throws Exception {
		String br = r.param("Br").replaceAll("\\D.*", ""), keyword = r.param("Keyword").trim();
		return stations(r, s -> !keyword.isEmpty() && has(s.getAttribute("name"), keyword) && has(s.getAttribute("genre"), r.param("Genre"))
				&& (br.isEmpty() || s.getAttribute("br").equals(br)));
	}

	static Reply userPopulated(Req r) throws Exception {
		return stations(r, s -> s.getAttribute("added").equals("user"));
	}

	private static Reply stations(Req r, java.util.function.Predicate<Element> keep) throws Exception {
		StringBuilder b = new StringBuilder("<stationlist>\n");
		int left = number(r.param("limit"), 100);
		for (Element s : data("vendor.xml", "station"))
			if (left > 0 && keep.test(s)) {
				b.append(station(s));
				left--;
			}
		return xml(b.append("</stationlist>\n").toString());
	}
}
