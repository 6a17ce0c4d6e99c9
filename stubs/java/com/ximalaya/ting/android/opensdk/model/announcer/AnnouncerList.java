/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.announcer;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import java.util.List;

public class AnnouncerList {
    private List<Announcer> announcerList;
    private int currentPage;
    private int totalCount;
    private int totalPage;
    private long vCategoryId;

    public List<Announcer> getAnnouncerList() {
        return announcerList;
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

    public long getvCategoryId() {
        return vCategoryId;
    }
}
