/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class BatchAlbumList {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
