/*
 * Lists the stereo pairs held by SpeakerManager and opens a chosen pair in
 * SpeakerStereoReleaseActivity, or opens SpeakerStereoCreateActivity to make a new one. The
 * "isToReleaseStereo" extra, read in onCreate before the action bar and list are built, switches
 * the title and hides the create row when it equals "true". onResume rebuilds the row list and
 * notifies the adapter so the list reflects the current speaker data. A public static overload
 * builds the same row maps from a GroupClass's speaker list, using application-wide resources
 * instead of this activity's.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeakerStereoSettingsActivity extends SpeakerBaseActivity {
	public static final String TAG = "SpeakerStereoSettingsActivity";
	
	private Context context = null;
	private ActionBar actionBar = null;
	private ImageButton leftBtn = null;
	private TextView rightBtn = null;
	
	/**
	 * Each map has "stereoId", "stereoName" and "isSpeakerComplete" ("true" or "false" as
	 * strings); the list is replaced as a whole on each rebuild.
	 */
	private List<Map<String, Object>> stereoList = null;
	private ListView stereoListView = null;
	private StereoListAdapter adapter = null; 
	
	private RelativeLayout createStereoLayout = null;
	
	/**
	 * Only the exact string "true" selects release mode; it is compared as "true".equals(...), so
	 * null or any other value gives the settings mode.
	 */
	private String isToReleaseStereo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		Log.i(TAG, "onCreate");

		setContentView(R.layout.activity_speaker_stereo_settings);
		
		// Any exception from reading the extra is ignored and the field keeps its empty initial
		// value.
		try{
			isToReleaseStereo = getIntent().getStringExtra("isToReleaseStereo");
		}catch(Exception e){
			
		}
		
		// Both steps read isToReleaseStereo, so it has to be read from the intent first.
		initActionBar();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs right after onCreate, so the list is built twice.
		// notifyDataSetChanged is enough because the adapter reads the stereoList field at call
		// time.
		stereoList = getStereoItemList();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the standard title and home icon with a custom view. The left image button finishes
	 * the activity, and the right button is INVISIBLE, so it keeps its space.
	 */
	private void initActionBar(){
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.actionbar_swp_playqueue_view, null); 
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
        
        leftBtn = (ImageButton) customView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn   = (TextView)   customView.findViewById(R.id.SwpActionBarRightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        if("true".equals(isToReleaseStereo)){
        	((TextView)customView.findViewById(R.id.SwpActionBarTitle)).setEllipsize(TextUtils.TruncateAt.END);
        	((TextView)customView.findViewById(R.id.SwpActionBarTitle)).setText(getResources().getString(R.string.speaker_separate_stereo_pair));
        }else{
        	((TextView)customView.findViewById(R.id.SwpActionBarTitle)).setEllipsize(TextUtils.TruncateAt.END);
        	((TextView)customView.findViewById(R.id.SwpActionBarTitle)).setText(getResources().getString(R.string.speaker_stereo_settings));
        }
        
        leftBtn.setOnClickListener(new OnClickBackBtnListener());
	}
	
	private void initView() {
		stereoListView = (ListView) findViewById(R.id.speaker_stereo_main_listview);
		createStereoLayout = (RelativeLayout) findViewById(R.id.speaker_create_stereo_pair_layout);
		// Built here and rebuilt in onResume. It is read by the adapter's getCount, so it must be set before setAdapter.
		stereoList = getStereoItemList();
		adapter = new StereoListAdapter(context);
		stereoListView.setAdapter(adapter);
		
		stereoListView.setOnItemClickListener(new OnStereoItemClickListener());
		createStereoLayout.setOnClickListener(new OnClickCreateStereoBtnListener());
		
		// INVISIBLE rather than GONE, so the create row keeps its place in the layout in release
		// mode.
		if("true".equals(isToReleaseStereo)) createStereoLayout.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Only StereoClass entries become rows, and a stereo with neither side set is skipped.
	 * "isSpeakerComplete" is "true" only when both sides are present. Left-only and right-only
	 * pairs get a "?" for the missing side.
	 */
	private List<Map<String, Object>> getStereoItemList(){
		List<Map<String, Object>> stereoListArray = new ArrayList<Map<String, Object>>();
		Map<String, Object> stereoMap = new HashMap<String, Object>();
		SpeakerClass leftSpeaker = null;
		SpeakerClass rightSpeaker = null;
		
		boolean isChinese = isZhCNLanguage();
		
		List<SpeakerClass> allSpeakerList = SpeakerManager.getAllSpeakerList();
		if(allSpeakerList!=null && allSpeakerList.size()>0) {
			for(int i=0; i<SpeakerManager.getAllSpeakerList().size(); i++) {
				if(SpeakerManager.getAllSpeakerList().get(i) instanceof StereoClass){
					 StereoClass sc = (StereoClass)SpeakerManager.getAllSpeakerList().get(i);
					 leftSpeaker = sc.getLeftSpeaker();
					 rightSpeaker = sc.getRightSpeaker();
					 Log.i(TAG, "i = " + i + ", leftSpeaker: " + leftSpeaker + ", rightSpeaker: " + rightSpeaker);
					 if(leftSpeaker!=null && rightSpeaker!=null){
						 Log.i(TAG, "Left + Right");
						 stereoMap = new HashMap<String, Object>();
						 stereoMap.put("stereoId", sc.getStereoId());
						 String stereoNameTemp = null;
						 // The name is cut at the last "/", so a full name "Room A/2" gives "Room
						 // A"; a name with no "/" is used whole.
						 if(sc.getSpeakerFullName().contains("/")) stereoNameTemp = sc.getSpeakerFullName().substring(0, sc.getSpeakerFullName().lastIndexOf("/"));
						 else stereoNameTemp = sc.getSpeakerFullName();
						 // The zh-CN form uses fixed Chinese labels with a full-width question
						 // mark. Other locales build the label from the left and right string
						 // resources, e.g. "Room A(" + left + "+" + right + ")".
						 if(isChinese){
							 stereoMap.put("stereoName", stereoNameTemp + "(左+右)");
						 }else{
							 stereoMap.put("stereoName", stereoNameTemp + "(" + getResources().getString(R.string.speaker_create_stereo_left) + "+" + getResources().getString(R.string.speaker_create_stereo_right) + ")");
						 }
						 stereoMap.put("isSpeakerComplete", "true");
						 stereoListArray.add(stereoMap);
					 }else if(leftSpeaker!=null){
						 Log.i(TAG, "Left + ?");
						 stereoMap = new HashMap<String, Object>();
						 stereoMap.put("stereoId", sc.getStereoId());
						 String stereoNameTemp = null;
						 if(sc.getSpeakerFullName().contains("/")) stereoNameTemp = sc.getSpeakerFullName().substring(0, sc.getSpeakerFullName().lastIndexOf("/"));
						 else stereoNameTemp = sc.getSpeakerFullName();
						 if(isChinese){
							 stereoMap.put("stereoName", stereoNameTemp + "(左+？)");
						 }else{
							 stereoMap.put("stereoName", stereoNameTemp + "(" + getResources().getString(R.string.speaker_create_stereo_left) + "+?)");
						 }
						 stereoMap.put("isSpeakerComplete", "false");
						 stereoListArray.add(stereoMap);
					 }else if(rightSpeaker!=null){
						 Log.i(TAG, "? + Right");
						 stereoMap = new HashMap<String, Object>();
						 stereoMap.put("stereoId", sc.getStereoId());
						 String stereoNameTemp = null;
						 if(sc.getSpeakerFullName().contains("/")) stereoNameTemp = sc.getSpeakerFullName().substring(0, sc.getSpeakerFullName().lastIndexOf("/"));
						 else stereoNameTemp = sc.getSpeakerFullName();
						 if(isChinese){
							 stereoMap.put("stereoName", stereoNameTemp + "(？+右)");
						 }else{
							 stereoMap.put("stereoName", stereoNameTemp + "(?+" + getResources().getString(R.string.speaker_create_stereo_right) + ")");
						 }
						 stereoMap.put("isSpeakerComplete", "false");
						 stereoListArray.add(stereoMap);
					 }
				}
			}
		}
		Log.i(TAG, "getStereoItemList(): " + stereoListArray);
		
		return stereoListArray;
	}
	
	/**
	 * Same row rules as the instance version, but the source is the group's speaker list, so group
	 * must not be null. Because there is no activity here, the locale check and strings come from
	 * ApplicationManager.
	 */
	public static List<Map<String, Object>> getStereoItemList(GroupClass group){
		List<Map<String, Object>> stereoListArray = new ArrayList<Map<String, Object>>();
		Map<String, Object> stereoMap = new HashMap<String, Object>();
		SpeakerClass leftSpeaker = null;
		SpeakerClass rightSpeaker = null;
		
		boolean isChinese = ApplicationManager.isZhCNLanguage();
		
		List<SpeakerClass> allSpeakerList = group.getSpeakerList();
		if(allSpeakerList!=null && allSpeakerList.size()>0) {
			for(int i=0; i<group.getSpeakerList().size(); i++) {
				if(group.getSpeakerList().get(i) instanceof StereoClass){
					StereoClass sc = (StereoClass)group.getSpeakerList().get(i);
					leftSpeaker = sc.getLeftSpeaker();
					rightSpeaker = sc.getRightSpeaker();
					Log.i(TAG, "i = " + i + ", leftSpeaker: " + leftSpeaker + ", rightSpeaker: " + rightSpeaker);
					if(leftSpeaker!=null && rightSpeaker!=null){
						 Log.i(TAG, "Left + Right");
						 stereoMap = new HashMap<String, Object>();
						 stereoMap.put("stereoId", sc.getStereoId());
						 String stereoNameTemp = null;
						 if(sc.getSpeakerFullName().contains("/")) stereoNameTemp = sc.getSpeakerFullName().substring(0, sc.getSpeakerFullName().lastIndexOf("/"));
						 else stereoNameTemp = sc.getSpeakerFullName();
						 if(isChinese){
							 stereoMap.put("stereoName", stereoNameTemp + "(左+右)");
						 }else{
							 stereoMap.put("stereoName", stereoNameTemp + "(" + ApplicationManager.getInstance().getResources().getString(R.string.speaker_create_stereo_left) + "+" + ApplicationManager.getInstance().getResources().getString(R.string.speaker_create_stereo_right) + ")");
						 }
						 stereoMap.put("isSpeakerComplete", "true");
						 stereoListArray.add(stereoMap);
					}else if(leftSpeaker!=null){
						 Log.i(TAG, "Left + ?");
						 stereoMap = new HashMap<String, Object>();
						 stereoMap.put("stereoId", sc.getStereoId());
						 String stereoNameTemp = null;
						 if(sc.getSpeakerFullName().contains("/")) stereoNameTemp = sc.getSpeakerFullName().substring(0, sc.getSpeakerFullName().lastIndexOf("/"));
						 else stereoNameTemp = sc.getSpeakerFullName();
						 if(isChinese){
							 stereoMap.put("stereoName", stereoNameTemp + "(左+？)");
						 }else{
							 stereoMap.put("stereoName", stereoNameTemp + "(" + ApplicationManager.getInstance().getResources().getString(R.string.speaker_create_stereo_left) + "+?)");
						 }
						 stereoMap.put("isSpeakerComplete", "false");
						 stereoListArray.add(stereoMap);
					}else if(rightSpeaker!=null){
						 Log.i(TAG, "? + Right");
						 stereoMap = new HashMap<String, Object>();
						 stereoMap.put("stereoId", sc.getStereoId());
						 String stereoNameTemp = null;
						 if(sc.getSpeakerFullName().contains("/")) stereoNameTemp = sc.getSpeakerFullName().substring(0, sc.getSpeakerFullName().lastIndexOf("/"));
						 else stereoNameTemp = sc.getSpeakerFullName();
						 if(isChinese){
							 stereoMap.put("stereoName", stereoNameTemp + "(？+右)");
						 }else{
							 stereoMap.put("stereoName", stereoNameTemp + "(?+" + ApplicationManager.getInstance().getResources().getString(R.string.speaker_create_stereo_right) + ")");
						 }
						 stereoMap.put("isSpeakerComplete", "false");
						 stereoListArray.add(stereoMap);
					}
				}
			}			
		}
		Log.i(TAG, "getStereoItemList(): " + stereoListArray);
		return stereoListArray;
	}
	
	/**
	 * Reads the activity's stereoList field at call time, so swapping the list and calling
	 * notifyDataSetChanged refreshes it. getItem returns the row's map and getItemId is always 0.
	 */
	class StereoListAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		public StereoListAdapter(Context context){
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
			// Reuses convertView and its tagged holder when given one; otherwise it inflates a new
			// row and tags it.
			View view = null;
			ItemViewHolder viewHolder = null;
			
			if(convertView == null){
				view = inflater.inflate(R.layout.speaker_stereo_speaker_list_item, null);
				viewHolder = new ItemViewHolder();
				viewHolder.speakerLayout = (RelativeLayout) view.findViewById(R.id.speaker_stereo_speaker_layout);
				viewHolder.speakerName = (TextView) view.findViewById(R.id.speaker_stereo_speaker_txt);
				view.setTag(viewHolder);
			}else{
				view = convertView;
				viewHolder = (ItemViewHolder) view.getTag();
			}
			// Only the display name is shown; the id and completeness flag are used only when the
			// row is tapped.
			viewHolder.speakerName.setText((String)stereoList.get(position).get("stereoName"));
			
			return view;
		}
		
	}
	
	class ItemViewHolder {
		private RelativeLayout speakerLayout;
		private TextView speakerName;
	}
	
	class OnClickBackBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class OnClickCreateStereoBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			startActivity(new Intent(context, SpeakerStereoCreateActivity.class));
		}
		
	}
	
	/**
	 * Hands the row's id, display name and completeness string to the release screen. They are
	 * read by position from stereoList, so the list must still match the rows when the tap
	 * arrives.
	 */
	class OnStereoItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i(TAG, "position: " + position + " is clicked.");
			String stereoId = (String)stereoList.get(position).get("stereoId");
			Intent releaseIntent = new Intent(context, SpeakerStereoReleaseActivity.class);
			releaseIntent.putExtra("stereoId", stereoId);
			releaseIntent.putExtra("stereoName", (String)stereoList.get(position).get("stereoName"));
			releaseIntent.putExtra("isSpeakerComplete", (String)stereoList.get(position).get("isSpeakerComplete"));
			startActivity(releaseIntent);
		}
		
	}
	
	/**
	 * True only for language "zh" with country "cn" in any letter case. For example, zh_TW gives
	 * false and zh_CN gives true.
	 */
	private boolean isZhCNLanguage(){
		boolean flag = false;
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if(language.equals("zh") && country.equals("cn"))  flag = true;
		return flag;
	}
}
