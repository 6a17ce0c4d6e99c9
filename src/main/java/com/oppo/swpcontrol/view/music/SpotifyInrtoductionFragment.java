/*
 * Shows an introduction page with a button that hands off to another app, a learn-more button that
 * opens a web page, a picture, and a checkbox that records whether the page should appear again.
 * onCreateView inflates the layout into the view field. onViewCreated sets the music activity's
 * title and action bar and calls initViews, which wires the controls and picks the picture. The
 * picture depends on language and night mode, and onRefesh picks it again when night mode changes.
 * Back presses come through onBackClicked.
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
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;

/**
 * 
 * This class is function about introduction fragment
 * 
 */
public class SpotifyInrtoductionFragment extends Fragment implements MusicActivity.OnMusicBackClicked,
        IRefeshViewListener {

    private static final String TAG = "SpotifyInrtoductionFragment";

    Button gotoBtn;
    Button learnBtn;
    CheckBox checkBox;
    /**
     * Set in initViews and read by initIntroImg, so the picture can only be chosen once the view
     * exists.
     */
    ImageView introImg = null;

    /**
     * Lets the slide-in animation play only on this instance's first onCreateView.
     */
    boolean isCreated = true;
    Context context = null;
    View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Without a container, no layout is inflated and view keeps its previous value.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.fragment_spotify_introduction, container, false);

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
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // set the fragment title.
        MusicActivity.setFragmentTitle(getString(R.string.device_spotify));

        // show the right control of action bar
        if (ApplicationManager.getInstance().isTablet()) {
            MusicActivity.showActionbarStyle(false);
        } else {
            MusicActivity.showActionbarStyle(true);
        }

        initViews();
    }

    private void initViews() {

        introImg = (ImageView) view.findViewById(R.id.intro_img);
        gotoBtn = (Button) view.findViewById(R.id.goto_btn);
        learnBtn = (Button) view.findViewById(R.id.learn_btn);
        checkBox = (CheckBox) view.findViewById(R.id.spotify_checkbox);

        gotoBtn.setOnClickListener(new OnMyClickListener());
        learnBtn.setOnClickListener(new OnMyClickListener());

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = getActivity().getSharedPreferences("swpcontrol",
                        getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Checked means do not show again, so "spotifyShowAgain" is stored as the inverse
                // of the box. commit writes synchronously.
                if (isChecked) {
                    editor.putBoolean("spotifyShowAgain", false);
                } else {
                    editor.putBoolean("spotifyShowAgain", true);
                }
                editor.commit();
            }
        });

        // Runs last because it needs introImg, which is found at the top of this method.
        initIntroImg();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initIntroImg() {
        // Four pictures cover two choices: Japanese or not, and night mode or not. For example,
        // Japanese in night mode gets the black Japanese variant.
        if (ApplicationManager.isJPLanguage()) {
            if (ApplicationManager.getInstance().isNightMode()) {
                introImg.setImageResource(R.drawable.spotify_intro_img_jp_black);
            } else {
                introImg.setImageResource(R.drawable.spotify_intro_img_jp);
            }
        } else {
            if (ApplicationManager.getInstance().isNightMode()) {
                introImg.setImageResource(R.drawable.spotify_intro_img_black);
            } else {
                introImg.setImageResource(R.drawable.spotify_intro_img);
            }
        }
    }

    @Override
    public void onBackClicked() {

        // tablet version, when only one left fragment, close
        if (ApplicationManager.getInstance().isTablet()) {
            // On a tablet, a stack of two entries makes the app exit, while three or more pops one
            // entry. Phones always pop.
            if (MusicActivity.getmStack().size() > 2) {
                MusicActivity.popStackItem();
            } else {
                ApplicationManager.getInstance().exit();
            }
        } else {
            MusicActivity.popStackItem();
        }
    }

    @Override
    public void onRefesh(boolean isNightModeStatuChange) {
        // Only a night mode change alters the picture, so other refreshes leave it alone.
        if (isNightModeStatuChange) {
            initIntroImg();
        }
    }

    class OnMyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.goto_btn:
                // Hands a package name and a store page address to MusicDeviceFragment's shared
                // launcher.
                MusicDeviceFragment.startActivityByPackageName("com.spotify.music",
                        "https://play.google.com/store/apps/details?id=com.spotify.music");
                break;
            case R.id.learn_btn:
                // The page address comes from a string resource, and the page opens only when
                // HomeActivity's static context is set.
                if (HomeActivity.mContext != null) {
                    Uri uri = Uri.parse(SpotifyInrtoductionFragment.this.getResources().getString(R.string.spotify_learn_website));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    HomeActivity.mContext.startActivity(it);
                }

                break;
            }
        }
    }

}
