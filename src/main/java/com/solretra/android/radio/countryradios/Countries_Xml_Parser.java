/*
 * Builds the list of country names from a country XML file. A local copy under /sdcard/UK/ is
 * checked against the stored ETag and last-modified values through CheckFileUpdate. If the copy is
 * current, it is parsed. Otherwise a new copy is downloaded for later calls, and this call parses
 * the bundled raw resource instead. Parsed names go into the shared Countries_list field, which
 * parseCountriesAvailable hands back as its result. The context must be set first for the bundled
 * fallback to work.
 */
package com.solretra.android.radio.countryradios;

import android.content.Context;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.UKradio.lite.R;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Countries_Xml_Parser 
{
	Context ownerContext = null;
	CheckFileUpdate obj_chkFileUpdate = null;

	/**
	 * Replaced by a new Vector each time a "countrys" element is found, and returned as the same
	 * object rather than a copy.
	 */
	Vector<String> Countries_list = null;
	
	public Countries_Xml_Parser() 
	{
		
	}
	private String directory_sdcard = "/sdcard/UK/";
	private String CountryXmlname = "Country.xml";

	/**
	 * Without this, the fallback stream is null and getAll_Countries returns null, so the bundled
	 * list cannot be read.
	 */
	public void set_Owner_Countries_Xml_Parser(Context context)
	{
		ownerContext = context;
	}

	public Vector<String> parseCountriesAvailable()
	{
		Vector<String> vector = null;
		
		//chk for file exists or not 
		obj_chkFileUpdate = new CheckFileUpdate();
		
		// True only when the local file exists and isFileUpdated reports no change.
		if(isCountryXmlAvailable())
		{
			try
			{
				String CountryXml = directory_sdcard + CountryXmlname;
				MyDebug.i("Country", "xml parse [" + CountryXml + "]");
			
				File myCountryFile = new File(CountryXml);
				FileInputStream fis =  new FileInputStream(myCountryFile);
				
				// A failed parse or a zero-entry list counts as unusable, and the code falls back
				// to downloading and reading the bundled resource.
				if( getAll_Countries(fis) != null && Countries_list.size() > 0)
				{
					vector = Countries_list;
				}
				else
				{	
					// The download replaces the local file for the next call; this call still
					// reads the bundled raw resource.
					DownLoadCountryXmlFile();
					InputStream is = null;
					if(ownerContext != null)
						is = ownerContext.getResources().openRawResource(R.raw.countrys);
					getAll_Countries(is);
					// Taken without the null or size check used in the outer else, so the result
					// can be null or whatever list an earlier parse left.
					vector = Countries_list;
				}
			}
			catch (Exception e) 
			{
				MyDebug.e(e);
			}
		}
		else
		{
			DownLoadCountryXmlFile();
			
			InputStream is = null;
			if(ownerContext != null)
				is = ownerContext.getResources().openRawResource(R.raw.countrys);
			if(getAll_Countries(is) != null && Countries_list.size() > 0)
				vector = Countries_list;
		}
		return vector;
	}

	/**
	 * Parse the xml stream and collect the text of each "country" tag into the list of countries
	 * @param istream ... InputStream
	 * @return Vector of country names, or null on failure
	 */
	Vector<String> getAll_Countries(InputStream istream)
	{
		  final String TAG = "cntry_xmlprse";
		  Document document = null;
		  Vector<String> vector = null;
	    
	    try 
	    {
	          MyDebug.i(TAG, " -> Getting DOM parser properties Countries parser");
	          
	          DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
	          try
	          {
	        	  // Turns off resolution of external entities; parsers that reject these feature
	        	  // names throw, which is caught and ignored.
	        	  doc_build_fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	  doc_build_fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	          }
	          catch(Exception fe)
	          {
	        	  // parser does not support these features
	          }
	          DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
	          
	          // A null stream returns null before any parsing.
	          if(istream == null )
	          {
	        	  MyDebug.i(TAG,"Inputstream is null!!!");
	        	  return vector;
	          }
	          else
	          {
	        	  MyDebug.i(TAG," -> inputstream is not null!!!");
	          }
	          document = doc_builder.parse(istream);
	    
	    } 
	    catch(Exception ioe) 
	    {
	        MyDebug.e(ioe);
	        return vector;
	    }
	    
	    // Only the first "countrys" element under the root is read; if there is none,
	    // Countries_list is left as it was.
	    NodeList obj_nod_list = document.getDocumentElement().getElementsByTagName("countrys");
	    
	    if(obj_nod_list!= null && obj_nod_list.getLength() > 0) 
		{
			Node el = obj_nod_list.item(0);
			try
			{
				 NodeList nl = ((Element) el).getElementsByTagName("country");
				 Countries_list = new Vector<String>();
				 
				 for(int j = 0; j < nl.getLength(); j++) 
				 {
					if (nl != null && nl.getLength() > 0)
					{
						Node ele = nl.item(j);
						// Takes the first child's text, e.g. <country>France</country> adds
						// "France"; an empty element has no child, so the exception returns null
						// while Countries_list keeps the entries added so far.
						Countries_list.add(ele.getFirstChild().getNodeValue());
					}
				 }
			}
			catch (Exception e) 
			{
				MyDebug.e(e);
				return vector;
			}
		}
	    vector =  Countries_list;
	    return vector;
	  }
	
	private boolean isCountryXmlAvailable()
	 {
		boolean res = false;
		
		 String CountryXml = directory_sdcard + CountryXmlname;
		 
		 if(MyUtilities.checkMyFileExists(CountryXml))
		 {
				 String Etag = "";
				 String Lmd = "";
				 
				 if(XmlResourceMap.xmldtls != null)
				 {	
					  String xmlName = "Country";
					  // Etag and Lmd are overwritten by every non-null entry visited, so if none
					  // is named "Country" they hold the last entry's values.
					  for (int c = 0; c < XmlResourceMap.xmldtls.size(); c++)
					  {
						xmlFileDetail xml_d = XmlResourceMap.xmldtls.elementAt(c);
						if (xml_d != null) 
						{
						   Etag = xml_d.xmlEtag;
						   String Name = xml_d.xmlName;
						   Lmd =  xml_d.xmlLmd;
						   
						   if(xmlName.equals(Name))
						   {					   				   
							   MyDebug.i(xmlName, "Etag[" + Etag + "]");
							   MyDebug.i(xmlName, "Name[" + Name + "]");
							   MyDebug.i(xmlName, "Lmd[" + Lmd + "]");
							   break;
						   }
						}
					  }	
				 }

				 			    
			    //replace the xml file path
			    String CountryXmlpath =  "Country.xml";
			    CountryXmlpath = DataEngine_Reg_Login.channelXmlLocation + CountryXmlpath;
				    		
				MyDebug.i("######", "XmlUrl [" + CountryXmlpath + "]");
		        // Compares the stored last-modified and ETag values with those of the remote file
		        // at channelXmlLocation + "Country.xml".
		        res = obj_chkFileUpdate.isFileUpdated(Lmd, Etag, CountryXmlpath);
		   
		       // When a change is reported, the new values are saved so the next check compares
		       // against them.
		       if(res)
			{
				Etag = obj_chkFileUpdate.getNewEtagValue();
				Lmd = obj_chkFileUpdate.getNewLmdDateValue();
				   
				//store the etag and lmdvalues to the data base
				String xmlName = "Country";
				try {
								
						if(MyMediaEngine.obj_DB_ArijaRadio != null) 
					    {
						     MyMediaEngine.obj_DB_ArijaRadio.addXml_Details(xmlName, Lmd, Etag);
					    }
					}
					catch (Exception e) 
					{
						MyDebug.e(e);
					}
			    }
			    MyDebug.i("xml", "  exists in the location /sdcard/AOR/");
			    // Inverts the result: a reported update returns false so the caller downloads,
			    // while no update returns true so the local file is used.
			    res = (res == false ? true : false);
		 }
		 return res;
	}
	
	private void DownLoadCountryXmlFile()
	{
		String CountryXmlpath = "Country.xml";
		CountryXmlpath = DataEngine_Reg_Login.channelXmlLocation + CountryXmlpath;
		
		MyDebug.i("######", "Country xml [" + CountryXmlpath + "]");
		
		try
		{
			MyDebug.i("Channels xml", "  not found at /sdcard/  so create the directory and proceed...");
			
			//create the directory
			File dir = new File(directory_sdcard);   
			if(!dir.exists())
			{   
				// mkdir creates only the last directory level, so the parent directory must
				// already exist.
				dir.mkdir();
			}
			String FileLPath = directory_sdcard + CountryXmlname;
			
			MyDebug.i("Saving Channel file in to","[" + FileLPath + "]");
			// Failures are only logged; the caller goes on to parse the bundled resource either
			// way.
			MyUtilities.DownloadMyXmlFile(CountryXmlpath, FileLPath);
		}
		catch(Exception ex)
		{
			MyDebug.e(ex);
		}
		
	}
}
