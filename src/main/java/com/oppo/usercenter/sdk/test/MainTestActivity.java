/*
 * A test screen that fires account calls through AccountAgent with one fixed app code and shows
 * what comes back. onCreate asks for auto login before inflating the layout, and initView wires
 * every button to onClick. onClick dispatches on the view id and then always refreshes the tips
 * text with the login flag, user name and token. The token and re-sign-in requests pass mHandler,
 * which later receives a UserEntity in msg.obj and shows it in the same text view.
 */
package com.oppo.usercenter.sdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.aidl.UserEntity;
import com.oppo.usercenter.sdk.AccountAgent;
import com.oppo.swpcontrol.R;
import com.oppo.usercenter.sdk.helper.AccountPrefUtils;

public class MainTestActivity extends Activity implements View.OnClickListener {

    private static final String TAG = MainTestActivity.class.getSimpleName();

    /**
     * Passed to every AccountAgent call here, so all queries and requests use this single code.
     */
    private static final String APP_CODE = "80051";
    private Button mTestIsLogin;
    private Button mTestGetName;
    private Button mTestGetToken;
    private Button mTestReqToken;
    private Button mTestReqResignIn;
    private Button mTestReqSwitchAccount;
    private TextView mTestTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and passes null where the other requests pass mHandler, so no
        // reply is routed to this screen's handler.
        AccountAgent.reqAutoLogin(this, null, APP_CODE);
        setContentView(R.layout.activity_main);
        initView();

    }

    private void initView() {

        mTestIsLogin = (Button) findViewById(R.id.islogin_test);
        mTestIsLogin.setOnClickListener(this);

        mTestGetName = (Button) findViewById(R.id.gettoken_test);
        mTestGetName.setOnClickListener(this);

        mTestGetToken = (Button) findViewById(R.id.getname_test);
        mTestGetToken.setOnClickListener(this);

        mTestReqToken = (Button) findViewById(R.id.reqtoken_test);
        mTestReqToken.setOnClickListener(this);

        mTestReqResignIn = (Button) findViewById(R.id.reqReSignIn_test);
        mTestReqResignIn.setOnClickListener(this);

        mTestReqSwitchAccount = (Button) findViewById(R.id.reqSwitchAccount_test);
        mTestReqSwitchAccount.setOnClickListener(this);

        // The field now holds the clear-data button; the login-test button stays wired through the
        // listener set earlier.
        mTestIsLogin = (Button) findViewById(R.id.clearlocaldata);
        mTestIsLogin.setOnClickListener(this);

        mTestTips = (TextView) findViewById(R.id.test_tips);
        // This button is not kept in a field; only its listener is set.
        findViewById(R.id.jumpFN).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (R.id.islogin_test == id) {
            isLoginTest();
        } else if (R.id.gettoken_test == id) {
            getTokenTest();
        } else if (R.id.getname_test == id) {
            getNameTest();
        } else if (R.id.reqtoken_test == id) {
            reqTokenTest();
        } else if (R.id.reqReSignIn_test == id) {
            reqReSigninTest();
        } else if (R.id.reqSwitchAccount_test == id) {
            reqSwitchAccountTest();
        } else if (R.id.clearlocaldata == id) {
            clearData();
        } else if (R.id.jumpFN == id) {
            jumpFN();
        }

        // Runs after every click, even for an unmatched id, so the tips show state after
        // synchronous actions such as clearData; a later mHandler message can overwrite this text.
        boolean isLogin = AccountAgent.isLogin(this, APP_CODE);
        String name = AccountAgent.getUserName(this, APP_CODE);
        String token = AccountAgent.getToken(this, APP_CODE);

        mTestTips.setText("isLogin = " + isLogin + "\n" + " userName = " + name + "\n" +
                " token = " + token);
    }

    private void jumpFN() {
        AccountAgent.jumpToFuc(this, APP_CODE);
    }

    private void clearData() {
        // Replaces the stored entity with a freshly built one, whose field values are whatever
        // UserEntity's constructor leaves.
        AccountPrefUtils.saveUserEntity(this, new UserEntity());
    }

    private void reqSwitchAccountTest() {

    }

    private void reqReSigninTest() {
        AccountAgent.reqReSignin(getApplicationContext(), mHandler, APP_CODE);
    }

    private void reqTokenTest() {
        AccountAgent.reqToken(getApplicationContext(), mHandler, APP_CODE);
    }

    private void getNameTest() {

        // Reads through the provider route, unlike getUserName used in onClick.
        String name = AccountAgent.getNameByProvider(this, APP_CODE);
        print("name = " + name);
    }

    private void getTokenTest() {

        String token = AccountAgent.getTokenByProvider(this, APP_CODE);
        print("token = " + token);
    }

    private void isLoginTest() {

        boolean isLogin = AccountAgent.isLogin(this, APP_CODE);
        print("is login = " + isLogin);

    }

    private void print(String log) {

        Log.e(TAG, log);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and can set mTestTips directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast expects msg.obj to be a UserEntity or null; a null entity leaves the text
            // unchanged.
            UserEntity entity = (UserEntity) msg.obj;
            if (entity != null) {
                Log.e(TAG, "entity = " + entity.toString());
                mTestTips.setText(entity.toString());
            }
        }
    };
}
