/*
 * Lets the user pick a left and a right speaker for a stereo pair, sends the create request, and
 * then shows a success, failure or no-speaker panel. The chosen speakers live in public static
 * fields, so they outlive this activity and code outside it can set them; onResume and each click
 * that changes them redraw the slots through showStereoInfo. The confirm button sends the request
 * first; the result comes back as a message to the static handler, which swaps the panels and
 * switches confirm into an exit action. Every exit path resets the static selections to empty
 * strings and -1.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.Date;
import java.util.Locale;

/**
 * Only one of the four panels (main, success, fail, no speaker) is visible at a time; initView and
 * the handler switch between them.
 */
public class SpeakerStereoCreateActivity extends SpeakerBaseActivity {

    private static final String TAG = "SpeakerStereoCreateActivity";

    private Context context = null;
    private ActionBar actionBar = null;
    private ImageButton leftBtn = null;
    private TextView rightBtn = null;
    /**
     * False until a create result has been handled; from then on the confirm button leaves the
     * screen instead of sending another request.
     */
    boolean isRightBtnShouldReturn = false;

    private RelativeLayout createStereoMainLayout = null;
    private RelativeLayout createStereoSuccessLayout = null;
    private RelativeLayout createStereoFailLayout = null;
    private RelativeLayout createStereoNoSpeakerLayout = null;
    private TextView createStereoSuccessTips = null;
    private TextView createStereoSuccessLeftSpeaker = null;
    private TextView createStereoSuccessRightSpeaker = null;
    private ImageView createStereoSuccessImage = null;
    /**
     * Set from the handled result and read by the confirm button to choose between going to
     * HomeActivity and simply finishing.
     */
    boolean isCreateStereoSuccess = false;

    private RelativeLayout speaker_clickable_area_left = null;
    private RelativeLayout speaker_clickable_area_right = null;

    private TextView createLeftStereo = null;
    private TextView createRightStereo = null;
    private ImageView clearLeftStereo = null;
    private ImageView clearRightStereo = null;
    private ImageView reverseStereo = null;

    private ImageView testIconLeft = null;
    private ImageView testIconRight = null;

