/*
 * Drives the small now-playing bar on the home screen: it binds views from the given layout, shows
 * the track title, speaker group name, cover and play state read from NowplayingFileInfo and
 * SpeakerManager, and turns button and seekbar input into PlaybackControl and SpeakerVolumeControl
 * commands. Tablets get prev/play/next buttons and a volume row, while phones get a single play
 * button. Other code refreshes the bar by sending message codes to the static mMsghandler, which
 * the constructor replaces for each new instance, and the handler calls the matching update
 * method. After a local mute or volume change, sendVolumeMsg posts a group-volume message to the
 * other screens' handlers so they redraw too. Views must be looked up before listeners are
 * attached and before the first updateNowplayingInfo, which is the order the constructor uses.
 */
package com.oppo.swpcontrol.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;

import java.util.List;

public class HomeMinibar {

	private static final String TAG = "HomeMinibar";
	
	/**
	 * Message codes understood by MinibarMsghandler; the mute and group-volume codes only take
	 * effect on tablets.
	 */
	public static final int PLAY_STATE_CHANGE_MSG = 0x0;
	public static final int PLAY_MUSIC_INFO_MSG = 0x1;
	public static final int PLAY_SHOW_COVER_MSG = 0x2;
	public static final int PLAY_VOLUME_KEY_MSG = 0x3;
	public static final int PLAY_MUTE_INFO_MSG = 0x4;
	
	public static final int PLAY_GROUP_VOLUME_CHANGE_MSG = 0x05;
	
	private Context mContext;
	public View mView;	
	
	/**
	 * Milliseconds after a prev or next click before either button accepts another click.
	 */
	private static final int BTN_NEXT_PREV_LOCK_TIME = 400;
	
	/**
	 * Static, so each new HomeMinibar overwrites it and senders reach only the most recently built
	 * instance; the no-argument Handler binds to the looper of the thread running the constructor.
	 */
	public static MinibarMsghandler mMsghandler ; //UI消息处理者
	
