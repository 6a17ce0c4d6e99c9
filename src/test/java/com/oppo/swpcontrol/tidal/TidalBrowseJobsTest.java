package com.oppo.swpcontrol.tidal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.net.SpeakerTestSupport;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryFragment;
import com.oppo.swpcontrol.tidal.genres.GenresGridFragment;
import com.oppo.swpcontrol.tidal.mymusic.MymusicFragment;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsGridFragment;
import com.oppo.swpcontrol.tidal.rising.RisingFragment;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.speaker.SpeakerStandIn;

/** Jobs 2-8: the main screen, its hand-over to the speaker, and the browse pages of the menu. */
@RunWith(RobolectricTestRunner.class)
public class TidalBrowseJobsTest {

    @Test
    public void mainScreenLoadsAccountAndHandsSessionToSpeaker() throws Exception {
        // The activity is built only after openMain has signed in, so the screen starts with a
        // saved session. The hand-over command travels over the speaker connection on its own
        // schedule, so the test polls the speaker's log for it instead of asserting at once.
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        final SpeakerStandIn speaker = SpeakerTestSupport.standIn();
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.log.toString().contains("/tidaleventcommand setTidalParam");
            }
        });
        // requested polls the whole request log for a substring, so these two pass once the
        // favourite tracks and the playlists of user 501 have been fetched, in either order.
        TidalTestSupport.requested("/v1/users/501/favorites/tracks");
        TidalTestSupport.requested("/v1/users/501/playlists");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The subscription type is filled in from the account reply. Waiting for it means
                // the account load has finished before the content frame is checked.
                return "HIFI".equals(TidalMainActivity.subScriptionInsideType);
            }
        });
        // What's New fills the content frame when no page was asked for in the intent, and its
        // featured request shows that it loaded.
        assertTrue(TidalTestSupport.content(a) instanceof WhatsnewFragment);
        TidalTestSupport.requested("/v1/featured?");
    }

    @Test
    public void volumeKeyRaisesTheSpeakerOneStep() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        final SpeakerStandIn speaker = SpeakerTestSupport.standIn();
        final double before = speaker.speakers.get(0).volume;
        com.oppo.swpcontrol.data.NowplayingFileInfo.setVolume(before); // what the speaker's volume reply sets
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        // The test waits for any change rather than a fixed delay; the assertion then requires
        // exactly one step. For example, 20.0 must become 21.0, within 0.001.
        SpeakerTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return speaker.speakers.get(0).volume != before;
            }
        });
        assertEquals(before + 1, speaker.speakers.get(0).volume, 0.001);
    }

    @Test
    public void menuOpensEachBrowsePage() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        // Each row holds a menu position, the fragment class that position must show, and a
        // substring of a request that page must send. The loop reads them back by index and casts
        // them.
        Object[][] pages = {{1, RisingFragment.class, "/v1/rising/new/albums"},
                {2, DiscoveryFragment.class, "/v1/discovery/new/tracks"},
                {3, PlaylistsGridFragment.class, "/v1/moods?"},
                {4, GenresGridFragment.class, "/v1/genres?"},
                {5, MymusicFragment.class, "/v1/users/501/favorites/albums"}};
        for (final Object[] p : pages) {
            TidalTestSupport.menu(a, (Integer) p[0]);
            TidalTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Fragment f = TidalTestSupport.content(a);
                    // The exact class is compared rather than instanceof, so a subclass shown in
                    // its place would not pass.
                    return f != null && f.getClass() == p[1];
                }
            });
            // requested searches the whole log rather than only the requests made after the tap,
            // so a path asked for earlier in the test would also satisfy it.
            TidalTestSupport.requested((String) p[2]);
        }
    }

    @Test
    public void leavingRightAfterAMenuTouchClosesQuietly() throws Exception {
        TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        // Touches the Rising row and leaves the screen before the page has switched.
        TidalTestSupport.menu(a, 1);
        a.onBackPressed();
        // The screen openMain built is taken through pause, stop and destroy, so any delayed work
        // started by the menu touch runs against a destroyed activity.
        TidalTestSupport.mainScreen.pause().stop().destroy();
        TidalTestSupport.settle(600); // past the menu's 400 ms
        // The test passes if settling threw nothing and the activity reports that it is destroyed.
        assertTrue(a.isDestroyed());
    }

    /**
     * Opens Rising from the menu and touches its ALBUMS header's "more" (an area with no laid-out size in this
     * build, so it is given the touch itself); returns the album grid once it shows its albums.
     */
    private static Fragment risingAlbumsMore(final TidalMainActivity a) throws Exception {
        TidalTestSupport.menu(a, 1);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs both the Rising fragment and at least one header "more" view
                // before anything is touched.
                return TidalTestSupport.content(a) instanceof RisingFragment && a.findViewById(R.id.headermorelayout) != null;
            }
        });
        TidalTestSupport.settle(800); // the page's own album preview arrives
        // The view is looked up inside the albums header frame, because the page can hold several
        // headermorelayout views and a lookup on the activity returns whichever it finds first.
        android.view.View more = a.findViewById(R.id.albumlisttagframelayout).findViewById(R.id.headermorelayout);
        long t = android.os.SystemClock.uptimeMillis();
        // A down event and an up event 10 ms later, both at point (1,1) with no meta state, make a
        // tap that the view's own touch handling receives.
        more.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        more.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = TidalTestSupport.content(a);
                // Done when the album grid fragment fills the content frame, its view exists and
                // its adapter holds at least one album.
                return f instanceof com.oppo.swpcontrol.tidal.rising.RisingAlbumGridViewFragment && f.getView() != null
                        && ((android.widget.GridView) f.getView().findViewById(R.id.albumgridview)).getCount() > 0;
            }
        });
        // Extra settling lets any further pages of the grid arrive before the caller reads it.
        TidalTestSupport.settle(500);
        return TidalTestSupport.content(a);
    }

    /**
     * Returns the album ids in adapter order, so a grid's contents can be compared before and
     * after another grid was opened.
     */
    private static java.util.List<Object> albumIds(Fragment grid) {
        android.widget.ListAdapter albums = ((android.widget.GridView) grid.getView().findViewById(R.id.albumgridview)).getAdapter();
        java.util.List<Object> ids = new java.util.ArrayList<Object>();
        for (int i = 0; i < albums.getCount(); i++) { // all four held, so no loading cell
            // Each item is cast to Album, so an item of any other type in the adapter would fail
            // here.
            ids.add(((com.oppo.swpcontrol.tidal.utils.Album) albums.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void risingAlbumGridShowsItsOwnAlbumsAfterAnotherWasOpened() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        // The first grid is kept so the test can check later that it still shows the same albums.
        final Fragment first = risingAlbumsMore(a);
        java.util.List<Object> shown = albumIds(first);
        // With one album per page, the second grid's list differs from the first grid's, so the
        // comparison below can tell the two apart.
        TidalTestSupport.server().maxPageSize = 1; // the second grid's first page is shorter
        try {
            risingAlbumsMore(a);
            // The test backs out twice, settling in between so each pop completes, until the first
            // grid fills the content frame again.
            a.onBackPressed();
            TidalTestSupport.settle(500);
            a.onBackPressed();
            TidalTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return TidalTestSupport.content(a) == first && first.getView() != null;
                }
            });
            TidalTestSupport.settle(300);
            java.util.List<Object> now = albumIds(first);
            // The first grid may have loaded more pages in the meantime, so it may be longer, but
            // it must start with the recorded ids. For example, recorded [a, b, c, d] passes
            // against [a, b, c, d, e].
            assertTrue(now + " after " + shown, now.size() >= shown.size());
            assertEquals(shown, now.subList(0, shown.size()));
        } finally {
            // The page size goes back to 100 even when an assertion fails, because every later
            // test uses the same server.
            TidalTestSupport.server().maxPageSize = 100;
        }
    }

    /** A grid or list of the screen, once it shows at least one row. */
    private static android.widget.AbsListView shown(final TidalMainActivity a, final int id) throws Exception {
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.AbsListView l = (android.widget.AbsListView) a.findViewById(id);
                // A ListView counts its header views among its children, so it must have more
                // children than headers before a data row is drawn; a grid needs only one child.
                return l != null && l.isShown() && l.getChildCount() > (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
            }
        });
        return (android.widget.AbsListView) a.findViewById(id);
    }

    /**
     * Touches row pos of the list or grid until the tracks page opens: a reply still arriving redraws the rows under
     * the finger, and What's New scrolls back to its saved offset just after it opens, which takes the touch.
     */
    private static void tapUntilTracksOpen(final TidalMainActivity a, final int id, final int pos, String request) throws Exception {
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each round first checks whether the tracks page is already showing, so a tap
                // that took effect in an earlier round is not followed by another.
                if (TidalTestSupport.content(a) instanceof com.oppo.swpcontrol.tidal.track.TracksDescriptionAlbumsMainFragment) {
                    return true;
                }
                // shown is called again in every round, so the row is taken from the list as it is
                // currently drawn. Returning false lets waitFor run the looper and try again.
                Touch.scrollAndTap(Touch.row(shown(a, id), pos));
                return false;
            }
        });
        // request is a path prefix such as "/v1/playlists/", which matches any playlist or album
        // id after it.
        TidalTestSupport.requested(request);
    }

    @Test
    public void moodTileOpensTheMoodsPlaylistsAndAPlaylistItsTracks() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        TidalTestSupport.menu(a, 3);
        // Touches the first mood tile as soon as the grid has drawn a row.
        Touch.scrollAndTap(Touch.row(shown(a, R.id.tidal_gridview), 0));
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TidalTestSupport.content(a) instanceof com.oppo.swpcontrol.tidal.playlists.PlaylistsMoodsFragment;
            }
        });
        TidalTestSupport.requested("/v1/moods/relax/playlists");
        // Headers take the lowest positions, so the position equal to the header count is the
        // first playlist row.
        tapUntilTracksOpen(a, R.id.tidal_list, ((ListView) shown(a, R.id.tidal_list)).getHeaderViewsCount(), "/v1/playlists/");
    }

    @Test
    public void genreTileOpensTheGenrePage() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        TidalTestSupport.menu(a, 4);
        Touch.scrollAndTap(Touch.row(shown(a, R.id.tidal_gridview), 0));
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TidalTestSupport.content(a) instanceof com.oppo.swpcontrol.tidal.genres.GenresListFragment;
            }
        });
        TidalTestSupport.requested("/v1/genres/pop/albums");
    }

    @Test
    public void whatsNewPlaylistTileOpensItsTracks() throws Exception {
        // a fresh start: What's New restores no scroll offset an earlier test's tap saved
        com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment.resetScrollOffset();
        TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        tapUntilTracksOpen(a, R.id.playlistgridview, 0, "/v1/playlists/");
    }

    @Test
    public void whatsNewAlbumTileOpensItsTracks() throws Exception {
        com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment.resetScrollOffset();
        TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        // Album tiles sit in a grid of their own, but they open the same tracks page class as
        // playlist tiles.
        tapUntilTracksOpen(a, R.id.albumsgridview, 0, "/v1/albums/");
    }

    @Test
    public void artistPageLoadsItsSections() throws Exception {
        android.content.Intent i = new android.content.Intent();
        // These extras ask the main screen to open the artist page for artist 1004 instead of its
        // default page.
        i.putExtra("tag", com.oppo.swpcontrol.tidal.artist.Artistfragment.TAG);
        i.putExtra("artistId", 1004L);
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass", i);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TidalTestSupport.content(a) instanceof com.oppo.swpcontrol.tidal.artist.Artistfragment;
            }
        });
        // Four requests must appear, in any order: the artist, the artist's top tracks, and two
        // album lists, one filtered to EPs and singles and one to compilations.
        TidalTestSupport.requested("/v1/artists/1004?");
        TidalTestSupport.requested("/v1/artists/1004/toptracks?");
        TidalTestSupport.requested("filter=EPSANDSINGLES");
        TidalTestSupport.requested("filter=COMPILATIONS");
    }

    @Test
    public void profileShowsTheUser() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        final android.widget.TextView menuName = (android.widget.TextView) a.findViewById(R.id.tidal_user_id);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The menu's user name field fills only after the profile reply arrives, so the
                // test waits for the user's display name there before opening the profile.
                return menuName.getText().toString().contains("Alice");
            }
        });
        a.findViewById(R.id.tidal_user_layout).performClick();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = TidalTestSupport.content(a);
                // The profile page counts only once its view exists and its title field shows the
                // user's display name.
                return f instanceof com.oppo.swpcontrol.tidal.user.UserFragment && f.getView() != null
                        && ((android.widget.TextView) f.getView().findViewById(R.id.tidal_user_title_id)).getText().toString().contains("Alice");
            }
        });
    }
    @Test
    public void artistRadioAsksForTheRadioTracks() throws Exception {
        android.content.Intent i = new android.content.Intent();
        i.putExtra("tag", com.oppo.swpcontrol.tidal.artist.Artistfragment.TAG);
        i.putExtra("artistId", 1004L);
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass", i);
        // Waits for the artist request, then for the radio button to exist.
        TidalTestSupport.requested("/v1/artists/1004?");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.artist_radio) != null;
            }
        });
        // A short settle lets the page's remaining replies arrive before the click.
        TidalTestSupport.settle(300);
        a.findViewById(R.id.artist_radio).performClick();
        TidalTestSupport.requested("/v1/artists/1004/radio");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // ShadowDialog records the most recently created dialog, so the check passes once
                // the artist radio dialog has been built.
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.oppo.swpcontrol.tidal.dialog.TidalArtistRadioDialog;
            }
        });
    }
}
