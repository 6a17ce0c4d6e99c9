/*
 * Orders albums by release-date text in reverse case-insensitive order, so for year-first date
 * strings the latest release comes first.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Album;

import java.util.Comparator;

public class AlbumReleaseDateComparator<T extends Album> implements Comparator<T> {
	
	@Override
	public int compare(T arg0, T arg1) {
		int flag = arg0.getReleaseDate().compareToIgnoreCase(arg1.getReleaseDate());
		return flag *-1;  
	}
}
