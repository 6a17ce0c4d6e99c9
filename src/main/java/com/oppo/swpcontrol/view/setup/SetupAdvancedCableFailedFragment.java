/*
 * Shows the failure page of the cable setup flow, sets the host activity's shared buttons, and
 * offers retry or exit. onViewCreated pushes the cable-setting title, then onActivityCreated calls
 * showView, which relies on the activity's static button fields set in its onCreate. Retry clears
 * the activity's fragment record and slides in a new welcome fragment; return finishes the
 * activity.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;

public class SetupAdvancedCableFailedFragment extends Fragment {

	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view is made, and showView would then have no myView to search.
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(
				R.layout.setup_advanced_cable_failed_fragment, container,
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
		Log.i("SpeakerAddornotFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupAdvancedCableSettingActivity.setFragmentTitle(R.string.advanced_cable_setting);
    }
	private void showView() {
		SetupAdvancedCableSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedCableSettingActivity.btnNext.setVisibility(View.VISIBLE);
		SetupAdvancedCableSettingActivity.btnFinish.setVisibility(View.INVISIBLE);
		SetupAdvancedCableSettingActivity.bottomLayout.setVisibility(View.INVISIBLE);
		
		final Button retryButtion = (Button) myView
				.findViewById(R.id.addspeaker_retry);
		retryButtion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the activity's record first, so the welcome fragment attached next is
				// its only entry, and back() on it finishes the activity.
				SetupAdvancedCableSettingActivity.cleanStackItem();
				showFragment(new SetupAdvancedCableWelcomeFragment());
			}
		});

		final Button returnButtion = (Button) myView
				.findViewById(R.id.addspeaker_return);
		returnButtion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the whole cable setup flow rather than stepping back a page.
				getActivity().finish();
			}
		});

	}

	/**
	 * Replaces the container's content and adds a back-stack entry, which the activity's
	 * popStackItem relies on to step back one page.
	 */
	private void showFragment(Fragment selfFragment) {
        
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right,
                0, 0, R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, selfFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
