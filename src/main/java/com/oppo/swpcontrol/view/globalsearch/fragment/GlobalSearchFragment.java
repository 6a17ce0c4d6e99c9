/*
 * Runs a five-page search screen whose query comes from the hosting activity's action-bar search
 * box. Typing clears every page, shows loading on the current page and restarts a 500 ms Timer.
 * When the Timer fires, it posts to the handler, which searches the current page with the latest
 * searchKey. A tab strip and indicator line, positioned from TabMove's per-tab offset arrays, are
 * interpolated in onPageScrolled between curPager and dstPager, which the click listener and
 * scroll callbacks share with the tabClicked lock. USB list and DMS offline events are queued
 * through the same handler and forwarded to every result page.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.DisplayUtils;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.globalsearch.TabMove;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchBlock;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteSearchFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicWhitePagerAdapter;
import com.oppo.swpcontrol.view.music.MyViewPager;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Device;

public class GlobalSearchFragment extends Fragment implements MusicActivity.OnMusicBackClicked,
		IRefeshViewListener, HomeActivity.OnOrientationChanged {

	/**
	 * Returns the fragment that last ran onCreate; onDestroy sets this back to null, so callers
	 * must handle null when no search screen is alive.
	 */
	public static GlobalSearchFragment getInstance() {
		return instance;
	}

	public static GlobalSearchFragment instance = null;

	private static final String TAG = "GlobalSearchFragment";

	private Context context = null;

	/**
	 * Cleared after the first onCreateView, so the slide-in animation plays only once per fragment
	 * object even if the view is requested again.
	 */
	private boolean isCreated = true;
	/**
	 * Makes onViewCreated empty the search box only the first time, so a returning view keeps the
	 * key the user typed.
	 */
	private boolean firstIn = true;
	/**
	 * When true, onViewCreated does not raise the soft keyboard.
	 */
	private boolean turnToTop = false;

	/**
	 * Last trimmed search text, or null when the box is empty; the delayed search and a settled
	 * page swipe both read it rather than the text at the time of the keystroke.
	 */
	private String searchKey = null;

	/**
	 * curPager is the page whose tab the strip is settled on; dstPager is the page the strip and
	 * indicator are moving toward; both must stay in 0..4 because they index the position arrays
	 * and the page list.
	 */
	private int curPager = 0;
	private int dstPager = 0;

	/**
	 * While true, onPageScrolled keeps the dstPager chosen by a tab tap instead of deriving one
	 * from scroll offsets; it is released when the pager settles on that page.
	 */
	private boolean tabClicked = false;

	/**
	 * Per-tab offsets filled by getTabItemWidth from TabMove: tabPosList for the tab strip and
	 * tabLinePosList for the indicator, both indexed by page.
	 */
	private int[] tabPosList = null;
	private int[] tabLinePosList = null;

	private View myView = null;

	private LinearLayout rightLayout = null;
	private View leftLayout = null;

	private EditText searchEditText = null;
	private ImageView searchClearImageView = null;
	private RelativeLayout clearBtnLayout = null;

	private View contentView = null;

	// TAB
	private View tabArtistView = null;
	private View tabAlbumView = null;
	private View tabSongView = null;
	private View tabPlaylistView = null;
	private View tabRadioView = null;
	private View tab = null;
	private HorizontalScrollView tabHorizontalScrollView = null;
	private ImageView tabLine = null;
	private TextView tabArtistTextView = null;
	private TextView tabAlbumTextView = null;
	private TextView tabSongTextView = null;
	private TextView tabPlaylistTextView = null;
	private TextView tabRadioTextView = null;
	
	// ViewPager
	private MyViewPager searchResultViewPager = null;
	private List<Fragment> searchResultFragments = null;
	private MusicWhitePagerAdapter searchResultViewPagerAdapter = null;
	private GlobalSearchArtistFragment artistFragment = null;
	private GlobalSearchAlbumFragment albumFragment = null;
	private GlobalSearchSongFragment songFragment = null;
	private GlobalSearchPlaylistFragment playlistFragment = null;
	private GlobalSearchRadioFragment radioFragment = null;
	
	// For normal
	private static final int TAB_ITEM_TOTAL_COUNT = 5;
	private static final int TAB_ITEM_SHOW_COUNT = 4;

	/**
	 * Debounce delay in milliseconds between the last keystroke and the real search.
	 */
	private static final int SEARCH_WAITING_TIME = 500;

	/**
	 * Passed to TabMove so that layout leaves room for part of a first or last tab item to show.
	 */
	private static final boolean CONFIG_SUPPORT_SHOW_HALF_TAB_ITEM = true; // support show half of first tab item or last
																																			  // tab item

	private Timer searchTimer = null;

	private static final int MSG_TYPE_SEARCH = 0;
	private static final int MSG_TYPE_USB_DEVICE_LIST_UPDATE = 1;
	private static final int MSG_TYPE_DMS_DEVICE_OFFLINE = 2;
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so Timer and device
	 * callbacks posted here run their work on that thread.
	 */
	private Handler handler = new MyHandler(this);
	/**
	 * Holds only a weak reference, so queued messages do not keep a destroyed fragment alive; a
	 * message that arrives after collection is dropped with a warning.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<GlobalSearchFragment> reference = null;
		private GlobalSearchFragment fragment = null;
		
		public MyHandler(GlobalSearchFragment fragment){
			reference = new WeakReference<GlobalSearchFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			fragment = reference.get();
			if(fragment == null){
				Log.w(TAG, "<handleMessage> fragment = null");
				return;
			}
			switch (msg.what) {
			case MSG_TYPE_SEARCH:
				Log.i(TAG, "<handleMessage> MSG_TYPE_SEARCH");
				// Runs the real query on the current page using the newest key, which may be
				// longer than the text that scheduled this message.
				fragment.search(fragment.searchKey, true);
				break;
			case MSG_TYPE_USB_DEVICE_LIST_UPDATE:
				Log.i(TAG, "<handleMessage> MSG_TYPE_USB_DEVICE_LIST_UPDATE");
				// The list comes from onUsbDeviceListUpdate; the cast is unchecked.
				fragment.usbDeviceListUpdateHandler((List<UsbDevice>)msg.obj);
				break;
			case MSG_TYPE_DMS_DEVICE_OFFLINE:
				Log.i(TAG, "<handleMessage> MSG_TYPE_DMS_DEVICE_OFFLINE");
				fragment.dmsDeviceOfflineHandler((Device)msg.obj);
				break;
			default:
				break;
			}
		}
		
	}
	

	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A change that trims to the current key does nothing. For example, "abc" becoming
			// "abc " keeps the key "abc", so no new search runs.
			if (searchKey != null && searchKey.equals(s.toString().trim())) {
				Log.i(TAG, "<onTextChanged> searchKey is " + searchKey + ", no need search again");
				return;
			}

			Log.i(TAG, "<onTextChanged> (" + s + ", " + start + ", " + before + ", " + count + ")");
			searchKey = s.toString().trim();

			// Empty text clears every page at once without a delay, then resets the key to null so
			// the clear icon and later checks see no search.
			if(s.toString().trim().equals("")){
				searchClearImageView.setVisibility(View.INVISIBLE);
				search(null, true);
				searchKey = null;
			}else{
				searchClearImageView.setVisibility(View.VISIBLE);
				// Non-empty text takes the debounced path: pages are cleared now, and the current
				// page is searched after the delay.
				search(s.toString().trim(), false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			Log.d(TAG, "<onPageSelected>  position = " + position);
			
			highlightTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.d(TAG, "<onPageScrolled> (" + position + ", " + positionOffset + ", " + positionOffsetPixels + ")");

			Log.d(TAG, "<onPageScrolled> (curPager: " + curPager +")");
			// A tab tap has already set dstPager, so only swipes derive the direction here.
			if(!tabClicked){
				// The pager has passed curPager, and is not simply resting on its target. Advance
				// curPager one step and aim at the following page, clamped to the last tab.
				// Example: curPager 1, position 2 at offset 0.3 gives curPager 2 and dstPager 3.
				if(position > curPager && !(dstPager == position && Math.abs(positionOffset) < 1e-9)){	//TURN NEXT
					curPager ++;
					dstPager = position + 1;
					if(dstPager >= TAB_ITEM_TOTAL_COUNT){
						dstPager = TAB_ITEM_TOTAL_COUNT - 1;
					}
				}else{//TURN LAST
					// Resting on curPager with an offset means the user is dragging toward the
					// next page. Otherwise position is below curPager and the drag goes back, so
					// the target is position itself.
					if(position == curPager){
						dstPager = position + 1;
						if(dstPager >= TAB_ITEM_TOTAL_COUNT){
							dstPager = TAB_ITEM_TOTAL_COUNT - 1;
						}
					}else{
						dstPager = position;
					}
				}
			}
			
			// Update tab image
			int tabMoveDistance = (int) (((tabPosList[dstPager]-tabPosList[curPager]) * (position - curPager + positionOffset))
					/(dstPager-curPager));
			// Offsets are stored as left-margin values, so they are negated for scrollTo. A
			// distance of -50 from 0 scrolls to x = 50.
			int scrollViewLeftMargin = -(tabPosList[curPager] + tabMoveDistance);
			tabHorizontalScrollView.scrollTo(scrollViewLeftMargin, 0);
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
			float lineMoveDistance = ((tabLinePosList[dstPager]-tabLinePosList[curPager]) * (position - curPager + positionOffset))
					/(dstPager-curPager);
			// The indicator's left margin follows the same fraction between its own two stored
			// positions.
			layoutParams.leftMargin = (int)(tabLinePosList[curPager] + lineMoveDistance);
			
			// Once the pager rests exactly on dstPager, snap both views to the stored positions,
			// commit curPager, release the tap lock, and search the new page so it shows results
			// for the current key.
			if(dstPager == position && Math.abs(positionOffset) < 1e-9){
				tabClicked = false;
				curPager = position;
				layoutParams.leftMargin = tabLinePosList[curPager];
				scrollViewLeftMargin = -tabPosList[curPager];
				tabHorizontalScrollView.scrollTo(scrollViewLeftMargin, 0);
				Log.i(TAG, "<onPageScrolled>" + tabPosList[curPager]);
				search(searchKey, true);
			}
			// Applied once at the end so the snapped margin, when present, wins over the
			// interpolated one.
			tabLine.setLayoutParams(layoutParams);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged position is " + state);
		}
	};

	/**
	 * Each tab id maps to the page index used by the page list and the highlight switches (artist
	 * 0 through radio 4).
	 */
	private View.OnClickListener tabItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Locks onPageScrolled so it keeps the target chosen here while the pager moves to the
			// tapped page.
			tabClicked = true;
			switch (view.getId()) {
				case R.id.tab_artist:
					searchResultViewPager.setCurrentItem(0);
					dstPager = 0;
					break;

				case R.id.tab_album:
					searchResultViewPager.setCurrentItem(1);
					dstPager = 1;
					break;
					
				case R.id.tab_song:
					searchResultViewPager.setCurrentItem(2);
					dstPager = 2;
					break;
					
				case R.id.tab_playlist:
					searchResultViewPager.setCurrentItem(3);
					dstPager = 3;
					break;
					
				case R.id.tab_radio:
					searchResultViewPager.setCurrentItem(4);
					dstPager = 4;
					break;

				default:
					break;
			}
			// A tap on the page already shown moves nothing, so no scroll callback would clear the lock.
			if (dstPager == curPager) {
				tabClicked = false;
			}

		}
	};

	/**
	 * Registers for now-playing refresh calls; onDestroy unregisters it. context is the
	 * application-level instance used for string resources.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		context = ApplicationManager.getInstance();
		NowplayingMediaManager.getInstance().registerRefreshView(this);
		super.onCreate(savedInstanceState);
		instance = this;

	}

	/**
	 * Returns no view without a container. The layout is inflated and initialised only once and
	 * then reused, so tabs, pager and page fragments survive later onCreateView calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "<onCreateView> start");

		if (container == null) {
			return null;
		}

		if (null == myView) {
			myView = inflater.inflate(R.layout.template_search_home_fragment, container, false);

			rightLayout = (LinearLayout) myView.findViewById(R.id.fragment_Page_Right);
			leftLayout = myView.findViewById(R.id.fragment_Page_Left);
			
			initContentView(inflater);
		} 

		if (isCreated) {
			FragmentSlideClass.fragmentSlideInAnim(context, leftLayout, rightLayout);
			isCreated = false;
		}
		return myView;
	}

	/**
	 * Wires the host activity's action-bar search box, clear button and IME action; the two
	 * branches differ only in which host class supplies the action bar.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "<onViewCreated> start");
		super.onViewCreated(view, savedInstanceState);

		if (getActivity() instanceof MusicActivity) {
			MusicActivity.showActionbarStyle(false);

			MusicActivity.hideActionbarSearchBtn();
			MusicActivity.showActionbarSearch();

			searchEditText = (EditText) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
			if (firstIn) {
				firstIn = false;
				// This runs before the watcher is attached below, so clearing the box here does
				// not trigger a search.
				searchEditText.setText(null);
			}

			searchClearImageView = (ImageView) MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarClearbtn);
			// With no key, the clear icon is removed from layout entirely.
			if (searchKey == null) {
				searchClearImageView.setVisibility(View.GONE);
			}
			
			clearBtnLayout = (RelativeLayout) MusicActivity.getActionbarSearch().findViewById(R.id.clear_btn_layout);
			clearBtnLayout.setOnClickListener(new LocalMusicWhiteSearchFragment.FileSearchClearButtonClickListener(MusicActivity.getActionbarSearch()));
			// Removing before adding keeps exactly one copy of the watcher when the view is
			// created again.
			searchEditText.removeTextChangedListener(mTextWatcher);
			
			searchEditText.addTextChangedListener(mTextWatcher);
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The IME search key with non-empty text hides the keyboard and starts a
					// debounced search. With empty text the action is consumed and nothing
					// happens. Any other action returns false and is left to the default handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if (!searchEditText.getText().toString().trim().equals("")) {
							MusicActivity.hideSoftInputKeyBoard(searchEditText);
							search(searchEditText.getText().toString().trim(), false);
						} else {
							return true;
						}
					}
					return false;
				}
			});
			
			// When the view is rebuilt, getView is called on every block of every page to refresh
			// its view; each page is cast to GlobalSearchResultFragment.
			if (searchResultFragments != null) {
				if (searchResultFragments.size() > 0) {
					GlobalSearchResultFragment resultFragment = null;
					for (Fragment fragment : searchResultFragments) {
						resultFragment = (GlobalSearchResultFragment)fragment;
						if (resultFragment.searchBlocks != null) {
							// Update block view
							if (resultFragment.searchBlocks.size() > 0) {
								for (GlobalSearchBlock block : resultFragment.searchBlocks) {
									block.getView();
								}
							}
						}
					}
				}
			}
		} else if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.showActionbarStyle(false);
			FavoriteActivity.hideActionbarSearchBtn();
			FavoriteActivity.showActionbarSearch();
			
			searchEditText = (EditText) FavoriteActivity.getActionbarSearch()
					.findViewById(R.id.FileTopbarSearch);
			if (firstIn) {
				firstIn = false;
				searchEditText.setText(null);
			}
			searchClearImageView = (ImageView)FavoriteActivity.getActionbarSearch()
					.findViewById(R.id.FileTopbarClearbtn);
			if(searchKey == null){
				searchClearImageView.setVisibility(View.GONE);
			}
			
			clearBtnLayout = (RelativeLayout) FavoriteActivity.getActionbarSearch().findViewById(R.id.clear_btn_layout);
			clearBtnLayout.setOnClickListener(new LocalMusicWhiteSearchFragment.FileSearchClearButtonClickListener(FavoriteActivity.getActionbarSearch()));
			searchEditText.removeTextChangedListener(mTextWatcher);
			
			searchEditText.addTextChangedListener(mTextWatcher);
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if (!searchEditText.getText().toString().trim().equals("")) {
							MusicActivity.hideSoftInputKeyBoard(searchEditText);
							search(searchEditText.getText().toString().trim(), false);
						} else {
							return true;
						}
					}
					return false;
				}
			});
		}
		
		// The keyboard is raised unless turnToTop is set.
		if (!turnToTop) {
			showInputKeyBoard();
		}
		
	}

	/**
	 * Clears the static instance, detaches pager views, and unregisters this fragment and each
	 * page from now-playing refresh calls.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "<onDestroy> start");
		instance = null;

		if (searchResultViewPager != null) {
			searchResultViewPager.removeAllViews();
		}
		
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		
		if(searchResultFragments != null){
			for(int i = 0; i < searchResultFragments.size(); i++){
				GlobalSearchResultFragment fragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
				NowplayingMediaManager.getInstance().unRegisterRefreshView(fragment);
			}
		}

		super.onDestroy();
	}

	/**
	 * Re-shows the search box and hides the search button each time the fragment resumes, for
	 * example after returning from another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "<onResume> start");

		if (getActivity() instanceof MusicActivity) {
			MusicActivity.hideActionbarSearchBtn();
			MusicActivity.showActionbarSearch();

		} else if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.hideActionbarSearchBtn();
			FavoriteActivity.showActionbarSearch();
		}
	}

	/**
	 * Focuses the box and sets its IME action to search. On a new thread it waits 400 ms and then
	 * forces the soft keyboard open.
	 */
	public void showInputKeyBoard() {
		Log.i(TAG, "<showInputKeyBoard> start");
		
		searchEditText.requestFocus();
		
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		Runnable showInputRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				((InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
			}
		};

		new Thread(showInputRunnable).start();
	}

	/**
	 * Only logs; the refresh notification needs no work on this screen.
	 */
	@Override
	public void onRefesh(boolean isPlaying) {
		Log.i(TAG, "<onRefesh> start");
	}
	

	/**
	 * The watcher is detached first so that action-bar changes made while leaving do not start
	 * searches. The fragment is then popped and the normal action bar restored.
	 */
	@Override
	public void onBackClicked() {
		Log.i(TAG, "<onBackClicked> start");
		
		searchEditText.removeTextChangedListener(mTextWatcher);
		
		if (getActivity() instanceof MusicActivity) {
			MusicActivity.popStackItem();
			MusicActivity.showActionbarSearchBtn();
			MusicActivity.hideActionbarSearch();
			MusicActivity.showActionbarStyle(true);
		} else if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.popStackItem();
			FavoriteActivity.showActionbarSearchBtn();
			FavoriteActivity.hideActionbarSearch();
			FavoriteActivity.showActionbarStyle(true);
		}
	}
	
	/**
	 * When no USB fragment handler exists, the host switches to the USB list. In either case the
	 * list is also queued for the handler, which passes it to every page.
	 */
	public void onUsbDeviceListUpdate(List<UsbDevice> usbDeviceList) {
		Log.i(TAG, "<onUsbDeviceListUpdate> start");
		
		if (null == USBFragment.getUsbFragmentHandler()) {
			// No USB fragment is active, switch to the USB list
			if (getActivity() instanceof MusicActivity) {
				MusicActivity.UsbFileTurnToUsbListFragment(getActivity(), usbDeviceList);

			} else if (getActivity() instanceof FavoriteActivity) {
				FavoriteActivity.UsbFileTurnToUsbListFragment(getActivity(), usbDeviceList);
			}
		}

		Message msg = new Message();
		msg.what = MSG_TYPE_USB_DEVICE_LIST_UPDATE;
		msg.obj = usbDeviceList;
		handler.sendMessage(msg);
	}

	/**
	 * Queued rather than handled directly, so the pages are notified on the handler's thread.
	 */
	public void onDmsDeviceOffline(Device dmsDevice) {
		Log.i(TAG, "<onDmsDeviceOffline> start");
		
		Message msg = new Message();
		msg.what = MSG_TYPE_DMS_DEVICE_OFFLINE;
		msg.obj = dmsDevice;
		handler.sendMessage(msg);
	}
	
	  /************************************************************
	  * LOCAL METHOD
	  *************************************************************/
	private void initContentView(LayoutInflater inflater) {
		Log.i(TAG, "<initContentView> start");
		contentView = inflater.inflate(R.layout.global_search_home_fragment_layout, null);
		rightLayout.addView(contentView);
		initTab();
		initViewPager();
	}
	
	/**
	 * Computes the tab width first, because getTabItemWidth also fills the two position arrays
	 * used by the scroll code. onOrientationChanged calls this again; setOnClickListener simply
	 * replaces the earlier listener.
	 */
	private void initTab() {
		Log.i(TAG, "<initTab> start");

		int tabItemWidth = getTabItemWidth(TAB_ITEM_SHOW_COUNT, CONFIG_SUPPORT_SHOW_HALF_TAB_ITEM);
		Log.i(TAG, "<initTab> tabItemWidth = " + tabItemWidth);
		tab = contentView.findViewById(R.id.id_switch_tab_ll);

		tabHorizontalScrollView = (HorizontalScrollView) contentView.findViewById(R.id.global_search_tab_layout);

		tabArtistView = contentView.findViewById(R.id.tab_artist);
		tabAlbumView = contentView.findViewById(R.id.tab_album);
		tabSongView = contentView.findViewById(R.id.tab_song);
		tabPlaylistView = contentView.findViewById(R.id.tab_playlist);
		tabRadioView = contentView.findViewById(R.id.tab_radio);
		
		updateLinearLayoutViewWidth(tabArtistView, tabItemWidth);
		updateLinearLayoutViewWidth(tabAlbumView, tabItemWidth);
		updateLinearLayoutViewWidth(tabSongView, tabItemWidth);
		updateLinearLayoutViewWidth(tabPlaylistView, tabItemWidth);
		updateLinearLayoutViewWidth(tabRadioView, tabItemWidth);

		tabArtistView.setOnClickListener(tabItemOnClickListener);
		tabAlbumView.setOnClickListener(tabItemOnClickListener);
		tabSongView.setOnClickListener(tabItemOnClickListener);
		tabPlaylistView.setOnClickListener(tabItemOnClickListener);
		tabRadioView.setOnClickListener(tabItemOnClickListener);

		tabArtistTextView = (TextView) contentView.findViewById(R.id.local_tab_artist_text);
		tabAlbumTextView = (TextView) contentView.findViewById(R.id.local_tab_album_text);
		tabSongTextView = (TextView) contentView.findViewById(R.id.local_tab_song_text);
		tabPlaylistTextView = (TextView) contentView.findViewById(R.id.local_tab_playlist_text);
		tabRadioTextView = (TextView) contentView.findViewById(R.id.local_tab_radio_text);
		
		// artist_tab bg size
		tabLine = (ImageView) myView.findViewById(R.id.local_tab_indicator_img);
		// The indicator is given the same width as one tab item.
		updateRelativeLayoutViewWidth(tabLine, tabItemWidth);

		// Colours the current tab at start-up; unlike highlightTab it does not restyle the other
		// tabs first.
		changeTabHighlight();
	}

	/**
	 * Page order in the list must match the tab indices 0..4. The offscreen limit equals the page
	 * count, so all five pages stay alive and can each be cleared or notified.
	 */
	private void initViewPager() {
		Log.i(TAG, "<initViewPager> start");
		searchResultViewPager = (MyViewPager) contentView.findViewById(R.id.local_viewpager);

		/* fragment */
		artistFragment = new GlobalSearchArtistFragment();
		albumFragment = new GlobalSearchAlbumFragment();
		songFragment = new GlobalSearchSongFragment();
		playlistFragment = new GlobalSearchPlaylistFragment();
		radioFragment = new GlobalSearchRadioFragment();
		
		searchResultFragments = new ArrayList<Fragment>();
		searchResultFragments.add(artistFragment);
		searchResultFragments.add(albumFragment);
		searchResultFragments.add(songFragment);
		searchResultFragments.add(playlistFragment);
		searchResultFragments.add(radioFragment);
		
		/* viewpager */
		if (searchResultViewPager != null) {
			searchResultViewPager.removeAllViews();
		}
		searchResultViewPagerAdapter = new MusicWhitePagerAdapter(getFragmentManager(), searchResultFragments);

		searchResultViewPager.setOffscreenPageLimit(searchResultFragments.size());
		searchResultViewPager.setAdapter(searchResultViewPagerAdapter);
		// Restores curPager before the listener is attached, so this initial selection does not
		// run through onPageScrolled.
		searchResultViewPager.setCurrentItem(curPager);
		searchResultViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * The view's parent must be a LinearLayout, or the layout-params cast throws
	 * ClassCastException.
	 */
	private void updateLinearLayoutViewWidth(View dstViewGroup, int width) {
		LinearLayout.LayoutParams lParams = null;
		lParams = (LinearLayout.LayoutParams) dstViewGroup.getLayoutParams();
		lParams.width = width;
		dstViewGroup.setLayoutParams(lParams);
	}

	/**
	 * Same as above, but for views whose parent is a RelativeLayout, such as the indicator.
	 */
	private void updateRelativeLayoutViewWidth(View dstViewGroup, int width) {
		RelativeLayout.LayoutParams lParams = null;
		lParams = (RelativeLayout.LayoutParams) dstViewGroup.getLayoutParams();
		lParams.width = width;
		dstViewGroup.setLayoutParams(lParams);
	}

	/**
	 * Usable width is the screen width, minus the left list width on tablets. TabMove receives
	 * that width, the tab counts, the half-tab flag and the widest title plus 50. It returns the
	 * indicator width and, as a side effect, fills tabPosList and tabLinePosList.
	 */
	private int getTabItemWidth(int showTabItemCount, boolean showHalfTabItem) {
		int screenWidth = getScreenWidth();
		Log.i(TAG, "<getTabItemWidth> screenWidth = " + screenWidth);

		ApplicationManager applicationManager = ApplicationManager.getInstance();
		if (applicationManager.isTablet()) {
			Log.i(TAG, "<getTabItemWidth> is tablet");
			screenWidth -= getResources().getDimensionPixelOffset(R.dimen.tablet_left_list_width);
		}

		int tabMaxTitleLen = getTabMaxTitleLen();
		Log.i(TAG, "<getTabItemWidth> tabMaxTitleLen = " + tabMaxTitleLen);
		TabMove tabMove = new TabMove(screenWidth, TAB_ITEM_TOTAL_COUNT, showTabItemCount, showHalfTabItem, tabMaxTitleLen + 50);
		tabPosList = tabMove.getTabPosList();
		tabLinePosList = tabMove.getTabLinePosList();

		return tabMove.getTabLineWidth();
	}

	/**
	 * Reads the display width in pixels through the activity window, so the fragment must be
	 * attached.
	 */
	private int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		Log.i(TAG, "<getScreenWidth> " + metric.widthPixels);
		return metric.widthPixels;
	}

	/**
	 * Restores all five titles to the base small style before highlightTab recolours one of them.
	 */
	private void resetTabText() {
		Log.i(TAG, "<resetTabText> start");

		tabArtistTextView.setTextAppearance(getActivity(), R.style.text_small_style);
		tabAlbumTextView.setTextAppearance(getActivity(), R.style.text_small_style);
		tabSongTextView.setTextAppearance(getActivity(), R.style.text_small_style);
		tabPlaylistTextView.setTextAppearance(getActivity(), R.style.text_small_style);
		tabRadioTextView.setTextAppearance(getActivity(), R.style.text_small_style);
	}

	/**
	 * Uses curPager; any value outside 0..4 leaves every title uncoloured.
	 */
	private void changeTabHighlight() {
		switch (curPager) {
			case 0:
				tabArtistTextView.setTextColor(0xFFEA5715);
				break;
				
			case 1:
				tabAlbumTextView.setTextColor(0xFFEA5715);
				break;
				
			case 2:
				tabSongTextView.setTextColor(0xFFEA5715);
				break;
				
			case 3:
				tabPlaylistTextView.setTextColor(0xFFEA5715);
				break;
				
			case 4:
				tabRadioTextView.setTextColor(0xFFEA5715);
				break;

			default:
				break;
		}
	}

	/**
	 * Resets all titles, then colours only the selected page's title, so exactly one tab is
	 * highlighted for positions 0..4.
	 */
	private void highlightTab(int position) {
		resetTabText();
		switch (position) {
			case 0:
				tabArtistTextView.setTextColor(0xFFEA5715);
				break;
				
			case 1:
				tabAlbumTextView.setTextColor(0xFFEA5715);
				break;
				
			case 2:
				tabSongTextView.setTextColor(0xFFEA5715);
				break;
				
			case 3:
				tabPlaylistTextView.setTextColor(0xFFEA5715);
				break;
				
			case 4:
				tabRadioTextView.setTextColor(0xFFEA5715);
				break;

			default:
				break;
		}
	}

	/**
	 * Forwards the new USB list to every page; returns early if the pages have not been built yet.
	 */
	private void usbDeviceListUpdateHandler(List<UsbDevice> usbDeviceList) {
		Log.i(TAG, "<usbDeviceListUpdateHandler> start");
		
		GlobalSearchResultFragment fragment = null;
		
		if (searchResultFragments == null) {
			Log.w(TAG, "<usbDeviceOfflineHandler> searchResultFragments = null");
			return ;
		}
		
		int size = searchResultFragments.size();
		for (int i = 0; i < size; i++) {
			fragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
			fragment.onUsbDeviceListUpdate(usbDeviceList);
		}
	}
	
	/**
	 * Forwards the offline device to every page so each can update its results; returns early if
	 * the pages are not built.
	 */
	private void dmsDeviceOfflineHandler(Device offlineDevice) {
		Log.i(TAG, "<dmsDeviceOfflineHandler> start");
		
		GlobalSearchResultFragment fragment = null;
		
		if (searchResultFragments == null) {
			Log.w(TAG, "<dmsDeviceOfflineHandler> searchResultFragments = null");
			return ;
		}
	
		int size = searchResultFragments.size();
		for (int i = 0; i < size; i++) {
			fragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
			fragment.onDmsDeviceOffline(offlineDevice);
		}
	}
	
	/**
	 * With isUpdateResult true, a null word clears every page and any other word updates the
	 * current page only. With false, every page is cleared, the current page shows loading, and
	 * the delayed search is restarted. curPager must be a valid page index.
	 */
	private void search(String searchWord, boolean isUpdateResult) {
		Log.i(TAG, "<search> searchWord = " + searchWord);
		
		if (searchResultFragments == null) {
			return ;
		}
		
		GlobalSearchResultFragment fragment = (GlobalSearchResultFragment)searchResultFragments.get(curPager);
		
		if (isUpdateResult) {
			// No search key word
			if (searchWord == null) {
				int size = searchResultFragments.size();
				for (int i = 0; i < size; i++) {
					fragment = (GlobalSearchResultFragment)searchResultFragments.get(i);
					fragment.clearSearchResult();
				}
			} else {
				fragment.updateSearchResult(searchWord);
			}
		} else {
			int size = searchResultFragments.size();
			for (int i = 0; i < size; i++) {
				((GlobalSearchResultFragment)searchResultFragments.get(i)).clearSearchResult();
			}
			fragment.showLoadingPage(true);
			
			// Cancelling the pending Timer means only the last keystroke in a burst fires. Typing
			// "a", "ab", "abc" 100 ms apart sends a single message about 500 ms after "abc".
			if (searchTimer != null) {
				searchTimer.cancel();
			}
			searchTimer = new Timer();
			searchTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the Timer's own thread, so it only posts a message and
					// the search itself runs through the handler.
					handler.sendEmptyMessage(MSG_TYPE_SEARCH);
				}
			}, SEARCH_WAITING_TIME);
		}
	}
	
	/**
	 * Recomputes tab widths and positions for the new width, then places the indicator and strip
	 * at curPager's stored offsets without animation.
	 */
	@Override
	public void onOrientationChanged() {
		Log.i(TAG, "<onOrientationChanged> start");
		initTab();
		RelativeLayout.LayoutParams tabLineLayoutParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
		tabLineLayoutParams.leftMargin = tabLinePosList[curPager];
		tabLine.setLayoutParams(tabLineLayoutParams);

		LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
		tabLayoutParams.leftMargin = tabPosList[curPager];
		tab.setLayoutParams(tabLayoutParams);
	}
	
	/**
	 * Shifts the strip's left margin by dx; the compound assignment truncates the float result to
	 * int.
	 */
	private void updateTabLeftMargin(float dx) {
		LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
		tabLayoutParams.leftMargin += dx;
		tab.setLayoutParams(tabLayoutParams);
	}

	/**
	 * Measures the widest tab title.
	 *
	 * @return the widest tab title width in pixels
	 */
	private int getTabMaxTitleLen() {
		int titleWidth = 0;
		String title;
		String[] titles = new String[TAB_ITEM_TOTAL_COUNT];
		titles[0] = context.getResources().getString(R.string.global_search_tab_name_artist);
		titles[1] = context.getResources().getString(R.string.global_search_tab_name_album);
		titles[2] = context.getResources().getString(R.string.global_search_tab_name_song);
		titles[3] = context.getResources().getString(R.string.global_search_tab_name_playlist);
		titles[4] = context.getResources().getString(R.string.global_search_tab_name_radio);

		// Titles are measured at 14 sp converted to pixels. Each width is truncated to int before
		// comparison, so the result is the widest whole-pixel width, or 0 if every title is empty.
		Paint paint = new Paint();
		float textSize = 14.0F;
		paint.setTextSize(DisplayUtils.sp2px(textSize));
		float maxWidth = 0.0F;
		for (int i = 0; i < titles.length; i++) {
			title = titles[i];
			titleWidth = (int) paint.measureText(title);
			if (titleWidth > maxWidth) {
				maxWidth = titleWidth;
			}
		}

		return (int) maxWidth;

	}

}
