/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.word.HotWord (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.word;

public class HotWord {
    private int count;
    private int degree;
    private String searchword;

    public int getCount() {
        return count;
    }

    public int getDegree() {
        return degree;
    }

    public String getSearchword() {
        return searchword;
    }
}
