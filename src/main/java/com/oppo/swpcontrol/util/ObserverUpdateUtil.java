/*
 * Keeps an ordered list of IUpdateListener objects and calls onUpdate on each when notifyUpdate
 * runs. Registration ignores null and listeners already present, compared by equals.
 */
package com.oppo.swpcontrol.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ObserverUpdateUtil {
    private String TAG = "ObserverUpdateNotify";
    private List<IUpdateListener> notifyList;

    /**
     * The tag only labels this instance's log messages.
     */
    public ObserverUpdateUtil(String tag) {
        this.TAG = tag;
        notifyList = new ArrayList<IUpdateListener>();
    }

    public void registerRefreshView(IUpdateListener listener) {
        if (null == listener) {
            return;
        }
        // When the list is null it is created and this call returns without adding the listener.
        if (null == notifyList) {
            notifyList = new ArrayList<IUpdateListener>();
            return;
        }
        if (notifyList.contains(listener)) {
            return;
        } else {
            notifyList.add(listener);
            Log.i(TAG, "Add listener sucessfully, listener count: " + notifyList.size());
        }
    }

    public void unRegisterRefreshView(IUpdateListener listener) {
        if (null == listener) {
            return;
        }
        if (null == notifyList) {
            notifyList = new ArrayList<IUpdateListener>();
            return;
        }
        if (notifyList.contains(listener)) {
            notifyList.remove(listener);
            Log.w(TAG, "Remove listener sucessfully, listener count: " + notifyList.size());
        } else {
            return;
        }
    }

    public void notifyUpdate() {
        // Size is re-read on each pass, and a null entry is removed with i-- so the shifted item
        // is not skipped. For [a, null, b]: at i=1 null is removed, i drops to 0 and the loop
        // increment reaches b at i=1. A listener registered inside onUpdate is appended and called
        // in the same pass.
        for (int i = 0; i < notifyList.size(); i++) {
            IUpdateListener update = notifyList.get(i);
            if (null == update) {
                notifyList.remove(i);
                i--;
            } else {
                update.onUpdate();
            }
        }
    }
    public interface IUpdateListener {
        public void onUpdate();
    }

}
