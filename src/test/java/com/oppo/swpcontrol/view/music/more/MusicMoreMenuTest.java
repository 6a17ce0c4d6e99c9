package com.oppo.swpcontrol.view.music.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.view.music.FakeSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The song "more" menu (phone): play next, add to a favourites list, play on other speakers. */
@RunWith(RobolectricTestRunner.class)
public class MusicMoreMenuTest {
    private FakeSpeaker speaker;
    private Activity activity;
    private List<SyncMediaItem> songs;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.setReadyToPlay(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.oppo.swpcontrol.view.HomeActivity.mContext = activity;
        songs = new ArrayList<SyncMediaItem>();
        for (String name : new String[] { "Alpha", "Beta" }) {
            SyncMediaItem s = new SyncMediaItem("3");
            s.setId(name.toLowerCase());
            s.setName(name);
            s.setPlayUrl("http://127.0.0.1/" + name + ".mp3");
            songs.add(s);
        }
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    private MusicPopupMenu menuFor(int index) {
        MusicPopupMenu menu = new MusicPopupMenu(activity, index, songs.get(index), songs, "phone/music/all");
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void playNextAddsTheSongToTheSpeakersQueue() throws Exception {
        MusicPopupMenu menu = menuFor(1);
        FakeSpeaker.Cmd love = speaker.await("/favoritemusiceventcommand", "eventType", "isFavoriteMusic", 5000);
        assertNotNull("love state asked", love);
        assertEquals("beta", love.get("id"));
        menu.getContentView().findViewById(R.id.menu_music_play_next).performClick();
        FakeSpeaker.Cmd add = speaker.await("/playlistcontrolcommand", "command", "addTracks", 5000);
        assertNotNull("queue add sent", add);
        assertTrue(add.params.toString(), add.params.toString().contains("beta"));
    }

    @Test
    public void favouriteAndSpeakerEntriesOpenTheirScreensAndPlayOnAnotherGroup() throws Exception {
        MusicPopupMenu menu = menuFor(0);
        menu.getContentView().findViewById(R.id.menu_music_favorite).performClick();
        Intent fav = shadowOf(activity).getNextStartedActivity();
        assertNotNull(fav);
        assertEquals(MusicMoreFavActivity.class.getName(), fav.getComponent().getClassName());

        com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance()
                .setNowplayingItem(songs.get(1), com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager.getInstance());
        menu = menuFor(0);
        menu.getContentView().findViewById(R.id.menu_music_speaker).performClick();
        Intent spk = shadowOf(activity).getNextStartedActivity();
        assertNotNull(spk);
        assertEquals(MusicMoreSpkActivity.class.getName(), spk.getComponent().getClassName());

        // play on another group: check the group, confirm
        MusicMoreSpkActivity groups = Robolectric.buildActivity(MusicMoreSpkActivity.class, spk).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView lv = (android.widget.ListView) groups.findViewById(R.id.fragment_list_content);
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        groups.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn).performClick();
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("played on the chosen group", play);
        assertTrue(play.params.toString(), play.get("groupList").contains("Room"));
        assertTrue(play.params.toString(), play.params.toString().contains("Alpha"));
    }
}
