/*
 * Drives the home file search. On each text change it updates the clear button, cancels a running
 * MyHomeSearchTask, picks the list to search from the source type and catalog, and runs a new task
 * on the thread pool. The constructor captures the lists for source types 0 and 3 once, from
 * extendList. Source type 1 takes the list peeked from DeviceShareFragment's content manager, and
 * source type 2 takes a static list from one of the USB fragments; both are read again on every
 * keystroke.
 */
package com.oppo.swpcontrol.util;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylist;
import com.oppo.swpcontrol.view.music.DeviceShareFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAllMusicFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbFileFragment;
import com.oppo.swpcontrol.view.music.usb.UsbGenreListFragment;

import java.util.List;

public class MyHomeFileSearchTextWatcher implements TextWatcher{

	private String TAG = "MyHomeFileSearchTextWatcher";

	private View mView;
	private ListView mListView;
	/**
	 * Passed unchanged to every MyHomeSearchTask.
	 */
	private boolean mIsInside;

	/**
	 * Most recent search task, kept so that the next keystroke can cancel it.
	 */
	public MyHomeSearchTask mtask;
	
	private int mCatalog;	//目录类型，分普通,艺术家,专辑,流派
	private int mSourceType;//来源类型，本地,分享,USB
	
	
	private List<SyncMediaItem> mFavMusicList;
	private List<FavoritePlaylist> mFavArtistList;
	private List<FavoritePlaylist> mFavAlbumList;
	private List<LocalDlnaMediaItem> mLocalDlnaList;
	private List familyShareList;
	
    public MyHomeFileSearchTextWatcher(View mView,
    		ListView listView,
    		List extendList,
    		int catalog,
    		int sourceType,
    		boolean isInside) {
        super();

        this.mView = mView;
        
        this.mListView = listView;

        this.mIsInside = isInside;
        
        // extendList is kept only for source type 0, and for source type 3 with catalog 0, 1 or 2;
        // for any other pair it is dropped, because those lists are looked up at search time.
        switch(sourceType){
		case 0: {
    		this.mLocalDlnaList = extendList;
			break;
		}
		case 3: {
			switch(catalog){
			case 0: {
				this.mFavMusicList = extendList;
				break;
			}
			case 1: {
				this.mFavArtistList = extendList;
				break;
			}
			case 2: {
				this.mFavAlbumList = extendList;
				break;
			}
			}
			break;
		}
		}
        
    	this.mCatalog = catalog;
    	this.mSourceType = sourceType;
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
			// Only a running task is flagged and cancelled; a pending or finished one is just
			// replaced.
			if(mtask.getStatus() == AsyncTask.Status.RUNNING){
				mtask.setFgCancelSearch(true);
				mtask.cancel(true);
			}
		}

			PlayAndSyncMusic.setForceToSync(true);					//通过同步标志，采用同步搜索
		
	    Log.i(TAG, "test debug 1 the listtype is " + this.mSourceType);
		// For example, source type 2 with catalog 3 searches
		// UsbGenreListFragment.mgenrelistConstant, while source type 3 with catalog 1 searches the
		// favourite artist list stored by the constructor.
		switch (this.mSourceType) {
			case 0: {
				mtask = new MyHomeSearchTask(mView, 
						mListView, 
						mLocalDlnaList,
						s.toString().trim(), 
						mCatalog,
						mSourceType,
						mIsInside);
				break;
			}
			case 1: {
				// Peeked on each keystroke, so the search sees the share list as it is at that
				// moment.
				mtask = new MyHomeSearchTask(mView, 
						mListView, 
						DeviceShareFragment.getContentManager().peekListItem(),
						s.toString().trim(), 
						mCatalog,
						mSourceType,
						mIsInside);
				break;
			}
			case 2: {
				// USB catalogs 0 through 4 map to the all-music, artist, album, genre and file
				// lists of the USB fragments.
				switch(this.mCatalog){
					case 0: {
						mtask = new MyHomeSearchTask(mView, 
													mListView, 
													UsbAllMusicFragment.mAllmusicListConstant,
													s.toString().trim(), 
													mCatalog,
												    mSourceType,
												    mIsInside);
						break;
					}
					case 1: {
						mtask = new MyHomeSearchTask(mView, 
													mListView, 
													UsbArtistListFragment.martistlistConstant,
													s.toString().trim(), 
													mCatalog,
													mSourceType,
													mIsInside);
						break;
					}
					case 2: {
						mtask = new MyHomeSearchTask(mView, 
													mListView, 
													UsbAlbumListFragment.malbumlistConstant,
													s.toString().trim(), 
													mCatalog,
													mSourceType,
													mIsInside);
						break;
					}
					case 3: {
						mtask = new MyHomeSearchTask(mView, 
													 mListView, 
													 UsbGenreListFragment.mgenrelistConstant,
													 s.toString().trim(), 
													 mCatalog,
													 mSourceType,
													 mIsInside);
						break;
					}
					case 4: {
						mtask = new MyHomeSearchTask(mView, 
													 mListView, 
													 UsbFileFragment.mfilelistinfoConstant,
													 s.toString().trim(), 
													 mCatalog,
													 mSourceType,
													 mIsInside);
						break;
					}
				}
				break;
			}
			case 3: {
				// Favourites cover catalogs 0 to 2 only, and these lists come from the
				// constructor.
				switch(this.mCatalog){
					case 0: {
						mtask = new MyHomeSearchTask(mView, 
								mListView, 
								mFavMusicList,
								s.toString().trim(), 
								mCatalog,
								mSourceType,
								mIsInside);
						break;
					}
					case 1: {
						mtask = new MyHomeSearchTask(mView, 
								mListView, 
								mFavArtistList,
								s.toString().trim(), 
								mCatalog,
								mSourceType,
								mIsInside);
						break;
					}
					case 2: {
						mtask = new MyHomeSearchTask(mView, 
								mListView, 
								mFavAlbumList,
								s.toString().trim(), 
								mCatalog,
								mSourceType,
								mIsInside);
						break;
					}
				}
				break;
			}
		}
		mtask.isCancelled();
		try {
			Thread.currentThread();
			// Pauses the calling thread for 100 ms before the new task starts.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Log.w(TAG, "test debug 3 the mtask type is " + this.mtask.getmSourceType());

		// Runs on the thread pool, so the new search need not wait behind the cancelled one on the
		// serial executor.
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
