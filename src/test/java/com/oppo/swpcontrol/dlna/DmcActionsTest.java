package com.oppo.swpcontrol.dlna;

import static com.oppo.swpcontrol.net.SpeakerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oppo.swpcontrol.dlna.center.DlnaService;
import com.oppo.swpcontrol.dlna.dmc.DmcActionCenter;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCBrowse;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetCurrentTransportActions;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetDeviceCapabilities;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetMediaInfo;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetMute;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetPositionInfo;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetProtocolInfo;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetTransportInfo;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetTransportSettings;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetVolume;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCListPresets;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCNext;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCPlay;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCPrepareForConnection;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCPrevious;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSeek;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSelectPreset;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSetAVTransportURI;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSetMute;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSetNextAVTransportURI;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSetPlayMode;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSetVolume;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.dlna.MediaRendererStandIn;
import stubs.dlna.MediaServerStandIn;

/** The renderer-control actions (dlna/dmc/actions) on a renderer the app finds and selects itself. */
@RunWith(RobolectricTestRunner.class)
public class DmcActionsTest {
    private Application app;
    private MediaServerStandIn server;
    private MediaRendererStandIn renderer;
    private ServiceController<DlnaService> service;
    private ControlProxy proxy;
    /**
     * The items browsed from the server in setUp; both tests index 0 and 1, and the playback test
     * expects index 1 to be the 250000-byte file.
     */
    private List<RemoteDlnaMediaItem> tracks;
    /** New HTTP ports per test: the JVM keeps connections to the last test's devices alive. */
    private static int port = 4200;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("dmr").toFile();
        // The byte sizes matter: the playback test waits until the renderer has fetched exactly
        // 250000 bytes.
        Files.write(new File(dir, "Band - Record - Song One.mp3").toPath(), new byte[300000]);
        Files.write(new File(dir, "Other - Album - Tune Two.mp3").toPath(), new byte[250000]);
        System.setProperty("swp.dlna.interface", "127.0.0.1");
        // port moves by 20 per test, so the first test uses 4220 for the server and 4230 for the
        // renderer, and the next test uses 4240 and 4250.
        server = MediaServerStandIn.start(dir, "Test DMS", "127.0.0.1", port += 20, 0);
        final String name = "Test DMR " + System.nanoTime(); // other runs' devices may be seen on loopback too
        renderer = MediaRendererStandIn.start(name, "127.0.0.1", port + 10, 0);
        System.setProperty("swp.dlna.search", "127.0.0.1:" + server.getSsdpPort() + ",127.0.0.1:" + renderer.getSsdpPort());

