/*
 * Displays the playlist sets held by MyMusicListInfo as a list with create and manage entries, and
 * opens a set's contents when its row is tapped. onCreate installs the static handler and
 * onCreateView inflates the layout. onViewCreated then either asks the speaker for the sets
 * through FavoriteControl or reads the cached ones, and attaches the adapter. Other code reaches
 * this screen through the static handler and the sendMsg methods; a refresh message reloads the
 * static list and redraws the rows. The adapter caches artwork URLs by first-song name in the
 * static artistUriMap, and the scroll listener keeps the static isBusy flag in step with
 * scrolling.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteMyPlaylistFragment extends Fragment implements FavoriteActivity.OnFavoriteBackClicked {

    public static final String TAG = "FavoriteMyPlaylistFragment";
    /**
     * Message codes read by FavoriteMyPlaylistFragmentHandler; the refresh and theme codes change
     * the screen, while the two WFS codes are only logged there.
     */
    public static final int MSG_NOTIFY_FAVORITE_MYPLAYLIST_ADAPTER_REFRESH = 0;
    public static final int MSG_WFS_IPC_MSG_FAVORITE_MUSCI_SET_INFO = 1;
    public static final int MSG_WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_LIST = 2;
    public static final int MSG_THEME_CHANGED = 3;
    /**
     * Music set name that marks the special favorites set; getView shows that set under a
     * localized title and a fixed icon instead of this raw name.
     */
    public static final String MyFavoritePlayListStringContant = "c618853332765488968726c0c8f273064f5cf3b1";



	private TextView createTextView, manageTextView;
	private ListView listView;
	private MyItemAdapter mItemAdapter;
	/**
	 * Shared by all instances; rows, clicks and the artwork warm-up all index into it by position.
	 * While it is null the adapter reports zero rows.
	 */
	private static List<MusicSet> favPlayListNameList;
	Context mContext = null;
    private View myView = null;
    /**
     * True until this instance's first onCreateView, so the slide-in animation plays once per
     * instance and not on every view rebuild.
     */
    boolean isCreated = true;
    /**
     * Replaced in onCreate of each new instance, so the static send methods post to the latest
     * fragment; they need onCreate to have run at least once.
     */
    public static FavoriteMyPlaylistFragmentHandler favoriteMyPlaylistFragmentHandler;
    /**
     * Cache from a first song's name to the artwork URL found in UrlDatabaseManager. It is static,
     * so entries survive across instances and adapters.
     */
    public static Map<String, String> albumUriMap = new HashMap<String, String>();
    public static Map<String, String> artistUriMap = new HashMap<String, String>();
    /**
     * True while the list is being dragged or flung and false once it is idle; in this code only
     * MyOnScrollListener writes it.
     */
    public static boolean isBusy = false;

	/**
	 * Name of the last tapped set, stored just before FavoritePlaylistFragment is shown.
	 */
	public static String titleName = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        Log.d(TAG, "=====>onCreate!");
        super.onCreate(savedInstanceState);
        // The new handler holds this instance weakly and is created on the thread running
        // onCreate, so queued messages are handled on that thread.
        favoriteMyPlaylistFragmentHandler = new FavoriteMyPlaylistFragmentHandler(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "=====>onViewCreated!");

        FavoriteActivity.setFragmentTitle(getActivity().getResources().getString(R.string.my_playlist));
        // On tablets the action bar style follows stack depth: with 2 or fewer entries (e.g. size
        // 2) it is set with false, and deeper stacks get true. Phones always get true.
        if (ApplicationManager.getInstance().isTablet()) {
            if (FavoriteActivity.getmStack().size() <= 2) {
                FavoriteActivity.showActionbarStyle(false);
            } else {
                FavoriteActivity.showActionbarStyle(true);
            }
        } else {
            FavoriteActivity.showActionbarStyle(true);
        }

        // When no sets are known (a count of 0 or an empty non-null list) the speaker is queried
        // and the static list keeps its previous value until a refresh message runs
        // onDataSetChanged. Otherwise the cached list is used directly.
        if (MyMusicListInfo.getInstance().getSetCount() == 0 || (MyMusicListInfo.getInstance().getmusicSetList() != null && MyMusicListInfo.getInstance().getmusicSetList().size() == 0)) {
            FavoriteControl.getMusicSetCommand();
        } else {
            favPlayListNameList = MyMusicListInfo.getInstance().getmusicSetListWithOutFavorite();
        }
        // The adapter is attached in both cases, so a later refresh has something to redraw; it
        // reads myView, which onCreateView set.
        setFavListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "=====>onCreateView!");

        // With no parent container no view is built, and the framework then skips onViewCreated,
        // so setFavListView is not reached.
        if(container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.fragment_favorite_myplaylist, container, false);
        mContext = getActivity();
        createTextView = (TextView)myView.findViewById(R.id.favorite_myplaylist_create);
        manageTextView = (TextView)myView.findViewById(R.id.favorite_myplaylist_manage);
        createTextView.setOnClickListener(mOnClickListener);
        manageTextView.setOnClickListener(mOnClickListener);

        RelativeLayout contentLayout = (RelativeLayout) myView.findViewById(R.id.content_layout);
        RelativeLayout fragmentPageLeft = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);

        if (isCreated) {
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentPageLeft, contentLayout);
            isCreated = false;
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "=====>onActivityCreated!");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "=====>onStart!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none is handled after the fragment is destroyed.
        favoriteMyPlaylistFragmentHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "=====>onDestroy!");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "=====>onResume!");
    }

    @Override
    public void onBackClicked() {
        back();
    }

    /**
     * Reloads the static list from MyMusicListInfo and redraws the rows. It does nothing before
     * setFavListView has built the adapter, so a refresh that arrives earlier is dropped.
     */
    public void onDataSetChanged(){
        Log.d(TAG, "onDataSetChanged!");
        if (mItemAdapter != null) {
            favPlayListNameList = MyMusicListInfo.getInstance().getmusicSetListWithOutFavorite();
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the map in a message and posts it to the static handler, so it is handled on the
     * handler's thread rather than the caller's.
     */
    public static void sendMsgFavoriteMusicSetInfo(Map<String, Object> map) {
        Message msg = new Message();
        msg.what = MSG_WFS_IPC_MSG_FAVORITE_MUSCI_SET_INFO;
        msg.obj = map;
        favoriteMyPlaylistFragmentHandler.sendMessage(msg);
    }

    public static void sendMsgFavoriteMusicSetMusicList(Map<String, Object> map) {
        Message msg = new Message();
        msg.what = MSG_WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_LIST;
        msg.obj = map;
        favoriteMyPlaylistFragmentHandler.sendMessage(msg);
    }

    /**
     * Holds the fragment weakly so queued messages don't keep it alive; once it has been
     * collected, messages are passed to the base handler without any switch case running.
     */
    public class FavoriteMyPlaylistFragmentHandler extends Handler{
        private final WeakReference<FavoriteMyPlaylistFragment> mFragment;

        public FavoriteMyPlaylistFragmentHandler(FavoriteMyPlaylistFragment activity) {
            mFragment = new WeakReference<FavoriteMyPlaylistFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteMyPlaylistFragment listFavoriteItemsFragment = mFragment.get();
            if (listFavoriteItemsFragment != null) {

                switch (msg.what) {
                case MSG_NOTIFY_FAVORITE_MYPLAYLIST_ADAPTER_REFRESH:
                    Log.d(TAG, "=========>MSG_NOTIFY_FAVORITE_MYPLAYLIST_ADAPTER_REFRESH!");
                    onDataSetChanged();
                    break;
                case MSG_WFS_IPC_MSG_FAVORITE_MUSCI_SET_INFO:
                    Log.d(TAG, "=========>MSG_WFS_IPC_MSG_FAVORITE_MUSCI_SET_INFO!");
                    break;

                case MSG_WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_LIST:
                    Log.d(TAG, "=========>MSG_WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_LIST!");

                    break;
                // A theme change only redraws the rows, so getView picks the night or day
                // placeholder icon; the list itself is not reloaded.
                case MSG_THEME_CHANGED:
                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
               }
              }
            super.handleMessage(msg);
        }
    }
    /**
     * A row tap opens FavoritePlaylistFragment for that set: its name goes to titleName, the
     * target's old items are cleared and its total is set from the set's music count before the
     * fragment is shown over the top stack item.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            titleName = favPlayListNameList.get(position).getMusicSetName();
            FavoritePlaylistFragment.ClearFavoritePlaylistItemList();
            FavoritePlaylistFragment.setTotalNum(favPlayListNameList.get(position).getMusicCount());
            FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new FavoritePlaylistFragment());
        }};

        /**
         * Builds a new adapter on each call, and that runs the artwork URL warm-up over the
         * current list.
         */
        private void setFavListView(){
            listView = (ListView) myView.findViewById(R.id.favorite_myplaylist_listview);
            mItemAdapter = new MyItemAdapter(myView.getContext());
            listView.setAdapter(mItemAdapter);
            listView.setOnItemClickListener(mOnItemClickListener);
            listView.setOnScrollListener(new MyOnScrollListener());
        }

        /**
         * Create and manage open their screens as fragments on tablets and as activities with a
         * right-to-left slide on phones; other view IDs match no case and do nothing.
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                switch (viewId) {
                case R.id.favorite_myplaylist_create:
                    if(ApplicationManager.getInstance().isTablet()){
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new FavoritePlaylistCreateFragment());
                    }else{
                        startActivity(new Intent(getActivity(), FavoritePlaylistCreateActivity.class));
                        ((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                                R.anim.activity_slide_out_left);
                    }
                    break;

                case R.id.favorite_myplaylist_manage:
                    if(ApplicationManager.getInstance().isTablet()){
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new FavoriteMyPlaylistManageFragment());
                    }else{
                        startActivity(new Intent(getActivity(), FavoriteMyPlaylistManageActivity.class));
                        ((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                                R.anim.activity_slide_out_left);
                    }
                    break;
                }
            }
        };

        /**
         * Tablets keep the first two stack entries: with more than 2 (e.g. 3) the top is popped,
         * and otherwise the app exits. Phones always pop.
         */
        private void back() {
            if (ApplicationManager.getInstance().isTablet()){
                if (FavoriteActivity.getmStack().size() > 2) {
                    FavoriteActivity.popStackItem();
                }else {
                    ApplicationManager.getInstance().exit();
                }
            } else {
                FavoriteActivity.popStackItem();
            }
        }

        /**
         * Rows come straight from favPlayListNameList by position. getItem and getItemId return
         * fixed placeholders, so the click handler relies on position alone.
         */
        public class MyItemAdapter extends BaseAdapter {
            private LayoutInflater mInflater;
            public MyItemAdapter(Context context) {
                mInflater = LayoutInflater.from(context);
                // Warms artistUriMap for each set's first song. Names already cached are skipped,
                // and the others are looked up with a fresh UrlDatabaseManager that is closed
                // right after. Only non-empty URLs are stored, so a miss is asked again on the
                // next refresh. A set whose first song is null throws inside the inner try and is
                // skipped without affecting the other sets.
                try{
        		    for(int i=0; favPlayListNameList!=null&&i<favPlayListNameList.size(); i++ ){
        		    	try{
        			        String name = favPlayListNameList.get(i).getFirstSong().getName().toString();
        			        if(artistUriMap.get(name) == null){
        				        UrlDatabaseManager mUrlDBM = new UrlDatabaseManager(context);
        				        String artistUrl = mUrlDBM.getUrlString(name, 0);
        				        mUrlDBM.closeDB();
        				        if(artistUrl!=null && artistUrl.length() > 0 ){
        					        artistUriMap.put(name, artistUrl);
        				        }
        			        }
        		       }catch(Exception e){}
        	        }
               }catch(Exception e){}
            }

            @Override
            public int getCount() {
                return favPlayListNameList == null? 0 : favPlayListNameList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * Notifies observers first, then repeats the constructor's warm-up for the reloaded
             * list, using the fragment's mContext instead of the constructor's context.
             */
            @Override
            public void notifyDataSetChanged(){
        	    super.notifyDataSetChanged();
        	    try{
        		    for(int i=0; favPlayListNameList!=null&&i<favPlayListNameList.size(); i++ ){
        			    try{
        			        String name = favPlayListNameList.get(i).getFirstSong().getName().toString();
        			        if(artistUriMap.get(name) == null){
        				        UrlDatabaseManager mUrlDBM = new UrlDatabaseManager(mContext);
        				        String artistUrl = mUrlDBM.getUrlString(name, 0);
        				        mUrlDBM.closeDB();
        				        if(artistUrl!=null && artistUrl.length() > 0 ){
        					        artistUriMap.put(name, artistUrl);
        				        }
        			        }
        		       }catch(Exception e){}
        	        }
               }catch(Exception e){}
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // A new row is inflated on every call; the recycled view passed in is not reused.
                ItemViewHolder viewHolder = new ItemViewHolder();
                view = mInflater.inflate(R.layout.list_favorite_myplaylist_item, null);
                viewHolder.iconImage = (ImageView) view.findViewById(R.id.favorite_myplaylist_item_icon);
                viewHolder.nameText = (TextView) view.findViewById(R.id.favorite_myplaylist_item_txt_main);
                viewHolder.numberText = (TextView) view.findViewById(R.id.favorite_myplaylist_item_txt_sub);
                viewHolder.enterImage = (ImageView) view.findViewById(R.id.favorite_myplaylist_item_enter);
                view.setTag(viewHolder);

                // The marker name is swapped for the localized favorites title, and every other
                // set shows its own name.
                if(favPlayListNameList.get(position).getMusicSetName().equals(MyFavoritePlayListStringContant)){
                    viewHolder.nameText.setText(mContext.getResources().getString(R.string.custom_my_favorite_music));
                }else{
                    viewHolder.nameText.setText(favPlayListNameList.get(position).getMusicSetName());
                }

                if (favPlayListNameList.get(position).getMusicCount() <= 1) {
                    viewHolder.numberText.setText(""+favPlayListNameList.get(position).getMusicCount());
                }else{
                    viewHolder.numberText.setText(""+favPlayListNameList.get(position).getMusicCount());
                }

                Log.d(TAG,"the firstSong is "+ favPlayListNameList.get(position).getFirstSong());
                // Icon choice: the favorites set gets its fixed drawable, a set with no first song
                // gets the night or day placeholder, and any other set loads its cover through
                // LoadArtistAlbumCover.
                if(favPlayListNameList.get(position).getMusicSetName().equals(MyFavoritePlayListStringContant) && viewHolder.nameText.getText().toString().equals(getResources().getString(R.string.custom_my_favorite_music).toString())) {
                    viewHolder.iconImage.setImageResource(R.drawable.fav_playlist_favorites);
                } else if(favPlayListNameList.get(position).getFirstSong() == null) {
                    if (ApplicationManager.getInstance().isNightMode()) {
                        viewHolder.iconImage.setImageResource(R.drawable.fav_playlist_normal_black);
                    } else {
                         viewHolder.iconImage.setImageResource(R.drawable.fav_playlist_normal);
                    }
                } else {
                    SyncMediaItem syncMediaItem = favPlayListNameList.get(position).getFirstSong();
                    Log.d(TAG,"the sm name is " + syncMediaItem.getName());
                    Log.d(TAG,"the sm album is " + syncMediaItem.getAlbum());
                    Log.d(TAG,"the sm name is " + syncMediaItem);
                    if (null != syncMediaItem) {
                        LoadArtistAlbumCover.loadListMusicCover(mContext, syncMediaItem, viewHolder.iconImage, 8);
                    }else{
                        Log.d(TAG,"the icon set to favorite fav_playlist_normal");
                        if (ApplicationManager.getInstance().isNightMode()) {
                            viewHolder.iconImage.setImageResource(R.drawable.fav_playlist_normal_black);
                        } else {
                            viewHolder.iconImage.setImageResource(R.drawable.fav_playlist_normal);
                        }
                    }
                }
                if (position == 0){
                    viewHolder.iconImage.setOnClickListener(mOnClickListener);
                }
                return view;
            }
        }

        /**
         * Holds one row's views. getView stores it as the row's tag but still inflates the row and
         * looks up the views on every call.
         */
        class ItemViewHolder {
            ImageView iconImage = null;
            TextView nameText = null;
            TextView numberText = null;
            ImageView enterImage = null;
        }

        /**
         * Tracks whether the list is moving so other code can read isBusy.
         */
        public class MyOnScrollListener implements AbsListView.OnScrollListener {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE and clears isBusy; touch scrolling and flinging
                // both set it.
                if(scrollState == 0){
                    Log.w(TAG, "the onscrollstatechanged called the scrollstate is "+ scrollState);
                    isBusy = false;
                }else{
                    isBusy = true;
                }
            }
        }

}
