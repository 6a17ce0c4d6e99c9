/*
 * Holds the state of what is currently playing as static fields: the track item, cover and
 * background bitmaps, lyric, play and radio flags, times, volume and bypass mode. Other code reads
 * and writes it through the static accessors, so there is one shared copy for the whole process.
 * resetMusic clears the track-related fields while holding lockObj, and getLockObj lets callers
 * hold that same monitor around their own access. ShowTime and ShowCurrTime format seconds for
 * display, and isBypassWork combines bypassMode with the current media type.
 */
package com.oppo.swpcontrol.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.Lyric;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.nowplaying.NowplayingCoverProcess;
import com.oppo.swpcontrol.view.nowplaying.NowplayingLyricsView;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;

public class NowplayingFileInfo {

	private static final String TAG = "NowplayingFileInfo";

	public static int PLAY_MODE_LOOP = 0; 
	public static int PLAY_MODE_SHUFFLE=1;
	public static int PLAY_MODE_ONE=2;
	public static int PLAY_MODE_ORDER=4;
	
	public static int PLAYING_TYPE_NORMAL = 0; 
	public static int PLAYING_TYPE_RADIO = 1;
	
	public static int COVER_SOURCE_DEFAULT = 0;
	public static int COVER_SOURCE_NETEASE = 1;
	public static int COVER_SOURCE_TIDAL = 2;
	
	public static int TRACK_QUALITY_HIFI = 0; 
	public static int TRACK_QUALITY_HIGH = 1;  
	public static int TRACK_QUALITY_NORMAL = 2; 
	
	public static int BYPASS_MODE_NORMAL = 0;
	public static int BYPASS_MODE_RCA = 1;
	public static int BYPASS_MODE_ALL = 2;

	private static boolean isPlay;
	private static boolean isRadioPlaying;
	private static String radioType = "";
	private static String radioId = "0";
	private static boolean isLoved;
	/**
	 * Starts at PLAY_MODE_ORDER, whose value is 4; no mode constant has the value 3.
	 */
	private static int playMode = PLAY_MODE_ORDER;
	/**
	 * A boxed Double, so setVolume can store null and getVolume then returns null.
	 */
	private static Double volume = (double) 0;
	private static int volumeMax = 100;
	private static int currentTime;
	private static int totalTime;
	private static int trackQuality;
	private static int coverSource;
	private static String mediaType = "";
	private static String souceName;
	private static boolean isMute;
	private static boolean isSeeking;
	private static boolean isTouchSeeking;
	private static boolean volSync = false;
	private static int bypassMode;
	private static SyncMediaItem mItem = null;
	private static Bitmap coverBitmap = null;
	private static Bitmap bgBitmap = null;
	private static Lyric mLyric = null;
	/**
	 * Monitor used by resetMusic; only that method here synchronizes on it.
	 */
	private static Object lockObj = new Object();

	/**
	 * Lets callers synchronize on the same monitor that resetMusic uses.
	 */
	public static Object getLockObj(){
		return lockObj;
	}
	
	/**
	 * Returns the track fields to their start values: radioId becomes "0", trackQuality becomes
	 * TRACK_QUALITY_NORMAL and coverSource becomes COVER_SOURCE_DEFAULT. It goes through setPlay,
	 * so the lock-screen refresh can run while the lock is held.
	 */
	public static void resetMusic() {
		
		synchronized (lockObj) {
			Log.w(TAG, "resetMusic info");
			mItem = null;
			coverBitmap = null;
			bgBitmap = null;
			mLyric = null;
			NowplayingLyricsView.setBlLrc(false);
			currentTime = 0;
			totalTime = 0;
			trackQuality = TRACK_QUALITY_NORMAL;
			coverSource = COVER_SOURCE_DEFAULT;
			setRadioPlaying(false);
			setRadioType("");
			setRadioId("0");
			setPlay(false);
			setLoved(false);
			setSeeking(false);
			// Set to null rather than the initial "". Because mItem is also null at this point,
			// getMediaType returns null and isBypassWork returns false until new media is set.
			mediaType = null;
			souceName = null;
		}
	}
	
