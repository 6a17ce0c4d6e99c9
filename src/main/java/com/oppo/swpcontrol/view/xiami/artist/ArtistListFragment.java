/*
 * Shows a paged list of artists for one category. The category's display name is matched against
 * the xiami_artist_Category string array to pick a type code, and XM.getArtistWordBook is called
 * with that code, a page size and a page number. updateData turns each returned XMArtist into a
 * row and posts the rows to MyHandler. The handler records paging state and adds the rows to the
 * shared "xiami" cache under "XM.getArtistWordBook/" plus the type, then shows them. showItemlist
 * restores from that cache when it can, and pull-to-load calls onLoad to fetch the next page.
 */
package com.oppo.swpcontrol.view.xiami.artist;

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
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistListFragment extends GeneralListViewFragment implements
		PullToLoadListView.OnLoadListener {
	static final String TAG = ArtistListFragment.class.getSimpleName();
	List<XMArtist> tagList = new ArrayList<XMArtist>();
	private Handler mHandler = new MyHandler();
	/**
	 * Display name of the category: it is the screen title and the key matched in
	 * getDataFromCatogoryName, and it is saved in the instance state so a recreated fragment keeps
	 * it.
	 */
	String mCatogoryName = "";
	// category name to type

	private String mtype;
	private int mlimit; // Number of items per page
	private int mpage = 1; // Page to request

	private int mTotal = 0; // total item count reported by the server
	private boolean hasMore = true; // if has more data is available

	/**
	 * Leaves the category empty and mlimit at 0; onCreate restores the category from saved state,
	 * and getDataFromCatogoryName sets the limit once the name matches.
	 */
	public ArtistListFragment() {
	}

	public ArtistListFragment(String CatogoryName) {
		this.mCatogoryName = CatogoryName;
		mlimit = 20;
		mpage = 1;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads back.
		outState.putString("CatogoryName", mCatogoryName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCatogoryName = savedInstanceState.getString("CatogoryName");
		}
	}

	@Override
	public void showItemlist() {
		// Resolves mtype first, because every cache key below is built from it.
		getDataFromCatogoryName();

		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);
		gListView.setOnItemClickListener(new onMyItemClick());
		gListView.setOnLoadListener(this);
		// Rows already in itemlist only need their paging state back from the cache; adding cached
		// rows again would duplicate them.
		if (itemlist != null && itemlist.size() > 0) {
			if (TemplateListDataCache.getInstance("xiami")
					.getTaglistData(
							"XM.getArtistWordBook/" + mtype) != null) {
				mTotal = (Integer) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap(
								"XM.getArtistWordBook/" + mtype)
						.get("total");
				hasMore = (Boolean) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap(
								"XM.getArtistWordBook/" + mtype)
						.get("hasMore");
				mpage = (Integer) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap(
								"XM.getArtistWordBook/" + mtype)
						.get("page");
			}
			if (hasMore) {
				gListView.setLoadingDone(false);
			} else {
				gListView.setLoadingDone(true);
			}
		} else {
			if (TemplateListDataCache.getInstance("xiami")
					.getTaglistData(
							"XM.getArtistWordBook/" + mtype) != null) {
				mTotal = (Integer) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap(
								"XM.getArtistWordBook/" + mtype)
						.get("total");
				hasMore = (Boolean) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap(
								"XM.getArtistWordBook/" + mtype)
						.get("hasMore");
				mpage = (Integer) TemplateListDataCache
						.getInstance("xiami")
						.getDataMap(
								"XM.getArtistWordBook/" + mtype)
						.get("page");
				// The cache holds the pages fetched so far, so they are shown in one go and no
				// request is sent.
				addListData(TemplateListDataCache.getInstance("xiami")
						.getTaglistData(
								"XM.getArtistWordBook/" + mtype));
			} else {
				// Nothing cached, so the first page is requested after 300 ms.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						requestData();
					}
				}, 300);
			}
		}

	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the album list for the tapped artist, passing the name, the id and the
			// XMArtist itself, all taken from the row's object.
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
					new ArtistAlbumListFragment(
							((XMArtist)(itemlist.get(position).getObject())).getArtist_name(),
							((XMArtist)(itemlist.get(position).getObject())).getArtist_id(),
							((XMArtist)(itemlist.get(position).getObject()))));
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.setFragmentTitle(getFragmentTitle());
	}

	String getFragmentTitle() {
		return mCatogoryName;
	}

	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		// Ends the pull-to-load indicator before the reply is read.
		gListView.onLoadComplete();
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) data;
		tagList = (List<XMArtist>) map.get("List<XMArtist>");
		int tagCount = tagList.size();
		Log.i(TAG, "updateData tagCount = " + tagCount);
		mTotal = (Integer) map.get("total");
		// The reply names this flag "more"; the cache stores the same value as "hasMore".
		hasMore = (Boolean) map.get("more");
		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		for (int i = 0; i < tagCount; i++) {
			ArtistListItem item = new ArtistListItem();
			XMArtist collect = tagList.get(i);
			item.setlogOnline(collect.getArtist_logo());
			item.setTitle(collect.getArtist_name());
			item.setIcon(R.drawable.list_enter);
			item.setObject(collect);
			list.add(item);
		}
		// Rows go through MyHandler so the cache and the visible list are changed on the handler's
		// thread.
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = list;
		mHandler.sendMessage(msg);
		super.updateData(data);
		// The page advances once per reply: after page 1 arrives, the next onLoad asks for page 2.
		// When handleMessage runs after this method returns on the same thread, the cached page is
		// already the next one to fetch.
		mpage++;
	}

	@Override
	protected void requestData() {
		// mtype can still be empty if a request comes before showItemlist has resolved it.
		if (mtype == null || mtype.length() == 0) {
			getDataFromCatogoryName();
		}
		// The fragment is passed as the reply target, and updateData handles the result.
		XM.getArtistWordBook(mtype, mlimit, mpage, this);
		super.requestData();
	}

	/**
	 * Maps the category name to a type code by its index in the string array. Entries 0 to 11 give
	 * the chinese, english, japanese and korea codes, each with the suffixes M, F and B in that
	 * order, and each match sets a 20-row page. An empty name, or a name that matches nothing,
	 * leaves mtype and mlimit as they were; a name that matches nothing reads all twelve indexes.
	 */
	void getDataFromCatogoryName() {
		String[] items = getResources().getStringArray(
				R.array.xiami_artist_Category);
		if (mCatogoryName == null || mCatogoryName.length() <= 0) {
			return;
		}
		if (mCatogoryName.equals(items[0])) {
			mtype = "chinese_M";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[1])) {
			mtype = "chinese_F";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[2])) {
			mtype = "chinese_B";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[3])) {
			mtype = "english_M";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[4])) {
			mtype = "english_F";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[5])) {
			mtype = "english_B";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[6])) {
			mtype = "japanese_M";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[7])) {
			mtype = "japanese_F";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[8])) {
			mtype = "japanese_B";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[9])) {
			mtype = "korea_M";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[10])) {
			mtype = "korea_F";
			mlimit = 20;
		} else if (mCatogoryName.equals(items[11])) {
			mtype = "korea_B";
			mlimit = 20;
		}
	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
				List<GeneralListItem> list = (List<GeneralListItem>) msg.obj;

				Map<String, Object> map = new HashMap<String, Object>();
				// Paging state is stored beside the rows so showItemlist can resume from the same
				// page later.
				map.put("hasMore", hasMore);
				map.put("total", mTotal);
				map.put("page", mpage);

				TemplateListDataCache.getInstance("xiami").putDataMap(
						"XM.getArtistWordBook/" + mtype, map);
				// Adds this page to the rows cached for the type, which showItemlist restores as a
				// whole.
				TemplateListDataCache.getInstance("xiami")
						.addTaglistData(
								"XM.getArtistWordBook/" + mtype,
								list);

				addListData(list);
				return;
			}
		}

	};

	/**
	 * Appends rows, refreshes the adapter and tells the list whether more pages remain; when
	 * hasMore is false, loading is marked done.
	 */
	private void addListData(List<GeneralListItem> addlist) {
		if (itemlist == null) {
			itemlist = new ArrayList<GeneralListItem>();
		}
		itemlist.addAll(addlist);
		myAdapter.notifyDataSetChanged();
		if (hasMore) {
			gListView.setLoadingDone(false);
		} else {
			gListView.setLoadingDone(true);
		}
	}

	/**
	 * Row type for artists; updateData fills only the inherited fields and leaves Artistlist
	 * unset.
	 */
	public class ArtistListItem extends GeneralListItem {
		private List<XMArtist> Artistlist;

		public List<XMArtist> getArtistlist() {
			return Artistlist;
		}

		public void setArtistlist(List<XMArtist> artistlist) {
			Artistlist = artistlist;
		}

	}

	@Override
	public void onLoad() {
		Log.i(TAG, "onLoad is called.");
		requestData();
	}
}
