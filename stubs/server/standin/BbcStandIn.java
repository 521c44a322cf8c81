// Stand-in for the BBC media selector and the fcs/ident reply, pointing the app at RtmpStandIn (bodies only, for the port-80 server).
package standin;

public class BbcStandIn {

	/** The RTMP server the media selector names; stubs/hosts maps it here. */
	public static final String RTMP_SERVER = "uk.stream.example";

	/**
	 * The XML body for GET http://host/path, or null when this stand-in doesn't serve the path:
	 * /mediaselector/.../STATION gives one AAC RTMP live media for STATION on RTMP_SERVER;
	 * http://RTMP_SERVER/fcs/ident gives the host to connect to (RtmpStandIn's default port).
	 */
	public static String reply(String host, String path) {
		if (path.startsWith("/mediaselector/")) {
			String station = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_]", "");
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<mediaSelection xmlns=\"http://bbc.co.uk/2008/mp/mediaselection\">\n"
					+ " <media kind=\"audio\" type=\"audio/mp4\" encoding=\"aac\" bitrate=\"48\" service=\"iplayer_intl_stream_aac_rtmp_live\">\n"
					+ "  <connection kind=\"akamai\" priority=\"1\" server=\"" + RTMP_SERVER + "\" application=\"live\" identifier=\"" + station
					+ "_aac\" authString=\"" + Integer.toHexString(station.hashCode()) + "\" authExpires=\"2100-01-01T00:00:00Z\"/>\n"
					+ " </media>\n</mediaSelection>\n";
		}
		if (path.equals("/fcs/ident") && host.equals(RTMP_SERVER))
			return "<fcs><ip>" + RTMP_SERVER + "</ip></fcs>";
		return null;
	}
}
