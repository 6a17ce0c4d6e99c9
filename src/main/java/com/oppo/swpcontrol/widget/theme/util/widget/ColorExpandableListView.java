/*
 * An expandable list that remembers its background and divider theme attribute ids from XML and
 * resolves them against a theme in setTheme. The constructors only capture the ids; colours change
 * only when a caller invokes setTheme.
 */
package com.oppo.swpcontrol.widget.theme.util.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.oppo.swpcontrol.widget.theme.util.ColorUiInterface;
import com.oppo.swpcontrol.widget.theme.util.ViewAttributeUtil;

public class ColorExpandableListView extends ExpandableListView implements ColorUiInterface{
	/**
	 * -1 means no attribute; the ids stay -1 in edit mode or with the context-only constructor.
	 */
	private int attr_background = -1;
	private int attr_divider = -1;
	private int divider_height = 0;
	
	public  ColorExpandableListView(Context context) {
		super(context);
	}
	
	public ColorExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (this.isInEditMode()) {
            return;
		}
		
		attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
		attr_divider = ViewAttributeUtil.getDividerAttribute(attrs);
	}

	public ColorExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (this.isInEditMode()) {
            return;
		}
		
		attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
		attr_divider = ViewAttributeUtil.getDividerAttribute(attrs);
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		
		// ListView.setDivider resets the divider height to the drawable's intrinsic height, so the
		// current height is saved here and restored after the swap.
		divider_height = getDividerHeight();
		ViewAttributeUtil.applyBackgroundDrawable(this, theme, attr_background);
		
        // Only positive ids are looked up; with -1 the divider is left as it was.
        if (attr_divider > 0) {
            TypedArray ta = theme.obtainStyledAttributes(new int[]{attr_divider});
            Drawable tmp = ta.getDrawable(0);

            // getView returns this list, so the divider is set on this same view.
            ExpandableListView view = (ExpandableListView) getView();
            view.setDivider(tmp);

            ta.recycle();
        }

        setDividerHeight(divider_height);
	}

	@Override
	public View getView() {
		return this;
	}
}
