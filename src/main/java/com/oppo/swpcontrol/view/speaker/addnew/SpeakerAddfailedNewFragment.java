/*
 * Shows a newer failure page whose Retry and Other buttons set static flags instead of navigating.
 * showView runs from onResume, so the texts and buttons are set again each time the page resumes.
 * The content text and whether Other is shown both depend on the host activity's isWlan flag.
 * Return pushes SpeakerAddornotFragment, and onNextClicked pops the host's stack.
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
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class SpeakerAddfailedNewFragment extends Fragment {
	View myView = null;
	/**
	 * This is a public static flag. This class only ever sets it to true, from either the Retry or
	 * the Other button.
	 */
	public static boolean IsAddFailed = false;
	/**
	 * Records whether the failure happened in WLAN mode. It is set on every showView.
	 */
	public static boolean IsWlanAddFailed = false;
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
		myView = inflater.inflate(R.layout.fragment_addspeaker_addfailed_new,
				container, false);

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override  
    public void onResume() {  
		// Doing the setup here instead of in onActivityCreated means a mode change made while the
		// page was away is picked up when it resumes.
		super.onResume();
		
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerAddornotFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
	}

	private void showView() {
		// Both shared host buttons are hidden, so navigation from this page goes only through its
		// own buttons.
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.INVISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);

		final TextView addFailedTitle = (TextView) myView.findViewById(R.id.addspeaker_text1);
		final TextView addFailedContent = (TextView) myView.findViewById(R.id.addspeaker_text2);
		addFailedTitle.setText(getResources().getString(
				R.string.addspeaker_addfailed_title));

		// WLAN mode gets the wireless failure text. Any other mode gets the wired text.
		if(SpeakerAddFirstActivity.isWlan ) {
			addFailedContent.setText(getResources().getString(
					R.string.addspeaker_addfailed_content_wlan));
		}else {
			addFailedContent.setText(getResources().getString(R.string.addspeaker_addfailed_content_line));
		}

		Button btnRetry = (Button) myView.findViewById(R.id.addspeaker_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IsAddFailed = true;
			}
		});

		Button btnOther = (Button) myView.findViewById(R.id.addspeaker_other);
		btnOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Other switches the host to wired mode before flagging the failure.
				SpeakerAddFirstActivity.setWlan(false);
				IsAddFailed = true;
			}
		});
		// Other is hidden outside WLAN mode. Its listener is attached before this check, but a
		// GONE view cannot be tapped.
		if(!SpeakerAddFirstActivity.isWlan) {
			btnOther.setVisibility(View.GONE);
			IsWlanAddFailed = false;
		}else {
			IsWlanAddFailed = true;
		}
		
		
		Button btnReturn = (Button) myView.findViewById(R.id.addspeaker_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showFragment(new SpeakerAddornotFragment());
			}
		});

	}

	
	private void showFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_right, 0, 0, 0);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	/**
	 * Pops the host's current stack item, like the Retry button of the older failure page.
	 */
	public void onNextClicked() {
		SpeakerAddFirstActivity.popStackItem();
	}
}
