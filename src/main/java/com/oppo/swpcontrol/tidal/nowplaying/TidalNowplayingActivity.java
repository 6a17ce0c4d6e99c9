/*
 * Drives the Tidal now-playing screen, which shows and controls what the current speaker group is
 * playing. NowplayingFileInfo holds the shared playback state: the item, times, volume, mute, mode
 * and bitmaps. Other screens and network code post codes to the static mMsghandler, and its
 * handler redraws only the part that changed. Button listeners send commands through
 * PlaybackControl, SpeakerVolumeControl and FavoriteControl, and often update the view before the
 * device replies. showNowplayingInfo chooses a layout from the media type, and getNowplayingCover
 * loads artwork on a background thread and posts the result back. On tablets the cover column and
 * playlist page slide against each other with a value animator.
 */
package com.oppo.swpcontrol.tidal.nowplaying;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.PlayInfoControl;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.PlaylistControl;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.nowplaying.NowplayingCoverProcess;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPadPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingSelectFavDialog;
import com.oppo.swpcontrol.view.nowplaying.NowplayingSpeakerActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends SpeakerBaseActivity. Several fields are static (mContext, mMsghandler, barVolume,
 * favSonica, favTidal, isVolLock), so static methods and other classes can reach the most recently
 * created instance. onDestroy clears mMsghandler, and every sender checks it for null first.
 */
public class TidalNowplayingActivity extends SpeakerBaseActivity{

    /**
     * Codes for NowplayingMsghandler. Other classes send them to mMsghandler, so each value must
     * stay distinct and must match a case in handleMessage. Some codes have an empty case, and a
     * code with no case falls through to default without effect.
     */
    public static final int PLAY_INFO_MSG 						= 0;
    public static final int PLAY_MUSIC_INFO_MSG 				= 1;
    public static final int PLAY_SHOW_COVER_MSG 				= 2;
    public static final int PLAY_SHOW_BG_MSG 					= 3;
    public static final int PLAY_MUSIC_LYRIC_MSG 				= 4;
    public static final int PLAY_SHOW_LYRIC_MSG 				= 5;
    public static final int PLAY_CURRENT_TIME_MSG 				= 6;
    public static final int PLAY_TOTAL_TIME_MSG 				= 7;
    public static final int PLAY_STATE_CHANGE_MSG 				= 8;
    public static final int PLAY_MODE_CHANGE_MSG 				= 9;
    public static final int PLAY_GROUP_VOLUME_CHANGE_MSG 		= 10;
    public static final int PLAY_MUTE_INFO_MSG 					= 11;
    public static final int MSG_TURN_TO_TIDAL_ARTIST 			= 12;
    public static final int MSG_TURN_TO_TIDAL_ALBUM 			= 13;
    public static final int MSG_CANCEL_FAVORITE                 = 14;
    public static final int MSG_FAVORITE_FROM_OTHER            = 15;
    public static final int MSG_FAVORITE_SONICA				= 16;
    public static final int MSG_UPDATA_LOVE_ICON                 = 17;
    public static final int PLAY_ERROR_MSG 						= 18;
    public static final int NO_MUSIC_INFO_MSG 					= 19;
    public static final int PLAY_VOLUME_KEY_MSG 				= 20;
    public static final int PLAY_VOLUME_HIDE_MSG 				= 21;
    public static final int UPDATE_HIFI_ICON 					= 22;
    public static final int PLAY_SEEK_ZERO_MSG 					= 23;
    public static final int PLAY_SEEK_MSG 						= 24;

    public static final int NOWPLAYINGFROMLOCAL = 0;
    public static final int NOWPLAYINGFROMNETEASE = 1;
    private static final String TAG = "TidalNowplayingActivity";
    /**
     * Milliseconds the prev and next buttons stay locked after a press. The unlock is posted with
     * postDelayed, so a second tap within 400 ms is logged and dropped instead of skipping two
     * tracks.
     */
    private static final int BTN_NEXT_PREV_LOCK_TIME = 400;
    /**
     * Two favorite flags that updateLoveIcon reads. favSonica is set by updateSonicaLove, the love
     * button and resetNoMediaPlaying. favTidal is recomputed by updateIsLoved from
     * MyMusicDatamanager and is only consulted for item type "5". They are static so network
     * callbacks can change them through the static update methods.
     */
    public static boolean favSonica = false;
    public static boolean favTidal = false;

    /**
     * True while the user drags the volume bar and for about two seconds after release (see
     * volumeLockTimer). While it is set, updateGroupVolume and updateBypassMode leave the bar's
     * progress alone, so a reported volume cannot yank the thumb away from the user's finger.
     */
    public static boolean isVolLock = false;
    public static SeekBar barVolume;
    private TextView txGroup;
    private View leftCover;
    private View rightPlaylist;
    private ImageButton npDownPad;
    private ImageButton npDown;
    private RelativeLayout frame_more;
    private RelativeLayout frame_time;
    private ImageButton volMore;
    private ImageButton volMute;
    private TextView txSpeaker;
    private ImageView icnHifi;
    private NowplayingPopupMenu myMenu;
    private NowplayingPlaylistPage nowplayingPlaylistPage = null;
    public View mView;
    /**
     * Set to this activity in onCreate. It is shared with the cover-loading thread, the popups and
     * the Intents, and it keeps pointing at the last created instance.
     */
    private static Context mContext;
    private String goupName = null;
    private String goupFullName = null;
    private ImageView spotifyLogo;
    private boolean isNextPrevLocked = false;
    /**
     * Read once when the activity is built, then refreshed from NowplayingFileInfo at the start of
     * every play click. It is only a local copy for the toggle.
     */
    private boolean isPlay = NowplayingFileInfo.isPlay();
    RelativeLayout volumeControl;
    private ImageView cover;
    private ImageView nowplayingBg;
    private ImageView nowplayingBgCov;
    private SeekBar barTime;
    private TextView title;
    private TextView artist;
    private TextView currTime;
    private TextView totleTime;
    private ImageButton playMode;
    private ImageButton play;
    private ImageButton prev;
    private ImageButton next;
    private ImageButton love;
    private ImageButton more;
    private ImageButton src;
    /**
     * Created by the love button for item type "5". MSG_UPDATA_LOVE_ICON calls
     * NotifyFavStateChange on it so an open dialog follows the favorite flags.
     */
    protected NowplayingSelectFavDialog mSelectFavDialog;
    /**
     * Set only in the onAnimationEnd callbacks. During the 500 ms slide it still holds the old
     * value, and showPlaylist and the orientation layouts choose their geometry from it.
     */
    private boolean isPlaylistShown = false;

    public boolean isPlaylistShown() {
		return isPlaylistShown;
	}

	public void setPlaylistShown(boolean isPlaylistShown) {
		this.isPlaylistShown = isPlaylistShown;
	}
    
