/*
 * Shows the recommended-radio list with paged loading, a leading guess-radio row, a timeout page
 * and a retry path. requestData asks XM for one page, and the reply arrives in updateData, which
 * turns it into list items and posts them to MyHandler. The handler caches the paging state and
 * the items in TemplateListDataCache, then passes them to addListData, which appends them and
 * advances page. If no list is showing when the timeout check runs, a retry page takes over, and
 * its taps lead through showLoadingPageView back to requestData.
 */
package com.oppo.swpcontrol.view.xiami.radio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeNavigation;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMRadio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener,IRefeshViewListener{

    private static final String TAG = "RadioListFragment";
    
    /**
     * This is the delay in ms from sending a request to the timeout check; the check is never
     * cancelled, only suppressed by isListShow.
     */
    private static final int REQUEST_DATA_TIME_OUT   = 5000;
    /**
     * Each page request asks for 20 radios from category 1.
     */
    private static final int RECOMMEND_RADIO_COUNT = 20;
    private static final int RECOMMEND_RADIO_CATEGORY_ID = 1;
    
    private String mRadioListTitle  = null;
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so addListData
     * runs there whichever thread delivers updateData.
     */
    private Handler mHandler = new MyHandler();
    private int mTotal = 0;         // total item list size parsed from xiami data
    /**
     * page starts at 1. addListData increments it after every appended page, and
     * showTimeOutPageView resets it to 1.
     */
    private int page = 1;          // the page to request next
    private boolean hasMore = false;     // whether more online list data can be loaded
    /**
     * While this is true, addListData drops incoming pages, so a reply that arrives after the
     * timeout page appears is not shown until a retry.
     */
    private boolean isTimeOutPageShow = false; // when time out, show time out page view
    /**
     * Once true it never goes back to false, so every later timeout check does nothing, including
     * the checks after onLoad page requests.
     */
    private boolean isListShow = false;    // when load page success, show list view
    private View timeOutPageView = null;
    private View loadingPageView = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setFragmentTitle(XiamiHomeNavigation.mNaviTitleList[1]);
        // This registration is paired with unRegisterRefreshView in onDestroy; playback changes
        // arrive in onRefesh.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
    }
    
    @Override  
    public void onDestroy() {
        
        Log.d(TAG, "onDestroy");
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        super.onDestroy();
    }
    
    @Override
    public void showItemlist() {

        myAdapter = new RadioListViewAdapter(myView.getContext(), itemlist);
        gListView.setAdapter(myAdapter);
        gListView.setOnLoadListener(this);
        gListView.setOnItemClickListener(new ItemClickListener(itemlist));
        
        // A non-empty itemlist means the view was rebuilt with its items kept, so the paging state
        // is read back from the cache instead of being fetched again.
        if (itemlist != null && itemlist.size() > 0) {

            mTotal = (Integer) TemplateListDataCache.getInstance("xiami").
                    getDataMap("XM.getRadioListByCategory").get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("xiami").
                    getDataMap("XM.getRadioListByCategory").get("hasMore");
            // The cache holds the page that was just loaded, because the handler stores it before
            // addListData increments it. The next request is therefore one higher: a cached 1
            // gives page 2.
            page = (Integer) TemplateListDataCache.getInstance("xiami").
                    getDataMap("XM.getRadioListByCategory").get("page") + 1;
           
            if (hasMore) {
                gListView.setLoadingDone(false);
            } else {
                gListView.setLoadingDone(true);
            }
        } else if (TemplateListDataCache.getInstance("xiami").
                getTaglistData("XM.getRadioListByCategory") != null) {
            // not backpress cause the itemlist data loss, showItemlist may be called again
            mTotal = (Integer) TemplateListDataCache.getInstance("xiami").
                    getDataMap("XM.getRadioListByCategory").get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("xiami").
                    getDataMap("XM.getRadioListByCategory").get("hasMore");
            // Here page takes the cached value unchanged, because addListData below adds one after
            // replaying the cached items. This ends on the same next page as the branch above.
            page = (Integer) TemplateListDataCache.getInstance("xiami").
                    getDataMap("XM.getRadioListByCategory").get("page");
            addListData(TemplateListDataCache.getInstance("xiami").
                    getTaglistData("XM.getRadioListByCategory"));
        } else {
            // first show this fragment, request online header and list data
            requestData();
        }
    }
    
    /**
     * Only HANDLER_MSG_TYPE_UPDATE_DATA is handled; its obj is the item list that updateData
     * built.
     */
    public class MyHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            
            switch (msg.what) {
            case HANDLER_MSG_TYPE_UPDATE_DATA:
                List<GeneralListItem> listData = (List<GeneralListItem>)msg.obj;
                //cache the data into TemplateListDataCache
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // This snapshots the paging state before addListData advances page, so
                // showItemlist can rebuild from the cache after the view is recreated.
                dataMap.put("hasMore",hasMore);
                dataMap.put("total",mTotal);
                dataMap.put("page",page);
                TemplateListDataCache.getInstance("xiami")
                        .putDataMap("XM.getRadioListByCategory", dataMap);
                // Items go into the cache before they reach the list, so the cache keeps them even
                // when addListData drops them while the timeout page is showing.
                TemplateListDataCache.getInstance("xiami")
        .addTaglistData("XM.getRadioListByCategory", listData);
                addListData(listData);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void updateData(Object object) {
        
        Log.i(TAG, "updateData start");
        
        // A page left before its reply arrives builds nothing.
        if (getActivity() == null) {
            return;
        }
        // The pull-to-load state is ended before parsing, so it resets even for an empty page.
        gListView.onLoadComplete();
        // The reply map must hold "total" as an Integer, "more" as a Boolean and "List<XMRadio>";
        // a missing entry fails on unboxing or on size().
        Map<String, Object> dataMap = (Map<String, Object>)object;
        
        //set total  music list items
        mTotal = (Integer) dataMap.get("total");
        Log.i(TAG, "total is: " + mTotal + ", mTotal is: " + mTotal);
        
        hasMore = (Boolean) dataMap.get("more");
        List<XMRadio> radioList = (List<XMRadio>)dataMap.get("List<XMRadio>");
        
        int radioCount = radioList.size();
        Log.i(TAG, "updateData radioCount = " + radioCount);

        List<GeneralListItem> listData = new ArrayList<GeneralListItem>();

        // The guess row is added only when no items exist yet, so it appears once, at position 0.
        // A first reply of 20 radios gives 21 items, and a later reply of 20 gives 20. Radio type
        // "2" is what marks it as the guess radio for the adapter.
        if (itemlist == null || itemlist.size() == 0) {
            
            SwpRadio swpRadio = new SwpRadio();
            swpRadio.setName(getString(R.string.xiami_radio_guess));
            swpRadio.setRadioType("2");
            
            GeneralListItem generalitem = new GeneralListItem();
            generalitem.setIcon(R.drawable.music_list_more);
            generalitem.setTitle(getActivity().getString(R.string.xiami_radio_guess));
            generalitem.setObject(swpRadio);
            
            listData.add(generalitem);
        }

        for (int i = 0; i < radioCount; i++){
            
            GeneralListItem generalitem = new GeneralListItem();
            XMRadio xmRadio = radioList.get(i); 
            generalitem.setlogOnline(xmRadio.getLogo());
            generalitem.setTitle(xmRadio.getRadio_name());
            generalitem.setIcon(R.drawable.music_list_more);
            // The XMRadio itself is stored as the row object, and the adapter and the click
            // listeners read it back as a SwpRadio.
            generalitem.setObject(xmRadio);
            
            listData.add(generalitem);
        }
        
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = listData;
        // Posting the message, rather than calling addListData directly, moves the list change
        // onto mHandler's thread.
        mHandler.sendMessage(msg);
    }

    @Override
    protected void requestData() {
        
        // The request goes out 400 ms after this call, and the timeout check is scheduled only
        // once the request has been sent, so the check runs about 5.4 s after requestData.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                
                // request the recommend radio category
                XM.getRadioListByCategory(RECOMMEND_RADIO_CATEGORY_ID, RECOMMEND_RADIO_COUNT, page, RadioListFragment.this);
                
                // for timeout request
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        // This runs even when the reply has already arrived; showTimeOutPageView
                        // then returns at once because isListShow is set.
                        showTimeOutPageView();
                    }
                }, REQUEST_DATA_TIME_OUT);
            }
            
        }, 400L);
    }
    
    private void addListData(List<GeneralListItem> listData) {
        
        if (isTimeOutPageShow) {
            
            Log.i(TAG, "<addListData> timeout page show");
            return ;
        }
        
        // hide loading page view
        if (loadingPageView != null) {
            // The loading page is hidden even when listData is null.
            loadingPageView.setVisibility(View.GONE);
        }
        
        if (listData == null) {
            return;
        }
        
        if (itemlist == null) {
            itemlist = new ArrayList<GeneralListItem>();
        }
        
        // The items are appended to the shared itemlist, which both the adapter and
        // ItemClickListener read.
        itemlist.addAll(listData);
        myAdapter.notifyDataSetChanged();
        
        if (hasMore) {
            gListView.setLoadingDone(false);
        } else {
            gListView.setLoadingDone(true);
        }
        
        isListShow = true; // list show
        page = page +1; // next page to request
    }
    
    @Override
    public void onLoad() {
        
        Log.i(TAG, "onLoad is called.");
        // Each pull-to-load requests the current value of page, which addListData has already
        // advanced past the last loaded page.
        requestData();
    }
    
    private void showTimeOutPageView() {
        
        if (isListShow) {
            
            // radio list is shown, skip the time out page
            Log.i(TAG, "<showTimeOutPageView> list show");
            return;
        }

        // A timeout restarts paging, so the retry fetches the first page again.
        page = 1;
        
        // hide loading view
        if (loadingPageView != null) {
            loadingPageView.setVisibility(View.GONE);
        }
        
        isTimeOutPageShow = true;
        
        // The timeout and loading views are looked up from the fragment's root view on first use,
        // then reused.
        if (timeOutPageView == null) {
            // find time out page view
            timeOutPageView = myView
                    .findViewById(R.id.general_listview_time_out_page_view);
        }
        
        timeOutPageView.setVisibility(View.VISIBLE);
        
        // refresh request netdata
        ImageView refreshIcon = ((ImageView) timeOutPageView
                .findViewById(R.id.refresh_icon));
        // Tapping either the refresh icon or the whole timeout page retries; both listeners are
        // set again each time the page is shown.
        refreshIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "<onClick> refreshIcon clicked");
                showLoadingPageView();
            }

        });
        
        timeOutPageView.setOnClickListener(new View.OnClickListener(){

            // refresh click area
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<onClick> refreshIcon clicked");
                showLoadingPageView();
            }
            
        });
    }

    private void showLoadingPageView() {
        
        // The flag is cleared before requestData so that the retried reply gets through
        // addListData.
        isTimeOutPageShow = false;
        
        // hide time out page
        if (timeOutPageView != null) {
            timeOutPageView.setVisibility(View.GONE);
        }

        // show loading page view
        if (loadingPageView == null) {
            loadingPageView = myView
                    .findViewById(R.id.general_listview_loading_page_view);
        }
        
        loadingPageView.setVisibility(View.VISIBLE);

        // reRequest Data
        requestData();
    }
    
    @Override
    public void onRefesh(boolean isPlaying) {
        
        // Redrawing lets RadioListViewAdapter recompute the now-playing indicator for every row.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }
}
