/*
 * Lists the groups of the current speaker scene so the user can pick one to edit, then opens the
 * detail fragment for that group. When the activity is created, getItemList reads the current
 * scene's group list and stores a deep copy in the static groupingBaseList. It then turns each
 * group into a row map holding a display name, full names and a speaker count, and MyItemAdapter
 * draws the icon and name from those maps. A row click copies the row's fields into public static
 * fields and opens SpeakerEditSpeakersMainFragment with a "speakerGroup" flag. Sending
 * MSG_REFRESH_ADAPTER to the static mHandler rebuilds the rows.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerEditSpeakersListFragment extends Fragment implements SpeakerEditSpeakersActivity.OnSpeakerEditBackClicked{
	private static final String TAG = "SpeakerEditSpeakersListFragment";
	/**
	 * Set back to true on every row click.
	 */
	public static boolean isFirstOpen = true;
	private static MyItemAdapter mItemAdapter;
	private List<Map<String, Object>> mItemList;
	/**
	 * These statics are filled by onMyItemClick just before the detail fragment opens; the two
	 * group fields are only assigned for rows with more than one speaker.
	 */
	public static int clickItemPosition;
	public static String speakerNickName = "";
	public static String speakerFullName = "";
	public static String groupNickName = "";
	public static String groupFullName = "";
	public static int speakerNum;
	private List<GroupClass> mGroupList;
	/**
	 * Replaced only when the current scene has at least one group and the deep copy succeeds;
	 * otherwise it keeps its earlier value, which may be null.
	 */
	public static List<GroupClass> groupingBaseList;
	View myView = null;
	
	public final static int MSG_REFRESH_ADAPTER = 0;							
	
	/**
	 * Created in onCreate, so each new fragment instance replaces the handler any earlier instance
	 * set.
	 */
	public static SpeakerEditSpeakersListFragmentHandler mHandler;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate!!!");
		
		mHandler = new SpeakerEditSpeakersListFragmentHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView!!!");
		// With no parent container no layout is inflated, and null is returned instead of a view.
		if( container == null ) {
			return null;
		}

		myView = inflater.inflate(R.layout.fragment_list, container, false);
		
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated!!!");
		ShowDataList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume!!!");
		// Repeats what onViewCreated does, so the title and action bar style are applied again
		// every time the fragment resumes, not only when its view is first created.
		SpeakerEditSpeakersActivity.setFragmentTitle(getResources().getString(R.string.speaker_edit));
		SpeakerEditSpeakersActivity.showActionbarStyle(false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerEditSpeakersActivity.setFragmentTitle(getResources().getString(R.string.speaker_edit));
		SpeakerEditSpeakersActivity.showActionbarStyle(false);
	}
	
	private void ShowDataList() {
		mItemList = getItemList();
		ListView lv = (ListView) myView.findViewById(R.id.fragment_list_content);
		// Kept in a static field so the handler can notify it after rebuilding mItemList.
		mItemAdapter = new MyItemAdapter(myView.getContext());
		lv.setAdapter(mItemAdapter);
		lv.setOnItemClickListener(new onMyItemClick());
	}

	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
		
		mGroupList = SpeakerManager.getCurrScene().getGroupList();
		Log.i(TAG, "mGroupList: " + mGroupList + ", hashCode: " + (mGroupList == null ? 0 : mGroupList.hashCode()));
		try
		{
			// The deep copy is skipped for a null or empty list; if copying throws, the stack
			// trace is printed and groupingBaseList stays unchanged.
			if(mGroupList != null && mGroupList.size() > 0)
			{
				// groupingBaseList is a deep copy of mGroupList
				groupingBaseList = SpeakerManager.deepCopyGroupList(mGroupList);
				Log.i(TAG, "groupingBaseList: " + groupingBaseList + ", hashCode: " + groupingBaseList.hashCode());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		if(mGroupList != null && mGroupList.size() > 0)
		{
			for(int i=0; i<mGroupList.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.list_icon_speaker);
				
				Log.i(TAG, "i = " + i + ", mGroupList.get(i).getSpeakerList(): " + mGroupList.get(i).getSpeakerList());
				// A one-speaker group is shown under the speaker's nickname with an empty
				// groupFullName. Any other size, including zero, is shown under the group's
				// nickname with an empty speakerFullName. For example, a group of 3 gives name =
				// group nickname and speakerNum = 3.
				if(mGroupList.get(i).getSpeakerList().size() == 1)
				{
					Log.i(TAG, "mGroupList.get(i).getSpeakerList().size() = 1");
					item.put("name", mGroupList.get(i).getSpeakerList().get(0).getSpeakerNickName());
					item.put("speakerFullName", mGroupList.get(i).getSpeakerList().get(0).getSpeakerFullName());
					item.put("groupFullName", "");
				}
				else
				{
					Log.i(TAG, "mGroupList.get(i).getSpeakerList().size() > 1");
					item.put("name", mGroupList.get(i).getGroupNickName());
					item.put("speakerFullName", "");
					item.put("groupFullName", mGroupList.get(i).getGroupFullName());
				}
				// The count is read back by the click handler to tell group rows from single
				// speakers.
				item.put("speakerNum", mGroupList.get(i).getSpeakerListSize());
		        itemList.add(item);
			}
		}
   
        return itemList;
	}

	public class MyItemAdapter extends BaseAdapter {

    	private LayoutInflater mInflater;
    	
    	public MyItemAdapter(Context context) {
    		this.mInflater = LayoutInflater.from(context);
		}
     
		public int getCount() {
			// Depends on mItemList having been built before the adapter is attached.
			return mItemList.size();
		}
	
		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return 0;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// Reuses a recycled row through its tagged holder, so the lookups happen only once per
			// row view.
			if (convertView == null) {	  
	    		holder = new ItemViewHolder();
	    		convertView = mInflater.inflate(R.layout.speaker_edit_speaker_list_item, null);
	    		holder.icon = (ImageView) convertView.findViewById(R.id.speaker_edit_speaker_list_icon);
	    		holder.name = (TextView) convertView.findViewById(R.id.speaker_edit_speaker_list_name);
	    		holder.select = (ImageView) convertView.findViewById(R.id.speaker_edit_speaker_list_enter);
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (ItemViewHolder) convertView.getTag();
	    	}
			
			// The icon is stored as an Integer resource id and is turned back into an int by
			// parsing its string form.
			holder.icon.setImageResource(Integer.parseInt(mItemList.get(position).get("icon").toString()));
			holder.name.setText((String) mItemList.get(position).get("name"));

		    notifyDataSetChanged();

		    return convertView;
		}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
			Log.i(TAG, "index " + index + " is select");
			clickItemPosition = index;
			isFirstOpen = true;
			groupNickName = "";
			// Every row map carries an Integer "speakerNum", so this unboxing cast holds for rows
			// built by getItemList.
			speakerNum = (Integer)mItemList.get(clickItemPosition).get("speakerNum");
			Log.i(TAG, "speakerNum: " + speakerNum);
			if(speakerNum > 1)
			{
				groupNickName = (String) mItemList.get(clickItemPosition).get("name");
				Log.i(TAG, "speakerNum > 1, so groupNickName: " + groupNickName);
				groupFullName = (String) mItemList.get(clickItemPosition).get("groupFullName");
				Log.i(TAG, "speakerNum > 1, so groupFullName: " + groupFullName);
			}
			// Set for both kinds of row: on a group row it holds the group nickname, and
			// speakerFullName is the empty string.
			speakerNickName = (String) mItemList.get(clickItemPosition).get("name");
			speakerFullName = (String) mItemList.get(clickItemPosition).get("speakerFullName");
			Log.i(TAG, "speakerNickName: " + speakerNickName);
			Log.i(TAG, "speakerFullName: " + speakerFullName);
			
			SpeakerEditSpeakersMainFragment mainFragment = new SpeakerEditSpeakersMainFragment();
			Bundle bundle = new Bundle();
			if(speakerNum > 1)
			{
				bundle.putBoolean("speakerGroup", true);
			}
			else
			{
				bundle.putBoolean("speakerGroup", false);
			}
			mainFragment.setArguments(bundle);
			
			// The action bar animation is started before the fragment is shown, so both slide in
			// together.
			ActionbarSlideClass.actionbarAnimInRight(getActivity(), 
					getActivity().getActionBar().getCustomView(), 
					(TextView)getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle), 
					(TextView)getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle2), 
					getActivity().getActionBar().getCustomView());
			
			// The detail fragment is shown in place of the fragment on top of the activity's
			// stack.
			FragmentSlideClass.showFragment(SpeakerEditSpeakersActivity.peekStackItem(), mainFragment);
		}
	}
	
	public class ItemViewHolder {
		public ImageView icon;
		public TextView name;
		public ImageView select;
	}

	public class SpeakerEditSpeakersListFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_ADAPTER) {
				Log.i(TAG, "SpeakerEditSpeakersListFragmentHandler!!! refresh speaker group list.");

				// Rebuilding the rows also refreshes groupingBaseList from the current scene.
				mItemList = getItemList();

				// The adapter is null until ShowDataList has run, so an early message only
				// rebuilds the data.
				if (mItemAdapter != null) {
					mItemAdapter.notifyDataSetChanged();
				}

			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onBackClicked() {
		// Back from this list exits the application through ApplicationManager instead of popping
		// a fragment.
		ApplicationManager.getInstance().exit();
	}
}
