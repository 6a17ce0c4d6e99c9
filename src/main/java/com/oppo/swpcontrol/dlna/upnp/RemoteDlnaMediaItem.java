/*
 * Media item for an entry browsed on a remote DLNA media server. Its string id is namespaced by
 * the server name. Its display name and sort key come from the title, its play URL is the resource
 * URL and its cover URL is the album-art URI. Resource details such as URL, protocol info,
 * resolution, size and duration live in a nested ResInfo record. Metadata handed on is passed
 * through UpnpUtil to rewrite the protocol info.
 */
package com.oppo.swpcontrol.dlna.upnp;

import com.oppo.swpcontrol.util.ApplicationManager;

import org.cybergarage.upnp.Device;

public class RemoteDlnaMediaItem extends DlnaMediaItem {
	
	/**
	 * setId uses this as the id prefix. It stays null with the no-argument constructor, so setId
	 * then falls back to the selected device.
	 */
	private String friendlyName = null;
	private String objectId = "";
	private String parentID = "";
	private String title = "";
	private String genre = "";
	private String year = "";	
	private String albumarturi = "";
	private ResInfo resInfo = new ResInfo();
	private String childCount = "";
	private String date = "";
	private String metaData = "";
	private String itemMetaData = "";

	private String extention = "";
	
	public RemoteDlnaMediaItem(){
		super();
		this.setItemType("3");
	}
	/**
	 * friendlyName is assigned before setId so the id gets the server prefix. Artist and album are
	 * stored raw, and the inherited getters substitute the unknown text.
	 */
	public RemoteDlnaMediaItem(String friendlyName,String id, 
							   String parentID, 
							   String title, 
							   String artist, 
							   String album, 
							   String genre, 
							   String year, 
							   String objectClass){
		this.friendlyName = friendlyName;
		this.setId(id); 
		// objectId keeps the server's raw id: id "64$3" from server "Lib" gives objectId "64$3"
		// and id "Lib/64$3".
		this.setObjectId(id); 
		this.setParentID(parentID);
		this.setTitle(title);
		this.setArtist(artist);
		this.setAlbum(album);
		this.setGenre(genre);
		this.setYear(year);
		this.setObjectClass(objectClass);
		this.setItemType("3");
	}
	
	public String getShowString(){
	   StringBuffer    sb = new StringBuffer();
	   sb.append("objectId = " + objectId + "\n");
	   sb.append("parentID = " + parentID + "\n");
	   sb.append("title = " + title + "\n");
	   sb.append("artist = " + artist + "\n");
	   sb.append("album = " + album + "\n");
	   sb.append("genre = " + genre + "\n");
	   sb.append("year = " + year + "\n");
	   sb.append("objectClass = " + objectClass + "\n");
	   sb.append("res = " + resInfo.res + "\n");
	   sb.append("resDuration = " + resInfo.resDuration + "\n");
	   sb.append("albumUri = " + albumarturi + "\n");
	   sb.append("childCount = " + childCount + "\n");
	   sb.append("date = " + date + "\n");
	   sb.append("size = " + resInfo.size);
	   return	sb.toString();
	} 
	
