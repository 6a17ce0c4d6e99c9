/*
 * Shows a volume screen for the current speaker group. A header holds the group volume seek bar,
 * step buttons, mute toggle and sync switch, and a list below gives each speaker a row with the
 * same controls. Each user change is sent as a SpeakerVolumeControl command, written back into
 * NowplayingFileInfo and the SpeakerClass objects, and then announced to other screens through
 * their static handlers in sendVolumeMsg. While the user is adjusting, the static isVolLock flag
 * keeps updateHeader from overwriting the header's volume and sync state. volumeLockTimerStart
 * clears that flag about two seconds after the last change and then requests a fresh volume list.
 * A long-press repeats clicks by posting SPEAKER_VOLUME_CLICK_MSG to NowplayingVolumeMsghandler
 * until the touch listener clears bClick.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingVolumeActivity extends SpeakerBaseActivity {
	private static String TAG = "NowplayingVolumeActivity";
	ImageView groupMute;
	SwitchButton sw ;
	SeekBar groupVol;
	TextView name;
	public  ImageButton groupVolUp;
	public  ImageButton groupVolDown;
	public  TextView groupVolNum;
	
	private MyItemAdapter mItemAdapter;
	private List<Map<String, Object>> mItemList;
	
	private ActionBar actionBar = null;
	private List<SpeakerClass> spList ;
	String groupName = null;
	private Timer volumeTimer;
	private NowplayingVolumeMsghandler ownMsghandler = null;
	/**
	 * Static, so it is shared by every instance. It is set on each touch, click or switch change,
	 * cleared by the lock timer's countdown or by onResume and onDestroy, and read by
	 * updateHeader.
	 */
	static public boolean isVolLock = false;
	static public int vol = 0;
	RepeatListener rptListener = null;
	RepeatListener repeatListener = null;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on a step button; the long-press
	 * timer keeps posting repeat clicks only while it stays true.
	 */
	boolean bClick = false;
	
	/**
	 * Static entry point that this screen's listeners and other classes use to post messages here;
	 * it points at the handler of the instance whose onCreate ran most recently.
	 */
	public static NowplayingVolumeMsghandler mMsghandler = null;
	public static final int SPEAKER_VOLUME_UPDATE_MSG = 0;
	public static final int SPEAKER_VOLUME_CLICK_MSG = 1;
	public static boolean bTest = false;
	/**
	 * Countdown for the lock timer: 20 ticks at 100 ms each, so the lock lasts about two seconds.
	 */
	int cnt = 20;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_list);
        
        ownMsghandler = new NowplayingVolumeMsghandler();
        // A private reference is kept as well, so that onDestroy can tell whether the static field
        // still points at this instance's handler before clearing it.
        mMsghandler = ownMsghandler;
		initActionBar();
		// This must run after setContentView, because it looks up the list view in the inflated
		// layout.
		ShowListView();
    }
    
	@Override
	protected void onResume() {
		// Clears any lock left over, so the header accepts incoming volume values as soon as the
		// screen is visible.
		isVolLock = false;
		volumeLockTimerStop();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		isVolLock = false;
		volumeLockTimerStop();
		bClick = false;
		if (ownMsghandler != null) {
			// Drops pending update and repeat-click messages so they don't run against this
			// destroyed activity's views.
			ownMsghandler.removeCallbacksAndMessages(null);
			if (mMsghandler == ownMsghandler) {
				// Cleared only while it still refers to this instance, so a newer instance's
				// handler is not wiped.
				mMsghandler = null;
			}
		}
		super.onDestroy();
	}
	
	// Initial Actionbar
	private void initActionBar() {
    	actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();	
	    LayoutInflater inflater = LayoutInflater.from(this);  
	    View v = inflater.inflate(R.layout.actionbar_swp_simple_view, null);
	   	actionBar.setDisplayShowCustomEnabled(true);
	   	actionBar.setCustomView(v);
		TextView title=(TextView)v.findViewById(R.id.SwpActionBarTitle);
		title.setText(R.string.volume_change);
		
		Button Edit=(Button)v.findViewById(R.id.SwpActionBarRightBtn);
		// INVISIBLE, rather than GONE, keeps the button's space in the action bar layout.
		Edit.setVisibility(View.INVISIBLE);

		// back button
		ImageButton Back=(ImageButton)v.findViewById(R.id.SwpActionBarLeftBtn);
		Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NowplayingVolumeActivity.this.finish();   
		        // Applied right after finish so the screen leaves with the slide-right animation;
		        // onBackPressed uses the same pair.
		        overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_right);
			}
		});
	}

	private void ShowListView(){
		// With no current group, neither the header nor the adapter is built. groupVol then stays
		// null and updateHeader returns early.
		if(SpeakerManager.getCurrGroup()==null){
			Log.w(TAG,"CurrGroup is null.");
			return;
		}
		mItemList = getItemList();
		ListView lv = (ListView)findViewById(R.id.fragment_list_content);
		View veiw = LayoutInflater.from(this).inflate(R.layout.volume_list_header, null);	
		// The header views are bound and wired every time. The header is added to the list only
		// for groups of more than one speaker, so a single speaker shows just its own row.
		initHeader(veiw);
		if(SpeakerManager.getCurrGroup()!=null && SpeakerManager.getCurrGroup().getSpeakerList().size()>1)
			lv.addHeaderView(veiw);	
		mItemAdapter = new MyItemAdapter(this);
		lv.setAdapter(mItemAdapter);
		lv.setOnItemClickListener(new onMyItemClick());
	}
	
	private void updateHeader() {
		// groupVol is null until initHeader has run.
		if(groupVol == null){
			return;
		}
		if(SpeakerManager.getCurrGroup()!=null){
			groupName = SpeakerManager.getCurrGroup().getGroupNickName();
			name.setText(groupName);
		}
		// While locked, the sync switch and the volume bar keep the user's values instead of
		// jumping to incoming ones. The mute icon below is refreshed either way.
		if(!isVolLock){
			//check sync 
			sw.setChecked(NowplayingFileInfo.isVolSync());	
			
			//set vol
			groupVol.setProgress(NowplayingFileInfo.getVolume().intValue());
			groupVolNum.setText(""+NowplayingFileInfo.getVolume().intValue());
			
		}
		//set mute
		boolean bMute = NowplayingFileInfo.isMute();
		if(bMute){
			groupMute.setImageResource(R.drawable.play_icn_speaker_mute);	
			// The seek bar's tag holds the mute state as a Boolean; the rows' seek bars use the
			// same convention.
			groupVol.setTag(bMute);
		}else{
			groupMute.setImageResource(R.drawable.play_icn_speaker);
			groupVol.setTag(bMute);
		}
	}
	
	//Set group volume 
	private void initHeader(View view) {	
        sw = (SwitchButton)view.findViewById(R.id.volume_sync_switch);
        groupMute = (ImageView)view.findViewById(R.id.group_mute);
        groupVolUp = (ImageButton)view.findViewById(R.id.btn_up);
        groupVolDown = (ImageButton)view.findViewById(R.id.btn_down);
        groupVolNum = (TextView)view.findViewById(R.id.txt_vol);
        name = (TextView)view.findViewById(R.id.group_name);
        groupVol = (SeekBar)view.findViewById(R.id.group_seekbar_vol);
        
        updateHeader();
        
        onVolButtonClickListener groupListener = new onVolButtonClickListener(true, 0, null, null);
    	groupVolUp.setOnClickListener(groupListener);
    	groupVolDown.setOnClickListener(groupListener);
    	groupVolUp.setOnLongClickListener(new onVolLongPressListener(groupListener));
    	groupVolDown.setOnLongClickListener(new onVolLongPressListener(groupListener));
    	groupVolUp.setOnTouchListener(new onVolButtonTouchListener(true, 0, null, null));
    	groupVolDown.setOnTouchListener(new onVolButtonTouchListener(true, 0, null, null));

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean bChecked) {
				NowplayingFileInfo.setVolSync(bChecked);
				// Re-applies the value read back from NowplayingFileInfo, so the switch shows what
				// was actually stored.
				sw.setChecked(NowplayingFileInfo.isVolSync(), false);
				SpeakerVolumeControl.setGroupVolumeSyncCommand(SpeakerManager.getCurrGroup().getGroupFullName(), bChecked);
				if(bChecked){
					// Turning sync on copies the header bar's value into each speaker object,
					// except bypass speakers and DAC speakers in a multi-speaker group.
					changeAllSpeakerVolume(groupVol.getProgress());
				}
				if(mItemAdapter!=null){ // Rebuild item list for dac
					// Rows are rebuilt because their enabled state depends on isVolSync together
					// with each speaker's isDac and isBypassWork flags.
					mItemList = getItemList();
					mItemAdapter.notifyDataSetChanged();
				}
				isVolLock = true;
				volumeLockTimerStart();
			}  
        });
        groupMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				if(SpeakerManager.getCurrGroup()==null){
					Log.w(TAG,"CurrGroup is null.");
					return;
				}
				// The new state is toggled from the stored group mute flag, not from the icon.
				boolean mute = !NowplayingFileInfo.isMute();
				
				//Set all speaker mute
                changeAllSpeakerMute(mute);
                NowplayingFileInfo.setMute(mute);
				
				if(mute){
					groupMute.setImageResource(R.drawable.play_icn_speaker_mute);
					groupVol.setTag(mute);	
					SpeakerVolumeControl.setGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
				}else{
					groupMute.setImageResource(R.drawable.play_icn_speaker);
					groupVol.setTag(mute);	
					SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
				}
                // Posts to this screen's handler, so the header and the rows are redrawn from the
                // updated mute values.
                NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                sendVolumeMsg();
			}
        });
    	groupVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the lock is not dropped at once; the countdown starts so late
				// incoming values cannot undo the drag.
				volumeLockTimerStart(); 
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops a running countdown, so it cannot unlock the header in the middle of a
				// drag.
				volumeLockTimerStop(); 
				isVolLock = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The fromUser check means setProgress calls from updateHeader, the step buttons
				// or changeGroupVolume don't send another command.
				if (fromUser && SpeakerManager.getCurrGroup() != null) {
					Log.i(TAG, "onProgressChanged progress:"+progress);
					SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),progress,Long.toString(System.currentTimeMillis()));
					groupVolNum.setText(""+progress);
					GroupClass.changeSpeakersVolume(progress);      
			        NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
			        sendVolumeMsg();
				}
			}
		});
	}

	/**** List view list *****/
	//Build item list
	
	private List<Map<String, Object>> getItemList() {
		// Copies each speaker's fields into a map keyed "name", "vol", "mute", "isBypassWork" and
		// "isDac". getView casts these back, so "vol" must be a Double and the flags Booleans.
		List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

		// spList is also indexed by row position in the listeners; refreshing it together with
		// mItemList keeps the two aligned.
		spList = SpeakerManager.getCurrGroup().getSpeakerList();

		Log.i("NowplayingVolumeActivity", "ShowListView spList:" + spList.toString());
		if(spList!=null && spList.size()>0){
			for (int i = 0; i < spList.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("name", spList.get(i).getSpeakerNickName());
				item.put("vol", spList.get(i).getSpeakerVol());
				item.put("mute", spList.get(i).isMute());
				item.put("isBypassWork", spList.get(i).isBypassWork());
				item.put("isDac", spList.get(i).isDacDevice());
				itemList.add(item);
			}
		}
		return itemList;
	}
	
	private void volumeLockTimerStop() {
		if (volumeTimer != null) {
			// A cancelled Timer can't schedule again, which is why volumeLockTimerStart always
			// creates a new one.
			volumeTimer.cancel();
			Log.w(TAG, "volumeLockTimerStop");
		}
	}
	
	private void volumeLockTimerStart() {
		Log.i(TAG, "volumeLockTimerStart");
		volumeLockTimerStop();
		volumeTimer = new Timer();
		// Each start resets the countdown, so any further interaction pushes the unlock back by
		// another two seconds.
		cnt = 20;
		TimerTask volumeTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs at 0 ms and then every 100 ms on the Timer's background thread.
				// From 20 it decrements 20 times, and the run at about 2000 ms sees 0 and unlocks.
				if (cnt == 0) {
					isVolLock = false;
					Log.w(TAG,"volumeLockTimer isVolLock:" + isVolLock);
					if (SpeakerManager.getCurrGroup() != null && SpeakerManager.getCurrGroup().getGroupFullName() != null) {
						// Asks for the group's speaker volumes, so current values arrive once the
						// header is no longer locked.
						SpeakerVolumeControl.getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup().getGroupFullName());
					}
					volumeTimer.cancel();
					
				} else {
					cnt--;
				}
			}
		};		
		volumeTimer.schedule(volumeTimerTask, 0, 100);
	}
	
	/**
	 * Seek bar listener for one row; index is that row's position in spList.
	 */
	private class onMySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		int index = 0;
		TextView txtVol;
		public onMySeekBarChangeListener(int index, TextView txtView){
			this.index = index;
			this.txtVol = txtView;
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			volumeLockTimerStart(); 
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			volumeLockTimerStop(); 
			isVolLock = true;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				SpeakerVolumeControl.setSingleSpeakerSoundCommand(spList.get(index).getMac_addr(), SpeakerManager.getCurrGroup().getGroupFullName(), progress, Long.toString(System.currentTimeMillis()));
				// The local speaker object is updated too, so changeGroupVolume averages the new
				// value.
				spList.get(index).setSpeakerVol(progress + 0.0);
				txtVol.setText(""+progress);
				
				// In a multi-speaker group a DAC speaker is left out of the group average, so the
				// header is not recomputed for it.
				if(spList.size()>1&&spList.get(index).isDacDevice()){ // a dac speaker does not change the group volume
					Log.w("NowplayingVolumeActivity","speaker is dac, avoid changing group volume");
				}else{
					changeGroupVolume();
				}
			}
		}
	}
	
	/**
	 * One instance serves both step buttons of the header or of a row; the view id picks the
	 * direction and isGroup picks header or row.
	 */
	private class onVolButtonClickListener implements View.OnClickListener {
		boolean isGroup = false;
		int index = 0;
		TextView txtVol;
		SeekBar volBar;
		
		public onVolButtonClickListener(boolean bGroup, int index, SeekBar volBar, TextView txtView){
			this.isGroup = bGroup;
			this.index = index;
			this.txtVol = txtView;
			this.volBar = volBar;
		}

		@Override
		public void onClick(View v) {
			Log.w("NowplayingVolumeActivity","onClick");
			if(SpeakerManager.getCurrGroup()==null){
				Log.w("NowplayingVolumeActivity","SpeakerManager.getCurrGroup() == null, return!");
				return;
			}
			
			volumeLockTimerStop(); 
			// Each step locks the header; the countdown is restarted after the switch statement.
			isVolLock = true;
			switch(v.getId()) {
		       case R.id.btn_up:
				        //Group
				        if(isGroup){
			        		Log.i(TAG, "onProgressChanged progress: " + NowplayingFileInfo.getVolume()); 
			        		int groupVolume = NowplayingFileInfo.getVolume().intValue();
			        		// Steps stay within 0 to 100. At the limit, break leaves the switch
			        		// without sending a command, but the countdown still restarts below.
			        		if(groupVolume<100){
			        			groupVolume = groupVolume + 1;
			        		}else{
			        			break;
			        		}
			        		Log.i(TAG, "btn_up volume: " + groupVolume);
			        		SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), groupVolume, Long.toString(System.currentTimeMillis()));
			        		groupVolNum.setText(""+groupVolume);
			        		groupVol.setProgress(groupVolume);
			        		GroupClass.changeSpeakersVolume(groupVolume);      
			        		NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
			        		sendVolumeMsg();
				        }else{
				        	//Single 
					        
				        	//cast double to int
				        	double dVol = spList.get(index).getSpeakerVol();
				        	// The stored volume is truncated before stepping, e.g. 37.6 becomes 37
				        	// and the new value is 38.
				        	int singleVolume = (int)dVol;
			        		if(singleVolume<100){
			        			singleVolume = singleVolume + 1;
			        		}else{
			        			break;
			        		}
			        		Log.i(TAG, "btn_up volume: " + singleVolume);
			        		SpeakerVolumeControl.setSingleSpeakerSoundCommand(spList.get(index).getMac_addr(), SpeakerManager.getCurrGroup().getGroupFullName(), singleVolume, Long.toString(System.currentTimeMillis()));
			        		spList.get(index).setSpeakerVol(singleVolume + 0.0);
			        		txtVol.setText(""+singleVolume);
			        		volBar.setProgress(singleVolume);
			        		if(spList.size()>1&&spList.get(index).isDacDevice()){ // a dac speaker does not change the group volume
								Log.w("NowplayingVolumeActivity","speaker is dac, avoid changing group volume");
							}else{
								changeGroupVolume();
							}
				        }
		               break;
		       case R.id.btn_down:
			        //Group
			        if(isGroup){
		        		Log.i(TAG, "onProgressChanged progress: " + NowplayingFileInfo.getVolume());
		        		int groupVolume = NowplayingFileInfo.getVolume().intValue();
		        		if(groupVolume>0){
		        			groupVolume = groupVolume - 1;
		        		}else{
		        			break;
		        		}
		        		Log.i(TAG, "btn_down volume: " + groupVolume);
		        		SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), groupVolume, Long.toString(System.currentTimeMillis()));
		        		groupVolNum.setText(""+groupVolume);
			        	groupVol.setProgress(groupVolume);
			        	GroupClass.changeSpeakersVolume(groupVolume);      
		        		NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG); 
			        	sendVolumeMsg();
			        }else{
			        	//Single 
			        	double dVol = spList.get(index).getSpeakerVol();
			        	int singleVolume = (int)dVol;
		        		if(singleVolume>0){
		        			singleVolume = singleVolume - 1;
		        		}else{
		        			break;
		        		}
		        		Log.i(TAG, "btn_down volume: " + singleVolume);
		        		SpeakerVolumeControl.setSingleSpeakerSoundCommand(spList.get(index).getMac_addr(), SpeakerManager.getCurrGroup().getGroupFullName(), singleVolume, Long.toString(System.currentTimeMillis()));
		        		spList.get(index).setSpeakerVol(singleVolume + 0.0);
		        		txtVol.setText(""+singleVolume);
		        		volBar.setProgress(singleVolume);
		        		
		        		if(spList.size()>1&&spList.get(index).isDacDevice()){ // a dac speaker does not change the group volume
							Log.w("NowplayingVolumeActivity","speaker is dac, avoid changing group volume");
						}else{
							changeGroupVolume();
						}
			        }
		               break;
		 	}
			// Restarted after every step, so a run of clicks or long-press repeats keeps the
			// header locked until two seconds after the last one.
			volumeLockTimerStart(); 
		}		
	}
	
	/**
	 * A long-press repeats the paired click listener. A Timer posts SPEAKER_VOLUME_CLICK_MSG
	 * carrying the listener and the view, and the handler calls onClick on its own thread.
	 */
	private class onVolLongPressListener implements View.OnLongClickListener {
		onVolButtonClickListener clickListener = null;
		public onVolLongPressListener(onVolButtonClickListener l){
			this.clickListener = l;
		}
		@Override
		public boolean onLongClick(final View v) {
			Log.w(TAG, "onLongClick");
			bClick = true;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Log.w(TAG, "bClick:" + bClick);
					if(bClick){
						Message msg = new Message();
						msg.what = SPEAKER_VOLUME_CLICK_MSG;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("c", clickListener);
						map.put("v", v);
						msg.obj = map;
						mMsghandler.sendMessage(msg);
					}else{
						// The first tick after bClick turns false cancels both the task and its
						// timer.
						this.cancel();
						timer.cancel();
					}
				}
			};
			// The first tick fires at once and then every 200 ms, so holding for one second gives
			// about six steps.
			timer.schedule(task, 0, 200);
			// Returning true consumes the long click, so Android does not also fire a normal click
			// when the finger lifts.
			return true;
		}	
	}
	
	private class onVolButtonTouchListener implements View.OnTouchListener {
		boolean isGroup = false;
		int index = 0;
		TextView txtVol;
		SeekBar volBar;

		public onVolButtonTouchListener(boolean bGroup, int index, SeekBar volBar, TextView txtView){
			this.isGroup = bGroup;
			this.index = index;
			this.txtVol = txtView;
			this.volBar = volBar;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// This listener only tracks bClick; it has no effect of its own on the volume.
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				bClick = false;
				break;
			case MotionEvent.ACTION_DOWN:
				bClick = true;
				break;
			}
			// not consumed, so click and long-click handling still run
			return false;
		}	
	}
	
	private class onMuteButtonClickListener implements View.OnClickListener {
		int index;
		ItemViewHolder holder;
		public onMuteButtonClickListener(int index, ItemViewHolder holder){
			this.index = index;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Toggles from the speaker object's stored mute state, not from the icon.
			if(spList!=null && spList.size()>0 && spList.get(index)!=null){
				String mac = spList.get(index).getMac_addr();
				boolean mute = !spList.get(index).isMute();
				Log.i("NowplayingVolumeActivity", "setSingleSpeakerMuteCommand "+mute);
				if(mute){                                                     
					SpeakerVolumeControl.setSingleSpeakerMuteCommand(mac);
					holder.mute.setImageResource(R.drawable.play_icn_speaker_mute);
					holder.vol.setTag(mute);	
				}else{
					SpeakerVolumeControl.setSingleSpeakerUnmuteCommand(mac);
					holder.mute.setImageResource(R.drawable.play_icn_speaker);
					holder.vol.setTag(mute);	
					
					//Auto switch to unmute mode
					if(NowplayingFileInfo.isMute()){
						NowplayingFileInfo.setMute(mute);
	                	groupMute.setImageResource(R.drawable.play_icn_speaker);
	                	groupVol.setTag(false);
	                	if (NowplayingPage.mMsghandler != null){
	                		NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
	        			}
	                	if (HomeActivity.mMsghandler != null){
	        				HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
	        			}
	                	if (HomeMinibar.mMsghandler != null) {
	                		HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
	        			}
	                	if (TidalMainActivity.mHandler != null) {
	        				TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
	        			}
	    				if (TidalNowplayingActivity.mMsghandler != null) {
	    					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
	    				}
					}
				}
				// Stored after the command, so the loop below sees the speaker's new state.
				spList.get(index).setMute(mute);
				
				// Walks the speakers while each is muted or is a DAC in a multi-speaker group.
				// Reaching the last index marks the whole group muted. For three speakers where
				// only the third is unmuted, the loop breaks at i=2 and the group state is left
				// alone.
				for(int i=0;i<spList.size();i++){
					if((spList.size()>1&&spList.get(i).isDacDevice())||spList.get(i).isMute()){
						if(i == spList.size()-1){
							NowplayingFileInfo.setMute(true);
		                	groupMute.setImageResource(R.drawable.play_icn_speaker_mute);
		                	groupVol.setTag(true);
		                	
		                	if (NowplayingPage.mMsghandler != null) {
	                    		NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
	                		}
		                	if (HomeActivity.mMsghandler != null) {
	                			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
	            			}
		                	if (TidalMainActivity.mHandler != null) {
	            				TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
	            			}
						}
					}else{
						break;
					}
				}
				
			}
		}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row clicks only log; volume changes go through each row's own controls.
			Log.i("NowplayingVolumeActivity", "index " + Integer.toString(position) + " is select");

		}

	}
	
	/**
	 * Caches a row's child views; the holder is stored as the row view's tag for reuse.
	 */
	public class ItemViewHolder{
		public TextView name;
		public TextView volNum;
		public ImageView mute;
		public ImageButton volUp;
		public ImageButton volDown;
		public SeekBar vol;	
	}

	public class MyItemAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;

    	public MyItemAdapter(Context context) {
    		this.mInflater = LayoutInflater.from(context);
    	}

		@Override
		public int getCount() {
			// The adapter reads mItemList directly, so the list must be rebuilt before
			// notifyDataSetChanged for rows to show new values.
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holderDown;
			View convertViewDown;
			// A null convertView means a new row is inflated; otherwise a recycled row and its
			// holder are reused.
			if (convertView == null) {
				holderDown = new ItemViewHolder();
				convertViewDown = mInflater.inflate(R.layout.list_spk_volume_item,
						null);
				holderDown.mute = (ImageView) convertViewDown
						.findViewById(R.id.btn_mute);
				holderDown.volUp = (ImageButton) convertViewDown
						.findViewById(R.id.btn_up);
				holderDown.volDown = (ImageButton) convertViewDown
						.findViewById(R.id.btn_down);
				holderDown.name = (TextView) convertViewDown
						.findViewById(R.id.text_name);
				holderDown.volNum = (TextView) convertViewDown
						.findViewById(R.id.txt_vol);
				holderDown.vol = (SeekBar) convertViewDown
						.findViewById(R.id.seekbar_vol);
				convertViewDown.setTag(holderDown);
			} else {
				convertViewDown = convertView;
				holderDown = (ItemViewHolder) convertViewDown.getTag();
			}
			
			// With sync on, only DAC speakers that are not in bypass stay adjustable, and the
			// others are greyed to 0.4 alpha. Bypass rows get their mute button back and show 100.
			if(NowplayingFileInfo.isVolSync()){
				if((!((Boolean)mItemList.get(position).get("isDac")))||((Boolean)mItemList.get(position).get("isBypassWork"))){
					holderDown.mute.setEnabled(false);
					holderDown.volUp.setEnabled(false);
					holderDown.volDown.setEnabled(false);
					holderDown.vol.setEnabled(false);
					holderDown.mute.setAlpha(0.4f);
					holderDown.volUp.setAlpha(0.4f);
					holderDown.volDown.setAlpha(0.4f);
					holderDown.volNum.setAlpha(0.4f);
					holderDown.vol.setAlpha(0.4f);
				}else{
					holderDown.mute.setEnabled(true);
					holderDown.volUp.setEnabled(true);
					holderDown.volDown.setEnabled(true);
					holderDown.vol.setEnabled(true);
					holderDown.mute.setAlpha(1.0f);
					holderDown.volUp.setAlpha(1.0f);
					holderDown.volDown.setAlpha(1.0f);
					holderDown.volNum.setAlpha(1.0f);
					holderDown.vol.setAlpha(1.0f);
				}
				if((Boolean)mItemList.get(position).get("isBypassWork")){					
					holderDown.mute.setEnabled(true);
					holderDown.mute.setAlpha(1.0f);
					
					holderDown.vol.setProgress(100);
					holderDown.volNum.setText(""+100);
				}else{
					holderDown.vol.setProgress(((Double) mItemList.get(position).get("vol")).intValue());
					holderDown.volNum.setText(""+((Double) mItemList.get(position).get("vol")).intValue());
				}
			}else{
				holderDown.mute.setEnabled(true);
				holderDown.mute.setAlpha(1.0f);
				if((Boolean)mItemList.get(position).get("isBypassWork")){					
					holderDown.vol.setEnabled(false);
					holderDown.volUp.setEnabled(false);
					holderDown.volDown.setEnabled(false);
					holderDown.vol.setAlpha(0.4f);
					holderDown.volUp.setAlpha(0.4f);
					holderDown.volDown.setAlpha(0.4f);
					holderDown.volNum.setAlpha(0.4f);
					holderDown.vol.setProgress(100);
					holderDown.volNum.setText(""+100);
				}else{
					holderDown.vol.setEnabled(true);
					holderDown.volUp.setEnabled(true);
					holderDown.volDown.setEnabled(true);
					holderDown.volUp.setAlpha(1.0f);
					holderDown.volDown.setAlpha(1.0f);
					holderDown.vol.setAlpha(1.0f);
					holderDown.volNum.setAlpha(1.0f);
					holderDown.vol.setProgress(((Double) mItemList.get(position).get("vol")).intValue());
					holderDown.volNum.setText(""+((Double) mItemList.get(position).get("vol")).intValue());
				}
			}

			// The Boolean is read back through toString and compared with "true".
			String mute = mItemList.get(position).get("mute").toString();
			Log.i("NowplayingVolumeActivity", "position: " + position + " mute:"+mute);
			if(mute.equals("true")){
				holderDown.mute.setImageResource(R.drawable.play_icn_speaker_mute);	
				holderDown.vol.setTag(true);
			}else{
				holderDown.mute.setImageResource(R.drawable.play_icn_speaker);
				holderDown.vol.setTag(false);
                NowplayingFileInfo.isVolSync();
			}

			// Listeners are replaced on each bind because a recycled row may now sit at a
			// different position; each one captures the current position.
			holderDown.mute.setOnClickListener(new onMuteButtonClickListener(position, holderDown));
			
			holderDown.name.setText((String) (mItemList.get(position)
					.get("name")));
			
			holderDown.vol.setOnSeekBarChangeListener(new onMySeekBarChangeListener(position, holderDown.volNum));
	    	
	    	onVolButtonClickListener singleListener = new onVolButtonClickListener(false, position, holderDown.vol, holderDown.volNum);
	    	holderDown.volUp.setOnClickListener(singleListener);
	    	holderDown.volDown.setOnClickListener(singleListener);
	    	holderDown.volUp.setOnLongClickListener(new onVolLongPressListener(singleListener));
	    	holderDown.volDown.setOnLongClickListener(new onVolLongPressListener(singleListener));

	    	holderDown.volUp.setOnTouchListener(new onVolButtonTouchListener(false, position, holderDown.vol, holderDown.volNum));
	    	holderDown.volDown.setOnTouchListener(new onVolButtonTouchListener(false, position, holderDown.vol, holderDown.volNum));

	    	notifyDataSetChanged();
			return convertViewDown;
		}
	}
		
	/**
	 * Handler created in onCreate, so it runs on the main thread. Update messages refresh the
	 * header and rows; click messages replay a step from the long-press timer.
	 */
	public class NowplayingVolumeMsghandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Log.i("NowplayingVolumeMsghandler", "msg:"+msg.what);
			switch(msg.what){			
				case SPEAKER_VOLUME_UPDATE_MSG:
					updateHeader();
					//Rebuild item list to update mute
					if(mItemAdapter!=null){
						mItemList = getItemList();
						mItemAdapter.notifyDataSetChanged();
					}
					break;
				case SPEAKER_VOLUME_CLICK_MSG :
					// The map comes from onVolLongPressListener with key "c" for the click
					// listener and "v" for the pressed button.
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					onVolButtonClickListener click = (onVolButtonClickListener) map.get("c");
					View v = (View) map.get("v");
					click.onClick(v);
					break;
			}
			super.handleMessage(msg);
		}
	};

    /**
     * Recomputes the group volume as the average of the eligible speakers, skipping bypass
     * speakers and DAC speakers in a multi-speaker group.
     */
    private void changeGroupVolume() {
    	double volTmp = 0; 
    	// A local count of eligible speakers, separate from the lock timer's field of the same
    	// name.
    	int cnt = 0;
    	for(int i=0; i<spList.size(); i++){
    		if((spList.size()>1&&spList.get(i).isDacDevice())||spList.get(i).isBypassWork()){
    			
    		}else{
				volTmp = volTmp + spList.get(i).getSpeakerVol();
	    		cnt++;
	    		Log.i(TAG, "changeGroupVolume speaker_" + i  + ":" + spList.get(i).getSpeakerVol());
    		}
    	}
    	
    	// If no speaker is eligible, the group volume is 100.
    	double avg = 100;
    	if(cnt>0){
    		// The 0.5 added here makes the later int cast round. For speakers at 30 and 45, 37.5 +
    		// 0.5 gives 38; for 30 and 44, 37 + 0.5 gives 37.5, shown as 37.
    		avg = volTmp/cnt + 0.5;
    	}
    	
    	// The stored value keeps the 0.5 offset; readers such as updateHeader truncate it with
    	// intValue.
    	NowplayingFileInfo.setVolume(avg+0);
    	
        Log.i(TAG, "changeGroupVolume groupVolume:" + avg);
        groupVol.setProgress((int)avg);
        groupVolNum.setText("" + (int)avg);
        sendVolumeMsg();
	}
    
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();   
        // Uses the same slide-out animation as the action bar's back button.
        overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_right);
    }
    
    /**
     * Sets the mute flag on each speaker object, skipping DAC speakers in a multi-speaker group.
     * Unlike changeAllSpeakerVolume, bypass speakers are included.
     */
    private void changeAllSpeakerMute(boolean mute){
    	List<SpeakerClass> spkList = SpeakerManager.getCurrGroup().getSpeakerList();   
    	for(int i=0; i<spkList.size(); i++){
    		if(spkList.size()>1&&spkList.get(i).isDacDevice()){
    			
    		}else{
    			spkList.get(i).setMute(mute);
    			Log.i(TAG, "changeAllSpeakerMute speaker_" + i  + ":" + mute);
    		}
    	}
    }
    
    /**
     * Writes the same volume into each speaker object except bypass speakers and DAC speakers in a
     * multi-speaker group.
     */
    private void changeAllSpeakerVolume(float vol){
    	List<SpeakerClass> spkList = SpeakerManager.getCurrGroup().getSpeakerList();
    	for(int i=0; i<spkList.size(); i++){
    		if((spkList.size()>1&&spkList.get(i).isDacDevice())||spkList.get(i).isBypassWork()){
    			
    		}else{
    			spkList.get(i).setSpeakerVol(vol);
    		}
    	}
    }
    
    /**
     * Notifies each screen whose static handler is set, so their volume displays follow this
     * change; a null handler is simply skipped.
     */
    private void sendVolumeMsg() {
    	if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (HomeMinibar.mMsghandler != null) {
    		HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (NowplayingVolumePopupMenu.mMsghandler != null) {
			NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
		}
		if (TidalMainActivity.mHandler != null) {
    		TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
    }
}
