/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import java.util.List;

public class RankAlbumList {
    private List<Album> rankAlbumList;
    private int currentPage;
    private int totalCount;
    private int totalPage;

    public List<Album> getRankAlbumList() {
        return rankAlbumList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
