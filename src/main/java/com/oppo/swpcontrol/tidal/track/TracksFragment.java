package com.oppo.swpcontrol.tidal.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.TidalPopupMenu;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TidalAddToPlaylistDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TidalCreateUserPlaylistDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TidalDeleteOrRemoveDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TidalDeleteOrReorderWaitingDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TidalPlaylistRenameDialog;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteWhichMusicFavClass;
import com.oppo.swpcontrol.view.favorite.MyMusicDataListInfo;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.share.ShareActivity;
import com.oppo.swpcontrol.view.share.SharePadActivity;
import com.oppo.swpcontrol.widget.SwpToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state lives in static fields, so the source set by changeToTrackFragment before the
 * fragment is shown is what onResume and getData read. getInstance returns the most recently
 * created fragment until onDestroy clears it.
 */
public class TracksFragment extends Fragment {
    public static final String TAG = "TracksFragment";
	private LinearLayout netError;
	
	/**
	 * Rows shown by the adapter. For albums it holds the tracks plus any "Volume n" rows made by
	 * setItemList; for playlists it is the received list as is. Null means nothing has loaded,
	 * which makes onResume request the data again.
	 */
	public List<Track> tracklist = null;
	/**
	 * Last list handed to playback, queueing or the favorite screens, always taken from
	 * getPlayItemList so it holds no volume rows.
	 */
	private List<Track> playingTrackList = null;
	private ProgressBar mloadingProgressBar = null;
	public DragSortListView tracksListView = null;
	private ImageButton moreBtn = null;
	private TextView trackhasnottracks_text = null;

	/**
	 * Replaced in each onCreate, so messages posted through this static reference reach the newest
	 * fragment; the add-to-playlist worker thread posts MSG_ADD_TO_PLAYLIST_READY here.
	 */
	public static TracksFragmentHandler mTracksFragmentHandler;

	private static TracksFragment instance;

	/**
	 * Set by initCoverHeaderTwo; the favorite icon methods change btn_favorite only once
	 * tracks_favorite has been found, which means the header exists.
	 */
	private static TextView tracks_favorite;
	static ImageView btn_favorite;
	
	/**
	 * Taken from TidalMainActivity.mContext in onCreateView and onResume, and used for dialogs,
	 * toasts and resource strings.
	 */
	static Context mContext = null;
	
	// where the tracks come from: 0 playlist, 1/2/3 album
	public static int wherefrom = 0;
	/**
	 * Message codes handled by TracksFragmentHandler; MSG_NETWORK_ERROR is 0 and the rest run from
	 * 1 to 11.
	 */
	public static final int MSG_PLAYLIST_TRACKS_GET_DATA = 1;
	public static final int MSG_ALBUMS_TRACKS_GET_DATA = 2;
	public static final int MSG_FRESH_FAV_ALBUM = 3;
	public static final int MSG_FRESH_FAV_PLAYLIST = 4;
	public static final int MSG_ADD_TO_PLAYLIST_READY = 5;
	public static final int MSG_PLAYLIST_MOVE_TRACK = 6;
	public static final int MSG_ALBUM_GET_DATA = 7;
	public static final int MSG_EXIT_EDIT_MODE = 8;	
	public static final int MSG_FAVORITE_SONICA = 9;
	public static final int MSG_CANCEL_FAVORITE_SONICA = 10;
	public static final int MSG_FRESH_ADAPTER = 11;
	public static final int MSG_NETWORK_ERROR = 0;
	
	/**
	 * Dialog type values; the long-press listeners pass Dialog_Share for playlist rows and the
	 * literal 9 for album rows.
	 */
	public static final int Dialog_Queue_As_Next = 0;
	public static final int Dialog_Queue_As_Last = 1;
	public static final int Dialog_Add_To_Playlist = 2;
	public static final int Dialog_Add_To_Favorites = 3;
	public static final int Dialog_Share = 4;

	/**
	 * True while drag reordering is on. getView reads it to pick the drag-sort row layout, and
	 * initListView resets it to false.
	 */
	public static boolean isEditmode = false;
	public static String tidalshareurl;
	public static String coverExplain;
	private static String coverurl;
	private static String albumCopyRight;
	private static String description = null;
	
	/**
	 * Shared description of the shown source, written through the static setters by
	 * changeToTrackFragment and MSG_ALBUM_GET_DATA. Uuid identifies a playlist, albumId an album,
	 * and martistAlbumsId the artist opened by Show artist.
	 */
	private static String titletag;
	private static String Uuid;
	private static Integer albumId;
	private static String albumArtistName;
	private static String albumReleaseDate;
	private static Integer martistAlbumsId;
	/**
	 * True when Uuid matches one of the user's own playlists; showView then adds the rename,
	 * delete and edit-mode entries.
	 */
	private static boolean IsOwnPlayListTrack = false;
	/**
	 * First visible list position and the pixel top of that row. onPause saves them, and each
	 * newly received track list resets them to 0.
	 */
	private int mScrollY;
	private int moffset;

	/**
	 * Menu labels in display order. Popup clicks are matched by label text, so fitFav and the
	 * edit-mode methods switch an action by rewriting its label in place.
	 */
	public static ArrayList<String> popMenuList;
	private static TidalPopupMenu popupMenu;
	
	/**
	 * Set when a new source is opened. MSG_ALBUM_GET_DATA clears it the first time it forwards
	 * MSG_SET_DESCRIPTION, so the description fragment is told only once per source.
	 */
	public static boolean isWaitForFavDataBack = false;

	/**
	 * Cleared by changeToTrackFragment for every newly opened source.
	 */
	public static boolean wait_to_delete = false;

	/**
	 * favTidal follows MyMusicDatamanager's favorites and favSonica follows the
	 * MyMusicDataListInfo lists. The header icon shows as faved when either is true, and
	 * mSelectFavdialog is told after each change.
	 */
	public static boolean favSonica = false;
	public static boolean favTidal = false;
	private static SelectFavDialog mSelectFavdialog = null;
	
	public static TracksFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each new fragment gets a handler bound to itself, and the static field then points at it
		// instead of any earlier one.
		mTracksFragmentHandler = new TracksFragmentHandler(this);

