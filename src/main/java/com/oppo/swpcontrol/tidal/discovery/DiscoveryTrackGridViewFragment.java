/*
 * Shows a paged list of tracks inside the Tidal screens and grows it as the user scrolls to the
 * end. The static handler receives results as messages: MSG_TRACKS appends one page to the shared
 * track list, updates the adapter's total and more-to-load state, and refreshes the list, while
 * MSG_ERROR swaps the loading indicator for a network error view. When scrolling stops with the
 * loading footer in view, the scroll listener asks for the next 20 tracks at an offset equal to
 * the number already held. Cover image requests carry the tag TAG + path, so they can be paused,
 * resumed and cancelled together as scrolling and the fragment lifecycle change.
 */
package com.oppo.swpcontrol.tidal.discovery;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.DataHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A single instance is looked up under the tag TAG, so at most one of these fragments is found by
 * the showInstance methods at a time.
 */
public class DiscoveryTrackGridViewFragment extends Fragment {
    public static final String TAG = DiscoveryTrackGridViewFragment.class.getSimpleName();
    public static final int MSG_ERROR = 0;
    public static final int MSG_TRACKS = 1;
    /**
     * Static and replaced each time onCreateView runs, so messages always go to the handler of the
     * most recently created view.
     */
    public static Myhandler mhandler;
    /**
     * Static fields shared by every instance; newInstance overwrites the column count and the
     * artist overload of showInstance overwrites the grid length.
     */
    static int mnumColumns = 2;
    static int mgridlen = 4;
    View myView;
    ListView mTracksListView;
    Context mcontext;
    public List<Track> mTracksList;
    public int mArtistid;
    public MyTracksListAdapter mTracksListAdapter;
    private ViewGroup mcontainer;

    /**
     * Starts true so the scroll listener sends no page request until the first MSG_TRACKS result
     * sets it back to false.
     */
    boolean isLoading = true;
    private LinearLayout netError;

    /**
     * Holds the row's child views so a recycled row does not need to look them up again.
     */
    class ViewHolder {
        ImageView trackcover;
        TextView trackname;
        TextView trackinfo;
        TextView tracktime;
    }

    /**
     * The fragment manager argument is not used; only the static column count is changed before
     * the new fragment is returned.
     */
    public static DiscoveryTrackGridViewFragment newInstance(FragmentManager fm,
                                                             int numColumns) {
        DiscoveryTrackGridViewFragment newfragment = new DiscoveryTrackGridViewFragment();
        mnumColumns = numColumns;
        return newfragment;
    }

