/*
 * Artist tab of the music search: it inflates an artist list and shows it through a
 * LocalMusicWhiteAdapter that starts from an empty map. Tapping a row takes the artist name, sorts
 * that artist's songs from DmsMediaScanner.artistMap in place, and slides in a
 * LocalMusicArtistListFragment with that same sorted list. The list and adapter are static so
 * other classes can reach them.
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
import com.oppo.swpcontrol.util.SortList;
import com.oppo.swpcontrol.widget.RefreshableListView;

import java.util.HashMap;

public class LocalMusicSearchArtistFragment extends Fragment {

	public static final String TAG = "LocalMusicSearchArtistFragment";
	
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		
		// With no container there is nothing to attach to, so no view is built.
		if(container == null)return null;
		
		return inflater.inflate(R.layout.fragment_local_music_artist_white, container, false);
		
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
		
		localArtistList = (RefreshableListView) getView().findViewById(R.id.local_artist_list);
		localArtistList.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	// Fragment of ARTIST tab
	public static RefreshableListView localArtistList;

	// This is the artist adapter
	public static LocalMusicWhiteAdapter mAdapter;

	private void initListViewData() {
	
		// Starts empty, with 1, the value LocalMusicListFragment treats as artist type.
		mAdapter = new LocalMusicWhiteAdapter(getActivity(), localArtistList,
				new HashMap(), 1, true);
		localArtistList.setAdapter(mAdapter);
	
		localArtistList.setOnItemClickListener(new MyOnItemClickListener());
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
			TextView tv = (TextView) v.findViewById(R.id.localMusicNameText);
			String str = (String) tv.getText();
			MusicActivity.hideSoftInputKeyBoard((EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch));
			// Sorts the map's own list in place, so the fragment created next receives it already
			// sorted; both lookups use the same key and get the same list.
			SortList.sortList(DmsMediaScanner.artistMap.get(getCorrectStr(str)), 3);
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), 
					new LocalMusicArtistListFragment(str,1, DmsMediaScanner.artistMap.get(getCorrectStr(str))));
			
		}
	}
}
