package com.oppo.swpcontrol.control.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.LaunchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.speaker.SpeakerStandIn;

/** The gates in front of "play this list on the speaker". */
@RunWith(RobolectricTestRunner.class)
public class PlayAndSyncTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);
    /**
     * Set only by the not-ready test and left null in the others, so the teardown checks it before
     * stopping.
     */
    private SpeakerStandIn speaker;

    @After
    public void stopSpeaker() {
        if (speaker != null) {
            // Stops the hand-started server after its test, whether the test passed or failed.
            speaker.stop();
        }
    }

    /**
     * Builds new objects on each call, so a test can change its copy (as the unplayable case does)
     * without touching another call's song.
     */
    private static PlayAndSyncMusic.PlaySyncParas oneSong() {
        SyncMediaItem song = new SyncMediaItem();
        song.setName("Help!");
        song.setItemType(SyncMediaItem.TYPE_REMOTE_ITEM);
        song.setCanPlay(true);
        List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
        list.add(song);
        return new PlayAndSyncMusic.PlaySyncParas(list, song, "playlist-1");
    }

    @Test
    public void nothingIsPlayedWithoutAGroupOrOnAnUnplayableItem() {
        // Clears any speaker or group left selected by an earlier test, so the first call below
        // runs with no group at all.
        SpeakerManager.getInstance().resetSpeakerManager();
        Context app = RuntimeEnvironment.getApplication();
        // 3 is the code returned when no group is selected.
        assertEquals(3, PlayAndSyncMusic.startPlayAndSyncMusic(app, oneSong(), true));
        PlayAndSyncMusic.PlaySyncParas locked = oneSong();
        locked.getItem().setCanPlay(false);
        // No group is selected here either, yet the code is 2, so the playable check comes before
        // the group check.
        assertEquals(2, PlayAndSyncMusic.startPlayAndSyncMusic(app, locked, true));
    }

    @Test
    public void speakerNotReadyShowsTheWaitDialogAndSendsTheAppTime() throws Exception {
        // The address given here is the one the log is searched for at the end.
        speaker = SpeakerStandIn.start(1, 0, "127.0.0.23");
        // Filled by hand because no LaunchActivity runs in this test and the code under test reads
        // this static.
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.getInstance().resetSpeakerManager();
        SpeakerManager.setSelectedSpeaker(new SpeakerClass(speaker.announce(speaker.speakers.get(0), 2)));
        Gson gson = new Gson();
        SpeakerManager.parseCurrScene(gson.fromJson(gson.toJson(speaker.groupList(1205)), Map.class));
        // Not ready, so the call below returns 4 and shows the wait dialog instead of playing.
        PlayAndSyncMusic.setReadyToPlay(false);

        // A dialog needs an activity window to show in, so this test uses an activity rather than
        // the application context of the first test.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(4, PlayAndSyncMusic.startPlayAndSyncMusic(screen, oneSong(), true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        boolean heard = false;
        for (int i = 0; i < 50 && !heard; i++) {
            Thread.sleep(100);
            heard = speaker.log.contains("/apptimeeventcommand @127.0.0.23");
        }
        assertTrue("speaker got " + speaker.log, heard);
    }

    private List<String> queue() {
        List<String> names = new ArrayList<String>();
        synchronized (spk.standIn) {
            for (Map<String, Object> t : spk.standIn.groups.get(0).queue) {
                names.add(String.valueOf(t.get("name")));
            }
        }
        return names;
    }

    /**
     * Waits through SpeakerStandInRule.await until the queue holds exactly these names in this
     * order, and returns the outcome for assertTrue.
     */
    private boolean queueIs(final String... names) throws Exception {
        return SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return queue().equals(Arrays.asList(names));
            }
        });
    }

    /** A song row's "play last" (-2) and "play next" (-1), sent as its more bar (ListMoreBarManager) sends them. */
    @Test
    public void playLastGoesToTheEndAndPlayNextAfterTheCurrentSong() throws Exception {
        List<SyncMediaItem> rows = new ArrayList<SyncMediaItem>();
        SpeakerStandIn.Group g = spk.standIn.groups.get(0);
        // Each row is also put in the speaker's queue, so the speaker starts with [Alpha, Beta]
        // before any edit.
        for (String name : Arrays.asList("Alpha", "Beta")) {
            SyncMediaItem song = new SyncMediaItem();
            song.setName(name);
            song.setItemType(SyncMediaItem.TYPE_REMOTE_ITEM);
            rows.add(song);
            synchronized (spk.standIn) {
                g.queue.add(SpeakerStandIn.obj("name", name));
            }
        }
        spk.startTab(Activity.class); // the app's preferences, as at its start
        Context app = RuntimeEnvironment.getApplication();
        // -2 with the sub-list [Alpha] appends: [Alpha, Beta] becomes [Alpha, Beta, Alpha].
        PlayAndSyncMusic.syncManualAddPlaylist(app, new PlayAndSyncMusic.PlaySyncParas(rows.subList(0, 1), rows.get(0), "pl", -2));
        assertTrue(queueIs("Alpha", "Beta", "Alpha"));
        // -1 with [Beta] inserts after the current song at index 0: [Alpha, Beta, Alpha] becomes
        // [Alpha, Beta, Beta, Alpha].
        PlayAndSyncMusic.syncManualAddPlaylist(app, new PlayAndSyncMusic.PlaySyncParas(rows.subList(1, 2), rows.get(1), "pl", -1));
        assertTrue(queueIs("Alpha", "Beta", "Beta", "Alpha"));
    }

    /** Of a list over 5000 songs the speaker gets the block of 5000 holding the played song, also back in the first block. */
    @Test
    public void aLongListSendsTheBlockOfThePlayedSong() throws Exception {
        final SpeakerStandIn.Group g = spk.standIn.groups.get(0);
        spk.startTab(Activity.class);
        PlayAndSyncMusic.init(); // as LaunchActivity does
        PlayAndSyncMusic.setReadyToPlay(true); // logged in
        List<SyncMediaItem> rows = new ArrayList<SyncMediaItem>();
        // 5200 songs, so there is a full block 0–4999 and a short block 5000–5199.
        for (int i = 0; i < 5200; i++) {
            SyncMediaItem song = new SyncMediaItem();
            song.setId("s" + i);
            song.setName("Song " + i);
            song.setItemType(SyncMediaItem.TYPE_REMOTE_ITEM);
            song.setCanPlay(true);
            rows.add(song);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Integer division picks each expected block start: 10 gives "Song 0", 5010 gives "Song
        // 5000", and 20 gives "Song 0" again, which checks the return to the first block.
        for (int index : new int[] { 10, 5010, 20 }) {
            PlayAndSyncMusic.startPlayAndSyncMusic(app, new PlayAndSyncMusic.PlaySyncParas(rows, rows.get(index), "long", -1, index), true);
            assertTrue("speaker has " + g.playlistId, queueStartsWith("Song " + index / 5000 * 5000));
        }
    }

    private boolean queueStartsWith(final String first) throws Exception {
        return SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (spk.standIn) {
                    SpeakerStandIn.Group g = spk.standIn.groups.get(0);
                    // An empty queue counts as not yet matching, so await keeps polling.
                    return !g.queue.isEmpty() && first.equals(String.valueOf(g.queue.get(0).get("name")));
                }
            }
        });
    }
}
