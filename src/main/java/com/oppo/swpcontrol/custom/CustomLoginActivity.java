/*
 * Shows a login screen with name and password fields and links to the password recovery and quick
 * registration screens. Pressing login hands the entered text to a new CustomManager. The result
 * comes back as a message on the public static mHandler, which points at this screen's own handler
 * while the screen is alive. A message with what 0 opens CustomLoginSuccessActivity and closes
 * this screen. onDestroy detaches the static handler and drops its queued messages.
 */
package com.oppo.swpcontrol.custom;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.findpwd.CustomFindPwdActivity;
import com.oppo.swpcontrol.custom.regist.CustomQuickRegistActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CustomLoginActivity extends SpeakerBaseActivity
{
    EditText etCustomName, etCustomPwd;
    TextView txFindPwd, txQuickRegist;
    Button btnLogin;
    /**
     * Static so that code outside the activity can reach the current login screen; it is null when
     * no instance owns it.
     */
    public static Handler mHandler;
    private Handler loginHandler;
    String strName = null, strPwd = null;

    private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    Button btnRight = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i("CustomLoginActivity", "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_custom_login);

        // Created on the main thread, so handleMessage runs there and may touch views. Both fields
        // hold the handler so that onDestroy can tell whether the static one still belongs to this
        // instance.
        mHandler = loginHandler = new CustomLoginHandler();
        initActionBar();
        showView();
    }

    @Override
    protected void onDestroy()
    {
        // Cleared only if it still points at this instance's handler, so a newer login screen
        // created before this one is destroyed keeps its own handler.
        if (mHandler == loginHandler)
        {
            mHandler = null;
        }
        // Passing null removes every pending callback and message of this handler, so a late
        // success message cannot start a screen from a destroyed activity.
        loginHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initActionBar()
    {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        View logoView = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(logoView);
        pageTitle = (TextView) logoView.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(R.string.login_custom_login);

        btnLeft = (ImageButton) logoView.findViewById(R.id.SwpActionBarLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        btnRight = (Button) logoView.findViewById(R.id.SwpActionBarRightBtn);
        // The right action bar button keeps its space in the bar but is hidden, because this
        // screen has no right-side action.
        btnRight.setVisibility(View.INVISIBLE);
    }

    private void showView()
    {
        MyOnListener mOnListener = new MyOnListener();

        etCustomName = (EditText) findViewById(R.id.LoginUsername);
        etCustomPwd = (EditText) findViewById(R.id.LoginPassword);

        txFindPwd = (TextView) findViewById(R.id.LoginFindPassword);
        txFindPwd.setOnClickListener(mOnListener);

        txQuickRegist = (TextView) findViewById(R.id.LoginQuickRegist);
        txQuickRegist.setOnClickListener(mOnListener);

        btnLogin = (Button) findViewById(R.id.LoginLogin);
        btnLogin.setOnClickListener(mOnListener);
        // Show the soft keyboard shortly after the view is laid out
        final Timer timer = new Timer();
        // Runs once on the timer's background thread after 100 ms; cancelling the timer inside the
        // task lets that thread end instead of staying idle.
        TimerTask task = new TimerTask(){
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }};
        timer.schedule(task, 100);
    }

    private void customLogin()
    {
        strName = etCustomName.getText().toString();
        strPwd = etCustomPwd.getText().toString();
        // getText().toString() gives a string even for an empty field, so a blank name or password
        // still reaches customLogin unchanged.
        if ((strName != null) && (strPwd) != null)
        {
            Log.i("CustomLoginActivity", "CustomName:"+strName);
            // A new CustomManager is built for each attempt. customLogin returns nothing here, so
            // this screen reacts only to a message on mHandler.
            CustomManager customManager = new CustomManager(this);
            customManager.customLogin(strName, strPwd);
        }
    }

    private void customLoginSuccess()
    {
        Log.i("CustomLoginActivity", "customLoginSuccess");
        Intent intent = new Intent(this, CustomLoginSuccessActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the success screen
        // does not return here.
        finish();
    }

    private class MyOnListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.LoginFindPassword:
                    Log.i("CustomLoginActivity", "Goto find password");
                    startActivity(new Intent(CustomLoginActivity.this, CustomFindPwdActivity.class));
                    break;

                case R.id.LoginQuickRegist:
                    Log.i("CustomLoginActivity", "Goto quick regist");
                    startActivity(new Intent(CustomLoginActivity.this, CustomQuickRegistActivity.class));
                    break;

                case R.id.LoginLogin:
                    customLogin();
                    break;

                default:
                    break;
            }
        }
    }

    private class CustomLoginHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.i("CustomHandler", "msg:"+msg);
            // Only what 0 is acted on; every other code is logged and ignored.
            switch (msg.what)
            {
                case 0:
                    customLoginSuccess();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
