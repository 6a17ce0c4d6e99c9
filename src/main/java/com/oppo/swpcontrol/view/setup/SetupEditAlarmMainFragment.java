/*
 * Main alarm editing screen: it lists six labelled rows (time, speaker, music, frequency, volume,
 * duration), each showing the current value from one AlarmItem, plus a group-play switch. The
 * constructor picks that item: an id of "0" takes a new item from AlarmItemList, and any other id
 * takes the shared SetupEditAlarmActivity.editAlarmItem. Tapping a row pushes the matching
 * sub-screen onto the activity's stack through FragmentSlideClass and animates the action bar. The
 * row position alone decides both the click target and the value shown, so the node order and the
 * ITEM_ constants must agree. Back closes the whole activity.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SetupEditAlarmMainFragment extends Fragment implements SetupActivity.IOnBackClicked {

	private static final String TAG = "SetupEditAlarmMainFragment";
	AlarmItem item = null;
	List<SettingNode> nodeList;
	/**
	 * Static, so it is shared by all instances. The no-arg constructor passes it on, which means
	 * an instance built without arguments reuses the last id set by any instance, or "0" if none
	 * was set.
	 */
	public static String id = "0";
	SettingNode node0;
	SettingNode node1;
	SettingNode node2;
	SettingNode node3;
	SettingNode node4;
	SettingNode node5;
	
	private AlarmEditListAdapter mItemAdapter;

	/**
	 * These are list positions, not node types. They must match the order in which getNodeItemList
	 * adds nodes, because both onItemClick and getView switch on the position.
	 */
	private static final int ITEM_TIME = 0;
	private static final int ITEM_SPEAKER = 1;
	private static final int ITEM_MUSIC = 2;
	private static final int ITEM_FREQUENSE = 3;
	private static final int ITEM_VOLUME = 4;
	private static final int ITEM_DURATION = 5;

	public SetupEditAlarmMainFragment() {
		this(id);
	}

	public SetupEditAlarmMainFragment(String alarmId) {
		id = alarmId;
		// "0" marks a new alarm. Any other id edits the item the activity already holds.
		if (id.equals("0")) {
			item = AlarmItemList.getInstance().getNewAlarmItem();			
		} else {
			item = SetupEditAlarmActivity.editAlarmItem;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm);
		SetupEditAlarmActivity.showActionbarStyle(true);
		super.onResume();
	}

	View myView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(R.layout.setup_timing_play_main_fragment,
				container, false);		
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// The list must be built before the switch is set up. Both steps need myView from
		// onCreateView, and the switch also reads the item's speaker.
		showDeviceList();
		initSwitch();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm);
		SetupEditAlarmActivity.showActionbarStyle(true);
	}

	private void showDeviceList() {
		ListView itemList = (ListView) myView
				.findViewById(R.id.fragment_list_content);
		mItemAdapter = new AlarmEditListAdapter(myView.getContext(),getNodeItemList());
		itemList.setAdapter(mItemAdapter);
		itemList.setOnItemClickListener(new onMyItemClick());
	}
	
	/**
	 * All six nodes get type 4, which getItemViewType passes to the ListView. getView inflates one
	 * layout for every row no matter what the type is.
	 */
	private List<SettingNode> getNodeItemList() {
		
		nodeList = new ArrayList<SettingNode>();
		
		node0 = new SettingNode(
				4,
				getString(R.string.timing_setup_alarm_time),
				0, false);
		node1 = new SettingNode(
				4,
				getString(R.string.timing_setup_alarm_speaker),
				0, false);
		node2 = new SettingNode(
				4,
				getString(R.string.timing_setup_alarm_music),
				0, false);
		node3 = new SettingNode(
				4,
				getString(R.string.timing_setup_alarm_frequency),
				0, false);
		node4 = new SettingNode(
				4,
				getString(R.string.timing_setup_alarm_volume),
				0, false);
		node5 = new SettingNode(
				4,
				getString(R.string.timing_setup_alarm_duration),
				0, false);
		
		nodeList.add(node0);
		nodeList.add(node1);
		nodeList.add(node2);	
		nodeList.add(node3);
		nodeList.add(node4);
		nodeList.add(node5);	


		return nodeList;

	}

	SwitchButton groupSwitch = null;
	
	private void initSwitch() {

		groupSwitch = (SwitchButton) myView.findViewById(R.id.group_switch);
		groupSwitch.setOnTouchListener(new OnMyTouchListner());
		showSwitch();
	}

	private void showSwitch() {
		Log.i(TAG, "alarm switch setChecked: " + item.getSpeaker().getGroupPlay());
		// The switch is set from the item's stored group-play flag, so it shows the saved state
		// when the screen opens.
		groupSwitch.setChecked(item.getSpeaker().getGroupPlay());		
	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			switch (position) {
			case ITEM_TIME:
					showFragment(new SetupEditTimePickingFragment(SetupEditTimePickingFragment.FROM_ALARM));
					break;
				case ITEM_SPEAKER:
					showFragment(new SetupEditTimingSpeakerListFragment(SetupEditTimingSpeakerListFragment.FROM_ALARM));
					break;
				case ITEM_MUSIC:
					showFragment(new SetupEditAlarmRingtoneFragment());
					break;
				case ITEM_FREQUENSE:
					showFragment(new SetupEditAlarmWeekFragment());
					break;
				case ITEM_VOLUME:
					showFragment(new SetupEditVolumeFragment(SetupEditVolumeFragment.FROM_ALARM));
					break;
				case ITEM_DURATION:
					showFragment(new SetupEditAlarmDurationFragment());
					break;
			}
		}
	}

	/**
	 * The fragment at the top of the activity's stack is treated as the current one to slide out.
	 * The cast assumes this fragment is hosted by SetupEditAlarmActivity.
	 */
	private void showFragment(Fragment fg) {
		FragmentSlideClass.showFragment(SetupEditAlarmActivity.peekStackItem(), fg);
		SetupEditAlarmActivity am = (SetupEditAlarmActivity) getActivity();
		am.getAm().actionbarAnimInRight();
	}
	
	public class OnMyTouchListner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On release, the item's flag is set to the opposite of what the switch reports at
			// that moment; for example, an unchecked switch stores true. Returning false leaves
			// the event unconsumed, so the SwitchButton still handles the touch itself.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.i(TAG,
						"OnMyTouchListner.ACTION_UP: "
								+ groupSwitch.isChecked());
				if (!groupSwitch.isChecked()) {
					//开关开
					item.getSpeaker().setGroupPlay(true);
				} else {
					//开关关
					item.getSpeaker().setGroupPlay(false);
				}
				return false;
			}
			return false;
		}

	}
	
	public class AlarmEditListAdapter extends BaseAdapter {
		private static final String TAG = "SetupNodeListAdapter";
		List<SettingNode> mList;
		LayoutInflater mInflater;

		public AlarmEditListAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		public AlarmEditListAdapter(Context ctx, List<SettingNode> list) {
			mInflater = LayoutInflater.from(ctx);
			mList = list;
		}

		public List<SettingNode> getList() {
			return mList;
		}

		public void setList(List<SettingNode> mList) {
			this.mList = mList;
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
		public int getViewTypeCount() {
			// ListView requires every getItemViewType result to lie between 0 and this count minus
			// one. The node type 4 is inside that range.
			return 8;
		}

		@Override
		public int getItemViewType(int position) {
			if (mList == null) {
				return 0;
			}
			return mList.get(position).getType();
		}
		
		public class ViewHolderType4 {
			public TextView title;
			public TextView value;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderType4 convertType4 = null;
			View view = null;
			if (convertView == null) {
				convertType4 = new ViewHolderType4();
				view = mInflater.inflate(R.layout.setup_timing_edit_item, null);
				convertType4.title = (TextView)view.findViewById(R.id.item_name);
				convertType4.value = (TextView)view.findViewById(R.id.item_value);
				view.setTag(convertType4);
			} else {
				view = convertView;
				convertType4 = (ViewHolderType4)view.getTag();
			}
			// The title gets a trailing colon. The value is chosen by position rather than by the
			// node, so reordering nodes without changing the constants would pair titles with the
			// wrong values.
			SettingNode itemNode = mList.get(position);
			convertType4.title.setText(itemNode.getTitle()+":");
			switch (position) {
			case ITEM_TIME:
					//时间展示
				convertType4.value.setText(item.getDisplayTime());
					break;
				case ITEM_SPEAKER:
					convertType4.value.setText(item.getSpeaker().getSpeakerNickName());
					break;
				case ITEM_MUSIC:
					convertType4.value.setText(item.getDisplayAudioName());
					break;
				case ITEM_FREQUENSE:
					convertType4.value.setText(item.getDisplayFrequency());
					break;
				case ITEM_VOLUME:
					// Volume is shown with a percent sign, for example 50 is displayed as "50%".
					convertType4.value.setText(item.getVolume()+"%");
					break;
				case ITEM_DURATION:
					convertType4.value.setText(item.getDisplayDuration());
					break;
			}
			
			return view;
		}
	}
	
	@Override
	public void onFragmentBackClicked() {
		Log.i(TAG, "onFragmentBackClicked");
		// Unlike the sub-screens, which pop their own entry off the stack, back here ends the
		// activity and leaves the alarm editor.
		getActivity().finish();
	}
		
}
