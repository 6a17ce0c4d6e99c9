/*
 * Shows the tracks of an XMLYAlbum or XMLYRank inside the shared playlist template and loads them
 * page by page. requestData asks XMLY for page mpage and then increments it. Loaded pages
 * (XMLYTrackList objects) are handled in updateData, which counts tracks, decides hasMore and
 * passes the page to sendDataToAdd, which posts it to this fragment's handler. The handler appends
 * the page to songlist, stores it in TemplateListDataCache under getRequestKey, refreshes the
 * headers and, while pages remain, calls requestData again, so a whole album loads as a chain. A
 * static registry of live instances lets one favorite result update the favorite button of every
 * open list.
 */
package com.oppo.swpcontrol.view.ximalaya.tracklist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List fragment for one album, rank chart or string source; it implements the template list's
 * load-more and scroll callbacks so it can pull further pages and switch the action-bar title
 * while scrolling.
 */
public class TrackListFragment extends PlayListTemplateFragment implements PullToLoadListView.OnLoadListener,PullToLoadListView.OnMyScrollListener
{

    static final String TAG = TrackListFragment.class.getSimpleName();
    /**
     * Static so outside senders reach the most recently created fragment; onCreate replaces it and
     * onDestroy clears it only while it still points at this fragment's own handler.
     */
    public static MyHandler mHandler;
    /**
     * This instance's own handler; sendDataToAdd posts here, so pages reach the fragment that
     * asked for them even after a newer fragment has replaced mHandler.
     */
    private MyHandler mPageHandler;

    /**
     * Registry of live instances, created lazily by addToFragmentList and emptied by onDestroy,
     * onDetach and onBackClicked; the favorite-change message walks it.
     */
    public static List<TrackListFragment> fragmentList;
    /**
     * XMLYAlbum, XMLYRank or String; in most methods its runtime class, not mType, chooses the
     * request, cache key, adapter, header and favorite subtype.
     */
    private Object mData;
    /**
     * Every track shown so far; addListData appends each page or cached block to it, so it grows
     * across pages.
     */
    private List<XMLYTrack> songlist;
    /**
     * Artist line under the title; for albums it is the album artist, or the common artist of all
     * tracks, or empty when they differ.
     */
    private String mSubtitle;
    private String mCoverUrl;
    private String mtitle;
    /**
     * Page size set on XMLY before each request, and the threshold below which the reported total
     * is replaced by the real count of received tracks.
     */
    private int mlimit = 200;
    /**
     * Next page to request: requestData passes it and then increments it, so while a page is in
     * flight mpage is one above that page's number.
     */
    private int mpage = 1;
    private String mtype;
    /**
     * True while more pages are expected; it decides the chain in updateData and the list's
     * loading-done state in addListData.
     */
    private boolean hasMore = true;
    /**
     * Track count for the play-all header; cached with each page so a cached start shows the same
     * number.
     */
    private int mTotal = 0;
    XMLYTrackList xmlyTrackList;
    /**
     * Latest page received; sendDataToAdd compares its page id with mpage to drop stale replies.
     */
    XMLYTrackList xmlyTrackListPage;
    /**
     * Tracks of the latest page only; rebuilt on every reply and posted to the handler.
     */
    List<XMLYTrack> tagList = new ArrayList<XMLYTrack>();
    /**
     * Title for the cover header and the action bar; empty unless a constructor or saved state
     * supplies one.
     */
    String mCatogoryName = "";
    
    
    /**
     * Type 0 with no data; mData stays null unless onCreate restores it from saved state, and
     * until then requestData sends nothing and getRequestKey returns an empty key.
     */
    public TrackListFragment()
    {
        super(0);
        addToFragmentList(this);
    }

    /**
     * Album list that is not a rank album; the album title, when present, becomes the fragment
     * title.
     */
    public TrackListFragment(int type,XMLYAlbum data)
    {
        super(type);
        mData = data;
        isRankAlbum = false;
        if (data != null && data.getAlbumTitle() != null)
            mCatogoryName = data.getAlbumTitle();
        addToFragmentList(this);
    }
    
    /**
     * Rank list; the rank title, when present, becomes the fragment title, and isRankAlbum keeps
     * the template's value.
     */
    public TrackListFragment(int type,XMLYRank data)
    {
        super(type);
        mData = data;
        if (data != null && data.getRankTitle() != null)
            mCatogoryName = data.getRankTitle();
        addToFragmentList(this);
    }
    
    /**
     * Only types 4 and 5 keep the string, as both title and data; any other type leaves mData null
     * and the title empty.
     */
    public TrackListFragment(int type,String data)
    {
        super(type);
        if(type == 4)
        {
            mCatogoryName = data;
            mData = mCatogoryName;
        }
        else if(type == 5)
        {
            mCatogoryName = data;
            mData = mCatogoryName;
        }
        addToFragmentList(this);
    }

    /**
     * The boxed Boolean separates this overload from the primitive boolean search one below; a
     * plain true or false literal resolves to the primitive overload, so setting the rank-album
     * flag needs a Boolean object.
     */
    public TrackListFragment(int type, XMLYAlbum data, Boolean isrankalbum)
    {
        super(type);
        mData = data;
        isRankAlbum = isrankalbum;
        if (data != null && data.getAlbumTitle() != null)
            mCatogoryName = data.getAlbumTitle();
        addToFragmentList(this);
    }

