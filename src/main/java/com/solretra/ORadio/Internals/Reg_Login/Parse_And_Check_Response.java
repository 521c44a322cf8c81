/*
 * Parses an XML server reply into a DOM tree and copies its fields into static strings on
 * DataEngine_Reg_Login, which callers read afterwards instead of a return value. One shared
 * instance comes from get_ResponseParser_Obj. check_Response first clears the request type,
 * result, code and description fields. It then fills each field from the first matching element
 * under the first apiresponse element. The version, url, pmesg and continue fields are written
 * only when their element is present, so values from an earlier reply can remain in them.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public final class Parse_And_Check_Response extends DefaultHandler {

	// member Variables
	private static Parse_And_Check_Response obj_Response_Parser = null ;

	SAXParserFactory factory = null;
	SAXParser saxParser = null;

	String attrval = "";

	final String versionchecker = "devkeychecker";
	final String result = "result";

	String m_CurElemValue = "";


	/**
	 * Private, so instances come only from get_ResponseParser_Obj.
	 */
	private Parse_And_Check_Response(){
		
	}//Parse_And_Check_Response


	public static Parse_And_Check_Response get_ResponseParser_Obj(){

		if (obj_Response_Parser == null)
			obj_Response_Parser = new Parse_And_Check_Response() ;

		return obj_Response_Parser ;
	}//get_ResponseParser_Obj
	/*--------------------------------------------------------------------------------------------------------------------*/

	public void check_Response(String arg_response_val) {

		Document obj_doc = null ;

		try {
			MyDebug.i("parse&chk", " -> Getting DOM parser properties Countries parser");

			// create the factory
			DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory
					.newInstance();
			// refuse DOCTYPE declarations where the parser supports it
			try {
				doc_build_fact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
				// feature not supported by this parser
			}
			// create a parser
			DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
			// getBytes uses the platform default charset, but the parser picks the encoding from
			// the XML declaration (UTF-8 when there is none), so non-ASCII text relies on these
			// two agreeing.
			byte[] bytedata = arg_response_val.getBytes();

			InputStream obj_is = new ByteArrayInputStream(bytedata);

			if (obj_is != null) {
				MyDebug.i("parse&chk", " -> inputstream is not null!!!");

				obj_doc = doc_builder.parse(obj_is);

			} else {
				MyDebug.i("parse&chk", "Inputstream is null!!!");
			}
		} catch (Exception e) {
			MyDebug.e(e);
			// A parse or configuration error returns here, before the reset below, so all the
			// static fields keep whatever an earlier reply stored, including its result.
			return;
		}//catch

		if (obj_doc != null) {
			Node el;

			Element feed = obj_doc.getDocumentElement();

			// getElementsByTagName searches only descendants of the root, so a reply whose root
			// element is itself apiresponse gives an empty list and the result "error".
			NodeList obj_nod_list = feed.getElementsByTagName("apiresponse");

			// Reset the globalVAR
			DataEngine_Reg_Login.server_Response_requestType = "";
			DataEngine_Reg_Login.server_Response_result = "";
			DataEngine_Reg_Login.server_Response_code = "";
			DataEngine_Reg_Login.server_Response_description = "";

			if (obj_nod_list != null && obj_nod_list.getLength() > 0) {

				// Only the first apiresponse element is read; any further ones are ignored.
				el = obj_nod_list.item(0);

				try {

					String request;

					NodeList nl1 = ((Element) el).getElementsByTagName("request");

					if (nl1 != null && nl1.getLength() > 0) {

						// getFirstChild is the element's text node; an empty element such as
						// <request/> gives null, and the NullPointerException jumps to the catch
						// below, skipping every later field.
						request = ((Element) nl1.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("request", "=[" + request + "]");

						DataEngine_Reg_Login.server_Response_requestType = request.trim();
					}

					String Result = "";
					NodeList nl2 = ((Element) el).getElementsByTagName("response");
					// Unlike the other fields, response is read without a length check; when it is
					// missing, item(0) is null, getAttribute throws, and the result stays "" from
					// the reset.
					Element elx = (Element) nl2.item(0);

					// getAttribute returns "" when the result attribute is absent;
					// Request_And_Get_Response then reports "Exception" for that empty result.
					Result = elx.getAttribute("result");
					MyDebug.i("Result", "=[" + Result + "]");

					DataEngine_Reg_Login.server_Response_result = Result.trim();

					String code;
					NodeList nl3 = ((Element) el).getElementsByTagName("code");

					if (nl3 != null && nl3.getLength() > 0) {

						code = ((Element) nl3.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("code", "=[" + code + "]");

						DataEngine_Reg_Login.server_Response_code = code.trim();
					}


					String description;
					NodeList nl4 = ((Element) el).getElementsByTagName("description");

					if (nl4 != null && nl4.getLength() > 0) {

						description = ((Element) nl4.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("description", "=[" + description + "]");

						DataEngine_Reg_Login.server_Response_description = description.trim();
					}


					String versionresult;
					NodeList nl5 = ((Element) el).getElementsByTagName("version");

					if (nl5 != null && nl5.getLength() > 0) {

						versionresult = ((Element) nl5.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("versionresult", "=[" + versionresult
								+ "]");

						DataEngine_Reg_Login.server_Response_VersionResult = versionresult.trim();
					}


					String update_url;
					NodeList nl6 = ((Element) el).getElementsByTagName("url");

					if (nl6 != null && nl6.getLength() > 0) {

						update_url = ((Element) nl6.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("update url", "=[" + update_url + "]");

						DataEngine_Reg_Login.server_Response_updateURl = update_url.trim();
					}

					String display_Msg;
					NodeList nl7 = ((Element) el).getElementsByTagName("pmesg");

					if (nl7 != null && nl7.getLength() > 0) {

						display_Msg = ((Element) nl7.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("String message", "=[" + display_Msg + "]");

						DataEngine_Reg_Login.server_Response_DisplayMsg = display_Msg.trim() ;
					}

					el = (Element) el;

					String continue_ctrl;
					NodeList nl8 = ((Element) el).getElementsByTagName("continue");

					if (nl8 != null && nl8.getLength() > 0) {

						continue_ctrl = ((Element) nl8.item(0)).getFirstChild()
								.getNodeValue();
						MyDebug.i("Continue ctrl", "=[" + continue_ctrl + "]");

						DataEngine_Reg_Login.server_Response_ContinueCtrl = continue_ctrl.trim() ;
					}


				} catch (Exception e) {
					// Fields read before the failing element keep their new values, and those
					// after it keep their old ones.
					MyDebug.e(e);
				}
			} else {
				// The XML parsed but held no apiresponse element below the root, so the reply is
				// marked as a failure.
				DataEngine_Reg_Login.server_Response_result = "error";
			}

		}// if doc is not NULL

		else {
			DataEngine_Reg_Login.server_Response_result = "error";

		}

	}	//check_Response





}//class
