/*
 * Acts as a small activity manager around the app. start sets system properties and device state,
 * launches the launcher activity, then advances the main looper in 50 ms steps of both real and
 * loop time. After each step it runs the activities and services the app asked for, tears down
 * finished activities and returns their results, and performs the user's taps on screens shown for
 * a second. The Running list is the back stack, with the top screen last. The loop ends at the
 * time limit or a settle period after a final screen; pictures and service teardown follow either
 * way.
 */
package com.oppo.swpcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.pm.ResolveInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.oppo.swpcontrol.view.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start: runs the app from its launcher (view.LaunchActivity, Application util.ApplicationManager)
 * under Robolectric, doing only the host's part: Wi-Fi on with an address, the permissions granted,
 * the user accepting the privacy dialog and skipping the guide pages; and it runs the activities
 * the app starts, delivers their results, prints each screen reached with the app's log, and saves
 * a picture of each screen in target/screens/.
 *
 * Not a test of the normal run (its name matches no surefire include); start it with
 *   mvn -o test -Dtest=AppStart [-Dstart.speaker=true] [-Dstart.seconds=60] [-Dstart.expect=HomeActivity]
 * With start.speaker=true the speaker stand-in (stubs/servers, stubs.speaker.SpeakerStandIn) runs
 * in this process on 127.0.0.1 (-Dstart.speaker.ip=127.0.0.x to pick another loopback address) and
 * discovery is pointed at it; without it discovery goes to that address where nothing answers,
 * and the app goes to the add-speaker screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * A run counts as arrived when either of these, matched by simple class name, is on top.
     */
    private static final String[] FINAL_SCREENS = {"HomeActivity", "SpeakerAddFirstActivity"};

    /** An activity the host runs: its controller, and who asked for a result. */
    private static class Running {
        final ActivityController<? extends Activity> controller;
        /**
         * The activity that started this one for a result, or null. Together with requestCode, it
         * decides whether finishFinished delivers a result.
         */
        final Activity requester;
        final int requestCode;
        /**
         * Loop time in ms when this screen came on top or last changed; hostActions waits a second
         * after it. Stays -1 until setup returns.
         */
        long shownAt = -1;
        /**
         * Whether the screen's current state has been pictured. It is cleared when the screen
         * returns to the top or changes, so it is pictured again.
         */
        boolean shot;

        Running(ActivityController<? extends Activity> c, Activity requester, int requestCode) {
            this.controller = c;
            this.requester = requester;
            this.requestCode = requestCode;
        }

        Activity get() {
            return controller.get();
        }
    }

    /**
     * The app turns StrictMode on with penaltyLog; under Robolectric nearly every inflation logs a
     * violation with its stack trace. This drops those entries from the printed log.
     */
    private static class StrictModeFilter extends java.io.OutputStream {
        private final java.io.PrintStream out;
        private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        private boolean skipping;

        StrictModeFilter(java.io.PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            String l = new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            line.reset();
            // Example: "W/StrictMode: ..." turns skipping on. The stack-trace lines after it match
            // neither pattern and stay hidden. A line such as "D/Other: ..." or a "[host]" line
            // turns skipping off again.
            if (l.matches("^[VDIWEA]/StrictMode.*")) {
                skipping = true;
            } else if (l.matches("^[VDIWEA]/.*") || l.startsWith("[host]")) {
                skipping = false;
            }
            if (!skipping) {
                out.println(l);
            }
        }
    }

    /**
     * Running activities, bottom first; top() returns the last entry.
     */
    private final List<Running> stack = new ArrayList<Running>();
    /**
     * Services by class name, in first-start order. Each is created once and reused for later
     * start requests.
     */
    private final Map<String, ServiceController<? extends Service>> services =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    /**
     * Id passed to each onStartCommand, counting up from 1.
     */
    private int startId;
    private final Set<String> reached = new LinkedHashSet<String>();
    /**
     * Dialogs already pictured, so each dialog is saved only once.
     */
    private final Set<Dialog> shotDialogs = new LinkedHashSet<Dialog>();
    private final File shots = new File("target/screens");
    /**
     * Number prefix of picture files, so the files sort in the order they were taken.
     */
    private int shotCount;
    /**
     * Loop time in ms since launch; launch, finishFinished and hostActions read it for shownAt.
     */
    private long now;

    @Test
    public void start() throws Exception {
        // Robolectric's Android log output goes through StrictModeFilter to standard output.
        ShadowLog.stream = new java.io.PrintStream(new StrictModeFilter(System.out), true);
        // Default of 60 seconds, turned into ms.
        long limit = Long.getLong("start.seconds", 60) * 1000L;
        boolean withSpeaker = Boolean.getBoolean("start.speaker");
        // Discovery goes to this machine, never to the broadcast address the code names.
        String speakerIp = System.getProperty("start.speaker.ip", "127.0.0.1");
        // A value already given on the command line is kept; only otherwise is the speaker address
        // used.
        System.setProperty("swp.udp.broadcast.host", System.getProperty("swp.udp.broadcast.host", speakerIp));
        // The phone's Wi-Fi address, which the app reads from its wlan interface on a device.
        System.setProperty("swp.local.ip", System.getProperty("start.phone.ip", "127.0.0.1"));
        // The DLNA control point searches on this machine only.
        System.setProperty("swp.dlna.interface", "127.0.0.1");
        // The phone's music: the audio files of the folder -Dstart.media names (the phone's media store).
        if (System.getProperty("start.media") != null) {
            System.setProperty("swp.media.dir", System.getProperty("start.media"));
            // Registers the provider under the "media" authority, which media store queries use.
            Robolectric.setupContentProvider(stubs.media.AudioFolderProvider.class, "media");
        }
        Object standIn = null;
        if (withSpeaker) {
            System.setProperty("swp.udp.broadcast.port", "17625");
            // Loaded by reflection, so no compile-time reference to the class is needed. start
            // gets the count from start.speakers (default 1), 0 and the address, and returns the
            // object stopped in the finally block.
            standIn = Class.forName("stubs.speaker.SpeakerStandIn")
                    .getMethod("start", int.class, int.class, String.class)
                    .invoke(null, Integer.getInteger("start.speakers", 1), 0, speakerIp);
            System.out.println("[host] speaker stand-in started on " + speakerIp);
        }
        shots.mkdirs();
        // A device draws at most 60 frames a second; Robolectric's default frame delay is shorter,
        // and the app's running animations would redraw its big view tree far more often.
        // Frames come with the clock (the loop below advances it), not ahead of it.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        hostSetup();

        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        // The launcher activity has no requester and request code -1, so no result is delivered
        // for it.
        launch(launcher, LaunchActivity.class, null, -1);

        // Loop time when a final screen was first on top; -1 until then.
        long finalAt = -1;
        try {
            for (now = 0; now < limit; now += 50) {
                // The real sleep gives the process's other threads 50 ms of wall time, the same
                // span that idleFor then advances the main looper by.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // With 50 ms steps, now hits every multiple of 5000 exactly, so a status line
                // appears every 5 s.
                if (now % 5000 == 0) {
                    System.out.println("[host] " + now / 1000 + " s, on screen: "
                            + (top() == null ? "-" : top().get().getClass().getSimpleName()));
                }
                // New activities start before finished ones are removed. If a screen starts its
                // successor and finishes in the same step, the successor already sits above it, so
                // finishFinished removes the lower entry without resuming anything.
                runStartedActivities();
                runServices();
                finishFinished();
                hostActions();
                if (finalAt < 0 && top() != null && isFinal(top().get())) {
                    finalAt = now;
                }
                // The loop keeps going for start.settle ms (default 4000) after a final screen.
                // Example: final at 10000 ms, the break comes at now = 14050, the first value with
                // a difference above 4000.
                if (finalAt >= 0 && now - finalAt > Long.getLong("start.settle", 4000)) {
                    break;
                }
            }
        } finally {
            // Pictures every screen still on the stack whose current state was not yet pictured.
            for (Running r : stack) {
                shoot(r);
            }
            for (ServiceController<? extends Service> sc : services.values()) {
                // Each service is destroyed separately; an error from one is printed and the rest
                // are still destroyed.
                try {
                    sc.destroy();
                } catch (RuntimeException e) {
                    System.out.println("[host] " + e);
                }
            }
            System.out.println("[host] screens reached: " + reached);
            if (standIn != null) {
                standIn.getClass().getMethod("stop").invoke(standIn);
            }
        }
        String expect = System.getProperty("start.expect");
        if (expect != null) {
            // Checked only when start.expect is set, against the simple class names collected in
            // reached.
            assertTrue("did not reach " + expect + ", reached " + reached, reached.contains(expect));
        }
    }

    /** Wi-Fi on with an address, network connected, the user's permission grants. */
    private void hostSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        shadowOf(wm).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The same address the app receives as swp.local.ip.
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("start.phone.ip", "127.0.0.1")));
        shadowOf(info).setSSID("\"HomeWifi\"");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setMacAddress("02:00:00:00:00:02");
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The app's process object knows its Application on a device; HomeActivity's
        // LocalActivityManager resolves its four section activities through it.
        Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                Class.forName("android.app.ActivityThread"), "currentActivityThread");
        org.robolectric.util.ReflectionHelpers.setField(thread, "mInitialApplication", app);
        // Set only when absent, so a system context Robolectric already made is kept.
        if (org.robolectric.util.ReflectionHelpers.getField(thread, "mSystemContext") == null) {
            org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
        }
        // The app's own process, in the foreground, as the system lists it.
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo proc = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        proc.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(java.util.Collections.singletonList(proc));
        // Granted up front, so permission checks for these report granted without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    private Running top() {
        // Null before launch and after the last activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static boolean isFinal(Activity a) {
        for (String s : FINAL_SCREENS) {
            if (a.getClass().getSimpleName().equals(s)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Class<?> cls, Activity requester, int requestCode) {
        // As on a device, the previous screen is paused before the new one is created and stopped
        // after it is shown. A screen already finishing is left to finishFinished.
        Running prev = top();
        if (prev != null && !prev.get().isFinishing()) {
            prev.controller.pause();
        }
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        Running r = new Running(c, requester, requestCode);
        // Pushed and recorded before setup. If setup throws, the trace is printed and the
        // exception is rethrown, ending start.
        stack.add(r);
        System.out.println("[host] screen: " + cls.getSimpleName() + " at " + now / 1000.0 + " s (" + intent + ")");
        reached.add(cls.getSimpleName());
        try {
            // setup takes the activity through create, start, post-create, resume and visible.
            c.setup();
        } catch (RuntimeException e) {
            System.out.println("[host] " + cls.getSimpleName() + " failed to start:");
            e.printStackTrace(System.out);
            throw e;
        }
        r.shownAt = now;
        if (prev != null && !prev.get().isFinishing()) {
            prev.controller.stop();
        }
    }

    /** Starts, as the system would, the activities the app asked for (from any thread). */
    private void runStartedActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // getNextStartedActivity removes each intent from the application's queue, so each intent
        // is run exactly once.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity requester = null;
            int requestCode = -1;
            // A start for result is also recorded on the starting activity's shadow. The first
            // stack entry whose next pending request matches is the requester. filterEquals
            // compares action, data, type, component and categories but not extras. A matched
            // request is consumed, and a negative request code counts as a plain start.
            for (Running r : stack) {
                ShadowActivity.IntentForResult ifr = shadowOf(r.get()).peekNextStartedActivityForResult();
                if (ifr != null && ifr.intent.filterEquals(next) && ifr.requestCode >= 0) {
                    shadowOf(r.get()).getNextStartedActivityForResult();
                    requester = r.get();
                    requestCode = ifr.requestCode;
                    break;
                }
            }
            // An intent with no component names no class to build here, so it is logged and
            // dropped.
            if (next.getComponent() == null) {
                System.out.println("[host] intent for another app, not run here: " + next);
                continue;
            }
            Class<?> cls;
            try {
                // A component class not on the classpath is logged and skipped.
                cls = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("[host] no such activity: " + next);
                continue;
            }
            launch(next, cls, requester, requestCode);
        }
    }

    /** Starts and stops, as the system would, the services the app asks for. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent in;
        // A repeated request reuses the existing controller, so onCreate runs once and each
        // request gets onStartCommand with a fresh id.
        while ((in = shadowOf(app).getNextStartedService()) != null) {
            String name = serviceName(in);
            if (name == null) {
                System.out.println("[host] no service answers " + in);
                continue;
            }
            ServiceController<? extends Service> sc = services.get(name);
            if (sc == null) {
                System.out.println("[host] service: " + name);
                sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), in).create();
                services.put(name, sc);
            }
            sc.withIntent(in).startCommand(0, ++startId);
        }
        // A stop request for a service that is not running is ignored.
        while ((in = shadowOf(app).getNextStoppedService()) != null) {
            String name = serviceName(in);
            ServiceController<? extends Service> sc = name == null ? null : services.remove(name);
            if (sc != null) {
                System.out.println("[host] service stopped: " + name);
                sc.destroy();
            }
        }
    }

    private static String serviceName(Intent in) {
        if (in.getComponent() != null) {
            return in.getComponent().getClassName();
        }
        // Intents without a component are resolved through the package manager; no match returns
        // null and the caller logs the request.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(in, 0);
        return ri == null || ri.serviceInfo == null ? null : ri.serviceInfo.name;
    }

    /** Destroys finished activities, hands their result back, and resumes the one below. */
    private void finishFinished() {
        // Walks from top to bottom, so removing index i does not shift entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Running r = stack.get(i);
            Activity a = r.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            // Worked out before removal, while i still refers to the old list.
            boolean wasTop = i == stack.size() - 1;
            // The picture is taken before teardown; shoot skips screens already pictured.
            shoot(r);
            stack.remove(i);
            System.out.println("[host] finished: " + a.getClass().getSimpleName());
            // An activity that called finish is still alive, so the controller takes it through
            // pause, stop and destroy. One already destroyed is only dropped from the stack.
            if (!a.isDestroyed()) {
                r.controller.pause().stop().destroy();
            }
            if (r.requester != null && r.requestCode >= 0) {
                ShadowActivity sa = shadowOf(a);
                // The code and intent the finished activity passed to setResult go straight to the
                // requester's onActivityResult.
                shadowOf(r.requester).callOnActivityResult(r.requestCode, sa.getResultCode(), sa.getResultIntent());
            }
            // The screen below comes back only when the top one left. It is started and resumed,
            // and its state is pictured again.
            if (wasTop && top() != null && !top().get().isFinishing()) {
                top().controller.start().resume();
                top().shownAt = now;
                top().shot = false;
                System.out.println("[host] back to: " + top().get().getClass().getSimpleName());
            }
        }
    }

    /** The user's part: accept the privacy dialog, skip the guide pages; pictures first. */
    private void hostActions() {
        Running t = top();
        // Waits until the top screen has been on for 1000 ms of loop time. A screen change resets
        // shownAt and restarts the wait.
        if (t == null || now - t.shownAt < 1000) {
            return;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked; shotDialogs keeps the same dialog from being saved on
        // every step.
        if (d != null && d.isShowing() && !shotDialogs.contains(d)) {
            shotDialogs.add(d);
            save(d.getWindow().getDecorView(), t.get().getClass().getSimpleName() + "_dialog");
        }
        if (!t.shot) {
            shoot(t);
        }
        Activity a = t.get();
        if (a.getClass().getSimpleName().equals("PrivaceDialogActivity") && d != null && d.isShowing()) {
            // The accept button is found by id in the newest dialog. Without it nothing is
            // clicked, and the next step tries again.
            View agree = d.findViewById(R.id.dialog_positive);
            if (agree != null) {
                System.out.println("[host] user accepts the privacy statement");
                agree.performClick();
            }
        }
        if (a instanceof LaunchActivity) {
            View guide = a.findViewById(R.id.PageGuide);
            View skip = a.findViewById(R.id.skip_btn);
            View splash = a.findViewById(R.id.page_guide_init);
            // Skips only while the guide and its skip button are visible and the splash page is
            // not. The guide is pictured first; afterwards shownAt and shot are reset, so the
            // changed screen waits another second and is pictured again.
            if (guide != null && guide.getVisibility() == View.VISIBLE && skip != null
                    && skip.getVisibility() == View.VISIBLE
                    && (splash == null || splash.getVisibility() != View.VISIBLE)) {
                save(a.getWindow().getDecorView(), "LaunchActivity_guide");
                System.out.println("[host] user skips the guide pages");
                skip.performClick();
                t.shot = false;
                t.shownAt = now;
            }
        }
    }

    private void shoot(Running r) {
        if (r.shot) {
            return;
        }
        r.shot = true;
        Activity a = r.get();
        // Without a window there is no view to draw, so no picture is taken.
        if (a.getWindow() != null) {
            save(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        }
    }

    private void save(View v, String name) {
        try {
            // A view not yet laid out has zero size. 720 by 1280 matches the configured 360 by 640
            // dp at xhdpi, a density of 2.
            int w = v.getWidth() > 0 ? v.getWidth() : 720;
            int h = v.getHeight() > 0 ? v.getHeight() : 1280;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            // Example: the third picture, of LaunchActivity, is 03_LaunchActivity.png; %02d pads
            // to two digits.
            File f = new File(shots, String.format("%02d_%s.png", ++shotCount, name));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("[host] picture: " + f.getPath());
        } catch (Exception e) {
            System.out.println("[host] no picture of " + name + ": " + e);
        }
    }
}
