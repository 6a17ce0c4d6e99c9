/*
 * Holds the single now-playing SyncMediaItem for the app and fans out every change to the screens
 * that show it. setNowplayingItem stores the item and, when given a listener, resets the shared
 * NowplayingFileInfo track state and playback time before calling that listener.
 * onNowplayingItemChanged, which this class implements itself, copies the item into
 * NowplayingFileInfo, posts onRefesh to each registered IRefeshViewListener through the home
 * handler, and queues a message on each screen's static handler that is set. The isChangeTheme
 * flag decides whether a further group of handlers also receives theme or adapter-refresh
 * messages. The item must be stored before the listener runs, because the listener reads it back
 * through getNowplayingItem.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.util.Log;

import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteRecentPlaylistFragment;
import com.oppo.swpcontrol.view.music.DeviceShareFragment;
import com.oppo.swpcontrol.view.music.DeviceShareSearchFragment;
import com.oppo.swpcontrol.view.music.DeviceShareSearchResultFragment;
import com.oppo.swpcontrol.view.music.LocalMusicAlbumListFragment;
import com.oppo.swpcontrol.view.music.LocalMusicAlbumWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicArtistListFragment;
import com.oppo.swpcontrol.view.music.LocalMusicArtistWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicFragment;
import com.oppo.swpcontrol.view.music.LocalMusicSongWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumSongListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAllMusicFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAllMusicSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbFileFragment;
import com.oppo.swpcontrol.view.music.usb.UsbFileSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbGenreListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbSearchFileFragment;
import com.oppo.swpcontrol.view.music.usb.UsbWhiteSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class NowplayingMediaManager implements INowplayingItemChangeListener {

    public final static String TAG = "NowplayingMediaManager";

    /**
     * Null until setNowplayingItem first runs; it is read back by onNowplayingItemChanged and by
     * the playlist adapter to decide which row gets the now-playing marker.
     */
    private SyncMediaItem nowplayingItem = null;

    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance.
     */
    private static NowplayingMediaManager mNowplayingMediaManager = null;

    /**
     * Targets of onRefesh; duplicates are kept out by registerRefreshView, and null entries are
     * pruned while notifyViewRefesh iterates on the home handler's thread.
     */
    private List<IRefeshViewListener> notifyList = new ArrayList<IRefeshViewListener>();

    private NowplayingMediaManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; after the first
     * call every caller gets the same object.
     */
    public static synchronized NowplayingMediaManager getInstance() {
        if (mNowplayingMediaManager == null) {
            mNowplayingMediaManager = new NowplayingMediaManager();
        }
        return mNowplayingMediaManager;
    }

    public SyncMediaItem getNowplayingItem() {
        return nowplayingItem;
    }

    /**
     * Duplicates are rejected through contains (equals), so registering the same view twice still
     * yields one onRefesh per notification.
     */
    public void registerRefreshView(IRefeshViewListener listener) {
        if (listener == null) {
            return;
        }
        if (notifyList == null) {
            notifyList = new ArrayList<IRefeshViewListener>();
        } else {
            if (notifyList.contains(listener)) {
                return;
            }
            notifyList.add(listener);
            Log.i(TAG, "Add listener sucessfully, listener count: " + notifyList.size());
        }
    }

    /**
     * Removing a listener that was never registered changes nothing.
     */
    public void unRegisterRefreshView(IRefeshViewListener listener) {
        if (listener == null) {
            return;
        }

        if (notifyList == null) {
            notifyList = new ArrayList<IRefeshViewListener>();
        } else {
            if (notifyList.contains(listener)) {
                notifyList.remove(listener);
                Log.w(TAG, "Remove listener sucessfully, listener count: " + notifyList.size());
            }
        }
    }

    /**
     * The refresh runs in a Runnable posted to HomeActivity's handler, so onRefesh executes later
     * on that handler's thread rather than on the caller's; when that handler is not set, no
     * registered listener is told at all.
     */
    private void notifyViewRefesh(final boolean isChangeTheme) {
        if (HomeActivity.mMsghandler != null)
            HomeActivity.mMsghandler.post(new Runnable() {
                @Override
                public void run() {
                    // Null entries are removed in place and i is stepped back so the element that
                    // slides into slot i is not skipped: for [A, null, B], slot 1 is removed, i
                    // returns to 0, then i becomes 1 and B is refreshed.
                    for (int i = 0; i < notifyList.size(); i++) {
                        IRefeshViewListener listener = notifyList.get(i);
                        if (listener == null) {
                            notifyList.remove(i);
                            i--;
                        } else {
                            listener.onRefesh(isChangeTheme);
                        }
                    }
                }
            });
    }

    /**
     * The item is always stored; the reset and notify steps run only when a listener is passed, so
     * a null listener updates the item without touching NowplayingFileInfo, the time, or any
     * screen.
     */
    public void setNowplayingItem(SyncMediaItem mediaItem, INowplayingItemChangeListener listener) {
        nowplayingItem = mediaItem;
        if (listener != null) {
            // keep the radio song info reported by another device
            PlaylistSyncManager playlistSyncManager = PlaylistSyncManager.getInstance(ApplicationManager.getInstance());
            // Track info is cleared unless playback comes from another device and is radio at the
            // same time; in that case the radio song info already held in NowplayingFileInfo
            // survives the item change.
            if (!(playlistSyncManager.isFromOtherDevice() && NowplayingFileInfo.isRadioPlaying())) {
                NowplayingFileInfo.resetMusic();
            }
            // Called with false, so the theme handlers are skipped; the item is already stored, so
            // the listener sees the new one.
            listener.onNowplayingItemChanged(false);
            // Elapsed time restarts at 0 for the new item, and the time-showing pages are sent
            // "0".
            postUpdateCurrentTime(0);
            HttpServerService.resetCurTimeTimer();
        }
    }

    /**
     * Re-sends the current item with isChangeTheme true, which additionally messages the theme
     * handlers in onNowplayingItemChanged; the stored item is not changed.
     */
    public void notifyListRefesh() {

        if (getInstance() != null) {
            getInstance().onNowplayingItemChanged(true);
        }
    }

    /**
     * Installs a new SyncMediaItem built from "0" with this object as the listener, which runs the
     * full notify path with isChangeTheme false. The second resetMusic runs unconditionally after
     * that, so unlike setNowplayingItem alone it also clears radio info kept from another device.
     */
    public void resetNowplayingInfo() {
        setNowplayingItem(new SyncMediaItem("0"), this);
        NowplayingFileInfo.resetMusic();
    }

    @Override
    public void onNowplayingItemChanged(final boolean isChangeTheme) {
        SyncMediaItem nowplayingMediaItem;
        nowplayingMediaItem = getNowplayingItem();
        // NowplayingFileInfo receives the item, even a null one, before any screen is messaged, so
        // handlers that read it when their messages arrive see the new item.
        NowplayingFileInfo.setmItem(nowplayingMediaItem);
        if (nowplayingMediaItem != null) {
            Log.d(TAG, "Set new mediaItem: "
                    + "\nname: " + nowplayingMediaItem.getName() + "\nalbum: " + nowplayingMediaItem.getAlbum() + "\naritst:" + nowplayingMediaItem.getArtist()
                    + "\nsongId: " + nowplayingMediaItem.getId() + "\nitemType: " + nowplayingMediaItem.getItemType() + "\n");
        }
        notifyViewRefesh(isChangeTheme);
        // A message is queued only when a screen's static handler is non-null; sendEmptyMessage
        // returns at once, so each screen updates on its handler's thread after this method
        // returns.
        if (NowplayingPage.mMsghandler != null)
            NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_MUSIC_INFO_MSG);
        if (NowplayingActivity.mMsghandler != null)
            NowplayingActivity.mMsghandler.sendEmptyMessage(NowplayingActivity.PLAY_MUSIC_INFO_MSG);
        if (HomeMinibar.mMsghandler != null)
            HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUSIC_INFO_MSG);
        if (TidalNowplayingMinibar.mHandler != null)
            TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.PLAY_MUSIC_INFO_MSG);
        if (TidalNowplayingActivity.mMsghandler != null)
            TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_MUSIC_INFO_MSG);
        if (FavoriteRecentPlaylistFragment.mHandler != null)
            FavoriteRecentPlaylistFragment.mHandler.sendEmptyMessage(FavoriteRecentPlaylistFragment.PLAY_MUSIC_INFO_MSG);
        if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null)
            FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendEmptyMessage(FavoritePlaylistFragment.PLAY_MUSIC_INFO_MSG);
        if (NowplayingPlaylistActivity.mHandler != null)
            NowplayingPlaylistActivity.mHandler.sendEmptyMessage(NowplayingPlaylistActivity.NOWPLAYING_CHANGE_UPDATE);
        if (NowplayingPlaylistPage.mHandler != null)
            NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.NOWPLAYING_CHANGE_UPDATE);
        if (LocalMusicFragment.mHandler != null)
            LocalMusicFragment.mHandler.sendEmptyMessage(LocalMusicFragment.NOWPLAYING_CHANGE_UPDATE);
        if (LocalMusicAlbumListFragment.mHandler != null)
            LocalMusicAlbumListFragment.mHandler.sendEmptyMessage(LocalMusicAlbumListFragment.NOWPLAYING_CHANGE_UPDATE);
        if (LocalMusicArtistListFragment.mHandler != null)
            LocalMusicArtistListFragment.mHandler.sendEmptyMessage(LocalMusicArtistListFragment.NOWPLAYING_CHANGE_UPDATE);
        if (LocalMusicAlbumListFragment.mHandler != null)
            LocalMusicAlbumListFragment.mHandler.sendEmptyMessage(LocalMusicAlbumListFragment.NOWPLAYING_CHANGE_UPDATE);
        if (LocalMusicSongWhiteFragment.mHandler != null)
            LocalMusicSongWhiteFragment.mHandler.sendEmptyMessage(LocalMusicSongWhiteFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbAllMusicFragment.mhandler != null)
            UsbAllMusicFragment.mhandler.sendEmptyMessage(UsbAllMusicFragment.NOWPLAYING_CHANGE_UPDATE);
        if (LocalMusicWhiteSearchFragment.mhandler != null)
            LocalMusicWhiteSearchFragment.mhandler.sendEmptyMessage(LocalMusicWhiteSearchFragment.NOWPLAYING_CHANGE_UPDATE);
        if (DeviceShareSearchFragment.mhandler != null)
            DeviceShareSearchFragment.mhandler.sendEmptyMessage(DeviceShareSearchFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbWhiteSearchFragment.mhandler != null)
            UsbWhiteSearchFragment.mhandler.sendEmptyMessage(UsbWhiteSearchFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbFileFragment.mhandler != null)
            UsbFileFragment.mhandler.sendEmptyMessage(UsbFileFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbSearchFileFragment.mhandler != null)
            UsbSearchFileFragment.mhandler.sendEmptyMessage(UsbSearchFileFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbFileSearchFragment.mhandler != null)
            UsbFileSearchFragment.mhandler.sendEmptyMessage(UsbFileSearchFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbArtistAlbumListFragment.mhandler != null)
            UsbArtistAlbumListFragment.mhandler.sendEmptyMessage(UsbArtistAlbumListFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbAlbumSongListFragment.mhandler != null)
            UsbAlbumSongListFragment.mhandler.sendEmptyMessage(UsbAlbumSongListFragment.NOWPLAYING_CHANGE_UPDATE);
        if (DeviceShareFragment.mHandler != null)
            DeviceShareFragment.mHandler.sendEmptyMessage(DeviceShareFragment.NOWPLAYING_CHANGE_UPDATE);
        if (DeviceShareSearchResultFragment.mHandler != null)
            DeviceShareSearchResultFragment.mHandler.sendEmptyMessage(DeviceShareSearchResultFragment.NOWPLAYING_CHANGE_UPDATE);
        if (UsbAllMusicSearchFragment.mhandler != null)
            UsbAllMusicSearchFragment.mhandler.sendEmptyMessage(UsbAllMusicSearchFragment.NOWPLAYING_CHANGE_UPDATE);
        // Only the notifyListRefesh path (true) reaches these, which get theme or adapter-refresh
        // messages on top of the now-playing ones above.
        if (isChangeTheme) {
            if (LocalMusicAlbumWhiteFragment.mHandler != null)
                LocalMusicAlbumWhiteFragment.mHandler.sendEmptyMessage(LocalMusicAlbumWhiteFragment.NOWPLAYING_CHANGE_UPDATE);
            if (LocalMusicArtistWhiteFragment.mHandler != null)
                LocalMusicArtistWhiteFragment.mHandler.sendEmptyMessage(LocalMusicArtistWhiteFragment.NOWPLAYING_CHANGE_UPDATE);
            if (LocalMusicAlbumListFragment.mHandler != null)
                LocalMusicAlbumListFragment.mHandler.sendEmptyMessage(LocalMusicAlbumListFragment.THEME_CHANGE_UPDATE);

            if (FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler != null)
                FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler.sendEmptyMessage(FavoriteMyPlaylistFragment.MSG_THEME_CHANGED);
            if (UsbAlbumListFragment.mHandler != null)
                UsbAlbumListFragment.mHandler.sendEmptyMessage(UsbAlbumListFragment.THEME_CHANGE_UPDATE);
            if (UsbAlbumListSearchFragment.mHandler != null)
                UsbAlbumListSearchFragment.mHandler.sendEmptyMessage(UsbAlbumListSearchFragment.THEME_CHANGE_UPDATE);
            if (UsbArtistListFragment.mhandler != null)
                UsbArtistListFragment.mhandler.sendEmptyMessage(UsbArtistListFragment.MSG_FRESH_ADAPTER);
            if (UsbArtistListSearchFragment.mhandler != null)
                UsbArtistListSearchFragment.mhandler.sendEmptyMessage(UsbArtistListSearchFragment.MSG_FRESH_ADAPTER);
            if (UsbGenreListSearchFragment.mhandler != null)
                UsbGenreListSearchFragment.mhandler.sendEmptyMessage(UsbGenreListSearchFragment.THEME_CHANGE_UPDATE);
        }
    }

    // set current track time then if nowplaying page will update.
    private void postUpdateCurrentTime(int time) {
        // The value is stored in NowplayingFileInfo before any message goes out; the time pages
        // get it as a decimal string object, while the Tidal minibar gets a message with no
        // object.
        NowplayingFileInfo.setCurrentTime(time);
        String string = String.valueOf(time);
        if (NowplayingPage.mMsghandler != null && null != string)
            NowplayingPage.mMsghandler.sendMessage(NowplayingPage.mMsghandler.obtainMessage(NowplayingPage.PLAY_CURRENT_TIME_MSG, string));
        if (NowplayingActivity.mMsghandler != null && null != string)
            NowplayingActivity.mMsghandler.sendMessage(NowplayingActivity.mMsghandler.obtainMessage(NowplayingActivity.PLAY_CURRENT_TIME_MSG, string));
        if (TidalNowplayingMinibar.mHandler != null)
            TidalNowplayingMinibar.mHandler.sendMessage(TidalNowplayingMinibar.mHandler.obtainMessage(TidalNowplayingMinibar.PLAY_MUSIC_CURTIME_MSG));
        if (TidalNowplayingActivity.mMsghandler != null && null != string)
            TidalNowplayingActivity.mMsghandler.sendMessage(TidalNowplayingActivity.mMsghandler.obtainMessage(TidalNowplayingActivity.PLAY_CURRENT_TIME_MSG, string));
    }


}
