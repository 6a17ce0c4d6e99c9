/*
 * Filters one in-memory music list by a search string on a background thread, then pushes the
 * matches into the static adapters and list views of the screen that asked. The constructor stores
 * the given list in one field chosen by source type (local DLNA, family share, USB or favourites)
 * and catalog. doInBackground reads that same field, lowercases each item's name and keeps the
 * items OppoPinYinSpec.SearchChineseByChar accepts, writing them into msfilelist or the matching
 * ...Tmp field. onPostExecute uses the same source/catalog pair to choose which fragment receives
 * those fields. fgCancelSearch and isCancelled() are polled before each item so a newer search can
 * abandon this one; once fgCancelSearch is set, onPostExecute changes no screen.
 */
package com.oppo.swpcontrol.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.view.music.DeviceShareFragment;
import com.oppo.swpcontrol.view.music.LocalMusicAlbumListFragment;
import com.oppo.swpcontrol.view.music.LocalMusicFragment;
import com.oppo.swpcontrol.view.music.LocalMusicSearchAlbumFragment;
import com.oppo.swpcontrol.view.music.LocalMusicSearchArtistFragment;
import com.oppo.swpcontrol.view.music.LocalMusicSearchSongFragment;
import com.oppo.swpcontrol.view.music.usb.FileListInfo;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAllMusicFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbFileFragment;
import com.oppo.swpcontrol.view.music.usb.UsbGenreListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cybergarage.upnp.Device;

/**
 * The String result is always null and no progress is published; all output travels through the
 * fields below, written in doInBackground and read in onPostExecute.
 */
public class MyHomeSearchTask extends AsyncTask<String, Integer, String> {

	/**
	 * Root view in which the search EditText is looked up after a local DLNA search.
	 */
	private View mview;
	/**
	 * Input lists: the constructor fills at most one of these (or mFileListInfo); the rest stay
	 * null, so the source type and catalog must agree with what was passed in.
	 */
	private List mAlbumList;
	private List mFavAlbumList;
	private List mAllMusicList;
	private List<SyncMediaItem> mFavAllMusicList;
	private List mArtistList;
	private List mFavArtistList;
	private List mGenreList;
	private List mFamilyShareList;
	private List mLocalDlnaList;
	/**
	 * Matches for source type 0; a fresh list is built on each run and handed to the local music
	 * adapters.
	 */
	private List msfilelist;
    /**
     * A null or empty query yields no matches for source type 0, but a full copy of the input for
     * the other sources.
     */
    private String searchstr;
    private boolean isSearching;
    /**
     * Set from the UI thread through setFgCancelSearch; each filter loop checks it before every
     * item and returns null, and onPostExecute then skips all screen updates.
     */
    private boolean fgCancelSearch;
    private ListView mlistview;
    private String TAG = "MyHomeSearchTask";
    /**
     * Filtered results for USB, family share and favourites, rebuilt on each run and passed to the
     * fragments' static setters in onPostExecute.
     */
    private List<SyncMediaItem> mFavAllMusicListTmp;
	private List mAlbumListTmp;
	private List mAllMusicListTmp;
	private List mFavAlbumListTmp;
	private List mFavArtistListTmp;
	private List mArtistListTmp;
	private List mGenreListTmp;
	private List mFamilyShareListTmp;
	/**
	 * USB folder listing for catalog 4; mFileListInfoTmp holds its filtered view, or this same
	 * object when the query is empty.
	 */
	private FileListInfo mFileListInfo = null;
	private FileListInfo mFileListInfoTmp = null;
	private int mCatalog;		//  0:Song  1:Artist  2:Album  3:Genre  4:USB files
	private int mSourceType;		
							//  0:dlna local  1:family share
							//  2:USB  3:My Favorite
	private boolean mIsInside;

