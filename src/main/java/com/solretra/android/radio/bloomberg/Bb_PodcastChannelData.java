/*
 * Process-wide single holder that passes parsed podcast entries from the category screen to the
 * entry list screen. getObjPodcastData creates the one instance the first time it is asked.
 * PopulateData stores the caller's vector by reference, getPodcastData returns that same vector or
 * null, and unPopulateData empties the vector in place before dropping it.
 */
package com.solretra.android.radio.bloomberg;

import java.util.Vector;

public class Bb_PodcastChannelData {

	private static Bb_PodcastChannelData obj_podcastData = null;
	Vector<Bb_PodcastParser.PodcastData> data_Podcast = null;
	
	private Bb_PodcastChannelData(){
		
	}
	
	public static Bb_PodcastChannelData getObjPodcastData() {
		if (obj_podcastData == null) {
			obj_podcastData = new Bb_PodcastChannelData();
		}
		return obj_podcastData;
	}
	
	public void PopulateData(Vector<Bb_PodcastParser.PodcastData> pdata) {
		this.data_Podcast = pdata;
	}
	
	public void unPopulateData(){
		
		if (data_Podcast != null) {
			data_Podcast.removeAllElements();
			data_Podcast = null;
			System.gc();
		}
	}
	
	public Vector<Bb_PodcastParser.PodcastData> getPodcastData() {
		return ((data_Podcast != null) ? data_Podcast : null);
	}
	
}
