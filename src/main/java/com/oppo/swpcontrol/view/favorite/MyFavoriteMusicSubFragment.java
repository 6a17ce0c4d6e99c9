/*
 * Shows one kind of favorites, chosen by mtype ("album", "playlist" or "radio"), as a paged list
 * in a PullToLoadListView, and opens or plays an item when it is clicked. onViewCreated finds the
 * list view, and onActivityCreated then attaches the adapter and asks FavoriteControl for chunk 0.
 * Each later pull on the list asks for the next chunk through onLoad. Replies come in through
 * updateDataByHttpServerService, and addListData replaces itemlist, hands it to the adapter, shows
 * or hides the empty text and sets paging from totalCount. Clicks are routed by mtype and by the
 * item's type and subtype codes to other fragments, activities or playback. A login-success
 * message on the static msgHandler resumes a station click that had to wait for a login.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.Account.RadikoLoginFragment;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeData;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramListFragment;
import com.oppo.swpcontrol.view.radiko.utils.Station;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMRank;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnLoadListener so that a pull on the list calls onLoad. Implements
 * IRefeshViewListener so that NowplayingMediaManager can call onRefesh between the register call
 * in onCreateView and the unregister call in onDestroy.
 */
public class MyFavoriteMusicSubFragment extends Fragment implements PullToLoadListView.OnLoadListener, IRefeshViewListener {

    final static String TAG = MyFavoriteMusicSubFragment.class.getSimpleName();
    /**
     * This is the list view the fragment works with. It is assigned in onViewCreated, which
     * Android runs before onActivityCreated, so it is set by the time the adapter is attached.
     */
    protected PullToLoadListView gListView;
    PullToLoadListView mListView;
    /**
     * This is the id of the next chunk to request. It starts at 0, grows with each request and goes
     * back to 1 when a reply for chunk 0 restarts the list.
     */
    int chunkId = 0;
    /**
     * Chooses which favorites are requested, which empty text is shown and how clicks are handled.
     * It is saved and restored in the state bundle because a re-created fragment is built with the
     * no-argument constructor.
     */
    String mtype = "";
    /**
     * Holds the rows the adapter shows. addListData replaces it with a new list rather than
     * filling it, so the adapter has to be given the new object each time.
     */
    List<SwpFavoriteDataClass> itemlist = new ArrayList<SwpFavoriteDataClass>();
    /**
     * True while the last reported total is larger than the number of items received. It is turned
     * into setLoadingDone(!hasMore) at the end of addListData.
     */
    boolean hasMore = true;
    private TextView hasNoSongTv;
    /**
     * Stays null until onActivityCreated, which is why cleanData and onRefesh check it first.
     */
    MyFavoriteMusicListViewAdapter myAdapter = null;
    protected boolean isSubFragment = false;
    public View myView = null;
    public Context mContext = null;

    
    /**
     * The totalCount from the most recent reply that carried one.
     */
    private int totalnum;
    
    
    /**
     * Restores mtype when the system re-creates the fragment, and creates the handler that the
     * static msgHandler points to, so the most recently created instance receives the messages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle, and mtype keeps the value the constructor gave it.
        if (savedInstanceState != null) {
            mtype = savedInstanceState.getString("mtype");
        }
        msgHandler = new MyHandler();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mtype", mtype);
    }

    /**
     * Used when the system re-creates the fragment. In that case mtype starts empty and is filled
     * from the saved bundle in onCreate.
     */
    public MyFavoriteMusicSubFragment() {
    }

    /**
     * Sets the favorite kind this list shows before any lifecycle call runs.
     */
    public MyFavoriteMusicSubFragment(String mtypeNow) {
        mtype = mtypeNow;
    }

