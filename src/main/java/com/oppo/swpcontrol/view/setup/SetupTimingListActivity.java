/*
 * Shows the timing-play items held by TimingItemList's singleton in a ListView, and lets the user
 * add, edit, delete, start and stop them. onCreate publishes a static handler and calls
 * SetupAlarmControl.getAlarmAudioListCommand. It then looks up the views and binds a
 * TimingListAdapter to the list that getTimingItems returns. The adapter holds an edit-mode flag
 * and a selection map keyed by list position. Row checkboxes and edit areas send their clicks back
 * to OnMyClickListener, which reads a position or an item from the view's tag. A
 * MSG_TIMGING_PLAY_LIST_INFO message rebinds the adapter to the singleton's list and clears the
 * selection.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupAlarmControl;
import com.oppo.swpcontrol.net.SetupTimingControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.setup.utils.TimingItem;
import com.oppo.swpcontrol.view.setup.utils.TimingItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupTimingListActivity extends SpeakerBaseActivity{

	public static final String TAG = "SetupTimingListActivity";
	private Context mContext;
	ListView timingList;
	Button newTiming;
	Button editTiming;
	Button deleteTiming;
	TextView selectedCount;
	LinearLayout bottomBarLayout;
	LinearLayout bottomEditLayout;
	private TimingListAdapter mItemAdapter;
    /**
     * This is null before onCreate and after onDestroy, so any sender has to check it before
     * posting.
     */
    public static SetupTimingListActivityHandler mHandler = null;
    public static final int PLAY_STATE_CHANGE_MSG = 0;
    /**
     * Message code that makes the handler rebind the adapter to the singleton's current list and
     * clear the selection.
     */
    public static final int MSG_TIMGING_PLAY_LIST_INFO = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext=this; 

		setContentView(R.layout.setup_timing_list_activity);
		
		mHandler = new SetupTimingListActivityHandler();

		getActionbar();
		
		SetupAlarmControl.getAlarmAudioListCommand();
		
		initView();
				
		// This has to follow initView, because it sets the adapter on timingList, which initView
		// looks up.
		showDeviceList();
		
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
        // Redraws the rows so that changes to the TimingItem objects made while another activity
        // was in front, such as in the editor, are shown.
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
        playNowplayingIcon(rightBtn);
        super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		back();
	}
	
	protected void onDestroy() {
		// Clearing the static reference lets senders see that no list screen is alive to receive
		// messages.
		mHandler = null;
		super.onDestroy();
	}

	/**
	 * Both the hardware back key and the action bar's left button come here. In edit mode they
	 * only leave edit mode and do not finish. It assumes mItemAdapter was set in onCreate.
	 */
	private void back(){
		if(mItemAdapter.isEditView()){
			showEditView(false);
		}else{
			finish();
		}
	}
	
	/**
	 * Instance fields, set by this activity's getActionbar.
	 */
	TextView titleView;
	ImageButton leftBtn;
	Button rightBtn;
	
	/**
	 * Dispatches by view id and handles only the two custom action bar buttons; the right button
	 * opens the now-playing screen.
	 */
	public class TimingListOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id =v.getId();
			switch(id){
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			case R.id.SwpActionBarRightBtn:
				NowplayingActivity.startNowPlayingActivity(0,SetupTimingListActivity.this);
				break;
			}
		}
	}
	

	/**
	 * Replaces the default title and home icon with a custom inflated view. It keeps the title and
	 * both buttons in fields; rightBtn is later passed to playNowplayingIcon.
	 */
	private void getActionbar() {
		Log.d(TAG, "getActionbar!");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);
		titleView = (TextView) view.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) view.findViewById(R.id.SwpActionBarRightBtn);
		titleView.setText(R.string.timing_play);
		leftBtn.setOnClickListener(new TimingListOnClickListener());
		rightBtn.setOnClickListener(new TimingListOnClickListener());
	}

	
	/**
	 * Each button gets its own OnMyClickListener; they share one dispatch on view id, so new ids
	 * need a case there.
	 */
	private void initView(){
		timingList = (ListView)this.findViewById(R.id.alarm_list);
		newTiming = (Button)this.findViewById(R.id.alarm_list_bottom_new_btn);
		editTiming = (Button)this.findViewById(R.id.alarm_list_bottom_edit_btn);
		deleteTiming = (Button)this.findViewById(R.id.alarm_list_edit_bottom_delete_btn);
		selectedCount = (TextView) this.findViewById(R.id.alarm_list_edit_bottom_text);
		bottomBarLayout = (LinearLayout)this.findViewById(R.id.alarm_list_bottom_bar_ll);
		bottomEditLayout = (LinearLayout)this.findViewById(R.id.alarm_list_edit_bottom_bar_ll);
		selectedCount.setText(this.getResources().getString(R.string.hasselectnothing));
		timingList.setOnItemClickListener(new onMyItemClick());
		newTiming.setOnClickListener(new OnMyClickListener());
		editTiming.setOnClickListener(new OnMyClickListener());
		deleteTiming.setOnClickListener(new OnMyClickListener());
	}
	
	private void showDeviceList()
    {
		// The adapter keeps the list object that getTimingItems returns here; the delete and
		// handler paths read that list from the singleton again.
		mItemAdapter = new TimingListAdapter(mContext,TimingItemList.getInstance().getTimingItems());
		timingList.setAdapter(mItemAdapter);
    }
	
	
	/**
	 * Entering edit mode always clears every selection, so the count computed below is always 0
	 * and the text reads "Select 0 item". Leaving edit mode does not clear the selection. Either
	 * way the adapter flag is set and the rows are redrawn to show or hide their checkboxes.
	 */
	public void showEditView(boolean isEditView){
		if(mItemAdapter==null)
			return;
		
		if(isEditView){
			bottomBarLayout.setVisibility(View.GONE);
			bottomEditLayout.setVisibility(View.VISIBLE);
			mItemAdapter.resetIsSelected();
			int selectedNumber=0;
			for ( int i = 0; i <mItemAdapter.getCount(); i++ ) 
			{
				// get(i) is unboxed. resetIsSelected has just put a false value at every index
				// below getCount, so no entry is missing here.
				if(mItemAdapter.getIsSelected().get(i))
				selectedNumber ++;
			}
			selectedCount.setText("Select "+selectedNumber+" item");
		}else{
			
			bottomBarLayout.setVisibility(View.VISIBLE);
			bottomEditLayout.setVisibility(View.GONE);
		}
		
		mItemAdapter.setEditView(isEditView);
		mItemAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Whole-row clicks are only logged; row actions come from the listeners that getView sets on
	 * child views.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, // The AdapterView
				// where the
				// click happened.
				View view, // The view within the AdapterView that was
				// clicked.
				int position, // The position of the view in the list
				long id // The row id of the item that was clicked
		) {

			Log.i(TAG, "index " + Integer.toString(position) + " is select");
		}
	}
	
	
	private class OnMyClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			// The singleton creates the new item before the editor starts, so the item exists when
			// SetupEditTimingActivity opens with timingId "0".
			case R.id.alarm_list_bottom_new_btn:
				{TimingItemList.getInstance().
				    generateNewTimingItem();
				
				Intent editView = new Intent(SetupTimingListActivity.this,SetupEditTimingActivity.class);
				editView.putExtra("timingId", "0");
				SetupTimingListActivity.this.startActivity(editView);
				}
				break;
			case R.id.alarm_list_bottom_edit_btn:
				if(mItemAdapter.isEditView()){
					showEditView(false);
				}else{
					showEditView(true);
				}
				break;
			// Collects the selected items by position and sends them to SetupTimingControl. It
			// then clears the selection, removes those items from the singleton's list and
			// recounts. Example: with three rows and positions 0 and 2 checked, both items are
			// sent and removed. One row is left, its flag is false, and the text becomes "Select 0
			// item". With nothing checked, the command is still sent with an empty list.
			case R.id.alarm_list_edit_bottom_delete_btn:
				{List<TimingItem> delete = new ArrayList<TimingItem>();
				for ( int i = 0; i <mItemAdapter.getCount(); i++ ) 
					if(mItemAdapter.getIsSelected().get(i))
						delete.add(mItemAdapter.getList().get(i));
					// This runs once, after the loop, despite the indentation: the for body is
					// only the if and add above.
					SetupTimingControl.deleteTimingPlayCommand(delete);
					// The reset comes before removeAll, so keys for positions beyond the new size
					// stay in the map as false. The count loop only reads indices below getCount.
					mItemAdapter.resetIsSelected();
					TimingItemList.getInstance().getTimingItems().removeAll(delete);
					mItemAdapter.notifyDataSetChanged();
					
					int selectedNumber=0;
					for ( int i = 0; i <mItemAdapter.getCount(); i++ ) 
					if(mItemAdapter.getIsSelected().get(i))
					selectedNumber ++;
					selectedCount.setText("Select "+selectedNumber+" item");
				}
				break;
			// getView stores the row position in the checkbox tag. The flag is toggled straight in
			// the adapter's map, and the count is redone. Example: with two rows checked, ticking
			// a third sets its flag to true and shows "Select 3 item".
			case R.id.alarm_checkbox:
				int position = (Integer)v.getTag();
				if (mItemAdapter.isSelected.get(position)) {
					mItemAdapter.isSelected.put(position, false);
				} else {
					mItemAdapter.isSelected.put(position, true);
				}
				int selectedNumber=0;
				for ( int i = 0; i <mItemAdapter.getCount(); i++ ) 
				if(mItemAdapter.getIsSelected().get(i))
				selectedNumber ++;
				selectedCount.setText("Select "+selectedNumber+" item");
				break;
			// getView stores the row's TimingItem in this layout's tag; its id picks the item to
			// edit.
			case R.id.alarm_enter_ll:
				TimingItem item = (TimingItem)v.getTag();
				Log.i(TAG,"timing item is: "+item.getDisplayTime());
				Intent editTimingView = new Intent(SetupTimingListActivity.this,SetupEditTimingActivity.class);
				editTimingView.putExtra("timingId", item.getId());
				SetupTimingListActivity.this.startActivity(editTimingView);
				break;
			}
		}
		
	}
	
	
	private void playNowplayingIcon(Button image) {
	}
	
	/**
	 * Selection is keyed by list position, not by item. Any change to the list's contents must
	 * therefore be followed by resetIsSelected, as the delete and handler paths do.
	 */
	public class TimingListAdapter extends BaseAdapter
	{
		public class ViewHolder{
			TextView nameText = null;
			TextView infoText = null;
			ImageButton timingPlay = null;
			CheckBox checkBox= null;
			LinearLayout itemCheckLayout = null;
			LinearLayout enterLayout = null;

		}
		private static final String TAG = "TimingListAdapter";

        public Context mContext = null;
		List<TimingItem> mList = null;
		private boolean isEditView = false;
		private HashMap<Integer, Boolean> isSelected;
		
		private  ArrayList<View> itemlist ;
		public TimingListAdapter(Context contexts,List<TimingItem> lists)
		{
			mContext = contexts;
			setList(lists);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}

		public List<TimingItem> getList(){
			return mList;
		}
		
		public void setList(List<TimingItem> list){
			mList = list;
		}
		
		public HashMap<Integer, Boolean> getIsSelected(){
			return isSelected;
		}
		
		
		/**
		 * Sets false for positions 0 to size-1 and does not remove any higher keys. With a null
		 * list it does nothing.
		 */
		public void resetIsSelected(){
			if(mList==null)
				return;
			for ( int i = 0; i <mList.size(); i++ ) 
			{
				isSelected.put(i, false);
			}
		}
		
		public void selecteAll(){
			if(mList==null)
				return;
			for ( int i = 0; i <mList.size(); i++ ) 
			{
				isSelected.put(i, true);
			}
		}
		
		/**
		 * Returns false for a null list and true for an empty one, because the loop never runs. A
		 * missing key throws on unboxing.
		 */
		public boolean isAllSelected(){
			if(mList==null)
				return false;
			
			for ( int i = 0; i <mList.size(); i++ ) 
			{
				if(!isSelected.get(i))
					return false;
			}
			return true;
		}
		
		@Override
		public int getCount() {
			if(mList==null)
				return 0;
			
			return mList.size();
		}

		@Override
		public long getItemId(int index) {
			// The row id is simply the position, so it changes when earlier items are deleted.
			return index;
		}

		@Override
		public Object getItem(int index) {
			if(mList==null)
				return null;
			
			return mList.get(index);
		}
		
		public boolean isEditView() {
			return isEditView;
		}

		public void setEditView(boolean isEditView) {
			this.isEditView = isEditView;
		}

		/**
		 * Uses the ViewHolder pattern: a new row is inflated and its child views are cached in the
		 * tag, while a recycled row reuses its holder. Edit mode shows the check and edit areas
		 * and hides the play button. Normal mode shows the play button with the stop drawable
		 * while the item's state is true, and the play drawable otherwise.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Log.i(TAG,"getView: " + position);
			
			final TimingItem item = mList.get(position);
			
			ViewHolder holder = null;
			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.setup_timing_listview_item, null);
				
				holder.nameText = (TextView) convertView.findViewById(R.id.alarm_name);
				holder.infoText = (TextView) convertView.findViewById(R.id.alarm_info);
				holder.itemCheckLayout = (LinearLayout)convertView.findViewById(R.id.alarm_check_ll);
				holder.enterLayout = (LinearLayout) convertView.findViewById(R.id.alarm_enter_ll);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.alarm_checkbox);
				holder.timingPlay = (ImageButton) convertView.findViewById(R.id.timing_play);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Fills in a missing position, for example a row added since the last reset, so the
			// unboxing below cannot fail.
			if(isSelected.get(position)==null)
			isSelected.put(position, false);
			holder.checkBox.setChecked(isSelected.get(position));
			
			Log.i(TAG,"get convertView: " + position);
			
			if(isEditView){
				holder.itemCheckLayout.setVisibility(View.VISIBLE);
				holder.timingPlay.setVisibility(View.GONE);
				holder.enterLayout.setVisibility(View.VISIBLE);
				
				
				Log.i(TAG,"checkBox position is: "+position+" "+isSelected.get(position));
			}else{
				holder.itemCheckLayout.setVisibility(View.GONE);
				holder.timingPlay.setVisibility(View.VISIBLE);
				holder.enterLayout.setVisibility(View.GONE);
				
				if(item.getState()){
					holder.timingPlay.setImageResource(R.drawable.sleep_timer_stop);
				}else{
					holder.timingPlay.setImageResource(R.drawable.sleep_timer_play);
				}
				
			}
			
			// Tags and listeners are set again on every bind, because a recycled row may last have
			// shown another position or item.
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new OnMyClickListener());
			
			holder.enterLayout.setTag(item);
			holder.enterLayout.setOnClickListener(new OnMyClickListener());
			
			holder.nameText.setText(item.getDisplayTime());
			holder.infoText.setText(item.getDisplayInfo());
			// Toggles the item: when its state is true it shows the play drawable, sends stop and
			// clears the state; otherwise it does the reverse. The drawable is chosen the same way
			// getView chooses it.
			holder.timingPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getState()){
						((ImageButton)v).setImageResource(R.drawable.sleep_timer_play);
						SetupTimingControl.stopTimingPlayCommand(item);
						item.setState(false);
					}else{
						((ImageButton)v).setImageResource(R.drawable.sleep_timer_stop);
						SetupTimingControl.startTimingPlayCommand(item);
						item.setState(true);
					}
				}
			});
			return convertView;
		}

	}
	
    public class SetupTimingListActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_STATE_CHANGE_MSG:
                    playNowplayingIcon(rightBtn);
                    break;
                case MSG_TIMGING_PLAY_LIST_INFO:
                	if(mItemAdapter != null) {
                		// Rebinds to the singleton's current list and clears the position-keyed
                		// selection; getView fills any missing positions with false.
                		mItemAdapter.setList(TimingItemList.getInstance().getTimingItems());
                		mItemAdapter.resetIsSelected();
                		// Set directly instead of counted, since every position has just been
                		// reset to false.
                		selectedCount.setText("Select 0 item");
                		mItemAdapter.notifyDataSetChanged();
                	}
                	break;
            }
            super.handleMessage(msg);
        }
    }
}
