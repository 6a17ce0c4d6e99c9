/*
 * Lists the speaker groups of the current scene as radio-style rows so the user can pick which
 * group to control. On create, it builds a custom action bar with a back button and makes one row
 * for each group returned by SpeakerManager.getCurrScene().getGroupList(). The group whose full
 * name matches the current group is marked and becomes selectedIndex. Tapping a row moves the
 * mark, records the index, passes that group to SpeakerManager.changeSpeakerSelection and closes
 * the activity with a slide animation. mItemList and mGroupList share indexes.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NowplayingSpeakerActivity extends SpeakerBaseActivity {

	/**
	 * Row data at the same index as mGroupList; "icon" holds a drawable resource id and "name"
	 * holds the label text.
	 */
	private List<Map<String, Object>> mItemList = null;
	private MyItemAdapter mItemAdapter = null;
	List<GroupClass> mGroupList = null;
	/**
	 * Index into mGroupList. getItemList sets it to the current group, and each tap then
	 * overwrites it.
	 */
	private int selectedIndex;
	private ActionBar actionBar = null;
	TextView pageTitle = null;
	ImageButton btnLeft = null;
	TextView btnRight = null;
	/**
	 * Row view currently showing the pressed radio icon, kept so the next tap can reset it.
	 */
	View lastView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initActionBar();
		initListView();

	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View actionBar_view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBar_view);
		pageTitle = (TextView) actionBar_view
				.findViewById(R.id.SwpActionBarTitle);
		pageTitle.setText(R.string.nowplaying_spk_chose);

		btnRight = (TextView) actionBar_view
				.findViewById(R.id.SwpActionBarRightBtn);
		btnRight.setBackgroundDrawable(null);
		// INVISIBLE hides the right button but keeps its space in the bar layout.
		btnRight.setVisibility(View.INVISIBLE);

		btnLeft = ((ImageButton) actionBar_view
				.findViewById(R.id.SwpActionBarLeftBtn));
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_slide_in_left,
						R.anim.activity_slide_out_right);
			}
		});
	}

	private void initListView() {

		// mGroupList must be set before getItemList runs, because that method loops over it.
		mGroupList = SpeakerManager.getCurrScene().getGroupList();

		mItemList = getItemList();
		ListView speakerList = ((ListView) findViewById(R.id.fragment_list_content));
		mItemAdapter = new MyItemAdapter(this);
		speakerList.setAdapter(mItemAdapter);
		speakerList.setOnItemClickListener(new onMyItemClick());

	}

	/*******************
	 * MyItemAdapter ********************
	 */

	public class MyItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {// 构造函数
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItemList.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.list_file_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.ItemTypeIcon);
				holder.name = (TextView) convertView
						.findViewById(R.id.ItemName);
				convertView.setTag(holder);

			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// The icon is stored as an Integer resource id and read back through toString and
			// parseInt.
			int icon = Integer.parseInt(mItemList.get(position).get("icon")
					.toString());
			holder.icon.setImageResource(icon);
			// Remembers the row drawn with the pressed icon so a later tap can reset it.
			if (icon == R.drawable.btn_radio_prs) {
				lastView = convertView;
			}
			String name = (String) mItemList.get(position).get("name");

			holder.name.setText(name);
			notifyDataSetChanged();

			return convertView;
		}
	}

	/*******************
	 * ItemViewHolder ********************
	 */

	public class ItemViewHolder {

		public TextView name;
		public ImageView icon;
	}

	/*******************
	 * onMyItemClick ********************
	 */

	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int index,
				long id) {

			Log.i("NowplayingSpeakerActivity", "index " + Integer.toString(index)
					+ " is select");
			((ImageView) clickedView.findViewById(R.id.ItemTypeIcon))
					.setImageResource(R.drawable.btn_radio_prs);
			if (lastView != null && lastView != clickedView) {
				((ImageView) lastView.findViewById(R.id.ItemTypeIcon))
						.setImageResource(R.drawable.btn_radio);
				lastView = null;
			}

			lastView = clickedView;
			selectedIndex = index;
			updateSpeakerInfo();

		}
	}

	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		Log.d("NowplayingSpeakerActivity", "groupNameList size:" + mGroupList.size());
		for (int i = 0; i < mGroupList.size(); i++) {

			map = new HashMap<String, Object>();
			map.put("icon", R.drawable.btn_radio);

			// A group with one speaker is labeled with that speaker's nickname, and a larger group
			// with the group nickname. For example, a group holding only one speaker shows that
			// speaker's nickname.
			if (mGroupList.get(i).getSpeakerListSize() == 1) {
				map.put("name",
						mGroupList.get(i).getSpeakerList().get(0).getSpeakerNickName());
			} else {
				map.put("name", mGroupList.get(i).getGroupNickName());
			}

			// If no group's full name matches the current group, no row is marked and
			// selectedIndex keeps its earlier value, which is 0 on first use.
			if (mGroupList
					.get(i)
					.getGroupFullName()
					.equals(SpeakerManager.getCurrGroup()
							.getGroupFullName())) {
				map.put("icon", R.drawable.btn_radio_prs);
				selectedIndex = i;
			}

			list.add(map);
		}

		return list;
	}

	private void updateSpeakerInfo() {
		Log.i("NowplayingSpeakerActivity", "updateSpeakerInfo ");
		// Uses selectedIndex, so it must run after the click handler has stored the tapped index.
		SpeakerManager.changeSpeakerSelection(mGroupList.get(selectedIndex),
				true);
		finish();
		overridePendingTransition(
				R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

		// Back uses the same slide animation as the action bar's left button.
		overridePendingTransition(
				R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);

	}

}
