/*
 * Sorts artists newest-created first; the final negation flips every branch, so artists without a
 * creation time sort after dated ones, the opposite of the album, playlist and track date
 * comparators.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Artist;

import java.util.Comparator;

public class ArtistDateAddedComp<T extends Artist> implements Comparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		int flag = -1 ;
		if (arg0.getCreated() == null && arg1.getCreated() == null) {
			flag = 0;
		} else if (arg0.getCreated() != null && arg1.getCreated() != null) {
			flag = arg0.getCreated().compareTo(arg1.getCreated());
		} else if (arg0.getCreated() == null) {
			flag = -1;
		} else {
			flag = 1;
		}
		return -1 * flag;
	}

}
