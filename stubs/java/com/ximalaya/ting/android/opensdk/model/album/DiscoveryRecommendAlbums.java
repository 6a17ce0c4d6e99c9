/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbums (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class DiscoveryRecommendAlbums {
    private String categoryId;
    private String categoryName;
    private String displayCategoryName;
    private List<Album> albumList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDisplayCategoryName() {
        return displayCategoryName;
    }

    public List<Album> getAlbumList() {
        return albumList;
    }
}