    /**
     * Album opened from search; isFromSearch later makes updateTitleTmp hide the action-bar search
     * button and onViewCreated skip showing it.
     */
    public TrackListFragment(int type, XMLYAlbum data, boolean isFromSearch)
    {
        super(type);
        mData = data;
        isRankAlbum = false;
        if (data != null && data.getAlbumTitle() != null)
            mCatogoryName = data.getAlbumTitle();
        addToFragmentList(this);
        this.isFromSearch = isFromSearch;
    }

    /**
     * Type 0 with string data and no title; getRequestKey returns an empty key for it and
     * requestData sends nothing.
     */
    public TrackListFragment(String data)
    {
        super(0);
        mData = data;
        addToFragmentList(this);
    }

    /**
     * Adds obj once; a null argument or an instance already present leaves the registry unchanged.
     */
    public static void addToFragmentList(TrackListFragment obj)
    {
        if (obj == null)
        {
            Log.d(TAG, "the obj is null");
            return;
        }
        if (fragmentList == null)
        {
            fragmentList = new ArrayList<TrackListFragment>();
        }
        if (!fragmentList.contains(obj))
        {
            Log.d(TAG, "add obj " + obj);
            fragmentList.add(obj);
            Log.d(TAG, "the fragmentList size is " + fragmentList.size());
        }
    }

    public static List<TrackListFragment> getFragmentList()
    {
        return fragmentList;
    }
    
    
    /**
     * Saves what the constructors set, so a fragment re-created through the no-argument
     * constructor gets it back in onCreate; the cast throws ClassCastException unless mData is
     * null or Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", (java.io.Serializable) mData);
        outState.putString("CatogoryName", mCatogoryName);
        outState.putBoolean("isRankAlbum", isRankAlbum);
        outState.putBoolean("isFromSearch", isFromSearch);
    }

    /**
     * Restores the saved values before any view exists, so ShowDataList and requestData see the
     * original data after re-creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            mData = savedInstanceState.getSerializable("data");
            mCatogoryName = savedInstanceState.getString("CatogoryName");
            isRankAlbum = savedInstanceState.getBoolean("isRankAlbum");
            isFromSearch = savedInstanceState.getBoolean("isFromSearch");
        }
        // mHandler is static, so each newly created fragment replaces the handler the outside
        // senders use; this fragment's own pages go to mPageHandler. isFav starts false until a
        // favorite result arrives.
        mHandler = new MyHandler();
        mPageHandler = mHandler;
        isFav = false;
    }
    
    /**
     * Builds the list once the template has created its views: albums get their own adapter over
     * songlist, other data the template's adapter, then listeners, the cover header and a zero
     * count are set. A cache entry under getRequestKey fills the list at once; without one the
     * template's loading views are shown.
     */
    @Override
    public void ShowDataList()
    {
        super.ShowDataList();
        if(mData instanceof XMLYAlbum)
        {
            mItemAdapter = new XMLYAlbumSongListListViewAdapter(playListView.getContext(),songlist);
            playListView.setAdapter(mItemAdapter);
        }
        else
        {
            super.setListViewAdapter();
        }
        playListView.setHeaderDividersEnabled(true);
        playListView.setOnMyScrollListener(this);
        playListView.setOnItemClickListener(new onMyItemClick());
        playListView.setOnLoadListener(this);
        // Types 4 and 5 have no cover image, so they use the title-only header with an empty
        // subtitle and type 0.
        if(mType == 4)
        {
            setCoverHeader(getFragmentTitle(), "", null, 0);
        }
        else if(mType == 5)
        {
            setCoverHeader(getFragmentTitle(), "", null, 0);
        }
        else
        {
            setCoverHeader();
        }
        String numunit = getResources().getString(R.string.songnumunit_pl);
        // Albums and ranks use their own unit word for the count.
        if(mData instanceof XMLYRank || mData instanceof XMLYAlbum)
        {
            numunit = getResources().getString(R.string.XMLYRANKsongnumunit_pl);
        }
        // Shows a count of zero until tracks arrive.
        totalSongNum.setText("(" + getResources().getString(R.string.total)
                + 0 + numunit + ")");
        if(TemplateListDataCache.getInstance("ximalaya").getPlaylistData(getRequestKey()) != null)
        {
            //has list cache, get cache data first
            getCachedData();
        }
        else
        {
            showBlockViews();
        }
    }
    
    @Override
    protected void showBlockViews()
    {
        super.showBlockViews();
    }
    
    /**
     * Retries the page that timed out when tracks are already on screen; the timeout page only
     * covers a list that is still empty.
     */
    @Override
    protected void showTimeOutPageView()
    {
        // Nothing shown yet means the first page failed, so numbering restarts at page 1.
        if(mIsBlockShow == false)
        {
            mpage = 1;
        }
        Log.d(TAG, "the mpage is "+mpage);
        // mpage is 2 while page 1 is in flight, so values up to 2 mean the first page is the one
        // that failed.
        if(mpage <= 2)//first page not has data,so show timeout
        {
            super.showTimeOutPageView();
        }
        else
        {
            // Example: page 3 in flight leaves mpage at 4; stepping back to 3 lets requestData ask
            // for page 3 again and move mpage back to 4.
            mpage--;//the page not avaliable,so set to before
            requestData();
        }
    }

