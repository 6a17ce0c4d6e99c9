/*
 * Shows the Ximalaya home page as a navigation block followed by one general block per album group
 * held in XmlyHomeData. requestData asks XMLY for recommended albums with this fragment as the
 * callback. updateData(Object) stores the first result in XmlyHomeData and signals the handler,
 * which leads to updateData(); that method builds the blocks once and refills the content layout.
 * Because the data is static, a later instance finds it complete and skips the request.
 */
package com.oppo.swpcontrol.view.ximalaya.home;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeData;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbums;

import java.util.List;

public class XmlyHomeFragment extends HomeTemplateFragment implements CallBackInterface {
    private static final String TAG = "XmlyHomeFragment";
    
    private boolean mIsBlockCreated = false;
    private HomeBlock mNavigationBlock = null;
    /**
     * Sized for 40 groups; updateData and createBlock index these arrays by the album group count,
     * so that count must stay at or below 40.
     */
    private HomeBlock[] mGeneralBlocks = new HomeBlock[40];
    View homeNavigationView = null;
    View[] homeGeneralViews = new View[40];
    
    int mType = TEMPLATE_TYPE_XMLY;
    
    @Override
    public String getFragmentTitle() {
        return getResources().getString(R.string.xmly_main_title);
    }
    
    @Override
    protected void showBlockViews() {
        super.showBlockViews();
        if (XmlyHomeData.isDataCompleted()) {
            // Data is already present from an earlier load or the preload thread, so the blocks
            // are laid out after a 400 ms delay instead of waiting for a request.
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_TYPE_UPDATE_DATA, 200 * 2);
        } else {
            mIsBlockShow = false;
        }
    }
    
    @Override
    public void requestData() {
        Log.i(TAG, "requestData");
        
        mCurRequestDataCount ++;
        XMLY.getDiscoveryRecommendAlbums(4, this);
        
        // Only the first two calls by count schedule a retry: at counts 1 and 2 each schedules a
        // check 2 s later, and the third call schedules none. A retry sends a new request only
        // while mNeedRequestDataAgain is still true, and updateData() clears that flag.
        boolean delay = (mCurRequestDataCount <= 2) && (mHandler != null);
        if (delay) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Log.i(TAG, "postDelayed run start");
                    if (mNeedRequestDataAgain) {
                        requestData();
                    }
                }
            }, 1000 * 2);
        }
    }
    
    @Override
    public void updateData() {
        Log.i(TAG, "<updateData> start");
        if (contentLayout == null) {
            contentLayout = (LinearLayout)myView.findViewById(R.id.content_layout);
        }
        LinearLayout tmp = contentLayout;
        
        // Cleared here so any retry already scheduled by requestData finds nothing left to do.
        mNeedRequestDataAgain = false;
        
        if (!mIsBlockCreated) {
            Log.i(TAG, "<updateData> block not show, create block and show");
            createBlock();
            mIsBlockCreated = true;
        }
        
        if (mNavigationBlock != null) {
            homeNavigationView = mNavigationBlock.getView();
        }
        
        for(int i=0; i < XmlyHomeData.getAlbumsData().size(); i++){
            if(mGeneralBlocks[i] != null){
                homeGeneralViews[i] = mGeneralBlocks[i].getView();
            }
        }
        // Views are removed and re-added in a fixed order, navigation first and then groups by
        // index, so repeated calls do not stack duplicates.
        tmp.removeAllViews();
        if(homeNavigationView!=null){
            tmp.addView(homeNavigationView);
        }
        for(int i=0; i < XmlyHomeData.getAlbumsData().size(); i++){
            if(homeGeneralViews[i]!=null){
                tmp.addView(homeGeneralViews[i]);
            }
        }
        mIsBlockShow = true;
    }
    
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The navigation block registered itself with NowplayingMediaManager in its constructor,
        // so it is unregistered here.
        if (mNavigationBlock != null && (mNavigationBlock instanceof IRefeshViewListener)) {
            NowplayingMediaManager.getInstance().unRegisterRefreshView((IRefeshViewListener)mNavigationBlock);
        }
        super.onDestroy();
        // Cleared after the base class has removed its pending callbacks, so requestData stops
        // scheduling retries and late callbacks do not post to it.
        this.mHandler = null;
    }
       
    @Override
    protected boolean isNeedRequestData() {
        if (XmlyHomeData.isDataCompleted()) {
            return false;
        }
        return true;
    };
    
    private void createBlock() {
        mNavigationBlock = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_NAVIGATION);
       
        for(int i=0; i < XmlyHomeData.getAlbumsData().size(); i++){
            mGeneralBlocks[i] = HomeBlock.Create(getActivity(), mType, BLOCK_TYPE_XMLY_GENERAL);
            ((XmlyHomeBlock)mGeneralBlocks[i]).setXmlyAlbums(XmlyHomeData.getAlbumsData().get(i));
        }
    
        mNavigationBlock.setData(XiamiHomeData.getNaviData());
        
        for(int i=0; i < XmlyHomeData.getAlbumsData().size(); i++){
            mGeneralBlocks[i].setData(XmlyHomeData.getAlbumData().get(i));
        }
    }

    @Override
    public void updateData(Object returnObject) {
        // Only the first list is stored; once XmlyHomeData holds data, later results are ignored.
        if (returnObject != null && (!XmlyHomeData.isDataCompleted()) && (returnObject instanceof List<?>)) {
            XmlyHomeData.setAlbumData((List<XMLYAlbums>)returnObject);
            // the handler is cleared in onDestroy, the callback may arrive later
            if (mHandler != null) {
                mHandler.sendEmptyMessage(HANDLER_MSG_TYPE_UPDATE_DATA);
            }
        }
    }

    @Override
    public void onOrientationChanged() {
        if (XmlyHomeData.isDataCompleted()) {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            // Resetting the flag makes updateData create fresh blocks, whose views are built anew
            // for the new orientation.
            mIsBlockCreated = false;
            updateData();
        }
    }
    
}
