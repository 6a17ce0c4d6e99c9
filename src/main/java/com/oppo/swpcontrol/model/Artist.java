/*
 * Read-only holder of an artist name and its song count, with no setters.
 */
package com.oppo.swpcontrol.model;

public class Artist {

    int musicCount;
    String artist ;

    public String getArtist() {
        return artist;
    }

    public int getMusicCount() {
        return musicCount;
    }


}
