/*
 * Shows a grid of album covers for a category, genre or artist and fills it page by page through
 * the Tidal helper. A getInstance overload sets path, type and an empty list. onCreateView then
 * creates the static handler and wires the grid to an adapter and a scroll listener. When
 * scrolling stops with the footer cell in view, the listener requests 20 more albums, using the
 * current list size as the offset. The handler receives each page as MSG_ALBUMS, appends it,
 * updates the total and the more-data flag, and refreshes. Cover loads carry the Picasso tag
 * TAG+path, which is paused while scrolling or paused and resumed when idle or resumed.
 */
package com.oppo.swpcontrol.tidal.rising;

import android.content.Context;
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

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of albums loaded page by page, 20 at a time. Each instance keeps its own album list; the
 * adapter, handler and grid view are static, so the newest view replaces the older one.
 */
public class RisingAlbumGridViewFragment extends Fragment implements
        TidalMainActivity.OnOrientationChanged {
    /**
     * Serves as the fragment-manager tag looked up by showInstance and as the prefix of every
     * Picasso tag this class uses.
     */
    public static final String TAG = RisingAlbumGridViewFragment.class
            .getSimpleName();

    // message
    public static final int MSG_ERROR = 0;
    /**
     * Page-result message; its obj must be a Map holding the keys read in Myhandler.
     */
    public static final int MSG_ALBUMS = 1;
    /**
     * Replaced on every onCreateView. Myhandler is an inner class, so messages act on the fragment
     * whose view was created last.
     */
    public static Myhandler mhandler;
    View myView;
    // artistfragment type
    public static final int TYPE_RISING = 0;// "rising";
    public static final int TYPE_ARTIST = 1;// ARTIST
    public static final int TYPE_DISCOVERY = 2;
    public static final int TYPE_GENRES = 3;

    /**
     * path receives the getInstance argument named type, and type receives the one named category
     * or string. type selects the title in onResume and the request kind; path selects the artist
     * album filter and the Picasso tag.
     */
    String path, type;
    /**
     * Title shown in onResume when type is "genres"; only the String-name overload sets it.
     */
    String name;
    /**
     * Set to a new empty list by each getInstance overload.
     */
    public List<Album> mAlbumList;
    /**
     * The adapter of the grid whose view was created last, together with its total count and
     * hasmoredatatoload flag.
     */
    public static MyAlbumsAdapter mAlbumAdapter;

    /**
     * Created once per fragment and reused when the view is rebuilt, so the hasmoredatatoload and
     * total values survive view recreation.
     */
    private MyAlbumsAdapter mOwnAlbumAdapter;

    /**
     * Starts true, so the scroll listener sends no request until a MSG_ALBUMS or MSG_ERROR message
     * clears the flag.
     */
    boolean isLoading = true;

    /**
     * Static; getView reads its first visible position, and onOrientationChanged reconfigures it.
     */
    private static GridView mAlbumGridView;
    /**
     * Shared by all instances. newInstance sets it, and configView overwrites it whenever a view
     * is built or the orientation changes.
     */
    static int mnumColumns = 2;
    /**
     * Network-error panel, made visible by MSG_ERROR when its obj reads "0".
     */
    private LinearLayout netError;

    /**
     * Set only by the int overload; used as the artist id in artist album requests.
     */
    private int mArtistid;

    private ViewGroup mcontainer;
    /**
     * The activity's static context rather than this fragment's own; used for inflating cells and
     * for Picasso.
     */
    Context mcontext;

    /**
     * use the instance method to create the fragment instance
     */
    public static RisingAlbumGridViewFragment getInstance(FragmentManager fm,
            int mnumColumns, String type, String category) {
        RisingAlbumGridViewFragment risingfragment = (RisingAlbumGridViewFragment) fm
                .findFragmentByTag(TAG);
        RisingAlbumGridViewFragment albumlistfragment = RisingAlbumGridViewFragment
                .newInstance(fm, mnumColumns);
        // toString throws NullPointerException if either argument is null.
        albumlistfragment.path = type.toString();
        albumlistfragment.type = category.toString();
        // A fresh empty list makes getCount return 0 and keeps the loading view visible until the
        // first page arrives.
        albumlistfragment.mAlbumList = new ArrayList<Album>();
        return albumlistfragment;
    }

    /**
     * Overload for artist grids; id goes to mArtistid for the paging requests.
     */
    public static Fragment getInstance(FragmentManager fm, int mnumColumns,
            String type, String string, int id) {
        RisingAlbumGridViewFragment risingfragment = (RisingAlbumGridViewFragment) fm
                .findFragmentByTag(TAG);
        RisingAlbumGridViewFragment albumlistfragment = RisingAlbumGridViewFragment
                .newInstance(fm, mnumColumns);
        albumlistfragment.path = type.toString();
        albumlistfragment.type = string.toString();
        albumlistfragment.mArtistid = id;
        albumlistfragment.mAlbumList = new ArrayList<Album>();
        return albumlistfragment;
    }

    /**
     * Overload for genre grids; name becomes the title in onResume.
     */
    public static Fragment getInstance(FragmentManager fm, int mnumColumns,
            String type, String string, String name) {
        RisingAlbumGridViewFragment risingfragment = (RisingAlbumGridViewFragment) fm
                .findFragmentByTag(TAG);
        RisingAlbumGridViewFragment albumlistfragment = RisingAlbumGridViewFragment
                .newInstance(fm, mnumColumns);
        albumlistfragment.path = type.toString();
        albumlistfragment.type = string.toString();
        albumlistfragment.name = name;
        albumlistfragment.mAlbumList = new ArrayList<Album>();
        return albumlistfragment;
    }

    /**
     * Client is required to use this method to create the instance
     */
    public static RisingAlbumGridViewFragment newInstance(FragmentManager fm,
            int mnumColumns) {
        // The column count goes into the static field, so it changes the value seen by every
        // instance.
        RisingAlbumGridViewFragment risingfragment = new RisingAlbumGridViewFragment();
        RisingAlbumGridViewFragment.mnumColumns = mnumColumns;
        return risingfragment;
    }

    /**
     * Returns the fragment already registered under TAG, or creates one and replaces the
     * container's content. A fragment made here has no path, type or list set, and commit is
     * asynchronous, so it may not be attached when returned.
     */
    public static RisingAlbumGridViewFragment showInstance(FragmentManager fm,
            int container, int mnumColumns, int mishomepress) {
        RisingAlbumGridViewFragment risingfragment = (RisingAlbumGridViewFragment) fm
                .findFragmentByTag(TAG);
        if (risingfragment == null) {
            Log.d(TAG, "new a fragment");
            risingfragment = RisingAlbumGridViewFragment.newInstance(fm,
                    mnumColumns);
            fm.beginTransaction().replace(container, risingfragment, TAG)
                    .commit();
        }
        return risingfragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The handler is created here, so messages sent before the first view exists have no
        // target.
        mhandler = new Myhandler();
        myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment,
                container, false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        // initView needs myView to be inflated first.
        initView();
        return myView;
    }

    /**
     * configView runs before setNumColumns so the tablet or phone count is applied. The loading
     * view stays visible while the list is empty.
     */
    void initView() {
        mAlbumGridView = (android.widget.GridView) myView
                .findViewById(R.id.albumgridview);
        if (mOwnAlbumAdapter == null) {
            mOwnAlbumAdapter = new MyAlbumsAdapter();
        }
        // Publishes this grid's adapter through the static field that the handler and
        // getAlbumAdapter use.
        mAlbumAdapter = mOwnAlbumAdapter;
        configView();
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
        mAlbumGridView.setPadding(18, 18, 18, 18);
        mAlbumGridView.setVerticalSpacing(40);
        mAlbumGridView.setHorizontalSpacing(40);
        // The listener keeps this adapter reference and reads its hasmoredatatoload flag on each
        // idle event.
        mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(
                mAlbumAdapter));
        // the init data should be load by default;
        if ((mAlbumList == null) || (mAlbumList.size() <= 0)) {
            Log.i(TAG,"ttttttttttttttttttt 2");
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG,"ttttttttttttttttttt 1");
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the track list for the tapped album, passing that album's fields looked up by position
     * in mAlbumList.
     */
    class MyAlbumGridViewOnItemClickListener implements
            GridView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            TracksFragment.changeToTrackFragment(
                    1,
                    (TidalMainActivity) getActivity(),
                    mAlbumList.get(position).getTitle(),
                    mAlbumList.get(position).getCover(),
                    null,
                    mAlbumList.get(position).getId(),
                    mAlbumList.get(position).getArtist().getId(),
                    mAlbumList.get(position).getGenre(),
                    mAlbumList.get(position).getUrl(),
                    mAlbumList.get(position).getArtist().getName(),
                    mAlbumList.get(position).getReleaseDate(),
                    mAlbumList.get(position).getCopyright());
        }
    }

    /**
     * this adaptre should be an general adapter, ref the artistlistfragment
     * tobe done
     */
    public class MyAlbumsAdapter extends BaseAdapter {
        /**
         * totalNumberOfItems from the latest page; setAlbumLists compares the list size against
         * it.
         */
        int total_nums;
        /**
         * Stays true until a page comes back short or the list reaches the total. While true and
         * the list is non-empty, getCount adds one footer cell.
         */
        boolean hasmoredatatoload = true;

        public void setTotalNums(int total_nums) {
            this.total_nums = total_nums;
        }

        public int getTotalNums() {
            return total_nums;
        }

        @Override
        public int getCount() {
            // Example: 20 albums with more to load give 21 cells, the last being the footer. An
            // empty list gives 0, so no footer appears during the first load.
            int count = mAlbumList == null ? 0 : mAlbumList.size();
            if (hasmoredatatoload && mAlbumList != null && mAlbumList.size() > 0)
                count = count + 1;
            Log.i(TAG, "the playlists size is " + count);
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Valid only below the list size; the footer position has no album.
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            Log.d(TAG, "the notifydatasetchanged called");
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "the getview position is " + position + "+" + type + ":"
                    + path);
            ViewHolder holder;
            Log.i(TAG, "madapter is " + this);
            // True only for position 0 when the grid is scrolled away from the top and the parent
            // has no children yet. In that case an existing cell is reused without rebinding its
            // image, text or listeners.
            boolean is_layout_item = mAlbumGridView.getFirstVisiblePosition() != 0
                    && position == 0 && parent.getChildCount() == position;
            // Positions below the list size are album cells; the position equal to the size is the
            // footer.
            if (mAlbumList.size() > position) {
                // A view with no tag, such as a footer cell, cannot be reused as an album cell, so
                // a new holder is built.
                if (convertView == null || convertView.getTag() == null) {
                    Log.d(TAG, "the inflate called the convertview is "
                            + convertView);
                    Log.d(TAG, "the is_layout_item is " + is_layout_item);
                    // Keeps the given view and only attaches a holder to it.
                    if (is_layout_item && convertView != null) {
                        holder = new ViewHolder();
                        holder.cover = (ImageView) convertView
                                .findViewById(R.id.cover);
                        holder.maininfo = (TextView) convertView
                                .findViewById(R.id.albummaininfo);
                        holder.subinfo = (TextView) convertView
                                .findViewById(R.id.albumsubinfo);
                        convertView.setTag(holder);
                    } else {
                        holder = new ViewHolder();
                        // Inflated with a null parent, so the item's root layout params are not
                        // applied; the cover size is set explicitly below.
                        convertView = LayoutInflater
                                .from(mcontext)
                                .inflate(
                                        R.layout.tidal_whatsnew_albums_gridview_item,
                                        null);

                        holder.cover = (ImageView) convertView
                                .findViewById(R.id.cover);
                        holder.maininfo = (TextView) convertView
                                .findViewById(R.id.albummaininfo);
                        holder.subinfo = (TextView) convertView
                                .findViewById(R.id.albumsubinfo);
                        convertView.setTag(holder);
                    }

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                int column = mnumColumns;
                // Cover edge in pixels: screen width less 18 padding per side and 40 spacing
                // between columns, split evenly. Example: 1080 px and 2 columns give
                // (1080 - 36 - 40) / 2 = 502.
                int cellsize = (TidalMainActivity.mContext.getResources()
                        .getDisplayMetrics().widthPixels - 2 * 18 - (column - 1) * 40)
                        / column;
                Log.i(TAG,
                        "the getview holder.cover.getWidth():" + cellsize);
                // The cover is made square at the computed edge.
                holder.cover.setLayoutParams(new LinearLayout.LayoutParams(cellsize,
                        cellsize));
                if (!is_layout_item) {

                    // The placeholder is set before loading, so a recycled cell does not show the
                    // previous album's cover while Picasso fetches the new one.
                    holder.cover.setImageDrawable(TidalMainActivity.mContext
                            .getResources().getDrawable(
                                    R.drawable.tidal_album_placeholder_small));
                    holder.maininfo.setText(mAlbumList.get(position).getTitle());
                    // A missing artist shows the literal text "null".
                    holder.subinfo
                            .setText(mAlbumList.get(position).getArtist() == null ? "null"
                                    : mAlbumList.get(position).getArtist()
                                            .getName());
                    // The TAG+path tag lets the scroll listener and lifecycle methods pause,
                    // resume or cancel this grid's loads as a group.
                    Picasso.with(mcontext)
                            .load(Tidal.getAlbumCoverUrl(mAlbumList.get(
                                    position).getCover()))
                            .placeholder(
                                    R.drawable.tidal_album_placeholder_small)
                            .error(R.drawable.tidal_album_placeholder_small)
                            .tag(TAG + path)
                            .resizeDimen(R.dimen.tidal_album_cover_size,
                                    R.dimen.tidal_album_cover_size).centerInside()
                            .into(holder.cover);
                    Log.d(TAG, "url is "
                            + mAlbumList.get(position).getCover());

                    // The touch listener receives a new empty Album, not the album at this
                    // position.
                    convertView.setOnTouchListener(new TidalOnTouchListener(
                            new Album(), convertView));

                    // The click listener gets the position and the whole list, so it resolves the
                    // album itself.
                    convertView
                            .setOnClickListener(new TidalOnClickListener(
                                    (TidalMainActivity) getActivity(), position,
                                    mAlbumList, 1));
                    convertView
                            .setOnLongClickListener(new TidalOnLongClickListener(
                                    mcontext, position, mAlbumList));
                }
            } else if (mAlbumList.size() == position) {
                // footer item shown while more data is loading
                if (hasmoredatatoload) {
                    // The footer is inflated afresh each time and carries no tag, so it never
                    // passes the reuse check for album cells.
                    convertView = LayoutInflater.from(
                            TidalMainActivity.mContext).inflate(
                                    R.layout.tidal_gridview_loading_item, null);
                }}

            return convertView;
        }

    }

    /**
     * Stored as the cell's tag so a recycled cell skips its findViewById lookups.
     */
    class ViewHolder {
        ImageView cover;
        TextView maininfo;
        TextView subinfo;
    }

    class MyGridviewScrollListener implements AbsListView.OnScrollListener {
        /**
         * The adapter current at initView; its flag gates paging.
         */
        MyAlbumsAdapter madapter;

        public MyGridviewScrollListener() {
        }

        public MyGridviewScrollListener(MyAlbumsAdapter gridviewcursoradapter) {
            madapter = gridviewcursoradapter;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Logs only; paging is decided in onScrollStateChanged.
            Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            Log.i(TAG,
                    "view.getLastVisiblePosition() is "
                            + view.getLastVisiblePosition());
            Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
            Log.i(TAG, "getIsLoading is " + getIsLoading());
            // Paging and image resumption happen only once scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                // load the next page when the footer item becomes visible
                if ((mAlbumList != null)
                        && (view.getLastVisiblePosition() >= mAlbumList.size())
                        && (!getIsLoading())
                        && (madapter.hasmoredatatoload == true)) {
                    // Set before the request so later idle events do not send the same page again
                    // until the handler clears the flag. Example: 40 albums with the footer
                    // visible at position 40 request limit 20 at offset 40.
                    setIsloading(true);
                    // For artist grids, path values APPEARSON and COMPILATIONS both request
                    // COMPILATIONS, EPSANDSINGLES requests that filter, and any other path
                    // requests the artist's albums unfiltered.
                    if (type.equals("ARTIST")) {
                        if (path.equals("APPEARSON")
                                || path.equals("COMPILATIONS")) {
                            Tidal.getArtistAlbums(mArtistid, "COMPILATIONS",
                                    20, mAlbumList.size());
                        } else if (path.equals("EPSANDSINGLES")
                                || path.equals("EPSANDSINGLES")) {
                            Tidal.getArtistAlbums(mArtistid, "EPSANDSINGLES",
                                    20, mAlbumList.size());
                        } else {
                            Tidal.getArtistAlbums(mArtistid, 20, mAlbumList.size());
                        }
                    } else {
                        // Non-artist grids pass type and path as the category and its list name.
                        Tidal.getCategoryAlbums(type, path, 20, mAlbumList.size());
                    }
                }
                // Resumes this grid's cover loads paused during scrolling.
                Picasso.with(getActivity()).resumeTag(TAG + path);
                Log.w(TAG, "the picasso resumetag " + TAG + path);
                Log.i(TAG, "madapter is " + madapter);
                System.gc();
            } else {
                // Any moving state pauses this grid's cover loads.
                Picasso.with(getActivity()).pauseTag(TAG + path);
                Log.w(TAG, "the picasso pausetag " + TAG + path);
            }
        }
    }

    /**
     * Created in onCreateView on the main thread, so handleMessage runs there and can touch views.
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ALBUMS:
                    Log.d(TAG, "handleMessage MSG_ALBUMS");
                    // The casts are unchecked. A missing offset, limit or totalNumberOfItems key
                    // throws NullPointerException when unboxed.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    List<Album> albumList = (List<Album>) map
                            .get("List<Album>");
                    // A page of exactly six albums whose offset lies below the albums already
                    // held is dropped. The method returns before the loading flag, total or list
                    // are touched, so isLoading stays true.
                    if (albumList != null && albumList.size() == 6 && mAlbumList != null
                            && (Integer) map.get("offset") < mAlbumList.size()) {
                        Log.d(TAG, "duplicate albumList, so drop and return.");
                        return;
                    }

                    final int offset = (Integer) map.get("offset");
                    final int limit = (Integer) map.get("limit");
                    final String commandtype = (String) map.get("commandType");
                    final int num = (Integer) map.get("totalNumberOfItems");
                    Log.i(TAG, "the album commandtype is num is "
                            + commandtype + ":" + num + ":" + offset);

                    if (albumList != null) {
                        Log.d(TAG, "the albumlists size " + albumList.size());
                    }

                    Log.d(TAG, "offset: " + offset);
                    // The loading flag clears before the list grows, so the next idle scroll can
                    // request another page.
                    setIsloading(false);
                    // Makes sure the static adapter exists. That adapter belongs to the newest
                    // view, which may not be this fragment's own.
                    getAlbumAdapter();
                    // The total must be set before setAlbumLists, which compares the new list size
                    // against it.
                    mAlbumAdapter.setTotalNums(num);
                    setAlbumLists(albumList);
                    // A short page ends paging. Example: limit 20 with 13 albums returned sets the
                    // flag false and drops the footer.
                    if (albumList == null || limit > albumList.size()) {
                        mAlbumAdapter.hasmoredatatoload = false;
                    }
                    mAlbumAdapter.notifyDataSetChanged();
                    // refresh hides the loading view and notifies the adapter again.
                    refresh();

                    break;

                // Only obj "0" swaps the loading view for the network-error panel; other values
                // just clear the loading flag.
                case MSG_ERROR:
                    setIsloading(false);
                    if (msg.obj.toString().equals("0")) {
                        myView.findViewById(R.id.loading).setVisibility(
                                View.GONE);
                        if (netError.getVisibility() == View.GONE) {
                            netError.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Appends the page to this grid's list. A null or empty page keeps the albums loaded so far.
     */
    public void setAlbumLists(List<Album> albumList) {
        // Empty pages leave the list and the flag untouched but still guarantee a non-null list.
        if (albumList != null && albumList.size() > 0) {
            if (mAlbumList == null) {
                mAlbumList = new ArrayList<Album>();
            }
            for (Album item : albumList) {
                mAlbumList.add(item);
            }
            Log.i(TAG, "mAlbumList size is "
                    + mAlbumList.size());
            // if the size is more than the totalnums,thenkonw it's without more
            // data
            if (mAlbumList.size() >= mAlbumAdapter.getTotalNums()) {
                // Example: with a total of 45, pages of 20, 20 and 5 bring the list to 45, so the
                // flag goes false even if the last page was full.
                mAlbumAdapter.hasmoredatatoload = false;
            }
        } else {
            if (mAlbumList == null) {
                mAlbumList = new ArrayList<Album>();
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Remember to cancel all Picasso requests here.
        Picasso.with(getActivity()).cancelTag(TAG);
        super.onDestroy();
    }

    /**
     * made to be called every time need refresh
     */
    public void refresh() {
        // Requires myView and mAlbumList to be non-null, so it may only run after onCreateView.
        Log.d(TAG, "refresh the listsize is " + mAlbumList.size());
        Log.i(TAG,"ttttttttttttttttttt 3");
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        Log.d(TAG, "the mtype:path is " + type + ":" + path);

        // Bars are set before the title so each grid type can then adjust the title and the more
        // button.
        TidalMainActivity.initBarsVisibility(this);

        //set the title here
        if ((type != null) && (type.equals("genres")) && (path != null)) {
            // Genre grids show the name passed to the String-name overload.
            TidalMainActivity tidal=(TidalMainActivity)TidalMainActivity.mContext;
            tidal.showTitle(name);
            //hide more btn here
            tidal.hideMoreBtn();
        }

        if ((type != null) && (type.equals("ARTIST")) && (path != null)) {
            TidalMainActivity tidal=(TidalMainActivity)TidalMainActivity.mContext;
            // Artist grids show the title only when Artistfragment currently holds an artist.
            if (Artistfragment.getArtist()!=null) {
                tidal.showTitle(Artistfragment.getArtist()
                        .getName());
                //hide more btn here
                tidal.hideMoreBtn();
            }
        }

        if ((type != null) && (type.equals("discovery"))) {
        	TidalMainActivity tidal=(TidalMainActivity)TidalMainActivity.mContext;
            tidal.showTitle(getString(R.string.tidal_Discovery));
            //hide more btn here
            tidal.hideMoreBtn();
        }

        if ((type != null) && (type.equals("rising"))) {
            TidalMainActivity tidal=(TidalMainActivity)TidalMainActivity.mContext;
            tidal.showTitle(getString(R.string.tidal_Rising));
            //hide more btn here
            tidal.hideMoreBtn();
        }

        // Shows the loading view again if the list is still empty when the fragment returns.
        hideloading();

        // Matches the pause in onPause, using the same TAG+path tag.
        Picasso.with(getActivity()).resumeTag(TAG + path);
        super.onResume();
    }

    public void setIsloading(boolean isloading) {
        this.isLoading = isloading;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * Lazily creates the shared adapter. It returns the static one, not necessarily
     * mOwnAlbumAdapter.
     */
    public MyAlbumsAdapter getAlbumAdapter() {
        if (mAlbumAdapter == null) {
            mAlbumAdapter = new MyAlbumsAdapter();
        }
        return mAlbumAdapter;
    }

    /**
     * Hidden once any album is held; otherwise shown while a view exists.
     */
    public void hideloading() {
        if ((myView != null) && (mAlbumList != null)
                && (mAlbumList.size() > 0)) {
        	Log.i(TAG,"ttttttttttttttttttt 4");
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        } else {
            if (myView != null) {
                Log.i(TAG,"ttttttttttttttttttt 5");
                myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        // Covers stop loading while the fragment is not in front.
        Picasso.with(getActivity()).pauseTag(TAG + path);
        Log.w(TAG, "the picasso pausetag " + TAG);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending cover loads for this grid's tag when its views go away.
        Picasso.with(getActivity()).cancelTag(TAG + path);
        super.onDestroyView();
    }

    /**
     * set column count for tablet
     */
    public void configView() {
        // Phones use 2 columns; tablets use 3 in portrait and 5 in landscape, overriding the value
        // given to newInstance.
        if (ApplicationManager.getInstance().isTablet()) {
            if (ApplicationManager.isOrientionPortrait()) {
                mnumColumns = 3;
            } else {
                mnumColumns = 5;
            }
        } else {
            mnumColumns = 2;
        }
    }

    @Override
    public void onOrientationChanged() {
        // Resetting the adapter makes the grid rebuild its cells, so getView recomputes the cover
        // size for the new column count.
        configView();
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
    }

}
