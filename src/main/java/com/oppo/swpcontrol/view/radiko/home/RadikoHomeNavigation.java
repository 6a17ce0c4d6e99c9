/*
 * Builds the navigation grid at the top of the radiko home screen and routes taps on its cells to
 * the login fragment or to station-list fragments. getView inflates the layout once per instance
 * and sizes the grid from the login state. It takes titles from a resource array and icons from
 * initNaviIconIdList, stores the item list in RadikoHomeData, and binds RadikoNaviGridAdapter and
 * MyItemClickListener. Later theme refreshes arrive through onRefesh, which only swaps icons. The
 * item count and the title array are static and shared by all instances, so the last build wins.
 */
package com.oppo.swpcontrol.view.radiko.home;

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
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.Account.RadikoLoginFragment;
import com.oppo.swpcontrol.view.radiko.stationlist.RadikoAreaStationListFragment;

import java.util.ArrayList;
import java.util.List;

public class RadikoHomeNavigation extends HomeBlock implements IRefeshViewListener,RadikoLoginFragment.IAccountUpdate{
	/**
	 * Static and rewritten by getView: 9 when logged in, 1 otherwise. Every instance shares it,
	 * and getView sizes the icon array and items from it.
	 */
	public  static  int NAVIGATION_ITEM_COUNT = 1;
	/**
	 * Grid positions: 0 is the account cell, 1 the current area and 2 onward the region cells; the
	 * click switch matches positions against these values.
	 */
	public static final int NAVIGATION_TYPE_ACCOUNT = 0;
	public   static final int NAVIGATION_TYPE_RADIO = NAVIGATION_TYPE_ACCOUNT+1;
	public   static final int NAVIGATION_TYPE_RANK = NAVIGATION_TYPE_RADIO+1;
	public   static final int NAVIGATION_TYPE_ARTIST = NAVIGATION_TYPE_RANK+1;
	/**
	 * Holds the icon resource for each grid slot. It is created once per instance with the item
	 * count of that moment, and every later call to initNaviIconIdList reuses it.
	 */
	private int[] mNaviIconIdList = null;
	public static final String TAG = "RadikoHomeNavigation";
	private HomeTemplateNaviGridAdapter mAdapter;
	/**
	 * Handed to RadikoLoginFragment when the account cell is tapped; it stays null unless
	 * setAccountListener was called first.
	 */
	private RadikoLoginFragment.IAccountUpdate mlistener;
	public RadikoHomeNavigation(Context context, int viewType) {
		super(context, viewType);
		this.mBlockType=HomeTemplateFragment.BLOCK_TYPE_NAVIGATION;
		// Registering here lets the now-playing manager call onRefesh on this block.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}
	public void setAccountListener(RadikoLoginFragment.IAccountUpdate l){
		mlistener=l;
	}
	/**
	 * Loaded from resources on first use and then shared statically. Each build overwrites slot 1
	 * with the current area name, and the click handler reads its fragment titles from this array.
	 */
	public static String[] mNaviTitleList=null;
	@Override
	public View getView() {
		// The grid is built only on the first call and later calls return the cached view, so a
		// change in login state shows up only when a new instance builds its own view.
		if(mView==null){
		mView=mInflater.inflate(R.layout.template_home_navi_view, null);
		NoScrollGridView gridView=(NoScrollGridView)mView.findViewById(R.id.navi_gridview);
		// Only the account entry is shown until the user has logged in
		if(RadikoAccount.isLoginSuccess()){
			
			NAVIGATION_ITEM_COUNT=9;
			
		}else{
			
			NAVIGATION_ITEM_COUNT=1;
		}
		List<TemplateGridItem> list=new ArrayList<TemplateGridItem>();
		if(mNaviTitleList==null){
			mNaviTitleList=mContext.getResources().getStringArray(R.array.radiko_home_navi_title);
		}
		initNaviIconIdList();
		for(int i=0;i<NAVIGATION_ITEM_COUNT;i++){
			TemplateGridItem item=new TemplateGridItem();
			item.setMainText(mNaviTitleList[i]);
			// Slot 1 exists only when logged in (count 9), so the current area info is read only
			// then and must already be set in RadikoHomeData.
			if(i==1){
				mNaviTitleList[i]=RadikoHomeData.getCurrentAreaInfo().getAreaName();
				item.setMainText(mNaviTitleList[i]);
			}
			// Index i must exist in the icon array, which was sized from the same count just
			// before.
			item.setImgSourceId(mNaviIconIdList[i]);			
			list.add(item);
		}
		RadikoHomeData.setNaviData(list);
		mAdapter=new RadikoNaviGridAdapter(mContext, list);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new MyItemClickListener(mContext,list));
		
		}
		return mView;
	}
	
