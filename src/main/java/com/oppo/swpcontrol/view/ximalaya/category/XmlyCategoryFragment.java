/*
 * Shows the category list as a pull-to-load list. Categories are fetched as one list, turned into
 * list items whose local icon is picked by category name, and kept in the shared template list
 * cache under one fixed key. showItemlist chooses one of three sources: items the fragment already
 * holds, the cache, or a new request sent after a short delay. Fetched data arrives in updateData,
 * which builds the items and posts them to MyHandler. The handler writes the paging map and the
 * items to the cache, then appends them to the visible list through addListData.
 */
package com.oppo.swpcontrol.view.ximalaya.category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeTagListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyCategoryFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener{
    private static final String TAG = "XmlyCategoryFragment";
    private Handler mHandler = new MyHandler();
    List<XMLYCategory> categoryList = new ArrayList<XMLYCategory>();
    /**
     * Paging state. In this class it is only loaded from the cache map and written back into it,
     * so the constructor defaults (total 0, page 1, no more data) apply until a cached map
     * replaces them.
     */
    private int mTotal;
    private int mPage;
    private boolean hasMore;

    public XmlyCategoryFragment() {
        super();
        mTotal = 0;
        mPage = 1;
        hasMore = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentTitle( getString(R.string.xmly_category_title));
    }
    
    @Override  
    public View onCreateView(LayoutInflater inflater,   
            ViewGroup container, Bundle savedInstanceState) {      
        View view = super.onCreateView(inflater, container, savedInstanceState);  
        return view;  
    }
    
    /**
     * Binds a new adapter over the current itemlist and registers the click and pull-to-load
     * listeners, then fills the list from whichever source is available.
     */
    public void showItemlist(){
        myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
        gListView.setAdapter(myAdapter);
        gListView.setOnItemClickListener( new onMyItemClick());
        gListView.setOnLoadListener(this);

        // Items are already present, for example when the view is rebuilt. Paging state is
        // restored only if cached items exist for the key, because getDataMap is read only behind
        // that null check.
        if (itemlist != null && itemlist.size() > 0){
            if (TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey()) != null) {
                mTotal = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("total"));
                hasMore = (Boolean) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("hasMore"));
                mPage = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("page"));
            }
            if (hasMore)
                gListView.setLoadingDone(false);                
            else{
                gListView.setLoadingDone(true);
            }      
            
        }else{
            // Nothing is held yet. On a cache hit, both the paging map and the items come from the
            // cache and nothing is requested.
            if (TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey()) != null) {
                mTotal = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("total"));
                hasMore = (Boolean) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("hasMore"));
                mPage = (Integer) (TemplateListDataCache.getInstance("ximalaya").getDataMap(this.getCacheKey()).get("page"));
                addListData(TemplateListDataCache.getInstance("ximalaya").getTaglistData(this.getCacheKey()));
            } else {
                // On a cache miss, the request runs 300 ms later on mHandler's looper instead of
                // running inside showItemlist.
                mHandler.postDelayed(new Runnable(){  
                    @Override
                    public void run() {
                        requestData();                          
                    }                    
                }, 300); 
            }
        }
    }

     
    @Override
    protected void requestData() {
        // Passes this fragment to the category request. updateData expects its argument to be a
        // List of XMLYCategory. The base requestData runs after the request has been issued.
        XMLY.getCategories(this);
        super.requestData();
    }
    
    /**
     * Precondition: object must be a non-null List of XMLYCategory, because size() is called on
     * the cast value before any check. Each category becomes one GeneralListItem that carries the
     * category as its object, so the click handler can recover it. The finished list is handed to
     * MyHandler rather than being added here.
     */
    public void updateData(Object object){
        super.updateData(object);
        categoryList = (List<XMLYCategory>) object;
        Log.i(TAG, "object = " + object);
        int categoryCount = categoryList.size();
        Log.i(TAG, "updateData categoryCount = " + categoryCount);
        List<GeneralListItem> temp_itemlist = new ArrayList<GeneralListItem>();
        for (int i = 0; i < categoryCount; i++) {
            GeneralListItem item = new GeneralListItem();
            XMLYCategory xmly = categoryList.get(i);
            item.setTitle(xmly.getCategoryName());
            item.setObject(xmly); 
            // The category name is compared against a fixed set of names. The first match picks
            // its own drawable, and any name outside the set falls through to the final else
            // branch with the generic icon.
            if(xmly.getCategoryName().equals("资讯")){
                item.setlogLocal(R.drawable.xmly_information_news);
            }else if(xmly.getCategoryName().equals("音乐")){
                item.setlogLocal(R.drawable.xmly_music);
            }else if(xmly.getCategoryName().equals("有声书")){
                item.setlogLocal(R.drawable.xmly_soundbook);
            }else if(xmly.getCategoryName().equals("娱乐")){
                item.setlogLocal(R.drawable.xmly_entertainment);
            }else if(xmly.getCategoryName().equals("儿童")){
                item.setlogLocal(R.drawable.xmly_children);
            }else if(xmly.getCategoryName().equals("健康养生")){
                item.setlogLocal(R.drawable.xmly_health);
            }else if(xmly.getCategoryName().equals("商业财经")){
                item.setlogLocal(R.drawable.xmly_economic);
            }else if(xmly.getCategoryName().equals("历史")){
                item.setlogLocal(R.drawable.xmly_history);
            }else if(xmly.getCategoryName().equals("情感生活")){
                item.setlogLocal(R.drawable.xmly_emotion);
            }else if(xmly.getCategoryName().equals("相声评书")){
                item.setlogLocal(R.drawable.xmly_comic_dialog_stroytelling);
            }else if(xmly.getCategoryName().equals("教育培训")){
                item.setlogLocal(R.drawable.xmly_education);
            }else if(xmly.getCategoryName().equals("广播剧")){
                item.setlogLocal(R.drawable.xmly_broadcast);
            }else if(xmly.getCategoryName().equals("戏曲")){
                item.setlogLocal(R.drawable.xmly_opera);
            }else if(xmly.getCategoryName().equals("电台")){
                item.setlogLocal(R.drawable.xmly_radio);
            }else if(xmly.getCategoryName().equals("IT科技")){
                item.setlogLocal(R.drawable.xmly_technology);
            }else if(xmly.getCategoryName().equals("汽车")){
                item.setlogLocal(R.drawable.xmly_car);
            }else if(xmly.getCategoryName().equals("旅游")){
                item.setlogLocal(R.drawable.xmly_travel);
            }else if(xmly.getCategoryName().equals("电影")){
                item.setlogLocal(R.drawable.xmly_film);
            }else if(xmly.getCategoryName().equals("动漫游戏")){
                item.setlogLocal(R.drawable.xmly_game);
            }else if(xmly.getCategoryName().equals("脱口秀")){
                item.setlogLocal(R.drawable.xmly_talkshow);
            }else if(xmly.getCategoryName().equals("3D体验馆")){
                item.setlogLocal(R.drawable.xmly_3d_experience_museum);
            }else if(xmly.getCategoryName().equals("名校公开课")){
                item.setlogLocal(R.drawable.xmly_public_class);
            }else if(xmly.getCategoryName().equals("时尚生活")){
                item.setlogLocal(R.drawable.xmly_fashion_life);
            }else if(xmly.getCategoryName().equals("小语种")){
                item.setlogLocal(R.drawable.xmly_small_language);
            }else if(xmly.getCategoryName().equals("诗歌")){
                item.setlogLocal(R.drawable.xmly_poetry);
            }else if(xmly.getCategoryName().equals("英语")){
                item.setlogLocal(R.drawable.xmly_english);
            }else if(xmly.getCategoryName().equals("人文")){
                item.setlogLocal(R.drawable.xmly_humanity);
            }else if(xmly.getCategoryName().equals("百家讲坛")){
                item.setlogLocal(R.drawable.xmly_baijiajiangtan);
            }else {//其他
                item.setlogLocal(R.drawable.xmly_others);
            }
            temp_itemlist.add(item);
        }
        // Sends the items as a message so that the cache and adapter are updated on the looper of
        // the thread that created mHandler. A default-constructed Handler binds to the creating
        // thread's looper.
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = temp_itemlist;
        mHandler.sendMessage(msg);
        super.updateData(object);
    }
    
    /**
     * Handles HANDLER_MSG_TYPE_UPDATE_DATA and ignores every other message type.
     */
    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case HANDLER_MSG_TYPE_UPDATE_DATA:
                    List<GeneralListItem> temp_itemlist = (List<GeneralListItem>) msg.obj;
                    Map map = new HashMap();
                    map.put("hasMore", hasMore);
                    map.put("total", mTotal);
                    map.put("page", mPage);
                    // Stores the paging map first, then appends the items to the cached list for
                    // the same key, then shows them. Later calls to showItemlist depend on the map
                    // and the items being cached together.
                    TemplateListDataCache.getInstance("ximalaya").putDataMap(getCacheKey(),map);
                    TemplateListDataCache.getInstance("ximalaya").addTaglistData(getCacheKey(),temp_itemlist);
                    addListData(temp_itemlist);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Position indexes directly into itemlist. Only items whose object is an XMLYCategory open a
     * new screen.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(TAG, "Item clicked");
            if(itemlist.get(position).getObject() instanceof XMLYCategory){
                XMLYCategory category = (XMLYCategory) itemlist.get(position).getObject();
                // Opens the tag list for the clicked category, passing its name and its id cast to
                // int, with 1 as the third argument.
                XmlyHomeTagListFragment xmlyHomeTagListFragment = new XmlyHomeTagListFragment(category.getCategoryName(), (int) category.getId(),1);
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), xmlyHomeTagListFragment);
                Log.i(TAG, "ID : " +category.getId());
                Log.i(TAG, "Kind : " +category.getKind());
            }                      
        }
    }
    
    /**
     * A null argument is ignored. When the list is empty so far, a new backing list is created
     * before the items are appended.
     */
    private void addListData(List<GeneralListItem> itemlist){
        if(itemlist != null){
        if (this.itemlist == null) {
            this.itemlist = new ArrayList<GeneralListItem>();
        }
        this.itemlist.addAll(itemlist);
        myAdapter.notifyDataSetChanged();
        // hasMore controls whether the list keeps offering pull-to-load. With the default false,
        // the list is marked done after the first append.
        if (hasMore)
            gListView.setLoadingDone(false);                
        else{
            gListView.setLoadingDone(true);
        }  
        }
    }
    
    /**
     * Pull-to-load sends the same category request again. No page value is passed to it.
     */
    @Override
    public void onLoad() {
        Log.i(TAG, "onLoad is called.");
        requestData();
    }
    
    /**
     * The key is constant, so every instance of this fragment shares one cache entry.
     */
    private String getCacheKey() { 
        return "XMLY.getCategories";
    }
    
}
