/*
 * Shows an artist page as a pager with a single discography tab and fills that tab's album, EP and
 * single, compilation and top-track sections. Most state is static and outlives any one instance:
 * the cached root view, the artist id and artist, the discography fragment and its scroll offset.
 * setArtistId resets that state before a new artist is shown. onResume then either re-shows lists
 * the discography fragment already holds or clears them and starts Tidal requests. Myhandler
 * applies each result to its section by message code. onPause saves the discography scroll
 * position, and onResume restores it after a delay.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.LineTabIndicator;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.ArrayList;
import java.util.List;

public class Artistfragment extends Fragment{
    /**
     * Root view cached across instances; onCreateView reuses it while non-null, and setArtistId
     * and onDestroyView null it so the next onCreateView inflates a fresh layout.
     */
    static View myView = null ;
    public static final String TAG = Artistfragment.class.getSimpleName() ;
    /**
     * Message codes switched on in Myhandler; for MSG_ERROR the obj is compared as a string
     * against "0" and "404".
     */
    public static final int MSG_ERROR = 0 ;
    public static final int MSG_ALBUM = 1 ;
    public static final int MSG_TRACKS = 2 ;
    public static final int MSG_ARTIST = 3 ;
    public static final int MSG_FRESH_FAV = 4 ;
    public static final int MSG_EP_AND_SINGLES = 5 ;
    public static final int MSG_APPEARS_ON = 6 ;
    private ViewPager mViewPager ;
    LineTabIndicator mLineTabIndicator ;
    private MyArtistViewPagerAdapter mViewPagerAdaptor ;
    /**
     * Static page list, cleared and refilled with the one discography page each time
     * initArtistViewPager runs.
     */
    private static ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>() ;
    private SocialFragment mSocialFragment ;
    private static int myOffset ;
    /**
     * Artist to display, set only through setArtistId; onResume compares it with mArtist's id to
     * decide whether to request the artist again.
     */
    static int mArtistId ;
    /**
     * Last artist received through MSG_ARTIST or setArtist, shared by all instances.
     */
    static Artist mArtist = null;
    private static DiscographyFragment mDiscographyFragment ;
    ArrayList<String> mtitleList = new ArrayList<String> () ;
    /**
     * Count passed to the top-tracks request; the whole result is kept as the full track list
     * while only the first three reach the preview.
     */
    public static final int TRACKSNUM = 5000 ;
    /**
     * Replaced by a new handler on every onCreateView, so the static reference always points at
     * the most recent one.
     */
    public static Myhandler mhandler ;
    Context mcontext ;
    private LinearLayout netError ;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mcontext = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Writes the shared static artist; if its id equals mArtistId, the next onResume hands it to
     * the discography fragment instead of requesting it.
     */
    public void setArtist(Artist artist){
        mArtist = artist;
    }
    public static Artist getArtist(){
        return mArtist;
    }
    /**
     * Scrolls the discography back to the saved position; a saved value of 0, as left by
     * setArtistId, means stay at the top and does nothing.
     */
    public static void reStoreOffset(){
        if(mDiscographyFragment!=null&&mDiscographyFragment.mScrolly!=0){
            if(mDiscographyFragment.mdiscographyscrollview!=null)
                mDiscographyFragment.mdiscographyscrollview.smoothScrollTo(0,mDiscographyFragment.mScrolly);
        }
    }

    /**
     * Records the discography's current scroll Y; if the fragment or its scroll view is absent,
     * the earlier saved value is kept.
     */
    public static void saveOffset(){
        if(mDiscographyFragment ==null||mDiscographyFragment.mdiscographyscrollview==null)
            return ;
        mDiscographyFragment.mScrolly =mDiscographyFragment.mdiscographyscrollview.getScrollY();
    }
    /**
     * Call before showing a different artist: it drops the cached view and the saved scroll, and
     * nulls DiscographyFragment's static lists so the next onResume finds them empty and requests
     * everything again.
     */
    public static void setArtistId(int id){
        Log.d(TAG,"setartistiid"+id);
        mArtistId = id ;
        myView = null ;
        if(mDiscographyFragment != null)
        mDiscographyFragment.mScrolly = 0;
        myOffset = 0 ;
        DiscographyFragment.mTracksList =null; DiscographyFragment.mAlbumList =null;
        DiscographyFragment.mApAlbumList =null; DiscographyFragment.mEpAlbumList =null;
        DiscographyFragment.mEP_AND_SINGLES_AlbumsFragment=null;
        if(mDiscographyFragment!= null)
        mDiscographyFragment.setAristId(mArtistId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Created here on the UI thread, so its messages are handled on that thread's looper.
        mhandler = new Myhandler()  ;
        ((TidalMainActivity)getActivity()).showTitle("");

        // First show or after a reset: inflate and build the pager. Otherwise reuse the cached
        // view, first detaching it from its old parent, because Android refuses to add a view that
        // already has a parent.
        if (myView == null ) {

            myView = inflater.inflate(R.layout.tidal_fragment_artist, container, false);
            netError = (LinearLayout)myView.findViewById(R.id.networkerror);

            initArtistViewPager();

        }else{
            if(myView.getParent()!=null){
                ViewGroup parent = (ViewGroup) myView.getParent();
                if (parent != null) {
                    parent.removeView(myView);
                }
            }

        }
        return myView;

    }
    @Override
    public void onResume() {
        super.onResume();
        TidalMainActivity.initBarsVisibility(this);
        // The discography gets the current id before any of the requests below can return.
        if(mDiscographyFragment != null)
            mDiscographyFragment.setAristId(mArtistId);
        // Fetch the artist when none is cached or the cached one belongs to another id; otherwise
        // reuse it.
        if (mArtist == null || mArtistId != mArtist.getId()){
            Tidal.getArtist(mArtistId);
        }else if(mDiscographyFragment != null){
            if(mArtistId ==mArtist.getId()){
                mDiscographyFragment.setArtist(mArtist);
            }
        }



        // All four sections follow the same rule. If the discography already holds a non-empty
        // list and the section's child fragment exists, that list is shown again; otherwise the
        // section is cleared and requested again. After setArtistId every list is null, so all
        // four requests are sent.
        if(mDiscographyFragment != null && mDiscographyFragment.mAlbumList !=null && mDiscographyFragment.mAlbumList.size() >0 ){
            if(mDiscographyFragment.mEditorialAlbumsFragment!= null){
                mDiscographyFragment.mEditorialAlbumsFragment.setAlbumLists(mDiscographyFragment.mAlbumList);
                mDiscographyFragment.mEditorialAlbumsFragment.refresh();
            }else{
                setEditorialAlbums(null);
                Tidal.getArtistAlbums(mArtistId, 10, 0);
            }
        }else{
            setEditorialAlbums(null);
            Tidal.getArtistAlbums(mArtistId, 10, 0);
        }

        if(mDiscographyFragment != null && mDiscographyFragment.mEpAlbumList !=null && mDiscographyFragment.mEpAlbumList.size() >0){
            if(mDiscographyFragment.mEP_AND_SINGLES_AlbumsFragment != null){
                mDiscographyFragment.mEP_AND_SINGLES_AlbumsFragment.setAlbumLists(mDiscographyFragment.mEpAlbumList);
                mDiscographyFragment.mEP_AND_SINGLES_AlbumsFragment.refresh();
            }else{
                setEpAndSinglesAlbums(null);
                Tidal.getArtistAlbums(mArtistId,"EPSANDSINGLES", 10, 0);
            }
        }else{
            setEpAndSinglesAlbums(null);
            Tidal.getArtistAlbums(mArtistId,"EPSANDSINGLES", 10, 0);
        }

        if(mDiscographyFragment != null && mDiscographyFragment.mApAlbumList !=null && mDiscographyFragment.mApAlbumList.size() >0) {
            if (mDiscographyFragment.mAPPEARS_AlbumsFragment != null) {
                mDiscographyFragment.mAPPEARS_AlbumsFragment.setAlbumLists(mDiscographyFragment.mApAlbumList);
                mDiscographyFragment.mAPPEARS_AlbumsFragment.refresh();
            }else{
                setAppearsOnAlbums(null);
                Tidal.getArtistAlbums(mArtistId,"COMPILATIONS", 10, 0);
            }
        }else{
            setAppearsOnAlbums(null);
            Tidal.getArtistAlbums(mArtistId,"COMPILATIONS", 10, 0);
        }


        if(mDiscographyFragment != null && mDiscographyFragment.mTracksList !=null && mDiscographyFragment.mTracksList .size() >0){
            if(mDiscographyFragment.mArtistEditorialTracksFragment != null){
                mDiscographyFragment.mArtistEditorialTracksFragment.setTracksList(mDiscographyFragment.mTracksList );
                mDiscographyFragment.mArtistEditorialTracksFragment.refresh();
            }else{
                setEditorialTracks(null);
                // The requested count is TRACKSNUM, so setEditorialTracks later receives the whole
                // list and cuts the preview from it.
                Tidal.getArtistTopTracks(mArtistId,TRACKSNUM,0);
            }
        }else{
            setEditorialTracks(null);
            Tidal.getArtistTopTracks(mArtistId,TRACKSNUM,0);
        }
        Log.d(TAG, "onresume");

        // The restore runs 300 ms later instead of straight away, after the refresh calls above
        // have been made.
        if(myView!=null){
            myView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reStoreOffset();
                }
            },300);
        }
    }


    @Override
    public void onDestroy() {
        Log.d(TAG,"ondestroy");
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView");
        super.onDestroyView();;
        // The next onCreateView inflates and builds the pager again.
        myView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        Log.d(TAG,"the onpause");
        // The position is taken before the view can be torn down, so onResume can restore it.
        saveOffset();
        super.onPause();
    }

    /**
     * Each data case applies its result only if the target child fragment exists; a result that
     * arrives while that fragment is null is dropped.
     */
    public class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_ERROR:{
                    // msg.obj must be non-null here. The error view appears only while this
                    // fragment is visible and the code is "0" or "404"; it hides the loading
                    // indicator and the activity's search popdown button.
                    if(isVisible()&&(msg.obj.toString().equals("0")||msg.obj.toString().equals("404"))) {
                        myView.findViewById(R.id.loading).setVisibility(View.GONE);

                        if(((TidalMainActivity)TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown)!=null){
                            ((ImageButton) ((TidalMainActivity)TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown)).setVisibility(View.GONE);
                        }
                        if(netError.getVisibility() == View.GONE) {
                            netError.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
                case MSG_ALBUM:{
                    Log.d(TAG,"msg album");
                    if(DiscographyFragment.mEditorialAlbumsFragment!= null){
                        setEditorialAlbums((List<Album>)msg.obj);
                        DiscographyFragment.mEditorialAlbumsFragment.refresh();
                        // An empty result hides both the album list and its heading; for example,
                        // an artist with no albums shows neither.
                        if (DiscographyFragment.mEditorialAlbumsFragment.mAlbumAdapter.getCount() ==0)
                        {
                            DiscographyFragment.setalbumlistframelayoutVisible(View.GONE);
                            DiscographyFragment.setalbumlisttagframelayoutVisible(View.GONE);
                        }else
                        {
                            DiscographyFragment.setalbumlistframelayoutVisible(View.VISIBLE);
                            DiscographyFragment.setalbumlisttagframelayoutVisible(View.VISIBLE);
                        }
                    }
                }
                break;
                case MSG_TRACKS:{
                    Log.d(TAG,"msg track");
                    if(DiscographyFragment.mArtistEditorialTracksFragment!= null){
                        setEditorialTracks((List<Track>) msg.obj);
                        DiscographyFragment.mArtistEditorialTracksFragment.refresh();
                        if (DiscographyFragment.mArtistEditorialTracksFragment.mTracksListAdapter.getCount() ==0){
                            DiscographyFragment.setTracklistframelayoutVisible(View.GONE);
                            DiscographyFragment.setTracklisttagframelayoutVisible(View.GONE);
                        }else{
                            DiscographyFragment.setTracklistframelayoutVisible(View.VISIBLE);
                            DiscographyFragment.setTracklisttagframelayoutVisible(View.VISIBLE);
                        }
                    }
                }
                break;
                // The artist is applied and cached only when the discography fragment exists.
                // Caching it lets a later onResume skip the fetch, and the pager adapter is then
                // told to refresh.
                case MSG_ARTIST:{
                    if(mDiscographyFragment != null){
                        mDiscographyFragment.setArtist((Artist) msg.obj);
                        mArtist = (Artist) msg.obj;
                        if(mViewPagerAdaptor != null){
                            mViewPagerAdaptor.notifyDataSetChanged();
                        }
                    }
                }
                break;
                case MSG_FRESH_FAV:{
                    Log.d(TAG,"msg fav");
                    // Calls the static DiscographyFragment.setArtistFav with no null checks in
                    // this case.
                    DiscographyFragment.setArtistFav();
                }break;
                case MSG_EP_AND_SINGLES:{
                    Log.d(TAG,"msg MSG_EP_AND_SINGLES");
                    if(DiscographyFragment.mEP_AND_SINGLES_AlbumsFragment!= null){
                        setEpAndSinglesAlbums((List<Album>)msg.obj);
                        DiscographyFragment.mEP_AND_SINGLES_AlbumsFragment.refresh();
                        if (DiscographyFragment.mEP_AND_SINGLES_AlbumsFragment.mAlbumAdapter.getCount() == 0){
                            DiscographyFragment.setepandsinglesframelayoutVisible(View.GONE);
                            DiscographyFragment.setepandsinglestagframelayoutVisible(View.GONE);
                        }else{
                            DiscographyFragment.setepandsinglesframelayoutVisible(View.VISIBLE);
                            DiscographyFragment.setepandsinglestagframelayoutVisible(View.VISIBLE);
                        }
                    }
                }
                break;
                case MSG_APPEARS_ON:{
                    Log.d(TAG, "msg MSG_APPEARS_ON");
                    if (DiscographyFragment.mAPPEARS_AlbumsFragment != null){
                        setAppearsOnAlbums((List<Album>) msg.obj);
                        DiscographyFragment.mAPPEARS_AlbumsFragment.refresh();
                        if (DiscographyFragment.mAPPEARS_AlbumsFragment.mAlbumAdapter.getCount() == 0){
                            DiscographyFragment.setappearsonframelayoutVisible(View.GONE);
                            DiscographyFragment.setappearsontagframelayoutVisible(View.GONE);
                        }else{
                            DiscographyFragment.setappearsonframelayoutVisible(View.VISIBLE);
                            DiscographyFragment.setappearsontagframelayoutVisible(View.VISIBLE);
                        }
                    }
                }break;
            }
        }
    }
    /**
     * Needs myView already inflated. It builds a single discography page for mArtistId, passing
     * the id both to getInstance and as the "artistid" argument.
     */
    void initArtistViewPager(){
        if(mFragmentList == null)
            mFragmentList = new ArrayList<Fragment>();
        mFragmentList.clear();

        if(mtitleList == null) mtitleList = new ArrayList<String>();
        mtitleList.clear();

        mDiscographyFragment = DiscographyFragment.getInstance(getChildFragmentManager(),mArtistId);
        Bundle discographyBundle = new Bundle();
        discographyBundle.putInt("artistid",mArtistId);
        mDiscographyFragment.setArguments(discographyBundle);
        mtitleList.add("Discography");
        mFragmentList.add(mDiscographyFragment);

        mViewPager = (ViewPager) myView.findViewById(R.id.artist_view_pager);

        mViewPagerAdaptor = new MyArtistViewPagerAdapter(getChildFragmentManager(), mFragmentList, mtitleList);
        mViewPagerAdaptor.setOnReloadListener(new MyArtistViewPagerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
            }
        });
        mViewPager.setAdapter(mViewPagerAdaptor);

        // Only one tab, so the indicator stays hidden
        mLineTabIndicator = (LineTabIndicator) myView.findViewById(R.id.artist_line_tab_indicator);
        mLineTabIndicator.setViewPager(mViewPager);
        mLineTabIndicator.setVisibility(View.GONE);
    }

    /**
     * Passing null clears both the child list and the discography's copy. It does nothing unless
     * the discography and its album child both exist.
     */
    public static void setEditorialAlbums(List<Album> Albums){
        if((mDiscographyFragment != null)&&(mDiscographyFragment.mEditorialAlbumsFragment!= null)){
            mDiscographyFragment.mEditorialAlbumsFragment.setAlbumLists(Albums);
            mDiscographyFragment.setAlbumLists(Albums);
        }
    }

    /**
     * Example: with five tracks, the first three go to the preview and to the discography, and all
     * five become the full list. With null, the preview is empty and the full list is null.
     */
    public static void setEditorialTracks(List<Track> Tracks) {
        if((mDiscographyFragment != null)&&(mDiscographyFragment.mArtistEditorialTracksFragment!= null)){
            // Preview shows the first three tracks; the full list is kept separately
            List<Track> myTrackTrack =new ArrayList<Track>() ;
            for(int i = 0 ;Tracks!= null && i < Tracks.size()&&i < 3; i++   ){
                myTrackTrack.add(Tracks.get(i));
            }

            mDiscographyFragment.mArtistEditorialTracksFragment.setTracksList(myTrackTrack);
            mDiscographyFragment.setTracksList(myTrackTrack);
            mDiscographyFragment.setAllTracksList(Tracks);
        }
    }
    /**
     * Same pattern as setEditorialAlbums, for the EPs-and-singles child and the discography's EP
     * list.
     */
    public static void setEpAndSinglesAlbums(List<Album> Tracks) {
        if((mDiscographyFragment != null)&&(mDiscographyFragment.mEP_AND_SINGLES_AlbumsFragment!= null)){
            mDiscographyFragment.mEP_AND_SINGLES_AlbumsFragment.setAlbumLists(Tracks);
            mDiscographyFragment.setEpAlbumLists(Tracks);
        }
    }
    /**
     * Same pattern for the compilations child and the discography's appears-on list.
     */
    public static void setAppearsOnAlbums(List<Album> Tracks) {
        if((mDiscographyFragment != null)&&(mDiscographyFragment.mAPPEARS_AlbumsFragment != null)){
            mDiscographyFragment.mAPPEARS_AlbumsFragment.setAlbumLists(Tracks);
            mDiscographyFragment.setApAlbumLists(Tracks);
        }
    }
    void initDiscography(){

    }
}
