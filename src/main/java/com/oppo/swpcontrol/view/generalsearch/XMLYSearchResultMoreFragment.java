/*
 * Shows one paged block of XMLY search results (albums, tracks, announcers or radios, chosen by
 * the inherited type) and loads further pages into the same list. showItemlist builds the adapter
 * and the click handling, then starts a background request only while pageIndex is 1. requestData
 * asks XMLY for page pageIndex and then advances it, with this fragment passed as the receiver of
 * the result. updateData posts each result to MyHandler, which appends the page to the inherited
 * list, refreshes the adapter and decides whether another page may be loaded.
 */
package com.oppo.swpcontrol.view.generalsearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.SearchResultMoreFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioListViewAdapter;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadioList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrackList;

public class XMLYSearchResultMoreFragment extends SearchResultMoreFragment {
	private static final String TAG = "XMLYSearchResultMoreFragment";
	
	public static final int BLOCK_TYPE_ALBUM = 0;
	public static final int BLOCK_TYPE_TRACK = 1;
	public static final int BLOCK_TYPE_ANNOUNCER = 2;
	public static final int BLOCK_TYPE_RADIO = 3;
	
	/**
	 * Created with the fragment, so results passed to updateData are handled on the thread that
	 * built the fragment rather than on the caller's thread.
	 */
	private Handler handler = new MyHandler();
	private BaseAdapter listAdapter = null;
	/**
	 * Next page number to request: it starts at 1, requestData advances it after each request, and
	 * showLoadingPageView resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Chooses what the track adapter shows under each name: display info when true, artist when
	 * false.
	 */
	private boolean showDisplayInfo = true;
	
    private class MyHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Results that arrive while the time-out page is shown are dropped without touching
    		// the list.
    		if (isTimeOutPageShow) {
    			Log.w(TAG, "<handleMessage> time out page show");
    			return;
    		}
    		Log.i(TAG, "<MyHandler.handleMessage> msg.what = " + msg.what);
    		
    		// A null result adds nothing, so loading stops and the list is marked as fully loaded.
    		if (msg.obj == null) {
    			Log.d(TAG, "<MyHandler.handleMessage> msg.obj is null");
    			gListView.onLoadComplete();
        		gListView.setLoadingDone(true);
        		return;
    		}
    		
    		setResultShow();
    		
			switch (msg.what) {
			case XMLYSearchResultMoreFragment.BLOCK_TYPE_ALBUM: {
				XMLYAlbumList albumList = (XMLYAlbumList)msg.obj;
				Log.i(TAG, "<MyHandler.handleMessage> (" + pageIndex + ", " + albumList.getTotalPage() + ")");
				// For example, after page 1 of 3 has been requested, pageIndex is 2, so more is 2
				// <= 3, which is true.
				if (pageIndex <= albumList.getTotalPage()) {
					more = true;
				} else {
					// After the last page, for example page 3 of 3, pageIndex is already 4, so 4
					// <= 3 fails and loading more stops.
					more = false;
				}
				// Pages build up in the shared list, and the adapter then gets items rebuilt from
				// the whole list, not only from the new page.
				list.addAll(albumList.getAlbumList());
				((GeneralSearchResultAdapter)listAdapter).setData(XMLYSearchHomeFragment.getGeneralListItemsFromAlbumList(list), list);
			}
				break;
			case XMLYSearchResultMoreFragment.BLOCK_TYPE_TRACK: {
				XMLYTrackList trackList = (XMLYTrackList)msg.obj;
				Log.i(TAG, "<MyHandler.handleMessage> (" + pageIndex + ", " + trackList.getTotalPage() + ")");
				if (pageIndex <= trackList.getTotalPage()) {
					more = true;
				} else {
					more = false;
				}
				// Uses the same paging rule as albums; the track adapter is handed the whole
				// accumulated list.
				list.addAll(trackList.getTrackList());
				((XMLYSearchTrackListAdapter)listAdapter).setData(list);
			}
				break;
			// Announcer results are not added, so only the loading state below changes.
			case XMLYSearchResultMoreFragment.BLOCK_TYPE_ANNOUNCER:
				break;
			case XMLYSearchResultMoreFragment.BLOCK_TYPE_RADIO: {
				XMLYRadioList radioList = (XMLYRadioList)msg.obj;
				Log.i(TAG, "<MyHandler.handleMessage> (" + pageIndex + ", " + radioList.getTotalPage() + ")");
				if (pageIndex <= radioList.getTotalPage()) {
					more = true;
				} else {
					more = false;
				}
				// Radio items are converted again from the whole accumulated list before being
				// handed to the adapter.
				list.addAll(radioList.getRadioList());
				((XmlyRadioListViewAdapter)listAdapter).setList(XMLYSearchHomeFragment.getGeneralListItemsFromRadioList(list));
			}
				break;

			default:
				break;
			}
    		
