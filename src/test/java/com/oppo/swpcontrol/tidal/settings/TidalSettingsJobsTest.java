/*
 * Robolectric tests open the Tidal settings screen for a signed-in user and check that its rows
 * write the "TidalSettings" shared preferences and update the shown text. openSettings logs in,
 * waits until the activity's static subscription type equals the expected tier, opens menu entry 6
 * and waits until the logout row is visible. choices taps a drop-down row and returns the newest
 * popup's list. Tests cover quality choices per tier, repeat and four switches, and logging out.
 */
package com.oppo.swpcontrol.tidal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.TidalTestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings (quality choices by subscription, repeat, the switches, log out). */
@RunWith(RobolectricTestRunner.class)
public class TidalSettingsJobsTest {

    private static TidalMainActivity openSettings(String user, String password, final String tier) throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain(user, password);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Settings are opened only after the subscription is known, because the quality
                // choices depend on it.
                return tier.equals(TidalMainActivity.subScriptionInsideType);
            }
        });
        TidalTestSupport.menu(a, 6);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TidalTestSupport.content(a) instanceof SettingsFragment
                        && a.findViewById(R.id.tidal_settings_logout_rl) != null && a.findViewById(R.id.tidal_settings_logout_rl).isShown();
            }
        });
        return a;
    }

    /** Touches a row that drops down a list of choices and returns that list as shown. */
    private static ListView choices(TidalMainActivity a, int row) {
        Touch.tap(a.findViewById(row));
        // The newest popup is assumed to be the one just opened by the tap.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return (ListView) p.getContentView();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TidalSettings", Context.MODE_PRIVATE);
    }

    @Test
    public void qualityChoicesFollowTheSubscription() throws Exception {
        TidalMainActivity free = openSettings("bob", "bob-pass", "FREE");
        // A FREE account is offered a single streaming quality.
        assertEquals(1, choices(free, R.id.tidal_settings_sp_wifi_rl).getAdapter().getCount());
        TidalMainActivity hifi = openSettings("alice", "alice-pass", "HIFI");
        ListView list = choices(hifi, R.id.tidal_settings_sp_wifi_rl);
        assertEquals(3, list.getAdapter().getCount());
        // Picking the third of the three HIFI choices stores and shows "HiFi".
        Touch.tapRow(list, 2);
        assertEquals("HiFi", prefs().getString("WifiStreamingQuality", null));
        assertEquals("HiFi", ((TextView) hifi.findViewById(R.id.tidal_settings_sp_wifi_txt)).getText().toString());
    }

    @Test
    public void repeatAndSwitchRowsSetTheirSettings() throws Exception {
        TidalMainActivity a = openSettings("alice", "alice-pass", "HIFI");
        // The second repeat choice is stored as "All".
        Touch.tapRow(choices(a, R.id.tidal_settings_sp_repeat_rl), 1);
        assertEquals("All", prefs().getString("Repeat", null));
        // rows and keys are paired by index; getBoolean defaults to false, so a key the tap never
        // wrote fails the assertion.
        int[] rows = {R.id.tidal_settings_sq_op, R.id.tidal_settings_mp_shuffle, R.id.tidal_settings_sf_ps, R.id.tidal_settings_sf_ls};
        String[] keys = {"OptimizedPlayback", "Shuffle", "PrivateSession", "LastfmScrobbing"};
        for (int i = 0; i < rows.length; i++) {
            Touch.scrollAndTap(a.findViewById(rows[i]));
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
        }
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() throws Exception {
        TidalMainActivity a = openSettings("alice", "alice-pass", "HIFI");
        Touch.scrollAndTap(a.findViewById(R.id.tidal_settings_logout_rl));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the log out.
        Touch.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        TidalTestSupport.requested("POST /v1/logout");
        TidalTestSupport.started(a, TidalLoginActivity.class);
        // The default is true, so this passes only when "UserExist" has been stored as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE)
                .getBoolean("UserExist", true));
    }
}
