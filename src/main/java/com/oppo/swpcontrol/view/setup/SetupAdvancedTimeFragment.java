/*
 * Shows three read-only rows with the speaker's time zone, date and time. onCreateView creates the
 * static handler and sends getTimeInfoCommand. When MSG_GET_SPEAKER_TIME_RETURN arrives,
 * handleTimeInfo reveals the row contents and starts a one-second Timer. Each tick advances
 * SpeakerTime by a second off the main thread, then posts a redraw through the handler. onDetach
 * clears the handler and cancels the timer, ending both. Five taps on the time row's title show a
 * dialog listing the selected and host speaker nicknames. Static helpers keep an auto-time flag
 * and a time zone string in the setup shared preferences.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SetupSharedPreferences;
import com.oppo.swpcontrol.view.setup.utils.SpeakerTime;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SetupAdvancedTimeFragment extends Fragment implements SetupActivity.IOnBackClicked{

	private static final String TAG = "SetupAdvancedTimeFragment";
	
	/**
	 * Message codes for mHandler; AdvancedTimeHandler acts only on MSG_GET_SPEAKER_TIME_RETURN and
	 * passes the rest to the base class.
	 */
	public final static int MSG_GET_SPEAKER_TIME_RETURN		= 0;
	public final static int MSG_BLUETOOTH_CLOSE_RESULT		= 1;
	public final static int MSG_BLUETOOTH_OPEN_RESULT		= 2;
	
	/**
	 * Static so other classes can deliver replies; set in onCreateView and nulled in onDetach, and
	 * the timer task and tap listener check it before posting.
	 */
	public static AdvancedTimeHandler mHandler;
	
	private TimeItemAdapter mItemAdapter;
	
	private Timer secTimer = null;
	/**
	 * True only between onCreate and the first onCreateView, so the slide-in runs once per
	 * fragment instance and not when the view is rebuilt after a back-stack return.
	 */
	private boolean isCreate = false;

	/**
	 * Tap count for the time title; it lives on the fragment, so it survives the per-second
	 * redraws that recreate the listener.
	 */
	private int counter = 0;
	View myView = null;
	ListView timeItemListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		isCreate = true;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		SetupActivity.setFragmentTitle(R.string.advanced_time_setting);
		SetupActivity.showActionbarStyle(true);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (container == null) {
			return null;
		}
		mHandler = new AdvancedTimeHandler();
		// The request goes out before inflation, which is why mHandler is created first; the reply
		// arrives through it.
		SetupAdvancedControl.getTimeInfoCommand();
		myView = inflater.inflate(R.layout.setup_advanced_time_fragment, container, false);
		if(isCreate){
			LinearLayout layout = (LinearLayout) myView.findViewById(R.id.content_layout);
			RelativeLayout rl = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), rl, layout);
			isCreate = false;
		}
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupActivity.setFragmentTitle(R.string.advanced_time_setting);
		SetupActivity.showActionbarStyle(true);
			
		// timeItemListView must be found here because onViewCreated runs before onActivityCreated,
		// whose ShowDeviceList binds the adapter to it.
		initViews();
		showSwitch();
	}

	private void showSwitch() {

	}
	@Override
	public void onActivityCreated(Bundle arg0) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(arg0);
		
		ShowDeviceList();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		mHandler = null;
		// Cancelling stops further ticks, and with mHandler already null, a tick still running
		// posts no redraw.
		if(secTimer != null){
			secTimer.cancel();
			secTimer = null;
		}
		super.onDetach();
	}
	
	public class AdvancedTimeHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage: " + msg.what);
			switch(msg.what){
			case MSG_GET_SPEAKER_TIME_RETURN:
				handleTimeInfo();
				break;			
			}
			super.handleMessage(msg);
		}
		
	}
	
	private void initViews() {
		timeItemListView = (ListView) myView.findViewById(R.id.time_list);
	}
	
	private void ShowDeviceList() {
		mItemAdapter = new TimeItemAdapter(getActivity());	
		timeItemListView.setAdapter(mItemAdapter);
	}
	
	/**
	 * Acts once per adapter: the showTimeInfo guard makes later replies no-ops, and the secTimer
	 * check stops a second timer from starting.
	 */
	private synchronized void handleTimeInfo(){
		if(mItemAdapter != null && !mItemAdapter.showTimeInfo){
			mItemAdapter.showTimeInfo = true;
			mItemAdapter.notifyDataSetChanged();
			if(secTimer == null){
				secTimer = new Timer();
				// Starts with no delay and repeats every 1000 ms at a fixed rate, each tick adding
				// one second. A TimerTask can be scheduled only once, so this field's task must
				// reach schedule at most once.
				secTimer.scheduleAtFixedRate(task, 0, 1000);
			}
		}
	}
	/**
	 * Runs on the Timer thread; the redraw is posted to mHandler, which runs on the thread that
	 * created it in onCreateView.
	 */
	private TimerTask task = new TimerTask(){
		@Override
		public void run() {		
			SpeakerTime.increaceOneSecond();
			if(mHandler != null){
				mHandler.post(new Runnable(){
					public void run(){
						mItemAdapter.notifyDataSetChanged();
					}
				});
			}
		}		
	};
 	public class TimeItemAdapter extends BaseAdapter{
		private static final String TAG = "TimeItemAdapter";
		LayoutInflater mInflater;
		/**
		 * Set true by handleTimeInfo; until then only the titles show, and the content views are
		 * GONE.
		 */
		boolean showTimeInfo = false;
		public TimeItemAdapter(Context context){
			mInflater = LayoutInflater.from(context);		
		}

		@Override
		public int getCount() {
			// Fixed three rows: position 0 is time zone, 1 is date and 2 is time.
			return 3;
		}

		@Override
		public Object getItem(int itemPosition) {
			return null;
		}

		@Override
		public long getItemId(int itemId) {
			return itemId;
		}

		/**
		 * Every row reports disabled, so list item clicks and selection highlighting are off; the
		 * only interaction is the title listener on the time row.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}


		@Override
		public View getView(final int position, View convertView, 
				ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; the holder tag set
			// below is later replaced by the position.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setup_list_advanced_time_item, null);

			holder.title = (TextView) convertView.findViewById(R.id.item_name);
			holder.content = (TextView)convertView.findViewById(R.id.item_content);


			convertView.setTag(holder);
			
			switch(position){
			case 0:
				holder.title.setText(getString(R.string.advanced_time_zone) + ":");
				break;
			case 1:
				holder.title.setText(getString(R.string.advanced_time_date) + ":");
				break;
			case 2:
				holder.title.setText(getString(R.string.advanced_time_time) + ":");
				break;
			}
			
			if(showTimeInfo){
				holder.content.setVisibility(View.VISIBLE);
				if (position == 0) {
					holder.content.setText(SpeakerTime.getDisplayTimeZone());
				} else if (position == 1) {
					holder.content.setText(SpeakerTime.getDisplayDate());
				} else if (position == 2) {
					holder.content.setText(SpeakerTime.getDisplayTime());
					
					// five clicks on the time title show the speaker info dialog
					holder.title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							counter++;
							Log.i(TAG, "secret info click: " + counter);
							// Example: the fifth tap posts the dialog and resets counter to 0, so
							// five more taps are needed to show it again.
							if(counter >= 5){
								if(mHandler != null){
									// Posting through mHandler means no dialog is shown once
									// onDetach has cleared it.
									mHandler.post(new Runnable() {
										public void run() {
											SwpDialogClass dialog = new SwpDialogClass(getActivity());
											dialog.setTitleVisible(false);
											dialog.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
											dialog.setContent(getSecretInfoText());
											dialog.show();							
										}
									});
								}
								counter = 0;
							}
						}
					});
				}
			}else{
				holder.content.setVisibility(View.GONE);
			}



			convertView.setFocusable(false);
			convertView.setClickable(false);

			// Replaces the ViewHolder tag with an Integer position, which OnMyClickListener casts
			// back when a view carries this tag.
			convertView.setTag(Integer.valueOf(position));
			return convertView;

		}

		public class ViewHolder{
			public TextView title;
			public  TextView content;
			public ImageView enter;
		}		
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "position: " + position);
			
		}		
	}
	public class OnMyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// Only views with id ItemRl are handled; their Integer tag picks the editor: 0 time
			// zone, 1 date, 2 time.
			if (v.getId() == R.id.ItemRl) {
				int position = (Integer) v.getTag();
				Log.i(TAG, "position is: " + position);
				switch (position)   {
				case 0:
					// 编辑时区页面
						startActivity(new Intent(getActivity(),SetupAdvancedTimezoneEditActivity.class));
					break;
				case 1:
					// 编辑日期页面
						startActivity(new Intent(getActivity(),SetupAdvancedDateEditActivity.class));
					break;
				case 2:
					// 编辑时间页面
						startActivity(new Intent(getActivity(),SetupAdvancedTimeEditActivity.class));
					break;
				default:

					break;
				}

			}
		}
		
	}

	public class OnMyTouchListner implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			switch(action) {
			case MotionEvent.ACTION_DOWN:

			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_MOVE:

			case MotionEvent.ACTION_CANCEL:

			default:
				break;
			}

			// Every action ends here, so touch events are never consumed and reach the view's own
			// handling.
			return false;
		}

	}
	
	/**
	 * Sets the height so every row fits without scrolling; for example, 3 rows of 60 px with 1 px
	 * dividers give 180 + 1 × 2 = 182. measure(0, 0) measures each row with unspecified width and
	 * height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}

		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setLayoutParams(params);
	}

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

	/**
	 * Returns an empty string when no speaker is selected. Otherwise it returns "MPP: " plus the
	 * selected nickname and a blank line, then one "Host: " line per host speaker.
	 */
	private String getSecretInfoText() {
		if (SpeakerManager.getSelectedSpeaker() == null) {
			return "";
		}
		String info = "MPP: " + SpeakerManager.getSelectedSpeaker().getSpeakerNickName() + "\n\n";
		Iterator iterator = SpeakerManager.getHostSpeakerList().iterator();
		while (iterator.hasNext()) {
			info = info + "Host: " + ((SpeakerClass) iterator.next()).getSpeakerNickName() + "\n";
		}
		return info;
	}
	
	public static boolean isAutoTime(){
		// Defaults to true when the key has never been written.
		return SetupSharedPreferences.getSharedPreferences().getBoolean("advanced_time_switch", true);
	}
	
	public static void setAutoTime(boolean b){
		SharedPreferences.Editor editor = SetupSharedPreferences.getSharedPreferences().edit();
		editor.putBoolean("advanced_time_switch", b);
		// commit writes to storage synchronously on the calling thread.
		editor.commit();
	}

	public static String getCurrentTimeZone(){
		// Returns an empty string when no time zone has been stored.
		return SetupSharedPreferences.getSharedPreferences().getString("advanced_time_timezone", "");
	}
	
	public static void setCurrentTimeZone(String timezone){
		SharedPreferences.Editor editor = SetupSharedPreferences.getSharedPreferences().edit();
		editor.putString("advanced_time_timezone", timezone);
		editor.commit();		
	}
}
