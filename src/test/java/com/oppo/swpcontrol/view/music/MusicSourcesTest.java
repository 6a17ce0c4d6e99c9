package com.oppo.swpcontrol.view.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

/** Source list, Spotify introduction, AUX-in and Bluetooth sources. */
@RunWith(RobolectricTestRunner.class)
public class MusicSourcesTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(2);
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        // The source rows depend on the default locale, so it is fixed to US before the tab is
        // built.
        Locale.setDefault(Locale.US);
        activity = spk.startTab(MusicActivity.class);
        // App code that reads the static HomeActivity.mContext then works with the Music tab under
        // test.
        HomeActivity.mContext = activity;
        // Runs the work the tab posted while starting, so the source list is filled before a test
        // reads it.
        idle();
    }

    @After
    public void tearDown() {
        // Locale.setDefault is JVM-wide, and sourceRowsFollowTheLocale switches it to Russian, so
        // it is put back here or later tests would see Russian rows.
        Locale.setDefault(Locale.US);
    }

    /**
     * Runs every task already queued on the main looper; delayed tasks that are not yet due stay
     * queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the list of whatever fragment is on top of the stack, so it only works while that page
     * has a fragment_list_content view.
     */
    private static ListView rows() {
        return (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
    }

    /**
     * The row index comes from MusicDeviceFragment.getTypePosition, so the click follows the
     * locale-dependent order rather than a fixed position.
     */
    private static void open(int deviceType) {
        SpeakerStandInRule.click(rows(), MusicDeviceFragment.getTypePosition(deviceType));
    }

    private static List<String> rowNames() {
        List<String> names = new ArrayList<String>();
        ListView lv = rows();
        // Each row is built through the adapter with no view to reuse, so every row is read,
        // including rows that are not laid out on screen.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            android.view.View v = lv.getAdapter().getView(i, null, lv);
            names.add(((android.widget.TextView) v.findViewById(R.id.ItemName)).getText().toString());
        }
        return names;
    }

    @Test
    public void sourceRowsFollowTheLocale() {
        // US order: Spotify at 0, Tidal at 1, local music at 3, Bluetooth last.
        List<String> en = rowNames();
        String spotify = activity.getString(R.string.device_spotify);
        String local = activity.getString(R.string.local_music);
        assertEquals(spotify, en.get(0));
        assertEquals(activity.getString(R.string.tidal_music), en.get(1));
        assertEquals(local, en.get(3));
        assertEquals(activity.getString(R.string.bluetooth), en.get(en.size() - 1));

        Locale.setDefault(new Locale("ru", "RU"));
        // Rows are built when the tab is created, so a new Music tab is needed after the locale
        // change; its fragment is then on top of the static stack that rows() reads.
        Robolectric.buildActivity(MusicActivity.class).setup();
        idle();
        List<String> ru = rowNames();
        // In Russian the Spotify row is gone, Tidal moves to 0 and local music moves from 3 to 2.
        assertFalse(ru.contains(spotify));
        assertEquals(activity.getString(R.string.tidal_music), ru.get(0));
        // open() relies on getTypePosition matching the row that is actually shown in the current
        // locale.
        assertEquals(ru.indexOf(local), MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_LOCAL));
        assertEquals(2, ru.indexOf(local));
    }

    @Test
    public void spotifyIntroductionOpensTheStoreWhenSpotifyIsMissing() {
        open(MusicDeviceFragment.DEVICE_SPOTIFY);
        assertTrue(MusicActivity.peekStackItem() instanceof SpotifyInrtoductionFragment);
        // The introduction's button should start a VIEW intent for
        // MusicDeviceFragment.SPOTIFY_DOWNLOAD_URI, which shadowOf records rather than running.
        MusicActivity.peekStackItem().getView().findViewById(R.id.goto_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(MusicDeviceFragment.SPOTIFY_DOWNLOAD_URI, started.getDataString());
    }

    /** Waits until the app shows the current group playing itemType from the speaker named source (null: any). */
    private static void awaitSource(final String itemType, final String source) throws Exception {
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // A null media type fails the equals check; a null source accepts any source name.
                return itemType.equals(NowplayingFileInfo.getMediaType()) && (source == null || source.equals(NowplayingFileInfo.getSouceName()));
            }
        }));
    }

    @Test
    public void auxInputIsPlayedOnTheChosenGroup() throws Exception {
        // the Music tab built here, so the app can be sent to the background and back
        ActivityController<MusicActivity> app = Robolectric.buildActivity(MusicActivity.class).setup();
        // Replaces the setUp tab so that the tab that goes through pause and resume is also the
        // one where the OK button is tapped.
        activity = app.get();
        HomeActivity.mContext = activity;
        idle();
        open(MusicDeviceFragment.DEVICE_AUXIN);
        // The AUX-in page asks the speaker for its list before any rows can appear.
        assertTrue(spk.awaitRequest("/auxineventcommand getAuxInSpeakerList"));
        final ListView aux = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.auxin_list);
        // The list fills asynchronously; it is done once both rows are in.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return aux.getAdapter().getCount() == 2;
            }
        }));
        // Picking the first speaker's input opens the group choice page.
        SpeakerStandInRule.click(aux, 0);
        assertTrue(MusicActivity.peekStackItem() instanceof AuxinChangeFragment);
        // the app goes to the background and comes back on the group choice
        app.pause().stop().restart().start().resume();
        // After resume, OK on the action bar should still send the group play request.
        Touch.tap(activity.findViewById(R.id.SwpActionBarOkBtn));
        assertTrue(spk.awaitRequest("/auxineventcommand sendSpeakerGroupListPlay"));
        // the group now plays the first speaker's AUX-in
        awaitSource(SyncMediaItem.TYPE_AUXIN_ITEM, spk.standIn.speakers.get(0).name);
        // The now-playing button is shown again only after the group page has closed.
        assertTrue("the page left, now playing is back", MusicActivity.rightBtn.isShown());
    }

    @Test
    public void auxInputGroupChoiceSurvivesTheScreenTurning() throws Exception {
        open(MusicDeviceFragment.DEVICE_AUXIN);
        final ListView aux = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.auxin_list);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return aux.getAdapter().getCount() == 2;
            }
        }));
        // The first speaker's name is read before the click so it can be compared with the turned
        // page.
        String aux0 = ((android.widget.TextView) Touch.row(aux, 0).findViewById(R.id.ItemName)).getText().toString();
        SpeakerStandInRule.click(aux, 0);
        assertTrue(MusicActivity.peekStackItem() instanceof AuxinChangeFragment);
        // the screen turns on the group choice
        ListView choice = (ListView) LocalMusicTest.turned(activity, AuxinChangeFragment.class).getView().findViewById(R.id.fragment_list_content);
        // The page rebuilt after the turn must list the same speaker first.
        assertEquals("the page is back with its speaker", aux0, ((android.widget.TextView) Touch.row(choice, 0).findViewById(R.id.ItemName)).getText().toString());
    }

    @Test
    public void bluetoothSpeakersAreListedRefreshedAndDisconnected() throws Exception {
        open(MusicDeviceFragment.DEVICE_BLUETOOTH);
        // Opening the Bluetooth page asks the speaker for its list.
        assertTrue(spk.awaitRequest("/bluetootheventcommand getBluetoothSpeakerList"));
        // the first speaker's group plays a phone's Bluetooth through that speaker
        SpeakerStandIn.Group g = spk.standIn.groups.get(0);
        synchronized (spk.standIn) {
            g.itemType = SyncMediaItem.TYPE_BLUETOOTH_ITEM;
            g.playState = 808;
            g.members.get(0).settings.put("source", g.members.get(0).name);
        }
        // Sends the group's new play state to the app, so its now-playing data turns to Bluetooth
        // from this group.
        spk.standIn.pushAll(spk.standIn.playState(g));
        awaitSource(SyncMediaItem.TYPE_BLUETOOTH_ITEM, g.name);
        final ListView bt = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.bluetooth_list);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return bt.getAdapter().getCount() == 2;
            }
        }));

        // Clears the request log so the next awaitRequest can only match a request made after the
        // push, not the one sent when the page opened.
        spk.standIn.log.clear();
        // An unsolicited speaker message naming a phone; the app is expected to fetch the
        // Bluetooth list again in response.
        spk.standIn.pushAll(SpeakerStandIn.obj("msgType", 1801, "bluetoothName", "Phone 2"));
        assertTrue("list asked again", spk.awaitRequest("/bluetootheventcommand getBluetoothSpeakerList"));

        SpeakerStandInRule.click(bt, 0);
        assertTrue(MusicActivity.peekStackItem() instanceof DisconnectBTFragment);
        // The button id is spelled disconncet in the layout and is used as it stands.
        Touch.tap(MusicActivity.peekStackItem().getView().findViewById(R.id.disconncet));
        assertTrue(spk.awaitRequest("/bluetootheventcommand setSpeakerBluetoothDisconnect"));
        // disconnected, the group's Bluetooth play ends
        awaitSource(SyncMediaItem.TYPE_DEFAULT_ITEM, null);
    }

    @Test
    public void bluetoothDisconnectPageKeepsItsSpeakerWhenTheScreenTurns() throws Exception {
        open(MusicDeviceFragment.DEVICE_BLUETOOTH);
        final ListView bt = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.bluetooth_list);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return bt.getAdapter().getCount() == 2;
            }
        }));
        SpeakerStandInRule.click(bt, 0);
        // Keeps the page from before the turn to compare with the rebuilt one.
        DisconnectBTFragment page = (DisconnectBTFragment) MusicActivity.peekStackItem();
        // the screen turns on the disconnect page
        DisconnectBTFragment turned = LocalMusicTest.turned(activity, DisconnectBTFragment.class);
        // A null mac would let the comparison below pass with null on both sides.
        assertNotNull(page.mac);
        // Joining name and mac gives one comparison whose failure message shows both values.
        assertEquals(page.name + " " + page.mac, turned.name + " " + turned.mac);
    }
}
