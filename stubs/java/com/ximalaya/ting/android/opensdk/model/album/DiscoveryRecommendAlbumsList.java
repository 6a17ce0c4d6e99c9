/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbumsList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class DiscoveryRecommendAlbumsList {
    private List<DiscoveryRecommendAlbums> discoveryRecommendAlbumses;

    public List<DiscoveryRecommendAlbums> getDiscoveryRecommendAlbumses() {
        return discoveryRecommendAlbumses;
    }
}
