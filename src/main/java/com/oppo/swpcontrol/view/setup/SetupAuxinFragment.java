/*
 * Shows the aux-in settings page for the speaker chosen in SelectedSetupSpeaker: an auto-play
 * switch, the default play style, and links to the advanced settings and the play-style picker.
 * When the view is created, the speaker is copied into a static field, the static handler is
 * created, and an aux-in info request is sent. Once the activity exists, initViews binds the
 * widgets and showSwitchUpdate fills them from the speaker's SetupData. Each MSG_SETUP_AUXIN_STATE
 * message repeats that refresh. Toggling the switch sends an open or close command and writes the
 * same value into the local SetupData.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupAuxinControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.List;

public class SetupAuxinFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupAuxinFragment";
    public static final int MSG_SETUP_AUXIN_STATE = 0;
    /**
     * Static so the static getters below can reach it; it is set in onCreateView and keeps the
     * last selected speaker after this fragment goes away.
     */
    private static SpeakerClass selectedSpeaker = null;
    /**
     * Static entry point for state-update messages; it exists only from onCreateView until
     * onDetach and is null outside that span.
     */
    public static SetupAuxinHandler mHandler;

    private String title = "";

    /**
     * Set in onCreate and cleared after the first view is built, so the slide-in animation plays
     * only once per fragment instance and not when the view is rebuilt later, for example on
     * return from the back stack.
     */
    private boolean isCreate = false;

    View myView = null;
    SwitchButton autoSwitch = null;
    RelativeLayout auxinSettingLayout = null;
    RelativeLayout defaultStyle = null;
    TextView playStyle = null;
    TextView auxinSettingName = null;
    TextView playStyleName = null;
    ImageView imgEnter = null;

    SettingNode node1;
    List<SettingNode> nodeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Repeats the title and action-bar setup from onViewCreated so they are restored when this
        // page becomes visible again. On a tablet whose page stack holds at most two entries the
        // alternate action-bar style is used.
        SetupActivity.setFragmentTitle(title);
        if (ApplicationManager.getInstance().isTablet()
                && SetupActivity.mStack.size() <= 2) {
            SetupActivity.showActionbarStyle(false);
        } else {
            SetupActivity.showActionbarStyle(true);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // With no container or no selected speaker, no view is returned. onActivityCreated then
        // sees getView() == null and skips view setup, which would otherwise fail on the unset
        // widgets.
        if (container == null) {
            return null;
        }
        selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
        if (selectedSpeaker == null) {
            return null;
        }
        // A new handler replaces any earlier one on each view creation.
        mHandler = new SetupAuxinHandler();
        myView = inflater.inflate(R.layout.setup_auxin_fragment_list, null);
        LinearLayout contentLayout = (LinearLayout)myView.findViewById(R.id.content_layout);
        RelativeLayout fragmentPageLeft = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);

        if (isCreate) {
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentPageLeft, contentLayout);
            isCreate = false;
        }

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Widgets are bound only here, after onCreateView and onViewCreated have run, so
        // showSwitchUpdate can rely on them and on selectedSpeaker.
        if (getView() == null) {
            return;
        }
        initViews();
        showSwitchUpdate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // With more than one known speaker the title is the speaker's nickname, so the user can
        // tell which speaker is being set up; with one speaker the generic aux-in title is used.
        if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null) {
            if (SpeakerManager.getAllSpeakerList().size() > 1) {
                title = SelectedSetupSpeaker.getInstance().getSelectedSpeaker()
                        .getSpeakerNickName();
            } else {
                title = getResources().getString(R.string.setup_aux_in);
            }
        }

        SetupActivity.setFragmentTitle(title);
        if (ApplicationManager.getInstance().isTablet()
                && SetupActivity.mStack.size() <= 2) {
            SetupActivity.showActionbarStyle(false);
        } else {
            SetupActivity.showActionbarStyle(true);
        }

        // Uses the static speaker set in onCreateView; the reply is expected to come back through
        // MSG_SETUP_AUXIN_STATE, which redraws the switch.
        SetupAuxinControl.getSpeakerAuxinInfoCommand(selectedSpeaker);
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        mHandler = null;
        super.onDetach();
    }

    public static SpeakerClass getSelectedSpeaker() {
        if (selectedSpeaker == null) {
            Log.w(TAG, "selectedSpeaker == null");
        }
        return selectedSpeaker;
    }

    /**
     * Both accessors dereference selectedSpeaker with no null check, so they may be called only
     * after onCreateView has stored a speaker.
     */
    public static boolean isSetupAuxinAutoSwitch() {
        return selectedSpeaker.getSetupData().isAuxinAuto();
    }

    public static void setSetupAuxinAutoSwitch(boolean isOpen) {
        selectedSpeaker.getSetupData().setAuxinAuto(isOpen);
    }

    private void initViews() {
        autoSwitch = (SwitchButton) myView.findViewById(R.id.switch_btn);

        auxinSettingLayout = (RelativeLayout)myView.findViewById(R.id.auxin_setting);
        defaultStyle = (RelativeLayout)myView.findViewById(R.id.rl_default_style);
        playStyle = (TextView)myView.findViewById(R.id.item_play_style);
        playStyleName = (TextView)myView.findViewById(R.id.play_style_name);
        auxinSettingName = (TextView)myView.findViewById(R.id.auxin_setting_name);
        imgEnter = (ImageView)myView.findViewById(R.id.auxin_setting_enter);

        // The checked-change listener is attached before showSwitchUpdate sets the initial state.
        autoSwitch.setOnCheckedChangeListener(new OnMyCheckChangedListener());

        auxinSettingLayout.setOnClickListener(new OnMyClickListener());
        defaultStyle.setOnClickListener(new OnMyClickListener());
    }

    private void showSwitchUpdate() {
        Log.i(TAG, "auxin switch setChecked: " + isSetupAuxinAutoSwitch());

        // Uses the two-argument setChecked of the custom SwitchButton instead of the one-argument
        // form.
        autoSwitch.setChecked(isSetupAuxinAutoSwitch(), false);
        int type = selectedSpeaker.getSetupData().getAuxinPlayStyle();
        // Only the single and group styles change the label; any other value leaves the text as it
        // was laid out.
        switch (type) {
            case SetupData.PLAY_STYLE_SINGLE: {
                playStyle.setText(getString(R.string.setup_default_play_style_single));
                break;
            }
            case SetupData.PLAY_STYLE_GROUP: {
                playStyle.setText(getString(R.string.setup_default_play_style_group));
                break;
            }
            default:
                break;
        }
    }

    /**
     * True restores normal text colour and clickability on both setting rows and the arrow; false
     * greys the text and makes both rows and the arrow unclickable.
     */
    private void setAuxinSettingEnable(boolean flag) {
        if (flag) {
            defaultStyle.setEnabled(true);
            auxinSettingLayout.setEnabled(true);
            auxinSettingName.setTextColor(getResources().getColor(R.color.text_normal));
            playStyle.setTextColor(getResources().getColor(R.color.text_normal));
            playStyleName.setTextColor(getResources().getColor(R.color.text_normal));
            imgEnter.setEnabled(true);
        } else {
            defaultStyle.setEnabled(false);
            auxinSettingLayout.setEnabled(false);
            auxinSettingName.setTextColor(getResources().getColor(R.color.text_grey_black));
            playStyle.setTextColor(getResources().getColor(R.color.text_grey_black));
            playStyleName.setTextColor(getResources().getColor(R.color.text_grey_black));
            imgEnter.setEnabled(false);
        }
    }

    // Handler for receiving auxin state updates.
    public class SetupAuxinHandler extends Handler {
        public void handleMessage(Message msg) {
            // Any other message code is ignored apart from the default Handler processing.
            if (msg.what == MSG_SETUP_AUXIN_STATE) {
                Log.i(TAG, "MSG_SETUP_AUXIN_STATE");
                showSwitchUpdate();
            }
            super.handleMessage(msg);
        }
    }

    // On clicks or touches send and modify the auxin information.
    public class OnMyTouchListner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only when the finger lifts. The command is the opposite of the current checked
            // state, and returning false leaves the event for the switch's own handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i(TAG, "OnMyTouchListner.ACTION_UP: " + autoSwitch.isChecked());
                if (!autoSwitch.isChecked()) {
                    SetupAuxinControl.openSpeakerAuxinAutoPlayCommand(selectedSpeaker);
                } else {
                    SetupAuxinControl.closeSpeakerAuxinAutoPlayCommand(selectedSpeaker);
                }
            }
            return false;
        }
    }

    public class OnMyCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i(TAG, "onCheckedChanged: " + isChecked);
            // Sends the matching command and updates the local SetupData without waiting for a
            // reply, so later reads of isSetupAuxinAutoSwitch see the new value at once.
            if (isChecked) {
                SetupAuxinControl.openSpeakerAuxinAutoPlayCommand(selectedSpeaker);
                selectedSpeaker.getSetupData().setAuxinAuto(true);
            } else {
                SetupAuxinControl.closeSpeakerAuxinAutoPlayCommand(selectedSpeaker);
                selectedSpeaker.getSetupData().setAuxinAuto(false);
            }
        }
    }

    public class OnMyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rows are told apart by view id, so this one listener instance type serves both
            // clickable rows.
            switch (v.getId()) {
                case R.id.auxin_setting: {
                    showFragment(new SetupAdvancedAuxinSettingFragment());
                    break;
                }
                case R.id.rl_default_style: {
                    Intent i = new Intent(getActivity(), SetupDefaultPlayStyleActivity.class);
                    // The "type" extra tells the shared play-style screen to edit the aux-in
                    // setting.
                    i.putExtra("type", SetupDefaultPlayStyleActivity.TYPE_AUXIN);
                    startActivity(i);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void showFragment(Fragment targetFragment) {
        // The new page is shown over whatever page is on top of SetupActivity's stack.
        FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), targetFragment);
    }

    /**
     * Override method for onFragmentBackClicked
     * defined in Interface
     * IOnBackClicked
     */
    @Override
    public void onFragmentBackClicked() {
        // On a tablet the first two stack entries are the base of the setup screen, so back there
        // exits the app; on a phone back always pops one page.
        if (ApplicationManager.getInstance().isTablet()) {
            if (SetupActivity.mStack.size() > 2) {
                SetupActivity.popStackItem();
            } else {
                ApplicationManager.getInstance().exit();
            }
        } else {
            SetupActivity.popStackItem();
        }
    }
}
