/*
 * Shows the synced now-playing playlist in a DragSortListView and lets the user play a row, select
 * rows, delete them, save them to favourites, or drag one to a new position. The list is a copy of
 * PlaylistSyncManager's synced playlist. Every change is sent as a request through
 * PlaylistControl, PlaybackControl or PlaylistSyncCenter, and the copy is rebuilt when the static
 * NowplayingPlaylistHandler receives the matching result message. Scrolling to the footer while
 * IndexCal says loading is not done requests the next page. The isLoading and isEditting flags
 * stop duplicate requests until a reply arrives or a timer clears them. Entering and leaving edit
 * mode also tells the server to lock or unlock the playlist, and the static isEditLocked gates the
 * edit button.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncCenter;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.PlaylistControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingPlaylistActivity extends SpeakerBaseActivity {

    public static final String TAG = "NowplayingPlaylistActivity";
    /**
     * Message codes switched on in NowplayingPlaylistHandler.handleMessage; each code selects how
     * the copied list, the selection and the busy flags are refreshed.
     */
    public static final int PLAYLIST_DATA_UPDATED = 1;
    public static final int PLAYLIST_DATA_STOP_UPDATE = 2;
    public static final int NOWPLAYING_CHANGE_UPDATE = 3;
    public static final int PLAYLIST_ITEM_DELETED = 4;
    public static final int PLAYLIST_ITEM_DELETED_FAILED = 5;
    public static final int PLAYLIST_SET_TRACK_POSITION = 6;
    public static final int PLAYLIST_EDIT_UPDATED = 7;

    /**
     * Milliseconds after a delete or drag request before reScheduleTiemr clears isEditting, in
     * case no result message clears it first.
     */
    public static final int EDIT_FLAG_TIMER_RESET_DELAY = 4000;
    public static int FG_NOWPALYINGWHEREFROM = 0;

    public static NowplayingPlaylistHandler mHandler = null; // The handler only for UI
    /**
     * The drag-sort list carries one header (the select-all row) and one footer (the load-more
     * row), both added once in initView and only shown or hidden afterwards, so
     * getHeaderViewsCount stays at one.
     */
    DragSortListView listView;
    private View footer;

    private View footerLayout;
    private View editHeader;
    private View editHeaderLayout;
    CheckBox headerCheckBox;
    LinearLayout barLayout;
    Button deleteBtn;
    Button saveBtn;
    TextView selectedCount;
    ImageButton leftBtn;
    TextView rightBtn;
    TextView titleView;
    /**
     * list is the adapter's copy of the synced playlist and is replaced on each update message.
     * checkedList holds the selected items captured when edit mode is left or favourites are
     * saved. resetList snapshots the adapter list when edit mode opens.
     */
    List list = null;
    List checkedList = null;
    List resetList = null;
    private Context mContext;
    private NowplayingPlaylistAdapter mAdapter = null;
    private ActionBar actionBar;
    /**
     * Set while a page request is in flight; the 8000 ms loadingTimer clears it so a reply that
     * never arrives does not block later page requests from the scroll listener.
     */
    private Timer loadingTimer = null;
    private boolean isLoading = false;

    /**
     * Read by the scroll listener before it sends a page request; true means a request is still
     * waiting for PLAYLIST_DATA_UPDATED or PLAYLIST_DATA_STOP_UPDATE.
     */
    public boolean isLoading() {
        Log.i(TAG, "isLoading: " + isLoading);
        return isLoading;
    }

    /**
     * Called from the UI thread and from the loadingTimer thread, which runs its task outside the
     * UI thread.
     */
    public void setLoading(boolean b) {
        isLoading = b;
        Log.i(TAG, "set isLoading: " + isLoading);
    }

    /**
     * timer clears isEditting after EDIT_FLAG_TIMER_RESET_DELAY. isEditting is true while a delete
     * or move request is unanswered. The static isEditLocked is read whenever the edit button is
     * enabled or edit mode is entered.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private boolean isEditting = false;
    public static boolean isEditLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the init calls matters: initView sets the title and click listeners on
        // views found by initActionbar, and checkFooterEnable and checkRightBtnEnable read
        // mAdapter, which initListviewData creates.
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_nowplaying_playlist);
        mContext = this;
        // The handler is static and each new instance builds its own. back() clears it so that
        // later messages are no longer delivered.
        mHandler = new NowplayingPlaylistHandler(this);
        initActionbar();
        initView();
        initListviewData();
        // With fewer than 9 rows this call marks loading done in IndexCal, so checkRightBtnEnable
        // on the next line can enable the edit button.
        checkFooterEnable();
        checkRightBtnEnable();
        checkListSync();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // Each return to the screen scrolls the list so the playing track is visible.
        setListViewSelection();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Scrolls to the playing track, shifted by the header count. For example, with npIndex 5 and
     * the one edit header the selection is list position 6. The list stays at the top when nothing
     * plays, when the item type is "0", for an outside source or radio, or when the index lies
     * outside the copied list.
     */
    private void setListViewSelection() {
        if (listView == null) {
            return;
        }
        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            return;
        }
        int index = IndexCal.getNpIndex();
        if (NowplayingFileInfo.getmItem() == null || NowplayingFileInfo.getmItem().getItemType().equals("0")) {
            // default display top item if no items playing
            Log.i(TAG, "default list view selection");
        } else if (NowplayingFileInfo.getmItem().isFromOutterSource() || NowplayingFileInfo.isRadioPlaying()) {
            // fromOutterSource, not in use
            Log.i(TAG, "default list view selection");
        } else {
            // select the nowplaying item
            Log.i(TAG, "setListViewSelection: " + index);
            if (index >= mAdapter.getList().size() || index < 0) {
                return;
            } else {
                listView.setSelection(index + listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * Checks that the row at the play index has the same id as the playing item. Any result only
     * goes to the log. An empty list with a playing item reaches the second warning, because any
     * index of 0 or more is at least size 0.
     */
    private void checkListSync() {
        int npIndex = IndexCal.getNpIndex();
        SyncMediaItem item = NowplayingFileInfo.getmItem();
        if (item == null) {
            // no item playing
            return;
        } else if (npIndex < 0) {
            Log.w(TAG, "npIndex < 0, no item playing.");
        } else if (npIndex >= mAdapter.getList().size()) {
            Log.w(TAG, "npIndex >= mAdapter.getList().size(), playlist WRONG, get tracks again.");
        } else {
            SyncMediaItem itemList = (SyncMediaItem) mAdapter.getList().get(npIndex);
            if (item.getId().equals(itemList.getId())) {
                Log.i(TAG, "playlist correct.");
            } else {
                Log.w(TAG, "playlist WRONG, get tracks again.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Replaces the action bar with a custom view holding the title, the back button (left) and the
     * edit/done text button (right). initView and other methods use these views later.
     */
    private void initActionbar() {

        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_swp_playqueue_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mCustomView);
        titleView = (TextView) mCustomView.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton) mCustomView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView) mCustomView.findViewById(R.id.SwpActionBarRightBtn);
        rightBtn.setText(R.string.custom_edit);
        rightBtn.setEnabled(!isEditLocked);
    }

    /**
     * The edit button is enabled when rows exist and all pages are loaded, or once 300 or more
     * rows are loaded while paging is still going on, and in both cases only when not locked. For
     * example, 120 rows while loading gives disabled, and 300 rows gives enabled.
     */
    private void checkRightBtnEnable() {
        if (mAdapter != null && mAdapter.getCount() > 0 && IndexCal.isLoadingDone()) {
            rightBtn.setEnabled(!isEditLocked);
        } else if (mAdapter != null && mAdapter.getCount() >= 300) {
            rightBtn.setEnabled(!isEditLocked);
        } else {
            rightBtn.setEnabled(false);
        }
        Log.d(TAG, "rightBtn enable: " + rightBtn.isEnabled());
    }

    /**
     * Looks up the edit bar, buttons and counter, and inflates the footer and header layouts. The
     * header and footer are added here before initListviewData sets the adapter, the order older
     * ListView versions require.
     */
    private void initView() {

        listView = (DragSortListView) findViewById(R.id.playlist_drag);
        barLayout = (LinearLayout) findViewById(R.id.nowplayingListEditBar);
        deleteBtn = (Button) findViewById(R.id.nowplayingListDeleteBtn);
        saveBtn = (Button) findViewById(R.id.nowplayingListSaveBtn);
        selectedCount = (TextView) findViewById(R.id.nowplayinglist_edit_bottom_text);

        footerLayout = LayoutInflater.from(mContext).inflate(R.layout.listview_load_more_footer, null);
        footer = footerLayout.findViewById(R.id.listview_load_more_footer);

        editHeaderLayout = LayoutInflater.from(mContext).inflate(R.layout.nowplaying_listview_edit_header_item, null);
        editHeader = editHeaderLayout.findViewById(R.id.nowplaying_listview_header);
        headerCheckBox = (CheckBox) editHeaderLayout.findViewById(R.id.headerCheckBox);

        // Title follows the same rule as NOWPLAYING_CHANGE_UPDATE: "not in use" only for an
        // outside source or radio.
        if (NowplayingFileInfo.getmItem() == null) {
            titleView.setText(R.string.nowplaying_playlist);
        } else if (NowplayingFileInfo.getmItem().isFromOutterSource() || NowplayingFileInfo.isRadioPlaying()) {
            titleView.setText(R.string.nowplaying_playlist_not_in_use);
        } else {
            titleView.setText(R.string.nowplaying_playlist);
        }
        selectedCount.setText(getResources().getString(R.string.hasselectnothing));
        leftBtn.setOnClickListener(mOnClickListener);
        rightBtn.setOnClickListener(mOnClickListener);
        deleteBtn.setOnClickListener(mOnClickListener);
        saveBtn.setOnClickListener(mOnClickListener);

        listView.setOnScrollListener(mOnScrollListener);
        listView.setOnItemClickListener(mOnItemClickListener);

        // Delete and save start disabled; checkBtnEnable enables them once at least one row is
        // selected.
        deleteBtn.setEnabled(false);
        saveBtn.setEnabled(false);
        Log.i(TAG, "footer is gone");
        footer.setVisibility(View.GONE); // 隐藏“更多”字样和进度条
        editHeader.setVisibility(View.GONE);
        listView.setHeaderDividersEnabled(false);
        // The header is added even though it starts hidden, which is why row positions in the
        // click handler are offset by getHeaderViewsCount.
        listView.addHeaderView(editHeaderLayout);
        listView.addFooterView(footerLayout);
    }

    /**
     * 初始化数据
     */
    private void initListviewData() {
        // new ArrayList copies the synced playlist, so local remove/insert during a drag change
        // only this copy until the handler reloads it from the manager.
        list = new ArrayList(PlaylistSyncManager.getInstance(this).getSyncPlaylist());
        checkedList = new ArrayList();
        resetList = new ArrayList();
        mAdapter = new NowplayingPlaylistAdapter(this, list);
        listView.setAdapter(mAdapter);
        // Drag reordering reports through onDrop, swipe removal through onRemove, and auto-scroll
        // speed while dragging through ssProfile.
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        listView.setDragScrollProfile(ssProfile);
        listView.setDragEnabled(true);
    }

    /**
     * Back first leaves edit mode, which also unlocks the playlist on the server. Only a second
     * back closes the screen.
     */
    protected void back() {
        if (mAdapter.isEditView()) {
            showEditView(false);
        } else {
            mHandler = null; // tell handler doesn't need to work any more
            NowplayingPlaylistActivity.this.finish();
            this.overridePendingTransition(0, R.anim.activity_slide_out_bottom);
        }
    }

    /**
     * Entering edit mode hides the footer, shows the select-all header only when rows exist, and
     * clears every selection. Leaving restores the footer when more pages may exist, cancels the
     * edit timer and clears isEditting, but keeps the selection so callers can still read it. Both
     * paths send the edit lock state for the current playlist id to the server.
     */
    public void showEditView(boolean showOrHide) {
        if (mAdapter == null) {
            return;
        }
        Log.i(TAG, "showEditView: " + showOrHide);
        if (showOrHide) {
            Log.i(TAG, "footer is gone");
            footer.setVisibility(View.GONE);
            if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                editHeader.setVisibility(View.VISIBLE);
                listView.setHeaderDividersEnabled(true);
            } else {
                editHeader.setVisibility(View.GONE);
                listView.setHeaderDividersEnabled(false);
            }
            barLayout.setVisibility(View.VISIBLE);
            rightBtn.setText(getResources().getString(R.string.completed));
            leftBtn.setVisibility(View.INVISIBLE);
            headerCheckBox.setChecked(false);
            mAdapter.resetIsSelected();
            configSelectedCountView(0);
        } else {
            // checkFooterEnable already shows or hides the footer and marks loading done below 9
            // rows; the extra test keeps the footer hidden once loading is done.
            if (checkFooterEnable() && !IndexCal.isLoadingDone()) {
                Log.i(TAG, "footer is visible");
                footer.setVisibility(View.VISIBLE);
            }
            editHeader.setVisibility(View.GONE);
            listView.setHeaderDividersEnabled(false);
            barLayout.setVisibility(View.GONE);
            rightBtn.setText(getResources().getString(R.string.edit));
            leftBtn.setVisibility(View.VISIBLE);
            resetTimer();
            resetIsEditting();
            checkBtnEnable();
        }
        mAdapter.setEditView(showOrHide);
        PlaylistControl.playlistEditLock(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(),
                showOrHide);
        // The rows change layout through the adapter's view types. Setting the same adapter again
        // on the served DragSortListView registers its observer twice and throws.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示进去edit bar时的 已选择多少项
     */
    private void configSelectedCountView(int count) {
        // Uses the singular unit for 0 or 1 and the plural unit otherwise. For example, a count of
        // 3 gives item_select + "3" + item_unit_pl. It then refreshes the delete and save buttons.
        String countStr = count <= 1 ? getString(R.string.item_select) + count + getString(R.string.item_unit) :
                getString(R.string.item_select)
                + count + getString(R.string.item_unit_pl);
        selectedCount.setText(countStr);
        checkBtnEnable();
    }

    /**
     * 服务器获取列表信息结束，更新数据
     */
    public void stopUpdateData() {
        // Called on PLAYLIST_DATA_STOP_UPDATE: marks every page loaded, re-checks the edit button
        // and removes the load-more row.
        IndexCal.setLoadingDone(true);
        checkRightBtnEnable();
        Log.i(TAG, "footer is gone");
        footer.setVisibility(View.GONE); // 隐藏“更多”字样和进度条
    }

    /**
     * Walks the adapter list by index and keeps the rows whose selection flag is set, so the
     * result keeps playlist order.
     */
    public List getCheckedItemList() {
        List list = new ArrayList();
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if (mAdapter.getIsSelected().get(i)) {
                list.add(mAdapter.getList().get(i));
            }
        }

        return list;
    }

    /**
     * Maps the selected items to their ids and skips any entry that is not a SyncMediaItem.
     */
    public List<String> getCheckedItemIdList() {
        List<String> list = new ArrayList<String>();
        List<SyncMediaItem> checkedList = getCheckedItemList();
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i) instanceof SyncMediaItem) {
                list.add(checkedList.get(i).getId());
            }
        }

        return list;
    }

    /**
     * Indices come out in ascending order, the same order sent to
     * PlaylistSyncCenter.syncDeleteTracks.
     */
    public List<Integer> getCheckedItemIndexList() {
        List<Integer> list = new ArrayList<Integer>();

        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if (mAdapter.getIsSelected().get(i)) {
                list.add(i);
            }
        }

        return list;
    }

    /**
     * 当前Listview 最后一个Item(更多): 列表不少于9项且未加载完时显示, 否则隐藏并标记加载完成
     */
    public boolean checkFooterEnable() {
        Log.i(TAG, "checkFooterEnable");
        // When this returns false it also sets loading done in IndexCal, which stops further page
        // requests from the scroll listener.
        if (mAdapter.getList() != null && mAdapter.getList().size() >= 9 && !IndexCal.isLoadingDone()) {
            footer.setVisibility(View.VISIBLE); // 显示
            Log.i(TAG, "footer is shown");
            return true;
        } else {
            footer.setVisibility(View.GONE); // 隐藏“更多”字样和进度条
            Log.i(TAG, "footer is gone");
            IndexCal.setLoadingDone(true);
            return false;
        }
    }

    /**
     * One listener serves the back, delete, save and edit/done buttons, told apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    back();
                    break;
                case R.id.nowplayingListDeleteBtn: {
                    // A second delete is refused while a delete or move request is still
                    // unanswered.
                    if (isEditting) {
                        Log.w(TAG, "playlist isEditting: " + isEditting);
                        return;
                    }
                    final SwpDialogClass dialog = new SwpDialogClass(mContext);
                    dialog.setTitle(getString(R.string.dlt_song));
                    dialog.setContent(getString(R.string.dlt_song_alert));
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is cleared by PLAYLIST_ITEM_DELETED or
                            // PLAYLIST_ITEM_DELETED_FAILED, or after EDIT_FLAG_TIMER_RESET_DELAY
                            // through reScheduleTiemr.
                            isEditting = true;
                            // 删掉选中的Item
                            List<Integer> listIndex = getCheckedItemIndexList();
                            if (listIndex.size() > 0) {
                                // Only the indices are sent. The local list is not changed here
                                // but rebuilt from the manager when PLAYLIST_ITEM_DELETED arrives.
                                sendDeleteTracksCommand(listIndex);
                                resetTimer();
                                reScheduleTiemr();
                            } else {
                                // Nothing selected: no request is sent, so the flag and selection
                                // are reset at once.
                                resetTimer();
                                resetIsEditting();
                                headerCheckBox.setChecked(false);
                                mAdapter.resetIsSelected();
                                configSelectedCountView(0);
                                mAdapter.notifyDataSetChanged();
                            }

                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    break;
                }
                case R.id.nowplayingListSaveBtn: // 添加到收藏
                    startMusicMoreFavActivity();
                    break;
                case R.id.SwpActionBarRightBtn: // 编辑
                {
                    // On "done", edit mode is left first. showEditView(false) keeps the selection,
                    // so getCheckedItemList still sees the selected rows.
                    if (mAdapter.isEditView()) {
                        showEditView(false);
                        checkedList = getCheckedItemList();
                        Log.i(TAG, "checkedList.size is: " + checkedList.size());
                    } else {
                        if (isEditLocked) {
                            Log.w(TAG, "isEditLocked: " + isEditLocked);
                            return;
                        }
                        // Entering edit mode is refused while isEditLocked is set; otherwise the
                        // previous capture is cleared and the current order is snapshotted.
                        checkedList.clear();
                        resetList = new ArrayList(mAdapter.getList());
                        showEditView(true); // click to edit mode
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Requests the next page when scrolling stops with the footer as the last visible row. The
     * offset is the number of rows already synced; for example, 50 synced rows request tracks from
     * offset 50. No request is sent in edit mode, with fewer than 9 rows, once loading is done, or
     * while a request or auto fetch is running.
     */
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 停止滚动
                if (mAdapter.isEditView()) {
                    return;
                }
                try {
                    if (view.getLastVisiblePosition() == view.getPositionForView(footer)) {// 最后一个Item
                        if (!checkFooterEnable()) {
                            // 歌曲总数少于9首, footer没有打开
                            return;
                        }
                        Log.d(TAG, "footer is shown, gettracks: ");
                        if (IndexCal.isLoadingDone()) {
                            Log.i(TAG, "footer is gone");
                            footer.setVisibility(View.GONE); // 隐藏“更多”字样和进度条
                        } else {
                            Log.i(TAG, "footer is visible");
                            footer.setVisibility(View.VISIBLE); // 显示
                            if (isLoading() || HttpServerService.isAutoGetTracks()) {
                                Log.w(TAG, "tracks is loading: " + isLoading());
                                Log.w(TAG, "tracks is auto get: " + HttpServerService.isAutoGetTracks());
                            } else {
                                final int offset = PlaylistSyncManager.getInstance(mContext).getSyncPlaylist().size();
                                Log.w(TAG, "setLoading 890");
                                // isLoading is set before sending so a second stop on the footer
                                // sends nothing. The 8000 ms timer clears it if no reply arrives.
                                setLoading(true);
                                resetLoadingTimer();
                                reScheduleLoadingTiemr();
                                // The request goes through the static handler after a 150 ms
                                // delay, so it runs on the handler's thread.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlaylistControl
                                                .getTracks(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(),
                                                        offset);
                                    }
                                }, 150);
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * In edit mode a tap toggles selection: the header row (id -1) selects or clears all, and any
     * other row flips its own flag keyed by its id. The selected count is then recounted from the
     * map. Outside edit mode a tap plays the row.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "Item clicked: " + position);
            if (mAdapter.isEditView()) {
                if (id == -1) { // header
                    if (headerCheckBox.isChecked()) {
                        headerCheckBox.setChecked(false);
                        mAdapter.resetIsSelected();
                        configSelectedCountView(0);
                    } else {
                        headerCheckBox.setChecked(true);
                        mAdapter.selecteAll();
                    }
                } else {
                    HashMap<Integer, Boolean> map = mAdapter.getIsSelected();
                    // The select-all box follows the map: checked only when the adapter reports
                    // every row selected.
                    if (map.get((int) id)) {
                        mAdapter.getIsSelected().put((int) id, false);
                    } else {
                        mAdapter.getIsSelected().put((int) id, true);
                    }
                    if (mAdapter.isAllSelected()) {
                        headerCheckBox.setChecked(true);
                    } else {
                        headerCheckBox.setChecked(false);
                    }
                }
                int count = 0;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (mAdapter.getIsSelected().get(i)) {
                        count++;
                    }
                }
                configSelectedCountView(count);
            } else {
                // The adapter index is the list position minus the header; for example, position 3
                // with one header plays index 2. Tapping the row that is already playing and
                // highlightable does nothing.
                int headerViewsCount = listView.getHeaderViewsCount();
                if (parent.getItemAtPosition(position) instanceof SyncMediaItem) {
                    if (NowplayingMediaManager.getInstance().getNowplayingItem() != null
                            && NowplayingMediaManager.getInstance().getNowplayingItem().isItemTypeCanHighlight()
                            && position - headerViewsCount == IndexCal.getNpIndex()) {
                        // same item clicked
                        Log.w(TAG, "Music item is playing.");
                        return;
                    }
                    SyncMediaItem item = (SyncMediaItem) parent.getItemAtPosition(position);
                    PlaybackControl.play(position - headerViewsCount, PlaylistSyncManager.getInstance(NowplayingPlaylistActivity.this.mContext).getCurrentSyncPlaylistId());
                }
            }
            // Redraws check marks and highlight after any tap, including taps that changed
            // nothing.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Opens the favourites screen with the selected rows. More than 5000 rows are refused with a
     * toast. Mode 12 is chosen when every row has type "5", including an empty selection, and mode
     * 13 when any row differs. If a row cannot be read the exception is caught and the flag keeps
     * its value so far.
     */
    private void startMusicMoreFavActivity() {
        checkedList = getCheckedItemList();
        int musicListChosenNumber = checkedList.size();
        if (checkedList != null && checkedList.size() > 5000) {
            SwpToast.makeText(getApplicationContext(),
                    getResources().getString(R.string.cannot_favorite_too_more_songs),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isVoiceOnly = true;
        try {
            for (Object obj : checkedList) {
                SyncMediaItem item = new SyncMediaItem((SyncMediaItem) obj);
                if (!item.getItemType().equals("5")) {
                    isVoiceOnly = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(NowplayingPlaylistActivity.this, MusicMoreFavActivity.class);
        if (isVoiceOnly) {
            intent.putExtra("isWhichMusicFav", 12);
            MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
        } else {
            intent.putExtra("isWhichMusicFav", 13);
            MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
        }

        // Edit mode is left before starting the next screen, which unlocks the playlist on the
        // server while the selection stays in checkedList.
        if (mAdapter.isEditView()) {
            showEditView(false);
        }
        startActivity(intent);
        if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity) {
            ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }
    }

    /**
     * Called by DragSortListView when a dragged row is dropped. The row is moved locally at once,
     * then the move is sent to PlaylistSyncCenter with a copy of the item. isEditting blocks
     * further drops until PLAYLIST_SET_TRACK_POSITION arrives or the edit timer fires.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(final int from, final int to) {
            Log.d(TAG, "onDrop");
            if (from == to) {
                return;
            }
            if (isEditting) {
                Log.w(TAG, "isEditting: " + isEditting);
                // Redraws the rows from the unchanged list, so the refused drop is not shown as a
                // new order.
                mAdapter.notifyDataSetChanged();
                return;
            }
            isEditting = true;
            SyncMediaItem itemFrom = new SyncMediaItem((SyncMediaItem) mAdapter.getItem(from));
            setTrackPosition(from, to, itemFrom);
            PlaylistSyncCenter.syncSetTrackPosition(PlaylistSyncManager.getInstance(NowplayingPlaylistActivity.this.mContext).getCurrentSyncPlaylistId(), itemFrom, from, to);
            resetTimer();
            reScheduleTiemr();
        }
    };

    /**
     * Cancels any pending 8000 ms task so it cannot clear isLoading for a later request.
     */
    private void resetLoadingTimer() {
        Log.d(TAG, "resetLoadingTimer");
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    /**
     * A new Timer is needed each time because a cancelled Timer cannot schedule again.
     */
    private void reScheduleLoadingTiemr() {
        Log.d(TAG, "reScheduleLoadingTiemr");
        loadingTimer = new Timer();
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setLoading(false);
            }
        }, 8000);
    }

    /**
     * Cancels the isEditting reset so a stale task cannot clear the flag during a later request.
     */
    private void resetTimer() {
        Log.d(TAG, "resetTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Callers run resetTimer first so only one reset task is pending.
     */
    private void reScheduleTiemr() {
        Log.d(TAG, "reScheduleTiemr");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                resetIsEditting();
            }
        }, EDIT_FLAG_TIMER_RESET_DELAY);
    }

    private void resetIsEditting() {
        Log.d(TAG, "resetIsEditting");
        isEditting = false;
    }

    private void showLoginWindow() {
        CustomLoginDialog loginDialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog);
        loginDialog.show();
    }

    /**
     * Sends the selected indices with the current playlist id. The result arrives as
     * PLAYLIST_ITEM_DELETED or PLAYLIST_ITEM_DELETED_FAILED.
     */
    private void sendDeleteTracksCommand(List<Integer> listIndex) {
        PlaylistSyncCenter.syncDeleteTracks(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(),
                listIndex);
    }

    private void deleteCheckedItems(List<Integer> list, int npIndex) {
        deleteListItemsByIndex(mAdapter.getList(), list, npIndex);
        editHeader.setVisibility(View.GONE);
        if (mAdapter.isEditView() && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            editHeader.setVisibility(View.VISIBLE);
        }
        checkFooterEnable();
    }

    private int deleteListItemsByIndex(List list, List<Integer> listIndex, int npIndex) {
        int npindex = npIndex;
        if (list == null) {
            return npindex;
        }

        for (int i = listIndex.size() - 1; i >= 0; i--) {
            int indexInList = listIndex.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                if (j == indexInList && j != npindex) {
                    list.remove(indexInList);
                    if (indexInList < npindex) { // 如果前面的歌被删掉, 当前播放的播放index向前面进一格
                        npindex--;
                    }
                }
            }
        }

        return npindex;
    }

    private void deleteListItems(List list, List<String> listId) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < listId.size(); i++) {
            String id = listId.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) instanceof SyncMediaItem) {
                    if (((SyncMediaItem) list.get(j)).getId().equals(id)) {
                        list.remove(j);
                    }
                }
            }
        }
    }

    /**
     * 设置删除和收藏button是否可用
     */
    private void checkBtnEnable() {
        // Delete and save share one rule: both are enabled exactly when at least one row is
        // selected.
        List checkedList = getCheckedItemList();
        if (checkedList != null && checkedList.size() > 0) {
            Log.i(TAG, "checkBtnEnable: true");
            deleteBtn.setEnabled(true);
            saveBtn.setEnabled(true);
            Log.i(TAG, "deleteBtn isEnable: " + deleteBtn.isEnabled());
        } else {
            Log.i(TAG, "checkBtnEnable: false");
            deleteBtn.setEnabled(false);
            saveBtn.setEnabled(false);
            Log.i(TAG, "deleteBtn isEnable: " + deleteBtn.isEnabled());
        }
    }

    /**
     * 移除item的回调
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            mAdapter.remove(((SyncMediaItem) mAdapter.getItem(which)));
        }
    };
    /**
     * listener for drag velocity control;
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) mAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    /**
     * 设置item position用的接口
     */
    private void setTrackPosition(int from, int to, SyncMediaItem itemFrom) {
        // The moving row's flag is saved before the shift overwrites index from.
        boolean isSelected = mAdapter.getIsSelected().get(from);
        SyncMediaItem item = (SyncMediaItem) mAdapter.getItem(from);
        if (!item.getId().equals(itemFrom.getId())) {
            Log.w(TAG, "setTrackPosition: item id NOT match, return.");
            return;
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.remove(item);
        mAdapter.insert(item, to);

        if (from < to) {
            for (int i = from; i < to; i++) {
                mAdapter.getIsSelected().put(i, mAdapter.getIsSelected().get(i + 1));
            }
        } else {
            for (int i = from; i > to; i--) {
                mAdapter.getIsSelected().put(i, mAdapter.getIsSelected().get(i - 1));
            }
        }
        mAdapter.getIsSelected().put(to, isSelected);
    }

    private void configPlaylistData(int from, int to, SyncMediaItem itemFrom) {
        SyncMediaItem fromItem = PlaylistSyncManager.getInstance(this).getSyncPlaylist().get(from);
        if (!fromItem.getId().equals(itemFrom.getId())) {
            Log.w(TAG, "configPlaylistData: item id NOT match, return.");
            return;
        }
        PlaylistSyncManager.getInstance(this).getSyncPlaylist().remove(fromItem);
        PlaylistSyncManager.getInstance(this).getSyncPlaylist().add(to, fromItem);
    }

    /**
     * Static and holding only a weak reference, so the static mHandler field does not keep a
     * finished activity reachable.
     */
    public static class NowplayingPlaylistHandler extends Handler {

        private WeakReference<NowplayingPlaylistActivity> mActivityRef = null;

        public NowplayingPlaylistHandler(NowplayingPlaylistActivity activity) {
            WeakReference<NowplayingPlaylistActivity> weakRef = new WeakReference<NowplayingPlaylistActivity>(
                    activity);
            mActivityRef = weakRef;
        }

        @Override
        public void handleMessage(Message msg) {
            final NowplayingPlaylistActivity mActivity = mActivityRef.get();
            // Messages are dropped when the activity is no longer held.
            if (mActivity == null) {
                Log.w(TAG, "mActivity == null, return.");
                return;
            }
            Log.i(TAG, "Message Type is: " + msg.what);
            switch (msg.what) {
                // Page reply: clears the loading state, rebuilds the copy from the manager and
                // refreshes the edit button. A Boolean true in msg.obj shows the footer again and
                // leaves edit mode.
                case PLAYLIST_DATA_UPDATED:
                    Log.w(TAG, "PLAYLIST_DATA_UPDATED");
                    Log.w(TAG, "setLoading 340");
                    mActivity.setLoading(false);
                    mActivity.resetLoadingTimer();
                    mActivity.list = new ArrayList(PlaylistSyncManager.getInstance(mActivity).getSyncPlaylist());
                    boolean addFooterAgain = false;
                    if (msg.obj != null) {
                        addFooterAgain = (boolean) msg.obj;
                    }
                    mActivity.mAdapter.setList(mActivity.list);

                    if (addFooterAgain) {
                        Log.i(TAG, "footer is visible");
                        mActivity.footer.setVisibility(View.VISIBLE);
                        mActivity.showEditView(false);
                    }
                    mActivity.mAdapter.notifyDataSetChanged();
                    mActivity.checkRightBtnEnable();
                    break;
                // Final page reply: clears the loading flag, and stopUpdateData marks loading done
                // and hides the footer.
                case PLAYLIST_DATA_STOP_UPDATE:
                    Log.w(TAG, "PLAYLIST_DATA_STOP_UPDATE");
                    Log.w(TAG, "setLoading 363");
                    mActivity.setLoading(false);
                    mActivity.stopUpdateData();
                    break;
                // Playing track changed: redraws the highlight and sets the title as initView
                // does.
                case NOWPLAYING_CHANGE_UPDATE:
                    Log.i(TAG, "NOWPLAYING_CHANGE_UPDATE");
                    mActivity.mAdapter.notifyDataSetChanged();
                    if (NowplayingFileInfo.getmItem() == null) {
                        mActivity.titleView.setText(R.string.nowplaying_playlist);
                    } else if (NowplayingFileInfo.getmItem().isFromOutterSource() || NowplayingFileInfo.isRadioPlaying()) {
                        mActivity.titleView.setText(R.string.nowplaying_playlist_not_in_use);
                    } else {
                        mActivity.titleView.setText(R.string.nowplaying_playlist);
                    }
                    break;
                // Delete confirmed: forces a sync, clears the edit flag, rebuilds the copy from
                // the manager and clears all selection. If the list is now empty it leaves edit
                // mode, resets the current playlist id and after 200 ms fetches tracks from offset
                // 0 for the id the manager then reports.
                case PLAYLIST_ITEM_DELETED:
                    Log.i(TAG, "PLAYLIST_ITEM_DELETED");
                    PlayAndSyncMusic.setForceToSync(true);
                    mActivity.resetTimer();
                    mActivity.resetIsEditting();
                    mActivity.list = new ArrayList(PlaylistSyncManager.getInstance(mActivity).getSyncPlaylist());
                    mActivity.headerCheckBox.setChecked(false);
                    mActivity.mAdapter.setList(mActivity.list);
                    mActivity.mAdapter.resetIsSelected();
                    mActivity.configSelectedCountView(0);
                    mActivity.mAdapter.notifyDataSetChanged();
                    if (mActivity.list.size() <= 0) {
                        // empty the listview, exit edit view
                        mActivity.showEditView(false);
                        PlaylistSyncManager.getInstance(mActivity.mContext).setCurrentSyncPlaylistId("");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PlaylistControl.getTracks(PlaylistSyncManager.getInstance(mActivity.mContext).getCurrentSyncPlaylistId(), 0);
                            }
                        }, 200);
                    }
                    break;
                // Delete refused: the list is kept, only the busy flag and selection are cleared.
                case PLAYLIST_ITEM_DELETED_FAILED:
                    Log.i(TAG, "PLAYLIST_ITEM_DELETED_FAILED");
                    mActivity.resetTimer();
                    mActivity.resetIsEditting();
                    mActivity.headerCheckBox.setChecked(false);
                    mActivity.mAdapter.resetIsSelected();
                    mActivity.configSelectedCountView(0);
                    mActivity.mAdapter.notifyDataSetChanged();
                    break;
                // Move confirmed: the local move from setTrackPosition is replaced by the order
                // now held by the manager, and isEditting is cleared last.
                case PLAYLIST_SET_TRACK_POSITION:
                    // setTrackPosition success
                    Log.i(TAG, "PLAYLIST_SET_TRACK_POSITION");
                    PlayAndSyncMusic.setForceToSync(true);
                    mActivity.resetTimer();
                    mActivity.list = new ArrayList(PlaylistSyncManager.getInstance(mActivity).getSyncPlaylist());
                    mActivity.mAdapter.setList(mActivity.list, false);
                    mActivity.mAdapter.notifyDataSetChanged();
                    mActivity.resetIsEditting();
                    break;
                // Lock state changed: inside edit mode the done button stays usable so the user
                // can leave. Outside it follows isEditLocked and then checkRightBtnEnable, which
                // may disable it again while rows are missing or still loading.
                case PLAYLIST_EDIT_UPDATED:
                    Log.w(TAG, "PLAYLIST_EDIT_UPDATED");
                    if (mActivity.mAdapter.isEditView()) {
                        Log.w(TAG, "rightBtn.setEnabled(true);");
                        mActivity.rightBtn.setEnabled(true);
                    } else {
                        Log.w(TAG, "rightBtn.setEnabled(): " + !isEditLocked);
                        mActivity.rightBtn.setEnabled(!isEditLocked);
                        mActivity.checkRightBtnEnable();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
