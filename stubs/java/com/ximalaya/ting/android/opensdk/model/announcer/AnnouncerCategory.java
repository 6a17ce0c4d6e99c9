/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategory (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.announcer;

public class AnnouncerCategory {
    private long id;
    private String kind;
    private String orderNum;
    private String vcategoryName;

    public long getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getVcategoryName() {
        return vcategoryName;
    }
}
