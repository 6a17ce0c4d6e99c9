package com.oppo.swpcontrol.tidal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.oppo.swpcontrol.tidal.utils.Account;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import stubs.tidal.TidalApiServer;

/**
 * Starts the streaming-service stand-in once per JVM on 127.0.0.1 and points the app's service
 * hosts at it through their settings; signs a user in the way the login screen leaves it.
 */
public final class TidalTestSupport {
    private static TidalApiServer server;
    /** The main screen openMain opened last, to take it through its lifecycle. */
    public static org.robolectric.android.controller.ActivityController<TidalMainActivity> mainScreen;

    private TidalTestSupport() {
    }

    public static synchronized TidalApiServer server() throws Exception {
        if (server == null) {
            server = TidalApiServer.start(0);
        }
        server.setSystemProperties();
        return server;
    }

    /**
     * The service screens are opened from the app's music page, so an activity of the app is
     * already running below them (the app's activities restart from the launcher otherwise).
     */
    public static void appRunning() {
        if (ApplicationManager.getActivityList().isEmpty()) {
            Activity home = Robolectric.buildActivity(Activity.class).create().get();
            ApplicationManager.getInstance().addActivity(home);
            HomeActivity.mContext = home;
        }
    }

    /** Logs in through the service (as TidalLoginActivity does) and saves the prefs it saves. */
    public static void signIn(final String user, String password) throws Exception {
        server();
        Account.setSessionId(null);
        Account.setUserId(0);
        com.oppo.swpcontrol.tidal.utils.Tidal.login(user, password, null, "v1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Account.getUserId() != null && Account.getUserId() != 0 && Account.getSessionId() != null;
            }
        });
        Account.setUsername(user);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        sp.edit().putBoolean("UserExist", true).putString("UserName", user).putInt("UserId", Account.getUserId())
                .putString("UserSessionId", Account.getSessionId()).putString("UserCountryCode", Account.getCountryCode()).commit();
    }

    /** Polls cond (running the main looper, its clock keeping pace) for up to 10 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (cond.call()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    public static Intent started(final Activity from, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Opens the service's main screen as the music page does for a saved login: the speaker
     * stand-in connected, the user signed in.
     */
    public static TidalMainActivity openMain(String user, String password) throws Exception {
        return openMain(user, password, new Intent());
    }

    public static TidalMainActivity openMain(String user, String password, Intent intent) throws Exception {
        server();
        appRunning();
        com.oppo.swpcontrol.net.SpeakerTestSupport.connect();
        if (!com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.isReadyToPlay()) {
            // the speaker is ready to play once the app has logged in to it
            com.oppo.swpcontrol.net.LoginSpeaker.isCurMppOnline();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.isReadyToPlay();
                }
            });
        }
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        com.oppo.swpcontrol.view.SpeakerBaseActivity.ssid = wm.getConnectionInfo().getSSID();
        signIn(user, password);
        intent.setClass(RuntimeEnvironment.getApplication(), TidalMainActivity.class);
        mainScreen = Robolectric.buildActivity(TidalMainActivity.class, intent).setup();
        TidalMainActivity a = mainScreen.get();
        settle(300);
        return a;
    }

    /** Opens the sliding menu (as the title bar's menu button does) and touches its row pos. */
    public static void menu(TidalMainActivity a, int pos) {
        a.getSlidingMenu().showMenu();
        com.oppo.swpcontrol.Touch.tapRow((android.widget.ListView) a.findViewById(com.oppo.swpcontrol.R.id.tidal_menu_list), pos);
    }

    /** The fragment shown in the main screen's content frame. */
    public static android.support.v4.app.Fragment content(TidalMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(com.oppo.swpcontrol.R.id.content_frame);
    }

    /** Waits until the stand-in has been asked for a path (and query part) containing text. */
    public static void requested(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String r : server.requests()) {
                    if (r.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Lets replies in flight arrive for a while. */
    public static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }
}
