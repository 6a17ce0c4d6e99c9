/*
 * Binds GlobalSearchResultFragment to type code 4 and adds no behaviour of its own.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class GlobalSearchRadioFragment extends GlobalSearchResultFragment {

	public GlobalSearchRadioFragment() {
		super(4);
	}
}
