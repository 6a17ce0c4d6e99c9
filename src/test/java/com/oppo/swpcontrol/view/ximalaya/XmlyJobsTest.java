package com.oppo.swpcontrol.view.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.LocalMusicTest;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;
import com.oppo.swpcontrol.view.ximalaya.announcer.AnnouncerAlbumListFragment;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeAlbumListFragment;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeFragment;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeTagListFragment;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioHomeFragment;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioListFragment;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioProvinceListFragment;
import com.oppo.swpcontrol.view.ximalaya.rank.XmlyRankAlbumListFragment;
import com.oppo.swpcontrol.view.ximalaya.rank.XmlyRankListFragment;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeData;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeNavigation;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyPreLoadData;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncer;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncerList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYProgram;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYCategory;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYProvince;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadioList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTag;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrackList;

import com.ximalaya.ting.android.opensdk.model.live.program.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Ximalaya through the app's XMLY facade on the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XmlyJobsTest {
    /**
     * Replaced by startMusicTab and by every turnsBack call, each of which builds a new
     * MusicActivity; HomeActivity.mContext is pointed at the same activity each time.
     */
    static ActivityController<MusicActivity> music;

    /**
     * Lets a test pass a lambda that starts one facade request and hands it the callback to
     * answer.
     */
    interface Request {
        void send(CallBackInterface cb);
    }

    /** Sends a request and runs the main looper until its reply arrives (at most 10 s). */
    static Object call(Request r) throws InterruptedException {
        // Arrays, so the anonymous callback can write into them; a separate done flag is needed
        // because a reply may be null, as the unknown-album and wrong-chart cases expect.
        final Object[] box = new Object[1];
        final boolean[] done = new boolean[1];
        r.send(new CallBackInterface() {
            @Override
            public void updateData(Object o) {
                box[0] = o;
                done[0] = true;
            }
        });
        // The 10000 ms deadline is wall-clock time; each round idles the main looper so callbacks
        // posted there run, then sleeps 5 ms to let background work go on.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails with "no reply" only when no callback came in time; otherwise returns the reply,
        // null included.
        assertTrue("no reply", done[0]);
        return box[0];
    }

    @Before
    public void setUp() {
        XMLY.init(RuntimeEnvironment.getApplication());
        // The page-size changes in other tests (3, 200) would otherwise carry over; 20 is the size
        // the chart test counts on.
        XMLY.setDefaultPageSize(20);
    }

    @Test
    public void homePreloadFillsOneBlockPerCategory() throws Exception {
        // run is called directly on the test thread; the loop then pumps the looper until the home
        // data reports itself complete, with the same 10 s limit as call.
        new XmlyPreLoadData().run();
        long end = System.currentTimeMillis() + 10000;
        while (!XmlyHomeData.isDataCompleted() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(XmlyHomeData.isDataCompleted());
        // Six album blocks, one per category, matching the six categories returned by
        // getCategories; the first block holds four albums.
        assertEquals(6, XmlyHomeData.getAlbumData().size());
        assertEquals(4, XmlyHomeData.getAlbumData().get(0).size());
        // Each home row keeps its album as the object and shows that album's title as its main
        // text.
        XMLYAlbum first = (XMLYAlbum) XmlyHomeData.getAlbumData().get(0).get(0).getObject();
        assertEquals(first.getAlbumTitle(), XmlyHomeData.getAlbumData().get(0).get(0).getMainText());
    }

    @Test
    public void categoryTagAndAlbumsArePagedAndFiltered() throws Exception {
        final List<XMLYCategory> cats = (List<XMLYCategory>) call(cb -> XMLY.getCategories(cb));
        assertEquals(6, cats.size());
        final int cat = (int) cats.get(1).getId();
        List<XMLYTag> tags = (List<XMLYTag>) call(cb -> XMLY.getTags(cat, 0, cb));
        final String tag = tags.get(0).getTagName();
        // With a page size of 3, the tag's four albums split into pages of 3 and 1: total pages =
        // ceil(4 / 3) = 2.
        XMLY.setDefaultPageSize(3);
        XMLYAlbumList page1 = (XMLYAlbumList) call(cb -> XMLY.getAlbums(cat, tag, 1, cb));
        XMLYAlbumList page2 = (XMLYAlbumList) call(cb -> XMLY.getAlbums(cat, tag, 2, cb));
        assertEquals(4, page1.getTotalCount());
        assertEquals(2, page1.getTotalPage());
        assertEquals(3, page1.getAlbumList().size());
        assertEquals(1, page2.getAlbumList().size());
        // Every album on the first page carries the requested tag, which shows the tag filter was
        // applied.
        for (XMLYAlbum a : page1.getAlbumList()) {
            assertEquals(tag, a.getAlbumTags());
        }
        // no tag: the whole category
        XMLYAlbumList all = (XMLYAlbumList) call(cb -> XMLY.getAlbums(cat, null, 1, cb));
        assertEquals(12, all.getTotalCount());
    }

    @Test
    public void liveRadiosByTypeProvinceAndChart() throws Exception {
        // Only the returned counts are checked: four stations from the first call, and two from
        // the province query.
        XMLYRadioList national = (XMLYRadioList) call(cb -> XMLY.getRadios(1, 0, 1, cb));
        assertEquals(4, national.getRadioList().size());
        List<XMLYProvince> provinces = (List<XMLYProvince>) call(cb -> XMLY.getProvinces(cb));
        // The second province's code feeds the local query, and each local station's name begins
        // with that province's name.
        final long code = provinces.get(1).getProvinceCode();
        XMLYRadioList local = (XMLYRadioList) call(cb -> XMLY.getRadios(2, (int) code, 1, cb));
        assertEquals(2, local.getRadioList().size());
        assertTrue(local.getRadioList().get(0).getRadioName().startsWith(provinces.get(1).getProvinceName()));
        // A chart of five stations ordered by play count, so the first has at least as many plays
        // as the fifth; streams use the 64 kbps AAC URL.
        XMLYRadioList chart = (XMLYRadioList) call(cb -> XMLY.getRankRadios(5, cb));
        assertEquals(5, chart.getRadioList().size());
        assertTrue(chart.getRadioList().get(0).getRadioPlayCount() >= chart.getRadioList().get(4).getRadioPlayCount());
        assertTrue(chart.getRadioList().get(0).getRate64AacUrl().endsWith("_64.aac"));
    }

    @Test
    public void chartsOfTracksAndAlbums() throws Exception {
        List<XMLYRank> ranks = (List<XMLYRank>) call(cb -> XMLY.getRankList(1, cb));
        XMLYRank trackRank = null;
        XMLYRank albumRank = null;
        // Keeps only the first chart of each content type, so later charts of the same type are
        // ignored.
        for (XMLYRank r : ranks) {
            if (r.getRankContentType().equals("track") && trackRank == null) {
                trackRank = r;
            } else if (r.getRankContentType().equals("album") && albumRank == null) {
                albumRank = r;
            }
        }
        final String tk = trackRank.getRankKey();
        XMLYTrackList tracks = (XMLYTrackList) call(cb -> XMLY.getRankTrackList(tk, 1, cb));
        // The page holds 20 tracks, the default page size restored in setUp, ordered by play count
        // from most to least.
        assertEquals(20, tracks.getTrackList().size());
        assertTrue(tracks.getTrackList().get(0).getPlayCount() >= tracks.getTrackList().get(19).getPlayCount());
        final String ak = albumRank.getRankKey();
        XMLYAlbumList albums = (XMLYAlbumList) call(cb -> XMLY.getRankAlbumList(ak, 1, cb));
        assertTrue(albums.getAlbumList().get(0).getPlayCount() >= albums.getAlbumList().get(1).getPlayCount());
        // a track chart's key is no album chart
        assertNull(call(cb -> XMLY.getRankAlbumList(tk, 1, cb)));
    }

    @Test
    public void announcersAndTheirAlbums() throws Exception {
        // Six announcers on the first page of the list.
        XMLYAnnouncerList list = (XMLYAnnouncerList) call(cb -> XMLY.getAnnouncerList(0, 1, 1, 20, cb));
        List<XMLYAnnouncer> announcers = list.getAnnouncerList();
        assertEquals(6, announcers.size());
        // The top announcer's release count must equal the total of the album query, while the
        // page argument of 5 limits the list to five albums.
        final XMLYAnnouncer top = announcers.get(0);
        XMLYAlbumList albums = (XMLYAlbumList) call(cb -> XMLY.getAlbumsByAnnouncer((int) top.getAnnouncerId(), 1, 5, cb));
        assertEquals(5, albums.getAlbumList().size());
        assertEquals(top.getReleasedAlbumCount(), albums.getTotalCount());
        for (XMLYAlbum a : albums.getAlbumList()) {
            assertEquals(top.getNickName(), a.getAnnouncer().getNickName());
        }
    }

    @Test
    public void trackListOfAnAlbumInOrderAndReversed() throws Exception {
        // A page of 200 is large enough for the whole album to fit, so the list size equals the
        // total count and the page id stays 1.
        XMLY.setDefaultPageSize(200);
        final long albumId = 1001;
        XMLYTrackList asc = (XMLYTrackList) call(cb -> XMLY.getTracks((int) albumId, null, 1, cb));
        // Passing "desc" reverses the order, so the first ascending track is the last of the
        // descending list; with null the order is ascending.
        XMLYTrackList desc = (XMLYTrackList) call(cb -> XMLY.getTracks((int) albumId, "desc", 1, cb));
        int n = asc.getTrackList().size();
        assertEquals(asc.getTotalCount(), n);
        assertEquals(1, asc.getPageId());
        XMLYTrack first = asc.getTrackList().get(0);
        assertEquals(albumId, first.getAlbumId());
        assertEquals(first.getTrackTitle(), desc.getTrackList().get(n - 1).getTrackTitle());
        assertTrue(first.getPlayUrl64().endsWith(".mp3"));
        // an unknown album is an error: the facade answers null
        assertNull(call(cb -> XMLY.getTracks(999999, null, 1, cb)));
    }

    @Test
    public void publicCallsByIdAndImageUrl() throws Exception {
        // Asking by id 2 yields exactly one station, carrying data id 2.
        List<XMLYRadio> radios = (List<XMLYRadio>) call(cb -> XMLY.getRadiosById(2, cb));
        assertEquals(1, radios.size());
        assertEquals(2, radios.get(0).getDataId());
        // Three ids, of which only two are known, give two albums: unknown ids are left out rather
        // than failing the batch.
        XMLYAlbumList batch = (XMLYAlbumList) call(cb -> XMLY.getBatch("2011,1001,424242", cb));
        assertEquals(2, batch.getAlbumList().size());
        // Image URLs are rewritten by swapping the size suffix, so a_web_small becomes
        // a_mobile_large, and the web-large form no longer contains "mobile".
        assertEquals("x/a_mobile_large.jpg", XMLY.getMobileLargeImage("x/a_web_small.jpg"));
        assertFalse(XMLY.getWebLargeImage("x/a_mobile_meduim.jpg").contains("mobile"));
        assertNotNull(batch.getAlbumList().get(0).getCoverUrlLarge());
    }

    @Test
    public void liveProgramWithoutAnnouncersKeepsItsStream() {
        // Gson builds a Program that has no announcer data at all; wrapping it must still keep its
        // id, name and stream URL.
        Program program = new com.google.gson.Gson().fromJson(
            "{\"programId\":7,\"programName\":\"早间新闻\",\"rate64AacUrl\":\"http://x/7_64.aac\"}", Program.class);
        XMLYProgram live = new XMLYProgram(program);                        // as XMLY.getProgram wraps it
        assertEquals(7, live.getProgramId());
        assertEquals("早间新闻", live.getProgramName());
        assertEquals("http://x/7_64.aac", live.getRate64AacUrl());
    }

    /** Runs the main looper (its clock too) until cond holds (about 10 s at most). */
    static boolean idleUntil(Callable<Boolean> cond) throws Exception {
        // Up to 500 rounds, each moving the looper clock 20 ms and sleeping 20 ms, which is about
        // 10 s of wall time before it gives up and returns false.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (cond.call()) {
                    return true;
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // not there yet
            }
            Thread.sleep(20);
        }
        return false;
    }

    static int rows(ListView lv) {
        // The adapter count includes header and footer views. For example, 7 adapter entries with
        // one header and one footer give 5 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static ListView topList() {
        // The list of the fragment on top of MusicActivity's stack; a page without this id gives
        // null here, which rows turns into an exception that idleUntil waits out.
        return (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
    }

    static void click(AdapterView<?> v, int position) {
        // Clicks with no row view and an id of 0, then runs the looper once so the click's posted
        // work, such as opening the next page, takes place.
        v.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Music tab with a fake speaker selected, as the app has it when a source is browsed. */
    static FakeSpeaker startMusicTab() throws Exception {
        // A fake speaker is selected and ready-to-play is set before the activity is built, so the
        // tapped rows find a speaker to play on.
        FakeSpeaker speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        PlayAndSyncMusic.setReadyToPlay(true);
        // get only builds the service object; Robolectric makes no lifecycle call on it here.
        Robolectric.buildService(HttpServerService.class).get();
        music = Robolectric.buildActivity(MusicActivity.class).setup();
        HomeActivity.mContext = music.get();
        shadowOf(Looper.getMainLooper()).idle();
        return speaker;
    }

    /** Each list page, opened from its entry on the Ximalaya home, comes back with its rows after the screen turns. */
    @Test
    public void listPagesComeBackAfterTheScreenTurns() throws Exception {
        // Each turnsBack call builds its own Music activity, so one path does not start from the
        // pages left by the previous one.
        FakeSpeaker speaker = startMusicTab();
        try {
            turnsBack(XmlyRadioListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_BROADCAST, 1);   // national stations
            turnsBack(XmlyRadioProvinceListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_BROADCAST, 2);
            // Broadcast entry, then row 2 (the province list), then row 1 on it: that province's
            // station list.
            turnsBack(XmlyRadioListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_BROADCAST, 2, 1); // a province's
            turnsBack(XmlyRankListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_RANK);
            turnsBack(TrackListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_RANK, 0);         // a track chart
            turnsBack(XmlyRankAlbumListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_RANK, 1);
            turnsBack(TrackListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_RANK, 1, 0);      // a charted album
            turnsBack(AnnouncerAlbumListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_ARTIST, 0);
            turnsBack(XmlyHomeTagListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_CATEGORY, 1);
            turnsBack(XmlyHomeAlbumListFragment.class, XmlyHomeNavigation.NAVIGATION_TYPE_CATEGORY, 1, 0);
        } finally {
            speaker.stop();
        }
    }

    /** Opens the Ximalaya home on a new Music tab, taps entry nav and then the given rows, and turns the screen. */
    static void turnsBack(Class<? extends Fragment> kind, int nav, int... taps) throws Exception {
        // Every path starts on a newly set-up Music activity, with the Ximalaya home pushed over
        // its top page.
        music = Robolectric.buildActivity(MusicActivity.class).setup();
        HomeActivity.mContext = music.get();
        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyHomeFragment());
        // Waits until the navigation grid has its four entries before tapping entry nav.
        assertTrue(idleUntil(() -> ((AdapterView<?>) MusicActivity.peekStackItem().getView()
            .findViewById(R.id.navi_gridview)).getAdapter().getCount() == 4));
        Touch.tapRow((AbsListView) MusicActivity.peekStackItem().getView().findViewById(R.id.navi_gridview), nav);
        for (int row : taps) {
            // Waits until the list has more than row data rows, so the index exists; the tap adds
            // the header count because tapRow takes an adapter position.
            assertTrue(idleUntil(() -> rows(list(MusicActivity.peekStackItem())) > row));
            Touch.tapRow(list(MusicActivity.peekStackItem()), list(MusicActivity.peekStackItem()).getHeaderViewsCount() + row);
        }
        assertTrue(kind.getSimpleName(), kind.isInstance(MusicActivity.peekStackItem()));
        assertTrue(idleUntil(() -> rows(list(MusicActivity.peekStackItem())) > 0));
        // The row count and first title are taken before the turn, so the page rebuilt by
        // LocalMusicTest.turned can be compared against them.
        final int count = rows(list(MusicActivity.peekStackItem()));
        final String first = first(list(MusicActivity.peekStackItem()));
        final Fragment again = LocalMusicTest.turned(music.get(), kind);
        // Passes only once the rebuilt page shows the same number of rows and the same first
        // title.
        assertTrue(kind.getSimpleName() + " after the turn", idleUntil(() -> rows(list(again)) == count
            && first.equals(first(list(again)))));
    }

    static ListView list(Fragment page) {
        View v = page.getView().findViewById(R.id.fragment_list_content);
        // Track lists use playlist_listview, while the other list pages use fragment_list_content.
        return (ListView) (v != null ? v : page.getView().findViewById(R.id.playlist_listview));
    }

    static String first(ListView lv) {
        // The first data row comes right after the headers; rows that are not GeneralListItem are
        // cast to XMLYTrack.
        Object o = lv.getItemAtPosition(lv.getHeaderViewsCount());
        return o instanceof GeneralListItem ? ((GeneralListItem) o).getTitle() : ((XMLYTrack) o).getTrackTitle();
    }

    /** The tapped station plays on the speaker stand-in, which reports it back: its row on the list shows it playing. */
    @Test
    public void homeNavigationToLiveRadioPlaysOnTheSpeaker() throws Throwable {
        SpeakerStandInRule.with(1, spk -> {
            PlayAndSyncMusic.setReadyToPlay(true);
            // the Music tab inside Home, whose handler passes the speaker's reports on to the lists shown
            ActivityController<HomeActivity> home = SpeakerStandInRule.startHome();
            try {
                // as the source list opens it (its row shows only when ApplicationManager's flag is on)
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyHomeFragment());
                assertTrue(idleUntil(() -> ((AdapterView<?>) MusicActivity.peekStackItem().getView()
                    .findViewById(R.id.navi_gridview)).getAdapter().getCount() == 4));
                // Entry 0 of the navigation grid opens the radio home, whose five rows include
                // national stations at row 1.
                Touch.tapRow((AbsListView) MusicActivity.peekStackItem().getView().findViewById(R.id.navi_gridview), 0);
                assertTrue(MusicActivity.peekStackItem() instanceof XmlyRadioHomeFragment);
                assertTrue(idleUntil(() -> rows(topList()) == 5));
                Touch.tapRow(topList(), 1);                            // national stations
                assertTrue(MusicActivity.peekStackItem() instanceof XmlyRadioListFragment);
                assertTrue(idleUntil(() -> rows(topList()) == 4));
                final ListView stations = topList();
                Touch.tapRow(stations, 0);
                assertTrue(spk.awaitRequest("/playcontrolcommand playRadioMusic"));
                synchronized (spk.standIn) {
                    assertEquals("3", spk.standIn.groups.get(0).queue.get(0).get("radioType"));
                }
                // Only the tapped row, 0, shows the now-playing indicator once the speaker's
                // report has come back; row 1 stays hidden.
                assertTrue("playing station's row", idleUntil(() -> indicatorShown(stations, 0)));
                assertFalse("another station's row", indicatorShown(stations, 1));
            } finally {
                home.destroy(); // Home's handler is static: later tests' screens are not told through it
            }
        });
    }

    static boolean indicatorShown(ListView list, int pos) {
        // Looks up the row view through Touch and checks its now-playing indicator.
        return Touch.row(list, pos).findViewById(R.id.template_nowplaying_indicator).getVisibility() == View.VISIBLE;
    }

    @Test
    public void trackListScreenPlaysATrackOnTheSpeaker() throws Exception {
        // Album 1001 is fetched through the batch call, so the screen is given a real XMLYAlbum
        // with its track count.
        XMLYAlbumList batch = (XMLYAlbumList) call(cb -> XMLY.getBatch("1001", cb));
        final XMLYAlbum album = batch.getAlbumList().get(0);
        FakeSpeaker speaker = startMusicTab();
        try {
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new TrackListFragment(6, album));
            // Waits until every track of the album is listed, which is the album's included track
            // count.
            assertTrue(idleUntil(() -> rows(songs()) == (int) album.getIncludeTrackCount()));
            ListView songs = songs();
            click(songs, songs.getHeaderViewsCount() + 2);          // the third track
            // Waits up to 5000 ms for a playcontrolcommand whose playType is initAndPlay; the next
            // line fails if none came.
            FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
            assertNotNull(play);
            // The command's parameters must name the tapped track's mp3 path.
            assertTrue(play.params.toString(), play.params.toString().contains("/track/100103_64.mp3"));
        } finally {
            speaker.stop();
        }
    }

    static ListView songs() {
        // The track list screen's list, read from the page on top of MusicActivity's stack.
        return (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.playlist_listview);
    }
}
