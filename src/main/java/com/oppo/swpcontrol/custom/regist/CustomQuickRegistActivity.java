/*
 * Hosts a four-step registration flow in one container: it starts on the phone-number screen, and
 * each later screen replaces the one before it through its own back-stack transaction.
 * onAttachFragment pushes every attached fragment onto the static mStack, so the top of that stack
 * is the screen now shown. Both the Back key and the action-bar left button call back(). From the
 * first screen back() closes the activity; from any other screen it pops one screen from both the
 * fragment manager and mStack. Fragments set the action-bar title through the static
 * setFragmentTitle methods, which rely on titleView being set by getActionbar.
 */
package com.oppo.swpcontrol.custom.regist;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

public class CustomQuickRegistActivity extends SpeakerBaseActivity {
    public static final String TAG = "CustomQuickRegistActivity";
    /**
     * Bottom entry is the fragment added in onCreate without a back-stack entry, and later entries
     * come from back-stack replaces, so this stack is one deeper than the manager's back stack.
     */
    static Stack<Fragment> mStack;
    static int fragmentTitle;
    static TextView titleView;
    static ImageButton leftBtn;
    static Button RightBtn;
    static FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stack must exist before super.onCreate restores any fragment and before the first
        // commit, because attaching a fragment pushes it here.
        mStack = new Stack<Fragment>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        getActionbar();
        // Kept in a static field so the static popStackItem can pop the back stack without an
        // activity reference.
        fragmentManager = getFragmentManager();
        // Only on a fresh start; after recreation the fragment manager restores its own fragments,
        // and adding here would add a second first screen.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new CustomQuickRegistPhoneNumberFragment();
            transaction.add(R.id.fragment_container, fragment,
                    fragment.getClass().getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        pushStackItem(fragment);
    }

    public static void pushStackItem(Fragment fragment) {
        if (fragment != null) {
            CustomQuickRegistActivity.mStack.add(fragment);
        }
    }

    public static Fragment peekStackItem() {
        if (mStack.empty())
            return null;
        else
            return mStack.peek();
    }

    public static Fragment popStackItem() {
        if (mStack.empty())
            return null;
        // Pops the manager in step with mStack so the two stay aligned; popBackStack is
        // asynchronous, so the view changes after this returns.
        fragmentManager.popBackStack();
        return mStack.pop();
    }

    private void getActionbar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.show();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_swp_simple_view,
                null);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(mCustomView);

        titleView = (TextView) mCustomView.findViewById(R.id.SwpActionBarTitle);
        RightBtn = (Button) mCustomView.findViewById(R.id.SwpActionBarRightBtn);
        // The right button stays hidden for the whole flow.
        RightBtn.setVisibility(View.GONE);

        leftBtn = (ImageButton) mCustomView
                .findViewById(R.id.SwpActionBarLeftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        // On an empty stack peekStackItem returns null, instanceof is false, and popStackItem
        // returns null without popping.
        if (peekStackItem() instanceof CustomQuickRegistPhoneNumberFragment)
            finish();
        else
            popStackItem();
    }

    public static int getFragmentTitle() {
        return fragmentTitle;
    }

    public static void setFragmentTitle(int fragmentId) {
        fragmentTitle = fragmentId;
        titleView.setText(fragmentId);
    }

    /**
     * Sets the text only; fragmentTitle keeps the last resource id passed to the int overload.
     */
    public static void setFragmentTitle(String fragmentName) {
        titleView.setText(fragmentName);
    }
}
