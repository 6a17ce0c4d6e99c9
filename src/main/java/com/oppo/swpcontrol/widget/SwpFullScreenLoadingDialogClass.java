/*
 * Full-screen loading dialog shown while speakers are reset or restarted, EQ is set, grouping or
 * names change, or a stereo pair is created; it closes when the matching message arrives. Each
 * constructor puts a new handler in the static mHandler, and other code sends it message codes.
 * The handler checks the dialog's mType to decide whether to dismiss, show a result toast, or
 * notify the phone or tablet grouping and rename activities through their static handlers. For a
 * reset or restart of every speaker, onStart also posts a 3-second task that relaunches the app.
 * Dismissing the dialog clears mHandler.
 */
package com.oppo.swpcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.setup.SetupActivity;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingPadActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerRenameActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerRenamePadActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerSingleRenameActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerSingleRenamePadActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 该类为全屏等待加载对话框
 */
public class SwpFullScreenLoadingDialogClass extends Dialog {
    /**
     * Context kept for toasts and string lookup in handleResetMpResult; handleResetMppResult
     * toasts on the current activity instead.
     */
    private Context mContext = null;
    private static final String TAG = "SwpFullScreenLoadingDialogClass";

    /**
     * Total speaker count taken once at construction; handleResetMppResult returns to the setup
     * second fragment only when it is above 1.
     */
    private int speakerCount = 0;

    /**
     * Single shared slot: each new dialog replaces it, so messages reach only the most recently
     * constructed dialog, and senders must null-check it after a dismiss.
     */
    public static SwpFullScreenLoadingDialogHandler mHandler;

    public static class SwpFullScreenLoadingDialogHandler extends Handler {
        // 以弱引用持有对话框，避免内存泄漏
        private final WeakReference<SwpFullScreenLoadingDialogClass> mDialog;

