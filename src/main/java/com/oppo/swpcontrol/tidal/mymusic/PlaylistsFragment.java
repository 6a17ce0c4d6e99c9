/*
 * Shows the user's TIDAL playlists as one list with a "Favorited" section and a "Created by me"
 * section, each headed by a plain String row that the adapter draws as a disabled separator.
 * Entries come from the MyMusicDatamanager cache when it holds any; otherwise Tidal requests are
 * sent, and the static mHandler takes result messages that fill favoritePlaylist and
 * createdbyMePlaylist and write them back to the cache. handlePlaylistData waits until both
 * sections are loaded, then shows the empty hint or builds the adapter through
 * showViewWithNotGetData. sortItem orders both sections by date added or by title, rebuilds
 * playList, refreshes the adapter and saves the chosen order in SharedPreferences.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.comparator.PlaylistDateAddedComp;
import com.oppo.swpcontrol.tidal.comparator.PlaylistTitleComp;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PlaylistsFragment extends Fragment {
    /**
     * Static, so sortItem and showViewWithNotGetData reuse or recreate one adapter shared by every
     * instance of the fragment.
     */
    private static MyPlayListsAdapter madapter;
    private TextView favPlaylistNoneView;
    /**
     * Taken from TidalMainActivity in onCreateView and again in onResume; used for resources,
     * inflation, toasts and preferences.
     */
    static Context mContext;
    /**
     * Root of the inflated layout; the handler, showWaiting and showErrResult look up their views
     * through it, so they need onCreateView to have run first.
     */
    static View myView;
    ListView mListView;
    // will display favorite and ownplaylist 
    static List<Object> playList = new ArrayList<Object>();
    /**
     * Favorited playlists; the handler clears it on a page with offset 0 and appends on any later
     * page.
     */
    static List<Playlist> favoritePlaylist = new ArrayList<Playlist>();
    /**
     * Playlists owned by the user, filled the same way as favoritePlaylist from MSG_GET_OWN_DATA
     * messages or the cache.
     */
    static List<Playlist> createdbyMePlaylist = new ArrayList<Playlist>();

    private LinearLayout netError;
    /**
     * Both flags must be true before handlePlaylistData builds playList, so one section never
     * appears without the other.
     */
    private boolean hasGotFavPlaylistData = false;
    private boolean hasGotCreatedPlaylistData = false;

    /**
     * Paging state that the favorite and own replies both overwrite; getPlaylistsData reads it to
     * choose which page to ask for, and clearAndFreshList resets offset and total to 0.
     */
    int offset =0;
    /**
     * Default page size, large enough that one request normally returns every playlist.
     */
    int limit =9999;
    int total = 0;

    public static final String TAG = "PlaylistsFragment";
    /**
     * Values of Message.what that the handler switches on.
     */
    public static final int MSG_GET_FAV_DATA = 0;
    public static final int MSG_GET_OWN_DATA = 1;
    public static final int MSG_GET_ERR = 2;

    /**
     * Static and public so code outside the fragment can post results; it is replaced with a new
     * handler on each onCreateView, before any data request is made.
     */
    public static PlaylistsListFragmentHandler mHandler;

    /**
     * Loaded from the "playlist_sort" preferences in onCreateView and falling back to the
     * date-added label when nothing was saved.
     */
    public static String sortsubtype = null;// sort subtype

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            // no containing frame, so no view hierarchy is needed
            return null;
        }
        Log.i(TAG, "onCreateView"); 
        mContext = TidalMainActivity.mContext;
        Log.w(TAG,"the mContext is "+mContext);
        myView = inflater.inflate(R.layout.tidal_list, container, false);
        
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        favPlaylistNoneView = (TextView) myView.findViewById(R.id.noitems);
        mHandler = new PlaylistsListFragmentHandler();
        // init sort subtype
        sortsubtype = mContext.getSharedPreferences("playlist_sort", Context.MODE_PRIVATE).getString("sorttype", null);
        if (sortsubtype == null) {
            sortsubtype = mContext.getResources().getString(R.string.tidal_sort_date_added);
        }
        // The reset must come before getPlaylistsData, because offset 0 and total 0 are what make
        // it request the first page.
        clearAndFreshList();
        getPlaylistsData();
        // If nothing is cached yet, playList is still empty here, so this only shows the spinner
        // until the replies arrive.
        showViewWithNotGetData();
		
        Log.d(TAG,"the myview is "+myView);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        TidalMainActivity.initBarsVisibility(this);
        mContext =TidalMainActivity.mContext;
        super.onResume();
    }

    /**
     * Processes the replies for both sections and the error case; it runs on the thread whose
     * Looper it was created on, which is the UI thread in onCreateView.
     */
    public class PlaylistsListFragmentHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "PlaylistsFragmenthandler:" + msg);
            super.handleMessage(msg);
            // A reply made only of digits is an error code; any other obj is treated as a Map of
            // paging fields and playlists.
            Pattern pattern = Pattern.compile("[0-9]{1,}");
            String value;
            List<Playlist> list = new ArrayList<Playlist>();
            switch (msg.what) {
            // Favorite reply: the Map key named "List<Map<String, Object>>" holds row maps, and
            // each row's "Playlist" value is the playlist itself.
            case MSG_GET_FAV_DATA:
                value = msg.obj.toString();
                if (pattern.matcher(value).matches()) {
                    SwpToast.makeText(PlaylistsFragment.mContext, "error,code = " + msg.obj.toString(), 0).show();
                } else {
                    list = new ArrayList<Playlist>();
                    // The paging fields and the list are read only when all four keys are present;
                    // otherwise list stays empty and offset keeps its earlier value.
                    if (((Map<String, Object>) msg.obj).get("offset") != null &&
                          ((Map<String, Object>) msg.obj).get("limit") != null &&
                          ((Map<String, Object>) msg.obj).get("totalNumberOfItems") != null &&
                          ((Map<String, Object>) msg.obj).get("List<Map<String, Object>>") != null) {
                        // The values are parsed from their String form, so a non-numeric value
                        // throws NumberFormatException.
                        offset = Integer.parseInt(((Map<String, Object>) msg.obj).get("offset").toString());
                        limit = Integer.parseInt(((Map<String, Object>) msg.obj).get("limit").toString());
                        total = Integer.parseInt(((Map<String, Object>) msg.obj).get("totalNumberOfItems").toString());
                        List<Map<String, Object>> templist = (List<Map<String, Object>>) ((Map<String, Object>) msg.obj).get("List<Map<String, Object>>");
                        for (int i = 0; i < templist.size(); i++) {
                            list.add((Playlist)templist.get(i).get("Playlist"));
                        }
                        // Caches this page so a later getPlaylistsData can build the list without
                        // a new request.
                        MyMusicDatamanager.getInstance().setFavPlayList(list);
                    }
                    // Offset 0 marks a fresh first page, so stale entries are dropped; a later
                    // page is appended to what is already there.
                    if (offset == 0) {
                        favoritePlaylist.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        favoritePlaylist.add(list.get(i));
                    }
                    // The section counts as loaded even when the reply held no playlists, so an
                    // empty account still reaches the "none" hint.
                    hasGotFavPlaylistData = true;
                    handlePlaylistData();
                }
                break;
            // Own-playlist reply: unlike the favorites reply, the "List<Playlist>" key already
            // holds Playlist objects.
            case MSG_GET_OWN_DATA:
                value = msg.obj.toString();
                // Same digits-only test as the favorites case: a numeric obj is shown as an error
                // code and nothing is loaded.
                if (pattern.matcher(value).matches()) {
                    SwpToast.makeText(PlaylistsFragment.mContext, "error,code = " + msg.obj.toString(), 0).show();
                } else {
                    list = new ArrayList<Playlist>();
                    if (((Map<String, Object>) msg.obj).get("offset") != null &&
                          ((Map<String, Object>) msg.obj).get("limit") != null &&
                          ((Map<String, Object>) msg.obj).get("totalNumberOfItems") != null &&
                          ((Map<String, Object>) msg.obj).get("List<Playlist>") != null) {
                        offset = Integer.parseInt(((Map<String, Object>) msg.obj).get("offset").toString());
                        limit = Integer.parseInt(((Map<String, Object>) msg.obj).get("limit").toString());
                        total = Integer.parseInt(((Map<String, Object>) msg.obj).get("totalNumberOfItems").toString());
                        // The cast is unchecked; a value of another element type would fail only
                        // when its items are read.
                        List<Playlist> templist = (List<Playlist>) ((Map<String, Object>) msg.obj).get("List<Playlist>");
                        for (int i = 0; i < templist.size(); i++) {
                            list.add(templist.get(i));
                        }
                        MyMusicDatamanager.getInstance().setOwnPlayList(list);
                    }
                    // Same rule as for favorites: a page at offset 0 replaces the section, any
                    // other page extends it.
                    if (offset == 0) {
                        createdbyMePlaylist.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        createdbyMePlaylist.add(list.get(i));
                    }
                    // Marks the own section loaded, then tries to build the combined list, which
                    // only happens once favorites are also in.
                    hasGotCreatedPlaylistData = true;
                    handlePlaylistData();
                }
                break;
            // An obj of "0" shows the network-error panel; any other text is passed to
            // showErrResult, which may replace it with a connection message.
            case MSG_GET_ERR:
                String result = msg.obj.toString();
                if (result.equals("0")) {
                    showWaiting(false);
                    // The panel is only made visible, never hidden here; the spinner is stopped in
                    // both branches so it does not spin over the message.
                    if (netError.getVisibility() == View.GONE) {
                        netError.setVisibility(View.VISIBLE);
                    }
                } else {
                    showWaiting(false);
                    showErrResult(result);
                }
                break;
            }
        }
    }

    /**
     * Rebuilds playList only when both sections are loaded: a header string goes in front of each
     * section that has entries, and an empty section gets no header.
     */
    private void handlePlaylistData() {

        // With 2 favorites and 1 own playlist, playList becomes "Favorited", fav, fav, "Created by
        // me", own, that is 5 rows.
        if (hasGotFavPlaylistData && hasGotCreatedPlaylistData) {
            // got data isn't empty
            playList.clear();
            if (favoritePlaylist.size() > 0) {
                playList.add("Favorited");
                playList.addAll(favoritePlaylist);        
            }
            if (createdbyMePlaylist.size() > 0) {
                playList.add("Created by me");
                playList.addAll(createdbyMePlaylist);
            }

            // Both sections are empty, so the spinner is stopped and the "no favorite playlists"
            // text is shown in the noitems view.
            if (favoritePlaylist.size() == 0 && createdbyMePlaylist.size() == 0) {
                // no data: show the "no playlists" hint
                showWaiting(false);
                favPlaylistNoneView.setText(favPlaylistNoneView.getContext().
                    getResources().getString(R.string.tidal_favorite_playlists_none));
                favPlaylistNoneView.setVisibility(View.VISIBLE);
            } else {
                //got data and display the list
                favPlaylistNoneView.setVisibility(View.GONE);

                // The spinner is hidden directly here; showViewWithNotGetData then binds the list
                // through the adapter.
                myView.findViewById(R.id.tidal_loading).setVisibility(View.GONE);
                showViewWithNotGetData();
                return;
            }
        }
    }

    /**
     * An empty playList keeps the spinner showing; otherwise the empty hint is hidden, a new
     * adapter is made and sorted, and it is attached to the ListView.
     */
    private void showViewWithNotGetData() {
        // playList is created at class load and only cleared, so in practice the size check is the
        // one that decides.
        if (playList == null || playList.size() == 0 ) {
            showWaiting(true);
        } else {
            showWaiting(false);
            if (myView != null) {
                // Looked up again from myView so the hint belongs to the current layout, not to a
                // view from an earlier onCreateView.
                favPlaylistNoneView = (TextView)myView.findViewById(R.id.noitems);
                if (favPlaylistNoneView != null) {
                    favPlaylistNoneView.setVisibility(View.GONE);
                }
            }
            if (myView != null){
                Log.d(TAG,"setadapter");
                // sortItem runs before setAdapter, so the adapter is attached to rows already in
                // the saved order.
                mListView = (ListView) myView.findViewById(R.id.tidal_list);
                madapter = new MyPlayListsAdapter();
                // This also rebuilds playList from the two sections, replacing what
                // handlePlaylistData put there.
                sortItem(1, sortsubtype);
                mListView.setAdapter(madapter);
            }else {
                Log.d(TAG,"myView is null");
                // Without a view there is no ListView to attach to, so only the adapter and the
                // sort order are kept up to date.
                if(madapter ==null){
                    madapter = new MyPlayListsAdapter();
                }
                sortItem(1, sortsubtype);
            }
        }
    }

    /**
     * For each section, uses the cached list from MyMusicDatamanager if it has entries and marks
     * that section loaded; otherwise asks Tidal for it and leaves the flag false until the handler
     * gets the reply.
     */
    private void getPlaylistsData() {
        // if already got data ,will show the list display
        // else will get the net work data
        Playlist fav;
        // An empty cached list counts as no cache, so an account with no favorites asks the server
        // again each time.
        if (null == MyMusicDatamanager.getInstance().getFavPlayList() ||
              MyMusicDatamanager.getInstance().getFavPlayList().size() == 0) {
            Log.d(TAG,"ffffffff");
            // Offset 0 and total 0 means nothing has been fetched yet, so the first page is
            // requested at offset 0.
            if (offset == 0 && total == 0) {
                Tidal.getUserFavoritePlaylists (limit, offset);
            }
            else if (offset + limit < total){
                // With limit 50, offset 0 and total 120, 0 + 50 < 120, so the page at offset 50 is
                // requested; once offset + limit reaches total, nothing is sent.
                Tidal.getUserFavoritePlaylists (limit, offset + limit);
            }
        } else {
            // The section is refilled from the cache in the cache's order; sortItem reorders it
            // later.
            favoritePlaylist.clear();
            for (int i = 0; i < MyMusicDatamanager.getInstance().getFavPlayList().size(); i++) {
                fav = MyMusicDatamanager.getInstance().getFavPlayList().get(i);
                favoritePlaylist.add(fav);
                Log.d(TAG,"ddddddd");
            }
            hasGotFavPlaylistData = true;
        }

        Playlist own;
        // Own playlists are fetched in one request of up to 9999 items from offset 0, and only
        // when no paging has happened yet.
        if (null == MyMusicDatamanager.getInstance().getOwnPlayList() ||
                MyMusicDatamanager.getInstance().getOwnPlayList().size() == 0) {
            if (offset == 0 && total == 0) {
                Tidal.getUserPlaylists (9999,0);
                Log.w(TAG,"the command getuserplaylists sended");
            }
        } else {
            createdbyMePlaylist.clear();
            for (int i = 0; i < MyMusicDatamanager.getInstance().getOwnPlayList().size(); i++) {
                own = MyMusicDatamanager.getInstance().getOwnPlayList().get(i);
                createdbyMePlaylist.add(own);
            }
            // Cached own playlists need no reply, so the flag is set at once.
            hasGotCreatedPlaylistData = true;
        }
        // Builds the list at once when both sections came from the cache; if either request is
        // still pending, this does nothing yet.
        handlePlaylistData();
    }

    /**
     * Empties the displayed rows, resets paging to the first page, hides the empty hint and shows
     * the spinner; the section lists and loaded flags are left as they are.
     */
    public void clearAndFreshList() {
        if (null != playList) {
            playList.clear();
        }
        offset =0;
        total = 0;

        if (null != favPlaylistNoneView) {
            favPlaylistNoneView.setVisibility(View.GONE);
        } else {
            Log.d(TAG,"the favPlaylistNoneView is null");
        }

        // When called before the layout exists, myView is still null and showWaiting changes
        // nothing.
        showWaiting(true);
    }

    /**
     * Besides toggling the spinner, this always hides the tidal_info message, so a new wait or a
     * loaded list clears an earlier error text.
     */
    private void showWaiting(boolean isShow) {
        Log.i(TAG,"showWaiting:"+isShow);
        if (myView != null) {
            ProgressBar progressBar = (ProgressBar) myView.findViewById(R.id.tidal_loading);
            if (progressBar != null) {
                if (isShow) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                }
            } 
            // The info view is used without a null check, so the layout must contain tidal_info.
            TextView info = (TextView)myView.findViewById(R.id.tidal_info);
            info.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error text under the list, or a "failed to connect" message with a network icon
     * when Wi-Fi is neither enabled nor enabling.
     */
    private void showErrResult(String msg){
        WifiManager wifiManager=(WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        boolean isAvailable = false;
        // Only the adapter state is checked, so Wi-Fi that is on but not connected still counts as
        // available and the server text is shown.
        if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLING)
        {
            isAvailable = true;
        }else{
            Log.i(TAG,"no wifi connection");
            isAvailable = false;
        }
        // getActivity() and myView must both be set here, which holds while the fragment is
        // attached and its view exists.
        TextView info = (TextView) myView.findViewById(R.id.tidal_info);
        info.setVisibility(View.VISIBLE);
        if (!isAvailable) {
            info.setText(R.string.tidal_failed_connect);
            info.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tidal_network_error), null, null);
        } else {
            info.setText(msg);
            info.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Holder kept in a separator row's tag, so the title view is not looked up again when the row
     * is recycled.
     */
    class SeparatorViewHolder {
        TextView separatorTextView;
    }

    /**
     * Holder kept in a playlist row's tag, holding the cover and the three text views that getView
     * fills.
     */
    class PlaylistViewHolder {
        ImageView cover;
        TextView title;
        TextView number;
        TextView creator;

    }

    /**
     * Presents playList with two row types: String entries become disabled section headers and
     * Playlist entries become playlist rows with cover, counts and creator.
     */
    private class MyPlayListsAdapter extends BaseAdapter{
        /**
         * These two values must stay 0 and 1, as getViewTypeCount returns 2 and ListView expects
         * type ids from 0 to count minus 1.
         */
        private static final int VIEW_TYPE_SEPARATOR = 0;
        private static final int VIEW_TYPE_PLAYLIST = 1;
        @Override
        public int getCount() {
            // Reads the shared static list, so any change to playList must be followed by
            // notifyDataSetChanged.
            return (playList == null) ? 0 : playList.size();
        }

        @Override
        public Object getItem(int position) {
            return playList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Any element that is neither String nor Playlist is treated as a separator.
         */
        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            if(object instanceof String) {
                return VIEW_TYPE_SEPARATOR;
            } else if (object instanceof Playlist) {
                return VIEW_TYPE_PLAYLIST;
            }
            return VIEW_TYPE_SEPARATOR;
        }

        /**
         * Header rows return false, so the ListView does not treat them as clickable or
         * selectable.
         */
        @Override
        public boolean isEnabled(int position) {
            Object object = getItem(position);
            if(object instanceof String) {
                return false;
            } else if (object instanceof Playlist) {
                return true;
            }
            return false;
        }

        /**
         * Reuses a recycled row when it has a holder, otherwise inflates the layout for the row
         * type, then fills it from playList and attaches click, long-click and touch listeners.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Detects a request for row 0 while the list is scrolled away from the top and the
            // parent has no children yet; such a row is returned without binding.
            int firstItemVisible =  PlaylistsFragment.this.mListView.getFirstVisiblePosition();
            boolean  isFirstItemInvisible = false;
            if (firstItemVisible != 0 && position == 0 && parent.getChildCount() == position) {
                // meet the item has disappeard
                // need to clean up and refresh the convertView
                isFirstItemInvisible = true;
            }
            View view = convertView;
            int type = getItemViewType(position);
            PlaylistViewHolder playlistViewHolder = null;
            SeparatorViewHolder separatorViewHolder = null;
            // A recycled row with a tag is trusted to match the type, since the ListView only
            // hands back rows of the same view type.
            if (view != null && view.getTag()!= null) {
                if (type == VIEW_TYPE_SEPARATOR) {
                    separatorViewHolder = (SeparatorViewHolder)view.getTag();
                } else if (type == VIEW_TYPE_PLAYLIST) {
                    playlistViewHolder = (PlaylistViewHolder)view.getTag();
                }
            } else {
                Log.d(TAG,"the inflate called the convertview is "+view);
                // A fresh row is inflated unless this is the unbound row-0 case with a convertView
                // already given.
                if (!isFirstItemInvisible || view == null) {
                    if (type == VIEW_TYPE_SEPARATOR) {
                        LayoutInflater li = LayoutInflater.from(mContext);
                        separatorViewHolder = new SeparatorViewHolder();
                        view = li.inflate(R.layout.tidal_my_music_playlist_separator_item, null);
                        separatorViewHolder.separatorTextView = (TextView)view.findViewById(R.id.separator_title);
                        view.setTag(separatorViewHolder);
                    } else if (type == VIEW_TYPE_PLAYLIST) {
                        LayoutInflater li = LayoutInflater.from(mContext);
                        playlistViewHolder = new PlaylistViewHolder();
                        view = li.inflate(R.layout.tidal_playlist_list_item, null);
                        playlistViewHolder.cover = (ImageView)view.findViewById(R.id.cover);
                        playlistViewHolder.title = (TextView)view.findViewById(R.id.tidal_playlist_name);
                        playlistViewHolder.number = (TextView)view.findViewById(R.id.tidal_playlist_number);
                        playlistViewHolder.creator = (TextView)view.findViewById(R.id.tidal_playlist_creator);
                        view.setTag(playlistViewHolder);
                    }
                }
            }
            // Here the row is returned as it came or as freshly inflated, with no data set and no
            // listeners attached.
            if (isFirstItemInvisible && view != null) {
                //if first item  invisible, need to reset the data back
                return view;
            }
            // The instanceof checks repeat getItemViewType's test; a mismatch returns the row
            // unfilled instead of casting.
            if (type == VIEW_TYPE_SEPARATOR) {
                if (playList.get(position) instanceof String) {
                    separatorViewHolder.separatorTextView.setText((String)playList.get(position));
                } else {
                    return view;
                }
            } else if (type == VIEW_TYPE_PLAYLIST) {
                if (playList.get(position) instanceof Playlist) {
                    Playlist pItem= (Playlist)playList.get(position);
                    playlistViewHolder.title.setText(pItem.getTitle());
                    //Number of tracks tracks + duration
                    String track = pItem.getNumberOfTracks() > 1 ?
                          mContext.getResources().getString(R.string.tidal_add_track_to_playlist_tracks) :
                          pItem.getNumberOfTracks() > 0 ?
                                mContext.getResources().getString(R.string.tidal_add_track_to_playlist_track) :
                                mContext.getResources().getString(R.string.tidal_add_track_to_playlist_no_tracks);
                    // Example: 12 tracks of 3725 seconds give "12 " + the plural label + "
                    // (1:02:05)"; 0 tracks use the no-tracks label with no number in front.
                    String numtracks = new StringBuilder().append(pItem.getNumberOfTracks() > 0?pItem.getNumberOfTracks() +" ":"").
                            append(track).append(" (").append(getTimeStr(pItem.getDuration())).append(")").toString();
                    playlistViewHolder.number.setText(numtracks);

                    //"Created by " + Tidal/me/(creator Name)
                    String creator = null;
                    // A creator id of 0 is shown as TIDAL; a non-empty name is shown as is;
                    // otherwise the playlist is shown as the user's own.
                    if (pItem.getCreator().getId() == 0) {
                        creator = "TIDAL";
                    } else if (pItem.getCreator().getName() !=null && pItem.getCreator().getName().length() > 0) {
                        creator = pItem.getCreator().getName();
                    } else {
                        creator = "me";
                    }
                    playlistViewHolder.creator.setText("Created by "+ creator);

                    // Cover requests are tagged with the context so they can be paused or
                    // cancelled as a group; the default image is shown while loading and on
                    // failure.
                    Picasso.with(mContext).load(Tidal.getPlaylistCoverUrl(pItem.getImage()))
                            .placeholder(R.drawable.tidal_moods_playlists_default)
                            .error(R.drawable.tidal_moods_playlists_default)
                            .tag(mContext)
                            .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
                            .centerInside()
                            .into(playlistViewHolder.cover);
                    view.setOnTouchListener(new TidalOnTouchListener(new Playlist(), view));

                    // With favorites, row n maps to favoritePlaylist index n - 1, since the header
                    // sits at row 0; with 3 favorites, rows 1 to 3 give indexes 0 to 2.
                    if (favoritePlaylist.size() > 0 && position < (favoritePlaylist.size() + 1 + 1)) {// the favoritePlaylist
                        // position 0 is the "Favorited" header, favorites follow from position 1
                        view.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(),
                              position -1, favoritePlaylist, 0));
                        view.setOnLongClickListener(new TidalOnLongClickListener(mContext,
                              position -1, favoritePlaylist));
                    } else {
                        // This skips the headers and every favorite. With 3 favorites, position 5
                        // gives index 0 in createdbyMePlaylist.
                        int index = position - (favoritePlaylist.size() > 0 ? favoritePlaylist.size() + 1 : 0) - 1;
                        // An index outside createdbyMePlaylist leaves the row without click
                        // handlers rather than passing a bad index on.
                        if (index < 0 || index >= createdbyMePlaylist.size()) {
                            return view;
                        }
                        view.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(),
                              index,
                              createdbyMePlaylist, true));
                        view.setOnLongClickListener(new TidalOnLongClickListener(mContext,
                                index, createdbyMePlaylist));
                    }
                } else {
                    return view;
                }
            }
            return view;
        }

        /**
         * Formats a duration in seconds as [h:]mm:ss: 3725 gives 1:02:05 and 125 gives 02:05;
         * hours are shown only when above 0.
         */
        String getTimeStr(Integer time) {
            Integer day, hour, minute, second;
            String timeStr = "";
            day = 0;
            String chas = "day = "+day;
            Log.i("",chas);
            // day is fixed at 0, so the day terms drop out and hours are simply time / 3600, with
            // no upper bound.
            hour = (time - day *3600 *24) / 3600;
            Log.i("","hour = "+hour);
            minute = (time - day* 3600 * 24-hour*3600) / 60;
            Log.i("","minute = "+minute);
            second = time - day * 3600 * 24 - hour * 3600 - minute*60;
            Log.i("","second = "+second);
            // These day branches need day above 0, so with day fixed at 0 only the hour branch at
            // the end can add an hour part.
            if (day > 0) {
                timeStr += day.toString() + ":";
            }
            if (day > 0) {
                if (hour > 0 && hour < 10) {
                    timeStr = timeStr + "0" + hour.toString() + ":";
                }else if (hour >= 10) {
                    timeStr = timeStr + hour.toString() + ":";
                }
            }else if (hour > 0) {
                timeStr += hour.toString() + ":";
            }
            // Minutes and seconds are padded to two digits; hours are not.
            if (minute < 10) {
                timeStr = timeStr + "0" + minute.toString() + ":";
            }else {
                timeStr = timeStr + minute.toString() + ":";
            }
            if (second < 10) {
                timeStr = timeStr + "0" + second.toString();
            }else {
                timeStr = timeStr + second.toString();
            }
            // Integer fields are unboxed in the arithmetic, so a null duration throws
            // NullPointerException.
            return timeStr;

        }
    }

    //sort subtype by created date(default) or Title
    public void sortItem(int tyte, String subtype){
        // Any subtype other than the date-added label sorts by title; the subtype must be
        // non-null, and mContext must already be set.
        if(subtype.equals(mContext.getResources().getString(R.string.tidal_sort_date_added))){
            // sort dateadded  first
            Collections.sort(favoritePlaylist,new PlaylistDateAddedComp());
            Collections.sort(createdbyMePlaylist,new PlaylistDateAddedComp());

        } else {
            // sort title first
            Collections.sort(favoritePlaylist,new PlaylistTitleComp());
            Collections.sort(createdbyMePlaylist,new PlaylistTitleComp());

        }
        // Rebuilds playList in the same header-then-section layout as handlePlaylistData, now in
        // the sorted order.
        playList.clear();
        if (favoritePlaylist.size() > 0) {
            playList.add("Favorited");
            playList.addAll(favoritePlaylist);
        }
        if (createdbyMePlaylist.size() > 0) {
            playList.add("Created by me");
            playList.addAll(createdbyMePlaylist);
        }

        // Creates an adapter if none exists so the notify below has a target, even if it is not
        // yet attached to a ListView.
        if(madapter ==null){
            madapter = new MyPlayListsAdapter();
            }
            madapter.notifyDataSetChanged();
            sortsubtype = subtype.toString();
            // The chosen order is saved under "sorttype", which onCreateView reads back to restore
            // it.
            SharedPreferences sarg=mContext.getSharedPreferences("playlist_sort",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor =  sarg.edit();
            editor.putString("sorttype", sortsubtype);
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded.
            editor.commit();

    }

    /**
     * Returns the current sort order, falling back to the date-added label when none has been set.
     */
    public String getSortSubtype() {
        if (sortsubtype == null) {
            sortsubtype = mContext.getResources().getString(R.string.tidal_sort_date_added);
        }
        return sortsubtype;
    }
}
