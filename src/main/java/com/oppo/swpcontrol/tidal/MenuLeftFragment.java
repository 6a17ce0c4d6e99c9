/*
 * Builds the left sliding menu of the TIDAL screens: a user header plus an eight-row list whose
 * row position picks the content shown in TidalMainActivity. getItemList fixes the rows once and
 * MyItemAdapter renders them. onMyItemClick closes the menu, waits 400 ms, and then maps the
 * clicked position to a new fragment and title, or to leaving TIDAL for the last row. The static
 * clickIndex records the current choice (-2 none yet, -1 user profile, 0 to 7 list rows). The
 * static header layout and context let updateUserData refresh the name and photo without an
 * instance.
 */
package com.oppo.swpcontrol.tidal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryFragment;
import com.oppo.swpcontrol.tidal.genres.GenresGridFragment;
import com.oppo.swpcontrol.tidal.mymusic.MymusicFragment;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsGridFragment;
import com.oppo.swpcontrol.tidal.rising.RisingFragment;
import com.oppo.swpcontrol.tidal.settings.SettingsFragment;
import com.oppo.swpcontrol.tidal.user.UserFragment;
import com.oppo.swpcontrol.tidal.utils.CircleImageView;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuLeftFragment extends Fragment {

	public static final String TAG = MenuLeftFragment.class.getSimpleName();
	/**
	 * Read by the click handler so that What's New is not rebuilt when it is already the current
	 * choice; it is reset to -2 whenever this fragment's view is first built.
	 */
	public static int clickIndex = -2;
	private int lastIndex = -2;

	private ListView mMenuList;
	private ListAdapter mAdapter;
	private View mView;
	/**
	 * Static so that updateUserData can be called without an instance; it is only ever set in
	 * initView.
	 */
	private static LinearLayout ll;
	private List<Map<String, Object>> mItemList;
	private static Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is refreshed on every call, but the view is inflated only once per fragment
		// instance and then reused, so clickIndex is reset only on that first build.
		mContext = getActivity();
		if (mView == null) {
			clickIndex = -2;
			initView(inflater,container);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		// Must run before the adapter is created, because getCount and getView read mItemList.
		mItemList = getItemList();
		mView =  inflater.inflate(R.layout.tidal_left_menu, container, false);
		ll = (LinearLayout) mView.findViewById(R.id.tidal_user_layout);
		ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// -1 marks the user profile as the current choice, so a later What's New click
				// fails the clickIndex check and is always rebuilt.
				clickIndex = -1;

				if(getActivity() instanceof TidalMainActivity){
					TidalMainActivity  tActivity = (TidalMainActivity) getActivity();

					tActivity.switchContent(new UserFragment(),getResources().getString(R.string.tidal_myprofile));
					tActivity.getSlidingMenu().showContent();
				}
			}});
		mMenuList = (ListView) mView.findViewById(R.id.tidal_menu_list);
		mAdapter = new MyItemAdapter(getActivity());
		mMenuList.setAdapter(mAdapter);
		mMenuList.setOnItemClickListener(new onMyItemClick());
		updateUserData();
	}

	/**
	 * Precondition: initView must already have run, because the header layout is read from the
	 * static field. A null userName falls back to the default name string, but a null userPic
	 * leaves the photo view unchanged; Picasso shows the default user image while loading and on
	 * error.
	 */
	public static void updateUserData() {
		LinearLayout ll = MenuLeftFragment.ll;
		TextView user_name = (TextView) ll.findViewById(R.id.tidal_user_id);
		CircleImageView user_photo = (CircleImageView) ll.findViewById(R.id.tidal_user_photo);
		
		Log.i(TAG, "initView userName:"+TidalMainActivity.userName + " userPic:"+TidalMainActivity.userPic);
		if(TidalMainActivity.userName!=null){
			user_name.setText(TidalMainActivity.userName);
		}
		else
			user_name.setText(R.string.tidal_username);
		if(TidalMainActivity.userPic!=null)
		{
			Picasso.with(mContext).load(TidalMainActivity.userPic)
				.placeholder(R.drawable.tidal_user_default)
				.error(R.drawable.tidal_user_default)
				.tag(mContext)
				.into(user_photo);
		}
	}
	
	/**
	 * Row order must match the cases in the click handler, from What's New at position 0 to exit
	 * at 7. Each row gets its own map, holding the drawable resource id under type and the label
	 * under name.
	 */
	private List<Map<String, Object>> getItemList(){
		List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		String type;
		String name;

		type = "type";
		name = "name";

		map.put(type, R.drawable.tidal_icn_whatsnew);
		map.put(name, getResources().getString(R.string.tidal_whatsnew));
		itemList.add(map);

		map = new HashMap<String, Object>();

		map.put(type, R.drawable.tidal_list_rising_icn);
		map.put(name, getResources().getString(R.string.tidal_Rising));
		itemList.add(map);
		
		map = new HashMap<String, Object>();

		map.put(type, R.drawable.tidal_list_discovery_icn);
		map.put(name, getResources().getString(R.string.tidal_Discovery));
		itemList.add(map);
		
		map = new HashMap<String, Object>();
		
		map.put(type, R.drawable.tidal_icn_playlist);
		map.put(name, getResources().getString(R.string.tidal_playlists));
		itemList.add(map);
		
		map = new HashMap<String, Object>();

		map.put(type, R.drawable.tidal_icn_genres);
		map.put(name, getResources().getString(R.string.tidal_genres));
		itemList.add(map);
		
		map = new HashMap<String, Object>();

		map.put(type, R.drawable.tidal_icn_mymusic);
		map.put(name, getResources().getString(R.string.tidal_mymusic));
		itemList.add(map);
		
		map = new HashMap<String, Object>();

		map.put(type, R.drawable.tidal_icn_settings);
		map.put(name, getResources().getString(R.string.tidal_settings));
		itemList.add(map);
		
		map = new HashMap<String, Object>();

		map.put(type, R.drawable.tidal_icn_exit);
		map.put(name, getResources().getString(R.string.tidal_exit));
		itemList.add(map);
		
		return itemList;
	}
	
	public class MyItemAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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

		/**
		 * Reuses the holder stored in a recycled convertView rather than looking up its child
		 * views again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder itemViewHolder;
			if (convertView == null) {
				itemViewHolder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.tidal_menu, null);
				itemViewHolder.type = (ImageView) convertView
						.findViewById(R.id.tidal_menu_type);
				itemViewHolder.name = (TextView) convertView
						.findViewById(R.id.tidal_menu_name);
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			// The type value is turned back into a resource id by parsing its string form, so it
			// must stay an integer resource id.
			itemViewHolder.type.setImageResource(Integer.parseInt(mItemList
					.get(position).get("type").toString()));
			itemViewHolder.name.setText((String) mItemList.get(position).get(
					"name"));
			notifyDataSetChanged();
			return convertView;
		}
		
	}
	public class ItemViewHolder {
		public ImageView type;
		public TextView name;
	}
	
	// Click ListView item
		private class onMyItemClick implements android.widget.AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Copied into a final local so the delayed Runnable can read the clicked position.
				final int fragmentNum = index;
				Log.i(TAG, "index "+Integer.toString(index)+ " is select");
				
				if(getActivity() instanceof TidalMainActivity)
					((TidalMainActivity) getActivity()).getSlidingMenu().showContent();

				// The sliding menu is closed first, and the new content is built 400 ms later,
				// unless the screen has been left by then.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (getActivity() == null) {
							return;
						}
						String fragmentTitle ="";
						Fragment newContent =null;
						// Case 0 calls WhatsnewFragment.saveScrollOffset, while every other case
						// calls resetScrollOffset; cases 0 to 6 each create a new fragment and
						// look up its title.
						switch(fragmentNum)
						{
						case 0:
							WhatsnewFragment.saveScrollOffset();
							newContent = new WhatsnewFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_whatsnew);
							break;
						case 1:
							WhatsnewFragment.resetScrollOffset();
							newContent = new RisingFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_Rising);
							break;
						case 2:
							WhatsnewFragment.resetScrollOffset();
							newContent = new DiscoveryFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_Discovery);
							break;
						case 3:
							WhatsnewFragment.resetScrollOffset();
							newContent = new PlaylistsGridFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_playlists);
							break;
						case 4:
							WhatsnewFragment.resetScrollOffset();
							newContent = new GenresGridFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_genres);
							break;
						case 5:
							WhatsnewFragment.resetScrollOffset();
							// The flag is cleared before MymusicFragment is created, marking it as
							// opened from this menu.
							MymusicFragment.setIsUserFragment(false);
							newContent =new MymusicFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_mymusic);
							break;
						case 6:
							WhatsnewFragment.resetScrollOffset();
							newContent =new SettingsFragment();
							fragmentTitle = getResources().getString(
									R.string.tidal_settings);
							break;
						// The exit row finishes the activity after exitTidalActivities and returns
						// before the switch step; on tablets, the music device screen's handler,
						// when present, is told to update its selected index.
						case 7:
							WhatsnewFragment.resetScrollOffset();
							ApplicationManager.getInstance().exitTidalActivities();
							getActivity().finish();
							if(ApplicationManager.getInstance().isTablet()){
								if(MusicDeviceFragment.mHandler != null){
									MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
								}
							}
							return;
						}
				// The content switch happens only while the host is a TidalMainActivity, and
				// search mode is exited before it.
				if(MenuLeftFragment.this.getActivity() instanceof TidalMainActivity)
				{
					Log.d("MenuLeftFragment", "TidalMainActivity index: "+fragmentNum);
					TidalMainActivity tAct = ((TidalMainActivity)MenuLeftFragment.this.getActivity());
					tAct.exitSearch(true, true);
					if(fragmentNum==-1){
						tAct.hidePlayListCreate();
					}
					// Skip reloading What's New when it is already shown
					if(clickIndex!=fragmentNum||fragmentNum!=0||fragmentTitle==null
							||!tAct.getShowTitle().equals(mContext.getResources().getString(R.string.tidal_whatsnew)))
					{
						// Example: with clickIndex 0, clicking row 0 while the shown title equals
						// the What's New string makes every part of the condition false, so
						// nothing is rebuilt; clicking row 3 instead sets clickIndex to 3 and
						// shows the playlists grid.
						clickIndex = fragmentNum;
						tAct.switchContent(newContent,fragmentTitle);
					}
				}
						
					}
				}, 400L);
				
			}

		}

}
