/*
 * Base fragment for the home template pages. It runs a load cycle around data that subclasses
 * fetch and render. On the first onCreateView after onCreate it inflates the layout, plays the
 * slide-in animation once and calls showBlockViews. After a delay that shows the loading page,
 * calls requestData and arms a timeout on mHandler. A HANDLER_MSG_TYPE_UPDATE_DATA message on
 * mHandler cancels the timeout, hides the loading page and calls updateData, unless the timeout
 * page is already up. Tapping the timeout page restarts the cycle. The fragment also sets the
 * title and action bar of a MusicActivity or FavoriteActivity host, and reapplies the theme on
 * refresh callbacks.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.lang.ref.WeakReference;

public class HomeTemplateFragment extends Fragment implements
		MusicActivity.OnMusicBackClicked, IRefeshViewListener, HomeActivity.OnOrientationChanged {

	private static final String TAG = "HomeTemplateFragment";

	public static final int TEMPLATE_TYPE_XIAMI = 0;
	public static final int TEMPLATE_TYPE_XMLY = 1;
	public static final int TEMPLATE_TYPE_RADIKO = 2;

	int mType;
	HomeTemplateNaviGridAdapter mAdapter;

	protected View myView = null;

	protected View rightLayout = null;
	protected LinearLayout contentLayout = null;
	protected View timeOutPageView = null;
	protected View loadingPageView = null;

	/**
	 * Lets the slide-in animation play only on the first inflation after onCreate; onCreateView
	 * clears it once the animation has started.
	 */
	boolean isCreated = true;

	private static final String WARNING = "SUB Class should override this method.";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, "onCreate");

		isCreated = true;

		// Clearing the cached view makes the next onCreateView inflate a fresh layout and start a
		// new load cycle.
		myView = null;

		// mIsBlockShow is static, so this reset applies to every instance of this class and its
		// subclasses at once.
		mIsBlockShow = mIsTimeOutPageShow = false;

		super.onCreate(savedInstanceState);

		// Paired with unRegisterRefreshView in onDestroy; while registered, onRefesh receives
		// theme refresh calls.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");

		// Without a parent container no view is built, and no load cycle starts.
		if (container == null) {
			return null;
		}

		// myView is cleared only in onCreate, so a view recreated for the same instance reuses the
		// cached layout and skips both the animation and the data request.
		if (myView == null) {
			myView = inflater.inflate(R.layout.template_home_fragment,
					container, false);
			rightLayout = myView.findViewById(R.id.fragment_Page_Right);

			if (isCreated) {
				View leftLayout = myView.findViewById(R.id.fragment_Page_Left);
				FragmentSlideClass.fragmentSlideInAnim(getActivity(),
						leftLayout, rightLayout);
				isCreated = false;
			}

			contentLayout = (LinearLayout) myView
					.findViewById(R.id.content_layout);

			this.mInflater = inflater;

			// Starts the load cycle only when a new layout has just been inflated.
			showBlockViews();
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

		Log.i(TAG, "onViewCreated");

		super.onViewCreated(view, savedInstanceState);

		// Title and action bar state live in static members of the host activity; hosts of any
		// other type are left unchanged.
		if (this.getActivity() instanceof MusicActivity) {
			MusicActivity.setFragmentTitle(getFragmentTitle());
			MusicActivity.hideActionbarSearch();
			MusicActivity.showActionbarSearchBtn();

			if (ApplicationManager.getInstance().isTablet()) {
				MusicActivity.showActionbarStyle(false);
			} else {
				MusicActivity.showActionbarStyle(true);
			}

		} else if (this.getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.setFragmentTitle(getFragmentTitle());
			FavoriteActivity.showActionbarStyle(true);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		// Drops the pending 400 ms runnable, the timeout runnable and queued update messages, so
		// none of them touches the views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackClicked() {

		// On a tablet the item is popped only while the stack holds more than two entries; at two
		// or fewer the whole application exits. For example, with size 2 a back press calls exit.
		// On a phone the item is always popped.
		if (this.getActivity() instanceof MusicActivity) {

			if (ApplicationManager.getInstance().isTablet()) {
				if (MusicActivity.getmStack().size() > 2) {
					MusicActivity.popStackItem();
				} else {
					ApplicationManager.getInstance().exit();
				}
			} else {
				MusicActivity.popStackItem();
				MusicActivity.hideActionbarSearchBtn();
			}

		} else if (this.getActivity() instanceof FavoriteActivity) {

			if (ApplicationManager.getInstance().isTablet()) {
				if (FavoriteActivity.getmStack().size() > 2) {
					FavoriteActivity.popStackItem();
				} else {
					ApplicationManager.getInstance().exit();
				}
			} else {
				FavoriteActivity.popStackItem();
			}
		}
	}

	public Handler mHandler = new MyHandler(this);

	/**
	 * Runs on the thread that created the fragment, which also posts its delayed runnables, so
	 * view updates and updateData run on that thread.
	 */
	public static class MyHandler extends Handler {
		private HomeTemplateFragment mHomeTemplateFragment = null;

		public MyHandler(HomeTemplateFragment homeTemplateFragment) {
			WeakReference<HomeTemplateFragment> weakReference = new WeakReference<HomeTemplateFragment>(
					homeTemplateFragment);
			mHomeTemplateFragment = weakReference.get();
		}

		@Override
		public void handleMessage(Message msg) {

			if (mHomeTemplateFragment == null) {
				Log.w(TAG,
						"mHomeTemplateFragment == null, so return.");
				return;
			}

			Log.i(TAG, "handleMessage msg.what = " + msg.what);

			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {

				// Once the timeout page is showing, data that arrives late is ignored; only a tap
				// on that page starts a new cycle.
				if (mHomeTemplateFragment.mIsTimeOutPageShow) {
					Log.i(TAG, "<handleMessage> time out page show");
				} else {
					Log.i(TAG, "<handleMessage> show block");
					// Removing the pending timeout here stops the timeout page from covering
					// blocks that have just been shown.
					mHomeTemplateFragment.mHandler.removeCallbacks(mHomeTemplateFragment.mTimeOutRunnable);
					if (mHomeTemplateFragment.loadingPageView != null) {
						mHomeTemplateFragment.loadingPageView
								.setVisibility(View.GONE);
					}
					mHomeTemplateFragment.updateData();
				}

			}
		}
	}

	/**
	 * When true, showTimeOutPageView returns without changing any view.
	 */
	protected static Boolean mIsBlockShow = false;

	protected Boolean mIsTimeOutPageShow = false;
	protected int mCurRequestDataCount = 0;
	protected final static int DATA_REQUEST_MAX_COUNT = 2;

	/**
	 * The only message code that MyHandler acts on; any other what value is only logged.
	 */
	public static final int HANDLER_MSG_TYPE_UPDATE_DATA = 0;
	public static final int BLOCK_TYPE_NAVIGATION = 0;
	public static final int BLOCK_TYPE_RECOMMEND_DAILY_SONGS = 1;
	public static final int BLOCK_TYPE_NEW_ALBUMS = 2;
	public static final int BLOCK_TYPE_RECOMMEND_HOT_SONGS = 3;
	public static final int BLOCK_TYPE_RECOMMEND_HOT_COLLECT = 4;
	public static final int BLOCK_TYPE_XMLY_GENERAL = 5;
	public static final int BLOCK_TYPE_RADIKO_HOT = 6;

	private LayoutInflater mInflater = null;

	/**
	 * Time in milliseconds from requestData to the timeout page.
	 */
	private static final int REQUEST_DATA_TIME_OUT = 5 * 1000;

	protected Boolean mNeedRequestDataAgain = true;

	/**
	 * Waits 400 ms, shows the loading page and requests data. It then arms a 5000 ms timer that
	 * shows the timeout page. Showing this fragment's blocks removes that timer, and
	 * showTimeOutPageView also stays quiet while mIsBlockShow is set.
	 */
	protected void showBlockViews() {

		if (!isNeedRequestData()) {
			Log.i(TAG, "<showBlockViews> no need request data");
			return;
		}

		// Each call posts a new delayed runnable, so repeated calls can each request data and arm
		// their own timeout.
		mHandler.postDelayed(new Runnable() {

			public void run() {
				
				Log.i(TAG, "postDelayed run start");

				showLoadingPageViewOnly();

				// 先请求数据，超时后若区块仍未显示则显示超时页面
				requestData();
				// The timeout is armed after requestData. An update message sent during
				// requestData is still handled after this runnable returns, so it can cancel the
				// timeout.
				mHandler.postDelayed(mTimeOutRunnable, REQUEST_DATA_TIME_OUT);
			}
		}, 400);
	}

	private Runnable mTimeOutRunnable = new Runnable() {

		public void run() {
			Log.i(TAG, "<run> show time out page");
			showTimeOutPageView();
		}
	};

	/**
	 * A subclass that returns false skips the whole cycle: no loading page, no requestData and no
	 * timeout.
	 */
	protected boolean isNeedRequestData() {
		return true;
	}

	/**
	 * Shown as the host activity's title in onViewCreated.
	 */
	public String getFragmentTitle() {
		Log.w(TAG,
				"getFragmentTitle: SUB Class should override this method.");
		return "";
	}

	/**
	 * Called from MyHandler once data is ready and the loading page is hidden; subclasses build
	 * their blocks here.
	 */
	public void updateData() {
		Log.w(TAG, "updateData: SUB Class should override this method.");
	}

	/**
	 * Called from the delayed runnable in showBlockViews, just before the timeout is armed.
	 */
	public void requestData() {
		Log.w(TAG, "requestData: SUB Class should override this method.");
	}

	private void showTimeOutPageView() {

		if (mIsBlockShow) {
			Log.i(TAG, "<showTimeOutPageView> block show");
			return;
		}

		if (loadingPageView != null) {
			loadingPageView.setVisibility(View.GONE);
		}

		// Makes MyHandler ignore update messages until showLoadingPageView or
		// showLoadingPageViewOnly clears the flag.
		mIsTimeOutPageShow = true;

		if (timeOutPageView == null) {
			// Looked up once and cached; this needs myView to be inflated.
			timeOutPageView = myView.findViewById(R.id.home_time_out_page_view);
		}
		timeOutPageView.setVisibility(View.VISIBLE);

		ImageView refreshIcon = (ImageView) timeOutPageView
				.findViewById(R.id.refresh_icon);
		// The listeners are set again on each timeout. Both the icon and the whole page restart
		// loading.
		refreshIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "<onClick> refreshIcon clicked");
				showLoadingPageView();
			}
		});

		timeOutPageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "<onClick> refreshIcon clicked");
				showLoadingPageView();
			}
		});
	}

	/**
	 * Unlike showLoadingPageViewOnly, this also restarts the cycle. The loading page shows at once
	 * and is set visible again when the 400 ms runnable runs.
	 */
	private void showLoadingPageView() {
		Log.i(TAG, "showLoadingPageView");
		mIsTimeOutPageShow = false;
		if (timeOutPageView != null) {
			timeOutPageView.setVisibility(View.GONE);
		}

		if (loadingPageView == null) {
			loadingPageView = myView.findViewById(R.id.home_loading_page_view);
		}
		loadingPageView.setVisibility(View.VISIBLE);

		showBlockViews();
	}

	private void showLoadingPageViewOnly() {
		Log.i(TAG, "showLoadingPageViewOnly");
		mIsTimeOutPageShow = false;
		if (timeOutPageView != null) {
			timeOutPageView.setVisibility(View.GONE);
		}

		if (loadingPageView == null) {
			loadingPageView = myView.findViewById(R.id.home_loading_page_view);
		}
		loadingPageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefesh(boolean refresh) {
		// The theme is applied only when the layout exists and HomeActivity has a context; a false
		// refresh does nothing.
		if (refresh && myView != null && HomeActivity.mContext != null) {
			ColorUiUtil.changeTheme(myView, HomeActivity.mContext.getTheme());
		}
	}

	@Override
	public void onOrientationChanged() {
	}

}
