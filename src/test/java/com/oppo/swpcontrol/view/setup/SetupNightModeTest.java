package com.oppo.swpcontrol.view.setup;

import android.content.Context;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import stubs.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Night mode from the setup menu switch re-themes the real Home and its sections. */
@RunWith(RobolectricTestRunner.class)
public class SetupNightModeTest {
    private SpeakerStandIn speaker;

    @After
    public void stopSpeaker() {
        if (speaker != null) {
            speaker.stop();
        }
    }

    @Test
    public void nightModeSwitchRethemesHome() throws Exception {
        // With the choreographer paused, frame callbacks run only when the main looper clock is
        // advanced, as idleFor does below.
        ShadowChoreographer.setPaused(true);
        speaker = SpeakerStandIn.start(1, 0, "127.0.0.23");
        // Preferences are set before Home is built, and the switch writes the night-mode flag into
        // them.
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.setSelectedSpeaker(new SpeakerClass(speaker.announce(speaker.speakers.get(0), 2)));
        Gson gson = new Gson();
        // The round trip through Gson turns the group list into plain maps, which is the Map form
        // that parseCurrScene takes.
        SpeakerManager.parseCurrScene(gson.fromJson(gson.toJson(speaker.groupList(1205)), Map.class));
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(LaunchActivity.class).get());
        NowplayingFileInfo.setVolume(30.0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Advancing 100 ms lets the setup tab put its menu fragment in place before the stack is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Row 5 of the menu is night mode; getView with a null convertView builds a fresh row, and
        // checking its switch relies on the listener the adapter sets on it.
        ListView menu = (ListView) SetupActivity.peekStackItem().getView().findViewById(R.id.fragment_list_content);
        ((CompoundButton) menu.getAdapter().getView(5, null, menu).findViewById(R.id.item_switch)).setChecked(true);

        assertTrue(ApplicationManager.getInstance().isNightMode());
        assertTrue(LaunchActivity.mPreferences.getBoolean("isNightMode", false));
        // getThemeResId is called by reflection, so the check does not depend on the method's
        // visibility.
        assertEquals(R.style.nightTheme, (int) ReflectionHelpers.<Integer>callInstanceMethod(home, "getThemeResId"));
        assertEquals(R.style.nightTheme, (int) ReflectionHelpers.<Integer>callInstanceMethod(SetupActivity.mContext, "getThemeResId"));
    }
}
