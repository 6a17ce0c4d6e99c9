package com.oppo.swpcontrol.view.setup;

import android.os.Looper;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule for the setup and favourites jobs: starts the speaker stand-in on 127.0.0.x, makes its
 * speakers the app's speakers (the first one selected) and starts the app's push server
 * (HttpServerService), so requests reach the stand-in and its replies come back as pushes.
 */
public class SpeakerStandInRule extends ExternalResource {
    private final int count;
    public SpeakerStandIn standIn;
    public final List<SpeakerClass> speakers = new ArrayList<SpeakerClass>();
    private ServiceController<HttpServerService> service;

    public SpeakerStandInRule(int count) {
        this.count = count;
    }

    @Override
    protected void before() throws Throwable {
        System.setProperty("swp.udp.broadcast.host", "127.0.0.61");
        System.setProperty("swp.udp.broadcast.port", "17625");
        standIn = SpeakerStandIn.start(count, 0, "127.0.0.61");
        SpeakerManager.getInstance();
        SpeakerManager.getAllSpeakerList().clear();
        for (SpeakerStandIn.Speaker sp : standIn.speakers) {
            SpeakerClass c = new SpeakerClass();
            c.setIp_addr(sp.ip);
            c.setPort(String.valueOf(SpeakerStandIn.HTTP_PORT));
            c.setMac_addr(sp.mac);
            c.setSpeakerFullName(sp.name);
            c.setSpeakerGroupFullName(sp.name);
            speakers.add(c);
            SpeakerManager.getAllSpeakerList().add(c);
        }
        SpeakerManager.setSelectedSpeaker(speakers.get(0));
        service = Robolectric.buildService(HttpServerService.class).create().startCommand(0, 1);
    }

    @Override
    protected void after() {
        HttpServerService.closeAllHttpServers();
        if (service != null) {
            service.destroy();
        }
        standIn.stop();
        SpeakerManager.getAllSpeakerList().clear();
        ApplicationManager.getInstance().getActivityList().clear();
        HomeActivity.mContext = null;
    }

    /**
     * Builds a tab activity (SetupActivity, FavoriteActivity...) the way HomeActivity hosts it:
     * HomeActivity.mContext and the application's activity list hold the host, a plain activity
     * standing for HomeActivity here.
     */
    public <T extends Activity> T startTab(Class<T> tab) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.mContext = host;
        ApplicationManager.getInstance().getActivityList().add(host);
        return Robolectric.buildActivity(tab).setup().get();
    }

    /** True once the stand-in has logged a request containing all the given parts. */
    public boolean received(String... parts) {
        synchronized (standIn.log) {
            for (String line : standIn.log) {
                boolean all = true;
                for (String p : parts) {
                    all &= line.contains(p);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public boolean awaitRequest(final String... parts) throws Exception {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                return received(parts);
            }
        });
    }
}