    /**
     * Shows the fragment title in the host's action bar once the list has scrolled past its first
     * row, clears it back at the top, and for MusicActivity also sets the search button by
     * isFromSearch; hosts other than MusicActivity and FavoriteActivity get no change.
     */
    void updateTitleTmp()
    {
        if(playListView.getFirstVisiblePosition() > 0)
        {
            Log.d(TAG, "set title");
            if(getActivity() instanceof MusicActivity)
            {
                MusicActivity.setFragmentTitle(getFragmentTitle());
                MusicActivity.setTitleVisible(true);
                MusicActivity.hideActionbarSearch();
            }
            else if(getActivity() instanceof FavoriteActivity)
            {
                FavoriteActivity.setTitleVisible(true);
                FavoriteActivity.setFragmentTitle(getFragmentTitle());
            }
        }
        else
        {
            Log.d(TAG, "not set title");
            if(getActivity() instanceof MusicActivity)
            {
                MusicActivity.setFragmentTitle("");
                MusicActivity.setTitleVisible(false);
                MusicActivity.hideActionbarSearch();
            }
            else if(getActivity() instanceof FavoriteActivity)
            {
                FavoriteActivity.setFragmentTitle("");
                FavoriteActivity.setTitleVisible(false);
            }
        }
        if(getActivity() instanceof MusicActivity)
        {
            if(isFromSearch)
            {
                MusicActivity.hideActionbarSearchBtn();
            }
            else
            {
                MusicActivity.showActionbarSearchBtn();
            }
        }
    }
    
    /**
     * Same title switch, driven by the scroll callback's position instead of the list's; it leaves
     * the search button alone.
     */
    void updateTitleTmp(int firstVisibleItem)
    {
        if(firstVisibleItem > 0)
        {
            Log.d(TAG, "set title");
            if(getActivity() instanceof MusicActivity)
            {
                MusicActivity.setFragmentTitle(getFragmentTitle());
                MusicActivity.setTitleVisible(true);
                MusicActivity.hideActionbarSearch();
            }
            else if(getActivity() instanceof FavoriteActivity)
            {
                FavoriteActivity.setTitleVisible(true);
                FavoriteActivity.setFragmentTitle(getFragmentTitle());
            }
        }
        else
        {
            Log.d(TAG, "not set title");
            if(getActivity() instanceof MusicActivity)
            {
                MusicActivity.setFragmentTitle("");
                MusicActivity.setTitleVisible(false);
                MusicActivity.hideActionbarSearch();
            }
            else if(getActivity() instanceof FavoriteActivity)
            {
                FavoriteActivity.setFragmentTitle("");
                FavoriteActivity.setTitleVisible(false);
            }
        }
    }

    /**
     * Sets the title for the position the list opens at and shows the search button unless the
     * list came from search.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "<onViewCreated> start");

        updateTitleTmp();
        if(!isFromSearch)
        {
            if(getActivity() instanceof MusicActivity)
            {
                MusicActivity.showActionbarSearchBtn();
            }
            else if(getActivity() instanceof FavoriteActivity)
            {
                FavoriteActivity.showActionbarSearchBtn();
            }
        }
    }

    String getFragmentTitle()
    {
        return mCatogoryName;
    }

    /**
     * Turns a loaded page into tagList, mTotal and hasMore and posts it; album replies also get
     * the artist stamped on their tracks and fix the subtitle on the last page.
     */
    @Override
    public void updateData(Object obj)
    {
        Log.i(TAG, "updateData start");

        // Ends the pull-to-load state first, so it stops even when the reply is null or unusable.
        playListView.onLoadComplete();
        if (obj == null)
        {
            Log.d(TAG, "the object is null, return");
            return;
        }

        // These types expect a map with the tracks under "List<XMLYTrack>" and the count under
        // "total", and mark the list complete; their mData is a String, so the type checks below
        // reach the final else and nothing is posted.
        if (mType == 4 || mType == 5)
        {
            Map<String,Object> map = (Map<String, Object>) obj;
            tagList = (List<XMLYTrack>)map.get("List<XMLYTrack>");
            int realCount = tagList.size();
            mTotal = (int)map.get("total");
            Log.i(TAG, "mTotal is "+mTotal);
            // Example: a reported total of 37 with page size 200 is replaced by the number of
            // tracks in the list; totals of 200 or more are kept as reported.
            if(mTotal < mlimit)
            {
                Log.i(TAG, "realCount is "+realCount);
                mTotal = realCount;
            }
            hasMore = false;
            mSubtitle = "";
        }
        Object mm = mData;

        if (mm instanceof XMLYAlbum)
        {
            // Any exception in this block, such as a reply of another class, drops the reply
            // without posting; the loading state was already ended above.
            try
            {
                XMLYAlbum album = (XMLYAlbum)mm;
                xmlyTrackListPage = (XMLYTrackList)obj;
                mTotal = xmlyTrackListPage.getTotalCount();
                Log.i(TAG, "mTotal is "+mTotal);
                if(mTotal < mlimit)
                {
                    Log.i(TAG, "realCount is "+xmlyTrackListPage.getTrackList().size());
                    mTotal = xmlyTrackListPage.getTrackList().size();
                }
                if(tagList == null)
                {
                    tagList = new ArrayList<XMLYTrack>();
                    List<XMLYTrack> tracklist = xmlyTrackListPage.getTrackList();
                    for(int i=0;tracklist!=null&&i<tracklist.size();i++)
                    {
                        // Each track takes the album's artist name and id, which the handler's
                        // subtitle check later compares.
                        tracklist.get(i).setArtist(album.getArtistName());
                        tracklist.get(i).setArtistId(album.getArtistId());
                        tagList.add(tracklist.get(i));
                    }
                }
                else
                {
                    tagList = new ArrayList<XMLYTrack>();
                    List<XMLYTrack> tracklist = xmlyTrackListPage.getTrackList();
                    for(int i=0;tracklist!=null&&i<tracklist.size();i++)
                    {
                        tracklist.get(i).setArtist(album.getArtistName());
                        tracklist.get(i).setArtistId(album.getArtistId());
                        tagList.add(tracklist.get(i));
                    }
                }
                hasMore = false;
                // mpage is already one above the page just received. Example with 3 pages: after
                // page 1 mpage is 2, 2 > 3 is false so more follow; after page 3 mpage is 4 and
                // the chain ends.
                if(mpage > xmlyTrackListPage.getTotalPage())
                {
                    hasMore = false;
                }
                else
                {
                    hasMore = true;
                }
                // Intermediate pages go out with isLoadMore 1, which makes the handler request the
                // next page; the subtitle is only set once the last page is in.
                if(hasMore)
                {
                    Log.d(TAG, "has more data don't show list now");
                    sendDataToAdd(tagList, 1);
                    return;
                }
                // A known album artist becomes the subtitle; otherwise it stays empty so the
                // handler can derive one from the tracks.
                if(album.getArtistName() != null && album.getArtistName().length()>0)
                {
                    mSubtitle = album.getArtistName();
                    Log.d(TAG, "the mSubtitle set to "+mSubtitle);
                }
                else
                {
                    mSubtitle = "";
                }
            }
            catch (Exception localException)
            {
                return;
            }
        }
        else if (mm instanceof XMLYRank)
        {
            try
            {
                // Same counting and page test as for albums; rank tracks keep their own artists
                // and the subtitle stays empty.
                xmlyTrackListPage = (XMLYTrackList)obj;
                mTotal = xmlyTrackListPage.getTotalCount();
                Log.i(TAG, "mTotal is "+mTotal);
                if(mTotal < mlimit)
                {
                    Log.i(TAG, "realCount is "+xmlyTrackListPage.getTrackList().size());
                    mTotal = xmlyTrackListPage.getTrackList().size();
                }
                hasMore = false;
                if(mpage > xmlyTrackListPage.getTotalPage())
                {
                    hasMore = false;
                }
                else
                {
                    hasMore = true;
                }
                if(tagList == null)
                {
                    tagList = new ArrayList<XMLYTrack>();
                    List<XMLYTrack> tracklist = xmlyTrackListPage.getTrackList();
                    for(int i=0;tracklist!=null&&i<tracklist.size();i++)
                    {
                        tagList.add(tracklist.get(i));
                    }
                }
                else
                {
                    tagList = new ArrayList<XMLYTrack>();
                    List<XMLYTrack> tracklist = xmlyTrackListPage.getTrackList();
                    for(int i=0;tracklist!=null&&i<tracklist.size();i++)
                    {
                        tagList.add(tracklist.get(i));
                    }
                }
                if(hasMore)
                {
                    Log.d(TAG, "has more data don't show list now");
                    sendDataToAdd(tagList, 1);
                    return;
                }
                XMLYRank rank = (XMLYRank)mData;
                mSubtitle = "";
                isLoadLargeList = false;
            }
            catch (Exception localException)
            {
                return;
            }
        }
        else
        {
            // Any other data posts nothing.
            return;
        }
        // Last page: posted with isLoadMore 0, so the handler stops requesting.
        mIsBlockShow = true;
        sendDataToAdd(tagList,0);
    }

