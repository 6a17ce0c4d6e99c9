/*
 * Advanced setup menu fragment that lists the time, indicator, reset and restart settings and
 * opens the matching setup flow when a row is tapped. When several speakers exist it opens a
 * speaker picker; when there is one, it selects that speaker directly. It is registered with
 * SpeakerManager for group changes from onCreate to onDestroy, and it enables or disables the
 * indicator row as non-DAC speakers appear or disappear. A static Handler, rebuilt on each view
 * creation, turns error-report status messages into dialogs and drives the shared progress dialog
 * through the save, cancel, success and failure steps.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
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
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.List;

public class SetupAdvancedFragment extends Fragment implements
		SetupActivity.IOnBackClicked, SpeakerManager.IGroupChangeRefeshListener {
	private final static String TAG = "SetupAdvancedFragment";
	View myView = null;

	/**
	 * Set in onCreate and cleared after the first onCreateView, so the slide-in animation plays
	 * only for the first view of each fragment instance.
	 */
	private boolean isCreate = false;
	/**
	 * Reset to false 200 ms after every handler message.
	 */
	private boolean isClicked = false;
	/**
	 * Progress dialog shared across handler messages: it is shown after the user confirms sending
	 * a report and dismissed by cancel or by a save result message.
	 */
	private SwpDialogClass dialog4 = null; 

	/**
	 * Public and static so other classes can post messages to the current fragment's handler; each
	 * onCreateView replaces it.
	 */
	public static SetupAdvancedHandler mHandler;
	private SetupNodeListAdapter mItemAdapter;
	List<SettingNode> nodeList;

	SettingNode node2;
	SettingNode node3;
	SettingNode node4;
	SettingNode node5;
	SettingNode node6;
	
	/**
	 * Values of Message.what that SetupAdvancedHandler understands.
	 */
	public static final int MSG_NO_ERROR_REPORT = 0;
	public static final int MSG_WITH_ERROR_REPORT_NO_USB = 1;
	public static final int MSG_WITH_ERROR_REPORT_AND_USB = 2;
	public static final int MSG_SAVE_SUCCESSFUL_TOAST = 3;
	public static final int MSG_SAVE_FAILURE_TOAST = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		SpeakerManager.getInstance().registerRefreshView(this);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");

		// The title and action bar style are set again on resume, so they are restored whenever
		// the fragment resumes; tablets get the false style and phones the true one.
		SetupActivity.setFragmentTitle(R.string.setup_advance_setup);
		if (ApplicationManager.getInstance().isTablet()) {
			SetupActivity.showActionbarStyle(false);
		} else {
			SetupActivity.showActionbarStyle(true);
		}

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		if (container == null) {
			return null;
		}
		// Creating the handler and the progress dialog here ties both to the activity this view is
		// attached to.
		mHandler = new SetupAdvancedHandler();
		dialog4 = new SwpDialogClass(getActivity());
		myView = inflater.inflate(R.layout.fragment_list, container,
				false);

		if (isCreate == true) {

			RelativeLayout contentLayout = (RelativeLayout) myView
					.findViewById(R.id.content_layout);

			RelativeLayout pageLeft = (RelativeLayout) myView
					.findViewById(R.id.fragment_Page_Left);

			FragmentSlideClass.fragmentSlideInAnim(getActivity(), pageLeft,
					contentLayout);
			isCreate = false;
		}

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
		ShowDeviceList();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupActivity.setFragmentTitle(R.string.setup_advance_setup);
		if (ApplicationManager.getInstance().isTablet()) {
			SetupActivity.showActionbarStyle(false);
		} else {
			SetupActivity.showActionbarStyle(true);
		}
	}

	@Override
	public void onDestroy() {
		SpeakerManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void ShowDeviceList() {
		ListView deviceList = (ListView) myView
				.findViewById(R.id.fragment_list_content);
		mItemAdapter = new SetupNodeListAdapter(myView.getContext(),
				getNodeItemList());
		// Row 1 is the indicator setting; it starts disabled when getAllSpeakerListWithoutDac
		// returns an empty list.
		if (SpeakerManager.getAllSpeakerListWithoutDac().size()<=0) {
			mItemAdapter.setItemEnableState(1, false);
		}
		deviceList.setAdapter(mItemAdapter);
		deviceList.setOnItemClickListener(new onMyItemClick());
	}

	/**
	 * The order in which nodes are added fixes the click positions: 0 is time, 1 is indicator, 2
	 * is reset and 3 is restart.
	 */
	private List<SettingNode> getNodeItemList() {
		nodeList = new ArrayList<SettingNode>();
		node2 = new SettingNode(0,
				getString(R.string.advanced_error_report_setting),
				R.drawable.setup_network_setting, true);
		node3 = new SettingNode(0, getString(R.string.advanced_time_setting),
				R.drawable.setup_time_setting, true);
		node4 = new SettingNode(0,
				getString(R.string.advanced_indicator_setting),
				R.drawable.setup_indicator_setting, true);
		node5 = new SettingNode(0, getString(R.string.advanced_reset_speaker),
				R.drawable.setup_reset_speaker, true);
		node6 = new SettingNode(0, getString(R.string.setup_restart_speaker),
				R.drawable.setup_restart_speaker, true);
		nodeList.add(node3);
		nodeList.add(node4);
		nodeList.add(node5);
		nodeList.add(node6);
		return nodeList;
	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			((SettingNode) parent.getItemAtPosition(position)).getType();
			// Positions follow the list built in getNodeItemList, so reordering that list means
			// changing these cases as well.
			switch (position) {
			case 0:
				showFragment(new SetupAdvancedTimeFragment());

				break;
			case 1:
				// With more than one speaker the user picks one first; with exactly one it is
				// selected and the indicator page opens directly; with none, nothing happens.
				if (SpeakerManager.getAllSpeakerList().size() > 1) {
					showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_INDICATOR_SETTING));
				} else if (SpeakerManager.getAllSpeakerList().size() == 1) {
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(SpeakerManager.getAllSpeakerList().get(0));
					SelectedSetupSpeaker.getInstance().setSelectedSpeakerListByIndex(SpeakerManager.getAllSpeakerList(), 0);
					showFragment(new SetupAdvancedIndicatorFragment());
				}
				break;
			case 2:
				// Several speakers lead to the multi-select list, shown with back data; a single
				// speaker at index 0 is selected and the reset page opens.
				if (SpeakerManager.getAllSpeakerList().size() > 1) {
					// 提醒是否选择所有场联音箱
					showFragment(new SetupSpeakerListMultiFragment(SetupSpeakerListMultiFragment.FROM_SETUP_RESET_SPEAKER),true);
				} else if (SpeakerManager.getAllSpeakerList().size() == 1) {
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(0);
					SelectedSetupSpeaker.getInstance().setSelectedSpeakerListByIndex(SpeakerManager.getAllSpeakerList(), 0);						
					showFragment(new SetupResetSpeakerFragment());
				}
				break;
			case 3:
				if (SpeakerManager.getAllSpeakerList().size() > 1) {
					// 提醒是否选择重启音箱
					showFragment(new SetupSpeakerListMultiFragment(SetupSpeakerListMultiFragment.FROM_SETUP_RESTART_SPEAKER),true);
				} else if (SpeakerManager.getAllSpeakerList().size() == 1) {
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(0);
					SelectedSetupSpeaker.getInstance().setSelectedSpeakerListByIndex(SpeakerManager.getAllSpeakerList(), 0);
									
					// 提醒是否重启单个音箱
					SwpDialogClass dialog = new SwpDialogClass(
							getActivity());
					dialog.setTitle(getResources().getString(
							R.string.setup_restart_speaker));
					dialog.setContent(String.format(getResources().getString(R.string.setup_confirm_restart_speaker),SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSpeakerNickName()));
						
					// Confirming sends a restart command for a list holding only the selected
					// speaker, closes the dialog and opens the reboot activity.
					dialog.setOnPositiveClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							List<SpeakerClass> speakerList = new ArrayList<SpeakerClass>();
							
							speakerList.add(SelectedSetupSpeaker.getInstance().getSelectedSpeaker());
							
							SetupAdvancedControl.restartSpeakerMultiCommand(speakerList);
							dialog.dismiss();
							getActivity().startActivity(new Intent(getActivity(), SetupRebootActivity.class));
						}
					});
					dialog.show();
				}
				break;
			}
		}
	}

	@Override
	public void onGroupChanged() {
		if(mItemAdapter != null){
			if (SpeakerManager.getAllSpeakerListWithoutDac().size()<=0) {
				mItemAdapter.setItemEnableState(1, false);
			} else{
				mItemAdapter.setItemEnableState(1, true);
			}
			mItemAdapter.notifyDataSetChanged();
		}
	}

	// 切换Fragment
	private void showFragment(Fragment _fragment) {
		showFragment(_fragment, false);
	}

	/**
	 * Slides the new fragment in over the one at the top of SetupActivity's stack, passing
	 * _addBackData through unchanged.
	 */
	private void showFragment(Fragment _fragment, boolean _addBackData) {
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(),
				_fragment, _addBackData);
	}

	@Override
	public void onFragmentBackClicked() {
		// On tablets, the stack is popped only while it holds more than two entries; otherwise
		// ApplicationManager.exit is called. On phones, the top entry is always popped.
		if (ApplicationManager.getInstance().isTablet()) {
			if (SetupActivity.mStack.size() > 2) {
				SetupActivity.popStackItem();
			} else {
				ApplicationManager.getInstance().exit();
			}
		} else {
			SetupActivity.popStackItem();
		}
	}

	public class SetupAdvancedHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_NO_ERROR_REPORT :
					SwpDialogClass dialog1 = new SwpDialogClass(
							getActivity());
					dialog1.setTitleVisible(false);
					dialog1.setContent(getResources()
							.getString(
									R.string.advanced_dialog_error_report_none));
					dialog1.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
					dialog1.show();
					break;
				case MSG_WITH_ERROR_REPORT_NO_USB :
					SwpDialogClass dialog2 = new SwpDialogClass(
							getActivity());
					dialog2.setTitleVisible(false);
					dialog2.setContent(getResources()
							.getString(
									R.string.advanced_dialog_error_report_no_usb));
					dialog2.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
					dialog2.show();
					break;
				case MSG_WITH_ERROR_REPORT_AND_USB :
					final SwpDialogClass dialog3 = new SwpDialogClass(
						getActivity());
					dialog3.setTitleVisible(false);
					dialog3.setContent(getResources()
							.getString(
									R.string.advanced_dialog_error_report_send));
					// The progress dialog is configured here but shown only after the user
					// confirms the send in dialog3; its cancel button sends a cancel command for
					// the selected speaker.
					dialog4.setTitleVisible(false);
					dialog4.setLoadingbarVisibility(true);
					dialog4.setContent(getResources()
							.getString(
									R.string.advanced_dialog_error_report_is_being_sent));
					dialog4.setBtnType(SwpDialogClass.BUTTON_TYPE_NEGATIVE);
					dialog4.setCanceledOnTouchOutside(false);
					dialog4.setOnNegativeClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SetupAdvancedControl.cancelSpeakerFaultSendCommand(SelectedSetupSpeaker
									.getInstance().getSelectedSpeaker());
							dialog4.dismiss();

						}
					});
					dialog3.setOnPositiveClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SetupAdvancedControl.saveSpeakerFaultCommand(SelectedSetupSpeaker
									.getInstance().getSelectedSpeaker());
							dialog3.dismiss();
							dialog4.show();
						}
					});
					dialog3.show();
					break;
				// Both save results close the progress dialog in the same way.
				case MSG_SAVE_SUCCESSFUL_TOAST :
					dialog4.dismiss();
					break;
				case MSG_SAVE_FAILURE_TOAST :
					dialog4.dismiss();
					break;
			}

			// This runs after every message, including unknown ones: 200 ms later, isClicked is
			// cleared.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					isClicked = false;
					Log.i(TAG, "isClicked = false");
				}
			}, 200);
			super.handleMessage(msg);
		}
	}

}
