/*
 * Keeps one shared set of action bar views and a saved state record (title, left and right button
 * visibility, left icon) for each of four sections tagged "music", "favorite", "setup" and
 * "speaker". The constructor binds the static view fields from the given layout, so it must run
 * before any other method. showActionbarView first writes the bar's current state into the record
 * of the section being left, then restores the target section's record, or builds that section's
 * default bar when it has no record or an empty title. The slide animations copy the current title
 * into a second title view that slides out while the main title slides in, and a delayed handler
 * then clears that copy. All fields are static, so every instance shares the same views and
 * records.
 */
package com.oppo.swpcontrol.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.setup.SetupActivity;
import com.oppo.swpcontrol.view.setup.SetupSpeakerListMultiFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerActivity;

public class MainActionbarManager {
    /**
     * Strength passed to every DecelerateInterpolator; values above 1 make the slides start faster
     * and ease out longer.
     */
    public static float mFactor = 2.0f;
    /**
     * Base animation length in ms: the incoming title uses it as is, and the outgoing copy uses it
     * plus 200 (700 ms by default).
     */
    public static int duration = 500;

    static Context mContext;
    static View mView;

    /**
     * Holds the previous title during a slide so it can animate out while pageTitle animates in.
     */
    public static TextView pageTitle2;
    static TextView  pageTitle;
    static TextView okBtn;
    static ImageButton btnLeft;
    static Button btnRight;

    static ActionbarViewInfo aviMusic;
    static ActionbarViewInfo aviFavorite;
    static ActionbarViewInfo aviSetup;
    static ActionbarViewInfo aviSpeaker;

    /**
     * Index 0 to 3 selects music, favorite, setup or speaker, and other values are ignored. The
     * chosen record must already exist, since its field is written without a null check.
     */
    public static void setAviInfoTitle(int index, String title){
        switch (index) {
        case 0:
            aviMusic.title = title;
            break;
        case 1:
            aviFavorite.title = title;
            break;
        case 2:
            aviSetup.title = title;
            break;
        case 3:
            aviSpeaker.title = title;
            break;

        default:
            break;
        }
    }

    /**
     * Snapshot of one section's bar. vsbLeft and vsbRight hold View visibility constants read by
     * save, and imgLeft is the left button's drawable at that moment.
     */
    public class ActionbarViewInfo {
        String title;
        String tag;
        int vsbLeft;
        int vsbRight;
        Drawable imgLeft;

        public ActionbarViewInfo(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString(){
            return "tag: " + this.tag+", title: " + this.title;
        }
    }

    public MainActionbarManager(View view) {
        mContext = ApplicationManager.getInstance().getApplicationContext();
        MainActionbarManager.mView = view;
        pageTitle = (TextView) view.findViewById(R.id.SwpActionBarTitle);
        btnLeft = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);
        btnRight = (Button) view.findViewById(R.id.SwpActionBarRightBtn);
        okBtn = (TextView) view.findViewById(R.id.SwpActionBarOkBtn);
        pageTitle2 = (TextView) view.findViewById(R.id.SwpActionBarTitle2);
    }

    /**
     * Clears the secondary title so no text left over from a slide stays under the new title.
     */
    private void show(String title, int vsbLeft, int vsbRight) {
        Log.i("show", "title:" + title + " vsbLeft:" + vsbLeft + " vsbRight:" + vsbRight);
        pageTitle.setText(title);
        btnLeft.setVisibility(vsbLeft);
        btnRight.setVisibility(vsbRight);
        resetPageTitle2();
    }

    private void resetPageTitle2(){
        pageTitle2.setText("");
    }

    public static void hidePageTitle2(){
        pageTitle2.setVisibility(View.GONE);
    }

    /**
     * The old title is copied into pageTitle2 before any animation starts, so the outgoing view
     * shows what was on screen. It slides out left over duration + 200 ms while the new title
     * slides in from the right over duration. The left button and either the OK button or the
     * right button fade in together.
     */
    public void actionbarAnimInRight(boolean needOkbtn){
        Log.i("showActionbarView", "actionbarAnimInRight");
        pageTitle2.setText(pageTitle.getText());
        Animation outToLeft = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_left);
        outToLeft.setInterpolator(new DecelerateInterpolator(mFactor));
        outToLeft.setDuration(duration + 200);
        pageTitle2.startAnimation(outToLeft);

