/*
 * Drives the device-share screen against a MediaServerStandIn that serves a temp folder of two
 * 250000-byte mp3 files. System properties point the app's local IP, DLNA interface and SSDP
 * search at loopback, and a FakeSpeaker is made the selected speaker. openShareAndFindShelf opens
 * MusicActivity, taps the share row and runs the DlnaService search intent that the screen
 * started. It then waits until the server "Shelf" is listed. One test stops the server and checks
 * that it leaves ControlProxy's list only after the offline dialog is confirmed. The other browses
 * the server, taps "Tune Two" and checks that the speaker is told to play a URL that answers 200.
 */
package com.oppo.swpcontrol.view.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.center.DlnaService;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;

import org.cybergarage.upnp.Device;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.dlna.MediaServerStandIn;

/** "Device share": find a media server on the network, browse its folder and play a track. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareTest {
    private FakeSpeaker speaker;
    private MediaServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("share").toFile();
        for (String name : new String[] { "Band - Record - Song One.mp3", "Other - Album - Tune Two.mp3" }) {
            RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw");
            // Only the length is set, so each file is 250000 zero bytes. The title part "Tune Two"
            // is what the browse test looks for.
            f.setLength(250000);
            f.close();
        }
        // These properties are set before the server starts and before any search runs.
        System.setProperty("swp.local.ip", "127.0.0.1");
        System.setProperty("swp.dlna.interface", "127.0.0.1");
        server = MediaServerStandIn.start(dir, "Shelf", "127.0.0.1", 4005, 0);
        // The search target needs the SSDP port the server actually bound, so it can only be set
        // after start.
        System.setProperty("swp.dlna.search", "127.0.0.1:" + server.getSsdpPort());
        speaker = new FakeSpeaker();
        speaker.select(app);
        PlayAndSyncMusic.setReadyToPlay(true);
    }

    @After
    public void tearDown() {
        speaker.stop();
        server.stop();
        // Stops the DlnaService that the search started, so its state does not carry into the next
        // test.
        app.stopService(new Intent(app, DlnaService.class));
    }

    /**
     * Up to 300 rounds. Each round advances the main looper 50 ms and then sleeps 20 ms of real
     * time so background threads can run. That is about 15 s of looper time and at least 6 s of
     * real time. Returns true as soon as cond holds, false if it never does; an exception from
     * cond propagates.
     */
    private static boolean idleUntil(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private static ListView shareList() {
        // Reads the list from whichever fragment is on top of MusicActivity's stack. After
        // navigating, it therefore returns the new page's list with the same id, or null if that
        // page has none.
        return (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.DeviceShareListView);
    }

    /** Position of the first row whose item satisfies the test, or -1. */
    private static int rowOf(java.util.function.Predicate<Object> test) {
        ListView lv = shareList();
        // A null list yields -1, so waits that call this simply keep polling.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            if (test.test(lv.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    private void openShareAndFindShelf() throws Exception {
        Robolectric.buildActivity(MusicActivity.class).setup();
        ListView rows = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
        // The row position comes from getTypePosition, so the click follows the source list's
        // order rather than a fixed index.
        rows.performItemClick(null, MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_SHARE), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicActivity.peekStackItem() instanceof DeviceShareFragment);
        // the search the screen started runs in the app's DLNA service, as the host would start it
        Intent search;
        // Drains the started-services queue until the search action turns up. The empty body is
        // intended. If the queue runs out, search is null and the next assertion fails.
        while ((search = shadowOf(app).getNextStartedService()) != null
                && !"com.oppo.swpcontrol.dlna.search_device".equals(search.getAction())) { }
        assertNotNull(search);
        // Robolectric records started services without running them, so the test runs DlnaService
        // itself with the recorded intent.
        Robolectric.buildService(DlnaService.class, search).create().startCommand(0, 1);

        assertTrue("server listed", idleUntil(() -> rowOf(o -> o instanceof Device && "Shelf".equals(((Device) o).getFriendlyName())) >= 0));
    }

    @Test
    public void deadServerIsRemovedWhenTheUserConfirms() throws Exception {
        openShareAndFindShelf();
        // The server is stopped before the tap, so the listed device is unreachable when it is
        // opened.
        server.stop();
        shareList().performItemClick(null, rowOf(o -> o instanceof Device), 0);
        assertTrue("offline dialog", idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // Before confirmation, ControlProxy must still hold the Shelf device.
        assertTrue("still listed until confirmed", com.oppo.swpcontrol.dlna.proxy.ControlProxy.getInstance(app)
                .getDMSDeviceList().stream().anyMatch(d -> "Shelf".equals(d.getFriendlyName())));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_positive).performClick();
        assertTrue("server removed", idleUntil(() -> com.oppo.swpcontrol.dlna.proxy.ControlProxy.getInstance(app)
                .getDMSDeviceList().stream().noneMatch(d -> "Shelf".equals(d.getFriendlyName()))));
    }

    @Test
    public void mediaServerIsFoundBrowsedAndPlayedOnTheSpeaker() throws Exception {
        openShareAndFindShelf();
        Touch.tapRow(shareList(), rowOf(o -> o instanceof Device));
        assertTrue("root browsed", idleUntil(() -> rowOf(o -> o instanceof RemoteDlnaMediaItem) >= 0));
        // If the root lists a container, it is opened. If not, the tracks are expected at the root
        // and the next wait checks there.
        int folder = rowOf(o -> o instanceof RemoteDlnaMediaItem && UpnpUtil.isContainer((RemoteDlnaMediaItem) o));
        if (folder >= 0) {
            Touch.tapRow(shareList(), folder); // the "Music" folder
        }
        assertTrue("folder browsed", idleUntil(() -> rowOf(o -> o instanceof RemoteDlnaMediaItem
                && "Tune Two".equals(((RemoteDlnaMediaItem) o).getName())) >= 0));

        int row = rowOf(o -> o instanceof RemoteDlnaMediaItem && "Tune Two".equals(((RemoteDlnaMediaItem) o).getName()));
        Touch.tapRow(shareList(), row);
        // Waits up to 5000 ms for a /playcontrolcommand whose playType is initAndPlay.
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("speaker told to play", play);
        // The row index is still valid because the folder list has not changed since the tap.
        String url = ((RemoteDlnaMediaItem) shareList().getItemAtPosition(row)).getPlayUrl();
        assertTrue(play.params.toString(), play.params.toString().contains(url));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(); // the speaker fetches it
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        // A 200 answer shows that the media server actually serves the URL handed to the speaker.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
