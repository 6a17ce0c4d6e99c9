/*
 * Lists the groups of the current scene for timing play, showing a live countdown of each group's
 * remaining time, and opens SetupGroupTimePickingFragment when a row is tapped. Each row is a map
 * with the keys groupClass, groupName, duration, remainingTime and timer; getNodeItemList builds
 * these rows with zero times. onViewCreated sends getTimingPlayRemainingTimeCommand, and a
 * MSG_TIMGING_PLAY_LIST_INFO message carrying a map goes to updateMapList. That method stores the
 * time and starts a per-row java.util.Timer whose RemainingTimeTask posts the decremented value
 * each second as MSG_TIMGING_PLAY_TIME_UPDATE. The handler writes that value into the row map on
 * the main thread and redraws the list.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupTimingControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SetupGroupListFragment extends Fragment implements
		SetupActivity.IOnBackClicked {

	/**  handler message*/
	public static final int FROM_SETUP_TIMING_PLAY = 0;
	
	/**  handler message*/
	public static final int MSG_TIMGING_PLAY_LIST_INFO = 0;
	
	/** handler message*/
	public static final int MSG_TIMGING_PLAY_TIME_UPDATE = 1;
	
	/** handler message*/
	public static final int MSG_TIMGING_GET_REMAINING_TIME = 2;
	
	private final static String TAG = "SetupGroupListFragment";

	// List
	ListView listView = null;
	// items
	List<SettingNode> nodeList;
	/**
	 * Stays -1 when the no-argument constructor is used; setActionBarTitle receives it, but the
	 * title does not depend on it.
	 */
	int type = -1;
	private SetupGroupListAdapter mItemAdapter;

	private boolean isCreate = false;
	
	View myView = null;
	
	//handler
	public static SetupSpeakerListHandler mHandler;
	
	public SetupGroupListFragment() {
	}

	public SetupGroupListFragment(int type) {
		this.type = type;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
	}

	
    @Override
	public void onResume() {
		Log.i(TAG, "onResume");
        setActionBarTitle(type);

	    // Tablets and phones get different action-bar styles; the same choice is repeated in
	    // onViewCreated.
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

    	mHandler = new SetupSpeakerListHandler();
		// The view is inflated against the container for layout parameters but not attached, since
		// the fragment manager adds it.
		myView = inflater.inflate(R.layout.fragment_list, container, false);
        
		RelativeLayout rl=(RelativeLayout)myView.findViewById(R.id.content_layout);
    	RelativeLayout rlLeft=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
    	
		if (isCreate) {
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), rlLeft, rl);
			isCreate = false;
		}
		return myView;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		initViews();
	}   
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        
        setActionBarTitle(type);
        if (ApplicationManager.getInstance().isTablet()) {
    		SetupActivity.showActionbarStyle(false);
        } else {
        	SetupActivity.showActionbarStyle(true);
        }
        // Clears the speaker chosen on other setup screens before the remaining-time request is
        // sent.
        SelectedSetupSpeaker.getInstance().resetSelectedSpeaker();
        
        //send command, get timing play remaining time
        SetupTimingControl.getTimingPlayRemainingTimeCommand();
}
    
    @Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		mHandler = null;
		super.onDetach();
	}

	/**
	 * @Title: setActionBarTitle
	 * @Description: set actionBar title
	 */
	private void setActionBarTitle(int type) {
    	// The title is always R.string.timing_play, whatever type is passed in.
    	int resId = R.string.timing_play;
		
		SetupActivity.setFragmentTitle(resId);
    }

	private void initViews() {
		listView = (ListView) myView.findViewById(R.id.fragment_list_content);
	
		showDeviceList();

	}

	private void testData() {
		List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
		String name;
		double remainingTime;
		Map<String, Object> mMap_tmp;
		for (int i = 0; i < 2; i++) {
			mMap_tmp = new HashMap<String, Object>();
			
			if (i == 1) {
				name = "oppo speaker+1";
				remainingTime = 5;
			} else {
				name = "00-00-5E-00-53-01";
				remainingTime = 10;
			}
			mMap_tmp.put("groupName", name);
			mMap_tmp.put("remainingTime", remainingTime);
			
			mItemAdapter.updateMapList(mMap_tmp);
			mItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示现有设备列表
	 */
	private void showDeviceList() {
		mItemAdapter = new SetupGroupListAdapter(myView.getContext());
		mItemAdapter.setList(getNodeItemList());
		listView.setAdapter(mItemAdapter);
		listView.setOnItemClickListener(new onMyItemClick());
	}
	

	/**
	 * 返回设备列表
	 * 
	 * @return 设备列表
	 */
	private List<Map<String, Object>> getNodeItemList() {
		
		List<Map<String, Object>> mapList;
		
		List<GroupClass> list = SpeakerManager.getCurrScene().getGroupList();
		mapList = new ArrayList<Map<String,Object>>();
		GroupClass groupClass = null;
		
		// A null or empty group list yields an empty, non-null list, so the adapter always has a
		// list to count.
		if (list == null || list.size() == 0) {
			return mapList;
		}
		
		for (int i = 0; i < list.size(); i++) {
			
			Map<String, Object> mMap_tmp = new HashMap<String, Object>();
			groupClass = list.get(i);
				mMap_tmp.put("groupClass", groupClass);
				mMap_tmp.put("groupName", groupClass.getGroupFullName());
				// Times start at zero, which hides the countdown until a remaining-time update
				// arrives.
				mMap_tmp.put("duration", 0);
				mMap_tmp.put("remainingTime", 0);
				mMap_tmp.put("timer", null);
				mapList.add(mMap_tmp);
		}
		
		return mapList;
	}

	public void resetItemList() {
		// Only the times are zeroed here; any Timer stored under "timer" is left in the map.
		List<Map<String, Object>> mapList = mItemAdapter.getList();
		for (int i = 0; i < mapList.size(); i++) {
			Map<String, Object> mMap_tmp = mapList.get(i);
			mMap_tmp.put("duration", 0);
			mMap_tmp.put("remainingTime", 0);
		}
	}

	//show other fragment
	private void showFragment(Fragment fragment) {
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment);
	}

	@Override
	public void onFragmentBackClicked() {
		// On a tablet, when the stack holds two or fewer items, back exits the whole application
		// instead of popping a page.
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

	/**
	 * Counts the remaining time of one group down by one second per run
	 * and posts the new value to the handler.
	 */
	public class RemainingTimeTask extends TimerTask {
		String groupName = "";
		/**
		 * The list is fetched from the adapter when the task is built, so the task keeps working
		 * on that list object even if setList later replaces it.
		 */
		List<Map<String, Object>> list = mItemAdapter.getList();

		public RemainingTimeTask(String groupName) {
			this.groupName = groupName;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "timer running, groupName: " + groupName);

			for (int i = 0; i < list.size(); i++) {
				GroupClass groupClass = (GroupClass) list.get(i).get(
						"groupClass");
                String groupName_tmp = groupClass.getGroupFullName();
                // Rows are matched on the group's full name, the same key that updateMapList uses.
                if (groupName_tmp.equals(groupName)) {
	        		int remainingTime = (Integer) list.get(i).get("remainingTime");

	        		// The task only reads the map; the handler writes the new value back. So from
	        		// 3 the ticks post 2, then 1, then 0. At 0, or as soon as the fragment is not
	        		// visible, the task cancels itself and the row's timer and posts the unchanged
	        		// value.
	        		if (remainingTime > 0 && isVisible()) {
			            remainingTime--;				            
	        		} else {
	        			this.cancel();
	        			Timer timer_new = (Timer) list.get(i).get("timer");
	        			if (timer_new != null) {
	        				timer_new.cancel();
	        			}
	        		}
			            
            		Log.d(TAG, "remainingTime: " + remainingTime);
			        Message msg = new Message();
			        msg.what = MSG_TIMGING_PLAY_TIME_UPDATE;
			        msg.arg1 = remainingTime;
			        msg.obj = groupName_tmp;
			        // The value is passed through the handler so the map and the list view are
			        // changed on the handler's thread, not on the timer thread.
			        if (mHandler != null) {
			        	mHandler.sendMessage(msg);
			        }
			        break;
                }
			}
		}
	}

	//adapter
	public class SetupGroupListAdapter extends BaseAdapter {

		private static final String TAG = "GroupListAdapter";
		List<Map<String, Object>> mList;

		LayoutInflater mInflater;

		public SetupGroupListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public SetupGroupListAdapter(Context context,
				List<Map<String, Object>> mList) {
			this.mInflater = LayoutInflater.from(context);
			this.mList = mList;
		}

		public List<Map<String, Object>> getList() {
			return this.mList;
		}

		public void setList(List<Map<String, Object>> mList) {
			this.mList = mList;
		}

		/**
		 * Incoming times are read as Doubles and truncated, so 90.7 becomes 90. A missing or
		 * non-positive value sets both remainingTime and duration to 0 and starts no new timer.
		 */
		public synchronized void updateMapList(Map<String, Object> map) {
			for (int i = 0; i < mList.size(); i++) {
				String groupName = ((GroupClass) mList.get(i).get("groupClass"))
						.getGroupFullName();
				if (groupName.equals(map.get("groupName"))) {
					int remainingTime = 0;
					if ((Double) map.get("remainingTime") == null) {
						remainingTime = 0;
					} else {
						remainingTime = ((Double) map.get("remainingTime"))
								.intValue();
					}
					
					if (remainingTime <= 0) {
						mList.get(i).put("remainingTime", 0);
						mList.get(i).put("duration", 0);
					} else {
						mList.get(i).put("remainingTime", remainingTime);
						
						int duration;
						if ((Double) map.get("duration") == null) {
							duration = 0;
						} else {
							duration = ((Double) map.get("duration")).intValue();
						}
						mList.get(i).put("duration", duration);
						
						// Any timer already running for this row is cancelled and replaced, so
						// each row has at most one active countdown.
						Timer timer = (Timer) mList.get(i).get("timer");
						Timer timer_new = null;
						if (timer == null) {
							timer_new = new Timer(""+i);
						} else {
							timer.cancel();
							
							timer_new = new Timer(""+i);
						}
	                    mList.get(i).put("timer", timer_new);

						// start remaining time timer
						timer_new.scheduleAtFixedRate(
								new RemainingTimeTask(groupName), 0, 1000);
					}
				}
			}
		}
		
		@Override
		public int getCount() {
			if (mList == null) {
				return 0;
			} else {
				return mList.size();
			}
		}

		@Override
		public Object getItem(int arg0) {
			if (mList == null)
				return null;
			else
				return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		// 	after finishing getView,
		// then you must return a view object 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.setup_timging_play_list_item,
						null);
				holder.imageIcon = (ImageView) view.findViewById(R.id.item_icon);
				holder.title = (TextView) view.findViewById(R.id.item_name);
				holder.enter = (ImageView) view.findViewById(R.id.item_enter);
				holder.countDown = (TextView) view.findViewById(R.id.item_count_down);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			
			holder.imageIcon.setImageResource(R.drawable.list_icon_speaker);
			
			// The countdown is shown only for a positive remaining time, and is otherwise GONE so
			// it takes no space in the row.
			holder.countDown.setVisibility(TextView.INVISIBLE);
			// The row shows the group's nick name, while rows are matched elsewhere by full name.
			holder.title.setText(((GroupClass) mList.get(position).get("groupClass")).getGroupNickName());
			
			int remainingTime  = (Integer) mList.get(position).get("remainingTime");
			if (remainingTime > 0) {
				holder.countDown.setVisibility(TextView.VISIBLE);
				holder.countDown.setText(ShowTime(remainingTime));
			} else
				holder.countDown.setVisibility(TextView.GONE);

			return view; 
		}

		//class ViewHolder
		public class ViewHolder {
			public ImageView imageIcon;
			public TextView title;
			public ImageView enter;
			public TextView countDown;
		}	

	}

	/**
	 * 处理点击事件
	 */
	//listerner
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Log.i(TAG, "index " + position + " is select");
			
			// Only rows holding a GroupClass open the time picker, which receives the group's nick
			// name, full name and current remaining seconds.
			if (((Map<?, ?>) adapterView.getItemAtPosition(position)).get("groupClass") instanceof GroupClass) {
				GroupClass gc = (GroupClass) ((Map<?, ?>) adapterView.getItemAtPosition(position)).get("groupClass");
				int remainingTime = (Integer) ((Map<?, ?>) adapterView.getItemAtPosition(position)).get("remainingTime");
				Fragment fragment = new SetupGroupTimePickingFragment(gc.getGroupNickName(), gc.getGroupFullName(), remainingTime);
				showFragment(fragment);
			}
		}
	}

	/**
	 * handler the msg
	 */
	public class SetupSpeakerListHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMGING_PLAY_LIST_INFO:
				Map<String, Object> speakerInforMap = (Map<String, Object>) msg.obj;
				// A null payload clears every row's times instead of updating a single group.
				if (speakerInforMap == null) {
					resetItemList();
                } else {
    				mItemAdapter.updateMapList(speakerInforMap);
                }
				mItemAdapter.notifyDataSetChanged();
				break;
			case MSG_TIMGING_PLAY_TIME_UPDATE:
		        String groupName = (String) msg.obj;
		        int remainingTime = Integer.valueOf(msg.arg1);
		        for (int i = 0; i < mItemAdapter.getList().size(); i++) {
		            String groupName_tmp = ((GroupClass) mItemAdapter.getList().get(i).get("groupClass")).getGroupFullName();
		            if (groupName.equals(groupName_tmp)) {
		                mItemAdapter.getList().get(i).put("remainingTime", remainingTime);
			            // Reaching zero also clears the row's duration, which matches what
			            // updateMapList stores for a non-positive time.
			            if (remainingTime == 0) {
			                mItemAdapter.getList().get(i).put("duration", 0);
			            }
		                break;
		            }
		        }
				
				mItemAdapter.notifyDataSetChanged();
				break;
			case MSG_TIMGING_GET_REMAINING_TIME:
				// Requests the remaining times again; the results come back through
				// MSG_TIMGING_PLAY_LIST_INFO.
				SetupTimingControl.getTimingPlayRemainingTimeCommand();
				break;
			}

			super.handleMessage(msg);
		}

	}
	
    /**
     * Formats seconds as [h:]mm:ss, with the hour shown only when positive and left unpadded. For
     * example, 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05", and 65 gives
     * "01:05".
     */
    private String ShowTime(int second){
    	
    	int hm=60,hs=hm*60;
    	
    	int seconds=second%60;
    	int minutes=(second/hm)%hm;
    	int hours=(second/hs);
    	
    	String time="";
    	
    	if(hours>0) time=hours+":";
    	if(minutes<10) time+="0";
    	time+=minutes+":";
    	
    	if(seconds<10) time+="0";
    	time+=seconds;
    	
    	return time;
    	
    }
}
