/*
 * Shows a two-row list inside the setup screen, one row for wireless network settings and one for
 * cable network settings. A tap on a row branches on how many speakers SpeakerManager reports.
 * With more than one, a speaker-picker fragment is pushed, flagged with where it came from. With
 * exactly one, speaker 0 is selected and the matching settings activity starts. With none, nothing
 * happens. onCreateView must inflate myView before onActivityCreated builds the list from it, and
 * back presses are handed to SetupActivity.popStackItem.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.ArrayList;
import java.util.List;

public class SetupAdvancedNetworkFragment extends Fragment implements SetupActivity.IOnBackClicked{

	private static final String TAG = "SetupAdvancedNetworkFragment";
	
	/**
	 * Static so other classes can reach it; each onCreateView replaces it, and its handleMessage
	 * only passes every message to the base class.
	 */
	public static SetupAdvancedHandler mHandler;
	
	

	private SetupNodeListAdapter mItemAdapter;
	View myView = null;
	SettingNode node1, node2;
	List<SettingNode> nodeList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		SetupActivity.setFragmentTitle(R.string.advanced_network_setting);
		SetupActivity.showActionbarStyle(true);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// A null container means there is no parent to attach to, so no layout is inflated and no
		// handler is created.
		if (container == null) {
			return null;
		}
		mHandler = new SetupAdvancedHandler();
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(arg0);
		
		// Runs after onCreateView, so myView is already inflated when the list is bound to it.
		ShowDeviceList();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		
		// Title and action bar style are set here and again in onResume, so they are right both on
		// first display and when returning from the back stack.
		SetupActivity.setFragmentTitle(R.string.advanced_network_setting);
		SetupActivity.showActionbarStyle(true);

		
	}
	
	class SetupAdvancedHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	}

	
	private void ShowDeviceList() {
		ListView lv = (ListView) myView.findViewById(R.id.fragment_list_content);
		mItemAdapter = new SetupNodeListAdapter(myView.getContext(), getNodeItemList());	
		lv.setAdapter(mItemAdapter);
		lv.setOnItemClickListener(new onMyItemClick());
	}
	
	/**
	 * Builds a fresh list on each call, and the order matters: index 0 is wireless and index 1 is
	 * cable, matching the cases in onMyItemClick.
	 */
	private List<SettingNode> getNodeItemList() {
		nodeList = new ArrayList<SettingNode>();
		node1 = new SettingNode(0, getString(R.string.advanced_wireless_setting), R.drawable.device_share, true);
		node2 = new SettingNode(0, getString(R.string.advanced_cable_setting), R.drawable.device_share, true);

		nodeList.add(node1);
		nodeList.add(node2);
		return nodeList;
		
	}
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");		
			SettingNode amv = (SettingNode) parent.getItemAtPosition(position);		
			// Dispatches on list position only; the node fetched above plays no part in the
			// choice.
			switch(position){
			case 0:
				// Example: with 3 speakers the picker opens flagged FROM_SETUP_NETWORK_WIRELESS;
				// with 1 the wireless activity opens directly; with 0 the tap does nothing.
				if(SpeakerManager.getInstance().getAllSpeakerList().size() > 1){
					showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_NETWORK_WIRELESS));
				}else if(SpeakerManager.getInstance().getAllSpeakerList().size() == 1){
					// With a single speaker no picker is shown, so index 0 is recorded as the
					// selection before the activity starts.
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(0);
					startActivity(new Intent(getActivity(),SetupAdvancedWirelessSettingActivity.class));
				}
				break;
				
			case 1:
				if(SpeakerManager.getInstance().getAllSpeakerList().size() > 1){
					showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_NETWORK_CABLE));
				}else if(SpeakerManager.getInstance().getAllSpeakerList().size() == 1){
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(0);
					startActivity(new Intent(getActivity(),SetupAdvancedCableSettingActivity.class));
				}
				break;

			}
			
		}		
	}
	/**
	 * Swaps this list out of fragment_container and adds the change to the back stack, so back
	 * returns here; the new fragment slides in from the right, pops slide out to the right, and
	 * the two 0 slots mean no animation.
	 */
	private void showFragment(Fragment f){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();	
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);	
		transaction.replace(R.id.fragment_container, f);
		transaction.addToBackStack(null);
		transaction.commit();
	}


	@Override
	public void onFragmentBackClicked() {
		SetupActivity.popStackItem();
	}
	
}
