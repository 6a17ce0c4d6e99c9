/*
 * Shows the success page that ends the cable setup flow. onViewCreated pushes the cable-setting
 * title, and onActivityCreated swaps the activity's Prev and Next buttons out for Finish, whose
 * click finishes the activity; back() also finishes while this page is on top.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SetupAdvancedCableSuccessFragment extends Fragment {

	View myView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(
				R.layout.setup_advanced_cable_success_fragment, container,
				false);

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		showView();
	}
	
	@Override
	public void onViewCreated(View view , Bundle savedInstanceState)
	{	
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupAdvancedCableSettingActivity.setFragmentTitle(R.string.advanced_cable_setting);
    }
	private void showView() {
		// GONE instead of INVISIBLE, so Prev and Next take no layout space while Finish is shown.
		SetupAdvancedCableSettingActivity.btnPrev.setVisibility(View.GONE);
		SetupAdvancedCableSettingActivity.btnNext.setVisibility(View.GONE);
		SetupAdvancedCableSettingActivity.btnFinish.setVisibility(View.VISIBLE);
	}


}
