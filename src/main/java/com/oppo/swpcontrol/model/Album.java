/*
 * Read-only holder of an album title and its song count, with no setters.
 */
package com.oppo.swpcontrol.model;

public class Album {

    int musicCount;
    String album ;

    public String getAlbum() {
        return album;
    }

    public int getMusicCount() {
        return musicCount;
    }


}
