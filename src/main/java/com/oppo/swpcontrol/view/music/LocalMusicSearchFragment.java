/*
 * Builds a three-tab local music search screen, with artist, album and song pages in a pager,
 * beneath the activity's action-bar search box. The inflated view is kept in a static field, so a
 * later onCreateView detaches and re-themes that same view instead of inflating again; onCreate
 * clears the field to force a fresh build. onViewCreated connects a text watcher and a clear
 * button to the action-bar search field and raises the keyboard. The page listener and the tab
 * clicks share currentIndex, which places the underline indicator and decides which tab title is
 * highlighted.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.MyLocalMusicSearchTextWatcher;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicSearchFragment extends Fragment implements MusicActivity.OnMusicBackClicked{
	private static final String TAG = "LocalMusicSearchFragment";

	public static final int TAB_MUSIC_TYPE = 0;
    public static final int TAB_ARTIST_TYPE = 1;
	public static final int TAB_ALBUM_TYPE = 2;

	/**
	 * True until the slide-in animation has run for this instance; onCreate sets it again, so each
	 * fresh creation animates once.
	 */
	boolean isCreated=true;
	/**
	 * Assigned the hosting activity in onCreate and readable from other classes.
	 */
	public static Context mContext = null;


	/**
	 * Shared by all instances of this class; non-null means the layout is already built and can be
	 * returned again.
	 */
	private static View myView;
	private TextView mSongText, mArtistText, mAlbumText;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private MusicWhitePagerAdapter mFragmentAdapter;
	private MyViewPager mViewPager;
	//tab line bottom
	private ImageView mTabLine;

	//tab width
	private int screenWidth;

	//the fragment 'ArtistFragment', 'AlbumFragment', 'SongFragment'
	private LocalMusicSearchArtistFragment mArtistFragment;
	private LocalMusicSearchAlbumFragment mAlbumFragment;

	private LocalMusicSearchSongFragment mSongFragment;

	private EditText searchEditText;
	private MyLocalMusicSearchTextWatcher mSearchTextWatcher;

	/**
	 * Resets the action-bar search by hiding its clear button and emptying its text field, both
	 * looked up inside the view given to the constructor.
	 */
	public static class FileSearchClearButtonClickListener implements View.OnClickListener {
        private View mview;

        public FileSearchClearButtonClickListener( View view) {
            mview = view;
        }

        @Override
        public void onClick(View view) {

            ImageView tmpButton = (ImageView)mview.findViewById(R.id.FileTopbarClearbtn);
            tmpButton.setVisibility(View.GONE);
            EditText tmpTextView = (EditText)mview.findViewById(R.id.FileTopbarSearch);
            tmpTextView.setText(null);
        }

	}

	/**
	 * Read once, when the fragment object is constructed, so the search opens on the tab the local
	 * music pager was showing; that pager must already exist at this point.
	 */
	private int currentIndex = LocalMusicWhiteFragment.mViewPager.getCurrentItem();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		isCreated=true;
		myView=null;
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		// With no container there is nothing to attach to, so no view is created.
		if(container==null){
			return null;
		}
		if(myView==null){
			myView = inflater.inflate(R.layout.fragment_local_music_white, container, false);
			LinearLayout fragmentPageRight = (LinearLayout)myView.findViewById(R.id.fragment_Page_Right);
	        RelativeLayout fragmentPageLeft = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
	        // isCreated is true only on the first build after onCreate, so the slide-in plays
	        // once.
	        if(isCreated==true){
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentPageLeft, fragmentPageRight);
				isCreated=false;
			}
	        initViews();
	        initTabLineWidth();
		}else{
			 // A reused view may still be attached to the previous container, and Android refuses
			 // to add a child that already has a parent, so it is detached before being returned.
			 ViewGroup parent = (ViewGroup) myView.getParent();
	         if (parent != null) {
	        	 parent.removeView(myView);
	         }
	         ColorUiUtil.changeTheme(myView, getActivity().getTheme());
		}
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG,"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The action-bar field outlives this fragment, so the watcher is detached here to stop it
		// receiving text changes.
		if(searchEditText != null && mSearchTextWatcher != null){
			searchEditText.removeTextChangedListener(mSearchTextWatcher);
			mSearchTextWatcher = null;
		}
		super.onDestroy();
	}
	/**
	 * Only the first onViewCreated of this instance clears the search text; later view rebuilds
	 * keep what the user typed.
	 */
	private boolean fisrtIn = true;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		Log.i(TAG,"onViewCreated: " + this.hashCode());
		super.onViewCreated(view, savedInstanceState);

		MusicActivity.showActionbarSearch();
		searchEditText = (EditText)MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
		if(fisrtIn){
			fisrtIn = false;
			searchEditText.setText(null);
		}
		// Removes the earlier watcher before adding a new one; otherwise each view rebuild would
		// add another listener to the same field.
		if(mSearchTextWatcher != null){
			searchEditText.removeTextChangedListener(mSearchTextWatcher);
		}
		mSearchTextWatcher = new MyLocalMusicSearchTextWatcher(MusicActivity.getActionbarSearch());
		searchEditText.addTextChangedListener(mSearchTextWatcher);
		ImageView clearButton = (ImageView)MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarClearbtn);
        clearButton.setOnClickListener(new FileSearchClearButtonClickListener(MusicActivity.getActionbarSearch()));
        showInputKeyBoard();
	}

	/**
	 * Focuses the action-bar search field and asks the input method to show the soft keyboard for
	 * it.
	 */
	public void showInputKeyBoard(){
		searchEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
	}

	private void initViews(){
		mSongText = (TextView)myView.findViewById(R.id.local_tab_song_text);
		mArtistText = (TextView)myView.findViewById(R.id.local_tab_artist_text);
		mAlbumText = (TextView)myView.findViewById(R.id.local_tab_album_text);
		mTabLine = (ImageView)myView.findViewById(R.id.local_tab_indicator_img);
		mViewPager = (MyViewPager)myView.findViewById(R.id.local_viewpager);
		mSongFragment = new LocalMusicSearchSongFragment();
		mArtistFragment = new LocalMusicSearchArtistFragment();
		mAlbumFragment = new LocalMusicSearchAlbumFragment();

		if(mFragmentList==null){
			mFragmentList = new ArrayList<Fragment>();
		}else{
			mFragmentList.clear();
		}
		// Page order is artist 0, album 1, song 2; the tab click handler and onPageSelected depend
		// on these indexes.
		mFragmentList.add(mArtistFragment);
		mFragmentList.add(mAlbumFragment);
		mFragmentList.add(mSongFragment);
        if(mViewPager!=null){
        	mViewPager.removeAllViews();
        }
		mFragmentAdapter = new MusicWhitePagerAdapter(getFragmentManager(), mFragmentList);

		// A limit equal to the page count keeps all three pages alive, so switching tabs never
		// destroys and rebuilds them.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		Log.i(TAG,"currentIndex = "+currentIndex);
		mViewPager.setCurrentItem(currentIndex);
		mArtistText.setOnClickListener(mOnClickListener);
		mAlbumText.setOnClickListener(mOnClickListener);
		mSongText.setOnClickListener(mOnClickListener);
	}
    /**
     * size the tab line to a third of the screen and place it under the current tab
     */
	private void initTabLineWidth() {
		 DisplayMetrics dm = new DisplayMetrics();

		 getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

         screenWidth = dm.widthPixels;

         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
         lp.width = screenWidth / 3;
         // Example: with screenWidth 1080 and currentIndex 2, the line is 360 pixels wide with a
         // left margin of 720.
         lp.leftMargin = screenWidth / 3 * currentIndex;
         mTabLine.setLayoutParams(lp);
	}
	/**
	 * Sets every title back to black before onPageSelected highlights one of them.
	 */
	private void resetTextView(){
		mSongText.setTextColor(Color.BLACK);
		mArtistText.setTextColor(Color.BLACK);
		mAlbumText.setTextColor(Color.BLACK);
	}
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// The line's left margin is recomputed from the current tab and the scroll offset;
			// index and position pairs not listed below leave the margin as it was.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
			Log.e("offset:", offset + "");
		     /**
			  * move the tab line with the scroll offset while sliding
			  * between the current tab and a neighbouring one
			  */
			if (currentIndex == 0 && position == 0) {
				// Dragging right from tab 0: with width 1080 and offset 0.5, the margin is 0.5 *
				// 360 + 0 = 180.
				lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3));
			}
			else if (currentIndex == 1 && position == 0) {
				// position 0 while on tab 1 means the pager is between pages 0 and 1; at offset
				// 0.75 the margin is -(0.25) * 360 + 360 = 270, so the line approaches tab 0 as
				// offset falls.
				lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3));
			}
			else if (currentIndex == 1 && position == 1) {
				lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3));
			}
			else if (currentIndex == 2 && position == 1) {
				lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3));
			}
			mTabLine.setLayoutParams(lp);
		}
		/**
         * pager page change listener
         */
		@Override
		public void onPageSelected(int position) {
			//reset tab
			resetTextView();
			//title color
			switch (position) {
            // Positions 0, 1 and 2 highlight the artist, album and song titles, matching the order
            // of the fragment list.
            case 0:
            	mArtistText.setTextColor(0xFFEA5715);
                break;
            case 1:
            	mAlbumText.setTextColor(0xFFEA5715);
                break;

            case 2:
            	mSongText.setTextColor(0xFFEA5715);
                break;
            }
            //store current tab index
			currentIndex =position;
		}

	};

	/**
     * handle tab click
     */
	View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// Each title moves the pager to its page index; the resulting onPageSelected updates
			// colours and currentIndex.
			switch(view.getId()){
	        case R.id.local_tab_album_text:
	        	mViewPager.setCurrentItem(1);
	        	break;
	        case R.id.local_tab_artist_text:
	        	mViewPager.setCurrentItem(0);
	        	break;
	        case R.id.local_tab_song_text:
	        	mViewPager.setCurrentItem(2);
	        	break;
	        }
		}

	};

	@Override
	public void onBackClicked() {
		// Hides the keyboard and the action-bar search before this screen is popped from the
		// activity's stack.
		MusicActivity.hideSoftInputKeyBoard(searchEditText);
		MusicActivity.hideActionbarSearch();
		MusicActivity.popStackItem();
	}
}
