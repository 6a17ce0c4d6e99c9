/*
 * A Playlist marked as a favourite, with dateAdded in epoch milliseconds. The model constructor
 * copies the playlist through setPlaylist and then stamps the current time, so the timestamp marks
 * when the favourite was made.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.text.format.Time;

import java.util.Date;

public class FavoritePlaylist extends Playlist{
	private long dateAdded;
	public FavoritePlaylist(){}
	public FavoritePlaylist(Playlist model){
		super();
		setPlaylist(model);
		this.dateAdded=System.currentTimeMillis();
	}
	/**
	 * A null Date keeps the current dateAdded.
	 */
	private void setCreated(Date created){
		if(created!=null)
			this.dateAdded=created.getTime();
	}
	/**
	 * Field-by-field copy, where a null target is ignored. Plain assignment shares any
	 * reference-typed field, such as creator, with the target instead of duplicating it.
	 */
	public void setPlaylist(Playlist target){
		if(target==null)return;
		this.created = target.created;
		this.description = target.description;
		this.duration = target.duration;
		this.image = target.image;
		this.lastUpdated = target.lastUpdated;
		this.numberOfTracks = target.numberOfTracks;
		this.publicPlaylist = target.publicPlaylist;
		this.title = target.title;
		this.type = target.type;
		this.url = target.url;
		this.creator = target.creator;
		this.uuid = target.uuid;
	}
	public long getDateAdded(){
		return dateAdded;
	}
	@Override
	public void setCreated(String dateString) {
		super.setCreated(dateString);
	}
	
	public void setDataAdded(Time date){}
}
