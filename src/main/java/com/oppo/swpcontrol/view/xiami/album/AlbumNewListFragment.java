/*
 * Shows a paged list of newly released albums fetched through XM.getRankNewAlbums, and keeps what
 * it has loaded in the shared "xiami" TemplateListDataCache so a re-created view can show it
 * without asking again. showItemlist chooses between reusing rows already present, restoring
 * cached rows, and requesting the first page. Each reply reaches updateData, which turns albums
 * into list rows and posts them to MyHandler; the handler writes the paging counters and rows to
 * the cache and appends the rows to the list. Pulling to load calls onLoad, which requests the
 * next page, and tapping an album opens its song list.
 */
package com.oppo.swpcontrol.view.xiami.album;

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
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumNewListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener{
	static final String TAG = "AlbumNewListFragment";
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment; updateData hands rows to it rather than touching the adapter itself.
	 */
	private Handler mHandler = new MyHandler();
	private int mTotal = 0;
	/**
	 * Next page number to ask for; it starts at 1 and is advanced once per reply in updateData.
	 */
	private int page=1;

	private boolean hasMore=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentTitle(getString(R.string.xiami_home_new_albums_title));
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
		gListView.setOnLoadListener(AlbumNewListFragment.this);
		gListView.setOnItemClickListener(new onMyItemClick());
		// Three cases: rows already in itemlist only need their paging counters read back, rows
		// only in the cache are restored and appended, and with neither the first page is fetched.
		// The cached map must hold total, hasMore and page, since each is cast and unboxed
		// directly.
		if(itemlist != null && itemlist.size()>0){
			mTotal = (Integer) TemplateListDataCache.getInstance("xiami").
			getDataMap("XM.getRankNewAlbums").get("total");
			hasMore = (Boolean) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getRankNewAlbums").get("hasMore");
			page = (Integer) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getRankNewAlbums").get("page");
			if(hasMore){
				gListView.setLoadingDone(false);
			}else{
				gListView.setLoadingDone(true);
			}
			
		}else if(TemplateListDataCache.getInstance("xiami").getTaglistData("XM.getRankNewAlbums") != null){
			mTotal = (Integer) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getRankNewAlbums").get("total");
			hasMore = (Boolean) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getRankNewAlbums").get("hasMore");
			page = (Integer) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getRankNewAlbums").get("page");
			addListData(TemplateListDataCache.getInstance("xiami").getTaglistData("XM.getRankNewAlbums"));
		}else{
			requestData();
		}
	}

	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		gListView.onLoadComplete();
		Map map=(Map) data;
		mTotal = (Integer) map.get("total");
		Log.i(TAG, "total is: "+mTotal+", mTotal is: "+mTotal);
		// The reply stores its flag under "more", while the cache map written by MyHandler uses
		// "hasMore"; both tell whether another page exists.
		hasMore =(Boolean) map.get("more");
		List<XMAlbum> albumlist=(List<XMAlbum>) map.get("List<XMAlbum>");
		int albumCount = albumlist.size();
		Log.i(TAG, "updateData albumCount = " + albumCount);
		
		List<GeneralListItem> xlist = new ArrayList<GeneralListItem>();
		// Each album becomes one row with its name as title, artist as subtitle and logo URL, and
		// the XMAlbum itself is kept as the row object for the click handler.
		for (int i = 0; i < albumCount; i++) {
			GeneralListItem tag = new GeneralListItem();
			XMAlbum album = albumlist.get(i);
			tag.setTitle(album.getAlbum_name());
			tag.setSubTitle(album.getArtist_name());
			tag.setlogOnline(album.getAlbum_logo());
			tag.setObject(album);
			xlist.add(tag);
		}
		
		Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = xlist;
        mHandler.sendMessage(msg);
		
		super.updateData(data);
		
		// Advanced after the rows are posted, so the next onLoad asks for the following page;
		// after the reply to page 1, requestData sends page 2.
		page++;
	};

	@Override
	protected void requestData() {
		// The call runs 400 ms later on mHandler, asking for 20 albums per page with this fragment
		// as the callback that later receives updateData.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				XM.getRankNewAlbums("all", page, 20, AlbumNewListFragment.this);
			}
		}, 400);
		
		super.requestData();
	}
	
	/**
	 * A null list is ignored, and rows are appended rather than replacing, so each page extends
	 * the list below the ones already shown.
	 */
	private void addListData(List<GeneralListItem> xlist){
		if(xlist == null){
			return;
		}
		if (itemlist == null) {
			itemlist = new ArrayList<GeneralListItem>();
		}
		itemlist.addAll(xlist);
		myAdapter.notifyDataSetChanged();
		// setLoadingDone gets false while more pages remain and true once none do.
		if(hasMore){
			gListView.setLoadingDone(false);
		}else{
			gListView.setLoadingDone(true);
		}
	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
				List<GeneralListItem> xlist = (List<GeneralListItem>) msg.obj;
				// Counters go in as a new map under the same key each time, while rows are added
				// to the cached list, so the cache holds every loaded page plus the latest
				// counters.
				Map map=new HashMap();
				map.put("hasMore",hasMore);
				map.put("total",mTotal);
				map.put("page",page);
				TemplateListDataCache.getInstance("xiami").
				putDataMap("XM.getRankNewAlbums", map);
				TemplateListDataCache.getInstance("xiami").
				addTaglistData("XM.getRankNewAlbums", xlist);
				addListData(xlist);

			}
		}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id){
			// Only rows whose object is an XMAlbum open a SongListFragment on top of the current
			// stack item; other rows do nothing.
			if(itemlist.get(position).getObject() instanceof XMAlbum){
				XMAlbum album = (XMAlbum)itemlist.get(position).getObject();
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(0, album));
			}
			
		}
	}
	@Override
	public void onLoad() {
		Log.i(TAG, "onLoad is called.");
		// Fetches the page held in page, which updateData has already advanced past the last
		// reply.
		requestData();
	}

}
