/*
 * Shows the albums of one rank as a paged list, fetched page by page with XMLY.getRankAlbumList.
 * The rows and a state map of hasMore, total and page are kept in the "ximalaya"
 * TemplateListDataCache under a key built from the rank key. showItemlist uses rows already in
 * memory first, then cached rows, and only then sends a request. updateData turns each returned
 * XMLYAlbumList into list items, updates hasMore and page, and queues the batch for MyHandler,
 * which writes the cache and then appends the rows. Pull-to-load asks for the next page, and
 * tapping an album opens its track list.
 */
package com.oppo.swpcontrol.view.ximalaya.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyRankAlbumListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
    static final String TAG = "XmlyRankAlbumListFragment";
    /**
     * Set by the one-argument constructor or restored in onCreate from saved state; onCreate and
     * getCacheKey dereference it, so one of the two must supply it.
     */
    private XMLYRank rank = null;
    private Handler mHandler = new MyHandler();
    private int mTotal = 0;
    /**
     * Page number of the next request: it starts at 1, advances after each result and is restored
     * from the cache map, so a rebuilt view continues where it stopped.
     */
    private int page = 1;
    private boolean hasMore = false;//初始化设置没有更多, 第一次请求数据, 根据真实数据进行设置


    public XmlyRankAlbumListFragment() {
    }

    /**
     * This rank is also written to the saved state, because the platform recreates fragments
     * through the no-argument constructor.
     */
    public XmlyRankAlbumListFragment(XMLYRank rank) {
        this.rank = rank;
    }

    /**
     * Each rank key gets its own cache entry, which holds both the rows and the state map.
     */
    private String getCacheKey() {
        return "XMLY.getRankAlbumList/" + rank.getRankKey();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("rank", rank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            rank = (XMLYRank) savedInstanceState.getSerializable("rank");
        }
        this.setFragmentTitle(rank.getRankTitle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MusicActivity.hideActionbarSearch();
    }

    @Override
    public void showItemlist() {
        myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
        gListView.setAdapter(myAdapter);
        gListView.setOnLoadListener(this);//注册分页加载监听器
        gListView.setOnItemClickListener(new onMyItemClick());
        // Rows are still in memory, so only the paging state is reread from the cache and the load
        // footer set; nothing is requested or appended.
        if (itemlist != null && itemlist.size() > 0) {
            mTotal = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
            page = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
            if (hasMore) {
                gListView.setLoadingDone(false);
            } else {
                gListView.setLoadingDone(true);
            }
        } else if (TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()) != null) {//Cache
            mTotal = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
            page = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
            addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()));
        } else {
            requestData();
        }
    }

    @Override
    public void updateData(Object resultAnalyzer) {
        Log.i(TAG, "updateData start");
        // Called before the null check, so even a null result ends the list's loading state.
        gListView.onLoadComplete();
        if (resultAnalyzer == null) {
            return;
        }
        ArrayList<GeneralListItem> tempBufferList;
        XMLYAlbumList resourceData = (XMLYAlbumList) resultAnalyzer;
        int albumCount = resourceData.getAlbumList().size();

        Log.i(TAG, "updateData albumCount = " + albumCount);

        //更新是否有更多数据
        int countPage = resourceData.getTotalPage();
        // Example: page 2 with getTotalPage 3 gives hasMore true; page 3 of 3 gives false, and
        // addListData then marks the footer done.
        if (page == countPage) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        tempBufferList = new ArrayList<GeneralListItem>();
        for (int i = 0; i < albumCount; i++) {
            GeneralListItem item = new GeneralListItem();
            XMLYAlbum tempAlbum = resourceData.getAlbumList().get(i);
            item.setTitle(tempAlbum.getAlbumTitle());
            item.setlogOnline(tempAlbum.getCoverUrlMiddle());
            item.setObject(tempAlbum);
            tempBufferList.add(item);
        }
        // The rows go through mHandler, so the cache write and the adapter change run on the
        // looper that the handler was bound to when the fragment was constructed.
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = tempBufferList;
        mHandler.sendMessage(msg);
        super.updateData(resultAnalyzer);
        // Advanced after the message is only queued, so a handler running afterwards on the same
        // looper stores the advanced value, which is the next page to fetch.
        page++;
    }

    @Override
    protected void requestData() {

        // The fetch runs 400 ms later on mHandler's looper and reads page at that moment, not when
        // it is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XMLY.getRankAlbumList(rank.getRankKey(), page, XmlyRankAlbumListFragment.this);
            }
        }, 400);
        super.requestData();
    }

    /**
     * Appends rows, refreshes the adapter, then sets the footer from hasMore; a null list returns
     * before any of that and leaves the footer unchanged.
     */
    private void addListData(List<GeneralListItem> tempBufferList) {
        if (tempBufferList == null) {//解决异常
            return;
        }
        if (itemlist == null) {
            itemlist = new ArrayList<GeneralListItem>();
        }
        itemlist.addAll(tempBufferList);
        myAdapter.notifyDataSetChanged();
        if (
            hasMore
            ) {
            gListView.setLoadingDone(false);
        } else {
            gListView.setLoadingDone(true);//加载完成
        }
    }

    @Override
    public void onLoad() {
        Log.i(TAG, "onLoad is called.");
        requestData();
    }


    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
                List<GeneralListItem> tempBufferList = (List<GeneralListItem>) msg.obj;

                //保存缓存数据
                Map<String, Object> map = new HashMap<String, Object>();

                // A new state map is built from the current fields for every batch, so the cache
                // keeps the latest hasMore and page.
                map.put("hasMore", hasMore);
                map.put("total", mTotal);
                map.put("page", page);
                TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(), map);

                // Stores this batch's rows under the same key, then appends them to the visible
                // list.
                TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(), tempBufferList);
                addListData(tempBufferList);

            }
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Only rows carrying an XMLYAlbum react; the album and isFromSearch go to a new
            // TrackListFragment, shown from the current top stack item.
            if (itemlist.get(position).getObject() instanceof XMLYAlbum) {
                XMLYAlbum album = (XMLYAlbum) itemlist.get(position).getObject();

                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new TrackListFragment(6, album, isFromSearch));
            }
        }

    }

}
