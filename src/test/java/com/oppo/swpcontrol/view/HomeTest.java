/*
 * Runs Home against a SpeakerStandIn started on a loopback address. Before each test, the speaker
 * is registered as the selected speaker and its group list is parsed as the current scene. home()
 * then puts a LaunchActivity under Home and builds Home through its resumed state. Each test
 * drives Home by key, tap or back press, advancing the main looper's clock where the screen
 * animates. It then checks the views, or polls the speaker in real time for the request the app
 * sent.
 */
package com.oppo.swpcontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TabWidget;

import com.google.gson.Gson;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.TidalTestSupport;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.usb.UsbMusicTest;
import com.oppo.swpcontrol.view.xiami.XiamiJobsTest;
import com.oppo.swpcontrol.widget.MySlidingDrawer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowProcess;

import stubs.speaker.SpeakerStandIn;

/** Home with a speaker: the four section pages and tabs, and the volume keys acting on the group. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private SpeakerStandIn speaker;

    @Before
    public void speakerFoundAsTheLauncherLeavesIt() throws Exception {
        // Frames follow the clock: Home's running animations would otherwise draw without end.
        ShadowChoreographer.setPaused(true);
        speaker = SpeakerStandIn.start(1, 0, "127.0.0.22");
        // Home reads the launcher's static preferences, so they are set here as the launcher would
        // leave them.
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.setSelectedSpeaker(new SpeakerClass(speaker.announce(speaker.speakers.get(0), 2)));
        Gson gson = new Gson();
        // The Gson round trip turns the group list into plain JSON types, maps with Double
        // numbers, the same shape parseCurrScene gets from a real reply.
        SpeakerManager.parseCurrScene(gson.fromJson(gson.toJson(speaker.groupList(1205)), Map.class));
    }

    @After
    public void stopSpeaker() {
        speaker.stop();
    }

    /**
     * The order matters: the launcher is registered and the volume set before Home is created,
     * since Home reads both while it starts.
     */
    private static HomeActivity home() {
        // The launcher stays beneath Home; a Home alone in the list would restart the launcher.
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(LaunchActivity.class).get());
        NowplayingFileInfo.setVolume(30.0); // what the speaker's volume reply sets
        // setup() runs create, start and resume; Robolectric never launches an activity by itself.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void backTwiceLogsOutOfTheSpeakerAndEndsTheApp() throws Exception {
        HomeActivity home = home();
        // The first press only arms the exit; after 500 ms of looper time the process is still
        // alive.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // A second press within 100 ms of looper time ends the process.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        boolean heard = false;
        // The logout goes out over the network, so the test waits up to 50 × 100 ms = 5 s of real
        // time for the speaker's log to show it.
        for (int i = 0; i < 50 && !heard; i++) {
            Thread.sleep(100);
            heard = speaker.log.contains("/logoutspeaker @127.0.0.22");
        }
        assertTrue("speaker log " + speaker.log, heard);
    }

    @Test
    public void searchOnTheMusicTabShowsWhatTheTypedWordFinds() throws Exception {
        TidalTestSupport.server(); // outside zh-CN the search asks the streaming service
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication()); // the launcher's scan of the phone's music (none here)
        home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a few frames: the pages laid out
        // The search field appears only after the search button is tapped; typing into it starts
        // the search.
        Touch.tap(MusicActivity.searchBtn);
        Touch.tap(MusicActivity.searchEditText);
        MusicActivity.searchEditText.setText("harbour");
        // The top fragment of MusicActivity's stack holds the result list.
        View page = MusicActivity.peekStackItem().getView();
        assertTrue(XiamiJobsTest.idleUntil(() -> UsbMusicTest.shown(page).contains("The Quiet Harbour")));
        // seen, not only shown: the whole title lies inside its list and the screen, not cut off by the list's bottom
        ArrayList<View> found = new ArrayList<>();
        page.findViewsWithText(found, "The Quiet Harbour", View.FIND_VIEWS_WITH_TEXT);
        View title = found.get(0);
        Rect seen = new Rect();
        // getGlobalVisibleRect clips the title to every parent. The visible height matches the
        // full height only when no row edge or list bottom cuts into it.
        boolean whole = XiamiJobsTest.idleUntil(() -> title.getGlobalVisibleRect(seen) && seen.height() == title.getHeight());
        assertTrue("the title lies outside its list's visible area", whole);
    }

    @Test
    public void sectionsAreShownAndVolumeKeySetsTheGroupVolume() throws Exception {
        HomeActivity home = home();

        // Home pages its four sections with a pager, and the tab strip shows one tab for each
        // page.
        ViewPager pager = home.findViewById(R.id.music_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertNotNull(home.findViewById(R.id.page_nowplaying));

        // The key goes to Home itself, not to a focused view, as the hardware volume key would.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a few frames
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttom_volume_ctrl).getVisibility());
        SeekBar bar = home.findViewById(R.id.buttom_volume_ctrl).findViewById(R.id.nowplaying_vol_seekbar);
        // Home started from 30, so the test expects one volume-up press to move the bar to 32.
        assertEquals(32, bar.getProgress());

        boolean heard = false;
        // The new volume reaches the speaker asynchronously; the test polls its stored value for
        // up to 5 s of real time.
        for (int i = 0; i < 50 && !heard; i++) {
            Thread.sleep(100);
            heard = speaker.speakers.get(0).volume == 32;
        }
        assertTrue("speaker log " + speaker.log, heard);
    }

    @Test
    public void touchingTheMinibarOpensTheNowPlayingPageOverTheList() {
        HomeActivity home = home();
        // The drawer holds the now-playing page; the minibar is its handle.
        MySlidingDrawer drawer = home.findViewById(R.id.sliding);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a few frames: the screen laid out
        Touch.tap(home.findViewById(R.id.nowplaying_minibar));
        // Each round advances 50 ms of looper time, at most 50 rounds (2.5 s), until the drawer
        // reports it is open.
        for (int i = 0; i < 50 && !drawer.isOpened(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the drawer's animation frames
        }
        assertTrue(drawer.isOpened());
        View page = home.findViewById(R.id.page_nowplaying);
        // The page must draw an opaque background, or the list under the open drawer would show
        // through it.
        assertTrue("the page hides the list beneath", page.getBackground() != null && page.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
    }
}
