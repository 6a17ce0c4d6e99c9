/*
 * An Album marked as a favourite, with an added dateAdded timestamp in epoch milliseconds. The
 * model constructor copies the album fields through setAlbum and then stamps the current time. The
 * no-argument constructor leaves dateAdded at 0.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.text.format.Time;

import java.util.Date;

public class FavoriteAlbum extends Album{
	public FavoriteAlbum(){}
	public FavoriteAlbum(Album model){
		super();
		setAlbum(model);
		dateAdded=System.currentTimeMillis();
	}
	/**
	 * A null target leaves this object untouched. Only the fields assigned below are taken from
	 * the target.
	 */
	public void setAlbum(Album target){
		if(target==null)return;
		this.id = target.id;
		this.allowStreaming = target.allowStreaming;
		this.artist = target.artist;
		this.url= target.url;
		this.cover = target.cover;
		this.duration=target.duration;
		this.numberOfTracks = target.numberOfTracks;
		this.numberOfVolumes = target.numberOfVolumes;
		this.releaseDate = target.releaseDate;
		this.copyright = target.copyright;
		this.streamReady = target.streamReady;
		this.streamStartDate = target.streamStartDate;
		this.title = target.title;
	}
	/**
	 * Converts a Date to epoch milliseconds; a null Date leaves dateAdded as it was.
	 */
	private void setCreated(Date created){
		if(created!=null)
			this.dateAdded=created.getTime();
	}
	
	private long dateAdded;
	public long getDateAdded(){
		return dateAdded;
	}
	public void setDataAdded(Time date){}
	@Override
	public void setCreated(String dateString) {
		super.setCreated(dateString);
	}
}
