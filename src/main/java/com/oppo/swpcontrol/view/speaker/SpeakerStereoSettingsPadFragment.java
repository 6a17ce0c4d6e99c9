/*
 * Builds the tablet stereo settings screen as a list of stereo pairs. It reads each StereoClass
 * entry from SpeakerManager's speaker list and turns it into a row map holding an id, a display
 * name marked with which channels are present, and a completeness flag. Those rows fill a
 * ListView. Tapping a row opens SpeakerStereoReleasePadFragment with that row's values, and
 * tapping the create area opens SpeakerStereoCreatePadFragment. Both go through showFragment,
 * which swaps the fragment container and then animates the host activity's action bar. The title
 * and buttons are set through static members of SpeakerStereoEditPadActivity.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerStereoSettingsPadFragment extends Fragment{

	private static final String TAG = "SpeakerStereoSettingsFragment";
	
	View myView = null;
	
	private TextView leftBtn = null;
	private TextView rightBtn = null;
	
	/**
	 * Row data shared by the adapter and the click listener, looked up by position. Each map holds
	 * "stereoId", "stereoName" and "isSpeakerComplete", the last as the string "true" or "false".
	 */
	private List<Map<String, Object>> stereoList = null;
	private ListView stereoListView = null;
	private StereoListAdapter adapter = null;

	private RelativeLayout createStereoLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// With no parent container, no view is built for this fragment.
		if(parent == null) {
			return null;
		}
		
		Log.d(TAG, "oncreateview called");
		
		// Inflated with attachToRoot false because the fragment manager adds the view to the
		// parent itself. myView is kept for initView's lookups.
		myView = inflater.inflate(R.layout.fragment_speaker_stereo_settings_pad, parent, false);
		
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initActionBar();
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Applied again on resume so the title and button visibility are set each time this screen
		// returns to the front.
		initActionBar();
	}
	
	private void initActionBar(){
		// edit type 3: separating a stereo pair
		if(SpeakerStereoEditPadActivity.editType == 3) {
			SpeakerStereoEditPadActivity.setFragmentTitle(getResources()
					.getString(R.string.speaker_separate_stereo_pair));
		} else {
			SpeakerStereoEditPadActivity.setFragmentTitle(getResources()
					.getString(R.string.speaker_stereo_settings));
		}
		
		SpeakerStereoEditPadActivity.rightBtn.setVisibility(View.GONE);
		SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.VISIBLE);
		SpeakerStereoEditPadActivity.leftImageBtn.setVisibility(View.GONE);
	}
	
	private void initView(){
		stereoListView = (ListView)myView.findViewById(R.id.speaker_stereo_main_listview);
		
		createStereoLayout = (RelativeLayout)myView.findViewById(R.id.speaker_create_stereo_pair_layout);
		
		// Rows are read from SpeakerManager only here, when the view is created. onResume does not
		// rebuild them.
		stereoList = getStereoItemList();
		
		// The adapter reads the stereoList field directly, so that field must be assigned before
		// the list view is given the adapter.
		adapter = new StereoListAdapter(getActivity());
		
		stereoListView.setAdapter(adapter);
		stereoListView.setOnItemClickListener(new OnStereoItemClickListener());
		createStereoLayout.setOnClickListener(new OnClickCreateStereoBtnListener());
		
		// While separating a pair, the create option is hidden. INVISIBLE keeps its space in the
		// layout.
		if(SpeakerStereoEditPadActivity.editType == 3) {
			createStereoLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only StereoClass entries with at least one speaker become rows, and a pair with neither a
	 * left nor a right speaker is skipped. For example, full name "Den/2" with both speakers in
	 * Chinese gives the name "Den(左+右)" and the flag "true". With only a left speaker it gives
	 * "Den(左+？)" and the flag "false".
	 */
	private List<Map<String, Object>> getStereoItemList() {
		List<Map<String, Object>> mStereoItemList = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		
		boolean isZhCNLanguage = ApplicationManager.isZhCNLanguage();
		List<SpeakerClass> speakerList = SpeakerManager.getAllSpeakerList();
		if (speakerList != null && speakerList.size() > 0) {
			for(int i=0; i<SpeakerManager.getAllSpeakerList().size(); i++){
				if(SpeakerManager.getAllSpeakerList().get(i) instanceof StereoClass){
					StereoClass stereoSpeaker = (StereoClass)SpeakerManager.getAllSpeakerList().get(i);
					
					SpeakerClass leftSpeaker = stereoSpeaker.getLeftSpeaker();
					SpeakerClass rightSpeaker = stereoSpeaker.getRightSpeaker();
					
					Log.i(TAG, "i = " + i + ", leftSpeaker: " + leftSpeaker + ", rightSpeaker: " + rightSpeaker);
					if ((leftSpeaker != null) && (rightSpeaker != null)) {
						Log.i(TAG, "Left + Right");
						item = new HashMap<String, Object>();
						item.put("stereoId", stereoSpeaker.getStereoId());
						
						String stereoName = "";
						
						// Cuts at the last "/", so "Den/2" becomes "Den". A name without "/" is
						// used whole.
						if(stereoSpeaker.getSpeakerFullName().contains("/")){
							stereoName = stereoSpeaker.getSpeakerFullName().substring(0, stereoSpeaker.getSpeakerFullName().lastIndexOf("/"));
						} else {
							stereoName = stereoSpeaker.getSpeakerFullName();
						}
						
						
						// Chinese gets fixed 左 and 右 labels. Other languages get the left and
						// right string resources joined by "+".
						if(isZhCNLanguage){
							item.put("stereoName", stereoName + "(左+右)");
						} else {
							item.put("stereoName", stereoName + "(" 
									+ getResources().getString(R.string.speaker_create_stereo_left) + "+" 
									+ getResources().getString(R.string.speaker_create_stereo_right) + ")");
						}
						
						// Stored as a String, not a Boolean, because the click listener casts it
						// to String for the release fragment.
						item.put("isSpeakerComplete", "true");
						
						mStereoItemList.add(item);
					} else if (leftSpeaker != null) {
						Log.i(TAG, "Left + ?");
						
						item = new HashMap<String, Object>();
						item.put("stereoId", stereoSpeaker.getStereoId());
						
						String stereoName = "";
						
						if(stereoSpeaker.getSpeakerFullName().contains("/")){
							stereoName = stereoSpeaker.getSpeakerFullName().substring(0, stereoSpeaker.getSpeakerFullName().lastIndexOf("/"));
						} else {
							stereoName = stereoSpeaker.getSpeakerFullName();
						}
						
						if(isZhCNLanguage){
							item.put("stereoName", stereoName + "(左+？)");
						} else {
							item.put("stereoName", stereoName + "(" 
									+ getResources().getString(R.string.speaker_create_stereo_left) + "+?)");
						}
						
						
						item.put("isSpeakerComplete", "false");
						
						mStereoItemList.add(item);
					} else if (rightSpeaker != null) {
						Log.i(TAG, "? + Right");
						
						item = new HashMap<String, Object>();
						item.put("stereoId", stereoSpeaker.getStereoId());
						
						String stereoName = "";
						
						if(stereoSpeaker.getSpeakerFullName().contains("/")){
							stereoName = stereoSpeaker.getSpeakerFullName().substring(0, stereoSpeaker.getSpeakerFullName().lastIndexOf("/"));
						} else {
							stereoName = stereoSpeaker.getSpeakerFullName();
						}
						
						if(isZhCNLanguage){
							item.put("stereoName", stereoName + "(？+右)");
						} else {
							item.put("stereoName", stereoName + "(?+" 
									+ getResources().getString(R.string.speaker_create_stereo_right) + ")");
						}
						
						item.put("isSpeakerComplete", "false");
						
						mStereoItemList.add(item);
					}
				}
			}
		}
		
		Log.i(TAG, "getStereoItemList(): " + mStereoItemList);
		return mStereoItemList;
	}
	
	/**
	 * Serves rows from the outer stereoList by position. getItemId returns 0 for every row, so the
	 * click listener relies on position rather than the id.
	 */
	class StereoListAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		
		public StereoListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return stereoList.size();
		}

		@Override
		public Object getItem(int position) {
			return stereoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			
			// Row views are recycled. A new view is inflated only when none is offered, and its
			// holder is stored in the view's tag so later calls skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.speaker_stereo_speaker_list_item, null);
				holder = new ItemViewHolder();
				
				holder.speakerLayout = (RelativeLayout)convertView.findViewById(R.id.speaker_stereo_speaker_layout);
				holder.speakerName = (TextView)convertView.findViewById(R.id.speaker_stereo_speaker_txt);
				
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
			}
			
			holder.speakerName.setText((String)stereoList.get(position).get("stereoName"));
			
			return convertView;
		}
	}
	
	class ItemViewHolder{
		private RelativeLayout speakerLayout;
		private TextView speakerName;
	}
	
	class OnStereoItemClickListener implements ListView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View parent, int position, long id) {
			Log.i(TAG, "position: " + position + " is clicked.");
			// Passes name, id and completeness flag, all as Strings and in that order, to the
			// release fragment's constructor.
			showFragment(new SpeakerStereoReleasePadFragment((String)stereoList.get(position).get("stereoName"), 
					(String)stereoList.get(position).get("stereoId"), (String)stereoList.get(position).get("isSpeakerComplete")));
		}
	}
	
	class OnClickCreateStereoBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			showFragment(new SpeakerStereoCreatePadFragment());
		}
	}
	
	/**
	 * Replaces whatever is in fragment_container and adds the change to the back stack, so Back
	 * returns to this list. Enter and pop-enter slide in, while exit and pop-exit have no
	 * animation.
	 */
	private void showFragment(Fragment frag){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right,
				0,
				R.animator.fragment_slide_in_left,
				0);
		transaction.replace(R.id.fragment_container, frag);
		transaction.addToBackStack(null);
		transaction.commit();
		
		// With fewer than two available single speakers, the host's left-button-only action bar
		// animation runs. Otherwise the full animation runs.
		if(SpeakerStereoEditPadActivity.availableSingleSpeakerNum < 2) {
			SpeakerStereoEditPadActivity.actionbarAnimInRightOnlyLeftBtn();
		} else {
			SpeakerStereoEditPadActivity.actionbarAnimInRight();
		}
	}
}
