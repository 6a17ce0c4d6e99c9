/*
 * Shows the app's "about" settings page and runs a manual version check from its check-version
 * row. A click shows a progress bar and starts UpgradeClass.getServerVersion. Results come back as
 * messages to the static AboutFeedbackMsgHandler, which hides the progress bar and toasts the
 * outcome. An update notice is passed through a short-lived thread to the private handler, which
 * decides whether to show an AppCheckUpgradeDialog. The lifecycle order matters: onCreate sets the
 * animation flag, onCreateView inflates myView and creates the static handlers, onActivityCreated
 * wires the views, and onDestroyView clears the handlers.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.upgrade.AppCheckUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.SpeakerUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.List;
import java.util.Map;

public class SetupAboutAppFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupAboutAppFragment";
    View myView = null;
    Context mContext = null;
    /**
     * True only between onCreate and the next onCreateView, so the slide-in plays once per
     * fragment instance and not each time the view is rebuilt.
     */
    private boolean isCreate = false;

    RelativeLayout checkVersion = null;
    ProgressBar progressBar = null;
    TextView newestTextView = null;

    /**
     * Message codes read by AboutFeedbackMsgHandler. ABOUT_FEEDBACK_START_EMAIL_MSG is accepted
     * but does nothing.
     */
    public static final int DIALOG_ABOUT_FEEDBACK_CHECKUPDATE = 1;
    public static final int GET_SERVERVERSION_FINISH_MSG = 2;
    public static final int PARSE_FAILED_FROM_HTML_MSG = 3;
    public static final int ABOUT_FEEDBACK_START_EMAIL_MSG = 4;

    /**
     * Public static so the handlers can be reached without a fragment reference. Both are replaced
     * on every onCreateView and set to null in onDestroyView, so a sender must check for null.
     */
    public static AboutFeedbackMsgHandler mAboutVesionCheckMsgHandler;
    public static SetupAboutHandler mHandler;

    /**
     * Only defers to the base Handler, so messages sent to mHandler have no effect.
     */
    class SetupAboutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        SetupActivity.setFragmentTitle(R.string.about_app);
        SetupActivity.showActionbarStyle(true);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // With no container to attach to, no view is created.
        if (container == null) {
            return null;
        }
        mContext = getActivity();
        mHandler = new SetupAboutHandler();
        mAboutVesionCheckMsgHandler = new AboutFeedbackMsgHandler();

        myView = inflater.inflate(R.layout.setup_about_app_fragment, container, false);

        // Plays the slide-in animation on the page layout and then clears the flag.
        if (isCreate == true) {
            View menu = myView.findViewById(R.id.content_layout);
            RelativeLayout page = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            FragmentSlideClass.fragmentSlideInAnim(mContext, page, menu);
            isCreate = false;
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        if (mAboutVesionCheckMsgHandler != null) {
            // Drops every pending message and callback so none runs against views that are being
            // destroyed.
            mAboutVesionCheckMsgHandler.removeCallbacksAndMessages(null);
        }
        mAboutVesionCheckMsgHandler = null;
        mHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SetupActivity.setFragmentTitle(R.string.about_app);
        SetupActivity.showActionbarStyle(true);
    }

    /**
     * Must run after onCreateView, since it looks the views up in myView.
     */
    private void initViews() {
        checkVersion = (RelativeLayout) myView.findViewById(R.id.rl_check_version);
        progressBar = (ProgressBar) myView.findViewById(R.id.check_progress);
        newestTextView = (TextView) myView.findViewById(R.id.newest);
        checkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "checkVersion clicked.");
                // The flag is set before the busy check, so even a click that is ignored still
                // sets it.
                UpgradeState.setNeedShowAppUpgradeDialog(true);

                // The click is ignored while a check is running (progress bar visible) or once the
                // newest-version label is shown.
                if (newestTextView.getVisibility() == View.VISIBLE || progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // "manual" marks a user-started check. The auto-skip rule in the handler below
                // applies only to type "auto".
                UpgradeClass.getServerVersion(UpgradeClass.getCheckVersionAddress(), "manual",
                        "SetupAboutAppFragment");

            }
        });
    }

    // 检测到新版本后显示升级对话框
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(final Message msg) {
            // 自动获取版本后不显示progressbar
            if (msg.what == 0) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                final String type = (String) map.get("type");
                final String version = (String) map.get("version");
                final List<String> features = (List<String>) map.get("features");
                SharedPreferences sp = mContext.getSharedPreferences("swpcontrol",
                        Context.MODE_PRIVATE);
                Log.i(TAG, "noAppUpgrade = " + sp.getString("noAppUpgrade", ""));
                // The first character of the version string is dropped before it is compared with
                // the stored "noAppUpgrade" value.
                String newerVersionTemp = version.substring(1);
                Log.i(TAG, "newerVersionTemp = " + newerVersionTemp);
                // Only automatic checks honour a stored skip for this exact version. In that case
                // the protocol version command is sent instead of showing a dialog. Manual checks
                // always continue.
                if (sp.getString("noAppUpgrade", "").equals(newerVersionTemp) && type.equals("auto")) {
                    Log.d(TAG, "1111111111111");
                    UpgradeControl.sendAppProtocolVersionCommand();
                    return;
                }

                // Does not stack a second upgrade dialog on one already showing.
                if (AppCheckUpgradeDialog.getInstance() != null && AppCheckUpgradeDialog.getInstance().isShowing()) {
                    return;
                } else {
                    // A visible speaker upgrade dialog of upgrade type 1 also holds back the app
                    // dialog.
                    if (SpeakerUpgradeDialog.getInstance() != null && SpeakerUpgradeDialog.getInstance().isShowing()
                            && 1 == SpeakerUpgradeDialog.getInstance().getUpgradeType()) {
                        Log.w(TAG, "<handler.handleMessage> "
                                + "usb speaker upgrade dialog show, not show app upgrade dialog");
                        return;
                    }
                    AppCheckUpgradeDialog mAppCheckUpgradeDialog = new AppCheckUpgradeDialog(mContext,
                            R.style.tidal_longclick_dialog, type, version, features);
                    // Together with disabling outside touches, this means the dialog can only be
                    // closed through its own controls.
                    mAppCheckUpgradeDialog.setOnKeyListener(keylistener);
                    mAppCheckUpgradeDialog.setCanceledOnTouchOutside(false);
                    // Any exception from show() is swallowed, so a failed display leaves no dialog
                    // and no further effect.
                    try {
                        mAppCheckUpgradeDialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
    // 屏蔽返回按键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes only the first back-key event; repeat events and all other keys pass
            // through unhandled.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    public class AboutFeedbackMsgHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DIALOG_ABOUT_FEEDBACK_CHECKUPDATE:
                Log.e(TAG, "DIALOG_ABOUT_FEEDBACK_CHECKUPDATE");
                final Map<String, Object> map = (Map<String, Object>) msg.obj;
                // The map is handed to a new thread, which posts it straight back to the private
                // handler. The dialog logic therefore runs on that handler's looper, not inside
                // this switch.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.obj = map;
                        handler.sendMessage(msg);
                    }
                };
                new Thread(runnable).start();
                break;
            case GET_SERVERVERSION_FINISH_MSG:
                // 手动获取版本后隐藏progressbar
                Log.i(TAG, "localVersion is:" + UpgradeClass.getLocalVersion());
                Log.i(TAG, "serverVersion is:" + UpgradeClass.getServerVersion());
                // The progress bar is hidden and the "newest version" toast shown only when both
                // versions are non-null. Otherwise the progress bar stays visible and later clicks
                // keep being ignored.
                if (UpgradeClass.getLocalVersion() != null) {
                    if (UpgradeClass.getServerVersion() != null) {
                        progressBar.setVisibility(View.GONE);
                        SwpToast toast = SwpToast.makeText(mContext, R.string.about_app_newest_version,
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case PARSE_FAILED_FROM_HTML_MSG:
                // Ends the check and reports that the download failed.
                progressBar.setVisibility(View.GONE);
                SwpToast.makeText(mContext, R.string.cannot_download_apk, Toast.LENGTH_SHORT).show();
                break;
            case ABOUT_FEEDBACK_START_EMAIL_MSG:
                break;
            default:
                break;
            }
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The slide-in-right animation runs on entry, and the slide-out-right animation runs when
        // the back stack is popped.
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onFragmentBackClicked() {
        // Back handling is delegated to the activity's own stack.
        SetupActivity.popStackItem();
    }
}
