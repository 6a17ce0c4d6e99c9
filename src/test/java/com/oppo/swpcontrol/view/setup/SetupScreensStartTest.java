/*
 * Smoke test that starts a list of setup and favourites activities one after another through the
 * rule, each with the string extras its caller would pass. Before that it seeds the shared
 * singletons those screens read, and it waits until the speaker's music sets are loaded. Failures
 * are collected instead of thrown, so a single run reports every screen that fails, each with the
 * first app frame of its stack. A second test checks that the account list header toggles the edit
 * bar.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Activity;
import android.content.Intent;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistFragment;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyMusicDatalistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteRenameActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteSceneInfoFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteSceneInfoManageActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeFailedActivity;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.TimingItemList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens of setup and favourites that start on their own (several have no opener in the app). */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensStartTest {
    /**
     * One speaker, used as the selected setup and Bluetooth speaker.
     */
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    /**
     * Extras come as key/value pairs; the loop needs k + 1 < length, so a trailing key without a
     * value is dropped. For example ("a", "1", "b") yields only a=1, and every value is a string.
     */
    private static Intent to(Class<?> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    @Test
    public void everyScreenStartsWithWhatItsCallerGives() throws Exception {
        // The timing and alarm editors are opened with index "0" below, so one timing item and one
        // alarm item are generated first.
        SelectedSetupSpeaker.getInstance().setSelectedSpeaker(spk.speakers.get(0));
        SetupBluetoothFragment.setSelectedSpeaker(spk.speakers.get(0));
        TimingItemList.getInstance().generateNewTimingItem();
        AlarmItemList.getInstance().generateNewAlarmItem();
        // Replaced with an empty list, so the scene screens start with no groups.
        FavoriteSceneInfoFragment.mList = new ArrayList<GroupClass>();
        // the speaker's music sets, first of them the favourite songs, as the favourites tab has them
        spk.standIn.musicSets.put(FavoriteMyPlaylistFragment.MyFavoritePlayListStringContant, new ArrayList<Map<String, Object>>());
        // Asks the speaker for its music sets; the favourites screens start only after
        // MyMusicListInfo holds at least one set.
        FavoriteControl.getMusicSetCommand();
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return MyMusicListInfo.getInstance().getSetCount() > 0;
            }
        }));
        // Most screens get only their class; the upgrade screen also gets a type and a start
        // point, and the rename screen gets a tag and an old name.
        Intent[] screens = {to(SetupTimingListActivity.class), to(SetupEditTimingActivity.class, "timingId", "0"),
                to(SetupAdvancedTimeEditActivity.class), to(SetupAdvancedDateEditActivity.class),
                to(SetupAdvancedTimezoneEditActivity.class), to(SetupAdvancedWirelessSettingActivity.class),
                to(SetupAdvancedCableSettingActivity.class), to(SetupAccoundListActivity.class), to(SetupMusicServiceListActivity.class),
                to(SetupDefaultPlayStyleActivity.class), to(SetupAboutFeaturesActivity.class), to(SetupRebootActivity.class),
                to(SetupAdvancedIndicatorActivity.class), to(SetupGroupTimingDurationActivity.class),
                to(SetupEditAlarmActivity.class, "alarmIndex", "0"),
                to(UpgradeActivityWhite.class, "upgradeType", "networkupgrade", "upgradeBeginFrom", "notupgradeing"),
                to(UpgradeFailedActivity.class), to(FavoriteMusicPlaylistManageActivity.class),
                to(FavoriteMyMusicDatalistManageActivity.class, "type", "playlist"), to(FavoriteMyPlaylistManageActivity.class),
                to(FavoritePlaylistManageActivity.class),
                to(FavoriteRenameActivity.class, "tag", "FavoritePlaylistFragment", "oldName", "Road trip"),
                to(FavoriteSceneInfoManageActivity.class)};
        List<String> failed = new ArrayList<String>();
        for (Intent i : screens) {
            try {
                @SuppressWarnings("unchecked")
                Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
                // The intent is passed so its extras reach the activity.
                spk.startTab(c, i);
                SpeakerStandInRule.idle();
            } catch (Throwable t) {
                StringBuilder b = new StringBuilder(i.getComponent().getShortClassName() + ": " + t);
                // Appends only the first frame from the app's own package; when there is none, the
                // message holds just the throwable.
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().startsWith("com.oppo")) {
                        b.append(" @ ").append(e);
                        break;
                    }
                }
                failed.add(b.toString());
            }
        }
        // The failure message lists every screen that failed.
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void accountListHeaderTogglesEditMode() throws Exception {
        SetupAccoundListActivity a = spk.startTab(SetupAccoundListActivity.class);
        // The first tap shows the edit bar and the second hides it; isShown is also false if any
        // ancestor is hidden.
        Touch.tap(a.findViewById(R.id.account_header_click_ll));
        assertTrue(a.findViewById(R.id.alarm_list_edit_bottom_bar_ll).isShown());
        Touch.tap(a.findViewById(R.id.account_header_click_ll));
        assertFalse(a.findViewById(R.id.alarm_list_edit_bottom_bar_ll).isShown());
    }
}
