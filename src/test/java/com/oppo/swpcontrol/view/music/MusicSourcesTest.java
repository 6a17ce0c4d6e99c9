package com.oppo.swpcontrol.view.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** J1 source list, J2 Spotify introduction, AUX-in and Bluetooth sources. */
@RunWith(RobolectricTestRunner.class)
public class MusicSourcesTest {
    private FakeSpeaker speaker;
    private MusicActivity activity;
    private HttpServerService service;

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.US);
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(HttpServerService.class).get();
        activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        HomeActivity.mContext = activity;
        idle();
    }

    @After
    public void tearDown() {
        speaker.stop();
        Locale.setDefault(Locale.US);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView rows() {
        return (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
    }

    private static void open(int deviceType) {
        rows().performItemClick(null, MusicDeviceFragment.getTypePosition(deviceType), 0);
        idle();
    }

    private static List<String> rowNames() {
        List<String> names = new ArrayList<String>();
        ListView lv = rows();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            android.view.View v = lv.getAdapter().getView(i, null, lv);
            names.add(((android.widget.TextView) v.findViewById(R.id.ItemName)).getText().toString());
        }
        return names;
    }

    @Test
    public void sourceRowsFollowTheLocale() {
        List<String> en = rowNames();
        String spotify = activity.getString(R.string.device_spotify);
        String local = activity.getString(R.string.local_music);
        assertEquals(spotify, en.get(0));
        assertEquals(activity.getString(R.string.tidal_music), en.get(1));
        assertEquals(local, en.get(3));
        assertEquals(activity.getString(R.string.bluetooth), en.get(en.size() - 1));

        Locale.setDefault(new Locale("ru", "RU"));
        Robolectric.buildActivity(MusicActivity.class).setup();
        idle();
        List<String> ru = rowNames();
        assertFalse(ru.contains(spotify));
        assertEquals(activity.getString(R.string.tidal_music), ru.get(0));
        assertEquals(ru.indexOf(local), MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_LOCAL));
        assertEquals(2, ru.indexOf(local));
    }

    @Test
    public void spotifyIntroductionOpensTheStoreWhenSpotifyIsMissing() {
        open(MusicDeviceFragment.DEVICE_SPOTIFY);
        assertTrue(MusicActivity.peekStackItem() instanceof SpotifyInrtoductionFragment);
        MusicActivity.peekStackItem().getView().findViewById(R.id.goto_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(MusicDeviceFragment.SPOTIFY_DOWNLOAD_URI, started.getDataString());
    }

    @Test
    public void auxInputIsPlayedOnTheChosenGroup() throws Exception {
        open(MusicDeviceFragment.DEVICE_AUXIN);
        assertNotNull(speaker.await("/auxineventcommand", "auxInEventType", "getAuxInSpeakerList", 5000));
        service.parseHttpJson("{\"msgType\":1701,\"speakerList\":[{\"speakerName\":\"Room\",\"speakerMac\":\"00:11:22:33:44:55\"}]}");
        idle();
        ListView aux = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.auxin_list);
        assertEquals(1, aux.getAdapter().getCount());
        aux.performItemClick(null, 0, 0);
        idle();
        assertTrue(MusicActivity.peekStackItem() instanceof AuxinChangeFragment);
        activity.findViewById(R.id.SwpActionBarOkBtn).performClick();
        idle();
        FakeSpeaker.Cmd play = speaker.await("/auxineventcommand", "auxInEventType", "sendSpeakerGroupListPlay", 5000);
        assertNotNull(play);
        assertEquals("00:11:22:33:44:55", play.get("speakerMac"));
        assertTrue(play.get("groupList"), play.get("groupList").contains("Room"));
    }

    @Test
    public void bluetoothSpeakersAreListedRefreshedAndDisconnected() throws Exception {
        open(MusicDeviceFragment.DEVICE_BLUETOOTH);
        assertNotNull(speaker.await("/bluetootheventcommand", "bluetoothEventType", "getBluetoothSpeakerList", 5000));
        service.parseHttpJson("{\"msgType\":1804,\"speakerList\":[{\"speakerName\":\"Room\",\"speakerMac\":\"00:11:22:33:44:55\","
                + "\"bluetoothDeviceName\":\"Phone\"}]}");
        idle();
        ListView bt = (ListView) MusicActivity.peekStackItem().getView().findViewById(R.id.bluetooth_list);
        assertEquals(1, bt.getAdapter().getCount());

        speaker.commands.clear();
        service.parseHttpJson("{\"msgType\":1801,\"bluetoothName\":\"Phone 2\"}");
        idle();
        assertNotNull("list asked again", speaker.await("/bluetootheventcommand", "bluetoothEventType", "getBluetoothSpeakerList", 5000));

        bt.performItemClick(null, 0, 0);
        idle();
        assertTrue(MusicActivity.peekStackItem() instanceof DisconnectBTFragment);
        MusicActivity.peekStackItem().getView().findViewById(R.id.disconncet).performClick();
        FakeSpeaker.Cmd off = speaker.await("/bluetootheventcommand", "bluetoothEventType", "setSpeakerBluetoothDisconnect", 5000);
        assertNotNull(off);
        assertEquals("00:11:22:33:44:55", off.get("speakerMac"));
    }
}
