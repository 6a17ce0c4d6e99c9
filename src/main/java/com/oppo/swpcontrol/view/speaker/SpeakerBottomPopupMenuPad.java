/*
 * A title-less Dialog that works as a bottom popup menu of speaker actions for the group at
 * SpeakerMainFragment.speakerGroupingPosition: grouping edit, rename, stereo create or release,
 * and remote controls. The constructor inflates the layout and attaches click listeners. Callers
 * then adjust which buttons show, restyle the lowest stereo button, and call showAtLocation to
 * place and open the window. Each action picks a phone or tablet activity from
 * ApplicationManager.isTablet(), closes the menu with dismissNoAnim and clears
 * SpeakerMainFragment.isPopupMenuShowing. show, hide and both dismiss paths set or clear this
 * dialog through HomeActivity.setCurPopupMenu, and volume keys pressed while the menu is open
 * change the current group's volume.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;

import java.util.List;
import java.util.Map;

public class SpeakerBottomPopupMenuPad extends Dialog {
	private static final String TAG = "SpeakerBottomPopupMenuPad";

	/**
	 * True only while the slide-out animation runs, so that dismiss() returns early instead of
	 * closing the window mid-animation; the animation's end callback resets it.
	 */
	private boolean isDismissing = false; 
	private Context mContext;
	private View musicInfoView;
	private LayoutInflater inflater;
	LinearLayout menu;

	private LinearLayout menuLayout = null;
	private LinearLayout popupMenuLayout;
	private Button btnEditSpeaker = null;
	private Button btnRename = null;
	private Button btnCreateStereo = null;
	private Button btnReleaseStereo = null;
	private Button btnRemoteControls = null;
	private Button btnCancel = null;
	
	/**
	 * Set by the show*StereoBtn methods so updateTopBtnAndBottomBtnSelector knows which stereo
	 * button is the lowest visible one.
	 */
	private boolean isReleaseBtnShow = false;
	private boolean isCreateBtnShow = false;
	
	/**
	 * showViewList must run before itemClickProcessList, because the listeners are attached to
	 * buttons that showViewList finds; mContext is assigned first because both use it. mContext is
	 * cast to Activity in backgroundAlpha, so a non-Activity context fails with ClassCastException
	 * here.
	 */
	public SpeakerBottomPopupMenuPad(Context context) {
		super(context);
		Log.i("NowplayingPopupMenu", "init PopupMenu");
		mContext = context;
		this.showViewList();
		this.itemClickProcessList();
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setBtnRemoteControlsVisible(int visibility) {
		Log.i(TAG, "<setBtnRemoteControlsVisible> visibility = " + visibility);
		btnRemoteControls.setVisibility(visibility);
	}

	private void showViewList() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		popupMenuLayout = (LinearLayout) inflater.inflate(
				R.layout.speaker_bottom_popup_menu_list_pad, null);

		menuLayout = (LinearLayout) popupMenuLayout
				.findViewById(R.id.speaker_bottom_menu_layout);
		
		btnEditSpeaker = (Button) popupMenuLayout.findViewById(R.id.speaker_bottom_menu_edit);
		btnRename = (Button) popupMenuLayout.findViewById(R.id.speaker_bottom_menu_rename);
		btnCreateStereo = (Button) popupMenuLayout.findViewById(R.id.speaker_bottom_menu_create_stereo_speaker);
		btnReleaseStereo = (Button) popupMenuLayout.findViewById(R.id.speaker_bottom_menu_release_stereo_speaker);
		btnRemoteControls = (Button) popupMenuLayout.findViewById(R.id.speaker_bottom_menu_remote_controls);
		btnCancel = (Button) popupMenuLayout.findViewById(R.id.speaker_bottom_menu_cancel);
		
		// remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(popupMenuLayout);
        // An empty drawable replaces the default dialog frame, so only the rounded layout
        // background set in showAtLocation is visible.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable()); 
        Log.d(TAG, "the popupWindow.getWidth() is "+popupMenuLayout.getMeasuredWidth());
        Log.d(TAG, "the popupWindow.getHeight() is "+popupMenuLayout.getMeasuredHeight());
        this.setCanceledOnTouchOutside(true);
        popupMenuLayout.setFocusable(true);  
        popupMenuLayout.setFocusableInTouchMode(true);
        backgroundAlpha(0.2f);
	}

	/**
	 * Volume up and down move the current group's volume in steps of 2; for example, a volume of
	 * 30 becomes 32 on volume up. Both keys and mute are consumed (return true) even when there is
	 * no current group, so the system volume never changes while the menu has focus. Other keys,
	 * such as back, fall through to the Dialog default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.i(TAG, "KEYCODE_VOLUME_UP");
			if (SpeakerManager.getCurrGroup() != null) {
				Log.i(TAG, "KEYCODE_VOLUME_UP getVolume:" + NowplayingFileInfo.getVolume());
				GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() + 2);
				// Each screen's handler is static and null while that screen doesn't exist, so
				// every handler is checked before it is notified.
				if(HomeActivity.mMsghandler != null){
					HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
				}
				if(NowplayingVolumeActivity.mMsghandler != null){
					NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if(NowplayingVolumePopupMenu.mMsghandler != null){
					NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if(NowplayingPage.mMsghandler != null){
					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
				}
				if(HomeMinibar.mMsghandler != null){
					HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
				}
				if(TidalNowplayingActivity.mMsghandler != null){
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
				}
				// NowplayingFileInfo.getVolume() is read again here, after changeSpeakersVolume.
				// The current time in milliseconds is sent as a string with the group's full name.
				SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),
						NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.i(TAG, "KEYCODE_VOLUME_DOWN");
			if (SpeakerManager.getCurrGroup() != null) {
				Log.i(TAG, "KEYCODE_VOLUME_DOWN getVolume:" + NowplayingFileInfo.getVolume());
				GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() - 2);
				if(HomeActivity.mMsghandler != null){
					HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
				}

				if(NowplayingVolumeActivity.mMsghandler != null){
					NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if(NowplayingVolumePopupMenu.mMsghandler != null){
					NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if(NowplayingPage.mMsghandler != null){
					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
				}
				if(HomeMinibar.mMsghandler != null){
					HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
				}
				if(TidalNowplayingActivity.mMsghandler != null){
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
				}
				SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),
						NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void itemClickProcessList() {
		
		btnEditSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click speaker grouping button");
				Intent intent;
				if ( ApplicationManager.getInstance().isTablet() ) {
					intent = new Intent(mContext, SpeakerGroupingPadActivity.class);
				}
				else {
					intent = new Intent(mContext, SpeakerGroupingActivity.class);

				}
				Log.i(TAG, "SpeakerMainFragment.speakerGroupingPosition: " + SpeakerMainFragment.speakerGroupingPosition);
				// The grouping screen receives the selected group's index under the key
				// "speakerGroupingPosition".
				intent.putExtra("speakerGroupingPosition", SpeakerMainFragment.speakerGroupingPosition);
				mContext.startActivity(intent);
				dismissNoAnim();
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});
		
		btnRename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click speaker rename button");
				Log.i(TAG, "SpeakerMainFragment.speakerGroupingPosition: " + SpeakerMainFragment.speakerGroupingPosition);
				// The index is resolved to a full name first, and the GroupClass is then looked up
				// by that name in the current scene.
				String curGroupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(SpeakerMainFragment.speakerGroupingPosition);
				GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(curGroupFullName);
				Log.i(TAG, "groupClass.getSpeakerList().size(): " + groupClass.getSpeakerList().size());
				Intent intent;
				// A one-speaker group opens a single-speaker rename with key
				// "speakerRenamePosition", and a larger group opens group rename with
				// "groupRenamePosition". With an empty speaker list, nothing starts and the dialog
				// stays open, though isPopupMenuShowing is still cleared below.
				if (groupClass.getSpeakerList().size() == 1) {
					Log.i(TAG, "single speaker group, so open SpeakerSingleRenameActivity");
					if ( ApplicationManager.getInstance().isTablet() ) {
						intent = new Intent(mContext, SpeakerSingleRenamePadActivity.class);
						intent.putExtra("speakerRenamePosition", SpeakerMainFragment.speakerGroupingPosition);
						mContext.startActivity(intent);
					}
					else {
						intent = new Intent(mContext, SpeakerSingleRenameActivity.class);
						intent.putExtra("speakerRenamePosition", SpeakerMainFragment.speakerGroupingPosition);
						mContext.startActivity(intent);
					}
				    dismissNoAnim();
				}
				else if (groupClass.getSpeakerList().size() > 1) {
					Log.i(TAG, "multi speaker group, so open SpeakerRenameActivity");
					if ( ApplicationManager.getInstance().isTablet() ) {
						intent = new Intent(mContext, SpeakerRenamePadActivity.class);
						intent.putExtra("groupRenamePosition", SpeakerMainFragment.speakerGroupingPosition);
						mContext.startActivity(intent);
					}
					else {
						intent = new Intent(mContext, SpeakerRenameActivity.class);
						intent.putExtra("groupRenamePosition", SpeakerMainFragment.speakerGroupingPosition);
						mContext.startActivity(intent);
					}
				    dismissNoAnim();
				}
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});
		
		btnCreateStereo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if ( ApplicationManager.getInstance().isTablet() ) {
					// On a tablet, one stereo edit activity serves create, release and settings;
					// editType "1" selects create. The phone path uses a dedicated activity with
					// no extras.
					intent = new Intent(mContext, SpeakerStereoEditPadActivity.class);
					intent.putExtra("editType", "1");
					mContext.startActivity(intent);
				}
				else {
					intent = new Intent(mContext,SpeakerStereoCreateActivity.class);
					mContext.startActivity(intent);
				}
				dismissNoAnim();
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});
		
		btnReleaseStereo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String curGroupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(SpeakerMainFragment.speakerGroupingPosition);
				GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(curGroupFullName);
				List<Map<String, Object>> stereoItemList = SpeakerStereoSettingsActivity.getStereoItemList(groupClass);
				// With exactly one stereo pair, its release screen opens directly with the pair's
				// id, name and completeness flag (editType "2" on a tablet). Any other count, zero
				// included, opens the stereo list in release mode (editType "3" on a tablet).
				if ( stereoItemList.size() == 1 ) {
					String stereoId = (String) stereoItemList.get(0).get("stereoId");  
					Intent intent;
					if ( ApplicationManager.getInstance().isTablet() ) {
						intent = new Intent(mContext, SpeakerStereoEditPadActivity.class);
						intent.putExtra("editType", "2");
					}
					else {
						intent = new Intent(mContext,SpeakerStereoReleaseActivity.class);
					}
					intent.putExtra("stereoId", stereoId);
					intent.putExtra("stereoName", (String)stereoItemList.get(0).get("stereoName"));
					intent.putExtra("isSpeakerComplete", (String)stereoItemList.get(0).get("isSpeakerComplete"));
					mContext.startActivity(intent);
				}
				else {
					Intent intent;
					if ( ApplicationManager.getInstance().isTablet() ) {
						intent = new Intent(mContext, SpeakerStereoEditPadActivity.class);
						intent.putExtra("editType", "3");
					}
					else {
						intent = new Intent(mContext,SpeakerStereoSettingsActivity.class);
					}
					intent.putExtra("isToReleaseStereo", "true");
					mContext.startActivity(intent);
				}
				dismissNoAnim();
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});
		
		btnRemoteControls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnRemoteControlsClicked();
			}
		});
	}
	
	/**
	 * The group is handed over through a static setter rather than an Intent extra, so setGroup
	 * must run before startActivity for the new screen to see it.
	 */
	private void onBtnRemoteControlsClicked() {
		Log.i(TAG, "<onBtnRemoteControlsClicked> start");
		String curGroupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(SpeakerMainFragment.speakerGroupingPosition);
		GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(curGroupFullName);
		// hand the selected group to the remote-controls screen
		DacRemoteControlsActivity.setGroup(groupClass);
		Intent intent = new Intent(mContext, DacRemoteControlsActivity.class);
		mContext.startActivity(intent);
		
		dismissNoAnim();
		SpeakerMainFragment.isPopupMenuShowing = false;
	
	}
	
    public void hideEditBtn() {
    	btnEditSpeaker.setVisibility(View.GONE);
    }
	
    public void showCreateStereoBtn() {
    	btnCreateStereo.setVisibility(View.VISIBLE);
    	isCreateBtnShow = true;
    }
	
    public void showReleaseStereoBtn() {
    	btnReleaseStereo.setVisibility(View.VISIBLE);
    	isReleaseBtnShow = true;
    }
    
    /**
     * Call after the show*StereoBtn methods. The visible stereo button gets the bottom-rounded
     * selector, and release takes precedence when both were shown.
     */
    public void updateTopBtnAndBottomBtnSelector() {
    	if ( isReleaseBtnShow ) {
    		btnReleaseStereo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_btn_popup_item_bottom_selector_white));
    	}
    	else if ( isCreateBtnShow ) {
        	btnCreateStereo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_btn_popup_item_bottom_selector_white));
    	}
    }

	public void showAtLocation(View parent, int gravity, int x, int y) {
		
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Measuring here makes the menu's height available for the y offset below.
		popupMenuLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		Log.d(TAG, "the location x:y is "+(location[0])+":"+(location[1]));
		Log.d(TAG, "the popupWindow.getWidth() is "+popupMenuLayout.getMeasuredWidth());
		Log.d(TAG, "the popupWindow.getHeight() is "+popupMenuLayout.getMeasuredHeight());
		Log.d(TAG, "the parent height is "+parent.getMeasuredHeight());
        
		this.getWindow().setWindowAnimations(
				R.style.PadMoreBtnPopupWindowAnimation);
		TypedValue outValue = new TypedValue();
		popupMenuLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_corner_rect_dialog_white));
		Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is "+ApplicationManager.getScreenWidth()*0.5);
		
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		Log.d(TAG, "the wl.width is "+wl.width);
		Log.d(TAG, "the wl.height is "+wl.height);
		
		// near the right edge, open the menu to the left of x
		if ( x > ApplicationManager.getScreenWidth()*0.7 ) {
			wl.x = x - dip2px(mContext, 280);
		}
		else {
			wl.x = x;
		}
		// With BOTTOM gravity, y counts up from the screen's bottom edge. For example, a screen
		// height of 2000, a parent top at 1500, a parent height of 100 and a menu height of 300
		// give y = 2000 - 1500 - 50 - 300 = 150, so the menu's top edge lands at 1550, the
		// parent's vertical middle.
		wl.y = ApplicationManager.getScreenHeight() - location[1] - (int)(parent.getMeasuredHeight()*0.5) - popupMenuLayout.getMeasuredHeight();
		Log.w(TAG, "the show x:y is "+wl.x+":"+wl.y);
		wl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// The fixed 280 dp width matches the shift above, so a left-shifted menu ends exactly at
		// x.
		wl.width = dip2px(mContext, 280);
		wl.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(wl);
		
        // This calls the overridden show(), which also registers the dialog with HomeActivity.
        this.show();
        
        WindowManager.LayoutParams wl2 = this.getWindow().getAttributes();
		Log.w(TAG, "after set x:y is "+wl2.x+":"+wl2.y);
		
	}
	
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example,
	 * 280 dp at density 1.33 gives 372.4 + 0.5, truncated to 372.
	 */
	public static int dip2px(Context context, float dpValue) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        return (int) (dpValue * scale + 0.5f);   
    } 
	
    /**
     * Dims the activity window behind the dialog; bgAlpha itself is not applied.
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // The window belongs to the hosting Activity, not to this dialog, so the flag affects what
        // lies behind the menu.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
    }

	private void showLoginWindow(int parent) {
		// The int is passed through to CustomLoginDialog together with the custom_login_dialog
		// style.
		CustomLoginDialog custom = new CustomLoginDialog(mContext, R.style.custom_login_dialog, parent);
		custom.show();	
	}

	@Override
	public void dismiss() {
		Log.i(TAG, "dismiss");
		// While the slide-out animation runs, this call does nothing, and the window closes from
		// the animation's end callback.
		if ( isDismissing == true ) {
			Log.i(TAG, "Dismiss is in progress, return.");
			return;
		}
		super.dismiss();
		HomeActivity.setCurPopupMenu(null);
	}
	
	/**
	 * Skips the isDismissing check, so the action buttons close the menu at once even during an
	 * animation.
	 */
	public void dismissNoAnim() {
		Log.i(TAG, "dismiss");
		super.dismiss();
		HomeActivity.setCurPopupMenu(null);
	}

	/**
	 * Starts the alpha fade-out animation on the given view.
	 */
	private void fideOutAnim(View v) {
		Animation mAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.actionbar_slide_out_alpha);
		v.startAnimation(mAnim);
	}

	/**
	 * Starts the alpha fade-in animation on the given view.
	 */
	private void fideInAnim(View v) {
		Animation mAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.actionbar_slide_in_alpha);
		v.startAnimation(mAnim);
	}

	/**
	 * On end, the real close is posted to the current thread's looper, so it runs after the
	 * animation callback returns. It calls Dialog.dismiss directly, which skips this class's
	 * override and its HomeActivity.setCurPopupMenu(null).
	 */
	private void SlideOutAnim(View v) {
		Animation mAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_slide_out_right);
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isDismissing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				isDismissing = false;
				Handler handlerDismissNowPlaying = new Handler();
				Runnable rDismissNowPlaying = new Runnable() {
					public void run() {
						Log.i(TAG, "dismiss NowplayingPopupMenu");
						SpeakerBottomPopupMenuPad.super.dismiss();
					}
				};
				handlerDismissNowPlaying.post(rDismissNowPlaying);
			}

		});
		v.startAnimation(mAnim);
	}

	/**
	 * Starts the slide-in-from-right animation on the given view, with no listener.
	 */
	private void SlideInAnim(View v) {
		Animation mAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_slide_in_right);
		v.startAnimation(mAnim);
	}
	
	@Override
	public void hide(){
		// The dialog is only hidden, not destroyed, but it is still cleared as HomeActivity's
		// current popup.
		super.hide();
		HomeActivity.setCurPopupMenu(null);
	}

	@Override
	public void show(){
		// Registers this dialog as HomeActivity's current popup after the window is shown.
		super.show();
		HomeActivity.setCurPopupMenu(this);
	}

}