	/**
	 * Adds an hour field only when there is at least one full hour. For example, 3725 gives 1 h, 2
	 * min, 5 s and "01:02:05", while 125 gives "02:05". Hours are not capped at 99.
	 */
	public static String ShowTime(int sec) {
		int secLong = 0, minLong = 0, hourLong = 0;
		String showSec, showMin, showHour;
		secLong = sec % 60;
		minLong = (sec / 60) % 60;
		hourLong = (sec / 60) / 60;

		// Only the minutes line belongs to the else branch. The seconds line after it runs only
		// when the hour branch did not return.
		if (hourLong > 0) {
			showHour = hourLong < 10 ? "0" + hourLong : "" + hourLong;
			showMin = minLong < 10 ? "0" + minLong : "" + minLong;
			showSec = secLong < 10 ? "0" + secLong : "" + secLong;
			return "" + showHour + ":" + showMin + ":" + showSec;
		} else
			showMin = minLong < 10 ? "0" + minLong : "" + minLong;
		showSec = secLong < 10 ? "0" + secLong : "" + secLong;
		return "" + showMin + ":" + showSec;
	}

	/**
	 * Chooses the format from the track's total time, not from sec, so the current and total times
	 * line up on screen.
	 */
	public static String ShowCurrTime(int sec) {
		int secLong = 0, minLong = 0, hourLong = 0;
		String showSec, showMin, showHour;
		secLong = sec % 60;
		minLong = (sec / 60) % 60;
		hourLong = (sec / 60) / 60;

		// For example, with a total time of 3700 and sec 65, this returns "00:01:05"; with a total
		// time of 300, it returns "01:05".
		if (getTotalTime() >= 3600) {
			showHour = hourLong < 10 ? "0" + hourLong : "" + hourLong;
			showMin = minLong < 10 ? "0" + minLong : "" + minLong;
			showSec = secLong < 10 ? "0" + secLong : "" + secLong;
			return "" + showHour + ":" + showMin + ":" + showSec;
		} else
			showMin = minLong < 10 ? "0" + minLong : "" + minLong;
		showSec = secLong < 10 ? "0" + secLong : "" + secLong;
		return "" + showMin + ":" + showSec;
	}

	public static SyncMediaItem getmItem() {
		return mItem;
	}

	/**
	 * Logs the incoming item when it is non-null.
	 */
	public static void setmItem(SyncMediaItem mItem) {
		if (mItem != null){
			Log.d(TAG, "setmItem:");
			mItem.logOut();
		}
		// Stores a new SyncMediaItem built from the argument, not the argument itself. It is built
		// even when the argument is null.
		NowplayingFileInfo.mItem = new SyncMediaItem(mItem);
	}

	public static Bitmap getCoverBitmap() {
		return coverBitmap;
	}

	/**
	 * Stores the result of NowplayingCoverProcess.getScaledBitmap, so getCoverBitmap returns the
	 * scaled bitmap, not the one passed in.
	 */
	public static void setCoverBitmap(Bitmap bitmapCover) {
		NowplayingFileInfo.coverBitmap = NowplayingCoverProcess
				.getScaledBitmap(bitmapCover);
	}

	public static Bitmap getBgBitmap() {
		return bgBitmap;
	}

	public static void setBgBitmap(Bitmap bgBitmap) {
		NowplayingFileInfo.bgBitmap = bgBitmap;
	}

	public static Lyric getmLyric() {
		return mLyric;
	}

	public static void setmLyric(Lyric mLyric) {
		NowplayingFileInfo.mLyric = mLyric;
	}

	public static boolean isPlay() {
		return NowplayingFileInfo.isPlay;
	}

	public static void setPlay(boolean isPlay) {
		Log.w(TAG, "setPlay  " + isPlay);
		NowplayingFileInfo.isPlay = isPlay;

		// When the lock screen is shown, rebuilds the remote control client so it can show the new
		// play state.
		if (NowplayingPage.isLockScreen) {
			try {
				LockScreenController.setUpRemoteControlClient(
						LockScreenController.paramContext, HomeActivity.class);
			} catch (Exception e) {
				// Any failure is printed and swallowed, and isPlay has already been updated above.
				e.printStackTrace();
			}
		}
	}

	public static boolean isRadioPlaying() {
		return isRadioPlaying;
	}

	public static void setRadioPlaying(boolean isRadioPlaying) {
		Log.w(TAG, "setRadioPlaying  " + isRadioPlaying);
		NowplayingFileInfo.isRadioPlaying = isRadioPlaying;
	}

	public static String getRadioType() {
		return radioType;
	}

	public static void setRadioType(String radioType) {
		NowplayingFileInfo.radioType = radioType;
	}

	public static String getRadioId() {
		return radioId;
	}

