/*
 * Searches the locally scanned music library in the background for one query, matching it against
 * track names, then artist names, then album names. It hands the three hit lists to the
 * local-music search fragment. doInBackground fills the three list fields, and onPostExecute, on
 * the UI thread, passes them on. A cancel flag, set by the caller along with AsyncTask
 * cancellation, is checked before each entry and again before delivery, so a superseded search
 * stops early and delivers nothing.
 */
package com.oppo.swpcontrol.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The String result carries nothing: doInBackground returns null on every path, and the hits
 * travel through the three list fields.
 */
public class MyLocalMusicSearchTask extends AsyncTask<String, Integer, String>{

	private String TAG = "MyHomeSearchTask";
	private View mview = null;
	/**
	 * The query is fixed at construction; doInBackground ignores its params and reads this field.
	 */
	private String searchstr = null;
	/**
	 * Checked before every entry in the three loops and again in onPostExecute.
	 */
	private boolean fgCancelSearch;
	
	
	/**
	 * These three stay null if the task returns early before reaching their section.
	 */
	private List musicFileList ;
	
	private List artistFileList ;
	
	private List albumFileList ;
	
	private List mLocalDlnaList;
	
	
	
	
	public MyLocalMusicSearchTask(View v,String str){
		mview = v;
		searchstr = str;
		fgCancelSearch = false;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String searchStr = null;
		int i=0;
		
		List mLocalDlnaMusicList = DmsMediaScanner.musicList;
		// This check only logs; a null list is handled below by leaving the music results empty.
		if(mLocalDlnaMusicList == null || mLocalDlnaMusicList.isEmpty()){
			Log.i(TAG, "the mLocalDlnaMusicList is null,can't search anything");
		}
		
		if(musicFileList != null && !musicFileList.isEmpty()){
			musicFileList.clear();
		}	
		musicFileList = new ArrayList();
		// An empty query yields no hits; for example, clearing the box to "" delivers three empty
		// lists to the callback.
		if(searchstr == null || searchstr.length() == 0 || mLocalDlnaMusicList == null){
			musicFileList.clear();
		}else{
			for(i=0; i<mLocalDlnaMusicList.size(); i++){
				// Checked per entry, so a cancelled search stops after at most one more
				// comparison.
				if (fgCancelSearch) {
					return null;
				}
				if(this.isCancelled()){
					return null;
				}
				searchStr = null;
				String delMusicName = null; 
				Locale mdefault = Locale.getDefault();
				if(mLocalDlnaMusicList.get(i) instanceof LocalDlnaMediaItem){
					// Names are lowercased before matching, so "Abc Song" is compared as "abc
					// song" against the query "ab" built from "AB".
					delMusicName = ((LocalDlnaMediaItem)(mLocalDlnaMusicList.get(i))).getName().toLowerCase(mdefault);
				}
				else if(mLocalDlnaMusicList.get(i) instanceof String){
					delMusicName = ((String)mLocalDlnaMusicList.get(i)).toLowerCase(mdefault);
				}
				searchStr = delMusicName;
				if(OppoPinYinSpec.SearchChineseByChar(searchStr,searchstr.toLowerCase())){
					musicFileList.add(mLocalDlnaMusicList.get(i));
				}
			}
		}
		
		// Artist names are the keys of artistMap, copied into a list so they can be walked by
		// index.
		List mLocalDlnaArtistList = new ArrayList(DmsMediaScanner.artistMap.keySet());
		if(mLocalDlnaArtistList.isEmpty()){
			Log.i(TAG, "the mLocalDlnaArtistList is null,can't search anything");
		}
		
		if(artistFileList != null && !artistFileList.isEmpty())
			artistFileList.clear();
		artistFileList = new ArrayList();
		if(searchstr == null || searchstr.length() == 0)
			artistFileList.clear();
		else{
			for(i=0; i<mLocalDlnaArtistList.size(); i++){
				if (fgCancelSearch) {
					return null;
				}
				if(this.isCancelled()){
					return null;
				}
				searchStr = null;
				String delArtistName = null; 
				Locale mdefault = Locale.getDefault();
				if(mLocalDlnaArtistList.get(i) instanceof LocalDlnaMediaItem){
					delArtistName = ((LocalDlnaMediaItem)(mLocalDlnaArtistList.get(i))).getName().toLowerCase(mdefault);
				}
				else if(mLocalDlnaArtistList.get(i) instanceof String){
					delArtistName = ((String)mLocalDlnaArtistList.get(i)).toLowerCase(mdefault);
				}
				searchStr = delArtistName;
				if(OppoPinYinSpec.SearchChineseByChar(searchStr,searchstr.toLowerCase())){
					artistFileList.add(mLocalDlnaArtistList.get(i));
				}
			}
		}
		
		// Album names come from albumMap keys in the same way as the artists.
		List mLocalDlnaAlbumList = new ArrayList(DmsMediaScanner.albumMap.keySet());
		if(mLocalDlnaAlbumList.isEmpty()){
			Log.i(TAG, "the mLocalDlnaAlbumList is null,can't search anything");
		}
		
		if(albumFileList != null && !albumFileList.isEmpty())
			albumFileList.clear();
		albumFileList = new ArrayList();
		if(searchstr == null || searchstr.length() == 0)
			albumFileList.clear();
		else{
			for(i=0; i<mLocalDlnaAlbumList.size(); i++){
				if (fgCancelSearch) {
					return null;
				}
				if(this.isCancelled()){
					return null;
				}
				searchStr = null;
				String delAlbumName = null; 
				Locale mdefault = Locale.getDefault();
				if(mLocalDlnaAlbumList.get(i) instanceof LocalDlnaMediaItem){
					delAlbumName = ((LocalDlnaMediaItem)(mLocalDlnaAlbumList.get(i))).getName().toLowerCase(mdefault);
				}
				else if(mLocalDlnaAlbumList.get(i) instanceof String){
					delAlbumName = ((String)mLocalDlnaAlbumList.get(i)).toLowerCase(mdefault);
				}
				searchStr = delAlbumName;
				if(OppoPinYinSpec.SearchChineseByChar(searchStr,searchstr.toLowerCase())){
					albumFileList.add(mLocalDlnaAlbumList.get(i));
				}
			}
		}
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// The fragment is not called and focus is not moved when either cancellation is in effect.
		if(this.isCancelled()){
			return;
		}
		if(!fgCancelSearch){
			
			Log.i(TAG, "artistFileList.size() = " + artistFileList.size());
			Log.i(TAG, "albumFileList.size() = " + albumFileList.size());
			Log.i(TAG, "musicFileList.size() = " + musicFileList.size());
			
			// Results reach the fragment through a static call, and then focus returns to the
			// search field in the view passed to the constructor.
			LocalMusicWhiteSearchFragment.callback(artistFileList, albumFileList, musicFileList);
			((EditText)mview.findViewById(R.id.FileTopbarSearch)).requestFocus();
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

	public void setFgCancelSearch(boolean fgCancelSearch) {
		this.fgCancelSearch = fgCancelSearch;
	}
}
