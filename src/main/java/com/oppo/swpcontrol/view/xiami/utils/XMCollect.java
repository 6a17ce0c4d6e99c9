/*
 * Serializable model of a collect: a named song list with its owner, counts, tags and optionally
 * its songs, exposed through getters and setters. Only the logo setter changes its input, running
 * it through XM.getImage with 120 before storing; every other setter stores its argument as given.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import java.util.List;

public class XMCollect implements java.io.Serializable {

    private long list_id;
    private String collect_name;
    private String collect_logo;
    private int song_count;
    private String user_name;
    private String author_avatar;
    private int play_count;
    private long user_id;
    private long gmt_create;
    private String description;
    /**
     * tag_array and tag are two separate string lists; neither setter reads or fills the other.
     */
    private List<String> tag_array;
    private List<String> tag;
    /**
     * Serializing a collect also serializes these songs, so any song object in the list must
     * itself be serializable or writeObject throws NotSerializableException.
     */
    private List<XMSong> songs;
    public long getList_id() {
        return list_id;
    }
    public void setList_id(long list_id) {
        this.list_id = list_id;
    }
    public String getCollect_name() {
        return collect_name;
    }
    public void setCollect_name(String collect_name) {
        this.collect_name = collect_name;
    }
    public String getCollect_logo() {
        return collect_logo;
    }
    public void setCollect_logo(String collect_logo) {
        // A null logo is passed to XM.getImage as is, and whatever it returns is stored.
        this.collect_logo = XM.getImage(collect_logo, 120);
    }
    public int getSong_count() {
        return song_count;
    }
    public void setSong_count(int song_count) {
        this.song_count = song_count;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getAuthor_avatar() {
        return author_avatar;
    }
    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }
    public int getPlay_count() {
        return play_count;
    }
    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public long getGmt_create() {
        return gmt_create;
    }
    public void setGmt_create(long gmt_create) {
        this.gmt_create = gmt_create;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public List<String> getTag_array() {
        return tag_array;
    }
    public void setTag_array(List<String> tag_array) {
        this.tag_array = tag_array;
    }
    public List<String> getTag() {
        return tag;
    }
    public void setTag(List<String> tag) {
        this.tag = tag;
    }
    public List<XMSong> getSongs() {
        return songs;
    }
    public void setSongs(List<XMSong> songs) {
        this.songs = songs;
    }

}
