package com.oppo.swpcontrol.tidal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.utils.Account;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.tidal.TidalApiServer;

/** The service's login screen (log in, wrong password, forgot password, promo coupon). */
@RunWith(RobolectricTestRunner.class)
public class TidalLoginJobsTest {
    private TidalApiServer server;
    private ActivityController<TidalLoginActivity> screen; // the login screen login() opened

    @Before
    public void setUp() throws Exception {
        server = TidalTestSupport.server();
        TidalTestSupport.appRunning();
        // Account is static, so an earlier test may have left a session behind; clearing it also
        // sets the user id to 0, which the wrong-password test later asserts.
        Account.setSessionId(null);
        Account.setUserId(0);
    }

    private TidalLoginActivity login(String user, String pwd) {
        // setup() creates, starts and resumes the activity, so its views exist before the fields
        // are filled.
        screen = Robolectric.buildActivity(TidalLoginActivity.class).setup();
        TidalLoginActivity a = screen.get();
        ((EditText) a.findViewById(R.id.tidal_login_name)).setText(user);
        ((EditText) a.findViewById(R.id.tidal_login_password)).setText(pwd);
        Button b = (Button) a.findViewById(R.id.tidal_login_login);
        assertTrue(b.isEnabled());
        b.performClick();
        return a;
    }

    @Test
    public void loginOpensMainScreenWithSavedSession() throws Exception {
        final TidalLoginActivity a = login("alice", "alice-pass");
        // started drains the queue of started activities until it finds the main screen's intent,
        // and fails after 10 s.
        TidalTestSupport.started(a, TidalMainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(501, (int) Account.getUserId());
        // The session held in Account must equal the one stored under UserSessionId in the
        // swpcontrol preferences.
        assertEquals(Account.getSessionId(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE).getString("UserSessionId", ""));
    }

    @Test
    public void wrongPasswordShowsFailureAndStays() throws Exception {
        final TidalLoginActivity a = login("alice", "nope");
        // The failure title is read from resources and compared with the title of the latest alert
        // dialog.
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.tidal_login_failed);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && failed.equals(String.valueOf(shadowOf(d).getTitle()));
            }
        });
        Intent i;
        // Every intent the login screen started is drained, and none of them may name the main
        // screen.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(TidalMainActivity.class.getName()));
        }
        // The user id is still the 0 that setUp set.
        assertEquals(0, (int) Account.getUserId());
    }

    @Test
    public void backingOutWhileLoggingInOpensNothingLater() throws Exception {
        TidalLoginActivity a = login("alice", "alice-pass");
        ShadowDialog.getLatestDialog().onBackPressed(); // back cancels the progress dialog
        a.onBackPressed();
        // The login screen is destroyed while the login request is still in flight.
        screen.pause().stop().destroy();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The login reply still arrives and sets user id 501. Settling afterwards gives
                // any late start of the main screen time to be recorded before the queue is
                // checked.
                return Account.getUserId() != null && Account.getUserId() == 501;
            }
        });
        TidalTestSupport.settle(500);
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(TidalMainActivity.class.getName()));
        }
    }

    @Test
    public void couponIsShownAndCopied() throws Exception {
        // No login is needed here: the coupon loads on its own once the screen is set up.
        final TidalLoginActivity a = Robolectric.buildActivity(TidalLoginActivity.class).setup().get();
        final TextView coupon = (TextView) a.findViewById(R.id.tidal_login_couponcode);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coupon.getVisibility() == View.VISIBLE && coupon.getText().toString().contains("HARBOUR3M");
            }
        });
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code must be shown and also copied, so the test reads the text of the first item on
        // the primary clip.
        assertEquals("HARBOUR3M", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void forgotPasswordAsksTheService() throws Exception {
        TidalLoginActivity a = Robolectric.buildActivity(TidalLoginActivity.class).setup().get();
        ((Button) a.findViewById(R.id.tidal_login_forgot)).performClick();
        // The forgot button opens an alert dialog that holds a name field and an OK button.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        ((EditText) d.findViewById(R.id.tidal_login_forgot_edit)).setText("bob");
        d.findViewById(R.id.tidal_login_forgot_ok).performClick();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().toString().contains("/v1/users/bob/recoverpassword");
            }
        });
    }
}
