package com.oppo.swpcontrol.view.generaltemplate.baseclass;

/**
 * One entry of the speaker's "my music" lists (albums, playlists, radios). FavoriteControl sends
 * these with Gson, and MyMusicDataListInfo reads the speaker's lists back by the same keys
 * (coverUrl, id, index, itemType, subType, title), so the field names are those keys.
 */
public class SwpFavoriteDataClass {

	private String itemType;
	private String subType;
	private String id;
	private String coverUrl;
	private String title;
	private int index;
	/** The row's checked state in the manage lists; not sent to the speaker. */
	private transient boolean selected = false;

	public SwpFavoriteDataClass() {
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getId_str() {
		return id;
	}

	public void setId_str(String id) {
		this.id = id;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
