package com.oppo.swpcontrol.tidal.utils;

/**
 * The kind of an Application.
 */
public class ApplicationType {
    int id;
    String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