	/**
	 * Fills in day or night selector ids; slots 1 to 8 are only set when the array holds 9.
	 */
	private void initNaviIconIdList() {
		if(mNaviIconIdList==null)
			mNaviIconIdList=new int[NAVIGATION_ITEM_COUNT];
		// Night mode is read on every call, so onRefesh can reuse this method to pick up a theme
		// change.
		if(ApplicationManager.getInstance().isNightMode()){
			mNaviIconIdList[NAVIGATION_TYPE_ACCOUNT]=R.drawable.radiko_home_navi_account_black_selector;
			if(mNaviIconIdList.length==9){
			mNaviIconIdList[NAVIGATION_TYPE_RADIO]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+1]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+2]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+3]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+4]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+5]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+6]=R.drawable.xiami_home_navi_radio_black_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+7]=R.drawable.xiami_home_navi_radio_black_selector;
			}
		}else{
			mNaviIconIdList[NAVIGATION_TYPE_ACCOUNT]=R.drawable.radiko_home_navi_account_selector;
			if(mNaviIconIdList.length==9){
			mNaviIconIdList[NAVIGATION_TYPE_RADIO]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+1]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+2]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+3]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+4]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+5]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+6]=R.drawable.xiami_home_navi_radio_selector;
			mNaviIconIdList[NAVIGATION_TYPE_RADIO+7]=R.drawable.xiami_home_navi_radio_selector;
			}
		}
		
	}

	@Override
	public void onRefesh(boolean ret) {
		// If ret is false or no grid has been built, nothing is updated. Otherwise each slot's
		// image id is taken from a freshly filled icon array, and titles stay untouched.
		if(ret &&  mAdapter !=null){
			for (int i = 0; i < mNaviIconIdList.length; i++) {
				if(mAdapter.getItem(i) instanceof TemplateGridItem){
					initNaviIconIdList();
        		((TemplateGridItem)mAdapter.getItem(i)).setImgSourceId(mNaviIconIdList[i]);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onUpdateAccount(boolean success) {
	}
	class MyItemClickListener implements AdapterView.OnItemClickListener{
		Context mContext;
		List<TemplateGridItem> mlist;
       public MyItemClickListener(Context context,List<TemplateGridItem> list){
    	   this.mContext=context;
    	   this.mlist=list;
       }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Region entries start after the account and current area items
			int region=position-2;
			
			// Positions map this way: 0 opens login, 1 opens the current-area stations, 2 to 6
			// open regions 0 to 4, 7 opens region 5 and 8 opens region 6. For example, a tap on
			// position 4 opens region 2, titled with title slot 4.
			switch (position) {
			case NAVIGATION_TYPE_ACCOUNT:
				Log.d(TAG, "Account is clicked");
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoLoginFragment(mlistener));
				break;
			case NAVIGATION_TYPE_RADIO:
				Log.d(TAG, mNaviTitleList[position]+" is clicked");
				// Uses the stored station list of the current area instead of a region lookup,
				// with the area name as title.
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment(mNaviTitleList[position],RadikoHomeData.getCurrentAreaStationList()));
				break;
			case NAVIGATION_TYPE_RADIO+6:
				// mAdapter is always a RadikoNaviGridAdapter here, and its isExpand returns true,
				// so this tap opens region 5's list.
				if(mAdapter.isExpand()){
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment(mNaviTitleList[position],RadikoHomeData.getRegionStationList(region)));
					
				}else{
					mAdapter.setExpand(true);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case NAVIGATION_TYPE_RADIO+7:
				Log.d(TAG, "radio is clicked");
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment(mNaviTitleList[position],RadikoHomeData.getRegionStationList(region)));
				break;
			case NAVIGATION_TYPE_RADIO+8:
				if(mAdapter.isExpand()){
					mAdapter.setExpand(false);
					mAdapter.notifyDataSetChanged();
					
				}
				break;
			case NAVIGATION_TYPE_RANK:
			case NAVIGATION_TYPE_RANK+1:
			case NAVIGATION_TYPE_RANK+2:
			case NAVIGATION_TYPE_RANK+3:
			case NAVIGATION_TYPE_RANK+4:
				Log.d(TAG, mNaviTitleList[position]+" is clicked");
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment(mNaviTitleList[position],RadikoHomeData.getRegionStationList(region)));
				break;
				
			}
			
		}
		
	}
	

}
