/*
 * Sorts playlists by creation time, newest first; a playlist without one sorts ahead of any dated
 * playlist, and two undated playlists compare equal.
 */
package com.oppo.swpcontrol.tidal.comparator;

import com.oppo.swpcontrol.tidal.utils.Playlist;

import java.util.Comparator;

public class PlaylistDateAddedComp<T extends Playlist> implements Comparator<T> {

	@Override
	public int compare(T arg0, T arg1) {
		int flag = -1 ;
		
		if(arg0.getCreated() == null && arg1.getCreated() == null){
			flag = 0 ;
		}else if(arg0.getCreated() != null && arg1.getCreated() != null){
			flag = -1 * arg0.getCreated().compareTo(arg1.getCreated());
		}else if(arg0.getCreated() != null){
			flag = 1;
		}
		
		return flag ;
	}
}
