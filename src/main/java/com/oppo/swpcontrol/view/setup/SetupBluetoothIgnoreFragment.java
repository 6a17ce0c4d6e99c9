/*
 * Shows a page for one paired phone, with a single row that sends the speaker a command to delete
 * that phone. The device comes in through the constructor, and the speaker is read from
 * SetupBluetoothFragment's static field, so that page must have set it first. Back navigation pops
 * SetupActivity's own stack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupBluetoothControl;
import com.oppo.swpcontrol.view.setup.utils.BluetoothDevice;

public class SetupBluetoothIgnoreFragment extends Fragment implements SetupActivity.IOnBackClicked {

	private static final String TAG = "SetupBluetoothIgnoreFragment";

	RelativeLayout ignoreLayout = null;
	View myView;

	BluetoothDevice device = null;

	public SetupBluetoothIgnoreFragment(BluetoothDevice device)  {
		this.device = device;
	}

	/**
	 * Used when the system recreates this fragment; no device is known then.
	 */
	public SetupBluetoothIgnoreFragment()  {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	};
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");

		//set action bar
		SetupActivity.setFragmentTitle(R.string.bluetooth_paired_device);
		// Title and style are set both here and in onViewCreated, so they are restored whenever
		// the page resumes.
		SetupActivity.showActionbarStyle(true);

		super.onResume();
	}

	//在Fragment开始创建视图时调用的函数，在函数中用Inflater对视图进行绘制
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// With no container there is no view, so onViewCreated and initViews do not run.
		if(container == null)
			return null;

		myView = inflater.inflate(R.layout.setup_bluetooth_ignore_fragment_list, container, false);

		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupActivity.setFragmentTitle(R.string.bluetooth_paired_device);
		SetupActivity.showActionbarStyle(true);

		initViews();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	};

	private void initViews(){
		ignoreLayout = (RelativeLayout)myView.findViewById(R.id.ignore_rl);
		ignoreLayout.setOnClickListener(new OnMyClickListener());
	}

	public class OnMyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A fragment built with the no-argument constructor has no device, so the tap is
			// ignored rather than sending a command for null.
			if (device == null) {
				return;
			}

			Log.i(TAG, "device name is: " + device.getName());

			//向模型发送命令
			SetupBluetoothControl.deleteSpeakerBluetoothDeviceCommand
			(SetupBluetoothFragment.getSelectedSpeaker(),device);
		};
	}

	private void showFragment(Fragment fragment){
		// Replaces the whole container and adds the change to the back stack, sliding in on enter
		// and out on pop.
		FragmentTransaction transction = getFragmentManager().beginTransaction();
		transction.setCustomAnimations(R.anim.fragment_slide_in_right, 
				0, 0,R.anim.fragment_slide_out_right);
		transction.replace(R.id.fragment_container,fragment);
		transction.addToBackStack(null);
		transction.commit(); 		
	}
	@Override
	public void onFragmentBackClicked() {
		SetupActivity.popStackItem();
	}

}
