/*
 * Hosts the screens that edit one timed-play entry. It keeps a working copy of the entry in a
 * static field, shows the editing fragments in one container, and saves from the action bar. Each
 * fragment that attaches is pushed onto a static stack. Back presses and the left action-bar
 * button go to the top fragment's onFragmentBackClicked, and popStackItem pops this stack together
 * with the fragment manager's back stack. The title and save button are static so fragments can
 * change them through setFragmentTitle and showActionbarStyle, which works only after getActionbar
 * has run. Saving writes the copy into TimingItemList, sends it with SetupTimingControl and closes
 * the activity.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupTimingControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.setup.utils.TimingItem;
import com.oppo.swpcontrol.view.setup.utils.TimingItemList;

import java.util.Stack;

public class SetupEditTimingActivity extends SpeakerBaseActivity {
    public static final String TAG = "SetupEditTimingActivity";
    static FragmentManager fragmentManager;
    /**
     * Mirrors the fragments on screen, with the visible one on top. It stays in step with the
     * fragment manager's back stack only while pops go through popStackItem.
     */
    static Stack<Fragment> mStack;
    static ImageButton leftBtn;
    static TextView rightBtn;
    static TextView titleView;
    
    /**
     * Every fragment of this screen edits this one object. For an existing entry it is a clone, so
     * changes reach TimingItemList only when save is pressed. Because it is static, it outlives
     * the activity and is reused when the activity is recreated.
     */
    public static TimingItem editTimingItem = null;

    public static SetupOnClickListener mSetupOnClickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stack is reset for each activity instance before any fragment attaches, because
        // onAttachFragment pushes onto it and restored fragments attach inside super.onCreate.
        mStack = new Stack<Fragment>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getActionbar();
        
        Intent intent = getIntent();
        // An id of "0" asks for a new entry from TimingItemList; any other id looks up an existing
        // one.
        String timingId = intent.getStringExtra("timingId");
        
        if(savedInstanceState != null && editTimingItem != null) {
            // A recreated activity keeps the working copy that is being edited.
        }
        else if(timingId.equals("0")) {
            editTimingItem = TimingItemList.getInstance().getNewTimingItem();
        }
        else {
            TimingItem temp = TimingItemList.getInstance().getTimingItemById(timingId);
            try {
                // Edits go to the clone, so leaving with back leaves the list entry unchanged. If
                // cloning throws, editTimingItem keeps whatever value it held before.
                editTimingItem = (TimingItem)temp.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        
        fragmentManager = getFragmentManager();
        // Only a fresh start adds the main fragment. After recreation the fragment manager
        // restores the fragments itself, and they are pushed again as they attach.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new SetupEditTimingMainFragment(timingId);
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }
    
    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.i(TAG, "onAttachFragment:" + fragment);
        super.onAttachFragment(fragment);
        // The fragment that attached last ends up on top of the stack, which is the one back()
        // will route to.
        pushStackItem(fragment);
    }


    public static void pushStackItem(Fragment fragment) {
        if (fragment != null) {
            mStack.add(fragment);
        }
    }

    public static Fragment peekStackItem() {
        if (mStack.empty()) {
            return null;
        }

        Fragment item = mStack.peek();
        return item;
    }

    public static Fragment popStackItem() {
        if (mStack.empty()) {
            return null;
        }
        // The fragment manager's back stack and the mirror stack are popped together so both keep
        // the same top. With an empty mirror stack neither is touched and null is returned.
        fragmentManager.popBackStack();

        Fragment item = mStack.pop();
        return item;

    }
    
    private void getActionbar() {
        Log.d(TAG, "getActionbar!");
        final ActionBar actionBar = getActionBar();

        actionBar.setDisplayShowTitleEnabled(false); // 取消显示原生actionbar中的title
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_swp_playqueue_view, null);
        // 显示自定义的actionbar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v);

        titleView = (TextView) v.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton) v.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView) v.findViewById(R.id.SwpActionBarRightBtn);

        titleView.setText(R.string.timing_play);

        mSetupOnClickListener = new SetupOnClickListener();
        leftBtn.setOnClickListener(mSetupOnClickListener);
        rightBtn.setOnClickListener(mSetupOnClickListener);
        rightBtn.setBackgroundDrawable(null);
        rightBtn.setText(R.string.custom_findpwd_save);
        rightBtn.setTextAppearance(this, R.style.text_action_bar_btn_style);

    }

    /**
     * The left button acts as back; the right button saves.
     */
    public class SetupOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    back();
                    break;
                    
                case R.id.SwpActionBarRightBtn:
                    // The list is updated first, then the save command is sent, and only then does
                    // the activity finish.
                    TimingItemList.getInstance().updateTimingItem(editTimingItem);
                    SetupTimingControl.saveTimingInfoCommand(editTimingItem);
                    SetupEditTimingActivity.this.finish();
                    break;

                default:
                    break;
            }
        }

    }
    

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        back();
    }
    
    /**
     * false uses INVISIBLE, so the save button is hidden but still takes its space in the bar.
     */
    public static void showActionbarStyle(boolean b) {
        if(b) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Routes to the fragment on top of the mirror stack, and each fragment decides whether to pop
     * or to finish. An empty stack, or a type not listed here, does nothing.
     */
    public static void back() {
        Fragment fragment = peekStackItem();
        if(fragment instanceof SetupEditTimingMainFragment)
            ((SetupEditTimingMainFragment)fragment).onFragmentBackClicked();
        else if(fragment instanceof SetupEditTimePickingFragment)
            ((SetupEditTimePickingFragment)fragment).onFragmentBackClicked();
        else if(fragment instanceof SetupEditVolumeFragment)
            ((SetupEditVolumeFragment)fragment).onFragmentBackClicked();
        else if(fragment instanceof SetupEditTimingSpeakerListFragment)
            ((SetupEditTimingSpeakerListFragment)fragment).onFragmentBackClicked();
        else if(fragment instanceof SetupEditAlarmWeekFragment)
            ((SetupEditAlarmWeekFragment)fragment).onFragmentBackClicked();
        else if(fragment instanceof SetupEditAlarmDurationFragment)
            ((SetupEditAlarmDurationFragment)fragment).onFragmentBackClicked();
    }
    

    /**
     * Holds the last title resource id set through setFragmentTitle(int); the String overload
     * changes the text without updating it.
     */
    static int fragmentTitle;

    public static int getFragmentTitle() {
        return fragmentTitle;
    }

    public static void setFragmentTitle(int i) {
        fragmentTitle = i;
        titleView.setText(i);
    }
    
    public static void setFragmentTitle(String str) {
        titleView.setText(str);
    }
}
