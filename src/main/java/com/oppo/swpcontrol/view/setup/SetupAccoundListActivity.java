/*
 * Shows a settings list with the current custom account and a header row that toggles an edit
 * mode. onCreate builds a custom action bar, looks up the views, then creates AccountListAdapter
 * with zero or one entry from CustomManager.getCrrCustom() and issues
 * SetupAdvancedControl.getAccountCommand(). Edit-mode state lives only in the adapter's isEditView
 * flag. showEditView switches the bottom bar and header contents, resets the selection map and
 * redraws the rows. back() leaves edit mode first and finishes the activity only when edit mode is
 * already off.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomClass;
import com.oppo.swpcontrol.custom.CustomManager;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupAccoundListActivity extends SpeakerBaseActivity {
    public static final String TAG = "SetupAccoundListActivity";
    private Context mContext;
    /**
     * These action-bar views are static, so each getActionbar call overwrites them for every
     * instance of this class.
     */
    static TextView titleView = null;
    static ImageButton leftBtn = null;
    static Button rightBtn = null;
    ListView accountList = null;
    LinearLayout clickLayout = null;
    View header = null;
    View headerLayout = null;
    LinearLayout bottomEditLayout = null;
    TextView selectedCount = null;
    Button deleteAccount = null;
    private AccountListAdapter mItemAdapter = null;
    /**
     * Replaced with a new empty list every time edit mode is turned off.
     */
    private List<String> selectedList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before initView and showDeviceList, because both inflate layouts through
        // mContext.
        mContext = this;
        setContentView(R.layout.setup_account_list_activity);
        getActionbar();
        initView();
        // Runs after initView because it uses accountList and header, which initView assigns.
        showDeviceList();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // mItemAdapter is only created in showDeviceList, so this needs onCreate to have
        // completed.
        if (mItemAdapter.isEditView()) {
            showEditView(false);
        } else {
            // 退出到上一层
            finish();
        }
    }

    private void getActionbar() {
        Log.d(TAG, "getActionbar!");
        ActionBar actionBarConbtainer = this.getActionBar();
        actionBarConbtainer.setDisplayShowTitleEnabled(false);
        actionBarConbtainer.setDisplayShowHomeEnabled(false);
        actionBarConbtainer.show();

        LayoutInflater factory = LayoutInflater.from(this);
        final View LockView = factory.inflate(R.layout.actionbar_swp_simple_view, null);
        actionBarConbtainer.setDisplayShowCustomEnabled(true);
        actionBarConbtainer.setCustomView(LockView);

        // 创建视图
        titleView = (TextView) LockView.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton) LockView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (Button) LockView.findViewById(R.id.SwpActionBarRightBtn);

        OnMyClickListener myClickListener = new OnMyClickListener();
        // The right button is hidden but still gets the listener, so the now-playing case only
        // runs if the button is made visible.
        rightBtn.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.advanced_account);
        leftBtn.setOnClickListener(myClickListener);
        rightBtn.setOnClickListener(myClickListener);
    }

    private void initView() {
        // 找控件
        accountList = (ListView) findViewById(R.id.alarm_list);
        deleteAccount = (Button) findViewById(R.id.alarm_list_edit_bottom_delete_btn);
        selectedCount = (TextView) findViewById(R.id.alarm_list_edit_bottom_text);
        bottomEditLayout = (LinearLayout) findViewById(R.id.alarm_list_edit_bottom_bar_ll);
        // Inflated on its own and attached with addHeaderView, so the header takes list position 0
        // and the first account appears at position 1.
        header = LayoutInflater.from(mContext).inflate(R.layout.setup_account_listview_header, null);
        headerLayout = header.findViewById(R.id.account_header_rl);
        clickLayout = (LinearLayout) header.findViewById(R.id.account_header_click_ll);
        selectedCount.setText(getResources().getString(R.string.hasselectnothing));

        accountList.setOnItemClickListener(new onMyItemClick());// 列表监听
        deleteAccount.setOnClickListener(new OnMyClickListener());
        clickLayout.setOnClickListener(new OnMyClickListener());

    }

    private void showDeviceList() {
        List<CustomClass> sList = new ArrayList<CustomClass>();// 设备列表
        if (CustomManager.getCrrCustom() != null) {
            sList.add(CustomManager.getCrrCustom());
        }
        mItemAdapter = new AccountListAdapter(mContext, sList);
        // addHeaderView is called before setAdapter, which older Android ListView versions
        // require.
        accountList.addHeaderView(header);
        accountList.setAdapter(mItemAdapter);
        SetupAdvancedControl.getAccountCommand();
    }

    /**
     * Passing true shows the bottom bar, hides the header contents and clears every selection
     * flag. Passing false resets selectedList and restores the header. notifyDataSetChanged makes
     * getView redraw each row with either the checkbox layout or the icon.
     */
    public void showEditView(boolean is) {
        if (mItemAdapter == null) {
            return;
        }
        if (is) {
            bottomEditLayout.setVisibility(View.VISIBLE);
            // Only the inner layout is hidden; the header view itself stays in the ListView.
            headerLayout.setVisibility(View.GONE);
            mItemAdapter.resetIsSelected();
        } else {
            selectedList = new ArrayList<String>();
            bottomEditLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
        }
        mItemAdapter.setEditView(is);
        mItemAdapter.notifyDataSetChanged();
    }

    private class OnMyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.SwpActionBarLeftBtn: {
                    back();
                    break;
                }

                case R.id.SwpActionBarRightBtn: {
                    NowplayingActivity.startNowPlayingActivity(0, SetupAccoundListActivity.this);
                    break;
                }

                // The block closes before break, but the break still ends this case.
                case R.id.alarm_list_edit_bottom_delete_btn: {
                    Log.i(TAG, "delete is clicked.");
                }
                    break;

                // Tapping the header toggles edit mode, in the same way back() does when leaving
                // it.
                case R.id.account_header_click_ll: {
                    if (mItemAdapter.isEditView()) {
                        showEditView(false);
                    } else {
                        showEditView(true);
                    }
                    break;
                }

            }
        }

    }

    // 列表点击
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the header, so the header is 0 and the single account row is 1.
            Log.i(TAG, "index " + Integer.toString(position) + " is select");
        }

    }

    /**
     * Adapter类，负责提供View项目以及绑定数据和事件
     * 
     */
    public class AccountListAdapter extends BaseAdapter {
        private static final String TAG = "AlarmListAdapter";
        private ArrayList<View> itemlist;// 存放Item 的list
        public Context mContext = null;
        List<CustomClass> mList = null;
        private boolean isEditView = false;

        /**
         * Keyed by list index. The constructor fills it through resetIsSelected, so get(i) has a
         * value for each index of the initial list.
         */
        private HashMap<Integer, Boolean> isSelected;

        public AccountListAdapter(Context context, List<CustomClass> list) {
            mContext = context;
            setList(list);

            isSelected = new HashMap<Integer, Boolean>();
            resetIsSelected();
        }

        public List<CustomClass> getList() {
            return mList;
        }

        public void setList(List<CustomClass> cList) {
            mList = cList;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void resetIsSelected() {
            if (mList == null) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, false);
            }
        }

        public void selecteAll() {
            if (mList == null) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, true);
            }
        }

        public boolean isAllSelected() {
            if (mList == null) {
                return false;
            }
            for (int i = 0; i < mList.size(); i++) {
                // With an empty list the loop never runs and the method returns true.
                if (!isSelected.get(i)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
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

        @Override
        public long getItemId(int position) {
            // The id is the position, which is enough because rows are never reordered here.
            return position;
        }

        public boolean isEditView() {
            return isEditView;
        }

        public void setEditView(boolean isEditView) {
            this.isEditView = isEditView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView: " + position);

            ViewHolder holder = null;
            View view = null;

            // getCount returns 0 for a null mList, so the ListView does not call getView in that
            // case.
            CustomClass cc = mList.get(position);

            // 首先判断convertView为不为空,不为空即代表能复用，就直接用，直接setTag
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_account_listview_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.alarm_name);
                holder.itemCheckLayout = (LinearLayout) view.findViewById(R.id.alarm_check_ll);
                holder.checkBox = (CheckBox) view.findViewById(R.id.alarm_checkbox);
                holder.icon = (ImageView) view.findViewById(R.id.item_icon);

                // The checked state comes from isSelected only when a row is inflated; the reuse
                // branch leaves the CheckBox as it was.
                holder.checkBox.setChecked(isSelected.get(position));
                view.setTag(holder);// 绑定ViewHolder对象
            } else {
                // convertview 复用
                holder = (ViewHolder) convertView.getTag(); // 取出holder
                view = convertView;
            }

            Log.i(TAG, "get convertView: " + position);

            // In edit mode the icon becomes INVISIBLE rather than GONE, so it keeps its space and
            // the name text does not shift.
            if (isEditView) {
                holder.itemCheckLayout.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
                Log.i(TAG, "checkBox position is: " + position + " " + isSelected.get(position));
            } else {
                holder.itemCheckLayout.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            }

            // A null entry leaves whatever text the recycled row already showed.
            if (cc != null) {
                holder.nameText.setText(cc.getCustomName());
            }

            return view;
        }

        /**
         * Caches the row's child views in the view tag, so a reused row skips findViewById.
         */
        public class ViewHolder {
            TextView nameText = null;
            ImageView icon = null;
            CheckBox checkBox = null;
            LinearLayout itemCheckLayout = null;

        }
    }
}
