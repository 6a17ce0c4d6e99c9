/*
 * Shows a grid of editorial albums, capped at mgridlen cells, backed by album data held in static
 * fields that every instance of the fragment shares. A caller uses showInstance to create a fresh
 * fragment, set the column count, grid length and long-click mode, and swap it into a container.
 * onCreateView then inflates the layout and binds the adapter. Album data arrives through
 * setAlbumLists, and refresh hides the loading view and tells the adapter to rebind. Each cell's
 * size comes from the screen width, its cover loads through Picasso under TAG, and onDestroyView
 * cancels that tag.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.oppo.swpcontrol.tidal.utils.MyGridView;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EditorialAlbumsFragment extends Fragment {

    /**
     * Static grid view, reassigned by each initView(). The static initView(int, int) and refresh()
     * use it directly, so they need onCreateView to have run first or they throw a
     * NullPointerException.
     */
    static           MyGridView        mAlbumGridView;
    /**
     * Shared album data. It is static, so it outlives a single fragment: a fragment created after
     * data was loaded shows it at once, and initView hides the loading view.
     */
    public static List<Album>          mAlbumList;
    public static MyAlbumsAdapter      mAlbumAdapter;
    public static final String TAG          = EditorialAlbumsFragment.class.getSimpleName();
    static            View                     myView;
    Context                                    mcontext;
    private           ViewGroup                mcontainer;
    private           LinearLayout             networkError;
    /**
     * Column count used by setNumColumns and by the cell-width formula in getView; written by
     * newInstance and the static initView.
     */
    static            int                      mnumColumns          = 2;
    /**
     * Upper bound on the number of cells getCount reports; written by showInstance and the static
     * initView.
     */
    static            int                      mgridlen             = 4;
    /**
     * getView compares this against "ARTIST" to choose the long-click listener variant. The
     * four-argument showInstance resets it to "".
     */
    public static     String                   type                 = "ARTIST";

    /**
     * Reuses a fragment already registered under TAG. Only when none exists does newInstance run
     * and store numColumns, so a found fragment keeps the current column count.
     */
    public static EditorialAlbumsFragment getInstance(FragmentManager manager, int numColumns) {
        EditorialAlbumsFragment fragment = (EditorialAlbumsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = EditorialAlbumsFragment.newInstance(manager, numColumns);
        }
        return fragment;
    }

    /**
     * The column count goes into a static field, so it also changes the layout of any existing
     * instance that later rebuilds its cells.
     */
    public static EditorialAlbumsFragment newInstance(FragmentManager manager, int numColumns) {
        EditorialAlbumsFragment fragment = new EditorialAlbumsFragment();
        EditorialAlbumsFragment.mnumColumns = numColumns;
        return fragment;

    }

    /**
     * Always builds a new fragment and replaces the container's content under TAG. commit() only
     * schedules the transaction, so gridlen and type, set just after it, are already in place when
     * onCreateView and getView run. The empty type selects the long-click listener without the
     * extra flag.
     */
    public static EditorialAlbumsFragment showInstance(FragmentManager manager, int layout, int numColumns, int gridlen) {
        EditorialAlbumsFragment fragment = (EditorialAlbumsFragment) manager.findFragmentByTag(TAG);
        Log.d(TAG, "new a fragment");
        fragment = EditorialAlbumsFragment.newInstance(manager, numColumns);
        manager.beginTransaction().replace(layout, fragment, TAG).commit();
        EditorialAlbumsFragment.mgridlen = gridlen;
        EditorialAlbumsFragment.type="";
        return fragment;

    }

    /**
     * Same as the four-argument version, except that typeString is stored; passing "ARTIST"
     * selects the flagged long-click listener.
     */
    public static EditorialAlbumsFragment showInstance(FragmentManager manager, int layout, int numColumns, int gridlen,String typeString) {
        EditorialAlbumsFragment fragment = (EditorialAlbumsFragment) manager.findFragmentByTag(TAG);
        Log.d(TAG, "new a fragment");
        fragment = EditorialAlbumsFragment.newInstance(manager, numColumns);
        manager.beginTransaction().replace(layout, fragment, TAG).commit();
        EditorialAlbumsFragment.mgridlen = gridlen;
        EditorialAlbumsFragment.type=typeString;
        return fragment;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the static myView that hideLoading and initView look up
        // views in.
        myView = inflater.inflate(R.layout.fragment_tidal_editorialalbumfragment, container, false);
        networkError = (LinearLayout) myView.findViewById(R.id.networkerror);

        // The activity's static context is used later for inflating cells and for Picasso.
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        initView();
        return myView;
    }

    /**
     * networkError is assigned in onCreateView, so calling this earlier throws a
     * NullPointerException.
     */
    public void showNetworkError(boolean show) {
        if (show)
            networkError.setVisibility(View.VISIBLE);
        else
            networkError.setVisibility(View.GONE);
    }

    /**
     * Both null checks make this a no-op before the view exists or when the layout has no loading
     * view.
     */
    public void hideLoading() {
        if (myView != null && myView.findViewById(R.id.loading) != null)
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    /**
     * The 18 px padding and 40 px spacing set here must match the constants in getView's width
     * formula, or covers will no longer fit their cells.
     */
    void initView() {
        mAlbumGridView = (MyGridView) myView.findViewById(R.id.albumsgridview);
        mAlbumAdapter = new MyAlbumsAdapter();
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
        mAlbumGridView.setPadding(18, 18, 18, 18);
        mAlbumGridView.setVerticalSpacing(40);
        mAlbumGridView.setHorizontalSpacing(40);
        mAlbumGridView = (MyGridView) myView.findViewById(R.id.albumsgridview);
        // The loading indicator shows only while no albums are held; an empty list after a failed
        // load keeps it visible until refresh hides it.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            myView.findViewById(R.id.loading).setVisibility(
                    View.GONE);
        } else {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resetting the same adapter forces the grid to rebuild its cells with the new column count
     * and length limit.
     */
    public static void initView(int numColumns, int gridlen) {
        mnumColumns = numColumns;
        mgridlen = gridlen;
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
    }

    /**
     * Copies the elements into the shared list instead of keeping the caller's list, so later
     * changes to the argument do not show. Null or empty input clears the list. It does not notify
     * the adapter; call refresh afterwards.
     */
    public void setAlbumLists(List<Album> albumlists) {
        Log.d(TAG, "setAlbumLists");
        if (albumlists != null && albumlists.size() > 0) {
            if (mAlbumList == null)
                mAlbumList = new ArrayList<Album>();
            else
                mAlbumList.clear();
            for (Album o : albumlists) {
                mAlbumList.add(o);
                Log.d(TAG, "add AlbumLists:" + o.getTitle());
            }

        } else {
            if (mAlbumList == null)
                mAlbumList = new ArrayList<Album>();
            else
                mAlbumList.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requires mAlbumGridView to be set, which only happens after the view is created. The adapter
     * is re-attached only if the grid has none.
     */
    public void refresh() {
        Log.d(TAG, "refresh");
        hideLoading();
        if (mAlbumAdapter == null)
            mAlbumAdapter = new MyAlbumsAdapter();
        if (mAlbumGridView.getAdapter() == null)
            mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initActionBarVisibility(this);
        super.onResume();
    }

    class MyAlbumGridViewOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Opens the track view for the tapped album. It reads the album's artist id and name,
            // so an album whose getArtist() is null throws here.
            TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,
                    ((TidalMainActivity) getActivity()), mAlbumList
                            .get(position).getTitle(), mAlbumList.get(position)
                            .getCover(), null, mAlbumList.get(position).getId(),
                    mAlbumList.get(position).getArtist().getId(),
                    mAlbumList.get(position).getGenre(), mAlbumList.get(position)
                            .getUrl(), mAlbumList.get(position).getArtist()
                            .getName(), mAlbumList.get(position).getReleaseDate(),
                    mAlbumList.get(position).getCopyright());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class MyAlbumsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Never show more than mgridlen albums
            int size = (mAlbumList == null) ? 0 : mAlbumList.size();
            // For example, 10 albums with mgridlen 4 gives 4 cells; a null list gives 0.
            size = size > mgridlen ? mgridlen : size;
            Log.i(TAG, "the playlists size is " + size);

            return size;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // While the grid is only measuring, reuse the view without rebinding it
            if (parent instanceof MyGridView && convertView != null
                    && ((MyGridView) parent).isMeasure())
                return convertView;

            ViewHolder holder = null;
            Log.i(TAG, "the getview position is " + position);
            // A recycled view without a holder tag is treated like no view at all, and a new cell
            // is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.tidal_whatsnew_albums_gridview_item, null);
                holder.cover = (ImageView) convertView
                        .findViewById(R.id.cover);
                holder.maininfo = (TextView) convertView
                        .findViewById(R.id.albummaininfo);
                holder.subinfo = (TextView) convertView
                        .findViewById(R.id.albumsubinfo);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Cell width is the screen width minus the 18 px padding per side and 40 px spacing
            // between columns, split evenly. For example, (1080 - 18*2 - 40) / 2 = 502 px, used
            // for both sides of a square cover.
            int gridWidth = (getResources().getDisplayMetrics().widthPixels
                    - 2 * 18 - (mnumColumns - 1) * 40) / mnumColumns;
            Log.i(TAG, "the getview holder.cover.getWidth():" + gridWidth);
            // Width and height are both set to gridWidth, so the cover is square.
            holder.cover.setLayoutParams(new LinearLayout.LayoutParams(
                    gridWidth, gridWidth));
            // The default drawable is set first so that a recycled cell does not show the previous
            // album's cover while the new one loads.
            holder.cover.setImageDrawable(getResources().getDrawable(
                    R.drawable.tidal_albums_grid_default));
            holder.maininfo.setText(mAlbumList.get(position).getTitle());
            // An album without an artist shows the literal text "null".
            holder.subinfo
                    .setText(mAlbumList.get(position).getArtist() == null ? "null"
                            : mAlbumList.get(position).getArtist().getName());

            // Tagging the request with TAG lets onDestroyView cancel every pending cover load of
            // this fragment in one call.
            Picasso.with(mcontext)
                    .load(Tidal.getAlbumCoverUrl(
                            mAlbumList.get(position).getCover()))
                    .placeholder(R.drawable.tidal_albums_grid_default)
                    .resizeDimen(R.dimen.tidal_album_cover_size,
                            R.dimen.tidal_album_cover_size).centerInside()
                    .error(R.drawable.tidal_albums_grid_default).tag(TAG)
                    .into(holder.cover);
            Log.d(TAG,
                    "url is "
                            + mAlbumList.get(position).getCover());

            // The listeners are replaced on every bind so they carry the current position; the
            // click listener gets the whole list and the value 1.
            convertView.setOnTouchListener(new TidalOnTouchListener(new Album(), convertView));
            convertView.setOnClickListener(new TidalOnClickListener(
                    (TidalMainActivity) getActivity(), position,
                    mAlbumList, 1));

            if (type.equals("ARTIST"))
                convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mAlbumList, true));
            else
                convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mAlbumList));

            return convertView;
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling before super keeps pending image loads from writing into cells of a destroyed
        // view.
        Picasso.with(getActivity()).cancelTag(TAG);
        super.onDestroyView();
    }

    /**
     * Cached in each cell's tag so rebinding skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView cover;
        TextView maininfo;
        TextView subinfo;


    }

}
