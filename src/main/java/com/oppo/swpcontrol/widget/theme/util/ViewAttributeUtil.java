package com.oppo.swpcontrol.widget.theme.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Reads which theme attribute a layout gave to a view property ("?attr/x" values) so that the
 * view can resolve it again against another theme. -1 means the property was not a theme
 * attribute.
 */
public class ViewAttributeUtil {

	public static int getAttributeValue(AttributeSet attr, int paramInt) {
		if (attr == null) {
			return -1;
		}
		int count = attr.getAttributeCount();
		for (int i = 0; i < count; i++) {
			if (attr.getAttributeNameResource(i) == paramInt) {
				String str = attr.getAttributeValue(i);
				if (str != null && str.startsWith("?")) {
					try {
						return Integer.parseInt(str.substring(1));
					} catch (NumberFormatException e) {
						return -1;
					}
				}
			}
		}
		return -1;
	}

	public static int getBackgroundAttibute(AttributeSet attr) {
		return getAttributeValue(attr, android.R.attr.background);
	}

	public static int getDividerAttribute(AttributeSet attr) {
		return getAttributeValue(attr, android.R.attr.divider);
	}

	public static int getProgressDrawableAttribute(AttributeSet attr) {
		return getAttributeValue(attr, android.R.attr.progressDrawable);
	}

	public static int getTextColorAttribute(AttributeSet attr) {
		return getAttributeValue(attr, android.R.attr.textColor);
	}

	/** Sets the view's background from the theme attribute, if there is one. Returns the attr. */
	public static int applyBackgroundDrawable(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
		if (paramInt > 0 && theme != null) {
			TypedArray ta = theme.obtainStyledAttributes(new int[] { paramInt });
			Drawable drawable = ta.getDrawable(0);
			if (ci != null && ci.getView() != null) {
				ci.getView().setBackgroundDrawable(drawable);
			}
			ta.recycle();
		}
		return paramInt;
	}

	public static int applyTextColor(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
		if (paramInt > 0 && theme != null) {
			TypedArray ta = theme.obtainStyledAttributes(new int[] { paramInt });
			int resourceId = ta.getColor(0, 0);
			if (ci != null && ci.getView() instanceof android.widget.TextView) {
				((android.widget.TextView) ci.getView()).setTextColor(resourceId);
			}
			ta.recycle();
		}
		return paramInt;
	}
}