    /**
     * Posts a page to this fragment's own handler only when it answers the latest request;
     * isLoadMore 1 asks the handler to fetch the next page after adding it.
     */
    void sendDataToAdd(List<XMLYTrack> tagList, int isLoadMore)
    {
        Log.d(TAG, "the xmlyTrackListPage id:mpage is "+xmlyTrackListPage.getPageId()+":"+mpage);
        // Example: page 2 requested leaves mpage at 3, so only a reply with page id 2 passes and a
        // late reply for page 1 is dropped.
        if(xmlyTrackListPage.getPageId() == mpage - 1)//only the latest requested page is handled
        {
            mIsBlockShow = true;
            Message msgdata = new Message();
            msgdata.what = HANDLER_MSG_TYPE_UPDATE_DATA;
            msgdata.obj = tagList;
            msgdata.arg1 = isLoadMore;
            // Posted rather than applied here, so the list and header changes run on the looper of
            // the thread that ran onCreate.
            mPageHandler.sendMessage(msgdata);
        }
    }
    
    void setCoverHeader(List<XMLYTrack> rsongList)
    {
        if(rsongList == null || rsongList.size() == 0)
        {
            Log.d(TAG, "the songlist is null, don't setcover header");
            return;
        }
    }

    /**
     * Album header: middle-size cover, fragment title and the artist name or empty, type 6; rank
     * header: the rank's own cover and title, type 7. Other data gets no header here.
     */
    void setCoverHeader()
    {
        Object obj = mData;
        if(obj instanceof XMLYAlbum)
        {
            XMLYAlbum album = (XMLYAlbum)obj;
            if(album.getArtistName() != null && album.getArtistName().length()>0)
            {
                setCoverHeader(((XMLYAlbum)mData).getCoverUrlMiddle(), getFragmentTitle(), album.getArtistName(), mData, 6);
            }
            else
            {
                setCoverHeader(((XMLYAlbum)mData).getCoverUrlMiddle(), getFragmentTitle(), "", mData, 6);
            }
        }
        else if(obj instanceof XMLYRank)
        {
            XMLYRank rank = (XMLYRank)obj;
            setCoverHeader(rank.getCoverUrl(),rank.getRankTitle(),"",mData,7);
        }
    }
     

