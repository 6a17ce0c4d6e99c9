/*
 * Shows the recommended collections page by page. requestData schedules XM.getCollectRecommend for
 * the current page with 20 rows, and updateData turns the reply into rows and hands them to
 * MyHandler. The handler stores paging state and rows in the "xiami" cache under
 * "XM.getCollectRecommend" before showing them. showItemlist restores from that cache or requests
 * the first page, pull-to-load calls onLoad for the next page, and tapping a collection opens its
 * song list.
 */
package com.oppo.swpcontrol.view.xiami.collect;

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
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectHotListFragment extends GeneralListViewFragment implements
		PullToLoadListView.OnLoadListener {
	static final String TAG = "CollectHotListFragment";
	private Handler mHandler = new MyHandler();
	private int mTotal = 0; // accumulated total item count
	private int page = 1;
	private boolean hasMore = true; // if has more data is available

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentTitle(getString(R.string.xiami_home_recommend_hot_collect_title));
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
		// A kept itemlist only needs its paging state back, and this read assumes the handler
		// stored the map when those rows arrived.
		if (itemlist != null && itemlist.size() > 0) {
			// has data.
			mTotal = (Integer) TemplateListDataCache
					.getInstance("xiami")
					.getDataMap("XM.getCollectRecommend").get("total");
			hasMore = (Boolean) TemplateListDataCache
					.getInstance("xiami")
					.getDataMap("XM.getCollectRecommend").get("hasMore");
			page = (Integer) TemplateListDataCache
					.getInstance("xiami")
					.getDataMap("XM.getCollectRecommend").get("page");
			if (hasMore) {
				gListView.setLoadingDone(false);
			} else {
				gListView.setLoadingDone(true);
			}
		} else {
			// cached data is available
			if (TemplateListDataCache.getInstance("xiami").getTaglistData(
					"XM.getCollectRecommend") != null) {
				// The cached rows cover the pages fetched so far, so they are shown without a
				// request.
				mTotal = (Integer) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap("XM.getCollectRecommend").get("total");
				hasMore = (Boolean) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap("XM.getCollectRecommend").get("hasMore");
				page = (Integer) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap("XM.getCollectRecommend").get("page");
				addListData(TemplateListDataCache.getInstance("xiami")
						.getTaglistData("XM.getCollectRecommend"));
			} else {
				// Nothing cached, so the first page is fetched.
				requestData();
			}
		}

	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			{
				// Only rows holding an XMCollect open a song list; taps on any other row do
				// nothing.
				if (itemlist.get(position).getObject() instanceof XMCollect) {
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(),
							new SongListFragment(
									3,
									(XMCollect) itemlist.get(position)
											.getObject()));
				}
			}
		}

	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
				List<GeneralListItem> list = (List<GeneralListItem>) msg.obj;

				Map<String, Object> map = new HashMap<String, Object>();
				// Stored as "hasMore", although the reply names the flag "more".
				map.put("hasMore", hasMore);
				map.put("total", mTotal);
				map.put("page", page);

				TemplateListDataCache.getInstance("xiami").putDataMap(
						"XM.getCollectRecommend", map);
				TemplateListDataCache.getInstance("xiami").addTaglistData(
						"XM.getCollectRecommend", list);

				addListData(list);
				return;
			}
		}

	};

	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		// Ends the pull-to-load indicator before the reply is read.
		gListView.onLoadComplete();
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) data;
		int total = (Integer) map.get("total");
		// Each reply's total is added to the running sum rather than replacing it: two replies
		// reporting 20 each give mTotal 40.
		mTotal = mTotal + total;
		Log.i(TAG, "total is: " + total + ", mTotal is: " + mTotal);
		hasMore = (Boolean) map.get("more");
		@SuppressWarnings("unchecked")
		List<XMCollect> tagList = (List<XMCollect>) map.get("List<XMCollect>");
		int tagCount = tagList.size();
		Log.i(TAG, "updateData collectCount = " + tagCount);
		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		for (int i = 0; i < tagCount; i++) {
			GeneralListItem item = new GeneralListItem();
			XMCollect collect = tagList.get(i);
			item.setTitle(collect.getCollect_name());
			item.setlogOnline(collect.getCollect_logo());
			item.setObject(collect);
			list.add(item);
		}
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = list;
		mHandler.sendMessage(msg);
		super.updateData(data);
		// The page advances after each reply, so the next request asks for the following page.
		page++;
	}

	@Override
	protected void requestData() {
		// The task reads page when it runs, 400 ms later, not when it is scheduled, so a reply
		// that lands in between changes which page is requested.
		Runnable task = new Runnable() {
			public void run() {
				XM.getCollectRecommend(page, 20, CollectHotListFragment.this);
			}
		};
		mHandler.postDelayed(task, 400);
		// The parent's request handling runs at once, before the delayed call goes out.
		super.requestData();
	}

	/**
	 * Appends rows, refreshes the adapter and marks loading done once hasMore is false.
	 */
	private void addListData(List<GeneralListItem> addlist) {
		if (itemlist == null) {
			itemlist = new ArrayList<GeneralListItem>();
		}
		itemlist.addAll(addlist);
		myAdapter.notifyDataSetChanged();
		if (hasMore) {
			gListView.setLoadingDone(false);
		} else {
			gListView.setLoadingDone(true);
		}
	}

	@Override
	public void onLoad() {
		Log.i(TAG, "onLoad is called.");
		requestData();
	}
}
