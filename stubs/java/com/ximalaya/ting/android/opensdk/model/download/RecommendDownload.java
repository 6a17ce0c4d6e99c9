/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.download.RecommendDownload (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.download;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import java.util.List;

public class RecommendDownload {
    private List<Album> albums;
    private int currentPage;
    private int totalCount;
    private int totalPage;

    public List<Album> getAlbums() {
        return albums;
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
