/*
 * Shows a single-choice list of ringtone names for the alarm being edited and writes the chosen
 * one back to the edit item held statically by SetupEditAlarmActivity. The names come from a
 * string-array resource. RingtoneListAdapter keeps a position-to-checked map with exactly one true
 * row, which it works out from the item's display audio name. Tapping a row stores that row's
 * index as the audio name, then rebuilds the map from the item and redraws, so the check mark
 * follows the item rather than any local state. Back navigation only pops the activity stack
 * because each tap has already saved the choice.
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

public class SetupEditAlarmRingtoneFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupEditAlarmRingtoneFragment";
    public static final int FROM_ALARM = 0;
    public static final int FROM_TIMING = 1;
    List<SettingNode> nodeList;
    ListView ringtoneList;
    private RingtoneListAdapter mItemAdapter;
    int type = -1;
    /**
     * Set in onCreate and cleared after the first inflation, so the slide-in animation runs once
     * per fragment instance and not when the view is rebuilt from the back stack.
     */
    private boolean isCreate = false;
    /**
     * Ringtone names in resource order; a position in this list is the index stored as the audio
     * name and the index returned by getSelectedIndex.
     */
    List<String> ringtone;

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
        SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_music);
        SetupEditAlarmActivity.showActionbarStyle(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so myView is already inflated when the list view is looked up
        // inside ShowDeviceList.
        ShowDeviceList();
    }
	
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Title and action bar are set here as well as in onViewCreated, so they are restored when
        // this fragment comes back to the front.
        SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_music);
        SetupEditAlarmActivity.showActionbarStyle(false);
        super.onResume();
    }

    private void ShowDeviceList() {
    	ringtoneList = (ListView) myView.findViewById(R.id.fragment_list_content);
    	// Copies the resource array into a List so indexOf can match the item's audio name against
    	// these entries.
    	ringtone = getStringList(getResources().getStringArray(R.array.ringtones));               
        mItemAdapter = new RingtoneListAdapter(myView.getContext(), ringtone);
        ringtoneList.setAdapter(mItemAdapter);
        ringtoneList.setOnItemClickListener(new onMyItemClick());
    }
 
    private List<String> getStringList(String[] strs){
    	List<String> ret = new ArrayList<String>();
    	for(int i = 0; i < strs.length; i++){
    		ret.add(strs[i]);
    	}
    	return ret;
    }
     
    /**
     * Maps the edited item's display audio name to its row. A name not in the list makes indexOf
     * return -1, which falls back to row 0, so an unknown name checks the first ringtone.
     */
    private int getSelectedIndex(){
    	String name = SetupEditAlarmActivity.editAlarmItem.getDisplayAudioName();
    	int ret = ringtone.indexOf(name);
    	if(ret < 0) ret = 0;
    	return ret;
    }
    
    public class RingtoneListAdapter extends BaseAdapter {
        private static final String TAG = "SpeakerListAdapter";
        public Context mContext = null;

        List<String> mList = null;
        private boolean isEditView = false;
        private HashMap<Integer, Boolean> isSelected;

        public RingtoneListAdapter(Context context,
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
         * Rebuilds the map with a single true entry at getSelectedIndex and false everywhere else;
         * with 5 names and index 2 it becomes {0:false, 1:false, 2:true, 3:false, 4:false}.
         */
        public void resetIsSelected() {
            if(mList == null) return;
            int ind = getSelectedIndex();
            for (int i = 0; i < mList.size(); i++) {
            	if(i == ind)
            		isSelected.put(i, true);
            	else
            		isSelected.put(i, false);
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
            // An empty list, unlike a null one, reports true because the loop has nothing to
            // reject.
            if(mList == null) return false;
        	for (int i = 0; i < mList.size(); i++) {
        		// get unboxes the stored Boolean, so every position must already be filled by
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

            // Rows are recycled: a row is inflated and its child views cached in a ViewHolder only
            // when no convertView is offered; otherwise the cached holder is reused.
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
                // The checked state is taken from the map, not from the CheckBox, so a recycled
                // row always shows the state of the position it now displays.
                holder.checkBox
                		.setChecked(isSelected.get(position));
        	}
        	
            // The position travels in the row layout's tag so that the shared click listener knows
            // which row was tapped.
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
            	// Both ids are handled the same way, but in getView only the row layout receives
            	// this listener and a position tag.
            	int index = ((Integer) v.getTag()).intValue();
            	
            	// The position is saved as its decimal string, so row 3 becomes "3".
            	SetupEditAlarmActivity.editAlarmItem.setAudioName("" + index);
            	
                // Works out the single checked row again from the item just updated;
                // notifyDataSetChanged then has the list call getView again to redraw the check
                // boxes.
                mItemAdapter.resetIsSelected();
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
     * Replaces the content of fragment_container with the given fragment, sliding it in from the
     * right and out to the right on pop, and adds the step to the back stack so back returns here.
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
		// Nothing is saved on leaving because each tap already wrote to the edit item.
		SetupEditAlarmActivity.popStackItem();
	}
}
