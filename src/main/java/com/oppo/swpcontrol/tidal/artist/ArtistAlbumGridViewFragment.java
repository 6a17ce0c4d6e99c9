/*
 * Shows a paged grid of TIDAL albums for an artist, a genre, or the discovery or rising lists.
 * Album pages of 20 are requested through static Tidal calls when the user scrolls the loading
 * cell into view, and results come back as MSG_ALBUMS messages on the static mhandler, which
 * appends them to mAlbumList, records the server total and updates the adapter's hasmoredatatoload
 * flag. The adapter builds album cells and starts Picasso cover loads tagged TAG + path, so
 * scrolling, pausing and view teardown can pause, resume or cancel them as a group. path and type
 * must be set through getInstance before onResume or a scroll reads them, and the column count
 * lives in a static field shared by every instance.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnOrientationChanged so the activity can tell it about rotation, which recomputes the
 * column count and rebinds the grid.
 */
public class ArtistAlbumGridViewFragment extends Fragment implements TidalMainActivity.OnOrientationChanged{
    /**
     * Message codes for Myhandler: MSG_ERROR with obj "0" shows the network error layout, and
     * MSG_ALBUMS carries one page of albums in a map.
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_ALBUMS = 1;
    /**
     * Static, so it refers to the handler of whichever fragment most recently ran onCreateView;
     * page results posted here reach only that instance.
     */
    public static Myhandler mhandler;
    public static final String TAG = ArtistAlbumGridViewFragment.class.getSimpleName();
    public static final int TYPE_RISING = 0;
    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_DISCOVERY = 2;
    public static final int TYPE_GENRES = 3;
    /**
     * Static, so every instance shares it; the value newInstance stores is overwritten by
     * updateColumnCount in initView before the grid reads it.
     */
    static int mnumColumns = 2;
    Context mcontext;
    GridView mAlbumGridView;
    public MyAlbumsAdapter mAlbumAdapter;
    /**
     * the albums list
     */
    public List<Album> mAlbumList;
    View myView;
    /**
     * Starts true, so the scroll listener sends no page request until the first MSG_ALBUMS reply
     * sets it false.
     */
    boolean isLoading = true;
    /**
     * For the ARTIST type it picks the album kind to request; for other types it is passed to
     * getCategoryAlbums. It is also the suffix of the Picasso tag, so pause, resume and cancel act
     * only on this path's covers.
     */
    String path;
    /**
     * Set only by the artist getInstance overload and passed to Tidal.getArtistAlbums on each page
     * request.
     */
    private int mArtistid;
    /**
     * onResume matches "genres", "ARTIST", "discovery" and "rising" with case-sensitive equals;
     * any other value sets no title.
     */
    String type;
    /**
    *  the name show in the top bar
    */
    String name;
    /**
    *  network error layout
    */
    private LinearLayout netError;
    private ViewGroup mcontainer;

    @SuppressWarnings("deprecation")
    public static ArtistAlbumGridViewFragment getInstance(FragmentManager fragmentManager, int layoutResId, String path, String type) {
        ArtistAlbumGridViewFragment fragment = (ArtistAlbumGridViewFragment) fragmentManager.findFragmentByTag(TAG);
        fragment = ArtistAlbumGridViewFragment.newInstance(fragmentManager,
                layoutResId);
        fragment.path = path.toString();
        fragment.type = type.toString();
        return fragment;
    }
    // fragment for artist
    public static Fragment getInstance(FragmentManager fragmentManager,
            int layoutResId, String path, String type, int artistid) {
        ArtistAlbumGridViewFragment fragment = (ArtistAlbumGridViewFragment) fragmentManager.findFragmentByTag(TAG);
        fragment = ArtistAlbumGridViewFragment.newInstance(fragmentManager, layoutResId);
        fragment.path = path.toString();
        fragment.type = type.toString();
        fragment.mArtistid = artistid;
        return fragment;
    }
    // fragment for genre
    public static Fragment getInstance(FragmentManager fragmentManager,
            int layoutResId, String path, String type, String name) {
        ArtistAlbumGridViewFragment fragment = (ArtistAlbumGridViewFragment) fragmentManager.findFragmentByTag(TAG);
        fragment = ArtistAlbumGridViewFragment.newInstance(fragmentManager, layoutResId);
        fragment.path = path.toString();
        fragment.type = type.toString();
        fragment.name = name;
        return fragment;
    }

