package com.oppo.swpcontrol.control.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.LaunchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.speaker.SpeakerStandIn;

/** The gates in front of "play this list on the speaker". */
@RunWith(RobolectricTestRunner.class)
public class PlayAndSyncTest {
    private SpeakerStandIn speaker;

    @After
    public void stopSpeaker() {
        if (speaker != null) {
            speaker.stop();
        }
    }

    private static PlayAndSyncMusic.PlaySyncParas oneSong() {
        SyncMediaItem song = new SyncMediaItem();
        song.setName("Help!");
        song.setItemType(SyncMediaItem.TYPE_REMOTE_ITEM);
        song.setCanPlay(true);
        List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
        list.add(song);
        return new PlayAndSyncMusic.PlaySyncParas(list, song, "playlist-1");
    }

    @Test
    public void nothingIsPlayedWithoutAGroupOrOnAnUnplayableItem() {
        SpeakerManager.getInstance().resetSpeakerManager();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(3, PlayAndSyncMusic.startPlayAndSyncMusic(app, oneSong(), true));
        PlayAndSyncMusic.PlaySyncParas locked = oneSong();
        locked.getItem().setCanPlay(false);
        assertEquals(2, PlayAndSyncMusic.startPlayAndSyncMusic(app, locked, true));
    }

    @Test
    public void speakerNotReadyShowsTheWaitDialogAndSendsTheAppTime() throws Exception {
        speaker = SpeakerStandIn.start(1, 0, "127.0.0.23");
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.getInstance().resetSpeakerManager();
        SpeakerManager.setSelectedSpeaker(new SpeakerClass(speaker.announce(speaker.speakers.get(0), 2)));
        Gson gson = new Gson();
        SpeakerManager.parseCurrScene(gson.fromJson(gson.toJson(speaker.groupList(1205)), Map.class));
        PlayAndSyncMusic.setReadyToPlay(false);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(4, PlayAndSyncMusic.startPlayAndSyncMusic(screen, oneSong(), true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        boolean heard = false;
        for (int i = 0; i < 50 && !heard; i++) {
            Thread.sleep(100);
            heard = speaker.log.contains("/apptimeeventcommand @127.0.0.23");
        }
        assertTrue("speaker got " + speaker.log, heard);
    }
}
