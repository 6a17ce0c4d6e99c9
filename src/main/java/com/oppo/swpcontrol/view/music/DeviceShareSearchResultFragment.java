/*
 * Shows DLNA search results of one kind ("FOLDERS" or "SONGS"), using a list passed to the
 * constructor, and handles taps on its rows. Tapping an audio item starts playback, with the whole
 * adapter list as the playlist. Tapping a container calls BrowseItem, which picks a page size from
 * the clicked server's manufacturer string and the container's child count, then asks DMCBrowse
 * for the first page. Results come back through onGetItems, which counts pages in loopCount,
 * pushes the first page and opens a new DeviceShareFragment with the browse state, sometimes
 * requesting one more page. The public static mHandler exists from onCreate until onDetach and
 * refreshes the list on NOWPLAYING_CHANGE_UPDATE.
 */
package com.oppo.swpcontrol.view.music;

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
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCBrowse;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

public class DeviceShareSearchResultFragment extends Fragment implements MusicActivity.OnMusicBackClicked,DMCBrowse.BrowseItemRequestCallback{
	private final static String TAG = "DeviceShareSearchFragment";
	public static final int NOWPLAYING_CHANGE_UPDATE = 0;
	/**
	 * Static and cleared in onDetach, so any sender must check it for null before posting.
	 */
	public static DeviceShareSearchResultHandler mHandler;
	/**
	 * Lets the slide-in animation run only on the first onCreateView; later view re-creations skip
	 * it.
	 */
	private boolean isCreated = true;
	private boolean fisrtIn = true;
	private Context mContext = null;
	private View myView = null;
	private MyFixedListView listView = null;
	private DeviceShareAdapter mAdapter;
	private EditText searchEditText;
	/**
	 * Set when a container browse starts and cleared in onGetItems and onViewCreated; while true,
	 * row taps are ignored so one browse runs at a time.
	 */
	private boolean isItemClicked = false;

	private List mListItems;
	private String type;
		
	/**
	 * Reset to true on every tap; set to false once the first page with a known child count has
	 * been shown, after which further successful callbacks return early.
	 */
	private boolean allowBrowsing = true;
	private String nextTitle= "";
	/**
	 * loopCount counts successful callbacks for the current browse, chunkCount holds the expected
	 * number of pages, and childCount holds the container's parsed child count, or 0 when it is
	 * unknown.
	 */
	private int loopCount = 0;
	private int chunkCount = 0;
	private int childCount = 0;
	private String currentID = null;
	private String playlistId = null;
		
	public DeviceShareSearchResultFragment(){
	}
	public DeviceShareSearchResultFragment(String type,List mListItems) {
		this.type = type;
		this.mListItems = mListItems;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		mContext = getActivity();
		// Created in onCreate on the main thread, so the handler is bound to the main looper and
		// notifyDataSetChanged runs on the UI thread.
		mHandler = new DeviceShareSearchResultHandler();
		super.onCreate(savedInstanceState);
	}

