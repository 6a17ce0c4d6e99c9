/*
 * Shows a multi-select list of media items and lets the user queue the selected ones as next or
 * last, add them to favorites, or send them to a speaker. The items must be handed in through the
 * static setList before the activity is created, because initListviewData builds the adapter from
 * that static list. Row and header taps change the selection map that the adapter owns. Each
 * change recounts the selection, rewrites the title and enables or disables the four action
 * buttons. Every action refuses more than 5000 items. Other code can post to the static handler to
 * close the screen or refresh the list.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Playall more choose Activity class<br>
 */
public class PlayallMoreActivity extends SpeakerBaseActivity {
    /**
     * Also used by the static handler class, which has no activity instance for logging.
     */
    public static final String TAG = "PlayallMoreActivity";
    private ActionBar actionBar;

    MyFixedListView listView;
    Button btnNext;
    Button btnLast;
    Button btnFav;
    Button btnSpeaker;

    ImageButton leftBtn;
    TextView titleView;
    TextView rightBtn;

    private Context mContext;

    /**
     * Static, so it outlives any one activity instance. It is written by setList, read by
     * initListviewData, and handed to the adapter again on each PLAYLIST_DATA_UPDATED message.
     */
    private static List list;
    private View editHeader;
    CheckBox headerCheckBox;

    /**
     * Filled from getCheckedItemList when the favorite button is pressed, then read by
     * startMusicMoreFavActivity. It starts as null until initListviewData makes it an empty list.
     */
    List checkedList = null;
    List resetList = null;

    private PlayallMoreAdapter mAdapter = null;
    /**
     * Values of Message.what that the handler understands.
     */
    public static final int WORK_DONE_RESULT = 0;
    public static final int PLAYLIST_DATA_UPDATED = 1;

    private View editHeaderLayout;

    /**
     * whether data change Handler
     */
    public static PlayallMoreActivityHandler mHandler;

    /**
     * 处理handler消息
     */
    public static class PlayallMoreActivityHandler extends Handler {
        /**
         * A weak reference keeps the static handler from holding a closed activity alive. Messages
         * that arrive after the activity is collected are dropped by the null check below.
         */
        private final WeakReference<PlayallMoreActivity> mActivity;

        public PlayallMoreActivityHandler(PlayallMoreActivity activity) {
            mActivity = new WeakReference<PlayallMoreActivity>(activity);
        }

        /**
         * handle Message
         */
        public void handleMessage(Message msg) {
            PlayallMoreActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Log.i(TAG, "Message Type is: " + msg.what);
            switch (msg.what) {
                case WORK_DONE_RESULT:
                    Log.w(TAG, "WORK_DONE_RESULT");
                    activity.finish();
                    break;
                case PLAYLIST_DATA_UPDATED:
                    Log.w(TAG, "PLAYLIST_DATA_UPDATED");
                    boolean isFooterVisible = false;
                    // msg.obj is an optional Boolean, and a missing value counts as false. When it
                    // is true, the adapter is attached to the list view again before the refresh,
                    // which makes the list rebuild its layout and not just its rows.
                    if (msg.obj != null) {
                        isFooterVisible = (Boolean) msg.obj;
                    }
                    if (isFooterVisible) {
                        Log.i(TAG, "footer is visible");
                        activity.listView.setAdapter(activity.mAdapter);
                    }
                    // Passes the current static list, which setList may have replaced since
                    // onCreate, and then redraws the rows.
                    activity.mAdapter.setList(list);
                    activity.mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * set playall more list
     *
     * @param list but ignore can not play song
     */
    public static void setList(List list) {
        // filter can not played item
        PlayallMoreActivity.list = getAllowStreamedList(list);
    }

    /**
     * Order matters: initActionbar creates titleView, which initView writes to. initView creates
     * listView and the buttons, which initListviewData and configSelectedCountView use.
     */
    @Override
    protected void onCreate(Bundle instance) {
        Log.i(TAG, "onCreate");
        super.onCreate(instance);
        // Android only accepts window features requested before content is set, so this must come
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_playall_more);

        // Takes the home screen's context. It is used to inflate the header and to start the
        // speaker screen.
        mContext = HomeActivity.mContext;

        // A handler is only created when none exists. onDestroy clears it, so the next instance
        // gets a fresh one, but if an earlier instance is still alive the existing handler keeps
        // pointing at that one.
        if (mHandler == null) {
            mHandler = new PlayallMoreActivityHandler(this);
        }
        initActionbar();
        initView();
        initListviewData();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        setListViewSelection();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so later posts find no handler for this closed screen.
        mHandler = null;
        super.onDestroy();
    }

    /**
     * return to the last page
     */
    public void onBackPressed() {
        back();
    }

    private void initActionbar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        View myActionBarView = LayoutInflater.from(this)
                .inflate(R.layout.actionbar_swp_playqueue_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(myActionBarView);

        titleView = (TextView) myActionBarView.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton) myActionBarView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView) myActionBarView.findViewById(R.id.SwpActionBarRightBtn);
        // Hidden, but it still receives the shared click listener in initView.
        rightBtn.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        listView = (MyFixedListView) findViewById(R.id.playlist_drag);