    		Log.i(TAG, "<MyHandler.handleMessage> more = " + more);
    		gListView.onLoadComplete();
    		// Pull-to-load stays active only while more pages remain.
    		if (more) {
    			gListView.setLoadingDone(false);
    		} else {
    			gListView.setLoadingDone(true);
    		}
    		listAdapter.notifyDataSetChanged();
    	}
    	
    }

	/**
	 * Each constructor passes 1 as the first base argument; type selects the block and key is the
	 * text that requestData searches for.
	 */
	public XMLYSearchResultMoreFragment() {
		super(1, 0, null, null, null);
	}
	public XMLYSearchResultMoreFragment(int type, String key) {
		super(1, type, null, key);
	}
	public XMLYSearchResultMoreFragment(int type, String key, String title) {
		super(1, type, null, key, title);
	}
	/**
	 * showDisplayInfo is only passed on to the track adapter in getAdapter.
	 */
	public XMLYSearchResultMoreFragment(int type, String key, String title, boolean showDisplayInfo) {
		super(1, type, null, key, title);
		this.showDisplayInfo = showDisplayInfo;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves showDisplayInfo so that onCreate can restore it when the fragment is recreated.
		outState.putBoolean("showDisplayInfo", showDisplayInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			showDisplayInfo = savedInstanceState.getBoolean("showDisplayInfo");
		}
		// Registers this fragment with the now-playing manager; onRefesh below redraws the list.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The title comes from the given title if there is one, otherwise from a string chosen by
		// type; only MusicActivity and FavoriteActivity hosts set a title.
		if (getActivity() instanceof MusicActivity) {
			if (title != null) {
				MusicActivity.setFragmentTitle(title);
			} else {
				switch (type) {
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_ALBUM:
					MusicActivity.setFragmentTitle(R.string.xmly_album);
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_TRACK:
					MusicActivity.setFragmentTitle(R.string.xmly_song);
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_ANNOUNCER:
					MusicActivity.setFragmentTitle(R.string.xmly_announcer);
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_RADIO:
					MusicActivity.setFragmentTitle(R.string.xmly_radio_title);
					break;
	
				default:
					break;
				}
			}
		} else if (getActivity() instanceof FavoriteActivity) {
			if (title != null) {
				FavoriteActivity.setFragmentTitle(title);
			} else {
				switch (type) {
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_ALBUM:
					FavoriteActivity.setFragmentTitle(R.string.xmly_album);
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_TRACK:
					FavoriteActivity.setFragmentTitle(R.string.xmly_song);
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_ANNOUNCER:
					FavoriteActivity.setFragmentTitle(R.string.xmly_announcer);
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_RADIO:
					FavoriteActivity.setFragmentTitle(R.string.xmly_radio_title);
					break;
	
				default:
					break;
				}
			}
		}
		
		showItemlist();
	}
	
	@Override
	public void showItemlist() {
		gListView = (PullToLoadListView)myView.findViewById(R.id.fragment_list_content);
		listAdapter = getAdapter();
		gListView.setAdapter(listAdapter);
		gListView.setOnLoadListener(this);
		// Clicks index straight into the shared list, so each row position must match its place in
		// that list.
		gListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				switch (type) {
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_ALBUM:
					// Records the album title in the search history, then opens its track list
					// above the host activity's top fragment.
					XMLYSearchHomeFragment.addSearchHistoryForXmly(((XMLYAlbum)list.get(position)).getAlbumTitle());
					if (getActivity() instanceof MusicActivity) {
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new TrackListFragment(6, (XMLYAlbum)list.get(position), true));
					} else if (getActivity() instanceof FavoriteActivity) {
						FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new TrackListFragment(6, (XMLYAlbum)list.get(position), true));
					}
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_TRACK: {
					XMLYSearchHomeFragment.addSearchHistoryForXmly(((XMLYTrack)list.get(position)).getName());
					// Plays the whole result list starting at the clicked track, under a new
					// playlist id built from the current time.
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, 
							new PlayAndSyncMusic.PlaySyncParas(list, (XMLYTrack)list.get(position), "xmly/" + System.currentTimeMillis(), -1, position));
				}
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_ANNOUNCER:
					break;
				case XMLYSearchResultMoreFragment.BLOCK_TYPE_RADIO: {
					XMLYSearchHomeFragment.addSearchHistoryForXmly(((XMLYRadio)list.get(position)).getName());
					XMLYRadio items = (XMLYRadio)list.get(position);
					// Plays the radio on the current speaker group, using the stream URL from
					// getRate64AacUrl.
					PlayAndSyncMusic.startPlayXmlyRadioMusic(
							SpeakerManager.getCurrGroup().getGroupFullName(), items.getId(), items.getName(),
							items.getCoverUrl(), items.getRate64AacUrl());
				}
					break;

				default:
					break;
				}
			}
		});
		
		// request the first page after a short delay, off the UI thread
		Runnable httpTask = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				requestData();
			}
		};
		// Fetches only when no page has been requested yet; once requestData has run, pageIndex is
		// above 1 and rebuilding the view does not fetch again.
		if (pageIndex == 1) {
			new Thread(httpTask).start();
		}
	}

	@Override
	protected void showLoadingPageView() {
		// Resetting to 1 makes the next showItemlist start from the first page again.
		pageIndex = 1;
		super.showLoadingPageView();
	}
	
	@Override
	protected void requestData() {
		Log.i(TAG, "<requestData> start");
		super.requestData();
		// Announcer and unknown types send no request, but pageIndex still advances below.
		switch (type) {
		case XMLYSearchResultMoreFragment.BLOCK_TYPE_ALBUM:
			XMLY.getSearchedAlbums(key, 0, pageIndex, this);
			break;
		case XMLYSearchResultMoreFragment.BLOCK_TYPE_TRACK:
			XMLY.getSearchedTracks(key, 0, pageIndex, this);
			break;
		case XMLYSearchResultMoreFragment.BLOCK_TYPE_ANNOUNCER:
			break;
		case XMLYSearchResultMoreFragment.BLOCK_TYPE_RADIO:
			XMLY.getSearchedRadios(pageIndex, key, this);
			break;

		default:
			Log.e(TAG, "<requestData> type = " + type);
			break;
		}
		
		// Advanced right after the request is issued, so by the time the result reaches MyHandler
		// it already names the next page.
		pageIndex++;
	}
	
	@Override
	public void updateData(Object data) {
		Log.i(TAG, "<updateData> start");
		// what carries the block type, so the handler can cast obj to the matching list class;
		// data may be null.
		Message msg = new Message();
		msg.what = type;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	/**
	 * Picks the adapter class by type and builds it from the shared list; an unrecognized type
	 * returns null.
	 */
	private BaseAdapter getAdapter() {
		BaseAdapter adapter = null;
		switch (type) {
		case BLOCK_TYPE_ALBUM:
			adapter = new GeneralSearchResultAdapter(myView.getContext(), type, 
					XMLYSearchHomeFragment.getGeneralListItemsFromAlbumList(list), list, -1);
			break;
		case BLOCK_TYPE_TRACK:
			adapter = new XMLYSearchTrackListAdapter(myView.getContext(), list, -1, showDisplayInfo);
			break;
		case BLOCK_TYPE_ANNOUNCER:
			adapter = new GeneralSearchResultAdapter(myView.getContext(), type, 
					XMLYSearchHomeFragment.getGeneralListItemsFromAnnouncerList(list), list, -1);
			break;
		case BLOCK_TYPE_RADIO:
			adapter = new XmlyRadioListViewAdapter(myView.getContext(), 
					XMLYSearchHomeFragment.getGeneralListItemsFromRadioList(list));
			break;
			
		default:
			Log.e(TAG, "<requestData> type = " + type);
			break;
		}
		
		return adapter;
	}

	@Override
	public void onRefesh(boolean dataRefresed) {
		super.onRefesh(dataRefresed);
		// listAdapter stays null until showItemlist has run, so a refresh before then is ignored.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
}
