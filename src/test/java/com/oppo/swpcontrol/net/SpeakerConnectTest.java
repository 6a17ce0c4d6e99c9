package com.oppo.swpcontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
            HttpServerService.stopHeartBeatTimer();
            HttpServerService.isHeartBeatOn = false;
        }
    }
}
