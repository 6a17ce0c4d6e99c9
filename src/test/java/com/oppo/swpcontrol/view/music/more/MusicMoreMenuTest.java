/*
 * Drives the phone song and radio "more" menus, hosted in a plain Activity, against a FakeSpeaker
 * and checks the commands they send. Each menu is built directly and a row of its content view is
 * clicked. Started activities are caught through shadowOf and then built from the same intents, so
 * the follow-up pages for speaker groups and favourite lists also run. Static singletons such as
 * MyMusicListInfo and the now-playing manager are shared across tests; the tests that change the
 * favourite lists save them first and restore them in a finally block.
 */
package com.oppo.swpcontrol.view.music.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.view.music.FakeSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The song "more" menu (phone): play next, add to a favourites list, play on other speakers. */
@RunWith(RobolectricTestRunner.class)
public class MusicMoreMenuTest {
    /**
     * Started and selected in setUp and stopped in tearDown; its await returns a matching command
     * or null once the 5000 ms wait runs out.
     */
    private FakeSpeaker speaker;
    private Activity activity;
    /**
     * Alpha at index 0 and Beta at index 1, with ids "alpha" and "beta".
     */
    private List<SyncMediaItem> songs;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.setReadyToPlay(true);
        // A bare Activity is enough as the host; shadowOf(activity) records each intent the menus
        // start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.oppo.swpcontrol.view.HomeActivity.mContext = activity;
        songs = new ArrayList<SyncMediaItem>();
        for (String name : new String[] { "Alpha", "Beta" }) {
            SyncMediaItem s = new SyncMediaItem("3");
            // The id is the lowercased name, so the tests look for "beta" in the parameters, while
            // the name stays "Beta".
            s.setId(name.toLowerCase());
            s.setName(name);
            s.setPlayUrl("http://127.0.0.1/" + name + ".mp3");
            songs.add(s);
        }
    }

    @After
    public void tearDown() {
        // Stops the speaker so it does not carry over into the next test.
        speaker.stop();
    }

    private MusicPopupMenu menuFor(int index) {
        // The menu gets the song's index, the song and the whole list, so it has both the song and
        // its place in the list.
        MusicPopupMenu menu = new MusicPopupMenu(activity, index, songs.get(index), songs, "phone/music/all");
        // Runs the work the constructor posts, such as the favourite-state request that playNext
        // waits for.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void playNextAddsTheSongToTheSpeakersQueue() throws Exception {
        MusicPopupMenu menu = menuFor(1);
        FakeSpeaker.Cmd love = speaker.await("/favoritemusiceventcommand", "eventType", "isFavoriteMusic", 5000);
        assertNotNull("love state asked", love);
        // menuFor(1) is Beta, so the favourite check is made for id "beta".
        assertEquals("beta", love.get("id"));
        menu.getContentView().findViewById(R.id.menu_music_play_next).performClick();
        FakeSpeaker.Cmd add = speaker.await("/playlistcontrolcommand", "command", "addTracks", 5000);
        assertNotNull("queue add sent", add);
        // The queue add must carry Beta's id.
        assertTrue(add.params.toString(), add.params.toString().contains("beta"));
    }

    @Test
    public void speakerEntryOpensItsScreenAndPlaysOnAnotherGroup() throws Exception {
        // Beta is now playing while the menu is for Alpha, so the play below shows the menu sends
        // its own song, not the one now playing.
        com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance()
                .setNowplayingItem(songs.get(1), com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance());
        MusicPopupMenu menu = menuFor(0);
        menu.getContentView().findViewById(R.id.menu_music_speaker).performClick();
        Intent spk = shadowOf(activity).getNextStartedActivity();
        assertNotNull(spk);
        assertEquals(MusicMoreSpkActivity.class.getName(), spk.getComponent().getClassName());

        // play on another group: check the group, confirm
        MusicMoreSpkActivity groups = Robolectric.buildActivity(MusicMoreSpkActivity.class, spk).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView lv = (android.widget.ListView) groups.findViewById(R.id.fragment_list_content);
        // Exactly one group row besides the list headers.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // The first row after the headers is the only group.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        // The action bar's right button confirms the checked group.
        groups.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("played on the chosen group", play);
        assertTrue(play.params.toString(), play.get("groupList").contains("Room"));
        // The play command carries Alpha, the song of menuFor(0).
        assertTrue(play.params.toString(), play.params.toString().contains("Alpha"));
    }

    @Test
    public void addToAFavouritesListSendsTheSongToThatList() throws Exception {
        com.oppo.swpcontrol.view.favorite.MyMusicListInfo sets = com.oppo.swpcontrol.view.favorite.MyMusicListInfo.getInstance();
        // MyMusicListInfo is a shared singleton, so the lists are saved here and put back in the
        // finally block.
        List<com.oppo.swpcontrol.model.MusicSet> before = sets.getmusicSetList();
        com.oppo.swpcontrol.model.MusicSet mix = new com.oppo.swpcontrol.model.MusicSet();
        mix.setName("Mix");
        // A single list "Mix" fixes the row offset used below.
        sets.setMusicSetList(new ArrayList<com.oppo.swpcontrol.model.MusicSet>(java.util.Arrays.asList(mix)));
        try {
            menuFor(1).getContentView().findViewById(R.id.menu_music_favorite).performClick();
            Intent fav = shadowOf(activity).getNextStartedActivity();
            // The favourite menu item opens MusicMoreFavActivity; the page is then built from that
            // intent.
            assertEquals(MusicMoreFavActivity.class.getName(), fav.getComponent().getClassName());
            MusicMoreFavActivity lists = Robolectric.buildActivity(MusicMoreFavActivity.class, fav).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.ListView lv = (android.widget.ListView) lists.findViewById(R.id.fragment_list_content);
            lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0); // rows: tag, "create", Mix
            FakeSpeaker.Cmd add = speaker.await("/favoritemusiceventcommand", "eventType", "addMusic", 5000);
            assertNotNull("favourite add sent", add);
            assertEquals("Mix", add.get("musicSetName"));
            // Only the menu's song, Beta, is sent to Mix.
            assertTrue(add.params.toString(), add.params.toString().contains("beta"));
        } finally {
            sets.setMusicSetList(before);
        }
    }

    @Test
    public void tidalPlaylistPickedForTheNowPlayingSongAfterPlayEndsKeepsTheScreen() throws Exception {
        com.oppo.swpcontrol.util.ApplicationManager.getInstance().addActivity(activity); // the app's home screen
        // commit() writes the flag at once, before the pages below read it.
        activity.getSharedPreferences("swpcontrol", 0).edit().putBoolean("UserExist", true).commit();
        SyncMediaItem track = new SyncMediaItem("5");
        track.setId("77");
        track.setName("Gamma");
        com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance()
                .setNowplayingItem(track, com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance());
        com.oppo.swpcontrol.view.favorite.MyMusicListInfo sets = com.oppo.swpcontrol.view.favorite.MyMusicListInfo.getInstance();
        List<com.oppo.swpcontrol.model.MusicSet> before = sets.getmusicSetList();
        // No favourite lists, so the row layout in the comment below holds.
        sets.setMusicSetList(new ArrayList<com.oppo.swpcontrol.model.MusicSet>());
        com.oppo.swpcontrol.tidal.utils.Playlist road = new com.oppo.swpcontrol.tidal.utils.Playlist();
        road.setUuid("road-uuid");
        road.setTitle("Road");
        // One own Tidal playlist, "Road", which becomes the last row.
        com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager.getInstance().setOwnPlayList(java.util.Arrays.asList(road));
        try {
            new com.oppo.swpcontrol.view.nowplaying.NowplayingPopupMenu(activity).getContentView().findViewById(R.id.menu_nowplaying_fav).performClick();
            Intent fav = shadowOf(activity).getNextStartedActivity();
            // The now-playing menu passes 11 as isWhichMusicFav; the page is built from that same
            // intent.
            assertEquals(11, fav.getIntExtra("isWhichMusicFav", 0));
            MusicMoreFavActivity lists = Robolectric.buildActivity(MusicMoreFavActivity.class, fav).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // the now-playing state is cleared: nothing plays now
            com.oppo.swpcontrol.data.NowplayingFileInfo.resetMusic();
            android.widget.ListView lv = (android.widget.ListView) lists.findViewById(R.id.fragment_list_content);
            lv.performItemClick(null, lv.getHeaderViewsCount() + 5, 0); // rows: tag, "create", tag, "create", My Tracks, Road
            // The page must stay open after the pick.
            assertFalse(lists.isFinishing());
        } finally {
            sets.setMusicSetList(before);
        }
    }

    @Test
    public void radioPlaysOnTheChosenSpeakerGroup() throws Exception {
        com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio radio = new com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio();
        radio.setId("42");
        radio.setName("Jazz");
        radio.setRadioType("1");
        com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance()
                .setNowplayingItem(songs.get(1), com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance());
        // Work posted while the menu is built runs before the speaker item is clicked.
        MusicRadioPopupMenu menu = new MusicRadioPopupMenu(activity, radio);
        shadowOf(Looper.getMainLooper()).idle();
        menu.getContentView().findViewById(R.id.menu_music_speaker).performClick();
        Intent spk = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioMoreSpkActivity.class.getName(), spk.getComponent().getClassName());
        RadioMoreSpkActivity groups = Robolectric.buildActivity(RadioMoreSpkActivity.class, spk).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView lv = (android.widget.ListView) groups.findViewById(R.id.fragment_list_content);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        groups.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "playRadioMusic", 5000);
        assertNotNull("radio played on the chosen group", play);
        // The id is compared as a number with zero tolerance, so both "42" and "42.0" pass.
        assertEquals(42, Double.parseDouble(play.get("radioId")), 0);
        // The group name "Room" comes from the FakeSpeaker's single group.
        assertTrue(play.params.toString(), play.get("groupName").contains("Room"));
    }
}
