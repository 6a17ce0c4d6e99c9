/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.AlbumList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private List<Album> albums;
    private int categoryId;
    private int currentPage;
    private String tagName;
    private int totalCount;
    private int totalPage;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
