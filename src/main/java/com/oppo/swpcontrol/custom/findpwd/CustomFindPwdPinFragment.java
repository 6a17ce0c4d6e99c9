/*
 * PIN page. It shows where the code was sent, runs a once-a-second countdown on the resend button,
 * and moves to the new-password page on next. The countdown is a self-rescheduling runnable on a
 * handler, and it shares the time field with the button clicks.
 */
package com.oppo.swpcontrol.custom.findpwd;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class CustomFindPwdPinFragment extends Fragment {

	View myView = null;
	Button btn_time;
	/**
	 * Seconds left; the resend button restarts the countdown only at zero or below.
	 */
	int time = 60;
	/**
	 * Bound to the thread that builds the fragment, so the runnable can update the button.
	 */
	Handler handler = new Handler();
	/**
	 * Example: the first run turns 60 into 59, shows 59 plus the suffix and repeats each second.
	 * The run that reaches 0 shows the get-again text and stops. While the fragment is not
	 * visible, a run neither updates nor reschedules, so the chain ends.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time > 0) {
				if (isVisible()) {
					btn_time.setText(time
							+ getResources()
									.getString(R.string.custom_pin_time));
					handler.postDelayed(this, 1000);
				}
			} else {
				if (isVisible()) {
					btn_time.setText(getResources().getString(
							R.string.custom_get_pin_again));
					handler.removeCallbacks(runnable);
				}
			}
		}
	};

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
		myView = inflater.inflate(R.layout.fragment_custom_findpwd_pin,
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
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_findpwd);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(this.getTag(), "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		CustomFindPwdActivity.setFragmentTitle(R.string.custom_findpwd);
	}

	private void ShowView() {
		final EditText et_pin = (EditText) myView
				.findViewById(R.id.findpwd_enter_pin);
		TextView tv_info = (TextView) myView.findViewById(R.id.findpwd_pin_info);
		// If the phone-number page did not set userName, string concatenation shows it as "null".
		tv_info.setText(getResources().getString(R.string.custom_findpwd_pin_info1)
				+ CustomFindPwdActivity.userName + getResources().getString(R.string.custom_findpwd_pin_info2));
		btn_time = (Button) myView.findViewById(R.id.findpwd_pin_time);
		btn_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while counting, so only one chain runs at a time.
				if (time <= 0) {
					time = 60;
					handler.post(runnable);
				}
			}
		});
		Button btn_next = (Button) myView.findViewById(R.id.findpwd_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String custom_name = et_pin.getText().toString();
				Log.i(getTag(), "custom phone number:" + custom_name);
				// The entered code is only logged. Stopping the countdown first keeps the runnable
				// from touching this page after it is replaced.
				btn_time.setText(getResources().getString(
						R.string.custom_get_pin_again));
				handler.removeCallbacks(runnable);
				showFragment(new CustomFindPwdPwdFragment());
			}
		});
		// Starts the countdown as soon as the views are wired.
		handler.post(runnable);
	}

	/**
	 * Same slide-and-replace transaction as the other pages, with a back-stack entry so back
	 * returns here.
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
