/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.radio.RadioList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

public class RadioList {
    private List<Radio> radios;
    private int currentPage;
    private int totalCount;
    private int totalPage;

    public List<Radio> getRadios() {
        return radios;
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
