/*
 * Searches the music catalogue of each device in USBFragment's device list for artists, albums or
 * tracks whose names match the search string, on a background thread, and hands the results to a
 * callback. doInBackground uses searchType to pick one device-loop method. That method calls its
 * per-device overload, which reads the device's SQLite "Music" table, hides DSD files unless a DAC
 * speaker is present, and matches names with OppoPinYinSpec.SearchChineseByChar. Each device's
 * matches are wrapped in a UsbSearchResult. onPostExecute passes the list to the callback unless
 * the task was cancelled or fgCancelSearch was set.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.OppoPinYinSpec;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbDeviceManager;
import com.oppo.swpcontrol.view.music.usb.UsbFileDbHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyUsbSearchTask extends AsyncTask<String, Integer, String> {

	private final   static String  TAG  ="MyUsbSearchTask";
	private  String  searchstr ;
	/**
	 * Set from outside through setFgCancelSearch. It is read in every match loop and again in
	 * onPostExecute, so a search the owner has abandoned stops early and never reaches the
	 * callback.
	 */
	private  boolean fgCancelSearch ;
	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute. It stays null when
	 * searchType has no case or there are no devices.
	 */
	private List resultList = null;
	/**
	 * Any value other than the three cases in doInBackground leaves resultList null, so the
	 * callback receives null.
	 */
	private int  searchType = -1;
	private CallBackInterface callback = null;

	public MyUsbSearchTask(String searchstr,int SearchType,CallBackInterface callback){
		Log.i(TAG, "<MyUsbSearchTask> ("+searchstr+", "+SearchType+")");
		this.searchstr = searchstr;
		this.fgCancelSearch = false;
		this.searchType = SearchType;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i(TAG, "<doInBackground> start");
		
		// 0 = artist, 1 = album, 2 = music
		switch(searchType){
		case 0:
			this.resultList = this.getArtistList();
			break;
		case 1:
			this.resultList = this.getAlbumList();
			break;
		case 2:
			this.resultList = this.getMusicList();
			break;
		}
		
		// The return value is unused; onPostExecute reads the resultList field instead.
		return null;
	}



	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(this.isCancelled()){
			return;
		}
		// A search abandoned through fgCancelSearch may still finish its background work; this
		// check keeps its stale results from reaching the callback.
		if(fgCancelSearch){
			return;
		}
		
		// updateData receives a List of UsbSearchResult, one per device, or null.
		if(callback!=null)
			callback.updateData(this.resultList);
		
		return;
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
	 * Lets the owner abandon this search without calling cancel(); the flag is checked per item in
	 * the match loops and again before the callback.
	 */
	public void setFgCancelSearch(boolean fgCancelSearch) {
		this.fgCancelSearch = fgCancelSearch;
	}
	
	/**
	 * Returns null for a null device, a null or empty search string, or a cancellation mid-loop.
	 * Otherwise it returns the matching tracks, which may be an empty list. The caller treats null
	 * as "nothing to report for this device".
	 */
	private List getMusicList(UsbDevice  usbDevice){
		if(usbDevice==null){
			return null;
		}
		List tempResultList = null;
		List<UsbClassifyFileInfo> mMusicList = new ArrayList<UsbClassifyFileInfo>();
		// The database file lives under external storage, in the opposwpcontrol folder, named by
		// the device's getUdevDBFileName().
		final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/opposwpcontrol/"
				+ usbDevice.getUdevDBFileName();
		SQLiteDatabase db = UsbFileDbHelper.openDataBase(DATABASE_PATH);
		try {
			// Reads every row. Columns are read by position: 0 id, 1 type, 2 name, 3 URL-encoded
			// directory, 4 artist, 5 album, 6 genre.
			Cursor cursor = db.query("Music", null, null, null, null, null, null);
			try {
				cursor.moveToFirst();

				do {
					UsbClassifyFileInfo fi = new UsbClassifyFileInfo();
					fi.id = cursor.getInt(0);
					fi.type = cursor.getString(1);
					fi.name = cursor.getString(2);
					// The directory is stored URL-encoded. For example, dir "Music%2FJazz" becomes
					// "Music/Jazz", and with name "a.flac" the path is "Music/Jazz/a.flac".
					fi.dir = URLDecoder.decode(cursor.getString(3));
					fi.path = fi.dir + "/" + fi.name;
					fi.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
					fi.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
					fi.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
					// DSD files are listed only when a DAC speaker is present; otherwise they are
					// just logged and left out of the search.
					if(SpeakerManager.isContainDacSpeaker() || !UsbDeviceManager.IsDsdFile(fi.name)){
						mMusicList.add(fi);
					}else{
						Log.d(TAG, "the file is "+fi.name);
					}
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				Thread.sleep(300);
			}finally{
				// The cursor and database are closed whether or not row reading failed. Any rows
				// added before a failure are kept and still searched.
				cursor.close();
				UsbFileDbHelper.closeDatabase();
			}
		} catch (Exception e1) {
			// Reached when opening the query fails. The database is closed here because the inner
			// finally never ran.
			e1.printStackTrace();
			UsbFileDbHelper.closeDatabase();
		}
		
		if(mMusicList==null || mMusicList.isEmpty()){
			Log.i(TAG, "the mMusicList is null,can't search anything");
		}

		// With no search string, tempResultList stays null, so the device is left out of the
		// results.
		if(searchstr!=null && searchstr.length()!=0){
			tempResultList = new ArrayList();
			for(int i = 0;i < mMusicList.size();i++){
				// Returning null mid-loop discards any partial matches for this device.
				if(fgCancelSearch)
					return null;
				if(this.isCancelled())
					return null;

				Locale mlocal = Locale.getDefault();
				// The name is lower-cased with the default locale and so is the search string, so
				// matching ignores case. SearchChineseByChar decides whether the name matches.
				if(OppoPinYinSpec.SearchChineseByChar(mMusicList.get(i).getName().toLowerCase(mlocal), this.searchstr.toLowerCase())){
					tempResultList.add(mMusicList.get(i));
				}	
			}
		}
		return tempResultList;
	}
	
	/**
	 * Reads tracks exactly as getMusicList(UsbDevice) does, then groups them into artist items and
	 * matches on each item's name. It has the same null rules.
	 */
	private List getArtistList(UsbDevice usbDevice){
		if(usbDevice==null){
			return null;
		}
		List tempResultList = null;
		List<UsbClassifyFileInfo> mMusicList = new ArrayList<UsbClassifyFileInfo>();
		final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/opposwpcontrol/"
				+ usbDevice.getUdevDBFileName();
		SQLiteDatabase db = UsbFileDbHelper.openDataBase(DATABASE_PATH);
		try {
			Cursor cursor = db.query("Music", null, null, null, null, null, null);
			try {
				cursor.moveToFirst();

				do {
					UsbClassifyFileInfo fi = new UsbClassifyFileInfo();
					fi.id = cursor.getInt(0);
					fi.type = cursor.getString(1);
					fi.name = cursor.getString(2);
					fi.dir = URLDecoder.decode(cursor.getString(3));
					fi.path = fi.dir + "/" + fi.name;
					fi.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
					fi.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
					fi.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
					if(SpeakerManager.isContainDacSpeaker() || !UsbDeviceManager.IsDsdFile(fi.name)){
						mMusicList.add(fi);
					}else{
						Log.d(TAG, "the file is "+fi.name);
					}
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				Thread.sleep(300);
			}finally{
				cursor.close();
				UsbFileDbHelper.closeDatabase();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			UsbFileDbHelper.closeDatabase();
		}

		// The match loop below casts each element to UsbArtistListFragment.ArtistItem, so this
		// list must hold only those.
		List mArtistList = UsbClassifyFragment.GetArtistItemListFromAllMusicList(mMusicList); 
		
		if(mArtistList==null || mArtistList.isEmpty()){
			Log.i(TAG, "the mArtistList is null,can't search anything");
		}

		if(searchstr!=null && searchstr.length()!=0){
			tempResultList = new ArrayList();
			for(int i = 0;i < mArtistList.size();i++){
				if(fgCancelSearch)
					return null;
				if(this.isCancelled())
					return null;

				Locale mlocal = Locale.getDefault();
				if(OppoPinYinSpec.SearchChineseByChar(((UsbArtistListFragment.ArtistItem) mArtistList.get(i)).name.toLowerCase(mlocal), this.searchstr.toLowerCase())){
					tempResultList.add(mArtistList.get(i));
				}	
			}
		}
		return tempResultList;
	}
	
	/**
	 * Reads tracks exactly as getMusicList(UsbDevice) does, then groups them into album items and
	 * matches on each item's name. It has the same null rules.
	 */
	private List getAlbumList(UsbDevice usbDevice) {
		if(usbDevice==null){
			return null;
		}
		List tempResultList = null;
		List<UsbClassifyFileInfo> mMusicList = new ArrayList<UsbClassifyFileInfo>();
		final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/opposwpcontrol/"
				+ usbDevice.getUdevDBFileName();
		SQLiteDatabase db = UsbFileDbHelper.openDataBase(DATABASE_PATH);
		try {
			Cursor cursor = db.query("Music", null, null, null, null, null, null);
			try {
				cursor.moveToFirst();

				do {
					UsbClassifyFileInfo fi = new UsbClassifyFileInfo();
					fi.id = cursor.getInt(0);
					fi.type = cursor.getString(1);
					fi.name = cursor.getString(2);
					fi.dir = URLDecoder.decode(cursor.getString(3));
					fi.path = fi.dir + "/" + fi.name;
					fi.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
					fi.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
					fi.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
					if(SpeakerManager.isContainDacSpeaker() || !UsbDeviceManager.IsDsdFile(fi.name)){
						mMusicList.add(fi);
					}else{
						Log.d(TAG, "the file is "+fi.name);
					}
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				Thread.sleep(300);
			}finally{
				cursor.close();
				UsbFileDbHelper.closeDatabase();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			UsbFileDbHelper.closeDatabase();
		}

		// Each element is cast to UsbAlbumListFragment.AlbumListItem below.
		List mAlbumList= UsbClassifyFragment.GetAlbumItemListFromAllMusicList(mMusicList); 
		
		if(mAlbumList==null || mAlbumList.isEmpty()){
			Log.i(TAG, "the mAlbumList is null,can't search anything");
		}

		if(searchstr!=null && searchstr.length()!=0){
			tempResultList = new ArrayList();
			for(int i = 0;i < mAlbumList.size();i++){
				if(fgCancelSearch)
					return null;
				if(this.isCancelled())
					return null;

				Locale mlocal = Locale.getDefault();
				if(OppoPinYinSpec.SearchChineseByChar(((UsbAlbumListFragment.AlbumListItem) mAlbumList.get(i)).name.toLowerCase(mlocal), this.searchstr.toLowerCase())){
					tempResultList.add(mAlbumList.get(i));
				}	
			}
		}
		return tempResultList;
	}
	/**
	 * Returns null when there are no devices. Otherwise it returns one UsbSearchResult per device
	 * whose search returned non-null, so a device with zero matches still gets an entry with an
	 * empty list. For example, with two devices and an empty search string, both searches return
	 * null and the result is an empty list.
	 */
	private List getMusicList(){
		Log.i(TAG, "<getMusicList> start");
		List usbDevices = USBFragment.getUsbDeviceList();
		if(usbDevices==null || usbDevices.size()==0){
			Log.w(TAG, "<getMusicList> usbDevices = null");
			return null;
		}
		List tempresultList = new ArrayList();

		int UsbNum = usbDevices.size();
		for(int nIndex = 0; nIndex < UsbNum;nIndex++){
			// Null here covers a null device, an empty search string, or cancellation; all three
			// only log and skip the device.
			List  resultList = getMusicList((UsbDevice)usbDevices.get(nIndex));
			if(resultList==null){
				Log.w(TAG, "<getMusicList> not find "+this.searchstr+"in USB "+((UsbDevice)usbDevices.get(nIndex)).getUsbName());
			}else{
				UsbSearchResult entry = new UsbSearchResult();
				entry.setUsbDevice((UsbDevice)usbDevices.get(nIndex));
				entry.setSearchResult(resultList);
				tempresultList.add(entry);
			}
		}
		return tempresultList;
	}

	/**
	 * Same device loop as getMusicList(), but wraps the artist matches for each device.
	 */
	private List getArtistList(){
		Log.i(TAG, "<getArtistList> start");
		List usbDevices = USBFragment.getUsbDeviceList();
		if(usbDevices==null || usbDevices.size()==0){
			Log.w(TAG, "<getArtistList> usbDevices = null");
			return null;
		}
		List tempresultList = new ArrayList();
		
		int UsbNum =  usbDevices.size();
		for(int nIndex = 0; nIndex < UsbNum;nIndex++){
			List  resultList = getArtistList((UsbDevice)usbDevices.get(nIndex));
			if(resultList==null){
				Log.w(TAG, "<getArtistList> not find "+this.searchstr+"in USB "+((UsbDevice)usbDevices.get(nIndex)).getUsbName());
			}else{
				UsbSearchResult entry = new UsbSearchResult();
				entry.setUsbDevice((UsbDevice)usbDevices.get(nIndex));
				entry.setSearchResult(resultList);
				tempresultList.add(entry);
			}
		}
		return tempresultList;
	}

	/**
	 * Same device loop as getMusicList(), but wraps the album matches for each device.
	 */
	private List getAlbumList(){
		Log.i(TAG, "<getAlbumList> start");
		List usbDevices = USBFragment.getUsbDeviceList();
		if(usbDevices==null || usbDevices.size()==0){
			Log.w(TAG, "<getAlbumList> usbDevices = null");
			return null;
		}

		List tempresultList = new ArrayList();
		int UsbNum = usbDevices.size();
		for(int nIndex = 0; nIndex < UsbNum;nIndex++){
			List  resultList = getAlbumList((UsbDevice)usbDevices.get(nIndex));
			if(resultList==null){
				Log.w(TAG, "<albumList> not find "+this.searchstr+"in USB "+((UsbDevice)usbDevices.get(nIndex)).getUsbName());
			}else{
				UsbSearchResult entry = new UsbSearchResult();
				entry.setUsbDevice((UsbDevice)usbDevices.get(nIndex));
				entry.setSearchResult(resultList);
				tempresultList.add(entry);
			}	
		}
		return tempresultList;
	}
}
