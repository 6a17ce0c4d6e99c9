/*
 * Shows an add-to-playlist screen: a header describing the songs, playlist or album being added,
 * and a list of target playlists. The chosen target and the songs go to FavoriteControl or Tidal.
 * Callers stage input through the static setters and setParamBundle before the view is created,
 * because onCreateView reads that input through initHeader and setFavPlaylistNameList. The bundle
 * value isWhichMusicFav picks how the header is filled and which songs a row click sends;
 * onMyItemClick and AutoAddSongTOPlaylistCreated repeat the same per-value source rules. Later
 * events arrive as messages on the static mMusicMoreFavFragmentHanlder, and most state sits in
 * static fields that every instance shares.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.comparator.PlaylistDateAddedComp;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers with NowplayingMediaManager so onRefesh can redraw the list when now-playing metadata
 * changes. It also serves as the back handler of both host activities, which call onBackClicked.
 */
public class PadMusicMoreFavFragment extends Fragment implements IRefeshViewListener,MusicActivity.OnMusicBackClicked,FavoriteActivity.OnFavoriteBackClicked{
    public final static String TAG                                                         = "PadMusicMoreFavFragment";
    
    /**
     * Message codes for MusicMoreFavFragmentHanlder.handleMessage. A code outside 0 to 5 falls
     * through the switch and is ignored.
     */
    public final static int      MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH          = 0;
    public final static int      MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET = 1;  
    public final static int      MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH = 2; 
    public final static int      MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN   = 3;  
    public final static int      MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING                             = 4;
    public static final int MSG_UPDATE_HEADER_COVER_FOR_TIDAL = 5;
    
    /**
     * Opaque song-list payload. It is passed unchanged to
     * FavoriteControl.favoriteSongListByTypeAndData when a click in the isWhichMusicFav 15 path
     * hits the fixed hash-named set.
     */
    private static  Object mData;
    
    /**
     * These defaults are overwritten with localized string resources in onCreateView. The same
     * strings are then compared against row names in onMyItemClick and getView, so a user music
     * set with an identical name is treated like the matching special row.
     */
    public static String    savetoSonica     = "save to Sonica";
    public static String    savetoTidal     = "save to TIDAL";
    public static String    SonicaCreatePlayList = "创建歌单";
    public static String    TidalCreatePlaylist     = "Create New Playlist";
    public static String    TidalMyMusic     = "My Tracks";    
    
    /**
     * getViewTypeCount returns TypeCount. Because the field is static, the value 1 written by
     * setFavPlaylistNameList for cases 8 to 10 stays for every later instance; nothing shown here
     * sets it back to 2.
     */
    public static int TypeCount = 2;
    /**
     * View type returned for selectable rows. TypeTag is never assigned, so it keeps the int
     * default 0 and section tag rows report type 0.
     */
    public static int TypeMusicSet = 1;
    public static int TypeTag;
    
    private MyItemAdapter      mItemAdapter;
    private boolean isCreate = false;
    private Context mContext;
    private View myView;
    private Bundle paramBundle;
    
    /**
     * Cached child views of a selectable row, stored on the row view with setTag so getView can
     * reuse an inflated row.
     */
    public static class ItemViewHolder {
        ImageView ItemIcon = null;
        TextView name = null;
    };
    
    /**
     * Holds the label of a section tag row such as the savetoSonica heading.
     */
    public class TagViewHolder {
        public TextView name;
    }
    
    /**
     * Songs staged by setMusicMoreMusicList. It is static, so it keeps the previous selection
     * until the next call replaces it.
     */
    private static List mNowplaylistList; 
    /**
     * Cover URI cache keyed by the name of a music set's first song. It is filled from
     * UrlDatabaseManager by the adapter, and static so lookups survive new adapters and fragments.
     */
    public static Map<String, String> artistUriMap = new HashMap<String, String>();
    /**
     * Playlist cover URIs keyed by uuid. getView only reads this map: a hit loads the URI
     * directly, a miss falls back to LoadArtistAlbumCover.
     */
    public static Map<String, String> tidalUriMap = new HashMap<String, String>();
    /**
     * Static so outside code can post to it without holding the fragment. Each onCreate replaces
     * it, so messages reach the most recently created instance.
     */
    public static MusicMoreFavFragmentHanlder mMusicMoreFavFragmentHanlder;
    
    public static boolean isWaitTOADDSONG; // set while a newly created TIDAL playlist waits for its songs
    /**
     * Name and target type of the playlist just created. The AUTO_ADD message saves them, the
     * WAITFINISH message reads them, and WAITFINISH then resets them to "" and -1.
     */
    public static String backupmusicsetname;
    public static int backtype;
    
    /**
     * Row model of the list. Click and getView index it directly by list position. It stays null
     * until setFavPlaylistNameList builds it, and the adapter then reports zero rows.
     */
    private ArrayList<MusicSet> mPlayListNameList = null; 
    /**
     * Songs for the isWhichMusicFav 2, 4 to 6 and 15 paths. Entries may be DlnaMediaItem or
     * SyncMediaItem; entries of any other type are skipped when lists are built.
     */
    public static ArrayList<?> mlocalfavList = null; 
    
    public static String favtype = "sonica";
    /**
     * Derived in onCreateView from the bundle key "favtype" being exactly "tidal"; a missing
     * bundle or key gives false.
     */
    public static boolean IsTidalFav = false;
    /**
     * True while the list scrolls. It makes the adapter drop notifyDataSetChanged and skip the
     * slow cover lookup in getView. The scroll listener clears it on idle and refreshes then.
     */
    public static boolean isBusy = false;
    
    /**
     * Ids of the playlist and album used by the isWhichMusicFav 9 and 10 paths. Set through
     * setTidalPlaylistID and setAlbumId before the view is built.
     */
    private static Integer mTidalAlbumId = null;
    private static String mTidalPlaylistId = null;
    
    /**
     * Loading popup created when MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING has arg1 1 and dismissed by
     * any other arg1. Each show creates a new window and overwrites the reference.
     */
    private static  View popView ;    
    static PopupWindow popWind;
    
    public class NewCreatItemViewHolder {
        ImageView ItemIcon;
        TextView creatname ;  
    }
    
    public class  SaveItemViewHolder {
        public TextView saveitemname;
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mMusicMoreFavFragmentHanlder = new MusicMoreFavFragmentHanlder();
        // Paired with unRegisterRefreshView in onDestroy; without it onRefesh would never fire.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        // Marks the first view creation, so the slide-in animation in onCreateView runs once per
        // instance and not when the view is rebuilt.
        isCreate = true;
    }
    
    class PicassoCallback implements com.squareup.picasso.Callback{

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is shown, and initListView never runs for this pass.
        if (container == null) {
            return null;
        }

        myView =  inflater.inflate(R.layout.fragment_pad_add_to_favorite, container, false);
        
        View layout = myView.findViewById(R.id.favorite_add_to_favorites_header_layout);
        layout.setVisibility(View.VISIBLE);
        
        // The header views must exist before initListView, because initHeader writes name, info
        // and cover into them.
        localMusicNameText = (TextView)myView.findViewById(R.id.localMusicNameText);
        localMusicNameText.setMaxLines(2);
        localMusicInfoText = (TextView)myView.findViewById(R.id.localMusicInfoText);
        localIconImage = (ImageView)myView.findViewById(R.id.localIconImage);
        
        // Only the exact value "tidal" sets IsTidalFav; a null bundle, a missing key or any other
        // value clears it.
        if(paramBundle!=null&&paramBundle.getString("favtype")!=null&&paramBundle.getString("favtype").equals("tidal"))
        {
            IsTidalFav = true;
        }else
        {
            IsTidalFav = false;
        }
        
        // Localized labels are loaded before initListView, because setFavPlaylistNameList names
        // the special rows from these fields and click and getView compare rows against them.
        savetoSonica = mContext.getString(R.string.save_to_sonica);
        savetoTidal = mContext.getString(R.string.save_to_tidal);
        SonicaCreatePlayList = mContext.getString(R.string.create_for_sonica);
        TidalCreatePlaylist = mContext.getString(R.string.create_for_tidal);
        TidalMyMusic = mContext.getString(R.string.tidal_mytracks);
        
        initListView();

