package com.oppo.swpcontrol.view.nowplaying;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.speaker.SpeakerStandIn;

/** Now playing (transport, play mode), play queue, volume and mute. */
@RunWith(RobolectricTestRunner.class)
public class NowplayingTest {
    /**
     * A new fake speaker per test, stopped in tearDown; the FakeSpeaker tests await their commands
     * on it.
     */
    private FakeSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        // Item type "1" for both the item and NowplayingFileInfo's media type, so the two agree.
        SyncMediaItem item = new SyncMediaItem("1");
        item.setId("7");
        item.setName("Alpha");
        NowplayingFileInfo.setmItem(item);
        NowplayingFileInfo.setMediaType("1");
        // Marked as playing, which is why transportButtonsCommandTheSpeaker expects its play
        // button to send pause.
        NowplayingFileInfo.setPlay(true);
        NowplayingFileInfo.setVolume(30.0);
        HttpServerService.resetCurTimeTimer(); // the clock of the song an earlier test's speaker played stops
        NowplayingFileInfo.setCurrentTime(0); // Alpha at its start: past 3 s the previous button restarts the song instead
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    /**
     * Runs every task queued on the main looper without moving the clock; used after building
     * activities so their posted setup is done before clicks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transportButtonsCommandTheSpeaker() throws Exception {
        NowplayingActivity np = Robolectric.buildActivity(NowplayingActivity.class).setup().get();
        idle();
        // Because setUp marks the item as playing, the play button here must send pause.
        np.findViewById(R.id.nowplaying_btn_play).performClick();
        assertNotNull("pause", speaker.await("/playcontrolcommand", "playType", "pause", 5000));
        np.findViewById(R.id.nowplaying_btn_next).performClick();
        assertNotNull("next", speaker.await("/playcontrolcommand", "playType", "playNext", 5000));
        np.findViewById(R.id.nowplaying_btn_mode).performClick();
        // Only the presence of setPlayMode is checked, not which mode it names.
        FakeSpeaker.Cmd mode = speaker.await("/playinfocommand", "command", "setPlayMode", 5000);
        assertNotNull("play mode", mode);
    }

    /**
     * The stand-in's group playing the first of songs (of ten minutes), Home opened over it and the Now playing
     * screen opened from Home's Music tab (its action bar's Now playing button).
     */
    private static NowplayingActivity openFromHome(SpeakerStandInRule spk, String... songs) throws Exception {
        final SpeakerStandIn.Group g = spk.standIn.groups.get(0);
        synchronized (spk.standIn) {
            for (String name : songs) {
                g.queue.add(SpeakerStandIn.obj("id", name, "name", name, "itemType", "3"));
            }
            g.playState = 808;
            g.itemType = "3";
            g.duration = 600;
        }
        ShadowChoreographer.setPaused(true); // frames follow the clock, as in HomeTest
        SpeakerStandInRule.startHome();
        // Waits until Home has received the speaker's first song as the current item, so the
        // screen opened next starts on it.
        assertTrue(SpeakerStandInRule.await(() -> NowplayingFileInfo.getmItem() != null && songs[0].equals(NowplayingFileInfo.getmItem().getName())));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // those Home started
        Touch.tap(MusicActivity.rightBtn);
        // the click runs at the next frame when a redraw is pending: the await lets frames pass
        assertTrue(SpeakerStandInRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The intent is popped and used to build NowplayingActivity, so the screen gets exactly
        // the extras Home's button sent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NowplayingActivity.class.getName(), opened.getComponent().getClassName());
        NowplayingActivity np = Robolectric.buildActivity(NowplayingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a few frames: the screen laid out
        return np;
    }

    /** Opened from Home's Music tab (its action bar's Now playing button), the screen follows what the speaker plays. */
    @Test
    public void nowPlayingScreenFollowsTheSpeakerToTheNextSongAndItsVolume() throws Throwable {
        SpeakerStandInRule.with(1, spk -> {
            final SpeakerStandIn.Group g = spk.standIn.groups.get(0);
            NowplayingActivity np = openFromHome(spk, "One", "Two", "Three");
            final TextView title = np.findViewById(R.id.nowplaying_music_title);
            assertEquals("One", title.getText().toString());

            // The speaker's queue is One, Two, Three, so next must bring the title to "Two".
            Touch.tap(np.findViewById(R.id.nowplaying_btn_next));
            assertTrue("title " + title.getText(), SpeakerStandInRule.await(() -> "Two".equals(title.getText().toString())));

            final SeekBar volume = np.findViewById(R.id.nowplaying_vol_seekbar);
            // The volume row stays hidden until a volume key is pressed.
            assertFalse(volume.isShown());
            np.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // shows the volume row
            assertTrue(SpeakerStandInRule.await(() -> volume.isShown()));
            // on a slow machine the key's step waits in the app's queue behind the song change's requests: reaching
            // the speaker after it was turned, it would turn it back to 32. It is turned once the row shows the step
            assertTrue(spk.awaitRequest("setGroupSpeakerVolume"));
            assertTrue(SpeakerStandInRule.await(() -> volume.getProgress() == 32));
            // The first member's volume is changed under the lock, then its volume list is pushed
            // to every client; the seek bar must follow to 45.
            synchronized (spk.standIn) {
                g.members.get(0).volume = 45; // turned on the speaker
            }
            spk.standIn.pushAll(spk.standIn.volumeList(g));
            assertTrue("volume " + volume.getProgress(), SpeakerStandInRule.await(() -> volume.getProgress() == 45));
        });
    }

    @Test
    public void playQueueShowsTheSyncedListPlaysAnItemAndDeletesOne() throws Exception {
        // Two type "3" items whose ids equal their names, synced as playlist "pl-1".
        List<SyncMediaItem> queue = new ArrayList<SyncMediaItem>();
        for (String name : new String[] { "Alpha", "Beta" }) {
            SyncMediaItem s = new SyncMediaItem("3");
            s.setId(name);
            s.setName(name);
            queue.add(s);
        }
        PlaylistSyncManager.getInstance(RuntimeEnvironment.getApplication())
                .initSyncPlaylist(new PlayAndSyncMusic.PlaySyncParas(queue, queue.get(0), "pl-1", -1, 0));
        NowplayingPlaylistActivity q = Robolectric.buildActivity(NowplayingPlaylistActivity.class).setup().get();
        idle();
        ListView list = (ListView) q.findViewById(R.id.playlist_drag);
        int headers = list.getHeaderViewsCount();
        // Header and footer rows are left out, so the count is just the two queue items.
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        // Position headers + 1 is Beta; the index arrives as number text, so it is parsed as a
        // double and truncated to 1.
        list.performItemClick(null, headers + 1, 0);
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "play", 5000);
        assertNotNull(play);
        assertEquals("pl-1", play.get("playlistId"));
        assertEquals(1, Double.valueOf(play.get("index")).intValue());

        // The right button enters edit mode, which must lock the playlist with isLocked "true".
        q.findViewById(R.id.SwpActionBarRightBtn).performClick(); // edit
        FakeSpeaker.Cmd lock = speaker.await("/playlistcontrolcommand", "command", "playlistEditLock", 5000);
        assertNotNull(lock);
        assertEquals("true", lock.get("isLocked"));

        // In edit mode the click selects Beta rather than playing it.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1); // select Beta
        q.findViewById(R.id.nowplayingListDeleteBtn).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View ok = confirm.findViewById(R.id.dialog_positive);
        // The confirm dialog shows its positive action under one of two ids; when the two-button
        // one is missing or hidden, the single-button one is used.
        if (ok == null || !ok.isShown()) ok = confirm.findViewById(R.id.dialog_single_positive);
        ok.performClick();
        FakeSpeaker.Cmd delete = speaker.await("/playlistcontrolcommand", "command", "deleteTracks", 5000);
        assertNotNull("delete sent", delete);
        // Beta's index 1 goes out in a list written as a double.
        assertEquals("[1.0]", delete.get("indexList"));
    }

    @Test
    public void speakerVolumeAndMuteAreSentFromTheVolumeList() throws Exception {
        NowplayingVolumeActivity vol = Robolectric.buildActivity(NowplayingVolumeActivity.class).setup().get();
        idle();
        ListView lv = (ListView) vol.findViewById(R.id.fragment_list_content);
        // A single row, for the fake speaker's one speaker; it is built through the adapter with
        // no view to recycle.
        assertEquals(1, lv.getAdapter().getCount());
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.btn_up).performClick();
        FakeSpeaker.Cmd up = speaker.await("/soundeventcommand", "soundEventType", "setSingleSpeakerVolume", 5000);
        assertNotNull("speaker volume step", up);
        // The step and the mute must both name the fake speaker's MAC.
        assertEquals("00:11:22:33:44:55", up.get("speakerMac"));
        row.findViewById(R.id.btn_mute).performClick();
        FakeSpeaker.Cmd mute = speaker.await("/soundeventcommand", "soundEventType", "speakerSetMute", 5000);
        assertNotNull(mute);
        assertEquals("00:11:22:33:44:55", mute.get("speakerMac"));
    }

