/*
 * Lets the user reorder, select and delete the saved albums, playlists or radio entries of one
 * type, chosen by the "type" string in the bundle passed to setParamBundle. onCreateView copies
 * the matching list from MyMusicDataListInfo into playListNameList, which DSLVAdapter renders in a
 * DragSortListView. A drop works out new indexes and sends them through FavoriteControl, then
 * disables dragging until MyHandler gets MSG_WAITE_ADJUST_RESULT. Selection lives on each item's
 * selected flag and, keyed by id, in SelectedPlaylist, so MSG_UPDATE_LIST can rebuild the list and
 * restore the ticks. The delete button asks for confirmation and sends the selected entries to
 * FavoriteControl.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers with NowplayingMediaManager in onCreate and unregisters in onDestroy, so a refresh
 * callback can reach this fragment only between those two calls.
 */
public class FavoriteMyMusicDatalistManageFragment extends Fragment implements IRefeshViewListener {
    private static final String TAG = "FavoriteMyMusicDatalistManageFragment";
    private Context mContext;
    /**
     * Holds "album", "playlist" or "radio", read from paramBundle; it picks the source list, the
     * title, the dialog texts and how covers load, and MyHandler compares incoming updates against
     * it.
     */
    private String mType;

    /**
     * A private copy of the shared list of the current type: drag, insert and remove change only
     * this list, but its elements are the same objects as in MyMusicDataListInfo.
     */
    private ArrayList<SwpFavoriteDataClass> playListNameList;// 曲目列表
    private DragSortListView dsListView;// 列表
    private ImageView selectAll;// 全选/取消全选
    private TextView dltTextView;// 删除
    private TextView selectedItemTextView;// 已选歌曲数

    private DSLVAdapter mAdapter;

    /**
     * Maps an item's id_str to 1 while it is ticked; MSG_UPDATE_LIST replaces playListNameList
     * with fresh objects and uses this map to tick the same ids again.
     */
    private Map<String, Integer> SelectedPlaylist;
    private Bundle paramBundle;
    public static boolean isBusy = false;

    /**
     * Set in onCreate and cleared after the slide-in animation, so a view rebuilt for the same
     * fragment instance does not play the animation again.
     */
    private boolean isCreated;
    // 全选
    private boolean isSelectAll = false;
    private View myView;

    private View favorite_mng_bottom_view_rl = null;
    private RelativeLayout selectAllLayout = null;

    /**
     * Static so that code outside this fragment can post MSG_UPDATE_LIST and
     * MSG_WAITE_ADJUST_RESULT; each onCreateView replaces it with a handler bound to the newest
     * instance.
     */
    public static MyHandler mhandler = null;
    
    /**
     * 更新列表
     */
    public static final int MSG_UPDATE_LIST = 0;
    /**等待调整结果回来，恢复拖拽*/
    public static final int MSG_WAITE_ADJUST_RESULT= 1;
    
    /**
     * A null argument is ignored and keeps any earlier bundle; a bundle must be set before
     * onCreateView, which reads "type" from it with no null check.
     */
    public void setParamBundle(Bundle paramBundle) {
        if (paramBundle != null) {
            this.paramBundle = paramBundle;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "=====>onCreateView!");
        // With no parent container there is no view to build, so none of the fields below get
        // initialised.
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_favorite_playlist_manage, container, false);
        mContext = getActivity();

        // Built on the thread running onCreateView, which is the UI thread, so its messages can
        // touch the views directly.
        mhandler = new MyHandler();

        selectAll = (ImageView) myView.findViewById(R.id.favorite_mng_selectall);
        selectAllLayout = (RelativeLayout) this.myView.findViewById(R.id.favorite_mng_selectall_rl);
        selectAllLayout.setOnClickListener(mOnClickListener);
        selectAllLayout.setVisibility(View.VISIBLE);
        favorite_mng_bottom_view_rl = myView.findViewById(R.id.favorite_mng_view_bottom);

