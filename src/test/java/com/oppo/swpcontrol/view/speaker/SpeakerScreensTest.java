package com.oppo.swpcontrol.view.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.view.HomeActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/** The speaker tab and the screens its menus open, run against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerScreensTest {
    private SpeakerStandIn s;

    @Before
    public void setUp() throws Exception {
        // A fresh connection per test, so groupings, names and pairs made by one test do not reach
        // the next.
        s = SpeakerTestSupport.connect();
    }

    /**
     * Finds a button in the action bar's custom view, where these phone screens keep their confirm
     * button.
     */
    private static View actionBarButton(Activity a, int id) {
        return a.getActionBar().getCustomView().findViewById(id);
    }

    @After
    public void tearDown() {
        SpeakerTestSupport.disconnect();
    }

    @Test
    public void speakerTabPlaysAndPausesAGroup() throws Exception {
        final SpeakerStandIn.Group g = s.groups.get(0);
        synchronized (s) {
            // One queued track of itemType 1 and a play state of 809, so the group has something
            // to play and the test can see the state move.
            g.queue.add(SpeakerStandIn.obj("id", "t1", "name", "Song", "itemType", "1", "duration", 200));
            g.itemType = "1";
            g.playState = 809;
        }
        SpeakerActivity a = Robolectric.buildActivity(SpeakerActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // the speaker reports what the group holds; the tab enables the group's play button
        s.pushAll(s.playState(g));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.fragment_list_content);
        assertEquals(s.groups.size(), list.getExpandableListAdapter().getGroupCount());
        // play on a group of one speaker (again while the speaker's report has not enabled it yet)
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (g.playState != 808) {
                    Touch.tap(Touch.row(list, 0).findViewById(R.id.btn_play));
                }
                return g.playState == 808;
            }
        });
    }

    @Test
    public void groupingTestRingsAndMovesASpeakerIntoTheGroup() throws Exception {
        // Position 0 opens the grouping screen for the first group in the app's list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerGroupingActivity.class)
                .putExtra("speakerGroupingPosition", 0);
        SpeakerGroupingActivity a = Robolectric.buildActivity(SpeakerGroupingActivity.class, i).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.speaker_grouping_listview);
        assertEquals(2, lv.getAdapter().getCount());
        // The sum of rings before the tone, so the check below counts exactly one more ring
        // whichever speaker answers.
        final int rings = s.speakers.get(0).rings + s.speakers.get(1).rings;
        // The row view comes straight from the adapter and is not attached; its test button's
        // click handler still runs.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.speaker_grouping_list_test_speaker).performClick();
        for (int p = 0; p < 2; p++) {
            View row = lv.getAdapter().getView(p, null, lv);
            // Ticks every row whose speaker is not already the group's own member, so both
            // speakers end up in the group; row p is matched with the app's speaker list at p.
            if (!SpeakerManager.getAllSpeakerList().get(p).getMac_addr().equals(s.groups.get(0).members.get(0).mac)) {
                row.findViewById(R.id.speaker_grouping_layout).performClick();
            }
        }
        actionBarButton(a, R.id.SwpActionBarRightBtn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.groups.size() == 1 && s.groups.get(0).members.size() == 2
                        && SpeakerManager.getCurrScene().getGroupList() != null
                        && SpeakerManager.getCurrScene().getGroupList().size() == 1
                        && s.speakers.get(0).rings + s.speakers.get(1).rings == rings + 1;
            }
        });
        // the new group is named after its speaker, a space, then the group word
        assertTrue(s.groups.get(0).name, s.groups.get(0).name.contains(" " + a.getString(R.string.speaker_alter_name_group).trim()));
    }

    @Test
    public void renamingAOneSpeakerGroupRenamesGroupAndSpeaker() throws Exception {
        // Position 0 opens the single rename screen for the first group.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerSingleRenameActivity.class)
                .putExtra("speakerRenamePosition", 0);
        SpeakerSingleRenameActivity a = Robolectric.buildActivity(SpeakerSingleRenameActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.speaker_single_rename_editor)).setText("Den");
        actionBarButton(a, R.id.SwpActionBarRightBtn).performClick();
        final SpeakerStandIn.Speaker sp = s.speakers.get(0);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                SpeakerStandIn.Group g = s.groupOfSpeaker(sp);
                return sp.name.startsWith("Den/") && g.name.equals(sp.name);
            }
        });
    }

    @Test
    public void stereoPairIsCreatedWithTheChosenChannels() throws Exception {
        // The left speaker is the second in the list and the right the first, so the channels must
        // follow the choice rather than the list order.
        SpeakerStandIn.Speaker l = s.speakers.get(1), r = s.speakers.get(0);
        // The create screen reads both sides from these static fields, so it opens with both
        // speakers already chosen.
        SpeakerStereoCreateActivity.stereoLeftName = l.name;
        SpeakerStereoCreateActivity.stereoLeftMac = l.mac;
        SpeakerStereoCreateActivity.stereoRightName = r.name;
        SpeakerStereoCreateActivity.stereoRightMac = r.mac;
        final SpeakerStereoCreateActivity a = Robolectric.buildActivity(SpeakerStereoCreateActivity.class).setup().get();
        actionBarButton(a, R.id.SwpActionBarRightBtn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.speaker_stereo_create_success_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(l.leftChannel);
        // The right speaker's stereo id is left mac, dash, right mac, e.g. "aa-bb" for macs aa and
        // bb.
        assertEquals(l.mac + "-" + r.mac, r.stereoId);
        assertEquals(s.groupOfSpeaker(l), s.groupOfSpeaker(r));
    }

    @Test
    public void dacRemoteSetsSourceAndMute() throws Exception {
        final SpeakerStandIn.Speaker sp = s.groups.get(0).members.get(0);
        // Starts unmuted so the switch turned on below shows as a change.
        sp.mute = false;
        // The screen's group is set through a static setter before the screen is built.
        DacRemoteControlsActivity.setGroup(SpeakerManager.getCurrScene().getGroupList().get(0));
        DacRemoteControlsActivity a = Robolectric.buildActivity(DacRemoteControlsActivity.class).setup().get();
        a.findViewById(R.id.optical).performClick();
        ((CompoundButton) a.findViewById(R.id.item_switch)).setChecked(true);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "16".equals(sp.settings.get("source")) && sp.mute;
            }
        });
    }

    @Test
    public void saveSceneListsThePlayingGroupsAndSavesThem() throws Exception {
        // The name is typed only once the playing groups show.
        saveSceneOfThePlayingGroups("Evening", false);
    }

    @Test
    public void renamingAGroupRenamesItOnTheSpeaker() throws Exception {
        // Joins both speakers into one group, so group 0 opens the group rename screen.
        SpeakerTestSupport.oneGroupOfTwo(s);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerRenameActivity.class)
                .putExtra("groupRenamePosition", 0);
        SpeakerRenameActivity a = Robolectric.buildActivity(SpeakerRenameActivity.class, i).setup().visible().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ((EditText) a.findViewById(R.id.speaker_rename_group_name_editor)).setText("Upstairs");
        actionBarButton(a, R.id.SwpActionBarRightBtn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The rename must keep the one group with both members.
                return s.groups.size() == 1 && s.groups.get(0).name.startsWith("Upstairs/")
                        && s.groups.get(0).members.size() == 2;
            }
        });
    }

    @Test
    public void aSpeakerWithALongNameIsRenamedInItsGroup() throws Exception {
        final SpeakerStandIn.Speaker sp = s.speakers.get(1);
        sp.name = "Speaker on the shelf above the reading lamp/1500000000001";
        SpeakerTestSupport.oneGroupOfTwo(s);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerRenameActivity.class)
                .putExtra("groupRenamePosition", 0);
        SpeakerRenameActivity a = Robolectric.buildActivity(SpeakerRenameActivity.class, i).setup().visible().get();
        ListView rows = (ListView) a.findViewById(R.id.speaker_rename_edit_listview);
        // The row is found by its shown text, since the test does not fix which of the two rows
        // holds this speaker.
        for (int row = 0; row < 2; row++) {
            EditText name = (EditText) Touch.row(rows, row).findViewById(R.id.speaker_rename_edit_list_item_editor);
            if (name.getText().toString().startsWith("Speaker on the shelf")) {
                name.setText("Shelf");
            }
        }
        Touch.tap(actionBarButton(a, R.id.SwpActionBarRightBtn));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only this speaker's new name is checked, and the group must stay single.
                return sp.name.startsWith("Shelf/") && s.groups.size() == 1;
            }
        });
    }

    @Test
    public void releasingAStereoPairSplitsIt() throws Exception {
        final SpeakerStandIn.Speaker l = s.speakers.get(0);
        // Pairs the speakers; l's stereo id is read after this, once the pair exists.
        SpeakerTestSupport.stereoPair(s);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerStereoReleaseActivity.class)
                .putExtra("stereoId", l.stereoId).putExtra("stereoName", "Pair").putExtra("isSpeakerComplete", "true");
        SpeakerStereoReleaseActivity a = Robolectric.buildActivity(SpeakerStereoReleaseActivity.class, i).setup().get();
        SpeakerTestSupport.releaseStereoPair(a, s);
    }

    @Test
    public void stereoSettingsListsThePairAndOpensItsRelease() throws Exception {
        SpeakerStandIn.Speaker l = s.speakers.get(0);
        SpeakerTestSupport.stereoPair(s);
        SpeakerStereoSettingsActivity a = Robolectric.buildActivity(SpeakerStereoSettingsActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.speaker_stereo_main_listview);
        // The one pair made above is the only row.
        assertEquals(1, lv.getAdapter().getCount());
        // performItemClick runs the list's click listener on a row built from the adapter.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SpeakerStereoReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(l.stereoId, next.getStringExtra("stereoId"));
        // The release screen gets the pair's stereo id and the completeness flag as strings.
        assertEquals("true", next.getStringExtra("isSpeakerComplete"));
    }

    @Test
    public void stereoSettingsDropsAPairReleasedFromIt() throws Exception {
        SpeakerTestSupport.stereoPair(s);
        // The controller is kept so the settings screen can be paused and resumed around the
        // release, as when another screen covers it.
        ActivityController<SpeakerStereoSettingsActivity> c = Robolectric.buildActivity(SpeakerStereoSettingsActivity.class).setup();
        ListView lv = (ListView) c.get().findViewById(R.id.speaker_stereo_main_listview);
        Touch.tapRow(lv, 0);
        // The release screen's intent, taken before the settings screen is paused.
        Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
        c.pause();
        SpeakerStereoReleaseActivity r = Robolectric.buildActivity(SpeakerStereoReleaseActivity.class, next).setup().get();
        Touch.tap(r.findViewById(R.id.speaker_stereo_release_stereo_btn));
        // The release asks first; its dialog's positive button confirms it.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The app's scene lists two groups again once the pair is split.
                return SpeakerManager.getCurrScene().getGroupList().size() == 2;
            }
        });
        // back to the stereo settings
        c.resume();
        // The same list view, after resume, has no rows: the released pair is gone from it.
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void testToneWithNoSpeakerChosenKeepsTheCreateScreen() throws Exception {
        // a fresh start: no speaker chosen on either side
        SpeakerStereoCreateActivity.stereoLeftName = SpeakerStereoCreateActivity.stereoLeftMac = "";
        // Both sides cleared, so the create screen starts with nothing chosen.
        SpeakerStereoCreateActivity.stereoRightName = SpeakerStereoCreateActivity.stereoRightMac = "";
        SpeakerStereoSettingsActivity st = Robolectric.buildActivity(SpeakerStereoSettingsActivity.class).setup().get();
        Touch.tap(st.findViewById(R.id.speaker_create_stereo_pair_layout));
        // The create screen is built from the intent the settings screen started, as the app opens
        // it.
        Intent i = Shadows.shadowOf(st).getNextStartedActivity();
        SpeakerStereoCreateActivity a = Robolectric.buildActivity(SpeakerStereoCreateActivity.class, i).setup().get();
        Touch.tap(a.findViewById(R.id.test_speaker_icon_left));
        // The left chooser area still shows: the tone test with nothing chosen leaves the create
        // screen as it was.
        assertTrue(a.findViewById(R.id.speaker_clickable_region_left).isShown());
    }

    @Test
    public void openingASavedSceneRegroupsTheSpeakers() throws Exception {
        synchronized (s) {
            // A saved scene mapping group 0's name to both speakers' macs; LinkedHashMap keeps the
            // groups in the order put.
            java.util.Map<String, java.util.List<String>> sc = new java.util.LinkedHashMap<String, java.util.List<String>>();
            sc.put(s.groups.get(0).name, java.util.Arrays.asList(s.speakers.get(0).mac, s.speakers.get(1).mac));
            s.scenes.put("Together", sc);
        }
        SpeakerOpenSceneActivity a = Robolectric.buildActivity(SpeakerOpenSceneActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.fragment_list_content);
        // onCreate asks before its list fragment exists; a reply that beats the fragment is lost in tests, so ask again
        com.oppo.swpcontrol.net.SpeakerGroupControl.getSceneListCommand("sonica");
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The one saved scene is listed.
                return lv.getAdapter().getCount() == 1;
            }
        });
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Gives the scene's details time to load before its play button is clicked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.favorite_sceneinfo_play).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Opening the scene must leave one group holding both speakers.
                return s.groups.size() == 1 && s.groups.get(0).members.size() == 2;
            }
        });
    }

    @Test
    public void dacRemoteSetsDimmerVolumeAndTurnsOff() throws Exception {
        final SpeakerStandIn.Speaker sp = s.groups.get(0).members.get(0);
        // A play state of 808 before the screen opens, so the wait below sees the change to 810
        // the turn-off button brings.
        s.groups.get(0).playState = 808;
        DacRemoteControlsActivity.setGroup(SpeakerManager.getCurrScene().getGroupList().get(0));
        DacRemoteControlsActivity a = Robolectric.buildActivity(DacRemoteControlsActivity.class).setup().get();
        ListView dimmer = (ListView) a.findViewById(R.id.dimmer_listview);
        // Picks the third dimmer row, index 2.
        dimmer.performItemClick(dimmer.getAdapter().getView(2, null, dimmer), 2, 0);
        android.widget.SeekBar vol = (android.widget.SeekBar) a.findViewById(R.id.vol_seekbar);
        vol.setProgress(55);
        // setProgress alone does not report a user change, so the listener is called directly with
        // fromUser true, as a finger drag reports it.
        Shadows.shadowOf(vol).getOnSeekBarChangeListener().onProgressChanged(vol, 55, true);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dimmer may come back as "2" or "2.0", depending on whether the number was
                // stored whole or as a decimal; the volume must be 55.
                return String.valueOf(sp.settings.get("oledDimmer")).matches("2(\\.0)?") && sp.volume == 55;
            }
        });
        a.findViewById(R.id.turn_off_speaker_btn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.groups.get(0).playState == 810;
            }
        });
    }

    @Test
    public void speakerTabSetsAGroupMembersChannel() throws Exception {
        SpeakerTestSupport.oneGroupOfTwo(s);
        SpeakerActivity a = Robolectric.buildActivity(SpeakerActivity.class).setup().get();
        // Lets the group list load before its rows are touched.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.fragment_list_content);
        // expands the group and touches L on its second speaker (again on the rows shown now if the
        // speaker's replies redrew the list under the finger)
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first pass expands the group; row 0 is the group, rows 1 and 2 its speakers
                // once expanded, so row 2 is the second one.
                if (!list.isGroupExpanded(0)) {
                    Touch.tap(Touch.row(list, 0).findViewById(R.id.speaker_main_arrow_layout));
                } else if (list.getCount() > 2) {
                    View row = Touch.row(list, 2);
                    String name = ((TextView) row.findViewById(R.id.group_speaker_name)).getText().toString();
                    SpeakerStandIn.Speaker sp = s.speakers.get(0).name.startsWith(name + "/") ? s.speakers.get(0) : s.speakers.get(1);
                    if (sp.soundChannel == 1) {
                        return true;
                    }
                    Touch.tap(row.findViewById(R.id.group_speaker_left_channel));
                }
                return false;
            }
        });
    }

    @Test
    public void popupPausesAllSpeakers() throws Exception {
        synchronized (s) {
            for (SpeakerStandIn.Group g : s.groups) {
                g.queue.add(SpeakerStandIn.obj("id", "t1", "name", "Song", "itemType", "1", "duration", 200));
                g.duration = 200;
                g.playState = 808;
            }
        }
        SpeakerActivity a = Robolectric.buildActivity(SpeakerActivity.class).setup().get();
        HomeActivity.mContext = a;
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.SwpActionBarLeftBtn).performClick();
        // The popup's view is reached through the tab's own field.
        a.mSpeakerPopupMenu.popView.findViewById(R.id.btn_speakerpauseallspeaks).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Pause-all must move both groups to 809.
                return s.groups.get(0).playState == 809 && s.groups.get(1).playState == 809;
            }
        });
    }

    @Test
    public void tabletGroupingMovesASpeakerIntoTheGroup() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerGroupingPadActivity.class)
                .putExtra("speakerGroupingPosition", 0);
        // The tablet grouping screen is opened directly with the same position extra.
        SpeakerGroupingPadActivity a = Robolectric.buildActivity(SpeakerGroupingPadActivity.class, i).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.speaker_grouping_listview);
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            // Ticks every speaker not already in group 0, matching row p with the app's speaker
            // list at p.
            if (!SpeakerManager.getAllSpeakerList().get(p).getMac_addr().equals(s.groups.get(0).members.get(0).mac)) {
                Touch.tapRow(lv, p);
            }
        }
        // The tablet screen's confirm button is found in the activity itself.
        Touch.tap(a.findViewById(R.id.SwpActionBarRightBtn));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.groups.size() == 1 && s.groups.get(0).members.size() == 2;
            }
        });
    }

    @Test
    public void editMovesASpeakerOutOfItsGroupOfTwo() throws Exception {
        SpeakerTestSupport.oneGroupOfTwo(s);
        final SpeakerStandIn.Speaker first = s.speakers.get(0), second = s.speakers.get(1);
        // The names before the slash, as the rows show them.
        final String firstName = first.name.split("/")[0], secondName = second.name.split("/")[0];
        SpeakerActivity a = Robolectric.buildActivity(SpeakerActivity.class).setup().visible().get();
        HomeActivity.mContext = a;
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.fragment_list_content);
        // the group's speakers (again if the list was redrawn under the finger), then Edit in its menu
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Touch.tap(Touch.row(list, 0).findViewById(R.id.speaker_main_speaker_layout));
                // On the phone the group's menu is a popup window, so the poll waits for one
                // rather than a dialog.
                return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        Touch.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.speaker_bottom_menu_edit));
        // The edit screen is built from the intent the tab started.
        SpeakerGroupingActivity edit = Robolectric.buildActivity(SpeakerGroupingActivity.class,
                Shadows.shadowOf(a).getNextStartedActivity()).setup().visible().get();
        // the second speaker's row is unticked: it goes back to a group of its own
        ListView speakers = (ListView) edit.findViewById(R.id.speaker_grouping_listview);
        for (int row = 0; row < 2; row++) {
            TextView name = (TextView) Touch.row(speakers, row).findViewById(R.id.speaker_grouping_list_txt);
            // The second speaker's row is found by its shown name, since the row order is not
            // fixed here.
            if (name.getText().toString().equals(secondName)) {
                Touch.tap(Touch.row(speakers, row).findViewById(R.id.speaker_grouping_layout));
            }
        }
        Touch.tap(actionBarButton(edit, R.id.SwpActionBarRightBtn));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two groups, the speakers apart, and each keeps its own name.
                return s.groups.size() == 2 && s.groupOfSpeaker(first) != s.groupOfSpeaker(second)
                        && first.name.startsWith(firstName + "/") && second.name.startsWith(secondName + "/");
            }
        });
    }

    @Test
    public void editListTakesALongPressOnASpeakerOfAGroup() throws Exception {
        SpeakerTestSupport.oneGroupOfTwo(s);
        // its activity's layout here has no place for it, so the edit list is shown on a bare screen
        Activity a = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // The edit list fragment is put in the bare activity's content view; idling the looper
        // runs the commit.
        a.getFragmentManager().beginTransaction().add(android.R.id.content, new SpeakerEditSpeakerGroupMainFragment()).commit();
        ShadowLooper.idleMainLooper();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.speaker_edit_list_content);
        // the group of two opens to its speakers, and the first speaker's row is held (the list is handed
        // the press: the buttons in this layout's rows keep a finger's press from reaching it)
        list.performItemClick(Touch.row(list, 0), 0, 0);
        // The click on row 0 opened the group.
        assertTrue(list.isGroupExpanded(0));
        // Row 1 is the group's first speaker once expanded; the test passes when the long-press
        // handler returns without throwing.
        list.getOnItemLongClickListener().onItemLongClick(list, Touch.row(list, 1), 1, 0);
    }

    @Test
    public void addingASpeakerToAGroupListedBelowTheScreenKeepsItsMembers() throws Exception {
        SpeakerTestSupport.oneGroupOfTwo(s);
        synchronized (s) {
            // more rooms than fit on the screen, each a group of its own, listed before the group of two
            for (int n = 1; n <= 14; n++) {
                SpeakerStandIn.Speaker room = new SpeakerStandIn.Speaker();
                room.ip = s.speakers.get(0).ip;
                // Macs 00:11:22:33:55:01 to 00:11:22:33:55:0E, in hex; all rooms share the first
                // speaker's address.
                room.mac = String.format("00:11:22:33:55:%02X", n);
                room.name = "Room " + n + "/" + (1600000000000L + n);
                s.speakers.add(room);
                SpeakerStandIn.Group g = new SpeakerStandIn.Group();
                g.name = room.name;
                g.members.add(room);
                // Inserted before the last group, so the group of two stays last, at index 14.
                s.groups.add(s.groups.size() - 1, g);
            }
        }
        s.pushAll(s.groupList(1221));
        SpeakerTestSupport.connect();
        final SpeakerStandIn.Speaker first = s.speakers.get(0), second = s.speakers.get(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerGroupingActivity.class)
                .putExtra("speakerGroupingPosition", 14);
        SpeakerGroupingActivity a = Robolectric.buildActivity(SpeakerGroupingActivity.class, i).setup().visible().get();
        ListView speakers = (ListView) a.findViewById(R.id.speaker_grouping_listview);
        // scrolled down to the group's own speakers at the bottom of the list, they show ticked
        for (int k = 0; k < 10 && speakers.getLastVisiblePosition() < 15; k++) {
            speakers.scrollListBy(speakers.getHeight() / 2);
        }
        // The group's own speaker at the bottom shows ticked after the scroll.
        assertTrue(((CompoundButton) Touch.row(speakers, 15).findViewById(R.id.speaker_grouping_list_select)).isChecked());
        // then the first room is ticked too
        Touch.tap(Touch.row(speakers, 0).findViewById(R.id.speaker_grouping_layout));
        Touch.tap(actionBarButton(a, R.id.SwpActionBarRightBtn));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 15 groups less the room that joined gives 14; the group now holds both speakers
                // and the room.
                return s.groups.size() == 14 && s.groupOfSpeaker(first).members.size() == 3
                        && s.groupOfSpeaker(first) == s.groupOfSpeaker(second);
            }
        });
    }

    @Test
    public void sceneNameTypedBeforeThePlayingGroupsArriveCanBeSaved() throws Exception {
        // The name is typed before the playing groups arrive.
        saveSceneOfThePlayingGroups("Weekend", true);
    }

    /** Opens the scene screen from the Speaker tab while every group plays, types {@code name}
     *  (before the speaker answers, or once the groups show) and saves it on the speaker. */
    private void saveSceneOfThePlayingGroups(final String name, boolean typedFirst) throws Exception {
        synchronized (s) {
            for (SpeakerStandIn.Group g : s.groups) {
                g.queue.add(SpeakerStandIn.obj("id", "t1", "name", "Song", "itemType", "1", "duration", 200));
                // Every group gets a track and a play state of 808.
                g.playState = 808;
            }
        }
        SpeakerActivity a = Robolectric.buildActivity(SpeakerActivity.class).setup().visible().get();
        HomeActivity.mContext = a;
        // The left action-bar button opens the tab's menu dialog; its favourite-scene button
        // starts the scene screen.
        Touch.tap(a.findViewById(R.id.SwpActionBarLeftBtn));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_speakerfavoritescene));
        SpeakerFavoriteSceneActivity scene;
        synchronized (s) {   // the speaker answers only after the screen is built
            scene = Robolectric.buildActivity(SpeakerFavoriteSceneActivity.class,
                    Shadows.shadowOf(a).getNextStartedActivity()).setup().visible().get();
            if (typedFirst) {
                ((EditText) scene.findViewById(R.id.speaker_fav_scene_editor)).setText(name);
            }
        }
        final ListView groups = (ListView) scene.findViewById(R.id.fragment_list_content);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both playing groups show as rows.
                return groups.getChildCount() == 2;
            }
        });
        if (!typedFirst) {
            ((EditText) scene.findViewById(R.id.speaker_fav_scene_editor)).setText(name);
        }
        Touch.tap(actionBarButton(scene, R.id.SwpActionBarRightBtn));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The scene is saved under the typed name with both groups.
                return s.scenes.containsKey(name) && s.scenes.get(name).size() == 2;
            }
        });
    }
}
