/*
 * Runs the music section: it builds the action-bar controls and keeps a record of attached
 * fragments in static fields, so fragments and helpers elsewhere can call static methods to push,
 * peek, pop and search that record and to switch the title, search box, back, search and OK
 * controls. onCreate must run before any static method, because it fills the static views, the
 * resources, both stacks and the FragmentManager they use. onAttachFragment records most attached
 * fragments, and popStackItem pops the FragmentManager back stack and the record together. System
 * back and the bar's back button both go through back(). back() either hands the event to the top
 * fragment or pops it. Several helpers pop repeatedly while the top fragment's class name contains
 * a given word, to leave a whole sub-section.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.MyDeviceShareSearchTextWatcher;
import com.oppo.swpcontrol.util.MyLocalMusicSearchTextWatcher;
import com.oppo.swpcontrol.util.MyUsbSearchTextWatcher;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.SearchHomeTemplateFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchResultFragment;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAllMusicSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbFileSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbGenreListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbWhiteSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbWhiteSearchHeaderFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeFragment;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeFragment;

import java.util.List;
import java.util.Stack;

public class MusicActivity extends SpeakerBaseActivity {

	public static final String TAG = "MusicActivity";
	/**
	 * Every setFragmentTitle call pushes here and getFragmentTitle peeks. No method in this class
	 * pops it, so the top is always the latest title set.
	 */
	public static Stack<String> titleStack;
	/*
	 * android resource
	 */
	static Resources res;

	public static TextView titleView;
	public static TextView titleView2;
	static Button cancelBtn;

	public static RelativeLayout searchBtnLayout;
	public static ImageButton leftBtn;
	public static Button searchBtn;
	public static Button rightBtn;
	public static EditText searchEditText;
	/*
	 * actionbar Manager
	 */
	public static MainActionbarManager am;
	/*
	 * actionbar
	 */
	public static View actionBarView;
	static View searchLayout;
	/*
	 * listeners
	 */
	private MyLocalMusicSearchTextWatcher localMusicSearchTextWatcher = null;
	private MyDeviceShareSearchTextWatcher deviceShareSearchTextWatcher = null;
	private MyUsbSearchTextWatcher usbSearchTextWatcher = null;
	public static MusicOnClickListener mMusicOnClickListener;
	/*
	 * activity
	 */
	public static Context mContext;

	/**
	 * Record of fragments in attach order. On a phone the base is one fragment (the device list).
	 * On a tablet it is two (the left-pane device list and the first content fragment), because
	 * both are attached by showFirstFragment and neither is filtered out by onAttachFragment.
	 */
	private static Stack<Fragment> mStack;

	static FragmentManager fragmentManager;// Fragment管理

	static int fragmentTitle;

	public static
	TextView okBtnView;

	/**
	 * While true, MusicOnClickListener ignores every action-bar click.
	 */
	public static boolean fragmentIsLoading = false;

	/**
	 * Created with the activity on the main thread; it posts the delayed back action of the cancel
	 * button.
	 */
	private Handler handler = new Handler();

	public static
	Button getActionbarSearchBtn() {
		return searchBtn;
	}

	public static
	View getActionbarSearch() {
		return searchLayout;
	}

	public static
	Button getActionbarCancelBtn() {
		return cancelBtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_fragment);
		// 得到activity的context
		mContext = this;
		// 获取ActionBar
		getActionbar();
		// 获取android资源
		res = getResources();
		// 创建fragmentstack
		setmStack(new Stack<Fragment>());
		titleStack = new Stack<String>();
		// 获取fragmentmanager
		fragmentManager = getFragmentManager();
		showFirstFragment();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// register the callback for the Activity
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Decides which attached fragments enter the record, and hence which ones back() and
		// popStackItem will later step through. The checks run in order, and each matching branch
		// returns, so a fragment is pushed at most once per attach.
		Log.i(TAG, "onAttachFragment:" + fragment);
		super.onAttachFragment(fragment);
		// The white artist, album and song fragments are recorded only when isFromSearch() is
		// true; otherwise they attach without being recorded.
		if (fragment instanceof LocalMusicArtistWhiteFragment) {
			LocalMusicArtistWhiteFragment artist = (LocalMusicArtistWhiteFragment) fragment;
			if (artist.isFromSearch()) {
				pushStackItem(fragment);
			}
			return;
		}

		if (fragment instanceof LocalMusicAlbumWhiteFragment) {
			LocalMusicAlbumWhiteFragment album = (LocalMusicAlbumWhiteFragment) fragment;
			if (album.isFromSearch())
				pushStackItem(fragment);
			return;
		}

		if (fragment instanceof LocalMusicSongWhiteFragment) {
			LocalMusicSongWhiteFragment song = (LocalMusicSongWhiteFragment) fragment;
			if (song.isFromSearch())
				pushStackItem(fragment);
			return;

		}

		// Local search result lists and the search header are never recorded.
		if (fragment instanceof LocalMusicSearchArtistFragment
				|| fragment instanceof LocalMusicSearchAlbumFragment
				|| fragment instanceof LocalMusicSearchSongFragment
				|| fragment instanceof LocalMusicWhiteSearchHeaderFragment) {
			return;
		}

		// The USB search fragments follow the same rule as the local ones, using
		// isFromSearchResult().
		if (fragment instanceof UsbAllMusicSearchFragment) {
			UsbAllMusicSearchFragment usbAllMusic = (UsbAllMusicSearchFragment) fragment;
			if (usbAllMusic.isFromSearchResult()) {
				pushStackItem(fragment);
			}
			return;
		}

		if (fragment instanceof UsbArtistListSearchFragment) {
			UsbArtistListSearchFragment usbArtistList = (UsbArtistListSearchFragment) fragment;
			if (usbArtistList.isFromSearchResult()) {
				pushStackItem(fragment);
			}
			return;
		}

		if (fragment instanceof UsbAlbumListSearchFragment) {
			UsbAlbumListSearchFragment usbAlbumList = (UsbAlbumListSearchFragment) fragment;
			if (usbAlbumList.isFromSearchResult()) {
				pushStackItem(fragment);
			}
			return;
		}

		if (fragment instanceof UsbGenreListSearchFragment) {
			UsbGenreListSearchFragment usbGenreList = (UsbGenreListSearchFragment) fragment;
			if (usbGenreList.isFromSearchResult()) {
				pushStackItem(fragment);
			}
			return;
		}

		if (fragment instanceof UsbFileSearchFragment) {
			UsbFileSearchFragment usbFile = (UsbFileSearchFragment) fragment;
			if (usbFile.isFromSearchResult()) {
				pushStackItem(fragment);
			}
			return;
		}

		if (fragment instanceof UsbWhiteSearchHeaderFragment) {
			return;
		}

		if (fragment instanceof GlobalSearchResultFragment) {
			return;
		}

		// Any other fragment, including the first ones from showFirstFragment, is recorded.
		pushStackItem(fragment);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "<onPause> start");
	}

	// 展示activity里的第一个Fragment
	private void showFirstFragment() {
		// 开启事务
		FragmentTransaction firstft = fragmentManager.beginTransaction();
		// On a tablet, the left pane gets the device list and the main container gets a content
		// fragment chosen by language. Both are recorded, which is why back() and
		// TurnToMusicFragment treat two entries as the top level there.
		if (ApplicationManager.getInstance().isTablet()) {
			findViewById(R.id.pad_left_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.pad_left_layout_divider).setVisibility(
					View.VISIBLE);
			firstft.add(R.id.pad_left_fragment, new MusicDeviceFragment());
			// Chinese gets its own home fragment, while Japanese and every other language get
			// LocalMusicWhiteFragment.
			if (ApplicationManager.isZhCNLanguage()) {
				firstft.add(R.id.fragment_container, new XiamiHomeFragment());
			} else if (ApplicationManager.isJPLanguage()) {
				firstft.add(R.id.fragment_container,
						new LocalMusicWhiteFragment());
			} else {
				firstft.add(R.id.fragment_container, new LocalMusicWhiteFragment());
			}

		} else {
			findViewById(R.id.pad_left_layout).setVisibility(View.GONE);
			findViewById(R.id.pad_left_layout_divider).setVisibility(View.GONE);
			firstft.add(R.id.fragment_container, new MusicDeviceFragment());
		}

		firstft.commit();
	}

	/**
	 * to push fragment into this Activity
	 * 
	 * @param fragment
	 */
	public static void pushStackItem(Fragment fragment) {
		// A null fragment is ignored. Pushing anything except the local search fragment closes the
		// search box and brings the titles back.
		if (fragment != null) {
			getmStack().add(fragment);
			if (!(fragment instanceof LocalMusicWhiteSearchFragment)) {
				hideActionbarSearch();
			}
		}
	}

	public static Fragment peekStackItem() {
		// Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException;
		// the unwind loops below stop on that null.
		if (getmStack().empty())
			return null;
		else {
			return getmStack().peek();
		}
	}

	/**
	 * One call removes one FragmentManager back-stack entry and one record entry, so callers rely
	 * on the two staying in step. The peek checks happen before the pop, so they look at the
	 * fragment being removed: leaving LocalMusicWhiteFragment hides the search button, and leaving
	 * the local search fragment closes the search box.
	 */
	public static Fragment popStackItem() {
		if (getmStack().empty())
			return null;
		else {
			Log.i(TAG, "popStackItem");
			fragmentManager.popBackStack();
			if (peekStackItem() instanceof LocalMusicWhiteFragment) {
				hideActionbarSearchBtn();
			} else if (peekStackItem() instanceof LocalMusicWhiteSearchFragment) {
				hideActionbarSearch();
			}
			return getmStack().pop();
		}
	}

	public static void clearStackItems() {
		// Keeps only index 0. Each pass takes the current second entry, so a stack of four removes
		// the original entries 1, 2 and 3 in that order, each in its own transaction. With size 0
		// or 1 nothing happens.
		while (getmStack().size() >= 2) {
			Fragment ft = getmStack().get(1);
			getmStack().remove(ft);
			FragmentTransaction firstft = fragmentManager.beginTransaction();
			firstft.remove(ft);
			firstft.commit();
		}
	}

	/**
	 * Like the other is...InStack checks, this scans bottom to top and answers false if onCreate
	 * has not yet created the stack.
	 */
	public static boolean isUsbFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof UsbClassifyFragment)
				return true;
		}
		return false;
	}

	public static boolean isLocalMusicFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof LocalMusicWhiteFragment)
				return true;
		}
		return false;
	}

	public static boolean isDeviceShareSearchFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof DeviceShareSearchFragment)
				return true;
		}
		return false;
	}

	public static boolean isUsbSearchFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof UsbWhiteSearchFragment)
				return true;
		}
		return false;
	}

	public static boolean isHomeTemplateFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof HomeTemplateFragment)
				return true;
		}
		return false;
	}

	public static boolean isSearchHomeTemplateFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof SearchHomeTemplateFragment)
				return true;
		}

		return false;
	}

	/**
	 * Unlike the other checks, this has a side effect. It sets TurnToTop on the lowest search
	 * fragment it finds, of any of the four kinds, then stops. Fragments above that one are left
	 * untouched.
	 */
	private static boolean isSearchFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof LocalMusicWhiteSearchFragment) {
				((LocalMusicWhiteSearchFragment) getmStack().elementAt(i)).TurnToTop = true;
				return true;
			}

			if (getmStack().elementAt(i) instanceof UsbWhiteSearchFragment) {
				((UsbWhiteSearchFragment) getmStack().elementAt(i)).TurnToTop = true;
				return true;
			}
			if (getmStack().elementAt(i) instanceof DeviceShareSearchFragment) {
				((DeviceShareSearchFragment) getmStack().elementAt(i)).TurnToTop = true;
				return true;
			}
			if (getmStack().elementAt(i) instanceof SearchHomeTemplateFragment) {
				((SearchHomeTemplateFragment) getmStack().elementAt(i)).TurnToTop = true;
				return true;
			}
		}

		return false;
	}

	public static boolean isRadikoFragmentInStack() {
		if (getmStack() == null) {
			return false;
		}
		for (int i = 0; i < getmStack().size(); i++) {
			if (getmStack().elementAt(i) instanceof RadikoHomeFragment)
				return true;
		}
		return false;
	}

	/**
	 * A fragment implementing this takes over the back action in back() instead of being popped.
	 */
	public interface OnMusicBackClicked {
		public void onBackClicked();
	}

	/**
	 * 得到Actionbar和Actionbar的布局然后进行监听
	 */
	private void getActionbar() {
		// searchBtnLayout is looked up only on tablets and otherwise stays null, so every use of
		// it is null-checked. The other views are assumed to exist in the layout.
		actionBarView = findViewById(R.id.home_actionbar_layout);
		am = new MainActionbarManager(actionBarView);
		searchBtn = (Button) actionBarView
				.findViewById(R.id.SwpActionBarSearchBtn);
		if (ApplicationManager.getInstance().isTablet()) {
			searchBtnLayout = (RelativeLayout) actionBarView
					.findViewById(R.id.SwpActionBarSearchBtnLayout);
		}
		searchLayout = actionBarView.findViewById(R.id.SwpActionBarSearchLayout);
		cancelBtn = (Button) actionBarView.findViewById(R.id.cancel);
		searchEditText = (EditText) actionBarView
				.findViewById(R.id.FileTopbarSearch);
		titleView = (TextView) actionBarView
				.findViewById(R.id.SwpActionBarTitle);
		titleView2 = (TextView) actionBarView
				.findViewById(R.id.SwpActionBarTitle2);
		leftBtn = (ImageButton) actionBarView
				.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) actionBarView
				.findViewById(R.id.SwpActionBarRightBtn);
		okBtnView = (TextView) actionBarView
				.findViewById(R.id.SwpActionBarOkBtn);
		// One listener serves the search, right, search-layout and cancel buttons. The left button
		// gets its own listener in showActionbarStyle.
		mMusicOnClickListener = new MusicOnClickListener();
		searchBtn.setOnClickListener(mMusicOnClickListener);
		rightBtn.setOnClickListener(mMusicOnClickListener);
		if (searchBtnLayout != null) {
			searchBtnLayout.setOnClickListener(mMusicOnClickListener);
		}
		cancelBtn.setOnClickListener(mMusicOnClickListener);

		// Each watcher is built over the same search layout and kept in its own field.
		localMusicSearchTextWatcher = new MyLocalMusicSearchTextWatcher(
				searchLayout);
		deviceShareSearchTextWatcher = new MyDeviceShareSearchTextWatcher(
				searchLayout);
		usbSearchTextWatcher = new MyUsbSearchTextWatcher(
				searchLayout);
	}

	public View getActionBarView() {
		return actionBarView;
	}

	/*
	 * 重写返回键方法，按照树状层级Fragment堆栈返回
	 */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		// System back is tagged DEVICE_BACK so back() can handle it differently from the bar's
		// back button.
		back(HomeActivity.DEVICE_BACK);
	}

	// show whether the actionbar has back btn
	public static void showActionbarStyle(boolean b) {
		// true shows the back arrow and wires it to back() as ACTION_BAR_BACK, replacing any
		// earlier listener; false removes the button from the layout.
		if (b) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setImageResource(R.drawable.top_back_selector);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back(HomeActivity.ACTION_BAR_BACK);
				}
			});
		} else {
			leftBtn.setVisibility(View.GONE);
		}
	}

	// show then okbutton at actionbar of frame
	public static void showActionbarOkBtn(String title, View.OnClickListener listener) {
		// The OK text and the right button share one slot, so showing OK hides the right button;
		// hideActionbarOkBtn swaps them back. Nothing happens if okBtnView was never found.
		if (okBtnView != null) {
			okBtnView.setText(title);
			okBtnView.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			okBtnView.setOnClickListener(listener);
		}
	}

	public static void showActionbarOkBtn(int stringId, View.OnClickListener listener) {
		if (okBtnView != null) {
			okBtnView.setText(stringId);
			okBtnView.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			// Unlike the String overload, this one also re-enables the OK button.
			okBtnView.setEnabled(true);
			okBtnView.setOnClickListener(listener);
		}
	}

	public static void hideActionbarOkBtn() {
		if (okBtnView != null) {
			okBtnView.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
		}
	}

	public static void hideActionbarSearchBtn() {
		Log.i(TAG, "<hideActionbarSearchBtn> start");
		// The layout's listener is cleared only when the button was visible.
		// showActionbarSearchBtn always restores it.
		if (searchBtn.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "<hideActionbarSearchBtn> 1");
			searchBtn.setVisibility(View.GONE);
			if (searchBtnLayout != null) {
				searchBtnLayout.setOnClickListener(null);
			}
		}
	}

	public static void showActionbarSearchBtn() {
		Log.i(TAG, "<showActionbarSearchBtn> start");
		if (searchBtnLayout != null) {
			searchBtnLayout.setOnClickListener(MusicActivity.mMusicOnClickListener);
		}
		searchBtn.setVisibility(View.VISIBLE);
	}

	public static void setActionbarSearchBtnClickable(boolean clickable) {
		Log.i(TAG, "<setActionbarSearchBtnClickable> clickable = " + clickable);
		// Disabled state is drawn at half opacity, and on tablets the larger tap area stops
		// responding as well.
		if (clickable == true) {
			searchBtn.setAlpha(1.0f);
			if (searchBtnLayout != null) {
				searchBtnLayout
						.setOnClickListener(MusicActivity.mMusicOnClickListener);
			}
		} else {
			searchBtn.setAlpha(0.5f);
			if (searchBtnLayout != null) {
				searchBtnLayout.setOnClickListener(null);
			}
		}
		searchBtn.setClickable(clickable);
	}

	public static void showActionbarSearch() {
		// The titles become INVISIBLE, keeping their space, and only if currently VISIBLE. So a
		// GONE title stays GONE, and hideActionbarSearch restores only the INVISIBLE ones.
		if (titleView.getVisibility() == View.VISIBLE) {
			titleView.setVisibility(View.INVISIBLE);
		}
		if (titleView2.getVisibility() == View.VISIBLE) {
			titleView2.setVisibility(View.INVISIBLE);
		}
		hideActionbarSearchBtn();
		if (searchLayout.getVisibility() == View.INVISIBLE) {
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	public static void hideActionbarSearch() {
		if (searchLayout.getVisibility() == View.VISIBLE) {
			searchLayout.setVisibility(View.INVISIBLE);
		}
		if (titleView.getVisibility() == View.INVISIBLE) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (titleView2.getVisibility() == View.INVISIBLE) {
			titleView2.setVisibility(View.VISIBLE);
		}
	}

	public static void backToFirstFragment() {
		// Pops while more than two entries remain and the top class name contains "DeviceShare".
		// Each pop also drops one list level in DeviceShareFragment's content manager and pushes
		// the share title. Example: [device, share, shareA, shareB] pops shareB, then shareA, and
		// stops at size 2.
		while (getmStack().size() > 2) {
			Fragment ft = MusicActivity.peekStackItem();
			if (ft != null && ft.getClass().getSimpleName().contains("DeviceShare")) {
				MusicActivity.popStackItem();
				DeviceShareFragment.getContentManager().popListItem();
				MusicActivity.setFragmentTitle(R.string.share_music);
			} else {
				break;
			}
		}

	}

	public static void UsbFileTurnToUsbListFragment(Activity activity,
			List<UsbDevice> currentUsbDevices) {
		boolean back = false;

		// back becomes true if there are no devices. Otherwise, with a target device set, the loop
		// ends false at the first matching unique id and true if none match. Example: devices [A,
		// B] with target B gives true, then false and break. If targetdev is null, back stays
		// false.
		if (currentUsbDevices == null || currentUsbDevices.size() == 0) {
			back = true;
		} else {
			if (USBFragment.targetdev != null) {
				for (UsbDevice device : currentUsbDevices) {
					if (device.getUsbUnique().equals(
							USBFragment.targetdev.getUsbUnique())) {
						back = false;
						break;
					} else {
						back = true;
					}
				}
			}
		}
		Fragment firstft = peekStackItem();
		// If the USB list itself is on top, nothing is popped.
		if (firstft instanceof USBFragment) {
			Log.i(TAG, "UsbFileTurnToUsbListFragment firstft instanceof USBFragment");
		} else if (back) {
			UsbFileTurnToMusicAFragment();
		}
	}

	public static void UsbFileTurnToMusicAFragment() {
		// Pops at most 255 times while the top is a USB fragment. "Usb" is matched
		// case-sensitively, so USBFragment is caught by the instanceof test. On a phone
		// USBFragment is popped too, while on a tablet the loop stops at it.
		for (int i = 0; i < 255; i++) {
			Fragment firstft = peekStackItem();
			Log.i(TAG, "UsbFileTurnToMusicAFragment ft:" + firstft);
			if (!(ApplicationManager.getInstance().isTablet())) {
				if ((firstft == null)
						|| !(firstft.getClass().getSimpleName()
								.contains("Usb") || firstft instanceof USBFragment)) {
					break;
				}
			} else {
				if ((firstft == null) || ((firstft instanceof USBFragment))
						|| !(firstft.getClass().getSimpleName()
								.contains("Usb") || firstft instanceof USBFragment)) {
					break;
				}
			}
			MusicActivity.popStackItem();
		}
	}

	public static void TurnToMusicFragment() {
		Log.i(TAG, "TurnToMusicFragment");
		boolean isTablet = ApplicationManager.getInstance().isTablet();
		// Base depth from the record: 2 on a tablet, 1 on a phone.
		int level = isTablet ? 2 : 1;
		if (isTablet) {
			Fragment fragment = peekStackItem();
			// On a tablet, a DeviceShareFragment above the base is first told to return to its own
			// top.
			if (fragment != null && fragment instanceof DeviceShareFragment
					&& getmStack().size() > level) {
				((DeviceShareFragment) fragment).backToTop();
			}
		}

		// marks the search fragment in the stack so it returns to its top
		isSearchFragmentInStack();

		// Pops down to the base depth, at most 255 times. If the stack is already below the base,
		// neither branch fires and the loop just runs out.
		for (int i = 0; i < 255; i++) {
			if (getmStack().size() > level) {
				popStackItem();
			} else if (getmStack().size() == level) {
				break;
			}
		}
	}

	private static void showFragment(Activity activity, Fragment fragment) {
		FragmentTransaction transaction = activity.getFragmentManager()
				.beginTransaction();

		// The new fragment slides in from the right, and reversing the transaction slides it out
		// to the right.
		transaction.setCustomAnimations(
				R.anim.fragment_slide_in_right,
				0,
				0,
				R.anim.fragment_slide_out_right);

		transaction.replace(R.id.fragment_container, fragment);
		// Adding to the back stack lets popStackItem's popBackStack undo this replace.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public class MusicOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (fragmentIsLoading) {
				Log.i(TAG, "fragmentIsLoading: " + fragmentIsLoading);
				return;
			}
			switch (v.getId()) {
			case R.id.cancel:
				// Cancel runs back() 50 ms later on the main handler, while the left button runs
				// it at once.
				handler.postDelayed(new Runnable() {
					public void run() {
						back(HomeActivity.ACTION_BAR_BACK);
					}
				}, 50);
				break;

			case R.id.SwpActionBarLeftBtn: {
				back(HomeActivity.ACTION_BAR_BACK);
			}
				break;
			case R.id.SwpActionBarSearchBtn:
			case R.id.SwpActionBarSearchBtnLayout:
				// search click
                Log.i(TAG, "MusicDeviceFragment.getCurrent_index() = "
                        + MusicDeviceFragment.getCurrent_index());
				// Opens the global search over whatever fragment is currently on top of the
				// record.
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new GlobalSearchFragment());
				break;

			case R.id.SwpActionBarRightBtn:
				// Last case, so no break is needed.
				NowplayingActivity.startNowPlayingActivity(0, MusicActivity.this);
			}

		}
	}

	// Fragment显示操作
	/*
	 * 得到title
	 */
	public static String getFragmentTitle() {
		// Stack.peek throws EmptyStackException if no title was ever set.
		return titleStack.peek();
	}

	/*
	 * 设置menu显示的内容为string res
	 */
	public static void setFragmentTitle(int strid) {
		// Uses the Resources captured in onCreate, so this needs onCreate to have run.
		setFragmentTitle(res.getString(strid));
	}

	/**
	 * set title view
	 * 
	 * @param title
	 * @param isVisible
	 */
	private static void setFragmentTitle(String title, boolean isVisible) {
		// The title is pushed even when isVisible is false; only the view update depends on the
		// flag.
		titleStack.add(title);
		if (isVisible) {
			Log.d(TAG, "setFragmentTitle " + titleStack.peek());
			titleView.setText(titleStack.peek());
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 设置menu显示的内容为string
	 */
	public static void setFragmentTitle(String title) {
		setFragmentTitle(title, true);
	}

	/**
	 * set the title visibility in the {@link MusicActivity#actionBarView}
	 * 
	 * @param isVisible
	 */
	public static void setTitleVisible(boolean isVisible) {
		if (isVisible) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
	}

	public static void hideSoftInputKeyBoard(final View view) {
		Log.i(TAG, "<hideSoftInputKeyBoard> start");
		// Hides the keyboard for the window that holds the given view.
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard on a new thread, then waits a moment
	 * 
	 * @param view
	 */
	public static void hideSoftInputKeyBoardBefore(final View view) {
		// 需要显示一些关闭的过程，所以开启一个线程
		Runnable hideRunnable = new Runnable() {

			@Override
			public void run() {
				// Runs on a new thread: it hides first, then sleeps 200 ms on that thread, so the
				// caller is not delayed. Any exception from the sleep is swallowed.
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					try {
						Thread.currentThread().sleep(200);
					} catch (Exception e) {

					}
				}
			}
		};

		new Thread(hideRunnable).start();
	}

	public static void hideSoftInputKeyBoardLater(final View view) {
		// 需要显示一些关闭的过程，所以开启一个线程
		Runnable hideRunnable = new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				if (imm != null) {
					try {
						// The reverse order of hideSoftInputKeyBoardBefore: waits 200 ms on the
						// new thread, then hides.
						Thread.currentThread().sleep(200);
					} catch (Exception e) {

					}
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		};

		new Thread(hideRunnable).start();
	}

	public static void back(int type) {
		Log.i(TAG, "back()");

		Fragment fragment = null;
		fragment = peekStackItem();
		// On a tablet with exactly two entries the top level is reached: bar back stops here,
		// while device back carries on. In other cases with more than one entry, the bar plays its
		// slide-in animation. With one entry or none, neither happens.
		if (getmStack().size() > 1) {
			boolean isTablet = ApplicationManager.getInstance().isTablet();
			int level = isTablet ? 2 : 1;
			if (isTablet && getmStack().size() <= level) {
				Log.w(TAG, "onBackPressed: highest level has reached.");
				if (type == HomeActivity.ACTION_BAR_BACK) {
					return;
				}
			} else {
				ActionbarSlideClass.actionbarAnimInLeft();
			}
		}

		// The device list gets only system back through its own onBackClicked; bar back is
		// ignored. Either way nothing is popped.
		if (fragment instanceof MusicDeviceFragment) {

			if (type == HomeActivity.DEVICE_BACK) {
				((MusicDeviceFragment) fragment).onBackClicked();
			}

			return;
		}

		// Example: on a phone with [device, album], an album implementing OnMusicBackClicked
		// handles it itself, otherwise it is popped and the record becomes [device].
		if (fragment instanceof OnMusicBackClicked) {
			((OnMusicBackClicked) fragment).onBackClicked();

		} else {
			popStackItem();
		}

	}

	public static void AuxinTurnToMusicAFragment() {
		// Pops at most 25 times while the top class name contains "Auxin"; stops on an empty
		// record.
		for (int i = 0; i < 25; i++) {
			Fragment ft = peekStackItem();
			if ((ft == null)
					|| !(ft.getClass().getSimpleName().contains("Auxin"))) {
				break;
			}
			MusicActivity.popStackItem();
		}
	}

	public static void BluetoothTurnToMusicAFragment() {
		// Same as AuxinTurnToMusicAFragment, matching "Bluetooth".
		for (int i = 0; i < 25; i++) {
			Fragment ft = peekStackItem();
			if ((ft == null)
					|| !(ft.getClass().getSimpleName().contains("Bluetooth"))) {
				break;
			}
			MusicActivity.popStackItem();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onkeydown");
		return super.onKeyDown(keyCode, event);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a finger-down outside the focused EditText the keyboard is hidden. The event is still
		// passed on in every case.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isHideInput(view, event)) {
				hideSoftInputKeyBoard(view);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isHideInput(View v, MotionEvent event) {
		// Only a focused EditText counts; null or other views return false. Example: an EditText
		// at (100, 50) sized 300 by 40 spans x 100–400 and y 50–90, so a touch at (250, 70)
		// returns false and one at (250, 120) returns true. The comparisons are strict, so a touch
		// exactly on the edge counts as outside.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// Click events within the EditText
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public static Stack<Fragment> getmStack() {
		// Null until onCreate runs; push, peek and pop use it without a null check, so they need
		// onCreate first.
		return mStack;
	}

	public static void setmStack(Stack<Fragment> mStack) {
		MusicActivity.mStack = mStack;
	}

	/**
	 * When the screen orientation changed, all fragments implemented
	 * {@link HomeActivity.OnOrientationChanged} will be call this method
	 */
	public static void onOrientationChanged() {
		if (getmStack() == null) {
			return;
		}
		// Notifies recorded fragments from bottom to top; fragments not implementing the interface
		// are skipped.
		for (int i = 0; i < getmStack().size(); i++) {
			Fragment fragment = getmStack().get(i);
			if (fragment instanceof HomeActivity.OnOrientationChanged) {
				((HomeActivity.OnOrientationChanged) fragment).onOrientationChanged();
			}
		}

	}

}
