/*
 * Orders albums by title through the inherited collator; any exception during the comparison is
 * printed and the pair is treated as equal.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Album;

public class AlbumTitleComparator<T extends Album> extends BaseStringCamparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		int res = 0 ;
		try{
			res = collator.compare(arg0.getTitle(), arg1.getTitle());
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}

}
