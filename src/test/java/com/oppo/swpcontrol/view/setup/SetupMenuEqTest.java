package com.oppo.swpcontrol.view.setup;

import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The setup menu, its speaker picker, the EQ page and applying EQ to other speakers. */
@RunWith(RobolectricTestRunner.class)
public class SetupMenuEqTest {
    /**
     * Two speakers: index 1 is the one whose EQ is set, and index 0 is the target when the preset
     * is applied to others.
     */
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(2);

    private static ListView shownList() {
        // Reads the static stack top on every call, so a call made before idling can still return
        // the previous page's list.
        return (ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
    }

    /** The EQ list's row showing this preset. */
    private static int rowOf(ListView presets, int preset) {
        // Finds the row by looking up the preset's displayed text in the adapter's backing list; a
        // text that is not listed gives -1, and the tap or comparison that follows then fails.
        return ((SetupEqFragment.EqListAdapter) presets.getAdapter()).getList().indexOf(presets.getContext().getString(preset));
    }

    @Test
    public void eqOfAPickedSpeakerShowsItsPresetSetsOneAndAppliesItToTheOther() throws Exception {
        // Seeded with preset 4 before the tab starts, so the reply to the speaker's first
        // getSoundEffect already carries it.
        final SpeakerStandIn.Speaker second = spk.standIn.speakers.get(1);
        second.settings.put("soundEffect", 4);
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        // The top menu has seven rows; these tests use row 2 for EQ and row 6 for about.
        assertEquals(7, shownList().getAdapter().getCount());

        // Row 2 opens the speaker picker first, not the EQ page.
        SpeakerStandInRule.click(shownList(), 2);

        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupSpeakerListFragment);
        // Picker row 1 is the second speaker, which the MAC check below confirms.
        SpeakerStandInRule.click(shownList(), 1);
        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupEqFragment);
        assertEquals(second.mac, SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getMac_addr());
        assertTrue(spk.awaitRequest("/setupcommand getSoundEffect"));
        // the speaker's preset 4 comes back and its row is checked (the list keeps a "default" row
        // when it was built before the reply)
        final ListView presets = shownList();
        // Both conditions must hold together: the model holds preset 4, and the checked row index
        // equals the row showing preset 4.
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSetupData().getEqSet() == 4
                        && rowOf(presets, R.string.setup_eq_preset_4) == SetupEqFragment.getSelectedNum();
            }
        }));

        Touch.tapRow(presets, rowOf(presets, R.string.setup_eq_preset_2));
        assertTrue(spk.awaitRequest("/setupcommand setSoundEffect"));
        assertEquals(2, ((Number) second.settings.get("soundEffect")).intValue());

        // Apply opens the multi-speaker list; row 0 there is the first speaker, and OK sends
        // setSoundEffectMulti, which gives that speaker preset 2 as well.
        Touch.tap(SetupActivity.peekStackItem().getView().findViewById(R.id.apply_text));
        assertTrue(SetupActivity.peekStackItem() instanceof SetupSpeakerListMultiFragment);
        SpeakerStandInRule.click(shownList(), 0);
        SpeakerStandInRule.idle();
        Touch.tap(SetupActivity.okBtn);
        assertTrue(spk.awaitRequest("/setupcommand setSoundEffectMulti"));
        assertEquals(2, ((Number) spk.standIn.speakers.get(0).settings.get("soundEffect")).intValue());
    }

    @Test
    public void eqGuideMeOpensTheRecommendation() throws Exception {
        spk.startTab(SetupActivity.class);
        SpeakerStandInRule.click(shownList(), 2);
        // Picker row 0 is the first speaker; guide me then pushes the recommendation page.
        SpeakerStandInRule.click(shownList(), 0);
        Touch.tap(SetupActivity.peekStackItem().getView().findViewById(R.id.guide_me_layout));
        assertTrue(SetupActivity.peekStackItem() instanceof SetupEqRecomFragment);
    }

    /** The started intent with this action or target class (others, e.g. permission requests, skipped). */
    private static android.content.Intent opened(android.app.Activity from, String actionOrClass) {
        // Takes each started intent off the shadow queue; intents that do not match are consumed
        // and lost. Returns null once the queue is empty.
        for (android.content.Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Matches either an action or an explicit target class; implicit intents have no
            // component, hence the null check.
            if (actionOrClass.equals(i.getAction()) || (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void aboutFeedbackAsksTheSpeakersVersionThenOpensTheMail() throws Exception {
        SetupActivity setup = spk.startTab(SetupActivity.class);
        SpeakerStandInRule.idle();
        // Row 6 opens about, and row 4 there is feedback.
        SpeakerStandInRule.click(shownList(), 6);
        SpeakerStandInRule.click(shownList(), 4);
        assertTrue(spk.awaitRequest("/setupcommand getAboutInfo"));
        final SetupActivity s = setup;
        final android.content.Intent[] mail = new android.content.Intent[1];
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // The first intent found is kept, because opened consumes the queue and a later
                // poll would not see it again.
                mail[0] = mail[0] != null ? mail[0] : opened(s, android.content.Intent.ACTION_SENDTO);
                return mail[0] != null;
            }
        }));
        // The mail body must carry the version string, so the mail can only be sent after the
        // getAboutInfo reply has arrived.
        assertTrue(mail[0].getStringExtra(android.content.Intent.EXTRA_TEXT).contains("1.0.0"));
    }

    @Test
    public void aboutFeaturesAndHelpPagesOpen() throws Exception {
        spk.startTab(SetupActivity.class);
        // Intents started from the about pages are recorded on the Home activity held in
        // HomeActivity.mContext, so opened polls that activity rather than SetupActivity.
        android.app.Activity home = (android.app.Activity) com.oppo.swpcontrol.view.HomeActivity.mContext;
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click(shownList(), 6);
        SpeakerStandInRule.click(shownList(), 3);
        // About row 3 starts a separate activity, matched by its class name; row 5 pushes the help
        // fragment, whose rows 0 and 1 open the two help links as ACTION_VIEW.
        assertTrue(opened(home, SetupAboutFeaturesActivity.class.getName()) != null);
        SpeakerStandInRule.click(shownList(), 5);
        assertTrue(SetupActivity.peekStackItem() instanceof SetupAboutHelpFragment);
        SpeakerStandInRule.click(shownList(), 0);
        assertEquals(home.getString(R.string.help_address), opened(home, android.content.Intent.ACTION_VIEW).getDataString());
        SpeakerStandInRule.click(shownList(), 1);
        assertEquals(home.getString(R.string.help_dac_address), opened(home, android.content.Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void setupMenuShowsOnceAfterThePhoneTurns() throws Exception {
        spk.startTab(android.app.Activity.class); // the app's preferences and the Home that hosts the setup tab
        // SetupActivity is built separately from the tab so that its controller can recreate it.
        org.robolectric.android.controller.ActivityController<SetupActivity> tab = Robolectric.buildActivity(SetupActivity.class).setup();
        SpeakerStandInRule.idle();
        SetupActivity turned = tab.recreate().get();
        SpeakerStandInRule.idle();
        // After the turn the container must hold exactly one child, meaning the menu was not added
        // a second time on top of the restored one.
        assertEquals(1, ((android.view.ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
        // Row 6 must still reach about from the recreated activity.
        SpeakerStandInRule.click(shownList(), 6);
        SpeakerStandInRule.idle();
        assertTrue(SetupActivity.peekStackItem() instanceof SetupAboutFragment);
    }
}
