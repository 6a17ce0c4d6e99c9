/*
 * Drives the tablet screen that pairs two speakers into a stereo pair. onCreate counts the
 * speakers available for stereo, and initView uses that count to show either the pairing panel or
 * the no-speaker panel. The chosen left and right speakers live in static name/mac/type fields;
 * slot clicks open SpeakerStereoSelectSpeakerPadFragment, and onResume redraws the slots when this
 * screen comes back. onRightBtnClicked sends createStereo and shows a blocking dialog. The result
 * arrives as a message on the handler published in speakerStereoCreateHandler, which swaps in the
 * success or fail panel and turns the right button into a leave button.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.Date;
import java.util.List;

public class SpeakerStereoCreatePadFragment extends Fragment {
	private static final String TAG = "SpeakerStereoCreatePadFragment";
	/**
	 * Root of the inflated layout; it stays null until onCreateView runs with a non-null
	 * container.
	 */
	View myView = null;
	/**
	 * False means the right button sends the create request; true means it leaves the screen. It
	 * is set when fewer than two speakers exist or once any create result arrives.
	 */
	boolean isRightBtnShouldReturn = false;
	/**
	 * Snapshot taken once in onCreate; it is not refreshed if speakers appear or vanish later.
	 */
	private int spknum = 0;
	/**
	 * Set by initView only when two or more speakers are available. It gates the redraw in
	 * onResume and selects the go-home path in onRightBtnClicked.
	 */
	boolean hasEnoughSpeaker = false;

	// 响应handler
	public static SpeakerStereoCreateHandler speakerStereoCreateHandler;
	/**
	 * Kept so onDestroy can clear the static handler only while it still points at this instance's
	 * handler.
	 */
	private SpeakerStereoCreateHandler ownHandler = null;
	private RelativeLayout createStereoMainLayout = null;
	private RelativeLayout createStereoSuccessLayout = null;
	private RelativeLayout createStereoFailLayout = null;
	private RelativeLayout createStereoNoSpeakerLayout = null;
	private TextView createStereoSuccessTips = null;
	private TextView createStereoSuccessLeftSpeaker = null;
	private TextView createStereoSuccessRightSpeaker = null;
	private ImageView createStereoSuccessImage = null;
	/**
	 * Set only by the handler; it decides where the right button leads after a result.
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
	 * The message's obj is expected to stringify to "true" or "false".
	 */
	public static final int MSG_CREATE_STEREO_RESULT = 0;

	/**
	 * Static so the selection survives while this fragment is replaced by the select fragment. An
	 * empty name marks an empty slot, and type -1 marks it unset.
	 */
	public static String stereoLeftName = "";
	public static String stereoRightName = "";
	public static String stereoLeftMac = "";
	public static String stereoRightMac = "";
	public static int stereoLeftType = -1;
	public static int stereoRightType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spknum = SpeakerManager.getStereoAvailableSpeakerList().size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, no view is built and the handler is not published.
		if (container == null) {
			return null;
		}
		Log.d(TAG, "oncreateview called");
		ownHandler = new SpeakerStereoCreateHandler();
		// Publishing the handler in a static field lets whoever receives the create result post it
		// to this screen.
		speakerStereoCreateHandler = ownHandler;
		myView = inflater.inflate(R.layout.fragment_speaker_stereo_create_pad,
				container, false);
		// Order matters: initActionBar disables the right button first, and initView may then
		// re-enable it for the no-speaker case.
		initActionBar();
		initView();
		return myView;
	}

	@Override
	public void onDestroy() {
		if (ownHandler != null) {
			// Drops pending result messages so handleMessage never touches this fragment's views
			// after destruction.
			ownHandler.removeCallbacksAndMessages(null);
		}
		// A newer instance may already have replaced the static handler; only this instance's own
		// handler is cleared.
		if (speakerStereoCreateHandler == ownHandler) {
			speakerStereoCreateHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the slots after the select fragment pops back. This is skipped in the no-speaker
		// case, where the slot panel is hidden.
		if (hasEnoughSpeaker) {
			showStereoInfo();
		}
	}

	private void initActionBar() {

		// TYPE_DIRECT_CREATE shows the text left button; every other value shows the image button.
		if (SpeakerStereoEditPadActivity.editType == SpeakerStereoEditPadActivity.TYPE_DIRECT_CREATE) {
			SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.VISIBLE);
			SpeakerStereoEditPadActivity.leftImageBtn.setVisibility(View.GONE);
		} else {
			SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.GONE);
			SpeakerStereoEditPadActivity.leftImageBtn
					.setVisibility(View.VISIBLE);
		}
		SpeakerStereoEditPadActivity.rightBtn.setVisibility(View.VISIBLE);
		// Stays disabled until showStereoInfo sees both slots filled.
		SpeakerStereoEditPadActivity.rightBtn.setEnabled(false);
		SpeakerStereoEditPadActivity.setFragmentTitle(getResources().getString(
				R.string.speaker_create_stereo_pair));
	}

	private void initView() {
		createStereoMainLayout = (RelativeLayout) myView
				.findViewById(R.id.speaker_stereo_create_main_layout);
		createStereoSuccessLayout = (RelativeLayout) myView
				.findViewById(R.id.speaker_stereo_create_success_layout);
		createStereoFailLayout = (RelativeLayout) myView
				.findViewById(R.id.speaker_stereo_create_fail_layout);
		createStereoNoSpeakerLayout = (RelativeLayout) myView
				.findViewById(R.id.speaker_stereo_create_no_speaker_layout);
		createStereoMainLayout.setVisibility(View.VISIBLE);
		createStereoSuccessLayout.setVisibility(View.GONE);
		createStereoFailLayout.setVisibility(View.GONE);
		createStereoNoSpeakerLayout.setVisibility(View.GONE);
		// With zero or one available speaker, pairing is impossible. The right button is enabled
		// and isRightBtnShouldReturn set, so pressing it leaves the screen.
		if (spknum <= 1) {
			createStereoMainLayout.setVisibility(View.GONE);
			createStereoSuccessLayout.setVisibility(View.GONE);
			createStereoFailLayout.setVisibility(View.GONE);
			createStereoNoSpeakerLayout.setVisibility(View.VISIBLE);
			// 修改actionBar的按钮
			SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.GONE);
			SpeakerStereoEditPadActivity.rightBtn.setEnabled(true);
			isRightBtnShouldReturn = true;
		}  else {
			createStereoMainLayout.setVisibility(View.VISIBLE);
			createStereoSuccessLayout.setVisibility(View.GONE);
			createStereoFailLayout.setVisibility(View.GONE);
			createStereoNoSpeakerLayout.setVisibility(View.GONE);
			hasEnoughSpeaker = true;
			SpeakerStereoEditPadActivity.rightBtn.setVisibility(View.VISIBLE);
		}
		createStereoSuccessTips = (TextView) myView
				.findViewById(R.id.speaker_stereo_create_success_tips);
		createStereoSuccessImage = (ImageView) myView
				.findViewById(R.id.speaker_stereo_create_success_img);
		createStereoSuccessLeftSpeaker = (TextView) myView
				.findViewById(R.id.speaker_stereo_create_success_left_speaker);
		createStereoSuccessRightSpeaker = (TextView) myView
				.findViewById(R.id.speaker_stereo_create_success_right_speaker);
		createLeftStereo = (TextView) myView
				.findViewById(R.id.speaker_create_stereo_left);
		createRightStereo = (TextView) myView
				.findViewById(R.id.speaker_create_stereo_right);
		clearLeftStereo = (ImageView) myView
				.findViewById(R.id.speaker_create_stereo_left_clear);
		clearRightStereo = (ImageView) myView
				.findViewById(R.id.speaker_create_stereo_right_clear);
		reverseStereo = (ImageView) myView
				.findViewById(R.id.speaker_create_stereo_reverse_img);
		speaker_clickable_area_left = (RelativeLayout) myView
				.findViewById(R.id.speaker_clickable_region_left);
		speaker_clickable_area_right = (RelativeLayout) myView
				.findViewById(R.id.speaker_clickable_region_right);
		// Every clickable view shares mOnClickListener, which dispatches on the view id.
		speaker_clickable_area_left.setOnClickListener(mOnClickListener);
		speaker_clickable_area_right.setOnClickListener(mOnClickListener);
		testIconLeft = (ImageView) myView
				.findViewById(R.id.test_speaker_icon_left);
		testIconRight = (ImageView) myView
				.findViewById(R.id.test_speaker_icon_right);
		clearLeftStereo.setOnClickListener(mOnClickListener);
		clearRightStereo.setOnClickListener(mOnClickListener);
		testIconLeft.setOnClickListener(mOnClickListener);
		testIconRight.setOnClickListener(mOnClickListener);
		reverseStereo.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.speaker_clickable_region_left:
				// The constructor flag is true for the left region and false for the right.
				showFragment(new SpeakerStereoSelectSpeakerPadFragment(true));
				break;
			case R.id.speaker_clickable_region_right:
				showFragment(new SpeakerStereoSelectSpeakerPadFragment(false));
				break;
			case R.id.speaker_create_stereo_left_clear:
				// Name, mac and type are reset together. The redraw then hides the clear icon and
				// disables the right button.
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
			case R.id.test_speaker_icon_left: {
				// An empty slot or a speaker no longer known yields null, and no test ring is
				// sent.
				SpeakerClass testSpeaker = SpeakerManager
						.getSpeakerClassByMac(stereoLeftMac);
				if (testSpeaker == null) {
					break;
				}
				// Asks the speaker at its IP to ring, plays the tone animation on the icon, and
				// restores the static icon 3800 ms later. The try/catch covers a drawable that is
				// no longer an AnimationDrawable.
				SpeakerAddnewControl.SpeakerTestRing(testSpeaker.getIp_addr());
				final ImageView v_done = (ImageView) v;
				v_done.setImageResource(R.anim.test_speaker_tone);
				((AnimationDrawable) v_done.getDrawable()).start();
				// onClick runs on the main thread, so this Handler posts back to the UI thread.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							((AnimationDrawable) ((ImageView) v)
									.getDrawable()).stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						((ImageView) v).setImageResource(R.drawable.test_speaker);
					}
				}, 3800);
				break;
			}
			// Same flow as the left test icon, using the right slot's mac.
			case R.id.test_speaker_icon_right: {
				SpeakerClass testSpeaker = SpeakerManager
						.getSpeakerClassByMac(stereoRightMac);
				if (testSpeaker == null) {
					break;
				}
				SpeakerAddnewControl.SpeakerTestRing(testSpeaker.getIp_addr());
				final ImageView v_done = (ImageView) v;
				v_done.setImageResource(R.anim.test_speaker_tone);
				((AnimationDrawable) v_done.getDrawable()).start();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							((AnimationDrawable) ((ImageView) v)
									.getDrawable()).stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						((ImageView) v).setImageResource(R.drawable.test_speaker);
					}
				}, 3800);
				break;
			}
			case R.id.speaker_create_stereo_reverse_img:
				// 交换左右声道
				Log.i(TAG, "before reverse left: " + stereoLeftName + ", "
						+ stereoLeftMac + "; right: " + stereoRightName + ", "
						+ stereoRightMac);
				// All three fields are swapped together so each name stays paired with its mac and
				// type. For example, left Kitchen/aa and right Den/bb become left Den/bb and right
				// Kitchen/aa; an empty slot moves across the same way.
				String tempName = stereoLeftName;
				String tempMac = stereoLeftMac;
				int tempType = stereoLeftType;
				stereoLeftName = stereoRightName;
				stereoLeftMac = stereoRightMac;
				stereoLeftType = stereoRightType;
				stereoRightName = tempName;
				stereoRightMac = tempMac;
				stereoRightType = tempType;
				Log.i(TAG, "after reverse left: " + stereoLeftName + ", "
						+ stereoLeftMac + "; right: " + stereoRightName + ", "
						+ stereoRightMac);
				showStereoInfo();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 可用扬声器恰好两个时，用它们填充左右声道全局变量
	 */
	private void initSpeakerPair() {
		// Index 0 becomes the right channel and index 1 the left. The type fields are not filled,
		// and any other list size leaves the slots untouched.
		List<SpeakerClass> toadd = SpeakerManager.getStereoAvailableSpeakerList();
		if (toadd.size() == 2) {
			stereoRightName = toadd.get(0).getSpeakerNickName();
			stereoRightMac = toadd.get(0).getMac_addr();
			stereoLeftName = toadd.get(1).getSpeakerNickName();
			stereoLeftMac = toadd.get(1).getMac_addr();
		}
	}

	private void showStereoInfo() {
		// A null or empty name counts as an empty slot, so its clear icon is hidden.
		if (stereoLeftName == null || stereoLeftName.equals("")) {
			createLeftStereo.setText("");
			clearLeftStereo.setVisibility(View.GONE);
		} else {
			createLeftStereo.setText(stereoLeftName);
			clearLeftStereo.setVisibility(View.VISIBLE);
		}

		if (stereoRightName == null || stereoRightName.equals("")) {
			createRightStereo.setText("");
			clearRightStereo.setVisibility(View.GONE);
		} else {
			createRightStereo.setText(stereoRightName);
			clearRightStereo.setVisibility(View.VISIBLE);
		}
		
		// The right (create) button is enabled only when both slots hold a name.
		if (stereoLeftName == null || stereoLeftName.equals("")
				|| stereoRightName == null || stereoRightName.equals("")) {
			SpeakerStereoEditPadActivity.rightBtn.setEnabled(false);
		} else {
			SpeakerStereoEditPadActivity.rightBtn.setEnabled(true);
		}
	}

	/**
	 * Returns "/" plus the current epoch milliseconds. The 10 ms sleep keeps two calls on one
	 * thread from getting the same suffix, and an interrupt is swallowed.
	 */
	private String getSuffixId() {
		try {
			Thread.currentThread();
			Thread.sleep(10);
		} catch (Exception e) {
		}
		return "/" + new Date().getTime();
	}

	/**
	 * 显示要转转到的fragment
	 * 
	 * @param fragment
	 *            要显示的fragment
	 */
	private void showFragment(Fragment fragment) {
		// 下面设置动画效果
		FragmentManager fm = getFragmentManager();
		// Adding the replacement to the back stack means Back returns here, where onResume redraws
		// the slots.
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0,
		R.animator.fragment_slide_in_left, 0);
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack(null);
		ft.commit();
		// action bar动画
		SpeakerStereoEditPadActivity.actionbarAnimInRightOnlyLeftBtn();
	}

	/**
	 * 点击取消时调用，清空左右声道信息
	 */
	public void onLeftBtnClicked() {
		// Clears both slots so the next visit starts empty.
		stereoLeftName = "";
		stereoLeftMac = "";
		stereoRightName = "";
		stereoRightMac = "";
		stereoLeftType = -1;
		stereoRightType = -1;
	}

	/**
	 * 点击右侧按钮时调用：创建立体声，或在创建结束后返回
	 */
	public void onRightBtnClicked() {
		if (!isRightBtnShouldReturn) {

			// The pair id joins the two macs, so aa and bb give "aa-bb". The pair name is the left
			// speaker's name plus the timestamp suffix.
			String sMac = stereoLeftMac + "-" + stereoRightMac;
			String sName = stereoLeftName + getSuffixId();

			SpeakerGroupControl
					.createStereo(stereoLeftMac, stereoRightMac, sMac, sName);
			SwpFullScreenLoadingDialogClass progressDialog = new SwpFullScreenLoadingDialogClass(
					getActivity(), 6);
			// The dialog cannot be dismissed with Back while the create request is pending.
			progressDialog.setCancelable(false);
			progressDialog.show();

		} else {
			// A successful pairing, or too few speakers, clears the selection and starts
			// HomeActivity, finishing this activity.
			if (isCreateStereoSuccess || !hasEnoughSpeaker) {
				// 创建成功时表示此时点击的是“完成”按钮，需要返回“藏身之处”
				// 当扬声器不足两个时，应能返回“藏身之处”
				stereoLeftName = "";
				stereoLeftMac = "";
				stereoRightName = "";
				stereoRightMac = "";
				stereoLeftType = -1;
				stereoRightType = -1;
				// 相当于按了返回键
				Log.i(TAG, "start HomeActivity");
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else {
				// 创建扬声器失败后，点击“完成”应该允许继续配对扬声器
				stereoLeftName = "";
				stereoLeftMac = "";
				stereoRightName = "";
				stereoRightMac = "";
				stereoLeftType = -1;
				stereoRightType = -1;
				SpeakerStereoEditPadActivity.popStackItem();
			}
		}
	}

	/**
	 * 点击确认按钮监听器
	 */
	class OnClickConfirmBtnListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isRightBtnShouldReturn) {

				String sMac = stereoLeftMac + "-" + stereoRightMac;
				String sName = stereoLeftName + getSuffixId();

				SpeakerGroupControl.createStereo(stereoLeftMac, stereoRightMac,
						sMac, sName);
				SwpFullScreenLoadingDialogClass progressDialog = new SwpFullScreenLoadingDialogClass(
						getActivity(),
						6);
				progressDialog.setCancelable(false);
				progressDialog.show();

			} else {
				if (isCreateStereoSuccess) {
					// 创建成功时表示此时点击的是“完成”按钮，需要返回“藏身之处”
					stereoLeftName = "";
					stereoLeftMac = "";
					stereoRightName = "";
					stereoRightMac = "";
					stereoLeftType = -1;
					stereoRightType = -1;
					Log.i(TAG, "start HomeActivity");
					Intent intent = new Intent(getActivity(),
							HomeActivity.class);
					startActivity(intent);
				} else {
					// 创建扬声器失败后，清空左右声道信息
					stereoLeftName = "";
					stereoLeftMac = "";
					stereoRightName = "";
					stereoRightMac = "";
					stereoLeftType = -1;
					stereoRightType = -1;
				}
			}
		}
	}

	/**
	 * 点击返回按钮监听器
	 */
	class OnClickBackBtnListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			stereoLeftName = "";
			stereoLeftMac = "";
			stereoRightName = "";
			stereoRightMac = "";
			stereoLeftType = -1;
			stereoRightType = -1;
		}
	}

	/**
	 * 用于处理创建声道返回的结果
	 */
	public class SpeakerStereoCreateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CREATE_STEREO_RESULT:
				// msg.obj must be non-null. Any string other than "true" or "false" leaves the
				// panels as they are but still sets isRightBtnShouldReturn below.
				String createResult = msg.obj.toString();
				if (createResult.equals("true")) {
					isCreateStereoSuccess = true;
					createStereoMainLayout.setVisibility(View.GONE);
					createStereoSuccessLayout.setVisibility(View.VISIBLE);
					createStereoFailLayout.setVisibility(View.GONE);
					createStereoNoSpeakerLayout.setVisibility(View.GONE);
					// INVISIBLE rather than GONE hides both left buttons while keeping their space
					// in the action bar.
					SpeakerStereoEditPadActivity.leftBtn
							.setVisibility(View.INVISIBLE);
					SpeakerStereoEditPadActivity.leftImageBtn
							.setVisibility(View.INVISIBLE);
					// 显示创建成功tips
					String successTips = String
							.format(ApplicationManager.getInstance()
									.getResources()
									.getString(
											R.string.speaker_create_stereo_pair_success_tips),
									stereoLeftName);
					createStereoSuccessTips.setText(successTips);
					createStereoSuccessLeftSpeaker.setText("L: "
							+ stereoLeftName);
					createStereoSuccessRightSpeaker.setText("R: "
							+ stereoRightName);
					// Night mode selects the dark pair image.
					if (ApplicationManager.getInstance().isNightMode())
						createStereoSuccessImage
								.setImageResource(R.drawable.speaker_stereo_pair_black);
					else
						createStereoSuccessImage
								.setImageResource(R.drawable.speaker_stereo_pair);
				} else if (createResult.equals("false")) {
					isCreateStereoSuccess = false;
					createStereoMainLayout.setVisibility(View.GONE);
					createStereoSuccessLayout.setVisibility(View.GONE);
					createStereoFailLayout.setVisibility(View.VISIBLE);
					createStereoNoSpeakerLayout.setVisibility(View.GONE);
					SpeakerStereoEditPadActivity.leftBtn
							.setVisibility(View.INVISIBLE);
					SpeakerStereoEditPadActivity.leftImageBtn
							.setVisibility(View.INVISIBLE);

				}
				// Whatever the outcome, the next right-button press leaves this screen instead of
				// sending another create request.
				isRightBtnShouldReturn = true;

				break;
			}

		}
	}
}
