package com.oppo.swpcontrol.view.setup;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.stubservers.versionpage.VersionPageServer;
import android.content.Intent;
import android.view.KeyEvent;

import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.AppCheckUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.AppNeedUpgradeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.SpeakerUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeStateInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (speaker info, app version check against the version page) and the version rules. */
@RunWith(RobolectricTestRunner.class)
public class SetupAboutUpgradeTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);
    private VersionPageServer page;

    /**
     * Runs after every test, even a failed one, so no server stays bound and no page URL reaches
     * the next test's version check.
     */
    @After
    public void stopPage() {
        if (page != null) {
            page.stop();
        }
        System.clearProperty("swpcontrol.versionPageUrl");
    }

    /**
     * Looks up the list in whichever fragment is on top of SetupActivity's stack, so each call
     * after a row click finds the new page's list, as long as idle has run the fragment change
     * first.
     */
    private ListView shownList() {
        return (ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
    }

    @Test
    public void speakerInfoComesFromTheSpeaker() throws Exception {
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        // The idle before and after each click lets the fragment switch finish; without it
        // shownList would still return the previous page's list.
        SpeakerStandInRule.click(shownList(), 6);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click(shownList(), 0);
        SpeakerStandInRule.idle();
        // Only proves the command was sent; the reply is handled later, so the model field is
        // polled below.
        assertTrue(spk.awaitRequest("/setupcommand getAboutInfo"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                TextView model = (TextView) SetupActivity.peekStackItem().getView().findViewById(R.id.speaker_model);
                return "Speaker One".equals(model.getText().toString());
            }
        }));
    }

    @Test
    public void appCheckReadsTheVersionPageAndOffersTheNewVersion() throws Exception {
        // Port 0 with pageUrl() below means the test reads the server's real address instead of
        // fixing a port.
        page = VersionPageServer.start(0);
        page.setRelease("1.2.0", "http://127.0.0.1/swp.apk", "Faster start");
        // Must be set before the check-version tap so the app reads this page and not another
        // address; stopPage clears it again.
        System.setProperty("swpcontrol.versionPageUrl", page.pageUrl());
        // Local 1.0 against the page's 1.2.0 makes the server version newer, which is the case
        // that shows the upgrade dialog.
        UpgradeClass.setLocalVersion("1.0");
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click(shownList(), 6);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click(shownList(), 2);
        SpeakerStandInRule.idle();
        Touch.tap(SetupActivity.peekStackItem().getView().findViewById(R.id.rl_check_version));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return AppCheckUpgradeDialog.getInstance() != null && AppCheckUpgradeDialog.getInstance().isShowing();
            }
        }));
        // Confirms the version came from this page: requestCount stays 0 if the app never read it.
        assertTrue(page.requestCount() > 0);
        assertEquals("1.2.0", UpgradeClass.getServerVersion());
        // Lets the dialog's views fill in before the hint text is read.
        SpeakerStandInRule.idle();
        TextView hint = (TextView) AppCheckUpgradeDialog.getInstance().findViewById(R.id.version_new_hint);
        assertTrue(hint.getText().toString(), hint.getText().toString().contains("1.2.0"));
    }

    @Test
    public void appTooOldScreenKeepsBackAndUpgradeReadsThePageThenOpensTheVendorSite() throws Exception {
        page = VersionPageServer.start(0);
        // Release 2.0.0 with only a download link, no notes text.
        page.setRelease("2.0.0", "http://127.0.0.1/swp.apk");
        System.setProperty("swpcontrol.versionPageUrl", page.pageUrl());
        final AppNeedUpgradeActivity activity = spk.startTab(AppNeedUpgradeActivity.class);
        // Points the shared static at this screen; it is cleared again at the end of the test.
        HomeActivity.mContext = activity;
        // The back key is consumed (onKeyDown returns true), so the too-old screen cannot be left
        // with back.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.findViewById(R.id.upgrade).performClick();
        SpeakerStandInRule.idle();
        // peekNextStartedActivity leaves the intent queued, so the scheme check below can read the
        // same intent again.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        }));
        assertTrue(page.requestCount() > 0);
        assertEquals("https", shadowOf(activity).peekNextStartedActivity().getData().getScheme());
        HomeActivity.mContext = null;
    }

    @Test
    public void firmwareProgressScreenStopsTheUpgradeOnTheSpeaker() throws Exception {
        // the speaker's first progress report (3004) as the app keeps it
        UpgradeStateInfo info = new com.google.gson.Gson().fromJson(
                "{speakerMac:'" + spk.standIn.speakers.get(0).mac + "',downloadProgress:10}", UpgradeStateInfo.class);
        UpgradeState.getInstance().setUpgradeStateInfoList(new java.util.ArrayList<UpgradeStateInfo>(java.util.Arrays.asList(info)));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivityWhite.class)
                .putExtra("upgradeType", "networkupgrade").putExtra("upgradeBeginFrom", "notupgradeing");
        final UpgradeActivityWhite screen = spk.startTab(UpgradeActivityWhite.class, i);
        // The cancel button lives in the action bar's custom view, not in the content view; the
        // confirm dialog it opens must then be accepted.
        screen.getActionBar().getCustomView().findViewById(R.id.upgrade_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(spk.awaitRequest("/setupcommand upgradeStop"));
        // The screen closes only after the stop request, so it is polled rather than checked once.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        }));
    }

    @Test
    public void networkUpgradeScreenLaysItsStepsOutInARow() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("upgradeType", "networkupgrade").putExtra("upgradeBeginFrom", "notupgradeing");
        UpgradeActivity screen = spk.startTab(UpgradeActivity.class, i);
        // Runs layout so the step views have real positions and widths.
        SpeakerStandInRule.idle();
        View line1 = screen.findViewById(R.id.line1), circle2 = screen.findViewById(R.id.circle2);
        assertTrue(line1.getWidth() > 0);
        // Width above 0 and line1's right edge equal to circle2's left edge mean the line sits
        // between the steps in one row.
        assertEquals(line1.getRight(), circle2.getLeft());
    }

    @Test
    public void newerSpeakerFirmwareIsOfferedAndItsUpgradeRunsToTheEnd() throws Exception {
        System.setProperty("swp.speaker.firmware", "1.1.0");
        // Sets the local version to the app's own version string instead of a test value.
        UpgradeClass.setLocalVersion(RuntimeEnvironment.getApplication().getString(R.string.app_version));
        try {
            spk.startTab(SetupActivity.class);
            SpeakerStandInRule.idle();
            SpeakerStandInRule.click(shownList(), 6);
            SpeakerStandInRule.idle();
            SpeakerStandInRule.click(shownList(), 1);
            assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
                public Boolean call() {
                    return SpeakerUpgradeDialog.getInstance() != null && SpeakerUpgradeDialog.getInstance().isShowing();
                }
            }));
            // the speaker's dialog has no subject of its own: no placeholder word shows
            assertEquals("", ((TextView) SpeakerUpgradeDialog.getInstance().findViewById(R.id.subject)).getText().toString());
            // Tapping id1 on the dialog is what sends the upgrade command awaited next.
            com.oppo.swpcontrol.Touch.tap(SpeakerUpgradeDialog.getInstance().findViewById(R.id.id1));
            assertTrue(spk.awaitRequest("/setupcommand upgrade"));
            // the speaker's "upgrade started" opens the progress screen, as Home does on it
            Intent i = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivityWhite.class)
                    .putExtra("upgradeType", "networkupgrade").putExtra("upgradeBeginFrom", "notupgradeing");
            final UpgradeActivityWhite screen = spk.startTab(UpgradeActivityWhite.class, i);
            // Polls until the explain text shows the completion message, which marks the end of
            // the upgrade run.
            assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
                public Boolean call() {
                    return screen.getString(R.string.setup_upgrade_complete_return_to_main_mune).equals(
                            ((TextView) screen.findViewById(R.id.upgrate_explain_text)).getText().toString());
                }
            }));
            assertEquals("1.1.0", spk.standIn.firmware);
        } finally {
            System.clearProperty("swp.speaker.firmware");
        }
    }

    @Test
    public void protocolVersionsCompareAsNumbers() {
        UpgradeClass.setLocalVersion("10.2");
        assertEquals(-1, UpgradeClass.compareVersion("9", "5"));
        assertEquals(1, UpgradeClass.compareVersion("10", "11"));
        assertEquals(0, UpgradeClass.compareVersion("10", "2"));
    }
}
