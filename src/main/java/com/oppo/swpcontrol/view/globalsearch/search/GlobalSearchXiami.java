/*
 * Runs the global search against Xiami through the XM helpers for artists, albums, songs and
 * collects, the last shown as playlists. Collects also take a "hot" order. Each helper answers
 * through an inner callback. On a non-null reply, the callback casts it to a map and forwards the
 * list stored under the item's key; on null, it forwards null. Radio is not searched: it logs and
 * defers to the base class.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;
import com.oppo.swpcontrol.view.xiami.utils.XM;

import java.util.List;
import java.util.Map;

public class GlobalSearchXiami extends GlobalSearch {
    private static final String TAG = "GlobalSearchXiami";

    public GlobalSearchXiami(int searchType, String searchKey) {
        super(searchType, searchKey);
        sourceType = GlobalSearchConstants.SOURCE_TYPE_XM;
    }

    @Override
    protected void searchArtist(final CallBackInterface callback) {
        // The limit of 4 and the first page (XM pages start at 1, as in SearchResultMoreFragment)
        // go to the helper unchanged. The other categories use the same pair.
        final int searchMaxNum = 4;
        final int searchOffset = 1;
        XM.getSearchArtists(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                // Only null is tested here; any other reply is cast straight to a Map.
                if (object == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<String, Object>) object).get("List<XMArtist>");

                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            }
        });
    }

    @Override
    protected void searchAlbum(final CallBackInterface callback) {
        final int searchMaxNum = 4;
        final int searchOffset = 1;
        XM.getSearchAlbums(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                if (object == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<String, Object>) object).get("List<XMAlbum>");

                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            }
        });
    }

    @Override
    protected void searchSong(final CallBackInterface callback) {
        final int searchMaxNum = 4;
        final int searchOffset = 1;
        XM.getSearchSongs(searchKey, searchMaxNum, searchOffset, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                if (object == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<String, Object>) object).get("List<XMSong>");

                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            }
        });
    }

    @Override
    protected void searchPlaylist(final CallBackInterface callback) {
        final int searchMaxNum = 4;
        final int searchOffset = 1;
        // Only collects take an order argument, and "hot" is passed to the helper as given.
        final String searchOrder = "hot";
        XM.getSearchCollects(searchKey, searchMaxNum, searchOffset, searchOrder, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                if (object == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    List list = (List) ((Map<String, Object>) object).get("List<XMCollect>");

                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            }
        });
    }

    @Override
    protected void searchRadio(CallBackInterface callback) {
        // The log line is the only difference from simply inheriting the base behaviour.
        Log.i(TAG, "<searchRadio> subclass should override this function");
        super.searchRadio(callback);
    }

}
