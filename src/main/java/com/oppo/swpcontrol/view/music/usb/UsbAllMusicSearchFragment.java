/*
 * Shows USB songs, either the full list or search results, as a ListView inside MusicActivity or
 * FavoriteActivity. The data lives in static fields: mallmusicList holds the song infos in display
 * order, mAllmusicListConstant is a snapshot of the original order, and musbmediaitemlist is
 * rebuilt from mallmusicList so that both lists share indexes. setallmusicList stores, snapshots
 * and sorts a list, and sortlistandfresh posts FREASH_ADAPTER to the handler that onCreateView
 * creates; that handler refreshes the adapter and the header. Row taps rebuild the media items and
 * start playback through PlayAndSyncMusic. In search-preview mode the adapter shows at most three
 * songs.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists the songs; it also receives back presses from the host activity through
 * OnMusicBackClicked.
 */
@SuppressLint("NewApi")
public class UsbAllMusicSearchFragment extends Fragment implements
		MusicActivity.OnMusicBackClicked {
	
	/**
	 * True while the list is scrolling (set by MyOnScrollListener); getView skips cover loading
	 * and onBackClicked does nothing while it holds.
	 */
	public boolean isBusy;
	public final static String TAG="UsbAllMusicSearchFragment";
	/**
	 * Static, so the title constructor overwrites the title that every instance shows.
	 */
	public static String title = "All Music";

	/**
	 * Clears has_setMusicList so an empty "no songs" state is not reported until setallmusicList
	 * or setSearchMusicList confirms an empty result.
	 */
	public UsbAllMusicSearchFragment(String title) {
		UsbAllMusicSearchFragment.title = title;
		has_setMusicList = false;
		setmusictype("Search/allmusic");
	}

	public UsbAllMusicSearchFragment() {
	}

	/**
	 * isResult is false here, so the adapter caps the list at three rows when isFromSearch is
	 * true.
	 */
	public UsbAllMusicSearchFragment(boolean isFromSearch) {
		this.isFromSearch = isFromSearch;
		this.isResult = false;
		setmusictype("Search/allmusic");
	}

	public boolean isFromSearch() {
		return isFromSearch;
	}

	public boolean isFromSearchResult() {
		return isResult;
	}

	/**
	 * Assigns the static mallmusicList, so this replaces the list for every instance, not only for
	 * this one.
	 */
	public UsbAllMusicSearchFragment(List<UsbClassifyFileInfo> allmusiclist,
			boolean isFromSearch, boolean isResult) {
		mallmusicList = allmusiclist;
		this.isFromSearch = isFromSearch;
		this.isResult = isResult;
		setmusictype("Search/allmusic");
	}

	/**
	 * A non-null fragmentTitle takes priority over the static title in onCreateView, but only when
	 * isResult is true.
	 */
	public UsbAllMusicSearchFragment(List<UsbClassifyFileInfo> allmusiclist,
			boolean isFromSearch, boolean isResult, String title) {
		mallmusicList = allmusiclist;
		this.isFromSearch = isFromSearch;
		this.isResult = isResult;
		setmusictype("Search/allmusic");
		this.fragmentTitle = title;
	}

	private boolean isFromSearch = false;
	private boolean isResult = false;
	/**
	 * Replaced on every onCreateView and set to null by cleanDateAndFreeMemory; static so that the
	 * static sort methods can post refreshes.
	 */
	public static UsbAllMusicFragmentHandler mhandler;
	public static List<UsbClassifyFileInfo> mallmusicList;
	/**
	 * True once a list, possibly an empty one, has been delivered; this separates "loaded but
	 * empty" from "not loaded yet" for the header and the empty message.
	 */
	public static boolean has_setMusicList;
	/**
	 * Suffix appended to the device id to build playlist ids, for example
	 * "<device>/Search/allmusic".
	 */
	static String musiclistype;
	public static List<SyncMediaItem> mmediatiemlist;
	/**
	 * Parallel to mallmusicList: index i wraps mallmusicList index i once one of the rebuild loops
	 * has run.
	 */
	public static List<UsbMediaItem> musbmediaitemlist;
	/**
	 * Message codes for UsbAllMusicFragmentHandler; SHOW_HIDE_LOADING is accepted but does
	 * nothing.
	 */
	public static final int SORT_PLAYLIST_AND_REFRESH = 1;
	public static final int NOWPLAYING_CHANGE_UPDATE = 2;
	public static final int FREASH_ADAPTER = 3;
	public static final int SHOW_HIDE_LOADING = 4;
	private String fragmentTitle = null;

	private Context mcontext;
	public MyFixedListView mUsbAllMusicListView;
	public UsbAllMusicAdapter mUsbAllMusicAdapter;
	View myView;
	private static View popView;
	static PopupWindow popWind;
	private String[] UsbClassifyList = new String[5];

	/**
	 * While true, notifyDataSetChanged does not show the empty message; every FREASH_ADAPTER
	 * resets it to false.
	 */
	public static boolean isLoadLargeFolder = false;
	/**
	 * Unsorted snapshot that sort order 0 restores.
	 */
	public static List<UsbClassifyFileInfo> mAllmusicListConstant;

	/**
	 * Throws NullPointerException on a null argument, because toString is called on it.
	 */
	public static void setmusictype(String s) {
		musiclistype = s.toString();
	}

	/**
	 * Builds the id from the ip of the first media item, so it throws when musbmediaitemlist is
	 * null or empty; an ip "X" gives "X/Search/allmusic".
	 */
	String getPlaylistId() {
		return musbmediaitemlist.get(0).ip + "/" + musiclistype;
	}

	boolean isCreated = true;

	/**
	 * A null or empty argument keeps the current list and only marks it as set. Any other list is
	 * stored, snapshotted, sorted with order 1 (which also resets sort_order to 1), and then a
	 * refresh is posted.
	 */
	public static void setallmusicList(List<UsbClassifyFileInfo> allmusiclist) {
		if (allmusiclist == null || allmusiclist.size() == 0) {
			Log.d(TAG,
					"the setallmusicList null, set has_setMusicList true");
			has_setMusicList = true;
			return;
		} else {
			mallmusicList = allmusiclist;
			Log.d(TAG,
					"333333333333300000000000000");
			mAllmusicListConstant = copyallmusiclist(allmusiclist);
			Log.d(TAG,
					"333333333333311111111111111=======");
			sort_order = 1;
			Log.d(TAG,
					"333333333333311111111111111");
			sortlistandfresh(sort_order);
			Log.d(TAG,
					"3333333333333322222222222222");
			return;
		}
	}

	/**
	 * Shallow copy: later in-place sorts of the source do not reorder the copy, but the copy
	 * shares the same element objects.
	 */
	public static List<UsbClassifyFileInfo> copyallmusiclist(
			List<UsbClassifyFileInfo> allmusiclist) {
		List<UsbClassifyFileInfo> orilist = new ArrayList<UsbClassifyFileInfo>();
		for (UsbClassifyFileInfo info : allmusiclist) {
			orilist.add(info);
		}
		return orilist;
	}

	/**
	 * Unlike setallmusicList, this assigns even a null or empty list, and it neither rebuilds the
	 * media items nor posts a refresh.
	 */
	public static void setSearchMusicList(List<UsbClassifyFileInfo> searchlist) {
		if (searchlist == null || searchlist.size() == 0) {
			Log.d(TAG,"the setallmusicList null, set has_setMusicList true");
			has_setMusicList = true;
		}
		mallmusicList = searchlist;
	}

	/**
	 * Rebuilds musbmediaitemlist right away but posts no refresh; a null list throws
	 * NullPointerException in the loop.
	 */
	public static void setallmusicListForSearch(List<UsbClassifyFileInfo> searchlist) {
		mallmusicList = searchlist;
		musbmediaitemlist = new ArrayList<UsbMediaItem>();
		for (UsbClassifyFileInfo info : mallmusicList) {
			UsbMediaItem cur = new UsbMediaItem(info.dir, info.name,
					USBFragment.speaker_handler, info.artist, info.album);
			cur.speaker_handler = USBFragment.speaker_handler;
			musbmediaitemlist.add(cur);
		}
	}

	/**
	 * Order 0 restores the original order, and orders 1 to 3 sort mallmusicList in place through
	 * UsbSortList. Every branch then rebuilds musbmediaitemlist so that indexes stay aligned. Any
	 * other value changes nothing, but a refresh is still posted.
	 */
	static void sortlistandfresh(int order) {
		if (order == 0) {
			Log.i(TAG,
					"the sortlistandfresh the order is " + order);

			// A fresh copy is taken so that later in-place sorts leave the snapshot intact.
			mallmusicList = copyallmusiclist(mAllmusicListConstant);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo info : mallmusicList) {
				UsbMediaItem cur = new UsbMediaItem(info.dir, info.name,
						USBFragment.speaker_handler, info.artist, info.album);
				cur.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(cur);
			}
		} else if (order == 1) {

			UsbSortList.sortList(mallmusicList, order);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo info : mallmusicList) {
				UsbMediaItem cur = new UsbMediaItem(info.dir, info.name,
						USBFragment.speaker_handler, info.artist, info.album);
				cur.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(cur);
			}

		} else if (order == 2) {
			UsbSortList.sortList(mallmusicList, order);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo info : mallmusicList) {
				UsbMediaItem cur = new UsbMediaItem(info.dir, info.name,
						USBFragment.speaker_handler, info.artist, info.album);
				cur.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(cur);
			}

		} else if (order == 3) {
			UsbSortList.sortList(mallmusicList, order);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo info : mallmusicList) {
				UsbMediaItem cur = new UsbMediaItem(info.dir, info.name,
						USBFragment.speaker_handler, info.artist, info.album);
				cur.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(cur);
			}
		}
		// With no handler (before the first onCreateView or after cleanDateAndFreeMemory), the
		// lists change but no view refresh happens.
		if (mhandler != null) {
			mhandler.sendEmptyMessage(FREASH_ADAPTER);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is no view to return, so no handler or list is set up.
		if (container == null) {
			return null;
		}

		// Titles and the action bar are changed only for search results. fragmentTitle wins;
		// otherwise an empty static title falls back to the first classify name, and a search
		// shows the local-song string instead.
		if (getActivity() instanceof MusicActivity) {
			if (isFromSearchResult()) {
				if (fragmentTitle != null) {
					MusicActivity.setFragmentTitle(fragmentTitle);
				} else {
					if (title == null || title.length() == 0) {
						title = UsbClassifyFragment.UsbClassifyList[0];
					}
					if (!isFromSearch()) {
						MusicActivity.setFragmentTitle(title);
					} else {
						MusicActivity
								.setFragmentTitle(R.string.local_music_song);
					}
				}
				MusicActivity.showActionbarStyle(true);
			}
			if (isFromSearchResult()) {
				MusicActivity.hideActionbarSearch();
			}
		} else if (getActivity() instanceof FavoriteActivity) {
			if (isFromSearchResult()) {
				if (fragmentTitle != null) {
					FavoriteActivity.setFragmentTitle(fragmentTitle);
				} else {
					if (title == null || title.length() == 0) {
						title = UsbClassifyFragment.UsbClassifyList[0];
					}
					if (!isFromSearch()) {
						FavoriteActivity.setFragmentTitle(title);
					} else {
						FavoriteActivity
								.setFragmentTitle(R.string.local_music_song);
					}
				}
				FavoriteActivity.showActionbarStyle(true);
			}
			if (isFromSearchResult()) {
				FavoriteActivity.hideActionbarSearch();
			}

		}

		// The handler is created here, on the UI thread, so its messages run there; each view
		// creation replaces the static reference with one bound to this instance.
		mhandler = new UsbAllMusicFragmentHandler();

		myView = inflater.inflate(R.layout.usb_allmusic_fragment_list,
				container, false);

		// Outside search mode only: the slide-in and hasnosongs. In search mode hasnosongs stays
		// null, so the empty-message step in notifyDataSetChanged is skipped.
		if (!isFromSearch()) {
			RelativeLayout content_lay = (RelativeLayout) myView
					.findViewById(R.id.content_layout);
			RelativeLayout leftlay = (RelativeLayout) myView
					.findViewById(R.id.fragment_Page_Left);

			// isCreated makes the slide-in play once per instance, so a view recreated from the
			// back stack does not animate again.
			if (isCreated) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftlay,
						content_lay);
				isCreated = false;
			}
			hasnosongs = (TextView) myView.findViewById(R.id.hasnosongs);
		}

		isBusy = false;
		ShowUsbAllMusicList();
		return myView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * The header is added before setAdapter, an order that older ListView versions require for
	 * header views.
	 */
	@SuppressLint("NewApi")
	private void ShowUsbAllMusicList() {
		initdata(myView.getContext());
		mUsbAllMusicListView = (MyFixedListView) myView
				.findViewById(R.id.fragment_list_content);
		mUsbAllMusicAdapter = new UsbAllMusicAdapter(myView.getContext());
		if (!isFromSearch()) {
			initUsbHeaderView();
		}
		mUsbAllMusicListView.setAdapter(mUsbAllMusicAdapter);

		mUsbAllMusicListView
				.setOnItemClickListener(new onUsbAllMusicItemClick());

	}

	public static View usbheaderview;
	static int sort_order = 1;

	/**
	 * Builds the header row with a "more" button, a sort button and a song count; it becomes
	 * ListView position 0, which onUsbAllMusicItemClick accounts for.
	 */
	@SuppressWarnings("deprecation")
	void initUsbHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		usbheaderview = inflater.inflate(R.layout.usb_file_header, null);

		RelativeLayout more = (RelativeLayout) usbheaderview
				.findViewById(R.id.localMusicMoreLayout);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG,
						"more.setOnClickListener");
				// Both branches hand the current musbmediaitemlist over through a static setter.
				// Tablets push PlayallMoreFragment onto the host activity's stack, and phones
				// start PlayallMoreActivity.
				if (ApplicationManager.getInstance().isTablet()) {
					PlayallMoreFragment.setList(musbmediaitemlist);
					if (getActivity() instanceof MusicActivity) {
						FragmentSlideClass.showFragment(
								MusicActivity.peekStackItem(),
								new PlayallMoreFragment());
					} else if (getActivity() instanceof FavoriteActivity) {
						FragmentSlideClass.showFragment(
								FavoriteActivity.peekStackItem(),
								new PlayallMoreFragment());
					}
				} else {
					PlayallMoreActivity.setList(musbmediaitemlist);
					startActivity(new Intent(getActivity(),
							PlayallMoreActivity.class));
				}

			}
		});

		loaded_sort_btn = (ImageView) usbheaderview
				.findViewById(R.id.loaded_sort_btn);
		num_of_songs = (TextView) usbheaderview
				.findViewById(R.id.num_of_songs);
		// Counts of 0 or 1 use the singular unit and 2 or more the plural; five songs give "(" +
		// total + "5" + plural unit + ")".
		if (mallmusicList == null) {
			String songnum = "("
					+ getResources().getString(R.string.total) + 0
					+ getResources().getString(R.string.songnumunit) + ")";
			num_of_songs.setText(songnum);
		} else if (mallmusicList.size() <= 1) {
			String songnum = "("
					+ getResources().getString(R.string.total)
					+ mallmusicList.size()
					+ getResources().getString(R.string.songnumunit) + ")";
			num_of_songs.setText(songnum);
		} else {
			String songnum = "("
					+ getResources().getString(R.string.total)
					+ mallmusicList.size()
					+ getResources().getString(R.string.songnumunit_pl) + ")";
			num_of_songs.setText(songnum);
		}
		// Hidden while no list exists, or while the list is empty and not yet confirmed. Shown
		// once has_setMusicList is true; a non-empty list that is not yet confirmed keeps its
		// current visibility.
		if (mallmusicList == null || (mallmusicList.size() == 0 && !has_setMusicList)) {
			usbheaderview.setVisibility(View.GONE);
		} else {
			if (has_setMusicList) {
				usbheaderview.setVisibility(View.VISIBLE);
			}
		}
		// Opens the sort dialog with the current order on ACTION_UP; returning false leaves the
		// event unconsumed.
		loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				Log.i(TAG,
						"loaded_sort_btn clicked");
				int action = arg1.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					UsbListSortDialog alertBuilder = new UsbListSortDialog(
							getActivity(), R.style.NeteaseSort_dialog);
					alertBuilder.setOrder(sort_order);
					UsbListSortDialog.setmusictype(musiclistype);
					alertBuilder.show();
					break;
				}
				return false;
			}
		});
		mUsbAllMusicListView.addHeaderView(usbheaderview, null, true);
	}

	/**
	 * Every distinct row view that getView hands out, each added once.
	 */
	ArrayList<View> itemlist;

	/**
	 * Adapter over the static mallmusicList and musbmediaitemlist, reading both by the same
	 * position.
	 */
	public class UsbAllMusicAdapter extends BaseAdapter implements
			ExpandInterface {
		Context mcontext;
		LayoutInflater mInflater;

		/**
		 * -1 means no row is expanded; FREASH_ADAPTER resets it.
		 */
		private int expandPos = -1;

		public UsbAllMusicAdapter(Context mcontext) {
			this.mcontext = mcontext;
			mInflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount() {
			if (!isFromSearch) {
				if (mallmusicList != null && mallmusicList.size() > 0) {
					return mallmusicList.size();
				} else {
					return 0;
				}
			} else if (mallmusicList == null) {
				return 0;
			} else {
				// a search preview shows at most three songs
				if (!isResult) {
					if (mallmusicList.size() <= 3) {
						return mallmusicList.size();
					} else {
						return 3;
					}
				} else {
					return mallmusicList.size();
				}
			}

		}

		@Override
		public Object getItem(int arg0) {
			return mallmusicList.get(arg0);
		}

		@Override
		public int getExpandPosition() {
			return expandPos;
		}

		@Override
		public int setExpandPosition(int expandPos) {
			this.expandPos = expandPos;
			return 0;
		}

		/**
		 * Always reports that the songs cannot be played.
		 */
		@Override
		public boolean getPlaylistSongsCanplay(int mPosition) {

			return false;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View menuView, ViewGroup parent) {
			Log.i(TAG,
					"mallmusicList.size() = " + mallmusicList.size());
			if (mallmusicList == null || position > mallmusicList.size()) {
				Log.i(TAG,
						"1111111111111111111111111111");
				return menuView;
			}

			FileViewHolder holder = null;
			// A holder is built when the view is new or has no tag; a passed-in untagged view is
			// reused without inflating.
			if (menuView == null || menuView.getTag() == null) {
				holder = new FileViewHolder();
				/* View Loading */
				if (menuView == null) {
					menuView = mInflater.inflate(R.layout.usb_file_item, null);
				}
				holder.ItemName = (TextView) menuView
						.findViewById(R.id.localMusicNameText);
				holder.musicTag = (TextView) menuView
						.findViewById(R.id.music_tag);
				holder.musicinfo = (TextView) menuView
						.findViewById(R.id.localMusicInfoText);
				holder.ItemTypeIcon = (ImageView) menuView
						.findViewById(R.id.localIconImage);
				holder.expandicon = (ImageView) menuView
						.findViewById(R.id.moreButton);
				holder.morebuttonll = (RelativeLayout) menuView
						.findViewById(R.id.localMusicMoreLayout);
				holder.nowplayingIndicator = (ImageView) menuView
						.findViewById(R.id.nowplayingIndicator);
				menuView.setTag(holder);
			} else {
				holder = (FileViewHolder) menuView.getTag();
			}
			final View menu = menuView;
			// Rows are recycled, so visibility is reset on every bind.
			holder.expandicon.setVisibility(View.VISIBLE);
			holder.musicinfo.setVisibility(View.VISIBLE);

			// strip the file extension from the displayed name
			int end = 0;
			String name = mallmusicList.get(position).name;
			end = name.lastIndexOf(".");
			if (end > 0 && end < name.length()) {
				name = name.substring(0, end);
			}

			holder.ItemName.setText(name);

			holder.musicinfo.setText(mallmusicList.get(position).artist + " - "
					+ mallmusicList.get(position).album);
			
			Log.d(TAG, "the artist is " + mallmusicList.get(position).artist);
			Log.d(TAG, "the album is " + mallmusicList.get(position).album);

			// The default cover shows first and stays if the cover loader is skipped while
			// scrolling.
			int defaultIcon = ApplicationManager.getInstance().isNightMode() ?
					R.drawable.local_music_cover_default_black
					: R.drawable.local_music_cover_default;
			holder.ItemTypeIcon.setImageDrawable(mcontext.getResources()
					.getDrawable(defaultIcon));
			// itemlist is created lazily on the first bind.
			if (itemlist == null) {
				itemlist = new ArrayList<View>();
			}
			if (!itemlist.contains(menuView)) {
				itemlist.add(menuView);
			}
			LinearLayout insideLayout = (LinearLayout) menuView
					.findViewById(R.id.list_more_bar);
			// The media item is fetched by the same position. Any exception here, such as
			// musbmediaitemlist being shorter or null, is caught so that the name and info set
			// above still show.
			try {
				final UsbMediaItem mediaitem = musbmediaitemlist.get(position);
				// While scrolling no covers load; when scrolling goes idle a refresh triggers
				// binds that load them.
				if (!isBusy) {
					LoadArtistAlbumCover.loadListMusicCover(mcontext,
							mediaitem, holder.ItemTypeIcon, LoadArtistAlbumCover.TYPE_SONG_LIST);

				}

				String extension = mediaitem.getItemExtention();

				if (extension.length() > 0) {
					holder.musicTag.setVisibility(View.VISIBLE);
					holder.musicTag.setText(extension);
				} else {
					holder.musicTag.setVisibility(View.GONE);
				}
				// Empty string when nothing is playing.
				String npItemId = getNowplayingItemId();

				if (mediaitem.getId().equals(npItemId)) {
					holder.nowplayingIndicator.setVisibility(View.VISIBLE);

				} else {
					holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
				}
				// The popup receives the item's index, the item, a copy of the first getCount()
				// items (three in a search preview) and the playlist id. Tablets anchor it at the
				// button's screen position, phones at the bottom of the row.
				holder.morebuttonll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ApplicationManager.getInstance().isTablet()) {
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							PadMusicPopupMenu mPopupWindow = new PadMusicPopupMenu(
									getActivity(),
									ChunkCal.getItemIndex(mediaitem,
											musbmediaitemlist), mediaitem,
									new ArrayList<UsbMediaItem>(musbmediaitemlist
											.subList(0, getCount())), getPlaylistId());
							mPopupWindow
									.showAtLocation(v, 0, location[0], location[1]);
						} else {
							PopupWindow mPopupWindow = new MusicPopupMenu(
									getActivity(),
									ChunkCal.getItemIndex(mediaitem,
											musbmediaitemlist), mediaitem,
									new ArrayList<UsbMediaItem>(musbmediaitemlist
											.subList(0, getCount())), getPlaylistId());
							mPopupWindow
									.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
						}

					}
				});

				// unsupported formats are dimmed unless the current group is a DAC device
				if (SpeakerManager.isContainDacSpeaker()) {
					// Rows are reset to full alpha when recycled. An unsupported format on a
					// non-DAC group is dimmed and loses its "more" click.
					boolean isSupport = mediaitem.isItemFormatSupported();
					if (!isSupport) {
						if (SpeakerManager.isCurGroupDacDevice()) {
							menu.setAlpha(1.0f);
						} else {
							menu.setAlpha(0.4f);
							holder.morebuttonll.setOnClickListener(null);
						}
					} else {
						menu.setAlpha(1.0f);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false so row clicks still reach the ListView.
			menu.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					return false;
				}
			});

			return menuView;
		}

		/**
		 * When detached, only the base refresh runs. Otherwise it updates the header visibility
		 * and song count and toggles the empty message before refreshing.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (isDetached()) {
				Log.d(TAG,
						"notifyDataSetChanged don't set");
				super.notifyDataSetChanged();
			}else{

			try {
				if (mallmusicList == null || mallmusicList.size() == 0) {
					if (!isFromSearch) {
						usbheaderview.setVisibility(View.GONE);
					}
				} else {
					if (!isFromSearch) {
						usbheaderview.setVisibility(View.VISIBLE);
					}
				}
				if (num_of_songs != null) {
					if (mallmusicList != null) {
						if (mallmusicList.size() <= 1) {
							String songnum = "("
									+ getResources().getString(
											R.string.total)
									+ mallmusicList.size()
									+ getResources().getString(
											R.string.songnumunit) + ")";
							num_of_songs.setText(songnum);
						} else {
							String songnum = "("
									+ getResources().getString(
											R.string.total)
									+ mallmusicList.size()
									+ getResources().getString(
											R.string.songnumunit_pl) + ")";
							num_of_songs.setText(songnum);
						}
					}
				}

				/* when there are no songs find in the devices , show message */
				if (hasnosongs != null) {
					// The empty message shows only for zero rows, no large-folder load, a
					// confirmed list and non-search mode; any row hides it.
					if (getCount() <= 0 && !isLoadLargeFolder) {
						if (has_setMusicList && !isFromSearch) {
							hasnosongs.setVisibility(View.VISIBLE);
						}
					} else {
						hasnosongs.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.notifyDataSetChanged();
			Log.d(TAG,
					"the notifyDataSetChanged called");
			}
		}
	}

	/**
	 * Cached child views for a song row, stored as the row's tag.
	 */
	public class FileViewHolder {
		TextView ItemName;
		ImageView ItemTypeIcon;
		ImageView expandicon;
		RelativeLayout morebuttonll;
		TextView musicinfo;
		ImageView nowplayingIndicator;
		TextView musicTag = null;
	}

	public class FolderViewHolder {
		ImageView ItemEnter;
		ImageView ItemTypeIcon;
		TextView filename;
	}

	/**
	 * Converts the ListView position to a list index and plays that song; a tap on the header
	 * plays everything.
	 */
	public class onUsbAllMusicItemClick implements AdapterView.OnItemClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final int clickedPosition = position;
			// With one header, ListView position 3 maps to index 2; the header itself maps to -1.
			position = position - ((ListView) parent).getHeaderViewsCount();
			Log.d(TAG,
					"the onitemclick position is " + clickedPosition);

			// Rebuilt from mallmusicList before the lookup, so the index matches the current sort
			// order.
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo info : mallmusicList) {
				UsbMediaItem cur = new UsbMediaItem(info.dir, info.name,
						USBFragment.speaker_handler, info.artist, info.album);
				cur.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(cur);
			}
			if (position >= 0 && position < musbmediaitemlist.size()) {
				UsbMediaItem item = musbmediaitemlist.get(position);
				String playlistId = USBFragment.targetdev.getUsbUnique() + "/"
						+ musiclistype;

				Log.i(TAG,
						"<jlee> playlistId = " + playlistId);
				if (item == null) {

					Log.w(TAG,
							"PlayAll is clicked, item is null.");
				} else {
					Log.d(TAG,
							"Play is clicked: " + item.getName());
					// Search results play the whole list. Otherwise the queue matches what is
					// shown: the full list, or at most three songs for a search preview.
					if(isResult){
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
							getActivity(), new PlayAndSyncMusic.PlaySyncParas(musbmediaitemlist,
									item, playlistId, -1, position));
					}else{
						// A search preview of 8 songs queues songs 0 to 2.
						int size = (!isFromSearch || musbmediaitemlist.size() <= 3) ? musbmediaitemlist.size(): 3;
						List<UsbMediaItem> playlist = new ArrayList<UsbMediaItem>(musbmediaitemlist.subList(0, size));
						PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
								getActivity(), new PlayAndSyncMusic.PlaySyncParas(playlist,
										item, playlistId, -1, position));
					}
				}
			} else {
				Log.w(TAG,
						"the pos can't play " + position);
				// Only the header reaches this case at clickedPosition 0. Playback starts from the
				// first track that PlayAndSyncMusic allows to stream, with start position 0.
				if (clickedPosition == 0) {
					if (musbmediaitemlist != null
							&& musbmediaitemlist.size() > 0) {
						UsbMediaItem item = (UsbMediaItem) PlayAndSyncMusic.getFirstAllowStreamedTrack(musbmediaitemlist);
						if (item == null) {
							Log.w(TAG,
									"PlayAll is clicked, song is null.");
						} else {
							Log.d(TAG,
									"PlayAll is clicked: " + item.getName());
							String playlistId = USBFragment.targetdev
									.usb_unique + "/" + musiclistype;
							Log.i(TAG,
									"<jlee> playlistId = " + playlistId);
							PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(),
									new PlayAndSyncMusic.PlaySyncParas(musbmediaitemlist, item, playlistId, -1, 0));
						}
					}
				}
			}
		}
	}

	private void showFragment(Fragment fragment) {

		FragmentTransaction transaction = (getFragmentManager())
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Returns an empty string when nothing is playing.
	 */
	private String getNowplayingItemId() {
		String npItemId = "";
		if(NowplayingMediaManager.getInstance().getNowplayingItem() != null){
			npItemId = NowplayingMediaManager.getInstance().getNowplayingItem().getId();
		}
		return npItemId;
	}

	private void initdata(Context context) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
	
		super.onStop();
	}

	/**
	 * Runs on the UI thread, because onCreateView creates it there.
	 */
	public class UsbAllMusicFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SORT_PLAYLIST_AND_REFRESH:
				// msg.obj must be an Integer. The list is re-sorted only when the order changes,
				// and the new order is always recorded.
				int order = (Integer) msg.obj;
				Log.e(TAG, "############# order:sort_order is "+ order + ":"+sort_order);
				if (sort_order != order) {
					sortlistandfresh(order);
				}
				sort_order = order;
				break;
			case NOWPLAYING_CHANGE_UPDATE:
				Log.d(TAG,
						"NOWPLAYING_CHANGE_UPDATE");
				// Re-themes the header and redraws now-playing markers, but only while the
				// fragment is visible.
				if (mUsbAllMusicAdapter != null && isVisible()) {
					if(HomeActivity.mContext != null){
						ColorUiUtil.changeTheme(usbheaderview, HomeActivity.mContext.getTheme());
					}
					mUsbAllMusicAdapter.notifyDataSetChanged();
				}
				break;
			case FREASH_ADAPTER:
				Log.w(TAG,
						"the FREASH_ADAPTER come");
				// Collapses any expanded row and refreshes while visible. Header visibility is
				// updated even when not visible, and the large-folder flag is cleared.
				if (mUsbAllMusicAdapter != null && isVisible()) {
					mUsbAllMusicAdapter.setExpandPosition(-1);
					mUsbAllMusicAdapter.notifyDataSetChanged();
				}
				if(mallmusicList == null || mallmusicList.size() == 0){
					if(!isFromSearch){
						usbheaderview.setVisibility(View.GONE);
					}
				}else{
					if(!isFromSearch){
						usbheaderview.setVisibility(View.VISIBLE);
					}
				}
				
				isLoadLargeFolder = false;
				break;
			case SHOW_HIDE_LOADING:
				break;

			}
		}
	}

	@Override
	public void onBackClicked() {
		if (isBusy) {
			Log.d(TAG,
					"is busy don't return to parent fragment");
			return;
		}

		if (getActivity() instanceof MusicActivity) {
			MusicActivity.popStackItem();

		} else if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.popStackItem();
		}
	}

	private TextView hasnosongs;

	/**
	 * Drops every static list and the handler. Afterwards sortlistandfresh updates no view until
	 * onCreateView creates a new handler.
	 */
	public static void cleanDateAndFreeMemory() {
		try {
			mhandler = null;
			mallmusicList = null;
			mmediatiemlist = null;
			musbmediaitemlist = null;
			mAllmusicListConstant = null;
		} catch (Exception e) {
		}

	}


	ImageView loaded_sort_btn;


	TextView num_of_songs;

	/**
	 * Tracks scrolling: any non-idle state sets isBusy, and idle clears it and refreshes so that
	 * skipped covers load.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isBusy = false;
				if (mUsbAllMusicAdapter != null) {
					mUsbAllMusicAdapter.notifyDataSetChanged();
				}
			} else {
				isBusy = true;
			}

		}

	}

}
