/*
 * Popup bar for the current speaker group's volume and mute. The seek bar and mute button send
 * commands through SpeakerVolumeControl, update the speaker models and NowplayingFileInfo, then
 * notify the now-playing and Tidal handlers. Messages to the static mMsghandler refresh the bar
 * from NowplayingFileInfo. Each interaction restarts a countdown on a Timer thread; after about
 * three seconds the content view is hidden through a Handler rather than the popup being
 * dismissed.
 */
package com.oppo.swpcontrol.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音量控制弹出栏，用来控制当前组的音量和静音状态
 */
public class HomeVolumebar extends PopupWindow {

    private static final String TAG = "HomeVolumebar";
    private Context mContext;
	private LayoutInflater inflater;
	public View mView;
	private View bvCtrl = null;
	//buttom按钮
	private TextView  txSpeaker=null;
	private ImageButton volMute =null;
	private ImageButton volMore =null;
	private SeekBar barVolume =null;

	/**
	 * True while the user drags the seek bar, so incoming volume updates don't move the thumb
	 * under the finger.
	 */
	private boolean isVolLock = false;
	private Timer volumeTimer = null;
	private TimerTask task = null;
	/**
	 * 30 steps of 100 ms give about 3 s before the bar hides. volumeLockTimer resets this shared
	 * value, which also extends a countdown already running.
	 */
	private volatile int cnt = 30;// 倒计时次数，每次100ms

    public HomeVolumebar(Context mContext){
    	this.mContext=mContext;
    	// Stored in a static field, so the most recently built bar receives every message sent to
    	// HomeVolumebar.mMsghandler.
    	mMsghandler = new VolumebarMsghandler();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//实例化布局
		bvCtrl = (RelativeLayout) inflater.inflate(R.layout.popup_volume_layout, null);

		txSpeaker = (TextView) bvCtrl.findViewById(R.id.buttom_volume_spk);
		volMore =(ImageButton) bvCtrl.findViewById(R.id.nowplaying_btn_vol_more);
		volMute=(ImageButton) bvCtrl.findViewById(R.id.nowplaying_btn_vol);
		barVolume =(SeekBar) bvCtrl.findViewById(R.id.nowplaying_vol_seekbar);

		setContentView(bvCtrl);//设置此PopupWindow内容
		setBackgroundDrawable(new BitmapDrawable());//设置背景
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		bvCtrl.setFocusable(true);
		bvCtrl.setFocusableInTouchMode(true);

		mButtonListen();
    }

	public static final int PLAY_VOLUME_KEY_MSG = 0;
	public static final int PLAY_MUTE_INFO_MSG = 1;
	public static final int PLAY_GROUP_VOLUME_CHANGE_MSG = 2;
	public static VolumebarMsghandler mMsghandler;

    public class VolumebarMsghandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("Minibar","NowplayingMinibarMsghandler msg:" + msg.what);
			switch (msg.what) {
				case PLAY_VOLUME_KEY_MSG:
					Log.i(TAG,"PLAY_VOLUME_KEY_MSG");
					// Volume key presses reveal the bar only on phones; on tablets the message is
					// ignored.
					if (!ApplicationManager.getInstance().isTablet())
						volumeControl();
					break;
				case PLAY_MUTE_INFO_MSG:
					updateMuteState();
					break;
				case PLAY_GROUP_VOLUME_CHANGE_MSG :
					updateGroupVolume();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	private void volumeControl(){
		Log.i(TAG,"volumeControl");
		if ( SpeakerManager.getCurrGroup() != null ) {
			txSpeaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
		}
		// Shows the bar again after the timeout hid it; visibility is toggled on the content view,
		// not on the popup.
		if ( bvCtrl.getVisibility() == View.INVISIBLE ) {
			bvCtrl.setVisibility(View.VISIBLE);
		}
		volumeLockTimer();
		barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());

	}

