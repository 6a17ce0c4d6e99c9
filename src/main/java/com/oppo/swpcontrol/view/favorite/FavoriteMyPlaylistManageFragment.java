/*
 * Shows the user's favorite playlists as a drag-sortable list, leaving out the first entry of the
 * shared MyMusicListInfo list, and lets the user select several playlists, delete them in bulk or
 * reorder them. Selection is kept in two places: as a flag on each MusicSet and in a map keyed by
 * name, so it survives when MyHandler rebuilds the list on MSG_UPDATE_LIST. A drop works out which
 * playlists changed slot, sends only those through FavoriteControl, and disables dragging until
 * MSG_WAITE_ADJUST_RESULT arrives. The adapter's notifyDataSetChanged also fills the shared artist
 * cover-URL cache and keeps the select-all row, the bottom bar and the delete button in step with
 * the list. The handler is published through a static field, which lets code outside the fragment
 * post these messages to the current instance.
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
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as an IRefeshViewListener so now-playing refreshes redraw the rows through
 * onRefesh.
 */
public class FavoriteMyPlaylistManageFragment extends Fragment implements IRefeshViewListener{
    
    private static final String TAG = "FavoriteMyPlaylistManageFragment";
    /**
     * @name 主界面
     */
    private Context mContext;
    /**
     * Root view inflated in onCreateView; initView and the listeners look up their child views
     * from it, so it must be set before initView runs.
     */
    private View myView;
    private View favorite_mng_bottom_view_rl = null;//底部 操作栏
    private ImageView selectAll;//全选
    private RelativeLayout selectAllLayout = null;
    private TextView selectedItemTextView;
    private TextView dltTextView;//删除
    private DragSortListView dsListView;//播放列表
    
    /**
     * Adapter that reads straight from playListNameList; drop, remove and the handler change that
     * list and then call notifyDataSetChanged.
     */
    private DSLVAdapter mAdapter;
    private ArrayList<MusicSet> playListNameList;//歌单列表（不含第一个歌单）
    /**
     * The value is only ever 1 in this code, so the presence of a name marks that playlist as
     * selected. MSG_UPDATE_LIST uses this map to put the flags back on fresh MusicSet objects,
     * matching them by name rather than by position.
     */
    private Map<String,Integer> SelectedPlaylist;//已选中的歌单名

    /**
     * Static copy of the current instance's handler, set in onCreateView. onDestroy clears it only
     * while it still points to this instance's handler, so a newer instance that has already
     * replaced it keeps its own.
     */
    public static MyHandler mhandler;
    /**
     * Handler owned by this instance, kept separately so onDestroy can tell whether the static
     * field still refers to it.
     */
    private MyHandler ownHandler;
    public static boolean isBusy;    
    /**
     * Set in onCreate and cleared after the first onCreateView, so the slide-in animation plays
     * once per fragment instance and not each time the view is recreated.
     */
    private boolean isCreated;//是否为新Fragment
    /**
     * Toggled by the select-all row and recomputed by item clicks, depending on whether every row
     * is now checked.
     */
    private boolean isSelectAll = false; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the refresh callbacks to the
        // fragment's lifetime, not to its view's.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        isCreated = true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        
        // With no container the fragment has no UI; returning null skips all view setup, so myView
        // and the handler stay unset.
        if(container == null){
            return null;
        }
        
        myView = inflater.inflate(R.layout.fragment_favorite_playlist_manage, container, false);
        mContext = getActivity();
        // Each view creation makes a new handler and replaces the static one, so messages posted
        // through mhandler reach the latest view.
        ownHandler = new MyHandler();
        mhandler = ownHandler;
        selectAll = (ImageView) myView.findViewById(R.id.favorite_mng_selectall);
        selectAllLayout = (RelativeLayout)myView.findViewById(R.id.favorite_mng_selectall_rl);
        selectAllLayout.setOnClickListener(mOnClickListener);
        selectAllLayout.setVisibility(View.VISIBLE);
        
