/*
 * Orders tracks alphabetically by their artist-name string, comparing through the collator
 * inherited from the base comparator class.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.Comparator;

public class TrackArtistComp<T extends Track> extends BaseStringCamparator<T> implements Comparator<T> {
	
	@Override
	public int compare(T arg0, T arg1) {
		String artist1 = arg0.getArtist();
		String artist2 = arg1.getArtist();
		return collator.compare(artist1, artist2);
	}
}