    /**
     * Reuses the fragment already registered under TAG; only when none exists is a new one created
     * and committed in place of whatever fills the container idview.
     */
    public static DiscoveryTrackGridViewFragment showInstance(FragmentManager fm,
                                                              int idview, int numColumns, int i) {
        DiscoveryTrackGridViewFragment fragment = (DiscoveryTrackGridViewFragment) fm
                .findFragmentByTag(TAG);
        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = newInstance(fm, numColumns);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(idview, fragment, TAG).commit();
        }
        return fragment;
    }

    /**
     * Unlike the other overload, the artist id and the static grid length are applied even when an
     * existing fragment is reused.
     */
    public static DiscoveryTrackGridViewFragment showInstance(FragmentManager fm,
                                                              int idview, int idcolumns, int gridlen, int artistid) {
        DiscoveryTrackGridViewFragment fragment = (DiscoveryTrackGridViewFragment) fm
                .findFragmentByTag(TAG);
        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = newInstance(fm, idcolumns);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(idview, fragment, TAG).commit();
        }
        fragment.mArtistid = artistid;
        mgridlen = gridlen;
        return fragment;

    }

    /**
     * Always returns a fresh fragment set up with a path and type; the looked-up fragment is
     * replaced straight away and nothing is committed here.
     */
    public static DiscoveryTrackGridViewFragment getInstance(
            FragmentManager fm, int numColumns, String albumid, String type) {
        DiscoveryTrackGridViewFragment fragment = (DiscoveryTrackGridViewFragment) fm
                .findFragmentByTag(TAG);
        fragment = newInstance(fm, numColumns);
        fragment.path = albumid.toString();
        fragment.type = type.toString();
        return fragment;
    }

    /**
     * Same as the two-string overload, plus a name that onResume shows as the title when the type
     * is "genres".
     */
    public static Fragment getInstance(FragmentManager fm, int numColumns,
                                       String albumid, String type, String name) {
        DiscoveryTrackGridViewFragment fragment = (DiscoveryTrackGridViewFragment) fm
                .findFragmentByTag(TAG);
        fragment = newInstance(fm, numColumns);
        fragment.path = albumid.toString();
        fragment.type = type.toString();
        fragment.name = name;
        return fragment;
    }

    /**
     * Stores the number as the artist id, which the scroll listener passes to the artist
     * top-tracks request when the type is "ARTIST".
     */
    public static Fragment getInstance(FragmentManager fm, int numColumns,
                                       String albumid, String type, int number) {
        DiscoveryTrackGridViewFragment fragment = (DiscoveryTrackGridViewFragment) fm
                .findFragmentByTag(TAG);
        fragment = newInstance(fm, numColumns);
        fragment.path = albumid.toString();
        fragment.type = type.toString();
        fragment.mArtistid = number;
        return fragment;
    }

    /**
     * The type chooses both the title in onResume and which request loads further pages; path also
     * forms part of the Picasso tag.
     */
    private String type;
    private String path;
    private String name;

    public DiscoveryTrackGridViewFragment() {
        super();

    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    /**
     * Builds the view, keeps the context from TidalMainActivity for inflating rows, and wires the
     * list through initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle arg2) {
        mhandler = new Myhandler();
        myView = inflater.inflate(
                R.layout.tidal_whatsnew_track_gridview_fragment, container,
                false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        initView();
        return myView;
    }

    public void setTracksList(List<Track> list) {
        // A null or empty list keeps what was loaded, while a non-empty list is appended, so each
        // page adds to the earlier pages.
        if (list == null || list.size() <= 0) {
            if (mTracksList == null) {
                mTracksList = new ArrayList<Track>();
            }
        } else {
            if (mTracksList == null) {
                mTracksList = new ArrayList<Track>();
            }
            for (Track item : list) {
                this.mTracksList.add(item);
            }
            Log.i(TAG, "mTracksList size is " + mTracksList.size());
            // Depends on setTotalNums having been called first. For example, with a total of 45,
            // pages of 20 and 20 leave 40 tracks and more to load, and a page of 5 brings the list
            // to 45 and ends loading.
            if (mTracksList.size() >= mTracksListAdapter.getTotalNums()) {
                mTracksListAdapter.hasmoredatatoload = false;
            }
        }
    }

    /**
     * The adapter and track list are kept across view recreation, so tracks and the more-to-load
     * state from before survive; the spinner shows only while no track is held.
     */
    void initView() {
        mTracksListView = (ListView) myView
                .findViewById(R.id.trackslistview);
        if (mTracksListAdapter == null)
            mTracksListAdapter = new MyTracksListAdapter();
        mTracksListView.setAdapter(mTracksListAdapter);
        mTracksListView.setOnScrollListener(new MyGridviewScrollListener(mTracksListAdapter));
        if (mTracksList != null && mTracksList.size() > 0) {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);

        } else {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the activity title from the type: the genre name, the current artist's name, or a fixed
     * string for "discovery" and "rising"; other types leave the title as it is.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initBarsVisibility(DiscoveryTrackGridViewFragment.this);
        if (type!=null &&type.equals("genres") && name != null) {
            TidalMainActivity mac = ((TidalMainActivity) TidalMainActivity.mContext);
            mac.showTitle(name);
            mac.hideMoreBtn();
        }
        if (type!=null &&type.equals("ARTIST") && path != null &&  Artistfragment.getArtist()!= null) {
            TidalMainActivity mac = ((TidalMainActivity) TidalMainActivity.mContext);
            mac.showTitle(Artistfragment.getArtist().getName());
            mac.hideMoreBtn();
        }
        if (type!=null &&type.equals("discovery")) {
            TidalMainActivity mac = ((TidalMainActivity) TidalMainActivity.mContext);
            mac.showTitle(getString(R.string.tidal_Discovery));
            mac.hideMoreBtn();
        }
        if (type!=null &&type.equals("rising")) {
            TidalMainActivity mac = ((TidalMainActivity) TidalMainActivity.mContext);
            mac.showTitle(getString(R.string.tidal_Rising));
            mac.hideMoreBtn();
        }
        // Resumes image loads that onPause or scrolling paused under this tag.
        Picasso.with(getActivity()).resumeTag(TAG + path);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Serves the shared track list and, while more data can be loaded, one extra footer row after
     * the last track.
     */
    public class MyTracksListAdapter extends BaseAdapter {
        int total_nums;
        boolean hasmoredatatoload = true;

        public void setTotalNums(int total) {
            this.total_nums = total;
        }

        public int getTotalNums() {
            return total_nums;
        }

        /**
         * For example, 20 tracks with more to load gives 21 rows, position 20 being the footer; an
         * empty list gives 0 rows, so no footer is shown before the first page arrives.
         */
        @Override
        public int getCount() {
            int numcount = 0;
            if (mTracksList == null)
                numcount = 0;
            else
                numcount = mTracksList.size();
            if ((hasmoredatatoload)
                    && (mTracksList != null && mTracksList.size() > 0))
                numcount++;
            return numcount;
        }

        @Override
        public Object getItem(int arg0) {
            return mTracksList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Positions below the list size get a track row; the position equal to the size gets the
         * loading footer while more data remains; any other position returns the view that was
         * passed in.
         */
        @Override
        public View getView(int arg0, View convertview, ViewGroup parent) {
            ViewHolder viewholder;
            Log.d(TAG, "the getview position is " + arg0);
            if (arg0 < mTracksList.size()) {
                if (convertview == null || convertview.getTag() == null) {
                    viewholder = new ViewHolder();
                    convertview = LayoutInflater.from(mcontext).inflate(
                            R.layout.tidal_whatsnew_tracklist_item, null);
                    viewholder.trackcover = (ImageView) convertview
                            .findViewById(R.id.trackcover);
                    viewholder.trackname = (TextView) convertview
                            .findViewById(R.id.trackname);
                    viewholder.trackinfo = (TextView) convertview
                            .findViewById(R.id.trackinfo);
                    viewholder.tracktime = (TextView) convertview
                            .findViewById(R.id.tracktime);
                } else {
                    viewholder = (ViewHolder) convertview.getTag();
                }
                // Artist and album text is set only when the track has both an artist and an album
                // object; otherwise the row keeps whatever text it already held.
                viewholder.trackname.setText(mTracksList.get(arg0).getTitle());
                if(mTracksList.get(arg0).getTidalArtistClass()!=null && mTracksList.get(arg0).getTidalAlbumClass()!=null){
                    viewholder.trackinfo.setText(
                            mTracksList.get(arg0).getArtist() + " - " + mTracksList.get(arg0).getAlbum());
                }
                String totaltime = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(arg0).getTidalDuration());
                viewholder.tracktime.setText(totaltime);
                Picasso.with(mcontext).load(mTracksList.get(arg0).getSmallCoverUrl())
                        .placeholder(R.drawable.tidal_album_placeholder_small)
                        .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside()
                        .error(R.drawable.tidal_album_placeholder_small).tag(TAG + path)
                        .into(viewholder.trackcover);
                Log.d(TAG, "url is " + mTracksList.get(arg0).getSmallCoverUrl());

                // Tracks that cannot be played are drawn with the grey text styles.
                if (mTracksList.get(arg0).isCanPlay()){
                    viewholder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameText);
                    viewholder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoText);
                    viewholder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeText);
                }else{
                    viewholder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameTextGrey);
                    viewholder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoTextGrey);
                    viewholder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeTextGrey);
                }

                // The click and long-click listeners get the row position and the whole list, so
                // they can act on the chosen track within its list.
                convertview.setOnTouchListener(new TidalOnTouchListener(new Track(), convertview));
                convertview.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(), arg0, mTracksList,1));
                convertview.setOnLongClickListener(new TidalOnLongClickListener(mcontext, arg0, mTracksList));
            } else if ((mTracksList.size() == (arg0)) && hasmoredatatoload) {
                convertview = LayoutInflater.from(getActivity()).inflate(
                        R.layout.tidal_track_gridview_loading_item, null);


            }
            return convertview;
        }

    }

    /**
     * Loads the next page and throttles image loading based on the scroll state.
     */
    class MyGridviewScrollListener implements OnScrollListener {
        MyTracksListAdapter madapter;

        public MyGridviewScrollListener() {
        }

        public MyGridviewScrollListener( MyTracksListAdapter madapter) {
            this.madapter = madapter;

        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
            /**
             * if the loading view is visible to the end of the list ,set the
             * loadingnextpage
             */
            /**
             * when the scroll state is not scroll , resume the picasso 's task
             */
            Log.i(TAG, "onscrollstatechanged state is " + arg1);
            Log.i(TAG,
                    "view.getLastVisiblePosition() is "
                            + arg0.getLastVisiblePosition());
            Log.i(TAG, "mPlaylistList.size() is " + mTracksList.size());
            Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
            Log.i(TAG, "getIsLoading is " + getIsLoading());

            if (arg1 == OnScrollListener.SCROLL_STATE_IDLE) {
                // The last visible position reaching the list size means the footer row is on
                // screen; for example, with 40 tracks the footer sits at position 40.
                if ((arg0.getLastVisiblePosition() >= mTracksList.size())
                        && (getIsLoading() == false) && madapter.hasmoredatatoload) {
                    // Set before the request so further idle events cannot send the same page
                    // again before MSG_TRACKS arrives.
                    setIsloading(true);
                    if ("ARTIST".equals(type)) {
                        // The offset is the current size, so with 40 tracks held the request asks
                        // for 20 tracks starting at 40.
                        Tidal.getArtistTopTracks(mArtistid, 20, mTracksList.size());
                    } else {
                        Tidal.getCategoryTracks(type, path, 20, mTracksList.size());
                    }
                }
                Picasso.with(getActivity()).resumeTag(TAG + path);
                Log.w(TAG, "the picasso resumetag "
                        + TAG + path);
                System.gc();
            } else {
                // Any non-idle scroll state pauses cover loading for this tag until scrolling
                // stops.
                Picasso.with(getActivity()).pauseTag(TAG + path);
                Log.w(TAG, "the picasso pausetag "
                        + TAG + path);
            }

        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            Log.i(TAG, "onScroll state is " + arg0.getLastVisiblePosition());
        }
    }

    /**
     * Runs on the thread whose looper it was created on, which is the thread that called
     * onCreateView, so it can update views directly.
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ERROR:
                    // in case of network err, hide the progressbar
                    if (msg.obj.toString().equals("0")) {
                        myView.findViewById(R.id.loading).setVisibility(View.GONE);
                        if (netError.getVisibility() == View.GONE)
                            netError.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_TRACKS:
                    // The result map must hold the page under "List<Track>" and Integer values
                    // under "totalNumberOfItems", "limit" and "offset"; a missing number fails on
                    // unboxing.
                    Map<String, Object> resultmap = (Map<String, Object>) msg.obj;

                    // This local page shadows the field, so setTracksList below appends it to the
                    // field.
                    List<Track> mTracksList = (List<Track>) resultmap
                            .get("List<Track>");

                    String commandtype = (String) resultmap.get("commandType");
                    int totalnum = (Integer) resultmap.get("totalNumberOfItems");
                    int limittotalnum = (Integer) resultmap.get("limit");
                    int offset = (Integer) resultmap.get("offset");

                    Log.i(TAG, "the track commandtype is num is " + commandtype + ":" + totalnum + ":" + offset);
                    // Cleared before anything else so a later idle scroll can ask for the next
                    // page.
                    setIsloading(false);


                    Log.d(TAG, "tracklist size is " + (mTracksList == null ? 0 : mTracksList.size()));
                    // Must come before setTracksList, which compares the new size against this
                    // total; getTrackAdapter also makes sure the adapter exists by then.
                    getTrackAdapter().setTotalNums(totalnum);
                    setTracksList(mTracksList);
                    // A page shorter than the requested limit marks the end, for example 12 tracks
                    // against a limit of 20.
                    if (mTracksList == null || limittotalnum > mTracksList.size()) {
                        getTrackAdapter().hasmoredatatoload = false;
                    }
                    getTrackAdapter().notifyDataSetChanged();
                    DiscoveryTrackGridViewFragment.this.hideloading();
                    break;
            }
        }
    }

    /**
     * Hides the spinner whether or not any track is held, unlike hideloading.
     */
    public void refresh() {
        Log.d(TAG, "refresh the listsize is " + mTracksList.size());
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mTracksListAdapter.notifyDataSetChanged();
    }

    public void setIsloading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * Creates the adapter on demand so messages handled before initView still have somewhere to
     * store totals.
     */
    public MyTracksListAdapter getTrackAdapter() {
        if (mTracksListAdapter == null)
            mTracksListAdapter = new MyTracksListAdapter();
        return mTracksListAdapter;
    }

    /**
     * Shows the spinner again when the list is still empty after a result.
     */
    public void hideloading() {
        if (myView != null)
            if (mTracksList != null && mTracksList.size() > 0) {
                myView.findViewById(R.id.loading).setVisibility(View.GONE);
            } else {
                myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }
    }

    /**
     * Pauses pending cover loads under this tag so they do not run while the fragment is not in
     * front.
     */
    @Override
    public void onPause() {
        Picasso.with(getActivity()).pauseTag(TAG + path);
        Log.w(TAG, "the picasso pausetag " + TAG);
        super.onPause();
    }

    /**
     * Cancels instead of pausing, since the rows these loads would fill are being destroyed.
     */
    @Override
    public void onDestroyView() {
        Picasso.with(getActivity()).cancelTag(TAG + path);
        super.onDestroyView();
    }
}
