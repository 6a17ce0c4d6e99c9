/*
 * Shows search results from a DLNA media server as two short lists, folders and songs, each drawn
 * at most three rows tall, with a "more" header that opens a DeviceShareSearchResultFragment
 * holding the full list. Results reach the screen through the static callback, which works on the
 * static view, list views and adapters, so all instances of the fragment share them and nothing is
 * drawn while myView is null. Tapping a song starts playback through PlayAndSyncMusic. Tapping a
 * container sends a paged DMCBrowse request, and onGetItems takes the replies, skips those left
 * from an earlier browse, and opens a DeviceShareFragment with the first page. A static Handler
 * redraws both lists on a NOWPLAYING_CHANGE_UPDATE message.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCBrowse;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

/**
 * Handles MusicActivity's back press and receives browse replies as the DMCBrowse callback.
 */
public class DeviceShareSearchFragment extends Fragment implements
        MusicActivity.OnMusicBackClicked, DMCBrowse.BrowseItemRequestCallback {
    private static final String TAG = "DeviceShareSearchFragment";
    /**
     * These adapters and list views are static so that callback and the handler can reach them
     * without an instance; they stay set after the fragment leaves the screen.
     */
    private static DeviceShareAdapter mFolderAdapter;
    private static DeviceShareAdapter mMusicAdapter;
    private static MyFixedListView folderListView;
    private static MyFixedListView musicListView;
    private static Context mContext;
    public List<RemoteDlnaMediaItem> mListAudioItems;
    private boolean isCreated = true;
    private boolean fisrtIn = true;
    private EditText searchEditText;
    /**
     * Set while a container browse waits for its reply; item clicks are ignored until onGetItems
     * clears it.
     */
    private boolean isItemClicked = false;
    /**
     * Cleared once the first page of a browse with a known child count has opened a
     * DeviceShareFragment; onGetItems then ignores later successful replies until the next item
     * click sets it again.
     */
    private boolean allowBrowsing = true;
    private String nextTitle = "";
    /**
     * Successful replies counted for the current browse; the value 1 marks the first page.
     */
    private int loopCount = 0;
    /**
     * Pages the known child count splits into, plus one; stays zero when the container fits in one
     * request.
     */
    private int chunkCount = 0;
    /**
     * Child count parsed from the clicked container; zero when it does not parse or a request
     * fails with certain codes.
     */
    private int childCount = 0;
    /**
     * Requests sent and not yet answered; staleResponses counts how many of those belong to an
     * earlier browse and must be skipped.
     */
    private int pendingRequests = 0;
    private int staleResponses = 0;
    /**
     * Object id of the container being browsed, reused for follow-up page requests and handed to
     * the next fragment.
     */
    private String currentID = null;
     private String playlistId = null;
    private boolean isFromParent = false;
    /**
     * Created once in onCreate, on the thread that runs it, and then shared by every instance.
     */
    public static DeviceShareSearchFragmentHandler mhandler;
     /**
      * When true, onViewCreated does not raise the soft keyboard.
      */
     public boolean TurnToTop = false;
    
    public DeviceShareSearchFragment(){

    }

    /**
     * Keeps the given list in the static mListItems, which all instances share, and marks the
     * fragment as built with a list.
     */
    public DeviceShareSearchFragment(List list){
        mListItems = list;
        isFromParent = true;
    }
    /**
     * Called to do initial creation of a fragment. This is called after
     * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup,
     * Bundle). Note that this can be called while the fragment's activity is
     * still in the process of being created. As such, you can not rely on
     * things like the activity's content view hierarchy being initialized at
     * this point. If you want to do work once the activity itself is created,
     * see onActivityCreated(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Dropping the cached view makes onCreateView inflate a fresh layout for this new
        // instance.
        mContext = getActivity();
        myView = null;
        if (null == mhandler) {
            mhandler = new DeviceShareSearchFragmentHandler();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout once and reuses the cached view afterwards,
     * detaching it from its previous parent first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        
        // Without a container there is nothing to attach to, so the fragment shows no view.
        if (container == null) {
            return null;
        }
        // Without a list from the constructor, the size of mMusicAdapter is logged when it exists.
        if(!isFromParent && mMusicAdapter != null){
            Log.i(TAG, "mMusicAdapter.getList().size() = "+mMusicAdapter.getList().size());
        }

        // The first pass inflates the layout, finds both list views, builds the adapters and wires
        // the two "more" headers.
        if (myView == null) {
            myView = inflater.inflate(R.layout.device_share_search_layout,
                    container, false);
            initViews();
            initAdapter();
            setOnClickListener();
        }else {
            
            // A view can have only one parent, so a view cached from an earlier pass is detached
            // before it is returned, and the current theme is applied to it again.
            if(myView.getParent() != null)
            {
                ViewGroup parent = (ViewGroup) myView.getParent();
                if (parent != null) {
                    parent.removeView(myView);
                }
            }
            ColorUiUtil.changeTheme(myView, getActivity().getTheme());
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
        
        // Clears the title and switches the action bar to its search field, whose EditText is kept
        // in searchEditText.
        MusicActivity.setFragmentTitle(null);
        
        MusicActivity.showActionbarSearch();
        MusicActivity.showActionbarStyle(false);
        searchEditText = (EditText) MusicActivity.getActionbarSearch()
                .findViewById(R.id.FileTopbarSearch);
        
        // Only the first view made for this instance clears the search text; later passes keep the
        // query.
        if (fisrtIn) {
            fisrtIn = false;
            searchEditText.setText(null);
        }

        // A new view starts with item clicks allowed.
        isItemClicked = false;

        if(!TurnToTop){
            showInputKeyBoard();    
        }
       
    }

    @Override
    public void onResume() {
        // Focuses the search field on each resume and sets its IME action to none.
        searchEditText.requestFocus();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        super.onResume();
    }


    /**
     * Focuses the search field and wires its clear button, then shows the keyboard: a short-lived
     * thread waits 300 ms and posts showSoftInput back to the field, so the call runs on the
     * thread that owns the view.
     */
    public void showInputKeyBoard() {

        searchEditText.requestFocus();

        ImageView imageView = (ImageView) MusicActivity
                .getActionbarSearch().findViewById(
                        R.id.FileTopbarClearbtn);
        imageView
                .setOnClickListener(new FileSearchClearButtonClickListener(
                        MusicActivity.getActionbarSearch()));
        final EditText editText = searchEditText;
        Runnable r = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                editText.post(new Runnable() {
                    public void run() {
                        final InputMethodManager imm = (InputMethodManager) editText
                                .getContext().getSystemService(
                                        android.content.Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Needs myView inflated; the list views it finds are stored in static fields.
     */
    private void initViews() {
        folderListView = (MyFixedListView) myView.findViewById(R.id.folderListView);
        musicListView = (MyFixedListView) myView.findViewById(R.id.musicListView);
    }

    /**
     * The folder adapter is rebuilt on each inflate, while an existing music adapter is reused, so
     * songs loaded for an earlier instance stay in the list until callback replaces them.
     */
    private void initAdapter() {
        mFolderAdapter = new DeviceShareAdapter(mContext,
                new ArrayList<Object>(), true);
        folderListView.setAdapter(mFolderAdapter);
        folderListView.setOnItemClickListener(mOnItemClickListener);

        if(mMusicAdapter == null){
            mMusicAdapter = new DeviceShareAdapter(mContext,
            new ArrayList<Object>(), true);
        }
        musicListView.setAdapter(mMusicAdapter);
        musicListView.setOnItemClickListener(mOnItemClickListener);

    }

    /**
     * Serves both lists; items that are not RemoteDlnaMediaItem are ignored.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.d(TAG, "=====>position is:" + position);
            // A browse is still waiting for its reply, so a second click cannot start another.
            if(isItemClicked){
                Log.w(TAG, "isItemClicked is true, return.");
                return;
            }
            if (parent.getItemAtPosition(position) instanceof RemoteDlnaMediaItem) {
                allowBrowsing = true;
                RemoteDlnaMediaItem item = (RemoteDlnaMediaItem) parent
                        .getItemAtPosition(position);

                // A container gets a playlist id built from the selected server's friendly name
                // and the object id, then is browsed. An audio item gets an id from the current
                // time and is played with at most the first three songs and the clicked position.
                if (UpnpUtil.isContainer(item)) {
                    Device device0 = ApplicationManager.getInstance().getControlProxy().getDMSSelectedDevice();
                    playlistId = device0.getFriendlyName() +"/" + item.getObjectId();
                    BrowseItem(item);
                } else if (UpnpUtil.isAudioItem(item)) {
                    playlistId = "" + System.currentTimeMillis();
                    item.printMediaInfo();                   
                    List list = getAudioList(mMusicAdapter.getList());
                    PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(list, item,playlistId,-1, position);
                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext, paras);
                }
            }
        }
    };

    /**
     * Null and lists of three or fewer come back as the same object; longer lists give a new list
     * of their first three items, so five songs yield items 0, 1 and 2.
     */
    protected List getAudioList(List<Object> list) {

        if(list == null){
            return list;
        }
        else if (list.size() <= 3) {
            return list;
        } else {
           List PlayAudioList = new ArrayList<RemoteDlnaMediaItem>();
           
            for (int i = 0; i < 3; i++) {
               
                PlayAudioList.add(list.get(i));
            }
            return PlayAudioList; 
        
     }
    }

    /**
     * Hides the clear button and empties the search text, both found inside the view given at
     * construction.
     */
    public static class FileSearchClearButtonClickListener implements
            View.OnClickListener {
        private View mview;

        public FileSearchClearButtonClickListener(View view) {
            mview = view;

        }

        public void onClick(View v) {
            ImageView imageView = (ImageView) mview
                    .findViewById(R.id.FileTopbarClearbtn);
            imageView.setVisibility(View.GONE);
            EditText editText = (EditText) mview
                    .findViewById(R.id.FileTopbarSearch);
            editText.setText(null);
        }

    }

    /**
     * Nulling myView makes callback and the header setters skip all drawing until a view is
     * inflated again.
     */
    @Override
    public void onBackClicked() {
        MusicActivity.hideSoftInputKeyBoard(searchEditText);
        MusicActivity.hideActionbarSearch();
        myView = null;
        MusicActivity.popStackItem();

    }

    /**
     * more_folder wraps the folder header; hiding it hides the header together with its "more"
     * link.
     */
    private static void setFolderHeaderVisible(boolean isVisible){
        if (myView == null) {
            Log.d(TAG, "the myView is null, don't setvisible");
            return;
        }

        if(isVisible){
            myView.findViewById(R.id.more_folder).setVisibility(View.VISIBLE);
        }
        else{
            myView.findViewById(R.id.more_folder).setVisibility(View.GONE);
        }
    }
    private static void setSongHeaderVisible(boolean isVisible){
        if (myView == null) {
            Log.d(TAG, "the myView is null, don't setvisible");
            return;
        }

        if(isVisible){
            myView.findViewById(R.id.more_music).setVisibility(View.VISIBLE);
        }
        else{
            myView.findViewById(R.id.more_music).setVisibility(View.GONE);
        }
    }
    
    /**
     * Toggles only the "more" link inside the folder header, which opens the full folder list.
     */
    private static void setFolderHeaderMoreVisible(boolean isVisible){
        if (myView == null) {
            Log.d(TAG, "the myView is null, don't setvisible");
            return;
        }

        if(isVisible){
            myView.findViewById(R.id.more_folder).findViewById(R.id.folderheadermorelayout).setVisibility(View.VISIBLE);
        }
        else{
            myView.findViewById(R.id.more_folder).findViewById(R.id.folderheadermorelayout).setVisibility(View.GONE);
        }
    }
    /**
     * Reached from callback only after its myView check.
     */
    private static void setSongHeaderMoreVisible(boolean isVisible){
        if(isVisible){
            myView.findViewById(R.id.more_music).findViewById(R.id.musicheadermorelayout).setVisibility(View.VISIBLE);
        }
        else{
            myView.findViewById(R.id.more_music).findViewById(R.id.musicheadermorelayout).setVisibility(View.GONE);
        }
    }
    
    /**
     * Each "more" header switches the action bar style, hides the keyboard, pauses the calling
     * thread 100 ms and opens a result fragment with the full list from its adapter.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MusicActivity.showActionbarStyle(true);
            switch (v.getId()) {
                case R.id.folderheadermorelayout: {
                    
                    InputMethodManager imm = (InputMethodManager) MusicActivity.searchEditText
                            .getContext().getSystemService(
                                    android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                                MusicActivity.searchEditText.getWindowToken(),
                                0);
                        try {
                            Thread.currentThread().sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    // Marks the fragment as no longer built from a list before another fragment is
                    // shown over it.
                    isFromParent = false;
                    
                    FragmentSlideClass.showFragment(
                            MusicActivity.peekStackItem(),
                            new DeviceShareSearchResultFragment("FOLDERS",mFolderAdapter.getList()));

                    break;
                }

                case R.id.musicheadermorelayout: {

                    InputMethodManager imm = (InputMethodManager) MusicActivity.searchEditText
                            .getContext().getSystemService(
                                    android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                                MusicActivity.searchEditText.getWindowToken(),
                                0);
                        try {
                            Thread.currentThread().sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    isFromParent = false;
                    FragmentSlideClass.showFragment(
                            MusicActivity.peekStackItem(),
                            new DeviceShareSearchResultFragment("SONGS",mMusicAdapter.getList()));
                    break;
                }

                default:
                    break;
            }
        }

    };
    /**
     * Needs myView inflated, as it looks both headers up in it.
     */
    private void setOnClickListener() {

       
        myView.findViewById(R.id.folderheadermorelayout).setOnClickListener(onClickListener);
        myView.findViewById(R.id.musicheadermorelayout).setOnClickListener(onClickListener);
    }
    
    /**
     * Both lists are redrawn only when their list view and adapter exist.
     */
    public static class DeviceShareSearchFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOWPLAYING_CHANGE_UPDATE: {
                    if (musicListView != null && mMusicAdapter != null) {
                        mMusicAdapter.notifyDataSetChanged();
                    }
                    if (folderListView != null && mFolderAdapter != null) {
                        mFolderAdapter.notifyDataSetChanged();
                    }
                }
                    break;

            }
        }
    }

    /**
     * Message code that makes the handler redraw both lists.
     */
    public static final int NOWPLAYING_CHANGE_UPDATE = 1;



    /**
     * Cached layout shared by all instances; null means there is no view to update.
     */
    static View myView;
    /**
     * Set by the list constructor and shared by every instance.
     */
    public static List mListItems;
    /**
     * Both lists must be non-null. With 2 folders and 5 songs the folder header shows without its
     * "more" link and the folder list is 2 × 65 dp tall, while the song header shows with "more",
     * the song list is 3 × 65 dp tall and the adapter gets all five songs.
     */
    public static void callback(List folderFileList, List musicFileList) {
        if (myView == null) {
            Log.d(TAG, "the myView is null ,return directly");
            return;
        }
        Log.i(TAG, "folderFileList.size() = " + folderFileList.size());
        Log.i(TAG, "musicFileList.size() = " + musicFileList.size());
        if (folderFileList.size() == 0) {
            setFolderHeaderVisible(false);
        } else if (folderFileList.size() > 0 && folderFileList.size() <= 3) {
            setFolderHeaderVisible(true);
            setFolderHeaderMoreVisible(false);
        } else if (folderFileList.size() > 3) {
            setFolderHeaderVisible(true);
            setFolderHeaderMoreVisible(true);
        }

        // Height is 65 dp, converted to pixels, per item up to three rows: 2 items give 130 dp, 5
        // give 195 dp, and an empty list gets height zero.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) folderListView
                .getLayoutParams();
        if (folderFileList.size() <= 3) {
            params.height = ImageProgressClass.dip2px(mContext, 65)
                    * folderFileList.size();
        } else {
            params.height = ImageProgressClass.dip2px(mContext, 65) * 3;
        }
        folderListView.setLayoutParams(params);

        mFolderAdapter.refreshData(folderFileList);

        if (musicFileList.size() == 0) {
            setSongHeaderVisible(false);
        } else if (musicFileList.size() > 0 && musicFileList.size() <= 3) {
            setSongHeaderVisible(true);
            setSongHeaderMoreVisible(false);
        } else if (musicFileList.size() > 3) {
            setSongHeaderVisible(true);
            setSongHeaderMoreVisible(true);
        }

        params = (LinearLayout.LayoutParams) musicListView.getLayoutParams();
        if (musicFileList.size() <= 3) {
            params.height = ImageProgressClass.dip2px(mContext, 65)
                    * musicFileList.size();
        } else {
            params.height = ImageProgressClass.dip2px(mContext, 65) * 3;
        }
        musicListView.setLayoutParams(params);

        mMusicAdapter.refreshData(musicFileList);
        
    }
    
  /**
   * Only containers are browsed. The result goes to onGetItems, which reads the fields set here,
   * so they are all reset before any request is sent.
   */
  private void BrowseItem(RemoteDlnaMediaItem item) {
        Log.d(TAG, "DMCBrowse.BrowseItem");
        
        if (UpnpUtil.isContainer(item)) {
            isItemClicked = true;
            // Replies still owed to an earlier browse are marked stale: with one request
            // outstanding, the next reply is skipped and only the one after it is handled.
            staleResponses = pendingRequests;
            loopCount = 0;
            chunkCount = 0;
            currentID = item.getObjectId();
            nextTitle = item.getTitle();
            String strChildCount = item.getchildCount();

            
            Device device = ApplicationManager.getControlProxy().getDMSClickedDevice();
            // parseInt throws NumberFormatException on null or non-numeric text, which leaves
            // childCount at zero.
            try {
                childCount = Integer.parseInt(strChildCount);
            } catch (NumberFormatException e) {
                childCount = 0;
            } finally {
                // Page size is 10 when the manufacturer contains "BUFFALO INC", else 50; it is
                // written to a static DeviceShareFragment field that others read.
                if (device.getManufacture().contains("BUFFALO INC")) {
                    DeviceShareFragment.BROWSE_LIST_NUMBER = 10;
                    Log.d(TAG,"Manufacture = BUFFALO INC, BROWSE_LIST_NUMBER is set to 10.");
                }else{
                    DeviceShareFragment.BROWSE_LIST_NUMBER = 50;
                }
            }
           
            // With 120 children and pages of 50, chunkCount is 120 / 50 + 1 = 3, and the first
            // request asks for items 0 to 49.
            if (childCount > DeviceShareFragment.BROWSE_LIST_NUMBER) {

                Log.d(TAG, "item.getchildCount() = " + childCount);
                chunkCount = childCount / DeviceShareFragment.BROWSE_LIST_NUMBER;
                chunkCount += 1;
                Log.d(TAG, "DMCBrowse.syncGetItems: 1");
                pendingRequests++;
                DMCBrowse.syncGetItems(mContext, item.getObjectId(), true,
                        0, DeviceShareFragment.BROWSE_LIST_NUMBER, this);
            } else {
                // A zero or small child count takes this branch; exact manufacturer names choose
                // the request size, and any other falls back to BROWSE_LIST_NUMBER.
                if(device.getManufacture().equals("minimserver.com")){
                    DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 50;
                    Log.d(TAG,"Manufacture = minimserver.com, Browse_num = "+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
                }else if(device.getManufacture().equals("Synology Inc")){
                    DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 200;
                    Log.d(TAG,"Manufacture = Synology Inc, Browse_num = "+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
                }else if(device.getManufacture().equals("Panasonic")){
                    DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 10;
                    Log.d(TAG,"Manufacture = Panasonic, Browse_num = "+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
                }else if(device.getManufacture().equals("BUFFALO INC")){
                    DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 10;
                    Log.d(TAG,"Manufacture = BUFFALO INC, Browse_num = "+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
                }else{
                    DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = DeviceShareFragment.BROWSE_LIST_NUMBER;
                    Log.d(TAG, "Browse_num = "+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
                }
                Log.d(TAG, "DMCBrowse.syncGetItems: 2");
                pendingRequests++;
                DMCBrowse.syncGetItems(mContext, item.getObjectId(), true, 0,
                        DeviceShareFragment.BROWSE_LIST_NUMBER_MINI, this);
            }
        }
    }

    /**
     * Fields such as loopCount and chunkCount are read when the runnable runs on the UI thread,
     * not when it is posted; nothing happens for a null list or a detached fragment.
     */
    private void setContentlist(final List list) {

        if (list == null) {
            return;
        }

        if(getActivity() != null){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page is pushed onto the shared content manager before DeviceShareFragment is
                // shown with it.
                DeviceShareFragment.mContentManager.pushListItem(list);

                FragmentSlideClass
                        .showFragment(
                                MusicActivity.peekStackItem(),
                                new DeviceShareFragment(list, currentID, nextTitle,
                                        childCount, loopCount, chunkCount,
                                        false));
            }
        });}
    }

    /**
     * Each reply first settles the request counters and only then, if it belongs to the current
     * browse, is handled.
     */
    @Override
    public void onGetItems(boolean success, UPnPStatus err, List<RemoteDlnaMediaItem> itemlist,
            Device device) {
        // The counter stops at zero, so a reply with no recorded request does not drive it
        // negative.
        if (pendingRequests > 0) {
            pendingRequests--;
        }
        // Responses to requests of an earlier browse are dropped.
        if (staleResponses > 0) {
            staleResponses--;
            Log.w(TAG, "onGetItems, response of an earlier browse is dropped");
            return;
        }
        // Cleared on every outcome of the current browse, so the lists accept clicks again.
        isItemClicked = false;
        if (success) {
            if (!allowBrowsing) {
                Log.w(TAG, "onGetItems, allowBrowsing is false");
                return;
            }
            // On the first success, loopCount becomes 1 and the page opens a DeviceShareFragment.
            loopCount = loopCount + 1;
            Log.i(TAG, "loopCount = " + loopCount + "\n" + "chunkCount = " + chunkCount);

            if (childCount != 0) {
                if (loopCount == 1) {
                    if (itemlist != null) {
                        allowBrowsing = false;
                        setContentlist(itemlist);
                    }

                    // Continuing the 120-child example, the follow-up asks for 50 items from
                    // offset 1 × 50 = 50; its reply is ignored here, since allowBrowsing is false
                    // by then.
                    if (childCount > DeviceShareFragment.BROWSE_LIST_NUMBER) {
                        Log.d(TAG, "DMCBrowse.syncGetItems: 3");
                        pendingRequests++;
                        DMCBrowse.syncGetItems(
                                mContext,
                                currentID,
                                true,
                                (loopCount * DeviceShareFragment.BROWSE_LIST_NUMBER),
                                DeviceShareFragment.BROWSE_LIST_NUMBER,
                                this);
                    }
                } 
            } else {
                // With no known count, a first page of 1 to BROWSE_LIST_NUMBER_MINI items asks for
                // the next page at offset BROWSE_LIST_NUMBER_MINI; an empty or larger page still
                // opens the fragment but ends the browse by resetting loopCount, chunkCount and
                // currentID.
                if (loopCount == 1 && itemlist != null) {

                    setContentlist(itemlist);
                    if (itemlist.size() <=DeviceShareFragment.BROWSE_LIST_NUMBER_MINI && itemlist.size() != 0) {
                        Log.d(TAG, "DMCBrowse.syncGetItems: 6");
                        pendingRequests++;
                        DMCBrowse.syncGetItems(mContext, currentID, true,(DeviceShareFragment.BROWSE_LIST_NUMBER_MINI * loopCount),DeviceShareFragment.BROWSE_LIST_NUMBER_MINI, this);
                    } else {
                        loopCount = 0;
                        chunkCount = 0;
                        currentID = null;
                    }
                }
            }

        }  else if (!success
                && (err.getCode() == -1 || err.getCode() == -2)) {
            Log.i(TAG, "get items unsuccessful...access time out, so delete the device");
            childCount = 0;
        }else if (!success
                && (err.getCode() == 501)) {
            Log.i(
                    TAG,
                    "get items unsuccessful...err.getCode() is "
                            + err.getCode());
        }else {
            childCount = 0;
        }
    }
  
    
    
    
}
