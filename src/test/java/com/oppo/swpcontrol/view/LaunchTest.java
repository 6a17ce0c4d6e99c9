/*
 * Drives LaunchActivity and the screens it starts, with Robolectric's shadowed Wi-Fi set off or on
 * per test. Robolectric only records the activities an app starts. So each test pulls the recorded
 * intent, builds that activity by hand, and hands results back with callOnActivityResult. The last
 * test uses untilStarted to run the app's clock, feed its start_httpserver intents to one
 * HttpServerService, and wait for a named screen. With that it follows the app from launch to
 * Home, back to the launcher when the speaker goes silent, and to Home again.
 */
package com.oppo.swpcontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.util.PrivaceUtils;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.speaker.SpeakerStandIn;

/** The launcher's gates: privacy consent, guide pages, the Wi-Fi check and the way back from it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The same action and category the system's app list sends, so LaunchActivity takes its
     * cold-start path.
     */
    private static Intent launcher() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        return i;
    }

    /**
     * The application's WifiManager is the shadowed one the app also reads, so tests switch Wi-Fi
     * through it.
     */
    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void consentThenGuideThenNoWifiScreen() {
        // With Wi-Fi off, the launcher's network check must end on NoWifiActivity once consent and
        // guide are passed.
        wifi().setWifiEnabled(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().get();

        // Another test may have run the launcher in this process already; its rescan can start
        // other screens first.
        ShadowActivity.IntentForResult ask = shadowOf(launch).getNextStartedActivityForResult();
        // Plain startActivity calls are recorded with a negative request code; skipping them
        // leaves the first real request for a result, the privacy consent.
        while (ask != null && ask.requestCode < 0) {
            ask = shadowOf(launch).getNextStartedActivityForResult();
        }
        assertEquals(PrivaceDialogActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(PrivaceDialogActivity.REQUEST_CODE_PRIVACE, ask.requestCode);

        // The consent screen is built from the very intent the launcher recorded, so it sees the
        // same extras.
        PrivaceDialogActivity dialog = Robolectric.buildActivity(PrivaceDialogActivity.class, ask.intent).setup().get();
        // The positive button of the most recent dialog stands for agreeing; the activity must
        // then finish with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // The result is handed back by hand, because Robolectric does not route one activity's
        // result to another.
        shadowOf(launch).callOnActivityResult(ask.requestCode, Activity.RESULT_OK, null);
        assertTrue(PrivaceUtils.isAgreeUse(launch));
        assertEquals(View.VISIBLE, launch.findViewById(R.id.PageGuide).getVisibility());

        // Everything queued before the guide is drained, so the next intent read is the one the
        // skip button causes.
        while (shadowOf(launch).getNextStartedActivity() != null) {
            // drop what was started before the guide
        }
        launch.findViewById(R.id.skip_btn).performClick();
        // Idling runs the work the skip posts before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NoWifiActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnThePrivacyDialogDeclinesAndClosesTheLauncher() {
        wifi().setWifiEnabled(false);
        // Consent has not yet been agreed in this test, so the launcher asks for it first.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(launch).getNextStartedActivityForResult();
        while (ask != null && ask.requestCode < 0) {
            ask = shadowOf(launch).getNextStartedActivityForResult();
        }
        PrivaceDialogActivity dialog = Robolectric.buildActivity(PrivaceDialogActivity.class, ask.intent).setup().get();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Both down and up are sent, because a dialog only acts on back when the key is released.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // A declined consent must make the launcher finish.
        shadowOf(launch).callOnActivityResult(ask.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void noWifiScreenReturnsToLauncherOnceWifiIsUp() throws Exception {
        wifi().setWifiEnabled(false);
        // Consent is stored as given and the welcome version as the app's current one. The
        // launcher then skips consent and guide, and its first started screen is NoWifiActivity.
        PrivaceUtils.setPrivaceIsAgree(RuntimeEnvironment.getApplication(), true);
        RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE).edit()
                .putString("welcomeVersion", RuntimeEnvironment.getApplication().getString(R.string.app_welcom_version))
                .commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent noWifi = shadowOf(launch).getNextStartedActivity();
        assertEquals(NoWifiActivity.class.getName(), noWifi.getComponent().getClassName());
        // The controller is kept so the screen can be taken down at the end.
        org.robolectric.android.controller.ActivityController<NoWifiActivity> noWifiScreen =
                Robolectric.buildActivity(NoWifiActivity.class, noWifi).setup();
        NoWifiActivity screen = noWifiScreen.get();

        // Wi-Fi comes up with a connection whose address is loopback, the state NoWifiActivity
        // waits for.
        wifi().setWifiEnabled(true);
        shadowOf(wifi()).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi()).setConnectionInfo(info);

        Intent back = null;
        // Each round sleeps 100 ms of real time and then idles the main looper, up to 100 rounds
        // (10 s), until the screen starts LaunchActivity.
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(screen).getNextStartedActivity();
            if (back != null && (back.getComponent() == null
                    || !back.getComponent().getClassName().equals(LaunchActivity.class.getName()))) {
                back = null; // the launcher's own late starts (permissions, its Wi-Fi check) are not the return
            }
        }
        assertNotNull("NoWifiActivity did not go back to the launcher", back);
        // The return intent must flag the network change so the launcher can tell it from a cold
        // start.
        assertTrue(back.getBooleanExtra("isNetworkChanged", false));
        noWifiScreen.pause().stop().destroy(); // stops its Wi-Fi poll
    }

    @Test
    public void privacyStatementLinkOpensThePolicyPage() {
        // The privacy settings screen renders its statement with exactly one link. The test checks
        // the span's text is the settings_privace_content12 string and that clicking it opens a
        // web view intent.
        SettingsPrivaceActivity screen = Robolectric.buildActivity(SettingsPrivaceActivity.class).setup().get();
        TextView more = screen.findViewById(R.id.privacy_more);
        Spanned text = (Spanned) more.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(screen.getString(R.string.settings_privace_content12),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(more);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Only the path's end is checked, so the host can differ between builds of the strings.
        assertTrue(open.getDataString().endsWith("/PrivacyPolicy.aspx"));
    }

    /**
     * One controller for the whole class, so every start_httpserver intent reaches the same
     * service instance, as it would under the system.
     */
    private static org.robolectric.android.controller.ServiceController<HttpServerService> pushServers;

    /** Runs the app's clock and the services it starts (as the system does) until it starts the screen. */
    private static Intent untilStarted(Class<?> screen) throws Exception {
        // 400 rounds of 100 ms of looper time give the 40 s named in the failure message; the
        // short real sleep lets the app's own threads answer.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent in;
            // Started services are drained every round; only start_httpserver is acted on, and
            // other service intents are dropped.
            while ((in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if ("com.oppo.swpcontrol.net.start_httpserver".equals(in.getAction())) {
                    if (pushServers == null) {
                        // Created once, on the first start intent; later intents only run
                        // startCommand on it.
                        pushServers = Robolectric.buildService(HttpServerService.class, in).create();
                    }
                    pushServers.withIntent(in).startCommand(0, 1);
                }
            }
            // Started activities that are not the wanted screen are consumed and dropped, so a
            // later call sees only newer starts.
            while ((in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (in.getComponent() != null && in.getComponent().getClassName().equals(screen.getName())) {
                    return in;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started in 40 s");
    }

    @Test
    public void homeOpensAgainWhenTheLostSpeakerAnswersAndBackTwiceLogsOut() throws Exception {
        // frames follow the clock: Home's running animations would otherwise draw without end
        ShadowChoreographer.setPaused(true);
        // The speaker and the phone's Wi-Fi address come from SpeakerTestSupport, so the app finds
        // the speaker on the network it thinks it is on.
        SpeakerStandIn s = SpeakerTestSupport.standIn();
        wifi().setWifiEnabled(true);
        shadowOf(wifi()).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(SpeakerTestSupport.PHONE_IP));
        shadowOf(wifi()).setConnectionInfo(info);
        PrivaceUtils.setPrivaceIsAgree(RuntimeEnvironment.getApplication(), true);
        RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE).edit()
                .putString("welcomeVersion", RuntimeEnvironment.getApplication().getString(R.string.app_welcom_version))
                .commit();
        // Consent and welcome version are already stored, so launch goes straight to looking for
        // the speaker and on to Home.
        Robolectric.buildActivity(LaunchActivity.class, launcher()).setup();
        untilStarted(HomeActivity.class);
        // the speaker is lost: the watchdog finds it offline and returns to the launcher
        s.stop();
        // The reconnect thread runs the check that finds the stopped speaker offline.
        HttpServerService.startReconnectThread();
        // The intent Home sends back to the launcher is kept, to relaunch it with the same extras.
        Intent back = untilStarted(LaunchActivity.class);
        // the speaker answers again
        SpeakerStandIn again = SpeakerStandIn.start(2, 1, SpeakerTestSupport.IP);
        again.heartbeats = false;
        try {
            // The launcher is rebuilt from the return intent and must find the restarted speaker
            // and open Home again.
            Robolectric.buildActivity(LaunchActivity.class, back).setup();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, untilStarted(HomeActivity.class)).setup().get();
            // back twice: the app logs out of the speaker and ends
            for (int press = 0; press < 2; press++) {
                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            }
            // The second back press sends the logout; the test waits up to 100 × 100 ms = 10 s of
            // real time for the new speaker to log it.
            for (int i = 0; i < 100 && !again.log.toString().contains("/logoutspeaker"); i++) {
                Thread.sleep(100);
            }
            assertTrue("speaker log " + again.log, again.log.toString().contains("/logoutspeaker"));
        } finally {
            again.stop();
            SpeakerTestSupport.disconnect();
        }
    }
}
