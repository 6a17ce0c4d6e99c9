/*
 * First screen of the add flow, where the user picks a wireless or wired setup. onCreateView picks
 * the tablet or phone layout, adjusts the top margin on phones and wires the two choice buttons.
 * Each button sets the activity's wlan flag, clears the add-failed flag and sets the
 * SpeakerListFragment type. It then replaces fragment_container with the next screen and pushes
 * the change onto the back stack. The title depends on the activity's isAddDAC flag.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

/**
 * 此Fragment是加XXX喇叭的主页面,进行如何添加的选择
 */
public class SpeakerWlanorlineFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked{
	View myView = null;
	TextView wlantips;
	TextView ethtips;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null)
			return null;
		if(ApplicationManager.getInstance().isTablet()){
			myView = inflater.inflate(R.layout.fragment_addspeaker_wlanorline_pad, container, false);
		}else{
			myView = inflater.inflate(R.layout.fragment_addspeaker_wlanorline, container, false);
		}

		if(!ApplicationManager.getInstance().isTablet()){
			SpeakerAddFirstActivity.fitTopMargin(myView);
		}
		// Called only after myView is inflated, because it looks up both buttons inside it.
		showView();
		Log.i("SpeakerWlanorlineFragment", "onCreateView");
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// The same screen serves adding a DAC or adding a speaker, so the title follows the
		// activity's flag.
		if(SpeakerAddFirstActivity.isAddDAC){
			SpeakerAddFirstActivity.setFragmentTitle(R.string.add_device_choose_adddac);
		} else {
			SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		// Restores the button state each time the screen resumes, including after Back from a
		// later screen that changed it; Next stays hidden because the two choice buttons drive
		// this screen.
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);

	}

	private void showView(){
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
		Button btn = (Button) myView.findViewById(R.id.addspeaker_wlan);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeakerAddFirstActivity.setWlan(true);
				SpeakerAddfailedNewFragment.IsAddFailed = false;
				SpeakerListFragment.setType(SpeakerListFragment.TYPE_AP);
				Fragment fragment = new SpeakerWlanselectwifiFragment();
				showFragment(fragment);
			}
		});
		btn = (Button) myView.findViewById(R.id.addspeaker_line);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeakerAddFirstActivity.setWlan(false);
				SpeakerAddfailedNewFragment.IsAddFailed = false;
				SpeakerListFragment.setType(SpeakerListFragment.TYPE_WD);
				// Only the wired path clears the password-entered flag before opening the speaker
				// list.
				SpeakerListFragment.has_input_pwd = false;
				Fragment fragment = new SpeakerListFragment();
				showFragment(fragment);
			}
		});
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Only the entering fragment slides in; the three zeros mean no animation for exit,
		// pop-enter or pop-exit.
		transaction.setCustomAnimations(
				R.anim.fragment_slide_in_right,
				0,
				0,
				0);
		transaction.replace(R.id.fragment_container, fragment);
		// Lets Back undo the replace and return to this choice screen.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onNextClicked() {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
