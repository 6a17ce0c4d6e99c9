/*
 * Shows the radio stations for one category, one province or the ranked list, and starts playback
 * of a tapped station on the current speaker group. showItemlist calls requestData, which posts
 * the XMLY fetch after 400 ms. XMLY then calls updateData with an XMLYRadioList, and updateData
 * turns each station into a row and sends the rows through mHandler to addListData, which appends
 * them. After each non-ranked result, page moves on by one, so the next pull-to-load fetches the
 * following page. The fragment stays registered with NowplayingMediaManager from onCreate to
 * onDestroy, so onRefesh can redraw the rows whenever playback changes.
 */
package com.oppo.swpcontrol.view.ximalaya.radio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadioList;

import java.util.ArrayList;
import java.util.List;

public class XmlyRadioListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener, IRefeshViewListener{
	static final String TAG = "XmlyRadioListFragment";
	/**
	 * title, radioType, provinceCode and isRankRadio come from the constructor and go through the
	 * saved-state bundle, so they survive when the system recreates the fragment.
	 */
	private String title = "";
	private int radioType = 0;
	private int provinceCode = 0;
	private boolean isRankRadio = false;
	private Handler mHandler = new MyHandler();
	private int mTotal = 0;
	/**
	 * One-based page number sent to XMLY.getRadios. It is read when the delayed fetch runs, not
	 * when the fetch is posted.
	 */
	private int page = 1;
	private boolean hasMore = false;

	/**
	 * The system uses this constructor when it recreates the fragment, and onCreate then restores
	 * the fields from the bundle.
	 */
	public XmlyRadioListFragment(){
	}

	public XmlyRadioListFragment(String title, int radioType, int provinceCode, boolean isRank){
		this.title = title;
		this.radioType = radioType;
		this.provinceCode = provinceCode;
		this.isRankRadio = isRank;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putInt("radioType", radioType);
		outState.putInt("provinceCode", provinceCode);
		outState.putBoolean("isRankRadio", isRankRadio);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation there is no bundle, so the values from the constructor are kept.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			radioType = savedInstanceState.getInt("radioType");
			provinceCode = savedInstanceState.getInt("provinceCode");
			isRankRadio = savedInstanceState.getBoolean("isRankRadio");
		}
		setFragmentTitle(title);
		// Pairs with the unregister in onDestroy, so onRefesh is only called while the fragment
		// exists.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}
	
	@Override
	public void onDestroy() {
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);		
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.hideActionbarSearch();			
	}

	@Override
	public void showItemlist() {
		myAdapter = new XmlyRadioListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);  			
		gListView.setOnLoadListener(this);
		gListView.setOnItemClickListener(new onMyItemClick());

		// The first page is always fetched from the network here, because this screen does not
		// read any cached rows.
		requestData();
	}
	
	@Override
	public void updateData(Object result) {
		Log.i(TAG, "updateData start");
		// Runs before the null check, so the loading footer is reset even when the fetch returns
		// nothing.
		gListView.onLoadComplete();
		if(result == null){
			return;
		}
		
		XMLYRadioList xmlyRadioList = (XMLYRadioList)result;
		int radioCount = xmlyRadioList.getRadioList().size();
		Log.i(TAG, "updateData radioCount = " + radioCount);
		int totalPage = xmlyRadioList.getTotalPage();
	
		// For example, page 1 with totalPage 3 sets hasMore to true, while page 3 with totalPage
		// 3, or a totalPage of 0, sets it to false.
		if(page >= totalPage){
			hasMore = false;
		}else{
			hasMore = true;
		}

		List<GeneralListItem> tempItemlist = new ArrayList<GeneralListItem>();
		for(int i = 0; i < radioCount; i ++){
			GeneralListItem item = new GeneralListItem();
			XMLYRadio temp = xmlyRadioList.getRadioList().get(i);
			item.setTitle(temp.getRadioName());
			item.setSubTitle(temp.getProgramName());
			// The row image is the URL that XMLY.getWebLargeImage derives from the station's small
			// cover URL.
			item.setlogOnline(XMLY.getWebLargeImage(temp.getCoverUrlSmall()));
			// XmlyRadioListViewAdapter draws this icon on the per-row button that opens the
			// station menu.
			item.setIcon(R.drawable.music_list_more);
			// The station object stays attached to its row for the click listener and for the
			// adapter's now-playing check.
			item.setObject(temp);
			tempItemlist.add(item);	
		}
		// The rows go through mHandler, so addListData and the adapter update run on the looper
		// thread that mHandler was created on.
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = tempItemlist;						
		mHandler.sendMessage(msg);	
		
		super.updateData(result);
		// The ranked list is a single fetch of 20 stations, so its page stays at 1. Other lists
		// move on to the next page after each result.
		if(!isRankRadio){
			page++;
		}
	}
	
	@Override
	protected void requestData(){
		// The request runs on mHandler after a 400 ms delay. It chooses between the ranked fetch
		// and the paged fetch when the request actually runs.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(isRankRadio){
					XMLY.getRankRadios(20, XmlyRadioListFragment.this);	
				}else{
					XMLY.getRadios(radioType, provinceCode, page, XmlyRadioListFragment.this);
				}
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
						// The cast matches the row list that updateData builds.
						List<GeneralListItem> listData = (List<GeneralListItem>)msg.obj;
						XmlyRadioListFragment.this.addListData(listData);
						break;
					}
					default:
						break;
				}

			
			return;
		}
	};
	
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
			// position indexes itemlist directly. Rows without an XMLYRadio are ignored.
			Object object = itemlist.get(position).getObject();
			if(object instanceof XMLYRadio){
				Log.i(TAG, "<onMyItemClick.onItemClick> play xmly radio");
				XMLYRadio radio = (XMLYRadio)object;
				// Playback targets the full name of the current speaker group and uses the
				// station's id, name, cover URL and getRate64AacUrl stream.
				PlayAndSyncMusic.startPlayXmlyRadioMusic(SpeakerManager.getCurrGroup().getGroupFullName(), radio.getId(), radio.getName(), radio.getCoverUrl(), radio.getRate64AacUrl());
			}
		}
	}
	
	private String getCacheKey(){
		if(this.isRankRadio){
			return "XMLY.getRankRadios";
		}else{
			// The key differs for each type and province pair: type 3 with province 0 gives
			// "XMLY.getRadios/3/0".
			return "XMLY.getRadios/" + this.radioType + "/" + this.provinceCode;
		}
	}

	@Override
	public void onRefesh(boolean bRefeshNowplayingAnimation) {
		Log.i(TAG, "<onRefesh> start");
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}
}
