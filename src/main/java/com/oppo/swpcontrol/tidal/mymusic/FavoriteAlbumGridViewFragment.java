/*
 * Shows the user's favorite albums in a grid. Albums come either from the list cached in
 * MyMusicDatamanager or from a Tidal.getUserFavoriteAlbums request, and Myhandler handles pages
 * that arrive as MSG_ALBUMS messages. Albums are kept in the static mAlbumList, which the adapter
 * reads and sortItem reorders in place using the sort choice saved under "album_sort".
 * onCreateView must run before anything else, because it creates the handler, reads the saved sort
 * and builds the adapter that getData touches. When scrolling stops with the loading cell in view,
 * the scroll listener asks for more data; it also pauses or resumes cover loads tagged with this
 * fragment's path.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.comparator.AlbumArtistComparator;
import com.oppo.swpcontrol.tidal.comparator.AlbumOffLineDataAddedComparator;
import com.oppo.swpcontrol.tidal.comparator.AlbumReleaseDateComparator;
import com.oppo.swpcontrol.tidal.comparator.AlbumTitleComparator;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.FavoriteAlbum;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述： 用于显示My Album数据的Fragment
 **/

public class FavoriteAlbumGridViewFragment extends Fragment{
    /**
     * Serves both as the fragment-manager tag and as the prefix of the Picasso tag (TAG + path)
     * that groups this grid's cover loads.
     */
    public static final String TAG = FavoriteAlbumGridViewFragment.class.getSimpleName();
    /**
     * Values of msg.what for Myhandler. An MSG_ERROR object whose string is "0" shows the network
     * error view. An MSG_ALBUMS object is either an all-digit error code or a map holding one page
     * of albums.
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_ALBUMS = 1;

    GridView mAlbumGridView;
    /**
     * The adapter, list and handler are static, so album data outlives the view and is shared by
     * every instance. initView makes a new adapter for each view.
     */
    public static MyAlbumsAdapter mAlbumAdapter;
    public static Myhandler mhandler;

    public static List<FavoriteAlbum> mAlbumList;
    static Context mcontext;
    /**
     * Static, so the most recent newInstance call sets the column count for every instance. It is
     * read by initView and by the cover-size formula in getView.
     */
    static int mnumColumns = 2;
    View myView;
    private LinearLayout netError;
    private TextView favAlbumNoneView;
    String path;
    String type;
    private ViewGroup mcontainer;
    /**
     * Starts true so the scroll listener asks for no further page until Myhandler has processed a
     * reply and set it false.
     */
    boolean isLoading = true;
    /**
     * Page size passed to Tidal.getUserFavoriteAlbums, large enough that one request normally
     * covers the whole favorites list.
     */
    private Integer limit=9999;

    /**
     * Returns a fresh fragment from newInstance and copies path and type into it. Both arguments
     * must be non-null, because toString is called on them.
     */
    public static FavoriteAlbumGridViewFragment getInstance(FragmentManager mgr,int numColumns,String path,String type){
        FavoriteAlbumGridViewFragment fragment = (FavoriteAlbumGridViewFragment) mgr.findFragmentByTag(TAG);
            fragment = newInstance(mgr, numColumns);
            fragment.path=path.toString();
            fragment.type=type.toString();
        return fragment;
    }

    /**
     * Besides creating the fragment, sets the static column count shared by all instances.
     */
    public static FavoriteAlbumGridViewFragment newInstance(FragmentManager mgr,int numColumns){
        FavoriteAlbumGridViewFragment fragment = new FavoriteAlbumGridViewFragment();
        mnumColumns = numColumns;
        return  fragment;
    }

