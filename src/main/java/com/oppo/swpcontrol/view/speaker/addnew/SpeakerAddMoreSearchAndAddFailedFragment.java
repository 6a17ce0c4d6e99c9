/*
 * Shows the failure screen after a search-and-add attempt for a speaker or a DAC. Every layout
 * holds both a speaker panel and a DAC panel, and isAddDAC decides which one stays visible. Each
 * panel offers three buttons. Reset opens the reset hint, search again opens either Wi-Fi
 * selection or the device list, and return finishes the whole activity. The activity's Prev and
 * Next are both hidden, so the user leaves through these buttons or the back stack. Two looping
 * light animations start when the view is built.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class SpeakerAddMoreSearchAndAddFailedFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
	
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
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(R.layout.fragment_addspeaker_searchandaddfailed_pad, container, false);
		} else {
			myView = inflater.inflate(R.layout.fragment_addspeaker_searchandaddfailed, container, false);
		}

		// Both panels are looked up unconditionally, since each layout variant contains both; only
		// the one for the current device type is left visible.
		View speaker=myView.findViewById(R.id.add_speaker_layout);
		View dac=myView.findViewById(R.id.add_dac_layout);
		if (SpeakerAddMoreActivity.isAddDAC) {
			speaker.setVisibility(View.GONE);
		}else {
			dac.setVisibility(View.GONE);
		}
		// The margin fit runs on phones only; DAC uses a 0.18 factor, the speaker panel the
		// method's default overload.
		if (!ApplicationManager.getInstance().isTablet()) {
			if (SpeakerAddMoreActivity.isAddDAC) {
				SpeakerAddFirstActivity.fitTopMargin(myView,0.18);
			}else {
				SpeakerAddFirstActivity.fitTopMargin(myView);
			}
		}
		ImageView blueFlash = (ImageView) myView.findViewById(R.id.blue_light_freshing);
		// Setting an animation resource yields an AnimationDrawable; the cast relies on that, and
		// start() is needed or the frames stay still.
		blueFlash.setImageResource(R.anim.light_blue_freshing);
		((AnimationDrawable) blueFlash.getDrawable()).start();
		ImageView yelowFlash = (ImageView) myView.findViewById(R.id.yellow_light);
		yelowFlash.setImageResource(R.anim.light_yellow_freshing);
		((AnimationDrawable) yelowFlash.getDrawable()).start();

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		if (SpeakerAddMoreActivity.isAddDAC) {
			SpeakerAddMoreActivity.setFragmentTitle(R.string.add_device_choose_adddac);
		}else {
			SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
		}
	}

	private void showView() {
		// Both navigation buttons are hidden here, unlike the tips screens, which keep Prev
		// visible.
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.INVISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
		Log.d("SpeakerAddMoreSearchAndAddFailedFragment", "the SpeakerAddmoreListFragment.has_input_pwd is "+SpeakerAddmoreListFragment.has_input_pwd);
			// has_input_pwd is a static flag owned by SpeakerAddmoreListFragment; when it is set,
			// an extra hint line is shown, otherwise that line takes no space.
			if (SpeakerAddmoreListFragment.has_input_pwd) {
				myView.findViewById(R.id.addspeaker_text1point5).setVisibility(View.VISIBLE);
			}else {
				myView.findViewById(R.id.addspeaker_text1point5).setVisibility(View.GONE);
			}
		Button reset = (Button) myView.findViewById(R.id.addspeaker_resetspeakernetwork);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting leads to the hint screen; the transaction is back-stacked like every
				// move from here.
				showFragment(new SpeakerAddmoreAddResetSpeakerHintFragment());
			}
		});

		Button search = (Button) myView.findViewById(R.id.addspeaker_research);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search again goes back to Wi-Fi selection only when mType is TYPE_AP_NONE and
				// getWlan() is true. Otherwise it goes to the device list.
				if (SpeakerAddmoreWlanorlineFragment.mType == SpeakerAddmoreListFragment.TYPE_AP_NONE && SpeakerAddMoreActivity.getWlan()) {
					showFragment(new SpeakerAddmoreWlanselectwifiFragment());
				} else {
					showFragment(new SpeakerAddmoreListFragment());
				}
			}
		});

		Button oKey = (Button) myView.findViewById(R.id.addspeaker_return);
		oKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity ends the whole add flow rather than popping one screen.
				getActivity().finish();
			}
		});
		
		// For DAC
		Button resetDAC = (Button) myView.findViewById(R.id.add_dac_reset_network);
		resetDAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(new SpeakerAddmoreAddResetSpeakerHintFragment());
			}
		});

		Button searchDAC = (Button) myView.findViewById(R.id.add_dac_research);
		searchDAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same routing rule as the speaker panel's search button, so both panels behave
				// alike.
				if (SpeakerAddmoreWlanorlineFragment.mType == SpeakerAddmoreListFragment.TYPE_AP_NONE && SpeakerAddMoreActivity.getWlan()) {
					showFragment(new SpeakerAddmoreWlanselectwifiFragment());
				} else {
					showFragment(new SpeakerAddmoreListFragment());
				}
			}
		});

		Button oKeyDAC = (Button) myView.findViewById(R.id.add_dac_return);
		oKeyDAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Replaces the container's fragment with a slide-in from the right and records the step on the
	 * back stack.
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onNextClicked() {
	}
}
