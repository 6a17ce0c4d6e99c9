/*
 * Shows the signed-in user's page: a header with photo, name, signature and an edit button, above
 * a list built from a fixed set of item maps. The header reads the current user from
 * CustomManager.getCrrCustom() on every onResume, so edits made in CustomInfoActivity appear when
 * the user returns. The adapter binds each map's icon id and texts into a reused row view, and row
 * taps are only logged.
 */
package com.oppo.swpcontrol.custom;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.oppo.swpcontrol.custom.info.CustomInfoActivity;
import com.oppo.swpcontrol.tidal.utils.CircleImageView;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomLoginSuccessActivity extends SpeakerBaseActivity
{

    /**
     * Filled once in initView. The adapter reads it for the row count and row contents, so it must
     * be set before the adapter is attached.
     */
    private List<Map<String, Object>> mItemList;
    private MyItemAdapter mItemAdapter;
    CircleImageView photo;
    TextView name;
    TextView sign;
    Button edit;
    private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    Button btnRight = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);

        initActionBar();
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateHeader();
    }

    private void initActionBar()
    {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        View logoView = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(logoView);
        pageTitle = (TextView) logoView.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(R.string.custom_person);

        btnRight = (Button) logoView.findViewById(R.id.SwpActionBarRightBtn);
        btnRight.setVisibility(View.INVISIBLE);


        btnLeft = (ImageButton) logoView.findViewById(R.id.SwpActionBarLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initView()
    {
        // The item list is built before the adapter is created, because getCount reads it as soon
        // as the ListView asks for rows.
        mItemList = getItemList();
        ListView listView = (ListView)findViewById(R.id.fragment_list_content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.list_header_custom_info, null);
        photo = (CircleImageView)headerView.findViewById(R.id.custom_icon_photo);
        name = (TextView)headerView.findViewById(R.id.custom_text_name);
        sign = (TextView)headerView.findViewById(R.id.custom_text_sign);
        edit = (Button)headerView.findViewById(R.id.custom_btn_edit);

        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.addHeaderView(headerView);
        mItemAdapter = new MyItemAdapter(this);
        listView.setAdapter(mItemAdapter);
        listView.setOnItemClickListener(new onMyItemClick());
    }

    /**
     * Runs on each resume so that the header reflects the current user's profile.
     */
    private void updateHeader()
    {
        Drawable dbPhoto = CustomManager.getCrrCustom().getCustomPhoto();
        if (null == dbPhoto)
        {
            Log.i("initHeader", "dbPhoto is null ");
            // With no stored photo, the default head image is shown instead.
            dbPhoto = getResources().getDrawable(R.drawable.default_head_188);
        }
        photo.setImageDrawable(dbPhoto);

        String dbName = CustomManager.getCrrCustom().getCustomName();
        // A null name leaves whatever text the view last showed.
        if (null != dbName)
        {
            name.setText(dbName);
        }

        String dbSign = CustomManager.getCrrCustom().getCustomSign();
        if (null != dbSign)
        {
            sign.setVisibility(View.VISIBLE);
            sign.setText(dbSign);
        }
        else
        {
            sign.setVisibility(View.GONE);
        }

        // Reassigned on every resume; the new listener replaces the previous one.
        edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(CustomLoginSuccessActivity.this, CustomInfoActivity.class));
            }
        });
    }

    /**
     * Builds two rows, each a string-keyed map read by the adapter. Both rows hold the same icon
     * id, a single space for name and number, and an arrow drawable id.
     */
    private List<Map<String, Object>> getItemList()
    {
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1;
        map1 = new HashMap<String, Object>();
        map1.put("type", R.drawable.share_zone);
        map1.put("name", " ");
        map1.put("number", " ");
        map1.put("enter", R.drawable.list_enter);
        itemList.add(map1);

        map1 = new HashMap<String, Object>();
        map1.put("type", R.drawable.share_zone);
        map1.put("name", " ");
        map1.put("number", " ");
        map1.put("enter", R.drawable.list_enter);
        itemList.add(map1);

        return itemList;
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    public class ItemViewHolder
    {
        public ImageView type;
        public TextView name;
        public TextView number;
        public ImageView enter;
    }

    public class MyItemAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return mItemList.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ItemViewHolder holder;

            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder stored as the tag. Otherwise the holder is taken back from the tag.
            if (convertView == null)
            {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_favorite_scenelist_item, null);
                holder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) convertView.findViewById(R.id.ItemName);
                holder.number = (TextView) convertView.findViewById(R.id.ItemNumber);
                holder.enter = (ImageView) convertView.findViewById(R.id.ItemEnter);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // The "type" entry holds a drawable resource id as an Integer, and parsing its text
            // gives the int back. The "enter" entry is not read here.
            holder.type.setImageResource(Integer.parseInt(mItemList.get(position).get("type").toString()));
            holder.name.setText((String)mItemList.get(position).get("name"));
            holder.number.setText((String)mItemList.get(position).get("number"));
            this.notifyDataSetChanged();
            return convertView;
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Positions count the header view, so the header is 0 and the two list rows are 1 and
            // 2.
            Log.i("onMyItemClick", "index " + Integer.toString(position) + " is select");
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
