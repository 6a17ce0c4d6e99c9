/*
 * Shows the media servers found on the network and, after a tap, the folder and track listing of
 * the chosen server, and starts playback of tracks through PlayAndSyncMusic. A static
 * ContentManager holds one list per browsing level. Its bottom entry is the server list, and each
 * container tap pushes a new list and opens a new instance of this fragment, which receives the
 * paging counters. Browse replies arrive in onGetItems. It pages through large folders in
 * fixed-size chunks, appends each page to the top list, rebuilds the audio-only list behind the
 * play-all header and drives the loading progress. Server changes and browse timeouts come back
 * through onDeviceChange and the failure branch of onGetItems, which can unwind every level to the
 * server list through backToTop, while back() pops one level.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dmc.DmcActionCenter;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCBrowse;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.proxy.IDeviceChangeListener;
import com.oppo.swpcontrol.dlna.upnp.DeviceBrocastFactory;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ContentManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.SortList;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.widget.RoundProgressBar;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpListDialogClass;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

/**
 * A fragment that can show dms device list or Directory of DMS device
 */
public class DeviceShareFragment extends Fragment implements IDeviceChangeListener, DMCBrowse.BrowseItemRequestCallback, MusicActivity.OnMusicBackClicked {
    private static final String TAG = "DeviceShareFragment";

    /**
     * Used both as DeviceShareFragmentHandler message codes and as the message codes of the
     * private handler. There, this value makes the action bar search button unclickable and
     * DMS_DEVICE_CHANGED makes it clickable.
     */
    public static final int NOWPLAYING_CHANGE_UPDATE = 0;
    public static final int DMS_DEVICE_CHANGED = 1;

    RelativeLayout loadingLayout = null;
    RelativeLayout playallLayout = null;
    TextView progressText = null;
    /**
     * These statics are reassigned by each instance's initViews, so they refer to the header of
     * whichever instance built its views last.
     */
    public static View headerPlayall;
    public static TextView songNum;
    public static String playlistId;

    /**
     * Static and replaced in every onCreate, so it always points at the handler of the most
     * recently created instance.
     */
    public static DeviceShareFragmentHandler mHandler;
    ImageView sortBtn = null;
    View searchingView = null;
    View defaultLayout = null;

    /**
     * Static list view and adapter are shared by every level's instance and are replaced in
     * initViews and initAdapter of the newest one.
     */
    private static MyFixedListView listView;
    private static DeviceShareAdapter mAdapter;
    private static DeviceBrocastFactory mBrocastFactory;
    View header;
    private RoundProgressBar roundProgressBar;

    /**
     * title is shown in the action bar for this level, while nextTitle is handed to the fragment
     * created for the next pushed level.
     */
    private String title = "";
    private String nextTitle = "";
    Context mContext = null;

    private boolean isFragmentHidden = false;

    /**
     * Paging state for the container being browsed. childCount is the server-reported child count
     * (0 if unknown), chunkCount is the number of full pages to request, loopCount counts replies
     * received, and currentID is the container's object id.
     */
    private int chunkCount = 0;
    private int childCount = 0;
    private int loopCount = 0;
    private String currentID = null;
    /**
     * When false, successful browse replies to this instance are ignored. This is how an instance
     * hands paging over to the fragment it pushed, or stops after navigation.
     */
    private boolean allowBrowsing = true;
    private int recPos = 0;

    /**
     * sortMethod 0 means the order as received from the server, and 1 to 3 are the SortList modes
     * chosen in the sort dialog.
     */
    private int currSyncPostion = -1;
    private boolean isSyncing = false;
    private int  sortMethod = 0;
    private boolean isSearching = false;
    private boolean isLoadingDone = false;
    private boolean isCreate = false;
    /**
     * Set by the list constructor when it is given no items. While true, configLayoutView never
     * shows the list view.
     */
    private boolean isNoContent = false;
    private boolean isShownInThisFragment = false;
    public static String offlineDeviceName = "";
    /**
     * Static server list after excludeSWPDmsDevice, shared by all levels and reused whenever the
     * view returns to the device level.
     */
    public static List mDeviceListItems;//List of device.
    public List mListItems;//List of media content.
    /**
     * Copy of the adapter list taken on the first sort-button tap, so that sort option 0 can
     * restore the server's original order.
     */
    public List mListItemsBackup = null;
    public List<RemoteDlnaMediaItem> mListAudioItems = new ArrayList<RemoteDlnaMediaItem>();//audioitem
    /**
     * Server whose browse timed out or was last tapped. removeTimeoutDevice removes it from the
     * proxy when the user confirms the offline dialog.
     */
    private static Device dlnaTimeoutDevice;
    /**
     * Page sizes for chunked and small-folder browsing. They are static and rewritten by
     * BrowseItem per server manufacturer, so a change affects every instance.
     */
    public static int BROWSE_LIST_NUMBER = 50;
    public static int BROWSE_LIST_NUMBER_MINI = 16;
    public DmcActionCenter dmcCenter;
    public boolean isSearchable = true;
    /**
     * Static guard so that only one offline dialog is open at a time across all instances.
     */
    private static boolean isDialogShown = false;
    /**
     * Blocks further list taps until a browse reply arrives (reset 1500 ms later), the view is
     * recreated, or navigation goes back.
     */
    private boolean isItemClicked = false;
    /**
     * List の描画処理を行う際に、現在のListのマネージャを作成する。
     */
    static ContentManager mContentManager;

