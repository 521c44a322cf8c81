package com.solretra.ProxyServer.ORadio.Metareder;

// Holds the metadata of the stream that is playing now: the StreamTitle that the
// stream readers take out of the ICY metadata blocks.
public class MyMetadata {

	private static MyMetadata obj_myMetadata = null;

	private String streamTitle = "";

	public static synchronized MyMetadata get_MetadataStoreObj()
	{
		if(obj_myMetadata == null)
			obj_myMetadata = new MyMetadata();
		return obj_myMetadata;
	}

	public synchronized void setStreamTitle(String title)
	{
		streamTitle = (title == null) ? "" : title;
	}

	public synchronized String getStreamTitle()
	{
		return streamTitle;
	}
}
