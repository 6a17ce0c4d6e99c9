/*
 * Plain data holder for one editorial root entry. It holds a display name, a path and an image,
 * plus a has-flag and a category id for each of playlists, albums, artists, tracks and videos.
 * Setters store values as given and getters return them unchanged, with no checks between fields.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * The Class EditorialRoot.
 */
public class  EditorialRoot {

	private String name;

	private String path;

	/**
	 * The has-flags default to false and are not tied to the matching category ids, so a flag may
	 * be true while its id is still null.
	 */
	private boolean hasPlaylists;

	private boolean hasAlbums;

	private boolean hasArtists;

	private boolean hasTracks;

	private boolean hasVideos;

	/**
	 * Category ids are boxed Integers, so an unset id reads as null rather than 0; unboxing it
	 * into an int throws NullPointerException.
	 */
	private Integer playlistCategoryId;

	private Integer albumCategoryId;

	private Integer artistCategoryId;

	private Integer trackCategoryId;

	private Integer videoCategoryId;
	
	private String image;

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

	public Integer getPlaylistCategoryId() {
		return playlistCategoryId;
	}

	public void setPlaylistCategoryId(Integer playlistCategoryId) {
		this.playlistCategoryId = playlistCategoryId;
	}

	public Integer getAlbumCategoryId() {
		return albumCategoryId;
	}

	public void setAlbumCategoryId(Integer albumCategoryId) {
		this.albumCategoryId = albumCategoryId;
	}

	public Integer getArtistCategoryId() {
		return artistCategoryId;
	}

	public void setArtistCategoryId(Integer artistCategoryId) {
		this.artistCategoryId = artistCategoryId;
	}

	public Integer getTrackCategoryId() {
		return trackCategoryId;
	}

	public void setTrackCategoryId(Integer trackCategoryId) {
		this.trackCategoryId = trackCategoryId;
	}

	public Integer getVideoCategoryId() {
		return videoCategoryId;
	}

	public void setVideoCategoryId(Integer videoCategoryId) {
		this.videoCategoryId = videoCategoryId;
	}

	/**
	 * The isHas prefix makes JavaBeans introspection see a boolean property named hasPlaylists;
	 * the same holds for the other flags.
	 */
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
