/*
 * Shows the current scene's speaker groups as an editable expandable list, and routes its buttons
 * to group creation, now-playing and exit. getGroupItemList turns each group of SpeakerManager's
 * current scene into a row map, ShowEditList binds those maps to a fresh
 * ExpandableListViewAdapter, and the adapter reads child speakers straight from the same scene by
 * group index. A parallel list of booleans, groupAddCheckedList, holds one checked flag per row:
 * row clicks toggle it and the not-grouped row layout draws its checkbox from it. Lifecycle order
 * matters: onCreateView builds the list, onStart may rewrite it from the static childlist and
 * remainlistexceptchildlist, and onResume rebuilds it from the scene.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.widget.PlanSlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the host activity's back callback, so a back press reported there closes the whole
 * activity through onBackClicked.
 */
public class SpeakerEditSpeakerGroupMainFragment extends Fragment implements
		SpeakerEditSpeakersTwoActivity.OnSpeakerEditBackClicked {
	
	private static final String TAG = "SpeakerEditSpeakerGroupMainFragment";
	
	/**
	 * Root view inflated in onCreateView; ShowEditList looks up the list inside it, so it must be
	 * set before ShowEditList runs.
	 */
	View myView = null;
	private ExpandableListViewAdapter mItemAdapter;
	/**
	 * One map per top-level row. The "type" key picks the row layout in getGroupType and the other
	 * keys fill its text. Its size is the adapter's group count, and groupAddCheckedList is kept
	 * at the same length.
	 */
	private List<Map<String, Object>> mItemList;
	private List<Map<String, Object>> itemList;
	/**
	 * Checked flag per row of mItemList, by the same index: onGroupClick flips it, getGroupView
	 * reads it for the checkbox look, and changeChildList uses it to split rows.
	 */
	private List<Boolean> groupAddCheckedList;
	/**
	 * Child rows; only the inner list at index 0 is built or appended to here, each entry holding
	 * a 1-based number and a speaker name.
	 */
	private List<List<Map<String, Object>>> Child_List;
	private ExpandableListView mExpandsListView;
	/**
	 * Name given to the row built by changeGroupItemList; being static, whatever value it holds
	 * when that method runs is used.
	 */
	public static String groupName = "分组1";
	/**
	 * Speaker maps read by onStart; when non-null, each entry's "speaker" value becomes one child
	 * in Child_List group 0.
	 */
	public static List<Map<String, Object>> childlist;
	/**
	 * Rows read by onStart; when non-null they replace the contents of mItemList, after a leading
	 * group row.
	 */
	public static List<Map<String, Object>> remainlistexceptchildlist;
	/**
	 * Created in onCreateView and opened by both the new-group button and every group row's enter
	 * button.
	 */
	private SpeakerEditSpeakersGroupMakeNewGroupsFragment speakereditspeakersgroupmakenewgroupsfragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Without a parent container no view is built and null is returned.
		if (container == null) {
            return null;
        }
		myView = inflater.inflate(R.layout.fragment_speaker_edit_speakers_group, container, false);

		Button btn_speaker_make_new_finish = (Button)myView.findViewById(R.id.btn_speaker_edit_finish);
		Button btn_speaker_make_new_group = (Button)myView.findViewById(R.id.btn_speaker_make_new_group);
		btn_speaker_make_new_group.setOnClickListener(new SpeakerOnClickListener());
		btn_speaker_make_new_finish.setOnClickListener(new SpeakerOnClickListener());
		speakereditspeakersgroupmakenewgroupsfragment = new SpeakerEditSpeakersGroupMakeNewGroupsFragment();
		ShowEditList();
		
		
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume!");
		
		// This runs after onStart, so mItemList and the adapter are rebuilt here from the current
		// scene's groups. groupAddCheckedList is rebuilt to the new length of mItemList.
		ShowEditList();
		groupAddCheckedList = new ArrayList<Boolean>();
		for(int i = 0;i < mItemList.size();i++)
		{
			groupAddCheckedList.add(false);
		}
		
		super.onResume();
	}

	@Override
	public void onStart() {
		// Runs after onCreateView, so mItemList and mItemAdapter already exist when this method
		// refreshes them.
		Log.d(TAG, "onStart!");
		
		super.onStart();
		// Child numbers are 1-based: the third entry of childlist gets childspeakernum 3.
		if(childlist != null)
		{
			Child_List = new ArrayList<List<Map<String, Object>>>();
			List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
			for(int childspeakernum = 0;childspeakernum < childlist.size();childspeakernum++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("childspeakernum", childspeakernum+1);
				map.put("childspeakername", childlist.get(childspeakernum).get("speaker"));
				ls.add(map);
			}
			Child_List.add(ls);
		}
		// The list is refilled as one group row from changeGroupItemList followed by every
		// remaining row; with two remaining rows it ends with three entries.
		if(remainlistexceptchildlist != null)
		{
			mItemList.clear();
			mItemList.add(changeGroupItemList());
			for(int itemposition = 0;itemposition < remainlistexceptchildlist.size();itemposition++)
			{
				mItemList.add(remainlistexceptchildlist.get(itemposition));
			}
		}

		// Flags are reset to false and resized to the row count, which may have changed just
		// above.
		groupAddCheckedList = new ArrayList<Boolean>();
		
		for(int i = 0;i < mItemList.size();i++)
		{
			groupAddCheckedList.add(false);
		}
		
		mItemAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop!");
		
		super.onStop();
	}
	
	
	
	/**
	 * Holder for a numbered speaker row, used by child rows and by TYPE_SPEAKER_HAS_GROUP rows.
	 */
	public class ItemViewTypeSpeakerHasGroup {
		public String ItemTypeSpeakerHasGroup;
		public TextView speakNum;
		public TextView speakerName;
		
	}
	
	/**
	 * Holder for a speaker row that has a play icon and a checkbox.
	 */
	public class ItemViewTypeSpeakerNotHasGroup {
		public String ItemTypeSpeakerNotHasGroup;
		public TextView speakerName;
		public TextView music;
		public ImageView play;
		public CheckBox mCheckBox;
		
	}
	
	/**
	 * Holder for a group row with its name, count, music text and enter button.
	 */
	public class ItemViewTypeSpeakerGroup {
		public String ItemTypeSpeakerGroup;
		public ImageView check;
		public TextView groupName;
		public TextView music;
		public TextView groupnum;
		public ImageView enter;
		
	}
	
	/**
	 * Starts false; getGroupView shows the not-grouped rows' checkboxes only when it is true.
	 */
	boolean fg_isgroupadd = false;      

	/**
	 * Replaces mItemList and the adapter each time it runs, and registers new long-click and
	 * group-click listeners on the list; myView must already be inflated.
	 */
	private void ShowEditList() {
		mItemList = getGroupItemList();

		mExpandsListView = (ExpandableListView)myView.findViewById(R.id.speaker_edit_list_content);
		// Zero is a transparent cache colour hint, so scrolling draws no solid background behind
		// rows.
		mExpandsListView.setCacheColorHint(0);
		mExpandsListView.setDivider(null);          // 去掉掉边界
		mExpandsListView.setOnItemLongClickListener(new MyOnItemLongClickListener());
		mExpandsListView.setOnGroupClickListener(new MyOnGroupClickListener());
		mItemAdapter = new ExpandableListViewAdapter(getActivity(), mItemList);
		mExpandsListView.setAdapter(mItemAdapter);
		
		mExpandsListView.addStatesFromChildren();

	}
	
	/**
	 * Builds a row map that getGroupType reads as TYPE_SPEAKER_GROUP, named from the static
	 * groupName and carrying a fixed music string.
	 */
	public static Map<String, Object> changeGroupItemList() {
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("type", "ItemTypeSpeakerGroup");
		map0.put("check", R.drawable.btn_radio_selector);
		map0.put("groupName",groupName);
		map0.put("music", "歌曲1-02:30");
		map0.put("play", R.drawable.play_btn_play_selector);
		
		return map0;
	}
	
	/**
	 * Moves every checked row out of mItemList into Child_List group 0 and keeps the unchecked
	 * rows in order. For example, with three rows and flags false, true, false, the second row
	 * becomes a child numbered 2, named by its "speaker" value, and mItemList ends as the first
	 * and third rows. Child_List must already hold an inner list at index 0, and
	 * groupAddCheckedList must not be longer than mItemList.
	 */
	private void changeChildList() {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
	    List<Map<String, Object>> ls_remain = new ArrayList<Map<String, Object>>();
	    List<Map<String, Object>> temp_mItemList = new ArrayList<Map<String, Object>>();
	    for(int temp = 0;temp < mItemList.size();temp++)
	    {
	    	temp_mItemList.add(mItemList.get(temp));
	    }
		Log.d(TAG, "groupAddCheckedList.size() is:" + groupAddCheckedList.size());
		Log.d(TAG, "mItemList.size() is:" + mItemList.size());
		for(int childspeakernum = 0;childspeakernum < groupAddCheckedList.size();childspeakernum++)
		{
			if(groupAddCheckedList.get(childspeakernum))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("childspeakernum", childspeakernum+1);
				map.put("childspeakername", mItemList.get(childspeakernum).get("speaker"));
				ls.add(map);
			}
			else
			{
				ls_remain.add(temp_mItemList.get(childspeakernum));
			}
		}
		for(int add = 0;add < ls.size();add++)
		{
			Child_List.get(0).add(ls.get(add));
		}
		// Remaining rows are written back into the same list object, so any holder of that
		// reference sees the change.
		mItemList.clear();
		for(int mItemindex = 0;mItemindex < ls_remain.size();mItemindex++)
		{
			mItemList.add(ls_remain.get(mItemindex));
		}
		
	}
	
	/**
	 * Reads the group list of SpeakerManager's current scene and returns one "group" row per
	 * group, in the same order, so row index equals group index; an empty scene gives an empty
	 * list.
	 */
	public static  List<Map<String, Object>> getGroupItemList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
				
		List<GroupClass> groupNameList = SpeakerManager.getCurrScene().getGroupList();
		Log.d(TAG, "groupNameList size:" + groupNameList.size());
		for(int groupIndex=0; groupIndex < groupNameList.size(); groupIndex++) {
			map = new HashMap<String, Object>();
			map.put("type", "group");
			map.put("check", R.drawable.btn_radio_selector);

			map.put("music", "歌曲1-02:30");
			// A single-speaker group is labelled with its speaker's nickname instead of the group
			// nickname; getChildrenCount also gives such a group no children, so it shows as a
			// plain speaker.
			if(groupNameList.get(groupIndex).getSpeakerListSize() == 1) {
				String speakerName = groupNameList.get(groupIndex).getSpeakerList().get(0).getSpeakerNickName();
				map.put("groupName", speakerName);
			} else {
				map.put("groupName", groupNameList.get(groupIndex).getGroupNickName());
			}
			list.add(map);
		}
		return list;
	}
	
	private class ViewHolder {
		TextView title;
		PlanSlideView slideview;
	}
	
	/**
	 * Reports the long-pressed row's group and child positions to the log only.
	 */
	private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View view,
				int position, long arg3) {

			// Both positions come from the keyed tags written in getGroupView and getChildView. A
			// child position of -1 marks a group row.
			int groupPos = (Integer) view.getTag(R.id.text_edit_music);
			int childPos = (Integer) view.getTag(R.id.text_edit_speaker);
			Log.d(TAG, "groupPos is:" + groupPos);
			Log.d(TAG, "childPos is:" + childPos);
			if(childPos == -1){
				Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!0");
			}
			else{
				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@0");
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
    } 
	/*listview监听类  */
	private class MyOnGroupClickListener implements ExpandableListView.OnGroupClickListener {

		/**
		 * Flips the checked flag at the clicked row by removing it and reinserting at the same
		 * index, so the list keeps its length. groupAddCheckedList needs an entry for every row
		 * position, or the lookup throws.
		 */
		@Override
		public boolean onGroupClick(ExpandableListView arg0, View arg1, int position, long arg3) {
			// 切换该项的选中状态
			if(groupAddCheckedList.get(position) == false)
			{
				groupAddCheckedList.remove(position);
				groupAddCheckedList.add(position, true);
			}
			else
			{
				groupAddCheckedList.remove(position);
				groupAddCheckedList.add(position, false);
			}
			
			mItemAdapter.notifyDataSetChanged();
			// Returning false lets the list still expand or collapse the row on the same click.
			return false;
		}
	}
	
	/**
	 * Logs a long press and returns false, so the press is not consumed.
	 */
	private class MyOnLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View arg0) {
			Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					return false;
		}
	} 
	/*ExpandableListView适配器 */
	
    private class ExpandableListViewAdapter extends
			BaseExpandableListAdapter implements PlanSlideView.SlideListener {
		private LayoutInflater mInflater;

		/**
		 * Row type codes returned by getGroupType; TYPE_EXPANDS_ARROW_MASK, value 3, also serves
		 * as the type count.
		 */
		private static final int TYPE_SPEAKER_GROUP = 0;
		private static final int TYPE_SPEAKER_NOT_HAS_GROUP = 1;
		private static final int TYPE_SPEAKER_HAS_GROUP = 2;
		private static final int TYPE_EXPANDS_ARROW_MASK = 3;
		
		/**
		 * Screen width in pixels, the distance a row slides off screen in afterSlide.
		 */
		private int screenWidth;

		/**
		 * The list argument is not kept: every method reads the fragment's current mItemList and
		 * Child_List fields, so reassigning those takes effect at the next refresh.
		 */
		public ExpandableListViewAdapter(Context context, List<Map<String, Object>> list) {
			this.mInflater = LayoutInflater.from(context);
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		}		
		
		/**
		 * Reads from Child_List, whereas getChildView and getChildrenCount read the scene's groups
		 * directly.
		 */
		@Override  
        public Object getChild(int groupPosition, int childPosition) {  
			Log.d(TAG, "Child_List.get(groupPosition).get(childPosition) is:" + Child_List.get(groupPosition).get(childPosition));
        	return Child_List.get(groupPosition).get(childPosition);  
		  }  

        @Override  
        public long getChildId(int groupPosition, int childPosition) {  
        	return childPosition;  
        }

        /**
         * Inflates a new row on every call, ignoring convertView, and fills it from the current
         * scene's group at groupPosition, so that index must line up with the row in mItemList.
         * The shown number is 1-based, and the keyed tags hold both positions for the long-click
         * listener.
         */
        @Override  
        public View getChildView(int groupPosition, int childPosition,  
        		boolean isLastChild, View convertView, ViewGroup parent) {  
			Log.i(TAG,"the getChildView is " + groupPosition + ":" + childPosition);
			ItemViewTypeSpeakerHasGroup SpeakerHasGroup = new ItemViewTypeSpeakerHasGroup();
			convertView = mInflater.inflate(R.layout.list_speaker_group_content_item, null);
			SpeakerHasGroup.speakNum = (TextView) convertView.findViewById(R.id.group_speaker_num);
			SpeakerHasGroup.speakerName = (TextView) convertView.findViewById(R.id.group_speaker_name);
			List<SpeakerClass> speakerlist = SpeakerManager.getCurrScene().getGroupList().get(groupPosition).getSpeakerList();
			// When childPosition is past the end of the speaker list, the row's text is left as
			// inflated.
			if(childPosition < speakerlist.size())
			{
				SpeakerHasGroup.speakerName.setText(speakerlist.get(childPosition).getSpeakerNickName());
				SpeakerHasGroup.speakNum.setText(""+(childPosition+1));
			}
			convertView.setTag(R.id.text_edit_music, groupPosition);
			convertView.setTag(R.id.text_edit_speaker, childPosition);
        	return  convertView;  
        }  

        /**
         * A group expands only when it has two or more speakers; one speaker gives 0, matching
         * getGroupItemList, which labels such a row by that speaker.
         */
        @Override  
        public int getChildrenCount(int groupPosition) {  
        	
        	List<SpeakerClass> speakerlist = SpeakerManager.getCurrScene().getGroupList().get(groupPosition).getSpeakerList();
			Log.i(TAG,"the speakerlist.size() is " + speakerlist.size());
        	if(speakerlist != null && speakerlist.size() > 1)
        	{
        		return speakerlist.size();
        	}
        	else
        	{
        		return 0;
        	}
        }  

        @Override  
        public Object getGroup(int groupPosition) {
        	return null;  
        }

        @Override  
        public int getGroupCount() {  
        	return mItemList.size();  
        }  

        @Override  
        public long getGroupId(int groupPosition) {  
            return 0;  
        } 

        @Override  
        public int getChildType(int groupPosition, int childPosition) {  
             return super.getChildType(groupPosition, childPosition);  
        }

        /**
         * Same value as getGroupTypeCount, 3.
         */
        @Override  
        public int getChildTypeCount() {
            return TYPE_EXPANDS_ARROW_MASK;   
        }

        /**
         * Maps the row's "type" string to a layout code. Both "group" and "ItemTypeSpeakerGroup"
         * give TYPE_SPEAKER_GROUP, and an unmatched string falls back to 0, the same code.
         */
        @Override  
        public int getGroupType(int groupPosition) {
			int type = 0;
			if(mItemList.get(groupPosition).get("type").equals("ItemTypeSpeakerGroup"))
			{
				type = TYPE_SPEAKER_GROUP;
			}
			else if(mItemList.get(groupPosition).get("type").equals("speaker"))
			{
				type = TYPE_SPEAKER_NOT_HAS_GROUP;
			}
			else if(mItemList.get(groupPosition).get("type").equals("group"))
			{
				type = TYPE_SPEAKER_GROUP;
			}
			else if(mItemList.get(groupPosition).get("type").equals("ItemTypeExpandsArrowMask"))
			{
				type = TYPE_EXPANDS_ARROW_MASK;
			}
			return type; 
        } 

        /**
         * Returns 3, so view recycling is sized for the type codes 0, 1 and 2.
         */
        @Override  
        public int getGroupTypeCount() {  
           return TYPE_EXPANDS_ARROW_MASK;  
        }   
        
        /**
         * Builds or refreshes a top-level row for its type. A fresh view gets a holder stored with
         * setTag(Object); a recycled one takes that holder back and looks its views up again.
         * Every branch also writes the group position and -1 under keyed tags, which do not
         * overwrite the holder, so the long-click listener can tell group rows from children.
         */
        @Override  
        public View getGroupView(int groupPosition, boolean isExpanded,  
                View convertView, ViewGroup parent) 
        {  

            int type = getGroupType(groupPosition);
            Log.d(TAG, "=====>type is:" + type);
            switch(type)
            {
            case TYPE_SPEAKER_GROUP:     //分组音响样式
            	if (convertView == null) {
            		ItemViewTypeSpeakerGroup speakerGroup = new ItemViewTypeSpeakerGroup();
            		convertView = mInflater.inflate(R.layout.list_speaker_group_item, null);
            		speakerGroup.groupName = (TextView) convertView.findViewById(R.id.text_edit_group_speaker);
    				speakerGroup.groupnum = (TextView)convertView.findViewById(R.id.text_edit_group_speaker_num);
    				speakerGroup.music = (TextView)convertView.findViewById(R.id.text_edit_group_music);
    				speakerGroup.enter = (ImageView)convertView.findViewById(R.id.btn_edit_group_enter);

    				// The enter button's visibility and listener are set only when the view is
    				// first inflated; recycled views keep them.
    				speakerGroup.enter.setVisibility(View.VISIBLE);
    				speakerGroup.groupName.setText((String)mItemList.get(groupPosition).get("groupName"));
    				// groupnum is optional: neither getGroupItemList nor changeGroupItemList sets
    				// it, so the count text stays as inflated unless a row map carries that key.
    				if(mItemList.get(groupPosition).get("groupnum") != null)
    				{
    					speakerGroup.groupnum.setText(mItemList.get(groupPosition).get("groupnum").toString());
    				}
    				speakerGroup.music.setText((String)mItemList.get(groupPosition).get("music"));
    				if(((String)mItemList.get(groupPosition).get("type")).equals("speakergroup"))
    				{
    					Log.d(TAG, "type is:" + ((String)mItemList.get(groupPosition).get("type")));
    					ImageView mslideview = (ImageView) convertView.findViewById(R.id.btn_edit_slide);
    					mslideview.setVisibility(View.GONE);
    				}
    				speakerGroup.enter.setOnClickListener(new SpeakerOnClickListener());
    				// The arrow starts as the pressed icon and is swapped for the plain one when
    				// collapsed, so only expanded rows keep the pressed look.
    				ImageView mgroupimage = (ImageView)convertView.findViewById(R.id.btn_edit_group_arror_mark);
    				mgroupimage.setImageDrawable(getResources().getDrawable(R.drawable.list_more_icon_prs));
    				if(isExpanded == false)
    				{
						mgroupimage.setImageDrawable(getResources().getDrawable(R.drawable.list_more_icon));
    				}
    				convertView.setTag(speakerGroup);
        		} else {
    				ItemViewTypeSpeakerGroup speakerGroup = (ItemViewTypeSpeakerGroup)convertView.getTag();
    				speakerGroup.groupName = (TextView)convertView.findViewById(R.id.text_edit_group_speaker);
    				speakerGroup.groupnum = (TextView)convertView.findViewById(R.id.text_edit_group_speaker_num);
    				speakerGroup.music = (TextView)convertView.findViewById(R.id.text_edit_group_music);
    				speakerGroup.groupName.setText((String)mItemList.get(groupPosition).get("groupName"));
    				if(mItemList.get(groupPosition).get("groupnum") != null)
    				{
    					speakerGroup.groupnum.setText(mItemList.get(groupPosition).get("groupnum").toString());
    				}
    				speakerGroup.music.setText((String)mItemList.get(groupPosition).get("music"));
    				if(((String)mItemList.get(groupPosition).get("type")).equals("speakergroup"))
    				{
    					Log.d(TAG, "type is:" + ((String)mItemList.get(groupPosition).get("type")));
    					ImageView mslideview = (ImageView) convertView.findViewById(R.id.btn_edit_slide);
    					mslideview.setVisibility(View.GONE);
    				}
    				ImageView mgroupimage = (ImageView)convertView.findViewById(R.id.btn_edit_group_arror_mark);
    				mgroupimage.setImageDrawable(getResources().getDrawable(R.drawable.list_more_icon_prs));
    				if(isExpanded == false)
    				{
						mgroupimage.setImageDrawable(getResources().getDrawable(R.drawable.list_more_icon));
    				}
        		}
            	convertView.setTag(R.id.text_edit_music, groupPosition);
        		convertView.setTag(R.id.text_edit_speaker, -1);
        		break;
          	case TYPE_SPEAKER_NOT_HAS_GROUP:     //无分组音响样式
          		
          		ItemViewTypeSpeakerNotHasGroup speakerNotHasGroup;
          		if (convertView == null) {
            		speakerNotHasGroup = new ItemViewTypeSpeakerNotHasGroup();
            		convertView = mInflater.inflate(R.layout.list_speaker_edit_group_item, null);
            		speakerNotHasGroup.speakerName = (TextView) convertView.findViewById(R.id.text_edit_speaker);
            		speakerNotHasGroup.music = (TextView)convertView.findViewById(R.id.text_edit_music);
            		speakerNotHasGroup.play = (ImageView)convertView.findViewById(R.id.btn_edit_play);
        			speakerNotHasGroup.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_edit_box);
            		speakerNotHasGroup.speakerName.setText((String)mItemList.get(groupPosition).get("speaker"));
                	speakerNotHasGroup.music.setText((String)mItemList.get(groupPosition).get("music"));
            		// fg_isgroupadd decides whether the checkbox is shown at all.
            		if(fg_isgroupadd)
            		{
            			speakerNotHasGroup.mCheckBox.setVisibility(View.VISIBLE);
            			
            		}
           			else
           			{
        				speakerNotHasGroup.mCheckBox.setVisibility(View.GONE);
           			}
        			convertView.setTag(speakerNotHasGroup);
        			
        		} else {
        			speakerNotHasGroup = (ItemViewTypeSpeakerNotHasGroup)convertView.getTag();
            		speakerNotHasGroup.speakerName = (TextView)convertView.findViewById(R.id.text_edit_speaker);
            		speakerNotHasGroup.music = (TextView)convertView.findViewById(R.id.text_edit_music);
            		speakerNotHasGroup.play = (ImageView)convertView.findViewById(R.id.btn_edit_play);
    				speakerNotHasGroup.speakerName.setText((String)mItemList.get(groupPosition).get("speaker"));
    				speakerNotHasGroup.music.setText((String)mItemList.get(groupPosition).get("music"));
    				speakerNotHasGroup.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_edit_box);
    				if(fg_isgroupadd)
           			{
           				speakerNotHasGroup.mCheckBox.setVisibility(View.VISIBLE);
           			}
           			else
           			{
           				speakerNotHasGroup.mCheckBox.setVisibility(View.GONE);
           			}
        		}
          		// The checkbox look follows groupAddCheckedList at the same row, not the
          		// CheckBox's own state: false shows list_icn_checkbox and true shows
          		// list_icn_checkbox_ok.
          		if(groupAddCheckedList.get(groupPosition) == false)
        		{
         			speakerNotHasGroup.mCheckBox.setSelected(false);
	            	speakerNotHasGroup.mCheckBox.setButtonDrawable(R.drawable.list_icn_checkbox);
        		}
        		else
        		{
         			speakerNotHasGroup.mCheckBox.setSelected(true);
	            	speakerNotHasGroup.mCheckBox.setButtonDrawable(R.drawable.list_icn_checkbox_ok);
        		}
          		
        		convertView.setTag(R.id.text_edit_music, groupPosition);
        		convertView.setTag(R.id.text_edit_speaker, -1);
        		
        		break;
          	case TYPE_SPEAKER_HAS_GROUP:     //有分组音响样式   
          		if (convertView == null) {
            		ItemViewTypeSpeakerHasGroup speakerHasGroup = new ItemViewTypeSpeakerHasGroup();
            		convertView = mInflater.inflate(R.layout.list_speaker_group_content_item, null);
            		speakerHasGroup.speakNum = (TextView) convertView.findViewById(R.id.group_speaker_num);
            		speakerHasGroup.speakerName = (TextView) convertView.findViewById(R.id.group_speaker_name);
            		// speakernum must be a String in the row map, or the cast fails.
            		speakerHasGroup.speakNum.setText((String)mItemList.get(groupPosition).get("speakernum"));
            		speakerHasGroup.speakerName.setText((String)mItemList.get(groupPosition).get("speaker"));
            		convertView.setTag(speakerHasGroup);
        		} else {
        			ItemViewTypeSpeakerHasGroup speakerHasGroup = (ItemViewTypeSpeakerHasGroup)convertView.getTag();
        			speakerHasGroup.speakNum = (TextView) convertView.findViewById(R.id.group_speaker_num);
            		speakerHasGroup.speakerName = (TextView) convertView.findViewById(R.id.group_speaker_name);
            		speakerHasGroup.speakNum.setText((String)mItemList.get(groupPosition).get("speakernum"));
            		speakerHasGroup.speakerName.setText((String)mItemList.get(groupPosition).get("speaker"));
        		}
        		convertView.setTag(R.id.text_edit_music, groupPosition);
        		convertView.setTag(R.id.text_edit_speaker, -1);
        		break;
          	case TYPE_EXPANDS_ARROW_MASK:
				break;
			default:
				break;
             }
           return convertView; 
    	}

        @Override  
        public boolean hasStableIds() {  
            return false;  
        }

        @Override  
        public boolean isChildSelectable(int groupPosition, int childPosition) {  

            // Children cannot be selected.
            return false;  
        }

		// 删除列表项动画
		@Override
		public void afterSlide(View view, int operate) {
			// Slides the row off screen while fading it, both over 200 ms. After the same delay it
			// removes the entry keyed by the view's tag from the first row's map and refreshes the
			// list. A null or untagged view is ignored.
			if(view != null) {
				if(view.getTag()== null) {
					return;
				}
	    	}
			else {
				return;
			}
			
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator anim;
			// operate 1 slides left to minus the screen width; any other value slides right. On a
			// 1080-pixel screen, a row at x 0 moves to -1080 or to 1080.
			if (operate == 1)
			{
				anim = ObjectAnimator.ofFloat(view, "translationX", ViewHelper.getX(view), -screenWidth)
				.setDuration(200);
			}
			else
			{
				anim = ObjectAnimator.ofFloat(view, "translationX", ViewHelper.getX(view), screenWidth)
				.setDuration(200);
			}
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
					.setDuration(200);
			animatorSet.playTogether(anim, anim2);
			animatorSet.start();
			Runnable thread = new Runnable(){
				@Override
				public void run() {
					mItemList.get(0).remove(view.getTag());
					notifyDataSetChanged();
				}
			};
			
			// The Handler posts on the calling thread's looper, and the 200 ms delay matches the
			// animation, so the data changes as the row finishes fading.
			Handler mHandler = new Handler();
			mHandler.postDelayed(thread, 200);
		}

  }   

	
	/*button监听类*/
	public class SpeakerOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, so one listener class serves the action bar,
			// the finish and new-group buttons and each group row's enter button.
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				SpeakerEditSpeakersTwoActivity.back();
				break;
			case R.id.SwpActionBarRightBtn:
				NowplayingActivity.startNowPlayingActivity(0, getActivity());
				break;
			case R.id.btn_speaker_make_new_group:{
				Log.d(TAG, "btn_speaker_make_new_group!");
				// The new-group button and the enter button open the same fragment instance in the
				// group container.
				SpeakerEditSpeakersTwoActivity.fragmentReplace(R.id.fragment_speaker_edit_speakers_group, speakereditspeakersgroupmakenewgroupsfragment);
				}
				break;
			case R.id.btn_speaker_edit_finish:
				// back() is called on the host activity before the activity is finished.
				SpeakerEditSpeakersTwoActivity.back();
				getActivity().finish();
				break;
			case R.id.btn_edit_group_enter:{
				Log.d(TAG, "btn_edit_group_add");
				SpeakerEditSpeakersTwoActivity.fragmentReplace(R.id.fragment_speaker_edit_speakers_group, speakereditspeakersgroupmakenewgroupsfragment);
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * A back press from the host activity closes that activity.
	 */
	@Override
	public void onBackClicked() {
		getActivity().finish();

	}
}
