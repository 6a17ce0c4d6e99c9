/*
 * Shows one genre's page: a header with title, cover and a play-all button, followed by playlist,
 * album and track sections. Each section has a HeaderFragment label and an editorial child
 * fragment. Every onResume rebuilds the sections and requests 5 playlists, 5 albums and 15 tracks
 * for path. The replies come back on the static mhandler and are pushed into the sections through
 * static setters. The section fragments are kept in static fields so those setters can reach them,
 * which means initView must run before any reply is handled. name, path and img normally come from
 * setData, with the arguments bundle used as a fallback.
 */
package com.oppo.swpcontrol.tidal.genres;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialAlbumsFragment;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialPlaylistsFragment;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialTracksFragment;
import com.oppo.swpcontrol.tidal.whatsnew.HeaderFragment;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GenresListFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {
    public static final String TAG = "GenresListFragment";

    /**
     * Message codes that Myhandler switches on; the error code carries an object whose text is "0"
     * for a network failure.
     */
    public static final int MSG_ERROR = 0;

    public static final int MSG_PlAYLISTS = 1;

    public static final int MSG_ALBUM = 2;

    public static final int MSG_TRACKS = 3;

    View myView = null;

    Context mcontext;
    /**
     * Set by setColumeNumber and passed to the section fragments; mgridlen goes to the playlist
     * and album sections, while the track section gets a fixed 15.
     */
    int mnumColumns;
    private ViewGroup mcontainer;
    private LayoutInflater minflater;
    /**
     * Static so the static setters and Myhandler can reach them; initView replaces all three on
     * each resume.
     */
    static EditorialPlaylistsFragment mEditorialPlaylistsFragment; // 精选播放列表fragment
    static EditorialAlbumsFragment mEditorialAlbumsFragment; // 专辑fragment
    static EditorialTracksFragment mEditorialTracksFragment;
    private int mgridlen;
    private LinearLayout netError;

    public static Myhandler mhandler;

    public String name;

    public String img;

    public String path;

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume");
        TidalMainActivity.initBarsVisibility(this);
        ((TidalMainActivity) (TidalMainActivity.mContext)).showTitle(name);
        Picasso.with(getActivity()).resumeTag(TAG);
        setColumeNumber();
        initView();
        initdata();
        Tidal.getCategoryPlaylists("genres", path, 5, 0);
        Tidal.getCategoryAlbums("genres", path, 5, 0);
        Tidal.getCategoryTracks("genres", path, 15, 0);
    }

    /**
     * GenresGridFragment calls this before the fragment is shown; onCreateView and initHeader only
     * fall back to the arguments when these fields are empty.
     */
    public void setData(String key, String path, String img) {
        this.name = key;
        this.path = path;
        this.img = img;
    }

    public GenresListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // With no container there is nothing to attach to, so neither the view nor the
        // network-error panel is created.
        if (container == null) {
            return null;
        }

        // Replaced with each view, so replies reach the newest instance.
        mhandler = new Myhandler();

        mcontext = getActivity();
        setColumeNumber();
        minflater = inflater;
        mcontainer = container;
        Bundle bundle = getArguments();
        // Values set through setData win; the bundle fills in only a missing path or name, for
        // example on an instance where setData was never called.
        if (path == null || path.length() == 0) {
            path = bundle.getString("path");
        }
        if (name == null || name.length() == 0) {
            name = bundle.getString("key");
        }
        Log.d(TAG, "the path is " + path);
        myView = minflater.inflate(R.layout.tidal_fragment_genres_list,
                mcontainer, false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView() {

        initHeader();

        // The headers use the fragment's own manager, while the list sections are children of this
        // fragment; each section goes into its own frame layout.
        HeaderFragment.showInstance(getFragmentManager(), 'P', "PLAYLISTS",
                "genres", path, R.id.playlisttagframelayout, name);
        mEditorialPlaylistsFragment = EditorialPlaylistsFragment.showInstance(
                getChildFragmentManager(), R.id.playlistframelayout,
                mnumColumns, mgridlen);
        // Called with null before onResume sends the requests; the real list arrives later through
        // MSG_PlAYLISTS.
        mEditorialPlaylistsFragment.setPlayLists(null);

        HeaderFragment.showInstance(getFragmentManager(), 'A', "ALBUMS",
                "genres", path, R.id.albumlisttagframelayout, name);
        mEditorialAlbumsFragment = EditorialAlbumsFragment.showInstance(
                getChildFragmentManager(), R.id.albumlistframelayout,
                mnumColumns, mgridlen);
        mEditorialAlbumsFragment.setAlbumLists(null);

        HeaderFragment.showInstance(getFragmentManager(), 'T', "TRACKS",
                "genres", path, R.id.tracklisttagframelayout, name);
        // The track section's length of 15 matches the 15 tracks requested in onResume.
        mEditorialTracksFragment = EditorialTracksFragment.showInstance(
                getChildFragmentManager(), R.id.tracklistframelayout,
                mnumColumns, 15);

    }

    private void initHeader() {
        if (name == null)
            name = getArguments().getString("key");
        if (img == null)
            img = getArguments().getString("img");

        ImageButton play = (ImageButton) myView
                .findViewById(R.id.tidal_genres_header_play);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "Start play all music");

                // Play-all does nothing until the track reply has filled the track section with at
                // least one track.
                if (getEditorialTracks() == null || getEditorialTracks().size() <= 0) {
                    Log.i(TAG, "tracklist.size() <= 0");
                    return;
                }

                int startIndex = 0;
                // Playback starts from the track the helper selects from the list, while
                // startIndex stays 0.
                Track track = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(getEditorialTracks());

                Log.i(TAG, "the clicked item is: " + track.getTitle());

                // The path plus the current time in milliseconds gives each play-all press its own
                // playlist id.
                SyncPlaylistId.setPlaylistId("tidal/genres/" + path + "/"
                        + System.currentTimeMillis());

                PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(),
                        new PlayAndSyncMusic.PlaySyncParas(
                                new ArrayList<Track>(getEditorialTracks()), track,
                                SyncPlaylistId.getTidalPlaylistId(), -1,
                                startIndex));
            }
        });

        TextView title = (TextView) myView
                .findViewById(R.id.tidal_genres_header_tital);
        ImageView background = (ImageView) myView
                .findViewById(R.id.tidal_genres_header_bg);
        title.setText(name);

        // The header cover uses the detail-size URL for the same image key that the grid cell
        // used.
        Picasso.with(getActivity())
                .load(Tidal.getCategoryDetailCoverUrl("genres", img))
                .placeholder(R.color.tidal_item_bg)
                .resizeDimen(R.dimen.tidal_album_cover_size,
                        R.dimen.tidal_album_cover_size).centerInside()
                .error(R.color.tidal_item_bg).tag(TAG).into(background);

    }

    @Override
    public void onPause() {
        Picasso.with(getActivity()).pauseTag(GenresListFragment.TAG);
        super.onPause();

    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "ondestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // 取消图片加载
        Picasso.with(getActivity()).cancelTag(GenresListFragment.TAG);
        super.onDestroyView();
    }

    /**
     * These setters use the static section fields directly, so they require initView to have run
     * at least once.
     */
    public static void setEditorialPlayLists(List<Playlist> list) {
        mEditorialPlaylistsFragment.setPlayLists(list);
    }

    public static void setEditorialAlbums(List<Album> list) {
        mEditorialAlbumsFragment.setAlbumLists(list);
    }

    public static void setEditorialTracks(List<Track> tracklist) {
        mEditorialTracksFragment.setTracksList(tracklist);
    }

    /**
     * Returns the list field on the section class, not one tied to this fragment instance.
     */
    public List<Playlist> getEditorialPlayLists() {
        return EditorialPlaylistsFragment.mPlaylistList;
    }

    public List<Album> getEditorialAlbums() {
        return EditorialAlbumsFragment.mAlbumList;
    }

    public List<Track> getEditorialTracks() {
        // Unlike the two getters above, this reads the list from the current track fragment
        // instance.
        return mEditorialTracksFragment.mTracksList;
    }

    void initdata() {
        if (getEditorialPlayLists() == null)
            setEditorialPlayLists(null);
        if (getEditorialAlbums() == null)
            setEditorialAlbums(null);
        if (getEditorialTracks() == null)
            setEditorialTracks(null);

    }

    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_ERROR reacts only to "0"; other error values are ignored here. Each data case
            // stores the list and refreshes the section only once its adapter exists.
            switch (msg.what) {
                case MSG_ERROR:
                    String error = msg.obj.toString();
                    if (error.equals("0")) {
                        if (netError.getVisibility() == View.GONE)
                            netError.setVisibility(View.VISIBLE);
                    }
                    break;

                case MSG_PlAYLISTS:
                    List<Playlist> playlist = (List<Playlist>) msg.obj;
                    setEditorialPlayLists(playlist);
                    if (mEditorialPlaylistsFragment.mPlayListAdapter != null) {
                        mEditorialPlaylistsFragment.refresh();
                    }
                    break;

                case MSG_ALBUM:
                    List<Album> albumList = (List<Album>) msg.obj;
                    setEditorialAlbums(albumList);
                    if (mEditorialAlbumsFragment.mAlbumAdapter != null) {
                        mEditorialAlbumsFragment.refresh();
                    }
                    break;

                case MSG_TRACKS:
                    List<Track> tracklist = (List<Track>) msg.obj;
                    setEditorialTracks(tracklist);
                    if (mEditorialTracksFragment.mTracksListAdapter != null) {
                        mEditorialTracksFragment.refresh();
                    }
                    break;

            }

        }
    }

    /**
     * Tablets use 3 columns and length 3 in portrait, 5 and 5 in landscape; phones use 2 columns
     * with a grid length of 4.
     */
    private void setColumeNumber() {
        if (ApplicationManager.getInstance().isTablet()) {
            if (ApplicationManager.isOrientionPortrait()) {
                mnumColumns = 3;
                mgridlen = 3;
            } else {
                mnumColumns = 5;
                mgridlen = 5;
            }
        } else {
            mnumColumns = 2;
            mgridlen = 4;
        }

    }

    @Override
    public void onOrientationChanged() {
        Log.i(TAG, "onConfigurationChanged");

        setColumeNumber();
        EditorialPlaylistsFragment.initView(mnumColumns, mgridlen);
        EditorialAlbumsFragment.initView(mnumColumns, mgridlen);
    }
}
