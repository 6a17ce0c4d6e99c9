/*
 * Shows the guide step between the welcome and waiting steps of the cable setup flow.
 * onViewCreated pushes the cable-setting title onto the activity's title stack, and
 * onActivityCreated makes the shared Prev and Next buttons visible; the activity's next() moves on
 * from here to the waiting fragment.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SetupAdvancedCableGuideFragment extends Fragment {

	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is made.
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(R.layout.setup_advanced_cable_guide_fragment, container,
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
		// Prev and Next are shared activity buttons, so each page sets their visibility itself
		// when it appears.
		SetupAdvancedCableSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedCableSettingActivity.btnNext.setVisibility(View.VISIBLE);

	}

}
