/*
 * Shows the device's own music in three tabs (songs, artists, albums), built on the static
 * musicList, artistMap and albumMap of DmsMediaScanner. onViewCreated inflates the lists, binds
 * one adapter per tab, adds search and play-all headers, and selects the local DMS device.
 * Pull-to-refresh rescans storage on a worker thread; a LIST_DATA_CHANGE_UPDATE message to
 * mHandler then ends the refresh and rebinds counts and layout. Item clicks start playback through
 * PlayAndSyncMusic or open a LocalMusicAlbumListFragment. Back steps through the ContentManager
 * stacks before popping the activity stack. Most views and adapters are static, so the handler,
 * search watchers and listeners all share them.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dmc.DmcActionCenter;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ContentManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.MyHomeFileSearchTextWatcher;
import com.oppo.swpcontrol.util.SortList;
import com.oppo.swpcontrol.widget.RefreshableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class LocalMusicFragment extends Fragment implements
			MusicActivity.OnMusicBackClicked, RefreshableListView.OnRefreshListener {
	public static final String TAG = "LocalMusicFragment";
	public static final int TAB_MUSIC_TYPE = 0;
	public static final int TAB_ARTIST_TYPE = 1;
	public static final int TAB_ALBUM_TYPE = 2;

	public static final int NOWPLAYING_CHANGE_UPDATE    = 3;
	public static final int LIST_DATA_CHANGE_UPDATE   	 = 4;
	
	/**
	 * One adapter per tab, indexed by TAB_MUSIC_TYPE, TAB_ARTIST_TYPE and TAB_ALBUM_TYPE; back()
	 * may replace the artist and album entries.
	 */
	public static LocalMusicAdapter[] mAdapter = new LocalMusicAdapter[3];
	public static RefreshableListView localSongList;
	static RefreshableListView localArtistList;
	static RefreshableListView localAlbumList;
	public static ContentManager mArtistManager;
	public static ContentManager mAlbumManager;

	public static TextView songNum;
	public static View headerPlayall;
	public static View searchHeadViewSong;
	public static View searchHeadViewArtist;
	public static View searchHeadViewAlbum;

	public static Context mContext;
	/**
	 * Static, so it outlives a recreated view; onRefresh sets it on the scan thread and the
	 * LIST_DATA_CHANGE_UPDATE message clears it.
	 */
	private static boolean isRefreshing = false;
	/**
	 * Passed to PlayAndSyncMusic with every playback request; onViewCreated resets it to the local
	 * IP followed by "/music/all".
	 */
	private static String playlistId = null;
	/**
	 * Starts at TAB_ARTIST_TYPE, so a fresh view opens on the artist list; the tab buttons update
	 * it.
	 */
	public int currentTab = 1;
	/**
	 * Set in onCreate and cleared after the first onCreateView, so the slide-in animation plays
	 * once per fragment instance, not on every view rebuild.
	 */
	private boolean isCreate = false;

	public DmcActionCenter dmcCenter;
	ActionBar actionBar = null;
	ImageButton actionBarLeftBtn = null;
	Button actionBarRightBtn = null;
	TextView actionBarTitle = null;
	Button localSongBtn = null;
	Button localArtistBtn = null;
	Button localAlbumBtn = null;
	LinearLayout localMusicBtnLayout = null;
	RelativeLayout musicLayout = null;
	RelativeLayout defaultLayout = null;
	
	public static String getPlaylistId () {
		return playlistId;
	}
	
	/**
	 * A null or empty subId resets the id to "<local IP>/music/all". Otherwise the current id is
	 * cut after its last slash, so "<ip>/music/all/123" becomes "<ip>/music/all/". If that throws
	 * (for example when playlistId is still null), a timestamp-based id under "/music/" is used
	 * instead.
	 */
	public static void setPlaylistSubId(final String subId) {
		if (subId == null || subId.length() <= 0) {
			playlistId = DlnaIpHelper.getMyLocalIP() + "/music/all";
		} else {
			try {
				playlistId = playlistId.substring(0,
						playlistId.lastIndexOf("/") + 1);
			} catch (Exception e) {
				playlistId = DlnaIpHelper.getMyLocalIP() + "/music/"
						+ System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// The activity is kept statically, and the handler is reassigned, for each new instance,
		// so static helpers and messages always reach the newest fragment.
		mContext = getActivity();
		mHandler = new LocallMusicFragmentHandler(this);

		dmcCenter = DmcActionCenter.getInstance(mContext);
		// Both stacks are created here and cleared in onDestroyView; initListViewData seeds their
		// first level.
		mArtistManager = new ContentManager();
		mAlbumManager = new ContentManager();
		isCreate = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// With no parent container the fragment shows no UI.
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.activity_local_music, null);
		
		RelativeLayout layoutRight = (RelativeLayout) rootView
				.findViewById(R.id.fragment_Page_Right);
		RelativeLayout layoutLeft = (RelativeLayout) rootView
				.findViewById(R.id.fragment_Page_Left);

		if (isCreate) {
			FragmentSlideClass.fragmentSlideInAnim(mContext, layoutLeft,
					layoutRight);
			isCreate = false;
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.setFragmentTitle(R.string.local_music);
		MusicActivity.showActionbarStyle(true);
		// init the playlist id
		playlistId = DlnaIpHelper.getMyLocalIP() + "/music/all";
		// Order matters: initViews finds the list views that initListViewData binds adapters to,
		// and initRefreshView needs them too.
		initActionBar();
		initViews();
		initListViewData();
		initDMSSelection();
		initRefreshView();
	}
	
	/**
	 * If a scan began before the view was rebuilt, the new lists are put back into the same
	 * refresh state that onRefresh sets.
	 */
	private void initRefreshView() {
		if (isRefreshing) {
			localSongList.changeRefreshState(2);
			localArtistList.changeRefreshState(2);
			localAlbumList.changeRefreshState(2);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Drops the navigation levels; initListViewData pushes the first level again when the view
		// is rebuilt.
		mArtistManager.clear();
		mAlbumManager.clear();
		super.onDestroyView();
	}

	/**
	 * The artist and album adapters reread their key sets from the scanner maps, because a scan
	 * may have changed the maps.
	 */
	private void notifyListDataChanged() {
		Log.i(TAG,"the notifyListDataChanged");
		mAdapter[TAB_MUSIC_TYPE].notifyDataSetChanged();
		mAdapter[TAB_ARTIST_TYPE].setKeySetList(DmsMediaScanner.artistMap);
		mAdapter[TAB_ARTIST_TYPE].notifyDataSetChanged();
		mAdapter[TAB_ALBUM_TYPE].setKeySetList(DmsMediaScanner.albumMap);
		mAdapter[TAB_ALBUM_TYPE].notifyDataSetChanged();
	}

	/**
	 * With isRefresh a new timestamped id is always made; otherwise an id is made only when none
	 * is set.
	 */
	private void createPlaylistId(boolean isRefresh) {
		if (isRefresh) {
			playlistId = DlnaIpHelper.getMyLocalIP() + "/music/all"
					+ "/" + System.currentTimeMillis();
		} else if (playlistId == null || playlistId.length() <= 0) {
			playlistId = DlnaIpHelper.getMyLocalIP()
					+ "/music/all" + "/"
					+ System.currentTimeMillis();
		}
	}

	/**
	 * Counts of 0 or 1 use the singular unit string and larger counts use the plural, so 5 songs
	 * shows "(" + total + "5" + plural unit + ")". Any exception, such as a null adapter before
	 * initListViewData runs, leaves the label unchanged.
	 */
	public void updateSongNum() {
		try {
			int musicNum = mAdapter[TAB_MUSIC_TYPE].getList().size();
			if (musicNum <= 1) {
				songNum.setText("("
						+ getResources().getString(R.string.total)
						+ musicNum
						+ getResources().getString(R.string.songnumunit)
						+ ")");
			} else {
				songNum.setText("("
						+ getResources().getString(R.string.total)
						+ musicNum
						+ getResources().getString(R.string.songnumunit_pl)
						+ ")");
			}
		} catch (Exception e) {
		}
	}
	
	private void initSearchHeader() {
		// Each list gets its own header instance, because one view can be a header of only one
		// list.
		searchHeadViewSong = addMyHomeSearchHeader(mContext);
		searchHeadViewArtist = addMyHomeSearchHeader(mContext);
		searchHeadViewAlbum = addMyHomeSearchHeader(mContext);
		EditText localSongSearch = (EditText) searchHeadViewSong.findViewById(R.id.FileTopbarSearch);
		// The song watcher filters the scanner's musicList itself; the artist and album watchers
		// get a copy of the map keys taken now.
		MyHomeFileSearchTextWatcher watcherSong = new MyHomeFileSearchTextWatcher(
				searchHeadViewSong, LocalMusicFragment.localSongList,
				DmsMediaScanner.musicList, TAB_MUSIC_TYPE, 0, false);
		localSongSearch.addTextChangedListener(watcherSong);
		Log.i(TAG,"DmsMediaScanner.artistMap = " + DmsMediaScanner.artistMap);
		// When a map is still null, that tab gets no text watcher, so typing in its search box
		// filters nothing.
		if (DmsMediaScanner.artistMap != null) {
			EditText localArtistSearch =  (EditText) searchHeadViewArtist.findViewById(R.id.FileTopbarSearch);
			MyHomeFileSearchTextWatcher watcherArtist = new MyHomeFileSearchTextWatcher(
					searchHeadViewArtist, LocalMusicFragment.localArtistList,
					new ArrayList<String>(DmsMediaScanner.artistMap.keySet()),
					TAB_ARTIST_TYPE, 0, false);
			localArtistSearch.addTextChangedListener(watcherArtist);
		}
		if (DmsMediaScanner.albumMap != null) {
			EditText localAlbumSearch =  (EditText) searchHeadViewAlbum.findViewById(R.id.FileTopbarSearch);
			MyHomeFileSearchTextWatcher watcherAlbum = new MyHomeFileSearchTextWatcher(
					searchHeadViewAlbum, LocalMusicFragment.localAlbumList,
					new ArrayList<String>(DmsMediaScanner.albumMap.keySet()),
					TAB_ALBUM_TYPE, 0, false);
			localAlbumSearch.addTextChangedListener(watcherAlbum);
		}
	}
	
	/**
	 * add list search header
	 */
	public static View addMyHomeSearchHeader(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_file_search, null);
		ImageView clearBtn = (ImageView) view
				.findViewById(R.id.FileTopbarClearbtn);
		// The clear button starts hidden; its listener clears the box and hides the button again.
		clearBtn.setVisibility(View.GONE);
		clearBtn.setOnClickListener(new FileSearchClearButtonClickListener(view));
		return view;
	}
	
	private void initViews() {

		localMusicBtnLayout = (LinearLayout) getView().findViewById(R.id.localMusicBtnLayout);
		musicLayout = (RelativeLayout) getView().findViewById(R.id.local_music_content);
		defaultLayout = (RelativeLayout) getView().findViewById(R.id.MusicPageDefaultView);
		localSongBtn = (Button) getView().findViewById(R.id.localSongBtn);
		localArtistBtn = (Button) getView().findViewById(R.id.localArtistBtn);
		localAlbumBtn = (Button) getView().findViewById(R.id.localAlbumBtn);

		localSongBtn.setOnClickListener(new MyOnClickListener());
		localArtistBtn.setOnClickListener(new MyOnClickListener());
		localAlbumBtn.setOnClickListener(new MyOnClickListener());

		// The lists must be assigned before initSearchHeader, because the watchers are built with
		// these list references.
		localSongList = (RefreshableListView) getView().findViewById(
				R.id.localSongList);
		localArtistList = (RefreshableListView) getView().findViewById(
				R.id.localArtistList);
		localAlbumList = (RefreshableListView) getView().findViewById(
				R.id.localAlbumList);

		headerPlayall = LayoutInflater.from(mContext).inflate(
				R.layout.local_music_header, null);
		songNum = (TextView) headerPlayall.findViewById(R.id.num_of_songs);
		// The count label lives in the play-all header, which goes only on the song list.
		songNum.setTextColor(getResources().getColor(R.color.grey));

		initSearchHeader();
		configLayoutView();
		localSongList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		localArtistList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		localAlbumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// The search headers are added before the play-all header. The song list therefore has the
		// search box at position 0 and play-all at position 1, which MyOnItemClickListener relies
		// on.
		localSongList.addHeaderView(searchHeadViewSong);
		localArtistList.addHeaderView(searchHeadViewArtist);
		localAlbumList.addHeaderView(searchHeadViewAlbum);
		
		localSongList.setOnScrollListener(new MyOnScrollListener());
		localArtistList.setOnScrollListener(new MyOnScrollListener());
		localAlbumList.setOnScrollListener(new MyOnScrollListener());
		// set listview onTouchListener to hide softKeyBoard
		localSongList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (searchHeadViewSong != null) {
						MusicActivity.hideSoftInputKeyBoard(searchHeadViewSong);
					}
				}
				
				return false;
			}
		});
		
		localArtistList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (searchHeadViewArtist != null) {
						MusicActivity.hideSoftInputKeyBoard(searchHeadViewArtist);
					}
				}
				return false;
			}
		});
		localAlbumList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (searchHeadViewAlbum != null) {
						MusicActivity.hideSoftInputKeyBoard(searchHeadViewAlbum);
					}
				}
				return false;
			}
		});
		
		localSongList.addHeaderView(headerPlayall);
		
		// Only the chosen tab's list is made visible and its button selected; nothing here changes
		// the other lists.
		switch (currentTab) {
		case TAB_MUSIC_TYPE:
			localSongList.setVisibility(View.VISIBLE);
			localSongBtn.setSelected(true);
			break;
		case TAB_ARTIST_TYPE:
			localArtistList.setVisibility(View.VISIBLE);
			localArtistBtn.setSelected(true);
			break;
		case TAB_ALBUM_TYPE:
			localAlbumList.setVisibility(View.VISIBLE);
			localAlbumBtn.setSelected(true);
			break;
		}
	}

	private void initListViewData() {
		// Each adapter gets the list view it belongs to, plus the scanner's data for its tab.
		mAdapter[TAB_MUSIC_TYPE] = new LocalMusicAdapter(mContext, localSongList,
				DmsMediaScanner.musicList, TAB_MUSIC_TYPE);
		localSongList.setAdapter(mAdapter[TAB_MUSIC_TYPE]);

		mAdapter[TAB_ARTIST_TYPE] = new LocalMusicAdapter(mContext, localArtistList,
				DmsMediaScanner.artistMap, TAB_ARTIST_TYPE);
		localArtistList.setAdapter(mAdapter[TAB_ARTIST_TYPE]);
		// This pushes the bottom level of the artist navigation stack that back() pops and peeks.
		mArtistManager.pushListItem(LocalMusicAdapter
				.getListFromSet(DmsMediaScanner.artistMap.keySet()));

		mAdapter[TAB_ALBUM_TYPE] = new LocalMusicAdapter(mContext, localAlbumList,
				DmsMediaScanner.albumMap,TAB_ALBUM_TYPE);
		localAlbumList.setAdapter(mAdapter[TAB_ALBUM_TYPE]);
		mAlbumManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.albumMap.keySet()));

		localSongList.setOnItemClickListener(new MyOnItemClickListener(TAB_MUSIC_TYPE));
		localArtistList.setOnItemClickListener(new MyOnItemClickListener(TAB_ARTIST_TYPE));
		localAlbumList.setOnItemClickListener(new MyOnItemClickListener(TAB_ALBUM_TYPE));

		// Same singular/plural rule as updateSongNum, run once while the view is built.
		int musicNum = mAdapter[TAB_MUSIC_TYPE].getList().size();
		if (musicNum <= 1) {
			songNum.setText("("
					+ getResources().getString(R.string.total)
					+ musicNum
					+ getResources().getString(R.string.songnumunit)
					+ ")");
		} else {
			songNum.setText("("
					+ getResources().getString(R.string.total)
					+ musicNum
					+ getResources().getString(R.string.songnumunit_pl)
					+ ")");
		}

		// With no songs the play-all header is removed. Only the search header is left, so
		// headerViewCount is 1 and the play-all branch in MyOnItemClickListener cannot be taken.
		if (musicNum <= 0) {
			localSongList.removeHeaderView(headerPlayall);
		}
	}

	@Override
	public void onRefresh() {
		Log.i(TAG,"onRefresh");
		// The refresh state is set on the UI thread before the scan starts, so all three lists
		// show it at once.
		localSongList.changeRefreshState(2);
		localArtistList.changeRefreshState(2);
		localAlbumList.changeRefreshState(2);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				isRefreshing = true;
				// Scans external storage and then starts the scanner thread on this worker, off
				// the UI thread; the result arrives later as LIST_DATA_CHANGE_UPDATE.
				DmsMediaScanner.getInstance(mContext).folderScan(
						Environment.getExternalStorageDirectory().getPath());
				boolean flag = DmsMediaScanner.getInstance(mContext).startScanThread();
				Log.d(TAG, "startScanThread: " + flag);
			}
		}).start();
	}

	/**
	 * Selects the first DMS device that DlnaIpHelper reports as local; if none is found, only an
	 * error is logged and the selection stays unchanged.
	 */
	private void initDMSSelection() {
		ControlProxy controlProxy = ControlProxy.getInstance(mContext);
		List<Device> devices = controlProxy.getDMSDeviceList();
		for (Device device : devices) {
			if (DlnaIpHelper.isLocalDMS(device)) {
				controlProxy.setDMSSelectedDevice(device);
				Log.d(TAG, "DMS device is: " + device.getFriendlyName());
				return;
			}
		}
		Log.e(TAG, "No DMS is selected.");
	}

	private void configLayoutView() {
		
		// An empty song list shows the default view in place of the tab content;
		// LIST_DATA_CHANGE_UPDATE runs this again after a scan.
		if (DmsMediaScanner.musicList.size() <= 0) {
			musicLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.VISIBLE);	
		} else {
			musicLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the placeholder keys "Unknown Artists" and "Unknown Albums" into the localized
	 * strings, so the text read from a row can be used to look up the artist or album map. Null
	 * becomes "" and other strings are returned as they are.
	 */
	private String getCorrectStr(String str) {
		if (str==null) {
			return "";
		}
		if (str.equals("Unknown Artists")) {
			return getString(R.string.unknown_artist);
		} else if (str.equals("Unknown Albums")) {
			return getString(R.string.unknown_album);
		}
		return str;
	}
	
	/**
	 * The tab is taken from which list is visible, checking songs first; if none is visible it
	 * falls back to the song tab.
	 */
	private int getCurrentTabType() {
		if (localSongList.getVisibility() == View.VISIBLE) {
			return TAB_MUSIC_TYPE;
		} else if (localArtistList.getVisibility() == View.VISIBLE) {
			return TAB_ARTIST_TYPE;
		} else if (localAlbumList.getVisibility() == View.VISIBLE) {
			return TAB_ALBUM_TYPE;
		}
		return TAB_MUSIC_TYPE;
	}

	public static class LocallMusicFragmentHandler extends Handler{
		// use a weak reference to avoid possible memory leak
		private final WeakReference<LocalMusicFragment> mFragment;
		public LocallMusicFragmentHandler(LocalMusicFragment fragment) {
			mFragment = new WeakReference<LocalMusicFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LocalMusicFragment fragment = mFragment.get();
			// Once the fragment has been collected, the message is dropped.
			if (fragment == null) {
				return;
			}
			
			switch (msg.what) {
			case NOWPLAYING_CHANGE_UPDATE:
				Log.i(TAG,"NOWPLAYING_CHANGE_UPDATE");
				fragment.notifyListDataChanged();
				break;
				
			case LIST_DATA_CHANGE_UPDATE:
				Log.i(TAG,"LIST_DATA_CHANGE_UPDATE");
				// The scan has ended: refresh mode stops on all three lists, the next playback is
				// forced to resync, and the count, adapters and empty-state layout are refreshed
				// from the new scanner data.
				isRefreshing = false;
				localSongList.onRefreshComplete();
				localArtistList.onRefreshComplete();
				localAlbumList.onRefreshComplete();
				PlayAndSyncMusic.setForceToSync(true);
				fragment.updateSongNum();
				fragment.notifyListDataChanged();
				fragment.configLayoutView();
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	public static LocallMusicFragmentHandler mHandler;
		
	/**
	 * Holds the search header it was made for and finds its own clear button and text box in it.
	 */
	public static class FileSearchClearButtonClickListener implements
			View.OnClickListener {
		private View mview;

		public FileSearchClearButtonClickListener(View view) {
			mview = view;
		}

		@Override
		public void onClick(View v) {
			ImageView clearBtn = (ImageView) mview
					.findViewById(R.id.FileTopbarClearbtn);
			clearBtn.setVisibility(View.GONE);

			EditText musicSearchText = (EditText) mview
					.findViewById(R.id.FileTopbarSearch);
			// Clearing the text fires the header's text watcher, which updates the list filter.
			musicSearchText.setText(null);
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.localSongBtn:
				localSongList.setVisibility(View.VISIBLE);
				localArtistList.setVisibility(View.GONE);
				localAlbumList.setVisibility(View.GONE);
				localSongBtn.setSelected(true);
				localArtistBtn.setSelected(false);
				localAlbumBtn.setSelected(false);
				// Only the song tab recomputes the count label, since only the song list carries
				// that header.
				int musicNum = mAdapter[TAB_MUSIC_TYPE].getList().size();
				if (musicNum <= 1) {
					songNum.setText("("
							+ getResources().getString(R.string.total)
							+ mAdapter[TAB_MUSIC_TYPE].getList().size()
							+ getResources().getString(R.string.songnumunit) + ")");
				} else {
					songNum.setText("("
							+ getResources().getString(R.string.total)
							+ mAdapter[TAB_MUSIC_TYPE].getList().size()
							+ getResources().getString(R.string.songnumunit_pl) + ")");
				}
				currentTab = TAB_MUSIC_TYPE;
				// Gives focus back to the search box when the tab is shown and the search row is
				// visible.
				if (searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout).getVisibility() == View.VISIBLE) {
					searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout).requestFocus();
				}
				break;
			case R.id.localArtistBtn:
				localSongList.setVisibility(View.GONE);
				localArtistList.setVisibility(View.VISIBLE);
				localAlbumList.setVisibility(View.GONE);
				localSongBtn.setSelected(false);
				localArtistBtn.setSelected(true);
				localAlbumBtn.setSelected(false);
				currentTab = TAB_ARTIST_TYPE;
				if (searchHeadViewArtist.findViewById(R.id.FileTopbarSearchlayout).getVisibility() == View.VISIBLE) {
					searchHeadViewArtist.findViewById(R.id.FileTopbarSearchlayout).requestFocus();
				}

				break;
			case R.id.localAlbumBtn:
				localSongList.setVisibility(View.GONE);
				localArtistList.setVisibility(View.GONE);
				localAlbumList.setVisibility(View.VISIBLE);
				localSongBtn.setSelected(false);
				localArtistBtn.setSelected(false);
				localAlbumBtn.setSelected(true);
				currentTab = TAB_ALBUM_TYPE;
				if (searchHeadViewAlbum.findViewById(R.id.FileTopbarSearchlayout).getVisibility() == View.VISIBLE) {
					searchHeadViewAlbum.findViewById(R.id.FileTopbarSearchlayout).requestFocus();
				}
				break;

			// Handles the action bar's left button when this listener is attached to it.
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
				
			default:
				break;

			}
		}
	}



	/**
	 * This local currentTab is read from list visibility and hides the field. On the song tab the
	 * whole fragment is popped. On the artist or album tab the top level of its ContentManager is
	 * popped and the next one peeked. If a level remains, its list is bound and the tab buttons
	 * shown; when peek returns null, the fragment and its title are popped. With only the seeded
	 * level on the stack, one back press leaves the fragment.
	 */
	private void back() {
		Log.i(TAG,"back()");
		int currentTab = getCurrentTabType();
		MusicActivity.setFragmentTitle(R.string.local_music);
		switch (currentTab) {
		case LocalMusicFragment.TAB_MUSIC_TYPE:
			MusicActivity.popStackItem();
			break;
		case LocalMusicFragment.TAB_ARTIST_TYPE:
			mArtistManager.popListItem();
				List list = mArtistManager.peekListItem();
				if (list != null) {
					mAdapter[TAB_ARTIST_TYPE] = new LocalMusicAdapter(mContext,
							localArtistList, list, TAB_ARTIST_TYPE);
					localArtistList.setAdapter(mAdapter[TAB_ARTIST_TYPE]);
					localMusicBtnLayout.setVisibility(View.VISIBLE);
				} else {
					MusicActivity.popStackItem();
					MusicActivity.titleStack.pop();
				}
			break;
		case LocalMusicFragment.TAB_ALBUM_TYPE:
			mAlbumManager.popListItem();
			List listAlbum = mAlbumManager.peekListItem();
			if (listAlbum != null) {
				mAdapter[TAB_ALBUM_TYPE] = new LocalMusicAdapter(mContext,
						localAlbumList, listAlbum, TAB_ALBUM_TYPE);
				localAlbumList.setAdapter(mAdapter[TAB_ALBUM_TYPE]);
				localMusicBtnLayout.setVisibility(View.VISIBLE);
			} else {
				MusicActivity.popStackItem();
				MusicActivity.titleStack.pop();
			}
			break;
		}
	}
	
	private void initActionBar() {
	}
		/**
		 * Positions from the ListView count header rows, so header count and position decide
		 * between play-all, playing a song, and opening an artist or album.
		 */
		public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private int mType = -1;

		public MyOnItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("LocalMusicActivity", "type " + mType + " is select");
			Log.i("LocalMusicActivity", "index " + position + " is select");
			ListView listView = (ListView) parent;
			int headerViewCount = listView.getHeaderViewsCount();
			// Play-all is the last header and exists only when there is more than one header. The
			// first song row sits at position headerViewCount, and playback starts there at index
			// 0 of the adapter's whole list.
			if ((headerViewCount > 1) && (position == (headerViewCount-1))) {
				if (mAdapter[mType].getList().size() <= 0) {
					Log.w(TAG, "PlayAll is clicked, no item is shown.");
					return;
				}
				LocalDlnaMediaItem item = (LocalDlnaMediaItem) parent
						.getItemAtPosition(headerViewCount);
				if (item == null) {
					Log.w(TAG, "PlayAll is clicked, item is null.");
				} else {
					Log.d(TAG, "PlayAll is clicked: " + item.getName());
					PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(mAdapter[mType].getList(), item, playlistId, -1, 0);
					PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext, paras);
				}
			} else {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof LocalDlnaMediaItem) {
					LocalDlnaMediaItem item = (LocalDlnaMediaItem) object;
					item.printMediaInfo();
					// The list index is the position minus the headers: with the search and
					// play-all headers (count 2), position 5 is song 3.
					PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(mAdapter[mType].getList(), item, playlistId, -1, position - headerViewCount);
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext, paras);
				} else {
					// Artist and album rows show a key string and no media item; it is read back
					// from the row's text view and mapped through getCorrectStr for the map
					// lookup.
					String key = (String) ((TextView) view.findViewById(R.id.localMusicNameText))
							.getText();
					switch (mType) {
					case TAB_MUSIC_TYPE:
						break;
					case TAB_ARTIST_TYPE:
						// The artist's list is sorted in place before it is handed to the
						// album-list fragment.
						SortList.sortList(DmsMediaScanner.artistMap.get(getCorrectStr(key)), 3);
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new LocalMusicAlbumListFragment(key, "",TAB_ARTIST_TYPE,DmsMediaScanner.artistMap.get(getCorrectStr(key))));
						break;
					case TAB_ALBUM_TYPE:
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new LocalMusicAlbumListFragment(
								key, "",TAB_ALBUM_TYPE,DmsMediaScanner.albumMap.get(getCorrectStr(key))));
						break;
					}
				}
			}
		}
	}

	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				((RefreshableListView) view).setFirstItemIndex(firstVisibleItem);
				Log.d(TAG, "firstVisibleItem: " + firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// While the list moves, isBusy is true in the adapter; on idle it is cleared and the
			// artist and album lists are redrawn.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + scrollState);
				LocalMusicAdapter.isBusy = false;
				if (view == localArtistList) {
					mAdapter[TAB_ARTIST_TYPE].notifyDataSetChanged();
				} else if (view == localAlbumList) {
					mAdapter[TAB_ALBUM_TYPE].notifyDataSetChanged();
				}

				// A search row that was hidden is shown again once scrolling stops, and its
				// adapter is told to redraw.
				if (searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout)
						.getVisibility() == View.GONE) {
					searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout)
							.setVisibility(View.VISIBLE);
					mAdapter[TAB_MUSIC_TYPE].notifyDataSetChanged();
				}

				if (searchHeadViewArtist.findViewById(R.id.FileTopbarSearchlayout)
						.getVisibility() == View.GONE) {
					searchHeadViewArtist
							.findViewById(R.id.FileTopbarSearchlayout)
							.setVisibility(View.VISIBLE);
					mAdapter[TAB_ARTIST_TYPE].notifyDataSetChanged();
				}
				
				if (searchHeadViewAlbum.findViewById(R.id.FileTopbarSearchlayout)
						.getVisibility() == View.GONE) {
					searchHeadViewAlbum
							.findViewById(R.id.FileTopbarSearchlayout)
							.setVisibility(View.VISIBLE);
					mAdapter[TAB_ALBUM_TYPE].notifyDataSetChanged();
				}
				
				// The lists get this fragment as their refresh listener only here, on an idle
				// scroll state, and not during setup.
				localSongList.setonRefreshListener(LocalMusicFragment.this);
				localArtistList.setonRefreshListener(LocalMusicFragment.this);
                localAlbumList.setonRefreshListener(LocalMusicFragment.this);
			} else {
				LocalMusicAdapter.isBusy = true;
			}
		}
	}
	
	@Override
	public void onBackClicked() {
		// Navigation runs first, then the keyboard is hidden for every search header that exists.
		back();
		if (searchHeadViewSong != null) {
    		MusicActivity.hideSoftInputKeyBoard(searchHeadViewSong);
    	}
    	if (searchHeadViewArtist != null) {
    		MusicActivity.hideSoftInputKeyBoard(searchHeadViewArtist);
    	}
    	if (searchHeadViewAlbum != null) {
    		MusicActivity.hideSoftInputKeyBoard(searchHeadViewAlbum);
    	}
	}
	
	@SuppressWarnings("unused")
	private void getLocalDMS(){
		List<Device> deviceList = new ArrayList<Device>();
		ControlProxy controlProxy = ControlProxy.getInstance(mContext);
		deviceList = controlProxy.getDMSDeviceList();
		for(int i = 0 ;i < deviceList.size() ;i++){
			if(deviceList.get(i).getFriendlyName().equals(Build.MODEL)){
				controlProxy.setDMSSelectedDevice(deviceList.get(i));
				controlProxy.setDMSClickedDevice(deviceList.get(i));
				break;
			}
		}
		
	}
	
	/**
	 * Replaces the fragment container's content and records it on the back stack, so system back
	 * returns to the previous fragment.
	 */
	private void showFragment(Fragment f) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, f);
		fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}

}
