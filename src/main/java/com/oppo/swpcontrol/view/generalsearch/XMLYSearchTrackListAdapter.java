/*
 * Provides row text for XMLY tracks in the general song list: the track name is the main text, and
 * the subtext is either the display info or the artist, chosen by showDisplayInfo.
 */
package com.oppo.swpcontrol.view.generalsearch;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;

import java.util.List;

public class XMLYSearchTrackListAdapter extends GeneralSongListAdapter {
	private static final String TAG = "XMLYSearchTrackListAdapter";
	
	/**
	 * Defaults to true, so the three-argument constructor shows display info.
	 */
	private boolean showDisplayInfo = true;

	public XMLYSearchTrackListAdapter(Context context, List<XMLYTrack> detailList, int currIndex) {
		super(context, detailList, currIndex);
	}
	public XMLYSearchTrackListAdapter(Context context, List<XMLYTrack> detailList, int currIndex, boolean showDisplayInfo) {
		super(context, detailList, currIndex);
		this.showDisplayInfo = showDisplayInfo;
	}

	@Override
	protected String getMainText(int position) {
		Log.w(TAG, "<getMainText> position = " + position);
		// Each item is cast to XMLYTrack, so the list must hold only tracks.
		return ((XMLYTrack)(detailItemList.get(position))).getName();
	}

	@Override
	protected String getSubText(int position) {
		Log.w(TAG, "<getSubText> position = " + position);
		return showDisplayInfo ? ((XMLYTrack)(detailItemList.get(position))).getDisplayInfo()
				: ((XMLYTrack)(detailItemList.get(position))).getArtist();
	}

	@Override
	protected int getDefaultIconType() {
		Log.w(TAG, "<getDefaultIconType> start");
		return 0;
	}

	@Override
	protected String getPlaylistId() {
		Log.w(TAG, "<getPlaylistId> start");
		// Each call returns a new id based on the current time in milliseconds.
		return "xmly/" + System.currentTimeMillis();
	}

}
