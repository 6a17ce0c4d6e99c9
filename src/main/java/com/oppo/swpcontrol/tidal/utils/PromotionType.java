/*
 * Groups string constants used as type tags: page, album, artist, playlist, external link and
 * category kinds, plus category subtypes for tracks, albums, artists, playlists and pages.
 */
package com.oppo.swpcontrol.tidal.utils;

public class PromotionType {

    public static final String PAGE = "PAGE";
    public static final String ALBUM = "ALBUM";
    public static final String ARTIST = "ARTIST";
    public static final String PLAYLIST = "PLAYLIST";
    public static final String EXTURL = "EXTURL";
    private final String VIDEO = "VIDEO";
    public static final String CATEGORY = "CATEGORY";

    /**
     * Category subtypes, matched as exact, case-sensitive strings.
     */
    public static final String CATEGORY_TRACKS = "CATEGORY_TRACKS";
    public static final String CATEGORY_ALBUMS = "CATEGORY_ALBUMS";
    public static final String CATEGORY_ARTISTS = "CATEGORY_ARTISTS";
    public static final String CATEGORY_PLAYLISTS = "CATEGORY_PLAYLISTS";
    public static final String CATEGORY_PAGES = "CATEGORY_PAGES";

}
