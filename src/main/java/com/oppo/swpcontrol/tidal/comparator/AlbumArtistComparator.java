/*
 * Orders albums by their artist's name through the inherited collator; an album whose getArtist()
 * returns null throws when compared.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Album;

import java.util.Comparator;

public class AlbumArtistComparator<T extends Album> extends BaseStringCamparator<T> implements Comparator<T> {
	
	@Override
	public int compare(T arg0, T arg1) {
		String artist1 = arg0.getArtist().getName();
		String artist2 = arg1.getArtist().getName();
		return collator.compare(artist1, artist2);
	}
}
