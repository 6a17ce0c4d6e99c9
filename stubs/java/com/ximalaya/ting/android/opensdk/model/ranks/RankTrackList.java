/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import java.util.List;

public class RankTrackList {
    private List<Track> trackList;
    private int currentPage;
    private int totalCount;
    private int totalPage;

    public List<Track> getTrackList() {
        return trackList;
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
