/*
 * Shows the failure screen for a WLAN add: hides the activity's Prev and Next buttons, fills in
 * the failure title and WLAN message, and sets the step title when the view is created. Retry pops
 * this step to go back to the one before it, the alternative-method button is hidden, and Return,
 * when the layout has it, closes the wizard.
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

public class SpeakerAddMoreAddfailedNewFragment extends Fragment {
		
	View myView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no container there is nowhere to attach the layout, so no view is created.
		if( container == null ) {
			return null;
		}
		
		myView = inflater.inflate(R.layout.fragment_addspeaker_addfailed_new, container, false);
		return myView;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        showView();
            
    }
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    Log.i("SpeakerAddornotFragment", "onViewCreated");
	    super.onViewCreated(view, savedInstanceState);
	    SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
	}	
    
    
    private void showView() {
    	
    	// Both shared buttons are hidden, so the only ways out are the in-page buttons or the Back
    	// key, which back() handles through its default branch.
    	SpeakerAddMoreActivity.btnPrev.setVisibility(View.INVISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);

    	TextView txtView = (TextView) myView.findViewById( R.id.addspeaker_text1 );
    	TextView txtViewdesc = (TextView) myView.findViewById( R.id.addspeaker_text2 );
        txtView.setText(getResources().getString(R.string.addspeaker_addfailed_title));
		txtViewdesc.setText(getResources().getString(R.string.addspeaker_addfailed_content_wlan));
    	
		Button btnText = (Button ) myView.findViewById( R.id.addspeaker_retry);
		btnText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Pops both the mirror stack and the FragmentManager back stack, bringing back the
                // previous step.
                SpeakerAddMoreActivity.popStackItem();
			}
		});
		
		Button btnOtherTry = (Button ) myView.findViewById( R.id.addspeaker_other);
		btnOtherTry.setVisibility(View.GONE);
		
		Button btnReturn = (Button ) myView.findViewById( R.id.addspeaker_return);
		// Guarded because this layout may not contain a Return button.
		if (btnReturn != null) {
			btnReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
    }
	
	/**
	 * Replaces the container with a slide-in from the right and adds it to the back stack, so the
	 * activity's popStackItem can undo it.
	 */
	private void showFragment(Fragment fragment) {		
		FragmentTransaction ft =  getFragmentManager().beginTransaction();
		ft.setCustomAnimations(
			R.anim.fragment_slide_in_right,
			0,
			0,
			0
		);
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack( null );
		ft.commit();
		
	}
}
