package com.oppo.swpcontrol.view.setup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer per group and the alarm list against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupTimerAlarmTest {
    /**
     * One speaker with its groups, timers and alarms.
     */
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    @Test
    public void timerForAGroupReachesTheSpeaker() throws Exception {
        // Read before the tab starts, because the stored timer must carry this group name.
        String groupName = spk.standIn.groups.get(0).name;
        spk.startTab(SetupActivity.class);

        SpeakerStandInRule.idle();
        // Menu row 3 opens the sleep timer list, which asks the speaker for the remaining time;
        // row 0 there is the first group.
        SpeakerStandInRule.click((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 3);
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand getTimingPlayRemainingTime"));
        SpeakerStandInRule.click((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 0);
        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupGroupTimePickingFragment);

        // Wheel items match their values: 1 hour and 30 minutes is 3600 + 1800 = 5400 seconds, the
        // duration asserted below.
        View page = SetupActivity.peekStackItem().getView();
        ((WheelView) page.findViewById(R.id.hourwheel)).setCurrentItem(1);
        ((WheelView) page.findViewById(R.id.minutewheel)).setCurrentItem(30);
        page.findViewById(R.id.btn_start).performClick();
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand updateTimingPlay"));
        Map<String, Object> timer = spk.standIn.timers.get(spk.standIn.timers.size() - 1);
        assertEquals(groupName, timer.get("groupName"));
        assertEquals(5400, ((Number) timer.get("duration")).intValue());
        // back on the list the group counts down what the speaker has left
        SetupActivity.popStackItem();
        SpeakerStandInRule.idle();
        // The pattern accepts 1:30:00 right after the start, or 1:29:ss once seconds have passed,
        // so a slow run still passes within its first minute.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // The row is fetched again on each poll because the list may rebuild its views.
                View row = com.oppo.swpcontrol.Touch.row((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 0);
                return ((TextView) row.findViewById(R.id.item_count_down)).getText().toString().matches("1:(29:\\d\\d|30:00)");
            }
        }));
    }

    @Test
    public void alarmListShowsTheSpeakersAlarmsAndSwitchesOne() throws Exception {
        // Alarm id 7 at 7:30, the only alarm on the list.
        addAlarm(7, 7, 30);

        final SetupAlarmListActivity activity = openAlarmList(1);
        assertTrue(spk.awaitRequest("/setupcommand getClockList"));
        final ListView list = (ListView) activity.findViewById(R.id.alarm_list);
        // The time is shown with a two-digit hour, as in "07:30".
        View row = Touch.row(list, 0);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.alarm_name)).getText().toString());

        ((CompoundButton) row.findViewById(R.id.alarm_switch)).setChecked(false);

        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand closeClock"));
        assertEquals(Boolean.FALSE, spk.standIn.alarms.get(0).get("state"));

        // in edit mode a touch on the row picks it for deleting and its enter mark opens it
        Touch.tap(activity.findViewById(R.id.alarm_list_bottom_edit_btn));
        // Picking the row enables delete.
        Touch.tap(Touch.row(list, 0).findViewById(R.id.alarm_item_rl));
        assertTrue(activity.findViewById(R.id.alarm_list_edit_bottom_delete_btn).isEnabled());
        Touch.tap(Touch.row(list, 0).findViewById(R.id.alarm_enter_ll));
        // The index sent to the editor is the alarm's id, 7, not its row position 0; it arrives as
        // a string and is parsed, with a tolerance of 0.
        assertEquals(7, Double.parseDouble(shadowOf(activity).getNextStartedActivity().getStringExtra("alarmIndex")), 0);
    }

    /** The timed-play editor opened from the list's "new" button. */
    private SetupEditTimingActivity newTimedPlay() throws Exception {
        SetupTimingListActivity list = spk.startTab(SetupTimingListActivity.class);
        list.findViewById(R.id.alarm_list_bottom_new_btn).performClick();
        Intent edit = null;
        // Drains every started intent and keeps the last one aimed at the timing editor, so other
        // intents do not get in the way.
        for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
            edit = i.getComponent() != null && i.getComponent().getClassName().endsWith("SetupEditTimingActivity") ? i : edit;
        }
        return spk.startTab(SetupEditTimingActivity.class, edit);
    }

    /** Taps the editor's save and returns the item the speaker then holds last. */
    private Map<?, ?> save(SetupEditTimingActivity editor) throws Exception {
        // Save is the right button of the custom action bar.
        editor.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/setupcommand saveTimingPlay"));
        return (Map<?, ?>) spk.standIn.timers.get(spk.standIn.timers.size() - 1).get("timingInfo");
    }

    @Test
    public void timedPlayEditorSavesANewItemOnTheSpeaker() throws Exception {
        Map<?, ?> saved = save(newTimedPlay());
        // A new item saves with hour 7 and with the only speaker's MAC.
        assertEquals(7, ((Number) ((Map<?, ?>) saved.get("time")).get("hour")).intValue());
        assertEquals(spk.standIn.speakers.get(0).mac, ((Map<?, ?>) saved.get("speakerInfo")).get("speakerMac"));
    }

    @Test
    public void timedPlaySpeakerPageTurnsOnGroupPlay() throws Exception {
        SetupEditTimingActivity editor = newTimedPlay();
        SpeakerStandInRule.idle();
        // Editor row 1 opens the speaker page; the group box is ticked there before going back to
        // the editor.
        SpeakerStandInRule.click((ListView) SetupEditTimingActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 1);
        // the speaker page's group box, below its speakers
        Touch.tap(SetupEditTimingActivity.peekStackItem().getView().findViewById(R.id.is_group_checkbox));
        SetupEditTimingActivity.back();
        SpeakerStandInRule.idle();
        Map<?, ?> saved = save(editor);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) saved.get("speakerInfo")).get("groupPlay"));
    }

    @Test
    public void timedPlayEditorAndItsSpeakerPageComeBackAfterTheScreenTurns() throws Exception {
        newTimedPlay().recreate(); // the screen turns on the editor, and again on its speaker page
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) SetupEditTimingActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 1);
        // Recreates the activity that hosts the speaker page, which is reached through the top
        // fragment.
        SetupEditTimingActivity.peekStackItem().getActivity().recreate();
        SpeakerStandInRule.idle();
        Touch.tap(SetupEditTimingActivity.peekStackItem().getView().findViewById(R.id.is_group_checkbox));
        SetupEditTimingActivity.back();
        SpeakerStandInRule.idle();
        // After the recreates the first editor instance is stale, so save works on the activity
        // that hosts the current top page.
        Map<?, ?> saved = save((SetupEditTimingActivity) SetupEditTimingActivity.peekStackItem().getActivity());
        assertEquals(Boolean.TRUE, ((Map<?, ?>) saved.get("speakerInfo")).get("groupPlay"));
    }

    /** An alarm on the speaker's first speaker, weekdays, volume 20, 10 minutes, switched on. */
    private void addAlarm(int id, int hour, int minute) {
        // LinkedHashMap keeps the keys in insertion order, like a JSON object.
        Map<String, Object> alarm = new LinkedHashMap<String, Object>();
        alarm.put("id", id);
        Map<String, Object> time = new LinkedHashMap<String, Object>();
        time.put("hour", hour);
        time.put("minute", minute);
        alarm.put("time", time);
        // The ringtone is a row index stored as a string; the editor test below picks row 1 and
        // expects "1".
        alarm.put("audioName", "0");
        // Seven days: indices 1 to 5 are on and 0 and 6 are off; index 1 is the Monday the editor
        // test switches on.
        alarm.put("frequency", Arrays.asList(false, true, true, true, true, true, false));
        alarm.put("volume", 20);
        alarm.put("duration", 10);
        alarm.put("state", true);
        Map<String, Object> sp = new LinkedHashMap<String, Object>();
        sp.put("speakerName", spk.standIn.speakers.get(0).name);
        sp.put("speakerMac", spk.standIn.speakers.get(0).mac);
        sp.put("groupPlay", false);
        alarm.put("speakerInfo", sp);
        spk.standIn.alarms.add(alarm);
    }

    /** The alarm list tab, once it lists the speaker's alarms, this many of them. */
    private SetupAlarmListActivity openAlarmList(final int alarms) throws Exception {
        // The adapter may still be null before the speaker's list reply arrives, so the wait
        // checks for it before counting rows.
        SetupAlarmListActivity activity = spk.startTab(SetupAlarmListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.alarm_list);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == alarms;
            }
        }));
        return activity;
    }

    /** Opens row pos of the alarm editor, lets change() work on the sub page, then goes back. */
    private static void editRow(SetupEditAlarmActivity editor, int pos, int wantRow) {
        // A negative wantRow only opens the sub page and goes back without tapping a row.
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) SetupEditAlarmActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), pos);
        View sub = SetupEditAlarmActivity.peekStackItem().getView();
        if (wantRow >= 0) {
            Touch.tapRow((ListView) sub.findViewById(R.id.fragment_list_content), wantRow);
        }
        editor.back();
        SpeakerStandInRule.idle();
    }

    @Test
    public void alarmEditorSavesTimeRingtoneWeekdaysVolumeAndDuration() throws Exception {
        // The new button's first started intent is taken to be the editor.
        SetupAlarmListActivity list = spk.startTab(SetupAlarmListActivity.class);
        list.findViewById(R.id.alarm_list_bottom_new_btn).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        SetupEditAlarmActivity editor = spk.startTab(SetupEditAlarmActivity.class, edit);
        SpeakerStandInRule.idle();

        // Row 0 is the time page; wheel items 6 and 15 save as 6:15.
        SpeakerStandInRule.click((ListView) SetupEditAlarmActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 0);
        View time = SetupEditAlarmActivity.peekStackItem().getView();
        ((WheelView) time.findViewById(R.id.hourwheel)).setCurrentItem(6);
        ((WheelView) time.findViewById(R.id.minutewheel)).setCurrentItem(15);
        editor.back();
        // Editor rows: 0 time, 2 ringtone, 3 weekdays, 4 volume, 5 duration.
        editRow(editor, 2, 1);  // ringtone 1
        editRow(editor, 3, 1);  // Monday on
        // The volume page's seek bar is set directly, and its value 33 is saved as the volume.
        SpeakerStandInRule.click((ListView) SetupEditAlarmActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 4);
        ((android.widget.SeekBar) SetupEditAlarmActivity.peekStackItem().getView().findViewById(R.id.volume_seekbar)).setProgress(33);
        editor.back();
        editRow(editor, 5, 2);  // 20 minutes

        editor.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/setupcommand saveClockInfo"));
        Map<String, Object> saved = spk.standIn.alarms.get(spk.standIn.alarms.size() - 1);
        assertEquals(6, ((Number) ((Map<?, ?>) saved.get("time")).get("hour")).intValue());
        assertEquals(15, ((Number) ((Map<?, ?>) saved.get("time")).get("minute")).intValue());
        assertEquals("1", saved.get("audioName"));
        assertEquals(Boolean.TRUE, ((java.util.List<?>) saved.get("frequency")).get(1));
        assertEquals(33, ((Number) saved.get("volume")).intValue());
        assertEquals(20, ((Number) saved.get("duration")).intValue());
    }

    @Test
    public void deletingOneOfTwoAlarmsLeavesDeleteOffUntilAnotherIsPicked() throws Exception {
        // Two alarms, ids 7 and 8, at 7:00 and 8:00.
        for (int hour = 7; hour <= 8; hour++) {
            addAlarm(hour, hour, 0);
        }

        final SetupAlarmListActivity activity = openAlarmList(2);
        final ListView list = (ListView) activity.findViewById(R.id.alarm_list);
        Touch.tap(activity.findViewById(R.id.alarm_list_bottom_edit_btn));
        Touch.tap(Touch.row(list, 0).findViewById(R.id.alarm_item_rl));
        View delete = activity.findViewById(R.id.alarm_list_edit_bottom_delete_btn);
        Touch.tap(delete);
        assertTrue(spk.awaitRequest("/setupcommand deleteClock"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return spk.standIn.alarms.size() == 1 && list.getAdapter().getCount() == 1;
            }
        }));
        // the alarm left is not picked, so there is nothing to delete yet
        assertTrue(delete.isShown());
        // Delete stays on screen but is disabled.
        assertTrue(!delete.isEnabled());
    }

    @Test
    public void alarmEditorKeepsAnEditAcrossARotationAndSavesIt() throws Exception {
        addAlarm(7, 7, 30);

        final SetupAlarmListActivity list = openAlarmList(1);
        Touch.tap(list.findViewById(R.id.alarm_list_bottom_edit_btn));
        Touch.tap(Touch.row((ListView) list.findViewById(R.id.alarm_list), 0).findViewById(R.id.alarm_enter_ll));
        // Built through a controller so it can be recreated; the intent comes from tapping the
        // row's enter mark.
        ActivityController<SetupEditAlarmActivity> c = Robolectric.buildActivity(SetupEditAlarmActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        SpeakerStandInRule.click((ListView) SetupEditAlarmActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 4);
        ((android.widget.SeekBar) SetupEditAlarmActivity.peekStackItem().getView().findViewById(R.id.volume_seekbar)).setProgress(33);
        // Goes back from the volume page before the turn, so the edit is already held by the
        // editor.
        c.get().back();
        SpeakerStandInRule.idle();

        // the screen turns
        SetupEditAlarmActivity editor = c.recreate().get();
        // Save is pressed on the new instance; a saved volume of 33 shows the edit survived the
        // turn.
        SpeakerStandInRule.idle();
        editor.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/setupcommand saveClockInfo"));
        assertEquals(33, ((Number) spk.standIn.alarms.get(spk.standIn.alarms.size() - 1).get("volume")).intValue());
    }

    @Test
    public void sleepTimerPageKeepsCountingDownAcrossARotation() throws Exception {
        spk.startTab(Activity.class); // the app's preferences and the Home that hosts the setup tab
        ActivityController<SetupActivity> c = Robolectric.buildActivity(SetupActivity.class).setup();
        SpeakerStandInRule.idle();
        // Menu row 3 and then group row 0 reach the time picker; the hour wheel is set to 1 and
        // the minute wheel left as it is.
        SpeakerStandInRule.click((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 3);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 0);
        SpeakerStandInRule.idle();
        ((WheelView) SetupActivity.peekStackItem().getView().findViewById(R.id.hourwheel)).setCurrentItem(1);
        SetupActivity.peekStackItem().getView().findViewById(R.id.btn_start).performClick();
        SpeakerStandInRule.idle();

        // the screen turns
        c.recreate();
        SpeakerStandInRule.idle();
        // After the turn the time picker must still be on top.
        assertTrue(SetupActivity.peekStackItem() instanceof SetupGroupTimePickingFragment);
        // The running layout must be shown with the remaining time inside its 1:29 minute.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                View page = SetupActivity.peekStackItem().getView();
                return page.findViewById(R.id.time_run_layout).isShown()
                        && ((TextView) page.findViewById(R.id.time_remaining)).getText().toString().matches("1:29:\\d\\d");
            }
        }));
    }
}
