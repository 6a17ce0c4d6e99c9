/*
 * Builds a toast from a custom layout styled for day or night, and keeps it visible longer by
 * showing it again on a timer. makeText sets the context theme from the app-wide night-mode flag
 * before inflating, so the layout resolves the matching theme attributes. show then starts a
 * countdown that calls the base show again on each tick and at the end.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class SwpToast extends Toast{
    private static final String TAG = "SwpToast";
    /**
     * Countdown length in milliseconds: with 1000 ms ticks, the base show is called again on the
     * ticks within 2000 ms and once more at finish.
     */
    public static final int LENGTH_VERY_LONG = 2 * 1000;
    public SwpToast(Context context) {
        super(context);
    }

    public static SwpToast makeText(Context context, CharSequence text, int duration) {
        Log.i(TAG, "makeToast(), show: " + text);

        SwpToast result = new SwpToast(context);

        boolean isNightMode = ApplicationManager.getInstance().isNightMode();

        if (isNightMode) {
            // This changes the theme of the caller's context itself, so views later inflated with
            // the same context get it too.
            context.setTheme(R.style.nightTheme);
        } else {
            context.setTheme(R.style.dayTheme);
        }

        LayoutInflater inflate =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.sonica_toast_view, null);

        result.setView(v);

        TextView tv = (TextView)v.findViewById(R.id.sonica_toast_text);
        tv.setText(text);

        // Every toast is short whatever duration is passed; the longer display comes only from the
        // re-show timer in show.
        result.setDuration(Toast.LENGTH_SHORT);

        return result;
    }

    public static SwpToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    @Override
    public void show() {
        super.show();
        // Re-show the toast every second to keep it on screen longer
        new CountDownTimer( LENGTH_VERY_LONG, 1000 ) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Qualified super calls Toast.show directly, so a re-show does not enter this
                // override and start another timer.
                SwpToast.super.show();
            }
            @Override
            public void onFinish() {
                SwpToast.super.show();
            }
        }.start();
    }
}
