/*
 * Shows a paged list of playlists for one mood category under a header with the mood's name, icon
 * and cover image, and the header shrinks as the list scrolls. The fragment arguments supply the
 * mood key, the cover image id and the request path. getPlaylistsData asks Tidal for a page, and
 * the reply arrives as a MSG_GET_DATA message on the static mHandler. The handler merges that page
 * into playList and calls updateListView, which requests the following page and refreshes the
 * adapter, so pages keep loading until offset plus limit reaches total. While scrolling, the
 * header height follows the first row's top edge, and Picasso image loading is paused during a
 * fling.
 */
package com.oppo.swpcontrol.tidal.playlists;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaylistsMoodsFragment extends Fragment {

    public static final String TAG = "PlaylistsMoodsFragment";

    Context mContext;
    View myView = null;

    ListView mListView;
    List<Playlist> playList = new ArrayList<Playlist>();
    /**
     * offset, limit and total mirror the last page reply; total stays at -1 until a reply arrives,
     * which makes getPlaylistsData send the first request and makes the spinner show.
     */
    int offset = 0;
    int limit = 10;
    int total = -1;
    View headerLayout = null;
    View header = null;

    private MyPlayListsAdapter mAdapter;

    /**
     * headerminheight is 0, so the header can collapse fully; lastheaderheight holds the last
     * applied height so unchanged heights cause no new layout pass.
     */
    public static int headerheight;
    public static int headerminheight;
    public static int lastheaderheight;

    /**
     * Static and reassigned in every onCreateView, so page replies sent through it reach whichever
     * instance created its view most recently.
     */
    public static PlaylistsMoodsFragmentHandler mHandler;
    public static final int MSG_GET_DATA = 0;
    /**
     * Set from the arguments in initHeader and used by onResume for the activity title, so it is
     * null until the view has been created.
     */
    private String key;

    public class PlaylistsMoodsFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "PlaylistsMoodsFragmentHandler:" + msg);
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_DATA:
                    // The reply map must hold "offset", "limit" and "totalNumberOfItems"; each
                    // value is read through toString and then parsed as an int.
                    offset = Integer.parseInt(((Map<String, Object>) msg.obj)
                            .get("offset").toString());
                    limit = Integer.parseInt(((Map<String, Object>) msg.obj)
                            .get("limit").toString());
                    total = Integer
                            .parseInt(((Map<String, Object>) msg.obj).get(
                                    "totalNumberOfItems").toString());
                    // Offset 0 marks a first page, so any earlier entries are dropped; later pages
                    // are appended after them.
                    if (offset == 0) {
                        playList.clear();
                    }

                    List<Playlist> temp = (List<Playlist>) ((Map<String, Object>) msg.obj)
                            .get("List<Playlist>");
                    playList.addAll(temp);
                    // updateListView also asks for the next page, so each reply leads to the next
                    // request until every item has arrived.
                    updateListView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {


        // With no parent container no view is built and the fragment shows nothing.
        if (container == null) {
            return null;
        }
        mContext = getActivity();

        myView = inflater.inflate(R.layout.tidal_list, container, false);
        // mHandler is assigned before showView sends the first request.
        mHandler = new PlaylistsMoodsFragmentHandler();
        showView();
        return myView;
    }

    @Override
    public void onResume() {
        ((TidalMainActivity) TidalMainActivity.mContext).showTitle(key);
        TidalMainActivity.initBarsVisibility(this);
        super.onResume();
    }

    private void showView() {
        mListView = (ListView) myView.findViewById(R.id.tidal_list);
        // On a new fragment total is still -1, so this sends the request for the first page.
        getPlaylistsData();
        // The header is added here, before setAdapter below, because older ListView versions
        // reject addHeaderView once an adapter is set.
        initHeader();
        // The spinner shows while no playlists are held and the total is not known to be zero; a
        // reported total of 0 hides it even though the list is empty.
        if((playList == null || playList.size() == 0) && total != 0){
            showWaiting(true);
        }else{
            showWaiting(false);
        }
        mAdapter =  new MyPlayListsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initHeader() {
        // 150 dp in pixels, for example 300 px at density 2.0; lastheaderheight starts equal to
        // it.
        headerheight = dip2px(getActivity(), 150f);
        headerminheight = 0;
        header = LayoutInflater.from(mContext).inflate(R.layout.tidal_fragment_playlists_moods, null);
        headerLayout = header.findViewById(R.id.tidal_moods_header_layout);
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        layoutParams.height = headerheight;
        headerLayout.setLayoutParams(layoutParams);
        lastheaderheight = headerheight;

        // key must be non-null, because getMoodsImageRes calls toUpperCase on it.
        key = getArguments().getString("key");
        String img = getArguments().getString("img");

        TextView headerTxt = (TextView) header.findViewById(R.id.tidal_moods_header_txt);
        ImageView headerImg = (ImageView) header.findViewById(R.id.tidal_moods_header);
        ImageView headerIcon = (ImageView)header.findViewById(R.id.tidal_moods_header_img);
        // ImageView.setAlpha(int) takes 0 to 255, so 50 keeps the cover faint, at about a fifth of
        // full opacity, behind the text and icon.
        headerImg.setAlpha(50);

        headerTxt.setText(key);
        headerIcon.setImageResource(getMoodsImageRes(key));

        Log.i(TAG, "img:" + Tidal.getCategoryDetailCoverUrl("moods", img));
        // The request is tagged with mContext, the activity, so the scroll listener can pause and
        // resume it using getActivity().
        Picasso.with(mContext)
                .load(Tidal.getCategoryDetailCoverUrl("moods", img))
                .placeholder(R.color.trans)
                .resizeDimen(R.dimen.tidal_album_cover_size,
                        R.dimen.tidal_album_cover_size).centerInside()
                .error(R.color.trans)
                .tag(mContext)
                .into(headerImg);
        mListView.addHeaderView(header);


    }

    private void updateListView(){
        // Requests the next page when one remains; once offset plus limit is at least total,
        // nothing is sent.
        getPlaylistsData();

        if((playList == null || playList.size() == 0) && total != 0){
            showWaiting(true);
        }else{
            showWaiting(false);
            // The adapter may still be null when a reply arrives before showView has created it.
            if(mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matching is case-insensitive, so "relax" gets tidal_moods_relax; CELEBRITIES uses the guests
     * drawable, and an unknown key returns 0.
     */
    private int getMoodsImageRes(String key){
        int res = 0;
        key = key.toUpperCase();
        if(key.equals("RELAX")){
            res = R.drawable.tidal_moods_relax;
        } else if(key.equals("PARTY")){
            res = R.drawable.tidal_moods_party;
        } else if(key.equals("WORKOUT")){
            res = R.drawable.tidal_moods_workout;
        } else if(key.equals("LOVE")){
            res = R.drawable.tidal_moods_love;
        } else if(key.equals("FOCUS")){
            res = R.drawable.tidal_moods_focus;
        } else if(key.equals("DINNER")){
            res = R.drawable.tidal_moods_dinner;
        } else if(key.equals("HISTORY")){
            res = R.drawable.tidal_moods_history;
        } else if(key.equals("SEASONAL")){
            res = R.drawable.tidal_moods_seasonal;
        } else if(key.equals("MEDIA")){
            res = R.drawable.tidal_moods_media;
        } else if(key.equals("CHARTS")){
            res = R.drawable.tidal_moods_charts;
        } else if(key.equals("CELEBRITIES")){
            res = R.drawable.tidal_moods_guests;
        } else if(key.equals("EVENTS")){
            res = R.drawable.tidal_moods_events;
        }
        return res;
    }

    private class MyPlayListsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts playlists only; the ListView adds the header itself, so adapter position 0 is
            // the first playlist.
            return playList == null ?  0 : playList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(mContext).
                    inflate(R.layout.tidal_playlist_list_item, null);

            ImageView cover = (ImageView) view.findViewById(R.id.cover);
            TextView tidal_playlist_name = (TextView) view.findViewById(R.id.tidal_playlist_name);
            TextView tidal_playlist_number = (TextView) view.findViewById(R.id.tidal_playlist_number);
            TextView tidal_playlist_creator = (TextView)view.findViewById(R.id.tidal_playlist_creator);

            tidal_playlist_name.setText(playList.get(position).getTitle());
            String time = NowplayingFileInfo.ShowTime(playList.get(position).getDuration());
            // Shows the track count and the duration formatted by ShowTime, for example "12 tracks
            // (" followed by that time and ")".
            tidal_playlist_number.setText(playList.get(position).getNumberOfTracks() + " tracks (" +
                    time +")");

            String name = "";
            // A creator id of 0 is shown as "TIDAL", a null or empty creator name as "me", and any
            // other name as it is.
            if(playList.get(position).getCreator().getId() == 0){
                name = "TIDAL";
            }else if(playList.get(position).getCreator().getName() == null || playList.get(position).getCreator().getName().length() == 0){
                name = "me";
            }else{
                name = playList.get(position).getCreator().getName();
            }

            tidal_playlist_creator.setText("Created by " + name);

            Picasso.with(mContext)
                    .load(Tidal.getPlaylistCoverUrl(playList.get(position).getImage()))
                    .placeholder(R.drawable.tidal_moods_playlists_default)
       .error(R.drawable.tidal_moods_playlists_default)
                    .tag(mContext)
                    .into(cover);
            // Each row gets touch, click and long-click listeners; the click and long-click ones
            // receive the row position and the whole playList.
            view.setOnTouchListener(new TidalOnTouchListener(new Playlist(), view));
            view.setOnClickListener(new TidalOnClickListener(
                    (TidalMainActivity) getActivity(), position, playList, 0));
            view.setOnLongClickListener(new TidalOnLongClickListener
                    (mContext, position, playList));


            return view;
        }
    }


    public class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // position 0 is the header view
            if (position == 0) {
                return;
            }

            position = position -1;
            TracksFragment.changeToTrackFragment(
                    0,
                    (TidalMainActivity) getActivity(),
                    playList.get(position).getTitle(),
                    playList.get(position).getImage(),
                    playList.get(position).getUuid(),
                    0,
                    0,
                    playList.get(position).getDescription(),
                    playList.get(position).getUrl(), null, null,null);
        }
    }

    private void getPlaylistsData(){
        Bundle bundle = getArguments();
        // The request path comes from the fragment arguments on every call.
        String path = bundle.getString("path");

        // The first request goes out only while nothing has been received (total still -1).
        // After that, each received page asks for the next one until offset + limit reaches total.
        // With limit 10 and total 25 this fetches offsets 0, 10 and 20, then stops because 30 is
        // not below 25.
        if (total < 0) {
            Tidal.getCategoryPlaylists("moods", path, limit, offset);
        }else if(offset + limit < total){
            Tidal.getCategoryPlaylists("moods", path, limit, offset + limit);
        }
    }

    private void showWaiting(boolean show ) {
        Log.i(TAG, "showWaiting:" + show);
        // The progress bar is looked up in myView on each call, so this works only after
        // onCreateView has inflated it.
        ProgressBar loading = (ProgressBar) myView.findViewById(R.id.tidal_loading);
        if (show) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    public class MyOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.d(TAG, " onScrollStateChanged state is " + scrollState);
            Picasso picasso = Picasso.with(getActivity());
            // The idle and touch-scroll states resume image loading; the remaining state, a fling,
            // pauses it.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    picasso.resumeTag(getActivity());
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    picasso.resumeTag(getActivity());
                    break;
                default:
                    picasso.pauseTag(getActivity());
            }
            if (header.getHeight() > headerheight) {
                return;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // A header taller than its nominal height is left alone.
            if (header.getHeight() > headerheight) {
                return;
            }

            ViewGroup.LayoutParams params = header.getLayoutParams();

            // Resizing applies only while the header row is the first visible item and its top has
            // moved up to 0 or above the list's top.
            if (view.getChildAt(0) != null && firstVisibleItem < 1
                    && view.getChildAt(0).getTop() <= 0) {
				/*
				 * firstVisibleItemindex=0,view.getChildAt(0).getTop()<=0到达此值时认为滑动到第二个item了
				 */
                int height = headerheight + view.getChildAt(0).getTop();
                // getTop is 0 or negative here; with headerheight 300 and top -120 the header
                // becomes 180 px.
                params.height = height;
                // Once the top drops below -headerheight the computed height would be negative,
                // and this clamps it to headerminheight, 0.
                if (header.getLayoutParams().height >= headerminheight
                        && params.height <= headerheight
                        && params.height < headerminheight // 参数可调
                        ) {
                    params.height = headerminheight;
                }
                // A layout pass is requested only when the height differs from the last one
                // applied.
                if (params.height != lastheaderheight) {
                    header.setLayoutParams(params);
                    header.requestLayout();
                    lastheaderheight = params.height;
                }
            } else if (firstVisibleItem > 0) {
                Log.d(TAG, "firstVisibleItem>1");
            }

        }

    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 150 dp at density
        // 0.75 gives 112.5 + 0.5, which is 113.
        return (int) (dpValue * scale + 0.5f);
    }
}
