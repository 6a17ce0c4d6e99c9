/*
 * Defines the accessors a media entry must supply, plus an equality check on name and id and a
 * debug log of every field.
 */
package com.oppo.swpcontrol.util;

import android.util.Log;

import java.io.Serializable;

public abstract class MediaItem implements Serializable {
    public abstract long getArtistId();

    public abstract long getAlbumId();

    public abstract boolean isCanPlay();

    public abstract String getName();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract String getId();

    public abstract String getPlayUrl();

    public abstract String getCoverUrl();

    public abstract String getItemType();

	 /**
     * Determines if one MediaItem is equal to another.
     */
    public boolean isEqual(MediaItem other) {
        if (other == null) {
            return false;
        }

        // Artist, album and URLs are ignored, so two items with the same name and id match even if
        // their play URLs differ.
        return getName().equals(other.getName()) &&
            getId().equals(other.getId());
    }
    
    /**
     * Logs every accessor at debug level under the MediaItem tag.
     */
    public void printMediaInfo(){
    	Log.d("MediaItem","\nName: "+ this.getName() 
		+ "\nArtist: " + this.getArtist() 
		+ "\nAlbum: " + this.getAlbum()
		+ "\nId: " + this.getId()
		+ "\nPlayUrl: " + this.getPlayUrl()
		+ "\nCoverUrl: " + this.getCoverUrl() 
		+ "\nItemType: " + this.getItemType() 
		+ "\nCanPlay: " + this.isCanPlay() );
    }
}
