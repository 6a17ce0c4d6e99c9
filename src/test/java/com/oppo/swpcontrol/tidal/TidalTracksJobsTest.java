package com.oppo.swpcontrol.tidal;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.tidal.track.TracksFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.speaker.SpeakerStandIn;

/** Jobs 13 and 18: an album's track list; playing a track hands its stream URL to the speaker. */
@RunWith(RobolectricTestRunner.class)
public class TidalTracksJobsTest {

    /**
     * The ids are cast to long, so the extras are stored as long values.
     */
    private static TidalMainActivity openAlbum(String user, String pwd, int albumId, int artistId) throws Exception {
        Intent i = new Intent();
        i.putExtra("tag", "TracksFragment");
        i.putExtra("albumId", (long) albumId);
        i.putExtra("AlbumArtistId", (long) artistId);
        i.putExtra("Album", "album");
        // a fresh start: no track page of an earlier test still takes the service's replies
        TracksFragment.mTracksFragmentHandler = null;
        return TidalTestSupport.openMain(user, pwd, i);
    }

    private static ListView trackList(final TidalMainActivity a, final int rows) throws Exception {
        final ListView[] list = new ListView[1];
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the album page holds the track list as the first tab of its pager
                TracksFragment f = TracksFragment.getInstance();
                // The fragment must belong to this activity, because the static getInstance may
                // still return a page from a screen an earlier test opened.
                if (f == null || f.getView() == null || f.getActivity() != a) {
                    return false;
                }
                list[0] = (ListView) f.getView().findViewById(R.id.tidal_tracks);
                // Ready when some row is drawn and the adapter holds the headers plus at least
                // rows tracks. For example, 2 headers and 5 rows need a count of at least 7.
                return list[0].getAdapter() != null && list[0].isShown() && list[0].getChildCount() > 0
                        && list[0].getAdapter().getCount() >= list[0].getHeaderViewsCount() + rows;
            }
        });
        return list[0];
    }

    /** A track row as the list shows it (the drag-sort list wraps each row). */
    private static android.view.View row(ListView list, int track) {
        // Builds a row for the track through the adapter, offset past the header positions.
        android.view.View v = list.getAdapter().getView(list.getHeaderViewsCount() + track, null, list);
        // The drag-sort adapter wraps each row in a DragSortItemView, so the row itself is the
        // wrapper's first child.
        return v instanceof com.mobeta.android.dslv.DragSortItemView ? ((android.view.ViewGroup) v).getChildAt(0) : v;
    }

    /** The view of the given id in the list's headers, the list scrolled (as a finger does) to show it. */
    private static android.view.View inHeader(ListView list, int id) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // Headers are fetched through the adapter. The header found is the same view the list
            // attaches once it scrolls that header into view.
            android.view.View h = list.getAdapter().getView(i, null, list);
            if (h.findViewById(id) != null) {
                // Scrolls half a list height per step, upward if the header lies above the first
                // visible row and downward otherwise, until the header is attached to the list.
                // After 20 steps the view is returned anyway.
                for (int k = 0; k < 20 && h.getParent() != list; k++) {
                    list.scrollListBy((i < list.getFirstVisiblePosition() ? -1 : 1) * list.getHeight() / 2);
                    // Idling the looper lets the list lay itself out after each scroll.
                    org.robolectric.shadows.ShadowLooper.idleMainLooper();
                }
                return h.findViewById(id);
            }
        }
        // Reached only when none of the headers contains a view with the id.
        throw new AssertionError("no header holds the view");
    }

    @Test
    public void playingATrackSendsItsStreamToTheSpeaker() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        // The album's track list must be requested before rows are looked for.
        TidalTestSupport.requested("/v1/albums/2005/tracks");
        ListView list = trackList(a, 5);
        // Clicks the track at index 1, whose stream URL request for track 20052 is expected next.
        row(list, 1).performClick();
        TidalTestSupport.requested("/v1/tracks/20052/urlpostpaywall");
        final SpeakerStandIn speaker = SpeakerTestSupport.standIn();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (SpeakerStandIn.Group g : speaker.groups) {
                    // Passes when any speaker group last fetched that track's WAV stream and the
                    // fetched text has no error marker.
                    if (g.lastFetched != null && g.lastFetched.contains("/stream/20052.wav") && !g.lastFetched.contains("ERROR")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The minibar now shows the speaker's track and opens the service's now playing screen.
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The minibar opens the now-playing screen only after the now-playing item has
                // been filled in.
                return com.oppo.swpcontrol.data.NowplayingFileInfo.getmItem() != null;
            }
        });
        a.findViewById(R.id.tidal_nowplaying_minibar).performClick();
        // Robolectric records the intent but does not launch it, so the test builds the
        // now-playing activity from that intent itself.
        android.content.Intent np = TidalTestSupport.started(a, com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity.class);
        final com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity n = org.robolectric.Robolectric
                .buildActivity(com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity.class, np).setup().get();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the title view shows the title of the track that was played.
                return "Paper Boats".equals(((android.widget.TextView) n.findViewById(R.id.nowplaying_music_title)).getText().toString());
            }
        });
    }

    @Test
    public void expiredAccountGetsTheNotice() throws Exception {
        TidalMainActivity a = openAlbum("carol", "carol-pass", 2003, 1003);
        ListView list = trackList(a, 5);
        row(list, 0).performClick();
        TidalTestSupport.requested("/v1/tracks/20031/urlpostpaywall");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d instanceof com.oppo.swpcontrol.tidal.whatsnew.TidalAccountExpiredDialog && d.isShowing();
            }
        });
    }

    @Test
    public void albumCanBeMadeAServiceFavourite() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        // trackList makes sure the headers exist; inHeader then scrolls the favourite button into
        // view before the tap.
        com.oppo.swpcontrol.Touch.scrollAndTap(inHeader(trackList(a, 5), R.id.track_fav_layout));
        dialogShown(com.oppo.swpcontrol.tidal.track.SelectFavDialog.class);
        ListView rows = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialoglistview);
        String tidal = a.getString(R.string.fav_to_tidal);
        int pos = -1;
        // Each row of the dialog is built and its text compared with the service-favourite label.
        // The last match wins, and -1 means there was none.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = com.oppo.swpcontrol.Touch.row(rows, i);
            if (tidal.equals(((android.widget.TextView) row.findViewById(R.id.track_fav_text)).getText().toString())) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        com.oppo.swpcontrol.Touch.tapRow(rows, pos);
        // The POST must go to the user's favourite albums; after that, the app's cached favourites
        // must list album 2005.
        TidalTestSupport.requested("POST /v1/users/501/favorites/albums");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager.getInstance().IsFavAlbum(2005);
            }
        });
    }

    @Test
    public void longPressMenuFavouritesATrack() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2007, 1004);
        ListView list = trackList(a, 5);
        // each row takes its own long press
        row(list, 2).performLongClick();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog;
            }
        });
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = (ListView) d.findViewById(R.id.dialoglistview);
        String fav = a.getString(R.string.tidal_Add_to_favorites);
        int pos = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are compared by their string form, which is the form the adapter holds the
            // labels in.
            if (fav.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        // performItemClick with a null view runs the list's item listener for that position and
        // id.
        items.performItemClick(null, pos, pos);
        TidalTestSupport.requested("POST /v1/users/501/favorites/tracks");
        // The lookup key is a Track with only its service id set. The test passes once the
        // favourites cache reports that track.
        final com.oppo.swpcontrol.tidal.utils.Track t = new com.oppo.swpcontrol.tidal.utils.Track();
        t.setTidalId(20073);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager.getInstance().IsFavTrack(t);
            }
        });
    }

    @Test
    public void trackIsRemovedFromAnOwnPlaylist() throws Exception {
        Intent i = new Intent();
        i.putExtra("tag", "TracksFragment");
        i.putExtra("isPlaylist", true);
        i.putExtra("playlistId", "f0000000-0000-4000-8000-000000000100");
        i.putExtra("Album", "Road Trip");
        TracksFragment.mTracksFragmentHandler = null;
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass", i);
        ListView list = trackList(a, 4);
        // another test may have added a track to this playlist on the shared stand-in
        final int before = TracksFragment.getInstance().getTracklist().size();
        row(list, 0).performLongClick();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog;
            }
        });
        ListView items = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialoglistview);
        String remove = a.getString(R.string.tidal_remove_from_playlist);
        int pos = -1;
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            if (remove.equals(String.valueOf(items.getAdapter().getItem(k)))) {
                pos = k;
            }
        }
        assertTrue(pos >= 0);
        items.performItemClick(null, pos, pos);
        // Removing a track asks for confirmation, and the dialog's delete button sends the
        // request.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // The DELETE names the track by its index 0 in the playlist, the row that was
        // long-pressed.
        TidalTestSupport.requested("DELETE /v1/playlists/f0000000-0000-4000-8000-000000000100/tracks/0");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list must shrink by exactly one from the count read before the removal.
                return TracksFragment.getInstance().getTracklist() != null && TracksFragment.getInstance().getTracklist().size() == before - 1;
            }
        });
    }
    /** Long-presses a track row and picks the menu item with the given text. */
    private static void menu(TidalMainActivity a, ListView list, int track, int label) throws Exception {
        row(list, track).performLongClick();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // isShowing is checked as well, because the latest dialog can be one that an
                // earlier step already dismissed.
                return d instanceof com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog && d.isShowing();
            }
        });
        ListView items = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialoglistview);
        String text = a.getString(label);
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(k)))) {
                // The first item whose text matches is clicked, and the method returns. A label
                // that no item carries fails the test.
                items.performItemClick(null, k, k);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void dialogShown(final Class<?> cls) throws Exception {
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // cls.isInstance is false for a null dialog, so isShowing is only called on a real
                // dialog.
                return cls.isInstance(d) && d.isShowing();
            }
        });
    }

    @Test
    public void queueNextAndLastHandTheTrackToTheQueue() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        ListView list = trackList(a, 5);
        String added = a.getString(R.string.tidal_added_to_play_queue);
        // Queue as next is chosen on the track at index 1 and queue as last on the track at index
        // 2; each must show the added toast.
        menu(a, list, 1, R.string.tidal_Queue_as_next);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(added));
        // The toast record is cleared in between, so the toast from the first step cannot satisfy
        // the second check.
        org.robolectric.shadows.ShadowToast.reset();
        menu(a, list, 2, R.string.tidal_Queue_as_last);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(added));
    }

    @Test
    public void trackInfoAsksForTheContributors() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        menu(a, trackList(a, 5), 1, R.string.tidal_Show_track_info);
        dialogShown(com.oppo.swpcontrol.tidal.whatsnew.TrackinfoDialog.class);
        TidalTestSupport.requested("/v1/tracks/20052/contributors");
    }

    @Test
    public void trackRadioAsksForTheRadioTracks() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        menu(a, trackList(a, 5), 1, R.string.tidal_Track_Radio);
        dialogShown(com.oppo.swpcontrol.tidal.dialog.TidalTrackRadioDialog.class);
        TidalTestSupport.requested("/v1/tracks/20052/radio");
    }

    @Test
    public void shareOpensTheShareScreenWithTheTrack() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        menu(a, trackList(a, 5), 1, R.string.tidal_Share);
        Intent share = TidalTestSupport.started(a, com.oppo.swpcontrol.view.share.ShareActivity.class);
        // The share intent carries the track's title as its "track" extra.
        assertTrue("Paper Boats".equals(share.getStringExtra("track")));
    }

    @Test
    public void albumShareOpensTheShareScreenWithTheAlbum() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        com.oppo.swpcontrol.Touch.scrollAndTap(inHeader(trackList(a, 5), R.id.track_share_layout));
        Intent share = TidalTestSupport.started(a, com.oppo.swpcontrol.view.share.ShareActivity.class);
        // The failure message shows the album extra that was actually sent.
        assertTrue(share.getStringExtra("album"), "Northern Rain".equals(share.getStringExtra("album")));
    }

    @Test
    public void playlistShareOpensTheShareScreenWithThePlaylist() throws Exception {
        Intent i = new Intent();
        i.putExtra("tag", "TracksFragment");
        i.putExtra("isPlaylist", true);
        i.putExtra("playlistId", "f0000000-0000-4000-8000-000000000100");
        i.putExtra("Album", "Road Trip");
        TracksFragment.mTracksFragmentHandler = null;
        TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass", i);
        // The playlist page needs only one row before its header share button is used, and the
        // intent's type extra must be "playlist".
        com.oppo.swpcontrol.Touch.scrollAndTap(inHeader(trackList(a, 1), R.id.track_share_layout));
        Intent share = TidalTestSupport.started(a, com.oppo.swpcontrol.view.share.ShareActivity.class);
        assertTrue(share.getStringExtra("type"), "playlist".equals(share.getStringExtra("type")));
    }

    @Test
    public void addToSpeakerListsOpensTheSpeakerFavourites() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        menu(a, trackList(a, 5), 1, R.string.tidal_Add_to_sonica_playlist);
        Intent fav = TidalTestSupport.started(a, com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity.class);
        // The speaker favourites screen receives the track's title as its "name" extra.
        assertTrue("Paper Boats".equals(fav.getStringExtra("name")));
    }

    @Test
    public void addToPlaylistPostsTheTrackToTheChosenPlaylist() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        menu(a, trackList(a, 5), 1, R.string.tidal_Add_to_playlist);
        // Adding a track first fetches the user's playlists and then shows the chooser. Tapping
        // the first playlist must post to some playlist's path.
        TidalTestSupport.requested("/v1/users/501/playlists");
        dialogShown(com.oppo.swpcontrol.tidal.whatsnew.TidalAddToPlaylistDialog.class);
        ListView lists = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialoglistview);
        com.oppo.swpcontrol.Touch.tapRow(lists, 0);
        TidalTestSupport.requested("POST /v1/playlists/");
    }
    @Test
    public void addToPlaylistCanCreateThePlaylist() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        menu(a, trackList(a, 5), 2, R.string.tidal_Add_to_playlist);
        dialogShown(com.oppo.swpcontrol.tidal.whatsnew.TidalAddToPlaylistDialog.class);
        // The chooser's create button opens the dialog for a new playlist title.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.createnewplaylist).performClick();
        dialogShown(com.oppo.swpcontrol.tidal.whatsnew.TidalCreateUserPlaylistDialog.class);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.titletextedit)).setText("Fresh");
        // The log length is recorded before OK, so only requests made after the create count when
        // looking for the track being added.
        final int before = TidalTestSupport.server().requests().size();
        d.findViewById(R.id.ok).performClick();
        TidalTestSupport.requested("POST /v1/users/501/playlists");
        // the new playlist then receives the track
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                java.util.List<String> log = TidalTestSupport.server().requests();
                for (String r : log.subList(before, log.size())) {
                    // Any POST to some playlist's tracks after that point counts, because the new
                    // playlist's uuid is not known here.
                    if (r.contains("POST /v1/playlists/") && r.contains("/tracks")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void addToPlaylistWaitsForThePlaylistsOfEachAsk() throws Exception {
        TidalMainActivity a = openAlbum("bob", "bob-pass", 2005, 1001);
        ListView list = trackList(a, 5);
        // bob has no own playlist yet: the create dialog opens, and he cancels it
        menu(a, list, 1, R.string.tidal_Add_to_playlist);
        dialogShown(com.oppo.swpcontrol.tidal.whatsnew.TidalCreateUserPlaylistDialog.class);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // meanwhile he makes one elsewhere (test set-up on the stand-in)
        post(TidalTestSupport.server().root() + "/v1/users/502/playlists?countryCode=" + com.oppo.swpcontrol.tidal.utils.Account.getCountryCode()
                + "&sessionId=" + com.oppo.swpcontrol.tidal.utils.Account.getSessionId(), "title=Bobs", null);
        // Asking a second time must now show the chooser rather than the create dialog, so the
        // playlists must be fetched again for each ask instead of reusing the earlier empty
        // answer.
        menu(a, list, 2, R.string.tidal_Add_to_playlist);
        dialogShown(com.oppo.swpcontrol.tidal.whatsnew.TidalAddToPlaylistDialog.class);
    }

    /** A fresh own playlist of alice with two tracks, made on the stand-in (test set-up only). */
    private static String scratchPlaylist(String title) throws Exception {
        // Uses two tracks by default, sent as the form body of the add-tracks request.
        return scratchPlaylist(title, "trackIds=20011,20021");
    }

    /** The same with the given tracks, or none for null. */
    private static String scratchPlaylist(String title, String tracks) throws Exception {
        // Signing in leaves a session and a country code in Account for the query string.
        TidalTestSupport.signIn("alice", "alice-pass");
        String q = "?countryCode=" + com.oppo.swpcontrol.tidal.utils.Account.getCountryCode()
                + "&sessionId=" + com.oppo.swpcontrol.tidal.utils.Account.getSessionId();
        String json = post(TidalTestSupport.server().root() + "/v1/users/501/playlists" + q, "title=" + title, null);
        // The new playlist's uuid is taken from the JSON reply with a regex. A reply without a
        // uuid fails the test and shows the reply as the message.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"uuid\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        assertTrue(json, m.find());
        if (tracks != null) {
            // A GET on the playlist reads its ETag, which the add-tracks POST then sends as
            // If-None-Match.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    TidalTestSupport.server().root() + "/v1/playlists/" + m.group(1) + q).openConnection();
            String etag = c.getHeaderField("ETag");
            c.disconnect();
            post(TidalTestSupport.server().root() + "/v1/playlists/" + m.group(1) + "/tracks" + q, tracks, etag);
        }
        return m.group(1);
    }

    private static String post(String url, String body, String ifNoneMatch) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setDoOutput(true);
        if (ifNoneMatch != null) {
            c.setRequestProperty("If-None-Match", ifNoneMatch);
        }
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return read(c);
    }

    private static String read(java.net.HttpURLConnection c) throws Exception {
        // Reply codes of 400 and above are read from the error stream, so a failing reply's body
        // is returned instead of an IOException being thrown.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes next() return the whole stream at once; an empty body gives an
        // empty string.
        java.util.Scanner sc = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String r = sc.hasNext() ? sc.next() : "";
        c.disconnect();
        return r;
    }

    /** Opens an own playlist's page as its My Music row does and picks an item of its overflow menu. */
    private static TidalMainActivity ownPlaylistMenu(final String uuid, int rows, int label) throws Exception {
        TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        final int[] index = {-1};
        // Waits until the app's own-playlist list contains the uuid and keeps its index; if the
        // uuid appears twice, the last match wins.
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                java.util.List<com.oppo.swpcontrol.tidal.utils.Playlist> own =
                        com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager.getInstance().getOwnPlayList();
                for (int k = 0; own != null && k < own.size(); k++) {
                    if (uuid.equals(own.get(k).getUuid())) {
                        index[0] = k;
                    }
                }
                return index[0] >= 0;
            }
        });
        // The handler is cleared before the new page opens so that a page left over from an
        // earlier test does not take its replies.
        TracksFragment.mTracksFragmentHandler = null;
        // Runs the same click listener a My Music row uses, with a null view, to open the playlist
        // page at that index.
        new com.oppo.swpcontrol.tidal.search.TidalOnClickListener(a, index[0],
                com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager.getInstance().getOwnPlayList(), true).onClick(null);
        // With rows set to 0, the wait needs only the headers in the adapter and some child drawn,
        // which lets an empty playlist pass.
        trackList(a, rows);
        // Also waits for the page's track list to be set, which trackList does not check.
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TracksFragment.getInstance().getTracklist() != null;
            }
        });
        a.findViewById(R.id.tidal_search_popdown).performClick();
        // The latest popup window is the page's TidalPopupMenu, and its list is scanned for the
        // label.
        ListView items = ((com.oppo.swpcontrol.tidal.utils.TidalPopupMenu) org.robolectric.Shadows
                .shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getMenuList();
        String text = a.getString(label);
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(k)))) {
                items.performItemClick(null, k, k);
                return a;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    public void emptyOwnPlaylistQueuesNothing() throws Exception {
        // The playlist is made with no tracks, and queueing it as next must not show the added
        // toast.
        TidalMainActivity a = ownPlaylistMenu(scratchPlaylist("Scratch4", null), 0, R.string.tidal_Queue_as_next);
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast(a.getString(R.string.tidal_added_to_play_queue)));
    }

    @Test
    public void ownPlaylistIsRenamed() throws Exception {
        String uuid = scratchPlaylist("Scratch1");
        ownPlaylistMenu(uuid, 2, R.string.tidal_rename_playlist);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.titletextedit)).setText("Evening");
        d.findViewById(R.id.ok).performClick();
        // The rename is sent as a POST to the playlist itself. A GET is then polled until the
        // stored title reads the new name.
        TidalTestSupport.requested("POST /v1/playlists/" + uuid);
        final String url = TidalTestSupport.server().root() + "/v1/playlists/" + uuid + "?sessionId="
                + com.oppo.swpcontrol.tidal.utils.Account.getSessionId();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return read((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).contains("Evening");
            }
        });
        toastShown(R.string.tidal_playlist_renamed);
    }

    /** Waits for the app's reply toast, so no late reply of this test reaches the next one. */
    private static void toastShown(final int text) throws Exception {
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
                // The app's toast uses its own layout, so the text is read from the toast view's
                // text field.
                return t != null && ((android.widget.TextView) t.getView().findViewById(R.id.sonica_toast_text)).getText()
                        .toString().equals(org.robolectric.RuntimeEnvironment.getApplication().getString(text));
            }
        });
    }

    @Test
    public void ownPlaylistIsDeleted() throws Exception {
        String uuid = scratchPlaylist("Scratch2");
        ownPlaylistMenu(uuid, 2, R.string.tidal_delete_playlist);
        // Deleting asks for confirmation, and the dialog's delete button sends the DELETE.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        TidalTestSupport.requested("DELETE /v1/playlists/" + uuid);
        toastShown(R.string.tidal_playlist_deleted);
    }

    @Test
    public void ownPlaylistIsReordered() throws Exception {
        String uuid = scratchPlaylist("Scratch3");
        TidalMainActivity a = ownPlaylistMenu(uuid, 2, R.string.tidal_play_queue_menu_enter_edit_mode);
        com.mobeta.android.dslv.DragSortListView list = (com.mobeta.android.dslv.DragSortListView)
                TracksFragment.getInstance().getView().findViewById(R.id.tidal_tracks);
        // a drag of the first track below the second ends in the list's drop listener
        list.moveItem(0, 1);
        // The move is sent as a POST on the track at index 0, the one that was dragged.
        TidalTestSupport.requested("POST /v1/playlists/" + uuid + "/tracks/0");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After the move the page must still hold two tracks, with 20021, which
                // scratchPlaylist added second, now first.
                return TracksFragment.getInstance().getTracklist() != null && TracksFragment.getInstance().getTracklist().size() == 2
                        && TracksFragment.getInstance().getTracklist().get(0).getTidalId() == 20021;
            }
        });
    }
}
