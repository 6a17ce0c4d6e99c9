/*
 * Drives the local music search from the search box. Every edit shows or hides the clear button,
 * stops any search still running for the previous text, and starts a new MyLocalMusicSearchTask on
 * the thread pool with the trimmed text.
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

public class MyLocalMusicSearchTextWatcher implements TextWatcher{

	private View mView  = null;
	/**
	 * Holds the latest task so the next edit can stop it.
	 */
	public MyLocalMusicSearchTask mtask;
	private String TAG = "MyLocalMusicSearchTextWatcher";
	
	public MyLocalMusicSearchTextWatcher(View v){
		mView = v;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		Log.w(TAG,"1 afterTextChanged " + s.toString());
		
			// Whitespace-only text counts as empty and hides the clear button.
			if(s.toString().trim().length() == 0){
				((ImageView)mView.findViewById(R.id.FileTopbarClearbtn)).setVisibility(View.GONE);
				((EditText)mView.findViewById(R.id.FileTopbarSearch)).requestFocus();
			}else{
				((ImageView)mView.findViewById(R.id.FileTopbarClearbtn)).setVisibility(View.VISIBLE);
			}
			
			// stop a search still running for the previous text
			if(mtask != null && mtask.getStatus() == AsyncTask.Status.RUNNING){
				// The flag is read by the task's loops and by its onPostExecute, so the old search
				// stops scanning and delivers nothing.
				mtask.setFgCancelSearch(true);
				mtask.cancel(true);
			}
			
			PlayAndSyncMusic.setForceToSync(true);
			
			mtask = new MyLocalMusicSearchTask(mView,s.toString().trim());
			try {
				// Pauses the calling thread for 100 ms; if interrupted, the trace is printed and
				// the search still starts.
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The pool can run tasks in parallel, which is why the old task is flagged above.
			mtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,s.toString().trim());
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
		Log.w(TAG,"1 beforeTextChanged "+s.toString().trim());
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		Log.w(TAG,"1 onTextChanged "+s.toString().trim());
	}

	public static View addMyHomeSearchHeader() {
		View v = null;
		
		return v;
	}

}
