/*
 * Drives the now-playing "more" menu under a tablet-sized screen configuration: each test opens
 * the menu from a hand-built NowplayingPage, clicks one entry, then checks either the activity
 * started from the host activity or the command FakeSpeaker receives. setUp puts the song "Alpha"
 * into the static NowplayingFileInfo and registers a bare Activity as HomeActivity.mContext and
 * with ApplicationManager, so started intents can be read from its Robolectric shadow. Tests that
 * need a different current item (a radio station, a streaming track) overwrite NowplayingFileInfo
 * before calling openMenu or playOnKitchen. tearDown stops the fake speaker after every test.
 */
package com.oppo.swpcontrol.view.nowplaying;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.stubservers.radiko.RadikoServer;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.TidalTestSupport;
import com.oppo.swpcontrol.tidal.dialog.TidalTrackRadioDialog;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreSpkActivity;
import com.oppo.swpcontrol.view.share.SharePadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tablet now-playing "more" menu: on a screen the app takes for a tablet, the drawer page's more button
 * opens NowplayingPadPopupMenu (a Dialog) instead of the phone's popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class NowplayingPadMenuTest {
    /**
     * Created anew in each setUp and stopped in tearDown; every command check awaits on this
     * instance.
     */
    private FakeSpeaker speaker;
    private Activity home;
    /**
     * The current item for most tests; playOnKitchen also uses it as the only entry and current
     * entry of the synced queue.
     */
    private SyncMediaItem song;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        PlayAndSyncMusic.setReadyToPlay(true);
        // The item's type string and NowplayingFileInfo's media type are both set to "3", so they
        // agree.
        song = new SyncMediaItem("3");
        song.setId("7");
        song.setName("Alpha");
        song.setArtist("Band");
        song.setAlbum("First");
        song.setPlayUrl("http://127.0.0.1/Alpha.mp3");
        NowplayingFileInfo.setmItem(song);
        NowplayingFileInfo.setMediaType("3");
        // Checked up front so that the configured qualifiers no longer counting as a tablet show
        // up here, rather than as a failed dialog check in openMenu.
        assertTrue("tablet", ApplicationManager.getInstance().isTablet());
        // A bare activity stands in as the home screen; the menu's entries start their screens
        // from it, which is why tests read started intents through shadowOf(home).
        home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.mContext = home;
        ApplicationManager.getInstance().addActivity(home); // the home screen, below the menu's pages
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    /** Builds the drawer page as NowplayingTest does and taps its more button. */
    private NowplayingPadPopupMenu openMenu() {
        // Mirrors what NowplayingPage needs: the nowplaying_page layout under id page_nowplaying,
        // plus a minibar frame holding a ProgressBar with id minibar_progress.
        View page = LayoutInflater.from(home).inflate(R.layout.nowplaying_page, null);
        page.setId(R.id.page_nowplaying);
        FrameLayout minibar = new FrameLayout(home);
        ProgressBar progress = new ProgressBar(home);
        progress.setId(R.id.minibar_progress);
        minibar.addView(progress);
        // Built only for its effect on page; the instance itself is not kept.
        new NowplayingPage(home, page, minibar);
        // Runs work queued on the main looper so the page is settled before the more button is
        // clicked.
        NowplayingTest.idle();
        page.findViewById(R.id.nowplaying_btn_more).performClick();
        // The newest dialog shown so far, so calling openMenu several times in one test (as the
        // streaming test does) returns the menu just opened; the assertion message prints whatever
        // was found instead.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), d instanceof NowplayingPadPopupMenu);
        assertTrue(d.isShowing());
        return (NowplayingPadPopupMenu) d;
    }

    /** On the drawer page, shown as Home shows it, the volume button opens the volume popup; its group row mutes the group. */
    @Test
    public void volumeButtonOpensThePopupWhoseGroupRowMutes() throws Exception {
        View page = LayoutInflater.from(home).inflate(R.layout.nowplaying_page, null);
        page.setId(R.id.page_nowplaying);
        // Unlike openMenu, the page here is set as home's content view, so it is attached and
        // shown before the volume button is tapped.
        home.setContentView(page);
        FrameLayout minibar = new FrameLayout(home);
        ProgressBar progress = new ProgressBar(home);
        progress.setId(R.id.minibar_progress);
        minibar.addView(progress);
        new NowplayingPage(home, page, minibar);
        Touch.tap(page.findViewById(R.id.nowplaying_btn_vol_more));
        // The volume popup is not reachable from the page, so it is taken as the application's
        // latest PopupWindow.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(R.id.volume_list);
        Touch.tap(Touch.row(rows, rows.getCount() - 1).findViewById(R.id.nowplaying_btn_vol)); // the group's row
        // Up to 5000 ms for a /soundeventcommand whose soundEventType is groupSetMute; a null
        // result means none arrived.
        assertNotNull("group mute", speaker.await("/soundeventcommand", "soundEventType", "groupSetMute", 5000));
    }

    /**
     * With the song queue "pl-1" synced and the current item playing, taps the menu's speaker entry and
     * plays on a second group "Kitchen" in the speaker screen it opens.
     */
    private void playOnKitchen() {
        // Wrapped in an ArrayList so the queue handed over is resizable, unlike the fixed-size
        // list Arrays.asList returns.
        List<SyncMediaItem> queue = new ArrayList<SyncMediaItem>(Arrays.asList(song));
        // The playlist id "pl-1" given here is what speakerEntryPlaysTheSongOnAnotherGroup later
        // expects as playlistId in the play command.
        PlaylistSyncManager.getInstance(home)
                .initSyncPlaylist(new PlayAndSyncMusic.PlaySyncParas(queue, song, "pl-1", -1, 0));
        // Takes the item from NowplayingFileInfo rather than song, so the radio test's station,
        // set before this call, becomes the now-playing item.
        NowplayingMediaManager.getInstance().setNowplayingItem(NowplayingFileInfo.getmItem(), null);
        GroupClass kitchen = new GroupClass(); // a second group, not playing the item
        kitchen.setGroupFullName("Kitchen");
        kitchen.setGroupNickName("Kitchen");
        SpeakerClass k = new SpeakerClass();
        k.setSpeakerFullName("Kitchen");
        kitchen.setSpeakerList(new ArrayList<SpeakerClass>(Arrays.asList(k)));
        // Appended to the current scene's group list, after the existing group, so the speaker
        // screen lists Room then Kitchen.
        SpeakerManager.getCurrScene().getGroupList().add(kitchen);
        NowplayingPadPopupMenu menu = openMenu();
        menu.findViewById(R.id.menu_nowplaying_speaker).performClick();
        // The speaker entry closes the menu before its screen is opened.
        assertFalse(menu.isShowing());
        // Popping the intent and building MusicMoreSpkActivity from it gives that screen the same
        // extras the menu sent.
        Intent spk = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicMoreSpkActivity.class.getName(), spk.getComponent().getClassName());
        MusicMoreSpkActivity groups = Robolectric.buildActivity(MusicMoreSpkActivity.class, spk).setup().get();
        NowplayingTest.idle();
        ListView lv = (ListView) groups.findViewById(R.id.fragment_list_content);
        // Position headers + 1 is the second group row, Kitchen.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 1); // rows: Room, Kitchen
        // The action bar's right button confirms the chosen group; the callers then await the play
        // command it leads to.
        groups.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
    }

    @Test
    public void speakerEntryPlaysTheSongOnAnotherGroup() throws Exception {
        playOnKitchen();
        // initAndPlay must name Kitchen in groupList, carry playlist "pl-1" from playOnKitchen and
        // include the song's name.
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("played on the chosen group", play);
        assertTrue(play.params.toString(), play.get("groupList").contains("Kitchen"));
        assertEquals("pl-1", play.get("playlistId"));
        assertTrue(play.params.toString(), play.params.toString().contains("Alpha"));
    }

    /** A Radiko station (type 19) goes to the other group as that station, not as the song queue left from before. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the Radiko stand-in's TLS runs on the JDK's provider, as in RadikoJobsTest
    public void speakerEntryPlaysARadikoStationOnAnotherGroup() throws Exception {
        // The Radiko server is built with the app's own key from res/raw; its URLs go into system
        // properties that the finally block clears, so no later test sees the URLs of a stopped
        // server.
        RadikoServer radiko = new RadikoServer(Files.readAllBytes(Paths.get("src/main/res/raw/radiko_app_key")));
        radiko.start(0, 0);
        System.setProperty("radiko.base_url", radiko.baseUrl());
        System.setProperty("radiko.base_url_ssl", radiko.baseUrlSsl());
        try {
            // A station item of type "19"; after playOnKitchen the command must be playRadioMusic
            // with radioId TBS and groupName Kitchen, not initAndPlay of the "pl-1" queue that
            // playOnKitchen also syncs.
            SyncMediaItem station = new SyncMediaItem("19");
            station.setId("TBS");
            station.setName("TBS Radio");
            station.setRadioSubType("JP13");
            NowplayingFileInfo.setmItem(station);
            NowplayingFileInfo.setMediaType("19");
            playOnKitchen();
            // A longer 10000 ms wait than the other commands.
            FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "playRadioMusic", 10000);
            assertNotNull("station played on the chosen group", play);
            assertEquals("TBS", play.get("radioId"));
            assertEquals("Kitchen", play.get("groupName"));
        } finally {
            radiko.stop();
            System.clearProperty("radiko.base_url");
            System.clearProperty("radiko.base_url_ssl");
        }
    }

    @Test
    public void favouriteEntryAddsTheSongToAList() throws Exception {
        MusicSet mix = new MusicSet();
        mix.setName("Mix");
        // The singleton's list is saved and restored in finally, because it persists into later
        // tests.
        List<MusicSet> before = MyMusicListInfo.getInstance().getmusicSetList();
        MyMusicListInfo.getInstance().setMusicSetList(new ArrayList<MusicSet>(Arrays.asList(mix)));
        try {
            openMenu().findViewById(R.id.menu_nowplaying_fav).performClick();
            Intent fav = shadowOf(home).getNextStartedActivity();
            assertEquals(MusicMoreFavActivity.class.getName(), fav.getComponent().getClassName());
            MusicMoreFavActivity lists = Robolectric.buildActivity(MusicMoreFavActivity.class, fav).setup().get();
            NowplayingTest.idle();
            ListView lv = (ListView) lists.findViewById(R.id.fragment_list_content);
            // Position headers + 2 skips the tag row and the "create" row to reach Mix.
            lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0); // rows: tag, "create", Mix
            FakeSpeaker.Cmd add = speaker.await("/favoritemusiceventcommand", "eventType", "addMusic", 5000);
            assertNotNull("favourite add sent", add);
            // The addMusic event must name the chosen list Mix and carry the song's name.
            assertEquals("Mix", add.get("musicSetName"));
            assertTrue(add.params.toString(), add.params.toString().contains("Alpha"));
        } finally {
            MyMusicListInfo.getInstance().setMusicSetList(before);
        }
    }

    @Test
    public void shareEntryOpensTheTabletShareScreenWithTheSong() throws Exception {
        // The share screen is the tablet's SharePadActivity; its extras carry the song's name and
        // artist, with "from" set to "other".
        openMenu().findViewById(R.id.menu_nowplaying_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(SharePadActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Alpha", share.getStringExtra("track"));
        assertEquals("Band", share.getStringExtra("artist"));
        assertEquals("other", share.getStringExtra("from"));
    }

    /** A streaming-service track shows artist, album and track radio; each reaches its page or the speaker. */
    @Test
    public void streamingTrackEntriesOpenArtistAlbumAndTrackRadio() throws Exception {
        // Signs in to the streaming service's test support before the track entries are used; the
        // track carries artist id 1001 and album id 2005 for the later extras checks.
        TidalTestSupport.signIn("alice", "alice-pass");
        SyncMediaItem track = new SyncMediaItem("5");
        track.setId("20052");
        track.setName("Paper Boats");
        track.setArtistId(1001L);
        track.setAlbumId(2005L);
        track.setAlbum("Harbour");
        NowplayingFileInfo.setmItem(track);
        NowplayingFileInfo.setMediaType("5");

        // openMenu is called again for each entry, each time taking the newest dialog.
        openMenu().findViewById(R.id.menu_nowplaying_artist).performClick();
        // TidalTestSupport.started returns the intent that started TidalMainActivity, whose extras
        // identify the artist.
        Intent artist = TidalTestSupport.started(home, TidalMainActivity.class);
        assertEquals(1001L, artist.getLongExtra("artistId", 0));

        openMenu().findViewById(R.id.menu_nowplaying_album).performClick();
        Intent album = TidalTestSupport.started(home, TidalMainActivity.class);
        assertEquals(2005L, album.getLongExtra("albumId", 0));
        assertEquals("Harbour", album.getStringExtra("Album"));

        // The track-radio entry shows TidalTrackRadioDialog, which must request
        // /v1/tracks/20052/radio, after which the fake speaker must receive initAndPlay with a
        // playlistId containing "tidal/radio/track".
        openMenu().findViewById(R.id.menu_nowplaying_rec).performClick();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof TidalTrackRadioDialog);
        TidalTestSupport.requested("/v1/tracks/20052/radio");
        FakeSpeaker.Cmd radio = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 10000);
        assertNotNull("radio tracks played", radio);
        assertTrue(radio.get("playlistId"), radio.get("playlistId").contains("tidal/radio/track"));
    }
}
