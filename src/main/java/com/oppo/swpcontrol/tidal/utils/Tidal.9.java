package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.dlna.dmc.DlnaMusicPushCenter;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.ArtistAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.artist.ArtistTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.dialog.TidalArtistRadioDialog;
import com.oppo.swpcontrol.tidal.dialog.TidalTrackRadioDialog;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.genres.GenresAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.genres.GenresGridFragment;
import com.oppo.swpcontrol.tidal.genres.GenresListFragment;
import com.oppo.swpcontrol.tidal.genres.GenresTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.FavoriteAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.FavoriteArtistGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.FavoriteTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.mymusic.PlaylistsFragment;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsGridFragment;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsMoodsFragment;
import com.oppo.swpcontrol.tidal.rising.RisingAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.rising.RisingFragment;
import com.oppo.swpcontrol.tidal.rising.RisingTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.search.SearchResultViewPagerFragment;
import com.oppo.swpcontrol.tidal.settings.SettingsFragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.track.TracksOtherAlbumsFragment;
import com.oppo.swpcontrol.tidal.track.TracksdescriptionFragment;
import com.oppo.swpcontrol.tidal.whatsnew.AlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.whatsnew.AlbumsViewPagerFragment;
import com.oppo.swpcontrol.tidal.whatsnew.PlaylistsGridViewFragment;
import com.oppo.swpcontrol.tidal.whatsnew.PlaylistsViewPagerFragment;
import com.oppo.swpcontrol.tidal.whatsnew.TidalDeleteOrReorderWaitingDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TrackGridViewFragment;
import com.oppo.swpcontrol.tidal.whatsnew.TrackinfoDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TracksViewPagerFragment;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;
import com.oppo.swpcontrol.widget.SwpToast;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Tidal {

    private static Context mContext;

    /**
     * Obj is read only by case 182. There it decides what goes into the newly created playlist: a
     * Playlist, an Album, a single Track or SyncMediaItem, or a List of SyncMediaItem.
     */
    private static Object Obj;
    /**
     * Uuid is set by case 100 and read by case 183 to reload that playlist's tracks. DestUuid is
     * the playlist that cases 104 and 112 post track ids to.
     */
    private static String Uuid,DestUuid;
    private static String ETag;
    /**
     * This stays null until a DataManagerThread has run past Looper.prepare(). Replies cannot be
     * handled before then.
     */
    private static Handler mDataMsgHandler;

    /**
     * Looper thread whose handler receives the results of the Tidal requests
     * (a numeric status code or a parsed data object) and dispatches them to
     * the screens that are waiting for them.
     */
    private static class DataManagerThread extends Thread
    {
        /**
         * The order in this method matters: Looper.prepare() must run before the Handler is built,
         * because the no-argument Handler constructor binds to the calling thread's Looper and
         * throws a RuntimeException when the thread has none. Looper.loop() must come last because
         * it blocks for as long as the looper runs.
         */
        @Override
        public void run() {
            Looper.prepare();

            // This handler belongs to the DataManagerThread looper. Every reply posted to it is
            // therefore handled on this one background thread, one at a time and in the order
            // posted. That is why the blocking calls below, such as Thread.sleep, delay every
            // other queued reply.
            mDataMsgHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // a purely numeric obj is a status/error code, anything else is the parsed result
                    Pattern p1 = Pattern.compile("[0-9]{1,}");
                    Log.i("<Tidal>", " ApplicationManager.getInstance() = " + ApplicationManager.getInstance());
                    Log.i("<Tidal>", " ApplicationManager.getInstance().getApplicationContext() = " + ApplicationManager.getInstance().getApplicationContext());
                    // mContext is filled from HomeActivity only while it is still null, so a
                    // context set earlier is kept. The toasts and resource lookups below all use
                    // it.
                    if(mContext==null){
                        mContext=HomeActivity.mContext;
                    }
                    // Every case reads msg.obj.toString() before anything else, so a sender must
                    // never post a null obj for any what value handled here. A what value not
                    // listed below falls to default and is dropped without any notice.
                    switch (msg.what) {
                        // Login reply. "200" is tested first because it also matches the
                        // all-digits pattern. Success goes to TidalLoginActivity as what 0 and any
                        // other numeric code as what 1. A non-numeric obj is not forwarded.
                        case 1:
                            if (msg.obj.toString().equals("200")) {
                                if (TidalLoginActivity.mHandler != null) {
                                    Message message22 = new Message();
                                    message22.what = 0;
                                    message22.obj = msg.obj.toString();
                                    TidalLoginActivity.mHandler.sendMessage(message22);
                                }
                                break;
                            }
                            if (!p1.matcher(msg.obj.toString()).matches() || TidalLoginActivity.mHandler == null)
                                break;
                            Message message21 = new Message();
                            message21.what = 1;
                            message21.obj = msg.obj.toString();
                            TidalLoginActivity.mHandler.sendMessage(message21);
                            break;
                        // Logout reply. "204" means success: both now-playing screens lose their
                        // favorite flag and receive 17 so they redraw. Any other numeric code goes
                        // to SettingsFragment as what 1, and a non-numeric obj is ignored.
                        case 2:
                            if (msg.obj.toString().equals("204")) {
                                if (SettingsFragment.mHandler != null) {
                                    Message msg1 = new Message();
                                    msg1.what = 0;
                                    msg1.obj = msg.obj.toString();
                                    SettingsFragment.mHandler.sendMessage(msg1);
                                }
                                Log.w("<Tidal>", "the tidal acount is exit");

                                NowplayingActivity.favTidal = false;
                                NowplayingPage.favTidal = false;
                                if (NowplayingPage.mMsghandler != null) {
                                    NowplayingPage.mMsghandler.sendEmptyMessage(17);
                                }
                                if (TidalNowplayingActivity.mMsghandler != null) {
                                    TidalNowplayingActivity.mMsghandler.sendEmptyMessage(17);
                                }
                                break;
                            }
                            if (!p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            if (SettingsFragment.mHandler != null) {
                                SettingsFragment.mHandler.sendEmptyMessage(1);
                            }
                            break;
                        // Favorite albums. An error code goes to the open grid as what 0, and data
                        // goes to it as what 1 with the whole map. The cache in MyMusicDatamanager
                        // is written only when no grid handler exists.
                        case 3:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (FavoriteAlbumGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = 0;
                                    msgMap.obj = msg.obj.toString();
                                    FavoriteAlbumGridViewFragment.mhandler.sendMessage(msgMap);
                                }
                                break;
                            }

                            Map mapFavoriteAlbum = (Map) msg.obj;
                            if (FavoriteAlbumGridViewFragment.mhandler != null) {
                                Message msgMap = new Message();
                                msgMap.what = 1;
                                msgMap.obj = mapFavoriteAlbum;
                                FavoriteAlbumGridViewFragment.mhandler.sendMessage(msgMap);
                            } else {

                                List<Map<String, Object>> map = (List<Map<String, Object>>) (mapFavoriteAlbum.get("List<Map<String, Object>>"));
                                List mfavoriteAlbums = (List) (mapFavoriteAlbum.get("List<FavoriteAlbum>"));
                                // In this branch the map must hold offset and totalNumberOfItems
                                // as Integer values. Unboxing a missing entry throws before
                                // setFavAlbum runs.
                                int offset = (Integer) mapFavoriteAlbum.get("offset");
                                Log.i("<Tidal>", "the album commandtype is num is " + (String) mapFavoriteAlbum.get("commandType") + ":" + ((Integer) mapFavoriteAlbum.get("totalNumberOfItems")).intValue() + ":" + offset);

                                MyMusicDatamanager.getInstance().setFavAlbum(mfavoriteAlbums);
                            }
                            break;
                        // Add favorite album. On "200" the toast is shown and the list is
                        // re-requested. Any other all-digit code stops here. A non-numeric obj
                        // falls through to the reload as well. Cases 5, 7, 8, 10, 13, 14, 46, 101,
                        // 102 and 183 follow this same three-way pattern.
                        case 4:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case 5:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Favorite artists, routed exactly like favorite albums in case 3: error
                        // what 0 and data what 1 to the open grid, otherwise the cache is updated.
                        case 6:
                            if (p1.matcher(msg.obj.toString()).matches()) {

                                if (FavoriteArtistGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = 0;
                                    msgMap.obj = msg.obj.toString();
                                    FavoriteArtistGridViewFragment.mhandler.sendMessage(msgMap);
                                }
                                break;
                            }

                            Map mapFavoriteArtist = (Map) msg.obj;
                            if (FavoriteArtistGridViewFragment.mhandler != null) {
                                Message msgMap = new Message();
                                msgMap.what = 1;
                                msgMap.obj = mapFavoriteArtist;
                                FavoriteArtistGridViewFragment.mhandler.sendMessage(msgMap);
                            } else {
                                Map data3 = (Map) msg.obj;
                                List<Map<String, Object>> map3 = (List<Map<String, Object>>) (data3.get("List<Map<String, Object>>"));
                                List mfavoriteArtists = (List) (data3.get("List<FavoriteArtist>"));
                                int offset = (Integer) data3.get("offset");
                                Log.i("<Tidal>", "the artist commandtype is num is " + (String) data3.get("commandType") + ":" + ((Integer) data3.get("totalNumberOfItems")).intValue() + ":" + offset);

                                MyMusicDatamanager.getInstance().setFavArtist(mfavoriteArtists);
                            }
                            break;
                        case 7:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case 8:

                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Favorite playlists. "404" is tested before the digit pattern, which it
                        // also matches, and is sent as the text "res not found" instead of the
                        // code. Both error paths use what 2 and data uses what 0, so the receiver
                        // tells them apart by obj.
                        case 9:
                            if (msg.obj.toString().equals("404")) {
                                if (PlaylistsFragment.mHandler != null) {
                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    msg2.obj = "res not found";
                                    PlaylistsFragment.mHandler.sendMessage(msg2);
                                }
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (PlaylistsFragment.mHandler != null) {
                                    Message msg1 = new Message();
                                    msg1.what = 2;
                                    msg1.obj = msg.obj.toString();
                                    PlaylistsFragment.mHandler.sendMessage(msg1);
                                }
                                break;
                            }

                            Map mapUserPlaylist = (Map) msg.obj;
                            if (PlaylistsFragment.mHandler != null) {
                                Message msgMap = new Message();
                                msgMap.what = 0;
                                msgMap.obj = mapUserPlaylist;
                                PlaylistsFragment.mHandler.sendMessage(msgMap);
                            } else {

                                // Integer.parseInt of toString() accepts either an Integer or a
                                // numeric String under these keys. A missing key throws a
                                // NullPointerException.
                                int offset = Integer.parseInt(((Map) msg.obj).get("offset").toString());
                                int limit = Integer.parseInt(((Map) msg.obj).get("limit").toString());
                                int total = Integer.parseInt(((Map) msg.obj).get("totalNumberOfItems").toString());
                                List<Playlist> mfavoritePlayLists = new ArrayList<Playlist>();
                                if (offset == 0) {
                                    mfavoritePlayLists.clear();
                                }
                                // Each list element must be a map whose "Playlist" entry is a
                                // Playlist. The cast fails for any other value.
                                List<Map<String, Object>> mappff = (List<Map<String, Object>>) (mapUserPlaylist.get("List<Map<String, Object>>"));
                                for (int i = 0; i < mappff.size(); i++) {
                                    mfavoritePlayLists.add((Playlist) mappff.get(i).get("Playlist"));
                                }
                                MyMusicDatamanager.getInstance().setFavPlayList(mfavoritePlayLists);
                            }
                            break;
                        case 10:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Unlike the other add and remove cases, removing a favorite playlist
                        // re-requests the list after every reply, error codes included.
                        case 11:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else {
                                p1.matcher(msg.obj.toString()).matches();
                            }

                            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case 12:

                            if (p1.matcher(msg.obj.toString()).matches()) {

                                if (FavoriteTrackGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = 0;
                                    msgMap.obj = msg.obj.toString();
                                    FavoriteTrackGridViewFragment.mhandler.sendMessage(msgMap);
                                }
                                break;
                            } else {

                                Map datamap;
                                // The fragment receives the whole map first. The cache update
                                // below is wrapped in a try block, so a malformed map only skips
                                // the caching and the loved-state refresh still runs.
                                if (FavoriteTrackGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = 1;
                                    datamap = (Map) msg.obj;
                                    msgMap.obj = datamap;
                                    FavoriteTrackGridViewFragment.mhandler.sendMessage(msgMap);

                                    try {
                                        datamap = (Map) msg.obj;
                                        List<Map<String, Object>> map = (List<Map<String, Object>>) (datamap.get("List<Map<String, Object>>"));
                                        List mfavoriteTracks = (List) (datamap.get("List<FavoriteTrack>"));
                                        String commandType = (String) datamap.get("commandType");
                                        // totalNumberOfItems and offset must be present as Integer
                                        // values. Unboxing a missing entry throws a
                                        // NullPointerException.
                                        int total_trc = (Integer) datamap.get("totalNumberOfItems");
                                        int offset = (Integer) datamap.get("offset");
                                        Log.i("<Tidal>", "the track commandtype is num is " + commandType + ":" + total_trc + ":" + offset);

                                        // Offset 0 replaces the cached favorite tracks; any later
                                        // offset appends to them. Replies must therefore arrive
                                        // with the offset-0 page first.
                                        if (offset == 0) {
                                            MyMusicDatamanager.getInstance().setFavTrack(mfavoriteTracks);
                                        } else {
                                            MyMusicDatamanager.getInstance().addFavTrack(mfavoriteTracks);
                                        }

                                        // Worked example: with totalNumberOfItems 250 and a first
                                        // page of 100 tracks at offset 0, this requests again with
                                        // 150 and 100 (total minus received, then received). A
                                        // reply whose list already holds the total makes no
                                        // further request.
                                        if (mfavoriteTracks.size() < total_trc) {
                                            Tidal.getUserFavoriteTracks(Integer.valueOf(total_trc - mfavoriteTracks.size()), Integer.valueOf(mfavoriteTracks.size()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    datamap = (Map) msg.obj;
                                    List<Map<String, Object>> map = (List<Map<String, Object>>) (datamap.get("List<Map<String, Object>>"));
                                    List mfavoriteTracks = (List) (datamap.get("List<FavoriteTrack>"));
                                    String commandType = (String) datamap.get("commandType");
                                    int total_trc = (Integer) datamap.get("totalNumberOfItems");
                                    int offset = (Integer) datamap.get("offset");
                                    Log.i("<Tidal>", "the track commandtype is num is " + commandType + ":" + total_trc + ":" + offset);

                                    if (offset == 0) {
                                        MyMusicDatamanager.getInstance().setFavTrack(mfavoriteTracks);
                                    } else {
                                        MyMusicDatamanager.getInstance().addFavTrack(mfavoriteTracks);
                                    }

                                    if (mfavoriteTracks.size() < total_trc) {
                                        Tidal.getUserFavoriteTracks(Integer.valueOf(total_trc - mfavoriteTracks.size()), Integer.valueOf(mfavoriteTracks.size()));
                                    }
                                }

                                // After every favorite-track page, all three now-playing views
                                // refresh their favorite state from the cache that was just
                                // updated.
                                NowplayingActivity.updateIsLoved();
                                NowplayingPage.updateIsLoved();
                                TidalNowplayingActivity.updateIsLoved();

                            }
                            break;
                        case 13:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));

                            break;
                        case 14:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));

                            break;

                        case 15:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Profile profile = (Profile) (msg.obj);
                            break;
                        case 16:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map3 = (Map) (msg.obj);
                            break;
                        case 20:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data20 = (Map) msg.obj;
                            break;
                        case 21:
                            if (msg.obj.toString().equals("204")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 22:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 23:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data23 = (Map) msg.obj;
                            break;
                        case 24:
                            if (msg.obj.toString().equals("204")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 25:
                        case 26:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 27:
                            if (msg.obj.toString().equals("204")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 28:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        // The map is passed on unchanged to TidalMainActivity as what 0. A numeric
                        // reply is not forwarded at all.
                        case 29:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map1 = (Map) msg.obj;
                            if (TidalMainActivity.mHandler != null) {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = map1;
                                TidalMainActivity.mHandler.sendMessage(message);
                            }
                            break;
                        case 30:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 31:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data31 = (Map) msg.obj;
                            break;
                        case 32:
                        case 33:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case 35:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            if (msg.what == 35) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_new_playlist_created), Toast.LENGTH_SHORT).show();
                            }
                            Playlist createdPlaylist = (Playlist) msg.obj;
                            Tidal.getUserPlaylists(Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case 36:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            String data36 = (String) msg.obj;
                            break;
                        case 37:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data37 = (Map) msg.obj;
                            break;
                        case 38:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;

                        // Forgot-password reply. "200" shows the e-mail-sent toast and "404" the
                        // wrong-username toast. Any other code or object shows nothing.
                        case 40:
                            if (msg.obj.toString().equals("200")) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_login_sendemail), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (p1.matcher(msg.obj.toString()).matches() && msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, R.string.tidal_forgot_password_username_wrong, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 41:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Track data41 = (Track) msg.obj;
                            break;

                        case 42:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map10 = (Map) msg.obj;
                            if (TidalTrackRadioDialog.mHandler != null) {
                                List<Track> tracks = (List<Track>) map10.get("List<Track>");
                                Log.d("GET_TRACK_RADIO", "list.size(): " + tracks.size());
                                Message msgTrackRadio = new Message();
                                msgTrackRadio.what = 0;
                                // The dialog receives only the track list, not the whole map. The
                                // map must hold "List<Track>", since size() is called on it for
                                // the log first.
                                msgTrackRadio.obj = tracks;
                                TidalTrackRadioDialog.mHandler.sendMessage(msgTrackRadio);
                            }
                            break;

                        case 43:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data9000 = (Map) msg.obj;
                            // The contributors list is walked and logged before the try block. A
                            // missing list, or an element without a "Contributor" entry, therefore
                            // throws outside the catch below.
                            List contributors = (List) data9000.get("List<Map<String, Object>>");
                            for (int i = 0; i < contributors.size(); i++) {
                                Contributor contributor = (Contributor) ((Map) contributors.get(i)).get("Contributor");
                                Log.d("<Tidal>", "the " + i + " trackinfo is " + contributor.getName() + ":" + contributor.getRole());
                            }

                            try {
                                // commandType carries the role type as a decimal string here, and
                                // it reaches the dialog as arg1 of what 1.
                                int roletype = Integer.valueOf((String) data9000.get("commandType"));
                                if (TrackinfoDialog.mhandler != null) {
                                    Message msg30 = new Message();
                                    msg30.what = 1;
                                    msg30.obj = contributors;
                                    msg30.arg1 = roletype;
                                    TrackinfoDialog.mhandler.sendMessage(msg30);
                                }
                            } catch (Exception e) {
                                // a missing or non-numeric role type is ignored
                            }
                            break;
                        // Stream URL for playback. "401" sends TidalMainActivity what 5, the same
                        // message case 189 sends for "5003". Other codes are dropped. A StreamUrl
                        // object is pushed to the DLNA renderer.
                        case 44:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (msg.obj.toString().equals("401") && TidalMainActivity.mHandler != null) {
                                    TidalMainActivity.mHandler.sendEmptyMessage(5);
                                }
                                break;
                            }
                            StreamUrl streamUrl = (StreamUrl) msg.obj;
                            DlnaMusicPushCenter.getInstance(mContext).pushCenterPlayMediaItem(streamUrl);
                            break;
                        case 45:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            StreamUrl data45 = (StreamUrl) msg.obj;
                            break;
                        // Add track to playlist. On "200" FavoritePlaylistCreateActivity receives
                        // what 1 with arg1 0 and then an empty what 0. Both go to one handler from
                        // one thread, so they arrive in that order.
                        case 46:
                            if (msg.obj.toString().equals("200")) {
                                if (FavoritePlaylistCreateActivity.mHandler != null) {
                                    Message msgCreate = new Message();
                                    msgCreate.arg1 = 0;
                                    msgCreate.what = 1;
                                    FavoritePlaylistCreateActivity.mHandler.sendMessage(msgCreate);
                                }
                                if (FavoritePlaylistCreateActivity.mHandler != null) {
                                    FavoritePlaylistCreateActivity.mHandler.sendEmptyMessage(0);
                                }
                                if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                                    MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(3);
                                }
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_track_added_to_playlist), Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            break;

                        // Playlist details. A numeric reply clears Uuid and ETag to "" so that
                        // case 183 does not reload a playlist from an earlier request. Otherwise
                        // Uuid becomes this playlist's id.
                        case 100:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Uuid = "";
                                ETag = "";
                                break;
                            }
                            Map data100 = (Map) msg.obj;
                            Uuid = ((Playlist) data100.get("Playlist")).getUuid();
                            // The description is pushed only while TracksFragment is waiting for
                            // it. The flag is cleared first, so a second reply for the same wait
                            // is not pushed again.
                            if (TracksdescriptionFragment.mhandler != null && TracksFragment.isWaitForFavDataBack) {
                                TracksFragment.isWaitForFavDataBack = false;
                                TracksFragment.setDescription(((Playlist) data100.get("Playlist")).getDescription());
                                TracksdescriptionFragment.mhandler.sendEmptyMessage(0);
                            }
                            break;
                        case 101:
                            // Rename reply. Both the user playlists and the favorite playlists are
                            // re-requested, because the renamed playlist can appear in either
                            // list.
                            if (msg.obj.toString().equals("200")) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_playlist_renamed), Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case 102:
                            // Delete reply. Success here is "204", not "200". The waiting dialog
                            // is dismissed and TidalMainActivity gets what 6 before the list is
                            // re-requested.
                            if (msg.obj.toString().equals("204")) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_playlist_deleted), Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                            if (TidalMainActivity.mHandler != null) {
                                TidalMainActivity.mHandler.sendEmptyMessage(6);
                            }
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Playlist tracks for TracksFragment. An error code is held back 100 ms by
                        // sleeping on this thread, which also delays every other queued reply.
                        // Errors are sent as what 0 and data as what 1 with the track list.
                        case 103:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (TracksFragment.mTracksFragmentHandler != null) {
                                    Message msg700 = new Message();
                                    msg700.what = 0;
                                    msg700.obj = msg.obj.toString();
                                    TracksFragment.mTracksFragmentHandler.sendMessage(msg700);
                                }
                                break;
                            }

                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS!");
                            Map data7000 = (Map) msg.obj;
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                List<Track> tracks7000 = (List<Track>) data7000.get("List<Track>");
                                Message msg700 = new Message();
                                msg700.what = 1;
                                msg700.obj = tracks7000;
                                TracksFragment.mTracksFragmentHandler.sendMessage(msg700);
                            }
                            break;
                        case 104:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.i("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST!");
                            List<Track> playlistTracks = (List<Track>) ((Map) msg.obj).get("List<Track>");
                            String playlistTrackIds = "";
                            // The track ids are joined the same way as in case 182, for example
                            // "11,22,33". The string goes to the playlist held in DestUuid. An
                            // empty track list posts "".
                            for (int i = 0; i < playlistTracks.size(); i++) {
                                if (i == playlistTracks.size() - 1) {
                                    playlistTrackIds = playlistTrackIds + playlistTracks.get(i).getId();
                                } else {
                                    playlistTrackIds = playlistTrackIds + playlistTracks.get(i).getId() + ",";
                                }
                            }
                            try {
                                // postUserPlaylistTracks declares InterruptedException. An
                                // interruption is only printed, and the add is not retried.
                                Tidal.postUserPlaylistTracks(DestUuid, playlistTrackIds, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 110:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                SwpToast.makeText(mContext, "error,code = " + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Map data110 = (Map) msg.obj;
                            break;
                        case 111:
                            // Album tracks for TracksFragment, with the same 100 ms hold on errors
                            // as case 103. Data is sent as what 2, so the fragment can tell album
                            // tracks from playlist tracks (what 1).
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (TracksFragment.mTracksFragmentHandler != null) {
                                    Message msg711 = new Message();
                                    msg711.what = 0;
                                    msg711.obj = msg.obj.toString();
                                    TracksFragment.mTracksFragmentHandler.sendMessage(msg711);
                                }
                                break;
                            }

                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS!");
                            Map data111 = (Map) msg.obj;
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                List<Track> tracks111 = (List<Track>) data111.get("List<Track>");
                                Message msg711 = new Message();
                                msg711.what = 2;
                                msg711.obj = tracks111;
                                TracksFragment.mTracksFragmentHandler.sendMessage(msg711);
                            }
                            break;
                        case 112:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.i("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST!");
                            List<Track> albumTracks = (List<Track>) ((Map) msg.obj).get("List<Track>");
                            String albumTrackIds = "";
                            // The album's track ids are built into one comma-separated string and
                            // posted to DestUuid, just as in case 104.
                            for (int i = 0; i < albumTracks.size(); i++) {
                                if (i == albumTracks.size() - 1) {
                                    albumTrackIds = albumTrackIds + albumTracks.get(i).getId();
                                } else {
                                    albumTrackIds = albumTrackIds + albumTracks.get(i).getId() + ",";
                                }
                            }
                            try {
                                Tidal.postUserPlaylistTracks(DestUuid, albumTrackIds, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        // The same map object goes both to the auto-search handler (what 1) and to
                        // TracksFragment (what 7), so neither receiver should change it.
                        case 113:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data113 = (Map) msg.obj;
                            if (TidalMainActivity.mAutoSearchHandler != null) {
                                Message msgAutoSearch = new Message();
                                msgAutoSearch.what = 1;
                                msgAutoSearch.obj = (Map) msg.obj;
                                TidalMainActivity.mAutoSearchHandler.sendMessage(msgAutoSearch);
                            }
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                Message msgTracks = new Message();
                                msgTracks.what = 7;
                                msgTracks.obj = data113;
                                TracksFragment.mTracksFragmentHandler.sendMessage(msgTracks);
                            }
                            if (TracksdescriptionFragment.mhandler != null) {
                                boolean isWaitForFavDataBack = TracksFragment.isWaitForFavDataBack;
                            }
                            break;
                        case 114:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data114 = (Map) msg.obj;
                            break;
                        case 115:
                            // Artist details. Errors reach Artistfragment as what 0. The Artist
                            // taken from the map reaches it as what 3.
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (Artistfragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = 0;
                                    msg2000.obj = msg.obj.toString();
                                    Artistfragment.mhandler.sendMessage(msg2000);
                                }
                                break;
                            }

                            Artist artist = (Artist) ((Map) msg.obj).get("Artist");
                            if (Artistfragment.mhandler != null) {
                                Message msg70000 = new Message();
                                msg70000.what = 3;
                                msg70000.obj = artist;

                                Artistfragment.mhandler.sendMessage(msg70000);
                            }

                            break;
                        // Artist albums are routed by commandType. A missing or empty type at
                        // offset 0 goes to Artistfragment as what 1. "EPSANDSINGLES" at offset 0
                        // goes as what 5 and "COMPILATIONS" as what 6. "ALBUMS_ARTIST_OTHERALBUM"
                        // goes only to TracksOtherAlbumsFragment. Any other non-null type reaches
                        // the album grid.
                        case 116:
                            Log.d("<Tidal>", "==========>GET_ARTIST_ALBUMS!");
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (AlbumGridViewFragment.mhandler != null) {
                                    // Each receiver gets its own Message instance for the same
                                    // reason. An instance already passed to sendMessage cannot be
                                    // sent to a second handler.
                                    Message msg2000 = new Message();
                                    msg2000.what = 0;
                                    msg2000.obj = msg.obj.toString();
                                    AlbumGridViewFragment.mhandler.sendMessage(msg2000);
                                }
                                if (Artistfragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = 0;
                                    msg2000.obj = msg.obj.toString();
                                    Artistfragment.mhandler.sendMessage(msg2000);
                                }
                                break;
                            }
                            Map data1000 = (Map) msg.obj;
                            // offset and totalNumberOfItems must be Integer values; the log line
                            // unboxes totalNumberOfItems even when no receiver is open.
                            int nums = (Integer) data1000.get("offset");
                            String type = (String) data1000.get("commandType");
                            Log.i("<Tidal>", "the album num is :" + ((Integer) data1000.get("totalNumberOfItems")).intValue() + ":" + nums);
                            Log.d("<Tidal>", "the commandType is " + type);
                            if (nums == 0 && Artistfragment.mhandler != null) {
                                if (type == null || type != null && type.equals("")) {
                                    List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                    Message msg2 = new Message();
                                    msg2.what = 1;
                                    msg2.obj = albums2;
                                    Artistfragment.mhandler.sendMessage(msg2);
                                }
                            }

                            // Worked example: type "EPSANDSINGLES" at offset 0 reaches both this
                            // grid (what 1, arg1 1) and Artistfragment (what 5). The same type at
                            // offset 20 reaches only the grid.
                            if (ArtistAlbumGridViewFragment.mhandler != null && type != null && !type.equals("ALBUMS_ARTIST_OTHERALBUM")) {
                                Message msg10002 = new Message();
                                msg10002.what = 1;
                                msg10002.obj = data1000;
                                msg10002.arg1 = 1;
                                ArtistAlbumGridViewFragment.mhandler.sendMessage(msg10002);
                            }

                            if (type != null && type.equals("EPSANDSINGLES") && nums == 0) {
                                List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                Message msfg1 = new Message();
                                msfg1.what = 5;
                                msfg1.obj = albums2;
                                Artistfragment.mhandler.sendMessage(msfg1);
                            }

                            if (type != null && type.equals("COMPILATIONS") && nums == 0) {
                                List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                Message msfg2 = new Message();
                                msfg2.what = 6;
                                msfg2.obj = albums2;
                                Artistfragment.mhandler.sendMessage(msfg2);
                            }


                            if (TracksOtherAlbumsFragment.mTracksOtherAlbumsFragmentHandler != null && "ALBUMS_ARTIST_OTHERALBUM".equals(type)) {
                                Log.d("<Tidal>", " ==========>mTracksOtherAlbumsFragmentHandler is not null!");
                                List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                Message msfg1 = new Message();
                                msfg1.what = 0;
                                msfg1.obj = albums2;
                                TracksOtherAlbumsFragment.mTracksOtherAlbumsFragmentHandler.sendMessage(msfg1);
                            } else {
                                Log.d("<Tidal>", "==========>mTracksOtherAlbumsFragmentHandler is null!");
                            }


                            break;
                        case 117:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data117 = (Map) msg.obj;
                            break;
                        case 118:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data118 = (Map) msg.obj;
                            break;

                        // Artist top tracks. Errors go to both Artistfragment and
                        // TrackGridViewFragment as what 0. Only the offset-0 page reaches
                        // Artistfragment (what 2). Every page reaches the artist track grid as
                        // what 1 with the whole map.
                        case 119:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (Artistfragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = 0;
                                    msg2000.obj = msg.obj.toString();
                                    Artistfragment.mhandler.sendMessage(msg2000);
                                }
                                if (TrackGridViewFragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = 0;
                                    msg2000.obj = msg.obj.toString();
                                    TrackGridViewFragment.mhandler.sendMessage(msg2000);
                                }
                                break;
                            }

                            Map datamap = (Map) msg.obj;
                            int num2 = (Integer) datamap.get("totalNumberOfItems");
                            int offset2 = (Integer) datamap.get("offset");
                            Log.i("<Tidal>", "the  is num is :" + num2 + ":" + offset2);
                            Log.i("<Tidal>", "TrackGridViewFragment.mhandler " + TrackGridViewFragment.mhandler);

                            if (offset2 == 0 && Artistfragment.mhandler != null) {
                                List<Track> tracks2 = (List<Track>) datamap.get("List<Track>");
                                Message msg2 = new Message();
                                msg2.what = 2;
                                msg2.obj = tracks2;
                                Artistfragment.mhandler.sendMessage(msg2);
                            }
                            if (ArtistTrackGridViewFragment.mhandler != null) {
                                Message msg201 = new Message();
                                msg201.what = 1;
                                msg201.obj = datamap;
                                ArtistTrackGridViewFragment.mhandler.sendMessage(msg201);
                            }

                            break;

                        case 120:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map1100 = (Map) msg.obj;
                            if (TidalArtistRadioDialog.mHandler != null) {
                                List<Track> tracks = (List<Track>) map1100.get("List<Track>");
                                Log.d("GET_ARTIST_RADIO", "list.size(): " + tracks.size());
                                Message msgArtistRadio = new Message();
                                msgArtistRadio.what = 0;
                                msgArtistRadio.obj = tracks;
                                TidalArtistRadioDialog.mHandler.sendMessage(msgArtistRadio);
                            }
                            break;

                        // Search results. Every search case sends an error to the pager as what 0
                        // with the original obj, not a copy of the string. Data goes as what 4
                        // here, and as what 1, 2 and 3 in cases 131 to 133.
                        case 130:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Log.i("<Tidal>", "mContext = " + String.valueOf(mContext));
                                Message message = new Message();
                                message.what = 0;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data130 = (Map) msg.obj;
                            Message message130 = new Message();
                            message130.what = 4;
                            message130.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message130);
                            }
                            break;

                        case 131:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data131 = (Map) msg.obj;
                            Message message131 = new Message();
                            message131.what = 1;
                            message131.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message131);
                            }
                            break;

                        case 132:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data132 = (Map) msg.obj;
                            Message message132 = new Message();
                            message132.what = 2;
                            message132.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message132);
                            }
                            break;

                        case 133:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data133 = (Map) msg.obj;
                            Message message133 = new Message();
                            message133.what = 3;
                            message133.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message133);
                            }
                            break;

                        case 134:
                            p1.matcher(msg.obj.toString()).matches();
                            break;

                        case 135:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            String strKid = (String) ((Map) msg.obj).get("commandType");
                            // An autocomplete reply is delivered only when its commandType equals
                            // the text currently in the search box. A reply to a query the user
                            // has since changed is dropped. searchEditText is read only when
                            // mAutoSearchHandler is set, so the two must exist together.
                            if (TidalMainActivity.mAutoSearchHandler != null && (strKid != null && strKid.equals(TidalMainActivity.searchEditText.getText().toString()))) {
                                Message mag1 = new Message();
                                mag1.what = 0;
                                mag1.obj = (Map) msg.obj;
                                TidalMainActivity.mAutoSearchHandler.sendMessage(mag1);
                            }
                            break;

                        case 139:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map subscriptionMaps = (Map) msg.obj;
                            Log.i("<Tidal>", "subscriptionMaps: " + subscriptionMaps);
                            Subscription subscription = (Subscription) subscriptionMaps.get("Subscription");
                            Log.i("<Tidal>", "Subscription: " + subscription);

                            Log.i("<Tidal>", "enter case GET_SUBSCRIPTION");
                            // The type is forwarded as what 2 only when a Subscription is present
                            // and its type is non-empty. getSubscriptionInside() is called without
                            // a null check, so a Subscription must always carry one.
                            if (subscription != null) {
                                String subsType = subscription.getSubscriptionInside().getType();
                                Log.i("<Tidal>", "SubscriptionInside type " + subsType);
                                if (subsType != null && !subsType.equals("")) {
                                    if (TidalMainActivity.mHandler != null) {
                                        Message msg5 = new Message();
                                        msg5.what = 2;
                                        msg5.obj = subsType;
                                        TidalMainActivity.mHandler.sendMessage(msg5);
                                    }
                                }

                            }
                            break;
                        case 140:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data140 = (Map) msg.obj;
                            break;
                        case 141:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data141 = (Map) msg.obj;
                            break;

                        case 148:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map4 = (Map) (msg.obj);
                            List<Category> categories1 = (List<Category>) (map4.get("List<Category>"));

                            Log.d("<Tidal>", "the msg RISING come");
                            Category mCategory1 = new Category();
                            for (Category category1 : categories1) {
                                // getName() and getPath() are called on every category, so neither
                                // may be null in the reply.
                                if (!category1.getName().equalsIgnoreCase("new") && !category1.getPath().equalsIgnoreCase("new")) {
                                    mCategory1.setName(category1.getName());
                                    mCategory1.setPath(category1.getPath());
                                    mCategory1.setHasPlaylists(category1.isHasPlaylists());
                                    mCategory1.setHasArtists(category1.isHasArtists());
                                    mCategory1.setHasAlbums(category1.isHasAlbums());
                                    mCategory1.setHasTracks(category1.isHasTracks());
                                    mCategory1.setHasVideos(category1.isHasVideos());
                                    mCategory1.setImage(category1.getImage());
                                    if (category1.isHasAlbums()) {
                                        Log.d("<Tidal>", "RISING getCategoryAlbums");
                                        Tidal.getCategoryAlbums("rising", "new", 6, 0);
                                    }
                                    if (category1.isHasTracks()) {
                                        Log.d("<Tidal>", "RISING getCategoryTracks");
                                        Tidal.getCategoryTracks("rising", "new", 15, 0);
                                    }
                                } else {
                                    mCategory1.setName(category1.getName());
                                    mCategory1.setPath(category1.getPath());
                                    mCategory1.setHasPlaylists(category1.isHasPlaylists());
                                    mCategory1.setHasArtists(category1.isHasArtists());
                                    mCategory1.setHasAlbums(category1.isHasAlbums());
                                    mCategory1.setHasTracks(category1.isHasTracks());
                                    mCategory1.setHasVideos(category1.isHasVideos());
                                    mCategory1.setImage(category1.getImage());
                                    if (category1.isHasAlbums()) {
                                        Log.d("<Tidal>", "RISING getCategoryAlbums");
                                        Tidal.getCategoryAlbums("rising", "new", 6, 0);
                                    }
                                    if (category1.isHasTracks()) {
                                        Log.d("<Tidal>", "RISING getCategoryTracks");
                                        Tidal.getCategoryTracks("rising", "new", 15, 0);
                                    }
                                }
                            }
                            break;
                        case 149:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map5 = (Map) (msg.obj);
                            List<Category> categories2 = (List<Category>) (map5.get("List<Category>"));
                            Log.d("<Tidal>", "the msg DISCOVERY come");
                            Category mCategory2 = new Category();
                            for (Category category2 : categories2) {
                                if (!category2.getName().equalsIgnoreCase("new") && !category2.getPath().equalsIgnoreCase("new")) {
                                    mCategory2.setName(category2.getName());
                                    mCategory2.setPath(category2.getPath());
                                    mCategory2.setHasPlaylists(category2.isHasPlaylists());
                                    mCategory2.setHasArtists(category2.isHasArtists());
                                    mCategory2.setHasAlbums(category2.isHasAlbums());
                                    mCategory2.setHasTracks(category2.isHasTracks());
                                    mCategory2.setHasVideos(category2.isHasVideos());
                                    mCategory2.setImage(category2.getImage());
                                    if (category2.isHasAlbums()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryAlbums");
                                        Tidal.getCategoryAlbums("discovery", "new", 6, 0);
                                    }
                                    if (category2.isHasTracks()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryTracks");
                                        Tidal.getCategoryTracks("discovery", "new", 15, 0);
                                    }
                                } else {
                                    mCategory2.setName(category2.getName());
                                    mCategory2.setPath(category2.getPath());
                                    mCategory2.setHasPlaylists(category2.isHasPlaylists());
                                    mCategory2.setHasArtists(category2.isHasArtists());
                                    mCategory2.setHasAlbums(category2.isHasAlbums());
                                    mCategory2.setHasTracks(category2.isHasTracks());
                                    mCategory2.setHasVideos(category2.isHasVideos());
                                    mCategory2.setImage(category2.getImage());
                                    if (category2.isHasAlbums()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryAlbums");
                                        Tidal.getCategoryAlbums("discovery", "new", 6, 0);
                                    }
                                    if (category2.isHasTracks()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryTracks");
                                        Tidal.getCategoryTracks("discovery", "new", 15, 0);
                                    }
                                }
                            }
                            break;
                        case 150:
                            Log.d("<Tidal>", "the msg GET_CATEGORY_WHATISNEW come");
                            // If the featured category list fails, the featured playlists, albums
                            // and tracks are still requested with fixed arguments. What's New can
                            // then fill itself without the list.
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Tidal.getCategoryPlaylists("featured", "new", 6, 0);
                                Tidal.getCategoryAlbums("featured", "new", 6, 0);
                                Tidal.getCategoryTracks("featured", "new", 15, 0);
                            } else {
                                Map map8 = (Map) (msg.obj);
                                List<Category> categories = (List<Category>) (map8.get("List<Category>"));
                                Log.d("<Tidal>", "the msg what's new come");
                                Category mCategory = new Category();
                                for (Category category : categories) {
                                    if (!category.getName().equalsIgnoreCase("new") && !category.getPath().equalsIgnoreCase("new")) {
                                        mCategory.setName(category.getName());
                                        mCategory.setPath(category.getPath());
                                        mCategory.setHasPlaylists(category.isHasPlaylists());
                                        mCategory.setHasArtists(category.isHasArtists());
                                        mCategory.setHasAlbums(category.isHasAlbums());
                                        mCategory.setHasTracks(category.isHasTracks());
                                        mCategory.setHasVideos(category.isHasVideos());
                                        mCategory.setImage(category.getImage());
                                        if (category.isHasPlaylists()) {
                                            Log.d("<Tidal>", "getCategoryPlaylists");
                                            Tidal.getCategoryPlaylists("featured", "new", 6, 0);
                                        }

                                        if (category.isHasAlbums()) {
                                            Log.d("<Tidal>", "getCategoryAlbums");
                                            Tidal.getCategoryAlbums("featured", "new", 6, 0);
                                        }

                                        if (category.isHasTracks()) {
                                            Log.d("<Tidal>", "getCategoryTracks");
                                            Tidal.getCategoryTracks("featured", "new", 15, 0);
                                        }

                                    } else {
                                        mCategory.setName(category.getName());
                                        mCategory.setPath(category.getPath());
                                        mCategory.setHasPlaylists(category.isHasPlaylists());
                                        mCategory.setHasArtists(category.isHasArtists());
                                        mCategory.setHasAlbums(category.isHasAlbums());
                                        mCategory.setHasTracks(category.isHasTracks());
                                        mCategory.setHasVideos(category.isHasVideos());
                                        mCategory.setImage(category.getImage());
                                        if (category.isHasPlaylists()) {
                                            Log.d("<Tidal>", "getCategoryPlaylists");
                                            Tidal.getCategoryPlaylists("featured", "new", 6, 0);
                                        }

                                        if (category.isHasAlbums()) {
                                            Log.d("<Tidal>", "getCategoryAlbums");
                                            Tidal.getCategoryAlbums("featured", "new", 6, 0);
                                        }

                                        if (category.isHasTracks()) {
                                            Log.d("<Tidal>", "getCategoryTracks");
                                            Tidal.getCategoryTracks("featured", "new", 15, 0);
                                        }
                                    }
                                }
                            }
                            break;
                        case 151:
                            // Playlists grid. "404" is sent as the text "res not found" and any
                            // other code as the code, both as what 1. Data is sent as what 0.
                            if (msg.obj.toString().equals("404")) {
                                if (PlaylistsGridFragment.mHandler != null) {
                                    Message msg45 = new Message();
                                    msg45.what = 1;
                                    msg45.obj = "res not found";
                                    PlaylistsGridFragment.mHandler.sendMessage(msg45);
                                }
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (PlaylistsGridFragment.mHandler != null) {
                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    msg1.obj = msg.obj.toString();
                                    PlaylistsGridFragment.mHandler.sendMessage(msg1);
                                }
                                break;
                            }

                            Map data14 = (Map) msg.obj;
                            if (PlaylistsGridFragment.mHandler != null) {
                                Message msg14 = new Message();
                                msg14.what = 0;
                                msg14.obj = data14;
                                PlaylistsGridFragment.mHandler.sendMessage(msg14);
                            }
                            break;
                        case 152:
                            // Genres grid. The routing matches case 151: errors as what 1 (with
                            // "res not found" for "404") and data as what 0.
                            if (msg.obj.toString().equals("404")) {
                                if (GenresGridFragment.mHandler != null) {
                                    Message msg0 = new Message();
                                    msg0.what = 1;
                                    msg0.obj = "res not found";
                                    GenresGridFragment.mHandler.sendMessage(msg0);
                                }
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (GenresGridFragment.mHandler != null) {
                                    Message msg01 = new Message();
                                    msg01.what = 1;
                                    msg01.obj = msg.obj.toString();
                                    GenresGridFragment.mHandler.sendMessage(msg01);
                                }
                                break;
                            }

                            Map data11 = (Map) msg.obj;

                            if (GenresGridFragment.mHandler != null) {
                                Message msg11 = new Message();
                                msg11.what = 0;
                                msg11.obj = data11;
                                GenresGridFragment.mHandler.sendMessage(msg11);
                            }
                            break;
                        case 153:
                        case 154:
                        case 155:
                        case 156:
                        case 157:
                        case 158:
                            // For these what values, "404" only shows a generic toast. Other codes
                            // and data are not forwarded.
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data101 = (Map) msg.obj;
                            break;
                        case 159:
                        case 160:
                            if (msg.obj.toString().equals("404") || p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data160 = (Map) msg.obj;
                            break;
                        case 161:
                            // Featured playlists. "404" is dropped silently here, with no toast,
                            // unlike most other category replies.
                            if (msg.obj.toString().equals("404")) {
                                break;
                            }
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                // WhatsnewFragment receives what 1 both for an error string and
                                // for the playlist list below, so it must check the obj type.
                                if (WhatsnewFragment.mhandler != null) {
                                    Message msg161 = new Message();
                                    msg161.what = 1;
                                    msg161.obj = msg.obj.toString();
                                    WhatsnewFragment.mhandler.sendMessage(msg161);
                                }
                                if (PlaylistsViewPagerFragment.mhandler != null) {
                                    Message msg161 = new Message();
                                    msg161.what = 0;
                                    msg161.obj = msg.obj.toString();
                                    Log.i("<Tidal>", "msg.obj.toString() = " + msg.obj.toString());
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg161);
                                }
                                break;
                            }
                            Map data2 = (Map) msg.obj;
                            List<Playlist> playlists2 = (List<Playlist>) data2.get("List<Playlist>");
                            String commandType4 = (String) data2.get("commandType");
                            int total_avc2 = (Integer) data2.get("totalNumberOfItems");
                            int offset3 = (Integer) data2.get("offset");

                            // WhatsnewFragment gets only the first page (offset 0) of type "new";
                            // later pages go to the pager alone.
                            if (offset3 == 0 && commandType4 != null && commandType4.equals("new") && WhatsnewFragment.mhandler != null) {
                                Message msg22 = new Message();
                                msg22.what = 1;
                                msg22.obj = playlists2;
                                WhatsnewFragment.mhandler.sendMessage(msg22);
                            }

                            if (PlaylistsViewPagerFragment.mhandler != null) {
                                if (commandType4 != null && commandType4.equals("new") && PlaylistsViewPagerFragment.mNewPlayListfg != null) {

                                    // The tab's adapter is created on first use so that its total
                                    // is set before the list message arrives. Worked example: type
                                    // "recommended" with total 40 sets 40 on the recommended
                                    // adapter and then sends what 2.
                                    if (PlaylistsViewPagerFragment.mNewPlayListfg.mPlayListAdapter == null)
                                        PlaylistsViewPagerFragment.mNewPlayListfg.mPlayListAdapter = PlaylistsViewPagerFragment.mNewPlayListfg.getPlayListAdapter();
                                    PlaylistsViewPagerFragment.mNewPlayListfg.mPlayListAdapter.setTotalNums(total_avc2);
                                    Message msg401 = new Message();
                                    msg401.what = 1;
                                    msg401.obj = playlists2;
                                    // Only the "new" tab receives the offset in arg1. The
                                    // recommended tab (what 2) and the exclusive tab (what 3) do
                                    // not get it.
                                    msg401.arg1 = offset3;
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg401);
                                } else if (commandType4 != null && commandType4.equals("recommended") && PlaylistsViewPagerFragment.mRecPlayListfg != null) {
                                    if (PlaylistsViewPagerFragment.mRecPlayListfg.mPlayListAdapter == null)
                                        PlaylistsViewPagerFragment.mRecPlayListfg.mPlayListAdapter = PlaylistsViewPagerFragment.mRecPlayListfg.getPlayListAdapter();
                                    PlaylistsViewPagerFragment.mRecPlayListfg.mPlayListAdapter.setTotalNums(total_avc2);
                                    Message msg402 = new Message();
                                    msg402.what = 2;
                                    msg402.obj = playlists2;
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg402);
                                } else if (commandType4 != null && commandType4.equals("exclusive") && PlaylistsViewPagerFragment.mExcPlayListfg != null) {
                                    if (PlaylistsViewPagerFragment.mExcPlayListfg.mPlayListAdapter == null)
                                        PlaylistsViewPagerFragment.mExcPlayListfg.mPlayListAdapter = PlaylistsViewPagerFragment.mExcPlayListfg.getPlayListAdapter();
                                    PlaylistsViewPagerFragment.mExcPlayListfg.mPlayListAdapter.setTotalNums(total_avc2);
                                    Message msg403 = new Message();
                                    msg403.what = 3;
                                    msg403.obj = playlists2;
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg403);
                                }

                            }

                            break;
                        case 162:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data10 = (Map) msg.obj;


                            if (PlaylistsMoodsFragment.mHandler != null) {
                                Message msg10 = new Message();
                                msg10.what = 0;
                                msg10.obj = data10;
                                PlaylistsMoodsFragment.mHandler.sendMessage(msg10);
                            }

                            break;
                        // Genre playlists. Errors go to both receivers as what 0. The offset-0
                        // page goes to GenresListFragment as what 1 with the list. Every page goes
                        // to the grid as what 1 with the whole map.
                        case 163:
                            Log.i("<Tidal>", "msg.obj.toString() = " + msg.obj.toString());
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (GenresListFragment.mhandler != null) {
                                    Message msgnew = new Message();
                                    msgnew.what = 0;
                                    msgnew.obj = msg.obj.toString();
                                    GenresListFragment.mhandler.sendMessage(msgnew);
                                }
                                if (PlaylistsGridViewFragment.mhandler != null) {
                                    Message msgnew = new Message();
                                    msgnew.what = 0;
                                    msgnew.obj = msg.obj.toString();
                                    PlaylistsGridViewFragment.mhandler.sendMessage(msgnew);
                                }
                                break;
                            }

                            Map map163 = (Map) (msg.obj);
                            List<Playlist> playlists163 = (List<Playlist>) map163.get("List<Playlist>");
                            String commandType3 = (String) map163.get("commandType");
                            int total_pc3 = (Integer) map163.get("totalNumberOfItems");
                            int offset163 = (Integer) map163.get("offset");
                            Log.i("<Tidal>", "the commandtype is num is " + commandType3 + ":" + total_pc3 + ":" + offset163);

                            if (offset163 == 0 && GenresListFragment.mhandler != null) {
                                Message msg3 = new Message();
                                msg3.what = 1;
                                msg3.obj = playlists163;
                                GenresListFragment.mhandler.sendMessage(msg3);
                            }

                            if (PlaylistsGridViewFragment.mhandler != null) {
                                Message msg5 = new Message();
                                msg5.what = 1;
                                msg5.obj = map163;
                                PlaylistsGridViewFragment.mhandler.sendMessage(msg5);
                            }
                            break;
                        case 164:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data8 = (Map) (msg.obj);
                            List<Album> albums = (List<Album>) data8.get("List<Album>");
                            int offset164 = (Integer) data8.get("offset");
                            String commandType2 = (String) data8.get("commandType");
                            Log.i("<Tidal>", "RISING the album commandtype is num is " + commandType2 + ":" + ((Integer) data8.get("totalNumberOfItems")).intValue() + ":" + offset164);

                            if (offset164 == 0 && commandType2 != null && commandType2.equals("new") && RisingFragment.mhandler != null) {
                                Message msg4 = new Message();
                                msg4.what = 2;
                                msg4.obj = albums;
                                RisingFragment.mhandler.sendMessage(msg4);
                            }


                            // arg1 tells the shared album-grid code where the albums came from.
                            // This case passes 0 (rising), case 165 passes 2 (discovery), case 168
                            // passes 3 (genres) and case 116 passes 1 (artist).
                            if (RisingAlbumGridViewFragment.mhandler != null) {
                                Message msg6 = new Message();
                                msg6.what = 1;
                                msg6.obj = data8;
                                msg6.arg1 = 0;
                                RisingAlbumGridViewFragment.mhandler.sendMessage(msg6);
                            }
                            break;
                        case 165:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                // DiscoveryFragment receives what 2 both for an error code and for
                                // the offset-0 album list, so it must check the obj type.
                                if (DiscoveryFragment.mhandler != null) {
                                    Message msg165 = new Message();
                                    msg165.what = 2;
                                    msg165.obj = msg.obj.toString();
                                    DiscoveryFragment.mhandler.sendMessage(msg165);
                                }
                                break;
                            }

                            Map data165 = (Map) (msg.obj);
                            List<Album> albums165 = (List<Album>) data165.get("List<Album>");
                            int offset165 = (Integer) data165.get("offset");
                            String commandType165 = (String) data165.get("commandType");
                            Log.i("<Tidal>", "DISCOVERY the album commandtype is num is " + commandType165 + ":" + ((Integer) data165.get("totalNumberOfItems")).intValue() + ":" + offset165);

                            if (offset165 == 0 && commandType165 != null && commandType165.equals("new") && DiscoveryFragment.mhandler != null) {
                                Message msg4 = new Message();
                                msg4.what = 2;
                                msg4.obj = albums165;
                                DiscoveryFragment.mhandler.sendMessage(msg4);
                            }

                            if (DiscoveryAlbumGridViewFragment.mhandler != null) {
                                Message msg6 = new Message();
                                msg6.what = 1;
                                msg6.obj = data165;
                                msg6.arg1 = 2;
                                DiscoveryAlbumGridViewFragment.mhandler.sendMessage(msg6);
                            }
                            break;
                        case 166:
                            // Featured albums, routed like featured playlists in case 161. Note
                            // that the "top" tab receives the whole map as what 3, while "new" and
                            // "recommended" receive only the album list.
                            if (msg.obj.toString().equals("404")) {
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (WhatsnewFragment.mhandler != null) {
                                    Message msg166 = new Message();
                                    msg166.what = 2;
                                    msg166.obj = msg.obj.toString();
                                    WhatsnewFragment.mhandler.sendMessage(msg166);
                                }
                                if (AlbumsViewPagerFragment.mhandler != null) {
                                    Message msg166 = new Message();
                                    msg166.what = 0;
                                    msg166.obj = msg.obj.toString();
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                }
                                break;
                            }

                            Map data166 = (Map) msg.obj;
                            List<Album> albums166 = (List<Album>) data166.get("List<Album>");
                            int offset166 = (Integer) data166.get("offset");
                            String commandType166 = (String) data166.get("commandType");
                            int total166 = (Integer) data166.get("totalNumberOfItems");
                            Log.i("<Tidal>", "whats'new the album commandtype is num is " + commandType166 + ":" + total166 + ":" + offset166);

                            if (offset166 == 0 && commandType166 != null && commandType166.equals("new") && WhatsnewFragment.mhandler != null) {
                                Message msg166 = new Message();
                                msg166.what = 2;
                                msg166.obj = albums166;
                                WhatsnewFragment.mhandler.sendMessage(msg166);
                            }

                            if (AlbumsViewPagerFragment.mhandler != null) {
                                if (commandType166 != null && commandType166.equals("new") && AlbumsViewPagerFragment.mNewAlbumfg != null) {
                                    if (AlbumsViewPagerFragment.mNewAlbumfg.mAlbumAdapter == null) {
                                        AlbumsViewPagerFragment.mNewAlbumfg.mAlbumAdapter = AlbumsViewPagerFragment.mNewAlbumfg.getAlbumAdapter();
                                    }
                                    AlbumsViewPagerFragment.mNewAlbumfg.mAlbumAdapter.setTotalNums(total166);
                                    Message msg166 = new Message();
                                    msg166.what = 1;
                                    msg166.arg1 = offset166;
                                    msg166.obj = albums166;
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                } else if (commandType166 != null && commandType166.equals("recommended") && AlbumsViewPagerFragment.mRecAlbumfg != null) {
                                    if (AlbumsViewPagerFragment.mRecAlbumfg.mAlbumAdapter == null) {
                                        AlbumsViewPagerFragment.mRecAlbumfg.mAlbumAdapter = AlbumsViewPagerFragment.mRecAlbumfg.getAlbumAdapter();
                                    }
                                    AlbumsViewPagerFragment.mRecAlbumfg.mAlbumAdapter.setTotalNums(total166);
                                    Message msg166 = new Message();
                                    msg166.what = 2;
                                    msg166.obj = albums166;
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                } else if (commandType166 != null && commandType166.equals("top") && AlbumsViewPagerFragment.mTopAlbumfg != null) {
                                    if (AlbumsViewPagerFragment.mTopAlbumfg.mAlbumAdapter == null) {
                                        AlbumsViewPagerFragment.mTopAlbumfg.mAlbumAdapter = AlbumsViewPagerFragment.mTopAlbumfg.getAlbumAdapter();
                                    }
                                    AlbumsViewPagerFragment.mTopAlbumfg.mAlbumAdapter.setTotalNums(total166);
                                    Message msg166 = new Message();
                                    msg166.what = 3;
                                    msg166.obj = data166;
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                }
                            }
                            break;
                        case 167:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data167 = (Map) msg.obj;
                            break;
                        case 168:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (AlbumGridViewFragment.mhandler != null) {
                                    Message msg168 = new Message();
                                    msg168.what = 0;
                                    msg168.obj = msg.obj.toString();
                                    AlbumGridViewFragment.mhandler.sendMessage(msg168);
                                }
                                break;
                            }

                            Map data = (Map) msg.obj;
                            List<Album> albums100 = (List<Album>) data.get("List<Album>");
                            int offset168 = (Integer) data.get("offset");
                            Log.i("<Tidal>", "the album commandtype is num is " + (String) data.get("commandType") + ":" + ((Integer) data.get("totalNumberOfItems")).intValue() + ":" + offset168);

                            if (offset168 == 0 && GenresListFragment.mhandler != null) {
                                Message msg1000 = new Message();
                                msg1000.what = 2;
                                msg1000.obj = albums100;
                                GenresListFragment.mhandler.sendMessage(msg1000);

                            }


                            if (GenresAlbumGridViewFragment.mhandler != null) {
                                Message msg6 = new Message();
                                msg6.what = 1;
                                msg6.obj = data;
                                msg6.arg1 = 3;
                                GenresAlbumGridViewFragment.mhandler.sendMessage(msg6);
                            }

                            break;
                        case 169:
                        case 170:
                        case 171:
                        case 172:
                        case 173:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data173 = (Map) msg.obj;
                            break;
                        case 174:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data7 = (Map) (msg.obj);
                            List<Track> tracks3 = (List<Track>) data7.get("List<Track>");

                            String commandType1 = (String) data7.get("commandType");
                            int total_tc2 = (Integer) data7.get("totalNumberOfItems");
                            int offset1 = (Integer) data7.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType1 + ":" + total_tc2 + ":" + offset1);


                            if (offset1 == 0 && commandType1 != null && commandType1.equals("new") && RisingFragment.mhandler != null) {
                                Message msg2 = new Message();
                                msg2.what = 3;
                                msg2.obj = tracks3;
                                RisingFragment.mhandler.sendMessage(msg2);
                            }


                            if (RisingTrackGridViewFragment.mhandler != null) {
                                Message msg11 = new Message();
                                msg11.what = 1;
                                msg11.obj = data7;
                                RisingTrackGridViewFragment.mhandler.sendMessage(msg11);
                            }
                            break;
                        case 175:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data175 = (Map) (msg.obj);
                            List<Track> tracks175 = (List<Track>) data175.get("List<Track>");
                            String commandType175 = (String) data175.get("commandType");
                            int total175 = (Integer) data175.get("totalNumberOfItems");
                            int offset175 = (Integer) data175.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType175 + ":" + total175 + ":" + offset175);

                            if (offset175 == 0 && commandType175 != null && commandType175.equals("new") && DiscoveryFragment.mhandler != null) {
                                Message msg2 = new Message();
                                msg2.what = 3;
                                msg2.obj = tracks175;
                                DiscoveryFragment.mhandler.sendMessage(msg2);
                            }

                            if (DiscoveryTrackGridViewFragment.mhandler != null) {
                                Message msg11 = new Message();
                                msg11.what = 1;
                                msg11.obj = data175;
                                DiscoveryTrackGridViewFragment.mhandler.sendMessage(msg11);
                            }
                            break;
                        case 176:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (WhatsnewFragment.mhandler != null) {
                                    Message msg176 = new Message();
                                    msg176.what = 3;
                                    msg176.obj = msg.obj.toString();
                                    WhatsnewFragment.mhandler.sendMessage(msg176);
                                }
                                // On an error, the albums pager is notified here as well, but only
                                // inside this check for the tracks pager handler.
                                if (TracksViewPagerFragment.mhandler != null) {
                                    Message msg176 = new Message();
                                    msg176.what = 0;
                                    msg176.obj = msg.obj.toString();
                                    if (AlbumsViewPagerFragment.mhandler != null) {
                                        AlbumsViewPagerFragment.mhandler.sendMessage(msg176);
                                    }
                                    Message msg1762 = new Message();
                                    msg1762.what = 0;
                                    msg1762.obj = msg.obj.toString();
                                    TracksViewPagerFragment.mhandler.sendMessage(msg1762);
                                }
                                break;
                            }

                            Map data102 = (Map) msg.obj;
                            List<Track> tracks102 = (List<Track>) data102.get("List<Track>");
                            String commandType102 = (String) data102.get("commandType");
                            int total_tc102 = (Integer) data102.get("totalNumberOfItems");
                            int offset102 = (Integer) data102.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType102 + ":" + total_tc102 + ":" + offset102);

                            Message msg102 = new Message();

                            if (offset102 == 0 && commandType102 != null && commandType102.equals("new") && WhatsnewFragment.mhandler != null) {
                                msg102.what = 3;
                                msg102.obj = tracks102;
                                WhatsnewFragment.mhandler.sendMessage(msg102);
                            }

                            // Featured tracks, split by commandType into the "new" tab (what 1,
                            // with the offset in arg1), the "recommended" tab (what 2, list only)
                            // and the "top" tab (what 3, whole map). Each adapter's total is set
                            // before its message is sent.
                            if (TracksViewPagerFragment.mhandler != null) {
                                if (commandType102 != null && commandType102.equals("new") && TracksViewPagerFragment.mNewTrackfg != null) {

                                    if (TracksViewPagerFragment.mNewTrackfg.mTracksListAdapter == null) {
                                        TracksViewPagerFragment.mNewTrackfg.mTracksListAdapter = TracksViewPagerFragment.mNewTrackfg.getTrackAdapter();
                                    }
                                    TracksViewPagerFragment.mNewTrackfg.mTracksListAdapter.setTotalNums(total_tc102);
                                    // A fresh Message is needed here even though msg102 was
                                    // already built. A Message that has been handed to sendMessage
                                    // is in use, and sending the same instance again throws an
                                    // IllegalStateException.
                                    msg102 = new Message();
                                    msg102.what = 1;
                                    msg102.obj = tracks102;
                                    msg102.arg1 = offset102;
                                    TracksViewPagerFragment.mhandler.sendMessage(msg102);
                                } else if (commandType102 != null && commandType102.equals("recommended") && TracksViewPagerFragment.mRecTrackfg != null) {
                                    if (TracksViewPagerFragment.mRecTrackfg.mTracksListAdapter == null) {
                                        TracksViewPagerFragment.mRecTrackfg.mTracksListAdapter = TracksViewPagerFragment.mRecTrackfg.getTrackAdapter();
                                    }
                                    TracksViewPagerFragment.mRecTrackfg.mTracksListAdapter.setTotalNums(total_tc102);
                                    msg102 = new Message();
                                    msg102.what = 2;
                                    msg102.obj = tracks102;
                                    TracksViewPagerFragment.mhandler.sendMessage(msg102);
                                } else if (commandType102 != null && commandType102.equals("top") && TracksViewPagerFragment.mTopTrackfg != null) {
                                    if (TracksViewPagerFragment.mTopTrackfg.mTracksListAdapter == null) {
                                        TracksViewPagerFragment.mTopTrackfg.mTracksListAdapter = TracksViewPagerFragment.mTopTrackfg.getTrackAdapter();
                                    }
                                    TracksViewPagerFragment.mTopTrackfg.mTracksListAdapter.setTotalNums(total_tc102);
                                    msg102 = new Message();
                                    msg102.what = 3;
                                    msg102.obj = data102;
                                    TracksViewPagerFragment.mhandler.sendMessage(msg102);
                                }

                            }
                            break;
                        case 177:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data177 = (Map) msg.obj;
                            break;
                        case 178:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data178 = (Map) (msg.obj);
                            List<Track> tracks178 = (List<Track>) data178.get("List<Track>");
                            String commandType178 = (String) data178.get("commandType");
                            int total178 = (Integer) data178.get("totalNumberOfItems");
                            int offset178 = (Integer) data178.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType178 + ":" + total178 + ":" + offset178);

                            // Genre tracks. Only the offset-0 page reaches GenresListFragment
                            // (what 3). Every page reaches the genre track grid as what 1 with the
                            // whole map.
                            if (offset178 == 0 && GenresListFragment.mhandler != null) {
                                Message msg2 = new Message();
                                msg2.what = 3;
                                msg2.obj = tracks178;
                                GenresListFragment.mhandler.sendMessage(msg2);
                            }

                            if (GenresTrackGridViewFragment.mhandler != null) {
                                Message msg11 = new Message();
                                msg11.what = 1;
                                msg11.obj = data178;
                                GenresTrackGridViewFragment.mhandler.sendMessage(msg11);
                            }
                            break;
                        case 179:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_PLAYING!");
                            List albumPlayTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (albumPlayTracks != null && albumPlayTracks.size() > 0) {
                                // Playback starts with the first track that is allowed to be
                                // streamed, not necessarily the first track in the list.
                                Track firstAllowStreamedTrack = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(albumPlayTracks);
                                Log.i("<Tidal>", "the clicked item is: " + firstAllowStreamedTrack.getTitle());
                                PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                                        new PlayAndSyncMusic.PlaySyncParas(albumPlayTracks, firstAllowStreamedTrack,
                                                SyncPlaylistId.getTidalPlaylistId(), -1, 0));
                                break;
                            }
                            Log.w("<Tidal>", "GET_ALBUM_TRACKS error, return");
                            return;
                        case 180:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_PLAYING!");
                            List playlistPlayTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (playlistPlayTracks != null && playlistPlayTracks.size() > 0) {
                                Track firstAllowStreamedTrack = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(playlistPlayTracks);
                                Log.i("<Tidal>", "the clicked item is: " + firstAllowStreamedTrack.getTitle());
                                PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                                        new PlayAndSyncMusic.PlaySyncParas(playlistPlayTracks, firstAllowStreamedTrack,
                                                SyncPlaylistId.getTidalPlaylistId(), -1, 0));
                                break;
                            }
                            Log.w("<Tidal>", "GET_PLAYLIST_TRACKS error, return");
                            return;
                        case 182:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_new_playlist_created), Toast.LENGTH_SHORT).show();
                            Playlist newPlaylist = (Playlist) msg.obj;
                            // Obj holds what was chosen to be added to the newly created playlist
                            if (Obj instanceof Playlist) {
                                // A source playlist or album cannot be posted directly, so its
                                // tracks are fetched first. Their ids are posted to the new
                                // playlist when that track list comes back.
                                Tidal.getPlaylistTracksForAddToPlaylist(((Playlist) Obj).getUuid(), newPlaylist.getUuid(), "DATE", "DESC", 9999, 0);
                                break;
                            }
                            if (Obj instanceof Album) {
                                Tidal.getAlbumTracksForAddToPlaylist(((Album) Obj).getId(), newPlaylist.getUuid(), 9999, 0);
                                break;
                            }
                            // A Track also reaches the cast to SyncMediaItem below, so a Track
                            // stored in Obj must be a SyncMediaItem.
                            if (!(Obj instanceof Track) && !(Obj instanceof SyncMediaItem)) {
                                if (Obj instanceof List) {
                                    // Every element of the list must be a SyncMediaItem. Only
                                    // InterruptedException is caught here, so a ClassCastException
                                    // from another element type leaves this handler.
                                    try {
                                        List items = (List) Obj;
                                        String itemIds = "";
                                        // The ids are joined with commas and no trailing comma.
                                        // For example, items with ids 11, 22 and 33 give
                                        // "11,22,33". An empty list gives "".
                                        for (int i = 0; i < items.size(); i++) {
                                            if (i == items.size() - 1) {
                                                itemIds = itemIds + ((SyncMediaItem) items.get(i)).getId();
                                            } else {
                                                itemIds = itemIds + ((SyncMediaItem) items.get(i)).getId() + ",";
                                            }
                                        }
                                        Tidal.postUserPlaylistTracks(newPlaylist.getUuid(), itemIds, 0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            try {
                                Tidal.postUserPlaylistTracks(newPlaylist.getUuid(), ((SyncMediaItem) Obj).getId().toString(), 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 183:
                            if (msg.obj.toString().equals("200")) {
                                // Track removal. On success, the playlist last loaded by case 100
                                // (via Uuid) and the user playlists are both re-requested. An
                                // error code only dismisses the waiting dialog.
                                Toast.makeText(mContext, R.string.tidal_playlist_track_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                                break;
                            }
                            TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                            Tidal.getPlaylistTracks(Uuid, "DATE", Integer.valueOf(9999), Integer.valueOf(0));
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case 184:
                            // Reorder reply. The code is always forwarded to TracksFragment as
                            // what 6 and the waiting dialog is always dismissed, whether the
                            // reorder succeeded or not.
                            if (!msg.obj.toString().equals("200")) {
                                p1.matcher(msg.obj.toString()).matches();
                            }
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                Message msg184 = new Message();
                                msg184.what = 6;
                                msg184.obj = msg.obj.toString();
                                TracksFragment.mTracksFragmentHandler.sendMessage(msg184);
                            }
                            TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                            break;
                        case 185:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT!");
                            List playlistNextTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (playlistNextTracks != null && playlistNextTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) playlistNextTracks.get(0);
                                // When no sync playlist is current (empty id), the current time in
                                // milliseconds is used as a new id string. Otherwise the current
                                // id is reused, so the tracks join the existing sync playlist.
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                // The play queue is capped at 5000 items. A list larger than the
                                // cap is refused as a whole, with the multi-item over-limit toast.
                                if (playlistNextTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    // free places left in the play queue
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    // Worked example: with 4900 items queued, remaining is 100. A
                                    // 150-track playlist gives 0 < 100 < 150, so only the toast
                                    // naming 100 is shown and nothing is added. An 80-track
                                    // playlist passes to the else branch, is added, and shows the
                                    // added-to-queue toast.
                                    if (remaining > 0 && remaining < playlistNextTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_next_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        // CountDownTimer creates its internal Handler on the
                                        // constructing thread. It only works here because this
                                        // thread has a Looper prepared above. Its ticks and the
                                        // final callback run on this same thread. They re-show the
                                        // long toast once a second for two seconds so the limit
                                        // notice stays on screen.
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        // The fourth argument -1 is what the queue-next cases (185
                                        // and 187) pass. The queue-last cases (186 and 188) pass
                                        // -2. Apart from the toast texts, this is the only
                                        // difference between the pairs.
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(playlistNextTracks, item, syncPlaylistId, -1));
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                // The minibar and the playlist views are notified whether or not
                                // the tracks were actually added. A tablet notifies
                                // NowplayingPlaylistPage; a phone notifies
                                // NowplayingPlaylistActivity.
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(5);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(1);
                                    }
                                    break;
                                }
                                if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(1);
                                }
                                break;
                            }
                            Log.w("<Tidal>", "GET_PLAYLIST_TRACKS error, return");
                            return;
                        case 186:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST!");
                            List playlistLastTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (playlistLastTracks != null && playlistLastTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) playlistLastTracks.get(0);
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                if (playlistLastTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    if (remaining > 0 && remaining < playlistLastTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_last_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(playlistLastTracks, item, syncPlaylistId, -2));
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(5);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(1);
                                    }
                                } else if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(1);
                                }
                                Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Log.w("<Tidal>", "GET_PLAYLIST_TRACKS error, return");
                            return;
                        case 187:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_QUEUE_NEXT!");
                            List albumNextTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (albumNextTracks != null && albumNextTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) albumNextTracks.get(0);
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                if (albumNextTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    if (remaining > 0 && remaining < albumNextTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_next_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(albumNextTracks, item, syncPlaylistId, -1));
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(5);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(1);
                                    }
                                    break;
                                }
                                if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(1);
                                }
                                break;
                            }
                            Log.w("<Tidal>", "GET_ALBUM_TRACKS error, return");
                            return;
                        case 188:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_QUEUE_LAST!");
                            List albumLastTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (albumLastTracks != null && albumLastTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) albumLastTracks.get(0);
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                if (albumLastTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    if (remaining > 0 && remaining < albumLastTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_last_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(albumLastTracks, item, syncPlaylistId, -2));
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(5);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(1);
                                    }
                                } else if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(1);
                                }
                                Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Log.w("<Tidal>", "GET_ALBUM_TRACKS error, return");
                            return;
                        case 189:
                            Log.i("<Tidal>", "msg.obj = " + msg.obj);
                            // Service error codes: "6001" sends TidalMainActivity what 7, "3001"
                            // goes to the login screen as what 1, and "5003" sends
                            // TidalMainActivity what 5. Any other value is only logged.
                            if (msg.obj.toString().equals("6001")) {
                                if (TidalMainActivity.mHandler != null) {
                                    TidalMainActivity.mHandler.sendEmptyMessage(7);
                                }
                                break;
                            }
                            if (msg.obj.toString().equals("3001")) {
                                if (TidalLoginActivity.mHandler != null) {
                                    Message message189 = new Message();
                                    message189.what = 1;
                                    message189.obj = msg.obj.toString();
                                    TidalLoginActivity.mHandler.sendMessage(message189);
                                }
                                break;
                            }
                            if (msg.obj.toString().equals("5003") && TidalMainActivity.mHandler != null) {
                                TidalMainActivity.mHandler.sendEmptyMessage(5);
                            }
                            break;
                        case 190:
                        case 191:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA!");
                            Map sonicaMap = (Map) msg.obj;
                            List<Track> sonicaTracks = (List<Track>) sonicaMap.get("List<Track>");
                            // Every Track is wrapped in a new SyncMediaItem. In these replies
                            // commandType carries the name of the music set the items are added
                            // to.
                            List sonicaItems = new ArrayList<>();
                            for (Track track : sonicaTracks) {
                                sonicaItems.add(new SyncMediaItem(track));
                            }
                            String musicSet = (String) sonicaMap.get("commandType");
                            Log.d("<Tidal>", "the musicset is " + musicSet);
                            FavoriteControl.NewMusicSetAndAddMusiclistCommand(musicSet, sonicaItems);
                            break;
                        case 192:
                        case 193:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA!");
                            Map favMap = (Map) msg.obj;
                            List<Track> favTracks = (List<Track>) favMap.get("List<Track>");
                            // The tracks are wrapped the same way as in cases 190 and 191, but the
                            // list goes to MusicMoreFavActivity as what 5 instead of to
                            // FavoriteControl.
                            List favItems = new ArrayList<>();
                            for (Track track : favTracks) {
                                favItems.add(new SyncMediaItem(track));
                            }
                            Log.d("<Tidal>", "the musicset is " + (String) favMap.get("commandType"));
                            if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                                Message msgFav = new Message();
                                msgFav.what = 5;
                                msgFav.obj = favItems;
                                MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msgFav);
                            }
                            break;
                        case 194:
                            Log.i("<Tidal>", "msg.obj = " + msg.obj);
                            // The obj is forwarded as it is, without a numeric check, so the login
                            // screen receives codes and data alike as what 2.
                            if (TidalLoginActivity.mHandler != null) {
                                Message message194 = new Message();
                                message194.what = 2;
                                message194.obj = msg.obj;
                                TidalLoginActivity.mHandler.sendMessage(message194);
                            }
                            break;
                        case 181:
                            MyMusicDatamanager.getInstance().setReadyAddTrackToPlaylist(true);
                            // falls through to the user playlists handling
                        case 34:
                            // User playlists. When PlaylistsFragment is open it receives the map
                            // as what 1 and the cache is left untouched. Otherwise the cache is
                            // written only when offset, limit, totalNumberOfItems and the playlist
                            // list are all present.
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map ownPlaylistMap = (Map) msg.obj;
                            Log.w("<Tidal>", "the userplaylistsmaps is  " + ownPlaylistMap.toString());
                            if (PlaylistsFragment.mHandler != null) {
                                Message msgOwn = new Message();
                                msgOwn.what = 1;
                                msgOwn.obj = ownPlaylistMap;
                                PlaylistsFragment.mHandler.sendMessage(msgOwn);
                                break;
                            }
                            if (ownPlaylistMap.get("offset") != null && ownPlaylistMap.get("limit") != null
                                    && ownPlaylistMap.get("totalNumberOfItems") != null && ownPlaylistMap.get("List<Playlist>") != null) {
                                int offset = Integer.parseInt(ownPlaylistMap.get("offset").toString());
                                int limit = Integer.parseInt(ownPlaylistMap.get("limit").toString());
                                int total = Integer.parseInt(ownPlaylistMap.get("totalNumberOfItems").toString());
                                List<Playlist> ownPlayLists = new ArrayList<Playlist>();
                                if (offset == 0) {
                                    ownPlayLists.clear();
                                }
                                // Unlike case 9, this list holds Playlist objects directly rather
                                // than maps with a "Playlist" entry.
                                List ownList = (List) ownPlaylistMap.get("List<Playlist>");
                                for (int i = 0; i < ownList.size(); i++) {
                                    ownPlayLists.add((Playlist) ownList.get(i));
                                }
                                MyMusicDatamanager.getInstance().setOwnPlayList(ownPlayLists);
                            }
                            break;
                        default:
                            break;
                    }
                }

    };

            // loop() blocks on this thread and handles messages until the looper quits, so run()
            // does not return while the handler is in use.
            Looper.loop();
        }
    }
}
