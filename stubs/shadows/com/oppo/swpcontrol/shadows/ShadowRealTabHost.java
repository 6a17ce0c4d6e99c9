// Test host: Robolectric's built-in TabHost shadow records tabs without adding their indicator
// views to the TabWidget, while HomeActivity reads those views back (tabWidget.getChildAt(i)).
// Registering this empty shadow (and the one for TabSpec) lets the framework's own TabHost code
// run, as on a device.
package com.oppo.swpcontrol.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** TabHost.TabSpec as on a device (see above). */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
