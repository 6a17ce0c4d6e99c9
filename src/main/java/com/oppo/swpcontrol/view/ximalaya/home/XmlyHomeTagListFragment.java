/*
 * Lists the tags of a Ximalaya category and opens an album list for a tapped tag. Tags are fetched
 * through XMLY.getTags after a short delay. The callback turns each tag into a list item and hands
 * the items to a handler. The handler stores them, with the paging fields, in the shared
 * "ximalaya" TemplateListDataCache under a key built from category and type, then appends them to
 * the list. When the view is shown again, showItemlist restores from that cache instead of
 * requesting, so fields and items are written to the cache together.
 */
package com.oppo.swpcontrol.view.ximalaya.home;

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
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 喜马拉雅标签列表
 *
 */
public class XmlyHomeTagListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
    static final String TAG = "XmlyHomeTagListFragment";
    
    private String title = "";
    private int categoryId = 0;
    private int type = 0;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it,
     * and its messages are handled on that thread.
     */
    private Handler mHandler = new MyHandler();
    private int mTotal = 0;
    private int page = 1;
    private boolean hasMore = false;
    
    public XmlyHomeTagListFragment() {
    }

    public XmlyHomeTagListFragment(String title, int categoryId, int type) {
        super();
        this.title = title;
        this.categoryId = categoryId;
        this.type = type;
    }
    
    private String getCacheKey() {
        // E.g. category 3 and type 1 give "XMLY.getTags/3/1"; fragments with the same pair share
        // one cache entry.
        return "XMLY.getTags" + "/" + categoryId + "/" + type;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("categoryId", categoryId);
        outState.putInt("type", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote, since a recreated fragment is built through the
        // empty constructor and would otherwise keep the defaults.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            categoryId = savedInstanceState.getInt("categoryId");
            type = savedInstanceState.getInt("type");
        }
        setFragmentTitle(title);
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
        gListView.setOnLoadListener(this);
        gListView.setOnItemClickListener(new onMyItemClick());
        // A non-empty list means the items are already held, so only the paging fields are read
        // back from the cache to set the load-more state.
        if (itemlist != null && itemlist.size() > 0) {
            mTotal = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey())
            .get("total");
            hasMore = (Boolean)TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("hasMore");
            page = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get("page");

            if (hasMore) {
                gListView.setLoadingDone(false);
            } else {
                gListView.setLoadingDone(true);
            }
        } else {
            // No items are held yet, so cached tags for this key are reused if present; otherwise
            // they are fetched.
            if (TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()) != null) {
                mTotal = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey())
                        .get("total");
                hasMore = (Boolean)TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get(
                        "hasMore");
                page = (Integer)TemplateListDataCache.getInstance("ximalaya").getDataMap(getCacheKey()).get(
                        "page");
                addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(getCacheKey()));
            } else {
                requestData();
            }
        }
    }

    @Override
    protected void requestData() {
        // The fetch is posted 400 ms later, while the base class's requestData runs right after
        // posting.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                XMLY.getTags(categoryId, 0, XmlyHomeTagListFragment.this);
            }
        }, 200 * 2);
        super.requestData();
        
    }
    
    @Override
    public void updateData(Object returnObject) {
        Log.i(TAG, "updateData start");
        
        // Called before the null check, so the list leaves its loading state even when no data
        // arrives.
        gListView.onLoadComplete();
        
        if (returnObject == null) {
            return;
        }
        
        List<XMLYTag> list = (List<XMLYTag>)returnObject;
        int tagCount = list.size();
        Log.i(TAG, "updateData tagCount = " + tagCount);
        List<GeneralListItem> listData = new ArrayList<GeneralListItem>();
        for (int i = 0; i < tagCount; i++) {
            GeneralListItem item = new GeneralListItem();
            XMLYTag tag = list.get(i);
            item.setTitle(tag.getTagName());
            item.setObject(tag);
            listData.add(item);
        }
        // Items pass through the handler, so the cache and adapter are updated on the handler's
        // thread rather than inside the callback.
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = listData;
        mHandler.sendMessage(msg);
        
        super.updateData(returnObject);
    }
    
    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
                List<GeneralListItem> items = (List<GeneralListItem>)msg.obj;
                
                // Records the current paging fields next to the items, so showItemlist can later
                // restore both for this key.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("hasMore", hasMore);
                map.put("total", mTotal);
                map.put("page", page);
                TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(), map);                
                TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(), items);
                addListData(items);
            }
        }
    }
    
    private void addListData(List<GeneralListItem> items) {
        if (items == null) {
            return;
        }
        if (itemlist == null) {
            itemlist = new ArrayList<GeneralListItem>();
        }
        itemlist.addAll(items);
        // Expects myAdapter to be set, which showItemlist does before it requests or adds any
        // data.
        myAdapter.notifyDataSetChanged();
        if (hasMore) {
            gListView.setLoadingDone(false);
        } else {
            gListView.setLoadingDone(true);
        }
        
    }
    
    @Override
    public void onLoad() {
        Log.i(TAG, "onLoad is called.");
        // Each load runs requestData again, and its result is appended to the items already shown.
        requestData();
        
    }
    
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only items carrying an XMLYTag open the album list, which uses the tag name both as
            // its title and as the tag to list.
            if (itemlist.get(position).getObject() instanceof XMLYTag) {
                XMLYTag tag = (XMLYTag)itemlist.get(position).getObject();
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new XmlyHomeAlbumListFragment(
                        tag.getTagName(), categoryId, tag.getTagName()));
            }
        }
    }
}
