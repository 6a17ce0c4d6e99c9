package com.oppo.swpcontrol.view.xiami.utils;

/**
 * One Xiami artist as the web API sends it (artist.detail, artist.wordbook, search.artists).
 * artist_logo passes through XM.getImage with 120, like the logos of XMSong and XMAlbum.
 */
public class XMArtist implements java.io.Serializable {

    private long artist_id;
    private String artist_name;
    private String artist_logo;
    private String english_name;

    public long getArtist_id() {
        return artist_id;
    }
    public void setArtist_id(long artist_id) {
        this.artist_id = artist_id;
    }
    public String getArtist_name() {
        return artist_name;
    }
    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }
    public String getArtist_logo() {
        return artist_logo;
    }
    public void setArtist_logo(String artist_logo) {
        this.artist_logo = XM.getImage(artist_logo, XMUtils.ImageUtils.IMAGE_120);
    }
    public String getEnglish_name() {
        return english_name;
    }
    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }
}
