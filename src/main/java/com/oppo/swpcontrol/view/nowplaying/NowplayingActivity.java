/*
 * Runs the now-playing screen for the current speaker group. It reads shared playback state from
 * NowplayingFileInfo and SpeakerManager, picks a layout from the media-type code, and sends user
 * actions out through PlaybackControl, PlayInfoControl, SpeakerVolumeControl and FavoriteControl.
 * Updates from elsewhere arrive as message codes on the static mMsghandler, whose handleMessage
 * calls the matching refresh method on the main thread; worker threads and timers post there or to
 * mHandler rather than touching views. onCreate must find the views before showNowplayingInfo and
 * mButtonListen run, and mMsghandler is set in onCreate and cleared in onDestroy. The cover and
 * lyric panes share one area and swap with optional fades, while a 100 ms timer task scrolls the
 * lyrics until onStop cancels it.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.Lyric;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.PlayInfoControl;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.share.ShareActivity;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most of the state shown here is static in NowplayingFileInfo, so updateSonicaLove, updateIsLoved
 * and startNowPlayingActivity are static and can be called from other screens without holding an
 * instance.
 */
public class NowplayingActivity extends SpeakerBaseActivity{

	private ActionBar actionBar;
	
	public final static int NOWPLAYINGFROMLOCAL = 0;
	public final static int NOWPLAYINGFROMNETEASE = 1;

	/**
	 * Message codes switched on in NowplayingMsghandler.handleMessage; senders post them to the
	 * static mMsghandler.
	 */
	public final static int PLAY_INFO_MSG = 0;
	public final static int PLAY_MUSIC_INFO_MSG = 1;
	public final static int PLAY_SHOW_COVER_MSG = 2;
	public final static int PLAY_SHOW_BG_MSG = 3;
	public final static int PLAY_MUSIC_LYRIC_MSG = 4;
	public final static int PLAY_SHOW_LYRIC_MSG = 5;
	public final static int PLAY_CURRENT_TIME_MSG = 6;
	public final static int PLAY_TOTAL_TIME_MSG = 7;
	public final static int PLAY_STATE_CHANGE_MSG = 8;
	public final static int PLAY_MODE_CHANGE_MSG = 9;
	public final static int PLAY_GROUP_VOLUME_CHANGE_MSG = 10;
	public final static int PLAY_MUTE_INFO_MSG = 11;
	public final static int PLAY_SEEK_MSG = 24;
	
	private final static String TAG = "NowplayingActivity";
	/**
	 * Built by initMenu, and rebuilt on every PLAY_MUSIC_INFO_MSG; the menu key shows or dismisses
	 * this instance.
	 */
	private NowplayingPopupMenu myMenu;
	private LinearLayout lrcFrame;
	
	private NowplayingLyricsView lyricView;
	/**
	 * Static so other components can post updates; it is null before onCreate and after onDestroy,
	 * which is why the senders here test it first.
	 */
	public static NowplayingMsghandler mMsghandler;
	private ImageView cover;
	
	private TextView title;
	private TextView artist;
	
	private TextView currTime;
	private TextView totleTime;
	
	private SeekBar barTime;
	 /**
	  * True while the volume bar is being dragged and for about 2 s after release (see
	  * volumeLockTimer); while it is set, updateGroupVolume ignores incoming volume values so the
	  * thumb does not jump under the finger.
	  */
	 public static boolean  isVolLock =false;
//		volume	
	
	 public static SeekBar barVolume;
	/**
	 * Opens the per-speaker volume screen; shown only when the current group has more than one
	 * speaker.
	 */
	private ImageButton volMore;
	private ImageButton volMute;
//		play controler
	private ImageButton play;
	private ImageButton prev;
	private ImageButton next;
	private ImageButton playMode;
	private ImageButton love;
	     private   ImageButton more;
		private TextView txSpeaker;
		
		private RelativeLayout frame_time;
		private RelativeLayout frame_more;

	private ImageView icnLyric;
	private ImageView icnCover;
	private ImageView icnHifi;
	private ImageView nowplayingBg;
	private ImageView nowplayingBgCov;
	
	/**
	 * Static context, set to this activity in onCreate and to the caller's context by
	 * startNowPlayingActivity; the love click and the fade helpers read it.
	 */
	private static Context mContext = null;
	
	private String goupName = null;
	/**
	 * Full group name captured in showNowplayingInfo; the mute button sends its group commands
	 * with it.
	 */
	private String goupFullName = null;
	/**
	 * Debounce flag for prev/next: set on a click and cleared BTN_NEXT_PREV_LOCK_TIME ms later by
	 * a posted Runnable, so taps inside that 400 ms window are dropped.
	 */
	private boolean isNextPrevLocked = false;
	private static final int BTN_NEXT_PREV_LOCK_TIME = 400;
    /**
     * Local copy of the play state; the play button re-reads it from NowplayingFileInfo on each
     * click before toggling, so this starting value is only a default.
     */
    private boolean isPlay = NowplayingFileInfo.isPlay();
    
    /**
     * Only created when the love button opens the favorites picker; MSG_UPDATA_LOVE_ICON tells it
     * about state changes when it is non-null.
     */
    protected NowplayingSelectFavDialog mSelectFavDialog; 
    
    private ImageButton searchLyric;
    
    /**
     * Static favorite flags for the current track, written by the static update methods and the
     * love button and copied into NowplayingPage on each favorite message so both screens show the
     * same icon.
     */
    public static boolean favSonica=false;  //给个初始值
    public static boolean favTidal=false;
    RelativeLayout volumeControl;
    private TextView txGroup;
    /**
     * Shared timer for the lyric scroll task; a cancelled java.util.Timer cannot schedule again,
     * so it is only cancelled in onDestroy and reused otherwise.
     */
    private Timer mTimer;
    /**
     * The single running lyric scroll task; it is cancelled before a new one is scheduled and
     * whenever the cover is shown or the activity stops.
     */
    private TimerTask mLyricTask;
    /**
     * Timer for the post-drag volume lock; volumeLockTimer cancels any previous one so only one
     * countdown runs.
     */
    private Timer VolumeTimer;
    private Timer VolumeKeyTimer;
    /**
     * Tick counter for volumeLockTimer: 20 ticks at 100 ms each releases the lock after roughly 2
     * s.
     */
    int cnt=20;

    /**
     * Created with the activity on the main thread, so Runnables posted from the lyric Timer
     * thread run where views may be redrawn.
     */
    Handler mHandler = new Handler();
    /*
     * redraws the lyric view
     */
    Runnable mUpdateResults = new Runnable() {
        public void run() {
        	lyricView.invalidate(); //更新歌词
        }
    };    

