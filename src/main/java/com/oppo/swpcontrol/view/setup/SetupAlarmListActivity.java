/*
 * Shows the speaker's alarm list and lets the user switch, add, edit and delete alarms. onCreate
 * sends requests for the alarm audio list and the alarm list through SetupAlarmControl, then binds
 * AlarmListAdapter to the items held by the AlarmItemList singleton. Replies arrive on the static
 * mHandler as MSG_* codes, which refresh the rows, fetch the list again after a save or delete, or
 * raise the reminder dialog. In edit mode, rows show checkboxes, and taps toggle entries in the
 * adapter's isSelected map, which is keyed by row position. Delete sends the checked items and
 * removes them from the local list.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupAlarmControl;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupAlarmListActivity extends SpeakerBaseActivity {
    /**
     * Static so code outside this activity can post alarm replies to it. It is assigned in
     * onCreate and set back to null in onDestroy, so it holds a handler only while an instance is
     * alive.
     */
    public static SetupAlarmListActivityHandler mHandler;
    /**
     * Message codes dispatched by SetupAlarmListActivityHandler. They are distinct from
     * PLAY_STATE_CHANGE_MSG (0), so all of them can share one switch.
     */
    public static final int MSG_ALARM_LIST_INFO = 1;
    public static final int MSG_ALARM_SAVE_SUCCESS = 2;
    public static final int MSG_ALARM_SAVE_FAILED = 3;
    public static final int MSG_ALARM_STATE_CHANGE = 4;
    public static final int MSG_ALARM_DELETE = 5;
    public static final int MSG_ALARM_ALERT = 6;
    public static final String TAG = "SetupAlarmListActivity";
    /**
     * Action bar views, looked up again in getActionbar each time onCreate runs. Being static,
     * they point at the most recently created instance's bar.
     */
    static Button rightBtn;
    static ImageButton leftBtn;
    static TextView titleView;
    private Context mContext;
    private boolean isCodeChecked = false;
    private AlarmListAdapter mItemAdapter;
    public static final int PLAY_STATE_CHANGE_MSG = 0;
    /**
     * Shared by every instance and starts as true. It becomes false when the user taps the
     * dialog's negative button or when setRemindAgain(false) is called, and showRemindDialog then
     * returns early.
     */
    private static boolean remindAgain = true;

    /**
     * Constructed in onCreate on the main thread, so it is bound to that thread's looper and every
     * case below may touch views directly.
     */
    public class SetupAlarmListActivityHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            // A fresh list makes the position-keyed selections meaningless. So this case rebinds
            // the adapter to the singleton's current items, clears every flag, disables Delete and
            // shows a count of zero before redrawing.
            case MSG_ALARM_LIST_INFO:
                if (mItemAdapter != null) {
                    mItemAdapter.setList(AlarmItemList.getInstance()
                            .getAlarmItems());
                    mItemAdapter.resetIsSelected();
                    deleteAlarm.setEnabled(false);
                    configSelectedCountView(0);
                    mItemAdapter.notifyDataSetChanged();
                    updateNoAlarmLayout();

                }
                break;
            // Only asks for the list again. The UI refresh happens when the reply arrives as
            // MSG_ALARM_LIST_INFO.
            case MSG_ALARM_SAVE_SUCCESS:
                SetupAlarmControl.getAlarmListCommand();
                break;
            // Redrawing rebinds each switch from item.getState(), so every row shows the state its
            // item holds.
            case MSG_ALARM_SAVE_FAILED:
                mItemAdapter.notifyDataSetChanged();
                break;
            case MSG_ALARM_STATE_CHANGE:
                mItemAdapter.notifyDataSetChanged();
                break;
            // As with a save, the refreshed list comes back later as MSG_ALARM_LIST_INFO.
            case MSG_ALARM_DELETE:
                SetupAlarmControl.getAlarmListCommand();
                break;
            case MSG_ALARM_ALERT:
                showRemindDialog();
                break;
            case PLAY_STATE_CHANGE_MSG:
                playNowplayingIcon(rightBtn);
                break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Sets the static flag that showRemindDialog reads. Passing false suppresses the reminder for
     * every instance until it is set back to true.
     */
    public static void setRemindAgain(boolean value) {
        remindAgain = value;
    }

    /**
     * Views found in initView. Delete stays disabled until at least one row is checked.
     */
    ListView alarmList;
    Button newAlarm;
    Button editAlarm;
    Button deleteAlarm;
    TextView selectedCount;
    LinearLayout bottomBarLayout;
    LinearLayout bottomEditLayout;
    RelativeLayout noAlarmsLayout;

    /**
     * The order matters. The layout must be set before getActionbar and initView look up views.
     * mHandler exists before the requests go out, so a reply posted to it finds it set.
     * super.onCreate runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate");
        mContext = this;

        setContentView(R.layout.setup_alarm_list_activity);
        // 创建Handler
        mHandler = new SetupAlarmListActivityHandler();

        this.getActionbar();

        // 先获取AlarmAudioList, 然后获取AlarmList
        SetupAlarmControl.getAlarmAudioListCommand();
        SetupAlarmControl.getAlarmListCommand();

        // initView must come first because showAlarmList calls setAdapter on the alarmList view
        // that initView finds.
        initView();
        // The adapter first shows whatever the singleton already holds. The list is replaced when
        // MSG_ALARM_LIST_INFO arrives.
        showAlarmList();

        super.onCreate(savedInstanceState);

    }

    /**
     * Back first leaves edit mode, and only closes the screen when edit mode is off.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // On return from the edit screen the singleton's items may have changed, so the rows and
        // the empty placeholder are refreshed.
        if (mItemAdapter != null) {

            // 返回重新显示界面
            mItemAdapter.notifyDataSetChanged();
            updateNoAlarmLayout();

        }
        playNowplayingIcon(rightBtn);
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Clears the static handler so later posts cannot reach a destroyed instance's views.
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Every activity started from here, including the edit screen, slides in from the right.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.activity_slide_out_left);

    }

    /**
     * Reverses the slide used in startActivity when this screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    /**
     * Relies on mItemAdapter, which showAlarmList sets during onCreate.
     */
    private void back() {
        if (mItemAdapter.isEditView()) {
            showEditView(false);
        } else {
            finish();
        }
    }

    /**
     * Replaces the action bar with a custom view. Its left button calls back(); the right button
     * gets the same listener but is hidden, and the listener ignores every id except the left
     * button.
     */
    private void getActionbar() {

        Log.d(TAG, "getActionbar!");

        // 取得ActionBar
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        final View myView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_swp_simple_view, null);
        // setCustomView前必须打开：

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(myView);

        titleView = (TextView) myView.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton) myView
                .findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (Button) myView.findViewById(R.id.SwpActionBarRightBtn);

        titleView.setText(R.string.timing_clock);

        // 设置listener
        leftBtn.setOnClickListener(new AlarmListOnClickListener());
        rightBtn.setOnClickListener(new AlarmListOnClickListener());

        rightBtn.setVisibility(View.INVISIBLE);

    }

    /**
     * Looks up the list, the empty placeholder and both bottom bars. One OnMyClickListener type is
     * shared by all bottom buttons and dispatches on view id.
     */
    private void initView(){
        alarmList = (ListView)findViewById(R.id.alarm_list);
        noAlarmsLayout = (RelativeLayout)findViewById(R.id.no_alarms_layout);

        newAlarm = (Button)findViewById(R.id.alarm_list_bottom_new_btn);
        editAlarm = (Button)findViewById(R.id.alarm_list_bottom_edit_btn);
        deleteAlarm = (Button)findViewById(R.id.alarm_list_edit_bottom_delete_btn);
        selectedCount = (TextView)findViewById(R.id.alarm_list_edit_bottom_text);
        bottomBarLayout = (LinearLayout)findViewById(R.id.alarm_list_bottom_bar_ll);
        bottomEditLayout = (LinearLayout)findViewById(R.id.alarm_list_edit_bottom_bar_ll);

        selectedCount.setText(getResources().getString(R.string.hasselectnothing));

        //ListView单击事件
        alarmList.setOnItemClickListener(new onMyItemClick());

        newAlarm.setOnClickListener(new OnMyClickListener());
        editAlarm.setOnClickListener(new OnMyClickListener());
        deleteAlarm.setOnClickListener(new OnMyClickListener());

        deleteAlarm.setEnabled(false);

    }

    /**
     * The adapter stores the list reference it is given, not a copy. removeAll on that same list
     * therefore also changes what the adapter shows.
     */
    private void showAlarmList(){
        mItemAdapter = new AlarmListAdapter(
                mContext,
                 AlarmItemList.getInstance().getAlarmItems());
        alarmList.setAdapter(mItemAdapter);

    }

    /**
     * Only logs. In edit mode, row taps go through the click listener that getView sets on
     * alarmItemLayout. In normal mode, isEnabled returns false, so the ListView delivers no item
     * clicks.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener {
         @Override
         public void onItemClick(AdapterView<?> parent,
                                 View view,
                                 int position,
                                 long id) {
             Log.i(TAG, "index " + Integer.toString(position) + " is select");
         }
     }

    /**
     * Handles the bottom buttons and the views inside each row that getView wires up, choosing the
     * action by the clicked view's id.
     */
    private class OnMyClickListener implements View.OnClickListener{

         @Override
         public void onClick(View view) {
             Intent intent = null;

             switch (view.getId()) {
             case R.id.alarm_list_bottom_new_btn:
                 // 打开新建闹钟界面
                 AlarmItemList.getInstance().generateNewAlarmItem();
                 intent = new Intent(SetupAlarmListActivity.this,
                         SetupEditAlarmActivity.class);
                 intent.putExtra("alarmIndex", "0");// new alarm
                 startActivity(intent);
                 break;
             // Toggles edit mode. showEditView clears all selections on entry.
             case R.id.alarm_list_bottom_edit_btn:
                 if (mItemAdapter.isEditView()) {
                     showEditView(false);
                 } else {
                     showEditView(true);
                 }
                 break;
             // Checked items are collected before resetIsSelected, because the reset clears the
             // flags the loop reads. For example, with three alarms and positions 0 and 2 checked,
             // those two are sent for deletion and removed locally, leaving one row.
             case R.id.alarm_list_edit_bottom_delete_btn: {

                 // 删除选中的闹钟
                 List<AlarmItem> willDeleteAlarmItem = new ArrayList<AlarmItem>();
                 for (int i = 0; i < mItemAdapter.getCount(); i++) {
                     // get() returns null for a missing key, which counts as not selected.
                     // resetIsSelected and getView fill those entries.
                     if (Boolean.TRUE.equals(mItemAdapter.isSelected.get(i))) {
                         willDeleteAlarmItem.add(mItemAdapter.getList().get(i));
                     }
                 }
                 SetupAlarmControl.deleteAlarmCommand(willDeleteAlarmItem);

                 // 初始化isSelected
                 mItemAdapter.resetIsSelected();
                 AlarmItemList.getInstance().getAlarmItems()
                         .removeAll(willDeleteAlarmItem);
                 mItemAdapter.notifyDataSetChanged();
                 updateNoAlarmLayout();
                 // Because resetIsSelected ran above, every position it filled reads as
                 // unselected, so this count is zero for those positions.
                 int deleteNum = 0;
                 // recount the selection from each item's select state
                 for (int i = 0; i < mItemAdapter.getCount(); i++) {
                     if (mItemAdapter.isSelected.get(i)) {
                         deleteNum++;
                     }
                 }
                 configSelectedCountView(deleteNum);
                 deleteAlarm.setEnabled(false);
                 // With nothing left to select, edit mode is closed and updateNoAlarmLayout shows
                 // the empty placeholder.
                 if (AlarmItemList.getInstance().getAlarmItems().size() <= 0) {
                     showEditView(false);
                 }
                 break;
             }
            case R.id.alarm_checkbox:
            // The tag is the row position stored by getView. The flag is flipped, and then the
            // whole map is recounted to enable Delete and update the label. For example, checking
            // a second row out of four gives a count of 2, Delete is enabled, and the plural unit
            // is shown.
            case R.id.alarm_item_rl: {
                // toggle the selection of the clicked item
                int pos = (Integer) view.getTag();
                Log.i(TAG, "alarm item is clicked: " + pos);
                if (mItemAdapter.isSelected.get(pos)) {
                    mItemAdapter.isSelected.put(pos, false);
                } else {
                    mItemAdapter.isSelected.put(pos, true);
                }

                int deleteNum = 0;

                for (int i = 0; i < mItemAdapter.getCount(); i++) {
                    if (mItemAdapter.isSelected.get(i)) {
                        deleteNum++;
                    }
                }

                if (deleteNum > 0) {
                    deleteAlarm.setEnabled(true);
                } else {
                    deleteAlarm.setEnabled(false);
                }

                configSelectedCountView(deleteNum);
                mItemAdapter.notifyDataSetChanged();

                break;
            }
             // The tag is the AlarmItem bound to this row in getView. The item's id opens the edit
             // screen for that alarm.
             case R.id.alarm_enter_ll: {
                 // 进入详细闹钟
                 AlarmItem item = (AlarmItem) view.getTag();
                 Log.i(TAG, "alarm item is: " + item.getDisplayTime());
                 intent = new Intent(SetupAlarmListActivity.this,
                         SetupEditAlarmActivity.class);
                 intent.putExtra("alarmIndex", item.getId());
                 startActivity(intent);
                 break;
             }

             }

         }

     }

    /**
     * Only the left action-bar button is handled. Any other id is ignored.
     */
    public class AlarmListOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    back();
                    break;
            }

        }

    }

    /**
     * Holds a reference to the alarm list plus isSelected, which maps row position to checked
     * state. After any change to the list, resetIsSelected must run so the keys line up with the
     * rows again.
     */
    public class AlarmListAdapter extends BaseAdapter {

        public Context mContext = null;
        private final static String TAG = "AlarmListAdapter";
        List<AlarmItem> mList = null;
        private boolean isEditView = false;

        /**
         * The map is created after setList and before resetIsSelected, because the reset needs
         * both the list size and the map.
         */
        public AlarmListAdapter(Context context, List<AlarmItem> list) {
            mContext = context;
            setList(list);

            isSelected = new HashMap<Integer, Boolean>();

            resetIsSelected();
        }

        public List<AlarmItem> getList() {
            return mList;
        }

        public void setList(List<AlarmItem> mList) {
            this.mList = mList;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * Puts false for positions 0 to size-1. Keys at or beyond the current size are left as
         * they were, and a null list leaves the map unchanged.
         */
        public void resetIsSelected() {
            if (mList == null) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, false);
            }
        }

        /**
         * Marks every position from 0 to size-1 as checked. A null list leaves the map unchanged.
         */
        public void selecteAll() {

            if (mList == null) {
                return;
            }

            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, true);
            }
        }

        /**
         * A null list gives false. An empty list gives true because the loop never runs. Otherwise
         * the result is false as soon as one position is unchecked.
         */
        public boolean isAllSelected() {
            if (mList == null) {
                return false;
            }
            for (int i = 0; i < mList.size(); i++) {
                if (!isSelected.get(i)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView never calls getView and mList.get is
            // never reached with no list.
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
             if (mList == null) {
                return null;
            }
            return mList.get(position);
        }

        /**
         * The position doubles as the id, so ids follow row order and change whenever items are
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are enabled only in edit mode. In normal mode, the switch and the enter view handle
         * their own clicks.
         */
        @Override
        public boolean areAllItemsEnabled() {
            if (isEditView) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            if (isEditView) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isEditView() {
            return isEditView;
        }

        public void setEditView(boolean isEditView) {
            this.isEditView = isEditView;
        }

        /**
         * Filled by resetIsSelected and selecteAll, and lazily by getView for positions not yet
         * present.
         */
        private HashMap<Integer, Boolean> isSelected;

        /**
         * Caches the row's child views on the inflated row through setTag, so recycled rows skip
         * findViewById.
         */
        public class ViewHolder {
            TextView nameText = null;
            TextView infoText = null;
            SwitchButton alarmSwitch = null;
            CheckBox checkBox = null;
            LinearLayout itemCheckLayout = null;
            LinearLayout enterLayout = null;
            RelativeLayout alarmItemLayout = null;

        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            Log.i(TAG, "getView: " + position);

            // 获取当前position对应的数据
            final AlarmItem item = mList.get(position);

            ViewHolder viewHolder = null;

            // A new row is inflated only when there is no recycled view. Otherwise the cached
            // holder is taken back from the row's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                // 导入布局并赋值给convertview
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.setup_alarm_listview_item, null);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.alarm_name);
                viewHolder.infoText = (TextView) convertView
                        .findViewById(R.id.alarm_info);
                viewHolder.itemCheckLayout = (LinearLayout) convertView
                        .findViewById(R.id.alarm_check_ll);
                viewHolder.enterLayout = (LinearLayout) convertView
                        .findViewById(R.id.alarm_enter_ll);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.alarm_checkbox);
                viewHolder.alarmSwitch = (SwitchButton) convertView
                        .findViewById(R.id.alarm_switch);
                viewHolder.alarmItemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.alarm_item_rl);
                convertView.setTag(viewHolder);
            } else {
                // 取出holder
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A position missing from the map defaults to unchecked, so the unboxing on the next
            // line always has a value.
            if (isSelected.get(position) == null) {
                isSelected.put(position, false);
            }

            viewHolder.checkBox.setChecked(isSelected.get(position));

            Log.i(TAG, "get convertView: " + position);

            // 判断当前是否是编辑项目
            if (isEditView) {
                viewHolder.itemCheckLayout.setVisibility(View.VISIBLE);
                viewHolder.alarmSwitch.setVisibility(View.GONE);
                viewHolder.enterLayout.setVisibility(View.VISIBLE);
                //rl item click for select
                viewHolder.alarmItemLayout.setClickable(true);
                //record the item position for add click event for rl
                viewHolder.alarmItemLayout.setTag(position);
                viewHolder.alarmItemLayout.setOnClickListener(new OnMyClickListener());

                Log.i(TAG, "checkBox position is: " + position + " "
                        + String.valueOf(isSelected.get(position)));
            } else {
                // Normal mode hides the selection column and shows the switch, set from the item's
                // stored state.
                viewHolder.itemCheckLayout.setVisibility(View.GONE);
                viewHolder.alarmSwitch.setVisibility(View.VISIBLE);
                viewHolder.enterLayout.setVisibility(View.GONE);
                //For replace ll with rl for click event,so set rl clickable false
                viewHolder.alarmItemLayout.setClickable(false);
                viewHolder.alarmSwitch.setChecked(item.getState(), false);
            }

            // The item is tagged onto the enter view in both modes, but the view is visible only
            // in edit mode.
            viewHolder.enterLayout.setTag(item);
            viewHolder.enterLayout.setOnClickListener(new OnMyClickListener());

            viewHolder.nameText.setText(item.getDisplayTime());
            viewHolder.infoText.setText(item.getDisplayInfo());

            // A new listener is attached on every bind, so it acts on the item of the row being
            // bound. Switching on sends the command, updates the local state and may show the
            // reminder.
            viewHolder.alarmSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                SetupAlarmControl.turnOnAlarmCommand(item);
                                item.setState(true);
                                showRemindDialog();

                            } else {
                                SetupAlarmControl.turnOffAlarmCommand(item);
                                item.setState(false);
                            }

                        }
                    });

            return convertView;
        }

    }

    /**
     * Does nothing before the adapter exists. Entering edit mode swaps the bottom bars, disables
     * Delete and clears every flag, so the count shown is zero. Leaving only swaps the bars back.
     */
    public void showEditView(boolean isShow) {
        if (mItemAdapter == null) {
            return;
        }
        if (isShow) {

            bottomBarLayout.setVisibility(View.GONE);
            bottomEditLayout.setVisibility(View.VISIBLE);
            deleteAlarm.setEnabled(false);

            mItemAdapter.resetIsSelected();

            // count the selected items and show the count
            int selectedNum = 0;
            for (int i = 0; i < mItemAdapter.getCount(); i++) {
                if (mItemAdapter.isSelected.get(i)) {
                    selectedNum++;
                }
            }
            configSelectedCountView(selectedNum);


        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
            bottomEditLayout.setVisibility(View.GONE);
        }

        // The adapter's flag changes before the redraw, so getView lays out each row for the new
        // mode.
        mItemAdapter.setEditView(isShow);
        mItemAdapter.notifyDataSetChanged();
        updateNoAlarmLayout();
    }

    /**
     * Counts of 0 or 1 use the singular unit string, and 2 or more use the plural. For example, 3
     * gives item_select + "3" + item_unit_pl.
     */
    private void configSelectedCountView(int count) {
        String selectCount;
        if(count <= 1) {
          selectCount = getString(R.string.item_select) + count + getString(R.string.item_unit);
        } else {
          selectCount = getString(R.string.item_select) + count + getString(R.string.item_unit_pl);
        }

        selectedCount.setText(selectCount);

    }

    /**
     * A null or empty list shows the placeholder and disables Edit, so edit mode cannot be entered
     * with no alarms.
     */
    private void updateNoAlarmLayout() {
        if (mItemAdapter.getList() != null && mItemAdapter.getList().size() > 0){
            alarmList.setVisibility(View.VISIBLE);
            noAlarmsLayout.setVisibility(View.GONE);
            editAlarm.setEnabled(true);
        } else {
            alarmList.setVisibility(View.GONE);
            noAlarmsLayout.setVisibility(View.VISIBLE);
            editAlarm.setEnabled(false);
        }
    }

    private void playNowplayingIcon(Button rbtn) {
    }

    /**
     * A "result" extra of "0" in an OK result triggers the reminder dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "onActivityResult: " + resultCode);
        if(resultCode == Activity.RESULT_OK) {
            String alarmEnable = data.getStringExtra("result");
            if (alarmEnable.equals("0")) {
                showRemindDialog();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns at once once reminders are turned off. The negative button writes "alarmAlert" =
     * false to the preferences held by LaunchActivity and clears the static flag, so later calls
     * in this session return early as well.
     */
    private void showRemindDialog() {
        if (!remindAgain) {
            Log.w(TAG, "No more remind alert.");
            return;
        }
        final SwpDialogClass dialog = new SwpDialogClass(SetupAlarmListActivity.this);
        dialog.setTitleVisible(false);
        dialog.setContent(getResources().getString(R.string.setting_new_alarm_alert));
        dialog.setBtnNText(getResources().getString(R.string.do_not_remind_me_again));
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = LaunchActivity.mPreferences.edit();
                editor.putBoolean("alarmAlert", false);
                editor.commit();
                remindAgain = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