		instance = this;
	}

	private static View view;
	private boolean IsHasVolume = false;
	TextView albumTotalTime = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "oncreateview called");
		// Cleared so that onResume treats a freshly created view as unloaded and calls getData.
		tracklist = null;
		playingTrackList = null;

		// The inflated root goes into the static view, which initListView, hideLoading and the
		// popup anchor all read.
		view = inflater.inflate(R.layout.fragment_tidal_two_tracks, null);

		netError = (LinearLayout) view.findViewById(R.id.networkerror);
		mloadingProgressBar = (ProgressBar) view
				.findViewById(R.id.tidaltwotracks_loading);
		// The spinner stays visible until updateListView, hideLoading or a handler message hides
		// it.
		mloadingProgressBar.setVisibility(View.VISIBLE);

		mContext = TidalMainActivity.mContext;

		return view;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume called");
		// showView must run first: it builds popMenuList and popupMenu, which initListView reaches
		// through initCoverHeaderTwo, setAlbumOrPlaylistFav and fitFav.
		showView();
		initListView();

		TidalMainActivity.initBarsVisibility(this);

		TidalMainActivity.title.setText(getCoverExplain());
		
		if(moreBtn != null){
			moreBtn.setVisibility(View.VISIBLE);
		}
		
		mContext = TidalMainActivity.mContext;

		// A list that survived, because no new view was created, is redrawn at once; otherwise the
		// tracks are requested again.
		if (tracklist != null) {
			updateListView();
			
			
	        if (view != null) {
	        	mloadingProgressBar = (ProgressBar) view
						.findViewById(R.id.tidaltwotracks_loading);
	        	mloadingProgressBar.setVisibility(View.GONE);    
	        }
	        if(mTracksListViewAdapter != null)
			mTracksListViewAdapter.notifyDataSetChanged();
		} else {
			getData();
		}

		
		// Only album-type sources show the artist line under the title; onStop hides it again.
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			TidalMainActivity.titleArtist.setVisibility(View.VISIBLE);
			break;
		}

		// Resumes cover loads that onPause paused under this tag.
		Picasso.with(getActivity()).resumeTag("TracksFragment");
		if(tracksListView != null){
			tracksListView.postDelayed(new Runnable(){
				@Override
				public void run(){
				}
			}, 300);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears the static instance so getInstance stops returning this fragment, then drops any
		// queued handler messages.
		instance = null;
		super.onDestroy();
		mTracksFragmentHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onStop(){
		super.onStop();
		
		// The artist line belongs to the activity's title bar, so it is hidden once this page
		// stops.
		TidalMainActivity.titleArtist.setVisibility(View.GONE);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Formats seconds as mm:ss with both parts zero-padded. For example, 125 gives "02:05", and
	 * zero or negative gives "00:00". Minutes are not capped, so 3725 gives "62:05". The argument
	 * is unboxed, so it must not be null.
	 */
	private String getTimeFromDuration(Integer duration) {
		String time = "00:00";
		if(duration <= 0)
			return time;
		int minute = duration / 60;
		int second = duration % 60;

		time = ((minute >= 10) ? String.valueOf(minute) : ("0" + String
				.valueOf(minute)))
				+ ":"
				+ ((second >= 10) ? String.valueOf(second) : ("0" + String
						.valueOf(second)));
		return time;
	}

	/**
	 * Sums the durations of every row in tracklist (volume rows carry 0) and formats the total.
	 * Hours appear only when non-zero and are not padded. For example, 200 + 250 + 3400 = 3850
	 * seconds gives h = 1, m = (3850 - 3600) / 60 = 4, s = 10, so "1:04:10". A total of 245 gives
	 * "04:05". A null or empty list gives "" and a non-positive total gives "00:00:00".
	 */
	private String getAlbumTotalTime() {
		String albumTotalDurationString = "";

		Log.d(TAG, "the tracklist is " + tracklist);
		if (tracklist != null && tracklist.size() > 0) {
			int size = tracklist.size();
			int albumTotalDuration = 0;
			for (int i = 0; i < size; i++) {
				Log.i(TAG, "tracklist i = " + i + ", time = " + tracklist.get(i).getTidalDuration());
				albumTotalDuration += tracklist.get(i).getTidalDuration();

			}
			if(albumTotalDuration <= 0)
				return "00:00:00";
			int h = 0;
			int m = 0;
			int s = 0;

			h = albumTotalDuration / 3600;

			if (h > 0) {
				m = (albumTotalDuration - (3600 * h)) / 60;
			} else {
				m = albumTotalDuration / 60;
			}
			s = albumTotalDuration % 60;

			String hourString = null;
			String minuteString = null;
			String secondString = null;
			if (h > 0) {
				hourString = String.valueOf(h);
			}

			minuteString = (m >= 10) ? String.valueOf(m) : ("0" + String
					.valueOf(m));
			secondString = (s >= 10) ? String.valueOf(s) : ("0" + String
					.valueOf(s));

			if (hourString == null) {
				albumTotalDurationString = minuteString + ":" + secondString;
			} else {
				albumTotalDurationString = hourString + ":" + minuteString + ":"
						+ secondString;
			}
		}
		Log.i(TAG, "albumTotalDurationString: " + albumTotalDurationString);
		return albumTotalDurationString;
	}

	/**
	 * Appends _list to tracklist, which the caller must already have set to a list. When any
	 * track's volume number is above 1, each volume 1..max gets a row tagged "Volume" titled
	 * "Volume n" with duration 0, followed by that volume's tracks in order; tracks are tagged
	 * "a". Volume numbers 1, 1, 2 give [Volume 1, t1, t2, Volume 2, t3]. Tracks whose volume
	 * number lies outside 1..max are then left out.
	 */
	private void setItemList(List<Track> _list) {
		int _listSize = _list.size(), _volumeNumberMax = 0;
		// Get Max Volume Num
		for (int i = 0; i < _listSize; i++)
			if (_list.get(i).getVolumeNumber() > _volumeNumberMax)
				_volumeNumberMax = _list.get(i).getVolumeNumber();

		// Set Array
		if (_volumeNumberMax > 1) {
			setIsHasVolume(true) ;
			for (int i = 1; i < _volumeNumberMax + 1; i++) {
				Track _volume = new Track();
				_volume.setTitle("Volume " + i);
				_volume.setTidalvolumetag("Volume");
				_volume.setTidalDuration(0);
				tracklist.add(_volume);
				for (int j = 0; j < _listSize; j++)
					if (_list.get(j).getVolumeNumber() == i) {
						_list.get(j).setTidalvolumetag("a");
						tracklist.add(_list.get(j));
					}
			}
		} else {
			setIsHasVolume(false);
			for (int i = 0; i < _listSize; i++) {
				_list.get(i).setTidalvolumetag("a");
				tracklist.add(_list.get(i));
			}
		}
	}

	/**
	 * Returns a new list without the "Volume" rows and leaves the input untouched; null in gives
	 * null out. After a removal, i steps back so that the element shifted into slot i is checked
	 * too, which matters when volume rows are adjacent.
	 */
	public static List<Track> getPlayItemList(List<Track> _list) {
		if (_list == null)
			return null;
		List<Track> _playList = new ArrayList<Track>(_list);
		String _volumeTag = new String("Volume");
		for (int i = 0; i < _playList.size(); i++) {
			if (_volumeTag.equals(_playList.get(i).getTidalvolumetag())) {
				_playList.remove(i);
				--i;
			}
		}
		return _playList;
	}

	/**
	 * Builds the playlist header. The cover spans the display width and is 240 dp tall, and its
	 * play button starts play-all through MyOnClickListener. The view is disabled so the header
	 * takes no list clicks.
	 */
	private View initCoverHeader() {
		int height = dip2px(240);
		int width = ((TidalMainActivity) TidalMainActivity.mContext).getWindowManager().getDefaultDisplay().getWidth();
		View view = LayoutInflater.from(TidalMainActivity.mContext).inflate(R.layout.tidal_track_tracks_item_cover, null);
		view.setEnabled(false);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height);

		ImageView coverImageView = (ImageView) view
				.findViewById(R.id.tracks_item_cover);
		coverImageView.setLayoutParams(lp);

		ImageView explainImageView = (ImageView) view
				.findViewById(R.id.tracks_item_cover_explain_playbutton);
		TextView explainTextView = (TextView) view
				.findViewById(R.id.tracks_item_cover_explain);

		explainImageView.setOnClickListener(new MyOnClickListener());
		explainTextView.setText(getCoverExplain());
		downLoadCoverByUrl(coverImageView);

		return view;
	}
	private View initTrackFooterView(){
		View view = LayoutInflater.from(TidalMainActivity.mContext).inflate(R.layout.fragment_tidal_track_footer_layout, null, false);
		view.setEnabled(false);
		TextView mAlbumCopyRight = (TextView) view.findViewById(R.id.tidal_footer_copyright);
		Log.d(TAG, "AlbumCopyRight is:"+getAlbumCopyRight());
		mAlbumCopyRight.setText(getAlbumCopyRight());
		return view;
	}
	/**
	 * Refreshes the album header already in the list, and the activity's title bar, from the
	 * static album fields; MSG_ALBUM_GET_DATA calls it after new details arrive. The year is the
	 * first four characters of the release date, so the stored date needs at least four
	 * characters.
	 */
	private void setAlbumCoverHeader() {
	    Log.i(TAG, "setAlbumCoverHeader()");

		View view = tracksListView.findViewById(R.id.tracks_item_album_cover_layout);
		ImageView coverImageView = (ImageView) view
				.findViewById(R.id.tracks_item_album_cover);

		TextView explainTextView = (TextView) view
				.findViewById(R.id.tracks_item_album_cover_name);
		TextView artistNameView = (TextView) view
				.findViewById(R.id.tracks_item_album_cover_artist);
		TextView albumTotalTimeView = (TextView) view
				.findViewById(R.id.tracks_item_album_cover_time);

		explainTextView.setText(getCoverExplain());
		artistNameView.setText(getAlbumArtistName());
		artistNameView.setVisibility(View.VISIBLE);
		if (getAlbumReleaseDate() != null)
			albumTotalTimeView.setText(getAlbumReleaseDate().subSequence(0, 4)
					+ " " + "-" + " " + getAlbumTotalTime());

		downLoadCoverByUrl(coverImageView);
		TidalMainActivity.title.setText(getCoverExplain());
		TidalMainActivity.titleArtist.setText(getAlbumArtistName());
	}

	/**
	 * Builds the album header at full display width and 360 dp tall, with title, artist and a
	 * "year - total time" line kept in albumTotalTime. The try covers the release-date substring.
	 */
	private View initAlbumCoverHeader() {

	    Log.i(TAG, "initAlbumCoverHeader()");
		int height = dip2px(360);
		int width =  ((TidalMainActivity) TidalMainActivity.mContext).getWindowManager().getDefaultDisplay().getWidth();

		View view = LayoutInflater.from(TidalMainActivity.mContext).inflate(R.layout.tidal_track_tracks_item_album_cover, null);
		view.setEnabled(false);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height);

		ImageView coverImageView = (ImageView) view
				.findViewById(R.id.tracks_item_album_cover);
		coverImageView.setLayoutParams(lp);

		ImageView explainImageView = (ImageView) view
				.findViewById(R.id.tracks_item_album_cover_explain_playbutton);
		TextView explainTextView = (TextView) view
				.findViewById(R.id.tracks_item_album_cover_name);
		TextView artistNameView = (TextView) view
				.findViewById(R.id.tracks_item_album_cover_artist);
		albumTotalTime = (TextView) view
				.findViewById(R.id.tracks_item_album_cover_time);

		explainImageView.setOnClickListener(new MyOnClickListener());
		explainTextView.setText(getCoverExplain());
		artistNameView.setText(getAlbumArtistName());
		try {
			 if (getAlbumReleaseDate() != null)
				albumTotalTime.setText(getAlbumReleaseDate().subSequence(0, 4)
						+ " " + "-" + " " + getAlbumTotalTime());
		} catch (Exception e) {
			e.printStackTrace();

		}

		downLoadCoverByUrl(coverImageView);

		return view;
	}

	/**
	 * Builds the share and favorite header. It keeps the favorite icon and text in static fields
	 * and then sets the icon and menu labels through setAlbumOrPlaylistFav.
	 */
	private View initCoverHeaderTwo() {
		View view = LayoutInflater.from(TidalMainActivity.mContext).inflate(R.layout.tidal_track_listview_two_header, null);
		view.setEnabled(false);

		RelativeLayout btn_share = (RelativeLayout) view
				.findViewById(R.id.track_share_layout);
		btn_favorite = (ImageView) view.findViewById(R.id.track_fav_img);
		btn_favorite.setImageResource(R.drawable.tidal_track_fav);
		tracks_favorite = (TextView) view.findViewById(R.id.track_fav_text);
		RelativeLayout btn_fav = (RelativeLayout) view
				.findViewById(R.id.track_fav_layout);
		btn_share.setOnClickListener(new MyOnClickListener());
		btn_fav.setOnClickListener(new MyOnClickListener());
		
		setAlbumOrPlaylistFav();
		return view;
	}

	/**
	 * Looks the list up in the static view and wires drag-sort, headers, footer and a new adapter.
	 * onResume calls this on every resume, so headers are added only while the list has none.
	 */
	private void initListView() {
		tracksListView = (DragSortListView) view.findViewById(R.id.tidal_tracks);
		// The served drag-sort library has no touch hook of its own: a controller that drags by
		// the row's handle passes each touch on to onTouch below.
		DragSortController controller = new DragSortController(tracksListView) {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean handled = super.onTouch(v, ev);
				TracksFragment.this.onTouch(v, ev);
				return handled;
			}
		};
		controller.setDragHandleId(R.id.drag_handle);
		tracksListView.setFloatViewManager(controller);
		tracksListView.setOnTouchListener(controller);
		trackhasnottracks_text = (TextView) view.findViewById(R.id.trackhasnottracks_text);
		
		Log.d(TAG, "HeaderViewsCount0 is:"+tracksListView.getHeaderViewsCount());
		if (tracksListView.getHeaderViewsCount() == 0) {
			switch (getWherefrom()) {
			case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
				tracksListView.addHeaderView(initCoverHeader(), null, false);
				break;
			case TracksFromWhichFragmentClass.FROM_ALBUMS:
			case TracksFromWhichFragmentClass.FROM_APPEARSON:
			case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
				tracksListView.addHeaderView(initAlbumCoverHeader(),null, false);
				tracksListView.addFooterView(initTrackFooterView(), null, false);
                // When the title or release date was not supplied, the album is requested;
                // MSG_ALBUM_GET_DATA fills the header in from an album map.
                if((getCoverExplain() == null || getCoverExplain().equals(""))
                        || (getAlbumReleaseDate() == null || getAlbumReleaseDate().equals("")))
                    Tidal.getAlbum(getAlbumId());
				break;
			}

			// For playlist and album sources this share and favorite header sits under the cover
			// header, giving two header rows.
			tracksListView.addHeaderView(initCoverHeaderTwo(), null, false);

		}
		// For albums the block above has already added the footer, so this adds one only when
		// headers were present but no footer was.
		if (tracksListView.getFooterViewsCount() == 0) {
			switch (getWherefrom()) {
			case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
				break;
			case TracksFromWhichFragmentClass.FROM_ALBUMS:
			case TracksFromWhichFragmentClass.FROM_APPEARSON:
			case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			                tracksListView.addFooterView(initTrackFooterView(), null, false);
					break;
			 
			}

		}
		// A new adapter bound to this fragment's tracklist. Drag stays off and fast scroll on
		// until EnterEditmode.
		mTracksListViewAdapter = new TracksListViewAdapter();
		tracksListView.setAdapter(mTracksListViewAdapter);

		tracksListView.setDropListener(onDrop);
		tracksListView.setRemoveListener(onRemove);
		tracksListView.setDragScrollProfile(ssProfile);
		isEditmode = false;
		tracksListView.setDragEnabled(false);
		tracksListView.setFastScrollEnabled(true);

		mTracksListViewAdapter.notifyDataSetChanged();
		
		// The list stays hidden until updateListView shows it.
		tracksListView.setVisibility(View.GONE);
	}

	/**
	 * Hides the spinner, redraws the adapter and makes the list visible; each null check lets it
	 * run before initListView has set the fields.
	 */
	void updateListView() {

		hideLoading();
		Log.d(TAG, "the mTracksListViewAdapter is "+mTracksListViewAdapter);
		Log.d(TAG, "the tracksListView is "+tracksListView);
		if(mTracksListViewAdapter != null)
		mTracksListViewAdapter.notifyDataSetChanged();
		if(tracksListView != null){
			tracksListView.invalidate();
			tracksListView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Looks the spinner up again from the static view, so the field points at the current view's
	 * spinner.
	 */
	void hideLoading(){
		if (view != null) {
        	mloadingProgressBar = (ProgressBar) view
					.findViewById(R.id.tidaltwotracks_loading);
        	mloadingProgressBar.setVisibility(View.GONE);    
        }
	}

	/**
	 * Finds out whether _uuid is one of the user's own playlists, then opens the page through the
	 * overload. A failure while reading the own playlists is logged and leaves the flag false.
	 */
	public static void changeToTrackFragment(int _wherefrom, TidalMainActivity context, String _title, String _coverurl,
			String _uuid, Integer albumsId, Integer artistAlbumsId,String _description,String _tidalShareUrl,String _albumArtistName,String _albumReleaseDate,String _albumCopyRight) {
		IsOwnPlayListTrack = false;
		try {
			List<Playlist> ownPlayList;
			ownPlayList = MyMusicDatamanager.getInstance().getOwnPlayList();

			for (int i = 0; ownPlayList != null && i < ownPlayList.size(); i++) {
				if (ownPlayList.get(i).getUuid().equals(_uuid)) {
					IsOwnPlayListTrack = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		changeToTrackFragment(_wherefrom, context, _title, _coverurl, _uuid,
				albumsId, artistAlbumsId,_description,_tidalShareUrl,_albumArtistName,_albumReleaseDate,_albumCopyRight,IsOwnPlayListTrack);
		Log.d(TAG, "set the playlist track to own tracklist");
	}

	/**
	 * Stores every value describing the new source in the static fields, switches the activity to
	 * a TracksDescriptionAlbumsMainFragment, and requests the tracks. Playlist tracks are
	 * requested in "INDEX" ascending order and album tracks as they come, each with limit 9999 and
	 * offset 0. When no description was given, the playlist or album itself is requested as well.
	 * If the activity is finishing, the method returns after that request and before switching or
	 * requesting tracks.
	 */
	public static void changeToTrackFragment(int _wherefrom, TidalMainActivity context, String _title, String _coverurl,
			String _uuid, Integer albumsId, Integer artistAlbumsId,String _description,String _tidalShareUrl,String _albumArtistName,String _albumReleaseDate,String _albumCopyRight, boolean IsOwnPlayListTrack) {
		
        Log.i(TAG, "changeToFragment:" + _title);
        Log.d(TAG, "uuid: "+_uuid+"\nalbumsId: "+albumsId+"\nartistAlbumsId: "+artistAlbumsId
                +"\nalbumArtistName: "+_albumArtistName+"\nalbumReleaseDate: "+_albumReleaseDate
                +"\nalbumCopyRight: "+_albumCopyRight);
		setIsOwnPlayListTrack(IsOwnPlayListTrack);
		wait_to_delete = false;
		Log.d(TAG, "set the playlist track to own tracklist false");
		TracksFragment.setWherefrom(_wherefrom);
		TracksFragment.setUuid(_uuid);
		TracksFragment.setAlbumId(albumsId);
		TracksFragment.setMartistAlbumsId(artistAlbumsId);
		TracksFragment.setCoverExplain(_title);
		TracksFragment.setCoverurl(_coverurl);
		TracksFragment.setAlbumCopyRight(_albumCopyRight);
		
		Log.d(TAG,  "the IsOwnPlayListTrack is "+IsOwnPlayListTrack);
		TracksDescriptionAlbumsMainFragment changeFragment;
		Log.i(TAG, "changeToTrackFragment description: " + _description);
		// An empty description is stored as null, so the checks below treat it like a missing one.
		if(_description != null && !_description.isEmpty())
		    setDescription(_description);
		else
		    setDescription(null);
		setAlbumArtistName(_albumArtistName);
		setAlbumReleaseDate(_albumReleaseDate);
		if(_wherefrom == TracksFromWhichFragmentClass.FROM_PLAYLISTS){
			changeFragment = new TracksDescriptionAlbumsMainFragment(_wherefrom);
			isWaitForFavDataBack = true;
			if(description == null||description.equals("")){
				 Tidal.getPlaylist(_uuid);
			}
		}
		else
		{
			changeFragment = new TracksDescriptionAlbumsMainFragment(_wherefrom);
			isWaitForFavDataBack = true;
			if(description == null||description.equals("")){
				Tidal.getAlbum(albumId);
			}
		}

		if (context.isFinishing()) {
			return;
		}

		// backupParams gets the stored cover url and the normalized description rather than the
		// raw arguments.
		changeFragment.backupParams(_wherefrom, _title, coverurl, _uuid, albumsId,
				artistAlbumsId,description,_tidalShareUrl,_albumArtistName,_albumReleaseDate,_albumCopyRight,IsOwnPlayListTrack);
		

		context.switchContent(changeFragment, _title);
		switch (_wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			Tidal.getPlaylistTracks(_uuid, "INDEX", "ASC", 9999, 0);
			setTidalShareUrl(_tidalShareUrl);
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			TidalMainActivity.titleArtist.setVisibility(View.VISIBLE);
			TidalMainActivity.titleArtist.setText(getAlbumArtistName());
			Tidal.getAlbumTracks(albumsId, 9999, 0);
			setTidalShareUrl(_tidalShareUrl);
			Log.d(TAG, "tadilshareurl1 is:"+getTidalShareUrl());
			break;
		}
	}

    /**
     * Only updates the static source type, cover, title and artist from a playback item; it
     * neither switches fragments nor requests tracks.
     */
    public void changeAlbumFragment(int _wherefrom, Context context, SyncMediaItem item) {
        Log.i(TAG, "changeAlbumFragment() changeToFragment: album");

        TracksFragment.setWherefrom(_wherefrom);
        TracksFragment.setCoverurl(item.getCoverUrl());
        TracksFragment.setCoverExplain(item.getAlbum());
       
        TracksFragment.setAlbumArtistName(item.getArtist());
    }
	/**
	 * Brings the favorite labels in popMenuList in line with the stored state. The Tidal entry
	 * reads Remove when MyMusicDatamanager lists the playlist (by Uuid) or album (by albumId), and
	 * the other favorite entry reads Remove when the MyMusicDataListInfo lists hold the same title
	 * and id. Each rewrite updates favTidal or favSonica, refreshes the popup and notifies
	 * mSelectFavdialog. The icon is recomputed at the end. popMenuList, popupMenu and mContext
	 * must already be set.
	 */
	public void fitFav() {
		Log.d(TAG, "the fitfav called!");
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			for (int i = 0; i < popMenuList.size(); i++) {
				String item = popMenuList.get(i);
				if (item.equals(mContext.getResources().getString(
						R.string.tidal_Add_to_favorites))
						&& MyMusicDatamanager.getInstance().IsFavPlayList(Uuid)) {
					popMenuList
							.set(i, mContext
									.getResources()
									.getString(
											R.string.tidal_Remove_from_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favTidal = true;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				} else if (item.equals(mContext.getResources().getString(
						R.string.tidal_Remove_from_favorites))
						&& !MyMusicDatamanager.getInstance().IsFavPlayList(
								Uuid)) {

					popMenuList.set(i, mContext.getResources().getString(
							R.string.tidal_Add_to_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favTidal = false;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				}
				if(item.equals(mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites)) 
						&& getCoverExplain() != null 
						&& isFavPlayListDataSonica(getCoverExplain(),"playlist",getUuid()))
				{
					popMenuList.set(i, mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favSonica = true;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				}else if(item.equals(mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites)) 
						&& (getCoverExplain() == null || !isFavPlayListDataSonica(getCoverExplain(),"playlist",getUuid())))
				{
					popMenuList.set(i, mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favSonica = false;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				}
			}
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			for (int i = 0; i < popMenuList.size(); i++) {
				String item = popMenuList.get(i);
				if (item.equals(mContext.getResources().getString(
						R.string.tidal_Add_to_favorites))
						&& MyMusicDatamanager.getInstance()
								.IsFavAlbum(albumId)) {
					popMenuList
							.set(i, mContext
									.getResources()
									.getString(
											R.string.tidal_Remove_from_favorites));

					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favTidal = true;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				} else if (item.equals(mContext.getResources().getString(
						R.string.tidal_Remove_from_favorites))
						&& !MyMusicDatamanager.getInstance().IsFavAlbum(
								albumId)) {

					popMenuList.set(i, mContext.getResources().getString(
							R.string.tidal_Add_to_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favTidal = false;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				}
				if(item.equals(mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites)) 
						&& getCoverExplain() != null 
						&& isFavAlbumDataSonica(getCoverExplain(),"album",(getAlbumId()+"")))
				{
					popMenuList.set(i, mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favSonica = true;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				}else if(item.equals(mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites)) 
						&& (getCoverExplain() == null || !isFavAlbumDataSonica(getCoverExplain(),"album",(getAlbumId()+"")))){
					popMenuList.set(i, mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites));
					popupMenu.setMenuListData(popMenuList);
					popupMenu.notifyDataChanged();
					favSonica = false;
					if(mSelectFavdialog != null)
						mSelectFavdialog.NotifyFavStateChange();
				}

			}
			break;
		}
		setAlbumOrPlaylistFavIcon();
	}
	/**
	 * Sets the header icon to faved or plain and then calls fitFav. fitFav ends in
	 * setAlbumOrPlaylistFavIcon, which sets the icon again from the stored favorite state. Nothing
	 * happens before the header has been built.
	 */
	public void setAlubmOrPlaylistFavIcon(boolean isFaved){

		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			if(isFaved){
				if(tracks_favorite != null){
					btn_favorite.setImageResource(R.drawable.tidal_artist_faved);
					fitFav();
				}
			}else{
				if(tracks_favorite != null){
					btn_favorite.setImageResource(R.drawable.tidal_track_fav);
					fitFav();
				}
			}
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			if(isFaved){
				if(tracks_favorite != null){
					btn_favorite.setImageResource(R.drawable.tidal_artist_faved);
					fitFav();
				}
			}else{
				if(tracks_favorite != null){
					btn_favorite.setImageResource(R.drawable.tidal_track_fav);
					fitFav();
				}
			}
			break;
		}
	}
	/**
	 * Recomputes favTidal from MyMusicDatamanager and favSonica through updateFavSonica. The faved
	 * icon shows when either is true and the plain one only when both are false.
	 */
	public void setAlbumOrPlaylistFavIcon()
	{
	    Log.d(TAG, "setAlbumOrPlaylistFavIcon favsonica:favtidal is "+favSonica+":"+favTidal);
		Log.d(TAG, "the fitfav called!");
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			if (MyMusicDatamanager.getInstance().IsFavPlayList(Uuid)) {
				favTidal = true;
				if(mSelectFavdialog != null)
					mSelectFavdialog.NotifyFavStateChange();
			}
			else{
				favTidal = false;
				if(mSelectFavdialog != null)
					mSelectFavdialog.NotifyFavStateChange();
			}
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			if (MyMusicDatamanager.getInstance().IsFavAlbum(albumId)) {
				favTidal = true;
				if(mSelectFavdialog != null)
					mSelectFavdialog.NotifyFavStateChange();
			}else if(!MyMusicDatamanager.getInstance().IsFavAlbum(albumId)){
				favTidal = false;
				if(mSelectFavdialog != null)
				mSelectFavdialog.NotifyFavStateChange();
			}
			break;
		}
		
		updateFavSonica();
		  if(!favSonica && !favTidal){
			  if(tracks_favorite != null){
					btn_favorite.setImageResource(R.drawable.tidal_track_fav);
				}
		  }else{
			  if(tracks_favorite != null){
					btn_favorite.setImageResource(R.drawable.tidal_artist_faved);
				}
		  }

	}
	
	/**
	 * True when any music set in MyMusicListInfo is named exactly favName; a null list or name
	 * gives false.
	 */
	public static  boolean isFavSonica(String favName)
	{
	    boolean ret = false;
	    List<MusicSet> musicSets = MyMusicListInfo.getInstance().getmusicSetList();
        if (musicSets != null && favName != null) {
            for(MusicSet m : musicSets)
            {
                    if(m.getMusicSetName().equals(favName))
                            ret = true;
            }
        }
        return ret;
	}

	/**
	 * A playlist counts only when one saved entry matches both the title and the id string. A null
	 * title or id, or a null list, gives false.
	 */
	public static boolean isFavPlayListDataSonica(String title,String type,String id_str)
	{
		boolean isFav = false;
		List<SwpFavoriteDataClass> playlist = MyMusicDataListInfo.getInstance().getPlaylistList();
		if(title == null || id_str == null)
			return isFav;
		for(int i = 0;i < (playlist != null?playlist.size():0);i++)
		{
			if(playlist.get(i).getTitle().equals(title) && playlist.get(i).getId_str().equals(id_str))
				return true;
		}
		return isFav;
	}
	/**
	 * Same match for albums; callers pass the album id as decimal text, so album 42 is looked up
	 * as "42".
	 */
	public static boolean isFavAlbumDataSonica(String title,String type,String id_str)
	{
		boolean isFav = false;
		List<SwpFavoriteDataClass> album = MyMusicDataListInfo.getInstance().getAlbumList();
		if(title == null || id_str == null)
			return isFav;
		for(int i = 0;i < (album != null?album.size():0);i++)
		{
			if(album.get(i).getTitle().equals(title) && album.get(i).getId_str().equals(id_str))
				return true;
		}
		return isFav;
	}
	/**
	 * Resets favSonica, then sets it again from the playlist list (title plus Uuid) or the album
	 * list (title plus album id as text) for the current source, and notifies mSelectFavdialog.
	 */
	public void updateFavSonica(){
		favSonica = false;
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			Playlist p = new Playlist();
			 if (getCoverExplain() != null
		                && getCoverExplain().length() > 0)
		        {

				 p.setTitle(getCoverExplain());
		        }
			p.setUuid(getUuid());
			Tidal.getPlaylistCoverUrl(getCoverurl());
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
			Album a = new Album();
			a.setId(getAlbumId());
			 if (getCoverExplain() != null
		                && getCoverExplain().length() > 0)
		        {

				 a.setTitle(getCoverExplain());
				 a.setAlbumCover(getCoverurl());
		        }
			Tidal.getAlbumCoverUrl(getCoverurl());
			break;
		}
		switch (getWherefrom()) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			favSonica = isFavPlayListDataSonica(getCoverExplain(),"playlist",getUuid());
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			favSonica = isFavAlbumDataSonica(getCoverExplain(),"album",(getAlbumId()+""));
			break;
		}
		if(mSelectFavdialog != null)
		mSelectFavdialog.NotifyFavStateChange();
	}
	/**
	 * Sets the header icon from the Tidal favorite state alone and then calls fitFav. Exceptions,
	 * such as popMenuList not being built yet, are printed and ignored.
	 */
	public void setAlbumOrPlaylistFav() {
		try {
			switch (wherefrom) {
			case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
				if (tracks_favorite != null && MyMusicDatamanager.getInstance().IsFavPlayList(Uuid)) {
					btn_favorite.setImageResource(R.drawable.tidal_artist_faved);
					fitFav();
				}
				else{
					if(tracks_favorite != null){
						btn_favorite.setImageResource(R.drawable.tidal_track_fav);
						fitFav();
					}
				}
				break;
			case TracksFromWhichFragmentClass.FROM_ALBUMS:
			case TracksFromWhichFragmentClass.FROM_APPEARSON:
			case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
				if (tracks_favorite != null && MyMusicDatamanager.getInstance().IsFavAlbum(albumId)) {
					btn_favorite.setImageResource(R.drawable.tidal_artist_faved);
					fitFav();
				}else{
					if(tracks_favorite != null){btn_favorite
						.setImageResource(R.drawable.tidal_track_fav);
					fitFav();}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the Tidal favorite. An existing favorite gets the plain icon and a
	 * TidalDeleteOrRemoveDialog to confirm removal (type 0 with the Uuid, type 1 with the album
	 * id). A new favorite is posted through Tidal and the icon set to faved.
	 */
	private void FavoritOrRemove() {
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			if (MyMusicDatamanager.getInstance().IsFavPlayList(Uuid)) {
				setAlubmOrPlaylistFavIcon(false);

				new TidalDeleteOrRemoveDialog(mContext,
						R.style.tidal_longclick_dialog, 0,
						Uuid, -1).show();
			} else {
				Tidal.postUserFavoritePlaylist(Uuid);
				setAlubmOrPlaylistFavIcon(true);
			}
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			if (MyMusicDatamanager.getInstance().IsFavAlbum(albumId)) {
				setAlubmOrPlaylistFavIcon(false);
				new TidalDeleteOrRemoveDialog(mContext,
						R.style.tidal_longclick_dialog, 1, albumId,
						-1).show();
			} else {
				Tidal.postUserFavoriteAlbum(albumId);
				setAlubmOrPlaylistFavIcon(true);
			}
			break;
		}

	}

	/**
	 * Returns the first Track that allows streaming, or else the first item whatever it is. The
	 * list must not be empty; the queue handlers check that before calling.
	 */
	public static SyncMediaItem getFirstAllowStreamedTrack(List<SyncMediaItem> tracks){
		for (SyncMediaItem track : tracks) {
			if (track instanceof Track && ((Track) track).isAllowStreaming()) {
				return (Track) track;
			}
		}
		return tracks.get(0);
	}
	/**
	 * One listener, kept for the fragment, for the activity's more button.
	 */
	View.OnClickListener mOnClickListener = new PopdownOnClickListener();
	/**
	 * Builds popMenuList in display order and a new TidalPopupMenu 233 dp wide, then wires the
	 * activity's more button to toggle it. For an album that is not a favorite the menu is: Queue
	 * as next, Queue as last, Add to playlist, Add to sonica playlist, Add to favorites, Add to
	 * sonica favorites, Show artist, Share. The second favorite entry always starts as Add, and
	 * fitFav corrects it when the popup opens.
	 */
	private void showView() {
		popMenuList = new ArrayList<String>();
		popMenuList.add(getResources().getString(R.string.tidal_Queue_as_next));
		popMenuList.add(getResources().getString(R.string.tidal_Queue_as_last));

		if (IsOwnPlayListTrack) {
			popMenuList.add(getResources().getString(R.string.tidal_rename_playlist));
			popMenuList.add(getResources().getString(R.string.tidal_delete_playlist));
			if (isEditmode) {
				popMenuList.add(getResources().getString(R.string.tidal_play_queue_menu_exit_edit_mode));
			} else {
				popMenuList.add(getResources().getString(R.string.tidal_play_queue_menu_enter_edit_mode));
			}

			popMenuList.add(getResources().getString(R.string.tidal_Add_to_playlist));
		} else {
			popMenuList.add(getResources().getString(R.string.tidal_Add_to_playlist));
		}
		popMenuList.add(getResources().getString(R.string.tidal_Add_to_sonica_playlist));
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			if (MyMusicDatamanager.getInstance().IsFavPlayList(Uuid))
				popMenuList.add(getResources().getString(R.string.tidal_Remove_from_favorites));
			else
				popMenuList.add(getResources().getString(R.string.tidal_Add_to_favorites));
			popMenuList.add(getResources().getString(R.string.tidal_Add_to_sonica_favorites));
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			if (MyMusicDatamanager.getInstance().IsFavAlbum(albumId))
				popMenuList.add(getResources().getString(R.string.tidal_Remove_from_favorites));
			else
				popMenuList.add(getResources().getString(R.string.tidal_Add_to_favorites));
			popMenuList.add(getResources().getString(R.string.tidal_Add_to_sonica_favorites));
			popMenuList.add(getResources().getString(R.string.tidal_Show_artist));
			break;
		}
		popMenuList.add(getResources().getString(R.string.tidal_Share));

		popupMenu = new TidalPopupMenu(TidalMainActivity.mContext, popMenuList,
				dip2px(233));
		
		// Clicks are resolved by the label at the position, not by index, so entries can change
		// order or be left out without touching this code; out-of-range positions are only logged.
		popupMenu.getMenuList().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "popupMenu onItemClick: " + position);
						if (position >= 0 && position < popMenuList.size()) {
							Log.i(TAG, "popMenuList position is " + popMenuList.get(position));
							if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Queue_as_next))) {
								// Volume rows are stripped so that only real tracks are queued.
								playingTrackList = getPlayItemList(tracklist);
								if (playingTrackList == null) {
									Log.w(TAG, "playingTrackList == null errro ");
									return;
								}

							    List<SyncMediaItem> trackList = new ArrayList<SyncMediaItem>(playingTrackList);
							    // The tracks go to the playlist currently being synced when its id
							    // is non-empty; otherwise a new id is made from the current time.
							    String playListId = "" + System.currentTimeMillis();
							    
							    if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
							        playListId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
									}
							    
		                        // The queue holds at most 5000 items, and more than 5000 tracks
		                        // are refused outright. When the room left is positive but smaller
		                        // than the list, nothing is added and a warning names the room;
		                        // for example, 4990 queued and 20 tracks leaves 10. When the room
		                        // is zero or less the tracks are still passed on, only without the
		                        // confirmation toast.
		                        if (trackList.size() > 5000) {
		                            SwpToast.makeText(getActivity(), R.string.toast_multi_play_next_over_limit, 1).show();
		                        } else {
							    int remainItem = 5000 - IndexCal.getPlaylistCount();
							    if (remainItem > 0 && remainItem < trackList.size()) {
							        final Toast toast = SwpToast.makeText(getActivity(),
							                String.format(getResources().getString(R.string.toast_play_next_over_limit),remainItem),
							                Toast.LENGTH_LONG);
							        toast.show();
							        // Showing the toast again at each one-second tick and at the
							        // end keeps the warning on screen longer than a single long
							        // toast.
							        new CountDownTimer(2000, 1000)
							        {
							            public void onTick(long millisUntilFinished){
							                toast.show();
							            }
							            public void onFinish(){
							                toast.show();
							            }
							        }.start();
							    }
							    else if (!trackList.isEmpty()) {
                                    // This branch passes -1 where Queue as last passes -2; apart
                                    // from that value and the toast texts, the two branches run
                                    // the same steps.
                                    PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(trackList,
                                            getFirstAllowStreamedTrack(trackList), playListId, -1));
                                    if (remainItem > 0) {
                                        // toast to inform add to play queue completely
                                        Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
							        }
							    }
		                        }

							} else if (popMenuList.get(position).equals(
									getResources().getString(
											R.string.tidal_Queue_as_last))) {
								playingTrackList = getPlayItemList(tracklist);
								if (playingTrackList == null) {
									Log.w(TAG, "playingTrackList == null errro ");
									return;
								}
								List<SyncMediaItem> trackList = new ArrayList<SyncMediaItem>(playingTrackList);
							    String playListId = "" + System.currentTimeMillis();
							    
							    if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
							        playListId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
									}
							    
		                        if (trackList.size() > 5000) {
		                            SwpToast.makeText(getActivity(), R.string.toast_multi_play_last_over_limit, 1).show();
		                        } else {
							    int remainItem = 5000 - IndexCal.getPlaylistCount();
							    if (remainItem > 0 && remainItem < trackList.size()) {
							        final Toast toast = SwpToast.makeText(getActivity(),
	                                        String.format(getResources().getString(R.string.toast_play_last_over_limit), remainItem),
	                                        Toast.LENGTH_LONG);
	                                toast.show();
	                                new CountDownTimer(2000, 1000)
	                                {
	                                    public void onTick(long millisUntilFinished){
	                                        toast.show();
	                                    }
	                                    public void onFinish(){
	                                        toast.show();
	                                    }
	                                }.start();
							    }
							    else if (!trackList.isEmpty()) {
                                    PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(trackList,
                                            getFirstAllowStreamedTrack(trackList), playListId, -2));
                                    if (remainItem > 0) {
                                        // toast to inform add to play queue completely
                                        Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
		                        }
							    }
		                        }
							    
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_rename_playlist))) {
								// The rename dialog gets the playlist Uuid and the current title;
								// a failure to show it is ignored.
								TidalPlaylistRenameDialog rename_dialog = new TidalPlaylistRenameDialog(
										mContext, R.style.tidal_longclick_dialog,
										Uuid, coverExplain);
								try {
									rename_dialog.show();
								} catch (Exception e) {
								}
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_delete_playlist))) {
								// The popup is dismissed before the dialog opens, and the dialog
								// gets the own playlist looked up by Uuid.
								popupMenu.dismiss();
								Playlist item = MyMusicDatamanager.getInstance()
										.getOwnPlayListByUuid(Uuid);
								TidalDeleteOrRemoveDialog delete_dialog = new TidalDeleteOrRemoveDialog(
										mContext, R.style.tidal_longclick_dialog,
										item, 0, true);
								try {
									delete_dialog.show();
								} catch (Exception e) {
								}
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_play_queue_menu_enter_edit_mode))) {
								EnterEditmode();
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_play_queue_menu_exit_edit_mode))) {
								ExitEditmode();
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Add_to_playlist))) {
								// The user's playlists are fetched on a worker thread, which polls
								// every 50 ms until MyMusicDatamanager reports them ready. It then
								// posts MSG_ADD_TO_PLAYLIST_READY so the dialog opens on the main
								// thread. An empty tracklist only shows a hint.
								if (tracklist != null
										&& tracklist.size() != 0) {
									Runnable runnable = new Runnable() {

										@Override
										public void run() {
											Tidal.getUserPlaylistsForAddTracks(
													"DATE", "DESC", 9999, 0);

											while (!MyMusicDatamanager
													.getInstance()
													.isReadyAddTrackToPlaylist()) {
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}

											mTracksFragmentHandler
													.sendEmptyMessage(MSG_ADD_TO_PLAYLIST_READY);
										}
									};
									new Thread(runnable).start();
								} else {
									Toast.makeText(
											mContext,
											R.string.tidal_add_empty_playlist_to_playlist_hint,
											Toast.LENGTH_SHORT).show();
								}
							} 
							else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Add_to_sonica_playlist))) {
								// Each real track is wrapped in a SyncMediaItem, and the list is
								// handed to MusicMoreFavActivity through its static setter before
								// the activity starts. The title goes in "name", and for albums
								// the artist goes in "info".
								playingTrackList = getPlayItemList(tracklist);
								if (playingTrackList == null) {
									Log.w(TAG, "playingTrackList == null errro ");
									return;
								}
								List<SyncMediaItem> trackList = new ArrayList<SyncMediaItem>();
								for(Track track : playingTrackList)
								{
									trackList.add(new SyncMediaItem(track));
								}
							    Intent intent = new Intent(mContext, MusicMoreFavActivity.class);
							    intent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.getTidalsongfav());
							    switch (wherefrom) {
						case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
						    intent.putExtra("name", getCoverExplain());
						    break;
						case TracksFromWhichFragmentClass.FROM_ALBUMS:
						case TracksFromWhichFragmentClass.FROM_APPEARSON:
						case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:

						    intent.putExtra("name", getCoverExplain());
						    intent.putExtra("info",getAlbumArtistName());
						    break;
								}
							    MusicMoreFavActivity.setMusicMoreMusicList(trackList);
							    mContext.startActivity(intent);

							    if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity) {
							        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
							    } else if (mContext instanceof Activity) {
							        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
							    } else {
							        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
							    }
							}
							else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Add_to_sonica_favorites))) {
								// Builds an Album (id, plus title and cover when the title is
								// non-empty) for albums, or a Playlist (title and Uuid) for
								// playlists. It resolves the cover url and saves the favorite
								// through FavoriteControl, with true meaning add.
								playingTrackList = getPlayItemList(tracklist);
								if (playingTrackList == null) {
									Log.w(TAG, "playingTrackList == null errro ");
									return;
								}
								List<SyncMediaItem> trackList = new ArrayList<SyncMediaItem>();
								String coverUrl = "";
								for(Track track : playingTrackList)
								{
									trackList.add(new SyncMediaItem(track));
								}
							    Intent intent = new Intent(mContext, MusicMoreFavActivity.class);
							    Object mFavoriteDataClass = null;
							    intent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.getTidalsongfav());
							    if( wherefrom == TracksFromWhichFragmentClass.FROM_ALBUMS)
							    {
							    	mFavoriteDataClass = new Album();
							    	((Album)mFavoriteDataClass).setId(getAlbumId());
							        if (getCoverExplain() != null
							                && getCoverExplain().length() > 0)
							        {

							        	((Album)mFavoriteDataClass).setTitle(getCoverExplain());
							        	((Album)mFavoriteDataClass).setAlbumCover(getCoverurl());
							        }
							        coverUrl = Tidal.getAlbumCoverUrl(getCoverurl());
							    }else if(wherefrom == TracksFromWhichFragmentClass.FROM_PLAYLISTS)
							    {
							    	mFavoriteDataClass = new Playlist();
							        if (getCoverExplain() != null
							                && getCoverExplain().length() > 0)
							        {

							        	((Playlist)mFavoriteDataClass).setTitle(getCoverExplain());
							        	
							        }
							        ((Playlist)mFavoriteDataClass).setUuid(getUuid());
							        coverUrl = Tidal.getPlaylistCoverUrl(getCoverurl());
							    }
							    switch (wherefrom) {
							    case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
							        intent.putExtra("name", getCoverExplain());
							        FavoriteControl.favoriteTidalPlaylistOrAlbum("playlist", mFavoriteDataClass, coverUrl, true);
							        break;
								case TracksFromWhichFragmentClass.FROM_ALBUMS:
								case TracksFromWhichFragmentClass.FROM_APPEARSON:
								case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:

								    intent.putExtra("name", getCoverExplain());
								    intent.putExtra("info",getAlbumArtistName());
								    FavoriteControl.favoriteTidalPlaylistOrAlbum("album", mFavoriteDataClass, coverUrl, true);
								    break;
								}
								
							}else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Remove_from_sonica_favorites))) {
								// Builds the same favorite object as the add branch and passes it
								// to FavoriteControl with false.
								List<String> ids = new ArrayList<String>();

								String coverUrl = "";
								ids.add(getCoverExplain());
								Object mFavoriteDataClass = null;
								if( wherefrom == TracksFromWhichFragmentClass.FROM_ALBUMS)
								{
									mFavoriteDataClass = new Album();
							    	((Album)mFavoriteDataClass).setId(getAlbumId());
							        if (getCoverExplain() != null
							                && getCoverExplain().length() > 0)
							        {

							        	((Album)mFavoriteDataClass).setTitle(getCoverExplain());
							        	((Album)mFavoriteDataClass).setAlbumCover(getCoverurl());
							        }
							        coverUrl = Tidal.getAlbumCoverUrl(getCoverurl());
							    }else if(wherefrom == TracksFromWhichFragmentClass.FROM_PLAYLISTS)
							    {
							    	mFavoriteDataClass = new Playlist();
							        if (getCoverExplain() != null
							                && getCoverExplain().length() > 0)
							        {

							        	((Playlist)mFavoriteDataClass).setTitle(getCoverExplain());
							        	
							        }
							        ((Playlist)mFavoriteDataClass).setUuid(getUuid());
							        coverUrl = Tidal.getPlaylistCoverUrl(getCoverurl());
							    }
								switch (wherefrom) {
								case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
									FavoriteControl.favoriteTidalPlaylistOrAlbum("playlist", mFavoriteDataClass, coverUrl, false);
									break;
								case TracksFromWhichFragmentClass.FROM_ALBUMS:
								case TracksFromWhichFragmentClass.FROM_APPEARSON:
								case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
									FavoriteControl.favoriteTidalPlaylistOrAlbum("album", mFavoriteDataClass, coverUrl, false);
									break;
								}
							}else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Remove_from_favorites))) {
								// Both Tidal favorite labels lead to FavoritOrRemove, which reads
								// the real favorite state instead of the label.
								Log.d(TAG, "==========>tidal_Remove_from_favorites!");
								FavoritOrRemove();
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Add_to_favorites))) {
								FavoritOrRemove();
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(
													R.string.tidal_Show_artist))) {
								// The artist id goes through Artistfragment's static setter. The
								// artist page is then switched in and the sliding menu closed so
								// it is visible.
								if (wherefrom == TracksFromWhichFragmentClass.FROM_ALBUMS || wherefrom == TracksFromWhichFragmentClass.FROM_APPEARSON || wherefrom == TracksFromWhichFragmentClass.FROM_EPANDSINGLES) {
									Artistfragment.setArtistId(getMartistAlbumsId());
									Artistfragment artistfragment = new Artistfragment();
									((TidalMainActivity) TidalMainActivity.mContext)
											.switchContent(artistfragment, "artist");
									((TidalMainActivity) TidalMainActivity.mContext)
											.getSlidingMenu().showContent();

								}
							} else if (popMenuList
									.get(position)
									.equals(getResources()
											.getString(R.string.tidal_Share))) {
								// Tablets use SharePadActivity and phones ShareActivity. For both
								// sources, url and playUrl come from the first entry of tracklist,
								// or are empty strings when it has none, and the image is the
								// resolved cover url.
								Intent intent = ApplicationManager.getInstance().isTablet() ? new Intent(
										TidalMainActivity.mContext,
										SharePadActivity.class)
										: new Intent(TidalMainActivity.mContext,
												ShareActivity.class);

								intent.putExtra("type", "album");
	                            switch (wherefrom) {
						case TracksFromWhichFragmentClass.FROM_ALBUMS:
						case TracksFromWhichFragmentClass.FROM_APPEARSON:
						case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:

							intent.putExtra("type", "album");

							intent.putExtra("from", "tidal");
							String coverurl = Tidal.getAlbumCoverUrl(getCoverurl());
							intent.putExtra("image", coverurl);
							intent.putExtra("track", "");
							intent.putExtra("album", getCoverExplain());
							intent.putExtra("artist", getAlbumArtistName());

							if (tracklist != null && tracklist.size() > 0) {
								intent.putExtra("url", tracklist.get(0)
										.getShareUrl());
								intent.putExtra("playUrl", tracklist.get(0)
										.getPlayUrl());
							} else {
								intent.putExtra("url", "");
								intent.putExtra("playUrl", "");
							}
							break;
						case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
							intent.putExtra("type", "playlist");

							intent.putExtra("from", "tidal");
							String image = Tidal.getPlaylistCoverUrl(getCoverurl());
							intent.putExtra("image", image);
                                    intent.putExtra("track", "");
							intent.putExtra("album", getCoverExplain());
							intent.putExtra("artist", getAlbumArtistName());

							if (tracklist != null && tracklist.size() > 0) {
								intent.putExtra("url", tracklist.get(0)
										.getShareUrl());
								intent.putExtra("playUrl", tracklist.get(0)
										.getPlayUrl());
							} else {
								intent.putExtra("url", "");
								intent.putExtra("playUrl", "");
							}
							break;
                                }

								// Tablets open with no animation; phones slide in from the bottom.
								startActivity(intent);

								if (ApplicationManager.getInstance().isTablet()) {
								    ((Activity) TidalMainActivity.mContext)
									    .overridePendingTransition(
										    R.anim.activity_anim_null,
										    R.anim.activity_anim_null);
							}
								else{
								    ((Activity) TidalMainActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
								}
							}
							// Every handled entry ends by closing the popup, except the early
							// returns above for a null track list.
							popupMenu.dismiss();

						} else {
							Log.d(TAG, "position errro " + position);
						}
					}
				});
		// The more button lives in the activity layout, so the fragment takes it over on each
		// resume and onPause hides it.
		moreBtn = (ImageButton) ((TidalMainActivity) TidalMainActivity.mContext)
				.findViewById(R.id.tidal_search_popdown);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * Toggles the popup from the more button. fitFav runs before showing so the favorite labels
	 * match the current state.
	 */
	class PopdownOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tidal_search_popdown)
			{
				Log.i(TAG, "tidal_popdown is clicked");
				if (popupMenu.isShowing()) {
					Log.i(TAG, "dismissPopup.");
					popupMenu.dismiss();
				} else {
					Log.i(TAG, "showPopup." + IsOwnPlayListTrack);
					fitFav();
					Log.i(TAG, "height: " + popupMenu.getHeight() + ", width: " + popupMenu.getWidth());
					popupMenu.show(view);
				}
			}
		}
		
	}
	/**
	 * Records the first visible position and the top offset of its row. For example, row 5 drawn
	 * 30 px above the list edge gives 5 and -30, which restoreScrollY can put back.
	 */
	public void saveScrollY() {
		if(tracksListView == null)
			return;
		mScrollY = tracksListView.getFirstVisiblePosition();
		if(tracksListView.getChildAt(0) != null)
		moffset = tracksListView.getChildAt(0).getTop();
		else
			moffset = 0;
		Log.d(TAG, "saveScrollY mScrolly is "+mScrollY+":"+moffset);
		
	}

	/**
	 * Restores only a non-zero saved position; at position 0 the list is left where it is, even if
	 * the first row was partly scrolled.
	 */
	public void restoreScrollY(){
		if(tracksListView == null)
			return;
		if(mScrollY != 0){
		tracksListView.setSelectionFromTop(mScrollY, moffset);
		Log.d(TAG, "restoreScrollY mScrolly is "+mScrollY+":"+moffset);
		}
	}

	/**
	 * Turns drag reordering on. The menu label becomes the exit entry, drag is enabled and fast
	 * scroll disabled, and the adapter redraws every row with the drag-sort layout. The
	 * description fragment gets MSG_ENTER_EDIT_MODE when its handler exists.
	 */
	public void EnterEditmode() {
		for (int i = 0; i < popMenuList.size(); i++) {
			if (popMenuList.get(i).equals(
					getResources().getString(
							R.string.tidal_play_queue_menu_enter_edit_mode))) {
				popMenuList.set(i, getResources().getString(
						R.string.tidal_play_queue_menu_exit_edit_mode));
			}
		}
		popupMenu.setMenuListData(popMenuList);
		popupMenu.notifyDataChanged();
		isEditmode = true;
		if(tracksListView != null){
			tracksListView.setDragEnabled(true);
			tracksListView.setFastScrollEnabled(false);
		}
		if(mTracksListViewAdapter != null)
		mTracksListViewAdapter.notifyDataSetChanged();
		if (TracksDescriptionAlbumsMainFragment.myHandler != null)
			TracksDescriptionAlbumsMainFragment.myHandler
					.sendEmptyMessage(TracksDescriptionAlbumsMainFragment.MSG_ENTER_EDIT_MODE);
	}

	/**
	 * Turns drag reordering off, restores the enter label and fast scroll, and redraws the rows in
	 * the normal layout.
	 */
	public void ExitEditmode() {
		isEditmode = false;
		for (int i = 0; i < popMenuList.size(); i++) {
			if (popMenuList.get(i).equals(
					getResources().getString(
							R.string.tidal_play_queue_menu_exit_edit_mode))) {
				popMenuList.set(i, getResources().getString(
						R.string.tidal_play_queue_menu_enter_edit_mode));
			}
		}
		popupMenu.setMenuListData(popMenuList);
		popupMenu.notifyDataChanged();
		isEditmode = false;
		if(tracksListView != null){
			tracksListView.setDragEnabled(false);
			tracksListView.setFastScrollEnabled(true);
		}
		if(mTracksListViewAdapter != null)
		mTracksListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a share text of a fixed lead-in, the title, a space and the stored share url, with the
	 * lead-in naming a playlist or an album, then starts the activity.
	 */
	private void setIntentForShare(Intent intent) {
		Log.d(TAG, "CoverExplain is:" + getCoverExplain());
		Log.d(TAG, "TidalShareUrl is:" + getTidalShareUrl());
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			intent.putExtra("tidaltrackplaylistshare", true);
			intent.putExtra("tidalsharecontent",
					"Check out this playlist in TIDAL:" + getCoverExplain() + " " + getTidalShareUrl());
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			intent.putExtra("tidaltrackplaylistshare", true);
			intent.putExtra("tidalsharecontent",
					"Check out this album in TIDAL:" + getCoverExplain() + " " + getTidalShareUrl());
			break;
		}
		startActivity(intent);
	}

	/**
	 * Converts dp to pixels with the display density, adding 0.5 so the truncating cast rounds to
	 * nearest. For example, 240 dp at density 2.0 gives 480.5 and then 480, and at 1.5 gives 360.5
	 * and then 360.
	 */
	public static int dip2px(float dpValue) {
		final float scale = TidalMainActivity.mContext.getResources()
				.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Writes the static titletag, so the value is shared by every instance.
	 */
	public void setTitleTag(String _tag) {
		this.titletag = _tag;
	}

	public String getTitleTag() {
		return titletag;
	}
	
	public static void setTidalShareUrl(String url){
		tidalshareurl = url;
	}
	
	public static String getTidalShareUrl(){
		return tidalshareurl;
	}
	
	public static void setCoverExplain(String _coverExplain){
		coverExplain = _coverExplain;
	}
	/**
	 * Logs the title on every read.
	 */
	public static String getCoverExplain(){
	    Log.d(TAG, "the coverExplain is "+coverExplain);
		return coverExplain;
	}
	
	public String getAlbumCopyRight(){
		return albumCopyRight;
	}
	
	public static void setAlbumCopyRight(String _setAlbumCopyRight){
		albumCopyRight = _setAlbumCopyRight;
	}
	
	public static void setCoverurl(String _coverurl){
		coverurl = _coverurl;
	}
	public String getCoverurl(){
		return coverurl;
	}
	
	public static String getDescription(){
		return description;
	}
	
	public static void setDescription(String _description){
		description = _description;
	}
	public static String getUuid(){
		return Uuid;
	}
	
	public static void setUuid(String _Uuid){
		Uuid = _Uuid;
	}
	
	public Integer getAlbumId(){
		return albumId;
	}
	
	public static void setAlbumId(Integer _albumId){
		albumId = _albumId;
	}
	
	public static String getAlbumArtistName(){
		return albumArtistName;
	}
	
	public static void setAlbumArtistName(String _setAlbumArtistName){
		albumArtistName = _setAlbumArtistName;
	}
	
	public String getAlbumReleaseDate(){
		return albumReleaseDate;
	}
	
	public static void setAlbumReleaseDate(String _albumReleaseDate){
		albumReleaseDate = _albumReleaseDate;
	}
	public static int getWherefrom() {
		return wherefrom;
	}

	public static void setWherefrom(int wherefrom) {
		TracksFragment.wherefrom = wherefrom;
	}
	public List<Track> getTracklist() {
		return tracklist;
	}
	public void setTracklist(List<Track> tracklist) {
		this.tracklist = tracklist;
	}
	
	public static Integer getMartistAlbumsId(){
		return martistAlbumsId;
	}
	
	public static void setMartistAlbumsId(Integer _setMartistAlbumsId){
		martistAlbumsId = _setMartistAlbumsId;
	}
	
	public static void setIsOwnPlayListTrack(boolean IsOwnPlayList) {
		IsOwnPlayListTrack = IsOwnPlayList;
	}
	
	public static TidalPopupMenu getPopupMenu(){
		return popupMenu;
	}
	
	public static void setPopupMenu(TidalPopupMenu _setPopupMenu){
		popupMenu = _setPopupMenu;
	}
	
	public static ArrayList<String> getPopMenuList(){
		return popMenuList;
	}
	
	public static void setPopMenuList(ArrayList<String> _setPopMenuList){
		popMenuList = _setPopMenuList;
	}
	
	/**
	 * True when the last album list had more than one volume; getView then numbers normal rows by
	 * each track's own number instead of by position.
	 */
	public boolean isIsHasVolume() {
		return IsHasVolume;
	}

	public void setIsHasVolume(boolean isHasVolume) {
		IsHasVolume = isHasVolume;
	}

	/**
	 * Handles the header buttons: play-all on either cover, share, and favorite.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tracks_item_cover_explain_playbutton) {
				Log.i(TAG, "play all is clicked");
				// Playback starts at the first track allowed to stream, in the list without volume
				// rows, at index 0, under the sync playlist id "tidal/playlists/" plus the Uuid. A
				// null or empty list only logs.
				playingTrackList = getPlayItemList(tracklist);
				if (playingTrackList != null && playingTrackList.size() > 0) {
					Track song = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(playingTrackList);
					Log.i(TAG, "the clicked item is: " + song.getTitle());
					SyncPlaylistId.setPlaylistId("tidal/playlists/" + getUuid());
					PlayAndSyncMusic.startPlayAllAndSyncMusic(TidalMainActivity.mContext,
							new PlayAndSyncMusic.PlaySyncParas(playingTrackList, song,
									SyncPlaylistId.getTidalPlaylistId(), -1, 0));
				} else {
					Log.i(TAG, "tracklist.size() <= 0");
				}
			} else if (id == R.id.tracks_item_album_cover_explain_playbutton) {
				Log.i(TAG, "album play all is clicked");
				// Same play-all for albums, with the sync playlist id "tidal/alubms/" plus the
				// album id.
				playingTrackList = getPlayItemList(tracklist);
				if (playingTrackList != null && playingTrackList.size() > 0) {
					Track song = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(playingTrackList);
					Log.i(TAG, "album the clicked item is: " + song.getTitle());
					SyncPlaylistId.setPlaylistId("tidal/alubms/" + getAlbumId());
					PlayAndSyncMusic.startPlayAllAndSyncMusic(TidalMainActivity.mContext,
							new PlayAndSyncMusic.PlaySyncParas(playingTrackList, song,
									SyncPlaylistId.getTidalPlaylistId(), -1, 0));
				} else {
					Log.i(TAG, "album tracklist.size() <= 0");
				}
			} else if (id == R.id.track_share_layout) {
				// Unlike the menu's share, this uses the stored share url and leaves playUrl
				// empty.
				Intent intent = ApplicationManager.getInstance().isTablet() ? new Intent(
						TidalMainActivity.mContext,
						SharePadActivity.class)
						: new Intent(TidalMainActivity.mContext,
								ShareActivity.class);

				intent.putExtra("type", "album");
				switch (wherefrom) {
				case TracksFromWhichFragmentClass.FROM_ALBUMS:
				case TracksFromWhichFragmentClass.FROM_APPEARSON:
				case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
					intent.putExtra("type", "album");
					intent.putExtra("from", "tidal");
					intent.putExtra("image", Tidal.getAlbumCoverUrl(getCoverurl()));
					intent.putExtra("track", "");
					intent.putExtra("album", getCoverExplain());
					intent.putExtra("artist", getAlbumArtistName());
					intent.putExtra("url", getTidalShareUrl());
					intent.putExtra("playUrl", "");
					break;
				case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
					intent.putExtra("type", "playlist");
					intent.putExtra("from", "tidal");
					intent.putExtra("image", Tidal.getPlaylistCoverUrl(getCoverurl()));
					intent.putExtra("track", "");
					intent.putExtra("album", getCoverExplain());
					intent.putExtra("artist", getAlbumArtistName());
					intent.putExtra("url", getTidalShareUrl());
					intent.putExtra("playUrl", "");
					break;
				}

				startActivity(intent);

				if (ApplicationManager.getInstance().isTablet()) {
					((Activity) TidalMainActivity.mContext)
							.overridePendingTransition(
									R.anim.activity_anim_null,
									R.anim.activity_anim_null);
				} else {
					((Activity) TidalMainActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
				}
			} else if (id == R.id.track_fav_layout) {
				// Opens the favorite chooser, kind 1 with the Uuid or kind 0 with the album id,
				// and keeps it in mSelectFavdialog so that favorite updates notify it.
				switch (wherefrom) {
				case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
					String playlistCoverUrl = Tidal.getPlaylistCoverUrl(getCoverurl());
					mSelectFavdialog = new SelectFavDialog(mContext,
							R.style.tidal_longclick_dialog_notitle, 1, Uuid,
							getCoverExplain(), playlistCoverUrl);
					mSelectFavdialog.show();
					break;
				case TracksFromWhichFragmentClass.FROM_ALBUMS:
				case TracksFromWhichFragmentClass.FROM_APPEARSON:
				case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
					String albumCoverUrl = Tidal.getAlbumCoverUrl(getCoverurl());
					mSelectFavdialog = new SelectFavDialog(mContext,
							R.style.tidal_longclick_dialog_notitle, 0, albumId,
							getCoverExplain(), albumCoverUrl);
					mSelectFavdialog.show();
					break;
				}
			}
		}
	}

	/**
	 * Long-press handler working on list-view positions, so header rows are subtracted first; with
	 * two headers, position 3 is list item 1. While OnItemLongClickDialog.wait_is_Fav is set,
	 * MyAsyncTask shows the dialog after waiting.
	 */
	public class MyonItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private Context context;
		private List<?> list;

		public MyonItemLongClickListener(Context context, List<?> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			int _position = position - ((ListView) parent).getHeaderViewsCount();
			int type = 0;
			switch (wherefrom) {
			case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
				type = Dialog_Share;
				break;
			case TracksFromWhichFragmentClass.FROM_ALBUMS:
			case TracksFromWhichFragmentClass.FROM_APPEARSON:
			case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
				type = 9;
				break;
			}
			OnItemLongClickDialog dialog = new OnItemLongClickDialog(
					context, R.style.tidal_longclick_dialog, type,
					(Track) list.get(_position));
			dialog.setTitle(((Track) list.get(_position)).getTitle());

			if (OnItemLongClickDialog.wait_is_Fav) {
				new MyAsyncTask(dialog).execute();
			} else {
				dialog.show();
			}
			return true;
		}
	}

	/**
	 * Waits off the main thread while OnItemLongClickDialog.wait_is_Fav stays true, checking every
	 * 50 ms for at most 51 rounds, about 2.5 s. onPostExecute then shows the dialog on the main
	 * thread whether or not the flag cleared.
	 */
	public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {
		OnItemLongClickDialog mdialog;

		public MyAsyncTask(OnItemLongClickDialog dialog) {
			this.mdialog = dialog;
		}

		@Override
		protected String doInBackground(Integer... params) {

			for (int i = 0; OnItemLongClickDialog.wait_is_Fav
					&& i <= 50; i++) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mdialog != null)
				mdialog.show();
		}
	}

	/**
	 * Runs the fragment's updates for each message on the thread that created it. The fragment is
	 * read through a weak reference, and the message is dropped when it is gone.
	 */
	public class TracksFragmentHandler extends Handler {

		private final WeakReference<TracksFragment> mTracksFragment;

		public TracksFragmentHandler(TracksFragment fragment) {
			mTracksFragment = new WeakReference<TracksFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TracksFragment trackfragment = mTracksFragment.get();

			if (trackfragment == null) {
				return;
			}

			switch (msg.what) {
			// msg.obj holds the playlist's tracks, used as is with no volume grouping. The saved
			// scroll is reset, and the empty text shows for a zero-length list.
			case MSG_PLAYLIST_TRACKS_GET_DATA: {
				Log.d(TAG, "==========>MSG_PLAYLIST_TRACKS_GET_DATA0!");
				trackfragment.mloadingProgressBar.setVisibility(View.GONE);
				trackfragment.tracklist = (ArrayList<Track>) msg.obj;
				if (trackfragment.tracklist != null) {

					Log.d(TAG, "the tracklist is " + trackfragment.tracklist.size());
					trackfragment.mScrollY = 0;
					trackfragment.moffset = 0;
					updateListView();
					if(tracklist.size() == 0)
						trackhasnottracks_text.setVisibility(View.VISIBLE);
					else
						trackhasnottracks_text.setVisibility(View.INVISIBLE);
				} else {
					Log.d(TAG, "the fragment is not visible");
				}
				setAlbumOrPlaylistFav();
				break;
			}
			// Ignored while a playlist is shown, so an album reply cannot replace playlist rows.
			// The received tracks are regrouped under volume rows into a fresh tracklist.
			case MSG_ALBUMS_TRACKS_GET_DATA: {
				Log.d(TAG, "==========>MSG_ALBUMS_TRACKS_GET_DATA1!");
				if (wherefrom == TracksFromWhichFragmentClass.FROM_PLAYLISTS) {
					break;
				}
				trackfragment.mloadingProgressBar.setVisibility(View.GONE);
				List<Track> _tracklist = (ArrayList<Track>) msg.obj;
				tracklist = new ArrayList<Track>();
				trackfragment.setItemList(_tracklist);
				if (trackfragment.tracklist != null) {
					trackfragment.mScrollY = 0;
					trackfragment.moffset = 0;
					updateListView();
					if(tracklist.size() == 0)
						trackhasnottracks_text.setVisibility(View.VISIBLE);
					else
						trackhasnottracks_text.setVisibility(View.INVISIBLE);
				} else {
					Log.d(TAG, "the fragment is not visible");
				}
				setAlbumOrPlaylistFav();
				// When no artist id was given, it is taken from the first real track and that
				// artist's albums are requested.
				if ((martistAlbumsId == null || martistAlbumsId == 0)
						&& trackfragment.tracklist != null
						&& getPlayItemList(trackfragment.tracklist).size() > 0) {
					setMartistAlbumsId((int) getPlayItemList(trackfragment.tracklist).get(0).getArtistId());
					Tidal.getArtistAlbums(getMartistAlbumsId(), "ALBUMS", 9999, 0,
							"ALBUMS_ARTIST_OTHERALBUM");
				}
				break;
			}
			case MSG_FRESH_FAV_ALBUM: {
				Log.d(TAG, "msg fav album");
				trackfragment.setAlbumOrPlaylistFav();
				break;
			}
			// After a favorite-playlist change, an own playlist whose stored title differs from
			// the shown one is treated as renamed. The static title, the activity title and the
			// header text are updated.
			case MSG_FRESH_FAV_PLAYLIST: {
				Log.d(TAG, "msg fav playlist");
				trackfragment.setAlbumOrPlaylistFav();
				if (MyMusicDatamanager.getInstance().IsOwnPlayList(Uuid)) {
					Playlist item = MyMusicDatamanager.getInstance()
							.getOwnPlayListByUuid(Uuid);
					if (!getCoverExplain().equals(item.getTitle())) {
						setCoverExplain(item.getTitle());
						((TidalMainActivity) TidalMainActivity.mContext)
								.setTitle(item.getTitle());
						TextView title = (TextView) tracksListView
								.findViewById(R.id.tracks_item_cover_explain);
						if (title != null) {
							title.setText(item.getTitle());
							if (trackfragment.mTracksListViewAdapter != null)
								trackfragment.mTracksListViewAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			case MSG_ADD_TO_PLAYLIST_READY: {
				MyMusicDatamanager.getInstance().setReadyAddTrackToPlaylist(false);
				// The dialogs get an Album (id, and title when set) for albums, the whole
				// tracklist for playlists, and null for other sources.
				Object item = null;
				if (wherefrom == TracksFromWhichFragmentClass.FROM_ALBUMS) {
					item = new Album();
					((Album) item).setId(getAlbumId());
					if (getCoverExplain() != null
							&& getCoverExplain().length() > 0) {
						((Album) item).setTitle(getCoverExplain());
					}
				} else if (wherefrom == TracksFromWhichFragmentClass.FROM_PLAYLISTS) {
					item = trackfragment.tracklist;
				}
				// The ready flag is cleared above, so the next add waits for a fresh playlist
				// response. With no own playlists the user is offered a create dialog. Otherwise
				// the add dialog opens.
				if (MyMusicDatamanager.getInstance().getOwnPlayList() == null
						|| MyMusicDatamanager.getInstance().getOwnPlayList()
								.size() <= 0) {
					TidalCreateUserPlaylistDialog dialog = new TidalCreateUserPlaylistDialog(
							mContext, R.style.tidal_longclick_dialog, item);
					try {
						dialog.show();
					} catch (Exception e) {
					}
				} else {
					TidalAddToPlaylistDialog dialog = new TidalAddToPlaylistDialog(
							mContext, R.style.tidal_longclick_dialog,
							MyMusicDatamanager.getInstance().getOwnPlayList(),
							item);
					try {
						dialog.show();
					} catch (Exception e) {
					}
				}
				break;
			}
			// A "200" result applies the reorder recorded by onDrop: the row at mFrom is taken out
			// of tracklist and inserted at mTo. Any other result leaves the list as it is.
			case MSG_PLAYLIST_MOVE_TRACK: {
				String result = msg.obj.toString();
				if (result.equals("200")
						&& trackfragment.mTracksListViewAdapter.getItem(trackfragment.mFrom) instanceof Track) {

					Track item = trackfragment.mTracksListViewAdapter
							.getItem(trackfragment.mFrom);
					trackfragment.mTracksListViewAdapter.notifyDataSetChanged();
					trackfragment.mTracksListViewAdapter.remove(item);
					trackfragment.mTracksListViewAdapter.insert(item, trackfragment.mTo);
				}
				break;
			}
			// Ignored for playlists. Reads the "Album" entry of the map and stores its title,
			// cover, genre (as the description), artist name and release date, then redraws the
			// album header. The description fragment gets MSG_SET_DESCRIPTION once per opened
			// source.
			case MSG_ALBUM_GET_DATA: {
				Log.i(TAG, "MSG_ALBUM_GET_DATA");
				if (wherefrom == TracksFromWhichFragmentClass.FROM_PLAYLISTS)
					break;
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				Album album = (Album) map.get("Album");
				setCoverExplain(album.getTitle());
				setCoverurl(album.getCover());
				setDescription(album.getGenre());
				setAlbumArtistName(album.getArtist().getName());
				setAlbumReleaseDate(album.getReleaseDate());
                setAlbumCoverHeader();
				if (TracksdescriptionFragment.mhandler != null) {
					if(isWaitForFavDataBack){
						isWaitForFavDataBack = false;
						TracksdescriptionFragment.mhandler.sendEmptyMessage(TracksdescriptionFragment.MSG_SET_DESCRIPTION);
					}
				}
				
				break;
			}
			case MSG_EXIT_EDIT_MODE: {
				ExitEditmode();
				break;
			}
			// Recomputes favSonica by checking both lists with the id for the current source, the
			// Uuid for playlists or the album id as text for albums. It then notifies the dialog
			// and realigns the menu labels.
			case MSG_FAVORITE_SONICA:
			{
				favSonica = false;
				String albumtitle = getCoverExplain();
				String type = "";
				String id_str = "";
				switch (wherefrom) {
				case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
					id_str = getUuid();
					type = "playlist";
					break;
				case TracksFromWhichFragmentClass.FROM_ALBUMS:
				case TracksFromWhichFragmentClass.FROM_APPEARSON:
				case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
					id_str = getAlbumId() + "";
					type = "album";
					break;
				}
				if(isFavAlbumDataSonica(albumtitle,type,id_str) || isFavPlayListDataSonica(albumtitle,type,id_str))
					favSonica = true;
				if(mSelectFavdialog != null)
					mSelectFavdialog.NotifyFavStateChange();
				fitFav();
				break;
			}
			case MSG_CANCEL_FAVORITE_SONICA:{
				if(TidalMainActivity.mContext != null)
				Toast.makeText(TidalMainActivity.mContext, R.string.cancel_favorite, Toast.LENGTH_SHORT).show();
				break;
			}
			// Only an obj whose text is "0" hides the spinner and shows the network error panel;
			// other values are just logged.
			case MSG_NETWORK_ERROR: {
				Log.i(TAG, "msg.obj.toString()1 = " + msg.obj.toString());
				if(msg.obj.toString().equals("0")){
					trackfragment.mloadingProgressBar.setVisibility(View.GONE);
					if(trackfragment.netError.getVisibility() == View.GONE)
						trackfragment.netError.setVisibility(View.VISIBLE);
				}
				
				break;
			}
			// Posted by onTouch once a touch on the drag-sort list ends.
			case MSG_FRESH_ADAPTER: {
				if(trackfragment.mTracksListViewAdapter != null){
					trackfragment.mTracksListViewAdapter
							.notifyDataSetChanged();
				}

				break;
			}
			}

		}
	}

	/**
	 * Loads the playlist or album cover through Picasso with a placeholder and an error image,
	 * resized to the cover size dimension and centered inside. The "TracksFragment" tag lets
	 * onResume, onPause and onDestroyView resume, pause and cancel these loads together. Errors
	 * while building the request are ignored.
	 */
	public void downLoadCoverByUrl(ImageView coverImageView){

		try {
			switch (wherefrom) {
			case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
				Picasso.with(TidalMainActivity.mContext)
				.load(Tidal.getPlaylistCoverUrl(getCoverurl()))
				.placeholder(R.drawable.tidal_playlist_placeholder_medium)
				.error(R.drawable.tidal_playlist_placeholder_medium)
				.resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
				.centerInside()
				.tag("TracksFragment").into(coverImageView);
				break;
			case TracksFromWhichFragmentClass.FROM_ALBUMS:
			case TracksFromWhichFragmentClass.FROM_APPEARSON:
			case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
				Picasso.with(TidalMainActivity.mContext)
				.load(Tidal.getAlbumCoverUrl(getCoverurl()))
				.placeholder(R.drawable.tidal_track_album_cover_bg)
				.error(R.drawable.tidal_track_album_cover_bg)
				.resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
				.centerInside()
				.tag("TracksFragment").into(coverImageView);
				break;
			}
			} catch (Exception e) {
			}
	}
	/**
	 * Closes the popup, hides the shared more button, pauses cover loads and saves the scroll
	 * position before the page leaves the screen.
	 */
	@Override
	public void onPause() {
		Log.d(TAG, "onpause called");
		if (popupMenu.isShowing()) {
			Log.i(TAG, "dismissPopup.");
			popupMenu.dismiss();
		}
        if(moreBtn != null){
            moreBtn.setVisibility(View.GONE);
        }
		Picasso.with(getActivity()).pauseTag("TracksFragment");
		saveScrollY();
		super.onPause();
	}
	@Override
	public void onDestroyView(){
		// Drops any cover loads still pending for the destroyed view.
		Picasso.with(getActivity()).cancelTag("TracksFragment");
		super.onDestroyView();
	}
	/**
	 * Requests the tracks for the stored source with the same limits as changeToTrackFragment;
	 * nothing is shown until a track list message arrives.
	 */
	private void getData(){
		TidalMainActivity context = (TidalMainActivity) mContext;
		switch (wherefrom) {
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			Tidal.getPlaylistTracks(Uuid, "INDEX", "ASC", 9999, 0);
			break;
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
			Tidal.getAlbumTracks(albumId, 9999, 0);
			break;
		}
	}
	/**
	 * Rebuilt by every initListView call; the handler, drag listeners and edit-mode methods reach
	 * the list through this field.
	 */
	public TracksListViewAdapter mTracksListViewAdapter = null;

	/**
	 * Adapter over the fragment's tracklist, volume rows included; insert and remove change that
	 * list directly. getView inflates a fresh row on every call and picks one of three layouts: a
	 * volume title, a drag-sort row in edit mode, or a normal row with click, long-press and
	 * press-fade handlers.
	 */
	public class TracksListViewAdapter extends BaseAdapter {

		/**
		 * Timer and task shared by every MyLayoutOnTouchListener of this adapter; each down
		 * cancels the running one, so at most one edit-mode fade runs at a time.
		 */
		TimerTask task;
		Timer timer;

		@Override
		public int getCount() {
			if (tracklist == null)
				return 0;
			return tracklist.size();
		}

		@Override
		public Track getItem(int position) {
			return tracklist != null ? tracklist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Volume rows are disabled so the list does not treat them as clickable. Rows with no tag,
		 * and a null item, stay enabled.
		 */
		@Override
		public boolean isEnabled(int position) {
			return getItem(position) == null
					|| getItem(position).getTidalvolumetag() == null
					|| (!getItem(position).getTidalvolumetag().equals("Volume")) ? true
					: false;
		}

		/**
		 * Positions index tracklist directly, volume rows included.
		 */
		public void insert(Track item, int position) {
			tracklist.add(position, item);
		}

		public void remove(Track item) {
			tracklist.remove(item);
		}
		
		/**
		 * Besides the usual refresh, rewrites the album header's "year - total time" line from the
		 * current tracklist. Any failure, such as the album header not being in the list, is
		 * caught and printed.
		 */
		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			if(tracksListView == null)
				return;
	    	try {
				TextView albumTotalTime = (TextView) tracksListView
						.findViewById(R.id.tracks_item_album_cover_layout)
						.findViewById(R.id.tracks_item_album_cover_time);
				if (getAlbumReleaseDate() != null)
					albumTotalTime.setText(getAlbumReleaseDate().subSequence(
							0, 4)
							+ " " + "-" + " " + getAlbumTotalTime());				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    Log.d(TAG, "the editmode is "+isEditmode);

			if (isEditmode) {

				 Log.d(TAG, "==========>position0 is:"+position);

				LayoutInflater inflater = LayoutInflater
						.from(TidalMainActivity.mContext);

				final TrackHolderItem holder = new TrackHolderItem();
				// Volume rows use the title layout in both modes and get no listeners.
				if (getItem(position) != null
						&& getItem(position).getTidalvolumetag() != null
						&& getItem(position).getTidalvolumetag()
								.equals("Volume")) {
					convertView = inflater
							.inflate(R.layout.tidal_trackalbum_volumetitle,
									parent, false);
					holder.track_name = (TextView) convertView
							.findViewById(R.id.tidaltrackalbumvolumetitle);
					holder.track_name.setText(getItem(position).getTitle());
				} else {
				    
				    convertView = inflater.inflate(R.layout.tidal_track_tracks_dragsort_item, parent, false);
				    holder.drag_delete = (ImageView) convertView.findViewById(R.id.drag_delete);
				    holder.track_num = (TextView) convertView.findViewById(R.id.track_num);
				    holder.track_name = (TextView) convertView.findViewById(R.id.track_name);
				    holder.track_info = (TextView) convertView.findViewById(R.id.track_artist);
				    holder.track_time = (TextView) convertView.findViewById(R.id.track_time);
                    holder.drag_handler = (ImageView) convertView.findViewById(R.id.drag_handle);
				    // Any touch on the delete icon opens a TidalDeleteOrRemoveDialog for this
				    // row's position, handing it this fragment. Returning false leaves the touch
				    // unconsumed.
				    holder.drag_delete.setOnTouchListener(new View.OnTouchListener() {
                        
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                        	TidalDeleteOrRemoveDialog delete_dialog = new TidalDeleteOrRemoveDialog(mContext,
										R.style.tidal_longclick_dialog, new Track(), "" , position , TracksFragment.this);
							try {
								delete_dialog.show();
							} catch (Exception e) {
							}
                            return false;
                        }
                    });
				    
				    convertView.setTag(holder);
				    
			        // Tracks that cannot be played are drawn with the deselected text styles.
			        if (getItem(position).isCanPlay() == false)
			        {
			            holder.track_num.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectTextSmall);
			            holder.track_name.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectText);
			            holder.track_info.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectTextSmall);
			            holder.track_time.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectTextSmall);
			        }
			        else
			        {
			            holder.track_num.setTextAppearance(mContext, R.style.TidalPlayqueueNormalTextSmall);
			            holder.track_name.setTextAppearance(mContext, R.style.TidalPlayqueueNormalText);
			            holder.track_info.setTextAppearance(mContext, R.style.TidalPlayqueueNormalTextSmall);
			            holder.track_time.setTextAppearance(mContext, R.style.TidalPlayqueueNormalTextSmall);
			        }
				    
				    // Edit mode numbers rows by position, starting at 1.
				    holder.track_num.setText((position + 1) + ".");
				    holder.track_name.setText(getItem(position).getTitle());

			        holder.track_time.setText(getTimeFromDuration(getItem(position).getTidalDuration()));

					ImageView dragIconView = (ImageView) convertView.findViewById(R.id.drag_handle);
					dragIconView.setOnTouchListener(new View.OnTouchListener(){
						@Override
					    public boolean onTouch(View v, MotionEvent event) {
					        Log.v(TAG, "onTouch drag is move...");
					        Log.d(TAG, "the event is "+event.getAction());
					        return false;
					    }
					});

					RelativeLayout trackinfolayout = (RelativeLayout) convertView
							.findViewById(R.id.trackinfolayout);
					// Rows start fully opaque, and the press-fade listeners lower this
					// background's alpha while touched.
					trackinfolayout.getBackground().setAlpha(255);

					// In edit mode the fade is attached to the touch layout inside the row, not to
					// the whole row.
					View layout = (convertView
							.findViewById(R.id.touchLayoutInDrag));
					layout.setOnTouchListener(new MyLayoutOnTouchListener(
							convertView));

					// Playlist rows show "artist - album"; album rows show only the artist.
					switch (wherefrom) {
					case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
						holder.track_info
								.setText(tracklist.get(position).getArtist()
										+ " - "
										+ tracklist.get(position).getAlbum());
						break;
					case TracksFromWhichFragmentClass.FROM_ALBUMS:
					case TracksFromWhichFragmentClass.FROM_APPEARSON:
					case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
						holder.track_info.setText(tracklist.get(position)
								.getArtist());
						break;
					}
				

				}

			} else {

				 Log.d(TAG, "==========>position1 is:"+position);

				LayoutInflater inflater = LayoutInflater
						.from(TidalMainActivity.mContext);

				final TrackHolderItem holder = new TrackHolderItem();
				if (getItem(position) != null
						&& getItem(position).getTidalvolumetag() != null
						&& getItem(position).getTidalvolumetag()
								.equals("Volume")) {
					convertView = inflater
							.inflate(R.layout.tidal_trackalbum_volumetitle,
									parent, false);
					holder.track_name = (TextView) convertView
							.findViewById(R.id.tidaltrackalbumvolumetitle);
					holder.track_name.setText(getItem(position).getTitle());
				} else {
					convertView = inflater.inflate(R.layout.tidal_track_tracks_item, parent, false);

					holder.track_num = (TextView) convertView
							.findViewById(R.id.track_num);
					holder.track_name = (TextView) convertView
							.findViewById(R.id.track_name);
					holder.track_info = (TextView) convertView
							.findViewById(R.id.track_artist);
					holder.track_time = (TextView) convertView
							.findViewById(R.id.track_time);

					convertView.setTag(holder);
					// With volumes, each row shows the track's own number; without volumes the
					// number is the position plus 1.
					if (isIsHasVolume()) {
						holder.track_num.setText(tracklist.get(position).getTrackNumber()+".");
					} else {
						holder.track_num.setText((position + 1) + ".");
					}
					holder.track_name.setText(getItem(position).getTitle());

					holder.track_time
							.setText(getTimeFromDuration(getItem(position)
									.getTidalDuration()));
					Log.d(TAG, "TrackNumber is:"+tracklist.get(position).getTrackNumber());
					Log.d(TAG, "Popularity is:"+tracklist.get(position).getPopularity());
					
			        if (getItem(position).isCanPlay() == false)
			        {
			            holder.track_num.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectTextSmall);
			            holder.track_name.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectText);
			            holder.track_info.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectTextSmall);
			            holder.track_time.setTextAppearance(mContext, R.style.TidalPlayqueueDeselectTextSmall);
			        }
			        else
			        {
			            holder.track_num.setTextAppearance(mContext, R.style.TidalPlayqueueNormalTextSmall);
			            holder.track_name.setTextAppearance(mContext, R.style.TidalPlayqueueNormalText);
			            holder.track_info.setTextAppearance(mContext, R.style.TidalPlayqueueNormalTextSmall);
			            holder.track_time.setTextAppearance(mContext, R.style.TidalPlayqueueNormalTextSmall);
			        }

					RelativeLayout trackinfolayout = (RelativeLayout) convertView
							.findViewById(R.id.trackinfolayout);
					trackinfolayout.getBackground().setAlpha(255);
					// Each normal row gets its own press-fade, long-press and click-to-play
					// listeners, bound to its position in tracklist.
					convertView.setOnTouchListener(new MyOnTouchListener(convertView));
					convertView.setOnLongClickListener(new MyOnLongClickListener(
							TidalMainActivity.mContext, position, tracklist));
					convertView.setOnClickListener(new MyTrackOnClickListener(position,tracklist));

					switch (wherefrom) {
					case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
						holder.track_info
								.setText(tracklist.get(position).getArtist()
										+ " - "
										+ tracklist.get(position).getAlbum());
						break;
					case TracksFromWhichFragmentClass.FROM_ALBUMS:
					case TracksFromWhichFragmentClass.FROM_APPEARSON:
					case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
						holder.track_info.setText(tracklist.get(position)
								.getArtist());
						break;
					}
				}

			}

			return convertView;
		}

		/**
		 * Plays the whole list without volume rows, starting at the clicked track. The start index
		 * is the row position minus the volume rows before it. With [Volume 1, a, b, Volume 2, c],
		 * clicking c at position 4 counts 2 volume rows and starts at index 2 of [a, b, c]. Each
		 * click gets a new sync playlist id from the current time.
		 */
		private class MyTrackOnClickListener implements View.OnClickListener {
			private int position;
			private List<Track> list;

			public MyTrackOnClickListener(int position, List<Track> list) {
				this.list = list;
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				if (list != null) {
					Track song = list.get(position);
					Log.i(TAG, "the clicked item is: " + song.getTitle());
					playingTrackList = getPlayItemList(tracklist);
					int _position = position;
					String _volumeTag = new String("Volume");
					int _volumeSize = 0;
					for (int i = 0; i < position; i++)
						if (_volumeTag.equals(list.get(i).getTidalvolumetag()))
							++_volumeSize;
					
					SyncPlaylistId.setPlaylistId("tidal/tracks/" + System.currentTimeMillis());
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(TidalMainActivity.mContext,
	                		new PlayAndSyncMusic.PlaySyncParas(playingTrackList, song, SyncPlaylistId.getTidalPlaylistId(), -1,
	                				_position - _volumeSize));
				}
			}
		}
		
		/**
		 * References to a row's views; each is stored as the row tag, although rows are inflated
		 * afresh every time.
		 */
		private class TrackHolderItem {
		    ImageView drag_delete;
            ImageView drag_handler;
		    TextView track_num;
	        TextView track_name;
	        TextView track_info;
	        TextView track_time;
		}

		/**
		 * Chooses the same dialog as MyonItemLongClickListener, but the position is already an
		 * index into the list, so no header rows are subtracted.
		 */
		private class MyOnLongClickListener implements
				View.OnLongClickListener {
			private Context context;
			private List<?> list;
			private int position;

			public MyOnLongClickListener(Context context, int position,
					List<?> list) {
				this.context = context;
				this.list = list;
				this.position = position;
			}

			@Override
			public boolean onLongClick(View view) {
				int type = 0;
				switch (wherefrom) {
				case TracksFromWhichFragmentClass.FROM_PLAYLISTS:

					type = Dialog_Share;
					break;
				case TracksFromWhichFragmentClass.FROM_ALBUMS:
				case TracksFromWhichFragmentClass.FROM_APPEARSON:
				case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:

					type = 9;
					break;
				}
				OnItemLongClickDialog dialog = new OnItemLongClickDialog(
						context, R.style.tidal_longclick_dialog, type,
						(Track) list.get(position));
				dialog.setTitle(((Track) list.get(position)).getTitle());

				if (dialog.wait_is_Fav) {
					MyAsyncTask task = new MyAsyncTask(dialog);
					task.execute();

				} else {

					dialog.show();
				}
				return true;
			}
		}

		/**
		 * Works on list-view positions. It subtracts the header rows and then the volume rows
		 * before the item; with 2 headers, position 6 is item 4, and with 2 volume rows before it,
		 * play starts at index 2.
		 */
		class MyOnItemClickListener implements AdapterView.OnItemClickListener {
			private List<Track> list;

			public MyOnItemClickListener(List<Track> list) {
				this.list = list;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				if (list != null) {
					int _position = position - ((ListView) parent).getHeaderViewsCount();
					Track song = list.get(_position);
					Log.i(TAG, "the clicked item is: " + song.getTitle());
					playingTrackList = getPlayItemList(tracklist);
					String _volumeTag = new String("Volume");
					int _volumeSize = 0;
					for (int i = 0; i < _position; i++)
						if (_volumeTag.equals(list.get(i).getTidalvolumetag()))
							++_volumeSize;
					
					SyncPlaylistId.setPlaylistId("tidal/tracks/" + System.currentTimeMillis()) ;
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(TidalMainActivity.mContext,
	                		new PlayAndSyncMusic.PlaySyncParas(playingTrackList, song, SyncPlaylistId.getTidalPlaylistId(), -1,
	                				_position - _volumeSize));
				}
			}
		}

		/**
		 * Fades an edit-mode row while it is pressed. A down restarts at full opacity, cancels any
		 * running fade, stops the parent from intercepting the gesture, and schedules a 10 ms
		 * timer whose messages lower the alpha on the handler's thread. Up or cancel stops the
		 * timer, drops queued steps and restores 255. Returning false lets other handlers still
		 * receive the touch.
		 */
		public class MyLayoutOnTouchListener implements View.OnTouchListener {

			private View view;
			private MyHandler handler;
			private int alpha = 255;

			public MyLayoutOnTouchListener(View layout) {
				this.view = layout;
				handler = new MyHandler();
			}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.i("onTouch", "event.getAction() = " + event.getAction());

				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
				Log.d(TAG, "the action is "+event.getAction());
            	alpha = 255;
            	if(timer != null)
            	  {
            		if(task != null)
            		 {
            		  task.cancel();
            		  task = null;
            		 }
            		timer.cancel();
            		timer = null;
            	  }
            	setAlpha(alpha);
            	}
              // A new Timer and TimerTask are made after each cancel, because a cancelled Timer or
              // TimerTask cannot be scheduled again.
              if (null == timer) {
				timer = new Timer();
			  }
			  if (null == task) {
				task = new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				};
			  }

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "downnnn");
                    if (this.view != null) {
                        if (this.view.getParent() != null) {
                            this.view.getParent().requestDisallowInterceptTouchEvent(
                                    true);
                        }
                    }
					// The down step lowers alpha from 255 to 205. Each 10 ms tick then takes 2
					// more while it is above 50, so the fade stops at 49 after 78 ticks, about 0.8
					// s.
					alpha = alpha - 50;
					Log.d(TAG, "the action down called");
					try {
						timer.schedule(task, 0, 10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					Log.d(TAG, "the action is "+event.getAction());
	            	alpha = 255;
	            	if(timer != null)
	            	  {
	            		if(task != null)
	            		 {
	            		  task.cancel();
	            		  task = null;
	            		 }
	            		timer.cancel();
	            		timer = null;
	            	  }
	            	handler.removeMessages(1);
	            	setAlpha(alpha);
				}

				return false;
			}

			public void setAlpha(int alpha) {
				RelativeLayout trackinfolayout = (RelativeLayout) view
						.findViewById(R.id.trackinfolayout);
				trackinfolayout.getBackground().setAlpha(alpha);
			}

			/**
			 * Created in the listener's constructor from getView, so it runs on the main thread
			 * and setAlpha touches the view there even though the Timer fires on its own thread.
			 */
			public class MyHandler extends Handler {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (alpha > 50) {
							alpha = alpha - 2;

							setAlpha(alpha);
						}
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				}
			}
		}

		/**
		 * Press fade for normal rows, with a timer and task of its own for each row. A down lowers
		 * the current alpha by 50 without first resetting it or cancelling a running fade; up or
		 * cancel restores 255.
		 */
		private class MyOnTouchListener implements View.OnTouchListener {

			private TimerTask task;
			private Timer timer;
			private View view;
			private MyHandler handler;
			private int alpha = 255;
			private Object obj;

			public MyOnTouchListener(View view) {
				this.view = view;
				handler = new MyHandler();
			}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.i("onTouch", "event.getAction() = " + event.getAction());

				  if (null == timer) {
					timer = new Timer();
				  }
				  if (null == task) {
					task = new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					};
				  }

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					alpha = alpha - 50;

					timer.schedule(task, 0, 10);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {

					alpha = 255;
					if (timer != null) {
						if (task != null) {
							task.cancel();
							task = null;
						}
						timer.cancel();
						timer = null;
					}
					handler.removeMessages(1);
					setAlpha(alpha);
				}

				return false;
			}

			private void setAlpha(int alpha) {
				RelativeLayout trackinfolayout = (RelativeLayout) view
						.findViewById(R.id.trackinfolayout);
				trackinfolayout.getBackground().setAlpha(alpha);
			}

			private class MyHandler extends Handler {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:

						if (alpha > 50) {
							alpha = alpha - 2;

							setAlpha(alpha);
						}
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				}
			}
		}

	}
	
	 /**
	  * Handles a dropped row. Equal positions do nothing; otherwise they are kept in mFrom and mTo
	  * and a non-cancelable waiting dialog is shown. 50 ms later, if that dialog is showing,
	  * Tidal.postPlaylistTracks sends the move for the Uuid with from as text. The rows only move
	  * when MSG_PLAYLIST_MOVE_TRACK reports "200".
	  */
	 private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener()
            {
                @Override
                public void drop(final int from, final int to) 
                {
                    Log.i(TAG, "on drop from:to " + from + ":" + to);
                    if (from == to)
                        return;
                    mFrom = from;
                    mTo = to;
                    final String uuid = getUuid();
                    final Handler handler = new Handler()
                    {
                        @Override
                        public void  handleMessage(final Message msg)
                        {
                            Tidal.postPlaylistTracks(uuid, "" + Integer.toString(from), to);
                        }
                    };
                    TidalDeleteOrReorderWaitingDialog dialog = TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null);
                    dialog.setCancelable(false);
                    try{
                    	dialog.show();}catch(Exception e){
                    		
                    	}
                    if (dialog.isShowing())
                        new Handler().postDelayed(new Runnable()
                        {
                          public void run()
                          {
                              handler.sendEmptyMessage(0);
                          }
                        },  50);
                }
            };
    /**
     * Positions of the last drop, read by MSG_PLAYLIST_MOVE_TRACK.
     */
    private int mFrom = 0;
    private int mTo = 0;
            
    /**
     * Removes the row at which from tracklist; only the local list changes here.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() 
            {
                @Override
                public void remove(int which)
                {
                    Log.i(TAG, "on remove which " + which);
                    TracksListViewAdapter tracksListViewAdapter = mTracksListViewAdapter;
                    tracksListViewAdapter.remove(tracksListViewAdapter.getItem(which));
                }
            };
            
    /**
     * Speed for automatic scrolling while a row is dragged: above 0.8 it is set by the row count,
     * otherwise it grows linearly with w, e.g. 10 × 0.5 = 5.0.
     */
    private DragSortListView.DragScrollProfile ssProfile =
            new DragSortListView.DragScrollProfile()
            {
                @Override
                public float getSpeed(float w, long t) 
                {
                    if (w > 0.8f) 
                    {
                        // Traverse all views in a millisecond
                        return mTracksListViewAdapter.getCount() / 0.001f;
                    } else 
                    {
                        return 10.0f * w;
                    }
                }
            };

    /**
     * Called by the drag controller for every list touch. When a gesture ends, MSG_FRESH_ADAPTER
     * is posted so the rows redraw.
     */
    public void onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                || motionEvent.getAction() == MotionEvent.ACTION_UP){

            if(mTracksFragmentHandler != null)
                mTracksFragmentHandler.sendEmptyMessage(MSG_FRESH_ADAPTER);
        }
    }
}
