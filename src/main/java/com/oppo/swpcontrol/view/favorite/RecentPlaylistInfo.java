/*
 * Keeps one shared instance, created on first use, that maps a group id to that group's recent
 * playlist and also holds a single song count. Callers store lists with setRecentPlaylistForGroup
 * and read them back by id. The static song-count accessors go through getInstance, so they also
 * create the instance if it does not exist yet.
 */
package com.oppo.swpcontrol.view.favorite;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentPlaylistInfo {

    /**
     * Null until the first getInstance call creates it.
     */
    private static RecentPlaylistInfo mRecentPlayInfo;
    // Recent playlist for each group
    private Map<String, List<SyncMediaItem>> mRecentPlaylistMap = null;
    int songCount; // 歌曲总数

    private RecentPlaylistInfo() {
        mRecentPlaylistMap = new HashMap<String, List<SyncMediaItem>>();
    }

    /**
     * Static synchronized locks on the class, so concurrent first calls still create only one
     * instance.
     */
    public synchronized static RecentPlaylistInfo getInstance() {
        if (mRecentPlayInfo == null) {
            mRecentPlayInfo = new RecentPlaylistInfo();
        }
        return mRecentPlayInfo;
    }

    /**
     * Returns the map itself, so changes made through it are seen by every caller.
     */
    public Map<String, List<SyncMediaItem>> getRecentPlaylistMap() {
        return mRecentPlaylistMap;
    }

    /**
     * put replaces any list already stored for this id, and the caller's list is stored as given.
     */
    public void setRecentPlaylistForGroup(String groupId, List<SyncMediaItem> recentPlaylist) {
        mRecentPlaylistMap.put(groupId, recentPlaylist);
    }
    
    /**
     * An unknown id, or one mapped to null, gets a new empty list on each call, and adding to that
     * list does not store it in the map.
     */
    public List<SyncMediaItem> getRecentPlaylistByGroupName(String groupId) {
    	if (mRecentPlaylistMap.get(groupId) != null) {
    		return mRecentPlaylistMap.get(groupId);
    	}else {
    		return new ArrayList<SyncMediaItem>();
    	}
    }
    
    public static void setSongCount(int count) {
    	RecentPlaylistInfo.getInstance().songCount = count;
    }
    
    public static int getSongCount() {
    	return RecentPlaylistInfo.getInstance().songCount;
    }
}
