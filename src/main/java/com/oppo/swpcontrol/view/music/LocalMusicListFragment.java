/*
 * Shows the songs of one local music list (all songs, or those of an artist or album, as chosen by
 * mType) with a search header and a "play all" header that carries the song count, and starts
 * playback through PlayAndSyncMusic when a row is tapped. onViewCreated resets the static
 * playlistId and then runs its init steps in a fixed order, because list data and the count text
 * need the views that initViews looks up. Pull-to-refresh rescans external storage on a background
 * thread. LocallMusicListFragmentHandler later receives LIST_DATA_CHANGE_UPDATE on the UI thread,
 * ends the refresh, updates the count and leaves the screen if its artist or album is gone. Most
 * views, the adapter and the handler sit in static fields that other classes and inner listeners
 * reach directly.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.app.Fragment;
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
import android.view.inputmethod.InputMethodManager;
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
import com.oppo.swpcontrol.widget.RefreshableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cybergarage.upnp.Device;

public class LocalMusicListFragment extends Fragment implements
		MusicActivity.OnMusicBackClicked, RefreshableListView.OnRefreshListener {

	public static final String TAG = "LocalMusicListFragment";
	

	ActionBar actionBar = null;
	ImageButton actionBarLeftBtn = null;
	Button actionBarRightBtn = null;
	TextView actionBarTitle = null;

	LinearLayout musicLayout = null;

	/**
	 * Message codes for LocallMusicListFragmentHandler: 3 only redraws rows, 4 also ends a refresh
	 * and re-checks that this list still exists.
	 */
	public static final int NOWPLAYING_CHANGE_UPDATE = 3;
	public static final int LIST_DATA_CHANGE_UPDATE = 4;

	/**
	 * mType 0 is a plain song list; the handler treats 1 as an artist list and 2 as an album list.
	 */
	public static final int TAB_MUSIC_TYPE = 0;
	private String mTitle = "";
	private int mType = TAB_MUSIC_TYPE;

	public static View headerPlayall;
	public static TextView songNum;
	public static RefreshableListView localSongList;
	public static Context mContext;
	private List<LocalDlnaMediaItem> mList = null;
	public static View searchHeadViewSong;
	public static View searchHeadViewArtist;
	public static View searchHeadViewAlbum;
	/**
	 * Static, so a refresh started by one instance still shows when the view is rebuilt;
	 * initRefreshView reads it and the handler clears it.
	 */
	private static boolean isRefreshing = false;
	public static LocallMusicListFragmentHandler mHandler;
	public static ContentManager mArtistManager;
	public static ContentManager mAlbumManager;

	/**
	 * Shared playlist key passed to every PlaySyncParas built here; it is reset to
	 * "IP/music/<title>/all" in onViewCreated.
	 */
	private static String playlistId;

	public DmcActionCenter dmcCenter;
	public static LocalMusicAdapter mAdapter;

	public static String getPlaylistId() {
		return playlistId;
	}

	/**
	 * Keeps everything up to and including the last "/" and appends subId, e.g.
	 * "IP/music/Rock/all" with "abc" gives "IP/music/Rock/abc". If playlistId is null, substring
	 * throws and the catch builds a new id ending in the current time in milliseconds.
	 */
	public static void setPlaylistSubId(String subId) {
		try {
			playlistId = playlistId.substring(0, playlistId.lastIndexOf("/") + 1);
			playlistId = playlistId + subId;
		} catch (Exception e) {
			playlistId = DlnaIpHelper.getMyLocalIP() + "/music/"
					+ "mtitle"+ "/" + System.currentTimeMillis();
		}
	}

	public LocalMusicListFragment() {
	}

	/**
	 * Keeps the caller's list reference; the adapter and search watcher work on this same list.
	 */
	public LocalMusicListFragment(String title, int type,
			List<LocalDlnaMediaItem> list) {
		this.mTitle = title;
		this.mType = type;
		this.mList = list;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTitle", mTitle);
		outState.putInt("mType", mType);
		// Copies into an ArrayList so the list can be stored as Serializable; mList must be
		// non-null here, as the ArrayList copy constructor rejects null.
		outState.putSerializable("mList", new ArrayList<LocalDlnaMediaItem>(mList));
	}

	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		// A Handler built with no arguments binds to the calling thread's Looper, so messages
		// posted from the scan thread run on the UI thread.
		mHandler = new LocallMusicListFragmentHandler();
		dmcCenter = DmcActionCenter.getInstance(mContext);
		mArtistManager = new ContentManager();
		mAlbumManager = new ContentManager();

		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString("mTitle");
			mType = savedInstanceState.getInt("mType");
			// A restored instance gets back title, type and list from the bundle written in
			// onSaveInstanceState.
			mList = (List<LocalDlnaMediaItem>) savedInstanceState.getSerializable("mList");
		}
	}

	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built.
		if(container == null)return null;
		
		View view = inflater.inflate(R.layout.activity_local_music_list, null);
        
        RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.content_layout);
  		RelativeLayout view2layout = (RelativeLayout)view.findViewById(R.id.fragment_Page_Left);
  		// Plays the slide-in animation of the left page inside the content layout.
  		FragmentSlideClass.fragmentSlideInAnim(mContext, view2layout,parent);
        return view;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		MusicActivity.setFragmentTitle(mTitle);
		MusicActivity.showActionbarStyle(true);
		MusicActivity.hideActionbarSearch();
		MusicActivity.hideActionbarSearchBtn();
		playlistId = DlnaIpHelper.getMyLocalIP() + "/music/" + mTitle + "/all";

		// initViews must run before initListViewData, which uses localSongList and songNum;
		// initRefreshView also needs localSongList.
		initActionBar();
		initViews();
		initListViewData();
		initDMSSelection();
		initRefreshView();
	}

	/**
	 * Unless recreate is true, an existing non-empty id is kept; otherwise a fresh id ending in
	 * the current time replaces it.
	 */
	private void createPlaylistId(boolean recreate) {
		if (!recreate) {
			if (playlistId != null && playlistId.length() > 0) {
				return;
			}
		}

		playlistId = DlnaIpHelper.getMyLocalIP() + "/music/" + mTitle + "/"
				+ System.currentTimeMillis();
	}

	private void initRefreshView() {
		if (isRefreshing) {
			// Puts the list back into the same refresh state that onRefresh sets, so a scan still
			// running is visible after the view is rebuilt.
			localSongList.changeRefreshState(2);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onDestroyView() {
		// Drops the artist and album names pushed in initListViewData, so a rebuilt view does not
		// push them a second time.
		mArtistManager.clear();
		mAlbumManager.clear();

		super.onDestroyView();
	}

	public class LocallMusicListFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// When play status or current play changes.
			case NOWPLAYING_CHANGE_UPDATE:
				notifyListDataChanged();

				break;
			case LIST_DATA_CHANGE_UPDATE:
				// End of a scan: clear the flag, stop the refresh animation and force the next
				// play to sync.
				isRefreshing = false;
				localSongList.onRefreshComplete();
				PlayAndSyncMusic.setForceToSync(true);
				updateSongNum();
				notifyListDataChanged();
				// An artist or album list whose title is no longer a key in the scanner's map
				// after the rescan closes itself.
				if (mType == 1) {
					if (!DmsMediaScanner.artistMap.keySet().contains(mTitle)) {
						back();
					}
				} else if (mType == 2) {
					if (!DmsMediaScanner.albumMap.keySet().contains(mTitle)) {
						back();
					}
				}
				break;
			default:

				break;
			}
			super.handleMessage(msg);
		}
	}

	private void notifyListDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Picks the singular unit for 0 or 1 songs and the plural unit otherwise, e.g. 5 songs gives
	 * "(" + total + "5" + plural unit + ")". Any exception, such as getResources on a detached
	 * fragment, is swallowed so a late message does no harm.
	 */
	public void updateSongNum() {
		try{
			int num = mAdapter.getList().size();
			if (num <= 1) {
				songNum.setText("(" + getResources().getString(R.string.total)
						+ num + getResources().getString(R.string.songnumunit) + ")");
			} else {
				songNum.setText("(" + getResources().getString(R.string.total)
						+ num + getResources().getString(R.string.songnumunit_pl) + ")");
			}
		}catch(Exception e){
			
		}
		}

	/**
	 * The watcher filters localSongList against mList as text is typed into the search header.
	 */
	private void initSearchHeader() {
		searchHeadViewSong = addMyHomeSearchHeader(mContext);
		EditText et = (EditText) searchHeadViewSong
				.findViewById(R.id.FileTopbarSearch);

		MyHomeFileSearchTextWatcher mHomeTextWatcher = new MyHomeFileSearchTextWatcher(
				searchHeadViewSong, localSongList, mList,
				0, 0, true);
		et.addTextChangedListener(mHomeTextWatcher);
	}

	/**
	 * The clear button starts hidden and its listener is bound to this header view.
	 */
	public static View addMyHomeSearchHeader(Context context) {
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.list_file_search, null);
		ImageView mFileClearBtn = (ImageView) headerView
				.findViewById(R.id.FileTopbarClearbtn);
		mFileClearBtn.setVisibility(View.GONE);
		mFileClearBtn
				.setOnClickListener(new FileSearchClearButtonClickListener(
						headerView));
		return headerView;
	}

	public static class FileSearchClearButtonClickListener implements
			View.OnClickListener {

		private View mview;

		public FileSearchClearButtonClickListener(View v) {
			mview = v;
		}

		@Override
		public void onClick(View arg0) {
			ImageView mFileClearBtn = (ImageView) mview
					.findViewById(R.id.FileTopbarClearbtn);
			mFileClearBtn.setVisibility(View.GONE);
			EditText mEditext = (EditText) mview
					.findViewById(R.id.FileTopbarSearch);
			mEditext.setText(null);

		}

	}

	private void initViews() {
		localSongList = (RefreshableListView) getView().findViewById(R.id.localSongList);
		headerPlayall = LayoutInflater.from(mContext).inflate(
				R.layout.local_music_header, null);
		songNum = (TextView) headerPlayall
				.findViewById(R.id.num_of_songs);
		songNum.setTextColor(getResources().getColor(
				R.color.grey));
		initSearchHeader();
		localSongList
				.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The search header is added first and the play-all header second, so play-all sits at
		// position headerCount - 1; MyOnItemClickListener depends on this order.
		localSongList.addHeaderView(searchHeadViewSong);
		localSongList.setOnScrollListener(new MyOnScrollListener());

		// Hides the keyboard on each touch-down and returns false so the list still handles the
		// scroll or click.
		localSongList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (searchHeadViewSong != null) {
						MusicActivity.hideSoftInputKeyBoard(searchHeadViewSong);
					}

				}
				return false;
			}

		});

		localSongList.addHeaderView(headerPlayall);
		localSongList.setVisibility(View.VISIBLE);
	}

	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			((RefreshableListView) view)
					.setFirstItemIndex(firstVisibleItem);
			// Passes the first visible row to RefreshableListView.
			Log.d(TAG, "firstVisibleItem: " + firstVisibleItem);

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// LocalMusicAdapter.isBusy is true while the list is moving by touch or fling and
				// false once it is idle.
				LocalMusicAdapter.isBusy = false;
				// Brings back the search bar if something hid it, then redraws the rows.
				if (searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout)
						.getVisibility() == View.GONE) {
					searchHeadViewSong.findViewById(
							R.id.FileTopbarSearchlayout).setVisibility(
							View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
				// The fragment registers itself as the refresh listener here, again on each return
				// to idle.
				localSongList.setonRefreshListener(LocalMusicListFragment.this);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				LocalMusicAdapter.isBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				LocalMusicAdapter.isBusy = true;
				break;

			}
		}

	}

	private void initListViewData() {
		mAdapter = new LocalMusicAdapter(mContext, localSongList, mList,
				TAB_MUSIC_TYPE);
		localSongList.setAdapter(mAdapter);
		
		// Fills the artist and album managers with the current scanner map keys.
		mArtistManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.artistMap.keySet()));
		
		mAlbumManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.albumMap.keySet()));

		localSongList.setOnItemClickListener(new MyOnItemClickListener(0));
		
		// Show song num
		int num = mAdapter.getList().size();
		if (num <= 1) {
			songNum.setText("(" + getResources().getString(R.string.total)
					+ num + getResources().getString(R.string.songnumunit) + ")");
		} else {
			songNum.setText("(" + getResources().getString(R.string.total)
					+ num + getResources().getString(R.string.songnumunit_pl) + ")");
		}

		// With no songs the play-all header is removed, so headerCount drops to 1 and the play-all
		// branch in MyOnItemClickListener cannot match.
		if (num <= 0) {
			localSongList.removeHeaderView(headerPlayall);
		}
	}

	

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private int mType = -1;

		public MyOnItemClickListener(int mType) {
			this.mType = mType;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.i("LocalMusicActivity", "type " + mType + " is select");
			Log.i("LocalMusicActivity", "index " + position + " is select");

			// With both headers, position 1 is play-all and position 2 is the first song; after
			// play-all is removed, headerCount is 1 and every row goes to the else branch.
			int headerCount = ((ListView) parent).getHeaderViewsCount();
			if (headerCount > 1 && (position == headerCount - 1)) {
				// The "play all" header was clicked.
				int count = mAdapter.getList().size();
				if (count > 0) {
					// Uses the first song, at the position just after the headers, as the starting
					// item for playing the whole list.
					Object obj = parent.getItemAtPosition(headerCount);
					LocalDlnaMediaItem item = null;
					if (obj == null) {
						Log.w(TAG, "PlayAll is clicked, item is null.");
					} else {
						item = (LocalDlnaMediaItem) obj;
						Log.d(TAG, "PlayAll is clicked: " + item.getName());
						PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
								new PlayAndSyncMusic.PlaySyncParas(mAdapter
										.getList(), item, playlistId,
										-1, 0));
					}
				} else {
					Log.w(TAG, "PlayAll is clicked, no item is shown.");
				}
			} else {
				// Header rows are not LocalDlnaMediaItem, so they are skipped; for songs, position
				// minus headerCount is the index in the adapter list, e.g. position 4 with two
				// headers gives index 2.
				Object obj = parent.getItemAtPosition(position);

				if (obj instanceof LocalDlnaMediaItem) {

					LocalDlnaMediaItem dmsItem = (LocalDlnaMediaItem) obj;

					dmsItem.printMediaInfo();
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
							mContext, new PlayAndSyncMusic.PlaySyncParas(mAdapter
									.getList(), dmsItem, playlistId,
									-1, position - headerCount));
				}

			}

		}
	}

	@Override
	public void onRefresh() {

		Log.i(TAG, "onRefresh");

		// Shows the refreshing state at once; the scan itself runs off the UI thread.
		localSongList.changeRefreshState(2);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The handler's LIST_DATA_CHANGE_UPDATE case clears this flag and ends the refresh
				// display.
				isRefreshing = true;
				DmsMediaScanner.getInstance(mContext)
						.folderScan(
								Environment.getExternalStorageDirectory()
										.getPath());
				
				Log.d(TAG,"startScanThread: " + DmsMediaScanner.getInstance(mContext).startScanThread());
			}
		}).start();
	}

	/**
	 * Selects the first DMS device that DlnaIpHelper reports as local and stops there; if none
	 * matches, only an error is logged.
	 */
	private void initDMSSelection() {

		List<Device> dmsList = ControlProxy.getInstance(mContext)
				.getDMSDeviceList();

		Iterator<Device> it = dmsList.iterator();
		while (it.hasNext()) {
			Device d = it.next();
			if (DlnaIpHelper.isLocalDMS(d)) {
				ControlProxy.getInstance(mContext).setDMSSelectedDevice(d);
				Log.d(TAG, "DMS device is: " + d.getFriendlyName());
				return;
			}
		}
		Log.e(TAG, "No DMS is selected.");

	}

	// Selects and clicks the DMS named after this device's model.
	private void getLocalDMS() {

		List<Device> list = new ArrayList<Device>();

		List<Device> dmslist = ControlProxy.getInstance(mContext)
				.getDMSDeviceList();
		

		// The friendly name must equal Build.MODEL exactly; the first match wins.
		for (int i = 0; i < dmslist.size(); i++) {
			if (dmslist.get(i).getFriendlyName().equals(Build.MODEL)) {
				ControlProxy.getInstance(mContext).setDMSSelectedDevice(
						dmslist.get(i));
				ControlProxy.getInstance(mContext).setDMSClickedDevice(
						dmslist.get(i));
				break;

			}
		}

	}

	private void back() {
		// getCurrentTabType always returns TAB_MUSIC_TYPE, so this always pops the current item
		// off the MusicActivity stack.
		if (getCurrentTabType() == TAB_MUSIC_TYPE) {
			MusicActivity.popStackItem();
		}
	}

	private int getCurrentTabType() {
		return TAB_MUSIC_TYPE;
	}

	@Override
	public void onBackClicked() {

		back();
		
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is closed
		// using the search field's window token.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService("input_method");
		if (imm != null) {
			boolean isclose = imm.hideSoftInputFromWindow(((EditText) searchHeadViewSong
					.findViewById(R.id.FileTopbarSearch)).getWindowToken(),0);
			Log.i(TAG, "isclose = " + isclose);
		}
	}

	/**
	 * Left button goes back, right button does nothing, and localSongBtn shows the list and
	 * redraws the count with the same singular/plural rule as updateSongNum.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			case R.id.SwpActionBarRightBtn:
				break;
			case R.id.localSongBtn:
				localSongList.setVisibility(View.VISIBLE);
				if (mAdapter.getList().size() <= 1) {
					songNum.setText("(" + getResources().getString(R.string.total)
							+ mAdapter.getList().size() + getResources().getString(R.string.songnumunit) + ")");
				} else {
					songNum.setText("(" + getResources().getString(R.string.total)
							+ mAdapter.getList().size() + getResources().getString(R.string.songnumunit_pl) + ")");
				}

				break;
			}

		}
	}

	@SuppressWarnings("unused")
	private void initActionBar() {
	}

}
