/*
 * Orders playlists by title through the inherited collator; the logging of whether the first title
 * starts with an ASCII letter has no effect on the result.
 */
package com.oppo.swpcontrol.tidal.comparator;

import android.util.Log;

import com.oppo.swpcontrol.tidal.utils.Playlist;

public class PlaylistTitleComp<T extends Playlist> extends BaseStringCamparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		String title1 = arg0.getTitle();
		arg1.getTitle();
		
		if(title1 != null && title1.length()>0
				&& ((title1.charAt(0)<= 'z' && title1.charAt(0)>= 'a' )|| (title1.charAt(0)<= 'Z' && title1.charAt(0)>='A'))){
			Log.d("test", "title1 is "+title1.charAt(0));
			Log.d("test", "the title is alphabeta");
		}else {
			Log.d("test", "the title is special");
		}
		return collator.compare(arg0.getTitle(), arg1.getTitle());
	}
}
