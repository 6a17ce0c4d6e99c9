/*
 * Holds one profile record as a mutable bean: a numeric id plus six string fields, each with a
 * getter and setter that store and return the value unchanged, with no validation or parsing.
 */
package com.oppo.swpcontrol.tidal.utils;

public class Profile {

    /**
     * Boxed Integer, so an unset id stays null instead of defaulting to zero; callers that unbox
     * it must check for null first.
     */
    private Integer id;
    /**
     * The six update fields are raw strings exactly as set, so any date or number parsing has to
     * happen in the caller.
     */
    private String updatedFavoriteArtists;
    private String updatedFavoriteTracks;
    private String updatedFavoritePlaylists;
    private String updatedFavoriteAlbums;
    private String updatedPlaylists;
    private String updatedVideoPlaylists;

    public Integer getId() {
        return id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public String getUpdatedFavoriteArtists() {
        return updatedFavoriteArtists;
    }

    public void setUpdatedFavoriteArtists(String value) {
        this.updatedFavoriteArtists = value;
    }

    public String getUpdatedFavoriteTracks() {
        return updatedFavoriteTracks;
    }

    public void setUpdatedFavoriteTracks(String value) {
        this.updatedFavoriteTracks = value;
    }

    public String getUpdatedFavoritePlaylists() {
        return updatedFavoritePlaylists;
    }

    public void setUpdatedFavoritePlaylists(String value) {
        this.updatedFavoritePlaylists = value;
    }

    public String getUpdatedFavoriteAlbums() {
        return updatedFavoriteAlbums;
    }

    public void setUpdatedFavoriteAlbums(String value) {
        this.updatedFavoriteAlbums = value;
    }

    public String getUpdatedPlaylists() {
        return updatedPlaylists;
    }

    public void setUpdatedPlaylists(String value) {
        this.updatedPlaylists = value;
    }

    public String getUpdatedVideoPlaylists() {
        return updatedVideoPlaylists;
    }

    public void setUpdatedVideoPlaylists(String value) {
        this.updatedVideoPlaylists = value;
    }
}
