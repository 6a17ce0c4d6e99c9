/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.ranks.Rank (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import java.util.List;

/**
 * With no constructor or setters, a field whose key the catalogue leaves out keeps its Java
 * default: null for the strings and for the item list, never an empty list, and 0 for the numbers.
 */
public class Rank {
    private long categoryId;
    private String coverUrl;
    private String rankContentType;
    private long rankFirstItemId;
    private String rankFirstItemTitle;
    private List<RankItem> rankItemList;
    private int rankItemNum;
    private String rankKey;
    private int rankOrderNum;
    private int rankPeriod;
    private String rankPeriodType;
    private String rankSubTitle;
    private String rankTitle;
    private int rankType;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getRankContentType() {
        return rankContentType;
    }

    public long getRankFirstItemId() {
        return rankFirstItemId;
    }

    public String getRankFirstItemTitle() {
        return rankFirstItemTitle;
    }

    public List<RankItem> getRankItemList() {
        return rankItemList;
    }

    public int getRankItemNum() {
        return rankItemNum;
    }

    public String getRankKey() {
        return rankKey;
    }

    public int getRankOrderNum() {
        return rankOrderNum;
    }

    public int getRankPeriod() {
        return rankPeriod;
    }

    public String getRankPeriodType() {
        return rankPeriodType;
    }

    public String getRankSubTitle() {
        return rankSubTitle;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public int getRankType() {
        return rankType;
    }
}
