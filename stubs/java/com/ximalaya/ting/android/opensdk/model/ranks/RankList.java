/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.ranks.RankList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import java.util.List;

public class RankList {
    private List<Rank> rankList;

    public List<Rank> getRankList() {
        return rankList;
    }
}
