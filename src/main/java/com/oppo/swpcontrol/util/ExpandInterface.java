package com.oppo.swpcontrol.util;

public interface ExpandInterface {

    // get expand position
    public int getExpandPosition();

    // set expand position
    public int setExpandPosition(int position);

    boolean getPlaylistSongsCanplay(int position);
}
