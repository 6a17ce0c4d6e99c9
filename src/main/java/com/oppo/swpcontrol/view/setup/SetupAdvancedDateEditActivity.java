/*
 * Activity screen for time and date settings that replaces the action bar with a custom layout;
 * the layout's left button and the system back key both finish the activity. It also offers a list
 * of time-zone display names and a BaseAdapter that pairs each row with a checkbox flag keyed by
 * row index. The adapter fills its selection map for the current list through resetIsSelected when
 * it is constructed. getView reuses recycled rows through a ViewHolder stored as the view's tag.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SetupAdvancedDateEditActivity extends SpeakerBaseActivity {
	public static final String TAG = "SetupAdvancedTimezoneEditActivity";
	
	private Context mContext;
	private TimezoneListAdapter mItemAdapter;
	
	/**
	 * These are static so the custom action bar views can be reached without an instance; they are
	 * reassigned each time getActionbar runs.
	 */
	static TextView titleView;
	static Button rightBtn;
	static ImageButton leftBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.setup_advanced_date_edit_activity);
		
		getActionbar();
		
		initView();
		initList();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back() {
		finish();
	}
	
	/**
	 * Hides the default title and home icon and installs the simple custom view; the right button
	 * is made INVISIBLE, so it keeps its layout space but cannot be seen.
	 */
	private void getActionbar() {
		Log.d(TAG, "getActionbar!");
		ActionBar actionbarthis = this.getActionBar();
		actionbarthis.setDisplayShowTitleEnabled(false);
		actionbarthis.setDisplayShowHomeEnabled(false);
		actionbarthis.show();

		View view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		actionbarthis.setDisplayShowCustomEnabled(true);
		actionbarthis.setCustomView(view);

		titleView = (TextView) view.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) view.findViewById(R.id.SwpActionBarRightBtn);
		
		rightBtn.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.advanced_time_date);

		leftBtn.setOnClickListener(new AlarmListOnClickListener());
	}
	
	// get Timezone list
	public List<String> getTimezoneList(){
		// Builds one long daylight-time display name for each available time-zone ID, in the order
		// TimeZone.getAvailableIDs returns them, because getDisplayName is called with daylight
		// set to true.
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < TimeZone.getAvailableIDs().length; i++)
		list.add(TimeZone.getTimeZone(
				TimeZone.getAvailableIDs()[i]).
				getDisplayName(true, TimeZone.LONG));
		return list;
	}
	
	private void initList() {
	}
	
	private void initView() {
		
	}
	
	private class OnMyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
		}
	}
	
	public class TimezoneListAdapter extends BaseAdapter {
		private final static String TAG = "AlarmListAdapter";
		public Context mContext = null;
		List<String> mList = null;
		/**
		 * Maps row index to checked state; entries exist only for the indexes filled by
		 * resetIsSelected or selecteAll.
		 */
		private HashMap<Integer, Boolean> isSelected;

		public TimezoneListAdapter(Context context, List<String> mlist) {
			mContext = context;
			setList(mlist);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}

		public List<String> getList() {
			return mList;
		}

		public void setList(List<String> list) {
			mList = list;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Marks every row of the current list as unchecked; a null list leaves the map unchanged.
		 */
		public void resetIsSelected() {
			if (mList == null) {
				return;
			}
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, false);
			}
		}

		public void selecteAll() {
			if (mList == null) {
				return;
			}
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}

		/**
		 * Returns false for a null list and true for an empty one, because the loop then never
		 * runs.
		 */
		public boolean isAllSelected() {
			if (mList == null) {
				return false;
			}
			for (int i = 0; i < mList.size(); i++) {
				if (isSelected.get(i) == false) {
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

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row and its holder are inflated only when no recycled view is passed in. The checkbox
		 * state is read from isSelected only at inflation, while the name text is refreshed on
		 * every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView: " + position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.setup_advanced_timezone_list_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.timezone_name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.timezone_checkbox);
				holder.checkBox.setChecked(isSelected.get(position));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.i(TAG, "get convertView: " + position);
			holder.nameText.setText((CharSequence) mList.get(position));
			return convertView;
		}

		public class ViewHolder {
			TextView nameText = null;
			CheckBox checkBox = null;
		}
	}
	
	/**
	 * Acts only on the action bar's left button, whose click finishes the activity the same way
	 * the back key does.
	 */
	public class AlarmListOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn: {
				back();
				break;
			}
			}
		}		
	}

}
