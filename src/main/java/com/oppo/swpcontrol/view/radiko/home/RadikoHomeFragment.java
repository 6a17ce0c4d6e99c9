/*
 * Radiko home screen fragment on the shared home template, showing a navigation block and a hot
 * stations block, or an out-of-region page. requestData authorizes the app and area; on success it
 * creates the blocks on the UI thread and has the hot stations block load, which reports back
 * through mHandler. showBlockViews re-logs in a stored user when the session is invalid, then
 * schedules a redraw only once RadikoHomeData is complete. Account changes arrive through
 * IAccountUpdate or the static handler's message, and each clears the layout so the blocks are
 * rebuilt.
 */
package com.oppo.swpcontrol.view.radiko.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.Account.RadikoLoginFragment;
import com.oppo.swpcontrol.view.radiko.utils.LoginErrInfo;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;

import java.lang.ref.WeakReference;

public class RadikoHomeFragment extends HomeTemplateFragment implements RadikoLoginFragment.IAccountUpdate {
	private static final String TAG = "RadikoHomeFragment";

	public static final int MSG_TYPE_UPDATE_ACCOUNT = 0;

	int mType = TEMPLATE_TYPE_RADIKO;
	private boolean mIsBlockCreated = false;
	private HomeBlock mNavigationBlock = null;
	private HomeBlock mHotStationsBlock = null;

	View homeNavigationView = null;
	View homeHotStationsView = null;
	/**
	 * Static and reassigned on every onCreate, so it always targets the most recently created
	 * fragment.
	 */
	static public RadikoHomeHandler radikoHomeHandler;

	public static class RadikoHomeHandler extends Handler {
		private final WeakReference<RadikoHomeFragment> mRadikoHomeFragmentWeakReference;

