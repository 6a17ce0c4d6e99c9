/*
 * Shows the result when a speaker search fails. Prev and Next are hidden, so the screen's own
 * buttons decide what happens next. Retry pops one entry from the activity's stack and opens a new
 * SpeakerAddmoreSearchFragment. The "other" button is hidden, and Return closes the whole add
 * activity. back() resets the search fragment's static progress to zero and pops the stack.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;

/**
 * 搜索音箱失败时显示的页面，可重试或返回。
 */
public class SpeakerAddmoreSearchFailedFragment extends Fragment {


    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return (null);
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_searchfailed, container, false);

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerAddornotFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
    }

    private void showView() {
        // Both shared buttons are hidden, so navigation goes only through Retry and Return.
        SpeakerAddMoreActivity.btnPrev.setVisibility(View.INVISIBLE);
        SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);

        //retry
        Button retryBtn = (Button) myView.findViewById(R.id.addspeaker_retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stack entry is popped before a new search screen is pushed, so the retry
                // replaces one step instead of adding another.
                SpeakerAddMoreActivity.popStackItem();
                showFragment(new SpeakerAddmoreSearchFragment());
            }
        });
        //other
        // 其它的按钮屏蔽掉了。
        Button otherBtn = (Button) myView.findViewById(R.id.addspeaker_other);
        // The "other" option is hidden, so only Retry and Return are offered.
        otherBtn.setVisibility(View.GONE);
        //return
        Button returnBtn = (Button) myView.findViewById(R.id.addspeaker_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends the activity itself, which leaves the whole add flow at once.
                SpeakerAddmoreSearchFailedFragment.this.getActivity().finish();
            }
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_in_right, 0, 0, 0);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Resets the static search progress before popping, so a later search starts counting from
     * zero.
     */
    public void back() {
        SpeakerAddmoreSearchFragment.progress = 0;
        SpeakerAddMoreActivity.popStackItem();
    }

    public void onNextClicked() {

    }
}
