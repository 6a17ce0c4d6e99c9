package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.word.AlbumResult;

/**
 * Plain copy of an SDK AlbumResult (an album in the suggest-word reply).
 */
public class XMLYAlbumResult {
	private final String TAG = "XMLYAlbumResult";

	private long albumId = 0;
	private String albumTitle = null;

	public XMLYAlbumResult(AlbumResult albumResult) {
		if (albumResult == null) {
			Log.e(TAG, "<XMLYAlbumResult> albumResult is null");
			return;
		}
		this.albumId = albumResult.getAlbumId();
		this.albumTitle = albumResult.getAlbumTitle();
	}
}
