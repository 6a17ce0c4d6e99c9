package com.oppo.swpcontrol.view.setup;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.BluetoothDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker's Bluetooth page and AUX-in page against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupBluetoothAuxinTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    /**
     * Re-read after every navigation step, since the top fragment's view changes with each page.
     */
    private View page() {
        return SetupActivity.peekStackItem().getView();
    }

    /**
     * Sends a real down and up touch at (1,1), 10 ms apart, instead of performClick, so code that
     * listens for touch events on the view runs. Pending main-looper work is drained first.
     */
    private static void tapUp(View v) {
        long t = SystemClock.uptimeMillis();

    SpeakerStandInRule.idle();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void bluetoothSwitchTurnsTheSpeakersBluetoothOn() throws Exception {
        // Bluetooth starts off, so the switch tap below must turn it on.
        spk.standIn.speakers.get(0).settings.put("bluetoothState", false);
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        ListView menu = (ListView) page().findViewById(R.id.fragment_list_content);
        SpeakerStandInRule.click(menu, 0);
        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupBluetoothFragment);
        assertTrue(spk.awaitRequest("/setupcommand getBluetoothInfo"));

        // the paired phones come from the speaker's reply; a tap connects one
        final ListView phones = (ListView) page().findViewById(R.id.fragment_list_content);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return phones.getAdapter().getCount() == spk.standIn.speakers.get(0).paired.size();
            }
        }));
        // Row 0 is the first paired phone; clicking it sends connectBluetooth.
        SpeakerStandInRule.click(phones, 0);
        assertTrue(spk.awaitRequest("/setupcommand connectBluetooth"));

        // The item_switch is tapped only after the phone list has loaded from the reply.
        tapUp(page().findViewById(R.id.item_switch));

        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand openBluetooth"));
        assertEquals(Boolean.TRUE, spk.standIn.speakers.get(0).settings.get("bluetoothState"));
        // the speaker's answer comes back as the page's state
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            // Reads the page's static Bluetooth state, which changes only once the reply has been
            // handled.
            public Boolean call() {
                return SetupBluetoothFragment.isBluetoothState();
            }
        }));
    }

    @Test
    public void ignoringAPairedPhoneHasTheSpeakerForgetIt() throws Exception {
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 0);
        final ListView phones = (ListView) page().findViewById(R.id.fragment_list_content);
        // Polls until the reply has filled the list, so item 0 below exists.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return phones.getAdapter().getCount() > 0;
            }
        }));
        // the page of one paired phone (no opener in the app): its row has the speaker forget the phone
        BluetoothDevice phone = (BluetoothDevice) phones.getAdapter().getItem(0);
        // The ignore page is shown directly over the current fragment with the phone taken from
        // the list's first item.
        FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), new SetupBluetoothIgnoreFragment(phone));
        SpeakerStandInRule.idle();
        // The ignore_rl row sends deleteBluetooth for that phone.
        Touch.tap(page().findViewById(R.id.ignore_rl));
        assertTrue(spk.awaitRequest("/setupcommand deleteBluetooth"));
    }

    @Test
    public void auxinPageShowsAndSetsAutoPlay() throws Exception {
        // Autoplay starts on, so the switch must come up checked from the getAuxInInfo reply.
        spk.standIn.speakers.get(0).settings.put("auxinAutoplayState", true);
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        ListView menu = (ListView) page().findViewById(R.id.fragment_list_content);
        SpeakerStandInRule.click(menu, 1);
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand getAuxInInfo"));
        final CompoundButton auto = (CompoundButton) page().findViewById(R.id.switch_btn);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return auto.isChecked();
            }
        }));

        auto.setChecked(false);

        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand closeAuxInAutoplay"));
        assertEquals(Boolean.FALSE, spk.standIn.speakers.get(0).settings.get("auxinAutoplayState"));
    }

    /**
     * Leaves the AUX-in page open after its info request has gone out; the reply may still be
     * pending.
     */
    private void openAuxin() throws Exception {
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 1);
        assertTrue(spk.awaitRequest("/setupcommand getAuxInInfo"));
    }

    @Test
    public void auxinInputLevelIsSentToTheSpeaker() throws Exception {
        openAuxin();
        // Opens the input-level page, which asks the speaker for its current input with
        // getAuxInInput.
        Touch.tap(page().findViewById(R.id.auxin_setting));
        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupAdvancedAuxinSettingFragment);
        assertTrue(spk.awaitRequest("/setupcommand getAuxInInput"));
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.setup_auxin_list), 1);
        assertTrue(spk.awaitRequest("/setupcommand setAuxInInput"));
        assertEquals(1, ((Number) spk.standIn.speakers.get(0).settings.get("auxinDeviceType")).intValue());
        // the speaker's reply keeps the tick on the chosen row
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            // Reads spk.speakers' setup data, separate from spk.standIn.speakers checked above, so
            // the value is seen on both sides.
            public Boolean call() {
                return spk.speakers.get(0).getSetupData().getAuxinInput() == 1;
            }
        }));
        ListView rows = (ListView) page().findViewById(R.id.setup_auxin_list);
        // The tick must be shown on row 1, the chosen row, after the reply.
        assertTrue(Touch.row(rows, 1).findViewById(R.id.item_check).isShown());
    }

    @Test
    public void defaultPlayStyleIsChosenFromTheAuxinPageAndSentToTheSpeaker() throws Exception {
        openAuxin();
        Touch.tap(page().findViewById(R.id.rl_default_style));
        // Only the intent is recorded, so the style screen is built from it by hand and set up to
        // run its lifecycle.
        android.content.Intent started = shadowOf(SetupActivity.peekStackItem().getActivity()).getNextStartedActivity();
        assertEquals(SetupDefaultPlayStyleActivity.class.getName(), started.getComponent().getClassName());
        SetupDefaultPlayStyleActivity style = Robolectric.buildActivity(SetupDefaultPlayStyleActivity.class, started).setup().get();
        SpeakerStandInRule.click((ListView) style.findViewById(R.id.setup_style_list), 1);
        // The setup data already holds style 1 right after the click, before the request is
        // awaited.
        assertEquals(1, spk.speakers.get(0).getSetupData().getAuxinPlayStyle());
        assertTrue(spk.awaitRequest("/setupcommand setAuxInPlayMode"));
        assertEquals(1.0, spk.standIn.speakers.get(0).settings.get("auxinPlayMode"));
    }
}
