/*
 * Shows a sound-effect screen with an on/off switch, two tabs that swap between an EQ preset list
 * and a speaker-location pager, and a list footer that opens the custom EQ screen. onCreate builds
 * the action bar, then the list and its adapter, then the popup menu, then the pager, in that
 * order. The list reads the static mItemList. NowplayingEffectCustomActivity appends rows to that
 * list and then calls notifyDataChanged, which redraws them through the static adapter. Item
 * clicks set the selection field and getView reads it to place the row mark, while the pager and
 * its arrow buttons share currentPosition.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NowplayingEffectActivity extends SpeakerBaseActivity {
    private static final String TAG = "NowplayingEffectActivity";

    /**
     * Shared row data for the EQ list, one map per row with the keys select, icon, name, more and
     * isShowMore. It is public and static so the custom screen can append rows to it. initView
     * rebuilds it from the ten presets, so rows appended earlier are replaced whenever this
     * activity is created again.
     */
    public static List<Map<String, Object>> mItemList;
    private Context mContext = null;
    private NowplayingEffectPopupMenu popupMenu = null;

    private ImageView effectSwitch = null;  // 音效开关

    private LinearLayout selectLayout = null;
    private TextView eqText = null;
    private TextView effectText = null;

    private ListView listView = null;   // EQ列表图层
    /**
     * Static so notifyDataChanged can reach the live adapter from another activity; it is null
     * before initView runs and after onDestroy clears it.
     */
    private static EQItemAdapter eqItemAdapter = null;

    private RelativeLayout effectLayout = null; // 音效图层
    private RelativeLayout mainLayout = null;   // EQ/音效选择列表和图层

    /**
     * Starts true to match the set_switch_on image that initActionBar sets; the switch click flips
     * it together with the layouts' visibility.
     */
    private boolean isEffectOpened = true;

    private ViewPager viewPager = null;
    private ArrayList<View> views = null;
    private LayoutInflater inflater = null;
    private TextView locationText = null;
    private ImageView locationPrevImage = null;
    private ImageView locationNextImage = null;
    /**
     * Index of the location page on screen, kept in step by onPageSelected and moved by the arrow
     * buttons; it stays within 0 to views.size() - 1.
     */
    private int currentPosition = 0;

    /**
     * Preset icons. Index i pairs with effectStrings[i] in getItemList, so both arrays must keep
     * the same length and order.
     */
    private int[] icons = {
            R.drawable.nowplaying_effect_pop,
            R.drawable.nowplaying_effect_rock,
            R.drawable.nowplaying_effect_folk,
            R.drawable.nowplaying_effect_electronic,
            R.drawable.nowplaying_effect_classic,
            R.drawable.nowplaying_effect_voice,
            R.drawable.nowplaying_effect_metal,
            R.drawable.nowplaying_effect_bass,
            R.drawable.nowplaying_effect_jazz,
            R.drawable.nowplaying_effect_dance
    };

    /**
     * Preset names shown in the list rows and in the toast on item click.
     */
    private String[] effectStrings = {
            "流行",
            "摇滚",
            "民谣",
            "电子",
            "古典",
            "人声",
            "金属",
            "重低音",
            "爵士",
            "舞曲"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nowplaying_effect_main);
        mContext = NowplayingEffectActivity.this;
        inflater = LayoutInflater.from(mContext);

        // The order matters: inflater must be set before initViewPager inflates the pages, and the
        // popup menu must exist before any more button is tapped.
        initActionBar();
        initView();
        initPopupMenu();
        initViewPager();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        Log.i(TAG, "initActionBar(): " + actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.actionbar_swp_effect_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);

        // Activity.findViewById reaches these buttons because the custom view is now attached to
        // the window's action bar; before setCustomView the lookups would not find them.
        ImageButton leftBtn =(ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
        leftBtn.setOnClickListener(mOnClickListener);

        // The right action bar button doubles as the effect switch, and mOnClickListener swaps its
        // image between set_switch_on and set_switch_off.
        effectSwitch = (ImageView) findViewById(R.id.SwpActionBarRightBtn);
        effectSwitch.setImageResource(R.drawable.set_switch_on);
        effectSwitch.setOnClickListener(mOnClickListener);

        TextView textView =(TextView) findViewById(R.id.SwpActionBarTitle);
        textView.setText(getResources().getString(R.string.effectsetting));
    }

    private void initView() {
        selectLayout = (LinearLayout) findViewById(R.id.np_effect_select_layout);
        eqText = (TextView) findViewById(R.id.np_effect_eq_btn);
        effectText = (TextView) findViewById(R.id.np_effect_result_btn);

        mainLayout = (RelativeLayout) findViewById(R.id.np_effect_main_layout);
        effectLayout = (RelativeLayout) findViewById(R.id.np_effect_result_layout);

        listView = (ListView) findViewById(R.id.np_effect_eq_list);
        // The list must be filled before the adapter is set, because getCount reads
        // mItemList.size().
        mItemList = getItemList();
        Log.i(TAG, "initView() mItemList: " + mItemList);
        View footer = LayoutInflater.from(mContext)
                .inflate(R.layout.nowplaying_effect_eq_footer, null);
        // Added before setAdapter, so the ListView wraps the adapter in a HeaderViewListAdapter,
        // which is what onDestroy checks for. The footer sits after every row, so item positions
        // still match mItemList indexes.
        listView.addFooterView(footer);
        eqItemAdapter = new EQItemAdapter(mContext);
        listView.setAdapter(eqItemAdapter);

        footer.setOnClickListener(mOnClickFooterListener);
        listView.setOnItemClickListener(mOnItemClickListener);
        eqText.setOnClickListener(mOnClickListener);
        effectText.setOnClickListener(mOnClickListener);
    }

    private void initPopupMenu() {
        popupMenu = new NowplayingEffectPopupMenu(mContext);
        popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * Builds one map per icon, which gives ten rows. isShowMore is false for every preset, so only
     * rows added by the custom screen show the more button.
     */
    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> tMap;
        tMap = new HashMap<String, Object>();

        for(int i=0; i<icons.length; i++) {
            tMap = new HashMap<String, Object>();
            tMap.put("select", R.drawable.list_icn_selected);
            tMap.put("icon", icons[i]);
            tMap.put("name", effectStrings[i]);
            tMap.put("more", R.drawable.list_icn_more);
            tMap.put("isShowMore", false);      // control the visibility of moreImage
            itemList.add(tMap);

        }

        return itemList;
    }

    /**
     * Redraws the EQ list from mItemList. It does nothing when no adapter is live, for example
     * after onDestroy has cleared it.
     */
    public static void notifyDataChanged() {
        Log.i(TAG, "notifyDataChanged()!!!");
        if(eqItemAdapter != null) {
            eqItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static adapter only if this instance's list still wraps it. If a newer
        // instance has already replaced eqItemAdapter, destroying the older one leaves the newer
        // adapter in place.
        if (listView != null && listView.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() == eqItemAdapter) {
            eqItemAdapter = null;
        }
    }

    private void initViewPager() {
        if(views == null) {
            views = new ArrayList<View>();
        }

        // Three pages in a fixed order: free, near wall, corner. Their indexes must match the
        // cases in setLocationText.
        View view1 = inflater.inflate(R.layout.nowplaying_effect_location_view, null);
        ImageView img = (ImageView) view1.findViewById(R.id.np_effect_location_img);
        img.setBackgroundResource(R.drawable.nowplaying_effect_location_free);
        views.add(view1);

        View view2 = inflater.inflate(R.layout.nowplaying_effect_location_view, null);
        img = (ImageView) view2.findViewById(R.id.np_effect_location_img);
        img.setBackgroundResource(R.drawable.nowplaying_effect_location_nearwall);
        views.add(view2);

        View view3 = inflater.inflate(R.layout.nowplaying_effect_location_view, null);
        img = (ImageView) view3.findViewById(R.id.np_effect_location_img);
        img.setBackgroundResource(R.drawable.nowplaying_effect_location_corner);
        views.add(view3);

        PagerAdapter pagerAdapter = new LocationViewPagerAdapter(views);
        viewPager = (ViewPager) findViewById(R.id.np_effect_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new LocationOnPageChangeListener());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        locationText = (TextView) findViewById(R.id.np_effect_location_text);
        locationPrevImage = (ImageView) findViewById(R.id.np_effect_location_btn_prev);
        locationNextImage = (ImageView) findViewById(R.id.np_effect_location_btn_next);

        locationPrevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back only from position 1 or above; at 0 nothing happens. setCurrentItem
                // then fires onPageSelected, which stores the same index again and updates the
                // label.
                if (currentPosition > 0 && currentPosition < views.size()) {
                    --currentPosition;
                    Log.i(TAG, "prev locationPrevImage currentPosition: " + currentPosition);
                    viewPager.setCurrentItem(currentPosition, true);
                }
            }
        });

        locationNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three pages this steps forward only from 0 or 1, so the highest index
                // reached is 2.
                if (currentPosition >= 0 && currentPosition < views.size() - 1) {
                    ++currentPosition;
                    Log.i(TAG, "next locationNextImage currentPosition: " + currentPosition);
                    viewPager.setCurrentItem(currentPosition, true);
                }
           }
        });
    }

    /**
     * Maps a page index to its label; any other index leaves the text unchanged.
     */
    private void setLocationText(int position) {
        switch (position) {
            case 0:
                locationText.setText(getResources().getString(R.string.location_free));
                break;
            case 1:
                locationText.setText(getResources().getString(R.string.location_against_wall));
                break;
            case 2:
                locationText.setText(getResources().getString(R.string.location_corner));
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the two action bar buttons and the two tabs, and dispatched on the view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.SwpActionBarLeftBtn:
                    finish();
                    break;
                case R.id.SwpActionBarRightBtn:
                    // Turning the switch off hides both the tab bar and the content area. Turning
                    // it back on restores them and keeps whichever tab was showing, since the list
                    // and location layers are left untouched.
                    if(isEffectOpened) {
                        selectLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        effectSwitch.setImageResource(R.drawable.set_switch_off);
                        isEffectOpened = false;

                    } else {
                        selectLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);
                        effectSwitch.setImageResource(R.drawable.set_switch_on);
                        isEffectOpened = true;
                    }
                    break;
                case R.id.np_effect_eq_btn:
                    // The tapped tab gets text_normal and the other tab gets text_highlight, while
                    // the background drawable marks the side. Only one of the list and the
                    // location layer is visible at a time.
                    selectLayout.setBackgroundResource(R.drawable.nowplaying_effect_leftbtn);
                    eqText.setTextColor(getResources().getColor(R.color.text_normal));
                    effectText.setTextColor(getResources().getColor(R.color.text_highlight));
                    effectLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case R.id.np_effect_result_btn:
                    selectLayout.setBackgroundResource(R.drawable.nowplaying_effect_rightbtn);
                    eqText.setTextColor(getResources().getColor(R.color.text_highlight));
                    effectText.setTextColor(getResources().getColor(R.color.text_normal));
                    effectLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row index that shows the selected mark. Item clicks set it, and building a new adapter
     * resets it to 0.
     */
    int selection = 0;
    View.OnClickListener mOnClickMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the shared popup menu, anchored at the bottom of np_effect_popup_frame. The
            // same listener is attached to every visible more button.
            if(popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                popupMenu.showAtLocation(
                        (View) findViewById(R.id.np_effect_popup_frame),
                        Gravity.BOTTOM, 0, 0);
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Log.i(TAG, "click position: " + position);

            // The position maps straight to mItemList, because the footer is the only extra row
            // and it comes after them.
            selection = position;

            Map<String, Object> item = (Map<String, Object>) eqItemAdapter.getItem(position);
            String effectString = (String) item.get("name");
            SwpToast.makeText(NowplayingEffectActivity.this,
                    "\ufffd\ufffd\u0427:" + effectString, Toast.LENGTH_SHORT).show();
            // Redraws the list so getView moves the select mark to the clicked row.
            notifyDataChanged();
        }
    };

    View.OnClickListener mOnClickFooterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the custom EQ screen, which appends a row to mItemList when its name dialog is
            // confirmed.
            Intent intent = new Intent();
            intent.setClass(NowplayingEffectActivity.this, NowplayingEffectCustomActivity.class);
            startActivity(intent);
        }
    };

    public class LocationOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // The values 0, 1 and 2 are ViewPager's idle, dragging and settling states; this
            // listener only logs them.
            if(state == 0) {
                Log.i(TAG, "onPageScrollStateChanged============> arg0 == 0, stop!");
            } else if(state == 1) {
                Log.i(TAG, "onPageScrollStateChanged============> arg0 == 1, click on!");
            } else if(state == 2) {
                Log.i(TAG, "onPageScrollStateChanged============> arg0 == 2, click up!");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i(TAG, "onPageScrolled arg0: " + position +", arg1: " + positionOffset + ", arg2: " + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected arg0: " + position);
            // Fires for swipes and for the arrow buttons' setCurrentItem calls alike, so both
            // arrows always start from the page actually shown.
            currentPosition = position;
            setLocationText(currentPosition);
        }
    }

    /**
     * Reads every row straight from the static mItemList, so rows appended by another activity
     * appear after notifyDataSetChanged without keeping a copy in sync.
     */
    public class EQItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public EQItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            // Resets the shared selection so a newly built list starts with the first row marked.
            selection = 0;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;

            Log.d(TAG, "==========>position is: " +  position);
            // Inflates a row and looks up its child views only when there is no view to recycle;
            // recycled rows get their holder back from the tag.
            if ( convertView == null ) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.nowplaying_effect_eq_listview_item,null);

                holder.selectImage = (ImageView)convertView.findViewById(R.id.np_effect_eq_select);
                holder.iconImage = (ImageView)convertView.findViewById(R.id.np_effect_eq_icon);
                holder.nameText = (TextView)convertView.findViewById(R.id.np_effect_eq_txt);
                holder.moreImage = (ImageView)convertView.findViewById(R.id.np_effect_eq_more);
                Log.i(TAG, "getView() position " + position + " isShowMore: "
                        + Boolean.parseBoolean(mItemList.get(position).get("isShowMore").toString()));
                convertView.setTag(holder);
            } else {
                holder =(ItemViewHolder) convertView.getTag();
            }

            // Resource ids are stored as Integer objects and turned back into ints with toString
            // and parseInt; isShowMore goes through toString and parseBoolean the same way.
            holder.selectImage.setBackgroundResource(
                    Integer.parseInt(mItemList.get(position).get("select").toString()));

            holder.iconImage.setBackgroundResource(
                    Integer.parseInt(mItemList.get(position).get("icon").toString()));

            holder.nameText.setText((String) mItemList.get(position).get("name"));

            // Both branches set the listener, so a recycled row that once showed the more button
            // loses its listener when it is reused for a preset.
            if (Boolean.parseBoolean(mItemList.get(position).get("isShowMore").toString())){
                holder.moreImage.setVisibility(View.VISIBLE);
                holder.moreImage.setOnClickListener(mOnClickMoreListener);
            } else {
                holder.moreImage.setVisibility(View.GONE);
                holder.moreImage.setOnClickListener(null);
            }

            // INVISIBLE rather than GONE keeps the mark's space, so the icons and names line up in
            // every row.
            if(position == selection) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Serves the pre-inflated pages. instantiateItem adds the stored view to the pager and returns
     * that view as the page key, and destroyItem removes it. isViewFromObject compares by identity
     * because the key is the view itself.
     */
    public class LocationViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public LocationViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Caches a row's four child views and is stored as the row view's tag.
     */
    class ItemViewHolder {
    	ImageView selectImage = null;
    	ImageView iconImage = null;
    	TextView nameText = null;
    	ImageView moreImage = null;
    }
}
