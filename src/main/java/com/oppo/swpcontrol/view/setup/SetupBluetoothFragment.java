/*
 * Shows a speaker's Bluetooth settings during setup and lets the user change them: a power switch,
 * a discoverable switch with a mm:ss countdown, and a list of paired phones that can be tapped to
 * connect. User actions send commands through SetupBluetoothControl and update the speaker's setup
 * data at once. Replies arrive as messages to the static mHandler, which re-syncs the switches,
 * the countdown and the list from that data. The selected speaker is kept in a static field, set
 * when the view is built and read by the static accessors, so it must be set before any of them
 * run. The countdown is a one-second Timer whose task decrements discoverableTime off the main
 * thread and posts each tick to the handler, which redraws the text and resets everything at zero.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupBluetoothControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.BluetoothDevice;
import com.oppo.swpcontrol.view.setup.utils.BluetoothDeviceList;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SetupBluetoothFragment extends Fragment implements SetupActivity.IOnBackClicked{

	/**
	 * Length in seconds of a discoverable period, used whenever the count is reset; 120 shows as
	 * (02:00).
	 */
	private static final int DISCOVERABLE_TIME_LIMITE = 120;
	private static final String TAG = "SetupBluetoothFragment";
	/**
	 * Message codes handled by SetupBluetoothHandler; arg1 carries the remaining seconds for
	 * MSG_BLUETOOTH_SWITCH_INFO, and 1 means on for MSG_BLUETOOTH_DISCOVERABLE_STATE.
	 */
	public static final int MSG_BLUETOOTH_SWITCH_INFO = 0;
	public static final int MSG_BLUETOOTH_CLOSE_RESULT= 1;
	public static final int MSG_BLUETOOTH_OPEN_RESULT= 2;
	public static final int MSG_BLUETOOTH_DISCOVERABLE_STATE= 3;
	public static final int MSG_BLUETOOTH_DISCOVERABLE_TIME_UPDATE= 4;
	/**
	 * Static so other setup screens can read it through getSelectedSpeaker; refreshed from
	 * SelectedSetupSpeaker in each onCreateView.
	 */
	private static SpeakerClass selectedSpeaker = null;
	private BluetoothDeviceListAdapter mItemAdapter;
	private ListView deviceListView;

	View myView = null;
	SwitchButton bluetoothSwitch = null;
	private String title = "";
	SwitchButton bluetoothDiscoverableSwitch = null;
	RelativeLayout autoRl = null;
	RelativeLayout btRl = null;
	LinearLayout discoverableLayout = null;
	/**
	 * True only between onCreate and the first onCreateView, so the slide-in animation plays once
	 * per creation and not each time the view is rebuilt.
	 */
	private boolean isCreate = false;

	//配对超时时间计数
	private int discoverableTime = DISCOVERABLE_TIME_LIMITE;
	/**
	 * Holds at most one running countdown; it is replaced or cleared only while holding this
	 * fragment's monitor, which RemainingTimeTask also takes.
	 */
	private Timer timer = null;
	TextView timeText = null;
	/**
	 * Static so code outside this class can post results; it is set in onCreateView and cleared in
	 * onDetach, so senders must check it for null, as RemainingTimeTask does.
	 */
	public static SetupBluetoothHandler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isCreate = true;

	};
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");

		//set action bar
		SetupActivity.setFragmentTitle(title);
		
		// On a tablet with at most two entries in the setup stack, this page is treated as the top
		// level and gets the other action bar style; onFragmentBackClicked uses the same test to
		// exit instead of pop.
		if(ApplicationManager.getInstance().isTablet()&&(SetupActivity.mStack.size()<=2)){
			SetupActivity.showActionbarStyle(false);
		} else {
			SetupActivity.showActionbarStyle(true);
		}
		super.onResume();
	}

	//在Fragment开始创建视图时调用的函数，在函数中用Inflater对视图进行绘制
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Returning null leaves the fragment without a view, so onViewCreated, which dereferences
		// the speaker and the views, does not run.
		if(container == null)
			return null;

		selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
		if (selectedSpeaker == null){
			return null;
		}

		//create mHandler
		mHandler = new SetupBluetoothHandler();

		// Wraps the activity in the day or night theme so the cloned inflater resolves theme
		// attributes for the current mode.
		final Context context = new ContextThemeWrapper(getActivity(), 
				ApplicationManager.getInstance().isNightMode()? R.style.nightTheme : R.style.dayTheme);

		LayoutInflater mInflater = inflater.cloneInContext(context);

		myView = mInflater.inflate(R.layout.setup_bluetooth_fragment_list, container, false);

		if (isCreate){//在打开时播放动画
			LinearLayout viewpager_item_location = (LinearLayout) myView.findViewById(R.id.content_layout);
			RelativeLayout fragmentLeft = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentLeft, viewpager_item_location);
			isCreate = false;
		}

		return myView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker()!=null){
			// With several speakers the title names the one being set up; with only one it is the
			// generic Bluetooth title.
			if (SpeakerManager.getAllSpeakerList().size()>1){
				title = SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSpeakerNickName();
			} else {
				title = getResources().getString(R.string.setup_bluetooth);
			}
		}

		SetupActivity.setFragmentTitle(title);

		if(ApplicationManager.getInstance().isTablet()&&(SetupActivity.mStack.size()<=2)){
			SetupActivity.showActionbarStyle(false);
		} else {
			SetupActivity.showActionbarStyle(true);
		}

		// Views must be bound before showSwitch writes to them, and both must happen before the
		// info request, whose reply the handler applies to these views.
		initViews();
		showSwitch();

		SetupBluetoothControl.getSpeakerBluetoothInfoCommand(selectedSpeaker);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so myView is already inflated; the handler later re-reads the
		// device list on each info reply.
		ShowDeviceList();
	};

	@Override
	public void onDetach(){
		Log.i(TAG, "onDetach");
		mHandler = null;
		super.onDetach();
	};

	public static SpeakerClass getSelectedSpeaker() {
		if (selectedSpeaker == null){
			Log.w(TAG, "selectedSpeaker == null");
		}
		return selectedSpeaker;
	}
	public static void setSelectedSpeaker(SpeakerClass speaker) {
		selectedSpeaker = speaker;
	}
	
	/**
	 * These accessors dereference selectedSpeaker with no check, so a speaker must have been set;
	 * they read and write its setup data, which showSwitch reads back.
	 */
	public static boolean isBluetoothState(){
		return selectedSpeaker.getSetupData().isBluetooth();
	}
	public static void setBluetoothState(boolean switchState)
	{		
		selectedSpeaker.getSetupData().setBluetooth(switchState);
	}

	public static void setBtDiscoverableState(boolean switchState)
	{		 
		selectedSpeaker.getSetupData().setBtDiscoverable(switchState);
	}
	public static boolean isBtDiscoverable(){
		return selectedSpeaker.getSetupData().isBtDiscoverable();
	}
	
	
	public static void setBluetoothAutoState(boolean switchState)
	{
		selectedSpeaker.getSetupData().setBluetoothAuto(switchState);
	}

	private void initViews(){
		bluetoothSwitch = (SwitchButton)myView.findViewById(R.id.item_switch);
		bluetoothDiscoverableSwitch = (SwitchButton)myView.findViewById(R.id.auto_item_switch);
		discoverableLayout = (LinearLayout)myView.findViewById(R.id.discoveralbe_layout);
		autoRl = (RelativeLayout)myView.findViewById(R.id.rl_auto_switch);
		btRl = (RelativeLayout)myView.findViewById(R.id.rl_bt_switch);
		timeText = (TextView)myView.findViewById(R.id.time_text);
		bluetoothSwitch.setOnTouchListener(new OnMyTouchListner());
		bluetoothDiscoverableSwitch.setOnCheckedChangeListener(new OnMyCheckChangedListener());
	}

	private void showSwitch(){
		Log.i(TAG, "bluetooth switch setChecked: " + isBluetoothState ());
		Log.i(TAG, "Discoverab switch setChecked: " + isBtDiscoverable ());

		bluetoothSwitch.setChecked(isBluetoothState (),false);
		bluetoothDiscoverableSwitch.setChecked(isBtDiscoverable(),false);

		//show discoverable status layout when bluetooth is on
		setBluetoothSettingEnable(SetupBluetoothFragment.isBluetoothState ());

	};

	public class OnMyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//no action on click
		};
	}

	/**
	 * Needs myView from onCreateView; without a view (no container or no speaker) there is nothing
	 * to fill.
	 */
	private void ShowDeviceList()
	{
		if (myView == null){
			return;
		}
		mItemAdapter = new BluetoothDeviceListAdapter(getActivity(), BluetoothDeviceList.getInstance().getBluetoothDevicesNodes());
		// The paired phones are listed below the switches; a tap connects that phone.
		deviceListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		deviceListView.setAdapter(mItemAdapter);
		deviceListView.setOnItemClickListener(new onMyItemClick());

	}

	public class BluetoothDeviceListAdapter extends BaseAdapter{
		private static final String TAG = "BluetoothDeviceListAdapter";

		LayoutInflater mInflater;
		List<BluetoothDevice> mList;
		/**
		 * Leaves mList null, which getCount and getItem treat as an empty list.
		 */
		public BluetoothDeviceListAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}

		public BluetoothDeviceListAdapter(Context context,List<BluetoothDevice> list){
			mInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		public List<BluetoothDevice> getList() {
			return mList;
		}

		public void setList(List<BluetoothDevice> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			if(mList == null){
				return 0;
			}

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			if(mList == null){
				return null;
			}
			return mList.get(position);	
		}	

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			View v =  null;
			// Each call inflates a new row and ignores convertView, so rows are never reused; the
			// holder only serves to wire the row's children.
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.setup_list_folder_bluetooth_device_item, null);
			holder.imageIcon = (ImageView)v.findViewById(R.id.ItemTypeIcon);
			holder.title = (TextView)v.findViewById(R.id.ItemName);
			holder.connect = (TextView)v.findViewById(R.id.item_connect);
			holder.exclamation = (ImageView)v.findViewById(R.id.ItemEnter);
			v.setTag(holder);

			holder.imageIcon.setImageResource(R.drawable.device_share);
			holder.title.setText(mList.get(position).getName());
			// The info icon carries its position, but its click listener does nothing.
			holder.exclamation.setTag(position);
			holder.exclamation.setOnClickListener(new OnMyClickListener());
			
			v.setTag(position);//bind the position value(视图设置位置信息，为了区分是当前选中的item的位置，

			// Status text follows the device's connect state in the model; it changes only when
			// the handler refreshes the adapter.
			if(mList.get(position).getConnectState() == true){
				holder.connect.setText(R.string.bluetooth_connected);
			}else{
				holder.connect.setText(R.string.bluetooth_not_connected);
			}
			
			return v;
		}

		public class ViewHolder{
			public ImageView imageIcon;
			public TextView title;
			public TextView connect;
			public ImageView exclamation;
		}
		
	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItem returns null only when the list is null, and then there are no rows to tap;
			// a position maps straight to the adapter list.
			BluetoothDevice device = (BluetoothDevice) mItemAdapter.getItem(position);
			Log.i(TAG, "device name is: " + device.getName());

			//建立内部模型的连接
			SetupBluetoothControl.connectSpeakerBluetoothCommand(selectedSpeaker, device.getId());
		}
	}

	public class OnMyTouchListner implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only ACTION_UP acts, and returning false lets the switch still handle the touch
			// itself. An OnTouchListener runs before the view's own handling, so isChecked still
			// holds the state from before this tap: unchecked means the user is turning Bluetooth
			// on.
			if(event.getAction() == MotionEvent.ACTION_UP){ 
				if(v.getId() == R.id.item_switch){
					//set state
					Log.i(TAG,"OnMyTouchListner.ACTION_UP: " + bluetoothSwitch.isChecked());
					if (!bluetoothSwitch.isChecked()){
						// Switching power either way ends any discoverable period, so the count is
						// reset to 120, hidden and stopped before the command goes out.
						discoverableTime = DISCOVERABLE_TIME_LIMITE;
						timeText.setVisibility(View.GONE);
						setBtDiscoverableState(false);
						stopCountDownTimer();

						//set to model
						SetupBluetoothControl.openSpeakerBluetoothCommand(selectedSpeaker);
						// The section and the model change right away without waiting for
						// MSG_BLUETOOTH_OPEN_RESULT, which then redraws the switches from this
						// same model.
						setBluetoothSettingEnable(true);
						setBluetoothState(true);
					}else{
						discoverableTime = DISCOVERABLE_TIME_LIMITE;
						timeText.setVisibility(View.GONE);
						setBtDiscoverableState(false);
						stopCountDownTimer();

						//set to model
						SetupBluetoothControl.closeSpeakerBluetoothCommand(selectedSpeaker);
						setBluetoothSettingEnable(false);
						setBluetoothState(false);
					}

				} 		
				else if(v.getId() == R.id.auto_item_switch){
					Log.i(TAG,"OnMyTouchListner.ACTION_UP: " + bluetoothSwitch.isChecked());
					//set state
					if (!bluetoothDiscoverableSwitch.isChecked()){
						// This follows the same rule as OnMyCheckChangedListener: turning on
						// restarts the count at 120 without showing it, and the speaker's reply
						// starts the display.
						discoverableTime = DISCOVERABLE_TIME_LIMITE;
						setBtDiscoverableState(true);
						SetupBluetoothControl.setBluetoothDiscoverableCommand(selectedSpeaker, true);

					} else {
						discoverableTime = DISCOVERABLE_TIME_LIMITE;
						timeText.setVisibility(View.GONE);
						setBtDiscoverableState(false);
						stopCountDownTimer();
						SetupBluetoothControl.setBluetoothDiscoverableCommand(selectedSpeaker, false);
					}
				}


			}

			return false;
		}
	}
	public class OnMyCheckChangedListener  implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			//set state
			if (isChecked){
				// Turning discoverable on only resets the count and sends the command; the
				// countdown text and timer start when MSG_BLUETOOTH_DISCOVERABLE_STATE or
				// MSG_BLUETOOTH_SWITCH_INFO arrives.
				discoverableTime = DISCOVERABLE_TIME_LIMITE;
				setBtDiscoverableState(true);
				SetupBluetoothControl.setBluetoothDiscoverableCommand(selectedSpeaker, true);

			} else {
				// Turning it off clears the countdown locally at once, since no remaining time is
				// needed.
				discoverableTime = DISCOVERABLE_TIME_LIMITE;
				timeText.setVisibility(View.GONE);
				setBtDiscoverableState(false);
				stopCountDownTimer();
				SetupBluetoothControl.setBluetoothDiscoverableCommand(selectedSpeaker, false);
			}

		}
	}


	/**
	 * Built in onCreateView on the main thread, so it runs there and may touch views; every case
	 * assumes the views bound by initViews exist.
	 */
	public class SetupBluetoothHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{  
			Log.i(TAG, "handleMessage: " + msg.what);

			switch (msg.what)
			{
			case MSG_BLUETOOTH_SWITCH_INFO:

				//取用音箱返回的可见倒计时时间
				discoverableTime = msg.arg1;

				// Whether the countdown is shown depends on the model's discoverable flag, not on
				// this message.
				if (isBtDiscoverable()){
					timeText.setVisibility(View.VISIBLE);
					timeText.setText(getTimeText(discoverableTime));
					startCountDownTimer();
				} else {
					discoverableTime = DISCOVERABLE_TIME_LIMITE;
					timeText.setVisibility(View.GONE);
					stopCountDownTimer();
				}

				// Every result ends by re-syncing both switches and the paired phones from the model.
				showSwitch();
				mItemAdapter.setList(BluetoothDeviceList.getInstance().getBluetoothDevicesNodes());
				mItemAdapter.notifyDataSetChanged();

				break;
			// Either power result clears discoverable, as a local power change does in
			// OnMyTouchListner, and redraws the switches from the model.
			case MSG_BLUETOOTH_CLOSE_RESULT:
				setBtDiscoverableState(false);
				showSwitch();
				handleBluetoothInfo();
				break;
			case MSG_BLUETOOTH_OPEN_RESULT:
				setBtDiscoverableState(false);
				showSwitch();
				handleBluetoothInfo();
				break;
			case MSG_BLUETOOTH_DISCOVERABLE_STATE:

				// arg1 == 1 means discoverable; the countdown resumes from the current
				// discoverableTime, which is 120 after a local switch-on.
				if (msg.arg1 == 1){
					timeText.setVisibility(View.VISIBLE);
					timeText.setText(getTimeText(discoverableTime));
					startCountDownTimer();
				} else {
					discoverableTime = DISCOVERABLE_TIME_LIMITE;
					timeText.setVisibility(View.GONE);
					stopCountDownTimer();
				}

				showSwitch();
				break;
			case MSG_BLUETOOTH_DISCOVERABLE_TIME_UPDATE:

				// Redraws from the value the timer thread has just decremented. At zero, for
				// example after 120 ticks, it shows (00:00) once, then clears the period and
				// redraws the switches as off.
				timeText.setText(getTimeText(discoverableTime));
				
				if (discoverableTime <= 0){
					discoverableTime = DISCOVERABLE_TIME_LIMITE;
					timeText.setVisibility(View.GONE);
					stopCountDownTimer();
					setBtDiscoverableState(false);
					showSwitch();
				}
				break;
			}

			super.handleMessage(msg);    
		}
	}; 

	/**
	 * ownTimer is captured when the task is built, right after startCountDownTimer assigns the new
	 * Timer, so the task knows which timer it belongs to.
	 */
	public class RemainingTimeTask extends TimerTask { 

		private final Timer ownTimer = timer;

		@Override
		public void run() { 

			Log.d(TAG, "timer running");
			// Counts down only while the fragment is visible; when time runs out or the page is
			// hidden, it cancels itself and its timer, and clears the shared field only if no
			// newer timer has replaced it.
			if (discoverableTime > 0 && isVisible()){
				discoverableTime--;
			} else { //超时或fragment不可见（退出）时cancel
				this.cancel();
				if (ownTimer!=null){
					ownTimer.cancel();	
				}
				synchronized (SetupBluetoothFragment.this) {
					if (timer == ownTimer){
						timer = null;
					}
				}
			}

			Log.d(TAG, "remainingTime: " + discoverableTime);

			// A tick is posted even on the stopping run, so the handler sees the final value, such
			// as 0, and cleans up.
			Message msg = new Message();
			msg.what = MSG_BLUETOOTH_DISCOVERABLE_TIME_UPDATE;

			if (mHandler != null){
				mHandler.sendMessage(msg);
			}

		} 
	}

	/**
	 * Any running timer is cancelled first so that only one task decrements discoverableTime; the
	 * first run fires at once, then once every second.
	 */
	private void startCountDownTimer() {
		synchronized (this) {
		if (timer == null){
			timer = new Timer();
		} else {
			timer.cancel();
			timer = null;
			timer = new Timer();
		}

		timer.scheduleAtFixedRate(new RemainingTimeTask(), 
				0, // 延时0ms 	
				1000);//每隔1s执行一次 
		}
	}

	private void stopCountDownTimer(){
		synchronized (this) {
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		}
	};

	private String getTimeText(int remainingTime){
		// Formats seconds as (mm:ss): 125 gives s = 5 and m = 2, so (02:05).
		int s = remainingTime % 60;

		int h = remainingTime /60/60;
		int m = (remainingTime % 3600) / 60;

		String time = "(" + (m<10? ("0" + m) : m) + ":" + (s<10? ("0" + s) : s) + ")";

		return time;
	}

	private void handleBluetoothInfo(){
		// Only logs the model's power state; it changes nothing.
		String bluetoothState = isBluetoothState() == true? "true" : "false";
		Log.i(TAG, "set bluetoothState: " + bluetoothState);
	}

	public void setBluetoothSettingEnable(boolean isOpen){

		if (isOpen){
			discoverableLayout.setVisibility(View.VISIBLE);
		} else {
			discoverableLayout.setVisibility(View.GONE);
		}
	} 

	/**
	 * Sets the list's height to fit every row: each row is measured unconstrained and the heights
	 * are summed, with one divider between each pair; for example, three 100 px rows with 2 px
	 * dividers give 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  

		if (listView == null)  
		{  
			return; 
		}  

		Adapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {  
			return;  
		} 

		int totalHeight = 0;  

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
			View listItem = listAdapter.getView(i, null, listView);  
			listItem.measure(0, 0);  
			totalHeight += listItem.getMeasuredHeight();  
		}  

		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));  

		listView.setLayoutParams(params);  
	} 

	/**
	 * Opens fragment over the page at the head of SetupActivity's stack, using the shared slide
	 * transition.
	 */
	private void showFragment(Fragment fragment){
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment);
	}

	@Override
	public void onFragmentBackClicked() {
		// On a tablet, when this page is one of the first two stack entries, back leaves the app
		// instead of popping; on a phone it always pops.
		if(ApplicationManager.getInstance().isTablet()){
			if(SetupActivity.mStack.size()>2){
				SetupActivity.popStackItem();
			}else{
				ApplicationManager.getInstance().exit();
			}
		}

		else{
			SetupActivity.popStackItem();
		}
	}

}
