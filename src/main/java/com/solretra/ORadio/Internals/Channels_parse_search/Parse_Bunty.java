/*
 * Downloads an XML list of text messages for this device and stores them in
 * ChannelEngine.User_Buntyes. parse_Buntyes requests the page URL with the device id as devid and
 * parses the reply with a builder from newDocumentBuilder. It then collects the text of every
 * message element inside each messages element. If the download or parse fails, or the reply has
 * no messages element, User_Buntyes is left as it was.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Parse_Bunty {

	ChannelEngine chEngne = null;

	public Parse_Bunty() 
	{
		// The shared ChannelEngine instance is fetched once, when the object is built.
		if(chEngne == null ) chEngne = ChannelEngine.getChObj();
	}
	public void parse_Buntyes()
	{
		Document obj_doc_bunty = null;
		DocumentBuilder doc_builder_bunty=null;
		NodeList message_headers = null;
		Node ele = null;
		NodeList message = null;
		Element bunty_mes = null;

		String bunty_msg = "";

		try {
			doc_builder_bunty = newDocumentBuilder();
			InputStream obj_is_bunty = null;

			URL url= null;
			HttpURLConnection conn_bunty = null;

			String url_bounty = ""; 

			// The device id is appended straight after bunty_PageUrl, so that URL has to end where
			// a query parameter can follow.
			url_bounty = DataEngine_Reg_Login.bunty_PageUrl + "devid=" + DataEngine_Reg_Login.DEVIEC_ID;

			url= new URL(url_bounty);
			conn_bunty = (HttpURLConnection)url.openConnection();
			conn_bunty.setRequestMethod("GET");
			conn_bunty.connect();

			obj_is_bunty = conn_bunty.getInputStream();
			if(obj_is_bunty != null)
			{
				MyDebug.i("BountyParse" , " -> inputstream is not null!!!" );
				obj_doc_bunty = doc_builder_bunty.parse(obj_is_bunty);
			}
			else {
				MyDebug.i("BountyParse" , "Inputstream is On Both Connections null!!!" );
			}
		} catch (Exception ioe) {
			MyDebug.e(ioe);
		} 


		if(obj_doc_bunty != null)
		{
			Element Buntys =obj_doc_bunty.getDocumentElement();

			message_headers =  Buntys.getElementsByTagName("messages");

			MyDebug.i("Total messages" , "==["+ message_headers.getLength() + "]");

			if(message_headers != null && message_headers.getLength() > 0 )
			{
				// A new vector replaces any earlier messages, so after a successful parse it holds
				// only this download's messages, in document order.
				chEngne.User_Buntyes = new Vector<String>();

				for (int j = 0; j < message_headers.getLength(); j++) 
				{

					bunty_mes = (Element)message_headers.item(j);

					message = bunty_mes.getElementsByTagName("message");

					MyDebug.i("Total message" , "==["+ message.getLength() + "]");

					for (int i = 0; i < message.getLength(); i++) 
					{
						if(message != null && message.getLength() > 0 )
						{       	
							ele = message.item(i);

							// getTextContent joins all text under the element, including the text
							// of any child elements.
							bunty_msg = ele.getTextContent();

							MyDebug.i("BountyParse" , "Message  is->" + bunty_msg );

							if(chEngne.User_Buntyes != null) chEngne.User_Buntyes.addElement(bunty_msg);
						}

					}//inner loop ends...
				}//outer loop ends...
			}	

		}
	}//ends     
	/**
	 * Builds a parser that does not expand entity references and, where the parser supports it,
	 * neither loads external DTDs nor resolves external entities.
	 */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException pce) {
			// Parser does not support these features; it does not resolve external entities then.
		}
		return factory.newDocumentBuilder();
	}
}
