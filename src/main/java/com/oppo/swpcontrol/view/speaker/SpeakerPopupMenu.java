/*
 * Shows a small title-less dialog that acts as a drop-down menu on the speaker screen. The
 * constructor inflates the menu layout and shows it at once, placing it just below the action bar
 * and 5dp right of the parent view's screen position. While the menu is open it takes the volume
 * keys. Each press moves the current group's volume by 2, tells any live screen handlers to
 * refresh, and sends the new level to the speakers.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;

public class SpeakerPopupMenu extends Dialog {
    private final String TAG = "SpeakerPopupMenu";
    private Context context;
    private View parent;
    public View popView;
    public PopupWindow popWind;

    public SpeakerPopupMenu(Context context, View parent) {
        super(context, R.style.MyDialogStyle2);
        this.parent = parent;
        this.context = context;
        // The fields must be set before this call, because showOverflow reads both context and
        // parent.
        showOverflow();
    }

    /** 加载弹出菜单的布局 */
    private void showOverflow(){

        popView = getLayoutInflater().inflate(R.layout.page_speakerpopmenu, null);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(popView);

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is where the status bar ends, so adding the action bar height
        // puts the menu just under the action bar. This needs SpeakerActivity.actionBarView to
        // exist and be laid out, or the menu overlaps the bar.
        int top = rect.top + SpeakerActivity.actionBarView.getHeight();
        // An empty BitmapDrawable replaces the dialog style's window background, so only the
        // inflated layout's own background is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        showAtLocation(parent, Gravity.TOP|Gravity.LEFT, dip2px(context,5) ,top);
    }

    private void hideOverflow(){
        popWind.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popWind.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 设置popupwindow显示的位置
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // The measured size is only written to the log below and does not affect placement.
        popView.measure(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);

        Log.d(TAG,"the location x:y is " + location[0] + ":" + location[1]);
        Log.d(TAG,"the popupWindow.getWidth() is " + popView.getMeasuredWidth());
        Log.d(TAG,"the popupWindow.getHeight() is " + popView.getMeasuredHeight());
        Log.d(TAG,"the parent height is " + parent.getMeasuredHeight());
        getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAnimation);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        Log.d(TAG,"the wl.width is " + wl.width);
        Log.d(TAG,"the wl.height is " + wl.height);
        // The horizontal offset is relative to the parent's screen position: a parent at x=40 with
        // offset 10 gives 50. The vertical value is used as an absolute screen coordinate.
        wl.x = location[0] + x ;
        wl.y = y;
        Log.w(TAG,"the show x:y is " + wl.x + ":" + wl.y);
        // With TOP|LEFT gravity, wl.x and wl.y count from the screen's top-left corner instead of
        // its centre.
        wl.gravity = Gravity.TOP | Gravity.LEFT;
        wl.horizontalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
        // Attributes and animation are applied before show(), so the dialog opens at this position
        // with the chosen animation.
        getWindow().setAttributes(wl);
        show();
        // Read back only for the log line, to compare with the requested position.
        WindowManager.LayoutParams wl1 = getWindow().getAttributes();
        Log.w(TAG,"after set x:y is " + wl1.x + ":" + wl1.y);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume cases return true to consume the key, so the system's own volume handling
        // does not also act while the menu has focus.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.i(TAG, "KEYCODE_VOLUME_DOWN");
                if (null != SpeakerManager.getCurrGroup()) {
                    Log.i(TAG, "KEYCODE_VOLUME_DOWN getVolume:"+NowplayingFileInfo.getVolume());
                    // The new level is the current one minus 2, so 30 becomes 28. No bounds are
                    // applied in this method.
                    GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() - 2);
                    // These handlers are static fields that stay null while their screen is not
                    // active. Each non-null one gets an empty message so it can redraw its volume
                    // display.
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
                    }
                    if (NowplayingVolumeActivity.mMsghandler != null) {
                        NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                    }
                    if (NowplayingVolumePopupMenu.mMsghandler != null) {
                        NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
                    }
                    if (NowplayingPage.mMsghandler != null) {
                        NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
                    }
                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
                    }
                    if (TidalNowplayingActivity.mMsghandler != null){
                        TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
                    }
                    // The speakers receive the group's full name, the volume now held in
                    // NowplayingFileInfo, and the current time in milliseconds as a string.
                    SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),
                            NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                Log.i(TAG, "KEYCODE_VOLUME_UP");
                if (null != SpeakerManager.getCurrGroup()) {
                    Log.i(TAG, "KEYCODE_VOLUME_UP getVolume:"+NowplayingFileInfo.getVolume());
                    // This mirrors the volume-down case but adds 2, so 30 becomes 32, followed by
                    // the same notifications and command.
                    GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() + 2);
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
                    }
                    if (NowplayingVolumeActivity.mMsghandler != null) {
                        NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                    }
                    if (NowplayingVolumePopupMenu.mMsghandler != null) {
                        NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
                    }
                    if (NowplayingPage.mMsghandler != null) {
                        NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
                    }
                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
                    }
                    if (TidalNowplayingActivity.mMsghandler != null){
                        TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
                    }
                    SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),
                            NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:

                // Mute is consumed without any action, so it changes nothing while the menu is
                // open.
                return true;
        }
        // Every other key, including Back, gets the dialog's default handling.
        return super.onKeyDown(keyCode, event);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 5dp gives 7.5
        // + 0.5 = 8px. At density 2.0 it gives 10.5, which truncates to 10px.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface SpeakerAddMenuitemOnClick {
        void SpeakerAddMenu();
    }

}
