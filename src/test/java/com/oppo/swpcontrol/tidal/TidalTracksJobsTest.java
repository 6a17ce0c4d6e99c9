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
                if (f == null || f.getView() == null) {
                    return false;
                }
                list[0] = (ListView) f.getView().findViewById(R.id.tidal_tracks);
                return list[0].getAdapter() != null
                        && list[0].getAdapter().getCount() >= list[0].getHeaderViewsCount() + rows;
            }
        });
        return list[0];
    }

    /** A track row as the list shows it (the drag-sort list wraps each row). */
    private static android.view.View row(ListView list, int track) {
        android.view.View v = list.getAdapter().getView(list.getHeaderViewsCount() + track, null, list);
        return v instanceof com.mobeta.android.dslv.DragSortItemView ? ((android.view.ViewGroup) v).getChildAt(0) : v;
    }

    @Test
    public void playingATrackSendsItsStreamToTheSpeaker() throws Exception {
        TidalMainActivity a = openAlbum("alice", "alice-pass", 2005, 1001);
        TidalTestSupport.requested("/v1/albums/2005/tracks");
        ListView list = trackList(a, 5);
        row(list, 1).performClick();
        TidalTestSupport.requested("/v1/tracks/20052/urlpostpaywall");
        final SpeakerStandIn speaker = SpeakerTestSupport.standIn();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (SpeakerStandIn.Group g : speaker.groups) {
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
                return com.oppo.swpcontrol.data.NowplayingFileInfo.getmItem() != null;
            }
        });
        a.findViewById(R.id.tidal_nowplaying_minibar).performClick();
        android.content.Intent np = TidalTestSupport.started(a, com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity.class);
        final com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity n = org.robolectric.Robolectric
                .buildActivity(com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity.class, np).setup().get();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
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
        trackList(a, 5);
        TracksFragment.getInstance().getView().findViewById(R.id.track_fav_layout).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView rows = (ListView) d.findViewById(R.id.dialoglistview);
        String tidal = a.getString(R.string.fav_to_tidal);
        int pos = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (tidal.equals(((android.widget.TextView) row.findViewById(R.id.track_fav_text)).getText().toString())) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        rows.performItemClick(null, pos, pos);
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
            if (fav.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        items.performItemClick(null, pos, pos);
        TidalTestSupport.requested("POST /v1/users/501/favorites/tracks");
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
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        TidalTestSupport.requested("DELETE /v1/playlists/f0000000-0000-4000-8000-000000000100/tracks/0");
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TracksFragment.getInstance().getTracklist() != null && TracksFragment.getInstance().getTracklist().size() == 3;
            }
        });
    }
}
