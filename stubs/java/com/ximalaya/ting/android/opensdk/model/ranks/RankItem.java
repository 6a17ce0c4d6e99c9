/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.ranks.RankItem (Ximalaya open SDK, not available): a reply list the app only hands to its own wrapper (members chosen by the stand-in).
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

public class RankItem {
    private long dataId;
    private String title;

    public long getDataId() {
        return dataId;
    }

    public String getTitle() {
        return title;
    }
}
