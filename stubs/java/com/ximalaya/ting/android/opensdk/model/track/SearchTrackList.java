/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.track.SearchTrackList (Ximalaya open SDK, not available): a reply list the app only hands to its own wrapper (members chosen by the stand-in).
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {
    private List<Track> tracks;
    private int currentPage;
    private int totalCount;
    private int totalPage;

    public List<Track> getTracks() {
        return tracks;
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
