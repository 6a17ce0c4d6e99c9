/*
 * Robolectric tests drive the Tidal main activity against a stub API server through
 * TidalTestSupport: each opens the main screen as a user, switches to the My Music menu entry and
 * polls with waitFor until the shared MyMusicDatamanager singleton holds the expected favourites
 * and own playlists. One test creates a playlist through the create popup and name dialog. Another
 * taps an own playlist's row and expects the tracks screen. The third shrinks the server's page
 * size and counts favourite-track page requests.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.TidalTestSupport;
import com.oppo.swpcontrol.tidal.utils.FavoriteTrack;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.tidal.TidalApiServer;

/** My Music (favourites, own playlists, creating a playlist). */
@RunWith(RobolectricTestRunner.class)
public class TidalMyMusicJobsTest {

    @After
    public void tearDown() throws Exception {
        // Puts back the page size lowered by favouriteTracksArePagedToTheTotalOnce, so later tests
        // are not served two-item pages.
        TidalTestSupport.server().maxPageSize = 100;
    }

    @Test
    public void myMusicShowsFavouritesAndCreatesAPlaylist() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        TidalTestSupport.menu(a, 5);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the fragment and the loaded data are awaited, since the favourites and
                // playlists arrive after the screen appears; the stub account has exactly 3
                // favourite tracks.
                return TidalTestSupport.content(a) instanceof MymusicFragment
                        && MyMusicDatamanager.getInstance().getFavTrack() != null
                        && MyMusicDatamanager.getInstance().getFavTrack().size() == 3
                        && MyMusicDatamanager.getInstance().getOwnPlayList() != null
                        && MyMusicDatamanager.getInstance().getOwnPlayList().size() >= 1;
            }
        });
        a.findViewById(R.id.tidal_playlist_create_button).performClick();
        // popWind is read as a static field, so the create button click above must already have
        // shown the popup.
        CreatePlaylistPopupWindow.popWind.getContentView().findViewById(R.id.create_new_playlist_text).performClick();
        // The newest dialog is the name prompt opened by the previous click.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.playlist_name_edittext)).setText("Morning");
        d.findViewById(R.id.ok).performClick();
        final TidalApiServer server = TidalTestSupport.server();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed: the request log shows the create call was sent, and
                // ownTitles shows the new playlist reached the app's own list.
                return server.requests().toString().contains("POST /v1/users/501/playlists")
                        && ownTitles().contains("Morning");
            }
        });
    }

    @Test
    public void ownPlaylistRowOpensItsTracks() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        TidalTestSupport.menu(a, 5);
        final String uuid = "f0000000-0000-4000-8000-000000000100";
        // A one-element array lets the anonymous Callable write back the matching index; it stays
        // -1 until a row with the uuid is found.
        final int[] pos = {-1};
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) a.findViewById(R.id.tidal_list);
                // The null and isShown guards let the poll return false until the list exists, so
                // waitFor simply retries.
                for (int i = 0; list != null && list.isShown() && i < list.getAdapter().getCount(); i++) {
                    Object p = list.getAdapter().getItem(i);
                    if (p instanceof com.oppo.swpcontrol.tidal.utils.Playlist && uuid.equals(((com.oppo.swpcontrol.tidal.utils.Playlist) p).getUuid())) {
                        pos[0] = i;
                    }
                }
                return pos[0] >= 0;
            }
        });
        com.oppo.swpcontrol.Touch.scrollAndTap(com.oppo.swpcontrol.Touch.row((ListView) a.findViewById(R.id.tidal_list), pos[0]));
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TidalTestSupport.content(a) instanceof com.oppo.swpcontrol.tidal.track.TracksDescriptionAlbumsMainFragment;
            }
        });
        // The playlist's uuid must appear in the tracks request path.
        TidalTestSupport.requested("/v1/playlists/" + uuid + "/tracks");
    }

    /**
     * Every entry is cast to Playlist, so any other type in the list throws; duplicate titles
     * collapse into one set element.
     */
    private static Set<String> ownTitles() {
        Set<String> t = new HashSet<String>();
        for (Object p : MyMusicDatamanager.getInstance().getOwnPlayList()) {
            t.add(((com.oppo.swpcontrol.tidal.utils.Playlist) p).getTitle());
        }
        return t;
    }

    @Test
    public void favouriteTracksArePagedToTheTotalOnce() throws Exception {
        final TidalApiServer server = TidalTestSupport.server();
        // With 3 favourites and pages of 2, the app must ask for at least two pages, for example 2
        // then 1.
        server.maxPageSize = 2;
        // Requests logged before this point belong to earlier work and are excluded from the count
        // below.
        int before = server.requests().size();
        TidalTestSupport.openMain("alice", "alice-pass");
        TidalTestSupport.settle(2000);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (MyMusicDatamanager.getInstance().getFavTrack() == null) {
                    return false;
                }
                Set<Integer> ids = new HashSet<Integer>();
                for (FavoriteTrack t : MyMusicDatamanager.getInstance().getFavTrack()) {
                    ids.add(t.getTidalId());
                }
                // Comparing the distinct id count to the list size catches a track added twice
                // from overlapping pages.
                return MyMusicDatamanager.getInstance().getFavTrack().size() == 3 && ids.size() == 3;
            }
        });
        int pages = 0;
        for (String r : server.requests().subList(before, server.requests().size())) {
            pages += r.contains("/favorites/tracks?") ? 1 : 0;
        }
        // Two pages is the minimum for 3 tracks at 2 per page; the upper bound of 6 tolerates some
        // repeats but fails on unbounded re-fetching.
        assertTrue("favourite-track pages asked: " + pages, pages >= 2 && pages <= 6);
    }
}
