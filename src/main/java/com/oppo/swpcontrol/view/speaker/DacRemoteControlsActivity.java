/*
 * A settings screen for one speaker group with a DAC: it picks the input source, the display
 * dimmer level and mute, drives the volume, and can turn the speaker off. The group comes from the
 * static field set through setGroup, and onCreate reads it at once, so it must be set before the
 * activity starts. Each user action updates the local model on the group's first speaker and sends
 * a command through SpeakerVolumeControl or SetupControl. Other code pushes refreshes through
 * getInstance().getHandler() with the MSG_TYPE codes, and MyHandler re-reads the model. While the
 * seek bar is dragged, the static isVolLock flag is held, and about two seconds after release the
 * volume list is requested again.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupControl;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;
import com.oppo.swpcontrol.widget.theme.util.widget.ColorSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DacRemoteControlsActivity extends SpeakerBaseActivity{

    private final static String TAG = "DacRemoteControlsActivity";

    //Media source type
    public static final int SOURCE_TYPE_NONE = -1;
    /**
     * Each source constant maps to a group item type string in setCurSelectSource, and
     * initSourceType maps back. SOURCE_TYPE_NONE (-1) means no matching source, and none of the
     * four icons is highlighted.
     */
    public static final int SOURCE_TYPE_USB_DAC = 0;
    public static final int SOURCE_TYPE_OPTICAL = 1;
    public static final int SOURCE_TYPE_COAXIAL = 2;
    public static final int SOURCE_TYPE_AUX_iN = 3;

    /**
     * Values for Message.what that MyHandler.handleMessage switches on. Any other value is
     * ignored.
     */
    public static final int MSG_TYPE_UPDATE_SOUCE_SELECTION = 0;
    public static final int MSG_TYPE_UPDATE_DIMMER = 1;
    public static final int MSG_TYPE_UPDATE_MUTE = 2;
    public static final int MSG_TYPE_UPDATE_VOLUME = 3;

    private Context context = null;
    private ActionBar actionBar = null;
    /**
     * Set in onResume and cleared by both back paths, so getInstance returns null until the first
     * resume.
     */
    private static DacRemoteControlsActivity instance = null;

    private ImageButton leftBtn = null;

    //media source selection
    private ImageView sourceUsbDacImageView = null;
    private ImageView sourceOpticalImageView = null;
    private ImageView sourceCoaxialImageView = null;
    private ImageView sourceAuxInImageView = null;

    //dimmer selection
    private ListView dimmerListView = null;
    private DimmerListAdapter dimmerListAdapter = null;

    //mute switch button
    private SwitchButton muteSwitchButton = null;

    //volume seekbar
    private ColorSeekBar volumeSeekBar = null;
    /**
     * True from the start of a seek-bar drag until the unlock timer runs out. It is static so
     * other classes can read it.
     */
    public static boolean isVolLock;

    //turn off speaker
    private Button turnOffSpeakerButton = null;

    /**
     * Created at the end of onCreate, so getHandler returns null until onCreate has finished.
     */
    private Handler hander = null;

    /**
     * Read once in onCreate. It only chooses between the night and day drawable sets in
     * updateSourceSelection.
     */
    private boolean isNightMode = false;

    private List<String> dimmerList = null;

    /**
     * Derived again from group.getItemType() on every updateSourceSelection call. The bypass
     * checks read it to decide whether the volume bar is locked.
     */
    private int sourceType = SOURCE_TYPE_NONE;
    /**
     * Mirrors the mute switch. The switch listener compares against it to ignore callbacks caused
     * by setChecked from code.
     */
    private boolean isMute = false;
    /**
     * Changed only by setVolume outside the bypass case.
     */
    private int volume = 0;

    /**
     * Static and shared by every instance and by MyHandler. setVolume may swap it for the scene's
     * group object that has the same full name.
     */
    private static GroupClass group = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");

        context = DacRemoteControlsActivity.this;

        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        setContentView(R.layout.activity_dac_remote_controls_layout);

        if(ApplicationManager.getInstance().isNightMode()){
            isNightMode = true;
        }else{
            isNightMode = false;
        }

        // initContent dereferences group and its first speaker, so a null group or an empty
        // speaker list fails here.
        initActionBar();
        initContent();
        // The handler is made only after the views exist, so no message can reach views that are
        // not yet set up.
        hander = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "<onResume> start");
        instance = DacRemoteControlsActivity.this;
    }

    public void onBackPressed(){
        Log.i(TAG, "<onBackPressed> start");
        // The static instance is cleared after the normal back handling, so getInstance stops
        // returning this closing screen.
        super.onBackPressed();
        instance = null;
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "<dispatchKeyEvent> start");
        // Volume keys are consumed whatever their action, so the system volume never changes here.
        // Only down and up are passed on to this class's own onKeyDown and onKeyUp; any other
        // action is swallowed.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onKeyDown(event.getKeyCode(), event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                onKeyUp(event.getKeyCode(), event);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * A long press on volume up or down counts as one more 2-step press. A long press on mute is
     * consumed and does nothing.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.i(TAG, "<onKeyLongPress> "+keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            onKeyDown(keyCode, event);
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            onKeyDown(keyCode, event);
            return true;
        case KeyEvent.KEYCODE_VOLUME_MUTE:
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Each press steps the seek bar's current progress by 2, kept within 0 to max. The command
     * goes to the group's first speaker under the group's full name. Then the model is
     * updated and the bar is recomputed from the group average.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "<onKeyDown> keyCode = " + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // When the bar is disabled (muted or bypassed), the key is consumed but no command is
            // sent.
            if (volumeSeekBar == null || !volumeSeekBar.isEnabled()) {
                Log.w(TAG, "<onKeyLongPress> volumeSeekBar is null");
                return true;
            }
            // Examples: progress 5 becomes 3, while progress 2 or 1 becomes 0, because only values
            // above 2 are decremented.
            int nowVol = volumeSeekBar.getProgress();
            int setVol = 0;
            if (nowVol > 2) {
                setVol = nowVol - 2;
            }
            SpeakerVolumeControl
                    .setSingleSpeakerSoundCommand(
                            group.getSpeakerList().get(0).getMac_addr(), group
                                    .getGroupFullName(), setVol,
                            Long.toString(System.currentTimeMillis()));
            group.getSpeakerList().get(0).setSpeakerVol((double)setVol+0.0);
            group.setGroupVolume((double)setVol+0.0);
            // The bar may settle on the rounded group average rather than setVol when the group
            // has more counted speakers.
            changeGroupVolume();

            // Other screens are told only when this group is the current group, since they show
            // that group's volume.
            if(SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup() == group){
                if(HomeActivity.mMsghandler != null) HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
                if(NowplayingVolumeActivity.mMsghandler != null) NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                if(NowplayingVolumePopupMenu.mMsghandler != null) NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
                if(NowplayingPage.mMsghandler != null) NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
                if (HomeMinibar.mMsghandler != null) HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
                if (TidalNowplayingActivity.mMsghandler != null) TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
            }
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (volumeSeekBar == null || !volumeSeekBar.isEnabled()) {
                Log.w(TAG, "<onKeyLongPress> volumeSeekBar is null");
                return true;
            }
            int nowVol1 = volumeSeekBar.getProgress();
            int setVol1 = 0;
            // With max 100: progress 97 becomes 99, and progress 98 or 99 becomes 100, because
            // only values below max-2 are incremented.
            if (nowVol1 < volumeSeekBar.getMax() - 2) {
                setVol1 = nowVol1 + 2;
            } else {
                setVol1 = volumeSeekBar.getMax();
            }
            SpeakerVolumeControl.setSingleSpeakerSoundCommand(group.getSpeakerList()
                    .get(0).getMac_addr(), group
                    .getGroupFullName(), setVol1, Long.toString(System
                    .currentTimeMillis()));
            group.getSpeakerList().get(0).setSpeakerVol((double)setVol1+0.0);
            group.setGroupVolume((double)setVol1+0.0);
            changeGroupVolume();

            if(SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup() == group){
                if(HomeActivity.mMsghandler != null) HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
                if(NowplayingVolumeActivity.mMsghandler != null) NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                if(NowplayingVolumePopupMenu.mMsghandler != null) NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
                if(NowplayingPage.mMsghandler != null) NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
                if (HomeMinibar.mMsghandler != null) HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
                if (TidalNowplayingActivity.mMsghandler != null) TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
            }
            return true;
        case KeyEvent.KEYCODE_VOLUME_MUTE:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases of the volume keys are consumed so the framework does nothing with them.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            Log.i(TAG, "onKeyUp KEYCODE_VOLUME_DOWN");
            return true;

        case KeyEvent.KEYCODE_VOLUME_UP:
            Log.i(TAG, "onKeyUp KEYCODE_VOLUME_UP");
            return true;
        case KeyEvent.KEYCODE_VOLUME_MUTE:
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static DacRemoteControlsActivity getInstance() {
        return instance;
    }

    /**
     * Must be called before the activity is launched, since onCreate reads the group right away.
     */
    public static void setGroup(GroupClass _group) {
        group = _group;
    }

    public static GroupClass getGroup() {
        return group;
    }
    
    /**
     * The source is written into the group's item type, and updateSourceSelection then derives
     * sourceType again from that item type. For an unknown value, the default case leaves the item
     * type alone, so sourceType falls back to whatever the old item type maps to.
     */
    public void setCurSelectSource(int soureType) {
        Log.i(TAG, "<setCurSelectSource> soureType = "+soureType);
        sourceType = soureType;
        switch (sourceType) {
        case SOURCE_TYPE_NONE:
            group.setItemType("0");
            break;
        case SOURCE_TYPE_USB_DAC:
            group.setItemType("15");
            break;
        case SOURCE_TYPE_OPTICAL:
            group.setItemType("16");
            break;
        case SOURCE_TYPE_COAXIAL:
            group.setItemType("17");
            break;
        case SOURCE_TYPE_AUX_iN:
            group.setItemType("7");
            break;
        default:
            break;
        }
        updateSourceSelection();
    }
    
    /**
     * The local flag is set before updateMuteState, so the switch's listener sees isChecked equal
     * to isMute and sends no command.
     */
    public void setMuteState(boolean mute){
        Log.i(TAG, "<setMuteState> isMute = "+mute);
        isMute = mute;
        if (isMute) {
            volumeSeekBar.setEnabled(false);
            volumeSeekBar.setAlpha(0.5f);
        } else {
            SpeakerClass speaker = group.getSpeakerList().get(0);
            // Bypass rule shared with setVolume, the switch listener and MyHandler: full bypass,
            // or RCA bypass while the source is AUX in, pins the bar at 100 and disables it.
            if ((speaker.getBypassMode() == SpeakerClass.BYPASS_MODE_ALL) || (sourceType == SOURCE_TYPE_AUX_iN && speaker.getBypassMode() == SpeakerClass.BYPASS_MODE_RCA)) {
                volumeSeekBar.setProgress(100);
                volumeSeekBar.setEnabled(false);
                volumeSeekBar.setAlpha(0.5f);
            }else{
                volumeSeekBar.setEnabled(true);
                volumeSeekBar.setAlpha(1.0f);
            }
        }
        updateMuteState();
    }
    
    /**
     * Before reading, this replaces the static group with the current scene's group of the same
     * full name when there is one, so group must be non-null on entry and stays non-null. In the bypass case
     * vol is ignored and the volume field keeps its old value. Enabled state follows the speaker's
     * own mute flag, not isMute.
     */
    public void setVolume(int vol) {
        Log.i(TAG, "<setVolume> volume = " + vol);

        // The scene lookup uses group.getGroupFullName() before the null check below, so a null
        // group fails here.
        GroupClass sceneGroup = (SpeakerManager.getCurrScene() == null) ? null
                : SpeakerManager.getCurrScene().getGroupClassByFullName(group.getGroupFullName());
        if (sceneGroup != null) {
            group = sceneGroup;
        }
        if(group != null && group.getSpeakerList() != null){
            // The speaker list must hold at least one entry, because get(0) on an empty list
            // throws.
            SpeakerClass speaker = group.getSpeakerList().get(0);
            if(speaker == null){
                Log.w(TAG, "<setVolume> speaker is null");
                return;    
            }
            Log.i(TAG, "<setVolume>" + speaker.getBypassMode()+ ", " + sourceType);
            if ((speaker.getBypassMode() == SpeakerClass.BYPASS_MODE_ALL) || (sourceType == SOURCE_TYPE_AUX_iN && speaker.getBypassMode() == SpeakerClass.BYPASS_MODE_RCA)) {
                volumeSeekBar.setProgress(100);
                volumeSeekBar.setEnabled(false);
                volumeSeekBar.setAlpha(0.5f);
            } else {
                if(speaker.isMute()){
                    volumeSeekBar.setEnabled(false);
                    volumeSeekBar.setAlpha(0.5f);
                }else{
                    volumeSeekBar.setEnabled(true);
                    volumeSeekBar.setAlpha(1.0f);
                }
                volume = vol;
                volumeSeekBar.setProgress(vol);
            }
        }else{
            Log.w(TAG, "<setVolume> group is null");
        }        

    }
    
    public Handler getHandler(){
        return hander;
    }

    /**
     * Item types "7" and "18" both read as AUX in, and "15", "16" and "17" read as USB DAC,
     * optical and coaxial. A null group, a null item type or any other value gives
     * SOURCE_TYPE_NONE.
     */
    private void initSourceType() {
        Log.i(TAG, "<initSourceType> start");
        if(group == null || group.getItemType() == null){
            Log.w(TAG, "<initSourceType> group.getItemType = null");
            sourceType = SOURCE_TYPE_NONE;
            return;
        }
        if (group.getItemType().equals("7") || group.getItemType().equals("18")) {
            sourceType = SOURCE_TYPE_AUX_iN;
        } else if (group.getItemType().equals("15")) {
            sourceType = SOURCE_TYPE_USB_DAC;        
        } else if (group.getItemType().equals("16")) {
            sourceType = SOURCE_TYPE_OPTICAL;
        } else if (group.getItemType().equals("17")) {
            sourceType = SOURCE_TYPE_COAXIAL;
        }else{
            sourceType = SOURCE_TYPE_NONE;
        }
        Log.i(TAG, "<initSourceType> itemType = " + group.getItemType() + ", sourceType = "
                + sourceType);
    }

    /**
     * The shared action bar layout is reused: the title is set, the right button is hidden, and
     * the left button finishes the screen.
     */
    private void initActionBar() {

        View view = findViewById(R.id.home_actionbar_layout);
        TextView title = (TextView) view.findViewById(R.id.SwpActionBarTitle);
        title.setText(getResources().getString(R.string.dac_remote_controls));
        leftBtn = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);
        Button rightBtn = (Button) view.findViewById(R.id.SwpActionBarRightBtn);

        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new OnClickBackBtnListener());
    }

    /**
     * Order matters: source selection sets sourceType before initVolumeSeekBar calls setVolume, so
     * the bypass check there sees the right source.
     */
    private void initContent() {
        Log.i(TAG, "<initContent> start");

        initSourceSelection();
        initDimmerList();
        initMuteSwitchButton();
        initVolumeSeekBar();
        initTurnOffSpeakerButton();
    }

    private void initSourceSelection() {
        Log.i(TAG, "<initSourceSelection> start");

        sourceUsbDacImageView = (ImageView) findViewById(R.id.usb_dac);
        sourceOpticalImageView = (ImageView) findViewById(R.id.optical);
        sourceCoaxialImageView = (ImageView) findViewById(R.id.coaxial);
        sourceAuxInImageView = (ImageView) findViewById(R.id.aux_in);
        
        
        // Each icon gets its own listener object, and the listener tells the icons apart by view
        // id.
        sourceUsbDacImageView.setOnClickListener(new OnSourceSelectionItemClickListener());
        sourceOpticalImageView.setOnClickListener(new OnSourceSelectionItemClickListener());
        sourceCoaxialImageView.setOnClickListener(new OnSourceSelectionItemClickListener());
        sourceAuxInImageView.setOnClickListener(new OnSourceSelectionItemClickListener());
        
        updateSourceSelection();
    }

    /**
     * All four icons are first reset to their plain image, and then only the one matching
     * sourceType is highlighted. With SOURCE_TYPE_NONE all stay plain.
     */
    private void updateSourceSelection() {
        Log.i(TAG, "<initSourceSelection> start");
        initSourceType();
        
        if (isNightMode) {
            sourceUsbDacImageView.setImageResource(R.drawable.usb_dac_night);
            sourceOpticalImageView.setImageResource(R.drawable.optical_night);
            sourceCoaxialImageView.setImageResource(R.drawable.coaxial_night);
            sourceAuxInImageView.setImageResource(R.drawable.aux_in_night);
            
            switch (sourceType) {
            case SOURCE_TYPE_NONE:
               break;
            case SOURCE_TYPE_USB_DAC:
                sourceUsbDacImageView.setImageResource(R.drawable.usb_dac_highlight_night);
                break;
            case SOURCE_TYPE_OPTICAL:
                sourceOpticalImageView.setImageResource(R.drawable.optical_highlight_night);
                break;
            case SOURCE_TYPE_COAXIAL:
                sourceCoaxialImageView.setImageResource(R.drawable.coaxial_highlight_night);
                break;
            case SOURCE_TYPE_AUX_iN:
                sourceAuxInImageView.setImageResource(R.drawable.aux_in_highlight_night);
             break;
            default:
                break;
            }
        } else {
            sourceUsbDacImageView.setImageResource(R.drawable.usb_dac);
            sourceOpticalImageView.setImageResource(R.drawable.optical);
            sourceCoaxialImageView.setImageResource(R.drawable.coaxial);
            sourceAuxInImageView.setImageResource(R.drawable.aux_in);

            switch (sourceType) {
            case SOURCE_TYPE_NONE:
                break;
            case SOURCE_TYPE_USB_DAC:
                sourceUsbDacImageView.setImageResource(R.drawable.usb_dac_highlight);
                break;
            case SOURCE_TYPE_OPTICAL:
                sourceOpticalImageView.setImageResource(R.drawable.optical_highlight);
                break;
            case SOURCE_TYPE_COAXIAL:
                sourceCoaxialImageView.setImageResource(R.drawable.coaxial_highlight);
                break;
            case SOURCE_TYPE_AUX_iN:
                sourceAuxInImageView.setImageResource(R.drawable.aux_in_highlight);
             break;
            default:
                break;
            }
        }
    }
    
    private void updateMuteState() {
        Log.i(TAG, "<updateMuteState> start");
        
        // If a listener is attached and this changes the state, it fires, and it is stopped only
        // by the isMute comparison.
        muteSwitchButton.setChecked(isMute);
    }

    private void initDimmerList() {
        Log.i(TAG, "<initDimmerList> start");
        dimmerListView = (ListView) findViewById(R.id.dimmer_listview);
        // Row positions 0, 1 and 2 are used directly as the dimmer value, so this list order must
        // match the values the speaker setup data holds.
        dimmerList = new ArrayList<String>();
        dimmerList.add(getString(R.string.remote_controls_dimmer_normal));
        dimmerList.add(getString(R.string.remote_controls_dimmer_dim));
        dimmerList.add(getString(R.string.remote_controls_dimmer_off));

        dimmerListAdapter = new DimmerListAdapter(DacRemoteControlsActivity.this, dimmerList,
                group.getSpeakerList().get(0).getSetupData().getOledDimmer());
        dimmerListView.setAdapter(dimmerListAdapter);
        dimmerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDimmerListItemClick(position);
            }
        });
    }

    private void initMuteSwitchButton() {
        Log.i(TAG, "<initMuteSwitchButton> start");

        // isMute is read before the listener is attached, so the first setChecked sends nothing.
        isMute = group.getSpeakerList().get(0).isMute();
        Log.i(TAG, "<initMuteSwitchButton> isMute = " + isMute);

        muteSwitchButton = (SwitchButton) findViewById(R.id.item_switch);
        updateMuteState();

        muteSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "<onCheckedChanged> isChecked = " + isChecked + ", " + isMute);
                // Ignores changes that only echo isMute, such as those from setMuteState or
                // updateMuteState.
                if(isChecked == isMute){
                    return;
                }
                List<SpeakerClass> Speakers = group.getSpeakerList();
                if (Speakers == null || Speakers.size() == 0 || Speakers.get(0) == null)return;

                String macAddr = Speakers.get(0).getMac_addr();
                boolean bmute = Speakers.get(0).isMute();
                
                // Muting always disables the bar. Unmuting enables it only when no bypass rule
                // locks it.
                if (isChecked) { // set mute
                    volumeSeekBar.setEnabled(false);
                    volumeSeekBar.setAlpha(0.5f);
                    bmute = true;
                } else { // unmute
                    if ((group.getSpeakerList().get(0).getBypassMode() == SpeakerClass.BYPASS_MODE_ALL) || (sourceType == SOURCE_TYPE_AUX_iN && group.getSpeakerList().get(0).getBypassMode() == SpeakerClass.BYPASS_MODE_RCA)) {
                        volumeSeekBar.setEnabled(false);
                        volumeSeekBar.setAlpha(0.5f);
                    }else{
                        volumeSeekBar.setEnabled(true);
                        volumeSeekBar.setAlpha(1.0f);
                    }
                    bmute = false;
                }
                isMute = bmute;
                
                Log.i("NowplayingVolumeActivity", "setSingleSpeakerMuteCommand " + bmute);
                if (bmute) {
                    SpeakerVolumeControl.setSingleSpeakerMuteCommand(macAddr);
                } else {
                    SpeakerVolumeControl.setSingleSpeakerUnmuteCommand(macAddr);
                    // On unmute, a set now-playing mute flag is cleared, and the screens showing
                    // group volume are told.
                    if (NowplayingFileInfo.isMute()){
                        NowplayingFileInfo.setMute(bmute);
                        if(NowplayingPage.mMsghandler != null) NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
                        if (HomeActivity.mMsghandler != null) HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                        if (HomeMinibar.mMsghandler != null) HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
                        if (TidalMainActivity.mHandler != null) TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                        if (TidalNowplayingActivity.mMsghandler != null) TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    }
                }
                // The model is updated after the command goes out, so the scan below sees the new
                // state of the first speaker.
                Speakers.get(0).setMute(bmute);
  
                // The loop stops at the first speaker that is unmuted and is either alone or not a
                // DAC, and the now-playing flag is set only when no such speaker is found. For
                // example, a DAC that is muted plus a non-DAC that is unmuted breaks at i=1, so
                // nothing changes. A single muted speaker reaches i=0 == size-1 and sets the flag.
                for(int i = 0; i < Speakers.size(); i ++){                    
                    if((Speakers.size() <= 1 || !Speakers.get(i).isDacDevice()) && !Speakers.get(i).isMute()){
                        break;
                    }
                    if(i == Speakers.size() -1){//all mute
                        NowplayingFileInfo.setMute(bmute);
                        if(NowplayingPage.mMsghandler != null) NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
                        if (HomeActivity.mMsghandler != null) HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                        if (TidalMainActivity.mHandler != null) TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    }
                }
            }
        });
    }
    
    /**
     * Cancels a pending unlock without clearing isVolLock. The field keeps the cancelled Timer
     * until the next start replaces it.
     */
    private void volumeLockTimerStop() {
        if (volumeTimer != null) {
            volumeTimer.cancel();
            Log.w("NowplayingVolumeActivity", "volumeLockTimerStop");
        }
    }

    /**
     * The task runs at once and then every 100 ms. It counts cnt down from 20, one step per run,
     * and the unlock happens on the run that finds 0, about 2000 ms after the start. It runs on
     * the Timer's own thread, not the UI thread.
     */
    private void volumeLockTimerStart() {
        Log.i("NowplayingVolumeActivity", "volumeLockTimerStart");
        volumeLockTimerStop();
        volumeTimer = new Timer();
        cnt = 20;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (cnt == 0) {
                    isVolLock = false;
                    Log.w("NowplayingVolumeActivity", "volumeLockTimer isVolLock:" + isVolLock);
                    if (group != null && group.getGroupFullName() != null) {
                        // After the lock is released, the volume list is requested again so the
                        // model picks up the speakers' real values.
                        SpeakerVolumeControl.getSpeakerVolumeListCommand(group.getGroupFullName());
                    }
                    // The Timer cancels itself from inside its own task, so it runs only once to
                    // the end.
                    volumeTimer.cancel();
                } else {
                    cnt--;
                }
            }
        };
        volumeTimer.schedule(task, 0, 100);
    }

    private void initVolumeSeekBar() {
        Log.i(TAG, "<initVolumeSeekBar> start");
        volumeSeekBar = (ColorSeekBar) findViewById(R.id.vol_seekbar);
        // The speaker volume is a double and is cut to int, so 42.7 gives 42.
        setVolume((int) group.getSpeakerList().get(0).getSpeakerVol());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int index = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar starts the countdown before isVolLock is cleared, instead of
                // clearing it at once.
                volumeLockTimerStart();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Any pending unlock is cancelled first, so a quick second drag keeps the lock
                // held.
                volumeLockTimerStop();
                isVolLock = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user send commands, so setProgress from setVolume or
                // changeGroupVolume never echoes back. Every step of a drag sends its own command,
                // stamped with the current time.
                if (fromUser) {
                    SpeakerVolumeControl.setSingleSpeakerSoundCommand(group.getSpeakerList().get(0)
                            .getMac_addr(), group.getGroupFullName(), progress, Long.toString(System
                            .currentTimeMillis()));

                    group.getSpeakerList().get(0).setSpeakerVol((double)seekBar.getProgress()+0.0);
                    group.setGroupVolume((double)seekBar.getProgress()+0.0);
                }
            }
        });
    }
    
    /**
     * Averages the volume of the counted speakers. A DAC in a group of more than one speaker is
     * skipped, and so is any speaker whose bypass is working. Adding 0.5 makes the int cast round:
     * 40 and 45 give 42.5 + 0.5 = 43. If no speaker is counted, the result is 100.
     */
    private void changeGroupVolume() {
        List<SpeakerClass> Speakers = group.getSpeakerList();
        // This local variable hides the volume field, which this method leaves unchanged.
        double volume = 0;
        int cnt = 0;
        for(int i = 0; i < Speakers.size(); i ++){
            if(Speakers.size() > 1 && Speakers.get(i).isDacDevice()){
                continue;
            }
            if(Speakers.get(i).isBypassWork()){
                continue;
            }
            volume += Speakers.get(i).getSpeakerVol();
            cnt ++;
        }
        
        double groupvol = 100.0;
        if(cnt > 0){
            groupvol = volume / cnt + 0.5;
        }
        // The now-playing volume is changed only for the current group, so other screens never
        // pick up a group they are not showing.
        if(SpeakerManager.getCurrGroup() != null && group == SpeakerManager.getCurrGroup()){
            NowplayingFileInfo.setVolume(groupvol + 0.0);
        }

        volumeSeekBar.setProgress((int)groupvol);
    }
    
    private void initTurnOffSpeakerButton() {
        Log.i(TAG, "<initTurnOffSpeakerButton> start");
        turnOffSpeakerButton = (Button) findViewById(R.id.turn_off_speaker_btn);
        turnOffSpeakerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "<turnOffSpeakerButton:onClick> start");
                // The power-off command goes to the first speaker, and the screen closes without
                // waiting for any reply.
                SetupControl.turnOffSpeaker(group.getSpeakerList().get(0));
                finish();
            }
        });
    }

    class OnClickBackBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back button mirrors onBackPressed: it finishes and then clears the static
            // instance.
            DacRemoteControlsActivity.this.finish();
            instance = null;
        }
    }

    /**
     * The model and the icons are updated before the source command is sent. The item type string
     * sent is the same one setCurSelectSource writes.
     */
    class OnSourceSelectionItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "<OnSourceSelectionItemClickListener:onClick> "+v.getId());
            switch (v.getId()) {
            case R.id.usb_dac:
                setCurSelectSource(SOURCE_TYPE_USB_DAC);
                SetupControl.setSpeakerSource(group.getSpeakerList().get(0), "15");
                break;
            case R.id.optical:
                setCurSelectSource(SOURCE_TYPE_OPTICAL);
                SetupControl.setSpeakerSource(group.getSpeakerList().get(0), "16");
                break;
            case R.id.coaxial:
                setCurSelectSource(SOURCE_TYPE_COAXIAL);
                SetupControl.setSpeakerSource(group.getSpeakerList().get(0), "17");
                break;
            case R.id.aux_in:
                setCurSelectSource(SOURCE_TYPE_AUX_iN);
                SetupControl.setSpeakerSource(group.getSpeakerList().get(0), "7");
                break;
            default:
                // A click on an unknown view only resets the highlight and sends no command.
                setCurSelectSource(SOURCE_TYPE_NONE);
                break;
            }

        }
    }

    /**
     * Shows the dimmer names with a check mark on the row at curSelectIndex. A value of -1, or any
     * index out of range, marks no row.
     */
    class DimmerListAdapter extends BaseAdapter{
        private List<String> dimmerList;
        private int curSelectIndex = -1;
        private LayoutInflater mInflater;

        /**
         * This constructor leaves the list null, so getCount throws until setList has been called.
         */
        public DimmerListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public DimmerListAdapter(Context context, List<String> dimmerList, int index) {
            mInflater = LayoutInflater.from(context);
            this.dimmerList = dimmerList;
            curSelectIndex = index;
        }

        /**
         * notifyDataSetChanged makes the ListView rebind its rows, so the check mark moves.
         */
        public void setCurSelectIndex(int index) {
            Log.i(TAG, "<setCurSelectIndex> index = "+index);
            curSelectIndex = index;
            this.notifyDataSetChanged();
        }

        public void setList(List<String> dimmerList) {
            this.dimmerList = dimmerList;
        }

        public List<String> getList() {
            return this.dimmerList;
        }

        public int getCount() {
            return dimmerList.size();
        }

        public Object getItem(int position) {
            return dimmerList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
         * when a row is first inflated. The check is set INVISIBLE rather than GONE, so rows keep
         * the same layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dac_remote_control_dimmer_list_item_layout,
                        null);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.select = (ImageView) convertView.findViewById(R.id.item_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(dimmerList.get(position));

            if (position == curSelectIndex) {
                Log.i(TAG, "speaker: "+dimmerList.get(position)+" is select");
                holder.select.setVisibility(View.VISIBLE);
            } else {
                holder.select.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView name;
            public ImageView select;
        }
    }

    /**
     * The UI, then the model and then the speaker are updated with the same index. No reply is
     * awaited, so the UI shows the choice at once.
     */
    private void onDimmerListItemClick(int index){
        Log.i(TAG, "<onDimmerListClick> position = " + index);
        dimmerListAdapter.setCurSelectIndex(index);
        group.getSpeakerList().get(0).getSetupData().setOledDimmer(index);
        SetupControl.setSpeakerOledDisplay(group.getSpeakerList().get(0), index);
    }
    
    /**
     * Works on SpeakerManager's current group, not the static group, and throws if there is no
     * current group. DACs in groups of more than one speaker keep their own mute state, while the
     * now-playing flag is always set.
     */
    private void changeAllSpeakerMute(boolean mute) {
        List<SpeakerClass> Speakers = SpeakerManager.getCurrGroup().getSpeakerList();
        for(int i = 0; i < Speakers.size(); i ++){
            if(Speakers.size() > 1 && Speakers.get(i).isDacDevice()){
                continue;
            }
            Speakers.get(i).setMute(mute);
            Log.i(TAG, "changeAllSpeakerMute speaker_"+i+":"+mute);
        }
        NowplayingFileInfo.setMute(mute);
    }
    
    /**
     * The countdown state is shared between the UI thread, which resets it, and the Timer thread,
     * which decrements it.
     */
    private Timer volumeTimer;
    int cnt = 20;
    
    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<DacRemoteControlsActivity> weakReference = null;

        public MyHandler(DacRemoteControlsActivity activity) {
            weakReference = new WeakReference<DacRemoteControlsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DacRemoteControlsActivity activity = weakReference.get();

            if (activity == null) {
                Log.w(TAG, "<handleMessage> dacRemoteControlsActivity = null");
                return;
            }
            Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
            switch (msg.what) {
            // After the icons are refreshed, the bar follows the same bypass rule as setMuteState.
            // Otherwise it shows the first speaker's volume and is enabled only when that speaker
            // is unmuted.
            case MSG_TYPE_UPDATE_SOUCE_SELECTION:
                activity.updateSourceSelection();
                try{
                    SpeakerClass speaker = group.getSpeakerList().get(0);
                    if((speaker.getBypassMode() == SpeakerClass.BYPASS_MODE_ALL) || (activity.sourceType == SOURCE_TYPE_AUX_iN && speaker.getBypassMode() == SpeakerClass.BYPASS_MODE_RCA)){
                        activity.volumeSeekBar.setProgress(100);
                        activity.volumeSeekBar.setEnabled(false);
                        activity.volumeSeekBar.setAlpha(0.5f);
                    }else{
                        activity.volumeSeekBar.setProgress((int)group.getSpeakerList().get(0).getSpeakerVol());
                        activity.volumeSeekBar.setEnabled(!speaker.isMute());
                        activity.volumeSeekBar.setAlpha(speaker.isMute() ? 0.5f : 1.0f);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case MSG_TYPE_UPDATE_DIMMER:
                // The check mark is moved to the dimmer index now held in the first speaker's
                // setup data.
                activity.dimmerListAdapter.setCurSelectIndex(group.getSpeakerList().get(0).getSetupData().getOledDimmer());
                break;
            case MSG_TYPE_UPDATE_MUTE:
                activity.setMuteState(group.getSpeakerList().get(0).isMute());
                break;
            case MSG_TYPE_UPDATE_VOLUME:
                // Volume is applied before mute, so setMuteState's bypass and mute rules decide
                // the bar's final enabled state.
                try{
                    activity.setVolume((int)group.getSpeakerList().get(0).getSpeakerVol());
                    activity.setMuteState(group.getSpeakerList().get(0).isMute());
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Posts a group-volume-change message to each of four screens, but only to those whose handler
     * exists.
     */
    private void sendVolumeMsg(){
        if (HomeActivity.mMsghandler != null) HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
        if (HomeMinibar.mMsghandler != null) HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
        if (TidalMainActivity.mHandler != null) TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
        if (TidalNowplayingActivity.mMsghandler != null) TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
    }
    
}
