/*
 * Shows the reset-speaker hint page of the add-more flow, and the same page in DAC mode.
 * onCreateView picks a tablet or phone layout and hides whichever of the two hint blocks does not
 * match isAddDAC. onActivityCreated sets the host buttons and wires the two Sure buttons. Both
 * send the user to Wi-Fi selection or the speaker list. The host's Next callback always goes to
 * the speaker list.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class SpeakerAddmoreAddResetSpeakerHintFragment extends Fragment implements
		SpeakerAddMoreActivity.OnSpeakerAddClicked {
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
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater
					.inflate(R.layout.fragment_addspeaker_resetspeaker_hint_pad,
							container, false);
		} else {
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_resetspeaker_hint, container,
					false);
		}
		// Only one block stays visible, so only one of the two Sure buttons wired below can be
		// tapped.
		View resetLayout = myView.findViewById(R.id.addspeaker_reset_layout);
		View adddacLayout = myView.findViewById(R.id.adddac_reset_layout);
		if (SpeakerAddMoreActivity.isAddDAC) {
			resetLayout.setVisibility(View.GONE);
		} else {
			adddacLayout.setVisibility(View.GONE);
		}
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
		// The listeners are attached after showView, because myView is already inflated by then.
		Button btnSure = (Button) myView.findViewById(R.id.addspeaker_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mType TYPE_AP_NONE with WLAN on leads to Wi-Fi selection. Any other combination
				// goes straight to the speaker list. The DAC button uses the same rule.
				if (SpeakerAddmoreWlanorlineFragment.mType == SpeakerAddmoreListFragment.TYPE_AP_NONE
						&& SpeakerAddMoreActivity.getWlan()) {
					showFragment(new SpeakerAddmoreWlanselectwifiFragment());
				} else {
					showFragment(new SpeakerAddmoreListFragment());
				}

			}
		});

		Button btnadddac = (Button) myView.findViewById(R.id.adddac_sure);
		btnadddac.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SpeakerAddmoreWlanorlineFragment.mType == SpeakerAddmoreListFragment.TYPE_AP_NONE
						&& SpeakerAddMoreActivity.getWlan()) {
					showFragment(new SpeakerAddmoreWlanselectwifiFragment());
				} else {
					showFragment(new SpeakerAddmoreListFragment());
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// The title follows the same isAddDAC flag that chose the visible block.
		if (SpeakerAddMoreActivity.isAddDAC) {
			SpeakerAddMoreActivity
					.setFragmentTitle(R.string.add_device_choose_adddac);
		} else {
			SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
		}

	}

	private void showView() {
		// Next is hidden, but its text colour is still set to the highlight colour.
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);

		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
		SpeakerAddMoreActivity.btnNext
				.setTextColor(getResources().getColor(R.color.text_highlight));
	}

	@Override
	public void onNextClicked() {
		showFragment(new SpeakerAddmoreListFragment());
	}

	/**
	 * Replaces the page in fragment_container, slides the new page in from the right and adds the
	 * change to the back stack, so Back returns to this hint page.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right,
				0, 0, 0);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
