/*
 * Shows the alarms held by AlarmItemList in a ListView and switches between two modes. Normal mode
 * has a per-row switch and the new/edit bottom bar; edit mode has per-row checkboxes and the
 * delete bar. onCreateView inflates the layout, then onActivityCreated looks up the child views,
 * wires the listeners and builds AlarmListAdapter over the alarm items. showEditView swaps the two
 * bars, clears every row's tick when entering edit mode and redraws the list. Back first leaves
 * edit mode and pops the setup stack only when not editing.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupSpeakerFragment extends Fragment implements SetupActivity.IOnBackClicked{
	private static final String TAG = "SetupResetSpeakerFragment";
	
	View myView = null;
	ListView alarmList;
	Button newAlarm;
	Button editAlarm;
	Button deleteAlarm;
	TextView selectedCount;
	LinearLayout bottomBarLayout;
	LinearLayout bottomEditLayout;
	
	private AlarmListAdapter mItemAdapter;
	
    public SetupSpeakerFragment() {
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
	    Log.i(TAG, "onResume");
	    SetupActivity.setFragmentTitle(R.string.menu_setup);
	    SetupActivity.showActionbarStyle(true);
	    super.onResume();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
        // Inflate the layout for this fragment
    	if (container == null)
    		return null;
    	
    	myView = inflater.inflate(R.layout.setup_alarm_list_activity, container, false);
		
        return myView;
    }

	public void onActivityCreated (Bundle savedInstanceState){
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// initView must run first, since showDeviceList sets the adapter on the alarmList it looks
		// up.
		initView();
		showDeviceList();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		SetupActivity.setFragmentTitle(R.string.menu_setup);
		SetupActivity.showActionbarStyle(true);
	}
	
	private void initView(){
		alarmList = (ListView) myView.findViewById(R.id.alarm_list);
		newAlarm = (Button) myView.findViewById(R.id.alarm_list_bottom_new_btn);
		editAlarm = (Button) myView.findViewById(R.id.alarm_list_bottom_edit_btn);
		deleteAlarm = (Button) myView.findViewById(R.id.alarm_list_edit_bottom_delete_btn);
		selectedCount = (TextView) myView.findViewById(R.id.alarm_list_edit_bottom_text);
		bottomBarLayout = (LinearLayout) myView.findViewById(R.id.alarm_list_bottom_bar_ll);
		bottomEditLayout = (LinearLayout) myView.findViewById(R.id.alarm_list_edit_bottom_bar_ll);
		
		// The edit bar starts with the nothing-selected text.
		selectedCount.setText(getResources().getString(R.string.hasselectnothing));
		
		alarmList.setOnItemClickListener(new onMyItemClick());
		// One listener class serves all three buttons; its onClick switches on the view id and
		// handles only the edit button, so taps on new and delete reach the default branch.
		newAlarm.setOnClickListener(new OnMyClickListener());
		editAlarm.setOnClickListener(new OnMyClickListener());
		deleteAlarm.setOnClickListener(new OnMyClickListener());
	}

	private void showDeviceList(){
		mItemAdapter = new AlarmListAdapter(myView.getContext(), AlarmItemList.getInstance().getAlarmItems());
		alarmList.setAdapter(mItemAdapter);
	}
	
	/**
	 * Does nothing until showDeviceList has built the adapter.
	 */
	public void showEditView(boolean isEditView){
		if(mItemAdapter == null)
			return;
		else{
			if(isEditView){
				bottomBarLayout.setVisibility(View.GONE);
				bottomEditLayout.setVisibility(View.VISIBLE);
				// Every row's tick is cleared on entering edit mode, so edit mode always starts
				// with nothing ticked; leaving it keeps the flags as they are.
				mItemAdapter.resetIsSelected();
			}else{
				bottomBarLayout.setVisibility(View.VISIBLE);
				bottomEditLayout.setVisibility(View.GONE);
			}
				
			// The adapter flag is set before notifyDataSetChanged so the redraw in getView uses
			// the new mode.
			mItemAdapter.setEditView(isEditView);
			mItemAdapter.notifyDataSetChanged();
		}
	}
	
	private class OnMyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.alarm_list_bottom_edit_btn:{
				// Toggles: in edit mode it returns to normal mode, otherwise it enters edit mode.
				if(mItemAdapter.isEditView())
					showEditView(false);
				else
					showEditView(true);
				break;
			}
			default:
				break;
			}
		}
		
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			Log.i(TAG, "index "+Integer.toString(position)+" is select");
		}
	}
	
	/**
	 * Adapter over the alarm items with a mode flag and a position-keyed tick map; getView reads
	 * that map for every row, so each position below getCount needs an entry, which
	 * resetIsSelected and selecteAll provide.
	 */
	public class AlarmListAdapter extends BaseAdapter{
		private static final String TAG = "AlarmListAdapter";
		private ArrayList<View> itemlist;
		public Context mContext = null;
		List<AlarmItem> mList = null;
		private boolean isEditView = false;
		private HashMap<Integer, Boolean> isSelected;
		
		public AlarmListAdapter( Context context , List<AlarmItem> list){
			this.mContext = context;
			setList(list);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}
		
		public List<AlarmItem> getList() {
			return mList;
		}

		public void setList(List<AlarmItem> mList) {
			this.mList = mList;
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Puts false for positions 0 to size-1: with three alarms the map becomes {0:false,
		 * 1:false, 2:false}. Keys at or above the size are left in place.
		 */
		public void resetIsSelected() {
			if(mList == null)
				return;
			boolean isChecked = false;
			for (int i = 0; i < mList.size(); i++){
				isSelected.put(i, isChecked);
			}
		}
		
		public void selecteAll() {
			if(mList == null)
				return;
			boolean isChecked = true;
			for (int i = 0; i < mList.size(); i++){
				isSelected.put(i, isChecked);
			}
		}
		
		/**
		 * Returns false at the first unticked row; a null list gives false, while an empty list
		 * skips the loop and gives true.
		 */
		public boolean isAllSelected(){
			if(mList == null)
				return false;
			for (int i = 0; i < mList.size(); i++){
				if(isSelected.get(i) == false)
					return false;
			}
			return true;
		}
		
		@Override
		public int getCount() {
			// Reporting 0 for a null list means getView is never asked for a row, so its direct
			// mList.get is only reached with a list present.
			if(mList == null)
				return 0;
			else
				return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			if(mList == null)
				return null;
			else
				return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position serves as the row id.
			return arg0;
		}
		
		public boolean isEditView() {
			return isEditView;
		}

		public void setEditView(boolean isEditView) {
			this.isEditView = isEditView;
		}

		/**
		 * Holds the row's child views in the row's tag so a recycled row skips the findViewById
		 * lookups.
		 */
		public class ViewHolder{
			TextView nameText = null;
			TextView infoText = null;
			Switch alarmSwitch = null;
			CheckBox checkBox = null;
			LinearLayout itemCheckLayout = null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Log.i(TAG, "getView: "+ position);
			ViewHolder viewHolder = null;
			View item = null;
			AlarmItem mAlarmItem = mList.get(position);
			// A new row is inflated and its holder stored as the tag; a recycled convertView gives
			// its holder back through getTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				item = LayoutInflater.from(mContext).inflate(
						R.layout.setup_alarm_listview_item, null);
				viewHolder.nameText = (TextView)  item.findViewById(R.id.alarm_name);
				viewHolder.infoText = (TextView) item.findViewById(R.id.alarm_info);
				viewHolder.itemCheckLayout = (LinearLayout) item.findViewById(R.id.alarm_check_ll);
				viewHolder.checkBox = (CheckBox) item.findViewById(R.id.alarm_checkbox);
				viewHolder.alarmSwitch = (Switch) item.findViewById(R.id.alarm_switch);				
				item.setTag(viewHolder);				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				item = convertView;
			}
			Log.i(TAG, "get convertView: "+ position);
			// The checkbox is set on every call, in both modes, so a recycled row never keeps
			// another row's ticked state.
			viewHolder.checkBox.setChecked(isSelected.get(position));
			
			// Edit mode shows the checkbox area and hides the on/off switch; normal mode does the
			// reverse.
			if(isEditView){
				viewHolder.itemCheckLayout.setVisibility(View.VISIBLE);
				viewHolder.alarmSwitch.setVisibility(View.GONE);
				Log.i(TAG, "checkBox position is: "+position+" "+isSelected.get(position));
			}
			else{
				viewHolder.itemCheckLayout.setVisibility(View.GONE);
				viewHolder.alarmSwitch.setVisibility(View.VISIBLE);
			}
			viewHolder.nameText.setText(mAlarmItem.getDisplayTime());
			viewHolder.infoText.setText(mAlarmItem.getDisplayInfo());
			return item;
		}
		
	}
	
	/**
	 * Replaces the content of R.id.fragment_container with the slide animations and records the
	 * step on the back stack, so Back brings this list back.
	 */
	private void showFragment(final Fragment fragment) {
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
	}

	@Override
	public void onFragmentBackClicked() {
		// While editing, the first Back only returns to normal mode; a second Back pops the setup
		// stack.
		if(mItemAdapter.isEditView()){
			showEditView(false);
		}else
			SetupActivity.popStackItem();
	}
}
