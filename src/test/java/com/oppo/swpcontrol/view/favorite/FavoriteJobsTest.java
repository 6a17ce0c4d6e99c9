package com.oppo.swpcontrol.view.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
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
        // the speaker lists its favourite-songs set first; "my playlists" shows the others
        spk.standIn.musicSets.put(FavoriteMyPlaylistFragment.MyFavoritePlayListStringContant, new ArrayList<Map<String, Object>>());
        spk.standIn.musicSets.put("Road trip", new ArrayList<Map<String, Object>>());
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand getMusicSet"));
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 2);
        SpeakerStandInRule.idle();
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
        SpeakerStandInRule.idle();
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand newMusicSet"));
        assertTrue(spk.standIn.musicSets.containsKey("Evening"));
    }

    @Test
    public void sceneDetailListsItsGroupsPlaysAndRenamesTheScene() throws Exception {
        final String group = spk.standIn.groups.get(0).name;
        Map<String, List<String>> morning = new HashMap<String, List<String>>();
        morning.put(group, Arrays.asList(spk.standIn.speakers.get(0).mac));
        spk.standIn.scenes.put("Morning", morning);
        spk.startTab(FavoriteActivity.class);
        // the scene list as the app asks for it after a group change
        SpeakerGroupControl.getSceneListCommand("sonica");
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return SceneManager.getSceneList() != null && SceneManager.getSceneList().size() == 1;
            }
        }));
        FavoriteSceneInfoFragment info = new FavoriteSceneInfoFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        info.setArguments(args);
        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), info);
        SpeakerStandInRule.idle();

        View view = info.getView();
        assertEquals("Morning", ((TextView) view.findViewById(R.id.favorite_sceneinfo_name)).getText().toString());
        ListView groups = (ListView) view.findViewById(R.id.fragment_list_content);
        assertEquals(1, groups.getAdapter().getCount());
        view.findViewById(R.id.favorite_sceneinfo_play).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand playSpeakerScene"));

        view.findViewById(R.id.favorite_sceneinfo_rename).performClick();
        Intent rename = shadowOf(info.getActivity()).getNextStartedActivity();
        FavoriteRenameActivity page = spk.startTab(FavoriteRenameActivity.class, rename);
        ((EditText) page.findViewById(R.id.favorite_playlist_create_editor)).setText("Evening");
        page.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        assertTrue(spk.awaitRequest("/speakergroupeventcommand changeSceneName"));
        assertTrue(spk.standIn.scenes.containsKey("Evening"));

        SpeakerStandInRule.click(groups, 0);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteScenePlaylistFragment);
        assertTrue(spk.awaitRequest("/speakergroupeventcommand getSpeakerSceneSongList"));
    }

    @Test
    public void myMusicListsTheSpeakersSavedPlaylistsAndRecentlyPlayedAsksForTheGroupsList() throws Exception {
        Map<String, Object> saved = new HashMap<String, Object>();
        saved.put("coverUrl", "");
        saved.put("id", "p1");
        saved.put("index", 0);
        saved.put("itemType", "5");
        saved.put("subType", "");
        saved.put("title", "Chill");
        spk.standIn.myMusicData.put("playlist", new ArrayList<Map<String, Object>>(Arrays.asList(saved)));
        spk.startTab(FavoriteActivity.class);
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 0);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteMusicWhiteFragment);
        assertTrue(spk.awaitRequest("/favoritemusiceventcommand getMyMusicDataList"));
        assertTrue(SpeakerStandInRule.await(new Callable<Boolean>() {
            public Boolean call() {
                List<com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass> l = MyMusicDataListInfo.getInstance().getPlaylistList();
                return l != null && l.size() == 1 && "Chill".equals(l.get(0).getTitle());
            }
        }));

        FavoriteActivity.popStackItem();
        SpeakerStandInRule.idle();
        SpeakerStandInRule.click((ListView) page().findViewById(R.id.fragment_list_content), 1);
        assertTrue(FavoriteActivity.peekStackItem() instanceof FavoriteRecentPlaylistFragment);
        assertTrue(spk.awaitRequest("/lastplaylisteventcommand getLastPlaylistSongList"));
    }
}
