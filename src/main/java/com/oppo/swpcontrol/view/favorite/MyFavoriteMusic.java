/*
 * Holds the favorite-music list in one static field shared by the whole process; the singleton
 * instance carries no state of its own. Writers replace or extend the list under the class lock.
 * Readers get the live list rather than a snapshot, so later changes show through references
 * already handed out.
 */
package com.oppo.swpcontrol.view.favorite;

import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteMusic {
	private static MyFavoriteMusic myInstance=null;
	
	private final static String TAG = MyFavoriteMusic.class.getSimpleName();

	// favorite music list
	protected static List<SyncMediaItem> mFavoritePlaylistItemList=null;
	
	public synchronized static MyFavoriteMusic getInstance(){
		if(myInstance==null)
			myInstance=new MyFavoriteMusic();
		return myInstance;
	}
	
	/**
	 * Null or empty input leaves the current list untouched rather than emptying it. Otherwise a
	 * new list is built, with each entry passed through the SyncMediaItem constructor.
	 */
	public synchronized static void setMusicList(List<SyncMediaItem> itemList){
		if(itemList!=null && itemList.size()>0){
            mFavoritePlaylistItemList=null;
            mFavoritePlaylistItemList=new ArrayList<SyncMediaItem>();
            for (int i = 0; i < itemList.size(); i++) {
            	Log.d(TAG, "mFavoritePlaylistItemList add "+itemList.get(i).getName());
                mFavoritePlaylistItemList.add(new SyncMediaItem(itemList.get(i)));
            }
            Log.d(TAG, "the mFavoritePlaylistItemList size is "+mFavoritePlaylistItemList.size());
        }
	}

	/**
	 * Appends only when a list already exists. Before the first non-empty setMusicList, or after
	 * ClearMusicList, the call does nothing.
	 */
	public synchronized static void addMusicList(List<SyncMediaItem> itemList){
		if(itemList!=null && itemList.size()>0){
            for (int i = 0; mFavoritePlaylistItemList!=null && i < itemList.size(); i++) {
                Log.d(TAG, "mFavoritePlaylistItemList add "+itemList.get(i).getName());
                mFavoritePlaylistItemList.add(new SyncMediaItem(itemList.get(i)));
            }
            if(mFavoritePlaylistItemList!=null)
                Log.d(TAG, "the mFavoritePlaylistItemList size is "+mFavoritePlaylistItemList.size());
        }
	}


	/**
	 * Returns null when no list has been set. filterUnsupportedItems returns its argument
	 * unchanged, so this gives the same list object as getMusicListAll.
	 */
	public static List<SyncMediaItem> getMusicList(){
		Log.d(TAG, "getMusicList, the track is fav sonica " + mFavoritePlaylistItemList);
		return filterUnsupportedItems(mFavoritePlaylistItemList);
	}
	
	public static List<SyncMediaItem> getMusicListAll(){
		Log.d(TAG, "getMusicListAll, the track is fav sonica " + mFavoritePlaylistItemList);
		return mFavoritePlaylistItemList;
	}
	
	
	/**
	 * Linear search that compares each stored item's ID with the track ID using equals. A missing
	 * or empty list gives false.
	 */
	public static boolean isTidalTrackFavSonica(Track track){
		boolean ret=false;
		if(mFavoritePlaylistItemList!=null && mFavoritePlaylistItemList.size()>0)
			for(int i=0;i<mFavoritePlaylistItemList.size();i++){
				if(mFavoritePlaylistItemList.get(i).getId().equals(track.getId())) {
					ret=true;
					break;
				}
			}
		
		Log.d(TAG, "the track is fav sonica " + ret);
		return ret;
	}
	
	/**
	 * Empties the shared list object before dropping it, so any caller still holding it from a
	 * getter sees it empty. Afterwards addMusicList does nothing until setMusicList runs.
	 */
	public void ClearMusicList(){
		if(mFavoritePlaylistItemList!=null){
            mFavoritePlaylistItemList.clear();
            mFavoritePlaylistItemList=null;
        }
		
	}
    
    public static List<SyncMediaItem> filterUnsupportedItems(List<SyncMediaItem> items){
	return items;
	}
	
}
