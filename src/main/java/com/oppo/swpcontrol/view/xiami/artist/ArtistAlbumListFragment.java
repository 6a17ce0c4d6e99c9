/*
 * Lists one artist's albums page by page through XM.getArtistAlbums, with a synthetic "all songs"
 * entry placed first, and opens a SongListFragment for a tapped entry. The artist is given to a
 * constructor and also saved to and restored from the instance-state bundle, so a fragment
 * re-created through the no-argument constructor still knows its artist. Loaded rows and paging
 * counters are cached in the "xiami" TemplateListDataCache under a key ending in the artist id,
 * giving each artist its own entry. Replies arrive in updateData, which builds rows and posts them
 * to MyHandler; the handler updates the cache and appends the rows. When opened from search, the
 * hosting activity's search controls are hidden.
 */
package com.oppo.swpcontrol.view.xiami.artist;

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
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistAlbumListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
	static final String TAG = ArtistAlbumListFragment.class.getSimpleName();

	/**
	 * Holds the albums of the latest reply, plus the synthetic entry after the first one.
	 */
	List<XMAlbum> tagList = new ArrayList<XMAlbum>();
	private Handler mHandler = new MyHandler();
	String mArtistName = "";

	/**
	 * Page size sent with every request.
	 */
	private int mlimit = 20;
	private int mpage = 1;

	private String mtype;

	private long martist_id;
	private XMArtist martist;
	/**
	 * True once the "all songs" entry is in the list, whether built in updateData or brought back
	 * from the cache; it keeps the entry from being added again on later pages.
	 */
	private boolean hasAddAllsong;
	private int mTotal=0;
	/**
	 * Starts true; each reply and each cache restore overwrites it.
	 */
	private boolean hasMore=true;//defaule it is true

	public ArtistAlbumListFragment() {
	}

	/**
	 * Resets hasAddAllsong and mpage so this fragment starts from the first page with no synthetic
	 * entry added yet.
	 */
	public ArtistAlbumListFragment(String artistName, long artist_id, XMArtist artist) {
		mArtistName = artistName;
		martist_id = artist_id;
		martist = artist;
		hasAddAllsong=false;
		mpage=1;
	}

	public ArtistAlbumListFragment(XMArtist artist) {
		this(artist, false);
	}

	/**
	 * The single-argument constructor passes false here; isFromSearch is inherited, decides which
	 * search controls are hidden, and is passed on to SongListFragment.
	 */
	public ArtistAlbumListFragment(XMArtist artist,boolean isFromSearch) {
		mArtistName = artist.getArtist_name();
		martist_id = artist.getArtist_id();
		martist = artist;
		hasAddAllsong=false;
		mpage=1;
    	this.isFromSearch=isFromSearch;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("artistName", mArtistName);
		outState.putLong("artist_id", martist_id);
		outState.putSerializable("artist", martist);
		outState.putBoolean("isFromSearch", isFromSearch);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mArtistName = savedInstanceState.getString("artistName");
			martist_id = savedInstanceState.getLong("artist_id");
			martist = (XMArtist) savedInstanceState.getSerializable("artist");
			isFromSearch = savedInstanceState.getBoolean("isFromSearch");
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        myView = super.onCreateView(inflater, container, savedInstanceState);
        // Only search-launched instances hide search controls; MusicActivity hides just its
        // button, while FavoriteActivity hides both the button and the search view.
        if(isFromSearch){
        	if(getActivity() instanceof MusicActivity){
        		MusicActivity.hideActionbarSearchBtn();
        }else if (getActivity() instanceof FavoriteActivity) {
        	FavoriteActivity.hideActionbarSearchBtn();
        	FavoriteActivity.hideActionbarSearch();
        }
    }
        return myView;
    }

	@Override
	public void showItemlist() {
		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);
		gListView.setOnItemClickListener(new onMyItemClick());
		gListView.setOnLoadListener(ArtistAlbumListFragment.this);
		// Same three cases as the new-albums list, keyed by artist id: existing rows only restore
		// counters, cached rows are restored and appended, otherwise the first page is requested
		// after 300 ms. Restoring sets hasAddAllsong because the cached rows already begin with
		// the synthetic entry.
		if(itemlist != null && itemlist.size()>0){
			mTotal = (Integer) TemplateListDataCache.getInstance("xiami").
			getDataMap("XM.getArtistAlbums/"+martist_id).get("total");
			hasMore = (Boolean) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getArtistAlbums/"+martist_id).get("hasMore");
			mpage = (Integer) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getArtistAlbums/"+martist_id).get("page");
			hasAddAllsong=true;
			if(hasMore){
				gListView.setLoadingDone(false);
			}else{
				gListView.setLoadingDone(true);
			}
			
		}else if(TemplateListDataCache.getInstance("xiami").
				getTaglistData("XM.getArtistAlbums/"+martist_id) != null){
			mTotal = (Integer) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getArtistAlbums/"+martist_id).get("total");
			hasMore = (Boolean) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getArtistAlbums/"+martist_id).get("hasMore");
			mpage = (Integer) TemplateListDataCache.getInstance("xiami").
					getDataMap("XM.getArtistAlbums/"+martist_id).get("page");
			hasAddAllsong=true;
			addListData(TemplateListDataCache.getInstance("xiami").getTaglistData("XM.getArtistAlbums/"+martist_id));
		
		}else{
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					requestData();
				}
			}, 300);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title is the artist name, pushed to whichever of the two activities hosts the
		// fragment; any other host gets no title.
		if(getActivity() instanceof MusicActivity){
		MusicActivity.setFragmentTitle(getFragmentTitle());
	}else if (getActivity() instanceof FavoriteActivity) {
		FavoriteActivity.setFragmentTitle(getFragmentTitle());
	}
	}
	
	String getFragmentTitle(){
		return mArtistName;
	}

	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		// A page left before its reply arrives builds nothing.
		if (getActivity() == null) {
			return;
		}
		gListView.onLoadComplete();

		Map map=(Map) data;
		// The album list from the reply is used as is and, on the first page, changed in place by
		// inserting the synthetic entry.
		tagList = (List<XMAlbum>) map.get("List<XMAlbum>");
		int artistCount = tagList.size();
		mTotal = (Integer) map.get("total");
		hasMore =(Boolean) map.get("more");
		Log.i(TAG, "the mpage is "+mpage);
		Log.i(TAG, "the hasAddAllsong is "+hasAddAllsong);

		Log.i(TAG, "updateData tagCount = " + artistCount);
		List<GeneralListItem> xlist = new ArrayList<GeneralListItem>();
		// The synthetic XMAlbum borrows the artist's logo and is flagged with
		// setArtist_allsong(true); inserted at index 0 it becomes the first row, so a first page
		// of 20 albums yields 21 rows. It needs martist, which the constructors and onCreate
		// provide.
		if(!hasAddAllsong){
			new AlbumListItem();
			XMAlbum allsingle = new XMAlbum();
			
			allsingle.setAlbum_name(getString(R.string.xiami_artist_allsongs));
			allsingle.setArtist_id(martist_id);
			allsingle.setArtist_name(mArtistName);
			allsingle.setAlbum_logo(martist.getArtist_logo());
			allsingle.setArtist_allsong(true);
			tagList.add(0, allsingle);
			hasAddAllsong=true;
		}

		int tagCount = tagList.size();
		Log.i(TAG, "updateData tagCount = " + tagCount);
		// Rows carry the album logo, name and the list_enter icon, with no subtitle, and keep the
		// XMAlbum as the object opened on click.
		for (int i = 0; i < tagCount; i++) {
			AlbumListItem tag = new AlbumListItem();
			XMAlbum artist = tagList.get(i);
			tag.setlogOnline(artist.getAlbum_logo());
			tag.setTitle(artist.getAlbum_name());
			tag.setIcon(R.drawable.list_enter);
			tag.setObject(artist);
			xlist.add(tag);
		}
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = xlist;
		mHandler.sendMessage(msg);

		super.updateData(data);
		
		// Advanced after posting, so the next request asks for the following page.
		mpage++;
	}

	@Override
	protected void requestData() {
		// Arguments are artist id, page size, then page number; the reply comes back through
		// updateData.
		XM.getArtistAlbums(martist_id, mlimit, mpage, this);

		super.requestData();
	}

	/**
	 * Row type for this list; it adds a list-of-albums property to GeneralListItem.
	 */
	public class AlbumListItem extends GeneralListItem {

		private List<XMAlbum> Albumlist;

		public List<XMAlbum> getArtistlist() {
			return Albumlist;
		}

		public void setArtistlist(List<XMAlbum> list) {
			this.Albumlist = list;
		}
	}
	/**
	 * Appends rather than replaces, then sets the loading state from hasMore: false while another
	 * page exists, true when none does.
	 */
	private void addListData(List<GeneralListItem> xlist){
		if (itemlist == null) {
			itemlist = new ArrayList<GeneralListItem>();
		}
		itemlist.addAll(xlist);
		myAdapter.notifyDataSetChanged();
		if(hasMore){
			gListView.setLoadingDone(false);
		}else{
			gListView.setLoadingDone(true);
		}
	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
				List<GeneralListItem> xlist = (List<GeneralListItem>) msg.obj;
				// Counters go in as a fresh map and the rows are added to this artist's cached
				// list, so a later visit restores every loaded page.
				Map map=new HashMap();
				map.put("hasMore",hasMore);
				map.put("total",mTotal);
				map.put("page",mpage);
				TemplateListDataCache.getInstance("xiami").
				putDataMap("XM.getArtistAlbums/"+martist_id, map);
				TemplateListDataCache.getInstance("xiami").
				addTaglistData("XM.getArtistAlbums/"+martist_id, xlist);
				addListData(xlist);

			}
		}
	}

	@Override
	public void onLoad() {
		requestData();
	}
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id){
			// The host decides which activity's stack the song list is pushed onto; the row object
			// is cast to XMAlbum, which is what updateData stores, including the synthetic entry.
			if(getActivity() instanceof MusicActivity){
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(0, 
						(XMAlbum)itemlist.get(position).getObject(),isFromSearch));
			}else if (getActivity() instanceof FavoriteActivity) {
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SongListFragment(0, 
						(XMAlbum)itemlist.get(position).getObject(),isFromSearch));
			}
		}
	}
}