    public static boolean needCoverAnim = false; //animation between lyr and bg
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler must exist before showNowplayingView, because that path can start cover
        // threads that post PLAY_SHOW_COVER_MSG and PLAY_SHOW_BG_MSG to it.
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, otherwise Android throws; the
        // action bar is then filled by initActionBar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_nowplaying);
        mMsghandler = new NowplayingMsghandler();
        showNowplayingView();
    }


 
	@Override
	protected void onResume() {
		// Drops any volume lock left from before the pause so server volume values show again.
		isVolLock = false;
	
		// Recreated lazily; playLirycs also creates it when null.
		if (mTimer == null) {
			mTimer = new Timer(); // timer creation on resume
		}

		// onStop cancelled the lyric task, so when the lyric pane is still showing this reloads it
		// and schedules scrolling again.
		if (lrcFrame.getVisibility() == View.VISIBLE)
			showNowplayingLyrics(); // for lyric handler creation on resume
		super.onResume();

		Log.i(TAG, "onResume");
		// The Runnable is run directly rather than posted, so the resize happens synchronously
		// inside onResume.
		new Runnable() {
			@Override
			public void run() {
				int actionbarHeight = 0;
				TypedValue value = new TypedValue();
				// Looks up the theme's action bar height; if the attribute does not resolve, the
				// top frame gets height 0.
				if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
					actionbarHeight =
							TypedValue.complexToDimensionPixelSize(value.data,
									getResources().getDisplayMetrics());
				}

				Log.i(TAG, "actionbarHeight:" + actionbarHeight);
				ImageView topFrame =
						(ImageView) NowplayingActivity.this.findViewById(R.id.nowplaying_top_frame);
				RelativeLayout.LayoutParams topParams =
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, actionbarHeight);
				// Gives the top frame view the same height as the action bar so it occupies the
				// strip behind it.
				topFrame.setLayoutParams(topParams);
			}
		}.run();
	}
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Cleared first so worker threads and other components that check for null stop posting to
        // this dying screen.
        mMsghandler = null;
        
        // Cancel all three timers so none of their tasks keep running after the activity is gone.
        if (mTimer != null) {
        	mTimer.cancel();
		}
        if (VolumeTimer != null) {
        	VolumeTimer.cancel();
		}
        if (VolumeKeyTimer != null) {
        	VolumeKeyTimer.cancel();
		}
        isVolLock = false;
        super.onDestroy();
    }
    private void showNowplayingView() {
        Log.i(TAG, "showNowplayingView");
        // Order matters: the menu and views must exist before showNowplayingInfo fills them and
        // mButtonListen attaches listeners; mButtonListen also looks up volMute, which
        // updateMuteState needs.
        initActionBar();
        initMenu();
        initNowplayingView();
        showNowplayingInfo();
        mButtonListen();
    	updateIsLoved();
    	
    	// Asks FavoriteControl whether the current track is a favorite; the answer is not awaited
    	// here.
    	if(NowplayingFileInfo.getmItem() != null){
	    	 SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
	    	 Log.d(TAG,"1 the getIsFavoriteMusic called");
	    	 FavoriteControl.getIsFavoriteMusic(mSyncMediaItem.getId());
    	}
    }
    
	/**
	 * Uses the custom layout actionbar_nowplaying as the action bar of this activity.
	 */
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        // Inflated with no parent, then installed as the action bar's custom view.
        View customActionBarView =
                LayoutInflater.from(this).inflate(R.layout.actionbar_nowplaying, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionBarView);
    }
    
    /**
     * Further message codes for the same switch, continuing from 12; every value must stay
     * distinct from the codes above.
     */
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
    public static final int  UPDATE_HIFI_ICON = 22;
    
	/**
	 * Builds a TidalMainActivity intent from the message bundle and opens it on the TracksFragment
	 * tag. The bundle values are cast directly, so albumId and AlbumArtistId must be Long and
	 * Album and ShareUrl String, or absent, in which case null is forwarded.
	 */
	public void turnToTidalAlbum(Message msg){
		Bundle bundle = msg.getData();
		Intent intent = new Intent(this, TidalMainActivity.class);
		
		Long albumId = (Long) bundle.get("albumId");
		String mAlbum = (String) bundle.get("Album");
		Long mArtistId = (Long) bundle.get("AlbumArtistId");
		String shareUrl = (String) bundle.get("ShareUrl");
		
		
		Log.d(TAG, "the albumId is " + albumId);
		
		intent.putExtra("albumId", albumId);
		intent.putExtra("ShareUrl", shareUrl);
		intent.putExtra("AlbumArtistId", mArtistId);
		intent.putExtra("Album", mAlbum);
		intent.putExtra("tag", "TracksFragment");
	    startActivity(intent);
	}
	
	/**
	 * Opens TidalMainActivity on the Artistfragment tag; artistId must be a Long in the bundle, or
	 * absent, which forwards null.
	 */
	public void turnToTidalArtist(Message msg){
		Bundle bundle = msg.getData();
		Intent intent = new Intent(this, TidalMainActivity.class);
		
		Long artistId = (Long) bundle.get("artistId");
		Log.d(TAG, "the artistId is " + artistId);
		
		intent.putExtra("artistId", artistId);
		intent.putExtra("tag", Artistfragment.TAG);
	    startActivity(intent);
	}
     private void initMenu() {
        // Replaces the popup menu; called on create and again on each PLAY_MUSIC_INFO_MSG.
        myMenu = new NowplayingPopupMenu(this);
    }
     
    /**
     * Shows the cover pane and sets its image from the media-type code; lyric scrolling stops
     * because the lyric pane is being hidden.
     */
    private void showNowplayingCover() {
        Log.i(TAG, "showNowplayingCover");
        if (mLyricTask != null) {
        	mLyricTask.cancel();
        }
         // needCoverAnim is consumed here: a fade is used once, then the flag is reset so later
         // refreshes swap panes instantly.
         if (needCoverAnim) {
			showCoverAnim();
			needCoverAnim = false;
		}else{
        cover.setVisibility(View.VISIBLE);
        lrcFrame.setVisibility(View.INVISIBLE);
		}
        searchLyric.setVisibility(View.INVISIBLE);
        icnLyric.setVisibility(View.INVISIBLE);
        icnCover.setVisibility(View.INVISIBLE);
        icnHifi.setVisibility(View.INVISIBLE);
        
        String mediaType = NowplayingFileInfo.getMediaType();
       
        // With a null media type the cover image is left as it was.
        if (mediaType != null) {
            // Codes 7 and 15 to 18 are the inputs that getAuxClassCoverId maps to fixed cover art,
            // drawn centred rather than scaled.
            if (mediaType.equals("7")
                    || mediaType.equals("15")
                    || mediaType.equals("16")
                    || mediaType.equals("17")
                    || mediaType.equals("18")) {
            	cover.setScaleType(ScaleType.CENTER);
            	cover.setImageResource(getAuxClassCoverId());
            } else if (mediaType.equals("6")) {
            	cover.setScaleType(ScaleType.CENTER);
            	cover.setImageResource(R.drawable.nowplaying_blu_bg);
            } else if (mediaType.equals("8")) {
            	cover.setScaleType(ScaleType.CENTER);
            	cover.setImageResource(R.drawable.nowplaying_airplay_bg);
            } else {
          
	            // Other types use the decoded cover bitmap; until a cover thread has stored one, a
	            // centred placeholder shows.
	            if (NowplayingFileInfo.getCoverBitmap() == null) {
	            	 Log.i(TAG, "showNowplayingCover:null");
	            	  cover.setScaleType(ScaleType.CENTER);
	            	 cover.setImageResource(R.drawable.icn_nomusic);
	            } else {   		
	            	cover.setScaleType(ScaleType.FIT_CENTER);
	            	cover.setImageBitmap(NowplayingFileInfo.getCoverBitmap());
	                int coverSource = NowplayingFileInfo.getCoverSource();
	                if (coverSource == NowplayingFileInfo.COVER_SOURCE_NETEASE) {
	                	 icnCover.setVisibility(View.VISIBLE);
	                }
	            }
	            // Type "5" shows the quality badge, with its image chosen by updateHifiIcon from
	            // the track quality.
	            if (mediaType.equals("5")) {
					icnHifi.setVisibility(View.VISIBLE);
					icnCover.setVisibility(View.INVISIBLE);
					updateHifiIcon();
					
				}
            }

        }      
        icnCover.setVisibility(View.INVISIBLE);
    }
    
    private void showNowplayingBg() {
        Log.i(TAG, "showNowplayingBg");
        String mediaType = NowplayingFileInfo.getMediaType();
        // For code "19" only the overlay is hidden and the background bitmap is left as it was;
        // any other or null type shows the blurred bitmap, which may itself be null.
        if (mediaType != null 
        		&& mediaType.equals("19")) {
        	nowplayingBgCov.setVisibility(View.INVISIBLE);
        }else{
        nowplayingBg.setScaleType(ScaleType.CENTER_CROP);
        nowplayingBg.setImageBitmap(NowplayingFileInfo.getBgBitmap());
        nowplayingBgCov.setVisibility(View.VISIBLE);
        }
    }
  
    /**
     * Used by the fixed-input layouts, which have no cover art to blur; clears the background
     * bitmap and hides its overlay.
     */
    private void hideNowplayingBg() {
        Log.i(TAG, "hideNowplayingBg");
        nowplayingBg.setScaleType(ScaleType.CENTER_CROP);
        nowplayingBg.setImageBitmap(null);
        nowplayingBgCov.setVisibility(View.INVISIBLE);
    }
    
    
    /**
     * Shows the lyric pane, refreshes the volume and mute controls inside it, positions the lyrics
     * at the current play time and starts scrolling.
     */
    private void showNowplayingLyrics() {
        Log.i(TAG, "showNowplayingLyrics");
        
        // Consumes needCoverAnim the same way as showNowplayingCover, fading the panes once.
        if (needCoverAnim) {
			showLyricAnim();
			needCoverAnim = false;
		}else{
        cover.setVisibility(View.INVISIBLE);
        lrcFrame.setVisibility(View.VISIBLE);
        lyricView.setVisibility(View.VISIBLE);
        volumeControl.setVisibility(View.VISIBLE);
		}
        icnCover.setVisibility(View.INVISIBLE);
        icnHifi.setVisibility(View.INVISIBLE);
        
        changeLyricViewForDifferentMediaType();
        
        
        // The volume bar sits inside the lyric pane, so its value and mute icon are refreshed
        // whenever the pane opens.
        updateGroupVolume();
        updateMuteState();
        // The per-speaker volume button only matters when the group has more than one speaker; a
        // missing group also hides it.
        if (SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup().getSpeakerListSize() > 1) {
        	volMore.setVisibility(View.VISIBLE);
        	Log.i(TAG, "showNowplayingLyrics SpeakerListSize:"+SpeakerManager.getCurrGroup().getSpeakerListSize());
		}else {
			volMore.setVisibility(View.GONE);
			Log.i(TAG, "showNowplayingLyrics volMore.setVisibility(View.GONE)");
		}
        /* if it isBlLrc,than showLryic */
        Log.i(TAG, "showNowplayingLyrics isBlLrc:"+NowplayingLyricsView.isBlLrc());
        // When isBlLrc reports true the view keeps its parsed lyric and only the scroll offset is
        // recomputed.
        if(NowplayingLyricsView.isBlLrc()){
        	/*
        	 * 设置lyricView的偏移值实现滚动歌词，当播放时，偏移值随着当前播放时间递增，具体实现方法见playLirycs（）
        	 */
        	lyricView.setOffsetY(NowplayingLyricsView.getPrimaryOffsetY()
                    - lyricView.SelectIndex(NowplayingFileInfo.getCurrentTime() * 1000)
                    * (lyricView.getSIZEWORD() + NowplayingLyricsView.INTERVAL));
            Log.i(TAG, "showNowplayingLyrics time:" + barTime.getProgress() + " index:"
                    + lyricView.getIndex());
            Log.i(TAG, "showNowplayingLyrics OffsetY:" + lyricView.getOffsetY());
            playLirycs();
            return;
        } else if (NowplayingFileInfo.getmLyric() == null
                        || NowplayingFileInfo.getmLyric().getLyric() == null) {
                    Log.w(TAG, "showNowplayingLyrics getLyric null");
                    NowplayingLyricsView.setBlLrc(false);
                    icnLyric.setVisibility(View.INVISIBLE);
                } else {
                   
                   /*
                    * 初始化歌词显示视图，并按当前播放时间设置偏移值
                    */
                    Log.i(TAG, "lyricView reads");
                    // Full load: parse the text, size the font, set the primary offset, then place
                    // the current line by the same formula as above; this order is needed because
                    // the offset uses the primary offset and word size set just before.
                    lyricView.reads(NowplayingFileInfo.getmLyric().getLyric());
                    lyricView.SetTextSize();
                    lyricView.setPrimaryOffsetY();
                    lyricView.setOffsetY(NowplayingLyricsView.getPrimaryOffsetY()
                            - lyricView.SelectIndex(NowplayingFileInfo.getCurrentTime() * 1000)
                            * (lyricView.getSIZEWORD() + NowplayingLyricsView.INTERVAL));
                    Log.i(TAG, "showNowplayingLyrics time:" + barTime.getProgress() + " index:"
                            + lyricView.getIndex());
                    Log.i(TAG, "showNowplayingLyrics OffsetY:" + lyricView.getOffsetY());
                }
        // Schedules the 100 ms scroll task; playLirycs cancels any earlier task first, so calling
        // it again does not stack scrollers.
        playLirycs();
        }


    /**
     *                     There is no lyric page for the AUX-class inputs and Bluetooth
     */
    private void changeLyricViewForDifferentMediaType() {
        String mediaType = NowplayingFileInfo.getMediaType();
        if (mediaType != null) {
            if (mediaType.equals("7")
                    || mediaType.equals("15")
                    || mediaType.equals("16")
                    || mediaType.equals("17")
                    || mediaType.equals("18") 
                    || mediaType.equals("6")) {
                lyricView.setVisibility(View.INVISIBLE);
                searchLyric.setVisibility(View.INVISIBLE);
                icnLyric.setVisibility(View.INVISIBLE);
            } else {
                // Type "5" also hides the lyric view, search button and lyric icon.
                if (mediaType != null 
                		&& mediaType.equals("5")) {
                	lyricView.setVisibility(View.INVISIBLE);
                	searchLyric.setVisibility(View.INVISIBLE);
                	icnLyric.setVisibility(View.INVISIBLE);
                }else {
                lyricView.setVisibility(View.VISIBLE);
    		    searchLyric.setVisibility(View.VISIBLE);
    		    icnLyric.setVisibility(View.VISIBLE);
                }
                
                // When the default locale language is English, the lyric view and search are
                // hidden whatever the media type.
                String appLanguage = Locale.getDefault().getLanguage();
                
                if (appLanguage.equals("en")) {
                	 lyricView.setVisibility(View.INVISIBLE);
                     searchLyric.setVisibility(View.INVISIBLE);
                     icnLyric.setVisibility(View.INVISIBLE);
				}
            }
        }
        
        icnLyric.setVisibility(View.INVISIBLE);
    }

	/**
	 * Requires a current item: getmItem() is dereferenced for the log line.
	 */
	private void getNowplayingLyrics() {
		Log.i(TAG, "getNowplayingLyrics id:" + NowplayingFileInfo.getmItem().getId());
	}

    /**
     * Loads the cover and blurred background for the current item on a new thread and posts
     * PLAY_SHOW_COVER_MSG and PLAY_SHOW_BG_MSG so the views change on the main thread. Any
     * exception inside the thread is caught and printed, so a failure just leaves the placeholder.
     */
    private void getNowplayingCover() {
        Log.i(TAG, "getNowplayingCover:" + NowplayingFileInfo.getmItem().getCoverUrl());
        /*
         * from where to get cover
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String str = NowplayingFileInfo.getmItem().getCoverUrl();
                    // An item without a cover URL gets one looked up through LoadArtistAlbumCover;
                    // in that case the separate lyric lookup below is skipped.
                    boolean needGetUrlFromNet =
                            (str == null || str.length() == 0);
                    boolean needGetLyricsFromNet = true;    
                    if (needGetUrlFromNet) {
                        str=LoadArtistAlbumCover.getNowplayingCoverUrl(NowplayingActivity.this, NowplayingFileInfo.getmItem());
                        needGetLyricsFromNet = false;
                    }
                    
                    Log.d(TAG,"playUrl:" + NowplayingFileInfo.getmItem().getPlayUrl());
                    Log.d(TAG,"dmsIpPort:" + DlnaIpHelper.getMyDmsIpAndPort());
                    
                    // Tracks stored on this phone take their art from the platform media store by
                    // album id; the Picasso get() call blocks, which is acceptable only because
                    // this runs off the main thread.
                    if(NowplayingFileInfo.getmItem().isFromThisDevice()){
                    	try {
							NowplayingFileInfo.setCoverBitmap(Picasso.with(NowplayingActivity.this).load("content://media/external/audio/albumart/"+NowplayingFileInfo.getmItem().getAlbumId()).tag(mContext).get());
							// The cover message is sent only while the lyric pane is hidden;
							// otherwise the bitmap waits in NowplayingFileInfo until the cover is
							// next shown.
							if(lrcFrame.getVisibility() != View.VISIBLE){
		                        mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
		                    }
						} catch (IOException e) {
							e.printStackTrace();
						}
                    	// The blur runs even if the load failed, on whatever bitmap is stored;
                    	// this branch always returns, skipping the URL path.
                    	NowplayingFileInfo.setBgBitmap(NowplayingCoverProcess.BoxBlurFilter(NowplayingFileInfo.getCoverBitmap()));
                        mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
                    	return;
                    }
                    
                    // Nothing more to do when no URL could be found either way.
                    if (str == null || str.length() == 0) {
                        return;
                    }

                    /*
                     * get cover successfully         && tidal bg
                     */
                    NowplayingFileInfo.getmItem().setCoverUrl(str);
                    if(TidalNowplayingMinibar.mHandler != null){
                    	TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.PLAY_MUSIC_COVER_MSG);
                    }
                    
                    if (needGetLyricsFromNet) {
                    	LoadArtistAlbumCover.getNowplayingSongLyric(NowplayingActivity.this, NowplayingFileInfo.getmItem());
                    }

                    // Decoding may be slow; the track can change meanwhile, so the URL is compared
                    // with the item's current URL before each store.
                    Bitmap bmp = NowplayingCoverProcess.decodeFile(str);
                    
                    Log.i(TAG, "getNowplayingCoverUrl str: " + str);
                    Log.i(TAG, "NowplayingFileInfo.getmItem(): " + NowplayingFileInfo.getmItem().getCoverUrl());             
                    
                    // Stale-result check: if another track's URL is now current, this bitmap is
                    // dropped instead of overwriting the newer cover.
                    if (str.equals(NowplayingFileInfo.getmItem().getCoverUrl())) {
                    	Log.i(TAG, "setCoverBitmap: " + str);                    	
                        NowplayingFileInfo.setCoverBitmap(bmp);
                        if(lrcFrame.getVisibility() != View.VISIBLE){
                            mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
                        }
                    }
                                           
                    /**blur bitmap
                     *                         makes the bitmap differently blurred
                     *  
                     */
                    Bitmap blurBitmap = NowplayingCoverProcess.BoxBlurFilter(NowplayingFileInfo.getCoverBitmap());
                    if (str.equals(NowplayingFileInfo.getmItem().getCoverUrl())) {
                        NowplayingFileInfo.setBgBitmap(blurBitmap);
                        mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }    

    /**
     *                     Decodes the cover if needed and builds the blurred background
     */
    private void getNowplayingBg() {
        Log.i(TAG, "getNowplayingBg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String str = NowplayingFileInfo.getmItem().getCoverUrl();
                    // No URL means no cover to blur; the thread ends at once.
                    if (str == null || str.length() == 0)
                        return;
                    // Decodes the cover only when none is stored, under the same current-URL check
                    // as getNowplayingCover.
                    if (NowplayingFileInfo.getCoverBitmap() == null) {
                        Bitmap bmp = NowplayingCoverProcess.decodeFile(str);
                        if (str == NowplayingFileInfo.getmItem().getCoverUrl()) {
                            NowplayingFileInfo.setCoverBitmap(bmp);
                            if(lrcFrame.getVisibility() != View.VISIBLE){
                                mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
                            }
                        }
                    }
                    Bitmap blurBitmap = NowplayingCoverProcess.BoxBlurFilter(NowplayingFileInfo.getCoverBitmap());
                    if (str == NowplayingFileInfo.getmItem().getCoverUrl()) {
                        NowplayingFileInfo.setBgBitmap(blurBitmap);
                        mMsghandler.sendEmptyMessage(PLAY_SHOW_BG_MSG);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Sends two requests for the current group: its speaker volume list and its speakers' mute
     * states. Replies are not awaited here; a missing group just logs and returns.
     */
    private void getGroupVolume(){
    	if(SpeakerManager.getCurrGroup() == null){
    		Log.w(TAG, "CurrGroup is null.");
    		return;
    	}
    	/*
    	 * for get speakerList 获取内部音箱列表	
    	 */
    	Log.i(TAG,"get group volume info Group:" + SpeakerManager.getCurrGroup().getGroupFullName());
	   	SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup().getGroupFullName());
    	
    	/*	 
		 * 	 for get speakerMuteState 获取内部静音信息
    	 */
   	  SpeakerVolumeControl.getGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
    }

	/**
	 * The badge image is active only when the track quality equals TRACK_QUALITY_HIFI, inactive
	 * for any other value.
	 */
	private void updateHifiIcon() {
		Log.i("showNowplayingCover", "NowplayingFileInfo.getTrackQuality() is "+NowplayingFileInfo.getTrackQuality());
		if (NowplayingFileInfo.getTrackQuality() == NowplayingFileInfo.TRACK_QUALITY_HIFI) {
			icnHifi.setImageResource(R.drawable.icn_tidal_nowplaying_hifi_active);
		}else {
			icnHifi.setImageResource(R.drawable.icn_tidal_nowplaying_hifi_inactive);
		}
	}
    /**
     * Applies a time update from PLAY_CURRENT_TIME_MSG. While the user is dragging the time bar,
     * isSeeking is set and the update is ignored so the thumb is not pulled away.
     */
    private void updateCurrentTime(String time) {
        Log.i(TAG, "updateCurrentTime isSeeking:" + NowplayingFileInfo.isSeeking() + " time:" + time);
         
        if (!NowplayingFileInfo.isSeeking()) {
            // msg.obj must be a decimal integer string; Integer.parseInt throws on anything else,
            // e.g. "75" sets the stored time, the bar progress and the label to 75.
            int index = Integer.parseInt(time);
            NowplayingFileInfo.setCurrentTime(index);
          
          barTime.setProgress(index);
           currTime.setText(NowplayingFileInfo.ShowCurrTime(index));
        }
    }
    
    /**
     * Sets the stored total, the time bar's maximum and the label; e.g. "245" gives max 245 and
     * ShowTime(245). A non-numeric string throws.
     */
    private void updateTotalTime(String time) {
        int index = Integer.parseInt(time);
        NowplayingFileInfo.setTotalTime(index);
        barTime.setMax(index);
        Log.i(TAG, "updateTotalTime: " + NowplayingFileInfo.getTotalTime());
        totleTime.setText(NowplayingFileInfo.ShowTime(index));
    }

    /**
     * Any mode other than shuffle, order or one shows the loop icon.
     */
    private void updatePlayMode() {
        int mode = NowplayingFileInfo.getPlayMode();
        if (mode == NowplayingFileInfo.PLAY_MODE_SHUFFLE) {
        	 playMode.setImageResource(R.drawable.play_icn_shuffle);
        } else if (mode == NowplayingFileInfo.PLAY_MODE_ORDER) {
    	  playMode.setImageResource(R.drawable.play_icn_order);
        } else if (mode == NowplayingFileInfo.PLAY_MODE_ONE) {
    	  playMode.setImageResource(R.drawable.play_icn_one);
        } else {
        	 playMode.setImageResource(R.drawable.play_icn_loop);
        }
    }
    
    /**
     * Sets the play button icon from the play state: while playing, codes 7 and 15 to 18 show the
     * stop icon and every other type the pause icon; when stopped, the play icon. Then refreshes
     * mode and love state.
     */
    private void updatePlayState() {
        
        if (NowplayingFileInfo.isPlay()) {
            String mediaType = NowplayingFileInfo.getMediaType();
            // When playing with a null media type the button icon is left unchanged.
            if (mediaType != null) {
                if (mediaType.equals("7")
                        || mediaType.equals("15")
                        || mediaType.equals("16")
                        || mediaType.equals("17")
                        || mediaType.equals("18")) {
                    play.setImageResource(R.drawable.play_btn_stop_selector);
                } else if (mediaType.equals("6")){
                    play.setImageResource(R.drawable.play_btn_pause_selector);
                } else if (mediaType.equals("8")) {
                    play.setImageResource(R.drawable.play_btn_pause_selector);
                } else if (mediaType.equals("9")) {
                    play.setImageResource(R.drawable.play_btn_pause_selector);
                }  else {
                    play.setImageResource(R.drawable.play_btn_pause_selector);
                }
            }
        } else {
            play.setImageResource(R.drawable.play_btn_play_selector);
        }
        updatePlayMode();
        updateIsLoved();
        // A state change ends any seek, so time updates are accepted again after this.
        NowplayingFileInfo.setSeeking(false);
        Log.i(TAG, "tupdatePlayState isSeeking false");
    }   
    
	/**
	 * Updates favSonica from a favorite reply for track id; the flag only changes when id matches
	 * the current item's id. The icon refresh message is sent whether or not it matched.
	 */
	public static void updateSonicaLove(String id,boolean isfavorite){
		
		if(NowplayingFileInfo.getmItem()==null){
			Log.d(TAG,"the NowplayingFileInfo.getmItem() is null");
			return ;
		}
		SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());		
			Log.d(TAG,"the mSyncMediaItem.getId() is "+mSyncMediaItem.getId());
		// The id is turned into a String first so a numeric or string id compares by its text.
		if(mSyncMediaItem.getId().equals(new String(""+id))){
			
			if(isfavorite){
				Log.d(TAG,"1  set favsonica true");
				favSonica = true ;
			}else{
				if (FavoriteControl.isFavoriteToMyStarted) {
					Log.d(TAG," isFavoriteToMyStarted is true , 2 don't set favsonica false");
					  favSonica = false;
				}else{
				Log.d(TAG,"2  set favsonica false");
				favSonica = false ;				
				}
			}
		}
		
		if(mMsghandler!=null){       
			mMsghandler.sendEmptyMessage(MSG_UPDATA_LOVE_ICON );
        }
	}
	

	/**
	 * Recomputes favTidal for the current item, then asks the handler to redraw the love icon; the
	 * drawing happens in updateLoveIcon on the main thread because this static method can run
	 * anywhere.
	 */
	public static void updateIsLoved() {
		
		if(NowplayingFileInfo.getmItem()==null){
			Log.d(TAG,"the NowplayingFileInfo.getmItem() is null");
			return ;
		}
		 Log.d(TAG,"the favSonica " +favSonica);
		Log.d(TAG,"the favTidal " + favTidal);
		  SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
		  
		  // A user id of 0 forces favTidal false without asking MyMusicDatamanager; otherwise the
		  // flag comes from its track list.
		  if (Account.getUserId().intValue() == 0) {
			  favTidal = false;
		  }else {
			  favTidal = MyMusicDatamanager.getInstance().IsFavTrack(mSyncMediaItem);
		  }
		  
	      Log.d(TAG,"the favSonica " + favSonica);
	      Log.d(TAG,"the favTidal " + favTidal);

		if(mMsghandler!=null){       
			mMsghandler.sendEmptyMessage(MSG_UPDATA_LOVE_ICON );
        }
	}
	
	/**
	 * Chooses the love icon from the two flags: for item type "5" either flag lights it, for other
	 * types only favSonica does. If the item cannot be wrapped in a SyncMediaItem, the icon falls
	 * back to unloved.
	 */
	private void updateLoveIcon(){
		 if(NowplayingFileInfo.getmItem()==null){
				Log.d(TAG,"the NowplayingFileInfo.getmItem() is null");
				return ;
			}
		 Log.d(TAG,"the favsonica:favTidal is " +favSonica+":"+favTidal);
		 // Same user id rule as updateIsLoved, so a stale favTidal cannot light the icon.
		 if (Account.getUserId().intValue() == 0 && favTidal) {
			favTidal = false;
		}
			   SyncMediaItem mSyncMediaItem = null;
		  try {
			   mSyncMediaItem =  new SyncMediaItem(NowplayingFileInfo.getmItem());
			  
			} catch (Exception e) {
				Log.w(TAG, "the NowplayingFileInfo.getmItem() to SyncMediaItem error");
			}

			if(mSyncMediaItem != null){
			if(!mSyncMediaItem.getItemType().equals("5")){			
				if (favSonica) {
					love.setImageResource(R.drawable.play_icn_loved);
				} else {
				love.setImageResource(R.drawable.play_icn_love);
				}
			} else {
				if(favSonica || favTidal){
					love.setImageResource(R.drawable.play_icn_loved);
				}else{
					love.setImageResource(R.drawable.play_icn_love);
				}
			}
			} else {
				if(love != null){
					love.setImageResource(R.drawable.play_icn_love);
				}			
			}
	}
    
	
    /**
     * Skipped while isVolLock is set; otherwise the bar shows the stored group volume.
     */
    private void updateGroupVolume() {
        Log.i(TAG, "updateGroupVolume isVolLock:" + isVolLock + " groupVolume:" + NowplayingFileInfo.getVolume());
        if (!isVolLock) {
            barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
        }
    }
    
    private void updateMuteState() {
        boolean mute = NowplayingFileInfo.isMute();
        if (mute) {
            volMute.setImageResource(R.drawable.play_icn_speaker_mute);
            // The bar's tag holds the mute Boolean so other code can read the state from the view.
            barVolume.setTag(mute);
        } else {
            volMute.setImageResource(R.drawable.play_icn_speaker);
            barVolume.setTag(mute);
        }
    }

	/**
	 * Finds the views used by the show methods; volMute is not looked up here but in
	 * mButtonListen, so nothing that touches it may run before that.
	 */
	private void initNowplayingView() {
        Log.i(TAG, "initNowplayingView");
       
        cover = (ImageView) findViewById(R.id.nowplaying_cover);
        nowplayingBg = (ImageView) findViewById(R.id.Nowplaying_frame);
        nowplayingBgCov = (ImageView) findViewById(R.id.Nowplaying_frame_cov);
        lrcFrame = (LinearLayout) findViewById(R.id.nowplaying_lrc_frame);
        lyricView = (NowplayingLyricsView) findViewById(R.id.nowplaying_lrc);
        
        
        volumeControl =(RelativeLayout) findViewById(R.id.nowplaying_volume_control);
        
        searchLyric = (ImageButton) findViewById(R.id.nowplaying_lrc_search);
 
       
//       volume Bar
        barVolume = (SeekBar) findViewById(R.id.nowplaying_vol_seekbar);
        volMore = (ImageButton) findViewById(R.id.nowplaying_btn_vol_more);
        
        
        title = (TextView) findViewById(R.id.nowplaying_music_title);
        artist = (TextView) findViewById(R.id.nowplaying_music_artist);
  
        
        currTime = (TextView) findViewById(R.id.nowplaying_time_curr);
        totleTime = (TextView) findViewById(R.id.nowplaying_time_totle);
                barTime = (SeekBar) findViewById(R.id.nowplaying_time_seekbar);

        
        playMode = (ImageButton) findViewById(R.id.nowplaying_btn_mode);

        play = (ImageButton) findViewById(R.id.nowplaying_btn_play);
        prev = (ImageButton) findViewById(R.id.nowplaying_btn_prew);
        next = (ImageButton) findViewById(R.id.nowplaying_btn_next);
        love = (ImageButton) findViewById(R.id.nowplaying_btn_love);
        more = (ImageButton) findViewById(R.id.nowplaying_btn_more);    
        
        txSpeaker = (TextView) findViewById(R.id.nowplaying_spk);

        icnLyric = (ImageView) findViewById(R.id.nowplaying_icn_lrc);
        icnCover = (ImageView) findViewById(R.id.nowplaying_icn_cover);
        icnHifi = (ImageView) findViewById(R.id.nowplaying_icn_hifi);
        
        frame_more = (RelativeLayout) findViewById(R.id.nowplaying_bottom_frame_more);
        frame_time = (RelativeLayout) findViewById(R.id.nowplaying_bottom_frame_time);
        
        txGroup = (TextView) findViewById(R.id.nowplaying_bottom_name);
    }
	
    /**
     * Rebuilds the whole screen for the current group and item; called from onCreate and on
     * PLAY_MUSIC_INFO_MSG, and synchronized so two calls cannot interleave.
     */
    synchronized private void showNowplayingInfo() {
        Log.i(TAG, "showNowplayingInfo");
        
        Log.i(TAG, "lrcFrame.getVisibility() :"+lrcFrame.getVisibility());
        // Unless the lyric pane is open, the cover pane is reset to the placeholder first, so a
        // previous track's art does not linger while the new one loads.
        if(lrcFrame.getVisibility() != View.VISIBLE){
        	cover.setVisibility(View.VISIBLE);
        	lrcFrame.setVisibility(View.INVISIBLE);
         	lyricView.setVisibility(View.INVISIBLE);
         	searchLyric.setVisibility(View.INVISIBLE);
	        cover.setScaleType(ScaleType.CENTER);
	        cover.setImageResource(R.drawable.icn_nomusic);
        }
     
        // Without a current group nothing past the placeholder is filled in; the name labels keep
        // their previous text.
        if(SpeakerManager.getCurrGroup() == null){
    		Log.w(TAG, "CurrGroup is null.");
    		return;
    	}
        getGroupVolume();
       
            if (SpeakerManager.getCurrGroup() != null) {
                goupName = SpeakerManager.getCurrGroup().getGroupNickName();
            }
            Log.i(TAG, "=====>Nowplaying goupName show: " + goupName+", SpeakerManager.getCurrGroup(): "+SpeakerManager.getCurrGroup());
            
       txGroup.setText(goupName);

            txSpeaker.setText(goupName);
            goupFullName = SpeakerManager.getCurrGroup().getGroupFullName();
        // When no item is stored, the one held by NowplayingMediaManager is adopted; if that is
        // also null, the no-media layout is shown.
        if (NowplayingFileInfo.getmItem() == null) {
    		NowplayingFileInfo.setmItem(NowplayingMediaManager.getInstance().getNowplayingItem());
    	}

        if(NowplayingFileInfo.getmItem() == null){
	            Log.i(TAG, "getmItem() == null");
	            resetNoMediaPlaying();
	            return;
        }
        changeViewForDifferentMediaType();
    }
	/**
	 * Dispatches on the media-type code: 7 and 15 to 18 to the fixed-input layout, 6, 8, 9 and 12
	 * to their own layouts, 0 to the no-media layout, and null or any other code to the normal
	 * layout.
	 */
	private void changeViewForDifferentMediaType() {
		String mediaType = NowplayingFileInfo.getMediaType();
		Log.i(TAG, "changeViewForDifferentMediaType mediaType:"+mediaType);
               if (mediaType != null) {
            if (mediaType.equals("7")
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
			} else if (mediaType.equals("0")){
				resetNoMediaPlaying();
			} else {
				showNormalNowplaying();
			}
		} else {
			showNormalNowplaying();
		}
	}
	/**
	 * Fixed-input layout: the title is the source name plus the input's label, the artist, time
	 * and more rows are hidden, the transport buttons are disabled and the fixed cover replaces
	 * the blurred background.
	 */
	private void showAuxinNowplaying() {
		Log.i(TAG,"showAuxinNowplaying");
		String name = NowplayingFileInfo.getSouceName() + getResources().getString(getAuxClassTitleId());
		title.setText(name);
		artist.setVisibility(View.GONE);
      txGroup.setVisibility(View.VISIBLE);
		frame_more.setVisibility(View.GONE);
		frame_time.setVisibility(View.GONE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		play.setEnabled(false);
		cover.setImageResource(getAuxClassCoverId());
		hideNowplayingBg();
        updatePlayState();
	}
	
	
	/**
	 * Must only be called with a non-null media type, since equals is called on it; an unlisted
	 * code falls back to the AUX title.
	 */
	private int getAuxClassTitleId() {
		String mType = NowplayingFileInfo.getMediaType();
		if (mType.equals("7")) {
			return R.string.nowplaying_title_auxin;
		}else if (mType.equals("15")) {
			return R.string.nowplaying_title_usbdac;
		}else if (mType.equals("16")) {
			return R.string.nowplaying_title_optical;
		}else if (mType.equals("17")) {
			return R.string.nowplaying_title_coaxial;
		}else if (mType.equals("18")) {
			return R.string.nowplaying_title_rca;
		}
		return R.string.nowplaying_title_auxin;
	}
	
	/**
	 * Same mapping for the cover drawable, with the AUX cover as the fallback.
	 */
	private int getAuxClassCoverId() {
		String mType = NowplayingFileInfo.getMediaType();
		if (mType.equals("7")) {
			return R.drawable.nowplaying_aux_bg;
		}else if (mType.equals("15")) {
			return R.drawable.nowplaying_usbdac_bg;
		}else if (mType.equals("16")) {
			return R.drawable.nowplaying_optical_bg;
		}else if (mType.equals("17")) {
			return R.drawable.nowplaying_coaxial_bg;
		}else if (mType.equals("18")) {
			return R.drawable.nowplaying_rca_bg;
		}
		return R.drawable.nowplaying_aux_bg;
	}
	/**
	 * Same pattern as showAuxinNowplaying, with its own title string and cover drawable.
	 */
	private void showBluetoothNowplaying() {
		Log.i(TAG,"showBluetoothNowplaying");
		String name = NowplayingFileInfo.getSouceName() + getResources().getString(R.string.nowplaying_title_bluetooth);
		title.setText(name);
		artist.setVisibility(View.GONE);
      txGroup.setVisibility(View.VISIBLE);
		frame_more.setVisibility(View.GONE);
		frame_time.setVisibility(View.GONE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		play.setEnabled(false);
		cover.setImageResource(R.drawable.nowplaying_blu_bg);
		hideNowplayingBg();
		updatePlayState();
	}
    
	/**
	 * Uses the current group's nickname in the title, so it relies on showNowplayingInfo having
	 * returned early when there is no group.
	 */
	private void showAirplayNowplaying() {
		Log.i(TAG,"showAirplayNowplaying");
		String name = SpeakerManager.getCurrGroup().getGroupNickName() + getResources().getString(R.string.nowplaying_title_airplay);
		title.setText(name);
		artist.setVisibility(View.GONE);
      txGroup.setVisibility(View.VISIBLE);
		frame_more.setVisibility(View.GONE);
		frame_time.setVisibility(View.GONE);
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		play.setEnabled(false);
		cover.setImageResource(R.drawable.nowplaying_airplay_bg);
		hideNowplayingBg();
		updatePlayState();
	}
	
	/**
	 * Shows title, artist and times but disables mode, prev, next, love and more; only play stays
	 * usable. The cover pane is always shown here, even when the lyric pane was open.
	 */
	private void showDlnaNowplaying() {
		Log.i(TAG,"showDlnaNowplaying");
		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
      txGroup.setVisibility(View.GONE);
		
		
		playMode.setEnabled(false);
		prev.setEnabled(false);
		next.setEnabled(false);
		love.setEnabled(false);
		more.setEnabled(false);
		play.setEnabled(true);
		
		title.setText(NowplayingFileInfo.getmItem().getName());
		artist.setVisibility(View.VISIBLE);
		artist.setText(NowplayingFileInfo.getmItem().getArtist());
		currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo.getCurrentTime()));
		totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo.getTotalTime()));
		barTime.setMax(Integer.valueOf(NowplayingFileInfo.getTotalTime()));
		barTime.setProgress(Integer.valueOf(NowplayingFileInfo.getCurrentTime()));
		play.setImageResource(R.drawable.play_btn_pause_selector);
		
        // The cover thread starts only when no bitmap is stored yet, so re-entering the layout for
        // the same track does not decode again.
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
       }
        NowplayingFileInfo.getBgBitmap();
        if (NowplayingFileInfo.getmLyric() == null) {
            getNowplayingLyrics();
        }
        updatePlayState();
        showNowplayingCover();
        showNowplayingBg();
	}
	
	/**
	 * Like the layout above, except prev and next stay enabled.
	 */
	private void showSpotifyNowplaying() {
		Log.i(TAG,"showSpotifyNowplaying");
		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
      txGroup.setVisibility(View.GONE);
		
		playMode.setEnabled(false);
		prev.setEnabled(true);
		next.setEnabled(true);
		love.setEnabled(false);
		more.setEnabled(false);
		play.setEnabled(true);
		
		title.setText(NowplayingFileInfo.getmItem().getName());
		artist.setVisibility(View.VISIBLE);
		artist.setText(NowplayingFileInfo.getmItem().getArtist());
		currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo.getCurrentTime()));
		totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo.getTotalTime()));
		barTime.setMax(Integer.valueOf(NowplayingFileInfo.getTotalTime()));
		barTime.setProgress(Integer.valueOf(NowplayingFileInfo.getCurrentTime()));
		play.setImageResource(R.drawable.play_btn_pause_selector);
		
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
       }
        NowplayingFileInfo.getBgBitmap();
        if (NowplayingFileInfo.getmLyric() == null) {
            getNowplayingLyrics();
        }
        updatePlayState();
        showNowplayingCover();
        showNowplayingBg();
		

	}
    
    /**
     * Full layout with every control enabled. After the text and times are filled in, whichever
     * pane is open (lyrics or cover) is refreshed, then the blurred background.
     */
    private void showNormalNowplaying() {
		Log.i(TAG,"showNormalNowplaying");
		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
      txGroup.setVisibility(View.GONE);
		
		
		playMode.setEnabled(true);
		prev.setEnabled(true);
		next.setEnabled(true);
		love.setEnabled(true);
		more.setEnabled(true);
		play.setEnabled(true);

		// The item formats its own display name from getName() through getTrackNameForUsb.
		title.setText(NowplayingFileInfo.getmItem().getTrackNameForUsb( NowplayingFileInfo.getmItem().getName()));
		artist.setVisibility(View.VISIBLE);
		artist.setText(NowplayingFileInfo.getmItem().getArtist());
		currTime.setText(NowplayingFileInfo.ShowCurrTime(NowplayingFileInfo.getCurrentTime()));
		totleTime.setText(NowplayingFileInfo.ShowTime(NowplayingFileInfo.getTotalTime()));
		barTime.setMax(Integer.valueOf(NowplayingFileInfo.getTotalTime()));
		barTime.setProgress(Integer.valueOf(NowplayingFileInfo.getCurrentTime()));
		play.setImageResource(R.drawable.play_btn_pause_selector);

		
        if (NowplayingFileInfo.getCoverBitmap() == null) {
            getNowplayingCover();
       }
        NowplayingFileInfo.getBgBitmap();
        if (NowplayingFileInfo.getmLyric() == null) {
            getNowplayingLyrics();
        }
        updatePlayMode();
        updatePlayState();
        updateIsLoved();
        updateHifiIcon();
		if(lrcFrame.getVisibility() == View.VISIBLE){
		   showNowplayingLyrics();
		}else{
		   showNowplayingCover();
		}
		showNowplayingBg();			
	}
	private void setItemGrey(ImageView item,int iconId) {
		item.setEnabled(false);
	}
	private void setItemNormal(ImageView item, int iconId) {
		item.setEnabled(true);
	}
	
	/**
	 * Tints the icon by multiplying it with the text_highlight colour and enables the view.
	 */
	private void setItemHot(ImageView item, int iconId) {
		Drawable drawable = getResources().getDrawable(iconId);
		drawable.setColorFilter(getResources().getColor(R.color.text_highlight), PorterDuff.Mode.MULTIPLY);
		item.setImageDrawable(drawable);
		item.setEnabled(true);
	}
    
    /**
     * No-media layout: placeholder texts, both times shown as ShowTime(0), time bar max and
     * progress 0, and both favorite flags cleared.
     */
    private void resetNoMediaPlaying() {
      txGroup.setVisibility(View.GONE);
		frame_more.setVisibility(View.VISIBLE);
		frame_time.setVisibility(View.VISIBLE);
		playMode.setEnabled(true);
		prev.setEnabled(true);
		next.setEnabled(true);
		love.setEnabled(true);
		more.setEnabled(true);
		play.setEnabled(true);
		
		title.setText(R.string.nowplaying_nomedia);
		artist.setText(R.string.nowplaying_unknowartist);
		artist.setVisibility(View.GONE);
		currTime.setText(NowplayingFileInfo.ShowTime(0));
		totleTime.setText(NowplayingFileInfo.ShowTime(0));
		barTime.setMax(0);
		barTime.setProgress(0);
		showNowplayingCover();
		showNowplayingBg();
		// Hides the background overlay after showNowplayingBg, which may have shown it for a
		// non-"19" type.
		nowplayingBgCov.setVisibility(View.INVISIBLE);
		updatePlayMode();
        updatePlayState();
        Log.d(TAG,"1122  set favsonica false");
        favSonica = false;
        favTidal = false;
        updateIsLoved();
        
    }

     
	/**
	 * Stores the caller's context, records fg_nowpalyingtype in NowplayingPlaylistActivity, and
	 * starts this screen. The slide transition is applied through HomeActivity.mContext, which
	 * must therefore be an Activity.
	 */
	public static void startNowPlayingActivity(int fg_nowpalyingtype, Context context) {
		mContext = context;
		Log.d(TAG, "mcontext is:" + mContext);
		NowplayingPlaylistActivity.FG_NOWPALYINGWHEREFROM = fg_nowpalyingtype;
		Intent nowplayingIntent = new Intent(mContext , NowplayingActivity.class);
		mContext.startActivity(nowplayingIntent);
		if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
			((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
		} else {
			((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
		}
	}
	
     /**
      * Attaches every click, touch and seek listener. It runs after initNowplayingView and also
      * finds volMore and volMute itself.
      */
     private void mButtonListen() {
    	Log.i(TAG,"mButtonListen");
        ImageButton back = (ImageButton) findViewById(R.id.nowplaying_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        ImageButton share = (ImageButton) findViewById(R.id.nowplaying_share);
        share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.d(TAG, "------------------------------------------->0!");
				Intent sharIntent = new Intent(NowplayingActivity.this, ShareActivity.class);

				Log.i(TAG, "NowplayingFileInfo.getmItem() = " + NowplayingFileInfo.getmItem());

				// The share screen gets the item's fields as extras. When there is no item, or the
				// item's name marks it as empty (the no-media string for codes 7 and 15 to 18, an
				// empty name for 0, 6 and 8), blank extras with albumId -1 are sent instead. In
				// every branch the item itself is handed to ShareActivity.
				if (NowplayingFileInfo.getmItem() != null)
				{
					if (NowplayingFileInfo.getmItem().getItemType().equals("7")
							|| NowplayingFileInfo.getmItem().getItemType().equals("15")
							|| NowplayingFileInfo.getmItem().getItemType().equals("16")
							|| NowplayingFileInfo.getmItem().getItemType().equals("17")
							|| NowplayingFileInfo.getmItem().getItemType().equals("18"))
					{
						if (NowplayingFileInfo.getmItem().getName().equals(ApplicationManager.getInstance().getString(R.string.nowplaying_nomedia)))
						{
							sharIntent.putExtra("type", "song");
							sharIntent.putExtra("from", "");
							sharIntent.putExtra("image", "");
							sharIntent.putExtra("track", "");
							sharIntent.putExtra("album", "");
							sharIntent.putExtra("artist", "");
							sharIntent.putExtra("url", "");
							sharIntent.putExtra("playUrl", "");
							sharIntent.putExtra("albumId", (long) -1);
							ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
							startActivity(sharIntent);
						}
						else
						{
							sharIntent.putExtra("type", "song");
							if (NowplayingFileInfo.getmItem().getItemType().equals("5"))
							{
								sharIntent.putExtra("from", "tidal");
							}
							else
							{
								sharIntent.putExtra("from", "other");
							}
							sharIntent.putExtra("image", NowplayingFileInfo.getmItem().getCoverUrl());
							sharIntent.putExtra("track", NowplayingFileInfo.getmItem().getName());
							sharIntent.putExtra("album", NowplayingFileInfo.getmItem().getAlbum());
							sharIntent.putExtra("artist", NowplayingFileInfo.getmItem().getArtist());
							sharIntent.putExtra("url", NowplayingFileInfo.getmItem().getShareUrl());
							sharIntent.putExtra("playUrl", NowplayingFileInfo.getmItem().getPlayUrl());
							sharIntent.putExtra("albumId", NowplayingFileInfo.getmItem().getAlbumId());
							Log.i(TAG, "======" + NowplayingFileInfo.getmItem().getName());
							ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
							startActivity(sharIntent);
						}

					}
					else if (NowplayingFileInfo.getmItem().getItemType().equals("0")
							|| NowplayingFileInfo.getmItem().getItemType().equals("6")
							|| NowplayingFileInfo.getmItem().getItemType().equals("8"))
					{
						if (NowplayingFileInfo.getmItem().getName().equals(""))
						{
							sharIntent.putExtra("type", "song");
							sharIntent.putExtra("from", "");
							sharIntent.putExtra("image", "");
							sharIntent.putExtra("track", "");
							sharIntent.putExtra("album", "");
							sharIntent.putExtra("artist", "");
							sharIntent.putExtra("url", "");
							sharIntent.putExtra("playUrl", "");
							sharIntent.putExtra("albumId", (long) -1);
							ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
							startActivity(sharIntent);
						}
						else
						{
							sharIntent.putExtra("type", "song");
							if (NowplayingFileInfo.getmItem().getItemType().equals("5"))
							{
								sharIntent.putExtra("from", "tidal");
							}
							else
							{
								sharIntent.putExtra("from", "other");
							}
							sharIntent.putExtra("image", NowplayingFileInfo.getmItem().getCoverUrl());
							sharIntent.putExtra("track", NowplayingFileInfo.getmItem().getName());
							sharIntent.putExtra("album", NowplayingFileInfo.getmItem().getAlbum());
							sharIntent.putExtra("artist", NowplayingFileInfo.getmItem().getArtist());
							sharIntent.putExtra("url", NowplayingFileInfo.getmItem().getShareUrl());
							sharIntent.putExtra("playUrl", NowplayingFileInfo.getmItem().getPlayUrl());
							sharIntent.putExtra("albumId", NowplayingFileInfo.getmItem().getAlbumId());
							Log.i(TAG, "======" + NowplayingFileInfo.getmItem().getName());
							ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
							startActivity(sharIntent);
						}
					}
					else
					{
						sharIntent.putExtra("type", "song");
						if (NowplayingFileInfo.getmItem().getItemType().equals("5"))
						{
							sharIntent.putExtra("from", "tidal");
						}
						else
						{
							sharIntent.putExtra("from", "other");
						}
						sharIntent.putExtra("image", NowplayingFileInfo.getmItem().getCoverUrl());
						sharIntent.putExtra("track", NowplayingFileInfo.getmItem().getName());
						sharIntent.putExtra("album", NowplayingFileInfo.getmItem().getAlbum());
						sharIntent.putExtra("artist", NowplayingFileInfo.getmItem().getArtist());
						sharIntent.putExtra("url", NowplayingFileInfo.getmItem().getShareUrl());
						sharIntent.putExtra("playUrl", NowplayingFileInfo.getmItem().getPlayUrl());
						sharIntent.putExtra("albumId", NowplayingFileInfo.getmItem().getAlbumId());
						Log.i(TAG, "======" + NowplayingFileInfo.getmItem().getName());
						ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
						startActivity(sharIntent);
					}
				}
				else
				{
					sharIntent.putExtra("type", "song");
					sharIntent.putExtra("from", "");
					sharIntent.putExtra("image", "");
					sharIntent.putExtra("track", "");
					sharIntent.putExtra("album", "");
					sharIntent.putExtra("artist", "");
					sharIntent.putExtra("url", "");
					sharIntent.putExtra("playUrl", "");
					sharIntent.putExtra("albumId", (long) -1);
					ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
					startActivity(sharIntent);
				}
				// Slide-in-from-bottom transition for the share screen, applied after every branch
				// above.
				overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
			}
		});

        ImageButton lrcList = (ImageButton) findViewById(R.id.nowplaying_src);
        lrcList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent  =  new Intent (NowplayingActivity.this, NowplayingPlaylistActivity.class);
            	startActivity(intent);
        		overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
            }
        });
        // Tapping the cover opens the lyric pane with a fade.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	/*
            	 * switch from cover to lyrics with animation
            	 */
            	needCoverAnim = true;
            	
            	showNowplayingLyrics();
            	
            }
        });
        
        /* play/pause */
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The state is read fresh so the toggle matches the latest server update rather
            	// than a stale local value.
            	isPlay = NowplayingFileInfo.isPlay();
            	Log.w(TAG, "the isplay is "+isPlay);
                if (NowplayingFileInfo.getmItem() == null) {
    				return;
    			}
                String mediaType = NowplayingFileInfo.getMediaType();
                // Clicks do nothing with no item or with code "0".
                if (mediaType != null && mediaType.equals("0")) {
        			return;
        		}
                // Pausing: codes 7, 15 to 18 and 8 send stop, other types send pause; a null media
                // type sends neither, but the stored state still flips.
                if (isPlay) {
                	isPlay = false;
                	play.setImageResource(R.drawable.play_btn_play_selector);
                	if (mediaType != null) {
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
                        } else {
                        	PlaybackControl.pause();
                        }
                    }
				} else {
					isPlay = true;
					// Resuming always sends play, then picks the stop or pause icon with the same
					// code rules as updatePlayState.
					PlaybackControl.play();
					if (mediaType != null) {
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
						} else {
							play.setImageResource(R.drawable.play_btn_pause_selector);
						}
					}
                }
                NowplayingFileInfo.setPlay(isPlay);
            }
        });
      

        // Shows the pressed image on touch down and restores the normal one 200 ms after release.
        // Returning false leaves the event unconsumed so the click listener still fires.
        prev.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				  Log.d(TAG, "prew:OnTouchListener:ACTION_DOWN");
				  prev.setImageResource(R.drawable.play_btn_prev_prs);
				  break;
				case MotionEvent.ACTION_UP:
					Log.d(TAG, "prew:OnTouchListener:ACTION_UP");
					prev.postDelayed(new Runnable(){

						@Override
						public void run() {
							prev.setImageResource(R.drawable.play_btn_prev);
						}
					},200);
					break;
				default:
				  
					break;
				}
				return false;
			}
		});
        /* prev */
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  Log.d(TAG, "prev:OnClickListener");
            	  if (isNextPrevLocked) {
            		  Log.w(TAG, "prev: NextPrevLocked");
            		  return;
				}else {
					isNextPrevLocked = true;
				}
            	// More than 3 into the track restarts it with a seek to 0 instead of going back;
            	// e.g. at 4 it restarts, at 3 it goes to the previous track. The UI is zeroed and
            	// isSeeking set first so late time updates do not overwrite it.
            	if(NowplayingFileInfo.getCurrentTime() > 3){
            		updateCurrentTime("0");
            		HttpServerService.resetCurTimeTimer();
            		NowplayingFileInfo.setSeeking(true);
            		PlaybackControl.seek(0);
            	
            	} else {
                    // A track change clears the loved state and icon right away; the real state
                    // arrives later through favorite messages.
                    PlaybackControl.playPrev();
                    NowplayingFileInfo.setLoved(false);
                    love.setImageResource(R.drawable.play_icn_love);
            	}
            	prev.postDelayed(new Runnable(){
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
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					  Log.d(TAG, "next:OnTouchListener:ACTION_DOWN");
					  next.setImageResource(R.drawable.play_btn_next_prs);
					  break;
					case MotionEvent.ACTION_UP:
						Log.d(TAG, "next:OnTouchListener:ACTION_UP");
						next.postDelayed(new Runnable(){

							@Override
							public void run() {
								next.setImageResource(R.drawable.play_btn_next);
							}
						},200);
						break;
					default:
					  
						break;
					}
					return false;
				}
			});

        /* next */
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	 Log.d(TAG, "next:OnClickListener");
            	 
            	 if (isNextPrevLocked) {
            		 Log.w(TAG, "prev: NextPrevLocked");
            		 return;
				} else {
					isNextPrevLocked = true;
				}

                PlaybackControl.playNext();
                NowplayingFileInfo.setLoved(false);
                // updateIsLoved still refers to the current item at this point, so it can queue an
                // icon refresh before the next track's data arrives.
                updateIsLoved();
                Log.d(TAG,"==========>isLoved is:"+NowplayingFileInfo.isLoved());
                love.setImageResource(R.drawable.play_icn_love);
              
              next.postDelayed(new Runnable(){

				@Override
				public void run() {
					isNextPrevLocked = false;
				}
              	
              }, BTN_NEXT_PREV_LOCK_TIME);
            }
        });
    
       // Cycles loop, order, shuffle, one and back to loop; any unknown mode restarts at loop. The
       // new mode is stored locally and then sent to the group.
       playMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int mode = NowplayingFileInfo.getPlayMode();
            	// Change mode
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
                		// Update local manager
                		NowplayingFileInfo.setPlayMode(mode);
                		// Update Group
                		PlayInfoControl.setPlayMode(mode);
            }
        });
        // Found again here; the listener is attached to this lookup.
        volMore=(ImageButton) findViewById(R.id.nowplaying_btn_vol_more);
        volMore.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent intent =  new Intent(NowplayingActivity.this, NowplayingVolumeActivity.class);
				startActivity(intent);
			}
		});
        
       // volMute is assigned only here, not in initNowplayingView.
       volMute = (ImageButton) findViewById(R.id.nowplaying_btn_vol);
       volMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(SpeakerManager.getCurrGroup() == null){
            		Log.w(TAG, "CurrGroup is null.");
            		return;
            	}
            	// Flips the stored mute, applies it to every speaker in the group model, then
            	// sends the mute or unmute command under goupFullName.
            	boolean mute = !NowplayingFileInfo.isMute();
            	changeAllSpeakerMute(mute);
                
                if (mute) {
                	volMute.setImageResource(R.drawable.play_icn_speaker_mute);
                	SpeakerVolumeControl.setGroupSpeakerMuteCommand(goupFullName);
                } else {
                	volMute.setImageResource(R.drawable.play_icn_speaker);
                	SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(goupFullName);
                }
            }
        });
          
        barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	volumeLockTimer();
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	// Locks out server volume updates for the length of the drag; release starts the
            	// countdown that unlocks it.
            	isVolLock = true;
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int vol, boolean fromUser) {
            		// Only user drags send commands, so setProgress calls from updateGroupVolume
            		// do not echo back to the speakers.
            		if (fromUser) {
                		if(SpeakerManager.getCurrGroup() == null){
                    		Log.w(TAG, "CurrGroup is null.");
                    		return;
                    	}
                		Log.i(TAG,"onProgressChanged progress:" + vol);
                		// Each command carries the current time in milliseconds as a string; the
                		// group's speaker models are updated to the same value at once.
                		SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),vol,Long.toString(System.currentTimeMillis()));
     					GroupClass.changeSpeakersVolume(vol);
                	} 
            }      
        });
        
        // Love button. For item type "5" when the saved UserExist preference is true, a dialog
        // picks the favorite list; otherwise it toggles favSonica and sends the add or delete
        // command.
        love.setOnClickListener(new View.OnClickListener() {
            private boolean isLoved =NowplayingFileInfo.isLoved();
            @Override
            public void onClick(View v) {
            	
            	Log.d(TAG, "the NowplayingFileInfo.getmItem() is "+NowplayingFileInfo.getmItem());
            	/* just tip to user if nothing is playing */
            	if (NowplayingFileInfo.getmItem() == null
            			|| NowplayingFileInfo.getmItem().getItemType().equals("0")) {
            		if (mMsghandler != null) {				
						mMsghandler.sendEmptyMessage(NO_MUSIC_INFO_MSG );				
		            }
					return;
				}
            	Boolean isLogin =true;
            	// If the preferences read throws, isLogin stays true.
            	try {
					isLogin=mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE).getBoolean("UserExist", false);
					 Log.w("MusicPage", "hasUser:"+isLogin);
				} catch (Exception e) {
				} 
            	
            	 SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
            	if ( mSyncMediaItem.getItemType().equals("5") &&  isLogin) {
                		/*
                		 * 选择收藏列表
                		 */
                	   	mSelectFavDialog = new NowplayingSelectFavDialog(NowplayingActivity.this, R.style.tidal_longclick_dialog_notitle);
            			mSelectFavDialog.show();
				} else {
				 int musicId = 0;
				try {
					// A non-numeric id leaves musicId at 0, which is what the delete command then
					// receives.
					musicId = new Integer(NowplayingFileInfo.getmItem().getId()).intValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	if (favSonica) {
                	favTidal = false;
                	Log.d(TAG,"4  set favsonica false");
                	favSonica = false;
                	
                	FavoriteControl.DeleteFavoriteMyLoveCommand(mSyncMediaItem,musicId);
				} else {
					favTidal = false;
                	Log.d(TAG,"5  set favsonica true");
                	favSonica = true;
                	
                	FavoriteControl.FavoriteMyLoveCommand(mSyncMediaItem);
				}
                updateIsLoved();
               }
             }
        });
        
        // Dismisses myMenu if it is showing; otherwise a new popup is built and anchored to the
        // bottom of the background view.
        more.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (myMenu.isShowing()) {
            	   myMenu.dismiss();
               } else {
            	   new NowplayingPopupMenu(NowplayingActivity.this).showAtLocation((View) findViewById(R.id.Nowplaying_frame), Gravity.BOTTOM, 0, 0);
               }
           }
        });
     
		// Time bar: dragging sets isSeeking so server time updates are ignored, and release sends
		// the seek and stores the new time. isSeeking is cleared later by updatePlayState.
		barTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			 // The progress value is sent as the seek target and stored as the current time, then
			 // the server time timer is reset.
			 PlaybackControl.seek(seekBar.getProgress());
	         NowplayingFileInfo.setCurrentTime(seekBar.getProgress());
	         HttpServerService.resetCurTimeTimer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.i(TAG, "onStartTrackingTouch isSeeking true");
				NowplayingFileInfo.setSeeking(true);
				HttpServerService.resetCurTimeTimer();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				 /* 更新歌词显示 */
				if (fromUser) {
					 lyricView.setOffsetY(NowplayingLyricsView.getPrimaryOffsetY()
				                - lyricView.SelectIndex(progress * 1000) * (lyricView.getSIZEWORD() + NowplayingLyricsView.INTERVAL));
				}
			}
		});
        
        txSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The speaker screen opens only when the current scene has at least one group;
            	// getCurrScene() must not be null.
            	if (SpeakerManager.getCurrScene().getGroupList() != null
                          && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
	            	    Intent intent  =  new Intent (NowplayingActivity.this, NowplayingSpeakerActivity.class);
	            	    startActivity(intent);
				}
                }
            	});
            
        txGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (SpeakerManager.getCurrScene().getGroupList() != null
                          && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
	            	    Intent intent  =  new Intent (NowplayingActivity.this, NowplayingSpeakerActivity.class);
	            	    startActivity(intent);
				}
                }
            	});
            
         // Lyric search needs a current item, whose name prefills the dialog.
         searchLyric.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (NowplayingFileInfo.getmItem() != null) {
					createSearchLyricDialog();
				}
			}
        	 
         });
    }
    
    /**
     * Starts the release countdown for isVolLock. The task runs every 100 ms from time 0, counts
     * 20 down to 0 over 20 runs, and on the 21st run (about 2 s) unlocks the bar and asks for the
     * group's volume list so the bar resyncs with the speakers.
     */
    private void volumeLockTimer() {
		Log.i(TAG, "volumeLockTimer");
    	if(VolumeTimer != null){
    		VolumeTimer.cancel();
    	}
    	VolumeTimer = new Timer();
    	cnt=20;
     	TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(cnt==0){
					isVolLock = false;
					if(SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup().getGroupFullName() != null){
						SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup().getGroupFullName());
					}
					VolumeTimer.cancel();
			   	}else{
			   		cnt--;
			   	}
			}
		};
		VolumeTimer.schedule(task, 0, 100);
    }
    
    /**
     * Requires a current group, which the mute click checks. Sets the mute flag on each speaker,
     * the shared state and the volume bar's tag.
     */
    private void changeAllSpeakerMute(boolean mute) {
    	List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup().getSpeakerList();
    	for (int i=0;i<speakerList.size();i++) {
    		speakerList.get(i).setMute(mute);
    		Log.i(TAG,"changeAllSpeakerMute speaker_"+i+":"+mute);
		}
    	NowplayingFileInfo.setMute(mute);
    	if (mute) {
    		barVolume.setTag(mute);
    	} else {
    		barVolume.setTag(mute);
    	}
    }
	/**
	 * A touch release while lyrics are shown switches back to the cover
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.i("onTouchEvent", "ACTION_UP");
			if (lrcFrame.getVisibility() == View.VISIBLE) {
				needCoverAnim = true;
				// Sends the cover switch through the handler, with a fade; this only sees touches
				// that child views did not consume.
				mMsghandler.sendEmptyMessage(PLAY_SHOW_COVER_MSG);
			}
		}
		return super.onTouchEvent(event);
	}
    private void showLoginWindow() {
    	CustomLoginDialog mLoginDialog = new CustomLoginDialog(this, R.style.custom_login_dialog);
    	mLoginDialog.show();
    }
    /**
     * Text-input dialog prefilled with the current title. A non-empty entry opens
     * NowplayingSearchLyricActivity with it as "name" and starts XM.getSearchSongs; an empty entry
     * keeps the dialog open.
     */
    private void createSearchLyricDialog() {
		final SwpDialogClass dialog = new SwpDialogClass(this);
		dialog.setTitle(getResources().getString(R.string.nowplaying_searchlyric));
		dialog.setContentType(1);
		dialog.setInputHint(getResources().getString(R.string.nowplaying_searchlyric_musicname));
		String curSongTitle = NowplayingFileInfo.getmItem().getName();
		dialog.setInputText(curSongTitle);
		dialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputMusic = dialog.getInputText();
				if (inputMusic != null && inputMusic.length() > 0) {
					Log.i(TAG, "search music:" + inputMusic);
					dialog.dismiss();
					Intent intent  =  new Intent(NowplayingActivity.this, NowplayingSearchLyricActivity.class);
					intent.putExtra("name", inputMusic);
        	    	startActivity(intent);
					XM.getSearchSongs(inputMusic, 20, 1, null);
				}
			}
		});
		dialog.show();
		
		
		(new Timer()).schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				 inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		},100);
	}

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Menu toggles the popup and back finishes; both keys are still passed to the superclass
    	// afterwards.
    	switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
				Log.i(TAG, "KEYCODE_MENU Pressed");
	        	if (myMenu.isShowing()) {
	                myMenu.dismiss();
	            } else {
	                myMenu.showAtLocation((View) this.findViewById(R.id.Nowplaying_frame), Gravity.BOTTOM, 0,
	                        0);
	            }
	            break;
			case KeyEvent.KEYCODE_BACK:
				Log.i(TAG, "KEYCODE_BACK Pressed");
				finish();
				break;
    	}
        return super.onKeyDown(keyCode, event);
    }

    /**
     * scrolls the lyrics every 100 ms
     */
	private void playLirycs() {
		Log.i(TAG, "playLirycs");
		TimerTask mTask = new TimerTask() {
			@Override
			public void run() {
				// Each 100 ms tick moves the offset by SpeedLrc(), re-selects the line for the
				// current time, and posts a redraw to the main thread because Timer threads must
				// not touch views.
				lyricView.setOffsetY(lyricView.getOffsetY()
						- lyricView.SpeedLrc());
				lyricView
						.SelectIndex(NowplayingFileInfo.getCurrentTime() * 1000);
				/* update lyric */
				mHandler.post(mUpdateResults);
			}
		};
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Replaces any earlier task so only one scroller runs at a time.
		if (mLyricTask != null) {
			mLyricTask.cancel();
		}
		mLyricTask = mTask;
		mTimer.schedule(mTask, 0, 100);
	}

	@Override
	protected void onStop() {
		if (mLyricTask != null) {
			mLyricTask.cancel();
		}
		super.onStop();
	}
    /**
     * 
     *     handles now playing updates for this screen
     */
	public class NowplayingMsghandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "NowplayingMsghandler msg:"+msg.what);
			switch (msg.what) {
			case PLAY_MUSIC_INFO_MSG:
				// A new track rebuilds the menu and the whole screen.
				initMenu();
				showNowplayingInfo();
				break;

			case PLAY_SHOW_COVER_MSG:
				showNowplayingCover();
				break;

			case PLAY_SHOW_BG_MSG:
				showNowplayingBg();
				break;

			case PLAY_MUSIC_LYRIC_MSG:
			{
				// msg.obj must be a Lyric. Clearing the flag forces showNowplayingLyrics down the
				// full parse path for the new text; the pane is refreshed only if it is open.
				Log.i(TAG, "NowplayingMsghandler PLAY_MUSIC_LYRIC_MSG msg.obj:"+((Lyric)msg.obj).getLyric());
				NowplayingFileInfo.setmLyric((Lyric)msg.obj);
			    NowplayingLyricsView.setBlLrc(false);
			    Log.i(TAG, "NowplayingMsghandler PLAY_MUSIC_LYRIC_MSG lrcFrame.getVisibility():"+lrcFrame.getVisibility());
			    if (lrcFrame.getVisibility() == View.VISIBLE) {
					showNowplayingLyrics();
				}
			}
				break;

			case PLAY_SHOW_LYRIC_MSG:
				showNowplayingLyrics();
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
	        
	        case MSG_CANCEL_FAVORITE:
	        	if(love != null){
	        		Log.d(TAG,"set loved icon false");
	        		NowplayingFileInfo.setLoved(false);
	        		updateIsLoved();
	        		Log.d(TAG,"==========>isLoved is:"+ NowplayingFileInfo.isLoved());
	        		love.setImageResource(R.drawable.play_icn_love);
	        	}	  
	        	// Each favorite message mirrors both flags into NowplayingPage and forwards the
	        	// same code there when its handler exists, so both screens show the same state.
	        	NowplayingPage.favSonica = favSonica;
	        	NowplayingPage.favTidal = favTidal;
	        	if(NowplayingPage.mMsghandler!=null){
			        NowplayingPage.mMsghandler.sendEmptyMessage(MSG_CANCEL_FAVORITE);
			    }
	        	break;
	        
	       
	        case MSG_FAVORITE_FROM_OTHER:
	        	FavoriteFromOther();
	        	NowplayingPage.favSonica = favSonica;
	        	NowplayingPage.favTidal = favTidal;
	        	if(NowplayingPage.mMsghandler!=null){       
	        		NowplayingPage.mMsghandler.sendEmptyMessage(MSG_FAVORITE_FROM_OTHER );
	            }
	        	break;
	        
	        case MSG_FAVORITE_SONICA:	        	
	        	updateIsLoved();
	        	NowplayingPage.favSonica = favSonica;
	        	NowplayingPage.favTidal = favTidal;
	        	if(NowplayingPage.mMsghandler!=null){       
	        		NowplayingPage.mMsghandler.sendEmptyMessage(MSG_FAVORITE_SONICA );
	            }
	        	break;
	        case MSG_UPDATA_LOVE_ICON:
	        	NowplayingPage.favSonica = favSonica;
	        	NowplayingPage.favTidal = favTidal;
	        	updateLoveIcon();
	        	// Lets an open favorites dialog refresh its list state.
	        	if(mSelectFavDialog !=null){
	        	 	    mSelectFavDialog.NotifyFavStateChange();
	        	}

		        if(NowplayingPage.mMsghandler!=null){
			        NowplayingPage.mMsghandler.sendEmptyMessage(MSG_UPDATA_LOVE_ICON);
			    }
		       break; 
		       
		       case PLAY_ERROR_MSG:
					// msg.obj must be a Map with optional "code" and "title" entries; see
					// showErrorToast.
					showErrorToast((Map<String, Object>) msg.obj);
					break;
		         
		       case NO_MUSIC_INFO_MSG:
		        	   SwpToast.makeText(NowplayingActivity.this, getResources().getString(R.string.no_music_play_info), Toast.LENGTH_SHORT).show();
		    	   break;
		    	  
		       case PLAY_VOLUME_KEY_MSG: //显示音量控制模块
		    	    showVolumeControl();
		    	    break;
		    	    
		       case PLAY_VOLUME_HIDE_MSG: //隐藏音量控制模块
		    	   hideVolumeControl();
		    	    break;
		    	    
		       case UPDATE_HIFI_ICON:
		    	   updateHifiIcon();
		    	   break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
 	 * toggles the favorite state of the current track
 	 */
 	void FavoriteFromOther(){
 		boolean loved = NowplayingFileInfo.isLoved();
 		boolean isFavorite = false;
 		if (loved) {
 			Log.d(TAG, "set not favorite");
 			love.setImageResource(R.drawable.play_icn_love);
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
 			int musicId = 0;
 			try {
 				// A non-numeric id leaves musicId at 0 for both the delete command and the Tidal
 				// call.
 				musicId = new Integer(NowplayingFileInfo.getmItem().getId()).intValue();
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
 			FavoriteControl.DeleteFavoriteMyLoveCommand(mSyncMediaItem, musicId);
 			if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
 				Tidal.removeUserFavoriteTrack(musicId);
 			}
 		} else {
 			if (NowplayingFileInfo.getmItem() == null) {
 				Log.w(TAG, "NowplayingFileInfo.getmItem() == null");
 				return;
 			}
 			Log.d(TAG, "set favorite");
 			isFavorite = true;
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
 				int musicId = 0;
 				try {
 					musicId = Integer.parseInt(NowplayingFileInfo.getmItem().getId());
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				Tidal.postUserFavoriteTrack(musicId);
 			}
 		}
 		// isFavorite is only set true on the add path, so a removal stores false.
 		NowplayingFileInfo.setLoved(isFavorite);
 	}
	
	
	
	/**
	 * Picks an error toast from the map: "code" is cast to Double and truncated, e.g. 1.0 gives 1,
	 * and a missing code counts as 0. Code 0 shows the unable-to-play text with the title
	 * inserted, 1 shows the unsupported-format text, and any other code shows nothing.
	 */
	private void showErrorToast(Map<String, Object> dataMap) {
		int trackFailedCode = 0;
		if (dataMap.get("code") == null) {
			trackFailedCode = 0;
		} else {
			Double d = (Double) dataMap.get("code");
			trackFailedCode = d.intValue();
		}
		String songName = (String) dataMap.get("title");
		switch (trackFailedCode) {
		case 0:
			SwpToast.makeText(NowplayingActivity.this,
					String.format(NowplayingActivity.this.getString(R.string.track_unable_to_play), songName),
					Toast.LENGTH_LONG).show();
			break;

		case 1:
			SwpToast.makeText(NowplayingActivity.this,
					NowplayingActivity.this.getString(R.string.track_format_unsupport),
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Auto-hides the volume panel opened by a volume key: 30 countdown ticks of 100 ms, then
	 * PLAY_VOLUME_HIDE_MSG on about the 31st run (roughly 3 s). A new key press restarts the
	 * count.
	 */
	private void volumeKeyTimer() {
		Log.i(TAG, "volumeKeyTimer");
		if (VolumeKeyTimer != null) {
			VolumeKeyTimer.cancel();
		}
		VolumeKeyTimer = new Timer();
		volumeKeyTimerCnt = 30;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (volumeKeyTimerCnt == 0) {
					Log.i(TAG, "PLAY_VOLUME_HIDE_MSG");
					if (mMsghandler != null) {
						mMsghandler.sendEmptyMessage(PLAY_VOLUME_HIDE_MSG);
					}
					VolumeKeyTimer.cancel();
				} else {
					volumeKeyTimerCnt--;
				}
			}
		};
		VolumeKeyTimer.schedule(task, 0, 100);
	}
	
	int volumeKeyTimerCnt = 30;
	
	/**
	 * Only while the cover is showing: opens the lyric frame with the lyric view hidden, so only
	 * the volume control appears over the cover, then starts the hide countdown.
	 */
	private void showVolumeControl() {
		Log.i(TAG, "showVolumeControl");
		if (cover.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "showVolumeControl: cover VISIBLE");
			lrcFrame.setVisibility(View.VISIBLE);
		    lyricView.setVisibility(View.INVISIBLE);
			volumeControl.setVisibility(View.VISIBLE);
			volumeKeyTimer();
		}
	}
	
	/**
	 * Acts only if the cover is still showing, so if the user opened the lyric pane meanwhile it
	 * is not closed.
	 */
	private void hideVolumeControl() {
		Log.i(TAG, "hideVolumeControl");
		if (cover.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "hideVolumeControl: volumeControl VISIBLE hide");
			lrcFrame.setVisibility(View.INVISIBLE);
			volumeControl.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Fades the cover in and the lyric frame out; the lyric scroll task is cancelled by the
	 * caller, showNowplayingCover.
	 */
	private void showCoverAnim(){
		cover.setVisibility(View.VISIBLE);
		fideInAnim(cover);
		fideOutAnim(lrcFrame);
		lrcFrame.setVisibility(View.INVISIBLE);
	}
	
	private void showLyricAnim(){
		lrcFrame.setVisibility(View.VISIBLE);
    	lyricView.setVisibility(View.VISIBLE);
    	volumeControl.setVisibility(View.VISIBLE);
		fideInAnim(lrcFrame);
		fideOutAnim(cover);
		cover.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Both fade helpers load their animation through the static mContext.
	 */
	private void fideOutAnim(View view){
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_alpha));
	}
	
	private void fideInAnim(View view){
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_alpha));
	}

}
