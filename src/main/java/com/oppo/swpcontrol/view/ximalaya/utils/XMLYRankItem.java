/*
 * Copies dataId and title from an SDK RankItem in the constructor; there are no getters, and with
 * null input both keep their defaults, 0 and null.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.ranks.RankItem;

/**
 * Plain copy of an SDK RankItem.
 */
public class XMLYRankItem implements java.io.Serializable {
	private final String TAG = "XMLYRankItem";

	private long dataId = 0;
	private String title = null;

	public XMLYRankItem(RankItem rankItem) {
		if (rankItem == null) {
			Log.e(TAG, "<XMLYRankItem> rankItem is null");
			return;
		}
		this.dataId = rankItem.getDataId();
		this.title = rankItem.getTitle();
	}
}
