/*
 * Robolectric tests of the account screens: login on a screen and in a dialog against
 * CustomAccountServer, the quick-registration and find-password step flows, the PIN countdown, and
 * the profile editor's photo, sex, birthday, sign and city. Screens are started after a plain
 * activity has been registered with ApplicationManager. Results are read from CustomManager's
 * current custom, a static that the profile tests replace with a new CustomClass first. Login
 * replies arrive off the main thread, so those tests sleep and idle the main looper in bounded
 * loops. The other steps idle the looper once after each click.
 */
package com.oppo.swpcontrol.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Button;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oppo.service.account.CustomAccountServer;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.findpwd.CustomFindPwdActivity;
import com.oppo.swpcontrol.custom.info.CustomInfoActivity;
import com.oppo.swpcontrol.custom.regist.CustomQuickRegistActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screens: log in through the sign-in stand-in; pick province and city from db_city. */
@RunWith(RobolectricTestRunner.class)
public class CustomJobsTest {

    /** Starts a screen as the app does: from another of its screens (alone, a screen restarts the app). */
    private static Activity start(Class<? extends Activity> screen) {
        // The plain activity is built and registered before the screen is built, so it is already
        // in ApplicationManager's list when the screen's onCreate runs.
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Returns the intent of the next screen on success. It returns null once a toast has appeared
     * with no screen started, or after 60 × 50 ms = 3 s with neither.
     */
    private static Intent login(Activity a, String name, String pwd) throws Exception {
        ((EditText) a.findViewById(R.id.LoginUsername)).setText(name);
        ((EditText) a.findViewById(R.id.LoginPassword)).setText(pwd);
        a.findViewById(R.id.LoginLogin).performClick();
        for (int i = 0; i < 60; i++) {
            // The sleep gives the reply thread time to answer, and the idle then runs whatever it
            // posted to the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(a).getNextStartedActivity();
            // Only an intent that names a component counts as a screen change.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next == null && ShadowToast.getLatestToast() != null) {
                return null;
            }
        }
        return null;
    }

