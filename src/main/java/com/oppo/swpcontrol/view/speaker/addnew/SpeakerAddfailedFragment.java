/*
 * Shows a failure page in the add-speaker flow. In onActivityCreated it shows the host activity's
 * Prev button and hides Next. Retry pops the host's current back-stack item. Other pushes a new
 * SpeakerAddornotFragment onto the back stack.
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

public class SpeakerAddfailedFragment extends Fragment {
	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

		// Without a container no view is inflated. showView would then fail on the null myView.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_addspeaker_addfailed, container, false);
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

		SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
	}

	private void showView() {
		// INVISIBLE hides Next but keeps its space in the host layout.
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);

		Button btnRetry = (Button) myView.findViewById(R.id.addspeaker_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry goes back one page through the host's own stack handling instead of
				// pushing a new fragment.
				SpeakerAddFirstActivity.popStackItem();

			}
		});

		Button btnOther = (Button) myView.findViewById(R.id.addspeaker_other);
		btnOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Other opens a fresh SpeakerAddornotFragment, and Back can still return to this
				// page.
				showFragment(new SpeakerAddornotFragment());

			}
		});
	}

	/**
	 * Slides the new page in from the right and records the change on the back stack.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_right, 0, 0, 0);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

}
