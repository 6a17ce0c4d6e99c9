/*
 * Shows the current scene's speaker groups as an expandable list. Each group is one header row
 * with a radio check, a play button and now-playing text. Multi-speaker groups add child rows, one
 * per speaker, plus a closing arrow row; only the checked group's speaker rows get channel buttons
 * that work. Rows are built by copying SpeakerManager's group list into per-group maps in
 * getGroupItemList, and MyGroupExpandableAdapter draws from those maps. Updates arrive as messages
 * on the static SpeakerMainFragmentHandler, which edits the maps or the static sync and upgrade
 * lists and then calls notifyDataSetChanged. onCreate must run before onViewCreated, because the
 * handler it creates is used there to post the delayed first load.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.PlayInfoControl;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.setup.SetupNodeListAdapter;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that owns the speaker group list screen and answers the activity's back callback by
 * exiting the application.
 */
public class SpeakerMainFragment extends Fragment implements SpeakerActivity.OnMusicBackClicked {

    private static final String TAG = "SpeakerMainFragment";

    /**
     * Message codes read by SpeakerMainFragmentHandler. The handler also switches on the bare
     * values 3, 6, 7 and 8, so these constants and those literals share one code space, and a new
     * constant must avoid those four values.
     */
    public static final int MSG_SPEAKER_GET_SPEAKER_LIST = 0;
    public static final int MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_INFO = 1;
    public static final int MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_STATE = 2;
    public static final int MSG_SPEAKER_CHANNEL_REFRESH = 4;
    public static final int MSG_SPEAKER_SET_CHECK_INDEX = 5;
    public static final int MSG_CHANGE_THEME = 9;

    /**
     * Only set to true in this file, when a phone popup menu is opened. While it is true, later
     * taps on a group's speaker area do not open another phone menu.
     */
    public static boolean isPopupMenuShowing = false;
    public static String speakerRenameGroupNewName = "";
    public static String speakerGroupingGroupNewName = "";

    /**
     * One entry per group row, reallocated by getGroupItemList. A value of 1 means the header
     * arrow was tapped to expand the group. getChildView reads it once, on the closing arrow row,
     * to run the rotate animation, and then resets it to 0.
     */
    private static int[] groupExpandState;

    /**
     * Row index of the group whose speaker area was last touched. It is written on every touch
     * event, and the popup menu code reads it to look up the group in the current scene.
     */
    public static int speakerGroupingPosition = 0;
    public static boolean isSpeakerListReady = false;
    /**
     * When true, the first inflation of the last group row asks once more for the group list and
     * clears the flag. Reused row views do not trigger the request.
     */
    public static boolean msg804hasArrivalled = false;

    /**
     * Row index whose radio shows as pressed and whose children get channel highlighting and
     * channel listeners. It keeps its old value when a rebuild finds no group matching the current
     * group.
     */
    public static int checkIndex = 0;     //选中的组
    /**
     * One entry per group row. It is set when the closing arrow row collapses a group.
     * getGroupView then swaps the header arrow to the pull image, plays the rotation and clears
     * the entry.
     */
    private static boolean[] isCollapseGroup;
    private Context context = null;
    View myView = null;
    private SpeakerBottomPopupMenu speakerBottomPopupMenu = null;
    /**
     * Reference to the current scene's group list, reloaded in onResume, in the delayed load and
     * in handler cases 0 and 5. Adapter row i matches entry i only as of the last getGroupItemList
     * call, because that method builds one map per entry in order.
     */
    List<GroupClass> mGroupList = new ArrayList<GroupClass>();
    private ExpandableListView expandableListView = null;

    // 禁止短时间内连续点击音箱通道按钮问题
    private Long clickSpeakerChannelPrevious = (long) 0;
    /**
     * Both timestamps are shared by every channel button in every row. An accepted tap anywhere
     * therefore blocks taps on all rows for 200 ms.
     */
    private Long clickSpeakerChannelNext = (long) 0;

    /**
     * Static, so other classes can post to the fragment through getHandler. Each onCreate replaces
     * it with a new instance.
     */
    public static SpeakerMainFragmentHandler mSpeakerMainFragmentHandler;

    public static SpeakerMainFragmentHandler getHandler() {
        return mSpeakerMainFragmentHandler;
    }

    /**
     * Static and null until ShowSpeakerList finds a non-empty group list. Most handler cases check
     * it before use, and each rebuild replaces it with a new adapter.
     */
    public static MyGroupExpandableAdapter mItemAdapter;

    /**
     * newSpeakerVersion and mUpgradeType are filled by handler case 3 from the message map and
     * from arg1.
     */
    private String newSpeakerVersion = null;
    private int mUpgradeType = -1;

    /**
     * Set true by case 6 when an entry is added, and by case 8 when the new list is non-empty.
     * Case 7 clears it once the list becomes empty; case 8 never clears it.
     */
    private static boolean speakerIsSynchronizing = false;
    /**
     * Speakers reported as synchronizing, matched by MAC. Any group row with a matching speaker
     * whose isCompatible() is 0 shows the synchronizing indicator instead of the play button.
     */
    public static List<UpgradeSpeakInfo> speakerSynchronizingList = new ArrayList<UpgradeSpeakInfo>();
    /**
     * Filled only by addAll in case 3, so it can only grow and can hold duplicates. It is matched
     * to group rows in the same way as the synchronizing list, and a match shows the upgrade
     * button.
     */
    private List<UpgradeSpeakInfo> spkeakerNeedUpgradeList = new ArrayList<UpgradeSpeakInfo>();
    /**
     * Static table from address to version string, written through setMapValue.
     */
    private static Map<String, String> map = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        this.context = getActivity();
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so every message, including those posted from network threads, is handled on the
        // UI thread.
        mSpeakerMainFragmentHandler = new SpeakerMainFragmentHandler();

