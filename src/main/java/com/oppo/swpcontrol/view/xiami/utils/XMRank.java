/*
 * Plain serializable bean for one chart: values are stored by the setters and returned by the
 * getters unchanged, and getSongs returns null until setSongs has run.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import java.util.List;

/**
 * One Xiami chart (rank.list, rank.detail): its type key, title, logos and, from rank.detail,
 * its songs.
 */
public class XMRank implements java.io.Serializable {

    private String type;
    private String title;
    private String logo;
    private String logo_middle;
    private List<XMSong> songs;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getLogo() {
        return logo;
    }
    /**
     * Stored as given; unlike XMArtist.setArtist_logo, no XM.getImage size is applied here.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getLogo_middle() {
        return logo_middle;
    }
    public void setLogo_middle(String logo_middle) {
        this.logo_middle = logo_middle;
    }
    public List<XMSong> getSongs() {
        return songs;
    }
    public void setSongs(List<XMSong> songs) {
        this.songs = songs;
    }
}
