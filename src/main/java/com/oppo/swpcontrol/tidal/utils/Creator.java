/*
 * Holds a playlist owner's numeric id and name, each with a getter and a setter.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * The owner of a playlist.
 */
public class Creator {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
