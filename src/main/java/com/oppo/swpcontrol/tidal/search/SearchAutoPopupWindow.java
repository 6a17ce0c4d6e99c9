/*
 * Shows search suggestions (artists, albums, tracks and playlists) in a popup window and turns a
 * tap on one into a history record plus a jump to that item's screen. The constructor inflates the
 * layout, sizes the window from the list it is given and attaches the inner adapter. The adapter
 * reads the outer menuListData field on every call, so a list passed to setMenuListData shows once
 * the ListView asks the adapter again. The click handler casts mContext to TidalMainActivity and
 * writes through the static SearchHistoryFragment.myHelper, so the popup needs that activity as
 * its context, and the history fragment must already have created the helper.
 */
package com.oppo.swpcontrol.tidal.search;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.util.List;

public class SearchAutoPopupWindow extends PopupWindow{

    private static final String TAG = "tidalPopupMenu";

    private Context mContext;
    
    private LayoutInflater inflater;
    private View mView; 
    
    private ListView menuList;
    /**
     * Mixed list of Artist, Album, Track and Playlist objects. A row holding any other type keeps
     * the layout's default icon and text.
     */
    private List<Object> menuListData;
    
    private PopupListAdapter mAdapter;
    
    public SearchAutoPopupWindow(Context context,Activity activity,
            List<Object> menuListData) {
        super(context);
        mContext = context;
        this.menuListData = menuListData;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (LinearLayout)inflater.inflate(R.layout.tidal_popup_menu, null);
        menuList = (ListView)mView.findViewById(R.id.tidal_popup_listview);
        
        setContentView(mView);
        // The width is a fixed 750 raw pixels, so it is not scaled by screen density.
        setWidth(750);//pixel
        // An empty list gets zero height, so the popup shows nothing instead of an empty frame.
        // The height is set only here, so a list set later through setMenuListData does not resize
        // the window.
        if(menuListData.size() == 0){
            setHeight(0);
        }else{
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Lets the popup be told about touch events that land outside its window.
        setOutsideTouchable(true);
        
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        menuList.setFocusable(true);
        menuList.setFocusableInTouchMode(true);

        // Must run after menuList is looked up above, because it attaches the adapter to that
        // view.
        initListView();
    }

    public ListView getMenuList(){
        return menuList;
    }
    
    public void setMenuListData(List<Object> menuListData) {
    	this.menuListData = menuListData;
    }
    public List<Object> getMenuListData() {
        return menuListData;
    }
    
    private void initListView() {
        mAdapter = new PopupListAdapter();
        menuList.setAdapter(mAdapter);
    }
    
    /**
     * With Gravity.RIGHT the x offset counts inward from the right edge, so the popup's top-right
     * corner sits 155 px from the right and 220 px from the top of clickView's window.
     */
    public void show(View clickView){
            showAtLocation(clickView, 
                    Gravity.TOP | Gravity.RIGHT,
                    155,
                    220);
    }
    
    public class PopupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so the ListView draws nothing and does not call
            // getView.
            if(menuListData != null)
            return menuListData.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (menuListData != null)
                return menuListData.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids are not stable if the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no icon or text
            // from an earlier row can carry over.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tidal_auto_search_item, null);
            ImageView cover = (ImageView) view.findViewById(R.id.cover);
            TextView title = (TextView) view.findViewById(R.id.search_result_item);
            TextView artist = (TextView) view.findViewById(R.id.artist_name);
            // Artist and Playlist rows never set the artist line, so it keeps whatever the layout
            // defines.
            if (menuListData.get(position) instanceof com.oppo.swpcontrol.tidal.utils.Artist) {
                cover.setImageResource(R.drawable.tidal_auto_search_artist);
                title.setText(((Artist) menuListData.get(position)).getName());
            } else if (menuListData.get(position) instanceof com.oppo.swpcontrol.tidal.utils.Album) {
                cover.setImageResource(R.drawable.tidal_type_albums);
                title.setText(((Album) menuListData.get(position)).getTitle());
                // Album rows need a non-null getArtist(), or this line throws.
                artist.setText((((Album)menuListData.get(position)).getArtist().getName()));
            } else if (menuListData.get(position) instanceof com.oppo.swpcontrol.tidal.utils.Track) {
                cover.setImageResource(R.drawable.tidal_auto_search_album);
                title.setText(((Track) menuListData.get(position)).getName());
                artist.setText((((Track)menuListData.get(position)).getArtist()));
            } else if (menuListData.get(position) instanceof com.oppo.swpcontrol.tidal.utils.Playlist) {
                cover.setImageResource(R.drawable.tidal_icn_playlist);
                title.setText(((Playlist) menuListData.get(position)).getTitle());
            }
            view.setOnClickListener(new android.view.View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The order is: hide the keyboard, leave search mode and close the popup, then
                    // record the item and open its screen.
                    Log.i(TAG,"PopupListAdapter onClick position:" + position);
                    MusicActivity.hideSoftInputKeyBoard(TidalMainActivity.searchEditText);
                    ((TidalMainActivity)mContext).exitSearch(true, false);
                    dismiss();
                    
                    // The type strings written here ("ARTIST", "PLAYLIST", "ALBUM", "TRACK") are
                    // the exact values that SearchHistoryAdapter and SearchHistoryFragment compare
                    // against when they show or reopen a history entry.
                    if(getMenuListData().get(position) instanceof com.oppo.swpcontrol.tidal.utils.Artist){
                        Artist artist = (Artist)getMenuListData().get(position);
                        // The numeric artist id is stored as text. SearchHistoryFragment later
                        // reads it back with Integer.parseInt.
                        SearchHistoryFragment.myHelper.insertData(artist.getName(),
                                artist.getId().toString(),
                                "ARTIST",
                                null,
                                null,
                                null,
                                null);

                        // The id is handed over through a static setter before the fragment is
                        // created, so it must be set before the switch.
                        Artistfragment.setArtistId(artist.getId());
                        Artistfragment fragment = new Artistfragment();

                        ((TidalMainActivity) mContext).switchContent(fragment, null);
                        ((TidalMainActivity) mContext).getSlidingMenu().showContent();
                    }else if(getMenuListData().get(position) instanceof com.oppo.swpcontrol.tidal.utils.Playlist){
                        Playlist playlist = (Playlist)getMenuListData().get(position);

                        // Playlists are keyed by their uuid string, which the history click later
                        // passes through unchanged.
                        SearchHistoryFragment.myHelper.insertData(playlist.getTitle(),
                                playlist.getUuid(),
                                "PLAYLIST",
                                null,
                                playlist.getImage(),
                                playlist.getUrl(),
                                playlist.getDescription());

                        WhatsnewFragment.saveScrollOffset();
                        // Playlists go in with their uuid in the fifth argument and 0 as the
                        // numeric id. The album branch below does the reverse, passing null for
                        // the uuid and the album id as the number.
                        TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS, (TidalMainActivity)mContext, ((Playlist)getMenuListData().get(position)).getTitle(),
                                ((Playlist)getMenuListData().get(position)).getImage(),
                                ((Playlist)getMenuListData().get(position)).getUuid(), 0, 0,
                                ((Playlist)getMenuListData().get(position)).getDescription(),
                                ((Playlist)getMenuListData().get(position)).getUrl(), null, null, null);
                    }else if(getMenuListData().get(position) instanceof com.oppo.swpcontrol.tidal.utils.Album){
                        Album album = (Album)getMenuListData().get(position);

                        // The album genre is stored in the last column. Reopening from history
                        // passes that column back in the genre position.
                        SearchHistoryFragment.myHelper.insertData(album.getTitle(),
                                album.getId().toString(),
                                "ALBUM",
                                album.getArtist().getName(),
                                album.getCover(),
                                album.getUrl(),
                                album.getGenre());

                        TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, (TidalMainActivity)mContext, album.getTitle(), album.getCover(),
                                null, album.getId(), 0, album.getGenre(), album.getUrl(), album.getArtist().getName(),album.getReleaseDate(), album.getCopyright());
                    
                    }else if(getMenuListData().get(position) instanceof com.oppo.swpcontrol.tidal.utils.Track){
                        // A track opens its album's track list, with an empty title and the
                        // track's small cover.
                        Track track = (Track)getMenuListData().get(position);

                        // tracks are stored in the history under their album id
                        SearchHistoryFragment.myHelper.insertData(track.getTitle(),
                                new Long(track.getAlbumId()).toString(),
                                "TRACK",
                                track.getArtist(),
                                track.getSmallCoverUrl(),
                                track.getUrl(),
                                track.getDescription());

                        // The long album id is narrowed to int by intValue, which keeps only the
                        // low 32 bits. For example, 4294967297 becomes 1.
                        TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, (TidalMainActivity)mContext, "", track.getSmallCoverUrl(),
                                null, new Integer(Long.valueOf(track.getAlbumId()).intValue()), 0, track.getDescription(), track.getUrl(), null, null, null);
                        
                    }
                }});
            return view;
        }
        
    }
    
}
