/*
 * Holds one artist: a boxed id, a name, a URL, a picture string and a creation string, each with a
 * getter and a setter.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * A catalogue artist of the streaming service, filled by Tidal.getArtistFromJson.
 */
public class Artist {
    /**
     * Boxed so that an unset id reads as null, not 0.
     */
    Integer id;
    String name;
    String url;
    String picture;
    String created;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