    /**
     * Writes the shared static column count, so the new value applies to every instance, not only
     * the one returned.
     */
    public static ArtistAlbumGridViewFragment newInstance(FragmentManager fragmentManager,int numColumns){
        ArtistAlbumGridViewFragment fragment = new ArtistAlbumGridViewFragment();
        mnumColumns = numColumns;
        return fragment;
    }

    /**
     * Reuses the fragment already registered under TAG, and only when there is none does it create
     * one and replace the contents of layoutResId. commit schedules the transaction, so a newly
     * created fragment may not be attached yet when it is returned.
     */
    public static ArtistAlbumGridViewFragment showInstance(FragmentManager fragmentManager, int layoutResId,int numColumns,int position) {

        ArtistAlbumGridViewFragment fragment = (ArtistAlbumGridViewFragment) fragmentManager.findFragmentByTag(TAG);

        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = ArtistAlbumGridViewFragment.newInstance(fragmentManager, numColumns);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(layoutResId,fragment, TAG).commit();
        }

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A fresh handler per view creation, so results go to this fragment's current view.
        mhandler = new Myhandler();
        myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment, container,false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        // initView looks up views in myView, so myView must be inflated first.
        initView();
        return myView;
    }
    void initView(){
        mAlbumGridView = (GridView)myView.findViewById(R.id.albumgridview);
        // The adapter is kept when the view is recreated, so albums loaded so far and the
        // hasmoredatatoload flag survive returning to this fragment.
        if(mAlbumAdapter == null)
            mAlbumAdapter = new MyAlbumsAdapter();
        // Recomputed before setNumColumns so the grid matches the current device type and
        // orientation.
        updateColumnCount();
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
        // This padding and spacing are subtracted when getView sizes each cover.
        mAlbumGridView.setPadding(18, 18, 18, 18);
        mAlbumGridView.setVerticalSpacing(40);
        mAlbumGridView.setHorizontalSpacing(40);
        mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(mAlbumAdapter));
        // The spinner stays visible only while no album has arrived.
        if(mAlbumList != null && mAlbumList.size() > 0){
            Log.i(TAG,"ttttttttttttttttttt 1");
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }else{
            Log.i(TAG,"ttttttttttttttttttt 2");
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Appends a page to the list and does not deduplicate. A null or empty page keeps the albums
     * loaded so far. mAlbumAdapter must already exist, which is why the handler calls
     * getAlbumAdapter first.
     */
    public void setAlbumLists(List<Album> albumsList) {
        if (albumsList != null && albumsList.size() > 0) {

            if (mAlbumList == null) {
                mAlbumList = new ArrayList<Album>();
            }

            for (Album album : albumsList) {
                mAlbumList.add(album);
            }
            Log.i(TAG, "mAlbumList size is " + mAlbumList.size());
            // For example, with a total of 45 and pages of 20, the third page brings the list to
            // 20 + 20 + 5 = 45, which meets the total and removes the loading cell.
            if (mAlbumList.size() >= mAlbumAdapter.getTotalNums()) {
                mAlbumAdapter.hasmoredatatoload = false;
            }
        } else {
            // Keeps the list non-null after an empty first reply, so the scroll listener's later
            // mAlbumList.size() calls have a list to read.
            if (mAlbumList == null) {
                mAlbumList = new ArrayList<Album>();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Picasso.with(getActivity()).cancelTag(TAG);
        super.onDestroy();
    }

    /**
     * Hides the spinner whatever the list holds; mAlbumList and myView must already exist.
     */
    public void refresh() {
        Log.d(TAG, "refresh the listsize is " + mAlbumList.size());
        Log.i(TAG, "ttttttttttttttttttt 3");
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        Log.d(TAG, "the mtype:path is " + type + ":" + path);
        // Passes this fragment so the activity can set its bars for it.
        TidalMainActivity
                .initBarsVisibility(ArtistAlbumGridViewFragment.this);
        if (type != null && type.equals("genres") && path != null) {
            TidalMainActivity mContext = (TidalMainActivity) TidalMainActivity.mContext;
            mContext.showTitle(name);
            mContext.hideMoreBtn();
        }
        // The artist name comes from Artistfragment; when no artist is stored there, the title and
        // more button are left as they are.
        if (type != null && type.equals("ARTIST") && path != null) {
            TidalMainActivity mContext = (TidalMainActivity) TidalMainActivity.mContext;
            if(Artistfragment.getArtist() != null){
                mContext.showTitle(Artistfragment.getArtist().getName());
                mContext.hideMoreBtn();
            }
        }
        if (type != null && type.equals("discovery")) {
            TidalMainActivity mContext = (TidalMainActivity) TidalMainActivity.mContext;
            mContext.showTitle(getString(R.string.tidal_Discovery));
            mContext.hideMoreBtn();
        }   
        if (type != null && type.equals("rising")) {
            TidalMainActivity mContext = (TidalMainActivity) TidalMainActivity.mContext;
            mContext.showTitle(getString(R.string.tidal_Rising));
            mContext.hideMoreBtn();
        } 
        // Re-derives the spinner state from the list, since albums may have arrived while the
        // fragment was paused.
        hideloading();
        // Restarts cover requests that onPause or a scroll paused under the same tag.
        Picasso.with(getActivity()).resumeTag(TAG + path);
        super.onResume();
    }

    /**
     * When scrolling stops, requests the next page if the loading cell is in view, and pauses
     * cover loading while the grid moves.
     */
    class MyGridviewScrollListener implements AbsListView.OnScrollListener {

        MyAlbumsAdapter madapter;
        public MyGridviewScrollListener() {
            super();
        }

        public MyGridviewScrollListener(MyAlbumsAdapter madapter) {
            super();
            this.madapter = madapter;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(TAG, "onscrollstatechanged state is " + scrollState);
            Log.i(TAG,
                    "view.getLastVisiblePosition() is "
                            + view.getLastVisiblePosition());
            Log.i(TAG, "mPlaylistList.size() is " + mAlbumList.size());
            Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
            Log.i(TAG, "getIsLoading is " + getIsLoading());
            Log.d(TAG, "the type:path is " + type + ":" + path);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The loading cell sits at position mAlbumList.size(), so reaching it means every
                // loaded album has been shown. For example, with 40 albums loaded and the loading
                // cell at position 40 visible, the next request asks for 20 albums at offset 40.
                if (view.getLastVisiblePosition() >= mAlbumList.size()
                        && !getIsLoading() && madapter.hasmoredatatoload) {
                    // Set before the request so further idle events do not send the same offset
                    // again; it is cleared when Myhandler handles MSG_ALBUMS.
                    setIsloading(true);
                    if (type.equals("ARTIST")) {
                        if (path.equals("APPEARSON")
                                || path.equals("COMPILATIONS")) {
                            Tidal.getArtistAlbums(mArtistid, "COMPILATIONS",
                                    20, mAlbumList.size()); // the represent of
                                                            // appearson with
                                                            // compilations
                        } else if (path.equals("EPSANDSINGLES")
                                || path.equals("EPSANDSINGLES")) {
                            Tidal.getArtistAlbums(mArtistid, "EPSANDSINGLES",
                                    20, mAlbumList.size());
                        } else {
                            // Any other artist path uses the overload that takes no album kind.
                            Tidal.getArtistAlbums(mArtistid, 20,
                                    mAlbumList.size());
                        }
                    } else {
                        // Non-artist lists pass type and path straight through as the category and
                        // its key.
                        Tidal.getCategoryAlbums(type, path, 20,
                                mAlbumList.size());
                    }
                }
                Picasso.with(getActivity()).resumeTag(TAG + path);
                Log.w(TAG, "the picasso resumetag " + TAG + path);
                Log.i(TAG, "madapter is " + madapter);
                System.gc();
            } else {
                Picasso.with(getActivity()).pauseTag(TAG + path);
                Log.w(TAG, "the picasso pausetag " + TAG + path);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
        }
    }
    /**
     * Holds the server's total album count and whether another page may exist; both drive the
     * extra loading cell and the scroll listener's page requests.
     */
    public class MyAlbumsAdapter extends BaseAdapter {

        boolean hasmoredatatoload = true;
        int total_nums;

        public void setTotalNums(int num) {
            total_nums = num;
        }

        public int getTotalNums() {
            return total_nums;
        }

        @Override
        public int getCount() {
            // For example, 20 albums with more to load gives 21 cells. An empty list gives 0 even
            // while more is expected, since the full-screen spinner covers that state.
            int initsize = mAlbumList == null ? 0 : mAlbumList.size();
            // one extra cell for the loading item
            if (hasmoredatatoload && mAlbumList != null && mAlbumList.size() > 0) {
                initsize++;
            }
            Log.i(TAG, "the playlists size is " + initsize);
            return initsize;
        }

        @Override
        public Object getItem(int position) {
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            Log.d(TAG, "the notifydatasetchanged called");
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            Log.i(TAG, "the getview position is " + position + "+" + type
                    + ":" + path);
            Log.i(TAG, "madapter is " + this);
            boolean is_layout_item = false;
            // Marks a request for position 0 made while the grid is scrolled away from the top and
            // the parent has no child views yet; such a cell gets its size but no text, image or
            // listeners.
            if (mAlbumGridView.getFirstVisiblePosition() != 0
                    && position == 0
                    && parent.getChildCount() == position) {
                is_layout_item = true;
            }
            // Positions inside the list get album cells, position size() gets the loading cell
            // while more data is expected, and any other position returns convertView unchanged.
            if (mAlbumList.size() > position) {

                // The loading cell is inflated without a tag, so a recycled loading view is never
                // taken as an album cell and a new item is inflated instead.
                if (convertView == null || (convertView != null && convertView.getTag() == null)) {
                    Log.d(TAG, "the inflate called the convertview is " + convertView);
                    Log.d(TAG, "the is_layout_item is " + is_layout_item);
                    // only reuse the convert view for the layout item
                    if (false == is_layout_item || convertView == null) {
                        holder = new ViewHolder();
                        view = LayoutInflater.from(mcontext).inflate(
                                R.layout.tidal_whatsnew_albums_gridview_item,
                                null);
                        holder.cover = (ImageView) view.findViewById(R.id.cover);
                        holder.maininfo = (TextView) view.findViewById(R.id.albummaininfo);
                        holder.subinfo = (TextView) view.findViewById(R.id.albumsubinfo);

                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = new ViewHolder();
                        holder.cover = (ImageView) view.findViewById(R.id.cover);
                        holder.maininfo = (TextView) view.findViewById(R.id.albummaininfo);
                        holder.subinfo = (TextView) view.findViewById(R.id.albumsubinfo);
                        view.setTag(holder);
                    }
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                if (holder != null) {
                    // Cell width equals screen width minus the 18 px padding on both sides and the
                    // 40 px spacing between columns, divided by the column count. For example,
                    // 1080 px with 2 columns gives (1080 - 36 - 40) / 2 = 502 px square covers.
                    int gridWidth = (getResources().getDisplayMetrics().widthPixels - 18 * 2
                    - 40 * (mnumColumns - 1)) / mnumColumns;
                    Log.i(TAG, "the getview holder.cover.getWidth():" + gridWidth);
                    // Makes the cover square at the computed cell width, so all columns line up
                    // whatever the column count.
                    holder.cover.setLayoutParams(new LinearLayout.LayoutParams(gridWidth,gridWidth));
                    if (is_layout_item == false) {
                        // The placeholder is set before loading so a recycled cell does not keep
                        // showing the previous album's cover while the new one loads.
                        holder.cover
                                .setImageDrawable(
                                        TidalMainActivity.mContext.getResources()
                                        .getDrawable(R.drawable.tidal_album_placeholder_small));
                        holder.maininfo
                                .setText(mAlbumList.get(position).getTitle());
                        holder.subinfo
                                .setText(mAlbumList.get(position).getArtist() == null ? "null"
                                        : mAlbumList.get(position).getArtist()
                                                .getName());
                        // The tag TAG + path ties this request to the pause, resume and cancel
                        // calls in the scroll listener, onPause, onResume and onDestroyView.
                        Picasso
                                .with(mcontext)
                                .load(Tidal.getAlbumCoverUrl(mAlbumList
                                        .get(position).getCover()))
                                        .placeholder(R.drawable.tidal_album_placeholder_small)
                                        .error(R.drawable.tidal_album_placeholder_small).tag(TAG + path)
                                        .resizeDimen(R.dimen.tidal_album_cover_size,
                                                R.dimen.tidal_album_cover_size)
                                                .centerInside().into(holder.cover);
                        Log.d(TAG,
                                "url is "
                                        + mAlbumList.get(position).getCover());
                        // Listeners are rebuilt on every bind so a recycled cell acts on its
                        // current position rather than the one it first showed.
                        view.setOnTouchListener(new TidalOnTouchListener(new Album(),
                                view));
                        view.setOnClickListener(new TidalOnClickListener(
                                (TidalMainActivity) getActivity(), position, mAlbumList ,1));
                        view.setOnLongClickListener(new TidalOnLongClickListener(
                                mcontext, position,mAlbumList));
                    }

                }

            } else if (mAlbumList.size() == position && hasmoredatatoload) {
                // load the have_more view
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.tidal_gridview_loading_item, null);
            }

            return view;
        }

    }

    class ViewHolder {
        ImageView cover;
        TextView maininfo;
        TextView subinfo;
    }

    /**
     * Opens the album's track list with the album's fields; the album's artist must be non-null,
     * since its id and name are read directly.
     */
    class MyAlbumGridViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,(TidalMainActivity) ArtistAlbumGridViewFragment.this
                    .getActivity(), mAlbumList.get(position).getTitle(),
                    mAlbumList.get(position).getCover(), null,
                    mAlbumList.get(position).getId(), mAlbumList
                            .get(position).getArtist().getId(),
                    mAlbumList.get(position).getGenre(),
                    mAlbumList.get(position).getUrl(), mAlbumList
                            .get(position).getArtist().getName(),
                    mAlbumList.get(position).getReleaseDate(),
                    mAlbumList.get(position).getCopyright());
       }
    }

    /**
     * Created in onCreateView, so it handles messages on the thread that runs fragment callbacks
     * and may touch views directly.
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_ALBUMS:
                // The map must hold "List<Album>", "offset", "limit", "commandType" and
                // "totalNumberOfItems"; a missing integer entry throws NullPointerException on
                // unboxing.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                List<Album> albumslists;
                albumslists = (List<Album>) map.get("List<Album>");
                int offset = (Integer) map.get("offset");
                int limit = (Integer) map.get("limit");
                String commandtype = (String) map.get("commandType");
                int num = (Integer) map.get("totalNumberOfItems");
                Log.i(TAG, "the album commandtype is num is " + commandtype
                        + ":" + num + ":" + offset);
                if (albumslists != null) {
                    Log.d(TAG, "the albumlists size " + albumslists.size());
                }
                // Cleared first so the next scroll to the loading cell can request another page.
                setIsloading(false);
                // Makes sure the adapter exists before setTotalNums and setAlbumLists use it.
                getAlbumAdapter();
                mAlbumAdapter.setTotalNums(num);
                setAlbumLists(albumslists);
                // For example, a limit of 20 that returns 12 albums marks the last page even when
                // the reported total is larger.
                if (albumslists == null || limit > albumslists.size()) // last page
                    mAlbumAdapter.hasmoredatatoload = false;

                mAlbumAdapter.notifyDataSetChanged();
                hideloading();
                break;
            case MSG_ERROR:
                // Only an error object whose text is "0" is handled; it hides the spinner and
                // shows the network error layout, and other error values leave the screen
                // unchanged.
                if (msg.obj.toString().equals("0")) {
                    myView.findViewById(R.id.loading).setVisibility(View.GONE); //hide the progressbar
                    if(netError.getVisibility() == View.GONE)
                    netError.setVisibility(View.VISIBLE); //show the network error button
                }
                break;
            default:
                break;
            }
        }

    }
    public void setIsloading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * Creates the adapter on first use, so the handler and initView share the same instance.
     */
    public MyAlbumsAdapter getAlbumAdapter() {
        if(mAlbumAdapter == null)
            mAlbumAdapter = new MyAlbumsAdapter();
        return mAlbumAdapter;
    }

    /**
     * Hides the spinner once at least one album is loaded and shows it otherwise; before the view
     * exists it does nothing.
     */
    public void hideloading() {
        if (myView != null) {
            if(mAlbumList != null && mAlbumList.size() > 0){
                Log.i(TAG,"ttttttttttttttttttt 4");
                myView.findViewById(R.id.loading).setVisibility(View.GONE);
                return ;
            }
        }
        if(myView != null){
            Log.i(TAG,"ttttttttttttttttttt 5");
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Pauses this path's cover requests while the fragment is hidden; onResume resumes the same
     * tag.
     */
    public void onPause (){
        Picasso.with(getActivity()).pauseTag(TAG + path);
        Log.w(TAG, "the picasso pausetag " + TAG);
        super.onPause();
    }
    /**
     * Cancels this path's outstanding cover requests, because the image views they target are
     * being destroyed.
     */
    public void onDestroyView (){
        Picasso.with(getActivity()).cancelTag(TAG + path);
        super.onDestroyView();
    }
    /**
     * Tablets get 3 columns in portrait and 5 in landscape, and phones always get 2. For example,
     * a tablet 1920 px wide in landscape gives cells of (1920 - 36 - 160) / 5 = 344 px in getView.
     */
    public void updateColumnCount(){
        boolean isTabletDevice = ApplicationManager.getInstance().isTablet();
            if (isTabletDevice){
                    boolean isLand = !ApplicationManager.isOrientionPortrait();
                    if (!isLand){
                            mnumColumns = 3;
                    }else{
                            mnumColumns = 5;
                    }
            }else{
                    mnumColumns = 2;
            }
       }
    
    @Override
    public void onOrientationChanged ()
    {
        Log.i(TAG, "<onOrientationChanged> start");
        updateColumnCount();
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
    }
}
