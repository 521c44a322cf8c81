/*
 * Searches station lists stored as local XML files for a keyword and collects the matches as
 * Station objects. searchLocaly resets the result vector, then passes to searchFile each raw
 * resource id in RawXmlData and each file in ParentDir whose name contains '_channels.xml'.
 * searchFile parses the XML and keeps every station element whose name or genre attribute contains
 * the keyword, ignoring case. Results are read afterwards with getFoundedstations. An error on a
 * single file is logged and the scan goes on with the next one.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import android.content.Context;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.android.utils.MyUtilities;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LocalXmlsearch {

	Vector<Station> 					stations_Found = null;
	Context 							argContext = null;
	Station								obj_station = null;
	String 								ParentDir = "/sdcard/UK/";

	/**
	 * Each entry is opened as an Android raw resource id; matches from these resources come before
	 * those from ParentDir in the vector.
	 */
	int [] 								RawXmlData = {};

	public LocalXmlsearch(Context argCntxt) 
	{
		super();
		this.argContext = argCntxt;
	}
	public void searchLocaly(String KeyWord)
	{
		try{
			// A null or blank keyword returns before the vector is replaced, so getFoundedstations
			// still returns the previous call's result, or null if none ran.
			if(KeyWord == null || KeyWord.trim().equals(""))	return;
			this.stations_Found = new Vector<Station>();

			checkLocalRawXmlFiles(KeyWord);

			checklocalSdcardXmlFiles(KeyWord);

			MyDebug.i("Found" , "Total local search channels for [" + this.stations_Found.size() + "]");
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}//ends..
	public Vector<Station> getFoundedstations()
	{
		return this.stations_Found;
	}
	private void checkLocalRawXmlFiles(String KeyWord)
	{
		try{
			if(this.argContext == null) return;

			for (int i = 0; i < RawXmlData.length; i++) 
			{
				try{
					InputStream myIs = this.argContext.getResources().openRawResource(RawXmlData[i]);

					searchFile(myIs, KeyWord);		
				}
				catch (Exception e) {
					MyDebug.e(e);
				}//try ends catch.
			}//for ends
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}//Ends..
	private void checklocalSdcardXmlFiles(String KeyWord)
	{
		try{
			String FileName = "";

			String avail_files[]=  MyUtilities.getFilesInDirectory(ParentDir);

			if(avail_files != null && avail_files.length > 0)
			{
				for (int c = 0; c < avail_files.length; c++) 
				{
					try{
						FileName = "" + avail_files[c];

						MyDebug.i("Files", "[" + FileName + "]");

						// Only names containing '_channels.xml' are opened, and each is read from
						// ParentDir.
						if(FileName == null ||!FileName.contains("_channels.xml")) continue;

						FileName = ParentDir + FileName;

						MyDebug.i("Check channel File", "[" + FileName + "]");


						InputStream myIs = new FileInputStream(FileName);

						searchFile(myIs, KeyWord);
					}
					catch (Exception e) {
						MyDebug.e(e);
					}
				}//for loop ends...
			}//If condition ends
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}//Ends..
	private void searchFile( InputStream argIs , String argKeyword)
	{
		Document objDoc = null;

		NodeList obj_nod_list = null;

		String Chname, Genre;

		String search_strLower = "";

		// An empty keyword is rejected here as well, since an empty substring would match every
		// station.
		if(null == argIs || null == argKeyword || argKeyword.equals("")) return;

		search_strLower = argKeyword.toLowerCase();

		try{
			DocumentBuilderFactory obj_doc_builder_fact = DocumentBuilderFactory.newInstance();

			DocumentBuilder doc_builder = obj_doc_builder_fact.newDocumentBuilder();

			objDoc = doc_builder.parse(argIs);

			MyDebug.i( ""," -> Started getting the elements and its values....");

			if(objDoc != null )
			{
				Element feed = objDoc.getDocumentElement();
				obj_nod_list = feed.getElementsByTagName("station");
			}

			if(obj_nod_list != null && obj_nod_list.getLength() > 0 )
			{
				for (int i = 0; i < obj_nod_list.getLength(); i++) 
				{
					Chname = ((Element) obj_nod_list.item(i)).getAttribute("name");
					Genre = ((Element) obj_nod_list.item(i)).getAttribute("genre");

					// Matching is a case-insensitive substring test on either attribute, e.g. the
					// keyword 'ROCK' matches a station whose genre is 'Classic Rock'.
					if((Chname != null && Chname.toLowerCase().contains(search_strLower)) || (Genre != null && Genre.toLowerCase().contains(search_strLower)))
					{
						MyDebug.i("Found", "[" + Chname + "]");
						this.obj_station = new Station();

						this.obj_station.Name = Chname;
						this.obj_station.Genre = Genre;
						this.obj_station.Brate = ((Element) obj_nod_list.item(i)).getAttribute("br");
						this.obj_station.MType = ((Element) obj_nod_list.item(i)).getAttribute("mt");
						// The id attribute is stored as Url unchanged, with no base address added.
						this.obj_station.Url = ((Element) obj_nod_list.item(i)).getAttribute("id");

						//Veector add this obj...
						if(this.stations_Found != null)
							this.stations_Found.add(this.obj_station);
					}	
				}//channels list for Loop
			}
		}
		catch (Exception e) {
		    MyDebug.e(e);
		}
	}



	/**
	 * Holder for one match; every field starts as an empty string and is filled from the station
	 * element's mt, genre, br, id and name attributes.
	 */
	class Station	//Station can be holded in this class obj..
	{
		String MType;
		String Genre;
		String Brate;
		String Url;
		String Name;

		Station()
		{
			super();
			this.MType = "";			this.Genre="";
			this.Brate="";				this.Url="";			this.Name="";
		}
	}//Class ends
}
