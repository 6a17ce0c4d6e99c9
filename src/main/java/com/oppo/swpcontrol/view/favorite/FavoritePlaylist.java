/*
 * Models one favorite playlist: its name, music count, selection flag, track list and an
 * identifier. The identifier is built lazily from the device's local IP, the name and the current
 * time in milliseconds, joined as ip/name/millis.
 */
package com.oppo.swpcontrol.view.favorite;

import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.ArrayList;

public class FavoritePlaylist {

	public static final String TAG = "FavoritePlaylist";

	String name;
    String playlistId = "";
    int musicCount;
    boolean isSelected = false;
    ArrayList<SyncMediaItem> musicList;

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setPlaylistName(String playlistName) {
        this.name = playlistName;
    }

    public String getPlaylistName() {
        if (name != null)
            return name;
        else
            return null;
    }

    /**
     * The id is built only on the first call, while it is still empty; renaming the playlist later
     * keeps the old id until updatePlaylistId runs again.
     */
    public String getPlaylistId() {
        if (playlistId.equals("")) {
            updatePlaylistId();
        }

        return playlistId;
    }

    /**
     * Each call normally yields a new id because the millisecond part changes; a null name appears
     * as the text "null" in the middle segment.
     */
    public void updatePlaylistId() {
        Log.i(TAG, "update favorite PlaylistId.");
        playlistId = DlnaIpHelper.getMyLocalIP() + "/" + name + "/"
                + System.currentTimeMillis();
    }

    public void setPlaylistMediaItemList(ArrayList<SyncMediaItem> musicList) {
        this.musicList = musicList;
    }

    public ArrayList<SyncMediaItem> getPlaylistMediaItemList() {
        if (musicList != null)
            return musicList;
        else
            return null;
    }

    public void setPlaylistCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getPlaylistCount() {
        return musicCount;
    }
}
