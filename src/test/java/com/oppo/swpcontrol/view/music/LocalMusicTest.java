/*
 * Tests the local music pages against song files written into a cache folder. The files are named
 * "Artist - Album - Title.mp3" and read through an AudioFolderProvider registered as the media
 * store. A FakeSpeaker is selected to record commands. openLocalMusic runs DmsMediaScanner, waits
 * for its static musicList and artistMap, starts SwpDmsService, opens MusicActivity and taps the
 * Local source. Each test then works the Songs, Artists and album pages, global search, back
 * navigation or screen turns through Touch and the main looper. They check the shown texts, and
 * that tapping a song sends the speaker an initAndPlay command. In the play test, the command's
 * URL is also checked to answer from the phone's server.
 */
package com.oppo.swpcontrol.view.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.dms.SwpDmsService;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.media.AudioFolderProvider;

import static com.oppo.swpcontrol.view.xiami.XiamiJobsTest.idleUntil;

/** The phone's own songs, listed by the local music pages and played on the speaker. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    private FakeSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        // The folder name "phone-music" is reused by
        // songsPageFollowsANewScanAfterASearchResultListWasLeft to add songs to the same folder.
        speaker = phoneSongsAndSpeaker("phone-music");
    }

    /** Two songs in the phone's music folder `folder` (read through the media store stand-in), and a speaker ready to play. */
    public static FakeSpeaker phoneSongsAndSpeaker(String folder) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        // Two songs by two different artists, which is why openLocalMusic expects exactly 2
        // artists.
        for (String name : new String[] { "Band - First - Alpha.mp3", "Quasar Kites - Second - Beta.mp3" }) {
            song(dir, name);
        }
        // The folder is named before the provider is set up and before any scan runs.
        System.setProperty("swp.media.dir", dir.getAbsolutePath());
        Robolectric.setupContentProvider(AudioFolderProvider.class, "media");
        FakeSpeaker speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        PlayAndSyncMusic.setReadyToPlay(true);
        return speaker;
    }

    /** A song file `name` in the folder dir. */
    private static void song(File dir, String name) throws java.io.IOException {
        RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw");
        // 210 * 1024 = 215040 bytes. The play test expects the server to report this exact length.
        f.setLength(210 * 1024); // the scanner skips files of 200 KB or less
        f.close();
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans the phone's files, starts its media server and opens the Local page from the source list. */
    private MusicActivity openLocalMusic() throws Exception {
        return openLocalMusic(2);
    }

    /** As {@link #openLocalMusic()}, with {@code songs} songs by the same two artists in the folder. */
    private MusicActivity openLocalMusic(int songs) throws Exception {
        // The scan runs on its own thread. The loop polls up to 250 times, 20 ms apart (about 5
        // s), until artistMap exists with 2 artists and musicList holds songs entries. The
        // exact-count asserts then also fail on extra files.
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication()).startScanThread();
        for (int i = 0; i < 250 && (DmsMediaScanner.artistMap == null || DmsMediaScanner.artistMap.size() < 2
                || DmsMediaScanner.musicList.size() < songs); i++) {
            Thread.sleep(20);
        }
        assertEquals(songs, DmsMediaScanner.musicList.size());
        assertEquals(2, DmsMediaScanner.artistMap.size());
        // the phone's media server, started as the host starts it after the first scan
        Robolectric.buildService(SwpDmsService.class, new Intent("com.oppo.swpcontrol.dlna.start_dms_service"))
                .create().startCommand(0, 1);

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle();
        ListView rows = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
        // Taps the Local row at the position the source list reports for DEVICE_LOCAL.
        Touch.tapRow(rows, MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_LOCAL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the pages are built after 420 ms
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment);
        return activity;
    }

    /** Lets frames pass until the pager has scrolled to the page just picked (both tests pick Songs). */
    private static void toCurrentPage(android.support.v4.view.ViewPager pager) {
        // ViewPager scrolls smoothly, so the loop runs at most 100 frames of 16 ms until scrollX
        // reaches currentItem * width. For example, page 2 at width 480 stops at scrollX 960.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll(); // a frame's drawing moves the pager to the Songs page
        }
    }

    /** Clicks a list row with its real row view (the pages read the row's text). */
    private static void clickRow(ListView lv, int position) {
        // getView(position, null, lv) builds a fresh row view, so even a row that is not laid out
        // gets real texts. The looper then runs 100 ms.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Turns the screen: the activity is built anew from its saved state. Returns the page of class page as re-created. */
    public static <T extends Fragment> T turned(Activity activity, Class<T> page) {
        // The activity is rebuilt and its fragments are restored from saved state. They are looked
        // up through MusicActivity.mContext rather than the activity passed in, and only an
        // instance with a view counts as shown.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Fragment f : ((Activity) MusicActivity.mContext).getFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return page.cast(f);
        }
        throw new AssertionError(page.getSimpleName() + " not shown again");
    }

    private static void shownTexts(android.view.View v, List<String> into) {
        // Collects, depth-first, the text of every TextView that isShown (all ancestors visible)
        // and non-empty. Subclasses such as buttons and edit boxes count too.
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().length() > 0) {
            into.add(((android.widget.TextView) v).getText().toString());
        }
        // The instanceof check in the condition stops the recursion at leaf views.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            shownTexts(((android.view.ViewGroup) v).getChildAt(i), into);
        }
    }

    @Test
    public void phoneSongsAreListedAndOneIsPlayedOnTheSpeaker() throws Exception {
        MusicActivity activity = openLocalMusic();
        Touch.tap(activity.findViewById(R.id.tab_song));
        // Waits for the pager to reach the Songs page before positions and colors are read.
        toCurrentPage(activity.findViewById(R.id.local_viewpager));
        View tab = activity.findViewById(R.id.tab_song), line = activity.findViewById(R.id.local_tab_indicator_img);
        int[] at = new int[2], lineAt = new int[2];
        tab.getLocationOnScreen(at);
        line.getLocationOnScreen(lineAt);
        // The line's midpoint must lie strictly inside the tab's span. For example, a tab at x 360
        // of width 180 and a line at 380 of width 140 give mid 450, inside 360..540.
        int mid = lineAt[0] + line.getWidth() / 2;
        assertTrue("the line marks the Songs tab", line.isShown() && mid > at[0] && mid < at[0] + tab.getWidth());
        int marked = ((TextView) activity.findViewById(R.id.local_tab_song_text)).getCurrentTextColor();
        int artists = ((TextView) activity.findViewById(R.id.local_tab_artist_text)).getCurrentTextColor();
        // The marked tab's text must have exactly this opaque color. The Artists and Albums tabs
        // must then share a different one.
        assertEquals(0xffea5715, marked);
        assertNotEquals("the Artists tab is no longer marked", marked, artists);
        assertEquals(((TextView) activity.findViewById(R.id.local_tab_album_text)).getCurrentTextColor(), artists);
        ListView songs = (ListView) activity.findViewById(R.id.local_song_list);
        assertNotNull(songs);
        int headers = songs.getHeaderViewsCount();
        // Header and footer views are counted by the adapter too, so they are subtracted to leave
        // only the 2 songs.
        assertEquals(2, songs.getAdapter().getCount() - headers - songs.getFooterViewsCount());
        // The second data row sits right after the headers and must hold Beta.
        LocalDlnaMediaItem second = (LocalDlnaMediaItem) songs.getItemAtPosition(headers + 1);
        assertEquals("Beta", second.getName());
        List<String> shown = new ArrayList<String>();
        shownTexts(Touch.row(songs, headers + 1), shown);
        assertTrue(shown.toString(), shown.contains("Beta"));
        // Strips the row's own name, extension and display info. Any text left over is something
        // extra shown in the row.
        shown.removeAll(Arrays.asList(second.getName(), second.getItemExtention(), second.getDisplayInfo()));
        assertTrue("the row shows its song's texts only: " + shown, shown.isEmpty());
        Touch.tapRow(songs, headers + 1);

        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("speaker told to play", play);
        String url = second.getPlayUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/dms/-?\\d+\\.mp3"));
        assertTrue(play.params.toString(), play.params.toString().contains(url));
        // the speaker fetches the song from the phone
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        assertEquals(200, c.getResponseCode());
        // The served length must match the file's 215040 bytes.
        assertEquals(210 * 1024, c.getContentLengthLong());
        c.disconnect();
    }

    @Test
    public void searchFromLocalMusicShowsTheArtistFoundOrThatNothingWasFound() throws Exception {
        MusicActivity activity = openLocalMusic();
        Touch.tap(activity.findViewById(R.id.SwpActionBarSearchBtn));
        assertTrue(MusicActivity.peekStackItem() instanceof GlobalSearchFragment);
        final View search = MusicActivity.peekStackItem().getView();
        EditText box = (EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
        // Only the text is set; idleUntil gives the search that follows time to show its result.
        box.setText("zzz");
        assertTrue("no-result page on the search page", idleUntil(() -> search.findViewById(R.id.no_result).isShown()));
        // The lower-case query must still find the artist "Quasar Kites".
        box.setText("quasar");
        assertTrue("artist found, on the search page", idleUntil(() -> {
            ViewGroup blocks = (ViewGroup) search.findViewById(R.id.result_linear_layout);
            // The first row of the first result block's list is checked.
            View row = ((ListView) blocks.getChildAt(0).findViewById(R.id.result_list_view)).getChildAt(0);
            return row.isShown() && "Quasar Kites".equals(((TextView) row.findViewById(R.id.localMusicNameText)).getText().toString());
        }));
    }

    @Test
    public void backFromAnAlbumPageGivesEachPageItsTitleAndSearchButton() throws Exception {
        MusicActivity activity = openLocalMusic();
        ListView artists = (ListView) activity.findViewById(R.id.local_artist_list);
        Touch.tapRow(artists, artists.getHeaderViewsCount());                 // Band
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView page = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.localSongList);
        int album = -1;
        // Album rows hold the album name as a plain String. The last match wins, and -1 stays if
        // "First" is missing.
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            if ("First".equals(page.getItemAtPosition(i))) album = i;
        }
        Touch.tapRow(page, album);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicAlbumListFragment);
        // The search button is taken while the album page is on top. After going back twice it
        // must be visible again.
        View searchButton = activity.findViewById(R.id.SwpActionBarSearchBtn);

        Touch.tap(activity.findViewById(R.id.SwpActionBarLeftBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicArtistListFragment);
        // After one back step, the title must again read the artist's name.
        assertEquals("Band", MusicActivity.titleView.getText().toString());
        Touch.tap(activity.findViewById(R.id.SwpActionBarLeftBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment);
        assertEquals(activity.getString(R.string.local_music), MusicActivity.titleView.getText().toString());
        assertTrue("search button shown", searchButton.isShown());
    }

    @Test
    public void artistsPageShowsItsFirstArtistAtTheTopWithNoBlankStripAbove() throws Exception {
        MusicActivity activity = openLocalMusic();
        ListView artists = (ListView) activity.findViewById(R.id.local_artist_list);
        View first = Touch.row(artists, artists.getHeaderViewsCount());
        // The first data row may sit at most one divider height below the list's top.
        assertTrue("first artist row starts at " + first.getTop(), first.isShown() && first.getTop() <= artists.getDividerHeight());
    }

    @Test
    public void artistPageShowsItsSongsAndAlbums() throws Exception {
        MusicActivity activity = openLocalMusic();
        ListView artists = (ListView) activity.findViewById(R.id.local_artist_list);
        int band = -1;
        for (int i = 0; i < artists.getAdapter().getCount(); i++) {
            // Each row is built with getView and its name view is read. Rows without
            // localMusicNameText, such as headers, yield null and are skipped.
            android.view.View row = artists.getAdapter().getView(i, null, artists);
            android.widget.TextView name = (android.widget.TextView) row.findViewById(R.id.localMusicNameText);
            if (name != null && "Band".equals(name.getText().toString())) band = i;
        }
        assertTrue("artist row", band >= 0);
        List<String> beside = new ArrayList<String>(), inList = new ArrayList<String>();
        // Texts beside the list are the parent's shown texts minus the list's own. removeAll drops
        // every occurrence, so anything left is extra.
        shownTexts((View) artists.getParent(), beside);
        shownTexts(artists, inList);
        beside.removeAll(inList);
        assertTrue("the Artists page shows its list and nothing else: " + beside, beside.isEmpty());
        clickRow(artists, band);
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicArtistListFragment);
        ListView page = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.localSongList);
        boolean song = false, album = false;
        int albumRow = -1;
        // The artist page mixes songs (LocalDlnaMediaItem) with album names (String) in one list.
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            Object o = page.getItemAtPosition(i);
            if (o instanceof LocalDlnaMediaItem && "Alpha".equals(((LocalDlnaMediaItem) o).getName())) song = true;
            if ("First".equals(o)) { album = true; albumRow = i; }
        }
        assertTrue("song listed", song);
        assertTrue("album listed", album);
        // At 0 the checks run on the artist page. At 1 the album row is clicked first and page
        // switches to the album's list.
        for (int at : new int[] { 0, 1 }) { // the artist's page, then its album's page
            if (at == 1) {
                clickRow(page, albumRow);
                assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicAlbumListFragment);
                page = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.localSongList);
                List<String> header = new ArrayList<String>();
                shownTexts(((LocalMusicAlbumListFragment) MusicActivity.peekStackItem()).headerAlbumInfo, header);
                // The header must show exactly the album and then the artist.
                assertEquals("the album header reads its album and artist", "[First, Band]", header.toString());
            }
            List<String> onPage = new ArrayList<String>(), rows = new ArrayList<String>();
            shownTexts(MusicActivity.peekStackItem().getView(), onPage);
            shownTexts(page, rows);
            // Texts on the page minus texts in its list must leave nothing.
            onPage.removeAll(rows);
            assertTrue("the page shows its list and nothing else: " + onPage, onPage.isEmpty());
            int alpha = -1;
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                Object o = page.getItemAtPosition(i);
                if (o instanceof LocalDlnaMediaItem && "Alpha".equals(((LocalDlnaMediaItem) o).getName())) alpha = i;
            }
            rows.clear();
            shownTexts(Touch.row(page, alpha), rows);
            // Alpha's row must show exactly its name and MP3 type, nothing more.
            assertEquals("the song row reads just its song's name and type", "[Alpha, MP3]", rows.toString());
        }
    }

    @Test
    public void artistAndAlbumPagesComeBackWithTheirRowsWhenTheScreenTurns() throws Exception {
        MusicActivity activity = openLocalMusic();
        ListView artists = (ListView) activity.findViewById(R.id.local_artist_list);
        Touch.tapRow(artists, artists.getHeaderViewsCount());                 // Band
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The artist page is turned before its album row is clicked, so the click runs on the
        // restored page.
        ListView page = (ListView) turned(activity, LocalMusicArtistListFragment.class).getView().findViewById(R.id.localSongList);
        clickRow(page, rowOf(page, "First"));                                 // its album
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicAlbumListFragment);
        // The second turn starts from MusicActivity.mContext, as the first turn replaced the
        // activity.
        page = (ListView) turned((Activity) MusicActivity.mContext, LocalMusicAlbumListFragment.class).getView().findViewById(R.id.localSongList);
        clickRow(page, rowOf(page, "Alpha"));
        // A song tapped after two turns must still reach the speaker.
        assertNotNull("speaker told to play", speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000));
    }

    /** The row of a page's list whose album name or song name is name. */
    private static int rowOf(ListView page, String name) {
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            Object o = page.getItemAtPosition(i);
            // && binds tighter than ||, so the row either equals name as a String or is a song of
            // that name.
            if (name.equals(o) || o instanceof LocalDlnaMediaItem && name.equals(((LocalDlnaMediaItem) o).getName())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void songsPageFollowsANewScanAfterASearchResultListWasLeft() throws Exception {
        // Same folder as setUp. The two added Band/First songs give four songs while the artists
        // stay at 2.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone-music");
        for (String name : new String[] { "Band - First - Gamma.mp3", "Band - First - Delta.mp3" }) {
            song(dir, name);
        }
        MusicActivity activity = openLocalMusic(4);

        // "a" finds Alpha, Beta, Gamma and Delta, one more than the songs block shows
        Touch.tap(activity.findViewById(R.id.SwpActionBarSearchBtn));
        // The view is captured while the search page is on top, so later waits keep reading it
        // after navigation.
        final View search = MusicActivity.peekStackItem().getView();
        ((EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch)).setText("a");
        Touch.tap(search.findViewById(R.id.tab_song));
        toCurrentPage(search.findViewById(R.id.local_viewpager));
        final List<View> more = new ArrayList<View>();
        // Waits until exactly one shown more_layout exists, the one offered by the songs block.
        assertTrue("more songs offered", idleUntil(() -> {
            more.clear();
            moreShown(search, more);
            return more.size() == 1;
        }));
        Touch.scrollAndTap(more.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The "more" entry opens the full song list page.
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicSongWhiteFragment);
        Touch.tap(activity.findViewById(R.id.SwpActionBarLeftBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MusicActivity.peekStackItem() instanceof GlobalSearchFragment);
        // The action bar's left button only returns to the search page. Leaving search needs the
        // back key.
        activity.onBackPressed(); // the phone's back key leaves the search page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment);

        // a fifth song reaches the phone and its media scan runs again
        song(dir, "Band - First - Omega.mp3");
        // Only the scan is run again; the media server is not restarted.
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication()).startScanThread();
        Touch.tap(activity.findViewById(R.id.tab_song));
        final ListView songs = (ListView) activity.findViewById(R.id.local_song_list);
        // The songs page must update to list all 5 songs without being reopened.
        assertTrue("the songs page lists the new song", idleUntil(() ->
                songs.getAdapter().getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount() == 5));
    }

    private static void moreShown(View v, List<View> into) {
        // Collects, depth-first, each shown view whose id is more_layout.
        if (v.getId() == R.id.more_layout && v.isShown()) {
            into.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            moreShown(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
