/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.column.ColumnEditor (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.column;

public class ColumnEditor {
    private String avatarUrl;
    private String nickName;
    private String personalsignature;
    private long uid;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPersonalsignature() {
        return personalsignature;
    }

    public long getUid() {
        return uid;
    }
}
