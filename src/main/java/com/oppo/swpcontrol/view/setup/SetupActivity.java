/*
 * Hosts the setup screens as fragments and keeps its own Stack of every attached fragment next to
 * the FragmentManager back stack. On phones a SetupMainFragment fills the container. On tablets
 * that fragment sits in a left pane, and the right container gets the speaker list when there are
 * several speakers, or the Bluetooth page when there is exactly one. onAttachFragment pushes each
 * fragment onto the stack. back() inspects the top fragment and either delegates to it or pops
 * both stacks, then sets the back button and title from the remaining depth. Nearly all state and
 * helpers are static so fragments can call them directly, and they need onCreate to have created
 * mStack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.Stack;

public class SetupActivity extends SpeakerBaseActivity {
    public static final String TAG = "SetupActivity";
    public static MainActionbarManager am;
    // fragment view的初始化
    static FragmentManager fragmentManager = null;
    public static View actionBarView = null;
    public static TextView titleView = null;
    public static TextView titleView2 = null;
    public static ImageButton leftBtn = null;
    public static Button rightBtn = null;
    public static TextView okBtn = null;
    /**
     * Every assignment in this class sets it to false.
     */
    public static boolean isOKBtn = false;
    public static Context mContext = null;
    public static SetupOnClickListener mSetupOnClickListener = null;
    /**
     * Depth at the root is 1 on a phone and 2 on a tablet with at least one speaker (left pane
     * plus right page).
     */
    static Stack<Fragment> mStack = null;
    /**
     * Holds the last string resource id passed to setFragmentTitle(int), and 0 until then.
     */
    static int fragmentTitle = 0;

    /**
     * Lets the top fragment take over back handling instead of being popped by back().
     */
    public interface IOnBackClicked {
        public void onFragmentBackClicked();
    }

    public class SetupOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn: {
                    back(HomeActivity.ACTION_BAR_BACK);
                    break;
                }
                case R.id.SwpActionBarRightBtn: {
                    NowplayingActivity.startNowPlayingActivity(0, SetupActivity.this);
                    break;
                }
                default: {
                    break;
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because restoring state can reattach fragments there, and
        // onAttachFragment pushes each one onto mStack.
        mStack = new Stack<Fragment>();
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_home_fragment);
        mContext = this;
        getActionbar();

        fragmentManager = getFragmentManager();
        // On restore the FragmentManager recreates the fragments itself, so only the tablet panes
        // are made visible again; on a phone nothing more is done.
        if (savedInstanceState == null) {
            showFirstFragment();
        } else if (ApplicationManager.getInstance().isTablet()) {
            findViewById(R.id.pad_left_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pad_left_layout_divider).setVisibility(View.VISIBLE);
        }
    }

    private void showFirstFragment() {
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (ApplicationManager.getInstance().isTablet()) {
            findViewById(R.id.pad_left_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pad_left_layout_divider).setVisibility(View.VISIBLE);
            SetupMainFragment mSetupMainFragment = new SetupMainFragment();
            mFragmentTransaction.add(R.id.pad_left_fragment, mSetupMainFragment);
            // Speaker count picks the right pane: 3 speakers give SetupSpeakerListFragment, 1
            // selects index 0 and opens SetupBluetoothFragment, and 0 leaves the container empty.
            if (SpeakerManager.getAllSpeakerList().size() > 1) {
                SetupSpeakerListFragment mSetupSpeakerListFragment = new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_BLUETOOTH);
                mFragmentTransaction.add(R.id.fragment_container, mSetupSpeakerListFragment);
            } else if (SpeakerManager.getAllSpeakerList().size() == 1) {
                SelectedSetupSpeaker.getInstance().setSelectedSpeaker(0);
                SetupBluetoothFragment mSetupBluetoothFragment = new SetupBluetoothFragment();
                mFragmentTransaction.add(R.id.fragment_container, mSetupBluetoothFragment);
            }

        } else {
            findViewById(R.id.pad_left_layout).setVisibility(View.GONE);
            findViewById(R.id.pad_left_layout_divider).setVisibility(View.GONE);
            SetupMainFragment mSetupMainFragment = new SetupMainFragment();
            mFragmentTransaction.add(R.id.fragment_container, mSetupMainFragment);
        }
        // commit is asynchronous, so these fragments attach and reach pushStackItem after this
        // method returns.
        mFragmentTransaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.i(TAG, "onAttachFragment:" + fragment);
        super.onAttachFragment(fragment);
        // The day or night theme is reapplied on every fragment attach.
        if (ApplicationManager.getInstance().isNightMode()) {
            this.setTheme(R.style.nightTheme);
        } else {
            this.setTheme(R.style.dayTheme);
        }
        if (fragment instanceof SetupSpeakerListMultiFragment) {
            isOKBtn = false;
        } else {
            isOKBtn = false;
        }

        // Every attached fragment is pushed, including those the system restores.
        pushStackItem(fragment);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Forward navigation slides in from the right; finish() below uses the mirrored animation.
        this.overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.activity_slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    public static void pushStackItem(Fragment fragment) {
        if (fragment != null) {
            mStack.add(fragment);
        }
    }

    /**
     * Returns null on an empty stack, and back() passes that null through its instanceof checks.
     */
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
        // Pops the manager's back stack (applied asynchronously) and the top of mStack in one
        // call.
        fragmentManager.popBackStack();
        return mStack.pop();
    }

    public static void clearStackItems() {
        // Removes everything above index 0, each fragment in its own transaction; a depth of 4
        // gives three removals and leaves depth 1.
        while (mStack.size() >= 2) {
            Fragment fragment = mStack.get(1);
            mStack.remove(fragment);
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.remove(fragment);
            mFragmentTransaction.commit();
        }
    }

    private void getActionbar() {
        Log.d(TAG, "getActionbar22222!");
        actionBarView = findViewById(R.id.home_actionbar_layout);
        am = new MainActionbarManager(actionBarView);

        titleView = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle);
        titleView2 = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle2);
        leftBtn = (ImageButton) actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (Button) actionBarView.findViewById(R.id.SwpActionBarRightBtn);
        okBtn = (TextView) actionBarView.findViewById(R.id.SwpActionBarOkBtn);
        mSetupOnClickListener = new SetupOnClickListener();
        rightBtn.setOnClickListener(mSetupOnClickListener);
    }

    /**
     * Pops down to depth 1 on a phone or 2 on a tablet; a tablet at depth 5 pops three times. The
     * loop is capped at 255 passes, and a stack already below the target is left as it is.
     */
    public static void TurnToFirstFragment() {
        // 大屏模式下内部
        int backTillNumber = 1;
        if (ApplicationManager.getInstance().isTablet()) {
            backTillNumber++;
        }

        // 安全第一
        for (int i = 0; i < 255; i++) {
            // 一屏后退
            if (mStack.size() > backTillNumber) {
                popStackItem();
            } else if (mStack.size() == backTillNumber) {
                return;
            }
        }
    }

    /**
     * Pops down to depth 2 on phones and tablets alike, using the same capped loop.
     */
    public static void TurnToSecondFragment() {
        int backTillNumber = 2;
        ApplicationManager.getInstance().isTablet();

        // 安全第一
        for (int i = 0; i < 255; i++) {
            // 一屏后退
            if (mStack.size() > backTillNumber) {
                popStackItem();
            } else if (mStack.size() == backTillNumber) {
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode is:" + requestCode);
        Log.d(TAG, "resultCode is:" + resultCode);
        Log.d(TAG, "data is:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        back(HomeActivity.DEVICE_BACK);
    }

    /**
     * Each call with true installs a new listener that routes to back() as an action-bar back.
     */
    public static void showActionbarStyle(boolean visible) {
        if (visible) {
            leftBtn.setVisibility(View.VISIBLE);
            // 添加返回按键监听
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(HomeActivity.ACTION_BAR_BACK);

                }
            });
        } else {
            leftBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if called before getActionbar has assigned okBtn.
     */
    public static void hideOkBtn() {
        if (okBtn == null) {
            return;
        }

        if (View.GONE != okBtn.getVisibility()) {
            okBtn.setVisibility(View.GONE);
        }
    }

    /**
     * from tells action-bar back apart from the device back key; both go through the same stack
     * logic.
     */
    public static void back(int from) {
        Log.i(TAG, "onBackPressed from: " + from);
        Fragment f = peekStackItem();

        if (mStack.size() > 1) {
            if (f instanceof SetupSpeakerListMultiFragment) {
                isOKBtn = false;
            } else {
                isOKBtn = false;
            }

            // 如果是大屏模式
            if (ApplicationManager.getInstance().isTablet() && (mStack.size() <= 2)) {
                Log.w(TAG, "onBackPressed: highest level has reached.");

                // 动作栏左上角的后退，不切换后退
                if (from == HomeActivity.ACTION_BAR_BACK) {
                    return;
                }

                // 有可能点的是 OK按钮，后退
            } else // 小屏模式直接后退
            {
                // On a phone the action bar slides before the fragment is popped or handled.
                ActionbarSlideClass.actionbarAnimInLeft();
            }
        }

        // Back命令是在主页才执行操作
        if (f instanceof SetupMainFragment) {
            if (from == HomeActivity.DEVICE_BACK) {
                ((SetupMainFragment) f).onFragmentBackClicked();
            }
            // 响应当前页面，使用Back接口
        } else if (f instanceof IOnBackClicked) {
            ((IOnBackClicked) f).onFragmentBackClicked();
        } else {
            // 没有响应设备Back事件的情况下
            popStackItem();
        }

        // 大屏模式下内部
        if (ApplicationManager.getInstance().isTablet()) {
            if (mStack.size() <= 2) {
                showActionbarStyle(false);
            }
        } else {
            if (mStack.size() <= 1) {
                showActionbarStyle(false);
            }

            if (mStack.size() <= 2) {
                setFragmentTitle(R.string.menu_setup);
            }
        }

    }

    public static int getFragmentTitle() {
        return fragmentTitle;
    }

    public static void setFragmentTitle(int fragmentTitle) {
        SetupActivity.fragmentTitle = fragmentTitle;
        // Takes a string resource id and needs titleView to have been set by getActionbar.
        SetupActivity.titleView.setText(fragmentTitle);
    }

    public static void setFragmentTitle(String title) {
        SetupActivity.titleView.setText(title);
    }

    /**
     * Notifies each stacked fragment that implements HomeActivity.OnOrientationChanged, bottom to
     * top. The null check covers calls made before onCreate.
     */
    public static void onOrientationChanged() {
        if (mStack == null) {
            return;
        }

        for (int i = 0; i < mStack.size(); i++) {
            Fragment fragment = mStack.get(i);
            if (fragment instanceof HomeActivity.OnOrientationChanged) {
                ((HomeActivity.OnOrientationChanged) fragment).onOrientationChanged();
            }
        }

    }

}
