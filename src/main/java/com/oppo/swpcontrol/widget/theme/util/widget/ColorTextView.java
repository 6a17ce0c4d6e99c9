/*
 * Reads once, at inflation, which theme attributes the layout used for background and text colour.
 * setTheme resolves both again against a new theme. A view built with only a Context has neither
 * attribute, so setTheme changes nothing on it.
 */
package com.oppo.swpcontrol.widget.theme.util.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oppo.swpcontrol.widget.theme.util.ColorUiInterface;
import com.oppo.swpcontrol.widget.theme.util.ViewAttributeUtil;

/** TextView whose background and text colour follow the theme attributes its layout names. */
public class ColorTextView extends TextView implements ColorUiInterface {
	private int attr_background = -1;
	private int attr_textColor = -1;

	public ColorTextView(Context context) {
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
		attr_textColor = ViewAttributeUtil.getTextColorAttribute(attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
		attr_textColor = ViewAttributeUtil.getTextColorAttribute(attrs);
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		// Each call does nothing when its attribute is -1 or the theme is null, so background and
		// text colour are applied independently of each other.
		ViewAttributeUtil.applyBackgroundDrawable(this, theme, attr_background);
		ViewAttributeUtil.applyTextColor(this, theme, attr_textColor);
	}

	@Override
	public View getView() {
		return this;
	}
}
