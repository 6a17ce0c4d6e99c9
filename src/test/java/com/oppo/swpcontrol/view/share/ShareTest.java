/*
 * Builds the tablet share screen with the extras a song's popup menu passes, then checks three
 * things in order: the screen stays open and shows the track and the "artist-album" line, picking
 * the Twitter platform fills the message box with text carrying that line, and the action-bar send
 * button is clickable only while the message holds something other than blanks.
 */
package com.oppo.swpcontrol.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tablet menus' share screen (SharePadActivity) composes the share of the song they pass; its text arms the send button. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void tabletShareScreenShowsTheSongAndItsTextForThePickedPlatform() {
        // Puts a launcher instance, built but never created, into the application's activity list
        // before the share screen starts, so the screen starts as it would once the app has been
        // opened through its launcher.
        ApplicationManager.getInstance().addActivity(Robolectric.buildActivity(LaunchActivity.class).get());
        // The extras PadMusicPopupMenu puts for a song.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePadActivity.class);
        intent.putExtra("type", "song");
        intent.putExtra("from", "other");
        intent.putExtra("track", "Help!");
        intent.putExtra("album", "Help!");
        intent.putExtra("artist", "The Beatles");
        intent.putExtra("url", "http://127.0.0.1/share/help");
        SharePadActivity share = Robolectric.buildActivity(SharePadActivity.class, intent).setup().get();

        assertFalse(share.isFinishing());
        assertEquals("Help!", ((TextView) share.findViewById(R.id.name)).getText().toString());
        // The second line joins artist and album with a dash: "The Beatles" and "Help!" give "The
        // Beatles-Help!", and the same text is expected in the message below.
        assertEquals("The Beatles-Help!", ((TextView) share.findViewById(R.id.artist)).getText().toString());
        Touch.tap(share.findViewById(R.id.twitter));
        EditText say = share.findViewById(R.id.saysth);
        assertTrue(say.getText().toString(), say.getText().toString().contains("The Beatles-Help!"));
        // The send button sits in the action bar's custom view rather than in the screen's
        // content, so it is looked up there.
        TextView send = share.getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn);
        assertTrue(send.isClickable());
        say.setText("  "); // the user clears the text: nothing to send
        // Two spaces count as nothing to send: the button follows the trimmed text, not just its
        // length.
        assertFalse(send.isClickable());
        say.setText("Listen");
        // Any real text arms the button again, so the check runs on each change and not only once.
        assertTrue(send.isClickable());
    }
}
