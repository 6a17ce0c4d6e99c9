/*
 * Builds a fixed menu of radio categories from a string-array resource, shows it through the
 * shared list template, and opens a different list screen for each tapped row. Each string becomes
 * one row, and the row's position picks the target screen and the type code it is given. The rows
 * are kept in the data field so the click listener can pass the tapped row's title on as the next
 * screen's title. MyHandler only logs messages, and pull-to-load goes straight to the base class
 * request.
 */
package com.oppo.swpcontrol.view.ximalaya.radio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XmlyRadioHomeFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
	static final String TAG = "XmlyRadioHomeFragment";
	public static final int NAVIGATION_ITEM_COUNT = 5;
	/**
	 * Holds the menu rows. It stays null until the first showItemlist and is then reused by
	 * onMyItemClick to look up titles by position.
	 */
	private List<GeneralListItem> data = null;
	private Handler mHandler = new MyHandler();
	
	/**
	 * Only read by addListData. It starts false and nothing here sets it, so addListData marks
	 * loading as done.
	 */
	private boolean hasMore = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentTitle(getString(R.string.xmly_radio_title));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.hideActionbarSearch();			
	}

	@Override
	public void showItemlist() {
		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);  			
		gListView.setOnLoadListener(this);
		gListView.setOnItemClickListener(new onMyItemClick());
		
		// The null check means the menu rows are built and appended only once per fragment
		// instance, however many times showItemlist runs.
		if(data == null){
			data = new ArrayList<GeneralListItem>();
			// Rows follow the resource array order, so the array must list its entries in the
			// order that the cases in onMyItemClick expect.
			List<String> dataArray = Arrays.asList(mContext.getResources().getStringArray(R.array.xmly_radio_home_item));
			for(int i = 0; i < dataArray.size(); i ++){
				GeneralListItem item = new GeneralListItem();
				item.setTitle(dataArray.get(i));
				data.add(item);
			}
			addListData(data);
		}
	}	
	
	@Override
	public void updateData(Object result) {
		Log.i(TAG, "updateData start");
		// Ends the pull-to-load state before the base class handles the result.
		gListView.onLoadComplete();
		super.updateData(result);
	}
	
	@Override
	protected void requestData(){
		super.requestData();	
	}
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
				Log.i(TAG, "handleMessage msg.what = " + msg.what);
				switch (msg.what) {
				
				default:
					break;
				}
			
			return;
		}
	};
	
	/**
	 * Appends to itemlist rather than replacing it, then tells the adapter to redraw and sets the
	 * footer from hasMore.
	 */
	private void addListData(List<GeneralListItem> listData) {
		if (listData == null) {
			return;
		}
		
		if (itemlist == null) {
			itemlist = new ArrayList<GeneralListItem>();
		}
		itemlist.addAll(listData);
		myAdapter.notifyDataSetChanged();
		if (hasMore){
			gListView.setLoadingDone(false);
		}else{
			gListView.setLoadingDone(true);
		}
	}

	@Override
	public void onLoad() {
		Log.i(TAG, "onLoad is called.");	
		requestData();
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Maps rows to screens: position 1 opens a list with type 1, position 2 opens the
			// province picker, position 3 opens a list with type 3, and position 4 opens the
			// ranked list, where isRank true makes the type 0 unused. Position 0, and any position
			// past 4, does nothing.
			switch(position){
				case 0:
					break;
					
				case 1:
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyRadioListFragment(data.get(position).getTitle(), 1, 0, false));
					break;
					
				case 2:
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyRadioProvinceListFragment(data.get(position).getTitle()));
					break;
				
				case 3:
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyRadioListFragment(data.get(position).getTitle(), 3, 0, false));
					break;												
					
				case 4:
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyRadioListFragment(data.get(position).getTitle(), 0, 0, true));
					break;
			}
		}
	}
	
	private String getCacheKey(){
		return "XMLY.RadioHome/";
	}
}
