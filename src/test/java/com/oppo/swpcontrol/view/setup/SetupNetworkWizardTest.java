package com.oppo.swpcontrol.view.setup;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network wizards of the advanced settings (started directly: the network menu has no opener in the app). */
@RunWith(RobolectricTestRunner.class)
public class SetupNetworkWizardTest {
    /**
     * One speaker, which is both the wizard's target and the only row in the speaker list.
     */
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    @Test
    public void cableWizardAsksTheChosenSpeakerToUseItsCable() throws Exception {
        // Set before the activity starts so that the wired command carries this speaker's address.
        SelectedSetupSpeaker.getInstance().setSelectedSpeaker(spk.speakers.get(0));
        spk.startTab(SetupAdvancedCableSettingActivity.class);
        SetupAdvancedCableSettingActivity.btnNext.performClick(); // welcome -> guide
        SpeakerStandInRule.idle();
        SetupAdvancedCableSettingActivity.btnNext.performClick(); // guide -> waiting page, which sends the command
        SpeakerStandInRule.idle();
        // The "@" suffix names the target speaker's IP.
        assertTrue(spk.awaitRequest("/setupcommand wiredConnection @" + spk.speakers.get(0).getIp_addr()));
        // leaving the waiting page ends its countdown
        SetupAdvancedCableSettingActivity.btnPrev.performClick();
        SpeakerStandInRule.idle();
    }

    @Test
    public void wirelessConnectPageStillListsTheNetworksAfterARotation() throws Exception {
        // A single scan result, so the rebuilt list must hold exactly one row.
        ActivityController<SetupAdvancedWirelessSettingActivity> c = connectPage(network("Attic", "02:00:00:00:00:01", -40));
        // the screen turns
        c.recreate();
        SpeakerStandInRule.idle();
        // Tapping the Wi-Fi field after the turn opens the network list; a count of 1 shows the
        // list was filled again from the scan.
        Touch.tap(c.get().findViewById(R.id.addspeaker_wifi));
        assertEquals(1, ((ListView) c.get().findViewById(R.id.fragment_list_content)).getAdapter().getCount());
    }

    /** Opens the wireless wizard's connect page with the given networks in the phone's scan. */
    private ActivityController<SetupAdvancedWirelessSettingActivity> connectPage(ScanResult... networks) throws Exception {
        // The scan results must be in place before the wizard starts, so that its search page sees
        // networks and moves on.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(networks));
        spk.startTab(Activity.class); // the app's preferences and the Home that hosts the setup tab
        // Built here rather than through startTab so the controller is kept for recreate.
        ActivityController<SetupAdvancedWirelessSettingActivity> c = Robolectric.buildActivity(SetupAdvancedWirelessSettingActivity.class).setup();
        Touch.tap(SetupAdvancedWirelessSettingActivity.btnNext); // welcome -> search, which moves on once it has seen networks
        // The assertion fails if the connect fragment never comes to the top of the stack.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return SetupAdvancedWirelessSettingActivity.peekStackItem() instanceof SetupAdvancedWirelessConnectFragment;
            }
        }));
        return c;
    }

    /**
     * Fills the public fields of a ScanResult directly; level is signal strength in dBm, so -40 is
     * stronger than -60.
     */
    private static ScanResult network(String ssid, String bssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = level;
        return r;
    }

    @Test
    public void wirelessNetworkListPicksANetworkAfterARotation() throws Exception {
        // Two networks: whether rows follow insertion order or signal strength, Attic at -40 comes
        // first and Cellar second.
        ActivityController<SetupAdvancedWirelessSettingActivity> c = connectPage(network("Attic", "02:00:00:00:00:01", -40), network("Cellar", "02:00:00:00:00:02", -60));
        Touch.tap(c.get().findViewById(R.id.addspeaker_wifi));
        // the screen turns on the network list
        c.recreate();
        // The list opened before the turn is found again on the new instance, and row 1 picks
        // Cellar.
        SpeakerStandInRule.click((ListView) c.get().findViewById(R.id.fragment_list_content), 1);
        assertEquals("Cellar", ((TextView) c.get().findViewById(R.id.addspeaker_wifi)).getText().toString());
    }

    @Test
    public void wirelessSpeakerListPicksTheSpeakerAfterARotation() throws Exception {
        ActivityController<SetupAdvancedWirelessSettingActivity> c = connectPage(network("Attic", "02:00:00:00:00:01", -40));
        Touch.tap(c.get().findViewById(R.id.wireless_speaker));
        // the screen turns on the speaker list
        c.recreate();
        // Row 0 is the only speaker, and the field then shows its nickname.
        SpeakerStandInRule.click((ListView) c.get().findViewById(R.id.fragment_list_content), 0);
        assertEquals(spk.speakers.get(0).getSpeakerNickName(), ((TextView) c.get().findViewById(R.id.wireless_speaker)).getText().toString());
    }
}
