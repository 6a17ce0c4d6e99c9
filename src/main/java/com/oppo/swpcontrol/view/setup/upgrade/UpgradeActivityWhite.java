/*
 * Runs the speaker firmware upgrade screen, driven by messages posted to the public static handler
 * mUpgrateActivityMsghandler. Each message resets the timestamp that a background watchdog started
 * in onResume checks, and then redraws a two-part progress bar computed from the entries in
 * UpgradeState: the first half for downloads, the second half for installs. Failure messages open
 * UpgradeFailedActivity. The cancel dialog sends a stop command, and its result comes back as
 * MSG_SEND_UPGRADE_STOP. The first install-complete message shows a completion layout after one
 * second, then waits up to 65 seconds for isSpeakerUpgradeFinished before relaunching
 * LaunchActivity.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.DisplayUtils;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class UpgradeActivityWhite extends SpeakerBaseActivity {

    /**
     * Shared with the watchdog thread: curTime is sampled there each second, and oldTime is reset
     * by every message the live handler processes.
     */
    private static long curTime;
    private static long oldTime;
    private static final String TAG = "UpgradeActivityWhite";
    private Context mContext = null;
    private TextView upgrateExplainText = null;
    private ProgressBar mupgradelargeprogressbar = null;

    private ActionBar actionBar = null;
    private TextView pageTitle = null;
    private ImageButton btnLeft = null;
    Button btnRight = null;
    Button btnCancel = null;

    private static boolean all_install_finish_flag = false;
    /**
     * Message codes for the msg.what values of mUpgrateActivityMsghandler; the network, USB and
     * part-speaker codes have no case in the switch and reach default.
     */
    public final static int MSG_NETWORK_UPGRADE = 0;
    public final static int MSG_USB_UPGRADE = 1;
    public final static int MSG_PARTSPEAKERS_UPGRADE = 2;
    public final static int MSG_UPGRADE_STATE = 3;
    public final static int MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE = 5;
    public final static int MSG_ALL_SPEAKER_INSTALL_COMPLETE = 6;
    public final static int MSG_NETWORK_ANOMALY = 7;
    public final static int MSG_ALL_SPEAKER_INSTALL_FAIL = 8;
    public final static int MSG_CONNECT_SERVER_COMPLETE = 9;
    public final static int MSG_SEND_UPGRADE_STOP = 10;
    private int upgrade_finish_msg_num = 0;
    /**
     * Counts install-finished notifications so that only the first one runs the completion and
     * reboot sequence.
     */
    private int all_speaker_install_msg_num = 0;
    boolean all_download_finish_flag = false;

    /**
     * True from onResume until finish or onDestroy clears it.
     */
    public static boolean isActivityAlive = false;
    private int state = -1;
    /**
     * Once set, this is never reset in this class; it blocks cancelling in the dialog and moves
     * the bar past its download half.
     */
    private boolean allDownloadIsFinished = false;
    private boolean allInstallIsFinished = false;
    private String upgradeType = "";
    private SwpDialogClass dialog;
    /**
     * Ends the watchdog loop, like allInstallIsFinished does.
     */
    private boolean upgradeIsFinished = false;
    private boolean isSpeciallMsg = false;
    private int allDownloadMsgCount = 0;
    /**
     * Bar geometry in pixels; progressCurrentWidthOld is the width last applied to the view, and
     * it only grows except after a configuration change.
     */
    private double progressTotalWidth = 0;
    private double progressCurrentWidth = 0;
    private double progressCurrentWidthOld = 0;
    private SwpDialogClass dialogCancelUpgrade = null;
    private ImageView upgradeCurrent;
    private RelativeLayout upgradeProgress;
    private View upgradeTotal;
    /**
     * Replaced by each onCreate; onDestroy clears it only while it still belongs to the instance
     * being destroyed.
     */
    public static UpgrateActivityMsghandler mUpgrateActivityMsghandler = null;
    public static ImageButton btnSpeakerAddMenu = null;
    MainActionbarManager am;
    /**
     * Static and polled every 100 ms by getRun; the completion handler resets it to false before
     * the wait starts.
     */
    public static boolean isSpeakerUpgradeFinished = false;
    public static boolean isCanceledSuccess = false;


    /**
     * Compared against getUpgradestate() of the entries in UpgradeState's list; 0xa and 0xb are
     * assigned to state but never compared there.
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
    private static final int UPGRADE_STATE_CONNECT_FAIL = 9;
    private static final int UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE = 0xa;
    private static final int UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE = 0xb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        upgrateExplainText = (TextView) this
                .findViewById(R.id.upgrate_explain_text);
        mupgradelargeprogressbar = (ProgressBar) this
                .findViewById(R.id.upgradelargeprogressbar);
        upgradeProgress = (RelativeLayout) findViewById(R.id.upgrade_progress);
        upgradeTotal = findViewById(R.id.upgrade_total);
        upgradeCurrent = (ImageView) findViewById(R.id.upgrade_current);
        // Created before the extras are read, so messages can arrive as soon as the static field
        // is published.
        mUpgrateActivityMsghandler = new UpgrateActivityMsghandler(this);
        mContext = UpgradeActivityWhite.this;
        // Cleared so that a cancel result from an earlier upgrade is not seen as belonging to this
        // one.
        isCanceledSuccess = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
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
        // Picks the explanation text from the extra again; speaker upgrades reuse the network
        // text, and an unmatched value keeps the layout's default text.
        if (getIntent() != null) {
            if (getIntent().getExtras().getString("upgradeType")
                    .equals("networkupgrade")) {
                upgrateExplainText.setText(getResources().getString(
                        R.string.setup_network_upgrade_explain_text));
            } else if (getIntent().getExtras().getString("upgradeType")
                    .equals("usbupgrade")) {
                upgrateExplainText.setText(getResources().getString(
                        R.string.setup_usb_upgrade_explain_text));
            } else if (getIntent().getExtras().getString("upgradeType")
                    .equals("speakersupgrade")) {
                upgrateExplainText.setText(getResources().getString(
                        R.string.setup_network_upgrade_explain_text));
            }
        }
        ColorStateList whiteToGray = this.getResources().getColorStateList(
                R.color.white);
        ColorStateList highlightToGray = this.getResources()
                .getColorStateList(R.color.upgrade_text_highlight);
        // The explanation text is white in night mode and the highlight colour otherwise.
        if (ApplicationManager.getInstance().isNightMode()) {
            upgrateExplainText.setTextColor(whiteToGray);
        } else {
            upgrateExplainText.setTextColor(highlightToGray);
        }

    }

    /**
     * Every activity started from here, including UpgradeFailedActivity, slides in from the right.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.activity_slide_out_left);
    }

    /**
     * Clears the alive flag before finishing so that other code checking it stops treating this
     * screen as open, then plays the reverse slide.
     */
    public void finish() {
        UpgradeActivityWhite.isActivityAlive = false;
        super.finish();
        this.overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        UpgradeActivityWhite.isActivityAlive = false;
        // The identity check keeps a newer instance's handler alive; removing all callbacks drops
        // any pending progress messages for this instance.
        if (mUpgrateActivityMsghandler != null
                && mUpgrateActivityMsghandler.mUpgrateActivity.get() == this) {
            mUpgrateActivityMsghandler.removeCallbacksAndMessages(null);
            mUpgrateActivityMsghandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Bumping the id makes the running watchdog thread exit at its next loop check, within
        // about one second.
        clockId++;
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // The heartbeat timer is stopped while this screen is shown, and a new watchdog with a
        // fresh id replaces the one stopped in onPause.
        HttpServerService.stopHeartBeatTimer();
        initClock();
        isActivityAlive = true;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back key presses are consumed without reaching the base class, so the default back handling
     * does not run; the Cancel button is the way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Replaces the action bar with a custom view that shows only the title and the Cancel button.
     */
    private void initActionBar() {
        actionBar = this.getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v);

        pageTitle = (TextView) v.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(this.getResources().getString(
                R.string.about_speaker_upgrade));
        btnLeft = (ImageButton) v.findViewById(R.id.SwpActionBarLeftBtn);
        btnRight = (Button) v.findViewById(R.id.SwpActionBarRightBtn);
        btnCancel = (Button) v.findViewById(R.id.upgrade_cancel);

        btnLeft.setVisibility(View.INVISIBLE);
        btnRight.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "<onClick> start");
                try {
                    // The cancel dialog is built once and reused on later clicks.
                    if (dialogCancelUpgrade == null) {
                        dialogCancelUpgrade = new SwpDialogClass(
                                UpgradeActivityWhite.this);
                        dialogCancelUpgrade
                                .setTitle(getResources()
                                        .getString(
                                                R.string.dialog_upgrade_cancel_title));
                        dialogCancelUpgrade
                                .setContent(getResources()
                                        .getString(
                                                R.string.dialog_upgrade_cancel_content));
                        dialogCancelUpgrade
                                .setOnPositiveClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Log.d(TAG,
                                                "dialogCancelUpgrade is clicked.");
                                        int upgType = 0;
                                        // After all downloads finish the stop command is not sent
                                        // at all; the user only sees a failure toast.
                                        if (allDownloadIsFinished == true) {
                                            Log.d(TAG,
                                                    "allDownloadIsFinished is true,cancel failed!");
                                            dialogCancelUpgrade.dismiss();
                                            Toast.makeText(
                                                    mContext,
                                                    R.string.dialog_upgrade_cancel_failed,
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Maps the upgrade type to the stop command code: network
                                        // 0, USB 1, speakers 2; any other value keeps 0.
                                        if (upgradeType.equals("networkupgrade")) {
                                            upgType = 0;
                                        } else if (upgradeType
                                                .equals("usbupgrade")) {
                                            upgType = 1;
                                        } else if (upgradeType
                                                .equals("speakersupgrade")) {
                                            upgType = 2;
                                        }
                                        Log.d(TAG, "upgType = " + upgType);
                                        // The result is not known here; it arrives later as
                                        // MSG_SEND_UPGRADE_STOP with a Boolean in msg.obj.
                                        UpgradeControl.sendSpeakerUpgradeStopCommand(upgType);
                                        dialogCancelUpgrade.dismiss();
                                    }
                                });
                    }
                    // The key listener and the outside-touch setting are applied on every click,
                    // so both hold even for the reused dialog.
                    dialogCancelUpgrade.setOnKeyListener(keylistener);
                    dialogCancelUpgrade.setCanceledOnTouchOutside(false);
                    if (!dialogCancelUpgrade.isShowing()) {
                        dialogCancelUpgrade.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Consumes the first back press of a key event (repeat count 0) so that the back key cannot
     * close a dialog; repeated events pass through.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }

    };

    /**
     * Volatile because the main thread writes it in onPause and onResume while watchdog threads
     * read it.
     */
    private volatile int clockId = 0;

    // Shows the disconnect dialog when no upgrade message arrives for 60 seconds.
    private void initClock() {
        // Both timestamps start at the moment of resuming, so the 60 seconds count from here until
        // a message resets oldTime.
        curTime = System.currentTimeMillis();
        oldTime = System.currentTimeMillis();
        // Each watchdog keeps its own id; any later increment of clockId ends this loop.
        final int id = ++clockId;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                while (allInstallIsFinished == false
                        && upgradeIsFinished == false && id == clockId) {
                    curTime = System.currentTimeMillis();
                    Log.i(TAG, "curTime = " + curTime);
                    Log.i(TAG, "oldTime = " + oldTime);
                    Log.i(TAG, "curTime - oldTime = " + (curTime - oldTime));
                    // For example, with oldTime at 10,000 ms and curTime at 70,000 ms the
                    // difference is 60,000, which reaches the limit and fires once before the loop
                    // breaks.
                    if ((curTime - oldTime) >= 60 * 1000) {
                        Log.i(TAG, "yyyyyyyyyyyyyyyyyyyyyy");
                        // The dialog is shown through a handler created on the main thread,
                        // because this loop runs on its own thread.
                        handlerUpgradeFailed.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Builds a non-cancelable disconnect dialog with a single button, once, and shows it unless it
     * is already showing.
     */
    private Handler handlerUpgradeFailed = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (dialog == null) {
                    dialog = new SwpDialogClass(UpgradeActivityWhite.this);
                    dialog.setTitle(getResources().getString(
                            R.string.app_disconnect_title));
                    dialog.setContent(getResources().getString(
                            R.string.app_disconnect_content));
                    dialog.setCancelable(false);
                    dialog.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);

                    dialog.setOnPositiveClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "Sure btn is clicked.");
                            // Dropping the static handler stops any later upgrade messages from
                            // being processed before the app state is reset.
                            if (mUpgrateActivityMsghandler != null) {
                                mUpgrateActivityMsghandler = null;
                            }
                            // Clears the searched speakers, marks the selected speaker as null,
                            // logs out and exits activities, then restarts at LaunchActivity with
                            // isNetworkChanged set.
                            SpeakerManager.getInstance().getSearchedSpeakerList().clear();
                            SpeakerManager.getSelectedSpeaker().setNull(true);
                            ApplicationManager.getInstance().logoutSpeaker();
                            ApplicationManager.getInstance().exit_activity();

                            Intent intent = new Intent();
                            intent.setClass(UpgradeActivityWhite.this,
                                    LaunchActivity.class);
                            intent.putExtra("isNetworkChanged", true);
                            dialog.getContext().startActivity(intent);
                        }
                    });

                }
                if (dialog.isShowing()) {
                } else {
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };

    /**
     * Moves the delayed completion layout change onto the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setUpgradeCompleteLayout();
        }
    };

    /**
     * Set by the completion layout; after that, messages no longer redraw the progress bar.
     */
    private boolean isReboot = false;
    /**
     * One timer and one task per activity instance; a java.util.Timer starts its own thread when
     * constructed, and this pair is scheduled at most once.
     */
    final Timer timer = new Timer();
    final MyTimerTask task = new MyTimerTask();
    Runnable getRun = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "isSpeakerUpgradeFinished = " + isSpeakerUpgradeFinished);
            // isSpeakerUpgradeFinished is static and is set to true outside this class. This loop
            // ends when that happens, or returns when the 65 s timer task interrupts it.
            while (!isSpeakerUpgradeFinished) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Cancelling the timer and task stops the 65 s fallback from also sending the reboot
            // message.
            timer.cancel();
            task.cancel();
            handlerReboot.sendEmptyMessage(0);
            finish();
            // Reset after finishing so that a later upgrade has to signal completion again.
            isSpeakerUpgradeFinished = false;
            Log.i(TAG, "isSpeakerUpgradeFinished is false ");
        }
    };
	/**
	 * A Thread can be started only once; upgradeCompleteReturnToMenu starts it only on the first
	 * install-finished notification.
	 */
	final Thread getTh = new Thread(getRun);

    /**
     * Exits the activities for the speaker upgrade and restarts at LaunchActivity with
     * isNetworkChanged set; it is reached either through getRun or through the 65 s timer task.
     */
    private Handler handlerReboot = new Handler() {
        public void handleMessage(android.os.Message msg) {

            Intent i = new Intent();
            i.setClass(mContext, LaunchActivity.class);
            i.putExtra("isNetworkChanged", true);
            ApplicationManager.getInstance().exit_activity_for_speakupgrade();
            mContext.startActivity(i);

        };
    };

    /**
     * Fallback after 65 s: the interrupt makes getRun return from its sleep without posting, and
     * this task posts the reboot itself.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    if(getTh.isAlive()) {
                        getTh.interrupt();
                    }
                    handlerReboot.sendEmptyMessage(0);

                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Waits one second on a timer thread, then posts to handler so that setUpgradeCompleteLayout
     * runs on the main thread.
     */
    private void upgradeComplete() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
                new Thread(runnable).start();
            }
        }, 1000);
    }

    /**
     * Hides Cancel and the bar and shows the centred return-to-menu text with the spinner;
     * isReboot stops further bar updates.
     */
    private void setUpgradeCompleteLayout() {
        isReboot = true;
        btnCancel.setVisibility(View.GONE);
        upgradeProgress.setVisibility(View.INVISIBLE);
        upgrateExplainText.setText(getResources().getString(
                R.string.setup_upgrade_complete_return_to_main_mune));
        upgrateExplainText.setGravity(Gravity.CENTER);
        mupgradelargeprogressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the 65 s fallback and the poll thread together; whichever finishes first posts the
     * reboot.
     */
    private void upgradeCompleteReturnToMenu() {
        timer.schedule(task, 65 * 1000);
        getTh.start();
    }

    /**
     * The weak reference only decides whether a message is processed; the fields it changes belong
     * to the enclosing activity instance.
     */
    public class UpgrateActivityMsghandler extends Handler {
        private final WeakReference<UpgradeActivityWhite> mUpgrateActivity;

        public UpgrateActivityMsghandler(UpgradeActivityWhite activity) {
            mUpgrateActivity = new WeakReference<UpgradeActivityWhite>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpgradeActivityWhite activity = mUpgrateActivity.get();
            super.handleMessage(msg);
            if (activity != null) {
                // Any message counts as a sign of life and pushes the 60 s watchdog deadline
                // forward.
                UpgradeActivityWhite.oldTime = System.currentTimeMillis();
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                switch (msg.what) {
                    // The first state update swaps the spinner for the bar and measures the bar's
                    // total width while it is visible.
                    case MSG_UPGRADE_STATE:
                        Log.i(TAG, "progressTotalWidth = " + progressTotalWidth);
                        if (mupgradelargeprogressbar.getVisibility() == View.VISIBLE) {
                            mupgradelargeprogressbar
                                    .setVisibility(View.INVISIBLE);
                        }
                        if (upgradeProgress.getVisibility() == View.INVISIBLE) {
                            upgradeProgress.setVisibility(View.VISIBLE);
                            getTotalWidth();
                        }
                        if (allDownloadIsFinished == true
                                && !isInstalling()) {
                            Log.d(TAG, "allDownloadIsFinished && not isInstalling");
                        } else {
                            isSpeciallMsg = false;
                        }
                        break;
                    // Downloads are done, so Cancel is dimmed and made unclickable; the cancel
                    // dialog also checks allDownloadIsFinished.
                    case MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE:
                        Log.d(TAG, "=====>MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE!");
                        state = UPGRADE_STATE_ALL_SPEAKER_DOWNLOAD_COMPLETE;
                        isSpeciallMsg = true;
                        allDownloadMsgCount += 1;
                        allDownloadIsFinished = true;
                        btnCancel.setClickable(false);
                        btnCancel.setAlpha(0.5f);
                        if (upgradeProgress.getVisibility() == View.INVISIBLE) {
                            upgradeProgress.setVisibility(View.VISIBLE);
                            getTotalWidth();
                        }
                        break;
                    // upgradeIsFinished stops the watchdog; a worker thread sets
                    // allInstallIsFinished and hands the completion check to
                    // handlerUpgradeAllInstallFinished.
                    case MSG_ALL_SPEAKER_INSTALL_COMPLETE:
                        Log.d(TAG, "=====>MSG_ALL_SPEAKER_INSTALL_COMPLETE!");
                        state = UPGRADE_STATE_ALL_SPEAKER_INSTALL_COMPLETE;
                        upgradeIsFinished = true;
                        isSpeciallMsg = true;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                allInstallIsFinished = true;
                                Log.i(TAG, "allInstallIsFinished is true ");
                                handlerUpgradeAllInstallFinished.sendEmptyMessage(0);
                            }
                        };
                        new Thread(runnable).start();
                        break;
                    case MSG_NETWORK_ANOMALY:
                        Log.d(TAG, "=====>MSG_NETWORK_ANOMALY!");
                        isSpeciallMsg = true;
                        upgradeIsFinished = true;
                        // The static alive flag is set before starting the activity, so repeated
                        // failure messages open only one UpgradeFailedActivity.
                        if (!UpgradeFailedActivity.isActivityAlive) {
                            UpgradeFailedActivity.isActivityAlive = true;
                            Intent intent = new Intent();
                            intent.setClass(UpgradeActivityWhite.this,
                                    UpgradeFailedActivity.class);
                            intent.putExtra("upgradeType", upgradeType);
                            startActivity(intent);
                            finish();
                        }

                        break;
                    case MSG_ALL_SPEAKER_INSTALL_FAIL:
                        upgradeIsFinished = true;
                        isSpeciallMsg = true;
                        if (!UpgradeFailedActivity.isActivityAlive) {
                            UpgradeFailedActivity.isActivityAlive = true;
                            Intent intent = new Intent();
                            intent.setClass(UpgradeActivityWhite.this,
                                    UpgradeFailedActivity.class);
                            intent.putExtra("upgradeType", upgradeType);
                            startActivity(intent);
                            finish();
                        }

                        break;
                    case MSG_CONNECT_SERVER_COMPLETE:
                        state = UPGRADE_STATE_CONNECTED;
                        isSpeciallMsg = true;
                        break;
                    case MSG_SEND_UPGRADE_STOP:
                        Log.d(TAG, "=====>MSG_SEND_UPGRADE_STOP!");
                        // msg.obj must hold a Boolean; unboxing a null or another type throws
                        // here.
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Log.d(TAG, "UpgradeActivityWhite finish");
                            isCanceledSuccess = true;
                            // A showing speaker upgrade dialog is hidden before this screen
                            // finishes after a successful cancel.
                            if (SpeakerUpgradeDialog.getInstance() != null && SpeakerUpgradeDialog.getInstance().isShowing()) {
                                SpeakerUpgradeDialog.getInstance().hide();
                                Log.i(TAG, "update SpeakerUpgradeDialog");
                            }
                            UpgradeActivityWhite.this.finish();

                        } else {
                            Toast.makeText(mContext, R.string.dialog_upgrade_cancel_failed, Toast.LENGTH_SHORT).show();
                        }

                        break;

                    default:
                        break;
                }

                // Every processed message ends with a redraw of the bar until the completion
                // layout is shown.
                if (!isReboot) {
                    setCurrentProgress();
                }
            }
        }
    }

    /**
     * Returns true as soon as one entry is installing; an empty list gives false.
     */
    boolean isInstalling() {
        boolean isInstall = false;
        int stateListSize = UpgradeState.getInstance()
                .getUpgradeStateInfoList().size();

        for (int i = 0; i < stateListSize; i++) {
            if (UpgradeState.getInstance().getUpgradeStateInfoList().get(i)
                    .getUpgradestate() == UPGRADE_STATE_INSTALLING) {
                isInstall = true;
                return isInstall;
            }
        }
        return isInstall;
    }

    /**
     * Screen width minus 20 dp on each side; if dip2px(20) returns 60 on a 1080-wide screen, the
     * total is 1080 − 120 = 960.
     */
    public double getTotalWidth() {
        progressTotalWidth = ApplicationManager.getInstance().getSreenWidth()
                - DisplayUtils.dip2px(20) * 2;
        Log.i(TAG, "width = " + progressTotalWidth);
        return progressTotalWidth;
    }

    // The first half of the bar covers downloading, the second half installing.
    public double getCurrentWidth() {
        // speakerCount starts at the list size and loses one for each offline or failed entry; it
        // is the divisor for each speaker's share of a half.
        int speakerCount = UpgradeState.getInstance().getUpgradeStateInfoList()
                .size();
        int speakerSize = speakerCount;
        for (int i = 0; i < speakerSize; i++) {
            if (UpgradeState.getInstance().getUpgradeStateInfoList().get(i)
                    .getUpgradestate() == UPGRADE_STATE_SPEAKER_OFFLINE
                    || UpgradeState.getInstance().getUpgradeStateInfoList()
                    .get(i).getUpgradestate() == UPGRADE_STATE_DOWNLOAD_FAIL
                    || UpgradeState.getInstance().getUpgradeStateInfoList()
                    .get(i).getUpgradestate() == UPGRADE_STATE_INSTALL_FAIL
                    || UpgradeState.getInstance().getUpgradeStateInfoList()
                    .get(i).getUpgradestate() == UPGRADE_STATE_CONNECT_FAIL) {
                speakerCount--;
            }
            // Any entry already installing means downloading is over, and the flag stays set.
            if (UpgradeState.getInstance().getUpgradeStateInfoList().get(i)
                    .getUpgradestate() == UPGRADE_STATE_INSTALLING) {
                allDownloadIsFinished = true;
            }

        }
        // When every entry has failed, or the list is empty, the download half is treated as done.
        if (speakerCount == 0) {
            allDownloadIsFinished = true;
        }
        // Download half example: total 960, three entries, one offline, so speakerCount is 2; one
        // downloading at 50 % adds 960*50/100/2/2 = 120 and one download-complete entry adds 240,
        // giving 360.
        if (allDownloadIsFinished == false) {
            Log.i(TAG, "it is allDownloadIsFinished == false");
            progressCurrentWidth = 0;
            for (int i = 0; i < speakerSize; i++) {
                if (UpgradeState.getInstance().getUpgradeStateInfoList().get(i)
                        .getUpgradestate() == UPGRADE_STATE_SPEAKER_OFFLINE
                        || UpgradeState.getInstance().getUpgradeStateInfoList()
                        .get(i).getUpgradestate() == UPGRADE_STATE_DOWNLOAD_FAIL) {
                } else {
                    if (UpgradeState.getInstance().getUpgradeStateInfoList()
                            .get(i).getUpgradestate() == UPGRADE_STATE_CONNECT_FAIL) {
                    } else {
                        if (UpgradeState.getInstance()
                                .getUpgradeStateInfoList().get(i)
                                .getUpgradestate() == UPGRADE_STATE_DOWNLOADING && speakerCount > 0) {
                            progressCurrentWidth += progressTotalWidth
                                    * UpgradeState.getInstance()
                                    .getUpgradeStateInfoList().get(i)
                                    .getDownloadProgress()
                                    / 100
                                    / speakerCount
                                    / 2;

                        }else if (UpgradeState.getInstance()
                                .getUpgradeStateInfoList().get(i)
                                .getUpgradestate() == UPGRADE_STATE_DOWNLOAD_COMPLETE && speakerCount > 0) {
                            progressCurrentWidth += progressTotalWidth
                                    / speakerCount
                                    / 2;

                        }
                    }
                }
            }
        } else if (allDownloadIsFinished == true && !isInstalling()
                && allInstallIsFinished == false) {
            Log.i(TAG, "it is allDownloadIsFinished == true && isInstalling() == false");
            progressCurrentWidth = progressTotalWidth / 2;
        } else if (isInstalling() == true && allInstallIsFinished == false) {
            Log.i(TAG, "isInstalling() == true && allInstallIsFinished == false");
            progressCurrentWidth = progressTotalWidth / 2;
            for (int i = 0; i < speakerSize; i++) {
                if (UpgradeState.getInstance().getUpgradeStateInfoList().get(i)
                        .getUpgradestate() == UPGRADE_STATE_SPEAKER_OFFLINE
                        || UpgradeState.getInstance().getUpgradeStateInfoList()
                        .get(i).getUpgradestate() == UPGRADE_STATE_INSTALL_FAIL) {
                } else {
                    if (UpgradeState.getInstance().getUpgradeStateInfoList()
                            .get(i).getUpgradestate() == UPGRADE_STATE_CONNECT_FAIL) {
                    } else {
                        if (UpgradeState.getInstance()
                                .getUpgradeStateInfoList().get(i)
                                .getUpgradestate() == UPGRADE_STATE_INSTALLING && speakerCount > 0) {
                            progressCurrentWidth += progressTotalWidth
                                    * UpgradeState.getInstance()
                                    .getUpgradeStateInfoList().get(i)
                                    .getInstallProgress()
                                    / 100
                                    / speakerCount
                                    / 2;
                        }else if (UpgradeState.getInstance()
                                .getUpgradeStateInfoList().get(i)
                                .getUpgradestate() == UPGRADE_STATE_INSTALL_COMPLETE && speakerCount > 0) {
                            progressCurrentWidth += progressTotalWidth
                                    / speakerCount
                                    / 2;

                        }
                    }
                }
            }
        } else if (allInstallIsFinished == true) {
            Log.i(TAG, "allInstallIsFinished == true");
            progressCurrentWidth = progressTotalWidth;
        }
        return progressCurrentWidth;
    }

    boolean isConfigurationChanged = false;
    /**
     * The bar only grows: a new width of 480 after 540 leaves the view at 540, unless a
     * configuration change forces the update.
     */
    public void setCurrentProgress() {
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) upgradeCurrent.getLayoutParams();
        double progressCurrentWidth = getCurrentWidth();
        Log.i(TAG, "progressCurrentWidth = " + progressCurrentWidth);
        Log.i(TAG, "progressCurrentWidthOld = " + progressCurrentWidthOld);
        if (progressCurrentWidth > progressCurrentWidthOld || isConfigurationChanged == true) {
            isConfigurationChanged = false;
            l.width = (int) progressCurrentWidth;
            progressCurrentWidthOld = progressCurrentWidth;
            upgradeCurrent.setLayoutParams(l);
        }
        // The ratio uses the applied width, so once it reaches half, Cancel is disabled whatever
        // the download flags say.
        double progress = progressCurrentWidthOld / progressTotalWidth;
        if (progress >= 0.5 && btnCancel.isClickable()) {
            btnCancel.setClickable(false);
            btnCancel.setAlpha(0.5f);
        }
        Log.i(TAG, "progress = " + progress);
    }

    /**
     * After a rotation the total width is remeasured, and the flag lets the bar shrink or grow to
     * match the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "<onConfigurationChanged> start");
        super.onConfigurationChanged(newConfig);
        isConfigurationChanged = true;
        getTotalWidth();
        setCurrentProgress();

    }

    /**
     * Only the first notification acts; if the state check fails, nothing further is scheduled
     * here and the screen stays as it is.
     */
    private Handler handlerUpgradeAllInstallFinished = new Handler() {
        public void handleMessage(Message msg) {
            all_speaker_install_msg_num++;
            if (all_speaker_install_msg_num == 1) {
                boolean checklt = checkAllSpeakerUpgradeState();
                if (checklt) {
                    isSpeakerUpgradeFinished = false;
                    Log.i(TAG, "isSpeakerUpgradeFinished is false ");
                    upgradeComplete();
                    upgradeCompleteReturnToMenu();
                }
            }
        }
    };

    /**
     * Returns true as soon as any entry is neither DOWNLOAD_FAIL nor INSTALL_FAIL, e.g.
     * [INSTALL_FAIL, INSTALL_COMPLETE] gives true; an empty list or one where every entry failed
     * gives false.
     */
    private boolean checkAllSpeakerUpgradeState() {
        for (UpgradeStateInfo stateInfo : UpgradeState.getInstance().getUpgradeStateInfoList()) {
            if (!(stateInfo.getUpgradestate() == UPGRADE_STATE_DOWNLOAD_FAIL) && !(stateInfo.getUpgradestate() == UPGRADE_STATE_INSTALL_FAIL)) {
                return true;
            }
        }
        return false;
    }


}
