/*
 * Plain holder for one playlist row's name, item count and row type. The type constants are 0 for
 * save, 1 for a playlist name and 2 for creating a new playlist; the setter stores any int without
 * checking it.
 */
package com.oppo.swpcontrol.view.favorite;

public class FavoritePlayListNameInfoClass {
    private String playListName;
    private int itemNum;
    private int playListNameType;
    public static final int TYPE_FAV_PLAYLIST_SAVE = 0;
    public static final int TYPE_FAV_PLAYLIST_PLAYLISTNAME = 1;
    public static final int TYPE_FAV_PLAYLIST_CREATNEWPLAYLIST = 2;

    public void setPlayListName(String name){
        playListName = name;
    }

    /**
     * Returns the stored name, or null when none was set.
     */
    public String getPlaylistName(){
        if(playListName != null){
            return playListName;
        }else{
            return null;
        }
    }

    public void setItemNum(int id){
        itemNum = id;
    }

    public int getItemNum(){
        return itemNum;
    }

    public int getPlayListNameType() {
        return playListNameType;
    }

    public void setPlayListNameType(int playListNameType) {
        this.playListNameType = playListNameType;
    
    }
}
