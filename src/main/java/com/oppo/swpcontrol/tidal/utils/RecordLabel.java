/*
 * Holds a label's id and name, its sub-label id and name, and its provider id and name, all set
 * through setters; the int ids are 0 until set.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * The record label of an album or track.
 */
public class RecordLabel {
    int id;
    String name;
    int subLabelId;
    String subLabelName;
    int providerId;
    String providerName;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubLabelId(int subLabelId) {
        this.subLabelId = subLabelId;
    }

    public void setSubLabelName(String subLabelName) {
        this.subLabelName = subLabelName;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
