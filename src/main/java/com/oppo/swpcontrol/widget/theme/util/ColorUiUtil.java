package com.oppo.swpcontrol.widget.theme.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/** Re-skins a view tree: every view that implements ColorUiInterface gets the new theme. */
public class ColorUiUtil {

	public static void changeTheme(View rootView, Resources.Theme theme) {
		if (rootView == null) {
			return;
		}
		if (rootView instanceof ColorUiInterface) {
			((ColorUiInterface) rootView).setTheme(theme);
		}
		if (rootView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) rootView;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				changeTheme(group.getChildAt(i), theme);
			}
			// Rows kept for reuse were drawn with the old theme: drop them so they are rebuilt.
			if (rootView instanceof AbsListView) {
				((AbsListView) rootView).invalidateViews();
			}
		}
	}
}
