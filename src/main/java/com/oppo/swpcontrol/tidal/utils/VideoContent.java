package com.oppo.swpcontrol.tidal.utils;

/**
 * One size of a video's picture.
 */
public class VideoContent {
    int width;
    int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
