/*
 * Drives the now-playing screen for the current speaker group. It binds the layout's cover, lyric,
 * transport, time and volume widgets, fills them from the shared NowplayingFileInfo state, and
 * turns user input into PlaybackControl, PlayInfoControl, SpeakerVolumeControl and FavoriteControl
 * commands. Updates from elsewhere arrive as messages on the static mMsghandler, whose
 * handleMessage dispatches by msg.what to the update methods; the cover thread and the countdown
 * timers post messages so their results reach views on the handler's thread. showNowplayingInfo
 * refreshes everything, and changeViewForDifferentMediaType picks one layout variant per media
 * type code. Seeking and volume dragging raise flags (seeking, isVolLock) that make incoming
 * updates leave the bars alone until the flags clear.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingPage {
	private static final String TAG = "NowplayingPage";

	/**
	 * Static, and replaced by every constructed page, so messages sent by other screens and
	 * background threads go to the most recent instance. Senders null-check it before use.
	 */
	public static NowplayingMsghandler mMsghandler;

	// message type
	public static final int PLAY_INFO_MSG = 0;
	/**
	 * These codes are msg.what values handled in NowplayingMsghandler. PLAY_CURRENT_TIME_MSG and
	 * PLAY_TOTAL_TIME_MSG expect a String of integer seconds in msg.obj, PLAY_SEEK_MSG an Integer,
	 * and PLAY_ERROR_MSG a Map. PLAY_SHOW_COVER_MSG and PLAY_GROUP_VOLUME_CHANGE_MSG are also sent
	 * to other screens' handlers.
	 */
	public static final int PLAY_MUSIC_INFO_MSG = 1;
	public static final int PLAY_SHOW_COVER_MSG = 2;
	public static final int PLAY_SHOW_BG_MSG = 3;
	public static final int PLAY_MUSIC_LYRIC_MSG = 4;
	public static final int PLAY_SHOW_LYRIC_MSG = 5;
	public static final int PLAY_CURRENT_TIME_MSG = 6;
	public static final int PLAY_TOTAL_TIME_MSG = 7;
	public static final int PLAY_STATE_CHANGE_MSG = 8;
	public static final int PLAY_MODE_CHANGE_MSG = 9;
	public static final int PLAY_GROUP_VOLUME_CHANGE_MSG = 10;
	public static final int PLAY_MUTE_INFO_MSG = 11;
	public static final int MSG_TURN_TO_TIDAL_ARTIST = 12;
	public static final int MSG_TURN_TO_TIDAL_ALBUM = 13;
	public static final int MSG_CANCEL_FAVORITE = 14;
	public static final int MSG_FAVORITE_FROM_OTHER = 15;
	public static final int MSG_FAVORITE_SONICA = 16;
	public static final int MSG_UPDATA_LOVE_ICON = 17;
	public static final int PLAY_ERROR_MSG = 18;
	public static final int NO_MUSIC_INFO_MSG = 19;

	public static final int PLAY_VOLUME_KEY_MSG = 20;
	public static final int PLAY_VOLUME_HIDE_MSG = 21;

	public static final int UPDATE_HIFI_ICON = 22;
	public static final int PLAY_SEEK_ZERO_MSG = 23;
	public static final int PLAY_SEEK_MSG = 24;
	public static final int MSG_MUSIC_LYRICS_CONTROL = 25;

	/**
	 * Milliseconds after a prev or next click during which both buttons ignore further clicks.
	 */
	public static final int BTN_NEXT_PREV_LOCK_TIME = 400;
	public static final int NOWPLAYINGFROMLOCAL = 0;
	public static final int NOWPLAYINGFROMNETEASE = 1;

	/**
	 * Static, so it holds the context of the last constructed page and is also what the static
	 * helpers and the cover thread use.
	 */
	private static Context mContext;

	private NowplayingPopupMenu myMenu;
	private Timer volumeTimer;
	public View mView;
	public View mMIniBarView;
	private View leftCover, rightPlaylist;
	private NowplayingPlaylistPage nowplayingPlaylistPage = null;
	private String goupName = null;
	private String goupFullName = null;
	/**
	 * This one flag is shared by prev and next, so a click on either blocks both for
	 * BTN_NEXT_PREV_LOCK_TIME.
	 */
	private boolean isNextPrevLocked = false;
	/**
	 * Captured at construction only. The play click handler re-reads NowplayingFileInfo.isPlay()
	 * on every tap before toggling.
	 */
	private boolean isPlay = NowplayingFileInfo.isPlay();
	/**
	 * Changed only in the end callbacks of the tablet animations, so during the 500 ms slide it
	 * still reports the old state.
	 */
	private boolean isPlaylistShown = false;
	/**
	 * Countdown for volumeLockTimer: 20 ticks of 100 ms before the volume lock is released.
	 */
	int cnt = 20;

	/**
	 * True from the moment a volume drag starts until about two seconds after it ends. While set,
	 * updateGroupVolume does not move barVolume, so volume reports arriving from the speakers
	 * cannot pull the thumb away from the user's finger.
	 */
	public static boolean isVolLock = false;
	/**
	 * Gates both setting up the lock-screen remote control and cancelling its notification.
	 */
	public static boolean isLockScreen = true;
	/**
	 * One-shot request to fade between cover and lyrics. The next showNowplayingCover or
	 * showNowplayingLyrics consumes it and resets it to false.
	 */
	public static boolean needCoverAnim = false;
	/**
	 * Favorite flags from two sources. updateLoveIcon shows the filled heart when favSonica is
	 * set, or for item type "5" when either flag is set.
	 */
	public static boolean favSonica = false;
	public static boolean favTidal = false;

	/**
	 * Static so other code can reach it. Its tag carries the group mute state as a Boolean, set in
	 * updateMuteState and changeAllSpeakerMute.
	 */
	public static SeekBar barVolume;
	private ImageView cover, icnHifi;
	private ImageButton playMode, prev, next, more, src;
	private ImageButton volMore, volMute, play, love, searchLyric;
	private RelativeLayout frame_time, frame_more;
	private TextView title, artist, txSpeaker, txGroup;
	private TextView currTime, totleTime, lyricsTime;
	private SeekBar barTime;
	private ProgressBar minibarTime;
	private ImageView nowplayingBg, nowplayingBgCov, spotifyLogo;
	RelativeLayout volumeControl;
	private NowplayingLyricsView lyricView;
	private RelativeLayout lrcFrame, lyricsControl;
	private ImageButton lyricsPlay;

	/**
	 * Kept so MSG_UPDATA_LOVE_ICON can tell an open favorite-choice dialog that the state changed.
	 */
	protected NowplayingSelectFavDialog mSelectFavDialog;

	/**
	 * The static context and handler are set before showNowplayingView. Methods called during
	 * setup, such as updateIsLoved, already post MSG_UPDATA_LOVE_ICON, and those messages must
	 * reach this instance.
	 */
	public NowplayingPage(Context context, View view, View miniBar) {
		mContext = context;
		mView = view;
		mMIniBarView = miniBar;
		mMsghandler = new NowplayingMsghandler();
		showNowplayingView();
	}

	public boolean isPlaylistShown() {
		return isPlaylistShown;
	}

	public void setPlaylistShown(boolean isPlaylistShown) {
		this.isPlaylistShown = isPlaylistShown;
	}

	/**
	 * The order matters. initNowplayingView must find the widgets before showNowplayingInfo fills
	 * them and mButtonListen attaches listeners. resumeLyricsView comes last because it may start
	 * the lyric timer on the now-ready lyric view.
	 */
	private void showNowplayingView() {
		Log.i(TAG, "showNowplayingView");

		initMenu();
		initNowplayingView();
		showNowplayingInfo();
		mButtonListen();
		updateIsLoved();
		resumeLyricsView();

		// Get the isFavorite from sonica
		if (hasItem()) {
			// The favorite query is fire-and-forget. The icon drawn during setup reflects whatever
			// favSonica and favTidal already hold.
			SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
			Log.d(TAG, "1 the getIsFavoriteMusic called");
			FavoriteControl.getIsFavoriteMusic(mSyncMediaItem.getId());
		}
	}

	/**
	 * Creates the tablet playlist panel lazily inside page_nowplaying. It is created again if it
	 * was never built or its view is gone.
	 */
	private void initNowplayingPlaylistPage() {
		if (nowplayingPlaylistPage == null || nowplayingPlaylistPage.mView == null)
			nowplayingPlaylistPage = new NowplayingPlaylistPage(mContext, mView.findViewById(R.id.page_nowplaying));
	}

	/**
	 * Forwards the album fields carried in the message bundle ("albumId", "Album",
	 * "AlbumArtistId", "ShareUrl") to TidalMainActivity, which opens the tracks fragment. The
	 * casts expect Long and String values. A key that is absent yields null extras.
	 */
	public void turnToTidalAlbum(Message msg) {
		Bundle bundle = msg.getData();
		Long albumId = (Long) bundle.get("albumId");
		String Album = (String) bundle.get("Album");
		Long artistId = (Long) bundle.get("AlbumArtistId");
		String ShareUrl = (String) bundle.get("ShareUrl");
		Log.d(TAG, "the albumId is " + albumId);
		Intent intent = new Intent(mContext, TidalMainActivity.class);
		intent.putExtra("albumId", albumId);
		intent.putExtra("ShareUrl", ShareUrl);
		intent.putExtra("AlbumArtistId", artistId);
		intent.putExtra("Album", Album);
		intent.putExtra("tag", "TracksFragment");
		mContext.startActivity(intent);
	}

	/**
	 * Opens TidalMainActivity on the artist fragment for the Long "artistId" in the message
	 * bundle.
	 */
	public void turnToTidalArtist(Message msg) {
		Bundle bundle = msg.getData();
		Long artistId = (Long) bundle.get("artistId");
		Log.d(TAG, "the artistId is " + artistId);
		Intent intent = new Intent(mContext, TidalMainActivity.class);
		intent.putExtra("artistId", artistId);
		intent.putExtra("tag", Artistfragment.TAG);
		mContext.startActivity(intent);
	}

	/**
	 * Builds the popup menu once and reuses it on later calls.
	 */
	private void initMenu() {
		if (myMenu == null)
			myMenu = new NowplayingPopupMenu(mContext);
	}

	/**
	 * Shows the cover instead of the lyric frame and hides the lyric search button. It marks lyric
	 * mode off, then picks the image. The input-source codes use their per-source drawable from
	 * getAuxClassCoverId, codes 6 and 8 use fixed artwork, and every other code uses the cached
	 * cover bitmap or the no-music placeholder.
	 */
	private void showNowplayingCover() {
		Log.i(TAG, "showNowplayingCover");

		if (needCoverAnim) {
			showCoverAnim();
			needCoverAnim = false;
		} else {
			cover.setVisibility(ImageView.VISIBLE);
			lrcFrame.setVisibility(View.GONE);
		}
		searchLyric.setVisibility(View.INVISIBLE);
		NowplayingLyricsView.setLyrics(false);
		String mediaType = NowplayingFileInfo.getMediaType();
		if (null != mediaType) {
			if (mediaType.equals("7") || mediaType.equals("15") ||
					mediaType.equals("16") || mediaType.equals("17") ||
					mediaType.equals("18")) {
				cover.setImageResource(getAuxClassCoverId());
			} else if (mediaType.equals("6")) {
				cover.setImageResource(R.drawable.nowplaying_blu_bg);
			} else if (mediaType.equals("8")) {
				cover.setImageResource(R.drawable.nowplaying_airplay_bg);
			} else {
				// The cached bitmap is filled asynchronously by getNowplayingCover. When it
				// arrives, PLAY_SHOW_COVER_MSG calls back here to swap the placeholder for it.
				if (NowplayingFileInfo.getCoverBitmap() == null) {
					Log.i(TAG, "showNowplayingCover:null");
					cover.setImageResource(R.drawable.icn_nomusic);
				} else {
					cover.setImageBitmap(NowplayingFileInfo.getCoverBitmap());
				}
			}
		} else {
			Log.i(TAG, "showNowplayingCover:null");
			cover.setImageResource(R.drawable.icn_nomusic);
		}
	}

	/**
	 * Draws the blurred background from the cached bg bitmap and shows the overlay only when that
	 * bitmap exists.
	 */
	private void showNowplayingBg() {
		Log.i(TAG, "showNowplayingBg");
		String mediaType = NowplayingFileInfo.getMediaType();
		// Type 19 hides only the overlay and returns. The background image view is left as it was.
		if (null != mediaType && mediaType.equals("19")) {
			nowplayingBgCov.setVisibility(View.INVISIBLE);
			return;
		}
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
	 * Clears the background for the fixed-artwork screens (input sources, Bluetooth, AirPlay).
	 */
	private void hideNowplayingBg() {
		Log.i(TAG, "hideNowplayingBg");
		nowplayingBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		nowplayingBg.setImageBitmap(null);
		nowplayingBgCov.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns at once if lyrics are disabled app-wide. Otherwise it switches the frame to lyrics,
	 * sets which lyric widgets are visible for the media type, positions the text on the line for
	 * the current time, and starts the 50 ms scroll timer.
	 */
	private void showNowplayingLyrics() {
		Log.i(TAG, "showNowplayingLyrics");

		if (!ApplicationManager.getInstance().isLirycsEnable()) {
			return;
		}

		if (needCoverAnim) {
			showLyricAnim();
			needCoverAnim = false;
		} else {
			cover.setVisibility(View.INVISIBLE);
			lrcFrame.setVisibility(View.VISIBLE);
			lyricView.setVisibility(View.VISIBLE);
			lyricsControl.setVisibility(View.INVISIBLE);
		}
		NowplayingLyricsView.setLyrics(true);
		changeLyricViewForDifferentMediaType();

		Log.i(TAG, "showNowplayingLyrics isBlLrc:" + NowplayingLyricsView.isBlLrc());
		// isBlLrc means the lyric lines were already parsed into the view, so only the scroll
		// position is recomputed here.
		if (NowplayingLyricsView.isBlLrc()) {
			// offsetY = primaryOffsetY − lineIndex × (line height + INTERVAL), which puts the
			// current line at the primary offset. For example, with primary 540, line height plus
			// interval 60 and index 3, the offset is 540 − 180 = 360. The time is passed in
			// milliseconds, seconds × 1000.
			lyricView.setOffsetY(NowplayingLyricsView.getPrimaryOffsetY() - lyricView.SelectIndex(NowplayingFileInfo.getCurrentTime() * 1000)
					* (lyricView.getSIZEWORD() + NowplayingLyricsView.INTERVAL));
			Log.i(TAG, "showNowplayingLyrics time:" + barTime.getProgress() + " index:" + lyricView.getIndex());
			Log.i(TAG, "showNowplayingLyrics OffsetY:" + lyricView.getOffsetY());

			playLirycs();
			return;
		}
		// Parses fresh lyric text only when lyric data exists and is not flagged as no-lyric.
		// Sizes and the primary offset are set before the first position is computed from them.
		if (NowplayingFileInfo.getmLyric() != null && NowplayingFileInfo.getmLyric().getLyric() != null && !NowplayingFileInfo.getmLyric().isNoLyric()) {
			Log.i(TAG, "lyricView reads");
			lyricView.reads(NowplayingFileInfo.getmLyric().getLyric());
			lyricView.SetTextSize();
			lyricView.setPrimaryOffsetY();
			lyricView.setOffsetY(NowplayingLyricsView.getPrimaryOffsetY() - lyricView.SelectIndex(NowplayingFileInfo.getCurrentTime() * 1000)
					* (lyricView.getSIZEWORD() + NowplayingLyricsView.INTERVAL));
			Log.i(TAG, "showNowplayingLyrics time:" + barTime.getProgress() + " index:" + lyricView.getIndex());
			Log.i(TAG, "showNowplayingLyrics OffsetY:" + lyricView.getOffsetY());
		} else {
			Log.w(TAG, "showNowplayingLyrics getLyric null");
			// Without lyric text the view is marked unloaded, so a later PLAY_MUSIC_LYRIC_MSG
			// tries again. The scroll timer below still starts.
			NowplayingLyricsView.setBlLrc(false);
		}

		playLirycs();
	}

	/**
	 * For the input-source codes, code 6 and code 5, the lyric text and the search button are
	 * hidden. For other non-null codes both are shown. A null code leaves them unchanged.
	 */
	private void changeLyricViewForDifferentMediaType() {
		String mediaType = NowplayingFileInfo.getMediaType();
		if (null != mediaType) {
			if (mediaType.equals("7")
					|| mediaType.equals("6")
					|| mediaType.equals("15")
					|| mediaType.equals("16")
					|| mediaType.equals("17")
					|| mediaType.equals("18")) {
				lyricView.setVisibility(View.INVISIBLE);
				searchLyric.setVisibility(View.INVISIBLE);
			} else if (null != NowplayingFileInfo.getMediaType() && NowplayingFileInfo.getMediaType().equals("5")) {
				lyricView.setVisibility(View.INVISIBLE);
				searchLyric.setVisibility(View.INVISIBLE);
			} else {
				lyricView.setVisibility(View.VISIBLE);
				searchLyric.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getNowplayingLyrics() {
		Log.i(TAG, "getNowplayingLyrics id:" + NowplayingFileInfo.getmItem().getId());
	}

	/**
	 * Loads the cover off the UI thread and caches it and its blurred background in
	 * NowplayingFileInfo. It then notifies this page, the home minibar and the Tidal now-playing
	 * screen. Any exception is printed and swallowed, so a failed load leaves the previous cache
	 * in place.
	 */
	private void getNowplayingCover() {
		if (NowplayingFileInfo.getmItem() == null) {
			return;
		}
		Log.i(TAG, "getNowplayingCover:" + NowplayingFileInfo.getmItem().getCoverUrl());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bitmap;
					Bitmap bitmaps;
					// The URL and id are captured before the slow download. Each result is stored
					// only if the current item still has the same id (and, on the remote paths,
					// the same cover URL), so a late download for a skipped track cannot overwrite
					// the new track's art.
					String coverUrl = NowplayingFileInfo.getmItem().getCoverUrl();
					String currId = NowplayingFileInfo.getmItem().getId();
					Log.d(TAG, "playUrl:" + NowplayingFileInfo.getmItem().getPlayUrl());
					Log.d(TAG, "dmsIpPort:" + DlnaIpHelper.getMyDmsIpAndPort());
					// Items from this phone read album art from the MediaStore album-art content
					// URI built from the item's album id.
					if (NowplayingFileInfo.getmItem().isFromThisDevice()) {
						try {
							String coverUri = "content://media/external/audio/albumart/" + NowplayingFileInfo.getmItem().getAlbumId();
							Log.d(TAG, "cover uri:" + coverUri);
							bitmap = LoadArtistAlbumCover.getNowplayingCoverBitmap(mContext, NowplayingFileInfo.getmItem(), coverUri);
							if (currId.equals(NowplayingFileInfo.getmItem().getId())) {
								NowplayingFileInfo.setCoverBitmap(bitmap);
								if (mMsghandler != null) {
									mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
								}
								if (HomeMinibar.mMsghandler != null)
									HomeMinibar.mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
								if (TidalNowplayingActivity.mMsghandler != null)
									TidalNowplayingActivity.mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);

								// The background is a box blur of the cover just stored.
								NowplayingFileInfo.setBgBitmap(NowplayingCoverProcess.BoxBlurFilter((NowplayingFileInfo.getCoverBitmap())));
								if (mMsghandler != null) {
									mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
								}
							}
						} catch (Exception err) {
							err.printStackTrace();
						}
						return;
					} else {
						// Item type "2" gets its cover from the serving device. The host:port is
						// looked up by app uuid, and the item id is appended as the query of
						// getlocalmusiccover.
						if (NowplayingFileInfo.getmItem().getItemType().equals("2")) {
							String hostIpPort = DmsMediaScanner.getServerIpByMusicId(NowplayingFileInfo.getmItem().getAppUuid());

							// An empty host lookup skips the fetch, so no cover messages are sent.
							if (hostIpPort.length() > 0) {
								String coverUri = "http://" + hostIpPort + "/getlocalmusiccover?" + NowplayingFileInfo.getmItem().getId();
								Log.d(TAG, "the remote local uri is: " + coverUri);
								if (coverUri != null && coverUri.length() > 0) {
									try {
										bitmap = LoadArtistAlbumCover.getNowplayingCoverBitmap(mContext, NowplayingFileInfo.getmItem(), coverUri);
										if (currId.equals(NowplayingFileInfo.getmItem().getId())) {
											NowplayingFileInfo.setCoverBitmap(bitmap);
											if (mMsghandler != null)
												mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
											if (HomeMinibar.mMsghandler != null)
												HomeMinibar.mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
											if (TidalNowplayingActivity.mMsghandler != null)
												TidalNowplayingActivity.mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);

											bitmaps = NowplayingCoverProcess.BoxBlurFilter((NowplayingFileInfo.getCoverBitmap()));
											if (coverUrl.equals(NowplayingFileInfo.getmItem().getCoverUrl())) {
												NowplayingFileInfo.setBgBitmap(bitmaps);
												if (mMsghandler != null)
													mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
											}
										}
									} catch (Exception err) {
										err.printStackTrace();
									}
								}
							}
							return;
						} else {
							// These two item types rewrite the cover URL to a larger image variant
							// before downloading. Other types use the URL unchanged.
							if (NowplayingFileInfo.getmItem().getItemType().equals("11")) { // xiami
								coverUrl = XM.getImage(coverUrl, 640);
							} else if (NowplayingFileInfo.getmItem().getItemType().equals("13")) { // ximalaya
								coverUrl = XMLY.getMobileLargeImage(coverUrl);
							}

							// The rewritten URL is written back to the item, and the Tidal minibar
							// is told to reload it before the download finishes.
							NowplayingFileInfo.getmItem().setCoverUrl(coverUrl);
							if (TidalNowplayingMinibar.mHandler != null)
								TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.PLAY_MUSIC_COVER_MSG);
							bitmap = LoadArtistAlbumCover.getNowplayingCoverBitmap(mContext, NowplayingFileInfo.getmItem(), coverUrl);
							Log.i(TAG, "getNowplayingCoverUrl str: " + coverUrl);
							Log.i(TAG, "NowplayingFileInfo.getmItem(): " + NowplayingFileInfo.getmItem().getCoverUrl());
							// Both the URL and the id must still match. Otherwise another cover
							// request or a track change happened meanwhile, and the bitmap is
							// dropped.
							if (coverUrl.equals(NowplayingFileInfo.getmItem().getCoverUrl()) && currId.equals(NowplayingFileInfo.getmItem().getId())) {
								Log.i(TAG, "setCoverBitmap: " + coverUrl);
								NowplayingFileInfo.setCoverBitmap(bitmap);
								if (mMsghandler != null)
									mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
								if (HomeMinibar.mMsghandler != null)
									HomeMinibar.mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
								if (TidalNowplayingActivity.mMsghandler != null)
									TidalNowplayingActivity.mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
							}

							// The blur is computed from whatever cover is cached now, but it is
							// stored only under the same URL and id check.
							bitmaps = NowplayingCoverProcess.BoxBlurFilter((NowplayingFileInfo.getCoverBitmap()));
							if (coverUrl.equals(NowplayingFileInfo.getmItem().getCoverUrl()) && currId.equals(NowplayingFileInfo.getmItem().getId())) {
								NowplayingFileInfo.setBgBitmap(bitmaps);
								if (mMsghandler != null) {
									mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
								}
								if (TidalNowplayingActivity.mMsghandler != null) {
									TidalNowplayingActivity.mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Requests the current group's per-speaker volumes and mute state from the speakers. Nothing
	 * on screen changes here; the answers arrive later through the message handler.
	 */
	private void getGroupVolume() {
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}

		Log.i(TAG, "get group volume info Group:" + SpeakerManager.getCurrGroup().getGroupFullName());
		SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup().getGroupFullName());
		SpeakerVolumeControl.getGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
	}

	// Tidal hifi icon
	private void updateHifiIcon() {
		Log.i("updateHifiIcon", "NowplayingFileInfo.getTrackQuality() is " + NowplayingFileInfo.getTrackQuality());
		// Returns early on a null media type, which leaves the HiFi icon as it was. Code 5 shows
		// the icon, with the active drawable only for TRACK_QUALITY_HIFI and with night-mode
		// variants. Other codes hide it.
		String mediaType = NowplayingFileInfo.getMediaType();
		if (null == mediaType) {
			return;
		}
		if (mediaType.equals("5")) {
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
		} else {
			icnHifi.setVisibility(View.GONE);
		}
	}

	private void updateSpotifyLogo() {
		// Shows the logo only for media type 12. A null type leaves the logo unchanged.
		String mediaType = NowplayingFileInfo.getMediaType();
		if (null == mediaType) {
			return;
		}
		if (mediaType.equals("12")) {
			spotifyLogo.setVisibility(View.VISIBLE);
		} else {
			spotifyLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies a server time report, in whole seconds, to the stored time, both progress bars and
	 * the text. While a seek is in progress the report is ignored, so the thumb does not jump back
	 * to the old position. A non-integer string makes parseInt throw NumberFormatException.
	 */
	public void updateCurrentTime(String value) {
		int currTime_int;
		Log.i(TAG, "updateCurrentTime isSeeking:" + NowplayingFileInfo.isSeeking() + " time:" + value);
		if (!NowplayingFileInfo.isSeeking()) {

			currTime_int = Integer.parseInt(value);
			NowplayingFileInfo.setCurrentTime(currTime_int);
			barTime.setProgress(currTime_int);
			minibarTime.setProgress(currTime_int);
			currTime.setText(NowplayingFileInfo.ShowCurrTime(currTime_int));
		}
	}

	/**
	 * The total, in seconds, becomes the max of both bars, so later progress values are measured
	 * against it.
	 */
	private void updateTotalTime(String value) {
		int totalTime = Integer.parseInt(value);
		NowplayingFileInfo.setTotalTime(totalTime);
		barTime.setMax(totalTime);
		minibarTime.setMax(totalTime);
		Log.i(TAG, "updateTotalTime: " + NowplayingFileInfo.getTotalTime());
		totleTime.setText(NowplayingFileInfo.ShowTime(totalTime));
	}

	/**
	 * Maps the stored play mode to its icon. An unknown value leaves the icon unchanged.
	 */
	private void updatePlayMode() {
		int mode = NowplayingFileInfo.getPlayMode();
		Log.i(TAG, "updatePlayMode mode: " + mode);
		if (mode == NowplayingFileInfo.PLAY_MODE_SHUFFLE) {
			playMode.setImageResource(R.drawable.play_icn_shuffle);
		} else if (mode == NowplayingFileInfo.PLAY_MODE_ORDER) {
			playMode.setImageResource(R.drawable.play_icn_order);
		} else if (mode == NowplayingFileInfo.PLAY_MODE_ONE) {
			playMode.setImageResource(R.drawable.play_icn_one);
		} else if (mode == NowplayingFileInfo.PLAY_MODE_LOOP) {
			playMode.setImageResource(R.drawable.play_icn_loop);
		}
	}

	// icn play
	private void updatePlayState() {
		// Sets the play button from the shared play state. While playing, the input-source and
		// live-stream codes get a stop icon and the rest get a pause icon. When paused, the play
		// icon is used. It also refreshes the mode and favorite icons and the lock-screen
		// controls.
		boolean isPlay = NowplayingFileInfo.isPlay();
		Log.i(TAG, "updatePlayState isPlay: " + isPlay);
		if (isPlay) {
			String mediaType = NowplayingFileInfo.getMediaType();
			if (null != mediaType) {
				if (mediaType.equals("7")
						|| mediaType.equals("15")
						|| mediaType.equals("16")
						|| mediaType.equals("17")
						|| mediaType.equals("18")) {
					play.setImageResource(R.drawable.play_btn_stop_selector);
				} else if (mediaType.equals("6")) {
					play.setImageResource(R.drawable.play_btn_pause_selector);
				} else if (mediaType.equals("8")) {
					play.setImageResource(R.drawable.play_btn_pause_selector);
				} else if (mediaType.equals("9")) {
					play.setImageResource(R.drawable.play_btn_pause_selector);
				} else if (mediaType.equals("14")
						|| mediaType.equals("19")) {
					play.setImageResource(R.drawable.play_btn_stop_selector);
				} else {
					play.setImageResource(R.drawable.play_btn_pause_selector);
				}
			}
			if (NowplayingFileInfo.getMediaType() != "7" &&
					NowplayingFileInfo.getMediaType() != "15"
					&& NowplayingFileInfo.getMediaType() != "16"
					&& NowplayingFileInfo.getMediaType() != "17"
					&& NowplayingFileInfo.getMediaType() != "18"
					&& NowplayingFileInfo.getMediaType() != "8"
					&& NowplayingFileInfo.getMediaType() != "6"
					&& NowplayingFileInfo.getMediaType() != "0") {
				NowplayingFileInfo.getMediaType();
			}
		} else {
			play.setImageResource(R.drawable.play_btn_play_selector);
		}
		updatePlayMode();
		updateIsLoved();
		if (isLockScreen) {
			LockScreenController.setUpRemoteControlClient(mContext, HomeActivity.class);
		}
		// A play-state report ends any seek started from the UI. From then on, updateCurrentTime
		// accepts server times again.
		NowplayingFileInfo.setSeeking(false);
		Log.i(TAG, "tupdatePlayState isSeeking false");
	}

	/**
	 * Static entry for favorite results. favSonica changes only when the reported id matches the
	 * current item's sync id, compared as strings, but the icon refresh is posted either way.
	 */
	public static void updateSonicaLove(String id, boolean isLoved) {
		if (NowplayingFileInfo.getmItem() == null) {
			Log.d(TAG, "the NowplayingFileInfo.getmItem() is null");
			return;
		}
		SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
		Log.d(TAG, "the mSyncMediaItem.getId() is " + mSyncMediaItem.getId());
		if (mSyncMediaItem.getId().equals(new String("" + id))) {
			if (isLoved) {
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
			mMsghandler.sendEmptyMessage(NowplayingPage.MSG_UPDATA_LOVE_ICON);
		}
	}

	/**
	 * Static, so other screens can call it. favTidal is recomputed from the My Music data when a
	 * user is logged in (user id not 0); favSonica is left as it is. The icon itself is redrawn
	 * later, on the handler, through MSG_UPDATA_LOVE_ICON.
	 */
	public static void updateIsLoved() {
		if (NowplayingFileInfo.getmItem() == null) {

			Log.d(TAG, "the NowplayingFileInfo.getmItem() is null");
			return;
		}
		Log.d(TAG, "the favSonica " + favSonica);
		Log.d(TAG, "the favTidal " + favTidal);
		SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
		if (Account.getUserId() == 0) {
			favTidal = false;
		} else {
			favTidal = MyMusicDatamanager.getInstance().IsFavTrack(mSyncMediaItem);
		}
		Log.d(TAG, "the favSonica " + favSonica);
		Log.d(TAG, "the favTidal " + favTidal);

		if (mMsghandler != null) {
			mMsghandler.sendEmptyMessage(NowplayingPage.MSG_UPDATA_LOVE_ICON);
		}
	}

	/**
	 * Draws the heart from the two favorite flags. Building the SyncMediaItem may throw; then the
	 * unfilled heart is drawn if the button exists.
	 */
	private void updateLoveIcon() {
		if (NowplayingFileInfo.getmItem() == null) {
			Log.d(TAG, "the NowplayingFileInfo.getmItem() is null");
			return;
		}
		Log.d(TAG, "the favsonica:favTidal is " + favSonica + ":" + favTidal);
		if (Account.getUserId() == 0 && favTidal) {
			favTidal = false;
		}
		SyncMediaItem item = null;
		try {
			item = new SyncMediaItem(NowplayingFileInfo.getmItem());
		} catch (Exception e) {
			Log.w(TAG, "the NowplayingFileInfo.getmItem() to SyncMediaItem error");
		}
		if (item != null) {
			// Only type "5" items also count the Tidal favorite. For other types favSonica alone
			// decides.
			if (!item.getItemType().equals("5")) { // not Tidal
				if (favSonica) {
					love.setImageResource(R.drawable.play_icn_loved);
				} else {
					setLoveImage();
				}
			} else {
				if (favSonica || favTidal) {
					love.setImageResource(R.drawable.play_icn_loved);
				} else {
					setLoveImage();
				}
			}
		} else {
			if (love != null) {
				setLoveImage();
			}
		}
	}

	/**
	 * Skips moving the bar while the user holds the volume lock. It returns before the mute and
	 * bypass refresh when there is no current group.
	 */
	private void updateGroupVolume() {
		Log.i(TAG, "updateGroupVolume isVolLock:" + isVolLock + " groupVolume:" + NowplayingFileInfo.getVolume());

		if (!isVolLock) {
			barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
		}

		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "getCurrGroup is null, return.");
			return;
		}
		Log.i(TAG, "getSpeakerListSize:" + SpeakerManager.getCurrGroup().getSpeakerListSize());
		if (SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup().getSpeakerListSize() > 1) {
			volMore.setVisibility(View.VISIBLE);
		} else {
			volMore.setVisibility(View.VISIBLE);
		}
		updateMuteState();
		updateBypassMode();
	}

	/**
	 * With bypass active in a single-speaker group, the bar is locked at 100 and dimmed to 20%
	 * alpha. In any other case it is re-enabled and set to the stored volume, which also overrides
	 * the isVolLock guard in updateGroupVolume.
	 */
	private void updateBypassMode() {
		Log.w(TAG, "updateBypassMode isBypassWork:" + NowplayingFileInfo.isBypassWork());
		if (NowplayingFileInfo.isBypassWork() && SpeakerManager.getCurrGroup().getSpeakerListSize() == 1) {
			Log.w(TAG, "Bypass works, disable volume");
			barVolume.setEnabled(false);
			barVolume.setAlpha(0.2f);
			barVolume.setProgress(100);
		} else {
			barVolume.setEnabled(true);
			barVolume.setAlpha(1.0f);
			barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
		}
	}

	/**
	 * Chooses the speaker icon and records the mute flag in barVolume's tag.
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
	 * The UI time must be updated before the seeking flag is set, because updateCurrentTime
	 * ignores values while seeking. The timer reset keeps the periodic time source from
	 * immediately reporting the old position.
	 */
	private void updateTimeFromSeek(int seek) {
		updateCurrentTime("" + seek);
		HttpServerService.resetCurTimeTimer();
		NowplayingFileInfo.setSeeking(true);
	}

	/**
	 * Looks up every widget once; later code assumes these fields are non-null. The minibar
	 * progress comes from the separate minibar view passed to the constructor, not from mView.
	 */
	private void initNowplayingView() {
		Log.i(TAG, "initNowplayingView");
		cover = (ImageView) mView.findViewById(R.id.nowplaying_cover);
		nowplayingBg = (ImageView) mView.findViewById(R.id.Nowplaying_frame);
		nowplayingBgCov = (ImageView) mView.findViewById(R.id.Nowplaying_frame_cov);
		lrcFrame = (RelativeLayout) mView.findViewById(R.id.nowplaying_lrc_frame);
		lyricView = (NowplayingLyricsView) mView.findViewById(R.id.nowplaying_lrc);
		volumeControl = (RelativeLayout) mView.findViewById(R.id.nowplaying_volume_control);
		searchLyric = (ImageButton) mView.findViewById(R.id.nowplaying_lrc_search);
		lyricsControl = (RelativeLayout) mView.findViewById(R.id.nowplaying_lrc_control);
		lyricsTime = (TextView) mView.findViewById(R.id.nowplaying_lyrics_time);
		lyricsPlay = (ImageButton) mView.findViewById(R.id.nowplaying_lyrics_play);

		barVolume = (SeekBar) mView.findViewById(R.id.nowplaying_vol_seekbar);

		title = (TextView) mView.findViewById(R.id.nowplaying_music_title);
		spotifyLogo = (ImageView) mView.findViewById(R.id.nowplaying_spotify);
		artist = (TextView) mView.findViewById(R.id.nowplaying_music_artist);
		currTime = (TextView) mView.findViewById(R.id.nowplaying_time_curr);
		totleTime = (TextView) mView.findViewById(R.id.nowplaying_time_totle);
		barTime = (SeekBar) mView.findViewById(R.id.nowplaying_time_seekbar);
		minibarTime = (ProgressBar) mMIniBarView.findViewById(R.id.minibar_progress);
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
		icnHifi = (ImageView) mView.findViewById(R.id.nowplaying_icn_hifi);

		leftCover = mView.findViewById(R.id.nowplaying_cover_layout);
		rightPlaylist = mView.findViewById(R.id.nowplaying_playlist_layout);
		frame_more = (RelativeLayout) mView.findViewById(R.id.nowplaying_bottom_frame_more);
		frame_time = (RelativeLayout) mView.findViewById(R.id.nowplaying_bottom_frame_time);

		txGroup = (TextView) mView.findViewById(R.id.nowplaying_bottom_name);
		// Raised above its siblings so overlapping views do not cover the time bar.
		barTime.bringToFront();
		LinearLayout flFrame = (LinearLayout) mView.findViewById(R.id.nowplaying_bottom_frame);
		// Registering a listener makes the bottom frame clickable, so taps on it are consumed here
		// instead of reaching views behind it.
		flFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "nowplaying_bottom_frame onClick");
			}
		});

		// Sizing runs after all lookups because it resizes cover, lrcFrame, leftCover and
		// rightPlaylist.
		initNowplayingSize();
	}

	/**
	 * Full refresh of the screen from shared state. Lyric mode is dropped when the current media
	 * does not support lyrics. Without a current group it stops after that cover reset, so the
	 * group name, volume and layout keep their old values.
	 */
	private synchronized void showNowplayingInfo() {
		Log.i(TAG, "showNowplayingInfo");
		Log.i(TAG, "lrcFrame.getVisibility() :" + NowplayingLyricsView.isLyrics());
		if (!needLyrics()) {
			NowplayingLyricsView.setLyrics(false);
		}
		if (!NowplayingLyricsView.isLyrics()) {
			cover.setVisibility(ImageView.VISIBLE);
			lrcFrame.setVisibility(View.GONE);
			lyricView.setVisibility(View.INVISIBLE);
			searchLyric.setVisibility(View.INVISIBLE);
		}
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}

		// The volume request goes out first. The bars are then drawn from the values already
		// stored, and the reply refreshes them later.
		getGroupVolume();
		updatePlayMode();
		updateGroupVolume();
		updatePlayState();

		if (SpeakerManager.getCurrGroup() != null) {
			goupName = SpeakerManager.getCurrGroup().getGroupNickName();
		}

		Log.i(TAG, "=====>Nowplaying goupName show: " + goupName + ", SpeakerManager.getCurrGroup(): " + SpeakerManager.getCurrGroup());
		txGroup.setText(goupName + " >");
		txSpeaker.setText(goupName + " >");
		goupFullName = SpeakerManager.getCurrGroup().getGroupFullName();
		// Before the first track report the item is taken from NowplayingMediaManager, so the
		// layout variant below has something to show.
		if (NowplayingFileInfo.getmItem() == null) {
			NowplayingFileInfo.setmItem(NowplayingMediaManager.getInstance().getNowplayingItem());// initialize
		}

		updateIsLoved();
		updateHifiIcon();
		updateSpotifyLogo();
		changeViewForDifferentMediaType();

	}

	/**
	 * Picks one layout variant per media type code. A null code uses the normal layout, code 0 the
	 * no-media reset, and any unlisted code also falls back to the normal layout.
	 */
	private void changeViewForDifferentMediaType() {
		String mediaType = NowplayingFileInfo.getMediaType();
		Log.i(TAG, "changeViewForDifferentMediaType mediaType:" + mediaType);

		if (null == mediaType) {
			showNormalNowplaying();
		} else if (mediaType.equals("7")
				|| mediaType.equals("15")
				|| mediaType.equals("16")
				|| mediaType.equals("17")
				|| mediaType.equals("18")) {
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
	 * Layout for the input-source codes. It shows the source name as the title, shows the group
	 * name instead of the artist, hides the time and more frames, disables all transport buttons
	 * and shows the source artwork without a background.
	 */
	private void showAuxinNowplaying() {
		Log.i(TAG, "showAuxinNowplaying");
		setTextTimer(mContext.getResources().getString(getAuxClassTitleId()));
		artist.setVisibility(View.GONE);
		txGroup.setVisibility(View.VISIBLE);

		frame_more.setVisibility(View.GONE);
		frame_time.setVisibility(View.INVISIBLE);
		minibarTime.setVisibility(View.INVISIBLE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		play.setEnabled(false);

		cover.setImageResource(getAuxClassCoverId());
		hideNowplayingBg();
	}

	/**
	 * Maps each input-source code to its title string. Any other or null code falls back to the
	 * first one's title.
	 */
	private int getAuxClassTitleId() {
		String mediaType = NowplayingFileInfo.getMediaType();
		if (null != mediaType) {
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
		}
		return R.string.nowplaying_title_auxin;
	}

	/**
	 * Same mapping as getAuxClassTitleId but for the cover drawable, with the same fallback.
	 */
	private int getAuxClassCoverId() {
		String mediaType = NowplayingFileInfo.getMediaType();
		if (null != mediaType) {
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
		}
		return R.drawable.nowplaying_aux_bg;
	}

	/**
	 * Same fixed-artwork layout as the input sources, with the Bluetooth title and cover.
	 */
	private void showBluetoothNowplaying() {
		Log.i(TAG, "showBluetoothNowplaying");
		setTextTimer(mContext.getResources().getString(R.string.nowplaying_title_bluetooth));
		artist.setVisibility(View.GONE);
		txGroup.setVisibility(View.VISIBLE);

		frame_more.setVisibility(View.GONE);
		frame_time.setVisibility(View.INVISIBLE);
		minibarTime.setVisibility(View.INVISIBLE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		play.setEnabled(false);

		cover.setImageResource(R.drawable.nowplaying_blu_bg);
		hideNowplayingBg();
	}

	/**
	 * Same fixed-artwork layout, with the AirPlay title and cover.
	 */
	private void showAirplayNowplaying() {
		Log.i(TAG, "showAirplayNowplaying");
		setTextTimer(mContext.getResources().getString(R.string.nowplaying_title_airplay));
		artist.setVisibility(View.GONE);
		txGroup.setVisibility(View.VISIBLE);

		frame_more.setVisibility(View.GONE);
		frame_time.setVisibility(View.INVISIBLE);
		minibarTime.setVisibility(View.INVISIBLE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		play.setEnabled(false);

		cover.setImageResource(R.drawable.nowplaying_airplay_bg);
		hideNowplayingBg();
	}

	/**
	 * Shows title, artist and the time bars, but mode, prev, next, favorite and more are disabled
	 * and only play stays usable. Without an item it falls back to the no-media layout.
	 */
	private void showDlnaNowplaying() {
		Log.i(TAG, "showDlnaNowplaying");

		if (NowplayingFileInfo.getmItem() == null) {
			Log.i(TAG, "getmItem() == null");
			resetNoMediaPlaying();
			return;
		}

		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
		txGroup.setVisibility(View.GONE);

		minibarTime.setVisibility(View.VISIBLE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		setLoveImageEnable(false);
		more.setEnabled(false);
		play.setEnabled(true);

		setTextTimer(NowplayingFileInfo.getmItem().getName());
		artist.setVisibility(View.VISIBLE);
		artist.setText(NowplayingFileInfo.getmItem().getArtist());
		currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo.getCurrentTime()));
		totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo.getTotalTime()));
		barTime.setMax(NowplayingFileInfo.getTotalTime());
		barTime.setProgress(NowplayingFileInfo.getCurrentTime());
		minibarTime.setMax(NowplayingFileInfo.getTotalTime());
		minibarTime.setProgress(NowplayingFileInfo.getCurrentTime());
		// A cover is downloaded only when none is cached, so repeated refreshes reuse the current
		// bitmap.
		if (NowplayingFileInfo.getCoverBitmap() == null) {
			getNowplayingCover();
		}
		NowplayingFileInfo.getBgBitmap();
		showNowplayingCover();
		showNowplayingBg();
	}

	/**
	 * Like the DLNA layout, but prev and next stay enabled. The Spotify logo itself is handled by
	 * updateSpotifyLogo.
	 */
	private void showSpotifyNowplaying() {
		Log.i(TAG, "showSpotifyNowplaying");

		if (NowplayingFileInfo.getmItem() == null) {
			Log.i(TAG, "getmItem() == null");
			resetNoMediaPlaying();
			return;
		}

		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
		minibarTime.setVisibility(View.VISIBLE);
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
		currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo.getCurrentTime()));
		totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo.getTotalTime()));
		barTime.setMax(NowplayingFileInfo.getTotalTime());
		barTime.setProgress(NowplayingFileInfo.getCurrentTime());
		minibarTime.setMax(NowplayingFileInfo.getTotalTime());
		minibarTime.setProgress(NowplayingFileInfo.getCurrentTime());
		if (NowplayingFileInfo.getCoverBitmap() == null) {
			getNowplayingCover();
		}
		NowplayingFileInfo.getBgBitmap();
		showNowplayingCover();
		showNowplayingBg();
	}

	/**
	 * Live-stream layout. The time frame and minibar progress are hidden and prev, next and mode
	 * are disabled, but favorite and more stay enabled because the station can be saved.
	 */
	private void showXmlyliveNowplaying() {
		Log.i(TAG, "showXmlyliveNowplaying");
		if (NowplayingFileInfo.getmItem() == null) {
			Log.i(TAG, "getmItem() == null");
			resetNoMediaPlaying();
			return;
		}

		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.INVISIBLE);
		minibarTime.setVisibility(View.INVISIBLE);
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
		NowplayingFileInfo.getBgBitmap();
		showNowplayingCover();
		showNowplayingBg();
		// Asks whether this station is already in the user's radio favorites, using the fixed
		// subtype "1002" that the love button also uses for item type 14.
		if (NowplayingFileInfo.getmItem().getItemType().equals("14")) {
			Log.d(TAG, "isItemInMyMusicData called");
			FavoriteControl.isItemInMyMusicData("radio", NowplayingFileInfo
					.getmItem().getId(), NowplayingFileInfo.getmItem()
							.getItemType(), "1002");
		}
	}

	/**
	 * Same live-stream layout as showXmlyliveNowplaying, with the favorite check made for item
	 * type 19.
	 */
	private void showRadikoliveNowplaying() {
		Log.i(TAG, "showRadikoliveNowplaying");
		if (NowplayingFileInfo.getmItem() == null) {
			Log.i(TAG, "getmItem() == null");
			resetNoMediaPlaying();
			return;
		}

		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.INVISIBLE);
		minibarTime.setVisibility(View.INVISIBLE);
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
		NowplayingFileInfo.getBgBitmap();
		showNowplayingCover();
		showNowplayingBg();
		if (NowplayingFileInfo.getmItem().getItemType().equals("19")) {
			Log.d(TAG, "isItemInMyMusicData called");
			FavoriteControl.isItemInMyMusicData("radio", NowplayingFileInfo
					.getmItem().getId(), NowplayingFileInfo.getmItem()
							.getItemType(), "1002");
		}
	}

	/**
	 * Default layout with every control enabled. For radio, prev and mode are disabled. The frame
	 * shows lyrics or the cover depending on the current lyric mode.
	 */
	private void showNormalNowplaying() {
		Log.i(TAG, "showNormalNowplaying");

		if (NowplayingFileInfo.getmItem() == null) {
			Log.i(TAG, "getmItem() == null");
			resetNoMediaPlaying();
			return;
		}

		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
		minibarTime.setVisibility(View.VISIBLE);
		txGroup.setVisibility(View.GONE);

		next.setEnabled(true);
		setLoveImageEnable(true);
		more.setEnabled(true);
		play.setEnabled(true);
		prev.setEnabled(true);
		playMode.setEnabled(true);
		if (NowplayingFileInfo.isRadioPlaying()) {
			Log.i(TAG, "Radio is Playing");
			prev.setEnabled(false);
			playMode.setEnabled(false);
		}

		// Already non-null at this point. The title goes through getTrackNameForUsb, and
		// setTextTimer shows it after a short delay.
		if (NowplayingFileInfo.getmItem() != null) {
			setTextTimer(NowplayingFileInfo.getmItem().getTrackNameForUsb(
					NowplayingFileInfo.getmItem().getName()));
			artist.setVisibility(View.VISIBLE);
			artist.setText(NowplayingFileInfo.getmItem().getArtist());
		}
		currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo
				.getCurrentTime()));
		totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo
				.getTotalTime()));
		barTime.setMax(NowplayingFileInfo.getTotalTime());
		barTime.setProgress(NowplayingFileInfo.getCurrentTime());
		minibarTime.setMax(NowplayingFileInfo.getTotalTime());
		minibarTime.setProgress(NowplayingFileInfo.getCurrentTime());
		if (NowplayingFileInfo.getCoverBitmap() == null) {
			getNowplayingCover();
		}
		NowplayingFileInfo.getBgBitmap();
		if (NowplayingLyricsView.isLyrics()) {
			showNowplayingLyrics();
		} else {
			showNowplayingCover();
		}
		showNowplayingBg();

	}

	/**
	 * Empty-state layout: placeholder title, zero times and disabled playback buttons. Mode stays
	 * enabled. Both favorite flags are cleared and the lock-screen notification is cancelled.
	 */
	private void resetNoMediaPlaying() {
		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
		minibarTime.setVisibility(View.VISIBLE);
		txGroup.setVisibility(View.GONE);
		playMode.setEnabled(true);
		prev.setEnabled(false);
		next.setEnabled(false);
		setLoveImageEnable(false);
		more.setEnabled(false);
		play.setEnabled(false);
		icnHifi.setVisibility(View.GONE);
		setTextTimer(mContext.getResources().getString(
				R.string.nowplaying_nomedia));
		artist.setText(R.string.nowplaying_unknowartist);
		artist.setVisibility(View.GONE);
		currTime.setText(NowplayingFileInfo.ShowTime(0));
		totleTime.setText(NowplayingFileInfo.ShowTime(0));
		// The main bar gets max 0, while the minibar keeps the stored total and current time.
		barTime.setMax(0);
		barTime.setProgress(0);
		minibarTime.setMax(NowplayingFileInfo.getTotalTime());
		minibarTime.setProgress(NowplayingFileInfo.getCurrentTime());
		showNowplayingCover();
		showNowplayingBg();
		nowplayingBgCov.setVisibility(View.INVISIBLE);
		Log.d(TAG, "1122  set favsonica false");
		favSonica = false;
		favTidal = false;
		updateIsLoved();
		if (isLockScreen)
			LockScreenController.cancelNtf();
	}

	/**
	 * Attaches every click, touch and seek listener. It is called once from showNowplayingView
	 * after the widgets are found.
	 */
	private void mButtonListen() {
		Log.i(TAG, "mButtonListen");
		src.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On tablets the playlist slides in beside the cover. On phones it opens as its
				// own activity.
				if (ApplicationManager.getInstance().isTablet()) {
					initNowplayingPlaylistPage();
					showPlaylist();
				} else {
					HomeActivity.mContext.startActivity(new Intent(HomeActivity.mContext, NowplayingPlaylistActivity.class));
				}
			}
		});

		// Unlike coverOnClick, this switches to lyrics without checking language, item or media
		// type. showNowplayingLyrics still checks only the app-wide lyric setting.
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				needCoverAnim = true;
				showNowplayingLyrics();
			}
		});
		
		// Toggles playback from the shared play state. Nothing happens without an item or with
		// media type "0". The icon and NowplayingFileInfo are updated at once, before any reply
		// from the speakers; the next play-state report then corrects them through
		// updatePlayState.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlay = NowplayingFileInfo.isPlay();
				Log.w(TAG, "the isplay is " + isPlay);
				if (NowplayingFileInfo.getmItem() == null) {
					return;
				}
				String mediaType = NowplayingFileInfo.getMediaType();
				if ((null != mediaType) && mediaType.equals("0")) {
					return;
				}
				// Input sources, AirPlay and live streams are stopped; the other types are paused.
				if (isPlay) {
					isPlay = false;
					play.setImageResource(R.drawable.play_btn_play_selector);
					if (null != mediaType) {
						if (mediaType.equals("7")
								|| mediaType.equals("15")
								|| mediaType.equals("16")
								|| mediaType.equals("17")
								|| mediaType.equals("18")) {
							PlaybackControl.stop();
						} else if (mediaType.equals("6")) {
							PlaybackControl.pause();
						} else if (mediaType.equals("8")) {
							PlaybackControl.stop();
						} else if (mediaType.equals("9")) {
							PlaybackControl.pause();
						} else if (mediaType.equals("14")
								|| mediaType.equals("19")) {
							PlaybackControl.stop();
						} else {
							PlaybackControl.pause();
						}
					}
				} else {
					isPlay = true;
					PlaybackControl.play();

					if (null != mediaType) {
						if (mediaType.equals("7")
								|| mediaType.equals("15")
								|| mediaType.equals("16")
								|| mediaType.equals("17")
								|| mediaType.equals("18")) {
							play.setImageResource(R.drawable.play_btn_stop_selector);
						} else if (mediaType.equals("6")) {
							play.setImageResource(R.drawable.play_btn_pause_selector);
						} else if (mediaType.equals("8")) {
							play.setImageResource(R.drawable.play_btn_pause_selector);
						} else if (mediaType.equals("9")) {
							play.setImageResource(R.drawable.play_btn_pause_selector);
						} else if (mediaType.equals("8")) {
							play.setImageResource(R.drawable.play_btn_stop_selector);
						} else if (mediaType.equals("14") ||
								mediaType.equals("19")) {
							play.setImageResource(R.drawable.play_btn_stop_selector);
						} else {
							play.setImageResource(R.drawable.play_btn_pause_selector);
						}
					}
				}
				// Storing the new state makes the next tap toggle the other way even before the
				// server confirms.
				NowplayingFileInfo.setPlay(isPlay);
			}

		});
		// Shows the pressed image on touch-down and restores the normal image 200 ms after
		// release.
		prev.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "prew:OnTouchListener:ACTION_DOWN");
					prev.setImageResource(R.drawable.play_btn_prev_prs);
					break;

				case MotionEvent.ACTION_UP:
					Log.d(TAG, "prew:OnTouchListener:ACTION_UP");
					prev.postDelayed(new Runnable() {
						@Override
						public void run() {
							prev.setImageResource(R.drawable.play_btn_prev);
						}
					}, 200);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		// A click locks both prev and next for 400 ms, which ignores rapid repeats.
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "prev:OnClickListener");
				if (isNextPrevLocked) {
					Log.w(TAG, "prev: NextPrevLocked");
					return;
				}
				isNextPrevLocked = true;

				// After more than 3 seconds of play, prev restarts the track instead of going
				// back. At 5 s it seeks to 0; at 2 s it calls playPrev and clears the loved state
				// for the new track.
				if (NowplayingFileInfo.getCurrentTime() > 3) {
					updateCurrentTime("" + 0);
					HttpServerService.resetCurTimeTimer();
					NowplayingFileInfo.setSeeking(true);
					PlaybackControl.seek(0);
				} else {
					PlaybackControl.playPrev();
					NowplayingFileInfo.setLoved(false);
					setLoveImage();
				}
				// The lock is released on the UI thread after BTN_NEXT_PREV_LOCK_TIME.
				prev.postDelayed(new Runnable() {
					@Override
					public void run() {
						isNextPrevLocked = false;
					}
				}, BTN_NEXT_PREV_LOCK_TIME);
			}
		});
		next.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "next:OnTouchListener:ACTION_DOWN");
					next.setImageResource(R.drawable.play_btn_next_prs);
					break;

				case MotionEvent.ACTION_UP:
					Log.d(TAG, "next:OnTouchListener:ACTION_UP");
					next.postDelayed(new Runnable() {
						@Override
						public void run() {
							next.setImageResource(R.drawable.play_btn_next);
						}
					}, 200);
					break;
				}
				return false;
			}
		});
		// Same lock as prev, with no restart rule.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "next:OnClickListener");
				if (isNextPrevLocked) {
					Log.w(TAG, "prev: NextPrevLocked");
					return;
				}
				isNextPrevLocked = true;

				PlaybackControl.playNext();
				next.postDelayed(new Runnable() {
					@Override
					public void run() {
						isNextPrevLocked = false;
					}
				}, BTN_NEXT_PREV_LOCK_TIME);
			}
		});
		// Cycles loop → order → shuffle → one → loop. Any other stored value goes to loop.
		playMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mode;
				mode = NowplayingFileInfo.getPlayMode();
				if (mode == NowplayingFileInfo.PLAY_MODE_LOOP) {
					mode = NowplayingFileInfo.PLAY_MODE_ORDER;
					playMode.setImageResource(R.drawable.play_icn_order);
				} else if (mode == NowplayingFileInfo.PLAY_MODE_ORDER) {
					mode = NowplayingFileInfo.PLAY_MODE_SHUFFLE;
					playMode.setImageResource(R.drawable.play_icn_shuffle);
				} else if (mode == NowplayingFileInfo.PLAY_MODE_SHUFFLE) {
					mode = NowplayingFileInfo.PLAY_MODE_ONE;
					playMode.setImageResource(R.drawable.play_icn_one);
				} else {
					mode = NowplayingFileInfo.PLAY_MODE_LOOP;
					playMode.setImageResource(R.drawable.play_icn_loop);
				}
				// The mode is stored locally before it is sent, so the icon and state agree right
				// away.
				NowplayingFileInfo.setPlayMode(mode);
				PlayInfoControl.setPlayMode(mode);
			}
		});
		// On tablets a volume popup opens next to the mute button, using its on-screen position.
		// On phones a separate volume activity opens.
		volMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ApplicationManager.getInstance().isTablet()) {
					int[] location = new int[2];
					volMute.getLocationOnScreen(location);
					int xOffset = location[0];
					int yOffset = location[1];
					Log.e(TAG, "x:" + xOffset + " y:" + yOffset);

					NowplayingVolumePopupMenu popMenu = new NowplayingVolumePopupMenu(mContext, v.getRight() - volMute.getLeft(), xOffset, yOffset + volMute.getHeight() - 3);
					popMenu.showAtLocation(volMute, Gravity.BOTTOM | Gravity.RIGHT, xOffset, yOffset);
				} else {
					Intent intent = new Intent(mContext, NowplayingVolumeActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// Flips the group mute. The speakers' local state and icon change before the command is
		// sent, and other screens are told to refresh their volume views.
		volMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeakerManager.getCurrGroup() == null) {
					Log.w(TAG, "CurrGroup is null.");
					return;
				}
				boolean isMute = !NowplayingFileInfo.isMute();
				changeAllSpeakerMute(isMute);
				// Send mute state immediately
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
		// Each user move sends the new level straight away, with the current time in milliseconds
		// as an extra argument, and updates the local speaker volumes. The drag start and stop
		// callbacks manage the isVolLock hold.
		barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				volumeLockTimer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isVolLock = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					if (SpeakerManager.getCurrGroup() == null) {
						Log.w(TAG, "CurrGroup is null.");
						return;
					}
					Log.i(TAG, "onProgressChanged progress:" + progress);
					SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), progress, Long.toString(System.currentTimeMillis()));
					GroupClass.changeSpeakersVolume(progress);
					sendVolumeMsg();
				}
			}
		});

		// Toggles the favorite state of the current item. With no item, or item type "0", it only
		// shows a no-music toast.
		love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NowplayingFileInfo.isLoved();
				Log.d(TAG, "the NowplayingFileInfo.getmItem() is " + NowplayingFileInfo.getmItem());
				if (NowplayingFileInfo.getmItem() == null
						|| NowplayingFileInfo.getmItem().getItemType().equals("0")) {
					// no music playing
					if (mMsghandler != null) {
						mMsghandler.sendEmptyMessage(NO_MUSIC_INFO_MSG);
					}
					return;
				}
				SharedPreferences preferences;
				// Starts as true. The stored "UserExist" flag (false if missing) replaces it,
				// unless reading the preferences throws.
				Boolean userExist = true;
				try {
					preferences = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
					userExist = preferences.getBoolean("UserExist", false);
					Log.w("MusicPage", "hasUser:" + userExist);
				} catch (Exception err) {
				}

				SyncMediaItem tmp = new SyncMediaItem(NowplayingFileInfo.getmItem());
				// For item type "5" with a user, a dialog lets the user pick where to save the
				// favorite. Otherwise the item's own favorite list is toggled here.
				if (tmp.getItemType().equals("5") && userExist) {
					mSelectFavDialog = new NowplayingSelectFavDialog(
							mContext,
							R.style.tidal_longclick_dialog_notitle);
					mSelectFavDialog.show();
				} else {
					// A non-numeric item id leaves currId at 0.
					int currId = 0;
					try {
						currId = new Integer(NowplayingFileInfo.getmItem().getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The new state is the opposite of favSonica. favTidal is cleared in both
					// branches.
					if (favSonica) {
						favTidal = false;
						Log.d(TAG, "4  set favsonica false");
						favSonica = false;
						// Item types 14 and 19 are saved as radio entries in My Music, with their
						// subtype, instead of through the love commands.
						if (tmp.getItemType().equals("14")) {
							SwpFavoriteDataClass info = new SwpFavoriteDataClass();
							info.setCoverUrl(tmp.getCoverUrl());
							info.setTitle(tmp.getName());
							info.setId_str(tmp.getId() + "");
							info.setItemType("14");
							info.setSubType("1002");
							List<SwpFavoriteDataClass> listRemove = new ArrayList<SwpFavoriteDataClass>();
							listRemove.add(info);
							FavoriteControl.deleteMyMusicData("radio", listRemove);
						} else if (tmp.getItemType().equals("19")) {
							SwpFavoriteDataClass info = new SwpFavoriteDataClass();
							info.setCoverUrl(tmp.getCoverUrl());
							info.setTitle(tmp.getName());
							info.setId_str(tmp.getId() + "");
							info.setItemType("19");
							info.setSubType(tmp.getRadioSubType());
							List<SwpFavoriteDataClass> listRemove = new ArrayList<SwpFavoriteDataClass>();
							listRemove.add(info);
							FavoriteControl.deleteMyMusicData("radio", listRemove);
						} else
							FavoriteControl.DeleteFavoriteMyLoveCommand(tmp, currId);

					} else {// add
						favTidal = false;
						Log.d(TAG, "5  set favsonica true");
						favSonica = true;
						if (tmp.getItemType().equals("14")) {
							SwpFavoriteDataClass info = new SwpFavoriteDataClass();
							info.setCoverUrl(tmp.getCoverUrl());
							info.setTitle(tmp.getName());
							info.setId_str(tmp.getId() + "");
							info.setItemType("14");
							info.setSubType("1002");
							List<SwpFavoriteDataClass> listAdd = new ArrayList<SwpFavoriteDataClass>();
							listAdd.add(info);
							FavoriteControl.addDataToMyMusic("radio", listAdd);
						} else if (tmp.getItemType().equals("19")) {
							SwpFavoriteDataClass info = new SwpFavoriteDataClass();
							info.setCoverUrl(tmp.getCoverUrl());
							info.setTitle(tmp.getName());
							info.setId_str(tmp.getId() + "");
							info.setItemType("19");
							info.setSubType(tmp.getRadioSubType());
							List<SwpFavoriteDataClass> listAdd = new ArrayList<SwpFavoriteDataClass>();
							listAdd.add(info);
							FavoriteControl.addDataToMyMusic("radio", listAdd);
						} else
							FavoriteControl.FavoriteMyLoveCommand(tmp);

					}

					// Redraws the heart from the flags just changed.
					updateIsLoved();
				}
			}
		});
		// This click only dismisses myMenu when it is showing. Each open builds a fresh menu:
		// centered on the button on tablets, at the bottom of the background frame on phones.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myMenu.isShowing()) {
					myMenu.dismiss();
				} else {
					if (ApplicationManager.getInstance().isTablet()) {
						NowplayingPadPopupMenu myMenulocal = new NowplayingPadPopupMenu(mContext);
						myMenulocal.showAtLocation(mView.findViewById(R.id.nowplaying_btn_more), Gravity.CENTER, 0, 0);
					} else {
						NowplayingPopupMenu menuLocal = new NowplayingPopupMenu(mContext);
						menuLocal.showAtLocation((View) mView.findViewById(R.id.Nowplaying_frame), Gravity.BOTTOM, 0, 0);
					}
				}
			}
		});
		// Dragging raises both seek flags so server time reports are ignored. Release sends the
		// seek and stores the new time. The seeking flag stays set until the next play-state
		// update clears it.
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
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags move the text and the minibar. Programmatic progress changes are
				// already handled by updateCurrentTime.
				if (fromUser) {
					currTime.setText(NowplayingFileInfo
							.ShowCurrTime(seekBar.getProgress()));
					minibarTime.setProgress(progress);
				}
			}
		});
		// Opens speaker selection only when the current scene has at least one group.
		txSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeakerManager.getCurrScene().getGroupList() != null
						&& SpeakerManager.getCurrScene().getGroupList().size() > 0) {
					mContext.startActivity(new Intent(mContext, NowplayingSpeakerActivity.class));
				}
			}
		});
		txGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeakerManager.getCurrScene().getGroupList() != null
						&& SpeakerManager.getCurrScene().getGroupList().size() > 0) {
					mContext.startActivity(new Intent(mContext, NowplayingSpeakerActivity.class));
				}
			}
		});

		// Opens the lyric search dialog only when there is a current item, whose name fills the
		// input.
		searchLyric.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NowplayingFileInfo.getmItem() != null) {
					createSearchLyricDialog();
				}
			}
		});
		// Jumps to the lyric line currently centered by the user's scroll, in whole seconds, and
		// resumes playback, marking it as playing at once.
		lyricsPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "lyricsPlay onClick, seek to:" + lyricsTime.getText());
				PlaybackControl.seek(getCurrLyricsIndexTime());
				NowplayingFileInfo.setCurrentTime(getCurrLyricsIndexTime());
				HttpServerService.resetCurTimeTimer();
				PlaybackControl.play();
				NowplayingFileInfo.setPlay(true);
			}
		});
	}

	/**
	 * Public toggle between cover and lyrics. It does nothing when lyrics are disabled, there is
	 * no item, the media type has no lyrics, or a tablet is showing the playlist. Both directions
	 * request the fade.
	 */
	public void coverOnClick() {
		Log.i(TAG, "coverOnClick");
		if (!ApplicationManager.getInstance().isLirycsEnable()) {
			return;
		}

		if (!hasItem()) {
			return;
		}
		if (!needLyrics()) {
			return;
		}
		if (ApplicationManager.getInstance().isTablet() && isPlaylistShown()) {
			return;
		}

		if (NowplayingLyricsView.isLyrics()) {
			needCoverAnim = true;
			showNowplayingCover();
		} else {
			needCoverAnim = true;
			showNowplayingLyrics();
		}
	}

	/**
	 * Holds isVolLock for about two seconds after a drag ends, then re-reads the group volumes.
	 * The task runs every 100 ms starting at once, so with cnt = 20 the unlock happens on the 21st
	 * run, at about 2000 ms. A new drag cancels the pending timer and restarts the count.
	 */
	private void volumeLockTimer() {
		Log.i(TAG, "volumeLockTimer");

		if (volumeTimer != null) {
			volumeTimer.cancel();
		}

		volumeTimer = new Timer();
		cnt = 20;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (cnt == 0) {
					isVolLock = false;
					if (SpeakerManager.getCurrGroup() != null
							&& SpeakerManager.getCurrGroup().getGroupFullName() != null) {
						SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup().getGroupFullName());
					}
					volumeTimer.cancel();
				} else {
					cnt--;
				}
				return;
			}
		};

		volumeTimer.schedule(task, 0, 100);
	}

	/**
	 * Updates the local mute flags of the current group's speakers and the shared mute state. It
	 * needs a non-null current group.
	 */
	private void changeAllSpeakerMute(boolean isMute) {
		List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup().getSpeakerList();
		for (int i = 0; i < speakerList.size(); i++) {
			// In a single-speaker group the speaker is always changed. In larger groups DAC
			// devices keep their own mute state.
			if(speakerList.size() <= 1 || !speakerList.get(i).isDacDevice()) {// in mixed groups, DAC devices are skipped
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
	 * Builds an input dialog prefilled with the track name. A non-empty entry opens the lyric
	 * search activity with it as "name".
	 */
	private void createSearchLyricDialog() {
		title.clearFocus();
		
		final SwpDialogClass searchDialog = new SwpDialogClass(mContext);
		searchDialog.setTitle(mContext.getResources().getString(R.string.nowplaying_searchlyric));
		searchDialog.setContentType(1);
		searchDialog.setInputText(NowplayingFileInfo.getmItem().getName());
		searchDialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchText = searchDialog.getInputText();
				if (searchText != null && searchText.length() > 0) {
					Log.i(TAG, "search music:" + searchText);
					searchDialog.dismiss();
					Intent intent = new Intent(mContext, NowplayingSearchLyricActivity.class);
					intent.putExtra("name", searchText);
					mContext.startActivity(intent);
				}
			}
		});
		searchDialog.show();
		// After 100 ms, once the dialog is shown, the soft keyboard is toggled for the input
		// field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);
	}

	/**
	 * Created on the thread that builds the page. The lyric timer posts mUpdateResults here so the
	 * view is redrawn on that thread.
	 */
	Handler mLirycsHandler = new Handler();
	Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			lyricView.invalidate();
		}
	};

	Timer timerLyrics;
	/**
	 * Static, so starting lyrics on any page instance cancels the task a previous call scheduled,
	 * and only one scroll task runs.
	 */
	private static TimerTask lyricsTask;

	/**
	 * Every 50 ms this moves the lyric offset by the view's scroll speed, reselects the line for
	 * the current time and requests a redraw. While the user is not scrolling and the control row
	 * is visible, it asks the handler to hide that row.
	 */
	private void playLirycs() {
		Log.i(TAG, "playLirycs");
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				lyricView.setOffsetY(lyricView.getOffsetY() - lyricView.SpeedLrc());
				lyricView.SelectIndex(NowplayingFileInfo.getCurrentTime() * 1000);
				mLirycsHandler.post(mUpdateResults);
				if (!NowplayingLyricsView.isBlScrollView() && lyricsControl.getVisibility() == View.VISIBLE) {
					mMsghandler.sendEmptyMessage(NowplayingPage.MSG_MUSIC_LYRICS_CONTROL);
				}
			}
		};
		if (timerLyrics == null)
			timerLyrics = new Timer();
		if (lyricsTask != null)
			lyricsTask.cancel();
		lyricsTask = task;
		timerLyrics.schedule(task, 0, 50);
	}

	/**
	 * Ensures the lyric timer exists and, if lyric mode was left on, shows lyrics again, which
	 * restarts the scroll task.
	 */
	void resumeLyricsView() {
		if (timerLyrics == null)
			timerLyrics = new Timer();
		if (NowplayingLyricsView.isLyrics()) {
			showNowplayingLyrics();
		}
	}

	/**
	 * While the user scrolls the lyrics, the control row shows the time of the centered line;
	 * otherwise the row is hidden.
	 */
	private void showHideLyricsControl() {
		if (NowplayingLyricsView.isBlScrollView()) {
			lyricsControl.setVisibility(View.VISIBLE);
			lyricsTime.setText(NowplayingFileInfo.ShowCurrTime(getCurrLyricsIndexTime()));
		} else {
			lyricsControl.setVisibility(View.INVISIBLE);
		}
	}

	private int getCurrLyricsIndex() {
		int index;
		double value = (NowplayingLyricsView.getPrimaryOffsetY() - lyricView.getOffsetY())
				/ (lyricView.getSIZEWORD() + NowplayingLyricsView.INTERVAL);

		index = (int) Math.ceil(value);
		Log.i(TAG, "getCurrLyricsIndex ceil:" + Math.ceil(value));
		return index;
	}

	/**
	 * The line's start time comes in milliseconds and is truncated to whole seconds, so 65 500 ms
	 * becomes 65.
	 */
	private int getCurrLyricsIndexTime() {
		int index;
		int milliSecond;
		int second;

		index = getCurrLyricsIndex();
		milliSecond = lyricView.getIndexTime(index);
		second = milliSecond / 1000;

		return second;
	}

	/**
	 * Toggles NowplayingFileInfo's loved flag for a request from another screen. A copy of the
	 * current item's fields is sent to the delete or add favorite command. Item type "5" is also
	 * removed from or added to the Tidal user favorites by numeric id (0 if the id does not
	 * parse). The new state is stored at the end.
	 */
	void FavoriteFromOther() {
		boolean isLoved = NowplayingFileInfo.isLoved();
		if (isLoved) {
			Log.d(TAG, "set not favorite");
			setLoveImage();
			isLoved = false;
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

			int currId = 0;
			try {
				currId = new Integer(NowplayingFileInfo.getmItem().getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			FavoriteControl.DeleteFavoriteMyLoveCommand(mSyncMediaItem, currId);
			if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
				Tidal.removeUserFavoriteTrack(currId);
			}
		} else {

			if (NowplayingFileInfo.getmItem() == null) {
				Log.w(TAG, "NowplayingFileInfo.getmItem() == null");
				return;
			}
			Log.d(TAG, "set favorite");
			isLoved = true;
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
				int trackId = 0;
				try {
					trackId = Integer.parseInt(NowplayingFileInfo.getmItem().getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Tidal.postUserFavoriteTrack(trackId);
			}
		}
		NowplayingFileInfo.setLoved(isLoved);
	}

	/**
	 * Unfilled heart, with a night-mode variant.
	 */
	private void setLoveImage() {
		if (ApplicationManager.getInstance().isNightMode()) {
			love.setImageResource(R.drawable.play_icn_love_black);
		} else {
			love.setImageResource(R.drawable.play_icn_love);
		}
	}

	/**
	 * A disabled heart is drawn at half opacity so it looks inactive.
	 */
	private void setLoveImageEnable(boolean enable) {
		if (enable) {
			love.setAlpha(1f);
		} else {
			love.setAlpha(0.5f);
		}
		love.setEnabled(enable);
	}

	/* Play error tips */
	private void showErrorToast(Map<String, Object> errDataMap) {
		// errCode is read as a Double, as numbers from parsed JSON usually are, and a missing code
		// counts as 0. Code 0 names the track in the message, code 1 reports an unsupported
		// format, and any other code shows nothing.
		int errCode = errDataMap.get("errCode") == null ? 0 : ((Double) errDataMap.get("errCode")).intValue();
		String title = (String) errDataMap.get("title");
		String errText = "";

		switch (errCode) {
		case 0: {
			errText = String.format(mContext.getString(R.string.track_unable_to_play), title);
			break;
		}
		case 1: {
			errText = mContext.getString(R.string.track_format_unsupport);
			break;
		}
		default: {
			return;
		}

		}
		SwpToast.makeText(mContext, errText, Toast.LENGTH_LONG).show();
	}

	// Update volume bar
	private void volumeControl() {
		// Volume-key updates set the bar directly, without the isVolLock or bypass checks.
		barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
	}

	/**
	 * Plain width/height holder for the screen size.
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
	 * Reads the default display's current width and height in pixels, which change with
	 * orientation.
	 */
	private Size getSreenSize() {
		Size viewSize = new Size();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth1 = display.getWidth();
		int screenHeight = display.getHeight();
		Log.i(TAG, "screenWidth1:" + screenWidth1 + " screenHeight:" + screenHeight);
		viewSize.setWidth(screenWidth1);
		viewSize.setHeight(screenHeight);
		return viewSize;
	}

	/**
	 * Tablets show the pad close button, offset 2.25% of the screen width from the corner (1536 px
	 * wide gives 34 px), and size the panels by orientation. Phones show the other close button
	 * and make the cover and lyric frame a square as wide as the screen.
	 */
	private void initNowplayingSize() {
		Size viewSize = getSreenSize();
		ImageButton down_pad = (ImageButton) mView.findViewById(R.id.nowplaying_down_pad);
		ImageButton down = (ImageButton) mView.findViewById(R.id.nowplaying_down);

		if (ApplicationManager.getInstance().isTablet()) {
			int btnWidth = viewSize.getWidth();
			down_pad.setVisibility(View.VISIBLE);
			down.setVisibility(View.GONE);
			int margin = (int) (btnWidth * 0.0225f);
			down_pad.setX(margin);
			down_pad.setY(margin);
			volMore.setImageResource(R.drawable.minibar_vol_more);

			if (ApplicationManager.isOrientionPortrait()) {
				setOrientationPortraitSize();
			} else {
				setOrientationLandscapeSize();
			}
		} else {
			down_pad.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);

			Log.i(TAG, "initNowplayingSize2 coverWidth:" + viewSize.getWidth() + " coverHeight" + viewSize.getWidth());
			cover.setLayoutParams(new RelativeLayout.LayoutParams(viewSize.getWidth(), viewSize.getWidth()));
			lrcFrame.setLayoutParams(new RelativeLayout.LayoutParams(viewSize.getWidth(), viewSize.getWidth()));
			// Centres the current lyric line vertically in the square: 1080 px wide gives an
			// offset of 540.
			NowplayingLyricsView.setPrimaryOffsetY(viewSize.getWidth() / 2);
			volMore.setImageResource(R.drawable.play_icn_vol_more_selector);
		}
	}

	/**
	 * Tablet portrait. With the playlist shown, the right half holds it and the cover column is
	 * 43.5% of the width, twice as tall as it is wide. For 1536 × 2048 that is a 668 px column,
	 * 1336 px tall, at x ≈ 50. Without the playlist, the panel is parked off-screen at x = width
	 * and the column takes 90% of each dimension. The cover is square on the column's width.
	 */
	private void setOrientationPortraitSize() {
		Size viewSize = getSreenSize();
		int viewWidth = viewSize.getWidth();
		int viewHeight = viewSize.getHeight();
		int coverWidth;
		int coverHeight;
		int leftCoverSize;

		Log.i(TAG, "setOrientationPortraitSize isPlaylistShown:" + isPlaylistShown());

		if (isPlaylistShown()) {// playlist show
			rightPlaylist.setX(viewWidth / 2);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth / 2, viewHeight));
			leftCoverSize = (int) (viewWidth * 0.435f);
			RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			leftLayoutParams.width = leftCoverSize;
			leftLayoutParams.height = leftCoverSize * 2;
			leftCover.setX(viewWidth * 0.0325f);
			leftCover.setY(viewHeight * 0.05f);
			leftCover.setLayoutParams(leftLayoutParams);
			coverWidth = leftLayoutParams.width;
			coverHeight = leftLayoutParams.width;
			cover.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
			lrcFrame.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
		} else {
			rightPlaylist.setX(viewWidth);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth / 2, viewHeight));
			RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			leftLayoutParams.width = (int) (viewWidth * 0.9f);
			leftLayoutParams.height = (int) (viewHeight * 0.9f);
			leftCover.setX(viewWidth * 0.05f);
			leftCover.setY(viewHeight * 0.05f);
			leftCover.setLayoutParams(leftLayoutParams);
			coverWidth = leftLayoutParams.width;
			coverHeight = leftLayoutParams.width;
			cover.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
			lrcFrame.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
		}
	}

	/**
	 * Tablet landscape. The cover column is half the screen height wide and 90% tall. With the
	 * playlist shown it sits in the left half at x = max(3.25% of width, (width/2 − column)/2):
	 * for 2048 × 1536 that is max(66.56, 128) = 128. Without the playlist it is centred: (2048 −
	 * 768)/2 = 640.
	 */
	private void setOrientationLandscapeSize() {
		Size viewSize = getSreenSize();
		int viewWidth = viewSize.getWidth();
		int viewHeight = viewSize.getHeight();
		int coverWidth;
		int coverHeight;
		int leftCoverSize;

		Log.i(TAG, "setOrientationLandscapeSize isPlaylistShown:" + isPlaylistShown());

		if (isPlaylistShown()) {// playlist show
			rightPlaylist.setX(viewWidth / 2);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth / 2, viewHeight));
			leftCoverSize = viewHeight / 2;
			RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			leftLayoutParams.width = viewHeight / 2;
			leftLayoutParams.height = (int) (viewHeight * 0.9f);
			leftCover.setX(Math.max(viewWidth * 0.0325f, (viewWidth / 2 - leftCoverSize) / 2));
			leftCover.setY(viewHeight * 0.05f);
			leftCover.setLayoutParams(leftLayoutParams);
			coverWidth = leftLayoutParams.width;
			coverHeight = leftLayoutParams.width;
			cover.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
			lrcFrame.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
		} else {
			rightPlaylist.setX(viewWidth);
			rightPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth / 2, viewHeight));
			RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(leftCover.getLayoutParams());
			leftLayoutParams.width = viewHeight / 2;
			leftLayoutParams.height = (int) (viewHeight * 0.9f);
			leftCover.setX((viewWidth - leftLayoutParams.width) / 2);
			leftCover.setY(viewHeight * 0.05f);
			leftCover.setLayoutParams(leftLayoutParams);
			coverWidth = leftLayoutParams.width;
			coverHeight = leftLayoutParams.width;
			cover.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
			lrcFrame.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
		}
	}

	/**
	 * Toggles the tablet playlist panel with the same geometry as the two size methods, animating
	 * from the full layout to the split one or back. Lyric mode is turned off first, because only
	 * the cover is resized by the animation.
	 */
	private void showPlaylist() {
		Log.i(TAG, "showPlaylist");
		int targetLeftCoverStartX;
		int targetLeftCoverEndX;
		int targetLeftCoverStartW;
		int targetLeftCoverStartH;
		int targetLeftCoverEndW;
		int targetLeftCoverEndH;
		Size viewSize = getSreenSize();
		int viewWidth = viewSize.getWidth();
		int viewHeight = viewSize.getHeight();
		if (ApplicationManager.isOrientionPortrait()) {
			targetLeftCoverEndW = (int) (viewWidth * 0.435f);
			targetLeftCoverStartH = (int) (viewHeight * 0.9f);
			targetLeftCoverEndH = targetLeftCoverEndW * 2;
			targetLeftCoverStartW = (int) (viewWidth * 0.9f);
			targetLeftCoverStartX = (int) (viewWidth * 0.05f);
			targetLeftCoverEndX = (int) (viewWidth * 0.0325f);
		} else {
			targetLeftCoverStartW = viewHeight / 2;
			targetLeftCoverEndW = viewHeight / 2;
			targetLeftCoverStartX = (viewWidth - targetLeftCoverStartW) / 2;
			targetLeftCoverEndX = (int) Math.max(viewWidth * 0.0325f, (viewWidth / 2 - targetLeftCoverStartW) / 2);
			Log.i(TAG, "showPlaylist xStart:" + targetLeftCoverStartX + " xEnd:" + targetLeftCoverEndX);

			targetLeftCoverStartH = (int) (viewHeight * 0.9f);
			targetLeftCoverEndH = (int) (viewHeight * 0.9f);
		}

		NowplayingLyricsView.setLyrics(false);
		cover.setVisibility(View.VISIBLE);
		lrcFrame.setVisibility(View.GONE);

		// Out passes the end values as start values and back, so the panel returns to the
		// positions that setOrientationPortraitSize and setOrientationLandscapeSize use without
		// the playlist.
		if (!isPlaylistShown()) {// playlist show the left cover change to small
			tabletAnimIn(cover, leftCover, rightPlaylist, targetLeftCoverStartX, targetLeftCoverEndX, targetLeftCoverStartW,
					targetLeftCoverEndW, targetLeftCoverStartH, targetLeftCoverEndH);
		} else {
			Log.i(TAG, "showPlaylist tabletAnimOut");
			tabletAnimOut(cover, leftCover, rightPlaylist, targetLeftCoverEndX, targetLeftCoverStartX, targetLeftCoverEndW,
					targetLeftCoverStartW, targetLeftCoverEndH, targetLeftCoverStartH);
		}
	}

	/**
	 * Over 500 ms, decelerating, interpolates the left column's x, width and height and keeps the
	 * cover square at the interpolated width. The playlist panel sits right of the column with a
	 * gap equal to the column's left margin (x × 2 + width). isPlaylistShown becomes true only
	 * when the animation ends.
	 */
	private void tabletAnimIn(final View v, final View left, final View right, final int xStart, final int xEnd,
			final int wStart, final int wEnd,
			final int hStart, final int hEnd) {
		ValueAnimator animeIn = ValueAnimator.ofFloat(0f, 1f);
		DecelerateInterpolator ifp = new DecelerateInterpolator(2f);
		animeIn.setInterpolator(ifp);
		animeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private FloatEvaluator mEvaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();

				left.setX(mEvaluator.evaluate(currentValue, xStart, xEnd).intValue());
				left.getLayoutParams().width = mEvaluator.evaluate(currentValue, wStart, wEnd).intValue();
				left.getLayoutParams().height = mEvaluator.evaluate(currentValue, hStart, hEnd).intValue();
				left.requestLayout();

				v.getLayoutParams().width = mEvaluator.evaluate(currentValue, wStart, wEnd).intValue();
				v.getLayoutParams().height = mEvaluator.evaluate(currentValue, wStart, wEnd).intValue();
				v.requestLayout();

				right.setX(left.getX() * 2 + left.getLayoutParams().width);
			}
		});
		animeIn.addListener(new Animator.AnimatorListener() {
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
		animeIn.setDuration(500).start();
	}

	/**
	 * Mirror of tabletAnimIn for closing. When it ends the playlist is marked hidden and its edit
	 * mode is turned off.
	 */
	private void tabletAnimOut(final View v, final View left, final View right, final int xStart, final int xEnd, final int wStart,
			final int wEnd, final int hStart, final int hEnd) {
		ValueAnimator animeIn = ValueAnimator.ofFloat(0f, 1f);
		DecelerateInterpolator ifp = new DecelerateInterpolator(2f);
		animeIn.setInterpolator(ifp);
		animeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private FloatEvaluator mEvaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();

				left.setX(mEvaluator.evaluate(currentValue, xStart, xEnd).intValue());
				left.getLayoutParams().width = mEvaluator.evaluate(currentValue, wStart, wEnd).intValue();
				left.getLayoutParams().height = mEvaluator.evaluate(currentValue, hStart, hEnd).intValue();
				left.requestLayout();

				v.getLayoutParams().width = mEvaluator.evaluate(currentValue, wStart, wEnd).intValue();
				v.getLayoutParams().height = mEvaluator.evaluate(currentValue, wStart, wEnd).intValue();
				v.requestLayout();

				right.setX(left.getX() * 2 + left.getLayoutParams().width);
			}
		});
		animeIn.addListener(new Animator.AnimatorListener() {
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
		animeIn.setDuration(500).start();
	}

	/**
	 * Tells every other screen that shows group volume to refresh, for each handler currently
	 * registered.
	 */
	private void sendVolumeMsg() {
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (HomeMinibar.mMsghandler != null) {
			HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalMainActivity.mHandler != null) {
			TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
	}

	/**
	 * Releases the playlist edit lock on the speaker side before sliding the panel out. It does
	 * nothing when the panel is already hidden.
	 */
	public void hidePlaylistView() {
		if (isPlaylistShown()) {
			PlaylistControl.playlistEditLock(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId(), false);
			showPlaylist();
		}
	}

	/**
	 * State for setTextTimer: the pending title and a 100 ms tick countdown.
	 */
	private Timer textTimer = null;
	private int textCnt = 5;
	private String textString = null;

	// Sets the title text after a short delay
	private void setTextTimer(String titleText) {
		// Debounces title changes. The text is applied on the sixth tick, about 500 ms after the
		// last call, and each new call cancels the pending timer, so a burst of updates shows only
		// the final title.
		if (textTimer != null) {
			textTimer.cancel();
		}
		textTimer = new Timer();
		textCnt = 5;
		textString = titleText;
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

	/**
	 * Applies the pending title on the handler's thread, skipping setText when the text is already
	 * the same.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!title.getText().equals(textString)) {
				title.setText(textString);
			}
		}
	};

	/**
	 * Fades the cover in and the lyric frame out over 300 ms each.
	 */
	private void showCoverAnim() {
		cover.setVisibility(View.VISIBLE);
		fideInAnim(cover);
		fideOutAnim(lrcFrame);
		lrcFrame.setVisibility(View.GONE);
	}

	/**
	 * Fades the lyric frame in and the cover out, and makes sure the volume row is visible.
	 */
	private void showLyricAnim() {
		lrcFrame.setVisibility(View.VISIBLE);
		lyricView.setVisibility(View.VISIBLE);
		volumeControl.setVisibility(View.VISIBLE);
		fideInAnim(lrcFrame);

		fideOutAnim(cover);
		cover.setVisibility(View.INVISIBLE);
	}

	/**
	 * Plays the slide-out alpha animation with its duration overridden to 300 ms.
	 */
	private void fideOutAnim(View view) {
		Animation animEnter = AnimationUtils.loadAnimation(mContext,
				R.anim.actionbar_slide_out_alpha);
		animEnter.setDuration(300);
		view.startAnimation(animEnter);
	}

	/**
	 * Slide-in counterpart of fideOutAnim, also 300 ms.
	 */
	private void fideInAnim(View view) {
		Animation animEnter = AnimationUtils.loadAnimation(mContext,
				R.anim.actionbar_slide_in_alpha);
		animEnter.setDuration(300);
		view.startAnimation(animEnter);
	}

	/**
	 * Runs on the looper of the thread that created it. That is why the cover thread, the timers
	 * and other screens send messages here instead of touching the widgets. Unknown codes fall
	 * through to the default and are ignored.
	 */
	public class NowplayingMsghandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "NowplayingMsghandler msg:" + msg.what);

			switch (msg.what) {
			case PLAY_MUSIC_INFO_MSG:
				initMenu();
				showNowplayingInfo();
				break;
			case PLAY_SHOW_COVER_MSG:
				// In lyric mode the new cover is cached but not drawn; the lock-screen controls
				// are refreshed either way.
				if (!NowplayingLyricsView.isLyrics()) {
					showNowplayingCover();
				}
				if (isLockScreen) {
					LockScreenController.setUpRemoteControlClient(mContext, HomeActivity.class);
				}
				break;
			case PLAY_SHOW_BG_MSG:
				showNowplayingBg();
				break;
			case PLAY_MUSIC_LYRIC_MSG:
				// A new lyric arrived, so the parsed lines are discarded. If lyrics are on screen,
				// they are re-read at once.
				if (ApplicationManager.getInstance().isLirycsEnable()) {
					NowplayingLyricsView.setBlLrc(false);
					if (NowplayingLyricsView.isLyrics()) {
						showNowplayingLyrics();
					}
				}
				break;
			case PLAY_SHOW_LYRIC_MSG:
				showNowplayingLyrics();
				break;
			case MSG_MUSIC_LYRICS_CONTROL:
				showHideLyricsControl();
				break;
			case PLAY_CURRENT_TIME_MSG:
				updateCurrentTime((String) msg.obj);
				break;
			case PLAY_TOTAL_TIME_MSG:
				updateTotalTime((String) msg.obj);
				break;
			case PLAY_STATE_CHANGE_MSG:
				updatePlayState();
				break;
			case PLAY_MODE_CHANGE_MSG:
				updatePlayMode();
				break;
			case PLAY_GROUP_VOLUME_CHANGE_MSG:
				updateGroupVolume();
				break;
			case PLAY_MUTE_INFO_MSG:
				updateMuteState();
				break;
			case MSG_TURN_TO_TIDAL_ARTIST:
				turnToTidalArtist(msg);
				break;

			case MSG_TURN_TO_TIDAL_ALBUM:
				turnToTidalAlbum(msg);
				break;
			// Clears the shared loved flag, recomputes the Tidal flag and draws the unfilled
			// heart.
			case MSG_CANCEL_FAVORITE:
				if (NowplayingPage.this.love != null) {
					Log.d(TAG, "set loved icon false");
					NowplayingFileInfo.setLoved(false);
					NowplayingPage.updateIsLoved();
					Log.d(TAG, "==========>isLoved is:" + NowplayingFileInfo.isLoved());
					NowplayingPage.this.setLoveImage();
				}
				break;
			case MSG_FAVORITE_FROM_OTHER:
				FavoriteFromOther();
				break;
			case MSG_FAVORITE_SONICA:
				NowplayingPage.updateIsLoved();
				break;
			case MSG_UPDATA_LOVE_ICON:
				NowplayingPage.this.updateLoveIcon();
				if (mSelectFavDialog != null) {
					mSelectFavDialog.NotifyFavStateChange();
				}
				break;
			case PLAY_ERROR_MSG:
				showErrorToast((Map<String, Object>) msg.obj);
				break;

			case NO_MUSIC_INFO_MSG:
				SwpToast.makeText(mContext, mContext.getResources().getString(R.string.no_music_play_info), Toast.LENGTH_SHORT).show();
				break;
			case PLAY_VOLUME_KEY_MSG:
				volumeControl();
				break;
			case UPDATE_HIFI_ICON:
				updateHifiIcon();
				break;
			// Seek to zero updates the UI before sending the command. PLAY_SEEK_MSG below only
			// updates the UI for a seek sent elsewhere.
			case PLAY_SEEK_ZERO_MSG:
				updateTimeFromSeek(0);
				PlaybackControl.seek(0);
				break;
			case PLAY_SEEK_MSG:
				int seek = (Integer) msg.obj;
				updateTimeFromSeek(seek);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private boolean hasItem() {
		return NowplayingFileInfo.getmItem() != null;
	}

	/**
	 * Lyrics are offered only when the language is zh-CN, on phones, and for media codes outside
	 * the listed input, wireless, Spotify and live-stream ones. A null code or code 0 also counts
	 * as no lyrics.
	 */
	private boolean needLyrics() {
		if (!ApplicationManager.isZhCNLanguage()) {
			return false;
		}
		if (ApplicationManager.getInstance().isTablet()) {
			return false;
		}

		String mediaType = NowplayingFileInfo.getMediaType();
		Log.i(TAG, "needLyrics mediaType:" + mediaType);

		if ((null == mediaType) || mediaType.equals("0") || mediaType.equals("7")
				|| mediaType.equals("15")
				|| mediaType.equals("16")
				|| mediaType.equals("17")
				|| mediaType.equals("18")
				|| mediaType.equals("6")
				|| mediaType.equals("8")
				|| mediaType.equals("12")
				|| mediaType.equals("14") ||
				mediaType.equals("19")) {
			return false;
		}
		return true;
	}

	/**
	 * Re-lays out the tablet panels for the current orientation, keeping whether the playlist is
	 * shown.
	 */
	public void changeOrientation() {
		Log.i(TAG, "changeOrientation isOrientionPortrait:" + ApplicationManager.isOrientionPortrait());
		if (ApplicationManager.isOrientionPortrait()) {
			setOrientationPortraitSize();
		} else {
			setOrientationLandscapeSize();
		}
	}
}