        favorite_mng_bottom_view_rl = myView.findViewById(R.id.favorite_mng_view_bottom);//底部按钮
        selectedItemTextView = (TextView) myView.findViewById(R.id.favorite_mng_bottom_text_selected);//选定歌单
        // The counter starts at zero because initView clears every selection.
        selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+"0"+getResources().getString(R.string.playlistnumunit));
        dltTextView = (TextView) myView.findViewById(R.id.favorite_mng_bottom_btn_dlt);//删除
        dltTextView.setOnClickListener(mOnClickListener);
        // initView needs selectAllLayout and the bottom bar found above, since it hides or shows
        // them according to the list size.
        initView();        
        
        View rightView = myView.findViewById(R.id.fragment_Page_Right);
        View leftView = myView.findViewById(R.id.fragment_Page_Left);
        
        if(isCreated){
            FragmentSlideClass.fragmentSlideInAnim(this.getActivity(), leftView, rightView);
            isCreated = false;
        }
        
        return myView;
    }
       
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FavoriteActivity.setFragmentTitle(getActivity().getResources().getString(R.string.playlistmanage));
        
        // On a tablet with at most two fragments stacked the action bar gets style false; on a
        // phone or with a deeper stack it gets style true.
        if (ApplicationManager.getInstance().isTablet() && FavoriteActivity.getmStack().size()<=2) {
            FavoriteActivity.showActionbarStyle(false);
        }else {
            FavoriteActivity.showActionbarStyle(true);
        }
    }
    
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyView");
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        if (ownHandler != null) {
            // Dropping every pending callback and message stops a queued update from touching this
            // fragment's views after it is destroyed.
            ownHandler.removeCallbacksAndMessages(null);
            if (mhandler == ownHandler) {
                mhandler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // find view
        dsListView = (DragSortListView) myView.findViewById(R.id.favorite_mng_dslv);
        // set listview bottom        
        RelativeLayout.LayoutParams Dslvparams = (RelativeLayout.LayoutParams)dsListView.getLayoutParams();
        // Anchoring the list above the bottom bar keeps the last rows from sitting behind the
        // delete bar.
        Dslvparams.addRule(RelativeLayout.ABOVE, R.id.favorite_mng_view_bottom);
        dsListView.setLayoutParams(Dslvparams);        
                
        dsListView.setDropListener(onDrop);
        dsListView.setRemoveListener(onRemove);
        dsListView.setDragScrollProfile(ssProfile);
        
        MyMusicListInfo instance = MyMusicListInfo.getInstance();
        ArrayList<MusicSet> list = (ArrayList<MusicSet>) instance.getmusicSetList();
        
        // Leaves out the first shared entry. Copying into a new ArrayList means that insert and
        // remove here reorder only this fragment's copy. The MusicSet objects are still shared, so
        // the selected flags set here land on them.
        playListNameList = new ArrayList<MusicSet>(list.subList(1, list.size()));//playListNameList 初始化,拷贝后面n-1个
        SelectedPlaylist = new HashMap<String,Integer>();//初始化
        // Clears flags that an earlier visit may have left on the shared MusicSet objects.
        for(int i = 0;i < playListNameList.size() ;i++){//全部设置为 未选中
            playListNameList.get(i).setSelected(false);
        }        
                
        mAdapter = new DSLVAdapter();
        dsListView.setAdapter(mAdapter);
        dsListView.setOnItemClickListener(mOnItemClickListener);
        dsListView.setOnScrollListener(new MyOnScrollListener());
        
        // With no playlists, the select-all row and the bottom bar are hidden;
        // notifyDataSetChanged applies the same rule again later.
        if(mAdapter.getCount() == 0)
        {
            selectAllLayout.setVisibility(View.GONE);
            favorite_mng_bottom_view_rl.setVisibility(View.GONE);            
        }else {
            selectAllLayout.setVisibility(View.VISIBLE);
            favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);            
        }
    }

    /**
     * 修改播放列表顺序
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        // Called by DragSortListView when a dragged row is released. It records the index value
        // found at each position, moves the item, and then checks every position whose occupant
        // now has a different index. For each such position it records the occupant's name with
        // that position's old index as its destination. Example: A(1), B(2), C(3) dragged from 0
        // to 2 gives B, C, A, so B goes to 1, C to 2 and A to 3, and only these changed entries
        // are sent.
        @Override
        public void drop(int from, int to) {
            Log.i(TAG, "on drop from:to " + from + ":" + to);
            // get the tmp
            MusicSet tmp = mAdapter.getItem(from);
            mAdapter.getItem(to);
            int size = mAdapter.getCount();

            // Holds the index values in display order from before the move; they define the slots
            // that the moved playlists are renumbered into.
            List<Integer> currentList = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                MusicSetPosition tmpSet = new MusicSetPosition(mAdapter.getItem(i).getMusicSetName(),
                        mAdapter.getItem(i).getIndex());
                currentList.add(tmpSet.getDstIndex());
                Log.d(TAG, "the tmpSet.getDstIndex() is " + tmpSet.getDstIndex());
                Log.d(TAG, "the name is " + mAdapter.getItem(i).getMusicSetName());
            }
            // move in the music list
            mAdapter.remove(tmp);
            // Removing first and then inserting at to puts the item at position to of the
            // resulting list.
            mAdapter.insert(tmp, to);

            List<MusicSetPosition> tmpMusicSetPosition = new ArrayList<MusicSetPosition>();

            // A drop back onto its own row sends nothing and leaves dragging enabled.
            if (from != to) {

                for (int i = 0; i < size; i++) {
                    MusicSetPosition tmpSet = new MusicSetPosition(mAdapter.getItem(i).getMusicSetName(),
                            mAdapter.getItem(i).getIndex());
                    if (tmpSet.getDstIndex() != currentList.get(i)) {
                        Log.d(TAG, "the change idx is " + currentList.get(i) + ":" + mAdapter.getItem(i).getIndex());
                        Log.d(TAG, "the name is " + mAdapter.getItem(i).getMusicSetName());
                        // The destination becomes the slot's previous index; the object was built
                        // with its own index only for the comparison above.
                        tmpSet.setDstIndex(currentList.get(i));
                        tmpMusicSetPosition.add(tmpSet);
                    }
                }
                // Dragging stays off until MyHandler gets MSG_WAITE_ADJUST_RESULT, so a second
                // reorder cannot start while this one is pending; the HttpServerService flag marks
                // that a sort is in progress.
                HttpServerService.isInSortLoading = true;
                dsListView.setDragEnabled(false);
                // send the changed positions
                FavoriteControl.AdjustSetPositionCommand(tmpMusicSetPosition);
            }

            // Redraws in the new order; the adapter's override also refreshes the cover cache and
            // the bar visibility.
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * remove listener.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        // Removes the row's MusicSet from the local list only; nothing is sent to the server here.
        @Override
        public void remove(int which) {
            Log.i(TAG, "on remove which " + which);
            mAdapter.remove(mAdapter.getItem(which));
        }
    };
    /**
     * the scroll profile
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Beyond 0.8 of the drag-scroll region the speed is count / 0.001, so 20 playlists
            // give 20000 and the whole list is crossed almost at once. Below that the speed grows
            // linearly, so w = 0.5 gives 5.
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) mAdapter.getCount()) / 0.001f;
            }
            else {
                return 10.0f * w;
            }
        }
    };

    /**
     * Pair of playlist name and destination index, built in drop for each playlist whose slot
     * changed and sent through FavoriteControl.AdjustSetPositionCommand.
     */
    class MusicSetPosition {
        String musicSetName;
        int dstIndex;

        public int getDstIndex() {
            return dstIndex;
        }

        public void setDstIndex(int dstIndex) {
            this.dstIndex = dstIndex;
        }

        public MusicSetPosition(String musicSetName, int dstIndex) {
            super();

            this.musicSetName = musicSetName;
            this.dstIndex = dstIndex;
        }

    }

    
    /*************************************************************************
     * Listener 
     *************************************************************************/    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener handles the delete button and the select-all row; the action-bar
            // left-button case runs the same back handling.
            switch (v.getId()) {
            case R.id.SwpActionBarLeftBtn:
                
                backBtnPressed();
                break;

            case R.id.favorite_mng_bottom_btn_dlt://删除选中的歌单
                // 判断是否有选中；没有则什么都不做，有则弹出提示框
                boolean isSelected = false;
                // A tap with nothing selected does nothing; the confirmation dialog appears only
                // when at least one flag is set.
                for (int i = 0; i < playListNameList.size(); i++) {
                    if (playListNameList.get(i).getSelected()) {
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    SwpDialogClass swpDialog = new SwpDialogClass(mContext);
                    swpDialog.setTitle(getResources().getString(R.string.dlt_playlist));
                    swpDialog.setContent(getResources().getString(R.string.dlt_playlist_alert));
                    swpDialog.setCanceledOnTouchOutside(true);
                    swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Names are gathered from the end backwards and passed to
                            // FavoriteControl. The displayed list is not changed here; only the
                            // counter is reset and the rows are redrawn.
                            List<String> setName = new ArrayList<String>();
                            for (int i = playListNameList.size() - 1; i >= 0; i--) {
                                if (playListNameList.get(i).getSelected()) {
                                    setName.add(playListNameList.get(i).getMusicSetName()); //把所有要删除的歌单名记录下来
                                }
                            }                            
                            FavoriteControl.DeleteMusicSetCommand(setName);                            
                            selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+"0"+getResources().getString(R.string.playlistnumunit));
                            mAdapter.notifyDataSetChanged();
                            
                            swpDialog.dismiss();
                            
                            Log.i(TAG,"size 1: " + setName.size() + ", size 2: " + playListNameList.size());
                            // When every shown playlist was chosen for deletion, back handling
                            // runs: on a tablet it pops the stack or exits, and on a phone it does
                            // nothing.
                            if (setName.size() == playListNameList.size()) {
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
            case R.id.favorite_mng_selectall_rl:
                
                // Select-all is a toggle that sets or clears each MusicSet flag and the name map
                // together, so MSG_UPDATE_LIST can restore the same state.
                if (isSelectAll == false) {
                    isSelectAll = true;
                    selectAll.setImageResource(R.drawable.addspeaker_checked);
                    
                    for (int i = 0 ; i < playListNameList.size(); i++) {
                        playListNameList.get(i).setSelected(true);
                        SelectedPlaylist.put(playListNameList.get(i).getMusicSetName(), 1);
                    }
                    selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+playListNameList.size()+getResources().getString(R.string.playlistnumunit));
                }else {
                    isSelectAll = false;
                    selectAll.setImageResource(R.drawable.addspeaker_check);
                    
                    for (int i = 0 ; i < playListNameList.size(); i++) {
                        playListNameList.get(i).setSelected(false);
                        SelectedPlaylist.remove(playListNameList.get(i).getMusicSetName());
                    }
                    selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+"0"+getResources().getString(R.string.playlistnumunit));
                }
                // Re-evaluates the delete button from the new flags before redrawing.
                checkBottomTextViewEnableOrNot();
                mAdapter.notifyDataSetChanged();
                
                break;
            }
        }

    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Counts from scratch after each toggle instead of keeping a running total, so the
            // label matches the flags even if they changed elsewhere.
            int selectedCount = 0;//选定数目清零
            
            if (playListNameList.get(position).getSelected()) {//如果原来是选中的,那就取消选中
                playListNameList.get(position).setSelected(false);
                SelectedPlaylist.remove(playListNameList.get(position).getMusicSetName());
            }else {
                playListNameList.get(position).setSelected(true);
                SelectedPlaylist.put(playListNameList.get(position).getMusicSetName(), 1);
            }
            
            for (int i = 0; i < playListNameList.size(); i++) {
                if (playListNameList.get(i).getSelected()) {
                    selectedCount++;
                }
            }
            
            if (selectedCount > 0 ) {//有歌单选中,则删除按钮可用
                dltTextView.setEnabled(true);
            } else {
                dltTextView.setEnabled(false);
            }
            
            selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+selectedCount+ getResources().getString(R.string.playlistnumunit));
            
            // The select-all icon follows whether every row is now checked: 3 of 3 checked turns
            // it on, and unchecking one turns it off.
            if(selectedCount == playListNameList.size()) {//全选按钮刷新
                isSelectAll = true;
                selectAll.setImageResource(R.drawable.addspeaker_checked);
            }else {
                isSelectAll = false;
                selectAll.setImageResource(R.drawable.addspeaker_check);
            }
                        
            mAdapter.notifyDataSetChanged();            
        }
        
    };
    

    
    /*************************************************************************
     * Method
     *************************************************************************/

    private void checkBottomTextViewEnableOrNot() {
        // Delete is enabled only when some flag is set; a null or empty list leaves it disabled.
        boolean isSelected = false;
        if (playListNameList != null && playListNameList.size() > 0) {
            for (int i = 0; i < playListNameList.size(); i++) {
                if (playListNameList.get(i).getSelected()) {
                    isSelected = true;
                    break;
                }
            }
        }
        // 只需要判断是否有选中即可，删除按钮dltTextView
        if (isSelected) {
            dltTextView.setEnabled(true);
        } else {
            dltTextView.setEnabled(false);
        }
    }
    
    /**
     * @brief 平板返回键处理
     */
    private void backBtnPressed(){
        // Acts only on tablets, so on a phone the call does nothing. With more than two fragments
        // stacked it pops one; otherwise the whole application exits.
        if(ApplicationManager.getInstance().isTablet()){
            if(FavoriteActivity.getmStack().size() > 2){
                FavoriteActivity.popStackItem();
            }else{
                // exit application
                ApplicationManager.getInstance().exit();
            }
        }
    }

    @Override
    public void onRefesh(boolean refresh) {
        // Redraws only when refresh is true; mAdapter is read once into a local so the null check
        // and the call use the same object.
        if (refresh) {
            DSLVAdapter adapter = mAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /*************************************************************************
     * Adapter 
     *************************************************************************/
    public class DSLVAdapter extends BaseAdapter {
        /**
         * @brief 构造方法,更新图片索引
         */
        public DSLVAdapter() {
            super();

            // For each playlist's first-song name not yet in the shared artistUriMap, reads a URL
            // from the database and caches it. A failure on one playlist, such as one with no
            // first song, is swallowed so the others still load.
            try {
                // @brief 更新图片索引
                for (int i = 0; playListNameList != null && i < playListNameList.size(); i++) {
                    try {
                        String artist = playListNameList.get(i).getFirstSong().getName().toString();
                        // The database is opened only on a cache miss and closed right after the
                        // read; null or empty results are not cached, so the lookup is tried again
                        // on the next refresh.
                        if (FavoriteMyPlaylistFragment.artistUriMap.get(artist) == null) {
                            UrlDatabaseManager mDbManager = new com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager(mContext);
                            String uri = mDbManager.getUrlString(artist, 0);
                            mDbManager.closeDB();
                            if (uri != null && uri.length() > 0) {
                                FavoriteMyPlaylistFragment.artistUriMap.put(artist, uri);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {}
        }

        @Override
        public void notifyDataSetChanged() {
            // Calls super first so the list still redraws if the cache pass or the view updates
            // below throw, since those exceptions are swallowed.
            super.notifyDataSetChanged();
            
            try {
                // @brief 更新图片索引
                for (int i = 0; playListNameList != null && i < playListNameList.size(); i++) {
                    try {
                        String artist = playListNameList.get(i).getFirstSong().getName().toString();
                        if (FavoriteMyPlaylistFragment.artistUriMap.get(artist) == null) {
                            UrlDatabaseManager mDbManager = new com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager(mContext);
                            String uri = mDbManager.getUrlString(artist, 0);
                            mDbManager.closeDB();
                            if (uri != null && uri.length() > 0) {
                                FavoriteMyPlaylistFragment.artistUriMap.put(artist, uri);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                
                // Same show/hide rule as initView, so a list that is rebuilt empty hides the
                // select-all row and the bottom bar.
                if(getCount() == 0){
                    selectAllLayout.setVisibility(View.GONE);
                    favorite_mng_bottom_view_rl.setVisibility(View.GONE);
                }else {
                    selectAllLayout.setVisibility(View.VISIBLE);
                    favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {            
            }
            // Sits outside the try, so the delete button is updated even when the block above
            // fails.
            checkBottomTextViewEnableOrNot();
        }
        /**
         * insert and remove change the backing list without notifying; callers such as drop call
         * notifyDataSetChanged afterwards.
         */
        public void insert(MusicSet item, int position) {
            playListNameList.add(position, item);
        }

        public void remove(MusicSet item) {
            playListNameList.remove(item);
        }

        @Override
        public int getCount() {
            return playListNameList != null ? playListNameList.size() : 0;
        }


        @Override
        public MusicSet getItem(int position) {
            return playListNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever rows move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View myView = convertView;
            int icon;
            // Reuses a recycled row view when one is given. The name, count, checkbox and icon
            // below are set on every call, so a recycled row does not keep data from its previous
            // playlist.
            if (myView == null) {
                myView = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_mylist_item, null);
            }
            // get icon
            if(ApplicationManager.getInstance().isNightMode()){
                icon = R.drawable.fav_playlist_normal_black;
            }else {
                icon = R.drawable.fav_playlist_normal;
            }
            ((TextView) myView.findViewById(R.id.favorite_mng_mylist_txt_main))
            .setText(playListNameList.get(position).getMusicSetName());

            if (playListNameList.get(position) == null) {
                ((TextView) myView.findViewById(R.id.favorite_mng_mylist_txt_sub)).setText("0");
            }
            else if (playListNameList.get(position).getMusicCount() <= 1) {
                ((TextView) myView.findViewById(R.id.favorite_mng_mylist_txt_sub)).setText(""
                        + playListNameList.get(position).getMusicCount());
            }
            else {
                ((TextView) myView.findViewById(R.id.favorite_mng_mylist_txt_sub)).setText(""
                        + playListNameList.get(position).getMusicCount());
            }

            // The checkbox is set from the MusicSet flag each time; the flag, which onItemClick
            // flips, is what the delete and select-all logic read.
            if(!playListNameList.get(position).getSelected())
            {
                ((CheckBox) myView.findViewById(R.id.favorite_mng_mylist_select)).setChecked(false);
            } else{
                ((CheckBox) myView.findViewById(R.id.favorite_mng_mylist_select)).setChecked(true);
            }
            ((ImageView)myView.findViewById(R.id.drag_handle)).setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v(TAG, "onTouch drag is move...");
                    // Returning false leaves the touch unconsumed, so it still reaches
                    // DragSortListView for dragging.
                    return false;
                }
            });
            
            ImageView img = (ImageView) myView.findViewById(R.id.favorite_mng_mylist_item_icon);
            
            try{
                // A playlist without a first song gets the default icon; otherwise the cover comes
                // from Picasso for item type "5" and from LoadArtistAlbumCover for the others.
                if (playListNameList.get(position).getFirstSong() == null) {
                    img.setImageResource(icon);
                } else {
                    SyncMediaItem sm = playListNameList.get(position).getFirstSong();
                    Log.d(TAG, "the sm name is " + sm.getName());
                    Log.d(TAG, "the sm album is " + sm.getAlbum());
                    if (sm != null && sm.getItemType().equals("5")) {
                        // Picasso shows the icon while loading and on error, scales the image into
                        // a square the height of a list item, and tags the request with the
                        // context so such requests can be paused or cancelled as a group.
                        Picasso.with(mContext).load(sm.getCoverUrl()).placeholder(icon).error(icon).resizeDimen(R.dimen.single_line_list_item_height, R.dimen.single_line_list_item_height).centerInside().tag(mContext).into(img);
                    } 
                    else if(sm != null){
                        //load image
                        LoadArtistAlbumCover.loadListMusicCover(mContext,sm, img,8);
                    } else {
                        Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                        if(ApplicationManager.getInstance().isNightMode()){
                            img.setImageResource(R.drawable.fav_playlist_normal_black);
                        }else {
                            img.setImageResource(R.drawable.fav_playlist_normal);
                        }
                    }
                }
            }  catch (Exception e) {
                e.printStackTrace();
                // Any exception while choosing the cover falls back to the default icon.
                img.setImageResource(icon);
            }
            
        return myView;
        }

    }

    /**
     * @brief OnScrollListener of listview
     */
    public class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view,
                int firstVisibleItem,
                int visibleItemCount,
                int totalItemCount) {
            Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView view,
                int scrollState) {         
            // The idle state clears the activity's busy flag; any other state, such as touch
            // scrolling or flinging, sets it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + scrollState);
                FavoriteMyPlaylistManageActivity.isBusy = false;
            }
            else {
                FavoriteMyPlaylistManageActivity.isBusy = true;
            }
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Rebuilds the list from the shared list, again skipping its first entry, and puts
                // selection back by name. New playlists start unselected, so with A selected and B
                // added, only A stays checked.
                case MSG_UPDATE_LIST:
                    // Get the new list and restore the selection state
                    
                    MyMusicListInfo instance = MyMusicListInfo.getInstance();
                    ArrayList<MusicSet> list = (ArrayList<MusicSet>) instance.getmusicSetList();
                    
                    playListNameList = new ArrayList<MusicSet>(list.subList(1, list.size()));
                    for(int i = 0; i < playListNameList.size(); i++) {
                        if(SelectedPlaylist.get(playListNameList.get(i).getMusicSetName()) != null 
                                && SelectedPlaylist.get(playListNameList.get(i).getMusicSetName()) == 1) {
                            playListNameList.get(i).setSelected(true);
                        }
                        else {
                            playListNameList.get(i).setSelected(false);
                        }
                    }
                    // The override re-evaluates visibility and the delete button for the rebuilt
                    // list.
                    mAdapter.notifyDataSetChanged();
                    break;
                // Reply to the reorder sent in drop, which turns dragging back on; the null check
                // covers a message that arrives before initView has set the list.
                case MSG_WAITE_ADJUST_RESULT:
                    if(dsListView != null)
                        dsListView.setDragEnabled(true);                    
                    break;
                default:
                    break;
            }
        }
    }
        
    /**
     * Message codes for MyHandler: 0 rebuilds the list and restores selection, 1 re-enables
     * dragging.
     */
    public static final int MSG_UPDATE_LIST = 0;
    public static final int MSG_WAITE_ADJUST_RESULT = 1;
}
