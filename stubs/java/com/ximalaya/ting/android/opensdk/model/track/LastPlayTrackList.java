/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList (Ximalaya open SDK, not available): a reply list the app only hands to its own wrapper (members chosen by the stand-in).
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class LastPlayTrackList {
    private List<Track> tracks;
    private int pageId;
    private int totalCount;
    private int totalPage;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getPageId() {
        return pageId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
