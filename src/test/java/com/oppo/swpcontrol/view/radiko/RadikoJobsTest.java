package com.oppo.swpcontrol.view.radiko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.view.setup.SetupActivity;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;
import com.oppo.swpcontrol.widget.MySlidingDrawer;
import com.oppo.swpcontrol.stubservers.radiko.RadikoServer;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramInformationFragment;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramListFragment;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramPickerDateFragment;
import com.oppo.swpcontrol.view.radiko.stationlist.RadikoAllStationListFragment;
import com.oppo.swpcontrol.view.radiko.stationlist.RadikoAreaStationListFragment;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.Account.RadikoLoginFragment;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeData;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeFragment;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeNavigation;
import com.oppo.swpcontrol.view.radiko.home.RadikoPreLoadData;
import com.oppo.swpcontrol.view.radiko.utils.AreaInfo;
import com.oppo.swpcontrol.view.radiko.utils.LoginErrInfo;
import com.oppo.swpcontrol.view.radiko.utils.LoginInfo;
import com.oppo.swpcontrol.view.radiko.utils.Program;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.view.radiko.utils.Region;
import com.oppo.swpcontrol.view.radiko.utils.Station;
import com.oppo.swpcontrol.view.radiko.utils.StationProg;
import com.oppo.swpcontrol.view.radiko.utils.Url;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.speaker.SpeakerStandIn;

