/*
 * Shows the known speakers as a checkable list so that one setup action can be applied to several
 * speakers at once; the type value passed at construction selects that action. The adapter keeps a
 * map from row position to checked state. Item clicks toggle entries in that map, and
 * SetupActivity's shared OK button is enabled only while at least one row is checked. Pressing OK
 * stores the checked speakers in SelectedSetupSpeaker and then, depending on type, opens the reset
 * screen or sends an error-report, indicator, EQ or restart command. Error-report progress arrives
 * as messages on the static mHandler, which exists from onCreateView until onDetach, and a group
 * change from SpeakerManager rebuilds the list and clears every check.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.net.SetupEqControl;
import com.oppo.swpcontrol.net.SetupIndicatorControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupSpeakerListMultiFragment extends Fragment implements SetupActivity.IOnBackClicked,
																		SpeakerManager.IGroupChangeRefeshListener {

	private static final String TAG = "SetupSpeakerListMultiFragment";

	/**
	 * Values for type: each one picks the title in setActionBarTitle and the branch taken in
	 * OnMyClickListener.
	 */
	public static final int FROM_SETUP_EQ					= 3;
	public static final int FROM_SETUP_INDICATOR_SETTING	= 1;
	public static final int FROM_SETUP_RESET_SPEAKER		= 0;
	public static final int FROM_SETUP_SEND_ERROR_REPORT	= 2;
	public static final int FROM_SETUP_RESTART_SPEAKER		= 4;

	/**
	 * Static so code outside the fragment can post error-report messages to it; it is set again
	 * each time the view is created and is null after detach.
	 */
	public static SetupSpeakerListMultiHandler mHandler 	= null;
	private MultiSpeakerListAdapter mItemAdapter 			= null;
	private boolean isCreate								= false;
	/**
	 * When true, the speaker currently being set up is left out of the list, DAC rows are dimmed,
	 * and OK reads as confirm rather than next.
	 */
	private boolean isOthers								= false;
	/**
	 * Debounce flag for the OK button, cleared 1200 ms after each accepted click.
	 */
	private boolean isOkLocked								= false;
	/**
	 * Progress dialog for sending error reports, kept in a field so later save-result messages can
	 * dismiss it.
	 */
	private SwpDialogClass dialog4 							= null;
	View myView 											= null;
    int type												= -1;
	
	/**
	 * Codes for msg.what handled by SetupSpeakerListMultiHandler.
	 */
	public static final int MSG_NO_ERROR_REPORT				= 0;
	public static final int MSG_WITH_ERROR_REPORT_NO_USB	= 1;
	public static final int MSG_WITH_ERROR_REPORT_AND_USB	= 2;
	public static final int MSG_SAVE_SUCCESSFUL_TOAST		= 3;
	public static final int MSG_SAVE_FAILURE_TOAST			= 4;
	
	
	/**
	 * Used when the system recreates the fragment; type and isOthers are then restored from saved
	 * state in onCreate.
	 */
	public SetupSpeakerListMultiFragment() {
	}

	public SetupSpeakerListMultiFragment(int type) {
		this(type, false);
	}

	public SetupSpeakerListMultiFragment(int type, boolean isEq) {
		this.type = type;
		isOthers = isEq;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Constructor arguments are lost on recreation, so they are persisted here and read back
		// in onCreate.
		outState.putInt("type", type);
		outState.putBoolean("isOthers", isOthers);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Keeps the current type if the key is absent, while isOthers falls back to false.
			type = savedInstanceState.getInt("type", type);
			isOthers = savedInstanceState.getBoolean("isOthers");
		}
		// Marks a fresh creation so that onCreateView plays the slide-in animation once, not each
		// time the view is rebuilt.
		isCreate = true;
		// Paired with unRegisterRefreshView in onDetach, so onGroupChanged only fires while the
		// fragment is attached.
		SpeakerManager.getInstance().registerRefreshView(this);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		setActionBarTitle(this.type);
		SetupActivity.showActionbarStyle(true);
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Without a container there is nowhere to place the view, so none is built.
		if (container == null)
			return null;
		
		mHandler = new SetupSpeakerListMultiHandler();
		dialog4 = new SwpDialogClass(getActivity());
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		
		//如果是创建之后的动画
		if(isCreate){
			RelativeLayout MainContentLayout = (RelativeLayout) myView.findViewById(R.id.content_layout);
			final RelativeLayout fragmentLeft = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
			
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentLeft, MainContentLayout);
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
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		setActionBarTitle(this.type);
		SetupActivity.showActionbarStyle(true);
		// Replaces the action bar's right button with OK, disabled until onMyItemClick counts at
		// least one checked row.
		SetupActivity.rightBtn.setVisibility(View.GONE);
		SetupActivity.okBtn.setVisibility(View.VISIBLE);
		SetupActivity.okBtn.setEnabled(false);
		SetupActivity.okBtn.setText(getString(R.string.setup_others_next));
		
		if(isOthers) {
			SetupActivity.okBtn.setText(getString(R.string.setup_others_confirm));
		}
		
		// A new listener is attached every time the view is created, because okBtn is shared
		// across fragments.
		SetupActivity.okBtn.setOnClickListener(new OnMyClickListener());
	}

	@Override
	public void onDetach(){
		Log.i(TAG, "onDetach");
		// Undoes the button changes made in onViewCreated so the next screen gets the normal
		// action bar.
		SetupSpeakerListMultiFragment.mHandler = null;
		SetupActivity.rightBtn.setVisibility(View.VISIBLE);
		SetupActivity.okBtn.setVisibility(View.GONE);
		resetAnim();
		SpeakerManager.getInstance().unRegisterRefreshView(this);
		super.onDetach();
	}

	/**
	 * An unknown type leaves the current title unchanged; indicator and EQ share one title.
	 */
	private void setActionBarTitle(int type) {
		switch (type) {
			case FROM_SETUP_INDICATOR_SETTING:
				SetupActivity.setFragmentTitle(R.string.setup_apply_to_others_title);
				break;
			case FROM_SETUP_SEND_ERROR_REPORT:
				SetupActivity.setFragmentTitle(R.string.advanced_error_report_setting);
				break;
			case FROM_SETUP_EQ:
				SetupActivity.setFragmentTitle(R.string.setup_apply_to_others_title);
				break;
			case FROM_SETUP_RESET_SPEAKER:
				SetupActivity.setFragmentTitle(R.string.advanced_reset_speaker);
				break;
			case FROM_SETUP_RESTART_SPEAKER:
				SetupActivity.setFragmentTitle(R.string.setup_restart_speaker);
				break;
			default:break;
		}
	}
	
	private void ShowDeviceList() {

		// Relies on myView being set in onCreateView, which runs before onActivityCreated.
		ListView lv = (ListView)myView.findViewById(R.id.fragment_list_content);

		mItemAdapter = new MultiSpeakerListAdapter(myView.getContext(), getMultiSpeakerList());
		lv.setAdapter(mItemAdapter);
		lv.setOnItemClickListener(new onMyItemClick());
	}
	
	/**
	 * Returns null when SpeakerManager has no list, which the adapter treats as zero rows. With
	 * isOthers, any speaker whose MAC equals the speaker being set up is skipped, so four speakers
	 * give three rows.
	 */
	private List<SpeakerClass> getMultiSpeakerList() {
		List<SpeakerClass> list=new ArrayList<SpeakerClass>();
		List<SpeakerClass> allList=SpeakerManager.getAllSpeakerList();
		if(allList ==null) return null;
		for(int i=0; i<allList.size(); i++){
			SpeakerClass sc=allList.get(i);
			if(isOthers && sc.getMac_addr().equals(SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getMac_addr())){
				continue;
			}else{
				list.add(sc);
			}
			
		}
		return list;
	}

	/**
	 * Restores the action bar buttons just as onDetach does, then slides from the fragment on top
	 * of SetupActivity's stack to the new one.
	 */
	private void showFragment(Fragment fragment) {
		SetupActivity.rightBtn.setVisibility(View.VISIBLE);
		SetupActivity.okBtn.setVisibility(View.GONE);
		Fragment currentFragment = SetupActivity.peekStackItem();
		FragmentSlideClass.showFragment(currentFragment, fragment);
	}

	private void resetAnim() {
	}
	
	@Override
	public void onFragmentBackClicked() {
		SetupActivity.popStackItem();
	}

	/**
	 * Selection is keyed by row position, not by speaker, so whenever the list is replaced
	 * resetIsSelected must follow it.
	 */
	public class MultiSpeakerListAdapter extends BaseAdapter {

		private static final String TAG = "MultiSpeakerListAdapter";
		public Context mContext = null;
		List<SpeakerClass> mList=null;

		private HashMap<Integer, Boolean> isSelected;

		public class ViewHolder {
			TextView nameText = null;
			CheckBox checkBox = null;
		}

		public MultiSpeakerListAdapter(Context context, List<SpeakerClass> l) {
			mContext = context;
			setList(l);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
			
		}
		
		public List<SpeakerClass> getList(){
			return mList;
		}

		public void setList(List<SpeakerClass> l){
			mList=l;
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Writes only keys 0 to size-1; keys left over from a longer earlier list are never read,
		 * because every loop stops at the current size.
		 */
		public void resetIsSelected() {
			if(mList == null)
				return;
			
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, false);
			}
		}
		
		public void selecteAll() {
			if(mList == null)
				return;

			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}
		
		/**
		 * A null list counts as not all selected, while an empty list counts as all selected.
		 */
		public boolean isAllSelected() {
			if(mList == null)
				return false;
			
			for (int i = 0; i < mList.size(); i++) {
				if(isSelected.get(i) == false)
					return false;
			}
			
			return true;
		}

		/**
		 * get the count of the list
		 */
		@Override
		public int getCount() {
			if(mList == null)
				return 0;
			
			return mList.size();
		}

		/**
		 * get the item from the list
		 */
		@Override
		public Object getItem(int position) {
			if(mList == null)
				return null;	
	
			return mList.get(position);
		}

		/**
		 * get the id of the item
		 */
		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		/**
		 * get the View of each speaker
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.i(TAG, "getView: " + position);
			ViewHolder holder = null;
			SpeakerClass s = mList.get(position);
			// Inflates a row and caches its views in a ViewHolder only when no recycled row is
			// offered; otherwise the cached views are reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
							R.layout.setup_multi_speaker_list_item, null);

				holder.nameText = (TextView) convertView
							.findViewById(R.id.speaker_name);
				holder.checkBox = (CheckBox) convertView
							.findViewById(R.id.speaker_checkbox);

				 convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Positions with no entry, such as rows added without a reset, show as unchecked.
			if (isSelected.get(position) == null) {
				isSelected.put(position, false);
			}
			
			holder.checkBox.setChecked(isSelected.get(position));
			Log.i(TAG, "get convertView: " + position);
			
			holder.nameText.setText(s.getSpeakerNickName());

			// DAC rows are dimmed and made clickable themselves, so the row takes the touch and
			// the ListView's item-click toggle does not run for it.
			if (isOthers && s.isDacDevice()) {
				convertView.setFocusable(true);
				convertView.setClickable(true);
				convertView.setAlpha((float)0.4);
			} else {
				convertView.setFocusable(false);
				convertView.setClickable(false);
				convertView.setAlpha((float)1);
			}
			
			return convertView;
		}
	}

	/**
	 * Toggles the clicked row, then recounts all checks to set OK. For example, with rows 0 and 2
	 * checked, unchecking 2 leaves a count of 1 so OK stays enabled, and unchecking 0 as well
	 * gives 0 and disables it.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Log.i(TAG, "index " + Integer.toString(position) + " is select");

			TextView tv = (TextView) view.findViewById(R.id.speaker_name);
			Log.i(TAG, "selected speaker is: " + tv.getText().toString());
			
			if (mItemAdapter.isSelected.get(position)) {
				mItemAdapter.isSelected.put(position, false);
			} else {
				mItemAdapter.isSelected.put(position, true);
			}

			int selected_items_count = 0;
			for (int i = 0; i < mItemAdapter.getCount(); i++) {
				if (mItemAdapter.isSelected.get(i)) {
					selected_items_count++;
				}
			}
			if (selected_items_count > 0)
				SetupActivity.okBtn.setEnabled(true);
			else
				SetupActivity.okBtn.setEnabled(false);

			// Redraws the rows so each checkbox picks up its new state from the map.
			mItemAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Compares only the sizes of the stored selection and the full speaker list; after a restart
	 * this decides between the reboot screen and a loading dialog.
	 */
	private boolean isAllSpeakersSelected(){
		List<SpeakerClass> selectedList= SelectedSetupSpeaker.getInstance().getSelectedSpeakerList();
		List<SpeakerClass> allList=     SpeakerManager.getAllSpeakerList();
		if(selectedList.size() == allList.size()){
			return true;
		}
		return false;
	}

	private class OnMyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			Log.i(TAG, "ok Btn is clicked");
			
			// Ignores repeat taps until the delayed runnable below clears the lock.
			if(isOkLocked) {
				Log.w(TAG, "ok Btn is locled");
				return;
			}
			
			isOkLocked = true;
			
			if (HomeActivity.mMsghandler != null) {
				HomeActivity.mMsghandler.postDelayed(new Runnable() {
					public void run() {
						isOkLocked = false;
					}
				}, 1200);
			}
			
			// Collects the checked speakers in list order.
			List<SpeakerClass> selected=new ArrayList<SpeakerClass>();
			for (int i = 0; i < mItemAdapter.getList().size(); i++) {
				if (mItemAdapter.getIsSelected().get(i)) {
					selected.add(mItemAdapter.getList().get(i));
				}
			}
			// Stored so that the next screens and isAllSpeakersSelected can read the choice.
			SelectedSetupSpeaker.getInstance().setSelectedSpeakerList(selected);
			switch (type) {
				case FROM_SETUP_RESET_SPEAKER:
					showFragment(new SetupResetSpeakerFragment(true));
					break;
				case FROM_SETUP_SEND_ERROR_REPORT:
					// Nothing is navigated here; the screen stays open until the handler's
					// save-result messages go back.
					SetupAdvancedControl.checkSpeakerFaultMultiCommand(selected);
					break;
				case FROM_SETUP_INDICATOR_SETTING:
					// Copies the indicator settings of the speaker being set up to the checked
					// speakers, then returns 200 ms later through mHandler.
					SetupIndicatorControl.setIndicatorCommand(selected, SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSetupData());
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SetupActivity.back(HomeActivity.ACTION_BAR_BACK);
						}
					}, 200);
					break;
				case FROM_SETUP_EQ:
					// Same as the indicator case, but copies only the EQ settings.
					SetupEqControl.setEqMultiCommand(selected, SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSetupData().getEqSet());
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SetupActivity.back(HomeActivity.ACTION_BAR_BACK);
						}
					}, 200);
					break;
				case FROM_SETUP_RESTART_SPEAKER:
					// Joins the names with " + ", so A, B and C become "A + B + C" for the
					// confirmation text.
					String speakerNicknames = "";
					if(selected.size() > 0) {
						for(int i=0;i< selected.size();i++) {
							speakerNicknames = speakerNicknames + selected.get(i).getSpeakerNickName();
							if(i+1 < selected.size()) {
								speakerNicknames = speakerNicknames + " + ";
							}
						}
					}
					
					final SwpDialogClass dialog1 = new SwpDialogClass(getActivity());
					dialog1.setTitle(getResources().getString(
							R.string.setup_restart_speaker));
					dialog1.setContent(String.format(getResources().getString(
							R.string.setup_confirm_restart_speaker), speakerNicknames));

					final List<SpeakerClass> ls = selected;
					dialog1.setOnPositiveClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							SetupAdvancedControl.restartSpeakerMultiCommand(ls);
							dialog1.dismiss();
							// When every speaker is restarting the reboot screen is opened;
							// otherwise a non-cancelable full-screen loading dialog is shown.
							if(isAllSpeakersSelected()){
								getActivity().startActivity(new Intent(getActivity(), SetupRebootActivity.class));
							}else{
								SwpFullScreenLoadingDialogClass sfsldc = new SwpFullScreenLoadingDialogClass(getActivity(), 1);
								sfsldc.setCancelable(false);
								sfsldc.show();
							}
						}
					});
					dialog1.show();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Runs on the thread that created it in onCreateView. NO_ERROR_REPORT and NO_USB show an info
	 * dialog. WITH_ERROR_REPORT_AND_USB asks for confirmation, then saves and shows dialog4 with a
	 * cancel button. The two save-result codes close dialog4 and go back.
	 */
	public class SetupSpeakerListMultiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "SetupSpeakerListHandler msg: " + msg.what);
			
			switch (msg.what) {
				case MSG_NO_ERROR_REPORT: {
					SwpDialogClass dialog1 = new SwpDialogClass(getActivity());
					dialog1.setTitleVisible(false);
					dialog1.setContent(getResources().getString(
							R.string.advanced_dialog_error_report_none));
					dialog1.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
					dialog1.show();
					break;
				}
				case MSG_WITH_ERROR_REPORT_NO_USB: {
					SwpDialogClass dialog2 = new SwpDialogClass(getActivity());
					dialog2.setTitleVisible(false);
					dialog2.setContent(getResources().getString(
							R.string.advanced_dialog_error_report_no_usb));
					dialog2.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
					dialog2.show();
					break;
				}
				case MSG_WITH_ERROR_REPORT_AND_USB: {
					@SuppressWarnings("unchecked")
					final List<String> macs = (List<String>) msg.obj;
					// An empty or missing MAC list shows nothing and returns before
					// super.handleMessage.
					if(macs == null || macs.size() <= 0)
						return;

					dialog4.setTitleVisible(false);
					dialog4.setLoadingbarVisibility(true);
					dialog4.setContent(getResources().getString(
							R.string.advanced_dialog_error_report_is_being_sent));
					dialog4.setBtnType(SwpDialogClass.BUTTON_TYPE_NEGATIVE);
					dialog4.setCanceledOnTouchOutside(false);
					dialog4.setOnNegativeClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SetupAdvancedControl.cancelSpeakerFaultMultiSendCommand(macs);
							dialog4.dismiss();
						}
					});

					final SwpDialogClass dialog3 = new SwpDialogClass(getActivity());
					dialog3.setTitleVisible(false);
					dialog3.setContent(getResources().getString(
							R.string.advanced_dialog_error_report_send));
					dialog3.setOnPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// dialog4 is shown only after the save command is sent, and its cancel
							// button sends a cancel for the same MACs.
							SetupAdvancedControl.saveSpeakerFaultMultiCommand(macs);
							dialog3.dismiss();
							dialog4.show();
						}
					});
					dialog3.show();
					break;
				}
				case MSG_SAVE_SUCCESSFUL_TOAST: {
					Log.i(TAG, "MSG_SAVE_SUCCESSFUL_TOAST");
					dialog4.dismiss();
					SetupActivity.back(HomeActivity.ACTION_BAR_BACK);
					break;
				}
				case MSG_SAVE_FAILURE_TOAST: {
					dialog4.dismiss();
					SetupActivity.back(HomeActivity.ACTION_BAR_BACK);
					break;
				}
			}
			
			super.handleMessage(msg);
		}
		
	}


	@Override
	public void onGroupChanged() {
		// Does nothing before the list is built. Otherwise it reloads the speakers, clears every
		// check and disables OK, since positions may now point to different speakers.
		if(mItemAdapter!=null){
			mItemAdapter.setList(getMultiSpeakerList());
			mItemAdapter.resetIsSelected();
			mItemAdapter.notifyDataSetChanged();
			SetupActivity.okBtn.setEnabled(false);
		}
	}
}
