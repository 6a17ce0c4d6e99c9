/*
 * Shows the song results of the local music search in a list whose adapter starts empty; both the
 * list and the adapter are stored in static fields, so other classes can reach them. Tapping a
 * song starts playback and sync of that item through PlayAndSyncMusic, with a play list taken from
 * the adapter's items.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.widget.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicSearchSongFragment extends Fragment{
	public static final String TAG="LocalMusicSearchSongFragment";
	/**
	 * Static, so it refers to the list from the most recently created view.
	 */
	public static RefreshableListView localSongList;
	public static LocalMusicWhiteAdapter mAdapter;
	public View headerPlayall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		if(container==null){
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_local_music_song_white,container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG,"onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initListViewData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG,"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(){
		localSongList = (RefreshableListView)getView().findViewById(R.id.local_song_list);
		localSongList.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private void initListViewData(){
		// The adapter is created with an empty list, so rows appear only after other code fills
		// it; TAB_MUSIC_TYPE is the song type constant.
		mAdapter = new LocalMusicWhiteAdapter(getActivity(), localSongList, new ArrayList(), LocalMusicSearchFragment.TAB_MUSIC_TYPE, true);
		localSongList.setAdapter(mAdapter);
		localSongList.setOnItemClickListener(new MyOnItemClickListener());
	}
    /**
      * click music item in search list,start play the song
     */
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position includes header rows, so subtracting the header count gives the index among
			// the adapter's items.
			int headerViews = ((ListView)parent).getHeaderViewsCount();
			Object obj = parent.getItemAtPosition(position);
            if(obj instanceof LocalDlnaMediaItem){
				LocalDlnaMediaItem mCurrrentMusicItem = (LocalDlnaMediaItem)obj;
				List currentMusicItemList;
				// The play list holds at most the first three adapter items; for example, with 10
				// results only items 0 to 2 are passed, as a subList backed by the adapter's list.
				if(LocalMusicSearchSongFragment.mAdapter.getList() != null && LocalMusicSearchSongFragment.mAdapter.getList().size() > 3){
					currentMusicItemList = LocalMusicSearchSongFragment.mAdapter.getList().subList(0, 3);
				}else{
					currentMusicItemList =  LocalMusicSearchSongFragment.mAdapter.getList();
				}
				 mCurrrentMusicItem.printMediaInfo();
				 // The current time in milliseconds is passed as a string, and the tapped index is
				 // adjusted for headers.
				 PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(getActivity(), new PlayAndSyncMusic.PlaySyncParas(
			    			currentMusicItemList, mCurrrentMusicItem, System.currentTimeMillis() + "",-1,position - headerViews));
            }
		}
	}


}