    @Test
    public void loginReachesTheSuccessScreen() throws Exception {
        // Registers the credentials with the account server that the login screen talks to.
        CustomAccountServer.addAccount("alice", "secret");
        Activity a = start(CustomLoginActivity.class);
        Intent next = login(a, "alice", "secret");
        assertEquals(CustomLoginSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", CustomManager.getCrrCustom().getCustomName());
        // On success, the login screen finishes itself as well as starting the success screen.
        assertTrue(a.isFinishing());
        // Built from the very intent the login screen sent, so whatever it carried reaches the
        // success screen.
        Activity success = Robolectric.buildActivity(CustomLoginSuccessActivity.class, next).setup().get();
        TextView name = (TextView) ((ListView) success.findViewById(R.id.fragment_list_content)).findViewById(R.id.custom_text_name);
        assertEquals("alice", name.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        CustomAccountServer.addAccount("bob", "pw");
        Activity a = start(CustomLoginActivity.class);
        // Null here means the toast path was taken, not the 3 s timeout, as the next assertion on
        // the toast text shows.
        assertNull(login(a, "bob", "bad"));
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cityComesFromTheBundledProvinceData() {
        // A new CustomClass, so no city or other field is left over from an earlier test.
        CustomManager.setCrrCustom(new CustomClass());
        Activity a = start(CustomInfoActivity.class);
        ListView rows = (ListView) a.findViewById(R.id.fragment_list_content);
        rows.performItemClick(null, 4, 4); // the city row (shown under a CN locale)
        // Idles so the province table is filled before it is read.
        ShadowLooper.idleMainLooper();
        TableLayout provinces = (TableLayout) a.findViewById(R.id.custom_info_city_province);
        TextView first = (TextView) ((TableRow) provinces.getChildAt(0)).getChildAt(0);
        assertEquals("北京", first.getText().toString());
        first.performClick();
        ViewGroup cities = (TableLayout) a.findViewById(R.id.custom_info_city_city);
        TextView city = (TextView) ((TableRow) cities.getChildAt(0)).getChildAt(1);
        // Taken from the second cell of the first city row that appears after the province click.
        assertEquals("西城", city.getText().toString());
        city.performClick();
        // The stored city is the province and the city joined by a single space.
        assertEquals("北京 西城", CustomManager.getCrrCustom().getCustomCity());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void provincesAreListedOnceAfterLeavingAndReturning() {
        CustomManager.setCrrCustom(new CustomClass());
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The controller is kept so the same activity can be driven through stop and restart
        // below.
        ActivityController<CustomInfoActivity> c = Robolectric.buildActivity(CustomInfoActivity.class).setup();
        ((ListView) c.get().findViewById(R.id.fragment_list_content)).performItemClick(null, 4, 4); // the city row
        ShadowLooper.idleMainLooper();
        TableLayout provinces = (TableLayout) c.get().findViewById(R.id.custom_info_city_province);
        int rows = provinces.getChildCount();
        // Leaves and returns to the same instance. If the restart filled the table again, the row
        // count would grow.
        c.pause().stop().restart().start().resume();
        assertEquals(rows, provinces.getChildCount());
    }

    @Test
    public void quickRegistrationStepsEndAtTheSuccessScreen() {
        // Three steps, each ended by a click and an idle: phone number and get-PIN, then PIN and
        // next, then password and next.
        Activity a = start(CustomQuickRegistActivity.class);
        ((EditText) a.findViewById(R.id.regist_phonenumber)).setText("13800000000");
        a.findViewById(R.id.regist_getpin).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.regist_enter_pin)).setText("1234");
        a.findViewById(R.id.regist_next).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.regist_pwd)).setText("secret");
        a.findViewById(R.id.regist_next).performClick();
        ShadowLooper.idleMainLooper();
        // Only the ending of the shown name is checked.
        assertTrue(((TextView) a.findViewById(R.id.regist_name)).getText().toString().endsWith("U9527V587"));
        a.findViewById(R.id.regist_login).performClick();
        // The login button on the last step finishes the registration screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterRotatingAtThePinStepReturnsToThePhoneStep() {
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<CustomQuickRegistActivity> c = Robolectric.buildActivity(CustomQuickRegistActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.regist_phonenumber)).setText("13800000000");
        c.get().findViewById(R.id.regist_getpin).performClick();
        ShadowLooper.idleMainLooper();
        // recreate returns a new instance, as after a rotation; a refers to that new instance from
        // here on.
        Activity a = c.recreate().get();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back must step back from the PIN step to the phone step rather than close the screen.
        assertTrue(!a.isFinishing());
        assertTrue(a.findViewById(R.id.regist_phonenumber).isShown());
    }

    @Test
    public void launchLoginTryOpensHome() {
        Activity a = start(CustomLuanchLoginActivity.class);
        a.findViewById(R.id.LoginTry).performClick();
        // Try opens the home screen while the launch screen stays open, as the next assertion
        // checks.
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void loginDialogClosesOnSuccess() throws Exception {
        CustomAccountServer.addAccount("carol", "pw");
        Activity host = start(Activity.class);
        // Registers the host itself too, so the dialog's activity is in ApplicationManager's list.
        ApplicationManager.getInstance().addActivity(host);
        CustomLoginDialog d = new CustomLoginDialog(host);
        d.show();
        ((EditText) d.findViewById(R.id.LoginUsername)).setText("carol");
        ((EditText) d.findViewById(R.id.LoginPassword)).setText("pw");
        d.findViewById(R.id.LoginLogin).performClick();
        // Waits up to 60 × 50 ms = 3 s for the dialog to close after the server's reply; the
        // assertion after the loop catches a timeout.
        for (int i = 0; i < 60 && d.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(!d.isShowing());
        assertEquals("carol", CustomManager.getCrrCustom().getCustomName());
    }

    @Test
    public void findPasswordStepsEndTheFlow() {
        Activity a = start(CustomFindPwdActivity.class);
        ((EditText) a.findViewById(R.id.findpwd_phonenumber)).setText("13900000000");
        a.findViewById(R.id.findpwd_next).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.findpwd_mode_phone).performClick();
        ShadowLooper.idleMainLooper();
        // The PIN step shows the phone number entered in the first step.
        assertTrue(((TextView) a.findViewById(R.id.findpwd_pin_info)).getText().toString().contains("13900000000"));
        ((EditText) a.findViewById(R.id.findpwd_enter_pin)).setText("1234");
        a.findViewById(R.id.findpwd_next).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.regist_pwd)).setText("newpw");
        a.findViewById(R.id.regist_next).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pinCountdownTicksAndAllowsAResend() {
        Activity a = start(CustomQuickRegistActivity.class);
        ((EditText) a.findViewById(R.id.regist_phonenumber)).setText("13800000000");
        a.findViewById(R.id.regist_getpin).performClick();
        ShadowLooper.idleMainLooper();
        Button time = (Button) a.findViewById(R.id.regist_pin_time);
        String unit = a.getString(R.string.custom_pin_time);
        // Just after get-PIN the button reads 59 followed by the unit string.
        assertEquals("59" + unit, time.getText().toString());
        // Advancing the looper clock by 1 s runs one tick: 59 becomes 58.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("58" + unit, time.getText().toString());
        // 60 more seconds runs past zero, so the button offers a resend instead of a count.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.custom_get_pin_again), time.getText().toString());
        // The resend starts the count again from 59.
        time.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("59" + unit, time.getText().toString());
    }

    @Test
    public void profileEditsSexBirthdayAndSign() {
        CustomManager.setCrrCustom(new CustomClass());
        Activity a = start(CustomInfoActivity.class);
        ((ListView) a.findViewById(R.id.fragment_list_content)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        ((ListView) a.findViewById(R.id.fragment_list_content)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.user_info_sex_female), CustomManager.getCrrCustom().getCustomSex());
        ((ListView) a.findViewById(R.id.fragment_list_content)).performItemClick(null, 3, 3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January; the stored text "1990-1-5" shows a month
        // counted from 1 with no zero padding.
        date.updateDate(1990, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1990-1-5", CustomManager.getCrrCustom().getCustomBirthday());
        ((ListView) a.findViewById(R.id.fragment_list_content)).performItemClick(null, 4, 4); // sign (not CN)
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.custom_info_sign)).setText("hello");
        // The sign is stored only when the action bar's save button is pressed.
        a.getActionBar().getCustomView().findViewById(R.id.SaveInfo).performClick();
        assertEquals("hello", CustomManager.getCrrCustom().getCustomSign());
    }

    @Test
    public void signEditorCountsTheStoredSign() {
        CustomManager.setCrrCustom(new CustomClass());
        CustomManager.getCrrCustom().setCustomSign("hello");
        Activity a = start(CustomInfoActivity.class);
        ((ListView) a.findViewById(R.id.fragment_list_content)).performItemClick(null, 4, 4); // sign (not CN)
        ShadowLooper.idleMainLooper();
        // "hello" has 5 characters, shown against a limit of 50.
        assertEquals("5/50", ((TextView) a.findViewById(R.id.custom_info_sign_number)).getText().toString());
    }

    @Test
    public void pickedAndCroppedPhotoBecomesTheProfilePhoto() {
        CustomManager.setCrrCustom(new CustomClass());
        Activity a = start(CustomInfoActivity.class);
        ((ListView) a.findViewById(R.id.fragment_list_content)).performItemClick(null, 0, 0);
        // Position 0 opens the photo dialog, whose select button asks for a picture.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.custom_photo_select).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
        android.app.Fragment main = a.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The pick result is delivered straight to the screen's main fragment with request code 3
        // and a 300×300 bitmap under "data", because no picker runs in the test.
        main.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The bitmap keeps its 300 px width when it becomes the profile photo.
        assertEquals(300, ((android.graphics.drawable.BitmapDrawable) CustomManager.getCrrCustom().getCustomPhoto()).getBitmap().getWidth());
    }
}
