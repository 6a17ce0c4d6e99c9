package com.oppo.swpcontrol.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oppo.swpcontrol.R;

/**
 * Moves between the fragments of a section: the next fragment slides in from the right over the
 * current one, and the back stack entry lets popBackStack slide it out again.
 */
public class FragmentSlideClass {

	/** Puts {@code to} in place of {@code from} in the same container, on the back stack. */
	public static void showFragment(Fragment from, Fragment to) {
		showFragment(from, to, true);
	}

	/** As above; with {@code anim} false the change is made without the slide. */
	public static void showFragment(Fragment from, Fragment to, boolean anim) {
		if (from == null || to == null || from.getFragmentManager() == null) {
			return;
		}
		int container = from.getId() != 0 ? from.getId() : R.id.fragment_container;
		FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
		if (anim) {
			transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
					R.anim.fragment_slide_out_right);
		}
		transaction.replace(container, to);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/** Adds a fragment to a section's content container, on the back stack. */
	public static void addFragment(FragmentManager fragmentManager, Fragment fragment) {
		if (fragmentManager == null || fragment == null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		transaction.add(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/** Slides a freshly built page in: the content from the right, its left strip from the left. */
	public static void fragmentSlideInAnim(Context context, View pageLeft, View pageRight) {
		if (context == null) {
			return;
		}
		if (pageRight != null) {
			Animation in = AnimationUtils.loadAnimation(context, R.anim.activity_slide_in_right);
			pageRight.startAnimation(in);
		}
		if (pageLeft != null) {
			Animation in = AnimationUtils.loadAnimation(context, R.anim.fragment_slide_in_left);
			pageLeft.startAnimation(in);
		}
	}
}