	/**
	 * Maps each message code to one update method; mute and group-volume codes are ignored on
	 * phones because the volume row is hidden there, and unknown codes do nothing.
	 */
	public class MinibarMsghandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "NowplayingMinibarMsghandler msg:" + msg.what);
			
			switch (msg.what) {
			case PLAY_MUSIC_INFO_MSG:
				updateNowplayingInfo();
				break;
			case PLAY_STATE_CHANGE_MSG:
				updatePlayState();
				break;
			case PLAY_SHOW_COVER_MSG:
				showCover();
				break;
			case PLAY_VOLUME_KEY_MSG:
				volumeControl();
				break;
			case PLAY_MUTE_INFO_MSG:
				if (ApplicationManager.getInstance().isTablet()) {
					updateMiniMuteState();
				}
				break;
			case PLAY_GROUP_VOLUME_CHANGE_MSG:
				if (ApplicationManager.getInstance().isTablet()) {
					updateMiniGroupVolume();
				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private ImageView cover;
	private TextView title;
	private TextView speaker;
	private ImageButton btnPlay;
	private ImageButton miniVolMute;
	private ImageButton miniVolMore;
	private SeekBar miniBarVolume = null;
	private RelativeLayout miniVolCtrl;
	
	private RelativeLayout minibarControl;  //mimibar control RelativeLayout
	private ImageButton minibarPlay;            //Tablet PlayMode
	private ImageButton minibarPrew;            //Tablet PlayMode
	private ImageButton minibarNext;            //Tablet PlayMode
	
	// Locks prev/next against repeated clicks
	private boolean isNextPrevLocked = false;  
	
	/**
	 * The handler is created before any view work, so messages can be queued at once, but they are
	 * handled only after the constructor has finished on this thread.
	 */
	public HomeMinibar(Context context, View view) {
		this.mContext = context;
		this.mView = view;
		mMsghandler = new MinibarMsghandler();
		initNowplayingMinibarView();
		minibarBtnClickProcess();		
		updateNowplayingInfo();
	}

	/**
	 * Every id looked up here is used later without a null check, so the passed view must contain
	 * all of them on both phone and tablet layouts.
	 */
	private void initNowplayingMinibarView() {
		this.title = (TextView) mView.findViewById(R.id.nowplaying_minibar_title);
		this.speaker = (TextView) mView.findViewById(R.id.nowplaying_minibar_speaker);
		this.btnPlay = (ImageButton) mView.findViewById(R.id.nowplaying_minibar_play);
		this.cover = (ImageView) mView.findViewById(R.id.nowplaying_minibar_cover);
		
		this.miniVolCtrl = (RelativeLayout) mView.findViewById(R.id.nowplaying_mini_volume_control);
		this.miniVolMore = (ImageButton) mView.findViewById(R.id.nowplaying_mini_btn_vol_more);
		this.miniVolMute = (ImageButton) mView.findViewById(R.id.nowplaying_mini_btn_vol);
		this.miniBarVolume = (SeekBar) mView.findViewById(R.id.nowplaying_mini_vol_seekbar);
		//Tablet PlayMode
		this.minibarControl = (RelativeLayout) mView.findViewById(R.id.nowplaying_minibar_control);
		this.minibarPlay = (ImageButton) mView.findViewById(R.id.minibar_play);
		this.minibarPrew = (ImageButton) mView.findViewById(R.id.minibar_prew);
		this.minibarNext = (ImageButton) mView.findViewById(R.id.minibar_next);
		// PlayView differs between mobile and tablet
		if(ApplicationManager.getInstance().isTablet()) {
			miniVolCtrl.setVisibility(View.VISIBLE);
			minibarControl.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
		} else {
			miniVolCtrl.setVisibility(View.GONE);
			minibarControl.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shared by the phone btnPlay and the tablet minibarPlay: it toggles the stored play flag,
	 * sends pause or play, and repaints only the button that was clicked. Clicks are ignored when
	 * there is no item or the media type is "0".
	 */
	OnClickListener UpdatePlaystateCtrl = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NowplayingFileInfo.getmItem()==null){ 
				return;
			}
			String mediaType = NowplayingFileInfo.getMediaType();
			if (mediaType!=null && mediaType.equals("0")) {
				return;
			}
			boolean isPlay = NowplayingFileInfo.isPlay();
			Log.w(TAG,"minibarBtnClickProcess btnPlay onClick isPlay:"+isPlay);			
			
			// The icon changes right away instead of waiting for the speaker; a later
			// PLAY_STATE_CHANGE_MSG repaints it through setPlaystate.
			if (isPlay) {
				isPlay = false;		
				if(v == minibarPlay)
					minibarPlay.setImageResource(R.drawable.minibar_play);
				else
					btnPlay.setImageResource(R.drawable.playbar_btn_play);
				PlaybackControl.pause();				
			} else {
				isPlay = true;
				PlaybackControl.play();
				// Icon after play depends on media type: e.g. "15" or "19" gives a stop icon and
				// "6" or "9" gives a pause icon. A null type still sends play but leaves the icon
				// unchanged.
				if(mediaType!= null && (mediaType.equals("7")||mediaType.equals("15")||mediaType.equals("16")||mediaType.equals("17")||mediaType.equals("18"))){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_stop);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_stop);
				}else if(mediaType!= null && mediaType.equals("6")){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_pause);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_pause);
				}else if(mediaType!= null && mediaType.equals("8")){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_pause);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_pause);
				}else if(mediaType!= null && mediaType.equals("9")){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_pause);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_pause);
				}else if(mediaType!= null && mediaType.equals("8")){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_stop);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_stop);
				}else if(mediaType!= null && (mediaType.equals("14")||mediaType.equals("19"))){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_stop);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_stop);
				}else if(mediaType!= null){
					if(v == minibarPlay)
						minibarPlay.setImageResource(R.drawable.minibar_pause);
					else
						btnPlay.setImageResource(R.drawable.playbar_btn_pause);
				}
			}
			
			// Stores the toggled flag so an immediate second click toggles back without waiting
			// for a state message.
			NowplayingFileInfo.setPlay(isPlay);		
		}
	};
	
	/**
	 * Attaches all listeners; relies on initNowplayingMinibarView having filled every view field.
	 */
	private void minibarBtnClickProcess() {
		
		btnPlay.setOnClickListener(UpdatePlaystateCtrl);
		
		minibarPlay.setOnClickListener(UpdatePlaystateCtrl);
		
		// Tablet PlayMode only
		minibarPrew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "prev:OnClickListener");
				// The lock is shared with the next button, so a click on either blocks both for
				// BTN_NEXT_PREV_LOCK_TIME.
				if (isNextPrevLocked) {
					Log.w(TAG, "prev: NextPrevLocked");
				} else {
					isNextPrevLocked = true;
					
					// After 3 seconds of playback, prev restarts the current track
					if (NowplayingFileInfo.getCurrentTime()>3) {						
						// With the now-playing page's handler present it is asked to seek to zero;
						// without it only the locally stored time is reset and no command is sent
						// here.
						if(NowplayingPage.mMsghandler!=null){	
							 NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_SEEK_ZERO_MSG);
						}else{
							NowplayingFileInfo.setCurrentTime(0);
						}
					} else {
						PlaybackControl.playPrev();
						// The loved flag is cleared because a different track is expected to
						// start.
						NowplayingFileInfo.setLoved(false);
					}
					
					// The unlock runs on the button's message queue after the delay, so the flag
					// is only touched from the UI thread.
					minibarPrew.postDelayed(new Runnable() {
						@Override
						public void run() {
							isNextPrevLocked = false;
						}
					}, BTN_NEXT_PREV_LOCK_TIME);
				}
			}
		});

		// Tablet PlayMode only
		minibarNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "next:OnClickListener");
				if (isNextPrevLocked) {
					Log.w(TAG, "prev: NextPrevLocked");
				} else {
					isNextPrevLocked = true;
					PlaybackControl.playNext();
					NowplayingFileInfo.setLoved(false);
				
					minibarNext.postDelayed(new Runnable() {
						@Override
						public void run() {
							isNextPrevLocked = false;
						}
					}, BTN_NEXT_PREV_LOCK_TIME);
				}
			}
		});

		// Popup Window
		miniVolMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Places the popup from the mute button's screen position: e.g. mute at (600, 900)
				// with height 48 passes y = 900 + 48 - 3 = 945, and the width is the distance from
				// the mute button's left edge to the clicked button's right edge.
				int[] position = new int[2];
				miniVolMute.getLocationOnScreen(position);
				int x = position[0];
				int y = position[1];

				Log.e(TAG, "x:" + x + " y:" + y + " mView.getHeight:" + miniVolMute.getHeight());
				new NowplayingVolumePopupMenu(mContext, 
						v.getRight() - miniVolMute.getLeft(), 
						x, 
						y + miniVolMute.getHeight() - 3,
						true).showAtLocation(miniVolMute,
							Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
				
			}
		});

		miniVolMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a current group there is nothing to mute, so neither the icon nor any
				// speaker changes.
				if (SpeakerManager.getCurrGroup() == null) {
					Log.w(TAG, "CurrGroup is null.");
					return;
				}
				// The new state is the inverse of the stored flag; speakers and the stored flag
				// are updated first, then the icon, then the group command, then the other screens
				// are told.
				boolean mute = !NowplayingFileInfo.isMute();
				changeAllSpeakerMute(mute);
				if (mute) {
					miniVolMute.setImageResource(R.drawable.play_icn_speaker_mute);
					SpeakerVolumeControl.setGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
					
				} else {
					miniVolMute.setImageResource(R.drawable.play_icn_speaker);	
					SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
					
				}
				
				sendVolumeMsg();
			}
		});

		miniBarVolume
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}		
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}		
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only user drags send a command; setProgress calls from volumeControl and
						// the update methods report fromUser as false, so refreshing the bar never
						// echoes a command back to the speakers.
						if (fromUser) {
							if(SpeakerManager.getCurrGroup() == null){
								Log.w("NowplayingMinibar", "CurrGroup is null.");
								return;
							}
							Log.i("NowplayingMinibar", "onProgressChanged progress:" + progress);
							// The third argument is the current time in milliseconds as a string.
							SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), 
																			progress, 
																		 System.currentTimeMillis()+"");
							// Local speaker objects are updated right away so other screens read
							// the new level when sendVolumeMsg reaches them.
							GroupClass.changeSpeakersVolume(progress);
							
							sendVolumeMsg();		
						}
					}
				});
	}
	
	//Music info changed
	public void updateNowplayingInfo() {
		// All reads of the now-playing item happen under NowplayingFileInfo's lock, so they see
		// one consistent item for the whole refresh.
		synchronized (NowplayingFileInfo.getLockObj()) {
			
			Log.i(TAG, "updateNowplayingInfo");
			
			if(ApplicationManager.getInstance().isTablet()) {
				updateMiniGroupVolume();
			}
			
			if(SpeakerManager.getCurrGroup()!=null){
				Log.i(TAG, "updateNowplayingInfo SpeakerManager.getCurrGroup(): " + SpeakerManager.getCurrGroup().getGroupNickName());
				speaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
			}				
			
			// With no item the title shows the no-media text, controls are disabled, and cover and
			// play state are not refreshed in this pass.
			if(NowplayingFileInfo.getmItem()==null){
				Log.i("NowplayingMinibar", "mItem is null");
				title.setText(R.string.nowplaying_nomedia);
				setPlayEnable(false);
				return;
			}		
			
			Log.i("NowplayingMinibar", NowplayingFileInfo.getmItem().getName() 
					+ ":" + NowplayingFileInfo.getmItem().getArtist());
			Log.i("NowplayingMinibar", "Itemtype: " + NowplayingFileInfo.getmItem().getItemType());
			
			// Title by item type: "7" and "15"–"18" show the input name, "6" Bluetooth, "8"
			// AirPlay, "14" and "19" the track name alone, and any other type shows "name -
			// artist".
			String mTemp_mediaType = NowplayingFileInfo.getmItem().getItemType();
			if (mTemp_mediaType == null) {
				title.setText(R.string.nowplaying_nomedia);
				setPlayEnable(false);
			} else if (mTemp_mediaType.equals("7") || mTemp_mediaType.equals("15") 
					|| mTemp_mediaType.equals("16") || mTemp_mediaType.equals("17") 
					|| mTemp_mediaType.equals("18")) {
				title.setText(mContext.getResources().getString(getAuxClassTitleId()));
				setPlayEnable(false);
			} else if (mTemp_mediaType.equals("6")) {
				title.setText(mContext.getResources().getString(R.string.nowplaying_title_bluetooth));
				setPlayEnable(false);
			} else if (mTemp_mediaType.equals("8")) { 
				title.setText(mContext.getResources().getString(R.string.nowplaying_title_airplay));
				setPlayEnable(false);
			} else {
				String title_temp;
				String mTag_mediaType = mTemp_mediaType;
				// An item whose name is empty or equals the no-media text is treated as no media.
				if (NowplayingFileInfo.getmItem().getName() != null &&
					(NowplayingFileInfo.getmItem().getName().equals(
						mContext.getString(R.string.nowplaying_nomedia))
						|| NowplayingFileInfo.getmItem().getName().length() == 0)) {
					title_temp = mContext.getString(R.string.nowplaying_nomedia);
					title.setText(title_temp);
					setPlayEnable(false);
				} else {
					if (mTag_mediaType.equals("14") || mTag_mediaType.equals("19")) {
						title_temp = NowplayingFileInfo.getmItem().getTrackNameForUsb(
								NowplayingFileInfo.getmItem().getName());
					} else {
						title_temp = NowplayingFileInfo.getmItem().getTrackNameForUsb(
								NowplayingFileInfo.getmItem().getName())
								+ " - "
								+ NowplayingFileInfo.getmItem().getArtist();
					}
					// Text is only set when it differs, which avoids resetting the TextView on
					// every refresh.
					if (!this.title.getText().equals(title_temp)) {
						this.title.setText(title_temp);
					}
					setPlayEnable(true);
				}

			}
			// Cover then play state; setPlaystate may disable buttons just enabled above, e.g. a
			// tablet with type "14" ends with prev and next disabled.
			showCover();
			updatePlayState();
		}
	}

	/**
	 * Reads NowplayingFileInfo.getMediaType rather than the item's type and calls equals on it, so
	 * it expects a non-null media type; unmatched values fall back to the aux-in title.
	 */
	private int getAuxClassTitleId() {
		String mTemp_mediaType = NowplayingFileInfo.getMediaType();
		if (mTemp_mediaType.equals("7")) { 
			return R.string.nowplaying_title_auxin;
		} else if (mTemp_mediaType.equals("15")) { 
			return R.string.nowplaying_title_usbdac;
		} else if (mTemp_mediaType.equals("16")) { 
			return R.string.nowplaying_title_optical;
		} else if (mTemp_mediaType.equals("17")) { 
			return R.string.nowplaying_title_coaxial;
		} else if (mTemp_mediaType.equals("18")) { 
			return R.string.nowplaying_title_rca;
		} else {
			return R.string.nowplaying_title_auxin;
		}
	}
	
	//Music info changed
	private void showCover() {
		Log.i("HomeMinibar", "showCover getCoverBitmap:" + NowplayingFileInfo.getCoverBitmap());
		if(NowplayingFileInfo.getmItem()!=null && NowplayingFileInfo.getmItem().getItemType()!=null){
			String mTemp_mediaType = NowplayingFileInfo.getmItem().getItemType();			
			//mediaTag : 7auxIn 15usbDac 16optical 17coaxial 18rca 
			if (mTemp_mediaType.equals("7") || mTemp_mediaType.equals("15")|| mTemp_mediaType.equals("16")|| mTemp_mediaType.equals("17")|| mTemp_mediaType.equals("18")) {//当播放AUX模式时，显示AuxIn图标
				cover.setImageResource(getAuxClassCoverId());
			}else if(mTemp_mediaType.equals("6")){ //当收到蓝牙播放模式时，显示蓝牙图标
				cover.setImageResource(R.drawable.minibar_cover_bt);
			}else if(mTemp_mediaType.equals("8")){
				cover.setImageResource(R.drawable.minibar_cover_airplay);
			}else{
				// A null bitmap, e.g. before artwork has arrived, shows the default cover instead
				// of an empty view.
				if (NowplayingFileInfo.getCoverBitmap() == null) {
					cover.setImageResource(R.drawable.minibar_cover_default);
				}else {
					cover.setImageBitmap(NowplayingFileInfo.getCoverBitmap());	
				}
			}
		}else{
			cover.setImageResource(R.drawable.minibar_cover_default);
		}		
	}

	/**
	 * Same mapping as getAuxClassTitleId but to cover drawables, with the same non-null
	 * expectation and aux-in fallback.
	 */
	private int getAuxClassCoverId() {
		String mTemp_mediaType = NowplayingFileInfo.getMediaType();
		if (mTemp_mediaType.equals("7")) { 
			return R.drawable.minibar_cover_auxin;
		} else if (mTemp_mediaType.equals("15")) { 
			return R.drawable.minibar_cover_usbdac;
		} else if (mTemp_mediaType.equals("16")) { 
			return R.drawable.minibar_cover_optical;
		} else if (mTemp_mediaType.equals("17")) { 
			return R.drawable.minibar_cover_coaxial;
		} else if (mTemp_mediaType.equals("18")) { 
			return R.drawable.minibar_cover_rca;
		} else {
			return R.drawable.minibar_cover_auxin;
		}
	}

	/**
	 * Programmatic progress change, so the seekbar listener sends no command.
	 */
	private void volumeControl() {	
		this.miniBarVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
	}
	
	private void updatePlayState() {
		boolean isPlay = NowplayingFileInfo.isPlay();
		
		setPlaystate(isPlay);
	}
	
	/**
	 * Besides the icon, the mute state is stored as a Boolean tag on the seekbar.
	 */
	private void updateMiniMuteState() {
		boolean mute = NowplayingFileInfo.isMute();	
		if (mute) {	
			miniVolMute.setImageResource(R.drawable.play_icn_speaker_mute);			
			miniBarVolume.setTag(Boolean.valueOf(mute));
		} else {	
			miniVolMute.setImageResource(R.drawable.play_icn_speaker);			
			miniBarVolume.setTag(Boolean.valueOf(mute));
		}
	}

	/**
	 * Refreshes the whole tablet volume row: e.g. a group of 3 speakers shows the "more" button,
	 * one speaker hides it, and with no group the progress and bypass state are left as they were.
	 */
	private void updateMiniGroupVolume() {
		
		if (SpeakerManager.getCurrGroup() != null) {		
			miniBarVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
			updateBypassMode();
		}
		if (SpeakerManager.getCurrGroup() != null
				&& SpeakerManager.getCurrGroup().getSpeakerListSize() > 1) {		
			miniVolMore.setVisibility(View.VISIBLE);
		} else {	
			miniVolMore.setVisibility(View.INVISIBLE);
		}			
		updateMiniMuteState();
	}
	
	/**
	 * Only called with a non-null current group. Bypass on a single-speaker group disables and
	 * dims the seekbar and pins it to 100; otherwise it is re-enabled with the stored volume.
	 */
	private void updateBypassMode() {
		// RCA 
		if (NowplayingFileInfo.isBypassWork() 
			&& SpeakerManager.getCurrGroup().getSpeakerListSize()==1) {
			Log.w(TAG, "RCA bypass, disable volume");
			miniBarVolume.setEnabled(false);
			miniBarVolume.setAlpha(0.2f);
			miniBarVolume.setProgress(100);
		} else {
			miniBarVolume.setEnabled(true);
			miniBarVolume.setAlpha(1.0f);			
			miniBarVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
		}
	}
	
	/**
	 * 改变所有音箱的静音状态
	 */
	private void changeAllSpeakerMute(boolean mute) {
		List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup().getSpeakerList();
		for (int i = 0; i < speakerList.size(); i++) {
			// 当房间内多个音箱且未非DAC的时候才可以进行静音控制，否则无法静音
			if (speakerList.size() > 1) {
				if (!speakerList.get(i).isDacDevice()) {		
					speakerList.get(i).setMute(mute);
					Log.i(TAG, "changeAllSpeakerMute speaker_" + i + ":" + mute);
				}
			}
			// 当房间内只有一个音箱的时候无论是什么类型都进行静音控制
			else {
				speakerList.get(i).setMute(mute);
				Log.i(TAG, "changeAllSpeakerMute speaker_" + i + ":" + mute);
			}

		}

		NowplayingFileInfo.setMute(mute);
		if (mute) {			
			miniBarVolume.setTag(Boolean.valueOf(mute));
		} else {			
			miniBarVolume.setTag(Boolean.valueOf(mute));
		}
	}
	
	/**
	 * Chooses the icon and enabled buttons from the stored media type: inputs disable everything,
	 * "14", "19" and "9" keep only play enabled on tablets, and null, "6", "8" and "0" disable
	 * play. Playing shows stop for inputs and "14"/"19", pause otherwise.
	 */
	private void setPlaystate(boolean playing) {
		
		String mTemp_mediaType = NowplayingFileInfo.getMediaType();
		Log.i(TAG, "setPlaystate mediaType:" + mTemp_mediaType);
		if(ApplicationManager.getInstance().isTablet()) {
			if(mTemp_mediaType != null && (mTemp_mediaType.equals("7") || mTemp_mediaType.equals("15")
					|| mTemp_mediaType.equals("16") || mTemp_mediaType.equals("17") || mTemp_mediaType.equals("18"))){
				if(playing)
					minibarPlay.setImageResource(R.drawable.minibar_stop);
				else
					minibarPlay.setImageResource(R.drawable.minibar_play);
				setPlayEnable(false);
			} else if(mTemp_mediaType != null && (mTemp_mediaType.equals("14") || mTemp_mediaType.equals("19"))){
				if(playing)
					minibarPlay.setImageResource(R.drawable.minibar_stop);
				else
					minibarPlay.setImageResource(R.drawable.minibar_play);
				setViewEnable(minibarPrew, false);
				setViewEnable(minibarNext, false);
				setViewEnable(minibarPlay, true);
			} else if (mTemp_mediaType != null && mTemp_mediaType.equals("9")) {
				if(playing)
					minibarPlay.setImageResource(R.drawable.minibar_pause);
				else
					minibarPlay.setImageResource(R.drawable.minibar_play);
				setViewEnable(minibarPrew, false);
				setViewEnable(minibarNext, false);
				setViewEnable(minibarPlay, true);
			} else {
				if(playing)
					minibarPlay.setImageResource(R.drawable.minibar_pause);
				else
					minibarPlay.setImageResource(R.drawable.minibar_play);
				
				if(mTemp_mediaType == null || mTemp_mediaType.equals("6") || mTemp_mediaType.equals("8") || mTemp_mediaType.equals("0")){
					setPlayEnable(false);
				} else if (mTemp_mediaType.equals("11")) {
					setPlayEnable(true);
					// For type "11" all buttons are enabled, but prev is disabled again while the
					// radio is playing.
					Log.i(TAG, "Radio is Playing:" + NowplayingFileInfo.isRadioPlaying());
					if (NowplayingFileInfo.isRadioPlaying()) {
						setViewEnable(minibarPrew, false);
					}
				} else {
					setPlayEnable(true);
				}				
			}
		} else {
			// mobile
			if(mTemp_mediaType != null && (mTemp_mediaType.equals("7") || mTemp_mediaType.equals("15")
					|| mTemp_mediaType.equals("16") || mTemp_mediaType.equals("17") || mTemp_mediaType.equals("18"))){
				if(playing)
					btnPlay.setImageResource(R.drawable.playbar_btn_stop);
				else
					btnPlay.setImageResource(R.drawable.playbar_btn_play);
				// On phones input types show a stop or play icon but the button stays disabled.
				btnPlay.setEnabled(false);  
			} else if(mTemp_mediaType != null && (mTemp_mediaType.equals("14") || mTemp_mediaType.equals("19"))) {			
				if(playing)
					btnPlay.setImageResource(R.drawable.playbar_btn_stop);
				else
					btnPlay.setImageResource(R.drawable.playbar_btn_play);				
				btnPlay.setEnabled(true);
			} else {
				if(playing)
					btnPlay.setImageResource(R.drawable.playbar_btn_pause);
				else
					btnPlay.setImageResource(R.drawable.playbar_btn_play);
				if (mTemp_mediaType == null || mTemp_mediaType.equals("6") || mTemp_mediaType.equals("8") || mTemp_mediaType.equals("0")) {
					btnPlay.setEnabled(false);
				} else {
					btnPlay.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Tablets switch all three buttons together with dimming; phones only toggle btnPlay's enabled
	 * flag.
	 */
	private void setPlayEnable(boolean status){
		if(ApplicationManager.getInstance().isTablet()){
			if(status){
				setViewEnable(minibarPlay, true);
				setViewEnable(minibarPrew, true);
				setViewEnable(minibarNext, true);
			} else {
				setViewEnable(minibarPlay, false);
				setViewEnable(minibarPrew, false);
				setViewEnable(minibarNext, false);
			}
		} else {
			this.btnPlay.setEnabled(status);
		}
	}
	
	/**
	 * Disabled views are dimmed to 0.2 alpha so the state is visible, and restored to full opacity
	 * when enabled.
	 */
	private void setViewEnable(View v, boolean status) {
		v.setEnabled(status);
		if (status) {
			v.setAlpha(1.0f);
		} else {
			v.setAlpha(0.2f);
		}
	}
	
	// Notify the other screens of the volume/mute change
	private void sendVolumeMsg() {
		// Each receiver is skipped when its static handler is null, so the message only reaches
		// screens whose handler field is set.
		if (HomeActivity.mMsghandler != null) {			 
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
			
		if (NowplayingPage.mMsghandler != null) {			
			NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}

		if (TidalMainActivity.mHandler != null) {
			TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}

		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
	}

}