        /**
         * Holds only a weak reference, so a queued message cannot keep a closed dialog alive.
         */
        public SwpFullScreenLoadingDialogHandler(SwpFullScreenLoadingDialogClass dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the dialog has been collected, the message is dropped without reaching
            // super.handleMessage.
            if (mDialog.get() == null) return;
            Log.i(TAG, "LoadingDialogClass handleMessage: " + msg.what);
            switch (msg.what) {
                // MPP reset or restart results act only on reset/restart dialogs; the toast names
                // the selected speakers joined with " + ".
                case RESET_MPP_SPEAKER:
                case RESTART_MPP_SPEAKER:
                    if (mDialog.get().mType == TYPE_SETTING_RESET || mDialog.get().mType == TYPE_SETTING_RESTART)
                    {
                        Log.i(TAG, "Restart/Reset MPP_SPEAKER");
                        mDialog.get().handleResetMppResult(mDialog.get().getDisplaySpeakersName());
                    }
                    break;

                // Unlike the MPP path, the MP result always switches SetupActivity to its second
                // fragment and never relaunches.
                case RESET_MP_SPEAKER:
                case RESTART_MP_SPEAKER:
                    Log.i(TAG, "Restart/Reset MP_SPEAKER");
                    if (mDialog.get().mType == TYPE_SETTING_RESET
                            || mDialog.get().mType == TYPE_SETTING_RESTART) {
                        mDialog.get().handleResetMpResult(mDialog.get().getDisplaySpeakersName());
                    }
                    break;

                case RESTART_RESET_FAILED:
                    // The timed all-speakers task from onStart was posted to this handler; after
                    // a failure it must not relaunch the app.
                    removeCallbacksAndMessages(null);
                    mDialog.get().dismiss();
                    break;
                // Closes the dialog whatever its type.
                case SET_EQ_LOADING:
                    mDialog.get().dismiss();
                    break;
                // Three dialog types each dismiss and then notify the activity handler for the
                // current form factor; any other type ignores this code and stays open.
                case MSG_CHANGE_SPEAKER_GROUPING_FAIL:
                    if (mDialog.get().mType == TYPE_SPEAKER_GROUPING) {
                        mDialog.get().dismiss();
                        Log.i(TAG, "1204 dismiss dialog, and send message to SpeakerGroupingHandler");
                        if (ApplicationManager.getInstance().isTablet()) {
                            if (SpeakerGroupingPadActivity.speakerGroupingHandler != null) {
                                // The forwarded notification is a new empty Message, so its what
                                // field keeps its default.
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerGroupingPadActivity.speakerGroupingHandler.sendMessage(m);
                            }
                        } else {
                            if (SpeakerGroupingActivity.speakerGroupingHandler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerGroupingActivity.speakerGroupingHandler.sendMessage(m);
                            }
                        }

                    } else if (mDialog.get().mType == TYPE_CHANGE_SPEAKER_NAME) {
                        mDialog.get().dismiss();
                        Log.i(TAG, "1204 dismiss dialog, and send message to SpeakerSingleRenameActivity.handler");
                        if (ApplicationManager.getInstance().isTablet()) {
                            if (SpeakerSingleRenamePadActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerSingleRenamePadActivity.handler.sendMessage(m);
                            }
                        } else {
                            if (SpeakerSingleRenameActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerSingleRenameActivity.handler.sendMessage(m);
                            }
                        }

                    } else if (mDialog.get().mType == TYPE_CHANGE_GROUP_SPEAKER_NAME) {
                        mDialog.get().dismiss();
                        Log.i(TAG, "1204 dismiss dialog, and send message to SpeakerRenameActivity.handler");
                        if (ApplicationManager.getInstance().isTablet()) {
                            if (SpeakerRenamePadActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerRenamePadActivity.handler.sendMessage(m);
                            }
                        } else {
                            if (SpeakerRenameActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerRenameActivity.handler.sendMessage(m);
                            }
                        }

                    }
                    break;
                // Same dismiss-and-notify routing as the failure case, with an equally empty
                // Message, so the receiving handler gets identical notifications for success and
                // failure.
                case MSG_SPEAKER_GROUP_CHANGED:
                    if (mDialog.get().mType == TYPE_SPEAKER_GROUPING) {
                        mDialog.get().dismiss();
                        Log.i(TAG, "dismiss dialog, and send message to SpeakerGroupingHandler");
                        if (ApplicationManager.getInstance().isTablet()) {
                            if (SpeakerGroupingPadActivity.speakerGroupingHandler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerGroupingPadActivity.speakerGroupingHandler.sendMessage(m);
                            }
                        } else {
                            if (SpeakerGroupingActivity.speakerGroupingHandler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerGroupingActivity.speakerGroupingHandler.sendMessage(m);
                            }
                        }

                    } else if (mDialog.get().mType == TYPE_CHANGE_SPEAKER_NAME) {
                        mDialog.get().dismiss();
                        Log.i(TAG, "dismiss dialog, and send message to SpeakerSingleRenameActivity.handler");
                        if (ApplicationManager.getInstance().isTablet()) {
                            if (SpeakerSingleRenamePadActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerSingleRenamePadActivity.handler.sendMessage(m);
                            }
                        } else {
                            if (SpeakerSingleRenameActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerSingleRenameActivity.handler.sendMessage(m);
                            }
                        }

                    } else if (mDialog.get().mType == TYPE_CHANGE_GROUP_SPEAKER_NAME) {
                        mDialog.get().dismiss();
                        Log.i(TAG, "dismiss dialog, and send message to SpeakerRenameActivity.handler");
                        if (ApplicationManager.getInstance().isTablet()) {
                            if (SpeakerRenamePadActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerRenamePadActivity.handler.sendMessage(m);
                            }
                        } else {
                            if (SpeakerRenameActivity.handler != null) {
                                Message m = new Message();
                                msg.what = 0;
                                SpeakerRenameActivity.handler.sendMessage(m);
                            }
                        }

                    }
                    break;
                // Only a create-stereo dialog closes on this code.
                case MSG_CREATE_STEREO:
                    if (mDialog.get().mType == TYPE_CREATE_STEREO) {
                        mDialog.get().dismiss();
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Selects which handler codes act on this dialog and which toast text the reset results show.
     */
    private int mType = TYPE_SETTING_RESET;
    /**
     * Compared with RESTART_MP_SPEAKER only when mType is TYPE_SETTING_RESET; that pair gives the
     * resetting toast.
     */
    private int mResetType = RESET_MP_SPEAKER;

    /**
     * Handler message codes 0 to 8; codes 0 to 3 are also the values passed as resetType.
     */
    public static final int RESET_MPP_SPEAKER = 1;
    public static final int RESET_MP_SPEAKER = 0;
    public static final int RESTART_MPP_SPEAKER = 3;
    public static final int RESTART_MP_SPEAKER = 2;
    public static final int RESTART_RESET_FAILED = 4;

    public static final int SET_EQ_LOADING = 5;

    public static final int MSG_CHANGE_SPEAKER_GROUPING_FAIL = 6;
    public static final int MSG_CREATE_STEREO = 7;

    public static final int MSG_SPEAKER_GROUP_CHANGED = 8;

    /**
     * Dialog types. No handler branch checks TYPE_SETTING_EQ or TYPE_RELEASE_STEREO, so in the
     * handler those dialogs close only on SET_EQ_LOADING or RESTART_RESET_FAILED.
     */
    public static final int TYPE_SETTING_RESET = 0;
    public static final int TYPE_SETTING_RESTART = 1;
    public static final int TYPE_SETTING_EQ = 2;
    public static final int TYPE_SPEAKER_GROUPING = 3;
    public static final int TYPE_CHANGE_SPEAKER_NAME = 4;
    public static final int TYPE_CHANGE_GROUP_SPEAKER_NAME = 5;
    public static final int TYPE_CREATE_STEREO = 6;
    public static final int TYPE_RELEASE_STEREO = 7;




    /**
     * Set only by the delayed task in onStart; it makes handleResetMppResult relaunch the app
     * instead of returning to the setup fragment.
     */
    private boolean isLaunch = false;

    /**
     * Defaults resetType to RESET_MP_SPEAKER.
     */
    public SwpFullScreenLoadingDialogClass(Context context, int type) {
        this(context, type, RESET_MP_SPEAKER);
    }

    public SwpFullScreenLoadingDialogClass(Context context, int type, int resetType) {
        super(context, R.style.dialog_full_screen_style);
        mContext = context;
        mType = type;
        mResetType = resetType;
        // Replaces any handler from an earlier dialog, which then receives no new messages from
        // senders that use mHandler.
        mHandler = new SwpFullScreenLoadingDialogHandler(this);
        speakerCount = SpeakerManager.getAllSpeakerList().size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swp_full_sereen_loading_dialog_layout);
        // Clearing the static handler on dismiss makes later senders see null and skip. A runnable
        // already posted to it is not removed by this; only a failure message removes it.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler = null;
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // onStart runs on every show. After a dismiss, mHandler is null, so showing this dialog
        // again posts no timer. Example: with 3 of 3 speakers selected the timer is posted; with 2
        // of 3 the dialog waits for a result message.
        super.onStart();
        if (mType == TYPE_SETTING_RESET || mType == TYPE_SETTING_RESTART) {
            if (isAllSpeakersSelected() && mHandler != null) { // reset all mpp speaker, dismiss timely
                Log.w(TAG, "Reset all speakers, dismiss 3s later.");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the call so that handleResetMppResult takes its relaunch
                        // branch.
                        isLaunch = true;
                        handleResetMppResult(getDisplaySpeakersName());
                    }
                }, 3000);
            }
        }
    }