    /**
     * Reuses the fragment already registered under TAG, if there is one. Only when none is found
     * is a new one created and committed into the container resId. A reused fragment keeps the
     * current column count.
     */
    public static FavoriteAlbumGridViewFragment showInstance(FragmentManager mgr, int resId, int numColumns, int albumArtistId) {
        FavoriteAlbumGridViewFragment fragment = (FavoriteAlbumGridViewFragment) mgr
                .findFragmentByTag(TAG);
        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = FavoriteAlbumGridViewFragment.newInstance(mgr, numColumns);
            mgr.beginTransaction()
                    .replace(resId, fragment, TAG).commit();
        }

        return fragment;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstaneState){
        Log.d(TAG, "oncreateview");
        // A new handler replaces the static one each time a view is created, so album replies
        // update the most recently created views.
        mhandler = new Myhandler();
        myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment, container, false);
        netError=(LinearLayout)myView.findViewById(R.id.networkerror);
        favAlbumNoneView=(TextView)myView.findViewById(R.id.noitems);
        favAlbumNoneView.setText(R.string.tidal_favorite_albums_none);
        mcontext= TidalMainActivity.mContext;
        this.mcontainer=container;

        // Restores the last sort choice. If none has been saved, it falls back to the localized
        // "date added" label, which sortItem compares against.
        SharedPreferences prefs_sort = mcontext.getSharedPreferences(
                "album_sort", Context.MODE_PRIVATE);
        sortsubtype = prefs_sort.getString("sorttype", null);
        if (sortsubtype == null) {
            sortsubtype = mcontext.getResources().getString(
                    R.string.tidal_sort_date_added);
        }
        // initView must come before getData, because getData reads mAlbumAdapter and the loading
        // and "none" views.
        initView();
        getData();
        return myView;
    }

    /**
     * Uses the cached favorites when any exist; otherwise asks Tidal for a page starting after the
     * albums already held.
     */
    private void getData() {

        if(MyMusicDatamanager.getInstance().getFavAlbum()!=null &&
                MyMusicDatamanager.getInstance().getFavAlbum().size()>0){
            // Clears the list before copying so that a repeated call never duplicates albums.
            if(mAlbumList==null){
                mAlbumList=new ArrayList<FavoriteAlbum>();
            }else {
                mAlbumList.clear();
            }
            for(FavoriteAlbum offlineAlbum:MyMusicDatamanager.getInstance().getFavAlbum()){
                mAlbumList.add(offlineAlbum);
            }

            Log.i(TAG, "mAlbumList size is " + mAlbumList.size());
            // A freshly built adapter has total 0, so with a cache this test is always met and the
            // loading cell is dropped. For example, 12 cached albums give 12 >= 0, so
            // hasmoredatatoload becomes false.
            if(mAlbumList.size()>=mAlbumAdapter.getTotalNums()){
                mAlbumAdapter.hasmoredatatoload=false;
            }
            sortItem(3,sortsubtype);
            mAlbumAdapter.notifyDataSetChanged();
            hideloading();
        }else {
            // The offset is 0 for an empty list and the current size otherwise. With 20 albums
            // held, the request starts at 20 and continues where the last page ended.
            if(mAlbumList==null||mAlbumList.size()==0){
                Tidal.getUserFavoriteAlbums(limit,0);
            }else {
                Tidal.getUserFavoriteAlbums(limit,mAlbumList.size());
            }
        }

    }

    /**
     * Builds a new adapter for each view. A path of "top" turns off the trailing loading cell from
     * the start.
     */
    void initView(){
        mAlbumGridView=(GridView)myView.findViewById(R.id.albumgridview);
        mAlbumAdapter=new MyAlbumsAdapter();
        if(path!=null){
            if(path.equals("top")){
               mAlbumAdapter.hasmoredatatoload=false;
            }
        }
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
        // The 18 pixel padding and 40 pixel spacing must match the constants in the cover-size
        // formula in getView, or the covers will not fit their columns.
        mAlbumGridView.setPadding(18, 18, 18, 18);
        mAlbumGridView.setVerticalSpacing(40);
        mAlbumGridView.setHorizontalSpacing(40);
        mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(mAlbumAdapter));
        // Hides the loading indicator when albums are already held; otherwise it stays visible
        // until a reply or hideloading hides it.
        if(mAlbumList!=null&&mAlbumList.size()>0){
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
            favAlbumNoneView.setVisibility(View.GONE);
        }else {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to the list without clearing it; Myhandler clears it first when a page starts at
     * offset 0. Null or empty input empties the list instead. mAlbumAdapter must already exist.
     */
    public void setAlbumLists(List<FavoriteAlbum> albumlists){
        if(albumlists!=null&&albumlists.size()>0){
            if(mAlbumList==null){
                mAlbumList=new ArrayList<FavoriteAlbum>();
            }
            for(FavoriteAlbum sd:albumlists){
                mAlbumList.add(sd);
            }
            Log.i(TAG, "mAlbumList size is " + mAlbumList.size());
            if(mAlbumList.size()>=mAlbumAdapter.getTotalNums()){
                mAlbumAdapter.hasmoredatatoload=false;
            }
        }else {
            if(mAlbumList==null){
                mAlbumList=new ArrayList<FavoriteAlbum>();
            }else {
                mAlbumList.clear();
            }
        }
    }

    public void onViewCreated(View view,Bundle savedInstaneState){
        super.onViewCreated(view, savedInstaneState);
    }

    /**
     * mAlbumList must be non-null here, because its size is logged before anything else.
     */
    public void refresh(){
        Log.d(TAG, "refresh the listsize is "+mAlbumList.size());
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        sortItem(3,sortsubtype);
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initBarsVisibility(this);
        mcontext = TidalMainActivity.mContext;
        super.onResume();
    }


    public void setIsloading(boolean isLoad) {
        isLoading = isLoad;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * Creates the adapter lazily, so Myhandler can set the total even if initView has not run.
     */
    public MyAlbumsAdapter getAlbumAdapter() {
        if (mAlbumAdapter == null) {
            mAlbumAdapter = new MyAlbumsAdapter();
        }
        return mAlbumAdapter;
    }

    /**
     * Keeps the loading indicator visible while no albums are held, and does nothing when no view
     * exists.
     */
    public void hideloading() {
        if (myView != null && mAlbumList != null&& mAlbumList.size()>0) {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }else {
            if(myView!=null)
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }

    // Sort by the method of parameter
    public void sortItem(int sortType, String sortSubtype) {

        // Matches the subtype against localized labels. A value that matches none of them leaves
        // the order unchanged but is still saved. sortSubtype must be non-null, because equals and
        // toString are called on it.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "###############1");
            if (sortSubtype.equals(mcontext.getResources().getString(
                    R.string.tidal_sort_date_added))) {

                Collections.sort(mAlbumList, new AlbumOffLineDataAddedComparator());
                mAlbumAdapter.notifyDataSetChanged();
            } else if (sortSubtype.equals(mcontext.getResources().getString(
                    R.string.tidal_sort_a_z))) {
                Collections.sort(mAlbumList, new AlbumTitleComparator());
                mAlbumAdapter.notifyDataSetChanged();
            } else if (sortSubtype.equals(mcontext.getResources().getString(
                    R.string.tidal_sort_artist))) {
                Collections.sort(mAlbumList, new AlbumArtistComparator());
                mAlbumAdapter.notifyDataSetChanged();
            } else if (sortSubtype.equals(mcontext.getResources().getString(
                    R.string.tidal_sort_releasedate))) {
                Collections.sort(mAlbumList, new AlbumReleaseDateComparator());
                mAlbumAdapter.notifyDataSetChanged();
            }

        } else {
            Log.d(TAG, "error mAlbumList is empty or null");
        }

        // The choice is stored even when the list is empty, and commit writes it synchronously, so
        // onCreateView will restore it next time.
        sortsubtype = sortSubtype.toString();
        SharedPreferences prefs = mcontext.getSharedPreferences(
                "album_sort", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sorttype", sortsubtype);
        editor.commit();
    }

    /**
     * Static, so the current sort choice is shared by every instance and survives view
     * re-creation.
     */
    public static String sortsubtype;

    @SuppressWarnings("static-access")
    public String getSortSubtype() {
        // Falls back to the "date added" label, matching the default used in onCreateView.
        if (sortsubtype == null) {
            sortsubtype = mcontext.getResources().getString(
                    R.string.tidal_sort_date_added);
        }
        return sortsubtype;
    }

    /*适配器*/
    public  class MyAlbumsAdapter extends BaseAdapter{
        /**
         * While true and albums exist, getCount adds one extra cell, shown as a loading item after
         * the last album.
         */
        boolean hasmoredatatoload = true;
        /**
         * Set from totalNumberOfItems in the reply; 0 until a reply arrives.
         */
        int total_nums;
        public void setTotalNums(int nums){
            total_nums= nums;
        }
        public int getTotalNums(){
            return total_nums;
        }

        @Override
        public int getCount(){
            // With 20 albums and more to load, the count is 21, and position 20 is the loading
            // cell.
            int nums=(mAlbumList == null ? 0 : mAlbumList.size());
            if ((hasmoredatatoload) && (mAlbumList != null) && (mAlbumList.size() > 0)) {
                nums++;
            }
            Log.i(TAG,"the playlists size is "+nums);
            return nums;
        }
        @Override
        public Object getItem(int position) {
            // Valid only for album positions; at the loading-cell position, get is past the end of
            // the list.
            return mAlbumList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position,View convertView,ViewGroup parent){
            Log.i(TAG,"the getview position is "+position);
            if (mAlbumList.size() > position) {
                boolean is_layout_item=false;
                Log.d(TAG,"the mAlbumGridView.getFirstVisiblePosition() is "+mAlbumGridView.getFirstVisiblePosition());
                // Flags a call for position 0 made while the grid is scrolled away from the top
                // and the parent has no children. In that case an untagged convertView is filled
                // in place instead of being replaced by a new inflation.
                if(mAlbumGridView.getFirstVisiblePosition()!=0){
                    if(position==0){
                        if(parent.getChildCount()==position){
                            is_layout_item=true;
                            Log.d(TAG,"the is_layout_item is true");
                        }
                    }
                }
                ViewHolder holder;
                // A view without a holder tag, such as the loading cell, is never rebound as an
                // album cell; a holder is built for it or a new item layout is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    if(is_layout_item==true&&convertView!=null){

                        Log.d(TAG,"the is_layout_item is true 2");
                        holder = new ViewHolder();
                        holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                        holder.maininfo = (TextView) convertView.findViewById(R.id.albummaininfo);
                        holder.subinfo = (TextView) convertView.findViewById(R.id.albumsubinfo);

                        convertView.setTag(holder);

                    }else {
                        holder = new ViewHolder();
                        Log.d(TAG, "the inflate called the convertview is " + convertView);
                        convertView = LayoutInflater
                                .from(mcontext)
                                .inflate(
                                        R.layout.tidal_whatsnew_albums_gridview_item,
                                        null);
                        holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                        holder.maininfo = (TextView) convertView.findViewById(R.id.albummaininfo);
                        holder.subinfo = (TextView) convertView.findViewById(R.id.albumsubinfo);

                        convertView.setTag(holder);
                    }
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Each cover is a square sized from the screen width, less the 18 pixel padding per
                // side and 40 pixel spacing between columns, split across the columns. For
                // example, 1080 pixels wide with 2 columns gives (1080 - 36 - 40) / 2 = 502.
                int i = (mcontext.getResources().getDisplayMetrics().widthPixels - 2 * 18 - (mnumColumns - 1) * 40) / mnumColumns;
                Log.i(TAG, "the getview holder.cover.getWidth():" + i);
                holder.cover.setLayoutParams(new LinearLayout.LayoutParams(i, i));
                // The placeholder is set before loading, so a recycled cell never briefly shows
                // the previous album's cover.
                holder.cover.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.tidal_album_placeholder_small));
                holder.maininfo.setText(mAlbumList.get(position).getTitle());
                // An album with no artist shows the literal text "null" as its subtitle.
                holder.subinfo.setText((mAlbumList.get(position).getArtist()==null)?"null":mAlbumList.get(position).getArtist().getName());

                // The TAG + path tag lets the scroll listener pause and resume exactly this grid's
                // image requests.
                Picasso.with(mcontext).load(Tidal.getAlbumCoverUrl(mAlbumList.get(position).getCover()))
                        .placeholder(R.drawable.tidal_album_placeholder_small)
                        .error(R.drawable.tidal_album_placeholder_small)
                        .resizeDimen(R.dimen.tidal_album_cover_size,
                                R.dimen.tidal_album_cover_size).centerInside()
                        .tag(TAG+path)
                        .into(holder.cover);
                Log.d(TAG,"url is "+mAlbumList.get(position).getCover());


                // Listeners are replaced on every bind, so they always carry the current position
                // and list after sorting or reloading.
                convertView.setOnTouchListener(new TidalOnTouchListener(new Album(),convertView));
                Log.d(TAG,"====>TracksFragment changeToTrackFragment is:"+((Album) mAlbumList.get(position)).getUrl());
                convertView.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(),position,mAlbumList, 1));
                convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position,mAlbumList));
            } else if ((mAlbumList.size() == position) && (hasmoredatatoload)) {
                // 正在更多加载状态
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tidal_gridview_loading_item, null);
            }
            // Holds the bound album cell, the loading cell, or the unchanged convertView for any
            // other position.
            return convertView;
        }
    }
    class ViewHolder {
        ImageView cover;
        TextView maininfo;
        TextView subinfo;
    }

    /**
     * Runs on the thread whose Looper was current when onCreateView created it, which is the UI
     * thread, so it can touch views directly.
     */
    public class Myhandler extends Handler {
        //消息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_ERROR:
                    // Only an error object whose string is "0" shows the network error view; any
                    // other value is ignored.
                    if(msg.obj.toString().equals("0"))
                    {
                        myView.findViewById(R.id.loading).setVisibility(View.GONE);
                        if(netError.getVisibility()==View.GONE){
                            netError.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_ALBUMS:
                    // An all-digit string such as "401" is treated as an error code and shown as a
                    // toast. Anything else is cast to the reply map.
                    Pattern pattern = Pattern.compile("[0-9]{1,}");
                    Matcher matcher=pattern.matcher(msg.obj.toString());
                    if(matcher.matches()){
                        SwpToast.makeText(mcontext,"error,code = "+msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }else {
                        Map<String, Object> albummap = (Map<String, Object>) msg.obj;
                        List<Map<String, Object>> albummoremapsss = (List<Map<String, Object>>) albummap.get("List<Map<String, Object>>");
                        List<FavoriteAlbum> albumlists = (List<FavoriteAlbum>) albummap.get("List<FavoriteAlbum>");
                        String commandtype;
                        int totolNum;
                        int offset;
                        // A reply is applied only when it carries both offset and
                        // totalNumberOfItems; otherwise nothing changes, and isLoading stays as it
                        // was.
                        if(albummap.get("offset")!=null&&albummap.get("totalNumberOfItems")!=null){
                            offset=(int)albummap.get("offset");
                            commandtype=(String)albummap.get("commandType");
                            totolNum=(int)albummap.get("totalNumberOfItems");
                            Log.i(TAG,"the album commandtype is num is "+commandtype+":"+totolNum+":"+offset);
                            // Clearing the flag lets the next idle scroll request another page.
                            setIsloading(false);
                            // A page at offset 0 is a full reload, so old albums are removed
                            // before the new page is appended.
                            if(offset==0&&mAlbumList!=null){
                                mAlbumList.clear();
                            }

                            myView.findViewById(R.id.loading).setVisibility(View.GONE);
                            // For example, offset 0, total 0 and no items shows the "no favorite
                            // albums" text and caches an empty list. A total of 0 is the only case
                            // that updates the cache.
                            if (offset >= totolNum &&
                                    (albummoremapsss == null || albummoremapsss.size() == 0)) {//当前获取页没有获取到数据，且获取的页面的累计数大于累计接口返回的总数据量；
                                favAlbumNoneView.setVisibility(View.VISIBLE);
                                if(totolNum==0){
                                    MyMusicDatamanager.getInstance().setFavAlbum(new ArrayList<FavoriteAlbum>());
                                }


                            } else {
                                favAlbumNoneView.setVisibility(View.GONE);
                                myView.findViewById(R.id.loading).setVisibility(View.GONE);
                                // Records the total before setAlbumLists compares against it. For
                                // example, a total of 30 with 30 albums held drops the loading
                                // cell. The cache receives this page's list.
                                getAlbumAdapter();
                                mAlbumAdapter.setTotalNums(totolNum);
                                setAlbumLists(albumlists);
                                MyMusicDatamanager.getInstance().setFavAlbum(albumlists);
                                sortItem(3,sortsubtype);
                                mAlbumAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                    break;
            }

        }
    }

    /**
     * Requests the next page when scrolling stops with the loading cell visible, and throttles
     * cover loading while the grid moves.
     */
    class MyGridviewScrollListener implements GridView.OnScrollListener {
        MyAlbumsAdapter madapter;

        public MyGridviewScrollListener(){}
        public MyGridviewScrollListener(MyAlbumsAdapter adapter){
            madapter=adapter;
        };
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            Log.i(TAG, "onscrollstatechanged state is " + i);
            Log.i(TAG, "view.getLastVisiblePosition() is " + absListView.getLastVisiblePosition());
            Log.i(TAG, "mPlaylistList.size() is " + mAlbumList.size());
            Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
            Log.i(TAG, "getIsLoading is " + getIsLoading());
            if (i == GridView.OnScrollListener.SCROLL_STATE_IDLE) {

                // The loading cell sits at index mAlbumList.size(), so a last visible position at
                // or beyond it means the end of the list is on screen. With 20 albums, position 20
                // triggers the request.
                if (absListView.getLastVisiblePosition() >= mAlbumList.size()
                        && !getIsLoading()&& madapter.hasmoredatatoload) {
                    setIsloading(true);
                    getData();
                }
                // Cover loads resume once the grid is idle and are paused in any other scroll
                // state, so images are fetched for rows that stay on screen.
                Picasso.with(getActivity()).resumeTag(TAG+path);
            } else {
                Picasso.with(getActivity()).pauseTag(TAG+path);
                Log.w(TAG, "the picasso pausetag " + TAG+path);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll state is " + absListView.getLastVisiblePosition());
        }

    }

    /**
     * Opens the track list for the tapped album, passing its fields to TracksFragment. The album's
     * artist must be non-null, because its id and name are read.
     */
    class MyAlbumGridViewOnItemClickListener implements GridView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG,"=====>the Url is: "+mAlbumList.get(position).getUrl());
            TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,(TidalMainActivity) getActivity(),
                    mAlbumList.get(position).getTitle(),mAlbumList.get(position).getCover(),
                    null,mAlbumList.get(position).getId(),
                    mAlbumList.get(position).getArtist().getId(),
                    mAlbumList.get(position).getGenre(),mAlbumList
                            .get(position).getUrl(),mAlbumList.get(position).getArtist().getName(),
                    mAlbumList.get(position).getReleaseDate(),mAlbumList.get(position).getCopyright());
        }
    }
}
