/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.tag.Tag (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.tag;

public class Tag {
    private String kind;
    private String tagName;

    public String getKind() {
        return kind;
    }

    public String getTagName() {
        return tagName;
    }
}
