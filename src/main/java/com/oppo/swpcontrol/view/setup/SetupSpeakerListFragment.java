/*
 * Lists the speakers known to SpeakerManager so the user can pick one for a setup task, then opens
 * the matching setup screen or sends a command for the chosen speaker. The int mode in type is set
 * through the constructor and kept across recreation in the saved state. It drives the title,
 * which rows are shown or disabled, and what a click does. The choice is stored in the
 * SelectedSetupSpeaker singleton, which later screens and the handler's dialogs read back. The
 * static mHandler turns error-report and save results into dialogs and toasts, and SpeakerManager
 * group changes rebuild the list while the fragment is registered.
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
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.DacSpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;

public class SetupSpeakerListFragment extends Fragment implements SetupActivity.IOnBackClicked,
		SpeakerManager.IGroupChangeRefeshListener {

	private static final String TAG = "SetupSpeakerListFragment";

	/**
	 * Modes for type; each value picks a title in setActionBarTitle and an action in
	 * onMyItemClick. A value with no case there, such as the -1 default, leaves the title
	 * unchanged, and a click then only records the selection.
	 */
	public static final int FROM_SETUP_BLUETOOTH = 0;
	public static final int FROM_SETUP_AUXIN = 1;
	public static final int FROM_SETUP_ACCOUNT = 2;
	public static final int FROM_SETUP_NETWORK_CABLE = 3;
	public static final int FROM_SETUP_RESET_SPEAKER = 4;
	public static final int FROM_SETUP_RESET_APP = 5;
	public static final int FROM_SETUP_AUXIN_SETTING = 6;
	public static final int FROM_SETUP_NETWORK_WIRELESS = 7;
	public static final int FROM_SETUP_ABOUT_SPEAKER = 8;
	public static final int FROM_SETUP_INDICATOR_SETTING = 9;
	public static final int FROM_SETUP_SEND_ERROR_REPORT = 10;
	public static final int FROM_SETUP_EQ = 11;
	public static final int FROM_SETUP_RESTART_SPEAKER = 12;
	
	/**
	 * Message codes handled by SetupSpeakerListHandler: the first three pick the dialog shown
	 * after an error-report check, and the last two pick the toast shown after a save attempt.
	 */
	public static final int MSG_NO_ERROR_REPORT = 0;
	public static final int MSG_WITH_ERROR_REPORT_NO_USB = 1;
	public static final int MSG_WITH_ERROR_REPORT_AND_USB = 2;
	public static final int MSG_SAVE_SUCCESSFUL_TOAST = 3;
	public static final int MSG_SAVE_FAILURE_TOAST = 4;

	/**
	 * Rows shown in the list; getNodeItemList replaces this list on every rebuild.
	 */
	List<SettingNode> nodeList;
	private SetupNodeListAdapter mItemAdapter;
	/**
	 * Used only in the about-speaker mode: the speaker behind each row, in row order. It is needed
	 * because a stereo pair yields two rows, so row positions no longer match the speaker list.
	 */
	private List<SpeakerClass> aboutSpeakerList = null;
	/**
	 * Blocks repeat error-report checks: it is set on the first click and cleared 200 ms after the
	 * handler processes any message.
	 */
	private boolean isClicked = false;

	/**
	 * True from onCreate until the first onCreateView, so the slide-in animation runs once per
	 * fragment instance and not each time the view is rebuilt.
	 */
	private boolean isCreate = false;
	View myView = null;
	int type = -1;

	/**
	 * Static so code outside this instance can post result messages to it. It is replaced with
	 * each new view and set to null in onDetach, so a sender finds null once the fragment has
	 * detached.
	 */
	public static SetupSpeakerListHandler mHandler;

	/**
	 * Used when the framework recreates the fragment; type stays -1 until onCreate restores it
	 * from the saved state.
	 */
	public SetupSpeakerListFragment() {
	}

	public SetupSpeakerListFragment(int _type) {
		this.type = _type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so onCreate can restore the mode when the fragment is recreated through the
		// no-arg constructor.
		outState.putInt("type", type);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// getInt falls back to the current type when the key is missing.
			type = savedInstanceState.getInt("type", type);
		}
		isCreate = true;
		// The registration lasts until onDetach; while it holds, onGroupChanged rebuilds the rows.
		SpeakerManager.getInstance().registerRefreshView(this);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		setActionBarTitle(type);

		// On a tablet the action bar style depends on the depth of SetupActivity's stack: two or
		// fewer entries select false, and deeper stacks select true. Phones always select true.
		// onViewCreated makes the same choice.
		if (ApplicationManager.getInstance().isTablet()) {
			if (SetupActivity.mStack.size() <= 2) {
				SetupActivity.showActionbarStyle(false);
			}
			else{
				SetupActivity.showActionbarStyle(true);
			}
		} else {
			SetupActivity.showActionbarStyle(true);
		}

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		// Without a container no view is built, and mHandler is not replaced.
		if (container == null) {
			return null;
		}

		// A Handler made with no arguments binds to the looper of the thread running onCreateView,
		// so messages are handled on that thread.
		mHandler = new SetupSpeakerListHandler();

		myView = inflater.inflate(R.layout.fragment_list, container, false);
		
		if (isCreate) {
			RelativeLayout layout = (RelativeLayout) myView
					.findViewById(R.id.content_layout);
			RelativeLayout leftLayout = (RelativeLayout) myView
					.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftLayout,
					layout);

			isCreate = false;
		}

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
		// The list is filled here, after onCreateView has set myView, because ShowDeviceList looks
		// up the ListView inside it.
		ShowDeviceList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		setActionBarTitle(type);
		if (ApplicationManager.getInstance().isTablet()) {
			if (SetupActivity.mStack.size() <= 2) {
				SetupActivity.showActionbarStyle(false);
			}
			else{
				SetupActivity.showActionbarStyle(true);
			}
		} else {
			SetupActivity.showActionbarStyle(true);
		}
		// Clears any earlier choice, so a speaker counts as selected only after a click on this
		// list.
		SelectedSetupSpeaker.getInstance().resetSelectedSpeaker();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		// Clearing the static handler stops it from pointing at this detached fragment.
		mHandler = null;

		SelectedSetupSpeaker.getInstance().resetSelectedSpeaker();
		SpeakerManager.getInstance().unRegisterRefreshView(this);
		super.onDetach();
	}

	private void setActionBarTitle(int type) {
		switch (type) {
		case FROM_SETUP_BLUETOOTH:
			SetupActivity.setFragmentTitle(R.string.bluetooth);
			break;
		case FROM_SETUP_AUXIN:
			SetupActivity.setFragmentTitle(R.string.setup_aux_in);
			break;
		case FROM_SETUP_ACCOUNT:
			SetupActivity.setFragmentTitle(R.string.advanced_account);
			break;
		case FROM_SETUP_NETWORK_CABLE:
			SetupActivity.setFragmentTitle(R.string.advanced_cable_setting);
			break;
		case FROM_SETUP_RESET_SPEAKER:
			SetupActivity.setFragmentTitle(R.string.advanced_reset_speaker);
			break;
		case FROM_SETUP_AUXIN_SETTING:
			SetupActivity
					.setFragmentTitle(R.string.advanced_auxin_input_setting);
			break;
		case FROM_SETUP_NETWORK_WIRELESS:
			SetupActivity.setFragmentTitle(R.string.advanced_wireless_setting);
			break;
		case FROM_SETUP_ABOUT_SPEAKER:
			SetupActivity.setFragmentTitle(R.string.about_speaker);
			break;
		case FROM_SETUP_INDICATOR_SETTING:
			SetupActivity
					.setFragmentTitle(R.string.advanced_indicator_setting);
			break;
		case FROM_SETUP_SEND_ERROR_REPORT:
			SetupActivity.setFragmentTitle(R.string.advanced_error_report_setting);
			break;
		case FROM_SETUP_EQ:
			SetupActivity.setFragmentTitle(R.string.setup_environment_eq);
			break;
		case FROM_SETUP_RESTART_SPEAKER:
			SetupActivity.setFragmentTitle(R.string.setup_restart_speaker);
			break;
		}
	}

	/**
	 * Builds a new adapter on each call. The adapter must exist before getNodeItemList runs,
	 * because that method marks rows disabled on it.
	 */
	private void ShowDeviceList() {

		ListView listView = (ListView) myView
				.findViewById(R.id.fragment_list_content);

		mItemAdapter = new SetupNodeListAdapter(myView.getContext());
		mItemAdapter.setList(getNodeItemList());
		listView.setAdapter(mItemAdapter);
		listView.setOnItemClickListener(new onMyItemClick());
		configItemsEnable();
	}

	/**
	 * Rebuilds the rows from SpeakerManager's full list with one row per speaker, except in the
	 * about-speaker mode, where each stereo pair is split into one row for each side present. Row
	 * enable states are set on mItemAdapter by speaker index, which equals the row index in the
	 * modes that disable rows. Example: speakers [A, stereo(L,R), C] give rows A, L, R, C in the
	 * about-speaker mode and A, stereo, C in the others.
	 */
	private List<SettingNode> getNodeItemList() {

		// aboutSpeakerList is allocated only in this mode, and the other modes never touch it.
		if (type == FROM_SETUP_ABOUT_SPEAKER) {
			aboutSpeakerList = new ArrayList<SpeakerClass>();
		}
		List<SpeakerClass> listWithoutDac = SpeakerManager.getAllSpeakerListWithoutDacGroupSpeaker();
		nodeList = new ArrayList<SettingNode>();
		List<SpeakerClass> allSpeaker = SpeakerManager.getAllSpeakerList();

		// With no speaker list the method returns null instead of an empty list, and the adapter
		// is given that null.
		if (allSpeaker == null)
			return null;
		
		for (int i=0; i<allSpeaker.size(); i++) {
			SpeakerClass speaker = allSpeaker.get(i);
			if (type == FROM_SETUP_ABOUT_SPEAKER && speaker instanceof StereoClass) {
				StereoClass stereo = (StereoClass)speaker;
				if (stereo.getLeftSpeaker() != null) {
					SettingNode node = new SettingNode(
							0,
							stereo.getLeftSpeaker().getSpeakerNickName(),
							R.drawable.list_icon_speaker, false);
					nodeList.add(node);
					aboutSpeakerList.add(stereo.getLeftSpeaker());
				}
				if (stereo.getRightSpeaker() != null) {
					SettingNode node = new SettingNode(
							0,
							stereo.getRightSpeaker().getSpeakerNickName(),
							R.drawable.list_icon_speaker, false);
					nodeList.add(node);
					aboutSpeakerList.add(stereo.getRightSpeaker());
				}
			} 
			// DAC speakers are listed but disabled in the EQ and indicator setting lists.
			else if ((type == FROM_SETUP_EQ || type == FROM_SETUP_INDICATOR_SETTING) && speaker instanceof DacSpeakerClass) {
				SettingNode node = new SettingNode(
						0,
						speaker.getSpeakerNickName(),
						R.drawable.list_icon_speaker, false);
				nodeList.add(node);
				mItemAdapter.setItemEnableState(i, false);
			}
			else if (type == FROM_SETUP_AUXIN)
			{
				// In the AUX-in mode a speaker's row is still shown but disabled when the speaker
				// is missing from the list without DAC group speakers or is itself a DAC device.
				if(!listWithoutDac.contains(speaker) || speaker.isDacDevice())
				{
					SettingNode node = new SettingNode(
													0,
													speaker.getSpeakerNickName(),
													R.drawable.list_icon_speaker, false);
					nodeList.add(node);
					mItemAdapter.setItemEnableState(i, false);
				} 
				else
				{
					SettingNode node = new SettingNode(
													0,
													speaker.getSpeakerNickName(),
													R.drawable.list_icon_speaker, false);
					nodeList.add(node);
				}
			}
			else if (type == FROM_SETUP_BLUETOOTH)
			{
				SettingNode node = new SettingNode(
												0,
												speaker.getSpeakerNickName(),
												R.drawable.list_icon_speaker, false);
				nodeList.add(node);
				// In the Bluetooth mode only speakers missing from the list without DAC group
				// speakers are disabled; a null list disables nothing here.
				if(listWithoutDac != null)
				{	
					if(!listWithoutDac.contains(speaker))
					{
						mItemAdapter.setItemEnableState(i, false);
					}
				}
			}
			else {
				SettingNode node = new SettingNode(0,
						speaker.getSpeakerNickName(),
						R.drawable.list_icon_speaker, false);
				nodeList.add(node);
				if (type == FROM_SETUP_ABOUT_SPEAKER) {
					aboutSpeakerList.add(speaker);
				}
			}
		}

		return nodeList;
	}

	private void configItemsEnable() {
	}

	/**
	 * Moves to the next screen through FragmentSlideClass, passing the fragment on top of
	 * SetupActivity's stack as the one being left.
	 */
	private void showFragment(Fragment _fragment) {
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(),
				_fragment);
	}
	
	/**
	 * Records the clicked speaker first, then acts according to the mode, so every screen it opens
	 * can read the choice from SelectedSetupSpeaker.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");

			TextView tv = (TextView) view.findViewById(R.id.item_name);

			Log.i(TAG, "selected speaker is: " + tv.getText().toString());
			// In the about-speaker mode the row maps to a speaker through aboutSpeakerList. In the
			// other modes the row index is passed unchanged, which lines up with the speaker list
			// because each speaker there yields exactly one row.
			if (type == FROM_SETUP_ABOUT_SPEAKER) {
				SelectedSetupSpeaker.getInstance().setSelectedSpeaker(
						aboutSpeakerList.get(position));
			} else {
				SelectedSetupSpeaker.getInstance().setSelectedSpeaker(position);
			}
			switch (type) {
			case FROM_SETUP_BLUETOOTH:
				showFragment(new SetupBluetoothFragment());
				break;
			case FROM_SETUP_AUXIN:
				showFragment(new SetupAuxinFragment());
				break;
			case FROM_SETUP_ACCOUNT:
				break;
			case FROM_SETUP_NETWORK_CABLE:
				startActivity(new Intent(getActivity(),
						SetupAdvancedCableSettingActivity.class));
				break;
			case FROM_SETUP_RESET_SPEAKER:
				showFragment(new SetupResetSpeakerFragment());
				break;
			case FROM_SETUP_AUXIN_SETTING:
				showFragment(new SetupAdvancedAuxinSettingFragment());
				break;
			case FROM_SETUP_NETWORK_WIRELESS:
				startActivity(new Intent(getActivity(),
						SetupAdvancedWirelessSettingActivity.class));
				break;
			case FROM_SETUP_ABOUT_SPEAKER:
				showFragment(new SetupAboutSpeakerFragment());
				break;
			case FROM_SETUP_INDICATOR_SETTING:
				showFragment(new SetupAdvancedIndicatorFragment());
				break;
			case FROM_SETUP_SEND_ERROR_REPORT:
				// Only one check request is sent until the handler's delayed reset clears
				// isClicked; further clicks return before anything else happens.
				if (isClicked) {
					Log.i(TAG, "isClicked == true, return.");
					return;
				} else {
					Log.i(TAG, "isClicked == false, send command.");
					isClicked = true;
					// The outcome is shown only when a MSG_NO_ERROR_REPORT,
					// MSG_WITH_ERROR_REPORT_NO_USB or MSG_WITH_ERROR_REPORT_AND_USB message is
					// posted to mHandler.
					SetupAdvancedControl.checkSpeakerFaultCommand(SelectedSetupSpeaker.getInstance().getSelectedSpeaker());
				}
				break;
			case FROM_SETUP_EQ:
				showFragment(new SetupEqFragment());
				break;
			case FROM_SETUP_RESTART_SPEAKER: {
				// Asks for confirmation and names the selected speaker; the restart command is
				// sent only from the positive button.
				final SwpDialogClass dialog = new SwpDialogClass(
						getActivity());
				dialog.setTitleVisible(false);
				dialog.setContent(String.format(getResources().getString(R.string.setup_confirm_restart_speaker),
						SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSpeakerNickName()));
				dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SetupAdvancedControl.restartSpeakerCommand(SelectedSetupSpeaker.getInstance().getSelectedSpeaker());
						dialog.dismiss();
						// The full-screen loading dialog appears after the command is sent, and
						// setCancelable(false) keeps the back key from dismissing it.
						SwpFullScreenLoadingDialogClass sfsldc = new SwpFullScreenLoadingDialogClass(getActivity(), 1);
				        sfsldc.setCancelable(false);
				        sfsldc.show();
					}
				});
				dialog.show();
			}
				break;
			}
		}
	}

	/**
	 * On a tablet with two or fewer stack entries, back exits the whole application through
	 * ApplicationManager. Otherwise, and always on a phone, it pops the top stack entry.
	 */
	@Override
	public void onFragmentBackClicked() {
		if (ApplicationManager.getInstance().isTablet()) {
			if (SetupActivity.mStack.size() > 2) {
				SetupActivity.popStackItem();
			}
			else{
				ApplicationManager.getInstance().exit();
			}
		} else {
			SetupActivity.popStackItem();
		}
	}

	/**
	 * Runs on SpeakerManager group changes while registered, and does nothing until ShowDeviceList
	 * has created the adapter.
	 */
	@Override
	public void onGroupChanged() {
		if (mItemAdapter != null) {
			mItemAdapter.setList(getNodeItemList());
			mItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns result codes into UI: dialogs for the error-report check and toasts for the save
	 * result. It calls the outer fragment's getActivity and getResources, so messages must arrive
	 * while the fragment is attached.
	 */
	public class SetupSpeakerListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "SetupSpeakerListHandler msg: " + msg.what);
			switch (msg.what) {
			case MSG_NO_ERROR_REPORT: {
				SwpDialogClass sdc = new SwpDialogClass(getActivity());
				sdc.setTitleVisible(false);
				sdc.setContent(getResources().getString(R.string.advanced_dialog_error_report_none));
				sdc.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
				sdc.show();
			}
				break;
			case MSG_WITH_ERROR_REPORT_NO_USB: {
				SwpDialogClass sdc = new SwpDialogClass(getActivity());
				sdc.setTitleVisible(false);
				sdc.setContent(getResources().getString(R.string.advanced_dialog_error_report_no_usb));
				sdc.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
				sdc.show();
			}
				break;
			case MSG_WITH_ERROR_REPORT_AND_USB:
			{
				final SwpDialogClass dialog = new SwpDialogClass(getActivity());
		        dialog.setTitleVisible(false);
				dialog.setContent(getResources().getString(R.string.advanced_dialog_error_report_send));
		        // Only the positive button sends the save command; the result is then shown
		        // through MSG_SAVE_SUCCESSFUL_TOAST or MSG_SAVE_FAILURE_TOAST.
		        dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SetupAdvancedControl.saveSpeakerFaultCommand(SelectedSetupSpeaker.getInstance().getSelectedSpeaker());
						dialog.dismiss();
					}
				});
				dialog.show();
			}
				break;
			case MSG_SAVE_SUCCESSFUL_TOAST:
				SwpToast toast = SwpToast.makeText(getActivity(), getResources().getString(R.string.advanced_error_report_save_successful), SwpToast.LENGTH_SHORT);
				toast.show();
			break;
			case MSG_SAVE_FAILURE_TOAST:
				SwpToast toast1 = SwpToast.makeText(getActivity(), getResources().getString(R.string.advanced_error_report_save_failure), SwpToast.LENGTH_SHORT);
				toast1.show();
			break;
			}

			// Every message, including an unknown code, schedules isClicked to clear after 200 ms,
			// which lets the error-report click send a new check.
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