	public static void setRadioId(String radioId) {
		NowplayingFileInfo.radioId = radioId;
	}

	public static boolean isLoved() {
		return isLoved;
	}

	public static void setLoved(boolean isLoved) {
		NowplayingFileInfo.isLoved = isLoved;
	}

	public static int getPlayMode() {
		return playMode;
	}

	public static void setPlayMode(int modeRepeat) {
		NowplayingFileInfo.playMode = modeRepeat;
	}

	public static Double getVolume() {
		return volume;
	}

	public static void setVolume(Double volume) {
		NowplayingFileInfo.volume = volume;
	}

	public static int getVolumeMax() {
		return volumeMax;
	}

	public static void setVolumeMax(int volMax) {
		NowplayingFileInfo.volumeMax = volMax;
	}

	public static int getCurrentTime() {
		return currentTime;
	}

	public static void setCurrentTime(int currentTime) {
		NowplayingFileInfo.currentTime = currentTime;
	}

	public static int getTotalTime() {
		return totalTime;
	}

	public static void setTotalTime(int totalTime) {
		Log.w(TAG, "setTotalTime  " + totalTime);
		NowplayingFileInfo.totalTime = totalTime;
	}

	public static int getTrackQuality() {
		return trackQuality;
	}

	public static void setTrackQuality(int trackQuality) {
		NowplayingFileInfo.trackQuality = trackQuality;
	}

	public static int getCoverSource() {
		return coverSource;
	}

	public static void setCoverSource(int coverSource) {
		NowplayingFileInfo.coverSource = coverSource;
	}

	/**
	 * A type on mItem takes priority and is written back into mediaType, which overrides any value
	 * given to setMediaType. For example, if setMediaType("3") is called and the item's type is
	 * "7", this returns "7".
	 */
	public static String getMediaType() {
		if (mItem != null && mItem.getItemType() != null) {
			mediaType = mItem.getItemType();
		}
		return mediaType;
	}

	public static void setMediaType(String mediaType) {
		NowplayingFileInfo.mediaType = mediaType;
	}

	public static String getSouceName() {
		return souceName;
	}

	public static void setSouceName(String souceName) {
		NowplayingFileInfo.souceName = souceName;
	}

	public static boolean isMute() {
		return isMute;
	}

	public static void setMute(boolean isMute) {
		NowplayingFileInfo.isMute = isMute;
	}

	public static boolean isSeeking() {
		return isSeeking;
	}

	public static void setSeeking(boolean isSeeking) {
		Log.i(TAG, "setSeeking  " + isSeeking);
		NowplayingFileInfo.isSeeking = isSeeking;
	}

	public static boolean isTouchSeeking() {
		return isTouchSeeking;
	}

	public static void setTouchSeeking(boolean isTouchSeeking) {
		Log.i(TAG, "setTouchSeeking  " + isTouchSeeking);
		NowplayingFileInfo.isTouchSeeking = isTouchSeeking;
	}

	public static boolean isVolSync() {
		return volSync;
	}

	public static void setVolSync(boolean isVolSync) {
		NowplayingFileInfo.volSync = isVolSync;
	}
	
	public static int getBypassMode() {
		return bypassMode;
	}

	public static void setBypassMode(int bypassMode) {
		NowplayingFileInfo.bypassMode = bypassMode;
	}
	
	public static boolean isBypassWork() {
		// With no media type there is no bypass, whatever the mode.
		if(getMediaType() == null) {
			Log.i(TAG, "Bypass, getMediaType is null, return.");
			return false;
		}
		
		Log.i(TAG, "isBypassWork, bypassMode:" + bypassMode);
		if(bypassMode == BYPASS_MODE_NORMAL) {
			Log.i(TAG, "Bypass NOT working, BYPASS_MODE_NORMAL");
			return false;
		}
		else if(bypassMode == BYPASS_MODE_RCA) {
			// In RCA mode, bypass applies only to the media types "18" and "7"; any other type
			// returns false.
			if(getMediaType().equals("18") || getMediaType().equals("7")) {
				Log.i(TAG, "Bypass RCA works, mediaType:" + getMediaType());
				return true;
			}
			else {
				return false;
			}
		}
		else if(bypassMode == BYPASS_MODE_ALL) {
			// ALL mode applies to every media type that is not null.
			Log.i(TAG, "Bypass ALL works, mediaType:" + getMediaType());
			return true;
		}
		// Reached for any bypassMode value outside the three constants.
		return false;
	}
}
