/*
 * Holds one playlist as package-private fields: a string uuid, title, image, track count,
 * description, boxed duration, date strings, type, public flag, URL and a Creator. Every field has
 * a setter, and all but the public flag also have a getter.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * A playlist of the streaming service (editorial or a user's), filled by Tidal.getPlaylistFromJson.
 */
public class Playlist {
    /**
     * The identifier is a string, not a number as for albums and artists.
     */
    String uuid;
    String title;
    String image;
    int numberOfTracks;
    String description;
    /**
     * Boxed so that it can be null when unset, while numberOfTracks defaults to 0.
     */
    Integer duration;
    String lastUpdated;
    String created;
    String type;
    /**
     * Set only; it has no getter and defaults to false.
     */
    boolean publicPlaylist;
    String url;
    /**
     * Nested owner object, held by reference.
     */
    Creator creator;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPublicPlaylist(boolean publicPlaylist) {
        this.publicPlaylist = publicPlaylist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }
}
