/*
 * Shows one paged list of Tidal search results of a single kind (artist, album, track or
 * playlist), picked by the type given to the constructor. onViewCreated sets the host activity's
 * title and then calls showItemlist, which builds an adapter for that kind over the inherited list
 * and wires clicks; on the first page only, it starts a thread that calls requestData. requestData
 * asks Tidal for 20 items at offset pageIndex*20, with this fragment as the callback, and advances
 * pageIndex. updateData posts each reply to MyHandler, which appends the page to the list,
 * refreshes the adapter and decides whether pull-to-load stays enabled.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generalsearch.GeneralSearchResultAdapter;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.SearchResultMoreFragment;
import com.oppo.swpcontrol.view.globalsearch.adapter.TidalSearchTrackListAdapter;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchTidalBlock;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.List;
import java.util.Map;

public class TidalSearchResultMoreFragment extends SearchResultMoreFragment {

	private static final String TAG = "TidalSearchResultMoreFragment";	

	/**
	 * Created when the fields are initialised, so it is bound to the looper of the thread that
	 * constructs the fragment. Tidal replies reach the list and adapter only through this handler.
	 */
	private Handler handler = new MyHandler();
	private BaseAdapter listAdapter = null;
	/**
	 * These values are compared with the inherited type and are also sent as msg.what, so
	 * MyHandler picks the same branch that requestData used.
	 */
	public final static int BLOCK_TYPE_ARTIST = 0;
	public final static int BLOCK_TYPE_ALBUM = 1;
	public final static int BLOCK_TYPE_TRACK = 2;
	public final static int BLOCK_TYPE_PLAYLIST = 3;

	/**
	 * Counts the pages already requested, so the next request starts at pageIndex*20. For example,
	 * after two requests it is 2 and the next offset is 40.
	 */
	private int pageIndex = 0; 

	public TidalSearchResultMoreFragment() {
	}

	public TidalSearchResultMoreFragment(int type, String key) {
		super(3, type, null, key);
	}
	
	public TidalSearchResultMoreFragment(int type, String key, String title){
	    super(3, type, null, key, title);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NowplayingMediaManager nowplayingMediaManager = NowplayingMediaManager.getInstance();
		// Registering lets now-playing changes reach onRefesh, which redraws the visible rows.
		nowplayingMediaManager.registerRefreshView(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){

		/*
		 * 显示fragment的标题
		 */
		if (getActivity() instanceof MusicActivity) {
		    // An explicit title wins. Otherwise a string is chosen by type, and an unknown type
		    // leaves the title unchanged.
		    if (title != null) {
		        MusicActivity.setFragmentTitle(title);
		    } else {
    			switch (this.type) {
    			case BLOCK_TYPE_ARTIST:
    				MusicActivity.setFragmentTitle(R.string.xiami_artist);
    				break;
    			case BLOCK_TYPE_ALBUM:
    				MusicActivity.setFragmentTitle(R.string.xmly_album);
    				break;
    			case BLOCK_TYPE_TRACK:
    				MusicActivity.setFragmentTitle(R.string.xmly_song);
    				break;
    			case BLOCK_TYPE_PLAYLIST:
    				MusicActivity.setFragmentTitle(R.string.xiami_collect);
    				break;
    			}
            }
		} else if (getActivity() instanceof FavoriteActivity) {
            if (title != null) {
                FavoriteActivity.setFragmentTitle(title);
            } else {
    			switch (this.type) {
    			case BLOCK_TYPE_ARTIST:
    				FavoriteActivity.setFragmentTitle(R.string.xiami_artist);
    				break;
    			case BLOCK_TYPE_ALBUM:
    				FavoriteActivity.setFragmentTitle(R.string.xmly_album);
    				break;
    			case BLOCK_TYPE_TRACK:
    				FavoriteActivity.setFragmentTitle(R.string.xmly_song);
    				break;
    			case BLOCK_TYPE_PLAYLIST:
    				FavoriteActivity.setFragmentTitle(R.string.xiami_collect);
    				break;
    			}
            }
        }

		showItemlist();
	}

	@Override
	public void showItemlist() {
		
		gListView = (PullToLoadListView) myView.findViewById(R.id.fragment_list_content);
		// The adapter wraps the same list that MyHandler appends to, so its setData and
		// notifyDataSetChanged calls keep rows and data in step.
		listAdapter = getAdapter();
		gListView.setAdapter(listAdapter);
		gListView.setOnLoadListener(this);
		gListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

				// Artists, albums and playlists open the matching Tidal page by id or uuid and
				// name. A track starts playback instead.
				switch ( type ){
				case BLOCK_TYPE_ARTIST:
					Artist artist = (Artist)list.get(position);
					GlobalSearchTidalBlock.startTidalMainActivityAndArtistFragment(artist.getId() + "", artist.getName());
					break;
				case BLOCK_TYPE_ALBUM:
					Album album = (Album)list.get(position);
					GlobalSearchTidalBlock.startTidalMainActivityAndAlbumFragment(album.getId() + "", album.getTitle());
					break;
				case BLOCK_TYPE_TRACK:
					// The whole result list is passed with the clicked track and its position, so
					// playback can move on through the other results. The queue name is "tidal/"
					// plus the current millisecond time, which makes it differ per click.
					PlayAndSyncMusic.PlaySyncParas trackList = new PlayAndSyncMusic.PlaySyncParas(list,
							(Track)list.get(position), "tidal/"+System.currentTimeMillis(), -1, position);

					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, trackList);
					break;
				case BLOCK_TYPE_PLAYLIST:
					Playlist playlistTmp = (Playlist)list.get(position);
					GlobalSearchTidalBlock.startTidalMainActivityAndPlaylistFragment(playlistTmp.getUuid(), playlistTmp.getTitle());
					break;
				}
            }
		});
		
		// The request runs off the UI thread after a 300 ms pause. An interrupt during the pause
		// is ignored, and the request still goes out.
		Runnable thread = new Runnable(){
			@Override
            public void run() {
				try {
					Thread.sleep(300); 
				} catch (Exception e) {
				}
				
				requestData();
            }};
	
		// Only when nothing has been requested yet. Re-creating the view after pages have loaded
		// does not fetch page 0 again.
		if (pageIndex == 0) {
			new Thread(thread).start();
		}
	}

	@Override
	protected void showLoadingPageView() {
		// Resetting here makes the next requestData start again at offset 0.
		pageIndex = 0;
		super.showLoadingPageView();
	}
	
	@Override
	protected void requestData() {
		
		Log.i(TAG, "<requestData> start");
		super.requestData();
		
		// Each kind asks for 20 items. Page 0 covers offsets 0 to 19, and page 1 starts at 20.
		switch ( type ){
		case BLOCK_TYPE_ARTIST:
			Tidal.getSearchArtists(key, 20, pageIndex * 20, this);
			break;
		case BLOCK_TYPE_ALBUM:
			Tidal.getSearchAlbums(key, 20, pageIndex * 20, this);
			break;
		case BLOCK_TYPE_TRACK:
			Tidal.getSearchTracks(key, 20, pageIndex * 20, this);
			break;
		case BLOCK_TYPE_PLAYLIST:
			Tidal.getSearchPlaylists(key, 20, pageIndex * 20, this);
			break;
		default:
			Log.e(TAG, "<requestData> type = " + this.type);
			break;
		}
		// Advanced before the reply arrives, and also for an unknown type, so a request in flight
		// already counts as a page.
		pageIndex ++;
	}


	@Override
	public void updateData(Object data) {
		
		Log.i(TAG, "<updateData> start");
		
		// msg.what carries the kind and msg.obj the raw reply. This hands the reply from the Tidal
		// callback's thread to MyHandler.
		Message msg = new Message();
		msg.what = type;
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	
	@Override
	public void onRefesh(boolean fromAdapter) {

		super.onRefesh(fromAdapter);
		
		// listAdapter stays null until showItemlist has run.
		if( listAdapter != null ){
			listAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Artists, albums and playlists use GeneralSearchResultAdapter fed by items converted from the
	 * whole list. Tracks use their own adapter. An unknown type returns null.
	 */
	private BaseAdapter getAdapter() {
		
		BaseAdapter adapter;

		switch (type) {
		case BLOCK_TYPE_ARTIST:
			adapter = new GeneralSearchResultAdapter(myView.getContext(), 
					4, 
					GlobalSearchTidalBlock.getGeneralListItemsFromArtistList(list), list, -1);
			break;
		case BLOCK_TYPE_ALBUM:
			adapter = new GeneralSearchResultAdapter(myView.getContext(), 
					0, 
					GlobalSearchTidalBlock.getGeneralListItemsFromAlbumList(list), list, -1);
			break;
		case BLOCK_TYPE_TRACK:
			adapter = new TidalSearchTrackListAdapter(myView.getContext(), list, -1);
			break;
		case BLOCK_TYPE_PLAYLIST:
			adapter = new GeneralSearchResultAdapter(myView.getContext(),
					5, 
					GlobalSearchTidalBlock.getGeneralListItemsFromPlaylistList(list), list, -1);
			break;
		default:
			adapter = null;
			Log.e(TAG, "<requestData> type = " + this.type);
			break;
		}

		return adapter;
	}

	
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Replies that arrive while the timeout page is shown are dropped, and the list is
			// left unchanged.
			if (isTimeOutPageShow) {
				Log.w(TAG, "<handleMessage> time out page show");
				return;
			}

			Map<String, Object> tmp;
			List<?> tmpList = null;
			
			Log.i(TAG, "<MyHandler.handleMessage> msg.what = " + msg.what);
			
			// A null or non-map reply ends the loading footer and marks loading done, so no
			// further pages are offered.
			if( msg.obj == null || !(msg.obj instanceof Map) ){
				Log.d(TAG, "<MyHandler.handleMessage> msg.obj is null or not a map");
				gListView.onLoadComplete();
				gListView.setLoadingDone(true);
				return;
			}

			setResultShow();

			// Set to true for every map reply; an empty page turns it off again below, so a null or
			// non-map reply or an empty page stops paging.
			more = true;
			
			// Each case reads the key named after its element type and appends the page to the
			// accumulated list. It then rebuilds the adapter data from the whole list, not just
			// the new page. Each cast matches the adapter class that getAdapter chose for the same
			// type.
			switch( msg.what ){
			case BLOCK_TYPE_ARTIST:
				tmp = (Map<String, Object>)msg.obj;
				tmpList = (List<?>)tmp.get("List<Artist>");
				list.addAll(tmpList);
				((GeneralSearchResultAdapter)listAdapter).setData(GlobalSearchTidalBlock.getGeneralListItemsFromArtistList(list), list);
				break;
			case BLOCK_TYPE_ALBUM:
				tmp = (Map<String, Object>)msg.obj;
				tmpList = (List<?>)tmp.get("List<Album>");
				list.addAll(tmpList);
				((GeneralSearchResultAdapter)listAdapter).setData(GlobalSearchTidalBlock.getGeneralListItemsFromAlbumList(list), list); 
				break;
			case BLOCK_TYPE_TRACK:
				tmp = (Map<String, Object>)msg.obj;
				tmpList = (List<?>)tmp.get("List<Track>");
				list.addAll(tmpList);
				((TidalSearchTrackListAdapter)listAdapter).setData(list);
				break;
			case BLOCK_TYPE_PLAYLIST:
				tmp = (Map<String, Object>)msg.obj;
				tmpList = (List<?>)tmp.get("List<Playlist>");
				list.addAll(tmpList);
				((GeneralSearchResultAdapter)listAdapter).setData(GlobalSearchTidalBlock.getGeneralListItemsFromPlaylistList(list), list);
				break;
			}
			
			// tmpList is also null when msg.what matches no case. In both that case and an empty
			// page, paging stops.
			if (tmpList == null || tmpList.isEmpty()) {
				more = false;
			}

			Log.i(TAG, "<MyHandler.handleMessage> more = " + more);

			// The footer is closed first, and then setLoadingDone is given the inverse of more.
			gListView.onLoadComplete();
			
			// 加载更多
			if (more)
			{
				gListView.setLoadingDone(false);
			}
			else{
				gListView.setLoadingDone(true);
			}

			listAdapter.notifyDataSetChanged();
		}
		
	}
	

}
