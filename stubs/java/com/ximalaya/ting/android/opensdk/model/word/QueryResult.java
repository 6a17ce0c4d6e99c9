/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.word.QueryResult (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.word;

public class QueryResult {
    private String highlightKeyword;
    private String keyword;
    private long queryId;

    public String getHighlightKeyword() {
        return highlightKeyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getQueryId() {
        return queryId;
    }
}
