package com.oppo.swpcontrol.view.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.speaker.SpeakerStandIn;

/**
 * The tablet twins of the speaker screens, run against the speaker stand-in. The app takes a
 * screen of more than 7.5 inches with a large layout as a tablet (ApplicationManager.onCreate):
 * a 1280x800 dp xlarge mdpi screen is one. The screens are opened the way the tablet opens them:
 * the speaker tab's group menu (SpeakerBottomPopupMenuPad) and its action-bar popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SpeakerPadScreensTest {
    private SpeakerStandIn s;

    @Before
    public void setUp() throws Exception {
        s = SpeakerTestSupport.connect();
    }

    @After
    public void tearDown() {
        SpeakerTestSupport.disconnect();
    }

    /** Touches group row `group` in the speaker tab and clicks `button` in the menu it opens; returns the screen it starts. */
    private Intent fromGroupMenu(final int group, int button) throws Exception {
        // visible() lays the tab out on screen, so its rows have a place and size for the taps
        // below.
        SpeakerActivity a = Robolectric.buildActivity(SpeakerActivity.class).setup().visible().get();
        // The tab stands in for HomeActivity, which normally hosts it, as the app's home context.
        HomeActivity.mContext = a;
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.fragment_list_content);
        // the group's speakers (again if the list was redrawn under the finger)
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row is looked up again on each poll: if the list was redrawn, an earlier tap
                // may have hit a row that is gone.
                Touch.tap(Touch.row(list, group).findViewById(R.id.speaker_main_speaker_layout));
                // Polling ends only when the newest dialog is the tablet bottom menu, not any
                // other dialog the tab may show.
                return ShadowDialog.getLatestDialog() instanceof SpeakerBottomPopupMenuPad;
            }
        });
        // The same dialog the poll just found.
        Dialog menu = ShadowDialog.getLatestDialog();
        Touch.tap(menu.findViewById(button));
        // Robolectric records the screen the tab asks to start but does not run it; the caller
        // builds that screen from this intent.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void tabletRenamesAOneSpeakerGroup() throws Exception {
        // Group 0 holds one speaker here, so rename leads to the single-speaker rename screen, as
        // the next line checks.
        Intent i = fromGroupMenu(0, R.id.speaker_bottom_menu_rename);
        assertEquals(SpeakerSingleRenamePadActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SpeakerSingleRenamePadActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.speaker_single_rename_editor)).setText("Den");
        // The action bar's right button sends the new name to the speaker.
        a.findViewById(R.id.SwpActionBarRightBtn).performClick();
        final SpeakerStandIn.Speaker sp = s.speakers.get(0);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sp.name.startsWith("Den/") && s.groupOfSpeaker(sp).name.equals(sp.name);
            }
        });
    }

    @Test
    public void tabletRenamesAGroup() throws Exception {
        SpeakerTestSupport.oneGroupOfTwo(s);
        Intent i = fromGroupMenu(0, R.id.speaker_bottom_menu_rename);
        assertEquals(SpeakerRenamePadActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SpeakerRenamePadActivity.class, i).setup().visible().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ((EditText) a.findViewById(R.id.speaker_rename_group_name_editor)).setText("Upstairs");
        a.findViewById(R.id.SwpActionBarRightBtn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The rename must keep both members in the one group, not only change the name.
                return s.groups.size() == 1 && s.groups.get(0).name.startsWith("Upstairs/")
                        && s.groups.get(0).members.size() == 2;
            }
        });
    }

    /** Opens the stereo settings from the speaker tab's action-bar popup, then its create-a-pair page. */
    private static Activity stereoCreatePage() {
        // The tab is not made visible: the buttons below are clicked directly, so no layout is
        // needed.
        SpeakerActivity tab = Robolectric.buildActivity(SpeakerActivity.class).setup().get();
        HomeActivity.mContext = tab;
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The left action-bar button opens the speaker popup; its stereo settings button starts
        // the stereo edit screen.
        tab.findViewById(R.id.SwpActionBarLeftBtn).performClick();
        tab.mSpeakerPopupMenu.popView.findViewById(R.id.btn_speakerstereosettings).performClick();
        Intent i = Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals(SpeakerStereoEditPadActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SpeakerStereoEditPadActivity.class, i).setup().get();
        // The create-a-pair row switches the same activity to its create page, so the caller finds
        // the page's views in this activity.
        Touch.tap(a.findViewById(R.id.speaker_create_stereo_pair_layout));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return a;
    }

    @Test
    public void tabletStereoSettingsCreatesAPairWithTheChosenChannels() throws Exception {
        final Activity a = stereoCreatePage();
        // left: the first speaker offered; right: the one left
        String[] picked = new String[2];
        int[] sides = {R.id.speaker_clickable_region_left, R.id.speaker_clickable_region_right};
        // Each side's chooser lists only speakers not yet picked: the left offers 2, the right 2 -
        // 1 = 1, and row 0 is taken each time.
        for (int side = 0; side < 2; side++) {
            Touch.tap(a.findViewById(sides[side]));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            ListView lv = (ListView) a.findViewById(R.id.speaker_stereo_select_speaker_listview);
            assertEquals(2 - side, lv.getAdapter().getCount());
            Touch.tapRow(lv, 0);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        final View right = a.findViewById(R.id.SwpActionBarRightBtn);
        // With both sides chosen the confirm button is enabled.
        assertTrue(right.isEnabled());
        Touch.tap(right);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.speaker_stereo_create_success_layout).getVisibility() == View.VISIBLE;
            }
        });
        SpeakerStandIn.Speaker l = s.byMac(SpeakerStereoCreatePadFragment.stereoLeftMac);
        SpeakerStandIn.Speaker r = s.byMac(SpeakerStereoCreatePadFragment.stereoRightMac);
        assertTrue(l.leftChannel);
        // The right speaker's stereo id is the left mac, a dash, then the right mac, and both
        // speakers end up in the same group.
        assertEquals(l.mac + "-" + r.mac, r.stereoId);
        assertEquals(s.groupOfSpeaker(l), s.groupOfSpeaker(r));
    }

    @Test
    public void tabletTestToneWithNoSpeakerChosenKeepsTheCreateScreen() throws Exception {
        // a fresh start: no speaker chosen on either side
        SpeakerStereoCreatePadFragment.stereoLeftName = SpeakerStereoCreatePadFragment.stereoLeftMac = "";
        // These fields are static, so they are cleared before the page is built, leaving neither
        // side chosen.
        SpeakerStereoCreatePadFragment.stereoRightName = SpeakerStereoCreatePadFragment.stereoRightMac = "";
        Activity a = stereoCreatePage();
        Touch.tap(a.findViewById(R.id.test_speaker_icon_left));
        // The left chooser area still shows: a tone test with nothing chosen leaves the create
        // page as it was.
        assertTrue(a.findViewById(R.id.speaker_clickable_region_left).isShown());
    }

    @Test
    public void tabletReleasesAStereoPair() throws Exception {
        SpeakerTestSupport.stereoPair(s);
        Intent i = fromGroupMenu(0, R.id.speaker_bottom_menu_release_stereo_speaker);
        assertEquals(SpeakerStereoEditPadActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SpeakerStereoEditPadActivity.class, i).setup().get();
        SpeakerTestSupport.releaseStereoPair(a, s);
    }

    @Test
    public void tabletReleasesAStereoPairAfterTheScreenTurns() throws Exception {
        SpeakerTestSupport.stereoPair(s);
        Intent i = fromGroupMenu(0, R.id.speaker_bottom_menu_release_stereo_speaker);
        // the screen turns before the release
        Activity a = Robolectric.buildActivity(SpeakerStereoEditPadActivity.class, i).setup().recreate().get();
        SpeakerTestSupport.releaseStereoPair(a, s);
    }

    @Test
    public void tabletPicksTheLeftSpeakerAfterTheScreenTurns() throws Exception {
        // Both sides cleared, as in the tone test, so the chooser opens on a fresh page.
        SpeakerStereoCreatePadFragment.stereoLeftName = SpeakerStereoCreatePadFragment.stereoLeftMac = "";
        SpeakerStereoCreatePadFragment.stereoRightName = SpeakerStereoCreatePadFragment.stereoRightMac = "";
        Activity a = stereoCreatePage();
        // Opens the left side's speaker chooser before the turn.
        Touch.tap(a.findViewById(R.id.speaker_clickable_region_left));
        // the screen turns on the speaker choice
        a.recreate();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // a still points at the destroyed instance after recreate(), so the live screen is taken
        // from the static field the screen fills.
        a = (Activity) SpeakerStereoEditPadActivity.mcontext; // the re-created screen
        // The chooser must come back open on the new screen; its first row's name is read before
        // it is tapped.
        View row = Touch.row((ListView) a.findViewById(R.id.speaker_stereo_select_speaker_listview), 0);
        String name = ((TextView) row.findViewById(R.id.speaker_stereo_select_speaker_txt)).getText().toString();
        Touch.tap(row);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The name picked after the turn shows on the left slot.
        assertEquals(name, ((TextView) a.findViewById(R.id.speaker_create_stereo_left)).getText().toString());
    }
}
