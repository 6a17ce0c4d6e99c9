/*
 * Shows DLNA search results from one media server, page by page, fifty items at a time.
 * requestData asks DMCSearch for the page at curPage, and its callback posts a message to handler.
 * The handler appends the items, advances curPage and sets the list's load-more state; when the
 * server is reported offline, it removes the server and shows a dialog instead. showItemlist wires
 * up the adapter, load listener and tap-to-play, and starts the first fetch itself when no rows
 * were supplied. The server's UDN is saved so a re-created fragment can find the device again.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSearch;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.SearchResultMoreFragment;
import com.oppo.swpcontrol.view.globalsearch.adapter.GlobalSearchDlnaMediaItemListAdapter;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

@SuppressLint("ValidFragment")
public class GlobalSearchDlnaMediaItemListFragment extends SearchResultMoreFragment {

	private static final String TAG = "GlobalSearchDlnaMediaItemListFragment";
	private static final int MSG_TYPE_UPDATE_DATA = 0;
	private static final int MSG_TYPE_NO_MORE_RESULT = 1;
	private static final int MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT = 2;
	private static final int MSG_TYPE_DMS_OFF_LINE = 3;
	/**
	 * Page size: page n covers items n*50 to n*50+49.
	 */
	private static final int BLOCK_COUNT = 50;
	private Device dmsDevice = null;
	private GlobalSearchDlnaMediaItemListAdapter itemListAdapter = null;
	private Context context = null;
	/**
	 * Number of pages already held in list, which is also the index of the next page to request.
	 */
	private int curPage = 0;

	public GlobalSearchDlnaMediaItemListFragment() {
		this.more = true;
	}

	public GlobalSearchDlnaMediaItemListFragment(Context context, int searchType, String titleName, String key,
			List<RemoteDlnaMediaItem> list, Device dmsDevice, boolean more) {
		super(2, searchType, list, titleName, key);
		this.list = list;
		// A null list means nothing has been fetched yet, so curPage 0 makes showItemlist start
		// the first request. A supplied list counts as page 0 already loaded, so the next request
		// asks for offset 50.
		if (this.list == null) {
			curPage = 0;
			this.list = new ArrayList<RemoteDlnaMediaItem>();
			this.more = true;
		} else {
			curPage = 1;
			this.more = more;
		}
		this.dmsDevice = dmsDevice;
		this.context = context;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the UDN is kept; onCreate looks the Device up again from it.
		outState.putString("udn", dmsDevice != null ? dmsDevice.getUDN() : null);
	}

	/**
	 * Re-created with no rows, so curPage 0 fetches the first page again. The server is found again
	 * by its UDN among the listed servers; if it is no longer listed, dmsDevice stays null and the
	 * search returns nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			for (Device device : ApplicationManager.getControlProxy().getDMSDeviceList()) {
				dmsDevice = device.getUDN().equals(savedInstanceState.getString("udn")) ? device : dmsDevice;
			}
			context = getActivity();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. The search callback posts
	 * here rather than touching gListView itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
			List<RemoteDlnaMediaItem> itemsList = null;
			switch (msg.what) {
			case MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT:
			case MSG_TYPE_UPDATE_DATA: {
				itemsList = (List<RemoteDlnaMediaItem>) msg.obj;
				// Failure replies carry no list, so the page is not counted and the next load asks
				// for the same offset again. curPage advances only when rows arrive.
				if (itemsList != null && !itemsList.isEmpty()) {
					list.addAll(itemsList);
					curPage++;
				}
				itemListAdapter.setItemList(list);
				gListView.onLoadComplete();
				if (msg.what == MSG_TYPE_UPDATE_DATA) {
					more = true;
					gListView.setLoadingDone(false);
				}else if(MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT == msg.what){
					more = false;
					gListView.setLoadingDone(true);
				}
				break;
			}
			case MSG_TYPE_NO_MORE_RESULT: {
				more = false;
				gListView.onLoadComplete();
				gListView.setLoadingDone(true);
				break;
			}
			case MSG_TYPE_DMS_OFF_LINE: {
                // The server is dropped from the control proxy before the dialog is shown; its
                // friendly name is still read afterwards for the message.
                ApplicationManager.getControlProxy().removeDeviceByUser(dmsDevice);

				final SwpDialogClass dialog = new SwpDialogClass(context);
				dialog.setBtnType(1);
				dialog.setTitleVisible(false);
				dialog.setCanceledOnTouchOutside(false);
				String contStr = String.format(context.getResources().getString(R.string.dms_is_disconnected),
						dmsDevice.getFriendlyName());
				dialog.setContent(contStr);
				dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onBackClicked(); // exit current interface when Dlna offline
                        GlobalSearchFragment.getInstance().onDmsDeviceOffline(dmsDevice);

					}
				});
				dialog.show();
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	@Override
	public void showItemlist() {
		Log.i(TAG, "<showItemlist> start");
		gListView = (PullToLoadListView) myView.findViewById(R.id.fragment_list_content);
		itemListAdapter = new GlobalSearchDlnaMediaItemListAdapter(context, dmsDevice, list);
		gListView.setAdapter(itemListAdapter);
		gListView.setOnLoadListener(this);
		// With more true and rows already present, the list offers further pages. With no rows,
		// the footer is marked done while the first fetch runs.
		if (more) {
			gListView.setLoadingDone(false);
			if (curPage == 0)
				// Means nothing,just give a line for bottom to remove "more" button.
				gListView.setLoadingDone(true);
		} else {
			gListView.setLoadingDone(true);
		}

		gListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long _id) {
				// A tap queues the whole loaded list and starts at the tapped row. The queue name
				// is the server's friendly name plus the current millisecond time.
				PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext,
						new PlayAndSyncMusic.PlaySyncParas(list, (RemoteDlnaMediaItem) list.get(position),
								dmsDevice.getFriendlyName() + "/" + Long.toString(System.currentTimeMillis()),
								-1, position));
			}

		});

		// Only the no-rows case fetches here. The fetch runs on a new thread after a 300 ms pause,
		// and its results come back through handler.
		if (curPage == 0) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
					requestData();
				}
			};
			new Thread(r).start();
		}
	}

	@Override
	protected void requestData() {
		Log.i(TAG, "<requestData> " + key + ", " + curPage + ", " + type);

		DMCSearch.SearchItemRequestCallback dmsListener = new DMCSearch.SearchItemRequestCallback() {
			@Override
			public void onGetItems(boolean success, UPnPStatus status, List<RemoteDlnaMediaItem> itemsList,
					int totalCount, Device device) {
				Log.w(TAG,
						"<requestData> (" + success + ", " + status.getCode() + "," + totalCount + ")");
				if (success != true) {
					// Status code -1 is treated as the server having gone offline. Any other
					// failure sends an empty update, which leaves more true so the user can pull
					// to retry.
					if (status.getCode() == -1) {
						// get result failed,let dms object off line;
						handler.sendEmptyMessage(MSG_TYPE_DMS_OFF_LINE);
						return;
					}
					handler.sendEmptyMessage(MSG_TYPE_UPDATE_DATA);
					return;
				}
				// curPage still holds the index of the page just requested, since handler
				// increments it later. Example: totalCount 120 with curPage 1 gives 100 < 120, so
				// more remain; curPage 2 gives 150 >= 120, the last page. A totalCount of 0 always
				// lands in this branch.
				if ((curPage + 1) * BLOCK_COUNT >= totalCount) {// means next page no more data;
					Message msg = new Message();
					msg.what = MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT;
					msg.obj = itemsList;
					handler.sendMessage(msg);
				} else {// has more data;
					// A reply that reports more remaining but brings no items ends paging.
					if (itemsList == null || itemsList.size() == 0) {
						handler.sendEmptyMessage(MSG_TYPE_NO_MORE_RESULT);
					} else {
						Message msg = new Message();
						msg.what = MSG_TYPE_UPDATE_DATA;
						msg.obj = itemsList;
						handler.sendMessage(msg);
					}
				}
			}
		};
		// The offset is curPage * BLOCK_COUNT, so for example page 2 starts at item 100.
		DMCSearch.syncSearch(dmsDevice, key, curPage * BLOCK_COUNT, BLOCK_COUNT, type, dmsListener);
	}

	@Override
	public void onRefesh(boolean isChangeTheme) {// for feature:change skin;
		Log.i(TAG, "<onRefesh> isChangeTheme = " + isChangeTheme);
		// Called on a skin change. It only redraws existing rows, and does nothing before
		// showItemlist has created the adapter.
		if (null != itemListAdapter) {
			itemListAdapter.notifyDataSetChanged();
		}
	}

}
