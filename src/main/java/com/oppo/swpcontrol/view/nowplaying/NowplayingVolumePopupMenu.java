/*
 * Builds and runs a full-screen popup for setting volume and mute on the current speaker group
 * and, when the group has more than one speaker, on each speaker as well. The constructor inflates
 * the layout and places the menu above the given y coordinate. It then fills a ListView with a
 * footer for the group controls, a header holding the volume-sync switch, and one MyAdapter row
 * per speaker. Each user action sends a SpeakerVolumeControl command, updates the speaker models
 * and NowplayingFileInfo, and posts messages to the static handlers of other screens. The static
 * isVolLock flag, released by a 2-second timer, keeps incoming state from overwriting controls
 * while the user is adjusting them.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.oppo.swpcontrol.util.RepeatListener;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingVolumePopupMenu extends PopupWindow {
	private final static String TAG = "NowplayingVolumePopupMenu";
	private LinearLayout menu;
	private LayoutInflater inflater = null;
	private RelativeLayout mRelativeLayout;
	private Context mContext;
	private MyAdapter mAdapter = null;
	TextView volSpeaker;
	ImageButton volMute, volMore;
	public TextView volNum;
	public ImageButton volUp, volDown;
	int width = 540;
	int x = 0;
	int y = 0;
	/**
	 * When true, the footer hides its up/down buttons and volume number, and every speaker row
	 * does the same; the slider and mute button stay visible.
	 */
	private boolean isFromMiniBar = false;
	/**
	 * Cached copy of the sync state. MyAdapter.getView reads it to decide which row controls are
	 * enabled; updateHeaderFooter and the sync switch listener keep it current.
	 */
	private boolean isSync = false;
	/**
	 * Static, so each new popup replaces it. Other screens post SPEAKER_VOLUME_UPDATE_MSG here to
	 * make the open popup redraw from NowplayingFileInfo and the current group.
	 */
	public static NowplayingVolumeMsghandler mMsghandler;
	/**
	 * While true, updateHeaderFooter does not copy the sync flag or volume into the switch, slider
	 * and number. This stops a refresh from moving a control the user is dragging or has just
	 * changed. The lock timer clears it, and so does dismiss.
	 */
	public static boolean isVolLock = false;
    /**
     * Only the latest timer is kept here, so volumeLockTimerStop cancels just that one.
     */
    private Timer volumeTimer = null;
	private TimerTask task = null;
	/**
	 * Countdown in 100 ms ticks. volumeLockTimerStart resets it to 20, and MyTimerTask counts it
	 * down in the same units; both use this one field.
	 */
	private int cnt = 30;
	SeekBar seekBar;
    private ListView listView;
    private SwitchButton sw;
	public static final int SPEAKER_VOLUME_UPDATE_MSG = 0;
	/**
	 * Order matters: width, x and y must be stored before showViewList reads them, and
	 * showViewList must run before initListView because it creates the inflater and the ListView.
	 */
	public NowplayingVolumePopupMenu(Context context, int width, int x, int y, boolean isFromMiniBar) {
		super(context);
		Log.i(TAG, "init PopupMenu");
		this.width = width;
		this.x = x;
		this.y = y;
		this.isFromMiniBar = isFromMiniBar;
		this.mContext = context;
		mMsghandler = new NowplayingVolumeMsghandler();
		showViewList();
        initListView();
        // The lock is static and may still be set by an earlier popup, so a new popup starts
        // unlocked.
        isVolLock = false;
        volumeLockTimerStop();
	}
	
	/**
	 * Same as the main constructor, with the up/down buttons and volume number left visible.
	 */
	public NowplayingVolumePopupMenu(Context context, int width, int x, int y)
	{
		this(context, width, x, y, false);
	}
	
	/**
	 * 初始化各个控件
	 */
	private void showViewList() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.nowplaying_volume_popup_menu_layout,null);
		menu = (LinearLayout) mRelativeLayout.findViewById(R.id.menu_volume_menu);
		listView = (ListView) mRelativeLayout.findViewById(R.id.volume_list);
		setContentView(mRelativeLayout);
		// PopupWindow needs a non-null background to respond to outside touches and the back key;
		// an empty BitmapDrawable provides one without drawing anything.
		setBackgroundDrawable(new BitmapDrawable());
		// The window covers the whole screen, and the visible menu is placed inside it with
		// setX/setY. Touches on the empty area reach the root layout, whose listener dismisses the
		// popup.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.setLayoutParams(param);
		menu.setX(x);
		
		// The menu is raised by one item height for each visible item so that its bottom sits at
		// y. A single speaker gives one item, the footer. Otherwise it is one row per speaker plus
		// the header and footer. For example, 3 speakers give 5 items.
		int offset = 0;
		if (SpeakerManager.getCurrGroup().getSpeakerListSize() <= 1) {
			offset = 1;
		} else {
			offset = SpeakerManager.getCurrGroup().getSpeakerListSize() + 2; //two more items
		}
		offset = offset * (int)mContext.getResources().getDimension(R.dimen.volume_popup_item_height);
		Log.e(TAG, "y:"+ y + " offsetY:" + offset + " getStatusBarHeight():" + getStatusBarHeight());
		// Worked example: y = 1000, a 60 px item height, 3 speakers and a 48 px status bar give
		// 1000 - 300 - 48 = 652. The status bar is subtracted because y is a screen coordinate and
		// this layout starts below the status bar.
		menu.setY(y - offset - getStatusBarHeight());
		mRelativeLayout.setFocusable(true);
		mRelativeLayout.setFocusableInTouchMode(true);
		// The root is made focusable so that it receives key events; see LayoutOnKeyEvent for the
		// volume and menu keys.
		mRelativeLayout.setOnKeyListener(new LayoutOnKeyEvent());
		mRelativeLayout.setOnTouchListener(new LayoutOnTouchListener());
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name. It returns 0 if the resource id
	 * is not found, which leaves the menu offset uncorrected.
	 */
	public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
	
    /**
     * The header and footer are always inflated and bound, because updateHeaderFooter uses the
     * switch and footer controls even when the header is not added to the list.
     */
    private void initListView() {
        View header = inflater.inflate(R.layout.nowplaying_volume_popup_menu_header,null);
        initHeader(header);
        View footer = inflater.inflate(R.layout.popup_volume_layout, null);
        initFooter(footer);
        //add header and footer
        List<SpeakerClass> mList = SpeakerManager.getCurrGroup().getSpeakerList();
        // Speaker rows and the sync header appear only for groups of two or more speakers. They
        // are added before setAdapter, which older platform versions require.
        if (mList.size() > 1) {
            listView.addHeaderView(header);
            listView.addFooterView(footer);
            mAdapter = new MyAdapter(mContext, mList);
        } else {
            listView.addFooterView(footer);
            // A group of one gets only the footer. The adapter gets an empty list, and getCount
            // returns 0 for such a group anyway.
            mAdapter = new MyAdapter(mContext, new ArrayList<SpeakerClass>());
        }
        listView.setAdapter(mAdapter);
        updateHeaderFooter();
    }

    /**
     * Redraws the group name, sync switch, footer slider, number and mute icon from
     * NowplayingFileInfo. It runs at startup and on every SPEAKER_VOLUME_UPDATE_MSG.
     */
    private void updateHeaderFooter() {
        if (SpeakerManager.getCurrGroup() != null) {
            volSpeaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
        }
        // Skipped while the user is adjusting volume, so a stale value arriving from elsewhere
        // cannot move the controls.
        if(!isVolLock) {
            sw.setChecked(NowplayingFileInfo.isVolSync());
            seekBar.setProgress(NowplayingFileInfo.getVolume().intValue());
            volNum.setText(""+NowplayingFileInfo.getVolume().intValue());
        }
        // A single speaker in bypass mode cannot have its volume changed here. Its controls are
        // greyed to 0.4 alpha and show 100, regardless of the lock.
        if (NowplayingFileInfo.isBypassWork() && SpeakerManager.getCurrGroup().getSpeakerListSize() <= 1) {
            volUp.setEnabled(false);
            volDown.setEnabled(false);
            volNum.setEnabled(false);
            seekBar.setEnabled(false);
            volUp.setAlpha(0.4f);
            volDown.setAlpha(0.4f);
            volNum.setAlpha(0.4f);
            seekBar.setAlpha(0.4f);
            seekBar.setProgress(100);
            volNum.setText("100");
        } else {
            volUp.setEnabled(true);
            volDown.setEnabled(true);
            volNum.setEnabled(true);
            seekBar.setEnabled(true);
            volUp.setAlpha(1f);
            volDown.setAlpha(1f);
            volNum.setAlpha(1f);
            seekBar.setAlpha(1f);
            // Leaving bypass re-enables the controls, but the value is refreshed only when
            // unlocked, for the same reason as above.
            if (!isVolLock) {
                seekBar.setProgress(NowplayingFileInfo.getVolume().intValue());
                volNum.setText(""+NowplayingFileInfo.getVolume().intValue());
            }
        }
        isSync = NowplayingFileInfo.isVolSync();
        // The mute state is also stored on the slider's tag as a Boolean, alongside the icon.
        if (NowplayingFileInfo.isMute()) {
            volMute.setImageResource(R.drawable.play_icn_speaker_mute);
            seekBar.setTag(true);
        } else {
            volMute.setImageResource(R.drawable.play_icn_speaker);
            seekBar.setTag(false);
        }
    }

    /**
     * Binds the volume-sync switch. Toggling it notifies the group, persists the flag, and redraws
     * the rows, because sync changes which row controls are enabled.
     */
    private void initHeader(View view) {
        sw = (SwitchButton) view.findViewById(R.id.volume_sync_switch);
        sw.setChecked(NowplayingFileInfo.isVolSync());
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                sw.setChecked(arg1,false);
                isSync = arg1;
                Log.i(TAG, "onCheckedChanged:" + arg1);
                NowplayingFileInfo.setVolSync(arg1);
                Log.i(TAG, "onCheckedChanged2:" + NowplayingFileInfo.isVolSync());
                // The group command goes out first. When sync is turned on, every local speaker
                // model is then given the group slider's current value.
                SpeakerVolumeControl.setGroupVolumeSyncCommand(SpeakerManager.getCurrGroup().getGroupFullName(), arg1);
                if (arg1) {
                    changeAllSpeakerVolume(seekBar.getProgress());
                }
                // The rows are reloaded from the current group so that they show the synced
                // volumes and the new enabled states.
                if (mAdapter != null) {
                    mAdapter.setmList(SpeakerManager.getCurrGroup().getSpeakerList());
                    mAdapter.notifyDataSetChanged();//update listview changes
                }

                // Locks the controls and restarts the 2-second timer, so a refresh in that window
                // cannot flip the switch back.
                isVolLock = true;
                volumeLockTimerStart();
            }
        });
    }

	/**
	 * Binds the group controls in the footer: name, mute, more, up/down, number and slider. These
	 * views are kept in fields and updated by many other methods.
	 */
	private void initFooter(View footer) {
		volSpeaker = (TextView) footer.findViewById(R.id.buttom_volume_spk);
		volMute = (ImageButton) footer.findViewById(R.id.nowplaying_btn_vol);
		volMore = (ImageButton) footer.findViewById(R.id.nowplaying_btn_vol_more);
		volNum = (TextView) footer.findViewById(R.id.txt_vol);
		volUp = (ImageButton) footer.findViewById(R.id.btn_up);
		volDown = (ImageButton) footer.findViewById(R.id.btn_down);
		seekBar = (SeekBar) footer.findViewById(R.id.nowplaying_vol_seekbar);

		if (SpeakerManager.getCurrGroup() != null) {
			volSpeaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
		}
		if (isFromMiniBar) {
			volUp.setVisibility(View.GONE);
			volDown.setVisibility(View.GONE);
			volNum.setVisibility(View.GONE);
		}

        // Both buttons get the same listener type in group mode. It tells up from down by view id,
        // and because it has no row views it updates the footer's volNum and seekBar fields.
        volUp.setOnTouchListener(new RepeatListener(500, 200, new onVolButtonClickListener(true, 0, null, null)));
        volDown.setOnTouchListener(new RepeatListener(500, 200, new onVolButtonClickListener(true, 0, null, null)));

		volMore.setVisibility(View.VISIBLE);
		// The "more" button only closes the popup.
		volMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss(); 
			}
		});
		volMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (SpeakerManager.getCurrGroup() == null) {
					return;
				}
				// The new state is the opposite of NowplayingFileInfo's group flag, not the icon.
				// Local speaker models and the flag are updated before the group mute or unmute
				// command is sent.
				boolean curMute = !NowplayingFileInfo.isMute(); 
				changeAllSpeakerMute(curMute);
				NowplayingFileInfo.setMute(curMute);
				
				if (curMute) {
					volMute.setImageResource(R.drawable.play_icn_speaker_mute);
					seekBar.setTag(curMute);
					SpeakerVolumeControl.setGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
				} else {
					volMute.setImageResource(R.drawable.play_icn_speaker);
					seekBar.setTag(curMute);
					SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
				}
				// Refreshes this popup and tells the other screens that the group volume state
				// changed.
				mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
				sendVolumeMsg();
			}
		});
		
		// Dragging the group slider locks the controls when it starts and starts the 2-second
		// unlock countdown when it stops.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				volumeLockTimerStart();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				isVolLock = true;
				volumeLockTimerStop();
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Only user drags are acted on. setProgress calls made by updateHeaderFooter or
				// changeGroupVolume arrive with fromUser false, so they send no command and cause
				// no feedback loop.
				if (arg2){
					if(SpeakerManager.getCurrGroup() != null){
						Log.i(TAG, "onProgressChanged progress:" + progress);
						// Each volume command carries the current time in milliseconds as a
						// string, along with the group name and the new level.
						SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), progress, Long.toString(System.currentTimeMillis()));
						volNum.setText(""+progress);
						GroupClass.changeSpeakersVolume(progress);
						mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG); 
						sendVolumeMsg();
					}
				}
			}
		});
	}

	/**
	 * Sets the local mute flag on each speaker. In a group of two or more, DAC devices are
	 * skipped: for [speaker, DAC] only the speaker changes, while a lone DAC is still muted.
	 */
	private void changeAllSpeakerMute(boolean curMute) {
		List<SpeakerClass> list = SpeakerManager.getCurrGroup().getSpeakerList();
		for (int i = 0; i < list.size(); i++) {
			if (list.size() > 1 && list.get(i).isDacDevice()){
				continue;
			}
			list.get(i).setMute(curMute);
			Log.i(TAG, "changeAllSpeakerMute speaker_" + i + ":" + curMute);
		}
	}

	/**
	 * Copies one volume into each local speaker model. DAC devices in a multi-speaker group and
	 * any speaker in bypass mode are skipped, because they keep their own level.
	 */
	private void changeAllSpeakerVolume(double volume) {
		List<SpeakerClass> list = SpeakerManager.getCurrGroup().getSpeakerList();
		for (int i = 0; i < list.size(); i++) {
			if ((list.size() > 1 && list.get(i).isDacDevice()) || list.get(i).isBypassWork()){
				continue;
			}
			list.get(i).setSpeakerVol(volume);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why volumeLockTimerStart creates a new
	 * one each time.
	 */
	private void volumeLockTimerStop() {
        if (volumeTimer != null) {
        	volumeTimer.cancel();
    		Log.w(TAG, "volumeLockTimerStop");
        }
	}
	
	/**
	 * Restarts the unlock countdown: any running timer is cancelled, and a new one ticks every 100
	 * ms from now.
	 */
	private void volumeLockTimerStart() {
		Log.w(TAG, "volumeLockTimerStart");
		volumeLockTimerStop();
		final Timer timer = new Timer();
		volumeTimer = timer;
		cnt = 20; //2s
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
			    // Runs on the Timer's background thread. The first tick comes at once with cnt 20,
			    // and each tick lowers it by one, so the tick at about 2000 ms sees 0. That tick
			    // unlocks the controls, asks the device for the group's volume list, and stops the
			    // timer.
			    if (cnt == 0) {
			    	isVolLock = false;
	            	Log.w("NowplayingVolumeActivity", "volumeLockTimer isVolLock:" + isVolLock);
	            	if (SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup().getGroupFullName() != null) {
	            		SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup().getGroupFullName());
	            	}
	            	// Cancels the captured timer rather than volumeTimer, so it always stops the
	            	// timer this task belongs to, even after a restart has replaced the field.
	            	timer.cancel();
	            } else {
	            	cnt--;
	            }
			}
		}; 
		volumeTimer.schedule(task, 0, 100);
	}

	/**
	 * Supplies one row per speaker, using the same popup_volume_layout as the footer, with
	 * controls bound to that speaker's index.
	 */
	private class MyAdapter extends BaseAdapter {

    	private Context mContext;
    	/**
    	 * Replaced by setmList on each refresh. getView and the listeners index into it by
    	 * position.
    	 */
    	private List<SpeakerClass> mList;
    	
		public MyAdapter(Context context, List<SpeakerClass> list) {
			this.mContext = context;
			this.mList = list;
		}

        public List<SpeakerClass> getmList() {
            return mList;
        }

        public void setmList(List<SpeakerClass> list) {
            this.mList = list;
        }

        /**
         * The count comes from the current group, not from mList. It is the speaker count for
         * groups of two or more and 0 otherwise, matching the header and footer layout chosen in
         * initListView.
         */
        @Override
		public int getCount() {
			if (SpeakerManager.getCurrGroup().getSpeakerList() != null) {
				if (SpeakerManager.getCurrGroup().getSpeakerList().size() > 1) {
					return SpeakerManager.getCurrGroup().getSpeakerList().size();
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
		
		/**
		 * Rows are looked up only by position, so the item object and id are not used.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Recycles row views with a Holder stored in the view tag. Each call reapplies visibility,
		 * enabled state, alpha, volume, mute icon and listeners, because a recycled view still
		 * carries the previous row's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder;
			View view;
			if (convertView == null) {
                mHolder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.popup_volume_layout, null);
                mHolder.volSpeaker = (TextView) view.findViewById(R.id.buttom_volume_spk);
                mHolder.volMute = (ImageButton) view.findViewById(R.id.nowplaying_btn_vol);
                mHolder.volMore = (ImageButton) view
                        .findViewById(R.id.nowplaying_btn_vol_more);
                mHolder.seekBar = (SeekBar) view
                        .findViewById(R.id.nowplaying_vol_seekbar);
                mHolder.volUp = (ImageButton) view
                        .findViewById(R.id.btn_up);
                mHolder.volDown = (ImageButton) view
                        .findViewById(R.id.btn_down);
                mHolder.volNum = (TextView) view.findViewById(R.id.txt_vol);
                view.setTag(mHolder);
            } else {
                view = convertView;
                mHolder = (Holder) view.getTag();
            }

            // Visibility is set only to GONE and never restored. This is consistent because
            // isFromMiniBar is fixed for the popup's lifetime.
            if (isFromMiniBar) {
                mHolder.volUp.setVisibility(View.GONE);
                mHolder.volDown.setVisibility(View.GONE);
                mHolder.volNum.setVisibility(View.GONE);
            }

            Log.i(TAG, "MyAdapter isVolSync:" + isSync);
			SpeakerClass expertSpeaker = mList.get(position);
            // With sync on, the group controls drive every speaker, so the row controls are greyed
            // out. A DAC device not in bypass is the exception and stays fully adjustable.
            if (isSync) {
            	if (expertSpeaker.isDacDevice() && !expertSpeaker.isBypassWork()) {//dac device keeps its own volume control
    				mHolder.volMute.setEnabled(true);
        			mHolder.seekBar.setEnabled(true);
        			mHolder.volUp.setEnabled(true);
    				mHolder.volDown.setEnabled(true);
    				mHolder.volMute.setAlpha(1f);
        			mHolder.seekBar.setAlpha(1f);
        			mHolder.volUp.setAlpha(1f);
        			mHolder.volDown.setAlpha(1f);
        			mHolder.volNum.setAlpha(1f);
                } else {
                	mHolder.volMute.setEnabled(false);
    				mHolder.seekBar.setEnabled(false);
    				mHolder.volUp.setEnabled(false);
    				mHolder.volDown.setEnabled(false);
    				mHolder.volMute.setAlpha(0.4f);
        			mHolder.seekBar.setAlpha(0.4f);
        			mHolder.volUp.setAlpha(0.4f);
        			mHolder.volDown.setAlpha(0.4f);
        			mHolder.volNum.setAlpha(0.4f);
    			}
                // A bypass speaker always shows 100. Its mute button stays enabled even under
                // sync, because mute is not tied to the synced level.
                if (expertSpeaker.isBypassWork()) {
					mHolder.volMute.setEnabled(true);
					mHolder.volMute.setAlpha(1f);

                    mHolder.seekBar.setProgress(100);
                    mHolder.volNum.setText("100");
                } else {
                    mHolder.seekBar.setProgress((int) expertSpeaker.getSpeakerVol());
                    mHolder.volNum.setText(""+(int) expertSpeaker.getSpeakerVol());
                }
            } else {
				mHolder.volMute.setEnabled(true);
				mHolder.volMute.setAlpha(1f);
                // With sync off, each speaker can be muted. Bypass speakers lose their slider and
                // buttons and show 100; the others show their own volume, truncated to an int.
                if (expertSpeaker.isBypassWork()) {
                    mHolder.seekBar.setEnabled(false);
                    mHolder.volUp.setEnabled(false);
                    mHolder.volDown.setEnabled(false);
                    mHolder.seekBar.setAlpha(0.4f);
                    mHolder.volUp.setAlpha(0.4f);
                    mHolder.volDown.setAlpha(0.4f);
                    mHolder.volNum.setAlpha(0.4f);

                    mHolder.seekBar.setProgress(100);
                    mHolder.volNum.setText("100");
                } else {
                    mHolder.seekBar.setEnabled(true);
                    mHolder.volUp.setEnabled(true);
                    mHolder.volDown.setEnabled(true);
                    mHolder.seekBar.setAlpha(1f);
                    mHolder.volUp.setAlpha(1f);
                    mHolder.volDown.setAlpha(1f);
                    mHolder.volNum.setAlpha(1f);

                    mHolder.seekBar.setProgress((int) expertSpeaker.getSpeakerVol());
                    mHolder.volNum.setText(""+(int) expertSpeaker.getSpeakerVol());
                }
            }

            // The same mute icon and slider tag pattern as the footer, taken from this speaker's
            // own flag.
            if (expertSpeaker.isMute()) {
                mHolder.volMute
                        .setImageResource(R.drawable.play_icn_speaker_mute);
                mHolder.seekBar.setTag(true);
            } else {
                mHolder.volMute
                        .setImageResource(R.drawable.play_icn_speaker);
                mHolder.seekBar.setTag(false);
                NowplayingFileInfo.isVolSync();
            }
			mHolder.volSpeaker.setText(expertSpeaker.getSpeakerNickName());
			// Listeners are rebuilt on every bind so that a recycled row sends commands for its
			// current position, not for the row it showed before.
			mHolder.volMute.setOnClickListener(new onMuteButtonClickListener(position, mHolder));
			mHolder.seekBar.setOnSeekBarChangeListener(new onMySeekBarChangeListener(position, mHolder.volNum));
            mHolder.volUp.setOnTouchListener(new RepeatListener(500, 200, new onVolButtonClickListener(false, position, mHolder.seekBar, mHolder.volNum)));
            mHolder.volDown.setOnTouchListener(new RepeatListener(500, 200, new onVolButtonClickListener(false, position, mHolder.seekBar, mHolder.volNum)));
			return view;
		}
		
	}
	
	/**
	 * Toggles mute for one speaker, using the current flag in the adapter's list, and keeps the
	 * group mute flag consistent.
	 */
	private class onMuteButtonClickListener implements View.OnClickListener {
    	int index;
		Holder holder;
		
    	public onMuteButtonClickListener(int index, Holder holder) {
    		this.index = index;
    		this.holder = holder;
    	}
    	
		@Override
		public void onClick(View arg0) {
			List<SpeakerClass> mList = mAdapter.getmList();
			boolean isMute = false;
			// An empty list or a null entry makes the click do nothing.
			if (mList != null && mList.size() > 0 && mList.get(this.index) != null) {
                String mac = mList.get(this.index).getMac_addr();
                isMute = !mList.get(this.index).isMute();
                Log.i(TAG, "setSingleSpeakerMuteCommand "+isMute);
                if (isMute) {
                    SpeakerVolumeControl.setSingleSpeakerMuteCommand(mac);
                    holder.volMute.setImageResource(R.drawable.play_icn_speaker_mute);
                    holder.seekBar.setTag(true);
                } else {
                    SpeakerVolumeControl.setSingleSpeakerUnmuteCommand(mac);
                    holder.volMute.setImageResource(R.drawable.play_icn_speaker);
                    holder.seekBar.setTag(false);
                    // Unmuting any speaker clears the group mute flag if it was set, and then
                    // notifies this popup and the other screens.
                    if (NowplayingFileInfo.isMute()) {
                        NowplayingFileInfo.setMute(isMute);
                        mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
                        sendVolumeMsg();
                    }
                }
                mList.get(this.index).setMute(isMute);
                //if all speakers are mute, group is mute
                for (int i=0;i<mList.size();i++) {
                    // The group becomes muted only if the loop reaches the last index without a
                    // break, meaning every speaker is muted or is a skipped DAC. Example: [muted,
                    // DAC, muted] sets group mute at i = 2, while [muted, unmuted, ...] breaks at
                    // i = 1.
                    if ((mList.size() > 1 && mList.get(i).isDacDevice()) || mList.get(i).isMute()) {
                        if(i == mList.size()-1) {
                            NowplayingFileInfo.setMute(isMute);
                            mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
                            sendVolumeMsg();
                        }
                    } else {
                        break;
                    }
                }
            }
		}
    }

    /**
     * Steps volume by 1 within 0..100, either for the group (isGroup true, footer views) or for
     * the speaker at index, using the row's slider and number passed in.
     */
    private class onVolButtonClickListener implements View.OnClickListener {
    	boolean isGroup = false;
    	int index = 0;
    	TextView txtVol;
    	SeekBar volBar;
    	
    	public onVolButtonClickListener(boolean isGroup, int index, SeekBar volBar, TextView txtVol) {
    		this.isGroup = isGroup;
    		this.index = index;
    		this.txtVol = txtVol;
    		this.volBar = volBar;
    	}
    	
		@Override
		public void onClick(View arg0) {
		    Log.w(TAG, "onClick");
		    // The lock timer is stopped while the step is applied, and restarted at the end, so
		    // repeated presses keep the controls locked until 2 s after the last one.
		    volumeLockTimerStop();
		    isVolLock = true;
		    int id = arg0.getId();
            int volumeUp = 1;
            int maxVolume = 100;
            switch (id) {
                case R.id.btn_down:
                	if (isGroup) {
                        if (SpeakerManager.getCurrGroup() == null) {
                            return;
                        }
                        Log.i(TAG, "onProgressChanged progress: " + NowplayingFileInfo.getVolume());
                        int nowVolume = NowplayingFileInfo.getVolume().intValue();
                        // At the limit the switch exits with break: no command is sent and nothing
                        // changes, but the lock timer is still restarted. For example, a group
                        // volume of 0 stays 0 on "down".
                        if (nowVolume <= 0) {
                            break;
                        }
                        nowVolume = nowVolume - volumeUp;
                        SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), nowVolume, Long.toString(System.currentTimeMillis()));
                        volNum.setText(""+nowVolume);
                        seekBar.setProgress(nowVolume);
                        GroupClass.changeSpeakersVolume(nowVolume);
                        mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
                        sendVolumeMsg();
                	} else {
                        // The speaker's volume is truncated before stepping: 37.6 becomes 37, then
                        // 36 after "down". The new value goes to the device and to the local model
                        // before the row views are updated.
                        int volume = (int) SpeakerManager.getCurrGroup().getSpeakerList().get(index).getSpeakerVol();
                        if (volume <= 0) {
                            break;
                        }

                        volume -= volumeUp;
                        SpeakerVolumeControl.setSingleSpeakerSoundCommand(SpeakerManager.getCurrGroup().getSpeakerList().get(index).getMac_addr(), SpeakerManager.getCurrGroup().getGroupFullName(), (double)volume, Long.toString(System.currentTimeMillis()));
                        SpeakerManager.getCurrGroup().getSpeakerList().get(index).setSpeakerVol((double)volume);
                        txtVol.setText(""+volume);
                        volBar.setProgress(volume);
                        List<SpeakerClass> mList = mAdapter.getmList();
                        // A DAC in a multi-speaker group has its own level, which does not feed
                        // the group average. Every other speaker recomputes the group volume.
                        if (mList.size() > 1 && mList.get(index).isDacDevice()) {
                            //dac speaker not changing group volume
                            Log.w("NowplayingVolumeActivity", "speaker is dac, avoid changing group volume");
                        } else {
                            changeGroupVolume();
                        }
                    }
                    break;
                case R.id.btn_up:
                	if (isGroup) {
                        if (SpeakerManager.getCurrGroup() == null) {
                            return;
                        }
                        Log.i(TAG, "onProgressChanged progress: " + NowplayingFileInfo.getVolume());
                        int nowVolume = NowplayingFileInfo.getVolume().intValue();
                        // Upper bound for the group: at 100 or more, "up" does nothing.
                        if (nowVolume >= maxVolume) {
                            break;
                        }
                        nowVolume = nowVolume + volumeUp;
                        SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), nowVolume, Long.toString(System.currentTimeMillis()));
                        volNum.setText(""+nowVolume);
                        seekBar.setProgress(nowVolume);
                        GroupClass.changeSpeakersVolume(nowVolume);
                        mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
                        sendVolumeMsg();
                    } else {
                        int volume = (int) SpeakerManager.getCurrGroup().getSpeakerList().get(index).getSpeakerVol();
                        if (volume >= maxVolume) {
                            break;
                        }
                        volume += volumeUp;
                        SpeakerVolumeControl.setSingleSpeakerSoundCommand(SpeakerManager.getCurrGroup().getSpeakerList().get(index).getMac_addr(), SpeakerManager.getCurrGroup().getGroupFullName(), (double)volume, Long.toString(System.currentTimeMillis()));
                        SpeakerManager.getCurrGroup().getSpeakerList().get(index).setSpeakerVol((double)volume);
                        txtVol.setText(""+volume);
                        volBar.setProgress(volume);
                        List<SpeakerClass> mList = mAdapter.getmList();
                        if (mList.size() > 1 && mList.get(index).isDacDevice()) {
                            //dac speaker not changing group volume
                            Log.w("NowplayingVolumeActivity", "speaker is dac, avoid changing group volume");
                        } else {
                            changeGroupVolume();
                        }
                    }
                    break;
                default:
                    break;
            }
			volumeLockTimerStart();
		}
    }
    
    /**
     * A row's slider sends a single-speaker volume command for each user-made change, then
     * recomputes the group average unless the speaker is a DAC in a multi-speaker group.
     */
    private class onMySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    	int index = 0;
    	TextView txtVol;
    	
    	public onMySeekBarChangeListener(int index, TextView txtVol){
    		this.index = index;
    		this.txtVol = txtVol;
    	}
    	
		@Override
		public void onProgressChanged(SeekBar seekBar, final int volume, boolean fromUser) {
			List<SpeakerClass> mList = mAdapter.getmList();
			if(fromUser) {
				// The level is sent to the device first; the local model is then updated from the
				// slider's progress, which here equals volume.
				SpeakerVolumeControl.setSingleSpeakerSoundCommand(mList.get(this.index).getMac_addr(), SpeakerManager.getCurrGroup().getGroupFullName(), (double)volume, Long.toString(System.currentTimeMillis()));
				mList.get(this.index).setSpeakerVol((double)seekBar.getProgress());
				// Posting a Runnable runs it directly and does not reach handleMessage, so this
				// does not trigger the dismiss in that handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						txtVol.setText(""+volume);
					}
				});
				if (mList.size() > 1 && mList.get(this.index).isDacDevice()) {
					//dac speaker not changing group volume
					Log.w(TAG, "speaker is dac, avoid changing group volume");
				} else {
					changeGroupVolume();
				}
			} 
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			volumeLockTimerStop();
            isVolLock = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			volumeLockTimerStart();
		}
    }
    
    /**
     * Caches a row's views so getView avoids repeated findViewById calls on recycled views.
     */
    private class Holder {
        public ImageButton volMute;
		public TextView volSpeaker;
		public ImageButton volMore;
		public SeekBar seekBar;
		public ImageButton volUp, volDown;
		public TextView volNum;
	}
    
    /**
     * Sets the group volume to the rounded mean of the speakers that are counted. DAC devices in a
     * multi-speaker group and bypass speakers are excluded. Example: volumes 30 and 45 plus a DAC
     * give (75 / 2) + 0.5 = 38.0, so 38 is shown.
     */
    private void changeGroupVolume() {
		double volumTotal = 0, volGroup = 0.0;
		int index = 0;
		List<SpeakerClass> mList = mAdapter.getmList();
		for(int i = 0; i < mList.size(); i++)
		{
			if (mList.size() > 1 && mList.get(i).isDacDevice()){
				continue;
			}
            if (mList.get(i).isBypassWork()) {
                continue;
            }
			volumTotal += mList.get(i).getSpeakerVol();
			index++;
			Log.i(TAG, "changeGroupVolume speaker_" + i + ":" + mList.get(i).getSpeakerVol());
		}

		// With no counted speaker, for example only bypass or DAC devices, the group is treated as
		// being at 100.
		if(index > 0)
			volGroup = volumTotal / (double)index + 0.5;
		else {
			volGroup = 100;//max volume, for bypass or dac
		}

		// Writes the shared volume, then updates the footer. That setProgress is not from the
		// user, so it sends no command, and the other screens are told the group volume changed.
		NowplayingFileInfo.setVolume(volGroup + 0.0);
		seekBar.setProgress((int) volGroup);//seekbar need update
        volNum.setText(""+(int) volGroup);
		sendVolumeMsg();
	}

    /**
     * Handles hardware volume keys while the popup has focus. Returning true for the three volume
     * keys stops the system from changing the phone's own volume.
     */
    class LayoutOnKeyEvent implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, final KeyEvent event) {
            Log.i(TAG, "keyCode:"+keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    Log.i(TAG, "KEYCODE_VOLUME_UP");
                    if (SpeakerManager.getCurrGroup() != null) {
                        Log.i(TAG, "KEYCODE_VOLUME_UP getVolume:" + NowplayingFileInfo.getVolume());
                        // Asks the group to move its speakers 2 above the current group volume,
                        // notifies the other screens, and recomputes the average from the
                        // adapter's list. That recomputed value is what is sent in the group
                        // volume command.
                        GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() + 2);
                        if (HomeActivity.mMsghandler != null) {
                            HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
                        }
                        if (NowplayingVolumeActivity.mMsghandler != null) {
                            NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                        }
                        if(NowplayingPage.mMsghandler != null)
                        {
                            NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
                        }
                        if (TidalNowplayingActivity.mMsghandler != null) {
                            TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
                        }
                        changeGroupVolume();
                        mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
                        SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    Log.i(TAG, "KEYCODE_VOLUME_DOWN");
                    if (SpeakerManager.getCurrGroup() != null) {
                        Log.i(TAG, "KEYCODE_VOLUME_DOWN getVolume:" + NowplayingFileInfo.getVolume());
                        GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() - 2);
                        if (HomeActivity.mMsghandler != null) {
                            HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
                        }
                        if (NowplayingVolumeActivity.mMsghandler != null) {
                            NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                        }
                        if (NowplayingPage.mMsghandler != null) {
                            NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
                        }
                        if (TidalNowplayingActivity.mMsghandler != null) {
                            TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
                        }
                        changeGroupVolume();
                        mMsghandler.sendEmptyMessage(SPEAKER_VOLUME_UPDATE_MSG);
                        SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
                    }
                    return true;
                // The mute key is consumed with no action.
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    return true;
            }
            // The menu key dismisses the popup on key down. Other keys return false and are left
            // for normal handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                if (keyCode == KeyEvent.KEYCODE_MENU  && isShowing()) {
                    dismiss();
                }
            }
            return false;
        }
    }

    /**
     * Touches that reach the full-screen root, that is, outside the controls that handle their own
     * touches, close the popup. Returning false lets the event continue.
     */
    class LayoutOnTouchListener implements
			View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(NowplayingVolumePopupMenu.this.isShowing()){
				// 隐藏菜单
				NowplayingVolumePopupMenu.this.dismiss();
			}
			return false;
		}
	}
	
	/**
	 * Runs on the thread that built the popup, so redrawing views here is done where the views
	 * were created.
	 */
	public class NowplayingVolumeMsghandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			Log.i("NowplayingVolumeMsghandler", "msg:"+msg.what);
			switch(msg.what){
				case SPEAKER_VOLUME_UPDATE_MSG:
				    updateHeaderFooter();
				    if (mAdapter != null) {
                        // Reloads the list from the current group, because speaker models may have
                        // changed elsewhere before the message arrived.
                        mAdapter.setmList(SpeakerManager.getCurrGroup().getSpeakerList());
                        mAdapter.notifyDataSetChanged();//update listview changes
                    }
						break;
			}
			// Each message is also passed to the base Handler, after the switch.
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Clears the lock and stops the countdown so the next popup starts unlocked, then unregisters
	 * this popup from HomeActivity.
	 */
	@Override
	public void dismiss() {
		Log.i(TAG, "dismiss");
		isVolLock = false;
		volumeLockTimerStop();
		super.dismiss();
		HomeActivity.setCurPopupMenu(null);
	}

	/**
	 * Each show variant registers this popup as HomeActivity's current popup; dismiss removes it.
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		HomeActivity.setCurPopupMenu(this);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		HomeActivity.setCurPopupMenu(this);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		HomeActivity.setCurPopupMenu(this);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		HomeActivity.setCurPopupMenu(this);
	}
	
	/**
	 * Notifies each screen whose static handler is currently set that the group volume changed;
	 * screens that are not open are skipped.
	 */
	private void sendVolumeMsg(){
		if(NowplayingPage.mMsghandler != null){
			NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if(HomeActivity.mMsghandler != null){
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if(HomeMinibar.mMsghandler != null){
			HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalMainActivity.mHandler != null) {
			TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
	}
    /**
     * Created with the constructing thread's Looper. Any message it receives closes the popup.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    /**
     * Sleeps in 100 ms steps until cnt reaches 0, then messages the handler so the dismiss runs on
     * the handler's thread. For example, cnt 30 means about 3 s.
     */
    private class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            while(cnt > 0)
            {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cnt--;
            }
            // The message is sent only after the loop ends, and the task cancels itself so it runs
            // once.
            handler.sendEmptyMessage(0);
            this.cancel();
        }
    }
}
