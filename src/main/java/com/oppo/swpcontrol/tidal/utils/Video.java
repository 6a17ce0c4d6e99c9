/*
 * Carries one music video's metadata, filled through setters. imagePath is the only field with a
 * getter. The video points to its artists twice, once as a single Artist and once as a list, and
 * to its VideoContent picture sizes; each of these is stored independently of the others.
 */
package com.oppo.swpcontrol.tidal.utils;

import java.util.List;

/**
 * A music video of the streaming service.
 */
public class Video {
    int id;
    String title;
    String releaseDate;
    String imagePath;
    String imageId;
    /**
     * The single artist and the artists list are set separately, and nothing here checks that the
     * one appears in the other.
     */
    Artist artist;
    int duration;
    String label;
    String quality;
    boolean streamReady;
    String streamStartDate;
    /**
     * The setter stores the caller's list reference, so later changes the caller makes to that
     * list show up here.
     */
    List<VideoContent> videoContent;
    List<Artist> artists;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setStreamReady(boolean streamReady) {
        this.streamReady = streamReady;
    }

    public void setStreamStartDate(String streamStartDate) {
        this.streamStartDate = streamStartDate;
    }

    public void setVideoContent(List<VideoContent> videoContent) {
        this.videoContent = videoContent;
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }
}
