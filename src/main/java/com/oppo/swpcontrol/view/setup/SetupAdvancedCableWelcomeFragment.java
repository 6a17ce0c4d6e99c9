/*
 * Fragment for the welcome page of the advanced cable setting flow inside
 * SetupAdvancedCableSettingActivity: it inflates its layout, sets that activity's title once the
 * view exists, and then makes the activity's shared previous button, next button and bottom bar
 * visible.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SetupAdvancedCableWelcomeFragment extends Fragment {
	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(
				R.layout.setup_advanced_cable_welcome_fragment, container,
				false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SetupAdvancedCableWelcomeFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupAdvancedCableSettingActivity.setFragmentTitle(R.string.advanced_cable_setting);
	}

	/**
	 * This reads the activity's static fields, so those must already hold views by the time
	 * onActivityCreated runs.
	 */
	private void showView() {
		SetupAdvancedCableSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedCableSettingActivity.btnNext.setVisibility(View.VISIBLE);
		SetupAdvancedCableSettingActivity.bottomLayout
				.setVisibility(View.VISIBLE);
	}
}
