/*
 * Album tab of the music search: it inflates an album list and shows it through a
 * LocalMusicWhiteAdapter that starts from an empty map. Tapping a row reads the name and info
 * texts and slides in a LocalMusicAlbumListFragment on top of the current stack item. That
 * fragment gets the songs that DmsMediaScanner.albumMap holds for the name. The list and adapter
 * are static so other classes can reach them.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.widget.RefreshableListView;

import java.util.HashMap;

public class LocalMusicSearchAlbumFragment extends Fragment {

	public static final String TAG = "LocalMusicSearchAlbumFragment";
	
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		
		// With no container there is nothing to attach to, so no view is built.
		if(container == null)return null;
		
		return inflater.inflate(R.layout.fragment_local_music_album_white, container, false);
		
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		
		super.onViewCreated(view, savedInstanceState);
		
		initViews();
		initListViewData();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onDestroyView() {

		super.onDestroyView();
		
	}
	private void initViews() {
		
		localAlbumList = (RefreshableListView) getView().findViewById(R.id.local_album_list);
		localAlbumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	// Fragment of ALBUM tab
	public static RefreshableListView localAlbumList;

	// This is the album adapter
	public static LocalMusicWhiteAdapter mAdapter;

	private void initListViewData() {
	
		// Starts empty, with 2, the value LocalMusicListFragment treats as album type.
		mAdapter = new LocalMusicWhiteAdapter(getActivity(), localAlbumList,
				new HashMap(), 2, true);
		localAlbumList.setAdapter(mAdapter);
	
		localAlbumList.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * null gives ""; the English placeholder labels become their localized strings, so the map
	 * lookup uses that text as its key.
	 */
	private String getCorrectStr(String str) {
		if (str == null) {
			return "";
		}
		if (str.equals("Unknown Artists")) {
			str = getString(R.string.unknown_artist);
		} else if (str.equals("Unknown Albums")) {
			str = getString(R.string.unknown_album);
		}
		return str;
	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.i("LocalMusicActivity", "index " + position + " is select");

			TextView tv = (TextView) v.findViewById(R.id.localMusicNameText);
			// Name and info text are passed on as the new fragment's title and second argument.
			String str = (String) tv.getText();
			
			TextView tv1 = (TextView) v.findViewById(R.id.localMusicInfoText);
			String str1 = (String) tv1.getText();

             // Closes the action bar search keyboard before opening the album's song list.
             MusicActivity.hideSoftInputKeyBoard((EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch));
             FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), 
      		 		new LocalMusicAlbumListFragment(str,str1,2,DmsMediaScanner.albumMap.get(getCorrectStr(str))));
		}
	}
}
