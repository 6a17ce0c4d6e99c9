/*
 * Converts a search-suggestion result from the Ximalaya open SDK into lists of XMLYAlbumResult and
 * XMLYQueryResult wrappers plus two total counts. The album part is filled first and the keyword
 * part second, inside one try block, so a failure partway through leaves a partly filled object
 * instead of throwing.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import com.ximalaya.ting.android.opensdk.model.word.AlbumResult;
import com.ximalaya.ting.android.opensdk.model.word.QueryResult;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.util.ArrayList;
import java.util.List;

public class XMLYSuggestWords {
    private static final String TAG = "XMLYSuggestWords";

    private List<XMLYAlbumResult> albumResultList = null;
    private int albumTotalCount = 0;
    private int keywordTotalCount = 0;
    private List<XMLYQueryResult> queryResultList = null;

    public XMLYSuggestWords(SuggestWords suggestWords) {
        // There is no null check: a null suggestWords throws at the first call, the exception is
        // printed, and both lists stay null and both counts 0.
        try {
            List<AlbumResult> albumResults = suggestWords.getAlbumList();
            // The list is created before size() is read, so a null album list leaves this field as
            // an empty list and the keyword fields at their defaults.
            this.albumResultList = new ArrayList<>();
            int count = albumResults.size();
            for (int i = 0; i < count; i++) {
                this.albumResultList.add(new XMLYAlbumResult(albumResults.get(i)));
            }
            this.albumTotalCount = suggestWords.getAlbumTotalCount();
            List<QueryResult> queryResults = suggestWords.getKeyWordList();
            // Likewise, a null keyword list leaves queryResultList empty and keywordTotalCount 0,
            // while the album fields are already filled.
            this.queryResultList = new ArrayList<>();
            count = queryResults.size();
            for (int i = 0; i < count; i++) {
                this.queryResultList.add(new XMLYQueryResult(queryResults.get(i)));
            }
            this.keywordTotalCount = suggestWords.getKeywordTotalCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<XMLYAlbumResult> getAlbumResultList() {
        return albumResultList;
    }

    public void setAlbumResultList(List<XMLYAlbumResult> albumResultList) {
        this.albumResultList = albumResultList;
    }

    public int getAlbumTotalCount() {
        return albumTotalCount;
    }

    public void setAlbumTotalCount(int albumTotalCount) {
        this.albumTotalCount = albumTotalCount;
    }

    public int getKeywordTotalCount() {
        return keywordTotalCount;
    }

    public void setKeywordTotalCount(int keywordTotalCount) {
        this.keywordTotalCount = keywordTotalCount;
    }

    public List<XMLYQueryResult> getQueryResultList() {
        return queryResultList;
    }

    public void setQueryResultList(List<XMLYQueryResult> queryResultList) {
        this.queryResultList = queryResultList;
    }

}
