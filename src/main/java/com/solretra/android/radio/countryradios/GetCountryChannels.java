/*
 * Loads a country's radio stations from XML and groups them by state into the arrays of a shared
 * ChannelEngine object. GetStatesOfCountry must run first. Its populateStates fills
 * chEngne.Country_States and sizes the per-state count table stChCnt. populateCountryChannels then
 * increments those counts while it reads station elements into nine parallel lists, and
 * populateStateChannelsArray turns the lists into one array per state before discarding them.
 * Before parsing, CheckChannelXmlAvail compares stored ETag and last-modified values against the
 * server, and when the local copy is missing or changed, DownLoadChannelXml fetches it into the
 * local directory first.
 */
package com.solretra.android.radio.countryradios;

import android.content.Context;
import android.net.Uri;

import com.solretra.ORadio.Internals.Channels_parse_search.ChannelEngine;
import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.utils.CheckFileUpdate;
import com.solretra.android.utils.MyUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Get the list of channels based on the selected Country
 *
 */
public class GetCountryChannels {
	Context 					AppContext;
	/**
	 * Per-state station counts, one row per entry of chEngne.Country_States with a single column;
	 * row i counts stations whose state equals Country_States.elementAt(i). It is allocated by
	 * populateStates, so its rows follow the last loaded state list.
	 */
	private int 				stChCnt[][];
	
	/**
	 * Local file paths are this directory plus the country name plus a suffix. For "France" the
	 * channel file is directory_sdcard + "France_channels.xml".
	 */
	private String directory_sdcard = "/sdcard/UK/";
	private String postChxmlStr = "_channels.xml";
	private String postStxmlStr = "_states.xml";
	XmlResourceMap objXmlResmap = null;
	
	/**
	 * Parallel lists filled by populateCountryChannels: each station read without error appends
	 * one entry to every list in the same order, so index k refers to the same station here and in
	 * chEngne.Channel_state_C. populateStateChannelsArray empties them and sets them to null.
	 */
	Vector<String> Channel_Name_C		= null;
	Vector<String> Channel_Genre_C		= null;
	Vector<String> Channel_Brate_C		= null;
	Vector<String> Channel_Id_C			= null;
	Vector<String> Channel_MType_C		= null;
	Vector<String> Channel_CT_C			= null;
	Vector<String> Channel_LC_C			= null;
	Vector<String> Channel_URL_C		= null;
	Vector<String> Channel_Info_C		= null;
	/**
	 * Obtained from ChannelEngine.getChObj(); results are written into its public fields
	 * (Country_States, Channel_state_C and the per-state arrays) for other code to read.
	 */
	ChannelEngine chEngne 				= null;
	CheckFileUpdate obj_chkFileUpdate	= null;
	
	private final String TAG			= "GetChannels";
	
	/** Constructor of Get Radio Channels */
	public GetCountryChannels(Context argContext) {
		// The constructor only wires up helpers; no file is read until GetStatesOfCountry or
		// GetChannelsOfCountry is called.
		AppContext 		= argContext;
		objXmlResmap 	= new XmlResourceMap();
		obj_chkFileUpdate	= new CheckFileUpdate();
		if (chEngne == null)
			chEngne = ChannelEngine.getChObj();
	}
	
	/**
	 * this method loads the channels of the selected country
	 * and groups them by state
	 */
	public void GetChannelsOfCountry (String argCountryName) {
			// use the local file when present and up to date, otherwise download it again
			if (CheckChannelXmlAvail(argCountryName, false)) {
				// The local files passed the update check, so they are parsed first; a false
				// result means the file could not be parsed or held no stations, and then it is
				// downloaded again and parsed once more, whatever the second result.
				boolean XmlRes = populateCountryChannels(true, argCountryName);						
				if (XmlRes) {
					MyDebug.i(TAG, "Processing and parsing of channel xml done success return success...");
				} else {
					DownLoadChannelXml(argCountryName, false);
					MyDebug.i(TAG, "Parsing of channel xml failed so proceed with raw xml and download the xml from site...");
					populateCountryChannels(true, argCountryName);
				}
			} else {
				// Either file is missing or the server reports a newer copy, so the requested file
				// is fetched before it is parsed from the local directory.
				DownLoadChannelXml(argCountryName, false);
				MyDebug.i(TAG, "["+argCountryName+"]"+" Channel File not founded at /sdcard/AOR/ location so process from raw resources folder....");
				populateCountryChannels(true, argCountryName);
			}
		// This runs even when parsing failed; it groups whatever populateCountryChannels
		// collected, using the counts from the last GetStatesOfCountry call.
		populateStateChannelsArray();
	}
	
