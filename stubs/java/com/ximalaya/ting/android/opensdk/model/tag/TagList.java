/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.tag.TagList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

public class TagList {
    private List<Tag> tagList;

    public List<Tag> getTagList() {
        return tagList;
    }
}