	/**
	 * Applies the flag to every speaker model in the current group and to NowplayingFileInfo, and
	 * stores it as the seek bar's tag. It sends no command; the caller does that.
	 */
	private void changeAllSpeakerMute( boolean val ){
		// Needs a current group. The mute click checks for one first.
		List<SpeakerClass> allSpeaker = SpeakerManager.getCurrGroup().getSpeakerList();
		for ( int ii=0; ii<allSpeaker.size(); ii++ ) {
			allSpeaker.get(ii).setMute(val);
			Log.i(TAG, "changeAllSpeakerMute speaker_" + ii + ":" + val);
		}
		NowplayingFileInfo.setMute(val);
		if ( val == true ) {
			barVolume.setTag( val );
		} else {
			barVolume.setTag( val );
		}
	}
	private void mButtonListen(){
		//标题定义
		if ( SpeakerManager.getCurrGroup() != null ) {
			txSpeaker.setText( SpeakerManager.getCurrGroup().getGroupNickName() );
		}

		volMore.setOnClickListener(new View.OnClickListener() {//打开音量详情
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NowplayingVolumeActivity.class);
				mContext.startActivity(intent);
			}
		});

		volMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeakerManager.getCurrGroup() == null ) {
					Log.w(TAG, "CurrGroup is null.");
					return;
				}
				// Restarts the hide countdown so the bar stays up after each click.
				volumeLockTimer();
				// Toggles from the stored state: if NowplayingFileInfo says muted, this click
				// unmutes.
				boolean isMute = !NowplayingFileInfo.isMute();
				changeAllSpeakerMute( isMute );
				if (isMute) {
					volMute.setImageResource(R.drawable.play_icn_speaker_mute);
					Log.i(TAG,"SpeakerManager.getCurrGroup().getGroupFullName() = " + SpeakerManager.getCurrGroup().getGroupFullName());
					SpeakerVolumeControl.setGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
				} else {
					volMute.setImageResource(R.drawable.play_icn_speaker);
					SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
				}
				// Tells the other now-playing screens to redraw volume; each Tidal handler is
				// messaged only while it exists.
				NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
				if (TidalMainActivity.mHandler != null){
					TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
				}
				if(TidalNowplayingActivity.mMsghandler != null){
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
				}
			}
		});


		barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {//停止滑动的时间
				// Releasing the thumb lets remote updates move the bar again and restarts the
				// countdown from the moment of release.
				isVolLock = false;
				volumeLockTimer();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {//滑动开始
				isVolLock = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls from volumeControl and updateGroupVolume also land here. They
				// are filtered out, so refreshes don't echo back to the speakers.
				if(fromUser){
					if (SpeakerManager.getCurrGroup() == null ) {
						Log.w(TAG, "CurrGroup is null.");
						return;
					}

					Log.i(TAG,"onProgressChanged progress:" + progress);
					// Each progress step of a drag sends its own command, tagged with the current
					// time in milliseconds.
					SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), progress, Long.toString(System.currentTimeMillis()));
					GroupClass.changeSpeakersVolume(progress);

					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);

					if (TidalMainActivity.mHandler !=null){
						TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);

					}
					if(TidalNowplayingActivity.mMsghandler != null){
						TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
					}
				}

			}
		});

	}
	/*
	 * 根据当前静音状态更新图标
	 */
	private void updateMuteState() {
		boolean isMute = NowplayingFileInfo.isMute();
		if (isMute) {
			volMute.setImageResource(R.drawable.play_icn_speaker_mute); //静音
			barVolume.setTag( isMute );
		} else {
			volMute.setImageResource(R.drawable.play_icn_speaker); //非静音
			barVolume.setTag( isMute );
		}
	}
	private void volumeLockTimer() {
		Log.i(TAG,"volumeLockTimer");
		// The old task is cancelled and replaced, because a TimerTask that has been scheduled once
		// cannot be scheduled again.
		if (volumeTimer !=null && task != null) {
			Log.i(TAG,"isCancelable = " + task.cancel());
			task = new MyTimerTask();
		}
		if (task==null) {
			task = new MyTimerTask();
		}
		if (volumeTimer==null) {
			volumeTimer = new Timer();
		}
		// Uses the same monitor as the decrement. A task still looping reads the new value and
		// keeps counting, so repeated calls extend the timeout.
		synchronized (HomeVolumebar.this) {
			cnt = 30;
		}
		// The 10 ms period does not repeat the work: run() loops until cnt reaches 0 and then
		// cancels itself, so each task hides the bar once.
		volumeTimer.schedule(task, 0, 10);
	}

	private void updateGroupVolume() {
		Log.i(TAG,"updateGroupVolume isVolLock:" + isVolLock + " groupVolume:" + NowplayingFileInfo.getVolume());
		if (!isVolLock)
			barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());

		updateMuteState();
	}

	/**
	 * Created with the bar, so the hide runs on the constructing thread's looper instead of the
	 * Timer thread that sends the message.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg ) {
            if ( bvCtrl.getVisibility() == View.VISIBLE ) {
            	bvCtrl.setVisibility(View.INVISIBLE);
            }
        }
    };

    private class MyTimerTask extends java.util.TimerTask {
		@Override
		public void run() {
			// Sleeps on the Timer's only thread, so a newly scheduled task waits until this loop
			// ends; with cnt at 30 that takes about 3 s.
			while(cnt > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (HomeVolumebar.this) {
					cnt--;
				}
			}
			handler.sendEmptyMessage( 0 );
			cancel();
		}
    }

}
