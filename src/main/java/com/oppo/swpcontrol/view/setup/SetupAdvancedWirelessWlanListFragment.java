/*
 * Shows scanned Wi-Fi networks by SSID as one step of the wizard, marking the row whose BSSID
 * matches the network held by SetupAdvancedWirelessConnectFragment. Tapping a row stores that
 * network there and pops this step through the activity's stack. The scan results are saved in the
 * instance state under "wlan" and read back in onCreate, so a copy re-created through the
 * no-argument constructor still has its list. When set up, the step shows Prev with the return
 * label and hides Next.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.net.wifi.ScanResult;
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
import com.oppo.swpcontrol.util.MyWifiManager;

import java.util.ArrayList;
import java.util.List;

public class SetupAdvancedWirelessWlanListFragment extends Fragment{
	
	public static final String TAG = "SetupAdvancedWirelessWlanListFragment";
	
	/**
	 * Null after the no-argument constructor until onCreate restores it; getCount and
	 * onSaveInstanceState both need it set.
	 */
	List<ScanResult> mWifilist;
	MyWifiListAdapter mWifiListAdapter;
	MyWifiManager	mWifiManager;
	
	View myView = null;
	
	/**
	 * Used when the platform re-creates the fragment; the list then comes from the saved state in
	 * onCreate.
	 */
	public SetupAdvancedWirelessWlanListFragment(){
	}
	
	public SetupAdvancedWirelessWlanListFragment(List<ScanResult> mWifilist){
		this.mWifilist = mWifilist;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList because putParcelableArrayList takes that type; ScanResult is
		// Parcelable.
		outState.putParcelableArrayList("wlan", new ArrayList<ScanResult>(mWifilist));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the list saved by onSaveInstanceState; with no saved state, the
			// constructor's list stays in place.
			mWifilist = savedInstanceState.getParcelableArrayList("wlan");
		}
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
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanlistFragment","onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		// Pushes this step's title onto the activity's title stack, which also updates the action
		// bar.
		SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.addspeaker_selectwifi);
	}

	
	private void showView() {
		SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.INVISIBLE);
		SetupAdvancedWirelessSettingActivity.btnPrev.setText(R.string.addspeaker_return);
		ListView listView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mWifiListAdapter = new MyWifiListAdapter(getActivity().getApplicationContext());
		listView.setAdapter(mWifiListAdapter);
		listView.setOnItemClickListener(new onWifiItemClick());
	}
	
	private class onWifiItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i(TAG,"index " + Integer.toString(position) + " is select");
			// Stores the chosen network before popping, so the returning step reads the new
			// selection.
			SetupAdvancedWirelessConnectFragment.setSelectedWifi(mWifilist.get(position));
			mWifiListAdapter.getView(position, view, null).getTag();
			// Pops both the fragment back stack and mStack, leaving this list step.
			SetupAdvancedWirelessSettingActivity.popStackItem();
		}
	}
	


	public class MyWifiListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyWifiListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mWifilist.size();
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
			WifiViewHolder holder = null;
			// Inflates a row only when no recycled view is given; reused rows get their child
			// views from the tag.
			if (convertView == null) {
				holder = new WifiViewHolder();
				convertView = mInflater.inflate(R.layout.list_wifi_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.ItemName);
				holder.select = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				convertView.setTag(holder);
			} else {
				holder = (WifiViewHolder) convertView.getTag();
			}
			holder.name.setText(mWifilist.get(position).SSID);
			// mark the currently selected network
			if (mWifilist.get(position).BSSID.equals(SetupAdvancedWirelessConnectFragment.getSelectedWifi().BSSID)) {
				Log.i(TAG,"mWifi: " + String.valueOf(mWifilist.get(position)) + " is select");
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.INVISIBLE);
			}
			
			this.notifyDataSetChanged();
			return convertView;
		}
	}

	/**
	 * Holds one row's SSID text and selection icon, stored as that row view's tag.
	 */
	public class WifiViewHolder {
		public TextView name;
		public ImageView select;
	}
	

}
