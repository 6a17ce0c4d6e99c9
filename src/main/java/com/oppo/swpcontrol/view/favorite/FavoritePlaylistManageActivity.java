/*
 * Lets the user multi-select tracks of the favorite set held in
 * FavoritePlaylistFragment.mFavoritePlaylistItemList, reorder them by drag, and act on the
 * selection: delete them from the set, add them to another favorite, queue them next or last, or
 * send them to a speaker. The activity, its DSLVAdapter and the click handlers all read and write
 * that one static list, and each item's own selected flag decides what counts as checked.
 * SelectedPlaylist keeps the chosen ids so MyHandler can restore the checks after a list update. A
 * drag reorder is sent through FavoriteControl.AdjustMusicCommand, and dragging stays off until
 * MyHandler receives MSG_WAITE_ADJUST_RESULT.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class FavoritePlaylistManageActivity extends SpeakerBaseActivity {
    private static final String TAG = "FavoritePlaylistManageActivity";

    /**
     * Message codes handled by MyHandler; other classes post them through the static mhandler
     * field.
     */
    public static final int MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK = 0;
    public static final int MSG_UPDATE_LIST = 1;
    public static final int MSG_WAITE_ADJUST_RESULT = 2;

    /**
     * Static so other classes can reach the live adapter; onDestroy sets it back to null, so
     * callers must check it first, as MyHandler does for MSG_UPDATE_LIST.
     */
    public static DSLVAdapter mAdapter = null;
    /**
     * True while every row is checked. The select-all toggle and the row click handler keep it in
     * step with the header icon, and the delete dialog reads it to choose the whole-set delete
     * command.
     */
    private boolean isSelectAll = false;
    private ImageView selectAll;
    private RelativeLayout selectAllLayout = null;
    private TextView title;
    private ImageButton imageButton;
    private TextView selectedItemTextView;
    private TextView collectTextView;
    private TextView dltTextView;
    private RelativeLayout collectRelativeLayout;
    private View headerview;
    private DragSortListView dsListView;
    /**
     * Maps the id of each checked track to 1. It is kept alongside the per-item selected flags so
     * MSG_UPDATE_LIST can re-derive the checks by id.
     */
    private Map<String, Integer> SelectedPlaylist;
    private Context mContext;
    /**
     * Set in onCreate and cleared in onDestroy, so a message is only delivered while this screen
     * exists.
     */
    public static MyHandler mhandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The handler is published before the layout is built, so a message that arrives during
        // setup still has a target.
        mhandler = new MyHandler();
        setContentView(R.layout.activity_favorite_playlist_manage);
        // One layout serves several modes; only the music-list bottom bar is shown here.
        findViewById(R.id.favorite_mng_view_bottom).setVisibility(View.GONE);
        findViewById(R.id.favorite_mng_view_top).setVisibility(View.GONE);
        findViewById(R.id.favorite_musiclist_mng_bottom_view).setVisibility(View.VISIBLE);
        // mContext has to be set before initActionBar, which inflates the custom bar through it.
        mContext = this;
        initActionBar();
        imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
        imageButton.setOnClickListener(mOnClickListener);
        title = (TextView) findViewById(R.id.SwpActionBarTitle);
        // Both branches set the same multi-select prompt, so the title changes whenever titleName
        // is non-null; when it is null, the title keeps whatever the layout gives it.
        if (FavoriteMyPlaylistFragment.titleName != null && FavoriteMyPlaylistFragment.titleName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
            title.setText(R.string.playall_select_multi);
        } else if (FavoriteMyPlaylistFragment.titleName != null) {
            title.setText(R.string.playall_select_multi);
        }
        // The header is inflated here, before initView, because initView adds it to the list. The
        // bottom text views wired below must also exist before initView, whose
        // checkBottomTextViewEnableOrNot call touches them.
        headerview = LayoutInflater.from(mContext).inflate(
                R.layout.favorite_multiple_select_header,
                null);
        selectAll = (ImageView) headerview.findViewById(R.id.favorite_mng_selectall);
        selectAllLayout = (RelativeLayout) headerview.findViewById(R.id.favorite_mng_selectall_rl);
        selectAllLayout.setOnClickListener(mOnClickListener);
        selectedItemTextView = (TextView) findViewById(R.id.favorite_mng_bottom_text_selected);
        dltTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_dlt);
        dltTextView.setOnClickListener(mOnClickListener);
        collectRelativeLayout = (RelativeLayout) findViewById(R.id.favorite_mng_bottom_collect_rl);
        collectRelativeLayout.setVisibility(View.VISIBLE);
        collectTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_collect);
        collectTextView.setOnClickListener(mOnClickListener);
        initView();

    }

    /**
     * Enables all five action buttons at full opacity when b is true, or disables them at half
     * opacity when it is false. Callers pass whether at least one track is checked.
     */
    private void checkBtnEnable(boolean b) {
        if (b) {
            Log.i(TAG, "checkBtnEnable: true");
            btnDel.setEnabled(true);
            btnNext.setEnabled(true);
            btnLast.setEnabled(true);
            btnFav.setEnabled(true);
            btnSpeaker.setEnabled(true);
            btnDel.setAlpha(1.0f);
            btnNext.setAlpha(1.0f);
            btnLast.setAlpha(1.0f);
            btnFav.setAlpha(1.0f);
            btnSpeaker.setAlpha(1.0f);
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Pending messages are dropped and both statics are cleared, so late posts or static lookups
     * cannot reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        mhandler = null;
        mAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the system title and home icon with the app's own back-button bar; onCreate then
     * looks up the left button and title inside that custom view.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        View customView = LayoutInflater.from(mContext).inflate(
                R.layout.actionbar_swp_back_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
    }

    /**
     * The five action buttons of the bottom bar. They are assigned in initView and toggled
     * together by checkBtnEnable.
     */
    Button btnDel, btnNext, btnLast, btnFav, btnSpeaker;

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
        // Night mode swaps in the dark variant of each icon and places it above the button text.
        if (ApplicationManager.getInstance().isNightMode()) {
            btnDel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_dlt_black, 0, 0);
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_next_black, 0, 0);
            btnLast.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_queue_black, 0, 0);
            btnFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_fav_black, 0, 0);
            btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_speaker_black, 0, 0);
        } else {
            btnDel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_dlt, 0, 0);
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_next, 0, 0);
            btnLast.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_queue, 0, 0);
            btnFav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_fav, 0, 0);
            btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playall_more_speaker, 0, 0);
        }
        dsListView = (DragSortListView) findViewById(R.id.favorite_mng_dslv);
        dsListView.setDropListener(onDrop);
        dsListView.setRemoveListener(onRemove);
        dsListView.setDragScrollProfile(ssProfile);
        // The header is added before setAdapter. Because of that header, list positions are offset
        // by getHeaderViewsCount in the item click handler.
        dsListView.addHeaderView(headerview);
        try {
            SelectedPlaylist = new HashMap<String, Integer>();
            // Every selected flag is cleared first, so the screen always opens with nothing
            // checked even though the shared list may carry flags from an earlier visit.
            for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
            }
            mAdapter = new DSLVAdapter(FavoritePlaylistFragment.mFavoritePlaylistItemList);
            dsListView.setAdapter(mAdapter);
            dsListView.setOnItemClickListener(mOnItemClickListener);
            // With nothing checked, this starts every action disabled. The whole block sits in a
            // try, so an empty or failing list leaves the screen without an adapter instead of
            // crashing.
            checkBottomTextViewEnableOrNot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the shared list and stops at the first checked item. Delete, collect and the five
     * action buttons are enabled only if one is found; a null or empty list disables them all.
     */
    private void checkBottomTextViewEnableOrNot() {
        boolean isSelectPlaylist = false;
        if (FavoritePlaylistFragment.mFavoritePlaylistItemList != null && FavoritePlaylistFragment.mFavoritePlaylistItemList.size() > 0) {
            for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
                    isSelectPlaylist = true;
                    break;
                }
            }
        }
        if (isSelectPlaylist) {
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
     * Pairs a track id with an index. The drop handler uses it to record which index each moved
     * track should now take.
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

        public MusicPosition(String id, int dest) {
            this.musicId = id;
            dstIndex = dest;
        }

    }

    /**
     * A drag reorder is handled in three steps. First it snapshots each position's item index,
     * then it moves the item in the shared list, then it reports every position whose item
     * changed. For example, with A, B and C at indexes 0, 1 and 2, a drag from 0 to 2 snapshots
     * [0,1,2] and leaves B, C, A. B (index 1) gets destination 0, C (index 2) gets 1, and A (index
     * 0) gets 2, so three moves are sent.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Log.i(TAG, "on drop from:to " + from + ":" + to);
            SyncMediaItem checkedItem = mAdapter.getItem(from);
            mAdapter.getItem(to);
            int listCount = mAdapter.getCount();
            List<Integer> destIndex = new ArrayList<Integer>();
            // The old index sitting at each position is recorded before anything moves, because
            // after the move it becomes the destination for whichever item lands there.
            for (int i = 0; i < listCount; i++) {
                MusicPosition tmpSet = new MusicPosition(mAdapter.getItem(i).getId(), mAdapter.getItem(i).getIndex());
                destIndex.add(tmpSet.getDstIndex());
                Log.d(TAG, "the tmpSet.getDstIndex() is " + tmpSet.getDstIndex());
                Log.d(TAG, "the id is " + mAdapter.getItem(i).getId());
            }
            // The adapter's remove and insert act on the shared fragment list, so the move is
            // visible to every reader of that list at once.
            mAdapter.remove(checkedItem);
            mAdapter.insert(checkedItem, to);
            List<MusicPosition> dstIndex = new ArrayList<MusicPosition>();
            // When from equals to, nothing is sent to the server; the list is only redrawn.
            if (from != to) {
                for (int i = 0; i < listCount; i++) {
                    MusicPosition tmpSet = new MusicPosition(mAdapter.getItem(i).getId(), mAdapter.getItem(i).getIndex());
                    // Only positions whose item index differs from the old one are reported, so
                    // items that did not move are not sent.
                    if (tmpSet.getDstIndex() != destIndex.get(i)) {
                        Log.d(TAG, "the change idx is " + destIndex.get(i) + ":" + mAdapter.getItem(i).getIndex());
                        Log.d(TAG, "the id is " + mAdapter.getItem(i).getId());
                        tmpSet.setDstIndex(destIndex.get(i));
                        dstIndex.add(tmpSet);
                    }
                }
                // Dragging stays disabled from here until MyHandler receives
                // MSG_WAITE_ADJUST_RESULT, so a second reorder cannot start while the first is
                // pending.
                HttpServerService.isInSortLoading = true;
                dsListView.setDragEnabled(false);
                FavoriteControl.AdjustMusicCommand(FavoritePlaylistFragment.musicSetName, dstIndex);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Removes the row from the shared list only; no server command is sent here.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            Log.i(TAG, "on remove which " + which);
            mAdapter.remove(mAdapter.getItem(which));
        }
    };

    /**
     * Sets how fast the list scrolls while an item is dragged near its edge. Above 0.8 of the edge
     * zone it returns count times 1000; for example, 50 items gives 50000. Below that it grows
     * linearly, so w = 0.5 gives 5.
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

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    finish();
                    break;
                case R.id.favorite_mng_selectall_rl:
                    // Select-all sets every flag and records every id. The title and the bottom
                    // text then show the full list size between the hasSelect and unit strings.
                    if (!isSelectAll) {
                        isSelectAll = true;
                        selectAll.setImageResource(R.drawable.addspeaker_checked);
                        for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                            FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(true);
                            SelectedPlaylist.put(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId(), 1);
                        }
                        title.setText(getResources().getString(R.string.hasSelect) + FavoritePlaylistFragment.mFavoritePlaylistItemList.size()
                                + getResources().getString(R.string.playlistnumunit));
                        selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + FavoritePlaylistFragment.mFavoritePlaylistItemList.size()
                                + getResources().getString(R.string.playlistnumunit));
                    } else {
                        // Clearing removes every id from SelectedPlaylist and puts back the
                        // default title and the nothing-selected text.
                        isSelectAll = false;
                        selectAll.setImageResource(R.drawable.addspeaker_check);
                        for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                            FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
                            SelectedPlaylist.remove(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId());
                        }
                        selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));
                        title.setText(R.string.playall_select_multi);
                    }
                    // The buttons are re-checked here, and the adapter's notifyDataSetChanged
                    // override re-checks them again on redraw.
                    checkBottomTextViewEnableOrNot();
                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.favorite_mng_bottom_btn_dlt:
                // The bottom-bar delete and the action-bar delete share this path. A confirmation
                // dialog opens only when at least one item is checked; otherwise the click does
                // nothing.
                case R.id.delete_from_favorite:
                    boolean isSelectPlaylist = false;
                    for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                        if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
                            isSelectPlaylist = true;
                            break;
                        }
                    }
                    if (isSelectPlaylist) {
                        final SwpDialogClass swpDialog = new SwpDialogClass(FavoritePlaylistManageActivity.this);
                        swpDialog.setTitle(getResources().getString(R.string.dlt_song));
                        swpDialog.setContent(getResources().getString(R.string.dlt_song_alert));
                        swpDialog.setCanceledOnTouchOutside(true);
                        swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                List<String> index = new ArrayList<String>();
                                // This is computed before any removal, while the list still has
                                // its full size. The whole-set command is chosen only when
                                // select-all is on and that size equals
                                // FavoritePlaylistFragment.getTotalNum().
                                boolean deleteWholeSet = isSelectAll && FavoritePlaylistFragment.mFavoritePlaylistItemList.size() == FavoritePlaylistFragment.getTotalNum();
                                // The loop walks backwards, so removing index i does not shift the
                                // unvisited lower indexes. For example, with items 0 and 2 checked
                                // in a list of three, i=2 is removed, i=1 is skipped and i=0 is
                                // removed; a forward walk would skip the item that slides into a
                                // freed slot. The ids therefore come out in reverse list order.
                                for (int i = FavoritePlaylistFragment.mFavoritePlaylistItemList.size() - 1; i >= 0; i--) {
                                    if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
                                        index.add(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId());
                                        FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
                                        SelectedPlaylist.remove(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId());
                                        FavoritePlaylistFragment.mFavoritePlaylistItemList.remove(i);
                                    }
                                }
                                // The whole-set delete command is used only when select-all is on
                                // and the list size before removal equals getTotalNum(). Otherwise only
                                // the collected ids are deleted.
                                if (deleteWholeSet) {
                                    FavoriteControl.DeleteSetALLMusicCommand(FavoritePlaylistFragment.musicSetName, index, 0);
                                } else {
                                    FavoriteControl.DeleteMusicCommand(FavoritePlaylistFragment.musicSetName, index, 0);
                                }
                                title.setText(R.string.playall_select_multi);
                                selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));
                                // If nothing is left, the screen closes and the fragment is told
                                // through MSG_DELETE_ALL_MUSIC. Otherwise the list is redrawn, and
                                // the override re-checks the buttons.
                                if (FavoritePlaylistFragment.mFavoritePlaylistItemList.size() == 0) {
                                    swpDialog.dismiss();
                                    finish();
                                    if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null)
                                        FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler
                                                .sendEmptyMessage(FavoritePlaylistFragment.MSG_DELETE_ALL_MUSIC);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                    swpDialog.dismiss();
                                }
                            }
                        });
                        swpDialog.setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                swpDialog.dismiss();
                            }
                        });
                        swpDialog.show();
                    }
                    break;
                case R.id.favorite_mng_bottom_btn_collect:
                // The collect flow copies each checked item into a new SyncMediaItem, hands the
                // copies to MusicMoreFavActivity through its static setter, and opens it.
                case R.id.playall_more_favorite:
                    boolean b = false;
                    for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                        if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
                            b = true;
                            break;
                        }
                    }
                    if (b) {
                        List<SyncMediaItem> songList = new ArrayList<SyncMediaItem>();
                        boolean isAllTidalTrack = true;
                        for (int j = 0; j < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); j++) {
                            if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(j).getSelected()) {
                                SyncMediaItem smi = new SyncMediaItem(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(j));
                                songList.add(smi);
                                // isAllTidalTrack stays true only if every checked item has the
                                // item type string "5". One item of any other type sends extra
                                // value 2 instead of 12.
                                if (!smi.getItemType().equals("5"))
                                    isAllTidalTrack = false;
                            }
                            Log.d(TAG, "the songlist size is " + songList.size());
                        }
                        // More than 5000 selected tracks shows a toast and returns without opening
                        // the picker.
                        if (songList.size() > 5000) {
                            SwpToast.makeText(getApplicationContext(), getResources().getString(R.string.cannot_favorite_too_more_songs), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d(TAG, "the isAllTidalTrack is " + isAllTidalTrack);
                        Intent intent = new Intent(FavoritePlaylistManageActivity.this, MusicMoreFavActivity.class);
                        if (isAllTidalTrack) {
                            intent.putExtra("isWhichMusicFav", 12);
                            MusicMoreFavActivity.setMusicMoreMusicList(songList);
                        } else {
                            intent.putExtra("isWhichMusicFav", 2);
                            MusicMoreFavActivity.setMusicMoreMusicList(songList);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.playall_more_play_last:
                    Log.i(TAG, "Queue as last is clicked");

                    // If no playlist is being synced, the current time in milliseconds, as a
                    // string, becomes the playlist id.
                    String playListId = PlaylistSyncManager
                            .getInstance(mContext).getCurrentSyncPlaylistId();
                    if (playListId == null || playListId.length() <= 0) {
                        playListId = "" + System.currentTimeMillis();
                    }
                    // getCheckedItemList returns copies in list order. songlist.get(0) below needs
                    // at least one of them, which holds because checkBtnEnable disables this
                    // button when nothing is checked.
                    List songlist = getCheckedItemList();
                    if (songlist.size() > 5000) {
                        SwpToast.makeText(
                                FavoritePlaylistManageActivity.this,
                                R.string.toast_multi_play_last_over_limit,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The queue holds at most 5000 tracks, so this is the free room. For
                        // example, with 4990 queued and 25 selected, availableCount is 10, and the
                        // toast reports 10 without adding anything.
                        int availableCount = 5000 - IndexCal.getPlaylistCount();
                        if (availableCount > 0 && availableCount < songlist.size()) {
                            String format = getResources().getString(
                                    R.string.toast_play_last_over_limit);
                            String content = String.format(format, availableCount);
                            final Toast t = SwpToast.makeText(
                                    FavoritePlaylistManageActivity.this, content,
                                    Toast.LENGTH_LONG);
                            t.show();
                            // keep the toast visible for longer
                            new CountDownTimer(2000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    t.show();
                                }

                                @Override
                                public void onFinish() {
                                    t.show();
                                }
                            }.start();
                        } else {
                            // Here -2 is passed as the last argument; the play-next branch passes
                            // -1 instead. When availableCount is zero or negative the first test
                            // fails, so this sync call still runs but back() is not scheduled.
                            PlayAndSyncMusic.syncManualAddPlaylist(mContext,
                                    new PlayAndSyncMusic.PlaySyncParas(songlist,
                                            (SyncMediaItem) songlist.get(0), playListId,
                                            -2));
                            if (availableCount > 0) {
                                // The screen closes 500 ms after the sync call is made, on
                                // mHander.
                                mHander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        back();
                                    }
                                }, 500);
                            }
                        }
                    }
                    break;
                case R.id.playall_more_play_next:
                    Log.i(TAG, "Queue as next is clicked");

                    // Play next follows the same path as play last: the same id fallback, the same
                    // 5000 cap and the same room check. Only the toast strings and the final
                    // argument differ.
                    playListId = PlaylistSyncManager.getInstance(mContext)
                            .getCurrentSyncPlaylistId();
                    if (playListId == null || playListId.length() <= 0) {
                        playListId = "" + System.currentTimeMillis();
                    }
                    songlist = getCheckedItemList();
                    if (songlist.size() > 5000) {
                        SwpToast.makeText(
                                FavoritePlaylistManageActivity.this,
                                R.string.toast_multi_play_next_over_limit,
                                Toast.LENGTH_LONG).show();
                    } else {
                        int availableCount = 5000 - IndexCal.getPlaylistCount();
                        if (availableCount > 0 && availableCount < songlist.size()) {
                            String format = getResources().getString(
                                    R.string.toast_play_next_over_limit);
                            String content = String.format(format, availableCount);
                            final Toast t = SwpToast.makeText(
                                    FavoritePlaylistManageActivity.this, content,
                                    Toast.LENGTH_LONG);
                            t.show();
                            // keep the toast visible for longer
                            new CountDownTimer(2000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    t.show();
                                }

                                @Override
                                public void onFinish() {
                                    t.show();
                                }
                            }.start();
                        } else {
                            PlayAndSyncMusic.syncManualAddPlaylist(mContext,
                                    new PlayAndSyncMusic.PlaySyncParas(songlist,
                                            (SyncMediaItem) songlist.get(0), playListId,
                                            -1));
                            if (availableCount > 0) {
                                mHander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        back();
                                    }
                                }, 500);
                            }
                        }
                    }
                    break;
                case R.id.playall_more_speaker:
                    Log.i(TAG, "Speaker is clicked");
                    // The copied list is built here just for the size check. The speaker screen is
                    // opened only when the current scene has at least one group, and the private
                    // startActivity overload passes the checked items along.
                    songlist = getCheckedItemList();
                    if (songlist.size() > 5000) {
                        SwpToast.makeText(
                                FavoritePlaylistManageActivity.this,
                                R.string.toast_multi_play_speaker_over_limit,
                                Toast.LENGTH_LONG).show();
                    } else if (SpeakerManager.getCurrScene().getGroupList() != null
                            && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
                        startActivity(MusicMoreSpkActivity.class);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int realPosition, long id) {
            // Subtracting the header count turns the list view position into a list index; for
            // example, with one header, row 3 is index 2.
            int position = realPosition - dsListView.getHeaderViewsCount();
            if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getSelected()) {
                FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).setSelected(false);
                // The id is dropped from or added to SelectedPlaylist together with the flag, so
                // MSG_UPDATE_LIST can later restore the same choice.
                SelectedPlaylist.remove(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getId());
            } else {
                FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).setSelected(true);
                SelectedPlaylist.put(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getId(), 1);
            }
            // Checked items are counted fresh on every click instead of being tracked
            // incrementally, so n is always exact even after a reorder or delete.
            int n = 0;
            for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
                    n = n + 1;
                }
            }

            if (n > 0) {
                dltTextView.setEnabled(true);
                collectTextView.setEnabled(true);
                checkBtnEnable(true);
                title.setText(getResources().getString(R.string.hasSelect) + n + getResources().getString(R.string.playlistnumunit));

            } else {
                dltTextView.setEnabled(false);
                collectTextView.setEnabled(false);
                checkBtnEnable(false);
                title.setText(R.string.playall_select_multi);
            }
            // The bottom text always shows the count, even zero, unlike the title, which goes back
            // to the prompt at zero.
            selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + n + getResources().getString(R.string.playlistnumunit));
            // The select-all icon and flag follow the count: checking the last unchecked row turns
            // select-all on, and unchecking any row turns it off.
            if (n == FavoritePlaylistFragment.mFavoritePlaylistItemList.size()) {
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
     * Backs the drag-sort list. The constructor copies the given list into mlist, which only
     * getList returns; count, item lookup, insert, remove and getView all go straight to
     * FavoritePlaylistFragment.mFavoritePlaylistItemList.
     */
    public class DSLVAdapter extends BaseAdapter {

        ArrayList<SyncMediaItem> mlist;

        public List getList() {
            return mlist;
        }

        public DSLVAdapter(List<SyncMediaItem> l) {
            mlist = new ArrayList<SyncMediaItem>(l);
        }

        /**
         * Inserts into the shared list at position, shifting later items up. The drop handler
         * calls it right after remove to complete a move.
         */
        public void insert(SyncMediaItem checkedItem, int position) {
            FavoritePlaylistFragment.mFavoritePlaylistItemList.add(position, checkedItem);
        }

        /**
         * Removes the first element equal to sms from the shared list and leaves the list
         * unchanged if none matches.
         */
        public void remove(SyncMediaItem sms) {
            FavoritePlaylistFragment.mFavoritePlaylistItemList.remove(sms);
        }

        @Override
        public int getCount() {
            return FavoritePlaylistFragment.mFavoritePlaylistItemList.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so a row's id changes whenever the list is reordered.
            return position;
        }

        @Override
        public SyncMediaItem getItem(int position) {
            return FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position);
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            View newview = v;
            // A recycled row is reused when the list supplies one; a new row is inflated only when
            // v is null.
            if (newview == null) {
                newview = LayoutInflater.from(mContext).inflate(
                        R.layout.favorite_mng_list_item, null);
            }
            RelativeLayout localMusicIconLayout = (RelativeLayout) newview.
                    findViewById(R.id.localMusicIconLayout);
            ImageView localIconImage = (ImageView) newview.findViewById(R.id.localIconImage);
            SyncMediaItem smi = FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos);
            TextView tv_main = (TextView) newview.findViewById(R.id.favorite_mng_list_txt_main);
            tv_main.setText(smi.getTrackNameForUsb(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getName()));
            Log.d(TAG, "the name is " + smi.getTrackNameForUsb(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getName()));
            TextView tv_sub = (TextView) newview.findViewById(R.id.favorite_mng_list_txt_sub);
            String typeSource = FavoriteHelper.getTypeSource(smi, smi.getItemType(), FavoritePlaylistManageActivity.this.mContext);
            // The subtitle joins its parts. With a source label and a non-empty album it reads
            // "artist - album -- source"; with a source and no album it reads "artist -- source";
            // with no source label it is just the artist.
            if (typeSource != null && FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getAlbum() != null
                    && !FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getAlbum().equals("")) {
                tv_sub.setText(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getArtist()
                        + " - " + FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getAlbum()
                        + " -- " + typeSource);
            } else if (typeSource != null) {
                tv_sub.setText(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getArtist()
                        + " -- " + typeSource);
            } else {
                tv_sub.setText(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getArtist());
            }
            // The checkbox is set on every bind because recycled rows keep the state of whatever
            // item they showed last.
            if (!FavoritePlaylistFragment.mFavoritePlaylistItemList.get(pos).getSelected()) {
                CheckBox ck = (CheckBox) newview.findViewById(R.id.favorite_mng_list_select);
                ck.setChecked(false);
            } else {
                CheckBox ck = (CheckBox) newview.findViewById(R.id.favorite_mng_list_select);
                ck.setChecked(true);
            }

            TextView music_tag = (TextView) newview.findViewById(R.id.music_tag);
            String itemExt = smi.getItemExtention();
            Log.d(TAG, "the itemExt is " + itemExt);
            // The extension tag shows only when the item's extension is non-empty; otherwise it is
            // hidden so a recycled row does not keep an old tag.
            if (itemExt.length() > 0) {
                music_tag.setVisibility(View.VISIBLE);
                music_tag.setText(itemExt);
            } else
                music_tag.setVisibility(View.GONE);
            localMusicIconLayout.setVisibility(View.VISIBLE);
            // The default cover is set first so a recycled row does not show the previous item's
            // art while LoadArtistAlbumCover loads this item's cover.
            Picasso.with(FavoritePlaylistManageActivity.this.mContext).load(R.drawable.local_music_cover_default)
                    .tag(FavoritePlaylistManageActivity.this.mContext).into(localIconImage);
            LoadArtistAlbumCover
                    .loadListMusicCover(FavoritePlaylistManageActivity.this.mContext, smi, localIconImage,
                            0);
            ImageView iv = (ImageView) newview.findViewById(R.id.drag_handle);
            // The handler returns false, so the touch is not consumed and still reaches the list,
            // which starts the drag.
            iv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v(TAG, "onTouch drag is move...");
                    return false;
                }
            });
            return newview;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            checkBottomTextViewEnableOrNot();

        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    /**
     * finish already applies the slide animation; this then applies the same transition once more.
     */
    protected void back() {
        finish();
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    /**
     * Opens classz with fixed extras. For the speaker screen, and only while something is now
     * playing, it first hands over the checked items, start position 0 and a time-based playlist
     * id through static setters.
     */
    private void startActivity(Class<?> classz) {
        Intent intent = new Intent(mContext, classz);
        intent.putExtra("isStartNowplaying", false);
        intent.putExtra("isForceToPlay", true);
        Log.i("startActivity", intent.getExtras().get("name") + " "
                + intent.getExtras().get("info"));
        if (classz.equals(MusicMoreSpkActivity.class)
                && NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
            MusicMoreSpkActivity.setmContext(mContext);
            MusicMoreSpkActivity.setmList(getCheckedItemList());
            MusicMoreSpkActivity.setmPosition(0);
            MusicMoreSpkActivity.setmPlaylistId("" + System.currentTimeMillis());
        }
        mContext.startActivity(intent);
    }

    /**
     * Builds a new list of SyncMediaItem copies of the checked items, in list order; it is empty
     * if nothing is checked.
     */
    protected List getCheckedItemList() {
        List list = new ArrayList<SyncMediaItem>();
        for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
            if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
                list.add(new SyncMediaItem(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i)));
            }
            Log.d(TAG, "the songlist size is " + list.size());
        }
        return list;
    }

    /**
     * Runs on the thread that created it in onCreate, and carries the signals other classes send
     * to this screen.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK:
                    finish();
                    break;
                // The checks are re-derived by id from SelectedPlaylist, so any item in the shared
                // list whose id is recorded comes back checked, even if it is a new object; all
                // others are cleared. The redraw is skipped when the adapter is already gone.
                case MSG_UPDATE_LIST:{
                    try {
                        for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
                            if (SelectedPlaylist.get(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId()) != null
                                    && SelectedPlaylist.get(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId()) == 1) {
                                FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(true);
                            } else {
                                FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    break;
                }
                // This is the only place that turns dragging back on after the drop handler turned
                // it off for a reorder.
                case MSG_WAITE_ADJUST_RESULT:
                    if (dsListView != null)
                        dsListView.setDragEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

}
