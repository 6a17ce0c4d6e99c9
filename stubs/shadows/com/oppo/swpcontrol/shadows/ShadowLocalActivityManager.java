// Test host: a device's LocalActivityManager builds embedded activities through ActivityThread
// internals that Robolectric does not model (performLaunchActivity asks the package manager for
// the SDK sandbox package, which Robolectric rejects). This shadow does the same job with
// Robolectric's own activity controller: it creates the embedded activity with the intent, brings
// it to resumed, makes the embedding activity its parent, and hands back its window, whose decor
// view the embedding activity shows (HomeActivity puts the four section screens in its pager).
package com.oppo.swpcontrol.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private Activity parent;
	private final Map<String, ActivityController<? extends Activity>> activities =
			new HashMap<String, ActivityController<? extends Activity>>();
	private String current;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> c = activities.get(id);
		if (c == null) {
			Class<? extends Activity> cls;
			try {
				cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("no activity for " + intent, e);
			}
			c = Robolectric.buildActivity(cls, intent).create();
			ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
			c.start().postCreate(null).resume();
			activities.put(id, c);
		} else {
			c.newIntent(intent);
		}
		current = id;
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = activities.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : getActivity(current);
	}
}