        // This instance is only checked with isShowing and dismissed on phones. Each tap that
        // opens a menu builds a new SpeakerBottomPopupMenu instead.
        speakerBottomPopupMenu = new SpeakerBottomPopupMenu(getActivity());
    }

    /**
     * Stores or overwrites the version for one address; a second call with the same address
     * replaces the earlier value.
     */
    public static void setMapValue(String address, String ver) {
        SpeakerMainFragment.map.put(address, ver);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        SpeakerActivity.setFragmentTitle(getResources().getString(R.string.menu_speaker));
        SpeakerActivity.showActionbarStyle(true);

        // The redraw happens before mGroupList is reloaded. The adapter reads its own row maps,
        // not mGroupList, so reloading the field does not rebuild rows; only ShowSpeakerList does.
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }

        mGroupList = SpeakerManager.getCurrScene().getGroupList();
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Returning null means the fragment has no view, and Android then skips onViewCreated, so
        // the list setup below never runs for a container-less fragment.
        if (container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.fragment_speaker_main, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i(TAG, "SpeakerMainFragment onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        SpeakerActivity.setFragmentTitle(getResources().getString(R.string.menu_speaker));
        SpeakerActivity.showActionbarStyle(true);

        // Reads from myView, the view inflated in onCreateView, which is the same object passed in
        // as view.
        expandableListView = (ExpandableListView) myView.findViewById(R.id.fragment_list_content);

        // The 50 ms post defers reading the scene until after view creation. An empty list
        // triggers a background group-list request, and ShowSpeakerList still runs but sets no
        // adapter. Handler case 0 builds the rows later, once a non-empty list is present.
        mSpeakerMainFragmentHandler.postDelayed(new Runnable() {
            public void run() {
                mGroupList = SpeakerManager.getCurrScene().getGroupList();
                if (mGroupList == null || mGroupList.size() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "onViewCreated() mGroupList.size() == 0");
                            SpeakerGroupControl.getGroupListCommand();
                        }
                    }).start();
                    ShowSpeakerList();
                } else {
                    ShowSpeakerList();
                }
            }
        }, 50);
    }

    /**
     * Picks the now-playing title resource for an aux-style item type. For example, "16" gives
     * nowplaying_title_optical. "7" and any type not listed fall back to the aux-in title.
     */
    private int getAuxClassTitleId(String itemType) {
        int auxClassTitleId = R.string.nowplaying_title_auxin;

        if (itemType.equals("7")) {
            auxClassTitleId = R.string.nowplaying_title_auxin;
        } else if (itemType.equals("15")) {
            auxClassTitleId = R.string.nowplaying_title_usbdac;
        } else if (itemType.equals("16")) {
            auxClassTitleId = R.string.nowplaying_title_optical;
        } else if (itemType.equals("17")) {
            auxClassTitleId = R.string.nowplaying_title_coaxial;
        } else if (itemType.equals("18")) {
            auxClassTitleId = R.string.nowplaying_title_rca;
        }

        return auxClassTitleId;
    }

    /**
     * Rebuilds the rows from mGroupList and attaches a brand-new adapter. The same listMap is
     * passed as both group and child list, so group and child reads share one set of maps. With an
     * empty or null list no adapter is set, and any earlier adapter stays attached. Play info is
     * requested either way.
     */
    private void ShowSpeakerList() {
        Log.d(TAG, "ShowSpeakerList");

        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        if (mGroupList != null && mGroupList.size() > 0) {
            listMap = getGroupItemList();
        }

        // A cache colour hint of 0 turns off the solid-colour scroll cache, so the row background
        // shows through while scrolling.
        expandableListView.setCacheColorHint(0);
        if (mGroupList != null && mGroupList.size() > 0) {
            mItemAdapter = new MyGroupExpandableAdapter(context, listMap, listMap);
            expandableListView.setAdapter(mItemAdapter);
        }

        PlayInfoControl.getPlayInfo();
    }

    /**
     * Builds one map per group in mGroupList order. It also reallocates groupExpandState and
     * isCollapseGroup at the group count, which drops every pending expand or collapse mark. When
     * several groups share the current group's full name, the last match wins as checkIndex.
     */
    private List<Map<String, Object>> getGroupItemList( ) {
        Log.i(TAG, "getGroupItemList");

        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        Map<String, Object> gmap = new HashMap<String, Object>();

        Log.d(TAG, "mGroupList size: " + mGroupList.size() + ", mGroupList: " + mGroupList);

        groupExpandState = new int[mGroupList.size()];
        isCollapseGroup = new boolean[mGroupList.size()];

        for (int i = 0; i < mGroupList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Defaults for each row. "music" starts as the no-media text, and getGroupView shows a
            // disabled play icon while that text is present. The playback flags start false until
            // handler case 2 sets them.
            map.put("check", R.drawable.btn_radio_selector);
            map.put("music", getString(R.string.nowplaying_nomedia));
            map.put("play", R.drawable.btn_spk_playpause_selector);
            map.put("speakerGroup", mGroupList.get(i).getGroupFullName());

            Log.i(TAG, "name 1: " + mGroupList.get(i).getGroupFullName() +
                    ", name 2: " + (SpeakerManager.getCurrGroup() != null ? SpeakerManager.getCurrGroup().getGroupFullName() : null));
            if (SpeakerManager.getCurrGroup() != null &&
                    mGroupList.get(i).getGroupFullName().equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
                setCheckIndex(i);
            }
            // A one-speaker group is labelled with the speaker's nickname; any other group uses
            // the group nickname.
            if (mGroupList.get(i).getSpeakerList().size() == 1) {
                map.put("speaker", mGroupList.get(i).getSpeakerList().get(0).getSpeakerNickName());
            } else {
                map.put("speaker", mGroupList.get(i).getGroupNickName());
            }

            // Multi-speaker groups get an extra blank SpeakerClass so the child list has one more
            // entry, which becomes the closing arrow row. Three speakers give a list of 4, so
            // getChildrenCount returns 4: rows 0 to 2 are speakers and row 3, the last child, is
            // the arrow. A one-speaker group gives a list of 1 and no children.
            List<SpeakerClass> speakerList = new ArrayList<SpeakerClass>();
            if (mGroupList.get(i).getSpeakerList().size() == 1) {
                speakerList.addAll(mGroupList.get(i).getSpeakerList());
            } else {
                speakerList.addAll(mGroupList.get(i).getSpeakerList());
                speakerList.add(new SpeakerClass());
            }
            map.put("speakerList", speakerList);
            map.put("isPlaying", mGroupList.get(i).isPlaying());
            map.put("isPlayBluetooth", false);
            map.put("isPlayAuxIn", false);
            map.put("isPlayAirPlay", false);
            map.put("canPlayOrPause", false);
            map.put("isPlayRadio", false);

            listMap.add(map);
        }

        Log.i(TAG, "getGroupItemList return list: " + listMap);
        return listMap;
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating. For example, 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    public void setExpandableListView(ExpandableListView expandableListView) {
        this.expandableListView = expandableListView;
    }

    public static int getCheckIndex() {
        return checkIndex;
    }

    /**
     * Static and unchecked. Callers pass a row index, and the adapter compares it against row
     * positions.
     */
    public static void setCheckIndex(int checkIndex) {
        SpeakerMainFragment.checkIndex = checkIndex;
        Log.i(TAG, "setCheckIndex: " + checkIndex);
    }

    @Override
    public void onBackClicked() {
        // Back on this screen exits the whole application through ApplicationManager rather than
        // popping the fragment.
        ApplicationManager.getInstance().exit();
    }

    /**
     * Attached to each row's upgrade button. A tap starts a thread that only sends an empty
     * message. speakerHandler was created on the thread that built the fragment, so the upgrade
     * check itself runs on that thread's looper.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_upgrade:
                    Runnable speakerNetworkRunnable = new Runnable() {
                        public void run() {
                            speakerHandler.sendEmptyMessage(0);
                        }
                    };
                    Thread speakerThread = new Thread(speakerNetworkRunnable);
                    speakerThread.start();
                    break;
                default:
                    break;
            }
        }

        // Sets the manual-check flags on the setup classes, sends the speaker protocol version
        // command, and then starts the cannot-connect timer with a null argument. It handles every
        // message the same way, whatever its code.
        private Handler speakerHandler = new Handler() {
            public void handleMessage(Message msg) {
                Log.i(TAG, "<speakerHandler:handleMessage> start");

                SetupNodeListAdapter.isManualCheck = true;
                SetupAboutFragment.manual_speaker_upgrade_check_flag = true;

                UpgradeControl.getSpeakerProtocolVersionCommand();

                SetupAboutFragment.isManualCheckSpeakerUpgrade = true;
                UpgradeClass.startCannotConnectServerTimer(null);
            }
        };
    };

    /**
     * Touch listener on a group's speaker area. It records the row on every event and opens a
     * popup menu on ACTION_UP. Returning true consumes every event, so the layout's own click
     * handling never sees the touches.
     */
    class OnClickSpeakerLayoutListener implements View.OnTouchListener {
        private int groupPosition = 0;

        public OnClickSpeakerLayoutListener(int groupPositionArgs) {
            this.groupPosition = groupPositionArgs;
        }

        public boolean onTouch(View v, MotionEvent event) {
            speakerGroupingPosition = this.groupPosition;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "\ufffd\ufffd\u02bc\u03bb\ufffd\ufffd\u03aa\ufffd\ufffd(" + event.getRawX() + " , " + event.getRawY() + ")");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(TAG, "\ufffd\u01b6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd(" + event.getRawX() + " , " + event.getRawY() + ")");
                    break;
                case MotionEvent.ACTION_UP:
                    // Tablets get a new pad popup on every release, shown at the raw touch point,
                    // with no guard against several open at once.
                    if (ApplicationManager.getInstance().isTablet()) {
                        if (getActivity() != null) {
                            SpeakerBottomPopupMenuPad speakerPopupMenuPad = new SpeakerBottomPopupMenuPad(getActivity());

                            // Menu contents follow the group: release stereo when it already has a
                            // stereo speaker, create stereo when any speaker is available for it.
                            // Otherwise a one-speaker group whose host is a DAC device gets
                            // setBtnRemoteControlsVisible(0).
                            if (SpeakerManager.hasStereoSpeaker(SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition))) {
                                speakerPopupMenuPad.showReleaseStereoBtn();
                            }

                            if (SpeakerManager.getStereoAvailableSpeakerCount(SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition)) > 0) {
                                speakerPopupMenuPad.showCreateStereoBtn();
                            } else {
                                if (SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition).getSpeakerNum() == 1) {
                                    if (SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition).getHostSpeaker().isDacDevice()) {
                                        speakerPopupMenuPad.setBtnRemoteControlsVisible(0);
                                    }
                                }
                            }

                            speakerPopupMenuPad.updateTopBtnAndBottomBtnSelector();

                            speakerPopupMenuPad.showAtLocation(v, Gravity.CENTER_VERTICAL, (int) event.getRawX(), (int) event.getRawY());
                        }
                    } else {
                        // The isShowing check uses the instance built in onCreate, while the menu
                        // opened below is a new local instance each time.
                        if (speakerBottomPopupMenu.isShowing()) {
                            speakerBottomPopupMenu.dismiss();
                        } else {
                            if (getActivity() != null) {
                                // 只允许弹出一个菜单，防止快速点击连续弹出多个菜单
                                if (isPopupMenuShowing == false) {
                                    isPopupMenuShowing = true;
                                    final SpeakerBottomPopupMenu speakerPopupMenu = new SpeakerBottomPopupMenu(getActivity());

                                    if (SpeakerManager.hasStereoSpeaker(SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition))) {
                                        speakerPopupMenu.showReleaseStereoBtn();
                                    }

                                    if (SpeakerManager.getStereoAvailableSpeakerCount(SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition)) > 0) {
                                        speakerPopupMenu.showCreateStereoBtn();
                                    } else {
                                        if (SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition).getSpeakerNum() == 1) {
                                            if (SpeakerManager.getCurrScene().getGroupList().get(speakerGroupingPosition).getHostSpeaker().isDacDevice()) {
                                                speakerPopupMenu.setBtnRemoteControlsVisible(0);
                                            }
                                        }
                                    }

                                    // The phone menu is anchored to the bottom of the fragment's
                                    // root view with zero offsets, whatever the touch point was.
                                    speakerPopupMenu.showAtLocation(myView, Gravity.BOTTOM, 0, 0);
                                }
                            }
                        }
                    }

                    Log.i(TAG, "\ufffd\ufffd\ufffd\u03bb\ufffd\ufffd\u03aa\ufffd\ufffd(" + event.getRawX() + " , " + event.getRawY() + ")");
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * Click listener for the closing arrow row under an expanded group. It marks the group
     * collapsed, so the next header draw swaps in the pull arrow with a rotation, and it clears
     * any pending expand mark before collapsing.
     */
    class OnClickGroupItemArrowLayoutListener implements View.OnClickListener {
        int groupPosition = 0;

        public OnClickGroupItemArrowLayoutListener(int groupPositionArgs) {
            Log.i(TAG, "OnClickGroupItemArrowLayoutListener groupPositionArgs: " + groupPositionArgs);
            this.groupPosition = groupPositionArgs;
        }

        @Override
        public void onClick(View v) {
            isCollapseGroup[this.groupPosition] = true;
            groupExpandState[this.groupPosition] = 0;

            expandableListView.collapseGroup(this.groupPosition);
        }
    }

    /**
     * Click listener for the header arrow. Setting the mark to 1 before expanding lets the closing
     * arrow row animate the first time it is drawn.
     */
    class OnClickGroupArrowLayoutListener implements View.OnClickListener {
        int groupPosition = 0;

        public OnClickGroupArrowLayoutListener(int groupPositionArgs) {
            Log.i(TAG, "OnClickGroupArrowLayoutListener groupPositionArgs: " + groupPositionArgs);
            this.groupPosition = groupPositionArgs;
        }

        @Override
        public void onClick(View v) {
            groupExpandState[this.groupPosition] = 1;
            expandableListView.expandGroup(this.groupPosition);
        }
    }

    /**
     * Makes this row the checked group. The redraw is requested first; the tapped view's radio is
     * then set to pressed straight away, and SpeakerManager is told about the new selection. The
     * group is taken from mGroupList at the same index, so rows and mGroupList are assumed to be
     * in the same order.
     */
    class OnClickGroupCheckLayoutListener implements View.OnClickListener {
        int groupPosition = 0;

        public OnClickGroupCheckLayoutListener(int groupPositionArgs) {
            Log.i(TAG, "OnClickGroupCheckLayoutListener groupPositionArgs: " + groupPositionArgs);
            this.groupPosition = groupPositionArgs;
        }

        @Override
        public void onClick(View v) {
            setCheckIndex(groupPosition);
            mItemAdapter.notifyDataSetChanged();

            // v is the check layout the listener is attached to, so findViewById searches only its
            // descendants for the radio image.
            ImageView checkImg = (ImageView) v.findViewById(R.id.btn_check);
            checkImg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_radio_prs));

            GroupClass selectedGroup = mGroupList.get(groupPosition);

            Log.i(TAG, "change speaker selection, selectedGroup: " + selectedGroup);
            SpeakerManager.changeSpeakerSelection(selectedGroup, true);
        }
    }

    /**
     * Cached on each header view through setTag, so reused header views skip the findViewById
     * calls.
     */
    class GroupViewHolder {
        private LinearLayout leftLayout;
        private ImageView check;
        private ImageView play;
        private Button upgrade;
        private RelativeLayout checkLayout;
        private RelativeLayout speakerLayout;
        private TextView speaker;
        private TextView music;
        private TextView stereoTag;
        private RelativeLayout arrowLayout;
        private ImageView dropImageView;
        private LinearLayout roundconercover;
        private RelativeLayout mainContentLayout;
        private LinearLayout synchronizing;
    }

    /**
     * Filled anew for every child row, because getChildView inflates a new view on each call.
     */
    class GroupItemViewHolder {
        private TextView speakNum;
        private TextView speakerName;
        private TextView stereoTag;
    }

    /**
     * One listener per channel button per child row. It keeps the row view so it can restyle all
     * three buttons together. Channel codes sent to PlaybackControl.setSpeakerChannel are 2 for
     * right, 1 for left and 0 for stereo, along with the speaker's full name and MAC.
     */
    class SpeakerChannelBtnClickListener implements View.OnClickListener {
        View convertView = null;
        SpeakerClass speaker = null;

        public SpeakerChannelBtnClickListener(View convertView, SpeakerClass speaker) {
            this.convertView = convertView;
            this.speaker = speaker;
        }

        @Override
        public void onClick(View v) {
            clickSpeakerChannelNext = new Date().getTime();
            Log.i(TAG, "clickSpeakerChannelNext: " +
                    String.valueOf(clickSpeakerChannelNext) +
                    ", clickSpeakerChannelPrevious: " +
                    String.valueOf(clickSpeakerChannelPrevious) +
                    ", result: " +
                    (clickSpeakerChannelNext - clickSpeakerChannelPrevious));

            // Drops taps closer than 200 ms to the last accepted one. With previous at 1000, a tap
            // at 1150 (difference 150) is ignored and a tap at 1250 (difference 250) is accepted.
            // Previous is updated only when a tap is accepted.
            if (clickSpeakerChannelNext - clickSpeakerChannelPrevious >= 200) {
                switch (v.getId()) {
                    case R.id.group_speaker_right_channel:
                        convertView.findViewById(R.id.group_speaker_right_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_highlight));
                        convertView.findViewById(R.id.group_speaker_left_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_normal));
                        convertView.findViewById(R.id.group_speaker_stereo_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_normal));
                        ((TextView) convertView.findViewById(R.id.group_speaker_right_channel)).setTextColor(getResources().getColor(R.color.text_highlight));
                        ((TextView) convertView.findViewById(R.id.group_speaker_left_channel)).setTextColor(getResources().getColor(R.color.text_speaker_sound_channel_normal));
                        ((TextView) convertView.findViewById(R.id.group_speaker_stereo_channel)).setTextColor(getResources().getColor(R.color.text_speaker_sound_channel_normal));

                        // The buttons are restyled even when no speaker is attached; only the
                        // network command is skipped.
                        if (speaker != null) {
                            Log.i(TAG, "set PlaybackControl.setSpeakerChannel() 2, right channel");
                            PlaybackControl.setSpeakerChannel(
                                    speaker.getSpeakerFullName(),
                                    speaker.getMac_addr(), 2);
                        }
                        // The timestamp is taken after the command returns, so the 200 ms window
                        // starts when the send finishes, not when the tap happened.
                        clickSpeakerChannelPrevious = new Date().getTime();
                        break;
                    case R.id.group_speaker_left_channel:
                        convertView.findViewById(R.id.group_speaker_right_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_normal));
                        convertView.findViewById(R.id.group_speaker_left_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_highlight));
                        convertView.findViewById(R.id.group_speaker_stereo_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_normal));
                        ((TextView) convertView.findViewById(R.id.group_speaker_right_channel)).setTextColor(getResources().getColor(R.color.text_speaker_sound_channel_normal));
                        ((TextView) convertView.findViewById(R.id.group_speaker_left_channel)).setTextColor(getResources().getColor(R.color.text_highlight));
                        ((TextView) convertView.findViewById(R.id.group_speaker_stereo_channel)).setTextColor(getResources().getColor(R.color.text_speaker_sound_channel_normal));

                        if (speaker != null) {
                            Log.i(TAG, "set PlaybackControl.setSpeakerChannel() 1, left channel");
                            PlaybackControl.setSpeakerChannel(
                                    speaker.getSpeakerFullName(),
                                    speaker.getMac_addr(), 1);
                        }
                        clickSpeakerChannelPrevious = new Date().getTime();
                        break;
                    case R.id.group_speaker_stereo_channel:
                        convertView.findViewById(R.id.group_speaker_right_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_normal));
                        convertView.findViewById(R.id.group_speaker_left_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_normal));
                        convertView.findViewById(R.id.group_speaker_stereo_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_highlight));
                        ((TextView) convertView.findViewById(R.id.group_speaker_right_channel)).setTextColor(getResources().getColor(R.color.text_speaker_sound_channel_normal));
                        ((TextView) convertView.findViewById(R.id.group_speaker_left_channel)).setTextColor(getResources().getColor(R.color.text_speaker_sound_channel_normal));
                        ((TextView) convertView.findViewById(R.id.group_speaker_stereo_channel)).setTextColor(getResources().getColor(R.color.text_highlight));

                        if (speaker != null) {
                            Log.i(TAG, "set PlaybackControl.setSpeakerChannel() 0, stereo channel");
                            PlaybackControl.setSpeakerChannel(
                                    speaker.getSpeakerFullName(),
                                    speaker.getMac_addr(), 0);
                        }
                        clickSpeakerChannelPrevious = new Date().getTime();
                        break;
                }
            }
        }
    }

    /**
     * canClick is copied from the row's canPlayOrPause when the header is bound, so it reflects
     * the map as of that draw. The group is found by index in the current scene and then by full
     * name.
     */
    class SpeakerGroupPlayBtnClickListener implements View.OnClickListener {
        int groupPosition = 0;
        boolean mCanClick = false;

        public SpeakerGroupPlayBtnClickListener(int groupPositionArgs, boolean canClick) {
            this.groupPosition = groupPositionArgs;
            this.mCanClick = canClick;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "mGroupPosition " + this.groupPosition + " clicked, mCanClick: " + mCanClick);
            if (this.mCanClick) {
                String groupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(this.groupPosition);
                GroupClass currGroup = SpeakerManager.getCurrScene().getGroupClassByFullName(groupFullName);

                String itemType = currGroup.getItemType();
                Log.i(TAG, "SpeakerGroupPlayBtnClickListener itemType: " + itemType);

                // Aux-in style sources (aux, USB DAC, optical, coaxial, RCA) can only be stopped
                boolean isPlayAuxIn = false;
                if (itemType != null) {
                    if (
                            itemType.equals("7")
                                    ||
                                    itemType.equals("15")
                                    ||
                                    itemType.equals("16")
                                    ||
                                    itemType.equals("17")
                                    ||
                                    itemType.equals("18")
                            ) {
                        isPlayAuxIn = true;
                    }
                }

                // Toggles playback from the group's live isPlaying. A playing aux-style group is
                // stopped with a plain stop(); any other playing group is paused by name, and a
                // stopped group is played by name. For example, itemType "16" while playing calls
                // PlaybackControl.stop().
                if (currGroup.isPlaying()) {
                    if (isPlayAuxIn) {
                        PlaybackControl.stop();
                    } else {
                        PlaybackControl.pause(groupFullName);
                    }
                } else {
                    PlaybackControl.play(groupFullName);
                }
            }
        }
    }

    /**
     * Draws rows from a list of maps. The keys are speakerGroup (full name), speaker (label),
     * music, speakerList, isPlaying, isPlayBluetooth, isPlayAuxIn, isPlayAirPlay, isPlayRadio and
     * canPlayOrPause. Header rows read groupList; child counts and child rows read speakerList
     * from groupItemList. The update methods change map entries without redrawing, so callers must
     * call notifyDataSetChanged afterwards.
     */
    public class MyGroupExpandableAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater = null;
        private List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
        private List<Map<String, Object>> groupItemList = new ArrayList<Map<String, Object>>();

        private boolean isChangingTheme = false;

        /**
         * Leaves groupItemList as its initial empty list. ShowSpeakerList uses the two-argument
         * form, which supplies the child maps.
         */
        public MyGroupExpandableAdapter(Context context, List<Map<String, Object>> listGroup) {
            Log.i(TAG, "MyGroupExpandableAdapter() 1");
            mInflater = LayoutInflater.from(context);
            this.groupList = listGroup;
        }

        public MyGroupExpandableAdapter(Context context, List<Map<String, Object>> listGroup, List<Map<String, Object>> listChild) {
            Log.i(TAG, "MyGroupExpandableAdapter() 2");
            mInflater = LayoutInflater.from(context);
            this.groupList = listGroup;
            this.groupItemList = listChild;
        }

        /**
         * Replaces the row's second line of text. No bounds check is made, so the position must
         * come from getPositionByGroupName or a valid row index.
         */
        public void updateItemListNowplayingInfo(int groupPosition, String nowPlayingInfo) {
            Log.i(TAG, "updateItemListNowplayingInfo, position: " + groupPosition + " nowplayingInfo: " + nowPlayingInfo);
            groupList.get(groupPosition).put("music", nowPlayingInfo);
        }

        public void updateGroupViewCanPlayOrPauseState(int groupPosition, boolean canPlayOrPause) {
            Log.i(TAG, "updateGroupViewCanPlayOrPauseState, position: " + groupPosition + " canPlayOrPause: " + canPlayOrPause);
            groupList.get(groupPosition).put("canPlayOrPause", canPlayOrPause);
        }

        public void updateGroupViewIsPlayBluetoothState(int groupPosition, boolean isPlayBluetooth) {
            Log.i(TAG, "updateGroupViewIsPlayBluetoothState, position: " + groupPosition + " isPlayBluetooth: " + isPlayBluetooth);
            groupList.get(groupPosition).put("isPlayBluetooth", isPlayBluetooth);
        }

        public void updateGroupViewIsPlayAuxInState(int groupPosition, boolean isPlayAuxIn) {
            Log.i(TAG, "updateGroupViewIsPlayAuxInState, position: " + groupPosition + " isPlayAuxIn: " + isPlayAuxIn);
            groupList.get(groupPosition).put("isPlayAuxIn", isPlayAuxIn);
        }

        public void updateGroupViewIsPlayAirPlayState(int groupPosition, boolean isPlayAirPlay) {
            Log.i(TAG, "updateGroupViewIsPlayAirPlayState, position: " + groupPosition + " isPlayAirPlay: " + isPlayAirPlay);
            groupList.get(groupPosition).put("isPlayAirPlay", isPlayAirPlay);
        }

        /**
         * Despite the parameter name, this writes the isPlayRadio key.
         */
        public void updateGroupViewIsPlayRadioState(int groupPosition, boolean isPlayAirPlay) {
            Log.i(TAG, "updateGroupViewIsPlayRadioState, position: " + groupPosition + " isPlayAirPlay: " + isPlayAirPlay);
            groupList.get(groupPosition).put("isPlayRadio", isPlayAirPlay);
        }

        public void updateGroupViewNowplayingState(int groupPosition, boolean nowplayingState) {
            Log.i(TAG, "updateGroupViewisPlayingState, position: " + groupPosition + " state:" + nowplayingState);
            groupList.get(groupPosition).put("isPlaying", nowplayingState);
        }

        public List<Map<String, Object>> getItemList() {
            Log.i(TAG, "MyGroupExpandableAdapter getItemList()");
            return this.groupList;
        }

        /**
         * Makes every header draw swap to the pull arrow and rotate it. getGroupView clears the
         * flag once it draws the last position. Handler case 9 only calls notifyDataSetChanged and
         * does not call this method.
         */
        public void changeTheme() {
            isChangingTheme = true;
            this.notifyDataSetChanged();
        }

        public Object getChild(int groupPosition, int childPosition) {
            Log.i(TAG, "getchild() groupPosition: " + groupPosition + " childPosition: " + childPosition);
            return groupList.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Counts come from the row's speakerList. Lists built by getGroupItemList have one entry
         * for a one-speaker group, giving 0 children, and speakers plus 1 for larger groups, so
         * all entries, placeholder included, become child rows.
         */
        public int getChildrenCount(int groupPosition) {
            Log.i(TAG, "getChildrenCount() groupPosition: " + groupPosition);

            if (groupItemList == null) {
                return 0;
            }

            List<SpeakerClass> speakerList = (List<SpeakerClass>) groupItemList.get(groupPosition).get("speakerList");
            Log.i(TAG, "getChildrenCount() speakerList size: " + speakerList.size());

            if (speakerList.size() > 2) {
                return speakerList.size();
            } else {
                return 0;
            }
        }

        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * A null groupList gives zero rows rather than an exception.
         */
        public int getGroupCount() {
            if (groupList == null) {

                return 0;
            }
            return groupList.size();
        }

        /**
         * Ids are just positions. hasStableIds is false, so the list does not try to keep row
         * identity across data changes.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Always inflates a new view and ignores convertView. Non-last children show a speaker
         * number starting at 1, the nickname, and a stereo tag for StereoClass entries. For
         * non-stereo speakers the tag is removed and the name is left-aligned with zero margins.
         * The last child is the arrow row that collapses the group.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Log.i(TAG, ">>>>>>>>>>>>getChildView() isLastChild: " + isLastChild + ", groupPosition: " + groupPosition + ", childPosition: " + childPosition);
            if (!isLastChild) {
                GroupItemViewHolder groupItemHolder = new GroupItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_speaker_mainfragment_group_content_item, null);
                groupItemHolder.speakNum = (TextView) convertView.findViewById(R.id.group_speaker_num);
                groupItemHolder.speakerName = (TextView) convertView.findViewById(R.id.group_speaker_name);
                groupItemHolder.stereoTag = (TextView) convertView.findViewById(R.id.group_speaker_stereo_tag);

                List<SpeakerClass> speakerList = (List<SpeakerClass>) groupItemList.get(groupPosition).get("speakerList");
                Log.i(TAG, "getChildView() speakerList: " + speakerList);

                groupItemHolder.speakNum.setText("" + (childPosition + 1));

                if (childPosition < speakerList.size()) {
                    groupItemHolder.speakerName.setText(speakerList.get(childPosition).getSpeakerNickName());
                    if ((speakerList.get(childPosition) instanceof StereoClass) ) {
                        groupItemHolder.stereoTag.setVisibility(TextView.VISIBLE);
                    } else {
                        groupItemHolder.stereoTag.setVisibility(TextView.GONE);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        layoutParams.setMargins(0, 0, 0, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                        groupItemHolder.speakerName.setLayoutParams(layoutParams);
                    }
                }

                // 根据不同音箱的通道，显示不同的高亮显示通道按钮
                Log.i(TAG, "groupPosition: " + groupPosition + ", getCheckIndex(): " + getCheckIndex());
                // Only the checked group's speaker rows get a highlighted channel and channel
                // listeners. Rows of other groups keep the layout's default button style and have
                // no listeners.
                if (groupPosition == getCheckIndex()) {
                    int soundChannel = speakerList.get(childPosition).getSoundChannel();
                    Log.i(TAG, "getSoundChannel(): " + soundChannel);

                    // Channel 0 highlights stereo, 1 left and 2 right; any other value leaves all
                    // three buttons in their default style.
                    switch (soundChannel) {
                        case 0:
                            ((TextView) convertView.findViewById(R.id.group_speaker_stereo_channel)).setTextColor(getResources().getColor(R.color.text_highlight));
                            convertView.findViewById(R.id.group_speaker_stereo_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_highlight));
                            break;
                        case 1:
                            ((TextView) convertView.findViewById(R.id.group_speaker_left_channel)).setTextColor(getResources().getColor(R.color.text_highlight));
                            convertView.findViewById(R.id.group_speaker_left_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_highlight));
                            break;
                        case 2:
                            ((TextView) convertView.findViewById(R.id.group_speaker_right_channel)).setTextColor(getResources().getColor(R.color.text_highlight));
                            convertView.findViewById(R.id.group_speaker_right_channel).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.speaker_channel_bg_highlight));
                            break;
                    }

                    convertView.findViewById(R.id.group_speaker_right_channel).setOnClickListener(new SpeakerChannelBtnClickListener(convertView, speakerList.get(childPosition)));
                    convertView.findViewById(R.id.group_speaker_left_channel).setOnClickListener(new SpeakerChannelBtnClickListener(convertView, speakerList.get(childPosition)));
                    convertView.findViewById(R.id.group_speaker_stereo_channel).setOnClickListener(new SpeakerChannelBtnClickListener(convertView, speakerList.get(childPosition)));
                }
            } else {
                Log.i(TAG, "getChildView() last child!");
                // The closing arrow row. Its click collapses the group, and its image follows
                // night mode.
                convertView = mInflater.inflate(R.layout.speaker_mainfragment_group_item_arrow_layout, null);
                convertView.findViewById(R.id.speaker_main_group_item_arrow_layout).setOnClickListener(new OnClickGroupItemArrowLayoutListener(groupPosition));

                ImageView dropImageView = (ImageView) convertView.findViewById(R.id.speaker_main_group_item_arrow_pull);
                if (ApplicationManager.getInstance().isNightMode()) {
                    dropImageView.setImageResource(R.drawable.speaker_arrow_drop);
                } else {
                    dropImageView.setImageResource(R.drawable.speaker_arrow_drop_black);
                }

                // Consumes the expand mark once. For example, a header arrow tap sets it to 1 and
                // expands; the first draw of this row resets it to 0 and runs the 180-degree
                // rotation, which stays applied because of fillAfter. Later redraws take the else
                // branch and show the pull image with no animation.
                if (groupExpandState[groupPosition] == 1) {
                    groupExpandState[groupPosition] = 0;
                    try {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.icn_rotate_180);
                        animation.setFillAfter(true);
                        dropImageView.startAnimation(animation);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (ApplicationManager.getInstance().isNightMode()) {
                        ((ImageView) convertView.findViewById(R.id.speaker_main_group_item_arrow_pull)).setImageResource(R.drawable.speaker_arrow_pull);
                    } else {
                        ((ImageView) convertView.findViewById(R.id.speaker_main_group_item_arrow_pull)).setImageResource(R.drawable.speaker_arrow_pull_black);
                    }
                }
            }

            Log.d(TAG, ">>>>>>>>>>>>getChildView() end, groupPosition: " + groupPosition + ", childPosition: " + childPosition);

            return convertView;
        }

        /**
         * Matches a value against the nickname derived from each entry's speaker name, counting
         * only entries whose isCompatible() is 0. The first match returns true.
         */
        private boolean containedInGroupList(String mac_addr, List<UpgradeSpeakInfo> groupUpgradeList) {
            Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaa");
            for (UpgradeSpeakInfo speakerInfo : groupUpgradeList) {
                if (mac_addr.equals(SpeakerClass.getSpeakerNickNameFromFullName(speakerInfo.getSpeakerName())) && speakerInfo.isCompatible() == 0) {
                    return true;
                }
            }

            return false;
        }

        /**
         * For a list of 4 (three speakers plus the placeholder) only indices 0 to 2 are checked; a
         * list of 1 checks its single speaker. A speaker matches an entry with the same MAC whose
         * isCompatible() is 0.
         */
        private boolean containedInGroupList(List<SpeakerClass> speakerList, List<UpgradeSpeakInfo> groupUpgradeList) {
            // A group list carries an extra placeholder entry at the end
            int realSpeakerSize = speakerList.size();
            if (speakerList.size() > 1) {
                realSpeakerSize = speakerList.size() - 1;
            }
            for (int i = 0; i < realSpeakerSize; i++) {
                SpeakerClass speaker = speakerList.get(i);
                for (UpgradeSpeakInfo speakerInfo : groupUpgradeList) {
                    if (speaker.getMac_addr().equals(speakerInfo.getSpeakerMac()) && speakerInfo.isCompatible() == 0) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Binds one header row. The steps run in order: synchronizing state sets clickability;
         * upgrade state sets enabled state and alpha; listeners are attached based on the
         * clickability just set; the radio is drawn, and the checkIndex step overrides the plain
         * radio set by either state. The play icon follows the flags, and the arrow follows the
         * expansion state.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Log.i(TAG, "======================getGroupView() groupPosition: " + groupPosition);

            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupViewHolder();

                convertView = mInflater.inflate(R.layout.speaker_mainfragment_list_item, null);

                groupHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.speaker_main_left_layout);
                groupHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.speaker_main_check_layout);
                groupHolder.speakerLayout = (RelativeLayout) convertView.findViewById(R.id.speaker_main_speaker_layout);

                groupHolder.check = (ImageView) convertView.findViewById(R.id.btn_check);
                groupHolder.speaker = (TextView) convertView.findViewById(R.id.text_speaker);
                groupHolder.music = (TextView) convertView.findViewById(R.id.text_music);
                groupHolder.stereoTag = (TextView) convertView.findViewById(R.id.speaker_main_stereo_tag);

                groupHolder.play = (ImageView) convertView.findViewById(R.id.btn_play);
                groupHolder.upgrade = (Button) convertView.findViewById(R.id.btn_upgrade);
                groupHolder.synchronizing = (LinearLayout) convertView.findViewById(R.id.synchronizing);

                groupHolder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.speaker_main_arrow_layout);
                groupHolder.dropImageView = (ImageView) convertView.findViewById(R.id.speaker_main_arrow_drop);
                groupHolder.roundconercover = (LinearLayout) convertView.findViewById(R.id.roundcornercover);
                groupHolder.mainContentLayout = (RelativeLayout) convertView.findViewById(R.id.speaker_main_content_layout);

                if (ApplicationManager.getInstance().isNightMode()) {
                    groupHolder.dropImageView.setImageResource(R.drawable.speaker_arrow_drop);
                } else {
                    groupHolder.dropImageView.setImageResource(R.drawable.speaker_arrow_drop_black);
                }

                convertView.setTag(groupHolder);

                // Runs only when the last row is inflated fresh, not when a recycled view is
                // rebound, and the flag is cleared so the request is sent once.
                if (msg804hasArrivalled && (groupPosition == groupList.size() - 1)) {
                    Log.i(TAG, "GroupView is ready, get grouplist");
                    msg804hasArrivalled = false;
                    SpeakerGroupControl.getGroupListCommand();
                }
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            // The pull arrow is set whenever a collapse is pending or the theme is changing. The
            // rotation is started further down, where the collapse mark is also cleared.
            if (isCollapseGroup[groupPosition] || isChangingTheme) {
                if (ApplicationManager.getInstance().isNightMode()) {
                    groupHolder.dropImageView.setImageResource(R.drawable.speaker_arrow_pull);
                } else {
                    groupHolder.dropImageView.setImageResource(R.drawable.speaker_arrow_pull_black);
                }
            }

            // The stereo tag reads the live scene list, not the row map, and is skipped when the
            // position is beyond that list.
            if ((SpeakerManager.getCurrScene().getGroupList() != null) &&
                    (groupPosition < SpeakerManager.getCurrScene().getGroupList().size())) {
                if (SpeakerManager.getCurrScene().getGroupList().get(groupPosition).isStereoGroup() == true) {
                    groupHolder.stereoTag.setVisibility(TextView.VISIBLE);
                } else {
                    groupHolder.stereoTag.setVisibility(TextView.GONE);
                }
            }

            Log.i(TAG, "speaker(Group) name: " + (String) groupList.get(groupPosition).get("speaker"));
            // A synchronizing speaker hides the play button and makes the row's three touch areas
            // non-clickable, which also stops new check and touch listeners from being attached
            // below.
            if (this.containedInGroupList(
                    (List<SpeakerClass>) groupList.get(groupPosition).get("speakerList"),
                    speakerSynchronizingList)) {
                Log.d(TAG, "speaker(Group) need to synchronizing!");
                groupHolder.play.setVisibility(ImageView.GONE);
                groupHolder.synchronizing.setVisibility(LinearLayout.VISIBLE);

                groupHolder.leftLayout.setClickable(false);
                groupHolder.checkLayout.setClickable(false);
                groupHolder.speakerLayout.setClickable(false);

                groupHolder.check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_radio));
            } else {
                Log.d(TAG, "synchronizing complete");
                groupHolder.play.setVisibility(ImageView.VISIBLE);
                groupHolder.synchronizing.setVisibility(LinearLayout.GONE);

                groupHolder.leftLayout.setClickable(true);
                groupHolder.checkLayout.setClickable(true);
                groupHolder.speakerLayout.setClickable(true);
            }

            // A speaker that needs an upgrade replaces the play button with the upgrade button,
            // disables the row's areas and dims the left part to half alpha. The else branch
            // restores all of these, because header views are reused.
            if (this.containedInGroupList(
                    (List<SpeakerClass>) (groupList.get(groupPosition).get("speakerList")),
                    spkeakerNeedUpgradeList)) {
                Log.i(TAG, "speaker(Group) need to upgrade!");
                groupHolder.play.setVisibility(ImageView.GONE);
                groupHolder.upgrade.setVisibility(Button.VISIBLE);

                groupHolder.leftLayout.setEnabled(false);
                groupHolder.leftLayout.setAlpha(0.5f);

                groupHolder.arrowLayout.setEnabled(false);

                groupHolder.checkLayout.setEnabled(false);
                groupHolder.speakerLayout.setEnabled(false);

                groupHolder.check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_radio));

                groupHolder.upgrade.setOnClickListener(onClickListener);
            } else {
                Log.i(TAG, "group " + groupPosition + " not need to upgrade, so set leftLayout alpha = 1.0f");
                groupHolder.upgrade.setVisibility(Button.GONE);
                groupHolder.leftLayout.setEnabled(true);
                groupHolder.leftLayout.setAlpha(1.0f);
                groupHolder.arrowLayout.setEnabled(true);
                groupHolder.checkLayout.setEnabled(true);
                groupHolder.speakerLayout.setEnabled(true);
            }

            Log.i(TAG, "holder.checkLayout.isClickable(): " + groupHolder.checkLayout.isClickable());
            // setOnClickListener also marks a view clickable, so it is called only when the
            // synchronizing step left the layout clickable.
            if (groupHolder.checkLayout.isClickable()) {
                groupHolder.checkLayout.setOnClickListener(new OnClickGroupCheckLayoutListener(groupPosition));
            }

            Log.i(TAG, "getCheckIndex(): " + getCheckIndex());
            if (groupPosition == getCheckIndex()) {
                groupHolder.check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_radio_prs));
            } else {
                groupHolder.check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_radio));
            }

            Log.i(TAG, "holder.speakerLayout.isClickable(): " + groupHolder.speakerLayout.isClickable());
            // The touch listener is removed when the area is not clickable, so a reused view does
            // not keep opening menus for a synchronizing group.
            if (groupHolder.speakerLayout.isClickable()) {
                groupHolder.speakerLayout.setOnTouchListener(new OnClickSpeakerLayoutListener(groupPosition));
            } else {
                groupHolder.speakerLayout.setOnTouchListener(null);
            }

            Log.i(TAG, "canPlayOrPause: " + (Boolean) groupList.get(groupPosition).get("canPlayOrPause"));
            // A play listener is always attached, and canPlayOrPause decides whether its clicks do
            // anything.
            if ((Boolean) groupList.get(groupPosition).get("canPlayOrPause")) {
                Log.i(TAG, "set play button can operate, canClick = true");
                groupHolder.play.setOnClickListener(new SpeakerGroupPlayBtnClickListener(groupPosition, true));
            } else {
                Log.i(TAG, "set play button can not to operate, canClick = false");
                groupHolder.play.setOnClickListener(new SpeakerGroupPlayBtnClickListener(groupPosition, false));
            }

            Log.i(TAG, "isPlaying: " + (Boolean) groupList.get(groupPosition).get("isPlaying") +
                    " isPlayAuxIn: " + (Boolean) groupList.get(groupPosition).get("isPlayAuxIn"));
            // While playing, the icon follows the flags in order: Bluetooth or isPlayAirPlay gives
            // pause_disable, aux-in gives stop_disable, radio gives stop, and anything else gives
            // pause. When not playing, itemType "0" gives play_disable; otherwise play is shown
            // only if none of the Bluetooth, aux-in or isPlayAirPlay flags is set.
            if ((Boolean) groupList.get(groupPosition).get("isPlaying")) {
                if ((Boolean) groupList.get(groupPosition).get("isPlayBluetooth")) {
                    Log.i(TAG, "is playing Bluetooth");
                    groupHolder.play.setImageResource(R.drawable.btn_spk_pause_disable);
                } else if ((Boolean) groupList.get(groupPosition).get("isPlayAirPlay")) {
                    Log.i(TAG, "is playing AirPlay");
                    groupHolder.play.setImageResource(R.drawable.btn_spk_pause_disable);
                } else if ((Boolean) groupList.get(groupPosition).get("isPlayAuxIn")) {
                    Log.i(TAG, "is playing AuxIn");
                    groupHolder.play.setImageResource(R.drawable.btn_spk_stop_disable);
                } else if ((Boolean) groupList.get(groupPosition).get("isPlayRadio")) {
                    Log.i(TAG, "is playing Radio");
                    groupHolder.play.setImageResource(R.drawable.btn_spk_stop);
                } else {
                    groupHolder.play.setImageResource(R.drawable.btn_spk_pause);
                }
            } else {
                String groupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(groupPosition);
                // When no group name exists at this index, the icon is left as the reused view
                // last had it.
                if (groupFullName != null) {
                    GroupClass currGroup = SpeakerManager.getCurrScene().getGroupClassByFullName(groupFullName);

                    String itemType = currGroup.getItemType();
                    if ("0".equals(itemType)) {
                        Log.i(TAG, "itemType = 0, show play icon.");
                        groupHolder.play.setImageResource(R.drawable.btn_spk_play_disable);
                    } else {
                        if (
                                !(Boolean) groupList.get(groupPosition).get("isPlayBluetooth")
                                        &&
                                        !(Boolean) groupList.get(groupPosition).get("isPlayAuxIn")
                                        &&
                                        !(Boolean) groupList.get(groupPosition).get("isPlayAirPlay")) {
                            Log.i(TAG, "has music, and not playing Bluetooth, Aux in, AirPlay");
                            groupHolder.play.setImageResource(R.drawable.btn_spk_play);
                        } else {
                            Log.i(TAG, "has music, and playing Bluetooth, Aux in, AirPlay");
                            groupHolder.play.setImageResource(R.drawable.btn_spk_play_disable);
                        }
                    }
                }
            }

            groupHolder.speaker.setText((String) groupList.get(groupPosition).get("speaker"));
            Log.i(TAG, "show speaker info: " + groupList.get(groupPosition).get("speaker") +
                    " Length:" + ((String) groupList.get(groupPosition).get("speaker")).length());

            Log.i(TAG, "show music info: " + groupList.get(groupPosition).get("music"));
            groupHolder.music.setText((String) groupList.get(groupPosition).get("music"));

            String noMediaInfo = getResources().getString(R.string.nowplaying_nomedia);

            // The no-media text overrides every choice above with the disabled play icon.
            if (noMediaInfo.equals(groupList.get(groupPosition).get("music"))) {
                groupHolder.play.setImageResource(R.drawable.btn_spk_play_disable);
            }

            // Plays the header arrow rotation once per pending collapse or theme change and clears
            // the collapse mark. With three groups, drawing position 2 also clears
            // isChangingTheme.
            if (isCollapseGroup[groupPosition] || isChangingTheme) {
                Log.i(TAG, "isCollapseGroup[groupPosition] == true");
                isCollapseGroup[groupPosition] = false;

                if (groupPosition >= getGroupCount() - 1) {
                    isChangingTheme = false;
                }

                try {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.icn_rotate_180);
                    animation.setFillAfter(true);
                    groupHolder.dropImageView.startAnimation(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Lists with more than 2 entries, that is multi-speaker groups, show the header arrow
            // only while collapsed, because when expanded the closing arrow row replaces it, and
            // the cover is always visible for them. For single-speaker groups both are hidden.
            if (((List<SpeakerClass>) groupItemList.get(groupPosition).get("speakerList")).size() > 2) {
                if (isExpanded) {
                    groupHolder.arrowLayout.setVisibility(View.GONE);

                } else {
                    groupHolder.arrowLayout.setVisibility(View.VISIBLE);

                }
                groupHolder.roundconercover.setVisibility(View.VISIBLE);
            } else {
                groupHolder.roundconercover.setVisibility(View.GONE);
                groupHolder.arrowLayout.setVisibility(View.GONE);

            }

            groupHolder.arrowLayout.setOnClickListener(new OnClickGroupArrowLayoutListener(groupPosition));

            Log.i(TAG, "======================end getGroupView()");
            return convertView;
        }

        /**
         * Child rows are not selectable; the channel buttons inside them handle their own clicks.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }  //end MyGroupExpandableAdapter class

    public static boolean isSpeakerIsSynchronizing() {
        return speakerIsSynchronizing;
    }

    public static void setSpeakerIsSynchronizing(boolean isSynchronizing) {
        speakerIsSynchronizing = isSynchronizing;
    }

    /**
     * Main-thread handler that applies sync, upgrade, list, now-playing, channel and theme updates
     * to the row maps and static lists, then redraws. Cases 3, 6, 7 and 8 use bare codes with no
     * constant in this class.
     */
    public class SpeakerMainFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adds a speaker to the synchronizing list unless an entry with the same MAC
                // exists. On a duplicate, the break leaves the switch with no redraw.
                case 6: {
                    Log.i(TAG, "MSG_SPEAKER_UPDATE_GROUP_SYNC_STATE, case 6");
                    UpgradeSpeakInfo msgSpeaker = (UpgradeSpeakInfo) msg.obj;

                    Log.i(TAG, "spkeakerSynchronizingList.size() = " + speakerSynchronizingList.size());

                    boolean hasSpeaker = false;
                    for (UpgradeSpeakInfo speaker : speakerSynchronizingList) {
                        if (speaker.getSpeakerMac() != null) {
                            if (speaker.getSpeakerMac().equals(msgSpeaker.getSpeakerMac())) {
                                hasSpeaker = true;
                                break;
                            }
                        }
                    }

                    if (hasSpeaker == true) {
                        break;
                    } else {
                        Log.d(TAG, "00000000000000000000000000000000000");
                        speakerSynchronizingList.add(msgSpeaker);

                        setSpeakerIsSynchronizing(true);

                        Log.i(TAG, "spkeakerSynchronizingList.size()1 = " + speakerSynchronizingList.size());
                    }

                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }

                    break;
                }
                // Removes the first entry whose MAC matches and clears the synchronizing flag once
                // the list is empty. A message with no match only triggers a redraw.
                case 7: {
                    Log.i(TAG, "MSG_SPEAKER_UPDATE_GROUP_SYNC_COMPLETE_STATE, case 7");
                    UpgradeSpeakInfo msgSpeaker = (UpgradeSpeakInfo) msg.obj;
                    UpgradeSpeakInfo removeSpeakerInfo = null;

                    for (UpgradeSpeakInfo speaker : speakerSynchronizingList) {
                        if (speaker != null) {
                            if (speaker.getSpeakerMac() != null) {
                                if (speaker.getSpeakerMac().equals(msgSpeaker.getSpeakerMac())) {
                                    removeSpeakerInfo = speaker;
                                    break;
                                }
                            }
                        }
                    }

                    if (removeSpeakerInfo != null) {
                        speakerSynchronizingList.remove(removeSpeakerInfo);
                    }

                    Log.i(TAG, "spkeakerSynchronizingList.size() = " + speakerSynchronizingList.size());

                    if (speakerSynchronizingList.size() == 0) {
                        setSpeakerIsSynchronizing(false);
                    }

                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Replaces the whole synchronizing list with the message's list. An empty list
                // leaves speakerIsSynchronizing as it was.
                case 8: {
                    Log.i(TAG, "MSG_SPEAKER_UPDATE_GROUP_SYNC_LIST_STATE, case 8");
                    List<UpgradeSpeakInfo> synchronizingList = (List<UpgradeSpeakInfo>) msg.obj;

                    speakerSynchronizingList.clear();
                    speakerSynchronizingList.addAll(synchronizingList);

                    if (speakerSynchronizingList.size() > 0) {
                        Log.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                        setSpeakerIsSynchronizing(true);
                    }

                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Reads the upgrade type from arg1, and the new version and speaker list from the
                // map keys "speakerNewVersion" and "List<UpgradeSpeakInfo>". The speakers are
                // appended to the upgrade list.
                case 3: {
                    Log.i(TAG, "MSG_SPEAKER_UPDATE_GROUP_UPGRADE_STATE, case 3");
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    mUpgradeType = msg.arg1;
                    newSpeakerVersion = (String) map.get("speakerNewVersion");

                    spkeakerNeedUpgradeList.addAll((List<UpgradeSpeakInfo>) map.get("List<UpgradeSpeakInfo>"));

                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }

                    break;
                }
                // Reloads the scene's group list and, when it is non-empty, rebuilds rows and
                // adapter. The redraw that follows uses the adapter just created.
                case MSG_SPEAKER_GET_SPEAKER_LIST:
                    Log.i(TAG, "SpeakerMainFragmentHandler case 0");

                    mGroupList = SpeakerManager.getCurrScene().getGroupList();

                    Log.i(TAG, "handler mGroupList: " + mGroupList);
                    if (mGroupList != null && mGroupList.size() > 0) {
                        ShowSpeakerList();
                    }

                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                // Builds a group's second line from its item type. "6" gives the Bluetooth string,
                // aux types give getAuxClassTitleId, and "8" gives a fixed label. "14" and "19"
                // keep the bare title, and a null type gives an empty line.
                case MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_INFO: {
                    Log.i(TAG, "update group nowplaying info, case 1");

                    HashMap<String, Object> msgData = (HashMap<String, Object>) msg.obj;

                    String groupName = (String) msgData.get("groupName");
                    GroupClass currentGroup = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);

                    if (currentGroup != null) {
                        boolean isPlayAuxIn = false;
                        Resources resources = getResources();
                        String nowplayingInfo = currentGroup.getCurrentTitle();
                        String desc1 = currentGroup.getCurrentArtist();
                        String itemType = currentGroup.getItemType();
                        Log.i(TAG, "itemType: " + itemType);
                        if (itemType != null) {
                            if (itemType.equals("6")) {
                                isPlayAuxIn = false;
                                nowplayingInfo = resources.getString(R.string.bluetooth);
                            } else if (
                                    itemType.equals("7")
                                            ||
                                            itemType.equals("15")
                                            ||
                                            itemType.equals("16")
                                            ||
                                            itemType.equals("17")
                                            ||
                                            itemType.equals("18")
                                    ) {
                                isPlayAuxIn = true;
                                nowplayingInfo = resources.getString(getAuxClassTitleId(itemType));
                            } else if (itemType.equals("8")) {
                                isPlayAuxIn = false;
                                nowplayingInfo = "AirPlay";
                            } else if (itemType.equals("14")
                                    || itemType.equals("19")) {
                                isPlayAuxIn = false;
                            } else {
                                // Other types show title and artist. A title "Song" with an empty
                                // artist becomes "Song - " plus the unknown-artist string. A null
                                // or empty title gives the no-media string.
                                isPlayAuxIn = false;
                                if (nowplayingInfo == null || nowplayingInfo.equals("")) {
                                    nowplayingInfo = resources.getString(R.string.nowplaying_nomedia);
                                } else {
                                    if (desc1 == null || desc1.equals("")) {
                                        nowplayingInfo += (" - " +
                                                resources.getString(R.string.nowplaying_unknowartist));
                                    } else {
                                        nowplayingInfo += (" - " + desc1);
                                    }
                                }
                            }
                        } else {
                            nowplayingInfo = "";
                            isPlayAuxIn = false;
                        }

                        Log.i(TAG, "nowplayingInfo: " + nowplayingInfo);

                        // A group with no row ends handleMessage with return, so
                        // super.handleMessage is skipped as well.
                        int groupPosition = getPositionByGroupName(groupName);
                        if (groupPosition == -1) {
                            Log.w(TAG, "getPositionByGroupName == -1, return");
                            return;
                        }

                        // Only logged; the update calls below still use mItemAdapter.
                        if (mItemAdapter == null) {
                            Log.i(TAG, "mItemAdapter == null");
                        }

                        mItemAdapter.updateItemListNowplayingInfo(groupPosition, nowplayingInfo);
                        mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, isPlayAuxIn);

                        // Types 0, 6, 7, 8 and 15 to 18 make the play button inert, and every
                        // other non-null type enables it. A null type leaves canPlayOrPause
                        // unchanged.
                        if (itemType != null) {
                            if (itemType.equals("0") ||
                                    itemType.equals("6") ||
                                    itemType.equals("7") ||
                                    itemType.equals("15") ||
                                    itemType.equals("16") ||
                                    itemType.equals("17") ||
                                    itemType.equals("18") ||
                                    itemType.equals("8")) {
                                mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, false);
                            } else {
                                mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, true);
                            }
                        }
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
                break;
                // Sorts the group's item type into at most one source flag: Bluetooth for "6",
                // aux-in for the aux types, isPlayAirPlay for "8", radio for "14" or "19". It then
                // writes the flags and canPlayOrPause into the row map.
                case MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_STATE: {
                    Log.i(TAG, "MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_STATE, case 2");

                    HashMap<String, Object> msgData = (HashMap<String, Object>) msg.obj;
                    String groupName = (String) msgData.get("groupName");
                    GroupClass currentGroup = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);

                    int groupPosition = getPositionByGroupName(groupName);
                    if (groupPosition == -1 || currentGroup == null) {
                        Log.w(TAG, "getPositionByGroupName == -1, return");
                        return;
                    }

                    boolean isPlaying = currentGroup.isPlaying();
                    boolean isPlayBluetooth = false;
                    boolean isPlayAuxIn = false;
                    boolean isPlayAirPlay = false;
                    boolean isPlayRadio = false;

                    String itemType = currentGroup.getItemType();
                    Log.i(TAG, "itemType: " + itemType);
                    if (itemType != null) {
                        if (itemType.equals("6")) {
                            isPlayBluetooth = true;
                            isPlayAuxIn = false;
                            isPlayAirPlay = false;
                            isPlayRadio = false;
                        } else if (
                                itemType.equals("7")
                                        ||
                                        itemType.equals("15")
                                        ||
                                        itemType.equals("16")
                                        ||
                                        itemType.equals("17")
                                        ||
                                        itemType.equals("18")
                                ) {
                            isPlayBluetooth = false;
                            isPlayAuxIn = true;
                            isPlayAirPlay = false;
                            isPlayRadio = false;
                        } else if (itemType.equals("8")) {
                            isPlayBluetooth = false;
                            isPlayAuxIn = false;
                            isPlayAirPlay = true;
                            isPlayRadio = false;
                        } else if (itemType.equals("14") ||
                                itemType.equals("19")) {
                            isPlayBluetooth = false;
                            isPlayAuxIn = false;
                            isPlayAirPlay = false;
                            isPlayRadio = true;
                        } else {
                            isPlayBluetooth = false;
                            isPlayAuxIn = false;
                            isPlayAirPlay = false;
                            isPlayRadio = false;
                        }
                    } else {
                        isPlayBluetooth = false;
                        isPlayAuxIn = false;
                        isPlayAirPlay = false;
                        isPlayRadio = false;
                    }

                    // While playing, the matching flag is set and the others cleared.
                    // canPlayOrPause is false for Bluetooth, aux-in and isPlayAirPlay, true for
                    // radio, false for type "0" and true for other types. With a null type no flag
                    // is touched.
                    if (isPlaying) {
                        if (isPlayBluetooth) {
                            mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, isPlayBluetooth);
                            mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, false);
                            mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, false);
                        } else if (isPlayAuxIn) {
                            mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, isPlayAuxIn);
                            mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, false);
                            mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, false);
                        } else if (isPlayAirPlay) {
                            mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, isPlayAirPlay);
                            mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, false);
                            mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, false);
                        } else if (isPlayRadio) {
                            mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, false);
                            mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, true);
                            mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, isPlayRadio);
                        } else {
                            if (itemType != null) {
                                if (itemType.equals("0")) {
                                    mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, false);
                                    mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, false);
                                    mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, false);
                                    mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, false);
                                    mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, false);
                                } else {
                                    mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, false);
                                    mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, false);
                                    mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, false);
                                    mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, true);
                                    mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, false);
                                }
                            }
                        }
                    } else {
                        // 初始状态，不在播放, 如果是蓝牙播放状态，则将isPlayBluetooth设置为true
                        if (isPlayBluetooth) {
                            Log.i(TAG, "case 2, not playing, play bluetooth");
                            mItemAdapter.updateGroupViewIsPlayBluetoothState(groupPosition, isPlayBluetooth);
                            mItemAdapter.updateGroupViewIsPlayAuxInState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayAirPlayState(groupPosition, false);
                            mItemAdapter.updateGroupViewCanPlayOrPauseState(groupPosition, false);
                            mItemAdapter.updateGroupViewIsPlayRadioState(groupPosition, false);
                        }
                    }

                    // isPlaying is written in every path that reaches here. When not playing and
                    // not on Bluetooth, the flags keep their previous values.
                    mItemAdapter.updateGroupViewNowplayingState(groupPosition, isPlaying);

                    mItemAdapter.notifyDataSetChanged();
                }
                break;
                // Applies a channel change report. The map holds "success", "GroupName" and
                // "speakerInfo", and each speaker entry has "speakerMac" and a Double
                // "soundChannel", read with intValue. Changes are applied only when the group is
                // the current group. A failed report asks for the full group list again.
                case MSG_SPEAKER_CHANNEL_REFRESH: {
                    Log.i(TAG, "SpeakerMainFragmentHandler case 4");

                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    Boolean success = (Boolean) map.get("success");

                    if (success) {
                        String channelGroupName = (String) map.get("GroupName");
                        GroupClass channelGroup = SpeakerManager.getCurrScene().getGroupClassByFullName(channelGroupName);

                        int channelGroupPosition = getPositionByGroupName(channelGroupName);
                        if (channelGroupPosition == -1) {
                            Log.w(TAG, "channelGroupPosition == -1");
                            return;
                        }

                        String currentGroupName = SpeakerManager.getCurrGroup().getGroupFullName();

                        Log.i(TAG, "channelGroupName: " + channelGroupName + " currentGroupName: " + currentGroupName);
                        if (channelGroupName.equals(currentGroupName)) {
                            List<Map<String, Object>> speakerInfoList = (List<Map<String, Object>>) map.get("speakerInfo");
                            for (int i = 0; i < speakerInfoList.size(); i++) {
                                String speakerMac = (String) speakerInfoList.get(i).get("speakerMac");
                                int soundChannel = ((Double) speakerInfoList.get(i).get("soundChannel")).intValue();
                                Log.i(TAG, "speakerMac: " + speakerMac + " soundChannel: " + soundChannel);
                                // Each reported MAC updates only the first speaker in the group
                                // with that MAC.
                                for (int j = 0; j < channelGroup.getSpeakerList().size(); j++) {
                                    if (channelGroup.getSpeakerList().get(j).getMac_addr().equals(speakerMac)) {
                                        Log.i(TAG, "setSoundChannel, j = " + j);
                                        channelGroup.getSpeakerList().get(j).setSoundChannel(soundChannel);
                                        break;
                                    }
                                }
                            }

                            // Expanding the checked group makes sure its speaker rows, the only
                            // ones with channel buttons, are visible when the redraw shows the new
                            // channels.
                            expandableListView.expandGroup(getCheckIndex());

                            mItemAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.i(TAG, "change speaker channel fail!!!, so request SpeakerGroupControl.getGroupListCommand()");
                        SpeakerGroupControl.getGroupListCommand();
                    }
                    break;
                }
                // Re-syncs checkIndex only when the row it points at is not the current group. For
                // example, with rows A, B, C, checkIndex 0 and current group C, the loop sets
                // index 2. When several rows match, the last one wins.
                case MSG_SPEAKER_SET_CHECK_INDEX: {
                    Log.i(TAG, "SpeakerMainFragmentHandler case 5");
                    mGroupList = SpeakerManager.getCurrScene().getGroupList();
                    if (mGroupList != null &&
                            mGroupList.size() > 0 &&
                            getCheckIndex() < mGroupList.size() &&
                            SpeakerManager.getCurrGroup() != null &&
                            !mGroupList.get(getCheckIndex()).getGroupFullName().equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
                        Log.i(TAG, "set new check index!");
                        for (int i = 0; i < mGroupList.size(); i++) {
                            Log.i(TAG, "name 1: " + mGroupList.get(i).getGroupFullName() +
                                    ", name 2: " + SpeakerManager.getCurrGroup().getGroupFullName());
                            if (SpeakerManager.getCurrGroup() != null &&
                                    mGroupList.get(i).getGroupFullName().equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
                                setCheckIndex(i);
                            }
                        }

                        if (mItemAdapter != null) {
                            mItemAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                // Theme change only redraws here; the arrow images follow night mode in
                // getGroupView and getChildView.
                case MSG_CHANGE_THEME:
                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
            }

            // Runs after every case except those that ended early with return.
            super.handleMessage(msg);
        }

        /**
         * Linear search of the adapter's rows by the "speakerGroup" full name, returning the first
         * match. It returns -1 when there is no adapter, no row list or no match.
         */
        private int getPositionByGroupName(String groupName) {
            if (mItemAdapter == null) {
                Log.w(TAG, "mItemAdapter == null, return");
                return -1;
            }

            int groupPosition = -1;
            List<Map<String, Object>> list = mItemAdapter.getItemList();
            if (list == null) {
                return groupPosition;
            }

            for (int i = 0; i < list.size(); i++) {
                if (((String) list.get(i).get("speakerGroup")).equals(groupName)) {
                    groupPosition = i;
                    break;
                }
            }

            return groupPosition;
        }

        /**
         * Collects the nickname of each group in the current scene that has at least one speaker
         * whose full name is in the given list. The break adds each group once, and groups with a
         * null speaker list are skipped.
         */
        private List<String> getNeedUpgradeGroupBySpeakerList(List<String> speakerList) {
            List<String> needUpgradeGroup = new ArrayList<String>();
            if (SpeakerManager.getCurrScene().getGroupList() == null) {
                return needUpgradeGroup;
            }

            for (GroupClass group : SpeakerManager.getCurrScene().getGroupList()) {
                if (group.getSpeakerList() == null) {
                    continue;
                }
                for (SpeakerClass speaker : group.getSpeakerList()) {
                    if (containedInSpeakerList(speaker, speakerList)) {
                        needUpgradeGroup.add(group.getGroupNickName());
                        break;
                    }
                }
            }

            return needUpgradeGroup;
        }

        /**
         * Exact, case-sensitive comparison of the speaker's full name with each entry, returning
         * true at the first match.
         */
        private boolean containedInSpeakerList(SpeakerClass speaker, List<String> speakerList) {
            for (String speakerName : speakerList) {
                if (speaker.getSpeakerFullName().equals(speakerName)) {
                    return true;
                }
            }

            return false;
        }
    }
}
