/*
 * Provides the navigation block of the Xiami home screen: a four-cell grid whose cells open the
 * collect, radio, rank and artist screens. getView inflates the layout once and builds items from
 * a title string array and an icon list chosen by night mode. It stores those items in
 * XiamiHomeData and wires the click listener. The block registers with NowplayingMediaManager when
 * constructed. onRefesh picks the icons again and redraws the grid, and the owning fragment must
 * unregister the block when it is discarded.
 */
package com.oppo.swpcontrol.view.xiami.home;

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
import com.oppo.swpcontrol.view.xiami.artist.ArtistCatagoryFragment;
import com.oppo.swpcontrol.view.xiami.collect.ListCollectCatagoryFragment;
import com.oppo.swpcontrol.view.xiami.radio.RadioListFragment;
import com.oppo.swpcontrol.view.xiami.rank.XmRankListFragment;

import java.util.ArrayList;
import java.util.List;

public class XiamiHomeNavigation extends HomeBlock implements
        IRefeshViewListener {
    /**
     * These constants are grid positions. Item i takes title i and icon i, so the order of the
     * title array and of initNaviIconIdList must match them.
     */
    public static final int NAVIGATION_TYPE_COLLECT = 0;
    public static final int NAVIGATION_TYPE_RADIO = 1;
    public static final int NAVIGATION_TYPE_RANK = 2;
    public static final int NAVIGATION_TYPE_ARTIST = 3;

    /**
     * Loaded from resources on first use and then shared by all instances.
     */
    public static String[] mNaviTitleList;
    private int[] mNaviIconIdList;
    /**
     * The title array must have at least four entries, or the loop in getView indexes past its
     * end.
     */
    public static final int NAVIGATION_ITEM_COUNT = 4;

    private HomeTemplateNaviGridAdapter mAdapter;
    public XiamiHomeNavigation(Context context, int blockOnlineTypeIndex) {
        super(context, blockOnlineTypeIndex);
        // Left null so the first getView fills it according to the current night mode.
        mNaviIconIdList = null;
        mBlockType = HomeTemplateFragment.BLOCK_TYPE_NAVIGATION;
        NowplayingMediaManager.getInstance().registerRefreshView(this);
    }

    @Override
    public View getView() {
        // The view is built once per block. Later calls return the same view, which
        // XiamiHomeFragment.updateData re-adds to its layout.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.template_home_navi_view, null);
            NoScrollGridView mnsgrid = (NoScrollGridView) mView
                    .findViewById(R.id.navi_gridview);

            List<TemplateGridItem> naviItemList = new ArrayList<TemplateGridItem>();
            TemplateGridItem item = null;

            if (mNaviTitleList == null) {
                mNaviTitleList = mContext.getResources().getStringArray(
                        R.array.xiami_home_navi_title);
            }
            if (mNaviIconIdList == null) {
                initNaviIconIdList();
            }
            // Builds one item per position 0 to 3, matching the NAVIGATION_TYPE_* values handled
            // in the click switch.
            for (int i = 0; i < NAVIGATION_ITEM_COUNT; i++) {
                item = new TemplateGridItem();
                item.setMainText(mNaviTitleList[i]);
                item.setImgSourceId(mNaviIconIdList[i]);
                naviItemList.add(item);
            }
            // The same list object goes to XiamiHomeData, the adapter and the click listener, so
            // they all see the same items.
            XiamiHomeData.setNaviData(naviItemList);
            mAdapter = new HomeTemplateNaviGridAdapter(mContext, naviItemList);
            mnsgrid.setAdapter(mAdapter);

            mnsgrid.setOnItemClickListener(new MyItemClickListener(mContext,
                    naviItemList));
        }
        return mView;
    }

    private void initNaviIconIdList() {
        // The array is reused and overwritten in place on later calls. Items keep their old ids
        // until onRefesh sets them again.
        if (mNaviIconIdList == null) {
            mNaviIconIdList = new int[NAVIGATION_ITEM_COUNT];
        }
        // In night mode the black selectors are used; otherwise the regular ones are used.
        if(ApplicationManager.getInstance().isNightMode()  == true){
            mNaviIconIdList[0] = R.drawable.xiami_home_navi_collect_black_selector;
            mNaviIconIdList[1] = R.drawable.xiami_home_navi_radio_black_selector;
            mNaviIconIdList[2] = R.drawable.xiami_home_navi_rank_black_selector;
            mNaviIconIdList[3] = R.drawable.xiami_home_navi_artist_black_selector;
        } else {
            mNaviIconIdList[0] = R.drawable.xiami_home_navi_collect_selector;
            mNaviIconIdList[1] = R.drawable.xiami_home_navi_radio_selector;
            mNaviIconIdList[2] = R.drawable.xiami_home_navi_rank_selector;
            mNaviIconIdList[3] = R.drawable.xiami_home_navi_artist_selector;
        }
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        Context mContext;
        List<TemplateGridItem> mlist;

        public MyItemClickListener(Context context,
                List<TemplateGridItem> list) {
            mContext = context;
            mlist = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The position maps to the NAVIGATION_TYPE_* constants. Any other position does
            // nothing.
            switch (position) {
            case NAVIGATION_TYPE_COLLECT:
                Log.d("test", "collect is clicked" );
                // Each tap opens a new fragment instance above the current top of the activity's
                // stack.
                FragmentSlideClass.showFragment(
                        MusicActivity.peekStackItem(),
                        new ListCollectCatagoryFragment());
                break;
            case NAVIGATION_TYPE_RADIO:
                Log.d("test", "radio is clicked" );
                FragmentSlideClass.showFragment(
                        MusicActivity.peekStackItem(),
                        new RadioListFragment());
                break;
            case NAVIGATION_TYPE_RANK:
                Log.d("test", "rank is clicked" );
                FragmentSlideClass.showFragment(
                        MusicActivity.peekStackItem(),
                        new XmRankListFragment());
                break;
            case NAVIGATION_TYPE_ARTIST:
                Log.d("test", "artist is clicked" );
                FragmentSlideClass.showFragment(
                        MusicActivity.peekStackItem(),
                        new ArtistCatagoryFragment());
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onRefesh(boolean isNowMode) {
        // Acts only when the flag is true and the grid has been built. With false, the icons stay
        // as they are.
        if (isNowMode&&mAdapter!=null) {
            for (int i = 0; i < NAVIGATION_ITEM_COUNT; i++) {
                if (mAdapter.getItem(i) instanceof TemplateGridItem) {
                    // Reloads the icon ids from the current night-mode setting before they are
                    // copied. In night mode, for example, item 0 gets
                    // xiami_home_navi_collect_black_selector.
                    initNaviIconIdList();
                    ((TemplateGridItem) mAdapter.getItem(i)).setImgSourceId(mNaviIconIdList[i]);
                }
            }
            // The items are changed in place, so the adapter must be told for the grid to redraw.
            mAdapter.notifyDataSetChanged();
        }
    }
}
