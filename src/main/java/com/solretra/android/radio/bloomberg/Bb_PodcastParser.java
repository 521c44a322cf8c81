/*
 * Downloads a podcast RSS feed, saves it to a file on external storage, and parses it with DOM
 * into one PodcastData record per item element. parsePodcast calls getPodcastXmldata, which
 * fetches the URL with Apache HttpClient and writes the bytes to a fixed path; parsePodcast then
 * opens that path, parses it with external entities turned off, and walks every item. Items whose
 * first enclosure type mentions video or mp4 are dropped. Text fields come from getValueOfNode,
 * which reads the first child of the first matching descendant. Download and parse failures are
 * logged and produce null.
 */
package com.solretra.android.radio.bloomberg;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Bb_PodcastParser {
	
	/**
	 * Returns the file path after a successful download, or null if the file cannot be opened or
	 * the download fails. Write errors are only logged, and the path is still returned.
	 */
	private String getPodcastXmldata( String PodcastLink){
		File mypodcastxmlFile = null;
		FileOutputStream fos = null;
		// Fixed path, so each download overwrites the previous feed.
		String FileName = "/sdcard/tempXmlFile.xml";
		String returnValue = null;
		String resultString = null;
		
		try {
			mypodcastxmlFile = new File (FileName);
			// Opening the stream creates or truncates the file before anything is downloaded.
			fos = new FileOutputStream((mypodcastxmlFile));
			
		} catch (Exception e) {
			return null;
		}
		
		HttpClient my_httpclient = new DefaultHttpClient();
		
		try {

			resultString = null;
			HttpGet myHttpGet = new HttpGet(PodcastLink);
			// One char per byte, so the file written below holds the feed's own bytes and encoding
			resultString = new String(EntityUtils.toByteArray(my_httpclient.execute(myHttpGet).getEntity()), "ISO8859_1");
			returnValue = FileName;
		} catch (Exception e) {
			MyDebug.e(e);
			return null;
		}

		try {
			// ISO8859_1 maps each char back to the byte it came from, so the file receives the
			// bytes exactly as the server sent them.
			fos.write(resultString.getBytes("ISO8859_1"));
			
		} catch (UnsupportedEncodingException e) {
			MyDebug.e(e);
		} catch (IOException e) {
			MyDebug.e(e);
		}		
		resultString = null;
		return returnValue;
		
	}
	
	
	
	public Vector<PodcastData> parsePodcast(String PodcastLink) {
		
		// A null or empty link returns null without any network access.
		if ((PodcastLink == null) || (PodcastLink.equals(""))) {
			return null;
		}
		InputStream obj_is = null;
		Document obj_doc = null;
		Vector<PodcastData> podData = null;
		NodeList obj_nod_list = null;

		// fileName can be null; new FileInputStream then throws, the exception is logged, obj_is
		// stays null, and parsing stops with null.
		String fileName = getPodcastXmldata(PodcastLink);

		try {
			obj_is = new FileInputStream(fileName);
		} catch (Exception e) {
			MyDebug.e(e);
		}

		try {
			DocumentBuilderFactory obj_dbf = DocumentBuilderFactory
					.newInstance();
			// Keep the downloaded feed from pulling in external entities
			try {
				// If the factory does not support these features, the failure is logged and
				// parsing continues with its default settings.
				obj_dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				obj_dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				MyDebug.e(e);
			}
			DocumentBuilder doc_builder = obj_dbf.newDocumentBuilder();
			if (obj_is == null) {
				return null;
			}
			obj_doc = doc_builder.parse(obj_is);
		} catch (ParserConfigurationException e) {
			MyDebug.e(e);
			return null;
		} catch (SAXException e) {
			MyDebug.e(e);
			return null;
		} catch (IOException e) {
			MyDebug.e(e);
			return null;
		}

		if (obj_doc != null) {
			Element feed = obj_doc.getDocumentElement();

			// Collects item elements at any depth under the root, in document order.
			obj_nod_list = feed.getElementsByTagName("item");

		}
		
		// A feed with no items returns null rather than an empty vector, so callers handle "no
		// entries" the same way as a failure.
		if ((obj_nod_list != null) && (obj_nod_list.getLength() > 0)) {
			podData = new Vector<PodcastData>();
			for (int i = 0; i < obj_nod_list.getLength(); i++) {

				Node el = obj_nod_list.item(i);
				PodcastData data = new PodcastData();

				String Mtype;
				
				// Only the first enclosure counts. For example, type "audio/mpeg" is kept and
				// "video/mp4" is skipped. Items with no enclosure are kept with Mtype, Url and
				// Length left null.
				NodeList nl = ((Element) el).getElementsByTagName("enclosure");
				if (nl.getLength() > 0) {
					// DOM getAttribute returns "" for a missing attribute, so an enclosure without
					// a type is kept.
					Mtype = (nl != null) ? ((Element)nl.item(0)).getAttribute("type") : null;
					// Video entries are skipped
					if ((Mtype.contains("video")) || (Mtype.contains("mp4"))) {
						continue;
					} else {
						data.Mtype = Mtype;
					}
					data.Url = (nl != null) ? ((Element)nl.item(0)).getAttribute("url"): null;
					data.Length = (nl != null) ? ((Element)nl.item(0)).getAttribute("length"): null;
				}
				// The factory is not namespace-aware by default, so prefixed names such as
				// "itunes:author" are matched by their literal qualified name.
				data.Title = getValueOfNode((Element)el, "title");
				data.Author = getValueOfNode((Element)el, "itunes:author");
				data.SubTitle = getValueOfNode((Element)el, "itunes:subtitle");
				data.Summary = getValueOfNode((Element)el, "itunes:summary");
				data.Guid = getValueOfNode((Element)el, "guid");
				data.Link = getValueOfNode((Element)el, "link");
				data.Pubdate = getValueOfNode((Element)el, "pubDate");
				data.Duration = getValueOfNode((Element)el, "itunes:duration");
				
				data.Keywords = getValueOfNode((Element)el, "itunes:keywords");
				
				podData.add(data);
			}
		} else {
			return null;
		}

		return podData;		
		
	}

	/**
	 * Returns the value of the first child node of the first descendant with this tag. It returns
	 * null when nothing matches, when that element has no children, or when reading it throws.
	 */
	private String getValueOfNode(Element element, String tagName) {

		String value = null;
		if ((tagName == null | tagName.equals("") | element == null)) {
			return value;
		}
		
		NodeList obj_nod_list = element.getElementsByTagName(tagName);
		if ((obj_nod_list != null) && (obj_nod_list.getLength() > 0)) {
			try {
				Node n = obj_nod_list.item(0);
				value = ((n != null) ? ((n.getFirstChild() != null) ? n.getFirstChild().getNodeValue() : null) : null);
			} catch (Exception e) {
				MyDebug.e(e);
			}
		}
		return value;
	}
	
	/**
	 * Inner, non-static class, so each record keeps a reference to the parser that created it.
	 */
	class PodcastData{
		String Title;
		String SubTitle;
		String Author;
		String Summary;
		String Guid;
		String Link;
		String Pubdate;
		String Keywords;
		String Url;
		String Duration;
		String Length;
		String Mtype;
		String Enclosure;
		
	}
	
}
