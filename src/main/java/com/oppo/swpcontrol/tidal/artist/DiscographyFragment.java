/*
 * Shows one artist's discography page: a header with cover, name, play-all, favorite and radio
 * controls, above four sections of tracks and album grids hosted as child fragments. A caller gets
 * the fragment through getInstance or showInstance, which records the artist id in a static field
 * and asks Tidal to fetch the artist when needed. setArtist then fills the header, and the
 * set…List methods store track and album lists in static fields. onCreateView inflates the layout,
 * clears the child fragments' static lists, and then builds every section in initView. Most view
 * references, the popup menu and the saved scroll offset are static, so they always belong to the
 * most recently created view.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.dialog.TidalArtistRadioDialog;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.TidalPopupMenu;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialAlbumsFragment;
import com.oppo.swpcontrol.tidal.whatsnew.HeaderFragment;
import com.oppo.swpcontrol.tidal.whatsnew.TidalDeleteOrRemoveDialog;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.share.ShareActivity;
import com.oppo.swpcontrol.view.share.SharePadActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscographyFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {
    private static final String TAG = "DiscographyFragment";
    
    /**
     * Set at the end of onCreateView and cleared in onDestroy, so the no-argument getInstance
     * returns null until a view exists and again after destruction.
     */
    private static DiscographyFragment instance = null;
    private LayoutInflater inflater = null;
    /**
     * Static copy of the hosting activity, taken in onCreateView; the static favorite helpers read
     * resources through it.
     */
    private static FragmentActivity mcontext;
    private ViewGroup mcontainer;

    private static ImageView artistcover;
    private static TextView artistplaytitle;
    private static ImageView artistplayall;

    ScrollView mdiscographyscrollview;
    private static TextView artist_favorite;
    private static TextView artist_share;
    private static TextView artist_radio;

    /**
     * Public static list that survives across instances; setAlbumLists replaces its contents
     * rather than the reference once it exists.
     */
    public static ArrayList<Album> mAlbumList;

    private static TidalPopupMenu popupMenu;
    private ImageButton moreBtn;
    static ArrayList<String> popMenuList;
    /**
     * Static artist id shared by every instance. getInstance compares it with the requested id to
     * decide whether the artist must be fetched again.
     */
    static int mArtistId;
    /**
     * Root of the latest inflated layout. The static visibility setters and initView look children
     * up in it, so they need onCreateView to have run first.
     */
    static View myView;

    public static ArrayList<Album> mEpAlbumList;
    public static ArrayList<Album> mApAlbumList;
    public static ArrayList<Track> mTracksList;
    public static ArrayList<Track> mAllTrackList;
    
    /**
     * Passed to HeaderFragment as the key of the EP section, while the plain tracks and albums
     * headers pass "ARTIST".
     */
    public static final String ARTIST_EP_AND_SINGLES = "EP AND SINGLES";
    public static final String ARTIST_APPEARS_ON = "APPEARS ON";
    
    /**
     * Grid sizes filled by updateColumnCount before initView hands them to the album fragments;
     * both are 0 until then.
     */
    private int mnumColumns = 0;
    private int mgridlen = 0;
    
    Artist mArtist;
    
    /**
     * References to the child section fragments, reassigned each time initView runs.
     */
    public static ArtistEditorialTracksFragment mArtistEditorialTracksFragment = null;
    public static EditorialAlbumsFragment mEditorialAlbumsFragment = null;
    public static EpAlbumsFragment mEP_AND_SINGLES_AlbumsFragment = null;
    public static ApAlbumsFragment mAPPEARS_AlbumsFragment = null;
    
    /**
     * Copies the given albums into the static list. A null or empty argument leaves an empty,
     * non-null list, so readers never see null after the first call. For example, if the list held
     * 3 albums and null is passed, it ends up empty.
     */
    public void setAlbumLists(List<Album> albums) {
        if (albums != null && albums.size() > 0) {
            if (mAlbumList == null)
                mAlbumList = new ArrayList<Album>();
            else {
                mAlbumList.clear();
            }

            for (Album item : albums) {
                mAlbumList.add(item);
            }
        } else {
            if (mAlbumList == null)
                mAlbumList = new ArrayList<Album>();
            else {
                mAlbumList.clear();
            }
        }
    }

    /**
     * Same copy-or-empty rule as setAlbumLists, applied to the EP and singles list.
     */
    public void setEpAlbumLists(List<Album> albums) {
        if (albums != null && albums.size() > 0) {
            if (mEpAlbumList == null)
                mEpAlbumList = new ArrayList<Album>();
            else {
                mEpAlbumList.clear();
            }

            for (Album item : albums) {
                mEpAlbumList.add(item);
            }
        } else {
            if (mEpAlbumList == null)
                mEpAlbumList = new ArrayList<Album>();
            else {
                mEpAlbumList.clear();
            }
        }
    }

    /**
     * Same copy-or-empty rule, applied to the appears-on list.
     */
    public void setApAlbumLists(List<Album> albums) {
        if (albums != null && albums.size() > 0) {
            if (mApAlbumList == null)
                mApAlbumList = new ArrayList<Album>();
            else {
                mApAlbumList.clear();
            }

            for (Album item : albums) {
                mApAlbumList.add(item);
            }
        } else {
            if (mApAlbumList == null)
                mApAlbumList = new ArrayList<Album>();
            else {
                mApAlbumList.clear();
            }
        }
    }

    /**
     * Same copy-or-empty rule for the tracks list, which getEditorialTracks returns.
     */
    public void setTracksList(List<Track> track) {
        if (track != null && track.size() > 0) {
            if (mTracksList == null)
                mTracksList = new ArrayList<Track>();
            else {
                mTracksList.clear();
            }

            for (Track item : track) {
                mTracksList.add(item);
            }
        } else {
            if (mTracksList == null)
                mTracksList = new ArrayList<Track>();
            else {
                mTracksList.clear();
            }
        }
    }

    /**
     * Same copy-or-empty rule for the full track list that the play-all button plays.
     */
    public void setAllTracksList(List<Track> track) {
        if (track != null && track.size() > 0) {
            if (mAllTrackList == null)
                mAllTrackList = new ArrayList<Track>();
            else {
                mAllTrackList.clear();
            }

            for (Track item : track) {
                mAllTrackList.add(item);
            }
        } else {
            if (mAllTrackList == null)
                mAllTrackList = new ArrayList<Track>();
            else {
                mAllTrackList.clear();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The popup is rebuilt and the favorite icon refreshed on every resume, so both reflect
        // any favorite change made while the page was hidden.
        TidalMainActivity.initBarsVisibility(this);
        setPopupWindow();
        setArtistFav();
        
        super.onResume();
        
        // Restores the offset saved in onPause. Zero is skipped because a fresh view already
        // starts at the top.
        if(mdiscographyscrollview != null && mScrolly != 0){
            Log.d(TAG, "the mdiscographyscrollview set scrooll to " + mScrolly);
            mdiscographyscrollview.scrollTo(0, mScrolly);
        }
    }

    @Override
    public void onPause() {
        if(mdiscographyscrollview != null){
            // Stored in a static field, so the offset outlives this view and is reapplied to the
            // next one created.
            mScrolly = mdiscographyscrollview.getScrollY();
            Log.d(TAG, "the mdiscographyscrollview y is " + mScrolly);
        }

        super.onPause();
    }

    /**
     * Reuses a fragment registered under TAG, or creates one without adding it to the manager. A
     * fetch is requested when the artist is not loaded yet or the id differs from the previous
     * call. For example, calls with ids 7 and then 7 fetch once if the artist arrived in between,
     * while 7 and then 9 fetch twice.
     */
    public static DiscographyFragment getInstance(FragmentManager fm, int artistid) {
        DiscographyFragment fragment = (DiscographyFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = newInstance(fm);
        }

        // Compared before the static id is overwritten, since afterwards the two would always
        // match.
        boolean artistChanged = mArtistId != artistid;
        mArtistId = artistid;

        //set artist here
        if (fragment.mArtist == null || artistChanged) {
            Tidal.getArtist(mArtistId);
        }

        return fragment;
    }

    public static DiscographyFragment newInstance(FragmentManager fm) {
        DiscographyFragment dis = new DiscographyFragment();
        return dis;
    }

    /**
     * Adds the fragment under TAG only when none exists, so repeated calls reuse one instance.
     * commit() runs asynchronously, so the view is not ready when this returns.
     */
    public static DiscographyFragment showInstance(FragmentManager fm, int container) {
        DiscographyFragment fragment = (DiscographyFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            Log.d(TAG, "new a fragment");
            fragment = newInstance(fm);
            fm.beginTransaction().replace(container, fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initView runs, because initView and the static setters look children up
        // through myView.
        myView = inflater.inflate(R.layout.fragment_tidal_discography, container, false);
        this.inflater = inflater;

        mcontext = getActivity();
        updateColumnCount();

        // Nulls the section fragments' static lists before they are shown again, so another
        // artist's data is not displayed.
        clearSearchBuf();

        mcontainer = container;
        
        initView();

        instance = this;
        return myView;
    }

    /**
     * The eight setters below toggle section frames by id in the latest view. They throw if
     * onCreateView has not run yet, because myView is still null.
     */
    public static void setTracklisttagframelayoutVisible(int visible) {
        myView.findViewById(R.id.tracklisttagframelayout).setVisibility(visible);
    }

    public static void setTracklistframelayoutVisible(int visible) {
        myView.findViewById(R.id.tracklistframelayout).setVisibility(visible);
    }

    public static void setalbumlisttagframelayoutVisible(int visible) {
        myView.findViewById(R.id.albumlisttagframelayout).setVisibility(visible);
    }

    public static void setalbumlistframelayoutVisible(int visible) {
        myView.findViewById(R.id.albumlistframelayout).setVisibility(visible);
    }

    public static void setepandsinglestagframelayoutVisible(int visible) {
        myView.findViewById(R.id.epandsinglestagframelayout).setVisibility(visible);
    }

    public static void setepandsinglesframelayoutVisible(int visible) {
        myView.findViewById(R.id.epandsinglesframelayout).setVisibility(visible);
    }

    public static void setappearsontagframelayoutVisible(int visible) {
        myView.findViewById(R.id.appearsontagframelayout).setVisibility(visible);
    }

    public static void setappearsonframelayoutVisible(int visible) {
        myView.findViewById(R.id.appearsonframelayout).setVisibility(visible);
    }

    public void initView() {
        mdiscographyscrollview = (ScrollView) myView.findViewById(R.id.discographyscrollview);
        artistcover = (ImageView) myView.findViewById(R.id.artistcover);
        artistplaytitle = (TextView) myView.findViewById(R.id.artistheadername);
        // Starts blank; setArtist writes the name once the artist has loaded.
        artistplaytitle.setText("");
        artistplayall = (ImageView) myView.findViewById(R.id.artistPlayall);

        artist_favorite = (TextView) myView.findViewById(R.id.favorite);
        artist_share = (TextView) myView.findViewById(R.id.share);
        artist_share.setVisibility(View.GONE);
        artist_radio = (TextView) myView.findViewById(R.id.artist_radio);

        // Headers are added through this fragment's own manager, while the section bodies use the
        // child manager. Each header gets a type letter, a title and the artist id.
        HeaderFragment.showInstance(getFragmentManager(), 'T', "TRACKS", "ARTIST",
                "ARTIST", R.id.tracklisttagframelayout, mArtistId);

        // Uses the column count from updateColumnCount. The tracks section takes the constant 5000
        // in place of mgridlen.
        mArtistEditorialTracksFragment = ArtistEditorialTracksFragment.showInstance(getChildFragmentManager(), R.id.tracklistframelayout, mnumColumns, 5000, "ARTIST");

        HeaderFragment.showInstance(getFragmentManager(), 'A', "ALBUMS", "ARTIST",
                "ARTIST", R.id.albumlisttagframelayout, mArtistId);

        mEditorialAlbumsFragment = EditorialAlbumsFragment.showInstance(getChildFragmentManager(), R.id.albumlistframelayout, mnumColumns, mgridlen, "ARTIST");

        HeaderFragment.showInstance(getFragmentManager(), 'A', "EP AND SINGLES",
                "ARTIST", ARTIST_EP_AND_SINGLES, R.id.epandsinglestagframelayout, mArtistId);

        mEP_AND_SINGLES_AlbumsFragment = EpAlbumsFragment.showInstance(getChildFragmentManager(), R.id.epandsinglesframelayout, mnumColumns, mgridlen);

        HeaderFragment.showInstance(getFragmentManager(), 'A', "APPEARS ON",
                "ARTIST", ARTIST_APPEARS_ON, R.id.appearsontagframelayout, mArtistId);

        mAPPEARS_AlbumsFragment = ApAlbumsFragment.showInstance(getChildFragmentManager(), R.id.appearsonframelayout, mnumColumns, mgridlen);

        artistplayall.setOnClickListener(mOnClickListener);
        artist_favorite.setOnClickListener(mOnClickListener);
        artist_radio.setOnClickListener(mOnClickListener);
        
        setMoreButtonShow();
        setPopupWindow();
    }

    /**
     * Resets only the lists owned by the four section fragments; this class's own static lists are
     * left untouched.
     */
    public static void clearSearchBuf() {
        Log.i(TAG, "<clearSearchBuf> start");

        ArtistEditorialTracksFragment.mTracksList = null;
        EditorialAlbumsFragment.mAlbumList = null;
        EpAlbumsFragment.mAlbumList = null;
        ApAlbumsFragment.mAlbumList = null;
    }

    public static void setMoreButtonHide() {
        // The null check covers layouts of the activity that lack the popdown button.
        if (((TidalMainActivity) TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown) != null)
            ((ImageButton) ((TidalMainActivity) TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown)).setVisibility(View.GONE);
    }

    public static void setMoreButtonShow() {
        if (((TidalMainActivity) TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown) != null)
            ((ImageButton) ((TidalMainActivity) TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown)).setVisibility(View.VISIBLE);
    }

    public void setPopupWindow() {
        // Builds a fresh list each time with a single favorite entry, and its text reflects the
        // current favorite state. setArtistFavIcon later overwrites index 0 in place.
        popMenuList = new ArrayList<String>();
        if (MyMusicDatamanager.getInstance().IsFavArtist(mArtistId)) {
            popMenuList.add(getResources().getString(R.string.tidal_Remove_from_favorites));
        } else {
            popMenuList.add(getResources().getString(R.string.tidal_Add_to_favorites));
        }
        popupMenu = new TidalPopupMenu(TidalMainActivity.mContext, popMenuList, TracksFragment.dip2px(233.0F));
        popupMenu.getMenuList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.i(TAG, "popupMenu onItemClick: " + position);
                // Rejects positions outside the list before get() is called on it.
                if (position < 0 || position >= popMenuList.size()) {
                    Log.d(TAG, "position errro " + position);
                    return;
                }
                Log.i(TAG, "popMenuList position is " + popMenuList.get(position));

                // Entries are matched by their displayed text, so the comparison depends on the
                // same string resources used when the list was built.
                if (popMenuList.get(position).equals(getResources().getString(R.string.tidal_Add_to_favorites))) {
                    // The icon and menu switch right after the request is posted; nothing here
                    // waits for a reply from the server.
                    Tidal.postUserFavoriteArtist(mArtistId);

                    setArtistFavIcon(true);

                } else if (popMenuList.get(position).equals(getResources().getString(R.string.tidal_Remove_from_favorites))) {
                    // Removal goes through a confirmation dialog, so the icon is not changed on
                    // this path.
                    TidalDeleteOrRemoveDialog dialog = new TidalDeleteOrRemoveDialog(mcontext, R.style.tidal_longclick_dialog,
                            2, Integer.valueOf(mArtistId), -1);
                    dialog.show();

                } else if (popMenuList.get(position).equals(getResources().getString(R.string.tidal_Share)) && mArtist != null) {
                    Intent intent = null;
                    if (ApplicationManager.getInstance().isTablet()) {
                        intent = new Intent(TidalMainActivity.mContext, SharePadActivity.class);
                    } else {
                        intent = new Intent(TidalMainActivity.mContext, ShareActivity.class);
                    }
                    intent.putExtra("type", "artist");
                    intent.putExtra("image", Tidal.getArtistCoverUrl(mArtist.getPicture()));
                    intent.putExtra("name", mArtist.getName());
                    intent.putExtra("artist", mArtist.getName());
                    setIntentForShare(intent);
                }

                popupMenu.dismiss();
            }
        });

        // The activity's shared popdown button is rebound to this fragment's listener, so its
        // clicks toggle this popup.
        moreBtn = (ImageButton) ((TidalMainActivity) TidalMainActivity.mContext).findViewById(R.id.tidal_search_popdown);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(mOnClickListener);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "<onViewCreated> start");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // Dropping the static reference lets the no-argument getInstance report that no live
        // fragment exists.
        instance = null;
        super.onDestroy();
    }

    public static DiscographyFragment getInstance() {
        return instance;
    }

    /**
     * Needs setPopupWindow to have run, because it overwrites index 0 of popMenuList and refreshes
     * popupMenu. true shows the faved drawable and the remove entry; false shows the plain
     * drawable and the add entry.
     */
    public static void setArtistFavIcon(boolean is) {
        if (artist_favorite != null && is) {
            popMenuList.set(0, mcontext.getResources().getString(R.string.tidal_Remove_from_favorites));
            popupMenu.setMenuListData(popMenuList);
            popupMenu.notifyDataChanged();

            artist_favorite.setCompoundDrawablesWithIntrinsicBounds(mcontext.getResources().getDrawable(R.drawable.tidal_artist_faved), null, null, null);
        } else if (artist_favorite != null) {
            popMenuList.set(0, mcontext.getResources().getString(R.string.tidal_Add_to_favorites));
            popupMenu.setMenuListData(popMenuList);
            popupMenu.notifyDataChanged();

            artist_favorite.setCompoundDrawablesWithIntrinsicBounds(mcontext.getResources().getDrawable(R.drawable.tidal_track_fav), null, null, null);
        }
    }

    /**
     * Unlike setArtistFavIcon, this reads the state from MyMusicDatamanager and updates only the
     * icon, not the menu.
     */
    public static void setArtistFav() {
        if (artist_favorite != null && MyMusicDatamanager.getInstance().IsFavArtist(mArtistId)) {
            artist_favorite.setCompoundDrawablesWithIntrinsicBounds(mcontext.getResources().getDrawable(R.drawable.tidal_artist_faved), null, null, null);
        } else if (artist_favorite != null) {
            artist_favorite.setCompoundDrawablesWithIntrinsicBounds(mcontext.getResources().getDrawable(R.drawable.tidal_track_fav), null, null, null);
        }
    }
    
    private void setIntentForShare(Intent intent) {
        intent.putExtra("tidaltrackplaylistshare", true);
        // The share text uses the artist held by Artistfragment, not mArtist from this class.
        intent.putExtra("tidalsharecontent", "Check out this artist in TIDAL:" + (Artistfragment.getArtist().getName() + " " + Artistfragment.getArtist().getUrl()));
        startActivity(intent);
        // Tablets open the share screen without an animation; phones slide it up from the bottom.
        if (ApplicationManager.getInstance().isTablet()) {
            ((Activity) TidalMainActivity.mContext).overridePendingTransition(R.anim.activity_anim_null, R.anim.activity_anim_null);
        } else {
            ((Activity) TidalMainActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
        }
    }

    public void setAristId(int artistid) {
        mArtistId = artistid;
    }

    /**
     * Returns early on null, keeping the header as it is. The header is filled only once initView
     * has bound the static views. Before that the artist is kept, but cover, name and title stay
     * unset.
     */
    public void setArtist(Artist artist) {
        mArtist = artist;

        Log.i(TAG, "the artist is " + mArtist);
        if (mArtist == null)
            return;
        Log.i(TAG, "the artist name is " + mArtist.getName());
        if (artistcover != null && artistplaytitle != null) {
            // Loads the cover at the album cover size. The default artist image shows while
            // loading and on error, and the TAG tag groups these requests.
            Picasso.with(mcontext).load(Tidal.getArtistCoverUrl(mArtist.getPicture())).placeholder(R.drawable.tidal_artists_grid_default)
                    .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside().error(R.drawable.tidal_artists_grid_default)
                    .tag(TAG).into(artistcover);
            artistplaytitle.setText(mArtist.getName());

            Log.i(TAG, "set the artist name is " + mArtist.getName());

            // The activity title is set only when the host really is the Tidal main activity.
            if (mcontext instanceof TidalMainActivity)
                ((TidalMainActivity) mcontext).setTitle(mArtist.getName());

            setArtistFav();
        }
    }

    public List<Track> getEditorialTracks() {
        return mTracksList;
    }

    public List<Track> getAllTracks() {
        return mAllTrackList;
    }
    
    /**
     * Tablet landscape uses 5 and 5, tablet portrait uses 3 and 3, and a phone uses 2 columns with
     * a grid length of 4.
     */
    public void updateColumnCount() {
        if (ApplicationManager.getInstance().isTablet()) {
            if (!ApplicationManager.isOrientionPortrait()) {
                mnumColumns = 5;
                mgridlen = 5;
            } else {
                mnumColumns = 3;
                mgridlen = 3;
            }
        } else {
            mnumColumns = 2;
            mgridlen = 4;
        }

    }
    
    @Override
    public void onOrientationChanged() {
        Log.i(TAG, "<onOrientationChanged> start");
        updateColumnCount();
        // Only the three album sections get the new sizes, through their static initView methods.
        EditorialAlbumsFragment.initView(mnumColumns, mgridlen);
        EpAlbumsFragment.initView(mnumColumns, mgridlen);
        ApAlbumsFragment.initView(mnumColumns, mgridlen);
    }
    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();

            if (id == R.id.artistPlayall) {
                Log.i(TAG, "Start play all music");
                // getAllTracks() is read again for each use, so a list replaced by
                // setAllTracksList in between changes what gets played.
                if (getAllTracks() != null && getAllTracks().size() > 0) {
                    Track track = null;
                    // The start track is the first one PlayAndSyncMusic reports as allowed to
                    // stream.
                    track = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(getAllTracks());

                    Log.i(TAG, "the clicked item is: " + track.getTitle());

                    // The playlist id has the form "tidal/discography/<artist id>", for example
                    // "tidal/discography/42".
                    SyncPlaylistId.setPlaylistId("tidal" + "/discography/" + mArtistId);
                    // A copy of the track list is passed, so a later setAllTracksList does not
                    // change the queue handed to the player.
                    PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(),
                            new PlayAndSyncMusic.PlaySyncParas(new ArrayList<Track>(getAllTracks()),
                            track, SyncPlaylistId.getTidalPlaylistId(), -1, 0));
                    
                } else {
                    Log.i(TAG, "tracklist.size() <= 0");
                }
            } else if (id == R.id.favorite) {
                // Favorite state is checked against the artist held by Artistfragment. An existing
                // favorite opens a confirmation dialog, and otherwise the favorite is posted and
                // the icon switches right away.
                if (MyMusicDatamanager.getInstance().IsFavArtist(Artistfragment.getArtist())) {
                    TidalDeleteOrRemoveDialog dialog = new TidalDeleteOrRemoveDialog(mcontext, R.style.tidal_longclick_dialog,
                            Artistfragment.getArtist(), mArtistId, false);
                    dialog.show();
                } else {
                    Tidal.postUserFavoriteArtist(mArtistId);
                    setArtistFavIcon(true);
                }
            } else if (id == R.id.share) {
                // Sharing and radio both need mArtist, because they read its name or picture.
                if (mArtist == null) {
                    Log.i(TAG, "artist not loaded yet");
                    return;
                }
                Intent intent = null;
                if (ApplicationManager.getInstance().isTablet()) {
                    intent = new Intent(TidalMainActivity.mContext, SharePadActivity.class);
                } else {
                    intent = new Intent(TidalMainActivity.mContext, ShareActivity.class);
                }
                intent.putExtra("type", "artist");
                intent.putExtra("image", Tidal.getArtistCoverUrl(mArtist.getPicture()));
                intent.putExtra("name", mArtist.getName());
                intent.putExtra("artist", mArtist.getName());
                setIntentForShare(intent);
            } else if (id == R.id.artist_radio) {
                if (mArtist == null) {
                    Log.i(TAG, "artist not loaded yet");
                    return;
                }
                // Requests the artist radio for the current id, then opens a dialog titled with
                // the artist name.
                Tidal.getArtistRadio(mArtistId, 100, 0);
                
                TidalArtistRadioDialog dialog = new TidalArtistRadioDialog(TidalMainActivity.mContext, R.style.tidal_longclick_dialog,
                        mArtist.getName());
                dialog.show();
            } else if (id == R.id.tidal_search_popdown) {
                Log.i(TAG, "tidal_popdown is clicked");
                // The shared popdown button toggles the popup, which is anchored to this
                // fragment's root view.
                if (popupMenu.isShowing()) {
                    Log.i(TAG, "dismissPopup.");
                    popupMenu.dismiss();
                } else {
                    Log.i(TAG, "height: " + popupMenu.getHeight() + ", width: " + popupMenu.getWidth());
                    popupMenu.show(myView);
                }
            }

        }
    };
    
    /**
     * Static scroll offset written in onPause and read in onResume. Every instance shares it, and
     * it starts at 0.
     */
    static int mScrolly = 0;
}
