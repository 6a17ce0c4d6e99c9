/*
 * Base type for media entries browsed over DLNA, built on SyncMediaItem. It maps the album-artist
 * and album-name accessors onto the artist and album fields. It replaces blank or "unknown" values
 * with localized placeholder text and records a UPnP object class. Items sort by name through a
 * pinyin comparison, and subclasses supply the metadata, lyric URL and object id.
 */
package com.oppo.swpcontrol.dlna.upnp;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.OppoPinYinSpec;

public abstract class DlnaMediaItem extends SyncMediaItem implements Comparable<DlnaMediaItem>{
	protected String objectClass = "object.item.audioItem.musicTrack";

	public DlnaMediaItem(){
		
	}
	
	/**
	 * isAlbum picks the UPnP class: true gives "object.container", false gives a music track.
	 */
	public DlnaMediaItem(String name,String artistName,String albumName,boolean isAlbum){
		this.setName(name);
		this.setAlbumArtistName(artistName);
		this.setAlbumName(albumName);
		if(isAlbum){
			this.setObjectClass("object.container");
		}else{
			this.setObjectClass("object.item.audioItem.musicTrack");
		}
	}
	@Override
	public void setName(String name) {
		this.name = (name == null ? "" : name);
	}

	public String getAlbumArtistName() {
		return this.getArtist();
	}

	public void setAlbumArtistName(String artistName) {
		this.setArtist(artistName);
	}

	public String getAlbumName() {
		return this.getAlbum();
	}

	public void setAlbumName(String albumName) {
		this.setAlbum(albumName);;
	}
	
	public String getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(String objectClass) {
		// Null becomes "", so getObjectClass never returns null after a setter call.
		this.objectClass = objectClass == null ? "" : objectClass;
	}
	
	@Override
	public String getArtist() {
		// The contains check is case-sensitive: "unknown" matches but "Unknown" does not. A null,
		// empty or matching value yields the R.string.unknown_artist text.
		if(artist != null && !artist.equals("") && !artist.contains("unknown"))
			return artist;
		return ApplicationManager.getInstance().getString(R.string.unknown_artist);
	}
	
	@Override
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	@Override
	public String getAlbum() {
		// The same rule as getArtist, falling back to R.string.unknown_album.
		if(album != null && !album.equals("") && !album.contains("unknown"))
			return album;
		return ApplicationManager.getInstance().getString(R.string.unknown_album);
	}
	
	@Override
	public void setAlbum(String album) {
		this.album = album;
	}
	
	
	@Override
	public int compareTo(DlnaMediaItem compareFile) {
		// Both names must be non-null: new String(null) throws NullPointerException.
		String fileName=new String(this.getName());
		String comparefileName= new String(compareFile.getName());
		// The sign follows OppoPinYinSpec.comparepinyinstring on getName, which is the title for
		// remote items.
		int compareResult=OppoPinYinSpec.comparepinyinstring(fileName, comparefileName);
		return compareResult;
	}
	
	public SyncMediaItem toSyncMediaItem(){
		SyncMediaItem syncItem = new SyncMediaItem(this);
		return syncItem;
	}
	
	public abstract String getMetaData();
	public abstract String getDlnaLrcUrl();
	public abstract String getObjectId();
}
