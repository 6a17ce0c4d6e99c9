/*
 * Builds the Xiami home screen from five HomeBlocks stacked in one LinearLayout: navigation, daily
 * songs, new albums, hot songs and hot collects. createBlock makes the blocks and seeds them from
 * XiamiHomeData. requestData has the four recommendation blocks fetch their data, with mHandler
 * for replies. updateData rebuilds the layout from each block's view. isNeedRequestData and
 * showBlockViews check XiamiHomeData.isDataCompleted, so stored data skips the requests and only a
 * delayed redraw is scheduled. mIsBlockCreated ensures blocks are built once, and
 * onOrientationChanged clears it so fresh blocks are made.
 */
package com.oppo.swpcontrol.view.xiami.home;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

public class XiamiHomeFragment extends HomeTemplateFragment {
    private static final String TAG = "XiamiHomeFragment";

    /**
     * Passed to HomeBlock.Create so each block is made as its Xiami variant.
     */
    int mType = TEMPLATE_TYPE_XIAMI;

    private boolean mIsBlockCreated = false;
    private HomeBlock mNavigationBlock = null;
    private HomeBlock mRecommendDailySongsBlock = null;
    private HomeBlock mNewAlbumsBlock = null;
    private HomeBlock mRecommendHotSongsBlock = null;
    private HomeBlock mRecommendHotCollectBlock = null;

    View homeNavigationView = null;
    View homeRecommendDailySongsView = null;
    View homeNewAlbumView = null;
    View homeRecommendHotSongsView = null;
    View homeRecommendHotCollectView = null;

    @Override
    public String getFragmentTitle() {
        return getResources().getString(R.string.xiami_main_title);
    }

    @Override
    public synchronized void updateData() {
        Log.i(TAG, "<updateData> start");
        super.updateData();
        // Found on demand from myView, so myView must already be inflated when this first runs.
        if (contentLayout == null) {
            contentLayout = (LinearLayout) myView
                    .findViewById(R.id.content_layout);
        }

        LinearLayout mainLayout = contentLayout;

        // Blocks are created at most once, until onOrientationChanged resets the flag.
        if (mIsBlockCreated == false) {
            Log.i(TAG, "<updateData> block not show, create block and show");

            createBlock();
            mIsBlockCreated = true;
        }

        if (mNavigationBlock != null) {
            homeNavigationView = mNavigationBlock.getView();
        }
        if (mRecommendDailySongsBlock != null) {
            homeRecommendDailySongsView = mRecommendDailySongsBlock.getView();
        }
        if (mNewAlbumsBlock != null) {
            homeNewAlbumView = mNewAlbumsBlock.getView();
        }
        if (mRecommendHotSongsBlock != null) {
            homeRecommendHotSongsView = mRecommendHotSongsBlock.getView();
        }
        if (mRecommendHotCollectBlock != null) {
            homeRecommendHotCollectView = mRecommendHotCollectBlock.getView();
        }

        // A view can have only one parent, so the layout is emptied before the block views are
        // added again. The order of the addView calls below sets the order on screen, from top to
        // bottom.
        mainLayout.removeAllViews();

        if (homeNavigationView != null) {
            mainLayout.addView(homeNavigationView);
        }
        if (homeRecommendDailySongsView != null) {
            mainLayout.addView(homeRecommendDailySongsView);
        }
        if (homeNewAlbumView != null) {
            mainLayout.addView(homeNewAlbumView);
        }
        if (homeRecommendHotSongsView != null) {
            mainLayout.addView(homeRecommendHotSongsView);
        }
        if (homeRecommendHotCollectView != null) {
            mainLayout.addView(homeRecommendHotCollectView);
        }
        // Marks the blocks as shown. showBlockViews clears this again when the data is incomplete.
        mIsBlockShow = true;
    }

    @Override
    public void requestData() {
        super.requestData();
        // requestData can run before updateData, so it also creates the blocks when they are
        // missing.
        if (mIsBlockCreated == false) {
            createBlock();
            mIsBlockCreated = true;
        }
        // The navigation block is not asked for data, since its items come from resources.
        if (mRecommendDailySongsBlock != null) {
            mRecommendDailySongsBlock.requestData(mHandler);
        }

        if (mNewAlbumsBlock != null) {
            mNewAlbumsBlock.requestData(mHandler);
        }

        if (mRecommendHotSongsBlock != null) {
            mRecommendHotSongsBlock.requestData(mHandler);
        }

        if (mRecommendHotCollectBlock != null) {
            mRecommendHotCollectBlock.requestData(mHandler);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The navigation block registers itself with NowplayingMediaManager in its constructor. It
        // is unregistered here so the manager stops calling it after the fragment is destroyed.
        if (mNavigationBlock != null
                && mNavigationBlock instanceof IRefeshViewListener) {
            NowplayingMediaManager.getInstance().unRegisterRefreshView(
                    (IRefeshViewListener) mNavigationBlock);
        }
        super.onDestroy();
    }

    protected void showBlockViews() {
        super.showBlockViews();
        if (XiamiHomeData.isDataCompleted()) {
            // With complete data, the HANDLER_MSG_TYPE_UPDATE_DATA message is posted 400 ms later
            // instead of calling updateData directly.
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_TYPE_UPDATE_DATA, 400);
        } else {
            mIsBlockShow = false;
        }
    }

    @Override
    protected boolean isNeedRequestData() {
        // A request is needed only while at least one recommendation list is still null.
        if (XiamiHomeData.isDataCompleted()) {
            return false;
        } else {
            return true;
        }
    }

    private void createBlock() {
        Log.d(TAG, "createBlock");
        // Blocks are created from getActivity(), so this needs the fragment to be attached.
        mNavigationBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_NAVIGATION);
        mRecommendDailySongsBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_RECOMMEND_DAILY_SONGS);
        mNewAlbumsBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_NEW_ALBUMS);
        mRecommendHotSongsBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_RECOMMEND_HOT_SONGS);
        mRecommendHotCollectBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_RECOMMEND_HOT_COLLECT);
        // init data
        mNavigationBlock.setData(XiamiHomeData.getNaviData());
        mRecommendDailySongsBlock.setData(XiamiHomeData
                .getRecommendDailySongsData());
        mNewAlbumsBlock.setData(XiamiHomeData.getNewAlbumsData());
        mRecommendHotSongsBlock.setData(XiamiHomeData
                .getRecommendHotSongsData());
        mRecommendHotCollectBlock.setData(XiamiHomeData
                .getRecommendHotCollectsData());
    }

    @Override
    public void onOrientationChanged() {
    	Log.d(TAG, "onOrientationChanged");
        // Does nothing when the data is incomplete. The redraw then waits for the normal request
        // path.
        if (XiamiHomeData.isDataCompleted()) {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            // Clearing the flag makes the next updateData call createBlock. The old navigation
            // block is unregistered first, because the new one registers itself.
            mIsBlockCreated = false;
            if (mNavigationBlock != null
                    && mNavigationBlock instanceof IRefeshViewListener) {
                NowplayingMediaManager.getInstance().unRegisterRefreshView(
                        (IRefeshViewListener) mNavigationBlock);
            }
            updateData();
        }
    }

}
