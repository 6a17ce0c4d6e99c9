/*
 * Shows the songs of one USB music category as a list, with a header that shows the song count,
 * opens a sort dialog and a "more" screen, and starts playback when a row is tapped. The song data
 * sits in static fields shared by every instance. setallmusicList keeps an unsorted copy, sorts
 * the working list, rebuilds the parallel UsbMediaItem list and then messages the handler to
 * refresh the screen. The handler is created in onCreateView and is the only path from those
 * static setters back to the views: it pushes the working list into the adapter, toggles the
 * header and the loading popup, and re-sorts on request. The adapter draws each row's text from
 * the file list but takes tag, cover, now-playing and menu data from the media item at the same
 * index, so the two lists must keep the same length and order.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MusicList of USB devices.
 */

public class UsbAllMusicFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
    /**
     * The list view, adapter and handler are static so that the static setters and
     * sortlistandfresh can reach the live screen; they belong to whichever instance last ran
     * onCreateView.
     */
    public static MyFixedListView mUsbAllMusicListView;
    /**
     * Becomes true when a null or empty list is delivered. This lets the header show and lets
     * notifyDataSetChanged display the "no songs" text instead of treating the empty list as still
     * loading.
     */
    public static boolean has_setMusicList = false;
    public static UsbAllMusicAdapter mUsbAllMusicAdapter;
    public static UsbAllMusicFragmentHandler mhandler;
    /**
     * The list as first delivered. Sort order 0 copies it back so the original order returns after
     * UsbSortList has reordered mallmusicList in place.
     */
    public static List<UsbClassifyFileInfo> mAllmusicListConstant;
    /**
     * Working list that the adapter displays; sort orders 1 to 3 reorder it in place.
     */
    public static List<UsbClassifyFileInfo> mallmusicList = null;
    public static List<SyncMediaItem> mmediatiemlist;
    /**
     * Playable items built one per entry of mallmusicList, in the same order, so index i in both
     * lists names the same song. It is rebuilt after every sort and on every row click.
     */
    private static List<UsbMediaItem> musbmediaitemlist = null;
    public static View usbheaderview;
    /**
     * Gates the loading popup: a SHOW_HIDE_LOADING message with arg1 1 shows the popup only while
     * this is true. It also keeps the empty-list text hidden while true.
     */
    public static boolean isLoadLargeFolder = false;
    /**
     * True while the list is flinging. It defers cover loading for rows not yet loaded and makes
     * onBackClicked do nothing.
     */
    public boolean isBusy;
    public static final String TAG = "UsbAllMusicFragment";
    /**
     * Message codes for UsbAllMusicFragmentHandler. SHOW_HIDE_LOADING reads arg1 (1 shows,
     * anything else hides) and SORT_PLAYLIST_AND_REFRESH carries the new order as an Integer in
     * obj.
     */
    public static final int NOWPLAYING_CHANGE_UPDATE = 0x02;
    public static final int SHOW_HIDE_LOADING = 0x04;
    public static final int FREASH_ADAPTER = 0x03;
    public static final int SORT_PLAYLIST_AND_REFRESH = 0x01;
    static PopupWindow popWind;
    private static View popView;
    /**
     * Current sort order: 0 restores delivery order and 1 to 3 are passed to UsbSortList.sortList.
     * setallmusicList resets it to 1.
     */
    static int sort_order = 1;
    ImageView loaded_sort_btn;
    TextView num_of_songs;
    View myView;
    private TextView hasnosongs;
    /**
     * Static, so a title set through the String constructor carries over to later instances.
     * onCreateView falls back to the first classify entry when it is null or empty.
     */
    public static String title = "All Music";
    private String[] UsbClassifyList = new String[5];
    /**
     * Second half of every playlist id this screen builds, joined to a device id with "/".
     */
    static String musiclistype;
    private boolean isFromSearch = false;
    private boolean isResult = false;   //the search result list
    private Context mcontext;
    /**
     * Every row view the adapter has returned, each added once.
     */
    ArrayList<View> itemlist;
    /**
     * Makes the slide-in animation run only on this instance's first onCreateView.
     */
    boolean isCreated = true;

    /**
     * Sets the shared title and clears has_setMusicList, so the empty-list text stays hidden until
     * a list is delivered.
     */
    public UsbAllMusicFragment(String mtitle) {
        super();
        title = mtitle;
        has_setMusicList = false;
    }

    public UsbAllMusicFragment() {
    }

    /**
     * Search mode skips the slide animation and the header, and uses the fixed local-song title.
     */
    public UsbAllMusicFragment(boolean isFromSearchMode) {
        super();
        this.isFromSearch = isFromSearchMode;
    }

    /**
     * The files replace the static working list, so the change is seen by every instance, not just
     * this one. Search-result mode also hides the action bar search.
     */
    public UsbAllMusicFragment(List<UsbClassifyFileInfo> files, boolean isFromSearchMode, boolean isFromSearchResultMode) {
        super();
        this.mallmusicList = files;
        this.isFromSearch = isFromSearchMode;
        this.isResult = isFromSearchResultMode;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public boolean isFromSearchResult() {
        return isResult;
    }

    /**
     * Calls toString on the argument, so a null type throws NullPointerException.
     */
    public static void setmusictype(String musictype) {
        musiclistype = musictype.toString();
    }

    /**
     * Joins the first media item's ip and the list type; for example, ip "host" and type "song"
     * give "host/song". If the media list is empty, get(0) throws.
     */
    String getPlaylistId() {
        return musbmediaitemlist.get(0).ip + "/" + musiclistype;
    }

    /**
     * Shallow copy: a new list holding the same element objects. Reordering one list leaves the
     * other alone, but a change to an element shows in both.
     */
    public static List<UsbClassifyFileInfo> copyallmusiclist(List<UsbClassifyFileInfo> sourceList) {
        List<UsbClassifyFileInfo> newList = new ArrayList<UsbClassifyFileInfo>();
        for (UsbClassifyFileInfo file : sourceList) {
            newList.add(file);
        }
        return newList;
    }

    /**
     * Entry point for fresh data. A non-empty list becomes the working list, is saved as the
     * unsorted copy, is sorted with order 1 and reaches the screen through the handler. A null or
     * empty list leaves the previous lists untouched and only sets has_setMusicList.
     */
    public static void setallmusicList(List<UsbClassifyFileInfo> allmusiclist) {
        if (allmusiclist != null && allmusiclist.size() != 0) {
            mallmusicList = allmusiclist;
            Log.d(TAG, "333333333333300000000000000");
            mAllmusicListConstant = copyallmusiclist(allmusiclist);
            Log.d(TAG, "333333333333311111111111111=======");
            sort_order = 1;
            Log.d(TAG, "333333333333311111111111111");
            sortlistandfresh(sort_order);
            Log.d(TAG, "3333333333333322222222222222");
        } else {
            Log.d(TAG, "the setallmusicList null, set has_setMusicList true");
            has_setMusicList = true;
        }
    }

    /**
     * Unlike setallmusicList, this stores even a null or empty list. It does not sort, rebuild
     * media items or message the handler, so the caller must trigger the refresh.
     */
    public static void setSearchMusicList(List<UsbClassifyFileInfo> list) {
        if (list == null || list.size() == 0) {
            Log.d(TAG, "the setallmusicList null, set has_setMusicList true");
            mallmusicList = list;
            has_setMusicList = true;
        } else {
            mallmusicList = list;
        }
    }

    /**
     * Rebuilds the media items without sorting or saving a constant copy, so a later sort order 0
     * restores whatever list setallmusicList last saved. A null list throws in the loop.
     */
    public static void setallmusicListForSearch(List<UsbClassifyFileInfo> allmusiclist) {
        Log.i(TAG, "<setallmusicListForSearch> start");
        mallmusicList = allmusiclist;
        musbmediaitemlist = new ArrayList<UsbMediaItem>();
        for (UsbClassifyFileInfo song : mallmusicList) {
            UsbMediaItem mi = new UsbMediaItem(song.dir, song.name, USBFragment.speaker_handler, song.artist, song.album);
            mi.speaker_handler = USBFragment.speaker_handler;
            musbmediaitemlist.add(mi);
        }
    }

    /**
     * Order 0 restores a copy of the saved original; orders 1 to 3 sort mallmusicList in place.
     * Each of these four cases rebuilds musbmediaitemlist to match. Any other order changes
     * neither list but still sends the hide-loading and refresh messages. Each send is skipped
     * when there is no handler.
     */
    static void sortlistandfresh(int order) {
        Log.i(TAG, "<sortlistandfresh> order = " + order);
        switch (order) {
            case 0:
                Log.i(TAG, "the sortlistandfresh the order is " + order);// sort as init
                // Copies, rather than shares, the saved list, so a later in-place sort cannot
                // disturb the original order.
                mallmusicList = copyallmusiclist(mAllmusicListConstant);
                musbmediaitemlist = new ArrayList<UsbMediaItem>();
                for (UsbClassifyFileInfo song : mallmusicList) {
                    UsbMediaItem mi = new UsbMediaItem(song.dir, song.name, USBFragment.speaker_handler, song.artist, song.album);
                    mi.speaker_handler = USBFragment.speaker_handler;
                    musbmediaitemlist.add(mi);
                }
                break;
            case 1:
                UsbSortList.sortList(mallmusicList, 1);
                musbmediaitemlist = new ArrayList<UsbMediaItem>();
                for (UsbClassifyFileInfo song : mallmusicList) {
                    UsbMediaItem mi = new UsbMediaItem(song.dir, song.name, USBFragment.speaker_handler, song.artist, song.album);
                    mi.speaker_handler = USBFragment.speaker_handler;
                    musbmediaitemlist.add(mi);
                }
                break;
            case 2:
                UsbSortList.sortList(mallmusicList, 2);
                musbmediaitemlist = new ArrayList<UsbMediaItem>();
                for (UsbClassifyFileInfo song : mallmusicList) {
                    UsbMediaItem mi = new UsbMediaItem(song.dir, song.name, USBFragment.speaker_handler, song.artist, song.album);
                    mi.speaker_handler = USBFragment.speaker_handler;
                    musbmediaitemlist.add(mi);
                }
                break;
            case 3:
                UsbSortList.sortList(mallmusicList, 3);
                musbmediaitemlist = new ArrayList<UsbMediaItem>();
                for (UsbClassifyFileInfo song : mallmusicList) {
                    UsbMediaItem mi = new UsbMediaItem(song.dir, song.name, USBFragment.speaker_handler, song.artist, song.album);
                    mi.speaker_handler = USBFragment.speaker_handler;
                    musbmediaitemlist.add(mi);
                }
                break;
            default:
                break;
        }
        // Clearing the flag before sending arg1 0 makes the handler dismiss the popup rather than
        // show it.
        isLoadLargeFolder = false;
        {
            Message message = new Message();
            message.what = SHOW_HIDE_LOADING;
            message.arg1 = 0;
            if (mhandler != null) {
                mhandler.sendMessage(message);
            }
        }
        // FREASH_ADAPTER makes the handler hand the newly built working list to the adapter, which
        // holds its own reference.
        if (mhandler != null) {
            mhandler.sendEmptyMessage(FREASH_ADAPTER);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no place in the layout, so no view is built.
        if (container == null) {
            return null;
        }
        Log.d(TAG, "the oncreateview called");
        if (title == null || title.length() == 0) {
            title = UsbClassifyFragment.UsbClassifyList[0];
        }

        if (!isFromSearch()) {
            MusicActivity.setFragmentTitle(title);
        } else {
            MusicActivity.setFragmentTitle(R.string.local_music_song);
        }
        MusicActivity.showActionbarStyle(true);
        if (isFromSearchResult()) {
            MusicActivity.hideActionbarSearchBtn();
            MusicActivity.hideActionbarSearch();
        } else {
            MusicActivity.showActionbarSearchBtn();
        }
        // A new handler each time the view is created; the static setters post to this one from
        // now on, replacing any earlier one.
        mhandler = new UsbAllMusicFragmentHandler();
        myView = inflater.inflate(R.layout.usb_allmusic_fragment_list, container, false);
        // hasnosongs is looked up only outside search, so in search mode the empty-list text is
        // never shown or hidden.
        if (!isFromSearch()) {// search then no need animation
            RelativeLayout mcontentlayout = (RelativeLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout fragment_Page_Left = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            if (isCreated) {
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragment_Page_Left, mcontentlayout);
                isCreated = false;
            }
            hasnosongs = (TextView) myView.findViewById(R.id.hasnosongs);
        }
        // Reset so that a fling left over from an earlier view cannot block back presses or cover
        // loading.
        isBusy = false;
        ShowUsbAllMusicList();

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The adapter gets the working list by reference. The header is added before setAdapter, which
     * older ListView versions require.
     */
    private void ShowUsbAllMusicList() {
        initdata(myView.getContext());
        mUsbAllMusicListView = (MyFixedListView) myView.findViewById(R.id.fragment_list_content);
        mUsbAllMusicAdapter = new UsbAllMusicAdapter(myView.getContext());
        mUsbAllMusicAdapter.mallmusicList = mallmusicList;

        if (!isFromSearch()) {
            initUsbHeaderView();
        }
        Log.d(TAG, "the mUsbAllMusicAdapter count is " + mUsbAllMusicAdapter.getCount());
        // The header divider is drawn only when there are song rows below it.
        if (mUsbAllMusicAdapter.getCount() == 0) {
            mUsbAllMusicListView.setHeaderDividersEnabled(false);
        } else {
            mUsbAllMusicListView.setHeaderDividersEnabled(true);
        }
        mUsbAllMusicListView.setAdapter(mUsbAllMusicAdapter);
        mUsbAllMusicListView.setOnItemClickListener(new onUsbAllMusicItemClick());
        mUsbAllMusicListView.setOnScrollListener(new MyOnScrollListener());
        mUsbAllMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Inflated with a null parent, then added as a selectable list header at adapter position 0.
     */
    void initUsbHeaderView() {
        usbheaderview = LayoutInflater.from(getActivity()).inflate(R.layout.usb_file_header, null);

        RelativeLayout more = (RelativeLayout) usbheaderview.findViewById(R.id.localMusicMoreLayout);
        /**
         * more header
         */
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "more.setOnClickListener");
                // Tablets show the options as a fragment on top of the current stack, while phones
                // launch an activity. Both receive the current media item list through a static
                // setter, so they see the list as it is at click time.
                if (ApplicationManager.getInstance().isTablet()) {
                    PlayallMoreFragment.setList(musbmediaitemlist);
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new PlayallMoreFragment());
                } else {
                    PlayallMoreActivity.setList(musbmediaitemlist);
                    Intent intent = new Intent(getActivity(), PlayallMoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        loaded_sort_btn = (ImageView) usbheaderview.findViewById(R.id.loaded_sort_btn);
        num_of_songs = (TextView) usbheaderview.findViewById(R.id.num_of_songs);
        // The singular unit is used for 0 or 1 songs and the plural for more; for example, a size
        // of 1 gives the singular and 2 gives the plural. A null list is shown as 0.
        if (mallmusicList == null) {
            num_of_songs.setText("(" + getResources().getString(R.string.total) + "0" + getResources().getString(R.string.songnumunit) + ")");
        } else if (mallmusicList.size() <= 1) {
            num_of_songs.setText("(" + getResources().getString(R.string.total) + mallmusicList.size() + getResources().getString(R.string.songnumunit) + ")");
        } else {
            num_of_songs.setText("(" + getResources().getString(R.string.total) + mallmusicList.size() + getResources().getString(R.string.songnumunit_pl) + ")");
        }
        // The header is hidden while the list is null, or empty and not yet marked delivered, and
        // shown once has_setMusicList is set. A non-empty list with the flag false keeps the
        // visibility from the layout.
        if (mallmusicList == null || (mallmusicList.size() == 0 && !has_setMusicList)) {
            usbheaderview.setVisibility(View.GONE);
        } else {
            if (has_setMusicList) {
                usbheaderview.setVisibility(View.VISIBLE);
            }
        }
        loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.i(TAG, "loaded_sort_btn clicked");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (view instanceof ImageView) {

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (view instanceof ImageView) {

                        }
                        // Opens the sort dialog when the finger lifts, seeded with the current
                        // order and list type. Returning false leaves the touch event unconsumed.
                        UsbListSortDialog dialog = new UsbListSortDialog(getActivity(), R.style.NeteaseSort_dialog);
                        dialog.setOrder(sort_order);
                        UsbListSortDialog.setmusictype(musiclistype);
                        dialog.show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Being a header, this view takes list position 0, which the item click listener treats as
        // "play all".
        mUsbAllMusicListView.addHeaderView(usbheaderview, null, true);
    }

    /**
     * Replaces the container's fragment and adds the change to the back stack, so back returns to
     * this list, with slide-in/out animations.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the empty string when nothing is playing; getView compares each row's item id
     * against this.
     */
    private String getNowplayingItemId() {
        if (NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
            return NowplayingMediaManager.getInstance().getNowplayingItem().getId();
        } else {
            return "";
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ignored while flinging. Clearing the handler stops the static setters from updating this
     * screen after it leaves, and the popup references are dropped as well.
     */
    @Override
    public void onBackClicked() {
        if (isBusy) {
            Log.d(TAG, "is busy don't return to parent fragment");
            return;
        }
        mhandler = null;
        MusicActivity.popStackItem();
        popView = null;
        popWind = null;
        System.gc();
    }

    /**
     * Only the idle and fling states change isBusy; a finger-driven scroll leaves it as it was.
     */
    public class MyOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 停止滚动
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (isBusy) {
                        isBusy = false;
                        // when not scroll, load image
                        if (mUsbAllMusicAdapter != null) {
                            // Turning the reset off for this one redraw keeps iconDownloaded, so
                            // covers already fetched are redrawn straight away. Turning it back on
                            // makes later data refreshes size a fresh array.
                            mUsbAllMusicAdapter.setNeedClearIconDownloadWhenUsbAllMusicFragment(false);
                            mUsbAllMusicAdapter.notifyDataSetChanged();
                            mUsbAllMusicAdapter.setNeedClearIconDownloadWhenUsbAllMusicFragment(true);
                        }
                    }
                    break;
                // 手指拨动时快速滚动
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // Marks the list busy, so loadIcon skips covers that have not been downloaded
                    // yet.
                    isBusy = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }


    /**
     * Created with no looper argument, so it handles messages on the thread that created it in
     * onCreateView.
     */
    public class UsbAllMusicFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOWPLAYING_CHANGE_UPDATE:
                    Log.d(TAG, "NOWPLAYING_CHANGE_UPDATE");
                    // Skips when there is no adapter or the fragment is not visible. Otherwise it
                    // reapplies the theme to the header and redraws the rows so the now-playing
                    // indicator moves.
                    if (mUsbAllMusicAdapter == null || !isVisible()) {
                        break;
                    }
                    ////////// change theme color /////////
                    if (HomeActivity.mContext != null) {
                        ColorUiUtil.changeTheme(usbheaderview, HomeActivity.mContext.getTheme());
                    }
                    mUsbAllMusicAdapter.notifyDataSetChanged();
                    break;
                case FREASH_ADAPTER:
                    Log.w(TAG, "the FREASH_ADAPTER come");
                    // The adapter's own list field must be pointed at the new working list before
                    // the redraw. An expand position of -1 collapses any expanded row.
                    if (mUsbAllMusicAdapter != null && isVisible()) {
                        mUsbAllMusicAdapter.mallmusicList = mallmusicList;
                        mUsbAllMusicAdapter.setExpandPosition(-1);
                        mUsbAllMusicAdapter.notifyDataSetChanged();
                    }
                    if (mallmusicList != null && mallmusicList.size() != 0) {
                        if (!isFromSearch) {
                            usbheaderview.setVisibility(View.VISIBLE);
                        }
                        isLoadLargeFolder = false;
                    } else {
                        if (!isFromSearch) {
                            usbheaderview.setVisibility(View.GONE);
                        }
                    }
                    isLoadLargeFolder = false;
                    // Sends itself a hide-loading message, which also redraws the rows.
                    if (mhandler != null) {
                        Message message = new Message();
                        message.what = SHOW_HIDE_LOADING;
                        message.arg1 = 0;
                        mhandler.sendMessage(message);
                    }
                    break;
                case SHOW_HIDE_LOADING:
                    Log.w(TAG, "the SHOW_HIDE_LOADING called");
                    Log.w(TAG, "the msg.arg1 is " + msg.arg1 + ":" + isLoadLargeFolder);
                    // The popup is shown only when arg1 is 1 and a large folder is loading.
                    // Otherwise the dismissal is posted with zero delay, so it runs after the
                    // current message finishes.
                    if (msg.arg1 == 1 && isLoadLargeFolder) {
                        popView = getActivity().getLayoutInflater().inflate(R.layout.add_speaker_loading, null);
                        popWind = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                        popWind.setOutsideTouchable(false);
                        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
                        popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);

                    } else {
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popWind != null) {
                                    popWind.dismiss();
                                }
                            }
                        }, 0);
                    }
                    if (mUsbAllMusicAdapter != null && isVisible()) {
                        mUsbAllMusicAdapter.notifyDataSetChanged();
                    }
                    break;
                case SORT_PLAYLIST_AND_REFRESH:
                    // obj must be an Integer. The list is re-sorted only when the order differs
                    // from the current one, but the new order is stored either way.
                    final int order = (Integer) msg.obj;
                    Log.e(TAG, "############# order:sort_order is " + order + ":" + sort_order);
                    if (sort_order != order) {
                        sortlistandfresh(order);
                    }
                    sort_order = order;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row adapter whose cover bookkeeping is indexed by list position, which is why its lists must
     * match the fragment's media item list index for index.
     */
    public class UsbAllMusicAdapter extends BaseAdapter implements ExpandInterface {

        LayoutInflater mInflater;
        /**
         * One flag per row, set once a real (not built-in) cover has loaded. notifyDataSetChanged
         * resets it to null unless the reset is switched off.
         */
        private boolean[] iconDownloaded = null; // flag of if icon is downloaded yet
        /**
         * -1 means no row is expanded.
         */
        private int expandPos = -1;
        /**
         * Its own reference to the song list, set by ShowUsbAllMusicList and by the FREASH_ADAPTER
         * message.
         */
        List<UsbClassifyFileInfo> mallmusicList;
        Context mcontext;
        private boolean needClearIconDownloadWhenUsbAllMusicFragment = true;

        public UsbAllMusicAdapter(Context context) {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        public boolean isNeedClearIconDownloadWhenUsbAllMusicFragment() {
            return needClearIconDownloadWhenUsbAllMusicFragment;
        }

        public void setNeedClearIconDownloadWhenUsbAllMusicFragment(boolean needClearIconDownloadWhenUsbAllMusicFragment) {
            this.needClearIconDownloadWhenUsbAllMusicFragment = needClearIconDownloadWhenUsbAllMusicFragment;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as 0 rows.
            if (mallmusicList != null && mallmusicList.size() > 0) {
                return mallmusicList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mallmusicList.get(position);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getExpandPosition() {
            return this.expandPos;
        }

        @Override
        public int setExpandPosition(int position) {
            expandPos = position;
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup mparent) {
            // Sized to the row count when the first row is drawn after a reset, so a change in
            // count takes effect only after the next reset.
            if (iconDownloaded == null) {
                iconDownloaded = new boolean[getCount()];
            }
            Log.i(TAG, "mallmusicList.size() = " + mallmusicList.size());

            if (mallmusicList == null || position > mallmusicList.size()) {
                Log.i(TAG, "1111111111111111111111111111");
                return convertView;
            }
            final FileViewHolder holder;
            // A recycled view without a holder tag is reused, but its child views are looked up
            // again.
            if (convertView == null || convertView.getTag() == null) {
                holder = new FileViewHolder();
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.usb_file_item, null);
                }
                holder.ItemName = (TextView) convertView.findViewById(R.id.localMusicNameText);
                holder.musicTag = (TextView) convertView.findViewById(R.id.music_tag);
                holder.musicinfo = (TextView) convertView.findViewById(R.id.localMusicInfoText);
                holder.ItemTypeIcon = (ImageView) convertView.findViewById(R.id.localIconImage);
                holder.expandicon = (ImageView) convertView.findViewById(R.id.moreButton);
                holder.morebuttonll = (RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
                holder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }
            holder.expandicon.setVisibility(View.VISIBLE);
            holder.musicinfo.setVisibility(View.VISIBLE);
            // if the file name contain the .mp3 .wma etc. suffix ,you need to get rid of it;

            String filename = mallmusicList.get(position).name;
            // Strips the last extension: "song.mp3" becomes "song" and "a.b.flac" becomes "a.b". A
            // name such as ".mp3" stays whole because its dot is at index 0.
            int idptr = filename.lastIndexOf(".");
            if (idptr > 0 && idptr < filename.length()) {
                filename = filename.substring(0, idptr);
            }
            holder.ItemName.setText(filename);
            holder.musicinfo.setText(mallmusicList.get(position).artist + " - " + mallmusicList.get(position).album);
            Log.d(TAG, "the filename is " + filename);

            // The default cover is set before loading, so a recycled row does not keep showing the
            // previous song's cover; night mode uses the dark variant.
            int defaultcover = R.drawable.local_music_cover_default;
            if (ApplicationManager.getInstance().isNightMode()) {
                defaultcover = R.drawable.local_music_cover_default_black;
            }
            holder.ItemTypeIcon.setImageDrawable(mcontext.getResources().getDrawable(defaultcover));

            if (itemlist == null) {
                itemlist = new ArrayList<View>();
            }
            // contains is a linear scan over every stored row view.
            if (!itemlist.contains(convertView)) {
                itemlist.add(convertView);
            }

            final LinearLayout more_bar = (LinearLayout) convertView.findViewById(R.id.list_more_bar);

            // Any exception in this block, for example from a media list shorter than the song
            // list, is printed. The row is still returned with its name, info text and default
            // cover set.
            try {
                final UsbMediaItem item = musbmediaitemlist.get(position);
                // load song icon
                loadIcon(position, holder.ItemTypeIcon);
                String mediaTag = item.getItemExtention();
                if (mediaTag.length() > 0) {
                    holder.musicTag.setVisibility(View.VISIBLE);
                    holder.musicTag.setText(mediaTag);
                } else {
                    holder.musicTag.setVisibility(View.GONE);
                }

                // The row shows the now-playing mark only when its item id equals the id of the
                // playing item.
                if (item.getId().equals(getNowplayingItemId())) {
                    holder.nowplayingIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
                }
                final View parentView = convertView;
                holder.morebuttonll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (ApplicationManager.getInstance().isTablet()) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            // Both menus receive the item's index in the media list, the item, the
                            // whole list and the playlist id. The tablet menu opens at the
                            // button's screen location; the phone menu opens at the bottom of the
                            // row.
                            PadMusicPopupMenu ppm = new PadMusicPopupMenu(getActivity(), ChunkCal.getItemIndex(item, musbmediaitemlist), item, musbmediaitemlist, getPlaylistId());
                            ppm.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                        } else {
                            MusicPopupMenu ppm = new MusicPopupMenu(getActivity(), ChunkCal.getItemIndex(item, musbmediaitemlist), item, musbmediaitemlist, getPlaylistId());
                            ppm.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
                // Applies only when a DAC speaker is present. A row in an unsupported format is
                // dimmed to 40% and loses its more button, unless the current group is a DAC
                // device.
                if (SpeakerManager.isContainDacSpeaker()) {
                    if (item.isItemFormatSupported()) {
                        convertView.setAlpha(1.0f);
                    } else {
                        if (SpeakerManager.isCurGroupDacDevice()) {
                            convertView.setAlpha(1.0f);
                        } else {
                            convertView.setAlpha(0.40f);
                            holder.morebuttonll.setOnClickListener(null);
                        }
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
            return convertView;
        }

        // load song icon
        private void loadIcon(final int position, final ImageView iv) {
            // During AirPlay, covers already downloaded reload directly, undownloaded ones queue
            // through coverLoad while idle, and a fling clears that queue. Otherwise a cover loads
            // when already downloaded or when idle, and is skipped while flinging. Each callback
            // marks the position downloaded only for a non-built-in cover.
            final Context context = mcontext;
            UsbMediaItem item = musbmediaitemlist.get(position);
            if (SpeakerManager.getCurrScene().isAirplayPlaying()) {
                Log.i(TAG, "<loadIcon> airplay playing");
                if (iconDownloaded[position]) {
                    LoadArtistAlbumCoverCallbacks.loadListMusicCover(context, item, iv, LoadArtistAlbumCoverCallbacks.TYPE_SONG_LIST, true, new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
                        @Override
                        public void onCoverLoadFinished(boolean isBuildinCover) {
                            if (!isBuildinCover) {
                                iconDownloaded[position] = true;
                            }
                        }
                    });
                } else if (!isBusy) {
                    coverLoad.add(context, item, iv, new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
                        @Override
                        public void onCoverLoadFinished(boolean isBuildinCover) {
                            if (!isBuildinCover) {
                                iconDownloaded[position] = true;
                            }
                        }
                    });
                } else {
                    // Drops pending cover requests during a fling, so the rows that were scrolled
                    // past are not loaded.
                    coverLoad.clearLoadRequestList();
                }
            } else {
                Log.i(TAG, "<loadIcon> airplay not playing");
                if (iconDownloaded[position] || !isBusy) {
                    LoadArtistAlbumCoverCallbacks.loadListMusicCover(context, item, iv, LoadArtistAlbumCoverCallbacks.TYPE_SONG_LIST, true, new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
                        @Override
                        public void onCoverLoadFinished(boolean isBuildinCover) {
                            if (!isBuildinCover) {
                                iconDownloaded[position] = true;
                            }
                        }
                    });
                }
            }
        }

        /**
         * Request queue used only on the AirPlay path of loadIcon.
         */
        private UsbAllMusicCoverLoadSync coverLoad = new UsbAllMusicCoverLoadSync();

        @Override
        public boolean getPlaylistSongsCanplay(int pos) {
            return false;
        }

        @Override
        public void notifyDataSetChanged() {
            // Reset first, even when the fragment is hidden, so the next getView sizes the array
            // to the new row count.
            if (isNeedClearIconDownloadWhenUsbAllMusicFragment()) {
                iconDownloaded = null;
            }
            // When hidden or detached, the list is not notified and the header and labels stay as
            // they were.
            if (isDetached() || !isVisible()) {
                return;
            }
            super.notifyDataSetChanged();
            Log.d(TAG, "the notifyDataSetChanged called");
            try {
                if (mallmusicList == null || mallmusicList.size() == 0) {
                    if (!isFromSearch) {
                        usbheaderview.setVisibility(View.GONE);
                    }
                } else {
                    if (!isFromSearch) {
                        usbheaderview.setVisibility(View.VISIBLE);
                    }
                }
                if (num_of_songs != null && mallmusicList != null) {
                    if (mallmusicList.size() <= 1) {
                        num_of_songs.setText("(" + getResources().getString(R.string.total) + mallmusicList.size() + getResources().getString(R.string.songnumunit) + ")");
                    } else {
                        num_of_songs.setText("(" + getResources().getString(R.string.total) + mallmusicList.size() + getResources().getString(R.string.songnumunit_pl) + ")");
                    }
                }
                if (hasnosongs != null) {
                    // The "no songs" text appears only after an empty list was delivered, not
                    // while a large folder is loading, and not in search mode.
                    if (getCount() <= 0 && !isLoadLargeFolder) {
                        if (has_setMusicList && !isFromSearch) {
                            hasnosongs.setVisibility(View.VISIBLE);
                            mUsbAllMusicListView.setHeaderDividersEnabled(false);
                        }
                    } else {
                        mUsbAllMusicListView.setHeaderDividersEnabled(true);
                        hasnosongs.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class FolderViewHolder {
        ImageView ItemEnter;
        TextView filename;
        ImageView ItemTypeIcon;
    }

    /**
     * Caches a song row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class FileViewHolder {
        TextView ItemName;
        TextView musicTag = null;
        TextView musicinfo;
        ImageView ItemTypeIcon;
        ImageView expandicon;
        RelativeLayout morebuttonll;
        ImageView nowplayingIndicator;
    }

    public class onUsbAllMusicItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header count: with the header present, tapping position 1 plays the
            // first song (pos 0), and tapping the header gives pos -1.
            int pos = position - ((ListView) parent).getHeaderViewsCount();
            Log.d(TAG, "the onitemclick position is " + position);
            //refresh the musbmediaitemlist
            musbmediaitemlist = new ArrayList<UsbMediaItem>();
            for (UsbClassifyFileInfo song : mallmusicList) {
                UsbMediaItem mi = new UsbMediaItem(song.dir, song.name, USBFragment.speaker_handler, song.artist, song.album);
                mi.speaker_handler = USBFragment.speaker_handler;
                musbmediaitemlist.add(mi);
            }
            if (pos >= 0 && pos < musbmediaitemlist.size()) {
                UsbMediaItem item = musbmediaitemlist.get(pos);
                // This id uses the device's usb_unique, while getPlaylistId uses the first item's
                // ip.
                String playlistId = USBFragment.targetdev.usb_unique + "/" + musiclistype;
                Log.i(TAG, "<jsmith> playlistId = " + playlistId);
                if (item == null) {
                    Log.w(TAG, "PlayAll is clicked, item is null.");
                } else {
                    Log.d(TAG, "Play is clicked: " + item.getName());
                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(getActivity(), new PlayAndSyncMusic.PlaySyncParas(musbmediaitemlist, item, playlistId, -1, pos));
                }
            } else {
                Log.w(TAG, "the pos can't play " + pos);
                // Position 0 is the header when it is present, meaning "play all". Play-all starts
                // from the first track that getFirstAllowStreamedTrack returns, with start index
                // 0.
                if (position == 0) {
                    if (musbmediaitemlist != null && musbmediaitemlist.size() > 0) {
                        UsbMediaItem item = (UsbMediaItem) PlayAndSyncMusic.getFirstAllowStreamedTrack(musbmediaitemlist);
                        if (item == null) {
                            Log.w(TAG, "PlayAll is clicked, song is null.");
                        } else {
                            Log.d(TAG, "PlayAll is clicked: " + item.getName());
                            String playlistId = USBFragment.targetdev.usb_unique + "/" + musiclistype;
                            Log.i(TAG, "<jsmith> playlistId = " + playlistId);
                            PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(musbmediaitemlist, item, playlistId, -1, 0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the static references. With no handler, later calls to the setters no longer refresh
     * any screen.
     */
    public static void cleanDateAndFreeMemory() {
        Log.i(TAG, "<cleanDateAndFreeMemory> start");
        try {
            mhandler = null;
            mUsbAllMusicAdapter = null;
            mallmusicList = null;
            mmediatiemlist = null;
            musbmediaitemlist = null;
            mAllmusicListConstant = null;
        } catch (Exception e) {
        }
    }

    private void initdata(Context context) {

    }

    /**
     * Returns the shared list itself. A later rebuild assigns a new list, so a caller holding this
     * reference keeps the old one.
     */
    public static List<UsbMediaItem> getMusbmediaitemlist() {
        return musbmediaitemlist;
    }

    public static void setMusbmediaitemlist(List<UsbMediaItem> musbmediaitemlist) {
        UsbAllMusicFragment.musbmediaitemlist = musbmediaitemlist;
    }
}
