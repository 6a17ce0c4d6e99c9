/*
 * Shows the social tab's layout and picks a grid column count from the screen type. getInstance
 * returns the fragment registered under TAG or a new one that is not yet attached, while
 * showInstance puts a new one into the container only when none is registered. On resume the main
 * activity sets its bar visibility before the base class resumes.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.ScreenSizeHelper;

public class SocialFragment extends Fragment{

	private static final String TAG = SocialFragment.class.getSimpleName();

	private View myView;
	private FragmentActivity mcontext;
	
	private ViewGroup mcontainer;
	
	/**
	 * Stays 0 until onCreateView sets it.
	 */
	private int mnumColumns ;

	public static SocialFragment getInstance(FragmentManager fm) {
		SocialFragment f = (SocialFragment) fm.findFragmentByTag(TAG);
		if (f == null) {
			f = newInstance(fm);
		}
		return f;
	}

	public static SocialFragment newInstance(FragmentManager fm) {
		return new SocialFragment();
	}

	/**
	 * A fragment already registered under TAG is returned as it is, without being moved into
	 * containerId.
	 */
	public static SocialFragment showInstance(FragmentManager fm, int containerId) {
		SocialFragment f = (SocialFragment) fm.findFragmentByTag(TAG);
		if (f == null) {
			Log.d(TAG, "new a fragment");
			f = newInstance(fm);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(containerId, f, TAG).commit();
		}

		return f;
	}
	
	@Override
	public void onResume() {
		TidalMainActivity.initBarsVisibility(this);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_tidal_social, container,false);
		mcontext = getActivity();
		// A pad gets 3 columns; a tablet that is not a pad, or a phone, gets 2.
		if (ScreenSizeHelper.isTablet(mcontext)) {
			if (ScreenSizeHelper.isPad(mcontext)) {
				mnumColumns = 3;
			}else {
				mnumColumns = 2;
			}
		}else {
			mnumColumns = 2;
		}
		mcontainer = container;
		initView();
		return myView;
	}
	
	private void initView() {
		
	}
	
}
