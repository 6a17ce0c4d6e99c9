/*
 * Lets the user pick groups of the current scene from a checkable list and merge their speakers
 * under one new group name. onCreateView builds one row map per group, then ShowEditList attaches
 * an adapter whose constructor sizes CheckedList to those rows, all unchecked. Tapping a row
 * toggles the flag at that position and redraws the list. The finish button runs changeGroup,
 * which renames speakers according to the flags, sends the rename and default-group selection
 * commands, and asks the speaker main screen to refresh. It then pops this fragment off the host
 * activity's stack.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerEditSpeakersGroupMakeNewGroupsFragment extends Fragment implements
		SpeakerEditSpeakersTwoActivity.OnSpeakerEditBackClicked {

	private static final String TAG = "SpeakerEditSpeakersGroupMakeNewGroupsFragment";

	/**
	 * Created in ShowEditList, and its constructor also creates CheckedList, so neither exists
	 * before onCreateView has run.
	 */
	private mListAdapter mItemAdapter;

	private View myView = null;

	/**
	 * One map per group of the current scene, in group-list order, with keys type, speaker and
	 * music; row i of the list shows group i.
	 */
	private List<Map<String, Object>> ItemList = new ArrayList<Map<String, Object>>();
	public EditText et_MakeNewGroupName;

	/**
	 * One flag per row, in the same order as ItemList; changeGroup reads flag i as the choice for
	 * group i.
	 */
	private List<Boolean> CheckedList;

	/**
	 * Counter for default names: it starts at 1 for each fragment instance and rises only when a
	 * default name is used, so two unnamed saves get suffixes 1 and then 2.
	 */
	int number = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "=====>onCreate1!");

	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		public MyOnItemClickListener() {
			super();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggles the flag by replacing the element in place; removing and inserting at the
			// same index keeps the list size and the order of the other flags unchanged.
			if (CheckedList.get(position) == false) {
				CheckedList.remove(position);
				CheckedList.add(position, true);
			} else {
				CheckedList.remove(position);
				CheckedList.add(position, false);
			}
			// Redraw so that getView picks up the new flag.
			mItemAdapter.notifyDataSetChanged();
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Applies the new names and commands first, then leaves this screen through the same
			// path as the back button.
			case R.id.btn_make_new_speaker_edit_finish:
				changeGroup();
				onBackClicked();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "=====>onCreateView!");
		// With no parent container nothing is shown, and the list, adapter, button listener and
		// name field below are never set up.
		if (container == null) {
			return null;
		}

		// ItemList must be filled before ShowEditList, because the adapter constructor sizes
		// CheckedList from it.
		ItemList = getList();
		myView = inflater.inflate(
				R.layout.fragment_speaker_edit_speakers_group_make_new_groups,
				container, false);
		Button btn_edit_finish = (Button) myView
				.findViewById(R.id.btn_make_new_speaker_edit_finish);
		btn_edit_finish.setOnClickListener(new MyOnClickListener());

		et_MakeNewGroupName = (EditText) myView
				.findViewById(R.id.edit_make_new_speaker_group);
		et_MakeNewGroupName.setFocusable(true);
		et_MakeNewGroupName.setFocusableInTouchMode(true);

		ShowEditList();

		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void ShowEditList() {
		ListView mlistView = (ListView) myView
				.findViewById(R.id.edit_make_new_speaker_group_list);
		// A transparent cache hint and no divider, so rows draw over the layout background without
		// separators.
		mlistView.setCacheColorHint(0);
		mlistView.setDivider(null);
		mlistView.setOnItemClickListener(new MyOnItemClickListener());
		mItemAdapter = new mListAdapter(getActivity(),
				SpeakerEditSpeakerGroupMainFragment.getGroupItemList());
		mlistView.setAdapter(mItemAdapter);
	}

	/**
	 * Reads the current scene's group list on every loop pass; an empty group list gives an empty
	 * result and so an empty list view. Every row gets an empty type and the same fixed music
	 * text.
	 */
	private List<Map<String, Object>> getList() {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < SpeakerManager.getCurrScene().getGroupList().size(); i++) {
			map = new HashMap<String, Object>();
			map.put("type", "");
			map.put("speaker",
					SpeakerManager.getCurrScene().getGroupList().get(i)
							.getGroupNickName());
			map.put("music", "歌曲1-02:30");
			ls.add(map);
		}
		return ls;
	}

	/**
	 * Row count and row text come from ItemList, and check state from CheckedList; getItem and
	 * getItemId return fixed values, so the click listener works from position alone.
	 */
	private class mListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		// the passed list is not used; rows come from ItemList
		public mListAdapter(Context context, List<Map<String, Object>> ls) {
			mInflater = LayoutInflater.from(context);
			CheckedList = new ArrayList<Boolean>();
			for (int i = 0; i < ItemList.size(); i++) {
				CheckedList.add(false);
			}
		}

		public int getCount() {
			return ItemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViewTypeSpeakerNotHasGroup thisType = null;

			// New rows inflate the layout and store a holder as the tag; recycled rows fetch the
			// holder and rebind it, so both paths end with this position's text.
			if (convertView == null) {
				thisType = new ItemViewTypeSpeakerNotHasGroup();
				convertView = mInflater.inflate(
						R.layout.list_speaker_edit_group_item, null);
				thisType.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.check_edit_box);
				thisType.speakerName = (TextView) convertView
						.findViewById(R.id.text_edit_speaker);
				thisType.music = (TextView) convertView
						.findViewById(R.id.text_edit_music);
				thisType.play = (ImageView) convertView
						.findViewById(R.id.btn_edit_play);
				thisType.mCheckBox.setVisibility(View.VISIBLE);
				thisType.speakerName.setText((String) ItemList
						.get(position).get("speaker"));

				thisType.music.setText((String) ItemList.get(position).get(
						"music"));

				convertView.setTag(thisType);
			} else {
				thisType = (ItemViewTypeSpeakerNotHasGroup) convertView
						.getTag();
				thisType.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.check_edit_box);
				thisType.speakerName = (TextView) convertView
						.findViewById(R.id.text_edit_speaker);
				thisType.music = (TextView) convertView
						.findViewById(R.id.text_edit_music);
				thisType.play = (ImageView) convertView
						.findViewById(R.id.btn_edit_play);
				thisType.mCheckBox.setVisibility(View.VISIBLE);
				thisType.speakerName.setText((String) ItemList.get(position)
						.get("speaker"));

				thisType.music.setText((String) ItemList.get(position).get(
						"music"));
			}
			thisType.mCheckBox.setVisibility(View.VISIBLE);

			// The tick is drawn from CheckedList through the selected state and the button
			// drawable, not the CheckBox's own checked state, so a recycled row never keeps
			// another row's tick.
			if (CheckedList.get(position) == false) {
				thisType.mCheckBox.setSelected(false);
				thisType.mCheckBox.setButtonDrawable(R.drawable.list_icn_checkbox);
			} else if (CheckedList.get(position) == true) {
				thisType.mCheckBox.setSelected(true);
				thisType.mCheckBox
						.setButtonDrawable(R.drawable.list_icn_checkbox_ok);
			}

			return convertView;
		}
	}

	/**
	 * View holder kept in each row's tag.
	 */
	private class ItemViewTypeSpeakerNotHasGroup {
		public CheckBox mCheckBox;
		public TextView speakerName;
		public TextView music;
		public ImageView play;
		public String ItemTypeSpeakerNotHasGroup;
	}

	private void changeGroup() {
		// if no name was entered, use a numbered default name
		String groupName = et_MakeNewGroupName.getText().toString();
		// With an empty field and number at 1, the name becomes the fixed prefix followed by 1.
		if ((groupName == null) || groupName.length() == 0) {
			groupName = "分组" + number;
			number++;
		}

		Log.d(TAG,
				"et_MakeNewGroupName is:" + et_MakeNewGroupName.getText().toString());

		// Flag i is applied to every speaker of group i of the current scene, the group its row
		// shows.
		for (int i = 0; i < CheckedList.size(); i++) {
			// Every speaker of a group gets the same name, so groups checked together end up
			// sharing one nickname; CheckedList's size sets how many groups are visited, so the
			// scene must still have at least that many groups.
			for (SpeakerClass sp : SpeakerManager.getCurrScene().getGroupList().get(i).getSpeakerList()) {
				if (CheckedList.get(i).booleanValue()) {
					sp.setSpeakerGroupNickName(groupName);
				} else {
					// unchecked speakers are named after their MAC address
					sp.setSpeakerGroupNickName(sp.getMac_addr());
				}
			}
		}
		// Sends the full speaker list, not just the changed speakers, once all nicknames have been
		// set locally.
		SpeakerGroupControl.changeSpeakerGroupNameCommand(SpeakerManager.getAllSpeakerList());

		// select the first group as the default
		selectDefaultSpeakerGroup();

		// The refresh is skipped when the main fragment's handler is null.
		Message speakerlistmsg = new Message();
		if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
			speakerlistmsg.what = SpeakerMainFragment.MSG_SPEAKER_GET_SPEAKER_LIST;// refresh the speaker list
			SpeakerMainFragment.mSpeakerMainFragmentHandler
					.sendMessage(speakerlistmsg);
		}
	}

	/**
	 * Makes group 0 of the current scene the current group and sends its full name as the
	 * selection; nothing happens when the list is null or empty.
	 */
	private void selectDefaultSpeakerGroup() {
		if ((SpeakerManager.getCurrScene().getGroupList() != null)
				&& (SpeakerManager.getCurrScene().getGroupList().size() > 0)) {

			Log.d(TAG, "selsect first group as default group");
			GroupClass selectedGroup = SpeakerManager.getCurrScene()
					.getGroupList().get(0);
			SpeakerManager.setCurrGroup(selectedGroup);

			SpeakerGroupControl.changeSpeakerGroupSelectionCommand(
					selectedGroup.getGroupFullName(), null, true);
		}
	}

	@Override
	public void onBackClicked() {
		Fragment selectFragment = SpeakerEditSpeakersTwoActivity
				.popStackItem();
	}

}
