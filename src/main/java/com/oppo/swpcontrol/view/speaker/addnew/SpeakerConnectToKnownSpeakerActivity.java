/*
 * Runs the flow that reconnects the app to a speaker it already knows, as one activity that swaps
 * fragments in a single container: a search screen first, then a failed or success screen. Its
 * static fields give those fragments direct access to the prev/next buttons, the action bar title
 * and a local stack that mirrors the attached fragments. Each attached fragment is pushed onto
 * that stack in onAttachFragment, and back() reads its top to choose between popping one screen,
 * returning to SpeakerAddFirstActivity, or finishing. The statics are reassigned in onCreate, so
 * they refer to the most recently created instance.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

public class SpeakerConnectToKnownSpeakerActivity extends SpeakerBaseActivity {

    public final static String TAG = SpeakerConnectToKnownSpeakerActivity.class.getSimpleName();
    public static boolean isWlan = true;
    /**
     * Both results are held statically with a static getter and setter each, so they outlive any
     * one fragment or activity instance.
     */
    public static ScanResult mScanResult = null;
    public static ScanResult mTempResult = null;
    public static SpeakerClass mSpeaker = new SpeakerClass(null);

    public interface OnSpeakerAddClicked {

        void onNextClicked();

    }

    public static ImageButton btnPrev;
    public static Button btnNext;
    static TextView titleView;

    /**
     * Newest attached fragment on top. It also receives fragments that the FragmentManager
     * re-attaches after a restore, because every attach goes through onAttachFragment.
     */
    static Stack<Fragment> mStack;
    /**
     * Grows by one entry on each setFragmentTitle call and is never popped here, so the bar always
     * shows the title set most recently.
     */
    static Stack<String> titleStack;

    static Resources res;
    static FragmentManager fragmentManager;

    static int fragmentTitle = 0;

    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Made before super.onCreate, which attaches any restored fragment.
        mStack = new Stack<Fragment>();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speaker_add);

        getActionbar();
        btnOnClick();

        titleStack = new Stack<String>();
        res = this.getResources();

        fragmentManager = getFragmentManager();
        // Fresh start only: on a restore the FragmentManager re-adds the saved fragments itself,
        // and adding here as well would put a second search fragment in the container.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container,
                    new SpeakerConnectToKnownSpeakerFragment());
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.i(TAG, "onAttachFragment:" + fragment);
        super.onAttachFragment(fragment);
        // Each attach pushes, so the stack depth equals the number of fragments attached since
        // onCreate, including the first search fragment, which is never on the manager's back
        // stack.
        pushStackItem(fragment);
    }

    public static void cleanStackItem() {
        mStack.clear();
    }

    public static void pushStackItem(Fragment fragment) {
        if (fragment != null) {
            mStack.add(fragment);
        }
    }

    public static Fragment peekStackItem() {
        if (mStack.empty()) {
            return null;
        } else {
            return mStack.peek();
        }

    }

    /**
     * Pops the FragmentManager back stack and the local mirror together so they stay in step. On
     * an empty stack neither is touched and null is returned. popBackStack is asynchronous, so the
     * popped fragment can still be on screen when this returns.
     */
    public static Fragment popStackItem() {
        if (mStack.empty()) {
            return null;
        } else {
            fragmentManager.popBackStack();
            return mStack.pop();
        }
    }

    private void btnOnClick() {
        btnPrev = (ImageButton) findViewById(R.id.addspeaker_prev);
        btnPrev.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();

            }

        });
        btnNext = (Button) findViewById(R.id.addspeaker_next);
        btnNext.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                next();

            }

        });
    }

    private void getActionbar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);// 隐藏标题栏
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBarLayout = inflater.inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(actionBarLayout);
        titleView = (TextView) actionBarLayout.findViewById(R.id.SwpActionBarTitle);
        titleView.setText(getResources().getString(R.string.addspeaker_connect));
        ImageButton leftBtn = (ImageButton) actionBarLayout
                .findViewById(R.id.SwpActionBarLeftBtn);
        // The custom bar's own side buttons stay invisible; navigation goes through btnPrev and
        // btnNext from the activity layout.
        leftBtn.setVisibility(View.INVISIBLE);
        Button rightBtn = (Button) actionBarLayout.findViewById(R.id.SwpActionBarRightBtn);
        rightBtn.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        back();
    }

    /**
     * The top of the stack decides the action. With nothing attached, the activity finishes. With
     * the search fragment on top, the app returns to SpeakerAddFirstActivity. Any other fragment
     * is popped one level: for example, with a stack of [search, failed], back() pops failed and
     * leaves search showing.
     */
    public void back() {
        Fragment fragment = peekStackItem();
        Log.i(TAG, "back Fragment:" + fragment);
        if (fragment == null) {
            finish();

        } else {

            if (fragment instanceof SpeakerConnectToKnownSpeakerFragment) {

                finish();
                startActivity(new Intent(getApplicationContext(), SpeakerAddFirstActivity.class));
            } else {
                popStackItem();
            }
        }
    }

    public void next() {
        Fragment fragment = peekStackItem();
        Log.i(TAG, "next Fragment:" + fragment);

    }

    /**
     * Stack.peek throws EmptyStackException when no title has been set yet.
     */
    public static String getFragmentTitle() {
        return titleStack.peek();

    }

    public static void setFragmentTitle(int id) {
        // res is the Resources object captured in onCreate, so this works only after an instance
        // has been created.
        String title = res.getString(id);
        setFragmentTitle(title);

    }

    public static void setFragmentTitle(String title) {
        titleStack.add(title);
        // The title view always shows the top entry, which is the title just added.
        titleView.setText(titleStack.peek());
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public boolean isWlan() {
        return isWlan;
    }

    public static void setWlan(boolean isWlan) {
        SpeakerConnectToKnownSpeakerActivity.isWlan = isWlan;
    }

    public static ScanResult getmScanResult() {
        return mScanResult;
    }

    public static void setmScanResult(ScanResult mScanResult) {
        SpeakerConnectToKnownSpeakerActivity.mScanResult = mScanResult;
    }

    public static ScanResult getmTempResult() {
        return mTempResult;
    }

    public static void setmTempResult(ScanResult mTempResult) {
        SpeakerConnectToKnownSpeakerActivity.mTempResult = mTempResult;
    }

}
