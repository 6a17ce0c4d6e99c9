/*
 * Shows a list of USB albums, each row with the album name, artist and a cover, in a ListView. The
 * list lives in static fields, so it is shared by every instance. The constructors and static
 * setters fill that list. onCreate makes the handler, onCreateView inflates the layout, and
 * onActivityCreated fills the cover-URL cache from the URL database and then attaches the adapter
 * and listeners. Tapping a row opens a song-list fragment for that album and, on a background
 * thread, reads that album's songs from the device's SQLite music table and hands them to it.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UsbAlbumListSearchFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
    public static final String TAG = "UsbAlbumListSearchFragment";
    public static final int THEME_CHANGE_UPDATE = 0;
    /**
     * Static cache from album name to cover URL, shared by all instances. It is filled in
     * ShowUsbAlbumList and read in getView, and nothing here removes entries.
     */
    public static Map<String,String>albumUriMap = new HashMap<String,String>();
    private boolean isFromSearch = false;
    private boolean isResult = false;
    private String title = null;
    class ViewHolder {
        TextView ItemName;
        ImageView ItemEnter;
        public TextView ItemInfo;
        ImageView ItemTypeIcon;
    }
	/**
	 * The list the adapter reads. It is static, so setting it from any instance or setter changes
	 * what every instance displays.
	 */
	public static List<UsbAlbumListFragment.AlbumListItem> malbumlist = null;
	/**
	 * Holds the same list object as malbumlist when set by a constructor or setAlbumList;
	 * setAlbumListForSearch changes only malbumlist, so this keeps the earlier list.
	 */
	public static List<UsbAlbumListFragment.AlbumListItem> malbumlistConstant = null;
    public UsbAlbumListAdapter mUsbAlbumListAdapter;
	ListView mUsbAlbumListView;
    /**
     * Replaced in every onCreate, so it always refers to the handler of the most recently created
     * instance.
     */
    public static MusicAlbumListHandler mHandler;
    View myView;
    public static boolean isBusy = false;


    public UsbAlbumListSearchFragment() {
    }

    /**
     * The list is passed to UsbSortList.sortListAlbumArtist before being stored, and the same
     * object goes into both static fields; no copy is made here.
     */
    public UsbAlbumListSearchFragment(List<UsbAlbumListFragment.AlbumListItem> albumlist, boolean isSearch, boolean searchResult) {
        UsbSortList.sortListAlbumArtist(albumlist, 1);
        malbumlist = albumlist;
        malbumlistConstant = albumlist;
        isFromSearch = isSearch;
        isResult = searchResult;
    }

    public UsbAlbumListSearchFragment(List<UsbAlbumListFragment.AlbumListItem> albumlist, boolean isSearch, boolean searchResult, String mtitle) {
        UsbSortList.sortListAlbumArtist(albumlist, 1);
        malbumlist = albumlist;
        malbumlistConstant = albumlist;
        isFromSearch = isSearch;
        isResult = searchResult;
        title = mtitle;
    }

    /**
     * Leaves the static list untouched, so this instance shows whatever list was set last.
     */
    public UsbAlbumListSearchFragment(boolean isSearch) {
        isFromSearch = isSearch;
        isResult = false;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public boolean isFromSearchResult() {
        return isResult;
    }

    /**
     * Sorts with UsbSortList.sortArtistItemList, a different routine from the one the constructors
     * call, then stores the same object in both static fields.
     */
    public static void setAlbumList(List<UsbAlbumListFragment.AlbumListItem> albumlist) {
        UsbSortList.sortArtistItemList(albumlist, 1);
        malbumlist = albumlist;
        malbumlistConstant = albumlist;
    }

    /**
     * Replaces only the displayed list, without sorting it, and leaves malbumlistConstant as it
     * was.
     */
    public static void setAlbumListForSearch(List<UsbAlbumListFragment.AlbumListItem> albumlist) {
        malbumlist = albumlist;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ShowUsbAlbumList reads myView, which onCreateView assigned earlier in the lifecycle.
        ShowUsbAlbumList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Per instance, so the slide-in animation in onCreateView plays only on the first view
     * creation; a view rebuilt later, for example on return from the back stack, skips it.
     */
    boolean isCreated = true;
    private void ShowUsbAlbumList() {
        try {
            // For each album with no cached URL, a new UrlDatabaseManager is opened, queried with
            // type 2 and closed. Null or empty results are not cached, so those names are looked
            // up again next time. An exception ends the loop silently, but the list view is still
            // set up below.
            if (malbumlist != null) {
                for (int i = 0; i < malbumlist.size(); i++) {
                    String key = malbumlist.get(i).name;
                    if (albumUriMap.get(key) == null) {
                        UrlDatabaseManager urlDB = new UrlDatabaseManager(getActivity());
                        String value = urlDB.getUrlString(key, 2);
                        urlDB.closeDB();
                        if (value != null && value.length() > 0) {
                            albumUriMap.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The list is wired up only after the cache fill, so the first getView calls already see
        // the cached URLs.
        mUsbAlbumListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        mUsbAlbumListAdapter = new UsbAlbumListAdapter(myView.getContext());
        mUsbAlbumListView.setAdapter(mUsbAlbumListAdapter);
        mUsbAlbumListView.setOnItemClickListener(new onUsbAlbumListItemClick());
        mUsbAlbumListView.setOnScrollListener(new MyOnScrollListener());
    }

    public static boolean isSrolling = false;
    public class MyOnScrollListener implements ListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE, so isSrolling is true during touch scrolling and
            // flinging. The second check sets the isBusy flag of UsbAlbumListFragment, not this
            // class's isBusy.
            if (scrollState == 0) {
                isSrolling = false;
            } else {
                isSrolling = true;
            }
            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + scrollState);
                UsbAlbumListFragment.isBusy = false;
            } else {
                UsbAlbumListFragment.isBusy = true;
            }
        }
    }

    public class UsbAlbumListAdapter extends BaseAdapter {
        Context mcontext;
        LayoutInflater mInflater;
        public UsbAlbumListAdapter(Context context)
        {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            if (!isFromSearch) {
                return (malbumlist != null && malbumlist.size() > 0) ? malbumlist.size() : 0;
            }
            if (malbumlist != null) {
                if (!isResult) {
                    return malbumlist.size() > 3 ? 3 : malbumlist.size();
                } else {
                    return malbumlist.size();
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int arg0) {
            // Has no null or range guard; it relies on callers using positions below getCount.
            return malbumlist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View item, ViewGroup arg2) {
            ViewHolder albumViewHolder;
            Log.d(TAG, "the getview called");
            // The default cover follows night mode and serves as the placeholder, the error image
            // and the fallback below.
            final int albumDefaultId;
            if (ApplicationManager.getInstance().isNightMode()) {
                albumDefaultId = R.drawable.local_album_default_black;
            } else {
                albumDefaultId = R.drawable.local_album_default;
            }
                 // A recycled view without a tag gets a fresh holder bound to that view; only a
                 // null view is inflated, and it is inflated with no parent.
                 if (item == null || item.getTag() == null) {
                    albumViewHolder = new ViewHolder();
                    if(item == null)item = mInflater.inflate(R.layout.list_artist_or_album_item, null);
                    albumViewHolder.ItemName = (TextView)item.findViewById(R.id.ItemName);
                    albumViewHolder.ItemInfo = (TextView)item.findViewById(R.id.ItemInfo);
                    albumViewHolder.ItemEnter = (ImageView)item.findViewById(R.id.ItemEnter);
                    albumViewHolder.ItemTypeIcon = (ImageView)item.findViewById(R.id.ItemTypeIcon);
                    albumViewHolder.ItemEnter.setVisibility(View.VISIBLE);
                    albumViewHolder.ItemName.setText(malbumlist.get(position).name);
                    item.setTag(albumViewHolder);
                } else {
                    albumViewHolder = (ViewHolder) item.getTag();
                    // Recycled rows are reset to the default icon first, so the previous row's
                    // cover does not linger while the new one loads.
                    albumViewHolder.ItemTypeIcon.setImageDrawable(mcontext.getResources().getDrawable(albumDefaultId));
                    albumViewHolder.ItemEnter.setVisibility(View.VISIBLE);
                    albumViewHolder.ItemName.setText(malbumlist.get(position).name);
                }

                // The artist text is set on every bind, because recycled rows would otherwise keep
                // the earlier row's artist.
                albumViewHolder.ItemInfo.setVisibility(View.VISIBLE);
                albumViewHolder.ItemInfo.setText(malbumlist.get(position).artist);
                String name = malbumlist.get(position).name;
                // With a cached URL, Picasso loads it resized to a square of
                // artist_detail_image_size, centred inside. Tagging with the context lets requests
                // be paused or cancelled per context.
                if (albumUriMap.get(name) != null) {
                    Picasso.with(mcontext).load(albumUriMap.get(name))
                    .placeholder(albumDefaultId).error(albumDefaultId)
                    .resizeDimen(R.dimen.artist_detail_image_size,R.dimen.artist_detail_image_size).centerInside()
                    .tag(mcontext).into(albumViewHolder.ItemTypeIcon);
                } else {
                    albumViewHolder.ItemTypeIcon.setImageResource(albumDefaultId);

                    // Without a cached URL, the album's first song is wrapped in a UsbMediaItem
                    // and its cover is loaded for the album-list type. An album with no songs
                    // throws here; the exception is caught and the default icon stays.
                    try{
                        UsbClassifyFileInfo facesong = malbumlist.get(position).msongs.get(0);
                        UsbMediaItem facesongitem = new UsbMediaItem(facesong.dir, facesong.name, USBFragment.speaker_handler, facesong.artist,facesong.album);
                        facesongitem.speaker_handler = USBFragment.speaker_handler;
                        LoadArtistAlbumCover.loadListMusicCover(mcontext, facesongitem, albumViewHolder.ItemTypeIcon, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                return item;
        }
    }

    /**
     * THEME_CHANGE_UPDATE redraws the rows so getView picks the night or day default cover. Every
     * message, including other what values, also goes to the base handleMessage.
     */
    public class MusicAlbumListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case THEME_CHANGE_UPDATE:
                    try {
                        if (mUsbAlbumListAdapter != null) {
                            mUsbAlbumListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and myView is not
        // set.
        if (container == null) {
            return null;
        }
        if (getActivity() instanceof MusicActivity) {
            // The title and action-bar style change only on a search-result page. The title falls
            // back to UsbClassifyList[2] when none was given. The FavoriteActivity branch below
            // applies the same rules.
            if (isFromSearchResult()) {
                if (title != null) {
                    MusicActivity.setFragmentTitle(title);
                } else {
                    MusicActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[2]);
                }
                MusicActivity.showActionbarStyle(true);
            }
            if (isFromSearchResult()) {
                MusicActivity.hideActionbarSearch();
            }
        } else if (getActivity() instanceof FavoriteActivity) {
            if (isFromSearchResult()) {
                if (title != null) {
                    FavoriteActivity.setFragmentTitle(title);
                } else {
                    FavoriteActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[2]);
                }
                FavoriteActivity.showActionbarStyle(true);
            }
            if (isFromSearchResult()) {
                FavoriteActivity.hideActionbarSearch();
            }
        }
        myView = inflater.inflate(R.layout.fragment_list, container, false);
        // The slide-in animation runs only outside search mode, and only once per instance because
        // of isCreated.
        if (!isFromSearch()) {
            RelativeLayout content = (RelativeLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout shade = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            if (isCreated) {
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), shade, content);
                isCreated = false;
            }
        }

        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created during onCreate, which runs on the main thread, so its messages
        // are handled on the UI thread.
        mHandler = new MusicAlbumListHandler();
    }
    private void showFragment(Fragment fragment) {
        FragmentTransaction trasection = getFragmentManager().beginTransaction();
        trasection.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        trasection.replace(R.id.fragment_container, fragment);
        trasection.addToBackStack(null);
        trasection.commit();
    }

    @Override
    public void onBackClicked() {
        if (getActivity() instanceof MusicActivity) {
            MusicActivity.popStackItem();
        } else if (getActivity() instanceof FavoriteActivity) {
            FavoriteActivity.popStackItem();
        }
    }

    class onUsbAlbumListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            ListView tmpListView = (ListView) av;
		    // Header rows are subtracted so that pos indexes malbumlist; with one header, tapping
		    // position 1 gives pos 0.
		    final int pos = position - tmpListView.getHeaderViewsCount();
            // Before the new fragment opens, the song-list fragment is marked as loading, its
            // static list is cleared and its live handler, if any, is told to refresh, so the
            // previous album's songs are not shown.
            UsbAlbumSongListFragment.isLoadLargeFolder = true;
            UsbAlbumSongListFragment.mallmusicList = null;
            if (UsbAlbumSongListFragment.mhandler != null) {
                UsbAlbumSongListFragment.mhandler.sendEmptyMessage(UsbAlbumSongListFragment.FREASH_ADAPTER);
            }
            final Timer time = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    time.cancel();
                }
            };
            time.schedule(task, 1000);
            // The new song-list fragment is shown on top of the current stack item; its songs
            // arrive later from the thread below.
            if (getActivity() instanceof MusicActivity) {
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAlbumSongListFragment(malbumlist.get(pos).name));
            } else if (getActivity() instanceof FavoriteActivity) {
                FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new UsbAlbumSongListFragment(malbumlist.get(pos).name));
            }
            // The database path joins the external storage root, the opposwpcontrol folder and the
            // target device's DB file name. Matching Music rows are then read by column index: 0
            // id, 1 type, 2 name, 3 URL-encoded dir, 4 artist, 5 album, 6 genre.
            new Thread(new Runnable() {
                public void run() {
                    try{
                        List<UsbClassifyFileInfo> tmplist = new ArrayList<UsbClassifyFileInfo>();
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName();
                        SQLiteDatabase db = UsbFileDbHelper.openDataBase(path);

                        String where = "ALBUM=?";
                        String[] whereValue = { malbumlist.get(pos).name };
                        Cursor cursor = db.query("Music", null, where, whereValue, null, null, null);

                        UsbClassifyFileInfo songinfo = null;
                        try {
                        // On an empty result the first getString throws. The finally block still
                        // closes the cursor and database, the outer catch prints the error, and
                        // setallmusicList is not called.
                        cursor.moveToFirst();
                        do {
                            Log.d(TAG, "name is " + cursor.getString(2));
                            Log.d(TAG, "artist is " + cursor.getString(4));
                            Log.d(TAG, "album is " + cursor.getString(5));
                            Log.d(TAG, "genre is " + cursor.getString(6));
                            songinfo = new UsbClassifyFileInfo();
                            songinfo.id = cursor.getInt(0);
                            songinfo.type = cursor.getString(1);
                            songinfo.name = cursor.getString(2);
                            // The decoded folder and file name are joined: dir "/music" and name
                            // "a.flac" give path "/music/a.flac".
                            songinfo.dir = URLDecoder.decode(cursor.getString(3));
                            songinfo.path = songinfo.dir + "/" + songinfo.name;
                            songinfo.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
                            songinfo.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
                            songinfo.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
                            // Rows whose mapped album text differs from the album name are
                            // skipped. DSD files are skipped too unless SpeakerManager reports a
                            // DAC speaker.
                            if(songinfo.album.equals(malbumlist.get(pos).name)){
                                if(!SpeakerManager.isContainDacSpeaker() && UsbDeviceManager.IsDsdFile(songinfo.name)){
                                    Log.d(TAG, "the file is "+songinfo.name);
                                }else{
                                    tmplist.add(songinfo);
                                }
                            }
                        } while(cursor.moveToNext());
                        } finally {
                        // The cursor and the shared database are closed even when reading a row
                        // throws.
                        cursor.close();
                        UsbFileDbHelper.closeDatabase();
                        }
                        // The song-list fragment receives the list and a type string of
                        // "UsbCategoryTypeAlbumSongList/" followed by the album name through
                        // static setters.
                        UsbAlbumSongListFragment.setallmusicList(tmplist);
                        UsbAlbumSongListFragment.setmusictype("UsbCategoryTypeAlbumSongList/"+malbumlist.get(pos).name);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
