package com.selvanix.core.b;

import android.util.Log;

/**
 * Stand-in for the Xiami SDK's logger (ProGuard had scrambled its name).
 */
public class Logger {
    private static final String TAG = "XiamiSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
