/*
 * Lets the user reorder, select, delete and re-favorite the songs of one scene playlist, working
 * directly on the list held in FavoriteScenePlaylistFragment.mItemList. initView snapshots each
 * position's stored index and id into sortList, and the DragSortListView then edits the shared
 * list through DSLVAdapter as rows are dragged or removed. Row clicks and the select-all box
 * toggle each item's selected flag and keep the count label and select-all state in step. Pressing
 * back, or confirming a partial delete, compares the list with the snapshot and sends changed
 * positions to the speaker through SpeakerGroupControl. The collect button hands copies of the
 * selected songs to MusicMoreFavActivity.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteScenePlaylistManageActivity extends SpeakerBaseActivity {

    /**
     * Once initView runs this is the same list object as FavoriteScenePlaylistFragment.mItemList,
     * so every reorder, removal or selection change made here is also seen through the fragment.
     */
    private ArrayList<SyncMediaItem> mItemList = null;

    private Context mContext;
    private DSLVAdapter mAdapter;
    private DragSortListView dsListView;
    /**
     * Holds one map per original position with that slot's "index" and "songId"; it is built once
     * in initView and read by getUpdateSongIndexs to detect moved songs.
     */
    private List<Map<String, Object>> sortList = null;
    private TextView title;
    private TextView dltTextView;
    private TextView collectTextView;
    private RelativeLayout collectRelativeLayout;

    private static final String TAG = "FavoriteScenePlaylistManageActivity";

    /**
     * Mirrors the select-all box; it is flipped by a click on the box and recomputed after every
     * row click.
     */
    private boolean isSelectAll = false;
    private ImageButton imageButton;
    private ImageView selectAll;
    private TextView selectAllTextView;
    private TextView selectedItemTextView;

    /**
     * Takes the dragged item at from, removes it and reinserts it at to in the shared list, so
     * dropping row 4 on row 1 shifts the old rows 1 to 3 down by one.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Log.i(TAG, "on drop from:to " + from + ":" + to);
            SyncMediaItem item = mAdapter.getItem(from);
            mAdapter.notifyDataSetChanged();
            mAdapter.remove(item);
            mAdapter.insert(item, to);
        }
    };

    /**
     * Runs when the list's remove gesture takes a row away; it deletes that item from the shared
     * list only and sends no speaker command.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            Log.i(TAG, "on remove which " + which);
            mAdapter.remove(mAdapter.getItem(which));
        }
    };

    /**
     * Sets the auto-scroll speed while dragging near an edge, where w is how far into the scroll
     * zone the finger is. Above 0.8 the speed is the item count divided by 0.001, so 40 items give
     * 40000; otherwise it is 10 times w, for example 5 at w = 0.5.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                return ((float) mAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_playlist_manage);

        // Must be set before initActionBar, which inflates the custom bar with this context.
        mContext = this;

        initActionBar();
        // The back button and title are looked up only after initActionBar has installed the
        // custom bar view that holds them.
        imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
        imageButton.setOnClickListener(mOnClickListener);

        title = (TextView) findViewById(R.id.SwpActionBarTitle);
        // Keeps the layout's default title when the fragment has no group nickname.
        if (FavoriteScenePlaylistFragment.groupNickName != null) {
            title.setText(FavoriteScenePlaylistFragment.groupNickName);
        }

        selectAll = (ImageView) findViewById(R.id.favorite_mng_selectall);
        selectAll.setOnClickListener(mOnClickListener);

        selectAllTextView = (TextView) findViewById(R.id.favorite_mng_selectall_txt);

        selectedItemTextView = (TextView) findViewById(R.id.favorite_mng_bottom_text_selected);

        dltTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_dlt);
        dltTextView.setOnClickListener(mOnClickListener);

        collectRelativeLayout = (RelativeLayout) findViewById(R.id.favorite_mng_bottom_collect_rl);

        collectRelativeLayout.setVisibility(View.VISIBLE);
        collectTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_collect);
        collectTextView.setOnClickListener(mOnClickListener);

        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

    }

    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mAbView = mInflater.inflate(R.layout.actionbar_swp_back_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mAbView);
    }

    private void initView() {

        dsListView = (DragSortListView) findViewById(R.id.favorite_mng_dslv);
        dsListView.setDropListener(onDrop);
        dsListView.setRemoveListener(onRemove);
        dsListView.setDragScrollProfile(ssProfile);


        // The fragment's static list is used as is, not copied, so it must be non-null before this
        // activity starts or the loop below throws.
        mItemList = FavoriteScenePlaylistFragment.mItemList;
        Log.i(TAG, "FavoriteScenePlaylistFragment.mItemList: " + mItemList);

        // remember the original order so later reordering can be detected
        sortList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        // Each map records the stored index and id found at position i; for example songs A, B and
        // C stored with indices 5, 6 and 7 give the entries (5, A), (6, B) and (7, C).
        for (int i = 0; i < mItemList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("index", mItemList.get(i).getIndex());
            map.put("songId", mItemList.get(i).getId());
            sortList.add(map);
        }

        try {
            // Clears any selection left from an earlier visit so every row starts unchecked and
            // matches the count label.
            for (int i = 0; i < mItemList.size(); i++) {
                mItemList.get(i).setSelected(false);
            }
            // The adapter reads and edits mItemList directly, so list and view share one source.
            mAdapter = new DSLVAdapter(mItemList);
            dsListView.setAdapter(mAdapter);
            dsListView.setOnItemClickListener(mOnItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position i is compared with the id that was originally at i, and on a mismatch the song now
     * there takes that slot's original index. For example A(0), B(1), C(2) dragged into C, A, B
     * gives C to 0, A to 1 and B to 2, three entries, while an unchanged list gives an empty
     * result. It writes the new index into each moved item, and mItemList must be no longer than
     * sortList.
     */
    private List<Map<String, Object>> getUpdateSongIndexs() {

        List<Map<String, Object>> listSongIndexs = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        String songId = null;
        int songIndex = 0;
        for (int i = 0; i < mItemList.size(); i++) {
            if (!mItemList.get(i).getId().equals((String) sortList.get(i).get("songId"))) {
                songIndex = (int) sortList.get(i).get("index");
                mItemList.get(i).setIndex(songIndex);
                map = new HashMap<String, Object>();
                map.put("songIndex", mItemList.get(i).getIndex());
                Log.i(TAG, "songIndex: " + mItemList.get(i).getIndex());
                songId = mItemList.get(i).getId();
                map.put("songId", songId);
                Log.i(TAG, "songId: " + mItemList.get(i).getId());
                listSongIndexs.add(map);

            }
        }
        return listSongIndexs;
    }

    /**
     * Every close, including the back button, slides this screen out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.SwpActionBarLeftBtn:
                    if (getUpdateSongIndexs().size() > 0) {
                        SpeakerGroupControl.updateSpeakerSceneSongIndexsCommand("sonica", FavoriteScenePlaylistFragment.sceneName, FavoriteScenePlaylistFragment.groupNickName, 0, getUpdateSongIndexs());            //	如果更改过顺序就发

                        try {
                            // Pauses the main thread for 300 ms after the update command is sent
                            // and before finish runs.
                            Thread.currentThread().sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FavoriteScenePlaylistManageActivity.this.finish();
                    break;

                case R.id.favorite_mng_bottom_btn_dlt:       //	"删除"
                    // Scans for any selected song; when none is selected the delete button does
                    // nothing.
                    boolean hasChecked = false;
                    for (int i = 0; i < mItemList.size(); i++) {
                        if (mItemList.get(i).getSelected()) {
                            hasChecked = true;
                            break;
                        }
                    }

                    if (hasChecked) {

                        // Records the current list position of each selected song as "songIndex",
                        // so selecting rows 0 and 2 gives [0, 2]; the confirm handler below
                        // captures this list.
                        final List<Map<String, Object>> selectedList = new ArrayList<Map<String, Object>>();
                        Map<String, Object> selectedMap = new HashMap<String, Object>();
                        int selectedCount = 0;
                        for (int i = 0; i < mItemList.size(); i++) {
                            if (mItemList.get(i).getSelected() == true) {
                                selectedCount++;
                                selectedMap = new HashMap<String, Object>();
                                selectedMap.put("songIndex", i);
                                selectedList.add(selectedMap);
                            }
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setIcon(null);
                        // The dialog is shown before its custom layout is set, and its confirm and
                        // cancel buttons are then looked up from that layout.
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.setContentView(R.layout.favorite_mng_dlt_alert_dialog);
                        Log.i(TAG, "selectedCount: " + selectedCount);
                        if (selectedCount == mItemList.size()) {            //	全部选中,二次确认的"确定"	调用删除全部指令
                            Log.i(TAG, "selectedCount = mItemList.size()");
                            dialog.findViewById(R.id.favorite_mng_dlt_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends one delete-all command, then empties the shared list,
                                    // resets the label and redraws.
                                    SpeakerGroupControl.deleteSpeakerSceneSongListAllSongsCommand("sonica", FavoriteScenePlaylistFragment.sceneName, FavoriteScenePlaylistFragment.groupNickName);
                                    mItemList.clear();
                                    selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));
                                    mAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        } else {               //	部分选中,二次确认的"确定"	删除选中的列表,调用删除单独歌曲指令
                            Log.i(TAG, "selectedCount != mItemList.size()");
                            dialog.findViewById(R.id.favorite_mng_dlt_confirm).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Any pending reorder is sent before the delete, which names
                                    // songs by their current positions.
                                    List<Map<String, Object>> updateSongIndexs = getUpdateSongIndexs();
                                    if (updateSongIndexs.size() > 0) {
                                        SpeakerGroupControl.updateSpeakerSceneSongIndexsCommand("sonica", FavoriteScenePlaylistFragment.sceneName, FavoriteScenePlaylistFragment.groupNickName, 0, updateSongIndexs);
                                    }
                                    SpeakerGroupControl.deleteSpeakerSceneSongListSongsCommand("sonica", FavoriteScenePlaylistFragment.sceneName, FavoriteScenePlaylistFragment.groupNickName, selectedList);
                                    // Removes from the end so that deleting one item does not
                                    // shift positions still to be visited; deleting rows 1 and 2
                                    // of four leaves the old rows 0 and 3.
                                    for (int index = mItemList.size() - 1; index >= 0; index--) {
                                        if (mItemList.get(index).getSelected() == true) {
                                            mItemList.remove(index);
                                        }
                                    }
                                    selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));
                                    mAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }

                        dialog.findViewById(R.id.favorite_mng_dlt_cancel).setOnClickListener(new View.OnClickListener() {  //	二次确认的"取消"

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                    break;


                case R.id.favorite_mng_bottom_btn_collect:  //底部	“收藏”

                    boolean hasCheckedCollect = false;		//	是不是有选中的歌
                    for (int i = 0; i < mItemList.size(); i++) {
                        if (mItemList.get(i).getSelected()) {
                            hasCheckedCollect = true;
                            break;
                        }
                    }

                    if (hasCheckedCollect) {				//	有选中的歌 -> 取出已选中的歌组成列表

                        List<SyncMediaItem> selectedCollectList = new ArrayList<SyncMediaItem>();
                        // Starts true and stays true only while each selected item's type is "5":
                        // types 5, 5, 3 give true, true, false, and once false it never becomes
                        // true again.
                        boolean isFavoriteSelectTidalMusic = true;

                        for (int i = 0; i < mItemList.size(); i++) {
                            if (mItemList.get(i).getSelected() == true) {

                                // Each selected song is passed on as a new SyncMediaItem built
                                // from the original.
                                SyncMediaItem mItem = new SyncMediaItem(mItemList.get(i));
                                selectedCollectList.add(mItem);
                                if (isFavoriteSelectTidalMusic && mItem.getItemType().equals("5")) {
                                    isFavoriteSelectTidalMusic = true;
                                } else {
                                    isFavoriteSelectTidalMusic = false;
                                }
                            }
                        }
                        Log.i(TAG, "isAllTidalMusic: " + isFavoriteSelectTidalMusic);


                        Intent mFavoriteIntent = new Intent(FavoriteScenePlaylistManageActivity.this, MusicMoreFavActivity.class);
                        // Both branches pass the same list through the static setter; only the
                        // "isWhichMusicFav" extra differs, 12 when every selected item has type
                        // "5" and 2 otherwise.
                        if (isFavoriteSelectTidalMusic) {       //	选中的都是tidal音乐
                            mFavoriteIntent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.TidalFromOtherPlaylist);

                            MusicMoreFavActivity.setMusicMoreMusicList(selectedCollectList);

                        } else {                                //	选中的都不全是tidal音乐
                            mFavoriteIntent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.LocalMusicFav);

                            MusicMoreFavActivity.setMusicMoreMusicList(selectedCollectList);

                        }

                        startActivity(mFavoriteIntent);

                        // mContext is this activity, so the first branch applies, and both
                        // branches slide the next screen in from the right.
                        if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
                            FavoriteScenePlaylistManageActivity.this.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                        } else {
                            FavoriteScenePlaylistManageActivity.this.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                        }

                    } else {		//没选中歌

                        // Shown when the collect button is pressed while no song is selected.
                        Toast.makeText(FavoriteScenePlaylistManageActivity.this, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();

                    }
                    break;


                case R.id.favorite_mng_selectall:   //	全选

                    if (!isSelectAll) {	//	没有全选过
                        isSelectAll = true;
                        selectAll.setImageResource(R.drawable.check_box_checked);
                        selectAllTextView.setText(getResources().getString(R.string.cancelselectall));
                        // Marks every item and shows the full count; the else branch clears every
                        // flag and shows the nothing-selected text.
                        for (int i = 0; i < mItemList.size(); i++) {
                            mItemList.get(i).setSelected(true);
                        }
                        selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + mItemList.size() + getResources().getString(R.string.playlistnumunit));
                        mAdapter.notifyDataSetChanged();
                    } else {	//全选过
                        isSelectAll = false;
                        selectAll.setImageResource(R.drawable.check_box_unchecked);
                        selectAllTextView.setText(getResources().getString(R.string.selectall));
                        for (int i = 0; i < mItemList.size(); i++) {
                            mItemList.get(i).setSelected(false);
                        }
                        selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));
                        mAdapter.notifyDataSetChanged();
                    }

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Toggles the tapped row, recounts all selected items and updates the label, then checks the
     * select-all box only when the count equals the list size, so 3 of 3 checks it and 2 of 3
     * clears it.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mItemList.get(position).getSelected()) {
                mItemList.get(position).setSelected(false);
            } else {
                mItemList.get(position).setSelected(true);
            }


            int selectedCount = 0;
            for (int i = 0; i < mItemList.size(); i++) {
                if (mItemList.get(i).getSelected()) {
                    selectedCount++;
                }
            }

            selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + selectedCount + getResources().getString(R.string.playlistnumunit));

            if (selectedCount == mItemList.size()) {
                isSelectAll = true;
                selectAll.setImageResource(R.drawable.check_box_checked);
                selectAllTextView.setText(getResources().getString(R.string.cancelselectall));
            } else {
                isSelectAll = false;
                selectAll.setImageResource(R.drawable.check_box_unchecked);
                selectAllTextView.setText(getResources().getString(R.string.selectall));
            }


            mAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Backed by the activity's mItemList, so getCount, getItem, insert and remove all act on the
     * shared list.
     */
    public class DSLVAdapter extends BaseAdapter {

        ArrayList<String> mlist;

        public DSLVAdapter(ArrayList<SyncMediaItem> list) {
            Log.d(TAG, "DSLVAdapter!");
            mlist = (ArrayList) list.clone();
        }

        /**
         * Inserts at position to and shifts later items right; onDrop calls it after removing the
         * same item.
         */
        public void insert(SyncMediaItem item, int to) {
            mItemList.add(to, item);
            Log.d(TAG, "insert item: " + item + " to is: " + to);
        }

        public void remove(SyncMediaItem mItem) {
            mItemList.remove(mItem);
            Log.d(TAG, "remove!");
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public SyncMediaItem getItem(int position) {
            return mItemList.get(position);
        }

        /**
         * Row ids are plain positions, so they change whenever rows move.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the list supplies one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_list_item, null);
            }

            ((TextView) convertView.findViewById(R.id.favorite_mng_list_txt_main)).setText(mItemList.get(position).getName());
            ((TextView) convertView.findViewById(R.id.favorite_mng_list_txt_sub)).setText(mItemList.get(position).getArtist() + " - " + mItemList.get(position).getAlbum());

            // The checkbox is set from the selected flag on every bind, since a recycled row still
            // shows the previous row's state.
            if (mItemList.get(position).getSelected() == false) {
                ((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select)).setChecked(false);
            } else {
                ((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select)).setChecked(true);
            }

            ((ImageView) convertView.findViewById(R.id.drag_handle)).setOnTouchListener(new View.OnTouchListener() {

                // Returns false so the touch is not consumed and the drag handle's events still
                // reach the list.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v(TAG, "onTouch drag is move...");

                    return false;
                }
            });

            return convertView;
        }

    }

}