    /**
     * Runs on the thread whose looper it was built with, which is the UI thread because onCreate
     * builds it, so it can touch views directly.
     */
    public class SpeakerStereoCreateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages with any other what code are ignored.
            if (msg.what == MSG_CREATE_STEREO_RESULT) {
                // The result comes as an object whose string form is compared; a null obj would
                // throw here.
                String result = msg.obj.toString();
                // Only the exact strings "true" and "false" change the panels; any other text
                // still sets isRightBtnShouldReturn below while the main panel stays up.
                if (result.equals("true")) {
                    isCreateStereoSuccess = true;
                    createStereoMainLayout.setVisibility(View.GONE);
                    createStereoSuccessLayout.setVisibility(View.VISIBLE);
                    createStereoFailLayout.setVisibility(View.GONE);
                    createStereoNoSpeakerLayout.setVisibility(View.GONE);
                    // Hiding the back button leaves confirm as the only way out once a result is
                    // shown.
                    leftBtn.setVisibility(View.INVISIBLE);
                    // The tips string is a format pattern with one slot, filled with the left
                    // speaker's name.
                    String mSuccessTips = String.format(ApplicationManager.getInstance().getResources()
                            .getString(R.string.speaker_create_stereo_pair_success_tips), stereoLeftName);
                    createStereoSuccessTips.setText(mSuccessTips);
                    createStereoSuccessLeftSpeaker.setText("L: " + stereoLeftName);
                    createStereoSuccessRightSpeaker.setText("R: " + stereoRightName);
                    if (ApplicationManager.getInstance().isNightMode()) {
                        createStereoSuccessImage.setImageResource(R.drawable.speaker_stereo_pair_black);
                    } else {
                        createStereoSuccessImage.setImageResource(R.drawable.speaker_stereo_pair);
                    }
                } else if (result.equals("false")) {
                    isCreateStereoSuccess = false;
                    createStereoMainLayout.setVisibility(View.GONE);
                    createStereoSuccessLayout.setVisibility(View.GONE);
                    createStereoFailLayout.setVisibility(View.VISIBLE);
                    createStereoNoSpeakerLayout.setVisibility(View.GONE);
                    leftBtn.setVisibility(View.INVISIBLE);
                }
                isRightBtnShouldReturn = true;
            }
        }
    }

    /**
     * The what code that the handler acts on.
     */
    public static final int MSG_CREATE_STEREO_RESULT = 0;
    /**
     * Static so that code outside this activity can post the create result. It holds whichever
     * instance ran onCreate last, until that instance is destroyed.
     */
    public static SpeakerStereoCreateHandler speakerStereoCreateHandler;
    /**
     * Kept so onDestroy can compare it with the static reference and clear that reference only if
     * it still points to this instance.
     */
    private SpeakerStereoCreateHandler ownHandler = null;
    /**
     * An empty name or MAC, with type -1, means that side has no speaker chosen; showStereoInfo
     * checks only the name.
     */
    public static String stereoLeftName = "";
    public static String stereoLeftMac = "";
    public static int stereoLeftType = -1;
    public static String stereoRightName = "";
    public static String stereoRightMac = "";
    public static int stereoRightType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Log.i(TAG, "onCreate");

        // The static handler is set before the layout loads, so a result posted while the screen
        // starts up still reaches this instance.
        ownHandler = new SpeakerStereoCreateHandler();
        speakerStereoCreateHandler = ownHandler;
        setContentView(R.layout.activity_speaker_stereo_create);

        initActionBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            // Drops any pending result message so it is not handled against views of a finished
            // activity.
            ownHandler.removeCallbacksAndMessages(null);
        }
        // A newer instance may already have replaced the static reference in its own onCreate, so
        // this one leaves that reference alone.
        if (speakerStereoCreateHandler == ownHandler) {
            speakerStereoCreateHandler = null;
        }
        ownHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The selections may have changed while another screen was in front, so the slots are
        // redrawn each time the activity returns.
        showStereoInfo();
    }

    private boolean isZhCNLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Lowercasing the country lets both "CN" and "cn" match.
        String country = Locale.getDefault().getCountry().toLowerCase();
        return (language.equals("zh") && country.equals("cn"));
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        View _bar_layout = LayoutInflater.from(context).inflate(R.layout.actionbar_swp_playqueue_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(_bar_layout);
        leftBtn = (ImageButton) _bar_layout.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView) _bar_layout.findViewById(R.id.SwpActionBarRightBtn);
        // Confirm stays disabled until showStereoInfo finds both names set.
        rightBtn.setEnabled(false);
        TextView titleText = (TextView) _bar_layout.findViewById(R.id.SwpActionBarTitle);

        titleText.setText(getResources().getString(R.string.speaker_create_stereo_pair));
        leftBtn.setOnClickListener(new OnClickBackBtnListener());
        rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
    }

    private void initView(){
        createStereoMainLayout = (RelativeLayout)findViewById(R.id.speaker_stereo_create_main_layout);
        createStereoSuccessLayout = (RelativeLayout)findViewById(R.id.speaker_stereo_create_success_layout);
        createStereoFailLayout = (RelativeLayout)findViewById(R.id.speaker_stereo_create_fail_layout);
        createStereoNoSpeakerLayout = (RelativeLayout)findViewById(R.id.speaker_stereo_create_no_speaker_layout);
        createStereoMainLayout.setVisibility(View.VISIBLE);
        createStereoSuccessLayout.setVisibility(View.GONE);
        createStereoFailLayout.setVisibility(View.GONE);
        createStereoNoSpeakerLayout.setVisibility(View.GONE);

        // A pair needs two speakers, so a list of zero or one (for example one speaker on the
        // network) shows the no-speaker panel and hides confirm.
        if(SpeakerManager.getStereoAvailableSpeakerList().size() <= 1){
            createStereoMainLayout.setVisibility(View.GONE);
            createStereoSuccessLayout.setVisibility(View.GONE);
            createStereoFailLayout.setVisibility(View.GONE);
            createStereoNoSpeakerLayout.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
        }else{
            createStereoMainLayout.setVisibility(View.VISIBLE);
            createStereoSuccessLayout.setVisibility(View.GONE);
            createStereoFailLayout.setVisibility(View.GONE);
            createStereoNoSpeakerLayout.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
        }

        createStereoSuccessTips = (TextView)findViewById(R.id.speaker_stereo_create_success_tips);
        createStereoSuccessImage = (ImageView)findViewById(R.id.speaker_stereo_create_success_img);
        createStereoSuccessLeftSpeaker = (TextView)findViewById(R.id.speaker_stereo_create_success_left_speaker);
        createStereoSuccessRightSpeaker = (TextView)findViewById(R.id.speaker_stereo_create_success_right_speaker);

        createLeftStereo = (TextView)findViewById(R.id.speaker_create_stereo_left);
        createRightStereo = (TextView)findViewById(R.id.speaker_create_stereo_right);
        clearLeftStereo = (ImageView)findViewById(R.id.speaker_create_stereo_left_clear);
        clearRightStereo = (ImageView)findViewById(R.id.speaker_create_stereo_right_clear);
        reverseStereo = (ImageView)findViewById(R.id.speaker_create_stereo_reverse_img);

        testIconLeft = (ImageView)findViewById(R.id.test_speaker_icon_left);
        testIconRight = (ImageView)findViewById(R.id.test_speaker_icon_right);

        speaker_clickable_area_left = (RelativeLayout)findViewById(R.id.speaker_clickable_region_left);
        speaker_clickable_area_right = (RelativeLayout)findViewById(R.id.speaker_clickable_region_right);
        // Every tappable item shares mOnClickListener, which tells them apart by view id.
        speaker_clickable_area_left.setOnClickListener(mOnClickListener);
        speaker_clickable_area_right.setOnClickListener(mOnClickListener);

        clearLeftStereo.setOnClickListener(mOnClickListener);
        clearRightStereo.setOnClickListener(mOnClickListener);
        testIconLeft.setOnClickListener(mOnClickListener);
        testIconRight.setOnClickListener(mOnClickListener);
        reverseStereo.setOnClickListener(mOnClickListener);
    }

    /**
     * The left and right regions open the selection screen with a flag for the side; clear icons
     * blank one side; test icons ring the chosen speaker; the reverse icon swaps the sides.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.speaker_clickable_region_left:
                    Intent left_intent = new Intent(context, SpeakerStereoSelectSpeakerActivity.class);
                    left_intent.putExtra("selectStereoLeft", true);
                    startActivity(left_intent);
                    break;
                case R.id.speaker_clickable_region_right:
                    Intent right_intent = new Intent(context, SpeakerStereoSelectSpeakerActivity.class);
                    right_intent.putExtra("selectStereoLeft", false);
                    startActivity(right_intent);
                    break;
                case R.id.speaker_create_stereo_left_clear:
                    stereoLeftName = "";
                    stereoLeftMac = "";
                    stereoLeftType = -1;
                    showStereoInfo();
                    break;
                case R.id.speaker_create_stereo_right_clear:
                    stereoRightName = "";
                    stereoRightMac = "";
                    stereoRightType = -1;
                    showStereoInfo();
                    break;
                case R.id.test_speaker_icon_left:
                    // Looks up the speaker by its stored MAC; when that side is empty or the MAC
                    // is not known, nothing rings and the icon stays unchanged.
                    SpeakerClass leftSpeaker = SpeakerManager.getSpeakerClassByMac(stereoLeftMac);
                    if (leftSpeaker == null) {
                        break;
                    }
                    SpeakerAddnewControl.SpeakerTestRing(leftSpeaker.getIp_addr());
                    ImageView imageViewLeft = (ImageView) v;
                    // Replaces the icon with the tone animation and starts it; the getDrawable
                    // cast below works only if that resource is an animation list.
                    imageViewLeft.setImageResource(R.anim.test_speaker_tone);
                    AnimationDrawable animationDrawableLeft = (AnimationDrawable)imageViewLeft.getDrawable();
                    animationDrawableLeft.start();
                    // After 3800 ms the animation is stopped and the plain icon restored, so it
                    // plays for that long whatever the ringing does.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the icon already holds a plain image, for example after a
                                // second tap whose first timer has fired, the cast throws and is
                                // caught, and the icon is still reset below.
                                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)v).getDrawable();
                                animationDrawable.stop();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            ((ImageView)v).setImageResource(R.drawable.test_speaker);
                        }
                    },3800);
                    break;
                case R.id.test_speaker_icon_right:
                    SpeakerClass rightSpeaker = SpeakerManager.getSpeakerClassByMac(stereoRightMac);
                    if (rightSpeaker == null) {
                        break;
                    }
                    SpeakerAddnewControl.SpeakerTestRing(rightSpeaker.getIp_addr());
                    ImageView imageViewRight = (ImageView) v;
                    imageViewRight.setImageResource(R.anim.test_speaker_tone);
                    AnimationDrawable animationDrawableRight = (AnimationDrawable)imageViewRight.getDrawable();
                    animationDrawableRight.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)v).getDrawable();
                                animationDrawable.stop();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            ((ImageView)v).setImageResource(R.drawable.test_speaker);
                        }
                    },3800);
                    break;
                case R.id.speaker_create_stereo_reverse_img:
                    Log.i(TAG, "before reverse left: "+stereoLeftName+", "+stereoLeftMac+"; right: "+stereoRightName+", "+stereoRightMac);
                    // A three-field temp keeps name, MAC and type together, so each side keeps a
                    // consistent triple after the swap; with one side empty the empty state moves
                    // to the other side.
                    String mTempName = stereoLeftName;
                    String mTempMac = stereoLeftMac;
                    int mTempType = stereoLeftType;
                    stereoLeftName = stereoRightName;
                    stereoLeftMac = stereoRightMac;
                    stereoLeftType = stereoRightType;
                    stereoRightName = mTempName;
                    stereoRightMac = mTempMac;
                    stereoRightType = mTempType;
                    Log.i(TAG, "after reverse left: "+stereoLeftName+", "+stereoLeftMac+"; right: "+stereoRightName+", "+stereoRightMac);
                    showStereoInfo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Treats a null or empty name as unselected: the slot text is cleared and its clear icon
     * hidden.
     */
    private void showStereoInfo(){
        if(stereoLeftName == null || stereoLeftName.equals("")){
            createLeftStereo.setText("");
            clearLeftStereo.setVisibility(View.GONE);
        }else{
            createLeftStereo.setText(stereoLeftName);
            clearLeftStereo.setVisibility(View.VISIBLE);
        }

        if(stereoRightName == null || stereoRightName.equals("")){
            createRightStereo.setText("");
            clearRightStereo.setVisibility(View.GONE);
        }else{
            createRightStereo.setText(stereoRightName);
            clearRightStereo.setVisibility(View.VISIBLE);
        }

        // Confirm is enabled only when both sides have a name; for example after clearing the
        // right side it is disabled again.
        if(stereoLeftName == null || stereoLeftName.equals("") || stereoRightName == null || stereoRightName.equals("")){
            rightBtn.setEnabled(false);
        }else{
            rightBtn.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The static selections outlive this activity, so they are reset here, or the next visit
        // would start with the old pair filled in.
        stereoLeftName = "";
        stereoLeftMac = "";
        stereoRightName = "";
        stereoRightMac = "";
        stereoLeftType = -1;
        stereoRightType = -1;
        this.finish();
    }

    /**
     * Action-bar back button: same reset as the system back key, then the activity finishes.
     */
    class OnClickBackBtnListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onBackClicked");
            stereoLeftName = "";
            stereoLeftMac = "";
            stereoRightName = "";
            stereoRightMac = "";
            stereoLeftType = -1;
            stereoRightType = -1;
            finish();
        }
    }

    /**
     * Confirm has two roles: before a result it sends the create request, after a result it resets
     * the selections and leaves.
     */
    class OnClickConfirmBtnListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(!isRightBtnShouldReturn){
                // The group id joins the two MACs with a dash, left first; MACs "AA" and "BB" give
                // "AA-BB", so reversing the sides gives a different id.
                String _gid = stereoLeftMac+"-"+stereoRightMac;
                // The group name is the left speaker's name plus a time suffix, such as "Kitchen/"
                // followed by the millisecond count.
                String _gname = stereoLeftName + getSuffixId();
                SpeakerGroupControl.createStereo(stereoLeftMac, stereoRightMac, _gid, _gname);
                // The loading dialog cannot be cancelled by the user, so the screen stays blocked
                // while the request runs.
                SwpFullScreenLoadingDialogClass mDialog = new SwpFullScreenLoadingDialogClass(context, 6);
                mDialog.setCancelable(false);
                mDialog.show();
            }else{
                // On success the next screen is HomeActivity; this activity is not finished here.
                if(isCreateStereoSuccess){
                    stereoLeftName = "";
                    stereoLeftMac = "";
                    stereoRightName = "";
                    stereoRightMac = "";
                    stereoLeftType = -1;
                    stereoRightType = -1;
                    Log.i(TAG, "start HomeActivity");
                    startActivity(new Intent(context, HomeActivity.class));
                }else{
                    stereoLeftName = "";
                    stereoLeftMac = "";
                    stereoRightName = "";
                    stereoRightMac = "";
                    stereoLeftType = -1;
                    stereoRightType = -1;
                    finish();
                }
            }
        }
    }

    /**
     * Builds a "/" plus current-millisecond suffix for the group name.
     */
    private String getSuffixId(){
        try{
            Thread.currentThread();
            // Sleeping 10 ms first means two calls in a row on the same thread return different
            // millisecond values; an interruption is ignored and the suffix is still returned.
            Thread.sleep(10);
        }catch (Exception e){

        }
        return "/"+(new Date()).getTime();
    }
}
