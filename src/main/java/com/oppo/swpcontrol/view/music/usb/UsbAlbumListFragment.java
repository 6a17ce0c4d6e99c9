/*
 * Shows the albums of a USB device as a list, each row holding the album name, its artist and a
 * cover image, and opens an album's song list when a row is tapped. The list data, adapter,
 * handler and busy flag are static, so setAlbumList and theme changes reach the live adapter
 * through mHandler messages posted from anywhere. Cover loading follows the scroll state: while
 * the list moves, isBusy holds back or drops cover requests, and when it stops the adapter is
 * refreshed with its per-row loaded flags kept, so visible rows fetch their covers. A tap shows
 * UsbAlbumSongListFragment at once, then a background thread reads that album's songs from the
 * device's SQLite database and hands them over. A one-second timer asks the song list to show
 * loading if it is still waiting.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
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
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UsbAlbumListFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
    /**
     * Message codes for MusicAlbumListHandler. Both codes end in the same adapter refresh.
     */
    public static final int THEME_CHANGE_UPDATE = 0;
    public static final int MSG_FRESH_ADAPTER = 1;
    /**
     * The list the adapter reads for its rows. setAlbumListForSearch replaces only this one, while
     * malbumlistConstant keeps the last list given to the constructor or setAlbumList.
     */
    public static List<AlbumListItem> malbumlist;
    public static List<AlbumListItem> malbumlistConstant;
    /**
     * Maps an album name to a cover URI. When an entry exists, getView loads that URI with Picasso
     * instead of deriving the cover from the album's first song. This class only reads the map.
     */
    public static Map<String, String> albumUriMap = new HashMap<String, String>();
    /**
     * Static so the handler and scroll listener can reach it. Each ShowUsbAlbumList call replaces
     * it with a new adapter.
     */
    public static UsbAlbumListAdapter mUsbAlbumListAdapter;
    /**
     * True while the list is not idle. The loadIcon methods read it to defer, queue or drop cover
     * loads.
     */
    public static boolean isBusy = false;
    /**
     * Set together with isBusy in onScrollStateChanged. It is not read in this class.
     */
    public static boolean isSrolling = false;
    public static final String TAG = "UsbAlbumListFragment";
    ListView mUsbAlbumListView;
    private boolean isFromSearch = false;
    private boolean isResult = false;
    View myView;
    /**
     * Lets the slide-in animation run only on this instance's first onCreateView, not when the
     * view is rebuilt later, for example on return from the back stack.
     */
    boolean isCreated = true;

    public boolean isFromSearch() {

        return isFromSearch;
    }

    public boolean isFromSearchResult() {

        return isResult;
    }

    /**
     * One album row: its name, its artist, a song count, and the songs that belong to it. getView
     * uses msongs.get(0) as the cover source.
     */
    public static class AlbumListItem {
        public String name;
        public String artist;
        public int songs;
        public List<UsbClassifyFileInfo> msongs;
    }

    /**
     * Created in onCreate. setAlbumList posts to it only when it is non-null, so a list set before
     * any fragment exists is picked up when an adapter is first built.
     */
    public static MusicAlbumListHandler mHandler;

    public class MusicAlbumListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case THEME_CHANGE_UPDATE:
                try {
                    if (mUsbAlbumListAdapter != null) {
                        mUsbAlbumListAdapter.notifyDataSetChanged(); // ListView theme changed make
                                                                     // this function work, and change
                                                                     // my def pic
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_FRESH_ADAPTER:
                try {
                    // 刷新专辑列表
                    if (mUsbAlbumListAdapter != null) {
                        mUsbAlbumListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Both codes fall through to the base Handler after the refresh. Exceptions from the
            // refresh are only printed.
            super.handleMessage(msg);
        }
    }

    /**
     * Sorts the given list in place with UsbSortList mode 1, then points both static lists at that
     * same object. Because the lists are static, this affects every instance of this fragment.
     */
    public UsbAlbumListFragment(List<AlbumListItem> smalbumlist, boolean isFromSearch, boolean isResult) {
        UsbSortList.sortListAlbumArtist(smalbumlist, 1);
        malbumlist = smalbumlist;
        malbumlistConstant = smalbumlist;
        this.isFromSearch = isFromSearch;
        this.isResult = isResult;
    }

    /**
     * Leaves the static lists as they are, so the view shows whatever list was set last.
     */
    public UsbAlbumListFragment(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    public UsbAlbumListFragment() {

    }

    /**
     * Uses a different UsbSortList call than the constructor. It then queues a refresh if a
     * handler exists, so the change reaches a live list on the handler's thread.
     */
    public static void setAlbumList(List<AlbumListItem> smalbumlist) {
        UsbSortList.sortArtistItemList(smalbumlist, 1);
        malbumlist = smalbumlist;
        malbumlistConstant = smalbumlist;
        if (mHandler != null)
            mHandler.sendEmptyMessage(MSG_FRESH_ADAPTER);
    }

    /**
     * Replaces only the displayed list, without sorting and without posting a refresh, so the
     * caller must refresh the adapter itself.
     */
    public static void setAlbumListForSearch(List<AlbumListItem> smalbumlist) {
        malbumlist = smalbumlist;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Relies on myView having been inflated in onCreateView, which the fragment lifecycle
        // calls before this method.
        ShowUsbAlbumList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds a new adapter, the row-click handler and the scroll listener to the inflated list.
     */
    private void ShowUsbAlbumList() {
        mUsbAlbumListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        mUsbAlbumListAdapter = new UsbAlbumListAdapter(myView.getContext());
        mUsbAlbumListView.setAdapter(mUsbAlbumListAdapter);
        mUsbAlbumListView.setOnItemClickListener(new onUsbAlbumListItemClick());
        mUsbAlbumListView.setOnScrollListener(new MyOnScrollListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist. The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed. Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }

        // Entry 2 of UsbClassifyFragment.UsbClassifyList is used as the title of this screen.
        MusicActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[2]);
        MusicActivity.showActionbarStyle(true);
        // A fragment opened from a search result hides the action bar search.
        if (isFromSearchResult()) {
            MusicActivity.hideActionbarSearch();
        }
        myView = inflater.inflate(R.layout.fragment_list, container, false);
        // The slide-in animation is skipped when the fragment is opened from search.
        if (!this.isFromSearch()) {
            RelativeLayout fragmentTotalLayout = (RelativeLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout fragmentLeftLayout = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            if (isCreated) {
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentLeftLayout, fragmentTotalLayout);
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
        // Creating the handler here binds it to the thread that runs onCreate, so refresh messages
        // posted from other threads run there.
        mHandler = new MusicAlbumListHandler();
    }

    /**
     * Replaces fragment_container with f, using right-slide animations, and adds the change to the
     * back stack so Back returns here.
     */
    private void showFragment(Fragment f) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, f);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView ItemName;
        public TextView ItemInfo;
        ImageView ItemEnter;
        ImageView ItemTypeIcon;
    }

    public class UsbAlbumListAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context mcontext;
        /**
         * One flag per row, allocated to getCount() on the first getView after a reset. It is set
         * true when a Picasso load succeeds, or when a song-based cover load reports failure, and
         * a set flag lets loadIcon start a load even while isBusy is true.
         */
        private boolean[] iconDownloaded = null;
        /**
         * Turned off briefly by the scroll listener so the idle refresh keeps the flags. Every
         * other refresh discards them.
         */
        private boolean needClearIconDownloadedWhenNotifyDataSetChanged = true;
        private UsbAlbumListCoverLoadSync coverLoad;

        public UsbAlbumListAdapter(Context context) {
            coverLoad = new UsbAlbumListCoverLoadSync();
            mcontext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        public boolean isNeedClearIconDownloadedWhenNotifyDataSetChanged() {
            return needClearIconDownloadedWhenNotifyDataSetChanged;
        }

        public void setNeedClearIconDownloadedWhenNotifyDataSetChanged(
                boolean needClearIconDownloadedWhenNotifyDataSetChanged) {
            this.needClearIconDownloadedWhenNotifyDataSetChanged = needClearIconDownloadedWhenNotifyDataSetChanged;
        }

        @Override
        public void notifyDataSetChanged() {
            if (needClearIconDownloadedWhenNotifyDataSetChanged) {
                iconDownloaded = null;
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getView is never called on it.
            if (malbumlist != null && malbumlist.size() > 0) {
                return malbumlist.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return malbumlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the row view; exceptions are only printed, and a row that fails stays as far as
         * it got.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                if (iconDownloaded == null) {
                    iconDownloaded = new boolean[this.getCount()];
                }

                ViewHolder holder = null;
                Drawable drawable = null;

                // The default cover follows the night-mode setting, which is why a theme change
                // message refreshes the list.
                int icon = ApplicationManager.getInstance().isNightMode() ? R.drawable.local_album_default_black
                        : R.drawable.local_album_default;
                // A reused row gets the default cover right away, so a recycled view does not keep
                // showing another album's cover while the new one loads.
                if ((convertView != null) && ((convertView.getTag()) != null)) {
                    holder = (ViewHolder) convertView.getTag();
                    drawable = mcontext.getResources().getDrawable(icon);
                    holder.ItemTypeIcon.setImageDrawable(drawable);
                    holder.ItemEnter.setVisibility(View.VISIBLE);
                    holder.ItemName.setText(malbumlist.get(position).name);
                } else {
                    holder = new ViewHolder();
                    // A recycled view without a tag is still reused, but its child views are
                    // looked up again.
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.list_artist_or_album_item, null);
                    }
                    holder.ItemName = (TextView) convertView.findViewById(R.id.ItemName);
                    holder.ItemInfo = (TextView) convertView.findViewById(R.id.ItemInfo);
                    holder.ItemEnter = (ImageView) convertView.findViewById(R.id.ItemEnter);
                    holder.ItemTypeIcon = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                    holder.ItemEnter.setVisibility(View.VISIBLE);
                    holder.ItemName.setText(malbumlist.get(position).name);
                    convertView.setTag(holder);
                }
                holder.ItemInfo.setVisibility(View.VISIBLE);
                holder.ItemInfo.setText(malbumlist.get(position).artist);

                String albumName = malbumlist.get(position).name;
                // A known cover URI takes priority. Otherwise the cover is derived from the
                // album's first song.
                if (albumUriMap.get(albumName) != null) {
                    loadIcon(position, albumUriMap.get(albumName), icon, holder.ItemTypeIcon);
                } else {
                    holder.ItemTypeIcon.setImageResource(icon);
                    boolean busy = isBusy;
                    try {
                        // An album whose msongs is empty throws here. The exception is caught, and
                        // the row keeps its default icon.
                        UsbClassifyFileInfo songInfo = malbumlist.get(position).msongs.get(0);

                        UsbMediaItem item = new UsbMediaItem(songInfo.dir, songInfo.name,
                                USBFragment.speaker_handler, songInfo.artist, songInfo.album);
                        item.speaker_handler = USBFragment.speaker_handler;
                        loadIcon(position, item, holder.ItemTypeIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Decides whether to fetch a cover derived from a song. During AirPlay, a flagged row
         * loads at once, an idle list queues the request in coverLoad, and a busy list clears the
         * pending queue. Otherwise a row loads if it is flagged or the list is idle, and in any
         * other case keeps the default icon. For example, during an AirPlay fling each getView
         * clears the queue, then the idle refresh calls getView again with isBusy false and queues
         * the visible rows.
         */
        private void loadIcon(final int position, final UsbMediaItem item, ImageView imageView) {
            if (SpeakerManager.getCurrScene().isAirplayPlaying()) {
                if (iconDownloaded[position]) {
                    LoadArtistAlbumCoverCallbacks.loadListMusicCover(mcontext, item, imageView,
                            LoadArtistAlbumCoverCallbacks.TYPE_ALBUM_LIST, true,
                            new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {

                                @Override
                                public void onCoverLoadFinished(boolean success) {
                                    if (!success) {
                                        // The flag is set on failure, so the next getView for this
                                        // row loads it directly, even while the list is busy.
                                        iconDownloaded[position] = true;
                                    }
                                }
                            });
                } else if (!isBusy) {
                    coverLoad.add(mcontext, item, imageView, new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {

                        @Override
                        public void onCoverLoadFinished(boolean success) {
                            if (!success) {
                                iconDownloaded[position] = true;
                            }
                        }
                    });
                } else {
                    coverLoad.clearLoadRequestList();
                }
            } else {
                if (iconDownloaded[position] || !isBusy) {
                    LoadArtistAlbumCoverCallbacks.loadListMusicCover(mcontext, item, imageView,
                            LoadArtistAlbumCoverCallbacks.TYPE_ALBUM_LIST, true,
                            new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {

                                @Override
                                public void onCoverLoadFinished(boolean success) {
                                    if (!success) {
                                        iconDownloaded[position] = true;
                                    }
                                }
                            });
                }
            }
        }

        /**
         * Does the same as the song-based loadIcon, but for a known URI fetched by Picasso. The
         * image is resized to artist_detail_image_size on both sides, centred, and tagged with the
         * context, and the same default icon serves as placeholder and error image. Only success
         * sets the row's flag, and errors leave it unset.
         */
        private void loadIcon(final int position, final String coverUri, int default_icon, ImageView imageView) {
            if (SpeakerManager.getCurrScene().isAirplayPlaying()) {
                if (iconDownloaded[position]) {
                    Picasso.with(mcontext).load(coverUri).placeholder(default_icon).error(default_icon)
                            .resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size)
                            .centerInside().tag(mcontext).into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    iconDownloaded[position] = true;
                                }

                                @Override
                                public void onError() {

                                }
                            });
                } else if (!isBusy) {
                    // Queued instead of loaded at once, so coverLoad decides when it runs. A busy
                    // list clears that queue.
                    coverLoad.add(mcontext, coverUri, default_icon, imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            iconDownloaded[position] = true;
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    coverLoad.clearLoadRequestList();
                }
            } else {
                if (iconDownloaded[position] || !isBusy) {
                    Picasso.with(mcontext).load(coverUri).placeholder(default_icon).error(default_icon)
                            .resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size)
                            .centerInside().tag(mcontext).into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    iconDownloaded[position] = true;
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }
            }
        }
    }

    public class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Logs every scroll callback. No loading work happens here.
            Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                isSrolling = false;
            } else {
                isSrolling = true;
            }
            // The order matters on idle. Flag clearing is turned off so the rows' flags survive,
            // isBusy is cleared so the rebuilt rows are allowed to load, the adapter is refreshed,
            // and clearing is turned back on for later refreshes.
            if (scrollState == SCROLL_STATE_IDLE) {
                Log.w("UsbAlbumListFragment", "the onscrollstatechanged called the scrollstate is " + scrollState);
                mUsbAlbumListAdapter.setNeedClearIconDownloadedWhenNotifyDataSetChanged(false);
                isBusy = false;
                mUsbAlbumListAdapter.notifyDataSetChanged();
                mUsbAlbumListAdapter.setNeedClearIconDownloadedWhenNotifyDataSetChanged(true);
            } else {
                isBusy = true;
            }
        }
    }

    /**
     * Opens the tapped album. The screen changes at once, and the songs arrive later from a
     * background database read.
     */
    class onUsbAlbumListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // Turns the list position into an index of malbumlist by removing any header rows.
            // This class adds no headers.
            final int pos = position - ((ListView) parent).getHeaderViewsCount();
            // Marks the song list as loading and clears its old contents, so the previous album's
            // songs are not shown while the new ones load.
            UsbAlbumSongListFragment.isLoadLargeFolder = true;
            UsbAlbumSongListFragment.mallmusicList = null;
            if (UsbAlbumSongListFragment.mhandler != null) {
                UsbAlbumSongListFragment.mhandler.sendEmptyMessage(UsbAlbumSongListFragment.FREASH_ADAPTER);
            }
            // Fires once after 1000 ms. Cancelling the timer inside run stops its thread after
            // that one run. The loading view (arg1 1) appears only if the songs have not arrived
            // by then.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    if (UsbAlbumSongListFragment.isLoadLargeFolder) {
                        Message msg = new Message();
                        msg.what = UsbAlbumSongListFragment.SHOW_HIDE_LOADING;
                        msg.arg1 = 1;
                        UsbAlbumSongListFragment.mhandler.sendMessage(msg);
                    }
                }
            }, 1000);
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                    new UsbAlbumSongListFragment(malbumlist.get(pos).name));
            // The database read runs off the UI thread. Its results go to UsbAlbumSongListFragment
            // through its static setters.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        List<UsbClassifyFileInfo> smlistTemp = new ArrayList<UsbClassifyFileInfo>();
                        // The database file lives under external storage in opposwpcontrol, and is
                        // named by the current target device.
                        SQLiteDatabase db = UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName());
                        Cursor cursor = null;
                        try {
                        // Selects the Music rows whose ALBUM equals the tapped name. Columns 0 to
                        // 6 are read as id, type, name, URL-encoded directory, artist, album and
                        // genre.
                        cursor = db.query("Music", null, "ALBUM=?",
                                new String[] { malbumlist.get(pos).name }, null, null, null);
                        cursor.moveToFirst();
                        // A do-while follows moveToFirst, so the first row is read before
                        // moveToNext is tested. The continue below jumps to that test, so a
                        // skipped file does not stop the loop.
                        do {
                            Log.d(TAG, "name is " + cursor.getString(2));
                            Log.d(TAG, "artist is " + cursor.getString(4));
                            Log.d(TAG, "album is " + cursor.getString(5));
                            Log.d(TAG, "genre is " + cursor.getString(6));
                            UsbClassifyFileInfo info = new UsbClassifyFileInfo();
                            info.id = cursor.getInt(0);
                            info.type = cursor.getString(1);
                            info.name = cursor.getString(2);
                            // The directory is stored URL-encoded. The path is the decoded
                            // directory plus '/' plus the file name.
                            info.dir = URLDecoder.decode(cursor.getString(3));
                            info.path = info.dir + '/' + info.name;
                            info.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
                            info.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
                            info.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));

                            // Compares again after getOthersOsd maps the album, so a row is kept
                            // only if its mapped album equals the tapped name.
                            if (info.album.equals(malbumlist.get(pos).name)) {
                                // DSD files are left out unless a DAC speaker is present.
                                if (!SpeakerManager.isContainDacSpeaker() && UsbDeviceManager.IsDsdFile(info.name)) {
                                    Log.d(TAG, "the file is " + info.name);
                                    continue;
                                }
                                smlistTemp.add(info);
                            }
                        } while (cursor.moveToNext());
                        } finally {
                            // The cursor and the database are closed even when reading fails. The
                            // outer catch then handles the error.
                            if (cursor != null) {
                                cursor.close();
                            }
                            UsbFileDbHelper.closeDatabase();
                        }
                        // The list is delivered first, then the type string, for example
                        // "UsbCategoryTypeAlbumSongList/" followed by the album name.
                        UsbAlbumSongListFragment.setallmusicList(smlistTemp);
                        UsbAlbumSongListFragment
                                .setmusictype("UsbCategoryTypeAlbumSongList/" + malbumlist.get(pos).name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure no songs are delivered. The loading view is hidden (arg1 0)
                        // only if the song list is still marked as loading.
                        if (UsbAlbumSongListFragment.isLoadLargeFolder) {
                            Message msg = new Message();
                            msg.what = UsbAlbumSongListFragment.SHOW_HIDE_LOADING;
                            msg.arg1 = 0;
                            UsbAlbumSongListFragment.mhandler.sendMessage(msg);
                        }
                    }
                }
            }).start();
        }

    }

    @Override
    public void onBackClicked() {
        MusicActivity.popStackItem();
    }

}
