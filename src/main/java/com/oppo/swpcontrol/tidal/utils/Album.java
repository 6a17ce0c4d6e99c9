/*
 * Holds one album as package-private fields with accessors. Values arrive through setters, and
 * only some fields also have getters; the rest can be read directly from within the package.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * A catalogue album of the streaming service, filled by Tidal.getAlbumFromJson.
 */
public class Album {
    /**
     * Boxed so that it can stay null when no id was set, unlike the int fields, which default to
     * 0.
     */
    Integer id;
    String title;
    String cover;
    /**
     * Nested Artist object, shared by reference with whatever set it.
     */
    Artist artist;
    /**
     * Plain int; it stays 0 if never set.
     */
    int duration;
    /**
     * All boolean flags default to false until their setters run.
     */
    boolean streamReady;
    /**
     * Dates here and below are kept as raw strings and are never parsed in this class.
     */
    String streamStartDate;
    boolean allowStreaming;
    boolean premiumStreamingOnly;
    /**
     * Track and volume counts are kept exactly as set; nothing here checks them against each other
     * or against partialNumberOfTracks.
     */
    int numberOfTracks;
    int numberOfVolumes;
    String releaseDate;
    String copyright;
    String type;
    String version;
    String url;
    String albumCover;
    int partialNumberOfTracks;
    String genre;
    /**
     * Nested label object, set only through setRecordLabel.
     */
    RecordLabel recordLabel;
    String salesStartDate;
    boolean salesReady;
    boolean albumOnly;
    boolean trackOnly;
    String priceCode;
    String created;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStreamReady(boolean streamReady) {
        this.streamReady = streamReady;
    }

    public void setStreamStartDate(String streamStartDate) {
        this.streamStartDate = streamStartDate;
    }

    public void setAllowStreaming(boolean allowStreaming) {
        this.allowStreaming = allowStreaming;
    }

    public void setPremiumStreamingOnly(boolean premiumStreamingOnly) {
        this.premiumStreamingOnly = premiumStreamingOnly;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public void setNumberOfVolumes(int numberOfVolumes) {
        this.numberOfVolumes = numberOfVolumes;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public void setPartialNumberOfTracks(int partialNumberOfTracks) {
        this.partialNumberOfTracks = partialNumberOfTracks;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setRecordLabel(RecordLabel recordLabel) {
        this.recordLabel = recordLabel;
    }

    public void setSalesStartDate(String salesStartDate) {
        this.salesStartDate = salesStartDate;
    }

    public void setSalesReady(boolean salesReady) {
        this.salesReady = salesReady;
    }

    public void setAlbumOnly(boolean albumOnly) {
        this.albumOnly = albumOnly;
    }

    public void setTrackOnly(boolean trackOnly) {
        this.trackOnly = trackOnly;
    }

    public void setPriceCode(String priceCode) {
        this.priceCode = priceCode;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
