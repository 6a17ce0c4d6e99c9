/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategoryList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.announcer;

import java.util.List;

public class AnnouncerCategoryList {
    private List<AnnouncerCategory> list;

    public List<AnnouncerCategory> getList() {
        return list;
    }
}
