/*
 * Exercises the speaker-adding screens under Robolectric against the speakers returned by
 * SpeakerTestSupport.connect(), driving activities and fragments with taps, key events and
 * lifecycle steps. Results are polled with SpeakerTestSupport.waitFor until the speaker state in s
 * or the app's lists reach the expected outcome. Several tests seed public static fields of the
 * screens before building them, so those fields are shared state the screens read when created.
 * searchList and waitEndsWhileAway hold the setup that several tests reuse, and searched and
 * listed check a MAC against SpeakerManager lists.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.net.UdpBroadcastListener;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/** Adding a speaker: smart connect, the search list, add, and renaming the new speaker. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerAddTest {
    /**
     * Tests read and change its speakers, groups and Wi-Fi fields, and take its lock before
     * changing groups or speakers.
     */
    private SpeakerStandIn s;
    /**
     * The speaker each test expects to be found, renamed or added.
     */
    private SpeakerStandIn.Speaker fresh;

    @Before
    public void setUp() throws Exception {
        s = SpeakerTestSupport.connect();
        // Index 2 means connect() must supply at least three speakers.
        fresh = s.speakers.get(2);
    }

    @After
    public void tearDown() {
        SpeakerTestSupport.disconnect();
        // Stops the smart connection and the UDP broadcast listener as well, so neither keeps
        // running past the test.
        ElianHelper.getInstance().stopSmartConnection();
        UdpBroadcastListener.StopUdpBroadcastListener();
    }

    static boolean searched(String mac) {
        // A null searched list counts as not found.
        return listed(SpeakerManager.getInstance().getElianSearchedSpeakerList(), mac);
    }

    /**
     * Linear scan with exact, case-sensitive string equality on the MAC; a null or empty list
     * returns false.
     */
    private static boolean listed(List<SpeakerClass> list, String mac) {
        if (list == null) {
            return false;
        }
        for (SpeakerClass sp : list) {
            if (sp.getMac_addr().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    /** The first add screen's search list, joining the speakers to Wi-Fi Home2, once the fresh speaker is found and Add is on. */
    private SpeakerAddFirstActivity searchList() throws Exception {
        // These statics are set before the activity is built so the join uses them; the first test
        // then checks that s received exactly these values.
        SpeakerWlanselectwifiFragment.ssid = "Home2";
        SpeakerWlanselectwifiFragment.pwd = "secret2";
        SpeakerAddFirstActivity a = Robolectric.buildActivity(SpeakerAddFirstActivity.class).setup().visible().get();
        // The commit is asynchronous, so the list fragment appears only once the main looper runs.
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SpeakerListFragment()).commit();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the fresh speaker's MAC is in the searched list and the static
                // Add button is enabled.
                return searched(fresh.mac) && SpeakerAddFirstActivity.btnNext.isEnabled();
            }
        });
        return a;
    }

    @Test
    public void speakerJoinedBySmartConnectIsListedAndAdded() throws Exception {
        searchList();
        // searchList has already returned, so the credentials must have been delivered by the time
        // the speaker was found.
        assertEquals("Home2", s.wifiSsid);
        assertEquals("secret2", s.wifiPassword);

        SpeakerAddFirstActivity.btnNext.performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the new group list has reached the app
                return fresh.inMesh && listed(SpeakerManager.getAllSpeakerList(), fresh.mac);
            }
        });
    }

    @Test
    public void addAgainAfterBackOnTheWaitingDialogOpensHomeOnce() throws Exception {
        final SpeakerAddFirstActivity a = searchList();
        // This first press opens the waiting dialog that is fetched next.
        Touch.tap(SpeakerAddFirstActivity.btnNext);
        // Back closes the waiting dialog; Add is pressed again
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Both the down and up events are sent, as a real Back press produces both.
        waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!waiting.isShowing());
        Touch.tap(SpeakerAddFirstActivity.btnNext);
        // A one-element array lets the anonymous Callable increment the count, since captured
        // locals must be effectively final.
        final int[] homes = {0};
        Callable<Boolean> homeOpened = new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes each intent, so every call drains the queue and
                // the count accumulates across calls.
                for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                        homes[0]++;
                    }
                }
                return homes[0] > 0;
            }
        };
        SpeakerTestSupport.waitFor(homeOpened);
        // After the first Home start, a second's wait plus an idle main looper give a start from
        // the second Add press time to land; the final drain must then find exactly one in total.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        homeOpened.call();
        assertEquals(1, homes[0]);
    }

    @Test
    public void newSpeakerIsRenamedOnItsAddPort() throws Exception {
        // The extras give the current name, the list tag the rename screen is opened from, and the
        // speaker's MAC and IP.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeakerRenameActivity.class)
                .putExtra("name", fresh.name).putExtra("tag", SpeakerListFragment.TAG)
                .putExtra("mac", fresh.mac).putExtra("ip", fresh.ip);
        SpeakerRenameActivity a = Robolectric.buildActivity(SpeakerRenameActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.favorite_playlist_create_editor)).setText("Porch");
        a.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The name the speaker keeps has a suffix after a slash, so only the part before
                // it is the entered text.
                return fresh.name.startsWith("Porch/");
            }
        });
        // Confirms the rename screen closes itself after sending the new name.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterRotatingAtTheWayChoiceReturnsToTheDeviceChoice() {
        ActivityController<SpeakerAddMoreActivity> c = Robolectric.buildActivity(SpeakerAddMoreActivity.class).setup();
        Touch.tap(c.get().findViewById(R.id.addspeaker_choose_speaker));
        // recreate() simulates a configuration change such as rotation after the way choice was
        // opened.
        SpeakerAddMoreActivity a = c.recreate().get();
        Touch.tap(SpeakerAddMoreActivity.btnPrev);
        // Back must step back a page rather than close the activity, and the device choice must be
        // visible again.
        assertTrue(!a.isFinishing());
        assertTrue(a.findViewById(R.id.addspeaker_choose_speaker).isShown());
    }

    @Test
    public void addMoreSearchThatEndsWhileTheAppIsAwayShowsTheResult() throws Exception {
        // Set before the fragment is created so the search runs as the wired type.
        SpeakerAddmoreSearchFragment.setType(SpeakerAddmoreListFragment.TYPE_WD);
        ActivityController<SpeakerAddMoreActivity> c = Robolectric.buildActivity(SpeakerAddMoreActivity.class).setup().visible();
        final SpeakerAddMoreActivity a = c.get();
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SpeakerAddmoreSearchFragment()).commit();
        // Runs the pending fragment commit.
        ShadowLooper.idleMainLooper();
        // the user leaves the app until the 60 s search window has ended
        c.pause().saveInstanceState(new Bundle()).stop();
        // Real time passes, so this test takes at least a minute.
        Thread.sleep(60000);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the container holds anything other than the search fragment.
                return !(a.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SpeakerAddmoreSearchFragment);
            }
        });
    }

    /** The fresh speaker as Add on a found-speaker list keeps it checked in its rows. */
    private List<SpeakerClass> foundFresh() {
        SpeakerClass found = new SpeakerClass();
        // Only IP and MAC are set; other fields keep SpeakerClass defaults.
        found.setIp_addr(fresh.ip);
        found.setMac_addr(fresh.mac);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list the screen
        // could not add to or remove from.
        return new ArrayList<SpeakerClass>(Arrays.asList(found));
    }

    /** The fresh speaker as Add on a found-speaker list keeps it to wait for. */
    private List<Map<String, Object>> backedUpFresh() {
        Map<String, Object> added = new HashMap<String, Object>();
        // Only the speakerMac key is filled in.
        added.put("speakerMac", fresh.mac);
        return new ArrayList<Map<String, Object>>(Arrays.asList(added));
    }

    /** Shows the wait page, sends the app to the background, lets the fresh speaker join the others, and waits for the result page. */
    private void waitEndsWhileAway(ActivityController<? extends Activity> c, Fragment wait, final Class<?> result) throws Exception {
        // The controller is passed in unbuilt so each caller picks the activity class.
        final Activity a = c.setup().visible().get();
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, wait).commit();
        ShadowLooper.idleMainLooper();
        // the user leaves the app; then the new speaker joins the others
        c.pause().saveInstanceState(new Bundle()).stop();
        // The fresh speaker is marked in the mesh and given a one-member group named after it,
        // under the same lock used elsewhere when s is changed.
        synchronized (s) {
            fresh.inMesh = true;
            SpeakerStandIn.Group g = new SpeakerStandIn.Group();
            g.name = fresh.name;
            g.members.add(fresh);
            s.groups.add(g);
        }
        // Pushes the group list, which now includes the new group, while the activity is still
        // stopped.
        s.pushAll(s.groupList(1221));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // isInstance matches the expected result fragment or any subclass of it.
                return result.isInstance(a.getFragmentManager().findFragmentById(R.id.fragment_container));
            }
        });
    }

    @Test
    public void addMoreWaitThatEndsWhileTheAppIsAwayShowsTheResult() throws Exception {
        SpeakerAddmoreListFragment.mSpeakerlist = foundFresh();
        // One checked index for the single found speaker.
        SpeakerAddmoreListFragment.IsCheckList = new ArrayList<Integer>(Arrays.asList(1));
        SpeakerAddmoreListFragment.backupSpeakerList = backedUpFresh();
        // The backup size matches the one backed-up entry.
        SpeakerAddmoreListFragment.backupSpeakersize = 1;
        waitEndsWhileAway(Robolectric.buildActivity(SpeakerAddMoreActivity.class), new SpeakerAddmoreWaitForConnectSpeakerResult(),
                SpeakerAddMoreAddSuccessListFragment.class);
    }

    @Test
    public void waitThatEndsWhileTheAppIsAwayShowsTheResult() throws Exception {
        SpeakerListFragment.mSpeakerlist = foundFresh();
        SpeakerListFragment.IsCheckList = new ArrayList<Integer>(Arrays.asList(1));
        SpeakerListFragment.backupSpeakerList = backedUpFresh();
        SpeakerListFragment.backupSpeakersize = 1;
        // Same flow as the add-more case, through the first-add screens and their own static
        // fields.
        waitEndsWhileAway(Robolectric.buildActivity(SpeakerAddFirstActivity.class), new SpeakerWaitForConnectSpeakerResult(),
                SpeakerAddSuccessListFragment.class);
    }

    @Test
    public void addMoreSpeakerListAddsOnlyTheSpeakersLeftChosenAfterAll() throws Exception {
        final SpeakerStandIn.Speaker other = new SpeakerStandIn.Speaker();
        // Reuses the IP of the first speaker, and starts outside the mesh, so only the app's
        // choice decides whether it joins.
        other.ip = s.speakers.get(0).ip;
        other.mac = "00:11:22:33:44:7F";
        other.name = "Porch/1500000000099";
        other.inMesh = false;
        synchronized (s) {
            // Locked, as other changes to the speaker list are.
            s.speakers.add(other);
        }
        // the new speakers as the speaker lists them: the other one first
        SpeakerAddMoreActivity.mSpklist = new ArrayList<Map<String, Object>>();
        for (SpeakerStandIn.Speaker sp : Arrays.asList(other, fresh)) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("speakerMac", sp.mac);
            // The name fills both the speaker and group name fields the list shows.
            m.put("speakerName", sp.name);
            m.put("speakerGroupName", sp.name);
            SpeakerAddMoreActivity.mSpklist.add(m);
        }
        // no step opens this list today, so it is put in the add screen's place directly
        SpeakerAddMoreActivity a = Robolectric.buildActivity(SpeakerAddMoreActivity.class).setup().visible().get();
        // Placed straight into the container, replacing whatever page setup showed.
        a.getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SpeakerAddmoreSpklistFragment()).commit();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) a.findViewById(R.id.fragment_list_content);
        // All, then the other speaker unticked (its icon has no size in this layout, so no finger reaches it), then Add
        Touch.tapRow(list, 0);
        // Row 1 is the other speaker, since it is first in mSpklist; clicking its select icon
        // unticks it, leaving only the fresh speaker chosen.
        Touch.row(list, 1).findViewById(R.id.ItemSelectIcon).performClick();
        Touch.tap(SpeakerAddMoreActivity.btnNext);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fresh.inMesh;
            }
        });
        // The unticked speaker must stay out of the mesh.
        assertTrue(!other.inMesh);
    }

    @Test
    public void addMoreFindsRenamesAndAddsANewSpeakerToTheSpeakerTab() throws Exception {
        // started by LaunchActivity when the app starts
        new UdpBroadcastListener((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).start();
        SpeakerActivity tab = Robolectric.buildActivity(SpeakerActivity.class).setup().visible().get();
        // The screens read this static context, so it must point at the live speaker tab.
        HomeActivity.mContext = tab;
        Touch.tap(tab.findViewById(R.id.SwpActionBarLeftBtn));
        // The left action-bar button opens a dialog whose add-speakers button starts the add-more
        // activity.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_speakeraddspeakers));
        ActivityController<SpeakerAddMoreActivity> add = Robolectric.buildActivity(SpeakerAddMoreActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().visible();
        Touch.tap(add.get().findViewById(R.id.addspeaker_choose_speaker));
        // Chooses a speaker, then the WLAN way, which starts the search.
        Touch.tap(add.get().findViewById(R.id.addspeaker_wlan));
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list fragment's static SSID matches the network in s, the fresh
                // speaker is found and Add is enabled.
                return s.wifiSsid.equals(SpeakerAddmoreListFragment.mSsid) && searched(fresh.mac)
                        && SpeakerAddMoreActivity.btnNext.isEnabled();
            }
        });
        // The search must have put the fresh speaker on the network.
        assertTrue(fresh.onNetwork);
        // the found speaker's row (after the hidden select-all header): its arrow opens the rename screen
        // (again if the list was redrawn under the finger)
        final ListView found = (ListView) add.get().findViewById(R.id.fragment_list_content);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Tapped on every poll because a redraw can replace the row; peek leaves the
                // intent queued for the next steps.
                Touch.tap(Touch.row(found, 1).findViewById(R.id.listenter));
                Intent next = shadowOf(add.get()).peekNextStartedActivity();
                return next != null && next.getComponent() != null;
            }
        });
        // Paused while the rename screen is in front, as Android would do.
        add.pause();
        while (shadowOf(add.get()).peekNextStartedActivity().getComponent() == null) {
            // Intents without a component are dropped until the rename intent is next.
            shadowOf(add.get()).getNextStartedActivity(); // the app's permission requests
        }
        SpeakerRenameActivity rename = Robolectric.buildActivity(SpeakerRenameActivity.class,
                shadowOf(add.get()).getNextStartedActivity()).setup().visible().get();
        EditText editor = (EditText) rename.findViewById(R.id.favorite_playlist_create_editor);
        // The editor starts with the current name up to the slash.
        assertTrue(fresh.name.startsWith(editor.getText() + "/"));
        editor.setText("Porch");
        Touch.tap(rename.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn));
        assertTrue(rename.isFinishing());
        // Resuming lets the add screen react to the rename result.
        add.resume();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fresh.name.startsWith("Porch/");
            }
        });
        // Add: the found speaker joins the speakers already connected and shows on the speaker tab
        Touch.tap(SpeakerAddMoreActivity.btnNext);
        // The tab's group list, which must show the added speaker after Add.
        final ExpandableListView groups = (ExpandableListView) tab.findViewById(R.id.fragment_list_content);
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only rows currently laid out are checked; finding a row named Porch returns the
                // mesh flag, otherwise polling goes on.
                for (int i = 0; i < groups.getChildCount(); i++) {
                    TextView name = (TextView) groups.getChildAt(i).findViewById(R.id.text_speaker);
                    if (name != null && name.getText().toString().equals("Porch")) {
                        return fresh.inMesh;
                    }
                }
                return false;
            }
        });
    }
}
