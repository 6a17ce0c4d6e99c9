/*
 * Runs queued load requests one at a time, first in, first out. addLoadRequest queues a request
 * and calls load directly only if the queue was empty; a subclass overrides load and, when a
 * request is done, calls onLoadFinished with it, which removes the head and schedules the next
 * load through the handler. The queue methods are synchronized on the instance, and the handler
 * binds to the Looper of the thread that built the object, so delayed loads run on that thread.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UsbCoverLoadSync {
	/**
	 * Index 0 is the request being loaded; later entries wait their turn.
	 */
	protected List<Object> loadRequestList = null;
	protected Handler handler = null;
	private static final String TAG = "UsbCoverLoadSync";

	public UsbCoverLoadSync() {
		Log.i(TAG, "<UsbCoverLoadSync> start");
		handler = new Handler();
		loadRequestList = new ArrayList<Object>();
	}

	/**
	 * Clearing during a load makes that load's onLoadFinished a no-op, so nothing more starts
	 * until the next addLoadRequest.
	 */
	public synchronized void clearLoadRequestList() {
		if (loadRequestList == null) {
			Log.e(TAG, "<clearLoadRequestList> loadRequestList is null");
			loadRequestList = new ArrayList<Object>();
		} else {
			loadRequestList.clear();
		}
	}

	protected synchronized void addLoadRequest(Object loadRequest) {
		if (loadRequest == null) {
			Log.e(TAG, "<addLoadRequest> loadRequest is null");
			return;
		}

		if (loadRequestList == null) {
			loadRequestList = new ArrayList<Object>();
		}

		// start loading right away only when nothing is queued
		if (loadRequestList.isEmpty()) {
			loadRequestList.add(loadRequest);
			// Called while holding the instance lock and on the caller's thread, unlike later
			// loads, which run through the handler.
			load(loadRequest);
		} else {
			loadRequestList.add(loadRequest);
		}
	}
	
	protected synchronized Object popLoadRequest() {
		if (loadRequestList != null && loadRequestList.size() != 0) {
			Object loadRequest = loadRequestList.get(0);
			loadRequestList.remove(0);
			return loadRequest;
		} else {
			Log.e(TAG, "<popLoadRequest> loadRequestList is null");
			return null;
		}
	}

	protected synchronized Object peekLoadRequest() {
		if (loadRequestList != null && loadRequestList.size() != 0) {
			Object loadRequest = loadRequestList.get(0);
			return loadRequest;
		} else {
			Log.e(TAG, "<peekLoadRequest> loadRequestList is null");
			return null;
		}
	}

	/**
	 * Overrides must eventually call onLoadFinished with the same request, or the queue never
	 * advances past it.
	 */
	protected void load(Object loadRequest) {
		Log.i(TAG, "<load> subclass should override this method");
	}

	/**
	 * Drops the finished head, then starts the next request after 50 ms. An empty queue simply
	 * stops, and a request that is no longer the head (the list was cleared) changes nothing.
	 */
	protected void onLoadFinished(Object finished) {
		Log.i(TAG, "<onLoadFinished> start");
		// An identity comparison, so only the exact object that is at the head can advance the
		// queue.
		if (peekLoadRequest() != finished) {
			return;
		}
		popLoadRequest();
		final Object loadRequest = peekLoadRequest();
		if (loadRequest == null) {
			Log.i(TAG, "<onLoadFinished> loadRequest  is null");
			return;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load(loadRequest);
			}
		}, 50);
	}
}
