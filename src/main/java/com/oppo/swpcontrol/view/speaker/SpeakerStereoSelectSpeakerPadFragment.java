/*
 * Lets the user pick the left or the right speaker of a stereo pair inside the pad stereo-edit
 * screen. Once the view exists, it sets the host activity's static action-bar buttons and title.
 * It then builds the candidate speakers from SpeakerManager, filtered against the side already
 * chosen, and binds them to a ListView. Tapping a row writes that speaker's name, MAC and platform
 * type into SpeakerStereoCreatePadFragment's static fields, pops this fragment and runs an
 * action-bar animation. Each row's test icon asks the speaker to ring and animates for 3.8
 * seconds.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerStereoSelectSpeakerPadFragment extends Fragment {
	private static final String TAG = "SpeakerStereoSelectSpeakerPadFragment";

	private View myView = null;
	/**
	 * Saved in onSaveInstanceState and read back in onCreate, because the no-argument constructor
	 * leaves it false when the fragment is recreated.
	 */
	private boolean isSelectStereoLeft = false;//true:left speaker; false:right speaker
	
	/**
	 * Each entry is a map holding one SpeakerClass under the key "SpeakerClass"; the adapter and
	 * both listeners index it by row position, so it must match the ListView rows.
	 */
	private List<Map<String, Object>> speakerList = null;
	private SpeakerListAdapter adapter = null;
	
	/**
	 * Used when the framework recreates the fragment; the side then comes only from the saved
	 * state.
	 */
	public SpeakerStereoSelectSpeakerPadFragment(){
	}

	public SpeakerStereoSelectSpeakerPadFragment(boolean tag){
		super();
		isSelectStereoLeft  = tag;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isSelectStereoLeft", isSelectStereoLeft);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isSelectStereoLeft = savedInstanceState.getBoolean("isSelectStereoLeft");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is inflated, so myView stays null and the list setup below
		// does not run.
		if(container == null) return null;
		Log.d(TAG, "oncreateview called");
		myView = inflater.inflate(R.layout.fragment_speaker_stereo_select_speaker_pad, container, false);
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after inflation because initView looks up the ListView inside myView.
		initActionBar();
		initView();
	}

	/**
	 * Writes straight into static views of SpeakerStereoEditPadActivity, so that activity must
	 * have built its action bar before this fragment's view is created.
	 */
	private void initActionBar() {
		SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.GONE);
		SpeakerStereoEditPadActivity.leftImageBtn.setVisibility(View.VISIBLE);
		SpeakerStereoEditPadActivity.rightBtn.setVisibility(View.GONE);
		
		String fragmentTitle = isSelectStereoLeft?getResources().getString(R.string.speaker_create_stereo_left_hints):getResources().getString(R.string.speaker_create_stereo_right_hints);
		SpeakerStereoEditPadActivity.setFragmentTitle(fragmentTitle);
		
	}
	
	private void initView() {
		ListView stereoListView = (ListView) myView.findViewById(R.id.speaker_stereo_select_speaker_listview);
		
		// Assigned before setAdapter because the adapter's getCount reads speakerList directly.
		speakerList = getItemList();
		adapter = new SpeakerListAdapter(getActivity());
		stereoListView.setAdapter(adapter);
		
		stereoListView.setOnItemClickListener(new OnClickSpeakerItemListener());
		
	}
	
	/**
	 * A null or empty source list gives an empty result. Every kept speaker gets its own map, so
	 * no two rows share one.
	 */
	private List<Map<String, Object>> getItemList(){
		List<Map<String, Object>> speakerArray = new ArrayList<Map<String, Object>>();
		Map<String, Object> speakerMap = new HashMap<String, Object>();
		List<SpeakerClass> speakerListAll = SpeakerManager.getStereoAvailableSpeakerList();
		Log.i(TAG, "speakerListAll: " + speakerListAll);
		SpeakerClass sc = null;
		if(speakerListAll!=null && speakerListAll.size()>0) {
			for(int i=0; i<speakerListAll.size(); i++) {
				sc = speakerListAll.get(i);
				// Picking left is filtered against the right choice, and picking right against the
				// left. A speaker is also dropped whenever the other side's MAC is null or any
				// non-empty value and its platform type differs, compared with !=, from that
				// side's stored type.
				if(isSelectStereoLeft){
					// skip the speaker already chosen as right, and speakers of another platform once a right one is chosen
					if(sc.getMac_addr().equals(SpeakerStereoCreatePadFragment.stereoRightMac) || (!((SpeakerStereoCreatePadFragment.stereoRightMac!=null) && (SpeakerStereoCreatePadFragment.stereoRightMac.equals(""))) && (sc.getPlatformType()!=SpeakerStereoCreatePadFragment.stereoRightType))){
						continue;
					}else{
						speakerMap = new HashMap<String, Object>();
						speakerMap.put("SpeakerClass", speakerListAll.get(i));
						speakerArray.add(speakerMap);
					}
				}else{
					// skip the speaker already chosen as left, and speakers of another platform once a left one is chosen
					if(sc.getMac_addr().equals(SpeakerStereoCreatePadFragment.stereoLeftMac) || (!((SpeakerStereoCreatePadFragment.stereoLeftMac!=null) && (SpeakerStereoCreatePadFragment.stereoLeftMac.equals(""))) && (sc.getPlatformType()!=SpeakerStereoCreatePadFragment.stereoLeftType))){
						continue;
					}else{
						speakerMap = new HashMap<String, Object>();
						speakerMap.put("SpeakerClass", speakerListAll.get(i));
						speakerArray.add(speakerMap);
					}
				}
			}
		}
		Log.i(TAG, "getItemList(): " + speakerArray);
		
		return speakerArray;
	}
	
	/**
	 * Reads the fragment's speakerList at call time. getItem returns null and getItemId returns 0,
	 * so click handling works from the position alone.
	 */
	class SpeakerListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		public SpeakerListAdapter (Context context){
			inflater = LayoutInflater.from(context);
		}
		
        @Override
        public int getCount() {
        	return speakerList.size();
        }
     
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) { 
            final ItemViewHolder viewHolder;
     
            // Rows are recycled: the holder is stored as the view's tag on first inflation and
            // fetched back on reuse.
            if (convertView == null) { 
                convertView = inflater.inflate(R.layout.speaker_stereo_select_speaker_list_item, null);
                viewHolder = new ItemViewHolder();
                viewHolder.speakerLayout = (RelativeLayout) convertView.findViewById(R.id.speaker_stereo_select_speaker_layout);
                viewHolder.speakerName = (TextView) convertView.findViewById(R.id.speaker_stereo_select_speaker_txt);
                viewHolder.speakerTest = (ImageView) convertView.findViewById(R.id.speaker_stereo_select_speaker_test_speaker);
     
                convertView.setTag(viewHolder); 
            } else { 
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            Log.i(TAG, "speaker position: " + position + ", " + (SpeakerClass)speakerList.get(position).get("SpeakerClass"));
            viewHolder.speakerName.setText(((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getSpeakerNickName()+"");
            // A new listener is bound on every call, so a recycled row's test icon always targets
            // the position it currently shows.
            viewHolder.speakerTest.setOnClickListener(new OnClickTestSpeakerToneListener(position));
     
            return convertView; 
        }
     
        @Override
        public Object getItem(int position) {
            return null;
        }
     
        @Override
        public long getItemId(int position) {
            return 0;
        }   
	}
	
    class ItemViewHolder { 
    	private RelativeLayout speakerLayout;
        private TextView speakerName;
        private ImageView speakerTest;
    }
    
    /**
     * Stores the tapped speaker as the chosen side in SpeakerStereoCreatePadFragment's static
     * fields, which getItemList reads when the other side is picked.
     */
    class OnClickSpeakerItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i(TAG, "position: " + position + " is click");
			if(isSelectStereoLeft){
				SpeakerStereoCreatePadFragment.stereoLeftName = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getSpeakerNickName();
				SpeakerStereoCreatePadFragment.stereoLeftMac = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getMac_addr();
				SpeakerStereoCreatePadFragment.stereoLeftType = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getPlatformType();
			}else{
				SpeakerStereoCreatePadFragment.stereoRightName = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getSpeakerNickName();
				SpeakerStereoCreatePadFragment.stereoRightMac = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getMac_addr();
				SpeakerStereoCreatePadFragment.stereoRightType = ((SpeakerClass)speakerList.get(position).get("SpeakerClass")).getPlatformType();
			}
			// Leaves this picker once the choice is stored. editType 1 gets the text-button
			// animation; any other value gets the plain left-button one.
			SpeakerStereoEditPadActivity.popStackItem();
			if(SpeakerStereoEditPadActivity.editType == 1)  SpeakerStereoEditPadActivity.actionbarAnimInLeftOnlyLeftTextViewBtn();
			else SpeakerStereoEditPadActivity.actionbarAnimInLeftOnlyLeftBtn();
		}
    	
    }
    
    class OnClickTestSpeakerToneListener implements View.OnClickListener{
    	/**
    	 * Captured at bind time; used to look up the speaker when the icon is tapped.
    	 */
    	private int position = 0;
    	public OnClickTestSpeakerToneListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(final View v) {
			SpeakerClass sc = ((SpeakerClass)speakerList.get(position).get("SpeakerClass"));
			Log.i(TAG, "test tone: " + "speakerName: " + sc.getSpeakerFullName() + ", speakerMac: " + sc.getMac_addr() + ", speakerIp: " + sc.getIp_addr());
			// The ring request goes only to the speaker's IP address; the icon is then switched to
			// the animated drawable and started.
			SpeakerAddnewControl.SpeakerTestRing(sc.getIp_addr());
			
			((ImageView)v).setImageResource(R.anim.test_speaker_tone);
			((AnimationDrawable) ((ImageView)v).getDrawable()).start();

			// The Handler is made on the thread handling the click, so after 3800 ms the stop and
			// the icon reset run there too. Any exception from stopping is printed and the static
			// icon is still restored.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run(){
					try{
						((AnimationDrawable)((ImageView)v).getDrawable()).stop();
					}catch(Exception e){
						e.printStackTrace();
					}
					((ImageView)v).setImageResource(R.drawable.test_speaker);
				}
			}, 3800);
		}
    }
}
