/*
 * A Track marked as a favourite, with dateAdded in epoch milliseconds. The model constructor
 * copies every tidal field of the given track through setTrack and then records the current time.
 * The Date overload of setCreated sets the timestamp from a parsed date. The String overload
 * passes the text to Track, which cannot reach the private dateAdded, so that call leaves the
 * timestamp unchanged.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.text.format.Time;

import java.util.Date;

public class FavoriteTrack extends Track{
    private long dateAdded;
    public FavoriteTrack(){}
    public FavoriteTrack(Track model){
        super();
        setTrack(model);
        // Stamped after the copy, so the value reflects when the favourite object was made, not
        // any date carried by the track itself.
        this.dateAdded=System.currentTimeMillis();
    }
    /**
     * Private overload taking a Date; a null Date keeps the current dateAdded.
     */
    private void setCreated(Date created){
        if(created!=null)
            this.dateAdded=created.getTime();
    }

    /**
     * Copies the tidal-prefixed fields one at a time, and a null target is ignored. Assignment
     * shares any reference-typed field, such as tidalAlbum or tidalArtist, with the target instead
     * of duplicating it.
     */
    public void setTrack(Track target){
        if(target==null)return;
        this.tidalAlbum = target.tidalAlbum;
        this.tidalAlbumOnly=target.tidalAlbumOnly;
        this.tidalAllowStreaming=target.tidalAllowStreaming;
        this.tidalArtist=target.tidalArtist;
        this.tidalCopyright=target.tidalCopyright;
        this.tidalDescription=target.tidalDescription;
        this.tidalId=target.tidalId;
        this.tidalDuration=target.tidalDuration;
        this.tidalPopularity=target.tidalPopularity;
        this.tidalPremiumStreamingOnly=target.tidalPremiumStreamingOnly;
        this.tidalPriceCode=target.tidalPriceCode;
        this.tidalRecordLabel=target.tidalRecordLabel;
        this.tidalSalesReady=target.tidalSalesReady;
        this.tidalSalesStartDate=target.tidalSalesStartDate;
        this.tidalStreamReady=target.tidalStreamReady;
        this.tidalStreamStartDate=target.tidalStreamStartDate;
        this.tidalTitle=target.tidalTitle;
        this.tidalTrackNumber=target.tidalTrackNumber;
        this.tidalUrl=target.tidalUrl;
        this.tidalVersion=target.tidalVersion;
        this.tidalVolumeNumber=target.tidalVolumeNumber;
    }
    public long getDateAdded(){
        return dateAdded;
    }

    public void setDataAdded(Time date){}

    /**
     * Passes the string straight to Track; dateAdded is private to this class, so Track's handling
     * cannot change it.
     */
    @Override
    public void setCreated(String dateString) {
        super.setCreated(dateString);
    }
}
