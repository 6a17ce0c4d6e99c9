/*
 * Lets the user pick a timing-play duration for one group from a fixed list, and sends that pick
 * when the screen is left. The row labels come from the timingDuration string array.
 * DurationListAdapter keeps one checked flag per row in isSelected, and getSelectedIndex seeds
 * those flags from orgDuration, which is in seconds. A row click rewrites the flags and stores the
 * chosen length, in seconds, in duration. duration stays -1 until a row is clicked, so
 * onFragmentBackClicked sends the update command and the list-screen message only after a pick,
 * then always finishes the host activity.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupTimingControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupGroupTimingDurationFragment extends Fragment implements SetupActivity.IOnBackClicked {

	private static final String TAG = "SetupGroupTimingDurationFragment";
	/**
	 * Created in ShowDeviceList; the click listener reads and writes its isSelected map directly.
	 */
	private DurationListAdapter mItemAdapter;	
	int type = -1;
	
	View myView = null;
	ListView durationList;
	
	/**
	 * Chosen duration in seconds; -1 means no row has been clicked yet, which
	 * onFragmentBackClicked treats as nothing to send.
	 */
	int duration = -1;
	/**
	 * Duration the group had on entry, in seconds; it is used only to pick the row that starts
	 * checked.
	 */
	int orgDuration = 0;
	String groupNickName = "";
	String groupName = "";
	
	public SetupGroupTimingDurationFragment() {
	}

	/**
	 * Stores the values only in fields; when the system rebuilds the fragment through the
	 * no-argument constructor, they come back from the bundle written in onSaveInstanceState.
	 */
	public SetupGroupTimingDurationFragment(String nickName,String name,int duration){
		
		groupNickName = nickName;
		groupName = name;		
		orgDuration = duration;
		
	}
		
    List<SettingNode> nodeList;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("groupNickName", groupNickName);
        outState.putString("groupName", groupName);
        // Saves orgDuration, not the new pick, so a recreated screen checks the original row again
        // and duration restarts at -1.
        outState.putInt("duration", orgDuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        if (savedInstanceState != null) {
            groupNickName = savedInstanceState.getString("groupNickName");
            groupName = savedInstanceState.getString("groupName");
            orgDuration = savedInstanceState.getInt("duration");
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
        if (container == null) {
            return null;
        }          
        myView = inflater.inflate(R.layout.fragment_list, container, false);
        
        return myView;        
    } 
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	Log.i(TAG, "onViewCreated");
    	super.onViewCreated(view, savedInstanceState);
    	SetupGroupTimingDurationActivity.setFragmentTitle(groupNickName);
    	SetupGroupTimingDurationActivity.showActionbarStyle(false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	Log.i(TAG, "onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    	// Builds the list here because it needs myView from onCreateView and the resources of an
    	// attached activity.
    	ShowDeviceList();        
    }
    
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// Applied here as well as in onViewCreated, so the title and action bar are right again
		// when the user returns to this screen.
		SetupGroupTimingDurationActivity.setFragmentTitle(groupNickName);
    	SetupGroupTimingDurationActivity.showActionbarStyle(false);
	    super.onResume();
	}
    	
    /**
     * Binds the list view inside myView to a new adapter and installs the click listener, so
     * myView must already hold the inflated layout.
     */
    private void ShowDeviceList() {
        
        durationList = (ListView) myView.findViewById(R.id.fragment_list_content);        
    	String[] list = getResources().getStringArray(R.array.timingDuration);
        mItemAdapter = new DurationListAdapter(myView.getContext(), getStringList(list));
        durationList.setAdapter(mItemAdapter);
        durationList.setOnItemClickListener(new onMyItemClick());
    }
    
    /**
     * Copies the resource array into a mutable ArrayList in the same order, so row positions match
     * array indexes.
     */
    private List<String> getStringList(String[] list){
    	List<String> lists = new ArrayList<String>();
    	for (int i = 0; i < list.length; i++) {
    		lists.add(list[i]);
    	}
    	return lists;
    }
    
    /**
     * Converts orgDuration from seconds to whole minutes by integer division and maps the result
     * to a row, the inverse of getSelectedDuration; for example 2700 s gives 45 and row 4. Minute
     * values with no case, such as 15, fall back to row 0, the off entry.
     */
    private int getSelectedIndex(){
    	int index = 0;
    	int duration = orgDuration / 60;
    	
    	switch (duration) {
		case 0:
			index = 0;//off
			break;
		case 10:
			index = 1;
			break;
		case 20:
			index = 2;
			break;
		case 30:
			index = 3;
			break;
		case 45:
			index = 4;
			break;
		case 60:
			index = 5;
			break;
		case 90:
			index = 6;
			break;
		default:
			break;
		}
    	return index;
    }
    
    private class onMyItemClick implements AdapterView.OnItemClickListener {
    	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + position + " is select");
			// Checks the clicked row first and then clears every other row, leaving exactly one
			// row checked.
			mItemAdapter.isSelected.put(position, true);
			for (int i = 0; i < mItemAdapter.getList().size(); i++) {
				if (i != position) {
					mItemAdapter.isSelected.put(i, false);
				}
			}
			
			// The row maps back to minutes and is stored in seconds; for example row 6 gives 90
			// and duration 5400.
			duration = getSelectedDuration(position) * 60;
			// Redraws the rows so getView applies the new checkbox states.
			mItemAdapter.notifyDataSetChanged();
			
		}

    }   
    
    /**
     * Maps a row index to minutes; an index outside 0 to 6 returns 0, the same as off.
     */
    private int getSelectedDuration(int index){
    	
    	int duration = 0;
    	switch (index) {
		case 0:
			duration = 0;//off
			break;
		case 1:
			duration = 10;
			break;
		case 2:
			duration = 20;
			break;
		case 3:
			duration = 30;
			break;
		case 4:
			duration = 45;
			break;
		case 5:
			duration = 60;
			break;
		case 6:
			duration = 90;
			break;
		default:
			break;
		}
    	return duration;
    }
    
    /**
     * Holds the row labels and a checked map keyed by position. getView unboxes
     * isSelected.get(position), so every position below the list size needs an entry, and
     * resetIsSelected supplies one.
     */
    public class DurationListAdapter extends BaseAdapter {

    	private static final String TAG = "SpeakerListAdapter";
        public Context mContext = null;
        List<String> mList = null;
        public HashMap<Integer, Boolean> isSelected;
        
        public DurationListAdapter(Context context, List<String> list) {
            mContext = context;
            // The list must be set before resetIsSelected, which returns without filling the map
            // while mList is null.
            setList(list);
            isSelected = new HashMap<Integer, Boolean>();
            resetIsSelected();
        }

        
        public List<String> getList() {
			return mList;
		}


		public void setList(List<String> list) {
			this.mList = list;
		}

		
        public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Checks only the row that getSelectedIndex derives from orgDuration and clears all the
		 * others.
		 */
		public void resetIsSelected() {	
			if (mList == null) {
				return;
			}
			
			int selectedIndex = getSelectedIndex();
			for (int i = 0; i < mList.size(); i++) {
				if (i == selectedIndex) {
					isSelected.put(i, true);
				} else {
					isSelected.put(i, false);	
				}
			}
		}
		
		/**
		 * Marks every row as checked without redrawing; a caller must call notifyDataSetChanged
		 * for the change to show.
		 */
		public void selecteAll() {
			if (mList == null) {
				return;
			}
			
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}
		
		/**
		 * Returns true only when every row is checked; it returns false for a null list and true
		 * for an empty one.
		 */
		public boolean isAllSelected(){
			if(mList == null){
				return false;
			}
			
			for(int i=0;i<mList.size();i++){
				if(!isSelected.get(i)){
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			String tempString = mList.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.setup_timing_speaker_list_item, null);
				
				holder.nameText = (TextView) view.findViewById(R.id.alarm_name);
				holder.checkBox = (CheckBox)view.findViewById(R.id.alarm_checkbox);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Because the checkbox cannot take focus or clicks, taps reach the ListView row, so
			// onMyItemClick handles selection and the box only mirrors isSelected.
			holder.checkBox.setFocusable(false);
			holder.checkBox.setClickable(false);
			
			if (null != tempString) {
				
				holder.nameText.setText(tempString);
				holder.checkBox.setChecked(isSelected.get(position));
			}

			return view;
		}

		public class ViewHolder {
			TextView nameText = null;
			CheckBox checkBox = null;
		}
    }
     
    /**
     * Replaces the content of fragment_container with the given fragment and adds the step to the
     * back stack, so the back key restores this screen with the reverse slide.
     */
    private void showFragment(Fragment fm){
	 	FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
	 	fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
	 			R.anim.fragment_slide_out_right);
	 	fragmentTransaction.replace(R.id.fragment_container, fm);
	 	fragmentTransaction.addToBackStack(null);
	 	fragmentTransaction.commit();
    }
    
	@Override
	public void onFragmentBackClicked() {
		// Skipped while duration is still -1, meaning the user left without picking a row; an
		// explicit pick of off sends 0.
		if (duration >= 0) {
			SetupTimingControl.updateTimingPlayCommand(groupName, duration);
			Message msg = new Message();
			// Also tells the group list screen about the new value, with arg1 in seconds and obj
			// holding the group name, but only when its handler exists.
			msg.what = SetupGroupListFragment.MSG_TIMGING_PLAY_TIME_UPDATE;
			msg.arg1 = duration;
			msg.obj = groupName;
			if (SetupGroupListFragment.mHandler != null) {		    		
				SetupGroupListFragment.mHandler.sendMessage(msg);
			}
		}		
		
		// Finishes the host activity whether or not anything was sent.
		getActivity().finish();
	}


}
