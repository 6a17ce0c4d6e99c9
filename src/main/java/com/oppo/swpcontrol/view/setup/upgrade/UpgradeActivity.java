/*
 * Drives the speaker firmware upgrade screen. It reads the upgrade kind from the launching intent,
 * lays out a row of step circles joined by lines, and lists every speaker held in the UpgradeState
 * singleton with its own progress. Messages posted to the static mUpgrateActivityMsghandler reset
 * a 60-second watchdog, feed a state into the adapter and call notifyDataSetChanged, so getView
 * redraws both the shared step indicators and each row. A clock thread started in onResume shows a
 * disconnect dialog when messages stop. After all installs finish with at least one speaker not
 * failed, the screen switches to a completion layout and relaunches LaunchActivity once
 * isSpeakerUpgradeFinished is set or 65 seconds pass.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpgradeActivity extends SpeakerBaseActivity {
	/**
	 * Static so code outside the activity can post progress to the current screen; onCreate
	 * replaces it with a handler bound to the new instance.
	 */
	public static UpgrateActivityMsghandler mUpgrateActivityMsghandler;
	/**
	 * Message codes for the handler's what field; handleMessage has no case for 0, 1 or 2, so
	 * those only refresh the watchdog timestamp.
	 */
	public static final int MSG_NETWORK_UPGRADE = 0;
	public static final int MSG_USB_UPGRADE = 1;
	public static final int MSG_PARTSPEAKERS_UPGRADE = 2;
	public static final int MSG_UPGRADE_STATE = 3;
	public static final int MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE = 5;
	public static final int MSG_ALL_SPEAKER_INSTALL_COMPLETE = 6;
	public static final int MSG_NETWORK_ANOMALY = 7;
	public static final int MSG_ALL_SPEAKER_INSTALL_FAIL = 8;
	public static final int MSG_CONNECT_SERVER_COMPLETE = 9;
	private static final String TAG = "UpgradeActivity";
	/**
	 * getView compares the adapter's double state, and each speaker's reported state, against
	 * these values.
	 */
	private static final int UPGRADE_STATE_CONNECTING = 0;
	private static final int UPGRADE_STATE_CONNECTED = 1;
	private static final int UPGRADE_STATE_DOWNLOADING = 2;
	private static final int UPGRADE_STATE_INSTALLING = 3;
	private static final int UPGRADE_STATE_SPEAKER_OFFLINE = 4;
	private static final int UPGRADE_STATE_DOWNLOAD_FAIL = 5;
	private static final int UPGRADE_STATE_DOWNLOAD_COMPLETE = 6;
	private static final int UPGRADE_STATE_INSTALL_FAIL = 7;
	private static final int UPGRADE_STATE_INSTALL_COMPLETE = 8;
	/**
	 * getView's per-row chain handles this state, but the chain that paints the step indicators
	 * has no branch for it.
	 */
	private static final int UPGRADE_STATE_CONNECT_FAIL = 9;
	/**
	 * The handler pushes this value and ALL_SPEAKER_INSTALL_COMPLETE into the adapter as a
	 * screen-wide state, with isSpeciallMsg set so getView does not overwrite it.
	 */
	private static final int UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE = 10;
	private static final int UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE = 11;
	private static final int UPGRADE_STATE_NETWORK_ANOMALY = 12;
	private Context mContext = null;
	private TextView upgrateExplainText = null;
	private ProgressBar mupgradelargeprogressbar = null;
	private ImageView circle1 = null;
	private ImageView circle2 = null;
	private ImageView circle3 = null;
	private ImageView circle4 = null;
	private ActionBar actionBar = null;

	private TextView pageTitle = null;
	private ImageButton btnLeft = null;
	Button btnRight = null;
	private int upgrade_finish_msg_num = 0;
	/**
	 * Counts runs of handlerUpgradeAllInstallFinished; only the run that brings it to 1 may start
	 * the completion sequence.
	 */
	private int all_speaker_install_msg_num = 0;;
	boolean all_download_finish_flag = false;
	private static boolean all_install_finish_flag = false;

	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	private TextView text4 = null;
	private ImageView line1 = null;
	private ImageView line2 = null;
	private ImageView line3 = null;
	private ListView mListView = null;
	private UpgrateAdapter mUpgrateAdapter = null;
	/**
	 * Last screen-wide state set by the message handler; stays -1 until
	 * MSG_CONNECT_SERVER_COMPLETE, MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE or
	 * MSG_ALL_SPEAKER_INSTALL_COMPLETE arrives.
	 */
	private int state = -1;
	/**
	 * Set true in onResume and false only in onDestroy, so it stays true while the screen is
	 * paused.
	 */
	public static boolean isActivityAlive = false;
	public static ImageButton btnSpeakerAddMenu;
	/**
	 * Set by getView the first time a row is drawn under the all-download state for a speaker that
	 * has not failed or gone offline. Afterwards MSG_UPGRADE_STATE redraws only while some speaker
	 * is installing, and downloading or download-complete rows are left as they are.
	 */
	private boolean allDownloadIsFinished = false;
	/**
	 * Set by the thread started on MSG_ALL_SPEAKER_INSTALL_COMPLETE; it is one of the two flags
	 * that end the watchdog loop.
	 */
	private boolean allInstallIsFinished = false;
	private String upgradeType = "";
	private SwpDialogClass dialog = null;
	/**
	 * Set by the install-complete, network-anomaly and install-fail messages; it also ends the
	 * watchdog loop.
	 */
	private boolean upgradeIsFinished = false;
	/**
	 * When true, getView keeps the adapter's screen-wide upgradestate set by the handler instead
	 * of reading each speaker's own state; only MSG_UPGRADE_STATE sets it back to false.
	 */
	private boolean isSpeciallMsg = false;
	/**
	 * Number of all-download-complete messages so far; getView shows a check mark when it is 1, a
	 * spinner when it is 2, and changes neither for higher counts.
	 */
	private int allDownloadMsgCount = 0;

	/**
	 * Shared with the watchdog thread: oldTime is refreshed by initClock and by every handled
	 * message, and the thread stops waiting once curTime is 60000 ms or more past it.
	 */
	private static long curTime = 0;
	private static long oldTime = 0;
	private Thread clockThread = null;

	MainActionbarManager am;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("UpgradeActivity1", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setup_upgrade);
		upgrateExplainText = (TextView) findViewById(R.id.upgrate_explain_text);
		mupgradelargeprogressbar = (ProgressBar) findViewById(R.id.upgradelargeprogressbar);
		mUpgrateActivityMsghandler = new UpgrateActivityMsghandler(this);
		mContext = this;
		Intent getIntent = this.getIntent();
		if (getIntent != null) {
			Bundle bundle = getIntent.getExtras();
			if (bundle != null) {
				upgradeType = bundle.getString("upgradeType");
				if (upgradeType != null) {
					Log.i(TAG, "upgradeType is:" + upgradeType);
				} else {
					Log.i(TAG, "upgradeType is null");
				}
			} else {
				Log.i(TAG, "Bundle is null");
			}
		} else {
			Log.i(TAG, "intent is null");
		}
		initActionBar();
		if (getIntent() != null) {
			// With "upgradeing" the large spinner starts hidden; otherwise it stays visible until
			// the first MSG_UPGRADE_STATE hides it.
			if (getIntent().getExtras().getString("upgradeBeginFrom")
					.equals("upgradeing")) {
				mupgradelargeprogressbar.setVisibility(ProgressBar.INVISIBLE);
			}
			// Network upgrades use four steps; USB and speaker upgrades use the three-step layout,
			// which hides the first circle, line and label.
			if (getIntent().getExtras().getString("upgradeType")
					.equals("networkupgrade")) {
				upgrateExplainText
						.setText(getResources()
								.getString(
										R.string.setup_network_upgrade_explain_text));
				setNetUpgradeCircleLayout();
				setNetUpgradeTextLayout();
			} else if (getIntent().getExtras().getString("upgradeType")
					.equals("usbupgrade")) {
				upgrateExplainText
						.setText(getResources().getString(
								R.string.setup_usb_upgrade_explain_text));
				setUsbUpgradeCircleLayout();
				setUsbTextLayout();
			} else if (getIntent().getExtras().getString("upgradeType")
					.equals("speakersupgrade")) {
				upgrateExplainText
						.setText(getResources()
								.getString(
										R.string.setup_network_upgrade_explain_text));
				setUsbUpgradeCircleLayout();
				setUsbTextLayout();
			}
		}
		Log.i(TAG, "initListView()");
		// getView writes to the circle, line and text fields, and only one of the three branches
		// above assigns them, so the list is attached after the layout is chosen.
		initListView();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from here slides in from the right; finish reverses the
		// direction.
		overridePendingTransition(R.anim.activity_slide_in_right,
				R.anim.activity_slide_out_left);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}

	@Override
	protected void onDestroy() {
		Log.i("UpgradeActivity1", "onDestroy");
		isActivityAlive = false;
		// Cancels the 65-second return-to-menu timer together with any task still pending on it.
		timer.cancel();
		// Clears the static handler only if it still belongs to this instance, so a newer
		// UpgradeActivity created before this one is destroyed keeps its handler.
		if (mUpgrateActivityMsghandler != null
				&& mUpgrateActivityMsghandler.mUpgrateActivity.get() == this) {
			mUpgrateActivityMsghandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i("UpgradeActivity1", "onPause");
		// Interrupting the clock thread wakes its sleep, and the catch block breaks the loop, so
		// no timeout dialog fires while paused.
		if (clockThread != null) {
			clockThread.interrupt();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("UpgradeActivity1", "onResume");
		HttpServerService.stopHeartBeatTimer();
		// Each resume starts a new watchdog thread with fresh timestamps, giving a full 60 seconds
		// before the disconnect dialog.
		initClock();
		isActivityAlive = true;
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;//后退键被拦截,不向下传了   
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Replaces the stock action bar with a custom view showing only the upgrade title; both side
	 * buttons are hidden, leaving no navigation out of the screen.
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View actionbarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		
		am = new MainActionbarManager(actionbarView);
				
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionbarView);
		pageTitle = (TextView) actionbarView
				.findViewById(R.id.SwpActionBarTitle);
		pageTitle.setText(getResources().getString(
				R.string.about_speaker_upgrade));
		btnLeft = (ImageButton) actionbarView
				.findViewById(R.id.SwpActionBarLeftBtn);
		btnRight = (Button) actionbarView
				.findViewById(R.id.SwpActionBarRightBtn);
		btnLeft.setVisibility(View.INVISIBLE);
		btnRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * The USB layout hides the first label and gives the second the read-upgrade-file text,
	 * leaving three visible step labels.
	 */
	private void setUsbTextLayout() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text1.setVisibility(View.GONE);
		text2.setText(getResources().getString(
				R.string.setup_upgrade_read_upgrade_file));
	}

	/**
	 * Hides circle1 and line1 and re-anchors the rest one slot to the left: circle2 goes to the
	 * parent's left edge and each later view goes right of the one before. The layout-param names
	 * are one step behind the views they are applied to.
	 */
	private void setUsbUpgradeCircleLayout() {
		int windowsWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		circle1 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle1);
		circle1.setVisibility(View.GONE);
		circle2 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle2);
		// UNSPECIFIED specs let the circle report its natural size before any layout pass has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		circle2.measure(w, h);
		int circleWidth = circle2.getMeasuredWidth();
		// Three steps share a third of the width each; on a 1080 px display with a 60 px circle
		// every line is 360 - 60 = 300 px wide.
		int linelayoutWidth = (windowsWidth / 3) - circleWidth;
		circle3 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle3);
		circle4 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle4);
		line1 = (ImageView) UpgradeActivity.this.findViewById(R.id.line1);
		line1.setVisibility(View.GONE);
		line2 = (ImageView) UpgradeActivity.this.findViewById(R.id.line2);
		line3 = (ImageView) UpgradeActivity.this.findViewById(R.id.line3);

		RelativeLayout.LayoutParams circle1Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		circle2.setLayoutParams(circle1Layout);

		RelativeLayout.LayoutParams line1Layout = new RelativeLayout.LayoutParams(
				linelayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line1Layout.addRule(RelativeLayout.RIGHT_OF, R.id.circle2);
		line2.setLayoutParams(line1Layout);

		RelativeLayout.LayoutParams circle2Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle2Layout.addRule(RelativeLayout.RIGHT_OF, R.id.line2);
		circle3.setLayoutParams(circle2Layout);

		RelativeLayout.LayoutParams line2Layout = new RelativeLayout.LayoutParams(
				linelayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line2Layout.addRule(RelativeLayout.RIGHT_OF, R.id.circle3);
		line3.setLayoutParams(line2Layout);

		RelativeLayout.LayoutParams circle3Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle3Layout.addRule(RelativeLayout.RIGHT_OF, R.id.line3);
		circle4.setLayoutParams(circle3Layout);
	}

	/**
	 * The network layout keeps all four labels with their texts from the layout file.
	 */
	private void setNetUpgradeTextLayout() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
	}

	private void setNetUpgradeCircleLayout() {
		int windowsWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		circle1 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle1);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		circle1.measure(w, h);
		int circleWidth = circle1.getMeasuredWidth();
		// Four steps share a quarter of the width each; on a 1080 px display with a 60 px circle
		// every line is 270 - 60 = 210 px wide.
		int linelayoutWidth = (windowsWidth / 4) - circleWidth;
		circle2 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle2);
		circle3 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle3);
		circle4 = (ImageView) UpgradeActivity.this.findViewById(R.id.circle4);
		line1 = (ImageView) UpgradeActivity.this.findViewById(R.id.line1);
		line2 = (ImageView) UpgradeActivity.this.findViewById(R.id.line2);
		line3 = (ImageView) UpgradeActivity.this.findViewById(R.id.line3);

		RelativeLayout.LayoutParams circle1Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		circle1.setLayoutParams(circle1Layout);

		RelativeLayout.LayoutParams line1Layout = new RelativeLayout.LayoutParams(
				linelayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line1Layout.addRule(RelativeLayout.RIGHT_OF, R.id.circle1);
		line1.setLayoutParams(line1Layout);

		RelativeLayout.LayoutParams circle2Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle2Layout.addRule(RelativeLayout.RIGHT_OF, R.id.line1);
		circle2.setLayoutParams(circle2Layout);

		RelativeLayout.LayoutParams line2Layout = new RelativeLayout.LayoutParams(
				linelayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line2Layout.addRule(RelativeLayout.RIGHT_OF, R.id.circle2);
		line2.setLayoutParams(line2Layout);

		RelativeLayout.LayoutParams circle3Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle3Layout.addRule(RelativeLayout.RIGHT_OF, R.id.line2);
		circle3.setLayoutParams(circle3Layout);

		RelativeLayout.LayoutParams line3Layout = new RelativeLayout.LayoutParams(
				linelayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		line3Layout.addRule(RelativeLayout.RIGHT_OF, R.id.circle3);
		line3.setLayoutParams(line3Layout);

		RelativeLayout.LayoutParams circle4Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		circle4Layout.addRule(RelativeLayout.RIGHT_OF, R.id.line3);
		circle4.setLayoutParams(circle4Layout);
	}

	/**
	 * The adapter reads UpgradeState's list directly on each getCount and getView, so
	 * notifyDataSetChanged is enough to show new progress.
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.upgrate_explain_listview);
		mUpgrateAdapter = new UpgrateAdapter(this);
		mListView.setAdapter(mUpgrateAdapter);

	}

	private void initClock() {
		curTime = System.currentTimeMillis();
		oldTime = System.currentTimeMillis();
		// Shows the disconnect dialog when no upgrade message arrives for 60 seconds
		Runnable run = new Runnable() {
			@Override
			public void run() {

				// Besides the two finish flags, the loop ends on interruption from onPause or
				// right after posting the timeout.
				while (!allInstallIsFinished && !upgradeIsFinished) {
					curTime = System.currentTimeMillis();
					Log.i(TAG, "curTime = " + curTime);
					Log.i(TAG, "oldTime = " + oldTime);
					Log.i(TAG, "curTime - oldTime = " + (curTime - oldTime));
					// Example: the last message lands at time T; at T + 60 s the difference
					// reaches 60000, handlerUpgradeFailed is posted once and the thread exits, so
					// no further check runs until the next onResume.
					if (curTime - oldTime < 60000) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					} else {
						Log.i(TAG, "yyyyyyyyyyyyyyyyyyyyyy");
						// The thread cannot touch views, so it posts to a handler created with the
						// activity on the main thread, which builds and shows the dialog there.
						handlerUpgradeFailed.sendEmptyMessage(0);
						break;
					}
				}
			}
		};
		clockThread = new Thread(run);
		clockThread.start();

	}

	/**
	 * Runs setUpgradeCompleteLayout on the main thread for upgradeComplete's background timer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setUpgradeCompleteLayout();
		}
	};

	/**
	 * A new one-shot Timer per call: after 1000 ms its task posts to handler from a short-lived
	 * thread and cancels the Timer so its thread ends.
	 */
	private void upgradeComplete() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Runnable run = new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
				new Thread(run).start();
				timer.cancel();
			}
		}, 1000);
	}

	/**
	 * Swaps the step indicators and speaker list for a centred completion message and the large
	 * spinner. It dereferences every circle, line and text field, so one of the layout setups must
	 * have run first.
	 */
	private void setUpgradeCompleteLayout() {
		upgrateExplainText.setText(getResources().getString(
				R.string.setup_upgrade_complete_return_to_main_mune));
		upgrateExplainText.setGravity(Gravity.CENTER);
		circle1.setVisibility(View.GONE);
		circle2.setVisibility(View.GONE);
		circle3.setVisibility(View.GONE);
		circle4.setVisibility(View.GONE);
		text1.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
		text3.setVisibility(View.GONE);
		text4.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mupgradelargeprogressbar.setVisibility(ProgressBar.VISIBLE);
	}

	/**
	 * View holder stored in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class ItemInfo {
		TextView speakerName;
		ProgressBar mProgressBar;
		TextView mProgressBarText;
		ImageView mOkImageView;
	}

	/**
	 * Row count comes from UpgradeState's list, while upgradestate is either the current row's own
	 * state or a screen-wide state the message handler sets, depending on isSpeciallMsg.
	 */
	private class UpgrateAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context mContext;
		/**
		 * Starts at -1, which matches no state constant, so neither branch chain acts until a
		 * state is read or set.
		 */
		private double upgradestate;
		/**
		 * Highest download and install percentages shown so far for each row, by list position;
		 * each list is built lazily in getView with one 0.0 entry per speaker in the list at that
		 * moment.
		 */
		List<Double> downloadProgress;
		List<Double> installProgress;
		int loopIndex;

		UpgrateAdapter(Context context) {
			upgradestate = -1;
			downloadProgress = null;
			installProgress = null;
			loopIndex = 0;
			mContext = context;
		}

		/**
		 * A null list counts as zero rows.
		 */
		public int getCount() {
			if (UpgradeState.getInstance().getUpgradeStateInfoList() == null) {
				return 0;
			} else {
				return UpgradeState.getInstance().getUpgradeStateInfoList()
						.size();
			}
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows only display progress and cannot be clicked or selected.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ItemInfo itemInfo;
			View viewer;
			inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				itemInfo = new ItemInfo();
				viewer = inflater.inflate(R.layout.upgrade_listview_item_layout,
						parent, false);
				itemInfo.speakerName = (TextView) viewer
						.findViewById(R.id.upgradeitemspeakername);
				itemInfo.mProgressBar = (ProgressBar) viewer
						.findViewById(R.id.upgradeitemspeakerprogressbar);
				itemInfo.mProgressBarText = (TextView) viewer
						.findViewById(R.id.upgradeitemspeakerprogresstext);
				itemInfo.mOkImageView = (ImageView) viewer
						.findViewById(R.id.upgradeitemspeakerprogressimage);
				viewer.setTag(itemInfo);
			} else {
				viewer = convertView;
				itemInfo = (ItemInfo) convertView.getTag();
			}
			itemInfo.speakerName.setText(SpeakerClass.getSpeakerNickNameFromFullName(UpgradeState
					.getInstance().getUpgradeStateInfoList().get(position)
					.getSpeakerName()));

			if (UpgradeState.getInstance().getUpgradeStateInfoList() == null) {

			} else {
				if (downloadProgress == null) {
					downloadProgress = new ArrayList<Double>();
					loopIndex = 0;
					while (loopIndex < UpgradeState.getInstance()
							.getUpgradeStateInfoList().size()) {
						downloadProgress.add(0.0);
						loopIndex++;
					}
				}

				if (installProgress == null) {
					installProgress = new ArrayList<Double>();
					loopIndex = 0;
					while (loopIndex < UpgradeState.getInstance()
							.getUpgradeStateInfoList().size()) {
						installProgress.add(0.0);
						loopIndex++;
					}
				}

			}
			// After a screen-wide message the adapter's state is left as the handler set it, so
			// every row is drawn for that same state.
			if (isSpeciallMsg == false) {
				upgradestate = UpgradeState.getInstance()
						.getUpgradeStateInfoList().get(position).getUpgradestate();
			}
			ColorStateList normalColors = getResources().getColorStateList(
					R.color.text_normal);
			Log.d(TAG, "upgradestate is:" + upgradestate);
			// This first chain updates the shared step circles, lines and labels above the list.
			// Every row runs it, so the row drawn last decides how those indicators look.
			if (UPGRADE_STATE_CONNECTED == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				text1.setTextColor(getResources().getColor(R.color.red));
			} else if (UPGRADE_STATE_DOWNLOADING == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
			} else if (UPGRADE_STATE_DOWNLOAD_FAIL == upgradestate || UPGRADE_STATE_NETWORK_ANOMALY == state) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
			} else if (UPGRADE_STATE_DOWNLOAD_COMPLETE == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
			} else if (UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle3.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				line2.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
				text3.setTextColor(normalColors);
			} else if (UPGRADE_STATE_INSTALLING == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle3.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				line2.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
				text3.setTextColor(normalColors);
			} else if (UPGRADE_STATE_SPEAKER_OFFLINE == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle3.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				line2.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
				text3.setTextColor(normalColors);
			} else if (UPGRADE_STATE_INSTALL_FAIL == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle3.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				line2.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
				text3.setTextColor(normalColors);
			} else if (UPGRADE_STATE_INSTALL_COMPLETE == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle3.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				line2.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
				text3.setTextColor(normalColors);
			} else if (UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE == upgradestate) {
				circle1.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle2.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle3.setImageResource(R.drawable.setup_upgrade_circle_solid);
				circle4.setImageResource(R.drawable.setup_upgrade_circle_solid);
				line1.setImageResource(R.drawable.setup_upgrade_line_solid);
				line2.setImageResource(R.drawable.setup_upgrade_line_solid);
				line3.setImageResource(R.drawable.setup_upgrade_line_solid);
				text1.setTextColor(normalColors);
				text2.setTextColor(normalColors);
				text3.setTextColor(normalColors);
				text4.setTextColor(normalColors);
			}
			// This second chain sets the per-row widgets; the connecting state leaves the row as
			// inflated.
			if (UPGRADE_STATE_CONNECTING == upgradestate) {

			} else if (UPGRADE_STATE_DOWNLOADING == upgradestate) {
				if (!allDownloadIsFinished) {
					itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
					itemInfo.mProgressBarText.setVisibility(TextView.VISIBLE);
					// Shown download progress never goes backwards. If 40 was stored and 35 is
					// reported, the row stays at 40%; if 55.7 is reported, the row shows 55% after
					// the int cast and 55.7 is stored.
					if (downloadProgress.get(position).doubleValue() < UpgradeState
							.getInstance().getUpgradeStateInfoList()
							.get(position).getDownloadProgress()) {
						itemInfo.mProgressBarText.setText((int) UpgradeState
								.getInstance().getUpgradeStateInfoList()
								.get(position).getDownloadProgress()
								+ "%");
						downloadProgress.set(position,
								UpgradeState.getInstance()
										.getUpgradeStateInfoList()
										.get(position).getDownloadProgress());

					} else {
						itemInfo.mProgressBarText.setText(downloadProgress
								.get(position).intValue()
								+ "%");
					}
					itemInfo.mOkImageView.setVisibility(ImageView.INVISIBLE);
				}
			} else if (UPGRADE_STATE_DOWNLOAD_FAIL == upgradestate) {
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.VISIBLE);
				itemInfo.mProgressBarText.setText(mContext.getResources()
						.getString(R.string.setup_upgrade_down_upgrade_file_fail));
				itemInfo.mOkImageView.setVisibility(ImageView.INVISIBLE);
			} else if (UPGRADE_STATE_DOWNLOAD_COMPLETE == upgradestate) {
				if (!allDownloadIsFinished) {
					Log.d(TAG, "dddddddddddddddddddddddddddd");
					itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
					itemInfo.mProgressBarText.setVisibility(TextView.INVISIBLE);
					itemInfo.mOkImageView.setVisibility(ImageView.VISIBLE);
				}
			} else if (UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE == upgradestate) {
				// Under the screen-wide all-download state, rows whose own speaker is offline or
				// failed keep whatever they showed before.
				double currentSpeakerState = UpgradeState.getInstance()
						.getUpgradeStateInfoList().get(position)
						.getUpgradestate();
				if (currentSpeakerState != UPGRADE_STATE_SPEAKER_OFFLINE
						&& currentSpeakerState != UPGRADE_STATE_DOWNLOAD_FAIL
						&& currentSpeakerState != UPGRADE_STATE_INSTALL_FAIL
						&& currentSpeakerState != UPGRADE_STATE_CONNECT_FAIL) {
					Log.i(TAG,
							"allDownloadIsFinished1 = "
									+ allDownloadIsFinished);
					allDownloadIsFinished = true;
					// allDownloadIsFinished is set before this test, so from the first
					// all-download message on, downloading and download-complete rows are no
					// longer redrawn.
					if (allDownloadMsgCount == 1) {
						Log.d(TAG, "aaaaaaaaaaaaaaaaaaaaaaaa");
						itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
						itemInfo.mProgressBar.setPressed(true);
						itemInfo.mProgressBarText.setVisibility(TextView.INVISIBLE);
						itemInfo.mOkImageView.setVisibility(ImageView.VISIBLE);						
					} else if (allDownloadMsgCount == 2) {
						Log.d(TAG, "bbbbbbbbbbbbbbbbbbbbbbbb");
						itemInfo.mProgressBar.setVisibility(ProgressBar.VISIBLE);
						itemInfo.mProgressBarText.setVisibility(TextView.INVISIBLE);
						itemInfo.mOkImageView.setVisibility(ImageView.INVISIBLE);	
					} 
					
				}
			} else if (UPGRADE_STATE_INSTALLING == upgradestate) {
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.VISIBLE);
				// Same never-backwards rule as download progress, using installProgress.
				if (installProgress.get(position).doubleValue() < UpgradeState
						.getInstance().getUpgradeStateInfoList().get(position)
						.getInstallProgress()) {
					itemInfo.mProgressBarText.setText((int) UpgradeState
							.getInstance().getUpgradeStateInfoList()
							.get(position).getInstallProgress()
							+ "%");
					installProgress.set(position, UpgradeState.getInstance()
							.getUpgradeStateInfoList().get(position)
							.getInstallProgress());

				} else {
					itemInfo.mProgressBarText.setText(installProgress
							.get(position).intValue()
							+ "%");
				}
				itemInfo.mOkImageView.setVisibility(ImageView.INVISIBLE);
			} else if (UPGRADE_STATE_SPEAKER_OFFLINE == upgradestate) {
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.INVISIBLE);
				// Offline speakers get a tinted name and a delete icon in the check-mark slot
				// instead of a percentage.
				ColorStateList colors = getResources().getColorStateList(
						R.color.upgrade_text);
				itemInfo.speakerName.setTextColor(colors);
				itemInfo.mOkImageView.setVisibility(ImageView.VISIBLE);
				itemInfo.mOkImageView
						.setImageResource(R.drawable.list_icn_delete);
			} else if (UPGRADE_STATE_INSTALL_FAIL == upgradestate) {
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.VISIBLE);
				itemInfo.mProgressBarText.setText(mContext.getResources()
						.getString(R.string.setup_upgrade_install_file_fail));
				itemInfo.mOkImageView.setVisibility(ImageView.INVISIBLE);
			} else if (UPGRADE_STATE_INSTALL_COMPLETE == upgradestate) {
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.INVISIBLE);
				itemInfo.mOkImageView.setVisibility(ImageView.VISIBLE);
				
			} else if (UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE == upgradestate) {
				// Rows whose own speaker ended offline or failed keep their failure display; every
				// other row shows the check mark.
				double currentSpeakerState = UpgradeState.getInstance()
						.getUpgradeStateInfoList().get(position)
						.getUpgradestate();
				if (currentSpeakerState != UPGRADE_STATE_SPEAKER_OFFLINE
						&& currentSpeakerState != UPGRADE_STATE_DOWNLOAD_FAIL
						&& currentSpeakerState != UPGRADE_STATE_INSTALL_FAIL
						&& currentSpeakerState != UPGRADE_STATE_CONNECT_FAIL) {
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.INVISIBLE);
				itemInfo.mOkImageView.setVisibility(ImageView.VISIBLE);
				}
			} else if (UPGRADE_STATE_CONNECT_FAIL == upgradestate) {
				// A connect failure shows the same text as a download failure.
				itemInfo.mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				itemInfo.mProgressBarText.setVisibility(TextView.VISIBLE);
				itemInfo.mProgressBarText.setText(mContext.getResources()
						.getString(R.string.setup_upgrade_down_upgrade_file_fail));
				itemInfo.mOkImageView.setVisibility(ImageView.INVISIBLE);
			}
			return viewer;
		}

		public double getUpgradestate() {
			return upgradestate;
		}

		/**
		 * The message handler sets this with isSpeciallMsg true so getView draws every row for the
		 * screen-wide state.
		 */
		public void setUpgradestate(double upgradestate) {
			this.upgradestate = upgradestate;
		}
	}

	/**
	 * Runs 65 seconds after completion if getRun has not already cancelled it: it stops the
	 * waiting thread and posts handlerReboot from a fresh thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (getTh.isAlive())
						getTh.interrupt();
					handlerReboot.sendEmptyMessage(0);
				}
			};
			new Thread(run).start();
		}
	}

	/**
	 * Timer, task and getTh are one-shot per instance: a TimerTask can be scheduled once and a
	 * Thread started once, which is why upgradeCompleteReturnToMenu must run at most once.
	 */
	final Timer timer = new Timer();
	final MyTimerTask task = new MyTimerTask();

	/**
	 * Starts both completion paths together; whichever ends first, the 65-second timer or getRun
	 * seeing the flag, posts handlerReboot.
	 */
	private void upgradeCompleteReturnToMenu() {
		timer.schedule(task, 1000 * 65);
		getTh.start();
	}

	/**
	 * getRun polls this every 100 ms; the install-finished handler clears it before the wait
	 * starts, and getRun clears it again after acting.
	 */
	public static boolean isSpeakerUpgradeFinished = false;

	/**
	 * On the flag it cancels the timer and task so MyTimerTask cannot also fire, then relaunches
	 * and finishes. If interrupted by MyTimerTask it returns without posting, leaving that task to
	 * post handlerReboot.
	 */
	Runnable getRun = new Runnable() {
		public void run() {
			Log.i(TAG, "isSpeakerUpgradeFinished = "
					+ isSpeakerUpgradeFinished);
			while (!isSpeakerUpgradeFinished) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			Log.i(TAG, "222222222222222222222222222222");
			timer.cancel();
			task.cancel();
			handlerReboot.sendEmptyMessage(0);
			finish();
			isSpeakerUpgradeFinished = false;
			Log.i(TAG, "isSpeakerUpgradeFinished is false ");
		}
	};
	final Thread getTh = new Thread(getRun);

	/**
	 * Posted from the timer thread or from getRun, and runs on the main thread where it was
	 * created; it relaunches LaunchActivity with isNetworkChanged set after ApplicationManager's
	 * speaker-upgrade exit call.
	 */
	private Handler handlerReboot = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(mContext, LaunchActivity.class);
			intent.putExtra("isNetworkChanged", true);
			ApplicationManager.getInstance().exit_activity_for_speakupgrade();
			mContext.startActivity(intent);
		}
	};

	/**
	 * Holds its activity weakly and ignores messages once that activity has been collected.
	 */
	public class UpgrateActivityMsghandler extends Handler {
		private final WeakReference<UpgradeActivity> mUpgrateActivity;

		public UpgrateActivityMsghandler(UpgradeActivity activity) {
			mUpgrateActivity = new WeakReference<UpgradeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpgradeActivity curActivity = mUpgrateActivity.get();
			super.handleMessage(msg);
			if (curActivity != null) {
				// Any message code counts as activity and pushes back the 60-second watchdog.
				oldTime = System.currentTimeMillis();
				Log.i(TAG, "1oldTime = " + oldTime);
				if (dialog != null && !dialog.isShowing()) {
					dialog.dismiss();
				}
				switch (msg.what) {
				// Hides the large spinner and returns to per-speaker states. Once all downloads
				// are done, it redraws only while some speaker is installing, so the all-download
				// display stays until installation starts.
				case MSG_UPGRADE_STATE:
					if (mUpgrateAdapter != null) {
						mupgradelargeprogressbar
								.setVisibility(ProgressBar.INVISIBLE);
						if (allDownloadIsFinished && !isInstalling()) {
							Log.d(TAG, "allDownloadIsFinished && not isInstalling");
						} else {
							isSpeciallMsg = false;
							mUpgrateAdapter.notifyDataSetChanged();
						}
					}
					break;
				// Each arrival bumps allDownloadMsgCount, which getView uses to choose between the
				// check mark and the spinner.
				case MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE:
					Log.d(TAG, "=====>MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE!");
					state = UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE;
					isSpeciallMsg = true;
					allDownloadMsgCount++;
					mUpgrateAdapter.setUpgradestate(UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE);
					mUpgrateAdapter.notifyDataSetChanged();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				// upgradeIsFinished stops the watchdog here; a short-lived thread then sets
				// allInstallIsFinished and posts handlerUpgradeAllInstallFinished, so the adapter
				// update runs in a later main-thread message.
				case MSG_ALL_SPEAKER_INSTALL_COMPLETE:
					Log.d(TAG, "=====>MSG_ALL_SPEAKER_INSTALL_COMPLETE!");
					state = UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE;
					upgradeIsFinished = true;
					isSpeciallMsg = true;
					Runnable run7 = new Runnable() {
						@Override
						public void run() {
							Log.i(TAG, "all_install_finish_flag = "
									+ all_install_finish_flag);
							Log.i(TAG, "mUpgrateAdapter.getUpgradestate() = "
									+ mUpgrateAdapter.getUpgradestate());
							allInstallIsFinished = true;
							Log.i(TAG, "allInstallIsFinished is true ");
							handlerUpgradeAllInstallFinished
									.sendEmptyMessage(0);
						}
					};
					new Thread(run7).start();
					break;
				// Network anomaly and install failure both end the watchdog and open
				// UpgradeFailedActivity with the same upgradeType, but only when that screen is
				// not already alive; this screen then finishes.
				case MSG_NETWORK_ANOMALY:
					Log.d(TAG, "=====>MSG_NETWORK_ANOMALY!");
					isSpeciallMsg = true;
					upgradeIsFinished = true;
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!UpgradeFailedActivity.isActivityAlive) {
						Intent intent = new Intent();
						intent.setClass(UpgradeActivity.this,
								UpgradeFailedActivity.class);
						intent.putExtra("upgradeType", upgradeType);
						startActivity(intent);
						finish();
					}
					break;
				case MSG_ALL_SPEAKER_INSTALL_FAIL:
					upgradeIsFinished = true;
					isSpeciallMsg = true;
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!UpgradeFailedActivity.isActivityAlive) {
						Intent intent = new Intent();
						intent.setClass(UpgradeActivity.this,
								UpgradeFailedActivity.class);
						intent.putExtra("upgradeType", upgradeType);
						startActivity(intent);
						finish();
					}
					break;
				// Puts every row and the first step into the connected state until the next
				// MSG_UPGRADE_STATE clears isSpeciallMsg.
				case MSG_CONNECT_SERVER_COMPLETE:
					state = UPGRADE_STATE_CONNECTED;
					isSpeciallMsg = true;
					mUpgrateAdapter.setUpgradestate(state);
					mUpgrateAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Builds the disconnect dialog once and reuses it, showing it only when it is not already on
	 * screen, so repeated timeouts do not stack dialogs. Any exception while building or showing
	 * it is logged and ignored.
	 */
	private Handler handlerUpgradeFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (dialog == null) {
					dialog = new SwpDialogClass(UpgradeActivity.this);
					dialog.setTitle(getResources().getString(
							R.string.app_disconnect_title));
					dialog.setContent(getResources().getString(
							R.string.app_disconnect_content));
					dialog.setCancelable(false);
					dialog.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
					dialog.setOnPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming drops the static handler so later progress messages reach
							// no screen, clears the searched speaker list, marks no speaker as
							// selected, logs out, closes activities through ApplicationManager and
							// restarts LaunchActivity.
							Log.d(TAG, "Sure btn is clicked.");
							if (mUpgrateActivityMsghandler != null) {
								mUpgrateActivityMsghandler = null;
							}
							SpeakerManager.getInstance()
									.getSearchedSpeakerList().clear();
							SpeakerManager.getSelectedSpeaker().setNull(true);
							ApplicationManager.getInstance().logoutSpeaker();
							ApplicationManager.getInstance().exit_activity();
							Intent intent = new Intent();
							intent.setClass(UpgradeActivity.this, LaunchActivity.class);
							intent.putExtra("isNetworkChanged", true);
							dialog.getContext().startActivity(intent);
						}
					});
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True as soon as any speaker reports the installing state; an empty list gives false.
	 */
	boolean isInstalling() {
		for (int i = 0; i < UpgradeState.getInstance().getUpgradeStateInfoList().size(); i++) {
			if (UpgradeState.getInstance().getUpgradeStateInfoList().get(i)
					.getUpgradestate() == UPGRADE_STATE_INSTALLING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Succeeds at the first speaker that failed neither download nor install; offline speakers
	 * count as success. States [5, 7, 8] give true at the third entry, [5, 7] give false, and an
	 * empty list gives false.
	 */
	private boolean checkAllSpeakerUpgradeState() {
		boolean isSpeakerUpgradeSuccess = false;
		for (UpgradeStateInfo innerUpgradeStateInfo : UpgradeState
				.getInstance().getUpgradeStateInfoList()) {
			if (innerUpgradeStateInfo.getUpgradestate() == UPGRADE_STATE_DOWNLOAD_FAIL
					|| innerUpgradeStateInfo.getUpgradestate() == UPGRADE_STATE_INSTALL_FAIL) {
				continue;
			} else {
				isSpeakerUpgradeSuccess = true;
				return isSpeakerUpgradeSuccess;
			}
		}
		return isSpeakerUpgradeSuccess;
	}

	/**
	 * Marks every row as install-complete and redraws. On the first run only, and only if some
	 * speaker did not fail, it starts the completion layout and both return-to-menu paths;
	 * otherwise the screen stays on the list.
	 */
	private Handler handlerUpgradeAllInstallFinished = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mUpgrateAdapter.setUpgradestate(UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE);
			mUpgrateAdapter.notifyDataSetChanged();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			all_speaker_install_msg_num ++;
			if (all_speaker_install_msg_num == 1) {
				if (checkAllSpeakerUpgradeState()) {
					isSpeakerUpgradeFinished = false;
					Log.i(TAG, "isSpeakerUpgradeFinished is false ");
					upgradeComplete();
					upgradeCompleteReturnToMenu();
				}
			}
		}
	};
}
