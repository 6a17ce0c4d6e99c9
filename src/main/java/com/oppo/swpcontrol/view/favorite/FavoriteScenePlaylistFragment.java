/*
 * Shows the songs saved in one speaker scene for one speaker group, loading them from the speaker
 * in chunks as the user scrolls. onViewCreated copies the scene and group from the fragment
 * arguments into static fields and then builds the list in showDataList. When the list comes to
 * rest at its bottom, the scroll listener sends a request for the next chunk. Each reply comes
 * back as a JSON string through the static mHandler, which appends the parsed songs to the shared
 * mItemList and refreshes the adapter. Two lists of chunk ids stop the same chunk from being
 * requested twice or appended twice.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.more.ListMoreBarManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.speaker.SpeakerOpenSceneActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteScenePlaylistFragment extends Fragment{

    public static final String TAG = "FavoriteScenePlaylistFragment";
    Context mContext = null;
    View myView = null;
    /**
     * Replaced with a new handler on each onCreate, so senders that go through this static field
     * always reach the most recently created fragment.
     */
    public static FavoriteScenePlaylistFragmentHandler mHandler;

    /**
     * The message obj carries a chunk reply as a JSON string, which the handler parses and appends
     * to the list.
     */
    public static final int MSG_NOTIFY_ADAPTER_REFRESH = 0;
    /**
     * Only redraws the rows, for example to move the now-playing indicator; the data is not
     * reloaded.
     */
    public static final int MSG_NOTIFY_DATASET_CHANGED = 1;

    /**
     * These static values are set from the arguments in onViewCreated and are read by
     * getPlaylistId and by the chunk requests, so the latest fragment's values apply to every
     * instance.
     */
    static String sceneName;
    static String groupNickName;
    static String groupFullName;
    ListView playListView = null;
    RelativeLayout mngPlaylist = null;
    private TextView totalSongNum = null;

    private MyItemAdapter mItemAdapter;
    /**
     * Collects every row view that getView inflates, in inflation order and not by position, and
     * passes the list to ListMoreBarManager.
     */
    private ArrayList<View> arrayListView = null;
    /**
     * Adapter position of the row whose more-bar is open, or -1 when no row is open.
     */
    private int expandPos = -1;
    private View headerView = null;
    private View footerView = null;
    private LinearLayout footerLayout = null;
    private ProgressBar loadingProgressBar = null;
    /**
     * Total number of songs in the scene, taken from the arguments; fetching continues until
     * mItemList reaches this count.
     */
    private int songNum = 0;
    /**
     * Chunk ids already sent to the speaker, checked by the scroll listener before it sends a
     * request.
     */
    private ArrayList<Integer> requestChunkIdList = null;
    /**
     * Chunk ids already appended to the list, checked by the handler so a repeated reply is
     * dropped.
     */
    private ArrayList<Integer> responseChunkIdList = new ArrayList<Integer>();
    /**
     * Starts true on each new instance, so the slide-in animation runs only on the first
     * onCreateView and not when the view is recreated.
     */
    boolean isCreated = true;

    private static String playlistId = "";
    /**
     * Shared list of loaded songs, in arrival order; it is reset by showDataList and grows by one
     * chunk per accepted reply.
     */
    public static ArrayList<SyncMediaItem> mItemList;

    /**
     * Builds the id from the static scene and group names; for scene "Morning" and group "G1" it
     * returns "scene+Morning+G1".
     */
    public static String getPlaylistId() {
        playlistId = "scene+" + sceneName + "+" + groupFullName;
        return playlistId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        this.mContext = this.getActivity();
        // The handler must exist before any chunk reply is posted, so it is created here, ahead of
        // the view.
        mHandler = new FavoriteScenePlaylistFragmentHandler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null, with the scene, group names and song count set by whoever
        // opens this fragment.
        sceneName = getArguments().getString("sceneName");
        groupNickName = getArguments().getString("groupNickName");
        groupFullName = getArguments().getString("groupFullName");
        songNum = getArguments().getInt("songNum");
        // The title is set on whichever of the two host activities is showing this fragment; any
        // other host gets no title.
        if(getActivity() instanceof FavoriteActivity) {
            FavoriteActivity.setFragmentTitle(groupNickName);
            FavoriteActivity.showActionbarStyle(true);
        } else if(getActivity() instanceof SpeakerOpenSceneActivity) {
            SpeakerOpenSceneActivity.setFragmentTitle(groupNickName);
        }
        // Runs after onCreateView, because showDataList looks up views inside myView.
        showDataList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container there is no view, and showDataList would then fail on the null
        // myView.
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_favorite_playlist, container, false);
        RelativeLayout pageRoot=(RelativeLayout)myView.findViewById(R.id.content_layout);
        RelativeLayout pageLeft=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
        if (isCreated) {
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), pageLeft, pageRoot);
            isCreated = false;
        }

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * Builds the header, the footer, the loading spinner and the adapter, and resets both chunk
     * lists and mItemList for a fresh load.
     */
    private void showDataList() {
        Log.i(TAG, "showDataList");
        // Chunk 0 is recorded as requested here, so the scroll listener will never request it
        // again; only later chunks go through onScrollStateChanged.
        requestChunkIdList = new ArrayList<Integer>();
        Integer begin = new Integer(0);
        requestChunkIdList.add(begin);
        Log.i(TAG, "requestChunkIdList: " + requestChunkIdList);

        mItemList = new ArrayList<>();
        responseChunkIdList = new ArrayList<Integer>();
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.favorite_playlist_header, null);
        mngPlaylist = (RelativeLayout) headerView.findViewById(R.id.favorite_playlist_header_manage);
        mngPlaylist.setVisibility(View.GONE);
        totalSongNum = (TextView) headerView.findViewById(R.id.favorite_playlist_header_number);
        // isAdded is needed because getResources fails on a detached fragment; a count of 0 or 1
        // uses the singular unit, and 2 or more uses the plural.
        if(mItemList != null && isAdded()) {
            if (songNum <= 1) {
                totalSongNum.setText("(" + getResources().getString(R.string.total) + songNum + getResources().getString(R.string.songnumunit) + ")");
            } else {
                totalSongNum.setText("(" + getResources().getString(R.string.total) + songNum + getResources().getString(R.string.songnumunit_pl) + ")");
            }
        }
        // The header stays hidden until the handler receives the first reply.
        headerView.setVisibility(View.GONE);

        playListView = (ListView)myView.findViewById(R.id.favorite_playlist_listview);
        playListView.addHeaderView(headerView);

        //"加载更多"
        footerView = LayoutInflater.from(mContext).inflate(
                R.layout.favorite_listview_load_more, null);
        footerLayout = (LinearLayout)footerView.findViewById(R.id.favorite_listview_load_more);
        // The "load more" row is shown only while a chunk request is waiting for its reply.
        footerLayout.setVisibility(View.GONE);
        playListView.addFooterView(footerView);

        loadingProgressBar = (ProgressBar)myView.findViewById(R.id.favorite_playlist_loading);
        loadingProgressBar.setVisibility(View.VISIBLE);

        mItemAdapter = new MyItemAdapter(myView.getContext());
        playListView.setAdapter(mItemAdapter);
        playListView.setOnItemClickListener(new OnMyItemClickListener());
        playListView.setOnScrollListener(new OnMyScrollListener());
        playListView.setFooterDividersEnabled(false);
    }

    /**
     * Requests the next chunk once scrolling stops with the footer in view and fewer than songNum
     * songs loaded.
     */
    class OnMyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                Log.i(TAG, "getLastVisiblePosition: " + playListView.getLastVisiblePosition()
                        + ", getCount: " + playListView.getCount());
                Log.i(TAG, "mItemList.size(): " + mItemList.size() + ", songNum: " + songNum);

                // An empty list with a non-zero total means the first chunk has not arrived yet,
                // so nothing is requested.
                if (songNum != 0 && mItemList.size() == 0) {
                    Log.i(TAG, "songNum != 0 && mItemList.size() == 0, no data.");
                } else {
                    //判断是否是最底部
                    if(playListView.getLastVisiblePosition() == playListView.getCount() - 1
                            && mItemList.size() < songNum) {
                        // Set to false when this chunk id was already sent, so repeated scrolling
                        // to the bottom does not send another request.
                        boolean isNeedFetch = true;
                        footerLayout.setVisibility(View.VISIBLE);

                        //-2 for header & footer
                        int  chunkId = (playListView.getLastVisiblePosition() - 2)/50 + 1;
                        Log.i(TAG, "OnMyScrollListener requestChunkIdList: " + requestChunkIdList);
                        for (int i = 0; i < requestChunkIdList.size(); i++) {
                            if (chunkId == requestChunkIdList.get(i)) {
                                isNeedFetch = false;
                                break;
                            }
                        }
                        if (isNeedFetch) {
                            Log.i(TAG, "get next chunk data!!!");
                            // The reply arrives later on mHandler as MSG_NOTIFY_ADAPTER_REFRESH;
                            // nothing waits for it here.
                            SpeakerGroupControl.getSpeakerSceneSongListCommand("sonica", sceneName, groupFullName, chunkId);
                            Integer chunkIdObject = new Integer(chunkId);
                            // Recorded as soon as it is sent, so a reply that never comes leaves
                            // this chunk blocked from being requested again.
                            requestChunkIdList.add(chunkIdObject);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * 各个音乐项点击事件的监听器
     */
    class OnMyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, position + " position is clicked.");
            // the footer sits after the last item
            if (position > 0 && position <= mItemList.size()) {
                // The header takes ListView position 0, so position 1 maps to mItemList index 0,
                // and positions past the list (the footer) are ignored.
                SyncMediaItem itemClicked = mItemList.get(position - 1);
                Log.i(TAG, "PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying()=====>");
                //add or play
                PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext,
                        new PlayAndSyncMusic.PlaySyncParas(mItemList, itemClicked,
                                FavoriteScenePlaylistFragment.getPlaylistId(), -1, position - 1));
            } else if (position == 0 && !mItemList.isEmpty()) {
                // A click on the header plays the whole loaded list, starting from its first song;
                // it is ignored while the list is empty.
                SyncMediaItem itemClicked = mItemList.get(0);
                Log.i(TAG, "position == 0 PlayAndSyncMusic.startPlayAllAndSyncMusic()=====>");
                PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                        new PlayAndSyncMusic.PlaySyncParas(mItemList, itemClicked,
                                FavoriteScenePlaylistFragment.getPlaylistId(), -1, 0));
            }
        }
    }

    /**
     * Opens the manage-playlist activity and uses HomeActivity.mContext, cast to an Activity, to
     * apply a slide-from-right transition.
     */
    class OnClickMngPlaylistListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(FavoriteScenePlaylistFragment.this.getActivity(),FavoriteScenePlaylistManageActivity.class);
            startActivity(intent);
            Activity activity = ((Activity) (HomeActivity.mContext));
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    /**
     * Binds the rows of mItemList; the ListView adds the header and footer around these rows, so
     * adapter positions start at 0 for the first song.
     */
    public class MyItemAdapter extends BaseAdapter implements ExpandInterface {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Clicks read mItemList directly, so no item object or id is needed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls to findViewById() on each row.
            ItemViewHolder holder;
            View listview_view = convertView;

            Log.d(TAG, "==========>position is:" + position);
            // A recycled row reuses its holder; only a newly inflated row gets a holder and is
            // added to arrayListView.
            if (convertView == null) {
                listview_view = mInflater.inflate(R.layout.local_music_listview_item, null);
                holder = new ItemViewHolder();
                holder.iconLayout = (RelativeLayout) listview_view.findViewById(R.id.localMusicIconLayout);
                holder.nameText = (TextView) listview_view
                        .findViewById(R.id.localMusicNameText);
                holder.infoText = (TextView) listview_view
                        .findViewById(R.id.localMusicInfoText);
                holder.enterImage = (ImageView) listview_view
                        .findViewById(R.id.moreButton);
                holder.relativeLayout = (RelativeLayout) listview_view
                        .findViewById(R.id.localMusicMoreLayout);
                holder.listMoreLayout = (LinearLayout) listview_view
                        .findViewById(R.id.list_more_bar);
                holder.nowplayingIndicator = (ImageView) listview_view
                        .findViewById(R.id.nowplayingIndicator);
                holder.musicTag = (TextView) listview_view
                        .findViewById(R.id.music_tag);
                listview_view.setTag(holder);

                if (arrayListView == null) {
                    arrayListView = new ArrayList<>();
                }
                arrayListView.add(listview_view);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ItemViewHolder) listview_view.getTag();
            }

            SyncMediaItem itemInfo = mItemList.get(position);
            String itemTag = itemInfo.getItemExtention();
            // The extension text is shown as a tag only when it is not empty; otherwise the tag
            // takes no space.
            if (itemTag.length() > 0 ) {
                holder.musicTag.setVisibility(View.VISIBLE);
                holder.musicTag.setText(itemTag);
            } else {
                holder.musicTag.setVisibility(View.GONE);
            }

            // The indicator is INVISIBLE rather than GONE so the row layout keeps its place.
            if (itemInfo.isEqual(NowplayingMediaManager.getInstance().getNowplayingItem())) {
                holder.nowplayingIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
            }


            // Recycled rows can carry an open bar, so each bind opens or closes the bar without
            // animation to match expandPos.
            if (position == expandPos) {
                ListMoreBarManager.expandWithoutAnim(holder.listMoreLayout);
            } else {
                ListMoreBarManager.collapseWithoutAnim(holder.listMoreLayout);
                ListMoreBarManager.rotate(holder.enterImage);
            }
            // A new listener is made on every bind, so it always holds this row's current position
            // and view.
            holder.relativeLayout.setOnClickListener(new ListMoreBarManager(FavoriteScenePlaylistFragment.this.getActivity(),
                    listview_view, parent, mItemAdapter, arrayListView, position, mItemList, FavoriteScenePlaylistFragment.getPlaylistId()));

            holder.iconLayout.setVisibility(View.GONE);
            Log.d(TAG, "the name is " + mItemList.get(position).getName());
            holder.nameText.setText(itemInfo
                    .getTrackNameForUsb(mItemList.get(position).getName()));
            // With a source name the line reads "artist - album -- source"; without one it is only
            // "artist - album".
            String itemSourceName = FavoriteHelper.getTypeSource(itemInfo, itemInfo.getItemType(), mContext);
            if (itemSourceName != null) {
                holder.infoText.setText(mItemList.get(position).getArtist() + " - "
                        + mItemList.get(position).getAlbum() + " -- " + itemSourceName);
            } else {
                holder.infoText.setText(mItemList.get(position).getArtist() + " - "
                        + mItemList.get(position).getAlbum());
            }
            holder.infoText.setVisibility(View.VISIBLE);

            return listview_view;
        }

        /**
         * Always false; expandPos is kept only through the two methods below.
         */
        @Override
        public boolean getPlaylistSongsCanplay(int paramLong) {
            return false;
        }

        /** 返回当前点开的item的位置
         */
        @Override
        public int getExpandPosition() {
            return expandPos;
        }

        /** 改变当前已经点开的item位置
         *
         * @param position
         */
        @Override
        public int setExpandPosition(int position) {
            // Always returns 0; callers must read the position back through getExpandPosition.
            expandPos = position;
            return 0;
        }
    }


    /**
     * Runs on the thread whose looper it was created on; messages arrive as
     * MSG_NOTIFY_ADAPTER_REFRESH with a JSON chunk, or as MSG_NOTIFY_DATASET_CHANGED.
     */
    public class FavoriteScenePlaylistFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NOTIFY_ADAPTER_REFRESH:
                    // A message without obj is ignored, so neither the spinner nor the footer
                    // changes.
                    if (msg.obj != null) {
                        String jsonStr = msg.obj.toString();
                        Log.i(TAG, "JSON Str: " + jsonStr);

                        List<SyncMediaItem> mGroupSongList = new ArrayList<>();
                        JSONObject jsonObject;
                        JSONArray jsonArray = null;
                        int songCount = 0;
                        // Stays true unless this chunk id was already appended; it also decides
                        // whether the adapter is told to refresh at the end.
                        boolean isNeedNotifyList = true;
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            int errCode = jsonObject.getInt("errCode");
                            Log.i(TAG, "errCode: " + errCode);
                            if (errCode == 0) {
                                jsonArray = jsonObject.getJSONArray("chunk");
                                songCount = jsonObject.getInt("chunkSongCount");
                                Log.i(TAG, "FavoriteScenePlaylistFragment songCount: " + songCount);
                                int responseChunkId = jsonObject.getInt("chunkId");
                                Log.i(TAG, "Handler responseChunkId: " + responseChunkId);
                                Log.i(TAG, "Handler responseChunkIdList: " + responseChunkIdList);

                                // A chunk that arrives twice is dropped here, so no song is added
                                // twice.
                                for (int i = 0; i < responseChunkIdList.size(); i++) {
                                    if (responseChunkId == responseChunkIdList.get(i)) {
                                        isNeedNotifyList = false;
                                        break;
                                    }
                                }

                                // A reply with zero songs, or a chunk already seen, is not
                                // appended and not recorded.
                                if (jsonArray != null && isNeedNotifyList && songCount > 0){
                                    Integer responseChunkIdObject = new Integer(responseChunkId);
                                    // The id is recorded before the songs are parsed, so a reply
                                    // that fails partway is still treated as received and will not
                                    // be appended later.
                                    responseChunkIdList.add(responseChunkIdObject);
                                    for(int inx = 0; inx < jsonArray.length(); inx++) {
                                        SyncMediaItem aMusicItem = new SyncMediaItem();
                                        Log.i(TAG, "index: " + jsonArray.getJSONObject(inx).getString("index"));
                                        // Each song needs all of these keys; a missing key throws
                                        // JSONException, and the songs parsed before it are still
                                        // appended.
                                        aMusicItem.setIndex(jsonArray.getJSONObject(inx).getInt("index"));
                                        Log.i(TAG, "id: " + jsonArray.getJSONObject(inx).getString("id"));
                                        aMusicItem.setId(jsonArray.getJSONObject(inx).getString("id"));
                                        Log.i(TAG, "song name: " + jsonArray.getJSONObject(inx).getString("name"));
                                        aMusicItem.setName(jsonArray.getJSONObject(inx).getString("name"));
                                        Log.i(TAG, "album: " + jsonArray.getJSONObject(inx).getString("album"));
                                        aMusicItem.setAlbum(jsonArray.getJSONObject(inx).getString("album"));
                                        Log.i(TAG, "artist: " + jsonArray.getJSONObject(inx).getString("artist"));
                                        aMusicItem.setArtist(jsonArray.getJSONObject(inx).getString("artist"));
                                        aMusicItem.setCoverUrl(jsonArray.getJSONObject(inx).getString("coverUrl"));
                                        aMusicItem.setPlayUrl(jsonArray.getJSONObject(inx).getString("playUrl"));
                                        aMusicItem.setItemType(jsonArray.getJSONObject(inx).getString("itemType"));
                                        aMusicItem.setAlbumId(jsonArray.getJSONObject(inx).getLong("albumId"));
                                        aMusicItem.setArtistId(jsonArray.getJSONObject(inx).getLong("artistId"));
                                        aMusicItem.setCanPlay(jsonArray.getJSONObject(inx).getBoolean(("canPlay")));
                                        mGroupSongList.add(aMusicItem);
                                    }
                                }
                            } else if (errCode == 1) {
                                // errCode 1 removes the header and returns early, so the spinner
                                // and the footer are left as they were.
                                Log.i(TAG, "1213 errCode == 1, return.");
                                Log.i(TAG, "playListView: " + playListView + ", headerView: " + headerView);
                                if (playListView != null && headerView != null) {
                                    playListView.removeHeaderView(headerView);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            // After a parse failure the UI updates below still run; if it failed
                            // before chunkSongCount was read, songCount stays 0 and the footer is
                            // removed.
                            e.printStackTrace();
                        }

                        // Any errCode other than 0 or 1 adds nothing here but still hides the
                        // spinner and shows the header.
                        if (mGroupSongList.size() != 0) {
                            mItemList.addAll(mGroupSongList);
                        }

                        Log.i(TAG, "MSG_NOTIFY_ADAPTER_REFRESH mItemList: " + mItemList);

                        Log.i(TAG, "begin footerLayout Visibility: " + footerLayout.getVisibility());
                        // Hidden after every reply, so the footer appears again only on the next
                        // request at the bottom.
                        if (footerLayout.getVisibility() != View.GONE) {
                            footerLayout.setVisibility(View.GONE);
                        }
                        Log.i(TAG, "after footerLayout Visibility: " + footerLayout.getVisibility());
                        // The footer is removed once every song has loaded, or when a reply has no
                        // songs; after that the bottom check compares against a list with no
                        // footer row.
                        if (mItemList.size() == getArguments().getInt("songNum") || songCount == 0) {
                            playListView.removeFooterView(footerView);
                        }
                        if (loadingProgressBar != null) {
                            if (loadingProgressBar.getVisibility() != View.GONE) {
                                loadingProgressBar.setVisibility(View.GONE);
                            }
                        }
                        if (headerView != null) {
                            if (headerView.getVisibility() != View.VISIBLE) {
                                headerView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Skipped for a duplicate chunk, since the list has not changed.
                        if (isNeedNotifyList && mItemAdapter != null) {
                            mItemAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case MSG_NOTIFY_DATASET_CHANGED:
                    // Only the shared rows are redrawn; nothing is fetched.
                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }


    /**
     * Holds the child views of one row, found once at inflation and then reused each time the row
     * is recycled.
     */
    public class ItemViewHolder {
        ImageView iconImage = null;
        TextView nameText = null;
        TextView infoText = null;
        ImageView nowplayingIndicator = null;
        ImageView enterImage = null;
        RelativeLayout relativeLayout = null;
        RelativeLayout iconLayout = null;
        LinearLayout listMoreLayout = null;
        TextView musicTag = null;
    }

}
