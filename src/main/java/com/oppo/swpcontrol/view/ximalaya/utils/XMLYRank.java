/*
 * Wraps a ranking list from the Ximalaya open SDK in a serializable object that the app can hold
 * or pass around instead of the SDK's Rank. The Rank constructor copies each scalar field and
 * converts the SDK item list into XMLYRankItem wrappers through the static getXmlyRankItems, which
 * other code can also call on its own. The no-argument constructor leaves every field at its
 * default, so such an instance gets its data only through the setters.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.ranks.Rank;
import com.ximalaya.ting.android.opensdk.model.ranks.RankItem;

import java.util.ArrayList;
import java.util.List;

public class XMLYRank implements java.io.Serializable {
    private static final String TAG = "XMLYRank";

    private long            categoryId          = 0L;
    private String          coverUrl            = null;
    private String          rankContentType     = null;
    private long            rankFirstItemId     = 0L;
    private String          rankFirstItemTitle  = null;
    /**
     * Holds the converted items; it stays null when there was no Rank or when the SDK returned no
     * item list.
     */
    private List<XMLYRankItem> rankItemList     = null;
    /**
     * Copied from the SDK separately from rankItemList, so nothing here keeps it equal to that
     * list's size.
     */
    private int             rankItemNum         = 0;
    private String          rankKey             = null;
    private int             rankOrderNum        = 0;
    private int             rankPeriod          = 0;
    private String          rankPeriodType      = null;
    private String          rankSubTitle        = null;
    private String          rankTitle           = null;
    private int             rankType            = 0;

    public XMLYRank() {}

    public XMLYRank(Rank rank) {
        // A null rank logs and returns, which leaves the same all-default state as the no-argument
        // constructor.
        if (rank == null) {
            Log.e(TAG, "<XMLYRank> rank is null");
            return;
        }

        this.categoryId = rank.getCategoryId();
        this.coverUrl = rank.getCoverUrl();
        this.rankContentType = rank.getRankContentType();
        this.rankFirstItemId = rank.getRankFirstItemId();
        this.rankFirstItemTitle = rank.getRankFirstItemTitle();
        // The items are converted rather than copied, so each entry becomes a new XMLYRankItem.
        this.rankItemList = getXmlyRankItems(rank.getRankItemList());
        this.rankItemNum = rank.getRankItemNum();
        this.rankKey = rank.getRankKey();
        this.rankOrderNum = rank.getRankOrderNum();
        this.rankPeriod = rank.getRankPeriod();
        this.rankPeriodType = rank.getRankPeriodType();
        this.rankSubTitle = rank.getRankSubTitle();
        this.rankTitle = rank.getRankTitle();
        this.rankType = rank.getRankType();
    }

    /**
     * Converts SDK items in order, one wrapper per entry. A null input logs and returns null, and
     * an empty input returns a new empty list. Three items give a new three-element list in which
     * index i wraps rankItems.get(i).
     */
    public static List<XMLYRankItem> getXmlyRankItems(List<RankItem> rankItems) {
        if (rankItems == null) {
            Log.e(TAG, "<getXmlyRankItems> rankItems is null");
            return null;
        }

        List<XMLYRankItem> xmlyRankItems = new ArrayList<>();
        // The size is read once before the loop, so the input list must not change size while this
        // runs.
        int count = rankItems.size();
        for (int i = 0; i < count; i++) {
            xmlyRankItems.add(new XMLYRankItem(rankItems.get(i)));
        }

        return xmlyRankItems;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getRankContentType() {
        return rankContentType;
    }

    public void setRankContentType(String rankContentType) {
        this.rankContentType = rankContentType;
    }

    public long getRankFirstItemId() {
        return rankFirstItemId;
    }

    public void setRankFirstItemId(long rankFirstItemId) {
        this.rankFirstItemId = rankFirstItemId;
    }

    public String getRankFirstItemTitle() {
        return rankFirstItemTitle;
    }

    public void setRankFirstItemTitle(String rankFirstItemTitle) {
        this.rankFirstItemTitle = rankFirstItemTitle;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this rank's
     * items.
     */
    public List<XMLYRankItem> getRankItemList() {
        return rankItemList;
    }

    public void setRankItemList(List<XMLYRankItem> rankItemList) {
        this.rankItemList = rankItemList;
    }

    public int getRankItemNum() {
        return rankItemNum;
    }

    public void setRankItemNum(int rankItemNum) {
        this.rankItemNum = rankItemNum;
    }

    public String getRankKey() {
        return rankKey;
    }

    public void setRankKey(String rankKey) {
        this.rankKey = rankKey;
    }

    public int getRankOrderNum() {
        return rankOrderNum;
    }

    public void setRankOrderNum(int rankOrderNum) {
        this.rankOrderNum = rankOrderNum;
    }

    public int getRankPeriod() {
        return rankPeriod;
    }

    public void setRankPeriod(int rankPeriod) {
        this.rankPeriod = rankPeriod;
    }

    public String getRankPeriodType() {
        return rankPeriodType;
    }

    public void setRankPeriodType(String rankPeriodType) {
        this.rankPeriodType = rankPeriodType;
    }

    public String getRankSubTitle() {
        return rankSubTitle;
    }

    public void setRankSubTitle(String rankSubTitle) {
        this.rankSubTitle = rankSubTitle;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

}