        // 已选歌曲数
        this.selectedItemTextView = (TextView) this.myView.findViewById(R.id.favorite_mng_bottom_text_selected);
        // The counter starts at zero because initView clears every item's selected flag.
        selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+"0"+getResources().getString(R.string.playlistnumunit));
        // 删除
        this.dltTextView = (TextView) this.myView.findViewById(R.id.favorite_mng_bottom_btn_dlt);
        dltTextView.setOnClickListener(mOnClickListener);

        // Read before initView, which needs the type to choose the source list.
        mType = paramBundle.getString("type");

        initView();
        
        // 首次创建时播放滑入动画
        View fragmentRightView = myView.findViewById(R.id.fragment_Page_Right);
        View fragmentLeftView = myView.findViewById(R.id.fragment_Page_Left);

        // Plays the slide-in only on the first view after onCreate; for example, a view rebuilt
        // when coming back from the back stack appears without the animation.
        if (isCreated) {
            FragmentSlideClass.fragmentSlideInAnim(this.getActivity(), fragmentLeftView, fragmentRightView);
            isCreated = false;
        }
        
        return this.myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "=====>onViewCreated!");
        // An unknown type keeps whatever title the activity had shown before.
        if (this.mType.equals("album")) {
            FavoriteActivity.setFragmentTitle(this.getActivity().getResources()
                    .getString(R.string.favoritealbummanage));// 设置标题
        } else if (this.mType.equals("playlist")) {
            FavoriteActivity.setFragmentTitle(this.getActivity().getResources()
                    .getString(R.string.favoriteplaylistmanage));// 设置标题
        } else if (this.mType.equals("radio")) {
            FavoriteActivity.setFragmentTitle(this.getActivity().getResources()
                    .getString(R.string.favoriteradiomanage));// 设置标题
        }
        // On a tablet, more than two fragments on FavoriteActivity's stack give the action bar
        // style true and two or fewer give false; a phone always uses true.
        if (ApplicationManager.getInstance().isTablet()) {// 如果是平板
            if (FavoriteActivity.getmStack().size() > 2) {// 底层模式下，堆栈中还有未弹出的项
                FavoriteActivity.showActionbarStyle(true);
            } else {
                FavoriteActivity.showActionbarStyle(false);
            }
        } else {
            FavoriteActivity.showActionbarStyle(true);
        }
        // The edit entry is hidden while this manage screen is showing.
        FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyView");
        // 注销事件
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);

        super.onDestroy();
    }

    // 播放列表拖拽监听事件
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        /**
         * from to 是列表中拖拽项及目标的位置，从0开始的
         */
        @Override
        public void drop(int from, int to) {
            // The drop handler moves the item and tells the server which items moved. Example:
            // items A, B, C with indexes 0, 1, 2, dragged from 0 to 2, end up as B, C, A; B is
            // sent with target 0, C with 1 and A with 2.
            Log.i(TAG, "on drop from:to " + from + ":" + to);
            SwpFavoriteDataClass item = mAdapter.getItem(from);
            mAdapter.getItem(to);
            
            int size = mAdapter.getCount();
            
            // Records, slot by slot, the index held by each item before the move; after the move
            // each slot's recorded index becomes the target for whatever item now sits there.
            List<Integer> list = new ArrayList<Integer>();

            for(int i = 0;i<size;i++)
            {
                SwpFavoriteDataClassPosition tmpSet = new SwpFavoriteDataClassPosition(mAdapter.getItem(i).getId_str(),mAdapter.getItem(i).getItemType(),mAdapter.getItem(i).getSubType(),mAdapter.getItem(i).getIndex());
                list.add(tmpSet.getDstIndex());
                Log.d(TAG,"the tmpSet.getDstIndex() is "+tmpSet.getDstIndex());
                Log.d(TAG,"the name is "+mAdapter.getItem(i).getId_str());

            }
            
            // 删除
            mAdapter.remove(item);
            // 添加
            mAdapter.insert(item, to);
            
            // Only items whose index differs from their slot's recorded index go into this list;
            // items outside the moved range keep their index and are not sent.
            List<SwpFavoriteDataClassPosition> changeList = new ArrayList<SwpFavoriteDataClassPosition>();

            // A drop onto the same slot changes no order, so nothing is sent and dragging stays
            // on.
            if (from != to) {
                for(int i = 0;i<size;i++)
                {
                    SwpFavoriteDataClassPosition tmpSet = new SwpFavoriteDataClassPosition(mAdapter.getItem(i).getId_str(),mAdapter.getItem(i).getItemType(),mAdapter.getItem(i).getSubType(),mAdapter.getItem(i).getIndex());
                    // The record is built with the item's current index, and setDstIndex then
                    // swaps in the slot's old index, so each record carries an item's identity and
                    // its new position.
                    if (tmpSet.getDstIndex() != list.get(i)) {
                        Log.d(TAG,"the change idx is "+list.get(i)+":"+mAdapter.getItem(i).getIndex());
                        Log.d(TAG,"the name is "+mAdapter.getItem(i).getId_str());

                        tmpSet.setDstIndex(list.get(i));
                        changeList.add(tmpSet);
                    }
                }
    
                // Dragging stays off until MyHandler gets MSG_WAITE_ADJUST_RESULT, which keeps a
                // second drop from being sent while the first adjustment is still pending.
                HttpServerService.isInSortLoading = true;
                dsListView.setDragEnabled(false);
                FavoriteControl.adjustMyMusicDataPosition(mType, changeList);
            }
            // Redraws the list in its new order and rechecks the bottom bar and the delete button
            // through the adapter's notifyDataSetChanged override.
            mAdapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the item only from the local list; no request goes to FavoriteControl from
            // this path.
            Log.i(TAG, "on remove which " + which);
            SwpFavoriteDataClass item = mAdapter.getItem(which);
            mAdapter.remove(item);
        }
    };

    // 拖拽时的滚动速度
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {

        @Override
        public float getSpeed(float w, long t) {
            // Scroll speed while dragging near an edge: for w above 0.8 it is the item count times
            // 1000, for example 20 items give 20000; otherwise it is 10 times w, for example w of
            // 0.5 gives 5.
            if (w > 0.8f) {
                return ((float) mAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    private void initView() {
        // Wires the drag list to the handlers above and fills it with the list for mType, so it
        // must run after mType and myView are set.
        dsListView = (DragSortListView) myView.findViewById(R.id.favorite_mng_dslv);
        // Keeps the list above the bottom bar so the last rows are not hidden behind the delete
        // controls.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dsListView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.favorite_mng_view_bottom);
        dsListView.setLayoutParams(layoutParams);
        dsListView.setDropListener(onDrop);
        dsListView.setRemoveListener(onRemove);
        dsListView.setDragScrollProfile(ssProfile);

        // Starts with an empty list, so a type other than the three known ones gives an empty
        // screen with the select-all and bottom bar hidden.
        List<SwpFavoriteDataClass> temp_list = new ArrayList<SwpFavoriteDataClass>();
        if (mType.equals("album")) {
            temp_list = MyMusicDataListInfo.getInstance().getAlbumList();
        } else if (mType.equals("playlist")) {
            temp_list = MyMusicDataListInfo.getInstance().getPlaylistList();
        } else if (mType.equals("radio")) {
            temp_list = MyMusicDataListInfo.getInstance().getRadioList();
        }

        // Copies into a new ArrayList so that reordering here never changes the order of the list
        // MyMusicDataListInfo holds.
        playListNameList = new ArrayList<SwpFavoriteDataClass>(temp_list.subList(0, temp_list.size()));

        SelectedPlaylist = new HashMap<String, Integer>();

        // 初始化列表选择状态
        for (int i = 0; i < playListNameList.size(); i++) {
            // Clears the flag on the shared objects, so any selection left from an earlier visit
            // does not show up ticked.
            playListNameList.get(i).setSelected(false);
        }

        mAdapter = new DSLVAdapter();// 创建适配器实例
        dsListView.setAdapter(mAdapter);// 设置适配器

        this.dsListView.setOnItemClickListener(mOnItemClickListener);// 为dsListView添加监听器

        this.dsListView.setOnScrollListener(new MyOnScrollListener());// 滑动监听

        // Hides select-all and the bottom bar when there is nothing to manage.
        if (mAdapter.getCount() == 0) {
            selectAllLayout.setVisibility(View.GONE);
            favorite_mng_bottom_view_rl.setVisibility(View.GONE);
        } else {
            selectAllLayout.setVisibility(View.VISIBLE);
            favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * 有选中项时启用删除按钮
     * 
     */
    private void checkBottomTextViewEnableOrNot() {
        // Scans for any selected item and stops at the first; an empty or null list leaves the
        // delete button disabled.
        boolean hasSelect = false;
        if (playListNameList != null && playListNameList.size() > 0) {
            for (int i = 0; i < playListNameList.size(); i++) {
                if (playListNameList.get(i).getSelected()) {
                    hasSelect = true;
                    break;
                }
            }
        }

        if (hasSelect) {
            dltTextView.setEnabled(true);
        } else {
            dltTextView.setEnabled(false);
        }
    }

    // 点击适配器列表中的一项后触发该事件
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the tapped item in both its flag and SelectedPlaylist, then recounts every
            // flag to refresh the counter, the delete button and the select-all icon.
            int delCount = 0;
            if (playListNameList.get(position).getSelected()) {
                playListNameList.get(position).setSelected(false);

                SelectedPlaylist.remove(playListNameList.get(position).getId_str());
            } else {
                playListNameList.get(position).setSelected(true);

                SelectedPlaylist.put(playListNameList.get(position).getId_str(), 1);
            }

            // Recounts from the flags rather than keeping a running total, so the counter stays
            // right after select-all or after a list refresh.
            for (int i = 0; i < playListNameList.size(); i++) {
                if (playListNameList.get(i).getSelected()) {
                    delCount++;
                }
            }

            if (delCount > 0) {
                dltTextView.setEnabled(true);
            } else {
                dltTextView.setEnabled(false);
            }
            selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+delCount+getResources().getString(R.string.playlistnumunit));

            // Select-all turns on only when every row is ticked; for example, with 3 rows and 3
            // ticked it shows the checked icon, and unticking one turns it off.
            if (delCount == playListNameList.size()) {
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
     * Adapter over playListNameList; getItem, insert and remove act on that field directly, so
     * replacing the field in MyHandler also switches the adapter's data.
     */
    public class DSLVAdapter extends BaseAdapter {

        // ListView数据有了变化，会先执行该方法
        @Override
        public void notifyDataSetChanged() {
            // After the usual redraw it also shows or hides select-all and the bottom bar
            // depending on whether any items are left; exceptions from that step are swallowed.
            super.notifyDataSetChanged();
            try {
                if (getCount() == 0) {
                    selectAllLayout.setVisibility(View.GONE);
                    favorite_mng_bottom_view_rl.setVisibility(View.GONE);
                } else {
                    selectAllLayout.setVisibility(View.VISIBLE);
                    favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
            // Runs after each data change, so the delete button follows the selection after drops,
            // deletes and refreshes.
            checkBottomTextViewEnableOrNot();
        }

        public void insert(SwpFavoriteDataClass item, int position) {
            // Inserts at the given position and shifts later items one place toward the end.
            playListNameList.add(position, item);
        }

        public void remove(SwpFavoriteDataClass item) {
            // Removes the first entry equal to item; dropping it and then inserting it again moves
            // it.
            playListNameList.remove(item);
        }

        @Override
        public int getCount() {
            return playListNameList != null ? playListNameList.size() : 0;
        }

        @Override
        public SwpFavoriteDataClass getItem(int position) {
            return playListNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow slots and not items once the list is
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The default icon is shown only when loading the cover throws; night mode picks the
            // dark variant.
            int defaultIconRes = R.drawable.fav_playlist_normal;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_mylist_item, null);
            }

            // Night mode only changes the fallback icon chosen here.
            if (ApplicationManager.getInstance().isNightMode()) {
                defaultIconRes = R.drawable.fav_playlist_normal_black;
            }

            // 填充列表内容
            ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_main)).setText(playListNameList
                    .get(position).getTitle());

            if (playListNameList.get(position) == null) {
                ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_main)).setText("0");
            } else {
                // Item type "11" or "5" shows a source label under the title; any other type hides
                // that line, which a recycled row might still show.
                if (playListNameList.get(position).getItemType().equals("11")) {
                    ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_sub))
                            .setText(R.string.favoriteSourceXM);
                    ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_sub)).setVisibility(View.VISIBLE);
                } else if (playListNameList.get(position).getItemType().equals("5")) {
                    ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_sub))
                            .setText(R.string.favoriteSourceTidal);
                    ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_sub)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) convertView.findViewById(R.id.favorite_mng_mylist_txt_sub)).setVisibility(View.GONE);
                }
            }

            // 选择状态
            if (playListNameList.get(position).getSelected() == false) {
                ((CheckBox) convertView.findViewById(R.id.favorite_mng_mylist_select)).setChecked(false);
            } else {
                ((CheckBox) convertView.findViewById(R.id.favorite_mng_mylist_select)).setChecked(true);
            }

            // 拖动条，设置触摸监听，当触摸即可进行拖动操作
            ((ImageView) convertView.findViewById(R.id.drag_handle)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v(TAG, "onTouch drag is move...");
                    // Returning false leaves the touch unconsumed, so the drag list still receives
                    // it and can start a drag from the handle.
                    return false;
                }
            });

            // The last argument given to the cover loader differs by type: 3 for albums, 0 for
            // playlists and 10 for radio.
            ImageView imageView = (ImageView) convertView.findViewById(R.id.favorite_mng_mylist_item_icon);
            try {
                if (mType.equals("album")) {
                    LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
                            playListNameList.get(position).getCoverUrl(), imageView, 3);
                } else if (mType.equals("playlist")) {
                    LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
                            playListNameList.get(position).getCoverUrl(), imageView, 0);
                } else if (mType.equals("radio")) {
                    Log.d(TAG,"online Logo");
                    Log.d(TAG,"the playListNameList.get(position).getSubType() is "+playListNameList.get(position).getSubType());
                    // A radio item of type "11" with subtype "1000" gets a bundled icon loaded
                    // through Picasso instead of a cover from its URL.
                    if(playListNameList.get(position).getItemType().equals("11") && playListNameList.get(position).getSubType().equals("1000"))
                    {
                        int res = R.drawable.xiami_guess_radio_icon;
                        
                        if (ApplicationManager.getInstance().isNightMode()) {
                            res = R.drawable.xiami_guess_radio_icon_black;
                        }
                        
                        Picasso.with(mContext).load(res).into(imageView);
                    }
                    else
                        LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
                            playListNameList.get(position).getCoverUrl(), imageView, 10);
                }
            } catch (Exception e) {
                // Any failure while loading the cover leaves the row with the default icon instead
                // of an empty or stale image.
                e.printStackTrace();
                imageView.setImageResource(defaultIconRes);
            }
            return convertView;
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Delete checks first that at least one item is selected, so a tap with nothing ticked
            // opens no dialog.
            case R.id.favorite_mng_bottom_btn_dlt:
                boolean hasSelect = false;
                for (int i = 0; i < playListNameList.size(); i++) {
                    if (playListNameList.get(i).getSelected()) {
                        hasSelect = true;
                        break;
                    }
                }

                // The dialog's title and text match mType; the delete is sent only from its
                // positive button.
                if (hasSelect) {
                    final SwpDialogClass swpDialog = new SwpDialogClass(mContext);
                    if (mType.equals("playlist")) {
                        swpDialog.setTitle(getResources().getString(R.string.dlt_playlist));
                        swpDialog.setContent(getResources().getString(R.string.dlt_playlist_alert));
                    } else if (mType.equals("album")) {
                        swpDialog.setTitle(getResources().getString(R.string.dlt_album));
                        swpDialog.setContent(getResources().getString(R.string.dlt_album_alert));
                    } else if (mType.equals("radio")) {
                        swpDialog.setTitle(getResources().getString(R.string.dlt_radio));
                        swpDialog.setContent(getResources().getString(R.string.dlt_radio_alert));
                    }

                    swpDialog.setCanceledOnTouchOutside(true);

                    swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SwpFavoriteDataClassPosition tmpSet = null;
                            List<SwpFavoriteDataClassPosition> listToDelete = new ArrayList<SwpFavoriteDataClassPosition>();

                            // Walks from the last position to the first, so listToDelete holds the
                            // selected items in reverse list order, each with its current index.
                            for (int i = playListNameList.size() - 1; i >= 0; i--) {
                                if (playListNameList.get(i).getSelected()) {
                                    tmpSet = new SwpFavoriteDataClassPosition(
                                            playListNameList.get(i).getId_str(),
                                            playListNameList.get(i).getItemType(), playListNameList.get(i).getSubType(),
                                            playListNameList.get(i).getIndex());
                                    listToDelete.add(tmpSet);
                                }
                            }

                            // Sets FavoriteControl's isDeleteInEdit flag before the delete request
                            // is sent.
                            FavoriteControl.isDeleteInEdit = true;

                            // When every item is selected, the delete-all call for the type is
                            // used; otherwise only the chosen entries are sent.
                            if (listToDelete.size() == playListNameList.size()) {
                                FavoriteControl.deleteAllMyMusicDataByType(mType, listToDelete);
                            } else {
                                FavoriteControl.deleteMyMusicData(mType, listToDelete);
                            }

                            // The local list is not changed here, so the counter is reset by hand;
                            // the rows go away when a later MSG_UPDATE_LIST rebuilds the list.
                            selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+"0"+getResources().getString(R.string.playlistnumunit));

                            mAdapter.notifyDataSetChanged();

                            swpDialog.dismiss();

                            Log.i(TAG, "size 1: " + listToDelete.size() + ", size 2: " + playListNameList.size());
                            // Compares the counts again; when everything of this type was deleted
                            // the screen leaves through backBtnPressed.
                            if (listToDelete.size() == playListNameList.size()) {
                                backBtnPressed();
                            }
                        }
                    });

                    swpDialog.setOnNegativeClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            swpDialog.dismiss();
                        }
                    });

                    swpDialog.show();
                }

                break;
            case R.id.SwpActionBarLeftBtn: {// 左侧返回按钮
                backBtnPressed();
                break;
            }
            case R.id.favorite_mng_selectall_rl:// 全选
                // Toggles every item together and keeps SelectedPlaylist in step, so the selection
                // survives a later MSG_UPDATE_LIST.
                if (!isSelectAll) {
                    isSelectAll = true;
                    selectAll.setImageResource(R.drawable.addspeaker_checked);

                    for (int i = 0; i < playListNameList.size(); i++) {
                        playListNameList.get(i).setSelected(true);

                        SelectedPlaylist.put(playListNameList.get(i).getId_str(), 1);
                    }

                    selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+playListNameList.size()+getResources().getString(R.string.playlistnumunit));
                } else {
                    isSelectAll = false;
                    selectAll.setImageResource(R.drawable.addspeaker_check);

                    for (int i = 0; i < playListNameList.size(); i++) {
                        playListNameList.get(i).setSelected(false);

                        SelectedPlaylist.remove(playListNameList.get(i).getId_str());
                    }

                    selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+"0"+getResources().getString(R.string.playlistnumunit));
                }
                // Updates the delete button straight away, before the adapter's own redraw checks
                // it again.
                checkBottomTextViewEnableOrNot();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    };

    /**
     * 返回键点击后
     */
    private void backBtnPressed() {
        // Acts only when this kind of fragment is on top of FavoriteActivity's stack, so a late
        // call after leaving the screen does nothing.
        if (!(FavoriteActivity.peekStackItem() instanceof FavoriteMyMusicDatalistManageFragment)) {
            return;
        }

        // On a tablet, more than two stack items pops this screen, and two or fewer exits through
        // ApplicationManager; on a phone nothing happens here.
        if (ApplicationManager.getInstance().isTablet()) {
            if (FavoriteActivity.getmStack().size() > 2) {
                FavoriteActivity.popStackItem();
            } else {
                ApplicationManager.getInstance().exit();
            }
        }
    }

    @Override
    public void onRefesh(boolean isCode) {
        // Redraws only when the flag is true, and only once the adapter exists, since the callback
        // can arrive before onCreateView.
        if ((isCode)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            /*
             * SCROLL_STATE_TOUCH_SCROLL: 屏幕正在被触摸，前提下正在滚动 SCROLL_STATE_FLING:
             * 用户以前做一滑动已经离开屏幕，滚动仍然在惯性滚动。 SCROLL_STATE_IDLE: 视图处于静止状态
             */
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + scrollState);
                // Sets the busy flag on FavoriteMyMusicDatalistManageActivity, not this fragment's
                // own isBusy: false when the list is idle and true while it is touched or
                // flinging.
                FavoriteMyMusicDatalistManageActivity.isBusy = false;

                break;

            default:
                FavoriteMyMusicDatalistManageActivity.isBusy = true;

                break;
            }
        }
    }

    /**
     * Carries an item's id, item type, subtype and an index; the drop handler sends it with the
     * new index, and the delete path sends it with the item's current index.
     */
    class SwpFavoriteDataClassPosition {

        String id;
        String itemType;
        String subType;
        int dstIndex;
        public int getDstIndex()
        {
            return dstIndex;
        }
        
        public void setDstIndex(int idx)
        {
            dstIndex = idx;
        }
        
        /**
         * The last argument starts as the item's current index; the drop handler changes it with
         * setDstIndex before sending.
         */
        public SwpFavoriteDataClassPosition(String newID, String newType, String newSubType,int dstIdx) {
            id = newID;
            itemType = newType;
            subType = newSubType;
            dstIndex = dstIdx;
        }
    }
    
    public class MyHandler extends Handler {

        public MyHandler(){
            
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Rebuilds the list from MyMusicDataListInfo after the stored data changes, keeping
            // the user's ticks by id.
            case MSG_UPDATE_LIST:{
                try {

                    // msg.obj must be a map with a "type" String; anything else throws, the
                    // exception is swallowed, and the list is just redrawn unchanged.
                    Map<String, Object> fileGroupMap = (Map<String, Object>) msg.obj;
                    
                    String mtype = (String) fileGroupMap.get("type");
                    List<SwpFavoriteDataClass> temp_list = new ArrayList<SwpFavoriteDataClass>();
     
                    
                    // Updates for another type return right away and skip the redraw, so, for
                    // example, a playlist update never replaces an album list.
                    if(!mtype.equals(mType))
                    {
                        Log.d(TAG,"the type is "+mtype+" and the mtype is "+mType);
                        return;
                    }

                    if (mtype.equals("album")) {
                        temp_list = MyMusicDataListInfo.getInstance().getAlbumList();
                    } else if (mtype.equals("playlist")) {
                        temp_list = MyMusicDataListInfo.getInstance().getPlaylistList();
                    } else if (mtype.equals("radio")) {
                        temp_list = MyMusicDataListInfo.getInstance().getRadioList();
                    }

                    Log.d(TAG,"the temp_list is "+temp_list);
                    if(temp_list !=  null)
                    Log.d(TAG,"the temp_list size is "+temp_list.size());
                    // Builds a new copy, as initView does, so the order shown follows the stored
                    // list again and any local order is discarded.
                    playListNameList = new ArrayList<SwpFavoriteDataClass>(temp_list.subList(0, temp_list.size()));

                    // A fresh object is ticked only if its id_str maps to 1 in SelectedPlaylist;
                    // every other object is unticked.
                    for(int i=0;i<playListNameList.size();i++)
                    {
                        if(SelectedPlaylist.get(playListNameList.get(i).getId_str()) != null && SelectedPlaylist.get(playListNameList.get(i).getId_str()) == 1)
                        {
                            playListNameList.get(i).setSelected(true);
                        }
                        else
                        {
                            playListNameList.get(i).setSelected(false);
                        }
                    }

                } catch (Exception e) {

                }
                // Runs after the try block, so the counts and the delete button are rechecked even
                // when the update failed.
                mAdapter.notifyDataSetChanged();

                break;
            }
            // Re-enables dragging once the result of a reorder request arrives, ending the block
            // set in the drop handler.
            case MSG_WAITE_ADJUST_RESULT:{
                if (dsListView != null) {
                    dsListView.setDragEnabled(true);
                }
                break;
            }
            
            default:
                break;
            }
        }
    }
}