	/**
	 * this method loads the list of country states based on the country 
	 * selected 
	 */
	public void GetStatesOfCountry (String argCountryName) {
			// use the local file when present and up to date, otherwise download it again
			if (CheckChannelXmlAvail(argCountryName, true)) {
				// Same local-then-download flow as GetChannelsOfCountry, but for the states file;
				// a successful parse also replaces stChCnt with zeroed counts, so this call has to
				// come before GetChannelsOfCountry.
				boolean XmlRes = populateStates(true, argCountryName);	
				if (XmlRes) {
					MyDebug.i(TAG, "Processing and parsing of States xml done success return success...");
				} else {
					DownLoadChannelXml(argCountryName, true);
					MyDebug.i(TAG, "Parsing of States xml failed so proceed with raw xml and download the xml from site...");
					populateStates(true, argCountryName);
				}
			} else  {
				DownLoadChannelXml(argCountryName, true);
				MyDebug.i(TAG, "["+argCountryName+"]"+" States File not founded at /sdcard/AOR/ location so process from raw resources folder....");
				populateStates(true, argCountryName);
			}
	}

	
	
	/**
	 * Checks that the channel and state xml exist in the local directory
	 * and that the requested one is not updated on the server.
	 * @return true if the local xml can be used
	 */
	private boolean CheckChannelXmlAvail(String argCountry, boolean states) {
		// Returns true only when both local files exist and isFileUpdated does not report the
		// requested one as changed; a missing file, a reported change or any exception gives
		// false.
		boolean result = false;
		
		MyDebug.i("Checking for files", "["+directory_sdcard+argCountry+postChxmlStr+"]");
		MyDebug.i("Checking for files", "["+directory_sdcard+argCountry+postStxmlStr+"]");
		
		try {
			// first check channel file
			File chxml = new File (directory_sdcard+argCountry+postChxmlStr);
			// now check state file
			File stxml = new File (directory_sdcard+argCountry+postStxmlStr);
			if (chxml.exists() && stxml.exists()) {
				String Etag ="";
				String Name ="";
				String Lmd ="";
				xmlFileDetail xml_d = null;
				String xmlName ="";
				// The stored ETag and last-modified date for "<country>_states" or
				// "<country>_channels" are looked up by name in the static list; if the list is
				// null, both stay empty strings.
				if (XmlResourceMap.xmldtls != null) {
					if (states)
						xmlName = argCountry + "_states";
					else
						xmlName = argCountry + "_channels";
					int c=0;
					for (c=0;c<XmlResourceMap.xmldtls.size();c++) {
						xml_d = XmlResourceMap.xmldtls.elementAt(c);
						if (xml_d!=null) {
							Etag = xml_d.xmlEtag;
							Name = xml_d.xmlName;
							Lmd = xml_d.xmlLmd;
							if (xmlName.equals(Name)) {
								MyDebug.i(xmlName,"Etag["+Etag+"]");
								MyDebug.i(xmlName,"Name["+Name+"]");
								MyDebug.i(xmlName,"Lmd["+Lmd+"]");
								break;
							}
						}
					}
				}
				String channelXmlUrl = ""; 
				if (states)
					channelXmlUrl = DataEngine_Reg_Login.channelXmlLocation+ Uri.encode(argCountry)+"/" +Uri.encode(argCountry)+ postStxmlStr;
				else
					channelXmlUrl = DataEngine_Reg_Login.channelXmlLocation+ Uri.encode(argCountry)+"/" +Uri.encode(argCountry)+ postChxmlStr;
				MyDebug.i("######", "XmlUrl ["+channelXmlUrl+"]");
				// A true result means the server copy changed, so the new ETag and date are saved
				// to the database under the same name and the method returns false, which makes
				// the caller download the file.
				boolean res = obj_chkFileUpdate.isFileUpdated(Lmd, Etag,channelXmlUrl);
				if (res) {
					Etag = obj_chkFileUpdate.getNewEtagValue();
					Lmd = obj_chkFileUpdate.getNewLmdDateValue();
					if (states)
						xmlName = argCountry + "_states";
					else
						xmlName = argCountry + "_channels";
					try {
						if (MyMediaEngine.obj_DB_ArijaRadio !=null) {
							MyMediaEngine.obj_DB_ArijaRadio.addXml_Details(xmlName, Lmd, Etag);
						}
					} catch (Exception e) {
						MyDebug.e(e);
					}
				}
				MyDebug.i("xml","  exists in the location /sdcard/AOR/");
				if (res)
					result = false;
				else
					result = true;
			} else {
				MyDebug.i("Channels xml","  not found at /sdcard/  so create the directory and proceed...");
				// The files are missing, so the base directory is created if it is absent; mkdir
				// creates only the last path segment, so its parent must already exist.
				File dir = new File (directory_sdcard);
				if(dir.exists()==false) {
				       dir.mkdir();
				}
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	
	/**
     * this method is used to populate the list of channels of the country
	 * from the local folder or else from the resource folder
     * @returns bool if processing success or not
     **/
    private boolean populateCountryChannels(boolean sdcard, String CountryName) {    
    	// Every call starts with fresh lists so stations from an earlier country are not mixed in;
    	// Channel_state_C is reset as well because it holds the state column of the same rows.
    	Channel_Name_C		= new Vector<String>();
    	Channel_Id_C		= new Vector<String>();
    	Channel_Brate_C		= new Vector<String>();
    	Channel_MType_C		= new Vector<String>();
    	Channel_CT_C		= new Vector<String>();
    	Channel_LC_C		= new Vector<String>();
    	Channel_Genre_C		= new Vector<String>();
    	Channel_URL_C		= new Vector<String>();
    	Channel_Info_C		= new Vector<String>();
    	chEngne.Channel_state_C	= new Vector<String>();
    	Document obj_doc;
    	InputStream obj_is;
    	try {
			//defines, which parser library should be used
			MyDebug.i(TAG," -> Getting DOM parser properties");
			DocumentBuilderFactory dbf 	= DocumentBuilderFactory.newInstance();
			// do not resolve external entities where the parser supports it
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			DocumentBuilder doc_builder 	= dbf.newDocumentBuilder();
			// With sdcard true the file comes from the local directory, and a missing file returns
			// false; otherwise the country name is mapped to a raw resource id, and an id that
			// openRawResource cannot resolve throws and returns false.
			if (sdcard) {
				//Get the File from /sdcard and process it...
				MyDebug.i(TAG,"Process the channels xml from sdcard");
				File chXml = new File (directory_sdcard+CountryName+postChxmlStr);
				MyDebug.i("Processing file :","["+directory_sdcard+CountryName+postChxmlStr+"]");
				if(!chXml.exists()) {
					return false;
				}
				obj_is = new FileInputStream(chXml);
			} else {
				//Get the file from Resources and proceed...
				MyDebug.i(TAG,"Process the channels xml from Resources...");
				if (objXmlResmap == null)
					objXmlResmap = new XmlResourceMap();
				int resid_ch = objXmlResmap.getResourceId(CountryName, false);
				try {
					obj_is = AppContext.getResources().openRawResource(resid_ch);
				} catch (Exception e) {
					MyDebug.e(e);
					return false;
				}
			}
			
			if (obj_is == null) {
				MyDebug.i(TAG,"Inputstream is null on Both Connections!!!");
				return false;
			} else {
				MyDebug.i(TAG," -> inputstream is not null!!!");
				// Any parse error is caught below and the method returns false before any station
				// is read.
				obj_doc = doc_builder.parse(obj_is);
			}

		} catch (Exception e) {
			MyDebug.e(e);
			return false;
		}
		
		Element feed;
		String Chname;
		MyDebug.i(TAG," -> Started getting the elements and its values....");
		if(obj_doc != null) {        // Check for null
			
			feed = obj_doc.getDocumentElement();
		
			// Every station element under the root is read, in document order.
			NodeList obj_nod_list = feed.getElementsByTagName("station");
			     
			if(Channel_Name_C != null && obj_nod_list != null && obj_nod_list.getLength() > 0) {           // Check for null
		            for(int i = 0 ; i < obj_nod_list.getLength(); i++) {
		            	try {
		            		// get ch name
		            		Chname = ((Element)obj_nod_list.item(i)).getAttribute("name");
		            		if (Chname!=null) {
		            			// The name is cleaned by turning "nbsp;" into a space and "&amp;"
		            			// into "&", with a trim after each step. For example " Rock &amp;
		            			// Pop " becomes "Rock & Pop".
		            			if (Chname.contains("nbsp;"))
		            				Chname = Chname.replaceAll("nbsp;", " ");
		            		} else {
		            			Chname = "";
		            		}
		            		Chname = Chname.trim();
		            		// replace &amp; by &
		            		if (Chname!=null) {
		            			if (Chname.contains("&amp;"))
		            				Chname = Chname.replaceAll("&amp;", "&");
		            		} else {
		            			Chname = "";
		            		}
		            		Chname = Chname.trim();
		            		
		            		// get id
		            			Channel_Id_C.add(((Element)obj_nod_list.item(i)).getAttribute("id"));
		   
		            		// get b rate
		            			Channel_Brate_C.add(((Element)obj_nod_list.item(i)).getAttribute("br"));
		 
		            		// get m type
		            			Channel_MType_C.add(((Element)obj_nod_list.item(i)).getAttribute("mt"));
		            		
		            		// get ct
		            			Channel_CT_C.add(((Element)obj_nod_list.item(i)).getAttribute("ct"));
		            		
		            		// get lc
		            			Channel_LC_C.add(((Element)obj_nod_list.item(i)).getAttribute("lc"));
		            		
		            		// get channel info url
		            			Channel_Info_C.add(((Element)obj_nod_list.item(i)).getAttribute("channelinfourl"));
		            		
		            		// get genre
		            		String genr="";
		            		try {
		            			genr = ((Element)obj_nod_list.item(i)).getAttribute("genre");
		            			if (genr!=null) {
		            				if (genr.contains("nbsp;"))
		            					genr = genr.replaceAll("nbsp;", " ");
		            			} else {
		            				genr = "";
		            			}
		            			genr = genr.trim();
		            			// replace &amp; by &
			            		if (genr!=null) {
			            			if (genr.contains("&amp;"))
			            				genr = genr.replaceAll("&amp;", "&");
			            		} else {
			            			genr = "";
			            		}
			            		genr = genr.trim();
		            		} catch (Exception e) {
		            			MyDebug.e(e);
		            		}
		            			// genr stays an empty string if reading the genre throws, so the
		            			// genre list still gets exactly one entry for this station.
		            			Channel_Genre_C.add(genr);
		            		
		            		// get URL
		            			Channel_URL_C.add(((Element)obj_nod_list.item(i)).getAttribute("id"));
		            		
		            		// The state is trimmed so it compares equal to the trimmed names
		            		// stored by populateStates, and a missing attribute gives an empty
		            		// string. The state also feeds the fallback name below: a station with
		            		// an empty name or just "&", state "Kent" and genre "Pop" is listed as
		            		// "Kent [Pop]".
		            		String State = ((Element)obj_nod_list.item(i)).getAttribute("state");
		            		if (State!=null) {
		            			State = State.trim();
		            		} else {
		            			State ="";
		            		}
		            		// get state
		            		chEngne.Channel_state_C.add(State);
		            		
		            		// check channel name
		            		if (Chname == null || Chname.equals("") || Chname.equals("&")){
		            			// channel name not exist so add combination of state and genre
		            			Channel_Name_C.add(State+" ["+genr+"]");
		            		}else {
		            			Channel_Name_C.add(Chname);
		            		}
		            		// now check state count
		            		if (chEngne.Country_States != null && chEngne.Country_States.size()>0) {
			            		// Only stations whose state is in Country_States are counted, and
			            		// indexOf picks the first match, so with states [A, B] and
			            		// stations in states A, B, A the counts become [2, 1]. A station
			            		// with an unlisted state stays in the lists but gets no slot in
			            		// the per-state arrays.
			            		if (chEngne.Country_States.contains(State)) {
			            			int indx = chEngne.Country_States.indexOf(State);
			            			stChCnt[indx][0] = stChCnt[indx][0] + 1;
			            		}
		            		} else {
		            			MyDebug.i("State","NOT MATCH ["+State+"]");
		            		}
		            	} catch (Exception e) {
		            		// An exception for one station is logged and the loop goes on with the
		            		// next one.
		            		MyDebug.e(e);
		            	}
		            }
		    } 
			
			// The stream is closed here, after a successful parse.
			if (obj_is !=null) {
				try {
					obj_is.close();
				} catch (Exception e) {
					MyDebug.e(e);
				}
			}
			
			// Success means at least one station name was collected.
			if (Channel_Name_C != null &&  Channel_Name_C.size()>0)
				return true;
			else
				return false;
		}
		return false;
    }
    
    /**
     * Builds one array per state, sized from stChCnt, and copies each station into its state's
     * array in file order. For states [A, B] and station states [A, B, A], A gets stations 0 and 2
     * and B gets station 1. Afterwards the lists and Channel_state_C are emptied and set to null,
     * so populateCountryChannels must run again before another grouping. Any exception, such as a
     * null Country_States, returns false.
     */
    private boolean populateStateChannelsArray () {
    	try {
	    	if ((Channel_Name_C != null &&  Channel_Name_C.size()>0) || stChCnt != null) {
		    	int stateSize	= chEngne.Country_States.size();
	    		MyDebug.i(TAG,"Allocating memory now....");
		    	chEngne.Channel_Name_Array		= new String[stateSize][];
		    	chEngne.Channel_Genre_Array		= new String[stateSize][];
		    	chEngne.Channel_Brate_Array		= new String[stateSize][];
		    	chEngne.Channel_Id_Array		= new String[stateSize][];
		    	chEngne.Channel_MType_Array		= new String[stateSize][];
		    	chEngne.Channel_CT_Array		= new String[stateSize][];
		    	chEngne.Channel_LC_Array		= new String[stateSize][];
		    	chEngne.Channel_URL_Array		= new String[stateSize][];
		    	chEngne.Channel_Info_Array		= new String[stateSize][];
		    	chEngne.Channel_state_Array		= new String[stateSize][];
		    	for (int i=0;i<stateSize;i++) {
		    		int cnt = stChCnt[i][0];
		    		chEngne.Channel_Name_Array[i]	= new String[cnt];
		    		chEngne.Channel_Genre_Array[i]	= new String[cnt];
		    		chEngne.Channel_Brate_Array[i]	= new String[cnt];
		    		chEngne.Channel_Id_Array[i]		= new String[cnt];
		    		chEngne.Channel_MType_Array[i]	= new String[cnt];
		    		chEngne.Channel_CT_Array[i]		= new String[cnt];
		    		chEngne.Channel_LC_Array[i]		= new String[cnt];
		    		chEngne.Channel_URL_Array[i]	= new String[cnt];
		    		chEngne.Channel_Info_Array[i]	= new String[cnt];
		    		chEngne.Channel_state_Array[i]	= new String[cnt];
		    	}
		    	int i=0,j=0,k=0;
		    	for (i=0;i<chEngne.Country_States.size();i++) {
		    		j=0;
		    		for (k=0;k<chEngne.Channel_state_C.size();k++) {
		    			if (chEngne.Country_States.elementAt(i).trim().equals(chEngne.Channel_state_C.elementAt(k).trim())) {
			    			if (chEngne.Country_States.elementAt(i).trim().equals(chEngne.Channel_state_C.elementAt(k).trim())) {
			    				// The j bound keeps writes inside the array sized by the count; j
			    				// still advances, so matches beyond the count are dropped.
			    				if (j<stChCnt[i][0]) {
			    					chEngne.Channel_Name_Array[i][j] = Channel_Name_C.elementAt(k);
					    			chEngne.Channel_Genre_Array[i][j] = Channel_Genre_C.elementAt(k);
					    			chEngne.Channel_Brate_Array[i][j] = Channel_Brate_C.elementAt(k);
					    			chEngne.Channel_Id_Array[i][j] = Channel_Id_C.elementAt(k);
					    			chEngne.Channel_MType_Array[i][j] = Channel_MType_C.elementAt(k);
					    			chEngne.Channel_CT_Array[i][j] = Channel_CT_C.elementAt(k);
					    			chEngne.Channel_LC_Array[i][j] = Channel_LC_C.elementAt(k);
					    			chEngne.Channel_URL_Array[i][j] = Channel_URL_C.elementAt(k);
					    			chEngne.Channel_Info_Array[i][j] = Channel_Info_C.elementAt(k);
					    			chEngne.Channel_state_Array[i][j] = chEngne.Channel_state_C.elementAt(k);
			    				}
				    			j++;
			    			}
		    			}
		    		}
		    	}
		    	
		    	if (Channel_Name_C != null) {
		    		Channel_Name_C.removeAllElements();
		    		Channel_Name_C = null;
		    	}
		    	if (Channel_Genre_C!= null) {
		    		Channel_Genre_C.removeAllElements();
		    		Channel_Genre_C = null;
		    	}
		    	if (Channel_Brate_C!= null) {
		    		Channel_Brate_C.removeAllElements();
		    		Channel_Brate_C = null;
		    	}
		    	if (Channel_Id_C!= null) {
		    		Channel_Id_C.removeAllElements();
		    		Channel_Id_C = null;
		    	}
		    	if (Channel_MType_C!= null) {
		    		Channel_MType_C.removeAllElements();
		    		Channel_MType_C = null;
		    	}
		    	if (Channel_CT_C!= null) {
		    		Channel_CT_C.removeAllElements();
		    		Channel_CT_C = null;
		    	}
		    	if (Channel_LC_C!= null) {
		    		Channel_LC_C.removeAllElements();
		    		Channel_LC_C = null;
		    	}
		    	if (Channel_URL_C!= null) {
		    		Channel_URL_C.removeAllElements();
		    		Channel_URL_C = null;
		    	}
		    	if (Channel_Info_C!= null) {
		    		Channel_Info_C.removeAllElements();
		    		Channel_Info_C = null;
		    	}
		    	if (chEngne.Channel_state_C != null) {
		    		chEngne.Channel_state_C.removeAllElements();
		    		chEngne.Channel_state_C = null;
		    	}
		    	// Only a hint to reclaim the discarded lists; the JVM may ignore it.
		    	System.gc();
		    	
	    		return true;
	    	} else {
	    		MyDebug.i(TAG,"Some error Don't Allocate memory to arrays");
	    		return false;
	    	}
    	} catch (Exception e) {
    		return false;
    	}
    }
    
    /**
     * this method is used to populate the list of states of the country
	 * from the local folder or else from the resource folder
     * @param sdcard tells whether to process the file from sdcard
     * @returns bool if states processing success or not
     **/
    private boolean populateStates(boolean sdcard, String argCountry) {
    	// Country_States is replaced on each call, and its indexes set the row order for stChCnt
    	// and for every per-state array built later.
    	chEngne.Country_States 		= new Vector<String>();
    	Document obj_doc;
    	InputStream obj_is;
    	try {
			//defines, which parser library should be used
			MyDebug.i(TAG," -> Getting DOM parser properties");
			DocumentBuilderFactory dbf 	= DocumentBuilderFactory.newInstance();
			// do not resolve external entities where the parser supports it
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			DocumentBuilder doc_builder 	= dbf.newDocumentBuilder();
			if (sdcard) {
				//Get the File from /sdcard and process it...
				MyDebug.i(TAG,"Process the State xml from sdcard");
				File stateXml = new File (directory_sdcard+argCountry+postStxmlStr);
				MyDebug.i("Checking for files", "["+directory_sdcard+argCountry+postStxmlStr+"]");
		        if(!stateXml.exists()) {
		            return false;
		        }
				obj_is = new FileInputStream(stateXml);
			} else {
				//Get the file from Resources and proceed...
				MyDebug.i(TAG,"Process the states xml from Resources...");
				if (objXmlResmap == null)
					objXmlResmap = new XmlResourceMap();
				int resid_st = objXmlResmap.getResourceId(argCountry, true);
				try {
					obj_is = AppContext.getResources().openRawResource(resid_st);
				} catch (Exception e) {
					MyDebug.e(e);
					return false;
				}
			}
			
			if (obj_is == null) {
				MyDebug.i(TAG,"Inputstream is null on Both Connections!!!");
				return false;
			} else {
				MyDebug.i(TAG," -> inputstream is not null!!!");
				obj_doc = doc_builder.parse(obj_is);
			}

		} catch (Exception e) {
			MyDebug.e(e);
			return false;
		}
		
		Element feed;
		NodeList obj_nod_list = null;
		MyDebug.i(TAG," -> Started getting the elements and its values....");
		if(obj_doc != null) {        // Check for null
			feed = obj_doc.getDocumentElement();
			obj_nod_list = feed.getElementsByTagName("state");
		}
		
		if(chEngne.Country_States != null && obj_nod_list != null && obj_nod_list.getLength() > 0) {           // Check for null
            	for(int i = 0 ; i < obj_nod_list.getLength(); i++) {
            		// Names are trimmed and appended in document order; duplicates are kept as
            		// separate entries.
            		chEngne.Country_States.add(((Element)obj_nod_list.item(i)).getAttribute("name").trim());
            }
		} 
		
		if (obj_is !=null) {
			try {
				obj_is.close();
			} catch (Exception e) {
				MyDebug.e(e);
			}
		}
		
		// Counts restart at zero on each successful load; with no state names the method returns
		// false and stChCnt keeps its previous value.
		if (chEngne.Country_States != null && chEngne.Country_States.size()>0) {
			// initialize count matrix
			stChCnt = new int[chEngne.Country_States.size()][1];
			for (int i=0;i<chEngne.Country_States.size();i++)
				stChCnt[i][0] =0;
			return true;
		} else
			return false;
    }
    
    /**
     * Builds the server URL from channelXmlLocation and the URI-encoded country name, used twice
     * as folder and file prefix. For "New Zealand" and channels it ends in
     * "New%20Zealand/New%20Zealand_channels.xml", while the local path keeps the raw name.
     * Download errors are only logged, so callers go on to parse whatever file is on disk.
     */
    private void DownLoadChannelXml (String CountryName, boolean states) {
    	String channelXmlUrl = "";
    	if (states)
    		channelXmlUrl = DataEngine_Reg_Login.channelXmlLocation+ Uri.encode(CountryName)+"/" +Uri.encode(CountryName)+ postStxmlStr;
    	else 
    		channelXmlUrl = DataEngine_Reg_Login.channelXmlLocation+ Uri.encode(CountryName)+"/" +Uri.encode(CountryName)+ postChxmlStr;
    	MyDebug.i("######", "channelXmlUrl ["+channelXmlUrl+"]");
		try {
			String FileLPath = "";
			if (states) {
				FileLPath = directory_sdcard + CountryName + postStxmlStr;
				MyDebug.i("Saving States file in to","["+FileLPath+"]");
			} else {
				FileLPath = directory_sdcard + CountryName + postChxmlStr;
				MyDebug.i("Saving Channel file in to","["+FileLPath+"]");
			}
			MyUtilities.DownloadMyXmlFile(channelXmlUrl, FileLPath);
		} catch (Exception e) {
			MyDebug.e(e);
		}
    }

}
