/*
 * Shows the "rising" category screen: a scroll view holding an album header and grid plus a track
 * header and list, each placed as a fragment through the fragment manager. Data is requested with
 * Tidal.getCategorys("rising"), and the replies arrive as messages on the static handler, which
 * copies them into static caches and pushes them to the album and track fragments. Because the
 * caches, handler, scroll view, column counts and scroll offset are static, they outlive each
 * instance, so onResume can repaint from cache and return to the last scroll position.
 * onCreateView creates the handler and the album and track fragments that the message and resume
 * paths use.
 */
package com.oppo.swpcontrol.tidal.rising;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialAlbumsFragment;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialTracksFragment;
import com.oppo.swpcontrol.tidal.whatsnew.HeaderFragment;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RisingFragment extends Fragment implements TidalMainActivity.OnOrientationChanged
{
    public static final String TAG = "RisingFragment";
    public static final int MSG_PlAYLISTS = 1;
    /**
     * Values for msg.what: the handler acts on MSG_ALBUM and MSG_TRACKS, and any other value falls
     * through to the default case with no effect.
     */
    public static final int MSG_ALBUM = 2;
    public static final int MSG_TRACKS = 3;

    /**
     * Set in onCreateView and initView and nulled in onDestroyView, so the static scroll methods
     * check it for null and do nothing while no view exists.
     */
    private static ScrollView msv;
    /**
     * Filled by configView and passed to the album fragment as its grid size; see configView for
     * the values.
     */
    private static int mgridlen;
    private static int mnumColumns;
    /**
     * Vertical scroll position written by saveScrollOffset; onResume scrolls back to it after a
     * 350 ms delay.
     */
    public static int scrollViewOffset = 0;
    /**
     * Created once in onCreateView and then reused by later instances.
     */
    public static Myhandler mhandler;

    /**
     * Static caches that keep their contents across instances; setAlbumLists and setTracksList
     * clear and refill them.
     */
    public static List<Album> mAlbumList = null;
    public static List<Track> mTracksList=null;

    static EditorialTracksFragment mEditorialTracksFragment;
    static EditorialAlbumsFragment mEditorialAlbumsFragment;

    public View myView = null;

    private LayoutInflater minflater;
    private ViewGroup mcontainer;
    Context mcontext;

    /**
     * Built with the no-argument Handler constructor inside onCreateView, so it uses that thread's
     * Looper, and handleMessage runs there as well.
     */
    public class Myhandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ALBUM:
                    Log.d(TAG, "MSG_ALBUM come");
                    mEditorialAlbumsFragment.showNetworkError(false);
                    // A payload whose string form is "0" marks a failed fetch. The error view
                    // appears only when the cache is empty, so a failed refresh leaves content
                    // already on screen in place.
                    if(msg.obj.toString().equals("0")){
                        if(null == mAlbumList || mAlbumList.size() == 0){
                            mEditorialAlbumsFragment.hideLoading();
                            mEditorialAlbumsFragment.showNetworkError(true);
                        }
                    }
                    else
                    {
                        try {
                            Log.d(TAG, "MSG_ALBUM mEditorialAlbumsFragment.mAlbumAdapter:"+mEditorialAlbumsFragment.mAlbumAdapter);
                            // The album fragment gets the data only once its adapter exists. The
                            // static cache is filled either way, so loadDataCached can supply the
                            // data later.
                            if(null !=mEditorialAlbumsFragment.mAlbumAdapter){
                                mEditorialAlbumsFragment.setAlbumLists((List<Album>) msg.obj);
                                mEditorialAlbumsFragment.refresh();
                            }
                            setAlbumLists((List<Album>) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_TRACKS:
                    /**get track view data**/
                    Log.d(TAG, "msg_tracks come");
                    mEditorialTracksFragment.showNetworkError(false);
                    // Same failure rule as the album branch: "0" shows the network error only when
                    // no tracks are cached.
                    if(msg.obj.toString().equals("0")){
                        if(null == mTracksList || mTracksList.size() == 0){
                            mEditorialTracksFragment.hideLoading();
                            mEditorialTracksFragment.showNetworkError(true);
                        }
                    }
                    else
                    {
                        try{
                            if(null !=mEditorialTracksFragment.mTracksListAdapter){
                                mEditorialTracksFragment.setTracksList((List<Track>)msg.obj);
                                mEditorialTracksFragment.refresh();
                            }
                            setTracksList((List<Track>) msg.obj);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
       }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG,"onresume");
        TidalMainActivity.initBarsVisibility(this);
        ((TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_Rising));
        // Resumes the Picasso image requests tagged with TAG that onPause paused.
        Picasso.with(getActivity()).resumeTag(TAG);
        Log.d(TAG,"onresume loaddatacached");
        loadDataCached();
        // A new request goes out only when either cache is null or empty. For example, cached
        // albums with no tracks still trigger a fetch.
        if (mAlbumList == null || mAlbumList.size() == 0 || mTracksList == null|| mTracksList.size() == 0)
        {
            Tidal.getCategorys("rising");
        }
        // Delayed so the scroll view can lay out its content before the scroll.
        // restoreScrollOffset does nothing if the position already matches.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreScrollOffset();
            }
        },350);

        TidalMainActivity.exitSearch(true, true);
    }

    /**
     * load show cached data
     *
     */
    void loadDataCached(){
        Log.d(TAG, "loadDataCached called");
        if (null != mAlbumList && mAlbumList.size() > 0 )
        {
           setEditorialAlbums(mAlbumList);
            // 此处判断是否需要刷新
            for (int i = 0; mEditorialAlbumsFragment.mAlbumList != null && i < mAlbumList.size(); i++) {
                if (i >= mEditorialAlbumsFragment.mAlbumList.size())
                    break;
                Log.d(TAG, "the albumlist " + i + " is " + mEditorialAlbumsFragment.mAlbumList.get(i).getId().intValue() + ":" + mAlbumList.get(i).getId().intValue());
                if (mEditorialAlbumsFragment.mAlbumList.get(i).getId().intValue() != mAlbumList.get(i).getId().intValue()) {
                    break;
                }
            }
            // Replaces the album fragment's list with the cache and redraws it, but only if its
            // adapter exists; before that only setEditorialAlbums has run.
            if (null != mEditorialAlbumsFragment.mAlbumAdapter) {
                mEditorialAlbumsFragment.setAlbumLists(mAlbumList);
                mEditorialAlbumsFragment.refresh();
                Log.d(TAG, "loadDataCached refresh mAlbumList");
            }
        }
        if (null != mTracksList && mTracksList.size() > 0 )
        {
           // Unlike the album path, the list is handed over before the adapter check, and the
           // redraw happens only when the adapter exists.
           setEditorialTracks(mTracksList);
            // 此处判断歌曲列表是否需要刷新
            if (null != mEditorialTracksFragment.mTracksListAdapter) {
                for (int i = 0; mEditorialTracksFragment.mTracksList != null && i < mTracksList.size(); i++) {
                    if (i >= mEditorialTracksFragment.mTracksList.size())
                        break;
                    Log.d(TAG, "the tracklist " + i + " is " + mEditorialTracksFragment.mTracksList.get(i).getId() + ":" + mTracksList.get(i).getId());
                    if (!mEditorialTracksFragment.mTracksList.get(i).getId().equals(mTracksList.get(i).getId()))
                        break;
                }
                mEditorialTracksFragment.setTracksList(mTracksList);
                mEditorialTracksFragment.refresh();
                Log.d(TAG, "loadDataCached refresh mTracksList");
            }
        }
    }

    void initdata() {
        // With no list in the fragment and no cached albums, the fragment's list is set to null.
        // Otherwise the spinner is hidden only when a cache exists: a filled fragment list with a
        // null cache changes nothing.
        if (getEditorialAlbums() == null && (null == mAlbumList || mAlbumList.size() == 0)) {
            setEditorialAlbums(null);
        }else if (null != mAlbumList){
            mEditorialAlbumsFragment.hideLoading();
        }

        if (getEditorialTracks() == null && (null == mTracksList || mTracksList.size() == 0)) {
            setEditorialTracks(null);
        }else if (null != mTracksList){
            mEditorialTracksFragment.hideLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"oncreate called");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);

        // With no container there is nothing to attach the view to, so no view is built and none
        // of the setup below runs.
        if (container == null) {
            return null;
        }
        ((TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_Rising));
        // Must exist before onResume, which posts the scroll restore through it.
        if (mhandler == null) {
            mhandler = new Myhandler();
        }
        mcontext = TidalMainActivity.mContext;
        configView();

        this.minflater = inflater;
        this.mcontainer = container;

        Log.w(TAG, "warning get tidal data");
        // Replies come back as MSG_ALBUM or MSG_TRACKS messages on mhandler.
        Tidal.getCategorys("rising");
        if (mAlbumList == null || mAlbumList.size() == 0 || mTracksList == null|| mTracksList.size() == 0)
        {
            Tidal.getCategorys("rising");
        }

        myView = minflater.inflate(R.layout.tidal_fragment_rising, mcontainer, false);
        msv = (ScrollView) myView.findViewById(R.id.whats_new_scrollview);
        // Only logs touches. Returning false leaves the event to the ScrollView, so scrolling is
        // unaffected. Action 1 is MotionEvent.ACTION_UP.
        msv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "the ScrollView ontuch come the action is "+event.getAction() +" at view "+v);
                Log.d(TAG, "the msv is "+msv);
                if(event.getAction() == 1){
                    Log.d(TAG, "the offset is "+msv.getTop()+":"+msv.getScrollX() +":"+msv.getScrollY());
                }
                return false;
            }
        });
        // initView has to run first, because initdata reads and changes the fragments that
        // initView creates.
        initView();
        initdata();

        return myView;
    }

     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

     }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
     }

     /**
      * Stores the current Y offset for the next restore. It does nothing after onDestroyView has
      * nulled msv.
      */
     public static void saveScrollOffset() {
        if (null != msv) {
            Log.d(TAG, "the msv.getscrolly is "+msv.getScrollY());
            scrollViewOffset = msv.getScrollY();
        }
     }



    public static void restoreScrollOffset() {
        Log.d(TAG, "the msv is "+msv);
        Log.d(TAG, "the offset is "+scrollViewOffset +":"+(msv != null ? msv.getScrollY() : 0));
         // Scrolls smoothly only when the saved offset differs from the current one, keeping the
         // horizontal position.
         if (msv != null && (scrollViewOffset != msv.getScrollY())) {
             Log.d(TAG, "the msv.smoothScrollTo is "+scrollViewOffset);
             msv.smoothScrollTo(msv.getScrollX(), scrollViewOffset);
         }
     }

     public static void resetScrollOffset() {
        Log.d(TAG, "set the msv offset to zero");
        // The saved offset is cleared even when there is no view, so the next restore also goes to
        // the top.
        scrollViewOffset = 0;
         if (msv != null) {
            Log.d(TAG, "the msv.scroll to 0");
             msv.smoothScrollTo(msv.getScrollX(), scrollViewOffset);
         }
     }

    void initView()
    {
        Log.d(TAG, "initview called");
        msv = (ScrollView) myView.findViewById(R.id.whats_new_scrollview);
        // Each header and list goes into its own layout container. The album grid gets mgridlen,
        // while the track list gets a fixed 20.
        HeaderFragment.showInstance(getFragmentManager(),'A', "ALBUMS", "rising", "new", R.id.albumlisttagframelayout);
        mEditorialAlbumsFragment = EditorialAlbumsFragment.showInstance(getFragmentManager(), R.id.albumlistframelayout, mnumColumns, mgridlen);
        // Clears the album fragment's list. loadDataCached or the handler fills it again later.
        mEditorialAlbumsFragment.setAlbumLists(null);
        HeaderFragment.showInstance(getFragmentManager(),'T', "TRACKS", "rising", "new", R.id.tracklisttagframelayout);
        mEditorialTracksFragment = EditorialTracksFragment.showInstance(getFragmentManager(), R.id.tracklistframelayout, mnumColumns, 20);

    }

    /**
     * Copies the elements into the static cache, reusing the same list object when there is one. A
     * null or empty argument leaves an empty, non-null list. For example, caching 5 albums and
     * then passing 3 leaves exactly those 3.
     */
    public  void setAlbumLists(List<Album> albumList) {
        Log.d(TAG,"setAlbumLists");

        if (null != albumList && albumList.size() > 0)
        {
            if( null == mAlbumList)
            {
                mAlbumList = new ArrayList<Album>();
            }
            else
            {
                mAlbumList.clear();
            }

            for (Album album : albumList)
            {
                mAlbumList.add(album);
                Log.d(TAG,"add AlbumLists:"+album.getTitle());
            }
        } else
        {
            if (null == mAlbumList) {
                mAlbumList = new ArrayList<Album>();
            } else {
                mAlbumList.clear();
            }
        }

    }

    /**
     * Same copy rules as setAlbumLists: the existing list is reused, and null or empty input gives
     * an empty list.
     */
    public void setTracksList(List<Track> tracksList) {
        if (tracksList!=null && tracksList.size()>0)
       {
            if( null == mTracksList)
            {
               mTracksList = new ArrayList<Track>();
            }
            else
            {
                 mTracksList.clear();
            }
           for (Track track : tracksList)
           {
              mTracksList.add(track);
           }
        }
        else
        {
             if (null ==mTracksList)
             {
                 mTracksList = new ArrayList<Track>();
              }
              else
              {
                 mTracksList.clear();
              }
        }
    }


    @Override
    public void onPause() {
        // Stops image loading while the screen is not in front; onResume resumes the same tag.
        Picasso.with(getActivity()).pauseTag(TAG);
        Log.w(TAG, "the picasso pausetag RisingFragment");
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        Log.w(TAG,"ondestroy");
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Stops pending image loads for this tag before the views they would fill are unbound and
        // dropped.
        Picasso.with(getActivity()).cancelTag(TAG);
        if (null != myView) {
            WhatsnewFragment.unbindDrawables(myView);
        }
        myView = null;
        // Nulling the static reference turns the scroll save and restore calls into no-ops until a
        // new view is built.
        msv = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection. A missing field or denied access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both getters read fields of the fragments that initView creates, so they rely on initView
     * having run.
     */
    public List<Album> getEditorialAlbums() {
        return mEditorialAlbumsFragment.mAlbumList;
    }

    public List<Track> getEditorialTracks() {
        return mEditorialTracksFragment.mTracksList;
    }

    public static void setEditorialAlbums(List<Album> albumList) {
        mEditorialAlbumsFragment.setAlbumLists(albumList);
    }

    public static void setEditorialTracks(List<Track> trackList) {
        mEditorialTracksFragment.setTracksList(trackList);
    }

    public void configView() {
        // Tablet portrait uses 3 columns and a grid size of 3, tablet landscape 5 and 5, and any
        // phone 2 and 4 whatever its orientation.
        if (ApplicationManager.getInstance().isTablet())
        {

            if (ApplicationManager.isOrientionPortrait())
            {
                mnumColumns = 3;
                mgridlen = 3;
            }
            else
            {
                mnumColumns = 5;
                mgridlen = 5;
            }
        }
        else
        {
            mnumColumns = 2;
            mgridlen = 4;
        }
    }

    @Override
    public void onOrientationChanged() {
        configView();
        mEditorialAlbumsFragment.initView(mnumColumns, mgridlen);
    }
}
