/*
 * Runs the favourites tab against the speaker SpeakerStandInRule provides. Tests seed
 * spk.standIn's playlists, scenes or my-music data before opening the tab. They tap rows and
 * buttons, start activities from recorded intents via spk.startTab, and then wait for the request
 * path the speaker received or poll its data. page() always reads the current top fragment of
 * FavoriteActivity's stack, so it follows each navigation. Changes to the speaker's data made
 * while the app is running happen under the spk.standIn monitor, the same lock names() takes when
 * reading.
 */
package com.oppo.swpcontrol.view.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites tab (my playlists, create, scene detail) against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    /**
     * A new speaker for each test, with the data the test puts into spk.standIn.
     */
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    /**
     * Read anew on each call, since taps push and pop fragments on FavoriteActivity's stack.
     */
    private static View page() {
        return FavoriteActivity.peekStackItem().getView();
    }

    @Test
    public void myPlaylistsListsTheSpeakersSetsAndCreateAddsOne() throws Exception {
        // the speaker lists its favourite-songs set first; "my playlists" shows the others
        spk.standIn.musicSets.put(FavoriteMyPlaylistFragment.MyFavoritePlayListStringContant, new ArrayList<Map<String, Object>>());
        // "Road trip" is the one set that must appear under my playlists.
        spk.standIn.musicSets.put("Road trip", new ArrayList<Map<String, Object>>());
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand getMusicSet"));
        // Row 2 of the tab's main list opens my playlists, as the instanceof check confirms; rows
        // 0 and 1 open my music and recently played.
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 2);
        SpeakerStandInRule.idle();
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteMyPlaylistFragment);
        // Rows are built through the adapter rather than read from the screen, so a row counts
        // even when it is scrolled out of view.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) page().findViewById(R.id.favorite_myplaylist_listview);
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if ("Road trip".equals(((TextView) row.findViewById(R.id.favorite_myplaylist_item_txt_main)).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        }));

        FavoritePlaylistCreateActivity create = spk.startTab(FavoritePlaylistCreateActivity.class);
        ((EditText) create.findViewById(R.id.favorite_playlist_create_editor)).setText("Evening");
        // The action bar's right button submits the name, which must reach the speaker as
        // newMusicSet and create the set there.
        create.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand newMusicSet"));
        assertTrue(spk.standIn.musicSets.containsKey("Evening"));
    }

    @Test
    public void theFavouritesRowShowsHowManySongsTheSpeakerKeeps() throws Exception {
        // Two songs in the favourite-songs set, so the favourites row must show the count 2.
        List<Map<String, Object>> favourites = new ArrayList<Map<String, Object>>();
        for (String name : Arrays.asList("One", "Two")) {
            Map<String, Object> song = new HashMap<String, Object>();
            song.put("id", "id-" + name);
            song.put("name", name);
            song.put("itemType", "3");
            favourites.add(song);
        }
        spk.standIn.musicSets.put(FavoriteMyPlaylistFragment.MyFavoritePlayListStringContant, favourites);
        spk.startTab(FavoriteActivity.class);
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand getMusicSet"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // Touch.row gives row 0 of the tab's list, the favourites row with its song count.
                View row = Touch.row((ListView) page().findViewById(R.id.fragment_list_content), 0);
                return "2".equals(((TextView) row.findViewById(R.id.ItemNumber)).getText().toString());
            }
        }));
    }

    /** The speaker's saved list "Road trip" (One, Two, Three) opened from My playlists; its song list. */
    private ListView openRoadTrip() throws Exception {
        return openRoadTrip(Arrays.asList("One", "Two", "Three"));
    }

    private ListView openRoadTrip(final List<String> names) throws Exception {
        // With no chunk size given, the speaker sends every song at once.
        return openRoadTrip(names, names.size());
    }

    /** As above; the set counts all the names, and the speaker sends the first `sent` songs as its chunk 0. */
    private ListView openRoadTrip(final List<String> names, final int sent) throws Exception {
        List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
        for (String name : names) {
            songs.add(song(name));
        }
        spk.standIn.musicSets.put("Road trip", songs);
        com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.setReadyToPlay(true);
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 2);
        // Waits until my playlists shows its single set, so the tap at row 0 below hits Road trip.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView sets = (ListView) page().findViewById(R.id.favorite_myplaylist_listview);
                return sets.getAdapter() != null && sets.getAdapter().getCount() == 1;
            }
        }));
        synchronized (spk.standIn) {
            // Swapped only after the set list has loaded with the full count. The song request
            // that follows then gets just songs 0 to sent - 1 as its first chunk.
            spk.standIn.musicSets.put("Road trip", new ArrayList<Map<String, Object>>(songs.subList(0, sent)));
        }
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.favorite_myplaylist_listview), 0);
        // The tap opens the song list at once; its songs arrive later.
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoritePlaylistFragment);
        final ListView list = (ListView) page().findViewById(R.id.favorite_playlist_listview);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // The song list is a static field of the fragment, so it can be polled without
                // reaching into the view.
                return FavoritePlaylistFragment.mFavoritePlaylistItemList != null && FavoritePlaylistFragment.mFavoritePlaylistItemList.size() == sent;
            }
        }));
        return list;
    }

    /** A song of a saved list as the speaker sends it. */
    private static Map<String, Object> song(String name) {
        Map<String, Object> song = new HashMap<String, Object>();
        song.put("id", "id-" + name);
        song.put("name", name);
        song.put("itemType", "3");
        // Each song carries a play URL so the speaker can queue it.
        song.put("playUrl", "http://127.0.0.1:9/" + name + ".mp3");
        return song;
    }

    /**
     * Copies the names under the speaker's lock, since the speaker changes these lists while
     * serving the app.
     */
    private List<String> names(List<Map<String, Object>> items) {
        List<String> l = new ArrayList<String>();
        synchronized (spk.standIn) {
            for (Map<String, Object> m : items) {
                l.add(String.valueOf(m.get("name")));
            }
        }
        return l;
    }

    @Test
    public void pullingASavedListForMoreAddsTheNextChunkWhereTheFingerLeftIt() throws Exception {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) { // more than the screen shows
            names.add("Song " + i);
        }
        // the list counts 31 songs; the speaker sends the first 30 as chunk 0, the last one as the next chunk
        final ListView list = openRoadTrip(names, 30);
        synchronized (spk.standIn) {
            // After chunk 0, the set holds only Song 31, so the next chunk the app asks for brings
            // just that song.
            spk.standIn.musicSets.put("Road trip", new ArrayList<Map<String, Object>>(Arrays.asList(song("Song 31"))));
        }
        SpeakerStandInRule.idle();
        // Dragging up by ten list heights scrolls past the last row, which makes the list ask for
        // more.
        Touch.drag(list, 0, -10 * list.getHeight());
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // 30 songs already shown plus 1 from the new chunk gives 31.
                return FavoritePlaylistFragment.mFavoritePlaylistItemList.size() == 31;
            }
        }));
        // the list stays at its end, where the finger left it
        SpeakerStandInRule.idle();
        // A first visible row above 0 shows the list did not jump back to its top after the chunk
        // was added.
        assertTrue("first row shown: " + list.getFirstVisiblePosition(), list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void aSongOfASavedListPlaysWithTheListQueuedAndIsRecentlyPlayed() throws Exception {
        // The test expects the touch at list position 2 to start queue index 1, "Two"; the
        // recently-played check below looks for the same name.
        SpeakerStandInRule.click(openRoadTrip(), 2);
        final SpeakerStandIn.Group g = spk.standIn.groups.get(0);
        assertTrue(spk.awaitRequest("/playcontrolcommand playFavoriteMusic"));
        // the speaker queues the list's songs and starts the one touched
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return names(g.queue).equals(Arrays.asList("One", "Two", "Three")) && g.index == 1;
            }
        }));
        // Recently played (from the favourites tab) lists what the group played
        FavoriteActivity.popStackItem();
        FavoriteActivity.popStackItem();
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 1);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteRecentPlaylistFragment);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView recent = (ListView) page().findViewById(R.id.favorite_playlist_listview);
                if (recent.getAdapter() == null || recent.getAdapter().getCount() < 2) {
                    return false;
                }
                // Row 1 of recently played must be the song the group played.
                View row = com.oppo.swpcontrol.Touch.row(recent, 1);
                TextView name = (TextView) row.findViewById(R.id.localMusicNameText);
                return name != null && "Two".equals(name.getText().toString());
            }
        }));
    }

    @Test
    public void reorderingASavedListKeepsItsSongs() throws Exception {
        openRoadTrip();
        // the list's manage screen, as its header's manage button opens it (the button has no size to touch)
        FavoritePlaylistManageActivity mng = spk.startTab(FavoritePlaylistManageActivity.class);
        ((com.mobeta.android.dslv.DragSortListView) mng.findViewById(R.id.favorite_mng_dslv)).moveItem(0, 2);
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand adjustMusicPosition"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return names(spk.standIn.musicSets.get("Road trip")).equals(Arrays.asList("Two", "Three", "One"));
            }
        }));
    }

    @Test
    public void deletingEverySongOfASavedListEmptiesIt() throws Exception {
        openRoadTrip();
        FavoritePlaylistManageActivity mng = spk.startTab(FavoritePlaylistManageActivity.class);
        // select-all sits in the list's header row
        Touch.tap(Touch.row((ListView) mng.findViewById(R.id.favorite_mng_dslv), 0).findViewById(R.id.favorite_mng_selectall_rl));
        // Delete asks for confirmation first; the dialog's positive button carries it out.
        mng.findViewById(R.id.favorite_mng_bottom_btn_dlt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return names(spk.standIn.musicSets.get("Road trip")).isEmpty();
            }
        }));
    }

    @Test
    public void addingMoreThan250SongsToASavedListSendsThemAsAFile() throws Exception {
        List<String> many = new ArrayList<String>();
        // 251 songs, one more than 250, so the selection must go to the speaker as a file, not as
        // a list in the request.
        for (int i = 1; i <= 251; i++) {
            many.add("Song " + i);
        }
        openRoadTrip(many);
        FavoritePlaylistManageActivity mng = spk.startTab(FavoritePlaylistManageActivity.class);
        Touch.tap(Touch.row((ListView) mng.findViewById(R.id.favorite_mng_dslv), 0).findViewById(R.id.favorite_mng_selectall_rl));
        mng.findViewById(R.id.favorite_mng_bottom_btn_collect).performClick();
        // Collect starts the add-to-list screen; its recorded intent is replayed as a tab so the
        // screen gets the selected songs.
        Intent add = shadowOf(mng).getNextStartedActivity();
        com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity lists = spk.startTab(com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity.class, add);
        SpeakerStandInRule.click((ListView) lists.findViewById(R.id.fragment_list_content), 2); // rows: tag, "create", Road trip
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand addMusicByFile"));
    }

    @Test
    public void sceneDetailListsItsGroupsPlaysAndRenamesTheScene() throws Exception {
        // The scene Morning puts the group's single speaker, by its MAC, under the group's name.
        final String group = spk.standIn.groups.get(0).name;
        Map<String, List<String>> morning = new HashMap<String, List<String>>();
        morning.put(group, Arrays.asList(spk.standIn.speakers.get(0).mac));
        spk.standIn.scenes.put("Morning", morning);
        spk.startTab(FavoriteActivity.class);
        // the scene list as the app asks for it after a group change
        SpeakerGroupControl.getSceneListCommand("sonica");
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return SceneManager.getSceneList() != null && SceneManager.getSceneList().size() == 1;
            }
        }));
        // The detail fragment is built by hand with index 0, the first and only scene in
        // SceneManager's list.
        FavoriteSceneInfoFragment info = new FavoriteSceneInfoFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        info.setArguments(args);
        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), info);
        SpeakerStandInRule.idle();

        View view = info.getView();
        assertEquals("Morning", ((TextView) view.findViewById(R.id.favorite_sceneinfo_name)).getText().toString());
        ListView groups = (ListView) view.findViewById(R.id.fragment_list_content);
        assertEquals(1, groups.getAdapter().getCount());
        // Play must send playSpeakerScene for the shown scene.
        view.findViewById(R.id.favorite_sceneinfo_play).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand playSpeakerScene"));

        view.findViewById(R.id.favorite_sceneinfo_rename).performClick();
        // Rename starts FavoriteRenameActivity; its recorded intent is replayed so the page knows
        // which scene to rename.
        Intent rename = shadowOf(info.getActivity()).getNextStartedActivity();
        FavoriteRenameActivity page = spk.startTab(FavoriteRenameActivity.class, rename);
        ((EditText) page.findViewById(R.id.favorite_playlist_create_editor)).setText("Evening");
        page.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand changeSceneName"));
        assertTrue(spk.standIn.scenes.containsKey("Evening"));

        // Touching the group row opens its song list, and that fragment asks the speaker for the
        // scene's songs.
        SpeakerStandInRule.click(groups, 0);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteScenePlaylistFragment);
        assertTrue(spk.awaitRequest("/speakergroupeventcommand getSpeakerSceneSongList"));
    }

    @Test
    public void myMusicListsTheSpeakersSavedPlaylistsAndRecentlyPlayedAsksForTheGroupsList() throws Exception {
        Map<String, Object> saved = new HashMap<String, Object>();
        saved.put("coverUrl", "");
        saved.put("id", "p1");
        saved.put("index", 0);
        saved.put("itemType", "5");
        saved.put("subType", "");
        saved.put("title", "Chill");
        // My music reads its saved playlists from the speaker's "playlist" entry; itemType "5"
        // marks the entry for Tidal's screen, as the test below expects.
        spk.standIn.myMusicData.put("playlist", new ArrayList<Map<String, Object>>(Arrays.asList(saved)));
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        // Row 0 of the tab's main list opens my music.
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 0);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteMusicWhiteFragment);
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand getMyMusicDataList"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                List<com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass> l = MyMusicDataListInfo.getInstance().getPlaylistList();
                return l != null && l.size() == 1 && "Chill".equals(l.get(0).getTitle());
            }
        }));

        // a saved Tidal playlist opens in Tidal's screen (signed in: its tracks page)
        android.app.Activity home = (android.app.Activity) com.oppo.swpcontrol.view.HomeActivity.mContext;
        // With UserExist set in the app's preferences, a saved Tidal playlist opens its tracks
        // page directly.
        home.getSharedPreferences("swpcontrol", 0).edit().putBoolean("UserExist", true).commit();
        // as Home's now-playing page does at the app's start
        com.oppo.swpcontrol.data.NowplayingFileInfo.setmItem(com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance().getNowplayingItem());
        final android.app.Fragment white = FavoriteActivity.peekStackItem();
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // The playlist sub-page sits in a private field of the my-music fragment, read by
                // reflection under its name as written.
                android.app.Fragment sub = org.robolectric.util.ReflectionHelpers.getField(white, "mPlaylistragment");
                ListView l = sub == null || sub.getView() == null ? null : (ListView) sub.getView().findViewById(R.id.fragment_list_content);
                return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
            }
        }));
        android.app.Fragment sub = org.robolectric.util.ReflectionHelpers.getField(white, "mPlaylistragment");
        ListView savedList = (ListView) sub.getView().findViewById(R.id.fragment_list_content);
        // performItemClick is given a row view built by the adapter, as a real touch would supply
        // one.
        savedList.performItemClick(savedList.getAdapter().getView(0, null, savedList), 0, 0);
        Intent tidal = shadowOf(home).getNextStartedActivity();
        while (tidal != null && tidal.getComponent() == null) { // permission requests
            tidal = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(com.oppo.swpcontrol.tidal.TidalMainActivity.class.getName(), tidal.getComponent().getClassName());
        // The playlist's id from the speaker's data must be handed to Tidal's screen.
        assertEquals("p1", tidal.getStringExtra("playlistId"));

        FavoriteActivity.popStackItem();
        SpeakerStandInRule.idle();
        // Back on the main list, row 1 opens recently played, which must ask the speaker for the
        // last playlist's songs.
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 1);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteRecentPlaylistFragment);
        assertTrue(spk.awaitRequest("/lastplaylisteventcommand getLastPlaylistSongList"));
    }

    /**
     * A my-music entry in the same shape as the one built above, with the given id and title.
     */
    private static Map<String, Object> saved(String id, String title) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("coverUrl", "");
        m.put("id", id);
        m.put("index", 0);
        m.put("itemType", "5");
        m.put("subType", "");
        m.put("title", title);
        return m;
    }

    private static List<String> titles(ListView list) {
        // Unwraps the adapter ListView puts around header and footer rows, so only the albums are
        // counted and read.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            l.add(((TextView) rows.getView(i, null, list).findViewById(R.id.template_item_title)).getText().toString());
        }
        return l;
    }

    @Test
    public void pullingMyAlbumsForMoreAddsTheSpeakersNextChunkOnce() throws Exception {
        // Blue and Kind plus Album 3 to Album 30 (28 more) make 30, more than the screen shows at
        // once.
        final List<Map<String, Object>> first = new ArrayList<Map<String, Object>>(Arrays.asList(saved("a1", "Blue"), saved("a2", "Kind")));
        final List<String> firstTitles = new ArrayList<String>(Arrays.asList("Blue", "Kind"));
        for (int i = 3; i <= 30; i++) { // more than the screen shows
            first.add(saved("b" + i, "Album " + i));
            firstTitles.add("Album " + i);
        }
        spk.standIn.myMusicData.put("album", first);
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 0);
        final android.app.Fragment white = FavoriteActivity.peekStackItem();
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Fragment sub = org.robolectric.util.ReflectionHelpers.getField(white, "mAlbumFragment");
                return sub != null && sub.getView() != null
                        && titles((ListView) sub.getView().findViewById(R.id.fragment_list_content)).equals(firstTitles);
            }
        }));
        android.app.Fragment sub = org.robolectric.util.ReflectionHelpers.getField(white, "mAlbumFragment");
        final ListView list = (ListView) sub.getView().findViewById(R.id.fragment_list_content);
        // the songs page drawn fully aside shows the albums page
        View pager = page().findViewById(R.id.local_viewpager);
        // The drag covers a full page width plus the paging slop, so the pager settles on the
        // albums page and not back on songs.
        Touch.drag(pager, -pager.getWidth() - ViewConfiguration.get(pager.getContext()).getScaledPagingTouchSlop(), 0);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // An x of 0 in the window shows the album list is fully in view.
        assertEquals(0, at[0]);
        // the reply named no total, so the list offers more: the speaker's next chunk, which a finger drawn up the list asks for
        synchronized (spk.standIn) {
            // The next chunk holds only Wave.
            spk.standIn.myMusicData.put("album", new ArrayList<Map<String, Object>>(Arrays.asList(saved("a3", "Wave"))));
        }
        Touch.drag(list, 0, -10 * list.getHeight());
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until rows are added, then checks below that exactly one chunk came: the
                // 30 earlier titles, then Wave once.
                return titles(list).size() > firstTitles.size();
            }
        }));
        firstTitles.add("Wave");
        assertEquals(firstTitles, titles(list));
        // the list stays at its end, where the finger left it
        SpeakerStandInRule.idle();
        // A first visible row above 0 shows the list did not jump back to its top after the chunk
        // was added.
        assertTrue("first row shown: " + list.getFirstVisiblePosition(), list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void myAlbumsStillListTheSpeakersAlbumsAfterTheScreenTurns() throws Exception {
        spk.standIn.myMusicData.put("album", new ArrayList<Map<String, Object>>(Arrays.asList(saved("a1", "Blue"), saved("a2", "Kind"))));
        android.app.Activity tab = spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 0);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Fragment sub = org.robolectric.util.ReflectionHelpers.getField(FavoriteActivity.peekStackItem(), "mAlbumFragment");
                return sub != null && sub.getView() != null;
            }
        }));
        // the screen turns on my music
        tab.recreate();
        SpeakerStandInRule.idle();
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Fragment sub = org.robolectric.util.ReflectionHelpers.getField(FavoriteActivity.peekStackItem(), "mAlbumFragment");
                // isShown requires every parent to be visible too, so the restored albums page
                // must be the one in view, listing the same two albums.
                return sub != null && sub.getView() != null && sub.getView().isShown()
                        && titles((ListView) sub.getView().findViewById(R.id.fragment_list_content)).equals(Arrays.asList("Blue", "Kind"));
            }
        }));
    }

    @Test
    public void myPlaylistsManageReordersDeletesAndRenames() throws Exception {
        // The favourite-songs set plus A, B and C give the 4 entries the set list must reach.
        spk.standIn.musicSets.put(FavoriteMyPlaylistFragment.MyFavoritePlayListStringContant, new ArrayList<Map<String, Object>>());
        for (String name : Arrays.asList("A", "B", "C")) {
            spk.standIn.musicSets.put(name, new ArrayList<Map<String, Object>>());
        }
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 2);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return MyMusicListInfo.getInstance().getmusicSetList() != null && MyMusicListInfo.getInstance().getmusicSetList().size() == 4;
            }
        }));
        page().findViewById(R.id.favorite_myplaylist_manage).performClick();
        // The manage button starts an activity; its recorded intent is replayed so the screen
        // lists the same sets.
        Intent manage = shadowOf(FavoriteActivity.peekStackItem().getActivity()).getNextStartedActivity();
        FavoriteMyPlaylistManageActivity mng = spk.startTab(FavoriteMyPlaylistManageActivity.class, manage);
        com.mobeta.android.dslv.DragSortListView dslv = (com.mobeta.android.dslv.DragSortListView) mng.findViewById(R.id.favorite_mng_dslv);

        // Moving the first set down one place must reach the speaker as adjustSetPosition.
        dslv.moveItem(0, 1);
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand adjustSetPosition"));

        // Touching position 2 selects a set; after the move, the test expects C to be the one
        // deleted.
        SpeakerStandInRule.click(dslv, 2);
        mng.findViewById(R.id.favorite_mng_bottom_btn_dlt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand deleteMusicSet"));
        assertTrue(!spk.standIn.musicSets.containsKey("C"));
        Touch.tap(mng.findViewById(R.id.favorite_mng_selectall_rl));
        String selected = ((TextView) mng.findViewById(R.id.favorite_mng_bottom_text_selected)).getText().toString();
        // The selected count must follow the hasSelect text and must not begin with 0, so
        // select-all picked at least one set.
        assertTrue(selected, selected.startsWith(mng.getString(R.string.hasSelect)) && !selected.startsWith(mng.getString(R.string.hasSelect) + "0"));

        // The rename intent is built by hand with the tag and old name the rename page reads,
        // renaming A to Z.
        Intent rename = new Intent().putExtra("tag", "FavoritePlaylistFragment").putExtra("oldName", "A");
        rename.setClass(mng, FavoriteRenameActivity.class);
        FavoriteRenameActivity page = spk.startTab(FavoriteRenameActivity.class, rename);
        ((EditText) page.findViewById(R.id.favorite_playlist_create_editor)).setText("Z");
        page.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand changeMusicSetName"));
        assertTrue(spk.standIn.musicSets.containsKey("Z"));
    }

    @Test
    public void scenesManageDeletesAndReordersScenes() throws Exception {
        // Three scenes, each with the group's only speaker.
        for (String name : Arrays.asList("Morning", "Noon", "Evening")) {
            Map<String, List<String>> scene = new HashMap<String, List<String>>();
            scene.put(spk.standIn.groups.get(0).name, Arrays.asList(spk.standIn.speakers.get(0).mac));
            spk.standIn.scenes.put(name, scene);
        }
        spk.startTab(FavoriteActivity.class);
        SpeakerGroupControl.getSceneListCommand("sonica");
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return SceneManager.getSceneList() != null && SceneManager.getSceneList().size() == 3;
            }
        }));
        // The name of the first scene is kept before it is deleted, to check it is gone from the
        // speaker.
        final String first = SceneManager.getSceneList().get(0).getSceneName();
        FavoriteSceneListManageActivity mng = spk.startTab(FavoriteSceneListManageActivity.class);
        com.mobeta.android.dslv.DragSortListView dslv = (com.mobeta.android.dslv.DragSortListView) mng.findViewById(R.id.favorite_mng_dslv);
        SpeakerStandInRule.click(dslv, 0);
        mng.findViewById(R.id.favorite_mng_bottom_btn_dlt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand deleteSpeakerScene"));
        assertTrue(!spk.standIn.scenes.containsKey(first));

        // A move alone sends nothing; leaving through the action bar's left button sends the new
        // order as changeSceneSort.
        dslv.moveItem(0, 1);
        mng.findViewById(R.id.SwpActionBarLeftBtn).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand changeSceneSort"));
    }
}
