/*
 * Shows nearby Wi-Fi networks during speaker setup and keeps the one the user taps as the
 * activity's temporary result. onActivityCreated calls showView, which sets up the activity's
 * shared Prev and Next buttons and scans through getWifiList. It then seeds the temporary result
 * from the activity's stored scan result and attaches MyWifiListAdapter to the list. The adapter
 * reads mWifilist and checks the row whose BSSID matches the temporary result, so the list must be
 * filled before the adapter is attached. Selection state lives in static members of
 * SpeakerAddFirstActivity.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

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

import java.util.List;

public class SpeakerWlanlistFragment extends Fragment implements
		SpeakerAddFirstActivity.OnSpeakerAddClicked{
	View myView = null;
	MyWifiManager mWifiManager;
	List<ScanResult> mWifilist;
	MyWifiListAdapter mWifiListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no layout is inflated, and myView stays null.
		if (container == null)
			return null;
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// showView runs here, after onCreateView, because it looks up the list inside myView and
		// needs getActivity() for the context.
		showView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanlistFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerAddFirstActivity.setFragmentTitle(R.string.addspeaker_selectwifi);
	}	

	@Override
	public void onNextClicked() {
		
	}
	
	private void showView(){
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setText(R.string.addspeaker_confirm);
		// Must run before the adapter is set, because getCount and getView read mWifilist.
		getWifiList();
		
		// Seeds the selection with the activity's stored scan result, so that network's row is
		// checked when the list first draws.
		SpeakerAddFirstActivity.setmTempResult(SpeakerAddFirstActivity.getmScanResult());
		Log.i("SpeakerWlanlistFragment", "setmTempResult: "+ SpeakerAddFirstActivity.getmTempResult());
		final ListView listView = (ListView)myView.findViewById(R.id.fragment_list_content);
		mWifiListAdapter = new MyWifiListAdapter(getActivity().getApplicationContext());
		listView.setAdapter(mWifiListAdapter);
		
		AdapterView.OnItemClickListener onItemClickListener = new onWifiItemClick();
		listView.setOnItemClickListener(onItemClickListener);
		
		
	}
	
	/**
	 * Replaces the temporary result with the tapped network; arg2 is the row position, which
	 * indexes mWifilist directly.
	 */
	private class onWifiItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2,
				long arg3) {
			Log.i("SpeakerWlanlistFragment","index "+ Integer.toString(arg2) +" is select");
			SpeakerAddFirstActivity.setmTempResult(mWifilist.get(arg2));
			View wifiview = mWifiListAdapter.getView(arg2,view,null);
			wifiview.getTag();
		}

	}
	
	public class MyWifiListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;  
		public MyWifiListAdapter(Context context) {  
            this.mInflater = LayoutInflater.from(context);  
        }  
		@Override
		public int getCount() {
			// The row count follows the scan list after empty SSIDs have been removed.
			return mWifilist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the item layout and cache their two child views in the tag;
			// recycled rows reuse that cached holder.
			WifiViewHolder holder;  
			if (convertView == null) {  
				holder = new WifiViewHolder();  
				convertView = mInflater.inflate(R.layout.list_wifi_item, null);  
				holder.name=(TextView)convertView.findViewById(R.id.ItemName);  
				holder.select=(ImageView)convertView.findViewById(R.id.ItemTypeIcon);  
	            convertView.setTag(holder);  
	        } else{   
	            holder = (WifiViewHolder)convertView.getTag();  
	        }
			holder.name.setText(mWifilist.get(position).SSID);
			String tempbssid = mWifilist.get(position).BSSID;
			// Only the row whose BSSID equals the temporary result's BSSID shows the icon; every
			// other row sets INVISIBLE, so a recycled row never keeps an earlier check and the
			// icon's space is kept.
			if(tempbssid.equals(SpeakerAddFirstActivity.getmTempResult().BSSID)){
				Log.i("SpeakerWlanlistFragment", "mWifi:"+mWifilist.get(position)+" is select");
				holder.select.setVisibility(View.VISIBLE);
			}else{
				holder.select.setVisibility(View.INVISIBLE);
			}
	        notifyDataSetChanged();
			return convertView;
		}
		
	}
	
	/**
	 * Creates a new MyWifiManager on each call, starts a scan and takes that manager's current
	 * result list.
	 */
	private void getWifiList(){
		mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
		mWifiManager.startScan();
		mWifilist = mWifiManager.getWifiList();
		// drop networks without an SSID
		for(int i=0;i<mWifilist.size();i++){
			if(mWifilist.get(i).SSID.length() == 0){
				mWifilist.remove(i);
				// After a removal the next entry shifts into index i, so i steps back to check it
				// again; for the SSIDs "", "", "A", both empty entries go and "A" stays.
				i--;
			}
		}
	}
	
	/**
	 * Caches one row's name text and check icon so getView skips repeated findViewById calls.
	 */
	public class WifiViewHolder {  
        public TextView name;  
        public ImageView select;  
	}  
}
