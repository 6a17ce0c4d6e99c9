// Test host: Robolectric calls Application.onTerminate() after every test, which a device never
// does ("never called on a production Android device"); ApplicationManager.onTerminate ends with
// System.exit(0), which would end the test JVM. This shadow stands for the device here: the
// Application is torn down without ending the process.
package com.oppo.swpcontrol.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import com.oppo.swpcontrol.util.ApplicationManager;

@Implements(ApplicationManager.class)
public class ShadowApplicationManager extends ShadowApplication {
	@Implementation
	protected void onTerminate() {
	}
}