    /**
     * Title-only header for types 4 and 5; after the template's setup it starts a favorite-state
     * query and attaches the click listener to the more and favorite areas.
     */
    @Override
    protected void setCoverHeader(String title, String subtitle,
            Object extrainfo, int type
            )
    {
        super.setCoverHeader(title, subtitle, extrainfo, type);
        qureySonglistIsInMyMusicData();
        mtitle = title;
        Log.d(TAG, "the title is "+mtitle);
        CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout).setOnClickListener(new MyOnClickListener());
        CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite_layout).setOnClickListener(new MyOnClickListener());
    }

    /**
     * Keeps the cover url and title, which the favorite click passes to FavoriteControl, and
     * attaches the same listeners as the title-only header.
     */
    @Override
    protected void setCoverHeader(String coverurl, String title,
            String subtitle, Object extrainfo, int type
            )
    {
        super.setCoverHeader(coverurl, title, subtitle, extrainfo, type);
        qureySonglistIsInMyMusicData();
        mCoverUrl = coverurl;
        mtitle = title;
        Log.d(TAG, "the coverurl is "+mCoverUrl);
        Log.d(TAG, "the title is "+mtitle);
        CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout).setOnClickListener(new MyOnClickListener());
        CoverHeader.findViewById(R.id.template_playlist_cover_header_favorite_layout).setOnClickListener(new MyOnClickListener());
    }
    
    @Override
    protected void setSubtitle(String subtitle)
    {
        super.setSubtitle(subtitle);

    }
    
    /**
     * Asks FavoriteControl whether the album or rank is saved: both use item type "radio", with
     * subtype "6" for an album id and "7" for a rank key, the subtypes updataIsFavorite checks.
     * Other data sends empty type and id.
     */
    void qureySonglistIsInMyMusicData()
    {
        List<String> songids = new ArrayList<String>();
        String subtype = "";
        String itemType = "";
        String itemId = "";
        Object object = mData;
        if(object instanceof XMLYAlbum)
        {
            XMLYAlbum album = (XMLYAlbum)object;
            itemType = "radio";
            itemId = album.getId()+"";
            subtype = "6";
        }
        else if(object instanceof XMLYRank)
        {
            XMLYRank rank = (XMLYRank)object;
            itemType = "radio";
            itemId = rank.getRankKey()+"";
            subtype = "7";
        }
        FavoriteControl.isItemInMyMusicData(itemType, itemId, "13", subtype);
    }

    /**
     * Fills the list from the cache instead of the network: restores total, hasMore and page from
     * the data map, shows the list, appends the cached tracks and sets the headers as the handler
     * would.
     */
    private void getCachedData()
    {
        Log.d(TAG, "getCachedData");
        // The handler writes this map and the cached tracks in the same step, so the map is
        // expected whenever ShowDataList found cached tracks; a missing entry would fail the
        // unboxing casts.
        mTotal = (int) TemplateListDataCache.getInstance("ximalaya").getDataMap(getRequestKey()).get("total");
        hasMore = (boolean) TemplateListDataCache.getInstance("ximalaya").getDataMap(getRequestKey()).get("hasMore");
        // The cached page is the next one to request, so a later onLoad continues after the cached
        // pages.
        mpage = (int) TemplateListDataCache.getInstance("ximalaya").getDataMap(getRequestKey()).get("page");
        mIsBlockShow = true;
        playListView.setVisibility(View.VISIBLE);
        hideTimeOutAndLoading();
        addListData(TemplateListDataCache.getInstance("ximalaya").getPlaylistData(getRequestKey()));
        Log.d(TAG, "the songlist is "+songlist);
        Log.d(TAG, "the mTotal is "+mTotal);
        if(playListView == null)
        {
            Log.d(TAG, "this SongListFragment is not visible, So don't process the data msg");
            return ;
        }
        if(mType == 4)
        {
            setPlayAllHeader(songlist, mTotal,mData,mType);
            setCoverHeader(songlist);
        }
        else if(mType == 5)
        {
            setPlayAllHeader(songlist, mTotal,mData,mType);
            setCoverHeader(songlist);
        }
        else if(mData instanceof XMLYAlbum)
        {
            setPlayAllHeader(songlist, mTotal,mData,mType);
            Log.d(TAG, "the subtitle is "+mSubtitle);
            // Example: artists A, A, A give subtitle A; A, B gives an empty subtitle.
            if(mSubtitle == null || mSubtitle.length()==0)
            {
                //pick first artist, compare it with other one
                //if all the same, set it as subtitle;
                //else set no subtitle
                boolean isall_same_artist = true;
                if(songlist != null&&songlist.size()>0)
                {
                    mSubtitle = songlist.get(0).getArtist();
                    for(int i=0;i<songlist.size();i++)
                    {
                        if(!TextUtils.equals(mSubtitle, songlist.get(i).getArtist()))
                        {
                            isall_same_artist = false;
                            break;
                        }
                    }
                    if(!isall_same_artist)
                    {
                        mSubtitle = "";
                    }
                }
            }
            if(mSubtitle != null)
            {
                setSubtitle(mSubtitle);
            }
        }
        else if(mData instanceof XMLYRank)
        {
            setPlayAllHeader(songlist, mTotal, mData,mType);
            if(mSubtitle != null)
            {
                setSubtitle("");
            }
        }
        else
        {
            setPlayAllHeader(songlist, mData, mType);
        }
    }
    
    /**
     * Asks XMLY for page mpage of the album or rank with this fragment as callback, then
     * increments mpage; artist all-song albums and other data send nothing.
     */
    @Override
    protected void requestData()
    {
        Log.d(TAG, "requestData... the mpage is "+mpage);
        Object mm = mData;
        if (mm instanceof XMLYAlbum)
        {
            XMLYAlbum album = (XMLYAlbum)mm;
            Log.d(TAG, "the xmly album is "+album.getId());
            if(album.getIsArtist_allsong() == false)
            {
                // The page size is set on the XMLY class right before each request, so it is 200
                // whatever another caller set before.
                XMLY.setDefaultPageSize(mlimit);
                XMLY.getTracks((int)(album.getId()), null, mpage++, this);
            }
        }
        else if(mm instanceof XMLYRank)
        {
            XMLYRank rank = (XMLYRank)mm;
            XMLY.setDefaultPageSize(mlimit);
            XMLY.getRankTrackList(rank.getRankKey(), mpage++, this);
        }
    }
    
    /**
     * Cache key per album id or rank key, e.g. album id 42 gives "XMLY.getAlbum/42"; string data
     * shares the empty key.
     */
    protected String getRequestKey()
    {
        Object mm = mData;
        if (mm instanceof XMLYAlbum)
        {
            XMLYAlbum album = (XMLYAlbum)mm;
            return "XMLY.getAlbum/" + album.getId();
        }
        else if(mm instanceof XMLYRank)
        {
            XMLYRank rank = (XMLYRank)mm;
            return "XMLY.getRank/" + rank.getRankKey();
        }
        return "";
    }
    
    /**
     * Appends data to songlist, creating it on first use, and points the adapter at it; a null
     * page leaves everything unchanged.
     */
    private void addListData(List<XMLYTrack> data)
    {
        if(data == null)
        {
            Log.d(TAG, "the list data is null, don't add to songlist");
            return;
        }
        if(songlist == null)
        {
            songlist = new ArrayList<XMLYTrack>();
        }
        songlist.addAll(data);
        mItemAdapter.setList(songlist);
        mItemAdapter.notifyDataSetChanged();
        playListView.setHeaderDividersEnabled(true);
        // While more pages are expected the list stays in loading mode; the last page marks it
        // done.
        if(hasMore)
        {
            playListView.setLoadingDone(false);
        }
        else
        {
            playListView.setLoadingDone(true);
        }
    }
    
    
    /**
     * Refreshes the play-all and cover headers from songlist and mTotal, but only while the
     * fragment is visible; unlike the handler it does not derive a subtitle.
     */
    void setPlayAllItemInfo()
    {
        if(playListView == null || isVisible() == false)//make sure fragment is foregrand for setting
        {
            Log.d(TAG, "this TrackListFragment is not visible, So don't process the data msg");
            return ;
        }
        if(mType == 4)
        {
            setPlayAllHeader(songlist, mTotal,mData,mType);
            setCoverHeader(songlist);
        }
        else if(mType == 5)
        {
            setPlayAllHeader(songlist, mTotal,mData,mType);
            setCoverHeader(songlist);
        }
        else if(mData instanceof XMLYAlbum)
        {
            setPlayAllHeader(songlist, mTotal, mData,mType);
            if(mSubtitle != null)
            {
                setSubtitle(mSubtitle);
            }
        }
        else if(mData instanceof XMLYRank)
        {
            setPlayAllHeader(songlist, mTotal, mData,mType);
            if(mSubtitle != null)
            {
                setSubtitle("");
            }
        }
    }

    /**
     * Handles page data, favorite results and adapter refreshes on the looper of the thread that
     * created it; the message codes come from the template.
     */
    public class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what)
            {
                // Adds a posted page, caches it, updates the headers and continues the page chain.
                case HANDLER_MSG_TYPE_UPDATE_DATA:
                {
                    // hide the block layout
                    playListView.setVisibility(View.VISIBLE);
                    hideTimeOutAndLoading();
                    List<XMLYTrack> tagList = (List<XMLYTrack>) msg.obj;
                    addListData(tagList);
                    // Caching happens before the visibility check, so pages that arrive while the
                    // fragment is hidden are still stored for a later ShowDataList.
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("hasMore", hasMore);
                    map.put("total", mTotal);
                    map.put("page", mpage);
                    TemplateListDataCache.getInstance("ximalaya").putDataMap(getRequestKey(), map);
                    TemplateListDataCache.getInstance("ximalaya").addPlaylistData(getRequestKey(), tagList);
                    // Headers are only touched while the fragment is visible; the cached data is
                    // already saved.
                    if(playListView == null || isVisible() == false)//make sure fragment is foregrand for setting
                    {
                        Log.d(TAG, "this TrackListFragment is not visible, So don't process the data msg");
                        break;
                    }
                    if(mType == 4)
                    {
                        setPlayAllHeader(songlist, mTotal, mData,mType);
                        setCoverHeader(songlist);
                    }
                    else if(mType == 5)
                    {
                        setPlayAllHeader(songlist, mTotal, mData,mType);
                        setCoverHeader(songlist);
                    }
                    else if(mData instanceof XMLYAlbum)
                    {
                        setPlayAllHeader(songlist, mTotal, mData,mType);
                        Log.d(TAG, "the subtitle is "+mSubtitle);
                        if(mSubtitle == null || mSubtitle.length()==0)
                        {
                            //pick first artist, compare it with other one
                            //if all the same, set it as subtitle;
                            //else set no subtitle
                            boolean isall_same_artist = true;
                            if(songlist != null&&songlist.size()>0)
                            {
                                mSubtitle = songlist.get(0).getArtist();
                            }
                            for(int i=0;i<songlist.size();i++)
                            {
                                if(!TextUtils.equals(mSubtitle, songlist.get(i).getArtist()))
                                {
                                    isall_same_artist = false;
                                    break;
                                }
                            }
                            if(!isall_same_artist)
                            {
                                mSubtitle = "";
                            }
                        }
                        if(mSubtitle != null)
                        {
                            setSubtitle(mSubtitle);
                        }
                    }
                    else if(mData instanceof XMLYRank)
                    {
                        setPlayAllHeader(songlist, mTotal, mData,mType);
                        if(mSubtitle != null)
                        {
                            setSubtitle("");
                        }
                    }
                    // Shows the no-content view only for a list that exists but is empty.
                    if(songlist != null && songlist.size() <= 0)
                    {
                        showNoContentView();
                    }
                    // Requests the next page now that this one is in, keeping pages in order.
                    if(msg.arg1 != 0)
                    {
                        //load more page data
                        requestData();
                    }
                }
                    break;
                // The map carries "result", "type" and an "item" map with id, itemType and
                // subType; only "radio" results concern this list.
                case FAV_MSG_CHANGE://更新收藏状态
                {
                    Map<String,Object> result = (Map<String, Object>) msg.obj;
                    Log.d(TAG, "the map is "+result);
                    boolean isfavorite = (boolean)result.get("result");
                    String type = (String) result.get("type");
                    if(type.equals("radio") == false)
                    {
                        Log.d(TAG, "the type is not radio, so don't handle and break");
                        break;
                    }
                    Map<String,Object> item = (Map<String, Object>) result.get("item");
                    String id =  (String) item.get("id");
                    String itemType =  (String) item.get("itemType");
                    String subType =  (String) item.get("subType");
                    Log.d(TAG, "the id is "+id);
                    Log.d(TAG, "the itemType is "+itemType);
                    Log.d(TAG, "the subType is "+subType);
                    Log.d(TAG, "the favorite is "+isfavorite);
                    // Every registered list gets the result; each keeps or changes its button by
                    // its own data kind and the subtype.
                    List<TrackListFragment> fragments = getFragmentList();
                    if(fragments != null)
                    {
                        for(int i=0;i<fragments.size();i++)
                        {
                            fragments.get(i).updataIsFavorite(subType, id, isfavorite);
                        }
                    }
                }
                break;
                // Queries the favorite state again for this fragment's data.
                case FAV_MSG_NEED_QUREY_IS_FAVORITE_INFO://更新喜爱状态
                    qureySonglistIsInMyMusicData();
                break;
                // Redraws the rows without changing songlist.
                case MSG_FRESH_ADAPTER://更新列表显示
                    if(mItemAdapter != null)
                    {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Subtype "6" belongs to albums and "7" to ranks, matching qureySonglistIsInMyMusicData; a
     * result for the other kind leaves the button unchanged. Nothing happens before btnFastFav
     * exists.
     */
    void updataIsFavorite(String subType,String id,boolean isfav)
    {
        if(btnFastFav == null)
        {
            Log.d(TAG, "the btnFastFav is null, don't updateIsFavorite");
            return;
        }
        if(mData instanceof XMLYAlbum)
        {
            if(subType.equals("6") && isfav)
            {
                Log.d(TAG, "set faved");
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                isFav = true;
            }
            else if(subType.equals("6") && !isfav)
            {
                Log.d(TAG, "set not faved");
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                isFav = false;
            }
        }
        else if(mData instanceof XMLYRank)
        {
            if(subType.equals("7") && isfav)
            {
                Log.d(TAG, "set faved");
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                isFav = true;
            }
            else if(subType.equals("7") && !isfav)
            {
                Log.d(TAG, "set not faved");
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                isFav = false;
            }
        }
    }

    /**
     * Maps a tapped row to a track: header rows shift positions, and the last header row plays the
     * whole list.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d(TAG, "the onItemClicked position is " + position);
            int headerViewCount = playListView.getHeaderViewsCount();

            if (songlist != null && songlist.size() > 0)
            {
                // Example with 2 header rows: position 2 plays track 0, position 1 is the play-all
                // row, position 0 does nothing.
                int realPosition = position - headerViewCount;
                if (realPosition >= 0)
                {
                    // Each tap builds a new list tag from the current time and starts playback at
                    // the tapped track.
                    PlayAndSyncMusic.PlaySyncParas playSyncParas = new PlayAndSyncMusic.PlaySyncParas(songlist, (SyncMediaItem) songlist.get(realPosition),
                            "xmly/" + System.currentTimeMillis(), -1, realPosition);
                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, playSyncParas);
                }
                else if (position == (--headerViewCount))
                {
                    // Play-all starts from the first track PlayAndSyncMusic allows to stream, with
                    // start index 0.
                    XMLYTrack xmlyTrack = (XMLYTrack)PlayAndSyncMusic.getFirstAllowStreamedTrack(songlist);
                    PlayAndSyncMusic.PlaySyncParas playSyncParas = new PlayAndSyncMusic.PlaySyncParas(songlist, xmlyTrack,
                            "xmly/" + System.currentTimeMillis(), -1, 0);
                    PlayAndSyncMusic.startPlayAllAndSyncMusic(HomeActivity.mContext, playSyncParas);
                }
            }
        }
    }

    /**
     * Leaves the registry and drops the lists, the adapter and, if it is this fragment's own, the
     * static handler.
     */
    @Override
    public void onDestroy()
    {
        Log.d(TAG, "the onDestroy called");
        super.onDestroy();
        // fragmentList is non-null here because every constructor registers the instance; contains
        // makes removal a no-op when onDetach or onBackClicked already did it.
        if (fragmentList.contains(this))
        {
            Log.d(TAG, "remove obj " + this);
            fragmentList.remove(this);
            Log.d(TAG, "the fragmentList size is " + fragmentList.size());
        }
        mData = null;
        tagList = null;
        songlist = null;
        // Clears the static handler only while it is still this fragment's own, so a newer
        // fragment's handler is kept.
        if (mHandler == mPageHandler)
        {
            mHandler = null;
        }
        songlist = null;
        mItemAdapter = null;
    }

    @Override
    public void onDetach()
    {
        Log.d(TAG, "the onDetach called");
        super.onDetach();
        // Leaves the registry so favorite results no longer reach a detached fragment.
        if (fragmentList.contains(this))
        {
            Log.d(TAG, "remove obj " + this);
            fragmentList.remove(this);
            Log.d(TAG, "the fragmentList size is " + fragmentList.size());
        }
    }

    @Override
    public void onBackClicked()
    {
        Log.d(TAG, "the onBackClicked called");
        // Restores the host's title visibility before the template handles the back step, and
        // leaves the registry.
        if(getActivity() instanceof MusicActivity)
        {
            MusicActivity.setTitleVisible(true);
            MusicActivity.hideActionbarSearch();
        }
        else if(getActivity() instanceof FavoriteActivity)
        {
            FavoriteActivity.setTitleVisible(true);
        }
        if (fragmentList.contains(this))
        {
            Log.d(TAG, "remove obj " + this);
            fragmentList.remove(this);
            Log.d(TAG, "the fragmentList size is " + fragmentList.size());
        }
        super.onBackClicked();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int 
            visibleItemCount, int totalItemCount) {
        // Only positions 0 and 1 can change the result of the > 0 test; deeper positions leave the
        // title as it was set at 1.
        if(firstVisibleItem<=1){
            updateTitleTmp(firstVisibleItem);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            //当停止滚动时
            Log.d(TAG, "the onscrollstate is idle");
            // Rechecks the real position when scrolling stops, catching a fling that skipped
            // positions 0 and 1 in onScroll.
            updateTitleTmp();
        }
    }

    @Override
    public void onLoad()
    {
        // The list asks for more; mpage already names the next page.
        requestData();//load more data
    }

    public void UpdataLoveState(){}
    
    /**
     * Handles taps on the cover header's favorite and more areas; both act only when at least one
     * track can play.
     */
    class MyOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.template_playlist_cover_header_favorite_layout:
                    Log.d(TAG, "the favorite layout clicked");
                    //if all songs in list can't play, don't favorite
                    int i;
                    // The loop stops at the first playable track. Example: 3 tracks, none
                    // playable, ends with i at 3 and the tap does nothing.
                    for(i=0;songlist != null&&i<songlist.size();i++)
                    {
                        if(songlist.get(i) instanceof XMLYTrack && songlist.get(i).isCanPlay())
                        {
                            break;
                        }
                    }
                    // A null songlist gives false here, so the favorite call still runs without
                    // tracks.
                    boolean isallcantplay = songlist != null && i == songlist.size();//all cantplay
                    if(!isallcantplay)
                    {
                        // Toggles the saved state using the fragment's type, data, cover url and
                        // title.
                        if(!isFav)
                        {
                            FavoriteControl.favoriteSongListByTypeAndData(mType, mData, true,mCoverUrl,mtitle);
                        }
                        else
                        {
                            FavoriteControl.favoriteSongListByTypeAndData(mType, mData, false,mCoverUrl,mtitle);
                        }
                    }
                    break;
                case R.id.template_playlist_cover_header_more_layout:
                    Log.d(TAG, "the more layout clicked");
                    //if all songs in list can't play, don't show the menu
                    int i1;
                    for(i1=0;songlist != null&&i1<songlist.size();i1++)
                    {
                        if(songlist.get(i1) instanceof XMLYTrack && songlist.get(i1).isCanPlay())
                        {
                            break;
                        }
                    }
                    boolean isallcantplay1 = songlist != null && i1 == songlist.size();//all cantplay
                    if(!isallcantplay1)//only at least one song canplay
                    {
                        // The menu needs a non-empty list because it is built around the first
                        // track.
                        if (songlist != null && songlist.size() > 0)
                        {
                            Log.d(TAG, "the songlist is " + songlist.size());
                            // Tablets open the menu at the tapped view's screen position; phones
                            // open it at the bottom of the screen.
                            if (ApplicationManager.getInstance().isTablet())
                            {
                                //find the position of the view on screen
                                int xy[] = new int[2];
                                v.getLocationOnScreen(xy);
                                PadMusicListPopupMenu popMenu = new PadMusicListPopupMenu(
                                        v.getContext(),
                                        ChunkCal.getItemIndex((SyncMediaItem) songlist.get(0), songlist),
                                        (SyncMediaItem) songlist.get(0),
                                        songlist,
                                        "xmly/" + System.currentTimeMillis(), mData, mType);
                                popMenu.showAtLocation(v, Gravity.NO_GRAVITY, xy[0], xy[1]);
                            }
                            else
                            {
                                int position = ChunkCal.getItemIndex((SyncMediaItem) songlist.get(0), songlist);
                                SyncMediaItem mediaItem = (SyncMediaItem) songlist.get(0);
                                String listTag = "xmly/" + System.currentTimeMillis();
                                MusicListPopupMenu pop = new MusicListPopupMenu(
                                        v.getContext(), position, mediaItem, songlist, listTag, mData, mType);
                                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                    break;
            }
        }
        
    }

}
