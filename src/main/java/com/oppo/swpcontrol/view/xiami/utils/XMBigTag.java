package com.oppo.swpcontrol.view.xiami.utils;

import java.util.List;

/**
 * A group of collection tags (collect.recommend-tags): a title and its small tags.
 */
public class XMBigTag {

    private String title;
    private List<XMSmallTag> items;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public List<XMSmallTag> getItems() {
        return items;
    }
    public void setItems(List<XMSmallTag> items) {
        this.items = items;
    }
}