        // the app's search, run by DlnaService as the system would
        proxy = ControlProxy.getInstance(app);
        // startSearch only asks for the service to start; Robolectric does not run it, so the loop
        // takes the started-service intents until it reaches the SEARCH_DEVICES one.
        proxy.startSearch();
        Intent search;
        do {
            search = shadowOf(app).getNextStartedService();
        } while (!DlnaService.SEARCH_DEVICES.equals(search.getAction()));
        // The service is built from that same intent so that its startCommand performs the search.
        service = Robolectric.buildService(DlnaService.class, search).create().startCommand(0, 1);
        final AtomicReference<Device> dms = new AtomicReference<Device>();
        // the renderer is chosen as HomeActivity.initDMRSelectionViaName does
        waitFor(() -> {
            for (Device d : proxy.getDMSDeviceList()) {
                if (d.getUDN().equals(server.getUDN())) {
                    dms.set(d);
                }
            }
            // Both conditions are checked on every poll, so setUp continues only once the server
            // appears in the list and the renderer can be selected by name.
            return dms.get() != null && DlnaIpHelper.selectDMRViaFriendlyName(name, app);
        });
        SpeakerManager.getInstance();
        proxy.setDMSSelectedDevice(dms.get());
        proxy.setDMSClickedDevice(dms.get());
        // The browse uses the server selected just above, so the selection must come first.
        tracks = DMCBrowse.getItems(app, "music", true, 0, 0);
    }

    @After
    public void tearDown() {
        proxy.exitSearch(); // as the app does on exit: stop the search, forget the devices
        service.destroy();
        renderer.stop();
        server.stop();
    }

    /** Runs an action whose answer comes to a callback, and returns that answer. */
    private <T> T answer(Consumer<Consumer<T>> action) throws InterruptedException {
        final AtomicReference<T> out = new AtomicReference<T>();
        final CountDownLatch done = new CountDownLatch(1);
        action.accept(v -> {
            out.set(v);
            done.countDown();
        });
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return out.get();
    }

    @Test
    public void playsPausesSeeksAndStopsATrackAndSetsTheVolume() throws Exception {
        // what DmcActionCenter.dlnaSetURIandPlay does: the selected item's URL, then Play once it is set
        final RemoteDlnaMediaItem track = tracks.get(1);
        // SetAVTransportURI reads the proxy's selected item, so the item is set before the call.
        proxy.setDMSSelectedItem(track);
        assertTrue(this.<Boolean>answer(cb -> DMCSetAVTransportURI.syncSetAVTransportURI(app, (ok, err) -> cb.accept(ok))));
        assertEquals(track.getPlayUrl(), renderer.uri());
        assertEquals(track.getFixedMetaData(), renderer.metaData());
        DMCPlay.syncPlay(app);
        // The wait requires both the PLAYING state and the whole 250000-byte file having been
        // fetched.
        waitFor(() -> "PLAYING".equals(renderer.state()) && renderer.fetchedBytes() == 250000);
        assertEquals("PLAYING", this.<DMCGetTransportInfo.TransportInfo>answer(cb -> DMCGetTransportInfo.syncGetTransportInfo(app,
                (ok, err, info) -> cb.accept(info))).getCurrentTransportState());

        DmcActionCenter.getInstance(app).dlnaPause();
        waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.state()));
        // A REL_TIME target of 0:01:30 is 90 s, so the renderer's position should become 90000 ms.
        DMCSeek.syncSeek(app, "REL_TIME", "0:01:30");
        waitFor(() -> renderer.positionMs() == 90000);
        DMCGetPositionInfo.PositionInfo position = answer(cb -> DMCGetPositionInfo.syncGetPositionInfo(app,
                (ok, err, info) -> cb.accept(info)));
        assertEquals("0:01:30", position.getRelTime());
        assertEquals(track.getPlayUrl(), position.getTrackURI());

        DMCSetVolume.syncSetVolume(app, "Master", 35);
        waitFor(() -> renderer.volume() == 35);
        assertEquals(35, (int) this.<Integer>answer(cb -> DMCGetVolume.syncGetVolume(app, "Master", cb::accept)));
        // The callback gets -1 instead of a level, because the renderer refuses the LF channel.
        assertEquals(-1, (int) this.<Integer>answer(cb -> DMCGetVolume.syncGetVolume(app, "LF", cb::accept))); // refused
        DMCSetMute.syncSetMute(app, "Master", "1");
        waitFor(() -> renderer.muted());
        assertEquals("1", this.<String>answer(cb -> DMCGetMute.syncGetMute(app, "Master", cb::accept)));

        DmcActionCenter.getInstance(app).dlnaStop();
        // Stopping must also reset the renderer's position to 0.
        waitFor(() -> "STOPPED".equals(renderer.state()) && renderer.positionMs() == 0);
    }

    @Test
    public void queuesTheNextTrackAndReadsTheRenderersSettings() throws Exception {
        final String first = tracks.get(0).getPlayUrl();
        final String second = tracks.get(1).getPlayUrl();
        // Each URI action reads the selected item when it is called, so the first track becomes
        // the current URI and the second becomes the next URI.
        proxy.setDMSSelectedItem(tracks.get(0));
        assertTrue(this.<Boolean>answer(cb -> DMCSetAVTransportURI.syncSetAVTransportURI(app, (ok, err) -> cb.accept(ok))));
        proxy.setDMSSelectedItem(tracks.get(1));
        assertTrue(this.<Boolean>answer(cb -> DMCSetNextAVTransportURI.syncSetNextAVTransportURI(app, (ok, err) -> cb.accept(ok))));
        DMCGetMediaInfo.MediaInfo media = answer(cb -> DMCGetMediaInfo.syncGetMediaInfo(app, cb::accept));
        assertEquals(first, media.getCurrentURI());
        assertEquals(second, media.getNextURI());
        assertEquals("Play,Seek,Next", this.<String>answer(cb -> DMCGetCurrentTransportActions.syncGetCurrentTransportActions(app, cb::accept)));
        DMCNext.syncNext(app);
        waitFor(() -> second.equals(renderer.uri()));
        DMCPrevious.syncPrevious(app);
        // Previous must restore the first track as current and the second as next.
        waitFor(() -> first.equals(renderer.uri()) && second.equals(renderer.nextUri()));

        DMCSetPlayMode.syncSetPlayMode(app, "REPEAT_ALL");
        waitFor(() -> "REPEAT_ALL".equals(renderer.playMode()));
        assertEquals("REPEAT_ALL", this.<DMCGetTransportSettings.TransportSettings>answer(
                cb -> DMCGetTransportSettings.syncGetTransportSettings(app, cb::accept)).getPlayMode());
        assertEquals("NETWORK", this.<DMCGetDeviceCapabilities.DeviceCapabilities>answer(
                cb -> DMCGetDeviceCapabilities.syncGetDeviceCapabilities(app, cb::accept)).getPlayMedia());

        // The volume is raised to 70 first, so the change back to 20 shows that the
        // FactoryDefaults preset took effect.
        DMCSetVolume.syncSetVolume(app, "Master", 70);
        waitFor(() -> renderer.volume() == 70);
        assertEquals("FactoryDefaults", this.<String>answer(cb -> DMCListPresets.syncListPresets(app, cb::accept)));
        DMCSelectPreset.syncSelectPreset(app, "FactoryDefaults");
        waitFor(() -> renderer.volume() == 20);

        assertTrue(this.<DMCGetProtocolInfo.ProtocolInfo>answer(cb -> DMCGetProtocolInfo.syncGetProtocolInfo(app, cb::accept))
                .getSink().contains("http-get:*:audio/mpeg:"));
        DMCPrepareForConnection.syncPrepareForConnection(app);
        // PrepareForConnection must leave exactly one connection recorded on the renderer.
        waitFor(() -> renderer.connections().size() == 1);
    }
}
