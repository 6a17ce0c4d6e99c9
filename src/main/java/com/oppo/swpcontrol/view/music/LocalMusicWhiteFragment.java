/*
 * Shows the local music library as three swipeable pages (artists, albums, songs) under a row of
 * tabs with a sliding underline, plus a right-hand letter index bar. The inflated view is cached
 * in myView and reused on later onCreateView calls; the three page fragments are built 420 ms
 * after the views are found, through a Handler. Page selection updates currentIndex, which drives
 * the tab highlight, the underline position and which page's list the index bar scrolls. The
 * ViewPager, index bar and page fragments are static, so they are shared by every instance and
 * hold whatever the most recently built instance set.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.OppoPinYinSpec;
import com.oppo.swpcontrol.util.SortList;
import com.oppo.swpcontrol.util.StringRegexUtils;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.Righttoolview;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐的视图
 */
public class LocalMusicWhiteFragment extends Fragment implements MusicActivity.OnMusicBackClicked
		,HomeActivity.OnOrientationChanged,IRefeshViewListener{
	private static final String TAG = "LocalMusicWhiteFragment";

	/**
	 * True from onCreate until the first inflation, so the slide-in animation runs only when a
	 * fresh view is built after onCreate, not when the cached view is reused.
	 */
	boolean isCreated = true;
	// 页卡内容
	public static MyViewPager mViewPager; // 分页显示
	private List<Fragment> mFragmentList = new ArrayList<Fragment>(); // 多Fragment
	private MusicWhitePagerAdapter mFragmentAdapter; // ViewPager适配器
	private final Handler mHandler = new Handler();
	private View myView = null;
	private static LocalMusicArtistWhiteFragment mArtistFragment;
	private static LocalMusicAlbumWhiteFragment mAlbumFragment;
	private static LocalMusicSongWhiteFragment mSongFragment;

	/**
	 * Page index: 0 artists, 1 albums, 2 songs. It is not reset in onCreate or onCreateView, so a
	 * reused view keeps the last selected page.
	 */
	private int currentIndex = 0; // 标签索引
    private ImageView mTabLine;// 底线图片
    private int screenWidth;
    /**
     * Stays 0 on phones; on tablets it is the width of the left list, which the tab row does not
     * span.
     */
    private int leftLayoutWidth = 0;
	/**
	 * Must match the three pages added in initViews, since the underline width and offsets divide
	 * by it.
	 */
	private static int tabCount = 3;
	private TextView mSongText; // 标签文字
	private TextView mArtistText;
	private TextView mAlbumText;

	public static Righttoolview mright_tool;// 字母索引表
    public static View mright_tool_layout;
	private View tabArtist;
    private View tabAlbum;
    private View tabSong;

	public LocalMusicWhiteFragment() {
		super();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
        isCreated = true;
        myView = null;
        // Pairs with unRegisterRefreshView in onDestroy; while registered, onRefesh recolours the
        // tablet divider.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        super.onCreate(savedInstanceState);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// No parent means no place to show the view, so nothing is inflated.
		if (container == null){
	        return null;
	    }
		if (myView == null) {
			// 使用当前上下文（ContextThemeWrapper）的getContextWraperInflater来创建Layout
			LayoutInflater wraperInflater = ApplicationManager.getContextWraperInflater(getActivity(),inflater);
			myView = wraperInflater.inflate(R.layout.fragment_local_music_white, container, false);
			RelativeLayout fragmentPageRight = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Right);
			RelativeLayout fragmentPageLeft = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
			if (isCreated) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentPageLeft, fragmentPageRight);
	            isCreated = false;
			}
		    initViews();
		    initTabLineWidth();
		} else {
	          // A View can have only one parent, and adding one that still has a parent throws
	          // IllegalStateException, so the cached view is detached first.
	          if (myView.getParent() != null) {
			    ViewGroup p = (ViewGroup) myView.getParent();
			    if (p != null) {
			      p.removeView(myView);
			    }
	          }
	          // The theme may have changed while the view was cached, so its colours are applied
	          // again here rather than only when inflated.
	          ColorUiUtil.changeTheme(myView, getActivity().getTheme());
	          if (ApplicationManager.getInstance().isTablet()) {
		          View dividerLayout = myView.findViewById(R.id.id_switch_tab_ll2);
					if (ApplicationManager.getInstance().isNightMode()) {
						dividerLayout.setBackgroundColor(getResources().getColor(
								R.color.black));
					} else {
						dividerLayout.setBackgroundColor(getResources().getColor(
								R.color.white));
					}
	          }
	    }
		return myView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated: " + this.hashCode());
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.setFragmentTitle(R.string.local_music);
		if (ApplicationManager.getInstance().isTablet()) {
			MusicActivity.showActionbarStyle(false);
		}else{
			MusicActivity.showActionbarStyle(true);
		}
		MusicActivity.hideActionbarSearch();
		MusicActivity.showActionbarSearchBtn();
		// Runs on every view creation, so the restored currentIndex is highlighted even when the
		// cached view is reused.
		changeTabHighlight();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Cancels the delayed page setup from initViews if it has not run yet, so it cannot touch
		// a destroyed fragment.
		mHandler.removeCallbacksAndMessages(null);
		// A page the activity's fragment manager has already destroyed is detached; it is not destroyed twice.
		if (mArtistFragment != null && mArtistFragment.getActivity() != null) {
			mArtistFragment.onDestroy();
		}
		if (mAlbumFragment != null && mAlbumFragment.getActivity() != null) {
			mAlbumFragment.onDestroy();
		}
		if (mSongFragment != null && mSongFragment.getActivity() != null) {
			mSongFragment.onDestroy();
		}
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tabArtist = myView.findViewById(R.id.tab_artist);
		tabAlbum = myView.findViewById(R.id.tab_album);
		tabSong = myView.findViewById(R.id.tab_song);
	    mSongText = (TextView) myView.findViewById(R.id.local_tab_song_text);
		mArtistText = (TextView) myView.findViewById(R.id.local_tab_artist_text);
		mAlbumText = (TextView) myView.findViewById(R.id.local_tab_album_text);
		mTabLine = (ImageView) myView.findViewById(R.id.local_tab_indicator_img);
		mViewPager = (MyViewPager) myView.findViewById(R.id.local_viewpager);
		if (ApplicationManager.getInstance().isTablet()) {
			View dividerLayout = myView.findViewById(R.id.id_switch_tab_ll2);
			if (ApplicationManager.getInstance().isNightMode()) {
				dividerLayout.setBackgroundColor(getResources().getColor(R.color.black));
			} else {
				dividerLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	    //延迟加载viewpage
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mArtistFragment = new LocalMusicArtistWhiteFragment();
				mAlbumFragment = new LocalMusicAlbumWhiteFragment();
				mSongFragment = new LocalMusicSongWhiteFragment();

				// Clearing before adding keeps exactly three pages even when this runs again for a
				// new view.
				if (mFragmentList == null) {
					mFragmentList = new ArrayList<Fragment>();
				} else {
					mFragmentList.clear();
				}
				mFragmentList.add(mArtistFragment);
				mFragmentList.add(mAlbumFragment);
				mFragmentList.add(mSongFragment);
				
			    if (mViewPager != null){
				  mViewPager.removeAllViews();
			    }
				mFragmentAdapter = new MusicWhitePagerAdapter(getFragmentManager(),mFragmentList);
				// The limit equals the page count, so all three pages stay alive and their lists
				// and adapters remain usable by the index bar after swiping away.
				mViewPager.setOffscreenPageLimit(mFragmentList.size());
				mViewPager.setAdapter(mFragmentAdapter);
				// Restores the page saved in currentIndex instead of always starting on artists.
				mViewPager.setCurrentItem(currentIndex);
			}
		}, 420);

		// Listeners are attached right away, before the delayed runnable builds the pages.
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		tabArtist.setOnClickListener(mOnClickListener);
		tabAlbum.setOnClickListener(mOnClickListener);
		tabSong.setOnClickListener(mOnClickListener);
		mright_tool = (Righttoolview) myView.findViewById(R.id.righttool);
		mright_tool_layout =myView.findViewById(R.id.righttool_layout);
	}

	/**
	 * 初始化下划线宽
	 */
	private void initTabLineWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
		if(ApplicationManager.getInstance().isTablet()){
			leftLayoutWidth = getResources().getDimensionPixelSize(R.dimen.tablet_left_list_width);
		}
		// Each tab gets an equal share of the width left for the tabs. Example: tablet width 2048
		// with a 600 px left list gives (2048 - 600) / 3 = 482 px; a 1080 px phone gives 360 px.
		lp.width = (screenWidth - leftLayoutWidth) / tabCount;
        mTabLine.setLayoutParams(lp);
	}

	/**
	 * Despite its name, this only asks the chosen page's adapter to redraw its rows. The null
	 * checks cover the time before the delayed runnable has built the pages.
	 */
	protected void requestTabListviewFocus(int position) {
		switch (position) {
		case 0:
			if (mArtistFragment!=null && mArtistFragment.mAdapter!=null) {
				mArtistFragment.mAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			if (mAlbumFragment!=null && mAlbumFragment.mAdapter!=null) {
				mAlbumFragment.mAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (mSongFragment!=null && mSongFragment.mAdapter!=null) {
				mSongFragment.mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 高亮当前标签文字
	 */
	private void changeTabHighlight() {
        // Only colours the selected tab's text. The others are expected to have been put back to
        // the plain style by resetTextView, as onPageSelected does just before.
        switch (currentIndex) {
             case 0:
            	 mArtistText.setTextColor(0xffea5715);
                 break;
             case 1:
            	 mAlbumText.setTextColor(0xffea5715);
                 break;
             case 2:
            	 mSongText.setTextColor(0xffea5715);
                 break;
         }
        // The list refresh runs only on tablets.
        if (ApplicationManager.getInstance().isTablet()) {
        	requestTabListviewFocus(currentIndex);
        }
    }

	private void resetTextView() {
	    // Applying the style also resets the text colour, which clears the previous highlight.
	    mSongText.setTextAppearance(getActivity(), R.style.text_small_style);
	    mArtistText.setTextAppearance(getActivity(), R.style.text_small_style);
	    mAlbumText.setTextAppearance(getActivity(), R.style.text_small_style);
	}


	final int TAB_ARTIST_TYPE = 0;
    final int TAB_ALBUM_TYPE = 1;
    final int TAB_MUSIC_TYPE = 2;
	/**
	 * viewpager滑动监听器
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		// 滚动中调用
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			Log.d(TAG, "onPageScrolled");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();

			Log.d(TAG, "position: " + position + ", offset:" + offset);
			if (currentIndex == 0 && position == 0){
				// With w = (screenWidth - leftLayoutWidth) / tabCount, the underline sits at
				// currentIndex*w moved by the drag fraction. Example: w = 360, on page 0 dragging
				// toward page 1 with offset 0.5 gives 180. The first product uses double w, the
				// second integer w, so a remainder is dropped only from the second.
				lp.leftMargin = (int) (offset * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
	                     * ((screenWidth - leftLayoutWidth) / tabCount));
			} else if (currentIndex == 1 && position == 0){
				// position one below currentIndex means dragging back a page. Example: w = 360,
				// currentIndex 1, position 0, offset 0.25 gives -0.75*360 + 360 = 90. Pairs not
				// listed here leave the margin as it was.
				lp.leftMargin = (int) (-(1 - offset) * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
	                     * ((screenWidth - leftLayoutWidth) / tabCount));
			} else if (currentIndex == 1 && position == 1){
				lp.leftMargin = (int) (offset * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
	                     * ((screenWidth - leftLayoutWidth) / tabCount));
			} else if (currentIndex == 2 && position == 1){
				lp.leftMargin = (int) (-(1 - offset) * ((screenWidth - leftLayoutWidth) *1.0 / tabCount) + currentIndex
	                     * ((screenWidth - leftLayoutWidth) / tabCount));
			}
	     mTabLine.setLayoutParams(lp);
		}
		//选中页面时调用
		@Override
		public void onPageSelected(int position) {
			Log.d(TAG, "onPageSelected: " + position);
			// currentIndex changes here, not in onPageScrolled, so scrolling measures from the
			// page that was selected last.
			currentIndex = position;
       		resetTextView();
			changeTabHighlight();
			// The index bar is hidden on every page change; it belongs to the previous page's
			// list.
			if(mright_tool_layout != null && mright_tool_layout.getVisibility() == View.VISIBLE){
			    mright_tool_layout.setVisibility(View.GONE);
			    Log.d(TAG, " onPageSelected set right tool to gone");
			}
		}

		//滚动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged position is " + state);
			// Once the pager settles, the letter bar is pointed at the current page's list and
			// adapter. This expects the delayed page setup to have run, since the page fields are
			// read without null checks.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				switch (currentIndex) {
				case 0:
					mright_tool
							.setOnTouchingLetterChangedListener(new LetterListViewListener(
									mArtistFragment.localArtistList, mArtistFragment.mAdapter, 0));
					break;
				case 1:
					mright_tool
							.setOnTouchingLetterChangedListener(new LetterListViewListener(
									mAlbumFragment.localAlbumList, mAlbumFragment.mAdapter, 0));
					break;
				case 2:
					mright_tool.setOnTouchingLetterChangedListener(new LetterListViewListener(
							mSongFragment.localSongList, mSongFragment.mAdapter, 0));
					break;
				default:
					break;
				}
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Tab taps only move the pager; the highlight and currentIndex follow through
			// onPageSelected.
			case R.id.tab_artist:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.tab_album:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.tab_song:
				mViewPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackClicked() {
	    // On tablets, two or fewer stack entries is treated as the root, so back exits the app
	    // instead of popping.
	    if(ApplicationManager.getInstance().isTablet()){
		    if(MusicActivity.getmStack().size() > 2){
			     MusicActivity.popStackItem();
		    }else{
		    	ApplicationManager.getInstance().exit();
		    }
	    }else{
	    	MusicActivity.popStackItem();
	    	MusicActivity.hideActionbarSearchBtn();
	    }
	}

	/**
	 * 按索引位置显示list数据
	 * 
	 */
	public static class LetterListViewListener implements Righttoolview.OnTouchingLetterChangedListener {
		/**
		 * Leaves madapter null, so onTouchingLetterChanged returns at once for a listener built
		 * this way.
		 */
		public LetterListViewListener() {
			mlistview = null;
			mview = null;
		}

		public LetterListViewListener(ListView inputlist, LocalMusicWhiteAdapter adapter, int inputtag) {
			this.mlistview = inputlist;
			this.madapter = adapter;
			mtag = inputtag;
			mview = null;
		}

		public ListView mlistview = null;
		public LocalMusicWhiteAdapter madapter = null;
		public int mtag = 0;
		public View mview = null;

		@Override
		public void onTouchingLetterChanged(String s) {
		    String listitem = "";
			int listnum = 0;
			String touchedStr = new String(s);
			Log.i(TAG, "the TouchedStr is: " + touchedStr);
			// An empty or missing adapter list means there is no row to jump to.
			if (madapter == null || madapter.getCount() <= 0 || madapter.getList() == null
					|| madapter.getList().size() <= 0) {
				Log.i(TAG, "the file list is null or Empty");
				return;
			}
			// This entry always jumps to the top, with no search.
			if (s.equals("①")) {
				listnum = 0;
			} else {
				// The search is bounded by both the ListView count and the adapter list size. If
				// no row matches, listnum ends at the smaller of the two, which places the
				// selection at the end.
				for (listnum = 0; (listnum < mlistview.getCount()) && listnum < madapter.getList().size(); listnum++) {
					if (madapter.getList().get(listnum) instanceof LocalDlnaMediaItem) {
						listitem = ((LocalDlnaMediaItem) madapter.getList().get(listnum)).getName();
					} else if (madapter.getList().get(listnum) instanceof String) {
						listitem = (String) madapter.getList().get(listnum);
					} else {
						// Rows that are neither media items nor strings count as "#" rows, so they
						// match only the "#" letter.
						listitem = "#";
					}
					if (ApplicationManager.isJPLanguage()) {
						// When the touched letter collates equal to "#" under the Japanese
						// collator, the target is the first row starting with a special character,
						// or else the first non-Japanese row collating at or after the fixed kana
						// literal.
						if (SortList.getMyJpCollator().compare("#", new String(s)) == 0) {
							// 特殊字符排在最前面
							if (StringRegexUtils.isStartWithSpecialCharacter(listitem)) {
								break;
							} else if (!StringRegexUtils.isStartWithJapanese(listitem)) {
								if (SortList.getMyJpCollator().compare(listitem, "ヿ") >= 0) {
									break;
								}
							}
						} else {
							// 日文按假名排序，不再进行拼音的匹配
							if (listitem.equals("#")) {
								break;
							} else if (SortList.getMyJpCollator().compare(listitem, touchedStr) >= 0) {
								Log.i(TAG, "japanese, the num is " + listnum);
								break;
							}
						}
					} else {
						// Outside Japanese, "#" matches only rows named exactly "#". Any other
						// letter stops at the first "#" row or at the first row whose pinyin
						// comparison with the letter is not below zero.
						if ("#".compareTo(new String(s)) == 0) {
							if (listitem.compareTo("#") == 0) {
								break;
							}
						} else if (listitem.equals("#")) {
							break;
						} else if (OppoPinYinSpec.comparepinyinstringWithNumber(listitem, touchedStr) >= 0) {
							Log.i(TAG, "the num is " + listnum);
							break;
						}
					}

				}
			}

			Log.i(TAG, " the num is " + listnum);
			// Header rows come before the adapter's rows in the ListView. Example: match at
			// adapter index 2 with one header gives position 3.
			listnum += mlistview.getHeaderViewsCount();
			Log.i(TAG, " the num is " + listnum);

			// A non-positive position jumps to the very top.
			if (listnum <= 0) {
				mlistview.setSelectionFromTop(0, 0);
			} else {
				mlistview.setSelectionFromTop(listnum, 0);
			}
		}
	}

	@Override
	public void onOrientationChanged() {
		Log.i(TAG, "onConfigurationChanged");
		// The width per tab changes with rotation, so the underline is resized and then placed at
		// currentIndex*w with no drag offset. Example: after rotating to a 1920 px phone width on
		// the album tab, the line sits at 1*640. Index 0 leaves the margin as it was.
		initTabLineWidth();
	    if(currentIndex > 0){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
            lp.leftMargin =  currentIndex* ((screenWidth - leftLayoutWidth) / tabCount);
            mTabLine.setLayoutParams(lp);
        }
	}

	@Override
	public void onRefesh(boolean isFresh) {
		// A false flag does nothing; a true one recolours the tablet tab divider for the current
		// night-mode setting, as in onCreateView.
		if (isFresh) {
			if (ApplicationManager.getInstance().isTablet()) {
				View dividerLayout = myView
						.findViewById(R.id.id_switch_tab_ll2);
				if (ApplicationManager.getInstance().isNightMode()) {
					dividerLayout.setBackgroundColor(getResources().getColor(
							R.color.black));
				} else {
					dividerLayout.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
			}
		}
	}
}