    @Test
    public void drawerPageCommandsTheSpeaker() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.oppo.swpcontrol.view.HomeActivity.mContext = home;
        android.view.View page = android.view.LayoutInflater.from(home).inflate(R.layout.nowplaying_page, null);
        // The drawer page is assembled the same way as in NowplayingPadMenuTest.openMenu.
        page.setId(R.id.page_nowplaying); // activity_home includes it under this id
        android.widget.FrameLayout minibar = new android.widget.FrameLayout(home);
        android.widget.ProgressBar progress = new android.widget.ProgressBar(home);
        progress.setId(R.id.minibar_progress);
        minibar.addView(progress);
        new NowplayingPage(home, page, minibar);
        idle();
        page.findViewById(R.id.nowplaying_btn_prew).performClick();
        // playPrev is expected because setUp puts the current time at 0.
        assertNotNull("previous", speaker.await("/playcontrolcommand", "playType", "playPrev", 5000));
        page.findViewById(R.id.nowplaying_btn_love).performClick();
        FakeSpeaker.Cmd love = speaker.await("/favoritemusiceventcommand", "eventType", "addMusic", 5000);
        assertNotNull("love", love);
        // The love button sends addMusic carrying the current song's name.
        assertTrue(love.params.toString(), love.params.toString().contains("Alpha"));
    }

    @Test
    public void lyricSearchListsTheSongsXiamiFinds() throws Exception {
        // Started on a free loopback port; the system property carries its URL and the server is
        // stopped in finally.
        stubs.xiami.XiamiApiServer api = new stubs.xiami.XiamiApiServer().start("127.0.0.1", 0);
        System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), NowplayingSearchLyricActivity.class)
                    .putExtra("name", "Rain");
            NowplayingSearchLyricActivity a = Robolectric.buildActivity(NowplayingSearchLyricActivity.class, i).setup().get();
            ListView lv = (ListView) a.findViewById(R.id.nowplaying_lyric_search_listview);
            // Unwrapped from the HeaderViewListAdapter so the count leaves out header and footer
            // rows.
            android.widget.Adapter songs = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            // Up to 100 rounds of a 100 ms sleep plus idle, about 10 s, so results delivered to
            // the main looper are applied.
            for (int n = 0; n < 100 && songs.getCount() < 2; n++) { // one row is the "no result" placeholder
                Thread.sleep(100);
                idle();
            }
            assertTrue("songs listed: " + songs.getCount(), songs.getCount() >= 2);
        } finally {
            api.stop();
        }
    }

    /** Another client changes the group's play mode while the screen shows; the mode button steps on from that mode. */
    @Test
    public void playModeButtonStepsOnFromAModeAnotherClientSet() throws Throwable {
        SpeakerStandInRule.with(1, spk -> {
            final SpeakerStandIn.Group g = spk.standIn.groups.get(0);
            synchronized (spk.standIn) {
                // Set to loop before Home opens, so the app's mode starts from loop.
                g.playMode = NowplayingFileInfo.PLAY_MODE_LOOP;
            }
            NowplayingActivity np = openFromHome(spk, "One");
            assertTrue(SpeakerStandInRule.await(() -> NowplayingFileInfo.getPlayMode() == NowplayingFileInfo.PLAY_MODE_LOOP));

            synchronized (spk.standIn) {
                g.playMode = NowplayingFileInfo.PLAY_MODE_ORDER; // set by another client
            }
            // The push announces the mode another client set; the app's mode must change to order
            // without any tap.
            spk.standIn.pushAll(SpeakerStandIn.obj("msgType", 812, "groupName", g.name, "playMode", g.playMode));
            assertTrue(SpeakerStandInRule.await(() -> NowplayingFileInfo.getPlayMode() == NowplayingFileInfo.PLAY_MODE_ORDER));

            Touch.tap(np.findViewById(R.id.nowplaying_btn_mode));
            assertTrue("mode " + g.playMode, SpeakerStandInRule.await(() -> {
                synchronized (spk.standIn) {
                    return g.playMode == NowplayingFileInfo.PLAY_MODE_SHUFFLE;
                }
            }));
        });
    }
}
