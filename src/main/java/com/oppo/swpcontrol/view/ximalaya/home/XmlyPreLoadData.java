/*
 * Runs as its own thread to request recommended albums from XMLY before the home page needs them.
 * It stores the result in XmlyHomeData, so XmlyHomeFragment finds the data complete and skips its
 * own request.
 */
package com.oppo.swpcontrol.view.ximalaya.home;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbums;

import java.util.List;

public class XmlyPreLoadData extends Thread {
    private static final String TAG = "XmlyPreLoadData";
    
    @Override
    public void run() {
        Log.i(TAG, "Start pre load xmly data");
        requestData();
        super.run();
    }
    
    private void requestData() {
        requestHomeData();
    }
    
    private void requestHomeData() {
        XMLY.getDiscoveryRecommendAlbums(4, new CallBackInterface() {

            @Override
            public void updateData(Object returnObject) {
                Log.i(TAG, "<updateData> start");

                // Uses the same guard as XmlyHomeFragment's callback, so whichever result arrives
                // first is the one kept.
                if ((returnObject != null) && (!XmlyHomeData.isDataCompleted()) && (returnObject instanceof List)) {
                    XmlyHomeData.setAlbumData((List<XMLYAlbums>)returnObject);
                }
            }

        });

    }
}
