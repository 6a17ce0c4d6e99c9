package com.oppo.swpcontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/** Find the speaker and connect: UDP discovery, group list (1205), login (3502/3503), heartbeats. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerConnectTest {

    @After
    public void tearDown() {
        SpeakerTestSupport.disconnect();
    }

    @Test
    public void discoveryGroupListAndLogin() throws Exception {
        SpeakerStandIn s = SpeakerTestSupport.connect();

        // discovery found both network speakers (type 2) and selected one of them
        assertEquals(2, SpeakerManager.getInstance().getBroadCastSearchedSpeakerList().size());
        assertTrue(SpeakerManager.getSelectedSpeaker().getIp_addr().startsWith("127.0.0."));

        List<GroupClass> groups = SpeakerManager.getCurrScene().getGroupList();
        assertEquals(s.groups.get(0).name, groups.get(0).getGroupFullName());
        assertEquals(s.groups.get(0).members.get(0).mac, groups.get(0).getSpeakerList().get(0).getMac_addr());

        // The flag is cleared first, so the wait below proves it is set again after this point
        // rather than left over from connect.
        PlayAndSyncMusic.setReadyToPlay(false);
        assertTrue(LoginSpeaker.isCurMppOnline());
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PlayAndSyncMusic.isReadyToPlay();
            }
        });
        String log = s.log.toString();
        assertTrue(log, log.indexOf("/apptimeeventcommand") < log.lastIndexOf("/loginspeaker"));
    }

    @Test
    public void firstHeartbeatArmsTheWatchdog() throws Exception {
        final SpeakerStandIn s = SpeakerTestSupport.connect();
        HttpServerService.isHeartBeatOn = false;
        try {
            s.sendHeartbeats();
            SpeakerTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return HttpServerService.isHeartBeatOn;
                }
            });
        } finally {
            // Done in finally so that a failed wait does not leave the timer running or the static
            // flag set for later tests.
            HttpServerService.stopHeartBeatTimer();
            HttpServerService.isHeartBeatOn = false;
        }
    }

    @Test
    public void lostHeartbeatsShowReconnectThenReturnToLaunch() throws Exception {
        SpeakerStandIn s = SpeakerTestSupport.connect();
        Robolectric.buildService(NetworkMonitorService.class).create();
        Robolectric.buildActivity(android.app.Activity.class).setup();
        HttpServerService.resetHeartBeatParas();
        s.stop();
        // the watchdog fires (20 s without a push or heartbeat) and the speaker does not answer
        Robolectric.buildService(HttpServerService.class).get().new HeartBeatTimerTask().run();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HttpServerService.isWarningShown() && HttpServerService.isLaunchShown();
            }
        });
    }

    @Test
    public void networkChangeSearchesAndLogsInAgain() throws Exception {
        final SpeakerStandIn s = SpeakerTestSupport.connect();
        Robolectric.buildService(NetworkMonitorService.class).create();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as connected, so the broadcasts describe a connected network.
        org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The log is cleared, so any login seen afterwards comes from the network change and not
        // from connect.
        s.log.clear();
        // the first broadcast is the sticky one the service drops; the second is the change
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The main looper is advanced 600 ms, so delayed work posted for the change runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NetworkMonitorService.isNetworkChanged && s.log.toString().contains("/loginspeaker");
            }
        });
    }
}
