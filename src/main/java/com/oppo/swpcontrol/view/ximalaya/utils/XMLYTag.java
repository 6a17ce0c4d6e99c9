/*
 * Copies a tag's kind and name from the Ximalaya open SDK into a small mutable object.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.tag.Tag;

public class XMLYTag {
    private final String TAG = "XMLYTag";

    private String kind = null;
    private String tagName = null;

    public XMLYTag(Tag tag) {
        // A null tag only logs, leaving both fields null instead of throwing.
        if (tag == null) {
            Log.e(TAG, "<XMLYTag> tag is null");
            return;
        }
        this.kind = tag.getKind();
        this.tagName = tag.getTagName();
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