    /**
     * Static so other screens and network code can post redraw codes here without a reference to
     * the activity. It is created in onCreate on the main thread and set back to null in
     * onDestroy.
     */
    public static NowplayingMsghandler mMsghandler;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tidal_nowplaying_activity);
        ApplicationManager.getInstance().addTidalActivity(this);
        mContext = this;
        mView = this.getWindow().getDecorView();
        mMsghandler = new NowplayingMsghandler();
        showNowplayingView();
    }

    @Override
    protected void onResume() {
        showNowplayingInfo();
        super.onResume();
    }

    /**
     * The order matters: the views must be found before showNowplayingInfo and mButtonListen touch
     * them. At the end it asks the server whether the current item is a favorite; the answer is
     * not handled in this method, and it updates the flags when it arrives elsewhere.
     */
    private void showNowplayingView() {
        Log.i(TAG, "showNowplayingView");
        initMenu();
        initNowplayingView();
        showNowplayingInfo();
        mButtonListen();
        updateIsLoved();
        if(hasItem()){
            SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
            Log.d(TAG, "1 the getIsFavoriteMusic called");
            FavoriteControl.getIsFavoriteMusic(mSyncMediaItem.getId());
        }
    }

    /**
     * Creates the tablet playlist page lazily inside page_nowplaying. It is rebuilt if the page
     * exists but lost its view. tabletAnimOut relies on this page being non-null.
     */
    private void initNowplayingPlaylistPage() {
        if (nowplayingPlaylistPage == null || nowplayingPlaylistPage.mView == null) {
            nowplayingPlaylistPage = new NowplayingPlaylistPage(
                    mContext, 
                    mView.findViewById(R.id.page_nowplaying));
        }
    }
    
    /**
     * Handles MSG_TURN_TO_TIDAL_ALBUM. It copies the albumId, Album, AlbumArtistId and ShareUrl
     * values from the message bundle into extras of the same names, adds tag "TracksFragment", and
     * opens TidalMainActivity. A missing key gives a null extra, and a value of the wrong type
     * fails the cast with ClassCastException.
     */
    public void turnToTidalAlbum(Message msg){
        Bundle data = msg.getData();
        Long ablumId = (Long) data.get("albumId");
        String albumName = (String) data.get("Album");
        Long artistId = (Long) data.get("AlbumArtistId");
        String ShareUrl = (String) data.get("ShareUrl");
        Log.d(TAG, "the albumId is "+ablumId);
        Intent intent = new Intent(mContext,TidalMainActivity.class);
        intent.putExtra("albumId", ablumId);
        intent.putExtra("ShareUrl", ShareUrl);
        intent.putExtra("AlbumArtistId", artistId);
        intent.putExtra("Album", albumName);
        intent.putExtra("tag", "TracksFragment");
        mContext.startActivity(intent);
    }
    
    /**
     * Handles MSG_TURN_TO_TIDAL_ARTIST. It passes the bundle's artistId to TidalMainActivity and
     * tags the Intent with Artistfragment.TAG.
     */
    public void turnToTidalArtist(Message msg){
        Bundle data = msg.getData();
        Long artistId = (Long) data.get("artistId");
        Log.d(TAG, "the artistId is "+artistId);
        Intent intent = new Intent(mContext,TidalMainActivity.class);
        intent.putExtra("artistId", artistId);
        intent.putExtra("tag", Artistfragment.TAG);
        mContext.startActivity(intent);
    }

    private void initMenu() {
        if (myMenu == null) {
            myMenu = new NowplayingPopupMenu(mContext);
        }
    }

    /**
     * Chooses the cover from the media type. The aux-class types 7 and 15 to 18 get
     * getAuxClassCoverId's drawable, and 6 and 8 get fixed drawables. Every other type uses the
     * cached cover bitmap, or the no-music icon when the bitmap or the media type is null.
     */
    private void showNowplayingCover() {
        Log.i(TAG, "showNowplayingCover");
        String mediaType = NowplayingFileInfo.getMediaType();
        if (mediaType == null) {
            Log.i(TAG, "showNowplayingCover:null");
            cover.setImageResource(R.drawable.icn_nomusic);
        } else if (mediaType.equals("7")
                || mediaType.equals("15")
                || mediaType.equals("16")
                || mediaType.equals("17")
                || mediaType.equals("18")) {
            cover.setImageResource(getAuxClassCoverId());
        } else if (mediaType.equals("6")) {
            cover.setImageResource(R.drawable.nowplaying_blu_bg);
        } else if (mediaType.equals("8")) {
            cover.setImageResource(R.drawable.nowplaying_airplay_bg);
        } else {
            if (NowplayingFileInfo.getCoverBitmap() == null) {
                Log.i(TAG, "showNowplayingCover:null");
                cover.setImageResource(R.drawable.icn_nomusic);
            } else {
                cover.setImageBitmap(NowplayingFileInfo.getCoverBitmap());
            }
        }

    }

    /**
     * Draws the blurred background from NowplayingFileInfo. The overlay nowplayingBgCov is shown
     * only when a bitmap exists, so an empty background is never tinted.
     */
    private void showNowplayingBg() {
        Log.i(TAG, "showNowplayingBg");
        if (NowplayingFileInfo.getBgBitmap() != null) {
            nowplayingBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            nowplayingBg.setImageBitmap(NowplayingFileInfo.getBgBitmap());
            nowplayingBgCov.setVisibility(View.VISIBLE);
        } else {
            nowplayingBg.setImageBitmap(null);
            nowplayingBgCov.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Used by the fixed-input layouts (aux-class, Bluetooth, AirPlay). It clears the background
     * and its overlay whatever bitmap is cached.
     */
    private void hideNowplayingBg() {
        Log.i(TAG, "hideNowplayingBg");
        nowplayingBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nowplayingBg.setImageBitmap(null);
        nowplayingBgCov.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the cover and blurred background off the main thread. It returns at once when there is
     * no item. The id and cover URL are copied before the slow load and compared with the current
     * item afterwards, so a late result for an old track is dropped. For example, if track A's
     * artwork is still downloading when track B starts, lastMusicId holds A's id, the check fails,
     * and B's screen keeps its own cover. Each result is announced to this screen, HomeMinibar and
     * NowplayingPage. Every exception is caught and only printed.
     */
    private void getNowplayingCover() {
        if (NowplayingFileInfo.getmItem() == null) {
            return;
        }
        Log.i(TAG, "getNowplayingCover:"
                + NowplayingFileInfo.getmItem().getCoverUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String str = NowplayingFileInfo.getmItem().getCoverUrl();
                    String lastMusicId = NowplayingFileInfo.getmItem().getId();
                    Log.d(TAG, "playUrl:"+NowplayingFileInfo.getmItem().getPlayUrl());
                    Log.d(TAG, "dmsIpPort:"+DlnaIpHelper.getMyDmsIpAndPort());
                    // Items on this phone are read through the MediaStore album-art content URI
                    // built from the album id. This path returns without reaching the shared code
                    // below.
                    if (NowplayingFileInfo.getmItem().isFromThisDevice()) {
                        Bitmap coverBm = null;
                        try {
							String coverUri = "content://media/external/audio/albumart/"+NowplayingFileInfo.getmItem().getAlbumId();
							Log.d(TAG, "cover uri:"+coverUri);
							coverBm = LoadArtistAlbumCover.getNowplayingCoverBitmap(mContext, NowplayingFileInfo.getmItem(),coverUri);
							// Only the track that was current when loading began may store its
							// bitmap. The blur is made from the stored cover, so a dropped result
							// produces no background either.
							if (lastMusicId.equals(NowplayingFileInfo.getmItem().getId())) {
								NowplayingFileInfo.setCoverBitmap(coverBm);
								if (mMsghandler != null) {
									mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
								}
								if (HomeMinibar.mMsghandler != null) {
									HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_SHOW_COVER_MSG);
								}
								if (NowplayingPage.mMsghandler != null) {
									NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_SHOW_COVER_MSG);
								}
								Bitmap BitmapBg = NowplayingCoverProcess
										.BoxBlurFilter(NowplayingFileInfo.getCoverBitmap());
								NowplayingFileInfo.setBgBitmap(BitmapBg);
								if (mMsghandler != null) {
									mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
								}
								if (NowplayingPage.mMsghandler != null) {
									NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_SHOW_BG_MSG);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
                        return;
                    } else {
                        // dlna get cover url
                        if (NowplayingFileInfo.getmItem().getItemType().equals("2")) {
                            String localMusicIp = DmsMediaScanner
                                    .getServerIpByMusicId(NowplayingFileInfo
                                            .getmItem().getAppUuid());
                            if (localMusicIp.length() > 0) {
                                String baseUri = "http://" + localMusicIp
                                        + "/getlocalmusiccover?";
                                String localCoverUri = baseUri
                                        + ""
                                        + NowplayingFileInfo.getmItem().getId();
                                Log.d(TAG, "the remote local uri is: "
                                        + localCoverUri);
                                if (localCoverUri != null
                                        && localCoverUri.length() > 0) {
                                    Bitmap coverBm = null;
                                    try {
                                        coverBm = LoadArtistAlbumCover
                                                .getNowplayingCoverBitmap(
                                                        mContext,
                                                        NowplayingFileInfo
                                                                .getmItem(),
                                                        localCoverUri);
                                        if (lastMusicId
                                                .equals(NowplayingFileInfo
                                                        .getmItem().getId())) {
                                            NowplayingFileInfo
                                                    .setCoverBitmap(coverBm);
                                            if (mMsghandler != null) {
                                                mMsghandler
                                                        .sendEmptyMessage(PLAY_SHOW_COVER_MSG);
                                            }
                                            if (HomeMinibar.mMsghandler != null) {
                                                HomeMinibar.mMsghandler
                                                        .sendEmptyMessage(HomeMinibar.PLAY_SHOW_COVER_MSG);
                                            }
                                            if (NowplayingPage.mMsghandler != null) {
                                                NowplayingPage.mMsghandler
                                                        .sendEmptyMessage(NowplayingPage.PLAY_SHOW_COVER_MSG);
                                            }
                                            Bitmap BitmapBg = NowplayingCoverProcess
                                                    .BoxBlurFilter(NowplayingFileInfo
                                                            .getCoverBitmap());
                                            // Besides the id check, the background also requires
                                            // the cover URL to be unchanged. A new URL for the
                                            // same track means a newer load will provide the
                                            // background.
                                            if (str.equals(NowplayingFileInfo
                                                    .getmItem().getCoverUrl())) {
                                                NowplayingFileInfo
                                                        .setBgBitmap(BitmapBg);
                                                if (mMsghandler != null) {
                                                    mMsghandler
                                                            .sendEmptyMessage(PLAY_SHOW_BG_MSG);
                                                }
                                                if (NowplayingPage.mMsghandler != null) {
                                                    NowplayingPage.mMsghandler
                                                            .sendEmptyMessage(NowplayingPage.PLAY_SHOW_BG_MSG);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return;
                        } else if (NowplayingFileInfo.getmItem().getItemType().equals("11")){
                            // Item types "11" and "13" rewrite the stored cover URL through their
                            // service helpers before loading. Type "11" asks XM.getImage for a 640
                            // size.
                            str = XM.getImage(str, 640);
                        } else if (NowplayingFileInfo.getmItem().getItemType().equals("13")){
                            str = XMLY.getMobileLargeImage(str);
                        }
                    }

                    // Writes the possibly rewritten URL back to the item, so the equality checks
                    // below compare the rewritten form and pass unless the item changes meanwhile.
                    // It then posts this class's PLAY_SHOW_BG_MSG code to TidalNowplayingMinibar's
                    // handler.
                    NowplayingFileInfo.getmItem().setCoverUrl(str);
                    if(TidalNowplayingMinibar.mHandler != null) {
                    	TidalNowplayingMinibar.mHandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
                    }
                    Bitmap coverBm = LoadArtistAlbumCover.getNowplayingCoverBitmap(mContext,
                            NowplayingFileInfo.getmItem(), str);
                    Log.i(TAG, "getNowplayingCoverUrl str: " + str);
                    Log.i(TAG, "NowplayingFileInfo.getmItem(): "
                            + NowplayingFileInfo.getmItem().getCoverUrl());
                    // Stores the cover only if both the URL and the id still match the current
                    // item. Otherwise the bitmap is thrown away and the screen keeps the newer
                    // track's state.
                    if (str.equals(NowplayingFileInfo.getmItem().getCoverUrl())
                            && lastMusicId.equals(NowplayingFileInfo.getmItem().getId())) {
                        Log.i(TAG, "setCoverBitmap: " + str);
                        NowplayingFileInfo.setCoverBitmap(coverBm);
                        if (mMsghandler != null) {
                            mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
                        }
                        if (HomeMinibar.mMsghandler != null) {
                            HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_SHOW_COVER_MSG);
                        }
                        if (NowplayingPage.mMsghandler != null) {
                            NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_SHOW_COVER_MSG);
                        }
                    }

                    // The blur is computed from whatever cover is stored now, which may be a newer
                    // track's cover if the check above failed. It is stored only if the same URL
                    // and id check passes.
                    Bitmap BitmapBg = NowplayingCoverProcess
                            .BoxBlurFilter(NowplayingFileInfo.getCoverBitmap());
                    if (str.equals(NowplayingFileInfo.getmItem().getCoverUrl())
                            && lastMusicId.equals(NowplayingFileInfo.getmItem().getId())) {
                        NowplayingFileInfo.setBgBitmap(BitmapBg);
                        if (mMsghandler != null) {
                            mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
                        }
                        if (NowplayingPage.mMsghandler != null) {
                            NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_SHOW_BG_MSG);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends two requests for the current group, its per-speaker volume list and its mute state.
     * The replies come back asynchronously, and nothing here waits for them.
     */
    private void getGroupVolume() {
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }
        Log.i(TAG, "get group volume info " + "Group:"
                + SpeakerManager.getCurrGroup().getGroupFullName());
        SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager
                .getCurrGroup().getGroupFullName());
        SpeakerVolumeControl.getGroupSpeakerMuteCommand(SpeakerManager
                .getCurrGroup().getGroupFullName());
    }

    /**
     * The hi-fi badge appears only for media type "5". Track quality picks active or inactive, and
     * night mode picks the black variant, giving one of four drawables. A null media type returns
     * early and leaves the badge's visibility as it was.
     */
    private void updateHifiIcon() {
        Log.i("updateHifiIcon", "NowplayingFileInfo.getTrackQuality() is "
                + NowplayingFileInfo.getTrackQuality());
        String mediaType = NowplayingFileInfo.getMediaType();
        if (mediaType == null) {
            return;
        } else if (mediaType.equals("5")){
            icnHifi.setVisibility(View.VISIBLE);
            if (NowplayingFileInfo.getTrackQuality() == NowplayingFileInfo.TRACK_QUALITY_HIFI) {
                if (ApplicationManager.getInstance().isNightMode()) {
                    icnHifi.setImageResource(R.drawable.icn_tidal_nowplaying_hifi_active_black);
                } else {
                    icnHifi.setImageResource(R.drawable.icn_tidal_nowplaying_hifi_active);
                }
            } else {
                if (ApplicationManager.getInstance().isNightMode()) {
                    icnHifi.setImageResource(R.drawable.icn_tidal_nowplaying_hifi_inactive_black);
                } else {
                    icnHifi.setImageResource(R.drawable.icn_tidal_nowplaying_hifi_inactive);
                }
            }
        } else{
            icnHifi.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the logo only for media type "12". A null type leaves the current visibility
     * unchanged.
     */
    private void updateSpotifyLogo() {
        String mediaType = NowplayingFileInfo.getMediaType();
        if (mediaType == null) {
            return;
        } else if (mediaType.equals("12")){
            spotifyLogo.setVisibility(View.VISIBLE);
        } else{
            spotifyLogo.setVisibility(View.GONE);
        }
    }
    
    /**
     * msgstr must hold a decimal integer, or parseInt throws NumberFormatException. A null string
     * throws too. While a seek is in progress the report is ignored, so server ticks do not pull
     * the thumb back before the device has moved.
     */
    public void updateCurrentTime(String msgstr) {
        Log.i(TAG, "updateCurrentTime isSeeking:" + NowplayingFileInfo.isSeeking() + " time:" + msgstr);
        if (!NowplayingFileInfo.isSeeking()) {
            int time = Integer.parseInt(msgstr);
            NowplayingFileInfo.setCurrentTime(time);
            barTime.setProgress(time);
            currTime.setText(NowplayingFileInfo.ShowCurrTime(time));
        }
    }
    
    /**
     * Sets the seek bar's maximum from the reported total. SeekBar clamps later progress values to
     * this maximum, so a total of 0 keeps the bar at 0.
     */
    private void updateTotalTime(String str) {
        int time = Integer.parseInt(str);
        NowplayingFileInfo.setTotalTime(time);
        barTime.setMax(time);
        Log.i(TAG, "updateTotalTime: " + NowplayingFileInfo.getTotalTime());
        totleTime.setText(NowplayingFileInfo.ShowTime(time));
    }
    
    /**
     * Maps each of the four play-mode constants to its icon. Any other value leaves the current
     * icon unchanged.
     */
    private void updatePlayMode() {
        int playMode = NowplayingFileInfo.getPlayMode();
        Log.i(TAG, "updatePlayMode mode: " + playMode);
        if (playMode == NowplayingFileInfo.PLAY_MODE_SHUFFLE) {
            this.playMode.setImageResource(R.drawable.play_icn_shuffle);
        } else if (playMode == NowplayingFileInfo.PLAY_MODE_ORDER) {
            this.playMode.setImageResource(R.drawable.play_icn_order);
        } else if (playMode == NowplayingFileInfo.PLAY_MODE_ONE) {
            this.playMode.setImageResource(R.drawable.play_icn_one);
        } else if (playMode == NowplayingFileInfo.PLAY_MODE_LOOP) {
            this.playMode.setImageResource(R.drawable.play_icn_loop);
        }
    }
    
    /**
     * While playing, the button shows stop for the aux-class types and for "14" and "19", and
     * pause for the other types. A null media type leaves the icon unchanged. The seeking flag is
     * cleared here, so a device state report is what lets updateCurrentTime resume after a seek.
     */
    private void updatePlayState() {
        boolean isPlay = NowplayingFileInfo.isPlay();
        Log.i(TAG, "updatePlayState isPlay: " + isPlay);
        if (isPlay) {
            String mediaType = NowplayingFileInfo.getMediaType();
            if (mediaType == null) {
            } else if (mediaType.equals("7") || mediaType.equals("15") || mediaType.equals("16") || mediaType.equals("17") || mediaType.equals("18")) {
                this.play.setImageResource(R.drawable.play_btn_stop_selector);
            } else if (mediaType.equals("6")) {
                this.play.setImageResource(R.drawable.play_btn_pause_selector);
            } else if (mediaType.equals("8")) {
                this.play.setImageResource(R.drawable.play_btn_pause_selector);
            } else if (mediaType.equals("9")) {
                this.play.setImageResource(R.drawable.play_btn_pause_selector);
            } else if (mediaType.equals("14") || mediaType.equals("19")) {
                this.play.setImageResource(R.drawable.play_btn_stop_selector);
            } else {
                this.play.setImageResource(R.drawable.play_btn_pause_selector);
            }
        } else {
            this.play.setImageResource(R.drawable.play_btn_play_selector);
        }
        updatePlayMode();
        updateIsLoved();
        NowplayingFileInfo.setSeeking(false);
        Log.i(TAG, "tupdatePlayState isSeeking false");
    }
    
    /**
     * Static so a favorite-query callback can call it without the activity. The item id is
     * compared with musicId as a string; for example, musicId 123 matches an id of "123". Only a
     * match changes favSonica. The icon refresh is posted in every case where an item exists,
     * including a mismatch.
     */
    public static void updateSonicaLove(String musicId, boolean iLoveMusic) {
        if (NowplayingFileInfo.getmItem() == null) {
            Log.d(TAG, "the NowplayingFileInfo.getmItem() is null");
            return;
        }
        SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
        Log.d(TAG, "the mSyncMediaItem.getId() is "+mSyncMediaItem.getId());
        if (mSyncMediaItem.getId().equals(new String(""+musicId))) {
            if (iLoveMusic) {
                Log.d(TAG, "1  set favsonica true");
                favSonica = true;
            } else {
                if (FavoriteControl.isFavoriteToMyStarted) {
                    Log.d(TAG, " isFavoriteToMyStarted is true , 2 don't set favsonica false");
                    favSonica = false;
                } else {
                    Log.d(TAG, "2  set favsonica false");
                    favSonica = false;
                }
            }
        }
        if (mMsghandler != null) {
            mMsghandler.sendEmptyMessage(MSG_UPDATA_LOVE_ICON);
        }
    }
    
    /**
     * Recomputes favTidal: false when Account.getUserId() is 0, otherwise read from
     * MyMusicDatamanager for this item. It posts MSG_UPDATA_LOVE_ICON instead of drawing, so any
     * thread may call it and the drawing happens on the handler's thread.
     */
    public static void updateIsLoved() {
        if (NowplayingFileInfo.getmItem() == null) {
            Log.d(TAG, "the NowplayingFileInfo.getmItem() is null");
            return;
        }
        Log.d(TAG, "the favSonica "+favSonica);
        Log.d(TAG, "the favTidal "+favTidal);
        SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
        if (Account.getUserId() == 0) {
            favTidal = false;
        } else {
            favTidal = MyMusicDatamanager.getInstance().IsFavTrack(mSyncMediaItem);   
        }
        Log.d(TAG, "the favSonica "+favSonica);
        Log.d(TAG, "the favTidal "+favTidal);
        if (mMsghandler != null) {
            mMsghandler.sendEmptyMessage(MSG_UPDATA_LOVE_ICON);
        }

    }
    
    /**
     * Item type "5" shows the loved icon when either flag is set; every other type looks only at
     * favSonica. If the item cannot be wrapped in a SyncMediaItem, the icon falls back to the
     * not-loved drawable. A stale favTidal is cleared first when the user id is 0.
     */
    private void updateLoveIcon() {
        if (NowplayingFileInfo.getmItem() == null) {
            Log.d(TAG, "the NowplayingFileInfo.getmItem() is null");
            return;
        }
        Log.d(TAG, "the favsonica:favTidal is "+favSonica+":"+favTidal);
        if (Account.getUserId() == 0 && favTidal) {
            favTidal = false;
        }
        
        SyncMediaItem mSyncMediaItem = null; 
        try {
            mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
        } catch (Exception e) {
            Log.w(TAG, "the NowplayingFileInfo.getmItem() to SyncMediaItem error");
        }
        
        if (mSyncMediaItem != null) {
            if (mSyncMediaItem.getItemType().equals("5")) {
                if (favSonica||favTidal) {
                    love.setImageResource(R.drawable.play_icn_loved);
                }else {
                    setLoveImage();
                }
            } else {
                if (favSonica) {
                    love.setImageResource(R.drawable.play_icn_loved);
                }else {
                    setLoveImage();
                }
            }
        } else{
            if (love != null) {
                setLoveImage();    
            }
        }

    }
    
    /**
     * Writes the reported volume unless the user is dragging. Mute and bypass are refreshed after
     * it, and the bypass may then pin the bar to 100.
     */
    private void updateGroupVolume() {
        Log.i(TAG, "updateGroupVolume isVolLock:" + isVolLock
                + " groupVolume:" + NowplayingFileInfo.getVolume());
        if (!isVolLock) {
            barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
        }
        Log.i(TAG,
                "getSpeakerListSize:"
                        + (SpeakerManager.getCurrGroup() == null ? "null" : SpeakerManager.getCurrGroup()
                                .getSpeakerListSize()));
        if (SpeakerManager.getCurrGroup() != null
                && SpeakerManager.getCurrGroup().getSpeakerListSize() > 1) {
            volMore.setVisibility(View.VISIBLE);
        } else {
            volMore.setVisibility(View.VISIBLE);
        }
        updateMuteState();
        updateBypassMode();
    }
    
    /**
     * With bypass active in a single-speaker group, the bar is disabled, dimmed to 0.2 alpha and
     * shown at 100. Otherwise it is enabled again and, unless locked, set back to the reported
     * volume. This method reads getCurrGroup() without a null check.
     */
    private void updateBypassMode() {
        if (NowplayingFileInfo.isBypassWork()
                && SpeakerManager.getCurrGroup().getSpeakerListSize() == 1) {
            Log.w(TAG, "RCA bypass, disable volume");
            barVolume.setEnabled(false);
            barVolume.setAlpha(0.2f);
            barVolume.setProgress(100);
        } else {
            barVolume.setEnabled(true);
            barVolume.setAlpha(1.0f);
            if (!isVolLock) {
                barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
            }
        }
    }
    
    /**
     * The Boolean tag on barVolume mirrors the mute state, so code holding only the bar can read
     * it. changeAllSpeakerMute sets the same tag.
     */
    private void updateMuteState() {
        if (NowplayingFileInfo.isMute()) {
            volMute.setImageResource(R.drawable.play_icn_speaker_mute);
            barVolume.setTag(true);
        } else {
            volMute.setImageResource(R.drawable.play_icn_speaker);
            barVolume.setTag(false);
        }
    }
    
    /**
     * updateCurrentTime must run before setSeeking(true), or it would ignore this update.
     * Restarting HttpServerService's current-time timer begins its count from the new position.
     * The seeking flag then stays set until updatePlayState clears it.
     */
    private void updateTimeFromSeek(int time) {
        updateCurrentTime("" + time);
        HttpServerService.resetCurTimeTimer();
        NowplayingFileInfo.setSeeking(true);
    }

    /**
     * Every view is looked up through mView, the decor view, so this must run after
     * setContentView. bringToFront lifts the time bar above overlapping views so it receives
     * touches. The empty click listener makes the bottom frame clickable, so taps on it are
     * consumed and do not reach views underneath.
     */
    private void initNowplayingView() {
        Log.i(TAG, "initNowplayingView");
        cover = (ImageView) mView.findViewById(R.id.nowplaying_cover);
        nowplayingBg = (ImageView) mView.findViewById(R.id.Nowplaying_frame);
        nowplayingBgCov = (ImageView) mView.findViewById(R.id.Nowplaying_frame_cov);
        volumeControl = (RelativeLayout)mView.findViewById(R.id.nowplaying_volume_control);
        barVolume = (SeekBar) mView.findViewById(R.id.nowplaying_vol_seekbar);
        title = (TextView) mView.findViewById(R.id.nowplaying_music_title);
        spotifyLogo = (ImageView) mView.findViewById(R.id.nowplaying_spotify);
        artist = (TextView) mView.findViewById(R.id.nowplaying_music_artist);
        currTime = (TextView) mView.findViewById(R.id.nowplaying_time_curr);
        totleTime = (TextView) mView.findViewById(R.id.nowplaying_time_totle);
        barTime = (SeekBar) mView.findViewById(R.id.nowplaying_time_seekbar);
        playMode = (ImageButton) mView.findViewById(R.id.nowplaying_btn_mode);
        play = (ImageButton) mView.findViewById(R.id.nowplaying_btn_play);
        prev = (ImageButton) mView.findViewById(R.id.nowplaying_btn_prew);
        next = (ImageButton) mView.findViewById(R.id.nowplaying_btn_next);
        love = (ImageButton) mView.findViewById(R.id.nowplaying_btn_love);
        more = (ImageButton) mView.findViewById(R.id.nowplaying_btn_more);
        src = (ImageButton) mView.findViewById(R.id.nowplaying_src);
        
        volMore = (ImageButton) mView.findViewById(R.id.nowplaying_btn_vol_more);
        volMute = (ImageButton) mView.findViewById(R.id.nowplaying_btn_vol);
        txSpeaker = (TextView) mView.findViewById(R.id.nowplaying_spk);
        icnHifi= (ImageView) mView.findViewById(R.id.nowplaying_icn_hifi);
        leftCover = mView.findViewById(R.id.nowplaying_cover_layout);
        rightPlaylist = mView.findViewById(R.id.nowplaying_playlist_layout);
        npDownPad = (ImageButton)mView.findViewById(R.id.nowplaying_down_pad);
        npDown = (ImageButton)mView.findViewById(R.id.nowplaying_down);
        frame_more = (RelativeLayout)mView.findViewById(R.id.nowplaying_bottom_frame_more);
        frame_time = (RelativeLayout)mView.findViewById(R.id.nowplaying_bottom_frame_time);
        txGroup = (TextView) mView.findViewById(R.id.nowplaying_bottom_name);
        barTime.bringToFront();
        LinearLayout nowplayingBottomFrame = (LinearLayout) mView.findViewById(R.id.nowplaying_bottom_frame);
        nowplayingBottomFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "nowplaying_bottom_frame onClick");
            }
        });
        initNowplayingSize();
    }

    /**
     * Synchronized, so an onResume refresh and a handler refresh cannot interleave. Without a
     * current group nothing is drawn. If no item is set yet, one is taken from
     * NowplayingMediaManager before updateIsLoved and the layout pass, because both return early
     * or reset on a null item.
     */
    private synchronized void showNowplayingInfo() {
        Log.i(TAG, "showNowplayingInfo");
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }

        getGroupVolume();

        updatePlayMode();

        updateGroupVolume();

        updatePlayState();

        if (SpeakerManager.getCurrGroup() != null) {
            goupName = SpeakerManager.getCurrGroup()
                    .getGroupNickName();
        }
        Log.i(TAG, "=====>Nowplaying goupName show: "
                + goupName + ", SpeakerManager.getCurrGroup(): "
                + SpeakerManager.getCurrGroup());
        txGroup.setText(goupName + " >");
        txSpeaker.setText(goupName + " >");
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
        title.requestFocusFromTouch();
        goupFullName = SpeakerManager.getCurrGroup()
                .getGroupFullName();
        if (NowplayingFileInfo.getmItem() == null) {
            NowplayingFileInfo
                    .setmItem(NowplayingMediaManager
                            .getInstance()
                            .getNowplayingItem());
        }
        updateIsLoved();
        updateHifiIcon();
        updateSpotifyLogo();
        changeViewForDifferentMediaType();
    }
    
    /**
     * Picks the layout from the media type. A null type and any unlisted type use the normal
     * layout, and "0" shows the no-media state.
     */
    private void changeViewForDifferentMediaType() {
        String mediaType = NowplayingFileInfo.getMediaType();
        Log.i(TAG, "changeViewForDifferentMediaType mediaType:" + mediaType);
        if (mediaType == null) {
            showNormalNowplaying();
        } else if (mediaType.equals("7") || mediaType.equals("15") || mediaType.equals("16") || mediaType.equals("17") || mediaType.equals("18")) {
            showAuxinNowplaying();
        } else if (mediaType.equals("6")) {
            showBluetoothNowplaying();
        } else if (mediaType.equals("8")) {
            showAirplayNowplaying();
        } else if (mediaType.equals("9")) {
            showDlnaNowplaying();
        } else if (mediaType.equals("12")) {
            showSpotifyNowplaying();
        } else if (mediaType.equals("14")) {
            showXmlyliveNowplaying();
        } else if (mediaType.equals("19")) {
            showRadikoliveNowplaying();
        } else if (mediaType.equals("0")) {
            resetNoMediaPlaying();
        } else {
            showNormalNowplaying();
        }
    }
    
    /**
     * Fixed-input layout. It disables every transport button, hides the time and more frames,
     * shows the group name in place of the artist, and uses getAuxClassTitleId and
     * getAuxClassCoverId for the title and cover.
     */
    private void showAuxinNowplaying() {
        Log.i(TAG, "showAuxinNowplaying");
        setTextTimer(mContext.getResources().getString(
                getAuxClassTitleId()));
        artist.setVisibility(View.GONE);
        txGroup.setVisibility(View.VISIBLE);
        frame_more.setVisibility(View.GONE);
        frame_time.setVisibility(View.INVISIBLE);
        playMode.setEnabled(false);
        prev.setEnabled(false);
        next.setEnabled(false);
        play.setEnabled(false);
        cover.setImageResource(getAuxClassCoverId());
        hideNowplayingBg();
    }
    
    /**
     * Maps 7, 15, 16, 17 and 18 to their input titles and falls back to the aux-in title. The
     * media type must be non-null, which the callers check beforehand.
     */
    private int getAuxClassTitleId() {
        String mediaType = NowplayingFileInfo.getMediaType();
        if (mediaType.equals("7")) {
            return R.string.nowplaying_title_auxin;
        } else if (mediaType.equals("15")) {
            return R.string.nowplaying_title_usbdac;
        } else if (mediaType.equals("16")) {
            return R.string.nowplaying_title_optical;
        } else if (mediaType.equals("17")) {
            return R.string.nowplaying_title_coaxial;
        } else if (mediaType.equals("18")) {
            return R.string.nowplaying_title_rca;
        }
        return R.string.nowplaying_title_auxin;
    }

    /**
     * The cover counterpart of getAuxClassTitleId: the same five types, the same aux fallback and
     * the same non-null precondition.
     */
    private int getAuxClassCoverId() {
        String mediaType = NowplayingFileInfo.getMediaType();
        if (mediaType.equals("7")) {
            return R.drawable.nowplaying_aux_bg;
        } else if (mediaType.equals("15")) {
            return R.drawable.nowplaying_usbdac_bg;
        } else if (mediaType.equals("16")) {
            return R.drawable.nowplaying_optical_bg;
        } else if (mediaType.equals("17")) {
            return R.drawable.nowplaying_coaxial_bg;
        } else if (mediaType.equals("18")) {
            return R.drawable.nowplaying_rca_bg;
        }
        return R.drawable.nowplaying_aux_bg;
    }

    /**
     * Same fixed-input layout as showAuxinNowplaying, with the Bluetooth title and cover.
     */
    private void showBluetoothNowplaying() {
        Log.i(TAG, "showBluetoothNowplaying");
        setTextTimer(mContext.getResources().getString(
                R.string.nowplaying_title_bluetooth));
        artist.setVisibility(View.GONE);
        txGroup.setVisibility(View.VISIBLE);
        frame_more.setVisibility(View.GONE);
        frame_time.setVisibility(View.INVISIBLE);
        playMode.setEnabled(false);
        prev.setEnabled(false);
        next.setEnabled(false);
        play.setEnabled(false);
        cover.setImageResource(R.drawable.nowplaying_blu_bg);
        hideNowplayingBg();
    }
    
    /**
     * Same fixed-input layout again, with the AirPlay title and cover.
     */
    private void showAirplayNowplaying() {
        Log.i(TAG, "showAirplayNowplaying");
        setTextTimer(mContext.getResources().getString(
                R.string.nowplaying_title_airplay));
        artist.setVisibility(View.GONE);
        txGroup.setVisibility(View.VISIBLE);
        frame_more.setVisibility(View.GONE);
        frame_time.setVisibility(View.INVISIBLE);
        playMode.setEnabled(false);
        prev.setEnabled(false);
        next.setEnabled(false);
        play.setEnabled(false);
        cover.setImageResource(R.drawable.nowplaying_airplay_bg);
        hideNowplayingBg();
    }

    /**
     * Only play is usable here. Prev, next, mode, love and more are disabled, and love is also
     * dimmed by setLoveImageEnable. The cover is fetched only when none is cached; otherwise the
     * cached bitmaps are drawn directly.
     */
    private void showDlnaNowplaying() {
        Log.i(TAG, "showDlnaNowplaying");
        if (NowplayingFileInfo.getmItem() == null) {
            Log.i(TAG,"getmItem() == null");
            resetNoMediaPlaying();
            return;
        }
        frame_more.setVisibility(View.VISIBLE);
        frame_time.setVisibility(View.VISIBLE);
        txGroup.setVisibility(View.GONE);
        playMode.setEnabled(false);
        prev.setEnabled(false);
        next.setEnabled(false);
        setLoveImageEnable(false);
        more.setEnabled(false);
        play.setEnabled(true);
        setTextTimer(NowplayingFileInfo.getmItem().getName());
        artist.setVisibility(View.VISIBLE);
        artist.setText(NowplayingFileInfo.getmItem().getArtist());
        currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo
                .getCurrentTime()));
        totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo
                .getTotalTime()));
        barTime.setMax(Integer.valueOf(NowplayingFileInfo.getTotalTime()));
        barTime.setProgress(Integer.valueOf(NowplayingFileInfo.getCurrentTime()));
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
        }
        Bitmap BitmapBg = NowplayingFileInfo.getBgBitmap();
        showNowplayingCover();
        showNowplayingBg();
    }

    /**
     * Like the DLNA layout, but prev and next stay enabled; mode, love and more do not.
     */
    private void showSpotifyNowplaying() {
        Log.i(TAG, "showSpotifyNowplaying");
        if (NowplayingFileInfo.getmItem() == null) {
            Log.i(TAG,"getmItem() == null");
            resetNoMediaPlaying();
            return;
        }
        frame_more.setVisibility(View.VISIBLE);
        frame_time.setVisibility(View.VISIBLE);
        txGroup.setVisibility(View.GONE);
        playMode.setEnabled(false);
        prev.setEnabled(true);
        next.setEnabled(true);
        setLoveImageEnable(false);
        more.setEnabled(false);
        play.setEnabled(true);
        setTextTimer(NowplayingFileInfo.getmItem().getName());
        artist.setVisibility(View.VISIBLE);
        artist.setText(NowplayingFileInfo.getmItem().getArtist());
        currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo
                .getCurrentTime()));
        totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo
                .getTotalTime()));
        barTime.setMax(Integer.valueOf(NowplayingFileInfo.getTotalTime()));
        barTime.setProgress(Integer.valueOf(NowplayingFileInfo.getCurrentTime()));
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
        }
        Bitmap BitmapBg = NowplayingFileInfo.getBgBitmap();
        showNowplayingCover();
        showNowplayingBg();
    }
    
    /**
     * The live layout hides the time frame and artist and keeps love and more usable. For item
     * type "14" it asks whether the item is saved with kind "radio" and sub type "1002", the same
     * values the love button uses to add or delete it.
     */
    private void showXmlyliveNowplaying() {
        Log.i(TAG, "showXmlyliveNowplaying");
        if (NowplayingFileInfo.getmItem() == null) {
            Log.i(TAG,"getmItem() == null");
            resetNoMediaPlaying();
            return;
        }
        frame_more.setVisibility(View.VISIBLE);
        frame_time.setVisibility(View.INVISIBLE);
        txGroup.setVisibility(View.GONE);
        playMode.setEnabled(false);
        prev.setEnabled(false);
        next.setEnabled(false);
        setLoveImageEnable(true);
        more.setEnabled(true);
        play.setEnabled(true);
        setTextTimer(NowplayingFileInfo.getmItem().getName());
        artist.setVisibility(View.GONE);
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
        }
        Bitmap BitmapBg = NowplayingFileInfo.getBgBitmap();
        showNowplayingCover();
        showNowplayingBg();
        if (NowplayingFileInfo.getmItem().getItemType().equals("14")) {
            Log.d(TAG, "isItemInMyMusicData called");
            FavoriteControl.isItemInMyMusicData("radio", NowplayingFileInfo.getmItem().getId(), NowplayingFileInfo.getmItem().getItemType(), "1002");
        }
    }
    
    /**
     * Same live layout, but the favorite query runs for item type "19".
     */
    private void showRadikoliveNowplaying() {
        Log.i(TAG, "showRadikoliveNowplaying");
        if (NowplayingFileInfo.getmItem() == null) {
            Log.i(TAG,"getmItem() == null");
            resetNoMediaPlaying();
            return;
        }
        frame_more.setVisibility(View.VISIBLE);
        frame_time.setVisibility(View.INVISIBLE);
        txGroup.setVisibility(View.GONE);
        playMode.setEnabled(false);
        prev.setEnabled(false);
        next.setEnabled(false);
        setLoveImageEnable(true);
        more.setEnabled(true);
        play.setEnabled(true);
        setTextTimer(NowplayingFileInfo.getmItem().getName());
        artist.setVisibility(View.GONE);
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
        }
        Bitmap BitmapBg = NowplayingFileInfo.getBgBitmap();
        showNowplayingCover();
        showNowplayingBg();
        if (NowplayingFileInfo.getmItem().getItemType().equals("19")) {
            Log.d(TAG, "isItemInMyMusicData called");
            FavoriteControl.isItemInMyMusicData("radio", NowplayingFileInfo.getmItem().getId(), NowplayingFileInfo.getmItem().getItemType(), "1002");
        }
    }
    
    /**
     * All controls start enabled. While a radio plays, prev and mode are turned off again and next
     * stays on. getTrackNameForUsb receives the item name and supplies the displayed title.
     */
    private void showNormalNowplaying() {
        Log.i(TAG, "showNormalNowplaying");
        if (NowplayingFileInfo.getmItem() == null) {
            Log.i(TAG,"getmItem() == null");
            resetNoMediaPlaying();
            return;
        }
        frame_more.setVisibility(View.VISIBLE);
        frame_time.setVisibility(View.VISIBLE);
        txGroup.setVisibility(View.GONE);
        playMode.setEnabled(true);
        prev.setEnabled(true);
        next.setEnabled(true);
        setLoveImageEnable(true);
        more.setEnabled(true);
        play.setEnabled(true);
        if (NowplayingFileInfo.isRadioPlaying()) {
            prev.setEnabled(false);
            playMode.setEnabled(false);
        }
        if (NowplayingFileInfo.getmItem() != null) {
            setTextTimer(NowplayingFileInfo.getmItem().getTrackNameForUsb(NowplayingFileInfo.getmItem().getName()));
            artist.setVisibility(View.VISIBLE);
            artist.setText(NowplayingFileInfo.getmItem().getArtist());
        }
        currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo
                .getCurrentTime()));
        totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo
                .getTotalTime()));
        barTime.setMax(Integer.valueOf(NowplayingFileInfo.getTotalTime()));
        barTime.setProgress(Integer.valueOf(NowplayingFileInfo.getCurrentTime()));
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
        }
        Bitmap BitmapBg = NowplayingFileInfo.getBgBitmap();
        showNowplayingCover();
        showNowplayingBg();
    }
    
    /**
     * Resets the screen to "no media": zero times, a bar maximum of 0, disabled transport except
     * mode, and a hidden hi-fi badge. Both favorite flags are cleared before updateIsLoved, which
     * returns at once when there is no item.
     */
    private void resetNoMediaPlaying() {
        frame_more.setVisibility(View.VISIBLE);
        frame_time.setVisibility(View.VISIBLE);
        txGroup.setVisibility(View.GONE);
        playMode.setEnabled(true);
        prev.setEnabled(false);
        next.setEnabled(false);
        setLoveImageEnable(false);
        more.setEnabled(false);
        play.setEnabled(false);
        icnHifi.setVisibility(View.GONE);
        setTextTimer(mContext.getResources().getString(R.string.nowplaying_nomedia));
        artist.setText(R.string.nowplaying_unknowartist);
        artist.setVisibility(View.GONE);
        currTime.setText(NowplayingFileInfo.ShowTime(0));
        totleTime.setText(NowplayingFileInfo.ShowTime(0));
        barTime.setMax(0);
        barTime.setProgress(0);
        showNowplayingCover();
        showNowplayingBg();
        nowplayingBgCov.setVisibility(View.INVISIBLE);
        Log.d(TAG, "1122  set favsonica false");
        favSonica = false;
        favTidal = false;
        updateIsLoved();
    }

    /**
     * Wires every control. It must run after initNowplayingView, because each listener is attached
     * to a field found there.
     */
    private void mButtonListen() {
        Log.i(TAG, "mButtonListen");
        npDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        npDownPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a tablet the playlist slides in on this screen, and the page is built first so the
        // slide-out can use it. On a phone a separate playlist activity opens from HomeActivity's
        // context.
        src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (ApplicationManager.getInstance().isTablet()) {
            		initNowplayingPlaylistPage();
            		showPlaylist();
				}else {
					HomeActivity.mContext.startActivity(new Intent(
							HomeActivity.mContext, NowplayingPlaylistActivity.class));
				}
            }
        });

        // Toggles from the stored play state. The icon changes at once, before the device
        // confirms, and updatePlayState corrects it when PLAY_STATE_CHANGE_MSG arrives. Stopping
        // sends stop for the aux-class types, "8", "14" and "19", and pause for the other types.
        // Nothing happens without an item or for media type "0".
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlay = NowplayingFileInfo.isPlay();
                Log.w("TidalNowplayingActivity","the isplay is "+isPlay);
                if (NowplayingFileInfo.getmItem() == null) {
                    return;
                }
                String mediaType = NowplayingFileInfo.getMediaType();
                if (mediaType != null && mediaType.equals("0")) {
                    return;
                }
                if (isPlay) {
                    isPlay = false;
                    play.setImageResource(R.drawable.play_btn_play_selector);
                    if (mediaType != null) {
                        if (mediaType.equals("7") || mediaType.equals("15") || mediaType.equals("16") || mediaType.equals("17") || mediaType.equals("18")) {
                            PlaybackControl.stop();
                        } else if (mediaType.equals("6")) {
                            PlaybackControl.pause();
                        } else if (mediaType.equals("8")) {
                            PlaybackControl.stop();
                        } else if (mediaType.equals("9")) {
                            PlaybackControl.pause();
                        } else if (mediaType.equals("14") || mediaType.equals("19")) {
                            PlaybackControl.stop();
                        } else {
                            PlaybackControl.pause();
                        }
                    }
                } else {
                    isPlay = true;
                    PlaybackControl.play();
                    if (mediaType != null) {
                          if (mediaType.equals("7") || mediaType.equals("15") || mediaType.equals("16") || mediaType.equals("17") || mediaType.equals("18")) {
                              play.setImageResource(R.drawable.play_btn_stop_selector);
                      } else if (mediaType.equals("6")) {
                          play.setImageResource(R.drawable.play_btn_pause_selector);
                      } else if (mediaType.equals("8")) {
                          play.setImageResource(R.drawable.play_btn_pause_selector);
                      } else if (mediaType.equals("9")) {
                          play.setImageResource(R.drawable.play_btn_pause_selector);
                      } else if (mediaType.equals("8")) {
                          play.setImageResource(R.drawable.play_btn_stop_selector);
                      } else if (mediaType.equals("14") || mediaType.equals("19")) {
                          play.setImageResource(R.drawable.play_btn_stop_selector);
                      } else {
                          play.setImageResource(R.drawable.play_btn_pause_selector);
                      }       
                          
                    }
                }
                NowplayingFileInfo.setPlay(isPlay);
            }
        });

        // Shows the pressed image on touch down and restores the normal one 200 ms after release.
        // It returns false so the click listener still receives the tap.
        prev.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                switch(action) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "prew:OnTouchListener:ACTION_DOWN");
                    prev.setImageResource(R.drawable.play_btn_prev_prs);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "prew:OnTouchListener:ACTION_UP");
                    prev.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prev.setImageResource(R.drawable.play_btn_prev);
                        }
                    }, 200);
                    break;
                }
                }
                return false;
            }
        });
        // Restart or go back. Past 3 on the current-time counter, it seeks to 0 and updates the UI
        // first, the same steps as updateTimeFromSeek. For example, at 10 it restarts the track;
        // at 2 it plays the previous track and clears the loved state. Either way the buttons
        // unlock after BTN_NEXT_PREV_LOCK_TIME.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "prev:OnClickListener");
                if (isNextPrevLocked) {
                    Log.w(TAG, "prev: NextPrevLocked");
                } else {
                    isNextPrevLocked = true;
                    if (NowplayingFileInfo.getCurrentTime() > 3) {
                        updateCurrentTime("0");
                        HttpServerService.resetCurTimeTimer();
                        NowplayingFileInfo.setSeeking(true);
                        PlaybackControl.seek(0);
                    } else {
                        PlaybackControl.playPrev();
                        NowplayingFileInfo.setLoved(false);
                        setLoveImage();
                    }
                    prev.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNextPrevLocked = false;
                        }
                    }, BTN_NEXT_PREV_LOCK_TIME);
                }
            }
        });
        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                switch(action) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "next:OnTouchListener:ACTION_DOWN");
                    next.setImageResource(R.drawable.play_btn_next_prs);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "next:OnTouchListener:ACTION_UP");
                    next.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            next.setImageResource(R.drawable.play_btn_next);
                        }
                    }, 200);
                    break;
                }
                }
                return false;
            }
        });
        // Sends playNext under the same lock shared with prev, so a tap on either button within
        // 400 ms of the last one is ignored.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "next:OnClickListener");
                if (isNextPrevLocked) {
                    Log.w(TAG, "prev: NextPrevLocked");
                } else {
                    isNextPrevLocked = true;
                    PlaybackControl.playNext();
                    next.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNextPrevLocked = false;
                        }
                    }, BTN_NEXT_PREV_LOCK_TIME);
                }
            }
        });

        // Cycles LOOP, ORDER, SHUFFLE, ONE and back to LOOP; any unknown mode jumps to LOOP. The
        // icon and the local state change before PlayInfoControl sends the mode to the device.
        playMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playMode;
                int mode = NowplayingFileInfo.getPlayMode();
                
                if (mode == NowplayingFileInfo.PLAY_MODE_LOOP) {
                    playMode = NowplayingFileInfo.PLAY_MODE_ORDER;
                    TidalNowplayingActivity.this.playMode.setImageResource(R.drawable.play_icn_order);
                } else if (mode == NowplayingFileInfo.PLAY_MODE_ORDER) {
                    playMode = NowplayingFileInfo.PLAY_MODE_SHUFFLE;
                    TidalNowplayingActivity.this.playMode.setImageResource(R.drawable.play_icn_shuffle);
                } else if (mode == NowplayingFileInfo.PLAY_MODE_SHUFFLE) {
                    playMode = NowplayingFileInfo.PLAY_MODE_ONE;
                    TidalNowplayingActivity.this.playMode.setImageResource(R.drawable.play_icn_one);
                } else {
                    playMode = NowplayingFileInfo.PLAY_MODE_LOOP;
                    TidalNowplayingActivity.this.playMode.setImageResource(R.drawable.play_icn_loop);
                }
                NowplayingFileInfo.setPlayMode(playMode);
                PlayInfoControl.setPlayMode(playMode);
            }
        });
        
        // On a tablet it opens the volume popup anchored to volMute's position on screen; on a
        // phone it opens the volume activity instead.
        volMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (ApplicationManager.getInstance().isTablet()) {
            		int[] location = new int[2];
                    volMute.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    Log.e(TAG, "x:" + x + " y:" + y);
                    NowplayingVolumePopupMenu mNowplayingVolumePopupMenu = new NowplayingVolumePopupMenu(mContext, v.getRight() - volMute.getLeft(),x, y + volMute.getHeight() -3);
                    mNowplayingVolumePopupMenu.showAtLocation(volMute, Gravity.BOTTOM | Gravity.RIGHT,x, y);
				}else {
					Intent intent = new Intent(mContext,
							NowplayingVolumeActivity.class);
					mContext.startActivity(intent);
				}
            }
        });
        
        // Flips the stored mute state. The speakers are updated locally first, the matching group
        // command is sent, and sendVolumeMsg asks every volume view to redraw.
        volMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMute = NowplayingFileInfo.isMute();
                isMute = !isMute;
                changeAllSpeakerMute(isMute);
                if (isMute) {
                    volMute.setImageResource(R.drawable.play_icn_speaker_mute);
                    SpeakerVolumeControl.setGroupSpeakerMuteCommand(goupFullName);
                } else {
                    volMute.setImageResource(R.drawable.play_icn_speaker);
                    SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(goupFullName);
                }
                sendVolumeMsg();

            }
        });

        // Only user drags send commands. Calls to setProgress from updates arrive with fromUser
        // false, so they do not echo back to the device. Each step sends the progress with the
        // current milliseconds as a string and updates the local speaker volumes.
        barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (SpeakerManager.getCurrGroup() == null) {
                    Log.w(TAG, "CurrGroup is null.");
                    return;
                }
                Log.i(TAG, "onProgressChanged progress:" + progress);
                SpeakerVolumeControl.setGroupSpeakerSoundCommand(
                        SpeakerManager.getCurrGroup()
                                .getGroupFullName(), progress,
                        Long.toString(System
                                .currentTimeMillis()));
                GroupClass.changeSpeakersVolume(progress);
                sendVolumeMsg();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isVolLock = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeLockTimer();
            }

        });

        // Without an item, or for item type "0", it only posts the no-info toast. Type "5" opens
        // the favorite dialog when preferences say a user exists; if reading the preferences
        // throws, a user is assumed. Every other type toggles favSonica before the server replies.
        // Type "14" goes through the radio my-music calls, and the rest use the favorite commands
        // with the id parsed as an int, or 0 when the id is not numeric.
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLoved = NowplayingFileInfo.isLoved();
                Log.d(TAG, "the NowplayingFileInfo.getmItem() is "+NowplayingFileInfo.getmItem());
                if (NowplayingFileInfo.getmItem() == null
                        || NowplayingFileInfo.getmItem().getItemType().equals("0")) {
                    if (mMsghandler != null) {
                        mMsghandler.sendEmptyMessage(TidalNowplayingActivity.NO_MUSIC_INFO_MSG);
                    }
                } else { 
                    Boolean isRemembered;
                    try {
                        isRemembered = ((Boolean)mContext.getSharedPreferences("swpcontrol", MODE_PRIVATE).getBoolean("UserExist",false));
                        Log.w("MusicPage", "hasUser:" + isRemembered);
                    } catch (Exception e) {
                        isRemembered = true;
                    }
                    SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
                    if (mSyncMediaItem.getItemType().equals("5")&&isRemembered) {
                        mSelectFavDialog = new NowplayingSelectFavDialog(mContext , R.style.tidal_longclick_dialog_notitle);
                        mSelectFavDialog.show();
                    } else {
                        int itemId = 0;
                        try {
                            itemId = new Integer(NowplayingFileInfo.getmItem().getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (favSonica) {
                            favTidal = false;
                            Log.d(TAG, "4  set favsonica false");
                            favSonica = false;
                            if (mSyncMediaItem.getItemType().equals("14")) {
                                SwpFavoriteDataClass detailMusicList = new SwpFavoriteDataClass();
                                detailMusicList.setCoverUrl(mSyncMediaItem.getCoverUrl());
                                detailMusicList.setTitle(mSyncMediaItem.getName());
                                detailMusicList.setId_str(mSyncMediaItem.getId()+"");
                                detailMusicList.setItemType("14");
                                detailMusicList.setSubType("1002");
                                List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                                list.add(detailMusicList);
                                FavoriteControl.deleteMyMusicData("radio", list);
                            } else {
                                FavoriteControl.DeleteFavoriteMyLoveCommand(mSyncMediaItem, itemId);
                            }
                        } else {
                            favTidal = false;
                            Log.d(TAG, "5  set favsonica true");
                            favSonica = true;
                            if (mSyncMediaItem.getItemType().equals("14")) {
                                SwpFavoriteDataClass detailMusicList = new SwpFavoriteDataClass();
                                detailMusicList.setCoverUrl(mSyncMediaItem.getCoverUrl());
                                detailMusicList.setTitle(mSyncMediaItem.getName());
                                detailMusicList.setId_str(mSyncMediaItem.getId()+"");
                                detailMusicList.setItemType("14");
                                detailMusicList.setSubType("1002");
                                List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                                list.add(detailMusicList);
                                FavoriteControl.addDataToMyMusic("radio", list);
                            } else {
                                FavoriteControl.FavoriteMyLoveCommand(mSyncMediaItem);
                            }
                        }
                        updateIsLoved();
                    }
                }
            }
        });

        // On a tablet a new pad menu is centered on the more button; on a phone a new popup
        // appears at the bottom of the background frame.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myMenu.isShowing()) {
                    myMenu.dismiss();
                } else {
                	if (ApplicationManager.getInstance().isTablet()) {
                		NowplayingPadPopupMenu mNowplayingPadPopupMenu = new NowplayingPadPopupMenu(mContext);
                        mNowplayingPadPopupMenu.showAtLocation(mView.findViewById(R.id.nowplaying_btn_more), Gravity.CENTER, 0, 0);
					}else {
						NowplayingPopupMenu mNowplayingPopupMenu = new NowplayingPopupMenu(mContext);
						mNowplayingPopupMenu.showAtLocation((View) mView.findViewById(R.id.Nowplaying_frame), Gravity.BOTTOM, 0, 0);
					}
                }
            }
        });
        
        // While the thumb is held, touchSeeking and seeking are both set, so server time reports
        // are ignored. Releasing sends the seek and stores the new position. The seeking flag
        // stays set until updatePlayState clears it. During a drag only the time label follows the
        // thumb.
        barTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                NowplayingFileInfo.setTouchSeeking(false);
                PlaybackControl.seek(seekBar.getProgress());
                NowplayingFileInfo.setCurrentTime(seekBar.getProgress());
                HttpServerService.resetCurTimeTimer();
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch isSeeking true");
                NowplayingFileInfo.setTouchSeeking(true);
                NowplayingFileInfo.setSeeking(true);
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currTime.setText(NowplayingFileInfo.ShowCurrTime(seekBar.getProgress())); 
                }
            }
        });

        // Opens the speaker screen only when the current scene has at least one group.
        txSpeaker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SpeakerManager.getCurrScene().getGroupList() != null && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
                    mContext.startActivity(new Intent(mContext, NowplayingSpeakerActivity.class));
                } 
            }
        });
        
        txGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SpeakerManager.getCurrScene().getGroupList() != null && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
                    mContext.startActivity(new Intent(mContext, NowplayingSpeakerActivity.class));
                } 
            }
        });
    }

    /**
     * The previous countdown is cancelled so only one runs. The task starts at once and repeats
     * every 100 ms with cnt at 20, so the 21st run, about 2 seconds after release, clears the
     * lock. It then asks for the group's volume list so the bar picks up the real value. The task
     * runs on the Timer thread.
     */
    private void volumeLockTimer() {
        Log.i(TAG, "volumeLockTimer");
        if(volumeTimer != null) {
            volumeTimer.cancel();
        }
        volumeTimer=new Timer();
        cnt=20;
        TimerTask task=new TimerTask(){
            @Override
            public void run() {
                if (cnt == 0) {
                    isVolLock = false;
                    if (SpeakerManager.getCurrGroup() != null
                            && SpeakerManager.getCurrGroup()
                            .getGroupFullName() != null) {
                        SpeakerVolumeControl
                                .getSpeakerVolumeListCommand(SpeakerManager
                                        .getCurrGroup().getGroupFullName());
                    }
                    volumeTimer.cancel();
                } else {
                    cnt--;
                }
            }
        };
        volumeTimer.schedule(task, 0, 100);
    }

    /**
     * A speaker alone in its group is always set. In a larger group the DAC devices are skipped;
     * for example, in a group of A and DAC B only A is muted, while a group of DAC B alone mutes
     * B. The shared mute flag and the bar's tag follow the new state.
     */
    private void changeAllSpeakerMute(boolean isMute) {
        List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
                .getSpeakerList();
        for(int i=0; i < speakerList.size(); i++) {
            if (!(speakerList.size() > 1)
                    || !speakerList.get(i).isDacDevice()) {
                speakerList.get(i).setMute(isMute);
                Log.i(TAG, "changeAllSpeakerMute speaker_" + i + ":" + isMute);
            }
        }
        NowplayingFileInfo.setMute(isMute);
        if (isMute) {
            barVolume.setTag(true);
        } else {
            barVolume.setTag(false);
        }
    }
    
    /**
     * Handles MSG_FAVORITE_FROM_OTHER by toggling NowplayingFileInfo's loved flag. It copies the
     * item's fields into a new SyncMediaItem for the favorite command. Item type "5" also adds or
     * removes the Tidal favorite; the track id is null when the id is not numeric.
     */
    void FavoriteFromOther(){
        boolean isLoved = NowplayingFileInfo.isLoved();
        if (isLoved) {
            isLoved = false;
            Log.d(TAG, "set not favorite");
            setLoveImage();
            SyncMediaItem mSyncMediaItem = new SyncMediaItem();
            mSyncMediaItem.setName(NowplayingFileInfo.getmItem().getName());
            mSyncMediaItem.setArtist(NowplayingFileInfo.getmItem().getArtist());
            mSyncMediaItem.setAlbum(NowplayingFileInfo.getmItem().getAlbum());
            mSyncMediaItem.setPlayUrl(NowplayingFileInfo.getmItem().getPlayUrl());
            mSyncMediaItem.setCoverUrl(NowplayingFileInfo.getmItem().getCoverUrl());
            mSyncMediaItem.setAlbumId(NowplayingFileInfo.getmItem().getAlbumId());
            mSyncMediaItem.setDuration(NowplayingFileInfo.getmItem().getDuration());
            mSyncMediaItem.setId(NowplayingFileInfo.getmItem().getId());
            mSyncMediaItem.setItemType(NowplayingFileInfo.getmItem().getItemType());
            int itemId = 0;
            try {
                itemId = new Integer(NowplayingFileInfo.getmItem().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            FavoriteControl.DeleteFavoriteMyLoveCommand(mSyncMediaItem, itemId);
            if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                Integer trackId = null;
                try {
                    trackId = Integer.valueOf(NowplayingFileInfo.getmItem().getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Tidal.removeUserFavoriteTrack(trackId);    
            }
        } else {
            if (NowplayingFileInfo.getmItem() == null) {
                Log.w(TAG, "NowplayingFileInfo.getmItem() == null");
                return;
            } else {
                isLoved = true;
                Log.d(TAG, "set favorite");
                love.setImageResource(R.drawable.play_icn_loved_selector);
                SyncMediaItem mSyncMediaItem = new SyncMediaItem();
                mSyncMediaItem.setName(NowplayingFileInfo.getmItem().getName());
                mSyncMediaItem.setArtist(NowplayingFileInfo.getmItem().getArtist());
                mSyncMediaItem.setAlbum(NowplayingFileInfo.getmItem().getAlbum());
                mSyncMediaItem.setPlayUrl(NowplayingFileInfo.getmItem().getPlayUrl());
                mSyncMediaItem.setCoverUrl(NowplayingFileInfo.getmItem().getCoverUrl());
                mSyncMediaItem.setAlbumId(NowplayingFileInfo.getmItem().getAlbumId());
                mSyncMediaItem.setDuration(NowplayingFileInfo.getmItem().getDuration());
                mSyncMediaItem.setId(NowplayingFileInfo.getmItem().getId());
                mSyncMediaItem.setItemType(NowplayingFileInfo.getmItem().getItemType());
                FavoriteControl.FavoriteMyLoveCommand(mSyncMediaItem);
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    Integer trackId = null;
                    try {
                        trackId = Integer.valueOf(NowplayingFileInfo.getmItem().getId());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Tidal.postUserFavoriteTrack(trackId);    
                }
            }
        }
        NowplayingFileInfo.setLoved(isLoved);
    }
    /**
     * Draws the not-loved icon, choosing the black variant in night mode.
     */
    private void setLoveImage() {
        if (ApplicationManager.getInstance().isNightMode()) {
            love.setImageResource(R.drawable.play_icn_love_black);
        } else {
            love.setImageResource(R.drawable.play_icn_love);
        }   
    }
    
    /**
     * A disabled love button is also drawn at half alpha, so the state shows without touching it.
     */
    private void setLoveImageEnable(boolean isEnable) {
        if (isEnable) {
            love.setAlpha(1.0f);
        } else {
            love.setAlpha(0.5f);
        }
        love.setEnabled(isEnable);
    }

    
    /**
     * Created in onCreate on the main thread, so every case runs there and may touch views.
     * Background code such as the cover thread reaches the views only by posting these codes.
     */
    public class NowplayingMsghandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "NowplayingMsghandler msg:"+ msg.what);
            switch (msg.what) {
                case PLAY_INFO_MSG: {
                    break;
                }
                
                case PLAY_MUSIC_INFO_MSG: {
                    initMenu();
                    showNowplayingInfo();
                    break;
                }
                
                case PLAY_SHOW_COVER_MSG: {
                    showNowplayingCover();
                    break;
                }
                
                case PLAY_SHOW_BG_MSG: {
                    showNowplayingBg();
                    break;
                }
                
                case PLAY_MUSIC_LYRIC_MSG: {
                    break;
                }
                
                case PLAY_SHOW_LYRIC_MSG: {
                    break;
                }
                
                // msg.obj must be a String holding an integer, as updateCurrentTime parses it.
                case PLAY_CURRENT_TIME_MSG: {
                    updateCurrentTime((String)msg.obj);
                    break;
                }

                case PLAY_TOTAL_TIME_MSG: {
                    updateTotalTime((String)msg.obj);
                    break;
                }
                
                case PLAY_STATE_CHANGE_MSG: {
                    updatePlayState();
                    break;                    
                }
                
                case PLAY_MODE_CHANGE_MSG: {
                    updatePlayMode();
                    break;
                }
                
                case PLAY_GROUP_VOLUME_CHANGE_MSG: {
                    updateGroupVolume();
                    break;
                }
                
                case PLAY_MUTE_INFO_MSG: {
                    updateMuteState();
                    break;
                }
                case MSG_TURN_TO_TIDAL_ARTIST:{
                    Log.d(TAG, "MSG_TURN_TO_TIDAL_ARTIST");
                    turnToTidalArtist(msg);
                    break;
                }
                case MSG_TURN_TO_TIDAL_ALBUM:{
                    turnToTidalAlbum(msg);
                    break;
                }
                case MSG_CANCEL_FAVORITE: {
                    if (love != null) {
                        Log.d(TAG, "set loved icon false");
                        NowplayingFileInfo.setLoved(false);
                        updateIsLoved();
                        Log.d(TAG, "==========>isLoved is:"+NowplayingFileInfo.isLoved());
                        setLoveImage();
                    }
                    break;
                }
                case MSG_FAVORITE_FROM_OTHER:{
                    FavoriteFromOther();
                    break;
                }
                case MSG_FAVORITE_SONICA:{
                    updateIsLoved();
                    break;
                }
                case MSG_UPDATA_LOVE_ICON:{
                    updateLoveIcon();
                    if (mSelectFavDialog != null) {
                        mSelectFavDialog.NotifyFavStateChange();
                    }
                    break;
                }
                // msg.obj must be a Map with optional "errCode" and "title" entries.
                case PLAY_ERROR_MSG: {
                    Map<String, Object> hashMap = (Map<String, Object>) msg.obj;
                    showErrorToast(hashMap);
                    break;
                }
                case NO_MUSIC_INFO_MSG: {
                    SwpToast.makeText(mContext, mContext.getResources().getString(R.string.no_music_play_info), Toast.LENGTH_SHORT)
                    .show();
                    break;
                }
                case PLAY_VOLUME_KEY_MSG: {
                    volumeControl();
                    break;
                }
                case UPDATE_HIFI_ICON: {
                    updateHifiIcon();
                    break;
                }
                // Updates the UI and the seeking flag before telling the device to seek to 0.
                case PLAY_SEEK_ZERO_MSG: {
                    updateTimeFromSeek(0);
                    PlaybackControl.seek(0);
                    break;
                }
                // msg.obj must be an Integer. Only the local time and the seeking flag change; no
                // seek command is sent from this case.
                case PLAY_SEEK_MSG: {
                    int time = (Integer) msg.obj;
                    updateTimeFromSeek(time);
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }

    }

    /**
     * errCode, when present, must be a Double; for example, 1.0 becomes 1 and shows the
     * unsupported-format toast. A missing code or 0 shows "unable to play" with the title. Any
     * other code shows nothing.
     */
    private void showErrorToast(Map<String, Object> errorInfo){
        int errorCode = 0;
        if (errorInfo.get("errCode") == null) {
            errorCode = 0;   
        } else {
            errorCode = ((Double)errorInfo.get("errCode")).intValue();
        }
        String trackName = (String)errorInfo.get("title");
        String text = "";
        if (errorCode != 0) {
            if (errorCode == 1) {
                text = mContext.getString(R.string.track_format_unsupport);
                SwpToast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        } else {
            text = String.format(mContext.getString(R.string.track_unable_to_play),trackName);
            SwpToast.makeText(mContext, text, Toast.LENGTH_LONG).show();   
        }   
    }    
    
    /**
     * Handles PLAY_VOLUME_KEY_MSG by writing the stored volume to the bar even while isVolLock is
     * set.
     */
    private void volumeControl(){
        barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
    }
    /**
     * A plain width and height pair returned by getSreenSize.
     */
    public class Size {
		int width;
		int height;
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		
	}
    /**
     * Reads the default display's size in pixels through the deprecated Display getters. The
     * values follow the current orientation, so width and height swap when the device rotates.
     */
    private Size getSreenSize() {
        Size sreenSize = new Size();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		sreenSize.setWidth(width);
		sreenSize.setHeight(height);
		return sreenSize;
	}
    
    /**
     * On a tablet the close button sits 2.25% of the screen width from the corner; at a width of
     * 1600 that is 36 px on both axes. Then the orientation layout runs. On a phone the cover
     * becomes a square as wide as the screen.
     */
    private void initNowplayingSize() {
    	Size sreenSize = getSreenSize();
        if (ApplicationManager.getInstance().isTablet()) {
        	int margin = sreenSize.getWidth();
            npDownPad.setVisibility(View.VISIBLE);
            npDown.setVisibility(View.GONE);
            npDownPad.setX((int)(margin * 0.0225f));
            npDownPad.setY((int)(margin * 0.0225f));
            volMore.setImageResource(R.drawable.minibar_vol_more);
			if (ApplicationManager.isOrientionPortrait()) {
				setOrientationPortraitSize();
			}else {
				setOrientationLandscapeSize();
			}
		}else {
			npDownPad.setVisibility(View.GONE);
            npDown.setVisibility(View.VISIBLE);
            
            Log.i(TAG, "initNowplayingSize2 coverWidth:" + sreenSize.getWidth()
                    + " coverHeight" + sreenSize.getWidth());
			cover.setLayoutParams(new RelativeLayout.LayoutParams(sreenSize.getWidth(),
            		sreenSize.getWidth()));
            volMore.setImageResource(R.drawable.play_icn_vol_more_selector);
		}
    }

	/**
	 * With the playlist shown, for a 1200 by 1920 screen, the playlist covers the right half from
	 * x 600. The column is 522 wide (43.5%) and 1044 high, placed at x 39 and y 96, with a 522
	 * square cover. Hidden, the playlist sits at x 1200, just off screen, and the column is 1080
	 * by 1728 at x 60.
	 */
	private void setOrientationPortraitSize() {
		Size sreenSize = getSreenSize();
		int width = sreenSize.getWidth();
		int height = sreenSize.getHeight();
		Log.i(TAG, "setOrientationPortraitSize isPlaylistShown:" + isPlaylistShown());
		if (isPlaylistShown()) {
			rightPlaylist.setX(width / 2);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, height));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			layoutParams.width = (int)(width * 0.435f);
			layoutParams.height = layoutParams.width * 2;
			leftCover.setX(width * 0.0325f);
			leftCover.setY(height * 0.05f);
        	leftCover.setLayoutParams(layoutParams);
        	cover.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width,
        			layoutParams.width));
		}else {
			rightPlaylist.setX(width);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, height));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			layoutParams.width = (int)(width * 0.9f);
			layoutParams.height = (int)(height * 0.9f);
			leftCover.setX(width * 0.05f);
			leftCover.setY(height * 0.05f);
        	leftCover.setLayoutParams(layoutParams);
        	cover.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width,
        			layoutParams.width));
		}
	}
	
	/**
	 * For a 1920 by 1200 screen the column is 600 wide (half the height) and 1080 high. Shown, it
	 * sits at x max(62.4, 180), which is 180, centered in the left half beside the playlist at x
	 * 960. Hidden, it is centered on the whole screen at x 660, with the playlist at x 1920.
	 */
	private void setOrientationLandscapeSize() {
		Size sreenSize = getSreenSize();
		int width = sreenSize.getWidth();
		int height = sreenSize.getHeight();
		Log.i(TAG, "setOrientationLandscapeSize isPlaylistShown:" + isPlaylistShown());
		if (isPlaylistShown()) {
			rightPlaylist.setX(width / 2);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, height));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			layoutParams.width = height / 2;
			layoutParams.height = (int)(height * 0.9f);
			leftCover.setX(Math.max(width * 0.0325f, ((width / 2) - layoutParams.width) / 2));
			leftCover.setY(height * 0.05f);
        	leftCover.setLayoutParams(layoutParams);
        	cover.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width,
        			layoutParams.width));
		}else {
			rightPlaylist.setX(width);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, height));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			layoutParams.width = height / 2;
			layoutParams.height = (int)(height * 0.9f);
			leftCover.setX((width - layoutParams.width)/2);
			leftCover.setY(height * 0.05f);
        	leftCover.setLayoutParams(layoutParams);
        	cover.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width,
        			layoutParams.width));
		}
	}

    /**
     * Computes the hidden (start) and shown (end) geometry with the same ratios as the orientation
     * layouts, then animates toward whichever state is not current. The slide out passes the same
     * values in reverse.
     */
    private void showPlaylist() {
        Log.i(TAG, "showPlaylist");
        Size sreenSize = getSreenSize();
		int width = sreenSize.getWidth();
		int height = sreenSize.getHeight();
		int xStart,xEnd,widthStart,widthEnd,heightStart,heightEnd;
        if (ApplicationManager.isOrientionPortrait()) {
        	widthEnd = (int)(width * 0.435f);
        	heightStart = (int)(height * 0.9f);
        	heightEnd = widthEnd * 2;
        	widthStart = (int)(width * 0.9f);
        	xStart = (int)(width * 0.05f);
        	xEnd = (int)(width * 0.0325f);
		}else {
			widthEnd = height / 2;
			xStart = (width - widthEnd) / 2;
			xEnd = (int)Math.max(width * 0.0325f, ((width / 2) - widthEnd) / 2);
			Log.i(TAG, "showPlaylist xStart:" + xStart + " xEnd:" + xEnd);
			widthStart = widthEnd;
			heightStart = heightEnd = (int)(height * 0.9f);
		}
        cover.setVisibility(View.VISIBLE);
        if (!isPlaylistShown()) {
        	tabletAnimIn(cover, leftCover, rightPlaylist, xStart, xEnd,
                    widthStart, widthEnd,
                    heightStart, heightEnd);

		}else {
			Log.i(TAG, "showPlaylist tabletAnimOut");
			tabletAnimOut(cover, leftCover, rightPlaylist, xEnd, xStart,
                    widthEnd, widthStart,
                    heightEnd, heightStart);
		}
    }
    
    /**
     * Over 500 ms with a decelerating curve, it moves and resizes the column and cover from the
     * start to the end values; the cover stays square because both sides use the width range. The
     * playlist's x is twice the column's x plus its width, so the gap after the column matches its
     * margin. At the portrait end, 39 times 2 plus 522 gives 600, exactly half of a 1200 screen.
     * isPlaylistShown flips only when the animation ends.
     */
    private void tabletAnimIn(final View cover, final View left,
			final View right,final int xStart,final int xEnd,
			final int widthStart, final int widthEnd,
			final int heightStart,final int heightEnd) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			private FloatEvaluator mEvaluator = new FloatEvaluator();
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				left.setX(mEvaluator.evaluate(fraction, xStart, xEnd).intValue());
				left.getLayoutParams().width = mEvaluator.evaluate(fraction, widthStart, widthEnd).intValue();
				left.getLayoutParams().height = mEvaluator.evaluate(fraction, heightStart, heightEnd).intValue();
				left.requestLayout();
				cover.getLayoutParams().width = mEvaluator.evaluate(fraction, widthStart, widthEnd).intValue();
				cover.getLayoutParams().height = mEvaluator.evaluate(fraction, widthStart, widthEnd).intValue();
				cover.requestLayout();
				right.setX(left.getX() * 2 + left.getLayoutParams().width);
			}
		});
        valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setPlaylistShown(true);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
        valueAnimator.setDuration(500);
        valueAnimator.start();
	}

    /**
     * The mirror of tabletAnimIn. When it ends, it also leaves the playlist's edit mode, which
     * needs nowplayingPlaylistPage to exist; the tablet source button builds it before any slide.
     */
    private void tabletAnimOut(final View cover, final View left,
			final View right,final int xStart,final int xEnd,
			final int widthStart, final int widthEnd,
			final int heightStart,final int heightEnd) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			private FloatEvaluator mEvaluator = new FloatEvaluator();
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				left.setX(mEvaluator.evaluate(fraction, xStart, xEnd).intValue());
				left.getLayoutParams().width = mEvaluator.evaluate(fraction, widthStart, widthEnd).intValue();
				left.getLayoutParams().height = mEvaluator.evaluate(fraction, heightStart, heightEnd).intValue();
				left.requestLayout();
				cover.getLayoutParams().width = mEvaluator.evaluate(fraction, widthStart, widthEnd).intValue();
				cover.getLayoutParams().height = mEvaluator.evaluate(fraction, widthStart, widthEnd).intValue();
				cover.requestLayout();
				right.setX(left.getX() * 2 + left.getLayoutParams().width);
			}
		});
        valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setPlaylistShown(false);
				nowplayingPlaylistPage.showEditView(false);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
        valueAnimator.setDuration(500);
        valueAnimator.start();
	}

    /**
     * Releases the edit lock on the current synced playlist before sliding the playlist out. It
     * does nothing when the playlist is already hidden.
     */
    public void hidePlaylistView() {
        if (isPlaylistShown()) {
            PlaylistControl.playlistEditLock(PlaylistSyncManager.getInstance(mContext)
                    .getCurrentSyncPlaylistId(),false);
            showPlaylist();
        }
    }

    /**
     * Tells the other screens and this one to redraw the volume.
     */
    private void sendVolumeMsg() {
        // Every handler is checked for null because each screen may not be alive, and their
        // handlers are cleared or never created.
        if (HomeActivity.mMsghandler != null) {
            HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
        }
        if (HomeMinibar.mMsghandler != null) {
            HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
        }
        if (TidalMainActivity.mHandler != null) {
			TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
        if (mMsghandler != null) {
            mMsghandler.sendEmptyMessage(PLAY_GROUP_VOLUME_CHANGE_MSG);
        }
    }

	/**
	 * The counters and timers used by volumeLockTimer and setTextTimer. cnt and textCnt are reset
	 * each time their timer restarts.
	 */
	private Timer volumeTimer;
    int cnt	=	20;
	private Timer textTimer = null;
	private int textCnt = 5;
	private String textString = null;
	/**
	 * The title timer ticks on a background thread, so the text change is posted here to run on
	 * the main thread. The title is written only when it differs from the text shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!title.getText().equals(textString)) {
				title.setText(textString);
			}
		}
	};

    // Shows the title after a short delay; a newer call restarts the countdown
    private void setTextTimer(String textString) {
        if (textTimer != null) {
            textTimer.cancel();
        }
        textTimer = new Timer();
        // Starting at 5 with an immediate first run and a 100 ms period, the title is written on
        // the sixth run, about 500 ms later. When several layouts are drawn within that time, only
        // the last text appears.
        textCnt = 5;
        this.textString = textString;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (textCnt == 0) {
                    handler.sendEmptyMessage(0);
                    textTimer.cancel();
                } else {
                    textCnt--;
                }
            }
        };
        textTimer.schedule(task, 0, 100);
    }
	
    @Override
    public void finish() {
        Log.i(TAG, "<finish> start");
        super.finish();
        overridePendingTransition(0, R.anim.activity_slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mMsghandler != null) {
            mMsghandler.removeCallbacksAndMessages(null);
            mMsghandler = null;
        }
        super.onDestroy();
    }
    private boolean hasItem(){
        if (NowplayingFileInfo.getmItem()==null) {
            return false;   
        } 
        return true;
    }
    
    /**
     * Reapplies the tablet column and playlist geometry for the current orientation, keeping the
     * current shown or hidden state.
     */
    public void changeOrientation() {
    	Log.i(TAG, "changeOrientation isOrientionPortrait:" + ApplicationManager.isOrientionPortrait());
		if (ApplicationManager.isOrientionPortrait()) {
			setOrientationPortraitSize();
		}else {
			setOrientationLandscapeSize();
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	changeOrientation();
    	HomeActivity.dismissCurPopupMenu();
    }
}
