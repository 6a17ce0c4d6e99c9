/*
 * Second find-password page; its phone button slides in the PIN page. The page sets the activity
 * title when its view is created and again on resume, so the title is right after returning via
 * back.
 */
package com.oppo.swpcontrol.custom.findpwd;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;

public class CustomFindPwdModeFragment extends Fragment {

	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment has no UI, and myView stays null.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_custom_findpwd_mode,
				container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here, after onCreateView, because it looks up views inside myView.
		ShowView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(this.getTag(), "onResume");
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_findpwd);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(this.getTag(), "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_findpwd);
	}

	private void ShowView() {
		Button btn_phone = (Button) myView
				.findViewById(R.id.findpwd_mode_phone);
		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(new CustomFindPwdPinFragment());
			}
		});
	}

	/**
	 * Replaces the container, sliding in on enter and out on pop exit. The back-stack entry lets
	 * popStackItem return here, and the tag is the class's simple name.
	 */
	private void showFragment(Fragment fragment) {

		FragmentTransaction mFragmentTransaction = getFragmentManager()
				.beginTransaction();
		mFragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		mFragmentTransaction.replace(R.id.fragment_container, fragment,
				fragment.getClass().getSimpleName());
		mFragmentTransaction.addToBackStack(null);
		mFragmentTransaction.commit();
	}
}
