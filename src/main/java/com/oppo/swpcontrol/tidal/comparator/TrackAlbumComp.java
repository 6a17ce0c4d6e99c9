/*
 * Orders tracks alphabetically by their album-name string, comparing through the collator
 * inherited from the base comparator class.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.Comparator;

public class TrackAlbumComp<T extends Track> extends BaseStringCamparator<T> implements Comparator<T> {
	
	@Override
	public int compare(T arg0, T arg1) {
		String album1 = arg0.getAlbum();
		String album2 = arg1.getAlbum();
		return collator.compare(album1, album2);
	}
}
