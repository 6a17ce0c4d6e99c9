/*
 * First step, committed by the activity on a fresh start: it shows the intro layout, sets the
 * title, and makes Prev, Next and the bottom bar visible. From here Next opens the search step and
 * Back closes the activity.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SetupAdvancedWirelessWelcomeFragment extends Fragment{	
	View myView = null;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.setup_advanced_wireless_welcome_fragment, container, false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after the activity's onCreate has assigned the static buttons and bottomLayout.
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SetupAdvancedWirelessWelcomeFragment","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.advanced_wireless_setting);
	}
	
	private void showView() {
		SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.VISIBLE);
		// Shows the bar holding the buttons each time this step's view is set up, including when
		// it is shown again after a pop.
		SetupAdvancedWirelessSettingActivity.bottomLayout.setVisibility(View.VISIBLE);
	}

}
