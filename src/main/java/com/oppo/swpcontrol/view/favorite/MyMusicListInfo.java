/*
 * Holds the user's music sets, favorite albums and favorite artists for the process in a lazily
 * created singleton. The setters store the caller's lists by reference and the getters return
 * those same objects, so the caller and this class share one list.
 */
package com.oppo.swpcontrol.view.favorite;

import android.util.Log;

import com.oppo.swpcontrol.model.Album;
import com.oppo.swpcontrol.model.Artist;
import com.oppo.swpcontrol.model.MusicSet;

import java.util.ArrayList;
import java.util.List;

public class MyMusicListInfo {
    private static MyMusicListInfo mMyMusicListInfo;
    private static final String TAG = MyMusicListInfo.class.getSimpleName();
    private List<MusicSet> musicSetList;
    private List<Album> albumList;
    private List<Artist> artistList;
    int setCount;
    int songCount;
    
    private MyMusicListInfo(){
       
    }
    
    public synchronized static MyMusicListInfo getInstance() {
        if (mMyMusicListInfo == null) {
            mMyMusicListInfo = new MyMusicListInfo();
        }
        return mMyMusicListInfo;
    }
    
    /**
     * setCount only changes for a non-null list; passing null keeps the previous count.
     */
    public void setMusicSetList(List<MusicSet> musicSetList) {
        this.musicSetList = musicSetList;
        if (this.musicSetList != null) {
            setCount = musicSetList.size();
            Log.w(TAG, "the setcount is " +this.setCount+":"+ setCount);
        }
        
    }

    public int getSetCount(){
        return setCount;
    }

    public List<MusicSet> getmusicSetList() {
        return musicSetList;
    }
    
    
    public void setArtistList(List<Artist> artistList){
        this.artistList=artistList;
    }

    public void setAlbumList(List<Album> albumList){
        this.albumList=albumList;
    }

    public List<Artist> getFavAllArtistList(){
        return artistList;
    }

    public List<Album> getFavAllAlbumList(){
        return albumList;
    }


    /**
     * Builds a new list without the first set. Four sets give sets 1 to 3, and one set or an empty
     * list gives an empty result.
     */
    public List<MusicSet> getmusicSetListWithOutFavorite() {
        if (mMyMusicListInfo == null || musicSetList == null) {
            return null;
        }
        List<MusicSet> musicSetWithOutFavoriteList = new ArrayList<MusicSet>();
        for (int i = 1; i < mMyMusicListInfo.musicSetList.size(); i++) {
            musicSetWithOutFavoriteList.add(mMyMusicListInfo.musicSetList.get(i));
        }
        return musicSetWithOutFavoriteList;
    }
    
    /**
     * Clears the stored list object itself, which the caller that set it also holds, and then
     * drops it. setCount keeps its last value.
     */
    public void ClearMusicSetCommand(){
        if (mMyMusicListInfo != null) {
            if (musicSetList != null) {
                musicSetList.clear();
                musicSetList = null;
            }
        }
    }
    
    
}
