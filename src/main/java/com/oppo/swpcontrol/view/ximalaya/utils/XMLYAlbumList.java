/*
 * Converts the SDK's different paged album results into one type that holds a list of XMLYAlbum
 * plus paging and tag fields. Each constructor builds albumList first and then copies only the
 * metadata that its source type offers; other fields stay at 0 or null. Every constructor catches
 * any exception and only prints its stack trace. A null or broken source therefore gives an object
 * whose albumList may be null, or may hold only the albums converted before the failure.
 * getXmlyAlbums is the shared conversion used by the batch and rank constructors.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.download.RecommendDownload;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;

import java.util.ArrayList;
import java.util.List;

public class XMLYAlbumList {
	
	//专辑列表
	private List<XMLYAlbum> albumList = null;
	//分类ID,请注意:此参数为int型，而非long
	private int categoryId = 0;
	//当前页
	private int currentPage = 0;
	//标签名称
	private String tagName = null;
	//标签显示名称
	private String disPlayTagName = null;
	//专辑总数
	private int totalCount = 0;
	//总页数
	private int totalPage = 0;
	
	public static final String TAG = "XMLYAlbumList";
	
	public XMLYAlbumList(AlbumList albums) {
		// A null source or a null album list throws at the first call. That leaves albumList null
		// and all metadata at 0, and the catch below swallows the exception.
		try {
			List<Album> tmpList = albums.getAlbums();
			int size = tmpList.size();
			albumList = new ArrayList<XMLYAlbum>();
			for (int i = 0; i<size; i++) {
				albumList.add(new XMLYAlbum(tmpList.get(i)));
			}
			// Metadata is copied after the loop, so a failure during conversion leaves it at its
			// defaults.
			categoryId = albums.getCategoryId();
			currentPage = albums.getCurrentPage();
			tagName = albums.getTagName();
			totalCount = albums.getTotalCount();
			totalPage = albums.getTotalPage();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public XMLYAlbumList(BatchAlbumList albums) {
		// Only the album list is taken; paging and tag fields stay at defaults. A null source list
		// makes albumList null without throwing.
		try {
			albumList = getXmlyAlbums(albums.getAlbums());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分类推荐专辑列表
	 */
	public XMLYAlbumList(CategoryRecommendAlbums albums) {
		// This source gives tag and display tag names but no paging fields, so currentPage,
		// totalCount and totalPage stay 0.
		try {
			List<Album> tmpList = albums.getAlbumList();
			int size = tmpList.size();
			albumList = new ArrayList<XMLYAlbum>();
			for (int i = 0; i<size; i++) {
				albumList.add(new XMLYAlbum(tmpList.get(i)));
			}
			tagName = albums.getTagName();
			disPlayTagName = albums.getDisPlayTagName();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public XMLYAlbumList(RelativeAlbums albums) {
		// Copies paging fields only; categoryId and the tag names keep their defaults.
		try {
			List<Album> tmpList = albums.getRelativeAlbumList();
			int size = tmpList.size();
			albumList = new ArrayList<XMLYAlbum>();
			for (int i = 0; i<size; i++) {
				albumList.add(new XMLYAlbum(tmpList.get(i)));
			}
			currentPage = albums.getCurrentPage();
			totalCount = albums.getTotalCount();
			totalPage = albums.getTotalPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public XMLYAlbumList(SearchAlbumList albums) {
		// Copies category, tag and totals, but not currentPage, which stays 0.
		try {
			List<Album> tmpList = albums.getAlbums();
			int size = tmpList.size();
			albumList = new ArrayList<XMLYAlbum>();
			for (int i = 0; i<size; i++) {
				albumList.add(new XMLYAlbum(tmpList.get(i)));
			}
			categoryId = albums.getCategoryId();
			tagName = albums.getTagName();
			totalCount = albums.getTotalCount();
			totalPage = albums.getTotalPage();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public XMLYAlbumList(RecommendDownload albums) {
		// Copies paging fields only; categoryId and the tag names keep their defaults.
		try {
			List<Album> tmpList = albums.getAlbums();
			int size = tmpList.size();
			albumList = new ArrayList<XMLYAlbum>();
			for (int i = 0; i<size; i++) {
				albumList.add(new XMLYAlbum(tmpList.get(i)));
			}
			currentPage = albums.getCurrentPage();
			totalCount = albums.getTotalCount();
			totalPage = albums.getTotalPage();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public XMLYAlbumList(RankAlbumList albums) {
		// Unlike the loop-based constructors, a null rank list does not throw. albumList becomes
		// null and the paging fields are still copied.
		try {
			albumList = getXmlyAlbums(albums.getRankAlbumList());
			currentPage = albums.getCurrentPage();
			totalCount = albums.getTotalCount();
			totalPage = albums.getTotalPage();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null rather than an empty list for null input, and an empty list for empty input.
	 * Each Album becomes one XMLYAlbum in the same order. A null element gives an all-default
	 * XMLYAlbum, because that constructor logs and returns.
	 */
	public static List<XMLYAlbum> getXmlyAlbums(List<Album> albums) {
		if (albums == null) {
			Log.e(TAG, "<getXmlyAlbums> albums is null");
			return null;
		}
		List<XMLYAlbum> list = new ArrayList<XMLYAlbum>();
		int count = albums.size();
		for (int i = 0; i < count; i++) {
			list.add(new XMLYAlbum(albums.get(i)));
		}
		return list;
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

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getDisPlayTagName() {
		return disPlayTagName;
	}

	public void setDisPlayTagName(String disPlayTagName) {
		this.disPlayTagName = disPlayTagName;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
}
