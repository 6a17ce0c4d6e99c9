/*
 * Final step of the wizard: it shows the result layout, sets the title, hides Prev and Next and
 * shows Finish, which closes the activity. On this step back() also closes the activity instead of
 * popping.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SetupAdvancedWirelessSuccessFragment extends Fragment{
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
		myView = inflater.inflate(R.layout.setup_advanced_wireless_success_fragment, container, false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity's onCreate, so the static buttons are already assigned.
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.advanced_wireless_setting);
	}
	
	
	private void showView() {
		// GONE rather than INVISIBLE, so the hidden buttons take no space and Finish stands alone
		// in the bottom bar.
		SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.GONE);
		SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.GONE);
		SetupAdvancedWirelessSettingActivity.btnFinish.setVisibility(View.VISIBLE);
	}


}
