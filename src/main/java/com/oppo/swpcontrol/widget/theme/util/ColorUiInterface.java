/*
 * Contract for views that restyle themselves from a given theme.
 */
package com.oppo.swpcontrol.widget.theme.util;

import android.content.res.Resources;
import android.view.View;

public interface ColorUiInterface {
	public void setTheme(Resources.Theme theme);
	public View getView();
}