    /**
     * Judge if all speakers is selected
     */
    private boolean isAllSpeakersSelected() {
        // Compares counts only, not speaker identity; 0 selected out of 0 speakers also counts as
        // all selected.
        return SelectedSetupSpeaker.getInstance().getSelectedSpeakerList().size() == SpeakerManager
                .getAllSpeakerList().size();
    }

    /**
     * Joins the selected speakers' nicknames with " + ". Example: A, B, C gives "A + B + C"; an
     * empty selection gives "".
     */
    private String getDisplaySpeakersName() {
        List<SpeakerClass> curSpeakerList = SelectedSetupSpeaker.getInstance()
                .getSelectedSpeakerList();
        String content = "";
        if(curSpeakerList.size() > 0){
            for (int i = 0; i < curSpeakerList.size(); i++) {
                content += curSpeakerList.get(i).getSpeakerNickName();
                if ((i + 1 < curSpeakerList.size())) {
                    content += " + ";
                }
            }
        }
        return content;
    }

    /**
     * Dismisses the dialog, moves setup to its second fragment, then shows a long toast. Any
     * exception is printed and swallowed, so the dialog may already be gone when the toast fails.
     */
    private void handleResetMpResult(String str) {
        try {
            dismiss();
            SetupActivity.TurnToSecondFragment();
            // Resetting toast only for a reset dialog built with resetType RESTART_MP_SPEAKER;
            // every other combination reports the speakers as disconnected.
            if (mType == TYPE_SETTING_RESET && mResetType == RESTART_MP_SPEAKER) {
                SwpToast toast = SwpToast.makeText(mContext,
                        R.string.speaker_resetting_toast, Toast.LENGTH_LONG);
                toast.show();
            } else {
				// Example: "A + B" followed by the setup_speaker_disconnected text.
				String strToShow = str + mContext.getString(
						R.string.setup_speaker_disconnected);
				SwpToast toast = SwpToast.makeText(mContext, strToShow, Toast.LENGTH_LONG);
				toast.show();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts on the current activity with a short duration in the disconnected case, then
     * navigates. With speakerCount above 1 and no launch it moves setup to the second fragment;
     * with isLaunch it restarts at LaunchActivity; with one or zero speakers and no launch it only
     * dismisses and toasts.
     */
    private void handleResetMppResult(String str) {
        try {
            dismiss();

            if (mType == TYPE_SETTING_RESET && mResetType == RESTART_MP_SPEAKER) {
                SwpToast toast = SwpToast.makeText(ApplicationManager.getCurrActivity(),
                        R.string.speaker_resetting_toast, Toast.LENGTH_LONG);
                toast.show();
            } else {
				String strToShow = str + mContext.getString(
						R.string.setup_speaker_disconnected);
				SwpToast toast = SwpToast.makeText(ApplicationManager.getCurrActivity(), strToShow,
						Toast.LENGTH_SHORT);
				toast.show();
			}

            if (speakerCount > 1 && !isLaunch) {
                SetupActivity.TurnToSecondFragment();
            } else if (isLaunch) {
                // This dialog is never shown here; it only supplies a Context from the current
                // activity for building and starting the Intent.
                SwpDialogClass mDialog = new SwpDialogClass(ApplicationManager.getCurrActivity());
                Intent intent = new Intent();
                intent.setClass(mDialog.getContext(), LaunchActivity.class);
                // 关闭其他所有界面，重新进入启动界面
                ApplicationManager.getInstance().exit_activity();
                mDialog.getContext().startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
