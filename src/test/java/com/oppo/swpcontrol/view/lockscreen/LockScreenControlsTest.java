package com.oppo.swpcontrol.view.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.oppo.swpcontrol.control.notification.NotificationService;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.LaunchActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.speaker.SpeakerStandIn;

/** The playback notification's buttons reach NotificationService, which commands the speaker. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenControlsTest {
    /**
     * The next button's intent must carry exactly this action and the app's package. Otherwise the
     * FLAG_NO_CREATE lookup below finds no matching PendingIntent.
     */
    private static final String NEXT = "com.oppo.swpcontrol.intent.action.TRANSPORT_NEXT";
    private SpeakerStandIn speaker;

    @Before
    public void speakerOnTheNetwork() throws Exception {
        speaker = SpeakerStandIn.start(1, 0, "127.0.0.21");
        // The launcher opens these preferences before any speaker is chosen.
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.setSelectedSpeaker(new SpeakerClass(speaker.announce(speaker.speakers.get(0), 2)));
        Gson gson = new Gson();
        // The group list is round-tripped through Gson. This turns it into the generic Map that
        // parseCurrScene reads, as if it had arrived as JSON.
        SpeakerManager.parseCurrScene(gson.fromJson(gson.toJson(speaker.groupList(1205)), Map.class));
    }

    @After
    public void stopSpeaker() {
        speaker.stop();
    }

    @Test
    public void nextButtonOfTheNotificationPlaysTheNextTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The notification is built from NowplayingFileInfo, so a now-playing item is set before
        // the controller is set up.
        SyncMediaItem song = new SyncMediaItem();
        song.setName("Help!");
        song.setItemType(SyncMediaItem.TYPE_LOCAL_ITEM);
        NowplayingFileInfo.setmItem(song);
        NowplayingFileInfo.setMediaType("1");

        LockScreenController.setUpRemoteControlClient(app, HomeActivity.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        // Polls for notification id 1 up to 50 times, 100 ms apart, which is about 5 s in all.
        for (int i = 0; i < 50 && posted == null; i++) {
            Thread.sleep(100);
            posted = shadowOf(nm).getNotification(1);
        }
        assertNotNull("no playback notification", posted);
        // Since API 26, a notification is shown only with an existing channel, so the channel its
        // id names must be registered.
        assertNotNull("notification channel missing", nm.getNotificationChannel(posted.getChannelId()));

        // FLAG_NO_CREATE returns null instead of creating a PendingIntent. A non-null result
        // therefore proves the controller already registered a service intent with request code 0
        // and this action.
        PendingIntent next = PendingIntent.getService(app, 0, new Intent(NEXT).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull("the next button has no service intent", next);
        Intent sent = shadowOf(next).getSavedIntent();
        // Resolving the wrapped intent through the package manager checks that the manifest routes
        // this action to NotificationService.
        ResolveInfo target = app.getPackageManager().resolveService(sent, 0);
        assertEquals(NotificationService.class.getName(), target.serviceInfo.name);

        // Robolectric does not run the service on its own, so it is created and started with the
        // very intent the button would send (flags 0, start id 1).
        Robolectric.buildService(NotificationService.class, sent).create().startCommand(0, 1);
        boolean heard = false;
        // The command reaches the speaker over the network. The log is polled up to 5 s for the
        // playNext path together with the speaker's address.
        for (int i = 0; i < 50 && !heard; i++) {
            Thread.sleep(100);
            heard = speaker.log.contains("/playcontrolcommand playNext @127.0.0.21");
        }
        assertTrue("speaker got " + speaker.log, heard);
    }
}
