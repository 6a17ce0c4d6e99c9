package com.oppo.swpcontrol.tidal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.TidalTestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: settings (quality choices by subscription, log out). */
@RunWith(RobolectricTestRunner.class)
public class TidalSettingsJobsTest {

    private static SettingsFragment openSettings(final TidalMainActivity a, final String tier) throws Exception {
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tier.equals(TidalMainActivity.subScriptionInsideType);
            }
        });
        ListView menu = (ListView) a.findViewById(R.id.tidal_menu_list);
        menu.performItemClick(menu, 6, 6);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TidalTestSupport.content(a) instanceof SettingsFragment;
            }
        });
        return (SettingsFragment) TidalTestSupport.content(a);
    }

    @SuppressWarnings("unchecked")
    private static List<String> qualities(SettingsFragment f) throws Exception {
        Field fl = SettingsFragment.class.getDeclaredField("spinnerPopupWifiList");
        fl.setAccessible(true);
        return (List<String>) fl.get(f);
    }

    @Test
    public void qualityChoicesFollowTheSubscription() throws Exception {
        SettingsFragment free = openSettings(TidalTestSupport.openMain("bob", "bob-pass"), "FREE");
        assertEquals(Arrays.asList("Normal"), qualities(free));
        SettingsFragment hifi = openSettings(TidalTestSupport.openMain("alice", "alice-pass"), "HIFI");
        assertEquals(Arrays.asList("Normal", "High", "HiFi"), qualities(hifi));
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() throws Exception {
        TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        openSettings(a, "HIFI");
        a.findViewById(R.id.tidal_settings_logout_rl).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TidalTestSupport.requested("POST /v1/logout");
        TidalTestSupport.started(a, TidalLoginActivity.class);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE)
                .getBoolean("UserExist", true));
    }
}
