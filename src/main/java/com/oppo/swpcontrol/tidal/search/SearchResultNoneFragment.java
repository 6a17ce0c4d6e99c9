/*
 * Shows a single message saying a search found nothing, built from a prefix string, the search
 * type and a suffix string. getInstance stores the type both in a field and in the arguments
 * Bundle. initView uses the field and falls back to the arguments when the field is null, since
 * arguments are kept when the system recreates the fragment but plain fields are not.
 */
package com.oppo.swpcontrol.tidal.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;

public class SearchResultNoneFragment extends Fragment {

	private static final String TAG = SearchArtistGridViewFragment.class
			.getSimpleName();

	private String mtype;
	View myView;
	
	public final String[] title = { "New", "Recommended", "Exclusive" };
	boolean isLoading = true;

	TextView mResultNone;

	public String mSearchType;

	/**
	 * Always returns a new fragment, because the tag lookup result is overwritten.
	 */
	public static SearchResultNoneFragment getInstance(
			FragmentManager supportFragmentManger,String searchType) {
		SearchResultNoneFragment mSearchArtistGridViewFragment = (SearchResultNoneFragment) supportFragmentManger
				.findFragmentByTag(TAG);

			mSearchArtistGridViewFragment = newInstance(supportFragmentManger);
			mSearchArtistGridViewFragment.mSearchType=searchType;
			Bundle args = new Bundle();
			args.putString("searchType", searchType);
			mSearchArtistGridViewFragment.setArguments(args);
		return mSearchArtistGridViewFragment;
	}

	public static SearchResultNoneFragment newInstance(
			FragmentManager supportFragmentManger) {
		return new SearchResultNoneFragment();
	}
	
	/**
	 * Adds a fragment only when none is registered under TAG; a fragment created here gets no
	 * search type.
	 */
	public static SearchResultNoneFragment showInstance(
			FragmentManager supportFragmentManger, final int containerViewId) {
		SearchResultNoneFragment SearchArtistGridViewFragment = (SearchResultNoneFragment) supportFragmentManger
				.findFragmentByTag(TAG);

		if (SearchArtistGridViewFragment == null) {
			SearchArtistGridViewFragment = newInstance(supportFragmentManger);
			supportFragmentManger.beginTransaction()
					.replace(containerViewId, SearchArtistGridViewFragment, TAG)
					.commit();
		}

		return SearchArtistGridViewFragment;
	}

	@Override
	public void onResume() {
		TidalMainActivity.initBarsVisibility(this);

		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	// Called to have the fragment instantiate its user interface view.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater
				.inflate(R.layout.tidal_search_result_none, null);
		initView();
		return myView;
	}

	void initView() {
		mResultNone=(TextView)myView.findViewById(R.id.tidal_search_result_none);
		// The field takes priority over the arguments; if neither holds a type, mSearchType stays
		// null.
		if (mSearchType == null && getArguments() != null) {
			mSearchType = getArguments().getString("searchType");
		}
		
		
		String start = getResources().getString(
				R.string.tidal_search_none_prefix);
		String end = getResources().getString(
				R.string.tidal_search_none_suffix);
		// If mSearchType is null, Java string concatenation inserts the word null between the
		// prefix and the suffix.
		mResultNone.setText(start + " "+mSearchType+" " + end);

	}

	

}
