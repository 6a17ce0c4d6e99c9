package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the favourites tab (my playlists, create, scene detail) against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);

    private static View page() {
        return FavoriteActivity.peekStackItem().getView();
    }

    @Test
    public void myPlaylistsListsTheSpeakersSetsAndCreateAddsOne() throws Exception {
        spk.standIn.musicSets.put("Road trip", new ArrayList<Map<String, Object>>());
        spk.startTab(FavoriteActivity.class);
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand getMusicSet"));
        shadowOf((ListView) page().findViewById(R.id.fragment_list_content)).performItemClick(2);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteMyPlaylistFragment);
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) page().findViewById(R.id.favorite_myplaylist_listview);
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if ("Road trip".equals(((TextView) row.findViewById(R.id.favorite_myplaylist_item_txt_main)).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        }));

        FavoritePlaylistCreateActivity create = spk.startTab(FavoritePlaylistCreateActivity.class);
        ((EditText) create.findViewById(R.id.favorite_playlist_create_editor)).setText("Evening");
        create.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand newMusicSet"));
        assertTrue(spk.standIn.musicSets.containsKey("Evening"));
    }

    @Test
    public void sceneDetailListsItsGroupsAndPlaysTheScene() throws Exception {
        Map<String, Object> speaker = new HashMap<String, Object>();
        speaker.put("speakerMac", spk.standIn.speakers.get(0).mac);
        speaker.put("speakerName", spk.standIn.speakers.get(0).name);
        Map<String, Object> group = new HashMap<String, Object>();
        group.put("speakerGroupName", "Kitchen");
        group.put("speakerNum", 1.0);
        group.put("songNum", 12.0);
        group.put("speakerList", new ArrayList<Object>(Arrays.asList(speaker)));
        Map<String, Object> scene = new HashMap<String, Object>();
        scene.put("speakerSceneName", "Morning");
        scene.put("groupNum", 1.0);
        scene.put("groupList", new ArrayList<Object>(Arrays.asList(group)));
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("sceneNum", 1.0);
        reply.put("sceneList", new ArrayList<Object>(Arrays.asList(scene)));
        SceneManager.parseSpeakerSceneList(reply);

        spk.startTab(FavoriteActivity.class);
        FavoriteSceneInfoFragment info = new FavoriteSceneInfoFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        info.setArguments(args);
        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), info);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View view = info.getView();
        assertEquals("Morning", ((TextView) view.findViewById(R.id.favorite_sceneinfo_name)).getText().toString());
        ListView groups = (ListView) view.findViewById(R.id.fragment_list_content);
        assertEquals(1, groups.getAdapter().getCount());
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("12", ((TextView) row.findViewById(R.id.ItemNumber)).getText().toString());

        view.findViewById(R.id.favorite_sceneinfo_play).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand playSpeakerScene"));

        shadowOf(groups).performItemClick(0);
        Fragment top = FavoriteActivity.peekStackItem();
        assertTrue(top instanceof FavoriteScenePlaylistFragment);
        assertTrue(spk.awaitRequest("/speakergroupeventcommand getSpeakerSceneSongList"));
    }
}
