/*
 * Keeps one shared channel store, created on first use, whose flat list holds each channel as a
 * string map under fixed keys. Callers get it with getChObj, fill it with addChanneldata and read
 * it back by index. The list methods synchronize on the instance, but the public vectors and
 * two-dimensional arrays are plain fields with no locking.
 */
package com.solretra.ORadio.Internals.Channels_parse_search;

import java.util.Hashtable;
import java.util.Vector;

/*
 * The process-wide store of channels. The parsers and searches fill the flat channel list,
 * the country and ESPN screens the per-state lists and grids, and the screens read them back.
 */
public class ChannelEngine {

	private static ChannelEngine obj_ChannelEngine = null;

	private Vector<Hashtable<String, String>> channelList = null;

	public Vector<String> User_Buntyes;
	public Vector<String> Geners_List;
	public Vector<String> us_StatesList;
	public Vector<String> Country_States;

	public Vector<String> Channel_Name_C, Channel_Id_C, Channel_Brate_C, Channel_MType_C, Channel_CT_C,
			Channel_LC_C, Channel_Genre_C, Channel_URL_C, Channel_state_C;

	public String[][] Channel_Name_Array, Channel_Genre_Array, Channel_Brate_Array, Channel_Id_Array,
			Channel_MType_Array, Channel_CT_Array, Channel_LC_Array, Channel_URL_Array, Channel_Info_Array,
			Channel_state_Array;

	/**
	 * Synchronized on the class, so two threads asking at the same time still get the same
	 * instance.
	 */
	public static synchronized ChannelEngine getChObj()
	{
		if(obj_ChannelEngine == null)
			obj_ChannelEngine = new ChannelEngine();
		return obj_ChannelEngine;
	}

	public synchronized boolean isNullObj()
	{
		return channelList == null;
	}

	public synchronized void allocateMemory()
	{
		channelList = new Vector<Hashtable<String, String>>();
	}

	public synchronized void clearAllChannels()
	{
		if(channelList != null)
			channelList.clear();
	}

	/**
	 * Creates the list on first use and turns each null argument into an empty string, so readers
	 * of the map never get null for these nine keys. Returns the new count, e.g. 1 after the first
	 * add to an empty list.
	 */
	public synchronized int addChanneldata(String name, String genre, String br, String id, String mt, String ct,
			String lc, String url, String info)
	{
		if(channelList == null)
			allocateMemory();
		Hashtable<String, String> channel = new Hashtable<String, String>();
		channel.put("Name", name == null ? "" : name);
		channel.put("Genre", genre == null ? "" : genre);
		channel.put("Brate", br == null ? "" : br);
		channel.put("Id", id == null ? "" : id);
		channel.put("Mtype", mt == null ? "" : mt);
		channel.put("Ct", ct == null ? "" : ct);
		channel.put("Lc", lc == null ? "" : lc);
		channel.put("Url", url == null ? "" : url);
		channel.put("Info", info == null ? "" : info);
		channelList.add(channel);
		return channelList.size();
	}

	public synchronized int getChannelSize()
	{
		return channelList == null ? 0 : channelList.size();
	}

	/**
	 * Throws if the list was never allocated or i is outside 0 to size-1, so call it only after an
	 * add or allocateMemory and with an index below getChannelSize.
	 */
	public synchronized Hashtable<String, String> getChannelData(int i)
	{
		return channelList.elementAt(i);
	}
}
