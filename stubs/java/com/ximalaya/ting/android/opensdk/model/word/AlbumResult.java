/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.word.AlbumResult (Ximalaya open SDK, not available): a reply list the app only hands to its own wrapper (members chosen by the stand-in).
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.word;

public class AlbumResult {
    private long albumId;
    private String albumTitle;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }
}
