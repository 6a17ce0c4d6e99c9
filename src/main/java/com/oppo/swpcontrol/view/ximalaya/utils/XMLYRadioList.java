/*
 * Turns one SDK RadioList page into XMLYRadio wrappers plus the page count; getXmlyRadios is
 * static, so a bare list of radios can be converted without a RadioList.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio page built from the SDK RadioList.
 */
public class XMLYRadioList {
	public static final String TAG = "XMLYRadioList";

	private List<XMLYRadio> radioList = null;
	private int totalPage = 0;

	public XMLYRadioList(RadioList list) {
		// With null input, radioList stays null and totalPage stays 0.
		if (list == null) {
			Log.e(TAG, "<XMLYRadioList> list is null");
			return;
		}
		radioList = getXmlyRadios(list.getRadios());
		totalPage = list.getTotalPage();
	}

	/**
	 * Null input returns null, like XMLYAlbumList.getXmlyAlbums.
	 */
	public static List<XMLYRadio> getXmlyRadios(List<Radio> radios) {
		if (radios == null) {
			Log.e(TAG, "<getXmlyRadios> radios is null");
			return null;
		}
		// Same order and size as the input; an empty input gives an empty list, not null.
		List<XMLYRadio> list = new ArrayList<XMLYRadio>();
		for (int i = 0; i < radios.size(); i++) {
			list.add(new XMLYRadio(radios.get(i)));
		}
		return list;
	}

	public List<XMLYRadio> getRadioList() {
		return radioList;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
