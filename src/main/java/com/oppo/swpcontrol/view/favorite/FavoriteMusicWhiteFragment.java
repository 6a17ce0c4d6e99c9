/*
 * Shows the favorite-music screen as four swipeable tabs (songs, albums, playlists, radio) in a
 * MyViewPager, with a sliding indicator line under the tab labels. The view tree is inflated once
 * and reused, and the sub-fragments and pager adapter are attached 400 ms after the views are set
 * up. currentIndex is updated by page selection and drives the label highlight, the indicator
 * position and whether the activity's shared edit button shows. Other code can reach the static
 * MyHandler to refresh one sub-fragment's data by type or to clear all four. The edit button opens
 * a management screen for the current tab, as a fragment on tablets or as an activity on phones.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicWhitePagerAdapter;
import com.oppo.swpcontrol.view.music.MyViewPager;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.Righttoolview;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 支持白色主题的收藏音乐界面
*/
public class FavoriteMusicWhiteFragment extends Fragment implements MusicActivity.OnMusicBackClicked, IRefeshViewListener, HomeActivity.OnOrientationChanged{
    private final static String TAG="FavoriteMusicWhiteFragment";
    /**
     * Pages in tab order: index 0 songs, 1 albums, 2 playlists, 3 radio, matching the TAB_*_TYPE
     * constants; the delayed runnable in initViews refills this list.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Divides the usable width into equal slots for the indicator line, so it must match the four
     * pages added to mFragmentList.
     */
    private static int tabCount = 4;
    /**
     * Selected page. It lives on the fragment instance, so it survives view reuse and restores the
     * pager page when the adapter is set.
     */
    private int currentIndex = 0;
    private int screenWidth;
    /**
     * Width of the tablet's left list, subtracted from the screen width before dividing it into
     * tabs; it stays 0 on phones.
     */
    private int leftLayoutWidth = 0;
    private ImageView mTabLine;
    private TextView mSongText, mPlaylistText, mAlbumText, mRadioText;
    /**
     * Cached inflated root, so onCreateView returns the same tree when the fragment's view is
     * requested again.
     */
    private View myView = null;

    /**
     * These fields are static, so they refer to the sub-fragments built by the most recent delayed
     * setup that ran; MyHandler reaches the pages through them.
     */
    private static FavoriteMusicPlaylistFragment mSongFragment;
    private static MyFavoriteMusicSubFragment mAlbumFragment, mPlaylistragment, mRadioFragment;

    private MusicWhitePagerAdapter mFragmentAdapter;
    public static MyViewPager mViewPager;        //设置手势动画的viewpager 
    private View tabRadio, tabAlbum, tabPlaylist, tabSong;

    //管理tab界面
    final int TAB_RADIO_TYPE = 3, //互联网电台
            TAB_PALYLIST_TYPE = 2,   //播放列表
            TAB_ALBUM_TYPE = 1,      //专辑
            TAB_MUSIC_TYPE = 0;     //歌曲

    //平板和手机都兼容
    public static View mright_tool_layout;
    public static Righttoolview mright_tool;
    /**
     * Static and replaced in each onCreate, so messages posted through it reach the latest
     * instance.
     */
    public static MyHandler mhandler;
    
    public static final int MSG_UPDAT_DATA = 0;                    //更新收藏列表数据

    public static final int MSG_UPDAT_EDIT_TEXT_VISIBLE = 1;  //更新编辑按钮的显示
    public static final int MSG_CLEAR_DATA = 2;                      //清理数据

    //是否首次创建，首次创建时播放进入动画
    boolean isCreated = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        isCreated = true;
        myView = null;
        
