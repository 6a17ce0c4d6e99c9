/*
 * Lets the user confirm which speaker groups the AUX input of one speaker should play to. The
 * launching intent supplies the speaker's mac, name and optional group name, which are stored in
 * static fields shared by every instance. When no group name is given, one is found in the current
 * scene. A header row shows the speaker with an "-AUX" suffix, and the rows below are built as
 * checked entries. The confirm button sends the full names of the checked groups to AuxinControl,
 * and the activity then closes.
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
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.AuxinControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuxinChangeActivity extends SpeakerBaseActivity {

	private static final String TAG="AuxinChangeActivity";
	/**
	 * Each row is a map with "check" ("true" or "false"), "name" (the text shown) and
	 * "groupfullName" (the value sent on confirm); row i of the adapter is entry i, and list
	 * position i+1 because of the header.
	 */
	private List<Map<String, Object>> mItemList;
	private MyItemAdapter mItemAdapter;
	static String mac;//当前auxin 所在音箱mac
	static String name;//当前auxin所在音箱或者从设备的名称,如:tv音箱
	static String groupname;//添加到哪一组,如:"tv音箱,普通音箱" (音箱名之间用","隔开)
	private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    Button btnRight = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initActionBar();
		initListView();
	}
	
	private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v);
        
        pageTitle = (TextView)v.findViewById(R.id.SwpActionBarTitle);
        // The right button becomes a text-only "sure" button that confirms the selection, and the
        // left button closes without sending anything.
        pageTitle.setText(R.string.chose_spk);
        
		btnRight = (Button)v.findViewById(R.id.SwpActionBarRightBtn);
		btnRight.setBackgroundDrawable(null);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setTextAppearance(this, R.style.text_btn_title_style);
		btnRight.setText(getResources().getString(R.string.sure));
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGroupPlay();
			}
		});
		
		btnLeft = (ImageButton)v.findViewById(R.id.SwpActionBarLeftBtn);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListView()
	{
		ListView lvList = (ListView) findViewById(R.id.fragment_list_content);
		View view = LayoutInflater.from(this).inflate(R.layout.list_folder_item,null);
		ImageView item_pic=
				(ImageView)view.findViewById(R.id.ItemTypeIcon);
		item_pic.setImageResource(R.drawable.device_auxin);
		
		view.findViewById(R.id.ItemEnter).setVisibility(View.GONE);
		//下面要判断当前的音箱是不是组-------------
		mac=(String)getIntent().getExtras().get("mac");
		name=(String)getIntent().getExtras().get("name");
		groupname=(String)getIntent().getExtras().get("groupname");
		Log.d(TAG,"the groupname is "+groupname);
		// A missing or empty group name is replaced by the group found for this speaker, which
		// falls back to the speaker name itself.
		if(null == groupname || groupname.length() == 0){
			groupname=getGroupnameBySpeakerName(name);//当选出当前音箱所在组的 name
		}
		Log.d(TAG,"the mac is "+mac);
		Log.d(TAG,"the name is "+name);
		Log.i(TAG, "name:"+name);
		if(null!=name){
			((TextView)view.
			   findViewById(R.id.ItemName)).
			   setText(SpeakerClass.getSpeakerNickNameFromFullName(name)+"-AUX");
		}

		lvList.addHeaderView(view);
		mItemList = getItemList();
		mItemAdapter = new MyItemAdapter(this);
		lvList.setAdapter(mItemAdapter);
		lvList.setOnItemClickListener(new onMyItemClick());
	}
	
	  private String getGroupnameBySpeakerName(String name)
	  {
	    // Begins with the speaker name, so the speaker name is returned when no group matches.
	    String result = name.toString();
	    Map map = new HashMap();
	    List groupNameList = SpeakerManager.getCurrScene().getGroupList();
	    Log.d(TAG, "groupNameList size:" + groupNameList.size());

	    // The loop never breaks, so the last matching group in scene order wins. For example, if a
	    // single-speaker group whose speaker is named name comes before a two-speaker group
	    // holding a speaker with the same mac, the two-speaker group's name is returned.
	    for (int i = 0; i < groupNameList.size(); ++i) {
	      if ((((GroupClass)groupNameList.get(i)).getSpeakerListSize() == 1) && ((((GroupClass)groupNameList.get(i)).getSpeakerList().get(0)).getSpeakerFullName().equals(name)))
	      {
	        result = ((GroupClass)groupNameList.get(i)).getGroupFullName();
	        Log.d(TAG, "the groupname 2  is " + result);
	      }
	      else {
	        // Groups with more than one speaker match when any member has the same full name or
	        // the same mac address.
	        if (((GroupClass)groupNameList.get(i)).getSpeakerListSize() <= 1)
	          continue;
	        List mlist = ((GroupClass)groupNameList.get(i)).getSpeakerList();
	        for (int j = 0; j < mlist.size(); ++j) {
	          if ((!((SpeakerClass)mlist.get(j)).getSpeakerFullName().equals(name)) && (!((SpeakerClass)mlist.get(j)).getMac_addr().equals(mac)))
	            continue;
	          result = ((GroupClass)groupNameList.get(i)).getGroupFullName();
	          Log.d(TAG, "the groupname 3 is " + result);
	        }
	      }
	    }

	    return result;
	  }
	
	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

		Map map = new HashMap();
	    List groupNameList = SpeakerManager.getCurrScene().getGroupList();
		Log.d(TAG, "groupNameList size:" + groupNameList.size());
		// The scan stops at the group whose full name equals groupname. Every earlier group that
		// contains a speaker with the current mac also adds an entry, so the list can hold several
		// rows, or none at all if nothing matches.
		for (int i = 0; i < groupNameList.size(); ++i) {
			List subList = ((GroupClass)groupNameList.get(i)).getSpeakerList();
		      if(groupname.equals(((GroupClass)groupNameList.get(i)).getGroupFullName())) //选择当前组
		      {
		    	map	= new HashMap();
		        map.put("check", "true");
		        // Every entry shows groupname as its display name, while groupfullName holds the
		        // full name of the group that matched.
		        map.put("name", groupname);
		        map.put("groupfullName", ((GroupClass)groupNameList.get(i)).getGroupFullName());
		        mlist.add(map);
		        break;
		      }else{//选择从设备
		    	  for (int j = 0; j < subList.size(); ++j) {
		    		 if( ((SpeakerClass)subList.get(j)).getMac_addr().equals(mac))
		    		 {
		 		    	 map	= new HashMap();
		 		    	 map.put("check", "true");
		 			     map.put("name", groupname);
		 		         map.put("groupfullName", ((GroupClass)groupNameList.get(i)).getGroupFullName());
		 		         mlist.add(map);
		 		         break;
		    		 }
		    	  }
		      }

		      
		}
		
		return mlist;
	}
	
	/*
	 * 插放到选择的组
	 * */
	private void setGroupPlay() {
		Log.i("MusicMoreFavActivity", "setGroupPlay ");
		// Confirming with no checked entries sends nothing, but it still closes the activity.
		if (getCheckedGroups().size() > 0) {
			Log.i(TAG, "getCheckedGroups size is: " + getCheckedGroups().size());
			playList();
		} else {
			Log.w(TAG, "getCheckedGroups is null");
		}
		finish();
	}
	
	/**
	 * Gathers the groupfullName of every entry marked "true", in list order.
	 */
	private List<String> getCheckedGroups() {
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < mItemList.size(); i++) {
			if (mItemList.get(i).get("check").equals("true")) {
				try {
					groups.add((String)mItemList.get(i).get("groupfullName"));
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
		return groups;
	}
	
    private void playList()
    {
      List selectedSpkGrpList = getCheckedGroups();

      // Sends the speaker name and mac together with the list of checked group full names.
      AuxinControl.sendSpeakerGroupListPlayCommand(name, mac, selectedSpkGrpList);
    }
	
	private class onMyItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("MusicMoreFavActivity", "index " + Integer.toString(position) + " is select");
			// Position 0 is the header row. When there are two entries or fewer, the selection
			// cannot be changed, so all of them stay checked.
			if(position == 0 || mItemList.size() <= 2)
				return;
			// Toggles the entry at position - 1 to make up for the header, and swaps the icon in
			// place without rebuilding the list.
			if(mItemList.get(position - 1).get("check").equals("true"))
			{
				mItemList.get(position - 1).put("check", "false");
				ImageView item_pic = (ImageView) view.findViewById(R.id.ItemTypeIcon);
				item_pic.setImageResource(R.drawable.addspeaker_check);
			}
			else
			{
				mItemList.get(position - 1).put("check", "true");
				ImageView item_pic = (ImageView) view.findViewById(R.id.ItemTypeIcon);
				item_pic.setImageResource(R.drawable.addspeaker_checked);
			}
		}
		
	}
	
    public class MyItemAdapter extends BaseAdapter {

    	private LayoutInflater mInflater;

    	public MyItemAdapter(Context context) {
    		mInflater = LayoutInflater.from(context);
    	}

    	public int getCount() {
    		return mItemList.size();
    	}

    	/**
    	 * Rows are read straight from mItemList by position, so getItem and getItemId return
    	 * placeholder values.
    	 */
    	public Object getItem(int position) {
    		return null;
    	}

    	public long getItemId(int position) {
    		return 0;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {

    		View view = null;
    		ItemViewHolder holder = null;
    		// A new row view is inflated only when no recycled one is passed in; a recycled view
    		// gets its holder back from the tag.
    		if (convertView == null) {
    			holder = new ItemViewHolder();
    			view = mInflater.inflate(R.layout.list_folder_item, null);
    			holder.icon = (ImageView) view.findViewById(R.id.ItemTypeIcon);
    			holder.name = (TextView) view.findViewById(R.id.ItemName);
    			view.setTag(holder);
    		} else {
    			view = convertView;
    			holder = (ItemViewHolder) convertView.getTag();
    		}

        	// The icon shows the entry's current check state, so a recycled row never keeps a
        	// stale icon.
        	if (mItemList.get(position).get("check").equals("true")) {
        		holder.icon.setImageResource(R.drawable.addspeaker_checked);
        	} else {
        		holder.icon.setImageResource(R.drawable.addspeaker_check);
        	}
        	view.findViewById(R.id.ItemEnter).setVisibility(View.GONE);
    		
    		// The stored name is a full name and is shortened to the speaker nickname for display.
    		holder.name.setText(SpeakerClass.getSpeakerNickNameFromFullName((String) mItemList.get(position).get("name")));
    		notifyDataSetChanged();
    		return view;
    	}
    	
    }
    public class ItemViewHolder {
    	public ImageView icon;
    	public  TextView name;
    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path goes through finish, so each close plays the left-to-right slide
		// animation.
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}
}
