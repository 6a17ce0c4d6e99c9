/*
 * Runs the global search against Ximalaya through the XMLY helpers for albums, tracks and radios;
 * artist and playlist stay with the base class. Each helper replies with a typed list wrapper. The
 * inner callback casts it and unwraps it with its getter before passing the list to the caller, or
 * passes null when the reply is null. Albums and tracks use page size 0 and page 1; radios use
 * page size 1 and the search key as tag name.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadioList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrackList;

public class GlobalSearchXmly extends GlobalSearch {
    private static final String TAG = "GlobalSearchXmly";

    public GlobalSearchXmly(int searchType, String searchKey) {
        super(searchType, searchKey);
        sourceType = GlobalSearchConstants.SOURCE_TYPE_XMLY;
    }

    @Override
    protected void searchArtist(CallBackInterface callback) {
        super.searchArtist(callback);
    }

    @Override
    protected void searchAlbum(final CallBackInterface callback) {
        // 搜索关键字
        String q = searchKey;
        // Page size 0 and page number 1 go to XMLY.getSearchedAlbums unchanged; tracks use the
        // same pair.
        int pageSize = 0;
        int pageNum = 1;
        XMLY.getSearchedAlbums(q, pageSize, pageNum, new CallBackInterface() {
            @Override
            public void updateData(Object obj) {
                // The cast comes before the null check, which works because casting null yields
                // null; a reply of another type would throw ClassCastException.
                XMLYAlbumList xmlyAlbumList = (XMLYAlbumList) obj;

                if (xmlyAlbumList == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    if (callback != null) {
                        // Whatever getAlbumList returns is forwarded without further checks.
                        callback.updateData(xmlyAlbumList.getAlbumList());
                    }
                }

            }
        });
    }

    @Override
    protected void searchSong(final CallBackInterface callback) {
        // 搜索关键字
        String q = searchKey;
        int pageSize = 0;
        int pageNum = 1;
        XMLY.getSearchedTracks(q, pageSize, pageNum, new CallBackInterface() {
            @Override
            public void updateData(Object obj) {
                // The same cast-then-check pattern as the album search, with the track wrapper.
                XMLYTrackList xmlyTrackList = (XMLYTrackList) obj;

                if (xmlyTrackList == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    if (callback != null) {
                        callback.updateData(xmlyTrackList.getTrackList());
                    }
                }

            }
        });
    }

    @Override
    protected void searchPlaylist(CallBackInterface callback) {
        super.searchPlaylist(callback);
    }

    @Override
    protected void searchRadio(final CallBackInterface callback) {
        // Radio search takes the key as a tag name and a page size of 1, with no page number,
        // unlike albums and tracks.
        int pageSize = 1;
        String tagName = searchKey;
        XMLY.getSearchedRadios(pageSize, tagName, new CallBackInterface() {
            @Override
            public void updateData(Object obj) {
                XMLYRadioList xmlyRadioList = (XMLYRadioList) obj;

                if (xmlyRadioList == null) {
                    if (callback != null) {
                        callback.updateData(null);
                    }
                } else {
                    if (callback != null) {
                        callback.updateData(xmlyRadioList.getRadioList());
                    }
                }
            }
        });
    }

}
