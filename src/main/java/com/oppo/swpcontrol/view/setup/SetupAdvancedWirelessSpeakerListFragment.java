/*
 * Shows a list of speakers as one step of the wizard, with each row giving a nickname and a mark
 * on the row whose full name matches the speaker held by SetupAdvancedWirelessConnectFragment.
 * Tapping a row stores that speaker there and pops this step through the activity's stack, so the
 * previous step shows again. The list comes from the constructor argument or, with the no-argument
 * constructor, from SpeakerManager.getAllSpeakerList. When set up, the step shows Prev with the
 * return label and hides Next.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.util.List;

public class SetupAdvancedWirelessSpeakerListFragment extends Fragment{
	public static final String TAG = "SetupAdvancedWirelessSpeakerListFragment";
	/**
	 * Shared by the adapter and the click handler; list positions index straight into it.
	 */
	List<SpeakerClass> mSpeakerList;
	MySpeakerListAdapter mSpeakerListAdapter;
	View myView = null;
	
	/**
	 * Used when the platform re-creates the fragment; it then shows every speaker, not a list
	 * passed in earlier.
	 */
	public SetupAdvancedWirelessSpeakerListFragment(){
		mSpeakerList = SpeakerManager.getAllSpeakerList();
	}
	
	//要傳進來一個手加音箱列表
	public SetupAdvancedWirelessSpeakerListFragment(List<SpeakerClass> inList){
		mSpeakerList = inList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Run here because myView is set by onCreateView and the activity's static buttons exist
		// by this point.
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanlistFragment","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		// Pushes this step's title onto the activity's title stack, which also updates the action
		// bar.
		SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.advanced_wireless_connect_select_speaker);
	}

	
	private void showView() {
		SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.INVISIBLE);
		SetupAdvancedWirelessSettingActivity.btnPrev.setText(R.string.addspeaker_return);
		ListView listView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mSpeakerListAdapter = new MySpeakerListAdapter(getActivity().getApplicationContext());
		listView.setAdapter(mSpeakerListAdapter);
		listView.setOnItemClickListener(new onWifiItemClick());
	}
	
	private class onWifiItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i(TAG,"index " + Integer.toString(position) + " is select");
			// Stores the choice before popping, so the step that comes back reads the new
			// selection.
			SetupAdvancedWirelessConnectFragment.setSelectedSpeaker(mSpeakerList.get(position));
			// Rebuilds the tapped row through the adapter, which refreshes its mark; the tag it
			// returns is not used.
			mSpeakerListAdapter.getView(position, view, null).getTag();
			// Pops both the fragment back stack and mStack, leaving this list step.
			SetupAdvancedWirelessSettingActivity.popStackItem();
		}
	}
	


	public class MySpeakerListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MySpeakerListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mSpeakerList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given, and keeps its child views in the
			// tag so reused rows skip findViewById.
			SpeakerViewHolder holder = null;
			if (convertView == null) {
				holder = new SpeakerViewHolder();
				convertView = mInflater.inflate(R.layout.list_wifi_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.ItemName);
				holder.select = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				convertView.setTag(holder);
			} else {
				holder = (SpeakerViewHolder) convertView.getTag();
			}
			holder.name.setText(mSpeakerList.get(position).getSpeakerNickName());
			// mark the currently selected speaker
			if (mSpeakerList.get(position).getSpeakerFullName().equals(SetupAdvancedWirelessConnectFragment.getSelectedSpeaker().getSpeakerFullName())) {
				Log.i(TAG,"speaker: " + String.valueOf(mSpeakerList.get(position)) + " is select");
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.INVISIBLE);
			}
			
			this.notifyDataSetChanged();
			return convertView;
		}
	}

	/**
	 * Holds one row's name text and selection icon, stored as that row view's tag.
	 */
	public class SpeakerViewHolder {
		public TextView name;
		public ImageView select;
	}
	
}
