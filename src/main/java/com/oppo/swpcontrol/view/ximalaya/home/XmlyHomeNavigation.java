/*
 * Builds the four-item navigation grid at the top of the Ximalaya home page and opens the matching
 * page when an item is tapped. getView inflates the layout once and pairs each title from the
 * string array with an icon picked by night mode. It then publishes the item list to XmlyHomeData
 * and binds it to an adapter. The block registers with NowplayingMediaManager on construction so
 * that onRefesh can swap the icons after a day/night change. The NAVIGATION_TYPE constants serve
 * both as indexes into the icon array and as grid positions for clicks.
 */
package com.oppo.swpcontrol.view.ximalaya.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateNaviGridAdapter;
import com.oppo.swpcontrol.view.generaltemplate.NoScrollGridView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.ximalaya.announcer.HotAnnouncerListFragment;
import com.oppo.swpcontrol.view.ximalaya.category.XmlyCategoryFragment;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioHomeFragment;
import com.oppo.swpcontrol.view.ximalaya.rank.XmlyRankListFragment;

import java.util.ArrayList;
import java.util.List;

public class XmlyHomeNavigation extends HomeBlock implements IRefeshViewListener {
    private static final String TAG = "XmlyHomeNavigation";
    
    /**
     * Each NAVIGATION_TYPE value below must be an index under this count, because it addresses
     * both the icon array and the item list.
     */
    public static final int NAVIGATION_ITEM_COUNT = 4;
    public static final int NAVIGATION_TYPE_BROADCAST = 0;
    public static final int NAVIGATION_TYPE_RANK = 1;
    public static final int NAVIGATION_TYPE_ARTIST = 2;
    public static final int NAVIGATION_TYPE_CATEGORY = 3;
    
    /**
     * Static, so the titles are read from resources by the first instance that builds its view and
     * are shared by later ones; the array must hold at least four entries.
     */
    public static String[] mNaviTitleList = null;
    private int[] mNaviIconIdList = null;
    private HomeTemplateNaviGridAdapter mAdapter = null;
    
    public XmlyHomeNavigation(Context context, int type) {
        super(context, type);
        mBlockType = HomeTemplateFragment.BLOCK_TYPE_NAVIGATION;
        
        NowplayingMediaManager.getInstance().registerRefreshView(this);
    }
    
    @Override
    public View getView() {
        // The view, its item list and its adapter are created once per block; later calls return
        // the same view.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.template_home_navi_view, null);
            
            NoScrollGridView view = (NoScrollGridView)mView.findViewById(R.id.navi_gridview);

            List<TemplateGridItem> list = new ArrayList<TemplateGridItem>();
            if (mNaviTitleList == null) {
                mNaviTitleList = mContext.getResources().getStringArray(R.array.xmly_home_navi_title); 
            }
            if (mNaviIconIdList == null) {
                initNaviIconIdList();
            }
            
            // Item i takes title i and icon i, so grid position i matches the NAVIGATION_TYPE
            // value i used by the click listener.
            for(int i = 0; i < NAVIGATION_ITEM_COUNT; i ++){
                  TemplateGridItem tmp = new TemplateGridItem();
                    tmp.setMainText(mNaviTitleList[i]);
                    tmp.setImgSourceId(mNaviIconIdList[i]);
                    list.add(tmp);
            }
            
            XmlyHomeData.setNaviData(list);
            
            mAdapter = new HomeTemplateNaviGridAdapter(mContext, list);
            view.setAdapter(mAdapter);
            view.setOnItemClickListener(new MyItemClickListener(mContext,list));
                           

        }
        return mView;
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener{
         
        Context mContext;
        List<TemplateGridItem> mlist;
        
        public MyItemClickListener(Context c,List<TemplateGridItem> list){
            mContext = c;
            mlist = list;
        }
        
    
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // Positions follow the item order built in getView, e.g. position 1 is the rank entry;
           // each case opens a new fragment from the current stack item.
           switch (position) {
    
               case XmlyHomeNavigation.NAVIGATION_TYPE_BROADCAST:
                       Log.d(TAG, "NAVIGATION_TYPE_BROADCAST is clicked");
                       FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                               new XmlyRadioHomeFragment());
                       break;
    
               case XmlyHomeNavigation.NAVIGATION_TYPE_RANK:
                   Log.d(TAG, "NAVIGATION_TYPE_RANK is clicked");
                   FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                           new XmlyRankListFragment(1));
                   break;
    
               case XmlyHomeNavigation.NAVIGATION_TYPE_ARTIST:
                   Log.d(TAG, "NAVIGATION_TYPE_ARTIST is clicked");
                   FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                           new HotAnnouncerListFragment());
                   break;
    
               case XmlyHomeNavigation.NAVIGATION_TYPE_CATEGORY:
                   Log.d(TAG, "NAVIGATION_TYPE_CATEGORY is clicked");
                   FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                           new XmlyCategoryFragment());
                   break;
    
               default:
                   break;
    
               }   
        }
    }
    
    private void initNaviIconIdList() {
        // Allocated on first use and then reused, so each call overwrites the same array with the
        // icon set for the app's current night-mode flag.
        if (mNaviIconIdList == null) {
            mNaviIconIdList = new int[NAVIGATION_ITEM_COUNT]; 
        }
        if (ApplicationManager.getInstance().isNightMode()) {
            mNaviIconIdList[NAVIGATION_TYPE_BROADCAST] = R.drawable.xmly_home_navi_radio_black_selector;
            mNaviIconIdList[NAVIGATION_TYPE_RANK] = R.drawable.xiami_home_navi_rank_black_selector;
            mNaviIconIdList[NAVIGATION_TYPE_ARTIST] = R.drawable.xmly_home_navi_announcer_black_selector;
            mNaviIconIdList[NAVIGATION_TYPE_CATEGORY] = R.drawable.xmly_home_navi_category_black_selector;
        } else {
            mNaviIconIdList[NAVIGATION_TYPE_BROADCAST] = R.drawable.xmly_home_navi_radio_selector;
            mNaviIconIdList[NAVIGATION_TYPE_RANK] = R.drawable.xmly_home_navi_rank_selector;
            mNaviIconIdList[NAVIGATION_TYPE_ARTIST] = R.drawable.xmly_home_navi_announcer_selector;
            mNaviIconIdList[NAVIGATION_TYPE_CATEGORY] = R.drawable.xmly_home_navi_category_selector;
        }
    }
    
    @Override
    public void onRefesh(boolean isNighMode) {
        //刷新界面，显示日夜模式切换后的图标。
        if(isNighMode && mAdapter != null){
            // Acts only when the block is told night mode is on and the adapter exists; the icons
            // are re-read by the app's night-mode flag, written into the adapter's items, and then
            // the grid is redrawn.
            for(int i = 0; i < NAVIGATION_ITEM_COUNT; i ++){
                if (mAdapter.getItem(i) instanceof TemplateGridItem) {
                    initNaviIconIdList();
                    ((TemplateGridItem)mAdapter.getItem(i)).setImgSourceId(mNaviIconIdList[i]);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
