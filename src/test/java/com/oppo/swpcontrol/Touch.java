package com.oppo.swpcontrol;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Touches the screen as a finger does: the view laid out and shown in its window, a DOWN at its centre
 * given to the window's root (so whatever lies on top there takes it), held, then an UP.
 */
public final class Touch {
    private Touch() {
    }

    public static void tap(View view) {
        press(view, ViewConfiguration.getTapTimeout() + 50);
    }

    /** Scrolls the view into the screen as a finger does, then touches it. */
    public static void scrollAndTap(View view) {
        idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    public static void longPress(View view) {
        press(view, ViewConfiguration.getLongPressTimeout() + 200);
    }

    private static void press(View view, long heldMillis) {
        idle();
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        float[] c = centre(view);
        float x = c[0], y = c[1];
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger drawn slowly across the view by (dx, dy) and lifted. */
    public static void drag(View view, float dx, float dy) {
        idle();
        float[] c = centre(view);
        float x = c[0], y = c[1];
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // held still before lifting, so nothing flings on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Row pos of a list as laid out on screen, scrolled to first if it is out of view or cut off. */
    public static View row(AbsListView list, int pos) {
        idle();
        if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()
                || list.getChildAt(pos - list.getFirstVisiblePosition()).getBottom() > list.getHeight()) {
            list.setSelection(pos);
            idle();
        }
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertNotNull("row " + pos + " is not laid out", row);
        return row;
    }

    public static void tapRow(AbsListView list, int pos) {
        tap(row(list, pos));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
