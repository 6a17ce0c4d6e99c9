/*
 * Searches the shared-device item list held statically by DeviceShareSearchFragment and splits the
 * matches into folders and other items. doInBackground makes two passes over the same list: the
 * first keeps containers and the second keeps non-containers. Each pass matches the lowercased
 * name against the lowercased query through OppoPinYinSpec.SearchChineseByChar. Unless the search
 * was cancelled, onPostExecute passes both lists to DeviceShareSearchFragment.callback and
 * refocuses the search box.
 */
package com.oppo.swpcontrol.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.view.music.DeviceShareSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyDeviceShareSearchTask extends AsyncTask<String, Integer, String> {

	private String TAG = "MyHomeSearchTask";


	private View mview;
	private String searchstr;
	private List musicFileList;
	private List folderFileList;
	
	private boolean fgCancelSearch;				//用于判断搜索是否被取消

    public MyDeviceShareSearchTask(View view,String searchstr) {
        super();
        
    	this.mview = view;
    	this.searchstr = searchstr;
    	
    	fgCancelSearch = false;				//初始默认不取消搜索
    }

	@Override
	protected String doInBackground(String... params) {

        List mListItems = DeviceShareSearchFragment.mListItems;
        
        
        // A null or empty source is replaced by an empty list, so both passes find nothing.
        if (null == mListItems || mListItems.isEmpty()) {
            Log.i(TAG, "the mList is null,can't search anything");
            mListItems = new ArrayList();
        }

        
		if(folderFileList != null && !folderFileList.isEmpty()){
			folderFileList.clear();
		}
		folderFileList = new ArrayList();
		// An empty query leaves the folder list empty instead of matching everything.
		if(searchstr == null || searchstr.length() == 0){
			folderFileList.clear();
		}else{
			for(int i=0; i<mListItems.size(); i++){
				// Both the custom flag and AsyncTask cancellation are checked for each item, so a
				// superseded search stops before it publishes partial lists.
				if(fgCancelSearch){
					return null;
				}
				if(isCancelled()){
					return null;
				}
				Locale locale = Locale.getDefault();	
				String mstrtag = null;
				if(mListItems.get(i) instanceof RemoteDlnaMediaItem){
					mstrtag = ((RemoteDlnaMediaItem)mListItems.get(i)).getName().toLowerCase(locale);						
				}
				if(OppoPinYinSpec.SearchChineseByChar(mstrtag, searchstr.toLowerCase())
					&&UpnpUtil.isContainer((RemoteDlnaMediaItem)mListItems.get(i))){
					folderFileList.add(mListItems.get(i));
				}
			}
		}
		
		if(musicFileList != null && !musicFileList.isEmpty()){
			musicFileList.clear();
		}
		musicFileList = new ArrayList();
		// Uses the same matching as the folder pass but keeps only items that are not containers.
		if(searchstr == null || searchstr.length() == 0){
			musicFileList.clear();
		}else{
			for(int i=0; i<mListItems.size(); i++){
				if(fgCancelSearch){
					return null;
				}
				if(isCancelled()){
					return null;
				}
				Locale locale = Locale.getDefault();	
				String mstrtag = null;
				if(mListItems.get(i) instanceof RemoteDlnaMediaItem){
					mstrtag = ((RemoteDlnaMediaItem)mListItems.get(i)).getName().toLowerCase(locale);						
				}
				if(OppoPinYinSpec.SearchChineseByChar(mstrtag, searchstr.toLowerCase())
					&&!UpnpUtil.isContainer((RemoteDlnaMediaItem)mListItems.get(i))){
					musicFileList.add(mListItems.get(i));				}
			}
		}
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		
		// Guards the callback so that a cancelled or superseded search does not overwrite newer
		// results.
		if (isCancelled()) {
			return;
		}
		if(!fgCancelSearch){
			DeviceShareSearchFragment.callback(folderFileList, musicFileList);

			((EditText)mview.findViewById(R.id.FileTopbarSearch)).requestFocus();  //Ensure to focus on the EditText
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	public boolean isFgCancelSearch() {
		return fgCancelSearch;
	}

	/**
	 * Set by the text watcher just before cancel(true), so the loops and onPostExecute both stop.
	 */
	public void setFgCancelSearch(boolean fgCancelSearch) {
		this.fgCancelSearch = fgCancelSearch;
	}
	
}
