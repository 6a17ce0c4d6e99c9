/*
 * Lets the user pick the alarm duration from a single-choice list whose rows come from the
 * R.array.duration resource. The choice is not kept in the fragment: DurationListAdapter reads it
 * from the shared SetupEditAlarmActivity.editAlarmItem to decide which row is checked. A tap
 * writes the mapped value back to that item, rebuilds the check marks from it and redraws the
 * list. getSelectedIndex and getSelectedDuration convert between row positions and stored
 * durations, so both must match the row order of the resource array. Back navigation pops the
 * activity's own fragment stack instead of closing the activity.
 */
package com.oppo.swpcontrol.view.setup;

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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupEditAlarmDurationFragment extends Fragment implements SetupActivity.IOnBackClicked {
	private static final String TAG = "SetupEditAlarmWeekFragment";
	public static final int FROM_ALARM = 0;
	public static final int FROM_TIMING = 1;
	private DurationListAdapter mItemAdapter;
	List<SettingNode> nodeList;
	ListView weekList;
	int type = -1;
	/**
	 * onCreate sets this to true and the first onCreateView clears it, so the slide-in animation
	 * plays only on the first view build of this instance, not when the view is rebuilt after
	 * returning from the back stack.
	 */
	private boolean isCreate = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
	}
	View myView = null;
	View footer = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		// With no container the fragment gets no view and myView is not set.
		if (container == null) {
            return null;
        }
		
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		
		if (isCreate) {
			RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.content_layout);
	    	RelativeLayout layout_next_fragment = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
	    	FragmentSlideClass.fragmentSlideInAnim(getActivity(), layout_next_fragment, layout);
	    	isCreate = false;
		}
		return myView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG,"onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_duration);
		SetupEditAlarmActivity.showActionbarStyle(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG,"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so myView is already inflated when the list is looked up inside
		// it.
		ShowDeviceList();
		
	}
	@Override
	public void onResume() {
		Log.i(TAG,"onResume");
		SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_duration);
		SetupEditAlarmActivity.showActionbarStyle(false);
		super.onResume();
	}
	private void ShowDeviceList(){
		
        weekList = (ListView) myView.findViewById(R.id.fragment_list_content);
        mItemAdapter = new DurationListAdapter(myView.getContext(),getStringList(getResources().getStringArray(R.array.duration)));
        weekList.setAdapter(mItemAdapter);
	}
    private List<String> getStringList(String stringArray[]) {
    	ArrayList<String> list = new ArrayList<String>(); 
    	for (int i = 0; i < stringArray.length; i++) {
            list.add(stringArray[i]);
    	}
    	return list;
    }
	
    /**
     * Maps the stored duration to a row, for example 30 gives row 3. Both 0 and any value not
     * listed fall through to row 6. getSelectedDuration is its inverse.
     */
    private int getSelectedIndex(){
    	
    	switch(SetupEditAlarmActivity.editAlarmItem.getDuration()){
    	case 5 : 
    		return 0;
    	case 10 : 
    		return 1;
    	case 20 : 
    		return 2;
    	case 30 : 
    		return 3;
    	case 60 : 
    		return 4;
    	case 120 : 
    		return 5;
    	case 0 : 
    	default:
    		return 6;
    	}
    	
    }

    private void showFragment(Fragment fg) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0,
				0, R.anim.fragment_slide_out_right);
		transaction.replace(R.id.fragment_container, fg);
		transaction.addToBackStack(null);
		transaction.commit();
	}
    
    public class DurationListAdapter extends BaseAdapter{
    	
    	private static final String TAG = "SpeakerListAdapter";
    	public Context mContext = null;
    	List<String> mList = null;
    	private HashMap<Integer,Boolean> isSelected;
    	private boolean isEditView = false;
    	
		public DurationListAdapter(Context mContext, List<String> mList) {
			super();
			this.mContext = mContext;
			
			this.setList(mList);
			
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}
		
		public List<String> getList() {
			return mList;
		}

		public void setList(List<String> mList) {
			this.mList = mList;
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Rebuilds the whole check map from the shared item, not from earlier taps. With 7 rows
		 * and a duration of 20, row 2 becomes true and the other six false. If the list has fewer
		 * than 7 rows and the index is 6, no row is checked.
		 */
		public void resetIsSelected(){
			if (mList == null) {
				return;
			}
			int index = getSelectedIndex();
			for (int i = 0; i < mList.size(); i++) {
				if (i == index) {
					isSelected.put(i, true);
				}
				else {
					isSelected.put(i, false);
				}
			}
			
		}

		public void selecteAll(){
			if (mList == null) {
				return;
			}
			for (int i = 0; i < mList.size(); i++) {
				 isSelected.put(i, true);
			}
			
		}

		/**
		 * Unboxing isSelected.get(i) needs a key for every index; resetIsSelected puts one there
		 * for each row.
		 */
		public boolean isAllSelected(){
			if (mList == null) {
				return false;
			}
			for (int i = 0; i < mList.size(); i++) {
				if (!isSelected.get(i)) {
					return false;
				}
			}
			return true;
		}
		
		@Override
		public int getCount() {
			if (mList == null) {
				return 0;
			}
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			if (mList == null) {
				return null;
			}
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public boolean isEditView() {
			return isEditView;
		}

		public void setEditView(boolean isEditView) {
			this.isEditView = isEditView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG,"getView: " + position);
			String title = mList.get(position);
			ViewHolder viewHolder = null;
			View view = null;
			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.setup_timing_speaker_list_item, null);
				viewHolder.nameText = (TextView)view.findViewById(R.id.alarm_name);
				viewHolder.checkBox = (CheckBox)view.findViewById(R.id.alarm_checkbox);
				viewHolder.weekItemLayout = (RelativeLayout)view .findViewById(R.id.week_item_rl);
				view.setTag(viewHolder);
				
			}
			else {
				view = convertView;
				viewHolder = (ViewHolder)view.getTag();
			}
			Log.i(TAG,"get convertView: " + position);
			if(title!=null){
				viewHolder.nameText.setText(title);
				// Because recycled rows keep their old state, the check state is set again on
				// every bind, and it always comes from the map.
				viewHolder.checkBox.setChecked(isSelected.get(position));
			}
			
			// The row position goes into the layout's tag so the shared listener class can tell
			// which row was tapped. A new listener is attached on each bind.
			viewHolder.weekItemLayout.setTag(position);
			viewHolder.weekItemLayout.setOnClickListener(new OnMyClickListener());
			
			return view;
		}
		
		private class OnMyClickListener implements View.OnClickListener {

			@Override
			public void onClick(View clickedView) {
				int id = clickedView.getId();
				if (id == R.id.alarm_checkbox || id == R.id.week_item_rl) {
					int position = (Integer) clickedView.getTag();
					// Tapping row 4 stores 60; resetIsSelected then reads 60 back through
					// getSelectedIndex, which gives row 4, so only that row ends up checked.
					// notifyDataSetChanged then redraws the visible checkboxes.
					SetupEditAlarmActivity.editAlarmItem.setDuration(getSelectedDuration(position));
					
					mItemAdapter.resetIsSelected();
					mItemAdapter.notifyDataSetChanged();
				}
			}

		}
		
		public class ViewHolder{

			TextView nameText = null;
			CheckBox checkBox = null;
			RelativeLayout weekItemLayout = null;
			
		}
		
    }
    /**
     * Maps a row back to a duration: rows 0 to 5 give 5, 10, 20, 30, 60 and 120, and row 6 or any
     * other position gives 0. getSelectedIndex maps 0 back to row 6, so the round trip is stable.
     */
    private int getSelectedDuration(int position) {

		switch(position){
	    	case 0 : 
	    		return 5;
	    	case 1 : 
	    		return 10;
	    	case 2 : 
	    		return 20;
	    	case 3 : 
	    		return 30;
	    	case 4 : 
	    		return 60;
	    	case 5 : 
	    		return 120;
	    	case 6 : 
	    	default:
	    		return 0;
	    	}
	}
    
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			
			SettingNode item = (SettingNode) parent
					.getItemAtPosition(position);
			
			if ( type != FROM_ALARM) {//从定时进入
			}
					
			
		}
	}
	
	/**
	 * Removes this screen from the activity's stack, returning to the previous editing screen.
	 */
	@Override
	public void onFragmentBackClicked() {
		SetupEditAlarmActivity.popStackItem();
	}

}
