/*
 * Shows an introduction page with a button that hands off to another app, a hidden learn-more
 * button, and a checkbox that records whether the page should appear again. onCreateView inflates
 * the layout and stores it in the view field. onViewCreated then sets the shared music activity's
 * title and action bar and wires the controls through initViews, which reads that field. Back
 * presses arrive through onBackClicked, which either pops the music activity's stack or exits the
 * app.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;

/**
 * 
 * This class is function about introduction fragment
 * 
 */
public class QplayInrtoductionFragment extends Fragment implements MusicActivity.OnMusicBackClicked{

    private static final String TAG = "QplayInrtoductionFragment";
    public static final String QPLAY_LEARN_WEBSITE = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";
    Button gotoBtn;
    Button learnBtn;
    CheckBox checkBox;

    /**
     * Stays true until this instance's first onCreateView, so the slide-in animation plays once
     * and not when the view is rebuilt later.
     */
    boolean isCreated = true;
    Context context = null;
    View  view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        // With no container there is nothing to attach to, so no layout is inflated in that case.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.fragment_qq_introduction,container, false);

        View viewContainer = view.findViewById(R.id.content_layout);
        View viewPageLeft = view.findViewById(R.id.fragment_Page_Left);

        if (isCreated) {
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), viewPageLeft, viewContainer);
            isCreated = false;
        }

        // Hide search button, this fragment has no search.
        MusicActivity.hideActionbarSearchBtn();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG,"onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // set the fragment title.
        MusicActivity.setFragmentTitle(getString(R.string.device_qq));

        // show the right control of action bar
        if(ApplicationManager.getInstance().isTablet()) {
            MusicActivity.showActionbarStyle(false);
        }else {
            MusicActivity.showActionbarStyle(true);
        }

        initViews();
    }

    private void initViews(){
        gotoBtn = (Button) view.findViewById(R.id.goto_btn);
        learnBtn = (Button) view.findViewById(R.id.learn_btn);
        checkBox = (CheckBox) view.findViewById(R.id.spotify_checkbox);

        gotoBtn.setOnClickListener(new OnMyClickListener());
        learnBtn.setOnClickListener(new OnMyClickListener());

        // The learn-more button is removed from the layout, so users cannot tap it and its click
        // case below does not run from the screen.
        learnBtn.setVisibility(View.GONE);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = getActivity().getSharedPreferences("swpcontrol", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stores the inverse of the box: checked means do not show again, so
                // "qplayShowAgain" becomes false. commit writes synchronously before returning.
                if(isChecked){
                    editor.putBoolean("qplayShowAgain", false);
                }else{
                    editor.putBoolean("qplayShowAgain", true);
                }
                editor.commit();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onResume() {
        Log.i(TAG,"onResume");
        super.onResume();
    }

    @Override
    public void onBackClicked() {

        // tablet version, when only one left fragment, close
        if(ApplicationManager.getInstance().isTablet()) {
            if(MusicActivity.getmStack().size() > 2) {
                MusicActivity.popStackItem();
            }else {
                ApplicationManager.getInstance().exit();
            }
        }else {
            MusicActivity.popStackItem();
        }
    }

    class OnMyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Passes a package name and a web address to the shared launcher in
            // MusicDeviceFragment.
            case R.id.goto_btn:
                MusicDeviceFragment.startActivityByPackageName("com.tencent.qqmusic",
                        "http://y.qq.com/download/download.html");
                break;
            case R.id.learn_btn:
                // Opening the page needs HomeActivity's static context; when it is null, the tap
                // does nothing.
                if (HomeActivity.mContext != null) {
                    Uri uri = Uri.parse(QPLAY_LEARN_WEBSITE);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    HomeActivity.mContext.startActivity(it);
                }

                break;
            }
        }
    }
}
