package com.oppo.swpcontrol.view.setup;

import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The network wizards of the advanced settings (started directly: the network menu has no opener in the app). */
@RunWith(RobolectricTestRunner.class)
public class SetupNetworkWizardTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    @Test
    public void cableWizardAsksTheChosenSpeakerToUseItsCable() throws Exception {
        SelectedSetupSpeaker.getInstance().setSelectedSpeaker(spk.speakers.get(0));
        spk.startTab(SetupAdvancedCableSettingActivity.class);
        SetupAdvancedCableSettingActivity.btnNext.performClick(); // welcome -> guide
        SpeakerStandInRule.idle();
        SetupAdvancedCableSettingActivity.btnNext.performClick(); // guide -> waiting page, which sends the command
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/setupcommand wiredConnection @" + spk.speakers.get(0).getIp_addr()));
        // leaving the waiting page ends its countdown
        SetupAdvancedCableSettingActivity.btnPrev.performClick();
        SpeakerStandInRule.idle();
    }
}
