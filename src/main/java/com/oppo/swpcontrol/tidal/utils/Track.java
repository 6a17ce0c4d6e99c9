/*
 * Represents one track as a media item by extending SyncMediaItem with the track's own fields and
 * related album, artist, label and stream-url objects. Some setters also push their value into the
 * base item (id, duration, can-play). The derived getters read the nested objects and return an
 * empty string or 0 when the album, artist or stream url is missing, instead of failing. Cover
 * urls in three sizes are built from the album's cover value through Tidal helpers.
 */
package com.oppo.swpcontrol.tidal.utils;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;

public class Track extends SyncMediaItem {

    /**
     * Boxed and reference fields start null, and the boolean ones start false until set.
     */
    protected Integer tidalId;
    protected String tidalTitle;
    protected Album tidalAlbum;
    protected Artist tidalArtist;
    protected Integer tidalDuration;
    protected boolean tidalAllowStreaming;
    protected boolean tidalStreamReady;
    protected String tidalStreamStartDate;
    protected boolean tidalPremiumStreamingOnly;
    protected Integer tidalTrackNumber;
    protected Integer tidalVolumeNumber;
    protected String tidalVersion;
    protected Integer tidalPopularity;
    protected String tidalCopyright;
    protected String tidalDescription;
    protected String tidalUrl;
    protected String tidalvolumetag;
    protected boolean tidalAlbumOnly;
    protected String tidalPriceCode;
    protected RecordLabel tidalRecordLabel;
    protected boolean tidalSalesReady;
    protected String tidalSalesStartDate;
    protected StreamUrl streamUrl;
    protected String Created;

    public String getTidalvolumetag() {
        return tidalvolumetag;
    }

    public void setTidalvolumetag(String tidalvolumetag) {
        this.tidalvolumetag = tidalvolumetag;
    }

    public Integer getTidalId() {
        return tidalId;
    }

    public void setTidalId(Integer tidalId) {
        this.tidalId = tidalId;

        // Also stores a prefixed id in the base item, while getId below returns only the number:
        // tidalId 123 stores "tidal123" in the base, and getId gives "123".
        super.setId("tidal" + tidalId);
    }

    public String getTitle() {
        return tidalTitle;
    }

    public void setTitle(String title) {
        this.tidalTitle = title;
    }

    public Album getTidalAlbumClass() {
        return tidalAlbum;
    }

    public void setTidalAlbumClass(Album albumClass) {
        this.tidalAlbum = albumClass;
    }

    public Artist getTidalArtistClass() {
        return tidalArtist;
    }

    public void setTidalArtistClass(Artist artistClass) {
        this.tidalArtist = artistClass;
    }

    public Integer getTidalDuration() {
        return tidalDuration;
    }

    public void setTidalDuration(Integer duration) {
        this.tidalDuration = duration;
        // Keeps the base item's duration in step with this track's duration, passing the value on
        // as given.
        super.setDuration(duration);
    }

    public boolean isAllowStreaming() {
        return tidalAllowStreaming;
    }

    public void setAllowStreaming(boolean allowStreaming) {
        // The same flag feeds the base item's can-play state and isCanPlay below, so both views of
        // playability agree.
        super.setCanPlay(allowStreaming);
        this.tidalAllowStreaming = allowStreaming;
    }

    public boolean isStreamReady() {
        return tidalStreamReady;
    }

    public void setStreamReady(boolean streamReady) {
        this.tidalStreamReady = streamReady;
    }

    public String getStreamStartDate() {
        return tidalStreamStartDate;
    }

    public void setStreamStartDate(String streamStartDate) {
        this.tidalStreamStartDate = streamStartDate;
    }

    public boolean isPremiumStreamingOnly() {
        return tidalPremiumStreamingOnly;
    }

    public void setPremiumStreamingOnly(boolean premiumStreamingOnly) {
        this.tidalPremiumStreamingOnly = premiumStreamingOnly;
    }

    public Integer getTrackNumber() {
        return tidalTrackNumber;
    }

    public void setTrackNumber(Integer trackNumber) {
        this.tidalTrackNumber = trackNumber;
    }

    public Integer getVolumeNumber() {
        return tidalVolumeNumber;
    }

    public void setVolumeNumber(Integer volumeNumber) {
        this.tidalVolumeNumber = volumeNumber;
    }

    public String getVersion() {
        return tidalVersion;
    }

    public void setVersion(String version) {
        this.tidalVersion = version;
    }

    public Integer getPopularity() {
        return tidalPopularity;
    }

