/*
 * Shows Xiami search results as a block and handles taps on its rows and on its "more" view. The
 * constructor turns the raw dataList into GeneralListItem rows for the adapter. The adapter,
 * item-tap and more-tap handlers all switch on searchType: 0 artists, 1 albums, 2 songs and 3
 * collections. Taps on artists, albums and collections open a detail fragment for the tapped
 * object. Song taps start playback, and "more" opens SearchResultMoreFragment for the same type.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.SearchHomeTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.SearchResultMoreFragment;
import com.oppo.swpcontrol.view.generaltemplate.SearchTemplateSongListAdapter;
import com.oppo.swpcontrol.view.globalsearch.adapter.GlobalSearchXiamiBlockAdapter;
import com.oppo.swpcontrol.view.xiami.artist.ArtistAlbumListFragment;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;

import java.util.List;

public class GlobalSearchXiamiBlock extends GlobalSearchBlock {
	private static final String TAG = "GlobalSearchXiamiBlock";
	public GlobalSearchXiamiBlock(Context context, LayoutInflater inflater,
			String title, List<?> dataList, int searchType, String searchKey) {
		super(context, inflater, title, null, dataList, 0, searchType, searchKey);
		// getItemList switches on searchType, so it runs after super(...) has received it; the
		// result is null when dataList is null or the type is unknown.
		itemList = getItemList(dataList);
	}

	@Override
	protected BaseAdapter getBlockAdater() {
		// Songs use the song-list adapter over the raw dataList; all other types use the Xiami
		// block adapter with the converted rows plus the raw list.
		if(searchType!=2)
		{
			return new GlobalSearchXiamiBlockAdapter(context, itemList, dataList, searchType);
		}
		
		return new SearchTemplateSongListAdapter(context, dataList, true);
	}

	@Override
	protected AdapterView.OnItemClickListener getBlockItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is used directly as the dataList index with no header adjustment, and the
				// element is cast to the class expected for that searchType.
				switch (searchType) {
				case 0:
					FragmentSlideClass.showFragment(getCurFragment(),
							new ArtistAlbumListFragment((XMArtist)dataList.get(arg2),true));
					break;
				case 1:
					FragmentSlideClass.showFragment(getCurFragment(),
							new SongListFragment(0,(XMAlbum)dataList.get(arg2),true));
					break;
				case 2:
					// only the first three songs are shown in the block
					List sdataList = (dataList != null && dataList.size() > 3)
							? dataList.subList(0, 3)
							: dataList;
					// The playlist id includes the current time, so each tap gets a new id;
					// playback starts at arg2 within the list of at most three songs.
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext,
							new PlayAndSyncMusic.PlaySyncParas(sdataList, (SyncMediaItem)sdataList.get(arg2), "xiami/" + System.currentTimeMillis(), -1, arg2));
					break;
				case 3:
					FragmentSlideClass.showFragment(getCurFragment(),
							new SongListFragment(3,(XMCollect)dataList.get(arg2),true));
					break;
				default:
					break;
				}
			}
			
		};
	}

	@Override
	protected View.OnClickListener getMoreViewClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard and pauses 100 ms on the UI thread before opening the
				// full result list.
				InputMethodManager imm = (InputMethodManager) getSearchEditText().getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm!=null) {
					imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(),0);
					try {
						Thread.sleep(100);
					} catch(Exception ex) {}
				}
				// Each case passes 0 and then its own searchType, along with the full dataList,
				// key and title, to SearchResultMoreFragment.
				switch (searchType) {
				case 0:
					FragmentSlideClass.showFragment(getCurFragment(),
							new SearchResultMoreFragment(0,0,dataList, searchKey,title));
					break;
				case 1:
					FragmentSlideClass.showFragment(getCurFragment(),
							new SearchResultMoreFragment(0,1,dataList, searchKey,title));
					break;
				case 2:
					FragmentSlideClass.showFragment(getCurFragment(),
							new SearchResultMoreFragment(0,2,dataList, searchKey,title));
					break;
				case 3:
					FragmentSlideClass.showFragment(getCurFragment(),
							new SearchResultMoreFragment(0,3,dataList, searchKey,title));
					break;

				default:
					break;
				}
			}
			
		};
	}

	private List<GeneralListItem> getItemList(List dataList)
	{
		Log.i(TAG, "<getItemList> dataList = null");
		if(dataList == null)
		{
			return null;
		}
		
		List<GeneralListItem> itemList =null;
		// Conversion is done by SearchHomeTemplateFragment's static helpers, one for each type;
		// any other searchType leaves itemList null.
		switch (searchType) {
		case 0:
			itemList = SearchHomeTemplateFragment.xiamiArtistListToGeneralListItem(dataList);
			break;
		case 1:
			itemList = SearchHomeTemplateFragment.xiamiAlbumListToGeneralListItem(dataList);
			break;
		case 2:
			itemList = SearchHomeTemplateFragment.xiamiSongListToGeneralListItem(dataList);
			break;
		case 3:
			itemList = SearchHomeTemplateFragment.xiamiCollectListToGeneralListItem(dataList);
			break;
		
		default:
			break;
		}
		return itemList;
	}
	
	@Override
	protected int getIconResourceId() {
		return R.drawable.device_xiami;
	}
}
