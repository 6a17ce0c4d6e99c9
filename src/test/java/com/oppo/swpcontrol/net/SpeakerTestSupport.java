package com.oppo.swpcontrol.net;

import android.app.Activity;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/**
 * Runs the app's side of the speaker connection against a speaker stand-in on 127.0.0.x: points
 * the app's discovery / soft-AP / smart-connect addresses at it through their settings, starts
 * HttpServerService (the app's push servers and UDP discovery) and waits for the group list.
 * disconnect() closes both again, so each test starts from a fresh stand-in.
 */
public final class SpeakerTestSupport {
    /** The stand-in's first address: one per class loader, away from stand-ins other runs may have on this machine. */
    public static String IP = randomIp();
    /** The phone's address (setting swp.local.ip): the app's push servers bind it, away from other runs' apps. */
    public static final String PHONE_IP = "127.0.2." + (10 + new java.util.Random().nextInt(240));
    /** The app's own UDP ports (settings swp.udp.mobile.port / swp.udp.listener.port), away from other runs' apps. */
    private static final int APP_UDP_PORT = 20000 + new java.util.Random().nextInt(20000);
    private static SpeakerStandIn standIn;

    private SpeakerTestSupport() {
    }

    private static String randomIp() {
        return "127.0.0." + (30 + new java.util.Random().nextInt(60) * 3);
    }

    public static synchronized SpeakerStandIn standIn() throws Exception {
        System.setProperty("swp.local.ip", PHONE_IP);
        System.setProperty("swp.udp.mobile.port", String.valueOf(APP_UDP_PORT));
        System.setProperty("swp.udp.listener.port", String.valueOf(APP_UDP_PORT + 1));
        if (standIn == null) {
            // another run on this machine may hold the address: try others
            for (int i = 0; standIn == null; i++) {
                try {
                    standIn = SpeakerStandIn.start(2, 1, IP);
                } catch (java.net.BindException e) {
                    if (i == 5) {
                        throw e;
                    }
                    IP = randomIp();
                }
            }
            standIn.heartbeats = false;
            standIn.listenerPort = APP_UDP_PORT + 1;
        }
        System.setProperty("swp.udp.broadcast.host", IP);
        System.setProperty("swp.udp.broadcast.port", String.valueOf(SpeakerStandIn.DISCOVERY_PORT));
        System.setProperty("swp.softap.host", IP);
        System.setProperty("swp.elian.host", IP);
        return standIn;
    }

    /** Starts the service (servers + discovery) and waits until the stand-in's groups are known. */
    public static SpeakerStandIn connect() throws Exception {
        final SpeakerStandIn s = standIn();
        // what LaunchActivity.init does before the speaker answers
        UpgradeClass.setLocalVersion(RuntimeEnvironment.getApplication().getString(R.string.app_version));
        if (LaunchActivity.mPreferences == null) {
            LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", 0);
        }
        // the home screen the speaker screens are opened from
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(Activity.class).get());
        if (SpeakerManager.getSelectedSpeaker().isNull()) {
            Robolectric.buildService(HttpServerService.class).create().startCommand(0, 1);
            for (int round = 0; SpeakerManager.getSelectedSpeaker().isNull(); round++) {
                if (round == 3) {
                    throw new AssertionError("the stand-in was not discovered");
                }
                if (round > 0) {
                    // the app's discovery port was taken by another run: search again, as the app's work thread does
                    UdpBroadcast.getInstance().start();
                }
                try {
                    waitFor(new Callable<Boolean>() {
                        public Boolean call() {
                            return !SpeakerManager.getSelectedSpeaker().isNull();
                        }
                    });
                } catch (AssertionError e) {
                    // next round
                }
            }
            SpeakerGroupControl.getGroupListCommand();
        }
        final int speakers = s.groupList(0).toString().split("speakerMac").length - 1;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SpeakerManager.getCurrScene() != null && SpeakerManager.getCurrScene().getGroupList() != null
                        && SpeakerManager.getCurrScene().getGroupList().size() == s.groups.size()
                        && SpeakerManager.getAllSpeakerList() != null && SpeakerManager.getAllSpeakerList().size() == speakers
                        && SpeakerManager.getCurrGroup() != null;
            }
        });
        return s;
    }

    /** Moves the stand-in's second speaker into the first group (one group of two) and waits until the app has it. */
    public static void oneGroupOfTwo(SpeakerStandIn s) throws Exception {
        synchronized (s) {
            s.groups.get(0).members.add(s.speakers.get(1));
            s.groups.remove(1);
        }
        s.pushAll(s.groupList(1221));
        connect();
    }

    /** Makes the stand-in's first two speakers a stereo pair (the first one left) in one group and waits until the app has it. */
    public static void stereoPair(SpeakerStandIn s) throws Exception {
        SpeakerStandIn.Speaker l = s.speakers.get(0), r = s.speakers.get(1);
        synchronized (s) {
            l.stereoId = r.stereoId = l.mac + "-" + r.mac;
            l.stereoName = r.stereoName = "Pair/1";
            l.leftChannel = true;
            s.groups.get(0).members.add(r);
            s.groups.remove(1);
        }
        s.pushAll(s.groupList(1221));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SpeakerManager.getCurrScene() != null && SpeakerManager.getCurrScene().getGroupList() != null
                        && SpeakerManager.getCurrScene().getGroupList().size() == 1;
            }
        });
    }

    /** On a release screen of the pair that stereoPair made: taps Release, confirms, and waits until the stand-in has split it. */
    public static void releaseStereoPair(Activity a, final SpeakerStandIn s) throws Exception {
        final SpeakerStandIn.Speaker l = s.speakers.get(0);
        Touch.tap(a.findViewById(R.id.speaker_stereo_release_stereo_btn));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return l.stereoId.equals("") && s.groups.size() == 2;
            }
        });
    }

    /** Closes the app's push servers and the stand-in and forgets the speakers. */
    public static synchronized void disconnect() {
        HttpServerService.closeAllHttpServers();
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
        SpeakerManager.getInstance().resetSpeakerManager();
        // a discovery round still listening keeps the app's UDP port until its receive times out
        for (int i = 0; i < 80; i++) {
            try {
                new java.net.DatagramSocket(APP_UDP_PORT).close();
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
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
