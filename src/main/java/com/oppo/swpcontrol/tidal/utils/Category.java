/*
 * Describes one browse entry by a display name, a path, an image string and five flags saying
 * which kinds of items it contains. Every field has a plain getter and setter, and the flags
 * default to false until they are set.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * A browse category (featured, rising, discovery, mood or genre entry): its name, path and what it holds.
 */
public class Category {
    String name;
    /**
     * Kept as given; nothing here builds or checks it.
     */
    String path;
    String image;
    /**
     * Getters keep the isHas prefix, so callers read them as isHasPlaylists and so on.
     */
    boolean hasPlaylists;
    boolean hasArtists;
    boolean hasAlbums;
    boolean hasTracks;
    boolean hasVideos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isHasPlaylists() {
        return hasPlaylists;
    }

    public void setHasPlaylists(boolean hasPlaylists) {
        this.hasPlaylists = hasPlaylists;
    }

    public boolean isHasArtists() {
        return hasArtists;
    }

    public void setHasArtists(boolean hasArtists) {
        this.hasArtists = hasArtists;
    }

    public boolean isHasAlbums() {
        return hasAlbums;
    }

    public void setHasAlbums(boolean hasAlbums) {
        this.hasAlbums = hasAlbums;
    }

    public boolean isHasTracks() {
        return hasTracks;
    }

    public void setHasTracks(boolean hasTracks) {
        this.hasTracks = hasTracks;
    }

    public boolean isHasVideos() {
        return hasVideos;
    }

    public void setHasVideos(boolean hasVideos) {
        this.hasVideos = hasVideos;
    }
}
