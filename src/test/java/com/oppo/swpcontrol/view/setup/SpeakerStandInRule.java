package com.oppo.swpcontrol.view.setup;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.LaunchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule for the setup and favourites tests: starts the speaker stand-in on 127.0.0.x, makes its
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
        oldHost = System.setProperty("swp.udp.broadcast.host", "127.0.0.61");
        oldPort = System.setProperty("swp.udp.broadcast.port", "17625");
        // the phone's address, which the app's push server binds: away from other runs' apps on this machine
        oldLocal = System.setProperty("swp.local.ip", "127.0.3." + (10 + new java.util.Random().nextInt(240)));
        oldUdp = System.setProperty("swp.udp.mobile.port", String.valueOf(20000 + new java.util.Random().nextInt(20000)));
        // other programs on this machine may hold a port of the stand-in: a few tries on other addresses
        for (int attempt = 0; standIn == null; attempt++) {
            try {
                standIn = SpeakerStandIn.start(count, 0, "127.0.0." + (61 + 10 * attempt));
            } catch (java.io.IOException e) {
                if (attempt == 4) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        System.setProperty("swp.udp.broadcast.host", standIn.speakers.get(0).ip);
        SpeakerManager.getInstance();
        SpeakerManager.getAllSpeakerList().clear();
        SpeakerManager.getInstance().getSearchedSpeakerList().clear(); // an earlier test's discovery would select its speaker
        for (SpeakerStandIn.Speaker sp : standIn.speakers) {
            SpeakerClass c = new SpeakerClass();
            c.setIp_addr(sp.ip);
            c.setPort(String.valueOf(SpeakerStandIn.HTTP_PORT));
            c.setMac_addr(sp.mac);
            c.setSpeakerFullName(sp.name);
            c.setSpeakerGroupFullName(sp.name);
            c.setPlatformType(sp.platformType);
            speakers.add(c);
            SpeakerManager.getAllSpeakerList().add(c);
        }
        SpeakerManager.setSelectedSpeaker(speakers.get(0));
        // the speaker groups as the app holds them after the speaker's group list reply
        List<GroupClass> groups = new ArrayList<GroupClass>();
        for (SpeakerStandIn.Group g : standIn.groups) {
            GroupClass group = new GroupClass();
            group.setGroupFullName(g.name);
            List<SpeakerClass> members = new ArrayList<SpeakerClass>();
            for (SpeakerStandIn.Speaker m : g.members) {
                members.add(speakers.get(standIn.speakers.indexOf(m)));
            }
            group.setSpeakerList(members);
            group.setSpeakerNum(members.size());
            groups.add(group);
        }
        SceneClass scene = new SceneClass();
        scene.setGroupList(groups);
        SpeakerManager.setCurrScene(scene);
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
        SpeakerManager.setCurrScene(null);
        ApplicationManager.getInstance().getActivityList().clear();
        HomeActivity.mContext = null;
        restore("swp.udp.broadcast.host", oldHost);
        restore("swp.udp.broadcast.port", oldPort);
        restore("swp.local.ip", oldLocal);
        restore("swp.udp.mobile.port", oldUdp);
    }

    private String oldHost, oldPort, oldLocal, oldUdp;

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** What a test does with a stand-in started for it alone. */
    public interface Body {
        void run(SpeakerStandInRule spk) throws Exception;
    }

    /**
     * Runs body with a stand-in of count speakers started for this one test (the class's other tests keep their own
     * speaker); the speakers an earlier test set up are dropped first.
     */
    public static void with(int count, final Body body) throws Throwable {
        SpeakerManager.getInstance().resetSpeakerManager();
        final SpeakerStandInRule spk = new SpeakerStandInRule(count);
        spk.apply(new Statement() {
            @Override
            public void evaluate() throws Exception {
                body.run(spk);
            }
        }, Description.EMPTY).evaluate();
    }

    /** Builds Home as the app opens it: over the launcher, which opened the app's preferences and stays beneath it. */
    public static ActivityController<HomeActivity> startHome() {
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(LaunchActivity.class).get());
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Builds a tab activity (SetupActivity, FavoriteActivity...) the way HomeActivity hosts it:
     * HomeActivity.mContext and the application's activity list hold the host, a plain activity
     * standing for HomeActivity here.
     */
    public <T extends Activity> T startTab(Class<T> tab) {
        return startTab(tab, new Intent(RuntimeEnvironment.getApplication(), tab));
    }

    public <T extends Activity> T startTab(Class<T> tab, Intent intent) {
        // LaunchActivity, which the app always passes first, opened the app's preferences
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.mContext = host;
        ApplicationManager.getInstance().getActivityList().add(host);
        return Robolectric.buildActivity(tab, intent).setup().get();
    }

    /**
     * True once the stand-in has logged a request containing all the given parts and has handled it
     * (it logs and handles each request holding its own lock, so its state is read after the change).
     */
    public boolean received(String... parts) {
        synchronized (standIn) {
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

    /** Runs what the main looper has queued (fragment changes, handler messages). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row pos of a list, as a finger does, laid out on screen. */
    public static void click(ListView list, int pos) {
        com.oppo.swpcontrol.Touch.tapRow(list, pos);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // the app's clock moves with the wait, so its delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