/** Radiko through the app's Radiko client against the web API stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
// the JDK's TLS on both ends: the stand-in server runs in this JVM, and the JDK TLS fails to start once Conscrypt is the first provider
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RadikoJobsTest {
    static final String MAIL = "member@example.com";
    static final String PASS = "radiko-pass";
    /**
     * Shared by every test in the class; its area field is reset to JP13 before each test and set
     * to null by tests that need to be outside every area.
     */
    static RadikoServer server;

    /**
     * Lets a lambda wrap any client call that takes a callback, so call() can supply the callback
     * and wait on it.
     */
    interface Request {
        void send(CallBackInterface cb);
    }

    /** Sends a request and waits for the client's callback (it runs on the client's worker thread). */
    static Object call(Request r) throws InterruptedException {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; the worker thread writes the reply into it.
        final Object[] box = new Object[1];
        final CountDownLatch latch = new CountDownLatch(1);
        r.send(new CallBackInterface() {
            @Override
            public void updateData(Object o) {
                box[0] = o;
                // Counting down after the write, with await on the test thread, makes the write to
                // box[0] visible when call reads it.
                latch.countDown();
            }
        });
        // A reply that never comes fails the test after 10 seconds instead of hanging it; a
        // callback that delivers null still counts down, so call returns null.
        assertTrue("no reply", latch.await(10, TimeUnit.SECONDS));
        return box[0];
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new RadikoServer(Files.readAllBytes(Paths.get("src/main/res/raw/radiko_app_key")));
        server.accounts.put(MAIL, new String[] {PASS, "1"});
        server.start(0, 0);
        // Set only after start so the values come from the running server; stopServer clears both
        // so they do not outlive this class.
        System.setProperty("radiko.base_url", server.baseUrl());
        System.setProperty("radiko.base_url_ssl", server.baseUrlSsl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("radiko.base_url");
        System.clearProperty("radiko.base_url_ssl");
    }

    @Before
    public void setUp() {
        // The client and home data are static, so without this reset an area, session or station
        // list from one test would carry into the next.
        server.area = "JP13";
        LoginInfo.clear();
        RadikoHomeData.setCurrentAreaInfo(null);
        RadikoHomeData.setCurrentAreaStationList(null);
        RadikoHomeData.setCurrentAreaRadioData(null);
        RadikoHomeData.setAllAreaRadioData(null);
        RadikoAccount.setLoginSuccess(false);
    }

    @After
    public void tearDown() {
        // Several tests store the account with saveUser; deleting it keeps the next test from
        // starting logged in.
        RadikoAccount.deleteUser();
    }

    private void auth() throws InterruptedException {
        // call returns Object, so this is assertEquals(Object, Object) with 200 boxed to Integer:
        // the callback must deliver an Integer 200, and a Long 200 would fail.
        assertEquals(200, call(cb -> Radiko.authAppAndArea(cb)));
    }

    @Test
    public void homeAuthenticatesAppAndArea() throws Exception {
        auth();
        // The area id reported by the client matches server.area, which setUp set to JP13.
        assertEquals("JP13", RadikoHomeData.getCurrentAreaInfo().getAreaId());
        assertEquals("JP13", Radiko.getCurAreaId());
        assertNotNull(Radiko.getRadikoAppType2());
        assertTrue(server.requests.toString().contains("GET /v2/api/auth2"));
    }

    @Test
    public void outsideEveryAreaGivesAnOutAreaInfo() throws Exception {     // out-of-area page
        server.area = null;
        // authApp's reply is not checked, but because call blocks, authArea is only sent after
        // authApp's callback has arrived.
        call(cb -> Radiko.authApp("1.0", "uuid", "model", cb));
        // An unchecked cast; a reply of another type would fail here or at get(0).
        List<AreaInfo> areas = (List<AreaInfo>) call(cb -> Radiko.authArea("1.0", cb));
        assertTrue(areas.get(0).isOutArea());
    }

    @Test
    public void preloadLogsInWithTheStoredAccountAndLoadsStations() throws Exception {     // auto login
        RadikoAccount.saveUser(MAIL, PASS);
        RadikoAccount.setUserName("");    // as after a restart: read back from the preferences
        // run() is invoked directly on the test thread, not through an executor.
        new RadikoPreLoadData().run();
        // Polls real time for up to 10 seconds every 20 ms; unlike idleUntil this loop never idles
        // the main looper.
        long end = System.currentTimeMillis() + 10000;
        while ((RadikoHomeData.getCurrentAreaStationList() == null || !Radiko.isSessionValid())
            && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(Radiko.isSessionValid());
        assertTrue(RadikoAccount.isLoginSuccess());
        // Four stations for JP13, the same own-area count as in
        // stationListsDropNotAreafreeStationsOfOtherAreas.
        assertEquals(4, RadikoHomeData.getCurrentAreaStationList().size());
        assertTrue(server.requests.toString().contains("POST /v4/api/member/login"));
    }

    @Test
    public void accountLoginKeepsCredentialsEncryptedAndLogoutEndsSession() throws Exception {
        // A wrong password still answers through the callback, as a LoginErrInfo carrying 401, and
        // leaves no session.
        LoginErrInfo bad = (LoginErrInfo) call(cb -> Radiko.login(MAIL, "wrong", cb));
        assertEquals(401, bad.getErrCode());
        assertFalse(Radiko.isSessionValid());
        LoginErrInfo ok = (LoginErrInfo) call(cb -> Radiko.login(MAIL, PASS, cb));
        assertEquals(200, ok.getErrCode());
        assertTrue(Radiko.isSessionValid());
        RadikoAccount.saveUser(MAIL, PASS);
        // Reads the raw stored value from the same preferences file and key the account code
        // writes.
        String stored = RuntimeEnvironment.getApplication()
            .getSharedPreferences("swpcontrol_radiko", Context.MODE_PRIVATE).getString("userPwd", "");
        // Only proves the stored password is not the plain text; its format is not checked.
        assertNotEquals(PASS, stored);
        assertEquals(200, call(cb -> Radiko.logout(cb)));
        // Logout answers 200 and clears the session held in LoginInfo.
        assertNull(LoginInfo.getRadikoSession());
    }

    @Test
    public void stationListsDropNotAreafreeStationsOfOtherAreas() throws Exception {
        auth();
        // The reply is not checked; the list is fetched so the later station lists can be filtered
        // by it.
        call(cb -> Radiko.getNotAreafreeStations(cb));
        List<Station> own = (List<Station>) call(cb -> Radiko.getStation("JP13", cb));
        List<Station> osaka = (List<Station>) call(cb -> Radiko.getStation("JP27", cb));
        assertEquals(4, own.size());
        // JP27 yields three stations and none of them is OBC, so OBC is the one dropped from that
        // area, while the own area keeps all four.
        assertEquals(3, osaka.size());
        for (Station s : osaka) {
            assertNotEquals("OBC", s.getId());
            assertEquals("JP27", s.getAreaId());
        }
        List<Region> regions = (List<Region>) call(cb -> Radiko.getStationRegionListWithAll(cb));
        assertEquals(7, regions.size());
    }

    @Test
    public void programmesOfAStationForADate() throws Exception {     // programme list / detail
        // The test makes no auth() call before fetching programmes.
        Program p = (Program) call(cb -> Radiko.getProgramByStationId("20261216", "TBS", cb));
        assertEquals("TBS", p.getFirstStationId());
        List<StationProg> progs = p.stations.get(0).progs;
        assertEquals(6, progs.size());
        // The start time is a four-character text value compared as a string, so its leading zero
        // must be kept.
        assertEquals("0500", progs.get(0).getFtl());
        assertEquals(14400, progs.get(0).getDur());
        assertNotNull(progs.get(0).getTitle());
    }

    @Test
    public void playingAStationResolvesThePlaylistUrl() throws Exception {
        auth();
        List<Url> urls = (List<Url>) call(cb -> Radiko.getStationConnectionList("TBS", cb));
        // The station of the own area comes back with a first connection entry that is not
        // area-free.
        assertFalse(urls.get(0).isAreafree());
        String playlist = (String) call(cb -> Radiko.getPlaylistCreate(urls.get(0).getPlaylistCreateUrl(), cb));
        assertTrue(playlist, playlist.startsWith(server.baseUrl() + "/v2/api/playlist/TBS"));
        // another area's station needs area-free (a paid member's session)
        List<Url> osaka = (List<Url>) call(cb -> Radiko.getStationConnectionList("ABC", cb));
        // Index 1 assumes ABC's list has at least two entries; after auth alone the callback
        // delivers null, so call returns null.
        assertNull(call(cb -> Radiko.getPlaylistCreate(osaka.get(1).getPlaylistCreateUrl(), cb)));
    }

    /** Runs the main looper (its clock too) until cond holds (about 10 s at most). */
    static boolean idleUntil(Callable<Boolean> cond) throws Exception {
        // At most 500 rounds of 20 ms looper clock plus 20 ms real sleep: about 10 s of each; for
        // example a condition true on the third round returns after 60 ms of looper time.
        for (int i = 0; i < 500; i++) {
            // Advances the main looper's clock and runs what fell due, so delayed posts and, with
            // the choreographer paused, frames happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The condition is checked after each step, so a condition already true still
                // costs one 20 ms step.
                if (cond.call()) {
                    return true;
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // not there yet
            }
            // Real time for worker threads, such as HTTP callbacks, to make progress before the
            // next check.
            Thread.sleep(20);
        }
        // Callers wrap this in assertTrue, so a timeout fails the test.
        return false;
    }

    @Test
    public void stationScreenPlaysTheStationOnTheSpeaker() throws Throwable {
        auth();
        // Loaded before the screen so the page is built with the same station list the assertions
        // compare against.
        final List<Station> stations = (List<Station>) call(cb -> Radiko.getStation("JP13", cb));
        SpeakerStandInRule.with(1, spk -> {
            ShadowChoreographer.setPaused(true); // frames follow the clock, as in HomeTest
            HomeActivity home = SpeakerStandInRule.startHome().get();
            // showFragment pushes the station list over whatever page is on top of the Music
            // stack.
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment("東京都", stations));
            // Waits until the new page is on top and its adapter holds at least every station
            // handed to it.
            assertTrue(idleUntil(() -> MusicActivity.peekStackItem() instanceof RadikoAreaStationListFragment
                && ((ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content)).getAdapter().getCount() >= stations.size()));
            ListView list = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
            list.setSelection(0);    // scrolled back to the first station, as a finger would
            // indicator returns -1 while the row has no height, so waiting for GONE also waits for
            // the row to be laid out.
            assertTrue(idleUntil(() -> indicator(0) == View.GONE)); // its row laid out (frames follow the clock), nothing playing
            Touch.tapRow(list, 0);
            // Checked straight after the tap, so the row's touch must push the programme list
            // without waiting for the looper.
            assertTrue(MusicActivity.peekStackItem() instanceof ProgramListFragment);
            final ListView progs = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.playlist_listview);
            final View header = MusicActivity.peekStackItem().getView().findViewById(R.id.playlist_header);
            // Six programme rows once header and footer views are subtracted, the header shown
            // with a height, and the page at translation 0 so the tap lands on it after its slide.
            assertTrue(idleUntil(() -> progs.getAdapter().getCount() - progs.getHeaderViewsCount() - progs.getFooterViewsCount() == 6
                && header.isShown() && header.getHeight() > 0
                && MusicActivity.peekStackItem().getView().getTranslationX() == 0)); // the page has slid all the way in
            Touch.tap(header);
            assertTrue(spk.awaitRequest("/playcontrolcommand playRadioMusic"));
            synchronized (spk.standIn) {
                Map<String, Object> play = spk.standIn.groups.get(0).queue.get(0);
                assertEquals("4", play.get("radioType"));
                assertEquals(stations.get(0).getId(), play.get("radioId"));
                // The play URL is the resolved playlist URL for the first station, the same prefix
                // as in playingAStationResolvesThePlaylistUrl.
                assertTrue((String) play.get("playUrl"), ((String) play.get("playUrl")).startsWith(server.baseUrl() + "/v2/api/playlist/" + stations.get(0).getId()));
            }
            // back on the station list, the speaker's report marks the station playing, and no other
            MusicActivity.popStackItem();
            assertTrue(idleUntil(() -> indicator(0) == View.VISIBLE));
            assertEquals(View.GONE, indicator(1));
            // Now playing (the minibar opens its page) keeps the station as a favourite radio of its area
            Touch.tap(home.findViewById(R.id.nowplaying_minibar));
            MySlidingDrawer drawer = home.findViewById(R.id.sliding);
            // The minibar tap opens the sliding drawer asynchronously, hence the wait before the
            // love button is touched.
            assertTrue(idleUntil(() -> drawer.isOpened()));
            Touch.tap(home.findViewById(R.id.page_nowplaying).findViewById(R.id.nowplaying_btn_love));
            // The love button reaches the speaker as an add-to-favourites command.
            assertTrue(spk.awaitRequest("/favoritemusiceventcommand addDataToMyMusic"));
            synchronized (spk.standIn) {
                List<Map<String, Object>> radios = spk.standIn.myMusicData.get("radio");
                assertEquals(1, radios.size());
                assertEquals("19", radios.get(0).get("itemType"));
                assertEquals(stations.get(0).getId(), radios.get(0).get("id"));
                // The area id is stored as the favourite's subType, the same shape
                // openFavouriteProgrammeList builds by hand.
                assertEquals("JP13", radios.get(0).get("subType"));
            }
        });
    }

    /** The visibility of the now-playing indicator on a row of the list shown. */
    static int indicator(int row) {
        ListView list = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
        // getChildAt counts from the first visible row, so row 1 with first visible 0 is child 1;
        // a row scrolled off gives a null child and a NullPointerException, which idleUntil treats
        // as not yet.
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        // -1 cannot be VISIBLE, INVISIBLE or GONE, so a row of zero height never passes a
        // visibility check.
        return shown.getHeight() > 0 ? shown.findViewById(R.id.template_nowplaying_indicator).getVisibility() : -1;
    }

    /** The Music tab with a fake speaker selected, as the app has it when a source is browsed. */
    static FakeSpeaker startMusicTab() throws Exception {
        FakeSpeaker speaker = new FakeSpeaker();
        // Selecting the fake speaker gives the Music tab a current device to browse against.
        speaker.select(RuntimeEnvironment.getApplication());
        PlayAndSyncMusic.setReadyToPlay(true);
        // Robolectric's buildService().get() only constructs the service; no lifecycle callback
        // runs.
        Robolectric.buildService(HttpServerService.class).get();
        // The static context points at the Music activity, which the app's code reads as its home
        // context.
        HomeActivity.mContext = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Runs the tasks the activity's setup posted, so its first page is on the stack before the
        // caller pushes another.
        shadowOf(Looper.getMainLooper()).idle();
        return speaker;
    }

    /** True when the view or one of its children is a TextView showing text. */
    static boolean shows(View v, String text) {
        // contentEquals compares any CharSequence, so styled text still matches; it is an exact
        // match, not a substring.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        // Depth-first over every child, visible or not: visibility is not checked.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homeScreenShowsTheOutOfAreaPageOutsideEveryArea() throws Exception {
        server.area = null;
        FakeSpeaker speaker = startMusicTab();
        try {
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoHomeFragment());
            final String msg = RuntimeEnvironment.getApplication().getString(R.string.radiko_out_region_message);
            assertTrue(idleUntil(() -> shows(MusicActivity.peekStackItem().getView(), msg)));
        } finally {
            // Stopped in finally so a failing test does not leave its speaker selected for the
            // next.
            speaker.stop();
        }
    }

    @Test
    public void accountPageLogsInWithTheTypedCredentials() throws Exception {
        FakeSpeaker speaker = startMusicTab();
        try {
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoLoginFragment());
            // Runs the pushed page's creation so its view and edit fields exist before they are
            // filled.
            shadowOf(Looper.getMainLooper()).idle();
            View page = MusicActivity.peekStackItem().getView();
            ((android.widget.EditText) page.findViewById(R.id.user_edittext)).setText(MAIL);
            ((android.widget.EditText) page.findViewById(R.id.pwd_edittext)).setText(PASS);
            Touch.tap(page.findViewById(R.id.login_btn));
            // Done means both the login flag set and the login page no longer on top of the stack.
            assertTrue(idleUntil(() -> RadikoAccount.isLoginSuccess()
                && !(MusicActivity.peekStackItem() instanceof RadikoLoginFragment)));
            assertTrue(Radiko.isSessionValid());
            // The typed address is kept as the account's user name.
            assertEquals(MAIL, RadikoAccount.getUserName());
        } finally {
            speaker.stop();
        }
    }

    @Test
    public void loggingInAfterSetupsAdvancedPageOfTheOnlySpeakerKeepsTheAppOpen() throws Throwable {
        SpeakerStandInRule.with(1, spk -> {
            ActivityController<HomeActivity> home = SpeakerStandInRule.startHome();
            try {
                // Setup > Advanced > Indicator selects the one speaker for setup; Setup's tab again goes back
                android.widget.TabWidget tabs = home.get().findViewById(android.R.id.tabs);
                // Tab 2 is the Setup tab and tab 0 the Music tab; the Setup tab is tapped a second
                // time to go back, as the comment above says.
                Touch.tap(tabs.getChildAt(2));
                Touch.tapRow((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 4);
                Touch.tapRow((ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 1);
                Touch.tap(tabs.getChildAt(2));
                Touch.tap(tabs.getChildAt(0));
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoLoginFragment());
                shadowOf(Looper.getMainLooper()).idle();
                View page = MusicActivity.peekStackItem().getView();
                ((android.widget.EditText) page.findViewById(R.id.user_edittext)).setText(MAIL);
                ((android.widget.EditText) page.findViewById(R.id.pwd_edittext)).setText(PASS);
                Touch.tap(page.findViewById(R.id.login_btn));
                assertTrue(idleUntil(() -> RadikoAccount.isLoginSuccess()
                    && !(MusicActivity.peekStackItem() instanceof RadikoLoginFragment)));
                // the login's spinner, gone, does not send the app back to its launcher seconds later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                assertFalse(home.get().isFinishing());
            } finally {
                // Destroyed in finally so the home activity does not outlive the test.
                home.destroy();
            }
        });
    }

    /** Music tab > Radiko with the stored account logged in, its home page laid out: the Music tab's activity. */
    static ActivityController<MusicActivity> openRadikoHome() throws Exception {
        // The stored account is what the wait for isLoginSuccess below depends on; no login page
        // is touched.
        RadikoAccount.saveUser(MAIL, PASS);
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
        // Updated because the static context would otherwise still point at an activity of an
        // earlier test.
        HomeActivity.mContext = music.get();
        assertTrue(idleUntil(() -> RadikoAccount.isLoginSuccess()));
        // The Radiko row's position comes from getTypePosition rather than a fixed index.
        Touch.tapRow((ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content),
            MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_RADIKO));
        // The home page counts as laid out once its content grid has any children.
        assertTrue(idleUntil(() -> ((AbsListView) MusicActivity.peekStackItem().getView().findViewById(R.id.content_gridview)).getChildCount() > 0));
        return music;
    }

    /**
     * Music tab > Radiko with the stored account logged in, then the first station tile of the home
     * page touched: its programme list, once its programmes are laid out. onTile runs with the tile's
     * station before the touch.
     */
    static ListView openProgrammeList(java.util.function.Consumer<Station> onTile) throws Exception {
        openRadikoHome();
        AbsListView tiles = (AbsListView) MusicActivity.peekStackItem().getView().findViewById(R.id.content_gridview);
        onTile.accept((Station) ((TemplateGridItem) tiles.getAdapter().getItem(0)).getObject());
        Touch.scrollAndTap(tiles.getChildAt(0));
        assertTrue(MusicActivity.peekStackItem() instanceof ProgramListFragment);
        final ListView progs = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.playlist_listview);
        // At least one programme row beyond the header and footer views.
        assertTrue(idleUntil(() -> progs.getAdapter().getCount() > progs.getHeaderViewsCount() + progs.getFooterViewsCount()));
        return progs;
    }

    /**
     * Turns the screen on the Music tab: the page of class c that the tab put back. The tab adds its
     * device list again over it, so the tests click the page's rows in place rather than through the screen.
     */
    static <T> T turned(ActivityController<MusicActivity> music, Class<T> c) {
        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // static context must be moved to the new instance.
        music.recreate();
        HomeActivity.mContext = music.get();
        // Returns the first fragment of class c in the fragment manager's order, or null, on which
        // the callers' getView() would throw.
        for (android.app.Fragment f : music.get().getFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    /** Turns the screen on the station list shown: it comes back with its stations, and a touch opens one's programmes. */
    static void stationsComeBackAfterTheScreenTurns(ActivityController<MusicActivity> music, Class<? extends android.app.Fragment> page) throws Exception {
        // n is the current area's station count; the list is filled before the screen turns so the
        // restored page must refill itself.
        final int n = RadikoHomeData.getCurrentAreaStationList().size();
        assertTrue(idleUntil(() -> ((ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content)).getAdapter().getCount() >= n));
        final ListView stations = (ListView) turned(music, page).getView().findViewById(R.id.fragment_list_content);
        // Both a full adapter and laid-out children are needed before a row can be clicked.
        assertTrue(idleUntil(() -> stations.getAdapter().getCount() >= n && stations.getChildCount() > 0));
        // Position 0 and id 0: the first station's row, clicked through the list itself.
        stations.performItemClick(Touch.row(stations, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicActivity.peekStackItem() instanceof ProgramListFragment);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void areaStationsAndProgrammesComeBackAfterTheScreenTurns() throws Exception {
        FakeSpeaker speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        try {
            ActivityController<MusicActivity> music = openRadikoHome();
            // The navigation grid's position is given by NAVIGATION_TYPE_RADIO.
            Touch.tapRow((AbsListView) MusicActivity.peekStackItem().getView().findViewById(R.id.navi_gridview), RadikoHomeNavigation.NAVIGATION_TYPE_RADIO);
            stationsComeBackAfterTheScreenTurns(music, RadikoAreaStationListFragment.class);
            final ListView shown = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.playlist_listview);
            // The programme list opened by the station click must load at least one programme
            // before the next turn.
            assertTrue(idleUntil(() -> shown.getAdapter().getCount() > shown.getHeaderViewsCount() + shown.getFooterViewsCount()));
            // the screen turns on the station's programmes
            final ListView progs = (ListView) turned(music, ProgramListFragment.class).getView().findViewById(R.id.playlist_listview);
            assertTrue(idleUntil(() -> progs.getAdapter().getCount() > progs.getHeaderViewsCount() + progs.getFooterViewsCount()));
            // The first programme after the header views; its title is looked for on the
            // information page after the next turn.
            final String title = ((StationProg) progs.getItemAtPosition(progs.getHeaderViewsCount())).getTitle();
            progs.performItemClick(Touch.row(progs, progs.getHeaderViewsCount()), progs.getHeaderViewsCount(), 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The click pushes the information page once the looper has run.
            assertTrue(MusicActivity.peekStackItem() instanceof ProgramInformationFragment);
            // and again on the programme's information, which comes back with its programme
            ProgramInformationFragment info = turned(music, ProgramInformationFragment.class);
            shadowOf(Looper.getMainLooper()).idle();
            // The restored information page must still show the same programme's title.
            assertTrue(shows(info.getView(), title));
        } finally {
            speaker.stop();
        }
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void allStationsComeBackAfterTheScreenTurns() throws Exception {
        FakeSpeaker speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        try {
            ActivityController<MusicActivity> music = openRadikoHome();
            // no page opens this list today, so it is put up as the home page's entries put up the area list
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAllStationListFragment(RadikoHomeData.getCurrentAreaStationList()));
            stationsComeBackAfterTheScreenTurns(music, RadikoAllStationListFragment.class);
        } finally {
            speaker.stop();
        }
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void dateListStillOpensTheStationsDayAfterTheScreenTurns() throws Exception {
        FakeSpeaker speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        try {
            ActivityController<MusicActivity> music = openRadikoHome();
            AbsListView tiles = (AbsListView) MusicActivity.peekStackItem().getView().findViewById(R.id.content_gridview);
            // The first tile's station, kept to check its name on the day's programme list at the
            // end.
            Station station = (Station) ((TemplateGridItem) tiles.getAdapter().getItem(0)).getObject();
            Touch.scrollAndTap(tiles.getChildAt(0));
            // The date label opens the date list; more than one child means its days are laid out.
            Touch.tap(MusicActivity.peekStackItem().getView().findViewById(R.id.template_playlist_select_date_textview));
            assertTrue(idleUntil(() -> ((ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content)).getChildCount() > 1));
            // the screen turns on the date list; a day touched then opens the station's programmes for it
            final ListView days = (ListView) turned(music, ProgramPickerDateFragment.class).getView().findViewById(R.id.fragment_list_content);
            assertTrue(idleUntil(() -> days.getChildCount() > 1));
            // Row 1, not row 0, is the day clicked after the turn.
            days.performItemClick(Touch.row(days, 1), 1, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(MusicActivity.peekStackItem() instanceof ProgramListFragment);
            // The day's list must be for the same station, found by its name anywhere in the page.
            assertTrue(shows(MusicActivity.peekStackItem().getView(), station.getName()));
        } finally {
            speaker.stop();
        }
    }

    /** openProgrammeList, with the tile's station the one favourite radio of the speaker s: its favourite radios, returned. */
    static List<Map<String, Object>> openFavouriteProgrammeList(final SpeakerStandIn s) throws Exception {
        final List<Map<String, Object>> radios = new ArrayList<Map<String, Object>>();
        openProgrammeList(st -> {
            // Built from the tile's station before the touch, so the programme list's first
            // favourites query already finds it.
            radios.add(SpeakerStandIn.obj("itemType", "19", "subType", st.getAreaId(), "id", st.getId()));
            s.myMusicData.put("radio", radios);
        });
        return radios;
    }

    /** How many times the app has asked the speaker for its favourites list. */
    static int lists(SpeakerStandIn s) {
        synchronized (s.log) {
            int n = 0;
            for (String line : s.log) {
                // Counts lines containing the request name, so one line naming it twice still
                // counts once.
                n += line.contains("getMyMusicDataList") ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void programListFollowsTheSpeakersFavouriteRepliesForTheStation() throws Exception {
        final SpeakerStandIn s = SpeakerTestSupport.connect();
        try {
            final List<Map<String, Object>> radios = openFavouriteProgrammeList(s);
            final ImageView fav = (ImageView) MusicActivity.peekStackItem().getView().findViewById(R.id.template_playlist_cover_header_favorite);
            // the speaker's reply that the station is a favourite shows it so; a touch removes it
            assertTrue(idleUntil(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.menu_music_fav_icon_prs));
            // Baseline for the list requests: the delete must add two and the add two more, four
            // in all.
            final int asked = lists(s);
            Touch.tap(fav);
            // the delete's two replies (each makes the app ask for the list again) made it no favourite
            assertTrue(idleUntil(() -> radios.isEmpty() && lists(s) >= asked + 2));
            // so the next touch adds it back; the add's two replies come in and the list stays open
            Touch.tap(fav);
            assertTrue(idleUntil(() -> radios.size() == 1 && lists(s) >= asked + 4));
            // After both replies the programme list is still on top of the stack.
            assertTrue(MusicActivity.peekStackItem() instanceof ProgramListFragment);
        } finally {
            // Disconnected in finally so no later test finds this speaker connected.
            SpeakerTestSupport.disconnect();
        }
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void touchingAProgrammeShowsItsInformation() throws Exception {
        FakeSpeaker speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        try {
            ListView progs = openProgrammeList(st -> { });
            // The first programme row sits right after the header views.
            int row = progs.getHeaderViewsCount();
            String title = ((StationProg) progs.getItemAtPosition(row)).getTitle();
            // tapRow pushes the information page without a looper run, as the next line checks at
            // once.
            Touch.tapRow(progs, row);
            assertTrue(MusicActivity.peekStackItem() instanceof ProgramInformationFragment);
            assertTrue(shows(MusicActivity.peekStackItem().getView(), title));
        } finally {
            speaker.stop();
        }
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void programListStillFollowsTheSpeakerAfterAnotherDaysListIsClosed() throws Exception {
        com.oppo.swpcontrol.model.speaker.SpeakerManager.getInstance().resetSpeakerManager();    // a speaker left selected by a test before
        final SpeakerStandIn s = SpeakerTestSupport.connect();
        try {
            final List<Map<String, Object>> radios = openFavouriteProgrammeList(s);
            // Kept so the list can be recognised by identity after the other day's list is closed.
            final ProgramListFragment today = (ProgramListFragment) MusicActivity.peekStackItem();
            // another day's programmes, picked from the date list, then closed again
            Touch.tap(today.getView().findViewById(R.id.template_playlist_select_date_textview));
            assertTrue(idleUntil(() -> ((ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content)).getChildCount() > 1));
            Touch.tapRow((ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content), 1);
            // Another day opens a new programme list instance, not the one of today.
            assertTrue(MusicActivity.peekStackItem() instanceof ProgramListFragment && MusicActivity.peekStackItem() != today);
            MusicActivity.popStackItem();
            // Two pops: the other day's list, then the date list, leaving today's list on top.
            MusicActivity.popStackItem();
            // Today's view must exist again before its favourite icon can be read.
            assertTrue(idleUntil(() -> MusicActivity.peekStackItem() == today && today.getView() != null));
            // today's list, shown again, still takes the speaker's replies: a touch removes the
            // favourite, and the next touch adds it back
            final ImageView fav = (ImageView) today.getView().findViewById(R.id.template_playlist_cover_header_favorite);
            assertTrue(idleUntil(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.menu_music_fav_icon_prs));
            // Same baseline as in programListFollowsTheSpeakersFavouriteRepliesForTheStation.
            final int asked = lists(s);
            Touch.tap(fav);
            assertTrue(idleUntil(() -> radios.isEmpty() && lists(s) >= asked + 2));
            Touch.tap(fav);
            // Here only the favourite coming back is checked, not the count of list requests.
            assertTrue(idleUntil(() -> radios.size() == 1));
        } finally {
            SpeakerTestSupport.disconnect();
        }
    }
}