	public ResInfo getResInfo() {
		return resInfo;
	}
	
	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
		// resDuration is treated as milliseconds here, so 245000 gives a duration of 245. resInfo
		// must be non-null.
		this.setDuration(resInfo.resDuration / 1000);
	}
	
	@Override
	public String getObjectId() {
		return objectId;
	}
	
	public void setObjectId(String objectId) {
		this.objectId = (objectId == null ? "" : objectId);
	}
	
	public String getParentID() {
		return parentID;
	}
	
	public void setParentID(String parentID) {
		this.parentID = (parentID == null ? "" : parentID);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = (title == null ? "" : title);
	}
	
	public void setGenre(String genre) {
		this.genre = (genre == null ? "" : genre);
	}
	
	public String getGenre() {
		return genre;
	}
	
	public void setYear(String year) {
		this.year = (year == null ? "" : year);
	}
	
	public String getYear() {
		return year;
	}
	
	public void setRes(String res) {
		// Writes into the current ResInfo, so values set here are lost if setResInfo later
		// replaces it.
		resInfo.res = (res == null ? "" : res);
	}
	
	public String getRes() {
		return resInfo.res;
	}
	
	public void setResDuration(int resDuration) {
		resInfo.resDuration = resDuration;
		this.setDuration(resDuration);
	}
	
	public int getResDuration() {
		return resInfo.resDuration;
	}
	
	public String getAlbumUri() {
		return albumarturi;
	}
	
	public void setAlbumUri(String albumUri) {
		this.albumarturi=albumUri == null ? "" : albumUri;
	}
	
	public String getchildCount() {
		return this.childCount;
	}
	
	public void setchildCount(String childCount) {
		this.childCount=childCount == null ? "" : childCount;
	}
	
	public long getSize() {
	    return resInfo.size;
	}
	
	public void setSize(long size) {
        resInfo.size = size;
	}
	
	public String getStringSize() {
	    // The human-readable form of resInfo.size, as produced by UpnpUtil.formatFileSize.
	    return UpnpUtil.formatFileSize(getSize());
	}
	
	public String getResolution() {
		return resInfo.resolution;
	}
	
	public void setResolution(String resolution) {
		resInfo.resolution = (resolution == null ? "" : resolution);
	}

	public String getprotocolInfo() {
		return resInfo.protocolInfo;
	}

	public void setprotocolInfo(String protocolInfo) {
		resInfo.protocolInfo = (protocolInfo == null ? "" : protocolInfo);
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getOriginalMetaData() {
		// Returns the raw stored metadata; getMetaData returns the UpnpUtil-rewritten form
		// instead.
		return metaData;
	}
	
	@Override
	public String getMetaData() {
		return getFixedMetaData();
	}
	
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
	
	public String getFixedMetaData() {
		return UpnpUtil.replaceProtocolInfo(this);
	}
	
	public String getFixedMetaData(String meta) {
		return UpnpUtil.replaceProtocolInfo(this, meta);
	}

	public String getExtention() {
		return extention;
	}
	
	public void setExtention(String extention) {
		this.extention = extention;
	}

	public String getItemMetaData() {
	    // Empty metadata is returned unchanged, without the DIDL-Lite wrapping.
	    if(itemMetaData.equals("")){
	        return itemMetaData;
	    }
	    // swap the XML declaration for a DIDL-Lite opening tag and make sure the root is closed
	    itemMetaData.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    // The field itself is rewritten. A second call finds no declaration and an existing
	    // closing tag, so it adds nothing more.
	    itemMetaData = itemMetaData.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
	            "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
	    if(!itemMetaData.endsWith("</DIDL-Lite>")){
	        itemMetaData += "\n" + "</DIDL-Lite>";
	    }
	    // The wrapped document then goes through UpnpUtil.replaceProtocolInfo together with this
	    // item.
	    return getFixedMetaData(itemMetaData);
	}
	
	public void setItemMetaData(String metaData){
	    this.itemMetaData = metaData;
	}
	
	public void resetAtrist()
	{
		// An empty artist makes getArtist return the localized unknown text.
		this.artist="";
	}
	public void resetAlbum()
	{
		this.album="";
	}

	@Override
	public String getName() {
		// Returns the title, not the value given to setName; the title therefore drives display
		// and compareTo ordering.
		return getTitle();
	}
	@Override
	public void setName(String name){
	    this.name = name;
	}

	@Override
	public String getCoverUrl() {
		// Returns the album-art URI rather than the coverUrl field that setCoverUrl writes.
		return getAlbumUri();
	}
	@Override
	public void setCoverUrl(String url) {
	    this.coverUrl = url;
	}

	@Override
	public String getId() {
		return this.id;
	}
	
	@Override
	public void setId(String id) {
		// An id that already contains "/" counts as prefixed and is kept. Otherwise the prefix is
		// friendlyName, then the selected DMS device's friendly name, then the current time in
		// milliseconds: id "12" with server "Lib" becomes "Lib/12".
		if (id == null) {
			this.id = "";
		} else if (id.contains("/")){
			this.id = id;
		} else {
			if (this.friendlyName != null) {
				this.id = this.friendlyName + "/" + id;
			} else {
				Device dev = ApplicationManager.getControlProxy().getDMSSelectedDevice();
				if (dev == null) {
					this.id = "" + System.currentTimeMillis() + "/" + id;
				} else {
					this.id = dev.getFriendlyName() + "/" + id;
				}
			}
		}
	}

	@Override
	public boolean isCanPlay() {
		return this.canPlay;
	}

	@Override
	public void setCanPlay(boolean isCan) {
		this.canPlay = isCan;
	}
	
	@Override
	public String getDlnaLrcUrl() {
		return "";
	}

	@Override
	public long getArtistId() {
		return this.artistId;
	}
	
	@Override
	public void setArtistId(long id) {
		this.artistId = id;
	}

	@Override
	public long getAlbumId() {
		return this.albumId;
	}
	
	@Override
	public void setAlbumId(long id) {
		this.albumId = id;
	}

	@Override
	public String getPlayUrl() {
		// The play URL is the res URL; the field written by setPlayUrl is not read here.
		return resInfo.res;
	}
	@Override
	public void setPlayUrl(String url) {
		this.playUrl = url;
	}
	@Override
	public String getItemType() {
		return "3";
	}
	
	@Override
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	
	/**
	 * A holder with public fields. getResInfo returns this live instance, so changes made through
	 * it affect the item.
	 */
	public static class ResInfo{
        public String protocolInfo = "";
        public String resolution = "";
        public long size = 0;
        public float sizeM = 0;
        public String res = "";
        public int resDuration = 0;
	}
    
}