        mhandler = new MyHandler();        
        FavoriteMusicPlaylistFragment.ClearFavoritePlaylistItemList();
        super.onCreate(savedInstanceState);
        // Registers for onRefesh theme callbacks; onDestroy unregisters, so the two calls must
        // stay paired.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // With no container there is nothing to attach to, so no view is created.
        if(container == null) return null;
        if (null == myView) {
            myView = ApplicationManager.getContextWraperInflater(getActivity(),inflater).inflate(R.layout.fragment_favorite_music_white, container, false);
            RelativeLayout content_Page_Left = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Right);
            RelativeLayout content_Page_Right = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            if (isCreated) {                    //如果是第一次创建就调用动画
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), content_Page_Right, content_Page_Left);
                isCreated = false;
            }

            initViews();
            // Must run after initViews, which looks up the mTabLine view that this method sizes.
            initTabLineWidth();
        }
        else {
            // A view can have only one parent, so the cached tree is detached from its old
            // container before it is returned again.
            if (myView.getParent() != null) {
                ViewGroup vp = (ViewGroup) myView.getParent();
                if (vp != null) {
                    vp.removeView(myView);
                }
            }
        }
        FavoriteActivity.hideActionbarSearchBtn();
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Log.i(TAG, "onViewCreated: " + this.hashCode());
        super.onViewCreated(view, savedInstanceState);

        FavoriteActivity.setFragmentTitle(R.string.custom_my_favorite_music);
        //适配平板状态栏
        if (ApplicationManager.getInstance().isTablet() && (FavoriteActivity.getmStack().size() <= 2)) {
            // Reached on a tablet with at most two entries on the activity stack; phones and
            // deeper tablet stacks take the else branch and pass true.
            FavoriteActivity.showActionbarStyle(false);
        }
        else {
            FavoriteActivity.showActionbarStyle(true);
        }
        //翻页
        if (currentIndex != TAB_MUSIC_TYPE) {
            // The edit button is offered only on the album, playlist and radio tabs; the songs tab
            // hides it.
            FavoriteActivity.favoriteEditView.setVisibility(View.VISIBLE);
        }
        else {
            FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
        }

        // Re-colors the selected label whenever the view is created or reused.
        changeTabHighlight();
    }

    @Override
    public void onStop(){
        // Hidden with GONE when this screen stops, so the shared action-bar button is not left
        // showing after it.
        FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * Looks up the tab views and labels, schedules pager population, wires the page and click
     * listeners, and sets the edit button for currentIndex.
     */
    private void initViews() {
        tabRadio = myView.findViewById(R.id.tab_radio);
        tabPlaylist = myView.findViewById(R.id.tab_playlist);
        tabAlbum = myView.findViewById(R.id.tab_album);
        tabSong = myView.findViewById(R.id.tab_song);

        mSongText = (TextView) myView.findViewById(R.id.local_tab_song_text);
        mPlaylistText = (TextView) myView.findViewById(R.id.local_tab_playlist_text);
        mAlbumText = (TextView) myView.findViewById(R.id.local_tab_album_text);
        mRadioText = (TextView) myView.findViewById(R.id.local_tab_radio_text);

        mTabLine = (ImageView) myView.findViewById(R.id.local_tab_indicator_img);
        mViewPager = (MyViewPager) myView.findViewById(R.id.local_viewpager);

        if (ApplicationManager.getInstance().isTablet()) {
            // On tablets the tab bar background is made transparent; onRefesh repeats this after a
            // theme change.
            View colorLayout = myView.findViewById(R.id.id_switch_tab_ll2);
            colorLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // The four sub-fragments and the adapter are only built after this 400 ms delay, so the
        // pager has no adapter until then. The sub-fragment fields are static and keep whatever an
        // earlier instance set, or null, during that gap. The try blocks in MyHandler catch
        // exceptions from calls made in that window. A page left by then builds nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the setup if the fragment is no longer attached to an activity when the
                // delay ends.
                if (getActivity() == null) {
                    return;
                }

                mPlaylistragment = new MyFavoriteMusicSubFragment("playlist");
                mAlbumFragment = new MyFavoriteMusicSubFragment("album");
                mSongFragment = new FavoriteMusicPlaylistFragment();
                mRadioFragment = new MyFavoriteMusicSubFragment("radio");
                // The list is reused and cleared, so pages from an earlier run are not added
                // twice.
                if (mFragmentList == null) {
                    mFragmentList = new ArrayList<Fragment>();
                }
                else {
                    mFragmentList.clear();
                }

                // The add order defines page positions and must match the TAB_*_TYPE values and
                // the tab click mapping.
                mFragmentList.add(mSongFragment);
                mFragmentList.add(mAlbumFragment);
                mFragmentList.add(mPlaylistragment);
                mFragmentList.add(mRadioFragment);

                if (mViewPager != null) {
                    mViewPager.removeAllViews();
                }

                mFragmentAdapter = new MusicWhitePagerAdapter(getFragmentManager(), mFragmentList);
                // A limit of 4 keeps the fragments of all four pages alive once loaded, not only
                // the neighbors of the current page.
                mViewPager.setOffscreenPageLimit(4);
                mViewPager.setAdapter(mFragmentAdapter);
                // Restores the tab that was selected before the view was rebuilt; this is 0 on
                // first creation.
                mViewPager.setCurrentItem(currentIndex);
            }}, 400);
        //监听翻页
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The four tabs and the activity's edit button share mOnClickListener, which dispatches on
        // the view id.
        tabRadio.setOnClickListener(mOnClickListener);
        tabPlaylist.setOnClickListener(mOnClickListener);
        tabAlbum.setOnClickListener(mOnClickListener);
        tabSong.setOnClickListener(mOnClickListener);
        FavoriteActivity.favoriteEditView.setOnClickListener(mOnClickListener);

        if (currentIndex != TAB_MUSIC_TYPE) {
            FavoriteActivity.favoriteEditView.setVisibility(View.VISIBLE);
        }
        else {
            FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化滚动条，得到屏幕的宽度
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        if (ApplicationManager.getInstance().isTablet()) {
            leftLayoutWidth = getResources().getDimensionPixelSize(R.dimen.tablet_left_list_width);  //这里是左边列表的宽度
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
        // Example: a 1080 px phone with no left list gives 1080 / 4 = 270 px; a 2048 px tablet
        // with a 600 px left list gives (2048 - 600) / 4 = 362 px.
        lp.width = (screenWidth - leftLayoutWidth) / tabCount;
        mTabLine.setLayoutParams(lp);
    }

    public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Updated first, because the label and edit-button refresh both read it.
            currentIndex = position;
            // Resets all labels to the plain style first, so that changeTabHighlight then colors
            // only the new tab.
            resetTextView();
            changeTabHighlight();
            if (currentIndex != TAB_MUSIC_TYPE) {
                FavoriteActivity.favoriteEditView.setVisibility(View.VISIBLE);
            }
            else {
                FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the indicator with the swipe. currentIndex is the settled tab and position is
            // the left page of the pair on screen, so each branch adds or subtracts a fraction of
            // a tab width from the tab's base slot.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
            Log.e("offset:", positionOffset + "");
            // Example with 270 px tabs: on tab 0 swiping right at offset 0.5 gives 0.5 * 270 + 0 =
            // 135. On tab 1 with position 0 and offset 0.25 it gives -(0.75 * 270) + 270 = 67.5,
            // cast to 67.
            if (currentIndex == 0 && position == 0) { 
                lp.leftMargin = (int) (positionOffset * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 1 && position == 0) {
                lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 1 && position == 1) {
                lp.leftMargin = (int) (positionOffset * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 2 && position == 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth - leftLayoutWidth) * 1.0 / 4.0) + currentIndex * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 2 && position == 2) {
                lp.leftMargin = (int) (positionOffset * ((screenWidth - leftLayoutWidth) * 1.0 / 4.0) + currentIndex * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 3 && position == 2) {
                lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex * ((screenWidth - leftLayoutWidth) / tabCount));
            }
            // Combinations not covered by the branches above keep the previous leftMargin.
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.d(TAG, "onPageScrollStateChanged position is " + arg0);
        }
    };

    //高亮当前tab文字
    private void changeTabHighlight() {
        // The selected label gets a fixed color value; the other labels keep the style applied by
        // resetTextView.
        switch (currentIndex) {
            case TAB_MUSIC_TYPE:
                mSongText.setTextColor(-1419499);
                break;
            case TAB_ALBUM_TYPE:
                mAlbumText.setTextColor(-1419499);
                break;
            case TAB_PALYLIST_TYPE:
                mPlaylistText.setTextColor(-1419499);
                break;
            case TAB_RADIO_TYPE:
                mRadioText.setTextColor(-1419499);
                break;
            default:
                break;
        }
    }

    //tab文字颜色恢复
    private void resetTextView() {
        mSongText.setTextAppearance(getActivity(), R.style.text_small_style);
        mPlaylistText.setTextAppearance(getActivity(), R.style.text_small_style);
        mRadioText.setTextAppearance(getActivity(), R.style.text_small_style);
        mAlbumText.setTextAppearance(getActivity(), R.style.text_small_style);
    }

    /**
     * Bound to the thread that runs onCreate. Messages are dispatched by their what value to the
     * static sub-fragment fields.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDAT_EDIT_TEXT_VISIBLE: {   //更新编辑按钮的显示
                    try {
                        // Acts only while this screen is the top of the activity's stack, so the
                        // edit button is not changed while another screen is on top.
                        Fragment fragment = FavoriteActivity.peekStackItem();
                        if (fragment != null && fragment instanceof FavoriteMusicWhiteFragment) {
                            if (currentIndex != TAB_MUSIC_TYPE) {
                                FavoriteActivity.favoriteEditView.setVisibility(View.VISIBLE);

                            }
                            else {
                                FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
                            }
                        }
                    }
                    catch (Exception e) {

                    }
                    break;
                }
                case MSG_UPDAT_DATA: {
                    // msg.obj must be a non-null Map with a String under the key type; the cast
                    // and the lookup run before the try block.
                    Map map = (Map) msg.obj;
                    String type = (String) map.get("type");
                    Log.d(TAG, "the type is ===>" + type);
                    try {
                        // Each known type feeds its sub-fragment the matching list from
                        // MyMusicDataListInfo together with the message map; other types only
                        // refresh the adapter. A null type, or a sub-fragment not yet built,
                        // throws inside the try and the stack trace is printed.
                        if (type.equals("album")) {
                            mAlbumFragment.updateDataByHttpServerService(MyMusicDataListInfo.getInstance().getAlbumList(), map);
                        }
                        else if (type.equals("playlist")) {
                            mPlaylistragment.updateDataByHttpServerService(MyMusicDataListInfo.getInstance().getPlaylistList(), map);
                        }
                        else if (type.equals("radio")) {
                            Log.d(TAG, "the updateDataByHttpServerService called");
                            mRadioFragment.updateDataByHttpServerService(MyMusicDataListInfo.getInstance().getRadioList(), map);
                            Log.d(TAG, "the updateDataByHttpServerService after called");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Skipped while the delayed setup has not yet created the adapter.
                    if (mFragmentAdapter != null) mFragmentAdapter.notifyDataSetChanged();
                    break;
                }

                case MSG_CLEAR_DATA: {
                    try {
                        // Each sub-fragment is checked separately because any of them may still be
                        // null before the delayed setup runs.
                        if (mSongFragment != null) mSongFragment.cleanData();
                        if (mAlbumFragment != null) mAlbumFragment.cleanData();
                        if (mPlaylistragment != null) mPlaylistragment.cleanData();
                        if (mRadioFragment != null) mRadioFragment.cleanData();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No break follows, so control continues into default, which only breaks.
                    if (mFragmentAdapter != null) mFragmentAdapter.notifyDataSetChanged();
                }
                default:
                    break;
            }
        }
    }
    //tab点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {               
        @Override
        public void onClick(View v) {
            // A tab click moves the pager to the page at that tab's constant; the page change
            // listener then updates currentIndex and the highlight.
            switch (v.getId()) {
                case R.id.tab_radio:
                    mViewPager.setCurrentItem(TAB_RADIO_TYPE);
                    break;
                case R.id.tab_album:
                    mViewPager.setCurrentItem(TAB_ALBUM_TYPE);
                    break;
                case R.id.tab_playlist:
                    mViewPager.setCurrentItem(TAB_PALYLIST_TYPE);
                    break;
                case R.id.tab_song:
                    mViewPager.setCurrentItem((TAB_MUSIC_TYPE));
                    break;
                case R.id.SwpActionBarEditTextView: //编辑按钮点击事件 
                    // Tablets push the management screen as a fragment over the top stack item,
                    // and phones start a separate activity. Both pass the current tab as type; on
                    // the songs tab no type is set.
                    if (ApplicationManager.getInstance().isTablet()) {
                        Bundle bundle = new Bundle();
                        if (currentIndex == TAB_ALBUM_TYPE) {
                            bundle.putString("type", "album");
                        }
                        else if (currentIndex == TAB_PALYLIST_TYPE) {
                            bundle.putString("type", "playlist");
                        }
                        else if (currentIndex == TAB_RADIO_TYPE) {
                            bundle.putString("type", "radio");
                        }
                        FavoriteMyMusicDatalistManageFragment fragment = new FavoriteMyMusicDatalistManageFragment();
                        fragment.setParamBundle(bundle);
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),fragment);
                    }
                    else {
                        Intent intent = new Intent(getActivity(), FavoriteMyMusicDatalistManageActivity.class);
                        if (currentIndex == TAB_ALBUM_TYPE) {
                            intent.putExtra("type", "album");
                        }
                        else if (currentIndex == TAB_PALYLIST_TYPE) {
                            intent.putExtra("type", "playlist");
                        }
                        else if (currentIndex == TAB_RADIO_TYPE) {
                            intent.putExtra("type", "radio");
                        }
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "the onresume called");
        // Visibility is applied again on every resume, because onPause hides the button with GONE.
        if (currentIndex != TAB_MUSIC_TYPE) {
            FavoriteActivity.favoriteEditView.setVisibility(View.VISIBLE);
        }
        else {
            FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "the onPause called");
        FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
    }

    @Override
    public void onBackClicked() {
        //适配平板显示
        if (ApplicationManager.getInstance().isTablet()) {
            // With more than two stack entries, back pops this screen; otherwise it calls
            // ApplicationManager's exit.
            if (FavoriteActivity.getmStack().size() > 2) {
                FavoriteActivity.popStackItem();
            }
            else {
                ApplicationManager.getInstance().exit();
            }
        }
        else { //适配手机显示
            // Phones hide the shared edit button before popping, so the screen underneath starts
            // without it.
            FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
            FavoriteActivity.popStackItem();
        }

    }
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
        super.onDestroy();
    }
	@Override
	public void onRefesh(boolean needRefresh) {
		// Nothing is done unless a refresh is requested.
		if(!needRefresh) return;
		if (null != HomeActivity.mContext) {
			// Re-applies the current theme to the cached view tree.
			ColorUiUtil.changeTheme(myView, HomeActivity.mContext.getTheme());
		}

        // Runs after changeTheme, so the tablet tab bar ends up transparent again, as initViews
        // set it.
        if (ApplicationManager.getInstance().isTablet()) {
            View colorLayout = myView.findViewById(R.id.id_switch_tab_ll2);
            colorLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
	}

       @Override
       public void onOrientationChanged() {
            Log.i(TAG, "onConfigurationChanged");
            // Recomputes the slot width for the new screen size; for example, a phone going from
            // 1080 to 1920 px wide changes it from 270 to 480.
            initTabLineWidth();
            // On tab 2 with 480 px slots, the indicator is placed at 2 * 480 = 960; on tab 0 the
            // margin is left as it is.
            if(currentIndex > 0){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
                lp.leftMargin = currentIndex * ((screenWidth - leftLayoutWidth) / tabCount);
                mTabLine.setLayoutParams(lp);
            }
       }

}
