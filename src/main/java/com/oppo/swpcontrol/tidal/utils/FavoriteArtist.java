/*
 * An Artist marked as a favourite, with dateAdded in epoch milliseconds. The time can be set from
 * a Date, a long or a Long, and the model constructor stamps the current time.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.text.format.Time;

import java.util.Date;

public class FavoriteArtist extends Artist{
	public FavoriteArtist(){}
	public FavoriteArtist(Artist model){
		super();
		dateAdded=System.currentTimeMillis();
	}
	/**
	 * Copies id, name, picture and url; a null target changes nothing.
	 */
	public void setArtist(Artist target){
		if(target==null) return;
		this.id = target.id;
		this.name = target.name;
		this.picture = target.picture;
		this.url = target.url;
	}
	private long dateAdded;
	/**
	 * A null Date keeps the current dateAdded.
	 */
	public void setCreated(Date created){
		if(created!=null)
			this.dateAdded=created.getTime();
	}
	public long getDateAdded(){
		return dateAdded;
	}
	@Override
	public void setCreated(String dateString) {
		super.setCreated(dateString);
	}
	
	public void setDataAdded(Time date){}
	public void setDataAdded(long datetime){
		this.dateAdded=datetime;
	}
	/**
	 * Unboxing a null Long here throws NullPointerException.
	 */
	public void setDataAdded(Long datetime){
		this.dateAdded=datetime;
	}
}