    /**
     * Registers for now-playing refreshes before checking the container, so the registration
     * happens even when no view is built. With a null container, null is returned and nothing is
     * inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        isSubFragment = true;
        Log.d(TAG,"onCreateView");
        ViewGroup root = container;
        if (root == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myView = inflater.inflate(R.layout.favorite_general_fragment_list,container, false);

        hasNoSongTv = (TextView) myView.findViewById(R.id.hasnosongs);

        return myView;
    }
    
	public void updateData(Object favoriteDataObject) {

	}


    /**
     * Wires the adapter, click listener and load listener onto gListView, then sends the first
     * request. chunkId is 0 at this point, so chunk 0 is asked for and chunkId becomes 1.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myAdapter = new MyFavoriteMusicListViewAdapter(getActivity(),mtype,itemlist);
        gListView.setAdapter(myAdapter);
        gListView.setOnItemClickListener(new MyOnItemCLickListener());
        gListView.setOnLoadListener(this);
        // Resets the list's loading state before the first request goes out.
        gListView.onLoadComplete();
        requestData();
    }

	/**
	 * Looks the list up in myView, the same view that onCreateView returned.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG,"onViewCreated");
        gListView = (PullToLoadListView)myView.findViewById(R.id.fragment_list_content);
		super.onViewCreated(view, savedInstanceState);
	}

    /**
     * Unregisters so that NowplayingMediaManager stops calling onRefesh on this fragment. It also
     * clears the static handler, so msgHandler no longer points at this fragment's MyHandler.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        msgHandler = null;
        super.onDestroy();
    }

    /**
     * The post-increment sends the current id and then advances it. For example, a first call
     * sends 0 and leaves chunkId at 1, and the next sends 1 and leaves 2.
     */
    protected void requestData() {
        FavoriteControl.getMyMusicDataList(mtype,chunkId++);
    }

