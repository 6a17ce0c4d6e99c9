/*
 * Builds a search screen with three result sections (artists, albums and songs), each made of a
 * header fragment and a list fragment placed into frames of one inflated layout. That layout is
 * cached in a static field and handed back on later onCreateView calls of the same instance;
 * onCreate and onBackClicked drop it so that it is inflated again. callback takes the three result
 * lists, shows or hides each header and its "more" control, sizes each list frame to at most three
 * 65-unit rows, and loads the lists into the adapters. Static fields let the header fragment and
 * the handler reach the search field and the list fragments, and the handler refreshes all three
 * adapters when it receives NOWPLAYING_CHANGE_UPDATE.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.List;

public class LocalMusicWhiteSearchFragment extends Fragment implements MusicActivity.OnMusicBackClicked {

    private static final String TAG="LocalMusicWhiteSearchFragment";
    private FragmentManager fragmentManager;
    /**
     * Static cache of the inflated search layout, read by the static visibility helpers and by
     * callback, which do nothing or stop early while it is null; it is reset to null in onCreate
     * and onBackClicked.
     */
    private static View myView=null;

    /**
     * The search field sits in the activity's action bar, not in this layout; it is assigned in
     * onViewCreated and read by the header fragment to hide the keyboard.
     */
    public static EditText searchEditText=null;
    /**
     * List fragments created in initViews; callback writes each result list into their adapters.
     */
    public static LocalMusicSearchArtistFragment artistFragment;
    public static LocalMusicSearchAlbumFragment albumFragment;
    public static LocalMusicSearchSongFragment songFragment;

    public static Context mContext;

    boolean isCreated=true;

    private FragmentTransaction transaction;
    /**
     * Only the first onViewCreated of an instance clears the query, so a view recreated later for
     * the same instance keeps the typed text.
     */
    private boolean fisrtIn=true;

    /**
     * Header fragments created in initViews; callback toggles their "more" control.
     */
    public static LocalMusicWhiteSearchHeaderFragment artistHeaderFragment;
    public static LocalMusicWhiteSearchHeaderFragment albumHeaderFragment;
    public static LocalMusicWhiteSearchHeaderFragment songHeaderFragment;

    // when true, the soft keyboard is not shown after the view is created
    public boolean TurnToTop=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        isCreated = true;
        // A new fragment instance always starts with a fresh inflate rather than a layout cached
        // by an earlier instance.
        myView=null;
        mContext= getActivity();
        // The handler is created once and then shared by every later instance through the static
        // field.
        if(null == mhandler) {
            mhandler = new LocalMusicWhiteSearchFragmentHandler();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");

        // Returning a null view means the framework does not call onViewCreated, so the search
        // field is not set up in that case.
        if(null == container) return null;

        if(myView==null){
            Log.i(TAG,"<onCreateView> myView = null");
            myView = inflater.inflate(R.layout.local_music_search_layout, container, false);
            Log.i(TAG,"<onCreateView> start initViews");
            initViews();
            Log.i(TAG,"<onCreateView> finish initViews");

        }else {
            Log.i(TAG,"<onCreateView> myView != null");
            // A view can only have one parent, and adding one that still has a parent throws, so
            // the cached layout is detached from its old container before it is returned.
            if(myView.getParent() != null){
                ViewGroup p = (ViewGroup) myView.getParent();
                if(p != null) {
                    p.removeView(myView);
                }
            }
            // The cached layout is reused as it is, so the activity's current theme is applied to
            // it again.
            ColorUiUtil.changeTheme(myView, getActivity().getTheme());
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG,"onViewCreated");
        MusicActivity.fragmentIsLoading=false;
        super.onViewCreated(view, savedInstanceState);
        MusicActivity.setFragmentTitle(null);
        MusicActivity.showActionbarSearch();
        MusicActivity.showActionbarStyle(false);
        // Looked up through the action bar each time because the search field is not part of this
        // fragment's layout.
        searchEditText= (EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);

        if(fisrtIn){
            fisrtIn=false;
            searchEditText.setText(null);
        }

        ImageView imageView=(ImageView) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarClearbtn);
        // The clear button empties the action bar field; see FileSearchClearButtonClickListener.
        imageView.setOnClickListener(new FileSearchClearButtonClickListener(MusicActivity.getActionbarSearch()));

        // When TurnToTop is true the keyboard is not opened automatically.
        if(!TurnToTop){
            showInputKeyBoard();
        }
    }

    public void showInputKeyBoard()
    {
        searchEditText.requestFocus();
        // IME_ACTION_NONE gives the keyboard no action key for this field.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);

        // The 400 ms wait happens on a separate thread so the main thread is not blocked;
        // showSoftInput is then posted back to the field's own UI thread.
        Runnable show = new Runnable() {

            @Override
            public void run() {
                try
                {
                    Thread.sleep(400);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                final EditText editText = searchEditText;
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                });
            }
        };

        new Thread(show).start();
    }

    private void initViews()
    {
        // Each header is placed and its frame hidden until callback reports results. The commits
        // are asynchronous, so the returned fragments are stored before their views exist.
        artistHeaderFragment=LocalMusicWhiteSearchHeaderFragment.showInstance(getFragmentManager(), "ARTISTS", R.id.artisttagframelayout);
        myView.findViewById(R.id.artisttagframelayout).setVisibility(View.GONE);

        artistFragment = showArtist(getFragmentManager(), R.id.artistsframelayout);

        albumHeaderFragment=LocalMusicWhiteSearchHeaderFragment.showInstance(getFragmentManager(), "ALBUMS", R.id.albumtagframelayout);
        myView.findViewById(R.id.albumtagframelayout).setVisibility(View.GONE);

        albumFragment = showAlbum(getFragmentManager(), R.id.albumsframelayout);

        songHeaderFragment=LocalMusicWhiteSearchHeaderFragment.showInstance(getFragmentManager(), "SONGS", R.id.songtagframelayout);
        myView.findViewById(R.id.songtagframelayout).setVisibility(View.GONE);

        songFragment = showSong(getFragmentManager(), R.id.songsframelayout);
    }

    /**
     * These helpers are static so that the static callback can use them; they do nothing while no
     * layout is cached.
     */
    private static void setArtistHeaderVisible(boolean visible)
    {
        if(null == myView) return;
        if(visible)
        {
            myView.findViewById(R.id.artisttagframelayout).setVisibility(View.VISIBLE);
        }else
        {
            myView.findViewById(R.id.artisttagframelayout).setVisibility(View.GONE);
        }
    }

    private static void setAlbumHeaderVisible(boolean visible)
    {
        if(null == myView) return;
        if(visible)
        {
            myView.findViewById(R.id.albumtagframelayout).setVisibility(View.VISIBLE);
        }
        else
        {
            myView.findViewById(R.id.albumtagframelayout).setVisibility(View.GONE);
        }
    }

    private static void setSongHeaderVisible(boolean visible)
    {
        if(null == myView) return;
        if(visible)
        {
            myView.findViewById(R.id.songtagframelayout).setVisibility(View.VISIBLE);
        }
        else
        {
            myView.findViewById(R.id.songtagframelayout).setVisibility(View.GONE);
        }
    }

    /**
     * class clear searchedittex button click
     *
     */
    public static class FileSearchClearButtonClickListener implements View.OnClickListener{

        /**
         * Root view of the action bar search, used to find both the clear button and the text
         * field.
         */
        private View mview=null;

        public FileSearchClearButtonClickListener(View view){
            super();
            mview=view;
        }
        @Override
        public void onClick(View view) {
            // A click hides the clear button and empties the field.
            ImageView imageView=(ImageView) mview.findViewById(R.id.FileTopbarClearbtn);
            imageView.setVisibility(View.GONE);
            EditText searchEditText= (EditText) mview.findViewById(R.id.FileTopbarSearch);
            searchEditText.setText(null);

        }

    }

    @Override
    public void onBackClicked() {
        // Hides the keyboard, waits 100 ms on the calling thread, closes the action bar search and
        // pops this screen. The cached layout is then dropped so the next instance inflates a new
        // one.
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            try {
                Thread.sleep(100);
            }
            catch (Exception e){
            }
        }
        MusicActivity.hideActionbarSearch();
        MusicActivity.popStackItem();
        myView = null;
    }

    /**
     * showArtist
     * show Artist
     * @param fm
     * @param frameId
     * @return LocalMusicSearchArtistFragment
     */
    public static LocalMusicSearchArtistFragment showArtist(FragmentManager fm,int frameId)
    {

        // Replaces whatever fragment occupies frameId and returns the new instance at once, before
        // its view has been created; showAlbum and showSong work the same way.
        LocalMusicSearchArtistFragment fragment = new LocalMusicSearchArtistFragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(frameId, fragment, TAG);
        ft.commit();

        return fragment;
    }

    /**
     * showAlbum
     * show Album
     * @param fm
     * @param frameId
     * @return LocalMusicSearchAlbumFragment
     */
    public static LocalMusicSearchAlbumFragment showAlbum(FragmentManager fm,int frameId)
    {
        LocalMusicSearchAlbumFragment fragment = new LocalMusicSearchAlbumFragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(frameId, fragment, TAG);
        ft.commit();

        return fragment;
    }

    /**
     * showSong
     * show Song
     * @param fm
     * @param frameId
     * @return LocalMusicSearchSongFragment
     */
    public static LocalMusicSearchSongFragment showSong(FragmentManager fm, int frameId)
    {

        LocalMusicSearchSongFragment fragment = new LocalMusicSearchSongFragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(frameId, fragment, TAG);
        ft.commit();

        return fragment;
    }


    /**
     * Result handler for a search. Example: 5 artists show the header and "more", and the frame
     * gets 3 rows; 2 albums show the header without "more", and the frame gets 2 rows; 0 songs
     * hide the header, and the frame gets height 0.
     */
    public static void callback(List artists,List albums,List songs)
    {
        if(artists.size() == 0)
        {
            setArtistHeaderVisible(false);
        }
        else if(artists.size() > 0 && artists.size() <= 3)
        {
            setArtistHeaderVisible(true);
            artistHeaderFragment.setMoreVisible(false);
        }
        else if(artists.size() > 3)
        {
            setArtistHeaderVisible(true);
            artistHeaderFragment.setMoreVisible(true);
        }
        // Stops early when no layout is cached, so the list frames and adapters stay as they were.
        if(null == myView)
        {
            Log.e(TAG, "<callback> myView is null");
            return;
        }
        FrameLayout layout = (FrameLayout)myView.findViewById(R.id.artistsframelayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
        if(artists.size() <= 3)
        {
            // The frame height is the row count times dip2px(mContext, 65.0F), so an empty list
            // collapses the frame to 0.
            params.height = artists.size() * ImageProgressClass.dip2px(mContext, 65.0F);
        }
        else
        {
            params.height = 3 * ImageProgressClass.dip2px(mContext, 65.0F);
        }
        layout.setLayoutParams(params);

        /*refresh artistList display*/
        artistFragment.mAdapter.setList(artists);
        // The adapter holds every artist, while the frame height shows at most three of them; the
        // full list is opened through the header.
        artistFragment.mAdapter.notifyDataSetChanged();

        if(albums.size() == 0)
        {
            setAlbumHeaderVisible(false);
        }
        else if(albums.size() > 0 && albums.size() <= 3)
        {
            setAlbumHeaderVisible(true);
            albumHeaderFragment.setMoreVisible(false);
        }
        else if(albums.size() > 3)
        {
            setAlbumHeaderVisible(true);
            albumHeaderFragment.setMoreVisible(true);
        }
        // Same early stop as above, before the album frame is looked up.
        if(null == myView)
        {
            Log.e(TAG, "<callback> myView is null");
            return;
        }
        /*refresh albumPaneLayout height*/
        FrameLayout albumframe = (FrameLayout)myView.findViewById(R.id.albumsframelayout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)albumframe.getLayoutParams();
        if(albums.size() <= 3)
        {
            lp.height = albums.size() * ImageProgressClass.dip2px(mContext, 65.0F);
        }
        else
        {
            lp.height = 3 * ImageProgressClass.dip2px(mContext, 65.0F);
        }
        albumframe.setLayoutParams(lp);

        /*refresh albumList display*/
        albumFragment.mAdapter.setList(albums);
        albumFragment.mAdapter.notifyDataSetChanged();

        if(songs.size() == 0)
        {
            setSongHeaderVisible(false);
        }
        else if(songs.size() > 0 && songs.size() <= 3)
        {
            setSongHeaderVisible(true);
            songHeaderFragment.setMoreVisible(false);
        }
        else if(songs.size() > 3)
        {
            setSongHeaderVisible(true);
            songHeaderFragment.setMoreVisible(true);
        }
        /*refresh songPaneLayout height*/
        FrameLayout displayPaneLayout = (FrameLayout)myView.findViewById(R.id.songsframelayout);
        LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams)displayPaneLayout.getLayoutParams();
        if(songs.size() <= 3)
        {
            relativeParams.height = songs.size() * ImageProgressClass.dip2px(mContext, 65.0F);
        }
        else
        {
            relativeParams.height = 3 * ImageProgressClass.dip2px(mContext, 65.0F);
        }
        displayPaneLayout.setLayoutParams(relativeParams);

        /*refresh song songList display*/
        songFragment.mAdapter.setList(songs);
        // The expand position is set to -1 for each new result set before the list is redrawn.
        songFragment.mAdapter.setExpandPosition(-1);
        songFragment.mAdapter.notifyDataSetChanged();
    }

    /**
     * Message code that tells the handler to redraw all three result lists.
     */
    public static final int NOWPLAYING_CHANGE_UPDATE = 1;
    /**
     * Created in onCreate and kept across instances; messages are posted to it from outside this
     * class.
     */
    public static LocalMusicWhiteSearchFragmentHandler mhandler;
    public static class LocalMusicWhiteSearchFragmentHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            // Only NOWPLAYING_CHANGE_UPDATE is handled, and any other code is ignored. Each
            // adapter is redrawn only when both its fragment and its adapter exist.
            switch(msg.what)
            {
                case NOWPLAYING_CHANGE_UPDATE:
                    if(LocalMusicWhiteSearchFragment.songFragment != null && LocalMusicSearchSongFragment.mAdapter != null)
                    {
                        LocalMusicSearchSongFragment.mAdapter.notifyDataSetChanged();
                    }
                    if(LocalMusicWhiteSearchFragment.albumFragment != null && LocalMusicSearchAlbumFragment.mAdapter != null)
                    {
                        LocalMusicSearchAlbumFragment.mAdapter.notifyDataSetChanged();
                    }
                    if(LocalMusicWhiteSearchFragment.artistFragment != null && LocalMusicSearchArtistFragment.mAdapter != null)
                    {
                        LocalMusicSearchArtistFragment.mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
