/*
 * Shows the albums of one announcer as a paged list that loads more on pull-up, and opens an
 * album's track list when a row is tapped. showItemlist either restores rows and paging state from
 * the shared TemplateListDataCache under a key built from the announcer id, or schedules
 * requestData. requestData calls XMLY.getAlbumsByAnnouncer with this fragment as the callback.
 * updateData turns each page into list rows and posts them to MyHandler, which caches the paging
 * state and rows and then appends them to itemlist. The page counter, the hasMore flag and the
 * cache entry must stay in step across these calls.
 */
package com.oppo.swpcontrol.view.ximalaya.announcer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncerAlbumListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener{

	
	static final String TAG=AnnouncerAlbumListFragment.class.getSimpleName();
	
	/**
	 * Holds only the albums of the latest page; it is replaced on each updateData, while itemlist
	 * accumulates every page shown.
	 */
	List<XMLYAlbum> tagList=new ArrayList();
	
	/**
	 * Created in every constructor, so it is bound to the looper of the thread that constructed
	 * the fragment; it receives the rows built in updateData.
	 */
	private Handler mHandler;
	String mArtistName="";
	private long martist_id;
	/**
	 * Page size sent with every request.
	 */
	private int mlimit=20;
	/**
	 * Next page to fetch, starting at 1; updateData advances it after each page, and showItemlist
	 * restores it from the cache.
	 */
	private int mpage=1;
	private int mTotal=0;
	/**
	 * Decides whether the list footer still offers loading more.
	 */
	private boolean hasMore=true;
	private String mtype;
	private XMLYAnnouncer martist;
	
	/**
	 * Public no-arg form lets Android re-create the fragment; name and id then come back from the
	 * saved state in onCreate.
	 */
	public AnnouncerAlbumListFragment(){
		mHandler= new MyHandler();
	}
	public AnnouncerAlbumListFragment(XMLYAnnouncer martist){
		mHandler= new MyHandler();
		mArtistName=martist.getNickName();
		martist_id=martist.getAnnouncerId();
		this.martist=martist;
	}
	/**
	 * No announcer object is kept here, only the name used as title and the id used for requests
	 * and the cache key.
	 */
	public AnnouncerAlbumListFragment(String artist,long artistId){
		mHandler= new MyHandler();
		mArtistName=artist;
		martist_id=artistId;
		this.martist=null;
		
	}
	public AnnouncerAlbumListFragment(String artist,long artistId,XMLYAnnouncer martist){
		mHandler= new MyHandler();
		mArtistName=artist;
		martist_id=artistId;
		this.martist=martist;
		
	}
	
	/**
	 * Only name and id survive re-creation; page state and rows are recovered through the cache
	 * entry keyed by the id, so martist stays unset afterwards.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("artistName", mArtistName);
		outState.putLong("artist_id", martist_id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mArtistName = savedInstanceState.getString("artistName");
			martist_id = savedInstanceState.getLong("artist_id");
		}
	}

	private String getCacheKey(){
		// Announcer id 42 gives "XMLY.getAlbumsByAnnouncer/42", so each announcer keeps its own
		// rows and paging state.
		return "XMLY.getAlbumsByAnnouncer/"+martist_id;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		// Any other host activity gets no title from this fragment.
		if(getActivity() instanceof MusicActivity){
			MusicActivity.setFragmentTitle(getFragmentTitle());
		}else if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.setFragmentTitle(getFragmentTitle());
		}
		
	}
	String getFragmentTitle() {
		return mArtistName;
	}
	
	@Override
	public void showItemlist(){
		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);
		gListView.setOnItemClickListener(new onMyItemClick());
		gListView.setOnLoadListener(this);
		
		// Rows already in itemlist (the view was rebuilt): only paging state and footer are
		// restored, and no request is made.
		if(itemlist!=null&&itemlist.size()>0){
			mTotal=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
			hasMore=(Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
			mpage=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
			if(hasMore){
				gListView.setLoadingDone(false);
			}else{
				gListView.setLoadingDone(true);
			}
			return;
		}else if(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey())!=null){
			mTotal=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
			hasMore=(Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
			mpage=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
			addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()));
		
			// After 300 ms the empty or failure page is checked against the restored data.
			mHandler.postDelayed(new Runnable() {
				//检测数据状态来适时的显示不同的页面，如空页面，请求超时页面等
				@Override
				public void run() {
					checkAndShowCannotGetDataPageView();
				}
			}, 300);
		}else{
			// Nothing cached: the first page is requested after a 300 ms delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestData();
				}
			}, 300);
		}
	}
	
	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		gListView.onLoadComplete();//这一句必须的，否则底下显示的是上拉获取更多，就不正确了
		if(data instanceof XMLYAlbumList){
			XMLYAlbumList dlist=(XMLYAlbumList)data;
			tagList=dlist.getAlbumList();
			int tagCount = tagList.size();
			mTotal=dlist.getTotalCount();
			// With mpage 2 and 3 total pages, 2+1 <= 3 keeps hasMore true; on page 3, 4 > 3 ends
			// loading.
			if(mpage+1<=dlist.getTotalPage()){
				hasMore=true;
			}else{
				hasMore=false;
			}
			Log.i(TAG, "updateData tagCount = "+tagCount);
			List<GeneralListItem> list=new ArrayList<GeneralListItem>();
			int listsize=tagList.size();
			Log.i(TAG, "updateData tagCount = "+listsize);
			String str;
			for(int i=0; i < listsize;i++){
				AlbumListItem genitem=new AlbumListItem();
				XMLYAlbum album=tagList.get(i);
				// Each album is tagged with this announcer's name and id before it is stored as
				// the row object, so the track list opened from it carries them.
				album.setArtistName(mArtistName);
				album.setArtistId(martist_id);
				album.setArtist_allsong(false);
				genitem.setlogOnline(album.getCoverUrlMiddle());
				str=album.getAlbumTitle();
				
				genitem.setTitle(str);
				genitem.setIcon(R.drawable.list_enter);
				genitem.setObject(album);
				list.add(genitem);
			}
			// Rows go through the handler instead of being added here; when updateData runs on the
			// handler's thread, the message is handled only after this method returns, so the
			// cached page already holds the incremented mpage.
			Message msg=new Message();
			msg.what=HANDLER_MSG_TYPE_UPDATE_DATA;
			msg.obj=list;
			mHandler.sendMessage(msg);
			super.updateData(data);
			// Incremented only after a page was parsed, so a failed or wrong-typed result leaves
			// the same page to be requested again.
			mpage++;
		} else {
			Log.d(TAG, "the object is not XMLYAlbumList");
		}
	}

	@Override
	protected void requestData() {
		// The announcer id is narrowed to int for this call; the result arrives later in
		// updateData.
		XMLY.getAlbumsByAnnouncer((int)martist_id,mpage,mlimit, this);
		super.requestData();
		
	}

	/**
	 * Appends rather than replaces, refreshes the adapter and sets the footer from hasMore;
	 * myAdapter must already exist, which showItemlist ensures.
	 */
	private void addListData(List<GeneralListItem> list) {
		if(itemlist==null){
			itemlist=new ArrayList();
		}
		itemlist.addAll(list);
		myAdapter.notifyDataSetChanged();
		if(hasMore){
			gListView.setLoadingDone(false);
		}else{
			gListView.setLoadingDone(true);
		}
	}

	/**
	 * Pull-up at the list bottom asks for the page held in mpage.
	 */
	@Override
	public void onLoad() {
		requestData();
	}
	
	public class MyHandler extends Handler { 
        @Override
        public void handleMessage(Message msg) { 
                Log.i(TAG, "handleMessage msg.what = "+msg.what);
                // Cache state is written before the rows are appended, so a later instance
                // restores the same page, total and hasMore that this one shows.
                if(msg.what == HANDLER_MSG_TYPE_UPDATE_DATA){
                	List<GeneralListItem> list=(List<GeneralListItem>)msg.obj;
                	Map<String,Object> map=new HashMap();
        			map.put("hasMore", hasMore);
        			map.put("total", mTotal);
        			map.put("page", mpage);
        			TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(),map);
        			TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(), list);
                	addListData(list);
                	checkAndShowCannotGetDataPageView();
                }
        }
	}
	
	/**
	 * Row type for album entries; rows here carry their album through setObject, not through this
	 * list.
	 */
	public class AlbumListItem extends GeneralListItem{
		private List<XMLYAlbum> Albumlist;

		public List<XMLYAlbum> getArtistlist() {
			return Albumlist;
		}

		public void setArtistlist(List<XMLYAlbum> artistlist) {
			Albumlist = artistlist;
		}
		
	}
	
	private class onMyItemClick implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			// Tapping a row opens its album's track list on the host's current stack item; hosts
			// other than these two ignore the tap.
			if(getActivity() instanceof MusicActivity){
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new TrackListFragment(6, (XMLYAlbum)(itemlist.get(position).getObject())));
			}else if(getActivity() instanceof FavoriteActivity){
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new TrackListFragment(6, (XMLYAlbum)(itemlist.get(position).getObject())));
			}
		}
	}
	
	
	
}
