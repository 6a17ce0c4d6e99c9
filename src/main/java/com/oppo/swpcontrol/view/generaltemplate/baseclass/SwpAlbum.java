package com.oppo.swpcontrol.view.generaltemplate.baseclass;

/**
 * An album of any online service: id, name, cover and the service's album type (XMAlbum: "2").
 */
public class SwpAlbum implements java.io.Serializable {

	private String id;
	private String name;
	private String coverUrl;
	private String albumType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}
}
