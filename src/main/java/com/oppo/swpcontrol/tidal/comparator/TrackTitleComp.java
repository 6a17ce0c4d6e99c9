/*
 * Orders tracks by title through the inherited collator; the two bare getTitle() calls before it
 * discard their results.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Track;

public class TrackTitleComp<T extends Track> extends BaseStringCamparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		arg0.getTitle();
		arg1.getTitle();
		return collator.compare(arg0.getTitle(), arg1.getTitle());
	}
}
