/*
 * Binds GlobalSearchResultFragment to type code 3 and adds no behaviour of its own.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class GlobalSearchPlaylistFragment extends GlobalSearchResultFragment {

	public GlobalSearchPlaylistFragment() {
		super(3);
	}
}
