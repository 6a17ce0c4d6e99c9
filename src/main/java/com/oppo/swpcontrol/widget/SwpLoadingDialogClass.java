/*
 * Shows a dialog with a title, a message and up to two buttons. When it is built with play-sync
 * parameters, it waits for a ready message on a shared static handler, then starts play-and-sync
 * and closes itself. The setters only store values in fields, and initDialogView applies them on
 * every onStart, so they must be called before show (or before a re-show) to appear. The static
 * mHandler points at the handler of the last dialog built with parameters. onStop and the default
 * button listener clear it only while it is still this dialog's own, so an older dialog never cuts
 * off a newer one.
 */
package com.oppo.swpcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;

public class SwpLoadingDialogClass extends Dialog{
    private static final String TAG = "SwpDialogClass";
    /**
     * This is the only message code the handler acts on; any other what value goes straight to
     * Handler.handleMessage.
     */
    public static final int SPEAKER_SAVE_TIME_READY_MSG = 0;

    /**
     * This is static, so only the most recently built dialog with PlaySyncParas receives messages.
     * The dialog that built it sets it to null on stop and on button dismissal, so senders must
     * check it for null.
     */
    public static SwpLoadingDialogClassHandler mHandler;


    private String mTitle = "音箱未就绪";  // TODO: do it in i18n
    private String mContent = "加载中...";
    private String mHint = "";
    private String mInputText = "";
    private int btnType = 0;
    private int contentType = 0;

    /**
     * Set only when a ready message found the dialog showing and dismissed it; later ready
     * messages are then dropped. If the dialog was not showing, the flag stays false, so a second
     * ready message starts playback again.
     */
    private boolean isHandled = false;
    private boolean isTitleVisible = true;

    private View.OnClickListener onPositiveClick = null;
    private View.OnClickListener onNegativeClick = null;
    /**
     * Null for dialogs made by the theme or cancelable constructors; a ready message would then
     * only dismiss.
     */
    private PlayAndSyncMusic.PlaySyncParas mDataParas = null;
    /**
     * Kept so onStop and the default click listener can check whether the static mHandler is still
     * this dialog's before clearing it.
     */
    private SwpLoadingDialogClassHandler mOwnHandler = null;

    private TextView titleView = null;
    private TextView contentView = null;
    private Button btnP = null;
    private Button btnN = null;
    private Context mContext;

    /**
     * Inner, not static, so it reads this dialog's isHandled, mDataParas and mContext.
     */
    public class SwpLoadingDialogClassHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SPEAKER_SAVE_TIME_READY_MSG) {
                synchronized (msg) {
                    if (isHandled) {
                        Log.w(TAG, "SPEAKER_SAVE_TIME_READY_MSG, is handled already.");
                        return;
                    }
                    // Playback starts before the showing check, so it runs even when the dialog
                    // has already been closed.
                    if(mDataParas != null) {
                       PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext, mDataParas);
                    }
                    // Only a dialog that is still on screen is dismissed and marked handled.
                    if (SwpLoadingDialogClass.this != null && mContext != null && isShowing()) {
                        SwpLoadingDialogClass.this.dismiss();
                        isHandled = true;
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Creates no handler, so no ready message can reach a dialog built this way.
     */
    public SwpLoadingDialogClass(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }


    public SwpLoadingDialogClass(Context context, PlayAndSyncMusic.PlaySyncParas para) {
        super(context);
        // The no-argument Handler binds to the constructing thread's Looper, so this thread needs
        // one. Assigning the static field replaces any earlier dialog's handler, and that dialog
        // stops receiving ready messages.
        mHandler = mOwnHandler = new SwpLoadingDialogClassHandler();
        mContext = context;
        mDataParas = para;
    }

    protected SwpLoadingDialogClass(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swp_loading_dialog_layout);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Views are looked up and refilled on every start, so setters called between a dismiss and
        // the next show take effect.
        initDialogView();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Compared by identity: a newer dialog's handler stays published when this older one
        // stops.
        if (mHandler == mOwnHandler) {
            mHandler = null;
        }
        super.onStop();
    }

    void initDialogView() {
        Log.i(TAG, "initDialogView.");
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_text_content);
        btnP = (Button) findViewById(R.id.dialog_positive);
        btnN = (Button) findViewById(R.id.dialog_negtive);

        titleView.setText(mTitle);
        contentView.setText(mContent);

        if (!isTitleVisible) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // btnType 1 shows only the positive button, 2 only the negative, and any other value
        // (default 0) shows both.
        if (btnType == 1) {
            btnP.setVisibility(View.VISIBLE);
            btnN.setVisibility(View.GONE);
        }
        else if (btnType == 2) {
            btnP.setVisibility(View.GONE);
            btnN.setVisibility(View.VISIBLE);
        }
        else {
            btnP.setVisibility(View.VISIBLE);
            btnN.setVisibility(View.VISIBLE);
        }


        // The default listener logs and dismisses. A custom listener replaces it entirely, so
        // dismissing and clearing mHandler are then up to that listener.
        if (onPositiveClick == null) {
            btnP.setOnClickListener(mOnClickListener);
        } else {
            btnP.setOnClickListener(onPositiveClick);
        }
        if (onNegativeClick == null) {
            btnN.setOnClickListener(mOnClickListener);
        } else {
            btnN.setOnClickListener(onNegativeClick);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_positive:
                    Log.i(TAG, "Sure btn is clicked.");
                    break;
                case R.id.dialog_negtive:
                    Log.i(TAG, "Cancel btn is clicked.");
                    break;

            }
            // A click on a dialog that is no longer showing does nothing beyond the log line.
            if (isShowing()) {
                SwpLoadingDialogClass.this.dismiss();
                // Clearing the handler here means no later ready message reaches this dialog
                // through mHandler; a newer dialog's handler is left in place.
                if (mHandler == mOwnHandler) {
                    mHandler = null;
                }
            }
        }
    };

    public void setTitleVisible(boolean visible) {
        isTitleVisible = visible;
    }
    /**
     * A null argument keeps the previous value; setContent and the other string setters behave the
     * same way.
     */
    public void setTitle(String title) {
        if (title != null) {
            mTitle = title;
        }
    }

    public void setContent(String content) {
        if (content != null) {
            mContent = content;
        }
    }

    public void setInputHint(String hint) {
        if (hint != null) {
            mHint = hint;
        }
    }

    public void setBtnType(int type) {
        btnType = type;
    }

    public void setContentType(int type) {
        contentType = type;
    }

    public void setOnPositiveClickListener(View.OnClickListener onClick) {
        onPositiveClick = onClick;
    }

    public void setOnNegativeClickListener(View.OnClickListener onClick) {
        onNegativeClick = onClick;
    }

    public void setInputText(String input) {
        if (input != null) {
            mInputText = input;
        }
    }
}
