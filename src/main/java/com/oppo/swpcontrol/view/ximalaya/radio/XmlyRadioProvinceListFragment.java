/*
 * Shows the list of provinces and opens the radio list for the tapped province. The list is stored
 * in TemplateListDataCache under the "ximalaya" instance and this fragment's cache key, together
 * with a data map of hasMore, total and page. showItemlist takes one of three paths. If itemlist
 * already holds rows, it only restores the paging state. If the cache has rows, it appends them
 * without fetching. Otherwise it calls requestData, which calls XMLY.getProvinces, and updateData
 * then sends the rows to MyHandler, which caches them and appends them.
 */
package com.oppo.swpcontrol.view.ximalaya.radio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYProvince;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyRadioProvinceListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener{
	static final String TAG = "XmlyHomeAlbumListFragment";
	private String title = "";
	/**
	 * Receives the built rows from updateData, so the cache write and the list update happen
	 * together on its looper thread.
	 */
	private Handler mHandler = new MyHandler();
	/**
	 * These values are stored in and restored from the cache data map together with the rows.
	 */
	private int mTotal = 0;
	private int page = 1;
	private boolean hasMore = false;

	public XmlyRadioProvinceListFragment(){
	}

	public XmlyRadioProvinceListFragment(String title){
		this.title = title;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
		}
		setFragmentTitle(title);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.hideActionbarSearch();			
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showItemlist() {
		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);  			
		gListView.setOnLoadListener(this);
		gListView.setOnItemClickListener(new onMyItemClick());

		// The unboxing casts need the data map to contain all three keys. MyHandler always stores
		// the map before the rows, so the map exists whenever cached rows exist.
		if(itemlist != null && itemlist.size() > 0){
			mTotal = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("total");
			hasMore = (Boolean)TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("hasMore");
			page = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("page");
			
			if(hasMore){
				gListView.setLoadingDone(false);
			}else{
				gListView.setLoadingDone(true);
			}
		}else{
			// A cache hit restores both the paging state and the rows, so no request is sent.
			if(TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey()) != null){
				mTotal = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("total");
				hasMore = (Boolean)TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("hasMore");
				page = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("page");
				
				List<GeneralListItem> listData = (List<GeneralListItem>)TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey());
				addListData(listData);
			}else{
				requestData();
			}	
		}
	}	

	@Override
	public void updateData(Object result) {
		Log.i(TAG, "updateData start");
		// Ends the loading state before the null check, so a failed fetch still resets the footer.
		gListView.onLoadComplete();
		if(result == null){
			return;
		}
		
		@SuppressWarnings("unchecked")
		List<XMLYProvince> provinceList = (List<XMLYProvince>)result;
		int provinceCount = provinceList.size();
		Log.i(TAG, "updateData provinceCount = " + provinceCount);

		List<GeneralListItem> tempItemlist = new ArrayList<GeneralListItem>();
		for(int i = 0; i < provinceCount; i ++){
			GeneralListItem item = new GeneralListItem();
			XMLYProvince temp = provinceList.get(i);
			item.setTitle(temp.getProvinceName());
			// The province object stays attached to its row, so the click listener can read its
			// name and code.
			item.setObject(temp);
			tempItemlist.add(item);	
		}
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = tempItemlist;						
		mHandler.sendMessage(msg);	
		
		super.updateData(result);
	}
	
	@Override
	protected void requestData(){
		// Fetches the whole province list after 400 ms. No page number is passed.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				XMLY.getProvinces(XmlyRadioProvinceListFragment.this);
			}
		}, 400);	

		super.requestData();
	}
	
	public class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
				Log.i(TAG, "handleMessage msg.what = " + msg.what);
				switch (msg.what) {
					case HANDLER_MSG_TYPE_UPDATE_DATA:
					{
						List<GeneralListItem> listData = (List<GeneralListItem>)msg.obj;
						
						// Records the paging state at the time these rows arrive.
						Map<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("hasMore", hasMore);
						dataMap.put("total", mTotal);
						dataMap.put("page", page);
						TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(), dataMap);
						// Writing the map first and then the rows lets a later instance take the
						// cache branch in showItemlist and find both.
						TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(), listData);
			
						XmlyRadioProvinceListFragment.this.addListData(listData);
						break;
					}
					default:
						break;
				}

			
			return;
		}
	};
	
	/**
	 * Appends to itemlist rather than replacing it. It redraws the adapter and sets the footer
	 * from hasMore.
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
		// A pull-to-load triggers another province request through requestData.
		requestData();
	}

	private String getCacheKey(){
		return "XMLY.getProvinces";
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(itemlist.get(position).getObject() instanceof XMLYProvince){
				XMLYProvince temp = (XMLYProvince)itemlist.get(position).getObject();
				// Opens the radio list with type 2 and this province's code. The (int) cast
				// converts the code to the type that the constructor expects.
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyRadioListFragment(temp.getProvinceName(), 2, (int)temp.getProvinceCode(), false));
			}
		}
	}
}
