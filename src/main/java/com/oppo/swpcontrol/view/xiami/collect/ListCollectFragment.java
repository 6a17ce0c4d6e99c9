/*
 * Pages through the collect search results for one keyword, appends each page to the list, and
 * opens a song list for a tapped collect. requestData hands the keyword, page size and page number
 * to XM.getSearchCollects together with this fragment. updateData turns the result map into rows,
 * posts them to MyHandler and advances mpage. MyHandler stores the paging state and the rows in
 * the shared TemplateListDataCache under "XM.getSearchCollects/" plus the keyword, then appends
 * the rows through addListData. showItemlist reads that cache first, so reopening the same keyword
 * restores the rows and the page without a new request. Reaching the end of the list calls onLoad,
 * which requests the next page.
 */
package com.oppo.swpcontrol.view.xiami.collect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCollectFragment extends GeneralListViewFragment implements
        PullToLoadListView.OnLoadListener {
    static final String TAG = "ListCollectFragment";
    private List<XMCollect> collectList = new ArrayList<XMCollect>();
    private Handler mHandler = new MyHandler();
    /**
     * Page size. Both constructors set it to 20, so each request asks for up to 20 collects.
     */
    private int mlimit;
    /**
     * The next page to request, counting from 1. updateData raises it after each result.
     */
    private int mpage = 1;
    private String keyWord;
    /**
     * Total count taken from the latest result and kept in the cache map. Nothing here uses it for
     * paging.
     */
    private int mTotal = 0;
    /**
     * Decides whether the list footer keeps offering to load more.
     */
    private boolean hasMore = true;
    private String mtype;

    public ListCollectFragment() {
        mlimit = 20;
    }

    /**
     * The keyword serves as the search term, the fragment title and part of the cache key, so two
     * fragments with the same keyword share one cache entry.
     */
    public ListCollectFragment(String keywords) {
        keyWord = keywords;
        mlimit = 20;
        mpage = 1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyWord", keyWord);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString("keyWord");
        }
        // Called even without saved state, so the title comes from the constructor's keyword on
        // first creation.
        setFragmentTitle(keyWord);
    }

    public void showItemlist() {

        // A new adapter over the existing itemlist is built each time the list is shown, so rows
        // already loaded survive view recreation.
        myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
        gListView.setAdapter(myAdapter);
        gListView.setOnItemClickListener(new onMyItemClick());
        gListView.setOnLoadListener(this);
        // There are three cases. If rows are still in memory, only the paging state is restored
        // from the cache map. If only the cache has rows, as in a new instance for a seen keyword,
        // the state is restored and the cached rows are appended. If neither has rows, the first
        // page is requested.
        if (itemlist != null && itemlist.size() > 0) {
            mTotal = (Integer) TemplateListDataCache.getInstance("xiami")
                    .getDataMap("XM.getSearchCollects/" + keyWord)
                    .get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("xiami")
                    .getDataMap("XM.getSearchCollects/" + keyWord)
                    .get("hasMore");
            mpage = (Integer) TemplateListDataCache.getInstance("xiami")
                    .getDataMap("XM.getSearchCollects/" + keyWord)
                    .get("page");
            if (hasMore) {
                gListView.setLoadingDone(false);
            } else {
                gListView.setLoadingDone(true);
            }
        } else if (TemplateListDataCache.getInstance("xiami").getTaglistData(
                "XM.getSearchCollects/" + keyWord) != null) {
            mTotal = (Integer) TemplateListDataCache.getInstance("xiami")
                    .getDataMap("XM.getSearchCollects/" + keyWord)
                    .get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("xiami")
                    .getDataMap("XM.getSearchCollects/" + keyWord)
                    .get("hasMore");
            mpage = (Integer) TemplateListDataCache.getInstance("xiami")
                    .getDataMap("XM.getSearchCollects/" + keyWord)
                    .get("page");
            addListData(TemplateListDataCache.getInstance("xiami")
                    .getTaglistData("XM.getSearchCollects/" + keyWord));
        } else {

            // The first request for an uncached keyword runs 300 ms later, on mHandler's thread.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ListCollectFragment.this.requestData();
                }
            }, 300);
        }

    }

    @Override
    public void updateData(Object object) {

        // Ends the load indicator before the result is read, so a pull-to-load gesture is released
        // even when the page adds no rows.
        gListView.onLoadComplete();
        Map<String, Object> result = (Map<String, Object>) object;
        // The result map uses the keys "List<XMCollect>", "total" and "more". The cache map stores
        // the same flag as "hasMore".
        collectList = (List<XMCollect>) result.get("List<XMCollect>");
        int tagCount = collectList.size();
        Log.i(TAG, "updateData tagCount = " + tagCount);
        mTotal = (Integer) result.get("total");
        hasMore = (Boolean) result.get("more");
        List<GeneralListItem> listItems = new ArrayList<GeneralListItem>();
        for (int i = 0; i < tagCount; i++) {
            GeneralListItem item = new GeneralListItem();
            XMCollect collect = collectList.get(i);
            item.setlogOnline(collect.getCollect_logo());
            item.setTitle(collect.getCollect_name());
            item.setIcon(R.drawable.list_enter);
            // The XMCollect is kept on the row so a tap can pass it to SongListFragment.
            item.setObject(collect);
            listItems.add(item);
        }
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = listItems;
        mHandler.sendMessage(msg);
        super.updateData(object);
        // Raised after the message is sent. When updateData runs on mHandler's own thread, the
        // message is handled afterwards and caches the page already advanced: 2 after the first
        // page.
        mpage++;
    }

    @Override
    protected void requestData() {
        // The fourth argument is a fixed string passed unchanged with every page. Only mpage
        // changes between calls.
        XM.getSearchCollects(keyWord, mlimit, mpage, "最热", this);
        // Asks for the current mpage. The page counter moves on only when a result reaches
        // updateData.
        super.requestData();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
                List<GeneralListItem> list = (List<GeneralListItem>) msg.obj;
                // A snapshot of the paging state. It replaces the earlier map for this keyword, so
                // the cache always holds the latest page, total and flag.
                Map<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("hasMore", hasMore);
                hashMap.put("total", mTotal);
                hashMap.put("page", mpage);
                TemplateListDataCache.getInstance("xiami").putDataMap(
                        "XM.getSearchCollects/" + keyWord, hashMap);
                // The rows are handed to the cache under the same key as the state map, so
                // showItemlist can rebuild the list from the cache alone.
                TemplateListDataCache
                        .getInstance("xiami")
                        .addTaglistData(
                                "XM.getSearchCollects/" + keyWord,
                                list);
                addListData(list);
            }
        }
    }

    private void addListData(List<GeneralListItem> list) {
        // itemlist can be null before the first page arrives, so it is created on demand before
        // rows are appended.
        if (itemlist == null) {
            itemlist = new ArrayList<GeneralListItem>();
        }
        itemlist.addAll(list);
        myAdapter.notifyDataSetChanged();
        // With hasMore false the footer is marked done, so no further onLoad is triggered.
        if (hasMore == true) {
            gListView.setLoadingDone(false);
        } else {
            gListView.setLoadingDone(true);
        }
    }

    @Override
    public void onLoad() {
        // Load more data
        Log.i(TAG, "onLoad is called.");
        // mpage was already advanced when the last result arrived, so this fetches the following
        // page.
        requestData();
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                long idLong) {

            // pos indexes itemlist directly, and its object is the XMCollect stored in updateData.
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                    new SongListFragment(3,
                            (XMCollect) itemlist.get(pos).getObject()));

        }
    }
}
