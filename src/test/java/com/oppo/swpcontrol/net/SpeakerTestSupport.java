package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import com.oppo.swpcontrol.view.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/**
 * Runs the app's side of the speaker connection against the speaker stand-in on 127.0.0.x:
 * points the app's discovery / soft-AP / smart-connect addresses at 127.0.0.1 through their
 * settings, starts HttpServerService (the app's push servers and UDP discovery) and waits for the
 * group list. The stand-in and the app's servers are started once per JVM.
 */
public final class SpeakerTestSupport {
    private static SpeakerStandIn standIn;

    private SpeakerTestSupport() {
    }

    public static synchronized SpeakerStandIn standIn() throws Exception {
        System.setProperty("swp.udp.broadcast.host", "127.0.0.1");
        System.setProperty("swp.udp.broadcast.port", String.valueOf(SpeakerStandIn.DISCOVERY_PORT));
        System.setProperty("swp.softap.host", "127.0.0.1");
        System.setProperty("swp.elian.host", "127.0.0.1");
        if (standIn == null) {
            standIn = SpeakerStandIn.start(2, 1);
            standIn.heartbeats = false;
        }
        return standIn;
    }

    /** Starts the service (servers + discovery) and waits until the stand-in's groups are known. */
    public static SpeakerStandIn connect() throws Exception {
        final SpeakerStandIn s = standIn();
        if (LaunchActivity.mPreferences == null) {
            LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", 0);
        }
        if (SpeakerManager.getSelectedSpeaker().isNull()) {
            Robolectric.buildService(HttpServerService.class).create().startCommand(0, 1);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !SpeakerManager.getSelectedSpeaker().isNull();
                }
            });
        }
        SpeakerGroupControl.getGroupListCommand();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SpeakerManager.getCurrScene() != null && SpeakerManager.getCurrScene().getGroupList() != null
                        && SpeakerManager.getCurrScene().getGroupList().size() == s.groups.size()
                        && SpeakerManager.getCurrGroup() != null;
            }
        });
        return s;
    }

    /** Polls cond (running the main looper in between) for up to 10 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
