/*
 * Starts playback of a chosen music item or radio station on the current speaker group or on other
 * named groups, then pushes the matching playlist to the speaker. The startPlay entry points run a
 * fixed chain of checks, trim the playlist to playable, format-supported items within one
 * 5000-item block, prepare the sync with PlaylistSyncManager when the target is the current group,
 * and hand the item to DlnaMusicPushCenter. The playlist sync is deferred: a
 * GOT_URL_START_TIMER_MSG on the handler starts a 2000 ms timer, and whichever of that timer or a
 * CURRENT_TIME_IS_LESS_THEN_3S message takes the pending timer first does the sync. The static
 * timer, the last paras and context, and the isCurrentPlaylistId flag are shared between these
 * paths. Radiko playback walks a list of connection URLs and tries the next one whenever a
 * playlist request fails.
 */
package com.oppo.swpcontrol.control.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.dmc.DlnaMusicPushCenter;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SetupTimingControl;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.favorite.FavoriteRecentPlaylistFragment;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.view.radiko.utils.Url;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;
import com.oppo.swpcontrol.widget.SwpLoadingDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayAndSyncMusic {
    private static final String TAG = "PlayAndSyncMusic";
    /**
     * Largest playlist handled in one sync: handlePlaylistOverLimite cuts longer lists into blocks
     * of this size, and checkPlaylistFull refuses manual adds once the playlist count reaches it.
     */
    public static final int SYNC_AMOUNT_LIMITE = 5000;
    /**
     * Delay in milliseconds between the GOT_URL_START_TIMER_MSG message and the timer-driven
     * playlist sync.
     */
    private static final int SYNC_TIME_UP = 2000;
    /**
     * Only its synchronized accessors read or write this flag in the code shown here.
     */
    private static boolean forceToSync = true;
    // flag is used to avoid repeat sync
    private static boolean isCurrentPlaylistId = false;
    /**
     * Gate checked by every startPlay method; while false they show the "speaker not ready"
     * loading dialog and return 4 instead of playing.
     */
    private static boolean isReadyToPlay = false;
    /**
     * Pending playlist-sync timer; null means no sync is pending, which is what takePendingTimer
     * tests.
     */
    private static Timer timer;
    /**
     * Created by init(); the two message codes below are posted to it to start or short-cut the
     * sync timer.
     */
    public static PlayAndSyncMusicHandler mHandler;
    /**
     * Context and paras of the last start that reached startToPlayMusic; the handler and the timer
     * task read them to sync the playlist later.
     */
    private static Context dataContext;
    private static PlaySyncParas dataParas;

    /**
     * Message code that syncs the playlist at once if a timer is still pending, instead of waiting
     * for the 2000 ms to run out.
     */
    public static final int CURRENT_TIME_IS_LESS_THEN_3S = 0;
    /**
     * Message code that (re)starts the 2000 ms sync timer for the group in the last stored paras.
     */
    public static final int GOT_URL_START_TIMER_MSG = 1;

    /**
     * Runs on the thread whose Looper it was created on; it only starts, cancels or short-cuts the
     * sync timer, and the sync itself goes through startToSyncPlaylist.
     */
    public static class PlayAndSyncMusicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Takes the pending timer so that the timer task, finding no timer, skips its own
                // sync; if the timer already fired or none was started, nothing is synced here.
                case CURRENT_TIME_IS_LESS_THEN_3S: {
                    if (takePendingTimer()) {
                        Log.i(TAG, "sync playlist SyncMediaItem.");
                        if (getDataParas().getItem() instanceof Track) {
                            Log.i(TAG, "sync playlist: Tidal tracks.");
                        } else {
                            Log.i(TAG, "sync playlist: Non-Tidal tracks.");
                        }
                        startToSyncPlaylist(getDataContext(), getDataParas());
                    } else {
                        Log.w(TAG, "Timer is null, no need to sync playlist.");
                    }
                }
                break;
                case GOT_URL_START_TIMER_MSG: {
                    Log.i(TAG, "GOT_URL_START_TIMER_MSG, start timer.");
                    // Cancels any earlier pending timer first, so a second message restarts the
                    // 2000 ms count instead of leaving two timers that could both sync.
                    stopTimer();
                    // Group-list paras target their first listed group; otherwise the current
                    // group's full name is used, and it is fixed now and captured by the timer
                    // task.
                    final String currGroupFullName = getDataParas().isGroupList()
                            ? getDataParas().getGroupList().get(0)
                            : SpeakerManager.getCurrGroup().getGroupFullName();
                    startTimer(currGroupFullName);
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Must run before any message is posted to mHandler; the no-argument Handler constructor binds
     * it to the calling thread's Looper.
     */
    public static void init() {
        Log.i(TAG, "initial class and handler.");
        mHandler = new PlayAndSyncMusicHandler();
        }

    public synchronized static boolean isReadyToPlay() {
        return isReadyToPlay;
    }

    public synchronized static void setReadyToPlay(boolean isReadyToPlay) {
        PlayAndSyncMusic.isReadyToPlay = isReadyToPlay;
    }

    public synchronized static boolean isForceToSync() {
        return forceToSync;
    }

    public synchronized static void setForceToSync(boolean forceToSync) {
        PlayAndSyncMusic.forceToSync = forceToSync;
    }

    public static Context getDataContext() {
        return dataContext;
    }

    public static void setDataContext(Context dataContext) {
        PlayAndSyncMusic.dataContext = dataContext;
    }

    public static PlaySyncParas getDataParas() {
        return dataParas;
    }

    public static void setDataParas(PlaySyncParas dataParas) {
        PlayAndSyncMusic.dataParas = dataParas;
    }
    
    /*
     * stop the pending playlist sync timer
     */
    private synchronized static void stopTimer() {
        if (null != timer) {
            Log.i(TAG, "stop timer.");
            timer.cancel();
        }
        // Cleared even when nothing was pending, so takePendingTimer reports false after any stop.
        timer = null;
    }

    /*
     * stop the pending timer and report whether one was pending, as a single step
     */
    private synchronized static boolean takePendingTimer() {
        // Synchronized because the handler thread and the Timer thread both call it; only the
        // first caller finds a non-null timer, so the playlist is synced at most once per timer.
        if (null == timer) {
            return false;
        }
        stopTimer();
        return true;
    }

    /**
     * Not synchronized itself; the handler calls stopTimer just before, so the field holds only
     * this new timer.
     */
    private static void startTimer(final String groupName) {
        timer = new Timer();
        // One-shot task run on the Timer's own background thread after SYNC_TIME_UP ms, not on the
        // handler thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.w(TAG, SYNC_TIME_UP + "ms time is up, start to sync playlist.");
                // The item check is false only when the item is null, since the field is typed
                // SyncMediaItem.
                if (getDataParas().getItem() instanceof SyncMediaItem && takePendingTimer()) {
                    Log.i(TAG, "sync playlist SyncMediaItem.");
                    if (getDataParas().getItem() instanceof Track) {
                        Log.i(TAG, "sync playlist: Tidal tracks.");
                    } else {
                        Log.i(TAG, "sync playlist: Non-Tidal tracks.");
                    }
                    // Uses the group name captured when the timer started, not one looked up at
                    // fire time.
                    startToSyncPlaylist(getDataContext(), getDataParas(), groupName);
                }
            }
        }, SYNC_TIME_UP);
    }

    /**
     * Same result as item.isCanPlay(); a null item throws, so callers check for null before.
     */
    private static boolean isCanPlay(SyncMediaItem item) {
        if (item.isCanPlay()) {
            return true;
        }
        return false;
    }

    /**
     * Differs from startPlayFavoriteRadioMusic only in the last flag passed to
     * PlaybackControl.playRadioMusic (false here, true there).
     */
    public static void startPlayRadioMusic(String groupName, String radioId, String radioName) {
        PlaybackControl.playRadioMusic(groupName, radioId, radioName, false);
    }

    public static void startPlayFavoriteRadioMusic(String groupName, String id, String name) {
        PlaybackControl.playRadioMusic(groupName, id, name, true);
    }

    public static void startPlayXmlyRadioMusic(String groupName, String id, String name,
            String coverLargeUrl, String rate64AacUrl) {
        PlaybackControl.playXmlyRadioMusic(groupName, id, false, name, coverLargeUrl, rate64AacUrl);
    }

    /**
     * Looks up the radio by its numeric id and plays the first match; a non-numeric id makes
     * Integer.parseInt throw NumberFormatException before any request.
     */
    public static void startPlayFavoriteXmlyRadioMusic(String groupName, String id) {

        XMLY.getRadiosById(Integer.parseInt(id), new CallBackInterface() {

            @Override
            public void updateData(Object response) {
                // A null or empty result silently plays nothing.
                if (response == null) {
                    return;
                }
                List<XMLYRadio> radiolist = (List<XMLYRadio>) response;
                if (radiolist != null && radiolist.size() > 0) {
                    XMLYRadio radio = radiolist.get(0);
                    PlaybackControl.playXmlyRadioMusic(groupName, radio.getId(), true,
                            radio.getName(), radio.getCoverUrlLarge(), radio.getRate64AacUrl());
                }
            }
        });
    }

    /**
     * Id of the Radiko station most recently requested; callbacks for any other station compare
     * against it and stop.
     */
    static String mRadioId;

    public static void startPlayRadikoRadioMusic(String groupName, String id, String name,
            String coverUrl, String area, boolean isFav) {

        // Resets the shared URL cursor so the new station starts trying from the first connection
        // URL.
        mRadioId = id;
        urlCount = 0;
        Radiko.authAppAndArea(new CallBackInterface() {

            @Override
            public void updateData(Object response) {
                // A null response from the auth step ends the attempt with only a log line.
                if (response != null) {

                    Radiko.getStationConnectionList(mRadioId, new CallBackInterface() {

                        @Override
                        public void updateData(Object response) {

                            if (response == null) {
                                Log.w(TAG, "getStationConnectionList is failed.");
                                return;
                            }
                            // Stored in the shared field so MyCallback can move to the next URL
                            // when one fails.
                            urlList = (List<Url>) response;
                            for (int i = 0; i < urlList.size(); i++) {
                                Log.d(TAG, urlList.get(i).toString());
                            }
                            // With urlCount just reset to 0, this is true only when the station
                            // returned an empty URL list.
                            if (urlCount >= urlList.size()) {
                                Log.w(TAG, "All types of url is requested, none is avalible");
                                return;
                            }
                            Log.d(TAG, urlCount + " url is trying...");
                            // Each attempt gets a fresh MyCallback carrying the station details,
                            // so a retry can rebuild the same request.
                            Radiko.getPlaylistCreate(urlList.get(urlCount).getPlaylistCreateUrl(),
                                    new MyCallback(groupName, id, name, coverUrl, area, isFav));
                        }
                    });

                } else {
                    Log.w(TAG, "startPlayRadikoRadioMusic, authAppAndArea is failed.");
                }

            }
        });

    }

    /**
     * Connection URLs of the latest Radiko station, shared by every MyCallback for it.
     */
    static List<Url> urlList;
    /**
     * Position in urlList of the URL being tried. Example: with three URLs where the first two
     * fail, it goes 0, 1, 2 and the third result is played; if all three fail it reaches 3 and the
     * attempt stops.
     */
    static int urlCount;

    /**
     * Receives one Radiko playlist-create response: a non-null response is passed on as the
     * playlist string to play, a null one advances urlCount and chains a new request for the next
     * URL.
     */
    private static class MyCallback implements CallBackInterface {

        private String groupName;
        private String radioId;
        private String radioName;
        private String coverUrl;
        private String radioSubType;
        private boolean isFav = false;

        public MyCallback(String groupName, String id, String name, String coverUrl,
                String radioSubType, boolean isFav) {
            this.groupName = groupName;
            this.radioId = id;
            this.radioName = name;
            this.coverUrl = coverUrl;
            this.radioSubType = radioSubType;
            this.isFav = isFav;
        }

        @Override
        public synchronized void updateData(Object response) {
            // Drops responses that arrive after the user picked another station, since mRadioId
            // then holds the newer id.
            if (!radioId.equals(mRadioId)) {
                return;
            }
            if (response == null) {
                // Advances the shared cursor, so the next request uses the following URL in
                // urlList.
                urlCount++;
                if (urlCount >= urlList.size()) {
                    Log.w(TAG, "All types of url is requested, none is avalible");
                    return;
                }
                Log.d(TAG, urlCount + " url is trying...");
                Radiko.getPlaylistCreate(urlList.get(urlCount).getPlaylistCreateUrl(),
                        new MyCallback(groupName, radioId, radioName, coverUrl, radioSubType, isFav));
            } else {
                // The response is cast to String and handed to playback along with the station
                // details kept in this callback.
                PlaybackControl.playRadikoRadioMusic(groupName, radioId, isFav, radioName,
                        coverUrl, radioSubType, (String) response);
            }

        }

    }

    /**
     * Same as startPlayAndSyncMusic without forcing, so an item already playing is not restarted.
     */
    public static void startPlayAndSyncMusicWithNowplaying(Context context, PlaySyncParas paras) {
        startPlayAndSyncMusic(context, paras, false);
    }

    /**
     * Returns 0 when playback was requested or the item is already playing, 1 for a null item, 2
     * for an item that cannot play, 3 with no current group, 4 when the speaker is not ready, and
     * 5 for a format the target group does not support. The checks run in that order, so each code
     * implies all earlier checks passed.
     */
    public static int startPlayAndSyncMusic(Context context, PlaySyncParas paras, boolean forcePlay) {
        Log.w(TAG, "startPlayAndSyncMusic.");

        // Also guards the isCanPlay call below, which would throw on a null item.
        if (paras.getItem() == null) {
            return 1;
        }

        // check if item can play
        if (!isCanPlay(paras.getItem())) {
            Log.w(TAG, "Music item can NOT play.");
            try {
                // Only item types "5" and "11" get a toast; other unplayable items return 2
                // silently. The try block keeps a toast failure or a null type from escaping.
                if (paras.getItem().getItemType().equals("5")) {
                    SwpToast.makeText(context,
                            context.getString(R.string.tidal_track_cannot_play), Toast.LENGTH_SHORT).show();
                } else if (paras.getItem().getItemType().equals("11")) {
                    SwpToast.makeText(context, context.getString(R.string.item_cannot_play),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
            return 2;
        }

        // Checked before isCurrentGroup and the group lookup below, which call methods on the
        // current group.
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "current group is NULL, return.");
            return 3;
        }

        // check ready to play
        if (!isReadyToPlay) {
            Log.w(TAG, "The speaker is NOT ready to play, return.");
            // The dialog gets these paras, so it holds the request the user made while the speaker
            // loads.
            SetupTimingControl.sendAppTimeToSpeakerCommand();
            SwpLoadingDialogClass sldc = new SwpLoadingDialogClass(context, paras);
            sldc.setTitle(context.getString(R.string.speaker_not_ready));
            sldc.setContent(context.getString(R.string.speaker_is_loading));
            sldc.setBtnType(1);
            sldc.show();
            return 4;
        }
        // Non-group-list paras use the current group; otherwise the first listed group is looked
        // up in the current scene by its full name.
        GroupClass group = isCurrentGroup(paras) ? SpeakerManager.getCurrGroup() : SpeakerManager
                .getCurrScene().getGroupClassByFullName(paras.getGroupList().get(0));
        // check if format is supported
        if (!SpeakerManager.isDacGroup(group) && !paras.getItem().isItemFormatSupported()) {
            // A DAC group skips this check; any other group rejects the selected item when its
            // format is unsupported.
            SwpToast.makeText(context, context.getString(R.string.push_format_not_supported),
                    Toast.LENGTH_SHORT).show();
            return 5;
        }
        // remove tracks that cannot stream and change index
        getAllowStreamedTrackList(paras);

        // Reset before each start, so a skip decided for an earlier start never carries over; only
        // the current-group branch below can set it true.
        isCurrentPlaylistId = false;
        // check playlist id
        if (isCurrentGroup(paras)) {
            // check same item
            if (!forcePlay
                    && paras.getItem().isEqual(
                            NowplayingMediaManager.getInstance().getNowplayingItem())) {
                Log.w(TAG, "Music item is playing.");
                return 0;
            }
            // When the speaker already holds this playlist id, startToSyncPlaylist will skip the
            // later sync.
            isCurrentPlaylistId = PlaylistSyncManager.getInstance(context).isCurrentPlaylist(
                    paras.getPlaylistId());
            // Prepares the sync data only for the current group; pushes to other groups skip this
            // step.
            preSyncAction(context, paras);
        } else {
            // check if it is the same with other group's item
            if (!forcePlay && isItemPlaying(paras.getItem(), paras.getGroupList())) {
                // Reached when every listed group already plays this item id; isItemPlaying has
                // also removed those groups from the paras' group list, so only the rest get the
                // push.
                Log.w(TAG, "Music item is playing.");
                return 0;
            }
        }
        // The context and paras are stored only after the play request, and only when the start
        // reaches this point, so the earlier returns leave the previous sync data in place.
        startToPlayMusic(context, paras);

        setDataContext(context);
        setDataParas(paras);

        return 0;
    }

    /**
     * set new SyncList to device, do NOT sync currentlist to speaker as there has already been a
     * new playlist to sync.
     * 
     * @param context
     * @param paras
     */
    public static void setNewPlaylistDataWithoutSync(Context context, PlaySyncParas paras) {
        // Caps and filters the list and the index before the playlist id is read below, so a
        // capped list's id already carries its "/start" suffix.
        getAllowStreamedTrackList(paras);
        // one reason to use setCurrentSyncPlaylistId(paras.getPlaylistId()) is that
        // setNewPlaylistDataWithoutSync is called with initSyncPlaylist(paras) together, to set new
        // curPlaylistID
        PlaylistSyncManager.getInstance(context).setCurrentSyncPlaylistId(paras.getPlaylistId());
        preSyncAction(context, paras);
    }

    /**
     * Like startPlayAndSyncMusic but without forcePlay, and the list is capped and filtered before
     * the null-item check, because shuffle mode replaces the item with a random playable one.
     */
    public static int startPlayAllAndSyncMusic(Context context, PlaySyncParas paras) {
        Log.w(TAG, "startPlayAllAndSyncMusic.");

        // remove tracks that cannot stream and change index
        if (NowplayingFileInfo.getPlayMode() == NowplayingFileInfo.PLAY_MODE_SHUFFLE) {
            // Shuffle mode replaces the playlist, the index and the item; an empty result leaves
            // the earlier item in paras.
            getRandomAllowStreamedTrack(paras);
        } else {
            getAllowStreamedTrackList(paras);
        }

        // Unlike startPlayAndSyncMusic, the list is already filtered, so the chosen item may
        // differ from the one the caller passed in.
        if (paras.getItem() == null) {
            return 1;
        }

        // check if item can play
        if (!isCanPlay(paras.getItem())) {
            Log.w(TAG, "Music item can NOT play.");
            try {
            if (paras.getItem().getItemType().equals("5")) {
                    SwpToast.makeText(context,
                            context.getString(R.string.tidal_track_cannot_play), Toast.LENGTH_SHORT).show();
            } else if (paras.getItem().getItemType().equals("11")) {
                SwpToast.makeText(context, context.getString(R.string.item_cannot_play),
                            Toast.LENGTH_SHORT).show();
            }
            } catch (Exception x) {
                x.printStackTrace();
            }
            return 2;
        }

        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "current group is NULL, return.");
            return 3;
        }

        // check ready to play
        if (!isReadyToPlay) {
            Log.w(TAG, "The speaker is NOT ready to play, return.");
            SetupTimingControl.sendAppTimeToSpeakerCommand();
            SwpLoadingDialogClass sldc = new SwpLoadingDialogClass(context, paras);
            sldc.setTitle(context.getString(R.string.speaker_not_ready));
            sldc.setContent(context.getString(R.string.speaker_is_loading));
            sldc.setBtnType(1);
            sldc.show();
            return 4;
        }
        GroupClass group = isCurrentGroup(paras) ? SpeakerManager.getCurrGroup() : SpeakerManager
                .getCurrScene().getGroupClassByFullName(paras.getGroupList().get(0));
        // check if format is supported
        if (!SpeakerManager.isDacGroup(group) && !paras.getItem().isItemFormatSupported()) {
            SwpToast.makeText(context, context.getString(R.string.push_format_not_supported),
                    Toast.LENGTH_SHORT).show();
            return 5;
        }

        isCurrentPlaylistId = false;
        // check playlist id
        if (isCurrentGroup(paras)) {
            // check same item
            if (paras.getItem()
                        .isEqual(NowplayingMediaManager.getInstance().getNowplayingItem())) {
                Log.w(TAG, "Music item is playing.");
                return 0;
            }        
            isCurrentPlaylistId = PlaylistSyncManager.getInstance(context).isCurrentPlaylist(paras.getPlaylistId());
            preSyncAction(context, paras);
        } else {
            // check if it is the same with other group's item
            if (isItemPlaying(paras.getItem(), paras.getGroupList())) {
                Log.w(TAG, "Music item is playing.");
                return 0;
            }
        }
        startToPlayMusic(context, paras);

        setDataContext(context);
        setDataParas(paras);

        return 0;
    }

    /**
     * Picks the push path by item class. DlnaMediaItem is tested first, and NeteaseSong and
     * UsbMediaItem are checked inside it, so the generic DLNA path handles only the remaining
     * DlnaMediaItem kinds. Items matching none of the branches are not played.
     */
    private static void startToPlayMusic(Context context, PlaySyncParas paras) {
        if (paras.getItem() instanceof DlnaMediaItem) {
            Log.i(TAG, "Play DlnaMediaItem.");
            DlnaMediaItem dlnaItem = (DlnaMediaItem) paras.getItem();
            // Songs of this kind go through getSongUrlAndPlay rather than the direct push used for
            // other DLNA items.
            if (dlnaItem instanceof NeteaseSong) {
                Log.i(TAG, "Play music: netease Song.");
                NeteaseSong song = (NeteaseSong) dlnaItem;
                DlnaMusicPushCenter.getInstance(context).getSongUrlAndPlay(song, paras);
            } else if (dlnaItem instanceof UsbMediaItem) {
                Log.i(TAG, "Play music: UsbMediaItem.");
                DlnaMusicPushCenter.getInstance(context).pushCenterPlayMediaItem(2, paras);
            } else {
                Log.i(TAG, "Play music: Local or DLNA_DMS.");
                DlnaMusicPushCenter.getInstance(context).pushCenterPlayMediaItem(1, paras);
            }
        } else if (paras.getItem() instanceof Track) {
            Log.i(TAG, "Play music: tidal Track.");
            Track track = (Track) paras.getItem();
            DlnaMusicPushCenter.getInstance(context).getTidalStreamUrlAndPlay(track, paras);
        } else if (paras.getItem().getItemType().equals("11")) {
            Log.i(TAG, "Play music: XM Song.");
            DlnaMusicPushCenter.getInstance(context).getXMSongUrlAndPlay(paras.getItem(), paras);
        } else if (paras.getItem() instanceof SyncMediaItem) {
            Log.i(TAG, "Play SyncMediaItem.");
            Log.i(TAG, "Play music: Local or DLNA_DMS.");
            // Reached by any other SyncMediaItem, which is pushed with mode 3.
            DlnaMusicPushCenter.getInstance(context).pushCenterPlayMediaItem(3, paras);
        }
    }

    /**
     * 对于收藏歌曲直接播放
     * @param context
     * @param paras
     * @return
     */
    public static int startPlayFavoriteMusic(Context context, PlaySyncParas paras) {
        // Same checks and return codes as startPlayAndSyncMusic, but the playlist is handed to
        // PlaybackControl.playFavoriteMusic, and the stored sync data is replaced without starting
        // a playlist sync.
        Log.w(TAG, "startPlayFavoriteMusic.");
        if (paras.getItem() == null) {
            Log.w(TAG, "Selected item is null, error code: 1");
            return 1;
        }

        // check if item can play
        if (!isCanPlay(paras.getItem())) {
            Log.w(TAG, "Music item can NOT play.");
            try {
                if (paras.getItem().getItemType().equals("5")) {
                    SwpToast.makeText(context,
                            context.getString(R.string.tidal_track_cannot_play), Toast.LENGTH_SHORT).show();
                } else if (paras.getItem().getItemType().equals("11")) {
                    SwpToast.makeText(context, context.getString(R.string.item_cannot_play),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
            Log.w(TAG, "Music item cannot play, error code: 2");
            return 2;
        }

        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "Current group is NULL, error code: 3");
            return 3;
        }

        // check ready to play
        if (!isReadyToPlay) {
            Log.w(TAG, "The speaker is NOT ready to play, error code: 4");
            SetupTimingControl.sendAppTimeToSpeakerCommand();
            // Unlike the other start methods, the loading dialog receives null paras here.
            SwpLoadingDialogClass sldc = new SwpLoadingDialogClass(context, null);
            sldc.setTitle(context.getString(R.string.speaker_not_ready));
            sldc.setContent(context.getString(R.string.speaker_is_loading));
            sldc.setBtnType(1);
            sldc.show();
            return 4;
        }
        GroupClass group = isCurrentGroup(paras) ? SpeakerManager.getCurrGroup() : SpeakerManager
                .getCurrScene().getGroupClassByFullName(paras.getGroupList().get(0));
        // check if format is supported
        if (!SpeakerManager.isDacGroup(group) && !paras.getItem().isItemFormatSupported()) {
            SwpToast.makeText(context, context.getString(R.string.push_format_not_supported),
                    Toast.LENGTH_SHORT).show();
            Log.w(TAG, "Current group donot support this format, error code: 5");
            return 5;
        }
        // deal with favorite list
        // add to nowplaying
        int index = filterUnsupportedFormatItems(paras, paras.getPlaylist(), false);

        // Gets the caller's index as passed in, while the index for the filtered list (from
        // filterUnsupportedFormatItems above, called without changing paras) goes to IndexCal
        // below.
        PlaybackControl.playFavoriteMusic(paras.getIndex(), 1, paras.getPlaylistId());
        // update recent card data
        FavoriteRecentPlaylistFragment.updateListPlayUrl(paras.getPlaylist());

        // set new syn list data
        setNewPlaylistDataWithoutSync(context,
                new PlaySyncParas(paras.getPlaylist(), paras.getItem(), paras.getPlaylistId()));
        // Example: with index 4 and two unsupported items before it removed, this sets 2 while
        // paras still holds 4.
        IndexCal.setNpIndex(index);
        NowplayingMediaManager.getInstance().setNowplayingItem(paras.getItem(),
                NowplayingMediaManager.getInstance());

        return 0;
    }

    /**
     * Used by the timer path with the group name captured when the timer started; cancels any
     * timer left first.
     */
    private static void startToSyncPlaylist(Context context, PlaySyncParas paras, String groupName) {
        Log.i(TAG, "Sync playlist to speaker: synchronizePlaylist.");
        stopTimer();
        if (isCurrentPlaylistId) {
            Log.w(TAG, "Same playlistId, NO need to sync playlist, return.");
            return;
        }
        PlaylistSyncManager.getInstance(context).synchronizePlaylist(paras, groupName);
    }

    /**
     * Used by the handler path; the group is read from the stored paras at call time rather than
     * captured earlier.
     */
    private static void startToSyncPlaylist(Context context, PlaySyncParas paras) {
        Log.i(TAG, "Sync playlist to speaker: synchronizePlaylist.");
        stopTimer();

        if (isCurrentPlaylistId) {
            Log.w(TAG, "Same playlistId, NO need to sync playlist, return.");
            return;
        }
        // Reads getDataParas() rather than the paras argument; both are the same object on the
        // handler path, which passes getDataParas().
        String currGroupFullName = getDataParas().isGroupList() ? getDataParas().getGroupList()
                .get(0) : SpeakerManager.getCurrGroup().getGroupFullName();         
        PlaylistSyncManager.getInstance(context).synchronizePlaylist(paras, currGroupFullName);
    }

    /**
     * Only initialises the sync playlist data; the transfer to the speaker happens later in
     * synchronizePlaylist.
     */
    private static void preSyncAction(Context context, PlaySyncParas paras) {
        Log.i(TAG, "preSync action: initSyncPlaylist.");
        PlaylistSyncManager.getInstance(context).initSyncPlaylist(paras);
    }

    /**
     * Returns with a toast, and without changing anything, when the playlist already holds
     * SYNC_AMOUNT_LIMITE items; otherwise caps and filters the list, initialises the manual-add
     * data and syncs it right away.
     */
    public static void syncManualAddPlaylist(Context context, PlaySyncParas paras) {
        Log.i(TAG, "syncTidalPlaylist:");
        if (checkPlaylistFull(paras)) {
            Log.w(TAG, "playlist is full, return.");
            return;
        }
        getAllowStreamedTrackList(paras);
        preSyncManualAddList(context, paras);
        startToSyncManualAddPlaylist(context, paras);
    }

    /**
     * pre-action before sync manually added playlist
     *
     * @param context
     * @param paras
     */
    private static void preSyncManualAddList(Context context, PlaySyncParas paras) {
        Log.i(TAG, "preSyncTidalAction.");
        PlaylistSyncManager.getInstance(context).initSyncManualAdd(paras);
    }

    /**
     * start to sync manually added playlist to speaker
     *
     * @param context
     * @param paras
     */
    private static void startToSyncManualAddPlaylist(Context context, PlaySyncParas paras) {
        // Cancels a pending timer sync so the timer cannot also push a playlist after this
        // manual-add sync.
        stopTimer();
        PlaylistSyncManager.getInstance(context).syncManualAddPlaylist(paras);
    }

    /**
     * Returns the first SyncMediaItem that can play and, unless the current group is a DAC group,
     * has a supported format. With no match it falls back to the first element: an empty list
     * makes get(0) throw IndexOutOfBoundsException, and a first element that is not a
     * SyncMediaItem makes the cast throw.
     */
    public static SyncMediaItem getFirstAllowStreamedTrack(List itemlist) {
        SyncMediaItem item = null;
        for (int i = 0; i < itemlist.size(); i++) {
            if (itemlist.get(i) instanceof SyncMediaItem) {
                item = (SyncMediaItem) itemlist.get(i);
            } else {
                continue;
            }

            // The DAC check is done for each item and reads the current group each time; a DAC
            // group accepts any format.
            if (!SpeakerManager.isDacGroup(SpeakerManager.getCurrGroup())) {
                if (item.isCanPlay() && item.isItemFormatSupported()) {
                    return item;
                }
            } else {
                if (item.isCanPlay()) {
                    return item;
                }
            }

        }
        return (SyncMediaItem) itemlist.get(0);
    }

    /**
     * Same search as the one-argument version, but the DAC check uses the named group looked up in
     * the current scene instead of the current group.
     */
    public static SyncMediaItem getFirstAllowStreamedTrack(String currentGroup, List itemlist) {
        SyncMediaItem item = null;
        for (int i = 0; i < itemlist.size(); i++) {
            if (itemlist.get(i) instanceof SyncMediaItem) {
                item = (SyncMediaItem) itemlist.get(i);
            } else {
                continue;
            }
            GroupClass group = SpeakerManager.getCurrScene().getGroupClassByFullName(currentGroup);
            if (!SpeakerManager.isDacGroup(group)) {
                if (item.isCanPlay() && item.isItemFormatSupported()) {
                    return item;
                }
            } else {
                if (item.isCanPlay()) {
                    return item;
                }
            }

        }
        return (SyncMediaItem) itemlist.get(0);
    }

    /**
     * Works on a filtered copy from getAllowStreamedList, so the caller's list object is not
     * shortened; the filtered copy then becomes the paras playlist.
     */
    private static SyncMediaItem getRandomAllowStreamedTrack(PlaySyncParas paras) {
        Log.i(TAG, "getRandomAllowStreamedTrack.");
        handlePlaylistOverLimite(paras);
        List<SyncMediaItem> list = getAllowStreamedList(paras.getPlaylist());
        filterUnsupportedFormatItems(paras, list);

        paras.setPlaylist(list);
        if (list != null && list.size() > 0) {
            // Any position in the filtered list is equally likely; a list of 3 gives index 0, 1 or
            // 2.
            int index = new Random().nextInt(list.size());
            paras.setIndex(index);
            paras.setItem(list.get(index));
            return list.get(index);
        }
        return null;
    }

    /**
     * Removes unplayable items from the paras playlist in place, keeps the index on the same item
     * when it can, then removes unsupported formats. Example: with index 3 and the items at 0 and
     * 1 removed, the index ends at 1.
     */
    public static void getAllowStreamedTrackList(PlaySyncParas paras) {
        Log.i(TAG, "getAllowStreamedTrackList.");
        handlePlaylistOverLimite(paras);
        List<SyncMediaItem> listOrg = paras.getPlaylist();
        SyncMediaItem trackOrg = null;
        // The list is changed while this loop runs over it; i-- after each removal re-checks the
        // element that slid into position i.
        for (int i = 0; i < listOrg.size(); i++) {
            trackOrg = listOrg.get(i);

            if (trackOrg instanceof Track) {
                if (((Track) trackOrg).isCanPlay()) {
                    continue;
                }
            } else {
                if (trackOrg.isCanPlay()) {
                    continue;
                }
            }

            Log.w(TAG, "item cannot play, remove: " + trackOrg.getName());
            // Removes by object, which drops the first element equal to trackOrg.
            listOrg.remove(trackOrg);
            // Only removals before the selected item shift it; removing the selected item itself
            // leaves the index pointing at the next item. The index never goes below 0.
            if (paras.getIndex() > i) {
                paras.setIndex(paras.getIndex() - 1 <= 0 ? 0 : paras.getIndex() - 1);
            }
            i--;
        }
        // Runs after the playability pass, so the index it adjusts already reflects the removals
        // above.
        filterUnsupportedFormatItems(paras, listOrg);
        paras.setPlaylist(listOrg);
    }

    /**
     * Caps the playlist at SYNC_AMOUNT_LIMITE items by keeping only the 5000-item block that holds
     * the selected index. The block's start is appended to the playlist id so each block syncs
     * under its own id. For example, with 12000 items and index 7300, the block is 5000..10000,
     * the new index is 2300 and the id gets "/5000". An index below 5000 keeps items 0..5000 and
     * appends "/0". Lists of 5000 or fewer are left untouched.
     */
    private static void handlePlaylistOverLimite(PlaySyncParas paras) {
        if (paras.getPlaylist().size() > SYNC_AMOUNT_LIMITE) {
            int index = paras.getIndex();
            if (index < SYNC_AMOUNT_LIMITE) {
                // subList returns a view backed by the previous list, so later removals through
                // paras.getPlaylist() also change that list.
                paras.setPlaylist(paras.getPlaylist().subList(0, PlayAndSyncMusic.SYNC_AMOUNT_LIMITE));
                paras.setPlaylistId(paras.getPlaylistId() + "/" + 0);
                Log.d(TAG, "set playlist <=5000.");
            } else {
                // keep the block of SYNC_AMOUNT_LIMITE items that contains the selected index
                int start = paras.getIndex()/PlayAndSyncMusic.SYNC_AMOUNT_LIMITE*PlayAndSyncMusic.SYNC_AMOUNT_LIMITE;
                int end = start + PlayAndSyncMusic.SYNC_AMOUNT_LIMITE;
                
                if (end > paras.getPlaylist().size()) {
                    end = paras.getPlaylist().size();
                }
                int newIndex = paras.getIndex() - start;
                Log.d(TAG, "index: " + index
                        + ", size: " + paras.getPlaylist().size()
                        + ", start: " + start + ", end: " + end);
                paras.setIndex(newIndex);
                paras.setPlaylist(paras.getPlaylist().subList(start, end));
                paras.setPlaylistId(paras.getPlaylistId() + "/" + start);
            }
        }
    }

    /**
     * Shorthand that updates paras' index as items are removed.
     */
    private static int filterUnsupportedFormatItems(PlaySyncParas paras,
            List<SyncMediaItem> listOrg) {
        return filterUnsupportedFormatItems(paras, listOrg, true);
    }

    /**
     * Removes unsupported-format items in place unless the target group is a DAC group, and
     * returns the selected item's index in the shortened list. With isChangeIndex false, paras
     * keeps its old index and only the return value carries the new one.
     */
    private static int filterUnsupportedFormatItems(PlaySyncParas paras,
            List<SyncMediaItem> listOrg, boolean isChangeIndex) {
        // Local copy, so the returned index is adjusted even when paras is left untouched.
        int index = paras.getIndex();
        // filter item that doesn NOT support item format
        if (!SpeakerManager.isDacGroup(isCurrentGroup(paras) ? SpeakerManager.getCurrGroup()
                : SpeakerManager.getCurrScene().getGroupClassByFullName(paras.getGroupList().get(0)))) {
            SyncMediaItem trackOrg;
            // i-- after a removal makes the loop re-check the element that moved into slot i.
            for (int i = 0; i < listOrg.size(); i++) {
                trackOrg = listOrg.get(i);
                if (!trackOrg.isItemFormatSupported()) {
                    Log.w(TAG, "item format unsupported by selected speakergroup, remove: "
                            + trackOrg.getName());
                    listOrg.remove(i);
                    // Example: index 5 with removals at 1 and 3 ends at 3; a removal at or after
                    // index 5 leaves it at 5.
                    if (index > i) {// make sure current item won't be changed
                        --index;
                        if (index <= 0) {
                            index = 0;
                        }
                        if (isChangeIndex) {
                            paras.setIndex(index);
                        }
                    }
                    i--;
                }
            }
        }

        return index;
    }

    /**
     * Copies the input into a new ArrayList and removes unplayable items only from that copy. The
     * cast of each element throws ClassCastException if the input holds something that is not a
     * SyncMediaItem.
     */
    public static List<SyncMediaItem> getAllowStreamedList(List itemlist) {
        List<SyncMediaItem> listOrg = new ArrayList<SyncMediaItem>(itemlist);
        SyncMediaItem item = null;
        for (int i = 0; i < listOrg.size(); i++) {
            item = listOrg.get(i);

            if (item instanceof Track) {
                if (((Track) item).isCanPlay()) {
                    continue;
                }
            } else {
                if (item.isCanPlay()) {
                    continue;
                }
            }
            Log.w(TAG, "item cannot play, remove: " + item.getName());
            listOrg.remove(item);
            i--;
        }
        return listOrg;
    }

    /**
     * Holds one play or sync request: the playlist, the selected item and its index, the playlist
     * id, and optional target groups. Every constructor with a list copies it, so trimming the
     * playlist never shortens the caller's list; setPlaylist stores the given list without
     * copying.
     */
    public static class PlaySyncParas {
        private List playlist;
        private SyncMediaItem item;
        private String playlistId;
        private boolean isGroupList = false;
        /**
         * checkPlaylistFull treats -1 and -2 as the two manual-add positions it shows distinct
         * "playlist full" toasts for.
         */
        private int position = -1;
        private int type = 0;
        /**
         * -1 until set; the index adjustments in this class clamp at 0 but only move it when it is
         * greater than the removed position, so -1 stays -1.
         */
        private int index = -1;
        private List<String> groupList = null;

        public PlaySyncParas() {
            super();
        }

        public PlaySyncParas(List playlist, SyncMediaItem item, String playlistId) {
            super();
            // A null playlist makes this copy throw NullPointerException.
            this.playlist = new ArrayList<SyncMediaItem>(playlist);// must hold a copy of source
                                                                   // list
            this.item = item;
            this.playlistId = playlistId;
            this.isGroupList = false;
        }

        public PlaySyncParas(List playlist, SyncMediaItem item, String playlistId, int position) {
            this.playlist = new ArrayList<SyncMediaItem>(playlist);// must hold a copy of source
                                                                   // list
            this.item = item;
            this.playlistId = playlistId;
            this.isGroupList = false;
            this.position = position;
        }

        public PlaySyncParas(List playlist, SyncMediaItem item, String playlistId, int position,
                int index) {
            this.playlist = new ArrayList<SyncMediaItem>(playlist);// must hold a copy of source
                                                                   // list
            this.item = item;
            this.playlistId = playlistId;
            this.isGroupList = false;
            this.position = position;
            this.index = index;
        }

        public PlaySyncParas(List playlist, SyncMediaItem item, String playlistId, int index,
                List<String> groupList) {
            this.playlist = new ArrayList<SyncMediaItem>(playlist);// must hold a copy of source
                                                                   // list
            this.item = item;
            this.playlistId = playlistId;
            this.isGroupList = true;
            this.index = index;
            // Only this constructor sets isGroupList, so only its paras can target groups other
            // than the current one.
            this.groupList = new ArrayList<String>(groupList);
        }

        public List getPlaylist() {
            return playlist;
        }

        public void setPlaylist(List playlist) {
            this.playlist = playlist;
        }

        public SyncMediaItem getItem() {
            return item;
        }

        public void setItem(SyncMediaItem item) {
            this.item = item;
        }

        public String getPlaylistId() {
            return playlistId;
        }

        public void setPlaylistId(String playlistId) {
            this.playlistId = playlistId;
        }

        public boolean isGroupList() {
            return isGroupList;
        }

        /**
         * Changes only the flag; the group list itself is set by the List overload, and the two
         * are not kept in step.
         */
        public void setGroupList(boolean isGroupList) {
            this.isGroupList = isGroupList;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<String> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<String> groupList) {
            this.groupList = groupList;
        }

    }

    /**
     * Paras without a group list always count as the current group. Otherwise the first listed
     * group decides; the current group must be non-null here, which the start methods check
     * beforehand.
     */
    public static boolean isCurrentGroup(PlaySyncParas paras) {

        if (!paras.isGroupList) {
            return true;
        }
        String group = paras.getGroupList().get(0);

        // Compares full names, so the first listed group must match getGroupFullName exactly.
        if (group.equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
            Log.w(TAG, "track & playlist is pushed to current gourp.");
            return true;
        }

        Log.i(TAG, "track & playlist is pushed to another group.");

        return false;

    }

    private static boolean checkPlaylistFull(PlaySyncParas paras) {
        // Reached only from syncManualAddPlaylist. Returns true at or above the limit even for
        // positions other than -1 and -2, which get no toast.
        if (IndexCal.getPlaylistCount() >= SYNC_AMOUNT_LIMITE) {
            if (paras.getPosition() == -1) {
                SwpToast.makeText(ApplicationManager.getInstance(),
                        R.string.toast_play_next_full, Toast.LENGTH_LONG).show();
            } else if (paras.getPosition() == -2) {
                SwpToast.makeText(ApplicationManager.getInstance(),
                        R.string.toast_play_last_full, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Detect if item is playing
     * 
     * @param item
     * @param groupList: available group to push
     * @return true: no group left in the list (groups already playing the item are removed
     *         from the group list); false: some group is left to push to
     */
    private static boolean isItemPlaying(SyncMediaItem item, List<String> groupList) {
        // A null item or a null or empty group list skips the scan.
        if (item != null && groupList != null && groupList.size() > 0) {
            GroupClass group;
            for (int i = 0; i < groupList.size(); i++) {

                String temp = groupList.get(i);
                group = SpeakerManager.getCurrScene().getGroupClassByFullName(temp);

                if (group.getCurrentMedia() != null
                        && group.getCurrentMedia().getId().equals(item.getId())) {
                    // item id is playing
                    Log.w(TAG, "item is playing on group " + temp);
                    // Mutates the caller's group list so the later push goes only to groups not
                    // already playing this item; i-- re-checks the element that moved into slot i.
                    groupList.remove(i);
                    i--;
                }
            }
        }
        // Example: with groups [A, B] and A already playing the item, A is removed and false is
        // returned. A null or emptied list gives true, and so does a null group list even when the
        // item is null.
        return groupList != null && groupList.size() > 0 ? false : true;
    }

}
