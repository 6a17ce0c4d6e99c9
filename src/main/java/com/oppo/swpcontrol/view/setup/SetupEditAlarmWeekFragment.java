/*
 * Shows the week-day names as a multi-choice list for the alarm being edited, backed by a
 * position-to-checked map in WeekListAdapter. The map starts from the frequency array of the edit
 * item held statically by SetupEditAlarmActivity. Each tap flips one entry and redraws the list,
 * and nothing is written back while the screen is open. onFragmentBackClicked then copies the map
 * into a new seven-slot boolean array, stores it as the item's frequency and pops the activity
 * stack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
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

public class SetupEditAlarmWeekFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupEditAlarmWeekFragment";
    public static final int FROM_ALARM = 0;
    public static final int FROM_TIMING = 1;
    List<SettingNode> nodeList;
    ListView weekList;
    private WeekListAdapter mItemAdapter;
    int type = -1;
    /**
     * Set in onCreate and cleared after the first inflation, so the slide-in animation runs once
     * per instance and not when the view is rebuilt from the back stack.
     */
    private boolean isCreate = false;

    View myView = null;
    View footer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.i(TAG, "onCreateView");
    	
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_list, container,
                false);
        
        if(isCreate){
            RelativeLayout listfragment=(RelativeLayout)myView.findViewById(R.id.content_layout);
        	RelativeLayout backview=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);    		
    		FragmentSlideClass.fragmentSlideInAnim(this.getActivity(),backview,listfragment);
        	isCreate = false;
        }

        return myView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_frequency);
        SetupEditAlarmActivity.showActionbarStyle(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so myView is already inflated when ShowDeviceList looks up the
        // list view.
        ShowDeviceList();
    }
	
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_frequency);
        SetupEditAlarmActivity.showActionbarStyle(false);
        super.onResume();
    }

    private void ShowDeviceList() {
    	weekList = (ListView) myView.findViewById(R.id.fragment_list_content);
               
        // Day names come from the weekDays resource in resource order; position i of this list
        // pairs with index i of the item's frequency array.
        mItemAdapter = new WeekListAdapter(myView.getContext(), getStringList(getResources().getStringArray(R.array.weekDays)));
        weekList.setAdapter(mItemAdapter);
        weekList.setOnItemClickListener(new onMyItemClick());
    }

    private List<String> getStringList(String[] strs){
    	List<String> ret = new ArrayList<String>();
    	for(int i = 0; i < strs.length; i++){
    		ret.add(strs[i]);
    	}
    	return ret;
    }
    
    public class WeekListAdapter extends BaseAdapter {
        private static final String TAG = "SpeakerListAdapter";
        public Context mContext = null;

        List<String> mList = null;
        private boolean isEditView = false;
        private HashMap<Integer, Boolean> isSelected;

        public WeekListAdapter(Context context,
        		List<String> ringtone) {
            this.mContext = context;
            this.setList(ringtone);
            
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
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
         * Copies the item's frequency flags into the map, one per day name, so the frequency array
         * must have at least as many entries as there are names; 7 names read indexes 0 to 6.
         */
        public void resetIsSelected() {
            if(mList == null) return;
            for (int i = 0; i < mList.size(); i++) {
            	isSelected.put(i, SetupEditAlarmActivity.editAlarmItem.getFrequency()[i]);
            }
        }

        public void selecteAll() {
            if(mList == null) return;
            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, true);
            }
        }
        
        public boolean isAllSelected()
        {
            if(mList == null) return false;
        	for (int i = 0; i < mList.size(); i++) {
        		// get unboxes the stored Boolean, so each position must already be filled by
        		// resetIsSelected or selecteAll.
        		if(!isSelected.get(i)) return false;
            }
        	return true;
        }
        
        @Override
        public int getCount() {
            if (mList == null)
                return 0;
            else
                return mList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mList == null)
                return null;
            else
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
            ViewHolder holder;
            Log.i(TAG, "getView: " + position);
            String cur = mList.get(position);

            // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
            // no convertView is offered; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.setup_timing_speaker_list_item, null);

                holder.nameText = (TextView) convertView
                        .findViewById(R.id.alarm_name);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.alarm_checkbox);
                holder.weekItemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.week_item_rl);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.i(TAG, "get convertView: " + position);
            
        	if (cur != null) {
                holder.nameText.setText(cur);
                // The checked state is taken from the map, so a recycled row shows the state of
                // the position it now displays, not that of the row it used to show.
                holder.checkBox
                		.setChecked(isSelected.get(position));
        	}
        	
            // The position is stored in the row layout's tag so the shared click listener can find
            // the day that was tapped.
            holder.weekItemLayout.setTag(Integer.valueOf(position));
            holder.weekItemLayout.setOnClickListener(new OnMyClickListener());
            
            return convertView;
        }
        
        public class ViewHolder {
        	TextView nameText = null;
        	CheckBox checkBox = null;
        	RelativeLayout weekItemLayout = null;
        }
    }

	/**
     * OnClickListener For ListView Item
     */
    private class OnMyClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
        
            int id = v.getId();

            switch (id) {
            case R.id.alarm_checkbox:
            case R.id.week_item_rl:
            {
            	int index = ((Integer) v.getTag()).intValue();
            	
            	// Toggles only the tapped day, in place: a checked day at index 2 becomes
            	// unchecked and an unchecked one becomes checked, so several days can be checked
            	// at once.
            	if(mItemAdapter.isSelected.get(index))
            	{
            		mItemAdapter.isSelected.put(index, false);
            	}
            	else
            	{
            		mItemAdapter.isSelected.put(index, true);
            	}
            	
                // Makes the list call getView again, which redraws each check box from the updated
                // map.
                mItemAdapter.notifyDataSetChanged();

            }
                break;
            default:
            	break;
         }
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            Log.i(TAG, "index " + Integer.toString(position) + " is select");

            SettingNode selected = (SettingNode) parent
                    .getItemAtPosition(position);

            switch (type) {
            case FROM_ALARM:
                break;
            default:
                break;
            }
        }

    }

    /**
     * Replaces fragment_container with the given fragment using right-side slide animations and
     * adds the step to the back stack so back returns here.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    
	@Override
	public void onFragmentBackClicked() {
		// The array always has seven slots; any slot the loop does not reach keeps false, the
		// default for a new boolean array.
		boolean [] freq = new boolean[7];
    	// The loop runs over the map's size, which equals the number of day names once
    	// resetIsSelected has run; for example, checked rows 1 and 5 give an array that is true
    	// only at 1 and 5.
    	for(int i = 0; i < mItemAdapter.isSelected.size(); i++)
    	{
    		if(mItemAdapter.isSelected.get(i))
    			freq[i] = true;
    		else
    			freq[i] = false;
    	}
    	// Changes reach the edit item only at this point; until then they live only in the
    	// adapter's map.
    	SetupEditAlarmActivity.editAlarmItem.setFrequency(freq);
    	
        SetupEditAlarmActivity.popStackItem();
	}
}
