/*
 * Lets the user tick speaker groups of the current scene and sends a Bluetooth play request for
 * those groups. onCreate builds the custom action bar and then the list. The list rows come from
 * mItemList, a list of maps that the row click handler toggles and the adapter renders. The
 * confirm button runs setGroupPlay, which gathers the ticked groups' full names and passes them to
 * BluetoothControl along with the name and mac from the launching intent. The activity then closes
 * either way.
 */
package com.oppo.swpcontrol.view.music;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.BluetoothControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user choose speaker groups to play the Bluetooth source on.
 *
 */
public class SelectBTToPlayActivity extends SpeakerBaseActivity{
    private static final String TAG = SelectBTToPlayActivity.class.getSimpleName();
    private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    Button btnRight = null;

    /**
     * Holds one map per group, in scene order: "check" is the string "true" or "false", "name" is
     * the label shown, and "fullName" is the identifier sent on play.
     */
    private List<Map<String, Object>> mItemList;
    private MyItemAdapter mItemAdapter;
    /**
     * Read from the launching intent's extras in initListView. mac and name go into the play
     * request, and btname is shown in the list header.
     */
    String mac;
    String name;
    String btname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        initActionBar();
        initListView();

    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view,
                null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarView);

        pageTitle = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(R.string.chose_spk);

        // The right button is restyled as a wrap-width text button labelled as the confirm action.
        btnRight=(Button) actionBarView.findViewById(R.id.SwpActionBarRightBtn);
        btnRight.setBackgroundDrawable(null);
        android.view.ViewGroup.LayoutParams layoutParams = btnRight.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(layoutParams);
        btnRight.setTextAppearance(this,R.style.text_btn_title_style);

        btnRight.setText(this.getResources().getString(R.string.sure));


        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGroupPlay();
            }
        });

        btnLeft = (ImageButton) actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectBTToPlayActivity.this.finish();
            }
        });
    }

    private void initListView() {
        // The items are built before the adapter exists, because getCount and getView read
        // mItemList directly.
        mItemList = getItemList();
        ListView li = (ListView) findViewById(R.id.fragment_list_content);
        View header = LayoutInflater.from(this).inflate(R.layout.list_header_auxin,null);

        // Each extra is cast to String; a missing key gives null here.
        mac = (String)getIntent().getExtras().get("mac");
        name = (String) getIntent().getExtras().get("name");
        btname = (String) getIntent().getExtras().get("btname");

        Log.i(TAG, "name:"+btname);
        if(btname != null){
            TextView textView = (TextView) header.findViewById(R.id.text_name);
            textView.setText(btname);
        }


        // The header takes list position 0, so each group row sits one position after its index in
        // mItemList. The click handler subtracts one to match.
        li.addHeaderView(header);




        mItemAdapter = new MyItemAdapter(this);
        li.setAdapter(mItemAdapter);
        li.setOnItemClickListener(new onMyItemClick());
    }

    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        int i;
        // add every group item to the list
        List<GroupClass> groupNameList = SpeakerManager.getCurrScene().getGroupList();
        Log.d(TAG, "groupNameList size:" + groupNameList.size());
        for (i = 0; i < groupNameList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("check", "false");
            // A group holding a single speaker is labelled with that speaker's nickname; any other
            // group uses the group nickname.
            if(groupNameList.get(i).getSpeakerListSize() == 1){
                map.put("name", groupNameList.get(i).getSpeakerList().get(0).getSpeakerNickName());
            }else{
                map.put("name", groupNameList.get(i).getGroupNickName());
            }
            map.put("fullName", groupNameList.get(i).getGroupFullName());
            listItem.add(map);
        }

        return listItem;
    }
    private void setGroupPlay() {

        Log.i("MusicMoreFavActivity", "setGroupPlay ");

        List<String> groups = getCheckedGroups();
        // With nothing ticked, no request is sent, but the activity still closes below.
        if (groups.size() > 0) {
            Log.i(TAG, "getCheckedGroups size is: " + groups.size());
            playList();

        } else {
            Log.w(TAG, "getCheckedGroups is null");
        }

        // exit this list
        this.finish();
    }

    private List<String> getCheckedGroups() {
        List<String> result = new ArrayList<String>();

        for (int i = 0; i < mItemList.size(); i++) {
            // Compares against the string "true", so the result keeps the list order of the ticked
            // rows and is empty when none are ticked.
            if (mItemList.get(i).get("check").equals("true")) {
                try {
                    result.add((String) mItemList.get(i).get("fullName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void playList()
    {
        // Collects the ticked groups' full names and sends them with the intent's name and mac.
        List<String> groups = getCheckedGroups();
        BluetoothControl.sendSpeakerGroupListPlay(name, mac, groups );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /*******************************************************************************
            * List Item Select Click
    ********************************************************************************/
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            Log.i("MusicMoreFavActivity", "index " + Integer.toString(index) + " is select");
            // Position 0 is the header, which has no entry to toggle.
            if(index == 0)
            {
                return;
            }

            // Tapping position 3, for example, toggles mItemList entry 2. The flag flips and the
            // clicked row's icon switches at once, without waiting for the adapter to redraw.
            if (mItemList.get(index -1).get("check").equals("true")) {
                mItemList.get(index -1).put("check", "false");
                ImageView iconImage = (ImageView) view.findViewById(R.id.ItemTypeIcon);
                iconImage.setImageResource(R.drawable.btn_radio);
            } else {
                mItemList.get(index-1).put("check", "true");
                ImageView iconImage = (ImageView) view.findViewById(R.id.ItemTypeIcon);
                iconImage.setImageResource(R.drawable.btn_radio_prs);
            }

        }
    }

    /**
     * Renders mItemList rows. getItem and getItemId return placeholders, since the click handler
     * indexes mItemList by position directly.
     */
    public  class  MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // A fresh row is inflated only when there is no recycled one. Its views are cached in
            // an ItemViewHolder stored as the row's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_file_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) convertView.findViewById(R.id.ItemName);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // The icon is set on every call, because a recycled row may still show the previous
            // item's state.
            if(mItemList.get(position).get("check").equals("true")){
                holder.icon.setImageResource(R.drawable.btn_radio_prs);
            }else{
                holder.icon.setImageResource(R.drawable.btn_radio);
            }
            String name = (String) mItemList.get(position).get("name");
            holder.name.setText(name);
            notifyDataSetChanged();
            return convertView;
        }
    }

    /**
     * Holds a row's icon and name views so getView can reuse them.
     */
    public class ItemViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
