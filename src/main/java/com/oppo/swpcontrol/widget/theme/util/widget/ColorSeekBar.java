/*
 * A seek bar that picks one of four progress drawables from two inputs: a mute state held in the
 * view tag and the app-wide night-mode flag. setTag with a Boolean re-applies the drawable at
 * once. setTheme reads the tag back and casts it, so the tag must be null or a Boolean whenever
 * setTheme runs. The XML constructors apply the drawable at creation.
 */
package com.oppo.swpcontrol.widget.theme.util.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiInterface;
import com.oppo.swpcontrol.widget.theme.util.ViewAttributeUtil;

public class ColorSeekBar extends SeekBar implements  ColorUiInterface {
    private int attr_progressDrawable = -1;

	public ColorSeekBar(Context context) {
		super(context);
	}

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Skipped in the layout editor, where the night-mode lookup through ApplicationManager
        // would run outside the app.
        if (this.isInEditMode()) {
            return;
        }


        attr_progressDrawable = ViewAttributeUtil.getProgressDrawableAttribute(attrs);
        setTheme(context.getTheme());

	}

	public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (this.isInEditMode()) {
			return;
		}

		attr_progressDrawable = ViewAttributeUtil.getProgressDrawableAttribute(attrs);
        setTheme(context.getTheme());

	}
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Only a Boolean tag triggers a restyle; any other tag is just stored.
        if(tag != null && tag instanceof Boolean) {
            // Passing null is fine because setTheme never reads its theme parameter.
            setTheme(null);
        }
    }
    
	@Override
	public void setTheme(Resources.Theme theme) {
        for (int i = 0; i < 3; i++) {
            int progress = getProgress();
            Drawable pDraw = null;
            // A missing tag counts as not muted; a true Boolean selects the mute drawables.
            boolean isMuted = getTag() == null ? false : ((Boolean)getTag()).booleanValue();
            // The old drawable's bounds are copied onto the new one so it covers the same area as
            // its predecessor.
            Rect r = getProgressDrawable().getBounds();
            // Mute and night mode together choose among four drawables: mute or normal, each in
            // black for night or white for day.
            if(isMuted) {
                if(ApplicationManager.getInstance().isNightMode()){
                    pDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_mute_black);
                } else {
                    pDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_mute_white);
                }
            } else {
                if(ApplicationManager.getInstance().isNightMode()){
                    pDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_black);
                } else {
                    pDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_white);
                }
            }
            pDraw.setBounds(r);
		    setProgressDrawable(pDraw);
            // Progress read before the swap is written back so the position is kept.
            setProgress(progress);
        }
	}

	@Override
	public View getView() {
		return this;
	}
}
