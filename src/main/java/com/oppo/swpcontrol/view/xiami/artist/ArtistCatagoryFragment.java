/*
 * Shows a fixed list of artist categories read from a string-array resource and opens an
 * ArtistListFragment for the tapped category. No network request is made: requestData feeds
 * updateData directly, which turns the category names into rows and posts them to MyHandler, where
 * they replace the adapter's list.
 */
package com.oppo.swpcontrol.view.xiami.artist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtistCatagoryFragment extends GeneralListViewFragment {
	static final String TAG = "CollectCatagoryListFragment";
	List<String> tagList = new ArrayList<String>();
	private  Handler mHandler = new MyHandler();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.setFragmentTitle(getFragmentTitle());
	}
	
	/**
	 * The title is the last entry of the home navigation title array.
	 */
	String getFragmentTitle(){
		String[] artistArray = getResources().getStringArray(R.array.xiami_home_navi_title);
		return artistArray[artistArray.length - 1];
	}
	
	

	@Override
	public void showItemlist() {
		// tagList is rebuilt from the category array before super.showItemlist, so the rows built
		// later and the click handler use the same order.
		String[] artistStringArray = getResources().getStringArray(R.array.xiami_artist_Category);
		tagList = new ArrayList<String>();
		for(int i=0 ;i<artistStringArray.length;i++){
			tagList.add(artistStringArray[i]);
		}
		super.showItemlist();
		gListView.setOnItemClickListener(new onMyItemClick());
	}

	@Override
	public void updateData(Object data) {
		// data is null when coming from requestData and is not read; rows come only from tagList.
		Map map=(Map) data;
		int tagCount = tagList.size();
		Log.i(TAG, "updateData tagCount = " + tagCount);
		List<GeneralListItem> xlist = new ArrayList<GeneralListItem>();
		for (int i = 0; i < tagCount; i++) {
			GeneralListItem tag = new GeneralListItem();
			tag.setTitle(tagList.get(i));
			tag.setIcon(R.drawable.list_enter);
			xlist.add(tag);
		}	
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = xlist;
		mHandler.sendMessage(msg);
		
	}
	
	@Override
	protected void requestData() {
		updateData(null);
	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
				// Replaces the list outright instead of appending, so running updateData twice
				// does not duplicate rows.
				itemlist = (List<GeneralListItem>) msg.obj;
				myAdapter.setList(itemlist);
				myAdapter.notifyDataSetChanged();
			}
		}
	}
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id){
			// The position indexes tagList, which matches the rows because both come from the same
			// array in the same order.
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), 
					new ArtistListFragment(tagList.get(position)));
			
		}
	}
}
