/*
 * Wraps one discovery recommendation group from the SDK: its category id, its two names and its
 * albums converted to XMLYAlbum. The constructor parses the SDK's string category id into an int,
 * copies the names and converts the album list in order. A null source is logged and leaves every
 * field at its default. A null album list leaves albumList null while the category fields are
 * still set.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbums;

import java.util.ArrayList;
import java.util.List;

public class XMLYAlbums {
	
	private static final String TAG = "XMLYAlbums";
	
	//专辑列表
	private List<XMLYAlbum> albumList = null;
	//分类ID
	private int categoryId = 0;
	//分类名称
	private String categoryName = null;
	//分类显示名称
	private String displayCategoryName = null;
	
	public XMLYAlbums(DiscoveryRecommendAlbums albums) {
		if (albums == null) {
			Log.e(TAG, "<XMLYAlbums> albums is null");
			return;
		}
		// Integer.parseInt turns "37" into 37 but throws NumberFormatException for null, "12a" or
		// a value outside the int range. Nothing here catches it, so the exception reaches the
		// caller.
		categoryId = Integer.parseInt(albums.getCategoryId());
		categoryName = albums.getCategoryName();
		displayCategoryName = albums.getDisplayCategoryName();
		
		List<Album> oldAlbumList = albums.getAlbumList();
		if (oldAlbumList == null) {
			Log.e(TAG, "<XMLYAlbums> oldAlbumList is null");
			return;
		}
		// The list is created only after the null check, so callers must handle a null albumList
		// as well as an empty one.
		albumList = new ArrayList<XMLYAlbum>();
		int count = oldAlbumList.size();
		for (int i = 0; i < count; i++) {
			albumList.add(new XMLYAlbum(oldAlbumList.get(i)));
		}
	}
	
	public List<XMLYAlbum> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<XMLYAlbum> albumList) {
		this.albumList = albumList;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDisplayCategoryName() {
		return displayCategoryName;
	}

	public void setDisplayCategoryName(String displayCategoryName) {
		this.displayCategoryName = displayCategoryName;
	}
	
}
