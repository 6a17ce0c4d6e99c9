/*
 * Presents the login form as a dialog whose colours are set in code, using the same view ids as
 * the full login screen. Tapping login passes the typed name and password to a new CustomManager.
 * The result comes back as a message on the public static mHandler, which is created in onCreate.
 * A what 0 message dismisses the dialog, and onStop sets mHandler back to null.
 */
package com.oppo.swpcontrol.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.findpwd.CustomFindPwdActivity;
import com.oppo.swpcontrol.custom.regist.CustomQuickRegistActivity;

public class CustomLoginDialog extends Dialog
{
    /**
     * Used to read resources and to start activities, since the dialog itself is not an activity.
     */
    private Context mContext;
    EditText etCustomName, etCustomPwd;
    TextView txFindPwd, txQuickRegist;
    Button btnLogin, btnTry;
    public static Handler mHandler;
    String strName = null, strPwd = null;
    /**
     * Static, so the value passed to the three-argument constructor stays in effect for every
     * later dialog until another such constructor call changes it.
     */
    public static int FavLoginFromWhere = 0;

    public CustomLoginDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    public CustomLoginDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
    }

    public CustomLoginDialog(Context context, int theme, int from)
    {
        super(context, theme);
        mContext = context;
        FavLoginFromWhere = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_login);

        // Each dialog creation replaces any earlier handler, so only the latest dialog receives
        // results.
        mHandler = new CustomLoginHandler();
        showView();
    }

    private void showView()
    {
        MyOnClickListener myOnClickListener = new MyOnClickListener();

        TextView viewTitle = (TextView)findViewById(R.id.login_title);
        viewTitle.setTextColor(Color.BLACK);

        TextView viewInfo = (TextView)findViewById(R.id.login_info);
        viewInfo.setText(R.string.login_please_login);
        viewInfo.setTextColor(mContext.getResources().getColor(R.color.black_oppo));

        RelativeLayout page = (RelativeLayout)findViewById(R.id.page_custom_login);
        page.setBackgroundColor(mContext.getResources().getColor(R.color.grey));

        LinearLayout nameLayout = (LinearLayout)findViewById(R.id.login_name_layout);
        nameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey_dark));
        LinearLayout pwdLayout = (LinearLayout)findViewById(R.id.login_pwd_layout);
        pwdLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey_dark));

        etCustomName = (EditText) findViewById(R.id.LoginUsername);
        etCustomPwd = (EditText) findViewById(R.id.LoginPassword);

        txFindPwd = (TextView) findViewById(R.id.LoginFindPassword);
        txFindPwd.setTextColor(mContext.getResources().getColor(R.color.black_oppo));
        txFindPwd.setOnClickListener(myOnClickListener);

        txQuickRegist = (TextView) findViewById(R.id.LoginQuickRegist);
        txQuickRegist.setTextColor(mContext.getResources().getColor(R.color.black_oppo));
        txQuickRegist.setOnClickListener(myOnClickListener);

        btnLogin = (Button) findViewById(R.id.LoginLogin);
        btnLogin.setOnClickListener(myOnClickListener);
    }

    private void customLogin()
    {
        strName = etCustomName.getText().toString();
        strPwd = etCustomPwd.getText().toString();
        // Empty fields still pass this check, because toString on the field text returns an empty
        // string rather than null.
        if ((strName != null) && (strPwd) != null)
        {
            Log.i("CustomLoginDialog", "CustomName:"+strName);
            CustomManager customManager = new CustomManager(mContext);
            customManager.customLogin(strName, strPwd);
        }
    }

    private void customLoginSuccess()
    {
        Log.i("CustomLoginDialog", "customLoginSuccess");
        // Only dismisses; unlike the full login screen, no other screen is opened on success.
        dismiss();
    }

    @Override
    protected void onStop()
    {
        Log.i("CustomLoginDialog", "onStop");
        // Cleared unconditionally, even if another dialog has since installed its own handler.
        mHandler = null;
        super.onStop();
    }

    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.LoginFindPassword:
                    Log.i("CustomLoginDialog", "Goto find password");
                    mContext.startActivity(new Intent(mContext, CustomFindPwdActivity.class));
                    break;

                case R.id.LoginQuickRegist:
                    Log.i("CustomLoginDialog", "Goto quick regist");
                    mContext.startActivity(new Intent(mContext, CustomQuickRegistActivity.class));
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
            Log.i("CustomLoginDialog", "msg:"+msg);
            switch (msg.what)
            {
                // Only what 0 is handled; other codes are logged and ignored.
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
