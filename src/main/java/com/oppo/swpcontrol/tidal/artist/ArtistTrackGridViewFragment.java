/*
 * Shows a paged list of tracks for an artist, a genre, "discovery" or "rising", and asks for more
 * as the user scrolls to the end. The factory methods create the fragment and set its type, path
 * and either an artist id or a name. onCreateView builds the list and publishes a static handler.
 * When scrolling stops with the loading row in view, the scroll listener requests 20 more tracks
 * from Tidal, using the current list size as the offset. Results are expected as MSG_TRACKS
 * messages on mhandler, which append the page, update the end-of-data flag and redraw. Cover
 * images load through Picasso under the tag TAG + path, which the lifecycle and scroll callbacks
 * pause, resume and cancel.
 */
package com.oppo.swpcontrol.tidal.artist;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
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

public class ArtistTrackGridViewFragment extends Fragment {
    public static final String TAG = ArtistTrackGridViewFragment.class.getSimpleName();
    ListView mTracksListView;
    public MyTracksListAdapter mTracksListAdapter;
    /**
     * Static, so every newInstance call overwrites it for all instances of this fragment.
     */
    static int mnumColumns = 2;
    /**
     * Static, and set only by the showInstance overload that takes an artist id.
     */
    static int mgridlen = 4;
    /**
     * Starts true, so no scroll can request a page until the first MSG_TRACKS message clears it.
     */
    boolean isLoading = true;
    /**
     * Null until the first setTracksList call, then only grows by whole pages. Its size is the
     * offset of the next request.
     */
    public List<Track> mTracksList;
    /**
     * Used as the artist id for the top-track request when type is null or "ARTIST".
     */
    public int mArtistid;
    Context mcontext;
    View myView;
    private String path;
    private String type;
    private String name ;//used to get the genre name;
    private LinearLayout netError ;

    /**
     * MSG_ERROR and MSG_TRACKS are the msg.what values that Myhandler handles; other values are
     * ignored.
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_TRACKS = 1;

    private ViewGroup mcontainer;


    /**
     * Replaced in each onCreateView, so messages reach the fragment whose view was created most
     * recently.
     */
    public static Myhandler mhandler;

    /**
     * Holds the subviews of one track row so getView can fill them without further lookups.
     */
    class ViewHolder{
        ImageView trackcover;
        TextView trackname;
        TextView trackinfo;
        TextView tracktime;
    }
    public ArtistTrackGridViewFragment() {
        super();
    }
    /**
     * The fragment found by tag is overwritten by newInstance, so a new, unattached fragment is
     * always returned. path and type must be non-null because toString() is called on them.
     */
    public static ArtistTrackGridViewFragment getInstance(FragmentManager fragmentManager, int num, String path,String type) {
        ArtistTrackGridViewFragment fragment = (ArtistTrackGridViewFragment) fragmentManager
                .findFragmentByTag(TAG);
        fragment = newInstance(fragmentManager, num);
        fragment.path = path.toString();
        fragment.type = type.toString();
        return fragment;
    }
    //the trakcslist from artist or rising or discovery
    public static Fragment getInstance(FragmentManager fragmentManager, int numColumns, String path, String type, int Artistid) {
        ArtistTrackGridViewFragment fragment = (ArtistTrackGridViewFragment) fragmentManager.findFragmentByTag(TAG);
        fragment = newInstance(fragmentManager, numColumns);
        fragment.path = path.toString();
        fragment.type = type.toString();
        fragment.mArtistid = Artistid;
        return fragment;
    }
    //the trackslist get from the genre
    public static Fragment getInstance(FragmentManager fragmentManager, int numColumns, String path, String type, String name) {
        ArtistTrackGridViewFragment fragment = (ArtistTrackGridViewFragment) fragmentManager.findFragmentByTag(TAG);
        fragment = newInstance(fragmentManager, numColumns);
        fragment.path = path.toString();
        fragment.type = type.toString();
        // Stored as given and may be null; onResume uses it as the title only when type is
        // "genres".
        fragment.name = name ;
        return fragment;
    }
    /**
     * fragmentManager is not used; the only side effect is on the static column count.
     */
    public static ArtistTrackGridViewFragment newInstance(FragmentManager fragmentManager, int num) {
        ArtistTrackGridViewFragment fragment = new ArtistTrackGridViewFragment();
        mnumColumns = num;
        return fragment;
    }

