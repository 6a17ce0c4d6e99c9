/*
 * Drives the speaker-add ways other than the default through Robolectric: for the first-speaker
 * and add-more activities it shows the way-choice fragment, taps the Wi-Fi or cable option, and
 * waits until the speaker at index 2 of the list from SpeakerTestSupport.connect() is reported by
 * its MAC. The hidden-network tests first fake the phone's Wi-Fi with phoneOnAttic, then fill the
 * page through enterHiddenNetwork and check the SSID and password the speaker received. tearDown
 * disconnects and stops the smart connection and the UDP broadcast listener so neither keeps
 * running into the next test.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mediatek.elian.ElianHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/** The other ways to add a speaker: a hidden Wi-Fi network and a cable, from the way-choice screen. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerAddWaysTest {
    private SpeakerStandIn s;
    private SpeakerStandIn.Speaker fresh;

    @Before
    public void setUp() throws Exception {
        s = SpeakerTestSupport.connect();
        // Index 2 is the speaker every test waits for; the checks key on its mac and, in the
        // add-more case, its inMesh flag.
        fresh = s.speakers.get(2);
    }

    @After
    public void tearDown() {
        SpeakerTestSupport.disconnect();
        ElianHelper.getInstance().stopSmartConnection();
        UdpBroadcastListener.StopUdpBroadcastListener();
    }

    private static void show(Activity a, Fragment f) {
        // Adding to the back stack keeps the way-choice page reachable with back; commit only
        // queues the transaction, so idling the main looper runs it and the fragment's view exists
        // when show returns.
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
    }

    private void waitForFreshSpeakerFound() throws Exception {
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polled by waitFor until it returns true.
                return SpeakerAddTest.searched(fresh.mac);
            }
        });
    }

    /** Opens the hidden-network page and fills it as the user does: security mode WPA2, back, password, OK. */
    private static void enterHiddenNetwork(Activity a, View prev, View next) {
        Touch.tap(a.findViewById(R.id.hidessidIcon));
        Touch.tap(a.findViewById(R.id.securitymodelayout));
        // Picks row index 3 of the list that the security-mode tap opened; the prev tap then
        // returns to the page that holds the password field.
        Touch.tapRow((ListView) a.findViewById(R.id.fragment_list_content), 3);
        Touch.tap(prev);
        ((EditText) a.findViewById(R.id.password_edittext)).setText("attic-pass");
        Touch.tap(next);
    }

    /** The phone is on the Wi-Fi "Attic". */
    private static WifiManager phoneOnAttic() {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The phone's current network is "Attic", so that is the SSID the hidden-network page
        // starts from.
        shadowOf(info).setSSID("Attic");
        shadowOf(wm).setConnectionInfo(info);
        ScanResult attic = new ScanResult();
        attic.SSID = "Attic";
        attic.capabilities = "[WPA2-PSK-CCMP][ESS]";
        attic.level = -40;
        // A single scan result with the same SSID, WPA2-PSK capabilities and a strong signal (-40
        // dBm) keeps the scan list consistent with the connection info.
        shadowOf(wm).setScanResults(Arrays.asList(attic));
        // Returned so the add-more test can hand the same manager to UdpBroadcastListener.
        return wm;
    }

    @Test
    public void hiddenNetworkSendsTheEnteredPasswordAndFindsTheSpeaker() throws Exception {
        phoneOnAttic();
        // The hidden-network tests build visible activities before tapping; the cable tests below
        // skip visible() and call performClick directly.
        SpeakerAddFirstActivity a = Robolectric.buildActivity(SpeakerAddFirstActivity.class).setup().visible().get();
        SpeakerWlanorlineFragment way = new SpeakerWlanorlineFragment();
        show(a, way);
        Touch.tap(way.getView().findViewById(R.id.addspeaker_wlan));
        enterHiddenNetwork(a, SpeakerAddFirstActivity.btnPrev, SpeakerAddFirstActivity.btnNext);
        waitForFreshSpeakerFound();
        // The SSID comes from phoneOnAttic and the password from enterHiddenNetwork.
        assertEquals("Attic", s.wifiSsid);
        assertEquals("attic-pass", s.wifiPassword);
    }

    @Test
    public void addMoreHiddenNetworkSendsTheEnteredDetailsAndAddsTheSpeaker() throws Exception {
        // the connected speakers are on no Wi-Fi, so the app asks which network to use
        s.wifiKind = "(NO)";
        // started by LaunchActivity when the app starts
        new UdpBroadcastListener(phoneOnAttic()).start();
        final SpeakerAddMoreActivity a = Robolectric.buildActivity(SpeakerAddMoreActivity.class).setup().visible().get();
        SpeakerAddmoreWlanorlineFragment way = new SpeakerAddmoreWlanorlineFragment();
        show(a, way);
        Touch.tap(way.getView().findViewById(R.id.addspeaker_wlan));
        // The hidden-network icon appears only after the app has asked which network to use, so
        // the test waits for it before filling the page.
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.hidessidIcon) != null;
            }
        });
        enterHiddenNetwork(a, SpeakerAddMoreActivity.btnPrev, SpeakerAddMoreActivity.btnNext);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The Next button must also be enabled, since the test clicks it right after.
                return SpeakerAddTest.searched(fresh.mac) && SpeakerAddMoreActivity.btnNext.isEnabled();
            }
        });
        assertEquals("Attic", s.wifiSsid);
        assertEquals("attic-pass", s.wifiPassword);
        assertEquals(3, s.wifiAuth);
        // Add: the found speaker joins the speakers already connected
        SpeakerAddMoreActivity.btnNext.performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done once the found speaker's inMesh flag is set and SpeakerManager lists three
                // speakers.
                return fresh.inMesh && SpeakerManager.getAllSpeakerList().size() == 3;
            }
        });
    }

    @Test
    public void cableFindsTheSpeakerWithoutWifiDetails() throws Exception {
        // No phoneOnAttic here, so no faked Wi-Fi details are set for this test.
        SpeakerAddFirstActivity a = Robolectric.buildActivity(SpeakerAddFirstActivity.class).setup().get();
        SpeakerWlanorlineFragment way = new SpeakerWlanorlineFragment();
        show(a, way);
        way.getView().findViewById(R.id.addspeaker_line).performClick();
        waitForFreshSpeakerFound();
        // No network was entered, so the SSID is expected to stay "HomeWifi" rather than take any
        // value from this test.
        assertEquals("HomeWifi", s.wifiSsid);
    }

    @Test
    public void addMoreByCableFindsTheSpeaker() throws Exception {
        // started by LaunchActivity when the app starts
        new UdpBroadcastListener((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).start();
        SpeakerAddMoreActivity a = Robolectric.buildActivity(SpeakerAddMoreActivity.class).setup().get();
        SpeakerAddmoreWlanorlineFragment way = new SpeakerAddmoreWlanorlineFragment();
        show(a, way);
        way.getView().findViewById(R.id.addspeaker_line).performClick();
        waitForFreshSpeakerFound();
        assertEquals("HomeWifi", s.wifiSsid);
    }
}
