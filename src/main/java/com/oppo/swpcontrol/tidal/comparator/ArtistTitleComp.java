/*
 * Orders artists alphabetically by name through the inherited collator, with no null handling of
 * its own.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Artist;

public class ArtistTitleComp<T extends Artist> extends BaseStringCamparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		return collator.compare(arg0.getName(), arg1.getName());
	}
}
