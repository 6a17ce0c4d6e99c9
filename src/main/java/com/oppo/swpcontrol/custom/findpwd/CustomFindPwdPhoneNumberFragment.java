/*
 * First find-password page. It takes a phone number, rejects an empty one with a toast, stores it
 * in the activity's static userName and moves to the recovery-mode page. back() on this page
 * finishes the activity instead of popping.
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
import android.widget.EditText;
import android.widget.Toast;

import com.oppo.swpcontrol.R;

public class CustomFindPwdPhoneNumberFragment extends Fragment {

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
		// Inflated without attaching; the fragment manager adds it to the container.
		myView = inflater.inflate(R.layout.fragment_custom_findpwd_phonenumber,
				container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ShowView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(this.getTag(), "onResume");
		// Repeated on resume so the title comes back when pages above are popped.
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_findpwd);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(this.getTag(), "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_findpwd);
	}

	private void ShowView() {
		final EditText et_phone = (EditText) myView
				.findViewById(R.id.findpwd_phonenumber);
		Button btn_next = (Button) myView.findViewById(R.id.findpwd_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String custom_name = et_phone.getText().toString();
				Log.i(getTag(), "custom phone number:" + custom_name);
				// An empty entry shows a toast and stays on this page; any non-empty text is
				// accepted as is.
				if (custom_name == null || custom_name.length() <= 0) {
					Toast.makeText(getActivity(), "Please enter a phone number", Toast.LENGTH_SHORT)
							.show();
				}else {
					// Must be stored before the PIN page builds its info text from it.
					CustomFindPwdActivity.userName = custom_name;
					showFragment(new CustomFindPwdModeFragment());
				}
			}
		});
	}

	/**
	 * Same transaction as the other pages: slide animations, replace under the class-name tag, and
	 * a back-stack entry for popStackItem to undo.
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
