/*
 * Restarts the USB library search on every edit of the search box. afterTextChanged shows or hides
 * the clear button depending on whether the trimmed text is empty, stops a running
 * MyUsbSearchTask, forces music sync on and starts a new task for the trimmed text on the thread
 * pool.
 */
package com.oppo.swpcontrol.util;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;

public class MyUsbSearchTextWatcher implements TextWatcher {
	
	private String TAG="MyUsbSearchTextWatcher";
	private View mView
	;
	
	public MyUsbSearchTextWatcher(View v) {
		this.mView = v;
	}
	
	/**
	 * The most recently started search; it is the only task this watcher can cancel.
	 */
	public MyUsbSearchTask mtask;
	
	@Override
	public void afterTextChanged(Editable s) {
		
		Log.w(TAG, "1 afterTextChanged " + s.toString());
		
		// Whitespace-only input counts as empty: the clear button is hidden and focus returns to
		// the box. A search still starts, and it yields empty results.
		if (s.toString().trim().length() == 0) {

			ImageView clearbtn = (ImageView) mView
					.findViewById(R.id.FileTopbarClearbtn);
			clearbtn.setVisibility(View.GONE);
			
			EditText searchedit = (EditText) mView
					.findViewById(R.id.FileTopbarSearch);
			searchedit.requestFocus();
		} else {
			
			ImageView clearbtn = (ImageView) mView
					.findViewById(R.id.FileTopbarClearbtn);
			clearbtn.setVisibility(View.VISIBLE);
		}
		
		
		
		if (null != mtask) {

			// Only a RUNNING task is stopped; the flag is set before cancel(true) so onPostExecute
			// skips the callback even if the cancel takes effect late.
			if (mtask.getStatus() == AsyncTask.Status.RUNNING) {
				mtask.setFgCancelSearch(true);

				mtask.cancel(true);
			}

		}
		PlayAndSyncMusic.setForceToSync(true);
			mtask = new MyUsbSearchTask(mView, s.toString().trim());
		try {
			Thread.currentThread();
			// Blocks the thread calling afterTextChanged (the UI thread for TextWatcher callbacks)
			// for 100 ms before starting the new task.
			Thread.sleep(100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		// The thread pool lets the new search start at once instead of queuing behind a cancelled
		// one that is still finishing, as it would on the default serial executor.
		mtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString().trim());



	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.w(TAG, "1 beforeTextChanged "+ s.toString().trim());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.w(TAG, "1 onTextChanged "+ s.toString().trim());
	}

	public static View addMyHomeSearchHeader(){
		View head = null;
	
		
		// Always returns null.
		return head;	
	}

}
