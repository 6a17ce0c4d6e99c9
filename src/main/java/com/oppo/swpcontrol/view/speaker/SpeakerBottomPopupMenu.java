/*
 * A bottom-sheet menu of actions for the speaker group at the shared index
 * SpeakerMainFragment.speakerGroupingPosition. Each action button looks up that group, starts the
 * matching activity (a tablet or phone variant where ApplicationManager.isTablet decides), and
 * closes the window through PopupWindow's own dismiss. Cancel, a background tap and the MENU key
 * go through the overridden dismiss instead: the menu slides out and the window closes only after
 * that animation ends. The show overrides record this popup with HomeActivity.setCurPopupMenu, and
 * the overridden dismiss sets it back to null. Each path that closes the popup here also sets
 * SpeakerMainFragment.isPopupMenuShowing to false.
 */
package com.oppo.swpcontrol.view.speaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.List;
import java.util.Map;

public class SpeakerBottomPopupMenu extends PopupWindow {

	private final String TAG = "SpeakerBottomPopupMenu";
	private Context context = null;
	private LayoutInflater inflater = null;
	private ImageView backgroundImageView = null;
	private LinearLayout menuLayout = null;

	private Button btnEditSpeaker = null;
	private Button btnRename = null;
	private Button btnCreateStereo = null;
	private Button btnReleaseStereo = null;
	private Button btnRemoteControls = null;
	private Button btnCancel = null;

	/**
	 * One-shot guards for the background and cancel taps. Once set, they are never cleared in this
	 * class, so each of those views can start a dismiss at most once per instance, even if tapped
	 * again during the slide-out.
	 */
	private boolean isClickBackgroundImage = false;
	private boolean isClickCancelBtn = false;

	public SpeakerBottomPopupMenu(Context context) {
		super(context);
		this.context = context;

		// Order matters: initClickEvent attaches listeners to the buttons that initPopupMenu
		// finds. Swapping the two calls would dereference null button fields.
		initPopupMenu();
		initClickEvent();
	}

	private void initPopupMenu() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its root layout params are ignored. The
		// window's width and height are set explicitly below.
		RelativeLayout popupView = (RelativeLayout) inflater.inflate(
				R.layout.speaker_bottom_popup_menu_list, null);
		backgroundImageView = (ImageView) popupView
				.findViewById(R.id.speaker_bottom_menu_bg);
		menuLayout = (LinearLayout) popupView
				.findViewById(R.id.speaker_bottom_menu_layout);

		btnEditSpeaker = (Button) popupView
				.findViewById(R.id.speaker_bottom_menu_edit);
		btnRename = (Button) popupView
				.findViewById(R.id.speaker_bottom_menu_rename);
		btnCreateStereo = (Button) popupView
				.findViewById(R.id.speaker_bottom_menu_create_stereo_speaker);
		btnReleaseStereo = (Button) popupView
				.findViewById(R.id.speaker_bottom_menu_release_stereo_speaker);
		btnRemoteControls = (Button) popupView
				.findViewById(R.id.speaker_bottom_menu_remote_controls);
		btnCancel = (Button) popupView
				.findViewById(R.id.speaker_bottom_menu_cancel);

		// 设置弹出窗体的View
		this.setContentView(popupView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗口外部区域，可以点击
		this.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

		/*
		 * 监听弹出菜单的KEYCODE_MENU按键，获得焦点
		 */
		popupView.setFocusable(true); // 这个很重要
		// Focus in touch mode lets the root view receive key events, so OnPopupMenuLayout can
		// react to the MENU key while the popup is open.
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new OnPopupMenuLayout());

