/*
 * Shows the new-password step of the find-password flow. onCreateView inflates the shared
 * registration layout into myView. onActivityCreated then wires that view's show-password checkbox
 * and Next button, and onResume sets the host activity's title. Next logs only the length of the
 * entered text and finishes the activity.
 */
package com.oppo.swpcontrol.custom.findpwd;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.oppo.swpcontrol.R;

/**
 * Last find-password step: the new password, with a show or hide toggle. "Next" ends the flow.
 */
public class CustomFindPwdPwdFragment extends Fragment {

	View myView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null)
			return null;
		myView = inflater.inflate(R.layout.fragment_custom_regist_pwd, container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final EditText pwd = (EditText) myView.findViewById(R.id.regist_pwd);
		CheckBox visible = (CheckBox) myView.findViewById(R.id.regist_pwdvisble);
		visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// Swapping the transformation method moves the cursor to the start, so it is put
				// back after the last character.
				pwd.setSelection(pwd.getText().length());
			}
		});
		Button next = (Button) myView.findViewById(R.id.regist_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is logged, so the password text itself never reaches the log.
				Log.i("CustomFindPwdPwdFragment", "new password length:" + pwd.getText().length());
				getActivity().finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the title is set again whenever the user comes back to
		// this step.
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_pwd_set);
	}
}
