/*
 * A progress bar whose progress drawable is picked from the app-wide night-mode flag, not from the
 * theme passed in. The XML constructors apply it at creation, and calling setTheme later switches
 * it after a mode change.
 */
package com.oppo.swpcontrol.widget.theme.util.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiInterface;
import com.oppo.swpcontrol.widget.theme.util.ViewAttributeUtil;

public class ColorProgressBar extends ProgressBar implements  ColorUiInterface {
    private int attr_progressDrawable = -1;

	public ColorProgressBar(Context context) {
		super(context);
	}

	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Skipped in the layout editor, where the night-mode lookup through ApplicationManager
        // would run outside the app.
        if (this.isInEditMode()) {
            return;
        }


        attr_progressDrawable = ViewAttributeUtil.getProgressDrawableAttribute(attrs);
        // The theme argument is ignored by setTheme; only the night-mode flag decides the
        // drawable.
        setTheme(context.getTheme());
	}

	public ColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (this.isInEditMode()) {
			return;
		}

		attr_progressDrawable = ViewAttributeUtil.getProgressDrawableAttribute(attrs);
        setTheme(context.getTheme());
	}

	@Override
	public void setTheme(Resources.Theme theme) {
        // Each pass reads the progress before replacing the drawable and writes it back
        // afterwards, so the bar keeps its value across the swap.
        for (int i = 0; i < 3; i++) {
            int progress = getProgress();
            Drawable pDraw;
            // Black drawable in night mode, white otherwise.
            if(ApplicationManager.getInstance().isNightMode()) {
                pDraw = getResources().getDrawable(R.drawable.progress_color_black);
            } else {
                pDraw = getResources().getDrawable(R.drawable.progress_color_white);
            }
		    setProgressDrawable(pDraw);
            setProgress(progress);
        }
	}

	@Override
	public View getView() {
		return this;
	}


}
