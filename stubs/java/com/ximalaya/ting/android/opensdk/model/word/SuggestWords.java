/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.word.SuggestWords (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.word;

import java.util.List;

public class SuggestWords {
    private List<AlbumResult> albumList;
    private int albumTotalCount;
    private List<QueryResult> keyWordList;
    private int keywordTotalCount;

    public List<AlbumResult> getAlbumList() {
        return albumList;
    }

    public int getAlbumTotalCount() {
        return albumTotalCount;
    }

    public List<QueryResult> getKeyWordList() {
        return keyWordList;
    }

    public int getKeywordTotalCount() {
        return keywordTotalCount;
    }
}
