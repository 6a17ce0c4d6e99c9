package com.oppo.swpcontrol.view.speaker.addnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.mediatek.elian.ElianHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.net.UdpBroadcastListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/** Adding a speaker: smart connect, the search list, add, and renaming the new speaker. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerAddTest {
    private SpeakerStandIn s;
    private SpeakerStandIn.Speaker fresh;

    @Before
    public void setUp() throws Exception {
        s = SpeakerTestSupport.connect();
        fresh = s.speakers.get(2);
    }

    @After
    public void tearDown() {
        SpeakerTestSupport.disconnect();
        ElianHelper.getInstance().stopSmartConnection();
        UdpBroadcastListener.StopUdpBroadcastListener();
    }

    static boolean searched(String mac) {
        return listed(SpeakerManager.getInstance().getElianSearchedSpeakerList(), mac);
    }

    private static boolean listed(List<SpeakerClass> list, String mac) {
        if (list == null) {
            return false;
        }
        for (SpeakerClass sp : list) {
            if (sp.getMac_addr().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void speakerJoinedBySmartConnectIsListedAndAdded() throws Exception {
        SpeakerWlanselectwifiFragment.ssid = "Home2";
        SpeakerWlanselectwifiFragment.pwd = "secret2";
        SpeakerAddFirstActivity a = Robolectric.buildActivity(SpeakerAddFirstActivity.class).setup().get();
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SpeakerListFragment()).commit();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return searched(fresh.mac) && SpeakerAddFirstActivity.btnNext.isEnabled();
            }
        });
        assertEquals("Home2", s.wifiSsid);
        assertEquals("secret2", s.wifiPassword);

        SpeakerAddFirstActivity.btnNext.performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the new group list has reached the app
                return fresh.inMesh && listed(SpeakerManager.getAllSpeakerList(), fresh.mac);
            }
        });
    }

    @Test
    public void newSpeakerIsRenamedOnItsAddPort() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerRenameActivity.class)
                .putExtra("name", fresh.name).putExtra("tag", SpeakerListFragment.TAG)
                .putExtra("mac", fresh.mac).putExtra("ip", fresh.ip);
        SpeakerRenameActivity a = Robolectric.buildActivity(SpeakerRenameActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.favorite_playlist_create_editor)).setText("Porch");
        a.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fresh.name.startsWith("Porch/");
            }
        });
        assertTrue(a.isFinishing());
    }

    @Test
    public void addMoreFindsNewSpeakersOnTheSpeakersWifiAndAddsThem() throws Exception {
        // started by LaunchActivity when the app starts
        new UdpBroadcastListener((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).start();
        SpeakerAddMoreActivity a = Robolectric.buildActivity(SpeakerAddMoreActivity.class).setup().get();
        SpeakerAddmoreWlanorlineFragment f = new SpeakerAddmoreWlanorlineFragment();
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commit();
        ShadowLooper.idleMainLooper();
        f.getView().findViewById(R.id.addspeaker_wlan).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.wifiSsid.equals(SpeakerAddmoreListFragment.mSsid) && searched(fresh.mac);
            }
        });
        assertTrue(fresh.onNetwork);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SpeakerAddMoreActivity.btnNext.isEnabled();
            }
        });
        // Add: the found speaker joins the speakers already connected
        SpeakerAddMoreActivity.btnNext.performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fresh.inMesh && SpeakerManager.getAllSpeakerList().size() == 3;
            }
        });
    }
}
