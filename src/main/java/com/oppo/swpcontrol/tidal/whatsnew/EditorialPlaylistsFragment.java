/*
 * Shows a grid of editorial playlists, capped at mgridlen cells, backed by playlist data in static
 * fields that every instance shares. A caller uses showInstance to create a fresh fragment, set
 * the column count and grid length, and swap it into a container. onCreateView then inflates the
 * layout and binds the adapter. Data comes in through setPlayLists, and refresh hides the loading
 * view and tells the adapter to rebind. Each cell shows the title, the track count with its
 * formatted duration, and a cover sized from the screen width at a fixed aspect ratio. The cover
 * loads through Picasso under TAG, which onDestroyView cancels.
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
import com.oppo.swpcontrol.tidal.utils.MyGridView;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EditorialPlaylistsFragment extends Fragment {

    /**
     * Static grid view, reassigned by each initView(). The static initView(int, int) and refresh()
     * need onCreateView to have run first, or they throw a NullPointerException.
     */
    static           MyGridView          mPlayListGridView;
    /**
     * Shared playlist data. It is static, so a fragment created after loading shows it at once and
     * initView hides the loading view.
     */
    public static List<Playlist>         mPlaylistList;
    public static MyPlayListsAdapter     mPlayListAdapter;
    public static final String TAG               = EditorialPlaylistsFragment.class.getSimpleName();
    static            View                      myView;
    Context                                     mcontext;
    ViewGroup                                 mcontainer;
    private           LinearLayout              networkError;
    /**
     * Column count used by setNumColumns and the cover-width formula; written by newInstance and
     * the static initView.
     */
    static            int                         mnumColumns          = 2;
    /**
     * Upper bound on the cells getCount reports; written by showInstance and the static initView.
     */
    static            int                         mgridlen             = 4;

    /**
     * Reuses a fragment registered under TAG. Only when none exists is numColumns stored through
     * newInstance.
     */
    public static EditorialPlaylistsFragment getInstance(FragmentManager manager, int numColumns) {
        EditorialPlaylistsFragment fragment = (EditorialPlaylistsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = EditorialPlaylistsFragment.newInstance(manager, numColumns);
        }
        return fragment;
    }

    /**
     * The column count goes into a static field, so it affects every instance that later rebuilds
     * its cells.
     */
    public static EditorialPlaylistsFragment newInstance(FragmentManager manager, int numColumns) {
        EditorialPlaylistsFragment fragment = new EditorialPlaylistsFragment();
        EditorialPlaylistsFragment.mnumColumns = numColumns;
        return fragment;

    }

    /**
     * Always builds a new fragment and replaces the container's content under TAG. commit() only
     * schedules the transaction, so gridlen is set before the view is created.
     */
    public static EditorialPlaylistsFragment showInstance(FragmentManager manager, int layout, int numColumns, int gridlen) {
        EditorialPlaylistsFragment fragment = (EditorialPlaylistsFragment) manager.findFragmentByTag(TAG);
        Log.d(TAG, "new a fragment");
        fragment = EditorialPlaylistsFragment.newInstance(manager, numColumns);
        manager.beginTransaction().replace(layout, fragment, TAG).commit();
        EditorialPlaylistsFragment.mgridlen = gridlen;
        return fragment;

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initActionBarVisibility(this);
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The inflated view is stored in the static myView that initView and hideLoading search.
        myView = inflater.inflate(R.layout.fragment_tidal_editorialplaylistfragemnt, container, false);
        networkError = (LinearLayout) myView.findViewById(R.id.networkerror);
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        initView();
        return myView;
    }

    /**
     * networkError is assigned in onCreateView; calling this earlier throws a
     * NullPointerException.
     */
    public void showNetworkError(boolean show) {
        if (show)
            networkError.setVisibility(View.VISIBLE);
        else
            networkError.setVisibility(View.GONE);
    }

    /**
     * A no-op before the view exists or when the layout has no loading view.
     */
    public void hideLoading() {
        if (myView != null && myView.findViewById(R.id.loading) != null)
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    /**
     * The 18 px padding and 40 px spacing must match the constants in getView's width formula.
     */
    void initView() {
        Log.d(TAG, "initView");
        mPlayListGridView = (MyGridView) EditorialPlaylistsFragment.myView.findViewById(R.id.playlistgridview);
        mPlayListAdapter = new MyPlayListsAdapter();
        mPlayListGridView.setAdapter(mPlayListAdapter);
        mPlayListGridView.setNumColumns(mnumColumns);
        mPlayListGridView.setPadding(18, 18, 18, 18);
        mPlayListGridView.setVerticalSpacing(40);
        mPlayListGridView.setHorizontalSpacing(40);
        // The loading view is shown only while no playlists are held, and is left alone if the
        // layout lacks it.
        if (EditorialPlaylistsFragment.myView != null && EditorialPlaylistsFragment.myView.findViewById(R.id.loading) != null) {
            if (mPlaylistList != null && mPlaylistList.size() > 0) {
                EditorialPlaylistsFragment.myView.findViewById(R.id.loading).setVisibility(
                        View.GONE);
            } else {
                EditorialPlaylistsFragment.myView.findViewById(R.id.loading).setVisibility(
                        View.VISIBLE);
            }
        }
    }

    /**
     * Resetting the same adapter makes the grid rebuild its cells with the new column count and
     * length limit.
     */
    public static void initView(int numColumns, int gridlen) {
        mnumColumns = numColumns;
        mgridlen = gridlen;
        mPlayListGridView.setAdapter(mPlayListAdapter);
        mPlayListGridView.setNumColumns(mnumColumns);
    }

    /**
     * Copies the elements into the shared list, so later changes to the argument do not show. Null
     * or empty input clears the list. It does not notify the adapter; call refresh afterwards.
     */
    public void setPlayLists(List<Playlist> playLists) {
        if (playLists != null && playLists.size() > 0) {
            if (mPlaylistList == null) {
                mPlaylistList = new ArrayList<Playlist>();
            } else
                mPlaylistList.clear();
            for (Playlist o : playLists) {
                mPlaylistList.add(o);
            }

        } else {
            if (mPlaylistList == null)
                mPlaylistList = new ArrayList<Playlist>();
            else
                mPlaylistList.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides loading, re-attaches the adapter only if the grid has none, then triggers a rebind.
     * Requires the grid view to exist.
     */
    public void refresh() {
        hideLoading();
        if (mPlayListAdapter == null)
            mPlayListAdapter = new MyPlayListsAdapter();
        if (mPlayListGridView.getAdapter() == null)
            mPlayListGridView.setAdapter(mPlayListAdapter);
        mPlayListAdapter.notifyDataSetChanged();
    }

    class MyPlayListGridViewOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            Log.w(TAG,
                    "the description is " + mPlaylistList
                            .get(position).getDescription());

            // Opens the track view for the tapped playlist. It is identified by uuid, with 0
            // passed for both numeric id arguments and null for the key.
            TidalMainActivity activity = ((TidalMainActivity) getActivity());

            String title = mPlaylistList.get(position).getTitle();
            String cover = mPlaylistList.get(position).getImage();
            String uuid = mPlaylistList.get(position).getUuid();
            Integer id_playlist_or_mix = 0;
            String key = null;

            String description = mPlaylistList
                    .get(position).getDescription();

            String url = mPlaylistList
                    .get(position).getUrl();

            // A playlist whose creator has no name is shown as "TIDAL". getCreator() itself must
            // not return null, or this throws.
            String creatorname = mPlaylistList
                    .get(position).getCreator().getName() != null ? mPlaylistList
                    .get(position).getCreator().getName() : "TIDAL";
            TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS, activity, title, cover, uuid, id_playlist_or_mix,
                    id_playlist_or_mix, description, url, creatorname,
                    key, null);
        }
    }

    public class MyPlayListsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Never show more than mgridlen playlists
            int size = (mPlaylistList == null) ? 0 : mPlaylistList.size();
            // For example, 7 playlists with mgridlen 4 gives 4 cells; a null list gives 0.
            size = size > mgridlen ? mgridlen : size;
            Log.i(TAG, "the playlists size is " + size);
            return size;
        }

        @Override
        public Object getItem(int position) {

            return mPlaylistList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // While the grid is only measuring, reuse the view without rebinding it
            if (parent instanceof MyGridView && convertView != null
                    && ((MyGridView) parent).isMeasure()) {
                return convertView;
            }

            ViewHolder holder = null;
            Log.i(TAG, "the getview position is " + position);
            // A recycled view without a holder tag is treated as missing, and a new cell is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.tidal_whatsnew_playlists_gridview_item, null);
                holder.maininfo = (TextView) convertView
                        .findViewById(R.id.playlistmaininfo);
                holder.subinfo = (TextView) convertView
                        .findViewById(R.id.playlistsubinfo);
                holder.cover = (ImageView) convertView
                        .findViewById(R.id.cover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.maininfo.setText(mPlaylistList.get(position).getTitle());

            // DataHelper.getTimeFromint formats the duration; the subtitle then reads "<count>
            // tracks (<time>)".
            int duration = mPlaylistList.get(position).getDuration();
            String time = DataHelper.getTimeFromint(duration);
            holder.subinfo
                    .setText(mPlaylistList.get(position).getNumberOfTracks()
                            + " tracks (" + time + ")");

            // Width is the screen width minus the 18 px padding per side and 40 px spacing between
            // columns, split evenly. For example, at 1080 px and 2 columns it is 502 px, so the
            // height is 502*214/320 = 335 px after integer division.
            int width = (getResources().getDisplayMetrics().widthPixels
                    - 2 * 18 - (mnumColumns - 1) * 40) / mnumColumns;
            Log.i(TAG, "the getview holder.cover.getWidth():" + width);
            // Playlist covers use a 320:214 aspect ratio
            holder.cover.setLayoutParams(new LinearLayout.LayoutParams(
                    width, width * 214 / 320));

            // Tagging the request with TAG lets onDestroyView cancel all of this fragment's
            // pending cover loads at once. The placeholder shows until the image arrives or if it
            // fails.
            Picasso.with(mcontext)
                    .load(Tidal.getPlaylistCoverUrl(mPlaylistList.get(position)
                            .getImage()))
                    .placeholder(R.drawable.tidal_playlist_placeholder_medium)
                    .error(R.drawable.tidal_playlist_placeholder_medium)
                    .resizeDimen(R.dimen.tidal_album_cover_size,
                            R.dimen.tidal_album_cover_size).centerInside()
                    .tag(TAG).into(holder.cover);


            // The listeners are replaced on every bind so they hold the current position; the
            // click listener gets the whole list and the value 0.
            convertView.setOnTouchListener(new TidalOnTouchListener(new Playlist(), convertView));
            convertView.setOnClickListener(new TidalOnClickListener(
                    (TidalMainActivity) getActivity(), position,
                    mPlaylistList, 0));

            convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mPlaylistList));


            return convertView;
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling before super keeps pending image loads from targeting cells of a destroyed
        // view.
        Picasso.with(getActivity()).cancelTag(TAG);
        super.onDestroyView();
    }

    /**
     * Stored in each cell's tag so rebinding skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView cover;
        TextView maininfo;
        TextView subinfo;


    }

}
