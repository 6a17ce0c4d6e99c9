/*
 * Lists the collection category tags. requestData calls XM.getCollectRecommendTags, updateData
 * builds one row per XMBigTag with a local title and icon chosen by position, and MyHandler swaps
 * the rows into the list. The built rows and the tags are kept in static fields, so a later
 * instance shows them at once instead of fetching. The fragment registers with
 * NowplayingMediaManager in onCreate and unregisters in onDestroy, and onRefesh swaps the icons
 * when night mode changes. Tapping a row opens the featured collections for that tag.
 */
package com.oppo.swpcontrol.view.xiami.collect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMBigTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListCollectCatagoryFragment extends GeneralListViewFragment
		implements IRefeshViewListener {

	static final String TAG = "CollectCatagoryListFragment";
	/**
	 * Rows from the last reply, shared by every instance; each updateData replaces the list.
	 */
	static List<GeneralListItem> data;
	/**
	 * Tags in row order; onMyItemClick picks a tag by row position, so this list must stay aligned
	 * with data.
	 */
	static List<XMBigTag> tagList = new ArrayList<XMBigTag>();

	/**
	 * Icon ids and titles by position, sized to the tag count the first time they are built.
	 */
	private int[] mIconIdArray = null;
	private String[] mTitleStringArray = null;

	private Handler mHandler = new MyHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentTitle(getString(R.string.xiami_collect_catogary));
		// Paired with unRegisterRefreshView in onDestroy.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
	};

	@Override
	public void showItemlist() {

		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);
		gListView.setOnItemClickListener(new onMyItemClick());
		// Rows from an earlier instance are reused, and their icons are reset from mIconIdArray
		// because night mode may have changed since they were built. Both lists come from the same
		// reply, so their sizes agree.
		if (data != null && data.size() > 0 && tagList != null
				&& tagList.size() > 0) {
			if (mTitleStringArray == null) {
				initTitleStringArray(tagList.size());
			}

			if (mIconIdArray == null) {
				initIconIdArray(tagList.size());
			}

			for (int i = 0; i < data.size(); i++) {
				data.get(i).setlogLocal(mIconIdArray[i]);
			}
			itemlist = data;
			myAdapter.setList(itemlist);
			myAdapter.notifyDataSetChanged();
		} else {
			// No shared rows, so the tags are requested after 300 ms.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					requestData();
				}
			}, 300);

		}

	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the featured list for the tag and title at the tapped position.
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
					new ListCollectFeaturedCatagoryFragment(
							tagList.get(position), mTitleStringArray[position]));
		}

	}

	@Override
	public void updateData(Object data) {
		// A page left before its reply arrives builds nothing.
		if (getActivity() == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) data;
		tagList = (List<XMBigTag>) map.get("List<XMBigTag>");
		int tagCount = tagList.size();
		Log.i(TAG, "updateData tagCount = " + tagCount);

		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		// The shared list is published before it is filled; it is the same object, so the rows
		// added below show through it.
		ListCollectCatagoryFragment.data = list;

		if (mTitleStringArray == null) {
			initTitleStringArray(tagCount);
		}

		if (mIconIdArray == null) {
			initIconIdArray(tagCount);
		}

		for (int i = 0; i < tagCount; i++) {
			GeneralListItem item = new GeneralListItem();
			XMBigTag tag = tagList.get(i);
			// The title and icon come from the position, not from the tag: row 0 gets the
			// recommend title and icon, and rows from 6 up reuse them.
			item.setTitle(mTitleStringArray[i]);
			item.setlogLocal(mIconIdArray[i]);
			item.setIcon(R.drawable.list_enter);
			list.add(item);
		}
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = list;
		// MyHandler puts the rows into the list on its thread.
		mHandler.sendMessage(msg);
		super.updateData(data);
	}

	/**
	 * Fills titles by position: 0 recommend, 1 language, 2 style, 3 scene, 4 mood, 5 theme, and
	 * any higher position recommend. The array is allocated only when null, so the first count
	 * fixes its size.
	 */
	private void initTitleStringArray(int count) {
		if (mTitleStringArray == null) {
			mTitleStringArray = new String[count];
		}
		for (int i = 0; i < count; i++) {
			switch (i) {
			case 0:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_recommend);
				break;
			case 1:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_language);
				break;
			case 2:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_style);
				break;
			case 3:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_scene);
				break;
			case 4:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_mood);
				break;
			case 5:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_theme);
				break;
			default:
				mTitleStringArray[i] = getResources().getString(
						R.string.xiami_collect_catogary_recommend);
				break;
			}
		}
	}

	/**
	 * Uses the same position order as the titles and picks the _black drawable when
	 * ApplicationManager reports night mode. Running it again on an existing array overwrites the
	 * ids for the current mode. It also allocates an empty title array when none exists.
	 */
	private void initIconIdArray(int count) {
		if (mIconIdArray == null) {
			mIconIdArray = new int[count];
		}

		if (mTitleStringArray == null) {
			mTitleStringArray = new String[count];
		}
		for (int i = 0; i < count; i++) {
			switch (i) {
			case 0:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_recommend_black;
				} else {
					mIconIdArray[i] = R.drawable.category_recommend;
				}
				break;
			case 1:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_language_black;
				} else {
					mIconIdArray[i] = R.drawable.category_language;
				}
				break;
			case 2:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_style_black;
				} else {
					mIconIdArray[i] = R.drawable.category_style;
				}
				break;
			case 3:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_scene_black;
				} else {
					mIconIdArray[i] = R.drawable.category_scene;
				}
				break;
			case 4:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_mood_black;
				} else {
					mIconIdArray[i] = R.drawable.category_mood;
				}
				break;
			case 5:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_theme_black;
				} else {
					mIconIdArray[i] = R.drawable.category_theme;
				}
				break;
			default:
				if (ApplicationManager.getInstance().isNightMode()) {
					mIconIdArray[i] = R.drawable.category_recommend_black;
				} else {
					mIconIdArray[i] = R.drawable.category_recommend;
				}
				break;
			}
		}
	}

	@Override
	protected void requestData() {
		XM.getCollectRecommendTags(this);
		super.requestData();
	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
				// Replaces the list rather than appending to it, because all tags arrive in a
				// single reply.
				itemlist = (List<GeneralListItem>) msg.obj;
				myAdapter.setList(itemlist);
				myAdapter.notifyDataSetChanged();
				return;
			}
		}

	};

	@Override
	public void onRefesh(boolean nightModeChange) {
		if (nightModeChange) {
			// The adapter does not exist until showItemlist has run.
			if (myAdapter == null) {
				return;
			}
			for (int i = 0; i < myAdapter.getCount(); i++) {
				if (myAdapter.getItem(i) instanceof GeneralListItem) {
					initIconIdArray(myAdapter.getCount());
					((GeneralListItem) myAdapter.getItem(i))
							.setlogLocal(mIconIdArray[i]);
				}
			}
			myAdapter.notifyDataSetChanged();
		}
	}

}
