/*
 * Runs the global search against Tidal for artists, albums, songs and playlists, each through the
 * matching Tidal.getSearch* helper with a count of 4 and an offset of 0. Each helper answers
 * through an inner callback. That callback takes the list stored in the reply map under a key
 * named after the item type and passes it, or null, to the caller's callback. Radio is not queried
 * here and is left to the base class.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.util.Log;

import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;

import java.util.List;
import java.util.Map;

public class GlobalSearchTidal extends GlobalSearch {
    private static final String TAG = "GlobalSearchTidal";

    /**
     * searchType and searchKey are kept by the base constructor; sourceType then marks every
     * result of this instance as coming from Tidal.
     */
    public GlobalSearchTidal(int searchType, String searchKey) {
        super(searchType, searchKey);
        sourceType = GlobalSearchConstants.SOURCE_TYPE_TIDAL;
    }

    @Override
    protected void searchArtist(final CallBackInterface callback) {
        // All four Tidal queries use the same count of 4 and offset of 0, so changing how many
        // results the global view gets means changing each method.
        final int searchMaxNum = 4;
        final int searchOffset = 0;
        Tidal.getSearchArtists(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                // The instanceof test also rules out null. A map without the "List<Artist>" key
                // still yields null from get, so the caller sees null both for a failed query and
                // for a missing entry.
                if (object != null && (object instanceof Map<?, ?>)) {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<?, ?>) object).get("List<Artist>");
                    // The caller may pass no callback, in which case the result is dropped.
                    if (callback != null) {
                        callback.updateData(list);
                    }
                } else {
                    Log.w(TAG, "<searchArtist:updateData> object is null or not a map");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    @Override
    protected void searchAlbum(final CallBackInterface callback) {
        final int searchMaxNum = 4;
        final int searchOffset = 0;
        Tidal.getSearchAlbums(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                if (object != null && (object instanceof Map<?, ?>)) {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<?, ?>) object).get("List<Album>");
                    if (callback != null) {
                        callback.updateData(list);
                    }
                } else {
                    Log.w(TAG, "<searchAlbum:updateData> object is null or not a map");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    @Override
    protected void searchSong(final CallBackInterface callback) {
        final int searchMaxNum = 4;
        final int searchOffset = 0;
        Tidal.getSearchTracks(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                if (object != null && (object instanceof Map<?, ?>)) {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<?, ?>) object).get("List<Track>");
                    if (callback != null) {
                        callback.updateData(list);
                    }
                } else {
                    Log.w(TAG, "<searchSong:updateData> object is null or not a map");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    @Override
    protected void searchPlaylist(final CallBackInterface callback) {
        final int searchMaxNum = 4;
        final int searchOffset = 0;
        Tidal.getSearchPlaylists(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                if (object != null && (object instanceof Map<?, ?>)) {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<?, ?>) object).get("List<Playlist>");
                    if (callback != null) {
                        callback.updateData(list);
                    }
                } else {
                    Log.w(TAG, "<searchPlaylist:updateData> object is null or not a map");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    /**
     * Tidal has no radio search here, so the base class decides what a radio query reports.
     */
    @Override
    protected void searchRadio(CallBackInterface callback) {
        super.searchRadio(callback);
    }

}