		public RadikoHomeHandler(RadikoHomeFragment radikoHomeFragment) {
			mRadikoHomeFragmentWeakReference = new WeakReference<RadikoHomeFragment>(
					radikoHomeFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Holding the fragment weakly lets it be collected; messages that arrive after that
			// are dropped.
			RadikoHomeFragment mRadikoHomeFragment = mRadikoHomeFragmentWeakReference.get();
			if (null == mRadikoHomeFragment) {
				Log.w(TAG, "mHomeTemplateFragment == null, so return.");
				return;
			}
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			switch (msg.what) {
				case MSG_TYPE_UPDATE_ACCOUNT:
					// Pops a login page left on top of the stack, so the user lands back on the
					// refreshed home.
					if (MusicActivity.peekStackItem() instanceof RadikoLoginFragment) {
						MusicActivity.popStackItem();
					}

					mRadikoHomeFragment.onUpdateAccount(true);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public String getFragmentTitle() {
		return getResources().getString(R.string.radiko_main_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		radikoHomeHandler = new RadikoHomeHandler(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		if (getActivity() instanceof MusicActivity) {
			MusicActivity.hideActionbarSearchBtn();
		} else {
			if (getActivity() instanceof FavoriteActivity) {
			}
		}
	}

	@Override
	public synchronized void updateData() {
		Log.i(TAG, "<updateData> start");
		super.updateData();

		if (null == contentLayout) {
			contentLayout = (LinearLayout) myView.findViewById(R.id.content_layout);
		}
		LinearLayout vLayout = contentLayout;

		if (mIsBlockCreated == false) {
			Log.i(TAG, "<updateData> block not show, create block and show");
			createBlock();
			mIsBlockCreated = true;
		}

		if (mNavigationBlock != null) {
			homeNavigationView = mNavigationBlock.getView();
		}

		if (mHotStationsBlock != null) {
			homeHotStationsView = mHotStationsBlock.getView();
		}

		// Clears the layout before re-adding, so repeated calls do not stack duplicate children. A
		// view cached from an earlier block is reused if its block is now null.
		vLayout.removeAllViews();

		if (homeNavigationView != null) {
			vLayout.addView(homeNavigationView);
		}

		if (homeHotStationsView != null) {
			vLayout.addView(homeHotStationsView);
		}

		mIsBlockShow = true;
	}

	@Override
	public void requestData() {
		super.requestData();
		requestAreaInfo();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Unregisters a navigation block that listens for now-playing refreshes, so the manager
		// stops calling into a destroyed block.
		if (mNavigationBlock != null && mNavigationBlock instanceof IRefeshViewListener) {
			NowplayingMediaManager.getInstance().unRegisterRefreshView((IRefeshViewListener) mNavigationBlock);
		}
		super.onDestroy();
	}

	@Override
	protected void showBlockViews() {
		// The out-of-area page takes precedence over all block content.
		if (RadikoHomeData.getCurrentAreaInfo() != null
				&& RadikoHomeData.getCurrentAreaInfo().isOutArea()) {
			showOutRegionPage();
		} else {
			super.showBlockViews();

			// check if need to auth session
			if (!Radiko.isSessionValid() && RadikoAccount.isUserExist()) {
				// Runs asynchronously and only records the login flag: code 200 counts as success.
				// The page is not redrawn from this callback.
				Radiko.login(RadikoAccount.getUserName(), RadikoAccount.getUserPwd(),
						new CallBackInterface() {
							@Override
							public void updateData(Object data) {
								if (((LoginErrInfo) data).getErrCode() == 200) {
									RadikoAccount.setLoginSuccess(true);
								} else {
									RadikoAccount.setLoginSuccess(false);
								}
							}
						});
			}

			// show block view
			if (RadikoHomeData.isDataCompleted()) {
				// Delays the redraw by 400 ms on the base handler. Incomplete data instead leaves
				// the blocks marked as not shown.
				mHandler.sendEmptyMessageDelayed(HANDLER_MSG_TYPE_UPDATE_DATA, 400);
			} else {
				mIsBlockShow = false;
			}
		}
	}

	@Override
	protected boolean isNeedRequestData() {
		return !RadikoHomeData.isDataCompleted();
	}

	private void createBlock() {
		Log.d(TAG, "createBlock");
		mNavigationBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_NAVIGATION);
		
		((RadikoHomeNavigation) mNavigationBlock).setAccountListener(this);
		mHotStationsBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_RADIKO_HOT);

		mNavigationBlock.setData(RadikoHomeData.getNaviData());
		// The grid shown matches the login state: all-area grid when logged in, current-area grid
		// otherwise. isDataCompleted checks the same data.
		if (RadikoAccount.isLoginSuccess()) {
			mHotStationsBlock.setData(RadikoHomeData.getAllAreaRadioData());
		} else {
			mHotStationsBlock.setData(RadikoHomeData.getCurrentAreaRadioData());
		}
	}

	private void requestAreaInfo() {
		Radiko.authAppAndArea(new CallBackInterface() {
			@Override
			public void updateData(Object data) {
				// A null result, or an area flagged as outside the service region, shows the
				// out-of-region page. The change is posted to myView so it runs on the UI thread.
				if ((data == null)
						|| (RadikoHomeData.getCurrentAreaInfo() != null && RadikoHomeData
								.getCurrentAreaInfo().isOutArea())) {
					myView.post(new Runnable() {
						@Override
						public void run() {
							showOutRegionPage();
						}
					});
				} else {
					postRequestStations();
				}
			}
		});
	}

	private void postRequestStations() {
		Log.d(TAG, "postRequestStations");

		myView.post(new Runnable() {
			@Override
			public void run() {
				// Creates the blocks here if updateData has not yet done so, so the hot stations
				// block exists before it is asked to load.
				if (mIsBlockCreated == false) {
					createBlock();
					mIsBlockCreated = true;
				}

				if (null != mHotStationsBlock) {
					mHotStationsBlock.requestData(mHandler);
				}
			}
		});
	}

	@Override
	public void onOrientationChanged() {
		// Does nothing until the data is complete. Otherwise it clears the flag and the layout, so
		// updateData builds fresh blocks for the new orientation.
		if (!RadikoHomeData.isDataCompleted()) {
			return;
		} else {
			if (null != contentLayout) {
				contentLayout.removeAllViews();
			}
			mIsBlockCreated = false;
			// The old navigation block is unregistered before updateData replaces it.
			if (mNavigationBlock != null && mNavigationBlock instanceof IRefeshViewListener) {
				NowplayingMediaManager.getInstance().unRegisterRefreshView((IRefeshViewListener) mNavigationBlock);
			}
			updateData();
		}
	}

	@Override
	public void onUpdateAccount(boolean isSuccess) {
		if (null != contentLayout) {
			contentLayout.removeAllViews();
		}
		mIsBlockCreated = false;
		if (mNavigationBlock != null && mNavigationBlock instanceof IRefeshViewListener) {
			NowplayingMediaManager.getInstance().unRegisterRefreshView((IRefeshViewListener) mNavigationBlock);
		}
		showBlockViews();
	}

	public void showOutRegionPage() {
		Log.i(TAG, "showOutRegionPage");
		// Marks the page as shown and hides the loading view, so the out-of-region layout is all
		// that is visible.
		mIsBlockShow = true;
		if (loadingPageView != null) {
			loadingPageView.setVisibility(View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.radiko_out_region_fragment, null));
		}
	}
}
