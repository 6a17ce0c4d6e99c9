/*
 * Shows one section header of the search screen, with a title and a "more" control that opens the
 * full result list for that section. The title is passed in the "title" argument; for "ARTISTS",
 * "ALBUMS" and "SONGS" it is shown as a string resource, and any other title is shown as given.
 * Tapping the "more" layout hides the search keyboard, switches the action bar style and opens a
 * list fragment with the adapter list currently held by the search screen's matching fragment. The
 * search screen calls setMoreVisible from its callback once results arrive.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.List;

public class LocalMusicWhiteSearchHeaderFragment extends Fragment{

	public static final String TAG = LocalMusicWhiteSearchHeaderFragment.class.getSimpleName();
	private TextView mIconFontTextView;
	private RelativeLayout headermorelayout;
	private String mTitle;
	private char mIconChar;
	private TextView more;
	String name;

	/**
	 * This field is static, so it holds the application context taken by the most recently created
	 * header across all instances.
	 */
	private static Context mcontext;

	public LocalMusicWhiteSearchHeaderFragment() {
	}

	/**
	 * The title goes into the arguments Bundle and is read back in onCreate.
	 */
	public static LocalMusicWhiteSearchHeaderFragment newInstance(String title){
		LocalMusicWhiteSearchHeaderFragment f=new LocalMusicWhiteSearchHeaderFragment();
		Bundle args=new Bundle();
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	private void setContent(){
		// The raw title is shown first and replaced only for the three known keys. mTitle must be
		// non-null here; newInstance always sets it.
		mIconFontTextView.setText(mTitle);
		Log.d(TAG, "the mtitle is " + mTitle);
		if(mTitle.equals("ARTISTS")){
			mIconFontTextView.setText(R.string.local_music_artist);
		}
		else if(mTitle.equals("ALBUMS")){
			mIconFontTextView.setText(R.string.local_music_album);
		}
		else if(mTitle.equals("SONGS")){
			mIconFontTextView.setText(R.string.local_music_song);
		}

	}

	/**
	 * The commit is asynchronous, so setMoreVisible on the returned header needs onCreateView to
	 * have run first, because headermorelayout is assigned there.
	 */
	public static LocalMusicWhiteSearchHeaderFragment showInstance(FragmentManager fm, String title ,int frameId)
	{
		LocalMusicWhiteSearchHeaderFragment header=newInstance(title);
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(frameId, header, null);
		ft.commit();
		return header;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called here, after onCreateView has assigned mIconFontTextView.
		setContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every header overwrites the shared static context that setMoreTouchedBG uses.
		mcontext=getActivity().getApplicationContext();
		if(getArguments() != null){
			mTitle=getArguments().getString("title");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.search_tag_layout, container,false);
		mIconFontTextView=(TextView) view.findViewById(R.id.iconfont);
		/**************add headermoreoptions****************/
		headermorelayout=(RelativeLayout) view.findViewById(R.id.headermorelayout);
		headermorelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Relies on the search screen's static searchEditText already being set in its
				// onViewCreated.
				InputMethodManager imm = (InputMethodManager) LocalMusicWhiteSearchFragment.searchEditText.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(LocalMusicWhiteSearchFragment.searchEditText.getWindowToken(), 0);
					try {
						Thread.currentThread();
						Thread.sleep(100);
					} catch (Exception e) {

					}
				}
				MusicActivity.showActionbarStyle(true);
				if (mTitle.equals("ARTISTS")){

					// The fragment on top of the activity's stack is passed to showFragment as the
					// one being left.
					Fragment currentFragment = MusicActivity.peekStackItem();

					// Hands over the full adapter list, which can hold more than the three rows
					// shown on the search screen.
					List artistList = LocalMusicWhiteSearchFragment.artistFragment.mAdapter.getList();
					FragmentSlideClass.showFragment(currentFragment,new LocalMusicArtistWhiteFragment(artistList,true));

				}else if (mTitle.equals("ALBUMS")){

					Fragment currentFragment = MusicActivity.peekStackItem();

					List albumList = LocalMusicWhiteSearchFragment.albumFragment.mAdapter.getList();
					FragmentSlideClass.showFragment(currentFragment, new LocalMusicAlbumWhiteFragment(albumList,true));

				}else if (mTitle.equals("SONGS")){

					Fragment currentFragment = MusicActivity.peekStackItem();

					List songList = LocalMusicWhiteSearchFragment.songFragment.mAdapter.getList();
					FragmentSlideClass.showFragment(currentFragment, new LocalMusicSongWhiteFragment(songList,true));

				}
			}
		});


		more=(TextView) view.findViewById(R.id.more);

		return view;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		super.onResume();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden control takes no space in the header.
	 */
	public void setMoreVisible(boolean show)
	{
		if(show){
			headermorelayout.setVisibility(View.VISIBLE);
		}
		else {
			headermorelayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Light grey while touched, grey otherwise; it uses the static context, so a header must have
	 * passed onCreate first.
	 */
	void setMoreTouchedBG(boolean hasTouched){

		if(hasTouched){
			more.setBackgroundDrawable(mcontext.getResources().getDrawable(R.color.lightgrey));
		}
		else {
			more.setBackgroundDrawable(mcontext.getResources().getDrawable(R.color.grey));
		}
	}

}