	public class DeviceShareSearchResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOWPLAYING_CHANGE_UPDATE:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		// With no parent container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.device_share_search_result_layout, container,
				false);
		
		RelativeLayout fragmentPageRight = (RelativeLayout) myView.findViewById(R.id.content_layout);
		RelativeLayout fragmentPageLeft = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		if (isCreated) {
			FragmentSlideClass.fragmentSlideInAnim(mContext, fragmentPageLeft, fragmentPageRight);

			isCreated = false;
		}

		initViews();
		initAdapter();
		return myView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState){
    	   Log.i(TAG,"onActivityCreated");
    	   super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
    	   Log.i(TAG,"onViewCreated");
    	   super.onViewCreated(view, savedInstanceState);
    	   MusicActivity.hideActionbarSearch();
    	   MusicActivity.hideActionbarSearchBtn();
    	   
    	   // Any other type, including null from the no-arg constructor, leaves the current title
    	   // unchanged.
    	   if("FOLDERS".equals(type)){
    		   MusicActivity.setFragmentTitle(R.string.search_result_folder);
    	   }else if("SONGS".equals(type)){
    		   MusicActivity.setFragmentTitle(R.string.search_result_music);
    	   }
    	   // Re-enables taps when the view is rebuilt, for example on returning to this page.
    	   isItemClicked = false;
    }

	@Override
	public void onDetach() {
		mHandler = null;
		super.onDetach();
	}

	private void initViews() {
		listView = (MyFixedListView) myView.findViewById(R.id.listView);
	}

	private void initAdapter() {
		mAdapter = new DeviceShareAdapter(mContext, mListItems);
			listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG,"=====>position is:" + (position));
			if(isItemClicked) {
				Log.w(TAG, "isItemClicked is true, return.");
				return;
			}
			// Only RemoteDlnaMediaItem rows react; rows of any other type are ignored.
			if(parent.getItemAtPosition(position) instanceof RemoteDlnaMediaItem){
				 // Cleared here so that a false value left by an earlier browse does not drop this
				 // browse's callback.
				 allowBrowsing = true;
				 RemoteDlnaMediaItem item = (RemoteDlnaMediaItem)parent.getItemAtPosition(position);				
				 if(UpnpUtil.isContainer(item)){
					 Device dmsDevice = ApplicationManager.getInstance().getControlProxy().getDMSSelectedDevice();
					 // A server named "Den" and object id "64" give "Den/64".
					 playlistId = dmsDevice.getFriendlyName() + "/" + item.getObjectId();
					 BrowseItem(item);
				 }else if(UpnpUtil.isAudioItem(item)){
					 // A time-based id makes each audio tap a separate playlist.
					 playlistId = "" +System.currentTimeMillis();
					 item.printMediaInfo();
					 List<Object> playlist = mAdapter.getList();
					 PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext, new PlayAndSyncMusic.PlaySyncParas(playlist, item,playlistId,-1,position));
				 }
			}
		}
    };

	@Override
	public void onBackClicked() {
		MusicActivity.popStackItem();
		
	}
	
	/**
	 * Does nothing for non-containers. For a container it resets the page counters, records the id
	 * and title for the next fragment, parses the child count, sets the page sizes, and sends the
	 * first request, which starts at offset 0.
	 */
	private void BrowseItem(RemoteDlnaMediaItem item){
		Log.d(TAG, "DMCBrowse.BrowseItem");
		if (UpnpUtil.isContainer(item)) {
			isItemClicked = true;
			loopCount = 0;
			chunkCount = 0;
			
			currentID = item.getObjectId();
			nextTitle = item.getTitle();
			
			String size = item.getchildCount();
			Device mClickedDevice = ApplicationManager.getControlProxy().getDMSClickedDevice();
			try{
				   // A missing or non-numeric count makes parseInt throw NumberFormatException, so
				   // the count falls back to 0 and the unknown-count path in onGetItems is used.
				   childCount = Integer.parseInt(size);
			}catch (NumberFormatException e) {
				   childCount = 0;
			}finally{
				// Runs in finally, so the page size is set whether or not parsing succeeded; this
				// check matches a substring, unlike the exact matches below.
				if (mClickedDevice.getManufacture().contains("BUFFALO INC")) {
					DeviceShareFragment.BROWSE_LIST_NUMBER = 10;
					Log.d(TAG, "Manufacture = BUFFALO INC, BROWSE_LIST_NUMBER is set to 10.");
				} else {
					DeviceShareFragment.BROWSE_LIST_NUMBER = 50;
				}
			}
			if(childCount > DeviceShareFragment.BROWSE_LIST_NUMBER){
				  Log.d(TAG, "item.getchildCount() = " +childCount);
			      // With 123 children and a page size of 50, chunkCount is 123/50+1 = 3 and the
			      // first request asks for 50 items from offset 0.
			      chunkCount = childCount/DeviceShareFragment.BROWSE_LIST_NUMBER + 1; 
			      Log.d(TAG, "DMCBrowse.syncGetItems: 1");
				  DMCBrowse.syncGetItems(mContext, item.getObjectId(),
							true,0, DeviceShareFragment.BROWSE_LIST_NUMBER, this);
			}else{
				// Reached when the count is at most the page size, including 0 for unknown. The
				// page size for this path is chosen by exact manufacturer string; the default
				// copies BROWSE_LIST_NUMBER, which was just set to 10 or 50.
				if (mClickedDevice.getManufacture().equals(
						"minimserver.com")) {
					DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 50;
					Log.d(TAG,
							"Manufacture = minimserver.com, Browse_num = "
									+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
				} else if (mClickedDevice.getManufacture().equals(
						"Synology Inc")) {
					DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 200;
					Log.d(TAG,
							"Manufacture = Synology Inc, Browse_num = "
									+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
				} else if (mClickedDevice.getManufacture().equals("Panasonic")) {
					DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 10;
					Log.d(TAG,
							"Manufacture = Panasonic, Browse_num = "
									+ DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
				} else if (mClickedDevice.getManufacture().equals("BUFFALO INC")) {
					DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = 10;
					Log.d(TAG, "Manufacture = BUFFALO INC, Browse_num = " + DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
				} else {
					DeviceShareFragment.BROWSE_LIST_NUMBER_MINI = DeviceShareFragment.BROWSE_LIST_NUMBER;
					Log.d(TAG, "Browse_num = " + DeviceShareFragment.BROWSE_LIST_NUMBER_MINI);
				}
				Log.d(TAG, "DMCBrowse.syncGetItems: 2");
				DMCBrowse.syncGetItems(mContext, item.getObjectId(),
						true, 0,DeviceShareFragment.BROWSE_LIST_NUMBER_MINI,this);
			}
		}
	}


	
	/**
	 * A null list is ignored. The work is posted to the UI thread because it changes fragments,
	 * and it is skipped once the fragment has no activity. The list is pushed onto the content
	 * manager and also handed, with the browse state, to the new DeviceShareFragment.
	 */
	private void setContentlist(final List list){
		if (list==null) {	
			return;
		}
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DeviceShareFragment.mContentManager.pushListItem(list);
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(),
							new DeviceShareFragment(list,currentID,nextTitle,childCount,loopCount,chunkCount,false));
				}
			});
		}
	}

	@Override
	public void onGetItems(boolean successAll, UPnPStatus err, List<RemoteDlnaMediaItem> items,Device mClickedDevice) {
		// Cleared on every outcome, success or error, so taps are accepted again.
		isItemClicked = false;
		if (successAll) {
			if(!allowBrowsing){
				Log.w(TAG, "onGetItems, allowBrowsing is false");
				return;
			}
			loopCount++;
			Log.i(TAG, "loopCount = " + loopCount +"\n" + "chunkCount = " + chunkCount );
			if(childCount != 0){//getMediaItem有数量
				// Only the first page of a known-count browse is acted on here.
				if(loopCount == 1){
					if (items!=null) {
						allowBrowsing = false;
						setContentlist(items);
					}
				    if(childCount > DeviceShareFragment.BROWSE_LIST_NUMBER){
				    	   Log.d(TAG, "DMCBrowse.syncGetItems: 3");
						   // The offset is BROWSE_LIST_NUMBER*1, so with a page size of 50 this
						   // asks for items 50 to 99.
						   DMCBrowse.syncGetItems(mContext,currentID, true,
									DeviceShareFragment.BROWSE_LIST_NUMBER*loopCount, DeviceShareFragment.BROWSE_LIST_NUMBER, this);
				    }
				}
			}else{//获取getMediaItem没有数量的情况
				   if (loopCount == 1){//1st loop
					   if (null == items) {
							return;
				       }
					   // The first page is shown even when it is empty.
					   setContentlist(items);
					   // An empty page or one larger than the page size ends the browse and resets
					   // the state. Otherwise the next page is requested at offset
					   // BROWSE_LIST_NUMBER_MINI*loopCount; with 200, a first page of 200 items
					   // leads to a request from offset 200.
					   if(items.size() > DeviceShareFragment.BROWSE_LIST_NUMBER_MINI || items.size() == 0){//children finished 
						   loopCount = 0;
						   chunkCount = 0;
						   currentID = null;
					   }else{
						   Log.d(TAG, "DMCBrowse.syncGetItems: 6");
						   DMCBrowse.syncGetItems(mContext,currentID, true,
									DeviceShareFragment.BROWSE_LIST_NUMBER_MINI*loopCount, DeviceShareFragment.BROWSE_LIST_NUMBER_MINI, this);
					    }
				    }
			}
		}else{
			// Codes -1 and -2 are logged as a timeout, and 501 leaves childCount untouched. Every
			// other error code also resets childCount to 0.
			if (!successAll && (err.getCode() == -1 || err.getCode() == -2)) {
				Log.i(TAG,"get items unsuccessful...access time out, so delete the device");
				childCount = 0;
			} else if (!successAll && (err.getCode() == 501)) {
				Log.i(TAG,"get items unsuccessful...err.getCode() is 501");
			}else {
				childCount = 0;
			}
		}
	}
}
