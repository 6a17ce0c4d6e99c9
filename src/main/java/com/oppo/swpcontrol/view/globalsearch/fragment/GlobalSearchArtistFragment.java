/*
 * Binds GlobalSearchResultFragment to type code 0 and adds no behaviour of its own.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class GlobalSearchArtistFragment extends GlobalSearchResultFragment {

	public GlobalSearchArtistFragment() {
		super(0);
	}
}
