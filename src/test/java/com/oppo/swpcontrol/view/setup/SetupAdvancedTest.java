package com.oppo.swpcontrol.view.setup;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.setup.utils.SpeakerTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: Advanced menu (speaker time, reset, restart) against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupAdvancedTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    private ListView list(int id) {
        return (ListView) SetupActivity.peekStackItem().getView().findViewById(id);
    }

    private void openAdvanced() {
        spk.startTab(SetupActivity.class);
        shadowOf(list(R.id.fragment_list_content)).performItemClick(4);
    }

    @Test
    public void timePageShowsTheSpeakersClock() throws Exception {
        openAdvanced();
        shadowOf(list(R.id.fragment_list_content)).performItemClick(0);
        assertTrue(spk.awaitRequest("/setupcommand getTimeInfo"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView rows = list(R.id.time_list);
                View zone = rows.getAdapter().getView(0, null, rows);
                String shown = ((TextView) zone.findViewById(R.id.item_content)).getText().toString();
                return shown.equals(SpeakerTime.getDisplayTimeZone()) && shown.startsWith("GMT") && !shown.startsWith("GMTGMT");
            }
        }));
    }

    @Test
    public void resetAsksThenSendsTheChosenReset() throws Exception {
        openAdvanced();
        shadowOf(list(R.id.fragment_list_content)).performItemClick(2);
        assertTrue(SetupActivity.peekStackItem() instanceof SetupResetSpeakerFragment);
        shadowOf(list(R.id.fragment_list_content)).performItemClick(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive).performClick();
        assertTrue(spk.awaitRequest("/setupcommand resetSpeakerMulti"));
    }

    @Test
    public void restartAsksThenRestartsAndShowsTheWaitScreen() throws Exception {
        openAdvanced();
        shadowOf(list(R.id.fragment_list_content)).performItemClick(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(spk.awaitRequest("/setupcommand restartSpeakerMulti"));
        assertTrue(shadowOf(SetupActivity.peekStackItem().getActivity()).getNextStartedActivity()
                .getComponent().getClassName().endsWith("SetupRebootActivity"));
    }
}