    public void setPopularity(Integer popularity) {
        this.tidalPopularity = popularity;
    }

    public String getCopyright() {
        return tidalCopyright;
    }

    public void setCopyright(String copyright) {
        this.tidalCopyright = copyright;
    }

    public String getDescription() {
        return tidalDescription;
    }

    public void setDescription(String description) {
        this.tidalDescription = description;
    }

    public String getUrl() {
        return tidalUrl;
    }

    public void setUrl(String url) {
        this.tidalUrl = url;
    }

    public String getSalesStartDate() {
        return tidalSalesStartDate;
    }

    public void setSalesStartDate(String salesStartDate) {
        this.tidalSalesStartDate = salesStartDate;
    }

    public boolean isAlbumOnly() {
        return tidalAlbumOnly;
    }

    public void setAlbumOnly(boolean albumOnly) {
        this.tidalAlbumOnly = albumOnly;
    }

    public String getPriceCode() {
        return tidalPriceCode;
    }

    public void setPriceCode(String priceCode) {
        this.tidalPriceCode = priceCode;
    }

    public RecordLabel getRecordLabel() {
        return tidalRecordLabel;
    }

    public void setRecordLabel(RecordLabel recordLabel) {
        this.tidalRecordLabel = recordLabel;
    }

    public boolean isSalesReady() {
        return tidalSalesReady;
    }

    public void setSalesReady(boolean salesReady) {
        this.tidalSalesReady = salesReady;
    }

    public StreamUrl getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(StreamUrl streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setCreated(String value) {
        this.Created = value;
    }

    public String getCreated() {
        return this.Created;
    }

    /**
     * Checks for an album before reading its cover, so a track with no album gives an empty url
     * instead of an exception.
     */
    public String getSmallCoverUrl() {
        if (getTidalAlbumClass() == null) {
            return "";
        }
        String imgUrl = Tidal.getSearchTrackCoverUrl(getTidalAlbumClass().getCover());
        return imgUrl;
    }

    public String getMediumCoverUrl() {
        if (getTidalAlbumClass() == null) {
            return "";
        }
        // Uses the same album cover value as the small url, passed to the album-detail size
        // helper.
        String imgUrl = Tidal.getAlbumDetailCoverUrl(getTidalAlbumClass().getCover());
        return imgUrl;
    }

    /**
     * Returns the id number as text, without the prefix that setTidalId stored in the base item.
     */
    public String getId() {
        return String.valueOf(getTidalId());
    }

    public String getName() {
        return getTitle();
    }

    /**
     * Answers from tidalAllowStreaming, so it follows setAllowStreaming.
     */
    public boolean isCanPlay() {
        return isAllowStreaming();
    }

    /**
     * Gives an empty string when no artist object is attached, and otherwise the name that object
     * returns.
     */
    public String getArtist() {
        if (getTidalArtistClass() == null) {
            return "";
        } else {
            return getTidalArtistClass().getName();
        }


    }



    public String getAlbum() {
        if (getTidalAlbumClass() == null) {
            return "";
        } else {
            return getTidalAlbumClass().getTitle();
        }


    }

    /**
     * Returns 0 when there is no artist, so callers can't tell that apart from an artist whose id
     * is 0.
     */
    public long getArtistId() {
        if (getTidalArtistClass() == null) {
            return 0;
        } else {
            return getTidalArtistClass().getId();
        }


    }



    /**
     * Same rule as getArtistId: 0 stands for no album.
     */
    public long getAlbumId() {
        if (getTidalAlbumClass() == null) {
            return 0;
        } else {
            return getTidalAlbumClass().getId();
        }


    }

    /**
     * The share url is the stored track url, unchanged.
     */
    public String getShareUrl() {
        return getUrl();
    }

    /**
     * The play url comes from the StreamUrl object set by setStreamUrl, and is empty until one is
     * set.
     */
    public String getPlayUrl() {
        if (streamUrl == null) {
            return "";
        } else {
            return streamUrl.getUrl();
        }
    }

    /**
     * Passes the album cover to the now-playing size helper, and is empty when there is no album.
     */
    public String getCoverUrl() {
        if (getTidalAlbumClass() == null) {
            return "";
        }
        String url = Tidal.getNowplayingCoverUrl(getTidalAlbumClass().getCover());
        return url;
    }

    /**
     * Always returns the fixed string "5", so code that dispatches on item type must compare
     * against exactly this value.
     */
    public String getItemType() {
        return "5";
    }


}
