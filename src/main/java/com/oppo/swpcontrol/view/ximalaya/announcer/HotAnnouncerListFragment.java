/*
 * Lists announcers page by page with pull-up loading, and opens an announcer's album list when a
 * row is tapped. showItemlist restores rows and paging state from TemplateListDataCache under one
 * fixed key, or schedules the first requestData. Each result reaches updateData, which builds rows
 * and passes them to MyHandler. MyHandler stores hasMore, total and page in the cache, adds the
 * rows there and appends them to itemlist. The page counter advances only after a page has been
 * parsed.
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
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncer;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotAnnouncerListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener{

	
	static final String TAG=HotAnnouncerListFragment.class.getSimpleName();
	
	
	/**
	 * Announcers of the latest page only; replaced on every updateData.
	 */
	List<XMLYAnnouncer> tagList=new ArrayList();
	
	private Handler mHandler;
	/**
	 * Set by the constructor but overwritten by getFragmentTitle once the view exists, and then
	 * compared in getDataFromCatogoryName.
	 */
	String mCatogoryName="";
	private int mlimit;
	private int mpage=1;
	private int mTotal=0;
	private boolean hasMore=true;
	private String mtype;
	
	/**
	 * Both constructors set a page size of 20 and start at page 1; the no-arg form leaves the
	 * category empty until the title is read.
	 */
	public HotAnnouncerListFragment(){
		mHandler= new MyHandler();
		mlimit=20;
		mpage=1;
	}
	public HotAnnouncerListFragment(String catogory){
		mHandler= new MyHandler();
		mCatogoryName=catogory;
		
		mlimit=20;
		mpage=1;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The title is always pushed through MusicActivity, whichever activity hosts the fragment.
		MusicActivity.setFragmentTitle(getFragmentTitle());
	}
	
	String getFragmentTitle() {
		// The title is the third entry (index 2) of the navigation title array, and that entry
		// also becomes the category name.
		mCatogoryName=getActivity().getResources().getStringArray(R.array.xmly_home_navi_title)[2];
		return mCatogoryName;
	}
	
	@Override
	public void showItemlist(){
		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);
		gListView.setOnItemClickListener(new onMyItemClick());
		gListView.setOnLoadListener(this);
		
		// Rows still held in itemlist: restore paging state and footer only, with no request.
		if(itemlist!=null&&itemlist.size()>0){
			mTotal=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
			hasMore=(Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
			mpage=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
			if(hasMore){
				gListView.setLoadingDone(false);
			}else{
				gListView.setLoadingDone(true);
			}
		}else if(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey())!=null){
			mTotal=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
			hasMore=(Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
			mpage=(Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
			addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()));
		}else{
			// No cached rows: fetch the first page after 300 ms.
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
		if(data instanceof XMLYAnnouncerList){
			XMLYAnnouncerList dlist=(XMLYAnnouncerList)data;
			tagList=dlist.getAnnouncerList();
			int tagCount = tagList.size();
			Log.i(TAG, "updateData tagCount = "+tagCount);
			mTotal=dlist.getTotalCount();
			// With mpage 1 and 4 total pages, 1+1 <= 4 keeps hasMore true; at mpage 4 it turns
			// false and the footer shows loading done.
			if(mpage+1<=dlist.getTotalPage()){
				hasMore=true;
			}else{
				hasMore=false;
			}
			List<GeneralListItem> list=new ArrayList<GeneralListItem>();
			String str;
			for(int i=0; i < tagCount;i++){
				ArtistListItem genitem=new ArtistListItem();
				XMLYAnnouncer album=tagList.get(i);
				genitem.setlogOnline(album.getAvatarUrl());
				str=album.getNickName();
				
				genitem.setTitle(str);
				genitem.setIcon(R.drawable.list_enter);
				genitem.setObject(album);
				list.add(genitem);
			}
			// Rows are handed to MyHandler, which caches them together with the paging state
			// before appending.
			Message msg=new Message();
			msg.what=HANDLER_MSG_TYPE_UPDATE_DATA;
			msg.obj=list;
			mHandler.sendMessage(msg);
			super.updateData(data);
			// Advanced after a parsed page only, so a non-list result repeats the same page on the
			// next load.
			mpage++;
		} else {
			Log.i(TAG, "object isnot XMLYAnnouncerList");
		}
	}

	@Override
	protected void requestData() {
		String kstr=mtype;
		// The category lookup runs only until it has set mtype; while no match is found it runs
		// again before each request.
		if(kstr==null || kstr.length()==0){
			getDataFromCatogoryName();
		}
		// The result of this call comes back through updateData.
		XMLY.getAnnouncerList(0, mpage,1,mlimit, this);
		super.requestData();
		
	}
	
	/**
	 * Maps the category name to a type code by comparing it in order with entries 0 to 11 of the
	 * category array; every match also sets the page size to 20, and an empty or unmatched name
	 * leaves mtype and mlimit unchanged.
	 */
	void getDataFromCatogoryName(){
		String stringArray[]=getResources().getStringArray(R.array.xiami_artist_Category);
		if (mCatogoryName!=null && mCatogoryName.length()>0){
			if(mCatogoryName.equals(stringArray[0])){
				mtype="chinese_M";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[1])){
				mtype="chinese_F";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[2])){
				mtype="chinese_B";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[3])){
				mtype="english_M";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[4])){
				mtype="english_F";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[5])){
				mtype="english_B";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[6])){
				mtype="japanese_M";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[7])){
				mtype="japanese_F";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[8])){
				mtype="japanese_B";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[9])){
				mtype="korea_M";
				mlimit=20;	
			}else if(mCatogoryName.equals(stringArray[10])){
				mtype="korea_F";
				mlimit=20;
			}else if(mCatogoryName.equals(stringArray[11])){
				mtype="korea_B";
				mlimit=20;
			}
		}
	}
	
	/**
	 * Appends the page to itemlist, refreshes the adapter and sets the footer from hasMore; it
	 * relies on myAdapter made in showItemlist.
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

	@Override
	public void onLoad() {
		Log.i(TAG, "onLoad is called.");
		requestData();
	}
	public class MyHandler extends Handler { 
        @Override
        public void handleMessage(Message msg) { 
                Log.i(TAG, "handleMessage msg.what = "+msg.what);
                if(msg.what == HANDLER_MSG_TYPE_UPDATE_DATA){
                	// The map replaces the cached paging state while the rows are added under the
                	// same key, so both describe the pages already appended.
                	List<GeneralListItem> list=(List<GeneralListItem>)msg.obj;
                	Map<String,Object> map=new HashMap();
        			map.put("hasMore", hasMore);
        			map.put("total", mTotal);
        			map.put("page", mpage);
        			TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(), map);
        			TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(), list);
                	addListData(list);
                }
        }
	}
	
	private String getCacheKey(){
		// Fixed key: every instance shares one cached list and paging state, whatever its
		// category.
		return "XMLY.getAnnouncerList/0/1";
	}
	
	/**
	 * Row type for announcer entries; the announcer itself travels as the row object.
	 */
	public class ArtistListItem extends GeneralListItem{
		private List<XMLYAnnouncer> Artistlist;

		public List<XMLYAnnouncer> getArtistlist() {
			return Artistlist;
		}

		public void setArtistlist(List<XMLYAnnouncer> artistlist) {
			Artistlist = artistlist;
		}
		
	}
	public class onMyItemClick implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Opens the tapped announcer's album list, passing its nickname as title, its id for
			// requests and the announcer object, always on MusicActivity's current stack item.
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new AnnouncerAlbumListFragment(((XMLYAnnouncer)(itemlist.get(position).getObject())).getNickName(),((XMLYAnnouncer)(itemlist.get(position).getObject())).getAnnouncerId(),(XMLYAnnouncer)(itemlist.get(position).getObject())));
		}
	}
}
