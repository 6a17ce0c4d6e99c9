package com.oppo.swpcontrol.view.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.oppo.swpcontrol.view.xiami.XiamiJobsTest.idle;
import static com.oppo.swpcontrol.view.xiami.XiamiJobsTest.idleUntil;
import static com.oppo.swpcontrol.view.xiami.XiamiJobsTest.top;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.center.DlnaService;
import com.oppo.swpcontrol.dlna.dmc.actions.SearchCapabilities;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.generaltemplate.SearchHomeTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.SearchResultMoreFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchDlnaMediaItemListFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.TidalSearchResultMoreFragment;
import com.oppo.swpcontrol.view.globalsearch.search.DlnaSearchResult;
import com.oppo.swpcontrol.view.globalsearch.search.GlobalSearchManager;
import com.oppo.swpcontrol.view.music.LocalMusicTest;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.usb.UsbDeviceManager;
import com.oppo.swpcontrol.view.music.usb.UsbMusicTest;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.xiami.artist.ArtistAlbumListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import stubs.dlna.MediaServerStandIn;
import stubs.media.AudioFolderProvider;
import stubs.tidal.TidalApiServer;
import stubs.xiami.XiamiApiServer;

/**
 * Global search: under zh-CN over the Xiami stand-in, Ximalaya, the phone, DLNA and USB; elsewhere over
 * the streaming service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchJobsTest {
    /**
     * Shared by every test: started once on a free port, and its requests list holds one map per
     * call with at least "method" and "key", which lastRequest and the albums test read back.
     */
    static XiamiApiServer api;
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);
    private MusicActivity activity;

    @BeforeClass
    public static void startApi() throws Exception {
        api = new XiamiApiServer().start("127.0.0.1", 0);
        System.setProperty("swpcontrol.xiami.api", api.getApiUrl());
    }

    @AfterClass
    public static void stopApi() {
        // Runs once after all tests, so the recorded requests pile up across tests; the albums
        // test only looks at requests made after its own count.
        api.stop();
    }

    @Before
    public void setUp() throws Exception {
        // zh-CN must be set before the tab starts; tearDown puts Locale.US back so a test that
        // switched locale leaves nothing behind.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        PlayAndSyncMusic.setReadyToPlay(true);
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication());   // the phone's music lists (none here)
        // The tab is started directly, without LaunchActivity, so the static preferences it would
        // fill are filled here.
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.setCurrGroup(SpeakerManager.getCurrScene().getGroupList().get(0)); // the stand-in's group: statics outlive a test
        activity = spk.startTab(MusicActivity.class);
        // Set after startTab because it needs the started activity.
        HomeActivity.mContext = activity;
        // Runs the main looper's pending work so the tab is fully shown before a test acts.
        idle();
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    /** The blocks of the tab on show (artists first). */
    private ViewGroup blocks() {
        // The result blocks sit in a container inside the view pager, one child per source, with
        // the first block's list at child 0.
        return (ViewGroup) activity.findViewById(R.id.local_viewpager).findViewById(R.id.result_linear_layout);
    }

    @Test
    public void searchFromTheActionBarOpensTheArtist() throws Exception {
        // Opening search must put GlobalSearchFragment on top before the box is looked up through
        // MusicActivity.getActionbarSearch.
        activity.findViewById(R.id.SwpActionBarSearchBtn).performClick();
        idle();
        assertTrue(top() instanceof GlobalSearchFragment);
        EditText box = (EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
        // Only text is set, with no submit, so the search starts from the text change itself.
        box.setText("lake");
        assertTrue("xiami block", idleUntil(() -> blocks().getChildCount() > 0
                && ((ListView) blocks().getChildAt(0).findViewById(R.id.result_list_view)).getAdapter().getCount() == 1));
        assertEquals("lake", lastRequest("search.artists"));
        ListView rows = (ListView) blocks().getChildAt(0).findViewById(R.id.result_list_view);
        // A click with no view, at position 0 and id 0, opens the first artist's album list.
        rows.performItemClick(null, 0, 0);
        idle();
        assertTrue(top() instanceof ArtistAlbumListFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsSearchingAtOnceAllReportBack() throws Exception {
        // One slot per manager; a slot stays null until that manager's callback stores its array.
        final IntObjectPair[][] results = new IntObjectPair[2][];
        // Both managers start before the looper runs, so their searches overlap; the test passes
        // only if neither answer is lost.
        new GlobalSearchManager(0, "o").search(o -> results[0] = (IntObjectPair[]) o);
        new GlobalSearchManager(2, "o").search(o -> results[1] = (IntObjectPair[]) o);
        assertTrue("both tabs answered", idleUntil(() -> results[0] != null && results[1] != null));
        // sources: Xiami, Ximalaya, local, DLNA, USB
        assertEquals(5, results[1].length);
        assertEquals(GlobalSearchConstants.SOURCE_TYPE_XM, results[1][0].getKey());
        // For tab 2 the Xiami entry carries four items in its list.
        assertEquals(4, ((List<Object>) results[1][0].getObject()).size());
    }

    @Test
    public void otherLocalesSearchTheStreamingService() throws Exception {       // outside zh-CN
        // Set before the manager is built, so it takes the non-zh-CN source set.
        Locale.setDefault(Locale.US);
        TidalApiServer tidal = TidalApiServer.start(0);
        tidal.setSystemProperties();
        try {
            final IntObjectPair[][] r = new IntObjectPair[1][];
            new GlobalSearchManager(0, "harbour").search(o -> r[0] = (IntObjectPair[]) o);
            assertTrue(idleUntil(() -> r[0] != null));
            assertEquals(4, r[0].length);                                       // Tidal, local, DLNA, USB
            assertEquals(GlobalSearchConstants.SOURCE_TYPE_TIDAL, r[0][0].getKey());
            assertFalse(((List<?>) r[0][0].getObject()).isEmpty());
            // the artists "more" page (as GlobalSearchTidalBlock opens it) loads its own list
            com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(),
                    new com.oppo.swpcontrol.view.globalsearch.fragment.TidalSearchResultMoreFragment(0, "harbour", "t"));
            idle();
            final ListView more = (ListView) top().getView().findViewById(R.id.fragment_list_content);
            // Data rows are the adapter count less headers and footers; for example a count of 5
            // with one header and one footer gives 3 rows, enough to pass.
            assertTrue("more page rows", idleUntil(() -> more.getAdapter().getCount() - more.getHeaderViewsCount()
                    - more.getFooterViewsCount() > 0));
        } finally {
            tidal.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mediaServerOnTheNetworkIsSearched() throws Exception {          // DLNA source
        android.app.Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("gsearch").toFile();
        RandomAccessFile f = new RandomAccessFile(new File(dir, "Band - Record - Lake Song.mp3"), "rw");
        f.setLength(250000);
        f.close();
        // Loopback addresses keep discovery and search on this machine.
        System.setProperty("swp.local.ip", "127.0.0.1");
        System.setProperty("swp.dlna.interface", "127.0.0.1");
        MediaServerStandIn dms = MediaServerStandIn.start(dir, "Shelf", "127.0.0.1", 4015, 0);
        System.setProperty("swp.dlna.search", "127.0.0.1:" + dms.getSsdpPort());
        try {
            // Builds the service with the search intent, then runs onCreate and onStartCommand
            // with flags 0 and start id 1, which starts the device search.
            Robolectric.buildService(DlnaService.class, new Intent("com.oppo.swpcontrol.dlna.search_device"))
                    .create().startCommand(0, 1);
            // found, and its search capabilities read (a server is searched only for what they list)
            assertTrue("server found", idleUntil(() -> !ControlProxy.getInstance(app).getDMSDeviceList().isEmpty()
                    && SearchCapabilities.of(ControlProxy.getInstance(app).getDMSDeviceList().get(0)).isItemAble()));
            final IntObjectPair[][] r = new IntObjectPair[1][];
            // Tab 2 puts DLNA at index 3, after Xiami, Ximalaya and local.
            new GlobalSearchManager(2, "lake").search(o -> r[0] = (IntObjectPair[]) o);
            assertTrue(idleUntil(() -> r[0] != null));
            assertEquals(GlobalSearchConstants.SOURCE_TYPE_DLNA, r[0][3].getKey());
            List<DlnaSearchResult> found = (List<DlnaSearchResult>) r[0][3].getObject();
            assertEquals("Shelf", found.get(0).getDevice().getFriendlyName());
            assertFalse(found.get(0).getResultList().isEmpty());
            // the songs "more" page of that server (as GlobalSearchDlnaBlock opens it) fetches its own first page
            com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(), new GlobalSearchDlnaMediaItemListFragment(
                    activity, 0, "lake", "title", null, found.get(0).getDevice(), true));
            idle();
            final ListView more = (ListView) top().getView().findViewById(R.id.fragment_list_content);
            assertTrue("more page rows", idleUntil(() -> more.getAdapter().getCount() - more.getHeaderViewsCount()
                    - more.getFooterViewsCount() == 1));
            // the screen turns: the page comes back with the same server's rows, and a tapped song plays
            final ListView rows = (ListView) LocalMusicTest.turned(activity, GlobalSearchDlnaMediaItemListFragment.class)
                    .getView().findViewById(R.id.fragment_list_content);
            assertTrue("rows again", idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                    - rows.getFooterViewsCount() == 1));
            rows.performItemClick(null, 0, 0);
            assertTrue(spk.awaitRequest("/playcontrolcommand initAndPlay"));
        } finally {
            // The local IP is restored to the phone address that other tests expect, and the
            // service is stopped so discovery does not carry into the next test.
            System.setProperty("swp.local.ip", SpeakerTestSupport.PHONE_IP);
            dms.stop();
            app.stopService(new Intent(app, DlnaService.class));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void phoneMusicIsSearched() throws Exception {                       // local source
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone-music");
        dir.mkdirs();
        RandomAccessFile f = new RandomAccessFile(new File(dir, "Band - Record - Lake Tune.mp3"), "rw");
        // 210 * 1024 = 215040 bytes, just above the 200 KB limit of 204800.
        f.setLength(210 * 1024);   // the scanner skips files of 200 KB or less
        f.close();
        // Points the scanner at this cache folder.
        System.setProperty("swp.media.dir", dir.getAbsolutePath());
        Robolectric.setupContentProvider(AudioFolderProvider.class, "media");
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication()).startScanThread();
        // musicList is static, so the wait is for exactly one track: this file.
        assertTrue("phone scanned", idleUntil(() -> DmsMediaScanner.musicList.size() == 1));
        final IntObjectPair[][] r = new IntObjectPair[1][];
        new GlobalSearchManager(2, "lake").search(o -> r[0] = (IntObjectPair[]) o);
        assertTrue(idleUntil(() -> r[0] != null));
        // Index 2 holds the local source in the zh-CN order.
        assertEquals(GlobalSearchConstants.SOURCE_TYPE_LOCAL, r[0][2].getKey());
        assertEquals(1, ((List<Object>) r[0][2].getObject()).size());
    }

    @Test
    public void songsMorePageLoadsAndKeepsHistory() throws Exception {
        List<Object> firstFour = new java.util.ArrayList<Object>();
        com.oppo.swpcontrol.view.globalsearch.search.GlobalSearchXiami s =
                new com.oppo.swpcontrol.view.globalsearch.search.GlobalSearchXiami(2, "o");
        final boolean[] done = new boolean[1];
        // The callback gets the songs list, copied here and handed to the "more" page below as its
        // starting rows.
        s.search(o -> {
            firstFour.addAll((List<Object>) o);
            done[0] = true;
        });
        assertTrue(idleUntil(() -> done[0]));
        com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(),
                new SearchResultMoreFragment(0, 2, firstFour, "o", "songs"));
        idle();
        assertTrue(top() instanceof SearchResultMoreFragment);
        final ListView list = (ListView) top().getView().findViewById(R.id.fragment_list_content);
        // At least 20 data rows must appear; if the list passed in is shorter, the page has to
        // load more of its own for the wait to pass.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() >= 20));
        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(spk.awaitRequest("/playcontrolcommand initAndPlay"));
        // Playing a row must leave at least one record in the search history helper.
        assertTrue(SearchHomeTemplateFragment.myHelper.searchAllData().size() > 0);
    }

    @Test
    public void usbStickInTheSpeakerIsSearched() throws Exception {             // USB source
        File stick = Files.createTempDirectory("stick").toFile();
        // Two tagged songs; only the "Ferryman" artist matches the "ferry" query typed below.
        UsbMusicTest.song(stick, "Tune.mp3", "Ferryman", "First", "Rock");
        UsbMusicTest.song(stick, "Other.mp3", "Trio", "Second", "Jazz");
        System.setProperty("swp.usb.dir", stick.getPath());
        try {
            // Clears devices left by earlier tests so get(0) below is this stick.
            UsbDeviceManager.getInstance().setUsbDeviceList(null);            // statics outlive a test
            UpgradeClass.setLocalVersion(activity.getString(R.string.app_version)); // what LaunchActivity does first
            SpeakerGroupControl.getGroupListCommand();                       // as the app joins the speakers: their sticks with it
            // The search waits on the stick's database flag, since a search started before then
            // would find nothing on it.
            assertTrue("stick's database in", idleUntil(() -> UsbDeviceManager.getInstance().getUsbDevList().get(0).getUdevHasDBFile()));
            Touch.tap(activity.findViewById(R.id.SwpActionBarSearchBtn));
            ((EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch)).setText("ferry");
            // Passes once the "Ferryman" artist appears in any shown block.
            assertTrue("the stick's artist found", idleUntil(() -> UsbMusicTest.shown(blocks()).contains("Ferryman")));
        } finally {
            // Cleared so later tests see no stick folder.
            System.clearProperty("swp.usb.dir");
        }
    }

    @Test
    public void ximalayaMorePageLoads() throws Exception {                     // Ximalaya "more" (tracks)
        com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(),
                new com.oppo.swpcontrol.view.generalsearch.XMLYSearchResultMoreFragment(1, "精选", "t", false));
        idle();
        // The same wait as the other "more" pages: any data row means the first page loaded.
        final ListView more = (ListView) top().getView().findViewById(R.id.fragment_list_content);
        assertTrue("more page rows", idleUntil(() -> more.getAdapter().getCount() - more.getHeaderViewsCount()
                - more.getFooterViewsCount() > 0));
    }

    @Test
    public void ximalayaMorePageComesBackAfterTheScreenTurns() throws Exception {
        com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(),
                new com.oppo.swpcontrol.view.generalsearch.XMLYSearchResultMoreFragment(1, "精选", "t", false));
        idle();
        // The page is turned before its first load is awaited, so the recreated fragment must
        // fetch its own rows.
        final ListView rows = (ListView) LocalMusicTest.turned(activity,
                com.oppo.swpcontrol.view.generalsearch.XMLYSearchResultMoreFragment.class).getView().findViewById(R.id.fragment_list_content);
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 0));
    }

    @Test
    public void ximalayaMorePageLoadsItsLastPage() throws Exception {          // Ximalaya "more" (radios), paged
        // Restored to 20 in the finally block, since the value is static and would shrink pages in
        // later tests.
        com.oppo.swpcontrol.view.ximalaya.utils.XMLY.setDefaultPageSize(3);   // six stations match: two pages
        try {
            com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(),
                    new com.oppo.swpcontrol.view.generalsearch.XMLYSearchResultMoreFragment(3, "交通广播", "t", false));
            idle();
            final ListView more = (ListView) top().getView().findViewById(R.id.fragment_list_content);
            // With a page size of 3, exactly three rows means only the first page is in.
            assertTrue("first page", idleUntil(() -> more.getAdapter().getCount() - more.getHeaderViewsCount()
                    - more.getFooterViewsCount() == 3));
            // a finger drags the list up at its end, where the next page loads
            int[] at = new int[2];
            more.getLocationInWindow(at);
            float x = at[0] + more.getWidth() / 2f;
            float y = at[1] + more.getHeight() / 2f;
            long down = android.os.SystemClock.uptimeMillis();
            View root = more.getRootView();
            // Down at the centre, then ten moves 15 px apart every 50 ms, 150 px up over 500 ms,
            // and an up at 550 ms; dragging up at the list's end asks for the next page.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 50,
                        android.view.MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
            }
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 550, android.view.MotionEvent.ACTION_UP, x, y - 150, 0));
            // Six rows means the second page of three was appended, with no duplicates.
            assertTrue("last page", idleUntil(() -> more.getAdapter().getCount() - more.getHeaderViewsCount()
                    - more.getFooterViewsCount() == 6));
        } finally {
            com.oppo.swpcontrol.view.ximalaya.utils.XMLY.setDefaultPageSize(20);
        }
    }

    @Test
    public void albumsMorePageAsksForNoOtherPageWhenTheUserComesBack() throws Exception {   // "more", back from an album
        com.oppo.swpcontrol.util.FragmentSlideClass.showFragment(top(),
                new SearchResultMoreFragment(0, 1, new java.util.ArrayList<Object>(), "o", "albums"));
        idle();
        final ListView list = (ListView) top().getView().findViewById(R.id.fragment_list_content);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() > 0));
        // Only requests after this count are checked, since the server's log covers the whole
        // class.
        final int asked = api.requests.size();
        Touch.tapRow(list, 0);
        assertTrue(idleUntil(() -> top() instanceof com.oppo.swpcontrol.view.xiami.songlist.SongListFragment));
        activity.onBackPressed();
        // Waits for the page's view to exist again, since the view is rebuilt on return.
        assertTrue(idleUntil(() -> top() instanceof SearchResultMoreFragment && top().getView() != null));
        // There is nothing to wait on for a request that should not come, so a fixed pause stands
        // in for the wait.
        Thread.sleep(1500);   // a request would have arrived by now
        idle();
        // Any "search.albums" call after the tap means the page reloaded on return.
        for (java.util.Map<String, String> r : api.requests.subList(asked, api.requests.size())) {
            assertFalse("asked again: " + r, "search.albums".equals(r.get("method")));
        }
    }

    @Test
    public void artistsMorePageComesBackWithItsRowsWhenTheScreenTurns() throws Exception {
        // Under zh-CN the first block is Xiami's artists, so its "more" page rows are artists and
        // a tap opens the album list.
        tapRowOfMorePageTurned("o", SearchResultMoreFragment.class);
        assertTrue(idleUntil(() -> top() instanceof ArtistAlbumListFragment));
    }

    @Test
    public void streamingArtistsMorePageComesBackWithItsRowsWhenTheScreenTurns() throws Exception {   // outside zh-CN
        Locale.setDefault(Locale.US);
        TidalApiServer tidal = TidalApiServer.start(0);
        tidal.setSystemProperties();
        try {
            // Under Locale.US the first block is Tidal's; the query "e" yields five artists,
            // enough to offer "more".
            tapRowOfMorePageTurned("e", TidalSearchResultMoreFragment.class);        // five artists
            // A Tidal artist tap starts an activity rather than pushing a fragment, so the check
            // reads the next started activity.
            assertTrue("the artist opened", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        } finally {
            tidal.stop();
        }
    }

    /** Searches key, opens the first block's "more" page, turns the screen, waits for the page's rows and taps the first. */
    private void tapRowOfMorePageTurned(String key, Class<? extends SearchResultMoreFragment> page) throws Exception {
        Touch.tap(activity.findViewById(R.id.SwpActionBarSearchBtn));
        ((EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch)).setText(key);
        // Waits until the first block exists and its "more" control is visible, because tapping it
        // earlier would miss.
        assertTrue("more offered", idleUntil(() -> blocks().getChildCount() > 0 && blocks().getChildAt(0).findViewById(R.id.more_layout).isShown()));
        Touch.tap(blocks().getChildAt(0).findViewById(R.id.more_layout));
        // The page class must match the fragment the "more" control opens, or turned finds
        // nothing.
        final ListView rows = (ListView) LocalMusicTest.turned(activity, page).getView().findViewById(R.id.fragment_list_content);
        assertTrue("rows again", idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 0));
        rows.performItemClick(null, 0, 0);
        idle();
    }

    private String lastRequest(String method) {
        // Scans from the newest request back, so the key of the latest call with that method is
        // returned; null when no call with that method was recorded.
        for (int i = api.requests.size() - 1; i >= 0; i--) {
            if (method.equals(api.requests.get(i).get("method"))) {
                return api.requests.get(i).get("key");
            }
        }
        return null;
    }
}