    /**
     * Reuses the fragment registered under TAG, or creates one and commits a replace into
     * containerId. Either way it is then set to type "ARTIST" with the given id, so scroll
     * requests fetch that artist's top tracks.
     */
    public static ArtistTrackGridViewFragment showInstance(FragmentManager fragmentManager, final int containerId, int num, int gridlen, int Artistid) {
        ArtistTrackGridViewFragment fragment = (ArtistTrackGridViewFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = newInstance(fragmentManager, num);
            fragmentManager.beginTransaction().replace(containerId, fragment, TAG).commit();
        }
        fragment.mArtistid = Artistid;
        fragment.type = "ARTIST";
        mgridlen = gridlen;
        return fragment;
    }
    /**
     * For a newly created fragment, type stays null, so later scroll requests take the top-track
     * branch with mArtistid still 0.
     */
    public static ArtistTrackGridViewFragment showInstance(FragmentManager fragmentManager, int containerId, int num, int gridlen) {
        ArtistTrackGridViewFragment fragment = (ArtistTrackGridViewFragment) fragmentManager
                .findFragmentByTag(TAG);
        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = newInstance(fragmentManager, num);
            fragmentManager.beginTransaction().replace(containerId, fragment, TAG).commit();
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
        // A new handler per view, published statically so a loader can post results without
        // holding this fragment.
        mhandler = new Myhandler();
        myView = inflater.inflate(R.layout.tidal_whatsnew_track_gridview_fragment, container, false);
        netError = (LinearLayout)myView.findViewById(R.id.networkerror);
        // Rows are inflated with the activity's static context, not this fragment's.
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        initView();
        return myView;
    }
    public void setTracksList(List<Track> list) {
        // New pages are appended to what is already held. A null or empty page keeps the tracks
        // loaded earlier. mTracksListAdapter must already exist here.
        if(list != null && list.size() > 0) {
            if (mTracksList == null) {
                mTracksList = new ArrayList<Track>();
            }
            for (Track album : list) {
                mTracksList.add(album);
            }
            Log.i(TAG, "mTracksList size is " + mTracksList.size());
            // Example: with a total of 45, pages of 20, 20 and 5 bring the size to 45, so the
            // loading row is dropped.
            if(mTracksList.size() >= mTracksListAdapter.getTotalNums()){
                mTracksListAdapter.hasmoredatatoload = false;
            }
        } else if(mTracksList == null){
            mTracksList = new ArrayList<Track>();
        }
    }

