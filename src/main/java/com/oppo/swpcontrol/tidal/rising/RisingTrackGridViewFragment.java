/*
 * Shows a paged list of Tidal tracks for a category type and path (or an artist's top tracks) in a
 * ListView. It asks for 20 more tracks when scrolling stops on the footer row, and results arrive
 * through a static Handler. Factory methods set type, path, name or artist id on an instance, and
 * onCreateView creates the handler and binds the adapter. The scroll listener marks the fragment
 * loading and calls Tidal with the held list size as offset. Myhandler appends each MSG_TRACKS
 * page, updates the total and the has-more flag, and refreshes the list. Cover images load through
 * Picasso under the tag TAG+path, which is paused, resumed and cancelled with scrolling and the
 * lifecycle.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RisingTrackGridViewFragment extends Fragment{
    public static final String TAG = RisingTrackGridViewFragment.class.getSimpleName();
    
    /**
     * Static, so all instances share it; every newInstance call overwrites it with the requested
     * column count.
     */
    static int mnumColumns=2;
    /**
     * Tracks received so far, in arrival order. getView hands this same list object to the click
     * and long-click listeners.
     */
    public List<Track> mTracksList;
    
    View myView;
    Context mcontext;
    ListView mTracksListView;
    public MyTracksListAdapter mTracksListAdapter;
    /**
     * Starts true, so the scroll listener sends no page request until Myhandler clears the flag on
     * the first MSG_TRACKS result.
     */
    boolean isLoading=true;
    private String type;
    private String name;
    private String path;
    public int mArtistid;
    /**
     * Static and replaced by a new Myhandler in every onCreateView, so messages reach the instance
     * whose view was created most recently.
     */
    public static Myhandler mhandler;
    private LinearLayout netError;
    
    /**
     * Values of msg.what handled by Myhandler; MSG_TRACKS is also passed to TidalOnClickListener.
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_TRACKS = 1;

    /**
     * Returns a new fragment carrying the category type and path; both must be non-null because
     * toString is called on them.
     */
    public static  RisingTrackGridViewFragment getInstance(FragmentManager mgr,int num,String path,String type) {
        RisingTrackGridViewFragment fragment = (RisingTrackGridViewFragment)mgr.findFragmentByTag(TAG);
       
        fragment=RisingTrackGridViewFragment.newInstance(mgr,num);
        fragment.path=path.toString();
        fragment.type=type.toString();
        return fragment;
    }
    
    /**
     * Static grid length, written only by the showInstance overload that takes an artist id.
     */
    static int mgridlen=4;
    /**
     * Same as the two-string variant, but also records the artist id used when the type "ARTIST"
     * pages top tracks.
     */
    public static  Fragment getInstance(FragmentManager mgr,int num,String path,String type,int artistid) {
        RisingTrackGridViewFragment fragment = (RisingTrackGridViewFragment)mgr.findFragmentByTag(TAG);
       
        fragment=RisingTrackGridViewFragment.newInstance(mgr,num);
        fragment.path=path.toString();
        fragment.type=type.toString();
        fragment.mArtistid=artistid;
        return fragment;
    }
    
    /**
     * The name becomes the toolbar title in onResume when type is "genres".
     */
    public static  Fragment getInstance(FragmentManager mgr,int num,String path,String type,String name) {
        RisingTrackGridViewFragment fragment = (RisingTrackGridViewFragment)mgr.findFragmentByTag(TAG);
       
        fragment=RisingTrackGridViewFragment.newInstance(mgr,num);
        fragment.path=path.toString();
        fragment.type=type.toString();
        fragment.name=name;
        return fragment;
    }
    
    
    /**
     * No arguments Bundle is used; callers set path, type and ids as plain fields after this
     * returns.
     */
    public static  RisingTrackGridViewFragment newInstance(FragmentManager mgr,int num) {
        RisingTrackGridViewFragment fragment =new RisingTrackGridViewFragment();
        mnumColumns=num;
        return fragment;
    }
    /**
     * Reuses the fragment already registered under TAG, or creates one and commits a replace into
     * container id. Type stays null, so scroll paging falls to artist top tracks.
     */
    public static  RisingTrackGridViewFragment showInstance(FragmentManager mgr,int id,int num,int gridlen) {
        RisingTrackGridViewFragment fragment = (RisingTrackGridViewFragment)mgr.findFragmentByTag(TAG);
        if (fragment == null ) {
            Log.d(TAG, "new a fragment");
            fragment=RisingTrackGridViewFragment.newInstance(mgr,num);
            mgr.beginTransaction().replace(id, fragment, TAG).commit();
         
        }
        return fragment;
    }
    
    /**
     * Unlike the overload above, the artist id and grid length are applied even when an existing
     * fragment is reused.
     */
    public static  RisingTrackGridViewFragment showInstance(FragmentManager mgr,int id,int num,int gridlen,int artistid) {
        RisingTrackGridViewFragment fragment = (RisingTrackGridViewFragment)mgr.findFragmentByTag(TAG);
        if (fragment == null ) {
            Log.d(TAG, "new a fragment");
            fragment=RisingTrackGridViewFragment.newInstance(mgr,num);
            mgr.beginTransaction().replace(id, fragment, TAG).commit();
         
        }
        fragment.mArtistid=artistid;
        mgridlen=gridlen;
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private ViewGroup mcontainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created before inflation so that results posted from here on reach this instance.
        mhandler=new Myhandler();
        
        myView= inflater.inflate(R.layout.tidal_whatsnew_track_gridview_fragment, container, false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        // The activity's static context is used later for inflating rows and applying text styles.
        mcontext=TidalMainActivity.mContext;
        mcontainer=container;
        initView();
        return myView;
    }

    
   
    /**
     * Appends rather than replaces: a non-empty page is copied onto the end of the held list,
     * while null or empty input clears it. Once the size reaches the adapter total the footer is
     * dropped; with total 45, pages of 20, 20 and 5 give 45 ≥ 45. mTracksListAdapter must already
     * exist, which Myhandler ensures by calling getTrackAdapter first.
     */
    public void setTracksList(List<Track> mTracksList) {
        if(mTracksList==null||mTracksList.size()<=0)
        {
            if(this.mTracksList==null)
            {
                this.mTracksList=new ArrayList<Track>();
            }
            else 
            {
                this.mTracksList.clear();
            }
        }
        else 
        {
            if(this.mTracksList==null)
            {
                this.mTracksList=new ArrayList<Track>();
            }
            Iterator<Track> itr = mTracksList.iterator();  
            while (itr.hasNext()) 
            {  
                Track temp = itr.next();  
                this.mTracksList.add(temp);
            } 
            Log.i(TAG, "mTracksList size is "+this.mTracksList.size());
            if(this.mTracksList.size()>=mTracksListAdapter.getTotalNums()) mTracksListAdapter.hasmoredatatoload=false;
        }
    }
    
    void initView() {
        
        mTracksListView=(ListView) myView.findViewById(R.id.trackslistview);
        // An adapter made earlier by getTrackAdapter, or before a view was recreated, is kept, so
        // its total and has-more flag survive.
        if(mTracksListAdapter==null) mTracksListAdapter=new MyTracksListAdapter();
        
        mTracksListView.setAdapter(mTracksListAdapter);
        
        mTracksListView.setOnScrollListener(new MyGridviewScrollListener(mTracksListAdapter));
        
        // The loading indicator shows only while no tracks are held.
        if(mTracksList!=null&&mTracksList.size()>0)
        {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }
        else 
        {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        
    }
    



    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initBarsVisibility(this);
        // The title depends on type. For "ARTIST" it comes from Artistfragment's current artist
        // and is skipped when that is null.
        if(type!=null&&type.equals("genres")&&name!=null)
        {
            TidalMainActivity ma=(TidalMainActivity) TidalMainActivity.mContext;
            ma.showTitle(name);
            ma.hideMoreBtn();
        }
        if(type!=null&&type.equals("ARTIST")&&path!=null)
        {
            TidalMainActivity ma=(TidalMainActivity) TidalMainActivity.mContext;
            if(Artistfragment.getArtist()!=null)
            {
                ma.showTitle(Artistfragment.getArtist().getName());
                ma.hideMoreBtn();
            }
        }
        if(type!=null&&type.equals("discovery"))
        {
            TidalMainActivity ma=(TidalMainActivity) TidalMainActivity.mContext;
            ma.showTitle(this.getString(R.string.tidal_Discovery));
            ma.hideMoreBtn();
        }
        if(type!=null&&type.equals("rising"))
        {
            TidalMainActivity ma=(TidalMainActivity) TidalMainActivity.mContext;
            ma.showTitle(this.getString(R.string.tidal_Rising));
            ma.hideMoreBtn();
        }
        // Resumes the image requests that onPause paused under the same tag.
        Picasso.with(getActivity()).resumeTag(this.TAG+path);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Assumes mTracksList is already set; it hides the loading view unconditionally.
     */
    public void refresh() {
        Log.d(TAG, "refresh the listsize is "+mTracksList.size());
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mTracksListAdapter.notifyDataSetChanged();
    }

    public void setIsloading(boolean isloading) {
        isLoading=isloading;
    }
    public boolean getIsLoading() {
        return isLoading;
    }
    
    class MyGridviewScrollListener implements AbsListView.OnScrollListener
    {
        public MyGridviewScrollListener() {
        }
        MyTracksListAdapter madapter;
        public MyGridviewScrollListener(MyTracksListAdapter madapter) {
            this.madapter=madapter;
        }
        /**
         * Pages only on reaching idle, so a fling past the end triggers at most one request when
         * it stops.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            Log.i(TAG, "onscrollstatechanged state is " + scrollState);
            Log.i(TAG, "view.getLastVisiblePosition() is " + view.getLastVisiblePosition());
            Log.i(TAG, "mPlaylistList.size() is " + mTracksList.size());
            Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
            Log.i(TAG, "getIsLoading is " + getIsLoading());
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Stopped scrolling - load the next page when the end is reached, resume image loading
                    if (view.getLastVisiblePosition() >= mTracksList.size() && !getIsLoading() && madapter.hasmoredatatoload) {
                        // Set before the request so later idle events cannot send the same page
                        // again before Myhandler answers.
                        setIsloading(true);
                        // A fragment made by showInstance sets no type and pages by artist id.
                        if(type == null || type.equals("ARTIST"))
                        {
                            // The held size is the next offset; with 40 tracks held this asks for
                            // 20 tracks starting at 40.
                            Tidal.getArtistTopTracks(mArtistid,20, mTracksList.size());
                        }
                        else
                        {
                            Tidal.getCategoryTracks(type,path,20, mTracksList.size());
                        }
                    }
                    // Idle resumes cover loading that was paused while the list moved.
                    Picasso.with(getActivity()).resumeTag(TAG+path);
                    Log.w(TAG, "the picasso resumetag "+TAG+path);
                    System.gc();
                    break;
                default:
                    // Any non-idle state, touch scroll or fling, pauses this fragment's Picasso
                    // requests.
                    Picasso.with(getActivity()).pauseTag(TAG+path);
                    Log.w(TAG, "the picasso pausetag "+TAG+path);
                    break;
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            Log.i(TAG, "onScroll state is "+view.getLastVisiblePosition());
        }

    }
    /**
     * Builds one row per held track plus a loading footer while more pages are expected.
     */
    public class MyTracksListAdapter extends BaseAdapter {
        /**
         * Cleared when a page comes back short or the held size reaches total_nums, which removes
         * the footer row.
         */
        boolean hasmoredatatoload=true;
        public MyTracksListAdapter() {
        }
        int total_nums;
        public void setTotalNums(int total_nums2) {
            total_nums=total_nums2;
        }
        public int getTotalNums() {
            return total_nums;
        }
        @Override
        public int getCount() {
            int len = mTracksList == null ? 0 : mTracksList.size();
            // The extra row is the loading footer. With 20 tracks and more to come, getCount is 21
            // and position 20 is the footer; that index equals mTracksList.size(), which the
            // scroll listener's end test checks.
            if (hasmoredatatoload && mTracksList != null && mTracksList.size() > 0) len++;
            return len;
        }

        @Override
        public Object getItem(int position) {
            // Valid only for positions below the track count; the footer row has no Track.
            return mTracksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v=convertView;
            Log.d(TAG, "the getview position is "+position);
            // Rows below the track count are track rows. The footer is built only at position ==
            // size while more data is expected.
            if(position<mTracksList.size())
            {
                ViewHolder viewHolder; 
                // A recycled view is reused only when it carries a ViewHolder tag; otherwise a new
                // row is inflated.
                if (v != null && v.getTag() != null) {

                    viewHolder = (ViewHolder) v.getTag();
                } 
                else
                {
                    viewHolder = new ViewHolder();
                    v = LayoutInflater.from(mcontext).inflate(R.layout.tidal_whatsnew_tracklist_item, null);
                    viewHolder.trackcover = (ImageView) v.findViewById(R.id.trackcover);
                    viewHolder.trackname = (TextView)v.findViewById(R.id.trackname);
                    viewHolder.trackinfo = (TextView) v.findViewById(R.id.trackinfo);
                    viewHolder.tracktime = (TextView) v.findViewById(R.id.tracktime);
                }
                
                viewHolder.trackname.setText(mTracksList.get(position).getTitle());
                // The artist and album line is set only when both the artist and album objects are
                // present.
                if(mTracksList.get(position).getTidalArtistClass()!=null&&mTracksList.get(position).getTidalAlbumClass()!=null)
                {
                    viewHolder.trackinfo.setText(mTracksList.get(position).getArtist() + " - " + mTracksList.get(position).getAlbum());
                }
                String minutesTime = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position).getTidalDuration());
                viewHolder.tracktime.setText(minutesTime);
                // Every request carries the tag TAG+path, so scrolling and lifecycle calls can
                // pause, resume or cancel them as one group.
                Picasso.with(mcontext).load(mTracksList.get(position).getSmallCoverUrl()).placeholder(R.drawable.tidal_album_placeholder_small).resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
                .centerInside().error(R.drawable.tidal_album_placeholder_small).tag(TAG+path).into(viewHolder.trackcover);
                Log.d(TAG, "url is "+mTracksList.get(position).getSmallCoverUrl());
                // Playable tracks get normal text styles and the rest get grey ones, set on each
                // bind because rows can be reused.
                if(mTracksList.get(position).isCanPlay())
                {
                    viewHolder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameText);
                    viewHolder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoText);
                    viewHolder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeText);
                }
                else
                {
                    viewHolder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameTextGrey);
                    viewHolder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoTextGrey);
                    viewHolder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeTextGrey);
                }
                v.setOnTouchListener(new TidalOnTouchListener(new Track(), v));
                // The listener gets the position and the live list, so a click refers to this
                // row's index in the current list.
                v.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(), position, mTracksList,MSG_TRACKS));
                v.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mTracksList));
            }
            else if (mTracksList.size() == position && hasmoredatatoload) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.tidal_track_gridview_loading_item, null);
            }
            return v;
        }
    }
    class ViewHolder
    {
        ImageView trackcover ;
        TextView trackname;
        TextView trackinfo;
        TextView tracktime;
    }
    
    public class Myhandler extends Handler 
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
            case MSG_TRACKS:
            {
                // msg.obj must be a map holding "List<Track>", "offset", "commandType",
                // "totalNumberOfItems" and "limit"; a missing integer key fails on unboxing.
                Map<String, Object> tracklistdata = (Map<String, Object>) msg.obj;
                List<Track> templist = (List<Track>) tracklistdata.get("List<Track>");
                // A page whose offset is already covered by the held tracks is discarded before any
                // state changes, so neither the list nor the adapter is touched.
                if(templist!=null&&mTracksList!=null&&(Integer) tracklistdata.get("offset")<mTracksList.size())
                {
                    Log.d(TAG, "duplicate tracklist, so drop and return.");
                    return;
                }
                String commandtype = (String) tracklistdata.get("commandType");
                int total_num = (Integer) tracklistdata.get("totalNumberOfItems");
                int limit=(Integer) tracklistdata.get("limit");
                int offset=(Integer) tracklistdata.get("offset");
                Log.i(TAG, "the track commandtype is num is "+commandtype+":"+total_num+":"+offset);
                // Clearing the flag here lets the scroll listener request the next page.
                setIsloading(false);
                Log.d(TAG, "tracklist size is "+(templist==null?0:templist.size()));
                getTrackAdapter();
                mTracksListAdapter.setTotalNums(total_num);
                // At offset 0 even an empty page is applied, so the list is cleared; at later
                // offsets only non-empty pages are appended.
                if(offset==0||(templist!=null&&templist.size()>0)) setTracksList(templist);
                // A page shorter than the requested limit is taken as the last one; limit 20 with
                // 5 returned drops the footer.
                if(templist==null||limit>templist.size()) mTracksListAdapter.hasmoredatatoload=false;
                // Called after the list and flags change so getCount reflects the new size and
                // footer state.
                mTracksListAdapter.notifyDataSetChanged();
                hideloading();
            }
                break;
            case MSG_ERROR:
                // Only an error whose payload reads "0" hides the loading view and shows the
                // network error layout; other payloads change nothing.
                if(msg.obj.toString().equals("0")) {
                    myView.findViewById(R.id.loading).setVisibility(View.GONE);
                    if (netError.getVisibility() == View.GONE) {
                        netError.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * Created lazily so Myhandler can set totals and flags even when no view has been built yet.
     */
    public MyTracksListAdapter getTrackAdapter()
    {
        if(mTracksListAdapter==null) 
            mTracksListAdapter =new MyTracksListAdapter();
        return mTracksListAdapter;
    }
    /**
     * Uses the same rule as initView. The myView check covers results that arrive before the view
     * exists.
     */
    public void hideloading()
    {
        if(myView!=null&&mTracksList!=null&&mTracksList.size()>0)
        {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }
        else if(myView!=null)
        {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onPause() {
        // Pauses covers while the fragment is not visible; onResume resumes the same tag.
        Picasso.with(getActivity()).pauseTag(TAG+path);
        Log.w(TAG, "the picasso pausetag "+TAG);
        super.onPause();

    }

    @Override
    public void onDestroyView() {
       // Cancels pending cover requests so none complete into views being torn down.
       Picasso.with(getActivity()).cancelTag(TAG+path);
       super.onDestroyView();
    }

}
