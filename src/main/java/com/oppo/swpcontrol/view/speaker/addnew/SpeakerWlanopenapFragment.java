/*
 * Screen for adding a speaker through its access point: it inflates its own layout, sets the
 * activity title to the speaker-add string and shows both shared navigation buttons. Its
 * onNextClicked body is empty, so it takes no action when the activity reports a Next click.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

/**
 * 通过AP添加喇叭
 */
public class SpeakerWlanopenapFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked{
	View myView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no layout is inflated.
		if (container == null)
			return null;
		myView = inflater.inflate(R.layout.fragment_addspeaker_wlanopenap, container, false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after the activity exists, because the buttons are static fields on
		// SpeakerAddFirstActivity.
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
	}
	
	private void showView(){
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onNextClicked() {
		
	}
}