    /**
     * Entry point for a reply. The loading state is completed first, so it is reset even if
     * addListData throws. Any exception from addListData is printed and swallowed, and the list
     * then keeps what it showed before.
     */
    protected void updateDataByHttpServerService(List<SwpFavoriteDataClass> favoriteDataList,Map<String,Object> valueMap) {
        Log.d(TAG,"=============");
        gListView.onLoadComplete();
        try {
            addListData(favoriteDataList,valueMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"=============2");
    }

    /**
     * Empties itemlist in place, keeping the same object, and redraws the adapter with it. chunkId
     * is not reset here, so the next request continues from the current id.
     */
    protected void cleanData() {
        if (itemlist != null) {
            itemlist.clear();
        }
        if (myAdapter != null) {
            myAdapter.setList(itemlist);
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the list when the user pulls for more. Like requestData, it sends the current
     * chunkId and advances it by one.
     */
    @Override
    public void onLoad() {
        FavoriteControl.getMyMusicDataList(mtype,chunkId++);
    }

    /**
     * Synchronized on the fragment, so two replies handled at the same time cannot interleave
     * their changes to itemlist, chunkId and hasMore.
     */
    private synchronized void addListData(List<SwpFavoriteDataClass> favoriteDataList,Map<String,Object> valueMap) {
        // A null list returns at once, leaving the shown rows, empty text and paging state
        // unchanged.
        if (null == favoriteDataList) {
            Log.d(TAG,"the list data is null, don't add to itemlist");
            return;
        }

        // valueMap numbers are read as Double and cut to int, so a reported 2.0 becomes 2. If
        // chunkId is missing, this throws, updateDataByHttpServerService catches it, and the list
        // stays unchanged.
        int tempchunkid = ((Double)valueMap.get("chunkId")).intValue();

        // A reply for chunk 0 starts a fresh list and drops everything shown before, so the next
        // pull asks for chunk 1 again. Because this makes a new list object, the adapter must be
        // handed itemlist again further down.
        if(itemlist == null || tempchunkid == 0){
              itemlist = new ArrayList<SwpFavoriteDataClass>();
              chunkId = 1;
        }
        // Only chunks that were already requested are taken, that is, ids below the next
        // chunkId. After two requests chunkId is 2, so a reply for chunk 1 is taken and a reply
        // for chunk 2 is ignored. Chunk 0 is always taken. favoriteDataList already holds every
        // chunk received so far, so it replaces the shown list rather than being appended to it.
        if ((tempchunkid < chunkId) || tempchunkid==0) {
            itemlist = new ArrayList<SwpFavoriteDataClass>(favoriteDataList);
        }
        Log.d(TAG,"the itemlist is " + itemlist);
        for(int i = 0; i < itemlist.size();i++){
        	Log.d(TAG,"itemlist " + i + " is " + itemlist.get(i).getId_str());
        	Log.d(TAG,"itemlist " + i + " is " + itemlist.get(i).getTitle());
        }
        
        // The adapter is given the current itemlist, since a chunk 0 reply replaces that list. It
        // is set on the list again only for chunk 0, which starts the list over; setting it for a
        // later chunk would scroll the list back to the top.
        if (tempchunkid == 0)
            gListView.setAdapter(myAdapter);
        // Runs for every accepted reply, because the block above may have replaced itemlist with a
        // new object.
        myAdapter.setList(itemlist);
        myAdapter.notifyDataSetChanged();
        
        
        // Exceptions in the empty-text block are swallowed, which leaves the empty view in
        // whatever state it had before.
        try{
        if (myAdapter.getCount() == 0) {
            // An mtype other than the three checked below shows an empty string in the empty view.
            String nosongtext = "";
            if(mtype.equals("album")){
                  nosongtext =getString(R.string.favoritehasnoalbum);
            }else if (mtype.equals("playlist")) {
                nosongtext =getString(R.string.favoritehasnoplaylist);
            }else if(mtype.equals("radio")){
                nosongtext =getString(R.string.favoritehasnoradio);
            }
            Log.d(TAG, "the nosongtext is " + nosongtext);
            hasNoSongTv.setText(nosongtext);
            gListView.onLoadComplete();

            hasNoSongTv.setVisibility(View.VISIBLE);
        } else {
            hasNoSongTv.setVisibility(View.GONE);
        }
        }catch(Exception e){
        }

        try{
        // hasMore compares the total with every item received so far. For example, a total of 25
        // after a first chunk of 20 leaves more to load, while a total of 20 after 20 items ends
        // paging. If totalCount is missing, the exception is caught and hasMore keeps its previous
        // value.
        totalnum = ((Double)valueMap.get("totalCount")).intValue();

        // A total of 0 also ends paging. For example, an empty favorites list with totalCount 0
        // gives hasMore false and setLoadingDone(true).
        if (totalnum == 0 || totalnum<= favoriteDataList.size()) {
            hasMore = false;
        }else{
            hasMore = true;
        }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        if (hasMore == true) {
            gListView.setLoadingDone(false);
        } else {
            gListView.setLoadingDone(true);
        }

    }

    /** Opens or plays the clicked favorite item according to its type. */
    class MyOnItemCLickListener implements AdapterView.OnItemClickListener {

        /**
         * The position indexes itemlist directly. Every branch first checks it against the size,
         * so rows past the items, such as the footer, open nothing. Handling is chosen first by
         * mtype and then by the item's string type and subtype codes.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(mtype.equals("radio")){
                if(itemlist!=null&&position<itemlist.size()){
                    Log.d(TAG,"the itemlist.get(arg2).getId_str() is " + itemlist.get(position).getId_str());
                    // Items of type "19" are opened as a Station program list. This needs
                    // RadikoHomeData's current area, and without one the click is only logged.
                    if (itemlist.get(position) != null && itemlist.get(position).getItemType().equals("19")) {// radiko
                        if ((RadikoHomeData.getCurrentAreaInfo() == null)
                                || (RadikoHomeData.getCurrentAreaInfo().getAreaId() == null)) {
                            Log.w(TAG, "radiko \u05a4");
                            return;
                        } else {
                            // The station is kept in a field rather than a local variable, so that
                            // the handler can still open it after a login finishes.
                            radikoStation = new Station();
                            radikoStation.setId(itemlist.get(position).getId_str());
                            radikoStation.setName(itemlist.get(position).getTitle());
                            radikoStation.setLargeLogoUrl(itemlist.get(position).getCoverUrl());
                            radikoStation.setAreaId(itemlist.get(position).getSubType());
                            // A station whose area, taken from its subtype, matches the current
                            // area opens at once. A station from another area opens at once only
                            // if RadikoAccount reports a successful login. Otherwise the click is
                            // held until a login-success message arrives.
                            if (itemlist.get(position).getSubType().equals(RadikoHomeData.getCurrentAreaInfo().getAreaId())) {
                                radikoShowStationProgramListFragment();
                            }else{
                                if (RadikoAccount.isLoginSuccess() == true) {
                                    radikoShowStationProgramListFragment();
                                } else {
                                    // Marks the click as waiting, so that MyHandler opens the
                                    // program list when HANDLER_MESSAGE_RADIKO_LOGIN_SUCCESS
                                    // arrives.
                                    radikoLoginSuccessToProgramListFragment = true;
                                    // login
                                    RadikoLoginFragment nextContent = new RadikoLoginFragment();
                                    FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), nextContent);
                                }
                            }
                            
                        }
                    } else {
                        if ((itemlist.get(position)!=null)&&(itemlist.get(position).getId_str()!=null)) {
                            Log.d(TAG,"the radio is clicked");
                            // An id that does not parse as an integer is printed and leaves
                            // radioId at 0, and that 0 is then sent onward as "0".
                            int radioId = 0;
                            try{
                                radioId = new Integer(itemlist.get(position).getId_str());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            // type_rs defaults to "1". For type "11", subtype "1000" turns it into
                            // "2", while "1001" or any other subtype leaves it at "1".
                            String type_rs = "1";
                            if(itemlist.get(position).getItemType().equals("11")){
                                if(itemlist.get(position).getSubType().equals("1000")){
                                    type_rs = "2";
                                }else if(itemlist.get(position).getSubType().equals("1001")){
                                    type_rs = "1";
                                }
                                // Starts playback on the current speaker group, named by its full
                                // group name. The parsed id is passed back as a string, so "0042"
                                // would be sent as "42".
                                PlayAndSyncMusic.startPlayFavoriteRadioMusic(SpeakerManager.getCurrGroup().getGroupFullName(), type_rs, radioId+"");
                            }else if(itemlist.get(position).getItemType().equals("13")||itemlist.get(position).getItemType().equals("14")){
                                // For types "13" and "14", subtypes "6" and "7" open a track list,
                                // and every other subtype starts playback of the item directly.
                                if(itemlist.get(position).getSubType().equals("6")||itemlist.get(position).getSubType().equals("7")){
                                    if(itemlist.get(position).getSubType().equals("6")){
                                        // Subtype "6" is opened as an XMLYAlbum using the parsed
                                        // numeric id, with the same cover URL set for both the
                                        // middle and small sizes.
                                        XMLYAlbum album = new XMLYAlbum();
                                        album.setCoverUrlMiddle(itemlist.get(position).getCoverUrl());
                                        album.setCoverUrlSmall(itemlist.get(position).getCoverUrl());
                                        album.setAlbumTitle(itemlist.get(position).getTitle());
                                        album.setId(radioId);
                                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                                new TrackListFragment(new Integer(itemlist.get(position).getSubType()),album));
                                    }else if(itemlist.get(position).getSubType().equals("7")){
                                        // Subtype "7" is opened as an XMLYRank, which uses the raw
                                        // id string as its key rather than the parsed number.
                                        XMLYRank rank = new XMLYRank();
                                        rank.setCoverUrl(itemlist.get(position).getCoverUrl());
                                        rank.setRankTitle(itemlist.get(position).getTitle());
                                        rank.setRankKey(itemlist.get(position).getId_str());
                                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                                new TrackListFragment(new Integer(itemlist.get(position).getSubType()),rank));
                                    }
                                    // Hides the favorites edit view once a track list has been
                                    // opened on top of this list.
                                    FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
                                }else{
                                    PlayAndSyncMusic.startPlayFavoriteXmlyRadioMusic(SpeakerManager.getCurrGroup().getGroupFullName(), radioId+"");
                                }                               
                                
                            }

                        } else {
                            Log.w(TAG,"item class type is NOT SwpRadio");
                        }
                    }
                }
            }else if(mtype.equals("playlist")){
                if(itemlist!=null&&position<itemlist.size()){
                    Log.d(TAG,"the itemlist.get(arg2).getId_str() is " + itemlist.get(position).getId_str()); 
                    // Type "11" playlists build a different object for each subtype. The subtype
                    // parsed as an int tells SongListFragment which object it has been given.
                    if (itemlist.get(position) != null && itemlist.get(position).getItemType()!=null&&itemlist.get(position).getItemType().equals("11")) {
                          Log.d(TAG,"the playlist is clicked");
                          if(itemlist.get(position).getSubType().equals("3")){
                              XMCollect collect = new XMCollect();
                              collect.setCollect_logo(itemlist.get(position).getCoverUrl());
                              collect.setList_id(new Long(itemlist.get(position).getId_str()));
                              collect.setCollect_name(itemlist.get(position).getTitle());
                            FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                    new SongListFragment(new Integer(itemlist.get(position).getSubType()),collect));
                          }else if(itemlist.get(position).getSubType().equals("2")){
                              XMRank rank = new XMRank();
                              rank.setLogo(itemlist.get(position).getCoverUrl());
                              rank.setLogo_middle(itemlist.get(position).getCoverUrl());
                              rank.setTitle(itemlist.get(position).getTitle());
                              rank.setType(itemlist.get(position).getId_str());
                              
                            FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                    new SongListFragment(new Integer(itemlist.get(position).getSubType()),rank));
                          }else if(itemlist.get(position).getSubType().equals("1")){
                              XMAlbum album = new XMAlbum();
                              album.setAlbum_logo(itemlist.get(position).getCoverUrl());
                              album.setAlbum_id(new Long(itemlist.get(position).getId_str()));
                              // Subtype "1" sets both the album id and the artist id from the same
                              // item id, and marks artist_allsong as true. The album branch below
                              // sets it to false.
                              album.setArtist_id(new Long(itemlist.get(position).getId_str()));
                              album.setAlbum_name(itemlist.get(position).getTitle());
                              album.setArtist_allsong(true);
                              FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                      new SongListFragment(new Integer(itemlist.get(position).getSubType()),album));
                          }else if(itemlist.get(position).getSubType().equals("4")||itemlist.get(position).getSubType().equals("5")){
                              int subId = new Integer(itemlist.get(position).getSubType());
                              String subtitle = itemlist.get(position).getTitle();
                              FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                      new SongListFragment(subId,subtitle));
                          }
                    }else if (itemlist.get(position) != null && itemlist.get(position).getItemType()!=null&&itemlist.get(position).getItemType().equals("5")) {// tidal playlist
                        try{
                            
                                SharedPreferences settings = null;
                                Boolean hasUser = false;
                                settings = HomeActivity.mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
                                hasUser = settings.getBoolean("UserExist", false);                            
                            Log.w("MusicPage", "hasUser:" + hasUser);
                            TidalMainActivity.cleanAllData();
                            // check the login status for tidal
                            if (hasUser) {
                                TidalLoginActivity.getUser(settings);
                                String sessionId = settings.getString("UserName", null);
                                Log.d("Nowplayingact","the album is " + NowplayingFileInfo.getmItem().getAlbum());
                                Log.d(TAG,"the albumId is " + itemlist.get(position).getId_str());
                                Intent intent = new Intent(HomeActivity.mContext, TidalMainActivity.class);
                                intent.putExtra("ShareUrl", "");
                                intent.putExtra("AlbumArtistId","");
                                intent.putExtra("Album",itemlist.get(position).getTitle());
                                intent.putExtra("tag","TracksFragment");
                                intent.putExtra("isPlaylist",true);
                                // The playlist is passed as a string id together with
                                // isPlaylist=true. The album branch below passes a numeric albumId
                                // instead.
                                intent.putExtra("playlistId",itemlist.get(position).getId_str());
                                HomeActivity.mContext.startActivity(intent);
                            } else {
                                HomeActivity.mContext.startActivity(new Intent(HomeActivity.mContext,
                                        TidalLoginActivity.class));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                }else{
                    Log.w(TAG,"item class type is NOT support type");
                }
                }
                // Runs after every playlist click, whether or not an item was opened.
                FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
            }else if(mtype.equals("album")){
				Log.d(TAG, "the album list clicked the position is " + position);
				// For albums, only type "11" with subtype "0" and type "5" are opened. Any other
				// code is only logged.
				if (itemlist != null && position < itemlist.size()) {
					Log.d(TAG, "the itemlist.get(arg2).getId_str() is " + itemlist.get(position).getId_str());
					if (itemlist.get(position) != null&&itemlist.get(position).getItemType()!=null
							&& itemlist.get(position).getItemType().equals("11")) {
						Log.d(TAG, "the album is clicked");
						if (itemlist.get(position).getSubType().equals("0")) {
							XMAlbum album = new XMAlbum();
							album.setAlbum_logo(itemlist.get(position).getCoverUrl());
							album.setAlbum_id(new Long(itemlist.get(position).getId_str()));
							album.setAlbum_name(itemlist.get(position).getTitle());
							album.setArtist_allsong(false);
                            FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                new SongListFragment(new Integer(itemlist.get(position).getSubType()), album));
						}
                    } else if (itemlist.get(position) != null && itemlist.get(position).getItemType()!=null && itemlist.get(position).getItemType().equals("5")) {// tidal album
                            try{
                            
                            SharedPreferences settings = null;
                            Boolean hasUser = false;
                            try{
                                settings = HomeActivity.mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
                                hasUser = settings.getBoolean("UserExist", false);
                            }catch(Exception e){
                            }
                            
                            Log.w("MusicPage", "hasUser:" + hasUser);
                            TidalMainActivity.cleanAllData();
                            // check the login status for tidal
                            if (hasUser) {
                                TidalLoginActivity.getUser(settings);
                                String sessionId = settings.getString("UserName", null);
                                Log.d("Nowplayingact","the album is " + NowplayingFileInfo.getmItem().getAlbum());
                                Log.d(TAG,"the albumId is " + itemlist.get(position).getId_str());
                                Intent intent = new Intent(HomeActivity.mContext, TidalMainActivity.class);
                                // The id is parsed as an Integer and then widened to a Long, so
                                // "12345" becomes 12345L. An id outside int range throws, and the
                                // outer catch prints it, so nothing opens.
                                intent.putExtra("albumId",new Long(new Integer(itemlist.get(position).getId_str())));
                                intent.putExtra("ShareUrl", "");
                                intent.putExtra("AlbumArtistId","");
                                intent.putExtra("Album",itemlist.get(position).getTitle());
                                
                                intent.putExtra("tag","TracksFragment");
                                HomeActivity.mContext.startActivity(intent);
                            } else {
                                HomeActivity.mContext.startActivity(new Intent(HomeActivity.mContext,
                                        TidalLoginActivity.class));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }   
                    } else {
						Log.w(TAG, "item class type is NOT support type");
					}
				}
                // Runs after every album click, including unsupported types.
                FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
            }
                // This records the clicked item's type code for FavoriteActivity. Other codes, and
                // rows past the items such as the list's footer, leave the previous value in place.
                if(itemlist!=null&&position<itemlist.size()){
                if (itemlist.get(position) != null && itemlist.get(position).getItemType()!=null&&itemlist.get(position).getItemType().equals("11")) {
                    FavoriteActivity.searchType = "11";
                }else if (itemlist.get(position) != null && itemlist.get(position).getItemType()!=null&&itemlist.get(position).getItemType().equals("13")) {
                    FavoriteActivity.searchType = "13";
                }else if (itemlist.get(position) != null && itemlist.get(position).getItemType()!=null&&itemlist.get(position).getItemType().equals("14")) {
                    FavoriteActivity.searchType = "14";
                }
                }
        }

    }

    /**
     * Does nothing if no station has been clicked yet. Otherwise it opens the program list for the
     * last clicked station on top of FavoriteActivity's top stack item.
     */
    private void radikoShowStationProgramListFragment() {
        if (radikoStation != null) {
            ProgramListFragment nextContent = new ProgramListFragment(radikoStation);
            FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), nextContent);
        }
    }

    /**
     * These are the message codes MyHandler accepts. Only the login-success code has an effect.
     */
    public static final int HANDLER_MESSAGE_RADIKO_LOGIN_SUCCESS = 1;
    static final int HANDLER_MSG_TYPE_UPDATE_DATA = 0;
    /**
     * Static, so it is shared by every instance. It is set in onCreate and set to null in
     * onDestroy.
     */
    public static Handler msgHandler;
    private Station radikoStation;
    /**
     * Set only when a station click has to wait for a login, and cleared once the handler has
     * acted on it.
     */
    private boolean radikoLoginSuccessToProgramListFragment = false;
    
    /**
     * An inner, non-static class, so it reads and updates this fragment's station and
     * login-waiting flag.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);

            switch (msg.what) {
                case HANDLER_MSG_TYPE_UPDATE_DATA:

                    break;

                case HANDLER_MESSAGE_RADIKO_LOGIN_SUCCESS:
                    // The flag is cleared after the list opens, so a repeated login message, or
                    // one with no waiting click, opens nothing.
                    if (radikoLoginSuccessToProgramListFragment) {
                        radikoShowStationProgramListFragment();
                        radikoLoginSuccessToProgramListFragment = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }
    
    @Override
    public void onRefesh(boolean isPlayMode) {
        // Redraws the rows when isPlayMode is true, or at any time for the radio list. Other lists
        // ignore the call, and no redraw happens before the adapter exists.
        if(isPlayMode||mtype.equals("radio")){
        	if(this.myAdapter!=null){
            this.myAdapter.notifyDataSetChanged();
            }
        }
    }
}
