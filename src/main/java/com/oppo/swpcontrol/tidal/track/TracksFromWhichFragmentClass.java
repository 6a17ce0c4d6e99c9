/*
 * Integer codes naming the list a track view was opened from; the track fragments switch on them.
 */
package com.oppo.swpcontrol.tidal.track;

public class TracksFromWhichFragmentClass 
{
    
	
	public static final int FROM_PLAYLISTS = 0;
	public static final int FROM_ALBUMS = 1;
	public static final int FROM_EPANDSINGLES = 2;
	public static final int FROM_APPEARSON = 3;
	
}
