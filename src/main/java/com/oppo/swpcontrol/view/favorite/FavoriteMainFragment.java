/*
 * Shows the favorites home screen as a three-row list (favorite music, recently played, my
 * playlists), each row with a count taken from MyMusicListInfo and RecentPlaylistInfo. Tapping a
 * row opens its sub-fragment: tablets add it through FavoriteActivity's fragment manager and keep
 * the tapped row checked, while phones slide it in from the fragment on top of the stack. The
 * adapter, the handler and the counts are static, so the static update methods and MyHandler can
 * refresh the list without a reference to the fragment. onCreateView must run before
 * onActivityCreated, because the list is built from the view inflated there, and onResume then
 * requests music sets and refreshes the counts.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.setup.SetupActivity;
import com.oppo.swpcontrol.widget.ScrollPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index page of music.
 */
public class FavoriteMainFragment extends Fragment implements FavoriteActivity.OnFavoriteBackClicked,
        SetupActivity.IOnBackClicked, IRefeshViewListener {

    private static final String TAG = "FavoriteMainFragment";
    /**
     * Row positions; the favorite, recent and playlist values match the order in which getItemList
     * adds its rows.
     */
    private static final int ITEM_FAVMUSIC = 0;
    private static final int ITEM_RECMUSIC = 1;
    private static final int ITEM_PLAYLIST = 2;
    private static final int ITEM_MYSCENE = 3;

    /**
     * Message codes handled by MyHandler; the recent-playlist number message carries the new count
     * in arg1.
     */
    public static final int MSG_NOTIFY_REFRESH = 0;
    public static final int MSG_LASTPLAYLIST_SONG = 1;
    public static final int MSG_FAVORITE_SCENE = 3;

    public static final int MSG_NOTIFY_REFRESH_RECENT_PLAYLIST_SONG_NUMBER = 4;


    private List<Map<String, Object>> mItemList;

    private ListView speedListView;

    /**
     * Reassigned each time onCreateView runs, so senders always reach the handler of the latest
     * view.
     */
    public static MyHandler mHandler = null;
    /**
     * Null until showDataList runs, which is why the static update methods check it before
     * notifying.
     */
    private static MyItemAdapter mItemAdapter;
    boolean isCreate = false;
    View myView = null;
    /**
     * Counts cached between refreshes; getItemList lowers favPlaylistNum by one before showing it.
     */
    static int recMusicNum;
    static int favPlaylistNum;
    static int favMusicNum;
    /**
     * The music sets as last read; entry 0 supplies the favorites count.
     */
    private static List<MusicSet> favPlayListNameList;
    public static boolean firstEnterRecentPlaylist = true;

    /**
     * Only meaningful on tablets, where the list keeps a single checked row.
     */
    public static int getCurSelectedItem() {
        return curSelectedItem;
    }

    private static int curSelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "<onCreate> start");

        super.onCreate(savedInstanceState);
        isCreate = true;
        // Paired with unRegisterRefreshView in onDestroy so the manager drops this fragment when
        // it goes away.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        // Created before the container check, so the handler exists even when no view is inflated.
        mHandler = new MyHandler();

        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.fragment_list, container, false);
        FavoriteActivity.hideActionbarSearch();
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView, after myView has been inflated.
        showDataList();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "<onResume> start");
        super.onResume();

        // The refreshes that follow read whatever MyMusicListInfo holds at this moment.
        FavoriteControl.getMusicSetCommand();
        Log.d(TAG, "onResume");
        updateFavMusicInfo();
        updateMyMusicInfo();
        FavoriteActivity.setFragmentTitle(R.string.menu_favorite);
        // onViewCreated passes false; because onResume runs later, true is the style left in
        // place.
        FavoriteActivity.showActionbarStyle(true);
    }

    @Override
    public void onDestroy() {
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        FavoriteActivity.setFragmentTitle(R.string.menu_favorite);

        FavoriteActivity.showActionbarStyle(false);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Show the favorite list
     */
    private void showDataList() {
        // Built before the adapter is attached, since getCount and getView read mItemList
        // directly.
        mItemList = getItemList();

        speedListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        mItemAdapter = new MyItemAdapter(this.myView.getContext());
        speedListView.setAdapter(mItemAdapter);
        speedListView.setOnItemClickListener(new onMyItemClick());
        // On tablets the first row starts checked, matching curSelectedItem = 0.
        if (ApplicationManager.getInstance().isTablet()) {
            curSelectedItem = 0;
            speedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            speedListView.setItemChecked(curSelectedItem, true);
        }
    }

    /**
     * Refreshes the cached recent count and asks the list to redraw.
     */
    public static void updateLastPlayInfo() {
        recMusicNum = RecentPlaylistInfo.getSongCount();
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update the favorite musics
     */
    public static void updateFavMusicInfo() {
        favPlayListNameList = MyMusicListInfo.getInstance().getmusicSetList();
        // A null or empty set list means no favorites, so the count falls back to 0.
        if (favPlayListNameList != null && !favPlayListNameList.isEmpty()) {
            favMusicNum = favPlayListNameList.get(0).getMusicCount();
        } else {
            favMusicNum = 0;
        }
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update the my music list
     */
    public static void updateMyMusicInfo() {
        // Stores the raw set count; getItemList subtracts one from it when building rows.
        favPlaylistNum = MyMusicListInfo.getInstance().getSetCount();
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the rows as maps with the keys type (drawable id), name, number (count as a String)
     * and select (arrow drawable), reading fresh counts as it goes.
     */
    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        int sceneNum = 0;
        if (SceneManager.getSceneList() != null) {
            sceneNum = SceneManager.getSceneList().size();
        }
        Log.i(TAG, "sceneNum = " + sceneNum);

        recMusicNum = RecentPlaylistInfo.getSongCount();
        favPlaylistNum = MyMusicListInfo.getInstance().getSetCount();
        Log.d(TAG, "recMusicNum is:" + recMusicNum);
        Map<String, Object> Item1 = new HashMap<String, Object>();
        Item1.put("type", R.drawable.fav_playlist_favorites_single);
        Item1.put("name", getString(R.string.custom_my_favorite_music));
        favPlayListNameList = MyMusicListInfo.getInstance().getmusicSetList();
        if (favPlayListNameList != null && !favPlayListNameList.isEmpty()) {
            favMusicNum = favPlayListNameList.get(0).getMusicCount();
        } else {
            favMusicNum = 0;
        }
        // Negative counts from the set are shown as 0.
        if (favMusicNum <= 0) {
            favMusicNum = 0;
        }

        if (favMusicNum <= 1) {
            Item1.put("number", "" + favMusicNum);
        } else {

            Item1.put("number", "" + favMusicNum);
        }

        Item1.put("select", R.drawable.list_enter);
        itemList.add(Item1);

        Map<String, Object> Item2 = new HashMap<String, Object>();
        Item2.put("type", R.drawable.fav_recplay);
        Item2.put("name", getString(R.string.rec_play));
        if (recMusicNum <= 1) {
            Item2.put("number", "" + recMusicNum);
        } else {

            Item2.put("number", "" + recMusicNum);
        }

        Item2.put("select", R.drawable.list_enter);
        itemList.add(Item2);

        // The playlist row shows one fewer than the set count, in line with set 0 feeding the
        // favorites row; for example, 4 sets show 3, and 0 stays 0 instead of -1.
        if (favPlaylistNum >= 1) {
            favPlaylistNum = favPlaylistNum - 1;
        } else {
            favPlaylistNum = 0;
        }
        Map<String, Object> Item3 = new HashMap<String, Object>();
        Item3.put("type", R.drawable.fav_myplaylist);
        Item3.put("name", getString(R.string.my_playlist));
        Item3.put("number", "" + favPlaylistNum);
        Item3.put("select", R.drawable.list_enter);
        itemList.add(Item3);

        return itemList;
    }

    @Override
    public void onBackClicked() {
        // Back on this root screen closes the whole application instead of popping a fragment.
        ApplicationManager.getInstance().exit();
    }

    @Override
    public void onFragmentBackClicked() {
        ApplicationManager.getInstance().exit();
    }

    private class onMyItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "index " + Integer.toString(position) + " is select");
            // On tablets, tapping the row that is already open does nothing, so the same fragment
            // is not stacked twice.
            if (ApplicationManager.getInstance().isTablet() && curSelectedItem == position) {
                Log.w(TAG, "index not changed, return.");
                return;
            }
            if (ApplicationManager.getInstance().isTablet()) {
                // Tablets clear the detail stack before adding the new fragment, so only one
                // branch is shown at a time.
                FavoriteActivity.clearStackItems();
            }
            switch (position) {
            case ITEM_FAVMUSIC:
                ApplicationManager.getInstance().isXiamiEnable();
                {

                    if (favPlayListNameList != null && favPlayListNameList.size() > 0) {
                        // Passes the favorites count to the playlist fragment before the white
                        // fragment is shown.
                        FavoriteMusicPlaylistFragment.setTotalNum(favPlayListNameList.get(0).getMusicCount());
                    }

                    showFragment(new FavoriteMusicWhiteFragment());
                    break;
                }

            case ITEM_RECMUSIC:
                showFragment(new FavoriteRecentPlaylistFragment());
                if (firstEnterRecentPlaylist) {
                    firstEnterRecentPlaylist = false;
                }
                break;

            case ITEM_PLAYLIST:
                showFragment(new FavoriteMyPlaylistFragment());
                break;

            default:
                // Only position 3 opens the scene list; any other unmatched position opens
                // nothing.
                if (position == ITEM_MYSCENE) {
                    showFragment(new FavoriteSceneListFragment());
                    break;
                }

            }
            // Moves the check mark only after the new fragment has been shown.
            if (ApplicationManager.getInstance().isTablet()) {
                curSelectedItem = position;
                speedListView.setItemChecked(curSelectedItem, true);
            }
        }
    }

    /**
     * Show favorite fragment
     *
     * @param fragment
     *            fragment
     */
    private void showFragment(Fragment fragment) {
        // Tablets add the fragment to FavoriteActivity.fragmentManager, while phones slide it in
        // over the fragment returned by peekStackItem.
        if (ApplicationManager.getInstance().isTablet()) {
            FragmentSlideClass.addFragment(FavoriteActivity.fragmentManager, fragment);
        } else {
            FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), fragment);
        }
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // Recomputes every count, then rebuilds mItemList so the row texts pick up the new
            // numbers.
            case MSG_NOTIFY_REFRESH: {
                Log.d(TAG, "msg MSG_NOTIFY_REFRESH come");
                updateFavMusicInfo();

                updateLastPlayInfo();
                updateMyMusicInfo();

                mItemList = getItemList();
                mItemAdapter.notifyDataSetChanged();
                ScrollPagerAdapter tempAdapter = HomeActivity.mNeteasePagerAdapter;
                break;
            }
            case MSG_LASTPLAYLIST_SONG: {
                // Swaps the current fragment for a fresh recent-playlist fragment.
                FavoriteActivity.replaceFragment(new FavoriteRecentPlaylistFragment());
                break;
            }
            // Rebuilds the rows without the static count updates, since getItemList rereads every
            // count itself.
            case MSG_FAVORITE_SCENE: {
                mItemList = getItemList();
                mItemAdapter.notifyDataSetChanged();
                break;
            }
            case MSG_NOTIFY_REFRESH_RECENT_PLAYLIST_SONG_NUMBER: {
                // Patches only the recent row in place; the name check confirms that index 1 still
                // holds the recent row before its number is overwritten.
                recMusicNum = msg.arg1;
                Map<String, Object> item = mItemList.get(ITEM_RECMUSIC);
                if (item.get("name").equals(getString(R.string.rec_play))) {
                    item.put("number", "" + recMusicNum);
                    mItemAdapter.notifyDataSetChanged();
                }

                break;
            }

            default:
                break;
            }
        }

    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    public class ItemViewHolder {
        public ImageView type;
        public TextView name;
        public TextView number;
        public ImageView select;
    }

    public class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public MyItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows no rows rather than failing.
            return mItemList == null ? 0 : mItemList.size();
        }

        @Override
        public Object getItem(int position) {

            // Neither item lookups nor ids are used; getView reads mItemList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // A null convertView means a fresh row must be inflated; otherwise the holder stored
            // on the recycled row is reused.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_favorite_item, null);
                holder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) convertView.findViewById(R.id.ItemName);
                holder.number = (TextView) convertView.findViewById(R.id.ItemNumber);
                holder.select = (ImageView) convertView.findViewById(R.id.ItemEnter);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (ApplicationManager.getInstance().isTablet()) {
            }
            // The drawable id is stored as an Integer in the map, so it is turned back into an int
            // through its string form.
            holder.type.setImageResource(Integer.parseInt(mItemList.get(position).get("type").toString()));
            String name = (String) mItemList.get(position).get("name");
            holder.name.setText(name);
            holder.number.setText((String) mItemList.get(position).get("number"));
            // Tablets hide the enter arrow and pin the number to the right edge at the arrow's
            // margin, while phones set the arrow visible again because rows are recycled.
            if (ApplicationManager.getInstance().isTablet()) {
                holder.select.setVisibility(View.INVISIBLE);

                LayoutParams params = (LayoutParams) holder.select.getLayoutParams();
                LayoutParams numberParams = (LayoutParams) holder.number.getLayoutParams();
                numberParams.rightMargin = params.rightMargin;
                numberParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.number.setLayoutParams(numberParams);
            } else {
                holder.select.setVisibility(View.VISIBLE);
            }
            return convertView;

        }
    }

    @Override
    public void onRefesh(boolean isOnPause) {

        if (mItemAdapter != null) {
        }
    }

}
