package com.oppo.swpcontrol.dlna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oppo.swpcontrol.dlna.center.DlnaService;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCBrowse;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSearch;
import com.oppo.swpcontrol.dlna.dmc.actions.SearchCapabilities;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.dms.SwpDmsService;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.proxy.IDeviceChangeListener;
import com.oppo.swpcontrol.dlna.upnp.DeviceBrocastFactory;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.music.FakeSpeaker;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.dlna.MediaServerStandIn;
import stubs.media.AudioFolderProvider;

/** DLNA jobs: find a media server, browse and search it, drop it on request; serve the phone's songs. */
@RunWith(RobolectricTestRunner.class)
public class DlnaJobsTest {
    /** A new HTTP port each test: the JVM's kept-alive connections would reach an earlier test's server. */
    private static int port = 4004;
    private File dir;
    private MediaServerStandIn server;
    private Application app;
    /**
     * Every controller built by runDlnaService is kept here so tearDown can destroy it.
     */
    private final List<ServiceController<DlnaService>> services = new java.util.ArrayList<ServiceController<DlnaService>>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("dlna").toFile();
        // The file names carry the artist and title that the browse and search assertions later
        // expect.
        write("Band - Record - Song One.mp3", 300000);
        write("Other - Album - Tune Two.mp3", 250000);
        System.setProperty("swp.local.ip", "127.0.0.1");
        System.setProperty("swp.dlna.interface", "127.0.0.1");
    }

    @After
    public void tearDown() {
        // Null when a test never started a server or has already stopped one itself.
        if (server != null) {
            server.stop();
        }
        for (ServiceController<DlnaService> c : services) {
            c.destroy();
        }
    }

    private byte[] write(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeatable, and the returned array lets a test
        // compare what it downloads.
        new Random(size).nextBytes(data);
        Files.write(new File(dir, name).toPath(), data);
        return data;
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        // 300 rounds of 50 ms make the 15 s in the error message. The looper is idled before each
        // check so posted broadcasts and callbacks have run.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 15 s");
    }

    /** Runs the intent the app started for serviceClass's action (as the system would). */
    private Intent startedService(String action) {
        Intent i;
        // Drains Robolectric's queue of started services in order; any intents before the match
        // are dropped and cannot be found again.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("no service started for " + action);
    }

    /** Runs DlnaService for an intent the app sent, as the system would. */
    private void runDlnaService(String action) {
        // Creates the service and delivers the intent with flags 0 and start id 1, as the system
        // would.
        services.add(Robolectric.buildService(DlnaService.class, startedService(action)).create().startCommand(0, 1));
    }

    private Device findServer(final ControlProxy proxy) throws Exception {
        final AtomicReference<Device> found = new AtomicReference<Device>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Device d : proxy.getDMSDeviceList()) {
                    // by UDN: an earlier test's server of the same name may still be known
                    if (server.getUDN().equals(d.getUDN())) {
                        // Keeps the last matching device and stops polling once one is found.
                        found.set(d);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    @Test
    public void findsBrowsesSearchesAndDropsAServer() throws Exception {
        // Raises the static port by 20 before each server start, so every test uses a port above
        // those used before.
        server = MediaServerStandIn.start(dir, "Test DMS", "127.0.0.1", port += 20, 0);
        System.setProperty("swp.dlna.search", "127.0.0.1:" + server.getSsdpPort());
        final AtomicInteger changes = new AtomicInteger();
        DeviceBrocastFactory factory = new DeviceBrocastFactory(app);
        factory.registerListener(new IDeviceChangeListener() {
            public void onDeviceChange(boolean isRealDeleted) {
                changes.incrementAndGet();
            }
        });
        final ControlProxy proxy = ControlProxy.getInstance(app);
        // startSearch only sends the search intent; the runDlnaService call after it actually runs
        // the search.
        proxy.startSearch();
        runDlnaService("com.oppo.swpcontrol.dlna.search_device");
        final Device dev = findServer(proxy);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return changes.get() > 0; // the add broadcast reached the screen's listener
            }
        });

        // browse: root, then the folder's tracks (the app knows its speakers by then)
        SpeakerManager.getInstance();
        proxy.setDMSClickedDevice(dev);
        // "0" is the root object id, which holds a single "Music" folder.
        List<RemoteDlnaMediaItem> root = DMCBrowse.getItems(app, "0", true, 0, 0);
        assertEquals(1, root.size());
        assertEquals("Music", root.get(0).getName());
        List<RemoteDlnaMediaItem> tracks = DMCBrowse.getItems(app, root.get(0).getObjectId(), true, 0, 0);
        // Both files in the folder come back as tracks, in file order.
        assertEquals(2, tracks.size());
        assertEquals("Song One", tracks.get(0).getName());
        assertEquals("Band", tracks.get(0).getArtist());

        // search a title, once the server's search capabilities are read
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SearchCapabilities.of(dev).isItemAble();
            }
        });
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<RemoteDlnaMediaItem>> hits = new AtomicReference<List<RemoteDlnaMediaItem>>();
        // The callback is invoked off the test thread, so the result is passed back through an
        // AtomicReference and released by the latch.
        DMCSearch.syncSearch(dev, "tune", 0, 10, DMCSearch.DMC_SEARCH_TYPE_TRACK, new DMCSearch.SearchItemRequestCallback() {
            public void onGetItems(boolean ok, UPnPStatus err, List<RemoteDlnaMediaItem> list, int total, Device d) {
                hits.set(list);
                done.countDown();
            }
        });
        // Fails if no answer arrives within 15 s.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertEquals(1, hits.get().size());
        assertEquals("Tune Two", hits.get().get(0).getName());

        // a network change resets the search: the control point restarts, forgets, and finds it again
        proxy.resetSearch();
        // The list empties as soon as resetSearch returns, before the reset service has run.
        assertTrue(proxy.getDMSDeviceList().isEmpty());
        runDlnaService("com.oppo.swpcontrol.dlna.reset_search_device");
        // Finding the same UDN again shows the search was restarted.
        findServer(proxy);
        factory.unRegisterListener();
    }

    @Test
    public void dropsADeadServerOnRequest() throws Exception {
        server = MediaServerStandIn.start(dir, "Test DMS", "127.0.0.1", port += 20, 0);
        System.setProperty("swp.dlna.search", "127.0.0.1:" + server.getSsdpPort());
        ControlProxy proxy = ControlProxy.getInstance(app);
        proxy.startSearch();
        runDlnaService("com.oppo.swpcontrol.dlna.search_device");
        Device dev = findServer(proxy);
        server.stop();
        // Set to null so tearDown does not stop it a second time.
        server = null;
        // its listening socket closes only once its accept thread wakes: until then (a while, on a busy
        // machine) it still takes a connection and answers it
        final URL at = new URL(dev.getLocation());
        // Waits until a connection to the device's address is refused.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    new java.net.Socket(at.getHost(), at.getPort()).close();
                    return false;
                } catch (java.io.IOException refused) {
                    return true;
                }
            }
        });
        SpeakerManager.getInstance();
        proxy.setDMSClickedDevice(dev);
        // Browsing a device that no longer answers returns null rather than an empty list.
        assertNull(DMCBrowse.getItems(app, "0", true, 0, 0)); // it no longer answers
        // the user drops it: it leaves the list and the control point, and a search is sent again
        proxy.removeDeviceByUser(dev);
        assertFalse(proxy.isDmsDeviceOnline(dev));
        assertNull(DlnaService.getControlPoint().getDevice(dev.getUDN()));
        // Dropping the device starts another search, which is visible as a new started-service
        // intent.
        assertNotNull(startedService("com.oppo.swpcontrol.dlna.search_device"));
    }

    @Test
    public void playsAServerTrackOnTheSpeaker() throws Exception {
        FakeSpeaker speaker = new FakeSpeaker();
        try {
            speaker.select(app);
            // Marks the app as ready, so the play call below goes to the speaker.
            PlayAndSyncMusic.setReadyToPlay(true);
            server = MediaServerStandIn.start(dir, "Test DMS", "127.0.0.1", port += 20, 0);
            System.setProperty("swp.dlna.search", "127.0.0.1:" + server.getSsdpPort());
            ControlProxy proxy = ControlProxy.getInstance(app);
            proxy.startSearch();
            runDlnaService("com.oppo.swpcontrol.dlna.search_device");
            proxy.setDMSClickedDevice(findServer(proxy));
            List<RemoteDlnaMediaItem> tracks = DMCBrowse.getItems(app, "music", true, 0, 0);

            // Index 1 is "Tune Two", the 250000-byte file, which the download check below relies
            // on.
            RemoteDlnaMediaItem track = tracks.get(1);
            // The 1 passed here is the position of the chosen track in tracks.
            PlayAndSyncMusic.startPlayAndSyncMusic(app, new PlayAndSyncMusic.PlaySyncParas(tracks, track, "dlna", 1), true);
            // Waits up to 5000 ms for a play-control command whose playType is initAndPlay.
            FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
            assertNotNull("speaker told to play", play);
            // The command must carry the track's play URL, so the speaker fetches from the server
            // directly.
            assertTrue(play.params.toString(), play.params.toString().contains(track.getPlayUrl()));
            try (InputStream in = new URL(track.getPlayUrl()).openStream()) {
                // The whole 250000-byte file is served at that URL.
                assertEquals(250000, in.readAllBytes().length); // the speaker can fetch it from the server
            }
        } finally {
            // Runs even when an assertion fails, so the fake speaker does not outlive the test.
            speaker.stop();
        }
    }

    @Test
    public void servesThePhonesSongsAtTheirPlayUrls() throws Exception {
        byte[] song = write("Band - Record - Phone Song.mp3", 260000);
        // The other two files are deleted so that only the new song is in the folder and the scan
        // finds exactly one item.
        new File(dir, "Band - Record - Song One.mp3").delete();
        new File(dir, "Other - Album - Tune Two.mp3").delete();
        System.setProperty("swp.media.dir", dir.getAbsolutePath());
        // Registers the provider under the authority "media", where the scanner's media queries
        // look.
        Robolectric.setupContentProvider(AudioFolderProvider.class, "media");
        // Makes the helper look up the local address again, so it picks up the loopback value set
        // in setUp.
        DlnaIpHelper.resetMyLocalIP();

        DmsMediaScanner.getInstance(app).startScanThread();
        final AtomicReference<Intent> start = new AtomicReference<Intent>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(app).getNextStartedService();
                // Other started services are skipped; only the DMS start intent is kept.
                if (i != null && "com.oppo.swpcontrol.dlna.start_dms_service".equals(i.getAction())) {
                    start.set(i);
                }
                return start.get() != null;
            }
        });
        assertEquals(1, DmsMediaScanner.aLocalMediaItems.length);
        // Running the DMS service with that intent starts the HTTP server that answers the play
        // URL.
        Robolectric.buildService(SwpDmsService.class, start.get()).create().startCommand(0, 1);

        String url = DmsMediaScanner.aLocalMediaItems[0].getPlayUrl();
        // The URL must be loopback, a port, then /dms/, an optional minus sign, digits and .mp3.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/dms/-?\\d+\\.mp3"));
        try (InputStream in = new URL(url).openStream()) {
            // The served bytes must equal the file exactly, not just in length.
            assertArrayEquals(song, in.readAllBytes());
        }
        // Stops the DMS server started above so it does not outlive this test.
        SwpDmsService.swpControlStopDMS();
    }
}
