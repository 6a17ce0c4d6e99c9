/*
 * Album model that keeps its own detail fields and mirrors id, name and cover into the SwpAlbum
 * base through the base setters. The getId, getName, getCoverUrl and getAlbumType overrides read
 * this class's fields or a constant rather than base values, so code holding the object as an
 * SwpAlbum sees this class's data. The album type is always "2": set in the constructor and
 * returned as a constant by getAlbumType.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpAlbum;

import java.util.List;

public class XMAlbum extends SwpAlbum {
    
    private long album_id;
    private String album_name;
    private String album_logo;
    private long artist_id;
    private String artist_name;
    private String artist_logo;
    private long gmt_publish;
    private int song_count;
    private double grade;
    private String album_category;
    private String company;
    private String language;
    private int cd_count;
    private String description;
    private List<XMSong> songs;
    private boolean isArtistAllsong = false;
    
    public XMAlbum(){
    	setAlbumType("2");
    }
    
    public long getAlbum_id() {
        return album_id;
    }
    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
        // The base id is the decimal string of the number, so 1234 becomes "1234"; an album never
        // given an id reports "0" from getId.
        this.setId(""+album_id);
    }
    public String getAlbum_name() {
        return album_name;
    }
    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
        this.setName(album_name);
    }
    public String getAlbum_logo() {
        return album_logo;
    }
    public void setAlbum_logo(String album_logo) {
    	// The stored logo goes through XM.getImage with 120, while the base cover receives the raw
    	// argument; getCoverUrl returns the converted one.
    	this.album_logo = XM.getImage(album_logo, 120);
        this.setCoverUrl(album_logo);
    }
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
        // As with the album logo, the artist logo is stored only after passing through XM.getImage
        // with 120.
        this.artist_logo = XM.getImage(artist_logo, 120);
    }
    public long getGmt_publish() {
        return gmt_publish;
    }
    public void setGmt_publish(long gmt_publish) {
        this.gmt_publish = gmt_publish;
    }
    public int getSong_count() {
        return song_count;
    }
    public void setSong_count(int song_count) {
        this.song_count = song_count;
    }
    public double getGrade() {
        return grade;
    }
    public void setGrade(double grade) {
        this.grade = grade;
    }
    public String getAlbum_category() {
        return album_category;
    }
    public void setAlbum_category(String album_category) {
        this.album_category = album_category;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public int getCd_count() {
        return cd_count;
    }
    public void setCd_count(int cd_count) {
        this.cd_count = cd_count;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public List<XMSong> getSongs() {
        return songs;
    }
    public void setSongs(List<XMSong> songs) {
        // The list is stored by reference, so later changes made by the caller show through
        // getSongs.
        this.songs = songs;
    }
    public void setArtist_allsong(boolean b) {
        // Stays false until set.
        this.isArtistAllsong = b;
    }
    public boolean getIsArtist_allsong() {
        return this.isArtistAllsong;
    }
    
	@Override
	public String getId() {
		return ""+getAlbum_id();
	}
	@Override
	public String getName() {
		return getAlbum_name();
	}
	@Override
	public String getCoverUrl() {
		return getAlbum_logo();
	}
	@Override
	public String getAlbumType() {
		return "2";
	}
	
	
}
