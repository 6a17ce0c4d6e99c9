/*
 * Holds one shared record, a playlist-set name, a track count and a list of records of the same
 * type, with all fields null or zero until set.
 */
package com.oppo.swpcontrol.view.favorite;

import java.util.ArrayList;

public class FavoriteFavPlaylistsNameInfo {

    private String musicSetName = null;
    private int musicCount = 0;
    private ArrayList<FavoriteFavPlaylistsNameInfo> FavoriteFavPlaylistsNameInfoList=null;

    private static FavoriteFavPlaylistsNameInfo instance = null;
    private FavoriteFavPlaylistsNameInfo() {
    }

    /**
     * Creates the object on the first call and returns that same object afterwards, so every
     * caller reads and writes one shared set of values.
     */
    public static FavoriteFavPlaylistsNameInfo getInstance() {
        if (instance == null) {
            instance = new FavoriteFavPlaylistsNameInfo();
        }
        return instance;
    }

    public String getMusicSetName() {
        return musicSetName;
    }

    public void setMusicSetName(String musicSetName) {
        this.musicSetName = musicSetName;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public ArrayList<FavoriteFavPlaylistsNameInfo> getFavoriteFavPlaylistsNameInfoList() {
        return FavoriteFavPlaylistsNameInfoList;
    }

    public void setFavoriteFavPlaylistsNameInfoList(ArrayList<FavoriteFavPlaylistsNameInfo> favoriteFavPlaylistsNameInfoList) {
        FavoriteFavPlaylistsNameInfoList = favoriteFavPlaylistsNameInfoList;
    }

}