		// The entry animations start here in the constructor, not in the show methods, so they
		// begin as soon as the menu is built.
		slideInAnim(menuLayout);
		fideInAnim(backgroundImageView);
	}

	private void initClickEvent() {
		// 修改音箱分组
		btnEditSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click speaker grouping button");
				Intent intent = null;

				if (ApplicationManager.getInstance().isTablet())
					intent = new Intent(context,
							SpeakerGroupingPadActivity.class);
				else
					intent = new Intent(context, SpeakerGroupingActivity.class);

				Log.i(TAG, "SpeakerMainFragment.speakerGroupingPosition: "
						+ SpeakerMainFragment.speakerGroupingPosition);
				// The grouping screen receives the list index, not the group itself, under the key
				// "speakerGroupingPosition".
				intent.putExtra("speakerGroupingPosition",
						SpeakerMainFragment.speakerGroupingPosition);
				context.startActivity(intent);

				fadeOutAnim(backgroundImageView);
				// The qualified super call skips this class's dismiss override. So there is no
				// slide-out and no HomeActivity.setCurPopupMenu(null) here; the window closes at
				// once while the background fade is still starting.
				SpeakerBottomPopupMenu.super.dismiss();
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});

		// 音箱重新命名
		btnRename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click speaker rename button");
				Log.i(TAG, "SpeakerMainFragment.speakerGroupingPosition: "
						+ SpeakerMainFragment.speakerGroupingPosition);
				GroupClass groupClass = null;

				// The group is resolved in two steps: index to full name, then full name to
				// GroupClass. The same lookup is repeated in the release-stereo and
				// remote-controls handlers.
				String groupFullName = SpeakerManager.getCurrScene()
						.getGroupFullNameByIndex(
								SpeakerMainFragment.speakerGroupingPosition);
				groupClass = SpeakerManager.getCurrScene()
						.getGroupClassByFullName(groupFullName);
				Log.i(TAG, "groupClass.getSpeakerList().size(): "
						+ groupClass.getSpeakerList().size());

				// 单个音箱重命名
				if (groupClass.getSpeakerList().size() == 1) {
					// A one-speaker group opens the single-rename screen with the key
					// "speakerRenamePosition". A larger group opens the group rename screen with
					// "groupRenamePosition". A group with zero speakers matches neither branch, so
					// nothing starts and the popup stays open.
					Log.i(TAG,
							"single speaker group, so open SpeakerSingleRenameActivity");
					Intent intent = null;

					if (ApplicationManager.getInstance().isTablet()) {
						intent = new Intent(context,
								SpeakerSingleRenamePadActivity.class);
						intent.putExtra("speakerRenamePosition",
								SpeakerMainFragment.speakerGroupingPosition);
						context.startActivity(intent);
					} else {
						intent = new Intent(context,
								SpeakerSingleRenameActivity.class);
						intent.putExtra("speakerRenamePosition",
								SpeakerMainFragment.speakerGroupingPosition);
						context.startActivity(intent);
					}

					fadeOutAnim(backgroundImageView);
					SpeakerBottomPopupMenu.super.dismiss();
				}
				// 多个音箱重命名
				else if (groupClass.getSpeakerList().size() > 1) {
					Log.i(TAG,
							"multi speaker group, so open SpeakerRenameActivity");
					Intent intent = null;

					if (ApplicationManager.getInstance().isTablet()) {
						intent = new Intent(context,
								SpeakerRenamePadActivity.class);
						intent.putExtra("groupRenamePosition",
								SpeakerMainFragment.speakerGroupingPosition);
						context.startActivity(intent);
					} else {
						intent = new Intent(context, SpeakerRenameActivity.class);
						intent.putExtra("groupRenamePosition",
								SpeakerMainFragment.speakerGroupingPosition);
						context.startActivity(intent);
					}

					fadeOutAnim(backgroundImageView);
					SpeakerBottomPopupMenu.super.dismiss();
				}

				// Runs after either branch and also in the zero-speaker case, so the flag is
				// cleared even when the popup was not dismissed.
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});

		// 点击创建立体声
		btnCreateStereo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No position extra is passed; the stereo creation screen starts without a group
				// index.
				context.startActivity(new Intent(context,
						SpeakerStereoCreateActivity.class));
				fadeOutAnim(backgroundImageView);
				SpeakerBottomPopupMenu.super.dismiss();
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});

		// 点击释放立体声
		btnReleaseStereo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String groupFullName = null;
				groupFullName = SpeakerManager.getCurrScene()
						.getGroupFullNameByIndex(
								SpeakerMainFragment.speakerGroupingPosition);
				GroupClass groupClass = SpeakerManager.getCurrScene()
						.getGroupClassByFullName(groupFullName);
				List<Map<String, Object>> stereoList = SpeakerStereoSettingsActivity
						.getStereoItemList(groupClass);

				// With exactly one stereo entry, the release screen opens directly with that
				// entry's id, name and completeness value, each cast to String from the map. With
				// zero or several entries, the stereo settings list opens instead, flagged with
				// the string "true".
				if (stereoList.size() == 1) {
					String stereoId = (String) stereoList.get(0).get("stereoId");
					Intent intent = new Intent(context,
							SpeakerStereoReleaseActivity.class);
					intent.putExtra("stereoId", stereoId);
					intent.putExtra("stereoName",
							(String) stereoList.get(0).get("stereoName"));
					intent.putExtra("isSpeakerComplete",
							(String) stereoList.get(0).get("isSpeakerComplete"));
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							SpeakerStereoSettingsActivity.class);
					intent.putExtra("isToReleaseStereo", "true");
					context.startActivity(intent);
				}

				fadeOutAnim(backgroundImageView);
				SpeakerBottomPopupMenu.super.dismiss();
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});

		// 点击远程控制
		btnRemoteControls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnRemoteControlsClicked();
			}
		});

		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap sets the guard and dismisses only if the window is showing. The
				// isPopupMenuShowing flag is still cleared on every tap.
				if (isClickCancelBtn == false) {
					isClickCancelBtn = true;

					if (isShowing() == true) {
						dismiss();
					}
				}
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});

		// 背景图片
		backgroundImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickBackgroundImage == false) {
					isClickBackgroundImage = true;

					if (isShowing() == true) {
						dismiss();
					}
				}
				SpeakerMainFragment.isPopupMenuShowing = false;
			}
		});
	}

	private void onBtnRemoteControlsClicked() {
		// This local TAG shadows the field: this.TAG stays the log tag and the local value is used
		// as the message prefix.
		String TAG = "<onBtnRemoteControlsClicked>";
		Log.i(this.TAG, TAG + " start");
		GroupClass groupClass = null;

		String groupFullName = SpeakerManager.getCurrScene()
				.getGroupFullNameByIndex(
						SpeakerMainFragment.speakerGroupingPosition);
		groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(
				groupFullName);
		// The group is handed to the remote-controls screen through a static setter before the
		// activity starts, not as an intent extra.
		DacRemoteControlsActivity.setGroup(groupClass);
		Intent intent = new Intent(context, DacRemoteControlsActivity.class);
		context.startActivity(intent);
		fadeOutAnim(backgroundImageView);
		super.dismiss();

		SpeakerMainFragment.isPopupMenuShowing = false;
	}

	/**
	 * Starts the given activity with the current grouping index under "speakerGroupingPosition",
	 * the same extra the edit button builds inline.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		Log.i(TAG, "SpeakerMainFragment.speakerGroupingPosition: "
				+ SpeakerMainFragment.speakerGroupingPosition);
		intent.putExtra("speakerGroupingPosition",
				SpeakerMainFragment.speakerGroupingPosition);
		context.startActivity(intent);
	}

	@Override
	public void dismiss() {
		// This method only starts the animations; the window itself closes later, from
		// slideOutAnim's end callback.
		slideOutAnim(menuLayout);
		fadeOutAnim(backgroundImageView);
		HomeActivity.setCurPopupMenu(null);
	}

	private void slideInAnim(View coverView) {
		coverView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.activity_slide_in_bottom));
	}

	/**
	 * Fade-in for the dim background, paired with fadeOutAnim.
	 */
	private void fideInAnim(View coverView) {
		coverView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.actionbar_slide_in_alpha));
	}

	private void slideOutAnim(View coverView) {
		Animation slideOutAnim = AnimationUtils.loadAnimation(context,
				R.anim.activity_slide_out_bottom);
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				/*
				 * 退出动画结束后再通过Handler真正关闭弹窗，
				 * 否则有一个闪现上去的动画
				 */
				Handler handler = new Handler();
				// new Handler() binds to the looper of the thread running the animation callback.
				// The real dismiss therefore runs as a separate message after onAnimationEnd
				// returns; the existing comment above gives the reason.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "new Handler() dismiss SpeakerBottomPopupMenu");
						SpeakerBottomPopupMenu.super.dismiss();
						SpeakerMainFragment.isPopupMenuShowing = false;
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});
		// The listener is set before starting so the end callback cannot be missed.
		coverView.startAnimation(slideOutAnim);
	}

	class OnPopupMenuLayout implements View.OnKeyListener {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			Log.i(TAG, "keyCode: " + keyCode);
			// Only key-down is handled, so one MENU press dismisses once rather than on both down
			// and up.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					if (isShowing() == true) {
						dismiss();
					}
					break;
				}
			}
			// Returning false leaves every key, MENU included, unconsumed so other handlers still
			// see it.
			return false;
		}
	}

	/**
	 * Takes the edit button out of the layout entirely (GONE), not just hiding it.
	 */
	public void hideEditBtn() {
		btnEditSpeaker.setVisibility(View.GONE);
	}

	public void showCreateStereoBtn() {
		btnCreateStereo.setVisibility(View.VISIBLE);
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE, passed straight to the
	 * button.
	 */
	public void setBtnRemoteControlsVisible(int visibility) {
		String TAG = "<setBtnRemoteControlsVisible>";
		Log.i(this.TAG, TAG + " visibility = " + visibility);
		btnRemoteControls.setVisibility(visibility);
	}

	public void showReleaseStereoBtn() {
		btnReleaseStereo.setVisibility(View.VISIBLE);
	}

	private void fadeOutAnim(View coverView) {
		coverView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.actionbar_slide_out_alpha));
	}

	/**
	 * Each show overload calls the superclass first, then records this popup as HomeActivity's
	 * current one; dismiss later clears that to null.
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		HomeActivity.setCurPopupMenu(this);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		HomeActivity.setCurPopupMenu(this);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		HomeActivity.setCurPopupMenu(this);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		HomeActivity.setCurPopupMenu(this);
	}
}
