package org.cybergarage.util;

import android.util.Log;

/**
 * The app's own addition to the CyberLink library: a logger writing to the Android log under one tag.
 */
public class CommonLog {
    private final String tag;

    public CommonLog(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void v(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
