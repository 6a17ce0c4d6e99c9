/*
 * Builds a reusable playlist screen: a list with a cover header and a "play all" header, plus
 * loading, timeout and no-content pages. onCreate clears the cached view and registers with
 * NowplayingMediaManager so that onRefesh is called back. onCreateView inflates the layout once,
 * plays the slide-in animation, builds the headers in ShowDataList and sets the action bar style
 * for the host activity. The header setters, setListViewAdapter and the page-switching helpers all
 * assume ShowDataList has already run. showBlockViews posts requestData and then a timeout check
 * on a main-thread Handler; onDestroy unregisters the listener and drops any pending posts.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the back handler for MusicActivity, as a CallBackInterface whose updateData is empty
 * here, and as a theme-refresh listener for NowplayingMediaManager.
 */
public class PlayListTemplateFragment extends Fragment implements MusicActivity.OnMusicBackClicked, CallBackInterface, IRefeshViewListener {

  private static final String TAG = PlayListTemplateFragment.class.getSimpleName();

  /**
   * Delay in milliseconds between requestData and the timeout check that showBlockViews posts.
   */
  private static final int REQUEST_DATA_TIME_OUT = 10000;

  /**
   * Delay in milliseconds between requestData and the timeout check that
   * showBlockViewsForLargeList posts.
   */
  private static final int REQUEST_LARGE_LIST_DATA_TIME_OUT = 15000;

  protected static final int HANDLER_MSG_TYPE_UPDATE_DATA = 0;

  public static final int MSG_FRESH_ADAPTER = 3;

  public static final int FAV_MSG_CHANGE = 1;

  public static final int FAV_MSG_NEED_QUREY_IS_FAVORITE_INFO = 2;

  /**
   * Right pane of the root layout, passed to the slide-in animation together with the left pane.
   */
  private View rightLayout;

  /**
   * Cached root view. onCreate sets it to null so the next onCreateView inflates a fresh one.
   * While it is non-null, onCreateView returns it as is and does not rebuild the headers.
   */
  private View myView;

  private LinearLayout footerLayout;

  protected View mngPlaylist;

  protected PullToLoadListView playListView;

  protected TextView totalSongNum, playallTextView, selectDateTextView;

  /**
   * Items handed to the adapter in setListViewAdapter, so this must be filled before that call.
   */
  public List<?> songlist;

  /**
   * Play list view header - play all
   */
  protected View headerPlayallView;

  /**
   * Play list view header
   */
  protected View CoverHeader;

  /**
   * Root of the play-all header. Its alpha shows whether anything in the list is playable;
   * headerPlayallView is the inner part whose visibility is toggled.
   */
  private View headerPlayall;

  /**
   * Fast add to favorite btn on cover header
   */
  protected ImageView btnFastFav;

  /**
   * Load-more footer, inflated in ShowDataList with its inner layout hidden; this class never adds
   * it to the list.
   */
  protected View footerView;

  /**
   * Host activity, set in onCreateView. It is null before then, and the inflaters in ShowDataList
   * and the cover loaders read it.
   */
  public Context mContext;

  protected int mType = 0;

  View ActionBarView;

  public PlayListTemplateListViewAdapter mItemAdapter;

  protected View noContentPageView = null;

  protected View timeOutPageView = null;

  protected View loadingPageView = null;

  /**
   * While true, showTimeOutPageView returns at once; onCreate resets it to false.
   */
  protected Boolean mIsBlockShow = false;

  /**
   * True while the timeout page is showing; onCreate and showLoadingPageView clear it.
   */
  protected Boolean mIsTimeOutPageShow = false;

  /**
   * Set in onCreate and cleared after the first inflation, so the slide-in animation runs once per
   * onCreate.
   */
  private boolean isCreated;

  protected boolean isFav;

  protected boolean isFromSearch = false;

  /**
   * Once true, the timeout check posted by showBlockViews skips the timeout page;
   * showBlockViewsForLargeList sets it and this class never clears it.
   */
  protected boolean isLoadLargeList;

  /**
   * It also switches the count unit in the first setPlayAllHeader overload when obj is an
   * XMLYAlbum.
   */
  protected boolean isRankAlbum = false;// true when the album is shown as a rank album

