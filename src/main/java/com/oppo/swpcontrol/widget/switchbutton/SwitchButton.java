package com.oppo.swpcontrol.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/** The app's on/off switch: a checkable button (CompoundButton) with a sliding thumb. */
public class SwitchButton extends Switch {
	private CompoundButton.OnCheckedChangeListener listener;
	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	/** Sets the state; with {@code notify} false the change listener is not called. */
	public void setChecked(boolean checked, boolean notify) {
		if (notify) {
			setChecked(checked);
			return;
		}
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(listener);
	}
}
