/*
 * Provides a multi-select screen over the favorite music list held in the static
 * FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList, which the adapter reads and changes
 * directly instead of keeping its own copy. Each item carries its own selected flag, and
 * SelectedPlaylist mirrors that flag by id so that MSG_UPDATE_LIST can restore the selection after
 * the shared list is refreshed. Dragging a row reorders the shared list, sends FavoriteControl
 * only the rows whose index slot changed, and keeps dragging off until MSG_WAITE_ADJUST_RESULT
 * arrives. Buttons at the bottom delete the selected rows, favorite them into another set, queue
 * them next or last, or send them to a speaker. Outside code reaches the live screen through the
 * static mhandler and mAdapter, which onDestroy clears only for the instance that created them.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreSpkActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteMusicPlaylistManageActivity extends SpeakerBaseActivity {

    private ImageButton imageButton;
    private TextView selectedItemTextView;
    private TextView title;
    private TextView dltTextView, collectTextView;

    private RelativeLayout collectRelativeLayout;

    /**
     * Set by the select-all header or when a click brings the selected count up to the list size;
     * the delete path reads it to choose between the delete-all and per-item commands.
     */
    private boolean isSelectAll = false;

    /**
     * Holds this activity; initActionBar, the adapter's inflater and Picasso all use it, so it
     * must be assigned before any of them runs.
     */
    private Context mContext;

    private static final String TAG = "FavoriteMusicPlaylistManageActivity";
    private DragSortListView dsListView;

    /**
     * Message codes handled by MyHandler: close the screen, reapply the saved selection after a
     * list refresh, and turn dragging back on once a reorder has been answered.
     */
    public static final int MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK = 0;
    public static final int MSG_UPDATE_LIST = 1;
    public static final int MSG_WAITE_ADJUST_RESULT = 2;
    /**
     * Static so that other classes can post to the current instance; onCreate replaces it with a
     * handler bound to the new activity.
     */
    public static MyHandler mhandler;
    /**
     * Static handle to the current adapter; it reads the fragment's shared list, so notifying it
     * redraws whatever that list now holds.
     */
    public static DSLVAdapter mAdapter;

    private RelativeLayout selectAllLayout = null;

    private ImageView selectAll;
    private View headerview;
    /**
     * Maps item id to 1 for each selected row; ids missing from the map count as unselected when
     * MSG_UPDATE_LIST reapplies the selection.
     */
    private Map<String, Integer> SelectedPlaylist;

    /**
     * Action buttons from initView; checkBtnEnable switches all five on or off together according
     * to whether anything is selected.
     */
    Button btnDel, btnFav, btnNext, btnLast, btnSpeaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mhandler = new MyHandler();
        setContentView(R.layout.activity_favorite_playlist_manage);
        // The layout holds several top and bottom bars; only the music-list bottom bar is shown
        // here.
        findViewById(R.id.favorite_mng_view_bottom).setVisibility(View.GONE);
        findViewById(R.id.favorite_mng_view_top).setVisibility(View.GONE);
        findViewById(R.id.favorite_musiclist_mng_bottom_view).setVisibility(
                View.VISIBLE);

        // Assigned before initActionBar, which inflates the custom bar through this context.
        mContext = this;
        initActionBar();

        imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
        imageButton.setOnClickListener(mOnClickListener);

        title = (TextView) findViewById(R.id.SwpActionBarTitle);
        title.setText(R.string.playall_select_multi);

        // The header must exist before initView, which adds it to the list and reads the
        // select-all views inside it.
        headerview = LayoutInflater.from(mContext).inflate(
                R.layout.favorite_multiple_select_header, null);
        selectAll = (ImageView) headerview.findViewById(R.id.favorite_mng_selectall);
        selectAllLayout = (RelativeLayout) headerview.findViewById(R.id.favorite_mng_selectall_rl);
        selectAllLayout.setOnClickListener(mOnClickListener);

        selectedItemTextView = (TextView) findViewById(R.id.favorite_mng_bottom_text_selected);
        // The counter starts at zero because initView clears every item's selected flag.
        selectedItemTextView.setText(getResources().getString(R.string.hasSelect)
                + 0 + getResources().getString(R.string.playlistnumunit));

        dltTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_dlt);
        dltTextView.setOnClickListener(mOnClickListener);

        collectRelativeLayout = (RelativeLayout) findViewById(R.id.favorite_mng_bottom_collect_rl);
        collectRelativeLayout.setVisibility(View.VISIBLE);

        collectTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_collect);
        collectTextView.setOnClickListener(mOnClickListener);

        // Runs last, because checkBottomTextViewEnableOrNot inside it needs dltTextView and
        // collectTextView already found.
        initView();
    }

    /**
     * Hides the platform title and home icon and puts in the custom back-button bar, whose left
     * button onCreate then finds by id.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        View customActionBarView = LayoutInflater.from(mContext).inflate(
                R.layout.actionbar_swp_back_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionBarView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The owner check stops an older instance, destroyed after a newer one has started, from
        // clearing the handler and adapter that the newer instance installed.
        if (mhandler != null && mhandler.owner() == this) {
            // Drops pending messages so none reaches a finished activity.
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            mAdapter = null;
        }
    }


    /**
     * Reorders the shared list when a drag ends and reports the change to the favorite set. Every
     * row's stored index is recorded by position before the move. After the move, each position
     * whose item now carries a different index is sent with the index that slot used to hold.
     * Example: rows A,B,C,D with indexes 0..3 dropped from 1 to 3 become A,C,D,B, so the moves are
     * C→1, D→2 and B→3, while A is left out.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {

            Log.i(TAG, "on drop from:to " + from + ":" + to);
            SyncMediaItem item = mAdapter.getItem(from);

            mAdapter.getItem(to);

            // The count is taken before the move; remove followed by insert leaves the size the
            // same, so it still fits both loops.
            int icount = mAdapter.getCount();
            List<Integer> oIndexToDel = new ArrayList<Integer>();

            // remember the original index of every position before moving
            for (int i = 0; i < icount; i++) {
                MusicPosition tmpSet = new MusicPosition(
                        mAdapter.getItem(i).getId(),
                        mAdapter.getItem(i).getIndex());
                // dstIndex starts as the item's current index, so this list ends up holding the
                // index of each slot before the drop.
                oIndexToDel.add(tmpSet.getDstIndex());
                Log.d(TAG, "the tmpSet.getDstIndex() is "
                        + tmpSet.getDstIndex());
                Log.d(TAG, "the id is " + mAdapter.getItem(i).getId());
            }

            // Removing the item object and inserting it at the target position shifts every row
            // between from and to by one slot.
            mAdapter.remove(item);
            mAdapter.insert(item, to);

            List<MusicPosition> oMovesSet = new ArrayList<MusicPosition>();

            // A drop back onto the same slot changes nothing, so no command is sent and dragging
            // stays enabled.
            if (from != to) {
                for (int i = 0; i < icount; i++) {
                    MusicPosition tmpSet = new MusicPosition(
                            mAdapter.getItem(i).getId(),
                            mAdapter.getItem(i).getIndex());
                    if (tmpSet.getDstIndex() != oIndexToDel.get(i)) {

                        Log.d(TAG, "the change idx is " + oIndexToDel.get(i)
                                + ":" + mAdapter.getItem(i).getIndex());
                        Log.d(TAG, "the id is " + mAdapter.getItem(i).getId());

                        // The moved item's target becomes the index that its new slot held before
                        // the drop.
                        tmpSet.setDstIndex(oIndexToDel.get(i));
                        oMovesSet.add(tmpSet);

                    }
                }
                HttpServerService.isInSortLoading = true;

                // Dragging stays off until MyHandler receives MSG_WAITE_ADJUST_RESULT, so a second
                // reorder cannot start before the first one has been answered.
                dsListView.setDragEnabled(false);

                FavoriteControl.AdjustMusicCommand(
                        FavoriteMusicPlaylistFragment.musicSetName, oMovesSet);
            }

            // Notifying also runs checkBottomTextViewEnableOrNot through the adapter's override.
            mAdapter.notifyDataSetChanged();

            // The fragment's adapter shows the same shared list, so it is refreshed to show the
            // new order.
            if (null != FavoriteMusicPlaylistFragment.mItemAdapter) {
                FavoriteMusicPlaylistFragment.mItemAdapter
                        .notifyDataSetChanged();
            }
        }
    };

    /**
     * Removes the row from the shared list only; no favorite command is sent from here.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            Log.i(TAG, "on remove which " + which);
            mAdapter.remove(mAdapter.getItem(which));
        }
    };

    /**
     * Scroll speed while a dragged row nears the list edge, where w is how far into the scroll
     * zone it is.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Deep in the zone the speed is the item count times 1000 (50 items give 50000), so
            // the list jumps quickly to its end; otherwise it grows linearly, with w = 0.5 giving
            // 5.
            if (w > 0.8f) {
                return ((float) mAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    /**
     * Shared click handler for the back button, the select-all header, the delete and collect text
     * buttons and the five action buttons; a delete or collect click does nothing unless at least
     * one row is selected.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.SwpActionBarLeftBtn: {
                finish();
                break;
            }
            case R.id.delete_from_favorite:
            case R.id.favorite_mng_bottom_btn_dlt: {
                boolean bState = false;
                for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                        .size(); i++) {
                    if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                            .get(i).getSelected()) {
                        bState = true;
                        break;
                    }
                }
                if (bState) {

                    // Nothing is deleted until the user confirms in this dialog.
                    final SwpDialogClass swpDialog = new SwpDialogClass(
                            FavoriteMusicPlaylistManageActivity.this);
                    swpDialog.setTitle(getResources().getString(
                            R.string.dlt_song));
                    swpDialog.setContent(getResources().getString(
                            R.string.dlt_song_alert));
                    swpDialog.setCanceledOnTouchOutside(true);
                    swpDialog
                            .setOnPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    java.util.List<String> selectedList = new ArrayList<String>();
                                    // Walks the list backwards so that remove(i) only shifts
                                    // entries that have already been visited.
                                    for (int i = FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                            .size() - 1; i >= 0; i--) {
                                        if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                                .get(i).getSelected()) {
                                            selectedList
                                                    .add(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                                            .get(i).getId());

                                            // The flag and the map entry are cleared before
                                            // removal, so MSG_UPDATE_LIST cannot mark the id
                                            // again.
                                            FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                                    .get(i).setSelected(false);
                                            SelectedPlaylist
                                                    .remove(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                                            .get(i).getId());
                                            FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                                    .remove(i);
                                        }
                                    }
                                    // This check runs after the selected rows have been removed,
                                    // so it compares the number of removed items with getTotalNum.
                                    if (isSelectAll
                                            && selectedList
                                                    .size() == FavoriteMusicPlaylistFragment
                                                    .getTotalNum()) {

                                        // Removal has already shrunk the local list, so the
                                        // command receives only the set name and the collected
                                        // ids.
                                        FavoriteControl
                                                .DeleteSetALLMusicCommand(
                                                        FavoriteMusicPlaylistFragment.musicSetName,
                                                        selectedList, 0);
                                    } else {
                                        FavoriteControl.DeleteMusicCommand(
                                                FavoriteMusicPlaylistFragment.musicSetName,
                                                selectedList, 0);

                                    }

                                    title.setText(R.string.playall_select_multi);

                                    selectedItemTextView.setText(getResources()
                                            .getString(R.string.hasSelect)
                                            + 0
                                            + getResources().getString(
                                                    R.string.playlistnumunit));

                                    // An empty list closes this screen and tells the fragment,
                                    // through MSG_DELETE_ALL_MUSIC, that every track is gone.
                                    if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                            .size() == 0) {
                                        swpDialog.dismiss();
                                        finish();
                                        if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null) {
                                            FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler
                                                    .sendEmptyMessage(FavoriteMusicPlaylistFragment.MSG_DELETE_ALL_MUSIC);
                                        }
                                    } else {
                                        // The adapter refresh also rechecks the buttons, which
                                        // turn off because every selection was cleared.
                                        mAdapter.notifyDataSetChanged();
                                        swpDialog.dismiss();
                                    }

                                }
                            });
                    swpDialog
                            .setOnNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    swpDialog.dismiss();
                                }
                            });
                    swpDialog.show();

                }
                break;
            }
            case R.id.favorite_mng_bottom_btn_collect:
            case R.id.playall_more_favorite: {
                boolean boolSelected = false;
                for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                        .size(); i++) {
                    if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                            .get(i).getSelected()) {
                        boolSelected = true;
                        break;
                    }
                }
                if (boolSelected) {
                    // Stays true only if each selected item's type equals "5"; one item of any
                    // other type clears it and switches the extra sent below.
                    boolean isAllTidalTrack = true;
                    List<SyncMediaItem> songlist = new ArrayList<SyncMediaItem>();
                    for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                            .size(); i++) {

                        if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(i).getSelected()) {
                            // Each selected item is wrapped in a new SyncMediaItem built from it,
                            // and the list is handed to MusicMoreFavActivity through a static
                            // setter before it starts.
                            SyncMediaItem item = new SyncMediaItem(
                                    FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                            .get(i));
                            songlist.add(item);
                            if (!item
                                    .getItemType()
                                    .equals("5")) {
                                isAllTidalTrack = false;
                            }
                        }
                        Log.d(TAG, "the songlist size is " + songlist.size());
                    }
                    // More than 5000 selected tracks are refused with a toast, and no activity is
                    // started.
                    if (songlist.size() > 5000) {
                        SwpToast.makeText(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.cannot_favorite_too_more_songs),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.d(TAG, "the isAllTidalTrack is " + isAllTidalTrack);
                    Intent mIntent = new Intent(
                            FavoriteMusicPlaylistManageActivity.this,
                            MusicMoreFavActivity.class);
                    // The two branches differ only in the isWhichMusicFav value, 12 when every
                    // item is of type "5" and 2 otherwise.
                    if (isAllTidalTrack) {
                        mIntent.putExtra("isWhichMusicFav", 12);
                        MusicMoreFavActivity.setMusicMoreMusicList(songlist);
                    } else {
                        mIntent.putExtra("isWhichMusicFav", 2);
                        MusicMoreFavActivity.setMusicMoreMusicList(songlist);
                    }
                    startActivity(mIntent);
                }
                break;
            }
            case R.id.favorite_mng_selectall_rl: {
                // Toggles between marking every row selected, with a map entry for each id, and
                // clearing them all; both the title and the bottom counter show the new count.
                if (!isSelectAll) {
                    isSelectAll = true;
                    selectAll
                            .setImageResource(R.drawable.addspeaker_checked);

                    for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                            .size(); i++) {
                        FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(i).setSelected(true);
                        SelectedPlaylist
                                .put(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                        .get(i).getId(), 1);
                    }

                    title.setText(getResources().getString(
                            R.string.hasSelect)
                            + FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                    .size()
                            + getResources().getString(
                                    R.string.playlistnumunit));

                    selectedItemTextView.setText(getResources().getString(
                            R.string.hasSelect)
                            + FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                    .size()
                            + getResources().getString(
                                    R.string.playlistnumunit));
                } else {
                    isSelectAll = false;

                    selectAll.setImageResource(R.drawable.addspeaker_check);

                    for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                            .size(); i++) {
                        FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(i).setSelected(false);
                        SelectedPlaylist
                                .remove(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                        .get(i).getId());
                    }

                    selectedItemTextView.setText(getResources().getString(
                            R.string.hasSelect)
                            + 0
                            + getResources().getString(
                                    R.string.playlistnumunit));
                    title.setText(R.string.playall_select_multi);
                }

                // Enables or disables the bottom buttons, and the adapter notify below repeats
                // that check after redrawing the checkboxes.
                checkBottomTextViewEnableOrNot();
                mAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.playall_more_play_last: {
                Log.i(TAG, "Queue as last is clicked");

                // With no current sync playlist id, the current time in milliseconds becomes the
                // id.
                String currentSyncPlaylistId = PlaylistSyncManager
                        .getInstance(mContext).getCurrentSyncPlaylistId();
                if (null == currentSyncPlaylistId
                        || 0 >= currentSyncPlaylistId.length()) {
                    currentSyncPlaylistId = "" + System.currentTimeMillis();
                }

                // The action buttons are enabled only while something is selected, so get(0) below
                // finds at least one item.
                List<SyncMediaItem> selectedList = getCheckedItemList();

                if (selectedList.size() > 5000) {
                    SwpToast
                            .makeText(
                                    FavoriteMusicPlaylistManageActivity.this,
                                    R.string.toast_multi_play_last_over_limit,
                                    Toast.LENGTH_LONG).show();
                    break;
                }

                // The queue holds at most 5000 tracks, so this is the room left; with 4800 queued
                // there are 200 slots, and selecting 300 gives a toast naming 200 and stops.
                int maxAvailableItemCount = 5000 - IndexCal.getPlaylistCount();
                // When no room is left (zero or less), this check does not stop the call; the sync
                // is still requested, but the screen stays open.
                if (maxAvailableItemCount > 0
                        && maxAvailableItemCount < selectedList.size()) {
                    String errMsg = String
                            .format(getResources().getString(
                                    R.string.toast_play_last_over_limit),
                                    maxAvailableItemCount);
                    SwpToast.makeText(FavoriteMusicPlaylistManageActivity.this,
                            errMsg, Toast.LENGTH_LONG).show();
                    break;
                }
                // The last-queue path passes -2 as the final argument where the next-queue path
                // passes -1.
                PlayAndSyncMusic.PlaySyncParas para = new PlayAndSyncMusic.PlaySyncParas(
                        selectedList, selectedList.get(0),
                        currentSyncPlaylistId, -2);
                PlayAndSyncMusic.syncManualAddPlaylist(mContext, para);
                // The screen closes 500 ms after a request made while there was room in the queue.
                if (maxAvailableItemCount > 0) {
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            back();
                        }
                    }, 500);
                }
            }
                break;

            // Same limits and flow as the last-queue case, except that the final argument to
            // PlaySyncParas is -1.
            case R.id.playall_more_play_next: {
                Log.i(TAG, "Queue as next is clicked");

                String currentSyncPlaylistId = PlaylistSyncManager
                        .getInstance(mContext).getCurrentSyncPlaylistId();
                if (null == currentSyncPlaylistId
                        || 0 >= currentSyncPlaylistId.length()) {
                    currentSyncPlaylistId = "" + System.currentTimeMillis();
                }

                List<SyncMediaItem> selectedList = getCheckedItemList();

                if (selectedList.size() > 5000) {
                    SwpToast
                            .makeText(
                                    FavoriteMusicPlaylistManageActivity.this,
                                    R.string.toast_multi_play_next_over_limit,
                                    Toast.LENGTH_LONG).show();
                    break;
                }

                // Free queue slots out of 5000, computed the same way as for queue-last.
                int maxAvailableItemCount = 5000 - IndexCal.getPlaylistCount();
                if (maxAvailableItemCount > 0
                        && maxAvailableItemCount < selectedList.size()) {
                    String errMsg = String
                            .format(getResources().getString(
                                    R.string.toast_play_next_over_limit),
                                    maxAvailableItemCount);
                    SwpToast.makeText(FavoriteMusicPlaylistManageActivity.this,
                            errMsg, Toast.LENGTH_LONG).show();
                    break;
                }

                PlayAndSyncMusic.PlaySyncParas para = new PlayAndSyncMusic.PlaySyncParas(
                        selectedList, selectedList.get(0),
                        currentSyncPlaylistId, -1);

                PlayAndSyncMusic.syncManualAddPlaylist(mContext, para);
                if (maxAvailableItemCount > 0) {
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            back();
                        }
                    }, 500);
                }

            }
                break;

            // The checked list here is used only for the 5000 limit; the startActivity helper
            // builds it again when it hands the tracks to the speaker screen.
            case R.id.playall_more_speaker: {
                Log.i(TAG, "Speaker is clicked");

                List<SyncMediaItem> selectedList = getCheckedItemList();

                if (selectedList.size() > 5000) {
                    SwpToast.makeText(
                            FavoriteMusicPlaylistManageActivity.this,
                            R.string.toast_multi_play_speaker_over_limit,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                // The speaker screen opens only when the current scene has at least one group.
                if (SpeakerManager.getCurrScene().getGroupList() != null
                        && SpeakerManager.getCurrScene().getGroupList().size() > 0) {

                    FavoriteMusicPlaylistManageActivity.this
                            .startActivity(MusicMoreSpkActivity.class);
                }
            }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Toggles one row, then counts every selected row to update the buttons, title, counter and
     * select-all icon.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The select-all header takes the first list position, so with one header, position 1
            // becomes item 0.
            position = position - dsListView.getHeaderViewsCount();
            if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(
                    position).getSelected()) {
                FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(
                        position).setSelected(false);
                SelectedPlaylist
                        .remove(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(position).getId());
            } else {
                FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(
                        position).setSelected(true);
                SelectedPlaylist
                        .put(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(position).getId(), 1);
            }

            // The count is made fresh over the whole list rather than adjusted by one, so it also
            // covers changes made elsewhere.
            int selectCnt = 0;
            for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                    .size(); i++) {
                if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                        .get(i).getSelected()) {
                    selectCnt += 1;
                }
            }

            if (selectCnt > 0) {
                dltTextView.setEnabled(true);
                collectTextView.setEnabled(true);

                checkBtnEnable(true);

                title.setText(getResources().getString(R.string.hasSelect)
                        + selectCnt
                        + getResources().getString(R.string.playlistnumunit));
            } else {
                dltTextView.setEnabled(false);
                collectTextView.setEnabled(false);
                title.setText(R.string.playall_select_multi);

                checkBtnEnable(false);

            }
            selectedItemTextView.setText(getResources().getString(
                    R.string.hasSelect)
                    + selectCnt
                    + getResources().getString(R.string.playlistnumunit));

            // Selecting the last unselected row turns the header's select-all state on, and
            // clearing any row turns it off.
            if (selectCnt == FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                    .size()) {
                isSelectAll = true;
                selectAll.setImageResource(R.drawable.addspeaker_checked);
            } else {
                isSelectAll = false;
                selectAll.setImageResource(R.drawable.addspeaker_check);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Every close, including back(), gets the slide-out-to-the-right animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    /**
     * Pairs a track id with a position; it starts as the track's current index and, in onDrop, is
     * set to the slot the track should move to.
     */
    class MusicPosition {
        String musicId;
        int dstIndex;

        public int getDstIndex() {
            return dstIndex;
        }

        public void setDstIndex(int dstIndex) {
            this.dstIndex = dstIndex;
        }

        public MusicPosition(String id, int index) {
            this.musicId = id;
            this.dstIndex = index;
        }

    }

    /**
     * Runs on the thread that created it in onCreate and acts on this instance's views and the
     * shared list.
     */
    public class MyHandler extends Handler {

        /**
         * Lets onDestroy tell whether the static handler still belongs to the activity being
         * destroyed.
         */
        private FavoriteMusicPlaylistManageActivity owner() {
            return FavoriteMusicPlaylistManageActivity.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK: {
                FavoriteMusicPlaylistManageActivity.this.finish();
                break;
            }
            // Sent once a reorder has been answered; onDrop turned dragging off until then.
            case MSG_WAITE_ADJUST_RESULT: {
                if (null != dsListView) {

                    dsListView.setDragEnabled(true);
                }

                break;
            }

            case MSG_UPDATE_LIST: {
                try {
                    // Rebuilds each item's flag from SelectedPlaylist by id, so a refreshed list
                    // keeps the rows the user had selected; exceptions are caught and printed, and
                    // the adapter is still notified.
                    for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                            .size(); i++) {
                        if (SelectedPlaylist
                                .get(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                        .get(i).getId()) != null
                                && SelectedPlaylist
                                        .get(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                                .get(i).getId()) == 1) {
                            FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                    .get(i).setSelected(true);
                        } else {
                            FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                    .get(i).setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(null != mAdapter){
                mAdapter.notifyDataSetChanged();}
                break;
            }
            }
        }
    }

    /**
     * Besides enabling or disabling the five action buttons, it dims them to half opacity when
     * off.
     */
    private void checkBtnEnable(boolean isEnabled) {

        if (isEnabled) {

            Log.i(TAG, "checkBtnEnable: true");
            btnDel.setEnabled(true);
            btnNext.setEnabled(true);
            btnLast.setEnabled(true);
            btnFav.setEnabled(true);
            btnSpeaker.setEnabled(true);

            btnDel.setAlpha(1f);
            btnNext.setAlpha(1f);
            btnLast.setAlpha(1f);
            btnFav.setAlpha(1f);
            btnSpeaker.setAlpha(1f);

        } else {
            Log.i(TAG, "checkBtnEnable: false");
            btnDel.setEnabled(false);
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
            btnFav.setEnabled(false);
            btnSpeaker.setEnabled(false);

            btnDel.setAlpha(0.5f);
            btnNext.setAlpha(0.5f);
            btnLast.setAlpha(0.5f);
            btnFav.setAlpha(0.5f);
            btnSpeaker.setAlpha(0.5f);
        }

    }

    /**
     * Connects the action buttons and the drag-sort list, clears any selection left in the shared
     * list, and installs the adapter.
     */
    private void initView() {

        btnDel = (Button) findViewById(R.id.delete_from_favorite);

        btnNext = (Button) findViewById(R.id.playall_more_play_next);
        btnLast = (Button) findViewById(R.id.playall_more_play_last);
        btnFav = (Button) findViewById(R.id.playall_more_favorite);
        btnSpeaker = (Button) findViewById(R.id.playall_more_speaker);


        btnDel.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mOnClickListener);
        btnLast.setOnClickListener(mOnClickListener);
        btnFav.setOnClickListener(mOnClickListener);
        btnSpeaker.setOnClickListener(mOnClickListener);

        // Night mode uses the darker icon set; the buttons are otherwise set up the same way.
        if (ApplicationManager.getInstance().isNightMode()) {
            btnDel.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_dlt_black, 0, 0);
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_next_black, 0, 0);
            btnLast.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_queue_black, 0, 0);
            btnFav.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_fav_black, 0, 0);
            btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_speaker_black, 0, 0);
        } else {
            btnDel.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_dlt, 0, 0);
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_next, 0, 0);
            btnLast.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_queue, 0, 0);
            btnFav.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_fav, 0, 0);
            btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playall_more_speaker, 0, 0);
        }


        dsListView = (DragSortListView) findViewById(R.id.favorite_mng_dslv);


        dsListView.setDropListener(onDrop);
        dsListView.setRemoveListener(onRemove);
        dsListView.setDragScrollProfile(ssProfile);

        // The header is added before setAdapter, which the platform ListView required on older API
        // levels.
        dsListView.addHeaderView(headerview);

        try {
            // A new map and cleared flags mean the screen always opens with nothing selected.
            SelectedPlaylist = new HashMap<String, Integer>();

            for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                    .size(); i++) {

                FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(i)
                        .setSelected(false);
            }

            // Any exception during this setup is caught and printed, and the list may be left
            // without an adapter.
            mAdapter = new DSLVAdapter(
                    FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList);
            dsListView.setAdapter(mAdapter);
            dsListView.setOnItemClickListener(mOnItemClickListener);
            checkBottomTextViewEnableOrNot();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A null or empty list leaves selectedState false, so the delete and collect texts and the
     * action buttons are all disabled.
     */
    private void checkBottomTextViewEnableOrNot() {
        boolean selectedState = false;
        if(null != FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList &&
                FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.size() > 0){
        for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                .size(); i++) {
            if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(i)
                    .getSelected()) {
                selectedState = true;
                break;
            }
        }}
        if (selectedState) {
            dltTextView.setEnabled(true);
            collectTextView.setEnabled(true);

            checkBtnEnable(true);
        } else {
            dltTextView.setEnabled(false);
            collectTextView.setEnabled(false);

            checkBtnEnable(false);
        }
    }

    /**
     * Shows the fragment's shared list directly: count, items, insert and remove all act on
     * FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.
     */
    public class DSLVAdapter extends BaseAdapter {
        ArrayList<SyncMediaItem> mlist;

        /**
         * Returns the list copied in the constructor, which insert and remove do not update.
         */
        public List getList() {
            return mlist;
        }

        public DSLVAdapter(List<SyncMediaItem> list) {
            mlist = new ArrayList<SyncMediaItem>(list);
        }

        /**
         * Inserts into the shared list at the given position, shifting later rows down.
         */
        public void insert(SyncMediaItem item, int position) {
            FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.add(
                    position, item);
        }

        /**
         * Removes the first entry equal to the item from the shared list.
         */
        public void remove(SyncMediaItem item) {
            FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.remove(item);
        }

        @Override
        public int getCount() {
            return FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                    .size();
        }

        @Override
        public SyncMediaItem getItem(int position) {
            return FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id follows the row's slot rather than the track.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so each field below is set on every call to clear values
            // left from the row's last track.
            if (convertView == null) {
                convertView = LayoutInflater.from(FavoriteMusicPlaylistManageActivity.this.mContext)
                        .inflate(R.layout.favorite_mng_list_item, null);

            }

            RelativeLayout musicIconlayoutLocal = (RelativeLayout) convertView
                    .findViewById(R.id.localMusicIconLayout);

            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.localIconImage);

            SyncMediaItem item = FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                    .get(position);
            ((TextView) convertView.findViewById(R.id.favorite_mng_list_txt_main))
                    .setText(item
                            .getTrackNameForUsb(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                    .get(position).getName()));
            Log.d(TAG,
                    "the name is "
                            + item.getTrackNameForUsb(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                    .get(position).getName()));
            String typeSource = FavoriteHelper.getTypeSource(item,
                    item.getItemType(), mContext);

            TextView artistAndAlbum = (TextView) convertView
                    .findViewById(R.id.favorite_mng_list_txt_sub);
            // The subtitle is artist - album -- source when both the source and a non-empty album
            // exist, artist -- source when only the source exists, and artist alone otherwise;
            // artist X, album Y and source Z give "X - Y -- Z".
            if (typeSource != null
                    && FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(position).getAlbum() != null
                    && !FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(position).getAlbum().equals("")) {
                artistAndAlbum
                        .setText(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(position)
                                .getArtist()
                                + " - "
                                + FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                        .get(position).getAlbum()
                                + " -- "
                                + typeSource);
            } else if (typeSource != null) {
                artistAndAlbum
                        .setText(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(position).getArtist()
                                + " -- " + typeSource);
            } else {
                artistAndAlbum
                        .setText(FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(position).getArtist());
            }

            if (!FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(
                    position).getSelected()) {
                ((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select))
                        .setChecked(false);
            } else {
                ((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select))
                        .setChecked(true);
            }
            
            TextView musicTagTextView = (TextView)convertView.findViewById(R.id.music_tag);
            
            String musicTag = item.getItemExtention() ;
            Log.d(TAG , "the itemExt is " + musicTag) ;
            
            // The tag label shows only for a non-empty extension and is hidden otherwise, so a
            // reused row does not keep an old tag.
            if(musicTag.length() > 0){
                musicTagTextView.setVisibility(View.VISIBLE) ;
                musicTagTextView.setText(musicTag) ;
            }else{
                musicTagTextView.setVisibility(View.GONE) ;
            }

            {
                musicIconlayoutLocal.setVisibility(View.VISIBLE);

                // The default cover is drawn first so a reused row does not show the last track's
                // art until LoadArtistAlbumCover supplies this item's cover.
                Picasso.with(FavoriteMusicPlaylistManageActivity.this.mContext)
                        .load(R.drawable.local_music_cover_default)
                        .tag(FavoriteMusicPlaylistManageActivity.this.mContext).into(icon);

                LoadArtistAlbumCover.loadListMusicCover(
                        FavoriteMusicPlaylistManageActivity.this.mContext, item, icon, 0);
            }

            ((ImageView) convertView.findViewById(R.id.drag_handle))
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            Log.v(TAG, "onTouch drag is move...");
                            // Returning false leaves the touch unconsumed, so DragSortListView
                            // still receives it and can start the drag.
                            return false;
                        }
                    });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            checkBottomTextViewEnableOrNot();
        }
    }

    /**
     * Used by the delayed queue callbacks to close the screen with the slide transition.
     */
    protected void back() {
        finish() ;
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right) ;
    }

    /**
     * Starts the given activity with isStartNowplaying false and isForceToPlay true. For the
     * speaker screen, the selected tracks, a start position of 0 and a playlist id from the
     * current time are handed over first, but only when something is now playing.
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("isStartNowplaying", false);
        intent.putExtra("isForceToPlay", true);
        Log.i("startActivity", intent.getExtras().get("name") + " "
                + intent.getExtras().get("info"));

        if (cls.equals(MusicMoreSpkActivity.class)
                && NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
            MusicMoreSpkActivity.setmContext(mContext);

            List<SyncMediaItem> list = getCheckedItemList();
            MusicMoreSpkActivity.setmList(list);

            MusicMoreSpkActivity.setmPosition(0);

            MusicMoreSpkActivity.setmPlaylistId("" + System.currentTimeMillis());
        }

        mContext.startActivity(intent);
    }
    
    /**
     * Returns, in list order, a new SyncMediaItem built from each selected row; the result is
     * empty when nothing is selected.
     */
    protected List<SyncMediaItem> getCheckedItemList() {

        java.util.List<SyncMediaItem> songlist = new ArrayList<SyncMediaItem>();
        for (int i = 0; i < FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                .size(); i++) {
            if (FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList.get(i)
                    .getSelected()) {
                SyncMediaItem item = new SyncMediaItem(
                        FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList
                                .get(i));
                songlist.add(item);
            }
            Log.d(TAG, "the songlist size is " + songlist.size());
        }

        return songlist;
    }
    
}
