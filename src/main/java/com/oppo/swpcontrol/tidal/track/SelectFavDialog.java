/*
 * Lets the user add or remove the current Tidal album or playlist as a favorite, either on Tidal
 * or in the local favorites (the fav_to_sonica row). The list has two rows whose checked state
 * comes from TracksFragment.favTidal and favSonica. Tapping a row calls the Tidal favorite API or
 * FavoriteControl, depending on the row and its state. The row list and the current adapter are
 * static, so NotifyFavStateChange can rebuild the rows and refresh the dialog that is showing.
 */
package com.oppo.swpcontrol.tidal.track;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.view.favorite.FavoriteWhichMusicFavClass;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFavDialog extends Dialog{

    Context mContext;
    /**
     * One of type_album, type_playlist or type_artist; it decides how obj is cast and which object
     * a click builds.
     */
    int type;
    /**
     * An album id as Integer or a playlist uuid as String. Only the local-favorites path checks
     * this with instanceof.
     */
    Object obj;
    String mName = "";
    String mCoverUrl = "";
    private List<?> musiclist;
    private ListView mListview;
    /**
     * onStart points this at this dialog's adapter. onStop clears it only if it still points
     * there, so a dialog stopped after another one started leaves the newer adapter in place.
     */
    public static MyAdapter mAdapter;
    /**
     * Row 0 is Tidal and row 1 is local favorites. Each map holds "name", the row label, and
     * "faved", a Boolean. Because the list is static, a rebuild by any instance replaces what
     * every open adapter reads.
     */
    private static ArrayList<Map<String, Object>> itemList;
    
    protected static final String TAG = SelectFavDialog.class.getSimpleName();
    public static final int type_album = 0;
    public static final int type_playlist = 1;
    public static final int type_artist = 2;
    
    
    public SelectFavDialog(Context mContext, int themeResId, int type, Object obj, List<?> musiclist) {
        super(mContext, themeResId);
        this.mContext = mContext;
        this.type = type;
        this.obj = obj;
        this.musiclist = musiclist;
    }
    protected SelectFavDialog(Context mContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(mContext, cancelable, cancelListener);
        this.mContext = mContext;
    }
    public SelectFavDialog(Context mContext, int themeResId, int type, Object obj,String mName, String mCoverUrl) {
        super(mContext, themeResId);
        this.mContext = mContext;
        this.type = type;
        this.obj = obj;
        this.mName = mName;
        this.mCoverUrl = mCoverUrl;
        mContext.getString(R.string.fav_to_tidal);
    }
    public SelectFavDialog(Context mContext , int theme) {
        super(mContext, theme);
        this.mContext = mContext;
    }
    public SelectFavDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }
    /**
     * Ignores any title, so nothing passed to setTitle is ever shown.
     */
    @Override
    public void setTitle(CharSequence title) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tidal_select_platform_fav);
        initListView();
        // Unlike RemoveFromFavDialog, a tap outside closes this dialog.
        super.setCanceledOnTouchOutside(true);
        
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (mListview != null)
            mAdapter = (MyAdapter) mListview.getAdapter();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mListview != null && mAdapter == mListview.getAdapter())
            mAdapter = null;
    }
    /**
     * Re-reads the two flags from TracksFragment and redraws. The click handler never flips a
     * row's faved value, so a row shows a new state only after this runs.
     */
    public void NotifyFavStateChange(){
        initAndResetListData();
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
    void initAndResetListData(){
        itemList = new ArrayList<Map<String, Object>>();
        Map<String,Object> item1 = new HashMap<String, Object>();
        if (TracksFragment.favTidal) {             
            item1.put("faved",true);
        } else {           
            item1.put("faved",false);
        }
        item1.put("name", mContext.getString(R.string.fav_to_tidal));
        itemList.add(item1);
        Map<String,Object> item2 = new HashMap<String, Object>();
        if (TracksFragment.favSonica) {                
            item2.put("faved",true);
        } else {           
            item2.put("faved",false);
        }
        item2.put("name", mContext.getString(R.string.fav_to_sonica));
        itemList.add(item2);
    }
    void initListView() {
        initAndResetListData();
        mListview = (ListView)findViewById(R.id.dialoglistview);
        mAdapter = new MyAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is identified by comparing its label with the string resources, not by
                // its position.
                String platform = (String) itemList.get(position).get("name");
                boolean favorite = (Boolean) itemList.get(position).get("faved");
                if (favorite) {
                    if(platform.equals(mContext.getString(R.string.fav_to_sonica)))
                    {
                        //To Sonica alredy faved，so remove from sonica fav items..
                        ArrayList<Object> alist = new ArrayList<Object>();
                        alist.add(TracksFragment.getCoverExplain());                        
                        String type = "";
                        Object obj = null ;
                        // In this block the locals type and obj shadow the fields, so the fields
                        // are reached through SelectFavDialog.this. An Integer with type_album
                        // builds an Album with id, name and cover. A String with type_playlist
                        // builds a Playlist with name and uuid. Any other pair, such as
                        // type_artist, passes an empty type and a null object.
                        if (SelectFavDialog.this.type == type_album && SelectFavDialog.this.obj instanceof Integer) {
                            type = "album";
                            obj = new Album();
                            Album album = (Album)obj;
                            album.setId((Integer)SelectFavDialog.this.obj );
                            album.setTitle(mName);
                            album.setAlbumCover(mCoverUrl);
                        } else if (SelectFavDialog.this.type == type_playlist && SelectFavDialog.this.obj instanceof String) {
                            type = "playlist";
                            obj = new Playlist();
                            Playlist playlist = (Playlist)obj;
                            playlist.setTitle(mName);
                            playlist.setUuid((String)SelectFavDialog.this.obj) ;
                        }
                        // false removes the item from the local favorites, as the comment above
                        // says.
                        FavoriteControl.favoriteTidalPlaylistOrAlbum(type , obj, mCoverUrl, false);

                        TracksFragment.TracksFragmentHandler mTracksFragmentHandler = TracksFragment.mTracksFragmentHandler;                
                        
                    }
                    else if (platform.equals(mContext.getString(R.string.fav_to_tidal))) {
                        //remove from tidal fav
                        switch (type) {
                        case type_album:
                            Tidal.removeUserFavoriteAlbum((Integer)obj);
                            break;
                        case type_playlist:
                            Tidal.removeUserFavoritePlaylist((String)obj);
                            break;
                        case type_artist:                  
                            break;

                        default:
                            break;
                        }
                    }
                } else {
                    if(platform.equals(mContext.getString(R.string.fav_to_sonica))){
                        // Adding to local favorites needs the TracksFragment instance and its
                        // track list; if either is null, it logs and does nothing.
                        if (TracksFragment.getInstance() == null) {
                            Log.w(TAG, "<initListView> TracksFragment.getInstance() = null");
                            return;
                        }
                        List<Track> playingTrackList = TracksFragment.getPlayItemList(TracksFragment.getInstance().getTracklist());
                        if (playingTrackList == null) {
                            Log.w(TAG ,"playingTrackList == null errro "); 
                            return ; 
                        }
                        ArrayList<SyncMediaItem> alist = new ArrayList<SyncMediaItem>();
                        for (Track tracktem : playingTrackList) {
                            SyncMediaItem mediaItem = new SyncMediaItem(tracktem);
                            alist.add(mediaItem);
                        }
                        Intent intent = new Intent(mContext, MusicMoreFavActivity.class);
                        intent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.getTidalsongfav());
                        String type = "";
                        Object obj = null ;
                        if (SelectFavDialog.this.type == type_album && SelectFavDialog.this.obj instanceof Integer) {
                            type = "album";
                            obj = new Album();
                            Album album = (Album)obj;
                            album.setId((Integer)SelectFavDialog.this.obj );
                            album.setTitle(mName);
                            album.setAlbumCover(mCoverUrl);
                        } else if (SelectFavDialog.this.type == type_playlist && SelectFavDialog.this.obj instanceof String) {
                            type = "playlist";
                            obj = new Playlist();
                            Playlist playlist = (Playlist)obj; 
                            playlist.setTitle(mName);
                            playlist.setUuid((String)SelectFavDialog.this.obj) ;
                        }
                        // true adds the album or playlist built just above to the local favorites.
                        FavoriteControl.favoriteTidalPlaylistOrAlbum(type , obj, mCoverUrl , true);
                    }
                    else if(platform.equals(mContext.getString(R.string.fav_to_tidal))){
                        //Add to tidal fav
                        switch (type) {
                        case type_album:
                            // obj must be an Integer for albums and a String for playlists, or the
                            // cast throws.
                            Tidal.postUserFavoriteAlbum((Integer) obj);
                            break;
                        case type_playlist:
                            Tidal.postUserFavoritePlaylist((String) obj);                   
                            break;
                        case type_artist:
                            break;

                        default:
                            break;
                        }
                    }               
                }
                
            }

        });
    }
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 before the list is first built.
            return itemList == null ? 0 : itemList.size() ;
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call. The icon shows the faved or not-faved drawable
            // according to the row's flag.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.select_fav_item, null);
            ImageView image = (ImageView)convertView.findViewById(R.id.track_fav_img);
            TextView textview = (TextView)convertView.findViewById(R.id.track_fav_text);
            textview.setText((String) itemList.get(position).get("name"));
            if ((Boolean) itemList.get(position).get("faved")) {
                image.setImageResource(R.drawable.tidal_artist_faved);
            } else {
                image.setImageResource(R.drawable.tidal_track_fav);
            }
            return convertView;
        }
    }

}
