/*
 * Exercises the Music tab's music-service pages in Robolectric under a simplified Chinese locale,
 * against a local API server started once per class and a FakeSpeaker built per test. The system
 * property swpcontrol.xiami.api points the app at that server; tests repoint it to an unreachable
 * port or to slowService's held socket and restore it in a finally block. Helpers open the home
 * page through the source list, tap navigation tiles and list rows on whatever fragment is on top
 * of MusicActivity's stack, and use idleUntil to step the main looper while background replies
 * arrive. lastRequest then checks what the app sent, and speaker.await or the SpeakerStandInRule
 * block checks the commands a speaker got.
 */
package com.oppo.swpcontrol.view.xiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.LocalMusicTest;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingSearchLyricActivity;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;
import com.oppo.swpcontrol.view.xiami.artist.ArtistAlbumListFragment;
import com.oppo.swpcontrol.view.xiami.artist.ArtistCatagoryFragment;
import com.oppo.swpcontrol.view.xiami.artist.ArtistListFragment;
import com.oppo.swpcontrol.view.xiami.collect.ListCollectCatagoryFragment;
import com.oppo.swpcontrol.view.xiami.collect.ListCollectFeaturedCatagoryFragment;
import com.oppo.swpcontrol.view.xiami.collect.ListCollectFragment;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeData;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeFragment;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeNavigation;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeNewAlbums;
import com.oppo.swpcontrol.view.xiami.radio.RadioListFragment;
import com.oppo.swpcontrol.view.xiami.rank.XmRankListFragment;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.xiami.XiamiApiServer;

