/*
 * Shows the time zones as a list under a custom action bar whose left button closes the screen.
 * onCreate sets the layout, builds the action bar, finds the ListView and then fills it through
 * TimezoneListAdapter with the names from getTimezoneList. The adapter keeps a checked flag per
 * row position, all false at first, and getView reads it to set each row's checkbox. Item clicks
 * only log the position. The action bar views sit in static fields shared by every instance, and
 * onDestroy clears them only when they belong to this instance.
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
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SetupAdvancedTimezoneEditActivity extends SpeakerBaseActivity {

    public static final String TAG = "SetupAdvancedTimezoneEditActivity";
    private Context mContext;
    private TimezoneListAdapter mItemAdapter;
    ListView timezoneList;

    /**
     * These views are static, so they outlive the activity that set them. onDestroy clears them
     * only when titleView's context is this activity, so an older instance being destroyed does
     * not wipe the views of a newer one.
     */
    static TextView titleView;
    static ImageButton leftBtn;
    static Button rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = SetupAdvancedTimezoneEditActivity.this;

        // The layout must be set before initView, because findViewById for timezone_list searches
        // this content view.
        setContentView(R.layout.setup_advanced_timezone_list_activity);


        getActionbar();
        initView();
        initList();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (titleView != null && titleView.getContext() == this) {
            titleView = null;
            leftBtn = null;
            rightBtn = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        finish();
    }

    private void getActionbar() {
        Log.d(TAG, "getActionbar!");
        ActionBar actionBar = this.getActionBar();
        // Hiding the default title and home icon leaves only the custom view inflated below.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mCustomView);

        titleView = (TextView) mCustomView.findViewById(R.id.SwpActionBarTitle);
        leftBtn = (ImageButton) mCustomView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (Button) mCustomView.findViewById(R.id.SwpActionBarRightBtn);
        // The right button is hidden because this screen has no action for it.
        rightBtn.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.advanced_time_zone);
        // AlarmListOnClickListener reacts only to the SwpActionBarLeftBtn id, which it routes to
        // back() and so to finish().
        leftBtn.setOnClickListener(new AlarmListOnClickListener());
    }

    private void initView() {
        timezoneList = (ListView) findViewById(R.id.timezone_list);
    }

    private void initList() {
        // Row positions match indices into TimeZone.getAvailableIDs(), because getTimezoneList
        // adds one name per ID in that order.
        mItemAdapter = new TimezoneListAdapter(mContext, getTimezoneList());
        timezoneList.setAdapter(mItemAdapter);
        timezoneList.setOnItemClickListener(new onMyItemClick());
    }

    private class OnMyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                default:
                    break;
            }
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only logs the position; the adapter's checked map is not changed, so the checkboxes
            // keep their state.
            Log.i(TAG, "index " + Integer.toString(position) +" is select");
        }
    }

    public List<String> getTimezoneList() {
        List<String> mTimezoneList = new ArrayList<String>();
        // getDisplayName(true, 1) asks for the daylight-time name in the long style (TimeZone.LONG
        // is 1), in the default locale. Many IDs share one name, so the list can hold repeats.
        for (int i = 0; i < TimeZone.getAvailableIDs().length; i++) {
            mTimezoneList.add(TimeZone.getTimeZone(TimeZone.getAvailableIDs()[i]).getDisplayName(true,1));
        }
        return mTimezoneList;
    }

    public class AlarmListOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    back();
                    break;
            }
        }
    }

    public class TimezoneListAdapter extends BaseAdapter {
        private static final String TAG = "AlarmListAdapter";

        public Context mContext = null;

        /**
         * The map is keyed by row position and filled only for positions 0 to size-1 of the list
         * given at construction. setList does not resize it.
         */
        private  HashMap<Integer, Boolean> isSelected;

        List<String> mList = null;

        public TimezoneListAdapter(Context mContext, List<String> list) {
            this.mContext = mContext;
            setList(list);
            this.isSelected = new HashMap<Integer, Boolean>();
            resetIsSelected();
        }

        public List<String> getList() {
            return mList;
        }

        public void setList(List<String> mList) {
            this.mList = mList;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * Marks each position false. With a null list, the map stays empty.
         */
        public void resetIsSelected(){
            if (mList == null) {
                return;
            }
            for(int i=0; i<mList.size(); i++) {
                getIsSelected().put(i, false);
            }
        }

        public void selecteAll() {
            if (mList == null) {
                return;
            }
            for(int i=0; i<mList.size(); i++) {
                getIsSelected().put(i, true);
            }
        }

        /**
         * An empty list returns true because the loop never runs, while a null list returns false.
         * get(i) is unboxed, so every index needs an entry.
         */
        public boolean isAllSelected() {
            if (mList == null) {
                return false;
            }
            for(int i=0; i<mList.size(); i++) {
                if (!getIsSelected().get(i))
                    return false;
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
            // The id is the position itself, because the rows have no other key.
            return position;
        }

        public class ViewHolder {
            TextView nameText = null;
            CheckBox checkBox = null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView: " + position);
            ViewHolder holder = null;
            View view;
            // A new row inflates the item layout and caches its two views in the tag. A recycled
            // row reads them back from the tag, so findViewById is not called again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_advanced_timezone_list_item, null);
                holder.nameText = (TextView)view.findViewById(R.id.timezone_name);
                holder.checkBox = (CheckBox)view.findViewById(R.id.timezone_checkbox);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }
            // The checkbox is set on every bind because a recycled row still shows the previous
            // row's state. A position with no map entry would fail when the null value is unboxed.
            holder.checkBox.setChecked(getIsSelected().get(position));

            Log.i(TAG, "get convertView: " + position);
            holder.nameText.setText(mList.get(position));
            return view;
        }
    }

}
