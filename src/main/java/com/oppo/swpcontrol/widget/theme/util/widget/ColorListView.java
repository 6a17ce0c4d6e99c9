/*
 * Remembers which theme attributes the layout used for the list's background and divider. setTheme
 * resolves both against the given theme and applies them. ColorUiUtil.changeTheme calls setTheme
 * on each such view in a tree.
 */
package com.oppo.swpcontrol.widget.theme.util.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.oppo.swpcontrol.widget.theme.util.ColorUiInterface;
import com.oppo.swpcontrol.widget.theme.util.ViewAttributeUtil;

/** ListView whose background and divider follow the theme attributes its layout names. */
public class ColorListView extends ListView implements ColorUiInterface {
	/**
	 * -1 when the layout gave no theme attribute or the list was built in code;
	 * applyBackgroundDrawable then leaves the background alone.
	 */
	private int attr_background = -1;
	private int attr_divider = -1;

	public ColorListView(Context context) {
		super(context);
	}

	public ColorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
		attr_divider = ViewAttributeUtil.getDividerAttribute(attrs);
	}

	public ColorListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
		attr_divider = ViewAttributeUtil.getDividerAttribute(attrs);
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		// ListView.setDivider resets the divider height to the new drawable's intrinsic height.
		// The height from before is saved here and restored afterwards, so a theme change never
		// changes row spacing.
		int dividerHeight = getDividerHeight();
		ViewAttributeUtil.applyBackgroundDrawable(this, theme, attr_background);
		if (attr_divider > 0 && theme != null) {
			TypedArray ta = theme.obtainStyledAttributes(new int[] { attr_divider });
			Drawable tmp = ta.getDrawable(0);
			setDivider(tmp);
			ta.recycle();
		}
		setDividerHeight(dividerHeight);
	}

	@Override
	public View getView() {
		return this;
	}
}
