/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class CategoryRecommendAlbums {
    private List<Album> albumList;
    private String tagName;
    private String disPlayTagName;

    public List<Album> getAlbumList() {
        return albumList;
    }

    public String getTagName() {
        return tagName;
    }

    public String getDisPlayTagName() {
        return disPlayTagName;
    }
}
