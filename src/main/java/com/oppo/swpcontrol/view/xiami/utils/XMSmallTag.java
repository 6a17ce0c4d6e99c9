package com.oppo.swpcontrol.view.xiami.utils;

/**
 * One collection tag inside an XMBigTag; its name is the key of search.collects.
 */
public class XMSmallTag implements java.io.Serializable {

    private String name;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
