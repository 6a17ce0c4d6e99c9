/*
 * Shows a paged list of albums for one category id and tag name, and opens an album's track list
 * when it is tapped. Pages are requested after a delay with the current page number. updateData
 * works out whether more pages remain, builds items, and posts them to MyHandler. The handler
 * stores paging state and items in the shared cache under a key made from the category and tag, so
 * a rebuilt view can refill from the cache without fetching again. title, categoryId and tagName
 * survive fragment recreation through the saved-state bundle.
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
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyHomeAlbumListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
    static final String TAG = "XmlyHomeAlbumListFragment";
    private String title = "";
    private int categoryId = 0;
    private String tagName = null;
    private Handler mHandler = new MyHandler();
    private int mTotal;
    private int page;
    private boolean hasMore;

    public XmlyHomeAlbumListFragment() {
        this("", 0, null);
    }

    public XmlyHomeAlbumListFragment(String title, int categoryId, String tagName) {
        super();
        mTotal = 0;
        page = 1;
        hasMore = false;
        this.title = title;
        this.categoryId = categoryId;
        this.tagName = tagName;
    }

    private String getCacheKey() {
        // The key combines category and tag. For category 3 and a null tag it becomes
        // "XMLY.getTags/3/null", because string concatenation renders null as "null".
        String cacheKey = "XMLY.getTags/" + categoryId + "/" + tagName;
        return cacheKey;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("categoryId", categoryId);
        outState.putString("tagName", tagName);
    }

    /**
     * When the fragment is recreated through the no-argument constructor, the saved bundle puts
     * back the real title, category and tag before the title is set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            categoryId = savedInstanceState.getInt("categoryId");
            tagName = savedInstanceState.getString("tagName");
        }
        setFragmentTitle(title);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MusicActivity.hideActionbarSearch();
    }
    
    public void showItemlist(){
        myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
        gListView.setAdapter(myAdapter);
        gListView.setOnLoadListener(this);
        gListView.setOnItemClickListener(new onMyItemClick());
        // Relies on a cached paging map existing whenever items are already held. MyHandler always
        // writes the map before it adds items.
        if (itemlist != null && itemlist.size() > 0){
            mTotal = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("total"));
            hasMore = (Boolean) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("hasMore"));
            page = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("page"));
            if (hasMore)
                gListView.setLoadingDone(false);                
            else{
                gListView.setLoadingDone(true);
            }      
            
        }else{
            if (TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey()) != null) {
                mTotal = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("total"));
                hasMore = (Boolean) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("hasMore"));
                page = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("page"));
                addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey()));
            } else {
                // The cache is empty for this key, so the first page is fetched.
                requestData();
            }
        }
    }
    
    public void updateData(Object object){
        Log.i(TAG, "updateData start");
        // Ends the loading indicator before any early return, so a null result or an empty page
        // does not leave it spinning.
        gListView.onLoadComplete();
        if(object == null) return;
        XMLYAlbumList xmlyAlbumList = (XMLYAlbumList) object;
        int albumCount = xmlyAlbumList.getAlbumList().size();
        Log.i(TAG, "updateData albumCount = " + albumCount);
        // An empty page returns without changing page or hasMore, so the next load requests the
        // same page number again.
        if(albumCount <= 0){
            Log.w(TAG, "album count is 0, request next page.");
            return;
        }
        int totalPage = xmlyAlbumList.getTotalPage();
        Log.i(TAG, "<updateData> " + page +", " + totalPage);
        // Uses page before it is incremented. With totalPage 3, page 2 gives hasMore true, and
        // page 3 gives false, after which page becomes 4.
        if(page == totalPage)
            hasMore = false;
        else hasMore = true;
        List<GeneralListItem> temp_itemlist = new ArrayList<GeneralListItem>();
        for (int i = 0; i < albumCount; i++) {
            GeneralListItem item = new GeneralListItem();
            XMLYAlbum xmly = xmlyAlbumList.getAlbumList().get(i);
            item.setTitle(xmly.getAlbumTitle());
            item.setlogOnline(xmly.getCoverUrlMiddle());
            item.setObject(xmly);
            temp_itemlist.add(item);
        }
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = temp_itemlist;
        mHandler.sendMessage(msg);
        super.updateData(object);
        // Moves on to the next page to request. The handler reads this field when it runs, not a
        // copy carried in the message.
        page++;
    }

    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
            case HANDLER_MSG_TYPE_UPDATE_DATA:
                List<GeneralListItem> temp_itemlist = (List<GeneralListItem>) msg.obj;
                Map map = new HashMap();
                map.put("hasMore", hasMore);
                map.put("total", mTotal);
                map.put("page", page);
                // Caches the paging map and then appends this page's items under the same key
                // before showing them.
                TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(),map);
                TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(),temp_itemlist);
                addListData(temp_itemlist);
                break;
            default:
                break;
            }
        }
    }
    
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Only items carrying an XMLYAlbum open a track list. The list fragment is given 6 and
            // the album.
            if(itemlist.get(position).getObject() instanceof XMLYAlbum){
                XMLYAlbum album = (XMLYAlbum) itemlist.get(position).getObject();
                TrackListFragment fragment = new TrackListFragment(6, album);
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
            }                      
        }

    }
    
    protected void requestData() {
        // The album request runs 400 ms later and reads page, categoryId and tagName at that
        // moment rather than when it was scheduled. The base requestData runs straight away.
        mHandler.postDelayed(new Runnable(){  
           
            @Override
            public void run() {
                XMLY.getAlbums(categoryId, tagName, page, XmlyHomeAlbumListFragment.this);                
            }
            
        }, 400);

        super.requestData();
    }
    
    /**
     * Ignores a null list, creates the backing list if needed, appends the items, and then sets
     * pull-to-load on or off from hasMore.
     */
    private void addListData(List<GeneralListItem> itemlist){
        if(itemlist != null){
        if (this.itemlist == null) {
            this.itemlist = new ArrayList<GeneralListItem>();
        }
        this.itemlist.addAll(itemlist);
        myAdapter.notifyDataSetChanged();
        if (hasMore)
            gListView.setLoadingDone(false);                
        else{
            gListView.setLoadingDone(true);
        }  
        }
    }
    

    @Override
    public void onLoad() {
        Log.i(TAG, "onLoad is called.");
        requestData();
        
    }
}
