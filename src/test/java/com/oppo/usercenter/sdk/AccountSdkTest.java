/*
 * Drives the account SDK's test activity through three button clicks. With no saved user, the
 * isLogin button shows "isLogin = false". After a UserEntity is saved through AccountPrefUtils,
 * the same button shows its user name. The token request reports its result through the main
 * looper, so the looper is idled before the text shows the saved entity's number.
 */
package com.oppo.usercenter.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nearme.aidl.UserEntity;
import com.oppo.swpcontrol.R;
import com.oppo.usercenter.sdk.helper.AccountPrefUtils;
import com.oppo.usercenter.sdk.test.MainTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The account SDK's test screen, run against the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {

    @Test
    public void testScreenShowsTheSignInState() {
        Activity a = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        TextView tips = (TextView) a.findViewById(R.id.test_tips);
        a.findViewById(R.id.islogin_test).performClick();
        assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("isLogin = false"));

        AccountPrefUtils.saveUserEntity(a, new UserEntity(30001001, "ok", "bob", "tok"));
        a.findViewById(R.id.islogin_test).performClick();
        assertTrue(tips.getText().toString(), tips.getText().toString().contains("userName = bob"));

        a.findViewById(R.id.reqtoken_test).performClick();
        // The token result is posted to the main looper, so the text updates only after it runs.
        ShadowLooper.idleMainLooper();
        assertTrue(tips.getText().toString(), tips.getText().toString().contains("result=30001001"));
    }
}