        View rootLayout = myView.findViewById(R.id.activity_list_root_layout);
        final View leftPage = myView.findViewById(R.id.fragment_Page_Left);
        // Slides the left page in only on the first onCreateView after onCreate, then clears the
        // flag.
        if(isCreate){
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftPage, rootLayout);
            isCreate = false;
        }
        
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() instanceof MusicActivity){
            MusicActivity.setFragmentTitle(R.string.add_to_playlist);
            MusicActivity.leftBtn.setVisibility(View.VISIBLE);
            MusicActivity.showActionbarStyle(true);
            MusicActivity.hideActionbarSearch();
            MusicActivity.hideActionbarSearchBtn();
        }else if(getActivity() instanceof FavoriteActivity){
            FavoriteActivity.setFragmentTitle(R.string.add_to_playlist);
            FavoriteActivity.leftBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyView");    
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);    
        super.onDestroy();
    };
    
    /**
     * Keeps the caller's list by reference and casts it to ArrayList, so a List of another class
     * fails here with ClassCastException. Passing null makes the header and clicks fall back to
     * mNowplaylistList.
     */
    public static void setLocalFavList(List list)
    {
         mlocalfavList = (ArrayList<?>)list;
    }
    
    public static void setData(Object data) {
        mData = data;
    }
    
    public static void setTidalPlaylistID(String tidalplaylistid) {
        mTidalPlaylistId = tidalplaylistid;
    }
    
    public static void setAlbumId(Integer albumid) {
        mTidalAlbumId = albumid;
    }
    
    /**
     * Runs on the looper of the thread that ran onCreate, which is the main thread, so each case
     * may change views directly.
     */
    public class MusicMoreFavFragmentHanlder extends Handler 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what)  
            {
                // Rebuilds the rows before notifying, so newly arrived music sets appear. Nothing
                // happens before initListView has created the adapter.
                case MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH:
                    if (mItemAdapter != null) 
                    {
                        setFavPlaylistNameList();
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                // arg1 is the target type. With 1, obj must be a Map holding "name" and
                // "description", and isWaitTOADDSONG is raised. With any other arg1 the name is
                // obj.toString() and the description is empty. A null obj only logs.
                case  MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET:
                    if(msg.obj == null)
                    {
                        Log.d(TAG, "no musicset name, break");
                    }else
                    {
                        backtype = msg.arg1;
                        if(backtype == 1)
                        {
                            Map tidalplayinfo = (Map)msg.obj;
                            backupmusicsetname = (String)tidalplayinfo.get("name");
                            String des = (String)tidalplayinfo.get("description");
                            backtype = msg.arg1;
                            isWaitTOADDSONG = true;
                              
                            AutoAddSongTOPlaylistCreated(backupmusicsetname,backtype,des);
                        }else
                        {
                            backupmusicsetname = msg.obj.toString();
                            backtype = msg.arg1;  
                              
                            AutoAddSongTOPlaylistCreated(backupmusicsetname,backtype,"");
                        }
                        
                    }
                    break;
                // Second stage of a type 1 creation. The name saved by AUTO_ADD is used, or
                // msg.obj.toString() if it is still null. After the add the saved name, type and
                // wait flag are reset, so a later WAITFINISH passes type -1, which
                // AutoAddSongTOPlaylistCreated ignores.
                case  MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH:
                    if(backupmusicsetname==null)
                    {
                        backupmusicsetname =  msg.obj.toString();
                    }
                    
                    AutoAddSongTOPlaylistCreated(backupmusicsetname,backtype,"");
                                      
                    isWaitTOADDSONG = false;
                    backupmusicsetname = "";
                    backtype = -1;
                    break;  
                // Sent after a favorite succeeds. back(true) also pops the menu screen beneath
                // this fragment.
                case  MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN:
                    Log.i(TAG, "received message, back()");
                    back(true);
                    
                    break;
                case MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING:
                   // Builds and shows a focusable, outside-touch-disabled popup centered over the
                   // fragment view.
                   if(msg.arg1==1)
                   {
                       LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                       popView = layoutInflater.inflate(R.layout.add_speaker_loading, null); 
                       popWind=new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
                       popWind.setOutsideTouchable(false);
                       popWind.setAnimationStyle(android.R.style.Animation_Dialog);
                       popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);
                   }else
                   {
                       // The dismiss is posted instead of run inline, so it happens after the
                       // current message and any work queued before it.
                       postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(popWind!=null)
                                {
                                    popWind.dismiss();
                                }
                            }
                        }, 0);
                       
                   }
                   break;
                // obj is a list whose first element must be a SyncMediaItem; its cover becomes the
                // header cover. For isWhichMusicFav 10 the list size also fills the count, because
                // initHeader leaves that line empty for albums. A cast failure or a null bundle is
                // caught and only logged.
                case MSG_UPDATE_HEADER_COVER_FOR_TIDAL:
                    try 
                    {
                        List sml = (List)msg.obj;
                        if(sml!=null&&sml.size()>0)
                        {
                            if(paramBundle.getInt("isWhichMusicFav")==10)
                            {
                                localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml.size() 
                                    + getResources().getString(R.string.songnumunit_pl) + ")");
                            }
                            LoadArtistAlbumCover.loadListMusicCover(mContext, (SyncMediaItem)sml.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    
    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * show here. A null or empty argument still replaces the old selection with an empty list,
     * never null. For example, three songs passed in give a stored size of 3.
     */
    public static void setMusicMoreMusicList(List list) 
    {
        mNowplaylistList = new ArrayList<SyncMediaItem>();
        if(list==null||list.size()==0)
        {
            Log.d(TAG, "the checklist is null or size is zero");
            return;
        }
        for(int i=0;i<list.size();i++)
        {
            mNowplaylistList.add(list.get(i));
        }
        Log.d(TAG, "the mNowplaylistList size is "+mNowplaylistList.size());
    }
    
    /**
     * Must be called before the view is created. The bundle supplies isWhichMusicFav plus the
     * per-case keys favtype, favplaylistposition, headerTitle, headerSubTitle, headerCover, name,
     * tracknum and type.
     */
    public void setParamBundle( Bundle bundle) 
    {
        paramBundle  = bundle;
    }
    
    /**
     * Header views of the layout, assigned in onCreateView and filled by initHeader and the
     * header-cover message.
     */
    ImageView     localIconImage;
    TextView localMusicNameText;
    TextView localMusicInfoText;
    
    /**
     * When music sets are already cached the rows are built at once. Otherwise a music set request
     * is sent and the list shows nothing until a refresh rebuilds it. Rows are built before the
     * adapter because the adapter constructor prefetches covers from mPlayListNameList.
     */
    private void initListView()
    {
        if(MyMusicListInfo.getInstance().getmusicSetList()!=null)
        {
            setFavPlaylistNameList();
        }else
        {
            FavoriteControl.getMusicSetCommand();
        }
        ListView listView = (ListView) myView.findViewById(R.id.fragment_list_content);
        mItemAdapter = new MyItemAdapter(getActivity());
        listView.setAdapter(mItemAdapter);
        listView.setOnItemClickListener(new onMyItemClick());
        listView.setOnScrollListener(new MyOnScrollListener());
        initHeader(listView);
    }
    
    /**
     * Fills the header from the source picked by isWhichMusicFav; values without a case leave the
     * layout defaults. Without a bundle nothing is filled. The ListView argument is not read here.
     */
    private void initHeader(ListView listView)
    {
        if(paramBundle!=null)
        {
            Log.d(TAG, "isWhichMusicFav  is "+paramBundle.getInt("isWhichMusicFav"));
            switch(Integer.valueOf(paramBundle.getInt("isWhichMusicFav")))
            {
            case 1:
            {
                List sml = new ArrayList<SyncMediaItem>();
                // Staged songs take priority; the now-playing item is wrapped in a new
                // SyncMediaItem only when no songs were staged.
                if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                {
                    sml = mNowplaylistList;
                }else if(NowplayingFileInfo.getmItem()!=null) {
                    SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                    sml.add(sm);
                    Log.d(TAG, "add the sm "+sm.getName());
                    Log.d(TAG, "add the sm getItemType is "+sm.getItemType());
                }
                // One song shows its own name and artist. More songs show the multi-select label
                // with a total, such as "(Total 3 songs)" built from the total and songnumunit_pl
                // strings. With no song the header keeps its layout defaults.
                if(sml.size()==1)
                {
                    localMusicNameText.setText(((SyncMediaItem) sml.get(0)).getName());
                    localMusicInfoText.setText(((SyncMediaItem) sml.get(0)).getArtist());
                    // Null and empty cover URLs both fall back to the bundled default cover
                    // through Picasso.
                    if(((SyncMediaItem) sml.get(0)).getCoverUrl()!=null&&!((SyncMediaItem) sml.get(0)).getCoverUrl().isEmpty())
                    {
                        LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml.get( 0)),
                                localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                    }else
                    {
                        Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                        .into(localIconImage);
                    }
                }else if(sml.size()>1)
                {
                    localMusicNameText.setText(R.string.multiselectedsongs);
                    localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml.size() 
                    + getResources().getString(R.string.songnumunit_pl) + ")");
                    if(((SyncMediaItem) sml.get(0)).getCoverUrl()!=null&&!((SyncMediaItem) sml.get(0)).getCoverUrl().isEmpty())
                    {
                        LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml.get( 0)),
                                localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                    }else
                    {
                        Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                        .into(localIconImage);
                    }
                }
                break;
            }
            // Shows the single entry of mlocalfavList at favplaylistposition; a DlnaMediaItem is
            // first converted with toSyncMediaItem. Unlike case 1, only a null cover URL counts as
            // missing here, so an empty URL still goes to LoadArtistAlbumCover.
            case 2:
            {
                List sml6 = new ArrayList<SyncMediaItem>();
                if(mlocalfavList!=null)
                {
                    int favlistposition = paramBundle.getInt("favplaylistposition");
                    if(mlocalfavList.get(favlistposition)  instanceof DlnaMediaItem)
                    {
                        DlnaMediaItem dmi = (DlnaMediaItem)mlocalfavList.get(favlistposition);
                        sml6.add(dmi.toSyncMediaItem());
                    }else if(mlocalfavList.get(favlistposition) instanceof SyncMediaItem)
                    {
                        sml6.add((SyncMediaItem)mlocalfavList.get(favlistposition));
                    }
                    if(sml6.size()==1)
                    {
                        localMusicNameText.setText(((SyncMediaItem) sml6.get(0)).getName());
                        localMusicInfoText.setText(((SyncMediaItem) sml6.get(0)).getArtist());
                        if(((SyncMediaItem) sml6.get(0)).getCoverUrl()==null)
                        {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                            .into(localIconImage);
                        }else
                        {
                            LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml6.get( 0)),
                                    localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    }else
                    {
                        localMusicNameText.setText(R.string.multiselectedsongs);
                        localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml6.size() 
                        + getResources().getString(R.string.songnumunit_pl) + ")");
                        if(((SyncMediaItem) sml6.get(0)).getCoverUrl()==null)
                        {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                            .into(localIconImage);
                        }else
                        {
                            LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml6.get( 0)),
                                    localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    }
                }
                else if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                {
                    List sml7 = new ArrayList<SyncMediaItem>();
                    for(int i=0;i<mNowplaylistList.size();i++)
                    {
                        sml7.add((SyncMediaItem)mNowplaylistList.get(i));
                    }
                    if(sml7.size()==1)
                    {
                        localMusicNameText.setText(((SyncMediaItem) sml7.get(0)).getName());
                        localMusicInfoText.setText(((SyncMediaItem) sml7.get(0)).getArtist());
                        if(((SyncMediaItem) sml7.get(0)).getCoverUrl()==null)
                        {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                            .into(localIconImage);
                        }else
                        {
                            LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml7.get( 0)),
                                    localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    }else
                    {
                        localMusicNameText.setText(R.string.multiselectedsongs);
                        localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml7.size() 
                        + getResources().getString(R.string.songnumunit_pl) + ")");
                        if(((SyncMediaItem) sml7.get(0)).getCoverUrl()==null)
                        {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                            .into(localIconImage);
                        }else
                        {
                            LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml7.get( 0)),
                                    localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    }
                }
                break;
            }
            // Shows only the current now-playing item. Any exception while building the header is
            // caught and logged, leaving the header partly filled.
            case 3:
                try {
                    if(NowplayingFileInfo.getmItem() != null) {
                        List sml = new ArrayList<SyncMediaItem>();
                        SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                        try{
                            sml.add(sm);
                            new Integer(sm.getId()).intValue();
                        }catch(Exception  e)
                        {
                            e.printStackTrace();
                        }
                        
                        if(sml.size()==1)
                        {
                            localMusicNameText.setText(((SyncMediaItem) sml.get( 0)).getName());
                            localMusicInfoText.setText(((SyncMediaItem) sml.get( 0)).getArtist());  
                            if(((SyncMediaItem) sml.get(0)).getCoverUrl()==null)
                            {
                                 Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                 .into(localIconImage);
                            }else
                            {
                                LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml.get( 0)),
                                        localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                            }
                        }else
                        {
                            localMusicNameText.setText(R.string.multiselectedsongs);
                            localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml.size() 
                            + getResources().getString(R.string.songnumunit_pl) + ")");
                            if(((SyncMediaItem) sml.get(0)).getCoverUrl()==null)
                            {
                                 Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                 .into(localIconImage);
                            }else
                            {
                                LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml.get( 0)),
                                        localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                            }
                        }
                      }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The header comes straight from bundle strings, and the cover loads from the
            // headerCover URI. Both subtitle branches allow a two-line title; only the
            // empty-subtitle branch also ellipsizes the title at the end.
            case 15:
            {
                String headertitle = paramBundle.getString("headerTitle") ;
                String subtitle = paramBundle.getString("headerSubTitle");
                String iconstr = paramBundle.getString("headerCover") ;
                Log.d(TAG, "the headertitle is "+headertitle);
                Log.d(TAG, "the subtitle is "+subtitle);
                localMusicNameText.setText(headertitle);
                localMusicInfoText.setText(subtitle);
                if(subtitle!=null&&subtitle.length()!=0&&!subtitle.equals("")) 
                {
                    localMusicNameText.setMaxLines(2);
                    localMusicNameText.setSingleLine(false);
                }
                else
                {
                    localMusicNameText.setSingleLine(false);
                    localMusicNameText.setMaxLines(2);
                    localMusicNameText.setEllipsize(TextUtils.TruncateAt.END);
                }
                LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, iconstr, localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);    
                
                break;
            }
            // Leaves the header at its layout defaults.
            case 8:
                break;
            // Starts a track request for mTidalPlaylistId, index order ascending, capped at 9999.
            // The header uses the bundle's name and tracknum; tracknum 12 gives "(" + total + "12"
            // + songnumunit_pl + ")".
            case 9:
            {
                Tidal.getPlaylistTracksReadyForAddToSonica(mTidalPlaylistId,"INDEX","ASC",new Integer(9999));
                
                String name = paramBundle.getString("name");
                int tracknum = paramBundle.getInt("tracknum"); 
                
                localMusicNameText.setText(name);
                localMusicInfoText.setText("(" + getResources().getString(R.string.total) + tracknum + getResources().getString(R.string.songnumunit_pl) + ")");
                Picasso.with(mContext).load(R.drawable.local_music_cover_default).into(localIconImage);
                break;
            }
            // Starts an album track request capped at 200 tracks. Only the name is set here. The
            // count comes later from MSG_UPDATE_HEADER_COVER_FOR_TIDAL, which writes the returned
            // list size for this case.
            case 10:
            {
                Tidal.getAlbumTracksForReadyAddToSonica(mTidalAlbumId,200);
                
                String name = paramBundle.getString("name");
                paramBundle.getInt("tracknum"); 
                
                localMusicNameText.setText(name);
                Picasso.with(mContext).load(R.drawable.local_music_cover_default).into(localIconImage);
                break;
            }
            // Same as case 3, except an empty cover URL is also treated as missing and gets the
            // default cover.
            case 11:
                try
                {
                    if(NowplayingFileInfo.getmItem() != null) {
                        List sml = new ArrayList<SyncMediaItem>();
                        SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                        try{
                            sml.add(sm);
                            new Integer(sm.getId()).intValue();
                        }catch(Exception  e)
                        {
                            e.printStackTrace();
                        }
                        
                        if(sml.size()==1)
                        {
                            localMusicNameText.setText(((SyncMediaItem) sml.get( 0)).getName());
                            localMusicInfoText.setText(((SyncMediaItem) sml.get( 0)).getArtist());  
                            if(((SyncMediaItem) sml.get(0)).getCoverUrl()!=null&&!((SyncMediaItem) sml.get(0)).getCoverUrl().isEmpty())
                            {
                                LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml.get( 0)),
                                        localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                            }else
                            {
                                 Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                 .into(localIconImage);
                                
                            }
                        }else
                        {
                            localMusicNameText.setText(R.string.multiselectedsongs);
                            localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml.size() 
                            + getResources().getString(R.string.songnumunit_pl) + ")");
                            if(((SyncMediaItem) sml.get(0)).getCoverUrl()!=null&&!((SyncMediaItem) sml.get(0)).getCoverUrl().isEmpty())
                            {
                                LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml.get( 0)),
                                        localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                            }else
                            {
                                 Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                 .into(localIconImage);
                                
                            }
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Reads mNowplaylistList without a null check, so setMusicMoreMusicList must have been
            // called first. One song shows its name and artist; more show the multi-select count.
            case 12:
            {
                List sml4 = mNowplaylistList;
                if(sml4.size()==1)
                {
                    localMusicNameText.setText(((SyncMediaItem) sml4.get(0)).getName());
                    localMusicInfoText.setText(((SyncMediaItem) sml4.get(0)).getArtist());
                    if(((SyncMediaItem) sml4.get(0)).getCoverUrl()!=null&&!((SyncMediaItem) sml4.get(0)).getCoverUrl().isEmpty())
                    {
                        LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml4.get( 0)),
                                localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                    }else
                    {
                        Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                        .into(localIconImage);
                    }
                }else
                {
                    localMusicNameText.setText(R.string.multiselectedsongs);
                    localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml4.size() 
                    + getResources().getString(R.string.songnumunit_pl) + ")");
                    if(((SyncMediaItem) sml4.get(0)).getCoverUrl()!=null&&!((SyncMediaItem) sml4.get(0)).getCoverUrl().isEmpty())
                    {
                        LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml4.get( 0)),
                                localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                    }else
                    {
                        Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                        .into(localIconImage);
                    }
                }
                break;
            }
            // Same single-versus-multi display as case 12, but only a null cover URL selects the
            // default image.
            case 13:
            {
                List sml5 = mNowplaylistList;
                
                Log.d(TAG, "FavoriteWhichMusicFavClass.LocalMusicFavFromNowPlayinglist songlist is "+sml5);
                 if(sml5 != null && sml5.size()==1)
                 {
                     localMusicNameText.setText(((SyncMediaItem) sml5.get(0)).getName());
                     localMusicInfoText.setText(((SyncMediaItem) sml5.get(0)).getArtist());
                     
                     if(((SyncMediaItem) sml5.get(0)).getCoverUrl()==null)
                     {
                         Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                         .into(localIconImage);
                     }else
                     {
                         LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml5.get( 0)),
                                 localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                     }
                }else
                {
                    localMusicNameText.setText(R.string.multiselectedsongs);
                    localMusicInfoText.setText("(" + getResources().getString(R.string.total) + sml5.size() 
                    + getResources().getString(R.string.songnumunit_pl) + ")");
                    if(((SyncMediaItem) sml5.get(0)).getCoverUrl()==null)
                    {
                        Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                        .into(localIconImage);
                    }else
                    {
                        Log.d(TAG, "called loadlistmusiccover ");
                        LoadArtistAlbumCover.loadListMusicCover(mContext, ((SyncMediaItem) sml5.get( 0)),
                                localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                    }
                }
                
                break;
            }
            default:
                break;
            }
            
        }
    }
    
    /**
     * Checks rows in a fixed order: tag rows are ignored, then the two create rows, then the My
     * Tracks row, then ordinary sets by type (0 for the local section, 1 for playlists in the
     * Tidal section). The special rows are matched by name and type together, so a type 0 set
     * named like the Tidal create row still goes down the type 0 path.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("MusicPage", "index " + Integer.toString(position) + " is select");
            
            if(mPlayListNameList.get(position).IsTag)
            {
                Log.d(TAG, "the tag clicked, just return");
                return;
            }
            
            // The create fragment gets type 0 or 1 and needToAddSong true. The songs are then
            // added through the AUTO_ADD messages once the new playlist exists. It is pushed over
            // the top stack item of whichever host activity is present.
            if(mPlayListNameList.get(position).getMusicSetName().equals(SonicaCreatePlayList)&&mPlayListNameList.get(position).getType() == 0)
            {
                FavoritePlaylistCreateFragment fragment = new FavoritePlaylistCreateFragment();
                Bundle bundleForm = new Bundle();
                bundleForm.putInt("type", 0);
                bundleForm.putBoolean("needToAddSong", true);
                fragment.setArguments(bundleForm);
                if(getActivity() instanceof MusicActivity){
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),fragment);
                }else if(getActivity() instanceof FavoriteActivity){
                    FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),fragment);
                }
                
            }else if(mPlayListNameList.get(position).getMusicSetName().equals(TidalCreatePlaylist)&&mPlayListNameList.get(position).getType() == 1)
            {
                FavoritePlaylistCreateFragment fragment = new FavoritePlaylistCreateFragment();
                Bundle bundleForm = new Bundle();
                bundleForm.putInt("type", 1);
                bundleForm.putBoolean("needToAddSong", true);
                fragment.setArguments(bundleForm);
                if(getActivity() instanceof MusicActivity){
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),fragment);
                }else if(getActivity() instanceof FavoriteActivity){
                    FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),fragment);
                }
            }else if(mPlayListNameList.get(position).getMusicSetName().equals(TidalMyMusic)&&mPlayListNameList.get(position).getType() == 1)
            {
                // Only a now-playing item whose type is "5" is favorited. If its id does not parse
                // as an integer, the trace is printed and trackid keeps 0, which is still posted.
                SyncMediaItem sm = NowplayingFileInfo.getmItem();
                
                if(sm!=null&&sm.getItemType().equals("5"))
                {
                    int trackid = 0;
                    try
                    {
                        trackid = new Integer(sm.getId()).intValue();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    Tidal.postUserFavoriteTrack(trackid);
                }        
                
            }else if(mPlayListNameList.get(position).getType() == 0)
            {
                // Ordinary local set: isWhichMusicFav picks the songs, and FavoriteCommand sends
                // them with the set's name. Most branches first subtract the ListView header count
                // from position before reading the row.
                int typehd = paramBundle.getInt("isWhichMusicFav");
                switch(typehd)
                {
                // Sends the staged songs or, when none are staged, a copy of the now-playing item,
                // matching the header built for case 1.
                case 1:
                {
                    if(parent instanceof ListView)
                    {
                        int headerviewcount = ((ListView)parent).getHeaderViewsCount();
                        position = position -headerviewcount;
                    }
                    List sml = new ArrayList<SyncMediaItem>();
                    if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                    {
                        sml = mNowplaylistList;
                    }else if(NowplayingFileInfo.getmItem()!=null) {
                        SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                        sml.add(sm);
                        Log.d(TAG, "add the sm "+sm.getName());
                        Log.d(TAG, "add the sm getItemType is "+sm.getItemType());
                    }
                    FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml);
                    break;
                }
                // Sends the single mlocalfavList entry at favplaylistposition when that list
                // exists, otherwise a copy of all staged songs. Entries of other types send
                // nothing.
                case 2:
                {
                    Log.d(TAG, "----->favplaylistposition1 is:"+paramBundle.getInt("favplaylistposition"));
                    if(parent instanceof ListView)
                    {
                        int headerviewcount = ((ListView)parent).getHeaderViewsCount();
                        position = position -headerviewcount;
                    }
                    
                    List sml6 = new ArrayList<SyncMediaItem>();
                    if(mlocalfavList!=null)
                    {
                        int favlistposition = paramBundle.getInt("favplaylistposition");
                        if(mlocalfavList.get(favlistposition)  instanceof DlnaMediaItem)
                        {
                            DlnaMediaItem dmi = (DlnaMediaItem)mlocalfavList.get(favlistposition);
                            sml6.add(dmi.toSyncMediaItem());
                            FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml6);
                        }else if(mlocalfavList.get(favlistposition) instanceof SyncMediaItem)
                        {
                            SyncMediaItem sm2 = (SyncMediaItem)mlocalfavList.get(favlistposition);
                            sml6.add(sm2);
                            FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml6);
                        }
                    }
                    else if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                    {
                        List sml7 = new ArrayList<SyncMediaItem>();
                        for(int i=0;i<mNowplaylistList.size();i++)
                        {
                            sml7.add((SyncMediaItem)mNowplaylistList.get(i));
                        }
                        FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml7);    
                    }
                    break;
                }
                // Both values send only the current now-playing item; with nothing playing the
                // click does nothing.
                case 3:
                case 11:
                    try {
                        if(NowplayingFileInfo.getmItem() != null) {
                            List sml = new ArrayList<SyncMediaItem>();
                            SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                            
                            try{
                                sml.add(sm);
                                new Integer(sm.getId()).intValue();
                            }catch(Exception  e)
                            {
                                e.printStackTrace();
                            }

                            FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    break;
                case 15:
                {
                    Log.d(TAG, "----->favplaylistposition1 is:"+paramBundle.getInt("favplaylistposition"));
                    Log.d(TAG, "the mPlayListNameList.get(index).getMusicSetName() is  "+mPlayListNameList.get(position).getMusicSetName());
                    
                    // The set with this fixed hash name takes the whole song list through
                    // favoriteSongListByTypeAndData, using the bundle's type, mData, cover and
                    // title, and returns before the per-song path. This check reads the row before
                    // the header count is subtracted.
                    if(mPlayListNameList.get(position).getMusicSetName().equals("c618853332765488968726c0c8f273064f5cf3b1"))
                    {
                        Log.d(TAG, "the songlist is favorite to sonica, don't add to favorite musicset");
                        String title2 = paramBundle.getString("headerTitle") ;
                        String iconstr2 = paramBundle.getString("headerCover");
                        FavoriteControl.favoriteSongListByTypeAndData(paramBundle.getInt("type"), mData,true,iconstr2,title2);
                        return;
                    }
                    if(parent instanceof ListView)
                    {
                        int headerviewcount = ((ListView)parent).getHeaderViewsCount();
                        position = position -headerviewcount;
                    }
                    
                    // Unlike case 2, every mlocalfavList entry is gathered, not just one position.
                    List sml8 = new ArrayList<SyncMediaItem>();
                    if(mlocalfavList!=null)
                    {
                        for(int i=0;i<mlocalfavList.size();i++)
                        {
                            int favlistposition = i;
                            if(mlocalfavList.get(favlistposition)  instanceof DlnaMediaItem)
                            {
                                DlnaMediaItem dmi = (DlnaMediaItem)mlocalfavList.get(favlistposition);
                                sml8.add(dmi.toSyncMediaItem());
                            }else if(mlocalfavList.get(favlistposition) instanceof SyncMediaItem)
                            {
                                SyncMediaItem sm2 = (SyncMediaItem)mlocalfavList.get(favlistposition);
                                sml8.add(sm2);
                            }
                        }
                        FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml8);
                    }
                    else if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                    {
                        List sml9 = new ArrayList<SyncMediaItem>();
                        for(int i=0;i<mNowplaylistList.size();i++)
                        {
                            sml9.add((SyncMediaItem)mNowplaylistList.get(i));
                        }
                        FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),sml9);    
                    }
                    break;
                }
                case 8:
                    break; 
                    
                // The target set name goes with the request, so the fetched playlist tracks, index
                // ascending and capped at 9999, are added to that set.
                case 9:
                    if(parent instanceof ListView)
                    {
                        int headerviewcount = ((ListView)parent).getHeaderViewsCount();
                        position = position -headerviewcount;
                    }
                    
                    Tidal.getPlaylistTracksForAddToSonica(mTidalPlaylistId,"INDEX","ASC",new Integer(9999),mPlayListNameList.get(position).getMusicSetName());
                    break;
                // Same as case 9 for an album, capped at 200 tracks.
                case 10:
                    if(parent instanceof ListView)
                    {
                        int headerviewcount = ((ListView)parent).getHeaderViewsCount();
                        position = position -headerviewcount;
                    }
                    
                    Tidal.getAlbumTracksForAddToSonica(mTidalAlbumId,200,mPlayListNameList.get(position).getMusicSetName());
                    
                    break;
                // Passes the staged list itself, not a copy.
                case 12:
                case 13:
                    if(parent instanceof ListView)
                    {
                        int headerviewcount = ((ListView)parent).getHeaderViewsCount();
                        position = position -headerviewcount;
                    }
                    FavoriteControl.FavoriteCommand(mPlayListNameList.get(position).getMusicSetName(),mNowplaylistList);
                    break;
                default:
                    break;
                }
            }else if(mPlayListNameList.get(position).getType() == 1)
            {
                Log.d(TAG, "isWhichMusicFav  is "+paramBundle.getInt("isWhichMusicFav"));
                int typehd = paramBundle.getInt("isWhichMusicFav");
                switch(typehd)
                {
                case 12: 
                {
                    String uuid = mPlayListNameList.get(position).getUuid();
                    if(parent instanceof ListView)
                    {
                        ((ListView)parent).getHeaderViewsCount();
                    }
                    
                    // Joins the staged ids with a trailing comma, so ids 11 and 22 become
                    // "11,22,". Any exception from the post is caught and printed.
                    String trackid = "";
                    Iterator it = mNowplaylistList.iterator();
                    while(it.hasNext())
                       {
                           SyncMediaItem sm = (SyncMediaItem)it.next();
                           trackid+=sm.getId()+ ",";
                       }
                       
                       try
                       {
                           Tidal.postUserPlaylistTracks(uuid, trackid, 0);
                       }catch(Exception e)
                       {
                           e.printStackTrace();     
                       }
                    break;
                }
                case 11: 
                    try {
                        String uuid = mPlayListNameList.get(position).getUuid();
                        SyncMediaItem sm = NowplayingFileInfo.getmItem();
                        
                        try
                        {
                            new Integer(sm.getId()).intValue();
                            
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        // Posts only the current now-playing track. With nothing playing the click
                        // does nothing. Only InterruptedException is caught here, so other runtime
                        // exceptions propagate out of the click.
                        if(sm != null)
                        {
                            Tidal.postUserPlaylistTracks(uuid, sm.getId().toString(), 0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Rebuilds mPlayListNameList as tag row, create row and the cached music sets. For 11, 12 and
     * 14 a second section follows with tag, create row, My Tracks and own playlists. With no
     * bundle, or for values not listed, the previous list stays as it is.
     */
    private void setFavPlaylistNameList() 
    {
        if(paramBundle != null) {
            
            int iswhichmusic = paramBundle.getInt("isWhichMusicFav");
            switch(iswhichmusic)
            {
            case 1:
            case 2:
            case 3:
            case 13:
            case 15:
                {
                    // Fresh list each rebuild, so a refresh never duplicates rows.
                    mPlayListNameList = new ArrayList<MusicSet>();
                    // first the "save to Sonica" tag
                    MusicSet mMusicSet = new MusicSet();
                    mMusicSet.IsTag = true;
                    mMusicSet.tagName = savetoSonica;
                    mMusicSet.setName(mMusicSet.tagName);
                    mMusicSet.setType(0);
                    mPlayListNameList.add(mMusicSet);
                    // second show CreateMusiclist
                    mMusicSet = new MusicSet();
                    mMusicSet.IsTag = false;
                    mMusicSet.setType(0);
                    mMusicSet.setName(SonicaCreatePlayList);
                    mPlayListNameList.add(mMusicSet);
                    // then the existing music sets
                    for(MusicSet datait : (ArrayList<MusicSet>)(ArrayList)MyMusicListInfo.getInstance().getmusicSetList())
                    {
                        mMusicSet = datait;
                        mMusicSet.setType(0);
                        
                        mMusicSet.SetIsTag(false);
                        
                        mPlayListNameList.add(mMusicSet);
                    }
                }
                break;     
            case 8:
            case 9:
            case 10:
                {
                    mPlayListNameList = new ArrayList<MusicSet>();
                    MusicSet mMusicSet = new MusicSet();
                    mMusicSet.IsTag = true;
                    mMusicSet.tagName = savetoSonica;
                    mMusicSet.setName(mMusicSet.tagName);
                    mMusicSet.setType(0);
                    mPlayListNameList.add(mMusicSet);
                    // second show CreateMusiclist
                    mMusicSet = new MusicSet();
                    mMusicSet.IsTag = false;
                    mMusicSet.setType(0);
                    mMusicSet.setName(SonicaCreatePlayList);
                    mPlayListNameList.add(mMusicSet);
                    // then the existing music sets
                    for(MusicSet datait : (ArrayList<MusicSet>)(ArrayList)MyMusicListInfo.getInstance().getmusicSetList())
                    {
                        mMusicSet = datait;
                        mMusicSet.setType(0);
                        mMusicSet.SetIsTag(false);
                        mPlayListNameList.add(mMusicSet);
                    }
                    TypeCount = 1;
                    break;
                }
           // With 3 music sets and 2 titled own playlists, case 11 builds 2 + 3 + 3 + 2 = 10 rows;
           // case 12 leaves out My Tracks and builds 9.
           case 11:
           case 12:
               {
                   int iwmf = paramBundle.getInt("isWhichMusicFav");
                   mPlayListNameList = new ArrayList<MusicSet>();
                   // first the "save to Sonica" tag
                   MusicSet mMusicSet = new MusicSet();
                   mMusicSet.IsTag = true;
                   mMusicSet.tagName = savetoSonica;
                   mMusicSet.setName(mMusicSet.tagName);
                   mMusicSet.setType(0);
                   mPlayListNameList.add(mMusicSet);
                   // second show CreateMusiclist
                   mMusicSet = new MusicSet();
                   mMusicSet.IsTag = false;
                   mMusicSet.setType(0);
                   mMusicSet.setName(SonicaCreatePlayList);
                   mPlayListNameList.add(mMusicSet);
                   // then the existing music sets
                   for(MusicSet datait : (ArrayList<MusicSet>)(ArrayList)MyMusicListInfo.getInstance().getmusicSetList())
                   {
                       mMusicSet = datait;
                       mMusicSet.setType(0);
                       mMusicSet.SetIsTag(false);
                       mPlayListNameList.add(mMusicSet);
                   } 
                   
                 // Collections.sort reorders the shared cached list in place. When nothing is
                 // cached, a user playlist request (date descending, up to 9999, offset 0) is sent
                 // instead and only the first section is shown until a later refresh rebuilds the
                 // rows.
                 List myselectplay = MyMusicDatamanager.getInstance().getOwnPlayList();
                 
                 if(myselectplay!=null)
                 {
                     Collections.sort(myselectplay, new PlaylistDateAddedComp());
                 }
                 
                 if(myselectplay==null)
                 {
                     Tidal.getUserPlaylists("DATE","DESC",Integer.valueOf(9999),Integer.valueOf(0));
                 }
                 if(myselectplay!=null)
                 {
                     MusicSet mms = new MusicSet();
                     mms.IsTag = true;
                     mms.tagName = savetoTidal;
                     mms.setName(mms.tagName);
                     mms.setType(1);
                     mPlayListNameList.add(mms);

                     mms = new MusicSet();
                     mms.IsTag = false;
                     mms.setType(1);
                     mms.setName(TidalCreatePlaylist);
                     mPlayListNameList.add(mms);
                     // a track list cannot be added to "My Tracks"
                     if(12 != iwmf)
                     {
                         mms = new MusicSet();
                         mms.IsTag = false;
                         mms.setType(1);
                         mms.setName(TidalMyMusic);
                         mPlayListNameList.add(mms);
                     }
                     
                     // Playlists without a title are skipped. Each row keeps the uuid that clicks
                     // post to and that getView uses for the cover lookup.
                     Iterator it19  = myselectplay.iterator(); 
                     while(it19.hasNext())
                     {
                         Playlist pl = (Playlist)it19.next();
                         if(pl.getTitle()==null)
                         {
                             continue;
                         }
                         mMusicSet = new MusicSet();
                         mMusicSet.IsTag = false;
                         mMusicSet.setType(1);
                         mMusicSet.setName(pl.getTitle());
                         mMusicSet.setUuid(pl.getUuid());
                         mMusicSet.setImage(pl.getImage());
                         mPlayListNameList.add(mMusicSet);
                     }
                 }   
                   break;
               }
            // Same rows as case 11: the My Tracks row is always added here.
            case 14:
            {
                mPlayListNameList = new ArrayList<MusicSet>();
                
                // first the "save to Sonica" tag
                MusicSet mMusicSet = new MusicSet();
                mMusicSet.IsTag = true;
                mMusicSet.tagName = savetoSonica;
                mMusicSet.setName(mMusicSet.tagName);
                mMusicSet.setType(0);
                mPlayListNameList.add(mMusicSet);
                // second show CreateMusiclist
                mMusicSet = new MusicSet();
                mMusicSet.IsTag = false;
                mMusicSet.setType(0);
                mMusicSet.setName(SonicaCreatePlayList);
                mPlayListNameList.add(mMusicSet);
                // then the existing music sets
                for(MusicSet datait : (ArrayList<MusicSet>)(ArrayList)MyMusicListInfo.getInstance().getmusicSetList())
                {
                    mMusicSet = datait;
                    mMusicSet.setType(0);
                    mMusicSet.SetIsTag(false);
                    mPlayListNameList.add(mMusicSet);
                }
               List myselectplay = MyMusicDatamanager.getInstance().getOwnPlayList();
                 
                if(myselectplay != null)
                {
                    Collections.sort(myselectplay, new PlaylistDateAddedComp());
                }
              
                if(myselectplay == null)
                {
                    Tidal.getUserPlaylists("DATE","DESC",Integer.valueOf(9999),Integer.valueOf(0));
                }
                
                if(myselectplay!= null)
                {
                    MusicSet mms = new MusicSet();
                    mms.IsTag = true;
                    mms.tagName = savetoTidal;
                    mms.setName(mms.tagName);
                    mms.setType(1);
                    mPlayListNameList.add(mms);
                    
                    mms = new MusicSet();
                    mms.IsTag = false;
                    mms.setType(1);
                    mms.setName(TidalCreatePlaylist);
                    mPlayListNameList.add(mms);
                    mms = new MusicSet();
                    mms.IsTag = false;
                    mms.setType(1);
                    mms.setName(TidalMyMusic);
                    mPlayListNameList.add(mms);
                    
                    Iterator it19  = myselectplay.iterator(); 
                    while(it19.hasNext())
                    {
                        Playlist pl = (Playlist)it19.next();
                        if(pl.getTitle()==null)
                        {
                            continue;
                        }
                        mMusicSet = new MusicSet();
                        mMusicSet.IsTag = false;
                        mMusicSet.setType(1);
                        mMusicSet.setName(pl.getTitle());
                        mMusicSet.setUuid(pl.getUuid());
                        mMusicSet.setImage(pl.getImage());
                        mPlayListNameList.add(mMusicSet);
                        
                    }
                }   
               break;
            }
            default:
                break;
            }
        }
    }
    
    /**
     * Pauses image loading while the list moves and resumes it for visible rows when it stops.
     * This works because getView tags each playlist cover request with its row position.
     */
    public class MyOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            Log.i("PadMusicMoreFavFragment", "onScroll firstVisibleItem = " + firstVisibleItem);
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // On idle, isBusy is cleared before notifyDataSetChanged so the refresh is not
            // dropped. Then positions from first to last visible resume their Picasso tag and
            // every other position stays paused.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                Log.w(TAG, "the onscrollstatechanged called the scrollstate is "+scrollState);
                isBusy = false;
                if (mItemAdapter != null) {
                    mItemAdapter.notifyDataSetChanged();
                }
                for(int i=0;i<view.getCount();i++)
                {
                    if(view.getFirstVisiblePosition()<=i&&view.getLastVisiblePosition()>=i)
                    {
                        Picasso.with(mContext).resumeTag(i);
                    }else
                    {
                        Picasso.with(mContext).pauseTag(i);
                    }
                    
                }
                
            }else
            {
                // Any scroll or fling pauses every row's Picasso tag. The int tag is boxed to
                // Integer, which equals the Integer used in getView's tag call.
                isBusy = true;
                for(int i=0;i<view.getCount();i++)
                {
                    Picasso.with(mContext).pauseTag(i);
                }
            }
            
        }
    }
    
    /**
     * Rows come from mPlayListNameList by position. getItem and getItemId return placeholders, and
     * the click handler reads mPlayListNameList itself.
     */
    public  class MyItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Prefetches cover URIs for each row's first song name not already in artistUriMap,
         * opening and closing a UrlDatabaseManager per lookup. Empty or null URIs are not stored.
         * Rows whose first song is missing throw and are skipped by the inner catch.
         */
        public MyItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            int i = 0;
            try
            {
                for(;mPlayListNameList!=null&&i<mPlayListNameList.size();i++)
                {
                    try
                    {
                        String artist = mPlayListNameList.get(i).getFirstSong().getName().toString();
                        
                        if(artistUriMap.get(artist)==null)
                        {
                            UrlDatabaseManager uurldb = new UrlDatabaseManager(mContext);
                            String uri = uurldb.getUrlString(artist,0); 
                            uurldb.closeDB();
                            if(uri!=null&&uri.length()>0)
                            {
                                artistUriMap.put(artist, uri);
                            }
                        }
                    }catch(Exception e)
                    {
                    }
                }
            }catch(Exception e)
            {
                
            }
        }

        @Override
        public int getCount() {
            return (mPlayListNameList==null? 0:mPlayListNameList.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Tag rows report TypeTag, which is 0 because it is never assigned; every other row
         * reports TypeMusicSet, 1.
         */
        @Override
        public int getItemViewType(int position)
        {
            
            Log.d(TAG, "the IsTag is "+mPlayListNameList.get(position).IsTag);
            
            if(mPlayListNameList.get(position).IsTag)
            {
                return TypeTag;
            }else
                return TypeMusicSet;
        }
        /**
         * While scrolling the notification is dropped entirely, not queued; the idle branch of
         * MyOnScrollListener calls it again. When it runs, new rows get the same cover prefetch as
         * in the constructor.
         */
        @Override
        public void notifyDataSetChanged() 
        {
            
            if(isBusy)
            {
                Log.d(TAG, "now the listview is scrolling don't notifydatasetchanged");
            }else
            {
                super.notifyDataSetChanged();
                int i = 0;
                try
                {
                    for(;mPlayListNameList!=null&&i<mPlayListNameList.size();i++)
                    {
                        try
                        {
                            String artist = mPlayListNameList.get(i).getFirstSong().getName().toString();
                            
                            if(artistUriMap.get(artist)==null)
                            {
                                UrlDatabaseManager uurldb = new UrlDatabaseManager(mContext);
                                String uri = uurldb.getUrlString(artist,0); 
                                uurldb.closeDB();
                                if(uri!=null&&uri.length()>0)
                                {
                                    artistUriMap.put(artist, uri);
                                }
                            }
                        }catch(Exception e)
                        {
                        }
                    }
                }catch(Exception e)
                {
                    
                }
            }
        }
        @Override
        public int getViewTypeCount()
        {
            return TypeCount; 
        }        
        @Override
        public boolean isEnabled(int position)
        {
            return super.isEnabled(position);
        }
        
        /**
         * Picks the night-mode default icon, fills a selectable row or a tag row, and returns it.
         * Special rows get fixed icons. Playlists in the Tidal section load by uuid, and local
         * sets load from their first song.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tmpView = convertView;
            Log.d(TAG, "the position is "+position);
            
            Log.d(TAG, "the name is "+(mPlayListNameList==null? "0":mPlayListNameList.get(position).getMusicSetName()));
            
            int viewtype = getItemViewType(position);
            int defdr = R.drawable.fav_playlist_normal;
            
            if(ApplicationManager.getInstance().isNightMode())
            {
                defdr = R.drawable.fav_playlist_normal_black;
            }
                
            if(viewtype==TypeMusicSet)
            {
                ItemViewHolder holder = null;
                // A recycled view is reused only if its tag is an ItemViewHolder; a tag row, or a
                // create row whose tag was cleared, is inflated fresh.
                if (tmpView == null || tmpView.getTag() == null
                        || !(tmpView.getTag() instanceof ItemViewHolder)) {

                    Log.d(TAG, "cache not target "+position);
                    holder = new ItemViewHolder();
                    tmpView = mInflater.inflate(R.layout.add_to_favorite_list_item,  null);
                    Log.d(TAG, "inflate not target "+position);
                    holder.ItemIcon = (ImageView) tmpView.findViewById(R.id.ItemTypeIcon);
                    holder.name = (TextView) tmpView.findViewById(R.id.ItemName);
                    
                    holder.ItemIcon.setImageResource(defdr);
                    
                    tmpView.setTag(holder);
                } else 
                {

                    holder = (ItemViewHolder) tmpView.getTag();
                    // Loading a null path cancels any Picasso request still bound to the recycled
                    // icon, so an older row's cover cannot land on this row.
                    Picasso.with(mContext).load((String)null).into(holder.ItemIcon);
                    Log.d(TAG, "cache target "+position);
                }
               
                // The position goes on the icon so loaders writing into it later can check which
                // row it now shows.
                holder.ItemIcon.setTag(Integer.valueOf(position));

                
                // The music set with this fixed hash name is shown under the
                // custom_my_favorite_music label instead of its raw name.
                if(mPlayListNameList.get(position).getMusicSetName().equals("c618853332765488968726c0c8f273064f5cf3b1"))
                {
                    holder.name.setText(mContext.getResources().getString(R.string.custom_my_favorite_music));
                }else
                {
                    holder.name.setText(mPlayListNameList.get(position).getMusicSetName());
                }
                
                
                if(mPlayListNameList.get(position).getMusicSetName().equals("c618853332765488968726c0c8f273064f5cf3b1")&&holder.name.getText().toString().equals(getResources().getString(R.string.custom_my_favorite_music).toString()))
                {
                    holder.ItemIcon.setImageResource(R.drawable.fav_playlist_favorites_single);
                    Picasso.with(mContext).load(R.drawable.fav_playlist_favorites_single).placeholder(R.drawable.fav_playlist_favorites_single).into(holder.ItemIcon);
                    Log.d(TAG, "the icon set to favorite single");
                }else if(holder.name.getText().toString().equals(SonicaCreatePlayList))
                {
                    holder.ItemIcon.setImageResource(R.drawable.fav_create_playlist);
                    Picasso.with(mContext).load(R.drawable.fav_create_playlist).placeholder(R.drawable.fav_create_playlist).into(holder.ItemIcon);
                    // Clearing the tag keeps this create-row view from passing the reuse check, so
                    // it is not later refilled as an ordinary row.
                    tmpView.setTag(null);
                    Log.d(TAG, "the icon set to favorite fav_create_playlist");
                }else if(holder.name.getText().toString().equals(TidalMyMusic))
                {
                    holder.ItemIcon.setImageResource(R.drawable.fav_playlist_favorites_single);
                    Picasso.with(mContext).load(R.drawable.fav_playlist_favorites_single).placeholder(R.drawable.fav_playlist_favorites_single).into(holder.ItemIcon);
                    Log.d(TAG, "the icon set to favorite single");
                }else if(holder.name.getText().toString().equals(TidalCreatePlaylist))
                {
                    holder.ItemIcon.setImageResource(R.drawable.fav_create_playlist);
                    Log.d(TAG, "the icon set to favorite fav_create_playlist");
                    Picasso.with(mContext).load(R.drawable.fav_create_playlist).placeholder(R.drawable.fav_create_playlist).into(holder.ItemIcon);
                }
                else
                {
                    holder.ItemIcon.setImageResource(defdr);
                    Picasso.with(mContext).load(defdr).placeholder(defdr).into(holder.ItemIcon);
                    
                    // Type 1 rows are playlists in the Tidal section. A cached uri is loaded with
                    // tag(position), so MyOnScrollListener can pause and resume it. Otherwise the
                    // default icon stays, and the first-track cover loader runs only when not
                    // scrolling.
                    if(mPlayListNameList.get(position).getType()==1)
                    {
                        try
                        {
                        String uuid = mPlayListNameList.get(position).getUuid();
                        String uri = tidalUriMap.get(uuid);
                        if(uri!=null){
                            holder.ItemIcon.setTag(Integer.valueOf(position));
                            Picasso.with(mContext).load(uri).placeholder(defdr).error(defdr).tag(position).into(holder.ItemIcon);
                            Log.d(TAG, "the icon set to favorite fav_playlist_normal and down by picasso");
                        }
                        else
                        {
                            Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                            holder.ItemIcon.setImageResource(defdr);
                            if(!isBusy)
                            {
                                Log.d(TAG, "the icon set to favorite fav_playlist_normal and down by loadartistalbumcover");
                                LoadArtistAlbumCover.loadTidalPlaylistFirstTrackCover(mContext,mPlayListNameList.get(position).getUuid(),holder.ItemIcon,4,this);  
                            }
                        }    
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                            Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                            holder.ItemIcon.setImageResource(defdr);
                        }
                    }
                    else
                    {
                        // Local sets take their cover from the first song, and a set with no songs
                        // keeps the default icon.
                        SyncMediaItem sd = mPlayListNameList.get(position).getFirstSong();
                        Log.d(TAG, "the sm name is "+sd);
                        if(sd!=null)
                        {
                            LoadArtistAlbumCover.loadListMusicCover(mContext, sd,holder.ItemIcon, LoadArtistAlbumCover.TYPE_PLAYLIST_LIST);
                        }else
                        {
                            Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                            holder.ItemIcon.setImageResource(defdr);
                        }
                    }
                }
                
            }else
            {
                // Tag rows show the section label. TagViewHolder is not stored with setTag, so a
                // tag row's view never passes the reuse check and is inflated each time.
                TagViewHolder holder = null;
                if (tmpView == null || tmpView.getTag() == null
                        || !(tmpView.getTag() instanceof TagViewHolder)) {

                    holder = new TagViewHolder();
                    tmpView = mInflater.inflate(R.layout.fav_list_file_tag_item, null);
                    holder.name = (TextView) tmpView.findViewById(R.id.ItemName);
    
                } else {
                    holder = (TagViewHolder) tmpView.getTag();
                }
                holder.name.setText(mPlayListNameList.get(position).getMusicSetName());
            }
            
           
            return tmpView;  
            
        }
              
    }

    /**
     * Adds the pending songs to a playlist just created from the create row. name is the new set's
     * name, type 0 sends the songs to a local set, type 1 to a playlist in the Tidal section, and
     * des is that playlist's description. Any other type, such as the -1 left after WAITFINISH,
     * does nothing.
     */
    public void AutoAddSongTOPlaylistCreated(String name,int type,String des)
    {
        if(type == 0)
        {
            Log.d(TAG, "isWhichMusicFav  is "+paramBundle.getInt("isWhichMusicFav"));
            
            int iwmf = paramBundle.getInt("isWhichMusicFav");
            
            switch(iwmf)
            {
                // Value 8 takes the same staged or now-playing songs as 1, unlike the click
                // handler, where 8 does nothing.
                case 1:
                case 8:
                {
                    List sml = new ArrayList<SyncMediaItem>();
                    if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                    {
                        sml = mNowplaylistList;
                    }else if(NowplayingFileInfo.getmItem()!=null) {
                        SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                        sml.add(sm);
                        Log.d(TAG, "add the sm "+sm.getName());
                        Log.d(TAG, "add the sm getItemType is "+sm.getItemType());
                    }
                    FavoriteControl.FavoriteCommand(name,sml);
                    
                    return;
                }
                case 2:
                {
                    Log.d(TAG, "----->favplaylistposition1 is:"+paramBundle.getInt("favplaylistposition")); 
                    List sml8 = new ArrayList<SyncMediaItem>();
                    if(mlocalfavList!=null)
                    {
                        int favlistposition = paramBundle.getInt("favplaylistposition");
                        if(mlocalfavList.get(favlistposition)  instanceof DlnaMediaItem)
                        {
                            DlnaMediaItem dmi = (DlnaMediaItem)mlocalfavList.get(favlistposition);
                            sml8.add(dmi.toSyncMediaItem());
                            FavoriteControl.FavoriteCommand(name,sml8);
                        }else if(mlocalfavList.get(favlistposition) instanceof SyncMediaItem)
                        {
                            SyncMediaItem sm2 = (SyncMediaItem)mlocalfavList.get(favlistposition);
                            sml8.add(sm2);
                            FavoriteControl.FavoriteCommand(name,sml8);
                        }  
                    }
                    else if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                    {
                        List sml9 = new ArrayList<SyncMediaItem>();
                        for(int i=0;i<mNowplaylistList.size();i++)
                        {
                            sml9.add((SyncMediaItem)mNowplaylistList.get(i));
                        }
                        FavoriteControl.FavoriteCommand(name,sml9);    
                    }
                    
                        
                    return;
                }
                case 3:
                case 11:
                    try 
                    {
                        if(NowplayingFileInfo.getmItem() != null) {
                            List sml = new ArrayList<SyncMediaItem>();
                            SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                            
                            try
                            {
                                sml.add(sm);
                                new Integer(sm.getId()).intValue();
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }    
                            FavoriteControl.FavoriteCommand(name,sml);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Gathers every mlocalfavList entry, like case 15 of the click handler; without
                // that list, a copy of the staged songs is sent.
                case 4:
                case 5:
                case 6:
                case 15:
                {
                    Log.d(TAG, "----->favplaylistposition1 is:"+paramBundle.getInt("favplaylistposition"));
                    List sml6 = new ArrayList<SyncMediaItem>();
                    if(mlocalfavList!=null)
                    {
                        for(int i=0;i<mlocalfavList.size();i++)
                        {
                            if(mlocalfavList.get(i)  instanceof DlnaMediaItem)
                            {
                                DlnaMediaItem dmi = (DlnaMediaItem)mlocalfavList.get(i);
                                sml6.add(dmi.toSyncMediaItem());
                            }else if(mlocalfavList.get(i) instanceof SyncMediaItem)
                            {
                                SyncMediaItem sm2 = (SyncMediaItem)mlocalfavList.get(i);
                                sml6.add(sm2);
                                
                            }    
                        }
                        FavoriteControl.FavoriteCommand(name,sml6);
                    }
                    else if(mNowplaylistList!=null&&mNowplaylistList.size()>0)
                    {
                        List sml7 = new ArrayList<SyncMediaItem>();
                        for(int i=0;i<mNowplaylistList.size();i++)
                        {
                            sml7.add((SyncMediaItem)mNowplaylistList.get(i));
                        }
                        FavoriteControl.FavoriteCommand(name,sml7);    
                    }
                    return;
                }
                // The new set's name goes with the fetch request, so the fetched tracks are added
                // to it.
                case 9:
                    Tidal.getPlaylistTracksForAddToSonica(mTidalPlaylistId,"INDEX","ASC",new Integer(9999),name);
                    return;
                case 10:
                    Tidal.getAlbumTracksForAddToSonica(mTidalAlbumId,200,name);
                    return;
                case 12:
                case 13:
                    FavoriteControl.FavoriteCommand(name,mNowplaylistList);
                    return;
                default:
                    return;
            }
        }else if(type == 1)
        {
            Log.d(TAG, "isWhichMusicFav  is "+paramBundle.getInt("isWhichMusicFav"));
            
            int iwmf = paramBundle.getInt("isWhichMusicFav");
            
            switch(iwmf)
            {
                // Creates the playlist and adds the now-playing track in one request. The name
                // comes from backupmusicsetname, which the handler sets to the same value as name
                // before each call. Any exception is caught and printed.
                case 11:
                    try 
                    {
                        SyncMediaItem sm = NowplayingFileInfo.getmItem();
                        try
                        {
                            new Integer(sm.getId()).intValue();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        Tidal.postUserPlaylistForAddTracks(backupmusicsetname, des, sm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    return;
                // Sends the staged list with the new playlist. Any exception is swallowed without
                // logging.
                case 12:
                {
                    List sml12 = mNowplaylistList;
                    Iterator it = sml12.iterator();
                    String trackid = "";
                    while(it.hasNext())
                    {
                        SyncMediaItem sm = (SyncMediaItem)it.next();
                        trackid+=sm.getId()+ ",";
                    }
                    try
                    {
                        Tidal.postUserPlaylistForAddTracks(backupmusicsetname, des, sml12);
                    }catch(Exception e)
                    {
                    }
                    return;
                }
                default:
                    return;
            }

        }
         
    }
    
    /**
     * Acts only on tablets and only when this fragment is on top of the host stack. It pops this
     * fragment if more than two entries remain, otherwise it exits the app. With popExtra it also
     * pops a listed menu fragment now on top, so a successful add returns past the menu that
     * opened it.
     */
    private void back(boolean popExtra) {
        if(getActivity() instanceof FavoriteActivity) {
            if(ApplicationManager.getInstance().isTablet()){
                Log.d(TAG,"FavoriteActivity.peekStackItem"+FavoriteActivity.peekStackItem().getClass().getName());
                if(!(FavoriteActivity.peekStackItem()  instanceof PadMusicMoreFavFragment)) {
                    return;
                }
                if(FavoriteActivity.getmStack().size()>2)
                {
                    FavoriteActivity.popStackItem();
                }else
                {
                    ApplicationManager.getInstance().exit();
                }
                if (popExtra) {
                    if (FavoriteActivity.peekStackItem() instanceof PlayallMoreFragment
                            || FavoriteActivity.peekStackItem() instanceof FavoriteMusicPlaylistManageFragment
                            || FavoriteActivity.peekStackItem() instanceof FavoritePlaylistManageFragment) {
                        FavoriteActivity.popStackItem();
                    }
                }
            }
        } else if(getActivity() instanceof MusicActivity) {
            if(ApplicationManager.getInstance().isTablet()){
                if(!(MusicActivity.peekStackItem()  instanceof PadMusicMoreFavFragment)) {
                    return;
                }
                if(MusicActivity.getmStack().size()>2)
                {
                     MusicActivity.popStackItem();
                }else
                {
                    ApplicationManager.getInstance().exit();
                }
                if (popExtra) {
                    if (MusicActivity.peekStackItem() instanceof PlayallMoreFragment) {
                        MusicActivity.popStackItem();
                    }
                }
            } 
        }
    }

    @Override
    public void onRefesh(boolean isMeta) {
        if(isMeta && mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onBackClicked() {
        back(false);
    }
}
