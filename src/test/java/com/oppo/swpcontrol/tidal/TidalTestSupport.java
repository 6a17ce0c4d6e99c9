package com.oppo.swpcontrol.tidal;

import android.content.Context;
import android.content.SharedPreferences;

import com.oppo.swpcontrol.tidal.utils.Account;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubs.tidal.TidalApiServer;

/**
 * Starts the streaming-service stand-in once per JVM on 127.0.0.1 and points the app's service
 * hosts at it through their settings; signs a user in the way the login screen leaves it.
 */
public final class TidalTestSupport {
    private static TidalApiServer server;

    private TidalTestSupport() {
    }

    public static synchronized TidalApiServer server() throws Exception {
        if (server == null) {
            server = TidalApiServer.start(0);
        }
        server.setSystemProperties();
        return server;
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

    /** Polls cond (running the main looper in between) for up to 10 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Lets replies in flight arrive for a while. */
    public static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }
}
