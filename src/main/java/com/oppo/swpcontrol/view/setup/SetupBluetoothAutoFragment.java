/*
 * Shows the Bluetooth auto-connect page: a switch that turns auto-connect on or off for the
 * speaker selected in SetupBluetoothFragment, and a drag-sortable list of known devices that sets
 * their connection order. onCreateView inflates the layout and creates the static handler.
 * onActivityCreated then builds the list from BluetoothDeviceList and sets the switch from
 * SetupBluetoothFragment.isBtDiscoverable(). Toggling sends an open or close command and shows or
 * hides the list. Dropping a row moves it in the adapter and in BluetoothDeviceList, then sends
 * the full new id order to the speaker. Handler messages redraw the switch or reload the order.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupBluetoothControl;
import com.oppo.swpcontrol.view.setup.utils.BluetoothDeviceList;

import java.util.List;

public class SetupBluetoothAutoFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupBluetoothAutoFragment";
    public static final int MSG_BLUETOOTH_AUTO_CLOSE_RESULT = 0;
    public static final int MSG_BLUETOOTH_AUTO_OPEN_RESULT = 1;
    public static final int MSG_BLUETOOTH_AUTO_ORDER_UPDATE = 2;
    /**
     * Static target for result and order messages; it is created with each view and set to null in
     * onDetach.
     */
    public static SetupBluetoothAutoHandler mHandler;

    View myView = null;
    DragSortListView dragListView = null;
    Switch autoSwitch = null;

    SettingNode node1;
    SettingNode node2;
    View header;

    /**
     * Holds the same list reference as bluetoothNodeList until a MSG_BLUETOOTH_AUTO_ORDER_UPDATE
     * swaps in a new one.
     */
    private BluetoothDragAdapter mBluetoothAdapter; // 蓝牙设备列表的适配器
    List<SettingNode> bluetoothNodeList; // 蓝牙设备列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        SetupActivity.setFragmentTitle(R.string.bluetooth_auto_connect);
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
        // The handler exists before the view is returned, so results that arrive after this point
        // can reach it.
        mHandler = new SetupBluetoothAutoHandler();
        myView = inflater.inflate(R.layout.setup_bluetooth_auto_fragment_list, container, false);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SetupActivity.setFragmentTitle(R.string.bluetooth_auto_connect);
        SetupActivity.showActionbarStyle(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Must run before showAutoSwitch, because showDeviceList is where autoSwitch and
        // dragListView are looked up.
        showDeviceList();
        showAutoSwitch();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        mHandler = null;
        super.onDetach();
    }

    private void showDeviceList() {
        autoSwitch = (Switch)myView.findViewById(R.id.item_switch);

        dragListView = (DragSortListView)myView.findViewById(R.id.mytestdslv);

        // The header is added before setAdapter and shows the order heading above the device rows.
        header = LayoutInflater.from(myView.getContext()).inflate(
                R.layout.setup_list_folder_subtext_item, null);
        ((TextView)header.findViewById(R.id.ItemName)).setText(R.string.bluetooth_device_order);
        dragListView.addHeaderView(header);
        bluetoothNodeList = BluetoothDeviceList.getInstance().getBluetoothDevicesOrderNodes();
        mBluetoothAdapter = new BluetoothDragAdapter(myView.getContext(), bluetoothNodeList);
        dragListView.setAdapter(mBluetoothAdapter);

        // Drop moves a row and reports the new order; remove only drops a row locally; the scroll
        // profile sets auto-scroll speed while dragging.
        dragListView.setDropListener(onDrop);
        dragListView.setRemoveListener(onRemove);
        dragListView.setDragScrollProfile(ssProfile);

        // The list's height is fixed to fit every row.
        setListViewHeightBasedOnChildren(dragListView);
    }

    private void showAutoSwitch() {
        // The switch follows SetupBluetoothFragment.isBtDiscoverable(), and the order list is
        // shown only while it is on.
        // The listener is attached only after the state is set, so neither the first display nor
        // a later handler refresh sends an open or close command.
        autoSwitch.setOnCheckedChangeListener(null);
        autoSwitch.setChecked(SetupBluetoothFragment.isBtDiscoverable());
        autoSwitch.setOnCheckedChangeListener(new OnMyCheckedChangedListener());
        if (autoSwitch.isChecked()) {
            dragListView.setVisibility(View.VISIBLE);
        } else {
            dragListView.setVisibility(View.GONE);
        }
    }

    // Handler for bluetooth auto connect state and order updates.
    public class SetupBluetoothAutoHandler extends Handler {
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                // Open and close results both re-read the discoverable state through
                // showAutoSwitch, so the switch shows what was reported and not just what the user
                // tapped.
                case MSG_BLUETOOTH_AUTO_CLOSE_RESULT: {
                    showAutoSwitch();
                    break;
                }
                case MSG_BLUETOOTH_AUTO_OPEN_RESULT: {
                    showAutoSwitch();
                    break;
                }
                case MSG_BLUETOOTH_AUTO_ORDER_UPDATE: {
                    // Replaces the adapter's list with a fresh read of the order nodes and redraws
                    // it.
                    bluetoothNodeList = BluetoothDeviceList.getInstance()
                            .getBluetoothDevicesOrderNodes();
                    mBluetoothAdapter.setList(bluetoothNodeList);
                    mBluetoothAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public class OnMyCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i(TAG, "isChecked: " + isChecked);
            // The list is shown or hidden at once, before any result message arrives.
            if (isChecked) {
                SetupBluetoothControl.openSpeakerBluetoothAutoConnectCommand(SetupBluetoothFragment
                        .getSelectedSpeaker());
                dragListView.setVisibility(View.VISIBLE);
            } else {
                SetupBluetoothControl.closeSpeakerBluetoothAutoConnectCommand(SetupBluetoothFragment
                        .getSelectedSpeaker());
                dragListView.setVisibility(View.GONE);
            }
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Log.i(TAG, "on drop from:to " + from + ":" + to);

            // The item is taken by the drag start index before the list changes.
            SettingNode item = mBluetoothAdapter.getItem(from);

            mBluetoothAdapter.notifyDataSetChanged();
            // Removing and then inserting at the target index moves the item. With [A, B, C], from
            // 0 to 2 gives [B, C] and then [B, C, A].
            mBluetoothAdapter.remove(item);
            mBluetoothAdapter.insert(item, to);

            // The same move is applied to the device list, so the id list read on the next line is
            // in the new order.
            BluetoothDeviceList.getInstance().reorderBluetoothDevicesList(from, to);

            // The whole id list is sent, not just the moved pair, so the speaker receives the
            // complete order.
            SetupBluetoothControl.reorderSpeakerBluetoothAutoConnectCommand(SetupBluetoothFragment
                    .getSelectedSpeaker(), BluetoothDeviceList.getInstance()
                    .getBluetoothDevicesIdList());
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            Log.i(TAG, "on remove which " + which);
            // Only the adapter's list changes. Nothing is sent to the speaker and
            // BluetoothDeviceList is left as it is.
            mBluetoothAdapter.remove(mBluetoothAdapter.getItem(which));
        }
    };

    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Near the edge (w above 0.8) the speed is the row count times 1000; for 5 rows that
            // is 5000. Elsewhere it grows with w, so w = 0.5 gives 5.0.
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float)mBluetoothAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    /**
     * Measures every row so the list can be sized to show all of them at once instead of scrolling
     * on its own.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // For three rows of 100 px each with a 2 px divider and a list count of three, the height
        // is 300 + 2 × 2 = 304 px.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public class BluetoothDragAdapter extends BaseAdapter {
        List<SettingNode> mlist;

        LayoutInflater mInflater;

        public BluetoothDragAdapter(Context context, List<SettingNode> list) {
            // Keeps the caller's list reference, so the insert and remove calls below change that
            // same list.
            mlist = list;
            mInflater = LayoutInflater.from(context);
        }

        public List<SettingNode> getList() {
            return mlist;
        }

        public void setList(List<SettingNode> list) {
            mlist = list;
        }

        public void insert(SettingNode s, int position) {
            // Uses List.add at an index, so items at or after the position shift one place right;
            // position may equal the list size to append.
            mlist.add(position, s);
        }

        public void remove(SettingNode s) {
            // Removes by object equality, and only the first match.
            mlist.remove(s);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public SettingNode getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the current position, so it changes whenever rows are reordered.
            return position;
        }

        public class Holder {
            public TextView order;
            public TextView title;
            public ImageView enter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            Log.i(TAG, "getView");
            // Rows are inflated once and then reused through the Holder kept in the view tag,
            // which saves repeated view lookups on recycled rows.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(
                        R.layout.setup_list_folder_bluetooth_device_drag_item, null);
                holder.order = (TextView)convertView.findViewById(R.id.item_order);
                holder.title = (TextView)convertView.findViewById(R.id.ItemName);
                holder.enter = (ImageView)convertView.findViewById(R.id.drag_handle);

                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
            }
            Log.i(TAG, "findViewById");
            // Order numbers start at 1, so position 0 shows "1"; they follow the row's current
            // place in the list.
            holder.order.setText("" + (position + 1));
            holder.title.setText(mlist.get(position).getTitle());
            Log.i("test", "drag visible");
            holder.enter.setVisibility(View.VISIBLE);
            ImageView dragHandle = (ImageView)convertView.findViewById(R.id.drag_handle);
            // The handle's listener only logs and returns false, so it never consumes the touch.
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("drag_handle", "the ontouch is " + event.getAction());
                    return false;
                }
            });
            return convertView;
        }
    }

    private void showFragment(Fragment targetFragment) {
        // The new page slides in from the right and slides back out to the right when popped;
        // other transitions run with no animation. The transaction is added to the back stack so
        // back returns here.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
                R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, targetFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Override method for onFragmentBackClicked
     * defined in Interface
     * IOnBackClicked
     */
    @Override
    public void onFragmentBackClicked() {
        // Back always pops one page from SetupActivity's stack.
        SetupActivity.popStackItem();
    }

}
