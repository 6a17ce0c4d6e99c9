/*
 * Shows a tip screen in the add-more flow before the device is added. Its one action is the OK
 * button, which slides SpeakerAddmoreWlanorlineFragment into the activity's fragment container.
 * That step goes on the back stack, so Back returns here. The layout comes in a tablet and a phone
 * variant. The title depends on the shared SpeakerAddMoreActivity.isAddDAC flag. The Prev and Next
 * buttons belong to the activity as static fields, and this screen sets them itself.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class SpeakerAddMoreDacTipsFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
	protected static final String TAG = SpeakerAddMoreDacTipsFragment.class.getSimpleName();
	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(R.layout.fragment_adddac_tips_pad, container, false);
		} else {
			myView = inflater.inflate(R.layout.fragment_adddac_tips, container, false);
			// Only the phone layout gets the 0.24 top-margin fit; the pad layout keeps its
			// inflated margins.
			SpeakerAddFirstActivity.fitTopMargin(myView, 0.24);
		}
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// showView reads myView, so it relies on onCreateView having run first, which Fragment's
		// lifecycle guarantees.
		showView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		if (SpeakerAddMoreActivity.isAddDAC) {
			SpeakerAddMoreActivity.setFragmentTitle(R.string.add_device_choose_adddac);
		} else {
			SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared buttons again on every resume, because other screens of the same
		// activity change them.
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
	}

	private void showView() {
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);

		Button ok = (Button) myView.findViewById(R.id.add_dac_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showFragment(new SpeakerAddmoreWlanorlineFragment());
			}
		});
	}

	private void showFragment(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Only an enter animation is given; exit, pop-enter and pop-exit are 0, meaning none.
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		ft.replace(R.id.fragment_container, fragment);
		// Keeping this transaction on the back stack lets the system Back key bring this screen
		// back.
		ft.addToBackStack(null);
		ft.commit();
	}

	public static int mType = 0;

	/**
	 * Left empty; Next stays invisible on this screen, so the activity has no Next press to
	 * forward.
	 */
	@Override
	public void onNextClicked() {
	}

	public static SpeakerAddmoreWlanorlineFragment.MyHandler mhandler;
	
	
	public static final int MSG_GET_ELIAN_DATA = 0;
}
