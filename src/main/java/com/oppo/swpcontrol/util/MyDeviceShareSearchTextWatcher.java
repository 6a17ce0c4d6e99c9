/*
 * Restarts a device-share search on every text change. It toggles the clear button, stops a
 * running MyDeviceShareSearchTask and launches a new one with the trimmed text on the thread pool.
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

public class MyDeviceShareSearchTextWatcher implements TextWatcher{

	private String TAG = "MyDeviceShareSearchTextWatcher";

	private View mView;

	/**
	 * Most recent search task, kept so that the next keystroke can cancel it.
	 */
	public MyDeviceShareSearchTask mtask;
	
    public MyDeviceShareSearchTextWatcher(View mView) {
        super();
        
        this.mView = mView;
    }

    @Override
    public void afterTextChanged(Editable s) {
    	Log.w(TAG, "1 afterTextChanged " + s.toString());

		if(s.toString().trim().length() == 0 ){
			((ImageView)mView.findViewById(R.id.FileTopbarClearbtn)).setVisibility(View.GONE);
			((EditText)mView.findViewById(R.id.FileTopbarSearch)).requestFocus();
		}else{
			((ImageView)mView.findViewById(R.id.FileTopbarClearbtn)).setVisibility(View.VISIBLE);
		}
		
		//检查前面任务
		if(mtask != null){
			// Only a task that is still running is flagged and cancelled; a pending or finished
			// one is simply replaced.
			if(mtask.getStatus() == AsyncTask.Status.RUNNING){
				mtask.setFgCancelSearch(true);
				mtask.cancel(true);
			}
		}

			PlayAndSyncMusic.setForceToSync(true);					//通过同步标志，采用同步搜索
		
		mtask = new MyDeviceShareSearchTask(mView, s.toString().trim());
		try {
			Thread.currentThread();
			// Pauses the calling thread for 100 ms before the new task starts.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The thread pool executor lets the new search start without queuing behind the cancelled
		// one.
		mtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[]{s.toString().trim()});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    	Log.w(TAG, "1 beforeTextChanged " + s.toString().trim());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	Log.w(TAG, "1 onTextChanged " + s.toString().trim());
    }

	/**
	 * Returns null; no header view is built.
	 */
	public static View addMyHomeSearchHeader() {
		return null;
	}
}