    /**
     * The adapter is reused when the view is recreated, so tracks already loaded reappear. The
     * spinner shows only while the list is empty.
     */
    void initView() {
        mTracksListView = (ListView) myView.findViewById(R.id.trackslistview);
        if(mTracksListAdapter == null) {
            mTracksListAdapter = new MyTracksListAdapter();
        }
        mTracksListView.setAdapter(mTracksListAdapter);
        mTracksListView.setOnScrollListener(new MyGridviewScrollListener(mTracksListAdapter));
        if(mTracksList != null && mTracksList.size() > 0) {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        } else {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initBarsVisibility(this);
        // The title depends on type. For "ARTIST" it needs a non-null path and an artist known to
        // Artistfragment; otherwise the title is left unchanged.
        if(type != null && type.equals("genres") && name != null){
        	TidalMainActivity tinstance = (TidalMainActivity)TidalMainActivity.mContext;
        	tinstance.showTitle(name);
        	tinstance.hideMoreBtn();
        }
        if(type != null && type.equals("ARTIST") && path != null){
        	TidalMainActivity tinstance = (TidalMainActivity)TidalMainActivity.mContext;
        	if(Artistfragment.getArtist() != null){
	        	tinstance.showTitle(Artistfragment.getArtist().getName());
	        	tinstance.hideMoreBtn();
        	}
        }
        if(type != null && type.equals("discovery")){
        	TidalMainActivity tinstance = (TidalMainActivity)TidalMainActivity.mContext;
        	tinstance.showTitle(getString(R.string.tidal_Discovery));
        	tinstance.hideMoreBtn();
        }
        if(type != null && type.equals("rising")){
        	TidalMainActivity tinstance = (TidalMainActivity)TidalMainActivity.mContext;
        	tinstance.showTitle(getString(R.string.tidal_Rising));
        	tinstance.hideMoreBtn();
        }
        // Restarts cover loads paused by onPause or by scrolling.
        Picasso.with(getActivity())
                .resumeTag(TAG + path);
        super.onResume();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    public void refresh(){
        // mTracksList must be non-null here, since its size is read.
        Log.d(TAG, "refresh the listsize is " + mTracksList.size());
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mTracksListAdapter.notifyDataSetChanged();
    }


    /**
     * Drives paging and pauses image loading while the list is moving.
     */
    class MyGridviewScrollListener implements AbsListView.OnScrollListener{
        MyTracksListAdapter madapter;
        public MyGridviewScrollListener() {
        }
        public MyGridviewScrollListener(MyTracksListAdapter adapter) {
            madapter = adapter;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(TAG, "onscrollstatechanged state is " + scrollState);
            Log.i(TAG, "view.getLastVisiblePosition() is " + view.getLastVisiblePosition());
            Log.i(TAG, "mPlaylistList.size() is " + mTracksList.size());
            Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
            Log.i(TAG, "getIsLoading is " + getIsLoading());
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // load the next page once the loading row at the end becomes visible
                if(view.getLastVisiblePosition() >= mTracksList.size() && !getIsLoading() && madapter.hasmoredatatoload) {
                    // Set before the request so further idle events cannot start a duplicate load
                    // while this one is pending.
                    setIsloading(true);
                    // "ARTIST", and no type (showInstance without an artist id), use the artist
                    // top-track call with mArtistid; every other type goes through the category
                    // call with path.
                    if(type == null || type.equals("ARTIST")){
                        Tidal.getArtistTopTracks(mArtistid, 20, mTracksList.size()) ;
                    }else{
                        Tidal.getCategoryTracks(type, path, 20, mTracksList.size());
                    }
                }
                Picasso.with(getActivity())
                        .resumeTag(TAG + path);
                Log.w(TAG, "the picasso resumetag " + TAG + path);
                System.gc();
            } else {
                Picasso.with(getActivity())
                        .pauseTag(TAG + path);
                Log.w(TAG, "the picasso pausetag " + TAG + path);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
        }
    }

    public void setIsloading(boolean loading) {
        isLoading = loading;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * Adds a trailing loading row to the track rows while more data may exist.
     */
    public class MyTracksListAdapter extends BaseAdapter {
        /**
         * Cleared by setTracksList once the total is reached, or by the handler when a page comes
         * back short.
         */
        boolean hasmoredatatoload = true;
        int total_nums;
        public void setTotalNums(int num){
            total_nums = num;
        }
        public int getTotalNums(){
            return total_nums;
        }

        @Override
        public int getCount() {
            // Example: 20 tracks with more to load gives a count of 21. An empty list gives 0, so
            // no loading row is shown before the first page.
            int count = (mTracksList == null ? 0 : mTracksList.size());
            // one extra row for the loading item
            if(hasmoredatatoload && mTracksList != null && mTracksList.size() > 0){
                count ++;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mTracksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "the getview position is " + position);
            View view = convertView;
            // Positions below the list size are tracks; the one equal to the size is the loading
            // row.
            if (position < mTracksList.size()) {
                ViewHolder holder;
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(mcontext).inflate(R.layout.tidal_whatsnew_tracklist_item, null);
                    holder.trackcover = (ImageView) view.findViewById(R.id.trackcover);
                    holder.trackname = (TextView) view.findViewById(R.id.trackname);
                    holder.trackinfo = (TextView) view.findViewById(R.id.trackinfo);
                    holder.tracktime = (TextView) view.findViewById(R.id.tracktime);
                }

                holder.trackname.setText(mTracksList.get(position).getTitle());

                // The artist and album line is set only when both objects are present; otherwise
                // the view keeps its earlier text.
                if (mTracksList.get(position).getTidalArtistClass() != null && mTracksList.get(position).getTidalAlbumClass() != null) {
                    holder.trackinfo.setText(mTracksList.get(position).getArtist() + " - " + mTracksList.get(position).getAlbum());
                }

                // The duration is formatted by DataHelper from the track's Tidal duration value.
                String stringtime = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position).getTidalDuration());
                holder.tracktime.setText(stringtime);

                // The tag ties this load to the pause, resume and cancel calls made on TAG + path.
                Picasso.with(mcontext).load(mTracksList.get(position).getSmallCoverUrl())
                        .placeholder(R.drawable.tidal_album_placeholder_small)
                        .resizeDimen(R.dimen.tidal_album_cover_size,R.dimen.tidal_album_cover_size)
                        .centerInside()
                        .error(R.drawable.tidal_album_placeholder_small)
                        .tag(TAG+path)
                        .into(holder.trackcover);

                Log.d(TAG, "url is " + mTracksList.get(position).getSmallCoverUrl());

                // Tracks that cannot be played get the grey text styles.
                if(mTracksList.get(position).isCanPlay()) {
                    holder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameText);
                    holder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoText);
                    holder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeText);
                } else {
                    holder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameTextGrey);
                    holder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoTextGrey);
                    holder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeTextGrey);
                }
                // single track play operation
                view.setOnTouchListener(new TidalOnTouchListener(new Track(), view));
                // The listener gets the full list and the row position, so it can act on this
                // track within the list.
                view.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(), position, mTracksList, 1));
                view.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mTracksList));
            } else if(mTracksList.size() == position && hasmoredatatoload) {
                // A fresh loading view is inflated each time; it is not recycled.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.tidal_track_gridview_loading_item, null);
            }
            return view;
        }

    }

    public MyTracksListAdapter getTrackAdapter() {
        if (mTracksListAdapter == null) {
            mTracksListAdapter = new MyTracksListAdapter();
        }
        return mTracksListAdapter;
    }

    /**
     * The spinner is hidden only once tracks exist. With no tracks yet, it stays visible.
     */
    public void hideloading() {
        if (myView != null && mTracksList != null && mTracksList.size() > 0) {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        } else if (myView != null) {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }

    public class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_ERROR: {
                    // msg.obj must be non-null. Only the value "0" hides the spinner and shows the
                    // network error view; other values change nothing.
                    if(msg.obj.toString().equals("0")){
                        myView.findViewById(R.id.loading).setVisibility(View.GONE);
                        if(netError.getVisibility()==View.GONE){
                            netError.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case MSG_TRACKS : {
                    // The payload is a map whose keys give the page, its command type, the total
                    // count, the limit and the offset. The Integer casts fail if any count is
                    // missing.
                    Map<String, Object> map= (Map<String, Object>)msg.obj;
                    List<Track> trackslist = (List<Track>) map.get("List<Track>");
                    String commmandtype = (String)map.get("commandType");
                    int total_nums =(Integer)map.get("totalNumberOfItems");
                    int limit = (Integer)map.get("limit") ;
                    int offsets = (Integer)map.get("offset") ;
                    Log.i(TAG,"the track commandtype is num is "+commmandtype+":"+total_nums+":"+offsets);
                    // Cleared first so the next idle scroll may ask for another page.
                    setIsloading(false);
                    Log.d(TAG, "tracklist size is " + (trackslist == null ? 0 : trackslist.size()));
                    // The total must be set before setTracksList, which compares the new size with
                    // it.
                    getTrackAdapter().setTotalNums(total_nums);
                    setTracksList(trackslist);
                    // A page shorter than the limit ends paging. Example: a limit of 20 with 12
                    // tracks returned means no more data.
                    if(trackslist == null || limit > trackslist.size()){
                       mTracksListAdapter.hasmoredatatoload = false;
                    }
                    // Redraws so the new rows appear and the loading row is removed when paging
                    // has ended.
                    mTracksListAdapter.notifyDataSetChanged();
                    hideloading();
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Stops cover loads while the fragment is not visible; onResume restarts them.
        Picasso.with(getActivity())
                .pauseTag(TAG + path);
        Log.w(TAG, "the picasso pausetag " + TAG);
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        // Cancels pending cover loads for this tag, since their image views go away with this
        // view.
        Picasso.with(getActivity())
                .cancelTag(TAG + path);
        super.onDestroyView();
    }
}
