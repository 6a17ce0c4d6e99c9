/*
 * Shows the current custom entry from CustomManager as the only row of a list, under a header row
 * that switches an edit mode on and off. onCreate builds the action bar, then the views, then the
 * adapter, and each step uses fields set by the one before it. Edit mode lives in the adapter's
 * isEditView flag: showEditView sets it and swaps the bottom delete bar with the header's layout.
 * Back, whether the key or the left action bar button, leaves edit mode first and only finishes
 * the activity when edit mode is already off.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomClass;
import com.oppo.swpcontrol.custom.CustomManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupMusicServiceListActivity extends SpeakerBaseActivity{
	public static final String TAG = "SetupMusicServiceListActivity";
	private Context mContext;
	private MusicServiceListAdapter mItemAdapter;
	/**
	 * These static fields are reassigned each time getActionbar runs, so they hold the buttons of
	 * the most recently created instance.
	 */
	static TextView titleView;
	static ImageButton leftBtn;
	static Button rightBtn;
	Button deleteAccount;
	ListView accountList;
	TextView selectedCount;
	LinearLayout bottomEditLayout;
	View header,headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext must be set before initView, which uses it to inflate the list header.
		mContext = this;
		setContentView(R.layout.setup_music_service_list_activity);
		getActionbar();
		initView();
		// This must come after initView because it uses accountList and header, which initView
		// assigns.
		showDeviceList();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back(){
		// mItemAdapter is created in onCreate, so it is set by the time any back action can reach
		// this point.
		if(mItemAdapter.isEditView()){
			showEditView(false);
		}else{
			finish();
		}
	}
	
	private void getActionbar() {
		Log.d(TAG, "getActionbar!");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View mActionBarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mActionBarView);
		// 标题
		titleView = (TextView) mActionBarView
				.findViewById(R.id.SwpActionBarTitle);
		// 左侧按钮
		leftBtn = (ImageButton) mActionBarView
				.findViewById(R.id.SwpActionBarLeftBtn);
		// 右侧按钮
		rightBtn = (Button) mActionBarView
				.findViewById(R.id.SwpActionBarRightBtn);

		titleView.setText(R.string.advanced_account);
		
		leftBtn.setOnClickListener(new OnMyClickListener());
		rightBtn.setOnClickListener(new OnMyClickListener());

	}
	
	private void initView() {
		accountList = (ListView)findViewById(R.id.alarm_list);
		deleteAccount = (Button)findViewById(R.id.alarm_list_edit_bottom_delete_btn);
		selectedCount = (TextView)findViewById(R.id.alarm_list_edit_bottom_text);
		bottomEditLayout = (LinearLayout)findViewById(R.id.alarm_list_edit_bottom_bar_ll);
		// The header is inflated with no parent here and is attached to the list later, in
		// showDeviceList.
		header = LayoutInflater.from(mContext).inflate(R.layout.setup_music_service_listview_header, null);
		headerLayout = header.findViewById(R.id.account_header_rl);
		header.findViewById(R.id.account_header_click_ll).setOnClickListener(new OnMyClickListener());
		selectedCount.setText(getResources().getString(R.string.hasselectnothing));
		accountList.setOnItemClickListener(new onMyItemClick());
		deleteAccount.setOnClickListener(new OnMyClickListener());
	}
	
	private void showDeviceList(){
		List<CustomClass> deviceList = new ArrayList<CustomClass>();
		// The list always has exactly one element: the current custom, which may be null, in which
		// case getView leaves the name text as it was.
		deviceList.add(CustomManager.getCrrCustom());
		mItemAdapter = new MusicServiceListAdapter(mContext,deviceList);
		// The header is added before setAdapter, the order older Android ListView versions
		// require, and it takes list position 0.
		accountList.addHeaderView(header);
		accountList.setAdapter(mItemAdapter);
	}
	
	public void showEditView(boolean isShowEdit) {
		// This guards calls made before showDeviceList has created the adapter.
		if (mItemAdapter == null) {
			return;
		}
		if(isShowEdit){
			bottomEditLayout.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.GONE);
			// Clearing the selection flags on entry means earlier ticks do not carry into a new
			// edit session.
			mItemAdapter.resetIsSelected();
		}else{
			bottomEditLayout.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);
		}
		// The flag is set before the refresh so that any rows redrawn by notifyDataSetChanged see
		// the new mode.
		mItemAdapter.setEditView(isShowEdit);
		mItemAdapter.notifyDataSetChanged();
	}
	
	public class MusicServiceListAdapter extends BaseAdapter{

		private static final String TAG = "AlarmListAdapter";
		public Context mContext = null;
		List<CustomClass> mList = null;
		private boolean isEditView = false;
    	/**
    	 * The keys are row positions from 0 to size minus 1, and resetIsSelected puts false at
    	 * each of them. isAllSelected unboxes get(i), so every position must have an entry before
    	 * it is called.
    	 */
    	private HashMap<Integer, Boolean> isSelected;
    	private ArrayList<View> itemlist;

		public MusicServiceListAdapter(Context context, List<CustomClass> list) {
			this.mContext = context;
			setList(list);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}

		public List<CustomClass> getList(){
			return this.mList;
		}
		
		public void setList(List<CustomClass> list){
			this.mList = list;
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
		
		public void resetIsSelected() {
			if (null == mList) {
				return;
			}
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, false);
			}
		}
		
		public void selecteAll() {
			if (null == mList) {
				return;
			}
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}
		
		/**
		 * Returns false for a null list and true for an empty one. For example, with one row
		 * marked false, the loop returns false at i equal to 0.
		 */
		public boolean isAllSelected() {
			if (null == mList) {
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
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public boolean isEditView() {
			return isEditView;
		}
		
		public void setEditView(boolean isEdit) {
			isEditView = isEdit;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			Log.i(TAG, "getView: "+position);
			// The entry is read before the view is recycled or inflated, so a null list here
			// throws even though getCount would report 0.
			CustomClass data = mList.get(position);
			if (null == convertView) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.setup_music_service_listview_item, null);
				holder.nameText = (TextView)view.findViewById(R.id.alarm_name);
				holder.infoText = (TextView)view.findViewById(R.id.alarm_info);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Log.i(TAG, "get convertView: "+position);
			if(data != null){
				holder.nameText.setText(data.getCustomName());
			}
			return view;
		}

		public class ViewHolder {
			TextView nameText = null;
			TextView infoText = null;
		}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// ListView positions count the header, so the first data row arrives here as position
			// 1, not 0.
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			
		}
		
	}
	private class OnMyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			case R.id.SwpActionBarRightBtn:
				// 0 is passed straight to NowplayingActivity.startNowPlayingActivity along with
				// this activity.
				NowplayingActivity.startNowPlayingActivity(0, SetupMusicServiceListActivity.this);
				break;
			// Tapping the header's clickable area flips edit mode each time.
			case R.id.account_header_click_ll:
				if (mItemAdapter.isEditView()) {
					showEditView(false);
				}else{
					showEditView(true);
				}
				break;
	
			default:
				break;
			}
		}

	}
}
