/*
 * Binds GlobalSearchResultFragment to type code 1 and adds no behaviour of its own.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class GlobalSearchAlbumFragment extends GlobalSearchResultFragment {
	public GlobalSearchAlbumFragment() {
		super(1);
	}
}