	/**
	 * list is typed Object because it is a List for every case except USB catalog 4, which takes a
	 * FileListInfo; isFromAlbum only matters for local DLNA songs, where it sends results to the
	 * album list screen instead of the song search screen.
	 */
	public MyHomeSearchTask(View view, ListView mlistview, Object list, String searchstr, int mCatalog,
			int sourcetype, boolean isFromAlbum) {
		mview = view;
		this.mlistview = mlistview;
		mIsInside = isFromAlbum;
		switch (sourcetype) {
		case 0:
			mLocalDlnaList = (List) list;
			break;
		case 1:
			mFamilyShareList = (List) list;
			break;
		case 2:
			// A list of the wrong type fails here with ClassCastException, e.g. a List passed for
			// catalog 4.
			switch (mCatalog) {
			case 0:
				mAllMusicList = (List) list;
				break;
			case 1:
				mArtistList = (List) list;
				break;
			case 2:
				mAlbumList = (List) list;
				break;
			case 3:
				mGenreList = (List) list;
				break;
			case 4:
				mFileListInfo = (FileListInfo) list;
				break;
			}
			break;
		case 3:
			// Favourites store only catalogs 0 to 2; any other catalog leaves every input field
			// null.
			switch (mCatalog) {
			case 0:
				mFavAllMusicList = (List) list;
				break;
			case 1:
				mFavArtistList = (List) list;
				break;
			case 2:
				mFavAlbumList = (List) list;
				break;
			}
			break;
		}
		// Stored as given; null is allowed and treated like an empty query by doInBackground.
		this.searchstr = searchstr;

		isSearching = false;
		fgCancelSearch = false;
		this.mCatalog = mCatalog;
		this.mSourceType = sourcetype;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Hands the search results to the matching list screen.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Covers a cancel that lands after doInBackground has returned; the fragments keep their
		// previous lists.
		if (isCancelled()) {
			isSearching = false;
			return;
		}

		// With the flag set, nothing is updated and isSearching is left as doInBackground set it.
		if (!fgCancelSearch) {
			// Local DLNA: catalogs 0 to 2 each feed msfilelist to a different search adapter;
			// other catalogs update nothing.
			if (mSourceType == 0) {
				switch (mCatalog) {
				case 1:
					LocalMusicSearchArtistFragment.mAdapter.setList(msfilelist);
					LocalMusicSearchArtistFragment.mAdapter.notifyDataSetChanged();
					break;
				case 2:
					LocalMusicSearchAlbumFragment.mAdapter.setList(msfilelist);
					LocalMusicSearchAlbumFragment.mAdapter.notifyDataSetChanged();
					break;
				// Songs: the query is stored as the playlist sub id, and the expanded row index is
				// reset to -1 because positions from the previous list no longer match the new
				// rows.
				case 0:
					if(mIsInside){
						LocalMusicAlbumListFragment.setPlaylistSubId(searchstr);
						LocalMusicAlbumListFragment.mAdapter.setList(msfilelist);
						LocalMusicAlbumListFragment.mAdapter.setExpandPosition(-1);
						LocalMusicAlbumListFragment.mAdapter.notifyDataSetChanged();
					}else{
						LocalMusicFragment.setPlaylistSubId(searchstr);
						LocalMusicSearchSongFragment.mAdapter.setList(msfilelist);
						LocalMusicSearchSongFragment.mAdapter.setExpandPosition(-1);
						LocalMusicSearchSongFragment.mAdapter.notifyDataSetChanged();
					}
					break;
				}

				// These checks run after the adapters have been updated, so they only decide
				// whether focus returns to the search box.
				if (mlistview == null) {
					Log.i(TAG, "mlistview null");
					return;
				}
				if (null == msfilelist) {
					Log.i(TAG, "msfilelist null");
					return;
				}

				if (null == mLocalDlnaList) {
					Log.i(TAG, "mList null");
					return;
				}

				// Assumes mview contains FileTopbarSearch; focus goes back there so the user can
				// keep typing.
				EditText edit = (EditText) mview
						.findViewById(R.id.FileTopbarSearch);
				edit.requestFocus();
			} else if (mSourceType == 2) {
				switch (mCatalog) {
				case 0:	
					UsbAllMusicFragment.setallmusicListForSearch(mAllMusicListTmp);
					// An empty query restores usbheaderview, and any other query removes it so
					// only matches show. The header is added when child 1 is missing (fewer than
					// two rows visible) or is some other view, and skipped when child 1 is already
					// the header, which avoids adding it twice.
					if(searchstr.equals("")){
						// add the header back only if it is not already shown
						if(UsbAllMusicFragment.mUsbAllMusicListView.getChildAt(1) != null && !UsbAllMusicFragment.mUsbAllMusicListView.getChildAt(1).equals(UsbAllMusicFragment.usbheaderview)){
							UsbAllMusicFragment.mUsbAllMusicListView.addHeaderView(UsbAllMusicFragment.usbheaderview);
						}else if(UsbAllMusicFragment.mUsbAllMusicListView.getChildAt(1) == null){
							 UsbAllMusicFragment.mUsbAllMusicListView.addHeaderView(UsbAllMusicFragment.usbheaderview);
						}
					}else{
						UsbAllMusicFragment.mUsbAllMusicListView.removeHeaderView(UsbAllMusicFragment.usbheaderview);
					}
					UsbAllMusicFragment.mUsbAllMusicAdapter.setExpandPosition(-1);
					UsbAllMusicFragment.mUsbAllMusicAdapter.notifyDataSetChanged();
					break;
				case 1:
					UsbArtistListFragment.setArtistListForSearch(mArtistListTmp);
					UsbArtistListFragment.mUsbAtristAdapter.notifyDataSetChanged();
					break;
				case 2:
					UsbAlbumListFragment.setAlbumListForSearch(mAlbumListTmp);
					UsbAlbumListFragment.mUsbAlbumListAdapter.notifyDataSetChanged();
					break;
				case 3:
					UsbGenreListFragment.setgenreListForSearch(mGenreListTmp);
					UsbGenreListFragment.mUsbgenreListAdapter.notifyDataSetChanged();
					break;
				// The file list refresh goes through the fragment's handler with FREASH_ADAPTER
				// instead of a direct notify, and is skipped when no handler is set.
				case 4:
					UsbFileFragment.setFileListInfoForsearch(mFileListInfoTmp);
					if(searchstr.equals("")){
						// add the header back only if it is not already shown
						if(UsbFileFragment.fileListView.getChildAt(1) != null && !UsbFileFragment.fileListView.getChildAt(1).equals(UsbFileFragment.usbheaderview)){
							UsbFileFragment.fileListView.addHeaderView(UsbFileFragment.usbheaderview);
						}else if(UsbFileFragment.fileListView.getChildAt(1) == null){
							UsbFileFragment.fileListView.addHeaderView(UsbFileFragment.usbheaderview);
						}
					}else{
						UsbFileFragment.fileListView.removeHeaderView(UsbFileFragment.usbheaderview);
					}
					if(UsbFileFragment.mhandler != null){
						UsbFileFragment.mhandler.sendEmptyMessage(UsbFileFragment.FREASH_ADAPTER);
					}
					break;
				}
				
			} else if (mSourceType == 1) {
				// Replaces the first run of digits in the label with the match count; e.g. "12
				// songs" with 3 matches becomes "3 songs". Nothing else on the family share screen
				// is updated here.
				String text = DeviceShareFragment.songNum.getText().toString();
				DeviceShareFragment.songNum.setText(text.replaceFirst("[0-9]{1,}",
						mFamilyShareListTmp.size() + ""));
				Log.i(TAG,"mFamilyShareListTmp.size() = "+mFamilyShareListTmp.size());
			} else if (mSourceType == 3) {
				switch (mCatalog) {
				case 1:
					UsbArtistListFragment.setArtistListForSearch(mFavArtistListTmp);
					UsbArtistListFragment.mUsbAtristAdapter.notifyDataSetChanged();
					break;
				case 2:
					UsbAlbumListFragment.setAlbumListForSearch(mFavAlbumListTmp);
					UsbAlbumListFragment.mUsbAlbumListAdapter.notifyDataSetChanged();
					break;
				}
			}
			// Reached only on the normal, unflagged path.
			isSearching = false;
		}
	}

	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * Each source/catalog branch follows the same pattern: create an empty result, then either
	 * filter the input or copy all of it. The item name is lowercased with the default locale, the
	 * query with toLowerCase(), and the pair is tested with SearchChineseByChar(name, query).
	 * Every path returns null.
	 */
	protected String doInBackground(String... arg0) {
		isSearching = true;

		if (mSourceType == 0) {
			// An empty or null input is only logged; the loop below then adds nothing.
			if ((null == mLocalDlnaList) || mLocalDlnaList.isEmpty())
				Log.i(TAG,
						"the fileinfo list is null,can't search anything");

			if ((null == msfilelist) || msfilelist.isEmpty())
				;
			else
				msfilelist.clear();

			msfilelist = new ArrayList();

			// Requires a non-empty query; otherwise the else branch leaves the result empty
			// instead of copying the input.
			if ((searchstr != null) && (searchstr.length() != 0) && (null != mLocalDlnaList)) {
				for (int i = 0; i < mLocalDlnaList.size(); i++) {
					String SearchedText = null;
					// Checked before every item so a long list can be abandoned mid-way; results
					// gathered so far stay in msfilelist but are never posted.
					if (fgCancelSearch) {
						isSearching = false;
						return null;
					}

					if (isCancelled()) {
						isSearching = false;
						return null;
					}
					Locale locale = Locale.getDefault();
					// Items may be LocalDlnaMediaItem or plain String; any other type leaves
					// SearchedText null when the matcher is called.
					if (mLocalDlnaList.get(i) instanceof LocalDlnaMediaItem) {
						LocalDlnaMediaItem musicId = (LocalDlnaMediaItem) (mLocalDlnaList
								.get(i));
						SearchedText = musicId.getName().toLowerCase(locale);
					} else if (mLocalDlnaList.get(i) instanceof String) {
						String name = (String) (mLocalDlnaList
								.get(i));
						SearchedText = name.toLowerCase(locale);
					}

					if (OppoPinYinSpec.SearchChineseByChar(
							SearchedText, searchstr.toLowerCase()))
						msfilelist.add(mLocalDlnaList.get(i));
				}
			} else {
				msfilelist.clear();
			}

		} else if (mSourceType == 1) {
			if ((null == mFamilyShareList) || mFamilyShareList.isEmpty())
				Log.i(TAG,
						"the fileinfo list is null,can't search anything");

			if ((null == mFamilyShareListTmp) || mFamilyShareListTmp.isEmpty())
				;
			else
				mFamilyShareListTmp.clear();

			// Created before the null check, so a null input still leaves an empty result; the
			// label then shows a count of 0.
			mFamilyShareListTmp = new ArrayList();

			if (null == mFamilyShareList) {
				return null;
			}

			Log.i(TAG,"mFamilyShareList.size()" + mFamilyShareList.size());
			if ((searchstr != null) && (searchstr.length() != 0)) {
				for (int i = 0; i < mFamilyShareList.size(); i++) {
					String SearchedText = null;
					if (fgCancelSearch) {
						isSearching = false;
						return null;
					}

					if (isCancelled()) {
						isSearching = false;
						return null;
					}
					Locale locale = Locale.getDefault();
					// Devices are matched by friendly name and remote items by name, so one list
					// can hold both kinds.
					if (mFamilyShareList.get(i) instanceof Device) {
						Device devicelist = (Device) mFamilyShareList.get(i);
						SearchedText = devicelist.getFriendlyName().toLowerCase(locale);
					} else if (mFamilyShareList.get(i) instanceof RemoteDlnaMediaItem) {
						RemoteDlnaMediaItem musicId = (RemoteDlnaMediaItem) (mFamilyShareList
								.get(i));
						SearchedText = musicId.getName().toLowerCase(locale);
					}

					if (OppoPinYinSpec.SearchChineseByChar(
							SearchedText, searchstr.toLowerCase()))
						mFamilyShareListTmp.add(mFamilyShareList.get(i));
				}
			} else {
				// An empty query copies every entry, which restores the full count on the label.
				for (int i = 0; i < mFamilyShareList.size(); i++) {
					mFamilyShareListTmp.add(mFamilyShareList.get(i));
				}
			}
		} else if (mSourceType == 2) {
			switch (mCatalog) {
			case 0:
				if ((null == mAllMusicList) || mAllMusicList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mAllMusicListTmp) || mAllMusicListTmp.isEmpty())
					;
				else
					mAllMusicListTmp.clear();

				mAllMusicListTmp = new ArrayList();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mAllMusicList.size(); i++) {
						String SearchedText = "";
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}
						if (isCancelled()) {
							isSearching = false;
							return null;
						}

						Locale locale = Locale.getDefault();
							// Every all-music entry must be a UsbClassifyFileInfo; any other type
							// throws ClassCastException and ends the task.
							UsbClassifyFileInfo nodeInfo = (UsbClassifyFileInfo) (mAllMusicList
									.get(i));
							SearchedText = nodeInfo.getName().toLowerCase(
									locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mAllMusicListTmp.add(mAllMusicList.get(i));
						}
					}
				} else {
					// Copies in the original order, so clearing the query restores the unfiltered
					// list.
					for (int i = 0; i < mAllMusicList.size(); i++) {
						mAllMusicListTmp.add(mAllMusicList.get(i));
					}
				}
				break;
			case 1:
				if ((null == mArtistList) || mArtistList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mArtistListTmp) || mArtistListTmp.isEmpty())
					;
				else
					mArtistListTmp.clear();

				mArtistListTmp = new ArrayList();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mArtistList.size(); i++) {
						String SearchedText = "";
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}
						Locale locale = Locale.getDefault();
							// Artist, album and genre entries are plain Strings and are matched
							// directly.
							String nodeInfo = (String) (mArtistList
									.get(i));
							SearchedText = nodeInfo.toLowerCase(locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mArtistListTmp.add(mArtistList.get(i));
						}
					}
				} else {
					for (int i = 0; i < mArtistList.size(); i++) {
						mArtistListTmp.add(mArtistList.get(i));
					}
				}
				break;
			case 2:
				if ((null == mAlbumList) || mAlbumList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mAlbumListTmp) || mAlbumListTmp.isEmpty())
					;
				else
					mAlbumListTmp.clear();

				mAlbumListTmp = new ArrayList();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mAlbumList.size(); i++) {
						String SearchedText = "";
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}
						Locale locale = Locale.getDefault();
							String nodeInfo = (String) (mAlbumList
									.get(i));
							SearchedText = nodeInfo.toLowerCase(locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mAlbumListTmp.add(mAlbumList.get(i));
						}
					}
				} else {
					for (int i = 0; i < mAlbumList.size(); i++) {
						mAlbumListTmp.add(mAlbumList.get(i));
					}
				}
				break;
			case 3:
				if ((null == mGenreList) || mGenreList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mGenreListTmp) || mGenreListTmp.isEmpty())
					;
				else
					mGenreListTmp.clear();

				mGenreListTmp = new ArrayList();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mGenreList.size(); i++) {
						String SearchedText = "";

						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}
						Locale locale = Locale.getDefault();
						String nodeInfo = (String) (mGenreList
								.get(i));
						SearchedText = nodeInfo.toLowerCase(locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mGenreListTmp.add(mGenreList.get(i));
						}
					}
				} else {
					for (int i = 0; i < mGenreList.size(); i++) {
						mGenreListTmp.add(mGenreList.get(i));
					}
				}
				break;
			case 4:
				// The Tmp object is reused within this task and created on first use; dir and
				// folder count are copied before filtering.
				if(mFileListInfoTmp == null){
					mFileListInfoTmp = new FileListInfo();
				}
				mFileListInfoTmp.setDir(mFileListInfo.getDir());
				FileListInfo.setLastdir(FileListInfo.getLastdir());
				mFileListInfoTmp.setFoldercount(mFileListInfo.getFoldercount());
				if ((searchstr != null) && (searchstr.length() != 0)){
					List<FileListInfo.FileInfo> fileList = new ArrayList<FileListInfo.FileInfo>();
					// Counts only matched entries that are folders and overwrites the copied
					// count; e.g. 10 entries with 4 folders, where the query hits 2 folders and 1
					// file, gives a folder count of 2.
					int nFolderCount = 0;
					for(int i = 0; i < mFileListInfo.getFilelist().size(); i++){
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}
						Locale locale = Locale.getDefault();
						String nodeInfo = mFileListInfo.getFilelist().get(i).getName();
						String SearchedText = nodeInfo.toLowerCase(locale);
						if(OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())){
							fileList.add(mFileListInfo.getFilelist().get(i));
							if(mFileListInfo.getFilelist().get(i).isFolder()){
								nFolderCount += 1;
							}
						}
					}
					mFileListInfoTmp.setFilelist(fileList);
					mFileListInfoTmp.setFoldercount(nFolderCount);
					// The media item list is filtered separately with the same rule, so it and the
					// file list can match different names.
					List<UsbMediaItem> tempList = new ArrayList<UsbMediaItem>(); 
					for(int i = 0; i < mFileListInfo.getMediatiemlist().size(); i++){
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}
						Locale locale = Locale.getDefault();
						String nodeInfo = mFileListInfo.getMediatiemlist().get(i).getName();
						String SearchedText = nodeInfo.toLowerCase(locale);
						if(OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())){
							tempList.add(mFileListInfo.getMediatiemlist().get(i));
						}
					}
					mFileListInfoTmp.setMediatiemlist(tempList);
				}else{
					// An empty query shares the original listing object instead of building a
					// filtered copy.
					mFileListInfoTmp = mFileListInfo;
				} 

				break;
			}

		} else if (mSourceType == 3) {
			// Favourites: songs are SyncMediaItem, while artists and albums are Strings cast at
			// match time.
			switch (mCatalog) {
			case 0:
				if ((null == mFavAllMusicList) || mFavAllMusicList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mFavAllMusicListTmp) || mFavAllMusicListTmp.isEmpty())
					;
				else
					mFavAllMusicListTmp.clear();

				mFavAllMusicListTmp = new ArrayList<SyncMediaItem>();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mFavAllMusicList.size(); i++) {
						String SearchedText = "";
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}
						Locale locale = Locale.getDefault();
						// The list is typed, so the name is read without a cast.
						SearchedText = (mFavAllMusicList
								.get(i)).getName().toLowerCase(locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mFavAllMusicListTmp.add(mFavAllMusicList.get(i));
						}
					}
				} else {
					for (int i = 0; i < mFavAllMusicList.size(); i++) {
						mFavAllMusicListTmp.add(mFavAllMusicList.get(i));
					}
				}
				break;
			case 1:
				if ((null == mFavArtistList) || mFavArtistList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mFavArtistListTmp) || mFavArtistListTmp.isEmpty())
					;
				else
					mFavArtistListTmp.clear();

				mFavArtistListTmp = new ArrayList();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mFavArtistList.size(); i++) {
						String SearchedText = "";
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}

						Locale locale = Locale.getDefault();						
							SearchedText = ((String) (mFavArtistList
									.get(i))).toLowerCase(locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mFavArtistListTmp.add(mFavArtistList.get(i));
						}
					}
				} else {
					for (int i = 0; i < mFavArtistList.size(); i++) {
						mFavArtistListTmp.add(mFavArtistList.get(i));
					}
				}
				break;
			case 2:
				if ((null == mFavAlbumList) || mFavAlbumList.isEmpty())
					Log.i(TAG,
							"the fileinfo list is null,can't search anything");

				if ((null == mFavAlbumListTmp) || mFavAlbumListTmp.isEmpty())
					;
				else
					mFavAlbumListTmp.clear();

				mFavAlbumListTmp = new ArrayList();

				if ((searchstr != null) && (searchstr.length() != 0)) {
					for (int i = 0; i < mFavAlbumList.size(); i++) {
						String SearchedText = "";
						if (fgCancelSearch) {
							isSearching = false;
							return null;
						}

						if (isCancelled()) {
							isSearching = false;
							return null;
						}

						Locale locale = Locale.getDefault();
							SearchedText = ((String) (mFavAlbumList
									.get(i))).toLowerCase(locale);

						if (OppoPinYinSpec.SearchChineseByChar(
								SearchedText, searchstr.toLowerCase())) {
							mFavAlbumListTmp.add(mFavAlbumList.get(i));
						}
					}
				} else {
					for (int i = 0; i < mFavAlbumList.size(); i++) {
						mFavAlbumListTmp.add(mFavAlbumList.get(i));
					}
				}
				break;
			}

		}
		// Marks a finished run; onPostExecute resets it to false after posting.
		isSearching = true;
		return null;
	}

	/**
	 * Runs on the UI thread instead of onPostExecute once cancel() has taken effect.
	 */
	protected void onCancelled() {
		super.onCancelled();

		isSearching = false;
	}

	public boolean isFgCancelSearch() {
		return fgCancelSearch;
	}

	/**
	 * Passing true makes the running loop return at its next item check and stops onPostExecute
	 * from touching any screen.
	 */
	public void setFgCancelSearch(boolean fgCancelSearch) {
		this.fgCancelSearch = fgCancelSearch;
	}

	public int getmSourceType() {
		return mSourceType;
	}

	/**
	 * The source type chooses the branch in both doInBackground and onPostExecute; changing it
	 * after construction makes them read fields the constructor never filled.
	 */
	public void setmSourceType(int mSourceType) {
		this.mSourceType = mSourceType;
	}

}