    /**
     * 排序方式选择 (0:1, 1:2, 2:3).
     */
    DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.i(TAG, which + " is clicked.");
            switch (which) {
                case 0:
                    mAdapter.setList(mContentManager.peekListItem());
                    SortList.sortList(mAdapter.getList(), 1);
                    sortMethod = 1;
                    break;
                case 1:
                    mAdapter.setList(mContentManager.peekListItem());
                    SortList.sortList(mAdapter.getList(), 2);
                    sortMethod = 2;
                    break;
                case 2:
                    mAdapter.setList(mContentManager.peekListItem());
                    SortList.sortList(mAdapter.getList(), 3);
                    sortMethod = 3;
                    break;
                default:
                    break;
            }
            mAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    };

    public DeviceShareFragment() {
    }

    /**
     * Starts browsing the given container at construction time, before onCreate has run; items
     * that are not containers leave the fragment empty.
     */
    public DeviceShareFragment(RemoteDlnaMediaItem remoteDlnaMediaItem) {
        if (remoteDlnaMediaItem != null) {
            if (UpnpUtil.isContainer(remoteDlnaMediaItem)) {
                isShownInThisFragment = true;
                BrowseItem(remoteDlnaMediaItem);

            }
        }
    }


    public boolean isLoadingDone() {
        return isLoadingDone;
    }


    /**
     * Also posts a thread message that enables or disables the action bar search button to match
     * the loading state.
     */
    public void setLoadingDone(boolean isLoadingDone) {
        this.isLoadingDone = isLoadingDone;
        setSearchButtonClickable(isLoadingDone);
    
    }

    /**
     * コンテンツ情報を表示の為のコンストラクタ
     * @param list コンテンツ情報
     */
    public DeviceShareFragment(List<?> list, String id, String title, int childCount, int loopCount, int chunkCount ,boolean isSearchable) {
        // Keeps the paging counters of the level that created this fragment, so that onCreate can
        // continue fetching pages for the same container.
        mListItems = list;
        currentID = id;
        this.childCount = childCount;
        this.loopCount = loopCount;
        this.chunkCount = chunkCount;
        this.title = title;
        if (list == null || list.size() <= 0){
            this.isNoContent = true;
        }
        this.isSearchable = isSearchable;
    }

    public static String getPlaylistId() {
        return playlistId;
    }

    public static void setPlaylistId(String playlistId) {
        DeviceShareFragment.playlistId = playlistId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        mContext = this.getActivity();
        dmcCenter = DmcActionCenter.getInstance(mContext);
        // The content stack is created once and shared. On a tablet with two fragments on the
        // activity stack, it is replaced by a fresh one.
        if (mContentManager == null) {
        	mContentManager = new ContentManager();
        }else if (ApplicationManager.getInstance().isTablet() && MusicActivity.getmStack().size() == 2) {
            mContentManager = new ContentManager();
        }
        if (mListItems == null) {
        	mListItems = new ArrayList();
        }
        // Registers this instance for server add and remove events, which come back through
        // onDeviceChange.
        mBrocastFactory = new DeviceBrocastFactory(mContext);
        mBrocastFactory.registerListener(this);
        initAdapter();
        // A pushed level whose first page is already shown requests the page that follows it with
        // this instance as callback. For example, loopCount 1 and page size 50 ask for 50 items
        // from offset 50.
        if (currentID != null && loopCount >= 1) {
            Log.d(TAG, "DMCBrowse.syncGetItems: 0");
            // if currentID != null, that means DLNA contents were shown
            DMCBrowse.syncGetItems(mContext,
                    currentID,
                    true,
                    BROWSE_LIST_NUMBER * loopCount,
                    BROWSE_LIST_NUMBER,
                    this);
        }
        isCreate = true;
        // The handler is created after the browse request above, so a reply that arrives at once
        // may find mHandler still pointing at the previous instance's handler.
        mHandler = new DeviceShareFragmentHandler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is inflated and
        // onViewCreated is not reached.
        if (container == null) {
            return null;
        }
        View view = ApplicationManager.getContextWraperInflater(getActivity(),
                inflater).inflate(R.layout.activity_device_share, null);
        RelativeLayout mLinearLayout = (RelativeLayout) view
                .findViewById(R.id.content_layout);
        RelativeLayout mLinearLayout2 = (RelativeLayout) view
                .findViewById(R.id.fragment_Page_Left);
        // The slide-in animation plays only for the first view creation after onCreate, not when
        // the view is rebuilt on returning through the back stack.
        if(isCreate){
                FragmentSlideClass.fragmentSlideInAnim(mContext, mLinearLayout2, mLinearLayout);
                        isCreate = false;
                    }
        return view;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Re-enables list taps, because a rebuilt view must not stay blocked by a tap made before
        // it was destroyed.
        isItemClicked = false;
        mAdapter.notifyDataSetChanged();
                // A content stack of size 1 means that only the server list is on it, so this
                // instance is showing the device level.
                if (mContentManager.getItemSize() == 1) {
                title = ApplicationManager.getInstance().getResources().getString(R.string.share_music);
                if (mDeviceListItems != null && mDeviceListItems.size() > 0) {
                    isSearching = false;
                } else {
                    Log.i(TAG, "No device found, start dmc search.");
                    ControlProxy.getInstance(mContext).startSearch();
                    isSearching = true;
                    // After 8000 ms the searching state ends, and configLayoutView shows either
                    // the servers found by then or the empty default view.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSearching = false;
                            configLayoutView(mDeviceListItems);
                        }
                    }, 8000);
                }
            } else {
                isSearching = false;
            }
            MusicActivity.setFragmentTitle(title);
            // show actionbar search btn only in searchable content lists
            if (!isSearchable || mContentManager.getItemSize() <= 1) {
                MusicActivity.hideActionbarSearch();
                MusicActivity.hideSoftInputKeyBoardBefore(MusicActivity.searchEditText);
                MusicActivity.hideActionbarSearchBtn();
            } else {
                MusicActivity.showActionbarSearchBtn();
            }
            if (ApplicationManager.getInstance().isTablet() && MusicActivity.getmStack().size() <= 2) {
                MusicActivity.showActionbarStyle(false);
            } else {
                MusicActivity.showActionbarStyle(true);
            }
            // Rebuilds the audio-only list from this level's items, so that play-all and the song
            // count match what this fragment shows.
            addAudioListItems(mListItems, true);
            // initial whole layout.
            initViews();
            if (isLoadingDone()) {

                setSearchButtonClickable(true);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onDestroyView(){
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * 画面初期化、mListItemsの内容より必要な表示を行う
     */
    private void initAdapter() {
        // Both the null check and the replacement below leave mDeviceListItems as a fresh filtered
        // list taken from the control proxy.
        if (mDeviceListItems == null) {
            mDeviceListItems = new ArrayList();
        }
        mDeviceListItems = excludeSWPDmsDevice(ControlProxy.getInstance(mContext).getDMSDeviceList());
        // A level with content, or any level above the server list, shows its own items. Otherwise
        // the adapter shows the server list.
        if (mListItems.size() > 0 || mContentManager.getItemSize()>1) {
            Log.i(TAG, "mListItems.size() = " + mListItems.size());
            mAdapter = new DeviceShareAdapter(mContext, mListItems);
        } else {
            Log.i(TAG, "mDeviceListItems.size() = " + mDeviceListItems.size());
            mAdapter = new DeviceShareAdapter(mContext, mDeviceListItems);
        }
        // First In ContentManager.
        if (mListItems.size() <= 0 && mContentManager.getItemSize() <= 1) {
            mContentManager.pushListItem(mDeviceListItems);
        }

    }

    /**
     * 初期化Content_layout、詳細な layoutViewsを作る、表示のviewを生成。
     */

    private void initViews() {
        listView = (MyFixedListView) this.getView().findViewById(R.id.DeviceShareListView);
        searchingView = getView().findViewById(R.id.loading_view);
        defaultLayout = getView().findViewById(R.id.DeviceShareDefaultView);

        // The server list is read again here because servers may have come or gone since
        // initAdapter ran.
        mDeviceListItems = excludeSWPDmsDevice(ControlProxy.getInstance(mContext).getDMSDeviceList());
        configLayoutView(mDeviceListItems);

        // A new header is inflated each time the view is built. It holds the play-all row, the
        // loading progress, the song count, the sort button and the more button.
        headerPlayall = LayoutInflater.from(mContext).inflate(R.layout.device_share_header, null);
        header = headerPlayall.findViewById(R.id.device_share_header_layout);
        roundProgressBar = (RoundProgressBar) headerPlayall.findViewById(R.id.round_loading_bar);
        loadingLayout = (RelativeLayout) headerPlayall.findViewById(R.id.device_share_loading_layout);
        playallLayout = (RelativeLayout) headerPlayall.findViewById(R.id.device_share_playall_layout);
        progressText = (TextView) headerPlayall.findViewById(R.id.loading_progress_num);
        songNum = (TextView) headerPlayall.findViewById(R.id.num_of_songs);
        songNum.setTextColor(ApplicationManager.getInstance().getResources().getColor(R.color.grey));

        RelativeLayout more = (RelativeLayout) headerPlayall.findViewById(R.id.localMusicMoreLayout);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "more.setOnClickListener");
                // Tablets open the more page as a fragment on the current stack item, while phones
                // start a separate activity. Both receive only the audio items of the current
                // adapter list.
                if (ApplicationManager.getInstance().isTablet()) {
                    PlayallMoreFragment.setList(getAudioList(mAdapter.getList()));
                    PlayallMoreFragment playallMoreFragment = new PlayallMoreFragment();
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), playallMoreFragment);
                } else {
                    PlayallMoreActivity.setList(getAudioList(mAdapter.getList()));
                    startActivity(new Intent(DeviceShareFragment.this.getActivity(), PlayallMoreActivity.class));
                }
            }
        });
        sortBtn = (ImageView) headerPlayall.findViewById(R.id.loaded_sort_btn);
        sortBtn.setOnClickListener(new mOnClickListener());


        // The header row starts hidden and is shown only when this level contains audio items.
        header.setVisibility(View.GONE);
        // The header is added before setAdapter because older ListView versions accept header
        // views only before an adapter is set; it becomes list position 0.
        listView.addHeaderView(headerPlayall);
        Log.i(TAG, "listView.setAdapter(mAdapter);");
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        if (isContainAudio(mListItems)) {
            postToShowPlayallHeader();
        } else {
            postToHidePlayallHeader();
        }

    }

    /**
     * Chooses between the list, the searching view and the empty default view. At a folder level
     * with no content, visibility is left as it was.
     */
    private void configLayoutView(List list) {
    	 // Any non-empty list shows the list view and also ends the searching state.
    	 if (!isNoContent && list != null && list.size() > 0) {
             isSearching = false;
             // show listview
             listView.setVisibility(View.VISIBLE);
             defaultLayout.setVisibility(View.GONE);
             searchingView.setVisibility(View.GONE);
    	 }else if (mContentManager != null && mContentManager.getItemSize()==1){
    		// show default view.
             listView.setVisibility(View.GONE);
             if (isSearching) {
                 defaultLayout.setVisibility(View.GONE);
                 searchingView.setVisibility(View.VISIBLE);
             }else{
                 defaultLayout.setVisibility(View.VISIBLE);
                 searchingView.setVisibility(View.GONE);
             }
    	 }
	}

	private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Only the header's sort button is wired to this listener.
            if (v.getId() == R.id.loaded_sort_btn) {
            	// Taken once, before any sort, so the original server order survives repeated
            	// re-sorting.
            	if (mListItemsBackup == null) {
                    // Backup the sequence of the mListItems.
                    mListItemsBackup = new ArrayList<Object>(mAdapter.getList());
                }
                List mList = Arrays.asList(ApplicationManager.getInstance().getResources().getStringArray(
                        R.array.sortingType));
                final SwpListDialogClass dialogClass = new SwpListDialogClass(mContext, mList);
                dialogClass.setTitle(ApplicationManager.getInstance().getResources().getString(R.string.device_share_sort_type_selection));
                dialogClass.setContentVisible(false);
                dialogClass.setBtnType(-1);
                dialogClass.setSelectedIndex(sortMethod);
                dialogClass.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Option 0 restores the backup order, while options 1 to 3 re-sort the top
                        // list of the content stack in place with the matching SortList mode.
                        int position = (Integer) v.getTag();
                        switch (position) {
                            case 0:
                                mAdapter.setList(mListItemsBackup);
                                sortMethod = 0;
                                dialogClass.setSelectedIndex(sortMethod);
                                break;
                            case 1:
                                mAdapter.setList(mContentManager.peekListItem());
                                SortList.sortList(mAdapter.getList(), 1);
                                sortMethod = 1;
                                dialogClass.setSelectedIndex(sortMethod);
                                break;
                            case 2:
                                mAdapter.setList(mContentManager.peekListItem());
                                SortList.sortList(mAdapter.getList(), 2);
                                sortMethod = 2;
                                dialogClass.setSelectedIndex(sortMethod);
                                break;
                            case 3:
                                mAdapter.setList(mContentManager.peekListItem());
                                SortList.sortList(mAdapter.getList(), 3);
                                sortMethod = 3;
                                dialogClass.setSelectedIndex(sortMethod);
                                break;
                        }
                        // Collapses any expanded row, because row positions change after a
                        // re-sort.
                        mAdapter.setExpandPosition(-1);
                        mAdapter.notifyDataSetChanged();
                        dialogClass.refreshList();
                        // The dialog closes 100 ms after the selection is refreshed, through the
                        // fragment's static handler.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogClass.dismiss();
                            }
                        }, 100);
                    }
                });
                dialogClass.show();

            }
        }
    }

    /** 过滤掉本机的DMS设备以及我们自己编写的DMS设备。
     * @param list -- 原始DMS设备列表
     * @return -- 过滤后的DMS设备列表
     */
    public List<Device> excludeSWPDmsDevice(List<Device> list) {
    	// Builds a new list and never changes the one passed in. The list must not be null, since
    	// its size is read for the log before the loop.
    	Log.i(TAG, "excludeSWPDmsDevice: " + list.size());
        List<Device> tmpList = new ArrayList<Device>();
        // Entries that are not Device objects are dropped, as are servers on this phone and the
        // product's own servers.
        for (Object object : list) {
            // 设备可能是本机的DMS，也可能是我们自己编写的DMS
            if (object instanceof Device) {
                if (!DlnaIpHelper.isLocalDMS((Device)object) &&
                        !UpnpUtil.isSWPDmsDevice((Device)object)) {
                    tmpList.add((Device)object);
                }
            }
        }
        return tmpList;
    }

    /**
     * Device ListView Item 点击监听 as well as mAdapter Items.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Log.d(TAG, "=====>position is:" + position);
            if (isItemClicked) {
                Log.w(TAG, "isItemClicked is true, return.");
                return;
            }
            // With the play-all header present, position 0 is the header. It plays every audio
            // item of the level, starting from the first track that allows streaming, and does
            // nothing if no track qualifies.
            if (((ListView) adapterView).getHeaderViewsCount() == 1 && position == 0) {
                RemoteDlnaMediaItem remoteDlnaMediaItem = (RemoteDlnaMediaItem) PlayAndSyncMusic.getFirstAllowStreamedTrack(mListAudioItems);
                if (remoteDlnaMediaItem == null) {
                    Log.w(TAG, "PlayAll is clicked, item is null.");
                    return;
                } else {
                    Log.d(TAG, "PlayAll is clicked: " + remoteDlnaMediaItem.getName());
                    PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                            new PlayAndSyncMusic.PlaySyncParas(getValidList(remoteDlnaMediaItem, mListAudioItems),
                            remoteDlnaMediaItem,
                            playlistId,
                            -1,
                            0));
                    isSyncing = true;
                    return;
                }
            }
            // A server tap locks the list, makes the server the selected one for later browsing,
            // keeps its name for the offline dialog and its object for timeout removal, and then
            // asks for its root directory.
            if (adapterView.getItemAtPosition(position) instanceof Device) {//show DMS devices first.
            	isItemClicked = true;
            	allowBrowsing = true;
            	Device device = ((Device) adapterView.getItemAtPosition(position));
                ApplicationManager.getControlProxy().setDMSClickedDevice(device);
                ApplicationManager.getControlProxy().setDMSSelectedDevice(device);
                nextTitle = device.getFriendlyName();
                offlineDeviceName = device.getFriendlyName();
                dlnaTimeoutDevice = device;
                getDirectory();
            }else if( adapterView.getItemAtPosition(position) instanceof RemoteDlnaMediaItem){//show other items.
            	// allowBrowsing is turned on again, because an earlier handover or back navigation
            	// may have switched it off for this instance.
            	allowBrowsing = true;
            	RemoteDlnaMediaItem remoteDlnaMediaItem = ((RemoteDlnaMediaItem) adapterView.getItemAtPosition(position));
                if (UpnpUtil.isContainer(remoteDlnaMediaItem)) {
                    // The playlist id joins the selected server's friendly name and the
                    // container's object id with a slash. For example, a server named Den and
                    // object id 7 give "Den/7".
                    playlistId = ApplicationManager.getInstance().getControlProxy().getDMSSelectedDevice().getFriendlyName()
                            + "/" + remoteDlnaMediaItem.getObjectId();
                    BrowseItem(remoteDlnaMediaItem);
                } else if (UpnpUtil.isAudioItem(remoteDlnaMediaItem)) {
                    remoteDlnaMediaItem.printMediaInfo();
                    // Plays the audio items of the current adapter order and starts at the tapped
                    // track's index among them, or at -1 if it is not found.
                    List list = getAudioList(mAdapter.getList());
                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext,
                    		new PlayAndSyncMusic.PlaySyncParas(list,
                    		remoteDlnaMediaItem,
                            playlistId,
                            -1,
                            getItemPosition(remoteDlnaMediaItem,list)));
                    isSyncing = true;
                }
            }
        }
    };

    @Override
    public synchronized void onDeviceChange(boolean isNeedTip) {
        Log.i(TAG, "Device is changed.");
        mDeviceListItems = excludeSWPDmsDevice(ControlProxy.getInstance(mContext).getDMSDeviceList());
        configLayoutView(mDeviceListItems);
        if (mContentManager.getItemSize() == 1) {
            Log.i(TAG, "mContentManager.getItemSize() == 1.");
            mAdapter.setList(mDeviceListItems);
            mAdapter.notifyDataSetChanged();
        } else if (mContentManager.getItemSize() > 1) {
            updateContentList(0, mDeviceListItems);
            // When a tip is needed, a visible fragment shows the offline dialog and lets the user
            // confirm. Otherwise the view returns to the server list at once.
            if (isNeedTip) {
                if (isThisFragmentVisible()) {
                	showConfirmDialog(false);
                }else{
                	backToTop();
                }
            }
        }
    }
    /**
     * Counts as visible only when the app is in the foreground, the home view is the one with id
     * 0, and the music container holds this fragment or one of the two search fragments.
     */
    private boolean isThisFragmentVisible() {
        if (ApplicationManager.isApplicationBackground(mContext)
                   || HomeActivity.getCurrentViewId() !=0) {
            Log.i(TAG, "isThisFragmentVisible: false");
            return false;
        }
        if ((MusicActivity.fragmentManager.findFragmentById(R.id.fragment_container)
                instanceof DeviceShareFragment)
                || (MusicActivity.fragmentManager.findFragmentById(R.id.fragment_container)
                        instanceof DeviceShareSearchFragment)
                || (MusicActivity.fragmentManager.findFragmentById(R.id.fragment_container)
                        instanceof DeviceShareSearchResultFragment)) {
            Log.i(TAG, "isThisFragmentVisible: true");
            return true;
        }
        Log.i(TAG, "isThisFragmentVisible: false");
        return false;
    }
    /**
     * Synchronized and guarded by a static flag, so repeated device events or timeouts open a
     * single dialog. The dialog cannot be cancelled and offers only a positive button.
     */
    private synchronized void showConfirmDialog(final boolean needRemoveDevice) {
        if (isDialogShown) {
            Log.w(TAG, "isDialogShown is true, return.");
            return;
        }
        isDialogShown = true;
        Log.i(TAG, "selected device is offline, backToTop; Device name is: " + offlineDeviceName);
        final SwpDialogClass dialog = new SwpDialogClass(mContext);
        dialog.setTitleVisible(false);
        String content =  String.format(mContext.getResources().getString(R.string.dms_is_disconnected), offlineDeviceName);
        dialog.setCancelable(false);
        dialog.setContent(content);
        dialog.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Removal is requested only by the timeout path of onGetItems. A plain device
            	// change passes false.
            	if (needRemoveDevice) {
            		removeTimeoutDevice(); //remove Timeout Device.
            	}
                if (mContentManager.getItemSize() > 1) {
                    backToTop(); //back to top to show DMS devices.
                }
                isDialogShown = false;
                Log.w(TAG, "isDialogShown = false, 597");
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShown = false;
                Log.w(TAG, "isDialogShown = false, 606");
            }
        });
        // If showing fails, for example because the window is gone, the flag is cleared so that a
        // later event can try again.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            isDialogShown = false;
        }
        Log.w(TAG, "isDialogShown = true, 611");
    }
    /**
     * A local server is only forgotten, while any other server is removed from the proxy's list.
     * Either way the field is cleared, so a second call does nothing.
     */
    private void removeTimeoutDevice() {
        // remove dlnaTimeoutDevice
        if (dlnaTimeoutDevice != null) {
            if (DlnaIpHelper.isLocalDMS(dlnaTimeoutDevice)) {
                Log.i(TAG, "DLNA_REMOVE_TIME_OUT_DEVICE, dlnaTimeoutDevice is local device, so do nothing");
                dlnaTimeoutDevice = null;
            } else {
                Log.i(TAG, "DLNA_REMOVE_TIME_OUT_DEVICE, remove dlnaTimeoutDevice");
                ApplicationManager.getControlProxy().removeDeviceByUser(dlnaTimeoutDevice);
                //reset to null
                dlnaTimeoutDevice = null;
            }
        }
    }
    /**
     * Replaces the content stack entry at the given index and returns ContentManager's result.
     * Index 0 is the server list.
     */
    private int updateContentList(int position, List list) {

        return mContentManager.updateList(position, list);
    }
    /**
     * Runs on the UI thread. The new list becomes a new level, and a new fragment is opened with
     * this level's paging counters so that its onCreate continues fetching. This instance stops
     * handling replies by clearing allowBrowsing.
     */
    private void setContentlist(final List list){
        if(list == null){
            return ;
        }

        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    allowBrowsing = false;
                    mContentManager.pushListItem(list);
                    DeviceShareFragment fragment = new DeviceShareFragment(list, currentID, nextTitle, childCount, loopCount, chunkCount, isSearchable);
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
                }
            });
        }
    }
    /**
     * Appends a later page to the top list of the stack and reloads the adapter with the whole top
     * list, so the shown order matches page order.
     */
    private void addContentlist(final List list){
        if(list == null){
            return ;
        }
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mContentManager.addListItemToPeek(list);
                    List newList = mContentManager.peekListItem();
                    mAdapter.refreshData(newList);
                }
            });
        }
    }
    @Override
    public void onGetItems(boolean bSuccess, UPnPStatus err,
            List<RemoteDlnaMediaItem> list, Device dmsDevice) {
    	// Taps are allowed again 1500 ms after any reply, whether or not it succeeded.
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isItemClicked = false;
            }
        }, 1500);
        if(bSuccess){
        	if (!allowBrowsing) {
        		Log.w(TAG, "onGetItems, allowBrowsing is false");
        		return;
        	}
            // loopCount is incremented before the progress and paging decisions below, so the
            // first reply is handled with loopCount 1.
            loopCount++;
            Log.i(TAG, "loopCount = " + loopCount + "\nchunkCount = " + chunkCount + "\nchildCount = " + childCount);

            if (roundProgressBar != null) {
                final int progress = calDmsLoadingProgress();
                roundProgressBar.setProgress(progress);
                if (mHandler == null) {
                    Log.w(TAG, "mHandler is null");
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(progress + "%");
                    }
                });
                // Reaching 100 shows play-all; any lower value keeps the loading row with its
                // percentage.
                if (progress == 100) {
                    postToShowPlayallLayout();
                }else {
                    postToShowPlayallLoadingLayout();
                }
            }
            // Chunked mode, used when the server reported a child count. For example, with 120
            // children and page size 50, chunkCount is 3. The first reply pushes the level and
            // asks for offset 50. The second reply (2 < 3) appends and asks for offset 100. The
            // third reply (equal to chunkCount) appends and asks for 120 − 50 × 2 = 20 items from
            // offset 150. The fourth reply appends whatever arrives and ends loading.
            if (childCount != 0) {
            	if (loopCount == 1) {
            		if (list != null) {
                        // A server root that holds a known music folder is skipped. That folder is
                        // browsed instead, and this reply is not pushed as a level.
                        if (skipFirstLayer(list)) {
                            return;
                        }
            			// Cleared before the level is pushed, so replies to the request below go
            			// to the new fragment's own request and not to this instance.
            			allowBrowsing = false;
            			setContentlist(list);
            			addAudioListItems(list, true);
            		}
                    if (childCount > BROWSE_LIST_NUMBER) {
                        Log.d(TAG, "DMCBrowse.syncGetItems: 3");
                        DMCBrowse.syncGetItems(mContext,
                                currentID,
                                true,
                                BROWSE_LIST_NUMBER * loopCount,
                                BROWSE_LIST_NUMBER,
                                this);
                    }else {
                        setLoadingDone(true);
                        postToShowPlayallLayout();
                    }
            	}else if (loopCount < chunkCount) {
            		if (list != null) {
                    	addContentlist(list);
                        addAudioListItems(list, false);
                    }
                    Log.d(TAG, "DMCBrowse.syncGetItems: 4");
                	DMCBrowse.syncGetItems(mContext,
                				currentID,
                				true,
                				BROWSE_LIST_NUMBER * loopCount,
                				BROWSE_LIST_NUMBER,
                				this);
            	}else if (loopCount == chunkCount) {
            		if (list != null) {
                    	addContentlist(list);
                        addAudioListItems(list, false);
                    }
            		// remainder is what is left after loopCount − 1 full pages. With 120 children,
            		// 50 per page and loopCount 3, it is 20.
            		int remainder = childCount - BROWSE_LIST_NUMBER * (loopCount - 1);
                    Log.d(TAG, "DMCBrowse.syncGetItems: 5");
                	DMCBrowse.syncGetItems(mContext,
                				currentID,
                				true,
                				BROWSE_LIST_NUMBER * loopCount,
                				remainder,
                				this);
            	}else{
            		if(list != null){
            			addContentlist(list);
            			addAudioListItems(list, false);
            		}
            		setLoadingDone(true);
            		// Resetting the counters and currentID ends paging, and a stray later reply
            		// cannot restart it.
            		loopCount = 0;
            		chunkCount = 0;
            		currentID = null;
            		postToShowPlayallLayout();
            		Log.i(TAG, "loopCount > chunkCount, get items finished.");
            	}
            }else if (loopCount == 1 && list != null) {
                if (skipFirstLayer(list)) {
                    return;
                }
                setContentlist(list);
                addAudioListItems(list, true);
                if (list.size() > BROWSE_LIST_NUMBER_MINI || list.size() == 0) {
                    setLoadingDone(true);
                    loopCount = 0;
                    chunkCount = 0;
                    currentID = null;
                } else {
                    Log.d(TAG, "DMCBrowse.syncGetItems: 6");
                    DMCBrowse.syncGetItems(mContext,
                            currentID,
                            true,
                            BROWSE_LIST_NUMBER_MINI * loopCount,
                            BROWSE_LIST_NUMBER_MINI,
                            this);
                }
            }else if (loopCount > 1 && list != null) {
                addContentlist(list);
                addAudioListItems(list, false);
                // On later pages an empty reply ends loading. An oversized non-empty reply
                // requests nothing further and leaves the loading state as it is.
                if (list.size() > BROWSE_LIST_NUMBER_MINI || list.size() == 0) {
                    if (list.size() == 0) {
                        setLoadingDone(true);
                        loopCount = 0;
                        chunkCount = 0;
                        currentID = null;
                        postToShowPlayallLayout();
                        Log.i(TAG, "list.size() == 0, get items finished.");
                    }
                } else {
                    Log.d(TAG, "DMCBrowse.syncGetItems: 7");
                    DMCBrowse.syncGetItems(mContext,
                            currentID,
                            true,
                            BROWSE_LIST_NUMBER_MINI * loopCount,
                            BROWSE_LIST_NUMBER_MINI,
                            this);
                }
            }

        } else {
            // Code 501 is only logged, and the paging counters are kept.
            if (!bSuccess && err.getCode() == 501) {
                //get items 501
                Log.i(TAG, "get items unsuccessful...err.getCode() is 501");
            } else if (!bSuccess && (err.getCode() == -1 || err.getCode() == -2)) {
                // get items Not Access
                // http time out
                Log.i(TAG, "get items unsuccessful...access time out, so delete the device");
                // The failing server is recorded, and the confirm dialog is opened on the handler
                // thread with removal enabled.
                offlineDeviceName = dmsDevice.getFriendlyName();
                dlnaTimeoutDevice = dmsDevice;

                mHandler.post(new Runnable() {
                    public void run() {
                        showConfirmDialog(true);
                    }
                });

                // childCount is reset so that a later directory reply is treated in small-folder
                // mode.
                childCount = 0;
            }else{
                childCount = 0;
                setLoadingDone(true);
            }
        }
    }
    /**
     * @brief skip the root layer.
     * Handle the root name of different DMS.
     */
    private boolean skipFirstLayer(List<RemoteDlnaMediaItem> list) {
        // Only a reply whose first item has parent id "0" counts as the root layer. An empty list
        // is never skipped.
        if (list.size() <= 0 || !list.get(0).getParentID().equals("0")) {//"0" means root layer.
            Log.w(TAG, "List is empty OR Not first layer, return.");
            return false;
        }
        // Titles are matched case-insensitively against this semicolon-separated keyword list, and
        // the first matching child wins.
        String nameKeys = "音乐;音频;music;audio;Music Library;";
        String[] numKeys = nameKeys.split(";");
        for (RemoteDlnaMediaItem item : list) {
            for (int i = 0; i < numKeys.length; i++) {
                if (numKeys[i].toLowerCase().equals(item.getTitle().toLowerCase())) {//找到music依靠的是字符串，不是ID
                    Log.i(TAG, "Skip first layer success, directly ask for music data.");
                    BrowseItem(item);
                    // The skipped-to folder's level is titled with the server's friendly name
                    // instead of the folder title that BrowseItem set.
                    if (ApplicationManager.getControlProxy().getDMSSelectedDevice() != null) {
                        nextTitle = ApplicationManager.getControlProxy().getDMSSelectedDevice().getFriendlyName();
                    }
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 计算DMS加载进度(百分比).
     */
    private int calDmsLoadingProgress() {
        int progress = 0;
        if (chunkCount > 0 && loopCount > 0) {
            progress = (loopCount - 1) * 100 / (chunkCount);
        }
        Log.i(TAG, "calDmsLoadingProgress: loading progress is " + progress);
        return progress;
    }

    /**
     * A clickable inner header view consumes taps itself, so the list's position-0 play-all click
     * cannot fire while pages are still loading.
     */
    private void postToShowPlayallLoadingLayout() {
        if (mHandler == null) {
            Log.w(TAG, "mHandler is null");
            return;
        }
        setSearchButtonClickable(false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "postToShowPlayallLoadingLayout");
                header.setClickable(true);
                loadingLayout.setVisibility(View.VISIBLE);
                playallLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Making the header unclickable lets taps reach the list's play-all handling. It also marks
     * loading done, which re-enables the search button.
     */
    private void postToShowPlayallLayout() {
        if (mHandler == null) {
            Log.w(TAG, "mHandler is null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "postToShowPlayallLayout");
                header.setClickable(false);
                setLoadingDone(true);
                loadingLayout.setVisibility(View.GONE);
                playallLayout.setVisibility(View.VISIBLE);
                // When no track is playable, play-all is dimmed to 40 percent and the more and
                // sort buttons lose their listeners. The tap on the header row itself is not
                // blocked.
                if (mAdapter.isAnyMusicSupported()) {
                    playallLayout.setAlpha(1.0f);
                } else {
                    playallLayout.setAlpha(0.4f);
                    RelativeLayout more = (RelativeLayout) headerPlayall.findViewById(R.id.localMusicMoreLayout);
                    more.setOnClickListener(null);
                    sortBtn = (ImageView) headerPlayall.findViewById(R.id.loaded_sort_btn);
                    sortBtn.setOnClickListener(null);
                }
                // Counts of 0 or 1 use the singular song unit, and 2 or more use the plural unit.
                if(mListAudioItems.size() <= 1){
                songNum.setText("("+ApplicationManager.getInstance().getResources().getString(R.string.total) +mListAudioItems.size()+ApplicationManager.getInstance().getResources().getString(R.string.songnumunit)+")");
                } else {
                songNum.setText("("+ApplicationManager.getInstance().getResources().getString(R.string.total) +mListAudioItems.size()+ApplicationManager.getInstance().getResources().getString(R.string.songnumunit_pl)	+")");
                }
            }
        });
    }

    /**
     * Shows the header and then picks the progress row or the play-all row from the loading state
     * at the time the post runs.
     */
    private void postToShowPlayallHeader() {
        if (mHandler == null) {
            Log.w(TAG, "mHandler is null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                header.setVisibility(View.VISIBLE);
                if (isLoadingDone()) {
                    postToShowPlayallLayout();
                }else {
                    postToShowPlayallLoadingLayout();
                }
            }
        });
    }
    /**
     * Created when the fragment object is constructed, so messages are handled on the looper of
     * the thread that constructs it.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NOWPLAYING_CHANGE_UPDATE:
                MusicActivity.setActionbarSearchBtnClickable(false);
                break;
            case DMS_DEVICE_CHANGED:
                MusicActivity.setActionbarSearchBtnClickable(true);
                break;

            default:
                break;
            }
        }

    };
    /**
     * Sends the message from a new short-lived thread. The action bar change still happens on the
     * handler's thread, later and in no guaranteed order relative to other calls.
     */
    private void setSearchButtonClickable(final boolean clickable) {
        Log.i(TAG, "setSearchButtonClickable clickable = " + clickable);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                if (clickable) {
                    msg.what = DMS_DEVICE_CHANGED;
                }else{
                    msg.what = NOWPLAYING_CHANGE_UPDATE;
                }
                handler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }
    private void postToHidePlayallHeader() {
        if (mHandler == null) {
            Log.w(TAG, "mHandler is null");
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                header.setVisibility(View.GONE);
            }
        });

    }
    public class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // At the device level, scrolling to rest returns early. Folder levels take no further
            // action here either.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
                if (mContentManager.getItemSize() == 1) {
                    Log.w(TAG, "dms device list, return.");
                    return;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

    }
    /**
     * Filters the given items to audio tracks and appends them in order. With isClearAll, earlier
     * tracks are dropped first, which is how a new level starts its play-all list.
     */
    private void addAudioListItems(List<RemoteDlnaMediaItem> list, boolean isClearAll) {

        int i, listsize;
        if (isClearAll) {
            if (mListAudioItems == null) {
                mListAudioItems = new ArrayList<RemoteDlnaMediaItem>();
            }
            mListAudioItems.clear();
        }
        // The list must not be null here, because its size is read directly.
        listsize = list.size();
        List<RemoteDlnaMediaItem> subList = new ArrayList<RemoteDlnaMediaItem>();
        for (i = 0; i < listsize; i++) {
            if (UpnpUtil.isAudioItem(list.get(i))) {
                subList.add(list.get(i));
            }
        }
        mListAudioItems.addAll(mListAudioItems.size(), subList);
        if (subList.size() > 0 && isSyncing) {
            // Convert the new audio items to sync media items.
            Log.w(TAG, "addAudioListItems.");
            List syncList = new ArrayList();
            for (i = 0; i < subList.size(); i++) {
                syncList.add(subList.get(i).toSyncMediaItem());
            }
        }
    }

    /**
     * Returns the list unchanged and stores its size in currSyncPostion. The computed item
     * position is not used.
     */
    private List<RemoteDlnaMediaItem> getValidList(DlnaMediaItem remoteDlnaMediaItem, List<RemoteDlnaMediaItem> list) {
        int count = list.size();
        //find position of current media.
        getItemPosition(remoteDlnaMediaItem, list);
        currSyncPostion = count;
        return list;
    }
    /**
     * Takes a mixed list of servers, containers and tracks and keeps only the remote audio items,
     * in their original order.
     */
    private List getAudioList(List list) {
        List subList = new ArrayList<RemoteDlnaMediaItem>();
        for (Object object : list) {
            if (object instanceof RemoteDlnaMediaItem) {
                RemoteDlnaMediaItem item = (RemoteDlnaMediaItem) object;
                if (UpnpUtil.isAudioItem(item)) {
                    subList.add(item);
                }
            }
        }
        return subList;
    }

    /**
     * Stops at the first audio item. An empty list, or one with only servers or containers, gives
     * false.
     */
    private boolean isContainAudio(List list) {
        boolean isContain = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) instanceof DlnaMediaItem) {
                if (UpnpUtil.isAudioItem(((DlnaMediaItem) list.get(i)))) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * Posts the title change to the handler thread and skips it when the action bar already holds
     * this same title object.
     */
    private void updateActionBarTitle(final String title) {
        if (mHandler == null) {
            Log.w(TAG, "mHandler is null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MusicActivity.getFragmentTitle() != title) {
                    MusicActivity.setFragmentTitle(title);
                }
            }
        });
    }

    /**
     * Returns the index in the full list, counting entries that are not media items, so it matches
     * adapter positions. It returns -1 if the list is null or no entry is equal to the item.
     */
    private int getItemPosition(DlnaMediaItem mediaItem, List mList) {
        if (mList == null) {
            Log.w(TAG, "getItemPosition: List is null, so return -1.");
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if ((mList.get(i) instanceof DlnaMediaItem)) {
                if (((DlnaMediaItem) mList.get(i)).isEqual(mediaItem)) {
                    Log.d(TAG, "getItemPosition: position is: " + i);
                    return i;
                }
            }
        }
        Log.w(TAG, "getItemPosition: Can not find item position, so return -1.");
        return -1;
    }

    /**
     * Clears the paging state, so that the directory reply is handled as a first page (loopCount
     * 1) in whichever mode childCount selects.
     */
    private void getDirectory(){
    	loopCount = 0;
    	currentID = null;
        DMCBrowse.syncGetDirectory(mContext, this);
    }
    /**
     * Prepares paging for a container and sends its first request. Items that are not containers
     * are ignored. The server tapped last must be known, because its manufacturer string is read
     * unconditionally.
     */
    private void BrowseItem(RemoteDlnaMediaItem remoteDlnaMediaItem){

        Log.d(TAG, "DMCBrowse.BrowseItem");
    	if (UpnpUtil.isContainer(remoteDlnaMediaItem)) {
            // Locks taps and stops sync tracking until the reply arrives. It then resets the
            // counters, so the new folder starts at loopCount 0.
            isItemClicked = true;
    		isSyncing = false;
    		loopCount = 0;
    		chunkCount = 0;
    		currentID = remoteDlnaMediaItem.getObjectId();
    		nextTitle = remoteDlnaMediaItem.getTitle();
            String tmp = remoteDlnaMediaItem.getchildCount();
            Device currentDevice = ApplicationManager.getControlProxy().getDMSClickedDevice();
            try {
                // An empty or non-numeric child count becomes 0, which selects small-folder mode.
                childCount = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                childCount = 0;
            } finally {
                // The chunk size is chosen inside finally, so it is set even when parsing fails.
                // One manufacturer gets 10 per page and all others get 50, and the value persists
                // statically for later browsing.
                if (currentDevice.getManufacture().contains("BUFFALO INC")) {
                    BROWSE_LIST_NUMBER = 10;
                    Log.d(TAG, "Manufacture = BUFFALO INC, BROWSE_LIST_NUMBER is set to 10.");
                } else {
                    BROWSE_LIST_NUMBER = 50;
                }
            }
	    	if(childCount > BROWSE_LIST_NUMBER){
	    			Log.d(TAG, "item.getchildCount() = " + childCount);
	    			// One more page than the whole pages is planned. For example, 120 / 50 + 1 =
	    			// 3, and an exact 100 / 50 + 1 = 3 as well.
	    			chunkCount = childCount / BROWSE_LIST_NUMBER + 1;
	    			Log.d(TAG, "DMCBrowse.syncGetItems: 1");
	                DMCBrowse.syncGetItems(mContext,
	                        remoteDlnaMediaItem.getObjectId(),
	                        true,
	                        0,
	                        BROWSE_LIST_NUMBER,
	                        this);
	    	} else {
                // Small folders use a page size that depends on the manufacturer string. Unlisted
                // servers reuse the chunk size just chosen.
                if (currentDevice.getManufacture().equals("minimserver.com")) {
                   BROWSE_LIST_NUMBER_MINI = 50;
                   Log.d(TAG, "Manufacture = minimserver.com, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                } else if (currentDevice.getManufacture().equals("Synology Inc")) {
                    BROWSE_LIST_NUMBER_MINI = 200;
                    Log.d(TAG, "Manufacture = Synology Inc, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                } else if (currentDevice.getManufacture().equals("Panasonic")) {
                    BROWSE_LIST_NUMBER_MINI = 10;
                    Log.d(TAG, "Manufacture = Panasonic, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                } else if (currentDevice.getManufacture().equals("BUFFALO INC")) {
                        BROWSE_LIST_NUMBER_MINI = 10;
                        Log.d(TAG, "Manufacture = BUFFALO INC, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                } else {
                   BROWSE_LIST_NUMBER_MINI = BROWSE_LIST_NUMBER;
                   Log.d(TAG, "Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                }
                Log.d(TAG, "DMCBrowse.syncGetItems: 2");
	    		DMCBrowse.syncGetItems(mContext,
	        				remoteDlnaMediaItem.getObjectId(),
	        				true,
	        				0,
	        				BROWSE_LIST_NUMBER_MINI,
	        				this);
	    	}
    	}
    }

    /**
     * Replaces the music container with the given fragment using right-slide animations, and
     * records the change on the back stack so that back reverses it.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null); //animation: enter-->previous leave exit-->current
        transaction.commit();
    }

    @Override
    public void onBackClicked() {
        back();

    }

    /**
     * On a tablet with at most two stack items, back leaves the app. Otherwise one content level
     * is popped, and this instance stops browsing and unlocks taps.
     */
    private void back() {
        Log.i(TAG, "back");
        if (ApplicationManager.getInstance().isTablet() && MusicActivity.getmStack().size() <= 2) {
            ApplicationManager.getInstance().exit();
        } else {
            ApplicationManager.getInstance().isTablet();
            allowBrowsing = false;
            isItemClicked = false;
            isSyncing = false;
            mContentManager.popListItem();
            List list = mContentManager.peekListItem();
            // An empty stack after the pop means the server list itself was left. The device
            // screen is closed, the content stack is cleared and device events are no longer
            // received.
            if (list == null) {
                Log.i(TAG, "list == null");
                MusicActivity.popStackItem();
                MusicActivity.setFragmentTitle(R.string.share_music);
                MusicActivity.hideActionbarSearchBtn();
                MusicActivity.hideActionbarSearch();
                MusicActivity.hideSoftInputKeyBoardBefore(MusicActivity.searchEditText);
                mContentManager.clear();
                mBrocastFactory.unRegisterListener();
            }else{
            	Log.i(TAG, "MusicActivity.popStackItem();");
            	// Returning to the device level shows the current server list, not the list stored
            	// when the level was pushed, and hides search.
            	if (mContentManager.getItemSize() == 1) {
            		MusicActivity.setFragmentTitle(R.string.share_music);
            		MusicActivity.hideActionbarSearchBtn();
                    MusicActivity.hideActionbarSearch();
                    MusicActivity.hideSoftInputKeyBoardBefore(MusicActivity.searchEditText);
                    MusicActivity.hideActionbarSearchBtn();
            		list = mDeviceListItems;
            	}
                MusicActivity.popStackItem();
                Log.i(TAG, "MusicActivity.popStackItem();");
                // A zero-distance smooth scroll stops any fling that is still running before the
                // adapter's list is swapped.
                listView.smoothScrollBy(0, 0);
                mAdapter.setList(list);
            }
        }
    }
    /**
     * Unwinds the activity stack and the content stack together until only the server list is
     * left, or both are empty. It then forgets the offline server.
     */
    public void backToTop() {
        Log.i(TAG, "backToTop");
        allowBrowsing = false;
        isItemClicked = false;
        isSyncing = false;
        while (true) {
            // Search fragments sit on the activity stack without their own content level, so for
            // them only the activity stack is popped and the search field and keyboard are hidden.
            if (!(MusicActivity.peekStackItem() instanceof DeviceShareSearchFragment)
                    && !(MusicActivity.peekStackItem() instanceof DeviceShareSearchResultFragment)) {
                mContentManager.popListItem();
            } else if (MusicActivity.peekStackItem() instanceof DeviceShareSearchFragment) {
                MusicActivity.hideActionbarSearch();
                MusicActivity.hideSoftInputKeyBoardBefore(MusicActivity.searchEditText);
            }
            // If the content stack becomes empty, the device screen is closed completely and
            // device events are unregistered, the same as a back from the server list.
            if (mContentManager.peekListItem() == null) {
                MusicActivity.popStackItem();
                Log.i(TAG, "setFragmentTitle 1329");
                MusicActivity.setFragmentTitle(R.string.share_music);
                mContentManager.clear();
                mBrocastFactory.unRegisterListener();
                break;
            }else{

                MusicActivity.popStackItem();
                // Stopping at size 1 keeps the server list as the only level and shows it in the
                // shared adapter.
                if (mContentManager.getItemSize() == 1) {
                    mAdapter.setList(mDeviceListItems);
                    if (isThisFragmentVisible()) {
                        Log.i(TAG, "setFragmentTitle 1342");
                        MusicActivity.setFragmentTitle(R.string.share_music);
                    } else {
                    	MusicActivity.setFragmentTitle(R.string.share_music);
                    }
                    break;
                }
            }
        }
        dlnaTimeoutDevice = null;
        offlineDeviceName = "";
    }

    /**
     * Gives other screens the same shared content stack, so changes made through it affect every
     * level of this fragment.
     */
    public static ContentManager getContentManager() {
        return mContentManager;
    }

    public class DeviceShareFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A NOWPLAYING_CHANGE_UPDATE message reapplies the home activity theme to the shared
            // header and redraws the rows. Other codes only reach the base Handler.
            if (msg.what == NOWPLAYING_CHANGE_UPDATE) {
                if (HomeActivity.mContext != null) {
                    ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
                }
                mAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    }

}
