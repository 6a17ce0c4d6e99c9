/*
 * Fixes the search type to 2 for all searches this fragment starts.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

public class GlobalSearchSongFragment extends GlobalSearchResultFragment {

    public GlobalSearchSongFragment() {
        super(2);
    }

}
