/*
 * Builds the USB search screen, which has five sections (songs, artists, albums, genres, folders).
 * Each section has a header fragment and a result fragment, and both sit in frames of one inflated
 * layout. The layout, fragments, context and handler live in static fields so the static callback
 * and the handler can reach them without an instance. When callback receives the results, it sets
 * each header's visibility and "more" flag, sizes each frame to the rows it shows, and passes the
 * data to the matching result fragment. A NOWPLAYING_CHANGE_UPDATE message makes the handler
 * redraw every live adapter, and onBackClicked drops the cached layout so later callbacks do
 * nothing.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Fragment;
import android.app.FragmentManager;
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
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.List;

public class UsbWhiteSearchFragment extends Fragment implements MusicActivity.OnMusicBackClicked {

    private static final String TAG = "UsbWhiteSearchFragment";
    /**
     * The only message code the handler acts on; any other what value is ignored.
     */
    public static final int NOWPLAYING_CHANGE_UPDATE = 1;
    /**
     * Application context taken in onCreate; callback uses it for every frame-height conversion.
     */
    public static Context mContext  = null;
    /**
     * Per instance, so the search text is cleared only on this instance's first onViewCreated, not
     * when it returns from the back stack.
     */
    private boolean fisrtIn = true;
    /**
     * These ten static references are filled by initViews; callback and the handler read them, so
     * both need initViews to have run first.
     */
    public static UsbWhiteSearchHeaderFragment songHeaderFragment;
    public static UsbWhiteSearchHeaderFragment artistHeaderFragment;
    public static UsbWhiteSearchHeaderFragment albumHeaderFragment;
    public static UsbWhiteSearchHeaderFragment genreHeaderFragment;
    public static UsbWhiteSearchHeaderFragment folderHeaderFragment;
    public static UsbAllMusicSearchFragment songFragment;
    public static UsbArtistListSearchFragment artistFragment;
    public static UsbAlbumListSearchFragment albumFragment;
    public static UsbGenreListSearchFragment genreFragment;
    public static UsbFileSearchFragment folderFragment;
    /**
     * The cached layout is shared by all instances. Null means there is no usable search view:
     * onCreate and onBackClicked reset it, and callback and the header setters return early while
     * it is null.
     */
    public static View myView = null;
    public static EditText searchEditText;
    /**
     * Created only while null, so one handler instance outlives and serves every fragment
     * instance.
     */
    public static UsbWhiteSearchFragmentHandler mhandler = null;
    public class UsbWhiteSearchFragmentHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Each fragment and adapter is checked on its own, because the message can arrive
            // before initViews has created them or before their adapters exist.
            if(msg.what == NOWPLAYING_CHANGE_UPDATE) {
                if(songFragment != null && songFragment.mUsbAllMusicAdapter != null)
                    songFragment.mUsbAllMusicAdapter.notifyDataSetChanged();
                if(artistFragment != null && artistFragment.mUsbAtristAdapter != null)
                    artistFragment.mUsbAtristAdapter.notifyDataSetChanged();
                if(albumFragment != null && albumFragment.mUsbAlbumListAdapter != null)
                    albumFragment.mUsbAlbumListAdapter.notifyDataSetChanged();
                if(genreFragment != null && genreFragment.mUsbgenreListAdapter != null)
                    genreFragment.mUsbgenreListAdapter.notifyDataSetChanged();
                if(folderFragment != null && folderFragment.mFileAdapter != null)
                folderFragment.mFileAdapter.notifyDataSetChanged(); }
        }
    }
    boolean isCreated = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");        
        isCreated = true;
        // Clearing the cache here makes onCreateView inflate a fresh layout and rerun initViews
        // for each new fragment instance.
        myView = null;
        mContext = getActivity().getApplicationContext();
        if(mhandler == null)
            mhandler = new UsbWhiteSearchFragmentHandler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");        
        // With no container the fragment gets no view, and the layout is neither inflated nor
        // cached.
        if (container == null) {
            return null;
        }
        if(myView == null)
        { 
            myView = inflater.inflate(R.layout.usb_search_layout, container, false); 
            initViews();  
        }  else {  
            // A View can have only one parent, so the cached layout must be detached from its old
            // container before it is returned again; adding it while attached would throw
            // IllegalStateException.
            if (myView.getParent() != null) {  
                ViewGroup parent = (ViewGroup) myView.getParent();  
                if (parent != null) {  
                    parent.removeView( myView);  
                }  
            }  
            try{
                // Reapplies the activity theme to the reused layout; any exception from theming is
                // swallowed so the view is still returned.
                ColorUiUtil.changeTheme(myView, getActivity().getTheme());
            }catch(Exception e){}
        }  
        return myView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");        
        super.onActivityCreated(savedInstanceState);
    }  
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");        
        super.onViewCreated(view, savedInstanceState);
        // The search field lives in the activity's action bar, not in this fragment's layout, so
        // it is looked up there after switching the bar into search mode.
        MusicActivity.showActionbarSearch();
        MusicActivity.showActionbarStyle(false);
        searchEditText = (EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
        if(fisrtIn) {
            fisrtIn = false;
            searchEditText.setText(null);
        }
        ImageView clearButton = (ImageView) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarClearbtn);
        clearButton.setOnClickListener(new FileSearchClearButtonClickListener(MusicActivity.getActionbarSearch()));
        // When TurnToTop is true the keyboard is not raised on view creation.
        if (!TurnToTop) {
            showInputKeyBoard();
        }
        
    }
    public boolean TurnToTop = false;
    public void showInputKeyBoard()
    {
        // Focus is requested first so the deferred keyboard request targets this field.
        searchEditText.requestFocus();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        Runnable showkeyboardTask = new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = 
                            (InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);                                
                inputManager.showSoftInput(searchEditText, 2);
            }
        };
        // Posting defers the keyboard request until the field's message queue runs it, after the
        // current layout work.
        searchEditText.post(showkeyboardTask);
    }
    /**
     * Places a header fragment and a result fragment for each of the five sections into their
     * frames. The work runs on the calling thread.
     */
    private void initViews(){
        Log.i(TAG, "initViews");
        Runnable initAllUITask = new Runnable(){
            @Override
            public void run() {
                // For each section the header goes in first, then the result fragment. Each commit
                // only schedules its transaction, so the frames in the new layout are looked up
                // when the transactions run.
                songHeaderFragment = UsbWhiteSearchHeaderFragment.showInstance(getFragmentManager(), 
                    "SONGS", R.id.songtagframelayout);
                songFragment = showSong(getFragmentManager(),R.id.songsframelayout);
                
                artistHeaderFragment = UsbWhiteSearchHeaderFragment.showInstance(getFragmentManager(), 
                        "ARTISTS", R.id.artisttagframelayout);
                artistFragment = showArtist(getFragmentManager(),R.id.artistsframelayout);
                
                albumHeaderFragment = UsbWhiteSearchHeaderFragment.showInstance(getFragmentManager(), 
                        "ALBUMS", R.id.albumtagframelayout);
                albumFragment = showAlbum(getFragmentManager(),R.id.albumsframelayout);
                
                genreHeaderFragment = UsbWhiteSearchHeaderFragment.showInstance(getFragmentManager(), 
                        "GENRES", R.id.genretagframelayout);
                genreFragment = showGenre(getFragmentManager(),R.id.genresframelayout);
                
                folderHeaderFragment = UsbWhiteSearchHeaderFragment.showInstance(getFragmentManager(), 
                        "FOLDERS", R.id.foldertagframelayout);
                folderFragment = showFolder(getFragmentManager(),R.id.foldersframelayout);
            }
        };
        initAllUITask.run();
    }
    /**
     * This setter and the four below follow the same rule: true shows the section's header frame,
     * and false sets it GONE so it takes no space. All five do nothing while no layout is cached.
     */
    private static void setArtistHeaderVisible(boolean b) {
        if(myView == null)
        {
            Log.d(TAG, "the myView is null, don't setvisible");     
            return;
        }
        if(b)  
            myView.findViewById(R.id.artisttagframelayout).setVisibility(View.VISIBLE);  
        else  
            myView.findViewById(R.id.artisttagframelayout).setVisibility(View.GONE);  
    }
    private static void setAlbumHeaderVisible(boolean b) {
        if(myView == null)
        {
            Log.d(TAG, "the myView is null, don't setvisible");             
            return;
        }
        if(b)  
            myView.findViewById(R.id.albumtagframelayout).setVisibility(View.VISIBLE);  
        else  
            myView.findViewById(R.id.albumtagframelayout).setVisibility(View.GONE);         
    }
    private static void setSongHeaderVisible(boolean b) {
        if(myView == null)
        {
            Log.d(TAG, "the myView is null, don't setvisible");             
            return;
        }
        if(b)  
            myView.findViewById(R.id.songtagframelayout).setVisibility(View.VISIBLE);   
        else  
            myView.findViewById(R.id.songtagframelayout).setVisibility(View.GONE);
    }
    private static void setGenreHeaderVisible(boolean b) {
        if(myView == null)
        {
            Log.d(TAG, "the myView is null, don't setvisible");             
            return;
        }
        if(b)  
            myView.findViewById(R.id.genretagframelayout).setVisibility(View.VISIBLE);  
        else  
            myView.findViewById(R.id.genretagframelayout).setVisibility(View.GONE); 
    }
    private static void setFolderHeaderVisible(boolean b) {
        if(myView == null)
        {
            Log.d(TAG, "the myView is null, don't setvisible");     
            return;
        }
        if(b)  
            myView.findViewById(R.id.foldertagframelayout).setVisibility(View.VISIBLE);  
        else  
            myView.findViewById(R.id.foldertagframelayout).setVisibility(View.GONE); 
    }
    @Override
    public void onBackClicked() {
        Log.d(TAG, " onBackClicked");
        // The keyboard is hidden before the search bar is taken down, while the field it belongs
        // to is still shown.
        MusicActivity.hideSoftInputKeyBoardBefore(searchEditText);
        MusicActivity.hideActionbarSearch();
        MusicActivity.showActionbarSearchBtn();
        // Dropping the cached layout makes any callback that arrives after leaving return at once.
        myView = null;
        MusicActivity.popStackItem(); 
        // The stack is popped first so peek returns the fragment being returned to; only a
        // UsbFileFragment is told it is coming back from search.
        Fragment top = MusicActivity.peekStackItem();
        if(top instanceof UsbFileFragment){
            UsbFileFragment.isBackFromSearch = true;
        }
    }
    /**
     * Keeps the action bar search view and finds the clear button and text field inside it on each
     * click.
     */
    public static class FileSearchClearButtonClickListener implements View.OnClickListener{

        private View mview;
        public FileSearchClearButtonClickListener(View view) {
            mview = view;
        }

        @Override
        public void onClick(View v) {
            ImageView clearButton = (ImageView) mview.findViewById(R.id.FileTopbarClearbtn);
            clearButton.setVisibility(View.GONE);
            EditText SearchText = (EditText)mview.findViewById(R.id.FileTopbarSearch);
            // Hides the clear button and empties the search text in one click.
            SearchText.setText(null);
        }        
    }
    /**
     * The static list is cleared before the fragment is made so the new fragment does not start
     * with an earlier search's songs. It replaces whatever is in the frame under the tag "song",
     * and the instance is returned for the caller to keep.
     */
    public static UsbAllMusicSearchFragment showSong(FragmentManager fm, int id) {
        UsbAllMusicSearchFragment.mallmusicList = null;
        UsbAllMusicSearchFragment mf = new UsbAllMusicSearchFragment(true);
        fm.beginTransaction().replace(id, mf, "song").commit();
        return mf;
    }
    /**
     * Same pattern for artists: clear the static list, replace the frame under tag "artist",
     * return the fragment.
     */
    public static UsbArtistListSearchFragment showArtist(FragmentManager fm, int id) {
        UsbArtistListSearchFragment.martistlist = null;
        UsbArtistListSearchFragment mf = new UsbArtistListSearchFragment(true);
        fm.beginTransaction().replace(id, mf, "artist").commit();
        return mf;
    }
    /**
     * Same pattern for albums, tagged "album".
     */
    public static UsbAlbumListSearchFragment showAlbum(FragmentManager fm, int id) {
        UsbAlbumListSearchFragment.malbumlist = null;
        UsbAlbumListSearchFragment mf = new UsbAlbumListSearchFragment(true);
        fm.beginTransaction().replace(id, mf, "album").commit();
        return mf;
    }
    /**
     * Same pattern for genres, tagged "genre".
     */
    public static UsbGenreListSearchFragment showGenre(FragmentManager fm, int id) {
        UsbGenreListSearchFragment.mgenrelist = null;
        UsbGenreListSearchFragment mf = new UsbGenreListSearchFragment(true);
        fm.beginTransaction().replace(id, mf, "genre").commit();
        return mf;
    }
    /**
     * Same pattern for folders: the static folder info is cleared and the frame is replaced under
     * tag "folder".
     */
    public static UsbFileSearchFragment showFolder(FragmentManager fm, int id) {
        UsbFileSearchFragment.mfilelistinfo = null;
        UsbFileSearchFragment mf = new UsbFileSearchFragment(true);
        fm.beginTransaction().replace(id, mf, "folder").commit();
        return mf;
    }
    // Shows each result section (at most 3 rows visible) and hands the results to its fragment.
    public static void callback(List musicFileList,List artistList,List albumList,
            List genreList,FileListInfo fli) {
        // Results that arrive while no layout is cached are dropped, and no section is touched.
        if(myView == null)
        {
            Log.d(TAG, "the myView is null ,return directly");    
            return;
        }
        // The size picks the header state: 0 hides the header, 1 to 3 show it without "more", and
        // over 3 show it with "more".
        if(musicFileList.size() == 0){
            setSongHeaderVisible(false);
        }
        else if(musicFileList.size() > 0 && musicFileList.size() <= 3){
            setSongHeaderVisible(true);
            songHeaderFragment.setMoreVisible(false);
        }
        else if(musicFileList.size() > 3) {
            setSongHeaderVisible(true);
            songHeaderFragment.setMoreVisible(true);
        }
        FrameLayout frameLayout = (FrameLayout) myView.findViewById(R.id.songsframelayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // Frame height is 65 converted by dip2px times the row count, capped at 3 rows. For
        // example, 2 songs give dip2px(65)×2, 7 songs give dip2px(65)×3, and 0 songs give height
        // 0.
        if(musicFileList.size() <= 3)
        {
            Log.i(TAG, "musicFileList.size()1 = "+musicFileList.size());
            layoutParams.height = ImageProgressClass.dip2px(mContext, 65)*musicFileList.size();

        }
        else
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 65)*3;
        }
        frameLayout.setLayoutParams(layoutParams);
        // The list is handed over before the adapter is notified so the redraw reads the new data;
        // this needs songFragment and its adapter to exist already.
        UsbAllMusicSearchFragment.setallmusicListForSearch(musicFileList);
        songFragment.mUsbAllMusicAdapter.notifyDataSetChanged();
        if(artistList.size() == 0) {
            setArtistHeaderVisible(false);
        }
        else if(artistList.size() > 0 && artistList.size() <= 3) {
            setArtistHeaderVisible(true);
            artistHeaderFragment.setMoreVisible(false);
        }
        else if(artistList.size() > 3) {
            setArtistHeaderVisible(true);
            artistHeaderFragment.setMoreVisible(true);
        }    
        // Artists reuse the same layoutParams variable and the same 65-unit rows and 3-row cap as
        // songs.
        frameLayout = (FrameLayout) myView.findViewById(R.id.artistsframelayout);
        layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        if(artistList.size() <= 3)
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 65)*artistList.size();
        }
        else
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 65)*3;
        }
        frameLayout.setLayoutParams(layoutParams);
        UsbArtistListSearchFragment.setArtistListForSearch(artistList);
        artistFragment.mUsbAtristAdapter.notifyDataSetChanged();
        if(albumList.size() == 0) {
            setAlbumHeaderVisible(false);
        }
        else if(albumList.size() > 0 && albumList.size() <= 3){
            setAlbumHeaderVisible(true);
            albumHeaderFragment.setMoreVisible(false);
        }
        else if(albumList.size() > 3){
            setAlbumHeaderVisible(true);
            albumHeaderFragment.setMoreVisible(true);
        }
        // Albums use the same 65-unit rows and 3-row cap.
        frameLayout = (FrameLayout) myView.findViewById(R.id.albumsframelayout);
        layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        if(albumList.size() <= 3)
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 65)*albumList.size();
        }
        else
        {
           layoutParams.height = ImageProgressClass.dip2px(mContext, 65)*3;
        }
        frameLayout.setLayoutParams(layoutParams);
        UsbAlbumListSearchFragment.setAlbumListForSearch(albumList);
        albumFragment.mUsbAlbumListAdapter.notifyDataSetChanged();
        // The genre list alone may be null; null is treated like an empty list for the header.
        if(genreList == null || genreList.size() == 0) {
            setGenreHeaderVisible(false);
        }
        else if(genreList.size() > 0 && genreList.size() <= 3) {
            setGenreHeaderVisible(true);
            genreHeaderFragment.setMoreVisible(false);
        }
        else if(genreList.size() > 3)
        {
            setGenreHeaderVisible(true);
            genreHeaderFragment.setMoreVisible(true);
        }
        frameLayout = (FrameLayout) myView.findViewById(R.id.genresframelayout);
        layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // When genreList is null neither branch runs, so the genre frame keeps its previous
        // height.
        if(genreList != null && genreList.size() <= 3)
        {
            // Genre and folder rows use 55 instead of 65. For example, 4 genres give dip2px(55)×3.
            layoutParams.height = ImageProgressClass.dip2px(mContext, 55)*genreList.size();
        }
        else if(genreList != null)
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 55)*3;
        }
        frameLayout.setLayoutParams(layoutParams);
        UsbGenreListSearchFragment.setgenreListForSearch(genreList);
        genreFragment.mUsbgenreListAdapter.notifyDataSetChanged();

        Log.i(TAG, "fli.getFoldercount() = "+fli.getFoldercount());
        // The folder section is sized from fli.getFoldercount(), not from a list's size, using the
        // same 0, 1 to 3, and over 3 thresholds.
        if(fli.getFoldercount() == 0) {
            setFolderHeaderVisible(false);
        }
        else if(fli.getFoldercount() > 0 && fli.getFoldercount() <= 3) {
            setFolderHeaderVisible(true);
            folderHeaderFragment.setMoreVisible(false);
        }
        else if(fli.getFoldercount() > 3) {
            setFolderHeaderVisible(true);
            folderHeaderFragment.setMoreVisible(true);
        }
        frameLayout = (FrameLayout) myView.findViewById(R.id.foldersframelayout);
        layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        if(fli.getFoldercount() <= 3)
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 55)*fli.getFoldercount();
        }
        else
        {
            layoutParams.height = ImageProgressClass.dip2px(mContext, 55)*3;
        }
        frameLayout.setLayoutParams(layoutParams);
        // The folder fragment is refreshed by a message to its own handler rather than a direct
        // adapter call; if that handler is null the info is stored but no refresh is requested.
        UsbFileSearchFragment.setFileListInfo(fli);
        if(UsbFileSearchFragment.mhandler != null)
            UsbFileSearchFragment.mhandler.sendEmptyMessage(UsbFileSearchFragment.FREASH_ADAPTER);

    }    
}
