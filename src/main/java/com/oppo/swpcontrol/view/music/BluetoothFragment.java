/*
 * Shows the speakers that currently have a Bluetooth device connected, and opens a disconnect
 * screen when a row is tapped. onCreate publishes this instance's handler through the static
 * mHandler and asks BluetoothControl for the list. Handled MSG_BLUETOOTH_LIST messages turn the
 * "speakerList" entry into BluetoothListItem objects, rebuild the row maps in mItemList and rebind
 * the ListView. A WFS_IPC_MSG_BLUETOOTH_INFO message sends the request again. onDestroy drops
 * pending messages and clears the static handler only if it still points at this instance.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.BluetoothControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
	private static final String TAG = "BluetoothFragment";
	/**
	 * Static entry point that other code uses to post list results to the live fragment; it is
	 * null once the owning instance is destroyed.
	 */
	public static BluetoothFragmentHandler mHandler = null;
	private BluetoothFragmentHandler mOwnHandler = null;
	public static final int MSG_BLUETOOTH_LIST = 0;
	private List<Map<String, Object>> mItemList;
	private MyItemAdapter mItemAdapter;
	View myView = null;
    LinearLayout noConnLayout = null;

    /**
     * True until the first onCreateView of this instance, so the slide-in animation plays once and
     * not when the view is rebuilt later.
     */
    boolean isCreated=true;

	
	public class ItemViewHolder
	{
		public ImageView type;
		public TextView name;
		public TextView ItemDeviceName;
		public ImageView select;
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Without a parent container there is nothing to attach to, so no view is built and
		// onViewCreated will not run.
		if(container == null)
		{
			return null;
		}

		myView =  inflater.inflate(R.layout.music_bluetooth_fragment, container, false);

		RelativeLayout mPageLeft=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
		RelativeLayout mPageRight=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Right);
		
		if(isCreated){
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), mPageLeft, mPageRight);
			isCreated=false;
		}
		
		MusicActivity.hideActionbarSearchBtn();

		return myView;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.setFragmentTitle(R.string.bluetooth);
		// Tablets get the action bar style with false, phones with true.
		if(ApplicationManager.getInstance().isTablet()) {
			MusicActivity.showActionbarStyle(false);
		} else {
			MusicActivity.showActionbarStyle(true);
		}
		initViews();
		ShowDeviceList();
	}
		
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// The fragment keeps its own reference so onDestroy can tell whether the static mHandler
		// was since replaced by another instance.
		mOwnHandler = new BluetoothFragmentHandler();
		mHandler = mOwnHandler;
		
		mItemList = new ArrayList<Map<String, Object>>();
		
        // Sent before any view exists; rows appear only when the handler gets a MSG_BLUETOOTH_LIST
        // reply and rebuilds mItemList.
        BluetoothControl.getBluetoothConnectedSpeakerList();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (mOwnHandler != null) {
			// A null token removes every pending message and callback, so no list update runs
			// against a destroyed fragment.
			mOwnHandler.removeCallbacksAndMessages(null);
			if (mHandler == mOwnHandler) {
				mHandler = null;
			}
			mOwnHandler = null;
		}
		super.onDestroy();
	}
	
	private void initViews() {
        noConnLayout = (LinearLayout)myView.findViewById(R.id.bluetooth_no_conn_layout);
	}
	
	/**
	 * Called on view creation and after each list update: it switches the "no connection" layout
	 * by whether mItemList is empty and binds a new adapter that reads mItemList directly.
	 */
	private void ShowDeviceList()
	{
		Log.i(TAG, "ShowDeviceList");
		if(mItemList == null)
			return;
        if (mItemList.size() > 0) {
            noConnLayout.setVisibility(View.GONE);
        } else {
            noConnLayout.setVisibility(View.VISIBLE);
        }

		ListView lv = (ListView)myView.findViewById(R.id.bluetooth_list);

		mItemAdapter = new MyItemAdapter(myView.getContext());
		Log.d(TAG, "the listview:adapter is " + lv + ":" + mItemAdapter);
		lv.setAdapter(mItemAdapter);

		lv.setOnItemClickListener(new onMyItemClick());
	}
	
	/**
	 * Replaces the rows in place, one map per item: "name" holds the nickname taken from the full
	 * speaker name, "devicename" the Bluetooth device name, "speakerMac" the MAC needed by the
	 * click handler, and "type" and "select" drawable ids. An empty input leaves mItemList empty.
	 */
	private void getItemList(List<BluetoothListItem> bluetoothfilecomplist)
	{
		Log.i(TAG, "getItemList:"+bluetoothfilecomplist.toString());
		if(mItemList == null)
			return;
		if(mItemList != null)
			mItemList.clear();

		Map<String, Object> ippane_sub_map = new HashMap<String, Object>();
		for(int i = 0; i < bluetoothfilecomplist.size(); i++)
		{
			ippane_sub_map = new HashMap<String, Object>();
			
			ippane_sub_map.put("type",Integer.valueOf(R.drawable.device_bluetooth));
			ippane_sub_map.put("name", SpeakerClass.getSpeakerNickNameFromFullName(bluetoothfilecomplist.get(i).speakerName));
			ippane_sub_map.put("devicename", bluetoothfilecomplist.get(i).bluetoothDeviceName);
			ippane_sub_map.put("select", Integer.valueOf(R.drawable.list_enter));
			
			ippane_sub_map.put("speakerMac", bluetoothfilecomplist.get(i).speakerMac);
			Log.d(TAG, "the speakername:bluetoothDeviceName is " + bluetoothfilecomplist.get(i).speakerName + ":"+bluetoothfilecomplist.get(i).bluetoothDeviceName);
			mItemList.add(ippane_sub_map);
		}
	}

	public class MyItemAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public MyItemAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Reads the shared mItemList live, so the count follows every rebuild done by getItemList.
		 */
		public int getCount()
		{
            return mItemList.size();
		}

		public Object getItem(int index)
		{
			return null;
		}

		public long getItemId(int index)
		{
			return 0;
		}

		/**
		 * Uses the ViewHolder pattern: a new row view is inflated only when none is recycled, and
		 * the holder stored in its tag is reused afterwards. The icon id is stored as an Integer
		 * and read back through toString and parseInt.
		 */
		public View getView(int index, View convertView, ViewGroup parent)
			{
				ItemViewHolder itemViewHolder;
			
				if(convertView == null)
				{
					itemViewHolder = new ItemViewHolder();

					convertView = mInflater.inflate(R.layout.list_bluetooth_item, null);
	
					itemViewHolder.type = ((ImageView)convertView.findViewById(R.id.ItemTypeIcon));
					itemViewHolder.name = ((TextView)convertView.findViewById(R.id.ItemName));
					itemViewHolder.ItemDeviceName = ((TextView)convertView.findViewById(R.id.ItemDeviceName));
					itemViewHolder.select = ((ImageView)convertView.findViewById(R.id.ItemEnter));

					convertView.setTag(itemViewHolder);
				}
				else
					itemViewHolder = (ItemViewHolder)convertView.getTag();
		
				itemViewHolder.type.setImageResource(Integer.parseInt(mItemList.get(index).get("type").toString()));
				itemViewHolder.name.setText((String)(mItemList.get(index)).get("name"));
				itemViewHolder.ItemDeviceName.setText((String)(mItemList.get(index)).get("devicename"));
				
				return convertView;
			}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
		
			// Passes the nickname, MAC and Bluetooth device name of the tapped row to the
			// disconnect screen, which is shown over the fragment on top of the music stack.
			startDisconnectBTActivity((String)mItemList.get(position).get("name"), 
					                 (String)mItemList.get(position).get("speakerMac"),
					                 (String)mItemList.get(position).get("devicename"));
			
		}
	}
	
	public class BluetoothFragmentHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_BLUETOOTH_LIST:
					try {
						// msg.obj must be a Map; any other type throws ClassCastException, which
						// the outer catch swallows, leaving the list unchanged.
						Map<String, Object> map = (Map<String, Object>)msg.obj;
						Object o = map.get("speakerList");
						if(o != null) { //bluetooth list is got successfully.
							Gson gson = new Gson();
							// The entry is a generic object, so it is written back to JSON and
							// parsed again with a TypeToken to get typed BluetoothListItem
							// objects. If parsing throws, the empty list made above is used and
							// the no-connection layout shows.
							String list = gson.toJson(o);
							List<BluetoothListItem> bluetoothlist= new ArrayList<BluetoothListItem>();
							try {
								Type type = new TypeToken<List<BluetoothListItem>>() {
								}.getType();
								bluetoothlist = gson.fromJson(list, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.w(TAG, "set Bluetooth Devices List.");
							getItemList(bluetoothlist);
							ShowDeviceList();						
						} else {
							// A reply without "speakerList" is treated as no connected devices:
							// the rows are cleared and the no-connection layout is shown.
							Log.w(TAG, "set Bluetooth Devices List to empty");
							List<BluetoothListItem> bluetoothlist= new ArrayList<BluetoothListItem>();
							getItemList(bluetoothlist);
							ShowDeviceList();

						}
			
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HttpServerService.WFS_IPC_MSG_BLUETOOTH_INFO:
					// A speaker's Bluetooth info (bluetoothName) changed: ask for the list again.
					BluetoothControl.getBluetoothConnectedSpeakerList();
					break;
		
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Opens SelectBTToPlayActivity with the extras "name", "mac" and "btname", then applies a
	 * right-to-left slide through the activity held in HomeActivity.mContext.
	 */
	private void startBTToPlayActivity(String name, String mac, String bluetoothname)
	{
		
		Intent intent = new Intent(this.getActivity(), SelectBTToPlayActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("mac", mac);
		intent.putExtra("btname", bluetoothname);
	    startActivity(intent);

        ((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	private void startDisconnectBTActivity(String name, String mac, String bluetoothname)
	{
        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new DisconnectBTFragment(name, mac, bluetoothname));
	}
    /**
     * On a tablet, back pops the music stack only while it holds more than two entries and
     * otherwise exits the app. For example, with exactly two entries, back exits. On a phone it
     * always pops.
     */
    public void onBackClicked() {
        if(ApplicationManager.getInstance().isTablet()) {
            if(MusicActivity.getmStack().size() > 2) {
                MusicActivity.popStackItem();
            } else {
                ApplicationManager.getInstance().exit();
            }
        } else {
            MusicActivity.popStackItem();
        }
    }
}
