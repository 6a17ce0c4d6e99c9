/*
 * Shows the songs of one Xiami source (a plain album, an artist's full song list, a rank, a
 * collect, or the type 4 and 5 recommended lists) inside the playlist template, with a cover
 * header, play-all row and favorite button. The runtime type of mData, or mType 4/5, picks the XM
 * request, the cache key, the header layout and the favorite id in parallel if/else chains, so all
 * of these must be changed together. ShowDataList fills the list from TemplateListDataCache when
 * the request key is cached; otherwise requestData passes this to an XM call, and updateData takes
 * the result map and posts it to MyHandler, which appends it to songlist, caches it and refreshes
 * the header. Each instance registers itself in the static fragmentList so that one
 * favorite-change message can update every open list's favorite button. Scroll callbacks toggle
 * the activity title once the cover header scrolls away.
 */
package com.oppo.swpcontrol.view.xiami.songlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.PlayListTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateListDataCache;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicListPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicListPopupMenu;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMRank;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongListFragment extends PlayListTemplateFragment implements
		PullToLoadListView.OnLoadListener, PullToLoadListView.OnMyScrollListener {
	static final String TAG = SongListFragment.class.getSimpleName();
	/**
	 * Songs parsed by updateData from the latest result; for an artist's full song list it keeps
	 * growing across pages until the last one arrives, and it is nulled in onDestroy.
	 */
	List<XMSong> tagList = new ArrayList<XMSong>();
	/**
	 * Title shown in the cover header and the action bar; saved and restored across instance state
	 * together with mData.
	 */
	String mCatogoryName = "";
	private List<XMSong> songlist;
	/**
	 * Static, so it points at the handler of the most recently created fragment; each fragment
	 * posts its own data through mInstanceHandler instead.
	 */
	public static MyHandler mHandler;
	private MyHandler mInstanceHandler;
	/**
	 * Source of the list; its class selects the request, cache key, header and favorite id, and it
	 * must be Serializable because onSaveInstanceState casts it.
	 */
	private Object mData;
	/**
	 * Registry of live instances used to fan out favorite changes; entries are added by every
	 * constructor and removed in onDetach, onDestroy and onBackClicked.
	 */
	public static List<SongListFragment> fragmentList;
	/**
	 * Page size and next page number for the artist song request, the only paged request here;
	 * mpage is post-incremented on each call.
	 */
	private int mlimit = 2000;
	private int mpage = 1;
	/**
	 * True while more pages remain; addListData maps it onto the list's loading-done flag.
	 */
	private boolean hasMore = true;
	/**
	 * Song total reported by the server, shown in the play-all header for types 4/5 and an
	 * artist's full song list.
	 */
	private int mTotal = 0;
	private String mSubtitle;
	private String mCoverUrl;
	private String mtitle;
	private String mtype;

	public SongListFragment() {
		super(0);
		addToFragmentList(this);
	}

	public SongListFragment(String data) {
		super(0);
		mData = data;
		addToFragmentList(this);
	}

	public SongListFragment(int type, XMAlbum data) {
		super(type);
		mData = data;
		if (data != null && data.getAlbum_name() != null)
			mCatogoryName = data.getAlbum_name();
		addToFragmentList(this);

	}

	public SongListFragment(int type, XMAlbum data, boolean isFromSearch) {
		super(type);
		mData = data;
		if (data != null && data.getAlbum_name() != null)
			mCatogoryName = data.getAlbum_name();
		addToFragmentList(this);
		this.isFromSearch = isFromSearch;
	}

	public SongListFragment(int type, XMCollect data) {
		super(type);
		mData = data;
		if (data != null && data.getCollect_name() != null)
			mCatogoryName = data.getCollect_name();
		addToFragmentList(this);
	}

	public SongListFragment(int type, XMCollect data, boolean isFromSearch) {
		super(type);
		mData = data;
		if (data != null && data.getCollect_name() != null)
			mCatogoryName = data.getCollect_name();
		addToFragmentList(this);
		this.isFromSearch = isFromSearch;
	}

	public SongListFragment(int type, XMRank data) {
		super(type);
		mData = data;
		if (data != null && data.getTitle() != null)
			mCatogoryName = data.getTitle();
		addToFragmentList(this);
	}

	/**
	 * Only types 4 and 5 use the string, as both title and mData; any other type leaves mData null
	 * and the title empty.
	 */
	public SongListFragment(int type, String data) {
		super(type);
		if (type == 4) {
			mCatogoryName = data;
			mData = mCatogoryName;
		} else if (type == 5) {
			mCatogoryName = data;
			mData = mCatogoryName;
		}
		addToFragmentList(this);
	}

	/**
	 * Creates the registry lazily and skips an instance already present, so calling it more than
	 * once for the same fragment adds it once.
	 */
	public static void addToFragmentList(SongListFragment obj) {
		if (obj == null) {
			Log.d(TAG, "the obj is null");
			return;
		}
		if (fragmentList == null) {
			fragmentList = new ArrayList<SongListFragment>();
		}

		if (fragmentList.contains(obj)) { // if it contains return immediate
			return;
		} else {
			Log.d(TAG, "add obj " + obj);
			fragmentList.add(obj);
			Log.d(TAG, "the fragmentList size is " + fragmentList.size());
		}
	}

	public static List<SongListFragment> getFragmentList() {
		return fragmentList;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the source, title and search flag so onCreate can rebuild the same list after the
		// fragment is recreated.
		super.onSaveInstanceState(outState);
		outState.putSerializable("data", (java.io.Serializable) mData);
		outState.putString("CatogoryName", mCatogoryName);
		outState.putBoolean("isFromSearch", isFromSearch);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the system recreated the fragment; a fresh instance keeps what its
		// constructor set.
		if (savedInstanceState != null) {
			mData = savedInstanceState.getSerializable("data");
			mCatogoryName = savedInstanceState.getString("CatogoryName");
			isFromSearch = savedInstanceState.getBoolean("isFromSearch");
		}
		// Handler is created here and the static mHandler is repointed, so messages sent through
		// the static field now reach this latest fragment.
		mInstanceHandler = new MyHandler();
		mHandler = mInstanceHandler;
		isFav = false;
	}
	public void UpdataLoveState(){
	}

	@Override
	public void ShowDataList() {
		// An artist's full song list gets an adapter that also receives the album; every other
		// source uses the template's default adapter.
		super.ShowDataList();
		if (mData instanceof XMAlbum) {
			if (((XMAlbum) mData).getIsArtist_allsong())
				mItemAdapter = new XMAlbumSongListListViewAdapter(
						playListView.getContext(), songlist, (XMAlbum) mData);
			else
				mItemAdapter = new XMAlbumSongListListViewAdapter(
						playListView.getContext(), songlist);
			playListView.setAdapter(mItemAdapter);
		} else {
			super.setListViewAdapter();
		}

		playListView.setHeaderDividersEnabled(true);
		playListView.setOnMyScrollListener(this);
		playListView.setOnItemClickListener(new onMyItemClick());
		playListView.setOnLoadListener(this);
		// Types 4 and 5 have no logo in mData, so the header starts with only the title;
		// setCoverHeader(List) later adds the first song's cover.
		if (mType == 4) {
			setCoverHeader(getFragmentTitle(), "", null, 0);

		}else if(mType == 5)
		{
			setCoverHeader(getFragmentTitle(), "", null, 0);
		}
		else
			setCoverHeader();
		// A cache hit shows the stored list at once; otherwise the block views are shown until
		// requested data reaches updateData.
		if(TemplateListDataCache.getInstance("xiami").getPlaylistData(getRequestKey())!=null){
			getCachedData();
		}else {
			showBlockViews();
		}
	}

	/**
	 * Shows the fragment title in the action bar only once the list has scrolled past its first
	 * row, and clears it when back at the top; it also hides the search button when this list was
	 * opened from search.
	 */
	void updateTitleTmp() { // set title
		if (playListView.getFirstVisiblePosition() > 0) {
			Log.d(TAG, "set title");
			if (getActivity() instanceof MusicActivity) {
				MusicActivity.setFragmentTitle(getFragmentTitle());
				MusicActivity.setTitleVisible(true);
				MusicActivity.hideActionbarSearch();
			} else if (getActivity() instanceof FavoriteActivity) {
				FavoriteActivity.setTitleVisible(true);
				FavoriteActivity.setFragmentTitle(getFragmentTitle());
				FavoriteActivity.hideActionbarSearch();
			}
		} else {
			Log.d(TAG, "not set title");
			if (getActivity() instanceof MusicActivity) {
				MusicActivity.setFragmentTitle("");
				MusicActivity.setTitleVisible(false);
				MusicActivity.hideActionbarSearch();
			} else if (getActivity() instanceof FavoriteActivity) {
				FavoriteActivity.setFragmentTitle("");
				FavoriteActivity.setTitleVisible(false);
				FavoriteActivity.hideActionbarSearch();
			}
		}
		if (getActivity() instanceof FavoriteActivity) {
			if(isFromSearch){
				FavoriteActivity.hideActionbarSearchBtn();
			}
			else{
				FavoriteActivity.showActionbarSearchBtn();
			}
			FavoriteActivity.leftBtn.setVisibility(View.VISIBLE);
		} else if (getActivity() instanceof MusicActivity) {
			if(isFromSearch){
				MusicActivity.hideActionbarSearchBtn();
			}else{
				MusicActivity.showActionbarSearchBtn();
			}
			
		}
	}

	/**
	 * Same title toggle as above but driven by the position onScroll passes in; it does not change
	 * the search buttons or the back button.
	 */
	void updateTitleTmp(int firstvisible) { // set title
		if (firstvisible > 0) {
			Log.d(TAG, "set title");
			if (getActivity() instanceof MusicActivity) {
				MusicActivity.setFragmentTitle(getFragmentTitle());
				MusicActivity.setTitleVisible(true);
				MusicActivity.hideActionbarSearch();
			} else if (getActivity() instanceof FavoriteActivity) {
				FavoriteActivity.setTitleVisible(true);
				FavoriteActivity.setFragmentTitle(getFragmentTitle());
				FavoriteActivity.hideActionbarSearch();
			}
		} else {
			Log.d(TAG, "not set title");
			if (getActivity() instanceof MusicActivity) {
				MusicActivity.setFragmentTitle("");
				MusicActivity.setTitleVisible(false);
				MusicActivity.hideActionbarSearch();
			} else if (getActivity() instanceof FavoriteActivity) {
				FavoriteActivity.setFragmentTitle("");
				FavoriteActivity.setTitleVisible(false);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateTitleTmp();// set title
	}

	String getFragmentTitle() {
		return mCatogoryName;
	}

	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		// Ends the pull-to-load footer state before the result is parsed, including when another
		// page will be requested right away.
		playListView.onLoadComplete();
		int tagCount = 0;
		// Each source puts its songs under a different key of the result map: "List<XMSong>" for
		// types 4/5, artist songs and the fallback, "XMAlbum", "XMRank" or "XMCollect" otherwise.
		if (mType == 4 || mType == 5) {

			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) data;
			tagList = (List<XMSong>) dataMap.get("List<XMSong>");

			tagCount = tagList.size();
			mTotal = (Integer) dataMap.get("total");
			hasMore = false;
			mSubtitle = "";
		} else if (mData instanceof XMAlbum) {
			if (((XMAlbum) mData).getIsArtist_allsong()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) data;
				// tagList is null only after onDestroy; otherwise each page is appended to the
				// songs already gathered.
				if (tagList == null)
					tagList = (List<XMSong>) dataMap.get("List<XMSong>");
				else {
					List<XMSong> listTmp = (List<XMSong>) dataMap
							.get("List<XMSong>");
					for (int i = 0; listTmp != null && i < listTmp.size(); i++) {
						tagList.add(listTmp.get(i));
					}
				}

				tagCount = tagList.size();
				Log.i(TAG, "updateData tagCount = " + tagCount);
				mTotal = (Integer) dataMap.get("total");
				hasMore = (Boolean) dataMap.get("more");

				// Pages keep being requested until "more" is false, and only then is the list
				// shown. Example: 4500 songs with mlimit 2000 trigger pages 1, 2 and 3, and a
				// single message carries all 4500 songs.
				if (hasMore) {
					Log.d(TAG, "has more data don't show list now");
					requestData();
					return;
				}
				
				// When the album has no artist name, the first song's singers become both the
				// subtitle and the album's artist name, so later headers built from getArtist_name
				// show it; otherwise mSubtitle is null and setSubtitle is skipped.
				if (tagList != null && !tagList.isEmpty() && tagList.get(0) != null
						&& (((XMAlbum) mData).getArtist_name() == null || ((XMAlbum) mData)
								.getArtist_name().equals(""))) {
					mSubtitle = tagList.get(0).getSingers();
					((XMAlbum) mData).setArtist_name(tagList.get(0)
							.getSingers());
				}else{
					mSubtitle = null;
				}
			} else {
				hasMore = false;
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) data;
				// A plain album arrives whole under "XMAlbum", with its songs inside it, so it
				// needs no paging.
				XMAlbum mmData = (XMAlbum) dataMap.get("XMAlbum");
				tagList = mmData != null ? mmData.getSongs() : null;

				if (mmData != null
						&& (((XMAlbum) mData).getArtist_name() == null
						|| ((XMAlbum) mData).getArtist_name().equals(""))) {
					mSubtitle = mmData.getArtist_name();
					if (tagList != null && !tagList.isEmpty() && tagList.get(0) != null)
						((XMAlbum) mData).setArtist_name(tagList.get(0)
								.getSingers());
				}
				else{
					mSubtitle = null;//null 时不在设置该　info
				}
			}
		} else if (mData instanceof XMRank) {
			hasMore = false;
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) data;
			XMRank mmData = (XMRank) dataMap.get("XMRank");
			mSubtitle = "";
			tagList = mmData.getSongs();
		} else if (mData instanceof XMCollect) {
			hasMore = false;
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) data;
			XMCollect mmData = (XMCollect) dataMap.get("XMCollect");
			mSubtitle = "";
			tagList = mmData.getSongs();
		} else {
			hasMore = false;
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) data;
			tagList = (List<XMSong>) dataMap.get("List<XMSong>");

			tagCount = tagList.size();
		}

		// msg.obj is tagList itself, so for an artist's full song list it carries every gathered
		// page, which addListData appends to songlist in one step.
		mIsBlockShow = true;
		// the handler shows the list and stores it in the cache
		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = tagList;
		mInstanceHandler.sendMessage(msg);
	}

	/**
	 * Runs list updates and favorite messages for this fragment; messages for a fragment whose
	 * adapter was cleared in onDestroy are dropped.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage msg.what = " + msg.what);
			switch (msg.what) {
			case HANDLER_MSG_TYPE_UPDATE_DATA: {
				if (mItemAdapter == null) // this list was destroyed before its data came
					break;
				playListView.setVisibility(View.VISIBLE);
				hideTimeOutAndLoading();
				List<XMSong> songlistTmp = (List<XMSong>) msg.obj;
				addListData(songlistTmp);
				// Page state and the whole songlist are cached under the request key, so reopening
				// the same source goes through getCachedData without a request.
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("hasMore", hasMore);
				dataMap.put("total", mTotal);
				dataMap.put("page", mpage);
				TemplateListDataCache.getInstance("xiami").putDataMap(getRequestKey(), dataMap);
				TemplateListDataCache.getInstance("xiami").addPlaylistData(getRequestKey(), songlist);
				// An empty result shows the no-content view instead of an empty list.
				if(songlist!=null&&songlist.size()<=0){
					showNoContentView();
				}
				setPlayAllItemInfo();
				break;
			}
			// The map holds "result", "type" and an "item" map with "id", "itemType" and
			// "subType"; radio changes are ignored and every registered fragment checks the
			// subType and id against its own source.
			case FAV_MSG_CHANGE:
				Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
				Log.d(TAG, "the map is " + dataMap);
				boolean result = (Boolean) dataMap.get("result");

				String musictype = (String) dataMap.get("type");
				if (musictype.equals("radio")) {
					Log.d(TAG, "the type is  radio, so don't handle and break");
					break;
				}
				Map<String, Object> item = (Map<String, Object>) dataMap
						.get("item");
				String id = (String) item.get("id");
				String itemType = (String) item.get("itemType");
				String subType = (String) item.get("subType");
				Log.d(TAG, "the id is " + id);
				Log.d(TAG, "the itemType is " + itemType);
				Log.d(TAG, "the subType is " + subType);
				Log.d(TAG, "the favorite is " + result);
				List<SongListFragment> l = getFragmentList();
				for (int i = 0; (l != null) && i < l.size(); i++) {
					SongListFragment obj = l.get(i);
					obj.updataIsFavorite(subType, id, result);
				}

				break;
			// Re-queries the favorite state of this fragment's source.
			case FAV_MSG_NEED_QUREY_IS_FAVORITE_INFO: {
				qureySonglistIsInMyMusicData();
				break;
			}
			// Redraws rows without changing the list.
			case MSG_FRESH_ADAPTER:
				if (mItemAdapter != null) {
					mItemAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Click positions include the header rows, so the header count is subtracted first. Example:
	 * with 2 headers, position 2 becomes 0 and plays the first song, position 1 becomes -1, the
	 * row just above the songs, and plays all; earlier headers give less than -1 and do nothing.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d(TAG, "the onItemClicked position is " + position);
			int heardcount = playListView.getHeaderViewsCount();
			position = position - heardcount;
			if ((songlist == null) || (songlist.size() <= 0)) {
				return;
			}
			if (position >= 0) {
				// Starts playback at the clicked song, passing the whole list and a queue name
				// built from "xiami/" and the current time.
				PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
						HomeActivity.mContext,
						new PlayAndSyncMusic.PlaySyncParas(
								songlist,
								(SyncMediaItem) (songlist.get(position)),
								"xiami/" + System.currentTimeMillis(), -1,
								position));
			} else if (position == -1) {
				// play all

				XMSong playSong = (XMSong) PlayAndSyncMusic
						.getFirstAllowStreamedTrack(songlist);
				position = 0;// Update play index
				PlayAndSyncMusic.startPlayAllAndSyncMusic(
						HomeActivity.mContext,
						new PlayAndSyncMusic.PlaySyncParas(songlist,
								playSong, "xiami/"
										+ System.currentTimeMillis(), -1,
								position));
			}
		}
	}

	// for set cover header
	void setCoverHeader(List<XMSong> songlist) {
		// Used for types 4/5 only, whose mData is a plain string, so the first song's cover
		// becomes the header image; an empty list leaves the header as it is.
		if (songlist == null || songlist.size() == 0) {
			Log.d(TAG, "the songlist is null, don't setcover header");
			return;
		}

		if (mType == 4) {
			setCoverHeader(songlist.get(0).getCoverUrl(), getFragmentTitle(),
					"", mData, mType);
		} else if (mType == 5) {
			setCoverHeader(songlist.get(0).getCoverUrl(), getFragmentTitle(),
					"", mData, mType);
		}
	}

	/**
	 * The last argument is a type code: 0 plain album, 1 artist's full song list, 2 rank, 3
	 * collect, the same codes used as subType in the favorite query; a string mData matches no
	 * branch.
	 */
	void setCoverHeader() {
		if (mData instanceof XMAlbum) {
			if (((XMAlbum) mData).getIsArtist_allsong()) {
				setCoverHeader(((XMAlbum) mData).getAlbum_logo(),
						getFragmentTitle(), ((XMAlbum) mData).getArtist_name(),
						mData, 1);

			} else {
				setCoverHeader(((XMAlbum) mData).getAlbum_logo(),
						getFragmentTitle(), ((XMAlbum) mData).getArtist_name(),
						mData, 0);
			}
		} else if (mData instanceof XMRank) {
			setCoverHeader(((XMRank) mData).getLogo(), getFragmentTitle(), "",
					mData, 2);
		} else if (mData instanceof XMCollect) {
			setCoverHeader(((XMCollect) mData).getCollect_logo(),
					getFragmentTitle(), "", mData, 3);
		}
	}

	@Override
	protected void setCoverHeader(String title, String subtitle, Object data,
			int type) {
		// Also starts a favorite query and wires the more and favorite buttons, then dims both to
		// 0.3 alpha when songlist is non-null and none of its items can play; the loop leaves i
		// equal to the size only in that case. A null songlist keeps full alpha.
		super.setCoverHeader(title, subtitle, data, type);
		qureySonglistIsInMyMusicData();
		mtitle = title;
		Log.d(TAG, "the title is " + title);
		CoverHeader
				.findViewById(
						R.id.template_playlist_cover_header_more_layout)
				.setOnClickListener(new MyOnClickListener());
		CoverHeader
				.findViewById(
						R.id.template_playlist_cover_header_favorite_layout)
				.setOnClickListener(new MyOnClickListener());
		int i = 0;
		for (; (songlist != null) && (i < songlist.size()); i++) {
			if ((songlist.get(i) instanceof SyncMediaItem)
					&& (((SyncMediaItem) songlist.get(i)).isCanPlay())) {
				break;
			}
		}

		// dim the buttons when no song can be played
		if ((songlist != null && i == songlist.size())) {
			CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout).setAlpha(0.3f);
			CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite_layout).setAlpha(0.3f);
		} else {
			CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout).setAlpha(1.0f);
			CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite_layout).setAlpha(1.0f);
		}
		
	}

	@Override
	protected void setCoverHeader(String coverurl, String title,
			String subtitle, Object data, int type) {
		// Records the cover URL and title because the favorite button passes them to
		// FavoriteControl; unlike the overload above it does not dim the buttons.
		super.setCoverHeader(coverurl, title, subtitle, data, type);
		qureySonglistIsInMyMusicData();
		mCoverUrl = coverurl;
		mtitle = title;
		Log.d(TAG, "the coverurl is " + coverurl);
		Log.d(TAG, "the title is " + title);
		CoverHeader
				.findViewById(
						R.id.template_playlist_cover_header_more_layout)
				.setOnClickListener(new MyOnClickListener());
		CoverHeader
				.findViewById(
						R.id.template_playlist_cover_header_favorite_layout)
				.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void setSubtitle(String subtitle) {
		super.setSubtitle(subtitle);
	}

	/**
	 * Builds the item type, id and subType from the source, using the same subType codes that
	 * updataIsFavorite compares against; types 4/5 send an empty id, and the fixed "11" argument
	 * is sent for every source.
	 */
	void qureySonglistIsInMyMusicData() {
		List<String> ids = new ArrayList<String>();
		String itemtype = "";
		String itemId = "";
		String subType = "";
		if (mData instanceof XMAlbum
				&& !((XMAlbum) mData).getIsArtist_allsong()) {
			itemId = ((XMAlbum) mData).getId();
			itemtype = "album";
			subType = "0";

		} else if (mData instanceof XMAlbum
				&& ((XMAlbum) mData).getIsArtist_allsong()) {
			itemId = "" + ((XMAlbum) mData).getArtist_id();
			itemtype = "playlist";
			subType = "1";
		} else if (mData instanceof XMRank) {
			itemId = "" + ((XMRank) mData).getType();
			itemtype = "playlist";
			subType = "2";
		} else if (mData instanceof XMCollect) {
			itemId = "" + ((XMCollect) mData).getList_id();
			itemtype = "playlist";
			subType = "3";
		} else if (mType == 4 || mType == 5) {
			itemtype = "playlist";
			subType = mType + "";
		}
		FavoriteControl.isItemInMyMusicData(itemtype, itemId, "11", subType);
	}

	
	/**
	 * Requires that both the playlist data and the data map for the request key are cached, as
	 * ShowDataList checks for the playlist data; restoring the page and hasMore lets later loads
	 * continue where the cached request stopped.
	 */
	private void getCachedData() {
		Log.d(TAG, "getCachedData");
		mTotal =(Integer)TemplateListDataCache.getInstance("xiami").getDataMap(getRequestKey()).get("total");
		hasMore = (Boolean)TemplateListDataCache.getInstance("xiami").getDataMap(getRequestKey()).get("hasMore");
		mpage = (Integer)TemplateListDataCache.getInstance("xiami").getDataMap(getRequestKey()).get("page");
		mIsBlockShow = true;
		playListView.setVisibility(View.VISIBLE);
		hideTimeOutAndLoading();
		addListData(TemplateListDataCache.getInstance("xiami").getPlaylistData(getRequestKey()));
		if (playListView != null) {
			if (mType == 4 || mType == 5) {
				setPlayAllHeader(songlist, mTotal, mData, mType);
				setCoverHeader(songlist);
			} else if (mData instanceof XMAlbum) {
				if (((XMAlbum) mData).getIsArtist_allsong()) {
					setPlayAllHeader(songlist, mTotal, mData, mType);
					// mSubtitle is not cached, so on a new fragment it is still null here and the
					// first song's artist fills the subtitle.
					if (mSubtitle != null) {
						setSubtitle(mSubtitle);
					} else if (this.songlist != null && this.songlist.size() > 0) {
						Log.d(TAG,
								"the artist is "
										+ this.songlist.get(0).getArtist()
										+ ":"
										+ this.songlist.get(0).getSingers());
						mSubtitle = this.songlist.get(0).getArtist();
						setSubtitle(mSubtitle);
					
					} else {
						setSubtitle(mSubtitle);
					}
				} else {
					setPlayAllHeader(songlist, mData, mType);
					if (mSubtitle != null) {
						setSubtitle(mSubtitle);
					} else if (this.songlist != null && this.songlist.size() > 0) {
						Log.d(TAG,
								"the artist is "
										+ this.songlist.get(0).getArtist()
										+ ":"
										+ this.songlist.get(0).getArtist_name());
						mSubtitle = this.songlist.get(0).getArtist();
						setSubtitle(mSubtitle);
					} else {
						setSubtitle(mSubtitle);
					}
				}
			} else {
				setPlayAllHeader(songlist, mData, mType);
			}
		} else {
			Log.d(TAG,
					"this SongListFragment is not visible, So don't process the data msg");
		}
		
	
		
	}
	/**
	 * Types 4/5 always ask for 100 songs; the artist request sends the current page and then
	 * advances it, so the first call asks for page 1 and leaves mpage at 2. Other sources are
	 * fetched in one call.
	 */
	@Override
	protected void requestData() {
		Log.d(TAG, "requestData...");
		if (mType == 4) {
			XM.getRecommendDailySongs(100, null, null, null, this);
		} else if (mType == 5) {
			XM.getRecommendHotSongs(100, this);
		} else if (mData instanceof XMAlbum) {
			if (((XMAlbum) mData).getIsArtist_allsong()) {
				XM.getArtistHotSongs(((XMAlbum) mData).getArtist_id(), mlimit,
						mpage++, this);
			} else {
				XM.getAlbum(((XMAlbum) mData).getAlbum_id(), true, this);
			}
		} else if (mData instanceof XMRank) {
			XM.getRank(((XMRank) mData).getType(), 0L, this);
		} else if (mData instanceof XMCollect) {
			XM.getCollect(((XMCollect) mData).getList_id(), false, this);
		}
	}

	/**
	 * Mirrors the branches of requestData; the artist key has no page in it, so its cache entry
	 * holds all pages. A source that matches no branch gets an empty key.
	 */
	protected  String  getRequestKey() {
		String key = "";
		if (mType == 4) {
			key = "XM.getRecommendDailySongs/100";
		} else if (mType == 5) {
			key = "XM.getRecommendHotSongs/100";
		} else if (mData instanceof XMAlbum) {
			if (((XMAlbum) mData).getIsArtist_allsong()) {
				key = "XM.getArtistHotSongs/"
						 +((XMAlbum) mData).getArtist_id();
			} else {
				key =  "XM.getAlbum/" + ((XMAlbum) mData).getAlbum_id();
			}
		} else if (mData instanceof XMRank) {
			key= "XM.getRank/" + ((XMRank) mData).getType();
		} else if (mData instanceof XMCollect) {
			key= "XM.getCollect/" + ((XMCollect) mData).getList_id();
		}
		return key;
	}

	/**
	 * Appends rather than replaces, so a cached list and later pages add up; mItemAdapter must be
	 * set, which ShowDataList does before any data arrives.
	 */
	private void addListData(List<XMSong> songlist) {
		if (songlist == null) {
			Log.d(TAG, "the list data is null, don't add to songlist");
			return;
		}

		if (this.songlist == null) {
			this.songlist = new ArrayList<XMSong>();
		}

		this.songlist.addAll(songlist);

		mItemAdapter.setList(this.songlist);
		mItemAdapter.notifyDataSetChanged();
		// Keeps the pull-to-load footer active only while more pages exist.
		if (hasMore) {
			playListView.setLoadingDone(false);
		} else {
			playListView.setLoadingDone(true);
		}
	}

	void setPlayAllItemInfo() {
		// Skipped when the fragment is not visible, so a list filled in the background gets its
		// play-all header from getCachedData on the next ShowDataList instead.
		if (playListView != null && isVisible()) {
			if (mType == 4 || mType == 5) {
				setPlayAllHeader(songlist, mTotal, mData, mType);
				setCoverHeader(songlist);
			} else if (mData instanceof XMAlbum) {
			  	if (((XMAlbum) mData).getIsArtist_allsong()) {
					setPlayAllHeader(songlist, mTotal, mData, mType);
					if (mSubtitle != null) {
						setSubtitle(mSubtitle);
					}
				} else {
					setPlayAllHeader(songlist, mData, mType);
					if (mSubtitle != null) {
						setSubtitle(mSubtitle);
					}

				}
			} else {
				setPlayAllHeader(songlist, mData, mType);
			}
		} else {
			Log.d(TAG,
					"this SongListFragment is not visible, So don't process the data msg");
		}
	}

	/**
	 * type is the subType code sent with the favorite change; types 4/5 match on the code alone,
	 * other sources must also match their own id, and a message for another item leaves the icon
	 * and isFav unchanged.
	 */
	void updataIsFavorite(String type, String item_id, boolean favorite) {
		if (btnFastFav == null) {
			Log.d(TAG, "the btnFastFav is null, don't updateIsFavorite");
			return;
		}
		if (mType == 4) {
			if (type.equals("4") && favorite) {
				Log.d(TAG, "set faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
				isFav = true;
			} else if (type.equals("4") && !favorite) {
				Log.d(TAG, "set not faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
				isFav = false;
			}
		} else if (mType == 5) {
			if (type.equals("5") && favorite) {
				Log.d(TAG, "set faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
				isFav = true;
			} else if (type.equals("5") && !favorite) {
				Log.d(TAG, "set not faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
				isFav = false;
			}
		} else if (mData instanceof XMAlbum) {
			if (((XMAlbum) mData).getIsArtist_allsong()) {
				if (type.equals("1")
						&& item_id.equals("" + ((XMAlbum) mData).getArtist_id())
						&& favorite) {
					Log.d(TAG, "set faved");
					btnFastFav
							.setImageResource(R.drawable.menu_music_fav_icon_prs);
					isFav = true;
				} else if (type.equals("1")
						&& item_id.equals("" + ((XMAlbum) mData).getArtist_id())
						&& !favorite) {
					Log.d(TAG, "set not faved");
					btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
					isFav = false;
				}
			} else {
				if (type.equals("0")
						&& item_id.equals(""
								+ ((XMAlbum) mData).getAlbum_id()) && favorite) {
					Log.d(TAG, "set faved");
					btnFastFav
							.setImageResource(R.drawable.menu_music_fav_icon_prs);
					isFav = true;
				} else if (type.equals("0")
						&& item_id.equals(""
								+ ((XMAlbum) mData).getAlbum_id())
						&& !favorite) {
					Log.d(TAG, "set not faved");
					btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
					isFav = false;
				}
			}
		} else if (mData instanceof XMRank) {
			if (type.equals("2")
					&& item_id.equals(((XMRank) mData).getType()) && favorite) {
				Log.d(TAG, "set faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
				isFav = true;
			} else if (type.equals("2")
					&& item_id.equals(((XMRank) mData).getType()) && !favorite) {
				Log.d(TAG, "set not faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
				isFav = false;
			}
		} else if (mData instanceof XMCollect) {
			if (type.equals("3")
					&& item_id.equals(""
							+ ((XMCollect) mData).getList_id()) && favorite) {
				Log.d(TAG, "set faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
				isFav = true;
			} else if (type.equals("3")
					&& item_id.equals(""
							+ ((XMCollect) mData).getList_id())
					&& !favorite) {
				Log.d(TAG, "set not faved");
				btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
				isFav = false;
			}
		}
	}

	@Override
	public void onLoad() {
		// Pull-to-load asks for the next request; for non-paged sources this repeats the same
		// request.
		requestData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only positions 0 and 1 change the title, so scrolling further down skips the work; a
		// fast fling that misses position 1 is corrected when scrolling becomes idle.
		if (firstVisibleItem <= 1) {
			updateTitleTmp(firstVisibleItem);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "the onDestroy called");
		super.onDestroy();
		// Unregisters first so favorite broadcasts no longer reach this instance; clearing
		// mItemAdapter makes a late update message be ignored by the handler.
		if (fragmentList.contains(this)) {
			Log.d(TAG, "remove obj " + this);
			fragmentList.remove(this);
			Log.d(TAG, "the fragmentList size is " + fragmentList.size());
		}
		this.mData = null;
		this.tagList = null;
		songlist = null;
		mHandler = null;
		songlist = null;
		mItemAdapter = null;
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "the onDetach called");
		super.onDetach();
		// Also unregisters here, since a detached fragment must not receive favorite updates even
		// before onDestroy.
		if (fragmentList.contains(this)) {
			Log.d(TAG, "remove obj " + this);
			fragmentList.remove(this);
			Log.d(TAG, "the fragmentList size is " + fragmentList.size());
		}
	}

	@Override
	public void onBackClicked() {
		Log.d(TAG, "the onBackClicked called");

		// Makes the title visible again for the screen being returned to, and unregisters this
		// list before the template handles the back step.
		if (getActivity() instanceof MusicActivity) {
			MusicActivity.setTitleVisible(true);
			MusicActivity.hideActionbarSearch();
		} else if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.setTitleVisible(true);
		}
		if (fragmentList.contains(this)) {
			Log.d(TAG, "remove obj " + this);
			fragmentList.remove(this);
			Log.d(TAG, "the fragmentList size is " + fragmentList.size());
		}
		super.onBackClicked();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, the title is recomputed from the actual first visible position,
		// which also covers flings that skipped position 1.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Log.d(TAG, "the onscrollstate is idle");
			updateTitleTmp();
		}
	}

	/**
	 * Both header buttons do nothing when songlist is non-null but holds no playable song,
	 * matching the dimmed state set in setCoverHeader.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.template_playlist_cover_header_favorite_layout:
				Log.d(TAG, "the favorite layout clicked");
				int i = 0;
				for (; (songlist != null) && (i < songlist.size()); i++) {
					if ((songlist.get(i) instanceof XMSong)
							&& (songlist.get(i).isCanPlay())) {
						break;
					}
				}
				if (songlist != null && i == songlist.size() ) {
					break;
				}
				// isFav, set by updataIsFavorite, decides whether this click adds or removes the
				// favorite.
				if (isFav == false) {

					FavoriteControl.favoriteSongListByTypeAndData(mType, mData,
							true, mCoverUrl, mtitle);
				} else {

					FavoriteControl.favoriteSongListByTypeAndData(mType, mData,
							false, mCoverUrl, mtitle);
				}

				break;
			case R.id.template_playlist_cover_header_more_layout:
				Log.d(TAG, "the more layout clicked");
				int j = 0;
				for (; (songlist != null) && (j < songlist.size()); j++) {
					if ((songlist.get(j) instanceof XMSong)
							&& (songlist.get(j).isCanPlay())) {
						break;
					}
				}
				if (songlist != null && j == songlist.size()      ) {
					break;
				}
				// The popup menu is anchored on the first song; tablets show it at the button's
				// screen position, phones at the bottom of the screen.
				if (songlist != null && songlist.size() > 0) {
					Log.d(TAG, "the songlist is " + songlist.size());
					if (ApplicationManager.getInstance().isTablet()) {
						int[] locations = new int[2];
						v.getLocationOnScreen(locations);
						new PadMusicListPopupMenu(
								v.getContext(),
								ChunkCal.getItemIndex(
										(SyncMediaItem) (songlist.get(0)),
										songlist),
								(SyncMediaItem) (songlist.get(0)), songlist,
								"xiami/" + System.currentTimeMillis(), mData,
								mType).showAtLocation(v, Gravity.NO_GRAVITY,
								locations[0], locations[1]);
					} else {
						new MusicListPopupMenu(
								v.getContext(),
								ChunkCal.getItemIndex(
										(SyncMediaItem) (songlist.get(0)),
										songlist),
								(SyncMediaItem) (songlist.get(0)), songlist,
								"xiami/" + System.currentTimeMillis(), mData,
								mType).showAtLocation(v, Gravity.BOTTOM, 0, 0);
					}

				}
				break;
			}
		}

	}

}
