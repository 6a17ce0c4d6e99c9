/*
 * Shows the header row for one category of USB search results and opens that category's full
 * result list when its "more" area is tapped. The category key travels from newInstance through
 * the fragment arguments, onCreate reads it into mTitle, and onActivityCreated turns it into a
 * localized label once onCreateView has inflated the views. On a tap, the click handler picks the
 * search fragment class that matches the key. It builds a new list fragment from that class's
 * static result list and shows it over the fragment on top of the MusicActivity stack. The
 * mcontext field is static, so every instance shares the context that the most recent onCreate
 * set.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.util.List;

public class UsbWhiteSearchHeaderFragment extends Fragment {

	public static final String TAG = UsbWhiteSearchHeaderFragment.class.getSimpleName();
	private TextView mIconFontTextView;
	private TextView mTitleTextView;
	private char mIconChar;
	private String mTitle;
	private RelativeLayout headermorelayout;
	private TextView more;
	/**
	 * Shared by all instances and replaced on each onCreate; setMoreTouchedBG reads resources
	 * through it.
	 */
	private static Context mcontext;
	String name;

	/**
	 * Keeps the title under the "title" key in the arguments Bundle, which the framework keeps
	 * across fragment recreation; onCreate reads it back.
	 */
	public static UsbWhiteSearchHeaderFragment newInstance(String title) {
		UsbWhiteSearchHeaderFragment fragment = new UsbWhiteSearchHeaderFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	private void setContent() {
		// Shows the raw key first, then replaces it with a localized string for the five known
		// keys; any other title stays as given, so "GENRES" shows R.string.genre while "OTHER"
		// shows "OTHER".
		mIconFontTextView.setText(mTitle);
		Log.d(TAG,"the mtitle is "+mTitle);
		if (mTitle.equals("SONGS")) {
			mIconFontTextView.setText(R.string.local_music_song);
		} else if (mTitle.equals("ARTISTS")) {
			mIconFontTextView.setText(R.string.local_music_artist);
		} else if (mTitle.equals("ALBUMS")) {
			mIconFontTextView.setText(R.string.local_music_album);
		} else if (mTitle.equals("GENRES")) {
			mIconFontTextView.setText(R.string.genre);
		} else if (mTitle.equals("FOLDERS")) {
			mIconFontTextView.setText(R.string.search_result_folder);
		}

	}

	 /**
	  * Replaces whatever sits in containerViewId; commit only schedules the transaction, so the
	  * returned fragment has no views until it runs.
	  */
	 public static UsbWhiteSearchHeaderFragment showInstance(FragmentManager fm, String title,int containerViewId) {
	        UsbWhiteSearchHeaderFragment instance = newInstance(title);
	        fm.beginTransaction()
	                .replace(containerViewId, instance, null)
	                .commit();
	        return instance;
	    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreate has read mTitle and after onCreateView has set mIconFontTextView, so
		// both are ready here.
		setContent();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the application context, not the activity, for the shared static field.
		mcontext = getActivity().getApplicationContext();

		// Without arguments mTitle stays null, and setContent and the click handler then call
		// equals on it.
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.search_tag_layout, container, false);
		
		mIconFontTextView = (TextView) view.findViewById(R.id.iconfont);
		headermorelayout = (RelativeLayout) view.findViewById(R.id.headermorelayout);
		headermorelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the action bar and hides the keyboard of the search box before the list
				// slides in.
				MusicActivity.showActionbarStyle(true);
				MusicActivity.hideSoftInputKeyBoardBefore(UsbWhiteSearchFragment.searchEditText);
				// open the full result list of the tapped category
				if(mTitle.equals("SONGS")){
					Fragment currentFragment = MusicActivity.peekStackItem();
					UsbAllMusicSearchFragment songFragment = UsbWhiteSearchFragment.songFragment;
					List<UsbClassifyFileInfo> mallmusicList = UsbAllMusicSearchFragment.mallmusicList;
					// The new fragment gets the static song list as it stands at the moment of the
					// tap.
					FragmentSlideClass.showFragment(currentFragment, new UsbAllMusicSearchFragment(mallmusicList, true,true)); 

				}else if(mTitle.equals("ARTISTS")){
					Fragment currentFragment = MusicActivity.peekStackItem();
					boolean isSrolling = UsbArtistListSearchFragment.isSrolling;
					UsbArtistListSearchFragment artistFragment = UsbWhiteSearchFragment.artistFragment;
					List<UsbArtistListFragment.ArtistItem> martistlist = UsbArtistListSearchFragment.martistlist;
					FragmentSlideClass.showFragment(currentFragment, new UsbArtistListSearchFragment(martistlist, true,true)); 
				}else if(mTitle.equals("ALBUMS")){
					Fragment currentFragment = MusicActivity.peekStackItem();
					boolean isSrolling = UsbAlbumListSearchFragment.isSrolling;
					UsbAlbumListSearchFragment albumFragment = UsbWhiteSearchFragment.albumFragment;
					List<UsbAlbumListFragment.AlbumListItem> malbumlist = UsbAlbumListSearchFragment.malbumlist;
					FragmentSlideClass.showFragment(currentFragment, new UsbAlbumListSearchFragment(malbumlist, true,true)); 
					
				}else if(mTitle.equals("GENRES")){
					Fragment currentFragment = MusicActivity.peekStackItem();
					UsbGenreListSearchFragment genreFragment = UsbWhiteSearchFragment.genreFragment;
					List<String> mgenrelist = UsbGenreListSearchFragment.mgenrelist;
					FragmentSlideClass.showFragment(currentFragment, new UsbGenreListSearchFragment(mgenrelist, true,true)); 
				}else if(mTitle.equals("FOLDERS")){
					Fragment currentFragment = MusicActivity.peekStackItem();
					int lastOffset=UsbFileSearchFragment.fileFragmentlastoffset;
					UsbFileSearchFragment folderFragment = UsbWhiteSearchFragment.folderFragment;
					FileListInfo mfilelistinfo = UsbFileSearchFragment.mfilelistinfo;					
					// Folders pass a FileListInfo object instead of a list, plus one more flag
					// than the other categories.
					FragmentSlideClass.showFragment(currentFragment, new UsbFileSearchFragment(mfilelistinfo, true,true,true));   
		        }
			}
		});
		more = (TextView) view.findViewById(R.id.more);
		return view;
	}

	@Override
	public void onResume() {
		Log.d(TAG,"onresume");
		super.onResume();
	}

	/**
	 * GONE also frees the layout space; calling this before onCreateView hits a null
	 * headermorelayout.
	 */
	public void setMoreVisible(boolean visible){
		if(visible){
			headermorelayout.setVisibility(View.VISIBLE);
		}else{
			headermorelayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Lightgrey marks the pressed state and grey the normal one; needs onCreate and onCreateView
	 * to have run first.
	 */
	void setMoreTouchedBG(boolean isSelected){
		if(isSelected){
			more.setBackgroundDrawable(mcontext.getResources().getDrawable(
					R.color.lightgrey));
		}else{
			more.setBackgroundDrawable(mcontext.getResources().getDrawable(
					R.color.grey));
		}
	}
}