        btnNext = (Button) findViewById(R.id.playall_more_play_next);
        btnLast = (Button) findViewById(R.id.playall_more_play_last);
        btnFav = (Button) findViewById(R.id.playall_more_favorite);
        btnSpeaker = (Button) findViewById(R.id.playall_more_speaker);

        // The select-all header is inflated here and added at the end of initView, before
        // initListviewData sets the adapter. Older platform levels require that order for header
        // views.
        editHeaderLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.nowplaying_listview_edit_header_item, null);
        editHeader = editHeaderLayout.findViewById(R.id.nowplaying_listview_header);
        headerCheckBox = (CheckBox) editHeaderLayout.findViewById(R.id.headerCheckBox);

        titleView.setText(R.string.playall_select_multi);

        leftBtn.setOnClickListener(mOnClickListener);
        rightBtn.setOnClickListener(mOnClickListener);
        listView.setOnItemClickListener(mOnItemClickListener);

        // Night mode swaps in the dark icon variants. Each icon is placed above its button's text.
        if (ApplicationManager.getInstance().isNightMode()){
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_next_black, 0, 0);
            btnLast.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_queue_black, 0, 0);
            btnFav.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_fav_black, 0, 0);
            btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_speaker_black, 0, 0);
        } else {
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_next, 0, 0);
            btnLast.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_queue, 0, 0);
            btnFav.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_fav, 0, 0);
            btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.playall_more_speaker, 0, 0);
        }

        btnNext.setOnClickListener(mOnClickListener);
        btnLast.setOnClickListener(mOnClickListener);
        btnFav.setOnClickListener(mOnClickListener);
        btnSpeaker.setOnClickListener(mOnClickListener);

        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(editHeaderLayout);
    }

    private void initListviewData() {
        checkedList = new ArrayList();
        resetList = new ArrayList();

        // The adapter holds both the rows and the selection map that is keyed by row index.
        mAdapter = new PlayallMoreAdapter(this, list);
        listView.setAdapter(mAdapter);

        // Starts with nothing selected: the default title is shown and all action buttons are
        // dimmed.
        configSelectedCountView(0);
    }

    /**
     * set view to show selected count
     * @param selectedCount is how much item selected
     */
    private void configSelectedCountView(int selectedCount) {
        // Example: 1 gives selected_item + "1" + the singular unit, 3 gives the plural unit, and 0
        // or less falls back to the default prompt title.
        String selectedCountString = "";
        if (selectedCount == 1) {
            selectedCountString = (getString(R.string.selected_item) + selectedCount
                    + getString(R.string.selected_item_unit));
        } else if (selectedCount > 1) {
            selectedCountString = (getString(R.string.selected_item) + selectedCount
                    + getString(R.string.selected_item_unit_pl));
        } else {
            selectedCountString = getResources().getString(R.string.playall_select_multi);
        }

        titleView.setText(selectedCountString);

        // The button state is refreshed together with every title change.
        checkBtnEnable();
    }

    /**
     * @return get selected item list
     */
    public List getCheckedItemList() {
        // Walks the adapter's list by index and reads the selection map with the same index, so
        // the map needs an entry for every index; a missing entry unboxes null and throws. The
        // result keeps list order.
        List showItemList = new ArrayList();
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if ((mAdapter.getIsSelected().get(i)).booleanValue()) {
                showItemList.add(mAdapter.getList().get(i));
            }
        }
        return showItemList;
    }

    /**
     * @return get selected items id list
     */
    public List<String> getCheckedItemIdList() {
        // Only SyncMediaItem entries contribute an id. Others are skipped, so the result can be
        // shorter than the selection.
        List<String> showItemIdList = new ArrayList<String>();
        List<SyncMediaItem> checkedItemList = getCheckedItemList();
        for (int i = 0; i < checkedItemList.size(); i++) {
            if (checkedItemList.get(i) instanceof SyncMediaItem) {
                showItemIdList.add(checkedItemList.get(i).getId());
            }
        }
        return showItemIdList;
    }

    /**
     * Click on the button listener class
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A single listener serves the action bar buttons and the four action buttons,
            // dispatching on view id.
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    back();
                    break;
                case R.id.nowplayingListSaveBtn:
                    startMusicMoreFavActivity();
                    break;
                case R.id.playall_more_play_next:
                    Log.i(TAG, "Queue as next is clicked");
                    // Reuses the id of the playlist being synced. When there is none, the current
                    // millisecond count as a decimal string becomes a new id.
                    String playlistId = PlaylistSyncManager.getInstance(mContext)
                            .getCurrentSyncPlaylistId();
                    if (playlistId == null || playlistId.length() <= 0) {
                        playlistId = "" + System.currentTimeMillis();
                    }

                    List<SyncMediaItem> checkedList = getCheckedItemList();

                    // The selection alone may not exceed 5000 items.
                    if (checkedList.size() > 5000){
                        SwpToast.makeText(PlayallMoreActivity.this,
                                R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // freeNumber is the room left in a 5000-slot queue. Example: the queue holds
                    // 4990 and 20 are selected, so freeNumber is 10; since 0 < 10 < 20, a toast
                    // naming 10 is shown and nothing is added. If freeNumber is 0 or less, this
                    // check is skipped and the add still runs.
                    int freeNumber = 5000 - IndexCal.getPlaylistCount();
                    if (freeNumber > 0 && freeNumber < checkedList.size()){
                        String toastString = String.format(getResources().getString(R.string.toast_play_next_over_limit),freeNumber);
                        final Toast toast = SwpToast.makeText(PlayallMoreActivity.this,
                                toastString,
                                Toast.LENGTH_LONG);
                        toast.show();
                        // Shows the same toast again at each one-second tick and at the end of a
                        // two-second window, keeping the message up longer than a single showing.
                        CountDownTimer countDownTimer = new CountDownTimer(2 * 1000, 1*1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                toast.show();
                            }

                            @Override
                            public void onFinish() {
                                toast.show();
                            }
                        };
                        countDownTimer.start();
                        return;
                    }

                    // The first selected item becomes the starting item. The list is not empty
                    // because checkBtnEnable only enables this button when something is selected.
                    // The last constructor argument is -1 here and -2 for play-last.
                    SyncMediaItem firstItem = checkedList.get(0);
                    // to play.
                    PlayAndSyncMusic.PlaySyncParas playSyncParas =
                            new PlayAndSyncMusic.PlaySyncParas(checkedList, firstItem, playlistId, -1);

                    // to sync
                    PlayAndSyncMusic.syncManualAddPlaylist(mContext, playSyncParas);

                    if (freeNumber > 0) {
                        // Closes the screen after 500 ms, but only when the queue had room. With
                        // freeNumber at 0 or less the items are still sent and the screen stays
                        // open.
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                back();
                            }
                        },500);
                    }
                    break;
                // Same flow as play-next, with its own toast strings and -2 as the last argument.
                case R.id.playall_more_play_last:
                    Log.i(TAG, "Queue as last is clicked");
                    String playlistId2 = PlaylistSyncManager.getInstance(mContext)
                            .getCurrentSyncPlaylistId();
                    if (playlistId2 == null || playlistId2.length() <= 0) {
                        playlistId2 = "" + System.currentTimeMillis();
                    }

                    List<SyncMediaItem> checkedList2 = getCheckedItemList();

                    if (checkedList2.size() > 5000){
                        SwpToast.makeText(PlayallMoreActivity.this,
                                R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
                        return;
                    }

                    int freeNumber2 = 5000 - IndexCal.getPlaylistCount();
                    if (freeNumber2 > 0 && freeNumber2 < checkedList2.size()){
                        String toastString = String.format(getResources().getString(R.string.toast_play_last_over_limit),freeNumber2);
                        final Toast toast = SwpToast.makeText(PlayallMoreActivity.this,
                                toastString,
                                Toast.LENGTH_LONG);
                        toast.show();
                        CountDownTimer countDownTimer = new CountDownTimer(2 * 1000, 1*1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                toast.show();
                            }

                            @Override
                            public void onFinish() {
                                toast.show();
                            }
                        };
                        countDownTimer.start();
                        return;
                    }

                    SyncMediaItem firstItem2 = checkedList2.get(0);
                    // to play.
                    PlayAndSyncMusic.PlaySyncParas playSyncParas2 =
                            new PlayAndSyncMusic.PlaySyncParas(checkedList2, firstItem2, playlistId2, -2);

                    // to sync
                    PlayAndSyncMusic.syncManualAddPlaylist(mContext, playSyncParas2);

                    if (freeNumber2 > 0) {
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                back();
                            }
                        },500);
                    }
                    break;
                case R.id.playall_more_favorite:
                    // Stored in the field because startMusicMoreFavActivity reads checkedList, not
                    // a parameter.
                    PlayallMoreActivity.this.checkedList = getCheckedItemList();

                    // This toast uses the application context and the short duration, unlike the
                    // other limit toasts.
                    if (PlayallMoreActivity.this.checkedList!=null && PlayallMoreActivity.this.checkedList.size() > 5000){
                        SwpToast.makeText(getApplicationContext(), getResources().getString(R.string.cannot_favorite_too_more_songs), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    startMusicMoreFavActivity();
                    break;
                case R.id.playall_more_speaker:
                    Log.i(TAG, "Speaker is clicked");
                    List<SyncMediaItem> checkedList3 = getCheckedItemList();

                    if (checkedList3.size() > 5000){
                        SwpToast.makeText(PlayallMoreActivity.this,
                                R.string.toast_multi_play_speaker_over_limit, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The speaker chooser opens only when the current scene has at least one
                    // group; otherwise the click does nothing.
                    if (SpeakerManager.getCurrScene().getGroupList() != null
                            && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
                        startActivity(MusicMoreSpkActivity.class);
                    }
                    break;
            }
        }
    };

    /**
     * 此方法使layout中的listview显示选中效果
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            Log.d(TAG, "Item clicked: " + position);
            //点击表头全选按钮
            if (id == -1){
                // The header checkbox's current state decides the action: if it is checked,
                // everything is cleared, and if it is unchecked, everything is selected.
                boolean isAll = headerCheckBox.isChecked();
                if (isAll){
                    headerCheckBox.setChecked(false);
                    mAdapter.resetIsSelected();
                    configSelectedCountView(0);
                }else{
                    headerCheckBox.setChecked(true);
                    mAdapter.selecteAll();
                }
            }else{
                HashMap<Integer, Boolean> isSelected = mAdapter.getIsSelected();
                // Flips one row. The Boolean must already be present for this key, or unboxing
                // throws.
                if (isSelected.get((int)id)) {
                    mAdapter.getIsSelected().put((int)id, false);
                } else {
                    mAdapter.getIsSelected().put((int)id, true);
                }
                // Keeps the header checkbox in step with whether every row is now selected.
                boolean isAllCheckIn = mAdapter.isAllSelected();
                if (isAllCheckIn){
                    headerCheckBox.setChecked(true);
                }else{
                    headerCheckBox.setChecked(false);
                }
            }

            // Recounts over keys 0 to getCount()-1 instead of tracking a running total. Example: 3
            // of 5 rows selected gives the plural title with 3 and enabled buttons. After a clear,
            // this repeats the count of 0 already shown.
            int selectedCount = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mAdapter.getIsSelected().get(i)) {
                    selectedCount++;
                }
            }
            configSelectedCountView(selectedCount);
            // Redraws the rows so their checkboxes match the map.
            mAdapter.notifyDataSetChanged();
        }
    };

    private void setListViewSelection() {
    }

    /**
     * return to the last page
     */
    protected void back() {
        // The transition is set after finish, and it slides the opposite way from the one used
        // when the favorite screen is opened.
        finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    /**
     * start the favorite Activity
     */
    private void startMusicMoreFavActivity() {
        // The flag stays true unless some item has a type other than "5", so an empty list keeps
        // it true. If an exception is caught, the flag keeps whatever value it had at that point.
        boolean isTidalPlaylist = true;
        try {

            for (Iterator<?> iterator = checkedList.iterator();iterator.hasNext();) {
                Object object = (Object) iterator.next();
                // Every element is cast to SyncMediaItem, and its type is read from a new
                // SyncMediaItem built from it.
                SyncMediaItem mediaItem = new SyncMediaItem((SyncMediaItem) object);
                String itemType = mediaItem.getItemType();
                if (!itemType.equals("5")) {
                    isTidalPlaylist = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(PlayallMoreActivity.this, MusicMoreFavActivity.class);

        if (isTidalPlaylist) {
            // The extra is 12 when all items have type "5" and 13 otherwise. Both branches pass
            // the same list to the favorite screen.
            intent.putExtra("isWhichMusicFav", 12);
            MusicMoreFavActivity.setMusicMoreMusicList(checkedList);

        } else {
            intent.putExtra("isWhichMusicFav", 13);
            MusicMoreFavActivity.setMusicMoreMusicList(checkedList);

        }
        startActivity(intent);
        // The transition is applied on this page, which started the activity.
        if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
                || mContext instanceof Activity) {
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        } else {
            overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }
    }

    /**
     * to start some activity
     *
     * @param class1 called activity
     */
    private void startActivity(Class<?> class1) {
        // Starts the screen from mContext, the home screen's context, and not from this activity.
        // The two flags ask the target not to open now playing and to force playback.
        Intent intent = new Intent(mContext, class1);
        intent.putExtra("isStartNowplaying", false);
        intent.putExtra("isForceToPlay", true);

        Log.i("startActivity", intent.getExtras().get("name") + " " + intent.getExtras().get("info"));

        if (class1.equals(MusicMoreSpkActivity.class)) {
            // The speaker screen's static fields are filled only while something is now playing:
            // the current selection, start position 0, and a new millisecond-based playlist id.
            if (NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
                MusicMoreSpkActivity.setmContext(mContext);
                MusicMoreSpkActivity.setmList(getCheckedItemList());
                MusicMoreSpkActivity.setmPosition(0);
                MusicMoreSpkActivity.setmPlaylistId(System.currentTimeMillis() + "");
            }
        }
        mContext.startActivity(intent);
    }

    /**
     * if checked section <br>
     * when checkedList size more than 0, click all buttons can be clicked<br>
     * when it is 0, the buttons are gray, can not be clicked
     */
    private void checkBtnEnable() {
        // With at least one selected item all four buttons are enabled at full opacity; otherwise
        // all four are disabled at half opacity.
        if (null != getCheckedItemList() && getCheckedItemList().size() > 0) {
            Log.i(TAG, "checkBtnEnable: true");
            btnNext.setEnabled(true);
            btnLast.setEnabled(true);
            btnFav.setEnabled(true);
            btnSpeaker.setEnabled(true);
            btnNext.setAlpha(1.0f);
            btnLast.setAlpha(1.0f);
            btnFav.setAlpha(1.0f);
            btnSpeaker.setAlpha(1.0f);
        } else {
            Log.i(TAG, "checkBtnEnable: false");
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
            btnFav.setEnabled(false);
            btnSpeaker.setEnabled(false);
            btnNext.setAlpha(0.5f);
            btnLast.setAlpha(0.5f);
            btnFav.setAlpha(0.5f);
            btnSpeaker.setAlpha(0.5f);
        }
    }


    /**
     * Works on a copy, so the caller's list is not changed, and a null argument throws in the copy
     * constructor. Track items are checked through Track's own isCanPlay. After a removal, i is
     * decremented so the element that shifts into slot i is checked next. Example: [A playable, B
     * not, C not]: at i=1 B is removed and i goes back to 0, then at i=1 C is removed and the loop
     * ends with [A].
     */
    private static List<SyncMediaItem> getAllowStreamedList(List list) {
        List<SyncMediaItem> allowedList = new ArrayList<SyncMediaItem>(list);

        for (int i = 0; i < allowedList.size(); i++) {

            SyncMediaItem item = allowedList.get(i);
            if (item instanceof Track) {
                if (!((Track) item).isCanPlay()) {
                    allowedList.remove(item);
                    i--;
                }
            } else {
                if (!item.isCanPlay()) {
                    allowedList.remove(item);
                    i--;
                }
            }
        }
        return allowedList;
    }
}
