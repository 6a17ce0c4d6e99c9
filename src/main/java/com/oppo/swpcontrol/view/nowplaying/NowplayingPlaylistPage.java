/*
 * Runs the now-playing playlist screen. It binds widgets inside a supplied root view and shows a
 * drag-sortable list built from a copy of the shared sync playlist. It switches between a title
 * bar for browsing and an edit bar with selection checkboxes. Taps, drags, deletes, favouriting
 * and scrolling to the footer are sent out as playback or playlist commands. Results come back
 * later as messages to the static handler, which copies the shared playlist into the adapter
 * again. Two flags stop overlapping work: isEditting blocks further drags and deletes, and
 * isLoading blocks repeated track requests. Each flag is cleared by its own timer or by a result
 * message.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.PlaylistControl;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingPlaylistPage {

    public static final String TAG = "NowplayingPlaylistPage";


    /**
     * Holds a width and height pair; getSreenSize fills it from the default display and
     * initEditBarHeight reads it.
     */
    public class Size {
        int width;
        int height;



        public int getWidth() {
            return width;
        }



        public void setWidth(int width) {
            this.width = width;
        }



        public int getHeight() {
            return height;
        }



        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Working copy of the shared sync playlist given to the adapter; a fresh copy replaces it on
     * each data, delete or reorder message.
     */
    List list = null;
    /**
     * Items that were selected when edit mode was last left or when favouriting began; it is
     * cleared each time edit mode is entered.
     */
    List checkedList = null;
    /**
     * Snapshot of the adapter's list, taken each time edit mode is entered.
     */
    List resetList = null;

    private Context         mContext;

    /**
     * Root view supplied by the caller; every widget except the inflated footer is looked up
     * inside it.
     */
    public View             mView;

    TextView        edit,done,saveBtn,deleteBtn;
    View            titleBarLayout,editBarLayout;
    TextView        titleView;
    TextView        selectedCount;
    View selectAll;
    DragSortListView        listView;

    private NowplayingPlaylistAdapter mAdapter = null;
    /**
     * Clears isLoading after eight seconds, so a track request that gets no reply does not keep
     * later requests blocked.
     */
    private Timer loadingTimer = null;
    private boolean isLoading = false;
    CheckBox headerCheckBox;

    /**
     * Stays attached as the list's footer row, so the scroll listener can compare its position
     * with the last visible one; only the inner footer view changes visibility.
     */
    private View footerLayout;
    private View footer;

    public boolean isLoading() {
        Log.i(TAG, "isLoading: " + isLoading);
        return isLoading;
    }



    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        Log.i(TAG, "set isLoading: " + this.isLoading);
    }

    /**
     * Order matters: the handler is created first, so the static mHandler points at this page;
     * initView binds listView, edit and footer, which initListviewData and the checks after it
     * use.
     */
    public NowplayingPlaylistPage(Context context, View view) {
        mContext = context;
        mView = view;
        mHandler = new PlaylistPageHandler();
        initView();
        initListviewData();

        // Has a side effect: with fewer than 15 rows it marks loading as done in IndexCal, which
        // affects the button check that follows.
        checkFooterEnable();
        checkRightBtnEnable();
        checkListSync();
        setListViewSelection();
    }

    /**
     * Scrolls so that the playing row is shown. The index from IndexCal is offset by the header
     * count: with one header and index 4, position 5 is selected. The scroll is left alone if the
     * list is empty, nothing is playing, the item type is "0", the source is external, radio is
     * playing, or the index falls outside the list.
     */
    private void setListViewSelection(){
        if(listView == null) return;
        if(mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) return;
        int index = IndexCal.getNpIndex();
        if(NowplayingFileInfo.getmItem() == null || NowplayingFileInfo.getmItem().getItemType().equals("0")){
            Log.i(TAG, "default list view selection");
            return;
        }
        if(NowplayingFileInfo.getmItem().isFromOutterSource() || NowplayingFileInfo.isRadioPlaying()){
            Log.i(TAG, "default list view selection");
            return;
        }
        Log.i(TAG, "setListViewSelection: " + index);
        if(index < 0 || index >= mAdapter.getList().size()) return;
        listView.setSelection(index + listView.getHeaderViewsCount());
    }

    /**
     * Compares the playing item's id with the row at the now-playing index and only logs the
     * result. It returns early if nothing is playing or the index is outside the list.
     */
    private void checkListSync(){
        int index = IndexCal.getNpIndex();
        SyncMediaItem playingItem = NowplayingFileInfo.getmItem();
        if(playingItem == null) return;
        if(index < 0){
            Log.w(TAG, "npIndex < 0, no item playing.");
            return;
        }
        if(index >= mAdapter.getList().size()){
            Log.w(TAG, "npIndex >= mAdapter.getList().size(), playlist WRONG, get tracks again.");
            return;
        }
        SyncMediaItem listItem = (SyncMediaItem) mAdapter.getList().get(index);
        if(playingItem.getId().equals(listItem.getId())){
            Log.i(TAG, "playlist correct.");
            return;
        }else{
            Log.w(TAG, "playlist WRONG, get tracks again.");
        }
    }

    /**
     * Edit is enabled, subject to the shared lock, once loading is done and rows exist, or at 300
     * or more rows even while loading. Example: 120 rows still loading leaves it disabled; 300
     * rows still loading enables it unless locked.
     */
    private void checkRightBtnEnable(){
        if(mAdapter != null && mAdapter.getCount() > 0 && IndexCal.isLoadingDone()){
            edit.setEnabled(!isEditLocked);
        }else if(mAdapter != null && mAdapter.getCount() >= 300) {
            edit.setEnabled(!isEditLocked);
        }else{
            edit.setEnabled(false);
        }
        Log.d(TAG, "rightBtn enable: " + edit.isEnabled());
    }

    /**
     * init Nowplaying View
     */
    private void initView() {
        // headerCheckBox is also found in the root view; it is the select-all box that the edit
        // bar and header clicks toggle.
        titleView = (TextView) mView.findViewById(R.id.playlist_title);
        edit = (TextView) mView.findViewById(R.id.playlist_edit);
        listView = (DragSortListView) mView.findViewById(R.id.playlist_drag);
        selectAll = mView.findViewById(R.id.select_all);
        titleBarLayout = mView.findViewById(R.id.title_bar);
        editBarLayout = mView.findViewById(R.id.edit_bar);
        deleteBtn = (TextView) mView.findViewById(R.id.delete);
        saveBtn = (TextView) mView.findViewById(R.id.favorite);
        done = (TextView) mView.findViewById(R.id.done);
        selectedCount = (TextView) mView.findViewById(R.id.nowplayinglist_edit_bottom_text);
        footerLayout = LayoutInflater.from(mContext).inflate(R.layout.listview_load_more_footer, null);
        footer = footerLayout.findViewById(R.id.listview_load_more_footer);
        headerCheckBox = (CheckBox) mView.findViewById(R.id.checkBox);

        titleView.setText(R.string.nowplaying_playlist);
        // The playlist counts as not in use when the playing item comes from an outside source or
        // radio is playing; the handler applies the same rule on NOWPLAYING_CHANGE_UPDATE.
        if(NowplayingFileInfo.getmItem() == null){
            titleView.setText(R.string.nowplaying_playlist);
        }else{
            if(NowplayingFileInfo.getmItem().isFromOutterSource() || NowplayingFileInfo.isRadioPlaying()){
                titleView.setText(R.string.nowplaying_playlist_not_in_use);
            }else{
                titleView.setText(R.string.nowplaying_playlist);
            }
        }

        selectedCount.setText(mContext.getResources().getString(R.string.hasselectnothing));
        // A provisional state: checkRightBtnEnable, run later by the constructor, may still
        // disable edit while tracks are loading.
        edit.setEnabled(!isEditLocked);
        edit.setOnClickListener(mOnClickListener);
        done.setOnClickListener(mOnClickListener);
        deleteBtn.setOnClickListener(mOnClickListener);
        saveBtn.setOnClickListener(mOnClickListener);
        selectAll.setOnClickListener(mOnClickListener);
        listView.setOnScrollListener(mOnScrollListener);
        listView.setOnItemClickListener(mOnItemClickListener);

        // Delete and favourite stay disabled until checkBtnEnable finds at least one selected row.
        deleteBtn.setEnabled(false);
        saveBtn.setEnabled(false);
        titleBarLayout.setVisibility(View.VISIBLE);
        editBarLayout.setVisibility(View.GONE);
        Log.i(TAG, "footer is gone");
        // The footer starts hidden; checkFooterEnable later shows it only when more tracks can be
        // fetched.
        footer.setVisibility(View.GONE);
        listView.setHeaderDividersEnabled(false);
        listView.addFooterView(footerLayout);

        initEditBarHeight();
    }

    /**
     * Gives the title bar and the edit bar the same height, 5% of the display height truncated. On
     * a 1920-pixel-high display each becomes 96 pixels, so the bar shown at any time takes the
     * same space.
     */
    private void initEditBarHeight(){
        Size size = getSreenSize();
        int width = size.getWidth();
        int height = size.getHeight();
        ViewGroup.LayoutParams titleBarParams = titleBarLayout.getLayoutParams();

        titleBarParams.height = (int) (height * 0.05f);
        ViewGroup.LayoutParams editBarParams = editBarLayout.getLayoutParams();
        editBarParams.height=(int) (height * 0.05f);
        titleBarLayout.setLayoutParams(titleBarParams);
        editBarLayout.setLayoutParams(editBarParams);
    }

    private void initActionbar(){
    }
    /**
     * Listviewdata
     */
    private void initListviewData(){
        // Copies the shared playlist, so local row moves and removals leave the shared list as it
        // is until a result message copies it in again.
        list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
        checkedList = new ArrayList<SyncMediaItem>();
        resetList = new ArrayList<SyncMediaItem>();
        mAdapter = new NowplayingPlaylistAdapter(mContext, list);
        listView.setAdapter(mAdapter);
        // drag sort
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        listView.setDragScrollProfile(ssProfile);
        // set the drag enabled
        listView.setDragEnabled(true);
    }

    /**
     * getSreenSize
     */
    private Size getSreenSize(){
        // Uses the default display's current pixel size.
        Size size = new Size();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        size.setWidth(width);
        size.setHeight(height);
        return size;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.w(TAG, "btn on licck");
            switch (v.getId()) {
                case R.id.playlist_edit:
                // Edit and Done share one toggle. Leaving edit mode keeps the adapter's selection
                // flags, so the checked list read afterwards still holds the chosen items.
                case R.id.done:{
                    if(mAdapter.isEditView()){
                        showEditView(false);
                        checkedList = getCheckedItemList();
                        Log.i(TAG, "checkedList.size is: " + checkedList.size());
                        break;
                    }
                    // The lock is tested only after the leave branch, so leaving edit mode always
                    // works but entering is refused while the playlist is locked.
                    if(isEditLocked){
                        Log.w(TAG, "isEditLocked: " + isEditLocked);
                        break;
                    }
                    checkedList.clear();
                    // Snapshot taken just before edit mode starts and clears the selection.
                    resetList = new ArrayList<SyncMediaItem>(mAdapter.getList());
                    showEditView(true);
                    break;
                }
                case R.id.favorite:{
                    startMusicMoreFavActivity();
                    break;
                }
                case R.id.delete:
                    // A delete is refused while an earlier drag or delete still holds isEditting;
                    // the flag is set only once the user confirms.
                    if (isEditting) {
                        Log.w(TAG, "playlist isEditting: " + isEditting);
                        break;
                    }
                    final SwpDialogClass dialog = new SwpDialogClass(mContext);
                    dialog.setTitle(mContext.getString(R.string.dlt_song));
                    dialog.setContent(mContext.getString(R.string.dlt_song_alert));
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Set before the command so another confirm or drag is refused. It is
                            // released by the four-second timer, PLAYLIST_ITEM_DELETED or
                            // PLAYLIST_ITEM_DELETED_FAILED.
                            isEditting = true;
                            List<Integer> indexList = getCheckedItemIndexList();
                            // Rows are not removed here; the list changes only when the
                            // PLAYLIST_ITEM_DELETED message copies the shared playlist in again.
                            if (indexList.size() > 0) {
                                sendDeleteTracksCommand(indexList);
                                resetTimer();
                                reScheduleTiemr();
                            } else {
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
                case R.id.select_all:
                    // Toggles all rows together; after selecting all, the count equals the list
                    // size, for example 25 rows gives a count of 25.
                    if (headerCheckBox.isChecked()) {
                        headerCheckBox.setChecked(false);
                        mAdapter.resetIsSelected();
                        configSelectedCountView(0);
                    } else {
                        headerCheckBox.setChecked(true);
                        mAdapter.selecteAll();
                        configSelectedCountView(mAdapter.getList().size());
                    }
                    mAdapter.notifyDataSetChanged();
                    checkBtnEnable();
                    break;
            }
        }
    };

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // More tracks are fetched only when scrolling stops outside edit mode and the last
            // visible position is the footer's, meaning the user reached the end of the list.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mAdapter.isEditView())
                    return;
                // Any exception in this check ends the attempt without a request.
                try {
                    if (view.getLastVisiblePosition() == view
                            .getPositionForView(footer)) {
                        // With fewer than 15 rows, or once loading is done, this hides the footer
                        // and no request is made.
                        if (!checkFooterEnable())
                            return;
                        Log.d(TAG, "footer is shown, gettracks: ");
                        // get tracks
                        if (IndexCal.isLoadingDone()) {
                            Log.i(TAG, "footer is gone");
                            footer.setVisibility(View.GONE);
                            return;
                        } else {
                            Log.i(TAG, "footer is visible");
                            footer.setVisibility(View.VISIBLE);
                        }
                        // Stops duplicate requests while one is still waiting for
                        // PLAYLIST_DATA_UPDATED or PLAYLIST_DATA_STOP_UPDATE.
                        if (isLoading()) {
                            Log.w(TAG, "tracks is loading, return.");
                            return;
                        }
                        // set start and count
                        final int index = PlaylistSyncManager.getInstance(mContext).getSyncPlaylist().size();
                        // send command to get tracks
                        Log.w(TAG, "setLoading 708");
                        // Set before the delayed send; if no data message arrives, the
                        // eight-second loading timer clears it.
                        setLoading(true);
                        resetLoadingTimer();
                        reScheduleLoadingTiemr();
                        // The request runs 300 ms later on the handler's thread, using the
                        // playlist id that is current at that moment.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                PlaylistControl.getTracks(PlaylistSyncManager.getInstance(mContext).
                                        getCurrentSyncPlaylistId(), index);
                            }
                        }, 300);
                    }

                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.d(TAG, "Item clicked: " + position);
            if (mAdapter.isEditView()) {
                // An id of -1 is treated as the header row; it toggles every row, as the
                // select-all control does.
                if (id == -1) {
                    if (headerCheckBox.isChecked()) {
                        headerCheckBox.setChecked(false);
                        mAdapter.resetIsSelected();
                        configSelectedCountView(0);
                    } else {
                        headerCheckBox.setChecked(true);
                        mAdapter.selecteAll();
                    }
                } else {
                    // Other rows flip their own flag, keyed by the row's id. The header checkbox
                    // then shows whether every row is now selected.
                    HashMap<Integer, Boolean> isSelected;
                    isSelected = mAdapter.getIsSelected();
                    if (isSelected.get((int) id)) {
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
                // Recounts by scanning the flags for all adapter rows, so the label is right after
                // either branch.
                int count = 0;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (mAdapter.getIsSelected().get(i)) {
                        count++;
                    }
                }
                configSelectedCountView(count);
            } else {
                // Outside edit mode a tap plays the row. Its list index is the position minus the
                // header count: with one header, position 3 plays index 2.
                int listViewHeaderCount = listView.getHeaderViewsCount();
                if (parent.getItemAtPosition(position) instanceof SyncMediaItem) {
                    // Tapping the row that is already playing sends nothing, as long as the
                    // playing item's type can be highlighted.
                    if(NowplayingMediaManager.getInstance().getNowplayingItem() != null && NowplayingMediaManager.getInstance().getNowplayingItem().isItemTypeCanHighlight() && position - listViewHeaderCount == IndexCal.getNpIndex()){
                        Log.w(TAG, "Music item is playing.");
                        return;
                    }
                    SyncMediaItem item = (SyncMediaItem) parent.getItemAtPosition(position);
                    PlaybackControl.play(position - listViewHeaderCount, PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Drag sort
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Log.d(TAG, "onDrop");
            // A drop onto its own place changes nothing and sends nothing.
            if (from == to)
                return;
            // While an earlier edit is pending, the drop is refused and the rows are redrawn in
            // their old order.
            if (isEditting) {
                Log.w(TAG, "isEditting: " + isEditting);
                mAdapter.notifyDataSetChanged();
                return;
            }
            isEditting = true;
            // The item is copied before the move; the copy is used for the local id check and is
            // sent with the sync command.
            SyncMediaItem item = new SyncMediaItem((SyncMediaItem) mAdapter.getItem(from));
            // The row moves locally at once; PLAYLIST_SET_TRACK_POSITION later replaces the list
            // with the shared playlist.
            setTrackPosition(from, to, item);
            PlaylistSyncCenter.syncSetTrackPosition(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(),
                    item, from, to);
            resetTimer();
            reScheduleTiemr();
        }
    };

    /**
     * Milliseconds after which isEditting is released if no result message has cleared it.
     */
    public static final int EDIT_FLAG_TIMER_RESET_DELAY = 4000;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * True from a confirmed delete or an accepted drop until a result message, the timer, or
     * leaving edit mode clears it.
     */
    private boolean isEditting = false;

    /**
     * Callers run this before reScheduleTiemr, so at most one release timer is pending.
     */
    private void resetTimer() {
        Log.d(TAG, "resetTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void reScheduleTiemr() {
        Log.d(TAG, "reScheduleTiemr");
        timer = new Timer();
        // The task runs on the Timer's own background thread and only clears the flag.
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

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the row from the adapter only; no command is sent and the shared playlist is
            // not touched.
            mAdapter.remove((SyncMediaItem) mAdapter.getItem(which));
        }
    };
    /**
     * Returns drag-scroll speed from w, the drag's depth into the scroll zone. Above 0.8 the speed
     * is rows divided by 0.001, so 200 rows gives 200000. Up to 0.8 it grows linearly: w of 0.5
     * gives 5.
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
     * EditView
     */
    public void showEditView(boolean isEdit) {
        // Entering edit mode clears every selection flag and the header box; leaving keeps them,
        // so callers can still read what was selected.
        if (mAdapter == null)
            return;
        Log.i(TAG, "showEditView: " + isEdit);
        if (isEdit) {
            Log.i(TAG, "footer is gone");
            footer.setVisibility(View.GONE);
            // Header dividers show only while rows exist.
            if(mAdapter.getList() != null && mAdapter.getList().size() > 0){
                listView.setHeaderDividersEnabled(true);
            }else{
                listView.setHeaderDividersEnabled(false);
            }

            selectedCount.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            editBarLayout.setVisibility(View.VISIBLE);
            headerCheckBox.setChecked(false);
            mAdapter.resetIsSelected();
            configSelectedCountView(0);
        } else {
            // On leaving, the footer comes back only when at least 15 rows exist and more tracks
            // remain.
            if(checkFooterEnable() && !IndexCal.isLoadingDone()){
                Log.i(TAG, "footer is visible");
                footer.setVisibility(View.VISIBLE);
            }
            listView.setHeaderDividersEnabled(false);
            selectedCount.setVisibility(View.INVISIBLE);
            titleBarLayout.setVisibility(View.VISIBLE);
            editBarLayout.setVisibility(View.GONE);
            // Leaving cancels the release timer and frees isEditting at once, then updates delete
            // and favourite from the kept selection.
            resetTimer();
            resetIsEditting();
            checkBtnEnable();
        }
        mAdapter.setEditView(isEdit);
        // lock or unlock playlist
        PlaylistControl.playlistEditLock(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(), isEdit);
        // The rows change layout through the adapter's view types (setting the same adapter again
        // on the served DragSortListView registers its observer twice and throws). On leaving,
        // the playing row is selected again.
        mAdapter.notifyDataSetChanged();
        if(!isEdit) {
            setListViewSelection();
        }
    }

    /**
     * Handles result messages on the looper that was current when the page was built. Each data
     * case copies the shared sync playlist instead of keeping local edits.
     */
    public class PlaylistPageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "Message Type is: " + msg.what);
            switch (msg.what) {
                case PLAYLIST_DATA_UPDATED:{
                    Log.w(TAG, "PLAYLIST_DATA_UPDATED");
                    Log.w(TAG, "setLoading 340");
                    // Any data reply ends the pending request and cancels its eight-second timer.
                    setLoading(false);
                    resetLoadingTimer();
                    list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
                    boolean isAddedItem = false;
                    // A Boolean true in obj marks added items; the footer is shown and edit mode
                    // is left.
                    if(msg.obj != null) isAddedItem = (Boolean) msg.obj;
                    mAdapter.setList(list);
                    if(isAddedItem) {
                        Log.i(TAG, "footer is visible");
                        footer.setVisibility(View.VISIBLE);
                        showEditView(false);
                    }
                    // An update that did not come from another device also ends edit mode; one
                    // from another device keeps it, unless items were added.
                    if(!PlaylistSyncManager.getInstance(mContext).isFromOtherDevice()){
                        showEditView(false);
                    }

                    mAdapter.notifyDataSetChanged();
                    checkRightBtnEnable();
                    break;
                }
                case PLAYLIST_DATA_STOP_UPDATE:
                    Log.w(TAG, "PLAYLIST_DATA_STOP_UPDATE");
                    Log.w(TAG, "setLoading 363");
                    setLoading(false);
                    stopUpdateData();
                    break;
                case PLAYLIST_EDIT_UPDATED:{
                    Log.w(TAG, "PLAYLIST_EDIT_UPDATED");
                    // While editing, the button is Done and stays enabled whatever the lock is, so
                    // leaving is always possible.
                    if(mAdapter.isEditView()){
                        Log.w(TAG, "rightBtn.setEnabled(true);");
                        edit.setEnabled(true);
                        break;
                    }
                    Log.w(TAG, "rightBtn.setEnabled(): " + (!isEditLocked));
                    // checkRightBtnEnable may still disable edit afterwards if loading is not
                    // done.
                    edit.setEnabled(!isEditLocked);
                    checkRightBtnEnable();
                    break;
                }
                case NOWPLAYING_CHANGE_UPDATE: {
                    Log.i(TAG, "NOWPLAYING_CHANGE_UPDATE");
                    mAdapter.notifyDataSetChanged();
                    if(NowplayingFileInfo.getmItem() == null){
                        titleView.setText(R.string.nowplaying_playlist);
                    }else{
                        if(NowplayingFileInfo.getmItem().isFromOutterSource() || NowplayingFileInfo.isRadioPlaying()){
                            titleView.setText(R.string.nowplaying_playlist_not_in_use);
                        }else{
                            titleView.setText(R.string.nowplaying_playlist);
                        }
                    }
                    break;
                }
                case PLAYLIST_ITEM_DELETED:
                    Log.i(TAG, "PLAYLIST_ITEM_DELETED");
                    // Deletion results and reorder results both set the force-sync flag on
                    // PlayAndSyncMusic.
                    PlayAndSyncMusic.setForceToSync(true);
                    resetTimer();
                    resetIsEditting();
                    list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
                    headerCheckBox.setChecked(false);
                    mAdapter.setList(list);
                    mAdapter.resetIsSelected();
                    configSelectedCountView(0);
                    mAdapter.notifyDataSetChanged();
                    // When the last track is gone, edit mode ends, the current playlist id is
                    // cleared, and 500 ms later tracks are requested from index 0 for whatever id
                    // is then current.
                    if(list.size() <= 0) {
                        showEditView(false);
                        PlaylistSyncManager.getInstance(mContext).setCurrentSyncPlaylistId("");
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                PlaylistControl.getTracks(PlaylistSyncManager.getInstance(mContext).
                                        getCurrentSyncPlaylistId(), 0);
                            }
                        }, 500);

                    }
                    break;
                case PLAYLIST_ITEM_DELETED_FAILED:
                    Log.i(TAG, "PLAYLIST_ITEM_DELETED_FAILED");
                    // Only the flag and the selection are reset; the rows stay as they were,
                    // because the list is not read again.
                    resetTimer();
                    resetIsEditting();
                    headerCheckBox.setChecked(false);
                    mAdapter.resetIsSelected();
                    configSelectedCountView(0);
                    mAdapter.notifyDataSetChanged();
                    break;
                case PLAYLIST_SET_TRACK_POSITION:
                    Log.i(TAG, "PLAYLIST_SET_TRACK_POSITION");
                    PlayAndSyncMusic.setForceToSync(true);
                    resetTimer();
                    // The list is replaced with the shared playlist, and only then is isEditting
                    // released.
                    list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
                    mAdapter.setList(list,false);
                    mAdapter.notifyDataSetChanged();
                    resetIsEditting();
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * stopUpdateData
     */
    public void stopUpdateData(){
        // Enables edit first, then marks loading done so checkRightBtnEnable applies the shared
        // lock; the footer is hidden for good.
        edit.setEnabled(true);
        IndexCal.setLoadingDone(true);
        checkRightBtnEnable();
        Log.i(TAG, "footer is gone");
        footer.setVisibility(View.GONE);
    }

    private void configSelectedCountView(int count) {
        String content = "";
        // A count of 0 or 1 uses the singular unit and more uses the plural one: 3 builds
        // item_select, "3", item_unit_pl.
        if (count <= 1) {
            content = mContext.getString(R.string.item_select)
                    + String.valueOf(count)
                    + mContext.getString(R.string.item_unit);
        } else {
            content = mContext.getString(R.string.item_select)
                    + String.valueOf(count)
                    + mContext.getString(R.string.item_unit_pl);
        }
        selectedCount.setText(content);
        // Every change to the count also updates the delete and favourite buttons.
        checkBtnEnable();
    }

    /**
     * Reads the adapter's flag at every index from 0 to size - 1, so the result keeps list order;
     * a flag must exist for every row index.
     */
    public List getCheckedItemList() {

        List list = new ArrayList<SyncMediaItem>();
        for (int index = 0; index < mAdapter.getList().size(); index++) {
            if (mAdapter.getIsSelected().get(index)) {
                list.add(mAdapter.getList().get(index));
            }
        }

        return list;
    }

    /**
     * Ids of the checked items in list order; entries that are not SyncMediaItem are skipped.
     */
    public List<String> getCheckedItemIdList() {

        List<String> list = new ArrayList<String>();
        List<Object> mlist = getCheckedItemList();

        for (int index = 0; index < mlist.size(); index++) {
            if (mlist.get(index) instanceof SyncMediaItem) {
                list.add(((SyncMediaItem) mlist.get(index)).getId());
            }
        }
        return list;
    }

    /**
     * Indices come out in ascending order and go unchanged into the delete command.
     */
    public List<Integer> getCheckedItemIndexList() {

        List<Integer> list = new ArrayList<Integer>();

        for (int index = 0; index < mAdapter.getList().size(); index++) {
            if (mAdapter.getIsSelected().get(index)) {
                list.add(Integer.valueOf(index));
            }
        }
        return list;
    }

    /**
     * Paging needs at least 15 rows with loading not done. Otherwise it hides the footer and marks
     * loading done in IndexCal, which ends scroll requests and lets checkRightBtnEnable enable
     * edit. Example: 12 rows gives false.
     */
    public boolean checkFooterEnable(){
        Log.i(TAG, "checkFooterEnable");
        if(mAdapter.getList() != null && mAdapter.getList().size() >= 15 && !IndexCal.isLoadingDone()) {
            footer.setVisibility(View.VISIBLE);
            Log.i(TAG, "footer is shown");
            return true;
        }
        footer.setVisibility(View.GONE);
        Log.i(TAG, "footer is gone");
        IndexCal.setLoadingDone(true);
        return false;
    }


    private void resetLoadingTimer() {
        Log.d(TAG, "resetLoadingTimer");
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    private void reScheduleLoadingTiemr() {
        Log.d(TAG, "reScheduleLoadingTiemr");
        loadingTimer = new Timer();
        // After eight seconds only isLoading is cleared; the footer and IndexCal are left
        // unchanged.
        loadingTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                setLoading(false);
            }
        }, 8000);
    }


    private void showLoginWindow(){
        // Opens the login dialog with the custom login style.
        CustomLoginDialog dialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog);
        dialog.show();
    }

    private void startMusicMoreFavActivity(){
        // Reads the selection again, so favouriting uses the rows checked at this moment.
        checkedList = getCheckedItemList();
        int count = checkedList.size();
        // More than 5000 selected items gives a toast, and no activity starts.
        if(checkedList != null && checkedList.size() > 5000){
            SwpToast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.cannot_favorite_too_more_songs), Toast.LENGTH_SHORT).show();
            return;
        }
        // Mode 12 when every checked item has type "5", and mode 13 otherwise. An empty selection
        // stays at 12, because the loop never clears the flag.
        boolean isOnlyHasAlbum = true;
        try {

            Iterator iterator = checkedList.iterator();
            while (iterator.hasNext()) {
                if (!new SyncMediaItem((SyncMediaItem) iterator.next())
                        .getItemType().equals("5")) {
                    isOnlyHasAlbum = false;
                    break;
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent musicAllIntent = new Intent(mContext, MusicMoreFavActivity.class);
        if (!isOnlyHasAlbum) {
            musicAllIntent.putExtra("isWhichMusicFav", 13);
            MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
        } else {
            musicAllIntent.putExtra("isWhichMusicFav", 12);
            MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
        }
        // Leaving edit mode unlocks the playlist and keeps the selection, which was already handed
        // over to MusicMoreFavActivity.
        if(mAdapter.isEditView()){
            showEditView(false);
        }
        mContext.startActivity(musicAllIntent);
        // Casts the context to Activity to apply the slide transition.
        if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        } else {
            ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }


    }

    private void sendDeleteTracksCommand(List<Integer> indexList){
        // Rows stay until PLAYLIST_ITEM_DELETED copies the shared playlist in again.
        PlaylistSyncCenter.syncDeleteTracks(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(), indexList);

    }

    private void deleteCheckedItems(List<Integer> indexList, int npIndex){
        // Removes the rows locally and keeps the playing row, then checks the footer again because
        // the list may have dropped below 15 rows.
        int newIndex = deleteListItemsByIndex(mAdapter.getList(), indexList, npIndex);
        if(mAdapter.isEditView() && mAdapter.getList() != null){
            int count = mAdapter.getList().size();
        }
        checkFooterEnable();
    }

    /**
     * Works from the last index to the first, so removals never shift indices still to come;
     * indexList must be in ascending order. The row at npIndex is kept, and each removal before it
     * lowers npIndex. Example: indices 1, 3 and 5 with npIndex 3 removes rows 5 and 1 and returns
     * 2.
     */
    private int deleteListItemsByIndex(List list, List<Integer> indexList, int npIndex){
        if(list == null) return npIndex;
        for(int i = indexList.size() - 1; i >= 0; i --){
            int index = indexList.get(i);
            for(int j = list.size() - 1; j >= 0; j--){
                if(j == index && j != npIndex){
                    list.remove(index);
                    if(index < npIndex) npIndex --;
                    continue;
                }
            }
        }
        return npIndex;
    }

    /**
     * For each id, scans the list and removes SyncMediaItem entries whose id matches.
     */
    private void deleteListItems(List list, List<String> idList){
        if(list == null) return;
        for(int i = 0; i < idList.size(); i++){
            String itemId = idList.get(i);
            for(int j = 0; j < list.size(); j++){
                if(list.get(j) instanceof SyncMediaItem){
                    String id = ((SyncMediaItem) list.get(j)).getId();
                    if(id.equals(itemId)) {
                        list.remove(j);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Delete and favourite are enabled together when at least one row is selected and disabled
     * together otherwise.
     */
    private void checkBtnEnable() {
        List<Object> mList = getCheckedItemList();
        if ((mList != null) && (mList.size() > 0)) {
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

    private void setTrackPosition(int from, int to, SyncMediaItem item) {
        // The moved row's flag is saved before the shifting overwrites its slot.
        boolean isChecked = mAdapter.getIsSelected().get(from);
        SyncMediaItem fromItem = (SyncMediaItem) mAdapter.getItem(from);
        // A row that no longer matches the dropped item's id stops the move, so a stale position
        // moves nothing.
        if (!fromItem.getId().equals(item.getId())) {
            Log.w(TAG, "setTrackPosition: item id NOT match, return.");
            return;
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.remove(fromItem);
        mAdapter.insert(fromItem, to);
        // shift the selection flags along with the moved item
        if (from < to) {
            while (from < to) {
                HashMap isSelected = mAdapter.getIsSelected();
                Integer key = from;
                HashMap nextSelected = mAdapter.getIsSelected();
                from++;
                isSelected.put(key, nextSelected.get(from));
            }
        } else {
            for (; from > to; from--) {
                mAdapter.getIsSelected().put(from, mAdapter.getIsSelected().get(from - 1));
            }
        }
        mAdapter.getIsSelected().put(to, isChecked);
    }

    private void configPlaylistData(int from, int to, SyncMediaItem item) {
        // Makes the same move on the shared sync playlist, after the same id check.
        SyncMediaItem fromItem = PlaylistSyncManager.getInstance(mContext).getSyncPlaylist().get(from);
        if (!fromItem.getId().equals(item.getId())) {
            Log.w(TAG, "configPlaylistData: item id NOT match, return.");
            return;
        }
        PlaylistSyncManager.getInstance(mContext).getSyncPlaylist().remove(fromItem);
        PlaylistSyncManager.getInstance(mContext).getSyncPlaylist().add(to, fromItem);
    }

    /**
     * Public and static; each new page replaces it, so results posted to it reach the most
     * recently built page.
     */
    public static PlaylistPageHandler mHandler;
    /**
     * Message codes handled by PlaylistPageHandler.
     */
    public static final int             PLAYLIST_DATA_UPDATED          = 1;
    public static final int             PLAYLIST_DATA_STOP_UPDATE      = 2;
    public static final int             NOWPLAYING_CHANGE_UPDATE       = 3;
    public static final int             PLAYLIST_ITEM_DELETED          = 4;
    public static final int             PLAYLIST_ITEM_DELETED_FAILED   = 5;
    public static final int             PLAYLIST_SET_TRACK_POSITION    = 6;
    public static final int             PLAYLIST_EDIT_UPDATED          = 7;
    /**
     * Shared lock: while true, edit mode cannot be entered, and the edit button stays disabled
     * outside edit mode.
     */
    public static boolean isEditLocked;
    public static int FG_NOWPALYINGWHEREFROM;

}
