/*
 * Shows the ranks of one rank type as a list, fetched in a single XMLY.getRankList call. The list
 * is kept in the "ximalaya" TemplateListDataCache under a key built from the type, along with a
 * state map of hasMore, total and page. showItemlist uses rows in memory first, then cached rows,
 * and only then sends a request. updateData wraps each XMLYRank as a list item and queues the
 * batch for MyHandler, which writes the cache and then appends the rows. No code here sets hasMore
 * to true or changes page, so with the state this class stores, each batch marks the list as fully
 * loaded. A tap opens either a track list or an album list for the rank.
 */
package com.oppo.swpcontrol.view.ximalaya.rank;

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
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyRankListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
    static final String TAG = "XmlyRankListFragment";
    /**
     * Defaults to 1 when the fragment is built without an argument and there is no saved state; it
     * is saved and restored as an int.
     */
    private int rankType = 1;
    private Handler mHandler = new MyHandler();
    private int mTotal = 0;
    private int page = 1;
    private boolean hasMore = false;//初始化设置没有更多, 第一次请求数据, 根据真实数据进行设置


    public XmlyRankListFragment() {
    }

    public XmlyRankListFragment(int rankType) {

        this.rankType = rankType;

    }

    /**
     * Example: rankType 1 gives the key "XMLY.getRankList/1", so each rank type has its own rows
     * and state map.
     */
    private String getCacheKey() {
        return "XMLY.getRankList/" + rankType;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("rankType", rankType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            rankType = savedInstanceState.getInt("rankType");
        }
        // The title comes from a fixed string resource, so it is the same for every rank type.
        this.setFragmentTitle(this.getString(R.string.xmly_rank_title));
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
        // Rows are already in memory: reread the state, set the footer, then return without
        // appending so the rows are not doubled.
        if (itemlist != null && itemlist.size() > 0) {
            mTotal = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
            page = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
            if (hasMore) {
                gListView.setLoadingDone(false);
            } else {
                gListView.setLoadingDone(true);
            }
            return;
        }

        //Cache
        if (TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()) != null) {
            mTotal = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("total");
            hasMore = (Boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
            page = (Integer) TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");
            addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()));
            return;
        }

        // Neither memory nor the cache has rows, so the list is fetched.
        requestData();
    }

    @Override
    public void updateData(Object resultAnalyzer) {
        Log.i(TAG, "updateData start");
        // Called before the null check, so the loading state ends even when no result came back.
        gListView.onLoadComplete();
        if (resultAnalyzer == null) {
            return;
        }
        ArrayList<GeneralListItem> tempBufferList;

        // The result is a plain List<XMLYRank> and no page count is read, so hasMore and page stay
        // as they were.
        List<XMLYRank> rankList = (List<XMLYRank>) resultAnalyzer;
        int rankCount = rankList.size();

        Log.i(TAG, "updateData rankCount = " + rankCount);

        tempBufferList = new ArrayList<GeneralListItem>();
        for (int i = 0; i < rankCount; i++) {
            GeneralListItem item = new GeneralListItem();
            XMLYRank rank = rankList.get(i);
            item.setTitle(rank.getRankTitle());
            item.setlogOnline(rank.getCoverUrl());
            item.setObject(rank);
            tempBufferList.add(item);
        }
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = tempBufferList;
        // Hands the batch to mHandler so the cache write and the adapter change run on its looper;
        // page is not advanced here.
        mHandler.sendMessage(msg);
        super.updateData(resultAnalyzer);
    }

    @Override
    protected void requestData() {

        // Deferred by 400 ms; the call carries only rankType, so every request, including one from
        // onLoad, asks for the same whole list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XMLY.getRankList(rankType, XmlyRankListFragment.this);
            }
        }, 400);
        super.requestData();
    }

    /**
     * Appends the rows and refreshes the adapter; with hasMore false the footer is set done, and a
     * null list returns early and leaves the footer as it was.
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
        if (hasMore) {
            gListView.setLoadingDone(false);
        } else {
            gListView.setLoadingDone(true);//加载完成
        }
    }

    @Override
    public void onLoad() {
        // Pull-to-load callback; it repeats requestData with the same rankType.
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

                // The state map stores the unchanged hasMore, total and page so showItemlist can
                // restore them later.
                map.put("hasMore", hasMore);
                map.put("total", mTotal);
                map.put("page", page);
                TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(), map);

                // Caches this batch under the rank type's key, then shows it.
                TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(), tempBufferList);
                addListData(tempBufferList);

            }
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (itemlist.get(position).getObject() instanceof XMLYRank) {
                XMLYRank rank = (XMLYRank) itemlist.get(position).getObject();
                // Content type "track" opens the rank's tracks directly; any other type opens
                // XmlyRankAlbumListFragment, which pages through the rank's albums.
                if (rank.getRankContentType().equals("track")) {
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new TrackListFragment(7, rank));
                } else {
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyRankAlbumListFragment(rank));
                }
            }
        }

    }

}
