/*
 * Lets the user pick speakers or speaker groups to add to the static speakerList that
 * SpeakerEditSpeakersMainFragment edits. When the activity is created, initItemList compares
 * SpeakerEditSpeakersListFragment.groupingBaseList against speakerList by MAC address and builds
 * one map per row. Speakers already present appear checked and cannot be tapped. Tapping a row
 * toggles its map in mSelectedItemList. The action bar's right button expands the selected rows
 * into SpeakerClass objects, appends them to speakerList, sets the main fragment's display flags,
 * notifies it, and pops this fragment.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerEditSpeakersGroupingFragment extends Fragment implements
		SpeakerEditSpeakersActivity.OnSpeakerEditBackClicked {

	private static final String TAG = "SpeakerEditSpeakersGroupingFragment";
	/**
	 * Taken from getActivity in onCreate and used only for the slide-in animation.
	 */
	private Context context = null;

	/**
	 * Rows built by initItemList. Each map holds "name", "isChecked" and "singleSpeaker" as the
	 * strings "true"/"false", plus "mac", "speakerFullName", "groupClass" and "speakerNum". The
	 * adapter reads this list directly, so it must be set before the adapter is attached.
	 */
	private List<Map<String, Object>> mItemList = null;
	/**
	 * Holds the same map instances as mItemList, added and removed by row taps. The confirm
	 * listener reads it and getView uses it to restore checkbox state.
	 */
	private List<Map<String, Object>> mSelectedItemList = null;
	private MyItemAdapter mItemAdapter;
	View myView = null;
	private TextView confirmBtn = null;
	private List<Boolean> isCheckedList = null;
	/**
	 * Set in onCreate and cleared by the first onCreateView, so the slide-in animation plays once
	 * per fragment instance, not each time its view is rebuilt.
	 */
	private boolean isCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		isCreate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container there is nothing to attach to, so no view is built.
		// onActivityCreated would then reach showDataList with myView still null.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		RelativeLayout mLayout = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Left);
		RelativeLayout mContentLayout = (RelativeLayout) myView
				.findViewById(R.id.content_layout);
		Log.i(TAG, "isCreate: " + isCreate);
		if (isCreate) {
			isCreate = false;
			FragmentSlideClass.fragmentSlideInAnim(context, mLayout,
					mContentLayout);
		}
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Runs here because showDataList needs both myView from onCreateView and the activity's
		// custom action bar.
		showDataList();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume!");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// The title and action bar style live on the activity as statics, so they are set every
		// time this fragment's view is created.
		SpeakerEditSpeakersActivity.setFragmentTitle(getResources().getString(
				R.string.speaker_edit_speakers_grouping));
		SpeakerEditSpeakersActivity.showActionbarStyle(true);
	}

	/**
	 * Does nothing when no row is selected. A single-speaker row becomes one SpeakerClass whose
	 * group full name is its own full name. A group row becomes speakerNum speakers taken from its
	 * GroupClass, each carrying the group's full name. Example: one single row plus a 3-speaker
	 * group row gives speakerTotalNum 4 and adds four entries.
	 */
	View.OnClickListener mOnClickConfirmBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mSelectedItemList.size() > 0) {
				SpeakerClass mSpeaker = null;
				for (int i = 0; i < mSelectedItemList.size(); i++) {
					Log.i(TAG, "mSelectedItemList i: " + i + " value: "
							+ mSelectedItemList.get(i));
				}
				List<SpeakerClass> multiSpeakerList = new ArrayList<SpeakerClass>();
				Log.i(TAG,
						"mOnClickConfirmBtnListener mSelectedItemList.size(): "
								+ mSelectedItemList.size());
				int speakerTotalNum = 0;
				for (int i = 0; i < mSelectedItemList.size(); i++) {
					// Add single speakers
					if (((String) (mSelectedItemList.get(i).get("singleSpeaker")))
							.equals("true")) {
						Log.i(TAG, "single speaker!!!");
						speakerTotalNum ++;
						mSpeaker = new SpeakerClass();
						mSpeaker.setMac_addr((String)mSelectedItemList.get(i).get("mac"));
						mSpeaker.setSpeakerFullName((String)mSelectedItemList.get(i).get("speakerFullName"));
						mSpeaker.setSpeakerGroupFullName((String)mSelectedItemList.get(i).get("speakerFullName"));
						multiSpeakerList.add(mSpeaker);
					}
					// Add speaker group items
					else {
						Log.i(TAG, "speaker group!!!");
						for (int j = 0; j < (Integer) (mSelectedItemList.get(i)
								.get("speakerNum")); j++) {
							speakerTotalNum ++;
							mSpeaker = new SpeakerClass();
							GroupClass mGroup = (GroupClass) mSelectedItemList
									.get(i).get("groupClass");
							Log.i(TAG, "groupClass: "
									+ mGroup);
							if(mGroup != null){
								mSpeaker.setMac_addr(mGroup.getSpeakerList().get(j).getMac_addr());
								mSpeaker.setSpeakerFullName(mGroup.getSpeakerList().get(j).getSpeakerFullName());
								mSpeaker.setSpeakerGroupFullName(mGroup.getGroupFullName());
								multiSpeakerList.add(mSpeaker);
							}
						}
					}
				}
				// Checked before addAll, so the flag is set only when the list held exactly one
				// speaker before this addition, that is, when it goes from one speaker to several.
				if(SpeakerEditSpeakersMainFragment.speakerList.size() == 1){
					Log.i(TAG, "speaker original list size = 1, from single to multi speakers");
					SpeakerEditSpeakersMainFragment.isShowSpeakerNameFromSingleToMultiSpeakers = true;
				}
				Log.i(TAG,
						"multiSpeakerList: "
								+ multiSpeakerList);
				SpeakerEditSpeakersMainFragment.speakerList.addAll(multiSpeakerList);
				Log.i(TAG, "mOnClickConfirmBtnListener speakerTotalNum: " + speakerTotalNum);
				SpeakerEditSpeakersMainFragment.isShowSpeakerNameFromAddSpeaker = true;
				SpeakerEditSpeakersMainFragment.notifyDataChanged();
				// After notifying the main fragment, the same back path as the Back button slides
				// the action bar and pops this fragment.
				onBackClicked();
			}
		}
	};

	private void showDataList() {

		mItemList = new ArrayList<Map<String, Object>>();
		mItemList = initItemList();
		// The selection restarts empty each time the list is rebuilt, so earlier taps do not carry
		// over.
		mSelectedItemList = new ArrayList<Map<String, Object>>();

		if (isCheckedList == null) {
			isCheckedList = new ArrayList<Boolean>();
		}
		isCheckedList.clear();
		for (int i = 0; i < mItemList.size(); i++) {
			isCheckedList.add(false);
		}

		ListView list = (ListView) myView
				.findViewById(R.id.fragment_list_content);
		mItemAdapter = new MyItemAdapter(myView.getContext());
		list.setAdapter(mItemAdapter);
		// The confirm button belongs to the activity's shared custom action bar view. Setting the
		// listener here replaces whatever another fragment attached to it.
		confirmBtn = (TextView) getActivity().getActionBar().getCustomView()
				.findViewById(R.id.SwpActionBarRightBtn);
		confirmBtn.setOnClickListener(mOnClickConfirmBtnListener);
	}

	/**
	 * Speakers are matched only by MAC address. A one-speaker group gives one single row. A
	 * multi-speaker group gives one group row when none or all of its speakers are already on the
	 * main list. Otherwise it is split into single rows so that only the missing speakers can be
	 * chosen.
	 */
	private List<Map<String, Object>> initItemList() {
		List<Map<String, Object>> mItemList = new ArrayList<Map<String, Object>>();

		List<SpeakerClass> speakerMainList = new ArrayList<SpeakerClass>();
		// Add main page's speaker list
		speakerMainList.addAll(SpeakerEditSpeakersMainFragment.speakerList);
		Log.i(TAG,
				"speakerMainList: "
						+ speakerMainList);

		// Add list page's speaker group list
		List<GroupClass> groupList = SpeakerEditSpeakersListFragment.groupingBaseList;
		Log.i(TAG,
				"SpeakerEditSpeakersListFragment.groupingBaseList: "
						+ groupList);

		boolean isAllAdded = false;
		// A null or empty group list leaves mItemList empty, and the adapter then shows no rows.
		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				isAllAdded = false;
				Log.i(TAG,
						"groupList.get(i).getSpeakerList(): "
								+ groupList.get(i).getSpeakerList());
				// A single speaker group
				if (groupList.get(i).getSpeakerList().size() == 1) {
					Log.i(TAG, "11111111111111111");
					// Check if the speaker is already added to the main page's
					// list
					isAllAdded = false;
					for (int j = 0; j < speakerMainList.size(); j++) {
						// If found in the already added list
						if (groupList.get(i).getSpeakerList().get(0).getMac_addr().equals(speakerMainList.get(j).getMac_addr())) {
							isAllAdded = true;
							break;
						}
					}
					// If found in the already added list
					if (isAllAdded) {
						Log.i(TAG, "22222222222222");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isChecked", "true");
						map.put("name", (groupList.get(i).getSpeakerList()
								.get(0)).getSpeakerNickName());
						map.put("singleSpeaker", "true");
						map.put("mac", (groupList.get(i).getSpeakerList()
								.get(0)).getMac_addr());
						map.put("speakerFullName", (groupList.get(i).getSpeakerList()
								.get(0)).getSpeakerFullName());
						map.put("groupClass", null);
						map.put("speakerNum", 1);
						mItemList.add(map);
						// If not found in the already added list
					} else {
						Log.i(TAG, "333333333333333333");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isChecked", "false");
						map.put("name", (groupList.get(i).getSpeakerList()
								.get(0)).getSpeakerNickName());
						map.put("singleSpeaker", "true");
						map.put("mac", (groupList.get(i).getSpeakerList()
								.get(0)).getMac_addr());
						map.put("speakerFullName", (groupList.get(i).getSpeakerList()
								.get(0)).getSpeakerFullName());
						map.put("groupClass", null);
						map.put("speakerNum", 1);
						mItemList.add(map);
					}
					// Multi-speaker group
				} else {
					// Counts every pairing of a group member with a main-list entry that has the
					// same MAC.
					int speakerCnt = 0;
					Log.i(TAG, "4444444444444444");
					for (int j = 0; j < groupList.get(i).getSpeakerList()
							.size(); j++) {
						for (int k = 0; k < speakerMainList.size(); k++) {
							if (groupList.get(i).getSpeakerList().get(j).getMac_addr()
									.equals(speakerMainList.get(k).getMac_addr())) {
								speakerCnt++;
							}
						}
					}
					// Already selected some speakers
					if (speakerCnt > 0) {
						// Example: a 3-speaker group with all 3 already added gives speakerCnt 3,
						// one checked group row. With 2 added, speakerCnt is 2 and the group is
						// split into three single rows, two checked and one unchecked. With none
						// added, it gives one unchecked group row.
						if (speakerCnt == groupList.get(i).getSpeakerList()
								.size()) {
							Log.i(TAG, "5555555555555555555");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("isChecked", "true");
							map.put("name", groupList.get(i).getGroupNickName());
							map.put("singleSpeaker", "false");
							map.put("mac", "");
							map.put("speakerFullName", "");
							map.put("groupClass", groupList.get(i));
							map.put("speakerNum", groupList.get(i)
									.getSpeakerList().size());
							mItemList.add(map);
						} else {
							Log.i(TAG, "6666666666666");
							for (int j = 0; j < groupList.get(i)
									.getSpeakerList().size(); j++) {
								// The main list is non-empty here because speakerCnt > 0. A match
								// adds a checked row and breaks. Reaching the last index without a
								// match adds an unchecked row. So each member gets exactly one
								// row.
								for (int k = 0; k < speakerMainList.size(); k++) {
									if (groupList.get(i).getSpeakerList()
											.get(j).getMac_addr()
											.equals(speakerMainList.get(k).getMac_addr())) {
										Log.i(TAG, "77777777777777");
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("isChecked", "true");
										map.put("name",
												(groupList.get(i)
														.getSpeakerList().get(
																j))
														.getSpeakerNickName());
										map.put("singleSpeaker", "true");
										map.put("mac",
												(groupList.get(i)
														.getSpeakerList().get(
																j))
														.getMac_addr());
										map.put("speakerFullName",
												(groupList.get(i)
														.getSpeakerList().get(
																j))
														.getSpeakerFullName());
										map.put("groupClass", null);
										map.put("speakerNum", 1);
										mItemList.add(map);
										break;
									} else if (k == speakerMainList.size() - 1) {
										Log.i(TAG, "88888888888888");
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("isChecked", "false");
										map.put("name",
												(groupList.get(i)
														.getSpeakerList().get(
																j))
														.getSpeakerNickName());
										map.put("singleSpeaker", "true");
										map.put("mac",
												(groupList.get(i)
														.getSpeakerList().get(
																j))
														.getMac_addr());
										map.put("speakerFullName",
												(groupList.get(i)
														.getSpeakerList().get(
																j))
														.getSpeakerFullName());
										map.put("groupClass", null);
										map.put("speakerNum", 1);
										mItemList.add(map);
									}
								}
							}
						}
						// Not selected any of the speakers
					} else {
						Log.i(TAG, "999999999999999");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isChecked", "false");
						map.put("name", groupList.get(i).getGroupNickName());
						map.put("singleSpeaker", "false");
						map.put("mac", "");
						map.put("speakerFullName", "");
						map.put("groupClass", groupList.get(i));
						map.put("speakerNum", groupList.get(i).getSpeakerList()
								.size());
						mItemList.add(map);
					}

				}
			}
		}
		return mItemList;
	}

	/**
	 * Adapter over mItemList. Item ids are simply positions.
	 */
	public class MyItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mItemList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ItemViewHolder holder;
			// A recycled view without a holder tag is treated like a new one and inflated again.
			if (convertView == null || convertView.getTag() == null) {

				holder = new ItemViewHolder();
				convertView = mInflater.inflate(
						R.layout.speaker_grouping_list_item, null);
				holder.select = (CheckBox) convertView
						.findViewById(R.id.speaker_grouping_list_select);
				holder.name = (TextView) convertView
						.findViewById(R.id.speaker_grouping_list_txt);
				holder.itemRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.speaker_grouping_layout);
				Log.i(TAG, "getView() new ItemViewHolder()");

				convertView.setTag(holder);

			} else {

				holder = (ItemViewHolder) convertView.getTag();
			}

			holder.name.setText((String) mItemList.get(position).get("name"));
			// A fresh listener is set on every bind so that it captures this row's position. It
			// replaces the one left by the row's previous position.
			holder.itemRelativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					Log.i(TAG, "getView() OnClickListener");
					// The checkbox is looked up inside the tapped layout, and its state decides
					// whether this tap adds or removes the map.
					CheckBox mCheckBox = (CheckBox) v
							.findViewById(R.id.speaker_grouping_list_select);
					if (mCheckBox.isChecked()) {

						mCheckBox.setChecked(false);
						Log.i(TAG, "remove item from mSelectedItemList");
						mSelectedItemList.remove(mItemList.get(position));
					} else {

						mCheckBox.setChecked(true);
						Log.i(TAG, "add item to mSelectedItemList");
						mSelectedItemList.add(mItemList.get(position));
					}
				}
			});

			// setOnClickListener above makes the layout clickable again. That is why
			// setClickable(false) for pre-checked rows must come after it, so speakers already
			// added cannot be tapped or reselected.
			if (mItemList.get(position).get("isChecked").equals("true")) {

				holder.select.setSelected(true);
				holder.select.setChecked(true);
				Log.i(TAG, "set itemRelativeLayout not clickable");
				holder.itemRelativeLayout.setClickable(false);
			} else {
				// Reset state left over from a recycled row
				holder.select.setSelected(false);
				// Unselected rows show whether the user has tapped them, since mSelectedItemList
				// survives scrolling while checkbox views are reused.
				holder.select.setChecked(mSelectedItemList.contains(mItemList.get(position)));
				Log.i(TAG, "set itemRelativeLayout clickable");
				holder.itemRelativeLayout.setClickable(true);
			}

			return convertView;
		}
	}

	/**
	 * Caches the views found once per inflated row, so getView skips findViewById on reuse.
	 */
	public class ItemViewHolder {

		public RelativeLayout itemRelativeLayout;
		public ImageView icon;
		public TextView name;
		public CheckBox select;
	}

	/**
	 * Called by the activity through OnSpeakerEditBackClicked and by the confirm listener. It
	 * slides both action bar titles back in from the left and then pops this fragment from the
	 * activity's stack.
	 */
	@Override
	public void onBackClicked() {
		// Back to last page
		ActionbarSlideClass.actionbarAnimInLeft(
				getActivity(),
				getActivity().getActionBar().getCustomView(),
				(TextView) getActivity().getActionBar().getCustomView()
						.findViewById(R.id.SwpActionBarTitle),
				(TextView) getActivity().getActionBar().getCustomView()
						.findViewById(R.id.SwpActionBarTitle2), getActivity()
						.getActionBar().getCustomView());
		SpeakerEditSpeakersActivity.popStackItem();
	}
}
