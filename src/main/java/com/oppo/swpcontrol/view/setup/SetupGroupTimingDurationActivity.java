/*
 * Hosts the flow that edits a group's timing duration. On a fresh start it adds
 * SetupGroupTimingDurationFragment, built from the intent's group names and duration. Each
 * attached fragment is pushed onto the static mStack, and popStackItem pops that stack and the
 * fragment back stack together. The custom action bar holds a title, a back button and a save
 * button, kept in static fields so fragments can change them. Save writes editTimingItem to
 * TimingItemList, sends it through SetupTimingControl and closes the activity.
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

public class SetupGroupTimingDurationActivity extends SpeakerBaseActivity{
    public static final String TAG ="SetupGroupTimingDurationActivity";
    String groupNickName = "";
    String groupName = "";
    int duration = 0;
     static int fragmentTitle;
     /**
      * These static views and the manager are set in onCreate. Calling the static helpers before
      * that throws a NullPointerException.
      */
     static FragmentManager fragmentManager;
    
    public static SetupOnClickListener mSetupOnClickListener;
    static TextView titleView;
    static ImageButton leftBtn;
    static TextView rightBtn;
    
    static Stack<Fragment> mStack;
    
    /**
     * Passed as it is to both the list update and the save command when the save button is
     * pressed.
     */
    public static TimingItem editTimingItem;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, because restoring fragments there calls onAttachFragment,
        // which pushes onto this stack.
        mStack = new Stack<Fragment>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getActionbar();
        
        Intent intent = getIntent();
        groupNickName = intent.getStringExtra("groupNickName");
        groupName = intent.getStringExtra("groupName");
        duration = intent.getIntExtra("duration", 0);

        fragmentManager = getFragmentManager();
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            SetupGroupTimingDurationFragment fragment = new SetupGroupTimingDurationFragment(groupNickName, groupName, duration);
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.i(TAG,"onAttachFragment:" + fragment);
        super.onAttachFragment(fragment);
        pushStackItem(fragment);
    }

    public void startActivity(Intent intent){
        super.startActivity(intent);
        // Slides the new screen in from the right; finish plays the reverse.
        overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.activity_slide_out_left);
        
    }
    
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
        
    public static void pushStackItem(Fragment f){
        if (null != f){
            mStack.add(f);
        }
    }
    
    public static Fragment peekStackItem() {
        if (mStack.empty()) {
            return null;
        }
        return mStack.peek();
    }
    
    public static Fragment popStackItem() {
        if (mStack.empty()) {
            return null;
        }
        // Pops the back stack and mStack together so the top of mStack stays the visible fragment.
        fragmentManager.popBackStack();
        return mStack.pop();
    }
    
    private void getActionbar() {

        Log.d(TAG, "getActionbar!");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_swp_playqueue_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v);
        
        titleView = (TextView)v.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton)v.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView)v.findViewById(R.id.SwpActionBarRightBtn);
        
        titleView.setText(R.string.timing_play);
        
        mSetupOnClickListener = new SetupOnClickListener();
        leftBtn.setOnClickListener(mSetupOnClickListener);
        rightBtn.setOnClickListener(mSetupOnClickListener);
        
        // Removes the button background so the save button looks like action-bar text.
        rightBtn.setBackgroundDrawable(null);
        rightBtn.setText(R.string.custom_findpwd_save);
        rightBtn.setTextAppearance(this, R.style.text_action_bar_btn_style);
        
    }
    
    public class SetupOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    back();
                    break;
                case R.id.SwpActionBarRightBtn:
                    //保存编辑的定时项并关闭页面
                    TimingItemList.getInstance().updateTimingItem(editTimingItem);
                    SetupTimingControl.saveTimingInfoCommand(editTimingItem);
                    SetupGroupTimingDurationActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        Log.i(TAG,"onBackPressed");
        back();
    }
    
    /**
     * Uses INVISIBLE rather than GONE, so the title layout does not shift when the button hides.
     */
    public static void  showActionbarStyle(boolean choiceMode){
        if(choiceMode){
            rightBtn.setVisibility(View.VISIBLE);

        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Back acts only when the top fragment is a SetupGroupTimingDurationFragment. With an empty
     * stack or another fragment on top, nothing happens and the activity stays open.
     */
    public static void back(){
        Fragment fragment = peekStackItem();
        if(fragment instanceof SetupGroupTimingDurationFragment){
            SetupGroupTimingDurationFragment currentFragment = (SetupGroupTimingDurationFragment)fragment;
            currentFragment.onFragmentBackClicked();
        }
    }

    public static int getFragmentTitle() {
        return fragmentTitle;
    }

    /**
     * Keeps the resource id so getFragmentTitle can return it; the String overload only sets the
     * text.
     */
    public static void setFragmentTitle(int fragmentTitle) {
        SetupGroupTimingDurationActivity.fragmentTitle = fragmentTitle;
        titleView.setText(fragmentTitle);
    }

    public static void setFragmentTitle(String fragmentTitle){
        titleView.setText(fragmentTitle);
    }
   
}
