package com.oppo.swpcontrol.view.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.view.setup.utils.SpeakerTime;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Advanced menu (speaker time, reset, restart) against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupAdvancedTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    /**
     * Finds a list by id in the top fragment; pages use different ids, such as
     * fragment_list_content for menus and time_list for the clock rows.
     */
    private ListView list(int id) {
        return (ListView) SetupActivity.peekStackItem().getView().findViewById(id);
    }

    /**
     * Leaves the Advanced fragment on top and idle, so callers can click its rows at once.
     */
    private void openAdvanced() {
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 4);
        SpeakerStandInRule.idle();
    }

    /** Advanced > the speaker's time page, once it has asked the speaker for its clock. */
    private void openTime() throws Exception {
        openAdvanced();
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 0);
        SpeakerStandInRule.idle();
        // Only proves getTimeInfo was sent; the rows fill from the reply later, so callers still
        // poll.
        assertTrue(spk.awaitRequest("/setupcommand getTimeInfo"));
    }

    @Test
    public void timePageShowsTheSpeakersClock() throws Exception {
        openTime();
        // Polls because the rows appear only after the speaker's reply. Row 0 is built through the
        // adapter directly, so no layout pass is needed. The zone must equal SpeakerTime's display
        // string and carry the GMT prefix exactly once.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView rows = list(R.id.time_list);
                View zone = rows.getAdapter().getView(0, null, rows);
                String shown = ((TextView) zone.findViewById(R.id.item_content)).getText().toString();
                return shown.equals(SpeakerTime.getDisplayTimeZone()) && shown.startsWith("GMT") && !shown.startsWith("GMTGMT");
            }
        }));
        // today's date, as the speaker's clock has it
        View date = com.oppo.swpcontrol.Touch.row(list(R.id.time_list), 1);
        // Compared with the phone's calendar in the default date format.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.DEFAULT).format(java.util.Calendar.getInstance().getTime()),
                ((TextView) date.findViewById(R.id.item_content)).getText().toString());
    }

    @Test
    public void resetAsksThenSendsTheChosenReset() throws Exception {
        // Changes soundEffect to 3 and empties the paired list, so the reset must visibly restore
        // them; the asserts below expect 7 and 2 paired phones.
        spk.standIn.speakers.get(0).settings.put("soundEffect", 3);
        spk.standIn.speakers.get(0).paired.clear();
        openAdvanced();
        // Row 2 opens the reset page and row 1 on it picks the reset; the confirm dialog must be
        // accepted before anything is sent.
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 2);
        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupResetSpeakerFragment);
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 1);
        SpeakerStandInRule.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive).performClick();
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand resetSpeakerMulti"));
        // the settings reset brings back the speaker's own settings and paired phones
        assertEquals(7, ((Number) spk.standIn.speakers.get(0).settings.get("soundEffect")).intValue());
        // Two paired phones come back after the list was emptied above.
        assertEquals(2, spk.standIn.speakers.get(0).paired.size());
    }

    @Test
    public void failedResetOfTheOnlySpeakerLeavesTheAppOpen() throws Exception {
        openAdvanced();
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 2);
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 1);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        assertTrue(spk.awaitRequest("/setupcommand resetSpeakerMulti"));
        // Taken after the request went out, so the latest dialog is the loading dialog, not the
        // confirm dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        Activity setup = SetupActivity.peekStackItem().getActivity();
        // the speaker's answer that the reset failed, as HttpServerService hands it on
        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESTART_RESET_FAILED);
        // Advances the main looper by 4 seconds so delayed posts from the failure message run. The
        // loading dialog must then be gone while the setup activity keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(!loading.isShowing());
        assertTrue(!setup.isFinishing());
    }

    @Test
    public void restartAsksThenRestartsAndShowsTheWaitScreen() throws Exception {
        openAdvanced();
        // Row 3 is restart; it sends its command only once the confirm dialog is accepted.
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 3);
        SpeakerStandInRule.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand restartSpeakerMulti"));
        // getNextStartedActivity takes the queued intent; Robolectric records it but does not
        // start the wait screen, so only its class name is checked.
        assertTrue(shadowOf(SetupActivity.peekStackItem().getActivity()).getNextStartedActivity()
                .getComponent().getClassName().endsWith("SetupRebootActivity"));
    }

    @Test
    public void indicatorPageShowsAndSetsTheLights() throws Exception {
        // Starts with the light on, so the switch must come up checked from the speaker's reply.
        spk.standIn.speakers.get(0).settings.put("stateIndicator", true);
        openAdvanced();
        SpeakerStandInRule.click(list(R.id.fragment_list_content), 1);
        assertTrue(SetupActivity.peekStackItem() instanceof SetupAdvancedIndicatorFragment);
        assertTrue(spk.awaitRequest("/setupcommand getIndicatorInfo"));
        final CompoundButton status = (CompoundButton) SetupActivity.peekStackItem().getView().findViewById(R.id.item_switch_indicator_light);
        // Polls for the checked state, which is set only after getIndicatorInfo is answered.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return status.isChecked();
            }
        }));
        status.setChecked(false);
        assertTrue(spk.awaitRequest("/setupcommand closeStateIndicator"));
        assertEquals(Boolean.FALSE, spk.standIn.speakers.get(0).settings.get("stateIndicator"));

        // the colour page (an activity on a phone): picking colour 3 reaches the speaker
        Touch.tap(SetupActivity.peekStackItem().getView().findViewById(R.id.item_color));
        // Robolectric only records the started intent, so the colour screen is built from that
        // same intent to get its extras.
        Intent colour = shadowOf(SetupActivity.peekStackItem().getActivity()).getNextStartedActivity();
        SetupAdvancedIndicatorActivity page = spk.startTab(SetupAdvancedIndicatorActivity.class, colour);
        Touch.tapRow((GridView) page.findViewById(R.id.color_gridview), 3);
        assertTrue(spk.awaitRequest("/setupcommand setIndicatorColor"));
        assertEquals(3, ((Number) spk.standIn.speakers.get(0).settings.get("indicatorColor")).intValue());
    }

    @Test
    public void timePageOnATwelveHourPhoneShowsTheSpeakersHalfOfTheDay() throws Exception {
        // Sets the phone to 12-hour time before the page opens, so the page reads that mode when
        // it builds its rows.
        android.provider.Settings.System.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.TIME_12_24, "12");
        openTime();
        // Waits until row 2, the time row, has text from the reply.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) Touch.row(list(R.id.time_list), 2).findViewById(R.id.item_content)).length() > 0;
            }
        }));
        // the speaker's clock runs with the phone's: its time row tells morning from afternoon
        String half = new java.text.DateFormatSymbols().getAmPmStrings()[java.util.Calendar.getInstance().get(java.util.Calendar.AM_PM)];
        // For an afternoon run on an English phone, AM_PM is 1, so the row must end in " PM".
        String shown = ((TextView) Touch.row(list(R.id.time_list), 2).findViewById(R.id.item_content)).getText().toString();
        assertTrue(shown, shown.endsWith(" " + half));
    }
}