  /**
   * Bound to the main Looper, so the runnables it runs can touch views. onDestroy removes
   * everything posted to it.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onBackClicked() {
    if (getActivity() instanceof MusicActivity) {
      MusicActivity.popStackItem();
    } else if (getActivity() instanceof FavoriteActivity) {
      FavoriteActivity.popStackItem();
    }
  }

  /**
   * initial the PlayListTemplateFragment with the page type
   * 
   * @param type page type used by subclasses
   */
  public PlayListTemplateFragment() {
  }

  public PlayListTemplateFragment(int type) {
    // mType is not read here, only kept for subclasses to read.
    mType = type;

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("mType", mType);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "the oncreate called");
    // Both flags are reset before the view is built: isCreated arms the one-time animation, and a
    // null myView forces onCreateView to inflate.
    isCreated = true;
    // need to create mView instance
    myView = null;
    mIsTimeOutPageShow = mIsBlockShow = false;
    if (getActivity() instanceof MusicActivity) {
      ActionBarView = ((MusicActivity) getActivity()).getActionBarView();
    }
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // A saved value overrides whatever the constructor set.
      mType = savedInstanceState.getInt("mType");
    }
    // Paired with unRegisterRefreshView in onDestroy; while registered, onRefesh can be called at
    // any time, including before the headers exist, which is why it checks each view for null.
    NowplayingMediaManager.getInstance().registerRefreshView(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Log.i(TAG, "onCreateView");
    
    // With no parent container the fragment shows no UI, so it returns without inflating and
    // myView stays null.
    if(container==null){
        return null; 
    }
    
    mContext = getActivity();
    if (myView == null) {
      myView = inflater.inflate(R.layout.template_playlist_fragment, container, false);
      // Only the first inflation after onCreate slides in; a view rebuilt later would appear
      // without animation.
      if (isCreated) {
        rightLayout = myView.findViewById(R.id.content_layout);
        View leftLayout = myView.findViewById(R.id.fragment_Page_Left);

        FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftLayout, rightLayout);

        isCreated = false;
      }
      initLayouts(inflater);
      
      // Must follow the inflation above, because ShowDataList looks up the list view inside
      // myView.
      ShowDataList();
      if (getActivity() instanceof MusicActivity) {
        // On a tablet with at most two fragments on the stack, the style is set to false; with
        // three or more, or on a phone, it is set to true. For example, a tablet stack of size 2
        // gives false and size 3 gives true.
        if (ApplicationManager.getInstance().isTablet() && MusicActivity.getmStack().size() <= 2)// for
                                                                                                 // tablet
          MusicActivity.showActionbarStyle(false);
        else
          MusicActivity.showActionbarStyle(true);
      } else if (getActivity() instanceof FavoriteActivity) {
        if (ApplicationManager.getInstance().isTablet() && FavoriteActivity.getmStack().size() <= 2)// for
                                                                                                     // tablet
          FavoriteActivity.showActionbarStyle(false);
        else
          FavoriteActivity.showActionbarStyle(true);

        // The Favorite host also hides its action-bar search while this page is shown.
        FavoriteActivity.hideActionbarSearch();
      }
    }
    return myView;
  }

  /**
   * Empty here; onCreateView calls it just before ShowDataList.
   */
  private void initLayouts(LayoutInflater inflater) {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Creates both headers and finds their child views, which every later setter depends on. The
   * play-all header stays hidden until setPlayAllHeader finds a non-empty list.
   */
  protected void ShowDataList() {

    CoverHeader = LayoutInflater.from(mContext).inflate(R.layout.template_playlist_cover_header, null);
    selectDateTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_select_date_textview);
    btnFastFav = (ImageView) CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite);
    headerPlayall = LayoutInflater.from(mContext).inflate(R.layout.template_playlist_header, null);
    headerPlayallView = headerPlayall.findViewById(R.id.playlist_header);
    mngPlaylist = headerPlayall.findViewById(R.id.playlist_header_manage);
    playallTextView = (TextView) headerPlayall.findViewById(R.id.playlist_header_playall);
    totalSongNum = (TextView) headerPlayall.findViewById(R.id.playlist_header_number);
    playListView = (PullToLoadListView) myView.findViewById(R.id.playlist_listview);

    // Headers appear in the order they are added, so the cover sits above the play-all row.
    playListView.addHeaderView(CoverHeader);
    playListView.addHeaderView(headerPlayall);

    headerPlayallView.setVisibility(View.GONE);

    footerView = LayoutInflater.from(mContext).inflate(R.layout.favorite_listview_load_more, null);
    footerLayout = (LinearLayout) footerView.findViewById(R.id.favorite_listview_load_more);
    footerLayout.setVisibility(View.GONE);

    // No divider is drawn after the two headers.
    playListView.setHeaderDividersEnabled(false);
  }

  /**
   * setup the cover header
   * 
   * @param title
   * @param subTitle
   * @param obj
   * @param propertyID
   */
  protected void setCoverHeader(String title, String subTitle, Object obj, int propertyID) {
    // Only the title and subtitle texts change in this overload.
    ImageView coverImage = (ImageView) CoverHeader.findViewById(R.id.cover_imageview);
    TextView titleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_title_textview);
    TextView subTitleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_subtitle_textview);

    titleTextView.setText(title);
    subTitleTextView.setText(subTitle);
  }

  /**
   * setup the cover header
   * 
   * @param coverImageUrl
   * @param title
   * @param subTitle
   * @param obj
   * @param propertyID
   */
  protected void setCoverHeader(String coverImageUrl, String title, String subTitle, Object obj, int propertyID) {
    ImageView coverImage = (ImageView) CoverHeader.findViewById(R.id.cover_imageview);
    TextView titleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_title_textview);
    TextView subTitleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_subtitle_textview);

    titleTextView.setText(title);
    subTitleTextView.setText(subTitle);

    Log.d(TAG, "2 set subtilte is " + subTitle);

    Log.d(TAG, "the url is " + coverImageUrl);
    // Ximalaya albums and ranks load the URL unchanged with loader type 11. Any other obj,
    // including null, passes the URL through XM.getImage with 220 and loads it with type 4.
    if ((obj != null && obj instanceof XMLYAlbum) || obj instanceof XMLYRank) {
      LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, coverImageUrl, coverImage, 11);
    } else {
      LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, XM.getImage(coverImageUrl, 220), coverImage, 4);
    }
  }

  /**
   * setup the cover header
   * 
   * @param path coverPath
   * @param title
   * @param subtitle
   * @param type
   */
  protected void setCoverHeader(String path, String title, String subtitle, int type) {
    ImageView coverImage = (ImageView) CoverHeader.findViewById(R.id.cover_imageview);
    TextView titleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_title_textview);
    TextView subtitleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_subtitle_textview);

    titleTextView.setText(title);
    subtitleTextView.setText(subtitle);
    // Path and type go to the loader unchanged, so the caller picks the loader type.
    LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, path, coverImage, type);
  }

  protected void hideHeaderFavIcon() {
    // Needs the cover header from ShowDataList; hides the whole favorite layout, not just the
    // icon.
    LinearLayout lyaoutFavIcon = (LinearLayout) CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite_layout);
    lyaoutFavIcon.setVisibility(View.GONE);
  }

  protected void hideHeaderMoreIcon() {
    // Needs the cover header from ShowDataList; hides the whole "more" layout.
    LinearLayout lyaoutMoreIcon = (LinearLayout) CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout);
    lyaoutMoreIcon.setVisibility(View.GONE);
  }

  /**
   * @param subTitle
   */
  protected void setSubtitle(String subTitle) {
    // Only the subtitle changes; the title and cover stay as they are.
    TextView subTitleTextView = (TextView) CoverHeader.findViewById(R.id.template_playlist_subtitle_textview);
    Log.d(TAG, "set subtilte is " + subTitle);
    subTitleTextView.setText(subTitle);
  }

  /**
   * setup the Play All header
   * 
   * @param songlist1
   * @param obj
   * @param totalSongNumber
   */
  protected void setPlayAllHeader(final List<?> songlist1, Object obj, int totalSongNumber) {
    // A null list leaves the header exactly as it was, while an empty list (below) hides it.
    if (songlist1 == null) {
      Log.d(TAG, "the songlist is null, don't set playAll header");
      return;
    }
    if (songlist1 != null && songlist1.size() <= 0) {
      Log.d(TAG, "the songlist is empty, so return.");
      headerPlayallView.setVisibility(View.GONE);
      return;
    }

    headerPlayallView.setVisibility(View.VISIBLE);
    String typeString = getResources().getString(R.string.songnumunit_pl);
    // The rank unit string is used for an XMLYRank, or for an XMLYAlbum only while isRankAlbum is
    // true. Any other obj keeps the default song unit.
    if (obj != null && (obj instanceof XMLYRank || (obj instanceof XMLYAlbum && isRankAlbum))) {
      typeString = getResources().getString(R.string.XMLYRANKsongnumunit_pl);
    }
    // The count is always the loaded list size; totalSongNumber is not used. A list of 12 gives
    // "(" + total text + "12" + unit + ")".
    totalSongNum.setText("(" + getResources().getString(R.string.total) + songlist1.size() + typeString + ")");

    // find the first playable song
    int num = 0;
    // Stops at the first SyncMediaItem whose isCanPlay is true, or ends at size when none
    // qualifies. For example, [unplayable, playable] stops at 1; two unplayable items end at 2.
    while (num < songlist1.size()) {
      if (songlist1.get(num) instanceof SyncMediaItem && ((SyncMediaItem) songlist1.get(num)).isCanPlay()) {
        break;
      } else {
        num += 1;
      }
    }

    boolean unplayable = false;
    if (songlist1 != null && num == songlist1.size())
      unplayable = true;
    // With nothing playable, the header is dimmed to 0.3 and the manage button only logs when
    // clicked.
    if (unplayable) {
      headerPlayall.setAlpha(0.3f);
      mngPlaylist.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          Log.d(TAG, "more.setOnClickListener");

        }
      });
    } else {
      headerPlayall.setAlpha(1f);
      // The listener keeps a reference to songlist1 and filters it when clicked, so it sees any
      // change made to that same list object in the meantime.
      mngPlaylist.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          Log.d(TAG, "more.setOnClickListener");
          List<SyncMediaItem> msonglist = new ArrayList<SyncMediaItem>();
          for (int i = 0; songlist1 != null && i < songlist1.size(); i++) {
            if (songlist1.get(i) instanceof SyncMediaItem) {
              if (((SyncMediaItem) songlist1.get(i)).isCanPlay()) {
                msonglist.add((SyncMediaItem) songlist1.get(i));
                Log.d(TAG, "msonglist size is " + msonglist.size());
              }
            }
          }

          // The filtered list is handed over through a static setter before the screen opens. A
          // tablet pushes PlayallMoreFragment over the current stack top of its host, and does
          // nothing for other hosts; a phone starts PlayallMoreActivity.
          if (ApplicationManager.getInstance().isTablet()) {// for tablet
            PlayallMoreFragment.setList(msonglist);
            if (getActivity() instanceof MusicActivity)
              FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new PlayallMoreFragment());
            else if (getActivity() instanceof FavoriteActivity)
              FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new PlayallMoreFragment());
          } else {
            PlayallMoreActivity.setList(msonglist);
            startActivity(new Intent(getActivity(), PlayallMoreActivity.class));
          }

        }
      });
    }

  }

  protected void setPlayAllHeader(final List<?> songlist1, int totalNum, Object obj, int uiType) {
    Log.d(TAG, "the songlist is " + songlist + " the totalnum is " + totalNum);

    // Unlike the other overload, a null list also hides the header.
    if (songlist1 == null || songlist1.size() <= 0) {
      Log.d(TAG, "the songlist is empty, so return.");
      headerPlayallView.setVisibility(View.GONE);
      return;
    }

    headerPlayallView.setVisibility(View.VISIBLE);
    try {
      String typeString = getResources().getString(R.string.songnumunit_pl);
      // Any XMLYAlbum takes the rank unit here, whether isRankAlbum is set or not.
      if (obj instanceof XMLYRank || (obj instanceof XMLYAlbum)) {
        typeString = getResources().getString(R.string.XMLYRANKsongnumunit_pl);
      }

      // Shows the larger of totalNum and the loaded size: with 50 loaded, a totalNum of 200 shows
      // 200 and a totalNum of 30 shows 50.
      if (totalNum > songlist1.size()) {
        totalSongNum.setText("(" + getResources().getString(R.string.total) + totalNum + typeString + ")");
      } else {
        totalSongNum.setText("(" + getResources().getString(R.string.total) + songlist1.size() + typeString + ")");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // find the first playable song
    int num = 0;
    while (songlist1 != null && num < songlist1.size()) {
      if (songlist1.get(num) instanceof SyncMediaItem && ((SyncMediaItem) songlist1.get(num)).isCanPlay()) {
        break;
      } else {
        num += 1;
      }
    }

    boolean unplayable = false;
    if (songlist1 != null && num == songlist1.size())
      unplayable = true;
    // Same dimming and no-op rule as in the other overload.
    if (unplayable) {
      headerPlayall.setAlpha(0.3f);
      mngPlaylist.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          Log.d(TAG, "more.setOnClickListener");

        }
      });
    } else {
      headerPlayall.setAlpha(1f);
      mngPlaylist.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          // Builds the list of playable SyncMediaItems at click time, skipping items of other
          // types.
          List<SyncMediaItem> msonglist = new ArrayList<SyncMediaItem>();
          for (int i = 0; songlist1 != null && i < songlist1.size(); i++) {
            if (songlist1.get(i) instanceof SyncMediaItem) {
              if (((SyncMediaItem) songlist1.get(i)).isCanPlay()) {
                msonglist.add((SyncMediaItem) songlist1.get(i));
                Log.d(TAG, "msonglist size is " + msonglist.size());
              }
            }
          }

          Log.d(TAG, "more.setOnClickListener");

          if (ApplicationManager.getInstance().isTablet()) {// for tablet
            PlayallMoreFragment.setList(msonglist);
            if (getActivity() instanceof MusicActivity)
              FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new PlayallMoreFragment());
            else if (getActivity() instanceof FavoriteActivity)
              FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new PlayallMoreFragment());
          } else {
            PlayallMoreActivity.setList(msonglist);
            startActivity(new Intent(getActivity(), PlayallMoreActivity.class));
          }

        }
      });
    }
  }

  /**
   * Setup play list view adapter
   */
  protected void setListViewAdapter() {
    // Each call replaces the adapter with a new one built from the current songlist field, using
    // myView's context.
    mItemAdapter = new PlayListTemplateListViewAdapter(myView.getContext(), songlist);
    playListView.setAdapter(mItemAdapter);
  }

  @Override
  public void onResume() {

    super.onResume();

  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy called");
    NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
    // Cancels any pending requestData or timeout check, so neither runs after the fragment is
    // destroyed.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }


  /**
   * Hook that showBlockViews and showBlockViewsForLargeList call on the main thread; here it only
   * logs.
   */
  protected void requestData() {
    Log.i(TAG, "requestData start");
  }

  protected void showNoContentView() {
    // The three page views are looked up lazily and then cached in their fields.
    if (loadingPageView == null)
      loadingPageView = myView.findViewById(R.id.playlist_loading_page_view);
    if (timeOutPageView == null)
      timeOutPageView = myView.findViewById(R.id.playlist_time_out_page_view);
    if (noContentPageView == null)
      noContentPageView = myView.findViewById(R.id.playlist_no_content_view);
    loadingPageView.setVisibility(View.GONE);
    timeOutPageView.setVisibility(View.GONE);
    noContentPageView.setVisibility(View.VISIBLE);
    // The list stays visible beneath the no-content page, so the cover header is still shown.
    playListView.setVisibility(View.VISIBLE);

    View moreLayout = CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout);
    View fastFavLayout = CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite_layout);
    // The "more" and favorite layouts in the cover header are dimmed to 0.4 and disabled.
    moreLayout.setAlpha(0.4f);
    moreLayout.setEnabled(false);
    fastFavLayout.setAlpha(0.4f);
    fastFavLayout.setEnabled(false);
  }

  protected void hideTimeOutAndLoading() {
    // Hides the loading and timeout pages and shows the list; the no-content page keeps its
    // current visibility.
    if (loadingPageView == null)
      loadingPageView = myView.findViewById(R.id.playlist_loading_page_view);
    if (loadingPageView != null)
      loadingPageView.setVisibility(View.GONE);
    if (timeOutPageView == null)
      timeOutPageView = myView.findViewById(R.id.playlist_time_out_page_view);
    timeOutPageView.setVisibility(View.GONE);
    playListView.setVisibility(View.VISIBLE);
  }

  protected void showTimeOutPageView() {
    if (mIsBlockShow) {// if there has been block show, return;
      Log.i(TAG, "<showTimeOutPageView> block show");
      return;
    }
    if (loadingPageView != null) {
      loadingPageView.setVisibility(View.GONE);
    }
    mIsTimeOutPageShow = true;
    if (timeOutPageView == null)
      timeOutPageView = myView.findViewById(R.id.playlist_time_out_page_view);
    // The top padding equals the cover header's current height, so the timeout content starts
    // below the header; a header that has not been laid out yet has height 0.
    timeOutPageView.setPadding(0, CoverHeader.getHeight(), 0, 0);
    playListView.setVisibility(View.VISIBLE);

    timeOutPageView.setVisibility(View.VISIBLE);
    Log.d(TAG, "the showTimeout page set visible");
    ImageView refreshIcon = (ImageView) timeOutPageView.findViewById(R.id.refresh_icon);
    // Tapping the icon or the page starts showLoadingPageView, which posts a new
    // request-and-timeout cycle.
    refreshIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.i(TAG, "<onClick> refreshIcon clicked");
        showLoadingPageView();
      }
    });
    timeOutPageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.i(TAG, "<onClick> refreshIcon clicked");
        showLoadingPageView();
      }
    });
  }

  private void showLoadingPageView() {
    // Hides the list and the timeout page, shows the loading page, then calls showBlockViews to
    // request again.
    mIsTimeOutPageShow = false;
    if (timeOutPageView != null) {
      timeOutPageView.setVisibility(View.GONE);
    }
    if (loadingPageView == null)
      loadingPageView = myView.findViewById(R.id.playlist_loading_page_view);
    loadingPageView.setVisibility(View.VISIBLE);
    playListView.setVisibility(View.GONE);
    showBlockViews();
  }

  protected void showLoading() {
    // Only reveals the loading page; it neither hides the list nor posts a request.
    if (loadingPageView == null)
      loadingPageView = myView.findViewById(R.id.playlist_loading_page_view);
    loadingPageView.setVisibility(View.VISIBLE);
  }

  protected void showBlockViews() {
    // When the hook returns false, nothing is posted.
    if (!isNeedRequestData()) {
      Log.i(TAG, "<showBlockViews> no need request data");
      return;
    }
    // The Handler runs on the main Looper, so call this on the main thread.
    // requestData runs 300 ms later, and the timeout page follows 10000 ms after that (10.3 s in
    // all) unless isLoadLargeList is set.
    final Handler handler = mHandler;
    // Each call posts its own pair, so two calls give two requests and two timeout checks.
    // Arriving data does not cancel the check; only isLoadLargeList here, or mIsBlockShow inside
    // showTimeOutPageView, stops the page.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "postDelayed run start");
        requestData();

        final Handler showTimeOutHandler = mHandler;
        showTimeOutHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // The flag is read when the check runs, not when it was posted.
            if (isLoadLargeList) {
              Log.i(TAG, "<run> isLoadLargeList don't show time out page");
            } else {
              Log.i(TAG, "<run> show time out page");
              showTimeOutPageView();
            }
          }
        }, REQUEST_DATA_TIME_OUT);
      }
    }, 300);
  }

  protected boolean isNeedRequestData() {
    // Hook consulted before each request cycle; here it always returns true.
    return true;
  }

  protected void showBlockViewsForLargeList(int total, int pageSize) {
    // set isLargeList to not show time out page with requestData
    isLoadLargeList = true;

    // The flag above is set even when this returns early.
    if (!isNeedRequestData()) {
      Log.i(TAG, "<showBlockViews> no need request data");
      return;
    }

    // pageSize must not be zero, as integer division would throw. For example, 100/20 = 5 shows
    // the loading page, and 99/20 = 4 does not.
    if (total / pageSize >= 5) {
      showLoading();
    }

    final Handler handler = mHandler;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "postDelayed run start");
        requestData();

        final Handler showTimeOutHandler = mHandler;
        // This check ignores isLoadLargeList, so the timeout page can appear 15.3 s after the call
        // unless mIsBlockShow is set.
        showTimeOutHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.i(TAG, "<run> show time out page");
            showTimeOutPageView();
          }
        }, REQUEST_LARGE_LIST_DATA_TIME_OUT);
      }
    }, 300);
  }

  @Override
  public void updateData(Object msg) {

  }

  @Override
  public void onRefesh(boolean b) {
    if (b) {
      if (headerPlayall != null && HomeActivity.mContext != null)
        ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
      if (CoverHeader != null && HomeActivity.mContext != null)
        ColorUiUtil.changeTheme(CoverHeader, HomeActivity.mContext.getTheme());
      if (myView != null && HomeActivity.mContext != null)
        ColorUiUtil.changeTheme(myView, HomeActivity.mContext.getTheme());
    }
    if (mItemAdapter != null) {
      mItemAdapter.notifyDataSetChanged();
    }
  }
}