        Animation inFromRight = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_right);
        inFromRight.setInterpolator(new DecelerateInterpolator(mFactor));
        inFromRight.setDuration(duration);
        pageTitle.startAnimation(inFromRight);
        Animation inAlpha = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_alpha);
        btnLeft.startAnimation(inAlpha);
        if (needOkbtn) {
            okBtn.startAnimation(inAlpha);
        } else {
            btnRight.startAnimation(inAlpha);
        }

        // This local shadows the static duration field: the delay comes from the
        // actionbar_animTime resource minus 20 ms, so the copy is cleared just before a slide of
        // that length would end.
        int duration = mContext.getResources().getInteger(R.integer.actionbar_animTime)-20;
        // Handler() binds to the calling thread's Looper, so these methods must be called from a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageTitle2.setText("");
            }
        }, duration);
    }

    public void actionbarAnimInRight(){
        actionbarAnimInRight(false);
    }
    /**
     * Mirror of actionbarAnimInRight: the old title leaves to the right, the new one enters from
     * the left, and the buttons use the fade-out animation.
     */
    public void actionbarAnimInLeft(boolean needOkbtn){
        Log.i("showActionbarView", "actionbarAnimInLeft");
        pageTitle2.setText(pageTitle.getText());
        Animation outToRight = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_right);
        outToRight.setInterpolator(new DecelerateInterpolator(mFactor));
        outToRight.setDuration(duration + 200);
        pageTitle2.startAnimation(outToRight);

        Animation inFromLeft = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_left);
        inFromLeft.setInterpolator(new DecelerateInterpolator(mFactor));
        inFromLeft.setDuration(duration);
        pageTitle.startAnimation(inFromLeft);
        Animation outAlpha = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_alpha);
        btnLeft.startAnimation(outAlpha);
        if (needOkbtn) {
            okBtn.startAnimation(outAlpha);
        } else {
            btnRight.startAnimation(outAlpha);
        }

        int duration = mContext.getResources().getInteger(R.integer.actionbar_animTime)-20;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageTitle2.setText("");
            }
        }, duration);
    }

    public void actionbarAnimInLeft(){
        actionbarAnimInLeft(false);
    }

    /**
     * The save must come before any show call, because it reads the views that show then
     * overwrites. When lastTag equals tag, the bar is saved and restored unchanged. An unknown tag
     * only saves. A record that exists but has an empty title counts as missing, so the section's
     * default bar is built.
     */
    public void showActionbarView(String lastTag, String tag){
        saveActionbarInfo(lastTag);
        Log.d("showActionbarView","btnRight: "+btnRight.getVisibility());
        Log.i("showActionbarView", "lastTag:" + lastTag + " tag:" + tag);
        if (tag.equals("music")) {
            Log.i("showActionbarView", ">>>aviMusic: " + aviMusic);
            if (aviMusic == null || aviMusic.title.equals("") || aviMusic.title.length() == 0) {
                Log.i("showActionbarView", "case 1");
                initActionbarMusicInfo();
            } else {
                Log.i("showActionbarView", "case 2");
                show(aviMusic);
                btnLeft.setOnClickListener(MusicActivity.mMusicOnClickListener);
            }
        } else if (tag.equals("favorite")) {
            Log.i("showActionbarView", ">>>aviFavorite: " + aviFavorite);
            if (aviFavorite == null || aviFavorite.title.equals("") || aviFavorite.title.length() == 0) {
                Log.i("showActionbarView", "case 3");
                initActionbarFavoriteInfo();
            } else {
                Log.i("showActionbarView", "case 4");
                show(aviFavorite);
                btnLeft.setOnClickListener(FavoriteActivity.mFavoriteOnClickListener);
            }
        } else if (tag.equals("setup")) {
            Log.i("showActionbarView", ">>>aviSetup: " + aviSetup);
            if (aviSetup == null || aviSetup.title.equals("") || aviSetup.title.length() == 0) {
                Log.i("showActionbarView", "case 5");
                initActionbarSetupInfo();
            } else {
                // When the top of the setup stack is the multi-speaker list, the record's right
                // button is forced to GONE before show applies it, and the OK button is shown in
                // its place.
                if (SetupActivity.peekStackItem()instanceof SetupSpeakerListMultiFragment) {
                    aviSetup.vsbRight = View.GONE;
                    btnRight.setVisibility(View.GONE);
                    okBtn.setVisibility(View.VISIBLE);
                }
                Log.i("showActionbarView", "case 6");
                show(aviSetup);
                btnLeft.setOnClickListener(SetupActivity.mSetupOnClickListener);
            }
        } else if (tag.equals("speaker")) {
            Log.i("showActionbarView", ">>>aviSpeaker: " + aviSpeaker);
            if (aviSpeaker == null || aviSpeaker.title.equals("") || aviSpeaker.title.length() == 0) {
                Log.i("showActionbarView", "case 7");
                Log.i("", "aviSpeaker = " + aviSpeaker);
                if (aviSpeaker != null) {
                    Log.i("", "aviSpeaker.title = " + aviSpeaker.title);
                }
                initActionbarSpeakerInfo();
            } else {
                Log.i("showActionbarView", "case 8");
                show(aviSpeaker);
                // Replaces the saved left icon that show just applied, so the speaker bar always
                // shows the add icon.
                btnLeft.setImageResource(R.drawable.actionbar_add);
                btnLeft.setOnClickListener(SpeakerActivity.mSpeakerOnClickListener);
            }
        }
    }

    /**
     * Applies the record's title and visibilities, then its saved left drawable. A null imgLeft
     * clears the button image.
     */
    private void show(ActionbarViewInfo avi) {
        Log.i("show","title:"+avi.title+" tag:"+avi.tag+" vsbLeft:"+avi.vsbLeft+" vsbRight:"+avi.vsbRight);
        show(avi.title, avi.vsbLeft, avi.vsbRight);
        btnLeft.setImageDrawable(avi.imgLeft);
    }

    /**
     * Creates the record for lastTag on first use and then fills it from the live views. Tags
     * other than the four known ones are ignored.
     */
    private void saveActionbarInfo(String lastTag) {
        if (lastTag.equals("music")) {
            if (aviMusic == null) {
                aviMusic = new ActionbarViewInfo(lastTag);
            }
            save(aviMusic);
        } else if (lastTag.equals("favorite")) {
            if (aviFavorite == null) {
                aviFavorite = new ActionbarViewInfo(lastTag);
            }
            save(aviFavorite);
        } else if (lastTag.equals("setup")) {
            if (aviSetup == null) {
                aviSetup = new ActionbarViewInfo(lastTag);
            }
            save(aviSetup);
        } else if (lastTag.equals("speaker")) {
            if (aviSpeaker == null) {
                aviSpeaker = new ActionbarViewInfo(lastTag);
            }
            save(aviSpeaker);
        }
    }

    /**
     * Snapshots the live views. The click listener is not stored, which is why each restore in
     * showActionbarView sets it again.
     */
    private static void save(ActionbarViewInfo avi) {
        avi.title = pageTitle.getText().toString();
        avi.vsbLeft = btnLeft.getVisibility();
        avi.imgLeft = btnLeft.getDrawable();
        avi.vsbRight = btnRight.getVisibility();
    }

    private void initActionbarMusicInfo() {
        Log.i("MainActionbarManager", "initActionbarMusicInfo");
        String title = ApplicationManager.getInstance().getString(R.string.menu_music);
        int vsbLeft = View.GONE;
        int vsbRight = View.VISIBLE;
        show(title, vsbLeft, vsbRight);
        btnLeft.setImageResource(R.drawable.top_back_selector);
        btnLeft.setOnClickListener(MusicActivity.mMusicOnClickListener);
    }

    /**
     * Unlike the other defaults, no left icon is set here, so the button keeps whatever image it
     * had, and it stays hidden.
     */
    private void initActionbarFavoriteInfo() {
        Log.i("MainActionbarManager", "initActionbarFavoriteInfo");
        String title = ApplicationManager.getInstance().getString(R.string.menu_favorite);
        int vsbLeft = View.GONE;
        int vsbRight = View.VISIBLE;
        show(title, vsbLeft, vsbRight);
        btnLeft.setOnClickListener(FavoriteActivity.mFavoriteOnClickListener);
        btnLeft.setVisibility(View.GONE);
    }

    private void initActionbarSetupInfo() {
        Log.i("MainActionbarManager", "initActionbarSetupInfo");
        String title = ApplicationManager.getInstance().getString(R.string.menu_setup);
        int vsbLeft = View.GONE;
        int vsbRight = View.VISIBLE;
        show(title, vsbLeft, vsbRight);
        btnLeft.setImageResource(R.drawable.top_back_selector);
        btnLeft.setOnClickListener(SetupActivity.mSetupOnClickListener);
    }

    /**
     * The speaker default is the only one that shows the left button, using the add icon.
     */
    private void initActionbarSpeakerInfo() {
        Log.i("MainActionbarManager", "initActionbarSpeakerInfo");
        String title = ApplicationManager.getInstance().getString(R.string.menu_speaker);
        int vsbLeft = View.VISIBLE;
        int vsbRight = View.VISIBLE;
        show(title, vsbLeft, vsbRight);
        btnLeft.setImageResource(R.drawable.actionbar_add);
        btnLeft.setOnClickListener(SpeakerActivity.mSpeakerOnClickListener);
    }

}
