/*
 * Checks that on a tablet the song, list and radio "more" menus open as dialogs and that their
 * favourite and speaker choices open as pages on MusicActivity's fragment stack. setUp waits for
 * the media scanner to find at least two phone songs, installs a single favourite list "Mix" and
 * builds the Music tab, then checks the split layout. The helpers pick rows by fixed positions
 * that hold only while there is that single list and a single speaker group "Room". Delayed UI
 * work is stepped with idleFor so that posted dialogs and pages appear before they are read. The
 * favourite lists are put back and the speaker stopped in tearDown.
 */
package com.oppo.swpcontrol.view.music.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.LocalMusicTest;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tablet "more" menus: ApplicationManager takes a screen over 7.5 inches with a large layout for a
 * tablet; MusicActivity then shows the source list on the left and the local songs on the right, and the
 * menus open their favourite and speaker pages as fragments in the right pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class MusicMorePadMenuTest {
    /**
     * Comes from LocalMusicTest's helper; every command check waits on it.
     */
    private FakeSpeaker speaker;
    private MusicActivity activity;
    /**
     * MyMusicListInfo is a shared singleton, so the lists found at setUp are restored in tearDown.
     */
    private List<MusicSet> setsBefore;

    @Before
    public void setUp() throws Exception {
        speaker = LocalMusicTest.phoneSongsAndSpeaker("pad-music");
        // The scan runs on its own thread; the loop waits at most 250 × 20 ms = 5 s for two songs
        // and then carries on anyway, leaving later checks to fail.
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication()).startScanThread();
        // musicList is checked for null first because it may not exist yet while the scan starts.
        for (int i = 0; i < 250 && (DmsMediaScanner.musicList == null || DmsMediaScanner.musicList.size() < 2); i++) {
            Thread.sleep(20);
        }
        MusicSet mix = new MusicSet();
        mix.setName("Mix");
        setsBefore = MyMusicListInfo.getInstance().getmusicSetList();
        // A single list "Mix" puts it at the third row after the headers, as chooseMix expects.
        MyMusicListInfo.getInstance().setMusicSetList(new ArrayList<MusicSet>(Arrays.asList(mix)));

        // Fails here, not later, if the Config qualifiers do not make the app treat the screen as
        // a tablet.
        assertTrue("tablet", ApplicationManager.getInstance().isTablet());
        activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        HomeActivity.mContext = activity;
        // Moving the clock 500 ms passes the 420 ms delay with 80 ms to spare.
        idle(500); // the local pages are built after 420 ms
        // A visible left pane shows the split layout is in use.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pad_left_layout).getVisibility());
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment);
    }

    @After
    public void tearDown() {
        MyMusicListInfo.getInstance().setMusicSetList(setsBefore);
        speaker.stop();
    }

    private static void idle(long ms) {
        // Moves the main looper clock forward by ms and runs each task that comes due in that
        // span, which idle() alone would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a local song row's more button, as the user does; the tablet gets the dialog menu. */
    private PadMusicPopupMenu songMenu(int song) {
        ListView songs = (ListView) activity.findViewById(R.id.local_song_list);
        // Positions count the headers, so with h header rows song 1 is at row h + 1.
        int pos = songs.getHeaderViewsCount() + song;
        View row = songs.getAdapter().getView(pos, null, songs);
        row.findViewById(R.id.localMusicMoreLayout).performClick();
        // The dialog is shown by posted work, so the clock is moved before it is looked for.
        idle(50);
        Dialog d = ShadowDialog.getLatestDialog();
        // String.valueOf gives a readable message even when no dialog was shown.
        assertTrue(String.valueOf(d), d instanceof PadMusicPopupMenu);
        assertTrue(d.isShowing());
        return (PadMusicPopupMenu) d;
    }

    /** Checks the group "Room" in the speaker page on top and confirms with the action bar's OK. */
    private static void chooseRoomAndConfirm() {
        // Uses the page on top of the stack.
        chooseRoomAndConfirm(MusicActivity.peekStackItem());
    }

    /**
     * Takes the page as an argument so a page rebuilt after a screen turn can be used.
     */
    private static void chooseRoomAndConfirm(android.app.Fragment page) {
        ListView groups = (ListView) page.getView().findViewById(R.id.fragment_list_content);
        // The group list has no header offset here: one row, at position 0.
        assertEquals(1, groups.getAdapter().getCount());
        groups.performItemClick(null, 0, 0);
        // MusicActivity's static OK button confirms the checked group.
        MusicActivity.okBtnView.performClick();
        idle(50);
    }

    /** Picks the list "Mix" in the favourite page on top (rows: tag, "create", Mix). */
    private static void chooseMix() {
        ListView lists = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
        // Rows: tag, "create", Mix, so Mix is at header count + 2.
        lists.performItemClick(null, lists.getHeaderViewsCount() + 2, 0);
    }

    @Test
    public void songMenuOpensFromTheListAndQueuesTheSong() throws Exception {
        PadMusicPopupMenu menu = songMenu(1);
        // Opening the menu asks whether Beta is a favourite.
        FakeSpeaker.Cmd love = speaker.await("/favoritemusiceventcommand", "eventType", "isFavoriteMusic", 5000);
        assertNotNull("love state asked", love);
        menu.findViewById(R.id.pad_menu_music_play_next).performClick();
        FakeSpeaker.Cmd add = speaker.await("/playlistcontrolcommand", "command", "addTracks", 5000);
        assertNotNull("queue add sent", add);
        assertTrue(add.params.toString(), add.params.toString().contains("Beta"));
        // The dialog closes after play next.
        assertFalse(menu.isShowing());
    }

    @Test
    public void songMenuAddsTheSongToAListInTheRightPane() throws Exception {
        songMenu(1).findViewById(R.id.pad_menu_music_favorite).performClick();
        idle(50);
        // The favourite page opens as a fragment in the right pane, not as an activity.
        assertTrue(MusicActivity.peekStackItem() instanceof PadMusicMoreFavFragment);
        chooseMix();
        FakeSpeaker.Cmd add = speaker.await("/favoritemusiceventcommand", "eventType", "addMusic", 5000);
        assertNotNull("favourite add sent", add);
        assertEquals("Mix", add.get("musicSetName"));
        assertTrue(add.params.toString(), add.params.toString().contains("Beta"));
        // Only the chosen song is added, not the rest of the list.
        assertFalse(add.params.toString(), add.params.toString().contains("Alpha"));
    }

    @Test
    public void songMenuPlaysTheSongOnAChosenGroupInTheRightPane() throws Exception {
        songMenu(0).findViewById(R.id.pad_menu_music_speaker).performClick();
        idle(50);
        assertTrue(MusicActivity.peekStackItem() instanceof PadMusicMoreSpkFragment);
        chooseRoomAndConfirm();
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("played on the chosen group", play);
        assertTrue(play.params.toString(), play.get("groupList").contains("Room"));
        assertTrue(play.params.toString(), play.params.toString().contains("Alpha"));
        // After the confirm, the speaker page is gone and the song list is back on top.
        assertTrue("back to the songs", MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment);
    }

    @Test
    public void songMenuSharesTheSongOnTheTabletShareScreen() throws Exception {
        songMenu(1).findViewById(R.id.pad_menu_music_share).performClick();
        android.content.Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        // The tablet share goes to SharePadActivity with the song's name as "track".
        assertEquals(com.oppo.swpcontrol.view.share.SharePadActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Beta", share.getStringExtra("track"));
    }

    @Test
    public void listMenuSavesAndPlaysTheWholeList() throws Exception {
        List<SyncMediaItem> songs = new ArrayList<SyncMediaItem>();
        for (String name : new String[] { "Gamma", "Delta" }) { // a Ximalaya album's tracks
            SyncMediaItem s = new SyncMediaItem("13");
            // Ids follow the list size: Gamma gets 500 and Delta 501.
            s.setId(String.valueOf(500 + songs.size()));
            s.setName(name);
            s.setPlayUrl("http://127.0.0.1/" + name + ".m4a");
            songs.add(s);
        }
        XMLYAlbum album = new XMLYAlbum();
        // A list menu for the whole list with playlist id "xmly/1"; its favourite item is clicked
        // without the dialog being shown.
        new PadMusicListPopupMenu(activity, 0, songs.get(0), songs, "xmly/1", album, 0)
                .findViewById(R.id.pad_menu_music_favorite).performClick();
        idle(50);
        assertTrue(MusicActivity.peekStackItem() instanceof PadMusicMoreFavFragment);
        chooseMix();
        FakeSpeaker.Cmd add = speaker.await("/favoritemusiceventcommand", "eventType", "addMusic", 5000);
        assertNotNull("favourite add sent", add);
        assertEquals("Mix", add.get("musicSetName"));
        // The whole list is added, so both tracks are in the parameters.
        assertTrue(add.params.toString(), add.params.toString().contains("Gamma") && add.params.toString().contains("Delta"));

        // Removes the favourite page so the speaker page from the next menu is on top.
        MusicActivity.popStackItem();
        idle(50);
        new PadMusicListPopupMenu(activity, 0, songs.get(0), songs, "xmly/1", album, 0)
                .findViewById(R.id.pad_menu_music_speaker).performClick();
        idle(50);
        assertTrue(MusicActivity.peekStackItem() instanceof PadMusicMoreSpkFragment);
        chooseRoomAndConfirm();
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("list played on the chosen group", play);
        assertTrue(play.params.toString(), play.get("groupList").contains("Room"));
        // The list play keeps the playlist id and starts from Gamma, the song at index 0.
        assertEquals("xmly/1", play.get("playlistId"));
        assertEquals("Gamma", play.get("name"));
    }

    /** The tablet's menu of the radio "Jazz" (id 42), with the home screen's tabs built. */
    private PadMusicRadioPopupMenu jazzRadioMenu() {
        // Building FavoriteActivity builds the home screen's tabs; mContext is set again
        // afterwards so it points at the Music tab whatever that build changed.
        Robolectric.buildActivity(FavoriteActivity.class).setup(); // the home screen builds every tab
        HomeActivity.mContext = activity;
        SwpRadio radio = new SwpRadio();
        radio.setId("42");
        radio.setName("Jazz");
        radio.setRadioType("1");
        return new PadMusicRadioPopupMenu(activity, radio);
    }

    @Test
    public void radioMenuPlaysTheStationOnAChosenGroupInTheRightPane() throws Exception {
        PadMusicRadioPopupMenu menu = jazzRadioMenu();
        // Building the radio menu asks the speaker whether the station is in My Music.
        assertNotNull("favourite state asked",
                speaker.await("/favoritemusiceventcommand", "eventType", "isItemInMyMusicData", 5000));
        menu.findViewById(R.id.menu_music_speaker).performClick();
        idle(50);
        assertTrue(MusicActivity.peekStackItem() instanceof PadRadioMoreSpkFragment);
        chooseRoomAndConfirm();
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "playRadioMusic", 5000);
        assertNotNull("radio played on the chosen group", play);
        // Compared as a number with zero tolerance, so "42" and "42.0" both pass.
        assertEquals(42, Double.parseDouble(play.get("radioId")), 0);
        assertTrue(play.params.toString(), play.get("groupName").contains("Room"));
    }

    @Test
    public void radioSpeakerPageStillPlaysTheStationAfterTheScreenTurns() throws Exception {
        jazzRadioMenu().findViewById(R.id.menu_music_speaker).performClick();
        idle(50);
        // The group is chosen on the page rebuilt after the turn, which must still hold the
        // station.
        chooseRoomAndConfirm(LocalMusicTest.turned(activity, PadRadioMoreSpkFragment.class));
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "playRadioMusic", 5000);
        assertNotNull("radio played on the chosen group", play);
        assertEquals(42, Double.parseDouble(play.get("radioId")), 0);
    }
}