/**
 * Xiami under zh-CN, from the Music tab's source list against the Xiami
 * stand-in server (stubs/servers) and a fake speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class XiamiJobsTest {
    /**
     * Static so the class-level start and stop, slowService and lastRequest share one server; its
     * requests list records each call the app made.
     */
    static XiamiApiServer api;
    private FakeSpeaker speaker;
    /**
     * turnsBack replaces this with a new activity so the rotation helper turns the one whose pages
     * were just opened.
     */
    private ActivityController<MusicActivity> music;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system pick a free port; getApiUrl reports the address actually bound.
        api = new XiamiApiServer().start("127.0.0.1", 0);
        // The app reads this property for its API address, which is why tests can redirect it at
        // run time.
        System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Set before MusicActivity is built, because the source list preloads the home data only
        // for a zh-CN phone; tearDown puts back Locale.US.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        PlayAndSyncMusic.setReadyToPlay(true);
        Robolectric.buildService(HttpServerService.class).get();
        music = Robolectric.buildActivity(MusicActivity.class).setup();
        // HomeActivity.mContext is static, so it is pointed at the newly built activity.
        HomeActivity.mContext = music.get();
        // Runs the work the activity posted during setup before any test step.
        idle();
    }

    @After
    public void tearDown() {
        speaker.stop();
        Locale.setDefault(Locale.US);
    }

    public static void idle() {
        // Runs the tasks due now without moving the looper clock, unlike idleFor in idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) until cond holds (about 10 s at most). */
    public static boolean idleUntil(Callable<Boolean> cond) throws Exception {
        // 500 rounds of 20 ms looper time give 10 s of looper clock, and the 20 ms sleeps give
        // background threads about 10 s of real time as well.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Only these two exceptions count as not ready yet, covering views or adapters not
            // built; any other exception from cond propagates.
            try {
                if (cond.call()) {
                    return true;
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // not there yet
            }
            // idleFor only advances the fake clock, so this real sleep lets HTTP replies on other
            // threads arrive.
            Thread.sleep(20);
        }
        return false;
    }

    public static Fragment top() {
        // Every helper below reads views from this fragment, so they follow whichever page was
        // pushed last.
        return MusicActivity.peekStackItem();
    }

    static ListView list(int id) {
        return (ListView) top().getView().findViewById(id);
    }

    static int rows(int id) {
        ListView lv = list(id);
        // For example, an adapter count of 8 with one header and one footer gives 6 data rows, the
        // number the rank list is expected to show.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static void click(AdapterView<?> v, int position) {
        // The position is passed straight to the item-click listener and counts header rows, so
        // callers add the header count themselves when they mean data rows.
        v.performItemClick(null, position, 0);
        // Idling afterwards runs the fragment transaction the click queued, so top() returns the
        // new page.
        idle();
    }

    /** Opens Xiami from the source list and waits for its home page. */
    static XiamiHomeFragment openHome() throws Exception {
        // the source list preloads the home data (zh-CN phone); the page is opened once it is in
        assertTrue("preload", idleUntil(() -> XiamiHomeData.isDataCompleted()));
        // getTypePosition gives the source's row in the list, so the tap does not depend on the
        // list order.
        click((ListView) top().getView().findViewById(R.id.fragment_list_content),
                MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_XIAMI));
        assertTrue(top() instanceof XiamiHomeFragment);
        final ViewGroup blocks = (ViewGroup) top().getView().findViewById(R.id.content_layout);
        // The home is ready once it has five child blocks and the grid in the second block has
        // items.
        assertTrue("home blocks", idleUntil(() -> blocks.getChildCount() == 5
                && ((GridView) blocks.getChildAt(1).findViewById(R.id.content_gridview)).getAdapter().getCount() > 0));
        return (XiamiHomeFragment) top();
    }

    static void openNavigation(int type) {
        // The navigation grid position is the type constant itself.
        click((GridView) top().getView().findViewById(R.id.navi_gridview), type);
    }

    private Map<String, String> lastRequest(String method) {
        // Searches newest first, so the latest request of that method wins; null when none was
        // made, which makes the callers' get throw.
        for (int i = api.requests.size() - 1; i >= 0; i--) {
            if (method.equals(api.requests.get(i).get("method"))) {
                return api.requests.get(i);
            }
        }
        return null;
    }

    @Test
    public void homeBlocksAndChartPlayedOnTheSpeaker() throws Exception {
        openHome();
        // The preload filled exactly HOME_NEW_ALBUM_COUNT new albums.
        assertEquals(XiamiHomeNewAlbums.HOME_NEW_ALBUM_COUNT, XiamiHomeData.getNewAlbumsData().size());
        ViewGroup blocks = (ViewGroup) top().getView().findViewById(R.id.content_layout);
        // The fifth block's grid is filled too, not only the second block that openHome waits for.
        assertTrue(((GridView) blocks.getChildAt(4).findViewById(R.id.content_gridview)).getAdapter().getCount() > 0);

        openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_RANK);
        assertTrue(top() instanceof XmRankListFragment);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 6));
        click(list(R.id.fragment_list_content), 3);                          // 华语榜
        assertTrue(top() instanceof SongListFragment);
        assertTrue(idleUntil(() -> rows(R.id.playlist_listview) > 0));
        // The chart opened is the one whose rank.detail request carried type "music_cn".
        assertEquals("music_cn", lastRequest("rank.detail").get("type"));

        ListView songs = list(R.id.playlist_listview);
        // getHeaderViewsCount() - 1 is the last header row; with two headers that is position 1,
        // the play-all row.
        click(songs, songs.getHeaderViewsCount() - 1);                       // play all
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("play all sent to the speaker", play);
        // The play command carries song URLs served under /audio/ by the local server.
        assertTrue(play.params.toString().contains("/audio/"));

        top().getView().findViewById(R.id.template_playlist_cover_header_favorite_layout).performClick();
        FakeSpeaker.Cmd fav = speaker.await("/favoritemusiceventcommand", "eventType", "addDataToMyMusic", 5000);
        assertNotNull("list favourited on the speaker", fav);
        assertTrue(fav.params.toString().contains("id=music_cn"));   // SwpFavoriteDataClass keys as the speaker reads them
    }

    @Test
    public void artistAlbumsOpenTheAlbumSongs() throws Exception {
        openHome();
        openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_ARTIST);
        assertTrue(top() instanceof ArtistCatagoryFragment);
        // Twelve category rows; row 0 leads to a list of two artists, and the request made for it
        // is checked below.
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 12));
        click(list(R.id.fragment_list_content), 0);
        assertTrue(top() instanceof ArtistListFragment);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 2));
        assertEquals("chinese_M", lastRequest("artist.wordbook").get("type"));
        click(list(R.id.fragment_list_content), 0);
        assertTrue(top() instanceof ArtistAlbumListFragment);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 3));  // "all songs" + 2 albums
        // Row 0 is "all songs", so row 1 is the first album.
        click(list(R.id.fragment_list_content), 1);
        assertTrue(top() instanceof SongListFragment);
        assertTrue(idleUntil(() -> rows(R.id.playlist_listview) == 4));
        // The tapped album's detail request carries id "500".
        assertEquals("500", lastRequest("album.detail").get("id"));
    }

    @Test
    public void listPagesComeBackAfterTheScreenTurns() throws Exception {
        // The trailing numbers are the rows tapped in order; on the third call, the artist tile,
        // category 0, artist 0 and then row 1, the first album, reach a SongListFragment.
        turnsBack(XiamiHomeNavigation.NAVIGATION_TYPE_ARTIST, ArtistListFragment.class, R.id.fragment_list_content, 0);
        turnsBack(XiamiHomeNavigation.NAVIGATION_TYPE_ARTIST, ArtistAlbumListFragment.class, R.id.fragment_list_content, 0, 0);
        turnsBack(XiamiHomeNavigation.NAVIGATION_TYPE_ARTIST, SongListFragment.class, R.id.playlist_listview, 0, 0, 1);  // an album
        turnsBack(XiamiHomeNavigation.NAVIGATION_TYPE_COLLECT, ListCollectFeaturedCatagoryFragment.class, R.id.fragment_list_content, 0);
        turnsBack(XiamiHomeNavigation.NAVIGATION_TYPE_COLLECT, ListCollectFragment.class, R.id.fragment_list_content, 0, 0);
        turnsBack(XiamiHomeNavigation.NAVIGATION_TYPE_COLLECT, SongListFragment.class, R.id.playlist_listview, 0, 0, 0);  // a collection
    }

    /** Opens Xiami on a new Music tab, taps entry nav and then the given rows to the page, turns the screen, and checks the page's rows come back. */
    void turnsBack(int nav, Class<? extends Fragment> page, int listId, int... taps) throws Exception {
        // Each call builds its own MusicActivity and repoints HomeActivity.mContext, as setUp
        // does, before opening the home page again.
        music = Robolectric.buildActivity(MusicActivity.class).setup();
        HomeActivity.mContext = music.get();
        openHome();
        openNavigation(nav);
        for (int row : taps) {
            // Waits until the list has more rows than the index about to be tapped; intermediate
            // taps always use fragment_list_content, and listId applies only to the final page.
            assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) > row));
            click(list(R.id.fragment_list_content), row);
        }
        assertTrue(page.isInstance(top()));
        assertTrue(idleUntil(() -> rows(listId) > 0));
        // The row count before the turn is the count the rebuilt list must reach.
        final int count = rows(listId);
        // The turned activity has a new view tree, so the list is looked up again on the fragment
        // returned for the page class.
        final ListView again = (ListView) LocalMusicTest.turned(music.get(), page).getView().findViewById(listId);
        assertTrue(page.getSimpleName(), idleUntil(() -> again.getAdapter().getCount() - again.getHeaderViewsCount()
                - again.getFooterViewsCount() == count));
    }

    @Test
    public void collectionsByTagAndRadioStation() throws Throwable {
        openHome();
        openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_COLLECT);
        assertTrue(top() instanceof ListCollectCatagoryFragment);
        // Six rows on the first collection page; row 0 opens a featured list of three rows whose
        // row 0 opens the collections.
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 6));
        click(list(R.id.fragment_list_content), 0);
        assertTrue(top() instanceof ListCollectFeaturedCatagoryFragment);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 3));
        click(list(R.id.fragment_list_content), 0);
        assertTrue(top() instanceof ListCollectFragment);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) > 0));
        // The collections are searched with key "经典" for the tapped rows.
        assertEquals("经典", lastRequest("search.collects").get("key"));

        // Three pages were pushed after the home page, so three pops return to it before the radio
        // tile is tapped.
        MusicActivity.popStackItem();
        MusicActivity.popStackItem();
        MusicActivity.popStackItem();
        idle();
        // The radio part runs inside SpeakerStandInRule.with, whose block receives spk for
        // awaiting requests and reading its groups' queues.
        SpeakerStandInRule.with(1, spk -> {
            openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_RADIO);
            assertTrue(top() instanceof RadioListFragment);
            assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 7)); // "guess" + 6 stations
            final ListView radios = list(R.id.fragment_list_content);
            // Row 0 is "guess", so row 1 is the first station.
            Touch.tapRow(radios, 1);
            assertTrue(spk.awaitRequest("/playcontrolcommand playRadioMusic"));
            synchronized (spk.standIn) {
                assertEquals("1", spk.standIn.groups.get(0).queue.get(0).get("radioType"));
            }
            // the speaker's play report reached the app; the list shows it when the user comes back to it
            assertTrue(idleUntil(() -> "11".equals(NowplayingFileInfo.getmItem().getItemType())));
            MusicActivity.popStackItem();
            // The old list must stop being shown before the radio page is opened again, so the
            // check below reads a newly built page.
            assertTrue("list slid out", idleUntil(() -> !radios.isShown()));
            openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_RADIO);
            assertTrue(top() instanceof RadioListFragment);
            final ListView stations = list(R.id.fragment_list_content);
            assertTrue("station 1 marked playing", idleUntil(() -> rows(R.id.fragment_list_content) == 7 && playingMark(stations, 1)));
            // Rows 0 to 6 are each checked, and only row 1 may show the indicator.
            for (int i = 0; i < 7; i++) {
                assertEquals("row " + i, i == 1, playingMark(stations, i));
            }
        });
    }

    /** Whether row pos of the list, as laid out on screen, shows the now-playing indicator. */
    static boolean playingMark(ListView lv, int pos) {
        // Touch.row gives the row view laid out on screen for pos, whose indicator visibility is
        // read.
        return Touch.row(lv, pos).findViewById(R.id.template_nowplaying_indicator).isShown();
    }

    @Test
    public void homePageTimesOutAndRetries() throws Exception {
        assertTrue("preload", idleUntil(() -> XiamiHomeData.isDataCompleted()));
        XiamiHomeData.setNewAlbumsData(null);                                // as if the preload had failed
        System.setProperty("swpcontrol.xiami.api", "http://127.0.0.1:1/api"); // service unreachable
        try {
            click((ListView) top().getView().findViewById(R.id.fragment_list_content),
                    MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_XIAMI));
            // The time-out view belongs to the home page the click opened.
            final android.view.View timeOut = top().getView().findViewById(R.id.home_time_out_page_view);
            assertTrue("time-out page", idleUntil(() -> timeOut.getVisibility() == android.view.View.VISIBLE));
        } finally {
            // Restored in finally so a failed assert does not leave later tests pointed at the
            // unreachable port.
            System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
        }
        // The retry runs after the address is restored, so it reaches the local server.
        top().getView().findViewById(R.id.refresh_icon).performClick();
        final ViewGroup blocks = (ViewGroup) top().getView().findViewById(R.id.content_layout);
        assertTrue("blocks after retry", idleUntil(() -> XiamiHomeData.isDataCompleted() && blocks.getChildCount() == 5
                && top().getView().findViewById(R.id.home_time_out_page_view).getVisibility() != android.view.View.VISIBLE));
    }

    @Test
    public void homeNewAlbumsAreAskedAgainAfterAFailedRequest() throws Exception {
        assertTrue("preload", idleUntil(() -> XiamiHomeData.isDataCompleted()));
        XiamiHomeData.setNewAlbumsData(null);                                // as if the preload had failed
        System.setProperty("swpcontrol.xiami.api", "http://127.0.0.1:1/api"); // service briefly unreachable
        try {
            click((ListView) top().getView().findViewById(R.id.fragment_list_content),
                    MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_XIAMI));
            // 50 rounds of 20 ms give 1 s of looper clock and 1 s of real time for the first
            // requests to fail; nothing is checked during this.
            for (int i = 0; i < 50; i++) {                                    // the first requests fail
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } finally {
            System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
        }
        final ViewGroup blocks = (ViewGroup) top().getView().findViewById(R.id.content_layout);
        // The home page must recover on its own, without the refresh tap the previous test uses.
        assertTrue("blocks without a retry tap", idleUntil(() -> XiamiHomeData.isDataCompleted() && blocks.getChildCount() == 5
                && top().getView().findViewById(R.id.home_time_out_page_view).getVisibility() != android.view.View.VISIBLE));
    }

    @Test
    public void failedPreloadKeepsTheHomeAlbums() throws Exception {
        assertTrue("preload", idleUntil(() -> XiamiHomeData.isDataCompleted()));
        System.setProperty("swpcontrol.xiami.api", "http://127.0.0.1:1/api"); // service unreachable
        try {
            // A second MusicActivity starts a new preload while the service is unreachable.
            Robolectric.buildActivity(MusicActivity.class).setup();          // the source list preloads again
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } finally {
            System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
        }
        // The failed preload left the earlier albums in place, still HOME_NEW_ALBUM_COUNT of them.
        assertEquals(XiamiHomeNewAlbums.HOME_NEW_ALBUM_COUNT, XiamiHomeData.getNewAlbumsData().size());
    }

    @Test
    public void listPageTimesOutAndRetries() throws Exception {             // paged list: loading, timeout, retry
        openHome();
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // The first rank request is held by slowService, so the list page reaches its time-out
        // view.
        final Thread held = slowService(release);
        try {
            openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_RANK);
            final android.view.View timeOut = top().getView().findViewById(R.id.general_listview_time_out_page_view);
            assertTrue("time-out page", idleUntil(() -> timeOut.getVisibility() == android.view.View.VISIBLE));
        } finally {
            System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
        }
        // The retry goes to the restored server while the first request is still held.
        top().getView().findViewById(R.id.refresh_icon).performClick();
        assertTrue("rows after retry", idleUntil(() -> rows(R.id.fragment_list_content) == 6
                && list(R.id.fragment_list_content).getVisibility() == android.view.View.VISIBLE));
        // Releasing lets the held request be answered late, after the retry already filled the
        // list; the join waits at most 10 s and the idle handles that late reply.
        release.countDown();
        held.join(10000);
        idle();
    }

    /**
     * Points the app at a slow service: it holds the next request and answers it (from the stand-in) only when
     * released. The caller points the app back at the stand-in.
     */
    static Thread slowService(java.util.concurrent.CountDownLatch release) throws Exception {
        // Bound to loopback with a backlog of 5 on a free port.
        final java.net.ServerSocket slow = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        // Strips a trailing "/api" so base plus the request path, which itself starts with "/api",
        // forms the same URL on the real server.
        final String base = api.getApiUrl().replaceFirst("/api$", "");
        Thread held = new Thread(() -> {
            // Only one connection is accepted; try-with-resources closes it and the listening
            // socket after the reply, so the port serves no further requests.
            try (java.net.ServerSocket s = slow; java.net.Socket so = slow.accept()) {
                // The second token of the HTTP request line is the path, query included.
                String path = new java.io.BufferedReader(new java.io.InputStreamReader(so.getInputStream())).readLine().split(" ")[1];
                // Waits up to 20 s for the release, then forwards the request anyway.
                release.await(20, java.util.concurrent.TimeUnit.SECONDS);
                byte[] body = new java.net.URL(base + path).openStream().readAllBytes();
                // A minimal HTTP/1.1 reply with Content-Length and Connection: close, so the
                // client knows where the body ends.
                so.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
                so.getOutputStream().write(body);
            } catch (Exception e) {
                // the test fails on its own asserts
            }
        });
        held.start();
        // The address is switched only after the thread has started; callers switch it back in a
        // finally block.
        System.setProperty("swpcontrol.xiami.api", "http://127.0.0.1:" + slow.getLocalPort() + "/api");
        return held;
    }

    @Test
    public void listsLeftBeforeTheirFirstPageStayQuiet() throws Exception {  // the reply reaches a page already left
        openHome();
        // The static list cache is cleared so each page below must send its first request instead
        // of showing cached rows.
        java.lang.reflect.Field cache = com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache.class.getDeclaredField("dataCacheMap");
        cache.setAccessible(true);
        cache.set(null, null);                                                // nothing kept from an earlier case
        // The collect categories kept in ListCollectCatagoryFragment's static field are cleared
        // for the same reason.
        java.lang.reflect.Field tags = ListCollectCatagoryFragment.class.getDeclaredField("data");
        tags.setAccessible(true);
        tags.set(null, null);
        leaveBeforeReply("radio.list", () -> openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_RADIO));
        leaveBeforeReply("collect.recommend-tags", () -> openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_COLLECT));
        openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_ARTIST);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 12));
        click(list(R.id.fragment_list_content), 0);
        assertTrue(idleUntil(() -> rows(R.id.fragment_list_content) == 2));
        // Reached through the artist category and artist list, this taps an artist so its album
        // page is left before its reply.
        leaveBeforeReply("artist.albums", () -> click(list(R.id.fragment_list_content), 0));
    }

    /** Opens a page while its first request (method) is held, leaves it, then lets the reply come in. */
    private void leaveBeforeReply(String method, Runnable open) throws Exception {
        // Counts earlier requests of this method, so the later check proves a new one reached the
        // server.
        final long asked = api.requests.stream().filter(r -> method.equals(r.get("method"))).count();
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        final Thread held = slowService(release);
        open.run();
        final Fragment page = top();
        try {
            MusicActivity.popStackItem();
            // The page counts as left once it is detached from its activity.
            assertTrue("page left", idleUntil(() -> page.getActivity() == null));
        } finally {
            System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
        }
        release.countDown();
        held.join(10000);
        // The held request was forwarded to the server after the release.
        assertTrue(method, api.requests.stream().filter(r -> method.equals(r.get("method"))).count() > asked);
        // Ten rounds of 50 ms let the late reply be handled while its page is gone; the test fails
        // only if that handling throws.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void lyricSearchGetsTheSongSearchReply() throws Exception {      // music's lyric search on XM (null callback)
        // The "name" extra "o" becomes the song search key checked below.
        android.app.Activity lyric = Robolectric.buildActivity(NowplayingSearchLyricActivity.class,
                new android.content.Intent().putExtra("name", "o")).setup().get();
        // songList is private, so it is read through reflection.
        final java.lang.reflect.Field f = NowplayingSearchLyricActivity.class.getDeclaredField("songList");
        f.setAccessible(true);
        assertTrue("lyric search results", idleUntil(() -> !((List<?>) f.get(lyric)).isEmpty()));
        assertEquals("o", lastRequest("search.songs").get("key"));
    }

    /** Sends an XM request and runs the main looper until its reply (at most 10 s). */
    static Object call(java.util.function.Consumer<CallBackInterface> send) throws Exception {
        // box[1] marks that a reply came, since the reply itself can be null, as for an unknown
        // album.
        final Object[] box = new Object[2];
        send.accept(o -> {
            box[0] = o;
            box[1] = Boolean.TRUE;
        });
        assertTrue("no reply", idleUntil(() -> box[1] != null));
        return box[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void webApiPagingDetailsAndFailures() throws Exception {          // the facade's rules
        // Page 1 of size 20 out of a total of 24 gives 20 albums with more true; page 2 gives the
        // remaining 24 - 20 = 4 with more false.
        Map<String, Object> page1 = (Map<String, Object>) call(cb -> XM.getRankNewAlbums("all", 1, 20, cb));
        assertEquals(20, ((List<XMAlbum>) page1.get("List<XMAlbum>")).size());
        assertEquals(24, page1.get("total"));
        assertEquals(Boolean.TRUE, page1.get("more"));
        Map<String, Object> page2 = (Map<String, Object>) call(cb -> XM.getRankNewAlbums("all", 2, 20, cb));
        assertEquals(4, ((List<XMAlbum>) page2.get("List<XMAlbum>")).size());
        assertEquals(Boolean.FALSE, page2.get("more"));

        Map<String, Object> album = (Map<String, Object>) call(cb -> XM.getAlbum(500, true, cb));
        XMAlbum a = (XMAlbum) album.get("XMAlbum");
        XMSong first = a.getSongs().get(0);
        assertEquals("500", a.getId());                       // set through the setters: base copies made
        // Asking for the logo at size 120 returns the same URL.
        assertEquals(a.getAlbum_logo(), XM.getImage(a.getAlbum_logo(), 120));
        assertTrue(first.getPlayUrl().endsWith("/audio/1000_l.mp3"));
        assertEquals(282, first.getDuration());

        // An unknown album id yields a null reply, which the box's separate flag still tells apart
        // from no reply.
        assertNull(call(cb -> XM.getAlbum(1, true, cb)));     // unknown album: null reply
        XMSong noHigh = XM.getSongWithReturn(1000, "h", false, 2);
        assertEquals("", noHigh.getListen_file());           // no "h" file: the caller falls back to "l"
    }
}
