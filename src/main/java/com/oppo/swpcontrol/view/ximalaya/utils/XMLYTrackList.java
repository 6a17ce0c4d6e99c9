/*
 * Gives five SDK track-page types one shape: each constructor reads the tracks, page number and
 * totals from its source and hands them to set, which wraps each Track in an XMLYTrack. The
 * LastPlayTrackList constructor takes its page from getPageId and the RankTrackList one takes its
 * tracks from getTrackList; the others use getTracks and getCurrentPage. A null source leaves
 * every field at its default, with trackList null and the numbers 0. setPageId lets a caller
 * replace the page number afterwards.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

/**
 * Track page built from one of the SDK track results. pageId is the page the request asked for,
 * set by XMLY after the reply.
 */
public class XMLYTrackList {
	public static final String TAG = "XMLYTrackList";

	private List<XMLYTrack> trackList = null;
	private int totalCount = 0;
	private int totalPage = 0;
	private int pageId = 0;

	public XMLYTrackList(TrackList list) {
		if (list == null) {
			Log.e(TAG, "<XMLYTrackList> list is null");
			return;
		}
		set(list.getTracks(), list.getCurrentPage(), list.getTotalCount(), list.getTotalPage());
	}

	public XMLYTrackList(TrackHotList list) {
		if (list == null) {
			Log.e(TAG, "<XMLYTrackList> list is null");
			return;
		}
		set(list.getTracks(), list.getCurrentPage(), list.getTotalCount(), list.getTotalPage());
	}

	public XMLYTrackList(SearchTrackList list) {
		if (list == null) {
			Log.e(TAG, "<XMLYTrackList> list is null");
			return;
		}
		set(list.getTracks(), list.getCurrentPage(), list.getTotalCount(), list.getTotalPage());
	}

	public XMLYTrackList(LastPlayTrackList list) {
		if (list == null) {
			Log.e(TAG, "<XMLYTrackList> list is null");
			return;
		}
		set(list.getTracks(), list.getPageId(), list.getTotalCount(), list.getTotalPage());
	}

	public XMLYTrackList(RankTrackList list) {
		if (list == null) {
			Log.e(TAG, "<XMLYTrackList> list is null");
			return;
		}
		set(list.getTrackList(), list.getCurrentPage(), list.getTotalCount(), list.getTotalPage());
	}

	/**
	 * Null tracks leave trackList null, but the page and totals are still copied, so a page can
	 * report totalCount 40 and totalPage 2 with no tracks.
	 */
	private void set(List<Track> tracks, int page, int totalCount, int totalPage) {
		if (tracks != null) {
			trackList = new ArrayList<XMLYTrack>();
			for (int i = 0; i < tracks.size(); i++) {
				trackList.add(new XMLYTrack(tracks.get(i)));
			}
		}
		this.pageId = page;
		this.totalCount = totalCount;
		this.totalPage = totalPage;
	}

	public List<XMLYTrack> getTrackList() {
		return trackList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getPageId() {
		return pageId;
	}

	/**
	 * Overwrites the page that the constructor copied.
	 */
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
}
