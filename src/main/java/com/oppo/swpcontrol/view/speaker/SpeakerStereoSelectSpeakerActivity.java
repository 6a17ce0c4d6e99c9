/*
 * Lets the user pick the speaker for one channel of a new stereo pair. The "selectStereoLeft"
 * intent extra chooses left or right, and this side drives both the title and the filtering. The
 * candidates come from SpeakerManager.getStereoAvailableSpeakerList and are filtered against the
 * other side's choice, which is held in static fields of SpeakerStereoCreateActivity. Tapping a
 * row writes that speaker's nickname, MAC and platform type into the static fields for this side
 * and closes the screen. Each row also has a test icon that requests a test tone and animates for
 * 3.8 seconds. speakerList is built once in initView, and the adapter and both listeners index it
 * by row position.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerStereoSelectSpeakerActivity extends SpeakerBaseActivity {
	public static final String TAG = "SpeakerStereoSelectSpeakerActivity";
	
	private Context context = null;
	
    //define actionbar
    private ActionBar actionBar = null;
    private ImageButton leftBtn = null;
	private TextView rightBtn = null;
	
	/**
	 * Read once from the intent in onCreate; it sets the title text and which side getItemList
	 * filters against.
	 */
	private boolean isSelectStereoLeft = false;
	
    /**
     * Each row is a map holding the row's SpeakerClass under the key "SpeakerClass".
     */
    private List<Map<String, Object>> speakerList = null;
	private SpeakerListAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		
		Log.i(TAG, "onCreate()");
        
        //show view
        this.setContentView(R.layout.activity_speaker_stereo_select_speaker);
       
      //get is left channel
      	Intent intent = getIntent();
      	// A missing extra defaults to false, which means the right channel is being picked.
      	isSelectStereoLeft = intent.getBooleanExtra("selectStereoLeft", false);
        
		//init actionbar
		initActionBar();
		
		//init view
		initView();
	}

	private void initActionBar() {
		actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
	    
		View actionBarView = LayoutInflater.from(context).inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		
		//init left button
		leftBtn = (ImageButton)actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		
		//init right button
		rightBtn = (TextView)actionBarView.findViewById(R.id.SwpActionBarRightBtn);
		// INVISIBLE rather than GONE, so the right button still takes up its space in the custom
		// action bar layout.
		rightBtn.setVisibility(View.INVISIBLE);
				
		//set text
		String titleName = "";
		if(isSelectStereoLeft) {
			titleName = getResources().getString(R.string.speaker_create_stereo_left_hints);
		}
		else {
			titleName = getResources().getString(R.string.speaker_create_stereo_right_hints);
		}
		
		TextView title = (TextView)actionBarView.findViewById(R.id.SwpActionBarTitle);
		title.setText(titleName);
		
		//set listener
		leftBtn.setOnClickListener(new OnClickBackBtnListener());
	}
	
	class OnClickBackBtnListener implements View.OnClickListener{
    	public OnClickBackBtnListener() {
		}
    	
        @Override
        public void onClick(View v) {
        	SpeakerStereoSelectSpeakerActivity.this.finish();
        }
    }
	
	private void initView() {
		ListView listView = (ListView)this.findViewById(R.id.speaker_stereo_select_speaker_listview);
		
		//get item list
		speakerList = getItemList();
		
		//set and bind data
		adapter = new SpeakerListAdapter(context);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnClickSpeakerItemListener());
	}
	
	/**
	 * Builds the candidate rows in the order the speakers come from SpeakerManager, skipping any
	 * speaker that cannot pair with the other side's current choice.
	 */
	private List<Map<String, Object>> getItemList() {
		//define speaker list
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		List<SpeakerClass> speakerListAll = SpeakerManager.getStereoAvailableSpeakerList();
		
		Log.i(TAG, "speakerListAll: " + speakerListAll);
		
		if(speakerListAll != null && speakerListAll.size() > 0) 
		{
			for(int i = 0; i < speakerListAll.size(); i ++) 
			{
				//skip the speaker of the other channel, and speakers of another platform type once the other channel is chosen
				if(isSelectStereoLeft) {
					// A speaker whose MAC equals the other side's MAC is skipped. If the other
					// side's MAC is the empty string, every remaining speaker passes. Otherwise,
					// including when it is null, only speakers whose platform type equals the
					// other side's type pass.
					if(speakerListAll.get(i).getMac_addr().equals(SpeakerStereoCreateActivity.stereoRightMac) 
					    || !((SpeakerStereoCreateActivity.stereoRightMac != null && SpeakerStereoCreateActivity.stereoRightMac.equals(""))
					            || speakerListAll.get(i).getPlatformType() == SpeakerStereoCreateActivity.stereoRightType)) {
						continue;
					}
				}
				else {
					if(speakerListAll.get(i).getMac_addr().equals(SpeakerStereoCreateActivity.stereoLeftMac)
							|| !((SpeakerStereoCreateActivity.stereoLeftMac != null && SpeakerStereoCreateActivity.stereoLeftMac.equals(""))
		                                  || speakerListAll.get(i).getPlatformType() == SpeakerStereoCreateActivity.stereoLeftType)) {
						continue;
					}
				}
				
				// Each kept speaker gets its own map, because reusing one map would leave every
				// row pointing at the last speaker added.
				map = new HashMap<String, Object>();
				map.put("SpeakerClass", speakerListAll.get(i));
				list.add(map);
			}
		}
		
		Log.i(TAG, "getItemList(): " + list);
		
		return list;
	}
	
	class SpeakerListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		
		
		public SpeakerListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// speakerList must already be assigned before the adapter is attached, because this
			// dereferences it directly.
			return speakerList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and the id below returns 0, so the listeners look rows up in
			// speakerList by position instead of through the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ItemViewHolder itemViewHodler = null;
			
			// Inflates and caches the child views only for a new row view; a recycled view hands
			// back its holder through the tag.
			if(convertView == null) {
				
				convertView = inflater.inflate(R.layout.speaker_stereo_select_speaker_list_item, null);
				itemViewHodler = new ItemViewHolder();
				
				//get layout
				itemViewHodler.speakerLayout = (RelativeLayout)convertView.findViewById(R.id.speaker_stereo_select_speaker_layout);
				
				//find speaker name
				itemViewHodler.speakerName = (TextView)convertView.findViewById(R.id.speaker_stereo_select_speaker_txt);
				
				//find speaker test speaker
				itemViewHodler.speakerTest = (ImageView)convertView.findViewById(R.id.speaker_stereo_select_speaker_test_speaker);
				
				convertView.setTag(itemViewHodler);
			}
			else {
				itemViewHodler = (ItemViewHolder)convertView.getTag();
			}
			
			Log.i(TAG, "speaker position: " + position + ", " + ((SpeakerClass)speakerList.get(position).get("SpeakerClass")));
			
			itemViewHodler.speakerName.setText("" + ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getSpeakerNickName());
			
			// A fresh listener is set on every bind, because a recycled row view would otherwise
			// keep the position of the row it showed before.
			itemViewHodler.speakerTest.setOnClickListener(new OnClickTestSpeakerToneListener(position));
			
			return convertView;
		}
	}
	
	class ItemViewHolder {
		private RelativeLayout speakerLayout = null;
		
		private TextView speakerName = null;
		
		private ImageView speakerTest = null;
	}
	
	class OnClickSpeakerItemListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) 
		{
			Log.i(TAG, "position: " + position + " is click");
			
			Intent intent = getIntent();
			
			// Reads the extra again rather than isSelectStereoLeft, but it comes from the same
			// intent, so it picks the same side.
			if(intent.getBooleanExtra("selectStereoLeft", false)) {
				SpeakerStereoCreateActivity.stereoLeftName = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getSpeakerNickName();
				SpeakerStereoCreateActivity.stereoLeftMac = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getMac_addr();
				SpeakerStereoCreateActivity.stereoLeftType = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getPlatformType();
			}
			else {
				SpeakerStereoCreateActivity.stereoRightName = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getSpeakerNickName();
				SpeakerStereoCreateActivity.stereoRightMac = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getMac_addr();
				SpeakerStereoCreateActivity.stereoRightType = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getPlatformType();
			}
			
			//finish activity
			SpeakerStereoSelectSpeakerActivity.this.finish();
		}
	}
	
	class OnClickTestSpeakerToneListener implements View.OnClickListener {
		private int position = 0;
		
		/**
		 * Captures the row position at bind time; onClick uses it to fetch the speaker from
		 * speakerList.
		 */
		public OnClickTestSpeakerToneListener(int positon) {
			this.position = positon;
		}

		//test speaker
		@Override
		public void onClick(final View v) {
			SpeakerClass mSpeaker = (SpeakerClass)speakerList.get(position).get("SpeakerClass");
			
			Log.i(TAG, "test tone: speakerName: " + mSpeaker.getSpeakerFullName() + ", speakerMac: " + mSpeaker.getMac_addr() + ", speakerIp: " + mSpeaker.getIp_addr());
			
			//request test the tone from server
			SpeakerAddnewControl.SpeakerTestRing(mSpeaker.getIp_addr());
			
			ImageView testSpeakerView = (ImageView)v;
			
			// Swaps the icon for the frame animation resource so that getDrawable below returns an
			// AnimationDrawable to start.
			testSpeakerView.setImageResource(R.anim.test_speaker_tone);
			
			AnimationDrawable animationDrawable = (AnimationDrawable) testSpeakerView.getDrawable();
			
			animationDrawable.start();
			
			// After 3800 ms the animation is stopped and the static icon restored. The try only
			// guards the stop, so the icon is restored even if the stop fails.
			new Handler().postDelayed(new Runnable() {  
	            @Override 
	            public void run() {  
	            	try {
		            	AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)v).getDrawable();
			            animationDrawable.stop();
	            	}
					catch(Exception e) {
						e.printStackTrace();
					}
	  
		            ((ImageView)v).setImageResource(R.drawable.test_speaker);
	            }  
	        }, 3800); 
		}
	}
}
